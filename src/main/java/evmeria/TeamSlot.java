/*
 * Shows one side of the challenge: a title with the team name, a Home/Away button and a MapPanel
 * preview numbered side+1. Side 0 places the buttons left of the preview and side 1 places them
 * right. Clicking the button or the preview flips homeAway between 0 and 1, updates the caption
 * and calls ChallengePanel.refresh, which reads colors[homeAway]. setTeam fills colors from the
 * team's byte arrays, and colors stays null until it runs.
 */
package evmeria;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BoxLayout;

import ui.BasePanel;
import ui.ColorScheme;
import ui.ImageButton;
import ui.TextImageLabel;

final class TeamSlot extends BasePanel implements ActionListener, MouseListener
{
	/** Title at top, team name */
	private TextImageLabel title;
	MapPanel label;
	/** Which side are we? 0 or 1 decides where the buttons go. */
	private int side;
	/** Home (0) or away (1). */
	int homeAway;
	Team team;
	/** Color schemes: #0 = Home, #1 = Away. */
	ColorScheme[] colors = new ColorScheme[2];
	/** Home/away toggle button. */
	private ImageButton toggleButton;
	/** Parent component. */
	private ChallengePanel parent;

	public final void mousePressed(MouseEvent e)
	{
	}

	public final void mouseReleased(MouseEvent e)
	{
	}

	/**
	 * A click on the preview toggles the same way as the button.
	 */
	public final void mouseClicked(MouseEvent e)
	{
		toggleSide();
	}

	public final void mouseExited(MouseEvent e)
	{
	}

	public final void mouseEntered(MouseEvent e)
	{
	}

	public TeamSlot(ChallengePanel parent, int side)
	{
		this.parent = parent;
		title = new TextImageLabel("------------------------");
		BasePanel buttonPanel = new BasePanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		buttonPanel.add(title);
		toggleButton = new ImageButton("Home");
		buttonPanel.add(toggleButton);
		toggleButton.addActionListener(this);
		this.side = side;
		if (this.side == 0)
		{
			add(buttonPanel);
		}
		// MapPanel numbers sides from 1, so side 0 previews 1 and side 1 previews 2.
		add(label = new MapPanel(parent.matchSetup, side+1));
		if (this.side == 1)
		{
			add(buttonPanel);
			toggleButton.setCaption("Away");
		}
		label.addMouseListener(this);
		homeAway = 0;
	}

	public final void actionPerformed(ActionEvent e)
	{
		toggleSide();
	}

	public final void setTeam(Team t)
	{
		// A null team is logged and leaves the previous team, schemes and title in place.
		if (t == null)
		{
			System.out.println("Challenge.setTeam: t=null");
			return;
		}
		team = t;
		// The home scheme comes from homeColors and the away scheme from awayColors.
		colors[0] = new ColorScheme();
		colors[0].loadFromBytes(team.homeColors);
		colors[1] = new ColorScheme();
		colors[1].loadFromBytes(team.awayColors);
		title.setText(team.name);
	}

	/**
	 * The argument indexes colors in refresh, so only 0 or 1 works.
	 */
	final void setSide(int homeaway)
	{
		this.homeAway = homeaway;
		toggleButton.setCaption(this.homeAway == 0 ? "Home" : "Away");
		parent.refresh();
	}
	
	private void toggleSide()
	{
		// Flips 0 to 1 and 1 to 0; the caption is updated after the refresh.
		homeAway = 1 - homeAway;
		parent.refresh();
		toggleButton.setCaption(homeAway == 0 ? "Home" : "Away");
	}
	
}
