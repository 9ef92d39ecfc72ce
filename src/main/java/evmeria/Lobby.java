/*
 * Builds the pre-game lobby screen. It has a header with title and score, a row of team columns
 * flanked by sponsor panels, a status strip, and a button bar. Clicks and checkbox changes become
 * short text commands sent through the GameClient. Other classes in the package update the display
 * through the package-private labels and badges, as ImageUpdateTask does on the event thread.
 * setAdmin adds or removes the admin controls at runtime, and validate and doLayout log the thread
 * they run on.
 */
package evmeria;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;

import ui.BasePanel;
import ui.BoxPanel;
import ui.GameClient;
import ui.IconButton;
import ui.ImageBorder;
import ui.ImageButton;
import ui.LockableCheckbox;
import ui.OutlineLabel;
import ui.ScrollList;
import ui.TextImageLabel;
import ui.Theme;

public final class Lobby extends BasePanel implements ActionListener, ItemListener {
    TextImageLabel titleLabel;
    TextImageLabel scoreLabel;
    TextImageLabel periodLabel;
    TextImageLabel leftInfo;
    TextImageLabel rightInfo;
    private ImageButton changeTeamButton;
    private ImageButton forceStartButton;
    IconButton readyCheckbox;
    private IconButton lockedBox;
    LockableCheckbox lockRoomBox;
    private BasePanel adminPanel;
    boolean enabledFlag;
    boolean adminMode;
    /**
     * Filled by the constructor with one of three panel types, chosen by the host's "so" option.
     */
    BaseSchedulePanel someBox;
    BasePanel teamsRow;
    ScrollList leftPlayers;
    ScrollList rightPlayers;
    /**
     * The badges start out showing the logo until other code puts new icons on them.
     */
    TextImageLabel leftBadge;
    TextImageLabel rightBadge;
    GameClient host;
    private BasePanel buttonPanel;
    Image logo;
    /**
     * A single shared instance that getInsets returns, giving a 10-pixel margin on every side.
     */
    private Insets margins = new Insets(10, 10, 10, 10);

    /**
     * The change-team button sends "c" and force start sends "F". Any other source sends nothing,
     * but every action still reaches host.refresh.
     */
    public final void actionPerformed(ActionEvent event) {
        Object source;
        if ((source = event.getSource()) == this.changeTeamButton) {
            this.host.send("c");
        } else if (source == this.forceStartButton) {
            this.host.send("F");
        }

        this.host.refresh();
    }

    /**
     * Called with !ready when the ready box changes. For example, ticking ready sends
     * enabled=false and greys out the change-team button.
     */
    final void setChangeTeamEnabled(boolean enabled) {
        // The admin panel is enabled whatever the argument, and only the change-team button
        // follows the flag.
        this.adminPanel.setEnabled(true);
        if (this.changeTeamButton != null) {
            this.changeTeamButton.setEnabled(enabled);
            this.changeTeamButton.repaint();
        }

        this.adminPanel.repaint();
    }

    /**
     * Shows the admin panel's lock and force-start controls beside the buttons while the user is
     * the room's admin.
     */
    final void setAdmin(boolean admin) {
        if (admin) {
            this.buttonPanel.add(this.adminPanel);
        } else {
            this.buttonPanel.remove(this.adminPanel);
        }

        // validate is needed after the add or remove so the button panel lays out its changed
        // children.
        this.buttonPanel.validate();
    }

    /**
     * The two sources are checked with separate ifs, and each event can match at most one of them.
     * An event from any other registered source, such as lockRoomBox, sends nothing here.
     */
    public final void itemStateChanged(ItemEvent event) {
        Object source = event.getSource();
        StringBuilder command;
        if (source == this.readyCheckbox) {
            boolean ready = this.readyCheckbox.isSelected();
            // The command is "r" followed by 1 or 0. Ticking ready sends "r1" and clearing it
            // sends "r0".
            command = (new StringBuilder("r")).append(ready ? 1 : 0);
            this.host.send(command.toString());
            // Team changes are only allowed while not marked ready
            this.setChangeTeamEnabled(!ready);
        }

        if (source == this.lockedBox) {
            // The lock command works the same way: "l1" when the locked box is ticked and "l0"
            // when it is cleared.
            command = (new StringBuilder("l")).append(this.lockedBox.isSelected() ? 1 : 0);
            this.host.send(command.toString());
        }

    }

    @Override
    public final Insets getInsets() {
        // The same Insets object is returned on every call rather than a new one.
        return this.margins;
    }

