/*
 * Reads a text file one line at a time and counts the lines it returns. The constructor opens the
 * file at once. readNext hands out lines until the end of the file, then closes the reader and
 * returns null. Called again after that, it reopens the file from its start using the platform
 * default charset, whatever encoding was first given, and countLines keeps growing.
 */
package com.ralravel.csvexcel.common.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

public class CustomFileReader {
	private static Logger log = Logger.getLogger(CustomFileReader.class);

	String fileName = null;
	BufferedReader in = null;

	/**
	 * This is the number of non-null lines that readNext has returned since construction or the
	 * last setCountLines call.
	 */
	protected long countLines = 0;

	/**
	 * Constructor for CustomFileReader.
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */

	public CustomFileReader(String fileName, String encoding) throws FileNotFoundException, UnsupportedEncodingException {
		this.fileName = fileName;
		
		// If the file is missing, this throws FileNotFoundException before the encoding is
		// checked.
		FileInputStream fi = new FileInputStream(new File(fileName));
		// A null or whitespace-only encoding falls back to the platform default charset. An
		// unknown name throws UnsupportedEncodingException.
		if(encoding==null){
			in = new BufferedReader(new InputStreamReader(fi));
		}else{
			if(encoding.trim().length()>0){
				in = new BufferedReader(new InputStreamReader(fi,encoding));
			}else{
				in = new BufferedReader(new InputStreamReader(fi));
			}	
		}
		 
	}

	public String readNext() throws IOException {
		if (in == null) {
			in = new BufferedReader(new FileReader(fileName));
		}
		String line = in.readLine();
		if (line != null) {
			countLines++;
			return line;
		} else {
			// Closing here means that a caller looping until null does not have to close the
			// reader itself.
			close();
			return null;
		}
	}

	public void close() throws IOException {
		if (in != null) {
			in.close();
			in = null;
		}
	}

	/**
	 * Returns the fileName.
	 * 
	 * @return String
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Sets the fileName.
	 * 
	 * @param fileName
	 *            The fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void printAllRecords() throws IOException {
		String record = null;
		while ((record = readNext()) != null) {
			log.debug(record);
		}
		// This is harmless after the loop, because close sets in to null and so does nothing when
		// called a second time.
		close();
	}

	/**
	 * @param args
	 */
	public static void main(String[] args){
		long startTime = System.currentTimeMillis();
		log.debug("Program Started ");
		CustomFileReader customFileReader;
		try {
			// Reads the path given as the first argument, using the default charset.
			customFileReader = new CustomFileReader(args[0],null);
			customFileReader.printAllRecords();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			log.debug("Program ended time in milliSeconds = " + (System.currentTimeMillis() - startTime));
		}
	}

	public long getCountLines() {
		return countLines;
	}

	public void setCountLines(long countLines) {
		this.countLines = countLines;
	}

}
