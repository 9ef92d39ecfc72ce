package evmeria;

import static java.awt.event.MouseEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import javafx.scene.media.MediaPlayer;
import javax.sound.sampled.Clip;
import org.junit.jupiter.api.Test;

class RinkTest {

    @Test
    void playersAndPuckFollowTheUpdatesAndTheMouseIsSent() throws Exception {
        GameApplet app = Client.start();
        Client.until(() -> app.udpConfirmed);
        Client.onEdt(() -> app.sendChat(0, "/udp off")); // mouse lines over TCP, where the relay records them
        Client.onEdt(() -> app.joinGame(2, "", false)); // Training: a bot on each side
        Client.until(() -> app.lobby.readyCheckbox.isShowing());
        Screen.click(app.lobby.readyCheckbox); // the one player ready: the game starts
        Client.until(() -> app.cards.getCurrentCard() == 3 && app.spriteArea.isShowing());
        // the rink takes the chat pane's room too
        Client.until(() -> !app.chatPanel.isVisible() && app.cards.getY() + app.cards.getHeight() == app.chatPanel.getY() + app.chatPanel.getHeight());
        // the game's sounds (whistle, shots, stick, boards) play as the new sound FX, the option's default
        Client.until(() -> Arrays.stream(GameApplet.sounds).anyMatch(s -> Arrays.stream(s.players).anyMatch(p -> p.getStatus() == MediaPlayer.Status.PLAYING)));
        SpriteArea rink = app.spriteArea;
        Sprite me = app.findSelected();
        // the user skates after the puck until the server says he has it (o)
        Client.until(() -> chase(rink, me) && app.hasPuck);
        assertTrue(Math.hypot(me.x - rink.puckX, me.y - rink.puckY) < 30, "the puck is drawn at the user's stick");

        int from = Client.sent.size();
        Sprite mate = rink.findNearestSprite(400, 215, me.team, me, false); // the one team-mate
        click(app, BUTTON3, rink.getWidth() / 2); // the middle of the view, where the camera stays
        assertEquals("P" + mate.caption, Client.awaitSent("P", from), "a right click passes to the team-mate");
        Client.until(() -> { // the last mouse line is where the mouse is
            List<String> all = List.copyOf(Client.sent), m = all.subList(from, all.size()).stream().filter(l -> l.startsWith("m")).toList();
            return m.get(m.size() - 1).equals("m" + app.mouseX + "," + app.mouseY);
        });
        Client.until(() -> Math.hypot(me.x - rink.puckX, me.y - rink.puckY) > 60); // the drawn puck leaves with the pass

        String mouse = click(app, BUTTON1, rink.getWidth() * 3 / 4);
        assertTrue(Client.awaitSent("s", from).matches("s" + mouse + ",\\d+,0"), "a left click shoots at the mouse");

        // with the new sound FX off, the classic clips play
        Field clips = ui.SoundPlayer.class.getDeclaredField("clips");
        clips.setAccessible(true);
        Clip[] loaded = (Clip[]) clips.get(app.soundPlayer);
        assertTrue(Arrays.stream(loaded).allMatch(c -> c.getLongFramePosition() == 0));
        OptionsTest.openOptions(app);
        Screen.click(Screen.labelled(app.options, "New sound FX"));
        Client.until(() -> Arrays.stream(loaded).anyMatch(c -> c.getLongFramePosition() > 0));
    }

    /** The mouse past where the puck will be (the skater slows near the mouse), up or down a little to be sent again. */
    private static boolean chase(SpriteArea rink, Sprite me) {
        try {
            double t = Math.min(1, Math.hypot(rink.puckX - me.x, rink.puckY - me.y) / 220);
            double px = rink.puckX + rink.puckVelX * t, py = rink.puckY + rink.puckVelY * t, dx = px - me.x, dy = py - me.y, d = Math.max(1, Math.hypot(dx, dy));
            double zoom = field(rink, "zoom"), x = (px + 60 * dx / d - field(rink, "cameraX")) * zoom; // toWorld reversed
            double y = (py + 60 * dy / d - field(rink, "cameraY") + (System.nanoTime() / 50_000_000 % 2 * 24 - 12)) * zoom;
            Client.onEdt(() -> rink.dispatchEvent(new MouseEvent(rink, MOUSE_MOVED, System.currentTimeMillis(), 0,
                rink.getWidth() / 2 + (int) Math.round(x), rink.getHeight() / 2 + (int) Math.round(y), 0, false)));
            return true;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The mouse moved to (x, middle) and clicked there with this button; where the rink put the mouse. */
    private static String click(GameApplet app, int button, int x) throws Exception {
        SpriteArea rink = app.spriteArea;
        return Client.onEdt(() -> {
            for (int id : new int[] {MOUSE_MOVED, MOUSE_PRESSED, MOUSE_RELEASED}) {
                int mask = id != MOUSE_PRESSED ? 0 : button == BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
                rink.dispatchEvent(new MouseEvent(rink, id, System.currentTimeMillis(), mask, x, rink.getHeight() / 2, 1, false, id == MOUSE_MOVED ? NOBUTTON : button));
            }
            return app.mouseX + "," + app.mouseY;
        });
    }

    private static double field(SpriteArea rink, String name) throws ReflectiveOperationException {
        Field f = SpriteArea.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getDouble(rink);
    }
}
