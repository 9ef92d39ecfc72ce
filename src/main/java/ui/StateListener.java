package ui;

/**
 * The rink view as the toolbar buttons see it: they zoom it in and out.
 */
public interface StateListener {
	void zoomIn();

	void zoomOut();
}
