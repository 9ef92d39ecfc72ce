/*
 * Contract for drawing one list item into a cell and reporting row height.
 */
package ui;

import java.awt.Graphics;
import java.awt.Rectangle;

interface CellRenderer {
   void paintItem(Graphics graphics, Object item, Rectangle cell, boolean selected, ScrollList list);

   int getRowHeight();
}
