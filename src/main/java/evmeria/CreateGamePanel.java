/*
 * Builds the tab form for setting up a new game room and turns a valid submission into one
 * comma-separated command sent through GameApplet. The constructor lays out text fields, two
 * spinners, option toggles, an experience drop-down and two TeamEditor panels that share one
 * colour palette, then makes the panel the Create button's listener. actionPerformed validates the
 * text, clamps the numeric fields, packs the toggles into a bit mask and sends the command. Every
 * exit path of actionPerformed restores focus through the applet's focus restorer. activate asks
 * both team editors held by the applet's createGamePanel to save their colours.
 */
package evmeria;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class CreateGamePanel extends ui.ImageBorder
implements ui.Tab, ActionListener, ItemListener {

   private ui.ImageButton createButton;
   private TextField titleField;
   private TextField passwordField;
   private TextField durationField;
   private TextField goalsField;
   private TextField team1Field;
   private TextField team2Field;
   private ui.IconButton offsidesCheckbox;
   private ui.IconButton muteCheckbox;
   private ui.IconButton joinSpectatorCheckbox;
   private ui.IconButton regOnlyCheckbox;
   private ui.IconButton practiceRoomCheckbox;
   /**
    * Package-visible, unlike the other toggles, so other classes in evmeria can reach it; the
    * constructor leaves it disabled.
    */
   ui.IconButton vipCheckbox;
   private ui.IconButton penaltiesCheckbox;
   private ui.IconButton experimentalCheckbox;
   private ui.DropDownChoice experienceChoice;
   private ui.PageBar playersSpinner;
   private ui.PageBar periodsSpinner;
   /**
    * Both editors' getText values become fields of the command, and activate has them save their
    * colours.
    */
   TeamEditor team1Selector;
   TeamEditor team2Selector;
   /**
    * The constructor reads this to set the starting enabled state of the VIP toggle and the
    * experience choice. It is still false there, because field initializers run after super(15)
    * and before the constructor body.
    */
   boolean initiallyEnabled = false;

   /**
    * Events from any source other than the Create button only restore focus.
    */
   public final void actionPerformed(ActionEvent event) {
      Object source = event.getSource();
      if(source == this.createButton) {
         String title = this.titleField.getText();
         String password = this.passwordField.getText();
         // The checks run in this order and only the first failure is reported. Commas are refused
         // because the fields are joined with commas, so a comma in the title would shift every
         // later field.
         if(title.equals(""))
            showError("description missing");
         else if(title.length() > 31)
            showError("description too long");
         else if(password.length() > 15)
            showError("password too long");
         else if(title.indexOf(",") != -1)
            showError("bad title (no comma allowed)");
         else if(password.indexOf(",") != -1)
            showError("bad password (no comma allowed)");
         else if(isInvalidTeamName(this.team1Field.getText()))
            showError("bad team 1 name");
         else if(isInvalidTeamName(this.team2Field.getText()))
            showError("bad team 2 name");
         else {
            teamColors(this.team1Selector);
            teamColors(this.team2Selector);
            int maxPlayers = this.playersSpinner.getValue();
            int numPeriods = this.periodsSpinner.getValue();

            int timeLimit;
            // An empty, non-numeric or overflowing duration makes parseInt throw. Focus is
            // restored here because the return skips the shared restore at the end.
            try {
               timeLimit = Integer.parseInt(this.durationField.getText());
            } catch (Throwable e) {
               showError("bad duration");
               GameApplet.getInstance().getFocusRestorer().restoreFocus();
               return;
            }

            // Out-of-range values are clamped, not rejected: 90 becomes 60 and -3 becomes 0. A 0
            // is sent unchanged, and the form's label calls it unlimited.
            if(timeLimit < 0)
               timeLimit = 0;
            else if(timeLimit > 60)
               timeLimit = 60;

            int scoreLimit;
            try {
               scoreLimit = Integer.parseInt(this.goalsField.getText());
            } catch (Throwable e) {
               showError("bad number of goals");
               GameApplet.getInstance().getFocusRestorer().restoreFocus();
               return;
            }

            // Goals get the same treatment with a range of 0 to 99, so 150 is sent as 99.
            if(scoreLimit < 0)
               scoreLimit = 0;
            else if(scoreLimit > 99)
               scoreLimit = 99;

            GameApplet applet = GameApplet.getInstance();
            // Each checked toggle ORs in its own bit, so the values add up: offsides, mute and
            // penalties give 1 + 2 + 4194304 = 4194307.
            int roomFlags = 0;
            if(this.offsidesCheckbox.isChecked()) roomFlags |= 1;
            if(this.muteCheckbox.isChecked()) roomFlags |= 2;
            if(this.regOnlyCheckbox.isChecked()) roomFlags |= 4;
            if(this.joinSpectatorCheckbox.isChecked()) roomFlags |= 256;
            if(this.practiceRoomCheckbox.isChecked()) roomFlags |= 2048;
            if(this.vipCheckbox.isChecked()) roomFlags |= 4096;
            if(this.penaltiesCheckbox.isChecked()) roomFlags |= 4194304;
            if(this.experimentalCheckbox.isChecked()) roomFlags |= 16777216;

            // The command is C followed by twelve comma-separated fields: title, password,
            // players, duration, goals, flags, the two TeamEditor texts, the two team names,
            // periods and the experience index. With title Rink, no password, 3 players, the
            // default duration and goals and only offsides set, it begins CRink,,3,5,0,1, .
            String cmd = "C" + title + "," + password + "," + maxPlayers + "," + timeLimit + "," + scoreLimit + "," + roomFlags + ",";
            cmd = cmd + this.team1Selector.getText() + ",";
            cmd = cmd + this.team2Selector.getText() + ",";
            cmd = cmd + this.team1Field.getText() + ",";
            cmd = cmd + this.team2Field.getText();
            // The experience index follows the addItem order in the constructor, from 0 for any
            // level to 6 for elite only.
            cmd = cmd + "," + numPeriods + "," + this.experienceChoice.getSelectedIndex();
            applet.send(cmd);
         }
      }

      GameApplet.getInstance().getFocusRestorer().restoreFocus();
   }

   public final void itemStateChanged(ItemEvent event) {
   }

   /**
    * Returns true when a name can't be used: null, shorter than 3 or longer than 30 characters, or
    * containing a comma or a newline. The defaults green and blue pass.
    */
   private static boolean isInvalidTeamName(String teamName) {
      if(teamName != null && teamName.length() >= 3 && teamName.length() <= 30) {
         if(teamName.indexOf(",") != -1)
            return true;
         else
            return teamName.indexOf("\n") != -1;
      } else {
         return true;
      }
   }

   /**
    * Combines the editor's three colour rows and its text colour with the suit index of
    * TeamEditor.teams at teamIndex - 1. teamIndex is therefore 1-based and must be at least 1.
    */
   private static ui.ColorScheme teamColors(TeamEditor editor) {
      return new ui.ColorScheme(new Color[]{editor.color1Row.getColor(), editor.color2Row.getColor(), editor.color3Row.getColor(), editor.textRow.getColor()}, TeamEditor.teams[editor.teamIndex - 1].suitIndex);
   }

   /**
    * Prefixes the text with *** and passes it to the applet's showMessage.
    */
   private static void showError(String s) {
      GameApplet.getInstance().showMessage("*** " + s);
   }

   /**
    * Builds the form in this order: label and control pairs, option toggles, the two team editors,
    * the shared palette, and finally the Create button in the south area.
    */
   public CreateGamePanel(int screenWidth, PlayerSprites playerSprites, ui.GameClient gameClient) {
      super(15);
      this.setLayout(new BorderLayout());
      ui.BasePanel mainPanel = new ui.BasePanel();
      ui.TableLayout mainLayout = new ui.TableLayout(1, 4);
      mainLayout.setAlignment(0, 0);
      mainLayout.setCellAlignment(-1, -1, 5);
      mainPanel.setLayout(mainLayout);
      ui.BasePanel leftPanel = new ui.BasePanel();
      ui.TableLayout leftLayout = new ui.TableLayout(2, 7);
      leftLayout.setCellAlignment(0, -1, 3);
      leftLayout.setCellAlignment(1, -1, 4);
      leftPanel.setLayout(leftLayout);
      leftPanel.add(new ui.TextImageLabel("Description"));
      leftPanel.add(ui.Theme.getInstance().styleComponent(this.titleField = new TextField(32)));
      leftPanel.add(new ui.TextImageLabel("Team names"));
      ui.BasePanel teamNamePanel = new ui.BasePanel();
      teamNamePanel.setLayout(new GridLayout(1, 2));
      teamNamePanel.add(ui.Theme.getInstance().styleComponent(this.team1Field = new TextField(15)));
      teamNamePanel.add(ui.Theme.getInstance().styleComponent(this.team2Field = new TextField(15)));
      // These defaults pass isInvalidTeamName, so the form can be submitted unchanged once a
      // description is typed.
      this.team1Field.setText("green");
      this.team2Field.setText("blue");
      leftPanel.add(teamNamePanel);
      leftPanel.add(new ui.TextImageLabel("Password"));
      leftPanel.add(ui.Theme.getInstance().styleComponent(this.passwordField = new TextField(16)));
      leftPanel.add(new ui.TextImageLabel("Players per team"));
      leftPanel.add(this.playersSpinner = new ui.PageBar(1, 5, 3));
      leftPanel.add(new ui.TextImageLabel("Period duration / minutes (0=unlimited)"));
      leftPanel.add(ui.Theme.getInstance().styleComponent(this.durationField = new TextField(3)));
      leftPanel.add(new ui.TextImageLabel("Max goals in period (0=unlimited)"));
      leftPanel.add(ui.Theme.getInstance().styleComponent(this.goalsField = new TextField(3)));
      leftPanel.add(new ui.TextImageLabel("Periods"));
      leftPanel.add(this.periodsSpinner = new ui.PageBar(1, 3, 1));
      mainPanel.add(leftPanel);
      ui.BasePanel rightPanel = new ui.BasePanel();
      ui.TableLayout rightLayout = new ui.TableLayout(5, 2);
      rightLayout.setCellAlignment(-1, -1, 4);
      rightLayout.setAlignment(5, 0);
      rightPanel.setLayout(rightLayout);
      rightPanel.add(this.offsidesCheckbox = new ui.IconButton("Offsides/icing"));
      rightPanel.add(this.muteCheckbox = new ui.IconButton("Mute spectators"));
      rightPanel.add(this.regOnlyCheckbox = new ui.IconButton("Reg. only"));
      rightPanel.add(this.joinSpectatorCheckbox = new ui.IconButton("Join as spectator"));
      rightPanel.add(this.penaltiesCheckbox = new ui.IconButton("Penalties"));
      rightPanel.add(this.practiceRoomCheckbox = new ui.IconButton("Practice room"));
      rightPanel.add(this.vipCheckbox = new ui.IconButton("VIP only"));
      rightPanel.add(new ui.TextImageLabel("Experience:"));
      rightPanel.add(this.experienceChoice = new ui.DropDownChoice(gameClient));
      rightPanel.add(this.experimentalCheckbox = new ui.IconButton("Experimental"));
      this.experienceChoice.addItem("any level");
      this.experienceChoice.addItem("novice only");
      this.experienceChoice.addItem("novice, amateur");
      this.experienceChoice.addItem("amateur only");
      this.experienceChoice.addItem("amateur, pro");
      this.experienceChoice.addItem("pro only");
      this.experienceChoice.addItem("elite only");
      this.practiceRoomCheckbox.setChecked(false);
      this.experimentalCheckbox.setChecked(false);
      // Both controls start disabled because initiallyEnabled is still false at this point. They
      // are the only controls whose enabled state the constructor sets.
      this.vipCheckbox.setEnabled(this.initiallyEnabled);
      this.experienceChoice.setEnabled(this.initiallyEnabled);
      this.experimentalCheckbox.addItemListener(this);
      this.practiceRoomCheckbox.addItemListener(this);
      mainPanel.add(rightPanel);
      ui.BasePanel teamEditorsPanel = new ui.BasePanel();
      teamEditorsPanel.setLayout(new GridLayout(0, 2));
      // One palette is given to both team editors and is also added to the form in its own
      // container.
      ui.ColorPalettePanel colorPalette = new ui.ColorPalettePanel(gameClient);
      teamEditorsPanel.add(this.team1Selector = new TeamEditor(playerSprites, 1, colorPalette, gameClient, screenWidth, false));
      teamEditorsPanel.add(this.team2Selector = new TeamEditor(playerSprites, 2, colorPalette, gameClient, screenWidth, false));
      mainPanel.add(teamEditorsPanel);
      ui.BasePanel paletteContainer = new ui.BasePanel();
      paletteContainer.add(colorPalette);
      mainPanel.add(paletteContainer);
      // Starting values: offsides on, 5-minute periods and no goal limit. Practice room and
      // experimental were switched off above.
      this.offsidesCheckbox.setChecked(true);
      this.durationField.setText("5");
      this.goalsField.setText("0");
      ui.BasePanel buttonPanel = new ui.BasePanel();
      buttonPanel.add(this.createButton = new ui.ImageButton("Create"));
      this.add("Center", mainPanel);
      this.add("South", buttonPanel);
      this.createButton.addActionListener(this);
   }

   public final String getButtonText() {
      return "Create new";
   }

   public final String getTitle() {
      return "Create new";
   }

   /**
    * The tab's content is the panel itself.
    */
   public final Component getComponent() {
      return this;
   }

   /**
    * Refreshes the editors through applet.createGamePanel rather than this. It does nothing while that
    * field is null.
    */
   public final void activate() {
      GameApplet applet = GameApplet.getInstance();
      if(applet.createGamePanel != null) {
         applet.createGamePanel.team1Selector.saveColors();
         applet.createGamePanel.team2Selector.saveColors();
      }
   }

   public final void deactivate() {
   }
}
