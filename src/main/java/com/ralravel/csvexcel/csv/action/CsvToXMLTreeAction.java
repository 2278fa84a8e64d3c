/*
 * Builds a Swing action that turns a fixed CSV file into XML text and opens the result in whatever
 * content handler is registered for "xml". The file is given at construction, and each trigger
 * creates a new converter for it. Conversion or open failures are logged and shown in an error
 * dialog.
 */
package com.ralravel.csvexcel.csv.action;

import com.dd.gui.components.Frame;
import com.dd.handler.ContentHandler;
import com.dd.handler.PlugInManager;
import com.dd.sources.Source;
import com.ralravel.csvexcel.csv.processor.CsvToXML;
import com.ralravel.csvexcel.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Action for converting a csv file to XML and opening it in the xml content handler.
 *
 */
public class CsvToXMLTreeAction extends AbstractAction
{
    static Logger log = Logger.getLogger(CsvToXMLTreeAction.class);
    JFrame frame = null;
    File file =null;

    /**
     * Construct the action.
     * 
     * @param frame
     * @param f
     */
    public CsvToXMLTreeAction(JFrame frame, File f)
    {
        super("CSV to XML");
        this.frame = frame;
        this.file = f;
        putValue(Action.SHORT_DESCRIPTION, "Convert a csv file to XML");
        // The icon is optional, so a missing resource leaves a text-only action.
        URL url = ResourceLoader.class.getResource("csv.gif");
        if(url!=null)
            putValue(Action.SMALL_ICON, new ImageIcon(url));
    }

    public void actionPerformed(ActionEvent event)
    {
        CsvToXML csvToXmlProcessor = new CsvToXML(file);
        PlugInManager contentManager = PlugInManager.getInstance();
        ContentHandler contentHandler = contentManager.getContentHandler("xml");
        // With no "xml" handler registered, the action does nothing.
        if(contentHandler!=null)
        {
            Source source = contentHandler.getSource();
            // For example, "data.csv" is shown as "data.csv.to.xml".
            source.setName(file.getName()+".to.xml");
            try{
                 source.setContents(csvToXmlProcessor.getXML());
                 contentHandler.open(source);
            }catch (Exception e) {
                 log.error("CSV to XML conversion failed", e);
                 // The dialog shows the exception text, not the log message.
                 JOptionPane.showMessageDialog(Frame.getInstance(), e.toString(), "CSV to XML conversion failed", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
