/*
 * Lays out a container's children in a fixed grid filled row by row, so child i goes to column i %
 * columns and row i / columns. Each column width and row height is the largest preferred or
 * minimum size among its cells, never below 10. layoutContainer compares the space left after
 * insets and 2-pixel gaps with the summed preferred and minimum sizes, scales the cells from that,
 * and places each child inside its cell with per-cell alignment codes through alignOffset.
 * Children are always read by index from the container, so adding or removing them keeps no state
 * here.
 */
package ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public final class TableLayout implements LayoutManager {
	private int rows;
	private int columns;

	private int verticalGap;
	private int horizontalGap;

	/**
	 * Per-cell alignment codes indexed [column][row]; they start at 0, which centres, and 5 makes
	 * a child fill its column width or row height.
	 */
	private int[][] horizontalAlign;
	private int[][] verticalAlign;
 
	/**
	 * Grid-wide alignment of the spare space; 5 instead stretches the cells to fill it.
	 */
	private int horizontalAlignment;
	private int verticalAlignment = 1;

	/**
	 * Scale multiplies each cell's minimum size and stretch its preferred-minus-minimum part.
	 */
	private float horizontalScale, horizontalStretch;
	private float verticalScale, verticalStretch;

	public TableLayout(int columns, int rows) {
		this(columns, rows, 2, 2);
	}

	private TableLayout(int columns, int rows, int horizontalGap, int verticalGap) {
		this.rows = rows;
		this.columns = columns;
		this.horizontalGap = horizontalGap = 2;
		this.verticalGap = verticalGap = 2;
		// layoutContainer sets these on every layout; 1 is the preferred size
		horizontalScale = horizontalStretch = verticalScale = verticalStretch = 1.0F;

		horizontalAlign = new int[columns][rows];
		verticalAlign = new int[columns][rows];
	}

	public final void setAlignment(int horizontalAlignment, int verticalAlignment) {
		this.verticalAlignment = verticalAlignment;
		this.horizontalAlignment = horizontalAlignment;
	}

	/**
	 * A column of -1 selects every column and an alignment of -1 leaves the cells unchanged.
	 */
	public final void setCellAlignment(int column, int row, int horizontalAlignment) {
		int firstColumn, lastColumn, firstRow, lastRow;

		if (column == -1) { firstColumn = 0; lastColumn = columns - 1; }
		else { firstColumn = lastColumn = column; }

		// the alignment is always applied to every row of the column
		firstRow = 0;
		lastRow = rows - 1;

		for (int r = firstRow; r <= lastRow; r++)
			for (int c = firstColumn; c <= lastColumn; c++) {
				if (horizontalAlignment != -1)
					horizontalAlign[c][r] = horizontalAlignment;
			}
	}

	public final void addLayoutComponent(String name, Component component) {
		synchronized (component.getTreeLock()) { }
	}

	public final void removeLayoutComponent(Component component) {
		synchronized (component.getTreeLock()) { }
	}

	/**
	 * Row-major index: with 3 columns, column 1 of row 2 is child 7.
	 */
	private int componentIndex(int column, int row) {
		return column + columns * row;
	}

	private int[] columnWidths(Container container, boolean isMinimum) {
		int[] widths = new int[columns];
		for (int i = 0; i < columns; i++)
			widths[i] = columnWidth(i, container, isMinimum);
		return widths;
	}

	private int[] rowHeights(Container container, boolean isMinimum) {
		int[] heights = new int[rows];
		for (int i = 0; i < rows; i++)
			heights[i] = rowHeight(i, container, isMinimum);
		return heights;
	}

	/**
	 * Cells past the last child are ignored, so a partly filled last row still yields a width of
	 * at least 10.
	 */
	private int columnWidth(int column, Container container, boolean isMinimum) {
		int width = 10;
		int componentCount = container.getComponentCount();

		for (int i = 0; i < rows; i++) {
			int index = componentIndex(column, i);
			if (index < componentCount) {
				Dimension d;
				if (!isMinimum)
					d = container.getComponent(index).getPreferredSize();
				else
					d = container.getComponent(index).getMinimumSize();
				if (d.width > width)
					width = d.width;
			}
		}

		return width;
	}

	private int rowHeight(int row, Container container, boolean isMinimum) {
		int height = 10, componentCount = container.getComponentCount();

		for (int i = 0; i < columns; i++) {
			int index = componentIndex(i, row);
			if (index < componentCount) {
				Dimension d;
				if (!isMinimum)
					d = container.getComponent(index).getPreferredSize();
				else
					d = container.getComponent(index).getMinimumSize();
				if (d.height > height)
					height = d.height;
			}
		}

		return height;
	}

	/**
	 * Container insets are not included; two columns 50 and 80 wide with a 2-pixel gap give a
	 * width of 132.
	 */
	public final Dimension preferredLayoutSize(Container parent) {

		int width = (columns - 1) * horizontalGap;
		int height = (rows - 1) * verticalGap;

		for (int i = 0; i < rows; i++)
			height += rowHeight(i, parent, false);
		for (int i = 0; i < columns; i++)
			width += columnWidth(i, parent, false);

		return new Dimension(width, height);
	}

	public final Dimension minimumLayoutSize(Container parent) {
		int width = (columns - 1) * horizontalGap;
		int height = (rows - 1) * verticalGap;

		for (int i = 0; i < rows; i++)
			height += rowHeight(i,parent,true);
		for (int i = 0; i < columns; i++)
			width += columnWidth(i,parent,true);
		
		return new Dimension(width, height);
	}

	// style 0 centers, 2 and 3 align to the far end, anything else to the start
	private static int alignOffset(int thisWidth, int totalWidth, int style) {
		// With 40 of 100 pixels, style 0 gives offset 30 and styles 2 and 3 give 60.
		switch (style) {
			case 0:
				return (totalWidth - thisWidth) / 2;
			case 1:
			case 4:
			case 5:
				return 0;
			case 2:
			case 3:
				return totalWidth - thisWidth;
		}

		return 0;
	}

	/**
	 * Derives scale factors from the gap-free available, preferred and minimum sizes, rescales
	 * every column and row, then positions each child inside its cell.
	 */
	public final void layoutContainer(Container container) {
		int[] rowHeights, colWidths;
		int[] minRowHeights, minColWidths;
		Dimension size = container.getSize();
		Dimension preferredSize = preferredLayoutSize(container);
		Dimension minimumSize = minimumLayoutSize(container);
		Insets insets = container.getInsets();
		int startX, startY;
		Component c;
		Dimension d;

		size.width -= insets.left + insets.right;
		size.height -= insets.top + insets.bottom;
		size.width -= (columns - 1) * horizontalGap;
		size.height -= (rows - 1) * verticalGap;
		// the sizes below are compared with and divided by the gap-free ones
		preferredSize.width -= (columns - 1) * horizontalGap;
		preferredSize.height -= (rows - 1) * verticalGap;
		minimumSize.width -= (columns - 1) * horizontalGap;
		minimumSize.height -= (rows - 1) * verticalGap;
		// Keeps the available size positive so the scale ratios below stay positive.
		if (size.width <= 0)
			size.width = 1;
		if (size.height <= 0)
			size.height = 1;

		rowHeights = rowHeights(container, false);
		colWidths = columnWidths(container, false);
		minRowHeights = rowHeights(container, true);
		minColWidths = columnWidths(container, true);

		startX = 0;
		startY = 0;

		// alignment 5 stretches the cells to fill the available space; between the minimum and
		// the preferred size the cells keep their preferred size
		if (size.width >= preferredSize.width) {
			if (horizontalAlignment == 5) {
				horizontalScale = horizontalStretch = (float) size.width / (float) preferredSize.width;
			} else {
				horizontalScale = 1.0F;
				horizontalStretch = 1.0F;
			}
			startX = alignOffset(preferredSize.width, size.width, horizontalAlignment);
		} else if (size.width < minimumSize.width) {
			horizontalStretch = 0.0F;
			horizontalScale = (float) size.width / (float)minimumSize.width;
		} else {
			horizontalScale = 1.0F;
			horizontalStretch = 1.0F;
		}

		if (size.height >= preferredSize.height) {
			if (verticalAlignment == 5) {
				verticalScale = verticalStretch = (float) size.height / (float) preferredSize.height;
			} else {
				verticalScale = 1.0F;
				verticalStretch = 1.0F;
			}
			startY = alignOffset(preferredSize.height, size.height, verticalAlignment);
		} else if (size.height < minimumSize.height) {
			verticalStretch = 0.0F;
			verticalScale = (float) size.height / (float) minimumSize.height;
		} else {
			verticalScale = 1.0F;
			verticalStretch = 1.0F;
		}

		int[] newColWidths = new int[colWidths.length];
		// With alignment 5 and 450 available for a 300 preferred width both factors are 1.5, so a
		// column of minimum 40 and preferred 100 becomes 60 + 90 = 150.
		for (int i = 0; i < colWidths.length; i++)
			newColWidths[i] = (int) (minColWidths[i] * horizontalScale +
				(colWidths[i] - minColWidths[i]) * horizontalStretch);
		colWidths = newColWidths;

		int[] newRowHeights = new int[rowHeights.length];
		for (int i = 0; i < rowHeights.length; i++)
			newRowHeights[i] = (int) (minRowHeights[i] * verticalScale +
				(rowHeights[i] - minRowHeights[i]) * verticalStretch);
		rowHeights = newRowHeights;

		int y = insets.top;
		for (int row = 0; row < rows; row++) {
			int x = insets.left;
			for (int column = 0; column < columns; column++) {
				int index = componentIndex(column, row);
				if (index >= container.getComponentCount())
					c = null;
				else
					c = container.getComponent(index);
				if (c != null) {
					d = c.getPreferredSize();
					// A code 5 cell takes the whole cell size; any child is then clamped to its
					// cell before alignment.
					if (horizontalAlign[column][row] == 5)
						d.width = colWidths[column];
					if (verticalAlign[column][row] == 5)
						d.height = rowHeights[row];
					if (d.width > colWidths[column])
						d.width = colWidths[column];
					if (d.height > rowHeights[row])
						d.height = rowHeights[row];

					int cellOffsetX = alignOffset(d.width, colWidths[column], horizontalAlign[column][row]);
					int cellOffsetY = alignOffset(d.height, rowHeights[row], verticalAlign[column][row]);

					c.setSize(d);
					// startX and startY shift the whole grid when there is spare room and no
					// stretching.
					c.setLocation(startX + cellOffsetX + x, startY + cellOffsetY + y);
				}
				// The pen advances by the scaled cell size plus gap even where no child exists.
				x += colWidths[column] + horizontalGap;
			}
			y += rowHeights[row] + verticalGap;
		}
	}
}