    /**
     * The constructor builds the whole component tree in one pass. The admin panel is created but
     * left unattached until setAdmin(true) adds it to the button bar.
     */
    public Lobby(Image logo, GameClient host) {
        this.host = host;
        this.logo = logo;
        this.setLayout(new BorderLayout());
        BasePanel headerPanel = new BasePanel();
        headerPanel.setBackground(Theme.baseColor);
        headerPanel.setLayout(new GridLayout(1, 2));
        // The dash strings are placeholder text that shows until other code sets the title and
        // score.
        headerPanel.add(this.titleLabel = new OutlineLabel("-----------------------------"));
        headerPanel.add(this.scoreLabel = new OutlineLabel("-- - --"));
        headerPanel.setBackground(Theme.deepColor);
        headerPanel.setForeground(Theme.oliveColor);
        TextImageLabel label = this.titleLabel;
        label.setFont(Theme.headingFont);
        label = this.scoreLabel;
        label.setFont(Theme.headingFont);
        this.leftPlayers = new ScrollList();
        this.rightPlayers = new ScrollList();
        this.leftBadge = new TextImageLabel("");
        this.rightBadge = new TextImageLabel("");
        this.leftBadge.setIcon(this.logo);
        this.rightBadge.setIcon(this.logo);
        this.leftInfo = new TextImageLabel("");
        this.rightInfo = new TextImageLabel("");
        label = this.leftInfo;
        label.setFont(Theme.titleFont);
        label = this.rightInfo;
        label.setFont(Theme.titleFont);
        BasePanel mainPanel;
        (mainPanel = new ImageBorder(15)).setBackground(Theme.baseColor);
        // Each SponsorPanel reads its sponsor file while this constructor runs, so the file is
        // read before the lobby is shown.
        SponsorPanel leftSponsors = new SponsorPanel(this, "left.dat");
        // Children are added in display order and mirrored around the SomeBox: glue,
        // sponsors, glue, team column, then a 6-pixel strut on each side.
        this.teamsRow = new BoxPanel(BoxLayout.X_AXIS, false);
        BasePanel rightSponsors = new SponsorPanel(this, "right.dat");
        this.teamsRow.add(Box.createHorizontalGlue());
        this.teamsRow.add(leftSponsors);
        this.teamsRow.add(Box.createHorizontalGlue());
        BoxPanel column;
        (column = new BoxPanel(BoxLayout.Y_AXIS, false)).add(this.leftBadge);
        column.add(this.leftInfo);
        column.add(this.leftPlayers);
        this.teamsRow.add(column);
        this.teamsRow.add(Box.createHorizontalStrut(6));
        // The "so" value picks the SomeBox. Null gives a plain panel, "t" gives NewsPanel,
        // and any other value gives BrowserPanel.
        String seatOption = host.getOption("so");
        // Logs the chosen option. A null value prints as "so=null".
        System.out.println((new StringBuilder("lobby init so=")).append(seatOption).toString());
        if (seatOption == null) {
            this.someBox = new BaseSchedulePanel(BoxLayout.Y_AXIS, true);
        } else if ("t".equals(seatOption)) {
            this.someBox = new NewsPanel(host, 1, true);
        } else {
            this.someBox = new BrowserPanel(host, 1, true);
        }

        this.teamsRow.add(this.someBox);
        this.teamsRow.add(Box.createHorizontalStrut(6));
        (column = new BoxPanel(BoxLayout.Y_AXIS, false)).add(this.rightBadge);
        column.add(this.rightInfo);
        column.add(this.rightPlayers);
        this.teamsRow.add(column);
        this.teamsRow.add(Box.createHorizontalGlue());
        this.teamsRow.add(rightSponsors);
        this.teamsRow.add(Box.createHorizontalGlue());
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add("Center", this.teamsRow);
        BasePanel statusPanel = new BasePanel();
        statusPanel.setFont(Theme.smallFont);
        statusPanel.add(this.periodLabel = new TextImageLabel("Period: --/--"));
        statusPanel.add(this.lockRoomBox = new LockableCheckbox("Locked", "Lock/unlock room (admin only)"));
        // The lobby itself is registered as the item listener, so this box's changes also reach
        // itemStateChanged.
        this.lockRoomBox.addItemListener(this);
        mainPanel.add("North", statusPanel);
        this.add("North", headerPanel);
        this.add("Center", mainPanel);
        this.buttonPanel = new BasePanel();
        this.buttonPanel.add(this.changeTeamButton = new ImageButton("Change team"));
        this.buttonPanel.add(this.readyCheckbox = new IconButton("Ready", ""));
        this.adminPanel = new ImageBorder(true);
        this.adminPanel.add(this.lockedBox = new IconButton("Locked"));
        this.adminPanel.add(this.forceStartButton = new ImageButton("Force start"));
        // The null checks guard the listener setup for the change-team button and the ready box.
        // The lock box and force-start button are registered without one.
        if (this.changeTeamButton != null) {
            this.changeTeamButton.addActionListener(this);
        }

        this.lockedBox.addItemListener(this);
        if (this.readyCheckbox != null) {
            this.readyCheckbox.addItemListener(this);
        }

        this.forceStartButton.addActionListener(this);
        // The button bar goes at the bottom of the bordered main panel, below the team row and
        // status strip, not at the bottom of the lobby itself.
        mainPanel.add("South", this.buttonPanel);
    }

    @Override
    public final void validate() {
        // The superclass does the work, and the line after it only logs which thread performed the
        // validation.
        super.validate();
        System.out.println((new StringBuilder("lobby validate thread=")).append(Thread.currentThread()).toString());
    }

    @Override
    public final void doLayout() {
        super.doLayout();
        System.out.println((new StringBuilder("lobby layout thread=")).append(Thread.currentThread()).toString());
    }

}
