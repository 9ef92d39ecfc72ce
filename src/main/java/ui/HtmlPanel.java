/*
 * Renders an XHTML-like document, parsed with the JAXP DOM parser, into an off-screen image that
 * the panel paints shifted up by a scroll offset. Each constructor starts a loader for an inline
 * string or a base URL plus href, and paint draws nothing while document is null or loading is
 * true. renderBuffer walks the root's element children through the recursive renderNode, which
 * lays out images, list bullets and wrapped text from the static per-tag style and inset tables
 * and records link rectangles in links. Mouse handlers hit-test those rectangles to choose the
 * hover and pressed images drawn over the buffer, while resizes and scrollbar moves re-render or
 * repaint.
 */
package ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class HtmlPanel extends BasePanel implements AdjustmentListener, ComponentListener,
													MouseListener, MouseMotionListener {
	/**
	 * Maps a tag name, or the link states "a:hover" and "a:pressed", to TextAttribute maps for
	 * AttributedString; a lookup that misses falls back to "default".
	 */
	static Map tagStyles = new HashMap();
	/**
	 * Keyed by the src path as written, not by the resolved URL, and shared by every panel.
	 */
	private static Map imageCache;
	/**
	 * Per-tag margins: top is added to y, left moves both the drawing origin and currentX, left
	 * plus right shrink the width passed to children, and bottom is added after the children.
	 */
	private static Map tagInsets;

	Document document;

	private Scrollbar scrollbar;
	/**
	 * Prefix for image src paths; it stays empty for the string constructor, so there a src
	 * starting with "/" is read as a class resource.
	 */
	private String baseUrl = "";
	/**
	 * Set before the loader starts so that paint never renders a partly built document.
	 */
	boolean loading = false;
	private Dimension preferredSize = new Dimension();
	private Image buffer;

	/**
	 * Caps the content column; a wider panel centres the column inside the buffer.
	 */
	private int maxWidth = 600;
	private int preferredWidth = 400;

	/**
	 * Nodes named here are laid out with zero insets and, as parents, do not reset lineIndent for
	 * their first child, so text flows on the same line.
	 */
	private static ArrayList inlineTags;
	/**
	 * Subtrees under these names are never measured or drawn.
	 */
	private static ArrayList skippedTags;

	/**
	 * Panel x of the current node's left edge; renderNode uses it only to give link rectangles
	 * panel coordinates.
	 */
	private int currentX;
	/**
	 * Pen x within the current line, letting the next text run start where the previous one ended.
	 */
	private int lineIndent;

	/**
	 * One LinkImages per wrapped line of link text, rebuilt on each renderBuffer and hit-tested by
	 * the mouse handlers.
	 */
	private ArrayList links = new ArrayList();
	/**
	 * -1 until the scrollbar's preferred width is first read.
	 */
	private int scrollbarWidth = -1;
	private LinkImages hoveredLink;
	private LinkImages pressedLink;
	/**
	 * Pixels of the buffer above the visible top; subtracted when drawing and added to mouse y for
	 * hit tests.
	 */
	private int scrollOffset = 0;

	static {
		Map map = new HashMap();

		map.put(TextAttribute.FONT, Theme.bodyFont);
		tagStyles.put("default", map);

		// h2 to h6 share this single map with the body font; only h1 uses the display font.
		map = new HashMap();
		map.put(TextAttribute.FONT, Theme.bodyFont);
		tagStyles.put("h2", map);
		tagStyles.put("h3", map);
		tagStyles.put("h4", map);
		tagStyles.put("h5", map);
		tagStyles.put("h6", map);

		map = new HashMap();
		map.put(TextAttribute.FONT, Theme.displayFont);
		tagStyles.put("h1", map);

		imageCache = new HashMap();

		tagInsets = new HashMap();
		tagInsets.put("default", new Insets(0, 0, 0, 0));
		tagInsets.put("p", new Insets(4, 0, 8, 0));
		tagInsets.put("h1", new Insets(8, 0, 12, 0));
		tagInsets.put("img", new Insets(8, 8, 8, 8));
		tagInsets.put("div", new Insets(8, 8, 8, 8));
		tagInsets.put("li", new Insets(2, 20, 2, 0));

		map = new HashMap();
		map.put(TextAttribute.FONT, Theme.bodyFont);
		// The pressed state below reuses this colour darkened, and hover switches to yellow, all
		// keeping the underline.
		map.put(TextAttribute.FOREGROUND, new Color(80, 80, 240));
		map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		tagStyles.put("a", map);

		map = new HashMap();
		map.put(TextAttribute.FONT, Theme.bodyFont);
		map.put(TextAttribute.FOREGROUND, Color.yellow);
		map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		tagStyles.put("a:hover", map);

		map = new HashMap();
		map.put(TextAttribute.FONT, Theme.bodyFont);
		map.put(TextAttribute.FOREGROUND, new Color(80, 80, 240).darker());
		map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		tagStyles.put("a:pressed", map);

		map = new HashMap();
		map.put(TextAttribute.FONT, Theme.bodyFont.deriveFont(Font.ITALIC));
		tagStyles.put("em", map);

		inlineTags = new ArrayList();
		skippedTags = new ArrayList();
		inlineTags.add("a");
		inlineTags.add("em");
		inlineTags.add("strong");
		inlineTags.add("span");
		inlineTags.add("#text");
		skippedTags.add("head");
		skippedTags.add("script");
	}

	@Override
	public final void doLayout() {
		// With a null layout this is the only placement of the scrollbar: full height against the
		// right edge.
		Dimension preferredSize = scrollbar.getPreferredSize();
		scrollbar.setBounds(getSize().width - preferredSize.width, 0, preferredSize.width, getSize().height);
	}

	/**
	 * A parser that resolves no external entities or DTDs.
	 */
	private static DocumentBuilder newParser() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// A factory that rejects the load-external-dtd feature throws
		// ParserConfigurationException, which both callers catch, so they return null.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder();
	}

	/**
	 * Joins base and href; a result starting with "/" is read as a class resource and left to the
	 * parser's own encoding detection, anything else is opened as a URL and decoded as UTF-8. For
	 * example "/help/" plus "index.html" loads the resource "/help/index.html". Any parse or I/O
	 * failure is printed and null returned.
	 */
	final Document loadDocument(String newBaseUrl, String href) {
		Document document = null;
		try {
			DocumentBuilder parser = newParser();
			String fullUrl = newBaseUrl + href;
			if (fullUrl.startsWith("/")) {
				InputStream inputStream = getClass().getResourceAsStream(fullUrl);
				document = parser.parse(inputStream);
			} else {
				InputStream inputStream = new URL(fullUrl).openStream();
				InputStreamReader in = new InputStreamReader(inputStream, "UTF-8");
				InputSource source = new InputSource(in);
				source.setEncoding("UTF-8");
				document = parser.parse(source);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return document;
	}

	/**
	 * Parses markup held in memory; returns null after printing the error if parsing fails.
	 */
	static Document parseDocument(String htmlBuf) {

		Document document = null;

		try {
			DocumentBuilder parser = newParser();
			StringReader reader = new StringReader(htmlBuf);
			InputSource source = new InputSource(reader);
			document = parser.parse(source);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		return document;
	}

	/**
	 * The loading flag is raised before the loader starts, so paint skips drawing until the flag
	 * is cleared.
	 */
	public HtmlPanel(String html) {
		init();
		loading = true;
		(new DocumentLoader(this, html)).start();
	}

	private void init() {
		// Null layout leaves placement to doLayout, and the scrollbar stays hidden until
		// updateScrollbar finds the buffer taller than the panel.
		addMouseListener(this);
		addMouseMotionListener(this);
		setLayout(null);
		scrollbar = new Scrollbar(Scrollbar.VERTICAL);
		scrollbar.setVisible(false);
		scrollbar.addAdjustmentListener(this);
		add(scrollbar);
		addComponentListener(this);
	}

	/**
	 * baseUrl is kept so that image src paths in the loaded document resolve against the same
	 * base.
	 */
	public HtmlPanel(String baseUrl, String href) {
		init();
		loading = true;
		(new ParamDocumentLoader(this, baseUrl, href)).start();
		this.baseUrl = baseUrl;
	}

	@Override
	public final Dimension getPreferredSize() {
		preferredSize.width = preferredWidth;
		preferredSize.height = computeHeight(preferredSize.width) + 10;
		return preferredSize;
	}

	/**
	 * Runs the same traversal as renderBuffer on a 1 by 1 image's graphics with a null link list,
	 * so nothing visible is drawn and no link is recorded; only the returned y, the total content
	 * height, matters.
	 */
	private int computeHeight(int width) {
		int y = 0;
		Element root;
		NodeList nodes;
		Element node;

		Graphics2D g = (Graphics2D) createImage(1, 1).getGraphics();

		if (document == null)
			return 0;

		root = document.getDocumentElement();
		nodes = root.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			if (!(nodes.item(i) instanceof Element))
				continue;

			node = (Element) nodes.item(i);
			if (isSkippedTag(node.getNodeName()))
				continue;

			y = renderNode(g, root, nodes.item(i), width, y, null);
		}

		return y;
	}

	private static boolean isInlineTag(String name) {
		return (inlineTags.indexOf(name) != -1) ? true : false;
	}

	private static boolean isSkippedTag(String name) {
		return (skippedTags.indexOf(name) != -1) ? true : false;
	}

	/**
	 * Returns a cached image when present; otherwise resolves baseUrl plus path and caches the
	 * result only if it has a positive width. The URL branch returns the image straight away, so
	 * those images are read again on every call.
	 */
	private Image loadImage(String path) {
		String fullUrl;

		System.out.println("getimage " + path);

		Image image = (Image) imageCache.get(path);

		if (image == null) {
			try {
				fullUrl = baseUrl + path;
				// ImageIO.read(URL) closes the stream it opens
				if (fullUrl.startsWith("/")) {
					URL resource = getClass().getResource(fullUrl);
					if (resource != null)
						image = ImageIO.read(resource);
				} else {
					return ImageIO.read(new URL(fullUrl));
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (image != null && image.getWidth(null) > 0)
				imageCache.put(path, image);
		}

		return image;
	}

	/**
	 * Recursive layout step: on entry g's origin sits at this node's top-left in the content
	 * column, and the returned y is the position below the node including its bottom inset. links
	 * is null while only measuring.
	 */
	private int renderNode(Graphics2D g, Node parent, Node node, int width, int y, ArrayList links) {
		String txt, tag;
		Image image;
		int x;

		if (node == null)
			return y;

		Insets insets = (Insets) tagInsets.get(node.getNodeName());
		if (insets == null)
			insets = (Insets) tagInsets.get("default");
		if (isInlineTag(node.getNodeName()))
			insets.set(0, 0, 0, 0);
		// The left shift is undone at the end while the vertical shifts stay, so g's origin moves
		// down by exactly as much as y grows.
		g.translate(insets.left, insets.top);
		y += insets.top;
		currentX += insets.left;
		width -= insets.left + insets.right;

		// The first child of a block parent starts a fresh line.
		if (!isInlineTag(parent.getNodeName()) && parent.getFirstChild() == node) {
			lineIndent = 0;
		}

		if (node.getNodeName().equalsIgnoreCase("img")) {
			tag = ((Element) node).getAttribute("src");
			if (tag != null) {
				image = loadImage(tag);
				if (image == null) {
					g.setColor(Color.black);
					g.drawRect(0, 0, 50, 50);
					y += 50;
				} else {
					// Centres the image in the remaining width: width 584 and an image 200 wide
					// give x 192. A missing image is shown as a 50-pixel outline box instead.
					x = (width - image.getWidth(null)) / 2;
					if (image != null) {
						g.drawImage(image, x, 0, null);
						g.translate(0, image.getHeight(null));
						y += image.getHeight(null);
					}
				}
			}
		} else if (node.getNodeName().equalsIgnoreCase("li")) {
			// The bullet is placed from the ascent of a sample line in the parent's style: an
			// ascent of 12 gives bulletY 7, so the 4-pixel dot spans y 5 to 9, and x -8 puts it
			// inside the li's 20-pixel left inset.
			Map map = (Map) tagStyles.get(parent.getNodeName());
			if (map == null)
				map = (Map) tagStyles.get("default");

			AttributedString string = new AttributedString("\ufffdg", map);
			FontRenderContext frc = g.getFontRenderContext();
			LineBreakMeasurer lbm = new LineBreakMeasurer(string.getIterator(), frc);
			int bulletY = (int) (lbm.nextLayout(1000.0F).getAscent() / 2.0F + 1.5F);

			g.setColor(getForeground());
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.fillOval(-8, bulletY - 2, 4, 4);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		} else if (node.getNodeType() == Node.TEXT_NODE) {
			// Newlines become spaces and whitespace-only text is skipped; the style comes from the
			// parent tag, so text inside an a element gets the link style.
			txt = node.getTextContent().replace('\n', ' ');

			if (txt != null && txt.trim().length() > 0) {
				Map map = (Map) tagStyles.get(parent.getNodeName());
				if (map == null)
					map = (Map) tagStyles.get("default");

				AttributedString string = new AttributedString(txt, map);
				FontRenderContext frc = g.getFontRenderContext();
				LineBreakMeasurer lbm = new LineBreakMeasurer(string.getIterator(), frc);

				int offsetY = 0;
				int startPos = 0;
				boolean isLink = parent.getNodeName().equals("a");

				while (lbm.getPosition() < txt.length()) {
					// Each call yields one wrapped line no narrower than 10 pixels, measured from
					// the current pen x.
					TextLayout textLayout = lbm.nextLayout(Math.max(10, width - lineIndent));
					int height = (int) (textLayout.getDescent() + textLayout.getAscent()
							+ textLayout.getLeading());

					// a text run continuing an indented line starts on that line
					if (lineIndent > 1)
						offsetY -= height;
					textLayout.draw(g, lineIndent, offsetY + textLayout.getAscent());

					// A link line is recorded in panel coordinates with the text of that line
					// only, its advance as width and the line height as height.
					if (isLink && links != null) {
						LinkImages imgs = new LinkImages(this, txt.substring(startPos, lbm.getPosition()),
								(Element) parent, currentX + lineIndent, y + offsetY, (int) textLayout.getAdvance(),
								height, frc);
						links.add(imgs);
					}

					// When the text ends on this line the pen stays after it, so an advance of 120
					// from x 0 makes the next run start at 120 and move back up one line;
					// otherwise the next line starts at 0.
					if (lbm.getPosition() >= txt.length())
						lineIndent += (int) textLayout.getAdvance();
					else
						lineIndent = 0;

					offsetY += height;
					startPos = lbm.getPosition();
				}

				g.translate(0, offsetY);
				y += offsetY;
			}
		}

		nodes:
			for (int i = 0, end = node.getChildNodes().getLength(); i < end; i++) {
			Node node2 = node.getChildNodes().item(i);
			if (isSkippedTag(node2.getNodeName()))
				continue nodes;
			y = renderNode(g, node, node2, width, y, links);
		}

		g.translate(-insets.left, insets.bottom);
		currentX -= insets.left;
		return y + insets.bottom;
	}

	/**
	 * The scrollbar range is the buffer height with the panel height visible; when everything
	 * fits, the offset returns to 0 so nothing stays scrolled off.
	 */
	private void updateScrollbar() {
		if (buffer == null)
			return;
		int height = getHeight();

		if (buffer.getHeight(null) > height) {
			scrollbar.setVisible(true);
			scrollbar.setMinimum(0);
			scrollbar.setMaximum(buffer.getHeight(null));
			scrollbar.setVisibleAmount(height);
		} else {
			scrollOffset = 0;
			scrollbar.setVisible(false);
		}
	}

	/**
	 * Re-renders only when the content width falls below the buffer width or exceeds it by more
	 * than 10: with a 590 buffer, 595 keeps it and 601 re-renders.
	 */
	private void refreshBuffer() {
		if (scrollbarWidth == -1)
			scrollbarWidth = scrollbar.getPreferredSize().width;
		int width = getWidth() - scrollbarWidth;
		if (buffer == null || width < buffer.getWidth(null) ||
			width - 10 > buffer.getWidth(null))
			renderBuffer();
		updateScrollbar();
	}

	/**
	 * The buffer spans the whole content width while text is laid out at no more than maxWidth; no
	 * buffer is made if width or height is not positive. A panel 800 wide with a 16-pixel
	 * scrollbar gives width 784, a 600 column and currentX 92.
	 */
	private synchronized void renderBuffer() {
		if (scrollbarWidth == -1)
			scrollbarWidth = scrollbar.getPreferredSize().width;

		int width = getWidth() - scrollbarWidth;
		int height = computeHeight(Math.min(width, maxWidth));
		if (width > 0 && height > 0) {
			buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

			Graphics2D g = (Graphics2D) buffer.getGraphics();

			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
								RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

			Element root = document.getDocumentElement();
			NodeList nodes = root.getChildNodes();

			lineIndent = 0;
			currentX = 0;
			links.clear();

			g.setColor(getForeground());
			width = Math.min(width, maxWidth);
			// links are hit-tested in panel coordinates, so they start at the centring offset
			currentX = (getWidth() - scrollbarWidth - width) / 2;
			g.translate(currentX, 0);

			for (int i = 0; i < nodes.getLength(); i++) {
				Element node;
				if (!(nodes.item(i) instanceof Element))
					continue;
				node = (Element) nodes.item(i);
				if (isSkippedTag(node.getNodeName()))
					continue;
				renderNode(g, root, nodes.item(i), width, 0, links);
			}
		}
	}

	@Override
	public final void paint(Graphics g) {
		super.paint(g);

		if (document == null)
			return;

		if (loading)
			return;

		refreshBuffer();
		g.drawImage(buffer, 0, -scrollOffset, null);

		if (hoveredLink != null) {
			g.drawImage(hoveredLink.hoverImage, hoveredLink.bounds.x,
					-scrollOffset + hoveredLink.bounds.y, null);
		}

		if (pressedLink != null) {
			g.drawImage(pressedLink.pressedImage, pressedLink.bounds.x,
					-scrollOffset + pressedLink.bounds.y, null);
		}
	}

	public final void mouseClicked(MouseEvent e) { }

	public final void mouseEntered(MouseEvent e) { }

	/**
	 * Repaints only if a link state was actually set.
	 */
	public final void mouseExited(MouseEvent e) {
		if (pressedLink != null || hoveredLink != null) {
			pressedLink = null;
			hoveredLink = null;
			repaint();
		}
	}

	/**
	 * Picks the first link whose rectangle holds the point in buffer coordinates.
	 */
	public final void mousePressed(MouseEvent e) {
		Iterator it = links.iterator();

		while (it.hasNext()) {
			LinkImages imgs = (LinkImages) it.next();
			if (imgs.bounds.contains(e.getX(), e.getY() + scrollOffset)) {
				pressedLink = imgs;
				repaint();
				break;
			}
		}
	}

	public final void mouseReleased(MouseEvent e) {
		pressedLink = null;
		repaint();
	}

	public final void mouseDragged(MouseEvent e) {
		mouseMoved(e);
	}

	/**
	 * Shows the hand cursor over a link and repaints only when the hovered link changes; away from
	 * every link each move repaints.
	 */
	public final void mouseMoved(MouseEvent e) {
		LinkImages previousLink = hoveredLink;
		Iterator it = links.iterator();

		while (it.hasNext()) {
			LinkImages imgs = (LinkImages) it.next();
			if (imgs.bounds.contains(e.getX(), e.getY() + scrollOffset)) {
				hoveredLink = imgs;
				if (previousLink != hoveredLink)
					repaint();
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				return;
			}
		}

		hoveredLink = null;
		repaint();
		setCursor(Cursor.getDefaultCursor());
	}

	public final void adjustmentValueChanged(AdjustmentEvent evt) {
		updateScrollbar();
		// The scroll value is used directly as the pixel offset into the buffer.
		scrollOffset = scrollbar.getValue();
		repaint();
	}

	public final void componentHidden(ComponentEvent e) { }

	public final void componentMoved(ComponentEvent e) { }

	/**
	 * Re-renders only if the width changed enough for refreshBuffer, then repaints.
	 */
	public final void componentResized(ComponentEvent e) {
		refreshBuffer();
		repaint();
	}

	public final void componentShown(ComponentEvent e) { }
}
