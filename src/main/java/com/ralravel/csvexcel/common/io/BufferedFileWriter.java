/*
 * Opens a file for buffered writing in the given encoding. When bom is set and the encoding is
 * exactly "UTF-8", which is case-sensitive, it first writes the three bytes in the code.
 */
package com.ralravel.csvexcel.common.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class BufferedFileWriter {
	public static BufferedWriter getWriter(File output, String encoding,
			boolean bom) throws IOException {
		FileOutputStream fos = new FileOutputStream(output);
		if (bom && encoding.equals("UTF-8")) {
			byte bombytes[] = new byte[3];
			bombytes[0] = (byte) 0xEF;
			bombytes[1] = (byte) 0xBB;
			bombytes[2] = (byte) 0xBF;
			fos.write(bombytes);
		}
		return new BufferedWriter(new OutputStreamWriter(fos, encoding));
	}
}
