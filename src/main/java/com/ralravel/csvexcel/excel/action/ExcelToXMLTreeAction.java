/*
 * Swing action tied to one Excel file, given when the action is built. On trigger it asks the
 * plug-in manager for the "xml" content handler. It names the handler's source after the file plus
 * ".to.xml", converts the file with ExcelToXml and opens the result in that handler. With no "xml"
 * handler the action does nothing. A conversion error is logged and shown in an error dialog, and
 * the converter is closed in every case once it has been built.
 */
package com.ralravel.csvexcel.excel.action;

import com.dd.gui.components.Frame;
import com.dd.handler.ContentHandler;
import com.dd.handler.PlugInManager;
import com.dd.sources.Source;
import com.ralravel.csvexcel.excel.processor.ExcelToXml;
import com.ralravel.csvexcel.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * this action goes from excel file to an XML representation on the screen
 * 
 */
public class ExcelToXMLTreeAction extends AbstractAction
{
   static Logger	log	= Logger.getLogger(ExcelToXMLTreeAction.class);

   JFrame		  frame	= null;

   File			   file	= null;

   public ExcelToXMLTreeAction(JFrame frame, File f)
   {
      super("Excel to XML");
      this.frame = frame;
      file = f;
      putValue(SHORT_DESCRIPTION, "Convert an Excel file to XML");
      // The icon is optional: if the resource is missing, the action shows only its text.
      URL url = ResourceLoader.class.getResource("excel.png");
      if (url != null)
      {
         putValue(Action.SMALL_ICON, new ImageIcon(url));
      }
   }

   public void actionPerformed(ActionEvent arg0)
   {
      PlugInManager contentManager = PlugInManager.getInstance();

      ContentHandler contentHandler = contentManager.getContentHandler("xml");
      if (contentHandler != null)
      {
         Source source = contentHandler.getSource();
         // The name is set before conversion, so it is already on the source even when conversion
         // fails and nothing is opened.
         source.setName(file.getName() + ".to.xml");

         ExcelToXml excelToXml = null;
         try
         {
            excelToXml = new ExcelToXml(file);
            String xml = excelToXml.convertToXML();
            // A null result leaves the handler unopened and shows no message.
            if (xml != null)
            {
               source.setContents(xml);
               contentHandler.open(source);
            }
         }
         catch (Exception e)
         {
            log.error("EXCEL to XML conversion failed", e);
            javax.swing.JOptionPane.showMessageDialog(Frame.getInstance(), e
                  .toString(), "Excel to XML conversion failed",
                  javax.swing.JOptionPane.ERROR_MESSAGE);
         }
         finally
         {
            // The converter is null when its constructor threw, so only a built converter is
            // closed.
            if (excelToXml != null)
            {
               excelToXml.close();
            }
         }
      }
   }
}
