/*
 * JavaFX popup callback that logs the requested popup features and returns null, so the web engine
 * opens no popup window.
 */
package evmeria;

import javafx.scene.web.PopupFeatures;
import javafx.util.Callback;

final class PopupBlocker implements Callback {
    PopupBlocker(final BrowserPanel panel) {
        super();
    }
    
    @Override
    public final Object call(final Object param) {
        final PopupFeatures features = (PopupFeatures)param;
        System.out.println("denying somebox popup f=" + features);
        return null;
    }
}
