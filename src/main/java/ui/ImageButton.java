package ui;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * Themed push button: a face image for the normal and the pressed look (or flat fill colours),
 * centred text, up to two extra icons, and an ActionEvent when it is clicked.
 */
public class ImageButton extends TextImageLabel implements MouseListener {
	/**
	 * Text colour under the pointer.
	 */
	public static Color highlightColor = Color.white;
	// named pairs of face images: normal, pressed
	private static Map imageSets = new HashMap();

	/**
	 * Fill under the pointer and fill otherwise; null leaves the background showing.
	 */
	protected Color backgroundColor, normalColor;
	private Image normalImage, pressedImage;
	// slot 0 sits at the right edge, slot 1 at the left edge
	private Image[] extraIcons = new Image[2];
	private String actionCommand;
	private ActionListener actionListener;
	private String sizeSample;
	private boolean hovered, armed;

	public ImageButton() {
		this(null, null, null);
	}

	public ImageButton(String text) {
		this(text, null, null);
	}

	public ImageButton(String text, String toolTip) {
		this(text, toolTip, null);
	}

	/**
	 * imageKey names a set stored by putImages; null takes the "default" set.
	 */
	public ImageButton(String text, String toolTip, String imageKey) {
		super(text, 1);
		setFont(Theme.buttonFont);
		setToolTipText(toolTip);
		String key = imageKey == null ? "default" : imageKey;
		setImages(key, key);
		addMouseListener(this);
	}

	public static void putImages(String key, Image normal, Image pressed) {
		imageSets.put(key, new Image[] { normal, pressed });
	}

	/**
	 * The columns x to x + width - 1 of a loaded image, at full height.
	 */
	public static Image cropColumn(Image image, int x, int width) {
		int height = image.getHeight(null);
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics g = result.getGraphics();
		g.drawImage(image, 0, 0, width, height, x, 0, x + width, height, null);
		g.dispose();
		return result;
	}

	/**
	 * Frame index of an image holding count equal frames side by side.
	 */
	public static Image cropFrame(Image image, int index, int count) {
		int width = image.getWidth(null) / count;
		return cropColumn(image, index * width, width);
	}

	private static Image face(String key, int index) {
		Image[] set = key == null ? null : (Image[]) imageSets.get(key);
		return set == null ? null : set[index];
	}

	/**
	 * Both arguments name image sets: the normal face comes from the first and the pressed face
	 * from the second. A null name leaves that face empty, so the fill colours show.
	 */
	public void setImages(String normalKey, String pressedKey) {
		setImages(face(normalKey, 0), face(pressedKey, 1));
	}

	public void setImages(Image normal, Image pressed) {
		normalImage = normal;
		pressedImage = pressed;
		repaint();
	}

	/**
	 * Slot 0 is drawn at the right edge (the drop-down arrow of DropDownChoice), slot 1 at the left edge.
	 */
	public void setExtraIcon(Image image, int slot) {
		extraIcons[slot] = image;
		invalidate();
		repaint();
	}

	public void setActionCommand(String command) {
		actionCommand = command;
	}

	/**
	 * What the button sends instead of its text, e.g. "admin" for the item "make admin".
	 */
	public void setArgument(String argument) {
		actionCommand = argument;
	}

	public void addActionListener(ActionListener listener) {
		actionListener = AWTEventMulticaster.add(actionListener, listener);
	}

	/**
	 * setText plus a new layout of the container, so the button takes the caption's size at once.
	 */
	public void setCaption(String caption) {
		setText(caption);
		if (getParent() != null) {
			getParent().validate();
		}
	}

	/**
	 * Sizes the text area for sample rather than the current text, so the width stays put as the
	 * text changes.
	 */
	public void measureText(String sample) {
		sizeSample = sample;
		invalidate();
	}

	/**
	 * The text with all four paddings.
	 */
	public Dimension computeTextSize() {
		measure();
		return new Dimension(textWidth + padding.left + padding.right, textHeight + padding.top + padding.bottom);
	}

	private int extraWidth(int slot) {
		return extraIcons[slot] == null ? 0 : extraIcons[slot].getWidth(this) + GAP;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = computeTextSize();
		if (sizeSample != null && getFont() != null) {
			size.width = getFontMetrics(getFont()).stringWidth(sizeSample) + padding.left + padding.right;
		}
		if (icon != null) {
			size.width += iconWidth + GAP;
			size.height = Math.max(size.height, iconHeight + padding.top + padding.bottom);
		}
		for (int slot = 0; slot < extraIcons.length; slot++) {
			if (extraIcons[slot] != null) {
				size.width += extraWidth(slot);
				size.height = Math.max(size.height, extraIcons[slot].getHeight(this) + padding.top + padding.bottom);
			}
		}
		if (normalImage != null) {
			size.height = Math.max(size.height, normalImage.getHeight(this));
		}
		return size;
	}

	/**
	 * Centres the icon and text between the extra icons.
	 */
	@Override
	protected int contentX(int contentWidth) {
		int left = padding.left + extraWidth(1);
		int right = getWidth() - padding.right - extraWidth(0);
		return left + (right - left - contentWidth) / 2;
	}

	@Override
	protected Color textColor() {
		if (!isEnabled()) {
			return Color.gray;
		}
		return hovered && highlightColor != null ? highlightColor : getForeground();
	}

	@Override
	protected void paintComponent(Graphics g) {
		int width = getWidth(), height = getHeight();
		ImageBackground.paintBackground(g, this);
		Color fill = hovered && isEnabled() && backgroundColor != null ? backgroundColor : normalColor;
		if (fill != null) {
			g.setColor(fill);
			g.fillRect(0, 0, width, height);
		}
		Image face = armed && hovered && pressedImage != null ? pressedImage : normalImage;
		if (face != null) {
			g.drawImage(face, 0, 0, width, height, this);
		}
		paintIcon(g);
		paintText(g);
		if (extraIcons[1] != null) {
			g.drawImage(extraIcons[1], padding.left, (height - extraIcons[1].getHeight(this)) / 2, this);
		}
		if (extraIcons[0] != null) {
			g.drawImage(extraIcons[0], width - padding.right - extraIcons[0].getWidth(this),
					(height - extraIcons[0].getHeight(this)) / 2, this);
		}
	}

	/**
	 * A press and a release over the enabled button: fires the ActionEvent.
	 */
	void clicked() {
		if (actionListener != null) {
			String command = actionCommand != null ? actionCommand : getText();
			actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
		}
	}

	public void mouseClicked(MouseEvent event) {
	}

	public void mouseEntered(MouseEvent event) {
		hovered = true;
		repaint();
	}

	public void mouseExited(MouseEvent event) {
		hovered = false;
		repaint();
	}

	public void mousePressed(MouseEvent event) {
		if (isEnabled()) {
			armed = true;
			repaint();
		}
	}

	public void mouseReleased(MouseEvent event) {
		boolean click = armed && isEnabled() && contains(event.getX(), event.getY());
		armed = false;
		repaint();
		if (click) {
			clicked();
		}
	}
}
