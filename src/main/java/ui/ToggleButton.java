package ui;

import java.awt.AWTEventMulticaster;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

/**
 * Checkbox-style toggle with an icon per state: 0 off, 1 on, 2 disabled. A click flips it and
 * sends an ItemEvent; setting it from code sends none.
 */
public class ToggleButton extends ImageButton implements ItemSelectable {
	protected int state;
	protected Image[] stateImages = new Image[3];
	private boolean selected;
	private boolean toggleMode;
	private ItemListener itemListener;

	public ToggleButton(String text) {
		super(text);
		setImages((Image) null, null);
	}

	public void setStateImage(int state, Image image) {
		stateImages[state] = image;
	}

	public void initState(int state) {
		this.state = state;
		selected = state == 1;
		setIcon(stateImages[state]);
	}

	/**
	 * In toggle mode the button flips as soon as it is pressed, like a switch; otherwise, as a
	 * checkbox, when the click is released over it.
	 */
	public void setToggleMode(boolean toggleMode) {
		this.toggleMode = toggleMode;
	}

	/**
	 * Every setter goes through here, so a subclass can overrule the state (LockableCheckbox).
	 */
	public void setPressed(boolean pressed) {
		selected = pressed;
		updateState();
	}

	private void updateState() {
		state = !isEnabled() ? 2 : selected ? 1 : 0;
		repaint();
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		setPressed(selected);
	}

	public boolean isChecked() {
		return selected;
	}

	public void setChecked(boolean checked) {
		setPressed(checked);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		updateState();
	}

	public void addItemListener(ItemListener listener) {
		itemListener = AWTEventMulticaster.add(itemListener, listener);
	}

	public void removeItemListener(ItemListener listener) {
		itemListener = AWTEventMulticaster.remove(itemListener, listener);
	}

	public Object[] getSelectedObjects() {
		return selected ? new Object[] { getText() } : null;
	}

	private void toggle() {
		setPressed(!selected);
		if (itemListener != null) {
			itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this,
					selected ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		}
	}

	@Override
	public void mousePressed(MouseEvent event) {
		super.mousePressed(event);
		if (toggleMode && isEnabled()) {
			toggle();
		}
	}

	@Override
	void clicked() {
		if (!toggleMode) {
			toggle();
		}
		super.clicked();
	}
}
