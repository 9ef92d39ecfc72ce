/*
 * Checks sprite movement: snapping and locking in moveTo, and movement along the heading in
 * update.
 */
package evmeria;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SpriteRulesTest {

    @Test
    void lockedSpritesStayAndSnappedMovesDropSubPixelSteps() {
        Sprite s = new Sprite(null, null);
        // With snapping on, moving x from 10.4 to 10.9 is a step of less than a pixel and is
        // dropped, while y moves the full 5.
        s.moveTo(10.4, 20.0, true);
        s.moveTo(10.9, 25.0, true);
        assertEquals(10.4, s.x);
        assertEquals(25.0, s.y);
        s.locked = true;
        s.moveTo(50, 50, false);
        assertEquals(10.4, s.x);
    }

    @Test
    void updateMovesAlongTheHeadingAndParksStaleSprites() {
        Sprite s = new Sprite(null, null);
        s.angle = Math.PI / 2;
        s.speed = 100;
        s.lastUpdate = 20000;
        s.update(20000, 1, false);
        assertEquals(0.0, s.x, "a gap over ten seconds moves nothing");
        // From 20000 to 20500 at speed 100 and factor 2: 0.5 s × 100 × 2 = 100 units along heading
        // π/2, which this code applies to x and leaves y at 0.
        s.update(20500, 2, true);
        assertEquals(100.0, s.x, 1e-9, "half a second at double time");
        assertEquals(0.0, s.y, 1e-9);
        // After a 19.5 s gap, the following update leaves x at -100 and speed at 0, which parks
        // the sprite.
        s.update(40000, 1, false);
        s.update(40100, 1, false);
        assertEquals(-100.0, s.x);
        assertEquals(0.0, s.speed);
    }
}
