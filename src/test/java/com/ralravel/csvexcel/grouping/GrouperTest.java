/*
 * Checks Grouper.isBreakingRow for each grouping mode. It feeds the method one-column Dept rows in
 * order and records B where a new group starts and - where a row continues the current group.
 */
package com.ralravel.csvexcel.grouping;

import static org.junit.Assert.assertEquals;

import com.ralravel.csvexcel.row.FileRow;

import java.util.Arrays;

import org.junit.Test;

public class GrouperTest {

	/**
	 * Row numbers passed in start at 1, and the first row has null as its previous row.
	 */
	static String breaks(String groupOn, String... depts) throws Exception {
		StringBuilder breaks = new StringBuilder();
		FileRow old = null;
		for (int i = 0; i < depts.length; i++) {
			FileRow row = new FileRow(new String[] { "Dept" }, new String[] { depts[i] });
			breaks.append(Grouper.isBreakingRow(row, old, i + 1, groupOn) ? "B" : "-");
			old = row;
		}
		return breaks.toString();
	}

	@Test
	public void eachGroupingBreaksWhereItsGroupsStart() throws Exception {
		String[] rows = new String[201];
		Arrays.fill(rows, "A");
		// This lone B at index 2 adds no break in the asserted counts, so the limited modes split
		// by row count alone.
		rows[2] = "B";
		assertEquals("BBBBB", breaks(Grouper.GROUPING_NONE, "A", "A", "B", "B", "A"));
		assertEquals("B----", breaks(Grouper.GROUPING_ALL, "A", "A", "B", "B", "A"));
		assertEquals("B-B-B", breaks(Grouper.ON_COLUMN_TYPE_PREF + "Dept", "A", "A", "B", "B", "A"));
		String max100 = breaks(Grouper.GROUPING_ALL_100, rows);
		// With 201 rows and at most 100 per group, breaks fall at rows 1, 101 and 201, which are
		// indexes 0, 100 and 200.
		assertEquals(3, max100.replace("-", "").length());
		assertEquals("B", max100.substring(100, 101));
		assertEquals("B", max100.substring(200, 201));
		assertEquals(1, breaks(Grouper.GROUPING_ALL_1000, rows).replace("-", "").length());
	}
}
