/*
 * Provides a row backed by an ordered column list and a map from column name to string value, plus
 * a static template expander that replaces @{...} references with row values. The list decides the
 * order in toXml while the map answers lookups, so subclasses fill both. substituteRowReferences
 * copies literal text and resolves each reference against the given row or one of its ancestors
 * through getParent; this class reports no parent.
 */
package com.ralravel.csvexcel.row;

import com.ralravel.csvexcel.common.xml.XMLWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class DefaultRow implements Row {
	/**
	 * Keys are column names; a key may map to null.
	 */
	HashMap<String,String> rowStringMap = new HashMap<String,String>();
	ArrayList<String> columns = new ArrayList<String>();
	private static Logger log = Logger.getLogger(DefaultRow.class);

	@Override
	public List<String> getColumns() {
		return columns;
	}
	
	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<row>");
		for(String colname : columns) {
			sb.append(XMLWriter.normalizeAndPrint(colname, rowStringMap.get(colname)));
		}
		sb.append("</row>");
		return sb.toString();
	}

	@Override
	public String getValueAsString(String colname) {
		return rowStringMap.get(colname);
	}

	/**
	 * Not part of Row; returns the same String that getValueAsString returns.
	 */
	public Object getValueAsObject(String colname) {
		return rowStringMap.get(colname);
	}

	@Override
	public boolean hasColumn(String colname) {
		return rowStringMap.containsKey(colname);
	}
	
	
	/**
	 * Supported forms are @{name}, @{ROW[n]name} for the n-th ancestor, and @{MAXROWS[]k} for a
	 * group number. With isSQL set, values are quoted and have their quotes doubled, and null
	 * becomes an unquoted null. Example: a row with NAME of O'Brien and "x=@{NAME}" gives
	 * x='O''Brien'. Bad numbers throw NumberFormatException.
	 */
	public static String substituteRowReferences(Row row, int rowCount, String definedValue, boolean required, boolean isSQL) throws Exception {
		StringBuffer sb = new StringBuffer();
		int fromIndex = 0;
		int pos = definedValue.indexOf("@{", fromIndex);
		while (pos > -1) {
			sb.append(definedValue.substring(fromIndex,pos));
			int end = definedValue.indexOf("}", pos);
			if (end > -1) {
				String colRef = definedValue.substring(pos + 2, end);
				log.debug("found row column reference " + colRef);
				int parentNr = 0;
				String colName = null;
				// Groups rows in blocks of k, counting from 1. Example with k=10: rowCount 10
				// gives (9)/10 = 0, 11 gives 1, and 0 gives 0. A k of 0 throws
				// ArithmeticException.
				if (colRef.startsWith("MAXROWS[]")) {
					int closeBr = colRef.indexOf("]");
					int maxrow = Integer.parseInt(colRef.substring(closeBr+1));
					int groupnr = 0;
					if (rowCount > 0) {
						//if rownr = 1 base groups on 0
						groupnr = (rowCount - 1) / maxrow;
					} else {
						groupnr = rowCount / maxrow;
					}
					sb.append(groupnr);
					log.debug("found rowCount: " + rowCount);
					log.debug("found maxrows: " + maxrow);
					log.debug("current groupnr: " + groupnr);
				} else {
					if (colRef.startsWith("ROW[")) {
						int closeBr = colRef.indexOf("]");
						parentNr = Integer.parseInt(colRef.substring(4,
								closeBr));
						colName = colRef.substring(closeBr + 1);
					} else {
						colName = colRef;
					}
					Row targetRow = row;
					// If getParent returns null before the last step, the next step throws; if the
					// last step yields null, the else branch below throws.
					for (int i = 0; i < parentNr; i++) {
						if (targetRow != null) {
							targetRow = targetRow.getParent();
						} else {
							throw new Exception(
									"Cannot get parent from row[" + i + "]");
						}
					}
					if (targetRow != null) {
						// When required is false, a missing column only logs a warning. The value
						// is then null, and the StringBuffer appends the text null in both modes.
						if (!targetRow.hasColumn(colName)) {
							if (required) {
								throw new Exception(colName + " does not exist");
							} else {
								log.warn("Null value for: " + colRef);
							}
						}
						String value = targetRow.getValueAsString(colName);
						if (isSQL)
							sb.append(value == null ? "null" : "'" + escapeQuote(value) + "'");
						else
							sb.append(value);
					} else {
						throw new Exception("target row for column value is null: "
								+ colRef);
					}
				}
				
			} else {
				// Sets fromIndex to pos so that everything from this @{ to the end is copied
				// unchanged after the loop.
				log.warn("no closing } found in " + definedValue.substring(fromIndex));
				fromIndex = pos;
				break;
			}
			// The first } after @{ ends the reference, so nested braces are not supported.
			fromIndex = end + 1;
			pos = definedValue.indexOf("@{", fromIndex);
		}
		sb.append(definedValue.substring(fromIndex));
		return sb.toString();
	}
	
	/**
	 * Doubles each single quote, as SQL string literals require.
	 */
	private static String escapeQuote(String value) {
		if (value != null) {
			return value.replaceAll("'", "''");
		} else {
			return value;
		}
	}

	@Override
	public Row getParent() {
		return null;
	}
}
