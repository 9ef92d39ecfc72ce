/*
 * A panel holding a vertical scrollbar on the east and a ListView in the center, with entries kept
 * in a Vector ordered by key text. Entries are added and removed by value: adding first removes
 * any entry with an equal value, so a value keeps one row, then inserts the new key at its place.
 * The view's scrollOffset and the scrollbar value move together whenever a row is inserted or
 * removed above the first visible row, so the same rows stay on screen. The scrollbar shows only
 * when the rows would not fit in the panel's height.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Scrollbar;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public final class ScrollList extends BasePanel implements ComponentListener {
   private Scrollbar scrollbar;
   private ListView view;
   /**
    * Holds ListEntry objects; ListView reads it directly when painting and on clicks.
    */
   Vector entries;
   /**
    * Key of the selected entry, or null.
    */
   Object selected;
   CellRenderer renderer;

   public final void addMouseListener(MouseListener listener) {
      super.addMouseListener(listener);
   }

   public final void addMouseMotionListener(MouseMotionListener listener) {
      super.addMouseMotionListener(listener);
   }

   private synchronized ListEntry findEntry(Object value) {
      for(int i = 0; i < this.entries.size(); ++i) {
         ListEntry entry;
         // value must be non-null, since equals is called on it.
         if (value.equals((entry = (ListEntry)this.entries.elementAt(i)).value)) {
            // The position is stored on the entry so removeEntry can compare it with the scroll
            // offset after removal.
            entry.index = i;
            return entry;
         }
      }

      return null;
   }

   public final synchronized void addEntry(Object key, Object value) {
      this.removeEntry(value);
      // A null or empty key only removes the old entry; nothing is inserted.
      if (key != null && !key.toString().equals("")) {
         // keep the entries sorted by key, ignoring case
         int position;
         // Stops at the first key not less than the new one, so equal keys go before existing
         // ones; e.g. with Bob and dave stored, Carl lands at index 1.
         for(position = 0; position < this.entries.size() && ((ListEntry)this.entries.elementAt(position)).key.toString().toLowerCase().compareTo(key.toString().toLowerCase()) < 0; ++position) {
         }

         this.entries.insertElementAt(new ListEntry(this, key, value), position);
         // Inserting above the first shown row bumps the offset so the visible rows do not shift.
         if (position < this.view.scrollOffset) {
            ++this.view.scrollOffset;
            this.scrollbar.setValue(this.view.scrollOffset);
         }
      }

      this.scrollbar.setMaximum(this.entries.size());
      this.updateScrollbar();
      // Asks for a repaint within a second, so quick successive adds may share one paint.
      this.view.repaint(1000L);
   }

   private void updateScrollbar() {
      // E.g. 10 rows of 16 pixels (160) in a 200-pixel panel hide the scrollbar; 13 rows (208)
      // show it.
      this.scrollbar.setVisible(this.entries.size() * this.renderer.getRowHeight() >= this.getHeight());
      this.repaint();
   }

   public final void clear() {
      this.entries.removeAllElements();
      this.scrollbar.setValue(0);
      this.view.scrollOffset = 0;
      this.scrollbar.setMaximum(1);
      this.view.repaint(3000L);
      this.selected = null;
   }

   public final synchronized void removeEntry(Object value) {
      ListEntry entry;
      if ((entry = this.findEntry(value)) != null) {
         // The selected key is compared by identity.
         if (entry.key == this.selected) {
            this.selected = null;
         }

         this.entries.removeElement(entry);
         // Removing above the first shown row moves the offset up by one, never below 0.
         if (entry.index < this.view.scrollOffset) {
            --this.view.scrollOffset;
            if (this.view.scrollOffset < 0) {
               this.view.scrollOffset = 0;
            }

            this.scrollbar.setValue(this.view.scrollOffset);
         }

         this.scrollbar.setMaximum(this.entries.size());
         this.updateScrollbar();
         this.view.repaint(3000L);
      }

   }

   public ScrollList() {
      // The default renderer draws plain text and check icons for IconItem entries.
      this(new DefaultCellRenderer());
   }

   private ScrollList(CellRenderer renderer) {
      this.setLayout(new BorderLayout());
      this.setFont(Theme.bodyFont);
      this.setForeground(Theme.greenColor);
      this.scrollbar = new Scrollbar();
      this.scrollbar.setMinimum(0);
      this.scrollbar.setVisibleAmount(1);
      this.add("East", this.scrollbar);
      this.view = new ListView(this, this.scrollbar);
      this.add("Center", this.view);
      this.entries = new Vector();
      this.renderer = renderer;
      // Listening to its own component events keeps the scrollbar's visibility in step with size
      // and visibility changes.
      this.addComponentListener(this);
   }

   /**
    * The rows are drawn by the view, a window of its own that a repaint of this panel alone does
    * not reach; the renderer asks for one when the row height grows.
    */
   public final void repaint() {
      super.repaint();
      this.view.repaint();
   }

   public final Dimension getPreferredSize() {
      return new Dimension(160, 200);
   }

   public final Dimension getMinimumSize() {
      return new Dimension(100, 100);
   }

   public final Dimension getMaximumSize() {
      return new Dimension(160, 500);
   }

   public final void componentHidden(ComponentEvent event) {
      this.updateScrollbar();
   }

   public final void componentMoved(ComponentEvent event) {
      this.updateScrollbar();
   }

   public final void componentResized(ComponentEvent event) {
      this.updateScrollbar();
   }

   public final void componentShown(ComponentEvent event) {
      this.updateScrollbar();
   }
}
