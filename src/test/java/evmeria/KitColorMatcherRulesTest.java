/*
 * Checks which kits two teams wear. Each team gets two plain grey kits, and the matcher's two
 * flags pick the pair that is worn.
 */
package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import org.junit.jupiter.api.Test;
import ui.ColorScheme;

class KitColorMatcherRulesTest {

    private static ColorScheme kit(int grey) {
        Color c = new Color(grey, grey, grey);
        return new ColorScheme(new Color[] {c, c, c, Color.white}, 0);
    }

    private static String worn(int a, int b, int c, int d) {
        KitColorMatcher m = new KitColorMatcher(kit(a), kit(b), kit(c), kit(d));
        return (m.useFirstKitA ? "A" : "B") + (m.useFirstKitB ? "C" : "D");
    }

    @Test
    void theMostDifferentPairOfKitsIsWorn() {
        assertEquals("AC", worn(255, 0, 0, 255), "contrasting first kits stay");
        assertEquals("BC", worn(0, 255, 0, 0), "a clash sends the first team to its other kit");
        assertEquals("AD", worn(0, 0, 0, 255), "a clash sends the second team to its other kit");
        // With greys 128 and 255 against 128 and 0, the first kits match. The second kits, 255
        // apart, beat the mixed pairs, which are 127 and 128 apart.
        assertEquals("BD", worn(128, 255, 128, 0), "both change when the second kits differ most");
    }
}
