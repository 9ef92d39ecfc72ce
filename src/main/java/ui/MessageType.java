package ui;

/**
 * Channel of a chat message, as ChatMessage works it out.
 */
public enum MessageType {
	PUBLIC, SPECT, TEAM, MSG, MOD, REPORT, INFO, UNKNOWN
}
