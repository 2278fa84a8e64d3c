/*
 * Keeps an ordered list of parameter-to-column mappings that can be loaded from an XML file,
 * written back to a file, and matched against the current column headers. The file constructor
 * parses with Digester: each mappingList/mapping element creates a ParameterMapping, its three
 * child elements fill its properties, and addMapping appends it to this list. toXml nests each
 * mapping one level under mappingList, and store writes that text and records the file. merge
 * copies saved column positions onto the mappings already in this list, matching them by parameter
 * name.
 */
package com.ralravel.csvexcel.mapping;

import com.ralravel.csvexcel.common.io.FileUtil;
import com.ralravel.csvexcel.common.xml.XMLWriter;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;

public class ParameterMappingList {
	/**
	 * Order follows the order of addMapping calls, which is file order after a load.
	 */
	ArrayList<ParameterMapping> mappings = new ArrayList<ParameterMapping>();
	private File fMapping;
	private static Logger log = Logger.getLogger(ParameterMappingList.class);

	public ArrayList<ParameterMapping> getMappings() {
		return mappings;
	}

	public void setMappings(ArrayList<ParameterMapping> mappings) {
		this.mappings = mappings;
	}

	public File getFMapping() {
		return fMapping;
	}

	public void setFMapping(File mapping) {
		this.fMapping = mapping;
	}

	
	/**
	 * Throws whatever Digester.parse raises for an unreadable file or malformed XML, and for any
	 * file that contains a DOCTYPE declaration.
	 */
	public ParameterMappingList(File file) throws Exception {
		fMapping = file;
		Digester digester = new Digester();
        digester.setValidating(false);
        // reject DOCTYPE declarations so no external entities get resolved
        digester.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		// This instance is pushed as the root so that the addSetNext rule calls addMapping on it.
		digester.push(this);
		digester.addObjectCreate("mappingList/mapping", "com.ralravel.csvexcel.mapping.ParameterMapping");
        digester.addBeanPropertySetter("mappingList/mapping/parameterName");
        digester.addBeanPropertySetter("mappingList/mapping/columnNr");
        digester.addBeanPropertySetter("mappingList/mapping/columnName");
        // Fires at the end of each mapping element, after its child setters have run, so each
        // object is added fully filled.
        digester.addSetNext("mappingList/mapping", "addMapping" , "com.ralravel.csvexcel.mapping.ParameterMapping");
        digester.parse(this.fMapping);
	}

	/**
	 * Starts with an empty list and a null fMapping until store is called.
	 */
	public ParameterMappingList() {
		
	}
	
	public String toXml() {
		StringBuffer sb = new StringBuffer();
		sb.append("<mappingList>");
		for(ParameterMapping parameterMapping : mappings) {
			sb.append(parameterMapping.toXml(1, true));
		}
		XMLWriter.doLineAndIndent(sb, 0);
		sb.append("</mappingList>");
		return sb.toString();
	}
	
	public void store(File f) {
		FileUtil.writeToFile(f, this.toXml());
		// The file is recorded only after the write call returns.
		fMapping = f;
	}
	
	public void addMapping(ParameterMapping parameterMapping) {
		mappings.add(parameterMapping);
	}

	/**
	 * For each mapping in this list, the saved mappings with the same parameter name are checked.
	 * A saved position is kept when it is in range and the header at that index still equals the
	 * saved columnName. Otherwise the headers are scanned for that name. Example: saved (amount,
	 * 2, Total) with columns [Id, Total, Date]: index 2 is Date, so the scan finds Total at 1 and
	 * sets columnNr to 1. When no header matches, the current mapping keeps its values. Saved
	 * parameters that are absent from this list are ignored.
	 */
	public void merge(ParameterMappingList savedParameterMappingList, String[] columnList) {
		for(ParameterMapping currentMapping : this.mappings) {
			for(ParameterMapping newMapping : savedParameterMappingList.getMappings()) {
				if (currentMapping.getParameterName().equals(newMapping.getParameterName())) {
					//we have a matching parameter in the new schema
					if (newMapping.getColumnNr() >= 0 && newMapping.getColumnNr() < columnList.length && columnList[newMapping.getColumnNr()].equals(newMapping.getColumnName())){
						//the columnnr from the file is still matching our columns
						currentMapping.setColumnNr(newMapping.getColumnNr());
						currentMapping.setColumnName(newMapping.getColumnName());
						// Stops checking saved mappings for this parameter once its stored
						// position is confirmed.
						break;
					} else {
						// The first header whose text equals the saved name gives the new index;
						// this break leaves only this column loop.
						for(int i=0; i<columnList.length; i++) {
							String colname = columnList[i];
							if (colname.equals(newMapping.getColumnName())) {
								log.info("saved mapping for parameter " + currentMapping.getParameterName() + " has changed columnr");
								currentMapping.setColumnNr(i);
								currentMapping.setColumnName(colname);
								break;
							}
						}
					}
				}
			}
		}
	}
}
