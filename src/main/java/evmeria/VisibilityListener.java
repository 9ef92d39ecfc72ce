package evmeria;

import java.awt.Component;

final class VisibilityListener implements ui.OptionListener {
    private GameApplet app;
    
    VisibilityListener(final GameApplet app) {
        super();
        this.app = app;
    }
    
    /**
     * The flag is static, so it applies to every SpriteArea. It is set before applyDepth and
     * refresh run.
     */
    public final void onChanged(final Object o, final Component component) {
        SpriteArea.forceLowDepth = (boolean)o;
        this.app.applyDepth((boolean)o);
        this.app.sceneView.refresh();
    }
}
