/*
 * Starts the client and checks the first two lines it sends, both carrying the language en. It
 * also checks that the main-menu card 6 is current and that the client's own window is showing.
 */
package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void mainMenuShowsAndTheClientConnects() throws Exception {
        GameApplet app = Client.start();
        assertEquals("V175,0,en", Client.sent.get(0));
        assertEquals("z0,/db lang en", Client.sent.get(1));
        assertEquals(6, app.cards.getCurrentCard(), "main menu card");
        assertTrue(app.host.getFrame().isShowing(), "the client's own window is shown");
    }
}
