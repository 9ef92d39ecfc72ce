package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class JumbotronTest {

    @Test
    void aGoalInATeamGameShowsTheJumbotronWithThePagesGoal() throws Exception {
        GameApplet app = Client.start();
        Screen.greeted(app);
        Screen.click(Screen.labelled(app.matchPanel, "Team"));
        Screen.click(Screen.all(app.matchPanel, ui.Row.class, r -> r.rowId != 0 && "Ice Owls vs Puck Pirates".equals(r.cells[0])).get(0));
        Screen.click(Screen.labelled(app.matchPanel, "Join"));
        Client.until(() -> app.lobby.isShowing());
        Screen.click(Screen.labelled(app.lobby, "Ready")); // the only player: the game starts
        Client.awaitSent("r1");
        // the bots score (the server's G state 2 or 3): the page counts the goal and, told the teams' ids, has their goal video
        for (long end = System.currentTimeMillis() + 120000; !app.jumbotronDialog.isShowing(); Thread.sleep(50)) {
            assertTrue(System.currentTimeMillis() < end, "a goal shows the jumbotron");
        }
        assertEquals(1, Screen.js(app.webEngine, "goals[0] + goals[1]"), "one call for the one goal");
        String shown = (String) Screen.js(app.webEngine, "document.getElementById('msg').textContent");
        assertTrue(shown.matches("GOAL! team [12] \\([01] - [01]\\)"), shown);
        Client.chat("/leave"); // no more goals: the jumbotron hides 8 s after it showed
        Client.until(() -> !app.jumbotronDialog.isShowing());
    }
}
