/*
 * Tests the user popup menu with a recording client. Items for a named target either send a slash
 * command on channel 0 or put one in the chat input. Admin and operator modes add their items,
 * whois records no call when no target has been shown, and a right click on a scrolled list row
 * anchors the menu there.
 */
package ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PopupMenuTest {
	final Recorder host = new Recorder();
	PopupMenu menu;

	@BeforeEach
	void setUp() {
		// Built with this test's own recorder and then read back as the shared instance.
		PopupMenu.create(host.client);
		menu = PopupMenu.getInstance();
	}

	private void click(String item) {
		for (Component c : menu.getComponents())
			if (c instanceof ChoiceItem && item.equals(((ChoiceItem)c).getText())) {
				((ChoiceItem)c).clicked();
				return;
			}
		fail("no item " + item);
	}

	@Test
	void commandsGoToTheServerAndSlashCommandsToTheInputLine() {
		menu.show(null, 0, 0, 0, 0, "bob");
		// Calls recorded while showing the menu are cleared, so only the calls made by the clicks
		// are compared.
		host.calls.clear();
		click("whois");
		click("/msg");
		assertEquals(List.of("send [0, /whois bob]", "hidePopup [" + menu + "]",
				"setChatInput [/msg bob ]", "hidePopup [" + menu + "]"), host.calls);
	}

	@Test
	void adminAndOperatorItemsAppearWithTheirModes() {
		menu.setAdminMode(true);
		menu.setOperatorMode(true);
		menu.show(null, 0, 0, 0, 0, "bob");
		host.calls.clear();
		click("kick");
		click("make admin");
		click("/mute");
		assertEquals(List.of("send [0, /kick bob]", "send [0, /admin bob]", "setChatInput [/mute bob ]"),
				host.calls.stream().filter(s -> !s.startsWith("hidePopup")).toList());
	}

	@Test
	void noTargetSendsNothing() {
		// show is never called here, so the menu holds no target.
		click("whois");
		assertTrue(host.calls.isEmpty());
	}

	@Test
	void aRightClickedRowOfAScrolledListAnchorsTheMenuAtThatRow() {
		// Twenty entries, user10 to user29, with the row view as the list's second component.
		ScrollList list = new ScrollList();
		for (int i = 10; i < 30; i++)
			list.addEntry("user" + i, "user" + i);
		ListView view = (ListView)list.getComponent(1);
		view.setSize(160, 200);
		view.scrollOffset = 5;
		host.calls.clear();
		// rows are 1 pixel high until painted: y 6 is the third row shown, entry 7
		view.mouseClicked(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 6, 1, false, MouseEvent.BUTTON3));
		assertEquals(List.of("showPopupAt [" + menu + ", " + view + ", 4, 6, 156, 7, " + menu + "]"),
				host.calls.stream().filter(c -> c.startsWith("showPopupAt")).toList());
		assertEquals("user17", list.selected);
	}
}
