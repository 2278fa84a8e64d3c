package com.ralravel.csvexcel.csv.io;

import com.ralravel.csvexcel.common.io.CustomFileReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Reads a file with separated values line by line.
 * A value in double quotes may hold the separator, "" inside it stands for one quote.
 */
public class CsvFileReader extends CustomFileReader {
	char separator;
	String line = null;

	public CsvFileReader(String fileName, String encoding, char separator) throws FileNotFoundException, UnsupportedEncodingException {
		super(fileName, encoding);
		this.separator = separator;
	}

	/**
	 * Returns the values of the next line, null at the end of the file.
	 * @return
	 * @throws IOException
	 */
	public String[] readNextValues() throws IOException {
		line = readNext();
		if (line == null) {
			return null;
		}
		ArrayList<String> values = new ArrayList<String>();
		StringBuilder value = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (quoted) {
				if (c != '"') {
					value.append(c);
				} else if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
					value.append(c);
					i++;
				} else {
					quoted = false;
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == separator) {
				values.add(value.toString());
				value = new StringBuilder();
			} else {
				value.append(c);
			}
		}
		values.add(value.toString());
		return values.toArray(new String[values.size()]);
	}

	/**
	 * Returns the line last read.
	 * @return
	 */
	public String getLine() {
		return line;
	}
}
