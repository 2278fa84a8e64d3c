package com.ralravel.csvexcel.csv.io;

import com.ralravel.csvexcel.utils.Helper;

/**
 * Csv helper methods.
 */
public class CsvUtil {

	/**
	 * Returns the most likely separator of a line, as the separator popup shows it.
	 * @param line
	 * @return
	 */
	public static String getMostLikelySeparator(String line) {
		return Helper.getMostLikelySeparator(line != null ? new Record(line) : null);
	}
}
