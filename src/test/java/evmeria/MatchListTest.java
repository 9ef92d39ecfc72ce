/*
 * Clicks through each tab of the match panel and checks the rooms listed under it. Then it
 * spectates the public room and joins the training room, checking the line each action sends.
 */
package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import ui.Row;

class MatchListTest {

    @Test
    void theRoomsShowInTheirTabsAndJoinOrSpectateTheSelectedOne() throws Exception {
        GameApplet app = Client.start();
        // the stand-in's rooms, by the tab their info letters put them in
        String[][] tabs = {{"Training", "Training"}, {"Public", "Public game"}, {"Autoplay", "Autoplay 3vs3", "Autoplay 4vs4"},
            {"Practice", "Practice"}, {"Team", "Ice Owls vs Puck Pirates"}, {"Tournament", "Cup final"}};
        // Each entry holds a tab's caption followed by the room names that tab should list, in
        // order.
        for (String[] tab : tabs) {
            Screen.click(Screen.labelled(app.matchPanel, tab[0]));
            // Compares the first cell of each listed row with the expected names that follow the
            // caption.
            Client.until(() -> rows(app).stream().map(r -> r.cells[0]).toList().equals(Arrays.asList(tab).subList(1, tab.length)));
        }
        Screen.click(Screen.labelled(app.matchPanel, "Public"));
        Client.until(() -> rows(app).size() == 1);
        Row room = rows(app).get(0);
        // score, players/max, password, lock, minutes, goals, info, period
        assertEquals(List.of("Public game", "0 - 0", "4/6", false, false, "5", "", "", "1/3"), Arrays.asList(room.cells));

        Screen.click(room);
        Screen.click(Screen.labelled(app.matchPanel, "Spectate"));
        // Spectating room 1 sends S1, and the client then shows card 2.
        assertEquals("S1,", Client.awaitSent("S"));
        Client.until(() -> app.cards.getCurrentCard() == 2);
        Client.onEdt(() -> app.sendChat(0, "/leave")); // back to the main menu
        // The /leave chat command goes back to card 6, the main menu, before the next join.
        Client.until(() -> app.cards.getCurrentCard() == 6);

        Screen.click(Screen.labelled(app.matchPanel, "Training"));
        Client.until(() -> rows(app).size() == 1);
        Screen.click(rows(app).get(0));
        Screen.click(Screen.labelled(app.matchPanel, "Join"));
        assertEquals("J2,", Client.awaitSent("J"));
    }

    /** The room rows the match panel shows, without its header. */
    private static List<Row> rows(GameApplet app) {
        // The header row is told apart by its first cell, Description, and rows without cells are
        // skipped too.
        return Screen.all(app.matchPanel, Row.class, r -> r.cells != null && !"Description".equals(r.cells[0]));
    }
}
