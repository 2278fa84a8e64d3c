/*
 * Extends PopupVO with the mapping list, the column names and an info text, carried together for a
 * parameter mapping popup.
 */
package com.ralravel.csvexcel.gui.popup;

import com.ralravel.csvexcel.mapping.ParameterMappingList;

public class ParameterMappingPopupVO extends PopupVO {
	ParameterMappingList mappingList;
	String columnList[];
	String infoText;

	public ParameterMappingList getMappingList() {
		return mappingList;
	}

	public void setMappingList(ParameterMappingList mappingList) {
		this.mappingList = mappingList;
	}

	public String[] getColumnList() {
		return columnList;
	}

	/**
	 * The array is stored and returned as the same reference, so changes to it made by the caller
	 * show through here.
	 */
	public void setColumnList(String[] columnList) {
		this.columnList = columnList;
	}

	public String getInfoText() {
		return infoText;
	}

	public void setInfoText(String infoText) {
		this.infoText = infoText;
	}

}
