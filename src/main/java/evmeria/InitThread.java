/*
 * Performs the one-time startup of a GameApplet on a daemon thread. It loads eight sound effects
 * and a fixed set of images into numbered slots, builds a darkened gradient copy of the backdrop,
 * creates the host window and the UI panels, and registers the options with their listeners. It
 * then restores saved settings and starts the worker threads last. Every result is written into
 * fields of the shared GameApplet, and later steps read fields filled by earlier ones, so the
 * order of these steps matters.
 */
package evmeria;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

import javax.swing.JPopupMenu;
import javax.swing.RootPaneContainer;
import javax.swing.ToolTipManager;

/**
 * Loads sounds and graphics and builds the user interface on a separate
 * daemon thread, then starts the worker threads.
 */
final class InitThread extends Thread {
    /**
     * The applet whose fields run reads and fills in throughout startup.
     */
    private GameApplet app;

    public InitThread(GameApplet app, GameApplet a)
    {
        super("evmeria InitThread");
        this.app = app;
        // As a daemon, this thread does not keep the JVM alive if startup is still running when
        // the other threads end.
        setDaemon(true);
    }

    @Override
    public final void run()
    {
        GameApplet a = this.app;
        System.out.println("start()");
        // The player is created only once; a repeated run reuses it but still reloads all eight
        // sound slots.
        if (a.soundPlayer == null)
            a.soundPlayer = new ui.SoundPlayer();
        // Slot i receives the sound named SOUND_NAMES[i] from the /sfx/ classpath folder. A failed
        // load is printed and skipped, so the remaining sounds and the rest of startup still run.
        for (int i = 0; i < 8; i++) {
            String msg = "loading sfx " + (i + 1) + "/8";
            if (a.chatPanel != null)
                a.statusPanel.setStatus(msg);
            a.showStatus(msg);
            try {
                a.soundPlayer.loadSound(i, a.getClass().getResource("/sfx/" + GameApplet.SOUND_NAMES[i] + ".wav"));
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        app.showStatus("Loading graphics...");
        // Thirty slots addressed by fixed indices; slots not assigned below, such as 4, 5, 9, 10,
        // 13, 19 and 21, stay null.
        a.images = new ui.LazyImage[30];
        // The applet parameter bg overrides the default background file that is loaded into slot
        // 3.
        String paramBg = a.getParameter("bg");
        if (paramBg == null)
            a.backgroundName = "kaukalo.png";
        else
            a.backgroundName = paramBg;
        a.images[0] = ui.LazyImage.get(a, a.pixelDir + "ukko.png");
        a.images[24] = ui.LazyImage.get(a, a.pixelDir + "ukkov.png");
        a.images[3] = ui.LazyImage.get(a, a.pixelDir + a.backgroundName);
        a.images[1] = ui.LazyImage.get(a, a.pixelDir + "goal.png");
        a.images[2] = ui.LazyImage.get(a, a.pixelDir + "goal2.png");
        a.images[6] = ui.LazyImage.get(a, a.pixelDir + "katsojat.png");
        a.images[11] = ui.LazyImage.get(a, a.pixelDir + "nuoli.gif");
        a.images[12] = ui.LazyImage.get(a, a.pixelDir + "panel.png");
        a.images[14] = ui.LazyImage.get(a, a.pixelDir + "icing.gif");
        a.images[15] = ui.LazyImage.get(a, a.pixelDir + "offside.gif");
        a.images[16] = ui.LazyImage.get(a, a.pixelDir + "penalty.gif");
        a.images[17] = ui.LazyImage.get(a, a.pixelDir + "check.png");
        a.images[20] = ui.LazyImage.get(a, a.pixelDir + "tausta.png");
        a.images[22] = ui.LazyImage.get(a, a.pixelDir + "menu.png");
        a.images[23] = ui.LazyImage.get(a, a.pixelDir + "logo.png");
        a.images[18] = ui.LazyImage.get(a, a.pixelDir + "subst.png");
        a.images[7] = ui.LazyImage.get(a, a.pixelDir + "katsomo.png");
        a.images[8] = ui.LazyImage.get(a, a.pixelDir + "heijastus.png");
        a.images[25] = ui.LazyImage.get(a, a.pixelDir + "pun.png");
        a.images[26] = ui.LazyImage.get(a, a.pixelDir + "vihr.png");
        a.images[27] = ui.LazyImage.get(a, a.pixelDir + "goal.gif");
        a.images[28] = ui.LazyImage.get(a, a.pixelDir + "goal2.gif");
        a.images[29] = ui.LazyImage.get(a, a.pixelDir + "vanhat.png");
        // trackView may be null at this point; the images in slots 3 and 7 are passed to it only
        // when it exists.
        if (a.trackView != null) {
            a.trackView.setOverlayImage(a.images[3].getImage());
            a.trackView.setHudImage(a.images[7].getImage());
        }
        // The raw backdrop is registered with the deep theme color, and a darkened copy built
        // below is registered with the base color.
        Image backImg = ui.LazyImage.get(a, a.pixelDir + "tausta.png").getImage();
        ui.ImageBackground.register(backImg, ui.Theme.deepColor);
        // darkened copy of the background with vertical gradients
        Image img = backImg;
        int width = img.getWidth(null);
        int height = img.getHeight(null);
        // The gradient turning point sits at two thirds of the height; for a 600-pixel-high image,
        // bend is 400.
        int bend = height * 2 / 3;
        System.out.println("createalt " + img);
        Image img2 = a.createImage(width, height);
        Graphics2D g = (Graphics2D) img2.getGraphics();
        // The red fill shows only where the backdrop has transparent pixels, because drawImage
        // paints over it.
        g.setColor(Color.red);
        g.fillRect(0, 0, width, height);
        g.drawImage(img, 0, 0, null);
        Color c1a = new Color(0, 0, 0, 130);
        Color c2a = new Color(0, 0, 0, 60);
        // Top half: alpha runs from 130 at y=0 toward 60 at bend. With a height of 600, rows 0 to
        // 299 fade from 130 down to about 78, since row 300 lies three quarters of the way to
        // bend.
        g.setPaint(new GradientPaint(new Point2D.Float(0.0f, 0.0f), c1a, new Point2D.Float(0.0f, bend), c2a));
        g.fillRect(0, 0, width, height / 2);
        // Bottom half: alpha rises from 60 at bend to 130 at the bottom edge. Rows between
        // height/2 and bend lie before the start of this acyclic gradient, so they keep alpha 60.
        g.setPaint(new GradientPaint(new Point2D.Float(0.0f, bend), c2a, new Point2D.Float(0.0f, height), c1a));
        g.fillRect(0, height / 2, width, height / 2);
        ui.ImageBackground.register(img2, ui.Theme.baseColor);
        ui.Theme.getInstance().loadAssets(a, a.pixelDir);
        a.getCodeBase().toString();
        // The sprite sheets come from slots 0, 24 and 29, so those images must be loaded above
        // before this call.
        PlayerSprites.setSheets(a.images[0].getImage(), a.images[24].getImage(), a.images[29].getImage());
        new SpriteUpdater(a).start();
        app.showStatus("OK");
        GameApplet.soundCounter = 0;
        // Popup menus and tooltips are made to open in their own native windows instead of being
        // painted inside the layered pane.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
        try {
            // A missing or non-numeric num_suits makes parseInt throw. The exception is printed
            // and numSuits keeps its previous value, which is later passed to CreateGamePanel.
            a.numSuits = Integer.parseInt(a.getParameter("num_suits"));
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        // Any host left from an earlier run is hidden before a new one is chosen.
        if (a.host != null)
            a.host.hide();
        // When embedded, the applet is its own host; otherwise a separate MainFrame window is
        // created and styled with the theme font and colors.
        if (a.embedded) {
            a.host = a;
        } else {
            a.host = new MainFrame();
            Component c = a.host.getContainer();
            c.setFont(ui.Theme.dialogFont);
            c.setForeground(ui.Theme.greenColor);
            c.setBackground(ui.Theme.deepColor);
        }
        ((RootPaneContainer) a.host).getLayeredPane().addComponentListener(a);
        ui.ImageCache.init(a);
        a.cards = new ui.CardPanel(a);
        ui.ImageBackground.reference = a.host.getContainer();
        a.friendsDialog = new ui.FriendsDialog(a.host);
        a.mouseHandler = new MouseInputHandler(a);
        a.logPanel = new ui.LogPanel(ui.Theme.bodyFont, a.mouseHandler, a, a);
        a.scoreBar = new ui.ScoreBar(a, ui.Theme.extraFont, ui.Theme.captionFont);
        // 800 by 430 is the initial drawing size given to SpriteArea; the scale bias is copied in
        // right after.
        a.spriteArea = new SpriteArea(a, 800, 430, a, a.scoreBar, a.logPanel);
        a.spriteArea.scaleBias = a.scaleBias;
        a.setTranslucencyDisabled(false);
        a.spriteArea.addMouseListener(a.mouseHandler);
        a.spriteArea.addMouseMotionListener(a);
        Sprite.setFonts(ui.Theme.tabFont, ui.Theme.boldSmallFont);
        // The lobby draws into a 192 by 100 offscreen image that has an alpha channel.
        a.lobby = new Lobby(new BufferedImage(192, 100, BufferedImage.TYPE_4BYTE_ABGR), a);
        a.chatInputPanel = new ui.ChatInputPanel(ui.Theme.bodyFont, a.mouseHandler, a, a, a, a);
        a.chatPanel = new ui.ChatPanel(ui.Theme.bodyFont, a, a, a.logPanel);
        a.toolbar = a.spriteArea.toolbar;
        // Focus is restored to the chat input field, so the chat input panel must exist before
        // this call.
        a.focusRestorer.setTarget(a.chatInputPanel.getInputField());
        a.cards.addCard(a.lobby, "lobby");
        a.host.addMouseListener(a.mouseHandler);
        a.host.addMouseMotionListener(a);
        a.host.getContainer().add(a.chatPanel);
        a.host.getContainer().add(a.cards);
        a.statusPanel = new ui.StatusPanel(a, ui.Theme.smallFont);
        ui.ImageButton friendsButton = new ui.ImageButton("Friends", "Friends online");
        friendsButton.addActionListener(e -> app.friendsDialog.setVisible(true));
        ui.ToolBar toolBar = new ui.ToolBar(a.mouseHandler, a, false, a, a.chatInputPanel, a.statusPanel, friendsButton);
        a.host.getContainer().add(toolBar);
        // 0.7 is the initial split ratio, the same as the default of the Split pos option
        // registered below.
        a.splitLayout = new ui.SplitLayout(a, a.host.getContainer(), a.cards, a.chatPanel, toolBar, 0.7f);
        a.host.getContainer().setLayout(a.splitLayout);
        ui.PopupMenu.create(a);
        a.cards.addCard(a.spriteArea, "rink");
        if (!a.menuDisabled) {
            // Tab names and tips are paired by index; the last tab has an empty tip.
            String matchTabNames[] = new String[]{"Training", "Public", "Autoplay", "Practice", "Team", "Tournament"};
            String matchTabTips[] = new String[]{"Automatically generated training rooms",
                "Public rooms",
                "Autoplay rooms",
                "Private practice rooms",
                "Team matches",
                ""};
            a.matchPanel = new ui.MatchPanel(a, matchTabNames, matchTabTips);
            a.challengePanel = new ChallengePanel(a, a.spareSprites, new int[]{3, 4, 5});
            a.teamsPanel = new TeamsPanel(0, a.challengePanel, new int[]{3, 4, 5}, a);
            a.createGamePanel = new CreateGamePanel(a.numSuits, a.spareSprites, a);
            a.setPopupAllowed(a.popupAllowed, a.popupTime);
            // Both JFXPanels must exist before WebPanelInitializer runs on the JavaFX thread and
            // before JumbotronDialog and LoginPanel add them. Creating a JFXPanel also starts the
            // JavaFX runtime that Platform.runLater needs.
            a.jumbotronFxPanel = new JFXPanel();
            a.loginFxPanel = new JFXPanel();
            System.err.println("jumbotron panel=" + a.jumbotronFxPanel + " login panel=" + a.loginFxPanel);
            Platform.runLater(new WebPanelInitializer(a));
            a.jumbotronDialog = new JumbotronDialog(a);
            a.loginPanel = new LoginPanel(a);
            // The tabs appear in this order: match, create game, teams, autoplay, login. Slots 22
            // and 23 supply the two images drawn by the tabbed panel.
            a.tabs = new ui.TabbedPanel(new ui.Tab[]{a.matchPanel, a.createGamePanel, a.teamsPanel, new AutoplayPanel(a, a.language), a.loginPanel}, a.images[22].getImage(), a.images[23].getImage());
            a.cards.add("mainmenu", a.tabs);
        }
        a.trackView.addItem(a.spriteArea);
        a.setScreen("mainmenu");
        // windowBounds holds x, y, width and height, in that order.
        if (a.windowBounds != null)
            a.host.setBounds(a.windowBounds[0], a.windowBounds[1], a.windowBounds[2], a.windowBounds[3]);
        a.host.show();
        // Each option is given a label, a settings key, a default stored as text ("t" or "f" for
        // the boolean options), a flag and the listener that reacts when it changes.
        ArrayList<ui.Option> optionList = new ArrayList<ui.Option>();
        optionList.add(new ui.TextOption("Frames per second (FPS, ~ 10-100)", "fps", "60", true, new MaxPlayersFieldListener(a)));
        optionList.add(new ui.BooleanOption("UDP", "udp", "t", true, new BooleanCallHandler(a)));
        optionList.add(new ui.BooleanOption("Wrist shots", "ws", "t", true, new FlagListener(a)));
        optionList.add(new ui.BooleanOption("Music", "mu", "t", true, new TeamInfoListener(a)));
        optionList.add(new ui.BooleanOption("Language filter", "fi", "t", false, new SoundToggleListener(a)));
        optionList.add(new ui.BooleanOption("Shadows", "sh", "t", true, new FlagTwoListener(a)));
        optionList.add(new ui.BooleanOption("Disable translucency", "tl", "f", true, new VisibilityListener(a)));
        optionList.add(new ui.BooleanOption("Smooth", "sm", "t", true, new HighQualityListener(a)));
        optionList.add(new ui.BooleanOption("Reflections", "re", "t", true, new ClipListener(a)));
        optionList.add(new ui.BooleanOption(" simple", "rs", "t", false, new BooleanSettingListener(a)));
        optionList.add(new ui.TextOption("Scale bias", "zb", "0", false, new SmallIntFieldListener(a)));
        optionList.add(new ui.TextOption("Split pos", "sp", "0.7", false, new FloatFieldListener(a)));
        optionList.add(new ui.BooleanOption("Old SomeBox", "so", "f", true, new SomeBoxToggleListener(a)));
        optionList.add(new ui.BooleanOption("sync", "sync", "f", true, new BooleanFlagListener(a)));
        optionList.add(new ui.ChoiceOption(a, "Puck size", "ps", "1", true, new String[] { "large", "medium", "small" }, new IntValueHandler(a)));
        optionList.add(new ui.BooleanOption("Highlight puck", "pi", "t", true, new BooleanFlagHandler(a)));
        optionList.add(new ui.BooleanOption("Highlight player", "ph", "f", true, new OptionalBooleanHandler(a)));
        optionList.add(new ui.ChoiceOption(a, "Highlight pass target", "pah", "0", true, new String[] { "never", "while button down", "always with puck" }, new IntFieldSetter(a)));
        optionList.add(new ui.BooleanOption("Smooth stick animation", "ss", "t", true, new DebugFlagSetter(a)));
        optionList.add(new ui.BooleanOption("Classic player graphics", "cp", "f", true, new LegacyRenderingSetter(a)));
        optionList.add(new ui.BooleanOption("New sound FX", "ns", "t", true, new SoundPreloader(a)));
        // The server choice is also stored in choiceOption, and its entries come from
        // getServerNames.
        optionList.add(a.choiceOption = new SlotChoiceOption(a, a, "Server", "se", "1", true, a.getServerNames(), new ServerSelectHandler(a)));
        optionList.add(new BoundsStringHandler(a, "", "win", "", false, new NoOpHandler(a)));
        optionList.add(new ui.BooleanOption("Auto mute", "am", "f", true, new BooleanFieldSetter(a)));
        a.options = new ui.OptionsPanel(a, optionList);
        // The control of the Language filter option, key fi, is placed into the chat input's
        // filter panel at index 1.
        ui.Option language = a.options.findOption("fi");
        a.chatInputPanel.getFilterPanel().add(language.getControl(), 1);
        a.startServerRefresh();
        // Saved settings are applied only after every option above is registered.
        a.loadSettings(a.settings);
        // The list is cleared while holding its own lock, because other code synchronizes on the
        // same list.
        synchronized (a.sprites) {
            a.sprites.clear();
        }
        a.spriteArea.setSprites(a.sprites);
        a.started = false;
        // Waits half a second before the worker threads start; an interruption is ignored.
        try {
            Thread.sleep(500L);
        } catch (Throwable ex) {
        }
        // Each worker thread starts only when its matching no flag is unset, and only after the UI
        // has been built.
        if (!a.noUpdateThread) {
            a.updateThread = new UpdateThread(a);
            a.updateThread.start();
        }
        if (!a.noFrameTimer) {
            a.frameTimer = new FrameTimer(a);
            a.frameTimer.start();
        }
        if (!a.noConnection) {
            a.connectionThread = new ConnectionThread(a);
            a.connectionThread.start();
        }
        if (!a.noUdp) {
            a.udpThread = new UdpThread(a);
            a.udpThread.start();
        }
        // Lays out the applet once all of its components have been added.
        a.validate();
    }
}
