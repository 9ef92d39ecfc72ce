/*
 * Checks that a bounds option writes its comma list to windowBounds only when all four integers
 * parse.
 */
package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BoundsStringHandlerRulesTest {

    @Test
    void savedWindowBoundsAreReadOnlyWhenAllFourNumbersParse() throws Exception {
        GameApplet app = GameAppletRulesTest.shell(GameApplet.class);
        BoundsStringHandler option = new BoundsStringHandler(app, "", "win", "", false, null);
        option.setValue("10,20,300,200");
        assertArrayEquals(new int[] {10, 20, 300, 200}, app.windowBounds);
        // Three numbers, or four with one not a number, leave the stored 10,20,300,200 as it was.
        option.setValue("1,2,3");
        option.setValue("1,2,3,x");
        assertArrayEquals(new int[] {10, 20, 300, 200}, app.windowBounds);
    }
}
