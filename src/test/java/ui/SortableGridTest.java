/*
 * Tests a 300-pixel sortable grid with name and score columns. It covers sorting on header clicks,
 * selecting and removing rows, re-adding a row by id on the same or another tab, and the loading
 * placeholder. Mouse presses go straight to the grid's handler, with the pressed component as the
 * event source.
 */
package ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SortableGridTest {
	SortableGrid grid;

	@BeforeEach
	void setUp() {
		grid = new SortableGrid(null, 300, new String[] { "A", "B" }, new String[] { "name", "score" }, new int[] { 1, 1 });
		grid.header.setSize(300, 20);
		grid.rowPanel.setSize(300, 10 * grid.rowHeight);
	}

	private void press(Component c, int x) {
		grid.mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, 5, 1, false));
	}

	private String ids() {
		StringBuilder s = new StringBuilder();
		// a copy: the scrollbar's event may sort the rows on the event thread meanwhile
		for (Object r : grid.tabRows[0].toArray())
			s.append(((Row)r).rowId);
		return s.toString();
	}

	@Test
	void headerClickSortsNumbersByValueTextIgnoringCaseAndSecondClickReverses() {
		grid.addRow(new Object[] { "Bob", "10" }, 1, 0);
		grid.addRow(new Object[] { "al", "9" }, 2, 0);
		grid.addRow(new Object[] { "carl", "4/8(2)" }, 3, 0);
		// x 200 hits the score column. Cells compare by their leading number, so 4/8(2) counts as
		// 4, then 9, then 10, giving ids 3, 2, 1.
		press(grid.header, 200);
		assertEquals("321", ids(), "numeric cells compare by their leading number");
		press(grid.header, 200);
		assertEquals("123", ids());
		press(grid.header, 10);
		// x 10 hits the name column, which sorts al, Bob, carl ignoring case, giving ids 2, 1, 3.
		assertEquals("213", ids(), "a new column sorts ascending, text ignoring case");
	}

	@Test
	void clickedRowIsSelectedUntilRemoved() {
		grid.addRow(new Object[] { "a", "1" }, 7, 0);
		grid.addRow(new Object[] { "b", "2" }, 8, 0);
		grid.refresh(true);
		assertEquals(2, grid.rowPanel.getComponentCount());
		press(grid.rowPanel.getComponent(1), 5);
		assertEquals(8, grid.getSelectedId());
		grid.removeRow(7);
		assertEquals(8, grid.getSelectedId(), "removing another row keeps the selection");
		grid.removeRow(8);
		// Once the selected row is gone, the id reads 65536 and no row components remain.
		assertEquals(65536, grid.getSelectedId());
		assertEquals(0, grid.rowPanel.getComponentCount());
	}

	@Test
	void rowAddedAgainIsUpdatedOrMovedToTheNewTab() {
		Row row = grid.addRow(new Object[] { "a", "1" }, 5, 0);
		Object[] cells = { "a", "2" };
		// The same id on the same tab returns the existing row with the new cells swapped in, not
		// a second row. The same id on tab 1 moves it out of tab 0.
		assertSame(row, grid.addRow(cells, 5, 0));
		assertSame(cells, row.cells);
		assertEquals(1, grid.tabRows[0].size());
		grid.addRow(cells, 5, 1);
		assertNull(grid.findRow(0, 5));
		assertNotNull(grid.findRow(1, 5));
	}

	@Test
	void clearShowsLoadingUntilLoadingEnds() {
		grid.addRow(new Object[] { "a", "1" }, 5, 0);
		grid.clear();
		assertTrue(grid.tabRows[0].isEmpty());
		// After clear, a single Loading... label takes the place of rows, and setLoading(false)
		// replaces it with the rows added meanwhile.
		assertEquals("Loading...", ((TextImageLabel)grid.rowPanel.getComponent(0)).getText());
		grid.addRow(new Object[] { "b", "1" }, 6, 0);
		grid.setLoading(false);
		assertTrue(grid.rowPanel.getComponent(0) instanceof Row);
	}
}
