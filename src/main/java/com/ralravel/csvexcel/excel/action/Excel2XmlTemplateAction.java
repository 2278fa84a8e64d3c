package com.ralravel.csvexcel.excel.action;

import com.dd.gui.components.Frame;
import com.ralravel.csvexcel.common.io.FileUtil;
import com.ralravel.csvexcel.common.xml.XMLTransformer;
import com.ralravel.csvexcel.common.xml.XMLWriter;
import com.ralravel.csvexcel.excel.data.ExcelColumn;
import com.ralravel.csvexcel.excel.data.ExcelXMLMapping;
import com.ralravel.csvexcel.excel.popup.SheetFinderPopupVO;
import com.ralravel.csvexcel.excel.popup.TypeMappingPopup;
import com.ralravel.csvexcel.excel.popup.TypeMappingPopupVO;
import com.ralravel.csvexcel.excel.processor.ExcelToXml;
import com.ralravel.csvexcel.filefilter.ExcelFileFilter;
import com.ralravel.csvexcel.filefilter.TemplateFileFilter;
import com.ralravel.csvexcel.grouping.Grouper;
import com.ralravel.csvexcel.gui.popup.FileNameMappingPopupVO;
import com.ralravel.csvexcel.gui.popup.ParameterMappingPopupVO;
import com.ralravel.csvexcel.mapping.ParameterMapping;
import com.ralravel.csvexcel.mapping.ParameterMappingList;
import com.ralravel.csvexcel.prefs.CsvExcelXMLPreferences;
import com.ralravel.csvexcel.resources.ResourceLoader;
import com.ralravel.csvexcel.row.FileRow;
import com.ralravel.csvexcel.utils.FileChooser;
import com.ralravel.csvexcel.utils.Helper;
import com.ralravel.csvexcel.utils.ParameterFinder;
import com.ralravel.csvexcel.utils.VariableFinder;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Swing action that turns each Excel data row, or each group of rows, into its own output file by
 * applying a chosen template. The user is led through input file, sheet and header row, column
 * types, template, parameter mapping, grouping, output directory and file naming. Cancelling any
 * step ends the action without output.
 */
public class Excel2XmlTemplateAction extends AbstractAction
{
   private static final long  serialVersionUID = 1L;

   private static Logger      log              = Logger
         .getLogger(Excel2XmlTemplateAction.class);

   String                     dummyXML         = "<root></root>";

   File                       fTemplate        = null;

   public Excel2XmlTemplateAction()
   {
      super("Excel to XML using a template", new ImageIcon(
            ResourceLoader.class.getResource("empty16.png")));
      putValue(SHORT_DESCRIPTION,
            "Convert each record or group of records in an Excel file to a XML file");
   }

   public void actionPerformed(ActionEvent event)
   {
      // The current factory setting is saved because process() overrides it with Saxon. The
      // finally block restores it, or clears it if none was set, so other code in the same JVM
      // gets its previous factory back.
      String transformerFactory = System
            .getProperty("javax.xml.transform.TransformerFactory");

      try
      {
         process();
      }
      catch (Exception e)
      {
         log.error("stacktrace", e);
         javax.swing.JOptionPane.showMessageDialog(Frame.getInstance(), e
               .toString(), "Excel to XML Failed",
               javax.swing.JOptionPane.ERROR_MESSAGE);
      }
      finally
      {
         // and set back the original transformerfactory
         if (transformerFactory != null)
         {
            System.setProperty("javax.xml.transform.TransformerFactory",
                  transformerFactory);
         }
         else
         {
            System.clearProperty("javax.xml.transform.TransformerFactory");
         }
      }

   }

