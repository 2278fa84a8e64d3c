package com.ralravel.csvexcel.common.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashSet;

/**
 * Lays out components in paragraphs. A component added with NEW_PARAGRAPH starts a new row
 * at the left (the label), the components added after it follow to its right on that row.
 * The labels of all rows share one column.
 */
public class ParagraphLayout implements LayoutManager2 {
	public static final Integer NEW_PARAGRAPH = 1;
	private static final int GAP = 5;
	private HashSet<Component> paragraphs = new HashSet<Component>();

	public void addLayoutComponent(Component comp, Object constraints) {
		if (NEW_PARAGRAPH.equals(constraints)) {
			paragraphs.add(comp);
		}
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		paragraphs.remove(comp);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layout(parent, false);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layout(parent, false);
	}

	public Dimension maximumLayoutSize(Container parent) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void layoutContainer(Container parent) {
		layout(parent, true);
	}

	public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
	}

	public void invalidateLayout(Container parent) {
	}

	/**
	 * measures the rows and, when place is true, puts the components in them
	 */
	private Dimension layout(Container parent, boolean place) {
		Insets insets = parent.getInsets();
		int labelWidth = 0;
		for (Component comp : parent.getComponents()) {
			if (paragraphs.contains(comp)) {
				labelWidth = Math.max(labelWidth, comp.getPreferredSize().width);
			}
		}
		int width = 0;
		int y = insets.top + GAP;
		int x = insets.left + GAP;
		int rowHeight = 0;
		Component[] components = parent.getComponents();
		for (int i = 0; i < components.length; i++) {
			Component comp = components[i];
			Dimension size = comp.getPreferredSize();
			if (paragraphs.contains(comp)) {
				if (i > 0) {
					y += rowHeight + GAP;
				}
				rowHeight = 0;
				x = insets.left + GAP;
				if (place) {
					comp.setBounds(x, y, size.width, size.height);
				}
				x += labelWidth + GAP;
			} else {
				if (place) {
					comp.setBounds(x, y, size.width, size.height);
				}
				x += size.width + GAP;
			}
			rowHeight = Math.max(rowHeight, size.height);
			width = Math.max(width, x);
		}
		return new Dimension(width + insets.right, y + rowHeight + GAP + insets.bottom);
	}
}
