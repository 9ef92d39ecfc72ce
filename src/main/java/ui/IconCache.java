package ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * Small vector icons, drawn once per name and size and then shared.
 */
public final class IconCache {
	/**
	 * Icon size in pixels at scale 1. Shapes are laid out on a 100-unit square, the space of
	 * Theme.gradientPaints.
	 */
	private static final int SIZE = 24;
	private static IconCache instance = new IconCache();
	private Map icons = new HashMap();

	public static IconCache getInstance() {
		return instance;
	}

	/**
	 * "Choice" is the drop-down arrow, "ChatOn" a speech bubble and "ChatOff" the bubble struck
	 * through. Each paint fills the shape in turn, then a dark outline is drawn.
	 */
	public synchronized Image renderIcon(String name, Paint[] paints, float scale) {
		String key = name + "@" + scale;
		Image cached = (Image) icons.get(key);
		if (cached != null) {
			return cached;
		}
		Shape shape = shape(name);
		int size = Math.max(1, Math.round(SIZE * scale));
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.scale(size / 100.0, size / 100.0);
		for (int i = 0; i < paints.length; i++) {
			g.setPaint(paints[i]);
			g.fill(shape);
		}
		g.setColor(new Color(0, 0, 0, 160));
		g.setStroke(new BasicStroke(5.0F));
		g.draw(shape);
		g.dispose();
		icons.put(key, image);
		return image;
	}

	private static Shape shape(String name) {
		if (name.equals("Choice")) {
			return new Polygon(new int[] { 18, 82, 50 }, new int[] { 32, 32, 72 }, 3);
		}
		Area bubble = new Area(new RoundRectangle2D.Float(8, 12, 84, 58, 30, 30));
		bubble.add(new Area(new Polygon(new int[] { 26, 22, 50 }, new int[] { 60, 92, 66 }, 3)));
		if (name.equals("ChatOn")) {
			return bubble;
		}
		if (name.equals("ChatOff")) {
			// A gap around the stroke keeps it apart from the bubble.
			bubble.subtract(new Area(new BasicStroke(20.0F).createStrokedShape(new Line2D.Float(12, 90, 88, 8))));
			bubble.add(new Area(new BasicStroke(9.0F).createStrokedShape(new Line2D.Float(12, 90, 88, 8))));
			return bubble;
		}
		throw new IllegalArgumentException("no icon " + name);
	}

	/**
	 * The image over a soft glow of colour that follows its opaque pixels and fades out over
	 * radius pixels. The result has the size of the image, so it can stand in for it.
	 */
	public static Image createGlow(Image image, Color color, int radius) {
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		BufferedImage source = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = source.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		int rgb = color.getRGB() & 0xffffff;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The strongest neighbour wins, weakened by its distance.
				float glow = 0;
				for (int dy = -radius; dy <= radius; dy++) {
					for (int dx = -radius; dx <= radius; dx++) {
						int sx = x + dx, sy = y + dy;
						if (sx < 0 || sy < 0 || sx >= width || sy >= height) {
							continue;
						}
						float falloff = 1 - (float) Math.sqrt(dx * dx + dy * dy) / (radius + 1);
						if (falloff > 0) {
							glow = Math.max(glow, (source.getRGB(sx, sy) >>> 24) * falloff);
						}
					}
				}
				result.setRGB(x, y, (int) glow << 24 | rgb);
			}
		}
		g = result.createGraphics();
		g.drawImage(source, 0, 0, null);
		g.dispose();
		return result;
	}
}
