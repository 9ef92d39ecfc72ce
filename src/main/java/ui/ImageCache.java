package ui;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * The two teams' kit badges, tinted from the suit mask sheet with the teams' colours and kept
 * until the colours change.
 */
public final class ImageCache {
	/**
	 * Each suit owns a band of this many rows of the mask sheet; a badge is its first square.
	 */
	private static final int BAND = 72;
	private static ImageCache instance;
	private static ColorScheme[] schemes = new ColorScheme[2];
	private static Image[] suitImages = new Image[2];
	private Applet applet;

	private ImageCache(Applet applet) {
		this.applet = applet;
	}

	public static void init(GameClient client) {
		instance = new ImageCache(client.getApplet());
	}

	public static ImageCache getInstance() {
		return instance;
	}

	/**
	 * Index 0 is the home team and 1 the away team.
	 */
	public static synchronized void setSchemes(ColorScheme home, ColorScheme away) {
		schemes[0] = home;
		schemes[1] = away;
		suitImages = new Image[2];
	}

	public Image getSuitImage(int team) {
		synchronized (ImageCache.class) {
			if (suitImages[team] == null && schemes[team] != null) {
				BufferedImage mask = (BufferedImage) LazyImage.get(applet, "vanhat.png").getImage();
				suitImages[team] = tint(mask, schemes[team]);
			}
			return suitImages[team];
		}
	}

	/**
	 * The mask's red, green and blue channels weigh the scheme's colours 2, 0 and 1; alpha is
	 * kept.
	 */
	private static Image tint(BufferedImage mask, ColorScheme scheme) {
		int size = Math.min(BAND, mask.getWidth());
		int top = scheme.suitIndex * BAND;
		Color[] weights = { scheme.colors[2], scheme.colors[0], scheme.colors[1] };
		BufferedImage result = new BufferedImage(size, BAND, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < BAND; y++) {
			for (int x = 0; x < size; x++) {
				int pixel = mask.getRGB(x, top + y);
				int alpha = pixel >>> 24;
				if (alpha == 0) {
					continue;
				}
				int[] amount = { pixel >> 16 & 255, pixel >> 8 & 255, pixel & 255 };
				int red = 0, green = 0, blue = 0;
				for (int i = 0; i < 3; i++) {
					red += weights[i].getRed() * amount[i];
					green += weights[i].getGreen() * amount[i];
					blue += weights[i].getBlue() * amount[i];
				}
				result.setRGB(x, y, alpha << 24 | Math.min(255, red / 256) << 16 | Math.min(255, green / 256) << 8 | Math.min(255, blue / 256));
			}
		}
		return result;
	}
}