   public void process() throws Exception
   {
      ExcelToXml excelToXml = null;
      try
      {
         // Must be set before any transformer is created here, since JAXP reads this system
         // property when a TransformerFactory is instantiated.
         System.setProperty("javax.xml.transform.TransformerFactory",
               "net.sf.saxon.TransformerFactoryImpl");

         // choose the input file
         File fInput = null;

         File fLastSelected = null;

         String lastSelectedFileName = CsvExcelXMLPreferences.getInstance()
               .getLastExcelInput();

         if (lastSelectedFileName != null)
         {
            File fLast = new File(lastSelectedFileName);
            if (fLast.exists())
            {
               fLastSelected = fLast;
            }
         }

         if (fLastSelected == null)
         {
            fLastSelected = FileUtil.getSystemDefaultDocDir();
         }
         fInput = FileChooser.chooseFile(Frame.getInstance(),
               "Choose the excel input file", new ExcelFileFilter(),
               fLastSelected);

         if (fInput == null)
         {
            return;
         }
         CsvExcelXMLPreferences.getInstance().setLastExcelInput(
               fInput.getAbsolutePath());

         // init
         excelToXml = new ExcelToXml(fInput);

         // get sheet and row with columns
         SheetFinderPopupVO answerSF = excelToXml.getDataSheetInfo();
         Integer sheetNr = answerSF.getSheetNumber();
         Integer headerRowNr = answerSF.getHeaderRow();
         Integer firstDataRowNr = answerSF.getDataRow();

         // and create a columnlist from it
         ArrayList<ExcelColumn> columnList = excelToXml.getExcelColumns(
               sheetNr, headerRowNr, firstDataRowNr);

         // start defining a list or mappings for the type
         ArrayList<ExcelXMLMapping> mappingList = new ArrayList<ExcelXMLMapping>();
         for (ExcelColumn excelColumn : columnList)
         {
            ExcelXMLMapping excelXMLMapping = new ExcelXMLMapping();
            excelXMLMapping.setExcelColumn(excelColumn);

            // get the default type
            excelXMLMapping.setXmlType(excelColumn.getExcelType()
                  .getDefaultXMLType());
            mappingList.add(excelXMLMapping);
         }

         // and start answers holding this information
         TypeMappingPopupVO answer = new TypeMappingPopupVO();
         answer.setMappingList(mappingList);
         answer.setExcelToXml(excelToXml);
         answer
               .setInfoText("Excel text columns will exactly be copied as displayed in Excel. So if possible, format all cells within Excel as text to get the\n"
                     + "most predictable results.\n"
                     + "\n"
                     + "Boolean columns will be copied as either \"true\"or \"false\".\n"
                     + "\n"
                     + "Numeric columns will be standard formatted with a decimal point and a a maximum scale of 11.\n"
                     + "This means that maximal 11 digits will be displayed to the right of the decimal point.\n"
                     + "Negative numeric values be displayed with a minus sign to the left.\n"
                     + "\n"
                     + "For date columns you have to choose the most appropriate format.\n"
                     + "You can preview the value of the first data row in the exampe column.");

         TypeMappingPopup popup = new TypeMappingPopup(null,
               "Choose Column Format", true, answer);
         answer = (TypeMappingPopupVO) popup.showDialog();

         // check if cancelled
         if (!answer.isActionOk())
         {
            return;
         }
         // fTemplate is an instance field, so a template chosen earlier in this session wins over
         // the stored preference. With neither, the chooser starts at the input file.
         if (fTemplate == null)
         {
            String lastTemplate = CsvExcelXMLPreferences.getInstance()
                  .getLastTemplate();
            if (lastTemplate != null)
            {
               fTemplate = new File(lastTemplate);
            }
            else
            {
               fTemplate = fInput;
            }
         }

         // let the user select a template and set as default
         File fSelected = FileChooser.chooseFile(Frame.getInstance(),
               "Choose the template file", new TemplateFileFilter(), fTemplate);
         if (fSelected == null)
         {
            return;
         }
         fTemplate = fSelected;
         CsvExcelXMLPreferences.getInstance().setLastTemplate(
               fTemplate.getAbsolutePath());

         XMLTransformer aXMLTransformer = null;

         // find out if xsl is a real xsl or only parameters in a text file
         // if the name of the file ends with xsl or xslt we assume its an xsl
         // file
         // create a dummy transformer to obtain a list of parameters
         String[] parameterList = null;
         // The template kind is decided only by the file name suffix, case-sensitively. Names
         // ending in xsl or xslt are stylesheets whose parameters are set directly; any other file
         // is a text template whose variables are substituted through xsl/substitute_var.xsl.
         if (fTemplate.getName().endsWith("xsl")
               || fTemplate.getName().endsWith("xslt"))
         {
            ParameterFinder parmFinder = new ParameterFinder(fTemplate);
            parameterList = parmFinder.getParameterNames();
            aXMLTransformer = new XMLTransformer(fTemplate);
         }
         else
         {
            // convert variables to parameters
            VariableFinder variableFinder = new VariableFinder(
                  "xsl/find_var.xsl", fTemplate.getAbsolutePath());
            parameterList = variableFinder.getVariableNames();

            aXMLTransformer = new XMLTransformer(new File(
                  "xsl/substitute_var.xsl"));
         }

         ParameterMappingList parameterMappingList = new ParameterMappingList();
         // create a popup letting the user choose mappings
         // only if the template has parameters to map
         if (parameterList.length > 0)
         {
            ParameterMappingPopupVO answerMappingPopup = Helper.mapColumns(
                  parameterList, ExcelToXml.getColumnNames(columnList));
            if (answerMappingPopup.isActionCancel())
            {
               return;
            }

            parameterMappingList = answerMappingPopup.getMappingList();
         }

         // create a popup letting the user choose the grouping column if it's
         // an xsl template
         String groupOn = "None";
         // Grouping applies only to stylesheet templates; for a text template groupOn stays
         // "None".
         if (fTemplate.getName().endsWith("xsl")
               || fTemplate.getName().endsWith("xslt"))
         {
            String sReturn = Grouper.getGrouping(Grouper.GROUPING_TYPES,
                  ExcelToXml.getColumnNames(columnList));

            if (sReturn != null)
            {
               groupOn = sReturn;
            }

         }
         log.debug("grouping: " + groupOn);

         // get the output directory where we put the generated xml files
         String sOutputDir = CsvExcelXMLPreferences.getInstance()
               .getLastOutputDir();
         // Defaults to the input file's folder unless the stored output directory still exists as
         // a directory.
         File fOutputDir = fInput.getParentFile();
         if (sOutputDir != null)
         {
            File fTemp = new File(sOutputDir);
            if (fTemp.exists() && fTemp.isDirectory())
            {
               fOutputDir = fTemp;
            }
         }

         fOutputDir = FileChooser.getOutputDirectory(Frame.getInstance(),
               fOutputDir, "Choose output directory");

         if (fOutputDir == null)
         {
            return;
         }
         CsvExcelXMLPreferences.getInstance().setLastOutputDir(
               fOutputDir.getAbsolutePath());

         // get the filename mapping from the user
         FileNameMappingPopupVO fileNameMappingAnswer = Helper
               .getFileNameMapping(ExcelToXml.getColumnNames(columnList),
                     groupOn);
         if (fileNameMappingAnswer.isActionCancel())
         {
            return;
         }

         // now load the excel, consider the parms
         // and apply the selected template

         FileRow oldFileRow = null;

         FileRow fileRow = null;
         File fileOut = null;
         // per file out this variable collects all the rows in an xml structure
         StringBuilder xmlGroup = new StringBuilder();
         // for writing groups files
         Row row = null;
         Sheet sheet = null;
         Cell cell = null;
         int lastRowNr = 0;
         int rowindx = firstDataRowNr;
         sheet = excelToXml.getWorkbook().getSheetAt(sheetNr);
         // getLastRowNum is the zero-based index of the last row, so the loop bound is inclusive.
         lastRowNr = sheet.getLastRowNum();

         // row number starts 1 for doing sub groups within a file
         int i = 0;

         while (rowindx <= lastRowNr)
         {
            // keep track of real row number
            i++;

            // get the next row
            row = sheet.getRow(rowindx++);

            // Missing rows and rows without any filled cell are skipped and never become
            // oldFileRow, so they neither start nor end a group.
            if (row == null || excelToXml.atLeastOneCellFilled(row) == false)
            {
               continue;
            }
            // values follows columnList order, the same order whose names went to
            // Helper.mapColumns, so parameter column numbers index straight into it.
            String[] values = new String[mappingList.size()];
            String[] colnames = new String[mappingList.size()];

            // get all values from this row acc to the mapping
            // pick the values from the row accordingly
            for (int j = 0; j < mappingList.size(); j++)
            {
               ExcelXMLMapping excelXMLMapping = mappingList.get(j);

               ExcelColumn excelColumn = excelXMLMapping.getExcelColumn();

               // pick the cell
               cell = row.getCell(excelColumn.getIndex());
               values[j] = excelToXml.getFormattedValue(cell, excelXMLMapping
                     .getXmlType());
               colnames[j] = excelColumn.getName();

            }

            // build FileRow
            fileRow = new FileRow(colnames, values);

            // apply the template
            // in case its not an xsl, just replace all parameters with a value
            // in the document
            if (fTemplate.getName().endsWith("xsl")
                  || fTemplate.getName().endsWith("xslt"))
            {
               // ah, we have an xsl with a bunch of parameters
               // assume we can deal with groups of records
               // if the break-row for the mappingcolumnname is true
               // and we are in the secondth recordgroup of firstt record
               // we group together all the xml in xmlGroup
               // and write it to the previous file

               if (Grouper.isBreakingRow(fileRow, oldFileRow, i, groupOn)
                     && oldFileRow != null)
               {
                  Grouper.writeGroup(aXMLTransformer, xmlGroup, fileOut);
               }

               // Parameters and the output file are taken from the first row of each group only;
               // later rows of the group just add their XML.
               if (Grouper.isBreakingRow(fileRow, oldFileRow, i, groupOn))
               {
                  // set the parameters and create a new file
                  fileOut = Helper.getFileOut(fOutputDir, fileNameMappingAnswer,
                        fileRow, i);

                  // for each parameter, set the correct column value
                  for (int h = 0; h < parameterMappingList.getMappings().size(); h++)
                  {
                     ParameterMapping parameterMapping = parameterMappingList
                           .getMappings().get(h);
                     aXMLTransformer.getTransformer().setParameter(
                           parameterMapping.getParameterName(),
                           values[parameterMapping.getColumnNr()]);
                  }

                  xmlGroup = new StringBuilder();
                  xmlGroup.append("<table>");
               }

               // add row to the rowgroup
               xmlGroup.append(fileRow.toXml());
            }
            else
            {

               // we have a txt file, so it's a file containting varables
               // iterate over each parameter of the template, get its value
               // from
               // the current row
               // create a new outputfile
               // write it using the template
               // and that's it

               StringBuffer xml = new StringBuffer();

               // add the measures as parms
               xml.append("<replacements>");

               for (int h = 0; h < parameterMappingList.getMappings().size(); h++)
               {
                  ParameterMapping parameterMapping = parameterMappingList
                        .getMappings().get(h);
                  xml.append("<entry key=\"");
                  xml.append(parameterMapping.getParameterName());
                  xml.append("\">");

                  xml.append(XMLWriter.getNormalizedValue(
                        values[parameterMapping.getColumnNr()], true));

                  xml.append("</entry>");
               }

               xml.append("</replacements>");

               // The entries go in as a node set parameter, and the template file itself is
               // transformed as the source, so each row gets its own output file.
               aXMLTransformer.getTransformer().setParameter(
                     "replacements",
                     Helper.getNodeSet(Helper.getDocument(xml.toString())));

               StreamSource source = new StreamSource(fTemplate);
               fileOut = Helper.getFileOut(fOutputDir, fileNameMappingAnswer,
                     fileRow, i);
               Result result = new StreamResult(fileOut);

               aXMLTransformer.transform(source, result);

            }

            // keep history
            oldFileRow = fileRow;

         }

         // also write the last one
         if (fTemplate.getName().endsWith("xsl")
               || fTemplate.getName().endsWith("xslt"))
         {
            // Flushes the final group, which no break row follows. This also runs when no row was
            // read, with fileOut still null and xmlGroup empty.
            Grouper.writeGroup(aXMLTransformer, xmlGroup, fileOut);
         }

         JOptionPane.showMessageDialog(Frame.getInstance(),
               "Excel to XML completed", "Excel to XML",
               JOptionPane.INFORMATION_MESSAGE);

      }
      finally
      {
         // Closes the workbook on every exit path, including the early returns on cancel.
         if (excelToXml != null)
         {
            excelToXml.close();
         }
      }

   }

}
