package ui;

/**
 * The kind of widget a text is shown on, for Theme.resolveText.
 */
public enum WidgetKind {
	LABEL, BUTTON, MENU
}
