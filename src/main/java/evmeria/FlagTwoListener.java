/*
 * Option listener that stores a changed boolean option in the applet's shadows field; the cast
 * requires a non-null Boolean value.
 */
package evmeria;

import java.awt.Component;

final class FlagTwoListener implements ui.OptionListener {
    private GameApplet app;
    
    FlagTwoListener(final GameApplet app) {
        super();
        this.app = app;
    }
    
    public final void onChanged(final Object o, final Component component) {
        this.app.shadows = (boolean)o;
    }
}
