package ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Comparator;
import java.util.Vector;

/**
 * Table with one row vector per tab. The rows of the selected tab are sorted by sortColumn and a
 * page of copies of them is shown in rowPanel. Clicking the header sorts by the clicked column, a
 * second click on the same column reverses the order. Clicking a row selects its id; 65536 means
 * nothing is selected.
 */
public final class SortableGrid extends BasePanel implements ActionListener, AdjustmentListener, ComponentListener, MouseListener, Comparator
{
	int selectedId = 65536;
	int selectedTab = 0;
	Container rowPanel;
	Vector[] tabRows;

	/**
	 * MatchPanel sets expectedRows when a new list starts; the page is refreshed when addRow has
	 * counted that many rows.
	 */
	int expectedRows;
	int addedRows;

	Row header;
	int[] weights;
	private int weightSum;
	int sortColumn = -1;
	boolean descending;
	int rowHeight;
	private boolean loading;
	private Scrollbar scrollbar;
	private TabButton[] tabButtons;

	public SortableGrid(Object owner, int width, String[] tabNames, String[] columns, int[] weights)
	{
		this(owner, width, tabNames, columns, null, weights);
	}

	/**
	 * tabTips may be null, and an empty tip shows no tooltip. width is the preferred width.
	 */
	public SortableGrid(Object owner, int width, String[] tabNames, String[] columns, String[] tabTips, int[] weights)
	{
		this.weights = weights;
		for (int i = 0; i < weights.length; i++)
			weightSum += weights[i];

		setFont(Theme.bodyFont);
		setForeground(Theme.greenColor);
		rowHeight = getFontMetrics(getFont()).getHeight() + 4;
		setLayout(new BorderLayout());

		tabRows = new Vector[tabNames.length];
		tabButtons = new TabButton[tabNames.length];
		BasePanel tabPanel = new BasePanel(0, 0);
		for (int i = 0; i < tabNames.length; i++)
		{
			tabRows[i] = new Vector();
			String tip = (tabTips == null || "".equals(tabTips[i])) ? null : tabTips[i];
			tabPanel.add(tabButtons[i] = new TabButton(tabNames[i], tip));
			tabButtons[i].addActionListener(this);
		}
		tabButtons[0].setSelected(true);

		header = new Row(this, columns, 0);
		header.setPreferredSize(new Dimension(width, rowHeight));
		header.addMouseListener(this);
		BasePanel top = new BasePanel();
		top.setLayout(new BorderLayout());
		top.add("North", tabPanel);
		top.add("South", header);
		add("North", top);

		rowPanel = new BasePanel();
		rowPanel.setLayout(null);
		rowPanel.setPreferredSize(new Dimension(width, 10 * rowHeight));
		rowPanel.addComponentListener(this);
		add("Center", rowPanel);

		scrollbar = new Scrollbar();
		scrollbar.setMinimum(0);
		scrollbar.addAdjustmentListener(this);
		add("East", scrollbar);
	}

	/**
	 * Width of column i in a row of the given width, in proportion to its weight.
	 */
	final int columnWidth(int i, int width)
	{
		return width * weights[i] / weightSum;
	}

	public final int getSelectedId()
	{
		return selectedId;
	}

	public final Row findRow(int tab, int id)
	{
		Vector rows = tabRows[tab];
		for (int i = 0; i < rows.size(); i++)
		{
			Row row = (Row)rows.elementAt(i);
			if (row.rowId == (short)id)
				return row;
		}
		return null;
	}

	/**
	 * An id already in the grid gets the new cells, and moves to tab if it was in another one. The
	 * page is not refreshed here, except when the row completes the expected count.
	 */
	public final Row addRow(Object[] cells, int id, int tab)
	{
		Row row = null;
		for (int i = 0; i < tabRows.length; i++)
		{
			Row found = findRow(i, id);
			if (found == null)
				continue;
			if (i == tab)
				row = found;
			else
				tabRows[i].removeElement(found);
		}

		if (row == null)
			tabRows[tab].addElement(row = new Row(this, cells, id));
		else
			row.cells = cells;

		if (++addedRows == expectedRows)
			refresh(false);
		return row;
	}

	/**
	 * Removes the id from every tab; a removed selection leaves nothing selected.
	 */
	public final void removeRow(int id)
	{
		for (int i = 0; i < tabRows.length; i++)
		{
			Row row = findRow(i, id);
			if (row != null)
				tabRows[i].removeElement(row);
		}
		if (selectedId == (short)id)
			selectedId = 65536;
		refresh(false);
	}

	/**
	 * Empties every tab and shows the loading state until setLoading(false).
	 */
	public final void clear()
	{
		for (int i = 0; i < tabRows.length; i++)
			tabRows[i].removeAllElements();
		selectedId = 65536;
		loading = true;
		refresh(true);
	}

