/*
 * Top-level window that hosts the game interface and acts as a popup host by handing out its
 * content pane and itself. Closing the window hides it and then asks the running GameApplet to
 * exit. The constructor looks up the default screen device and prints it and its configurations,
 * and setOpen later uses that device to enter or leave full-screen mode.
 */
package evmeria;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

final class MainFrame extends JFrame implements ui.PopupHost, WindowListener {

   /**
    * Default screen device, looked up once in the constructor and used by setOpen.
    */
   private GraphicsDevice device;

   public final void windowActivated(WindowEvent event) {
   }

   public final void windowClosed(WindowEvent event) {
   }

   /**
    * Hides the window before asking the applet to exit. When there is no applet instance, the
    * window is only hidden.
    */
   public final void windowClosing(WindowEvent event) {
      this.hide();
      GameApplet applet;
      if((applet = GameApplet.getInstance()) != null) {
         applet.exit();
      }

   }

   public final void windowDeactivated(WindowEvent event) {
   }

   public final void windowDeiconified(WindowEvent event) {
   }

   public final void windowIconified(WindowEvent event) {
   }

   public final void windowOpened(WindowEvent event) {
   }

   @Override
   public final void setEnabled(boolean enabled) {
      Component[] components = this.getComponents();

      for (Component component : components) {
         component.setEnabled(enabled);
      }

   }

   public MainFrame() {
      super("Evmeria.tk Internet Hockey");
      this.setBackground(ui.Theme.getInstance().deepColor);
      this.addWindowListener(this);
      this.setSize(800, 600);

      // The lookup and the logging share one try block, so a failure is printed instead of
      // stopping construction.
      try {
         this.device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
         System.out.println("device=" + this.device + " fs=" + this.device.isFullScreenSupported());
         GraphicsConfiguration[] configurations = this.device.getConfigurations();

         for(int x = 0; x < configurations.length; ++x) {
            System.out.println("configuration: " + configurations[x] + " " + configurations[x].getBounds());
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Passing null to setFullScreenWindow leaves full-screen mode.
    */
   public final void setOpen(boolean fullScreen) {
      if(fullScreen) {
         this.device.setFullScreenWindow(this);
      } else {
         this.device.setFullScreenWindow(null);
      }

   }

   public final Container getContainer() {
      return this.getContentPane();
   }

   public final Frame getFrame() {
      return this;
   }
}
