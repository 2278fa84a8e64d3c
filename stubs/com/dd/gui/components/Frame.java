/*
 * Stand-in for the editor's plug-in API (com.dd.*): the editor is not to be had here.
 * Only the members that the plug-in calls.
 */
package com.dd.gui.components;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

/**
 * The editor's one main window.
 */
public class Frame extends JFrame {
	private static Frame instance = null;

	private Frame() {
		super("XML Editor");
		setJMenuBar(new JMenuBar());
	}

	public static synchronized Frame getInstance() {
		if (instance == null) {
			instance = new Frame();
		}
		return instance;
	}

	public JMenuBar getMenu() {
		return getJMenuBar();
	}
}
