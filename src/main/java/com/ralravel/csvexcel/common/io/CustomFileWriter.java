package com.ralravel.csvexcel.common.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

public class CustomFileWriter {
	private static Logger log = Logger.getLogger(CustomFileWriter.class);

	String fileName = null;
	BufferedWriter out = null;

	protected long countLines = 0;
	protected boolean append;

	/**
	 * Constructor for CustomFileWriter.
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	public CustomFileWriter(String fileName, boolean append, String encoding) throws FileNotFoundException, UnsupportedEncodingException {
		this.fileName = fileName;
		this.append = append;
		// append true adds to an existing file, false truncates it. A null or blank encoding uses
		// the platform default charset.
		FileOutputStream fo = new FileOutputStream(new File(fileName),append);
		if(encoding==null){
			out = new BufferedWriter(new OutputStreamWriter(fo));
		}else{
			if(encoding.trim().length()>0){
				out = new BufferedWriter(new OutputStreamWriter(fo,encoding));
			}else{
				out = new BufferedWriter(new OutputStreamWriter(fo));
			}	
		}
	}

	/**
	 * Writes a line to the buffered file writer. The newLine separator is added
	 * BEFORE a line is written, except for the first line.
	 * 
	 * @param line
	 *            the line to be written.
	 * @throws IOException
	 */
	public void writeLine2(String line) throws IOException {
		if (line != null) {
			// The separator depends on countLines. The first line gets none, also in append mode,
			// so it joins the last existing line. Mixing this with writeLine gives an empty line,
			// since writeLine already ends its line.
			if (countLines > 0) {
				out.newLine();
			}
			out.write(line);
			countLines++;
		}
	}

	/**
	 * Writes a line to the buffered file writer. The newLine separator is appended AFTER a line is written
	 * 
	 * @param line
	 *            the line to be written.
	 * @throws IOException
	 */
	public void writeLine(String line) throws IOException {
		if (line != null) {
			
			out.write(line);
			// newLine uses the platform line separator. Null lines are skipped and not counted.
			out.newLine();
			countLines++;
		}
	}

	public void close() throws IOException {
		if (out != null) {
			out.close();
			// Clearing the field makes close repeatable. No line may be written after it.
			out = null;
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

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		long startTime = System.currentTimeMillis();
		log.debug("Program Started ");
		CustomFileWriter customFileWriter;
		try {
			customFileWriter = new CustomFileWriter("test1",false,null);
			customFileWriter.writeLine("regel1");
			customFileWriter.writeLine("regel2");
			customFileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			log.debug("Program ended time in milliSeconds = " + (System.currentTimeMillis() - startTime));
		}
	}

	public long getCountLines() {
		return countLines;
	}

	/**
	 * Resetting this changes whether writeLine2 writes a leading separator.
	 */
	public void setCountLines(long countLines) {
		this.countLines = countLines;
	}

}
