package com.ralravel.csvexcel;

import static org.junit.Assert.fail;

import com.dd.gui.components.Frame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Answers the dialogs of a job as a user would: each dialog is found by its title and
 * its component tree, and waited for 20 seconds at the most.
 */
public class Dialogs {
	/**
	 * In milliseconds; window and closed poll every 50 ms until it runs out.
	 */
	static final long TIMEOUT = 20000;

	/**
	 * The plug-in started as the editor starts it: its menu bar has "Translations".
	 */
	public static synchronized CsvExcelPlugIn plugIn() throws Exception {
		// The frame and plug-in are built on the event thread, as Swing components must be.
		return call(new Callable<CsvExcelPlugIn>() {
			public CsvExcelPlugIn call() {
				Frame frame = Frame.getInstance();
				// Only the first call in a JVM runs appReady; later calls return a new plug-in on
				// the same frame, so the menu is never renamed twice.
				if (frame.getMenu().getMenuCount() == 0) {
					frame.getMenu().add(new JMenu("Translations"));
					new CsvExcelPlugIn(frame).appReady();
				}
				return new CsvExcelPlugIn(frame);
			}
		});
	}

	/**
	 * The action of the Conversion menu with that name.
	 */
	public static Action conversion(String name) throws Exception {
		plugIn();
		JMenu menu = Frame.getInstance().getMenu().getMenu(0);
		for (int i = 0; i < menu.getItemCount(); i++) {
			// JMenu.getItem gives null for separators. Matching is by prefix, and the first match
			// wins.
			if (menu.getItem(i) != null && menu.getItem(i).getText().startsWith(name)) {
				return menu.getItem(i).getAction();
			}
		}
		// Reached only when no item text starts with name.
		throw new AssertionError("no " + name + " in " + menu.getText());
	}

	/**
	 * Starts an action as a menu does: later, on the event thread.
	 */
	public static void start(final Action action) {
		// invokeLater rather than invokeAndWait, because the action opens modal dialogs that the
		// test thread must still be free to answer.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				action.actionPerformed(new ActionEvent(Frame.getInstance(), ActionEvent.ACTION_PERFORMED, ""));
			}
		});
	}

	/**
	 * Runs on the event thread and gives back the result; for what opens no modal dialog.
	 */
	public static <T> T call(Callable<T> callable) throws Exception {
		FutureTask<T> task = new FutureTask<T>(callable);
		// This blocks until the callable returns, so a callable that opened a modal dialog would
		// hang the test. It must not be called on the event thread itself.
		SwingUtilities.invokeAndWait(task);
		// An exception from the callable comes back wrapped in an ExecutionException.
		return task.get();
	}

	/**
	 * Waits for a showing dialog or window with that title.
	 */
	public static Window window(String title) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			for (Window window : Window.getWindows()) {
				// Only Dialog windows are matched, so a frame with the same title is never
				// returned.
				if (window.isShowing() && window instanceof Dialog && title.equals(((Dialog) window).getTitle())) {
					return window;
				}
			}
			Thread.sleep(50);
		}
		// fail throws, so the return below is never reached.
		fail("no dialog '" + title + "' shown");
		return null;
	}

	/**
	 * Waits until the window is closed.
	 */
	public static void closed(Window window) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (window.isShowing()) {
			if (System.currentTimeMillis() > end) {
				// The cast holds for any window returned by window(), which only returns Dialogs.
				fail("dialog '" + ((Dialog) window).getTitle() + "' still shown");
			}
			Thread.sleep(50);
		}
	}

	/**
	 * All components of a type in the tree, in the order of the tree.
	 */
	public static <T> List<T> all(Component component, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Pre-order: the root itself comes first and parents come before their children, so index
		// 0 is the outermost match.
		if (type.isInstance(component)) {
			found.add(type.cast(component));
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}

	public static <T> T find(Component component, Class<T> type, int index) {
		return all(component, type).get(index);
	}

	/**
	 * Clicks the button with that text, later, as a user does.
	 */
	public static void click(Component component, String text) {
		for (final AbstractButton button : all(component, AbstractButton.class)) {
			// Labels are trimmed, so text padded with spaces still matches. Only the first
			// matching button is clicked.
			if (text.equals(button.getText().trim())) {
				// Clicked later, since the button may open or close a modal dialog.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						button.doClick();
					}
				});
				return;
			}
		}
		fail("no button " + text);
	}

	/**
	 * Chooses a file or folder in the file chooser with that title; gives back the file
	 * that the chooser had selected before.
	 */
	public static File choose(String title, final File file) throws Exception {
		final JFileChooser chooser = find(window(title), JFileChooser.class, 0);
		// The chooser is read and changed on the event thread. The old selection is read before
		// the new one is set.
		File before = call(new Callable<File>() {
			public File call() {
				File before = chooser.getSelectedFile();
				chooser.setSelectedFile(file);
				return before;
			}
		});
		// Approving closes the modal chooser, so it is done later, leaving the test thread free to
		// wait for the next dialog.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				chooser.approveSelection();
			}
		});
		return before;
	}

	/**
	 * Answers the input dialog with that title with a choice, or its preselection when
	 * the choice is null; gives back the preselection.
	 */
	public static String select(String title, final Object choice) throws Exception {
		Window window = window(title);
		final JComboBox combo = find(find(window, JOptionPane.class, 0), JComboBox.class, 0);
		String preselected = call(new Callable<String>() {
			public String call() {
				// Read before any change, so the preselection is returned even when choice
				// replaces it.
				String preselected = String.valueOf(combo.getSelectedItem());
				if (choice != null) {
					combo.setSelectedItem(choice);
				}
				return preselected;
			}
		});
		click(window, "OK");
		return preselected;
	}

	/**
	 * The text of the document that the XML content handler opened under that name.
	 */
	public static String opened(String name) throws Exception {
		final Window window = window(name);
		String text = call(new Callable<String>() {
			public String call() {
				String text = find(window, JTextArea.class, 0).getText();
				// Disposed within the same call, so a later window() with this title cannot find
				// this document again.
				window.dispose();
				return text;
			}
		});
		return text;
	}
}
