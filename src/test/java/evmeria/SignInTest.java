/*
 * Drives a full sign-in on the running client. The Login tab loads the web login page in an
 * embedded engine, and submitting its form makes the client send a W line carrying the typed name.
 * The app then takes that name and returns to the match list. A Logout label then appears, and
 * clicking it sends a z0 line and clears the name.
 */
package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SignInTest {

    @Test
    void thePagesTokenIsSentAndShowingTheTabAgainLogsOut() throws Exception {
        GameApplet app = Client.start();
        Screen.greeted(app);
        LoginPanel login = app.loginPanel;
        Screen.click(Screen.labelled(app.tabs, "Login"));
        // Waits for both the address with the language and a loaded form, because scripting
        // document.forms[0] before the page has parsed would fail.
        Client.until(() -> String.valueOf(login.engine.getLocation()).equals(Client.web + "/login.html?lang=en")
            && Integer.valueOf(1).equals(Screen.js(login.engine, "document.forms.length")));
        // the user types a name and clicks Sign in
        Screen.js(login.engine, "var f = document.forms[0]; f.user.value = 'skater7'; f.pass.value = 'secret';"
            + " f.querySelector('[type=submit]').click();");
        assertEquals("Wu.skater7,", Client.awaitSent("W"));
        // the page unloads on the JavaFX thread while the event thread swaps the tabs
        Client.until(() -> app.hasNormalName() && login.engine.getLocation().equals("about:blank")
            && !Screen.all(app.tabs, ui.MatchPanel.class, p -> true).isEmpty());
        assertSame(app.matchPanel, Screen.all(app.tabs, ui.MatchPanel.class, p -> true).get(0), "back on the match list");

        // Only lines sent after this index are searched, so an earlier z0 line cannot satisfy the
        // wait for the logout line.
        int from = Client.sent.size();
        Client.until(() -> !Screen.all(app.tabs, ui.TextImageLabel.class, b -> "Logout".equals(b.getText())).isEmpty());
        Screen.click(Screen.labelled(app.tabs, "Logout"));
        assertEquals("z0,/logout", Client.awaitSent("z0,", from));
        Client.until(() -> !app.hasNormalName());
    }
}
