/*
 * Checks how a room name is shown: the English name for language en and the other name otherwise,
 * with the online count in brackets only when it is above zero.
 */
package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LocalizedNameRulesTest {

    @Test
    void englishNameOnlyForEnAndOnlineCountWhenPositive() throws Exception {
        GameApplet app = GameAppletRulesTest.shell(GameApplet.class);
        LocalizedName busy = new LocalizedName(app, 1, "Kenttä", "Rink", "host", 2000, 3);
        LocalizedName empty = new LocalizedName(app, 2, "Halli", "Hall", "host", 2001, 0);
        app.language = "en";
        assertEquals("Hall", empty.toString());
        app.language = "fi";
        assertEquals("Kenttä (3)", busy.toString());
    }
}
