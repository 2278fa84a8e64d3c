/*
 * A dialog that shows one table row per Excel column mapping, with three columns: the column name,
 * the chosen XMLType and an example of a cell formatted with that type. Every table cell's value
 * is the whole ExcelXMLMapping, and each renderer picks out the part it shows. A combo editor in
 * the format column writes the picked XMLType straight into the mapping object in the answer's
 * list, so the caller sees the change in that list. The model then repaints the example column,
 * which reformats a cell through the answer's ExcelToXml.
 */
package com.ralravel.csvexcel.excel.popup;

import com.ralravel.csvexcel.excel.data.ExcelXMLMapping;
import com.ralravel.csvexcel.excel.processor.ExcelToXml;
import com.ralravel.csvexcel.excel.type.XMLType;
import com.ralravel.csvexcel.filefilter.ExcelFileFilter;
import com.ralravel.csvexcel.gui.popup.Popup;
import com.ralravel.csvexcel.gui.popup.PopupVO;
import com.ralravel.csvexcel.utils.FileChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.AbstractCellEditor;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

/**
 * a popup that trys to ascertain the xmltype for a given excel column. But it also allows 
 * the user to correct or change the column type if necessary.
 * 
 */

public class TypeMappingPopup extends Popup {

	private static final long serialVersionUID = 1L;
	/**
	 * Supplies the mapping list the table edits in place, the info text and the ExcelToXml used
	 * for example values.
	 */
	TypeMappingPopupVO answer;

	/**
	 * Builds a new combo for each edit. Picking an item stores it and ends editing at once, so
	 * JTable reads getCellEditorValue and passes that XMLType to the model's setValueAt.
	 */
	class ComboxEditor extends AbstractCellEditor implements TableCellEditor {
		private static final long serialVersionUID = 1L;
		/**
		 * Seeded with the mapping's current type, so editing stopped without a pick writes the
		 * unchanged type back.
		 */
		XMLType currentXMLType = null;
		
