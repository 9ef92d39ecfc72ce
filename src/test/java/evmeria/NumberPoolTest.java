/*
 * Fills a pool of ten seat numbers with two users' seats, frees one user's seats and then clears
 * the rest, checking the seat map and the observer calls along the way.
 */
package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class NumberPoolTest {

    @Test
    void seatsOfOneUserAreDistinctAndFreedOnRelease() {
        NumberPool pool = new NumberPool();
        pool.size = 10;
        List<Object> told = new ArrayList<>();
        pool.addObserver((o, arg) -> told.add(arg));

        pool.allocate(42, "Jack");
        // With size 10, one user gets five numbers, and the observer is told once per seat.
        assertEquals(5, pool.slotsByNumber.size());
        assertEquals(5, told.size());
        pool.allocate(7, "Jill");
        assertEquals(10, pool.slotsByNumber.size(), "two users never share a seat number");
        assertEquals(java.util.stream.IntStream.range(0, 10).boxed().collect(java.util.stream.Collectors.toSet()),
            pool.slotsByNumber.keySet(), "numbers wrap round inside the pool");

        pool.release(42);
        assertEquals(5, pool.slotsByNumber.size());
        for (Slot s : pool.slotsByNumber.values()) {
            // The seats left all belong to Jill: each key modulo 100000 is her id, 7.
            assertEquals(7, s.key % 100000);
        }
        pool.clear();
        assertTrue(pool.slotsByNumber.isEmpty());
        // Clearing ends with a notification whose argument is null.
        assertNull(told.get(told.size() - 1));
    }
}
