package com.ralravel.csvexcel.csv.action;

import com.dd.gui.components.Frame;
import com.ralravel.csvexcel.common.io.CustomFileReader;
import com.ralravel.csvexcel.common.io.FileUtil;
import com.ralravel.csvexcel.common.xml.XMLTransformer;
import com.ralravel.csvexcel.common.xml.XMLWriter;
import com.ralravel.csvexcel.csv.io.CsvFileReader;
import com.ralravel.csvexcel.csv.io.CsvUtil;
import com.ralravel.csvexcel.filefilter.CsvFileFilter;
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

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

/*
 * 
 * Main action for converting a csv file to zero or more xml files. 
 *
 */
public class Csv2XmlTemplateAction extends AbstractAction
{
    private static Logger log = Logger.getLogger(Csv2XmlTemplateAction.class);
    String dummyXML = "<root></root>";
    /**
     * The template is kept in a field across invocations, so the chooser opens on the last
     * template used in this session.
     */
    File fTemplate = null;
        
    /*
     * Default constructor
     */
    public Csv2XmlTemplateAction()
    {
        super("CSV to XML using a template ", new ImageIcon(ResourceLoader.class.getResource("empty16.png")));
        putValue(Action.SHORT_DESCRIPTION, "Convert each record or group of records in a CSV file to a XML file");
    }

