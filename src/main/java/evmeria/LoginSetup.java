/*
 * Runnable that gives the applet's login panel a JavaFX scene, the login WebView and its engine,
 * then installs the web handlers. Popup requests from the login engine go to a PopupHandler that
 * holds the popup engine. Visibility changes of the popup engine go to a VisibilityHandler that
 * knows both views. Alerts raised by the login page go to an AlertHandler. The current thread is
 * logged first, which shows which thread performed the setup.
 */
package evmeria;

import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

final class LoginSetup implements Runnable {
    private GameApplet app;
    private final Scene scene;
    private final WebView loginView;
    private final WebView popupView;
    private final WebEngine loginEngine;
    private final WebEngine popupEngine;
    
    LoginSetup(final GameApplet app, final Scene scene, final WebView loginView, final WebView popupView, final WebEngine loginEngine, final WebEngine popupEngine) {
        super();
        this.app = app;
        this.scene = scene;
        this.loginView = loginView;
        this.popupView = popupView;
        this.loginEngine = loginEngine;
        this.popupEngine = popupEngine;
    }
    
    @Override
    public final void run() {
        final LoginPanel login = this.app.loginPanel;
        System.err.println("login.setJfx thread=" + Thread.currentThread());
        login.scene = this.scene;
        login.webView = this.loginView;
        login.engine = this.loginEngine;
        this.loginEngine.setCreatePopupHandler(new PopupHandler(login, this.popupEngine));
        this.popupEngine.setOnVisibilityChanged(new VisibilityHandler(login, this.loginView, this.popupView));
        this.loginEngine.setOnAlert(new AlertHandler(login));
    }
}
