/*
 * Paints list items as a filled background and a line of gray text, with a check or empty-box icon
 * before IconItem entries whose iconIndex is nonzero. The row height starts at 1 and only grows:
 * when the font or the icon is taller, the new height is recorded, the list is asked to lay out
 * and repaint, and this pass draws nothing more.
 */
package ui;

import java.awt.Graphics;
import java.awt.Rectangle;

final class DefaultCellRenderer implements CellRenderer {
   private int rowHeight = 1;

   public final void paintItem(Graphics graphics, Object item, Rectangle cell, boolean isSelected, ScrollList list) {
      // Clipping to the cell keeps long text and the icon from spilling into neighbouring rows.
      graphics.setClip(cell);
      int textHeight;
      // grow the row height to fit the font and repaint the list
      if ((textHeight = graphics.getFontMetrics().getHeight()) > this.rowHeight) {
         this.rowHeight = textHeight;
         list.invalidate();
         list.repaint();
      } else {
         if (isSelected) {
            ImageBackground.paintBackgroundRegion(graphics, list, Theme.brightColor, cell.x, cell.y, cell.width, cell.height);
         } else {
            ImageBackground.paintBackgroundRegion(graphics, list, Theme.baseColor, cell.x, cell.y, cell.width, cell.height);
         }

         int offset = 0;
         if (item instanceof IconItem) {
            IconItem iconItem;
            if ((iconItem = (IconItem)item).iconIndex != 0) {
               // The 18-pixel text offset leaves room for the icon drawn at the cell's left edge.
               offset += 18;
               if (IconButton.checkedIcon.getHeight(null) > this.rowHeight) {
                  this.rowHeight = IconButton.checkedIcon.getHeight(null);
                  list.invalidate();
                  list.repaint();
                  return;
               }

               // Items with selected set get checkedIcon; all others get uncheckedIcon.
               graphics.drawImage(iconItem.selected ? IconButton.checkedIcon : IconButton.uncheckedIcon, cell.x, cell.y, null);
            }

            graphics.setColor(Theme.grayColor);
         } else {
            graphics.setColor(Theme.grayColor);
         }

         int descent = graphics.getFontMetrics().getDescent();
         // The baseline sits descent pixels above the row's bottom; e.g. a row height of 16 and
         // descent 4 in a cell at y 20 put the baseline at 32.
         graphics.drawString(item.toString(), cell.x + offset, cell.y + this.rowHeight - descent);
      }
   }

   public final int getRowHeight() {
      return this.rowHeight;
   }
}
