/*
 * Plays stage 2 from New Game: the curtain and walk-in, walking, jumps, landing on tiles and
 * platforms, the transform key, fights and pickups, two ways to die, the pause menu, and the pause
 * that hiding the canvas brings. Position and stat changes go through serially, so they happen on
 * the display thread between frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PlayTest extends GameTest {
    @Test
    public void newGameDrawsTheCurtainLoadsStageTwoAndWalksTheHeroIn() {
        mainMenu();
        press(FIRE);
        // Screen 1 is the curtain; screens 14, then 16, then play on 7 follow.
        assertEquals(1, GameCanvas.screenState);
        assertTrue(onScreen(14, 30));
        assertEquals(2, world().stage);
        // 80 tiles of 16 pixels make the map 1280 pixels wide.
        assertEquals(80, world().map.mapSize[0]);
        assertTrue(onScreen(16, 30));
        assertTrue(onScreen(7, 30));
        assertTrue("the hero walked in from the left edge", world().hero.x >= 0);
        // Stage 2 starts with a single enemy.
        assertEquals(1, world().enemyList.size());
        assertEquals(100, world().hero.health);
    }

    @Test
    public void heroWalksJumpsFallsAndLandsOnTilesAndPlatforms() {
        newGame();
        Player hero = world().hero;
        // State 9 is standing.
        until(() -> hero.state == 9, 20);
        int floor = hero.y;
        assertEquals("feet one above the floor row at y 336", 335, floor);
        press(RIGHT);
        frames(30);
        release(RIGHT);
        assertTrue("walked to " + hero.x, hero.x > 150);
        assertTrue("the camera follows", GameMap.cameraX > 0);
        int x = hero.x;
        press(LEFT);
        frames(6);
        release(LEFT);
        assertTrue("a turn, then a walk left", hero.x < x);
        until(() -> hero.state == 9, 20);

        // UP jumps straight up; the hero must climb more than 40 pixels and come back to the same
        // floor y.
        press(UP);
        release(UP);
        assertTrue(until(() -> hero.y < floor - 40, 10));
        assertTrue("lands back on the floor", until(() -> hero.y == floor && hero.state == 9, 30));

        x = hero.x;
        // NUM3 is a diagonal jump to the right.
        press(Canvas.KEY_NUM3);
        release(Canvas.KEY_NUM3);
        assertTrue(until(() -> hero.y < floor - 40, 10));
        assertTrue(until(() -> hero.state == 9, 30));
        assertTrue("the diagonal jump carried it right", hero.x > x + 30);

        // Moved above the platform, at x 30 and y 150, the hero falls until its feet stand at y
        // 265.
        serially(() -> {
            hero.x = 30;
            hero.y = 150;
        });
        assertTrue("falls onto the platform at (36, 273)", until(() -> hero.state == 9 && hero.y == 265, 40));

        press(Canvas.KEY_NUM9);
        release(Canvas.KEY_NUM9);
        assertTrue("transforms", until(() -> hero.form == 1, 20));
    }

    @Test
    public void attacksKillAnEnemyWhichDropsPickupsAndEnemiesHurtTheHero() {
        newGame();
        Player hero = world().hero;
        // x 960 puts the hero at stage 2's enemy, which hurts on contact.
        serially(() -> hero.x = 960);
        assertTrue("touching the enemy hurts", until(() -> hero.health < 100, 20));

        // A fixed seed makes every draw from Collision.random repeat between runs.
        Collision.random = new Random(1);
        serially(() -> {
            // Below the maxima, so a taken pickup shows as a rise in health or energy.
            hero.health = 50;
            hero.energy = 50;
        });
        // Up to 200 attacks, one frame apart, until the enemy is removed.
        for (int i = 0; i < 200 && !world().enemyList.isEmpty(); i++) {
            tap(FIRE);
            frames(1);
        }
        assertTrue("the enemy died", world().enemyList.isEmpty());
        assertTrue("its pickups were taken", until(() -> hero.counter > 0 || hero.energy > 50 || hero.health > 50, 40));
    }

    @Test
    public void pickupsHealUpToTheHerosMaximum() {
        newGame();
        Player hero = world().hero;
        serially(() -> {
            hero.health = 90;
            // A kind-1 pickup at the hero's own position is taken within a few frames; health 90
            // rises only to the maximum of 100.
            world().pickups.addElement(new Sprite(hero.x, hero.y, 1, true, (byte) 0, (byte) 8, (byte) 8, false, true, 0, 0));
        });
        assertTrue(until(() -> world().pickups.isEmpty(), 10));
        assertEquals(100, hero.health);
    }

    @Test
    public void deathAtNoHealthOrBelowTheMapPlaysAndReturnsToTheMenu() {
        newGame();
        // At zero health the hero enters state 7, in which tick never ends the stage.
        serially(() -> world().hero.health = 0);
        assertTrue(until(() -> world().hero.state == 7, 5));
        press(RIGHT);
        assertEquals("keys are ignored while dying", 7, world().hero.state);
        release(RIGHT);
        // Screen 12 plays the death, then the main menu returns.
        assertTrue(onScreen(12, 40));
        assertTrue(onScreen(2, 5));

        newGame();
        // From x 590 a walk right leads into a pit, and falling below the map also kills.
        serially(() -> world().hero.x = 590);
        press(RIGHT);
        assertTrue("falls into the pit", until(() -> world().hero.state == 7, 60));
        release(RIGHT);
        assertTrue(onScreen(2, 60));
    }

    @Test
    public void pauseMenuContinuesShowsHelpAndAboutAndReturnsToTheMainMenu() {
        newGame();
        // The left soft key pauses on screen 3, and FIRE on its first row resumes.
        press(LEFT_SOFT);
        assertEquals(3, GameCanvas.screenState);
        press(FIRE);
        assertEquals(7, GameCanvas.screenState);
        press(LEFT_SOFT);
        tap(DOWN);
        press(FIRE);
        assertEquals(5, GameCanvas.screenState);
        frames(1);
        press(RIGHT_SOFT);
        assertEquals(3, GameCanvas.screenState);
        tap(UP);
        tap(UP);
        press(FIRE);
        assertEquals(6, GameCanvas.screenState);
        press(RIGHT_SOFT);
        tap(UP);
        press(FIRE);
        // Screen -111 asks to confirm leaving; the left soft key declines, and the right soft key
        // goes to the main menu.
        assertEquals(-111, GameCanvas.screenState);
        press(LEFT_SOFT);
        assertEquals("no goes back to the pause menu", 3, GameCanvas.screenState);
        tap(UP);
        press(FIRE);
        press(RIGHT_SOFT);
        assertEquals(2, GameCanvas.screenState);
    }

    @Test
    public void hidingPausesAndShowingDrawsOneFrameThenTheRightSoftKeyResumes() {
        newGame();
        Display display = Display.getDisplay(GameMIDlet.instance);
        // Showing a Form hides the canvas, which pauses on screen 9.
        serially(() -> display.setCurrent(new Form("")));
        assertTrue(until(() -> GameCanvas.screenState == 9, 20));
        serially(() -> display.setCurrent(GameCanvas.instance));
        assertTrue(until(() -> GameCanvas.instance.isShown(), 20));
        int x = world().hero.x;
        assertTrue("shown again it is paused", onScreen(9, 20));
        frames(5);
        assertEquals(9, GameCanvas.screenState);
        // While paused, walking does not move the hero.
        press(RIGHT);
        release(RIGHT);
        assertEquals(x, world().hero.x);
        // The right soft key resumes play.
        press(RIGHT_SOFT);
        assertEquals(7, GameCanvas.screenState);
        press(RIGHT);
        frames(5);
        release(RIGHT);
        assertFalse(world().hero.x == x);
    }
}
