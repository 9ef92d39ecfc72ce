/*
 * Mouse listener that ends a popup's hover when the pointer leaves the tracked component. The
 * constructor registers it on that component and, recursively, on every nested child present at
 * that moment, so exits from children also arrive here. mouseExited does nothing until an enter
 * has been seen. After that, it looks up the component's time in the applet's popupTimes map and,
 * once at least 200 ms have passed, converts the exit point into the component's coordinates and
 * calls hidePopup when the point lies outside.
 */
package evmeria;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

public final class HoverTracker implements MouseListener {
    private Component target;
    /**
     * Set by the first mouseEntered and never reset here, so every later exit is examined.
     */
    private boolean entered;
    private GameApplet app;
    
    public HoverTracker(final GameApplet app, final Component component) {
        super();
        this.app = app;
        this.entered = false;
        this.target = component;
        this.attach(component);
    }
    
    // registers on the component and all of its children
    private void attach(final Component component) {
        component.addMouseListener(this);
        if (component instanceof Container) {
            final Container container = (Container)component;
            for (int i = 0; i < container.getComponentCount(); ++i) {
                this.attach(container.getComponent(i));
            }
        }
    }
    
    @Override
    public final void mouseClicked(final MouseEvent mouseEvent) {
    }
    
    @Override
    public final void mouseEntered(final MouseEvent mouseEvent) {
        this.entered = true;
    }
    
    // ends the hover once the pointer is outside the tracked component, at least 200 ms after its recorded time
    @Override
    public final void mouseExited(final MouseEvent mouseEvent) {
        if (!this.entered) {
            return;
        }
        if (this.target != null) {
            final Long since = (Long)this.app.popupTimes.get(this.target);
            if (since != null && System.currentTimeMillis() - since >= 200L) {
                final Point point = SwingUtilities.convertPoint((Component)mouseEvent.getSource(), mouseEvent.getPoint(), this.target);
                // Moving from one child to another stays inside the bounds and keeps the popup;
                // with width 100, x 99 is inside and x 100 is outside.
                if (point.x < 0 || point.y < 0 || point.x > this.target.getWidth() - 1 || point.y > this.target.getHeight() - 1) {
                    this.app.hidePopup(this.target);
                }
            }
        }
    }
    
    @Override
    public final void mousePressed(final MouseEvent mouseEvent) {
    }
    
    @Override
    public final void mouseReleased(final MouseEvent mouseEvent) {
    }
}
