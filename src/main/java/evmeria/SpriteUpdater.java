/*
 * Lowest-priority thread that calls Sprite.init, whose body is empty, once for each non-null entry
 * in the applet's sprites list.
 */
package evmeria;

final class SpriteUpdater extends Thread {
    private GameApplet app;
    
    SpriteUpdater(final GameApplet app) {
        super();
        this.app = app;
    }
    
    @Override
    public final void run() {
        this.setPriority(MIN_PRIORITY);
        for (int i = 0; i < this.app.sprites.size(); ++i) {
            if (this.app.sprites.get(i) != null) {
                Sprite.init();
            }
        }
    }
}
