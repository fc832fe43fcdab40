/*
 * Checks start-up from the music prompt into the main menu, and main-menu navigation and
 * selection, through the GameTest input helpers and GameCanvas.screenState.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest extends GameTest {
    @Test
    public void startsThroughMusicPromptLoadingBarAndLogoIntoMainMenu() {
        assertEquals(20, GameCanvas.screenState);
        // Answering the prompt with the left soft key sets musicOption to 0.
        press(LEFT_SOFT);
        assertEquals(0, GameCanvas.instance.musicOption);
        assertTrue(onScreen(21, 5));
        assertTrue(onScreen(-3, 10));
        assertTrue(onScreen(2, 100));
    }

    @Test
    public void mainMenuRowsWrapAndSelectOpensTheRowsScreen() {
        mainMenu();
        tap(UP);
        press(FIRE);
        assertEquals("up from the first row wraps to the last, exit", 27, GameCanvas.screenState);
        mainMenu();
        // Six rows, so six downs return to the first row.
        for (int i = 0; i < 6; i++) {
            tap(DOWN);
        }
        tap(DOWN);
        tap(DOWN);
        press(LEFT_SOFT);
        assertEquals("six downs wrap to the first row, two more reach help", 5, GameCanvas.screenState);
        mainMenu();
        tap(DOWN);
        tap(DOWN);
        tap(DOWN);
        // The number 5 key selects, like FIRE and the left soft key.
        press(Canvas.KEY_NUM5);
        assertEquals("row 3 is about", 6, GameCanvas.screenState);
    }
}
