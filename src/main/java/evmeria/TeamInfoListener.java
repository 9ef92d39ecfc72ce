package evmeria;

import java.awt.Component;

final class TeamInfoListener implements ui.OptionListener {
    private GameApplet app;
    
    TeamInfoListener(final GameApplet app) {
        super();
        this.app = app;
    }
    
    public final void onChanged(final Object o, final Component component) {
        final boolean teamsInfoEnabled = (boolean)o;
        final GameApplet applet = this.app;
        applet.teamsInfoEnabled = teamsInfoEnabled;
        // Turning the option off runs clear(). Turning it on runs teamsInfo with the current
        // teamsId, for example teamsInfo(7);.
        if (!teamsInfoEnabled) {
            applet.runJs("clear();");
        }
        else {
            this.app.runJs("teamsInfo(" + this.app.teamsId + ");");
        }
    }
}
