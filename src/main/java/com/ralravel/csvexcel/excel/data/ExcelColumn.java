package com.ralravel.csvexcel.excel.data;

import com.ralravel.csvexcel.excel.type.ExcelType;

/**
 * 
 * an excel column: its heading and where its data starts within the sheet
 * 
 */

public class ExcelColumn {

	int sheetNr;		//the sheet within the workbook
	String name;		//the column heading
	int index;			//the column index within the sheet
	int headerRow;		//the row of the column heading
	int firstDataRow;	//the first data row
	ExcelType excelType = ExcelType.TEXT_VAL;	//the type of the cell in the first data row

	public int getSheetNr() {
		return sheetNr;
	}
	public void setSheetNr(int sheetNr) {
		this.sheetNr = sheetNr;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setHeaderRow(int headerRow) {
		this.headerRow = headerRow;
	}
	public int getFirstDataRow() {
		return firstDataRow;
	}
	public void setFirstDataRow(int firstDataRow) {
		this.firstDataRow = firstDataRow;
	}
	public ExcelType getExcelType() {
		return excelType;
	}
	public void setExcelType(ExcelType excelType) {
		this.excelType = excelType;
	}

}
