/*
 * Creates ChatInputPanel's four filter toggles, stores them straight into its package fields and
 * lists them under a heading. Any toggle change refreshes the options icon and the input text
 * colour.
 */
package ui;

public final class FilterPanel extends ColumnPanel implements java.awt.event.ItemListener {
  private ChatInputPanel panel;

    public FilterPanel(ChatInputPanel chatInputPanel) {
      this.panel = chatInputPanel;
      // Must run inside ChatInputPanel's constructor before anything reads these fields, since
      // they stay null until this point.
      chatInputPanel.publicBox = new FilterToggle("Public", "", true, 0.0F);
      chatInputPanel.publicBox.addItemListener(this);
      chatInputPanel.privateBox = new FilterToggle("Private messages", "", true, 0.0F);
      chatInputPanel.privateBox.addItemListener(this);
      chatInputPanel.teamBox = new FilterToggle("Registered team", "", true, 0.0F);
      chatInputPanel.teamBox.addItemListener(this);
      // This toggle is labelled for the current team/spectators channel (selector index 1);
      // teamBox covers the registered team (index 2).
      chatInputPanel.spectatorBox = new FilterToggle("Current team/spectators", "", true, 0.0F);
      chatInputPanel.spectatorBox.addItemListener(this);
      TextImageLabel textImageLabel = new TextImageLabel("Chat filtering");
      this.add(textImageLabel);
      ColumnPanel.addSeparatorTo(this);
      this.add(chatInputPanel.publicBox);
      this.add(chatInputPanel.spectatorBox);
      this.add(chatInputPanel.privateBox);
      this.add(chatInputPanel.teamBox);
   }

   public final void itemStateChanged(java.awt.event.ItemEvent itemEvent) {
      this.panel.updateOptionsIcon();
      this.panel.updateInputColor();
   }
}
