/*
 * Keymap action that moves the chat channel selector to the previous item, wrapping from index 0
 * to the last item.
 */
package ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PreviousChannelAction extends AbstractAction {
	private ChatInputPanel panel;

   PreviousChannelAction(ChatInputPanel chatInputPanel) {
      this.panel = chatInputPanel;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      int i;
      // From index 0 the result is -1, so with three items selection wraps to index 2.
      if ((i = this.panel.channelSelector.selectedIndex - 1) < 0) {
         i = this.panel.channelSelector.getItemCount() - 1;
      }

      this.panel.channelSelector.select(i);
   }
}
