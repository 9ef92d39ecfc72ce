/*
 * Toolbar button whose click calls zoomOut on the client's state; its constructor ignores the
 * given width and height and always uses 20 by 20.
 */
package evmeria;

import java.awt.Image;

final class ZoomOutButton extends ToolbarButton {
    private Toolbar toolbar;
    
    ZoomOutButton(final Toolbar toolbar, final int width, final int height, final Image image, final Image hoverImage, final Image pressedImage) {
        super(20, 20, image, hoverImage, pressedImage);
        this.toolbar = toolbar;
    }
    
    /**
     * A click zooms the rink out.
     */
    @Override
    public final void onClick() {
        this.toolbar.app.getState().zoomOut();
    }
}
