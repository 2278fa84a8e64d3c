/*
 * Carries TypeMappingPopup's inputs: the mapping list, which the table edits in place, the info
 * text shown above the table, and the ExcelToXml used to format example values.
 */
package com.ralravel.csvexcel.excel.popup;

import com.ralravel.csvexcel.excel.data.ExcelXMLMapping;
import com.ralravel.csvexcel.excel.processor.ExcelToXml;
import com.ralravel.csvexcel.gui.popup.PopupVO;

import java.util.ArrayList;

public class TypeMappingPopupVO extends PopupVO {
	
	/**
	 * The popup changes these mapping objects directly, so the caller reads the chosen types back
	 * from this list.
	 */
	ArrayList<ExcelXMLMapping> mappingList;
	String infoText;
	ExcelToXml excelToXml;

	public ArrayList<ExcelXMLMapping> getMappingList() {
		return mappingList;
	}
	public void setMappingList(ArrayList<ExcelXMLMapping> mappingList) {
		this.mappingList = mappingList;
	}
	public String getInfoText() {
		return infoText;
	}
	public void setInfoText(String infoText) {
		this.infoText = infoText;
	}
	public ExcelToXml getExcelToXml() {
		return excelToXml;
	}
	public void setExcelToXml(ExcelToXml excelToXml) {
		this.excelToXml = excelToXml;
	}
	
	

}
