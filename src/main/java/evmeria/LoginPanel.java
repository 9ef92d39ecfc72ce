package evmeria;

import java.awt.BorderLayout;
import java.awt.Component;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.SwingUtilities;

/**
 * JavaFX panel for rendering /javalogin
 */
@SuppressWarnings("serial")
final class LoginPanel extends ui.ImageBorder implements ui.Tab
{
    /**
     * These are used on the JavaFX thread by LoadTask and the web handlers.
     */
    WebView webView;
    WebEngine engine;
    Scene scene;
    GameApplet app;

    /**
     * Ctor, constructs the panel
     */
    LoginPanel(GameApplet app)
    {
        super(15);
        this.app = app;
        System.err.println("login constr thread=" + Thread.currentThread());
        setLayout(new BorderLayout());
        // app.loginFxPanel must exist before this panel is built.
        add(BorderLayout.CENTER, app.loginFxPanel);
    }

    /**
     * Queued on the JavaFX thread, where the WebEngine has to be used; the call returns before the
     * page loads.
     */
    void loadUrl(final String urlInput)
    {
        Platform.runLater(new LoadTask(this, urlInput));
    }

    /**
     * Shows or hides the login panel later on the Swing event thread.
     *
     * @param vis true to show login panel, false to hide it
     */
    @Override
    public final void setVisible(boolean vis)
    {
        System.out.println("login setvisible " + vis);
        // Because the work runs in VisibilityTask, showing the panel also starts a login or a
        // logout.
        SwingUtilities.invokeLater(new VisibilityTask(this, vis));
    }

    @Override
    public final String getButtonText()
    {
        if (app.hasNormalName())
            return "Logout";
        else
            return "Login";
    }

    @Override
    public Component getComponent()
    {
        return this;
    }

    @Override
    public void activate()
    {
        setVisible(true);
    }

    @Override
    public void deactivate()
    {
        setVisible(false);
    }

    @Override
    public final String getTitle()
    {
        return "Login";
    }

    /**
     * Applies the visibility directly, bypassing the deferred override.
     */
    void setVisibleDirect(boolean vis)
    {
        super.setVisible(vis);
    }
}
