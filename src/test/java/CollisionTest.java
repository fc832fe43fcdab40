/*
 * Checks box overlap, single-bit flags and that an empty map blocks nothing.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CollisionTest {
    @Test
    public void boxesAreAnchoredAtTheirBottomLeftCorner() {
        // a 10 by 10 box at (0, 10) covers x 0..10 and y 0..10
        assertTrue(Collision.intersects(0, 10, 10, 10, 9, 19, 10, 10));
        // Box two starts at x 10, exactly where box one ends, and the comparisons are strict.
        assertFalse("touching edges do not overlap", Collision.intersects(0, 10, 10, 10, 10, 10, 10, 10));
        // Box two spans y 10 to 20 and meets the first only along y 10.
        assertFalse(Collision.intersects(0, 10, 10, 10, 0, 20, 10, 10));
        // This box spans y 3 to 5, inside the first box's 0 to 10.
        assertTrue("a box above its anchor, not below", Collision.intersects(0, 10, 10, 10, 5, 5, 2, 2));
        assertFalse(Collision.intersects(0, 10, 10, 10, 5, 15, 2, 2));
    }

    @Test
    public void hasFlagTestsOneBit() {
        assertTrue(Collision.hasFlag((short) 0x10, (byte) 4));
        assertFalse(Collision.hasFlag((short) 0x10, (byte) 3));
        assertFalse(Collision.hasFlag((short) 0, (byte) 0));
    }

    @Test
    public void aMapWithNoTilesLoadedIsFreeOverhead() {
        assertTrue(new GameMap(0, 0, null).isFreeAt(8, 8));
    }
}
