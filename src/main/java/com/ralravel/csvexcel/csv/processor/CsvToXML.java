/*
 * Converts a CSV file into one XML string in memory. A first reader takes only the first line to
 * guess the separator, and Helper turns that guess into the separator to use. A second reader then
 * parses the whole file with it: the first record gives the column names, and each later record
 * becomes a row element with one child per column inside a table root. A null separator ends the
 * call with an empty string, and no XML is built.
 */
package com.ralravel.csvexcel.csv.processor;

import com.dd.gui.components.Frame;
import com.ralravel.csvexcel.common.io.CustomFileReader;
import com.ralravel.csvexcel.common.xml.XMLWriter;
import com.ralravel.csvexcel.csv.io.CsvFileReader;
import com.ralravel.csvexcel.csv.io.CsvUtil;
import com.ralravel.csvexcel.utils.Helper;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * This class converts a .csv file to XML. It expects column names
 * on the first line of the file and uses the StringBuffer method
 *
 */
public class CsvToXML
{
   private static Logger	 log                     = Logger
         .getLogger(CsvToXML.class);
   /**
    * File to convert, read twice by getXML: once to guess the separator and once in full.
    */
   private File fCsv;
   
   public CsvToXML(File fCsv)
   {
      this.fCsv=fCsv;
   }
  
   
   /**
    * method that returns an XML representation of the input CSV as a String.
    * 
    * @return a String that contains the input contents as XML.
    */
   public String getXML() throws Exception
   {
      String pathInputFile=fCsv.getAbsolutePath();
      

      
      // This first reader serves only to sample the first line, and it is closed before the real
      // parse starts.
      CustomFileReader customFileReader = new CustomFileReader(pathInputFile,null);
      String line=customFileReader.readNext();
      String likely=CsvUtil.getMostLikelySeparator(line);
      customFileReader.close();
      
      String separatorStr=Helper.getSeparator(Frame.getInstance(),likely);
      // A null separator ends the call with "" rather than null, so callers get an empty result.
      if(separatorStr==null)
      {
         return "";
      }
      
      CsvFileReader csvFileReader = new CsvFileReader(pathInputFile,null,Helper.getSeparatorAsChar(separatorStr));
      try
      {
         String[] columnList = csvFileReader.readNextValues();

         if (columnList != null)
         {
            for (int i = 0; i < columnList.length; i++)
            {
               log.debug("gevonden kolom namen in csv file " + columnList[i]);
            }
         }

         StringBuffer xml = new StringBuffer();
      
         XMLWriter.doDeclaration(xml, "UTF-8");
         XMLWriter.doLine(xml);
         xml.append("<table>");
         String [] values=null;
      
         while((values = csvFileReader.readNextValues()) != null)
         {
            XMLWriter.doLineAndIndent(xml, 1);
            xml.append("<row>");
            int colnr=0;
            // The values are matched to the columns by position. colnr advances only while a value
            // exists, so a short record gets empty text, and values past the last column are
            // dropped: columns a,b,c with record "1,2" give a=1, b=2, c="".
            for(String colname : columnList)
            {
               XMLWriter.doLineAndIndent(xml, 2);
                xml.append(XMLWriter.normalizeAndPrint(colname, colnr < values.length ? values[colnr++] : ""));
            }
            xml.append("</row>");
         }
         XMLWriter.doLine(xml);

      
         xml.append("</table>");

         return xml.toString();
      }
      finally
      {
         // The reader is closed even when parsing or writing throws.
         csvFileReader.close();
      }
   }
   
}
