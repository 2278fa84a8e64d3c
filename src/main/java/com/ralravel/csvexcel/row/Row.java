/*
 * Sets out the row contract: string values by column name, column order, an XML form, and a parent
 * row, which DefaultRow returns as null.
 */
package com.ralravel.csvexcel.row;

import java.util.List;

public interface Row {
	public String toXml();
	public String getValueAsString(String colname);
	public boolean hasColumn(String colname);
	public List<String> getColumns();
	public Row getParent();
}
