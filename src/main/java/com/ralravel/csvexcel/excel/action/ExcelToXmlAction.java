/*
 * Swing action that lets the user pick an Excel file and shows it as XML. The file chooser starts
 * at the last input remembered in the preferences if that file still exists, and otherwise at the
 * system's default document directory. After a pick, the path is saved before conversion, so later
 * runs start there even if conversion fails. The file is converted with ExcelToXml and opened in
 * the "xml" content handler under the file's own name. Any exception, from the chooser, the
 * preferences or the conversion, is logged and shown in one error dialog.
 */
package com.ralravel.csvexcel.excel.action;

import com.dd.gui.components.Frame;
import com.dd.handler.ContentHandler;
import com.dd.handler.PlugInManager;
import com.dd.sources.Source;
import com.ralravel.csvexcel.common.io.FileUtil;
import com.ralravel.csvexcel.excel.processor.ExcelToXml;
import com.ralravel.csvexcel.filefilter.ExcelFileFilter;
import com.ralravel.csvexcel.prefs.CsvExcelXMLPreferences;
import com.ralravel.csvexcel.resources.ResourceLoader;
import com.ralravel.csvexcel.utils.FileChooser;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class ExcelToXmlAction extends AbstractAction
{

   static Logger log = Logger.getLogger(ExcelToXmlAction.class);
   JFrame frame=null;
   
   public ExcelToXmlAction(JFrame frame)
      {
         super("Excel to XML");
         this.frame=frame;
         putValue(SHORT_DESCRIPTION, "Convert an MS Excel file to XML");
         URL url=ResourceLoader.class.getResource("excel.png");
         if(url!=null)
         {
            putValue(Action.SMALL_ICON, new ImageIcon(url));
         }
      }

      public void actionPerformed(ActionEvent arg0)
      {
         try
         {
            File fInput=null;

            
            File fLastSelected=null;
            String lastSelectedFileName=CsvExcelXMLPreferences.getInstance().getLastExcelInput();

            // A stored path whose file no longer exists is ignored, and the chooser falls back to
            // the default directory.
            if(lastSelectedFileName!=null)
            {
               File fLast = new File(lastSelectedFileName);
               if(fLast.exists())
               {
                  fLastSelected=fLast;
               }
            }
            

            if(fLastSelected==null)
            {
               fLastSelected=FileUtil.getSystemDefaultDocDir();
            }
            fInput=FileChooser.chooseFile(Frame.getInstance(), "Choose the excel input file", new ExcelFileFilter(),fLastSelected);
            
            // Cancelling the chooser returns here, so the stored preference stays unchanged.
            if(fInput==null)
            {
               return;
            }
            CsvExcelXMLPreferences.getInstance().setLastExcelInput(fInput.getAbsolutePath());
            
         if (fInput != null)
         {
            PlugInManager contentManager = PlugInManager.getInstance();
            
            // With no "xml" handler the chosen path is still stored, but nothing is converted and
            // no message is shown.
            ContentHandler contentHandler = contentManager.getContentHandler("xml");
            if (contentHandler != null)
            {
               Source source = contentHandler.getSource();
               // The name is the plain input file name, without the ".to.xml" suffix that the
               // file-bound tree action adds.
               source.setName(fInput.getName());

               ExcelToXml excelToXml = null;
               // This inner try has no catch: a conversion error first closes the converter, then
               // reaches the outer catch for logging and the dialog.
               try
               {
                  excelToXml = new ExcelToXml(fInput);
                  String xml=excelToXml.convertToXML();
                  if(xml!=null)
                  {
                     source.setContents(xml);
                     contentHandler.open(source);
                  }
               }
               finally
               {
                  if(excelToXml!=null)
                  {
                     excelToXml.close();
                  }
               }
            }
         }
         }
         catch(Exception e)
         {
            log.error("EXCEL to XML conversion failed",e);
            javax.swing.JOptionPane.showMessageDialog(Frame.getInstance(),
                  e.toString(),
                  "EXCEL to XML conversion failed",
                  javax.swing.JOptionPane.ERROR_MESSAGE);
         }
      }
}
