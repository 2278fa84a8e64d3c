/*
 * Tests how the reader splits lines and how the separator is guessed. The reader test reads two
 * lines and then the end of the file. Empty fields between and after separators are kept, the
 * quotes are removed, and getLine holds the raw last line until the end of the file sets it to
 * null.
 */
package com.ralravel.csvexcel.csv.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CsvFileReaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void fieldsKeepEmptyOnesAndQuotedSeparators() throws Exception {
		File file = folder.newFile("a.csv");
		Files.write(file.toPath(), "a;;c;\n\"x;y\";\"say \"\"hi\"\"\";z\n".getBytes(StandardCharsets.UTF_8));
		CsvFileReader reader = new CsvFileReader(file.getAbsolutePath(), "UTF-8", ';');
		// The trailing separator adds a last empty value, so three separators give four values.
		assertArrayEquals(new String[] { "a", "", "c", "" }, reader.readNextValues());
		assertArrayEquals(new String[] { "x;y", "say \"hi\"", "z" }, reader.readNextValues());
		assertEquals("\"x;y\";\"say \"\"hi\"\"\";z", reader.getLine());
		assertNull(reader.readNextValues());
		assertNull(reader.getLine());
	}

	@Test
	public void theSeparatorGuessTakesTheOneThatSplitsMost() {
		// The separator that splits the line most often wins. A line with no separator, or null,
		// falls back to comma, written in the padded form the popup shows.
		assertEquals("comma     (,)", CsvUtil.getMostLikelySeparator("a,b;c,d"));
		assertEquals("semicolon (;)", CsvUtil.getMostLikelySeparator("a;b;c,d"));
		assertEquals("tab", CsvUtil.getMostLikelySeparator("a\tb\tc;d"));
		assertEquals("comma     (,)", CsvUtil.getMostLikelySeparator("abc"));
		assertEquals("comma     (,)", CsvUtil.getMostLikelySeparator(null));
	}
}
