/*
 * Checks a team's rating average and its looking-for-game names against a teams panel built with
 * match sizes 3, 4 and 5 and four ratings.
 */
package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TeamRulesTest {

    private static Team team() {
        int[] sizes = {3, 4, 5};
        Team team = new Team(new TeamsPanel(0, new ChallengePanel(null, null, sizes), sizes, null));
        team.ratings = new double[] {1, 2, 3, 6};
        return team;
    }

    @Test
    void ratingAveragesTheTickedMatchSizesElseAll() throws Exception {
        Team team = team();
        // With no box ticked, all four ratings are averaged: (1+2+3+6)/4 = 3.0.
        assertEquals("3.0", team.averageRating());
        TeamsPanel panel = (TeamsPanel) field(team, "teams");
        panel.checkboxes[0].setSelected(true);
        panel.checkboxes[2].setSelected(true);
        // Ticking boxes 0 and 2 picks the ratings 1 and 3, which average (1+3)/2 = 2.0.
        assertEquals("2.0", team.averageRating());
    }

    @Test
    void lookingForGameBitsNameTheMatchSizesUnlessAutoplay() {
        Team team = team();
        // Bits 1 and 4 of the value 5 name sizes 3 and 5, and the value 2 names 4. With bit 16 set
        // alongside 7, nothing is named.
        assertEquals("3 5 ", team.selectedNames(5));
        assertEquals("4 ", team.selectedNames(2));
        assertEquals("", team.selectedNames(16 | 7));
    }

    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
