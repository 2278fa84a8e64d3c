package com.ralravel.csvexcel.excel.popup;

import com.ralravel.csvexcel.excel.processor.ExcelToXml;
import com.ralravel.csvexcel.gui.popup.PopupVO;

/**
 * Carries the sheet choice between the caller and SheetFinderPopup. headerRow and dataRow are
 * zero-based; the popup shows them plus one and stores the entered value minus one.
 */
public class SheetFinderPopupVO extends PopupVO   {
	
	private String infoText = "Choose the execl worksheet, column heading  and first data row";
	private int sheetNumber;	//the sheet within the workbook
	private int headerRow;		//the header row
	private int dataRow;		//the first data row
	/**
	 * sheetNumber is an index into this array, in the order shown in the combo.
	 */
	private String[] sheetList;		//the names of the worksheets within the workbook
	/**
	 * When null, the popup skips the row previews.
	 */
	private ExcelToXml excelToXml;	//the main pojo for processing the excel converions
	
	/**
	 * @return the infoText
	 */
	public String getInfoText() {
		return infoText;
	}
	/**
	 * @param infoText the infoText to set
	 */
	public void setInfoText(String infoText) {
		this.infoText = infoText;
	}
	/**
	 * @return the sheetNumber
	 */
	public int getSheetNumber() {
		return sheetNumber;
	}
	/**
	 * @param sheetNumber the sheetNumber to set
	 */
	public void setSheetNumber(int sheetNumber) {
		this.sheetNumber = sheetNumber;
	}
	/**
	 * @return the headerRow
	 */
	public int getHeaderRow() {
		return headerRow;
	}
	/**
	 * @param headerRow the headerRow to set
	 */
	public void setHeaderRow(int headerRow) {
		this.headerRow = headerRow;
	}
	/**
	 * @return the dataRow
	 */
	public int getDataRow() {
		return dataRow;
	}
	/**
	 * @param dataRow the dataRow to set
	 */
	public void setDataRow(int dataRow) {
		this.dataRow = dataRow;
	}
	/**
	 * @return the sheetList
	 */
	public String[] getSheetList() {
		return sheetList;
	}
	/**
	 * @param sheetList the sheetList to set
	 */
	public void setSheetList(String[] sheetList) {
		this.sheetList = sheetList;
	}
	/**
	 * @return the excelToXml
	 */
	public ExcelToXml getExcelToXml() {
		return excelToXml;
	}
	/**
	 * @param excelToXml the excelToXml to set
	 */
	public void setExcelToXml(ExcelToXml excelToXml) {
		this.excelToXml = excelToXml;
	}



}
