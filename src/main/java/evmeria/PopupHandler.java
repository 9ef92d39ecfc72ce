package evmeria;

import javafx.scene.web.PopupFeatures;
import javafx.scene.web.WebEngine;
import javafx.util.Callback;

final class PopupHandler implements Callback<PopupFeatures, WebEngine>
{
    private final WebEngine engine;

    /**
     * Keeps the web engine that will host popups
     */
    PopupHandler(LoginPanel panel, WebEngine popupEngine)
    {
        this.engine = popupEngine;
    }

    /**
     * Called when a new javascript window is requested in the web view, returns the popup web engine
     */
    @Override
    public final WebEngine call(PopupFeatures f)
    {
        System.out.println("login popup created f=" + f);
        return engine;
    }
}
