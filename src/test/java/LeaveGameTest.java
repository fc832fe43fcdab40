/*
 * Row 4 of the main menu opens screen -110; its left soft key returns to the menu, and its right
 * soft key ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LeaveGameTest extends GameTest {
    @Test
    public void leaveGameRowGoesBackOrHandsTheLinkAndQuits() throws Exception {
        mainMenu();
        for (int i = 0; i < 4; i++) {
            tap(DOWN);
        }
        press(FIRE);
        assertEquals(-110, GameCanvas.screenState);
        frames(1);
        press(LEFT_SOFT);
        assertEquals(2, GameCanvas.screenState);
        for (int i = 0; i < 4; i++) {
            tap(DOWN);
        }
        press(FIRE);
        assertTrue(pressToQuit(RIGHT_SOFT));
    }
}
