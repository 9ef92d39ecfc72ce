/*
 * Lays out an upper pane, a lower pane and a footer inside a container. The boundary between the
 * panes sits at a fraction (ratio) of the height left after the footer. A small ZigzagCanvas
 * serves as the drag handle: pressing it records the start y, and releasing moves the ratio by the
 * drag distance divided by the available height, then relays out through setRatio. The mode and
 * collapsed flags decide whether the lower pane is visible and whether the upper pane takes the
 * full height. cycleMode toggles between MINIMAL and NORMAL.
 */
package ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

/**
 * Layout manager showing upper and lower panels separated by a divider. The divider 
 * can be dragged to change the split position.
 */
public final class SplitLayout implements LayoutManager, MouseListener, MouseMotionListener
{

    private Container upperPane;
    private Container lowerPane;

    private Component dragTarget;
    private Component footer;
    private GameClient host;

    /**
     * Smallest upper pane height the ratio may give while collapsed.
     */
    private int collapsedTopHeight;
    /**
     * Smallest upper pane height the ratio may give while not collapsed.
     */
    private int topHeight;
    /**
     * Room that must stay below the boundary; it caps the ratio at 1 - dividerHeight /
     * availableHeight.
     */
    private int dividerHeight;

    // divider position as a fraction of the available height
    private float ratio;
    static final Color lightColor;
    static final Color darkColor;

    /**
     * Recomputed on every layout. Drags use it to turn pixels into a ratio change.
     */
    private int availableHeight;
    private boolean collapsed;
    private SplitMode mode;
    private Cursor savedCursor;
    private int dragStartY;
    /**
     * While a drag is in progress, leaving the handle does not restore the cursor.
     */
    private boolean dragging;
    
    static
    {
        lightColor = new Color(176, 176, 190);
        darkColor = new Color(27, 27, 31);
    }

    public SplitLayout(GameClient gameClient, Container parent, Container upper, Container lower, Component footer, float initialRatio)
    {
        collapsedTopHeight = 200;
        topHeight = 200;
        dividerHeight = 40;
        availableHeight = 100;
        mode = SplitMode.MINIMAL;
        savedCursor = Cursor.getDefaultCursor();
        dragging = false;
        
        host = gameClient;
        upperPane = upper;
        lowerPane = lower;
        this.footer = footer;
        // Starts at 0.7 and is clamped into range on the first layout.
        ratio = 0.7F;
        dragTarget = new ZigzagCanvas(this);
        dragTarget.setBackground(parent.getBackground());
        // Index 0 puts the handle first in the child order, so AWT paints it above its siblings.
        parent.add(dragTarget, 0);
        dragTarget.addMouseListener(this);
        dragTarget.addMouseMotionListener(this);
    }

    /**
     * Set the ratio governing divider position.
     */
    public final void setRatio(float f)
    {
        // An unchanged ratio skips the relayout.
        if(ratio == f) 
        	return;
        
        ratio = f;
        // doLayout on the parent runs layoutContainer, which may clamp the new ratio.
        upperPane.getParent().doLayout();
        upperPane.invalidate();
        lowerPane.invalidate();
        // Reports the new ratio to the host as an "sp=" message.
        if(host != null) host.showMessage((new StringBuilder()).append("sp=").append(f).toString());
    }

    public void addLayoutComponent(String s, Component component)
    {
        if(s.equals("Tooltip"));
    }

    public void removeLayoutComponent(Component component)
    {
    }

    public final boolean isCollapsed()
    {
        return collapsed;
    }

    public final void setCollapsed(boolean flag)
    {
        collapsed = flag;
        
        // OFF always hides the lower pane, MINIMAL hides it only while collapsed, and NORMAL
        // always shows it. setMode applies the same rule.
        if(collapsed && SplitMode.MINIMAL.equals(mode))
        	lowerPane.setVisible(false);
        else if(SplitMode.OFF.equals(mode)) 
        	lowerPane.setVisible(false);
        else 
        	lowerPane.setVisible(true);
    }

    private void setMode(SplitMode splitMode)
    {
        mode = splitMode;
        if(collapsed && SplitMode.MINIMAL.equals(mode))
        	lowerPane.setVisible(false);
        else if(SplitMode.OFF.equals(mode))
        	lowerPane.setVisible(false);
        else 
        	lowerPane.setVisible(true);        
    }

