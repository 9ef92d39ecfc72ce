/*
 * Paints a panel framed by pieces of one shared image, split around a center rectangle into four
 * corners and four edge strips. Corners are drawn at their own size and edges are stretched
 * between them. setup must run before any instance paints or reports insets, since it fills the
 * static image, insets and corner rectangles that every instance reads. Each instance picks its
 * framed sides with a bit mask, and the inside is filled with the component background within a
 * rounded clip.
 */
package ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;

public class ImageBorder extends BasePanel {
	/**
	 * Bit values combined in edgeFlags; a side is framed only when its bit is set.
	 */
	private static final int TOP = 1;
	private static final int LEFT = 2;
	private static final int RIGHT = 4;
	private static final int BOTTOM = 8;

	private static Image image;
	private static Rectangle centerRect;
	private static Insets sourceInsets;
	private static Insets borderInsets;
	private static int margin;

	/**
	 * Corners are the parts of the image outside centerRect; for example a 30x30 image with
	 * centerRect (10,10,10,10) gives four 10x10 corners, the bottom right one at (20,20).
	 */
	public static void setup(Image image, Rectangle centerRect,
			Insets sourceInsets, Insets targetInsets, int unusedParam) {
		ImageBorder.image = image;
		ImageBorder.centerRect = centerRect;
		ImageBorder.sourceInsets = sourceInsets;
		ImageBorder.borderInsets = targetInsets;
		ImageBorder.margin = 10;
		int imageWidth = image.getWidth(null);
		int imageHeight = image.getHeight(null);
		topLeftRect = new Rectangle(0, 0, centerRect.x, centerRect.y);
		topRightRect = new Rectangle(centerRect.x + centerRect.width, 0, imageWidth
				- centerRect.x - centerRect.width, centerRect.y);
		bottomLeftRect = new Rectangle(0, centerRect.y + centerRect.height, centerRect.x,
				imageHeight - centerRect.y - centerRect.height);
		bottomRightRect = new Rectangle(centerRect.x + centerRect.width, centerRect.y
				+ centerRect.height, imageWidth - centerRect.x - centerRect.width,
				imageHeight - centerRect.y - centerRect.height);
	}

	private int edgeFlags;
	private static Rectangle topRightRect;
	private static Rectangle topLeftRect;
	private static Rectangle bottomRightRect;
	private static Rectangle bottomLeftRect;

	/**
	 * Frames the top, left and right sides, leaving the bottom open.
	 */
	public ImageBorder(boolean defaultEdges) {
		this(TOP | LEFT | RIGHT);
	}

	public ImageBorder(int edgeFlags) {
		this.edgeFlags = edgeFlags;
	}

	@Override
	public Insets getInsets() {
		Insets result = new Insets(sourceInsets.top, sourceInsets.left,
				sourceInsets.bottom, sourceInsets.right);
		if ((edgeFlags & TOP) == 0) {
			result.top = 0;
		}
		if ((edgeFlags & LEFT) == 0) {
			result.left = 0;
		}
		if ((edgeFlags & RIGHT) == 0) {
			result.right = 0;
		}
		if ((edgeFlags & BOTTOM) == 0) {
			result.bottom = 0;
		}
		return result;
	}

	/**
	 * Copies the region of the image to (x, y) at its own size, with no scaling.
	 */
	private void drawRegion(Graphics g, Image image, Rectangle region, int x, int y) {
		g.drawImage(image, x, y, x + region.width, y + region.height, region.x,
				region.y, region.x + region.width, region.y + region.height, this);
	}

	/**
	 * Stretches a band of the given thickness, source columns srcX1 to srcX2 starting at row srcY,
	 * across destination columns dstX1 to dstX2 at row dstY.
	 */
	private void drawHorizontalEdge(Graphics g, int thickness, int srcX1, int srcX2,
			int srcY, int dstX1, int dstX2, int dstY) {
		g.drawImage(image, dstX1, dstY, dstX2, dstY + thickness, srcX1, srcY, srcX2,
				srcY + thickness, this);
	}

	private void drawVerticalEdge(Graphics g, int thickness, int srcY1, int srcY2,
			int srcX, int dstY1, int dstY2, int dstX) {
		g.drawImage(image, dstX, dstY1, dstX + thickness, dstY2, srcX, srcY1, srcX
				+ thickness, srcY2, this);
	}

