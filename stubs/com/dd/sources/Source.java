/*
 * Stand-in for the editor's plug-in API (com.dd.*): the editor is not to be had here.
 * Only the members that the plug-in calls.
 */
package com.dd.sources;

/**
 * A document of the editor: a name and its contents.
 */
public class Source {
	private String name;
	private String contents;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}
}
