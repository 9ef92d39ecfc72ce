package evmeria;

final class Seat
{
	SeatRow seatRow;
	int column, row;
	int weight;
	final BoardLayout rink;
	// Top-left corner of the seat, set by TrackView.paintSlot.
	int x, y;

	/**
	 * weight and row are not set here and start at 0.
	 */
	Seat(BoardLayout parent, SeatRow s, int w, int col)
	{
		this.rink = parent;
		this.seatRow = s;
		this.column = col;
	}
}
