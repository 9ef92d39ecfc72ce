/*
 * Pool entry holding a key, its assigned number and a seeded digit from -9 to 9.
 */
package evmeria;

final class Slot {
    int digit;
    int key;
    int number;
    
    public Slot(final NumberPool pool, final int key, final String caption) {
        super();
        this.key = key;
        pool.random.setSeed(this.key + pool.seed);
        this.digit = pool.random.nextInt() % 10;
    }
}
