/*
 * Runs two stylesheets on one template. find_var.xsl lists the ${...} variable names, and
 * substitute_var.xsl replaces them from a replacements node set passed as a stylesheet parameter.
 */
package com.ralravel.csvexcel.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ralravel.csvexcel.common.xml.XMLTransformer;
import com.ralravel.csvexcel.common.xml.XMLWriter;
import com.ralravel.csvexcel.csv.CsvToXmlTest;

import java.io.File;
import java.io.StringWriter;
import java.util.Arrays;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VariableFinderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theStylesheetsFindAndReplaceVariablesInTextAndAttributes() throws Exception {
		// TransformerFactory.newInstance reads this property, so it must be set before any
		// transformer is built here.
		System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
		File template = CsvToXmlTest.write(folder, "t.xml",
				"<order id=\"${id}\" ref=\"x-${none}\"><name>Dear ${name}, ${id}</name><!-- ${id} --></order>");
		// id occurs three times but is expected once. The order isn't asserted, hence the sort.
		String[] names = new VariableFinder("xsl/find_var.xsl", template.getAbsolutePath()).getVariableNames();
		Arrays.sort(names);
		assertArrayEquals(new String[] { "id", "name", "none" }, names);

		XMLTransformer transformer = new XMLTransformer(new File("xsl/substitute_var.xsl"));
		// The values carry an ampersand, quotes, $1, a backslash and angle brackets. They are
		// escaped to build the replacements document, and the output must show them copied
		// literally.
		String replacements = "<replacements><entry key=\"id\">" + XMLWriter.getNormalizedValue("7 & \"8\"", true)
				+ "</entry><entry key=\"name\">" + XMLWriter.getNormalizedValue("$1 \\ <Ann>", true) + "</entry></replacements>";
		transformer.getTransformer().setParameter("replacements", Helper.getNodeSet(Helper.getDocument(replacements)));
		StringWriter out = new StringWriter();
		transformer.transform(new StreamSource(template), new StreamResult(out));
		// The output leaves ${none} as is since no entry matches, and leaves the comment
		// untouched. It writes the quotes in 8 as &#34; only inside the attribute.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><order id=\"7 &amp; &#34;8&#34;\" ref=\"x-${none}\">"
				+ "<name>Dear $1 \\ &lt;Ann&gt;, 7 &amp; \"8\"</name><!-- ${id} --></order>", out.toString());
	}
}
