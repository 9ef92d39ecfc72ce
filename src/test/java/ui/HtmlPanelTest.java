/*
 * Renders a long page with a link in an HTML panel inside a frame 1000 pixels wide. It checks that
 * the whole page fits the offscreen buffer and that the link starts at the left edge of the
 * centred 600-pixel page. After scrolling to the end, it checks that hovering the link shows a
 * hand cursor. The private buffer and link list are read by reflection.
 */
package ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class HtmlPanelTest {

	private static Object field(HtmlPanel panel, String name) throws Exception {
		Field f = HtmlPanel.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(panel);
	}

	@Test
	void aWideScrolledPageIsDrawnWholeAndItsLinkIsHitWhereItShows() throws Exception {
		HtmlPanel panel = new HtmlPanel("<html><body><p>" + "Some words to wrap. ".repeat(150)
				+ "</p><p><a href=\"x\">the link</a></p></body></html>");
		Frame frame = new Frame();
		frame.add(panel);
		frame.setSize(1000, 200);
		frame.setVisible(true);
		try {
			// Polls up to 200 times at 50 ms, about ten seconds. Each pass calls componentResized
			// on the event thread, until loading has ended and a buffer exists.
			for (int i = 0; i < 200 && (panel.loading || field(panel, "buffer") == null); i++) {
				Thread.sleep(50);
				SwingUtilities.invokeAndWait(() -> panel.componentResized(null));
			}
			Image buffer = (Image) field(panel, "buffer");
			int height = buffer.getHeight(null);
			Rectangle link = ((LinkImages) ((List<?>) field(panel, "links")).get(0)).bounds;
			Scrollbar scrollbar = (Scrollbar) panel.getComponent(0);
			assertTrue(link.y + link.height <= height, "the page's end is in the buffer");
			assertEquals((buffer.getWidth(null) - 600) / 2, link.x,
					"the link starts at the centred page's left edge");

			SwingUtilities.invokeAndWait(() -> {
				scrollbar.setValue(height);
				panel.adjustmentValueChanged(null);
				// The link's page y, minus the scroll offset, plus half its height gives its
				// middle in panel coordinates.
				int y = link.y - scrollbar.getValue() + link.height / 2;
				panel.mouseMoved(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, link.x + 2, y, 0, false));
			});
			assertEquals(Cursor.HAND_CURSOR, panel.getCursor().getType());
		} finally {
			frame.dispose();
		}
	}
}
