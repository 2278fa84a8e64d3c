/*
 * Checks that substituteRowReferences writes a present column as a quoted SQL literal with the
 * quote doubled, and a missing column as null.
 */
package com.ralravel.csvexcel.row;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DefaultRowTest {
	@Test
	public void aMissingColumnIsAnSqlNullAndAPresentOneAQuotedLiteral() throws Exception {
		FileRow row = new FileRow(new String[] { "Name" }, new String[] { "O'Hara" });
		assertEquals("insert values ('O''Hara', null)",
				DefaultRow.substituteRowReferences(row, 1, "insert values (@{Name}, @{Phone})", false, true));
	}
}
