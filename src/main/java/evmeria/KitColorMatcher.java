/*
 * Picks one of kits A or B and one of kits C or D so that the chosen pair differs as much as
 * possible in colour. The public constructor turns each ColorScheme into three RGB ints plus a
 * suit index. The private constructor then scores the four cross pairings with sumCellDistances.
 * Each score sums, over a 7 by 5 grid of cells, the importance-weighted distance between the two
 * kits' colours as mixed through the per-suit weights in colorTable. The choice is left in
 * useFirstKitA and useFirstKitB, and callers read them once construction returns.
 */
package evmeria;

import ui.ColorScheme;

public final class KitColorMatcher {
	/**
	 * Weighted distance between kit A and kit C. scoreAB is A against D, scoreBA is B against C
	 * and scoreBB is B against D. All four are set once, in the constructor.
	 */
	private float scoreAA;
	private float scoreAB;
	private float scoreBA;
	private float scoreBB;
	
	/**
	 * The outcome of the choice: true here selects kit A over B, and useFirstKitB true selects kit
	 * C over D. Exactly one branch of the selection in the constructor sets both.
	 */
	boolean useFirstKitA=true;
	boolean useFirstKitB=true;

	/**
	 * Returns the cell's importance times the weighted RGB distance between the cell as drawn in
	 * each kit. Each kit's three colours are mixed with that cell's three weights from the kit's
	 * suit block. For example, weights {194,200,209} with reds 255, 0 and 0 give a red sum of
	 * 194*255=49470. The sums are not normalised, but three products of at most 255*255 stay well
	 * inside int range.
	 */
	private float cellDistance(int x, int y, int suit1, int[][] kit1, int suit2, int[][] kit2) { 
		float value=0; 
		int importance=0;
		try {
			// Importance is always read from the first block of 35 rows, so it depends on the cell
			// but not on either suit.
			importance=colorTable[7*y+x][0];

			// Each suit owns a block of 35 consecutive rows, indexed by 7*y+x within the block.
			// Suit 1 at cell x=2, y=3 reads row 35+21+2=58.
			int color3_ir=colorTable[suit1*7*5+7*y+x][1];
			int color3_ig=colorTable[suit1*7*5+7*y+x][2];
			int color3_ib=colorTable[suit1*7*5+7*y+x][3];
			// Row r of kit1 is the r-th kit colour from splitArgb, and columns 1, 2 and 3 are red,
			// green and blue. This sum is therefore w1*red0+w2*red1+w3*red2.
			int pDiff1_r=color3_ir*kit1[0][1]+color3_ig*kit1[1][1]+color3_ib*kit1[2][1];
			int pDiff1_g=color3_ir*kit1[0][2]+color3_ig*kit1[1][2]+color3_ib*kit1[2][2];
			int pDiff1_b=color3_ir*kit1[0][3]+color3_ig*kit1[1][3]+color3_ib*kit1[2][3];
	
			int color2_ir=colorTable[suit2*7*5+7*y+x][1];
			int color2_ig=colorTable[suit2*7*5+7*y+x][2];
			int color2_ib=colorTable[suit2*7*5+7*y+x][3];
			int pDiff2_r=color2_ir*kit2[0][1]+color2_ig*kit2[1][1]+color2_ib*kit2[2][1];
			int pDiff2_g=color2_ir*kit2[0][2]+color2_ig*kit2[1][2]+color2_ib*kit2[2][2];
			int pDiff2_b=color2_ir*kit2[0][3]+color2_ig*kit2[1][3]+color2_ib*kit2[2][3];
			
			float red = pDiff1_r - pDiff2_r;
			float green = pDiff1_g - pDiff2_g;
			float blue = pDiff1_b - pDiff2_b;
			// Inside the root, red differences count 0.8 and blue 0.5 of the weight of green
			// differences.
			value = (float)Math.sqrt(0.8f * (red * red) + green * green + 0.5f * (blue * blue));
		} catch(IndexOutOfBoundsException e) {
			// An out-of-range suit or cell is only logged. Either importance or value stays 0, so
			// the cell adds nothing to the score and the loop carries on.
			System.out.println("x="+x+" y="+y+" suit1="+suit1+" suit2="+suit2);
			e.printStackTrace();
		}
		return importance*value;
	}
	
