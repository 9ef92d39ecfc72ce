package ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PreviousChannelAction extends AbstractAction {
	private ChatPanel2 panel;

   PreviousChannelAction(ChatPanel2 chatPanel2) {
      this.panel = chatPanel2;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      int i;
      // Stepping back from the first item wraps to the last. With no items this would select -1.
      if ((i = this.panel.channelSelector.selectedIndex - 1) < 0) {
         i = this.panel.channelSelector.getItemCount() - 1;
      }

      this.panel.channelSelector.select(i);
   }
}
