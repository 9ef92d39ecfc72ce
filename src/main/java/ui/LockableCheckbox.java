/*
 * An IconButton whose pressed state is pinned to a base value while locked, which it is from
 * construction; mouse presses and releases are ignored until setLocked(false).
 */
package ui;

import java.awt.event.MouseEvent;

public final class LockableCheckbox extends IconButton {
	private boolean baseValue;
	private boolean locked = true;

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Records the base value and shows it at once, whether locked or not.
	 */
	public final void setBaseState(boolean value) {
		baseValue = value;
		setPressed(baseValue);
	}

	@Override
	public final void setPressed(boolean pressed) {
		if (locked) {
			super.setPressed(baseValue);
		} else {
			super.setPressed(pressed);
		}
	}

	@Override
	public final void mousePressed(MouseEvent event) {
		if (locked) {
			return;
		}
		super.mousePressed(event);
	}

	@Override
	public final void mouseReleased(MouseEvent event) {
		if (locked) {
			return;
		}
		super.mouseReleased(event);
	}

	public LockableCheckbox(String text, String toolTip) {
		super(text, toolTip);
	}
}
