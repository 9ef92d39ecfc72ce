package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BoardLayoutRulesTest {

    @Test
    void seatNumbersRunWithoutGapsThroughTheEntriesInOrder() {
        BoardLayout layout = new BoardLayout();
        int next = 0;
        for (Object o : layout.entries) {
            Sprite2 s = (Sprite2) o;
            assertEquals(next, s.frames, "TrackView.paintSlot finds a seat's entry by the running count");
            assertTrue(s.depth > 0);
            next += s.depth;
        }
        assertEquals(next, layout.total);
    }
}
