/*
 * Fills the Create new form through its fields, spinners, Penalties, team 1's colour row, palette
 * and suit choice, then checks the exact C line sent and that the game shows in the public list.
 */
package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class CreateGameTest {

    @Test
    void theFilledFormSendsItsLineAndTheNewRoomShows() throws Exception {
        GameApplet app = Client.start();
        Screen.greeted(app);
        CreateGamePanel form = app.createGamePanel;
        // Read before the tab opens, this is the default kit line, whose e6e600 the red swatch
        // later replaces.
        assertEquals("e6e600/00c800/000000/ffffff/0", form.team1Selector.getText(), "team 1 keeps its kit beside team 2's editor");
        Screen.click(Screen.labelled(app.tabs, "Create new"));
        List<TextField> fields = Screen.all(form, TextField.class, f -> true);
        String[] typed = {"Test cup", "Owls", "Rats", "pw", "7", "3"}; // title, team names, password, minutes, goals
        Client.onEdt(() -> {
            for (int i = 0; i < typed.length; i++) {
                fields.get(i).setText(typed[i]);
            }
        });
        List<ui.PageBar> spinners = Screen.all(form, ui.PageBar.class, p -> true);
        Screen.click(Screen.labelled(spinners.get(0), "4")); // players
        Screen.click(Screen.labelled(spinners.get(1), "2")); // periods
        Screen.click(Screen.labelled(form, "Penalties"));
        // team 1's first colour: its row, then the red swatch of the palette
        Button row = Screen.all(form.team1Selector, Button.class, b -> b.getLabel().equals("color 1: ")).get(0);
        Button red = Screen.all(form, Button.class, b -> b.getBackground().equals(ui.ColorPalettePanel.getPaletteColor(2))).get(0);
        Client.onEdt(() -> {
            // Both events go in one event-thread job, row first, so the swatch goes to colour 1.
            row.dispatchEvent(new ActionEvent(row, ActionEvent.ACTION_PERFORMED, row.getLabel()));
            red.dispatchEvent(new ActionEvent(red, ActionEvent.ACTION_PERFORMED, red.getLabel()));
        });
        // team 1's suit: its choice shows inside the editor, and "2" is suit 1
        Choice suit = Screen.all(form.team1Selector, Choice.class, c -> true).get(0);
        // Maps the choice's bounds into the editor's coordinates so contains checks that it lies
        // wholly inside.
        Rectangle shown = SwingUtilities.convertRectangle(suit.getParent(), suit.getBounds(), form.team1Selector);
        assertTrue(new Rectangle(form.team1Selector.getSize()).contains(shown), "the suit choice lies inside team 1's editor: " + shown);
        Client.onEdt(() -> {
            suit.select("2");
            // Choice.select fires no item event, so one is dispatched by hand.
            suit.dispatchEvent(new ItemEvent(suit, ItemEvent.ITEM_STATE_CHANGED, "2", ItemEvent.SELECTED));
        });
        Screen.click(Screen.labelled(form, "Create"));

        // This is the first C line since start: pw, then 4, 7 and 3 as typed and picked; team 1's
        // kit starts with c80000 and ends in suit 1.
        assertEquals("CTest cup,pw,4,7,3,4194305,c80000/00c800/000000/ffffff/1,ffffff/0000ff/000000/ffffff/0,Owls,Rats,2,0",
            Client.awaitSent("C"));
        Screen.click(Screen.labelled(app.matchPanel, "Public"));
        // Cells 5 and 6 hold the minutes and goals as typed; cell 3 must be TRUE.
        Client.until(() -> !Screen.all(app.matchPanel, ui.Row.class, r -> r.cells != null && "Test cup".equals(r.cells[0])
            && "7".equals(r.cells[5]) && "3".equals(r.cells[6]) && Boolean.TRUE.equals(r.cells[3])).isEmpty());
    }
}
