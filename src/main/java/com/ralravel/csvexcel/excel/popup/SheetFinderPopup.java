/*
 * A modal-capable dialog where the user picks a worksheet, the row that holds the column headings
 * and the first data row. The SheetFinderPopupVO passed in seeds the controls and receives the
 * result. The user types 1-based row numbers, but the answer stores them 0-based. Changing the
 * sheet or either row field refills a preview combo with that row's cell values, read through the
 * answer's ExcelToXml. showDialog builds the panel, wires OK/Cancel and shows the dialog, then
 * returns the same answer object.
 */
package com.ralravel.csvexcel.excel.popup;

import com.ralravel.csvexcel.common.layout.ParagraphLayout;
import com.ralravel.csvexcel.gui.popup.Popup;
import com.ralravel.csvexcel.gui.popup.PopupVO;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/** 
 * popup to select the following parameters:
 * 
 * 1) excel source workbook
 * 2) column heading row
 * 3) first data row
 * 
 */

public class SheetFinderPopup extends Popup {
	
	/**
	 * Shared in-out object: read in createCenter to fill the controls, written by the OK/Cancel
	 * listeners, and returned from showDialog.
	 */
	SheetFinderPopupVO answer;
	/**
	 * May be null, as in main; when set, OK disposes this frame and shows it again.
	 */
	JFrame owner;

	/**
	 * createCenter replaces this with a combo built from the answer's sheet list. Its selected
	 * index is used both as the stored sheet number and as the sheet passed to getExcelRowValues.
	 */
	JComboBox jbSheet = new JComboBox();
	/**
	 * Preview of the cell values in the heading row, refilled by updateColumns.
	 */
	JComboBox jbFoundColumns = new JComboBox();
	/**
	 * Preview of the cell values in the first data row, refilled by updateData.
	 */
	JComboBox jbFoundData = new JComboBox();
	/**
	 * Holds the 1-based row numbers as the user sees them; the conversion to 0-based happens only
	 * on OK.
	 */
	JTextField jtHeadingRow = new JTextField();
	JTextField jtDataRow =  new JTextField();
	
	private static Logger log = Logger.getLogger(SheetFinderPopup.class);

	public SheetFinderPopup(JFrame owner, String title, boolean modal, PopupVO answer) {
	
		super(owner, title, modal, false, true);
        this.owner = owner;
		// The cast means any PopupVO other than a SheetFinderPopupVO fails here with a
		// ClassCastException.
		this.answer = (SheetFinderPopupVO) answer;
	}
	
	/**
	 * The close box does nothing, so only OK or Cancel can end the dialog. When the dialog is
	 * modal, setVisible blocks until one of them calls dispose, so the answer returned already
	 * holds the user's choice.
	 */
	public PopupVO showDialog() {
		setCenter(createCenter()); 
		createListeners();
		center();
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        getRootPane().setDefaultButton(btOk);
        setVisible(true);
        
        return answer;
	}
	
