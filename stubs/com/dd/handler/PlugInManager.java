/*
 * Stand-in for the editor's plug-in API (com.dd.*): the editor is not to be had here.
 * Only the members that the plug-in calls.
 */
package com.dd.handler;

/**
 * Hands out the editor's content handlers; only the XML one is here.
 */
public class PlugInManager {
	private static PlugInManager instance = new PlugInManager();
	private ContentHandler xmlHandler = new ContentHandler();

	public static PlugInManager getInstance() {
		return instance;
	}

	public ContentHandler getContentHandler(String type) {
		if ("xml".equals(type)) {
			return xmlHandler;
		}
		return null;
	}
}
