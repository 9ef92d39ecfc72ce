/*
 * A borderless, non-modal dialog owned by the host frame shows the jumbotron JavaFX panel. When it
 * is shown, it is sized, placed under the score bar and centered on the host, and its opening time
 * is recorded.
 */
package evmeria;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JDialog;

@SuppressWarnings("serial")
final class JumbotronDialog extends JDialog
{
    private GameApplet app;

    JumbotronDialog(GameApplet app)
    {
        super(app.host.getFrame(), false);
        this.app = app;
        setSize(460, 300);
        setUndecorated(true);
        setLayout(new BorderLayout());
        System.out.println("add fxPanel=" + app.jumbotronFxPanel);
        // jumbotronFxPanel must already be created.
        add(BorderLayout.CENTER, app.jumbotronFxPanel);
    }

    @Override
    public final void setVisible(boolean vis)
    {
        System.err.println("jumbotron vis " + vis);
        int w, h;
        if (vis) {
            // The opening time is kept in milliseconds; hiding the dialog resets it to 0.
            app.jumbotronOpenedAt = System.nanoTime() / 1000000;
            Rectangle hostRect = app.host.getFrame().getBounds();
            int miny = (app.scoreBar == null) ? 50 : app.scoreBar.getImageHeight() + 10;
            int y = hostRect.y + miny;
            int mx = app.spriteArea.getHeight() / 2 - 70;
            // Height is 70% of the space between miny and mx, and width keeps the 460:300 ratio.
            // For example, mx=145 and miny=50 give h=66 and w=101; since w is below 250, the 250
            // by 163 minimum is used.
            h = (int) ((mx - miny) * 0.7);
            w = (int) (460.0 * h / 300.0);
            if (w < 250) {
                w = 250;
                h = 163;
            }
            System.out.println("jumb w=" + w + " h=" + h);
            int x = hostRect.x + hostRect.width / 2 - w / 2;
            setLocation(x, y);
            setSize(w, h);
        } else {
            app.jumbotronOpenedAt = 0;
        }
        System.err.println("super.vis");
        super.setVisible(vis);
    }
}
