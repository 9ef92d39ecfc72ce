/*
 * Draws the label text as a glyph shape, stroking a translucent black outline first and then
 * filling it in the foreground colour, while TextImageLabel places it.
 */
package ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;

/**
 * Heading label: the text is filled in the foreground colour inside a dark outline, so it reads
 * on any background.
 */
public class OutlineLabel extends TextImageLabel {
	private static final Color OUTLINE = new Color(0, 0, 0, 200);

	public OutlineLabel(String text) {
		// Alignment 1 centres the text in the label.
		super(text, 1);
	}

	@Override
	protected void drawText(Graphics g, String text, int x, int y) {
		// TextLayout rejects an empty string, so empty text draws nothing.
		if (text.length() == 0) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Shape shape = new TextLayout(text, getFont(), g2.getFontRenderContext()).getOutline(AffineTransform.getTranslateInstance(x, y));
		g2.setColor(OUTLINE);
		g2.setStroke(new BasicStroke(3.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.draw(shape);
		// Filling after the stroke covers its inner half, leaving about 1.5 pixels of outline
		// outside the glyphs.
		g2.setColor(getForeground());
		g2.fill(shape);
		g2.dispose();
	}
}
