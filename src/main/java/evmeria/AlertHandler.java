/*
 * Receives JavaScript alert messages from the login web page and acts only on those starting with
 * WEBAUTH:, treating the rest of the text as a token for the game connection.
 */
package evmeria;

import javafx.event.EventHandler;
import javafx.scene.web.WebEvent;

final class AlertHandler implements EventHandler<WebEvent<String>>
{
    private LoginPanel loginPanel;

    /**
     * Ctor
     */
    AlertHandler(LoginPanel panel)
    {
        this.loginPanel = panel;
    }

    @Override
    public final void handle(WebEvent<String> e)
    {
        String msg = e.getData();
        System.out.println("login alert: " + msg);
        if (msg.startsWith("WEBAUTH:"))
        {
            // Eight is the length of the WEBAUTH: prefix, so WEBAUTH:abc yields abc and sends
            // Wabc, to the server.
            String token = msg.substring(8);
            loginPanel.app.send("W" + token + ",");
            loginPanel.setVisible(false);
        }
    }
}