	public void  createListeners() {
		addOkActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Rows below 1 are rejected: the dialog stays open with focus on the bad field,
				// and nothing is written to the answer.
				if (Integer.parseInt(jtHeadingRow.getText()) < 1) {
					JOptionPane.showMessageDialog(SheetFinderPopup.this,
							"row number of headings must be greater than 0", "Input Error",
							JOptionPane.ERROR_MESSAGE);
					jtHeadingRow.requestFocusInWindow();
					return;
				}
				if (Integer.parseInt(jtDataRow.getText()) < 1) {
					JOptionPane.showMessageDialog(SheetFinderPopup.this,
							"row number of first data must be greater than 0", "Input Error",
							JOptionPane.ERROR_MESSAGE);
					jtDataRow.requestFocusInWindow();
					return;
				}
				// Typed rows are 1-based and stored rows 0-based: a heading row typed as 3 is
				// stored as 2.
				answer.setSheetNumber(jbSheet.getSelectedIndex());
				answer.setHeaderRow(Integer.parseInt(jtHeadingRow.getText()) -1);
				answer.setDataRow(Integer.parseInt(jtDataRow.getText()) - 1);
				answer.setAction(true);
                // setUndecorated is only allowed while a frame is not displayable, so the owner is
                // disposed before its decoration is switched and it is shown again.
                dispose();
                if (owner != null){
                    owner.dispose();
                    // If the look and feel can draw frame decorations, native ones are dropped and
                    // the FRAME style is used; otherwise native decorations are kept.
                    if (UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
                        owner.setUndecorated(true);
                        owner.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
                    } else {
                        owner.setUndecorated(false);
                    }
                    owner.setVisible(true);
                }
			}
		});
		addCancelActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only the action flag changes, so the answer keeps the sheet and row values it
				// was created with.
				answer.setAction(false);
                dispose();
			}
		});
	}
	
	public JPanel createCenter() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setPreferredSize(new Dimension(550,350));
		// info panel
		JPanel infoPane = new JPanel(new BorderLayout());
		JTextArea jtaInfo = new JTextArea(answer.getInfoText());
		jtaInfo.setEditable(false);
		jtaInfo.setBackground((new JLabel()).getBackground()); //set to the same as all the other labels
		jtaInfo.setPreferredSize(new Dimension(panel.getPreferredSize().width,100));
		jtaInfo.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		infoPane.add(jtaInfo);
		panel.add(infoPane, BorderLayout.NORTH);
		
		// find sheet details panel
		JPanel subPane = new JPanel(new ParagraphLayout());
		
		// data sheet
		JLabel lbSheet = new JLabel("data sheet");
		subPane.add(lbSheet,ParagraphLayout.NEW_PARAGRAPH);
		// The sheet affects both previews, so a new selection refreshes both of them.
		jbSheet = new JComboBox(answer.getSheetList());
		subPane.add(jbSheet);
		jbSheet.addActionListener(new ActionListener()  {
			public void actionPerformed(ActionEvent e) {
				updateColumns();
				updateData();
			}
		} );
		// column heading row
		JLabel lbHeadings = new JLabel("column heading row");
		subPane.add(lbHeadings,ParagraphLayout.NEW_PARAGRAPH);
        // The document is replaced before the listener is attached, because the listener belongs
        // to the document; swapping the document afterwards would lose it.
        jtHeadingRow.setDocument(new PopupDocument(4, true));
        jtHeadingRow.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				updateColumns();
			}
			public void removeUpdate(DocumentEvent e) {
				updateColumns();				
			}
			
			public void insertUpdate(DocumentEvent e) {
				updateColumns();				
			}});
        jtHeadingRow.setHorizontalAlignment(SwingConstants.RIGHT);
        // Shows the stored 0-based row as 1-based (a header row of 0 shows "1"). Setting the text
        // fires insertUpdate, so the preview fills at once when an ExcelToXml is present.
        jtHeadingRow.setText(Integer.toString(answer.getHeaderRow()+1));
        jtHeadingRow.setPreferredSize(new Dimension(40,25));
		subPane.add(jtHeadingRow);
		subPane.add(jbFoundColumns);
		// first row
		JLabel lbData = new JLabel("first data row");
		subPane.add(lbData,ParagraphLayout.NEW_PARAGRAPH);
        jtDataRow.setDocument(new PopupDocument(4, true));
        jtDataRow.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				updateData();
			}
			public void removeUpdate(DocumentEvent e) {
				updateData();				
			}
			
			public void insertUpdate(DocumentEvent e) {
				updateData();				
			}});
        jtDataRow.setHorizontalAlignment(SwingConstants.RIGHT);
        // The same 0-based to 1-based display as for the heading row; here the text change
        // triggers updateData.
        jtDataRow.setText(Integer.toString(answer.getDataRow()+1));
        jtDataRow.setPreferredSize(new Dimension(40,25));
		subPane.add(jtDataRow);
		subPane.add(jbFoundData);
		panel.add(subPane,BorderLayout.CENTER);
		
		return panel;
	}
	
	/**
	 * called when the header row has been changed - calls the answer objects pojo and brings back the column headers 
	 */
	private void updateColumns() {
		// Blank text is skipped. A non-numeric entry, or any exception from reading the row, is
		// swallowed and the previous preview stays. With no ExcelToXml, as in main, the preview
		// stays empty.
		if (jtHeadingRow.getText().trim().length() > 0) {
			try {
				int row = Integer.parseInt(jtHeadingRow.getText());
				if (row > 0) {
					if (answer.getExcelToXml() != null) {
						jbFoundColumns.setModel(
								new DefaultComboBoxModel<>(answer.getExcelToXml().
										getExcelRowValues(jbSheet.getSelectedIndex(),row-1)));
					}
				}
			}
			catch (Exception e) {
				// do nothing
			}
		}
	}
	
	/**
	 * Mirrors updateColumns for the first data row. For example, typing 2 loads the values of
	 * 0-based row 1 of the selected sheet into jbFoundData.
	 */
	private void updateData() {
		if (jtDataRow.getText().trim().length() > 0) {
			try {
				int row = Integer.parseInt(jtDataRow.getText());
				if (row > 0) {
					if (answer.getExcelToXml() != null) {
						jbFoundData.setModel(
								new DefaultComboBoxModel<>(answer.getExcelToXml().
										getExcelRowValues(jbSheet.getSelectedIndex(),row-1)));
					}
				}
			}
			catch (Exception e) {
				// do nothing
			}
		}
	}
	
	/**
	 * Demo run with two sheet names and no ExcelToXml, so both previews stay empty. The values
	 * logged after OK are the stored 0-based rows.
	 */
	public static void main(String args[]) throws Exception {
		// show the popup
		SheetFinderPopupVO answer = new SheetFinderPopupVO();
		answer.setInfoText("Choose the data sheet that contains the data and supply the row \n" +
				"which contain the column headings and the first data row.");
		answer.setSheetList(new String[] {"01:DATA", "02 SQL"});
		answer.setHeaderRow(0);
		answer.setDataRow(1);
		SheetFinderPopup popup = new SheetFinderPopup(null, "Choose data source", true, answer);
		popup.showDialog();
		if (answer.isActionOk()) {
			log.info ("data row: " +  answer.getDataRow());
			log.info ("header row: " + answer.getHeaderRow());
			log.info ("sheet number: " + answer.getSheetNumber());
		}
		
		log.info("main ended");
	
	}

}
