/*
 * Tests CsvExcelXMLPreferences through its non-public File constructor, called by reflection as a
 * new start would call it. One test covers the recent mapping file list. The other checks that the
 * last chosen paths and recent files are stored and read back by the next start.
 */
package com.ralravel.csvexcel.prefs;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Arrays;

import org.junit.Test;

public class CsvExcelXMLPreferencesTest {

	/**
	 * The preferences as a new start reads them from the file.
	 */
	static CsvExcelXMLPreferences start(File file) throws Exception {
		// The constructor isn't public, so setAccessible is needed before newInstance.
		Constructor<CsvExcelXMLPreferences> constructor = CsvExcelXMLPreferences.class.getDeclaredConstructor(File.class);
		constructor.setAccessible(true);
		return constructor.newInstance(file);
	}

	@Test
	public void recentMappingFilesAreNewestFirstWithoutRepeatsAndAtMostFifteen() throws Exception {
		// Null is passed here for a start that reads no saved file.
		CsvExcelXMLPreferences prefs = start(null);
		for (int i = 1; i <= 16; i++) {
			prefs.addNewestRecentMappingFile("m" + i);
		}
		// Sixteen adds pushed out m1, the oldest, to keep fifteen. The expected list shows that
		// M10 replaces m10 and moves to the front, so names match without regard to case and the
		// size stays 15.
		prefs.addNewestRecentMappingFile("M10");
		assertEquals(15, prefs.getRecentMappingFiles().size());
		assertEquals(Arrays.asList("M10", "m16", "m15", "m14", "m13", "m12", "m11", "m9", "m8", "m7", "m6", "m5", "m4", "m3", "m2"),
				prefs.getRecentMappingFiles());
	}

	@Test
	public void choicesAreWrittenAndReadBackAtTheNextStart() throws Exception {
		// kept until the exit, when each start writes its preferences again
		File file = new File(System.getProperty("user.home"), "next.prefs");
		CsvExcelXMLPreferences prefs = start(null);
		// The ampersand and spaces check that the path is written and read back exactly.
		prefs.setLastCsvInput("/data/a & b.csv");
		prefs.setLastExcelInput("/data/b.xlsx");
		prefs.setLastTemplate("/data/t.xsl");
		prefs.setLastOutputDir("/data/out");
		prefs.addNewestRecentMappingFile("/data/1.pmap");
		prefs.addNewestRecentMappingFile("/data/2.pmap");
		prefs.store(file);

		CsvExcelXMLPreferences next = start(file);
		assertEquals("/data/a & b.csv /data/b.xlsx /data/t.xsl /data/out", next.getLastCsvInput() + " " + next.getLastExcelInput() + " "
				+ next.getLastTemplate() + " " + next.getLastOutputDir());
		// Read back newest first: 2.pmap was added last.
		assertEquals(Arrays.asList("/data/2.pmap", "/data/1.pmap"), next.getRecentMappingFiles());
	}
}
