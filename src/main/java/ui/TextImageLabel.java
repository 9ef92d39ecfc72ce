package ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * Label drawing an optional icon followed by its text. It fills its own background (or the image
 * registered for that colour), so it also looks right on heavyweight panels.
 */
public class TextImageLabel extends JComponent {
	/**
	 * Space between the icon and the text.
	 */
	static final int GAP = 4;

	protected String text;
	protected Image icon;
	protected Insets padding = new Insets(2, 4, 2, 4);
	protected FontMetrics metrics;
	protected int textWidth, textHeight, baseline, iconWidth, iconHeight;
	// 0 left, 1 centre, 2 right
	private int alignment;
	// width kept for the text by updateTextWidth
	private int minTextWidth;

	public TextImageLabel(String text) {
		this(text, 0);
	}

	public TextImageLabel(String text, int alignment) {
		this.text = text;
		this.alignment = alignment;
		setOpaque(true);
	}

	public String getText() {
		return text;
	}

	/**
	 * The label is only invalidated; its size follows the new text at the next validate of its
	 * container.
	 */
	public void setText(String text) {
		this.text = text;
		invalidate();
		repaint();
	}

	/**
	 * Setting the icon already shown does nothing, so painting code may call this every time.
	 */
	public void setIcon(Image icon) {
		if (icon == this.icon) {
			return;
		}
		this.icon = icon;
		if (icon != null) {
			iconWidth = Math.max(0, icon.getWidth(this));
			iconHeight = Math.max(0, icon.getHeight(this));
		}
		invalidate();
		repaint();
	}

	/**
	 * Reserves the width of the current text, so later shorter texts keep the label's size. A
	 * placeholder such as "-------" thus keeps room for the values that replace it.
	 */
	public void updateTextWidth() {
		measure();
		minTextWidth = textWidth;
		invalidate();
	}

	/**
	 * Measures the text in the current font. Before the label has a font the sizes stay as they
	 * are.
	 */
	protected void measure() {
		if (getFont() == null) {
			return;
		}
		metrics = getFontMetrics(getFont());
		textWidth = text == null ? 0 : metrics.stringWidth(text);
		textHeight = metrics.getHeight();
		baseline = metrics.getAscent();
	}

	/**
	 * The text block with the vertical padding.
	 */
	protected Dimension baseSize() {
		measure();
		return new Dimension(Math.max(textWidth, minTextWidth), textHeight + padding.top + padding.bottom);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = baseSize();
		size.width += padding.left + padding.right;
		if (icon != null) {
			size.width += iconWidth + GAP;
			size.height = Math.max(size.height, iconHeight + padding.top + padding.bottom);
		}
		return size;
	}

	@Override
	protected void paintComponent(Graphics g) {
		ImageBackground.paintBackground(g, this);
		paintIcon(g);
		paintText(g);
	}

	/**
	 * Left edge of the icon and text, which together are contentWidth wide.
	 */
	protected int contentX(int contentWidth) {
		if (alignment == 1) {
			return (getWidth() - contentWidth) / 2;
		}
		if (alignment == 2) {
			return getWidth() - padding.right - contentWidth;
		}
		return padding.left;
	}

	private int iconSpace() {
		return icon == null ? 0 : iconWidth + GAP;
	}

	public void paintIcon(Graphics g) {
		if (icon != null) {
			measure();
			g.drawImage(icon, contentX(iconSpace() + textWidth), (getHeight() - iconHeight) / 2, this);
		}
	}

	public void paintText(Graphics g) {
		if (text == null) {
			return;
		}
		measure();
		int x = contentX(iconSpace() + textWidth) + iconSpace();
		g.setColor(textColor());
		drawText(g, text, x, (getHeight() - textHeight) / 2 + baseline);
	}

	protected Color textColor() {
		return getForeground();
	}

	/**
	 * Draws the text with its baseline at y; OutlineLabel adds an outline.
	 */
	protected void drawText(Graphics g, String text, int x, int y) {
		Theme.enableTextAntialias(g);
		g.drawString(text, x, y);
	}
}
