/*
 * Draws a scoreboard strip made of cached translucent images: a header with team names, colour
 * boxes and the score, a clock image holding the clock and round, and four timer icons below the
 * header. The setters only store values and raise dirty flags. paint redraws just the flagged
 * parts, clears every flag, and then places the images around the horizontal centre of the given
 * width. Layout is measured inside paint from the Graphics2D font metrics, so nothing is sized
 * before the first paint.
 */
package ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Transparency;

public final class ScoreBar
{
	/**
	 * Each flag marks a cached part to rebuild on the next paint; paint clears all six together
	 * once its redraws are done.
	 */
	private boolean layoutDirty = true;
	private boolean headerDirty = true;
	private boolean iconsDirty = true;
	private boolean clockDirty = true;
	private boolean scoreDirty = true;
	private boolean roundDirty = true;

	private Font font;
	private Font labelFont;
	
	private Image clockImage;
	private Image headerImage;
	/**
	 * Four icon timers, in seconds: indexes 0 and 1 belong to the left team and 2 and 3 to the
	 * right, drawn on that team's side of the score.
	 */
	private Image[] iconImages = new Image[4];
	private int[] iconCounts = new int[4];
	
	private int rowHeight;
	private int labelHeight;
	
	private static Color darkColor = Color.black;
	private static Color backgroundColor = Color.black;
	private static Color textColor = Color.white;
	private static Color shadowColor = Color.black;
	private Paint topGradient;
	private Paint bottomGradient;
	private GameClient imageFactory;

	private int imageHeight;
	private Stroke outlineStroke = new BasicStroke(2.0f, BasicStroke.CAP_SQUARE,
		BasicStroke.JOIN_BEVEL);
	
	private Rectangle leftNameRect;
	private Rectangle scoreRect;
	private Rectangle rightNameRect;
	private Rectangle clockRect;
	private Rectangle iconRect;
	private Rectangle roundRect;
	private Rectangle leftTeamBox;
	private Rectangle rightTeamBox;
	
	private String leftName = "";
	private String rightName = "";
	private String roundText = "";
	private int leftScore;
	private int rightScore;

	private int lastSeconds;
	private String clockText = "";
	private int periodLength;
	
	private Color leftSecondaryColor, leftPrimaryColor;
	private Color rightSecondaryColor, rightPrimaryColor;
	
	public ScoreBar(GameClient factory, Font font, Font labelFont)
	{
		this.imageFactory = factory;
		this.font = font;
		this.labelFont = labelFont;
	}

