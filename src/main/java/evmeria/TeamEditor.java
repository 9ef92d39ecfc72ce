/*
 * Edits the colours and suit of one team (n is 1 or 2) held in a static two-entry ColorScheme
 * array that all editors share. Four ColorRows hold colour slots 0 to 3. Whenever a row's colour
 * or the suit choice changes, saveColors copies all four row colours into this team's scheme. It
 * then passes both teams' schemes to PlayerSprites and refreshes the MapPanel preview. The shared
 * palette starts disabled, and a ColorRow's button enables it and makes that row the target.
 */
package evmeria;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import ui.BasePanel;
import ui.ColorPalettePanel;
import ui.ColorScheme;
import ui.GameClient;
import ui.Theme;

/**
 * Allows editing the color parameters of a team.
 */
public final class TeamEditor extends BasePanel implements ItemListener
{
	/**
	 * These rows map to scheme colours 0, 1, 2 and 3, in that order.
	 */
	ColorRow color1Row, color2Row, color3Row, textRow;
	ColorPalettePanel colorPreview;
	private MapPanel previewLabel;
	private Choice suitChoice;
	int teamIndex;
	private int maxCount;
	GameClient sender;
	/** The sprites recoloured with both teams' schemes. */
	private PlayerSprites playerSprites;
	/** Color schemes of the teams in the game. */
	static ColorScheme[] teams;

	public final void itemStateChanged(ItemEvent e)
	{
		// teamIndex is 1-based; a value other than 1 or 2 throws ArrayIndexOutOfBoundsException
		// here and in saveColors.
		ColorScheme team = TeamEditor.teams[teamIndex - 1];
		// Choice items read "1" to maxPos, but the stored index is 0-based, so picking "1" saves
		// suitIndex 0.
		team.suitIndex = suitChoice.getSelectedIndex();
		saveColors();
		this.repaint();
	}

    public final void saveColors()
    {
        // Rows with no background yet report blue through ColorRow.getColor.
        TeamEditor.teams[teamIndex - 1].setColor(0, color1Row.getColor());
        TeamEditor.teams[teamIndex - 1].setColor(1, color2Row.getColor());
        TeamEditor.teams[teamIndex - 1].setColor(2, color3Row.getColor());
        TeamEditor.teams[teamIndex - 1].setColor(3, textRow.getColor());
        
        // Both teams are pushed to playerSprites before the preview redraws.
        playerSprites.updateColorSchemes(TeamEditor.teams[0], TeamEditor.teams[1]);
        this.previewLabel.refresh();
    }

    /**
     * Returns the string form of this team's shared scheme, not of the rows.
     */
    public final String getText() {
        return TeamEditor.teams[teamIndex - 1].toString();
    }

    public TeamEditor(PlayerSprites p, int n, ColorPalettePanel colorPalette, GameClient sender, int maxPos, boolean keepScore)
    {
        super();
        this.teamIndex = n;
        this.maxCount = maxPos;
        this.sender = sender;
        this.playerSprites = p;
        // Both editors share the array, so the second one keeps the first team's colours.
        if (TeamEditor.teams == null) {
            TeamEditor.teams = new ColorScheme[2];
            TeamEditor.teams[0] = new ColorScheme();
            TeamEditor.teams[1] = new ColorScheme();
        }
        setLayout(new BorderLayout());
        BasePanel colorsPanel = new BasePanel();
        this.color1Row = new ColorRow(this, "color 1: ");
        this.color2Row = new ColorRow(this, "color 2: ");
        this.color3Row = new ColorRow(this, "color 3: ");
        this.textRow = new ColorRow(this, "text: ");
        colorsPanel.add(this.color1Row);
        colorsPanel.add(this.color2Row);
        colorsPanel.add(this.color3Row);
        this.previewLabel = new MapPanel(p, n);
        colorsPanel.add(this.previewLabel);
        colorsPanel.add(Theme.styleComponent(this.suitChoice = new Choice()));
        this.suitChoice.setForeground(Color.gray);
        // A maxPos of 0 or less leaves the suit choice empty.
        for (int i = 1; i <= maxPos; ++i) {
            this.suitChoice.add(String.valueOf(i));
        }
        this.suitChoice.addItemListener(this);
        this.colorPreview = colorPalette;
        this.add("South", colorPalette);
        // Stays disabled until a ColorRow click enables it.
        this.colorPreview.setEnabled(false);
        this.add("Center", colorsPanel);
        // Each setBackground runs saveColors, so the rows, previewLabel, teams and playerSprites must
        // already exist here.
        this.color3Row.setBackground(Color.black);
        // Team 1 takes palette entries 3 and 0 for colours 1 and 2; any other n takes white and
        // palette entry 1.
        if (n == 1) {
            this.color2Row.setBackground(ColorPalettePanel.getPaletteColor(0));
            this.color1Row.setBackground(ColorPalettePanel.getPaletteColor(3));
        }
        else {
            this.color2Row.setBackground(ColorPalettePanel.getPaletteColor(1));
            this.color1Row.setBackground(Color.white);
        }
        // Text colour is white for both teams, and this last call leaves the shared scheme holding
        // all four initial colours.
        this.textRow.setBackground(Color.white);
    }
}
