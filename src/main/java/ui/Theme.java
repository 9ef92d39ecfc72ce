/*
 * Holds the application's shared look: static colors, paints and fonts, plus one instance created
 * at class load that loads image and font assets. The static initializer derives shades from
 * baseColor and sets system fonts as defaults; loadAssets, run later with an applet and base path,
 * loads the skin images, hands them to ImageButton, TabButton, ImageBorder and IconButton, then
 * swaps in fonts read from classpath TrueType resources. Components read the static fields when
 * built or painted, so they see whichever fonts were in place at that time.
 */
package ui;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.io.InputStream;

public final class Theme {
	public static Color baseColor = new Color(0, 20, 40);
	public static Color altBaseColor = new Color(0, 20, 41);
	public static Color deepColor = new Color(0, 30, 60);
	public static Color darkColor = new Color(0, 10, 10);
	public static Color brightColor;
	public static Color greenColor;
	public static Color oliveColor;
	public static Color blueColor;
	public static Color orangeColor;
	public static Color grayColor;
	public static Color shadedColor;
	public static Paint[] gradientPaints;
	public static Font bodyFont;
	public static Font dialogFont;
	public static Font labelFont;
	public static Font buttonFont;
	public static Font titleFont;
	public static Font smallFont;
	public static Font boldSmallFont;
	public static Font tabFont;
	public static Font displayFont;
	public static Font headingFont;
	private static Font misoFont;
	private static Font oneSlotFont;
	public static Font extraFont;
	public static Font captionFont;
	private LazyImage[] images;
	/**
	 * Set in the static block: one brighter step from baseColor gives about (0, 28, 57), and
	 * lighterColor one more gives about (0, 40, 81).
	 */
	public static final Color lightColor;
	public static final Color lighterColor;
	public static Font asapFont;
	public Image leftTabImage;
	public Image rightTabImage;
	public static Color blackColor;
	public static Color redColor;
	private static Theme instance;

	public static String resolveText(String text, WidgetKind kind) {
		// Every branch returns text unchanged.
		switch(kind.ordinal()) {
		case 1:
		case 2:
			return text;
		default:
			return text;
		}
	}

	/**
	 * Applies labelFont and black text, then returns the same component for chaining.
	 */
	public static Component styleComponent(Component component) {
		component.setFont(labelFont);
		component.setForeground(Color.black);
		return component;
	}

