/*
 * Small friends window holding an eight-row, single-selection AWT list of names that callers add,
 * remove or clear; each change is also printed to standard output. Closing the window only hides
 * it, so the same dialog and list contents can be shown again.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

public final class FriendsDialog extends Dialog implements java.awt.event.ActionListener, java.awt.event.WindowListener {
   private List friendList;

   public final void windowActivated(WindowEvent event) {
   }

   public final void windowClosed(WindowEvent event) {
   }

   public final void windowClosing(WindowEvent event) {
      this.hide();
   }

   public final void windowDeactivated(WindowEvent event) {
   }

   public final void windowDeiconified(WindowEvent event) {
   }

   public final void windowIconified(WindowEvent event) {
   }

   public final void windowOpened(WindowEvent event) {
   }

   public final void actionPerformed(ActionEvent event) {
   }

   public FriendsDialog(PopupHost host) {
      // Built with the host's frame as its owner.
      super(host.getFrame(), "Friends online");
      this.setLayout(new BorderLayout());
      this.add("Center", this.friendList = new List(8, false));
      this.pack();
      this.addWindowListener(this);
   }

   public final void addFriend(String name) {
      this.friendList.add(name);
      System.out.println("add: " + name);
   }

   public final void removeFriend(String name) {
      // AWT List removes only the first matching entry and throws IllegalArgumentException if the
      // name is not present; addFriend accepts duplicates.
      this.friendList.remove(name);
      System.out.println("remove: " + name);
   }

   public final void clearFriends() {
      this.friendList.removeAll();
      System.out.println("removeall");
   }
}
