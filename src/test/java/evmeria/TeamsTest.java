/*
 * Walks the teams tab of a started client. Opening it sends T and fills the table with four teams,
 * and header clicks sort by name both ways. Autoplay for 4vs4 sends an o line, and challenging a
 * picked team through the challenge panel sends an H line. Rows are found by id, with 0 marking
 * the header.
 */
package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import ui.Row;

class TeamsTest {

    /** The names of the team rows shown. */
    private static List<String> shown(TeamsPanel teams) {
        // The header row, id 0, is skipped, and the first cell of each remaining row holds the
        // team name.
        return Screen.all(teams.table, Row.class, r -> r.rowId != 0).stream()
            .map(r -> (String) r.cells[0]).collect(Collectors.toList());
    }

    @Test
    void theTableFillsAndSortsAndAutoplayAndAChallengeAreSent() throws Exception {
        GameApplet app = Client.start();
        Screen.greeted(app);
        TeamsPanel teams = app.teamsPanel;
        Screen.click(Screen.labelled(app.tabs, "Teams"));
        assertEquals("T", Client.awaitSent("T"));
        Client.until(() -> shown(teams).size() == 4);
        Row owls = Screen.all(teams.table, Row.class, r -> "Ice Owls".equals(r.cells[0])).get(0);
        assertEquals(List.of("4", "0/0", "owlcap"), List.of(owls.cells[1], owls.cells[4], owls.cells[5])); // online, won/played, admin

        Row header = Screen.all(teams.table, Row.class, r -> r.rowId == 0).get(0);
        // The first click on the Name column sorts ascending, and the second reverses the order.
        Screen.click(header, 2, 2); // the Name column
        assertEquals(List.of("Blue Lines", "Ice Owls", "Puck Pirates", "Rink Rats"), shown(teams));
        Screen.click(header, 2, 2);
        assertEquals(List.of("Rink Rats", "Puck Pirates", "Ice Owls", "Blue Lines"), shown(teams));

        Screen.click(Screen.labelled(teams, "Autoplay"));
        Screen.click(Screen.labelled(teams, "4vs4"));
        Screen.click(Screen.labelled(teams, "Submit"));
        // 18 is 16 for autoplay plus 2 for 4vs4, the same bits that selectedNames reads in the
        // team rules.
        assertEquals("o18", Client.awaitSent("o"));

        // Row id 101 is the team that the H line then names first.
        Screen.click(Screen.all(teams.table, Row.class, r -> r.rowId == 101).get(0)); // Ice Owls
        Screen.click(Screen.labelled(teams, "Challenge"));
        Screen.click(Screen.all(app.challengePanel, ui.ImageButton.class, b -> b.getText().equals("Challenge")).get(0));
        String challenge = Client.awaitSent("H"); // the opponent, each side's kit (home 0 / away 1), 3vs3
        assertTrue(challenge.matches("H101,[01],[01],3,0"), challenge);
    }
}
