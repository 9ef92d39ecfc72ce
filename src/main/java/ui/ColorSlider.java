package ui;

import java.awt.Dimension;
import java.awt.Scrollbar;

final class ColorSlider extends Scrollbar {
	/**
	 * Every slider asks for 150x13 whatever the layout.
	 */
	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(150, 13);
	}

	// The arguments are ignored; every slider is horizontal with range 0..255.
	public ColorSlider(ColorChooser chooser, int orientation, int value,
			int visible, int minimum, int maximum) {
		super(Scrollbar.HORIZONTAL, 0, 1, 0, 256);
	}
}
