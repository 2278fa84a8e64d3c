/*
 * Builds the main window on the Swing event thread and fills its menu bar from one plug-in, as a
 * host editor would. Import and Export menus take the plug-in's actions. Each command-line
 * argument becomes a Project submenu holding that file's actions. Help shows the plug-in's info
 * page. The plug-in is told the app is ready before the window is shown.
 */
package com.ralravel.csvexcel.example;

import com.dd.gui.components.Frame;
import com.dd.handler.Adapter;
import com.ralravel.csvexcel.CsvExcelPlugIn;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The program's start: does what the editor does with a plug-in. It opens the main
 * window, loads the plug-in and puts its actions in the menus. The files given as
 * arguments are put in the Project menu.
 */
public class CsvExcelExample {

	public static void main(final String[] args) {
		// All menu building and window work runs on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final Frame frame = Frame.getInstance();
				// The empty Translations menu is added before the plug-in is created, so it is
				// already in the shared frame's menu bar when the plug-in starts.
				frame.getMenu().add(new JMenu("Translations"));
				final Adapter plugIn = new CsvExcelPlugIn(frame);

				JMenu importMenu = new JMenu("Import");
				for (AbstractAction action : plugIn.getImportActions()) {
					importMenu.add(action);
				}
				frame.getMenu().add(importMenu);
				JMenu exportMenu = new JMenu("Export");
				for (AbstractAction action : plugIn.getExportActions()) {
					exportMenu.add(action);
				}
				frame.getMenu().add(exportMenu);

				JMenu projectMenu = new JMenu("Project");
				for (String arg : args) {
					File file = new File(arg).getAbsoluteFile();
					JMenu fileMenu = new JMenu(file.getName());
					AbstractAction[] actions = plugIn.getProjectTreeActions(file);
					// The plug-in may return null for a file; that file still gets a submenu,
					// which stays empty.
					if (actions != null) {
						for (AbstractAction action : actions) {
							fileMenu.add(action);
						}
					}
					projectMenu.add(fileMenu);
				}
				frame.getMenu().add(projectMenu);

				JMenu helpMenu = new JMenu("Help");
				helpMenu.add(new AbstractAction("About") {
					public void actionPerformed(ActionEvent e) {
						JEditorPane page = new JEditorPane();
						page.setEditable(false);
						// If the info page cannot be loaded, the exception text is shown in the
						// page and the dialog still opens.
						try {
							page.setPage(plugIn.getMoreInfo());
						} catch (Exception ex) {
							page.setText(ex.toString());
						}
						JScrollPane scroll = new JScrollPane(page);
						scroll.setPreferredSize(new Dimension(500, 300));
						Object[] message = { plugIn.getName() + " " + plugIn.getVersion() + " (" + plugIn.getVersionDate() + ")",
								"by " + plugIn.getProvider(), scroll };
						JOptionPane.showMessageDialog(frame, message, "About", JOptionPane.INFORMATION_MESSAGE);
					}
				});
				frame.getMenu().add(helpMenu);

				// The plug-in is notified after every menu is in place and before the frame
				// becomes visible.
				plugIn.appReady();
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setSize(800, 600);
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
	}
}
