package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.Label;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class SpriteAreaRulesTest {

    @Test
    void aHalfSizeCanvasZoomsToFitAndClicksMapBackToTheRink() throws Exception {
        SpriteArea area = new SpriteArea(null, 0, 800, null, null, null);
        Frame frame = new Frame();
        frame.setLayout(null);
        Label other = new Label("x");
        frame.add(other);
        frame.add(area);
        frame.setSize(700, 500);
        frame.setVisible(true);
        try {
            area.setBounds(100, 100, 400, 215);
            other.setBounds(50, 50, 20, 20);
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(new Point2D.Double(600, 215), area.toWorld(new MouseEvent(area, 0, 0L, 0, 300, 107, 1, false)),
                "zoom 0.5: 100 pixels right of centre is 200 units");
            assertEquals(new Point2D.Double(0, 31), area.toWorld(new MouseEvent(other, 0, 0L, 0, 50, 65, 1, false)),
                "a point on another component is taken relative to the canvas");
        } finally {
            frame.dispose();
        }
    }
}
