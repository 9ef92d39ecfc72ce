/*
 * Renders the tail of the chat log into an off-screen image. The text comes from the 100-slot
 * ChatMessage ring held by its LogScroller. renderBuffer walks backward from the scroller's offset
 * and draws one line per row, moving up from the bottom of the viewport. Scrolling, moving,
 * resizing or showing the panel set the dirty flag, so the next paint through
 * LogCanvas.paintComponent or drawBuffer renders again. getLogText turns recent entries that have
 * a sender into tab-separated lines.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Chat message log panel.
 */
public final class LogPanel extends BasePanel implements ActionListener, ComponentListener
{

    /**
     * Draws the buffer so that its bottom edge sits at y. A translucent black shade rectangle is
     * painted behind it first.
     */
    public final void drawBuffer(Graphics2D g, int y)
    {
        if(dirty) 
        	renderBuffer();

        Image buffer = this.buffer; 
        int y2 = y - buffer.getHeight(null);
        g.setColor(shadeColor);
        g.fillRect(viewport.x, y2, this.buffer.getWidth(null), this.buffer.getHeight(null));
        g.drawImage(buffer, viewport.x, y2, null);
    }

    /**
     * Render the buffer. The buffer is only re-rendered when dirty, and is dirtied when the log scrolls 
     * or when the viewport changes.
     */
    final synchronized void renderBuffer()
    {
        Rectangle r;
        // A zero-sized viewport renders nothing and leaves dirty set, so rendering is retried
        // after the next viewport update.
        if((r = viewport).width <= 0 || r.height <= 0) 
        	return;

        // The image is recreated only when the viewport size changes. The old one is flushed first
        // to release its resources.
        if(buffer == null || 
           buffer.getWidth(null) != r.width || 
           buffer.getHeight(null) != r.height)
        {
            if(buffer != null) 
            	buffer.flush();

            buffer = host.createBuffer(r.width, r.height, 3, true);
        }
        Graphics2D g;
        (g = (Graphics2D)buffer.getGraphics()).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        
        // clearRect fills with the fully transparent clearColor, so whatever is drawn behind the
        // buffer, such as drawBuffer's shade, shows through.
        g.setBackground(clearColor);
        g.clearRect(0, 0, r.width, r.height);
        g.setColor(getForeground());
        g.setFont(getFont());
        FontMetrics fontMetrics = g.getFontMetrics();
        Insets insets = scroll.canvas.padding;
        // Text is clipped to the canvas padding shared with LogCanvas.
        g.setClip(insets.left, insets.top, r.width - insets.right - insets.left, r.height - insets.bottom - insets.top);
        lineHeight = fontMetrics.getHeight();
        // Measured once, on the first render, and then cached.
        if(timestampWidth == 0) 
        	timestampWidth = fontMetrics.stringWidth("00:00:00 ");
        
        // The baseline starts at the bottom padding, and the newest entry, at scroll.offset, is
        // drawn lowest.
        int i = r.height - insets.bottom;
        int index = scroll.offset;

        while(i > 0)
        {
            ChatMessage chatLine;
            if((chatLine = scroll.entries[index]) != null)
            {
                // chatLine.color indexes levelColors, which has four entries.
                g.setColor(levelColors[chatLine.color]);

                if(chatLine.prefix != null)
                {
                    // If a prefix plus a 5 pixel gap is wider than the message column, the column
                    // grows by 5 and the whole render restarts. For example, a 53 pixel prefix
                    // with messageX 50 grows the column to 55 and then to 60, where 58 fits.
                    if(fontMetrics.stringWidth(chatLine.prefix) + 5 > messageX)
                    {
                        messageX += 5;
                        g.dispose();
                        renderBuffer();
                        return;
                    }
                    
                    g.drawString(chatLine.prefix, 0 + insets.left, i - fontMetrics.getDescent());
                    g.drawString(chatLine.displayText, 0 + messageX, i - fontMetrics.getDescent());
                } 
                else
                    g.drawString(chatLine.displayText, 0 + insets.left, i - fontMetrics.getDescent());
            }
            
            i -= lineHeight; 
            
            // Wraps backward around the 100-entry ring.
            if(--index < 0) 
            	index = 99;
        }

        g.dispose();
        // dirty is cleared only after a full pass. Any path that returns early leaves the buffer
        // marked for another render.
        dirty = false;
    }

