/*
 * Swaps the login page's web view for the popup web view inside the login scene's HBox whenever
 * the page asks to show or hide its popup window.
 */
package evmeria;

import javafx.event.EventHandler;
import javafx.scene.layout.HBox;
import javafx.scene.web.WebEvent;
import javafx.scene.web.WebView;

final class VisibilityHandler implements EventHandler<WebEvent<Boolean>>
{
    private final WebView firstView;
    private final WebView secondView;
    private LoginPanel loginPanel;

    VisibilityHandler(LoginPanel panel, WebView loginView, WebView popupView)
    {
        this.loginPanel = panel;
        firstView = loginView;
        secondView = popupView;
    }

    /**
     * Swaps webviews when javascript requests visibility change of popup
     * window on webengine
     */
    @Override
    public final void handle(WebEvent<Boolean> e)
    {
        System.out.println("login visibility: " + e + " thread=" + Thread.currentThread());
        HBox box = (HBox) loginPanel.scene.getRoot();
        if (e.getData())
        {
            box.getChildren().remove(firstView);
            box.getChildren().add(secondView);
        }
        else
        {
            // On hide, the login view is inserted back at index 0 before the popup view is
            // removed, so it returns to the front of the box.
            box.getChildren().add(0, firstView);
            box.getChildren().remove(secondView);
        }
    }
}
