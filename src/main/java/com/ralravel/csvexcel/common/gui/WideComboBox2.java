package com.ralravel.csvexcel.common.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * An extension of JComboBox that fixed the width of the drop down list so that
 * it is large enough to display the widest entry.
 */
public class WideComboBox2 extends JComboBox {
	private static final long serialVersionUID = 0L;
	/**
	 * True only while doLayout runs, so the child components are laid out at the real width and
	 * not the widened one.
	 */
	private transient boolean runningLayout = false;
	private transient ListDataListener listener;
	/**
	 * Starts true so the first size request measures the entries. Any model change sets it again.
	 */
	private transient boolean dirty = true;
	private transient int cachedWidth;
	private transient JList listboxStandin = new JList();

	/**
	 * The basic constructor. When created this use the widest entry to fix the
	 * list width
	 */
	public WideComboBox2(ComboBoxModel aModel) {
		this();
		setModel(aModel);
	}

	/**
	 * The basic constructor. When created this use the widest entry to fix the
	 * list width
	 */
	public WideComboBox2() {
		super();

		listener = new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				dirty = true;
			}

			public void intervalRemoved(ListDataEvent e) {
				dirty = true;
			}

			public void contentsChanged(ListDataEvent e) {
				dirty = true;
			}
		};

		listboxStandin.setFont(getFont());
	}

	/**
	 * Set the font. The additional behavior here is to sync the font of our
	 * private list with the font of the combo box.
	 * 
	 * @param pFont
	 *            The new font to use
	 */
	public void setFont(Font pFont) {
		super.setFont(pFont);
		// setFont can run from the JComboBox constructor before the field initializers, when
		// listboxStandin is still null.
		if (listboxStandin != null) {
			listboxStandin.setFont(pFont);
		}
	}

	/**
	 * Layout the control. The additional behavior added here is that while this
	 * goes on we set a flag telling the combo size routine to leave the size
	 * alone
	 */
	public void doLayout() {
		try {
			runningLayout = true;
			super.doLayout();
		} finally {
			runningLayout = false;
		}
	}

	/**
	 * Determine the current width and height of the control. This alters the
	 * standard functionality so that the returned size takes into consideration
	 * the current contents of the list of values
	 * 
	 * @return The comobo box dimensions
	 */
	public Dimension getSize() {
		Dimension result;

		result = super.getSize();
		if (!runningLayout) {
			result.width = calculateDropDownWidth(result.width);
		}

		return result;
	}

	/**
	 * Set the model in use by this control. The additional work here is to
	 * register a listener so that when the data in the model changes we can
	 * alter our cached information.
	 * 
	 * @param aModel
	 *            The model to be used
	 */
	public void setModel(ComboBoxModel aModel) {
		ComboBoxModel tmp;

		tmp = getModel();
		// Move the listener from the old model to the new one so only the installed model marks
		// the cache dirty.
		if (tmp != null) {
			tmp.removeListDataListener(listener);
		}
		super.setModel(aModel);
		tmp = getModel();
		if (tmp != null) {
			tmp.addListDataListener(listener);
		}
	}

	/**
	 * Determine the width of the currently installed drop down list. This uses
	 * cached values if possible so that the list is not examined every time
	 * 
	 * @param initial
	 *            The initial suggested width for the list
	 * @return The determined width
	 */
	private int calculateDropDownWidth(int initial) {
		int w = 0, result;

		if (dirty) {
			ComboBoxModel m;
			ListCellRenderer r;
			dirty = false;
			m = getModel();
			r = getRenderer();
			for (int i = 0; i < m.getSize(); i++) {
				// Each entry is rendered against the private list so the measured width uses the
				// combo's font.
				Component comp = r.getListCellRendererComponent(listboxStandin,
						m.getElementAt(i), i, false, false);
				w = Math.max(w, comp.getPreferredSize().width);
			}
			cachedWidth = w;
		} else {
			w = cachedWidth;
		}
		// The width is never narrower than the combo itself.
		result = Math.max(initial, w);

		int xLoc = getLocationOnScreen().x;
		int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
		// Clamp so the drop-down does not run past the right screen edge. For example, x 1700 on a
		// 1920 wide screen with a widest entry of 300 gives 220.
		if ((xLoc + result) > screenWidth) {
			result = (screenWidth - xLoc);
		}
		return result;
	}
}
