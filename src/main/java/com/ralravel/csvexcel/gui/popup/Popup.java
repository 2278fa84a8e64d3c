/*
 * Base dialog with a border layout: subclasses put content in the centre or north, and every
 * constructor builds a south bar with OK and, optionally, Cancel buttons. Callers attach behaviour
 * through the add and remove listener methods, and center packs and positions the dialog before it
 * is shown.
 */
package com.ralravel.csvexcel.gui.popup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Popup extends JDialog {
	private static final long serialVersionUID = 1L;
	public JButton btOk;
	/**
	 * Created even when not shown, so cancel listeners can be added without a null check.
	 */
	public JButton btCancel;
	/**
	 * Read by createSouth; constructors without a showCancel argument keep this default of true.
	 */
	public boolean showCancel = true;
	JPanel southPanel = new JPanel();

	public Popup(JDialog owner, String title, boolean modal) {
		super(owner, title, modal);

		getContentPane().setLayout(new BorderLayout());
		createSouth();

		setResizable(false);
	}

	public Popup(JFrame owner, String title, boolean modal, boolean showCancel) {
		super(owner, title, modal);

		// Must be set before createSouth, which decides from it whether to add the Cancel button.
		this.showCancel = showCancel;

		getContentPane().setLayout(new BorderLayout());
		createSouth();

		setResizable(false);
	}

	public Popup(JFrame owner, String title, boolean modal, boolean showCancel, boolean isResizeAllowed) {
		super(owner, title, modal);

		this.showCancel = showCancel;

		getContentPane().setLayout(new BorderLayout());
		createSouth();

		setResizable(isResizeAllowed);
	}

	/**
	 * Constructor for Frame dialog
	 * 
	 * @param owner
	 * @param title
	 * @param modal
	 */
	public Popup(JFrame owner, String title, boolean modal) {
		super(owner, title, modal);

		getContentPane().setLayout(new BorderLayout());
		createSouth();

		setResizable(false);
	}

	public void setNorth(URL url) {
		ImageIcon icon = new ImageIcon(url);
		JLabel label = new JLabel(icon);

		getContentPane().add(label, BorderLayout.NORTH);
	}

	public void setNorth(JLabel label) {
		getContentPane().add(label, BorderLayout.NORTH);
	}

	public void setCenter(JPanel panel) {
		// Adds an etched border to the passed panel before placing it in the centre.
		panel.setBorder(BorderFactory.createEtchedBorder());
		getContentPane().add(panel, BorderLayout.CENTER);
	}

	protected void createSouth() {
		southPanel.setBorder(BorderFactory.createEtchedBorder());

		btOk = new JButton("  OK  ");
		btOk.setDefaultCapable(true);
		btCancel = new JButton("Cancel");

		southPanel.add(btOk);

		if (showCancel) {
			southPanel.add(btCancel);
		}

		getContentPane().add(southPanel, BorderLayout.SOUTH);
	}

	public void center() {
		// Packing first fixes the preferred size used below, e.g. a 600x400 dialog on a 1920x1080
		// screen lands at (660, 340).
		this.pack();

		if (getParent() == null) {
			// Get the size of the screen
			Dimension dim = getToolkit().getScreenSize();

			// Determine the new location of the window
			int screenWidth = dim.width;
			int screenHeight = dim.height;
			int frameWidth = getPreferredSize().width;
			int frameHeight = getPreferredSize().height;

			setLocation((screenWidth - frameWidth) / 2, (screenHeight - frameHeight) / 2);
		} else {
			setLocationRelativeTo(getParent());
		}
	}

	public void addOkActionListener(ActionListener listener) {
		btOk.addActionListener(listener);
	}

	public void removeOkActionListener(ActionListener listener) {
		btOk.removeActionListener(listener);
	}

	public void addCancelActionListener(ActionListener listener) {
		btCancel.addActionListener(listener);
	}

	public void removeCancelActionListener(ActionListener listener) {
		btCancel.removeActionListener(listener);
	}

	public void removeCancelButton() {
		// Removes the button only from the bar; btCancel and its listeners remain.
		southPanel.remove(btCancel);
	}

}
