/*
 * Lets a Swing file chooser show folders plus files ending in .pmap.
 */
package com.ralravel.csvexcel.filefilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class PmapFileFilter extends FileFilter {
    @Override
    public boolean accept(File f) {
        // Folders pass so the user can browse. The suffix test is case-sensitive, so "A.PMAP" is
        // hidden.
        return f.isDirectory() || f.getName().endsWith(".pmap");
    }

    @Override
    public String getDescription() {
        return "Parameter mapping files (*.pmap)";
    }
}
