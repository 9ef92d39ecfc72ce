package ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

/**
 * Tests the chat input line. It checks the channel and command prefix a typed line is sent with,
 * the block on a repeated Enter, the refusal to send on a channel whose box is off, and which
 * message types the filters hide. Sends are caught by a lambda that records them as channel:text.
 */
class ChatInputPanelTest {
	final List<String> sent = new ArrayList<>();

	private ChatInputPanel panel() {
		return new ChatInputPanel(new Font("Dialog", Font.PLAIN, 12), null, null, null,
				(ch, text) -> sent.add(ch + ":" + text), new Recorder().client);
	}

	/** Types text in the field of a fresh panel on the given channel and presses Enter. */
	private ChatInputPanel enter(int channel, String text) {
		// Each entry uses a fresh panel, so the two-second repeat block of one entry never drops
		// the next.
		ChatInputPanel p = panel();
		p.addModNotice();
		p.channelSelector.select(channel);
		return enter(p, text);
	}

	private ChatInputPanel enter(ChatInputPanel p, String text) {
		p.setInputText(text);
		p.actionPerformed(new ActionEvent(p.getInputField(), ActionEvent.ACTION_PERFORMED, text));
		return p;
	}

	@Test
	void channelSelectorPicksTheChannelOrTheCommandPrefix() {
		enter(0, "hi");
		enter(1, "hi");
		enter(2, "hi");
		enter(3, "hi");
		enter(2, "/whois bob");
		// Channels 0 and 1 send the text as typed. Channels 2 and 3 send on 0 with /team or /mod
		// prefixed, while a command typed on 2 keeps its channel and gets no prefix.
		assertEquals(List.of("0:hi", "1:hi", "0:/team hi", "0:/mod hi", "2:/whois bob"), sent);
	}

	@Test
	void secondEnterWithinTwoSecondsIsDroppedAndTextKept() {
		ChatInputPanel p = enter(0, "one");
		assertEquals("", ((JTextField)p.getInputField()).getText());
		enter(p, "two");
		assertEquals(List.of("0:one"), sent);
		assertEquals("two", ((JTextField)p.getInputField()).getText());
	}

	@Test
	void textForASwitchedOffChannelIsNotSent() {
		ChatInputPanel p = panel();
		p.publicBox.setSelected(false);
		enter(p, "hi");
		// With the public box off, hi stays unsent and remains in the field. With the private box
		// off, a /msg line is blocked the same way.
		assertTrue(sent.isEmpty());
		assertEquals("hi", ((JTextField)p.getInputField()).getText());
		p = panel();
		p.privateBox.setSelected(false);
		enter(p, "/msg bob hi");
		assertTrue(sent.isEmpty());
	}

	@Test
	void switchedOffChannelsAreFilteredAndModLinesNever() {
		ChatInputPanel p = panel();
		assertFalse(p.isFilteredOut(MessageType.PUBLIC));
		p.teamBox.setSelected(false);
		assertTrue(p.isFilteredOut(MessageType.TEAM));
		assertFalse(p.isFilteredOut(MessageType.MSG));
		// The active filter also hides public and spectator lines. Mod and info lines stay
		// visible.
		p.setFilterActive(true);
		assertTrue(p.isFilteredOut(MessageType.PUBLIC));
		assertTrue(p.isFilteredOut(MessageType.SPECT));
		p.setFilterActive(false);
		assertFalse(p.isFilteredOut(MessageType.PUBLIC));
		assertFalse(p.isFilteredOut(MessageType.MOD));
		assertFalse(p.isFilteredOut(MessageType.INFO));
	}
}