	public final void setLoading(boolean loading)
	{
		this.loading = loading;
		refresh(false);
	}

	/**
	 * The same column again reverses the order; a new column sorts ascending.
	 */
	public final void setSortColumn(int column)
	{
		if (column == sortColumn)
			descending = !descending;
		else
		{
			sortColumn = column;
			descending = false;
		}
		header.repaint();
		refresh(true);
	}

	/**
	 * Sorts the selected tab and fills rowPanel with copies of the rows from the scroll position,
	 * or from the top when toTop is set.
	 */
	public final void refresh(boolean toTop)
	{
		Vector rows = tabRows[selectedTab];
		if (sortColumn >= 0)
			rows.sort(this);

		int visible = Math.max(1, rowPanel.getHeight() / rowHeight);
		int first = toTop ? 0 : Math.min(scrollbar.getValue(), Math.max(0, rows.size() - visible));
		scrollbar.setValues(first, visible, 0, Math.max(visible, rows.size()));

		rowPanel.removeAll();
		int width = rowPanel.getWidth();
		if (loading)
		{
			TextImageLabel label = new TextImageLabel("Loading...");
			rowPanel.add(label);
			label.setBounds(0, 0, width, rowHeight);
		}
		else
		{
			for (int i = first; i < rows.size() && i < first + visible; i++)
			{
				Row view = new Row(this, null, 0);
				view.copyFrom((Row)rows.elementAt(i));
				view.addMouseListener(this);
				rowPanel.add(view);
				view.setBounds(0, (i - first) * rowHeight, width, rowHeight);
			}
		}
		rowPanel.repaint();
	}

	private void selectTab(int tab)
	{
		tabButtons[selectedTab].setSelected(false);
		selectedTab = tab;
		tabButtons[tab].setSelected(true);
		refresh(true);
	}

	/**
	 * Orders rows by their cell in sortColumn. Empty and false cells come first, two cells that
	 * both start with a number compare by that number, all others compare as text ignoring case.
	 */
	public final int compare(Object a, Object b)
	{
		String s1 = cellText(((Row)a).cells[sortColumn]);
		String s2 = cellText(((Row)b).cells[sortColumn]);
		double n1 = leadingNumber(s1);
		double n2 = leadingNumber(s2);
		int order;
		if (!Double.isNaN(n1) && !Double.isNaN(n2) && n1 != n2)
			order = Double.compare(n1, n2);
		else
			order = s1.compareToIgnoreCase(s2);
		return descending ? -order : order;
	}

	private static String cellText(Object cell)
	{
		if (cell == null || Boolean.FALSE.equals(cell))
			return "";
		return cell.toString().trim();
	}

	/**
	 * The number at the start of text, e.g. 4 for "4/8(2)" and 0.57 for "0.57"; NaN when there is
	 * none.
	 */
	private static double leadingNumber(String text)
	{
		int end = 0;
		if (text.startsWith("-"))
			end++;
		while (end < text.length() && (Character.isDigit(text.charAt(end)) || text.charAt(end) == '.'))
			end++;
		try
		{
			return Double.parseDouble(text.substring(0, end));
		}
		catch (NumberFormatException e)
		{
			return Double.NaN;
		}
	}

	public final void actionPerformed(ActionEvent e)
	{
		for (int i = 0; i < tabButtons.length; i++)
			if (e.getSource() == tabButtons[i])
				selectTab(i);
	}

	public final void adjustmentValueChanged(AdjustmentEvent e)
	{
		refresh(false);
	}

	/**
	 * A click on the header sorts by the column under the pointer; a click on a row selects it.
	 */
	public final void mousePressed(MouseEvent e)
	{
		Object source = e.getSource();
		if (source == header)
		{
			int x = 0;
			for (int i = 0; i < weights.length; i++)
			{
				x += columnWidth(i, header.getWidth());
				if (e.getX() < x)
				{
					setSortColumn(i);
					return;
				}
			}
		}
		else if (source instanceof Row)
		{
			selectedId = ((Row)source).rowId;
			rowPanel.repaint();
		}
	}

	public final void mouseClicked(MouseEvent e)
	{
	}

	public final void mouseReleased(MouseEvent e)
	{
	}

	public final void mouseEntered(MouseEvent e)
	{
	}

	public final void mouseExited(MouseEvent e)
	{
	}

	public final void componentResized(ComponentEvent e)
	{
		refresh(false);
	}

	public final void componentShown(ComponentEvent e)
	{
		refresh(false);
	}

	public final void componentMoved(ComponentEvent e)
	{
	}

	public final void componentHidden(ComponentEvent e)
	{
	}
}
