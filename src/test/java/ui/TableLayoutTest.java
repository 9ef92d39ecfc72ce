/*
 * Places two canvases side by side in a TableLayout, each preferring 100x20 with a 50x10 minimum.
 * It checks the x and width given to each cell as the panel's size changes, and the row's y under
 * two alignments.
 */
package ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;
import org.junit.jupiter.api.Test;

class TableLayoutTest {
	final Panel table = new Panel();
	final TableLayout layout = new TableLayout(2, 1);

	TableLayoutTest() {
		table.setLayout(layout);
		for (int i = 0; i < 2; i++) {
			Component cell = new Canvas();
			cell.setPreferredSize(new Dimension(100, 20));
			cell.setMinimumSize(new Dimension(50, 10));
			table.add(cell);
		}
	}

	/**
	 * Sets the panel size, runs the layout directly and returns each cell as x+width, for example
	 * "0+100 102+100".
	 */
	private String columns(int width, int height) {
		table.setSize(width, height);
		layout.layoutContainer(table);
		Component a = table.getComponent(0), b = table.getComponent(1);
		return a.getX() + "+" + a.getWidth() + " " + b.getX() + "+" + b.getWidth();
	}

	@Test
	void columnsKeepThePreferredWidthBetweenMinimumAndPreferred() {
		layout.setCellAlignment(-1, -1, 5);
		assertEquals("0+100 102+100", columns(152, 20), "half way from minimum to preferred");
		// At width 52 each cell gets 25, and the second starts at 27. So the 2-pixel gap stays
		// while the widths drop below the 50 minimum.
		assertEquals("0+25 27+25", columns(52, 20), "below the minimum");
		// This repeats the first call's size, so the expected result shows the layout keeps no
		// state from the narrower pass before it.
		assertEquals("0+100 102+100", columns(152, 20), "back above the minimum");
	}

	@Test
	void theTableKeepsTheVerticalAlignmentAsked() {
		layout.setAlignment(0, 2);
		columns(202, 100);
		// The 20-high row must sit at y 80 in the 100-high panel (100 - 20, the bottom edge), and
		// at y 0 after setAlignment(0, 1).
		assertEquals(80, table.getComponent(0).getY());
		layout.setAlignment(0, 1);
		columns(202, 100);
		assertEquals(0, table.getComponent(0).getY());
	}
}
