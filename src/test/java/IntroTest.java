/*
 * Each test reaches the intro through Continue with the save deleted, so loadGame leaves stage 0;
 * the tests follow its dialogs to the drop-in stage, skip it with the right soft key, and time
 * confirms against the box's slide.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Continue with no save yet plays the scripted intro. */
public class IntroTest extends GameTest {
    @Test
    public void introPlaysItsDialogsAndStorySceneThenEndsInStageOne() {
        continueWithoutSave();
        Vector stories = new Vector();
        // Each frame records a story id once, when it first shows, and confirms it, until the
        // intro advances to stage 1.
        assertTrue(until(() -> {
            if (GameCanvas.screenState == 10 && (stories.isEmpty() || !stories.lastElement().equals(GameCanvas.instance.storyId))) {
                stories.addElement(GameCanvas.instance.storyId);
            }
            if (GameCanvas.screenState == 10) {
                tap(FIRE);
            }
            return world().stage == 1;
        }, 1500));
        // Story 5 never appears, and 4 comes before 3.
        assertArrayEquals(new Object[] {(byte) 0, (byte) 1, (byte) 2, (byte) 4, (byte) 3, (byte) 6}, stories.toArray());
        assertTrue(onScreen(7, 100));
        assertEquals("the drop-in stage", 40, world().map.mapSize[0]);
    }

    @Test
    public void rightSoftKeySkipsTheIntroIntoStageOne() {
        continueWithoutSave();
        frames(5);
        // Skipping sets stage 1 and opens screen 15, which goes on to play.
        press(RIGHT_SOFT);
        assertEquals(15, GameCanvas.screenState);
        assertEquals(1, world().stage);
        assertTrue(onScreen(7, 100));
    }

    @Test
    public void confirmClosesTheDialogAndPlayResumes() {
        continueWithoutSave();
        assertTrue(onScreen(10, 200));
        // Seven frames let the box finish sliding in, so the confirm is taken.
        frames(7);
        press(FIRE);
        frames(3);
        assertEquals("the box slides out", 10, GameCanvas.screenState);
        assertTrue(onScreen(7, 5));
        assertTrue(onScreen(10, 300));
        press(FIRE);
        frames(12);
        assertEquals("confirm during the next box's slide-in is ignored", 10, GameCanvas.screenState);
        assertEquals(1, GameCanvas.instance.storyId);
    }

    // a fresh world with no save, as at the first start (New Game restarts the intro's script)
    private static void continueWithoutSave() {
        mainMenu();
        press(FIRE);
        // Runs on the display thread; deleteRecordStore throws when there is no save, which is
        // ignored.
        serially(() -> {
            world().clearWorld();
            try {
                RecordStore.deleteRecordStore("save");
            } catch (Exception noSaveYet) {
            }
        });
        mainMenu();
        // Row 1 is Continue.
        tap(DOWN);
        press(FIRE);
        assertEquals(0, world().stage);
        assertTrue(onScreen(7, 100));
    }
}
