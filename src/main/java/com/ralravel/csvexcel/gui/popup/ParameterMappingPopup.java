/*
 * Shows a dialog that lets the user map parameter names to input-file columns, editing the mapping
 * list held in the ParameterMappingPopupVO passed in. createCenter builds an info text, a
 * two-column table whose rows are the VO's ParameterMapping objects, and a bar with a recent-files
 * combo plus Open, Reset and Save buttons. showDialog calls it before createListeners, because the
 * OK and Cancel listeners and the helpers use the table and cbRecent fields it fills. Table edits
 * write column numbers and names straight into those mapping objects, loading a saved file merges
 * it into the same list, and the VO is returned once the dialog has been shown.
 */
package com.ralravel.csvexcel.gui.popup;

import com.dd.gui.components.Frame;
import com.ralravel.csvexcel.common.gui.MyTable;
import com.ralravel.csvexcel.common.gui.WideComboBox2;
import com.ralravel.csvexcel.common.io.FileUtil;
import com.ralravel.csvexcel.common.model.ArrayListComboBoxModel;
import com.ralravel.csvexcel.csv.io.CsvFileReader;
import com.ralravel.csvexcel.filefilter.PmapFileFilter;
import com.ralravel.csvexcel.mapping.ParameterMapping;
import com.ralravel.csvexcel.mapping.ParameterMappingList;
import com.ralravel.csvexcel.prefs.CsvExcelXMLPreferences;
import com.ralravel.csvexcel.resources.ResourceLoader;
import com.ralravel.csvexcel.utils.FileChooser;
import com.ralravel.csvexcel.utils.Helper;
import com.ralravel.csvexcel.utils.ParameterFinder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;

public class ParameterMappingPopup extends Popup {
	/**
	 * Result object cast from the constructor argument; the table model, helpers and listeners
	 * read and write its mapping list and column list, and OK or Cancel set its action.
	 */
	ParameterMappingPopupVO answer;
	JTable table = null;
	/**
	 * Recent mapping files; save and open insert new files at index 0, and its selection drives
	 * the load-or-reset listener added in createCenter.
	 */
	JComboBox cbRecent = null;
	private static Logger log = Logger.getLogger(ParameterMappingPopup.class);

	/**
	 * Constructor for Frame dialog
	 * 
	 * @param owner
	 * @param title
	 * @param modal
	 * @param answer
	 */
	public ParameterMappingPopup(JFrame owner, String title, boolean modal, PopupVO answer) {
		super(owner, title, modal, true, true);
		// The cast requires a ParameterMappingPopupVO; any other PopupVO passed here fails with a
		// ClassCastException.
		this.answer = (ParameterMappingPopupVO) answer;
	}

	public PopupVO showDialog() {
		setCenter(createCenter());
		createListeners();
		center();
		// Closing the window frame does nothing, so the dialog ends through OK or Cancel, each of
		// which sets the action before disposing.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		getRootPane().setDefaultButton(btOk);
		// For a modal dialog this call blocks until a listener disposes it, so the returned answer
		// already carries the user's choice and the edited mappings.
		setVisible(true);
		return answer;
	}

