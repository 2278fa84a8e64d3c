package com.ralravel.csvexcel.utils;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

/**
 * This class is used to choose input files, output files and output directories.
 *
 */
public class FileChooser {

	/**
	 * Lets the user choose one input file.
	 * 
	 * @param parent 			The parent component
	 * @param description		The description put above the fileList
	 * @param filterList		The filterlist to choose from
	 * @param currentFilter		the current selected filter
	 * @param fLastSelected		the last selected file
	 * @return					the selected file, or null when the dialog was not approved
	 */
	public static File chooseFile (Component parent, String description, FileFilter[] filterList, FileFilter currentFilter, File fLastSelected) {
		JFileChooser chooser = new JFileChooser();
		// Each entry shows the platform's own icon from FileSystemView instead of the
		// look-and-feel default icon.
		chooser.setFileView(new FileView() { 
			 public Icon getIcon(File f) { 
				 return FileSystemView.getFileSystemView().getSystemIcon(f); 
		 } 
		}); 
		
		// "viewTypeDetails" switches the list to the details view; not every look and feel
		// registers this action, so a missing one just leaves the default view.
		Action details = chooser.getActionMap().get("viewTypeDetails");
		if (details != null) details.actionPerformed(null);
		
		chooser.setPreferredSize(new Dimension(640, 480));
		chooser.setDialogTitle(description);
		// The accept-all filter stays available next to the given filters, so the user can still
		// pick files the filters hide.
		chooser.setAcceptAllFileFilterUsed(true);

		// currentFilter only takes effect when filterList is non-null, and it is set after the
		// filters are added so it becomes the selected one.
		if (filterList != null) {
			for (FileFilter filter : filterList) {
				chooser.addChoosableFileFilter(filter);
			}
			if (currentFilter != null) chooser.setFileFilter(currentFilter);
		}

		// A null value opens the user's default directory; a file value makes JFileChooser open
		// that file's parent directory.
		chooser.setCurrentDirectory(fLastSelected);
		// Only an existing regular file is preselected; a directory or a missing path only sets
		// the start location.
		if (fLastSelected != null && fLastSelected.isFile()) {
			chooser.setSelectedFile(fLastSelected);
		}

		// Returns null on cancel, on closing the dialog and on a dialog error.
		int returnVal = chooser.showOpenDialog(parent);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile();
		}
		else {
			return null;
		}
	}

	/**
	 * Lets the user choose one input file.
	 * 
	 * Only one filefilter can be entered in this convenience method.
	 * 
	 * @param parent
	 * @param description
	 * @param filter
	 * @param fLastSelected
	 * @return
	 */
	public static File chooseFile (Component parent, String description, FileFilter filter, File fLastSelected) {
		// The single filter is both the only extra choice and the preselected one.
		return chooseFile(parent, description, new FileFilter[] {filter}, filter, fLastSelected);
	}

	/**
	 * This method is used to get the output (destination directory) of the generated documents.
	 * @param parent				The parent component
	 * @param startDir				The start directory
	 * @param description			The description put above the fileList
	 * @return
	 */
	public static File getOutputDirectory(Component parent, File startDir, String description) {
		final JFileChooser fc = new JFileChooser();
		fc.setFileView(new FileView() { 
			 public Icon getIcon(File f) { 
				 return FileSystemView.getFileSystemView().getSystemIcon(f); 
		 } 
		});

		fc.setDialogTitle(description);
		Action details = fc.getActionMap().get("viewTypeDetails");
		if (details != null) details.actionPerformed(null);

		// Only directories can be selected, which is why the save dialog is used here rather than
		// the open dialog.
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (startDir != null) {
			fc.setCurrentDirectory(startDir);
		}
		fc.setPreferredSize(new Dimension(640, 480));

		int ret = fc.showSaveDialog(parent);
		switch (ret) {
			case JFileChooser.APPROVE_OPTION:
				return fc.getSelectedFile();
			default:
				return null;
		}
	}
	
	/**
	 * This methods let the user create a new filename
	 * @param parent				The parent component
	 * @param description			The description put above the fileList
	 * @param filterList			The filterlist to choose from
	 * @param currentFilter			the current selected filter
	 * @param fStart				the last selected file
	 * @return
	 */
	public static File getOutputFile(Component parent, String description, FileFilter[] filterList, FileFilter currentFilter, File fStart) {
		final JFileChooser fc = new JFileChooser();
		fc.setFileView(new FileView() { 
			 public Icon getIcon(File f) { 
				 return FileSystemView.getFileSystemView().getSystemIcon(f); 
		 } 
		});

		Action details = fc.getActionMap().get("viewTypeDetails");
		if (details != null) details.actionPerformed(null);

		if (filterList != null) {
			for (FileFilter filter : filterList) {
				fc.addChoosableFileFilter(filter);
			}
			if (currentFilter != null) fc.setFileFilter(currentFilter);
		}
		
		fc.setDialogTitle(description);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Same rule as in chooseFile: null gives the default directory, and a file gives its
		// parent directory.
		fc.setCurrentDirectory(fStart);
		if (fStart != null && fStart.exists() && fStart.isFile()) {
			fc.setSelectedFile(fStart);
		}
		fc.setPreferredSize(new Dimension(640, 480));

		int ret = fc.showSaveDialog (parent);
		switch (ret) {
			case JFileChooser.APPROVE_OPTION:
				return fc.getSelectedFile();
			default:
				return null;
		}
	}
	
	/**
	 * This methods let the user create a new filename
	 * @param parent				The parent component
	 * @param description			The description put above the fileList
	 * @param filter				The filter to use
	 * @param fLastSelected			the last selected file
	 * @return
	 */
	public static File getOutputFile(Component parent, String description, FileFilter filter, File fLastSelected) {
		return getOutputFile(parent, description, new FileFilter[] {filter}, filter, fLastSelected);
	}
	
}
