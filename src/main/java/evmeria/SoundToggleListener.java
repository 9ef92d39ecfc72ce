/*
 * Option listener that passes a changed boolean option to RegexMatcher.setEnabled; it keeps no
 * reference to the applet.
 */
package evmeria;

import java.awt.Component;
import ui.RegexMatcher;

final class SoundToggleListener implements ui.OptionListener {
    SoundToggleListener(final GameApplet evmeriaApplet) {
        super();
    }
    
    public final void onChanged(final Object o, final Component component) {
        RegexMatcher.setEnabled((boolean)o);
    }
}
