/*
 * Lays out a 400x640 panel holding upper, lower and a 40-pixel footer. The ratio divides the
 * height above the footer, is clamped at both ends and is reported to the client. A drag on the
 * grip moves the split, and collapsed mode hides the lower part until the mode cycles round.
 */
package ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;
import javax.swing.JPanel;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SplitLayoutTest {
	final Recorder host = new Recorder();
	final JPanel parent = new JPanel(), upper = new JPanel(), lower = new JPanel(), footer = new JPanel();
	SplitLayout split;

	@BeforeEach
	void setUp() {
		footer.setPreferredSize(new Dimension(400, 40));
		split = new SplitLayout(host.client, parent, upper, lower, footer, 0.7f);
		parent.setLayout(split);
		parent.add(upper);
		parent.add(lower);
		parent.add(footer);
		parent.setSize(400, 640);
		parent.doLayout();
	}

	private void mouse(int id, Component c, int y) {
		MouseEvent e = new MouseEvent(c, id, 0, 0, 5, y, 1, false);
		if (id == MouseEvent.MOUSE_PRESSED)
			split.mousePressed(e);
		else
			split.mouseReleased(e);
	}

	@Test
	void ratioSplitsTheHeightAboveTheFooterAndIsClamped() {
		// 0.7 of the 600 pixels above the footer gives 420 to the upper part and 180 to the lower.
		assertEquals(new Rectangle(0, 0, 400, 420), upper.getBounds());
		assertEquals(new Rectangle(0, 420, 400, 180), lower.getBounds());
		assertEquals(new Rectangle(0, 600, 400, 40), footer.getBounds());
		split.setRatio(0.99f);
		assertEquals(List.of("showMessage [sp=0.99]"), host.calls);
		// 0.99 of 600 would be 594, but the upper part stops at 560, leaving 40 below.
		assertEquals(560, upper.getHeight(), "the lower part keeps the divider height");
		split.setRatio(0.1f);
		assertEquals(200, upper.getHeight(), "the upper part keeps its minimum height");
	}

	@Test
	void dragOnTheGripMovesTheSplitByThePixelsOverTheHeight() {
		// The grip sits at index 0, ahead of the three parts added in setUp.
		Component grip = parent.getComponent(0);
		mouse(MouseEvent.MOUSE_PRESSED, grip, 0);
		mouse(MouseEvent.MOUSE_RELEASED, upper, 60);
		assertEquals(420, upper.getHeight(), "a release elsewhere ends no drag");
		mouse(MouseEvent.MOUSE_RELEASED, grip, 60);
		// Releasing on the grip 60 pixels below the press adds 60/600 = 0.1 to the ratio, making
		// it 0.8 and the upper part 480, with the grip then drawn at y 484.
		assertEquals(480, upper.getHeight());
		assertEquals(new Rectangle(0, 484, 22, 5), grip.getBounds());
	}

	@Test
	void collapsedMinimalModeHidesTheLowerPartUntilModeCycles() {
		split.setCollapsed(true);
		parent.doLayout();
		assertFalse(lower.isVisible());
		assertEquals(600, upper.getHeight());
		split.cycleMode();
		parent.doLayout();
		assertTrue(lower.isVisible());
		assertEquals(420, upper.getHeight());
		// A second cycle hides the lower part again without a fresh layout.
		split.cycleMode();
		assertFalse(lower.isVisible());
	}
}
