/*
 * Drives the client through the Autoplay tab: waits for its help page to load and show, then
 * checks each button's chat command, leaving the 3vs3 room so the lobby is back before the 4vs4
 * click.
 */
package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import ui.HtmlPanel;

class AutoplayTest {

    @Test
    void theButtonsSendApAndAp4AndTheHelpPageShows() throws Exception {
        GameApplet app = Client.start();
        Screen.greeted(app);
        Screen.click(Screen.labelled(app.tabs, "Autoplay"));
        AutoplayPanel panel = Screen.all(app.tabs, AutoplayPanel.class, p -> true).get(0);
        HtmlPanel help = Screen.all(panel, HtmlPanel.class, h -> true).get(0);
        // The parsed page is a private field read by reflection; while it is still null the cast
        // page throws, which until counts as not yet.
        Field document = HtmlPanel.class.getDeclaredField("document");
        document.setAccessible(true);
        Client.until(() -> {
            try {
                Document page = (Document) document.get(help);
                return page.getDocumentElement().getTextContent().contains("Autoplay finds a game for you");
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(help.isShowing());

        int from = Client.sent.size();
        Screen.click(Screen.labelled(panel, "Autoplay 3vs3"));
        assertEquals("z0,/ap", Client.awaitSent("z0,/ap", from));
        Client.until(() -> app.cards.getCurrentCard() != 6); // in the 3vs3 room's lobby
        Client.chat("/leave");
        Client.until(() -> app.cards.getCurrentCard() == 6);
        // Counting from here skips the earlier z0,/ap, which the prefix z0,/ap also matches; the
        // equals then tells /ap4 apart from /ap.
        from = Client.sent.size();
        Screen.click(Screen.labelled(panel, "Autoplay 4vs4"));
        assertEquals("z0,/ap4", Client.awaitSent("z0,/ap", from));
    }
}
