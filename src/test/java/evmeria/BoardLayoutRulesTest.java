/*
 * Checks that a fresh BoardLayout's SeatRow entries number the seats in back-to-back runs that add
 * up to total.
 */
package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BoardLayoutRulesTest {

    @Test
    void seatNumbersRunWithoutGapsThroughTheEntriesInOrder() {
        BoardLayout layout = new BoardLayout();
        int next = 0;
        // Example: counts 3 then 2 need firstSeat 0 then 3, and a total of 5.
        for (Object o : layout.entries) {
            SeatRow s = (SeatRow) o;
            assertEquals(next, s.firstSeat, "TrackView.paintSlot finds a seat's entry by the running count");
            assertTrue(s.count > 0);
            next += s.count;
        }
        assertEquals(next, layout.total);
    }
}
