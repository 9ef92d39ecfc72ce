/*
 * A toggle button that shows a state icon at its left, followed by its label. Constructors copy
 * the two shared icons into state images 0 to 2, and state 2 reuses the unchecked icon. paintIcon
 * picks the image for the current state, forcing state 2 when the button is disabled. paintText
 * places the label right of the icon, centered in the icon box. getPreferredSize adds that box and
 * the padding to the base size.
 */
package ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

public class IconButton extends ToggleButton
{
	static Image uncheckedIcon, checkedIcon;
	
	/**
	 * Stores the two crops as the unchecked and checked icons shared by every IconButton.
	 * Constructors read these statics, so this must run first.
	 */
	public static void splitIcons (Image icons, Component comp)
	{
		uncheckedIcon = cropFrame (icons, 0, 2);
		checkedIcon = cropFrame (icons, 1, 2);
	}
	
	public IconButton (String text)
	{
		// Each public constructor uses an 18x18 icon box.
		this (text, null, 18, 18);
	}

	public IconButton (String text, String toolTip)
	{
		this (text, toolTip, 18, 18);
	}

	public IconButton (String text, String toolTip, boolean right, float scale)
	{
		this (text, toolTip, 18, 18);
		// This form also turns on toggle mode.
		setToggleMode(true);
	}
	
	private IconButton (String text, String toolTip, int width, int height)
	{
		super (text);
		// State 2 uses the unchecked image as well; paintText tells it apart by drawing the label
		// dark gray.
		setStateImage (0, uncheckedIcon);
		setStateImage (1, checkedIcon);
		setStateImage (2, uncheckedIcon);
		initState (0);
		setToolTipText (toolTip);
		iconWidth = width;
		iconHeight = height;
	}

	@Override
	public void paintIcon (Graphics g)
	{
		// A disabled button shows state 2: the unchecked image with a dark gray label. The state
		// is stored on the button, so it persists until other code changes it.
		if (!isEnabled()) state = 2;
		setIcon (stateImages[state]);
		
		Dimension r = getSize();
		if (icon != null) {
			// The icon sits padding.left from the left edge and is centered vertically; an 18 px
			// icon in a 24 px tall button draws at y 3.
			int x = padding.left, y = (r.height - icon.getHeight (this)) / 2;
			g.drawImage (icon, x, y, this);
		} else { 
			g.setColor (getBackground());
			g.fillRect (0, 0, r.width, r.height);
		}
	}
	
    @Override
    public final void paintText (Graphics g)
    {
		if (g == null) return;
        
        g.setColor (getForeground());
        if (state == 2)
        	g.setColor (Color.darkGray);
        
        // The caller's rendering hints are saved and restored after drawing, so antialiasing stays
        // limited to this label.
        RenderingHints hints = null;
        if (text != null) {
        	Graphics2D g2d = null;
	        if ((g instanceof Graphics2D)) {
	        	g2d = (Graphics2D)g;
	        	hints = g2d.getRenderingHints();
	        	g2d.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);      
	        }
	        
    		// Get the geometry of the text
    		Dimension r = this.getSize();
            metrics = g.getFontMetrics();
            
    		// Maximum ascent and descent plus leading give a height that does not depend on the
    		// characters in the label.
    		textHeight = metrics.getMaxAscent() + metrics.getMaxDescent() + metrics.getLeading();
    		textWidth = metrics.stringWidth (text);
    		baseline = metrics.getMaxAscent() + metrics.getLeading();
     
    		// Now draw the text
    		int x = 0, y = 0;
    		if (icon != null) {
    			// With an icon, the label starts just past it plus the left padding, and the icon
    			// box keeps its constructor size. Without one, the box takes the text size, which
    			// getPreferredSize then adds.
    			x = icon.getWidth (this) + padding.left;
    			y = (r.height - icon.getHeight (this)) / 2;
    		} else {
	    		iconWidth = textWidth;
	    		iconHeight = textHeight;
    		}
    		
    		// The text is centered in the icon box: with iconHeight 18 and textHeight 14, it sits
    		// 2 px lower than y plus baseline.
    		g.drawString (text, x, y + (iconHeight - textHeight) / 2 + baseline);
    		if (g2d != null)
    			g2d.setRenderingHints (hints);
		}
    }
    
    @Override
    public Dimension getPreferredSize()
    {
    	Dimension size = baseSize();
    	// Width grows by the icon box and both paddings; height rises to the icon box height when
    	// that is taller.
    	size.width += iconWidth + padding.left + padding.right;
    	if (iconHeight > size.height)
    		size.height = iconHeight;
    	return size;
    }
}
