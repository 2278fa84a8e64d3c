/*
 * Converts one sheet of a spreadsheet workbook into a simple XML document in which each data row
 * becomes a row element holding one child element per header column. The constructor opens the
 * workbook and a formula evaluator that every later read shares. convertToXML drives the flow: a
 * dialog picks the sheet and the header and data rows, getExcelColumns reads the header cells and
 * guesses each column's type from the first data row, a second dialog lets the user confirm each
 * column's XML type, and rowToXml with getFormattedValue writes every non-empty row. The calendar
 * field is shared and set again before each date conversion.
 */
package com.ralravel.csvexcel.excel.processor;

import com.dd.gui.components.Frame;
import com.ralravel.csvexcel.common.xml.XMLWriter;
import com.ralravel.csvexcel.excel.data.ExcelColumn;
import com.ralravel.csvexcel.excel.data.ExcelXMLMapping;
import com.ralravel.csvexcel.excel.popup.SheetFinderPopup;
import com.ralravel.csvexcel.excel.popup.SheetFinderPopupVO;
import com.ralravel.csvexcel.excel.popup.TypeMappingPopup;
import com.ralravel.csvexcel.excel.popup.TypeMappingPopupVO;
import com.ralravel.csvexcel.excel.type.ExcelType;
import com.ralravel.csvexcel.excel.type.XMLType;
import com.ralravel.csvexcel.filefilter.ExcelFileFilter;
import com.ralravel.csvexcel.utils.FileChooser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JOptionPane;
import javax.xml.bind.DatatypeConverter;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class ExcelToXml {

	private static Logger log = Logger.getLogger(ExcelToXml.class);
	
	/**
	 * The true flag turns on the library's CSV emulation, and the default locale shapes how
	 * numbers and dates are shown as text.
	 */
	DataFormatter formatter = new DataFormatter(Locale.getDefault(), true);
	/**
	 * Shared by getNumericValue and getExcelType: each sets its time just before building an XML
	 * calendar, so the default time zone decides the offset that gets printed.
	 */
	GregorianCalendar gc = new GregorianCalendar(TimeZone.getDefault());
	FormulaEvaluator evaluator = null;
	Workbook workbook = null;
	InputStream in = null;
	

	/**
	 * Opens the file as a stream and delegates, so the same close() later releases that stream.
	 */
	public ExcelToXml(File file) throws InvalidFormatException, FileNotFoundException, IOException {
		this(new FileInputStream(file));
	}
	
	/**
	 * Closes only the input stream. A failure is logged and swallowed, so calling this twice or
	 * after a failed close does not throw.
	 */
	public void close(){
		if(in != null){
			try {
				in.close();
			} catch (IOException e) {
				 log.info("workbook inputstream could not be closed");
			}
		}
		
	}

	/**
	 * The stream is kept so close() can release it. If the workbook cannot be read, the stream is
	 * closed before the exception goes back to the caller.
	 */
	public ExcelToXml(InputStream in) throws InvalidFormatException, IOException {
		this.in = in;
		try {
			workbook = WorkbookFactory.create(in);
		} catch (Exception e) {
			close();
			throw e;
		}
		evaluator = workbook.getCreationHelper().createFormulaEvaluator();
		// Only the older binary-format evaluator gets this setting. For other formats the
		// evaluator is left as created.
		if (evaluator instanceof HSSFFormulaEvaluator) {
			//ignore external references in the workbook
			log.info("ignore external references in the workbook");
			((HSSFFormulaEvaluator) evaluator).setIgnoreMissingWorkbooks(true);
		}
	}
	
	
	/**
	 * Returns a zero-based sheet index. It falls back to 0 when the user cancels, because a
	 * cancelled dialog gives null.
	 */
	public  int getDataSheet(){
		int sheetNumber = 0;
		int numberOfSheets = workbook.getNumberOfSheets();
		Object[] possibilities = new Object[numberOfSheets];
		for(int i=0; i< numberOfSheets; i++){
			possibilities[i] = "" + i  + ": " + workbook.getSheetName(i);
		}
		String s = (String)JOptionPane.showInputDialog(null, "Select the data sheet",  "Datasheet selection", JOptionPane.PLAIN_MESSAGE, null, possibilities, possibilities[0]);
		// The label is the index, then a colon, then the name, so "2: Data" parses to 2.
		if(s!=null && s.length()>0){
			//the sheet index is the part before the ':' separator
			sheetNumber = Integer.parseInt(s.substring(0, s.indexOf(':')));
		}
		log.info("sheet choosen = " + sheetNumber);
		return sheetNumber;
	}
	
	
	/**
	 * Unlike getDataSheet, this labels sheets from 1. It hands the value object to a dialog and
	 * returns that same object, so callers read whatever sheet and row choices the dialog stored
	 * in it.
	 */
	public SheetFinderPopupVO getDataSheetInfo(){
		int numberOfSheets = workbook.getNumberOfSheets();
		String[] possibilities = new String[numberOfSheets];
		for(int i=0; i< numberOfSheets; i++){
			possibilities[i] = "" + (i+1)  + ": " + workbook.getSheetName(i);
		}
		
		SheetFinderPopupVO answer = new SheetFinderPopupVO() ;
		answer.setInfoText("Choose the data sheet that contains the data and supply the row \nwhich contain the column headings and the first data row.");
		answer.setSheetList(possibilities);
		// Defaults suggest the first row as headings and the second as the first data row, both
		// zero-based.
		answer.setHeaderRow(0);
		answer.setDataRow(1);
		answer.setExcelToXml(this);
		
		SheetFinderPopup popup = new SheetFinderPopup(Frame.getInstance(), "Choose data source", true, answer);
		popup.showDialog();
		
		return answer;
	}
	

	/**
	 * Returns the non-blank formatted texts of one row, left to right. Null and whitespace-only
	 * cells are skipped, so an array position need not match the column index. A missing row gives
	 * an empty array.
	 */
	public String[] getExcelRowValues(Integer sheetNr, Integer rownr){
		ArrayList<String> list = new ArrayList<String>();
		Sheet sheet = workbook.getSheetAt(sheetNr);
		Row columnRow = sheet.getRow(rownr);
		if(columnRow != null){
			// getLastCellNum is one past the last cell index, which is why the loop uses a strict
			// less-than.
			int lastColumn = columnRow.getLastCellNum();
			for(int col=0; col< lastColumn; col++){
				Cell cell = columnRow.getCell(col);
				if(cell != null){
					String value = formatter.formatCellValue(cell, evaluator);
					if(value.trim().length()>0){
						list.add(value);
					}
				}
			}
		}
		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * Keeps list order, so names[i] belongs to excelColumns.get(i).
	 */
	public static String[] getColumnNames(ArrayList<ExcelColumn> excelColumns){
		String[] names = new String[excelColumns.size()];
		int indx = 0;
		for(ExcelColumn column : excelColumns){
			names[indx] = column.getName();
			indx++;
		}
		return names;
	}
	
	/**
	 * Builds one column per header cell whose formatted text is not blank. The column keeps the
	 * cell's real column index, so gaps in the header row are skipped without shifting later
	 * columns.
	 */
	public ArrayList<ExcelColumn> getExcelColumns(Integer sheetNr, Integer headerRowNr, Integer dataRowNr) throws DatatypeConfigurationException{
		
		
		log.debug("default Timezone: " + TimeZone.getDefault().getID()); 
		log.debug("default Locale: " + Locale.getDefault());
		
		
		ArrayList<ExcelColumn> columnList = new ArrayList<ExcelColumn>();
		Sheet sheet = workbook.getSheetAt(sheetNr);
		
		Row columnRow = sheet.getRow(headerRowNr);
		Row dataRow = sheet.getRow(dataRowNr);
		if(columnRow != null){
			int lastColumn = columnRow.getLastCellNum();
			
			//determine the data type of all cells in the given range
			for(int col=0; col< lastColumn; col++){
				Cell cell = columnRow.getCell(col);
				
				if(cell != null){
					String value = formatter.formatCellValue(cell, evaluator);
					if(value.trim().length()>0){
						ExcelColumn excelColumn = new ExcelColumn();
						excelColumn.setSheetNr(sheetNr);
						excelColumn.setName(value);
						excelColumn.setIndex(cell.getColumnIndex());
						excelColumn.setHeaderRow(headerRowNr);
						excelColumn.setFirstDataRow(dataRowNr);
						
						// The type is set only when the data row exists. The data cell is read at
						// the same column as the header cell and may itself be null, which
						// getExcelType treats as text.
						if(dataRow != null){
							excelColumn.setExcelType(getExcelType(dataRow.getCell(col), sheet));
						}
						columnList.add(excelColumn);
					}
				}
			}
			
		}
		return columnList;
	}
	
	
	
	/**
	 * Returns the XML text, or null when the user does not confirm the mapping dialog. Both
	 * dialogs must finish before any rows are read.
	 */
	public String convertToXML() throws Exception{
		
		
		log.debug("default Timezone: " + TimeZone.getDefault().getID()); 
		log.debug("default Locale: " + Locale.getDefault());
		
		SheetFinderPopupVO answerSF = getDataSheetInfo();
		
		Integer sheetNr = answerSF.getSheetNumber();
		Integer headerRowNr = answerSF.getHeaderRow();
		Integer firstDataRowNr = answerSF.getDataRow() ;
	
		ArrayList<ExcelColumn> columnList = getExcelColumns(sheetNr, headerRowNr, firstDataRowNr);
		
		
		//create mapping of excel columns to xml type(default excel type = standard xml type)
		ArrayList<ExcelXMLMapping> mappingList = new ArrayList<ExcelXMLMapping>();
		for(ExcelColumn excelColumn : columnList){
			ExcelXMLMapping mapping = new ExcelXMLMapping();
			mapping.setExcelColumn(excelColumn);
			// Each column starts with the default XML type of its guessed spreadsheet type, which
			// the dialog can then change.
			mapping.setXmlType(excelColumn.getExcelType().getDefaultXMLType());
			mappingList.add(mapping);
		}
		
		
		//show mapping window, noting all mappings defined by the user
		TypeMappingPopupVO answer = new TypeMappingPopupVO();
		answer.setMappingList(mappingList);
		answer.setExcelToXml(this);
		answer.setInfoText("Excel text columns will exactly be copied as displayed in Excel. So if possible, format all cells within Excel as text to get the\n" +
				"most predictable results.\n\n" +
				"Boolean columns will be copied as either \"true\"or \"false\".\n\n" +
				"Numeric columns will be standard formatted with a decimal point and a a maximum scale of 11.\n" +
				"This means that maximal 11 digits will be displayed to the right of the decimal point.\nNegative numeric values be displayed with a minus sign to the left.\n\n" +
				"For date columns you have to choose the most appropriate format.\n" +
				"You can preview the value of the first data row in the exampe column.");
		
		TypeMappingPopup popup = new TypeMappingPopup(Frame.getInstance(), "Choose Column Format", true, answer);
		// The rows below are written with mappingList, the same list placed in the dialog's value
		// object.
		answer = (TypeMappingPopupVO)popup.showDialog();
		
		if(answer.isActionOk()){
			//convert all data to xml
			StringBuffer xml = new StringBuffer();
			XMLWriter.doDeclaration(xml, "UTF-8");
			XMLWriter.doLine(xml);
			xml.append("<table>");
		
			Row row = null;
			Sheet sheet = workbook.getSheetAt(sheetNr);
			
			// getLastRowNum is a zero-based index, so the loop includes it with less-or-equal.
			int lastRowNr = sheet.getLastRowNum();
			for(int i = firstDataRowNr; i<=lastRowNr; i++){
				
				// Rows that are absent or hold only blank cells produce no element. Row elements
				// are written at indent level 1, inside the table element.
				if((row = sheet.getRow(i)) != null && atLeastOneCellFilled(row)){
					xml.append(rowToXml(mappingList, row, 1, true));
				}
				
			}
			
			XMLWriter.doLine(xml);
			xml.append("</table>");
			return xml.toString();
		}
		return null;
		
	}
	
	/**
	 * The iterator visits only cells that exist in the row. A cell of blank type does not count,
	 * but a text cell holding an empty string does.
	 */
	public boolean atLeastOneCellFilled(Row row){
		Iterator<Cell> cellIterator = row.cellIterator();
		Cell cell = null;
		while(cellIterator.hasNext()){
			cell = cellIterator.next();
			if(cell.getCellType() != Cell.CELL_TYPE_BLANK){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * level sets the indent of the row tags, and each child goes one level deeper. The columns are
	 * taken from the mapping list, not from the row, so a missing cell still produces an element,
	 * with the type's XML form of an empty string.
	 */
	public  String rowToXml(ArrayList<ExcelXMLMapping> mappingList, Row row, int level, boolean doLineBreak) throws Exception{
		StringBuffer sb = new StringBuffer();
		
		if(doLineBreak){
			XMLWriter.doLineAndIndent(sb, level);
		}else{
			XMLWriter.doIndent(sb, level);
		}
		sb.append("<row>");

		for(ExcelXMLMapping excelXMLMapping : mappingList){
			ExcelColumn excelColumn = excelXMLMapping.getExcelColumn();
			Cell cell = row.getCell(excelColumn.getIndex());
			String value = getFormattedValue(cell, excelXMLMapping.getXmlType());
			
			XMLWriter.doLineAndIndent(sb, level+1);
			// The trimmed header text becomes the element name, and the XMLWriter helper builds
			// the element from it and the value.
			sb.append(XMLWriter.normalizeAndPrint(excelColumn.getName().trim(), value));
		}
		XMLWriter.doLineAndIndent(sb, level);
        sb.append("</row>");
		return sb.toString();
	}
	
	/**
	 * Numeric cells, and formulas whose cached result is numeric, go through getNumericValue so
	 * dates and decimals get fixed formats. Other formulas are formatted through the evaluator,
	 * and the remaining types by the formatter alone.
	 */
	public String getFormattedValue(Cell cell, XMLType xmlType)throws Exception {
		

		String value = "";
		if(cell!= null){
			switch (cell.getCellType()) {
	            case Cell.CELL_TYPE_FORMULA:
	            	switch(cell.getCachedFormulaResultType()){
	            		case Cell.CELL_TYPE_NUMERIC:
	            			value = getNumericValue(cell, xmlType);
	            			break;
	            		default:
	            			value = formatter.formatCellValue(cell, evaluator);

	            	}
	            	break;
	            case Cell.CELL_TYPE_NUMERIC:
	            	value = getNumericValue(cell, xmlType);
	            	break;
	            default:
	            	value = formatter.formatCellValue(cell);
	            	break;
			}
		}
		// Every value, including the empty string for a null cell, passes through the chosen
		// type's own conversion.
		return xmlType.toXml(value);
	}
		
	
	/**
	 * Date-formatted cells become XML calendar text cut down to the chosen type. Other numbers are
	 * printed with at most 11 decimals.
	 */
	private String getNumericValue(Cell cell, XMLType xmlType) throws DatatypeConfigurationException{
	
		String value = "";
		if (DateUtil.isCellDateFormatted(cell)) {
			
			
			// Works for plain numeric cells too, because evaluating a non-formula cell gives back
			// its own value.
			CellValue cValue = evaluator.evaluate(cell);
			double dv = cValue.getNumberValue();
			// Converts the spreadsheet day count into a Date using the default time zone, which
			// matches the zone of the shared calendar.
			Date date = DateUtil.getJavaDate(dv);
			gc.setTime(date);
			DatatypeFactory datatypeFactory = DatatypeFactory.newInstance();
			XMLGregorianCalendar xc = datatypeFactory.newXMLGregorianCalendar(gc);
			
			switch(xmlType){
		        case DATE_VAL:
		        	// The full text has the form yyyy-MM-ddTHH:mm:ss.SSS followed by the offset.
		        	// Characters 0 to 10 are the date, 0 to 19 run through the seconds, 0 to 23
		        	// run through the milliseconds, and from 23 onward is the offset.
		        	value = xc.toXMLFormat().substring(0, 10);
		        	break;
		        case DATE_TZ_VAL:
		        	// The date part is joined directly to the offset, skipping the time.
		        	value = xc.toXMLFormat().substring(0, 10) + xc.toXMLFormat().substring(23);
		        	break;
		        case DATETIME_VAL:
		        	value = xc.toXMLFormat().substring(0, 19);
		        	break;
		        case DATETIME_TZ_VAL:
		        	value = xc.toXMLFormat().substring(0, 19) + xc.toXMLFormat().substring(23);
		        	break;
		        case DATETIME_MS_VAL:
		        	value = xc.toXMLFormat().substring(0, 23);
		        	break;
		        case DATETIME_MS_TZ_VAL:
		        	value = xc.toXMLFormat();
		        	break;
		        	default:
		        		value = xc.toXMLFormat();
		        		break;
			}
		} else {
			    	
			// The second pattern gives negatives a leading minus. Each # allows a digit without
			// padding, so 2.0 prints as 2 and 3.5 as 3.5, and extra decimals are rounded away
			// after the eleventh place.
			DecimalFormat df = new DecimalFormat("#.###########;-#.###########");
			DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
			symbols.setDecimalSeparator('.');
			df.setDecimalFormatSymbols(symbols);
			
			// The separator is forced to a point whatever the default locale uses.
			value = df.format(cell.getNumericCellValue());	
		}
		
		
		return value;
	}
	
	/**
	 * Guesses a column type from a single data cell. A null cell, an error, or a formula with a
	 * text result falls through to text.
	 */
	private ExcelType getExcelType(Cell cell, Sheet sheet) throws DatatypeConfigurationException{
		//default value containig only text value
		if(cell != null){
			if(cell.getCellType() == Cell.CELL_TYPE_NUMERIC || (cell.getCellType() == Cell.CELL_TYPE_FORMULA && cell.getCachedFormulaResultType() == Cell.CELL_TYPE_NUMERIC)){
				if (DateUtil.isCellDateFormatted(cell)) {
					CellValue cValue = evaluator.evaluate(cell);
					double dv = cValue.getNumberValue();
					Date date = DateUtil.getJavaDate(dv);
					gc.setTime(date);
					DatatypeFactory datatypeFactory = DatatypeFactory.newInstance();
					XMLGregorianCalendar xc = datatypeFactory.newXMLGregorianCalendar(gc);
					log.info("== " + xc.toXMLFormat() + "===");

					// A date-formatted value with no time part counts as a date. For example, a
					// cell holding 1.5 days gives 12:00 and so counts as a date and time.
					if(xc.getHour()==0 && xc.getMinute()==0 && xc.getSecond()==0 && xc.getMillisecond()==0){
						return ExcelType.DATE_VALE;
					}
					else{
						return ExcelType.DATE_TIME_VAL;
					}

				} else {
					return ExcelType.NUMERIC_VAL;
				}
			}else if(cell.getCellType() == Cell.CELL_TYPE_BOOLEAN || (cell.getCellType() == Cell.CELL_TYPE_FORMULA && cell.getCachedFormulaResultType() == Cell.CELL_TYPE_BOOLEAN)){
				return ExcelType.BOOLEAN_VAL;
			}

		}
		
		return ExcelType.TEXT_VAL;
	}
	
	/**
	 * The row must exist in the sheet, because the row lookup's result is used without a null
	 * check.
	 */
	public Cell getCell(int sheetNr, int firstDataRow, int index){
		return workbook.getSheetAt(sheetNr).getRow(firstDataRow).getCell(index);
	}

	public Cell getCell(ExcelColumn excelColumn){
		return getCell(excelColumn.getSheetNr(), excelColumn.getFirstDataRow(), excelColumn.getIndex());
	}
	
	/**
	 * Prints time zone and locale diagnostics, then asks for a workbook file, converts it with the
	 * dialogs above and prints the resulting XML.
	 */
	public static void main(String[] args) throws Exception{
		
		TimeZone defaultTz = TimeZone.getDefault();
		System.out.println(TimeZone.getDefault().getID());
		
		TimeZone tz = TimeZone.getTimeZone("UTC");
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T' HH-mm-ssz");
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ssZ");
		
		Date time = Calendar.getInstance().getTime();
		System.out.println("yyyy-MM-ddTHH-mm-ssz " + format1.format(time));
		System.out.println("yyyy-MM-ddTHH-mm-ssZ " + format2.format(time));
        
        System.out.println("offset from GMT0 " + tz.getOffset(time.getTime()));
		
        Calendar calendar = Calendar.getInstance(defaultTz);
        calendar.setTime(time);
		String printDate = DatatypeConverter.printDateTime(calendar);
		System.out.println("for java 6 ,met millisec: " + printDate);
		
		GregorianCalendar gc = new GregorianCalendar(defaultTz);
		gc.setTime(time);

		DatatypeFactory datatypeFactory = DatatypeFactory.newInstance();
		XMLGregorianCalendar xc = datatypeFactory.newXMLGregorianCalendar(gc);
		
		String xmlFormat = xc.toXMLFormat();
		System.out.println("for java 6 ,met millisec: " + xmlFormat);
		
		System.out.println(new StringBuilder("offest from default").append(defaultTz.getOffset(time.getTime())));
		
		Locale defaultLocale = Locale.getDefault();
		System.out.println(defaultLocale);
		
		// Nothing is converted if the user cancels the file chooser.
		File fInput = FileChooser.chooseFile(Frame.getInstance(), "Choose the excel input file", new ExcelFileFilter(), null);
		if (fInput != null) {
				ExcelToXml excelToXml = new ExcelToXml(fInput);
				String xml = excelToXml.convertToXML();
				System.out.println(xml);
				excelToXml.close();
				System.out.println("workbook closed");
		}
		
	}

	public Workbook getWorkbook() {
		return workbook;
	}

	/**
	 * Replaces the workbook but keeps the evaluator created for the previous one.
	 */
	public void setWorkbook(Workbook workbook) {
		this.workbook = workbook;
	}

	
	
}
