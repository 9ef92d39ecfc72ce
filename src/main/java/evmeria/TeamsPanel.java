/*
 * Shows the team list tab in a card layout. A sortable grid of teams sits above a Challenge button
 * and autoplay preference boxes. Challenge looks up the player's team and the selected team in
 * teamList. When both are found it fills the shared ChallengePanel and switches to its card, and
 * otherwise it sends an H request for the selected id. Submit packs the Autoplay box into bit 16
 * and the match-size boxes into the low bits. setAutoplayFlags and Team.selectedNames decode that
 * same layout. All controls start disabled.
 */
package evmeria;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Vector;
import ui.BasePanel;
import ui.IconLabel;
import ui.ImageBorder;
import ui.ImageButton;
import ui.SortableGrid;
import ui.Tab;
import ui.GameClient;

/**
 * Card layout: "teams" holds the grid plus challenge and autoplay controls; "challenge" holds the
 * ChallengePanel.
 */
public final class TeamsPanel extends ImageBorder implements Tab , ActionListener , ItemListener {
	private BasePanel teamsPanel;
	SortableGrid table;
	/**
	 * Entries are cast to Team. findTeam skips null entries, but itemStateChanged does not.
	 */
	Vector teamList;

	private GameClient controller;

	private CardLayout cards;
	private ChallengePanel challengePanel;

	private ImageButton challengeButton;
	
	/**
	 * Needs exactly three entries. The constructor reads indexes 0 to 2, and setAutoplayFlags
	 * indexes checkboxes up to matchSizes.length.
	 */
	int matchSizes[];
	IconLabel checkboxes[];

	private IconLabel autoplayCheckbox;

	private ImageButton submitButton;
	
	private long lastChallengeTime = 0;

	public final void actionPerformed(ActionEvent e) {
	
		if (e.getSource() == challengeButton) {

			// Milliseconds from the monotonic nanoTime clock, so wall-clock changes don't affect
			// the gap.
			long curtime = System.nanoTime()/1000000;
			
			if(curtime - lastChallengeTime < 5){
				// debounce rapid button presses
				controller.showInfo("*** already challenging");
				return;
			}else{
				lastChallengeTime = curtime;
			}

			int teamid = table.getSelectedId();
			if (teamid < 0) {
				// A negative id is shifted up by 65536, so -1 becomes 65535.
				teamid += (1 << (8 * 2));
			}
			if (teamid == (1 << (8 * 2))) {
				controller.showInfo("*** nothing selected");
				return;
			}

			try {
				Team myTeam = findTeam(controller.getTeamId());
				Team opp = findTeam(teamid);
				
				if (myTeam == null)
					System.out
						.println("SINUN joukkuettasi, id=" + controller.getTeamId()
							+ ", ei l\ufffd\ufffd\ufffdydy listasta");
				if (opp == null)
					System.out
						.println("haastettavaa joukkuetta, id=" + teamid
							+ ", ei l\ufffd\ufffd\ufffdydy listasta");
					
				// A low online count only warns, and the challenge still goes ahead.
				if (myTeam != null && myTeam.onlinePlayers < 3) {
					controller.showInfo("*** only "+myTeam.onlinePlayers+" players online in your team");
				}

				if (opp != null && opp.onlinePlayers < 3) {
					controller.showInfo("*** only "+opp.onlinePlayers+" players online in opponent team");
				}

				if (myTeam != null && opp != null) {
					// Both teams found: fill both slots, pick each slot's side from KitColorMatcher and
					// show the challenge card.
					challengePanel.matchSize = 3;
					challengePanel.slots[0].setTeam(myTeam);
					challengePanel.slots[1].setTeam(opp);
					
					KitColorMatcher setup = new KitColorMatcher(
						challengePanel.slots[0].colors[0],
						challengePanel.slots[0].colors[1],
						challengePanel.slots[1].colors[0],
						challengePanel.slots[1].colors[1]
					);
				
					challengePanel.slots[0].setSide(setup.useFirstKitA ? 0 : 1);
					challengePanel.slots[1].setSide(setup.useFirstKitB ? 0 : 1);
					challengePanel.slots[0].label.refresh();
					challengePanel.slots[1].label.refresh();

					cards.show(this,"challenge");

				} else {
					// When either team is missing from the list, the challenge is sent straight to
					// the controller for the selected id instead of opening the challenge card.
					System.out.println("team " + teamid + " not found?");
					controller.send("H"
						+ teamid
							+ ",0,0,3" + ",0");
				}
			} catch (Throwable t) {
				t.printStackTrace();

				controller.showInfo("*** team "
					+ controller.getTeamId() + "/" + teamid + " not found");
			}
		}

		if (e.getSource() == submitButton) {
			// With Autoplay checked and the first and third boxes checked, flags is 16|1|4 = 21
			// and "o21" is sent.
			int flags = (autoplayCheckbox.isSelected() ? 16 : 0);

			int bit = 1;
			for (int i = 0; i < checkboxes.length; i++) {
				if (checkboxes[i].isSelected())
					flags |= bit;
				bit <<= 1;
			}

			controller.send("o" + flags);
		}

	}

