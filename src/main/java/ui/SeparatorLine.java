/*
 * A 2-pixel-high divider drawn as a darker line over a brighter one, giving an etched look between
 * stacked entries.
 */
package ui;

import java.awt.Dimension;
import java.awt.Graphics;

public final class SeparatorLine extends BasePanel {
   private Dimension preferredSize = new Dimension(2, 2);

   public final Dimension getPreferredSize() {
      return this.preferredSize;
   }

   public final void paintComponent(Graphics graphics) {
      graphics.setColor(Theme.lightColor.darker());
      // The dark line sits on the middle row and the light line on the row below it.
      int middle = this.getHeight() / 2;
      graphics.drawLine(0, middle, this.getWidth(), middle);
      graphics.setColor(Theme.lightColor.brighter());
      graphics.drawLine(0, middle + 1, this.getWidth(), middle + 1);
   }
}
