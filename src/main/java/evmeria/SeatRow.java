package evmeria;

import java.awt.Rectangle;

public final class SeatRow
{
	int offsetX, offsetY, stepX, stepY, count, firstSeat;
	float angle;
	final BoardLayout rink;

	public SeatRow(BoardLayout parent, int left, int top, int right, int bottom,
	               int frame, float scl, int imgIndex)
	{
		this.rink = parent;
		new Rectangle();
		// Only left and top are shifted, by 112 and 85; right and bottom are stored as given.
		left -= 112;
		top -= 85;
		this.offsetX = left;
		this.offsetY = top;
		this.stepX = right;
		this.stepY = bottom;
		this.count = frame;
		this.angle = scl;
		this.firstSeat = imgIndex;
	}
}
