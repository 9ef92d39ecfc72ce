package ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NextChannelAction extends AbstractAction {
	private ChatPanel2 panel;

   NextChannelAction(ChatPanel2 chatPanel2) {
      this.panel = chatPanel2;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      int i;
      // Stepping past the last item wraps to index 0.
      if ((i = this.panel.channelSelector.selectedIndex + 1) >= this.panel.channelSelector.getItemCount()) {
         i = 0;
      }

      this.panel.channelSelector.select(i);
   }
}
