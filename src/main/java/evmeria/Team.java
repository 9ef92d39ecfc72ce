/*
 * Holds one team's record for TeamsPanel. It reads that panel's match-size checkboxes and sizes to
 * summarize ratings and autoplay preferences.
 */
package evmeria;

import ui.Row;

public final class Team {
	public int id;

	public String name;

	String shortName;

	/**
	 * Indexed like TeamsPanel.checkboxes, one rating per match size.
	 */
	double ratings[];

	int wins, played, points, flags, onlinePlayers, index;

	int losses, ties;

	String description;

	public byte[] homeColors, awayColors;

	Row autoplayPrefs;

	private TeamsPanel teams;

	public Team(TeamsPanel teams) {
		this.teams = teams;
	}

	/**
	 * Averages the ratings of the checked sizes, or of all ratings when none is checked. Ratings
	 * {1200,1400,1600} with the first two checked give "1300.0". An empty array with nothing
	 * checked divides by zero and yields "NaN".
	 */
	final String averageRating() {
		double total = 0;
		int count = 0;
		try {
		for (int i = 0; i < teams.checkboxes.length; i++) {
			if (teams.checkboxes[i].isSelected()) {
				count++;
				total += ratings[i];
			}
		}
		}catch(IndexOutOfBoundsException ex){ ex.printStackTrace(); }
		if(count == 0){
			for (int i = 0; i < ratings.length; i++) {
				count++;
				total += ratings[i];
			}
		}
		return total / count + "";
	}

	/**
	 * Bit 16 yields an empty string. Otherwise each low bit picks one match size. With sizes
	 * {3,4,5}, index 5 gives "3 5 ".
	 */
	final String selectedNames(int index) {
		String selected = "";
		if ((index & 16) != 0) {
			selected = "";
		} else {
			for (int i = 0; i < teams.matchSizes.length; i++) {
				if ((index & 1) != 0) {
					selected += teams.matchSizes[i]
						+ " ";
				}
				index >>= 1;
			}
		}
		return selected;
	}

}