	/**
	 * Unpacks an ARGB int into {alpha, red, green, blue}, each in 0..255. For example, 0xFF102030
	 * gives {255,16,32,48}. The unsigned shift keeps an opaque alpha at 255 rather than -1.
	 */
	private static int[] splitArgb(int color) {
		int[] splitColor=new int[4];
		splitColor[0]=color>>>24;
		splitColor[1]=(color>>16)&255;
		splitColor[2]=(color>>8)&255;
		splitColor[3]=color&255;
		return splitColor;
	}

	/**
	 * Sums cellDistance over all 35 cells of the 7 by 5 grid. Each kit array holds three ARGB
	 * colours at positions 0..2 and the suit index at 3. The colours are split once here instead
	 * of once per cell, and the score grows with how differently the two kits look.
	 */
	private float sumCellDistances(int[] kit1, int[] kit2) {
		float score=0;
		int[][] kit1_splitColors=new int[3][]; 
		kit1_splitColors[0]=splitArgb(kit1[0]);		
		kit1_splitColors[1]=splitArgb(kit1[1]);		
		kit1_splitColors[2]=splitArgb(kit1[2]);		
		
		int[][] kit2_splitColors=new int[3][]; 
		kit2_splitColors[0]=splitArgb(kit2[0]);		
		kit2_splitColors[1]=splitArgb(kit2[1]);		
		kit2_splitColors[2]=splitArgb(kit2[2]);		
		
		for (int x=0;x<7;x++) {
			for (int y=0;y<5;y++) {
				score+=cellDistance(x,y,kit1[3],kit1_splitColors, kit2[3],kit2_splitColors);
			}
		}
		return score;								
	}

	/**
	 * Packs a ColorScheme into the layout sumCellDistances reads: the RGB ints of its first three
	 * colours, then its suit index at position 3. A scheme with fewer than three colours makes
	 * this throw, and the exception escapes the constructor.
	 */
	private static int[] extractColors(ColorScheme kit) {
		int[] arr = new int[5];
		arr[0]=kit.colors[0].getRGB(); 
		arr[1]=kit.colors[1].getRGB();
		arr[2]=kit.colors[2].getRGB();
		arr[3]=kit.suitIndex;
		return arr;
	}
	
	/**
	 * Scores each of A and B against each of C and D, then keeps the pairing with the largest
	 * weighted distance, the most contrasting one. Order matters only in that all four scores must
	 * exist before the comparison.
	 */
	private KitColorMatcher(int[] kitA, int[] kitB, int[] kitC, int[] kitD) {
		// determine kit distances
		scoreAA= sumCellDistances(kitA, kitC);		
		scoreAB= sumCellDistances(kitA, kitD);		
		scoreBA= sumCellDistances(kitB, kitC);		
		scoreBB= sumCellDistances(kitB, kitD);
		
		// determine best combination
		float a_a=0.8f*scoreAA;
		float a_b=0.8f*scoreAB;
		// Only b_a is left unscaled by 0.8. B with C therefore wins unless another pairing's raw
		// score exceeds 1.25 times scoreBA. With all four raw scores at 100, the values are 80,
		// 80, 100 and 80, so B and C are chosen.
		float b_a=scoreBA;
		float b_b=0.8f*scoreBB;
		// The >= comparisons settle ties in favour of the earlier pairing, in the order A-C, A-D,
		// B-C, B-D. With all four values equal, A and C are kept.
		if (a_a>=a_b && a_a>=b_a && a_a>=b_b) {
			useFirstKitA=true;
			useFirstKitB=true;
		} else if (a_b>=b_a && a_b>=b_b) {
			useFirstKitA=true;
			useFirstKitB=false;			
		} else if (b_a>=b_b) {
			useFirstKitA=false;
			useFirstKitB=true;			
		} else {
			useFirstKitA=false;
			useFirstKitB=false;
		}
		// Logs the four weighted scores on every construction, whichever pairing won.
		System.out.println("a_a="+a_a+" a_b="+a_b+" b_a="+b_a+" b_b="+b_b);
	}

