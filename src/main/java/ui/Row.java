package ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
 * One line of a SortableGrid. The grid keeps data rows in its tab vectors and shows copies of them
 * in rowPanel; the header is a Row too, holding the column names. Each cell is drawn in its column,
 * a Boolean as a check icon (nothing when false), anything else as text.
 */
public final class Row extends Component
{
	/**
	 * Stored as a short, so ids above 32767 read back negative.
	 */
	public short rowId;
	public Object[] cells;
	private SortableGrid grid;

	Row(SortableGrid grid, Object[] cells, int id)
	{
		this.grid = grid;
		this.cells = cells;
		this.rowId = (short)id;
	}

	public final void copyFrom(Row row)
	{
		rowId = row.rowId;
		cells = row.cells;
	}

	public final void paint(Graphics g)
	{
		boolean header = (this == grid.header);
		int width = getWidth();
		int height = getHeight();
		Color background = header ? Theme.deepColor : rowId == grid.selectedId ? Theme.brightColor : Theme.baseColor;
		ImageBackground.paintBackground(g, this, background);
		Theme.enableTextAntialias(g);
		g.setFont(header ? Theme.boldSmallFont : getFont());
		FontMetrics metrics = g.getFontMetrics();
		int baseline = (height + metrics.getAscent() - metrics.getDescent()) / 2;
		int x = 0;

		for (int i = 0; i < cells.length && i < grid.weights.length; i++)
		{
			int columnWidth = grid.columnWidth(i, width);
			Object cell = cells[i];
			// Each cell is clipped to its column, less a 2 pixel gap on the right.
			Graphics cg = g.create(x, 0, columnWidth - 2, height);
			if (cell instanceof Boolean)
			{
				Image check = IconButton.checkedIcon;
				if (((Boolean)cell).booleanValue() && check != null)
					cg.drawImage(check, 2, (height - check.getHeight(null)) / 2, null);
			}
			else if (cell != null)
			{
				String text = cell.toString();
				// The header marks the sort column with ^ (ascending) or v (descending).
				if (header && i == grid.sortColumn)
					text += grid.descending ? " v" : " ^";
				cg.setColor(header ? Theme.greenColor : getForeground());
				cg.drawString(text, 2, baseline);
			}
			cg.dispose();
			x += columnWidth;
		}
	}
}
