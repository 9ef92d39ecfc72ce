/*
 * A button that shows its selected entry and toggles a ColumnPanel of ChoiceItem buttons as a
 * popup through the GameClient. Each inserted item goes into both the panel and the items list,
 * and it reports clicks to this object, which also listens to its own clicks. actionPerformed
 * first toggles the popup, then, for a click from an item, selects it, copying the item's text and
 * color into this button and notifying the single registered ItemListener. The text size covers
 * the widest entry, so the closed button fits any selection.
 */
package ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

public final class DropDownChoice extends ImageButton implements ItemSelectable, ActionListener {
    /**
     * Index into items of the shown entry; it holds 0 until something else is selected.
     */
    int selectedIndex;
    private List items = new ArrayList();
    ColumnPanel panel;
    private GameClient popup;
    /**
     * One lock object shared by every drop-down and passed along to showPopup.
     */
    private static Object lock = new Object();
    private ItemListener itemListener;

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final int getItemCount() {
        return this.items.size();
    }

    public final void addItem(String text) {
        Color color = this.getForeground();
        insertItem(text, color, null);
    }

    public final void insertItem(String text, Color color, String toolTip) {
        ChoiceItem item;
        (item = new ChoiceItem(this.panel, text)).setForeground(color);
        this.panel.add(item);
        this.items.add(item);
        item.addActionListener(this);
        item.setToolTipText(toolTip);
        // The first entry inserted becomes the selection, so the button shows text as soon as
        // there is one entry.
        if (this.items.size() == 1) {
            this.select(0);
        }

        // Resizes the popup panel to its preferred size so the new row fits when it is next shown.
        this.updateSize();
    }

    public final void removeAll() {
        super.removeAll();
        this.panel.removeAll();
        this.items.clear();
    }

    public final ColumnPanel getPanel() {
        return this.panel;
    }

    final void updateSize() {
        this.panel.setSize(this.panel.getPreferredSize());
    }

    public final void select(int index) {
        this.selectedIndex = index;
        // index must lie in 0..getItemCount()-1; ArrayList.get throws otherwise.
        ImageButton item = (ImageButton)this.items.get(index);
        this.setText(item.getText());
        this.setForeground(item.getForeground());
        if (this.itemListener != null) {
            // The event carries the item's text as its item, not the index.
            this.itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, item.getText(), ItemEvent.SELECTED));
        }

    }

    public DropDownChoice(GameClient popup) {
        this.popup = popup;
        this.panel = new ColumnPanel();
        this.addActionListener(this);
        this.setImages((String)null, null);
        this.setExtraIcon(IconCache.getInstance().renderIcon("Choice", Theme.gradientPaints, 0.75F), 0);
    }

    public final void actionPerformed(ActionEvent event) {
        // toggle the drop-down panel
        if (this.panel.getParent() != null) {
            this.popup.hidePopup(this.panel);
        } else {
            this.popup.showPopup(this.panel, this, lock);
        }

        // Clicks on this button only toggle; for an item click the toggle above runs first, then
        // the item is found by identity and selected.
        if (event.getSource() != this) {
            for(int i = 0; i < this.getItemCount(); ++i) {
                if (this.items.get(i) == event.getSource()) {
                    this.select(i);
                    return;
                }
            }

        }
    }

    public final Dimension computeTextSize() {
        if (this.getText() == null) {
            return new Dimension(1, 1);
        } else {
            int width;
            int height;
            if (this.getFont() != null) {
                FontMetrics metrics;
                // Width is the widest of this text and every ImageButton text in the panel; e.g.
                // texts 40, 65 and 50 pixels wide give 65, before padding is added.
                width = (metrics = this.getFontMetrics(this.getFont())).stringWidth(this.getText());

                for(int i = 0; i < this.panel.getComponentCount(); ++i) {
                    Component component;
                    int itemWidth;
                    if ((component = this.panel.getComponent(i)) instanceof ImageButton && (itemWidth = metrics.stringWidth(((ImageButton)component).getText())) > width) {
                        width = itemWidth;
                    }
                }

                height = metrics.getHeight();
            } else {
                // Without a font, a 10 by 10 size stands in for the text.
                width = 10;
                height = 10;
            }

            if (this.padding != null) {
                width += this.padding.left + this.padding.right;
                height += this.padding.top + this.padding.bottom;
            }

            return new Dimension(width, height);
        }
    }

    public final void addItemListener(ItemListener listener) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.itemListener = listener;
    }

    public final Object[] getSelectedObjects() {
        return null;
    }

    public final void removeItemListener(ItemListener listener) {
    }
}
