/*
 * Shows a tabbed, sortable grid of matches with Join and Spectate controls, and keeps it in step
 * with match updates pushed in by the client. addMatch turns each match into nine display cells
 * and files the row under a tab the client picks from the match info. refreshRow, removeMatch and
 * resetMatches update or clear rows. resetMatches and isFull share the grid's expected and added
 * row counters.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class MatchPanel extends ImageBorder implements Tab, ActionListener
{
	private GameClient client;
	private SortableGrid table;
	
	private ImageButton joinButton;
	private ImageButton spectateButton;
	
	private TextField passField;

	/**
	 * Either button sends a join request for the selected row, and client.refresh() then runs for
	 * every action event this panel receives.
	 */
	public final void actionPerformed(ActionEvent ae)
	{
		Object source = ae.getSource();
		
		if (source == joinButton)
			requestJoin(false);
		else if (source == spectateButton)
			requestJoin(true);

		client.refresh();
	}
	
	private void requestJoin(boolean spectate)
	{
	    // A selected id of 65536 shows a prompt instead of joining; no short row id can equal it.
	    if(table.selectedId == 65536)
	        client.showInfo("*** select a room");
	    else
		client.joinGame(table.selectedId,passField.getText(),spectate);
	}

	public final void refreshRow(short id)
	{
		// Only the currently selected tab is searched, so a match held under another tab leaves
		// the display untouched.
		Row row = table.findRow(table.selectedTab,id);
		if (row == null)
			return;
		// A row with this id that is on screen is updated in place; otherwise the whole grid is
		// refreshed.
		Component[] comp = table.rowPanel.getComponents();
		for (int i = 0; i < comp.length; i++)
		{
			if (!(comp[i] instanceof Row))
				continue;
			Row shown = (Row)comp[i];
			if (shown.rowId == id)
			{
				shown.copyFrom(row);
				shown.repaint();
				return;
			}
		}
		
		table.refresh(false);
	}
	
	public MatchPanel(GameClient client, String[] tabNames, String[] tabTips)
	{
		super(15);

		this.client = client;
		setLayout(new BorderLayout());
		
		// Nine columns, in the same order as the nine cells built in addMatch, with one weight per
		// column.
		String[] columnNames = new String[] { "Description","Score",
			"Plr/Max(Spect)","Pass","Lock","Dur",
			"Goals","Info","Period" };
		int[] columnWeights = new int[]
		{
			25,8,15,8,6,6,6,5,10
		};
		
		table = new SortableGrid(null,750,tabNames,columnNames,tabTips,columnWeights);
		add(BorderLayout.CENTER,table);

		BasePanel panel = new BasePanel();
		panel.add(joinButton = new ImageButton("Join","Join selected match as a player"));
		
		panel.add(new TextImageLabel("Pass:"));
		panel.add(Theme.styleComponent(passField = new TextField(10)));
		
		panel.add(spectateButton = new ImageButton("Spectate","Spectate selected match"));
		
		joinButton.addActionListener(this);
		spectateButton.addActionListener(this);
		add(BorderLayout.SOUTH,panel);
		
		table.setSortColumn(0);
	}

	public final Row addMatch(String description, int leftScore, int rightScore,
				  int numPlayers, int maxPlayers, boolean password, boolean locked,
				  int timeLimit, int scoreLimit, String info, int numSpectators,
				  String period, short id)
	{
		// For a 3 to 1 score with 4 of 8 players and 2 spectators, cells 1 and 2 read "3 - 1" and
		// "4/8(2)". A zero time or score limit leaves its cell blank.
		Object[] obj = new Object[9];
	
		obj[0] = description;
		obj[1] = leftScore + " - " + rightScore;
		String plrMax = numPlayers + "/" + maxPlayers;
		if (numSpectators > 0)
			plrMax += "(" + numSpectators + ")";
		obj[2] = plrMax;
		obj[3] = Boolean.valueOf(password);
		obj[4] = Boolean.valueOf(locked);
		obj[5] = (timeLimit == 0 ? "" : String.valueOf(timeLimit));
		obj[6] = (scoreLimit == 0 ? "" : String.valueOf(scoreLimit));
		obj[7] = info;
		obj[8] = period;

		int tab = client.getMatchTab(info);
		// An empty description reuses the first cell of the row already held under this id in the
		// same tab. If there is no such row, nothing is added and null is returned.
		if (obj[0].equals(""))
		{
			Row row = table.findRow(tab,id);

			if (row == null)
				return null;
			else
				obj[0] = row.cells[0];
		}
		
		return table.addRow(obj,id,tab);
	}

	public final void removeMatch(short id)
	{
		table.removeRow(id);
	}
	
	public final void resetMatches(int numRows)
	{
		// Clears every tab's row list and restarts the counters that isFull compares.
		for (int i = 0; i < table.tabRows.length; i++)
			table.tabRows[i].removeAllElements();
		table.expectedRows = numRows;
		table.addedRows = 0;
	}
	
	public final String getButtonText()
	{
		return "Matches";
	}
	
	public final String getTitle()
	{
		return "Matches";
	}
	
	public final Component getComponent()
	{
		return this;
	}
	
	public final void activate()
	{
		client.refreshLobby();
	}
	
	public final void deactivate()
	{
	}

	public final boolean isFull()
	{
		if(table.expectedRows == table.addedRows)
			return true;
		else
			return false;
	}
}
