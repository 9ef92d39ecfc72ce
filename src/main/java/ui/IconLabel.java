package ui;

import java.awt.Graphics;

/**
 * IconButton that can be dimmed: it then takes the grey state-2 look but keeps its selection and
 * stays clickable.
 */
public class IconLabel extends IconButton {
	private boolean dimmed;

	public IconLabel(String text) {
		super(text);
	}

	public void setDimmed(boolean dimmed) {
		this.dimmed = dimmed;
		setPressed(isSelected());
	}

	@Override
	public void paintIcon(Graphics g) {
		if (dimmed) {
			state = 2;
		}
		super.paintIcon(g);
	}
}
