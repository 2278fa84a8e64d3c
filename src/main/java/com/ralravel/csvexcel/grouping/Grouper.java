/*
 * Decides where CSV rows split into output groups and writes each group to a file. The groupOn
 * string is one of GROUPING_TYPES or ON_COLUMN_TYPE_PREF plus a column name, as offered by
 * getGrouping. Rows are appended to an XML builder until isBreakingRow reports a break. writeGroup
 * then closes the builder with </table> and transforms it into one file.
 */
package com.ralravel.csvexcel.grouping;

import com.ralravel.csvexcel.common.xml.XMLTransformer;
import com.ralravel.csvexcel.row.FileRow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;

import javax.swing.JOptionPane;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class Grouper {

	// The default
	public static final String GROUPING_NONE = "None";
	public static final String GROUPING_ALL = "All together";
	public static final String GROUPING_ALL_100 = "All together with max 100";
	public static final String GROUPING_ALL_1000 = "All together with max 1000";

	public static final String[] GROUPING_TYPES = { GROUPING_NONE,
			GROUPING_ALL, GROUPING_ALL_100,
			GROUPING_ALL_1000 };

	public static final String ON_COLUMN_TYPE_PREF = "On column: ";

	/**
	 * Returns true when currentRow starts a new group; the checks run in order, and
	 * equals(GROUPING_ALL) must come before startsWith(GROUPING_ALL) because the "max" choices
	 * share that prefix.
	 */
	public static boolean isBreakingRow(FileRow currentRow, FileRow oldRow,
			int rownr, String groupOn) {

		// If there is no oldrow, then the currentrow is always a
		// breaking row
		if (oldRow == null)
			return true;

		// Doe geen group break voor alle rijen
		if (groupOn.equals(GROUPING_ALL))
			return false;

		// Doe geen group break voor alle rijen met een maximum
		if (groupOn.startsWith(GROUPING_ALL)) {
			// Reads the number after "max ": for "All together with max 100", indexOf("max") is
			// 18, so parsing starts at 22 and gives 100.
			int max = Integer.parseInt(groupOn.substring(groupOn
					.indexOf("max") + 4));
			// With max 100, rows 101, 201 and so on start new groups, so each file holds up to 100
			// rows.
			if (rownr % max == 1)
				return true;
			else
				return false;
		}

		// Create breakgroups for each record
		if (groupOn.startsWith(GROUPING_NONE)) {
			return true;
		}

		if (groupOn.startsWith(ON_COLUMN_TYPE_PREF)) {

			String colGroup = groupOn.substring(ON_COLUMN_TYPE_PREF.length());
			// Grouping is on successive rows: a value seen earlier, then interrupted, starts a new
			// group when it comes back.
			String oldValue = oldRow.getValueAsString(colGroup);
			String newValue = currentRow.getValueAsString(colGroup);

			// Make sure string is not null
			if (oldValue == null) {
				// Two null values count as equal, so no break; a null followed by a value is a
				// break.
				if (newValue == null) {
					return false;
				}
				return true;
			}

			if (oldValue.equals(newValue)) {
				return false;
			}

			return true;
		}

		// An unrecognised groupOn string breaks on every row, as with no grouping.
		return true;

	}

	/**
	 * Lists the fixed choices first, then one "On column: " entry per column, with GROUPING_NONE
	 * preselected; returns null if the user cancels.
	 */
	public static String getGrouping(String fixedChoices[], String[] columnList) {

		String[] possibilities = new String[columnList.length
				+ fixedChoices.length];
		int i = 0;
		for (String s : fixedChoices) {
			possibilities[i] = s;
			i++;
		}

		for (String col : columnList) {
			possibilities[i] = ON_COLUMN_TYPE_PREF + col;
			i++;
		}

		String s = (String) JOptionPane
				.showInputDialog(
						null,
						"Select the kind of grouping. Your xsl stylesheet must support this.\n"
								+ "When records are grouped on column value, then successive records \n"
								+ "with the same value will be grouped\n\n",
						"Select grouping", JOptionPane.PLAIN_MESSAGE, null,
						possibilities, GROUPING_NONE);

		return s;
	}

	public static void writeGroup(XMLTransformer xmlTransformer,
			StringBuilder xmlGroup, File fileOut) throws Exception {

		// Write the close tag and create the response for this group
		xmlGroup.append("</table>");

		StringReader in = new StringReader(xmlGroup.toString());

		// Use the StreamSource class
		StreamSource source = new StreamSource(in);
		FileOutputStream output = new FileOutputStream(fileOut);
		StreamResult result = new StreamResult(output);
		try {
			xmlTransformer.transform(source, result);
		} finally {
			// Closes the file even when the transform throws.
			output.close();
		}

	}
}