		@Override
		public Object getCellEditorValue() {
			return currentXMLType;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			// The value is the row's ExcelXMLMapping, because the model returns the mapping for
			// every column.
			final ExcelXMLMapping mapping = (ExcelXMLMapping) value;
			final JComboBox jb =  new JComboBox(new MyComboBoxModel(mapping));
			jb.setEditable(false);
			jb.setRenderer(new ComboBoxRenderer());
			currentXMLType = mapping.getXmlType();
			jb.setSelectedItem(mapping.getXmlType());
			// The listener is attached after the initial selection is set, so setting that
			// selection does not end editing straight away.
			jb.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					currentXMLType = (XMLType) jb.getSelectedItem();
		            fireEditingStopped();
				}
			});
			
			return jb;
		}
		
	}

	/**
	 * Created in createCenter; the OK/Cancel listeners use it, which showDialog makes safe by
	 * building the center first.
	 */
	JTable table = null;
	
	private static Logger log = Logger.getLogger(TypeMappingPopup.class);
	
	public TypeMappingPopup(JFrame owner, String title, boolean modal, PopupVO answer) {
		super(owner, title, modal, true,true);
		this.answer = (TypeMappingPopupVO) answer;
	}
	
	/**
	 * As with the sheet popup, only OK or Cancel end the dialog, and a modal dialog blocks in
	 * setVisible until one of them disposes it.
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
			public void actionPerformed(ActionEvent event) {
				answer.setAction(true);
				// stopCellEditing commits the open combo's value through setValueAt into the
				// mapping before the dialog closes.
				if (table.isEditing()) {
				  table.getCellEditor().stopCellEditing();
				}
				dispose();
			}	

		});
		addCancelActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				answer.setAction(false);
				// The same commit runs here, so a choice still open in the editor is written to
				// its mapping before disposal.
				if (table.isEditing()) {
				  table.getCellEditor().stopCellEditing();
				}
		    dispose();
			}	
		});
	}
	
	
	public JPanel createCenter() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setPreferredSize(new Dimension(800,600));
		
		JTextArea jtaInfo = new JTextArea(answer.getInfoText());
		jtaInfo.setPreferredSize(new Dimension(panel.getPreferredSize().width,230));
		jtaInfo.setEditable(false);
		jtaInfo.setBackground((new JLabel()).getBackground()); //set to the same as all the other labels
		jtaInfo.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		panel.add(jtaInfo, BorderLayout.NORTH);	
		// the table
		table = new JTable(new MappingsTableModel(answer.getMappingList()));
		table.getColumnModel().getColumn(0).setCellRenderer(new ColumnNameCellRenderer());
		// One renderer class serves both the format and example columns and branches on the column
		// index.
		table.getColumnModel().getColumn(1).setCellRenderer(new CustommCellRenderer());
		table.getColumnModel().getColumn(2).setCellRenderer(new CustommCellRenderer());
		table.setRowHeight(24);
		// set the cell editor
		table.getColumnModel().getColumn(1).setCellEditor(new ComboxEditor());
		
		panel.add(new JScrollPane(table), BorderLayout.CENTER); 
	
		return panel;
	}
	/**
	 * table model for the column mappings
	 */
	private class MappingsTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private ArrayList<ExcelXMLMapping> mappingList;
		 private String[] COLUMNS = {"column", "format", "example result"};
				
		public MappingsTableModel() {
		}

		public MappingsTableModel(ArrayList<ExcelXMLMapping> mappingList) {
			this.mappingList = mappingList;
		}
		
		public void setVarList(ArrayList<ExcelXMLMapping> mappingList) {
			this.mappingList = mappingList;
			fireTableDataChanged();
		}
	      			
		public int getColumnCount() {
			return COLUMNS.length;
		}

		public int getRowCount() {
			if (mappingList == null) { // could be the case that the varlist is set but then cleard
				return 0;
			} else {
				return mappingList.size();
			}
		}
		
		public boolean isCellEditable(int row, int col) {	
			if (col==1) {
			  return true;
			}
			return false;
		}

		/**
		 * Every column reports ArrayList.class; the renderers and editor set in createCenter
		 * decide how cells are drawn and edited.
		 */
		public Class getColumnClass(int col) {
			return ArrayList.class;
		}
		
		public Object getValueAt(int row, int col) {
			if (mappingList == null) return null;
			return mappingList.get(row);
		}
		
		
		/**
		 * An XMLType value is stored on the row's mapping. A change in the format column also
		 * fires an update for the next column, so editing row 3's format repaints cells (3,1) and
		 * (3,2) and the example is reformatted.
		 */
		public void setValueAt(Object value, int row, int col) {
			if (value instanceof XMLType) {
				XMLType type = (XMLType) value;
				mappingList.get(row).setXmlType(type);
			}
			if (col == 1) {
				fireTableCellUpdated(row, col);
				fireTableCellUpdated(row, col + 1);
			} else {
				fireTableCellUpdated(row, col);
			}
		}

		public String getColumnName(int col) {
			return COLUMNS[col];
		}
			 
	}
	
	/**
	 *  renderer for the format and example result columns
	 *
	 */
	public class CustommCellRenderer implements TableCellRenderer {
		private static final long serialVersionUID = 1L;
		private JLabel label = new JLabel();
	  private JComboBox jb = new JComboBox();
	    
	  public CustommCellRenderer() {
	    label.setOpaque(true);
	    label.setHorizontalAlignment(SwingConstants.LEFT);
	    label.setVerticalAlignment(SwingConstants.CENTER);
	        
	    jb.setRenderer(new ComboBoxRenderer());
	  }
	    
	  public Component getTableCellRendererComponent(JTable table, 
	                                Object value,
	                                boolean isSelected, 
	                                boolean hasFocus, 
	                                int row, 
	                                int column) {
	    
	    ExcelXMLMapping mapping = (ExcelXMLMapping) value;

	    
	    if (column == 0) {
	    	label.setText(mapping.getExcelColumn().getName());
	    	label.setToolTipText(null);
	      return label;
	    }
	    if (column == 1) {
	    	// A combo is drawn only when the column's Excel type offers more than one XMLType;
	    	// with a single option the type is shown as plain text.
	    	if (mapping.getExcelColumn().getExcelType().getPossibleXMLTypes().length > 1) {
	        jb.setModel(new MyComboBoxModel(mapping));
	        jb.setEditable(false);
	        jb.setToolTipText(null);
	        jb.setRenderer(new ComboBoxRenderer());
	        jb.setSelectedItem(mapping.getXmlType());
	      return jb;
	    	} else {
	        label.setText(mapping.getXmlType().toString());
	    		label.setToolTipText(null);
	        return label;
	    	}
	    }
	    else {
	    	// "?" is the fallback text. The try replaces it with the formatted example, and a
	    	// failure shows an error text with the exception message as tooltip.
	    	label.setText("?");
	      label.setToolTipText("unkownn column");
	    	// The example is recomputed on every repaint: the mapping's cell is fetched and
	    	// formatted with the mapping's current XMLType.
	    	ExcelToXml excelToXml = answer.getExcelToXml();
	      try {
		      String formattedValue = excelToXml.getFormattedValue (excelToXml.getCell(mapping.getExcelColumn()), 
		      		mapping.getXmlType());
		      label.setText(formattedValue);
		    } catch(Exception e) {
		     	e.printStackTrace();
		     	label.setText("Error getting cell value");
		     	label.setToolTipText(e.getMessage());
	      }
	    }

	    return label;
	  }
	}
	
	/**
	 * Passes the column name to DefaultTableCellRenderer, so the usual selection and focus colours
	 * apply.
	 */
	public class ColumnNameCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {

			ExcelXMLMapping mapping = (ExcelXMLMapping) value;
			StringBuffer sb = new StringBuffer();
			sb.append (mapping.getExcelColumn().getName());
	    setToolTipText(null);
      return super.getTableCellRendererComponent(table, sb.toString(), isSelected, hasFocus, row, column);
    }
	}
	

  /**
   * Reuses one label for every list entry; the colours follow the list's selection state, and each
   * value is shown through its XMLType toString.
   */
  class ComboBoxRenderer extends JLabel implements ListCellRenderer {
		private static final long serialVersionUID = 1L;
		public ComboBoxRenderer() {
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.LEFT);
        setVerticalAlignment(SwingConstants.CENTER);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
        boolean isSelected, boolean cellHasFocus) {

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, Color.GRAY));

		XMLType xmlType = (XMLType) value;
        setText(xmlType.toString());
        return this;
    }
  }
  
  	// the possible xmltypes gor the combco box
	class MyComboBoxModel extends AbstractListModel implements ComboBoxModel {
		private static final long serialVersionUID = 1L;
		ExcelXMLMapping excelXMLMapping = null;
		XMLType selection = null;
		
		/**
		 * column mapping
		 * @param excelXMLMapping
		 */
		public MyComboBoxModel(ExcelXMLMapping excelXMLMapping) {
			this.excelXMLMapping = excelXMLMapping;
		}
		
		public Object getElementAt(int index) {
			return excelXMLMapping.getExcelColumn().getExcelType().getPossibleXMLTypes()[index];
		}

		public int getSize() {
			return excelXMLMapping.getExcelColumn().getExcelType().getPossibleXMLTypes().length;

		}

		public void setSelectedItem(Object anItem) {
			selection = (XMLType) anItem;
		}

		public Object getSelectedItem() {
			return selection;
		}

	}
	  
	/**
	 * Tries the system look and feel first, then Nimbus if it is installed; any failure is ignored
	 * and whatever look and feel is set stays in place.
	 */
	public static void main(String[] args) throws Exception {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            // switch to the nimbus theme if it is installed
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (Exception ignore) {

        }
		log.debug("main started");
   
		// print the default locale
		Locale defaultLocale = Locale.getDefault();
		System.out.println(defaultLocale);

		// If a file is chosen, the whole workbook is converted with ExcelToXml and the XML
		// printed; cancelling the chooser skips the conversion.
		File fInput = FileChooser.chooseFile(null,
		     "Choose the excel input file", new ExcelFileFilter(),  null);

		if (fInput != null) {
			
			ExcelToXml excelToXml = new ExcelToXml(fInput);
			String xml = excelToXml.convertToXML();
			System.out.println (xml);
		}

		log.debug("main ended");
		
	}

}
