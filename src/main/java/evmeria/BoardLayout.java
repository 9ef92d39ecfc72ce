/*
 * Builds, in its constructor, a fixed table of SeatRow entries at hard-coded screen positions and
 * angles, handing out depth numbers in one running sequence that starts at 0. addTrackPiece adds a
 * single row, while addTrackSegments adds a row together with mirror-image copies of it. Each new
 * entry takes the current depth and advances it by its count. After all rows are added, the counts
 * are summed into total and printed.
 */
package evmeria;

import java.util.Vector;

/**
 * Fixed list of SeatRow entries; each gets a starting depth and uses count depth units after it.
 */
public final class BoardLayout {
	/**
	 * Filled at the end of the constructor; it equals the final running depth, since every added
	 * entry advances depth by exactly its count.
	 */
	int total;
	/**
	 * SeatRow objects in insertion order, which is also ascending depth order.
	 */
	Vector entries;
	/**
	 * Mirror axes: x reflects as 2*width-x, about 512, and y as 2*height-y, about 300, before the
	 * small offsets each variant applies.
	 */
	private int width=512;
	private int height=300;
	/**
	 * Subtracted from mirrored coordinates in variants 1 and 2; with height 300 a row at y 509
	 * mirrors to 600-509-12-1 = 78.
	 */
	int margin=12;

	// variant 1 adds a vertically mirrored copy, variant 2 a horizontally mirrored one,
	// variant 3 copies mirrored in both directions
	private int addTrackSegments(int x,int y,int dx,int dy,int count,float alpha,int depth,int variant){
		// Mirrored copies are added before the original, so they take the lower depths. With depth
		// 0 and count 12, variant 1 gives the copy 0 to 11 and the original 12 to 23, then returns
		// 24. An unknown variant adds nothing and returns depth unchanged.
		switch(variant){
		case 1:{
				entries.addElement(new SeatRow(this,x,2*height-y-margin-1,dx,-dy,count,180.0f-alpha,depth));
				int depth2=depth+count;
				entries.addElement(new SeatRow(this,x,y,dx,dy,count,alpha,depth2));
				return depth2+count;
			}
		case 2:{
				// Variant 2 reflects x and turns the angle to 360-alpha, so the 270 used by the
				// vertical rows becomes 90; for x 898 the copy lands at 1024-898-12 = 114.
				entries.addElement(new SeatRow(this,2*width-x-margin,y-1,-dx,dy,count,360.0f-alpha,depth));
				int depth2=depth+count;
				entries.addElement(new SeatRow(this,x,y-1,dx,dy,count,alpha,depth2));
				return depth2+count;
			}
		// Four entries in depth order: a point reflection with angle+180, a horizontal mirror, a
		// vertical mirror, then the original; returns depth plus four times count.
		case 3:{
				int depth2;
				entries.addElement(new SeatRow(this,2*width-x,2*height-y,-dx,-dy,count,alpha+180.0f,depth));
				depth=depth+count;
				entries.addElement(new SeatRow(this,2*width-x-dx-2,y+dy-1,-dx,dy,count,360.0f-alpha,depth2=depth));
				int depth3=depth2+count;
				entries.addElement(new SeatRow(this,x+dx+2,2*height-y-dy+1,dx,-dy,count,180.0f-alpha,depth3));
				int depth4=depth3+count;
				entries.addElement(new SeatRow(this,x,y,dx,dy,count,alpha,depth4));
				return depth4+count;
			}
		default:
			return depth;
		}
	}

