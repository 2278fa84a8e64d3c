package com.ralravel.csvexcel.excel.data;

import com.ralravel.csvexcel.excel.type.XMLType;

/**
 * 
 * a Mapping object binds an excel column to a data type within the xml file
 * 
 */

public class ExcelXMLMapping {
	
	ExcelColumn  excelColumn;	//the excel column cell
	/**
	 * Defaults to STRING_VAL so a mapping whose type is never set still gives the popup renderers
	 * a non-null type to print.
	 */
	XMLType xmlType = XMLType.STRING_VAL;	//the xmltype for the excel cell
	
	public ExcelColumn getExcelColumn() {
		return excelColumn;
	}
	public void setExcelColumn(ExcelColumn excelColumn) {
		this.excelColumn = excelColumn;
	}
	public XMLType getXmlType() {
		return xmlType;
	}
	public void setXmlType(XMLType xmlType) {
		this.xmlType = xmlType;
	}

	

}
