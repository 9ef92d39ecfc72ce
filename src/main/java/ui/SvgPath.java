/*
 * Parses SVG path data into a GeneralPath and serves every Shape query by delegating to that path.
 * nextToken scans the character array with a shared position cursor and yields command letters and
 * numbers. parse sets the mode from each letter, stacks numbers until the mode has enough, then
 * emits a segment and tracks the pen and reflected control point. It handles M, H, V, L, C, S, Q,
 * T and Z in both cases; other letters emit no segment.
 */
package ui;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public final class SvgPath implements Shape
{
	private GeneralPath path = new GeneralPath();
	private List points = new ArrayList();
	private int position;
	
	/**
	 * Numbers are consumed in reverse order of arrival, so y is popped before x and the end point
	 * before the control points. After every token, the current pen position is appended to
	 * points.
	 */
	private void parse(String data, double scaleY)
	{
		double curX = 0, curY = 0, ctrlX = 0, ctrlY = 0;
		Stack stack = new Stack();
		char command = '\0';
		char[] chars = data.toCharArray();
		boolean relative = false;

		position = 0;
		
		for (Object tok = nextToken(chars); tok != null; tok = nextToken(chars))
		{
			if (tok instanceof Character)
			{
				// A lowercase letter means relative coordinates; the letter is upper-cased so that
				// one case handles both forms.
				command = ((Character)tok).charValue();
				relative = Character.isLowerCase(command);
				command = Character.toUpperCase(command);
				
				switch (command)
				{
					// Closing the subpath also ends parsing, so anything after the first Z or z is
					// ignored.
					case 'Z':
						path.closePath();
						return;
				}
			}
			
			else if (tok instanceof Double)
			{
				stack.push(tok);
				
				switch (command)
				{
					case 'M':
						if (stack.size() >= 2)
						{
							if (relative)
							{
								curY += ((Double)stack.pop()).doubleValue();
								curX += ((Double)stack.pop()).doubleValue();
							}
								
							else
							{
								curY = ((Double)stack.pop()).doubleValue();
								curX = ((Double)stack.pop()).doubleValue();
							}
							
							path.moveTo(curX, curY);
							stack.clear();
							// Further pairs after a move become lines: "M10 20 30 40" moves to
							// (10,20), then draws a line to (30,40), staying relative if the move
							// was lowercase.
							command = 'L';
						}
						break;

					// H and V need one number each, so every value emits a segment at once.
					case 'H':
						if (relative)
							curX += ((Double)stack.pop()).doubleValue();
							
						else
							curX = ((Double)stack.pop()).doubleValue();
						
						path.lineTo(curX, curY);
						stack.clear();
						break;

					case 'V':
						if (relative)
							curY += ((Double)stack.pop()).doubleValue();
							
						else
							curY = ((Double)stack.pop()).doubleValue();

						path.lineTo(curX, curY);
						stack.clear();
						break;

					case 'L':
						if (stack.size() >= 2)
						{
							double y = ((Double)stack.pop()).doubleValue();
							double x = ((Double)stack.pop()).doubleValue();
	
							if (relative)
							{
								curY += y;
								curX += x;
							}
								
							else
							{
								curY = y;
								curX = x;
							}
						
							path.lineTo(curX, curY);
							stack.clear();
						}
						break;

					case 'C':
						if (stack.size() >= 6)
						{
							double x2, y2, x1, y1;
							
							if (relative)
							{
								double y = ((Double)stack.pop()).doubleValue();
								double x = ((Double)stack.pop()).doubleValue();

								y2 = ((Double)stack.pop()).doubleValue() + curY;
								x2 = ((Double)stack.pop()).doubleValue() + curX;

								y1 = ((Double)stack.pop()).doubleValue() + curY;
								x1 = ((Double)stack.pop()).doubleValue() + curX;

								curX += x;
								curY += y;
							}
							
							else
							{
								curY = ((Double)stack.pop()).doubleValue();
								curX = ((Double)stack.pop()).doubleValue();

								y2 = ((Double)stack.pop()).doubleValue();
								x2 = ((Double)stack.pop()).doubleValue();
	
								y1 = ((Double)stack.pop()).doubleValue();
								x1 = ((Double)stack.pop()).doubleValue();
							}
	
							// The mirror of the second control point about the end point is saved
							// for a following S or T. An end of (10,0) with control (8,2) gives
							// (12,-2).
							ctrlX = curX * 2 - x2;
							ctrlY = curY * 2 - y2;
								
							path.curveTo(x1, y1, x2, y2, curX, curY);
							stack.clear();
						}
						break;
						
					case 'S':
						if (stack.size() >= 4)
						{
							double x2, y2;
							
							if (relative)
							{
								double y = ((Double)stack.pop()).doubleValue();
								double x = ((Double)stack.pop()).doubleValue();

								y2 = ((Double)stack.pop()).doubleValue() + curY;
								x2 = ((Double)stack.pop()).doubleValue() + curX;

								curX += x;
								curY += y;
							}
							
							else
							{
								curY = ((Double)stack.pop()).doubleValue();
								curX = ((Double)stack.pop()).doubleValue();

								y2 = ((Double)stack.pop()).doubleValue();
								x2 = ((Double)stack.pop()).doubleValue();
							}
	
							// The first control point is the reflection saved by the previous C, S
							// or Q.
							path.curveTo(ctrlX, ctrlY, x2, y2, curX, curY);
							
							ctrlX = curX * 2 - x2;
							ctrlY = curY * 2 - y2;
							stack.clear();
						}
						break;
						
					case 'Q':
						if (stack.size() >= 4)
						{
							double x2, y2;
							
							if (relative)
							{
								double y = ((Double)stack.pop()).doubleValue();
								double x = ((Double)stack.pop()).doubleValue();

								y2 = ((Double)stack.pop()).doubleValue() + curY;
								x2 = ((Double)stack.pop()).doubleValue() + curX;

								curX += x;
								curY += y;
							}
							
							else
							{
								curY = ((Double)stack.pop()).doubleValue();
								curX = ((Double)stack.pop()).doubleValue();

								y2 = ((Double)stack.pop()).doubleValue();
								x2 = ((Double)stack.pop()).doubleValue();
							}
	
							ctrlX = curX * 2 - x2;
							ctrlY = curY * 2 - y2;

							path.quadTo(x2, y2, curX, curY);
							stack.clear();
						}
						break;
						
					case 'T':
						if (stack.size() >= 2)
						{
							if (relative)
							{
								curY += ((Double)stack.pop()).doubleValue();
								curX += ((Double)stack.pop()).doubleValue();
							}
							
							else
							{
								curY = ((Double)stack.pop()).doubleValue();
								curX = ((Double)stack.pop()).doubleValue();
							}
	
							// T uses the saved reflection as its control point, then reflects it
							// through the new end point for the next T.
							path.quadTo(ctrlX, ctrlY, curX, curY);
							
							ctrlX = curX * 2 - ctrlX;
							ctrlY = curY * 2 - ctrlY;
							stack.clear();
						}
						break;
				}
			}
			
			points.add(new Double(curX));
			points.add(new Double(curY));
		}
	}
	
	/**
	 * Returns a Double for a number, a Character for a letter, or null at the end of input. A
	 * number ends at a letter, a minus sign, a second decimal point, whitespace or a comma, so
	 * "10-5" yields 10 then -5, and "0.5.5" yields 0.5 then .5. Any other character is skipped.
	 */
	private Object nextToken(char[] data)
	{
		String token = "";
		boolean hasDecimalPoint = false;
		
		for (; position < data.length; position++)
		{
			if (data[position] == '-')
			{
				// The minus is not consumed here, so it starts the next number.
				if (token.length() > 0)
					return new Double(token);
				
				token += data[position];
				continue;
			}
			
			else if (Character.isLetter(data[position]))
			{
				// The pending number is returned without consuming the letter, so the next call
				// returns the letter.
				if (token.length() > 0)
					return new Double(token);
				
				else
					return new Character(data[position++]);
			}
			
			else if (Character.isWhitespace(data[position]) || data[position] == ',')
			{
				// A separator is stepped past only when it ends a number; otherwise the loop moves
				// over it.
				if (token.length() > 0)
				{
					position++;
					return new Double(token);
				}
			}
			
			else if (Character.isDigit(data[position]))
				token += data[position];
			
			else if (data[position] == '.')
			{
				if (hasDecimalPoint)
					return new Double(token);
					
				token += data[position];
				hasDecimalPoint = true;
			}
		}
		
		if (token.length() > 0)
			return new Double(token);

		return null;
	}
	
	//{{{ Delegates
	
	public final boolean contains(Point2D p) { return path.contains(p); }
	
	public final boolean contains(Rectangle2D r) { return path.contains(r); }
	
	public final boolean contains(double x, double y) { return path.contains(x, y); }
	
	public final boolean contains(double x, double y, double w, double h) { return path.contains(x, y, w, h); }
	
	public final Rectangle getBounds() { return path.getBounds(); }
	
	public final Rectangle2D getBounds2D() { return path.getBounds2D(); }
	
	public final PathIterator getPathIterator(AffineTransform at) { return path.getPathIterator(at); }
	
	public final PathIterator getPathIterator(AffineTransform at, double flatness) { return path.getPathIterator(at, flatness); }
	
	public final boolean intersects(Rectangle2D r) { return path.intersects(r); }
	
	public final boolean intersects(double x, double y, double w, double h) { return path.intersects(x, y, w, h); }
	
	//}}}
	
	public SvgPath(String data)
	{
		parse(data, 1.0);
	}
}
