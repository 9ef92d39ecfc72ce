/*
 * Applies a deferred login-panel visibility change on the Swing thread and picks the page to load.
 * Showing while logged in logs out, showing otherwise loads the login page, and hiding loads a
 * blank page.
 */
package evmeria;

final class VisibilityTask implements Runnable
{
    private final boolean vis;
    private LoginPanel loginPanel;

    VisibilityTask(LoginPanel panel, boolean vis)
    {
        this.loginPanel = panel;
        this.vis = vis;
    }

    @Override
    public final void run()
    {
        loginPanel.setVisibleDirect(vis);
        if (vis)
        {
            if (loginPanel.app.hasNormalName())
            {
                loginPanel.app.send(0, "/logout");
                loginPanel.app.loggingOut = true;
                loginPanel.loadUrl("data:text/html,<p>logging out...</p>");
                loginPanel.app.tabs.selectTab(loginPanel.app.matchPanel);
            }
            else
            {
                // The login address comes from the login parameter, with a built-in default, and
                // the current language is appended to it.
                loginPanel.loadUrl(loginPanel.app.getParameter("login", "https://game.example/javalogin.html?v=3&lang=") + loginPanel.app.language);
            }
        }
        else
        {
            loginPanel.loadUrl("about:blank");
            loginPanel.app.tabs.selectTab(loginPanel.app.matchPanel);
        }
    }
}
