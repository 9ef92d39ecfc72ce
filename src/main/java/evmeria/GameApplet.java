/*
 * Runs the client side of a networked rink game inside an applet. A TCP stream carries one-byte
 * commands that processInput reads and hands to readers, which update the shared sprite list, the
 * lobby lists, chat, the score bar and the team table. receivePacket handles an optional UDP
 * channel that carries puck and sprite state, a handshake and timing. Outgoing lines go through
 * send and sendLine, which switch from plain text to XOR-scrambled bytes once the 'P' command
 * supplies a key; datagrams go through sendPacket with a sequence number set by the 'w' command.
 * Mouse presses and moves become short commands, and popups sit on the host's layered pane under
 * bookkeeping that a resize clears.
 */
package evmeria;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.media.MediaPlayer;
import javafx.scene.web.WebEngine;
import javafx.util.Duration;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import ui.AppletHost;
import ui.CardPanel;
import ui.DropDownChoice;
import ui.ChatMessage;
import ui.ChatPanel;
import ui.ChatInputPanel;
import ui.ChatSource;
import ui.ColorScheme;
import ui.ColumnPanel;
import ui.FocusRestorer;
import ui.FriendsDialog;
import ui.GameClient;
import ui.PopupMenu;
import ui.LazyImage;
import ui.LogPanel;
import ui.MatchPanel;
import ui.MessageSender;
import ui.MessageType;
import ui.OptionsPanel;
import ui.IconItem;
import ui.PopupHost;
import ui.Row;
import ui.ScoreBar;
import ui.SoundPlayer;
import ui.SplitLayout;
import ui.StateListener;
import ui.StatusPanel;
import ui.Tab;
import ui.TabbedPanel;
import ui.Theme;
import ui.ToolBar;

public class GameApplet extends JApplet implements PopupHost, AppletHost, MessageSender, ChatSource, GameClient, ComponentListener, MouseMotionListener, ImageObserver {
   /**
    * The one live applet. A new constructor waits until the previous instance's exit sets this
    * back to null, and exit clears it only when it still points at itself.
    */
   private static GameApplet instance;
   UpdateThread updateThread;
   ConnectionThread connectionThread;
   UdpThread udpThread;
   SpriteArea spriteArea;
   ChatPanel chatPanel;
   String pixelDir;
   boolean started = false;
   private Thread initThread = null;
   private Preferences preferences;
   PrintStream out;
   InputStream input;
   DatagramSocket socket;
   /**
    * Set by destroy before anything is closed or released.
    */
   boolean closing = false;
   boolean listening = false;
   boolean sending = false;
   /**
    * destroy sleeps while any of listening, sending or ticking stays true, so it does not return
    * until each of them is false.
    */
   boolean ticking = false;
   // The "sync" option: the frame timer has every painted frame flushed to the screen.
   boolean syncFrames = false;
   private boolean threadActive = false;
   boolean held = false;
   boolean touched = false;
   int mouseX;
   int mouseY;
   /**
    * -1 until the 'S' (83) command names a player; findSelected, updateHover and the swap check in
    * updateSprite all look up this id.
    */
   private int selectedId = -1;
   String sessionKey;
   private boolean soundEnabled = true;
   boolean jsEnabled = true;
   boolean hasAudio = true;
   boolean hasPuck = false;
   boolean viewing = false;
   boolean hovering = false;
   boolean embedded = false;
   /**
    * Running count of bytes read from the stream, datagram bytes sent and received, and characters
    * of sent lines; the 'r' ping command resets it to zero.
    */
   private int bytesCount = 0;
   CardPanel cards;
   TabbedPanel tabs;
   MatchPanel matchPanel;
   ToggleHolder soundToggle;
   Lobby lobby;
   OptionsPanel options;
   TeamsPanel teamsPanel;
   ChallengePanel challengePanel;
   CreateGamePanel createGamePanel;
   BaseSchedulePanel schedulePanel;
   boolean loggingOut;
   boolean wristShots;
   boolean shadows;
   FriendsDialog friendsDialog;
   private int scoreLeft = 0;
   private int scoreRight = 0;
   /**
    * Set from the 'G' command. 0 shows the lobby and any other value the rink; canSelectTarget can
    * answer true only in state 1, and states 2 and 3 call announceGoal for team 1 or 2.
    */
   int gameState = -1;
   FocusRestorer focusRestorer;
   short serverTime;
   long lastPacketTime;
   InetAddress address;
   int port;
   boolean udpActive = false;
   boolean udpConfirmed = false;
   LazyImage[] images;
   /**
    * Little-endian prefix of every datagram that sendPacket builds; the 'w' command replaces it
    * and it is echoed back over UDP.
    */
   private short packetSeq = 0;
   PopupHost host;
   private String statusText = "";
   private String playerName = "player0";
   int fpsLimit = 60;
   boolean debugLogging = true;
   boolean forceUdp = false;
   boolean showLabels = false;
   int protocolVersion = 9;
   private int maxPlayers = 0;
   int ownTeamId = 0;
   /**
    * Row count announced by the 'e' command, and the number of 't' rows received since then; when
    * the second reaches the first, the team table leaves its loading state.
    */
   private int expectedRows;
   private int addedRows;
   Sprite hoverSprite;
   private Sprite pendingSprite;
   /**
    * Together with lastSpriteMillis, makes isSelectionActive true for 500 ms after the time stored
    * there.
    */
   Sprite lockedSprite;
   boolean onBench;
   boolean popupAllowed;
   long popupTime;
   String settings;
   /**
    * Handed to spriteArea by the 'N' command; code here synchronizes on the list itself whenever
    * it walks or changes it.
    */
   List sprites = new ArrayList<>();
   int[] ids;
   boolean showFps = false;
   private boolean udpAllowed = true;
   private boolean joinedRink;
   boolean oneVsOne = false;
   byte pingSeq;
   int teamIndex = 0;
   private boolean defaultColorsMode = false;
   /**
    * Last 26-byte colour block from the 'C' command, kept so the DC chat command can switch back
    * to it from the defaults.
    */
   private byte[] teamColorData;
   /**
    * The array last applied. applyColors compares by reference, so passing the same array again
    * does nothing, while an equal copy is applied anew.
    */
   private byte[] appliedColors;
   String language;
   MouseInputHandler mouseHandler;
   private static byte[] defaultColors;
   /**
    * Zero means lines go out as plain text. Once the 'P' command supplies a key, encode advances
    * this value once per scrambled byte and masks each byte with its low byte.
    */
   int xorState = 0;
   OutputStream rawOut;
   /**
    * Team ids from the JSON 't' packet; zeroed before each parse and when the 'X' command returns
    * to the main menu.
    */
   private int[] teamIds = new int[2];
   String teamsJson = "{}";
   boolean fxSounds = true;
   int ownerIndex = 0;
   SlotChoiceOption choiceOption;
   /**
    * 0 disables target selection, 1 allows it while hovering and 2 while holding the puck; any
    * other value acts like 0 in canSelectTarget.
    */
   int passHighlight = 0;
   long lastSpriteMillis = 0L;
   boolean autoMute;
   static final SoundEffect[] sounds;
   static int soundCounter;
   private int imagesLoaded = 0;
   long pingTime = 0L;
   long jumbotronOpenedAt;
   int[] windowBounds;
   int scaleBias;
   int numSuits = 1;
   String backgroundName;
   boolean paused;
   boolean noAuth, menuDisabled, noUpdateThread, noFrameTimer, noConnection, noUdp;
   private long lastToggleTime = 0L;
   private MouseEvent lastMouse;
   private int lastMouseX = 0;
   private int lastMouseY = 0;
   long lastMouseTime = 0L;
   private long lastSwipeTime = 0L;
   StatusPanel statusPanel;
   private int bestId = 0;
   private int bestScore = 0;
   private int bestMode = 0;
   /**
    * The two previous command bytes, printed with an unknown command to show what came before it.
    */
   private int prevCommand = 0;
   private int prevCommand2 = 0;
   private int command = 0;
   /**
    * Number of the last UDP timing packet. It is a byte, so the counter wraps from 127 to -128.
    */
   private static byte lastPacketNo;
   PlayerSprites playerSprites = new PlayerSprites();
   PlayerSprites spareSprites = new PlayerSprites();
   private String logoName = "";
   Tab currentTab = null;
   static int sentMouseX;
   static int sentMouseY;
   boolean debugMode = false;
   FrameTimer frameTimer;
   SoundPlayer soundPlayer;
   static final String[] SOUND_NAMES;
   ScoreBar scoreBar;
   Toolbar toolbar;
   private NumberPool numberPool;
   SplitLayout splitLayout;
   ChatInputPanel chatInputPanel;
   LogPanel logPanel;
   JumbotronDialog jumbotronDialog;
   JFXPanel jumbotronFxPanel;
   JFXPanel loginFxPanel;
   WebEngine webEngine;
   LoginPanel loginPanel;
   /**
    * Starts with the built-in list; init replaces it with a single entry when the server parameter
    * is set.
    */
   LocalizedName[] servers = this.createServers();
   long lastServerRefresh = 0L;
   int serverId = 0;
   /**
    * Set through setSwapPending; while true, updateSprite watches for the selected sprite entering
    * the swap strip.
    */
   boolean swapPending;
   TrackView trackView;
   String startCommand = "";
   /**
    * Property names printed by logSystemInfo, whose loop reads exactly ten entries.
    */
   private String[] systemKeys = new String[]{"java.class.version", "java.vendor", "java.vendor.url", "java.version", "os.name", "os.arch", "os.version", "sun.java2d.d3d", "sun.java2d.noddraw", "sun.java2d.opengl"};
   /**
    * Popups added through showPopupAt; componentResized removes every one of them from its parent.
    */
   private List popupComponents = new ArrayList<>();
   /**
    * At most one popup per key: showing a different popup under a key removes the one shown there
    * before.
    */
   private HashMap popupByKey = new HashMap<>();
   /**
    * Time in ms at which each popup was last shown.
    */
   HashMap popupTimes = new HashMap<>();

   static {
      // Colour block used while the DC chat command is on; it has the same 26-byte layout that
      // applyColors reads from the 'C' command.
      byte[] colors = new byte[26];
      colors[1] = -26;
      colors[2] = -26;
      colors[5] = -56;
      colors[12] = -1;
      colors[13] = -1;
      colors[14] = -1;
      colors[16] = -1;
      defaultColors = colors;
      // Eight effects in the same order as SOUND_NAMES; the framed 'x' packet with effect number n
      // plays sounds[n - 1].
      sounds = new SoundEffect[]{new SoundEffect("lamy", 4, 1.0F), new SoundEffect("summeri"), new SoundEffect("tolppa"), new SoundEffect("verkko", 1, 0.3F), new SoundEffect("buzz"), new SoundEffect("maila", 3, 0.2F), new SoundEffect("laita", 2, 0.6F), new SoundEffect("pilli")};
      // Starting at -1 lets a first timing packet numbered 0 count as no loss: 0 - (-1) - 1 = 0.
      lastPacketNo = -1;
      sentMouseX = -50;
      sentMouseY = -50;
      SOUND_NAMES = new String[]{"lamy", "summeri", "tolppa", "verkko", "buzz", "maila", "laita", "pilli"};
   }

   public final int getTeamId() {
      return this.ownTeamId;
   }

   /**
    * Climbs the parent chain from the applet itself; returns null when no Frame encloses it.
    */
   public final Frame getFrame() {
      for(Container container = this; container != null; container = container.getParent()) {
         if (container instanceof Frame) {
            return (Frame)container;
         }
      }

      return null;
   }

   public final Container getContainer() {
      return this;
   }

   /**
    * Stops the network and frame threads, waits for them, hides the host window, drops references
    * and finally logs system info. closing becomes true before anything is closed.
    */
   @Override
   public void destroy() {
      System.out.println("destroy()");
      this.closing = true;
      // All three closes share one try, so a throw from any of them skips the closes after it.
      if (this.connectionThread != null) {
         ConnectionThread connection = this.connectionThread;
         // the socket first: after a lost connection the streams are already null
         try {
            connection.socket.close();
            connection.app.input.close();
            connection.app.out.close();
         } catch (Throwable e) {
         }
      }

      if (this.udpThread != null) {
         this.udpThread.closeSocket();
      }

      // The frame timer is told to stop by clearing its running field.
      if (this.frameTimer != null) {
         this.frameTimer.running = false;
      }

      // Polls once a second until all three worker flags are false. The UDP socket is closed again
      // on every pass, and a closed DatagramSocket makes a blocked receive throw, so no receive
      // can keep waiting on it.
      while(this.sending || this.listening || this.ticking) {
         try {
            Thread.sleep(1000L);
            if (this.udpThread != null) {
               this.udpThread.closeSocket();
            }
         } catch (Throwable e) {
         }
      }

      System.out.println("threads stopped");
      // The host is hidden once and forgotten; getBoundsString then falls into its catch and
      // returns null.
      if (this.host != null) {
         this.host.hide();
         this.host = null;
      }

      // From here every view, stream and socket reference is dropped, so later code must cope with
      // nulls, as updateSprite does for sprites.
      this.closing = true;
      this.sprites = null;
      this.images = null;
      this.cards = null;
      this.matchPanel = null;
      this.soundToggle = null;
      this.lobby = null;
      this.tabs = null;
      this.options = null;
      this.teamsPanel = null;
      this.focusRestorer = null;
      this.friendsDialog = null;
      this.updateThread = null;
      this.connectionThread = null;
      this.udpThread = null;
      this.spriteArea = null;
      this.chatPanel = null;
      this.out = null;
      this.input = null;
      this.socket = null;
      this.rawOut = null;
      this.logSystemInfo();
   }

