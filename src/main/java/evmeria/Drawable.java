package evmeria;

import java.awt.Graphics2D;

/**
 * Something that paints onto a Graphics2D and reports whether it is blended under the background.
 */
interface Drawable {
   void paintTo(Graphics2D graphics);

   boolean isBlended();
}
