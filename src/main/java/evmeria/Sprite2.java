package evmeria;

import java.awt.Rectangle;

public final class Sprite2
{
	int offsetX, offsetY, width, height, depth, frames;
	float scale;
	final BoardLayout rink;

	public Sprite2(BoardLayout parent, int left, int top, int right, int bottom,
	               int frame, float scl, int imgIndex)
	{
		this.rink = parent;
		new Rectangle();
		// Only left and top are shifted, by 112 and 85; right and bottom are stored as given.
		left -= 112;
		top -= 85;
		this.offsetX = left;
		this.offsetY = top;
		this.width = right;
		this.height = bottom;
		this.depth = frame;
		this.scale = scl;
		this.frames = imgIndex;
	}
}
