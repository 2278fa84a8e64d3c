/*
 * Tests the Excel import through its dialogs and also calls the ExcelToXml processor directly. The
 * workbooks are built in code with one column per cell type: text, number, boolean, date,
 * date-time and a formula. The sheet dialog chooses the heading row and the first data row. The
 * column format dialog chooses an XML type per column, showing an example taken from the first
 * data row. The resulting XML is then compared with expected text. One builder serves both .xls
 * and .xlsx, and ZONE lets the zoned formats be checked on any machine.
 */
package com.ralravel.csvexcel.excel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralravel.csvexcel.Dialogs;
import com.ralravel.csvexcel.excel.data.ExcelColumn;
import com.ralravel.csvexcel.excel.processor.ExcelToXml;
import com.ralravel.csvexcel.excel.type.ExcelType;
import com.ralravel.csvexcel.excel.type.XMLType;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelToXmlTest {
	static final String CHOOSER = "Choose the excel input file";
	/**
	 * This is the offset of the local zone on the sample day, as ZoneOffset.getId writes it: for
	 * example +01:00, or Z in UTC. The zoned formats append it.
	 */
	static final String ZONE = ZoneId.systemDefault().getRules().getOffset(LocalDateTime.of(2024, 3, 15, 0, 0)).getId();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A workbook as a user makes it: the headings on row headingRow, the data below them
	 * with an empty row in between, a formula keeping its cached result.
	 */
	static File workbook(File file, Workbook workbook, int headingRow) throws Exception {
		Sheet sheet = workbook.createSheet("Orders");
		CellStyle day = workbook.createCellStyle();
		day.setDataFormat(workbook.createDataFormat().getFormat("yyyy-mm-dd"));
		CellStyle time = workbook.createCellStyle();
		time.setDataFormat(workbook.createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
		// When headingRow is above 0, a title fills row 0, so the sheet dialog has to be told
		// which row holds the headings.
		if (headingRow > 0) {
			sheet.createRow(0).createCell(0).setCellValue("Order list");
		}
		String[] headings = { "Name", "Amount", "Paid", "Day", "At", "Total" };
		Row row = sheet.createRow(headingRow);
		for (int i = 0; i < headings.length; i++) {
			row.createCell(i).setCellValue(headings[i]);
		}
		// The null middle entry makes a row with only an empty cell between the two data rows. The
		// second data row leaves its At cell out.
		Object[][] data = { { "Bob", -12.5, true, new GregorianCalendar(2024, Calendar.MARCH, 15), new GregorianCalendar(2024, Calendar.MARCH, 15, 13, 45, 30) },
				null, { "Ann & Co", 1.0 / 3, false, new GregorianCalendar(2024, Calendar.DECEMBER, 1), null } };
		for (int r = 0; r < data.length; r++) {
			row = sheet.createRow(headingRow + 1 + r);
			if (data[r] == null) {
				row.createCell(0);
				// The empty row gets no other cells, not even the formula.
				continue;
			}
			row.createCell(0).setCellValue((String) data[r][0]);
			row.createCell(1).setCellValue((Double) data[r][1]);
			row.createCell(2).setCellValue((Boolean) data[r][2]);
			row.createCell(3).setCellValue((Calendar) data[r][3]);
			row.getCell(3).setCellStyle(day);
			if (data[r][4] != null) {
				row.createCell(4).setCellValue((Calendar) data[r][4]);
				row.getCell(4).setCellStyle(time);
			}
			// Rows are counted from 0 in code but from 1 in A1 references, so headingRow + 2 + r
			// is this row's sheet row. With headingRow 0 and r 0 the formula is B2*2, which gives
			// -25 for Bob's -12.5.
			row.createCell(5).setCellFormula("B" + (headingRow + 2 + r) + "*2");
		}
		// Evaluating all formulas stores their results in the file, so a reader finds a cached
		// value in the formula cells.
		workbook.getCreationHelper().createFormulaEvaluator().evaluateAll();
		OutputStream out = new FileOutputStream(file);
		workbook.write(out);
		out.close();
		return file;
	}

	static String flat(String xml) {
		return xml.replaceAll(">\\s+<", "><");
	}

	static String text(final JTable table, final int row, final int column) throws Exception {
		return Dialogs.call(new Callable<String>() {
			public String call() {
				// A cell in the format column renders either as a label or as a combo box; both
				// branches give the text the user sees.
				Component cell = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
				return cell instanceof JLabel ? ((JLabel) cell).getText() : String.valueOf(((JComboBox) cell).getSelectedItem());
			}
		});
	}

	static Object[] items(JComboBox combo) {
		Object[] items = new Object[combo.getItemCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = combo.getItemAt(i);
		}
		return items;
	}

	@Test
	public void importAsksSheetRowsAndFormatsAndOpensTheXml() throws Exception {
		// The title row pushes the headings down to index 1 (sheet row 2), so the data starts at
		// sheet row 3.
		File xlsx = workbook(new File(folder.getRoot(), "orders.xlsx"), new XSSFWorkbook(), 1);
		Dialogs.start(Dialogs.plugIn().getImportActions()[1]);
		Dialogs.choose(CHOOSER, xlsx);
		Window sheetFinder = Dialogs.window("Choose data source");
		final JTextField heading = Dialogs.find(sheetFinder, JTextField.class, 0);
		final JTextField data = Dialogs.find(sheetFinder, JTextField.class, 1);
		SwingUtilities.invokeAndWait(() -> {
			// The fields take 1-based sheet row numbers.
			heading.setText("2");
			data.setText("3");
		});
		// The combo boxes show the sheet as number and name, the headings of the chosen row, and
		// the values of the first data row.
		assertEquals("1: Orders", Dialogs.find(sheetFinder, JComboBox.class, 0).getSelectedItem());
		assertArrayEquals(new Object[] { "Name", "Amount", "Paid", "Day", "At", "Total" }, items(Dialogs.find(sheetFinder, JComboBox.class, 1)));
		assertEquals("Bob", Dialogs.find(sheetFinder, JComboBox.class, 2).getItemAt(0));
		Dialogs.click(sheetFinder, "OK");

		Window formats = Dialogs.window("Choose Column Format");
		final JTable table = Dialogs.find(formats, JTable.class, 0);
		// Each default type follows the cell in the first data row. The formula column shows its
		// cached number, -25.
		String[] expected = { "Text", "Number", "Boolean", "Date yyyy-MM-dd", "Time yyyy-MM-ddTHH:mm:ss", "Number" };
		String[] examples = { "Bob", "-12.5", "true", "2024-03-15", "2024-03-15T13:45:30", "-25" };
		for (int row = 0; row < expected.length; row++) {
			assertEquals(expected[row], text(table, row, 1));
			assertEquals(examples[row], text(table, row, 2));
		}
		// Switching Day to a zoned date changes its example at once, adding the offset.
		SwingUtilities.invokeAndWait(() -> table.setValueAt(XMLType.DATE_TZ_VAL, 3, 1));
		assertEquals("2024-03-15" + ZONE, text(table, 3, 2));
		Dialogs.click(formats, "OK");

		// Numbers keep 11 decimals, with the last one rounded: 1/3 becomes 0.33333333333 and the
		// formula's 2/3 becomes 0.66666666667. The empty row gives no row element, and the missing
		// At cell gives an empty element.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><table>"
				+ "<row><Name>Bob</Name><Amount>-12.5</Amount><Paid>true</Paid><Day>2024-03-15" + ZONE + "</Day>"
				+ "<At>2024-03-15T13:45:30</At><Total>-25</Total></row>"
				+ "<row><Name>Ann &amp; Co</Name><Amount>0.33333333333</Amount><Paid>false</Paid><Day>2024-12-01" + ZONE + "</Day>"
				+ "<At/><Total>0.66666666667</Total></row></table>", flat(Dialogs.opened("orders.xlsx")));
	}

	@Test
	public void projectTreeOpensTheXmlOfItsWorkbook() throws Exception {
		File xls = workbook(new File(folder.getRoot(), "orders.xls"), new HSSFWorkbook(), 0);
		Dialogs.start(Dialogs.plugIn().getProjectTreeActions(xls)[0]);
		// Accepting both dialogs unchanged must find the headings on the first row and the data
		// below them, and it writes Day without an offset.
		Dialogs.click(Dialogs.window("Choose data source"), "OK");
		Dialogs.click(Dialogs.window("Choose Column Format"), "OK");
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><table>"
				+ "<row><Name>Bob</Name><Amount>-12.5</Amount><Paid>true</Paid><Day>2024-03-15</Day>"
				+ "<At>2024-03-15T13:45:30</At><Total>-25</Total></row>"
				+ "<row><Name>Ann &amp; Co</Name><Amount>0.33333333333</Amount><Paid>false</Paid><Day>2024-12-01</Day>"
				+ "<At/><Total>0.66666666667</Total></row></table>", flat(Dialogs.opened("orders.xls.to.xml")));
	}

	@Test
	public void typesComeFromTheFirstDataRowAndAnEmptyOneIsText() throws Exception {
		ExcelToXml excelToXml = new ExcelToXml(workbook(folder.newFile("types.xls"), new HSSFWorkbook(), 0));
		ExcelType[] types = { ExcelType.TEXT_VAL, ExcelType.NUMERIC_VAL, ExcelType.BOOLEAN_VAL, ExcelType.DATE_VALE,
				ExcelType.DATE_TIME_VAL, ExcelType.NUMERIC_VAL };
		// The arguments are sheet 0, heading row index 0, and first data row index 1 (Bob) or 2
		// (the empty row), all counted from 0.
		ArrayList<ExcelColumn> columns = excelToXml.getExcelColumns(0, 0, 1);
		ArrayList<ExcelColumn> emptyRowColumns = excelToXml.getExcelColumns(0, 0, 2);
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], columns.get(i).getExcelType());
			assertEquals(ExcelType.TEXT_VAL, emptyRowColumns.get(i).getExcelType());
		}
	}

	@Test
	public void aDateIsWrittenInTheChosenFormat() throws Exception {
		ExcelToXml excelToXml = new ExcelToXml(workbook(folder.newFile("dates.xlsx"), new XSSFWorkbook(), 0));
		// This picks the At cell of Bob's row: sheet 0, row index 1, column 4.
		Cell cell = excelToXml.getCell(0, 1, 4);
		String[] expected = { "2024-03-15", "2024-03-15" + ZONE, "2024-03-15T13:45:30", "2024-03-15T13:45:30" + ZONE,
				"2024-03-15T13:45:30.000", "2024-03-15T13:45:30.000" + ZONE };
		// The expected strings follow the order of getPossibleXMLTypes: date, date-time, and
		// date-time with milliseconds, each first without and then with the offset.
		XMLType[] types = ExcelType.DATE_TIME_VAL.getPossibleXMLTypes();
		for (int i = 0; i < types.length; i++) {
			assertEquals(expected[i], excelToXml.getFormattedValue(cell, types[i]));
		}
	}

	@Test
	public void rowNumbersTakeFourDigitsAndBelowOneAreRefused() throws Exception {
		File xlsx = workbook(new File(folder.getRoot(), "rows.xlsx"), new XSSFWorkbook(), 0);
		Dialogs.start(Dialogs.plugIn().getImportActions()[1]);
		Dialogs.choose(CHOOSER, xlsx);
		Window sheetFinder = Dialogs.window("Choose data source");
		for (int field = 0; field < 2; field++) {
			final JTextField rowNumber = Dialogs.find(sheetFinder, JTextField.class, field);
			assertEquals("", Dialogs.call(new Callable<String>() {
				public String call() {
					// Both inputs are refused whole, "1a" for its letter and "12345" for its fifth
					// digit, so the field stays empty.
					rowNumber.setText("1a");
					rowNumber.setText("12345");
					return rowNumber.getText();
				}
			}));
			// The field accepts 0, but OK rejects it with an error and keeps the sheet dialog
			// open.
			SwingUtilities.invokeAndWait(() -> rowNumber.setText("0"));
			Dialogs.click(sheetFinder, "OK");
			Window error = Dialogs.window("Input Error");
			assertEquals(field == 0 ? "row number of headings must be greater than 0" : "row number of first data must be greater than 0",
					Dialogs.find(error, JOptionPane.class, 0).getMessage());
			Dialogs.click(error, "OK");
			Dialogs.closed(error);
			assertTrue(sheetFinder.isShowing());
			// A valid value goes in before the next field is tested, so in each round only the
			// field under test is wrong.
			SwingUtilities.invokeAndWait(() -> rowNumber.setText("1234"));
		}
		// With both fields at 1234 the sheet dialog closes and the format dialog follows;
		// cancelling it ends the job.
		Dialogs.click(sheetFinder, "OK");
		Dialogs.closed(sheetFinder);
		Dialogs.click(Dialogs.window("Choose Column Format"), "Cancel");
	}
}
