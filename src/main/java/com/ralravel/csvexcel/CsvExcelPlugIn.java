/*
 * Plugs CSV and Excel conversion into the host application. Once the application is ready, it
 * finds the first top-level menu titled "Translations" or "Conversion", renames it "Conversion"
 * and appends a separator and two template actions. The host then asks it for import actions,
 * which are one CSV and one Excel action; for export actions, of which there are none; and for
 * per-item project tree actions chosen by file name suffix. Its remaining getters return the fixed
 * name, provider, version and date constants.
 */
package com.ralravel.csvexcel;

import com.dd.gui.components.Frame;
import com.dd.handler.Adapter;
import com.ralravel.csvexcel.csv.action.Csv2XmlTemplateAction;
import com.ralravel.csvexcel.csv.action.CsvToXMLTreeAction;
import com.ralravel.csvexcel.csv.action.CsvToXmlAction;
import com.ralravel.csvexcel.excel.action.Excel2XmlTemplateAction;
import com.ralravel.csvexcel.excel.action.ExcelToXMLTreeAction;
import com.ralravel.csvexcel.excel.action.ExcelToXmlAction;
import com.ralravel.csvexcel.resources.ResourceLoader;

import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.JMenu;

import org.apache.log4j.Logger;

/**
 * Plugin To add CsvExcel Translation Support
 * 
 */

public class CsvExcelPlugIn extends Adapter {

	public static String provider = "RalraVel";
	public static final String name = "CsvExcel PlugIn";
	public static final String version = "4.00";
	public static final String versionDate = "2014/07/02";

	private static Logger log = Logger.getLogger(CsvExcelPlugIn.class);

	public CsvExcelPlugIn(Frame mainFrame) {
		super(mainFrame);
	}

	public void appReady() {
		log.debug("appReady");

		JMenu transMenu;
		// The menu count is read once before the loop. The break means that only the first
		// matching menu receives the items. If no menu matches, nothing is added.
		for (int i = 0, menuCount = Frame.getInstance().getMenu().getMenuCount(); i < menuCount; i++) {
			transMenu = Frame.getInstance().getMenu().getMenu(i);
			if (transMenu.getText().equals("Translations")
					|| transMenu.getText().equals("Conversion")) {
				transMenu.setText("Conversion");
				transMenu.addSeparator();
				transMenu.add(new Csv2XmlTemplateAction());
				transMenu.add(new Excel2XmlTemplateAction());
				break;
			}
		}
		// This runs whether or not a menu matched, so the menu bar lays itself out again after its
		// text or items change.
		Frame.getInstance().getMenu().revalidate();
	}

	public AbstractAction[] getImportActions() {
		AbstractAction[] actions = {
				new CsvToXmlAction(Frame.getInstance()),
				new ExcelToXmlAction(Frame.getInstance()) };
		return actions;
	}

	public AbstractAction[] getExportActions() {
		// An empty array, not null, means that this plugin contributes no export actions.
		AbstractAction[] actions = {};
		return actions;
	}

	/**
	 * Matching is by case-sensitive name suffix. For example, "data.xlsx" gets the Excel tree
	 * action and "notes.txt" gets the CSV one. "DATA.CSV" matches neither, so it returns null, as
	 * does any item that is not a File.
	 */
	public AbstractAction[] getProjectTreeActions(Object item) {
		if (item instanceof File) {
			File file = (File) item;
			if (file.getName().endsWith(".xls")
					|| file.getName().endsWith(".xlsx")) {
				AbstractAction[] actions = { new ExcelToXMLTreeAction(
						Frame.getInstance(), file) };
				return actions;
			}
		}

		if (item instanceof File) {
			File file = (File) item;
			if (file.getName().endsWith(".csv")
					|| file.getName().endsWith(".txt")) {
				AbstractAction[] actions = { new CsvToXMLTreeAction(
						Frame.getInstance(), file) };
				return actions;
			}
		}
		return null;
	}

	public String getName() {
		return CsvExcelPlugIn.name;
	}

	public String getProvider() {
		return CsvExcelPlugIn.provider;
	}

	public String getVersion() {
		return CsvExcelPlugIn.version;
	}

	public String getVersionDate() {
		return CsvExcelPlugIn.versionDate;
	}

	/**
	 * Resolves about.html relative to ResourceLoader's package. Class.getResource returns null if
	 * the file is absent.
	 */
	public URL getMoreInfo() {
		return ResourceLoader.class.getResource("about.html");
	}

}
