/*
 * Single-method sink that ChatInputPanel hands outgoing chat to, with the channel number and final
 * text.
 */
package ui;

public interface MessageSender {
   void send(int channel, String text);
}
