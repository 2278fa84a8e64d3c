/*
 * Gives each XML cell format a display label and a toXml conversion of the cell text. Only
 * BOOLEAN_VAL changes the text; every other constant returns it as given. Date and time text must
 * therefore already be in the pattern its label shows.
 */
package com.ralravel.csvexcel.excel.type;

//Supported formatting types on the XML file
public enum XMLType {

	STRING_VAL("Text") {
		@Override
		public String toXml(String text) {
			return text;
		}
	},
	BOOLEAN_VAL("Boolean") {
		@Override
		public String toXml(String text) {
			// Lowercases with the default locale, e.g. "TRUE" becomes "true"; null text throws
			// NullPointerException.
			return text.toLowerCase();
		}
	},
	NUMERIC_VAL("Number") {
		@Override
		public String toXml(String text) {
			return text;
		}
	},
	DATE_VAL("Date yyyy-MM-dd") {
		@Override
		public String toXml(String text) {
			// No conversion is made: a value such as "2020/01/31" is written unchanged, not
			// reformatted to yyyy-MM-dd.
			return (text);
		}
	},
	DATE_TZ_VAL("Date yyyy-MM-dd+00:00") {
		@Override
		public String toXml(String text) {
			return (text);
		}
	},
	DATETIME_VAL("Time yyyy-MM-ddTHH:mm:ss") {
		@Override
		public String toXml(String text) {
			return (text);
		}
	},
	DATETIME_TZ_VAL("Time yyyy-MM-ddTHH:mm:ss+00:00") {
		@Override
		public String toXml(String text) {
			return (text);
		}
	},
	DATETIME_MS_VAL("Time yyyy-MM-ddTHH:mm:ss.SSS") {
		@Override
		public String toXml(String text) {
			return (text);
		}
	},
	DATETIME_MS_TZ_VAL("Time yyyy-MM-ddTHH:mm:ss.SSS+00:00") {
		@Override
		public String toXml(String text) {
			return (text);
		}
	};

	private String description;

	// Method to transform text to the XMLType
	public abstract String toXml(String text);

	private XMLType(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return description;
	}

}
