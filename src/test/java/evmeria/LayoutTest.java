package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class LayoutTest {

    @Test
    void splitFullScreenPingAndClosingTheWindow() throws Exception {
        GameApplet app = Client.start();
        // dragging the divider 60 px down moves the split by that much
        Component divider = Screen.all(app.host.getContainer(), ui.ZigzagCanvas.class, c -> true).get(0);
        int upper = app.cards.getHeight();
        Client.onEdt(() -> {
            divider.dispatchEvent(new MouseEvent(divider, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 0, 1, false, MouseEvent.BUTTON1));
            divider.dispatchEvent(new MouseEvent(divider, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 60, 1, false, MouseEvent.BUTTON1));
        });
        Client.until(() -> Math.abs(app.cards.getHeight() - upper - 60) <= 1);

        Frame frame = app.host.getFrame();
        Client.chat("/fs on");
        Client.until(() -> frame.getGraphicsConfiguration().getDevice().getFullScreenWindow() == frame
                && frame.getSize().equals(frame.getGraphicsConfiguration().getBounds().getSize()));

        // spectating a room (the Spectate button's action): the client sends its ping line and shows the server's answer
        Client.onEdt(() -> app.joinGame(1, "", true));
        Client.awaitSent("m400,215,");
        Client.until(() -> !Screen.all(app.statusPanel, ui.TextImageLabel.class, l -> l.getText().matches("Ping: \\d+")).isEmpty());

        // another client, in a JVM of its own, whose window is closed: it ends by itself
        Process other = OptionsTest.launch("other", LayoutTest.class.getName(), "server=127.0.0.1:" + Client.relayPort,
                "serverlist=" + Client.web + "/relay-only", "pixdir=/pix", "language=en");
        try {
            assertTrue(other.waitFor(60, TimeUnit.SECONDS), "the client ends after its window is closed");
            assertEquals(0, other.exitValue());
            Client.awaitPrinted("other: threads stopped");
        } finally {
            other.destroy();
        }
    }

    /** The other client: started by the host; once connected, its window gets the close the window's X button sends. */
    public static void main(String[] args) throws Exception {
        stubs.AppletViewer.main(args);
        GameApplet app = GameApplet.getInstance();
        while (app.out == null) {
            Thread.sleep(50);
        }
        Frame frame = app.host.getFrame();
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
    }
}
