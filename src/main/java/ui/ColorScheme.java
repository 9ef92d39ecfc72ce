package ui;

import java.awt.Color;

/**
 * A team's kit: colours 0 to 2 for the suit (0 the main colour) and colour 3 for the text, plus the
 * suit pattern index.
 */
public class ColorScheme {
	public Color[] colors;
	public int suitIndex;

	public ColorScheme() {
		this(new Color[] { Color.white, Color.black, Color.gray, Color.black }, 0);
	}

	public ColorScheme(Color[] colors, int suitIndex) {
		this.colors = colors;
		this.suitIndex = suitIndex;
	}

	public Color getColor(int index) {
		return colors[index];
	}

	public Color getPrimaryColor() {
		return colors[0];
	}

	public void setColor(int index, Color color) {
		colors[index] = color;
	}

	/**
	 * Reads a team's 10-byte kit as the teams list sends it: three little-endian 24-bit RGB
	 * values, then the suit index byte. Without data the scheme keeps its colours.
	 */
	public void loadFromBytes(byte[] data) {
		if (data == null) {
			return;
		}
		for (int i = 0; i < 3 && 3 * i + 2 < data.length; i++) {
			int rgb = (data[3 * i] & 255) | (data[3 * i + 1] & 255) << 8 | (data[3 * i + 2] & 255) << 16;
			colors[i] = new Color(rgb);
		}
		if (data.length > 9) {
			suitIndex = data[9];
		}
	}

	/**
	 * The four colours as six hex digits each, then the suit index, separated by '/', e.g.
	 * "ff0000/ffffff/000000/ffffff/2".
	 */
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < colors.length; i++) {
			String hex = Integer.toHexString(0x1000000 | colors[i].getRGB() & 0xffffff);
			text.append(hex.substring(1)).append('/');
		}
		return text.append(suitIndex).toString();
	}
}
