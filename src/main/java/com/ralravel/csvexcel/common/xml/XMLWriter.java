package com.ralravel.csvexcel.common.xml;

/**
 * Utility class for simple rendering of XML.
 * 
 */
public class XMLWriter {

  public static final String NEWLINE = System.getProperty("line.separator");
  /**
   * Spaces per indent level. For example, level 2 gives 6 spaces.
   */
  private static int indentAmount = 3;
  private static boolean fXML11 = false;
  protected static boolean fCanonical = false;

  /**
   * Return String of spaces based on the number of levels of indent needed
   * 
   * @param level the level of indent
   * @return the indent amount as a String of spaces
   */
  public static String getLineIndent(int level) {
    // The capacity is only a hint. The result is always level * indentAmount spaces, and empty for
    // level 0 or below.
    StringBuffer sb = new StringBuffer(level + indentAmount);
    for (int i = 0; i < level; i++) {
      for (int j = 0; j < indentAmount; j++) {
        sb.append(" ");
      }
    }
    return sb.toString();
  }


  /**
   * Write a line and indent based on the number of indent levels needed.
   * 
   * @param sb the StringBuffer to add indent to
   * @param level the level of indent
   */
  public static void doLineAndIndent(StringBuffer sb, int level) {
    sb.append(NEWLINE);
    sb.append(getLineIndent(level));
  }

  /**
   * Write a line.
   * 
   * @param sb the StringBuffer to add indent to
   */
  public static void doLine(StringBuffer sb) {
    sb.append(NEWLINE);
  }

  /**
   * Write indent based on the number of indent levels needed.
   * 
   * @param sb the StringBuffer to add indent to
   * @param level the level of indent
   */
  public static void doIndent(StringBuffer sb, int level) {
    sb.append(getLineIndent(level));
  }

  /**
   * Write xml declaration
   * 
   * @param sb the StringBuffer to add the declaration to
   * @param encoding the encoding in the resulting doc, if null, no encoding is written.
   */
  public static void doDeclaration(StringBuffer sb, String encoding) {
    if (encoding != null) {
      // The encoding name is inserted as given, without escaping.
      sb.append("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
    } else {
      sb.append("<?xml version=\"1.0\" ?>");
    }

  }

  public static void doStylesheetDeclaration(StringBuffer sb, String url) {
    // The url is inserted as given. A double quote in it would end the href attribute.
    sb.append("<?xml-stylesheet type=\"text/xsl\" href=\"" + url + "\"?>");
  }

  /**
   * Add a NormalizedString with a Start and End Tag.  Add Entities as needed
   * 
   * @param tagname the name of the xml tag
   * @param s the String value to add
   * @return String with tag and content, fully formed tag/entity
   */
  public static String normalizeAndPrint(String tagname, String s) {
    return normalizeAndPrint(tagname, s, false);
  }

  /**
   * Add a NormalizedString with a Start and End Tag.  Add Entities as needed
   * 
   * @param tagname the name of the xml tag or attribute name
   * @param s the String value to add
   * @param isAttVal - is this for an attribute or form a regular tag
   * @return String with tag and content, fully formed tag/entity for Xml Tag's, key=value for Xml Attributes
   */
  public static String normalizeAndPrint(String tagname, String s, boolean isAttValue) {

    StringBuffer sb = new StringBuffer();
    int len = (s != null) ? s.length() : 0;
    // Null and empty values give the same result, an empty element or name="". The tag name is
    // never escaped.
    if (len == 0) {
      if (!isAttValue) {
        return "<" + tagname + "/>";
      } else {
        return " " + tagname + "=\"\"";
      }
    }
    if (!isAttValue) {
      sb.append("<" + tagname + ">");
    } else {
      // The leading space lets the result follow an element name or a previous attribute directly.
      sb.append(" " + tagname + "=\"");
    }
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      normalizeAndPrint(sb, c, isAttValue);
    }

    if (!isAttValue) {
      sb.append("</" + tagname + ">");
    } else {
      sb.append("\"");
    }
    return sb.toString();
  }

  /**
   * This escapes like normalizeAndPrint but adds no tag. Null gives "".
   */
  public static String getNormalizedValue(String value, boolean isAttValue) {
    int len = (value != null) ? value.length() : 0;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < len; i++) {
      char c = value.charAt(i);
      normalizeAndPrint(sb, c, isAttValue);
    }
    return sb.toString();
  }

  /**
   * Checks for entity escaping.
   * 
   * @param sb StringBuffer to render fully formed entities to.
   * @param c char to check for entity escaping
   * @param isAttValue
   */
  protected static void normalizeAndPrint(StringBuffer sb, char c, boolean isAttValue) {

    switch (c) {
      case '<':
        sb.append("&lt;");
        break;
      case '>':
        sb.append("&gt;");
        break;
      case '&':
        sb.append("&amp;");
        break;
      case '"':
        // quotes are only escaped inside attribute values
        if (isAttValue) {
          sb.append("&quot;");
        } else {
          sb.append("\"");
        }
        break;
      case '\r':
        // Carriage returns are always written as a character reference. A parser's line-end
        // normalisation would otherwise turn them into line feeds.
        sb.append("&#xD;");
        break;
      case '\n':
        // Newlines are escaped here only in canonical mode. Otherwise they fall through, and the
        // default branch still escapes them inside attribute values.
        if (fCanonical) {
          sb.append("&#xA;");
          break;
        }
        // else, default append char
      default:
        // Tab and newline in attribute values become references, because attribute normalisation
        // would turn them into spaces. For example, a tab becomes "&#x9;" and a newline "&#xA;".
        // The hex has no leading zeros and is upper case.
        if ((fXML11 && ((c >= 0x01 && c <= 0x1F && c != 0x09 && c != 0x0A) || (c >= 0x7F && c <= 0x9F) || c == 0x2028)) || (isAttValue && (c == 0x09 || c == 0x0A))) {
          sb.append("&#x");
          sb.append(Integer.toHexString(c).toUpperCase());
          sb.append(";");
        } else {
          sb.append(c);
        }
    }
  }
}
