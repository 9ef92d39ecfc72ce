/*
 * Draws the seats of a track onto images and keeps them in step with a NumberPool it observes.
 * paintSlot maps a slot index through BoardLayout's SeatRows to a pixel spot. There it draws a
 * seat sprite turned to the row's angle, then a spectator sprite when the pool has an entry for
 * that slot, then the matching patch of overlayImage. Pool notifications start a RepaintTask that
 * repaints the registered ImageSources' images. The class also loads text from URLs, parses layout
 * XML into ImageSprite and TextSprite items for a RenderWorker, and reads colours from a
 * properties block.
 */
package evmeria;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ui.AppletHost;
import ui.LazyImage;
import ui.SvgPath;

public final class TrackView implements Observer
{
	private LazyImage spectatorsTile;
	private LazyImage penkitTile;
	/**
	 * Transposed copy of the seat strip; rows at angles other than 0 and 180 take their sprites
	 * from it.
	 */
	private Image penkitImage;
	/**
	 * Transposed copy of the spectator strip, used for the same rows as penkitImage.
	 */
	private Image spectatorsImage;
	private BoardLayout track;
	Applet applet;
	AppletHost context;
	/**
	 * Assigned by the public constructor only after delegation; while it is null, paintSlot draws
	 * no spectator sprites.
	 */
	private NumberPool model;
	String levelUrl;
	String skinUrl;
	String backgroundUrl;
	private int[] rotationOrder;
	/**
	 * paintSlot copies this image's pixels at each slot's own destination rectangle, so it must
	 * share the coordinate space of the image being painted.
	 */
	Image overlayImage;
	Image hudImage;
	/**
	 * RepaintTask walks this list on its own thread and hands each repainted image back through
	 * setImage.
	 */
	List<ImageSource> overlays = new ArrayList<>();
	/**
	 * The current background worker; startRendering replaces it under lock, and while it is
	 * non-null update starts no RepaintTask.
	 */
	RenderWorker renderer;
	Object lock = new Object();
	Shape buttonShape = new SvgPath(
			"m 464.45743,224.37395 1118.49747,0 c 105.26,0 190,84.96658 190,190.50802 l 0,370.23602 c 0,105.54144 -84.74,190.50802 -190,190.50802 l -1118.49747,0 c -105.26,0 -190,-84.96658 -190,-190.50802 l 0,-370.23602 c 0,-105.54144 84.74,-190.50802 190,-190.50802 z");

