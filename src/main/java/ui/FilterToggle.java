package ui;

/**
 * A chat filter switch: an IconButton in toggle mode that starts in the given state.
 */
public final class FilterToggle extends IconButton {
	public FilterToggle(String text, String toolTip, boolean selected, float scale) {
		super(text, toolTip, selected, scale);
		setPressed(selected);
	}

	public void setActive(boolean active) {
		setPressed(active);
	}
}
