/*
 * Runs the Excel template job on an .xls workbook from ExcelToXmlTest.workbook, with the headings
 * on the first sheet row. The sheet, column format and mappings dialogs are all accepted
 * unchanged. With GROUPING_ALL_100 and a fixed file name prefix, both data rows go through the XSL
 * template together into a single file.
 */
package com.ralravel.csvexcel.excel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.ralravel.csvexcel.Dialogs;
import com.ralravel.csvexcel.csv.Csv2XmlTemplateTest;
import com.ralravel.csvexcel.csv.CsvToXmlTest;
import com.ralravel.csvexcel.grouping.Grouper;

import java.awt.Window;
import java.io.File;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Excel2XmlTemplateTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void xslTemplateWritesTheRowsTogetherUnderAFixedName() throws Exception {
		File xls = ExcelToXmlTest.workbook(folder.newFile("orders.xls"), new HSSFWorkbook(), 0);
		// The expected output shows the name parameter filled from the Name column of the first
		// data row, Bob, by the default mapping.
		File template = CsvToXmlTest.write(folder, "orders.xsl", ("<xsl:stylesheet version=\"2.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:param name=\"name\"/><xsl:template match=\"/\"><orders first=\"{$name}\">"
				+ "<xsl:for-each select=\"table/row\"><order paid=\"{Paid}\" day=\"{Day}\"><xsl:value-of select=\"Name\"/></order></xsl:for-each>"
				+ "</orders></xsl:template></xsl:stylesheet>"));
		File out = folder.newFolder("out");

		Dialogs.start(Dialogs.conversion("Excel to XML using a template"));
		Dialogs.choose(ExcelToXmlTest.CHOOSER, xls);
		Dialogs.click(Dialogs.window("Choose data source"), "OK");
		Dialogs.click(Dialogs.window("Choose Column Format"), "OK");
		Dialogs.choose("Choose the template file", template);
		Dialogs.click(Dialogs.window("Mappings"), "OK");
		// With this grouping both data rows end up in one file, as the assertion on the output
		// folder expects.
		Dialogs.select("Select grouping", Grouper.GROUPING_ALL_100);
		Dialogs.choose("Choose output directory", out);
		Window fileNames = Dialogs.window("FileNameMapping");
		final JTextField prefix = Dialogs.find(fileNames, JTextField.class, 0);
		SwingUtilities.invokeAndWait(() -> prefix.setText("orders"));
		Dialogs.click(fileNames, "OK");
		Dialogs.click(Dialogs.window("Excel to XML"), "OK");

		assertArrayEquals(new String[] { "orders_0000001.xml" }, out.list());
		// The empty row between the data rows gives no order element. Paid and Day come out in
		// their default boolean and date formats, the Day without an offset.
		assertTrue(Csv2XmlTemplateTest.read(new File(out, "orders_0000001.xml"))
				.endsWith("<orders first=\"Bob\"><order paid=\"true\" day=\"2024-03-15\">Bob</order>"
						+ "<order paid=\"false\" day=\"2024-12-01\">Ann &amp; Co</order></orders>"));
	}
}
