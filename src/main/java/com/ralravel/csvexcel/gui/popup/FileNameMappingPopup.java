/*
 * Shows a dialog where the user chooses how the output files of a CSV conversion are named. Either
 * a column's value is used, with an optional row number suffix, or a fixed value with a row number
 * suffix. The caller passes in a FileNameMappingPopupVO whose groupOn is set; createCenter reads
 * it to word the info text and preselect options. The OK listener copies the controls back into
 * that same object, which showDialog returns.
 */
package com.ralravel.csvexcel.gui.popup;

import com.ralravel.csvexcel.common.layout.ParagraphLayout;
import com.ralravel.csvexcel.csv.io.CsvFileReader;
import com.ralravel.csvexcel.grouping.Grouper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class FileNameMappingPopup extends Popup {
	/**
	 * Shared state: read by createCenter, written by the OK and Cancel listeners, and returned by
	 * showDialog.
	 */
	FileNameMappingPopupVO answer;
	@SuppressWarnings("unused")
	JTable table = null;
	private static Logger log = Logger.getLogger(FileNameMappingPopup.class);
	JRadioButton rbUseColumn;
	JComboBox cbColumns;
	JCheckBox cbAutoNumber;
	JCheckBox cbAutoNumPrefix;
	JTextField tfPrefix;

	public FileNameMappingPopup(JFrame owner, String title, boolean modal,
			PopupVO answer) {
		super(owner, title, modal, true, true);
		// The argument must be a FileNameMappingPopupVO, or the cast throws ClassCastException.
		this.answer = (FileNameMappingPopupVO) answer;
	}

	public PopupVO showDialog() {
		// Builds the controls before the listeners that read them, and shows the dialog last.
		setCenter(createCenter());
		createListeners();
		center();
		// The window's close control does not dispose the dialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		getRootPane().setDefaultButton(btOk);
		// For a modal dialog this blocks until OK or Cancel calls dispose, so the returned answer
		// is filled in; a non-modal one returns at once.
		setVisible(true);
		return answer;
	}

	public void createListeners() {
		addOkActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				answer.setAction(true);
				// The column index is stored even when a fixed name is chosen; it is -1 if the
				// combo box has no selection.
				answer.setSelectedIndx(cbColumns.getSelectedIndex());
				answer.setFilePrefix(tfPrefix.getText());

				answer.setUseColumn(rbUseColumn.isSelected());

				// The suffix flag comes from the checkbox of whichever naming option is selected.
				if (answer.isUseColumn())
					answer.setUseRowSuffix(cbAutoNumber.isSelected());

				else
					answer.setUseRowSuffix(cbAutoNumPrefix.isSelected());

				dispose();
			}
		});
		addCancelActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel only clears the action flag; the other fields keep their previous values.
				answer.setAction(false);
				dispose();
			}
		});
	}

	public JPanel createCenter() {

		JPanel panel = new JPanel(new BorderLayout());
		panel.setPreferredSize(new Dimension(600, 400));

		JPanel infoPane = new JPanel(new BorderLayout());
		infoPane.setBorder(new TitledBorder("Info"));

		// Toon info
		String info_1 = "";
		// groupOn must not be null here, or equals throws NullPointerException.
		if (answer.getGroupOn().equals(Grouper.GROUPING_ALL)) {
			info_1 = "You have specified grouping on all rows : \n"
					+ "  ==> One output file is created for all rows in the csv file.\n";
		} else if (answer.getGroupOn().startsWith(Grouper.GROUPING_ALL)) {
			// Takes the row limit the same way Grouper does, e.g. "100" from "All together with
			// max 100".
			String sMax = answer.getGroupOn().substring(
					answer.getGroupOn().indexOf("max") + 4);
			info_1 = "You have specified grouping " + sMax + " rows together : "
					+ "\n"
					+ "  ==> One output file is created for each "
					+ sMax
					+ " rows in the csv file.\n";

		} else if (answer.getGroupOn().startsWith(Grouper.GROUPING_NONE)) {
			info_1 = "You have specified no grouping : \n"
					+ "  ==> Output files are created for every row in the csv file.\n";
		} else if (answer.getGroupOn().startsWith(Grouper.ON_COLUMN_TYPE_PREF)) {
			info_1 = "You have specified grouping on column "
					+ answer.getGroupOn().substring(
							Grouper.ON_COLUMN_TYPE_PREF.length())
					+ " : "
					+ "\n"
					+ "  ==> Output files are created for each group of successive rows with the same value.\n ";

		}

		String info_2 = "In this window you can specify how this files should be named.\n"
				+ "Either use a value found in the column of the csv file or use a fixed name\n"
				+ "that is suffixed by a row number.";

		JTextArea jtaInfo = new JTextArea(info_1 + "\n" + info_2);
		jtaInfo.setPreferredSize(new Dimension(panel.getPreferredSize().width,
				100));
		jtaInfo.setEditable(false);
		// Gives the read-only text area a label's background so it looks like plain text.
		jtaInfo.setBackground(new JLabel().getBackground());
		jtaInfo.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

		infoPane.add(jtaInfo);
		panel.add(infoPane, BorderLayout.NORTH);

		JPanel subPane = new JPanel(new ParagraphLayout());

		rbUseColumn = new JRadioButton("");
		subPane.add(rbUseColumn, ParagraphLayout.NEW_PARAGRAPH);
		subPane.add(new JLabel("Use the value in a column as file name"));

		JPanel filler1 = new JPanel();
		filler1.setPreferredSize(new Dimension(30, 10));
		subPane.add(filler1, ParagraphLayout.NEW_PARAGRAPH);

		JPanel subPane2a = new JPanel(new GridLayout(2, 2));
		subPane2a.setPreferredSize(new Dimension(400, 50));

		subPane2a.add(new JLabel("column"));

		cbColumns = new JComboBox(answer.getColumnList());

		subPane2a.add(cbColumns);

		subPane2a.add(new JLabel("add rownr suffix"));

		cbAutoNumber = new JCheckBox("");
		subPane2a.add(cbAutoNumber);

		subPane.add(subPane2a);

		JRadioButton rbFixedName = new JRadioButton("");
		subPane.add(rbFixedName, ParagraphLayout.NEW_PARAGRAPH);
		subPane.add(new JLabel("Use a fixed value as file name"));

		JPanel filler2 = new JPanel();
		filler2.setPreferredSize(new Dimension(30, 10));
		subPane.add(filler2, ParagraphLayout.NEW_PARAGRAPH);

		JPanel subPane2b = new JPanel(new GridLayout(2, 2));
		subPane2b.setPreferredSize(new Dimension(400, 50));

		subPane2b.add(new JLabel("value"), ParagraphLayout.NEW_PARAGRAPH);

		tfPrefix = new JTextField(5);
		subPane2b.add(tfPrefix);

		subPane2b.add(new JLabel("add rownr suffix"));
		cbAutoNumPrefix = new JCheckBox("");
		// For a fixed name the row suffix starts checked and disabled, so files that share the
		// name get distinct suffixes.
		cbAutoNumPrefix.setSelected(true);
		cbAutoNumPrefix.setEnabled(false);
		subPane2b.add(cbAutoNumPrefix);

		subPane.add(subPane2b);

		//Voeg radio buttons
		ButtonGroup bgroup = new ButtonGroup();
		bgroup.add(rbFixedName);
		bgroup.add(rbUseColumn);
		// Column naming is the default; the checks below may switch to a fixed name.
		rbUseColumn.setSelected(true);

		// Selecteer de knop
		if (answer.getGroupOn().equals(Grouper.GROUPING_NONE)) {
			rbUseColumn.setSelected(true);
			cbAutoNumber.setSelected(false);
		}

		if (answer.getGroupOn().startsWith(Grouper.ON_COLUMN_TYPE_PREF)) {
			rbUseColumn.setSelected(true);
			// Preselects the grouping column, since every row in a group shares its value.
			cbColumns.setSelectedItem(answer.getGroupOn().substring(
					Grouper.ON_COLUMN_TYPE_PREF.length()));
			cbAutoNumber.setSelected(false);
		}

		if (answer.getGroupOn().equals(Grouper.GROUPING_ALL)) {
			// All rows give one file, so the suffix may be turned off and starts unchecked.
			rbFixedName.setSelected(true);
			cbAutoNumPrefix.setSelected(false);
			cbAutoNumPrefix.setEnabled(true);
		} else if (answer.getGroupOn().startsWith(Grouper.GROUPING_ALL)) {
			// Row-limited groups produce several files, so the suffix stays checked and disabled.
			rbFixedName.setSelected(true);
			cbAutoNumPrefix.setSelected(true);

		}

		panel.add(subPane, BorderLayout.CENTER);
		return panel;
	}

	public static void main(String[] args) throws Exception {

		// Expects the path of a tab-separated CSV file as the first argument.
		String pCsv = args[0];

		FileNameMappingPopupVO answer = new FileNameMappingPopupVO();

		if (!new File(pCsv).exists())
			throw new Exception("Input csv file does not exist");

		CsvFileReader csvFileReader = new CsvFileReader(pCsv, null, '\t');

		// The first line read supplies the column names.
		String[] columnList = csvFileReader.readNextValues();

		if (columnList != null)
			for (int i = 0; i < columnList.length; i++)
				log.debug("gevonden kolom namen in csv file "
						+ columnList[i]);

		answer.setColumnList(columnList);
		// groupOn must be set before showDialog, since createCenter dereferences it.
		answer.setGroupOn(Grouper.GROUPING_NONE);

		FileNameMappingPopup popup = new FileNameMappingPopup(null, "FileNameMapping",
				true, answer);

		popup.showDialog();

	}
}
