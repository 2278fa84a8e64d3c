/*
 * Checks how Helper.getFileOut names output files from a popup answer, a row and its number. It
 * also checks that names leading outside the output folder are refused with an
 * IllegalArgumentException.
 */
package com.ralravel.csvexcel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ralravel.csvexcel.gui.popup.FileNameMappingPopupVO;
import com.ralravel.csvexcel.row.FileRow;

import java.io.File;

import org.junit.Test;

public class HelperTest {
	static final File OUT = new File("out").getAbsoluteFile();

	/**
	 * Index 1 selects the Name column, so with useColumn the row's Name value names the file.
	 * Otherwise the fixed prefix does, and 42 is the row number used for the suffix.
	 */
	static File fileOut(boolean useColumn, boolean useRowSuffix, String name) throws Exception {
		FileNameMappingPopupVO answer = new FileNameMappingPopupVO();
		answer.setColumnList(new String[] { "Id", "Name" });
		answer.setSelectedIndx(1);
		answer.setUseColumn(useColumn);
		answer.setUseRowSuffix(useRowSuffix);
		answer.setFilePrefix("fixed");
		return Helper.getFileOut(OUT, answer, new FileRow(new String[] { "Id", "Name" }, new String[] { "1", name }), 42);
	}

	@Test
	public void outputFilesAreNamedByAColumnOrAFixedNameWithTheRowNumber() throws Exception {
		assertEquals(new File(OUT, "Ann.xml"), fileOut(true, false, "Ann"));
		// A name that already ends in .xml gets no second extension.
		assertEquals(new File(OUT, "Ann.xml"), fileOut(true, false, "Ann.xml"));
		// The row number follows an underscore, zero padded to seven digits.
		assertEquals(new File(OUT, "Ann_0000042.xml"), fileOut(true, true, "Ann"));
		assertEquals(new File(OUT, "fixed_0000042.xml"), fileOut(false, true, "Ann"));
	}

	@Test
	public void aNameThatLeavesTheOutputFolderIsRefused() throws Exception {
		// Both a direct parent step and one reached after a subfolder must be refused, so the
		// check is made on the resolved path.
		for (String name : new String[] { "../Ann", "sub/../../Ann" }) {
			try {
				fileOut(true, false, name);
				fail(name + " is not refused");
			} catch (IllegalArgumentException e) {
				assertEquals("Output file name " + name + ".xml does not resolve to a file inside " + OUT, e.getMessage());
			}
		}
	}
}
