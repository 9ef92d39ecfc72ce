/*
 * Recolours the chat input after every document change by calling ChatInputPanel.updateInputColor
 * from all three DocumentListener callbacks. The text therefore turns red as soon as its prefix
 * targets a filtered channel.
 */
package ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class TextChangeListener implements DocumentListener {
	private ChatInputPanel panel;

   TextChangeListener(ChatInputPanel chatInputPanel) {
      this.panel = chatInputPanel;
   }

   public final void changedUpdate(DocumentEvent documentEvent) {
      this.panel.updateInputColor();
   }

   public final void insertUpdate(DocumentEvent documentEvent) {
      this.panel.updateInputColor();
   }

   public final void removeUpdate(DocumentEvent documentEvent) {
      this.panel.updateInputColor();
   }
}
