package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class JumbotronTest {

    @Test
    void aGoalCallsThePagesGoal() throws Exception {
        GameApplet app = Client.start();
        Screen.greeted(app);
        Screen.click(Screen.labelled(app.matchPanel, "Practice"));
        Screen.click(Screen.all(app.matchPanel, ui.Row.class, r -> r.rowId != 0 && "Practice".equals(r.cells[0])).get(0));
        Screen.click(Screen.labelled(app.matchPanel, "Join"));
        Client.until(() -> app.lobby.isShowing());
        Screen.click(Screen.labelled(app.lobby, "Ready")); // the only player: the game starts
        Client.awaitSent("r1");
        // the bots score: the server's G state 2 or 3, and the jumbotron page counts the goal
        Client.until(() -> ((Number) Screen.js(app.webEngine, "goals[0] + goals[1]")).intValue() > 0);
        String shown = (String) Screen.js(app.webEngine, "document.getElementById('msg').textContent");
        assertTrue(shown.matches("GOAL! team [12] \\([01] - [01]\\)"), shown);
        Client.until(() -> app.gameState == 1); // the face-off after the goal's pause
        assertEquals(1, Screen.js(app.webEngine, "goals[0] + goals[1]"), "one call for the one goal");
    }
}
