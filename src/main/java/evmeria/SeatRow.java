package evmeria;

public final class SeatRow
{
	int offsetX, offsetY, stepX, stepY, count, firstSeat;
	float angle;
	final BoardLayout rink;

	public SeatRow(BoardLayout parent, int left, int top, int stepX, int stepY,
	               int count, float angle, int firstSeat)
	{
		this.rink = parent;
		// Only left and top are shifted, by 112 and 85; the steps are stored as given.
		left -= 112;
		top -= 85;
		this.offsetX = left;
		this.offsetY = top;
		this.stepX = stepX;
		this.stepY = stepY;
		this.count = count;
		this.angle = angle;
		this.firstSeat = firstSeat;
	}
}