    public final void layoutContainer(Container container)
    {
        Dimension dimension = container.getSize();
        Insets insets = container.getInsets();
        Dimension footerSize = footer.getPreferredSize();
        int width = dimension.width - insets.left - insets.right;
        availableHeight = dimension.height - insets.top - insets.bottom - footerSize.height;
        // The ratio is clamped only when the available height exceeds the minimum top plus the
        // divider. For example, with 600 available: top = 200 / 600 ≈ 0.333 and bottom = 1 - 40 /
        // 600 ≈ 0.933. A ratio of 0.7 stays, while 0.2 rises to 0.333.
        if(availableHeight > topHeight + dividerHeight)
        {
            float top = topHeight/ (float)availableHeight;
            if(collapsed)
            	top = collapsedTopHeight/ (float)availableHeight;
            
            float bottom = 1.0F - (float)dividerHeight/ (float)availableHeight;
            
            if(ratio < top)
            	ratio = top;
            
            if(ratio > bottom)
            	ratio = bottom;
        }

        // For example, 0.7 × 600 gives 420 pixels for the upper pane.
        int ratioY = (int)(ratio * availableHeight);
        // When MINIMAL and collapsed, or when OFF, the upper pane takes the whole height. The
        // lower pane is still given bounds below ratioY even when it is hidden.
        if(SplitMode.MINIMAL.equals(mode) && collapsed || SplitMode.OFF.equals(mode))
            upperPane.setBounds(insets.left, insets.top, width, availableHeight);
        else
            upperPane.setBounds(insets.left, insets.top, width, ratioY);
        lowerPane.setBounds(insets.left, insets.top + ratioY, width, availableHeight - ratioY);
        footer.setBounds(insets.left, insets.top + availableHeight, width, footerSize.height);
        upperPane.invalidate();
        lowerPane.invalidate();
        footer.invalidate();
        container.invalidate();
        ((JComponent)container).revalidate();
        // The handle is 22 by 5 pixels and sits 4 pixels below the pane boundary, so it moves with
        // every layout.
        dragTarget.setBounds(insets.left, insets.top + ratioY + 4, 22, 5);
    }

    public final Dimension minimumLayoutSize(Container container)
    {
        Dimension dimension = upperPane.getMinimumSize();
        Dimension dimension1 = lowerPane.getMinimumSize();
        
        // Widths take the larger pane width, and heights are the sum of the two panes, without
        // insets or the footer.
        return new Dimension(Math.max(dimension.width, dimension1.width), 
        					 dimension.height + dimension1.height);
    }

    public final Dimension preferredLayoutSize(Container container)
    {
        Dimension dimension = upperPane.getPreferredSize();
        Dimension dimension1 = lowerPane.getPreferredSize();
        Insets insets = container.getInsets();
        
        return new Dimension(Math.max(dimension.width, dimension1.width) + insets.right + insets.left, 
        					 dimension.height + dimension1.height + insets.top + insets.bottom);
    }

    public final void mouseClicked(MouseEvent mouseevent)
    {
    }

    /**
     * Show the resize cursor while over the divider.
     */
    public final void mouseEntered(MouseEvent mouseevent)
    {
        // The cursor saved here is put back on exit or release.
        savedCursor = mouseevent.getComponent().getCursor();
        mouseevent.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
    }

    /**
     * Restore the cursor unless a drag is in progress.
     */
    public final void mouseExited(MouseEvent mouseevent)
    {
        if(!dragging)
        	mouseevent.getComponent().setCursor(savedCursor);        	
    }

    /**
     * Start a local drag.
     */
    public final void mousePressed(MouseEvent mouseevent)
    {
        // The pressed component becomes the drag target, and only a release on that same component
        // finishes the drag.
        dragTarget = mouseevent.getComponent();
        dragStartY = mouseevent.getY();
        dragging = true;
    }

    /**
     * Stop a local drag.
     */
    public final void mouseReleased(MouseEvent mouseevent)
    {
        if(mouseevent.getComponent() != dragTarget) 
        	return;
        
        int i = mouseevent.getY();
        // AWT delivers the release to the pressed component, so y is measured in handle
        // coordinates. For example, a drag of 60 pixels down with 600 available adds 0.1 to the
        // ratio.
        setRatio(ratio + (float)(i - dragStartY)/ (float)availableHeight);
        dragStartY = i;
        mouseevent.getComponent().setCursor(savedCursor);
        dragging = false;
    }

    public final void mouseDragged(MouseEvent mouseevent)
    {
    }

    public final void mouseMoved(MouseEvent mouseevent)
    {
    }

    public final boolean isMinimal()
    {
        if(mode == SplitMode.MINIMAL) 
        	return true;
        else
        	return false;
    }

    /**
     * MINIMAL maps to case 2 and switches to NORMAL. NORMAL maps to case 3 and switches to
     * MINIMAL. OFF maps to 1, hits default and stays unchanged.
     */
    public final void cycleMode()
    {
        switch(getModeOrdinals()[mode.ordinal()])
        {
        case 2:
            setMode(SplitMode.NORMAL);
            break;

        case 3:
            setMode(SplitMode.MINIMAL);
            break;
            
        default:
            break;
        }
    }
    
    private static int modeOrdinals[] = null;
    /**
     * Builds the table from enum ordinal to case number on first use and caches it. A constant
     * that cannot be resolved keeps 0, which falls to the switch's default.
     */
    private static int[] getModeOrdinals()
    {
        if(modeOrdinals != null)
        	return modeOrdinals;
        
        int ordinals[] = new int[SplitMode.values().length];
        try
        {
            ordinals[SplitMode.MINIMAL.ordinal()] = 2;
        }
        catch(NoSuchFieldError _ex)
        {
        }
        
        try
        {
            ordinals[SplitMode.NORMAL.ordinal()] = 3;
        }
        catch(NoSuchFieldError _ex)
        {
        }
        
        try
        {
            ordinals[SplitMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError _ex)
        {
        }
        modeOrdinals = ordinals;
        return ordinals;
    }
    
}
