/*
 * Holds one link between a parameter name and a column, stored both as a column position and as
 * the header text, and writes it as a mapping element whose three children use the same names that
 * the Digester rules in ParameterMappingList read back into these setters.
 */
package com.ralravel.csvexcel.mapping;

import com.ralravel.csvexcel.common.xml.XMLWriter;

public class ParameterMapping {
	String parameterName = null;
	/**
	 * Defaults to 0, the first column, until a setter or a loaded file sets it.
	 */
	int columnNr = 0;
	String columnName = null;
	
	public String getParameterName() {
		return parameterName;
	}
	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}
	public int getColumnNr() {
		return columnNr;
	}
	public void setColumnNr(int columnnr) {
		this.columnNr = columnnr;
	}
	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	
	public String toXml(int level, boolean doLineBreak) {
		StringBuffer sb = new StringBuffer();
		if (doLineBreak) {
			XMLWriter.doLineAndIndent(sb, level);
		} else {
			XMLWriter.doIndent(sb, level);
		}
		sb.append("<mapping>");
		XMLWriter.doLineAndIndent(sb, level+1);
		sb.append(XMLWriter.normalizeAndPrint("parameterName", getParameterName()));
		XMLWriter.doLineAndIndent(sb, level+1);
		// Written as decimal text so that Digester's bean property setter can convert it back to
		// an int when the file is loaded.
		sb.append(XMLWriter.normalizeAndPrint("columnNr", Integer.toString(getColumnNr())));
		XMLWriter.doLineAndIndent(sb, level+1);
		sb.append(XMLWriter.normalizeAndPrint("columnName", getColumnName()));
		// The closing tag is put at the same depth as the opening tag, and the children sit one
		// level deeper.
		XMLWriter.doLineAndIndent(sb, level);
		sb.append("</mapping>");
		return sb.toString();
	}
}
