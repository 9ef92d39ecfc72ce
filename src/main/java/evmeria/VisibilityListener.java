package evmeria;

import java.awt.Component;

final class VisibilityListener implements ui.OptionListener {
    private GameApplet app;
    
    VisibilityListener(final GameApplet app) {
        super();
        this.app = app;
    }
    
    /**
     * The flag is static, so it applies to every SpriteArea. It is set before setTranslucencyDisabled
     * and refreshIcons run.
     */
    public final void onChanged(final Object o, final Component component) {
        SpriteArea.disableTranslucency = (boolean)o;
        this.app.setTranslucencyDisabled((boolean)o);
        this.app.spriteArea.refreshIcons();
    }
}
