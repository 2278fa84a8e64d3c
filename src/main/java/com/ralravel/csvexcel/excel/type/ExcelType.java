/*
 * Describes each cell type a spreadsheet can hold: a display label, the XMLType written by
 * default, and the XMLTypes the cell may take. DATE_VALE and DATE_TIME_VAL accept the same six
 * date and time formats and differ only in label and default. Each constant is a single shared
 * instance, so a setter call changes it for every user in the JVM.
 */
package com.ralravel.csvexcel.excel.type;

//Valid excel types in an excel file
public enum ExcelType {
	TEXT_VAL("Text", XMLType.STRING_VAL, new XMLType[] { XMLType.STRING_VAL }), BOOLEAN_VAL("Boolean", XMLType.BOOLEAN_VAL,
			new XMLType[] { XMLType.BOOLEAN_VAL }), NUMERIC_VAL("Number", XMLType.NUMERIC_VAL, new XMLType[] { XMLType.NUMERIC_VAL }), DATE_VALE(
					"Date", XMLType.DATE_VAL, new XMLType[] { XMLType.DATE_VAL, XMLType.DATE_TZ_VAL, XMLType.DATETIME_VAL, XMLType.DATETIME_TZ_VAL,
							XMLType.DATETIME_MS_VAL, XMLType.DATETIME_MS_TZ_VAL }), DATE_TIME_VAL("Time", XMLType.DATETIME_VAL,
									new XMLType[] { XMLType.DATE_VAL, XMLType.DATE_TZ_VAL, XMLType.DATETIME_VAL, XMLType.DATETIME_TZ_VAL,
											XMLType.DATETIME_MS_VAL, XMLType.DATETIME_MS_TZ_VAL });

	private String description;
	private XMLType defaultXMLType;
	private XMLType possibleXMLTypes[];

	/**
	 * The selectedXMLType argument becomes the default, so it should be one of the types in
	 * possibleXMLTypes, as it is for every constant above.
	 */
	private ExcelType(String description, XMLType selectedXMLType, XMLType[] possibleXMLTypes) {
		this.description = description;
		this.possibleXMLTypes = possibleXMLTypes;
		this.defaultXMLType = selectedXMLType;
	}

	@Override
	public String toString() {
		// Returns the label, e.g. "Date" rather than DATE_VALE, so lists and combo boxes show the
		// readable text.
		return description;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public XMLType getDefaultXMLType() {
		return defaultXMLType;
	}

	public void setDefaultXMLType(XMLType defaultXMLType) {
		this.defaultXMLType = defaultXMLType;
	}

	/**
	 * Returns the stored array itself, so writing into it changes the allowed types of this
	 * constant.
	 */
	public XMLType[] getPossibleXMLTypes() {
		return possibleXMLTypes;
	}

	public void setPossibleXMLTypes(XMLType[] possibleXMLTypes) {
		this.possibleXMLTypes = possibleXMLTypes;
	}

}
