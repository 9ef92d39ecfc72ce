/*
 * Draws the chat log for a LogScroller. Painting lays down the themed background and then copies
 * the owning LogPanel's prerendered buffer, rendering it first if it is dirty. A right-button
 * click, detected through modifier mask 4, maps the click row to an entry in the scroller's
 * 100-slot ring. If that entry has a sender and the click falls in the prefix column, a popup menu
 * opens for the sender's name.
 */
package ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Log scroller canvas.
 */
public final class LogCanvas extends BasePanel implements MouseListener
{
    public final void paintComponent(Graphics g)
    {
        ImageBackground.paintBackground(g, this, Theme.baseColor);
        if(scroller.owner.dirty) 
        	scroller.owner.renderBuffer();
        
        g.drawImage(scroller.owner.buffer, 0, 0, null);
    }

    public final void mouseClicked(MouseEvent mouseevent)
    {
        if((mouseevent.getModifiers() & 4) != 0)
        {
            // Simplifies to (y - (height - bottom)) / lineHeight: zero on the bottom line,
            // negative going up, matching renderBuffer's bottom-up drawing. For example, with
            // height 200, bottom padding 4, lineHeight 16 and y 160: (160 - 196) / 16 = -2.
            int lineFromBottom = (mouseevent.getY() - padding.top - (getHeight() - padding.bottom - padding.top))/ 
                             scroller.owner.lineHeight;
            int offset;
            // The row offset is added to the newest slot index, then wrapped around the 100-entry
            // ring.
            if((offset = lineFromBottom + scroller.offset) > 100)
                offset -= 100;
            
            if(offset < 0)
                offset += 100;
            
            ChatMessage chatLine;
            String name;
            int hitPadding;
            // A hit needs three things: an entry in that slot, a click left of the message column
            // (left padding plus messageX), and a non-null sender name.
            if((chatLine = scroller.entries[offset]) != null && 
                mouseevent.getX() < (hitPadding = padding.left) + scroller.owner.messageX && 
               (name = chatLine.getSenderName()) != null)
            {
                // The popup is anchored to a band one line high centered on the click and spanning
                // the canvas width minus the right padding.
                PopupMenu.getInstance().show((Component)mouseevent.getSource(), hitPadding, 
                										     mouseevent.getY() - scroller.owner.lineHeight/2, 
                										     getWidth() - padding.right, 
                										     mouseevent.getY() + scroller.owner.lineHeight/2, 
                										     name);
            }
        }
    }

    public final void mouseEntered(MouseEvent mouseevent)
    {
    }

    public final void mouseExited(MouseEvent mouseevent)
    {
    }

    public final void mousePressed(MouseEvent mouseevent)
    {
    }

    public final void mouseReleased(MouseEvent mouseevent)
    {
    }

    /**
     * The top, left and bottom values are shared with LogPanel.renderBuffer, which uses them for
     * its clip and baselines, so hit testing and drawing stay aligned.
     */
    Insets padding = new Insets(4, 4, 4, 2);
    private LogScroller scroller;

    public LogCanvas(LogScroller logscroller)
    {
        super();
        scroller = logscroller;
    }
}
