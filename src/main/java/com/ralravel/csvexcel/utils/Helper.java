package com.ralravel.csvexcel.utils;

import com.dd.gui.components.Frame;
import com.ralravel.csvexcel.csv.io.Record;
import com.ralravel.csvexcel.gui.popup.FileNameMappingPopup;
import com.ralravel.csvexcel.gui.popup.FileNameMappingPopupVO;
import com.ralravel.csvexcel.gui.popup.ParameterMappingPopup;
import com.ralravel.csvexcel.gui.popup.ParameterMappingPopupVO;
import com.ralravel.csvexcel.mapping.ParameterMapping;
import com.ralravel.csvexcel.mapping.ParameterMappingList;
import com.ralravel.csvexcel.row.FileRow;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This is the main helper class.
 */
public class Helper {

	private static Logger log = Logger.getLogger(Helper.class); 
	
	/**
	 * Create XMLdocument for transformations
	 * @param xml
	 * @return
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public static Document getDocument(String xml) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setValidating(false);
		
		// This attribute name is Xerces-specific; a parser that does not recognise it throws
		// IllegalArgumentException before any parsing.
		factory.setAttribute("http://apache.org/xml/features/validation/schema", Boolean.FALSE);
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder parser = factory.newDocumentBuilder();
		try {
			return parser.parse(new InputSource(new StringReader(xml)));
		} 
		catch (SAXException e) {
			log.error("Could create xml document from parameter values");
			log.error("This is mostly caused by special characters used in the variable names in the template");
			log.error("Used xml " + xml);
			// The error is logged with the full input and then rethrown, so callers still see the
			// parse failure.
			throw e;
		}
	}

	/**
	 * Create Nodeset of xml documents for transformations
	 * @param doc
	 * @return
	 * @throws XPathExpressionException
	 */
	public static Object getNodeSet(Document doc) throws XPathExpressionException {
		XPathFactory factory = XPathFactory.newInstance();
		XPath xPath = factory.newXPath();
		// "/" selects only the document root node, so the node set holds exactly one node, the
		// document itself.
		XPathExpression xPathExpression = xPath.compile("/");

		Object nodeSet = xPathExpression.evaluate(doc, XPathConstants.NODESET);
		return nodeSet;
	}

	/**
	 * This popup is used to determine how the filename will be generated
	 * @param columnList
	 * @param groupOn
	 * @return
	 */
	public static FileNameMappingPopupVO getFileNameMapping(String[] columnList, String groupOn) {
		FileNameMappingPopupVO answer = new FileNameMappingPopupVO();
		
		answer.setColumnList(columnList);
		answer.setGroupOn(groupOn);
		// The popup works on the same answer object that is returned, so the caller gets whatever
		// the popup put in it.
		FileNameMappingPopup popup = new FileNameMappingPopup(Frame.getInstance(), "FileNameMapping", true, answer);
		popup.showDialog();

		return answer;
	}
	
	/**
	 * This popup is used to identify the used separator.
	 * @param parent
	 * @param defaultSeparator
	 * @return
	 */
	public static String getSeparator(Component parent, String defaultSeparator) {
		// These strings must match those in getMostLikelySeparator so its result can be passed
		// here as defaultSeparator; only their prefixes are checked below.
		Object[] possibilities = {"comma     (,)", "semicolon (;)", "tab"};
		
		String s = (String) JOptionPane.showInputDialog(
		                    parent,
		                    "Select the column separator in the file",
		                    "Separator selection",
		                    JOptionPane.PLAIN_MESSAGE,
		                    null,
		                    possibilities,
		                    defaultSeparator);

		if ((s != null) && (s.length() > 0)) {
			log.info("Separator choosen = " + s);
		}
		if (s != null) {
			if (s.startsWith("comma")) return "comma";
			if (s.startsWith("semicolon")) return "semicolon";
			if (s.startsWith("tab")) return "tab";
		}
		// Returns null when the dialog is cancelled.
		return null;
	}

	/**
	 * returns the separator as a char
	 * @param separator
	 * @return
	 * @throws Exception
	 */
	public static char getSeparatorAsChar(String separator) throws Exception {
		char c_separator;
		// Null defaults to ';'. Names are case-insensitive, and any other single character is used
		// as is, for example "|" gives '|'.
		if (separator != null) {
			if (separator.equalsIgnoreCase("tab")) {
				c_separator = '\t';
			}
			else if (separator.equalsIgnoreCase("semicolon") || separator.equals(";")) {
				c_separator = ';';
			}
			else if (separator.equalsIgnoreCase("comma") || separator.equals(",")) {
				c_separator = ',';
			}
			else if (separator.length() == 1) {
				c_separator = separator.charAt(0);
			}
			else {
				throw new Exception("Use tab, semicolon, comma or a custom 1 character-string as separator ");
			}
		}
		else {
			c_separator = ';';
		}
		return c_separator;
	}
	
