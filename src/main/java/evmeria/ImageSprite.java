/*
 * Draws one image, or a cropped region of it, onto a Graphics2D with an optional centering anchor,
 * opacity, rotation and scale. The constructor resolves the image path against the board's skin
 * URL or level URL and loads it through LazyImage. paintTo fills each field left at the sentinel
 * -1000 from the image size or zero, then draws. isBlended lets the renderer pick the pass in
 * which the sprite is drawn.
 */
package evmeria;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import ui.LazyImage;

final class ImageSprite implements Drawable {
	
    ImageSprite (TrackView board, String url, int anchorX, int anchorY, int sx, int sy, int sw, int sh, int x, int y, int w, int h, boolean blend, float opacity, float angle, float scale)
    {	
    	this.srcX = sx;
    	this.srcY = sy;
    	this.anchorX = anchorX;
    	this.anchorY = anchorY;
    	this.srcWidth = sw;
    	this.srcHeight = sh;
    	this.drawX = x;
    	this.drawY = y;
    	this.drawWidth = w;
    	this.drawHeight = h;
    	this.angle = angle;
    	this.alpha = opacity;
    	this.scale = scale;
    	this.blend = blend;
    	// A leading slash selects the skin URL and is dropped before appending, so "/a.png"
    	// becomes skinUrl + "a.png"; any other path is appended to levelUrl as is.
    	if (url.startsWith ("/"))
        	this.image = LazyImage.get(board.applet, board.skinUrl + url.substring(1));
        else
        	this.image = LazyImage.get(board.applet, board.levelUrl + url);
    }

    public final void paintTo (Graphics2D g2)
    {
    	Composite oldComp = g2.getComposite();
    	AffineTransform trans = g2.getTransform();
    	g2.setRenderingHint (RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);  
    	
    	// -1000 marks an unset value. Defaults are written back into the fields, so they are
    	// worked out on the first paint and kept for later paints.
    	if (srcX == -1000) srcX = 0;
    	if (srcY == -1000) srcY = 0;
    	if (srcWidth == -1000) srcWidth = image.getWidth();
    	if (srcHeight == -1000) srcHeight = image.getHeight();
    	
    	if (drawX == -1000) drawX = 0;
    	if (drawY == -1000) drawY = 0;
    	// The default size is the image size times scale, rounded to nearest: a 100 px wide image
    	// at scale 1.5 gives 150.5, which becomes 150.
    	if (drawWidth == -1000) drawWidth = (int) (image.getWidth() * scale + 0.5f);
    	if (drawHeight == -1000) drawHeight = (int) (image.getHeight() * scale + 0.5f);
    	
    	// An anchor overrides drawX/drawY and marks the sprite's center: anchorX 200 with
    	// drawWidth 150 gives drawX 125.
    	if (anchorX != -1000) drawX = anchorX - (drawWidth / 2);
    	if (anchorY != -1000) drawY = anchorY - (drawHeight / 2);
    	
    	if (alpha != 1.0f)
    		g2.setComposite (AlphaComposite.getInstance (AlphaComposite.SRC_OVER, alpha));
    	g2.translate (drawX, drawY);
    	// Rotation is in radians about the sprite's center and is skipped for angles within ±0.01.
    	if (angle > 0.01f || angle < -0.01f)
    		g2.rotate (angle, drawWidth / 2, drawHeight / 2);
    	g2.drawImage (image.getImage(), 0, 0, drawWidth, drawHeight, srcX, srcY, srcX + srcWidth, srcY + srcHeight, null);
    	// Composite and transform are restored so that sprites drawn after this one are
    	// unaffected.
    	g2.setComposite (oldComp);
    	g2.setTransform (trans);
    }

    public final boolean isBlended()
    {
        return blend;
    }
    
    private float alpha, angle, scale;
    private int srcX, srcY, srcWidth, srcHeight;
    private int drawX, drawY, drawWidth, drawHeight;
    private int anchorX, anchorY;
    private boolean blend;
    private LazyImage image;
}
