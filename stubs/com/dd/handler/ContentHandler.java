/*
 * Stand-in for the editor's plug-in API (com.dd.*): the editor is not to be had here.
 * Only the members that the plug-in calls.
 */
package com.dd.handler;

import com.dd.gui.components.Frame;
import com.dd.sources.Source;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The editor's XML content handler: opens a document in a window of its own.
 */
public class ContentHandler {

	public Source getSource() {
		return new Source();
	}

	public void open(Source source) {
		JTextArea text = new JTextArea(source.getContents());
		text.setEditable(false);
		JDialog window = new JDialog(Frame.getInstance(), source.getName());
		window.getContentPane().add(new JScrollPane(text));
		window.setSize(600, 400);
		window.setLocationRelativeTo(Frame.getInstance());
		window.setVisible(true);
	}
}