	public final void loadAssets(Applet applet, String base) {
		this.images = new LazyImage[10];
		this.images[0] = LazyImage.get(applet, new StringBuilder(String.valueOf(base)).append("nappi.png").toString());
		this.images[1] = LazyImage.get(applet, new StringBuilder(String.valueOf(base)).append("nappi2.png").toString());
		this.images[2] = LazyImage.get(applet, new StringBuilder(String.valueOf(base)).append("tab.png").toString());
		this.images[4] = LazyImage.get(applet, new StringBuilder(String.valueOf(base)).append("nuoli.gif").toString());
		this.images[5] = LazyImage.get(applet, new StringBuilder(String.valueOf(base)).append("panel.png").toString());
		this.images[6] = LazyImage.get(applet, new StringBuilder(String.valueOf(base)).append("check.png").toString());
		this.images[7] = LazyImage.get(applet, new StringBuilder(String.valueOf(base)).append("info.gif").toString());
		this.images[8] = LazyImage.get(applet, new StringBuilder(String.valueOf(base)).append("nelionappi.png").toString());
		this.images[9] = LazyImage.get(applet, new StringBuilder(String.valueOf(base)).append("nelionappi2.png").toString());
		// getImage runs the full load on this thread, so these calls receive decoded images, or
		// null after a failed read.
		ImageButton.putImages("default", this.images[0].getImage(), this.images[1].getImage());
		ImageButton.putImages("nelio", this.images[8].getImage(), this.images[9].getImage());
		ImageButton.highlightColor = new Color(200, 250, 0);
		// All four tab pieces are cut from the one tab image by ImageButton.cropColumn.
		TabButton.setTabImages(ImageButton.cropColumn(this.images[2].getImage(), 20, 90), ImageButton.cropColumn(this.images[2].getImage(), 110, 90));
		this.leftTabImage = ImageButton.cropColumn(this.images[2].getImage(), 0, 20);
		this.rightTabImage = ImageButton.cropColumn(this.images[2].getImage(), 200, 20);
		ImageBorder.setup(this.images[5].getImage(), new Rectangle(26, 24, 7, 9), new Insets(4, 15, 10, 15), new Insets(3, 3, 3, 3), 10);
		IconButton.splitIcons(this.images[6].getImage(), applet);

		try {
			// The two base fonts are static and read once; later calls only derive new sizes from
			// them.
			if (misoFont == null) {
				misoFont = loadFont("/font/miso-bold.ttf");
			}

			headingFont = misoFont.deriveFont(Font.ITALIC, 50.0F);
			displayFont = misoFont.deriveFont(Font.PLAIN, 30.0F);
			if (oneSlotFont == null) {
				oneSlotFont = loadFont("/font/OneSlot15.ttf");
			}

			dialogFont = oneSlotFont.deriveFont(Font.PLAIN, 17.0F);
			smallFont = oneSlotFont.deriveFont(Font.PLAIN, 13.0F);
			// These two fonts are read again on every call.
			extraFont = loadFont("/font/ex0612.ttf").deriveFont(20.0F);
			captionFont = extraFont.deriveFont(13.0F);
			Font asap = loadFont("/font/Asap-Regular.ttf").deriveFont(14.0F);
			bodyFont = asap;
			buttonFont = asap;
			asapFont = asap;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A TrueType font from a resource; Font.createFont leaves the stream open, so it is closed here.
	 */
	private Font loadFont(String path) throws Exception {
		// The leading slash makes the path absolute from the classpath root rather than relative
		// to the ui package.
		try (InputStream in = this.getClass().getResourceAsStream(path)) {
			return Font.createFont(Font.TRUETYPE_FONT, in);
		}
	}

	public static Theme getInstance() {
		return instance;
	}

	/**
	 * graphics must be a Graphics2D or the cast throws; text is antialiased for horizontal RGB LCD
	 * subpixels.
	 */
	public static void enableTextAntialias(Graphics graphics) {
		((Graphics2D)graphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
	}

	static {
		// Static fields initialize in textual order, so baseColor is already set here.
		lightColor = baseColor.brighter();
		lighterColor = lightColor.brighter();
		asapFont = null;
		blackColor = Color.black;
		redColor = Color.red;
		// The single instance holds no assets until loadAssets is called on it.
		instance = new Theme();
		// Three brighter steps from (0, 20, 40), each dividing channels by 0.7, give about (0, 57,
		// 115); the zero red channel stays zero.
		brightColor = baseColor.brighter().brighter().brighter();
		greenColor = new Color(110, 190, 140);
		oliveColor = new Color(100, 150, 0);
		blueColor = new Color(40, 70, 130);
		orangeColor = new Color(255, 100, 0);
		grayColor = new Color(150, 150, 150);
		baseColor.brighter();
		// One darker step multiplies by 0.7, giving about (0, 39, 80).
		shadedColor = brightColor.darker();
		// Alpha 204 of 255 makes the green 80% opaque; the gradients run in user space, a white
		// highlight fading from alpha 100 to 20 over y 0 to 50 and a dark shade growing from alpha
		// 20 to 100 over y 66 to 100.
		gradientPaints = new Paint[]{
			new Color(110, 190, 140, 204),
			new GradientPaint(0.0F, 0.0F, new Color(255, 255, 255, 100), 0.0F, 50.0F, new Color(255, 255, 255, 20)),
			new GradientPaint(0.0F, 66.0F, new Color(0, 0, 0, 20), 0.0F, 100.0F, new Color(0, 0, 0, 100))
		};
        // System-font defaults let components work before loadAssets, which later replaces the
        // body, dialog, button and small fonts.
        bodyFont = new Font("Serif", Font.PLAIN, 14);
        dialogFont = new Font("Dialog", Font.PLAIN, 14);
		labelFont = new Font("Dialog", Font.PLAIN, 14);
		buttonFont = new Font("Dialog", Font.PLAIN, 14);
        titleFont = new Font("SansSerif", Font.BOLD, 15);
        smallFont = new Font("Serif", Font.PLAIN, 11);
		boldSmallFont = new Font("SansSerif", Font.BOLD, 11);
		tabFont = new Font("SansSerif", Font.BOLD, 11);
	}
}
