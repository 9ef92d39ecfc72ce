/*
 * Keymap action that moves the chat channel selector to the next item, wrapping from the last item
 * back to index 0.
 */
package ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NextChannelAction extends AbstractAction {
	private ChatInputPanel panel;

   NextChannelAction(ChatInputPanel chatInputPanel) {
      this.panel = chatInputPanel;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      int i;
      // With four items and index 3 selected, 3 + 1 = 4 is not below the count, so selection wraps
      // to 0.
      if ((i = this.panel.channelSelector.selectedIndex + 1) >= this.panel.channelSelector.getItemCount()) {
         i = 0;
      }

      this.panel.channelSelector.select(i);
   }
}
