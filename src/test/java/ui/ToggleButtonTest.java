/*
 * Feeds synthetic mouse events to a FilterToggle and a ToggleButton. It checks when each flips its
 * selected state and when item listeners are told.
 */
package ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ToggleButtonTest {
	final List<Integer> events = new ArrayList<>();

	private static MouseEvent at(ToggleButton b, int id) {
		// A single click at (5, 5) with no modifiers and a zero timestamp, so it lies inside any
		// component at least 6 pixels wide and high.
		return new MouseEvent(b, id, 0, 0, 5, 5, 1, false);
	}

	@Test
	void filterToggleFlipsOnPressAndTellsItsListenersButCodeDoesNot() {
		FilterToggle t = new FilterToggle("Public", "", true, 0f);
		t.addItemListener(e -> events.add(e.getStateChange()));
		t.setSelected(false);
		// A change made from code must fire no item event, while the press below must fire exactly
		// one SELECTED.
		assertTrue(events.isEmpty());
		t.mousePressed(at(t, MouseEvent.MOUSE_PRESSED));
		assertTrue(t.isSelected());
		assertEquals(List.of(ItemEvent.SELECTED), events);
		t.setEnabled(false);
		t.mousePressed(at(t, MouseEvent.MOUSE_PRESSED));
		assertTrue(t.isSelected(), "a disabled toggle does not flip");
	}

	@Test
	void checkboxFlipsOnAClickReleasedOverIt() {
		ToggleButton b = new ToggleButton("x");
		b.setSize(20, 20);
		b.mousePressed(at(b, MouseEvent.MOUSE_PRESSED));
		// A press alone must not flip the checkbox; the release at (5, 5) lies inside the 20x20
		// size set above, so it counts as released over it.
		assertFalse(b.isSelected());
		b.mouseReleased(at(b, MouseEvent.MOUSE_RELEASED));
		assertTrue(b.isSelected());
	}
}
