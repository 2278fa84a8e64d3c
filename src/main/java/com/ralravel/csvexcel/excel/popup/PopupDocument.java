package com.ralravel.csvexcel.excel.popup;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * text document for the popup fields: takes at most maxLength characters, 
 * and only digits when numeric
 */
public class PopupDocument extends PlainDocument {
	private static final long serialVersionUID = 1L;
	int maxLength;
	boolean numeric;

	public PopupDocument(int maxLength, boolean numeric) {
		this.maxLength = maxLength;
		this.numeric = numeric;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null || getLength() + str.length() > maxLength) {
			return;
		}
		if (numeric && !str.matches("[0-9]*")) {
			return;
		}
		super.insertString(offs, str, a);
	}
}
