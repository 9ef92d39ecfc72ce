package ui;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Image;
import java.net.URL;

/**
 * Host services called by the UI panels for layout, messaging, images, sound and state.
 */
public interface GameClient {
   void addFriendOnline(String name);

   void removeFriendOnline(String name);

   int getPlayerCount();

   void refresh();

   void addChatMessage(int channel, String text, boolean flag);

   void refreshChat();

   int getPlayerIndex(String name);

   void setColorTarget(Component component);

   void send(int channel, String text);

   void setChatVisible(boolean visible);

   void setMode(int mode);

   String getUsername();

   Applet getApplet();

   URL getCodeBase();

   StateListener getState();

   void hideOverlay();

   Object getUserData();

   Object getServerData();

   Object getMapData();

   boolean isSpectating();

   boolean isConnected();

   boolean isReady();

   /**
    * ChatPanel2 uses this to show its filter panel, with the options button as the anchor.
    */
   void addToLayout(Component component, Component anchor, Object constraints);

   /**
    * Reverses addToLayout; ChatPanel2 calls it to hide the filter panel.
    */
   void removeComponent(Component component);

   void addToGrid(Component component, Component anchor, int x, int y, int width, int height, Object constraints);

   void setTitle(String title);

   void showMessage(String message);

   void repaintAll();

   Image loadImage(int id, int width, int height);

   Image loadImageScaled(int id, int width, int height, boolean scaled);

   void setEnabled2(boolean enabled);

   void playSound(String name);

   void openUrl(String url);

   String translate(String text);

   boolean isLogShown();
}
