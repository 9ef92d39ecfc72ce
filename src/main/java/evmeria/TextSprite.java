/*
 * Draws one line of text onto a Graphics2D with a given font, RGB color, optional centering
 * anchor, opacity and rotation. It follows the same steps and -1000 sentinel as ImageSprite. Sizes
 * left unset are filled from the font metrics at the first paint and kept afterwards. isBlended
 * tells the renderer which pass draws the text.
 */
package evmeria;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

final class TextSprite implements Drawable {
    
    public TextSprite (TrackView board, String text, String fontName, String color, int size, boolean bold, boolean italic
    		, int anchorX, int anchorY, int x, int y, int w, int h, boolean blend, float alpha, float angle)
    {
    	int javaStyle = 0;
    	// bold and italic combine into the AWT style; the size parameter gives the point
    	// size.
    	if (bold)
    		javaStyle = Font.BOLD;
		if (italic)
			javaStyle |= Font.ITALIC;
      
    	this.font = new Font (fontName, javaStyle, size);
    	// Color is "r,g,b" in decimal. A non-numeric or missing part falls back to black.
    	String[] parts = color.split(",");
    	try {
	        // Parts after the third are ignored, so "10,20,30,40" gives (10,20,30). "10, 20, 30"
	        // falls back to black, because parseInt rejects the leading space.
	        this.color = new Color (Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    	} catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe) {
    		this.color = Color.black;
    	}
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.drawX = x;
        this.drawY = y;
        this.textWidth = w;
        this.textHeight = h;
        this.angle = angle;
        this.alpha = alpha;
        this.text = text;
        this.blend = blend;
    }

    public final void paintTo(Graphics2D g2)
	{
		Composite oldComp = g2.getComposite();
		AffineTransform trans = g2.getTransform();
		g2.setFont (font);
		g2.setColor (color);
		g2.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		FontMetrics metrics = g2.getFontMetrics();
		int textW = metrics.stringWidth (text);
		// The natural height is ascent plus descent, without leading.
		int textH = metrics.getAscent() + metrics.getDescent();
		
		if (drawX == -1000) drawX = 0;
		if (drawY == -1000) drawY = 0;
		// Unset sizes take the measured text size and are written back to the fields, so later
		// paints reuse them.
		if (textWidth == -1000) textWidth = textW;
		if (textHeight == -1000) textHeight = textH;
		
		// An anchor marks the center of the text box: anchorX 100 with textWidth 60 gives drawX
		// 70.
		if (anchorX != -1000) drawX = anchorX - (textWidth / 2);
		if (anchorY != -1000) drawY = anchorY - (textHeight / 2);
	
		if (alpha != 1.0f)
			g2.setComposite (AlphaComposite.getInstance (AlphaComposite.SRC_OVER, alpha));
		g2.translate (drawX, drawY);
		if (angle > 0.01f || angle < -0.01f)
			g2.rotate (angle, textWidth / 2, textHeight / 2);
		// The string is drawn only when the box equals the measured size, with its baseline one
		// ascent below the top of the box.
		if (textW == textWidth && textH == textHeight)
			g2.drawString (text, 0, metrics.getAscent());
		// Composite and transform are restored for the sprites drawn after this one; the font,
		// color and antialiasing hint stay set on g2.
		g2.setComposite (oldComp);
		g2.setTransform (trans);
	}

    public final boolean isBlended()
    {
        return blend;
    }
    
    private float alpha, angle;
    private int textWidth, textHeight;
    private int drawX, drawY;
    private int anchorX, anchorY;
    private boolean blend;
    private String text;
    private Font font;
    private Color color;
}
