/*
 * Option listener that copies a changed boolean option into the applet's spriteArea.smoothing
 * flag; the cast requires a non-null Boolean value.
 */
package evmeria;

import java.awt.Component;

final class HighQualityListener implements ui.OptionListener {
    private GameApplet app;
    
    HighQualityListener(final GameApplet app) {
        super();
        this.app = app;
    }
    
    public final void onChanged(final Object o, final Component component) {
        this.app.spriteArea.smoothing = (boolean)o;
    }
}
