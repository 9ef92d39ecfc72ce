/*
 * Draws a title line as an anti-aliased outlined image with a drop shadow, centered on a set
 * position. renderText turns the current text and font into an outline shape, paints it into a
 * reused 1000x60 translucent buffer and records its padded size. paint draws that image in one of
 * three ways. While progress is below 1 it draws a smaller copy that grows to full size, then it
 * fades with alpha, and fully opaque it draws plainly. renderText must run after text is set and
 * before paint, because until then the image is a 1x1 placeholder of size zero.
 */
package evmeria;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.font.GlyphVector;
import ui.Theme;

public final class OutlinedTextBanner {
	private Color fillColor = Color.white, outlineColor = Color.black;
String text;
Font font;
private int x, y;

	private Image textImage;
	
	long startTime, lastUpdate, fadeOutDuration = 15*1000, growDuration = 2500;

long elapsed;
// Time left in ms; SpriteArea fades the banner out over the last fadeOutDuration of it.
long remaining;
/**
 * paint reads both fields: progress below 1 selects the growing draw, and alpha selects the faded
 * or plain draw.
 */
float alpha, progress;

	/**
	 * An 8 px round stroke, so the outline reaches 4 px outside each glyph.
	 */
	private Stroke outlineStroke = new BasicStroke(8, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

	private int padding = 8;

	private Color background = new Color(0, 0, 0, 0);

	private Image renderImage;

boolean visible = false;

private int width, height;

	public OutlinedTextBanner() {
		// Every render reuses this buffer, so text wider or taller than 1000x60 after padding is
		// clipped.
		renderImage = SpriteArea.createBuffer(1000,60,Transparency.TRANSLUCENT);
		setPosition(0,0);
		this.font = Theme.extraFont.deriveFont(24.0f); 
		textImage = SpriteArea.createBuffer(1,1,Transparency.TRANSLUCENT);
		
		outlineColor = new Color(0,36,64,150); 
		fillColor = Color.white;
	
	}

	final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		
		// Skips drawing once the banner is almost fully transparent.
		if(alpha < 0.01f) return;
		
		if(progress < 1.0f){
			// Each side is inset by a quarter of the size times the remaining progress. For width
			// 200 at progress 0, shrink is 50, so the copy is 100 wide and grows to 200 as
			// progress reaches 1.
			int shrink = (int)((1.0f - progress) * width / 4.0f);
			int shrinkY = (int)((1.0f - progress) * height / 4.0f);
			
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, 
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		
			g2.drawImage(textImage, 
				x - width/2 + shrink, y - height/2 + shrinkY, 
				x + width/2 - shrink - 1, y + height/2 - shrinkY - 1, 
					0,0,width - 1,height - 1, null);
		}else if(alpha < 0.99f){
			Composite comp = g2.getComposite();
			// Blends the image at the current alpha, and the previous composite is restored right
			// after.
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
			
			g.drawImage(textImage, x - width/2, y - height/2, null);

			g2.setComposite(comp);	
		}else{
			g.drawImage(textImage, x - width/2, y - height/2, null);
		}

	}
	
	final Image renderText(){
		// This Graphics only supplies a font render context for measuring.
		Graphics measure = textImage.getGraphics();
		GlyphVector gv = font.createGlyphVector(
			measure.getFontMetrics().getFontRenderContext(), 
			this.text);
		measure.dispose();
		// The outline is placed at baseline y equal to the font size, so its bounds can start
		// above or left of zero.
		Shape text = gv.getOutline(0, font.getSize());
		Graphics2D g2 = (Graphics2D)renderImage.getGraphics();
		
	g2.setBackground(background);

	// Clearing with the fully transparent background wipes the previous text from the shared
	// buffer.
	g2.clearRect(0,0,1000,60);
	
	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	
	// Shifts the drawing so the shape's top-left bounds land at (padding, padding).
	g2.translate(-(-padding + text.getBounds().x) , -(-padding + text.getBounds().y));
	
	// drop shadow
	g2.translate(2,2);
	g2.setStroke(outlineStroke);
	
	g2.setColor(new Color(0,0,0,100));
	g2.draw(text);
	
	g2.translate(-2,-2);

	g2.setColor(outlineColor);
	g2.draw(text);

	g2.setColor(fillColor);
	g2.fill(text);
	g2.dispose();

	textImage = renderImage;
	// Size covers the text, padding on both sides and 3 extra pixels. Bounds of 150x20 give
	// 169x39.
	width = text.getBounds().width + 2*padding + 3;
	height = text.getBounds().height + 2*padding + 3;
	
	return renderImage;
	}

}
