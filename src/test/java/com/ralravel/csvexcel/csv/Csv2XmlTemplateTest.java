/*
 * Drives the two template jobs of the Conversion menu from start to end, answering each dialog
 * through Dialogs in the order the job opens them: input chooser, separator, template chooser,
 * mappings, then grouping or file naming, output folder and the closing confirmation. An XSL
 * template gets its xsl:param values mapped from CSV columns and is applied once per group. An XML
 * template has its ${...} variables replaced once per row. The last test checks that a mapping is
 * saved to a file, offered again in the recent list, reloaded and reset, and that cancelling
 * leaves the CSV input closed.
 */
package com.ralravel.csvexcel.csv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralravel.csvexcel.Dialogs;
import com.ralravel.csvexcel.common.gui.WideComboBox2;
import com.ralravel.csvexcel.mapping.ParameterMapping;
import com.ralravel.csvexcel.prefs.CsvExcelXMLPreferences;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Csv2XmlTemplateTest {
	/**
	 * Declares two parameters, department and first, which the Mappings table lists as rows 0 and
	 * 1. It writes them as attributes, with one person element per table/row holding its Name.
	 */
	static final String TEMPLATE = "<xsl:stylesheet version=\"2.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:param name=\"department\"/><xsl:param name=\"first\"/>"
			+ "<xsl:template match=\"/\"><staff dept=\"{$department}\" first=\"{$first}\">"
			+ "<xsl:for-each select=\"table/row\"><person><xsl:value-of select=\"Name\"/></person></xsl:for-each>"
			+ "</staff></xsl:template></xsl:stylesheet>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Reads the whole output as UTF-8, the same encoding write uses for the inputs.
	 */
	public static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Starts the job and answers its dialogs up to the template.
	 */
	static void startWith(File csv, File template) throws Exception {
		// start returns at once because the action runs later on the event thread. Each following
		// call waits for its dialog by title, so the calls must come in the order in which the job
		// shows the dialogs.
		Dialogs.start(Dialogs.conversion("CSV to XML using a template"));
		Dialogs.choose(CsvToXmlTest.CHOOSER, csv);
		// A null choice keeps the separator that the dialog preselects.
		Dialogs.select("Separator selection", null);
		Dialogs.choose("Choose the template file", template);
	}

	/**
	 * Whether this process still holds the file open, after 20 seconds at the most.
	 */
	static boolean open(File file) throws Exception {
		// Polls for up to 20 seconds, because the file may still be closing after the dialog has
		// gone.
		long end = System.currentTimeMillis() + 20000;
		Path path = file.getCanonicalFile().toPath();
		while (true) {
			boolean held = false;
			// Each entry of /proc/self/fd is a link from an open descriptor of this process to its
			// file. A descriptor that closes between listing and reading throws, and it is
			// skipped.
			for (File fd : new File("/proc/self/fd").listFiles()) {
				try {
					held |= path.equals(Files.readSymbolicLink(fd.toPath()));
				} catch (IOException closed) {
				}
			}
			// Returns false as soon as no descriptor points at the file; once time is up it
			// returns true.
			if (!held || System.currentTimeMillis() > end) {
				return held;
			}
			Thread.sleep(50);
		}
	}

	static String mapped(final JTable table, final int row) throws Exception {
		return Dialogs.call(new Callable<String>() {
			public String call() {
				// Column 1 holds one ParameterMapping per template parameter, and its column name
				// is what that parameter is currently mapped to.
				return ((ParameterMapping) table.getValueAt(row, 1)).getColumnName();
			}
		});
	}

	/**
	 * Picks the column in the cell's combo box as a mouse does: selects, then closes the list.
	 */
	static void map(final JTable table, final int row, final int column) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Editing must start first, so that getEditorComponent returns the combo box of this
			// row.
			table.editCellAt(row, 1);
			JComboBox combo = (JComboBox) table.getEditorComponent();
			combo.setPopupVisible(true);
			combo.setSelectedIndex(column);
			combo.setPopupVisible(false);
		});
	}

	@Test
	public void xslTemplateWritesAFilePerGroupWithTheParametersOfItsFirstRow() throws Exception {
		// The line "Sales;Zed" has no comma, so it splits into a single value. The assertions
		// expect no file and no person for it, and Ann as the first row of the Sales group.
		File csv = CsvToXmlTest.write(folder, "staff.csv", "Dept,Name,Salary\nSales;Zed\nSales,Ann,100\nSales,Bob,200\nIT,Cid,300\n");
		File out = folder.newFolder("out");
		startWith(csv, CsvToXmlTest.write(folder, "staff.xsl", TEMPLATE));
		Window mappings = Dialogs.window("Mappings");
		JTable table = Dialogs.find(mappings, JTable.class, 0);
		// Maps department to column 0 (Dept) and first to column 1 (Name).
		map(table, 0, 0);
		map(table, 1, 1);
		Dialogs.click(mappings, "OK");
		// Grouping on Dept writes one file per distinct Dept value, named after that value. Each
		// file takes its parameters from the first row of its group.
		Dialogs.select("Select grouping", "On column: Dept");
		Dialogs.choose("Choose output directory", out);
		Dialogs.click(Dialogs.window("FileNameMapping"), "OK");
		Dialogs.click(Dialogs.window("CSV to XML"), "OK");

		String[] names = out.list();
		Arrays.sort(names);
		assertArrayEquals(new String[] { "IT.xml", "Sales.xml" }, names);
		// endsWith passes over whatever the transform writes before the root element.
		assertTrue(read(new File(out, "Sales.xml")).endsWith("<staff dept=\"Sales\" first=\"Ann\"><person>Ann</person><person>Bob</person></staff>"));
		assertTrue(read(new File(out, "IT.xml")).endsWith("<staff dept=\"IT\" first=\"Cid\"><person>Cid</person></staff>"));
	}

	@Test
	public void xmlTemplateWritesAFilePerRowWithItsVariablesReplaced() throws Exception {
		// The ampersand in the data checks that replaced values are escaped in the output.
		File csv = CsvToXmlTest.write(folder, "greet.csv", "id;name\n1;Tom & Jerry\n2;Ann\n");
		File out = folder.newFolder("out");
		startWith(csv, CsvToXmlTest.write(folder, "greet.xml", "<greeting id=\"${id}\">Hello ${name}!</greeting>"));
		// The mappings are accepted unchanged; the expected output shows ${id} and ${name} filled
		// from the columns of those names.
		Dialogs.click(Dialogs.window("Mappings"), "OK");
		Dialogs.choose("Choose output directory", out);
		Window fileNames = Dialogs.window("FileNameMapping");
		// The radio button and the text field are found by their position in the component tree,
		// so reordering the dialog's components breaks this test.
		final JRadioButton fixedName = Dialogs.find(fileNames, JRadioButton.class, 1);
		final JTextField prefix = Dialogs.find(fileNames, JTextField.class, 0);
		SwingUtilities.invokeAndWait(() -> {
			fixedName.setSelected(true);
			prefix.setText("greeting");
		});
		Dialogs.click(fileNames, "OK");
		Dialogs.click(Dialogs.window("CSV to XML"), "OK");

		// With a fixed name, each row's file is named with the prefix, an underscore and a
		// seven-digit counter starting at 1.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><greeting id=\"1\">Hello Tom &amp; Jerry!</greeting>",
				read(new File(out, "greeting_0000001.xml")));
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><greeting id=\"2\">Hello Ann!</greeting>",
				read(new File(out, "greeting_0000002.xml")));
	}

	@Test
	public void mappingsAreSavedOfferedAgainAndReset() throws Exception {
		File csv = CsvToXmlTest.write(folder, "staff.csv", "Name,Dept,First\nAnn,Sales,A\n");
		File template = CsvToXmlTest.write(folder, "staff.xsl", TEMPLATE);
		// The mapping is saved without an extension; the expected recent entry shows that .pmap is
		// added.
		File pmap = new File(folder.getRoot(), "staff");
		startWith(csv, template);
		Window mappings = Dialogs.window("Mappings");
		JTable table = Dialogs.find(mappings, JTable.class, 0);
		// Before any saved mapping is loaded, the table is expected to pair department with Dept
		// and first with First on its own.
		assertEquals("Dept", mapped(table, 0));
		assertEquals("First", mapped(table, 1));
		// Row 1 (first) is mapped to column 0, Name; this is the state written to the mapping
		// file.
		map(table, 1, 0);
		Dialogs.click(mappings, "Save Mapping");
		Dialogs.choose("Save mapping file", pmap);
		// Reset brings row 1 back to First, so a Name seen later can only come from the saved
		// file.
		Dialogs.click(mappings, "Reset");
		assertEquals("First", mapped(table, 1));
		Dialogs.click(mappings, "Cancel");
		Dialogs.closed(mappings);
		// Cancelling the mappings dialog must have released the CSV input.
		assertFalse(open(csv));
		// The preferences keep the saved file at the top of the recent mapping files.
		assertEquals(new File(folder.getRoot(), "staff.pmap").getAbsolutePath(),
				CsvExcelXMLPreferences.getInstance().getRecentMappingFiles().get(0));

		startWith(csv, template);
		mappings = Dialogs.window("Mappings");
		table = Dialogs.find(mappings, JTable.class, 0);
		final WideComboBox2 recent = Dialogs.find(mappings, WideComboBox2.class, 0);
		// The second run lists the saved file first in the recent combo box, and selecting it
		// reloads first → Name.
		assertEquals(new File(folder.getRoot(), "staff.pmap"), recent.getItemAt(0));
		SwingUtilities.invokeAndWait(() -> recent.setSelectedIndex(0));
		assertEquals("Name", mapped(table, 1));
		// In staff.csv, Dept is column 1, yet this file gives columnNr 0 with columnName Dept.
		// Because the test expects Dept, the name decides and not the number.
		File moved = CsvToXmlTest.write(folder, "moved.pmap", "<mappingList><mapping><parameterName>first</parameterName>"
				+ "<columnNr>0</columnNr><columnName>Dept</columnName></mapping></mappingList>");
		// The button with the spaced dots opens the chooser for a saved mapping file.
		Dialogs.click(mappings, ". . .");
		Dialogs.choose("Choose a saved mapping file", moved);
		// The file loads after the chooser closes and no dialog shows that it is done, hence the
		// fixed pause.
		Thread.sleep(500);
		assertEquals("Dept", mapped(table, 1));
		// Loading a file through the chooser also puts it at the top of the recent list.
		assertEquals(moved, recent.getItemAt(0));
		Dialogs.click(mappings, "Cancel");
		Dialogs.closed(mappings);
	}
}
