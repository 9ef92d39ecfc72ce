/*
 * Checks that rink file text sets a track view's floor and detail colours from its properties
 * entries, and that XML which fails to parse resets both to defaults.
 */
package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import org.junit.jupiter.api.Test;

class TrackViewRulesTest {

    @Test
    void rinkFileColoursComeFromThePropertiesEntriesElseDefaults() throws Exception {
        TrackView view = GameAppletRulesTest.shell(TrackView.class);
        // The text before the root element does not stop parsing. Only entry elements count, so
        // the x element's detailColor is ignored.
        TrackView.loadProperties(view, "rink v2\n<rink><properties><entry key=\"floorColor\">1,2,3</entry>"
            + "<x key=\"detailColor\">9,9,9</x><entry key=\"detailColor\">10,x,30</entry></properties></rink>");
        assertEquals(new Color(1, 2, 3), view.floorColor);
        assertEquals(new Color(10, 0, 0), view.detailColor, "a bad part zeroes it and the rest");
        TrackView.loadProperties(view, "<rink><unclosed></rink>");
        assertEquals(new Color(130, 140, 220), view.floorColor);
        assertEquals(Color.blue, view.detailColor);
    }
}
