/*
 * Carries data into and out of FileNameMappingPopup: the column names and groupOn go in, and the
 * naming choice comes out. Unless changed, the choice is a fixed prefix "file" with no row suffix.
 * groupOn starts null and must be set before the popup is shown.
 */
package com.ralravel.csvexcel.gui.popup;

public class FileNameMappingPopupVO extends PopupVO {
	String infoText;
	String columnList[];

	/**
	 * Index into columnList of the chosen naming column; the popup may store -1.
	 */
	int selectedIndx = 0;
	boolean useColumn = false;

	/**
	 * The OK button replaces this with the text field's content, even when that is empty.
	 */
	String filePrefix = "file";
	boolean useRowSuffix = false;
	String groupOn = null;
	

	public boolean isUseRowSuffix() {
		return useRowSuffix;
	}

	public void setUseRowSuffix(boolean useRowSuffix) {
		this.useRowSuffix = useRowSuffix;
	}

	public String getInfoText() {
		return infoText;
	}

	public void setInfoText(String infoText) {
		this.infoText = infoText;
	}

	public String[] getColumnList() {
		return columnList;
	}

	public void setColumnList(String[] columnList) {
		this.columnList = columnList;
	}

	public int getSelectedIndx() {
		return selectedIndx;
	}

	public void setSelectedIndx(int selectedIndx) {
		this.selectedIndx = selectedIndx;
	}

	public boolean isUseColumn() {
		return useColumn;
	}

	public void setUseColumn(boolean useColumn) {
		this.useColumn = useColumn;
	}

	public String getFilePrefix() {
		return filePrefix;
	}

	public void setFilePrefix(String filePrefix) {
		this.filePrefix = filePrefix;
	}

	public String getGroupOn() {
		return groupOn;
	}

	public void setGroupOn(String groupOn) {
		this.groupOn = groupOn;
	}

}