	/**
	 * Adds one row whose step is 10,0 and returns the next free depth.
	 */
	private int addTrackPiece(int x,int y,int dx,int dy,int count,float alpha,int depth){
		entries.addElement(new SeatRow(this,x,y,10,0,count,alpha,depth));
		return depth+count;
	}
	public BoardLayout(){
		entries=new Vector();
		int depth=0;
		depth=addTrackPiece(238,497,10,0,12,0.0f,depth);
		depth=addTrackPiece(664,497,10,0,12,0.0f,depth);
		depth=addTrackPiece(380,497,10,0,3,0.0f,depth);
		depth=addTrackPiece(612,497,10,0,3,0.0f,depth);
		depth=addTrackPiece(238,90,10,0,10,180.0f,depth);
		depth=addTrackPiece(684,90,10,0,10,180.0f,depth);

		// Rows 12 apart in y (509, then 521) at four x positions spaced 142 apart, each mirrored
		// by variant 1 into the upper half.
		depth=addTrackSegments(238,509+0*12,10,0,12,0.0f,depth,1);
		depth=addTrackSegments(380,509+0*12,10,0,12,0.0f,depth,1);
		depth=addTrackSegments(522,509+0*12,10,0,12,0.0f,depth,1);
		depth=addTrackSegments(664,509+0*12,10,0,12,0.0f,depth,1);
		depth=addTrackSegments(238,509+1*12,10,0,12,0.0f,depth,1);
		depth=addTrackSegments(380,509+1*12,10,0,12,0.0f,depth,1);
		depth=addTrackSegments(522,509+1*12,10,0,12,0.0f,depth,1);
		depth=addTrackSegments(664,509+1*12,10,0,12,0.0f,depth,1);
		depth=addTrackSegments(248,533+0*12,10,0,10,0.0f,depth,1);
		depth=addTrackSegments(390,533+0*12,10,0,10,0.0f,depth,1);
		depth=addTrackSegments(532,533+0*12,10,0,10,0.0f,depth,1);
		depth=addTrackSegments(674,533+0*12,10,0,10,0.0f,depth,1);
		depth=addTrackSegments(248,533+1*12,10,0,10,0.0f,depth,1);
		depth=addTrackSegments(390,533+1*12,10,0,10,0.0f,depth,1);
		depth=addTrackSegments(532,533+1*12,10,0,10,0.0f,depth,1);
		depth=addTrackSegments(674,533+1*12,10,0,10,0.0f,depth,1);
		depth=addTrackSegments(248,533+2*12,10,0,10,0.0f,depth,1);
		depth=addTrackSegments(390,533+2*12,10,0,10,0.0f,depth,1);
		depth=addTrackSegments(532,533+2*12,10,0,10,0.0f,depth,1);
		depth=addTrackSegments(674,533+2*12,10,0,10,0.0f,depth,1);
		depth=addTrackSegments(238,569+0*12,10,0,12,0.0f,depth,1);
		depth=addTrackSegments(380,569+0*12,10,0,12,0.0f,depth,1);
		depth=addTrackSegments(522,569+0*12,10,0,12,0.0f,depth,1);
		depth=addTrackSegments(664,569+0*12,10,0,12,0.0f,depth,1);
		depth=addTrackSegments(238,569+1*12,10,0,12,0.0f,depth,1);
		depth=addTrackSegments(380,569+1*12,10,0,12,0.0f,depth,1);
		depth=addTrackSegments(522,569+1*12,10,0,12,0.0f,depth,1);
		depth=addTrackSegments(664,569+1*12,10,0,12,0.0f,depth,1);
		depth=addTrackSegments(186,497+0*12,10,0,3,0.0f,depth,1);
		depth=addTrackSegments(806,497+0*12,10,0,3,0.0f,depth,1);
		depth=addTrackSegments(186,497+1*12,10,0,3,0.0f,depth,1);
		depth=addTrackSegments(806,497+1*12,10,0,3,0.0f,depth,1);
		depth=addTrackSegments(186,497+2*12,10,0,3,0.0f,depth,1);
		depth=addTrackSegments(806,497+2*12,10,0,3,0.0f,depth,1);

		depth=addTrackSegments(186,533,10,0,2,0.0f,depth,1);
		depth=addTrackSegments(176,545,10,0,3,0.0f,depth,1);
		depth=addTrackSegments(176,557,10,0,3,0.0f,depth,1);
		depth=addTrackSegments(176,569,10,0,4,0.0f,depth,1);
		depth=addTrackSegments(176,581,10,0,4,0.0f,depth,1);
		depth=addTrackSegments(806,521,10,0,3,0.0f,depth,1);
		depth=addTrackSegments(816,533,10,0,2,0.0f,depth,1);
		depth=addTrackSegments(816,545,10,0,3,0.0f,depth,1);
		depth=addTrackSegments(816,557,10,0,3,0.0f,depth,1);
		depth=addTrackSegments(806,569,10,0,4,0.0f,depth,1);
		depth=addTrackSegments(806,581,10,0,4,0.0f,depth,1);
		depth=addTrackSegments(898,168,0,10,5,270.0f,depth,2);
		depth=addTrackSegments(898,240,0,10,5,270.0f,depth,2);
		depth=addTrackSegments(898,310,0,10,5,270.0f,depth,2);
		depth=addTrackSegments(898,382,0,10,5,270.0f,depth,2);
		// Runs twice, shifting each vertical column by 0 and then by 12 in x.
		int i=0;
		while(i<2){
			depth=addTrackSegments(910+i*12,168,0,10,5,270.0f,depth,2);
			depth=addTrackSegments(910+i*12,240,0,10,12,270.0f,depth,2);
			depth=addTrackSegments(910+i*12,382,0,10,5,270.0f,depth,2);
			depth=addTrackSegments(946+i*12,158,0,10,5,270.0f,depth,2);
			depth=addTrackSegments(946+i*12,250,0,10,10,270.0f,depth,2);
			depth=addTrackSegments(946+i*12,392,0,10,5,270.0f,depth,2);
			depth=addTrackSegments(970+i*12,158,0,10,6,270.0f,depth,2);
			depth=addTrackSegments(970+i*12,240,0,10,12,270.0f,depth,2);
			depth=addTrackSegments(970+i*12,382,0,10,6,270.0f,depth,2);
			i++;
		}

		depth=addTrackSegments(934,168,0,10,4,270.0f,depth,2);
		depth=addTrackSegments(934,250,0,10,10,270.0f,depth,2);
		depth=addTrackSegments(934,392,0,10,4,270.0f,depth,2);
		// total sums each entry's count (SeatRow.count), so it is the number of seats.
		int totalSum=0;
		int size=entries.size();
		int i2=0;
		while(i2<size){
			SeatRow s=(SeatRow)entries.elementAt(i2);
			totalSum=totalSum+s.count;
			i2++;
		}
		total=totalSum;
		System.out.println("max="+totalSum);
	}
}
