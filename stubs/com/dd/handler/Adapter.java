/*
 * Stand-in for the editor's plug-in API (com.dd.*): the editor is not to be had here.
 * Only the members that the plug-in calls.
 */
package com.dd.handler;

import com.dd.gui.components.Frame;

import java.net.URL;

import javax.swing.AbstractAction;

/**
 * The base class of plug-ins: the methods the editor calls on a plug-in.
 */
public abstract class Adapter {

	public Adapter(Frame mainFrame) {
	}

	public abstract void appReady();

	public abstract AbstractAction[] getImportActions();

	public abstract AbstractAction[] getExportActions();

	public abstract AbstractAction[] getProjectTreeActions(Object item);

	public abstract String getName();

	public abstract String getProvider();

	public abstract String getVersion();

	public abstract String getVersionDate();

	public abstract URL getMoreInfo();
}
