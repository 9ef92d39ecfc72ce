/*
 * Mouse adapter that, on each click delivered to it, logs the click and hides the applet's
 * jumbotron dialog.
 */
package evmeria;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class JumbotronClickListener extends MouseAdapter {
    private GameApplet app;
    
    JumbotronClickListener(final GameApplet app) {
        super();
        this.app = app;
    }
    
    @Override
    public final void mouseClicked(final MouseEvent mouseEvent) {
        System.out.println("jumbotron clicked");
        this.app.jumbotronDialog.setVisible(false);
    }
}