    /*
     * Action coupled to the user menu. actionPerformed is just a wrapper around the
     * real process method.
     */
    public void actionPerformed(ActionEvent event)
    {
        // The previous factory setting is saved because process() overrides it. The finally block
        // then restores it, or clears it if it was unset, so the Saxon choice does not outlive
        // this action.
        String factoryClass = System.getProperty("javax.xml.transform.TransformerFactory");
        try
        {
            process();
        }
        catch (Exception e)
        {
            log.error( "stacktrace", e);
            JOptionPane.showMessageDialog(Frame.getInstance(), e.toString(), "CSV to XML Failed", JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            //reset transformer factory
            if (factoryClass != null)
                System.setProperty("javax.xml.transform.TransformerFactory", factoryClass);
            else
                System.clearProperty("javax.xml.transform.TransformerFactory");
        }
    }

    /*
     * 
     * Does the real work.
     */
    public void process() throws Exception
    {
        //always use saxon transform
        System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
        
        //choose csv file!!
        File fLastSelected = null;

        
        //get your last selected file, only use it if it still exists
        String lastSelectedFileName = CsvExcelXMLPreferences.getInstance().getLastCsvInput();
        // A remembered CSV path is reused only if the file still exists. Otherwise the system
        // default document folder is used.
        if (lastSelectedFileName != null)
        {
            File fLast = new File(lastSelectedFileName);
            if (fLast.exists())
                fLastSelected = fLast;
        }
        
        //if no last file 
        if (fLastSelected == null)
        {
            fLastSelected = FileUtil.getSystemDefaultDocDir();
        }
        
        String pathInputFile = null;
        
        //ask user to choose a file
        File fCsv = FileChooser.chooseFile(Frame.getInstance(),"Open a file with delimiter (tab,comma,semicolon) separated values", new CsvFileFilter(), fLastSelected);
        if (fCsv == null)
            return;
        
        CsvExcelXMLPreferences.getInstance().setLastCsvInput(fCsv.getAbsolutePath());
        pathInputFile = fCsv.getAbsolutePath();
        
        // Only the first line is read, to guess the separator. This reader is closed before the
        // file is reopened with the chosen separator.
        CustomFileReader customFileReader =  new CustomFileReader(pathInputFile, null);
        //determine separator by looking at first line
        String line = customFileReader.readNext();
        customFileReader.close();    
        //which separator to use
        String separatorStr = Helper.getSeparator(Frame.getInstance(), CsvUtil.getMostLikelySeparator(line));
        if (separatorStr == null)
            return;
        
        //choose template file
        if (fTemplate == null)
        {
           //check last selected file
           String lastTemplate = CsvExcelXMLPreferences.getInstance().getLastTemplate();
            if (lastTemplate != null)
            {
                fTemplate = new File(lastTemplate);
            }
            else{
                // With no remembered template, the CSV file gives the chooser a starting point.
                fTemplate = fCsv;
            }
        }

        //let user select template, new start directory = last used template
        File fSelected = FileChooser.chooseFile(Frame.getInstance(), "Choose the template file", new TemplateFileFilter(), fTemplate);
        if (fSelected == null)
            return;
        fTemplate = fSelected;
        CsvExcelXMLPreferences.getInstance().setLastTemplate(fTemplate.getAbsolutePath());
        
        
        CsvFileReader csvFileReader = new CsvFileReader(pathInputFile, null, Helper.getSeparatorAsChar(separatorStr));
        try
        {
            // The first record is the header. Its values are the column names used for mapping,
            // file names and row XML.
            String[] columnList = csvFileReader.readNextValues();
            if (columnList != null)
            {
                for (int i=0;i<columnList.length;i++)
                    log.debug("gevonden kolom namen in csv file " +columnList[i]);
            }
         
            XMLTransformer aXMLTransformer = null;
            ParameterFinder parmFinder;
            String[] parameterList = null;
            // The template kind is decided only by the name suffix. Stylesheets get their declared
            // parameters filled in. Any other file is processed by the generic stylesheets under
            // xsl/, which resolve against the working directory.
            if (fTemplate.getName().endsWith("xsl") || fTemplate.getName().endsWith("xslt"))
            {
                //find out which parameters are necessary to do the xslt transformation
                parmFinder = new ParameterFinder(fTemplate);
                parameterList = parmFinder.getParameterNames();
                aXMLTransformer = new XMLTransformer(fTemplate);
            }
            else
            {
                //other templates: find the variables and substitute them with a generic stylesheet
                VariableFinder variableFinder = new VariableFinder("xsl/find_var.xsl", fTemplate.getAbsolutePath());
                parameterList = variableFinder.getVariableNames();
                aXMLTransformer = new XMLTransformer(new File("xsl/substitute_var.xsl"));
            }
        
             //get mapping between the parameters and columns of csv file
            ParameterMappingList parameterMappingList = new ParameterMappingList();

            // The mapping popup appears only when the template has parameters or variables.
            // Otherwise the mapping list stays empty.
            if (parameterList.length > 0)
            {
                ParameterMappingPopupVO answerMappingPopup = Helper.mapColumns(parameterList, columnList);
                if (answerMappingPopup.isActionCancel())
                    return;
                parameterMappingList = answerMappingPopup.getMappingList();
            }
        
            //get value of grouping parameter
            String groupOn = "None";

            // Grouping applies only to stylesheet templates. Other templates always produce one
            // file per record, with groupOn left at "None".
            if (fTemplate.getName().endsWith("xsl") || fTemplate.getName().endsWith("xslt"))
            {
                //let user choose column to break on
                 String sReturn = Grouper.getGrouping(Grouper.GROUPING_TYPES,columnList);
                 if (sReturn != null)
                     groupOn = sReturn;
            }
           log.debug("grouping: " +groupOn);
       
        
            //choose output directory
            String sOutputDir = CsvExcelXMLPreferences.getInstance().getLastOutputDir();
            // The output folder defaults to the CSV's folder. A remembered folder is used only if
            // it still exists and is a directory.
            File fOutputDir = fCsv.getParentFile();
            if (sOutputDir != null)
            {
              File fTemp = new File(sOutputDir);
              if (fTemp.exists() && fTemp.isDirectory())
                  fOutputDir = fTemp;
            }
        
            fOutputDir = FileChooser.getOutputDirectory(Frame.getInstance(),fOutputDir, "Choose output directory");
            if (fOutputDir == null)
                return;
            CsvExcelXMLPreferences.getInstance().setLastOutputDir(fOutputDir.getAbsolutePath());
        
            //let user choose file name based on columns in csv file
            FileNameMappingPopupVO fileNameMappingAnswer = Helper.getFileNameMapping(columnList, groupOn);
            if (fileNameMappingAnswer.isActionCancel())
                return;
        
            // i counts data records, starting at 1 after the header. It appears in log lines and
            // is passed when naming output files.
            int i = 0;
            FileRow oldFileRow = null;
            FileRow fileRow = null;
            File fileOut = null;
        
        
            StringBuilder xmlGroup = new StringBuilder();
            String [] values = null;
            while ((values = csvFileReader.readNextValues()) != null)
            {
              i++;
              // Records whose column count differs from the header are skipped but still counted.
              // They do not become oldFileRow.
              if (values.length != columnList.length)
              {
                  log.error("record "+i + " has been skipper because of invalid number of columns");
                  log.error("Check content the record to see if the content does contain use the separator");
                  log.error(csvFileReader.getLine());
                  continue;
              }
              fileRow = new FileRow(columnList, values);
          
              if (fTemplate.getName().endsWith("xsl") || fTemplate.getName().endsWith("xslt"))
              {
                  //xslt transformer
                  if (Grouper.isBreakingRow(fileRow, oldFileRow, i, groupOn) && oldFileRow != null){
                      Grouper.writeGroup(aXMLTransformer, xmlGroup, fileOut);
                  }
              
                  // A new group starts after the previous one is flushed. Its output file and
                  // stylesheet parameters come from the group's first row, and the parameters
                  // persist on the shared transformer.
                  if (Grouper.isBreakingRow(fileRow, oldFileRow, i, groupOn))
                  {
                      fileOut =  Helper.getFileOut(fOutputDir, fileNameMappingAnswer, fileRow, i);
                    for (int h = 0; h<parameterMappingList.getMappings().size();h++)
                    {
                      ParameterMapping mapping = parameterMappingList.getMappings().get(h);    
                      //set parameter, the value of the first row of the group is used
                      aXMLTransformer.getTransformer().setParameter(mapping.getParameterName(), values[mapping.getColumnNr()]);
                    }
                     
                    xmlGroup = new StringBuilder();
                    // Rows are appended to this buffer until the next break or the end of input.
                    xmlGroup.append("<table>");      
                  }
                   xmlGroup.append(fileRow.toXml());
              }else{
                  StringBuffer xml = new StringBuffer();
                  xml.append("<replacements>");
                    for (int h = 0; h<parameterMappingList.getMappings().size();h++)
                    {
                      ParameterMapping mapping = parameterMappingList.getMappings().get(h);    
                      xml.append("<entry key=\"");
                      xml.append(mapping.getParameterName());
                      xml.append("\">");
                      // Values are escaped as attribute values. Parameter names are appended
                      // unescaped.
                      xml.append(XMLWriter.getNormalizedValue(values[mapping.getColumnNr()], true));
                      xml.append("</entry>");
                    
                  }
                  xml.append("</replacements>");
              
                  // The replacements document is passed as a node-set parameter. The template file
                  // itself is the transformation source, so each record yields one output file.
                  aXMLTransformer.getTransformer().setParameter("replacements",Helper.getNodeSet(Helper.getDocument(xml.toString())));
              
                  StreamSource source = new StreamSource(fTemplate);
                  fileOut =  Helper.getFileOut(fOutputDir, fileNameMappingAnswer, fileRow, i);
                  Result result = new StreamResult(fileOut);
                  aXMLTransformer.transform(source, result);
              
              }
          
              oldFileRow = fileRow;
          
            } //end while
            // The last group has no following break, so it is written here.
            if (fTemplate.getName().endsWith("xsl") || fTemplate.getName().endsWith("xslt"))
                Grouper.writeGroup(aXMLTransformer, xmlGroup, fileOut);
        
            JOptionPane.showMessageDialog(Frame.getInstance(),"CSV to XML completed", "CSV to XML",JOptionPane.INFORMATION_MESSAGE);
        }
        finally
        {
            // The reader is closed on every path, including the early returns when the user
            // cancels.
            csvFileReader.close();
        }
    } //end method
    
    
  }