	/**
	 * Ignores which item changed and rewrites cell 2 of every team row that has one. The cell
	 * becomes Boolean.TRUE when flags bit 2 is set, and otherwise the size names decoded from
	 * team.index.
	 */
	public final void itemStateChanged(ItemEvent e) {
		Object cell;

		for (Iterator i = teamList.iterator(); i.hasNext();) {
			Team team = (Team) i.next();
			if (team.autoplayPrefs != null) {
				if ((team.flags & 2) == 2)
					cell = Boolean.TRUE;
				else
					cell = team.selectedNames(team.index);
				team.autoplayPrefs.cells[2] = cell;
			}
		}

	}
	
	public final void setControlsEnabled(boolean enabled){
		challengeButton.setEnabled(enabled);
		submitButton.setEnabled(enabled);
		autoplayCheckbox.setEnabled(enabled);
		
		for(int i = 0; i < checkboxes.length; i++){
			checkboxes[i].setEnabled(enabled);
		}
	}


	/**
	 * Returns the first team with a matching id. A miss or any thrown error gives null.
	 */
	final Team findTeam(int teamid) {
		try {
			int n = teamList.size();
			for (int i = 0; i < n; i++) {
				Team team = (Team) teamList.elementAt(i);
				if (team != null && team.id == teamid)
					return team;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	public TeamsPanel(int dimen, ChallengePanel panel, int matchSizes[], GameClient controller) {
		super(15);

		this.controller = controller;

		teamList = new Vector();

		this.matchSizes = matchSizes;

		setLayout(cards = new CardLayout());

		String[] tabNames = new String[] {"Teams"};

		final String[] columns = new String[] {"Name", "Online", "LFG", "Points", "Won/Played", "Admin"};
		// Relative widths, one per column, summing to 100.
		int weights[] = new int[] { 40, 10, 10, 10, 10 , 20};

		teamsPanel = new BasePanel();
		teamsPanel.setLayout(new BorderLayout());
		
		table = new SortableGrid(null, 750, tabNames, columns, weights);
		teamsPanel.add("Center", table);

		BasePanel subPanel = new BasePanel();
		
		challengeButton = new ImageButton("Challenge");
		subPanel.add(challengeButton);

		autoplayCheckbox = new IconLabel("Autoplay");
		autoplayCheckbox.addItemListener(this);
		subPanel.add(autoplayCheckbox);

		checkboxes = new IconLabel[3];
		// Labels come from matchSizes, so a size of 3 gives "3vs3".
		for (int i = 0; i < 3; i++) {
			checkboxes[i] = new IconLabel(matchSizes[i] + "vs"
				+ matchSizes[i]);
			checkboxes[i].addItemListener(this);
			subPanel.add(checkboxes[i]);
		}

		submitButton = new ImageButton("Submit", "Submit autoplay/match preferences");
		submitButton.addActionListener(this);
		subPanel.add(submitButton);

		teamsPanel.add("South", subPanel);

		challengeButton.addActionListener(this);
		challengeButton.setEnabled(false);

		table.setSortColumn(3);
		table.setSortColumn(3);

		challengePanel = panel;

		add(teamsPanel, "teams");
		add(challengePanel, "challenge");

		// The teams card is shown first.
		cards.show(this, "teams");
		
		setControlsEnabled(false);
	}

	public final String getButtonText(){ return "Teams"; }
	public final String getTitle(){ return "Teams"; }

	public final Component getComponent(){ return this; }
	
	/**
	 * Opening the tab sends "T" and leaving it sends "t".
	 */
	public final void activate() {
		controller.send("T");
	};

	public final void deactivate() {
		controller.send("t");
	};

	/**
	 * Decodes the submit layout into dimmed states. Flags 17 dims the Autoplay box and the first
	 * size box.
	 */
	public final void setAutoplayFlags(int flags) {

		autoplayCheckbox.setDimmed((flags & 16) != 0);

		for (int i = 0; i < matchSizes.length; i++) {

			checkboxes[i].setDimmed((flags & 1) != 0);
			flags >>= 1;
		}

	}

}
