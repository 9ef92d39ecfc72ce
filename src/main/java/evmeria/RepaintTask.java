/*
 * Waits two seconds, then for each overlay that has an image, repaints one slot (for an Integer
 * value) or all slots onto that image and stores the image back.
 */
package evmeria;

import java.awt.Graphics;
import java.awt.Image;

final class RepaintTask extends Thread {
	private TrackView owner;
	private final Object value;

	RepaintTask(TrackView owner, Object value) {
		super();
		this.owner = owner;
		this.value = value;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(2000);
		} catch (Exception e) {
		}

		for (ImageSource overlay : owner.overlays) {
			Image image;
			if ((image = overlay.getImage()) != null) {
				Graphics graphics = image.getGraphics();
				if (this.value instanceof Integer) {
					int index;
					// A negative index ends the whole loop, so later overlays are not repainted
					// either.
					if ((index = ((Integer) this.value).intValue()) < 0) {
						graphics.dispose();
						break;
					}

					this.owner.paintSlot(index, graphics);
				} else {
					owner.paintAll(graphics);
				}

				graphics.dispose();
				overlay.setImage(image);
			}
		}

		// Clearing this lets TrackView.update start another task; notifications that arrive before
		// then are dropped.
		owner.repaintThread = null;
	}
}
