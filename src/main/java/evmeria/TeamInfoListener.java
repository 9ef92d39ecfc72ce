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
        this.app.jsEnabled = teamsInfoEnabled;
        // Turning the option off runs clear(). Turning it on runs teamsInfo with the current
        // teamsJson, for example teamsInfo({"flags":0,"tid":[3,7]});.
        if (!teamsInfoEnabled) {
            this.app.runScript("clear();");
        }
        else {
            this.app.runScript("teamsInfo(" + this.app.teamsJson + ");");
        }
    }
}