	Shape outlineShape = new SvgPath("m 350.5843,222.12022 -112.93823,-111.68615 -79.13188,79.38231 112.93823,112.93823 -16.52755,15.27545 -5.00835,11.76962 1.50251,114.19032 -85.89316,0.50083 -20.53422,-5.50918 -21.53589,0 0.25041,36.31052 22.28715,0 20.28381,-27.79633 84.64106,0 -0.50083,282.7212 -92.40401,0 -7.01168,-5.00835 -28.04675,0 0.25042,35.55926 41.8197,0.50084 18.03005,-27.04508 67.61269,1.25209 0.25041,133.47245 4.2571,13.77296 15.52587,14.02337 -0.25041,1.75292 -112.4374,112.187 79.63272,79.1319 0.75126,-0.2505 112.68781,-112.43735 15.27546,15.02504 10.51752,6.26044 27.54591,-0.50084 40.56762,-0.25042 0.75125,77.12853 -0.50084,11.5192 -6.26043,15.2755 0.25042,24.5409 35.55926,0.2504 0.25042,-1.2521 0.25042,-22.0367 -26.04341,-30.8014 -0.75125,-74.12349 280.46744,-1.00167 -0.75125,101.91986 -5.25877,5.0084 0.25042,21.2854 35.55927,-0.2504 0.25041,-0.7512 0,-23.0384 -26.0434,-32.0535 1.00167,-71.86974 90.15025,0.75125 0.75125,21.28549 188.56422,1.5025 0.2505,75.626 -5.7596,9.0151 0,21.2854 32.0534,-0.5008 0.2504,-22.788 -22.0367,-11.7696 -1.0017,-71.3689 45.8264,-0.5009 154.7579,0.7513 1.7529,-22.03676 75.3757,0.50084 -1.0017,95.15862 -5.0084,7.7629 0.2505,27.0451 35.8096,-0.2504 0.2505,-26.5443 -26.5443,-20.7846 0,-81.63607 280.217,1.00167 0.5009,87.8965 -6.2605,12.2704 0.2505,27.0451 35.5592,0 -0.2504,-30.3005 -25.0417,-17.2788 1.0016,-78.8814 87.3957,-0.2505 12.2705,-7.26207 14.0233,-15.77629 112.9383,112.93826 78.8814,-80.6344 -112.9382,-112.93825 13.7729,-13.0217 9.7663,-17.2788 -2.5042,-116.69449 83.389,2.25376 22.2872,7.76293 22.0367,0 -0.5008,-35.80968 -24.2905,0.25042 -28.798,23.0384 -74.1236,-1.25209 0.5009,-280.21702 89.8998,1.00166 15.0251,7.26211 24.7913,0 -0.7513,-36.0601 -25.793,0.25042 -24.2904,23.53923 -78.3807,-0.50084 0.5009,-132.97161 -8.5142,-15.52588 -13.2722,-11.76962 112.6879,-113.68948 -80.6344,-78.38063 -112.187,112.43739 -17.2788,-17.27879 -9.7663,-4.75793 -31.3022,0.25041 -36.3105,0.75126 -1.0016,-91.65276 6.5108,-14.524204 0.2504,-0.500835 0.2504,-19.282137 -36.3105,-0.751252 0.2504,29.549248 24.5409,16.77796 0.7513,79.88314 -232.1369,-0.25042 -1.2521,-16.52754 -45.3255,-1.00167 -0.5009,-82.38731 5.5092,-5.00835 0.2504,0 0,-22.537562 -36.0601,-0.250417 0.2505,26.54424 25.2921,13.772959 0.7513,70.11686 -280.4675,1.00167 -0.7512,-58.84808 6.01,-26.794661 0.2504,-25.542571 -32.3038,0 0.2504,26.794657 23.0384,24.791315 0.2504,59.59934 -277.46243,-0.25042 -2.00334,-75.12521 6.76127,-11.519198 0,-23.038397 -36.0601,0.500835 0.75125,25.79299 23.78965,24.04006 0.75125,59.34892 -66.11018,-2.00334 -1.25209,20.78464 -211.60267,-2.00334 -0.25042,-90.9015 6.01002,-14.27379 0.25042,-23.789649 -36.0601,0.250418 0.25042,27.545909 25.04173,18.781302 -1.00167,81.63606 -91.65275,1.5025 -14.02337,7.76294 -6.51085,8.76461");
	/**
	 * Works out to 220, 228, 255; 255 is the top of Color's range, so a larger blue addend would
	 * make the constructor throw.
	 */
	Color backgroundColor = new Color(220, 221 + 7, 248 + 7);
	/**
	 * Sprite variant per slot, sized to track.total; paintSlot treats values outside 0..10 as 0.
	 */
	int[] slotValues;
	Color floorColor;
	Color detailColor;
	ArrayList elements;
	/**
	 * The pending RepaintTask, or null; the task clears it when it finishes.
	 */
	Thread repaintThread;
	// LogoLoaders that the next RenderWorker draws onto the background.
	List logos = new ArrayList();

