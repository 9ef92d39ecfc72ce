/*
 * Checks the private static team-name test at its edges: 3 and 30 characters pass.
 */
package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import org.junit.jupiter.api.Test;

class CreateGamePanelRulesTest {

    @Test
    void teamNamesNeed3To30CharactersAndNoFieldOrLineBreak() throws Exception {
        Method invalid = CreateGamePanel.class.getDeclaredMethod("isInvalidTeamName", String.class);
        invalid.setAccessible(true);
        for (String ok : new String[] {"abc", "x".repeat(30)}) {
            assertEquals(false, invalid.invoke(null, ok), ok);
        }
        // Two or 31 characters, a comma, a line break or null each count as invalid; a null
        // receiver is enough because the method is static.
        for (String bad : new String[] {"ab", "x".repeat(31), "red,blue", "red\nblue", null}) {
            assertEquals(true, invalid.invoke(null, bad), bad);
        }
    }
}