   public final void setSpacerWidth(int width) {
      this.chatPanel.setSpacerWidth(width);
   }

   /**
    * Linear search under the list's lock. With create true, an unknown id gets a new Sprite bound
    * to spriteArea and playerSprites and appended to the list, so the method returns null only
    * when create is false.
    */
   private Sprite findSprite(int id, boolean create) {
      synchronized(this.sprites) {
         Iterator iterator = this.sprites.iterator();

         Sprite sprite;
         do {
            if (!iterator.hasNext()) {
               if (!create) {
                  return null;
               }

               sprite = new Sprite(this.spriteArea, this.playerSprites);
               sprite.id = id;
               this.sprites.add(sprite);
               return sprite;
            }

            sprite = (Sprite)iterator.next();
         } while(sprite.id != id);

         return sprite;
      }
   }

   /**
    * Removes the first sprite with this id under the list's lock, after calling Sprite.init(); an
    * unknown id changes nothing.
    */
   private void removeSprite(int id) {
      synchronized(this.sprites) {
         Iterator iterator = this.sprites.iterator();

         Sprite sprite;
         do {
            if (!iterator.hasNext()) {
               return;
            }

            sprite = (Sprite)iterator.next();
         } while(sprite.id != id);

         Sprite.init();
         iterator.remove();
      }
   }

   /**
    * Null while options has not been built; otherwise the named option's current value.
    */
   public final String getOption(String key) {
      return this.options == null ? null : this.options.findOption(key).getValue();
   }

