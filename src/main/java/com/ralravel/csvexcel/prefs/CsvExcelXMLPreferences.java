/*
 * Keeps per-user settings, namely the last CSV, Excel, template and output-directory paths and a
 * newest-first list of mapping files, as one shared instance per JVM. The first call to
 * getInstance or loadPreferences builds that instance, registers a shutdown hook that stores it
 * back to the same file, and reads the file with Digester if it exists. Later calls to either
 * method return the same instance, so the file passed to any later loadPreferences call is
 * ignored. toXml writes only the paths that are not null, plus the recent list, and store saves
 * that text.
 */
package com.ralravel.csvexcel.prefs;

import com.ralravel.csvexcel.common.io.FileUtil;
import com.ralravel.csvexcel.common.xml.XMLWriter;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;

public class CsvExcelXMLPreferences {
	ArrayList<String> recentMappingFiles = new ArrayList<String>();
	/**
	 * Upper bound on the recent list that addNewestRecentMappingFile enforces;
	 * addRecentMappingFile, which is used while loading, does not check it.
	 */
	private static int MAX_RECENT_MAPPING_FILES = 15;
	private String lastCsvInput = null;
	private String lastExcelInput = null;
	private String lastTemplate = null;
	private String lastOutputDir = null;
	
	private File fPrefs = null;
	private static CsvExcelXMLPreferences preferences = null;
	private static Logger log = Logger.getLogger(CsvExcelXMLPreferences.class);
	
	public void addRecentMappingFile(String filePath) {
		this.recentMappingFiles.add(filePath);
	}
	
	/**
	 * Inserts at the front, then removes later entries equal to the new path ignoring case, then
	 * trims the list. Example: [a, b] plus B becomes [B, a, b], and the b is removed, giving [B,
	 * a].
	 */
	public void addNewestRecentMappingFile(String filePath) {
		this.recentMappingFiles.add(0, filePath);
		for(int i=1; i < this.recentMappingFiles.size(); i++) {
			String path = recentMappingFiles.get(i);
			if (filePath.equalsIgnoreCase(path)) {
				this.recentMappingFiles.remove(i);
			}
		}
		// Removes one entry per call: at index 15, the last slot, which holds the oldest remaining
		// entry.
		if (this.recentMappingFiles.size() > MAX_RECENT_MAPPING_FILES) {
			// drop the oldest entry beyond the limit
			this.recentMappingFiles.remove(MAX_RECENT_MAPPING_FILES);
		}
	}
	
	/**
	 * Null paths are left out, so reloading leaves them null; the recentMappingFiles element is
	 * always written, even when the list is empty.
	 */
	public String toXml(int level, boolean doLineBreak) {
		StringBuffer sb = new StringBuffer();
		if (doLineBreak) {
			XMLWriter.doLineAndIndent(sb, level);
		} else {
			XMLWriter.doIndent(sb, level);
		}
		sb.append("<preferences>");
		if (lastCsvInput != null) {
			XMLWriter.doLineAndIndent(sb, level+1);
			sb.append(XMLWriter.normalizeAndPrint("lastCsvInput", lastCsvInput));
		}
		if (lastExcelInput != null) {
			XMLWriter.doLineAndIndent(sb, level+1);
			sb.append(XMLWriter.normalizeAndPrint("lastExcelInput", lastExcelInput));
		}
		if (lastTemplate != null) {
			XMLWriter.doLineAndIndent(sb, level+1);
			sb.append(XMLWriter.normalizeAndPrint("lastTemplate", lastTemplate));
		}
		if (lastOutputDir != null) {
			XMLWriter.doLineAndIndent(sb, level+1);
			sb.append(XMLWriter.normalizeAndPrint("lastOutputDir", lastOutputDir));
		}
		XMLWriter.doLineAndIndent(sb, level+1);
		sb.append("<recentMappingFiles>");
		for(String filePath : this.recentMappingFiles) {
			XMLWriter.doLineAndIndent(sb, level+2);
			sb.append(XMLWriter.normalizeAndPrint("filePath", filePath));
		}
		XMLWriter.doLineAndIndent(sb, level+1);
		sb.append("</recentMappingFiles>");
		XMLWriter.doLineAndIndent(sb, level);
		sb.append("</preferences>");
		return sb.toString();
	}

	
	/**
	 * Does nothing for a null file, which lets the shutdown hook run harmlessly when no file was
	 * given.
	 */
	public void store(File f) {
		if (f != null) {
			FileUtil.writeToFile(f, this.toXml(0, false));
		}

	}

