package com.ralravel.csvexcel.csv.io;

/**
 * One line read from a file.
 */
public class Record {
	String line;

	public Record(String line) {
		this.line = line;
	}

	public String getLine() {
		return line;
	}
}
