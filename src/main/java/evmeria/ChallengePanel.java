/*
 * Builds the challenge screen from two TeamSlots, a match-size drop-down and Challenge and Cancel
 * buttons. Each TeamSlot calls refresh when its home/away choice flips. refresh passes the two
 * chosen schemes to the shared PlayerSprites and redraws both previews. The Challenge button sends
 * a message through the GameClient, and either button then switches the parent's CardLayout to the
 * "teams" card. The constructor stores matchSetup before building the slots because each TeamSlot
 * reads parent.matchSetup while it is being constructed.
 */
package evmeria;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;

import ui.BasePanel;
import ui.DropDownChoice;
import ui.ColorScheme;
import ui.GameClient;
import ui.HtmlPanel;
import ui.ImageButton;
import ui.TextImageLabel;

public final class ChallengePanel extends BasePanel implements ActionListener
{
	/**
	 * Always two entries; only slot 1's team id goes into the challenge message, while both slots
	 * contribute their homeAway.
	 */
	TeamSlot[] slots;
	private ImageButton challengeButton, cancelButton;
	private ColorScheme[] chosen = new ColorScheme[2];
	/**
	 * Starts at 4, but actionPerformed overwrites it from the drop-down before it is used.
	 */
	int matchSize = 4;
	private GameClient sender;
	PlayerSprites matchSetup;
	private int[] matchSizes;
	private DropDownChoice choice;

	public final void actionPerformed(ActionEvent e)
	{
		Object s = e.getSource();
		// Read on every action, Cancel included, from the parallel matchSizes array.
		matchSize = matchSizes[choice.getSelectedIndex()];
		// Only Challenge sends; Cancel falls through to the same card switch.
		if (s == challengeButton)
		{
			// Fields: team id of slot 1, home/away of slot 0 and slot 1, matchSize, then 0.
			sender.send("H"+slots[1].team.id+","+slots[0].homeAway+","+slots[1].homeAway+","+matchSize+",0");
		}
		((CardLayout)getParent().getLayout()).show(getParent(), "teams");
	}

	final void refresh()
	{
		// homeAway is 0 or 1 and indexes colors directly; the colors entries are filled only by
		// TeamSlot.setTeam.
		chosen[0] = slots[0].colors[slots[0].homeAway];
		chosen[1] = slots[1].colors[slots[1].homeAway];
		matchSetup.updateColorSchemes(chosen[0], chosen[1]);
		slots[0].label.refresh();
		slots[1].label.refresh();
	}

	public ChallengePanel(GameClient s, PlayerSprites playerSprites, int[] matchSizes)
	{
		sender = s;
		// Must be set before the TeamSlots are created, since their constructors build MapPanels
		// from parent.matchSetup.
		this.matchSetup = playerSprites;
		this.matchSizes = matchSizes;
		setLayout(new BorderLayout());
		BasePanel topPanel = new BasePanel();
		topPanel.setLayout(new GridLayout(1, 2));
		slots = new TeamSlot[2];
		slots[0] = new TeamSlot(this, 0);
		slots[1] = new TeamSlot(this, 1);
		
		BasePanel panel = new BasePanel();
		BasePanel panel2 = new BasePanel();
		panel.add(slots[0]);
		panel2.add(slots[1]);
		topPanel.add(panel);
		topPanel.add(panel2);
		
		BasePanel buttonPanel = new BasePanel();
		panel.setSize(24, 24);
		panel2.setSize(24, 24);
		buttonPanel.add(challengeButton = new ImageButton("Challenge"));
		buttonPanel.add(cancelButton = new ImageButton("Cancel"));
		challengeButton.addActionListener(this);
		cancelButton.addActionListener(this);
		add("North", new TextImageLabel("Challenge"));

		BasePanel container = new BasePanel();
		container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
		container.add(topPanel);
		// Items are added in matchSizes order, so a selected index reads straight back from the
		// array.
		choice = new DropDownChoice(s);
		// matchSizes needs at least 3 entries, and choice index i maps back to matchSizes[i].
		for (int i = 0; i < 3; i++)
		{
			choice.addItem(""+matchSizes[i]+"vs"+matchSizes[i]);
		}
		BasePanel pp = new BasePanel();
		pp.add(choice);
		container.add(pp);
		container.add(new HtmlPanel("<html><body><h1>Huomio</h1><p>Manuaalisesti haastetuista joukkuepeleist\ufffd ei tule rankingpisteit\ufffd</p></body></html>"));
		add("Center", container);
		add("South", buttonPanel);
	}
}
