/*
 * Lets a Swing file chooser list directories and files ending in .xml, .xsl or .xslt.
 */
package com.ralravel.csvexcel.filefilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class TemplateFileFilter extends FileFilter {
    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            // Directories pass so the user can browse into them.
            return true;
        }

        // The suffix test is case sensitive, so "style.XSL" is hidden.
        if (!f.getName().endsWith(".xml")
                && !f.getName().endsWith(".xsl")
                && !f.getName().endsWith(".xslt")) {
            return false;
        }


        return true;
    }

    @Override
    public String getDescription() {
        return "Template files (*.xml,*.xsl, *.xslt)";
    }
}
