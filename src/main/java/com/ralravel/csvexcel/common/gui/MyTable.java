package com.ralravel.csvexcel.common.gui;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Every constructor sets terminateEditOnFocusLost, so when focus moves off the table a cell edit
 * in progress is stopped and its value committed instead of left pending. No constructor delegates
 * to another, so each must set it after its own super call.
 */
public class MyTable extends JTable {
	/**
	 * Constructs a default <code>JTable</code> that is initialized with a
	 * default data model, a default column model, and a default selection
	 * model.
	 * 
	 * @see #createDefaultDataModel
	 * @see #createDefaultColumnModel
	 * @see #createDefaultSelectionModel
	 */
	public MyTable() {
		super();
		// Set after super() so the property is on the fully built table; keep this line in any new
		// constructor too.
		super.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	/**
	 * Constructs a default <code>JTable</code> that is initialized with a
	 * default data model, a default column model, and a default selection
	 * model.
	 * 
	 * @param numRows
	 *            the number of rows the table holds
	 * @param numColumns
	 *            the number of columns the table holds
	 * 
	 * @see #createDefaultDataModel
	 * @see #createDefaultColumnModel
	 * @see #createDefaultSelectionModel
	 */
	public MyTable(int numRows, int numColumns) {
		super(numRows, numColumns);
		super.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	/**
	 * Constructs a <code>JTable</code> to display the values in the two
	 * dimensional array, <code>rowData</code>, with column names,
	 * <code>columnNames</code>. <code>rowData</code> is an array of rows, so
	 * the value of the cell at row 1, column 5 can be obtained with the
	 * following code:
	 * 
	 * <pre>
	 * rowData[1][5];
	 * </pre>
	 * 
	 * All rows must be of the same length as <code>columnNames</code>. <p>
	 * The constructor performs the following: <br>
	 * passes <code>rowData</code> and <code>columnNames</code> to a
	 * <code>DefaultTableModel</code>, which is set as the <code>dataModel</code>
	 * property of the new table. <br>
	 * uses a <code>DefaultTableColumnModel</code> to create a column model
	 * from <code>dm</code> and sets it as the <code>columnModel</code> property
	 * of the new table. <br>
	 * uses a <code>DefaultListSelectionModel</code> to create a selection
	 * model and sets it as the <code>selectionModel</code> property of the new
	 * table.
	 * 
	 * @param rowData
	 *            the data for the new table
	 * @param columnNames
	 *            names of each column
	 * 
	 * @see DefaultTableModel#setDataVector
	 */
	public MyTable(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
		super.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	/**
	 * Constructs a <code>JTable</code> to display the values in the
	 * <code>Vector</code> of <code>Vector</code>s, <code>rowData</code>, with
	 * column names, <code>columnNames</code>. The <code>Vectors</code> contained
	 * in <code>rowData</code> should contain the values for that row. In other
	 * words, the value of the cell at row 1, column 5 can be obtained with the
	 * following code: <p>
	 * 
	 * <pre>
	 * ((Vector) rowData.elementAt(1)).elementAt(5);
	 * </pre>
	 * 
	 * <p> All rows in the <code>Vector</code> <code>rowData</code> must be of
	 * the same length as the <code>Vector</code> <code>columnNames</code>.
	 * <p>
	 * The constructor performs the following: <br>
	 * passes <code>rowData</code> and <code>columnNames</code> to a
	 * <code>DefaultTableModel</code>, which is set as the <code>dataModel</code>
	 * property of the new table. <br>
	 * uses a <code>DefaultTableColumnModel</code> to create a column model
	 * from <code>dm</code> and set it as the <code>columnModel</code> property
	 * of the new table. <br>
	 * uses a <code>DefaultListSelectionModel</code> to create a selection
	 * model and sets it as the <code>selectionModel</code> property of the new
	 * table.
	 * 
	 * @param rowData
	 *            the data for the new table
	 * @param columnNames
	 *            names of each column
	 * 
	 * @see DefaultTableModel#setDataVector
	 */
	public MyTable(Vector rowData, Vector columnNames) {
		super(rowData, columnNames);
		super.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	/**
	 * Constructs a <code>JTable</code> that is initialized with
	 * <code>dm</code> as the data model, a default column model, and a default
	 * selection model.
	 * 
	 * @param dm
	 *            the data model for the table
	 * 
	 * @see #createDefaultColumnModel
	 * @see #createDefaultSelectionModel
	 */
	public MyTable(TableModel dm) {
		super(dm);
		super.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	/**
	 * Constructs a <code>JTable</code> that is initialized with
	 * <code>dm</code> as the data model, <code>cm</code> as the column model,
	 * and a default selection model.
	 * 
	 * @param dm
	 *            the data model for the table
	 * @param cm
	 *            the column model for the table
	 * 
	 * @see #createDefaultSelectionModel
	 */
	public MyTable(TableModel dm, TableColumnModel cm) {
		super(dm, cm);
		super.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	/**
	 * Constructs a <code>JTable</code> that is initialized with
	 * <code>dm</code> as the data model, <code>cm</code> as the column model,
	 * and <code>sm</code> as the selection model. If any of the parameters are
	 * <code>null</code> this method will initialize the table with the
	 * corresponding default model. The <code>autoCreateColumnsFromModel</code>
	 * flag is set to false if <code>cm</code> is non-null, otherwise it is set
	 * to true and the column model is populated with suitable
	 * <code>TableColumns</code> for the columns in <code>dm</code>.
	 * 
	 * @param dm
	 *            the data model for the table
	 * @param cm
	 *            the column model for the table
	 * @param sm
	 *            the row selection model for the table
	 * 
	 * @see #createDefaultDataModel
	 * @see #createDefaultColumnModel
	 * @see #createDefaultSelectionModel
	 */
	public MyTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
		super(dm, cm, sm);
		// Same property as the other constructors; the model arguments do not affect it.
		super.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	/**
	 * Lets the table fill the viewport height when it is shorter than its
	 * parent.
	 * 
	 * @see JScrollPane
	 * @see Scrollable
	 */
	public boolean getScrollableTracksViewportHeight() {
		// Stretch to the viewport only while the rows are shorter than it. For example, a
		// preferred height of 120 in a 300 high viewport returns true and the table fills all 300.
		// At 500 it returns false and the scroll pane scrolls. Equal heights return false.
		if (getPreferredSize().height < getParent().getHeight()) {
			return true;
		} else {
			return false;
		}
	}
}
