package ui;

import java.awt.Canvas;
import java.awt.Graphics;

/**
 * The drag grip of SplitLayout's divider: a small zigzag line.
 */
public final class ZigzagCanvas extends Canvas {
	/**
	 * The layout handles the drags itself; the grip only takes its colours.
	 */
	public ZigzagCanvas(SplitLayout layout) {
	}

	/**
	 * A light zigzag across the grip with its dark shadow one pixel below.
	 */
	public void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		g.setColor(getBackground());
		g.fillRect(0, 0, width, height);
		for (int x = 0; x + 2 <= width; x += 2) {
			int y1 = (x / 2) % 2 == 0 ? 1 : height - 3;
			int y2 = (x / 2) % 2 == 0 ? height - 3 : 1;
			g.setColor(SplitLayout.darkColor);
			g.drawLine(x, y1 + 1, x + 2, y2 + 1);
			g.setColor(SplitLayout.lightColor);
			g.drawLine(x, y1, x + 2, y2);
		}
	}
}
