/*
 * Client services the UI panels call into: sending lines, refreshing, popups, layout, buffers and
 * settings. In these files, ChatInputPanel uses showPopup and hidePopup for its filter panel and
 * passes the client to DropDownChoice; ColorPalettePanel calls refresh after each colour pick.
 */
package ui;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Image;
import java.net.URL;

public interface GameClient {
   void send(String line);

   void showInfo(String text);

   int getTeamId();

   void refresh();

   void joinGame(int id, String password, boolean spectate);

   void refreshLobby();

   int getMatchTab(String roles);

   void toggleOptions(Component anchor);

   /**
    * Same shape as MessageSender.send: a channel number plus text.
    */
   void send(int channel, String text);

   void setSwapPending(boolean pending);

   void setSpacerWidth(int width);

   String getPixelDir();

   Applet getApplet();

   URL getCodeBase();

   StateListener getState();

   void updateMouse();

   Object getSelectedSprite();

   Object getLockedSprite();

   Object getTargetSprite();

   boolean isSelectionActive();

   boolean canSelectTarget();

   boolean isOnBench();

   /**
    * ChatInputPanel uses this to show its filter panel, with the options button as the anchor.
    */
   void showPopup(Component popup, Component anchor, Object key);

   /**
    * Reverses showPopup; ChatInputPanel calls it to hide the filter panel.
    */
   void hidePopup(Component popup);

   void showPopupAt(Component popup, Component anchor, int x1, int y1, int x2, int y2, Object key);

   void setChatInput(String text);

   void showMessage(String message);

   void cycleLayout();

   Image createBuffer(int width, int height, int type);

   Image createBuffer(int width, int height, int type, boolean scaled);

   void setSoundEnabled(boolean enabled);

   void applySetting(String value);

   void saveSettings(String value);

   String getOption(String key);

   boolean isMinimalLayout();
}