	public void createListeners() {
		addOkActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				answer.setAction(ParameterMappingPopupVO.ACTION_OK);

				// Stopping the edit first pushes a combo selection still open in column 1 through
				// MappingTableEditor.getCellEditorValue into setValueAt, so it is not lost on
				// dispose.
				if (table.isEditing()) {
					table.getCellEditor().stopCellEditing();
				}

				dispose();
			}
		});

		addCancelActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				answer.setAction(ParameterMappingPopupVO.ACTION_CANCEL);

				// Cancel also stops rather than cancels the edit, so a pending selection is
				// written into the mapping list here too; only the action flag differs.
				if (table.isEditing()) {
					table.getCellEditor().stopCellEditing();
				}

				dispose();
			}
		});
	}

	/**
	 * Picks the chooser's starting point: the selected recent file, else the directory of the
	 * first recent file, else the system default document directory; saveMapping treats a null
	 * result as no file chosen.
	 */
	private File getOutputFile() {
		// Set the last used directory in the output file chooser
		File fLastSelected = null;

		if (cbRecent.getModel().getSize() > 0) {
			if (cbRecent.getSelectedIndex() > -1) {
				fLastSelected = (File)cbRecent.getSelectedItem();
			} else {
				// take first and get its directory
				fLastSelected = ((File)cbRecent.getModel().getElementAt(0)).getParentFile();
			}
		} else {
			fLastSelected = FileUtil.getSystemDefaultDocDir();
		}

		PmapFileFilter pmapFileFilter = new PmapFileFilter();

		return FileChooser.getOutputFile(Frame.getInstance(), "Save mapping file", pmapFileFilter, fLastSelected);
	}

	private void resetMapping() {
		// Clearing the selection fires cbRecent's action listener, whose no-selection branch
		// remaps every parameter to its most similar column; that is how Reset restores the
		// default mapping.
		this.cbRecent.setSelectedIndex(-1);
		this.cbRecent.requestFocusInWindow();
	}

	private void saveMapping() {
		File fOut = getOutputFile();

		if (fOut != null) {
			// check the extension
			if (fOut.getName().indexOf(".") == -1) {
				fOut = new File(fOut.getParentFile(), fOut.getName() + ".pmap");
			}
			// Writes the VO's current mapping list, which the table edits update in place.
			answer.getMappingList().store(fOut);

			try {
				// Records the file as newest in the preferences, then mirrors that in the combo:
				// an entry whose absolute path matches ignoring case is selected, otherwise the
				// file is inserted at index 0 and selected.
				CsvExcelXMLPreferences.getInstance().addNewestRecentMappingFile(fOut.getAbsolutePath());
				boolean inList = false;
				for (int i = 0; i < cbRecent.getModel().getSize(); i++) {
					File f = (File)cbRecent.getModel().getElementAt(i);
					if (f.getAbsolutePath().equalsIgnoreCase(fOut.getAbsolutePath())) {
						// Selecting fires cbRecent's listener, which reads the just-written file
						// back and merges it into the mapping list.
						cbRecent.setSelectedItem(f);
						inList = true;
						break;
					}
				}
				if (inList == false) {
					((ArrayListComboBoxModel)cbRecent.getModel()).addItemAt(0, fOut);
					cbRecent.setSelectedIndex(0);
				}
				cbRecent.requestFocusInWindow();

			} catch (Exception e) {
				log.error("Error opening CsvExcelXMLPreferences  file ", e);
			}
		}
	}

	private void openMapping() {
		File fLastSelected = null;

		// Starts the chooser at the first combo entry, which save and open keep as the newest, or
		// at the system default document directory when the list is empty.
		if (cbRecent.getModel().getSize() > 0) {
			fLastSelected = (File)cbRecent.getModel().getElementAt(0);
		} else {
			fLastSelected = FileUtil.getSystemDefaultDocDir();
		}

		File fInput = FileChooser.chooseFile(Frame.getInstance(), "Choose a saved mapping file", new PmapFileFilter(), fLastSelected);

		// A null result means nothing was chosen, so the mappings stay untouched.
		if (fInput == null) {
			return;
		}

		try {
			ParameterMappingList savedParameterMappingList = new ParameterMappingList(fInput);
			// Merges the saved mappings into the current list against the column names, then hands
			// the list to the table model so the view refreshes.
			answer.getMappingList().merge(savedParameterMappingList, answer.getColumnList());
			((MappingsTableModel)table.getModel()).setVarList(answer.getMappingList().getMappings());

			// save the fact that we have opened this file
			CsvExcelXMLPreferences.getInstance().addNewestRecentMappingFile(fInput.getAbsolutePath());
			// Same recent-list bookkeeping as saveMapping; selecting or inserting the entry fires
			// cbRecent's listener, which loads and merges the file once more.
			boolean inList = false;
			for (int i = 0; i < cbRecent.getModel().getSize(); i++) {
				File f = (File)cbRecent.getModel().getElementAt(i);
				if (f.getAbsolutePath().equalsIgnoreCase(fInput.getAbsolutePath())) {
					cbRecent.setSelectedItem(f);
					inList = true;
					break;
				}
			}
			if (inList == false) {
				((ArrayListComboBoxModel)cbRecent.getModel()).addItemAt(0, fInput);
				cbRecent.setSelectedIndex(0);
			}
			cbRecent.requestFocusInWindow();
		} catch (Exception e) {
			// Any read or merge failure is only logged and the dialog stays open.
			log.error("Error opening maping file", e);
		}
	}

	public JPanel createCenter() {
		JPanel panel = new JPanel(new BorderLayout());
		// This preferred size also sets the info area's width just below.
		panel.setPreferredSize(new Dimension(600, 300));

		JPanel pNorth = new JPanel(new BorderLayout());

		JTextArea jtaInfo = new JTextArea(answer.getInfoText());
		jtaInfo.setPreferredSize(new Dimension(panel.getPreferredSize().width, 80));
		jtaInfo.setEditable(false);
		// Borrows a plain label's background so the read-only text area reads as a message rather
		// than an input.
		jtaInfo.setBackground(new JLabel().getBackground());
		jtaInfo.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

		pNorth.add(jtaInfo, BorderLayout.NORTH);

		// Declare the table
		table = new MyTable(new MappingsTableModel(answer.getMappingList().getMappings()));

		table.setRowHeight(18);
		// Every cell holds the whole ParameterMapping, so both columns use MappingCellRenderer,
		// which picks the field to show by column index.
		table.getColumnModel().getColumn(0).setCellRenderer(new MappingCellRenderer(answer.getColumnList()));
		table.getColumnModel().getColumn(1).setCellRenderer(new MappingCellRenderer(answer.getColumnList()));
		// The editor combo lists the column names in order, so its selected index equals the
		// column number stored in a mapping.
		JComboBox comboCols = new JComboBox(answer.getColumnList());
		comboCols.setEditable(false);

		// force the cell editor to stop when the combo box popup closes
		comboCols.addPopupMenuListener(new PopupMenuListener() {

			public void popupMenuCanceled(PopupMenuEvent e) {
				log.debug("popupMenuCanceled");
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				log.debug("popupMenuWillBecomeInvisible");
				// Ending the edit as soon as the popup closes commits a pick without the user
				// having to click elsewhere in the table.
				table.getCellEditor().stopCellEditing();
			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				log.debug("popupMenuWillBecomeVisible");
			}
		});

		table.getColumnModel().getColumn(1).setCellEditor(new MappingTableEditor(comboCols));

		panel.add(new JScrollPane(table), BorderLayout.CENTER);

		JPanel savePanel = new JPanel();
		savePanel.setLayout(new BoxLayout(savePanel, BoxLayout.LINE_AXIS));
		savePanel.setBorder(BorderFactory.createEtchedBorder());
		final ArrayList<Object> arrayList = new ArrayList<Object>();
		// Only recent files that still exist are offered; if the preferences cannot be read, the
		// error is logged and the list starts empty.
		try {
			CsvExcelXMLPreferences csvExcelXMLPreferences = CsvExcelXMLPreferences.getInstance();

			for (String filePath : csvExcelXMLPreferences.getRecentMappingFiles()) {
				File recentFile = new File(filePath);

				if (recentFile.exists()) {
					arrayList.add(recentFile);
				}
			}
		} catch (Exception e1) {
			log.error(e1.getMessage(), e1);
		}

		// Assign the model object
		ArrayListComboBoxModel model = new ArrayListComboBoxModel(arrayList);
		cbRecent = new WideComboBox2(model);

		// Fixes the width at 300 while keeping the combo's own preferred height.
		cbRecent.setPreferredSize(new Dimension(300, cbRecent.getPreferredSize().height));

		// register actionListener
		cbRecent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Get the selected object and obtain the one associated file
				try {
					// A selected entry loads that file and merges it into the current mappings; no
					// selection, as after Reset, remaps every parameter to the column whose name
					// is most similar.
					if (cbRecent.getSelectedIndex() > -1) {
						// take the saved params and try to map them with the
						// columns
						ParameterMappingList savedParameterMappingList = new ParameterMappingList(
								(File)cbRecent.getSelectedItem());
						answer.getMappingList().merge(savedParameterMappingList, answer.getColumnList());
						((MappingsTableModel)table.getModel()).setVarList(answer.getMappingList().getMappings());
					} else {
						// reset all parameter names by using the columns values
						for (ParameterMapping mapping : answer.getMappingList().getMappings()) {
							// The returned value is used as an index into the column list, setting
							// both number and name, e.g. with columns {id, name, city} an index of
							// 2 stores 2 and "city".
							int mostSimilarcolnr = Helper.getMostSimilarString(mapping.getParameterName(),
									answer.getColumnList());
							mapping.setColumnNr(mostSimilarcolnr);
							mapping.setColumnName(answer.getColumnList()[mostSimilarcolnr]);
						}

						((MappingsTableModel)table.getModel()).setVarList(answer.getMappingList().getMappings());
					}
				} catch (Exception e1) {
					// Load failures are only logged.
					log.error("Error opening mapiing file", e1);
				}
			}
		});

		// Opens a file chooser through openMapping, for mapping files not in the recent list.
		JButton jbOpen = new JButton(". . .");
		jbOpen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openMapping();
			}
		});

		JButton jbSave = new JButton("Save Mapping");
		jbSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveMapping();
			}
		});
		jbSave.setIcon(new ImageIcon(ResourceLoader.class.getResource("save_as.png")));

		JButton jbReset = new JButton("Reset");
		jbReset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetMapping();
			}
		});
		jbReset.setIcon(new ImageIcon(ResourceLoader.class.getResource("arrow_undo.png")));

		savePanel.add(cbRecent);
		savePanel.add(jbOpen);
		savePanel.add(Box.createRigidArea(new Dimension(10, 0)));
		savePanel.add(jbReset);
		savePanel.add(Box.createRigidArea(new Dimension(10, 0)));
		savePanel.add(jbSave);
		pNorth.add(savePanel, BorderLayout.SOUTH);

		panel.add(pNorth, BorderLayout.NORTH);

		return panel;
	}

	/**
	 * Table model over the VO's mapping list in which every cell's value is the row's whole
	 * ParameterMapping; the renderer and editor extract the parameter name or column number from
	 * it.
	 */
	private class MappingsTableModel extends AbstractTableModel {
		private ArrayList<ParameterMapping> mappingList;
		private String[] COLUMNS = { "parameter name", "colum" };

		public MappingsTableModel() {
		}

		public MappingsTableModel(ArrayList<ParameterMapping> mappingList) {
			this.mappingList = mappingList;
		}

		public void setVarList(ArrayList<ParameterMapping> mappingList) {
			this.mappingList = mappingList;
			// Replaces the list reference and tells the table all rows may have changed, so row
			// count and cells are re-read.
			fireTableDataChanged();
		}

		@Override
		public int getColumnCount() {
			return COLUMNS.length;
		}

		@Override
		public int getRowCount() {
			// The no-argument constructor leaves the list null, which shows as an empty table.
			if (mappingList == null) {
				return 0;
			}
			return mappingList.size();
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			// Only column 1, the mapped column, can be edited.
			if (col == 1) {
				return true;
			} else {
				return false;
			}

		}

		@Override
		public Class getColumnClass(int col) {
			// Every column reports the same class; display relies on the renderers installed
			// explicitly in createCenter.
			return ArrayList.class;
		}

		@Override
		public Object getValueAt(int row, int col) {
			if (mappingList == null) {
				return null;
			}

			// Returns the same object for both columns of a row.
			return mappingList.get(row);
		}

		@Override
		public void setValueAt(Object value, int row, int col) {
			// Only an Integer, the combo index from MappingTableEditor, changes the mapping,
			// setting number and matching name together so they stay consistent; any other value
			// leaves it unchanged but still fires a cell update.
			if (value instanceof Integer) {
				Integer columnr = (Integer)value;
				mappingList.get(row).setColumnNr(columnr);
				mappingList.get(row).setColumnName(answer.getColumnList()[columnr]);
			}
			fireTableCellUpdated(row, col);
		}

		@Override
		public String getColumnName(int col) {
			return COLUMNS[col];
		}
	}

	public class MappingCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		String[] columnList;

		public MappingCellRenderer(String[] columnList) {
			this.columnList = columnList;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			StringBuffer sb = new StringBuffer();

			// Column 0 shows the parameter name; any other column shows "number - name", e.g.
			// column number 2 over {id, name, city} renders "2 - city".
			ParameterMapping variable = (ParameterMapping)value;
			if (column == 0) {
				sb.append(variable.getParameterName());
			} else {
				sb.append(variable.getColumnNr() + " - " + this.columnList[variable.getColumnNr()]);
			}

			// Clears any tooltip left from an earlier cell, since a DefaultTableCellRenderer
			// component is reused across cells.
			setToolTipText(null);

			// Passing the built text to the default renderer keeps its selection and focus
			// colouring.
			return super.getTableCellRendererComponent(table, sb.toString(), isSelected, hasFocus, row, column);
		}
	}

	public class MappingTableEditor extends DefaultCellEditor {

		public MappingTableEditor(JComboBox comboBox) {
			super(comboBox);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			Component comp = super.getTableCellEditorComponent(table, value, isSelected, row, column);
			ParameterMapping variable = (ParameterMapping)value;
			((JComboBox)comp).setSelectedIndex(variable.getColumnNr());
			return comp;
		}

		@Override
		public Object getCellEditorValue() {
			log.info("getCellEditorValue");
			// Returns the selected index, not the column name; setValueAt turns it into both
			// number and name.
			return new Integer(((JComboBox)editorComponent).getSelectedIndex());
		}
	}

	/**
	 * Test main
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		// simulate 2 params from program
		String pCsv = args[0];

		// full path ot the xslt
		String pXslt = args[1];

		// Test harness: args[0] is a tab-separated input file and args[1] a stylesheet; both must
		// exist or an Exception is thrown before any window opens.
		ParameterMappingPopupVO answer = new ParameterMappingPopupVO();

		// check the input file
		if (!new File(pCsv).exists()) {
			throw new Exception("Input csv file does not exist");
		}
		if (!new File(pXslt).exists()) {
			throw new Exception("Stylesheet does not exist");
		}

		// find the columns in the csv file
		CsvFileReader csvFileReader = new CsvFileReader(pCsv, null, '\t');

		// The first record read is taken as the column headers, and the reader is closed after
		// that single read.
		String[] columnList = csvFileReader.readNextValues();
		csvFileReader.close();

		if (columnList != null) {
			for (int i = 0; i < columnList.length; i++) {
				log.debug("gevonden kolom namen in csv file " + columnList[i]);
			}
		}

		// find the params in the xslt
		ParameterFinder parmFinder = new ParameterFinder(new File(pXslt));
		String[] paramList = parmFinder.getParameterNames();

		// create the mapping
		ArrayList<ParameterMapping> mappingList = new ArrayList<ParameterMapping>();
		int i = 0;

		// create some mappings beetween the csv input file columns and the
		// parameters
		for (String parameterName : paramList) {
			// Each stylesheet parameter gets one mapping whose column starts as the header most
			// similar to its name, the same rule Reset uses.
			ParameterMapping mapping = new ParameterMapping();
			mapping.setParameterName(parameterName);
			// set the column nr
			int mostSimilarcolnr = Helper.getMostSimilarString(parameterName, columnList);
			mapping.setColumnNr(mostSimilarcolnr);
			mapping.setColumnName(columnList[mostSimilarcolnr]);
			mappingList.add(mapping);
		}

		// create the default parameterMappingList
		ParameterMappingList parameterMappingList = new ParameterMappingList();

		parameterMappingList.setMappings(mappingList);
		answer.setMappingList(parameterMappingList);

		// fill the list of columns from the csv input file
		answer.setColumnList(columnList);

		// info panel text containe a short info text for the popup panel
		final String infoText = new String("Map columns in the CSV input file to parameter names in the stylesheet.\n"
				+ "You can change the mapping by clicking the in the second column.\n"
				+ "A listbox will appear, in which you can select another column");

		answer.setInfoText(infoText);

		// Passes a null owner; for this modal dialog showDialog blocks until OK or Cancel.
		ParameterMappingPopup popup = new ParameterMappingPopup(null, "Mappings", true, answer);

		popup.showDialog();
	}
}
