package com.ralravel.csvexcel.common.model;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Combobox model wrapper around an ArrayList
 *
 */
public class ArrayListComboBoxModel extends AbstractListModel implements ComboBoxModel {
	
	/**
	 * The selected item is kept apart from the list, so it need not be one of its elements and is
	 * never cleared when an element is removed.
	 */
	private Object selectedItem;
	/**
	 * The list is held by reference. Changes made to it directly fire no list events, so go
	 * through addItemAt and removeItemAt.
	 */
	private ArrayList<Object> anArrayList;
	private static Logger log =  Logger.getLogger(ArrayListComboBoxModel.class);
	
	/**
	 * Constructor.
	 * @param arrayList
	 */
	public ArrayListComboBoxModel(ArrayList<Object> arrayList)
	{
		anArrayList=arrayList;
	}
	
	/**
	 * Get selected item
	 */
	public  Object getSelectedItem ()
	{
		return selectedItem;
	}
	
	/**
	 * Set selected item and fire contents changed for all items
	 */
	public void setSelectedItem(Object newValue) {
		selectedItem = newValue;
		// With an empty list the range would be 0..-1, so no event is fired then.
		if (anArrayList.size() > 0)
		{
			fireContentsChanged(this, 0, anArrayList.size() - 1);
		}
	}
	
	/**
	 * Get size of array
	 */
	public int getSize() {
		return anArrayList.size();
	}
	
	/**
	 * Get element at position i
	 */
	public Object getElementAt(int i) {
		return anArrayList.get(i);
	}
	
	/**
	 * Add an item at index indx
	 * @param indx where you want to add the object
	 * @param item to add
	 */
	public void addItemAt(int indx, Object item)
	{
		// The index must be between 0 and size. Otherwise ArrayList throws before any event is
		// fired. Later elements shift up by one.
		anArrayList.add(indx, item);
		fireIntervalAdded(this, indx, indx);
	}
	
	/**
	 * Remove an item at index indx
	 * @param indx where you want to remove the object
	 */
	public void removeItemAt(int indx)
	{
	    // The element is removed before the event so that listeners already see the new size.
	    anArrayList.remove(indx);
		fireIntervalRemoved(this, indx, indx);
		
	}
	
	/**
	 * Self test method
	 * @param args
	 */
	public static void main(String[] args) 
	{
		// The test UI is built on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("ArrayListComboBoxModel");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				File f = new File("h:\\temp");
				File files[] = f.listFiles();
				ArrayList<Object> arrayList = new ArrayList<Object>();
				for (File f2 : files) {
					arrayList.add(f2);
				}
				final ArrayListComboBoxModel model = new ArrayListComboBoxModel(arrayList);
				final JComboBox comboBox = new JComboBox(model);
				comboBox.setEditable(false);
				Container contentPane = frame.getContentPane();
				contentPane.add(comboBox, BorderLayout.CENTER);
				JButton jbAdd = new JButton("add");
				jbAdd.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						File f = new File("c:\\temp\\testjeadd.txt");
						model.addItemAt(0,f);
						System.out.println(model.getSize());
					} });
				contentPane.add(jbAdd, BorderLayout.SOUTH);
				JButton jbSet = new JButton("set 2");
				jbSet.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
					   System.out.println("set to 2");
					   // JComboBox rejects index 2 unless the list holds at least three items.
					   comboBox.setSelectedIndex(2);
					   comboBox.requestFocusInWindow();
					} });
				contentPane.add(jbSet, BorderLayout.NORTH);
				frame.setSize(300, 225);
				frame.setVisible(true);
			}
		});
		
	}
	
}
