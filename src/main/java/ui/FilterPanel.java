package ui;

/**
 * Builds the four filter toggles and stores them directly in the chat panel's fields; all start
 * selected.
 */
public final class FilterPanel extends ColumnPanel implements java.awt.event.ItemListener {
  private ChatPanel2 panel;

    public FilterPanel(ChatPanel2 chatPanel2) {
      this.panel = chatPanel2;
      chatPanel2.publicBox = new FilterToggle("Public", "", true, 0.0F);
      chatPanel2.publicBox.addItemListener(this);
      chatPanel2.privateBox = new FilterToggle("Private messages", "", true, 0.0F);
      chatPanel2.privateBox.addItemListener(this);
      chatPanel2.teamBox = new FilterToggle("Registered team", "", true, 0.0F);
      chatPanel2.teamBox.addItemListener(this);
      chatPanel2.spectatorBox = new FilterToggle("Current team/spectators", "", true, 0.0F);
      chatPanel2.spectatorBox.addItemListener(this);
      TextImageLabel textImageLabel = new TextImageLabel("Chat filtering");
      this.add(textImageLabel);
      ColumnPanel.addSeparatorTo(this);
      // Display order (public, spectators, private, team) differs from creation order.
      this.add(chatPanel2.publicBox);
      this.add(chatPanel2.spectatorBox);
      this.add(chatPanel2.privateBox);
      this.add(chatPanel2.teamBox);
   }

   /**
    * Any toggle change refreshes both the options icon and the input color.
    */
   public final void itemStateChanged(java.awt.event.ItemEvent itemEvent) {
      this.panel.updateOptionsIcon();
      this.panel.updateInputColor();
   }
}
