/*
 * Toolbar button that flips a pull flag on each click and sends "z0,/pull on" or "off" through the
 * toolbar's client. It then shows icons in slot 3 while pulled and hoverIcons otherwise.
 */
package evmeria;

import java.awt.Image;

final class PullButton extends ToolbarButton {
    private boolean pulled = false;
    private Toolbar toolbar;
    
    PullButton(final Toolbar toolbar, final int width, final int height, final Image[] array) {
        super(20, 20, array);
        this.toolbar = toolbar;
    }
    
    @Override
    public final void onClick() {
        this.pulled = !this.pulled;
        this.toolbar.app.send("z0,/pull " + (this.pulled ? "on" : "off"));
        System.out.println("z0,/pull " + (this.pulled ? "on" : "off"));
        this.toolbar.buttons[3].setImages(this.pulled ? this.toolbar.icons : this.toolbar.hoverIcons);
    }
}
