/*
 * Observable pool that gives each user id five numbers below size, under keys userId + i*100000
 * for i from 0 to 4, and keeps two maps, from key and from number, to the same Slot. allocate
 * builds a Slot for each key, picks a number through assignSlot and records the slot only if a
 * number was found. release removes a user's five keys, and clear empties both maps. Each stored
 * or removed slot notifies observers with its number, and clear notifies them with null.
 */
package evmeria;

import java.util.HashMap;
import java.util.Observable;
import java.util.Random;

public final class NumberPool extends Observable {
    int size;
    int seed;
    private HashMap<Integer, Slot> slotsByKey;
    HashMap<Integer, Slot> slotsByNumber;
    Random random;

    public NumberPool() {
        super();
        this.slotsByKey = new HashMap<>();
        this.slotsByNumber = new HashMap<>();
        this.random = new Random();
    }
    
    // each user id owns five keys spaced 100000 apart
    public final void release(final int userId) {
        for (int i = 0; i < 5; ++i) {
            final int key = userId + i * 100000;
            final Slot slot = this.slotsByKey.get(key);
            if (slot != null) {
                this.slotsByKey.remove(key);
                this.slotsByNumber.remove(slot.number);
                this.setChanged();
                this.notifyObservers(slot.number);
            }
        }
    }
    
    public final void allocate(final int userId, final String caption) {
        for (int i = 0; i < 5; ++i) {
            final String label = (i == 0) ? caption : "";
            final int key = userId + i * 100000;
            final Slot slot = new Slot(this, key, label);
            this.assignSlot(slot);
            if (slot.number != -1) {
                this.slotsByKey.put(key, slot);
                this.slotsByNumber.put(slot.number, slot);
                this.setChanged();
                this.notifyObservers(slot.number);
            }
        }
    }
    
    // seeded start, then probes the following numbers, wrapping at size, for a free one; -1 if none found
    private void assignSlot(final Slot slot) {
        // Reseeding makes the start depend only on key and seed, whatever draw Slot's constructor
        // just took from the same Random.
        this.random.setSeed(slot.key + this.seed * 100000L);
        // The remainder keeps the sign of nextInt, so abs is needed; e.g. -7 % 10 is -7, giving 7.
        // size must be above zero, or the modulo throws ArithmeticException.
        int n = this.random.nextInt() % this.size;
        n = Math.abs(n);
        int count = 0;
        while (this.slotsByNumber.get(n) != null) {
            n = (n + 1) % this.size;
            // Once the count passes 100 occupied probes, the slot gets -1 and allocate skips it,
            // even if a free number lies further on.
            if (++count > 100) {
                slot.number = -1;
                return;
            }
        }
        slot.number = n;
    }
    
    public final void clear() {
        this.slotsByKey.clear();
        this.slotsByNumber.clear();
        this.setChanged();
        this.notifyObservers(null);
    }
}