	/**
	 * Converts the four schemes and delegates to the private constructor. A and B are the
	 * candidates for the first choice, and C and D for the second.
	 */
	public KitColorMatcher(ColorScheme kitA, ColorScheme kitB, ColorScheme kitC, ColorScheme kitD) {
		this(extractColors(kitA),extractColors(kitB),extractColors(kitC),extractColors(kitD));
	}
	
	// 7x5 cells per suit: {importance, weights of kit colours 1, 2 and 3}
	private static int[][] colorTable={
		{0,0,0,0},
    	{40,194,200,209},{212,101,137,21},
    	{255,59,179,0},{255,61,176,0},{181,114,135,38},
    	{14,210,206,235},{238,82,199,94},{238,69,124,2},
    	{255,0,231,0},{255,13,225,0},{255,0,242,0},{255,5,221,0},
    	{122,83,115,57},{172,149,194,171},{255,31,149,11},{255,98,78,16},{255,204,12,0},{255,138,77,0},
    	{255,5,212,1},{188,12,83,12},
    	{59,214,218,250},{172,40,61,163},
    	{94,108,102,126},{247,186,36,28},{255,185,30,0},
    	{231,53,182,57},
    	{14,119,120,138},
    	{0,0,0,0}, {0,0,0,0},
    	{44,98,131,106},{247,13,173,12},
    	{195,111,169,115},{40,147,151,170},
    	{0,0,0,0},{0,0,0,0},
    	{40,193,201,209},{212,147,91,21},{255,168,70,0},{255,164,73,0},
    	{181,149,100,38},{14,208,207,235},{238,127,153,94},{238,120,72,2},{255,231,0,0},{255,225,13,0},{255,242,0,0},{255,225,1,0},
    	{122,105,92,57},{172,192,150,171},{255,171,9,11},{255,149,27,16},{255,13,203,0},{255,77,138,0},
    	{255,213,4,1},
    	{188,51,43,12},
    	{59,215,217,250},{172,56,45,163},
    	{94,101,109,126},{247,24,198,28},{255,16,198,0},
    	{231,160,75,57},
    	{14,119,120,138},
    	{0,0,0,0}, {0,0,0,0},
    	{44,99,130,106},{247,82,104,12},
    	{195,131,149,115},{40,150,148,170},
    	{0,0,0,0},{0,0,0,0},
    	{40,191,202,209},{212,30,208,21},{255,0,238,0},{255,0,237,0},
    	{181,49,200,38},{14,208,207,235},{238,81,199,94},{238,48,144,2},{255,143,87,0},{255,123,115,0},{255,125,117,0},{255,140,86,0},
    	{122,87,110,57},{172,158,185,171},{255,140,40,11},{255,88,88,16},{255,1,215,0},{255,0,215,0},
    	{255,28,190,1},
    	{188,45,49,12},
    	{59,216,216,250},{172,55,46,163},
    	{94,101,109,126},{247,36,186,28},{255,28,187,0},
    	{231,129,106,57},
    	{14,119,120,138},
    	{0,0,0,0}, {0,0,0,0},
    	{44,99,130,106},{247,48,138,12},
    	{195,131,149,115},{40,150,148,170},
    	{0,0,0,0},{0,0,0,0},
    	{40,196,198,209},{212,111,128,21},{255,118,120,0},{255,117,120,0},
    	{181,113,136,38},{14,208,207,235},{238,174,106,94},{238,82,110,2},{255,87,143,0},{255,121,117,0},{255,99,143,0},{255,95,131,0},
    	{122,82,115,57},{172,189,154,171},{255,83,97,11},{255,127,49,16},{255,206,10,0},{255,193,22,0},
    	{255,110,107,1},
    	{188,25,69,12},
    	{59,214,218,250},{172,40,61,163},
    	{94,108,102,126},{247,194,28,28},{255,205,9,0},
    	{231,101,134,57},
    	{14,119,120,138},
    	{0,0,0,0}, {0,0,0,0},
    	{44,114,115,106},{247,100,86,12},
    	{195,130,150,115},{40,148,150,170},
    	{0,0,0,0},{0,0,0,0},
    	{40,212,182,209},{212,220,18,21},{255,202,35,0},{255,5,232,0},
    	{181,49,200,38},{14,208,207,235},{238,198,82,94},{238,187,5,2},{255,231,0,0},{255,106,132,0},{255,0,242,0},{255,2,224,0},
    	{122,71,126,57},{172,194,148,171},{255,171,9,11},{255,159,17,16},{255,206,10,0},{255,138,77,0},
    	{255,5,212,1},
    	{188,12,83,12},
    	{59,216,216,250},{172,61,41,163},
    	{94,108,102,126},{247,186,36,28},{255,185,30,0},
    	{231,53,182,57},
    	{14,119,120,138},
    	{0,0,0,0}, {0,0,0,0},
    	{44,98,131,106},{247,13,173,12},
    	{195,111,169,115},{40,147,151,170},
    	{0,0,0,0},{0,0,0,0},
    	{40,195,199,209},{212,81,157,21},{255,63,175,0},{255,81,156,0},
    	{181,113,136,38},{14,208,207,235},{238,132,148,94},{238,74,118,2},{255,193,37,0},{255,217,20,0},{255,217,25,0},{255,202,23,0},
    	{122,100,97,57},{172,170,172,171},{255,166,14,11},{255,149,27,16},{255,13,203,0},{255,77,138,0},
    	{255,213,4,1},
    	{188,51,43,12},
    	{59,216,216,250},{172,55,46,163},
    	{94,101,109,126},{247,36,186,28},{255,30,185,0},
    	{231,182,53,57},
    	{14,119,120,138},
    	{0,0,0,0}, {0,0,0,0},
    	{44,112,117,106},{247,153,33,12},
    	{195,158,122,115},{40,150,148,170},
    	{0,0,0,0},{0,0,0,0},
    	{40,206,188,209},{212,124,114,21},{255,84,153,0},{255,41,196,0},
    	{181,72,177,38},{14,208,207,235},{238,95,185,94},{238,82,110,2},{255,7,224,0},{255,13,225,0},{255,0,242,0},{255,2,224,0},
    	{122,71,126,57},{172,147,196,171},{255,21,159,11},{255,98,78,16},{255,204,12,0},{255,138,77,0},
    	{255,5,212,1},
    	{188,12,83,12},
    	{59,214,218,250},{172,40,61,163},
    	{94,108,102,126},{247,186,36,28},{255,185,30,0},
    	{231,53,182,57},
    	{14,119,120,138},
    	{0,0,0,0}, {0,0,0,0},
    	{44,98,131,106},{247,13,173,12},
    	{195,111,169,115},{40,147,151,170},
    	{0,0,0,0},{0,0,0,0},
    	{40,200,193,209},{212,161,77,21},{255,122,116,0},{255,125,112,0},
    	{181,168,81,38},{14,211,204,235},{238,89,191,94},{238,109,84,2},{255,5,225,0},{255,13,225,0},{255,0,242,0},{255,11,214,0},
    	{122,80,117,57},{172,173,170,171},{255,56,124,11},{255,98,78,16},{255,204,12,0},{255,138,77,0},
    	{255,5,212,1},
    	{188,12,83,12},
    	{59,216,216,250},{172,61,41,163},
    	{94,108,102,126},{247,198,24,28},{255,198,16,0},
    	{231,74,161,57},
    	{14,119,120,138},
    	{0,0,0,0}, {0,0,0,0},
    	{44,99,130,106},{247,51,136,12},
    	{195,142,138,115},{40,150,148,170},
    	{0,0,0,0},{0,0,0,0},
    	{40,212,182,209},{212,122,116,21},{255,25,212,0},{255,136,101,0},
    	{181,191,58,38},{14,210,206,235},{238,191,89,94},{238,116,77,2},{255,5,225,0},{255,13,225,0},{255,0,242,0},{255,42,184,0},
    	{122,81,116,57},{172,147,196,171},{255,21,159,11},{255,98,78,16},{255,204,12,0},{255,138,77,0},
    	{255,5,212,1},
    	{188,12,83,12},
    	{59,214,218,250},{172,40,61,163},
    	{94,108,102,126},{247,186,36,28},{255,185,30,0},
    	{231,53,182,57},
    	{14,119,120,138},
    	{0,0,0,0}, {0,0,0,0},
    	{44,98,131,106},{247,13,173,12},
    	{195,111,169,115},{40,147,151,170},
    	{0,0,0,0},{0,0,0,0},
    	{40,194,200,209},{212,55,183,21},{255,79,159,0},{255,130,106,0},
    	{181,199,50,38},{14,211,204,235},{238,137,143,94},{238,103,89,2},{255,131,99,0},{255,167,71,0},{255,237,5,0},{255,226,0,0},
    	{122,111,86,57},{172,173,169,171},{255,163,17,11},{255,149,27,16},{255,13,203,0},{255,77,138,0},
    	{255,213,4,1},
    	{188,51,43,12},
    	{59,216,216,250},{172,61,41,163},
    	{94,101,109,126},{247,36,186,28},{255,30,185,0},
    	{231,182,53,57},
    	{14,119,120,138},
    	{0,0,0,0}, {0,0,0,0},
    	{44,131,98,106},{247,173,13,12},
    	{195,169,112,115},{40,150,148,170},
    	{0,0,0,0},{0,0,0,0},
    	{40,200,194,209},{212,113,125,21},{255,54,184,0},{255,18,219,0},
    	{181,132,117,38},{14,208,207,235},{238,81,199,94},{238,42,151,2},{255,0,231,0},{255,13,225,0},{255,0,242,0},{255,2,224,0},
    	{122,71,126,57},{172,147,196,171},{255,21,159,11},{255,98,78,16},{255,204,12,0},{255,138,77,0},
    	{255,5,212,1},
    	{188,12,83,12},
    	{59,214,218,250},{172,40,61,163},
    	{94,108,102,126},{247,189,33,28},{255,185,30,0},
    	{231,53,182,57},
    	{14,119,120,138},
    	{0,0,0,0}, {0,0,0,0},
    	{44,106,123,106},{247,17,169,12},
    	{195,113,167,115},{40,147,151,170},
    	{0,0,0,0},{0,0,0,0},
    	{40,199,195,209},{212,85,153,21},{255,102,136,0},{255,93,143,0},
    	{181,108,142,38},{14,211,204,235},{238,126,154,94},{238,51,141,2},{255,0,231,0},{255,13,225,0},{255,0,242,0},{255,16,209,0},
    	{122,71,126,57},{172,147,196,171},{255,21,159,11},{255,98,78,16},{255,204,12,0},{255,138,77,0},
    	{255,5,212,1},
    	{188,12,83,12},
    	{59,214,218,250},{172,40,61,163},
    	{94,108,102,126},{247,186,36,28},{255,185,30,0},
    	{231,53,182,57},
    	{14,119,120,138},
    	{0,0,0,0}, {0,0,0,0},
    	{44,122,107,106},{247,62,124,12},
    	{195,116,164,115},{40,147,151,170},
    	{0,0,0,0},{0,0,0,0},
    	{40,211,183,209},{212,216,22,21},{255,222,16,0},{255,193,44,0},
    	{181,206,43,38},{14,211,204,235},{238,184,97,94},{238,187,5,2},{255,231,0,0},{255,225,13,0},{255,242,0,0},{255,226,0,0},
    	{122,111,86,57},{172,189,153,171},{255,145,34,11},{255,149,27,16},{255,13,203,0},{255,77,138,0},
    	{255,213,4,1},
    	{188,51,43,12},
    	{59,215,217,250},{172,50,51,163},
    	{94,101,109,126},{247,36,186,28},{255,30,185,0},
    	{231,178,57,57},
    	{14,119,120,138},
    	{0,0,0,0}, {0,0,0,0},
    	{44,103,126,106},{247,165,21,12},
    	{195,155,125,115},{40,150,148,170},
    	{0,0,0,0}
    };
}
