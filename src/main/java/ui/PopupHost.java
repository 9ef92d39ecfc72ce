/*
 * The surface a popup needs from its host window: showing and hiding, bounds and layout, its
 * children and enabled state, mouse listeners, the owning Frame and container, and an open flag.
 */
package ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface PopupHost {
   void show();

   void hide();

   Rectangle getBounds();

   void setBounds(int x, int y, int width, int height);

   void validate();

   Component[] getComponents();

   void setEnabled(boolean enabled);

   Frame getFrame();

   void addMouseListener(MouseListener listener);

   void addMouseMotionListener(MouseMotionListener listener);

   Container getContainer();

   void setOpen(boolean open);
}
