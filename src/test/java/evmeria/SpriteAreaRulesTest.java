/*
 * Exercises the rink canvas inside real AWT frames. Mouse points are mapped to rink coordinates at
 * the zoom that fits a half-size canvas. Timed frames run with a proxy client whose selected
 * sprite the camera follows, and a popup banner counts down by measured time. The private camera
 * and popup state is read by reflection.
 */
package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import javax.swing.SwingUtilities;
import ui.GameClient;
import org.junit.jupiter.api.Test;

class SpriteAreaRulesTest {

    /** A shown frame holding the components, the last one (the canvas) at 400x215, half the rink's size. */
    private static Frame shown(Component... parts) {
        Frame frame = new Frame();
        frame.setLayout(null);
        for (Component c : parts) {
            frame.add(c);
        }
        frame.setSize(700, 500);
        frame.setVisible(true);
        parts[parts.length - 1].setBounds(100, 100, 400, 215);
        return frame;
    }

    @Test
    void aHalfSizeCanvasZoomsToFitAndClicksMapBackToTheRink() throws Exception {
        SpriteArea area = new SpriteArea(null, 0, 800, null, null, null);
        Label other = new Label("x");
        Frame frame = shown(other, area);
        try {
            other.setBounds(50, 50, 20, 20);
            // An empty task run on the event thread returns only after earlier queued events, such
            // as resizes, have been handled, so the coordinates are read from settled bounds.
            SwingUtilities.invokeAndWait(() -> { });
            // With the canvas centre at 200,107, the point is 100 px right and level with it. At
            // zoom 0.5 that becomes 200 units right of the rink centre 400,215.
            assertEquals(new Point2D.Double(600, 215), area.toWorld(new MouseEvent(area, 0, 0L, 0, 300, 107, 1, false)),
                "zoom 0.5: 100 pixels right of centre is 200 units");
            // The label's point 50,65 is 100,115 in the frame, which is 0,15 on the canvas. Its
            // offsets of -200 and -92 from the centre double to -400 and -184, giving 0,31.
            assertEquals(new Point2D.Double(0, 31), area.toWorld(new MouseEvent(other, 0, 0L, 0, 50, 65, 1, false)),
                "a point on another component is taken relative to the canvas");
        } finally {
            frame.dispose();
        }
    }

    @Test
    void timedFramesRunWithoutSpritesAndTheCameraFollowsInSmallSteps() throws Exception {
        Sprite[] own = new Sprite[1];
        // The proxy answers only getSelectedSprite and createBuffer, the latter with an image one
        // pixel larger each way. Every other call yields false for boolean methods and null
        // otherwise.
        GameClient client = (GameClient) Proxy.newProxyInstance(GameClient.class.getClassLoader(),
            new Class<?>[] {GameClient.class}, (proxy, m, args) -> switch (m.getName()) {
                case "getSelectedSprite" -> own[0];
                case "createBuffer" -> new BufferedImage((int) args[0] + 1, (int) args[1] + 1, BufferedImage.TYPE_INT_ARGB);
                default -> m.getReturnType() == boolean.class ? false : null;
            });
        Font font = new Font("Dialog", Font.PLAIN, 12);
        SpriteArea area = new SpriteArea(null, 0, 800, client, new ui.ScoreBar(client, font, font), null);
        Frame frame = shown(area);
        try {
            area.setImage(new BufferedImage(1600, 860, BufferedImage.TYPE_INT_RGB));
            area.setZoom(100, false);
            double time = 1000;
            // Frames advance 16 ms each, about 60 a second, and the event thread is flushed after
            // each one, until the area reports that it has made its buffers.
            while (area.buffers == null) {
                area.updateAndPaint(time += 16, false, false);
                SwingUtilities.invokeAndWait(() -> { });
            }
            area.updateAndPaint(time += 16, false, false); // no sprite list yet
            // The followed sprite appears only now, at x 130. Over 300 frames, 4.8 seconds in all,
            // the camera must get past 15 units toward it.
            own[0] = new Sprite(null, null);
            own[0].x = 130;
            for (int i = 0; i < 300; i++) {
                area.updateAndPaint(time += 16, false, false); // 60 frames a second: steps under half a unit
            }
            Field cameraX = SpriteArea.class.getDeclaredField("cameraX");
            cameraX.setAccessible(true);
            assertTrue(cameraX.getDouble(area) > 15, "camera at " + cameraX.getDouble(area));
        } finally {
            frame.dispose();
        }
    }

    @Test
    void aPopupLosesOnlyTheTimeThatPassed() throws Exception {
        // The banner draws with the extra theme font, so one is supplied if none has been set yet.
        if (ui.Theme.extraFont == null) {
            ui.Theme.extraFont = new Font("Dialog", Font.PLAIN, 20);
        }
        SpriteArea area = new SpriteArea(null, 0, 800, null, null, null);
        long start = System.currentTimeMillis();
        // The check below expects the banner to start at 10000 ms. Each advancePopups call must
        // subtract only the time that really passed, so after three 100 ms sleeps, 10000 minus
        // remaining stays within the measured elapsed time.
        area.showPopup("Goal", 100);
        for (int i = 0; i < 3; i++) {
            Thread.sleep(100);
            area.advancePopups(0, 0);
        }
        long passed = System.currentTimeMillis() - start;
        Field popups = SpriteArea.class.getDeclaredField("popups");
        popups.setAccessible(true);
        OutlinedTextBanner popup = ((OutlinedTextBanner[]) popups.get(area))[0];
        assertTrue(10000 - popup.remaining <= passed, popup.remaining + " ms left after " + passed + " ms");
        assertTrue(popup.visible);
    }
}
