/*
 * Checks stage progression through the GameTest input and frame helpers, reading world state and
 * the first int of record 1 in the "save" record store. One test ends a stage at the right edge
 * and checks that Continue restores the saved stage, health and energy. Another runs boss stages 7
 * and 18, which end only after the boss dies. The last forces private Enemy fields by reflection
 * to check that the stage 7 boss returns to its starting height.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Stage ends, bosses and Continue, with the game set paid by the test. */
public class StageTest extends GameTest {
    @Test
    public void stagesEndAtTheRightEdgeSaveAndLoadTheNextOneAndContinueRestoresIt() throws Exception {
        OrderMenu.ready = true;
        newGame();
        Player hero = world().hero;
        // Health 73 and energy 40 differ from the new-game values (health 100), so the Continue
        // checks below can tell restored values apart.
        serially(() -> {
            hero.x = 1200;
            hero.health = 73;
            hero.energy = 40;
        });
        press(RIGHT);
        assertTrue(onScreen(15, 30));
        release(RIGHT);
        assertEquals(3, world().stage);
        assertTrue(onScreen(1, 30));
        assertEquals(3, savedStage());
        assertTrue(onScreen(7, 60));
        assertEquals("stage 3 starts at y 320", 319, world().hero.y);

        // A fresh game resets health to 100, so the 73 seen after Continue must come from the
        // save.
        newGame();
        assertEquals(100, world().hero.health);
        mainMenu();
        // One DOWN from the first row selects the second row, which this test expects to be
        // Continue.
        tap(DOWN);
        press(FIRE);
        assertEquals(3, world().stage);
        assertEquals(73, world().hero.health);
        assertEquals(40, world().hero.energy);
        assertTrue(onScreen(7, 60));
    }

    @Test
    public void bossStagesEndOnlyOnceTheBossIsDeadAndStageEighteenClearsTheGame() throws Exception {
        // Runs exactly twice: stage 7, then 18, since 18 + 11 = 29 ends the loop.
        for (int stage = 7; stage <= 18; stage += 11) {
            paidStage(stage);
            assertEquals(1, world().enemyList.size());
            // mapSize[0] << 4 is mapSize[0] times 16, so 100 gives 1600 minus the hero's width,
            // flush with the right edge.
            serially(() -> world().hero.x = (world().map.mapSize[0] << 4) - world().hero.width);
            frames(5);
            assertEquals("the boss still lives", 7, GameCanvas.screenState);
            serially(() -> world().hero.x = 60);
            // Fires at most 300 times and stops as soon as the boss is gone.
            for (int i = 0; i < 300 && !world().enemyList.isEmpty(); i++) {
                tap(FIRE);
                frames(1);
            }
            assertTrue(world().enemyList.isEmpty());
            press(RIGHT);
            assertTrue(onScreen(15, 60));
            release(RIGHT);
            assertEquals(stage + 1, world().stage);
        }
        assertTrue(onScreen(18, 30));
        // Clearing stage 18 saves stage 19.
        assertEquals(19, savedStage());
        assertTrue(onScreen(2, 40));
        tap(DOWN);
        press(FIRE);
        assertEquals("continue after clearing shows the cleared screen", 18, GameCanvas.screenState);
    }

    @Test
    public void theStageSevenBossRisesBackAfterItsSlam() throws Exception {
        paidStage(7);
        Enemy boss = (Enemy) world().enemyList.elementAt(0);
        Field subState = field("subState"), frame = field("frame"), posY = field("posY");
        // A one-element array lets the lambda pass the starting y out, since captured locals must
        // be effectively final.
        int[] startY = new int[1];
        serially(() -> {
            try {
                world().hero.x = 600;
                subState.setByte(boss, (byte) 5);
                frame.setInt(boss, 0);
                startY[0] = posY.getInt(boss);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The slam must end, with subState leaving 5, within the limit of 60 given to until.
        assertTrue(until(() -> {
            try {
                return subState.getByte(boss) != 5;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 60));
        assertEquals(startY[0], posY.getInt(boss));
    }

    private static Field field(String name) throws Exception {
        // getDeclaredField finds only fields declared on Enemy itself, and setAccessible allows
        // private ones to be read and written.
        Field f = Enemy.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static int savedStage() throws Exception {
        // Passing false means the store is not created, so opening fails if no game was saved.
        RecordStore store = RecordStore.openRecordStore("save", false);
        try {
            return new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt();
        } finally {
            store.closeRecordStore();
        }
    }
}
