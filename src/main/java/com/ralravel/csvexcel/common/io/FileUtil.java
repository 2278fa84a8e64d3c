/*
 * Static helpers that write a string to a UTF-8 file without the leading bytes, split a file name
 * into its base and its extension, and locate the working, home, documents and application data
 * directories.
 */
package com.ralravel.csvexcel.common.io;

import com.dd.gui.components.Frame;

import java.io.BufferedWriter;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

/**
 * Basic file utility methods.
 * 
 */
public class FileUtil {

	/**
	 * Every exception is caught, printed and shown in a modal error dialog, so the caller gets no
	 * failure signal. The try-with-resources block closes the writer.
	 */
	public static void writeToFile(File outFile, String content) {
		try (BufferedWriter bw = BufferedFileWriter.getWriter(outFile, "UTF-8", false)) {
			bw.write(content);
			bw.flush();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(Frame.getInstance(), "File could not be saved \n" + e.toString(), "IO Exception",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The last dot counts only if it is neither the first nor the final character. For example,
	 * "a.b.csv" gives "a.b", while ".profile" and "name." are returned unchanged.
	 */
	public static String getFileName(File f) {
		String name = f.getName();
		int i = name.lastIndexOf('.');
		if (i > 0 && i < name.length() - 1) {
			return name.substring(0, i);
		}
		return name;
	}

	/**
	 * For example, "archive.tar.gz" gives "gz". "README" or ".profile" gives the passed default.
	 */
	public static String getExtension(File f, String extension) {
		String ext = extension;
		String name = f.getName();
		int i = name.lastIndexOf('.');
		if (i > 0 && i < name.length() - 1) {
			ext = name.substring(i + 1);
		}
		return ext;
	}

	/**
	 * Removes one trailing separator if present.
	 */
	public static File getWorkDir() {
		String workdir = System.getProperty("user.dir");
		if (workdir.endsWith(System.getProperty("file.separator"))) {
			workdir = workdir.substring(0, workdir.length() - 1);
		}
		return new File(workdir);
	}

	public static String getHomeDir() {
		String homedir = System.getProperty("user.home");
		if (homedir.endsWith(System.getProperty("file.separator"))) {
			homedir = homedir.substring(0, homedir.length() - 1);
		}
		return homedir;
	}

	public static File getDefaultDocDir() {
		JFileChooser fc = new JFileChooser();
		FileSystemView fw = fc.getFileSystemView();
		File fDocuments = fw.getDefaultDirectory();
		return fDocuments;
	}

	public static File getSystemDefaultDocDir() {
		JFileChooser fc = new JFileChooser();
		FileSystemView fw = fc.getFileSystemView();
		File fDocuments = fw.getDefaultDirectory();
		// The Documents subfolder is used only when the mrj.version system property is set and
		// that subfolder exists.
		if (System.getProperty("mrj.version") != null && new File(fDocuments, "Documents").exists()) {
			fDocuments = new File(fDocuments, "Documents");
		}
		return fDocuments;
	}

	public static File getApplicationDataDir() {
		File fDoc = getDefaultDocDir();
		if (System.getProperty("mrj.version") != null && new File(fDoc, "Documents").exists()) {
			fDoc = new File(fDoc, "Documents");
		}
		// Returns a fixed-name subfolder path without creating it.
		return new File(fDoc, "Rappido");
	}

}