	@Override
	public final void paintBackground(Graphics g) {
		ImageBackground.paintBackground(g, this, Theme.deepColor);
		int panelWidth = getWidth();
		int panelHeight = getHeight();
		// Framed sides pull the clip in by the border inset; open sides push it out by the margin,
		// so the rounded clip corners fall outside the panel there. For a 200x100 panel with all
		// sides framed and insets of 5, the clip is (5, 5, 190, 90).
		int clipTop;
		if ((edgeFlags & TOP) != 0) {
			clipTop = (0) + borderInsets.top;
		} else {
			clipTop = (0) - margin;
		}
		int clipBottom;
		if ((edgeFlags & BOTTOM) != 0) {
			clipBottom = (panelHeight) - borderInsets.bottom;
		} else {
			clipBottom = (panelHeight) + margin;
		}
		int clipLeft;
		if ((edgeFlags & LEFT) != 0) {
			clipLeft = (0) + borderInsets.left;
		} else {
			clipLeft = (0) - margin;
		}
		int clipRight;
		if ((edgeFlags & RIGHT) != 0) {
			clipRight = (panelWidth) - borderInsets.right;
		} else {
			clipRight = (panelWidth) + margin;
		}
		g.setClip(new RoundRectangle2D.Float(clipLeft, clipTop, clipRight - clipLeft,
				clipBottom - clipTop, margin, margin));
		ImageBackground.paintBackground(g, this, getBackground());
		g.setClip(null);
		if (image != null) {
			Dimension size = getSize();
			int imgWidth = image.getWidth(this);
			int imgHeight = image.getHeight(this);
			if ((edgeFlags & TOP) != 0) {
				int startX = 0;
				int endX = size.width;
				if ((edgeFlags & LEFT) != 0) {
					startX += topLeftRect.width;
				}
				if ((edgeFlags & RIGHT) != 0) {
					endX -= topRightRect.width;
				}
				// The top strip is as thick as centerRect.y, the height of the top corners, and
				// stops short of each corner that is drawn.
				drawHorizontalEdge(g, centerRect.y, centerRect.x, centerRect.x
						+ centerRect.width, 0, startX, endX, 0);
			}
			if ((edgeFlags & LEFT) != 0) {
				int startY = 0;
				int endY = size.height;
				if ((edgeFlags & TOP) != 0) {
					startY += topLeftRect.height;
				}
				if ((edgeFlags & BOTTOM) != 0) {
					endY -= bottomLeftRect.height;
				}
				drawVerticalEdge(g, centerRect.x, centerRect.y, centerRect.y
						+ centerRect.height, 0, startY, endY, 0);
			}
			if ((edgeFlags & RIGHT) != 0) {
				int startY = 0;
				int endY = size.height;
				if ((edgeFlags & TOP) != 0) {
					startY += topRightRect.height;
				}
				if ((edgeFlags & BOTTOM) != 0) {
					endY -= bottomRightRect.height;
				}
				// Width of the image's right column; the strip taken right of centerRect is placed
				// flush with the panel's right edge.
				int offset = imgWidth - centerRect.x - centerRect.width;
				drawVerticalEdge(g, offset, centerRect.y, centerRect.y + centerRect.height,
						centerRect.x + centerRect.width, startY, endY, size.width - offset);
			}
			if ((edgeFlags & BOTTOM) != 0) {
				int startX = 0;
				int endX = size.width;
				if ((edgeFlags & LEFT) != 0) {
					startX += topLeftRect.width;
				}
				if ((edgeFlags & RIGHT) != 0) {
					endX -= topRightRect.width;
				}
				int offset = imgHeight - centerRect.y - centerRect.height;
				drawHorizontalEdge(g, offset, centerRect.x, centerRect.x + centerRect.width,
						centerRect.y + centerRect.height, startX, endX, size.height
								- offset);
			}
			// Corners are drawn last, over the ends of the stretched edges, and only where both
			// adjoining sides are framed.
			if (((edgeFlags & TOP) != 0) && ((edgeFlags & LEFT) != 0)) {
				drawRegion(g, image, topLeftRect, 0, 0);
			}
			if (((edgeFlags & TOP) != 0) && ((edgeFlags & RIGHT) != 0)) {
				drawRegion(g, image, topRightRect, size.width - topRightRect.width, 0);
			}
			if (((edgeFlags & BOTTOM) != 0) && ((edgeFlags & LEFT) != 0)) {
				drawRegion(g, image, bottomLeftRect, 0, size.height - bottomLeftRect.height);
			}
			if (((edgeFlags & BOTTOM) != 0) && ((edgeFlags & RIGHT) != 0)) {
				drawRegion(g, image, bottomRightRect, size.width - bottomRightRect.width,
						size.height - bottomRightRect.height);
			}
		}
	}
}
