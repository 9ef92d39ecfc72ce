/*
 * A single-column AWT panel with fixed padding, the theme's green-on-light colors and small font,
 * used to stack entries; static helpers add separators and compute positions.
 */
package ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;

import javax.swing.JRootPane;

public class ColumnPanel extends Panel {
	/**
	 * One shared Insets object is returned by every ColumnPanel, so changing it changes them all.
	 */
	private static Insets padding = new Insets(4, 4, 4, 4);

	public ColumnPanel() {
		this.setForeground(Theme.greenColor);
		this.setBackground(Theme.lightColor);
		this.setFont(Theme.smallFont);
		// Zero rows and one column give each added child a new row of equal height.
		this.setLayout(new GridLayout(0, 1));
	}

	public Insets getInsets() {
		return padding;
	}

	public static Point absoluteLocation(Component component) {
		int x = component.getX();
		int y = component.getY();

		// Sums offsets of the component and each ancestor up to, not including, the first
		// JRootPane or the top of the tree; e.g. a button at (5,10) in a panel at (20,30) under a
		// root pane gives (25,40).
		for(Component parent = component.getParent();; parent = parent.getParent()) {
			if (!(parent instanceof JRootPane) && parent != null) {
				x += parent.getX();
				y += parent.getY();
			} else {
				return new Point(x, y);
			}
		}
	}

	public final void addSeparator() {
		this.add(new SeparatorLine());
	}

	public static void addSeparatorTo(Container container) {
		container.add(new SeparatorLine());
	}
}