	private static Graphics2D createGraphics(Image image)
	{
		Graphics2D gfx = (Graphics2D)image.getGraphics();
		gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);
		return gfx;
	}
	
	public final void paint(Graphics2D gfx, int width)
	{
		// Layout runs before the header block so that rowHeight, the fixed slots and the gradients
		// exist before the team boxes use them. Slot widths come from sample strings, so shorter
		// text is centred within its slot.
		if (layoutDirty)
		{
			FontMetrics fm = gfx.getFontMetrics(labelFont);
			labelHeight = fm.getHeight();
			iconRect = new Rectangle(6,1,fm.stringWidth("0:00"),labelHeight);
			
			fm = gfx.getFontMetrics(font);
			rowHeight = fm.getHeight();
			clockRect = new Rectangle(6,1,fm.stringWidth("00:00"),rowHeight);
			roundRect = new Rectangle(6 + clockRect.width + 12,1,fm.stringWidth("0/0"),rowHeight);
			
			// Each icon gets a rounded background 12 px wider and 2 px taller than its text slot.
			for (int i = 0; i < 4; i++)
			{
				iconImages[i] = imageFactory.createBuffer((int)iconRect.getWidth() + 12, labelHeight + 2,
					Transparency.TRANSLUCENT);
				Graphics2D graphics = createGraphics(iconImages[i]);
				graphics.setColor(darkColor);
				graphics.fillRoundRect(0,0,(int)iconRect.getWidth() + 12,labelHeight + 2,8,8);
				graphics.dispose();
			}
			
			// Clock image width is 6 + clock slot + 12 + round slot + 6, with both slots starting
			// at the left margin offsets used below.
			clockImage = imageFactory.createBuffer(6 + clockRect.width + 12 + roundRect.width + 6, rowHeight + 2,
				Transparency.TRANSLUCENT);
			Graphics2D graphics = createGraphics(clockImage);
			graphics.setColor(backgroundColor);
			
			graphics.fillRoundRect(0,0,6 + clockRect.width + 12 + roundRect.width + 6,rowHeight + 2,8,8);

			graphics.dispose();

			topGradient = new GradientPaint(0f, 0f, new Color(255, 255, 255, 100),
				0f, rowHeight / 2, new Color(255, 255, 255, 20));
			bottomGradient = new GradientPaint(0f, rowHeight * 2 / 3, new Color(0, 0, 0, 20),
				0f, rowHeight, new Color(0, 0, 0, 100));
		}
		
		// Name widths follow the team names, so these rects are rebuilt whenever the names change.
		// Each team box starts 4 px before its name, is 8 px wider than the name, and sits 1 px
		// inside the row at the top.
		if (layoutDirty || headerDirty)
		{
			FontMetrics fm = gfx.getFontMetrics(font);
		
			leftNameRect = new Rectangle(6,1,fm.stringWidth(leftName),rowHeight);
			leftTeamBox = new Rectangle(2,2,leftNameRect.width + 12 - 4,rowHeight + 2 - 4);
			
			scoreRect = new Rectangle(6 + leftNameRect.width + 12,1,fm.stringWidth("00 - 00"),rowHeight);
			
			rightNameRect = new Rectangle(6 + leftNameRect.width + 12 + scoreRect.width + 12,
				1,fm.stringWidth(rightName),rowHeight);
			rightTeamBox = new Rectangle(6 + leftNameRect.width + 12 + scoreRect.width + 12 - 4,
				2,rightNameRect.width + 12 - 4,rowHeight + 2 - 4);
		}

		if (headerDirty)
		{
			// Header width is 6 + left name + 12 + score + 12 + right name + 6. For names 40 and
			// 30 px wide and a 50 px score slot, that is 156.
			headerImage = imageFactory.createBuffer(6 + leftNameRect.width + 12 + scoreRect.width + 12 + rightNameRect.width + 6, rowHeight + 2,
				Transparency.TRANSLUCENT);
			Graphics2D graphics = (Graphics2D)headerImage.getGraphics();
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setColor(backgroundColor);
			
			graphics.fillRoundRect(0,0,6 + leftNameRect.width + 12 + scoreRect.width + 12 + rightNameRect.width + 6,rowHeight + 2,8,8);
			
			drawTeamBox(graphics,leftTeamBox,leftSecondaryColor,leftPrimaryColor);
			drawTeamBox(graphics,rightTeamBox,rightSecondaryColor,rightPrimaryColor);
	
			drawOutlinedText(graphics,leftNameRect,leftName,font);
			drawOutlinedText(graphics,rightNameRect,rightName,font);
			graphics.dispose();
		}
		
		// A freshly built header has no score in it yet, so the score is repainted whenever the
		// header is rebuilt. The slot is filled first to erase the old text.
		if (scoreDirty || headerDirty)
		{
			Graphics2D graphics = createGraphics(headerImage);
			graphics.setColor(darkColor);
			graphics.fill(scoreRect);
			
			String text = leftScore + " - " + rightScore;
			drawOutlinedText(graphics,scoreRect,text,font);
	
			graphics.dispose();
		}
	
		if (clockDirty)
		{
			Graphics2D graphics = createGraphics(clockImage);
			graphics.setColor(darkColor);
			graphics.fill(clockRect);
			drawOutlinedText(graphics,clockRect,clockText,font);
			graphics.dispose();
		}
	
		if (roundDirty)
		{
			Graphics2D graphics = createGraphics(clockImage);
			graphics.setColor(darkColor);
			graphics.fill(roundRect);
	
			drawOutlinedText(graphics,roundRect,roundText,labelFont);
			graphics.dispose();
		}

		// Icons whose count is zero or less keep their old image; they are also skipped when
		// drawing below.
		if (iconsDirty)
		{
			for (int i = 0; i < 4; i++)
			{
				if (iconCounts[i] > 0)
				{
					Graphics2D graphics = null;
					if (iconImages[i] == null)
					{
						iconImages[i] = imageFactory.createBuffer(iconRect.width + 12,
							iconRect.height + 2, Transparency.TRANSLUCENT);
						graphics = (Graphics2D)iconImages[i].getGraphics();
						graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
							RenderingHints.VALUE_ANTIALIAS_ON);
	
						graphics.setColor(backgroundColor);
						graphics.drawRoundRect(0,0,iconRect.width + 12,iconRect.height + 2,8,8);
					}
	
					if (graphics == null)
						graphics = createGraphics(iconImages[i]);
					graphics.setColor(darkColor);
					graphics.fillRect(iconRect.x,iconRect.y,iconRect.width,
						iconRect.height);
					graphics.setColor(textColor);
					drawOutlinedText(graphics,iconRect,formatTime(iconCounts[i]),labelFont);
					graphics.dispose();
				}
			}
		}
		
		scoreDirty = false;
		roundDirty = false;
		iconsDirty = false;
		clockDirty = false;
		headerDirty = false;
		layoutDirty = false;
		

		// Places the header so that the middle of the score slot sits at width / 2. With width 800
		// and the sizes above, x = 400 - (6 + 40 + 12 + 25) = 317, which puts the score slot at
		// 375 to 425.
		int x = width / 2 - (6 + leftNameRect.width + 12 + scoreRect.width / 2);
	
		// Icons overlap the header's bottom edge by 1 px. Team 1's icons extend leftward from the
		// score, and team 2's extend rightward. Icons 1 and 3 are offset by the widths of icons 0
		// and 2 even when those are hidden.
		if (iconCounts[0] > 0)
		{
			gfx.drawImage(iconImages[0],
				width / 2 - scoreRect.width / 2 - iconImages[0].getWidth(null),
				2 + headerImage.getHeight(null) - 1,null);
		}
		
		if (iconCounts[1] > 0)
		{
			gfx.drawImage(iconImages[1],
				width / 2 - scoreRect.width / 2 - iconImages[1].getWidth(null)
				- iconImages[0].getWidth(null),
				2 + headerImage.getHeight(null) - 1,null);
		}
		
		if (iconCounts[2] > 0)
		{
			gfx.drawImage(iconImages[2],width / 2 + scoreRect.width / 2,
				2 + headerImage.getHeight(null) - 1,null);
		}
		
		if (iconCounts[3] > 0)
		{
			gfx.drawImage(iconImages[3],
				width / 2 + scoreRect.width / 2
				+ iconImages[2].getWidth(null),
				2 + headerImage.getHeight(null) - 1,null);
		}
	
		gfx.drawImage(headerImage,x,2,null);
	
		// The clock image starts 12 px after the header ends: 400 + 25 + 12 + 30 + 6 + 12 = 485,
		// which equals 317 + 156 + 12.
		x = width / 2 + (scoreRect.width / 2 + 12 + rightNameRect.width + 6 + 12);
		gfx.drawImage(clockImage,x,2,null);
	
		imageHeight = clockImage.getHeight(null);
	}
	
	/**
	 * Stays 0 until the first paint, then holds the clock image height.
	 */
	public final int getImageHeight()
	{
		return imageHeight;
	}
	
	private void drawOutlinedText(Graphics2D gfx, Rectangle bounds, String text, Font font)
	{
		// Centres the glyph outline horizontally by its own bounds and vertically by the font line
		// height. It draws a shadow copy 2 px down and right, strokes the outline in the shadow
		// colour, then fills it with the text colour. The translations are undone at the end, but
		// the stroke and colour stay set on gfx.
		FontMetrics fm = gfx.getFontMetrics(font);
		Shape outline = font.createGlyphVector(fm.getFontRenderContext(),
			text).getOutline(0.0f,0.0f);
		int x, y;
		Rectangle outlineBounds = outline.getBounds();

		int textHeight = fm.getHeight();
	
		int xDiff = bounds.width - outlineBounds.width;
		x = xDiff / 2;
		xDiff = bounds.height - textHeight;
		y = fm.getAscent()  + bounds.y + xDiff / 2;
	
		gfx.translate(-outlineBounds.x + bounds.x + x,y);

		gfx.translate(2,2);
		gfx.setColor(shadowColor);
		gfx.fill(outline);
		gfx.translate(-2,-2);

		gfx.setStroke(outlineStroke);
		gfx.draw(outline);

		gfx.setColor(textColor);
		gfx.fill(outline);

		gfx.translate(outlineBounds.x - bounds.x - x,-y);
	}
	
	private void drawTeamBox(Graphics2D gfx, Rectangle bounds, Color mainColor, Color stripColor)
	{
		// draw main rect
		gfx.setColor(mainColor);
		// The main colour covers all but the first 10 px. The strip colour then fills that cap
		// plus a wedge running from x+4..x+20 at the top to x+4..x+10 at the bottom, before the
		// gradients lighten the top half and darken the bottom third.
		gfx.fillRoundRect(bounds.x + 10,bounds.y,bounds.width - 10,bounds.height,4,4);
	
		// draw slash at the left edge
		gfx.setColor(stripColor);
		gfx.fillRoundRect(bounds.x,bounds.y,10,bounds.height,4,4);
		
		gfx.fillPolygon(new int[] {
			bounds.x + 4,bounds.x + 20,bounds.x + 10,bounds.x + 4
		},new int[] {
			bounds.y,bounds.y,
			bounds.y + bounds.height,bounds.y + bounds.height
		},4);
			
		// apply translucent effect
		gfx.setPaint(topGradient);
		gfx.fillRoundRect(bounds.x,bounds.y,bounds.width,
			bounds.height,4,4);
	
		gfx.setPaint(bottomGradient);
		gfx.fillRoundRect(bounds.x,bounds.y,bounds.width,
			bounds.height,4,4);
	}
	
	public final void setTeamNames(String leftName, String rightName)
	{
		this.leftName = leftName;
		this.rightName = rightName;
		headerDirty = true;
	}
	
	public final void setIconCounts(int t1p1, int t1p2, int t2p1, int t2p2)
	{
		iconCounts[0] = t1p1;
		iconCounts[1] = t1p2;
		iconCounts[2] = t2p1;
		iconCounts[3] = t2p2;
		iconsDirty = true;
	}
	
	public final void setRound(byte round, byte maxRounds)
	{
		roundText = round + "/" + maxRounds;
		roundDirty = true;
	}
	
	public final void setScore(int leftScore, int rightScore)
	{
		this.leftScore = leftScore;
		this.rightScore = rightScore;
		scoreDirty = true;
	}
	
	/**
	 * For example, 125 seconds gives "02:05". Minutes with three or more digits are kept whole.
	 */
	private static String formatTime(int seconds)
	{
		int min, secs;
		min = seconds / 60;
		secs = seconds - min * 60;
	
		String minString = String.valueOf(min);
		String secString = String.valueOf(secs);
	
		if (minString.length() == 1)
			minString = "0" + minString;
		if (secString.length() == 1)
			secString = "0" + secString;
		
		return minString + ":" + secString;
	}
	
	public final void setPeriodLength(int min)
	{
		this.periodLength = min;
	}
	
	public final void setClock(int seconds)
	{
		// Repeated values return early, so the icon timers drop by one only when the seconds value
		// changes. Because lastSeconds starts at 0, a first call with 0 changes nothing.
		if (lastSeconds == seconds)
			return;
	
		lastSeconds = seconds;
		
		// With a period length the clock counts down: for a 20 minute period at 75 seconds, 1200 -
		// 75 = 1125 shows "18:45".
		if (periodLength != 0)
			clockText = formatTime(periodLength * 60 - seconds);
		else
			clockText = formatTime(seconds);
		clockDirty = true;
	
		// decrement icon timers
		iconCounts[0]--;
		iconCounts[1]--;
		iconCounts[2]--;
		iconCounts[3]--;
		iconsDirty = true;
	}

	public final void setTeams(ColorScheme colors1, ColorScheme colors2)
	{
		// The secondary colour is scheme index 1 unless it equals the primary colour, in which
		// case index 0 is used instead.
		leftPrimaryColor = colors1.getPrimaryColor();
		leftSecondaryColor = colors1.getColor(1);
		if(leftSecondaryColor.equals(leftPrimaryColor))
			leftSecondaryColor = colors1.getColor(0);

		rightPrimaryColor = colors2.getPrimaryColor();
		rightSecondaryColor = colors2.getColor(1);
		if (rightSecondaryColor.equals(rightPrimaryColor))
			rightSecondaryColor = colors2.getColor(0);
		
		headerDirty = true;
	}
}
