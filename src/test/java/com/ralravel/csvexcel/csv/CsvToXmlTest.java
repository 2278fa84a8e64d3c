/*
 * Runs the CSV import from the import action and from the project tree. It answers the file
 * chooser and the separator dialog, then compares the XML the editor opens with the expected text.
 * The inputs cover quoted values that hold the separator, doubled quotes, empty and missing
 * trailing fields, and characters that XML must escape. write and CHOOSER are shared with the
 * template tests.
 */
package com.ralravel.csvexcel.csv;

import static org.junit.Assert.assertEquals;

import com.ralravel.csvexcel.Dialogs;
import com.ralravel.csvexcel.prefs.CsvExcelXMLPreferences;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CsvToXmlTest {
	/**
	 * Dialogs.window matches this title exactly.
	 */
	static final String CHOOSER = "Open a file with delimiter (tab,comma,semicolon) separated values";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	public static File write(TemporaryFolder folder, String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	static String flat(String xml) {
		// Removes whitespace between tags so that indentation doesn't count, while text inside
		// elements is kept.
		return xml.replaceAll(">\\s+<", "><");
	}

	@Test
	public void importOpensTheXmlOfTheChosenFile() throws Exception {
		// Row 3 has only two values, and the expected XML gives it an empty Note element.
		File csv = write(folder, "orders.csv", "Id;Name;Note\n1;\"Smith; John\";a & b\n2;;\"say \"\"hi\"\"\"\n3;Short\n");
		Dialogs.start(Dialogs.plugIn().getImportActions()[0]);
		Dialogs.choose(CHOOSER, csv);
		// For a heading of Id;Name;Note the separator dialog must preselect semicolon.
		assertEquals("semicolon (;)", Dialogs.select("Separator selection", null));
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><table>"
				+ "<row><Id>1</Id><Name>Smith; John</Name><Note>a &amp; b</Note></row>"
				+ "<row><Id>2</Id><Name/><Note>say \"hi\"</Note></row>"
				+ "<row><Id>3</Id><Name>Short</Name><Note/></row></table>", flat(Dialogs.opened("orders.csv")));
		// The import records the chosen path as the last CSV input in the preferences.
		assertEquals(csv.getAbsolutePath(), CsvExcelXMLPreferences.getInstance().getLastCsvInput());
	}

	@Test
	public void importStartsAtTheLastInputAndCancelOpensAnEmptyText() throws Exception {
		File csv = write(folder, "last.csv", "A,B\n1,2\n");
		CsvExcelXMLPreferences.getInstance().setLastCsvInput(csv.getAbsolutePath());
		Dialogs.start(Dialogs.plugIn().getImportActions()[0]);
		// choose returns what the chooser had selected before it was answered, which must be the
		// stored last input.
		assertEquals(csv, Dialogs.choose(CHOOSER, csv));
		Dialogs.click(Dialogs.window("Separator selection"), "Cancel");
		// Cancelling at the separator still opens a document, but with empty text.
		assertEquals("", Dialogs.opened("last.csv"));
	}

	@Test
	public void projectTreeOpensTheXmlOfItsFile() throws Exception {
		File txt = write(folder, "cities.txt", "Code\tCity\tAmount\nA1\t\"New\tYork\"\t10\nB2\t\t<5>\nC3\tParis\t\n");
		// A .txt file also gets the CSV tree action; its XML opens under the file name followed by
		// .to.xml.
		Dialogs.start(Dialogs.plugIn().getProjectTreeActions(txt)[0]);
		// The heading holds two tabs and no other separator, so tab must be preselected.
		assertEquals("tab", Dialogs.select("Separator selection", null));
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><table>"
				+ "<row><Code>A1</Code><City>New\tYork</City><Amount>10</Amount></row>"
				+ "<row><Code>B2</Code><City/><Amount>&lt;5&gt;</Amount></row>"
				+ "<row><Code>C3</Code><City>Paris</City><Amount/></row></table>", flat(Dialogs.opened("cities.txt.to.xml")));
	}
}
