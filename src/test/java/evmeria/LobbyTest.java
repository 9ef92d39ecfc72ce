/*
 * Drives the lobby of a joined public game through the running client. It waits for both team
 * lists and checks their labels and that their rows are drawn on screen. Then it clicks Change
 * team, Locked, Force start and Ready and checks the line each one sends. The team lists are read
 * by reflection from their private entries.
 */
package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import ui.ScrollList;

class LobbyTest {

    @Test
    void theLobbyShowsTheTeamsAndSendsChangeTeamLockForceStartAndReady() throws Exception {
        GameApplet app = Client.start();
        Lobby lobby = app.lobby;
        Client.onEdt(() -> app.joinGame(1, "", false)); // Public game: two bots a side, the user joins home
        Client.until(() -> app.cards.getCurrentCard() == 2 && lobby.readyCheckbox.isShowing());
        Client.until(() -> names(lobby.leftPlayers).size() == 3 && names(lobby.rightPlayers).size() == 2);
        // The user is the one left-side name that does not start with bot, and it is kept so the
        // team change can be followed.
        String me = names(lobby.leftPlayers).stream().filter(n -> !n.startsWith("bot")).findFirst().get();
        assertEquals(List.of("bot2002", "bot2003"), names(lobby.rightPlayers));
        // the rows are drawn on the screen too, not only held: light text on the dark list
        java.awt.Point at = lobby.rightPlayers.getLocationOnScreen();
        java.awt.Robot screen = new java.awt.Robot();
        // Polls a 100 by 40 screen grab taken at the list's top-left corner until more than 20 of
        // its pixels are light.
        Client.until(() -> lightPixels(screen.createScreenCapture(new java.awt.Rectangle(at.x, at.y, 100, 40))) > 20);
        assertEquals("Public game", lobby.titleLabel.getText());
        assertEquals("Home", lobby.leftInfo.getText());
        assertEquals("Away", lobby.rightInfo.getText());
        assertEquals("0 - 0", lobby.scoreLabel.getText());
        assertEquals("Period: 1/3", lobby.periodLabel.getText());

        Screen.click(Screen.labelled(lobby, "Change team"));
        // Change team sends the line c, after which the user moves from the left list to the right
        // one.
        Client.until(() -> Client.sent.contains("c"));
        Client.until(() -> names(lobby.rightPlayers).contains(me) && !names(lobby.leftPlayers).contains(me));

        // the room's first member is its admin: the lock and force-start controls show beside the buttons
        Client.until(() -> !Screen.all(lobby, ui.TextImageLabel.class, b -> "Force start".equals(b.getText())).isEmpty());
        ui.TextImageLabel force = Screen.labelled(lobby, "Force start");
        // Locked sits in the same container as Force start, and clicking it sends l1.
        Screen.click(Screen.labelled(force.getParent(), "Locked"));
        Client.until(() -> Client.sent.contains("l1"));
        Screen.click(force);
        // Force start sends F, and the client then moves on to card 3.
        Client.until(() -> Client.sent.contains("F") && app.cards.getCurrentCard() == 3);

        Screen.click(lobby.readyCheckbox);
        Client.until(() -> Client.sent.contains("r1"));
        assertFalse(Screen.labelled(lobby, "Change team").isEnabled(), "no team change once ready");
    }

    private static int lightPixels(java.awt.image.BufferedImage shot) {
        int light = 0;
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                // A pixel counts as light when its green byte, bits 8 to 15 of the RGB value, is
                // above 120.
                light += (shot.getRGB(x, y) >> 8 & 255) > 120 ? 1 : 0;
            }
        }
        return light;
    }

    /** The names a team list shows, in its order. */
    private static List<String> names(ScrollList list) {
        List<String> names = new ArrayList<>();
        try {
            // ScrollList's entries field is private, so it and each entry's key field are read by
            // reflection.
            Field entries = ScrollList.class.getDeclaredField("entries");
            entries.setAccessible(true);
            for (Object entry : new ArrayList<>((List<?>) entries.get(list))) { // a copy: the network thread changes it
                Field key = entry.getClass().getDeclaredField("key");
                key.setAccessible(true);
                names.add(key.get(entry).toString());
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked, so a call made inside a wait condition
            // fails the test.
            throw new IllegalStateException(e);
        }
        return names;
    }
}
