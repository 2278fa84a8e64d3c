/*
 * Stores a ParameterMappingList to a file and reads it back unchanged. It then merges that saved
 * list into a current list and checks that each saved mapping follows its column name to the
 * column's new position in the header.
 */
package com.ralravel.csvexcel.mapping;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParameterMappingListTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Takes triples of parameter name, column number and column name. An argument count that isn't
	 * a multiple of three overruns the array.
	 */
	static ParameterMappingList mappings(String... parameterColumns) {
		ParameterMappingList list = new ParameterMappingList();
		list.setMappings(new ArrayList<ParameterMapping>());
		for (int i = 0; i < parameterColumns.length; i += 3) {
			ParameterMapping mapping = new ParameterMapping();
			mapping.setParameterName(parameterColumns[i]);
			mapping.setColumnNr(Integer.parseInt(parameterColumns[i + 1]));
			mapping.setColumnName(parameterColumns[i + 2]);
			list.addMapping(mapping);
		}
		return list;
	}

	static String text(ParameterMappingList list) {
		StringBuilder text = new StringBuilder();
		for (ParameterMapping mapping : list.getMappings()) {
			text.append(mapping.getParameterName() + "=" + mapping.getColumnNr() + ":" + mapping.getColumnName() + " ");
		}
		return text.toString();
	}

	@Test
	public void aSavedMappingIsReadBackAndMergedFollowingMovedColumns() throws Exception {
		File pmap = folder.newFile("m.pmap");
		// The ampersand in Name & Co checks that the name survives storing and reading back as is.
		mappings("dept", "1", "Dept", "name", "2", "Name & Co", "gone", "0", "Old").store(pmap);
		ParameterMappingList saved = new ParameterMappingList(pmap);
		assertEquals("dept=1:Dept name=2:Name & Co gone=0:Old ", text(saved));

		ParameterMappingList current = mappings("dept", "0", "Id", "name", "0", "Id", "gone", "0", "Id", "new", "0", "Id");
		// dept keeps column 1 because Dept is still at index 1. name moves to 3, where Name & Co
		// now sits. gone keeps its current values because Old is no longer a header. new has no
		// saved entry.
		current.merge(saved, new String[] { "Id", "Dept", "Extra", "Name & Co" });
		assertEquals("dept=1:Dept name=3:Name & Co gone=0:Id new=0:Id ", text(current));
	}
}
