/*
 * Clickable toolbar area with normal, hover and pressed images and bounds whose size is set by the
 * constructor at position 0,0. A click counts only when a press starts inside the bounds and the
 * release also falls inside, and subclasses override onClick to act on it. hover only records
 * whether the point is inside. setImages reads the first three entries of the array it is given.
 */
package evmeria;

import java.awt.Image;
import java.awt.Rectangle;

public class ToolbarButton implements PointerListener {
    Image image;
    Image hoverImage;
    Image pressedImage;
    Rectangle bounds;
    boolean pressed;
    boolean hovered;
    
    public ToolbarButton(final int width, final int height, final Image[] array) {
        this(width, height, array[0], array[1], array[2]);
    }
    
    public final void setImages(final Image[] array) {
        this.image = array[0];
        this.hoverImage = array[1];
        this.pressedImage = array[2];
    }
    
    public ToolbarButton(final int width, final int height, final Image image, final Image hoverImage, final Image pressedImage) {
        super();
        this.bounds = new Rectangle();
        this.pressed = false;
        this.hovered = false;
        this.bounds.width = width;
        this.bounds.height = height;
        this.image = image;
        this.hoverImage = hoverImage;
        this.pressedImage = pressedImage;
    }
    
    public void onClick() {
    }
    
    private boolean contains(final int x, final int y) {
        return this.bounds.contains(x, y);
    }
    
    @Override
    public final void press(final int x, final int y) {
        if (this.contains(x, y)) {
            this.pressed = true;
        }
    }
    
    @Override
    public final void release(final int x, final int y) {
        // A release without an inside press is ignored, and pressing inside then releasing outside
        // clears pressed with no click; with 20x20 bounds, a press at (5,5) and a release at
        // (25,5) give no click.
        if (this.pressed) {
            this.pressed = false;
            if (this.contains(x, y)) {
                this.onClick();
            }
        }
    }
    
    @Override
    public final void hover(final int x, final int y) {
        this.hovered = this.contains(x, y);
    }
}
