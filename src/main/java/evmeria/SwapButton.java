package evmeria;

import java.awt.Image;

final class SwapButton extends ToolbarButton {
    private Toolbar toolbar;
    
    SwapButton(final Toolbar toolbar, final int width, final int height, final Image[] array) {
        super(20, 20, array);
        this.toolbar = toolbar;
    }
    
    /**
     * When toggled is set, a click sends "u" and clears pending. Otherwise the first click asks
     * for a line change and sets pending, and the next click cancels it and restores the icons.
     */
    @Override
    public final void onClick() {
        if (this.toolbar.toggled) {
            this.toolbar.buttons[2].setImages(this.toolbar.pressIcons);
            this.toolbar.app.send("u");
            this.toolbar.pending = false;
            System.out.println("penkilt\ufffd kent\ufffdlle");
            return;
        }
        if (this.toolbar.pending) {
            this.toolbar.app.setSwapPending(false);
            this.toolbar.pending = false;
            // toggled is always false on this path, since the first branch returned, so
            // altHoverIcons is always chosen.
            this.toolbar.buttons[2].setImages(this.toolbar.toggled ? this.toolbar.altIcons : this.toolbar.altHoverIcons);
            System.out.println("peruu");
            return;
        }
        this.toolbar.buttons[2].setImages(this.toolbar.pressIcons);
        this.toolbar.app.setSwapPending(true);
        this.toolbar.pending = true;
        System.out.println("kent\ufffdlt\ufffd vaihtoon");
    }
}
