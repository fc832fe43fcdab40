/*
 * Checks help paging, the way back from the help and about screens, and that queued draws paint in
 * depth order, not queue order.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class MenuScreensTest extends GameTest {
    @Test
    public void helpPagesTurnWithinTheirRangeAndGoBack() {
        mainMenu();
        // Row 2 is Help.
        tap(DOWN);
        tap(DOWN);
        press(FIRE);
        assertEquals(5, GameCanvas.screenState);
        // Pages are told apart by comparing the pixels of whole frames.
        int[] first = snapshot();
        tap(LEFT);
        assertArrayEquals("no page before the first", first, snapshot());
        tap(RIGHT);
        int[] second = snapshot();
        assertFalse(Arrays.equals(first, second));
        tap(RIGHT);
        assertArrayEquals("twelve lines at six a page make two pages", second, snapshot());
        tap(LEFT);
        assertArrayEquals(first, snapshot());
        press(RIGHT_SOFT);
        assertEquals(2, GameCanvas.screenState);
    }

    @Test
    public void aboutShowsAndGoesBack() {
        mainMenu();
        // Row 3 is About.
        for (int i = 0; i < 3; i++) {
            tap(DOWN);
        }
        press(FIRE);
        assertEquals(6, GameCanvas.screenState);
        frames(2);
        press(FIRE);
        assertEquals(2, GameCanvas.screenState);
    }

    @Test
    public void aQueuedDrawOfGreaterDepthPaintsOverOneOfLesserDepthQueuedAfterIt() {
        mainMenu();
        serially(() -> {
            GameCanvas.changeScreen((byte) -111);
            // Red at depth 7 is queued before green at depth 6; paint sorts drawOrder by depthKey,
            // so red is drawn last and covers pixel (5, 5).
            Collision.drawPanel((byte) 1, 0, 0, 10, 10, true, 20, 0xFF0000, 7);
            Collision.drawPanel((byte) 1, 0, 0, 10, 10, true, 20, 0x00FF00, 6);
            GameCanvas.instance.paint(screen.getGraphics());
        });
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, 5, 5, 1, 1);
        // The mask drops the alpha byte that getRGB returns.
        assertEquals(0xFF0000, pixel[0] & 0xFFFFFF);
    }

}