	/**
	 * This method is used to map the columns of the input file with the 
	 * parameters in the stylesheet.
	 * @param parameterList
	 * @param columnList
	 * @return
	 */
	public static ParameterMappingPopupVO mapColumns (String[] parameterList, String[] columnList) {
		ParameterMappingPopupVO answer = new ParameterMappingPopupVO();
		ArrayList<ParameterMapping> mappingList = new ArrayList<>();
		
		for (String parameterName:parameterList) {
			ParameterMapping mapping = new ParameterMapping();
			mapping.setParameterName(parameterName);
			// columnList must not be empty: the search then returns 0 and columnList[0] throws
			// ArrayIndexOutOfBoundsException.
			int mostSimilarcolnr =  getMostSimilarString(parameterName, columnList);
			mapping.setColumnNr(mostSimilarcolnr);
			mapping.setColumnName(columnList[mostSimilarcolnr]);
			mappingList.add(mapping);
		}
		ParameterMappingList parameterMappingList = new ParameterMappingList();
		parameterMappingList.setMappings(mappingList);
		answer.setMappingList(parameterMappingList);
		answer.setColumnList(columnList);
		answer.setInfoText("Map columns in the input file to parameter names in the stylesheet.\nYou can change the mapping by clicking the in the second column.\nA listbox will appear, in which you can select another column");
		
		ParameterMappingPopup popup = new ParameterMappingPopup(Frame.getInstance(), "Mappings", true, answer);
		popup.showDialog();
		
		return answer;
	}

	/**
	 * This method searches the most similar string in the list by 
	 * return the index of the 'closest' string in the searchlist.
	 * This uses the levenshtein distance. When distances are equal, the string
	 * with the longest common beginning wins.
	 * 
	 * @param s
	 * @param searchList
	 * @return
	 */
	public static int getMostSimilarString(String s, String[] searchList) {
		int index = 0;
		// 99 is the starting bound, so a list where every distance is above 99 still returns index
		// 0.
		int bestDistance = 99;
		int i = 0;
		for (String item:searchList) {
			int difference = StringUtils.getLevenshteinDistance(s.toUpperCase(), item.toUpperCase());
			if (difference < bestDistance) {
				bestDistance = difference;
				index = i;
			}
			else if (difference == bestDistance) {
				// On equal distance, the longer common prefix wins. Example: for "AB" against
				// {"XB", "AX"} both distances are 1, the prefixes are 0 and 1 characters long, so
				// index 1 wins.
				if (StringUtils.indexOfDifference(s.toUpperCase(), item.toUpperCase()) > StringUtils.indexOfDifference(s.toUpperCase(), searchList[index].toUpperCase())) {
					bestDistance = difference;
					index = i;
				}
			}
			i++;
		}
		return index;
	}
	
	/** 
	 * This method searches for the most likely separator
	 * @param record
	 * @return
	 */
	public static String getMostLikelySeparator(Record record) {
		// Comma is the default, and a later separator wins only with strictly more fields.
		// Example: "a;b;c" gives comma 1, tab 1, semicolon 3, so semicolon wins. split drops
		// trailing empty fields, so "a,b," counts 2.
		String[] separatorList = {"comma     (,)", "semicolon (;)", "tab"};
		int index = 0;
		if (record != null) {
			String[] fields;
			int count = -1;
			fields = record.getLine().split(",");
			count = fields.length;
			fields = record.getLine().split("\\t");
			if (fields.length > count) {
				count = fields.length;
				index = 2;
			}
			fields = record.getLine().split(";");
			if (fields.length > count) {
				count = fields.length;
				index = 1;
			}
		}
		return separatorList[index];
	}

	/** 
	 * This method determines the name of the filename to be generated.
	 * 
	 * @param fOutputDir
	 * @param fileNameMappingAnswer
	 * @param fileRow
	 * @param rownr
	 * @return
	 */
	public static File getFileOut(File fOutputDir, FileNameMappingPopupVO fileNameMappingAnswer, FileRow fileRow, int rownr) {
		// The row number is padded to 7 digits, for example 42 gives "0000042"; larger numbers
		// print in full.
		DecimalFormat numberFormatter = new DecimalFormat("0000000");
		String filename = null;
		if (fileNameMappingAnswer.isUseColumn()) {
			int filenameColumnNr = fileNameMappingAnswer.getSelectedIndx();
			// selectedIndx must be a valid index into the popup's columnList.
			String columnName = fileNameMappingAnswer.getColumnList()[filenameColumnNr];
			filename = fileRow.getValueAsString(columnName);
		}
		else {
			filename = fileNameMappingAnswer.getFilePrefix();
		}
		if (fileNameMappingAnswer.isUseRowSuffix()) {
			filename = filename + "_" + numberFormatter.format(rownr);
		}
		// The check is case-sensitive, so "a.XML" becomes "a.XML.xml".
		if (!filename.endsWith(".xml")) {
			filename = filename + ".xml";
		}
		File fOut = new File(fOutputDir, filename);
		// A null output directory makes both the file and the base resolve against the working
		// directory.
		Path base = (fOutputDir != null ? fOutputDir : new File("")).toPath().toAbsolutePath().normalize();
		Path target = fOut.toPath().toAbsolutePath().normalize();
		// Rejects names that escape the output directory, such as "../x" becoming "../x.xml". It
		// also rejects names that resolve to the directory itself.
		if (!target.startsWith(base) || target.equals(base)) {
			throw new IllegalArgumentException("Output file name " + filename + " does not resolve to a file inside " + base);
		}
		return fOut;
	}	

}
