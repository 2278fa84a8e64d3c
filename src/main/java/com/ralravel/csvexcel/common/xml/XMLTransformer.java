package com.ralravel.csvexcel.common.xml;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

/**
 * XMLTransformer is an abstraction on the transformerFactory and Transfomer classes
 *
 */
public class XMLTransformer {
  static Logger logger = Logger.getLogger(XMLTransformer.class);
  Transformer transformer = null;

  /**
   * Construct an XMLTransformer class.
   * 
   * @param xsltFile xslt file to create the Transformer
   * @throws Exception
   */
  public XMLTransformer(File xsltFile) throws Exception{
    // Checking first makes the error name the missing path instead of failing inside the factory.
    if(!xsltFile.exists()){
      logger.error(xsltFile.getAbsolutePath()+" not exists");
      throw new Exception(xsltFile.getAbsolutePath()+" not exists");
    }

    StreamSource stylesource = new StreamSource(xsltFile);
    // newInstance honours the javax.xml.transform.TransformerFactory system property, which
    // Csv2XmlTemplateAction points at Saxon before constructing this.
    TransformerFactory factory = TransformerFactory.newInstance();
    transformer = factory.newTransformer(stylesource);
    // Output properties are only logged, to help diagnose encoding or method settings.
    Properties props = transformer.getOutputProperties();
    Enumeration enumeration = props.keys();
    while (enumeration.hasMoreElements()) {
      String key = (String) enumeration.nextElement();
      String value = props.getProperty(key);
      logger.debug("transformer output property "+key+"="+value);
    }
  }

  /**
   * Transform inputFile to ouputFile via the Transformer.
   * 
   * @param inputFile file to use as source for tranformation
   * @param outputFile file that stores the content of the Transfomation
   * @throws TransformerException
   */
  public void transform(File inputFile, File outputFile) throws TransformerException{

    StreamSource inputSource = new StreamSource(inputFile);
    StreamResult result = new StreamResult(outputFile);
    transformer.transform(inputSource, result);

  }

  /**
   * Transform source to result via the Transformer
   * 
   * @param source Source to transform
   * @param result
   * @throws TransformerException
   */
  public void transform(Source source,Result result) throws TransformerException{
    // Parameters set through getTransformer stay on this Transformer for every later call until
    // overwritten. A Transformer is not thread-safe.
    transformer.transform(source, result);
  }

  public Transformer getTransformer() {
    return transformer;
  }

  public void setTransformer(Transformer transformer) {
    this.transformer = transformer;
  }

}
