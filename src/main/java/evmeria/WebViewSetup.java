/*
 * Creates a JavaFX WebView for a BrowserPanel with JavaScript enabled and a fixed desktop browser
 * user agent. It stores the view's engine and a 320 by 270 scene, holding the view in an HBox, on
 * the panel. Page popup requests are sent to PopupBlocker. JavaFX requires these objects to be
 * built on its application thread.
 */
package evmeria;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.web.WebView;

final class WebViewSetup implements Runnable {
    private BrowserPanel app;
    
    WebViewSetup(final BrowserPanel app) {
        super();
        this.app = app;
    }
    
    @Override
    public final void run() {
        final WebView webView = new WebView();
        this.app.engine = webView.getEngine();
        this.app.engine.setJavaScriptEnabled(true);
        this.app.engine.setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.163 Safari/537.36");
        final HBox root = new HBox(0.0, new Node[] { webView });
        this.app.scene = new Scene(root, 320.0, 270.0);
        this.app.panel.setScene(this.app.scene);
        this.app.scene.setFill(Color.BLUE);
        this.app.panel.setBackground(java.awt.Color.GREEN);
        this.app.engine.setCreatePopupHandler(new PopupBlocker(this.app));
    }
}
