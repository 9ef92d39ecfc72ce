package evmeria;

import java.awt.event.MouseEvent;
import org.junit.jupiter.api.Test;

class UdpTest {

    @Test
    void theGameUpdatesArriveByUdp() throws Exception {
        GameApplet app = Client.start(); // the udp option is on by default
        Client.awaitPrinted("UDP confirmed for"); // from now on the server sends s and p by UDP only
        Client.onEdt(() -> app.joinGame(2, "", false));
        Client.until(() -> app.lobby.readyCheckbox.isShowing());
        Screen.click(app.lobby.readyCheckbox);
        Client.until(() -> app.cards.getCurrentCard() == 3 && app.spriteArea.isShowing());
        SpriteArea rink = app.spriteArea;
        Sprite me = app.findSelected();
        Client.onEdt(() -> rink.dispatchEvent(new MouseEvent(rink, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
            rink.getWidth() / 2 - 60, rink.getHeight() / 2 - 60, 0, false))); // near the middle: the camera stays
        // the user's skater, drawn where the UDP updates put it, comes to the mouse
        Client.until(() -> Math.hypot(me.x + 400 - app.mouseX, me.y + 215 - app.mouseY) < 15);
    }
}
