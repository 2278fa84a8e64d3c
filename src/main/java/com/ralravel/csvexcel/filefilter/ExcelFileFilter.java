/*
 * Lets a Swing file chooser show folders plus files ending in .xls or .xlsx.
 */
package com.ralravel.csvexcel.filefilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExcelFileFilter extends FileFilter {
    @Override
    public boolean accept(File f) {
        // Folders pass so the user can browse. The suffix test is case-sensitive, so "BOOK.XLS" is
        // hidden.
        return f.isDirectory() || f.getName().endsWith(".xls") || f.getName().endsWith(".xlsx");
    }

    @Override
    public String getDescription() {
        return "Excel files (*.xls, *.xlsx)";
    }
}
