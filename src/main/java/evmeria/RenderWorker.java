/*
 * Renders a track's background picture on a low-priority thread and hands the finished image to
 * every overlay of the board. render layers these in order: the detail color, the floor shape,
 * four mirrored copies of the HUD image, the button shape, marker images, blended sprites, the
 * background image, unblended sprites, then board.paintAll. Map text and layout are parsed on the
 * first run and cached on the board. run clears board.renderer at the end unless another worker
 * has taken its place.
 */
package evmeria;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.List;

final class RenderWorker extends Thread {
	
	public RenderWorker (TrackView board, Image background, List markers, String mapUrl, String levelUrl)
	{
		this.board = board;
		this.background = background;
		this.markers = markers;
		this.mapName = mapUrl;
		this.overlayName = levelUrl;
		// Lowest thread priority, so other threads are favoured while a render is in progress.
		this.setPriority (MIN_PRIORITY);
		finished = false;
	}
	
	public final void run ()
	{
		// board.renderer is cleared on every way out, so TrackView.update can repaint again; a
		// newer renderer that has replaced this one is left in place.
		try {
			render ();
		} finally {
			synchronized (board.lock) {
				if (board.renderer == this) board.renderer = null;
			}
		}
	}

	private void render ()
	{
		System.out.println ("worker run " + board.elements);
		// Without a background or a HUD image there is nothing to size or draw, and no overlay is
		// updated.
		if (background == null) return;
		if (board.hudImage == null) return;

		// running is checked under board.lock before each costly step. Once it is false, the
		// render returns at the next check without touching any overlay.
		synchronized (board.lock) {
			if (!running) {
				System.out.println ("worker keskeyttetty");
				return;
			}
		}

		int width = background.getWidth (null);
		int height = background.getHeight (null);
		// The buffer takes the background image's size and is opaque, so every pixel is painted
		// over below.
		BufferedImage buffer = SpriteArea.createBuffer (width, height, Transparency.OPAQUE);
		Graphics2D g = (Graphics2D) buffer.getGraphics();
		// Map values and properties are parsed only once per board and reused by later workers.
		// With no map name, null is passed as the content.
		if (board.slotValues == null) {
			String content = null;
			if (mapName != null && !mapName.equals(""))
				content = TrackView.loadUrl (mapName);
			board.slotValues = board.parseLetters (content);
			TrackView.loadProperties (board, content);
		}
		
		synchronized (board.lock) {
			if (!running) {
				System.out.println ("worker keskeyttetty");
				return;
			}
		}

		g.setColor (board.detailColor);
		g.fillRect (0, 0, width, height);
		g.setColor (board.floorColor);
		g.fill (board.outlineShape);

		synchronized (board.lock) {
			if (!running) {
				System.out.println ("worker keskeyttetty");
				return;
			}
		}

		// The 1025x601 HUD region is drawn into the four quarters: as is at top left, mirrored
		// left to right at top right, top to bottom at bottom left, and both ways at bottom right.
		// A source rectangle whose second corner precedes the first mirrors it, as x from 1024 to
		// -1 does.
		g.drawImage (board.hudImage, 0, 0, 1025, 601, 0, 0, 1025, 601, null);				
		g.drawImage (board.hudImage, width / 2 + 1, 0, width / 2 + 1 + 1025, 601, 1024, 0, -1, 601, null);
		g.drawImage (board.hudImage, 0, height / 2 + 1, 1025, height / 2 + 1 + 601, 0, 600, 1025, -1, null);
		g.drawImage (board.hudImage, width / 2 + 1, height / 2 + 1, width / 2 + 1 + 1025, height / 2 + 1 + 601, 1024, 600, -1, -1, null);

		synchronized (board.lock) {
			if (!running) {
				System.out.println ("worker keskeyttetty");
				return;
			}
		}

		g.setColor (board.backgroundColor);
		g.fill (board.buttonShape);
		// do background images
		for (Iterator iter = markers.iterator(); iter.hasNext(); ) {
			LogoLoader marker = (LogoLoader) iter.next();
			TrackView.drawImageInto (buffer, marker);
		}
		
		// The layout is parsed once, and only when an overlay name is given.
		if (board.elements == null && overlayName != null && !overlayName.equals("")) {
			board.elements = board.parseLayout (overlayName);
		}
		// draw behind-thingies
		if (board.elements != null) {
		    AffineTransform trans = g.getTransform();
			// Sprite coordinates are relative to the buffer's center, so the origin is moved there
			// and restored after the pass.
			g.translate (width / 2, height / 2);
			g.setRenderingHint (RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			for (Iterator iter = board.elements.iterator(); iter.hasNext(); ) {
				Drawable sprite = (Drawable) iter.next();
				// Blended sprites go beneath the background image and the rest go above it, which
				// splits the sprites into two passes.
				if (sprite.isBlended()) {
					sprite.paintTo (g);
				}
				synchronized (board.lock) {
					if (!running) {
						System.out.println ("worker keskeyttetty");
						return;
					}
				}
			}
			g.setTransform (trans);
		}
		// Drawn between the two sprite passes, over the blended layer.
		g.drawImage (background, 0, 0, null);
		synchronized (board.lock) {
			if (!running) {
				System.out.println ("worker keskeyttetty");
				return;
			}
		}

		if (board.elements != null) {
			AffineTransform trans = g.getTransform();
			g.translate (width / 2, height / 2);
			g.setRenderingHint (RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			for (Iterator iter = board.elements.iterator(); iter.hasNext(); ) {
				Drawable sprite = (Drawable) iter.next();
				if (sprite.isBlended() == false) {
					sprite.paintTo (g);
				}
				synchronized (board.lock) {
					if (!running) {
						System.out.println ("worker keskeyttetty");
						return;
					}
				}
			}
			g.setTransform (trans);
		}
		
		synchronized (board.lock) {
			if (!running) {
				System.out.println ("worker keskeyttetty");
				return;
			}
		}
		
		board.paintAll (g);
		synchronized (board.lock) {
			if (!running) {
				System.out.println ("worker keskeyttetty");
				return;
			}
			// Disposing and the overlay hand-off stay inside the lock, after the last running
			// check, so a worker stopped at this point never publishes its buffer.
			g.dispose();
			for (Iterator iter = board.overlays.iterator(); iter.hasNext(); ) {
				ImageSource overlay = (ImageSource) iter.next();
				overlay.setImage (buffer);
			}
			board.renderer = null;
			System.out.println ("worker valmis");
		}
	}
	
	private String mapName, overlayName;
	private TrackView board;
	private Image background;
	private List markers;
	private boolean finished;
	/**
	 * Package-visible stop flag. Every check reads it under board.lock.
	 */
	boolean running = true;
}
