/*
 * Checks how a chat line's leading delimiter and its channel number choose its message type, and
 * how the prefix is split off to give the display text and the sender.
 */
package ui;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ChatMessageTest {
	private static ChatMessage line(String text, int channel) {
		return new ChatMessage(text, channel, 0, (short)0, 0);
	}

	@Test
	void leadingDelimiterAndChannelGiveTheType() {
		assertEquals(MessageType.PUBLIC, line("<bob> hi", 0).type);
		assertEquals(MessageType.SPECT, line("<bob> hi", 1).type);
		assertEquals(MessageType.TEAM, line("=Reds= hi", 0).type);
		assertEquals(MessageType.MOD, line("[mod] <bob> hi", 0).type);
		assertEquals(MessageType.REPORT, line("[rep] <bob> hi", 0).type);
		assertEquals(MessageType.INFO, line("*** bob joined", 0).type);
		// Channels 2 and 3 fix the type whatever the text. On channels 0 and 1 the delimiter
		// decides, and a line without one is UNKNOWN.
		assertEquals(MessageType.INFO, line("server restarts", 2).type);
		assertEquals(MessageType.MSG, line("bob hi", 3).type);
		assertEquals(MessageType.UNKNOWN, line("hi", 0).type);
	}

	@Test
	void prefixIsSplitOffAndGivesTheSender() {
		ChatMessage pub = line("<bob> hello there", 0);
		assertEquals("<bob>", pub.prefix);
		assertEquals("hello there", pub.displayText, "clean text passes the word filter unchanged");
		assertEquals("bob", pub.getSenderName());
		ChatMessage mod = line("[mod] <ann> stop", 0);
		assertEquals("[mod]", mod.prefix);
		// A mod line splits off only [mod], so the sender is read from the <ann> that is left in
		// the display text.
		assertEquals("<ann> stop", mod.displayText);
		assertEquals("ann", mod.getSenderName());
		assertNull(line("*** x", 0).getSenderName());
	}
}