    public LogPanel(Font font, MouseListener mouselistener, MouseMotionListener mousemotionlistener, GameClient gameclient)
    {
        // The message column starts 50 pixels in and only ever grows, in renderBuffer.
        messageX = 50;
        // Black with alpha 150 of 255, which darkens whatever lies under the log.
        shadeColor = new Color(0, 0, 0, 150);
        dirty = true;
        clearColor = new Color(0, 0, 0, 0);
        timestampWidth = 0;
        viewport = new Rectangle();
        
        host = gameclient;
        setFont(font);
        setLayout(new BorderLayout());
        scroll = new LogScroller(this);
        // The same mouse listeners are attached to the panel, the scroller and the canvas, so
        // events reach them wherever the pointer is inside the log.
        scroll.validate();
        add("Center", scroll);
        addMouseListener(mouselistener);
        addMouseMotionListener(mousemotionlistener);
        scroll.addMouseListener(mouselistener);
        scroll.addMouseMotionListener(mousemotionlistener);
        scroll.canvas.addMouseListener(mouselistener);
        scroll.canvas.addMouseMotionListener(mousemotionlistener);
        addComponentListener(this);
    }

    /**
     * Get the text of the most recent log entries that have a sender, one entry per line.
     */
    public final String getLogText()
    {
        /*
         * each entry holds, separated by tabs:
         * 		<color> <sender id> <timestamp> <hash> <text>
         */
        int offset = scroll.offset;

        String text = "";
        int amount = 0; 
        // The loop makes 40 steps, but only steps with i >= 0 inspect an entry. When the offset is
        // below 40, only offset slots are examined; for example, offset 10 examines 10. At most 20
        // entries are collected.
        int i = scroll.offset - 40;
        
        while(i < scroll.offset && amount < 20)
        {
            if(i >= 0)
            {
                // Entries with senderId 0 are skipped, so only lines with a sender are exported.
                if(scroll.entries[offset] != null && scroll.entries[offset].senderId != 0)
                {
                    // The walk goes from newest to oldest and prepends each entry, so the result
                    // lists entries oldest first, one per line.
                    if(!text.equals("")) 
                    	text = (new StringBuilder("\n")).append(text).toString();
                    
                    text = scroll.entries[offset].color + 
                    	   "\t" + 
                    	   scroll.entries[offset].senderId + 
                    	   "\t" + 
                    	   scroll.entries[offset].timestamp + 
                    	   "\t" + 
                    	   scroll.entries[offset].hash + 
                    	   "\t" + 
                    	   scroll.entries[offset].rawText + 
                    	   text;
                    
                    amount++;
                }

                if(--offset < 0) 
                	offset = 99;
            }

            i++;
        }

        return text;
    }

    private void updateViewport(ComponentEvent componentevent)
    {
        // The position comes from the canvas's absolute location, and the size comes from the
        // event source, which is this panel because it listens to itself.
        Point point = ColumnPanel.absoluteLocation(scroll.canvas);
        viewport.x = point.x;
        viewport.y = point.y;
        Dimension dimension = ((Component)componentevent.getSource()).getSize();
        viewport.width = dimension.width;
        viewport.height = dimension.height;
        dirty = true;
        repaint();
    }

    public final void componentHidden(ComponentEvent componentevent)
    {
    }

    public final void componentMoved(ComponentEvent componentevent)
    {
        updateViewport(componentevent);
    }

    public final void componentResized(ComponentEvent componentevent)
    {
        updateViewport(componentevent);
    }

    public final void componentShown(ComponentEvent componentevent)
    {
        updateViewport(componentevent);
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
    }

    LogScroller scroll;
    private Color shadeColor;
    boolean dirty;
    Image buffer;
    private Color clearColor;
    int lineHeight;
    int messageX;
    private int timestampWidth;
    /**
     * Indexed by ChatMessage.color.
     */
    public static Color levelColors[];
    private GameClient host;
    private Rectangle viewport;

    static 
    {
        levelColors = (new Color[] { Color.white, Color.cyan, Color.green, Color.orange });
    }
}