   /**
    * Writes under the key settings in the preferences node opened by init and flushes at once;
    * failures are only printed.
    */
   public final void saveSettings(String value) {
      System.out.println("saving settings: " + value);

      try {
         this.preferences.put("settings", value);
         this.preferences.flush();
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   /**
    * Logs the value, then hands it to options.deserialize. options must already exist, unlike
    * loadSettings, which checks for null.
    */
   public final void applySetting(String value) {
      System.out.println("setting: " + value);
      this.options.deserialize(value);
   }

   /**
    * Host bounds as x,y,width,height, for example 10,20,800,600; null when host is null or the
    * call throws.
    */
   final String getBoundsString() {
      try {
         Rectangle bounds = this.host.getBounds();
         return bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height;
      } catch (Throwable e) {
         return null;
      }
   }

   /**
    * Storing the flag first lets setUdpEnabled's guard pass, because the allowed state and the
    * requested state are then equal.
    */
   public final void setUdpAllowed(boolean allowed) {
      this.udpAllowed = allowed;
      this.setUdpEnabled(allowed);
   }

   /**
    * Target selection needs game state 1 and joinedRink false; passHighlight then decides whether
    * hovering or holding the puck is the condition.
    */
   public final boolean canSelectTarget() {
      if (this.gameState != 1) {
         return false;
      }
      if (this.joinedRink) {
         return false;
      }
      switch (this.passHighlight) {
         case 0:
            return false;
         case 1:
            return this.hovering;
         case 2:
            return this.hasPuck;
         default:
            return false;
      }
   }

   /**
    * True only while joinedRink is false, passHighlight is on, a locked sprite exists and
    * lastSpriteMillis lies within the last 500 ms; set at t=1000, it holds until t=1500.
    */
   public final boolean isSelectionActive() {
      if (this.joinedRink) {
         return false;
      }
      if (this.passHighlight == 0) {
         return false;
      }
      if (this.lockedSprite == null) {
         return false;
      }
      if (System.currentTimeMillis() - this.lastSpriteMillis > 500L) {
         return false;
      }
      return true;
   }

   /**
    * Both bases append a folder to the code base URL text; the 'l' logo command prefixes logo and
    * rink names with them.
    */
   public final String getLogoBase() {
      return this.getCodeBase() + "logo/";
   }

   public final String getRinkBase() {
      return this.getCodeBase() + "rink/";
   }

   public static GameApplet getInstance() {
      return instance;
   }

   /**
    * The applet parameter, or defaultValue when the page does not set it.
    */
   final String getParameter(String name, String defaultValue) {
      String value = this.getParameter(name);
      return value != null ? value : defaultValue;
   }

   /**
    * Returns true until ALLBITS is reported, which keeps AWT sending updates. Each image that
    * completes bumps imagesLoaded once, when the update carrying ALLBITS arrives.
    */
   @Override
   public boolean imageUpdate(Image image, int infoflags, int x, int y, int width, int height) {
      boolean incomplete;
      if (!(incomplete = (infoflags & ALLBITS) != ALLBITS)) {
         ++this.imagesLoaded;
         System.out.println(this.imagesLoaded + " images loaded");
      }

      return incomplete;
   }

   /**
    * Paints only the status text at 10,30; setStatusText triggers it through repaint.
    */
   @Override
   public void paint(Graphics graphics) {
      graphics.drawString(this.statusText, 10, 30);
   }

   final void setStatusText(String text) {
      this.statusText = text;
      System.out.println(text);
      this.repaint();
   }

   /**
    * Binds the first free port from 9010 to 9019. When the loop reaches 9020 with nothing bound,
    * it takes any free port instead, so 9020 itself is never asked for by number; that last
    * attempt throws if it fails.
    */
   private static DatagramSocket createUdpSocket() throws Exception {
      DatagramSocket socket = null;

      for(int port = 9010; port <= 9020; ++port) {
         // last resort: any free port
         if (port == 9020 && socket == null) {
            socket = new DatagramSocket();
         }

         if (socket == null) {
            try {
               socket = new DatagramSocket(port);
            } catch (Exception e) {
            }
         }
      }

      if (socket != null) {
         return socket;
      } else {
         throw new Exception("can't create UDP socket");
      }
   }

   /**
    * Acts only when the request equals udpAllowed and differs from udpActive: enabling needs UDP
    * allowed, disabling needs it disallowed, and repeating the current state does nothing. When it
    * does act, udpConfirmed is cleared until the server's 'P' datagram arrives.
    */
   public final void setUdpEnabled(boolean enabled) {
      if (this.udpAllowed == enabled && this.udpActive != enabled) {
         System.out.println("setUDP " + enabled);
         this.udpConfirmed = false;
         // Disabling sends U0 and keeps the socket. Enabling creates the socket on first use and
         // sends U1 only when the stream is open.
         if (!enabled) {
            this.send("U0");
         } else {
            try {
               if (this.socket == null) {
                  this.socket = createUdpSocket();
               }

               if (this.out != null) {
                  this.send("U1");
               }

               System.out.println("udp socket=" + this.socket + " port=" + this.socket.getLocalPort());
            } catch (Throwable e) {
               System.out.println("enabling udp failed: " + e.getClass().getName());
               // A SecurityException also clears udpAllowed until setUdpAllowed turns it back on;
               // any other failure just leaves udpActive false.
               if (e instanceof SecurityException) {
                  this.udpAllowed = false;
               }

               enabled = false;
            }
         }

         this.udpActive = enabled;
      }
   }

   public final FocusRestorer getFocusRestorer() {
      return this.focusRestorer;
   }

   /**
    * Both the page script goal(team) and the video check queued on the JavaFX thread need
    * scripting and sound to be enabled.
    */
   private void announceGoal(int team) {
      if (this.jsEnabled && this.soundEnabled) {
         this.runScript("goal(" + team + ");");
         Platform.runLater(new VideoCheckTask(this, team));
      }
   }

   /**
    * This path runs only while fxSounds is off; with fxSounds on, the framed 'x' packet plays
    * JavaFX media instead. Effect numbers are 1-based and pan is puck x over 500, so x=250 pans
    * 0.5.
    */
   private void playEffect(int effect, float pan, float volume) {
      if (this.soundEnabled && !this.fxSounds) {
         this.soundPlayer.playSound(effect - 1, volume, pan / 500.0F);
      }
   }

   // XOR-scrambles the line with a rotating key; newline and zero bytes stay as they are
   private byte[] encode(String line) {
      try {
         // ISO-8859-1 gives one byte per character, so the array holds the line's characters plus
         // the appended newline.
         byte[] bytes = (line + "\n").getBytes("ISO-8859-1");

         for(int i = 0; i < bytes.length; ++i) {
            byte value;
            // A newline ends the scrambling, so the key advances once for each byte before the
            // first newline and for no byte after it.
            if ((value = bytes[i]) == 10) {
               i = bytes.length;
            } else {
               // Flips bit 30, then rotates the low 31 bits left by one. From xorState 1: 1 ^ 2^30
               // = 0x40000001, then (1 << 1) | (0x40000001 >> 30) = 2 | 1 = 3, and the byte is
               // masked with 3.
               this.xorState ^= 1073741824;
               this.xorState = (this.xorState & 1073741823) << 1 & -2 | this.xorState >> 30;
               byte encoded;
               // A masked byte that would come out as 0 or as a newline is sent unmasked, but the
               // key has still advanced for it.
               if ((encoded = (byte)(value ^ (byte)this.xorState)) != 0 && encoded != 10) {
                  bytes[i] = encoded;
               }
            }
         }

         return bytes;
      } catch (Throwable e) {
         e.printStackTrace();
         return new byte[0];
      }
   }

   /**
    * Synchronized, so lines from different threads do not interleave. Sends plain text while
    * xorState is 0 and scrambled bytes otherwise.
    */
   private synchronized void sendLine(String line, int key) {
      if (this.out != null) {
         if (this.xorState == 0) {
            this.out.println(line);
         } else {
            try {
               this.out.write(this.encode(line));
               this.out.flush();
            } catch (Throwable e) {
               e.printStackTrace();
            }
         }

         this.bytesCount += line.length();
         // A new key takes effect only after this line is written, so the line that carries the
         // key goes out under the previous state, which is plain text while that state is 0.
         if (key != 0) {
            this.xorState = key;
         }
      }
   }

   public final synchronized void send(String line) {
      this.sendLine(line, 0);
   }

   /**
    * A leading slash becomes an http URL on the document's host; other strings must already be
    * full URLs. Any failure, an empty string included, falls back to a fixed URL, and null comes
    * only if that fails too.
    */
   private URL toUrl(String url) {
      try {
         URL documentBase = this.getDocumentBase();
         if (url.charAt(0) == '/') {
            url = "http://" + documentBase.getHost() + url;
         }

         return new URL(url);
      } catch (Throwable e) {
         e.printStackTrace();

         try {
            return new URL("http://rinkgame.example");
         } catch (Throwable e2) {
            return null;
         }
      }
   }

   /**
    * Does nothing when the value is unchanged. While joinedRink is true, turning viewing on within
    * 300 ms of the last turn-on is ignored: on at 1000 ms, off, then on again at 1200 ms leaves it
    * off. Otherwise the server gets b1 or b0.
    */
   final void setViewing(boolean viewing) {
      if (this.viewing == viewing) {
         return;
      }

      long now = System.nanoTime() / 1000000L;
      if (this.joinedRink) {
         if (viewing && now - this.lastToggleTime < 300L) {
            return;
         }

         if (viewing) {
            this.lastToggleTime = now;
         }
      }

      if (viewing) {
         this.lastToggleTime = now;
      }

      this.send(viewing ? "b1" : "b0");
      this.viewing = viewing;
   }

   /**
    * Turning hover on recomputes the targets right away; turning it off drops hoverSprite but
    * leaves pendingSprite.
    */
   final void setHovering(boolean hovering) {
      this.hovering = hovering;
      if (hovering) {
         this.updateHover();
      } else {
         this.hoverSprite = null;
      }
   }

   /**
    * Right button. With the left button still held, it sends B0 unless the player has the puck,
    * then sends d0 and resets the power gauge. Otherwise it starts hovering when the player has
    * the puck, or viewing when not. touched records that the right button took part.
    */
   final void rightPressed() {
      this.touched = true;
      if (this.held) {
         if (!this.hasPuck) {
            this.sendBlock(true);
         }

         this.send("d0");
         this.spriteArea.resetPowerGauge(1);
      } else if (this.hasPuck) {
         this.setHovering(true);
      } else {
         this.setViewing(true);
      }
   }

   /**
    * Left button. While viewing it sends B1; while hovering it ends the hover and clears held
    * again; otherwise it sends d1 only while touched is false.
    */
   final void leftPressed() {
      this.held = true;
      this.spriteArea.resetPowerGauge(1);
      if (this.viewing) {
         this.sendBlock(false);
      } else if (this.hovering) {
         this.setHovering(false);
         this.held = false;
      } else {
         if (!this.touched) {
            this.send("d1");
         }

      }
   }

   /**
    * true maps to B0 and false to B1.
    */
   private void sendBlock(boolean block) {
      this.send(block ? "B0" : "B1");
   }

   /**
    * A null event replays the last real one, which is how updateMouse recomputes world coordinates
    * after the view changes; if no event has been seen yet, it returns.
    */
   public void mouseMoved(MouseEvent event) {
      if (event == null) {
         event = this.lastMouse;
      } else {
         this.lastMouse = event;
      }

      if (event == null) {
         return;
      }

      Point2D.Double point;
      // Rounds to the nearest unit for non-negative values: 12.5 becomes 13 and 12.4 becomes 12.
      int x = (int)((point = this.spriteArea.toWorld(event)).x + 0.5D);
      int y = (int)(point.y + 0.5D);
      this.trackMouse(x, y, event.getWhen());
      this.mouseX = x;
      this.mouseY = y;
      this.updateHover();
   }

   public void mouseDragged(MouseEvent event) {
      this.mouseMoved(event);
   }

   /**
    * Reports a fast sweep through either side band: 290 to 350 units left or right of x=400,
    * within 30 of y=215, moved at least 30 on both axes since the previous sample, and at most
    * once per 100 ms. From (660,180) to (700,220), for example, m700,220,-40,-40,<elapsed> is
    * sent. The previous sample is updated on every call.
    */
   final void trackMouse(int x, int y, long when) {
      int distanceX = Math.abs(x - 400);
      int distanceY = Math.abs(y - 215);
      int deltaX;
      int deltaY;
      if (distanceX >= 290 && distanceX <= 350 && distanceY <= 30 && Math.abs(deltaX = this.lastMouseX - x) >= 30 && Math.abs(deltaY = this.lastMouseY - y) >= 30) {
         long elapsed = when - this.lastMouseTime;
         if (when - this.lastSwipeTime > 100L) {
            this.lastSwipeTime = when;
            this.send("m" + x + "," + y + "," + deltaX + "," + deltaY + "," + elapsed);
         }
      }

      this.lastMouseX = x;
      this.lastMouseY = y;
      this.lastMouseTime = when;
   }

   /**
    * Little-endian: bytes 0x34,0x12 give 0x1234 = 4660, and values above 0x7FFF come back negative
    * as a short.
    */
   private static short readShort(byte[] data, int offset) {
      return (short)((data[offset] & 255) | (data[offset + 1] & 255) << 8);
   }

   /**
    * Two little-endian shorts, each masked to 16 bits, low half first; bytes 01 00 02 00 give
    * 0x00020001 = 131073.
    */
   private int readInt(byte[] data, int offset) {
      return readShort(data, offset) & '\uffff' | (readShort(data, offset + 2) & '\uffff') << 16;
   }

   /**
    * Inverse of readInt: least significant byte first.
    */
   static void writeInt(byte[] data, int offset, int value) {
      data[offset] = (byte)value;
      data[offset + 1] = (byte)(value >> 8);
      data[offset + 2] = (byte)(value >> 16);
      data[offset + 3] = (byte)(value >> 24);
   }

   static void writeShort(byte[] data, int offset, int value) {
      data[offset] = (byte)value;
      data[offset + 1] = (byte)(value >> 8);
   }

   /**
    * Server coordinates are shifted so that (400,215) becomes the origin; the caller has already
    * scaled the velocities.
    */
   private void updatePuck(int x, int y, int trail, double velocityX, double velocityY) {
      SpriteArea area = this.spriteArea;
      double puckX = x - 400.0D;
      double puckY = y - 215.0D;
      // Changes smaller than one unit are dropped, so the value already held is kept unless the
      // server's value differs from it by a whole unit or more.
      if (Math.abs(area.puckX - puckX) >= 1.0D) {
         area.puckX = puckX;
      }

      if (Math.abs(area.puckY - puckY) >= 1.0D) {
         area.puckY = puckY;
      }

      area.puckHeight = trail;
      area.puckVelX = velocityX;
      area.puckVelY = velocityY;
      // Speed is the length of the velocity vector: velocities 3 and 4 give 5. readSound scales
      // its volume by this value.
      area.puckSpeed = Math.sqrt(velocityX * velocityX + velocityY * velocityY);
   }

   // each flag bit tells whether the matching value was sent; unsent values keep the sprite's current ones
   private void updateSprite(int id, byte flags, double x, double y, double angle, double speed, double stickAngle, double stickReach, double orientation) {
      // sprites is null after destroy, so late updates stop here; an unknown id is ignored rather
      // than created.
      if (this.sprites == null) {
         return;
      }

      Sprite sprite;
      if ((sprite = this.findSprite(id, false)) == null) {
         return;
      }

      // In raw server coordinates, the selected player entering the strip y<44, 314<x<486 while a
      // swap is pending sends u once; clearing the toolbar's pending flag stops repeats.
      if (id == this.selectedId && this.swapPending && y < 44.0D && x > 314.0D && x < 486.0D) {
         Toolbar bar = this.toolbar;
         if (bar.pending) {
            bar.pending = false;
            bar.app.send("u");
         }
      }

      // Same origin shift as in updatePuck.
      double spriteX = x - 400.0D;
      double spriteY = y - 215.0D;
      if ((flags & 128) == 0) {
         spriteX = sprite.x;
      }

      if ((flags & 64) == 0) {
         spriteY = sprite.y;
      }

      if ((flags & 32) == 0) {
         angle = sprite.angle;
      }

      if ((flags & 16) == 0) {
         speed = sprite.speed;
      }

      if ((flags & 8) == 0) {
         stickAngle = sprite.stickAngle;
      }

      if ((flags & 4) == 0) {
         stickReach = sprite.stickReach;
      }

      if ((flags & 2) == 0) {
         orientation = sprite.orientation;
      }

      // moveTo gets the shifted position, the other fields are assigned directly, and lastUpdate
      // records the change in ms.
      sprite.moveTo(spriteX, spriteY, true);
      sprite.angle = angle;
      sprite.speed = speed;
      sprite.stickAngle = stickAngle;
      sprite.stickReach = stickReach;
      sprite.orientation = orientation;
      sprite.lastUpdate = System.nanoTime() / 1000000L;
   }

   private void sendString(String text) {
      this.sendPacket(text.getBytes());
   }

   /**
    * Two-byte little-endian sequence number, then the payload: packetSeq 0x0102 gives bytes 02 01.
    * Goes to the address and port set by changeServer; only the payload length counts toward
    * bytesCount.
    */
   final void sendPacket(byte[] payload) {
      byte[] data;
      (data = new byte[payload.length + 2])[0] = (byte)this.packetSeq;
      data[1] = (byte)(this.packetSeq >> 8);
      System.arraycopy(payload, 0, data, 2, payload.length);
      DatagramPacket packet = new DatagramPacket(data, data.length, this.address, this.port);

      try {
         this.socket.send(packet);
         this.bytesCount += payload.length;
      } catch (Throwable e) {
         System.out.println("sending udp failed:");
         e.printStackTrace();
         if (e instanceof SecurityException) {
            this.udpAllowed = false;
         }
      }
   }

   /**
    * -1 stands for a missing stream or a read error as well as for end of stream; processInput
    * treats it as a lost connection.
    */
   private int readByte() {
      if (this.input == null) {
         return -1;
      }

      try {
         ++this.bytesCount;
         return this.input.read();
      } catch (Throwable e) {
         e.printStackTrace();
         return -1;
      }
   }

   /**
    * Little-endian; if either byte is missing, the result is 0.
    */
   private short readStreamShort() {
      int low = this.readByte();
      int high = this.readByte();
      if (low != -1 && high != -1) {
         return (short)(low + (high << 8));
      }

      return 0;
   }

   /**
    * Blocks until length bytes have arrived. A zero or negative length gives an empty array; a
    * length taken from a byte above 127 is negative and lands here.
    */
   private byte[] readBytes(int length) {
      if (length <= 0) {
         return new byte[0];
      } else {
         byte[] data = new byte[length];
         int offset = 0;

         try {
            int read;
            do {
               // End of stream drops both streams and returns a zero-filled array of the full
               // length, so callers parse zeros instead of failing; readByte then reports -1 and
               // processInput stops. An exception returns null instead.
               if ((read = this.input.read(data, offset, length - offset)) <= 0) {
                  System.out.println("Connection lost");
                  this.input = null;
                  this.out = null;
                  return new byte[length];
               }

               offset += read;
               this.bytesCount += read;
            } while(offset < length);

            return data;
         } catch (Throwable e) {
            e.printStackTrace();
            return null;
         }
      }
   }

   /**
    * Slash commands are handled here or mapped to short server lines; the text must not be empty,
    * because its first character is read. A slash command splits at the first space into name and
    * argument: /puck 2 gives puck and 2.
    */
   public final void sendChat(int channel, String text) {
      String command = "";
      String argument = "";
      if (text.charAt(0) == '/') {
         int space;
         if ((space = text.indexOf(32)) != -1) {
            command = text.substring(1, space);
            argument = text.substring(space + 1);
         } else {
            command = text.substring(1);
         }

         // authx and authxx are dropped without anything being sent.
         if (command.equalsIgnoreCase("authx")) {
            return;
         }

         if (command.equalsIgnoreCase("authxx")) {
            return;
         }
      }

      // Names compare case-insensitively. Text without a slash leaves command empty, matches none
      // of these branches and is forwarded below.
      if (command.equalsIgnoreCase("LEAVE")) {
         this.send("L");
      } else if (command.equalsIgnoreCase("FPS")) {
         this.showFps = argument.equalsIgnoreCase("on");
      } else if (command.equalsIgnoreCase("NAMES")) {
         this.spriteArea.showLabels = argument.equalsIgnoreCase("on");
      } else if (command.equalsIgnoreCase("puck")) {
         // Sizes that are not numbers are ignored, and setDotSize drops values outside 0..2.
         try {
            this.setDotSize(Integer.parseInt(argument));
         } catch (Throwable e) {
         }
      } else if (command.equalsIgnoreCase("PI")) {
         this.setShowMarker(argument.equalsIgnoreCase("on"));
      } else if (command.equalsIgnoreCase("CT")) {
         this.send("c");
      } else if (command.equalsIgnoreCase("UDP")) {
         this.setUdpAllowed(argument.equalsIgnoreCase("on"));
      } else if (command.equalsIgnoreCase("SPEC")) {
         // on sends e0 and anything else sends e1.
         int off = argument.equalsIgnoreCase("on") ? 0 : 1;
         this.send("e" + (off != 0 ? "1" : "0"));
      } else if (command.equalsIgnoreCase("DC")) {
         boolean on = argument.equalsIgnoreCase("on");
         // Only a change acts: turning DC on applies the defaults, and turning it off reapplies
         // the server's block if one has arrived.
         if (this.defaultColorsMode != on) {
            this.defaultColorsMode = on;
            if (!this.defaultColorsMode && this.teamColorData != null) {
               this.applyColors(this.teamColorData);
            } else if (this.defaultColorsMode) {
               this.applyColors(defaultColors);
            }
         }
      } else if (command.equalsIgnoreCase("REPORT")) {
         this.send("R" + argument);
      } else if (command.equalsIgnoreCase("nodelay")) {
         this.connectionThread.setNoDelay(argument.equalsIgnoreCase("on"));
      } else if (command.equalsIgnoreCase("PLRS")) {
         synchronized(this.sprites) {
            for (Sprite sprite : (List<Sprite>) this.sprites) {
               this.showInfo(sprite.toString());
            }
         }
      } else if (text.startsWith("/zoom ")) {
         // This branch tests the raw text and is case-sensitive; the factor is scaled by 100, so
         // /zoom 1.5 sets 150. Parse errors are ignored.
         try {
            this.spriteArea.setZoom((int)(100.0F * Float.parseFloat(text.substring(5))), false);
         } catch (Throwable e) {
         }
      } else if (command.equalsIgnoreCase("FS")) {
         this.host.setOpen(argument.equalsIgnoreCase("on"));
      } else if (!command.equalsIgnoreCase("PERF")) {
         if (command.equalsIgnoreCase("DEBUG")) {
            this.debugMode = !this.debugMode;
         } else {
            // Everything else, unknown slash commands included, goes to the server as
            // z<channel>,<text>, for example z0,hello.
            this.send("z" + channel + "," + text);
         }
      }
   }

   final void setDotSize(int size) {
      if (size >= 0 && size <= 2) {
         if (this.spriteArea != null) {
            this.spriteArea.dotSize = size;
         }
      }
   }

   final void setShowMarker(boolean show) {
      if (this.spriteArea != null) {
         this.spriteArea.showPuckHalo = show;
      }
   }

   /**
    * Stream form of a sprite block: a count byte, then for each sprite a 2-byte id, a flag byte,
    * and only the fields whose bits are set, from bit 128 down to bit 2.
    */
   private void readSprites() {
      int count = this.readByte();

      for(int n = 0; n < count; ++n) {
         short id = this.readStreamShort();
         byte flags = (byte)this.readByte();
         short x = 0;
         short y = 0;
         short angle = 0;
         short speed = 0;
         short stickAngle = 0;
         byte stickReach = 0;
         byte orientation = 0;
         if ((flags & 128) != 0) {
            x = this.readStreamShort();
         }

         if ((flags & 64) != 0) {
            y = this.readStreamShort();
         }

         if ((flags & 32) != 0) {
            angle = this.readStreamShort();
         }

         if ((flags & 16) != 0) {
            speed = this.readStreamShort();
         }

         if ((flags & 8) != 0) {
            stickAngle = this.readStreamShort();
         }

         if ((flags & 4) != 0) {
            stickReach = (byte)this.readByte();
         }

         if ((flags & 2) != 0) {
            orientation = (byte)this.readByte();
         }

         // Scaling: x and y get +0.5, angle and stick angle are divided by 1024, speed by 128 and
         // reach by 5, and orientation maps a signed byte onto radians, so 64 gives pi/2 and -128
         // gives -pi.
         this.updateSprite(id, flags, x + 0.5D, y + 0.5D, angle / 1024.0D, speed / 128.0D, stickAngle / 1024.0D, stickReach / 5.0D, 6.283185307179586D * orientation / 256.0D);
      }

   }

   /**
    * ISO-8859-1 maps each byte to one char; the platform charset is used only if that call throws.
    */
   private static String decodeString(byte[] data, int offset, int length) {
      try {
         return new String(data, offset, length, "ISO-8859-1");
      } catch (Throwable e) {
         return new String(data, offset, length);
      }
   }

   /**
    * Reads a 31-byte title and 32-byte home and away names, each cut at the first zero within its
    * first 31 bytes. The lobby labels change on the event thread, and the score bar gets the
    * names.
    */
   private void readTeams() {
      byte[] titleData = this.readBytes(31);

      int titleLength;
      for(titleLength = 0; titleLength < 31 && titleData[titleLength] != 0; ++titleLength) {
      }

      String title = decodeString(titleData, 0, titleLength);
      byte[] homeData = this.readBytes(32);

      int homeLength;
      for(homeLength = 0; homeLength < 31 && homeData[homeLength] != 0; ++homeLength) {
      }

      String home = decodeString(homeData, 0, homeLength);
      byte[] awayData = this.readBytes(32);

      int awayLength;
      for(awayLength = 0; awayLength < 31 && awayData[awayLength] != 0; ++awayLength) {
      }

      String away = decodeString(awayData, 0, awayLength);
      SwingUtilities.invokeLater(new NameUpdateTask(this.lobby, title, home, away));
      this.lobby.validate();
      this.scoreBar.setTeamNames(home, away);
      // Reports the mouse as at (400,215) along with wall-clock and monotonic milliseconds; the
      // 'X' command sends the same line.
      this.send("m400,215," + System.currentTimeMillis() + "," + System.nanoTime() / 1000000L);
   }

   /**
    * The 10 bytes hold this client's name, at most 9 characters before a zero.
    */
   private void readRoom() {
      byte[] data = this.readBytes(10);

      int length;
      for(length = 0; length < 9 && data[length] != 0; ++length) {
      }

      this.playerName = decodeString(data, 0, length);
      if (this.chatPanel != null) {
         this.chatInputPanel.setPlayerName(this.playerName);
      }

      // In 1vs1 mode, the practice parameter 1 sends C; otherwise the chat command /ap goes out on
      // channel 0.
      if (this.oneVsOne) {
         if ("1".equals(this.getParameter("practice"))) {
            this.send("C");
         } else {
            this.send("z0,/ap");
         }
      }

      SwingUtilities.invokeLater(new ActionRunTask(this));
   }

   /**
    * 13 bytes: a 2-byte id, a team byte, a flag byte whose bits 1 to 32 give six flags, then a
    * name of up to 9 bytes ended by a zero.
    */
   private void readPlayerInfo() {
      byte[] data = this.readBytes(13);
      short id = readShort(data, 0);
      byte team = data[2];
      byte flags;
      boolean firstFlag = ((flags = data[3]) & 1) != 0;
      boolean hidden = (flags & 2) != 0;
      boolean locked = (flags & 4) != 0;
      boolean frozen = (flags & 8) != 0;
      boolean dead = (flags & 16) != 0;
      boolean moving = (flags & 32) != 0;

      int end;
      for(end = 4; end < 13 && data[end] != 0; ++end) {
      }

      String name;
      // A row carrying this client's own name sets onBench from its locked bit.
      if ((name = decodeString(data, 4, end - 4)).equals(this.playerName)) {
         this.onBench = locked;
      }

      int card = this.cards.getCurrentCard();
      // Team 0 players are added to the chat user list.
      if (team == 0 && this.chatPanel != null) {
         this.chatPanel.addUser(name, id);
      }

      // Team 1 goes to the left lobby list and team 2 to the right, each removed from the other
      // list first, so switching teams moves the entry. On card 2, team-0 rows reach this block
      // too but match neither team.
      if (team != 0 || card == 2) {
         Integer key = new Integer(id);
         if (name != null && !name.equals("")) {
            if (team == 1) {
               this.lobby.rightPlayers.removeEntry(key);
               this.lobby.leftPlayers.addEntry(new IconItem(id, name, firstFlag, team), key);
            }

            if (team == 2) {
               this.lobby.leftPlayers.removeEntry(key);
               this.lobby.rightPlayers.addEntry(new IconItem(id, name, firstFlag, team), new Integer(id));
            }
         }
      }

      // Team-0 players get a number from numberPool unless card 6 is showing; if the id is this
      // client's selected id, joinedRink becomes true.
      if (team == 0 && card != 6) {
         this.numberPool.allocate(id, name);
         if (id == this.selectedId) {
            this.joinedRink = true;
         }
      }

      // Any team other than 0 gets a sprite, created on first sight; team and name changes stamp
      // lastUpdate in ms.
      if (team != 0) {
         Sprite sprite = null;

         try {
            sprite = this.findSprite(id, true);
         } catch (Exception e) {
            e.printStackTrace();
         }

         if (sprite.team != team) {
            sprite.team = team;
            sprite.lastUpdate = System.nanoTime() / 1000000L;
         }

         // A new name resets the hit count and recomputes the goalie state.
         if (sprite.caption == null || !sprite.caption.equals(name)) {
            sprite.caption = name;
            sprite.hits = 0;
            sprite.labelDirty = true;
            sprite.lastUpdate = System.nanoTime() / 1000000L;
            sprite.state.goalie = sprite.isGoalie();
         }

         // moving is copied only when hidden or frozen changed; locked and dead are copied on
         // every row, and the label is always marked dirty.
         if (sprite.hidden != hidden || sprite.frozen != frozen) {
            sprite.hidden = hidden;
            sprite.frozen = frozen;
            sprite.moving = moving;
            sprite.labelDirty = true;
         }

         sprite.locked = locked;
         sprite.dead = dead;
         sprite.labelDirty = true;
         this.spriteArea.refreshIcons();
      }

   }

   public final Sprite findSelected() {
      return this.findSprite(this.selectedId, false);
   }

   private void readSound() {
      byte[] data = this.readBytes(1);
      // Volume rises with puck speed: 0.5 at rest, 0.75 at speed 40, and capped at 1.0 from speed
      // 80.
      float volume = 0.5F + 0.5F * Math.min(1.0F, (float)this.spriteArea.puckSpeed / 80.0F);
      switch (data[0]) {
         case 1: {
            Sprite hit;
            // Effect 1 also plays a swipe on the sprite nearest the puck, fed with the puck's
            // velocity.
            if ((hit = this.spriteArea.findNearestSprite((int)this.spriteArea.puckX, (int)this.spriteArea.puckY, 0, null, true)) != null) {
               hit.state.swipe((float)hit.owner.puckVelX, (float)hit.owner.puckVelY, 1.0F);
            }

            this.playEffect(data[0], (float)this.spriteArea.puckX, volume);
            return;
         }
         // Effects 3, 4, 6 and 7 pan with the puck at full volume; any other effect plays centred
         // at full volume.
         case 3:
         case 4:
         case 6:
         case 7:
            this.playEffect(data[0], (float)this.spriteArea.puckX, 1.0F);
            return;
         default:
            this.playEffect(data[0], 0.0F, 1.0F);
      }

   }

   /**
    * Checks role letters in the order t, T, P, a, A and returns 5, 4, 3, 2 or 0, or 1 when none is
    * present. aT gives 4, because T is checked before a.
    */
   public final int getMatchTab(String roles) {
      int index = 1;
      if (roles.indexOf(116) != -1) {
         index = 5;
      } else if (roles.indexOf(84) != -1) {
         index = 4;
      } else if (roles.indexOf(80) != -1) {
         index = 3;
      } else if (roles.indexOf(97) != -1) {
         index = 2;
      } else if (roles.indexOf(65) != -1) {
         index = 0;
      }

      return index;
   }

   /**
    * The 'L' form starts with a 2-byte count and resets the panel and the best-match search; the
    * 'R' form carries one match and refreshes its row.
    */
   private void readMatches(boolean single) {
      short count;
      if (!single) {
         byte[] header = this.readBytes(2);
         count = readShort(header, 0);
         if (this.matchPanel != null) {
            this.matchPanel.resetMatches(count);
         }

         this.bestId = 0;
         this.bestScore = 0;
         this.bestMode = 0;
      } else {
         count = 1;
      }

      for(int n = 0; n < count; ++n) {
         // For each match: type, rules and name length, then the name, then 14 bytes: flag byte (1
         // locked, 128 selected), running, players, capacity, 2-byte spectator count, period pair,
         // home and away goals, up to 2 role letters, and a 2-byte game id.
         byte[] head = this.readBytes(3);
         byte gameType = head[0];
         byte gameRules = head[1];
         byte[] nameData = this.readBytes(head[2]);
         String name = decodeString(nameData, 0, nameData.length);
         byte[] info = this.readBytes(14);
         boolean locked = (info[0] & 1) != 0;
         boolean selected = (info[0] & 128) != 0;
         boolean running = info[1] != 0;
         byte playerCount = info[2];
         byte maxCount = info[3];
         short spectatorCount = readShort(info, 4);
         String periodText = info[6] + "/" + info[7];
         byte homeGoals = info[8];
         byte awayGoals = info[9];

         int end;
         for(end = 10; end < 12 && info[end] != 0; ++end) {
         }

         String roles = decodeString(info, 10, end - 10);
         short gameId = readShort(info, 12);
         Row row = null;
         if (this.matchPanel != null) {
            row = this.matchPanel.addMatch(name, gameType, gameRules, playerCount, maxCount, locked, running, homeGoals, awayGoals, roles, spectatorCount, periodText, gameId);
            if (single) {
               this.matchPanel.refreshRow(gameId);
            }
         }

         // A selected row updates chat filtering and the period length; without a panel, row is
         // null here.
         if (selected) {
            this.updateRowSelection(row);
         }

         // A match that is not running and lacks role P competes for bestId. More players plus
         // spectators wins, and a tie goes to the higher mode, where a=1, A=2, T=3 and the highest
         // letter present counts. Four people with roles aA (mode 2) beat four people with a
         // alone.
         if (!running && roles.indexOf(80) == -1) {
            int score = spectatorCount + playerCount;
            int mode = 0;
            if (roles.indexOf(97) != -1) {
               mode = 1;
            }

            if (roles.indexOf(65) != -1) {
               mode = 2;
            }

            if (roles.indexOf(84) != -1) {
               mode = 3;
            }

            if (score > this.bestScore || score == this.bestScore && mode > this.bestMode) {
               this.bestScore = score;
               this.bestMode = mode;
               this.bestId = gameId;
            }
         }

         // With the start command spect, the client joins the best match as a spectator once the
         // panel reports full, then clears the command so it does not repeat.
         if (this.matchPanel != null && this.matchPanel.isFull() && this.startCommand.equals("spect")) {
            this.joinGame(this.bestId, "", true);
            this.startCommand = "";
         }
      }

   }

   /**
    * Tears down through destroy, frees the singleton slot so a waiting constructor can continue,
    * then ends the JVM.
    */
   public final void exit() {
      this.setStatusText("evmeria exiting");
      System.out.println("exiting...");
      this.destroy();
      if (instance == this) {
         instance = null;
      }

      this.images = null;
      System.gc();
      this.setStatusText("evmeria finished");
      System.exit(0);
   }

   /**
    * Reads a length byte and a URL. Only the frames null, _top and bg go on: null opens the URL in
    * place of the applet's page, and the others open it by frame name.
    */
   private void showUrl(String frame) {
      byte[] data = this.readBytes(this.readBytes(1)[0]);
      String url = decodeString(data, 0, data.length);
      System.out.println("URL '" + url + "' in frame '" + frame + "'");
      if (frame != null && !frame.equals("_top") && !frame.equals("bg")) {
         return;
      }

      try {
         if (frame == null) {
            this.getAppletContext().showDocument(this.toUrl(url));
            return;
         }

         this.getAppletContext().showDocument(this.toUrl(url), frame);
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

   public final void showInfo(String text) {
      this.chatPanel.addMessage(new ChatMessage(text, 2, 0, (short)0, 0));
   }

   /**
    * Datagram form of the block that readSprites reads: offset points at the type byte, the count
    * follows, then the same entries, with offset moving past each field that is present.
    */
   private void readSpriteEntries(byte[] data, int offset) {
      byte count = data[offset + 1];
      offset += 2;

      for(int n = 0; n < count; ++n) {
         short id = readShort(data, offset);
         offset += 2;
         byte flags = data[offset++];
         short x = 0;
         short y = 0;
         short angle = 0;
         short speed = 0;
         short stickAngle = 0;
         byte stickReach = 0;
         byte orientation = 0;
         if ((flags & 128) != 0) {
            x = readShort(data, offset);
            offset += 2;
         }

         if ((flags & 64) != 0) {
            y = readShort(data, offset);
            offset += 2;
         }

         if ((flags & 32) != 0) {
            angle = readShort(data, offset);
            offset += 2;
         }

         if ((flags & 16) != 0) {
            speed = readShort(data, offset);
            offset += 2;
         }

         if ((flags & 8) != 0) {
            stickAngle = readShort(data, offset);
            offset += 2;
         }

         if ((flags & 4) != 0) {
            stickReach = data[offset++];
         }

         if ((flags & 2) != 0) {
            orientation = data[offset++];
         }

         this.updateSprite(id, flags, x + 0.5D, y + 0.5D, angle / 1024.0D, speed / 128.0D, stickAngle / 1024.0D, stickReach / 5.0D, 6.283185307179586D * orientation / 256.0D);
      }

   }

   /**
    * 'p' datagram: puck x, y, height and two velocities as 2-byte values in bytes 1 to 10, with
    * velocities in 64ths (128 gives 2.0). A byte 11 equal to 's' starts an appended sprite block.
    */
   private void readHeader(byte[] data) {
      this.updatePuck(readShort(data, 1), readShort(data, 3), readShort(data, 5), readShort(data, 7) / 64.0D, readShort(data, 9) / 64.0D);
      if (data[11] == 115) {
         this.readSpriteEntries(data, 11);
      }

   }

   /**
    * Handles one datagram and returns true to keep receiving; it returns false only when data is
    * null. Without a socket it sleeps 500 ms and returns true, so a calling loop idles at that
    * pace until setUdpEnabled creates one.
    */
   final boolean receivePacket() throws IOException {
      if (this.socket == null) {
         try {
            Thread.sleep(500L);
         } catch (Exception e) {
         }

         return true;
      }

      byte[] data;
      try {
         // 4000-byte buffer: longer datagrams are cut off, and bytes past the packet's length stay
         // zero.
         byte[] buffer = new byte[4000];
         DatagramPacket packet = new DatagramPacket(buffer, 4000);
         if (this.socket == null) {
            data = null;
         } else {
            this.socket.receive(packet);
            this.bytesCount += packet.getLength();
            data = packet.getData();
         }
      } catch (SocketException e) {
         // A SocketException, including the one from a socket closed by destroy, is printed; the
         // method waits 500 ms and returns true.
         System.err.println("ignoring:");
         e.printStackTrace();

         try {
            Thread.sleep(500L);
         } catch (Throwable e2) {
         }

         return true;
      }

      if (data == null) {
         return false;
      }

      switch (data[0]) {
         // 'P' handshake: the 4-byte key is echoed as p<key> over UDP, and the channel counts as
         // confirmed.
         case 80: {
            int key = this.readInt(data, 1);
            this.sendString("p" + key);
            this.showInfo("*** UDP traffic enabled");
            this.udpConfirmed = true;
            break;
         }
         case 112:
            this.readHeader(data);
            break;
         case 115:
            this.readSpriteEntries(data, 0);
            break;
         // 'x' timing: lag is now minus the sender's ms stamp, both as truncated ints. Loss is the
         // gap in the byte counter, where -256 is the wrap from 127 to -128 and counts as none;
         // last 5 and now 8 means 2 lost.
         case 120: {
            int sentTime = this.readInt(data, 1);
            byte packetNo = data[5];
            int lag = (int)(System.nanoTime() / 1000000L) - sentTime;
            int lost = packetNo - lastPacketNo - 1;
            this.statusPanel.setUdpStatus(lag, lost != 0 && lost != -256);
            if (lost != 0 && lost != -256) {
               System.out.println("lost " + lost + " packets");
            }

            lastPacketNo = packetNo;
            break;
         }
         default:
            break;
      }

      return true;
   }

   /**
    * The block is always stored, but the defaults are shown while DC is on.
    */
   private void readTeamColors() {
      byte[] data = this.readBytes(26);
      this.teamColorData = data;
      if (this.defaultColorsMode) {
         this.applyColors(defaultColors);
      } else {
         this.applyColors(data);
      }

   }

   /**
    * Layout: six 4-byte colours, three per team, each masked to 24-bit RGB, then the two suit
    * indexes at bytes 24 and 25. Team 1 colour 2 starts at 4*(1*3+2)=20.
    */
   private void applyColors(byte[] data) {
      if (this.appliedColors == data) {
         return;
      }

      this.appliedColors = data;
      ColorScheme[] schemes = new ColorScheme[2];

      for(int team = 0; team < 2; ++team) {
         schemes[team] = new ColorScheme();

         for(int index = 0; index < 3; ++index) {
            schemes[team].setColor(index, new Color(this.readInt(data, 4 * (team * 3 + index)) & 16777215));
         }
      }

      schemes[0].suitIndex = data[24];
      schemes[1].suitIndex = data[25];
      (new ImageLoader(this.lobby, schemes[0], schemes[1])).start();
      // Logo images load on their own thread, while the sprites, the score bar and the icons
      // switch right away.
      this.playerSprites.updateColorSchemes(schemes[0], schemes[1]);
      this.scoreBar.setTeams(schemes[0], schemes[1]);
      this.spriteArea.refreshIcons();
   }

   /**
    * Stores the flag and the time, and mirrors the flag onto the sound toggle's panel, closing the
    * panel when popups are disallowed.
    */
   final void setPopupAllowed(boolean allowed, long time) {
      this.popupAllowed = allowed;
      this.popupTime = time;
      if (this.soundToggle != null) {
         ToggleHolder toggle = this.soundToggle;
         toggle.enabled = allowed;
         toggle.panel.setEnabled(allowed);
         if (!allowed) {
            toggle.panel.setOpen(false);
         }
      }

   }

   /**
    * 5 bytes: a player-limit byte, then this client's team id as a 4-byte value; the team controls
    * are enabled only for a positive limit.
    */
   private void readPlayerCount() {
      byte[] data = this.readBytes(5);
      this.maxPlayers = data[0];
      this.ownTeamId = this.readInt(data, 1);
      if (this.teamsPanel != null) {
         this.teamsPanel.setControlsEnabled(this.maxPlayers > 0);
      }

   }

   /**
    * Reads and handles one command, returning false only when the first byte is -1. Framed packets
    * have bit 7 set; every other value is a single command whose exceptions are printed and
    * swallowed, so one bad message does not stop the reader.
    */
   final boolean processInput() {
      this.command = this.readByte();
      if (this.command == -1) {
         System.out.println("lost connection");
         return false;
      }

      // high bit set: packet with a length prefix
      if ((this.command & 128) != 0) {
         // The low 6 bits are the length; with bit 6 set, a second byte supplies the bits from 6
         // upward. 0xC3 followed by 2 gives 3 | 128 = 131 bytes.
         int length = this.command & 63;
         if ((this.command & 64) != 0) {
            length |= this.readByte() << 6;
         }

         byte[] data = this.readBytes(length);
         // The first payload byte is the packet type; its top bit is cleared before dispatch.
         data[0] &= ~128;
         switch (data[0]) {
            case 33:
               this.spriteArea.showPopup(decodeString(data, 1, data.length - 1), 3000L);
               break;
            case 35:
               this.spriteArea.showPopup(decodeString(data, 1, data.length - 1), 1000L);
               break;
            // 't': JSON with a flags number and a tid array of two team ids; the ids stay 0 if
            // parsing fails, and the page script receives the same JSON.
            case 116: {
               String json = new String(data, 1, data.length - 1);

               try {
                  this.teamIds[0] = 0;
                  this.teamIds[1] = 0;
                  this.teamsJson = json;
                  System.err.println("teams info: " + json);
                  JsonObject info = Json.parse(json).asObject();
                  info.get("flags").asInt();
                  JsonArray teams = info.get("tid").asArray();
                  this.teamIds[0] = teams.get(0).asInt();
                  this.teamIds[1] = teams.get(1).asInt();
                  if (this.jsEnabled) {
                     // toScriptString turns the JSON into a quoted literal, so JSON.parse in the
                     // page receives the text intact.
                     this.runScript("teamsInfo(JSON.parse(" + toScriptString(json) + "));");
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
               break;
            }
            // 'x': an effect number and an unsigned volume byte; 255 gives 1.0 and 128 about 0.5,
            // scaled further by the effect's own volume.
            case 120: {
               byte effect = data[1];
               int level;
               if ((level = data[2]) < 0) {
                  level += 256;
               }

               float volume = level / 255.0F;
               SoundEffect sound;
               if (this.soundEnabled && this.fxSounds && (sound = sounds[effect - 1]).players != null) {
                  // Effects with several players pick one at random; seeking to zero restarts a
                  // player that is still sounding.
                  int index = sound.count == 1 ? 0 : (int)(Math.random() * sound.count);
                  MediaPlayer player;
                  (player = sound.players[index]).seek(Duration.ZERO);
                  player.setVolume(sound.volume * volume);
                  player.play();
               }
               break;
            }
            default:
               System.err.println("ignored packet: " + (char)data[0]);
               break;
         }

         return true;
      }

      try {
         switch (this.command) {
            // 'A': a 2-byte id and a level; level 100 sets holding and, when no shot phase is
            // running (-1), starts one at time 0.
            case 65: {
               byte[] data = this.readBytes(3);
               short id = readShort(data, 0);
               byte level = data[2];
               Sprite sprite;
               if ((sprite = this.findSprite(id, false)) != null) {
                  SpriteRenderer state = sprite.state;
                  state.saveStage = level;
                  boolean full = level == 100;
                  state.holding = full;
                  if (full) {
                     state.lastRebound = System.currentTimeMillis();
                     if (state.shotPhase == -1) {
                        state.shotPhase = 0;
                        state.shotTimer = 0.0F;
                     }
                  }
               }
               break;
            }
            // 'B': restricted mode for the lobby, updated only on change but always passed to the
            // popup menu.
            case 66: {
               boolean restricted = this.readBytes(1)[0] == 1;
               if (this.lobby.adminMode != restricted) {
                  this.lobby.adminMode = restricted;
                  this.lobby.setAdmin(restricted);
               }

               PopupMenu.getInstance().setAdminMode(restricted);
               break;
            }
            case 67:
               this.readTeamColors();
               break;
            // 'E': a player leaves, so the lobby lists, the sprite, the chat list and the number
            // pool all drop the id.
            case 69: {
               short id = readShort(this.readBytes(2), 0);
               this.lobby.leftPlayers.removeEntry(new Integer(id));
               this.lobby.rightPlayers.removeEntry(new Integer(id));
               this.removeSprite(id);
               this.chatPanel.removeUser(id);
               this.numberPool.release(id);
               break;
            }
            case 70: {
               byte[] length = this.readBytes(1);
               byte[] name = this.readBytes(length[0]);
               this.friendsDialog.addFriend(decodeString(name, 0, name.length));
               break;
            }
            // 'G': 8 bytes: state, left and right score, a flag byte (value 1 paused, value 2
            // overtime), a 2-byte server time, then period and period count. The receive time in
            // ms is stored alongside serverTime.
            case 71: {
               byte[] data = this.readBytes(8);
               this.gameState = data[0];
               this.scoreLeft = data[1];
               this.scoreRight = data[2];
               boolean paused = this.paused = (data[3] & 1) == 1;
               boolean overtime = (data[3] & 2) == 2;
               this.serverTime = readShort(data, 4);
               this.lastPacketTime = System.nanoTime() / 1000000L;
               this.scoreBar.setScore(this.scoreLeft, this.scoreRight);
               this.lobby.scoreLabel.setText(this.scoreLeft + " - " + this.scoreRight);

               this.lobby.periodLabel.setText("Period: " + data[6] + "/" + data[7]);
               this.scoreBar.setRound(data[6], data[7]);
               this.spriteArea.mode = this.gameState;
               this.spriteArea.modeStart = System.currentTimeMillis();
               if (this.oneVsOne) {
                  // In 1vs1 mode, bits 1 and 2 of the flag byte select teamIndex: flags 4 give 2.
                  this.teamIndex = data[3] >> 1 & 3;
               }

               // State 0 shows the lobby and any other state the rink; states other than 1 also
               // reset the sprites first.
               if (this.gameState == 0) {
                  this.setScreen("lobby");
               } else {
                  if (this.gameState != 1 && this.spriteArea != null) {
                     this.spriteArea.resetSprites();
                  }

                  this.setScreen("rink");
               }

               // Leaving play drops held mouse and hover state so no press carries over; entering
               // play clears the popup.
               if (this.gameState != 1) {
                  this.held = false;
                  this.setHovering(false);
                  this.spriteArea.resetPowerGauge(1);
               }

               if (this.gameState == 1) {
                  this.spriteArea.showPopup(null, 0L);
               }

               if (this.gameState == 2) {
                  this.announceGoal(1);
                  break;
               }

               if (this.gameState == 3) {
                  this.announceGoal(2);
               }
               break;
            }
            case 76:
               this.readMatches(false);
               break;
            case 77:
               this.readPlayerCount();
               break;
            // 'N': two bytes are skipped, then every player list, sprite, number and chat user is
            // cleared and joinedRink is reset.
            case 78: {
               this.readBytes(2);
               this.lobby.leftPlayers.clear();
               this.lobby.rightPlayers.clear();
               synchronized(this.sprites) {
                  this.sprites.clear();
               }

               this.spriteArea.setSprites(this.sprites);
               this.numberPool.clear();
               this.chatPanel.clearUsers();
               this.joinedRink = false;
               break;
            }
            // 'O': the first byte is one mask; the second byte keeps its low two bits as another
            // mask and its upper bits, shifted down by two, as the third.
            case 79: {
               byte[] data = this.readBytes(2);
               byte kind = (byte)(data[1] >> 2);
               data[1] &= 3;
               this.spriteArea.indicatorMask1 = data[0];
               this.spriteArea.indicatorMask2 = data[1];
               this.spriteArea.indicatorMask3 = kind;
               break;
            }
            // 'P': a 4-byte key. The reply p<key>,<ms> goes out under the old scrambling state,
            // and the key applies from the next line on.
            case 80: {
               long key = this.readInt(this.readBytes(4), 0);
               this.sendLine("p" + key + "," + System.nanoTime() / 1000000L, (int)key);
               break;
            }
            // 'Q' sets the score bar's four counts to zero.
            case 81:
               this.scoreBar.setIconCounts(0, 0, 0, 0);
               break;
            case 82:
               this.readMatches(true);
               break;
            // 'S': moves the selected mark from the old id's sprite to the new one; either sprite
            // may be missing.
            case 83: {
               short id = readShort(this.readBytes(2), 0);
               Sprite previous;
               if ((previous = this.findSelected()) != null) {
                  previous.setSelected(false);
               }

               this.selectedId = id;
               Sprite current;
               if ((current = this.findSprite(this.selectedId, false)) != null) {
                  current.setSelected(true);
               }
               break;
            }
            case 84:
               this.readTeams();
               break;
            case 85:
               this.showUrl(null);
               break;
            // 'V': allows popups, together with a 4-byte time.
            case 86:
               this.setPopupAllowed(true, this.readInt(this.readBytes(4), 0));
               break;
            // 'X': back to the main menu, clearing team info both here and in the page script, and
            // clearing the row selection.
            case 88:
               this.setScreen("mainmenu");
               this.gameState = 0;
               this.teamIds[0] = 0;
               this.teamIds[1] = 0;
               this.teamsJson = "{}";
               this.runScript("clear();");
               this.updateRowSelection(null);
               this.send("m400,215," + System.currentTimeMillis() + "," + System.nanoTime() / 1000000L);
               break;
            case 89:
               this.readRoom();
               break;
            // 'Z': bench flag; the toolbar's third button shows the matching icons, and any
            // pending swap ends.
            case 90: {
               this.onBench = this.readBytes(1)[0] != 0;
               Toolbar bar = this.toolbar;
               bar.toggled = this.onBench;
               bar.buttons[2].setImages(bar.toggled ? bar.altIcons : bar.altHoverIcons);
               bar.app.setSwapPending(false);
               break;
            }
            // 'b': an id and an action: 0 or 1 turns diving off or on, 2 starts hooking, 3 stamps
            // lastSaveTime unless the last stamp is within 150 ms, 4 or 5 turns interference on or
            // off. Unknown actions and ids are ignored.
            case 98: {
               byte[] data = this.readBytes(3);
               short id = readShort(data, 0);
               byte action = data[2];
               Sprite sprite;
               if ((sprite = this.findSprite(id, false)) != null) {
                  switch (action) {
                     case 0:
                        sprite.setDiving(false);
                        break;
                     case 1:
                        sprite.setDiving(true);
                        break;
                     case 2:
                        sprite.state.startHooking();
                        break;
                     case 3: {
                        SpriteRenderer state = sprite.state;
                        System.out.println("dopush");
                        if (System.currentTimeMillis() - state.lastSaveTime > 150L) {
                           state.lastSaveTime = System.currentTimeMillis();
                        }
                        break;
                     }
                     case 4:
                        sprite.setInterference(true);
                        break;
                     case 5:
                        sprite.setInterference(false);
                        break;
                     default:
                        break;
                  }
               }
               break;
            }
            case 99: {
               short id = readShort(this.readBytes(2), 0);
               if (this.matchPanel != null) {
                  this.matchPanel.removeMatch(id);
               }
               break;
            }
            // 'd': an id and a typing flag, where 1 means typing.
            case 100: {
               byte[] data = this.readBytes(3);
               short id = readShort(data, 0);
               byte typing = data[2];
               Sprite sprite;
               if ((sprite = this.findSprite(id, false)) != null) {
                  sprite.setTyping(typing == 1);
               }
               break;
            }
            // 'e': the expected row count for the team table, which is cleared for the rows that
            // follow.
            case 101:
               this.expectedRows = readShort(this.readBytes(2), 0);
               this.addedRows = 0;
               if (this.teamsPanel != null) {
                  TeamsPanel panel = this.teamsPanel;
                  panel.table.clear();
                  panel.teamList = new Vector<>();
               }
               break;
            case 102: {
               byte[] length = this.readBytes(1);
               byte[] name = this.readBytes(length[0]);
               this.friendsDialog.removeFriend(decodeString(name, 0, name.length));
               break;
            }
            // 'h': two 2-byte values stored as the sprite area's mark position.
            case 104: {
               byte[] data = this.readBytes(4);
               short scrollX = readShort(data, 0);
               short scrollY = readShort(data, 2);
               this.spriteArea.markX = scrollX;
               this.spriteArea.markY = scrollY;
               break;
            }
            // 'l': a logo name, possibly with ?rink appended; a zero length clears it.
            case 108: {
               byte[] length;
               if ((length = this.readBytes(1))[0] != 0) {
                  byte[] name = this.readBytes(length[0]);
                  this.logoName = decodeString(name, 0, name.length);
               } else {
                  this.logoName = "";
               }

               TrackView view = this.trackView;
               String logo = this.logoName;
               String rink = "";
               System.out.println("setlogo " + logo);
               view.logos.clear();
               int query;
               // The text after ? names the rink image, and the text before it the logo.
               if ((query = logo.indexOf(63)) != -1) {
                  rink = logo.substring(query + 1);
                  logo = logo.substring(0, query);
               }

               // team is the rink name without its last four characters when the name is longer
               // than four: homeX.png gives homeX.
               String team = rink.length() > 4 ? rink.substring(0, rink.length() - 1 - 3) : "";
               if (!logo.equals("")) {
                  logo = this.getLogoBase() + logo;
               }

               if (!rink.equals("")) {
                  rink = this.getRinkBase() + rink;
               }

               // The track view drops its cached elements and renders again from the logo, the
               // rink URL, and the background URL with team as a query parameter.
               LogoLoader image = new LogoLoader(view.context, logo, 340, 155, true);
               view.logos.add(image);
               view.elements = null;
               view.slotValues = null;
               view.startRendering(view.overlayImage, view.logos, rink, view.backgroundUrl + "?team=" + team);
               break;
            }
            // 'm': five bytes read and discarded.
            case 109:
               this.readBytes(5);
               break;
            case 110:
               this.readPlayerInfo();
               break;
            case 111:
               this.hasPuck = this.readBytes(1)[0] == 1;
               break;
            case 112: {
               byte[] data = this.readBytes(10);
               // 'p': the same 10-byte puck block as the datagram, without the type byte.
               this.updatePuck(readShort(data, 0), readShort(data, 2), readShort(data, 4), readShort(data, 6) / 64.0D, readShort(data, 8) / 64.0D);
               break;
            }
            case 113: {
               byte[] data = this.readBytes(8);
               short first = readShort(data, 0);
               short second = readShort(data, 2);
               short third = readShort(data, 4);
               short fourth = readShort(data, 6);
               this.scoreBar.setIconCounts(first, second, third, fourth);
               break;
            }
            // 'r': a ping value for the status panel; the byte counter starts over.
            case 114: {
               short lag = readShort(this.readBytes(2), 0);
               this.statusPanel.setPing(lag);
               this.bytesCount = 0;
               break;
            }
            case 115:
               this.readSprites();
               break;
            // 't': one team row: 30 fixed bytes, three length-prefixed strings, then two 10-byte
            // colour blocks.
            case 116: {
               double[] stats = new double[4];
               byte[] data = this.readBytes(30);
               int teamId = this.readInt(data, 0);
               // Ratings arrive in thousandths: 2500 becomes 2.5.
               stats[0] = this.readInt(data, 4) / 1000.0D;
               stats[1] = this.readInt(data, 8) / 1000.0D;
               stats[2] = this.readInt(data, 12) / 1000.0D;
               stats[3] = this.readInt(data, 16) / 1000.0D;
               short wins = readShort(data, 20);
               short losses = readShort(data, 22);
               short ties = readShort(data, 24);
               short flags = readShort(data, 26);
               int members;
               // The member count is an unsigned byte: -56 becomes 200.
               if ((members = data[28]) < 0) {
                  members += 256;
               }

               byte level = data[29];
               byte[] nameLength;
               String name;
               if ((nameLength = this.readBytes(1))[0] == 0) {
                  name = "";
               } else {
                  byte[] nameData = this.readBytes(nameLength[0]);
                  name = decodeString(nameData, 0, nameData.length);
               }

               byte[] extraLength;
               String extraText;
               if ((extraLength = this.readBytes(1))[0] == 0) {
                  extraText = "";
               } else {
                  byte[] extraData = this.readBytes(extraLength[0]);
                  extraText = decodeString(extraData, 0, extraData.length);
               }

               byte[] descriptionLength;
               String description;
               if ((descriptionLength = this.readBytes(1))[0] == 0) {
                  description = "";
               } else {
                  byte[] descriptionData = this.readBytes(descriptionLength[0]);
                  description = decodeString(descriptionData, 0, descriptionData.length);
               }

               byte[] homeColors = this.readBytes(10);
               byte[] awayColors = this.readBytes(10);
               teamRow: {
                  if (this.teamsPanel != null) {
                     TeamsPanel panel = this.teamsPanel;
                     Team entry;
                     if ((entry = panel.findTeam(teamId)) == null) {
                        entry = new Team(panel);
                        panel.teamList.addElement(entry);
                     } else if (members <= 0) {
                        // a team without members leaves the list
                        panel.teamList.removeElement(entry);
                        panel.table.removeRow(teamId);
                        break teamRow;
                     }

                     entry.id = teamId;
                     entry.name = name;
                     entry.wins = wins;
                     entry.losses = losses;
                     entry.ties = ties;
                     entry.flags = flags;
                     entry.onlinePlayers = members;
                     entry.description = description;
                     entry.homeColors = homeColors;
                     entry.awayColors = awayColors;
                     entry.index = level;
                     entry.ratings = stats;
                     Object[] cells;
                     (cells = new Object[6])[0] = entry.name;
                     cells[1] = new StringBuilder().append(entry.onlinePlayers).toString();
                     // Flag value 2 puts Boolean.TRUE in cell 2; otherwise the cell gets
                     // selectedNames for the level.
                     if ((entry.flags & 2) == 2) {
                        cells[2] = Boolean.TRUE;
                     } else {
                        cells[2] = entry.selectedNames(entry.index);
                     }

                     String ratio;
                     // The average rating text is cut after two decimals: 1.23456 gives 1.23,
                     // while 1.5 stays as it is.
                     int dot = (ratio = new StringBuilder().append(entry.averageRating()).toString()).indexOf(46);
                     int ratioLength = ratio.length();
                     if (dot != -1 && ratioLength > dot + 3) {
                        ratio = ratio.substring(0, dot + 3);
                     }

                     cells[3] = ratio;
                     // Wins over games played: 3 wins, 1 loss and 1 tie give 3/5.
                     cells[4] = entry.wins + "/" + (entry.wins + entry.losses + entry.ties);
                     cells[5] = entry.description;
                     entry.autoplayPrefs = panel.table.addRow(cells, entry.id, 0);
                  }
               }

               // Every row is counted, removed ones included; reaching the count from 'e' ends the
               // loading state.
               ++this.addedRows;
               if (this.addedRows >= this.expectedRows && this.teamsPanel != null) {
                  boolean complete = this.addedRows >= this.expectedRows;
                  if (complete) {
                     this.teamsPanel.table.setLoading(false);
                  }
               }

               // This client's own team also passes its level to the autoplay flags.
               if (this.teamsPanel != null && teamId == this.ownTeamId) {
                  this.teamsPanel.setAutoplayFlags(level);
               }
               break;
            }
            case 117: {
               byte[] frame = this.readBytes(this.readBytes(1)[0]);
               this.showUrl(decodeString(frame, 0, frame.length));
               break;
            }
            // 'v': an 8-byte report id; a Reporter thread starts with the id and the chat log
            // text.
            case 118: {
               byte[] data = this.readBytes(8);
               String reportId = decodeString(data, 0, data.length);
               (new Reporter(reportId, this.chatPanel.getHistory().getLogText())).start();
               break;
            }
            // 'w': a new datagram sequence number, echoed as w<seq> over UDP when UDP is allowed.
            case 119:
               this.packetSeq = readShort(this.readBytes(2), 0);
               if (this.udpAllowed) {
                  this.sendString("w" + this.packetSeq);
               }
               break;
            case 120:
               this.readSound();
               break;
            // 'y': the low nibble and the high nibble are the two meter values; the shift keeps
            // the sign, so byte 0xF3 gives 3 and -1.
            case 121: {
               byte[] data = this.readBytes(1);
               this.spriteArea.setMeters(data[0] & 15, data[0] >> 4);
               break;
            }
            // 'z': text length, a type byte (bit 7 forces display, the low 4 bits give the type),
            // a 4-byte sender, a 2-byte channel, a 4-byte time, then the text.
            case 122: {
               byte[] length = this.readBytes(1);
               byte[] typeData;
               boolean forced = ((typeData = this.readBytes(1))[0] & 128) != 0;
               typeData[0] &= 15;
               int sender = this.readInt(this.readBytes(4), 0);
               short channel = readShort(this.readBytes(2), 0);
               int time = this.readInt(this.readBytes(4), 0);
               byte[] textData = this.readBytes(length[0]);
               String text = decodeString(textData, 0, textData.length);
               ChatMessage message;
               // A MOD message adds a notice and turns on operator mode in the popup menu, even
               // when the message itself is filtered.
               if ((message = new ChatMessage(text, typeData[0], sender, channel, time)).type.equals(MessageType.MOD)) {
                  this.chatInputPanel.addModNotice();
                  PopupMenu.getInstance().setOperatorMode(true);
               }

               // Filtered types are dropped unless the message is forced.
               if (!forced && this.chatInputPanel.isFilteredOut(message.type)) {
                  break;
               }

               this.chatPanel.addMessage(message);
               break;
            }
            default:
               System.out.println("bad cmd: " + this.command + " prev=" + this.prevCommand + " prev2=" + this.prevCommand2);
               break;
         }

         // Shifted only when the command finished without throwing, unknown commands included.
         this.prevCommand2 = this.prevCommand;
         this.prevCommand = this.command;
      } catch (Throwable e) {
         e.printStackTrace();
      }

      return true;
   }

   /**
    * Enables or disables each child of host, and host itself when it is a separate component; does
    * nothing before host is set.
    */
   @Override
   public void setEnabled(boolean enabled) {
      if (this.host != null) {
         Component[] components;
         if ((components = this.host.getComponents()) != null) {
            for(int i = 0; i < components.length; ++i) {
               if (components[i] != null) {
                  components[i].setEnabled(enabled);
               }
            }
         }

         if (this.host != this) {
            this.host.setEnabled(enabled);
         }

      }
   }

   /**
    * Recomputes the pass target from the mouse position. For a selected, unlocked player,
    * pendingSprite becomes the nearest sprite found for it, and hoverSprite mirrors it only while
    * hovering. With neither hovering nor canSelectTarget, only hoverSprite is cleared and
    * pendingSprite keeps its last value.
    */
   final void updateHover() {
      Sprite selected = this.findSelected();
      if (!this.hovering && !this.canSelectTarget()) {
         this.hoverSprite = null;
      } else if (selected != null && !selected.locked) {
         Sprite target;
         if ((target = this.spriteArea.findNearestSprite(this.mouseX, this.mouseY, selected.team, selected, false)) == null) {
            this.pendingSprite = null;
            this.hoverSprite = null;
            return;
         }

         this.pendingSprite = target;
         if (this.hovering) {
            this.hoverSprite = target;
         } else {
            this.hoverSprite = null;
         }
      } else {
         this.pendingSprite = null;
         this.hoverSprite = null;
      }

   }

   /**
    * Clears the meters, then sends S to spectate or J to join with id,password (S12, for game 12
    * with no password), and seeds numberPool with the id.
    */
   public final void joinGame(int id, String password, boolean spectate) {
      this.spriteArea.setMeters(0, 0);
      this.send((spectate ? "S" : "J") + id + "," + password);
      this.numberPool.seed = (short)id;
   }

   /**
    * Switches cards with the card panel disabled during the change. The rink collapses the split,
    * disables the server choice, and clears the loading text after its card shows; other screens
    * set that text before.
    */
   final void setScreen(String screen) {
      this.cards.setEnabled(false);
      this.splitLayout.setCollapsed(screen.equals("rink"));
      // the chat pane shown or hidden changes the split, so the window is laid out again
      ((JComponent)this.cards.getParent()).revalidate();
      if (this.choiceOption != null) {
         this.choiceOption.getControl().setEnabled(!screen.equals("rink"));
      }

      // The frame timer is told to reset on its next frame.
      if (this.frameTimer != null) {
         this.frameTimer.resetPending = true;
      }

      if (!screen.equals("rink") && this.spriteArea != null) {
         this.spriteArea.setLoadingText("RINKGAME.EXAMPLE", "");
      }

      // The lobby's box runs only while the lobby is shown.
      if (screen.equals("lobby")) {
         this.lobby.someBox.start();
      } else if (screen.equals("rink")) {
         this.lobby.someBox.stop();
      }

      this.cards.showCard(screen);
      if (screen.equals("rink") && this.spriteArea != null) {
         this.spriteArea.setLoadingText(null, null);
      }

      this.cards.setEnabled(true);
   }

   /**
    * Logs the script and queues a ScriptRunner on the JavaFX application thread.
    */
   final void runScript(String script) {
      System.err.println("JS: " + script);
      Platform.runLater(new ScriptRunner(this, script));
   }

   private static String toScriptString(String text) {
      StringBuilder builder = new StringBuilder(text.length() + 2);
      builder.append('"');

      for(int i = 0; i < text.length(); ++i) {
         char c = text.charAt(i);
         if (c == '"' || c == '\\') {
            builder.append('\\').append(c);
         } else if (c < 32 || c == '\u2028' || c == '\u2029' || c == '<' || c == '>') {
            builder.append(String.format("\\u%04x", (int)c));
         } else {
            builder.append(c);
         }
      }

      builder.append('"');
      return builder.toString();
   }

   /**
    * True unless the name is player followed by a non-negative hex number: player0 and player1f
    * give false, while playerX, player and names without the prefix give true.
    */
   final boolean hasNormalName() {
      try {
         if (!this.playerName.startsWith("player") || Integer.parseInt(this.playerName.substring(6), 16) < 0) {
            return true;
         }

         return false;
      } catch (NumberFormatException e) {
         return true;
      }
   }

   /**
    * Only the first two backdrops differ: images 27 and 28 when translucency is disabled, 1 and 2
    * otherwise; the other six are the same.
    */
   final void setTranslucencyDisabled(boolean disabled) {
      if (disabled) {
         this.spriteArea.setBackdrops(this.images[27].getImage(), this.images[28].getImage(), this.images[15].getImage(), this.images[14].getImage(), this.images[16].getImage(), this.images[8].getImage(), this.images[25].getImage(), this.images[26].getImage());
      } else {
         this.spriteArea.setBackdrops(this.images[1].getImage(), this.images[2].getImage(), this.images[15].getImage(), this.images[14].getImage(), this.images[16].getImage(), this.images[8].getImage(), this.images[25].getImage(), this.images[26].getImage());
      }

   }

   public final String getPixelDir() {
      return this.pixelDir;
   }

   public final Applet getApplet() {
      return this;
   }

   /**
    * At most one server-list load per 60 s; calls in between return at once.
    */
   final void startServerRefresh() {
      long now;
      if ((now = System.currentTimeMillis()) - this.lastServerRefresh < 60000L) {
         return;
      }

      this.lastServerRefresh = now;
      (new ServerListLoader(this)).start();
   }

   /**
    * Refreshes the server drop-down on the event thread when the choice option exists.
    */
   final void updateChoice() {
      if (this.choiceOption != null) {
         DropDownChoice choice = (DropDownChoice)this.choiceOption.getControl();
         SwingUtilities.invokeLater(new ServerMenuRefresher(this, choice));
      }
   }

   /**
    * Built-in server list; changeServer resolves each entry's code as the host and uses its order
    * as the UDP port.
    */
   final LocalizedName[] createServers() {
      LocalizedName[] list;
      (list = new LocalizedName[2])[0] = new LocalizedName(this, 1, "Suomi", "Finland", "203.0.113.10", 9010, 0);
      list[1] = new LocalizedName(this, 2, "USA", "USA", "203.0.113.20", 9010, 0);
      return list;
   }

   /**
    * A null list gives a one-element array holding null.
    */
   final String[] getServerNames() {
      LocalizedName[] list;
      if ((list = this.servers) == null) {
         return new String[1];
      } else {
         int count;
         String[] names = new String[count = list.length];

         for(int i = 0; i < count; ++i) {
            names[i] = list[i].toString();
         }

         return names;
      }
   }

   /**
    * Returns null for an unknown id.
    */
   private LocalizedName findServer(int id) {
      LocalizedName[] list;
      int count = (list = this.servers).length;

      for(int i = 0; i < count; ++i) {
         if (list[i].id == id) {
            return list[i];
         }
      }

      return null;
   }

   /**
    * Does nothing for the current id. Otherwise it sets the UDP address and port from the entry
    * and, unless quiet, starts a ReconnectThread.
    */
   final void changeServer(int id, boolean quiet) {
      if (this.serverId == id) {
         return;
      }

      System.out.println("change server from " + this.serverId + " to " + id);
      LocalizedName server = this.findServer(id);
      // The notice appears only when switching away from an earlier server, using the English name
      // when the language is en.
      if (this.serverId != 0 && !quiet) {
         this.showInfo("*** Connecting to " + ("en".equals(this.language) ? server.englName : server.name));
      }

      this.serverId = id;

      try {
         this.port = server.order;
         this.address = InetAddress.getByName(server.code);
      } catch (Throwable e) {
         e.printStackTrace();
      }

      if (quiet) {
         return;
      }

      (new ReconnectThread(this)).start();
   }

   public final void toggleOptions(Component anchor) {
      if (this.options.isShowing()) {
         this.hidePopup(this.options);
      } else {
         // opening the options counts as activity, which UpdateThread's idle close measures
         this.lastMouseTime = System.currentTimeMillis();
         this.startServerRefresh();
         this.showPopup(this.options, anchor, ToolBar.popupKey);
      }

   }

   public final void setSwapPending(boolean pending) {
      this.swapPending = pending;
   }

   public final void refreshLobby() {
      this.lobby.leftPlayers.repaint();
      this.lobby.rightPlayers.repaint();
   }

   public final void refresh() {
      if (this.chatInputPanel != null) {
         this.chatInputPanel.requestInputFocus();
      }

   }

   /**
    * Only one applet runs at a time: a running one hands over its images and serialized options
    * and is told to exit, and this constructor sleeps in 100 ms steps until the slot is free.
    */
   public GameApplet() {
      if (instance != null) {
         this.setStatusText("waiting...");
         System.out.println("an instance of evmeria is already running");
         this.images = instance.images;
         this.settings = instance.options.serialize();

         try {
            instance.exit();
         } catch (Throwable e) {
         }

         while(instance != null) {
            try {
               Thread.sleep(100L);
            } catch (Throwable e) {
            }
         }
      }

      instance = this;
      this.setStatusText("starting");
      // The thread object is created but not started here; init queues another InitThread on the
      // event thread.
      if (this.initThread == null) {
         this.initThread = new InitThread(this, this);
      }

   }

   /**
    * Parameter value plus a slash, made relative to the code base unless it starts with a slash; a
    * ! marks a path inside a jar and gets the jar: prefix. pix gives <codebase>pix/, and a missing
    * parameter yields the text null/.
    */
   private String resolveDir(String name) {
      String dir;
      if (!(dir = String.valueOf(this.getParameter(name)) + "/").startsWith("/")) {
         dir = this.getCodeBase().toString() + dir;
      }

      if (dir.indexOf("!") != -1) {
         dir = "jar:" + dir;
      }

      return dir;
   }

   /**
    * Reads the page parameters, loads or seeds the saved settings, builds helpers and the track
    * view, then leaves UI construction to InitThread on the event thread.
    */
   @Override
   public void init() {
      this.setStatusText("evmeria initializing");
      System.out.println("init");
      this.oneVsOne = "1".equals(this.getParameter("1vs1"));
      this.embedded = "1".equals(this.getParameter("embed"));
      if (!this.oneVsOne) {
         this.setBackground(Color.white);
         this.setForeground(Color.blue);
      } else {
         this.setBackground(Theme.baseColor);
      }

      Reporter.setReportUrl(this.getParameter("report"));
      this.startCommand = this.getParameter("cmd");
      if (this.startCommand == null) {
         this.startCommand = "";
      }

      // server takes host or host:port, so host:9100 gives port 9100 and a value without a colon
      // gets 9010; it replaces the built-in list with that one entry.
      String server = this.getParameter("server");
      if (server != null) {
         int colon = server.lastIndexOf(':');
         this.servers = new LocalizedName[]{new LocalizedName(this, 1, server, server, colon < 0 ? server : server.substring(0, colon), colon < 0 ? 9010 : Integer.parseInt(server.substring(colon + 1)), 0)};
      }

      this.getCodeBase().toString();
      this.pixelDir = this.resolveDir("pixdir");
      this.resolveDir("sfxdir");
      // Only en and fi are kept; any other value, or none, becomes en.
      this.language = this.getParameter("language");
      if (this.language == null || !this.language.equals("en") && !this.language.equals("fi")) {
         this.language = "en";
      }

      LazyImage.setBase(this, this.pixelDir);

      try {
         // Settings come from the previous instance first, then from the preferences store, then
         // from the settings parameter, which is decoded and saved for later runs.
         this.preferences = Preferences.userRoot().node("evmeria.tk");
         this.preferences.sync();
         if (this.settings == null && this.preferences != null) {
            this.settings = this.preferences.get("settings", null);
         }

         if (this.settings == null) {
            String parameter;
            String decoded;
            if ((parameter = this.getParameter("settings")) != null) {
               // undo %XX escapes, each once: the search goes on after the decoded character
               int from = 0;
               while(true) {
                  int percent;
                  if ((percent = parameter.indexOf("%", from)) == -1) {
                     decoded = parameter;
                     break;
                  }

                  // a%3Db gives a=b, and %2541 gives %41.
                  String hex = parameter.substring(percent + 1, percent + 3);
                  parameter = parameter.substring(0, percent) + (char)Integer.parseInt(hex, 16) + parameter.substring(percent + 3, parameter.length());
                  from = percent + 1;
               }
            } else {
               decoded = null;
            }

            this.settings = decoded;
            if (this.preferences != null && this.settings != null) {
               this.preferences.put("settings", this.settings);
               this.preferences.flush();
            }
         }

         System.out.println("settings=" + this.settings);
      } catch (Throwable e) {
         e.printStackTrace();
      }

      // From here on an empty string means that no settings were found.
      if (this.settings == null) {
         this.settings = "";
      }

      this.focusRestorer = new FocusRestorer();
      this.numberPool = new NumberPool();
      String defaultAds = "mainos.xml";
      String parameter;
      String adsUrl;
      // The ads parameter, or the default name, is resolved against the code base unless it
      // contains ://.
      if (!(adsUrl = (parameter = this.getParameter("ads")) != null ? parameter : defaultAds).contains("://")) {
         adsUrl = this.getCodeBase().toString() + adsUrl;
      }

      this.trackView = new TrackView(this, this.pixelDir, this.getCodeBase().toString(), adsUrl, this, this.numberPool);
      SwingUtilities.invokeLater(new InitThread(this, this));
      this.logSystemInfo();
   }

   /**
    * Prints each system property, or the SecurityException when reading it is denied, then the
    * screen device's accelerated memory.
    */
   private void logSystemInfo() {
      for(int i = 0; i < 10; ++i) {
         String key = this.systemKeys[i];

         try {
            System.out.println(key + ": " + System.getProperty(key));
         } catch (SecurityException e) {
            System.out.println(key + ": " + e);
         }
      }

      System.out.println("availableAcceleratedMemory=" + GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getAvailableAcceleratedMemory());
   }

   public final void updateMouse() {
      this.mouseMoved(null);
   }

   public final void setSoundEnabled(boolean enabled) {
      this.soundEnabled = enabled;
      this.refresh();
   }

   public final void cycleLayout() {
      this.splitLayout.cycleMode();
   }

   public final boolean isMinimalLayout() {
      return this.splitLayout.isMinimal();
   }

   /**
    * Aligns the popup to the whole anchor: left edge at the anchor's left, below its bottom, or
    * above its top when there is no room.
    */
   public final void showPopup(Component popup, Component anchor, Object key) {
      this.showPopupAt(popup, anchor, 0, 0, anchor.getWidth(), anchor.getHeight(), key);
   }

   /**
    * Places popup on the host's POPUP_LAYER relative to the anchor rectangle x1..x2, y1..y2.
    * Nothing is shown when the anchor is not showing, though the popup is still recorded in
    * popupComponents.
    */
   public final void showPopupAt(Component popup, Component anchor, int x1, int y1, int x2, int y2, Object key) {
      JLayeredPane layeredPane = ((RootPaneContainer)this.host).getLayeredPane();
      this.popupComponents.add(popup);
      if (anchor.isShowing()) {
         // A key holds one popup: a different popup under the same key is removed from the pane
         // first.
         if (key != null) {
            Component previous;
            if ((previous = (Component)this.popupByKey.get(key)) != null && previous != popup) {
               layeredPane.remove(previous);
            }

            this.popupByKey.put(key, popup);
         }

         // On first display the popup goes on top of the popup layer and gets a HoverTracker,
         // unless one is already attached or the popup is a JumbotronDialog.
         if (popup.getParent() == null) {
            layeredPane.add(popup, JLayeredPane.POPUP_LAYER);
            layeredPane.setPosition(popup, 0);
            boolean tracked;
            if (!(popup instanceof JumbotronDialog)) {
               tracked = false;
               MouseListener[] listeners = popup.getMouseListeners();

               for(int i = 0; i < listeners.length; ++i) {
                  if (listeners[i] instanceof HoverTracker) {
                     tracked = true;
                     break;
                  }
               }
            } else {
               tracked = true;
            }

            if (!tracked) {
               new HoverTracker(this, popup);
            }
         }

         this.positionPopup(popup, anchor, x1, y1, x2, y2);
         this.popupTimes.put(popup, System.currentTimeMillis());
         layeredPane.validate();
         layeredPane.repaint();
         popup.repaint();
         // If layout left a size other than the preferred one, the popup is placed again and the
         // pane revalidated.
         if (!popup.getSize().equals(popup.getPreferredSize())) {
            this.positionPopup(popup, anchor, x1, y1, x2, y2);
            layeredPane.validate();
         }
      }

   }

   /**
    * Puts the popup below y2 of the anchor, or above y1 when its bottom would pass the pane's
    * bottom. With the anchor at y=500, y1=0, y2=20, height 150 and pane bottom 600: 520+150 > 600,
    * so y = 350.
    */
   private void positionPopup(Component popup, Component anchor, int x1, int y1, int x2, int y2) {
      Container layeredPane = ((RootPaneContainer)this.host).getLayeredPane();
      Point origin = ColumnPanel.absoluteLocation(anchor);
      System.out.println("setPopup " + popup + " x1=" + x1 + " y1=" + y1 + " x2=" + x2 + " y2=" + y2 + " ref=" + anchor);
      Dimension size = popup.getPreferredSize();
      System.out.println("d=" + size);
      Rectangle bounds = layeredPane.getBounds();
      int x = x1 + origin.x;
      int y;
      // open above the anchor when there is no room below it
      if ((y = y2 + origin.y) + size.height > bounds.getMaxY()) {
         y = y1 + origin.y - size.height;
      }

      // x is clamped into the pane: a 200-wide popup at x=700 in an 800-wide pane moves to 600.
      if (x < 0) {
         x = 0;
      } else if (x + size.width > bounds.width) {
         x = bounds.width - size.width;
      }

      popup.setBounds(x, y, size.width, size.height);
   }

   /**
    * Removes the popup from the pane and from all three records; only the first key mapped to it
    * is dropped.
    */
   public final void hidePopup(Component popup) {
      Container layeredPane;
      (layeredPane = ((RootPaneContainer)this.host).getLayeredPane()).remove(popup);
      layeredPane.validate();
      layeredPane.repaint();
      this.popupTimes.remove(popup);
      this.popupComponents.remove(popup);
      if (this.popupByKey.containsValue(popup)) {
         Iterator iterator = this.popupByKey.keySet().iterator();

         while(iterator.hasNext()) {
            Object key = iterator.next();
            if (this.popupByKey.get(key) == popup) {
               System.err.println("removing popup " + popup + " thread=" + Thread.currentThread());
               this.popupByKey.remove(key);
               return;
            }
         }

      }
   }

   public void componentHidden(ComponentEvent event) {
   }

   public void componentMoved(ComponentEvent event) {
   }

   /**
    * Any resize removes every popup and clears the records, since their positions were computed
    * for the old layout.
    */
   public void componentResized(ComponentEvent event) {
      for (Component component : (List<Component>) this.popupComponents) {
         if (component.getParent() != null) {
            component.getParent().remove(component);
         }
      }

      this.popupComponents.clear();
      this.popupByKey.clear();
      this.popupTimes.clear();
      ((RootPaneContainer)this.host).getLayeredPane().validate();
   }

   public void componentShown(ComponentEvent event) {
   }

   /**
    * With autoMute on, no row turns the chat filter off and a row whose cell 7 holds a or A turns
    * it on. Cell 5 gives the period length, which is 0 without a row.
    */
   private void updateRowSelection(Row row) {
      if (this.autoMute) {
         if (row == null) {
            this.chatInputPanel.setFilterActive(false);
         } else if ((row.cells[7] instanceof String && ((String)row.cells[7]).indexOf("a") != -1) || (row.cells[7] instanceof String && ((String)row.cells[7]).indexOf("A") != -1)) {
            this.chatInputPanel.setFilterActive(true);
         }
      }

      if (row != null) {
         this.scoreBar.setPeriodLength(Integer.parseInt(row.cells[5].toString()));
      } else {
         this.scoreBar.setPeriodLength(0);
      }

   }

   public final void setChatInput(String text) {
      this.chatInputPanel.setInputText(text);
   }

   public final void loadSettings(String value) {
      if (this.options != null) {
         this.options.deserialize(value);
      }

   }

   /**
    * Both overloads ignore type and always ask for a translucent buffer; the second always passes
    * true.
    */
   public final Image createBuffer(int width, int height, int type) {
      return SpriteArea.createBuffer(width, height, Transparency.TRANSLUCENT);
   }

   public final Image createBuffer(int width, int height, int type, boolean scaled) {
      return SpriteArea.createBuffer(width, height, Transparency.TRANSLUCENT, true);
   }

   public final void setFullScreen(boolean fullScreen) {
   }

   /**
    * The nearest target found by updateHover, kept even when not hovering.
    */
   public final Object getTargetSprite() {
      return this.pendingSprite;
   }

   public final Object getLockedSprite() {
      return this.lockedSprite;
   }

   public final Object getSelectedSprite() {
      return this.findSelected();
   }

   public final StateListener getState() {
      return this.spriteArea;
   }

   // the ui interfaces (GameClient, MessageSender, PopupHost) name these members so
   public final void showMessage(String text) {
      this.showInfo(text);
   }

   public final void send(int channel, String text) {
      this.sendChat(channel, text);
   }

   public final boolean isOnBench() {
      return this.onBench;
   }

   public final void setOpen(boolean open) {
      this.setFullScreen(open);
   }
}
