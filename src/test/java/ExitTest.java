/*
 * The right soft key on the main menu asks to confirm on screen 27, whose left soft key goes back;
 * confirming reaches screen 28, whose left soft key ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest extends GameTest {
    @Test
    public void exitAsksToConfirmThenTheFinalScreenQuits() throws Exception {
        mainMenu();
        press(RIGHT_SOFT);
        assertEquals(27, GameCanvas.screenState);
        frames(1);
        press(LEFT_SOFT);
        assertEquals("no returns to the menu", 2, GameCanvas.screenState);
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
        assertEquals(28, GameCanvas.screenState);
        frames(1);
        assertTrue(pressToQuit(LEFT_SOFT));
    }
}
