package ui;

import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Panel;

/**
 * Panel that paints its background, then its own content, then its children. Subclasses hook in
 * through paintBackground and paintComponent rather than replacing paint.
 */
public class BasePanel extends Panel {
	public BasePanel() {
	}

	/**
	 * A tight row for a label and its control: a centred FlowLayout with the given gaps.
	 */
	public BasePanel(int hgap, int vgap) {
		setLayout(new FlowLayout(FlowLayout.CENTER, hgap, vgap));
	}

	/**
	 * Paints over the old content without clearing it first, which would flicker.
	 */
	@Override
	public void update(Graphics g) {
		paint(g);
	}

	@Override
	public void paint(Graphics g) {
		paintBackground(g);
		paintComponent(g);
		super.paint(g);
	}

	/**
	 * Fills the panel with its background colour, or with the image registered for that colour.
	 */
	public void paintBackground(Graphics g) {
		ImageBackground.paintBackground(g, this);
	}

	/**
	 * Content drawn over the background and under the children; none by default.
	 */
	public void paintComponent(Graphics g) {
	}
}
