/*
 * Embeds a JavaFX web page in a Swing box and reloads it from the schedule tick. onTick reloads
 * the page named by the "somebox" applet parameter at most every two minutes. onHide blanks the
 * page and resets the timer so that the next tick reloads at once. All loading is posted to the
 * JavaFX application thread.
 */
package evmeria;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javax.swing.BoxLayout;

import ui.GameClient;

/**
 * The Class BrowserPanel.
 */
final class BrowserPanel extends BaseSchedulePanel {
    
    JFXPanel panel;
    WebEngine engine;
    Scene scene;
    
    private void load (final String url)
    {
    	// Only the very same String object as currentUrl counts as a repeat and skips the reload.
    	if (this.currentUrl == url)
    		return;
    	this.currentUrl = url;
	    Platform.runLater (new BoxLoader (this, url));
    }
    
    /* (non-Javadoc)
     * @see evmeria.BaseSchedulePanel#onTick()
     */
    @Override
    public final void onTick() {
    	long now = System.currentTimeMillis();
    	long age = now - lastCheck;
    	System.err.println ("somebox check, age=" + age);
    	if (age < 120000)
    		return;
    	lastCheck = now;
    	load (GameApplet.getInstance().getParameter("somebox", "https://video-site.example/somebox.html"));
    }
    
    @Override
    public final void onHide() {
    	load ("about:blank");
    	lastCheck = 0;
    }
    
    /**
     * Instantiates a new browser panel.
     *
     * @param client the client
     * @param key the key
     * @param vertical the vertical
     */
    public BrowserPanel (final GameClient client, final int key, final boolean vertical) {
        super(BoxLayout.Y_AXIS, true);
        panel = new JFXPanel();
        this.add (this.panel);
        this.setMargins (6, 6, 6, 6);
        // JavaFX scene content has to be built on the JavaFX thread, so the view setup is queued
        // there rather than run in the constructor.
        Platform.runLater (new WebViewSetup (this));
    }
    
    private long lastCheck = 0;
    private String currentUrl;
}
