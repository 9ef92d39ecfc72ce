/*
 * Thread that logs a server change and asks the applet's connection thread, if one exists, to
 * connect again.
 */
package evmeria;

final class ReconnectThread extends Thread {
    private GameApplet app;
    
    ReconnectThread(final GameApplet app) {
        super();
        this.app = app;
    }
    
    @Override
    public final void run() {
        System.out.println("server changed, reconnecting");
        if (this.app.connectionThread != null) {
            this.app.connectionThread.connect();
        }
    }
}
