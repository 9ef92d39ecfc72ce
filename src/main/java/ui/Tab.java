package ui;

import java.awt.Component;

/**
 * One page of the main menu. TabbedPanel labels its button with getButtonText, shows getTitle and
 * getComponent while it is selected, and calls deactivate on the page it leaves and activate on
 * the page it selects.
 */
public interface Tab {
	String getButtonText();

	String getTitle();

	Component getComponent();

	void activate();

	void deactivate();
}
