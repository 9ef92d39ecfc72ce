package ui;

import java.awt.Image;

/**
 * Tab button: the face is one of the two tab images cut from tab.png, the selected one for the
 * current tab.
 */
public class TabButton extends ImageButton {
	private static Image normalTab, selectedTab;

	public static void setTabImages(Image normal, Image selected) {
		normalTab = normal;
		selectedTab = selected;
	}

	public TabButton(String text, String toolTip) {
		super(text, toolTip);
		setSelected(false);
	}

	public void setSelected(boolean selected) {
		setImages(selected ? selectedTab : normalTab, selectedTab);
	}
}
