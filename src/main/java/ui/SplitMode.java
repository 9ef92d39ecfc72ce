package ui;

/**
 * When SplitLayout hides the lower pane: MINIMAL while collapsed, NORMAL never, OFF always.
 */
public enum SplitMode {
	MINIMAL, NORMAL, OFF
}
