package ui;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BoxLayout;

/**
 * Panel laying its children out in a BoxLayout along axis (0 across, 1 down).
 */
public class BoxPanel extends BasePanel {
	private boolean fill;
	private Insets margins = new Insets(0, 0, 0, 0);

	/**
	 * A filling panel takes all the room a parent box offers it; otherwise it keeps to its
	 * preferred size there, and the glue beside it takes the rest.
	 */
	public BoxPanel(int axis, boolean fill) {
		this.fill = fill;
		setLayout(new BoxLayout(this, axis));
	}

	public void setMargins(int top, int left, int bottom, int right) {
		margins = new Insets(top, left, bottom, right);
		invalidate();
	}

	@Override
	public Insets getInsets() {
		return margins;
	}

	@Override
	public Dimension getMaximumSize() {
		return fill ? super.getMaximumSize() : getPreferredSize();
	}
}
