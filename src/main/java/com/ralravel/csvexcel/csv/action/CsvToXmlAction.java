/*
 * Menu action that asks for a file of separated values, converts it to XML with CsvToXML and opens
 * the result in the editor's "xml" content handler. The chooser starts at the last input file kept
 * in the preferences. It saves each new choice back to them. Any failure is logged and shown in an
 * error dialog.
 */
package com.ralravel.csvexcel.csv.action;

import com.dd.gui.components.Frame;
import com.dd.handler.ContentHandler;
import com.dd.handler.PlugInManager;
import com.dd.sources.Source;
import com.ralravel.csvexcel.common.io.FileUtil;
import com.ralravel.csvexcel.csv.processor.CsvToXML;
import com.ralravel.csvexcel.filefilter.CsvFileFilter;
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

public class CsvToXmlAction extends AbstractAction
{

   static Logger log = Logger.getLogger(CsvToXmlAction.class);
   JFrame frame=null;
   
   public CsvToXmlAction(JFrame frame)
      {
         super("CSV to XML");
         this.frame=frame;
         putValue(SHORT_DESCRIPTION, "Convert a csv file to XML");
         // The icon is looked up next to the ResourceLoader class; if it is not found, the action
         // simply has no icon.
         URL url=ResourceLoader.class.getResource("csv.gif");
         if(url!=null)
         {
            putValue(Action.SMALL_ICON, new ImageIcon(url));
         }
      }

      public void actionPerformed(ActionEvent arg0)
      {
         try
         {
            File fLastSelected=null;
            // The start location is the last input if that file still exists; otherwise, for
            // example if it was deleted, it is the system's default documents folder.
            String lastSelectedFileName=CsvExcelXMLPreferences.getInstance().getLastCsvInput();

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
            File fInput=FileChooser.chooseFile(Frame.getInstance(), "Open a file with delimiter (tab,comma,semicolon) separated values", new CsvFileFilter(),fLastSelected);
            
            // A null result means the user cancelled, so the preferences are left unchanged.
            if(fInput==null)
            {
               return;
            }
            // The choice is saved before converting, so a file that fails to convert is still
            // offered next time.
            CsvExcelXMLPreferences.getInstance().setLastCsvInput(fInput.getAbsolutePath());

            ContentHandler contentHandler = PlugInManager.getInstance().getContentHandler("xml");
            // If no handler is registered for "xml", the file is chosen and remembered, but
            // nothing opens and no message appears.
            if (contentHandler != null)
            {
               Source source = contentHandler.getSource();
               // The new source is named after the input file, for example "data.csv".
               source.setName(fInput.getName());
               source.setContents(new CsvToXML(fInput).getXML());
               contentHandler.open(source);
            }
         }
         catch(Exception e)
         {
            // This catches failures from choosing, converting and opening alike; the dialog shows
            // the exception's toString.
            log.error("CSV to XML conversion failed",e);
            javax.swing.JOptionPane.showMessageDialog(Frame.getInstance(),
                  e.toString(),
                  "CSV to XML conversion failed",
                  javax.swing.JOptionPane.ERROR_MESSAGE);
         }
      }
}
