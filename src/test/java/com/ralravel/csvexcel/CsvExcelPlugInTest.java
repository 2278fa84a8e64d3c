/*
 * Checks the plug-in as the editor sees it. Each test goes through Dialogs.plugIn, so all of them
 * share one frame and one menu bar, whatever order they run in. After appReady has run once, the
 * first menu must be renamed and hold the template actions. Project-tree actions are picked by the
 * file's extension. The name, version, date, provider and info page must match fixed values.
 */
package com.ralravel.csvexcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dd.gui.components.Frame;
import com.ralravel.csvexcel.csv.action.Csv2XmlTemplateAction;
import com.ralravel.csvexcel.csv.action.CsvToXMLTreeAction;
import com.ralravel.csvexcel.excel.action.Excel2XmlTemplateAction;
import com.ralravel.csvexcel.excel.action.ExcelToXMLTreeAction;

import java.io.File;
import java.util.Scanner;

import javax.swing.JMenu;

import org.junit.Test;

public class CsvExcelPlugInTest {

	@Test
	public void appReadyTurnsTranslationsIntoConversionWithTheTemplateActions() throws Exception {
		// Dialogs.plugIn adds the "Translations" menu and calls appReady only while the menu bar
		// is still empty, so menu 0 is the one appReady worked on even if another test ran first.
		Dialogs.plugIn();
		JMenu menu = Frame.getInstance().getMenu().getMenu(0);
		assertEquals("Conversion", menu.getText());
		// Three items are expected, but only items 1 and 2 are checked for their action classes.
		assertEquals(3, menu.getItemCount());
		assertTrue(menu.getItem(1).getAction() instanceof Csv2XmlTemplateAction);
		assertTrue(menu.getItem(2).getAction() instanceof Excel2XmlTemplateAction);
	}

	@Test
	public void projectTreeActionsFollowTheFileType() throws Exception {
		CsvExcelPlugIn plugIn = Dialogs.plugIn();
		assertTrue(plugIn.getProjectTreeActions(new File("a.csv"))[0] instanceof CsvToXMLTreeAction);
		assertTrue(plugIn.getProjectTreeActions(new File("a.txt"))[0] instanceof CsvToXMLTreeAction);
		assertTrue(plugIn.getProjectTreeActions(new File("a.xls"))[0] instanceof ExcelToXMLTreeAction);
		assertTrue(plugIn.getProjectTreeActions(new File("a.xlsx"))[0] instanceof ExcelToXMLTreeAction);
		// A .doc file gets no actions, and neither does a plain String path, even one ending in
		// .csv.
		assertNull(plugIn.getProjectTreeActions(new File("a.doc")));
		assertNull(plugIn.getProjectTreeActions("a.csv"));
	}

	@Test
	public void infoGivesTheAboutPage() throws Exception {
		CsvExcelPlugIn plugIn = Dialogs.plugIn();
		// The four values joined by single spaces must match the fixed string exactly.
		assertEquals("CsvExcel PlugIn 4.00 2014/07/02 RalraVel",
				plugIn.getName() + " " + plugIn.getVersion() + " " + plugIn.getVersionDate() + " " + plugIn.getProvider());
		// The \A delimiter matches only at the start of the input, so next() returns the whole
		// page as one token.
		Scanner page = new Scanner(plugIn.getMoreInfo().openStream(), "UTF-8").useDelimiter("\\A");
		assertTrue(page.next().contains("Turns CSV and Excel files into XML"));
		// An empty array is expected here, not null.
		assertEquals(0, plugIn.getExportActions().length);
	}
}
