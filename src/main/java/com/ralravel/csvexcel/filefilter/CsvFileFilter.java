/*
 * Lets a Swing file chooser show folders plus files ending in .csv or .txt.
 */
package com.ralravel.csvexcel.filefilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class CsvFileFilter extends FileFilter {
    @Override
    public boolean accept(File f) {
        // Folders pass so the user can browse. The suffix test is case-sensitive, so "DATA.CSV" is
        // hidden.
        return f.isDirectory() || f.getName().endsWith(".csv") || f.getName().endsWith(".txt");
    }

    @Override
    public String getDescription() {
        return "CSV files (*.csv, *.txt)";
    }
}
