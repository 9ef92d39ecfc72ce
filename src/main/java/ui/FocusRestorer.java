/*
 * Records when a component gained focus and, on request, gives focus to a set target once more
 * than two seconds have passed since then.
 */
package ui;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public final class FocusRestorer implements FocusListener {
   boolean focused;
   private Component target;
   private long focusTimeMillis;

   public final void focusGained(FocusEvent event) {
      this.focused = true;
      // nanoTime is monotonic, so wall-clock changes do not disturb the 2000 ms test.
      this.focusTimeMillis = System.nanoTime() / 1000000L;
   }

   public final void restoreFocus() {
      // Does nothing before any focusGained, without a target, or within 2000 ms of the last gain.
      if (this.focused && this.target != null && System.nanoTime() / 1000000L - this.focusTimeMillis > 2000L) {
         this.target.requestFocus();
      }

   }

   public final void focusLost(FocusEvent event) {
   }

   public final void setTarget(Component target) {
      this.target = target;
   }
}
