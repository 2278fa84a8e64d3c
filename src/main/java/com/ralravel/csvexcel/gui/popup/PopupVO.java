/*
 * Holds a popup's result as one boolean, true for OK and false for Cancel, starting as Cancel
 * until setAction runs.
 */
package com.ralravel.csvexcel.gui.popup;

public class PopupVO {
	boolean action = false;

	public final static boolean ACTION_OK = true;
	public final static boolean ACTION_CANCEL = false;

	public boolean isActionOk() {
		return action;
	}

	public boolean isActionCancel() {
		if (action == ACTION_OK) {
			return false;
		}
		return true;
	}

	public void setAction(boolean b) {
		action = b;
	}

}
