/*
 * Shows a fixed 2×6 grid of colour swatches beside a ColorChooser. Clicking a swatch copies its
 * colour into the chooser and onto the current target component, then asks the client to refresh.
 * setTarget loads the new target's current background into the chooser.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ColorPalettePanel extends BasePanel implements ActionListener {
    /**
     * Twelve entries, exactly filling the 2×6 grid; getPaletteColor accepts indexes 0–11 and
     * throws outside that range.
     */
    private static Color[] palette = new Color[]{new Color(0, 200, 0), Color.blue, new Color(200, 0, 0), new Color(230, 230, 0), new Color(80, 120, 250), Color.gray, Color.darkGray, Color.black, Color.white, Color.lightGray, Color.magenta, new Color(255, 150, 0)};
   private Button[] swatches;
   private GameClient client;
   Component target;
   ColorChooser colorReceiver;

   public static Color getPaletteColor(int index) {
      return palette[index];
   }

   public final void actionPerformed(ActionEvent event) {
      Object source;
      // Only swatch buttons carry a colour; events from any other source are ignored.
      if (!((source = event.getSource()) instanceof Button)) {
         return;
      }

      Color background = ((Button)source).getBackground();
      this.colorReceiver.setColor(background);
      if (this.target != null) {
         this.target.setBackground(background);
      }

      if (this.client != null) {
         this.client.refresh();
      }
   }

   public final void setTarget(Component component) {
      this.target = component;
      // A null target is stored but leaves the chooser's colour unchanged.
      if (this.target != null) {
         Color background = component.getBackground();
         this.colorReceiver.setColor(background);
      }
   }

   public ColorPalettePanel(GameClient client) {
      this.setLayout(new BorderLayout());
      this.setFont(Theme.getInstance().labelFont);
      this.setForeground(Color.black);
      this.client = client;
      this.swatches = new Button[palette.length];
      BasePanel grid;
      (grid = new BasePanel()).setLayout(new GridLayout(2, 6));

      for(int i = 0; i < palette.length; ++i) {
         this.swatches[i] = new Button("---");
         this.swatches[i].setBackground(palette[i]);
         // With the foreground equal to the background, the "---" label blends into the swatch.
         this.swatches[i].setForeground(palette[i]);
         this.swatches[i].addActionListener(this);
         grid.add(this.swatches[i]);
      }

      this.add("East", grid);
      this.add("Center", this.colorReceiver = new ColorChooser(this));
   }
}
