/*
 * Draws the visible window of a ScrollList's entries and turns clicks into selections. The
 * scrollbar's value is the index of the first painted entry; painting fills the padded area with
 * as many rows as fit plus one, asking the owner's renderer to draw each. A click picks the entry
 * under the pointer, and a right click on an entry opens the shared popup menu over that row.
 */
package ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public final class ListView extends BasePanel implements AdjustmentListener, MouseListener {
   private Insets padding = new Insets(4, 4, 4, 4);
   private Scrollbar scrollbar;
   private int visibleRows;
   int scrollOffset;
   private ScrollList owner;

   public final void mouseClicked(MouseEvent event) {
      System.out.println("mouseclicked);");
      int row;
      // Row is (y minus top padding) / row height plus the first shown index; e.g. y 45, padding
      // 4, height 20 and offset 3 give row 5. A row past the end clears the selection.
      if ((row = (event.getY() - this.padding.top) / this.owner.renderer.getRowHeight() + this.scrollOffset) < this.owner.entries.size()) {
         // The key is stored as the selection; painting matches rows against it with equals.
         this.owner.selected = ((ListEntry)this.owner.entries.elementAt(row)).key;
      } else {
         this.owner.selected = null;
      }

      this.repaint();
      // right click opens the popup menu for the selected entry
      if (event.getSource() instanceof Component && event.getButton() == MouseEvent.BUTTON3) {
         PopupMenu menu = PopupMenu.getInstance();
         if (this.owner.selected != null) {
            int top;
            // The menu bounds span the clicked row inside the padding: top is the row's distance
            // from the first shown row times the height, plus padding.
            int bottom = (top = (row - this.scrollOffset) * this.owner.renderer.getRowHeight() + this.padding.top) + this.owner.renderer.getRowHeight();
            int left = this.padding.left;
            int right = this.getWidth() - this.padding.right;
            menu.show((Component)event.getSource(), left, top, right, bottom, this.owner.selected);
         }
      }

   }

   public final void mouseEntered(MouseEvent event) {
   }

   public final void mouseExited(MouseEvent event) {
   }

   public final void mousePressed(MouseEvent event) {
   }

   public final void mouseReleased(MouseEvent event) {
   }

   public final void adjustmentValueChanged(AdjustmentEvent event) {
      // scrollOffset mirrors the scrollbar; ScrollList also moves both when rows are inserted or
      // removed above the first shown row.
      this.scrollOffset = this.scrollbar.getValue();
      this.repaint();
   }

   public ListView(ScrollList owner, Scrollbar scrollbar) {
      this.owner = owner;
      this.scrollbar = scrollbar;
      this.scrollbar.addAdjustmentListener(this);
      this.setBackground(Theme.darkColor);
      this.setForeground(Color.white);
      this.addMouseListener(this);
   }

   public final void paintComponent(Graphics graphics) {
      ImageBackground.paintBackground(graphics, this, Theme.baseColor);
      Rectangle bounds = this.getBounds();
      Theme.enableTextAntialias(graphics);
      graphics.setClip(this.padding.left, this.padding.top, bounds.width - this.padding.right - this.padding.left, bounds.height - this.padding.bottom - this.padding.top);
      // The extra row covers a partly visible row at the bottom; e.g. height 108 less 8 padding
      // over 20-pixel rows gives 5 + 1 = 6 rows.
      this.visibleRows = (bounds.height - this.padding.top - this.padding.bottom) / this.owner.renderer.getRowHeight() + 1;
      // Keeps the scrollbar thumb in proportion to the rows shown.
      this.scrollbar.setVisibleAmount(this.visibleRows);
      int top = this.padding.top;
      int index = this.scrollOffset;

      for(int i = 0; i < this.visibleRows; ++i) {
         // Slots past the last entry are left as plain background.
         if (index < this.owner.entries.size()) {
            Object item = ((ListEntry)this.owner.entries.elementAt(index)).key;
            Rectangle cell = new Rectangle(this.padding.left, top, bounds.width - this.padding.left - this.padding.right, this.owner.renderer.getRowHeight());
            this.owner.renderer.paintItem(graphics, item, cell, item.equals(this.owner.selected), this.owner);
            ++index;
            top += this.owner.renderer.getRowHeight();
         }
      }

   }
}
