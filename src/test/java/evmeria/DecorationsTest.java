package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/** The rink image (2050x1202, its centre at 1025,601) after joining: the server's l names logo/team.png and rink/team.txt. */
class DecorationsTest {
    static final int ICE = 0xdce4ff;

    static void near(int expected, int rgb, String what) {
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Math.abs((expected >> shift & 255) - (rgb >> shift & 255)) <= 4, what + String.format(": %06x", rgb));
        }
    }

    @Test
    void adsLogoAndRinkFileAreDrawnIntoTheRink() throws Exception {
        GameApplet app = Client.start();
        Screen.greeted(app);
        Screen.click(Screen.all(app.matchPanel, ui.Row.class, r -> r.rowId != 0).get(0));
        Screen.click(Screen.labelled(app.matchPanel, "Spectate"));
        int[] rgb = new int[1];
        Client.until(() -> {
            rgb[0] = ((BufferedImage) app.spriteArea.getImage()).getRGB(300, 250) & 0xffffff;
            return rgb[0] != 0;
        });
        BufferedImage rink = (BufferedImage) app.spriteArea.getImage();
        // rink/team.txt: floorColor 150,160,200 beside the ice, detailColor 30,50,120 around it
        assertEquals(0x96a0c8, rgb[0], "floor");
        assertEquals(0x1e3278, rink.getRGB(400, 1000) & 0xffffff, "detail");
        // mainos.xml: ad.png (256x64) at 0,-250 with alpha 0.8 over the ice, beside an empty spot
        near(0xa9b5de, rink.getRGB(960, 351), "ad");
        assertEquals(ICE, rink.getRGB(960, 420) & 0xffffff, "ice");
        // mainos.xml: the text at 0,130, centred there: its right half beside the centre line
        int text = 0;
        for (int y = 721; y <= 741; y++) {
            for (int x = 1040; x <= 1140; x++) {
                text += (rink.getRGB(x, y) & 0xffffff) != ICE ? 1 : 0;
            }
        }
        assertTrue(text > 200, "text pixels: " + text);
        // logo/team.png (100x100) drawn twice its size at the centre: its blue disc left of the centre line
        near(0x576eb6, rink.getRGB(965, 601), "logo");
    }
}
