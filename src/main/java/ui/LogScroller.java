/*
 * Holds the 100-slot ring of ChatMessage entries together with a vertical scrollbar whose position
 * picks the newest visible slot. A scroll converts the scrollbar position into a ring offset,
 * marks the owning LogPanel dirty and repaints the canvas.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Helper class for log panel.
 */
final class LogScroller extends BasePanel implements AdjustmentListener
{
    public final void adjustmentValueChanged(AdjustmentEvent adjustmentevent)
    {
        // The offset is base plus value plus visible amount, wrapped into 0 to 99. For example,
        // base 95, value 9 and visible 1 give 105, which wraps to 5.
        offset = base + scrollbar.getValue() + scrollbar.getVisibleAmount();
        
        while(offset < 0) 
        	offset += 100;
        
        while(offset >= 100) 
        	offset -= 100;
        
        owner.dirty = true;
        canvas.repaint();
    }

    ChatMessage entries[];
    private Scrollbar scrollbar;
    LogCanvas canvas;
    /**
     * base shifts the ring index that the scrollbar position maps to.
     */
    int base = 0;
    int offset = 0;
    final LogPanel owner;

    public LogScroller(LogPanel logpanel)
    {
        super();
        owner = logpanel;
        
        setBackground(Theme.darkColor);
        setLayout(new BorderLayout());
        entries = new ChatMessage[100];
        scrollbar = new Scrollbar();
        scrollbar.setMinimum(0);
        scrollbar.setMaximum(100);
        scrollbar.setVisibleAmount(1);
        // AWT clamps this value to the maximum minus the visible amount, 99, which puts the thumb
        // at the bottom, on the newest entry.
        scrollbar.setValue(0 + 100);
        scrollbar.addAdjustmentListener(this);
        add("East", scrollbar);
        canvas = new LogCanvas(this);
        // The canvas listens to its own clicks to open the sender popup.
        canvas.addMouseListener(canvas);
        add("Center", canvas);
    }
}