	/**
	 * The hook captures the constructor argument, not fPrefs, so setFPrefs does not change where
	 * the settings are saved on exit. The hook is registered before reading, so it stays
	 * registered even if parsing throws.
	 */
	private CsvExcelXMLPreferences(final File file) throws Exception {
			Runtime runtime = Runtime.getRuntime();
	        runtime.addShutdownHook(new Thread() {
	            @Override
	            public void run() {
	            	CsvExcelXMLPreferences.this.store(file);
	            }
	        });
			fPrefs = file;
			// With a null or missing file, the defaults are kept: all paths null and an empty
			// recent list.
			if (file != null && file.exists()) {
				Digester digester = new Digester();
				// reject DOCTYPE declarations so no external entities get resolved
				digester.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				digester.push(this);
				// Each bean property setter calls the setter whose name matches the element name,
				// such as setLastCsvInput.
				digester.addBeanPropertySetter("preferences/lastCsvInput");
				digester.addBeanPropertySetter("preferences/lastExcelInput");
				digester.addBeanPropertySetter("preferences/lastTemplate");
				digester.addBeanPropertySetter("preferences/lastOutputDir");
				// With zero parameters, the element's body text is passed to addRecentMappingFile.
				// Entries are appended in file order, which keeps the newest-first order that was
				// saved.
				digester.addCallMethod("preferences/recentMappingFiles/filePath", "addRecentMappingFile", 0);
				digester.parse(fPrefs);
			}
	}
	
	/**
	 * The file is used only when no instance exists yet; synchronized so that two threads cannot
	 * build two instances.
	 */
	public static synchronized CsvExcelXMLPreferences loadPreferences(File f) throws Exception {
		if (preferences == null) {
			preferences = new CsvExcelXMLPreferences(f);
		}
		return preferences;
	}

	/**
	 * Falls back to csvexecel.prefs in the home directory, but only when no instance has been
	 * built yet.
	 */
	public static synchronized CsvExcelXMLPreferences getInstance() throws Exception {
		if (preferences == null) {
			String name = "csvexecel.prefs";
			File fPref = new File(FileUtil.getHomeDir(), name);
			preferences = new CsvExcelXMLPreferences(fPref);
		}
		return preferences;
	}

	
	private CsvExcelXMLPreferences() {
		
	}
	
	/**
	 * Logs the preferences file from the home directory as XML when it exists; loading it
	 * registers the hook that rewrites the file on exit.
	 */
	public static void main(String[] args) throws Exception{
		String name = "csvexecel.prefs";
		File f = new File(FileUtil.getHomeDir(), name);
		boolean init = false;
		if (init) {
			CsvExcelXMLPreferences prefs = CsvExcelXMLPreferences.getInstance();
			prefs.addNewestRecentMappingFile("c:\\temp\\file1");
			prefs.addNewestRecentMappingFile("c:\\temp\\file2");
			prefs.store(f);
		}
		if (f.exists()) {
			CsvExcelXMLPreferences prefs2 = CsvExcelXMLPreferences.loadPreferences(f);
			log.info(prefs2.toXml(0, true));
		}
	}

	public ArrayList<String> getRecentMappingFiles() {
		// Returns the live list, so changes made by callers appear in the next store.
		return recentMappingFiles;
	}

	public void setRecentMappingFiles(ArrayList<String> recentMappingFiles) {
		this.recentMappingFiles = recentMappingFiles;
	}

	public File getFPrefs() {
		return fPrefs;
	}

	public void setFPrefs(File prefs) {
		this.fPrefs = prefs;
	}

	public String getLastCsvInput() {
		return lastCsvInput;
	}

	public void setLastCsvInput(String lastCsvInput) {
		this.lastCsvInput = lastCsvInput;
	}

	public String getLastExcelInput() {
		return lastExcelInput;
	}

	public void setLastExcelInput(String lastExcelInput) {
		this.lastExcelInput = lastExcelInput;
	}

	public String getLastTemplate() {
		return lastTemplate;
	}

	public void setLastTemplate(String lastTemplate) {
		this.lastTemplate = lastTemplate;
	}

	public String getLastOutputDir() {
		return lastOutputDir;
	}

	public void setLastOutputDir(String lastOutputDir) {
		this.lastOutputDir = lastOutputDir;
	}
	
}
