package evmeria;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.layout.HBox;

final class LoadTask implements Runnable
{
    private final String url;
    private LoginPanel loginPanel;

    /**
     * Const
     *
     * @param nurl url to load f.ex. "about:blank" or an URL
     */
    LoadTask(LoginPanel panel, String nurl)
    {
        loginPanel = panel;
        this.url = nurl;
    }

    /**
     * Puts the web view first in the scene root and loads the url.
     * Runs on the JavaFX thread.
     */
    @Override
    public final void run()
    {
        System.err.println("login engine loading: " + url);
        HBox box = (HBox) loginPanel.scene.getRoot();
        List<Node> kids = box.getChildren();
        // An empty root gets the view added; otherwise whatever is first is replaced.
        if (kids.size() == 0)
            kids.add(loginPanel.webView);
        else
            kids.set(0, loginPanel.webView);
        loginPanel.engine.load(url);
    }
}