	// Returns the image transposed (width and height swapped).
	private Image rotateImage(Image in) {
		// The size is read at once, so the image must already report its width and height.
		int width = in.getWidth(applet);
		int height = in.getHeight(applet);
		int[] pixels = new int[width * height];
		int[] pixels2 = new int[width * height];
		try {
			PixelGrabber pg = new PixelGrabber(in, 0, 0, width, height, pixels,
					0, width);
			// If the grab is interrupted, the unfilled pixels stay 0, which is fully transparent
			// black.
			pg.grabPixels();
		} catch (InterruptedException e) {
		}

		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				// Source pixel (i, j) lands at (j, i) in a height-wide output; for a 4x2 source,
				// pixel (3, 0) moves to (0, 3) of the 2x4 result.
				pixels2[j + i * height] = pixels[i + j * width];
			}
		}
		return applet.createImage(new MemoryImageSource(height, width, pixels2,
				0, height));
	}

	public TrackView(Applet applet, String levelUrl, String skinUrl,
			String backgroundUrl, AppletHost context, NumberPool model) {
		// The strips and layout are loaded first, so track.total is known before the pool is sized
		// to it.
		this(applet, levelUrl, skinUrl, backgroundUrl, context);
		model.addObserver(this);
		this.model = model;
		this.model.size = track.total;
	}

	private TrackView(Applet applet, String levelUrl, String skinUrl,
			String backgroundUrl, AppletHost context) {
		this.applet = applet;
		this.context = context;
		this.levelUrl = levelUrl;
		this.skinUrl = skinUrl;
		this.backgroundUrl = backgroundUrl;
		penkitTile = LazyImage.get(applet, "penkit.png");
		// Both strips are transposed once here, so paintSlot can draw turned seats without
		// rotating at paint time.
		penkitImage = rotateImage(penkitTile.getImage());
		spectatorsTile = LazyImage.get(applet, "katsojat.png");
		spectatorsImage = rotateImage(spectatorsTile.getImage());
		track = new BoardLayout();
		slotValues = new int[track.total];
		rotationOrder = new int[4];
		rotationOrder[1] = 1;
		rotationOrder[0] = 0;
		rotationOrder[2] = 2;
		rotationOrder[3] = 3;
	}

	public final void paintAll(Graphics gr) {
		for (int i = 0; i < track.total; i++) {
			paintSlot(i, gr);
		}
	}

	public final void paintSlot(int slotIndex, Graphics graphics) {
		// Subtracts each row's count in turn; with counts 5 and 3, slot 6 gives 6-5=1, then
		// 1-3=-2, so the second row is chosen.
		int remaining = slotIndex;
		SeatRow segment = null;
		int count = track.entries.size();
		for (int i = 0; i < count; i++) {
			SeatRow s = (SeatRow) track.entries.elementAt(i);
			remaining -= s.count;
			if (remaining < 0) {
				segment = s;
				break;
			}
		}

		// A slot whose index falls outside the chosen row's firstSeat range gets no Seat and is
		// not drawn, so firstSeat must agree with the running counts.
		Seat position = segment == null ? null
				: (slotIndex < segment.firstSeat ? null
						: (slotIndex >= segment.firstSeat + segment.count ? null
								: new Seat(
										segment.rink,
										segment,
										slotIndex,
										slotIndex - segment.firstSeat)));

		if (position != null) {
			// The pixel spot steps along the row from its offset; column 4 with stepX 12 lies 48
			// pixels right of offsetX.
			position.x = position.seatRow.offsetX + position.seatRow.stepX * position.column;
			position.y = position.seatRow.offsetY + position.seatRow.stepY * position.column;
		}

		if (position != null) {
			int variant = this.slotValues != null ? this.slotValues[slotIndex] : 0;
			if (variant >= 11 || variant < 0) {
				variant = 0;
			}

			// Sprites are 22 pixels apart in the strip; rotated slots use the transposed strip.
			int targetX1 = 2 * (position.x + 112);
			// The spot is doubled and shifted but the sprite is not scaled; a seat at x=10 gets
			// targetX1=244, then 246 to 266 after the upright branch.
			int targetY1 = 2 * (position.y + 85);
			int spriteX = 1 + variant * 22;
			int spriteY = 0;
			int spriteWidth = spriteX + 20;
			int spriteHeight = 24;

			Image image;
			int targetX2;
			int targetY2;
			// The angle is matched exactly, so any value other than 0, 90 or 180 takes the last
			// branch.
			if (position.seatRow.angle == 0.0f) {
				image = this.penkitTile.getImage();
				targetY1 += 2;
				targetX1 += 2;
				targetX2 = targetX1 + 20;
				targetY2 = targetY1 + 24;
			} else if (position.seatRow.angle == 90.0f) {
				// Takes the transposed strip and gives the destination's left edge the larger x,
				// so the sprite is also mirrored horizontally: together a quarter turn.
				image = this.penkitImage;
				targetX2 = targetX1;
				targetX1 += 24;
				targetY1 += 2;
				targetY2 = targetY1 + 20;
				spriteX = 0;
				spriteWidth = 24;
				spriteY = 1 + variant * 22;
				spriteHeight = spriteY + 20;
			} else if (position.seatRow.angle == 180.0f) {
				image = this.penkitTile.getImage();
				targetX1 += 2;
				// Both destination corners are swapped, which flips the upright sprite on both
				// axes: a half turn.
				targetX2 = targetX1;
				targetY2 = targetY1;
				targetX1 += 20;
				targetY1 += 24;
			} else {
				// Takes the transposed strip with destination corners in normal order, so no
				// mirroring is applied.
				image = this.penkitImage;
				targetY1 += 2;
				targetX2 = targetX1 + 24;
				targetY2 = targetY1 + 20;
				spriteX = 0;
				spriteWidth = 24;
				spriteY = 1 + variant * 22;
				spriteHeight = spriteY + 20;
			}

			graphics.drawImage(image, targetX1, targetY1, targetX2, targetY2,
					spriteX, spriteY, spriteWidth, spriteHeight, null);
			if (this.model != null) {
				Slot entry;
				if ((entry = this.model.slotsByNumber
						.get(slotIndex)) != null) {
					if (position.seatRow.angle != 0.0f
							&& position.seatRow.angle != 180.0f) {
						// Moves the same source window from frame "variant" to frame "digit" along
						// the strip axis; variant 3 with digit 5 shifts 67 by 44 to 111, which is
						// 1+5*22.
						spriteY += entry.digit * 22 - variant * 22;
						spriteHeight += entry.digit * 22 - variant * 22;
						image = this.spectatorsImage;
					} else {
						spriteX += entry.digit * 22 - variant * 22;
						spriteWidth += entry.digit * 22 - variant * 22;
						image = this.spectatorsTile.getImage();
					}

					// The spectator sprite is drawn into the seat's destination rectangle, on top
					// of the seat.
					graphics.drawImage(image, targetX1, targetY1, targetX2,
							targetY2, spriteX, spriteY, spriteWidth,
							spriteHeight, null);
				}
			}

			// Source and destination corners are identical, and reversed corners are reversed on
			// both, so the overlay patch is copied unflipped onto the seat.
			graphics.drawImage(this.overlayImage, targetX1, targetY1,
					targetX2, targetY2, targetX1, targetY1, targetX2,
					targetY2, null);
		}

	}

	/**
	 * Centres the source on the target. Sources 120 pixels wide or less are drawn at double size
	 * with bilinear smoothing. It returns without drawing when the source or its image is missing
	 * or has no positive size.
	 */
	static void drawImageInto(Image target, ImageSource imageSource) {
		int targetWidth = target.getWidth(null);
		int targetHeight = target.getHeight(null);
		Image img;
		if (imageSource == null || imageSource.getImage() == null
				|| (img = imageSource.getImage()).getWidth(null) <= 0
				|| img.getHeight(null) <= 0) {
			return;
		}

		Object buffered;
		// Other image types are first drawn into an ARGB buffer so getRGB can be read.
		if (img instanceof BufferedImage) {
			buffered = (BufferedImage) img;
		} else {
			BufferedImage buffer = new BufferedImage(img.getWidth(null),
					img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
			buffer.getGraphics().drawImage(img, 0, 0, null);
			buffered = buffer;
		}

		BufferedImage bufferedImage2 = (BufferedImage) buffered;
		boolean hasAlpha = (bufferedImage2 != null
				&& (bufferedImage2.getRGB(0, 0) & ~16777215) != 0);
		if (hasAlpha) {
			bufferedImage2 = copyImage(bufferedImage2);
		}

		int sourceWidth = img.getWidth(null);
		int sourceHeight = img.getHeight(null);
		Graphics2D g = (Graphics2D) target.getGraphics();
		g.translate(targetWidth / 2, targetHeight / 2);
		if (sourceWidth <= 120) {
			g.scale(2.0D, 2.0D);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		}

		// Drawing at minus half the size centres the source on the translated origin; a 100x60
		// source on a 400x300 target, scaled twice, covers (100, 90) to (300, 210).
		g.drawImage(bufferedImage2, -sourceWidth / 2, -sourceHeight / 2, null);
		g.dispose();
	}

	// Copies the image into a screen-compatible translucent buffer, which draws faster.
	private static BufferedImage copyImage(BufferedImage image) {
		BufferedImage copy = SpriteArea.createBuffer(image.getWidth(), image.getHeight(), Transparency.TRANSLUCENT);
		Graphics g = copy.getGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return copy;
	}

	// Parses "r,g,b"; unparsable or missing components become 0.
	static Color parseColor(String value) {
		if (value == null) {
			return null;
		} else {
			String[] parts = value.split(",");
			int red = 0;
			int green = 0;
			int blue = 0;

			try {
				// Parsing stops at the first bad component, so "12,x,5" gives blue 0 as well, and
				// "10,20" gives 10, 20, 0; numbers outside 0..255 make Color throw.
				red = Integer.parseInt(parts[0]);
				green = Integer.parseInt(parts[1]);
				blue = Integer.parseInt(parts[2]);
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			}

			return new Color(red, green, blue);
		}
	}

	static String loadUrl(String url) {
		System.out.println(new StringBuilder("loadurl ").append(url).toString());
		// The try-with-resources block closes the stream on every path, including when reading
		// fails.
		try (InputStream in = new URL(url).openStream()) {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in));
			String result = "";

			String line;
			while ((line = reader.readLine()) != null) {
				// Every line, the last one included, ends with a newline, whatever line endings
				// the source used.
				result = new StringBuilder(String.valueOf(result)).append(line)
						.append("\n").toString();
			}

			return result;
		} catch (Throwable e) {
			if (e instanceof FileNotFoundException) {
				System.err.println(new StringBuilder("not found: ")
						.append(url).toString());
			} else {
				e.printStackTrace();
			}

			// Any failure returns null, while an empty resource returns an empty string.
			return null;
		}
	}

	private static String defaultIfEmpty(String value, String defaultValue) {
		// DOM getAttribute returns an empty string for a missing attribute, so missing and empty
		// attributes both take the default.
		return value == null || value.length() == 0 ? defaultValue : value;
	}

	// Keeps the parser from resolving external entities and DTDs.
	private static void disableExternalEntities(DocumentBuilderFactory factory)
			throws ParserConfigurationException {
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
	}

	/**
	 * Returns null when the URL is null or cannot be opened. Otherwise it returns a list of
	 * ImageSprites followed by TextSprites, whatever their order in the document, because each tag
	 * is collected separately.
	 */
	public final ArrayList parseLayout(String url) {
		if (url == null) {
			return null;
		}

		InputStream in = null;
		try {
			URL realUrl = new URL(url);
			in = realUrl.openStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			if (!(e instanceof FileNotFoundException)) {
				e.printStackTrace();
			}
		}

		if (in == null) {
			return null;
		} else {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			ArrayList items = new ArrayList();

			try {
				disableExternalEntities(factory);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(in);
				Element root = doc.getDocumentElement();

				// getElementsByTagName searches all descendants, so nested img elements are
				// included too.
				NodeList images = root.getElementsByTagName("img");
				for (int i = 0; i < images.getLength(); i++) {
					Element img = (Element) images.item(i);
					String src = img.getAttribute("src");
					// Missing positions and sizes default to -1000.
					int cx = Integer.parseInt(defaultIfEmpty(img.getAttribute("cx"), "-1000"));
					int cy = Integer.parseInt(defaultIfEmpty(img.getAttribute("cy"), "-1000"));
					int sx = Integer.parseInt(defaultIfEmpty(img.getAttribute("sx"), "-1000"));
					int sy = Integer.parseInt(defaultIfEmpty(img.getAttribute("sy"), "-1000"));
					int sw = Integer.parseInt(defaultIfEmpty(img.getAttribute("sw"), "-1000"));
					int sh = Integer.parseInt(defaultIfEmpty(img.getAttribute("sh"), "-1000"));
					int dx = Integer.parseInt(defaultIfEmpty(img.getAttribute("dx"), "-1000"));
					int dy = Integer.parseInt(defaultIfEmpty(img.getAttribute("dy"), "-1000"));
					int dw = Integer.parseInt(defaultIfEmpty(img.getAttribute("dw"), "-1000"));
					int dh = Integer.parseInt(defaultIfEmpty(img.getAttribute("dh"), "-1000"));
					float scale = Float.parseFloat(defaultIfEmpty(img.getAttribute("scale"), "1.0"));
					boolean blend = Boolean.parseBoolean(defaultIfEmpty(img.getAttribute("blend"), "true"));
					float alpha = Float.parseFloat(defaultIfEmpty(img.getAttribute("alpha"), "1.0"));
					// The rot attribute is in degrees; the sprites receive radians.
					float rotation = (float) Math.toRadians(Float.parseFloat(defaultIfEmpty(
							img.getAttribute("rot"), "0.0")));
					items.add(new ImageSprite(this, src, cx, cy, sx, sy, sw, sh,
							dx, dy, dw, dh, blend, alpha, rotation, scale));
				}

				NodeList textItems = root.getElementsByTagName("text");
				for (int i = 0; i < textItems.getLength(); i++) {
					Element text = (Element) textItems.item(i);
					String content = text.getTextContent();
					String font = defaultIfEmpty(text.getAttribute("font"), "SansSerif");
					String color = defaultIfEmpty(text.getAttribute("color"), "0,0,0");
					int cx = Integer.parseInt(defaultIfEmpty(text.getAttribute("cx"), "-1000"));
					int cy = Integer.parseInt(defaultIfEmpty(text.getAttribute("cy"), "-1000"));
					int dx = Integer.parseInt(defaultIfEmpty(text.getAttribute("dx"), "-1000"));
					int dy = Integer.parseInt(defaultIfEmpty(text.getAttribute("dy"), "-1000"));
					int dw = Integer.parseInt(defaultIfEmpty(text.getAttribute("dw"), "-1000"));
					int dh = Integer.parseInt(defaultIfEmpty(text.getAttribute("dh"), "-1000"));
					int size = Integer.parseInt(defaultIfEmpty(text.getAttribute("size"), "20"));
					boolean bold = Boolean.parseBoolean(defaultIfEmpty(text.getAttribute("bold"), "false"));
					boolean italic = Boolean.parseBoolean(defaultIfEmpty(text.getAttribute("italic"), "false"));
					boolean blend = Boolean.parseBoolean(defaultIfEmpty(text.getAttribute("blend"), "true"));
					float alpha = Float.parseFloat(defaultIfEmpty(text.getAttribute("alpha"), "1.0"));
					float rotation = (float) Math.toRadians(Float.parseFloat(defaultIfEmpty(
							text.getAttribute("rot"), "0.0")));
					items.add(new TextSprite(this, content, font, color, size,
							bold, italic, cx, cy, dx, dy, dw, dh, blend, alpha,
							rotation));
				}
			} catch (ParserConfigurationException e1) {
				e1.printStackTrace();
			} catch (SAXException e2) {
				e2.printStackTrace();
			} catch (IOException e3) {
				e3.printStackTrace();
			} catch (NumberFormatException e4) {
			}

			return items;
		}
	}

	final void startRendering(Image image, List items, String levelUrl,
			String skinUrl) {
		synchronized (this.lock) {
			// The old worker is only flagged through running, not waited for, before the new one
			// starts.
			if (this.renderer != null && this.renderer.running) {
				this.renderer.running = false;
			}

			this.renderer = new RenderWorker(this, image, items, levelUrl,
					skinUrl);
			this.renderer.start();
		}
	}

	final void setOverlayImage(Image image) {
		this.overlayImage = image;
	}

	final void setHudImage(Image image) {
		this.hudImage = image;
	}

	// Each finished background is handed to every item through setImage.
	final void addItem(ImageSource item) {
		this.overlays.add(item);
	}

	// Maps each letter to its offset from 'a'.
	public final int[] parseLetters(String value) {
		// Output always has track.total entries; a shorter string leaves the rest 0, and a longer
		// one is cut off.
		int[] result = new int[track.total];

		int i;
		for (i = 0; i < result.length; ++i) {
			result[i] = 0;
		}

		if (value != null && value.length() > 0) {
			for (i = 0; i < value.length() && i < result.length; ++i) {
				// "acb" yields 0, 2, 1; characters below 'a' give negative values, which paintSlot
				// turns into variant 0.
				result[i] = value.charAt(i) - 97;
			}
		} else {
			for (i = 0; i < result.length; ++i) {
				result[i] = 0;
			}
		}

		return result;
	}

	public final void update(Observable observable, Object o) {
		// Notifications arriving while a task is pending are dropped along with their argument; if
		// slot 3 and then slot 5 are reported within two seconds, only slot 3 is repainted.
		if (renderer == null && repaintThread == null) {
			repaintThread = new RepaintTask(this, o);
			repaintThread.start();
		}
	}

	// Resets the colours, then reads detailColor and floorColor from the first <properties> element.
	static void loadProperties(TrackView view, String text) {
		view.floorColor = new Color(130, 140, 220);
		view.detailColor = Color.blue;
		int start;
		// Parsing starts at the first '<', so any text before it is ignored; a null text or one
		// with no '<' keeps the defaults.
		if (text != null && (start = text.indexOf("<")) != -1) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				disableExternalEntities(factory);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(new InputSource(new StringReader(text.substring(start))));
				NodeList propertyNodes = doc.getDocumentElement().getElementsByTagName("properties");
				ParamMap properties;
				if (propertyNodes.getLength() > 0
						&& (properties = new ParamMap(view, (NodeList) propertyNodes.item(0))).size() > 0) {
					try {
						Color color;
						// A key with no value gives null from parseColor, so that default colour
						// stays.
						if ((color = parseColor((String) properties.get("detailColor"))) != null) {
							view.detailColor = color;
						}
						Color floor;
						if ((floor = parseColor((String) properties.get("floorColor"))) != null) {
							view.floorColor = floor;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
