/*
 * A flat button for one drop-down entry, styled with the theme's light shades, whose action
 * command is its own text.
 */
package ui;

import java.awt.Component;
import java.awt.Image;

public final class ChoiceItem extends ImageButton {
   public ChoiceItem(Component parent, String text) {
      // The parent argument is dropped; only the text reaches the button.
      this(text, null, null);
   }

   private ChoiceItem(String text, String unusedName, Image unusedImage) {
      super(text, null, null);
      this.setBackground(Theme.lightColor);
      this.backgroundColor = Theme.lighterColor;
      this.normalColor = null;
      this.setImages((String)null, null);
      this.setActionCommand(text);
   }
}
