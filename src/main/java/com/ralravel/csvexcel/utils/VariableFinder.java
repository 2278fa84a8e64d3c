/*
 * Collects variable names from a template by running it through a lookup stylesheet whose text
 * output holds one name per line. The constructor runs the transformation at once and fills a
 * table keyed by those names. getVariableNames then returns the non-blank keys. Changing either
 * path later through the setters does not rerun the lookup.
 */
package com.ralravel.csvexcel.utils;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

/**
 * Finds the variables in a template by transforming it with a lookup stylesheet.
 */
public class VariableFinder {
	private static Logger log = Logger.getLogger(VariableFinder.class);
	/**
	 * Keys are the trimmed output lines and every value is an empty string, so the table acts as a
	 * set and a name printed twice is stored once.
	 */
	Hashtable<String, String> table = new Hashtable<String, String>();
	String pathXsl;
	String pathConfig;
	
	public VariableFinder(String pathXsl, String pathConfig) {
		this.pathXsl = pathXsl;
		this.pathConfig = pathConfig;
		loadVariables();
	}
	
	/**
	 * this method loads all variables declared in the stylesheet in a hashtable
	 * with name, value.
	 */
	private void loadVariables() {
		File fXsl = new File(pathXsl);
		File fConfig = new File(pathConfig);
		TransformerFactory factory = TransformerFactory.newInstance();
		try {
			// Use the TransformerFactory to instantiate a Transformer that will work with
			// the stylesheet you specify.
			StringWriter out = new StringWriter();
			log.debug("create transformer for looking up variables");
			// The file at pathXsl supplies the stylesheet, and the file at pathConfig is the input
			// it is applied to.
			Transformer varTransformer = factory.newTransformer(new StreamSource(fXsl));
			varTransformer.transform(new StreamSource(fConfig), new StreamResult(out));
			String result = "";
			if (out.getBuffer() != null) result = out.getBuffer().toString();
			log.info("variables found : " + result);
			// Trimming each line also strips a trailing carriage return, so output with Windows
			// line endings gives the same keys. A blank line becomes an empty key, which
			// getVariableNames later skips.
			String [] vars = result.split("\\n");
			for (int i = 0; i < vars.length; i++) {
				table.put(vars[i].trim(), "");
			}
		} catch (TransformerConfigurationException e) {
			// Either failure is only logged and no names are added, so getVariableNames returns an
			// empty array rather than throwing.
			log.error("Error creating transformer", e);
		} catch (TransformerException e) {
			log.error("Error in transformation", e);
		}
	}

	public String[] getVariableNames() {
		Enumeration keys = getTable().keys();
		ArrayList<String> variableList = new ArrayList<>();
		// Hashtable enumeration does not follow insertion order, so the returned names come in no
		// fixed order.
		while (keys.hasMoreElements()) {
        	String name = (String) keys.nextElement();
        	if (name.trim().length() > 0) {
        		log.debug("gevonden variable in template " + name);
        		variableList.add(name);
        	}
        }
		String [] stringList = new String[variableList.size()];
		return variableList.toArray(stringList);
	}
	public static void main(String[] args) {
		// Both paths are relative, so they resolve against the current working directory.
		VariableFinder variableFinder = new VariableFinder ("find_var.xsl", "user_template2.xslt");
		Enumeration keys = variableFinder.getTable().keys();
        while (keys.hasMoreElements()) {
        	String name = (String) keys.nextElement();
        	if (name.trim().length() > 0) {
        		System.out.println("gevonden variable " + name);
        	}
        }
	}
	
	public Hashtable<String, String> getTable() {
		return table;
	}

	public void setTable(Hashtable<String, String> table) {
		this.table = table;
	}

	public String getPathXsl() {
		return pathXsl;
	}

	public void setPathXsl(String pathXsl) {
		this.pathXsl = pathXsl;
	}

	public String getPathConfig() {
		return pathConfig;
	}

	public void setPathConfig(String pathConfig) {
		this.pathConfig = pathConfig;
	}
}
