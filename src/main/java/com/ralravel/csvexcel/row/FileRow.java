/*
 * Builds a row from parallel arrays of header names and values, pairing them by index into
 * DefaultRow's column list and value map. Lookup, XML output and the null parent are inherited
 * unchanged.
 */
package com.ralravel.csvexcel.row;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class FileRow extends DefaultRow {
	private static Logger log = Logger.getLogger(FileRow.class);
	public FileRow(String[] colnames, String[] values) throws Exception {
		super();
		// Arrays of unequal length are rejected. With duplicate header names, the later value wins
		// in the map, yet the name is listed twice, so toXml writes that later value twice.
		if (colnames.length != values.length) {
			throw new Exception("Number of values not equal to number of header columns");
		}
		setColumns(colnames);
		int numberOfColumns = colnames.length ;
		for(int i=0; i < numberOfColumns; i++) {
			String columnName = colnames[i];
			rowStringMap.put(columnName, values[i]);
		}
		
	}

	/**
	 * Replaces the list that DefaultRow created, keeping the header order.
	 */
	private void setColumns(String [] columnsArray) {
		this.columns = new ArrayList<String>();
		for(String columnName : columnsArray) {
			columns.add(columnName);
		}
	}
	
	@Override
	public Object getValueAsObject(String colname) {
		// Logs a warning on every call.
		log.warn("getValueAsObject wil alway return a String object for this row implementation");
		return super.getValueAsObject(colname);
	}

}
