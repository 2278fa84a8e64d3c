/*
 * Reads the names of the top-level parameters from an XSLT file given at construction.
 * getParameterNames evaluates one XPath expression over the file, with the xsl prefix bound to the
 * XSLT namespace. It then copies each matched name attribute into a string array. Either a DOM
 * NodeList or a list of Saxon NodeInfo objects is handled, depending on which XPath implementation
 * answers.
 */
package com.ralravel.csvexcel.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.sf.saxon.om.NodeInfo;

import org.apache.log4j.Logger;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class finds all top level parameters in a template
 * and returns it as a string array.
 */
public class ParameterFinder {

	File fXsl = null;
	
	private static Logger log = Logger.getLogger(ParameterFinder.class);
	
	public ParameterFinder(File xsl) {
		this.fXsl = xsl;
	}

	/**
	 * Only xsl:param children of a root xsl:stylesheet element match. Names come back in document
	 * order with duplicates kept, and an unrecognised result type yields an empty array.
	 */
	public String[] getParameterNames() throws FileNotFoundException, XPathExpressionException {
		InputSource inputSource = new InputSource(new FileInputStream(this.fXsl));

		XPathFactory factory = XPathFactory.newInstance();
		XPath xPath = factory.newXPath();
		xPath.setNamespaceContext(new NamespaceContext() {
			@Override
			public String getNamespaceURI(String prefix) {
				log.debug("getNamespaceURI(" + prefix + ")");
				// Any other prefix resolves to null, so the expression can use only the xsl
				// prefix.
				if (prefix.equals("xsl")) {
					return "http://www.w3.org/1999/XSL/Transform";
				}
				return null;
			}

			@Override
			public String getPrefix(String namespaceURI) {
				log.debug("getPrefix(" + namespaceURI + ")");
				return null;
			}

			@Override
			public Iterator getPrefixes(String namespaceURI) {
				log.debug("getPrefixes(" + namespaceURI + ")");
				return null;
			}
		});

		String expression = "/xsl:stylesheet/xsl:param/@name";
		// The Java type of this result depends on the XPath implementation that
		// XPathFactory.newInstance picks up, which is why both branches below exist.
		Object value = xPath.evaluate(expression, inputSource, XPathConstants.NODESET);
		if (value instanceof NodeList) {
			NodeList nodes = (NodeList) value;

			String[] stringList = new String[nodes.getLength()];
			for (int i = 0; i < nodes.getLength(); i++) {
				log.debug("gevonden parameters in template " +  nodes.item(i).getNodeValue() );
				stringList[i] = nodes.item(i).getNodeValue();
			}
			return stringList;
		}
		else if (value instanceof ArrayList) {
			// Saxon returns a list of NodeInfo objects
			ArrayList nodes = (ArrayList) value;
			
			String[] stringList = new String[nodes.size()];
			for (int i = 0; i < nodes.size(); i++) {
				Object node = nodes.get(i);
				if (!(node instanceof NodeInfo)) log.debug("node is geen saxon NodeInfo");
				NodeInfo nodeInfo = (NodeInfo) node;
				log.debug("gevonden parameters in template " +  nodeInfo.getStringValue() );
				stringList[i] = nodeInfo.getStringValue();
			}
			return stringList;
		}
		return new String[0];
	}
}
