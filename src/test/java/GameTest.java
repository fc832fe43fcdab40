import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator's headless launcher (record stores in memory), once per test
 * class, and drives the canvas the way the emulator does: keys through the display, frames painted
 * on the display's event thread onto an offscreen image. The MIDlet's own loop paints as well.
 */
public abstract class GameTest {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    static Image screen;

    @BeforeClass
    public static void startMidlet() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
        for (int i = 0; i < 200 && (GameCanvas.instance == null || !GameCanvas.instance.isShown()); i++) {
            Thread.sleep(50);
        }
        screen = Image.createImage(208, 208);
    }

    static void serially(Runnable r) {
        final Object done = new Object();
        final boolean[] ran = {false};
        final Throwable[] failure = {null};
        Display.getDisplay(GameMIDlet.instance).callSerially(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                synchronized (done) {
                    ran[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            try {
                if (!ran[0]) {
                    done.wait(10000);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            if (!ran[0]) {
                throw new AssertionError("the display thread did not run");
            }
        }
        if (failure[0] != null) {
            throw new AssertionError("failed on the display thread", failure[0]);
        }
    }

    static void press(int key) {
        serially(() -> MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key));
        serially(() -> { });
    }

    /** Presses a key that ends the MIDlet; true once it has ended. */
    static boolean pressToQuit(int key) throws InterruptedException {
        serially(() -> MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key));
        for (int i = 0; i < 100 && GameMIDlet.instance != null; i++) {
            Thread.sleep(50);
        }
        return GameMIDlet.instance == null;
    }

    static void release(int key) {
        serially(() -> MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key));
        serially(() -> { });
    }

    static void tap(int key) {
        press(key);
        release(key);
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            serially(() -> GameCanvas.instance.paint(screen.getGraphics()));
        }
    }

    /** Paints one frame and returns its pixels. */
    static int[] snapshot() {
        frames(1);
        int[] pixels = new int[208 * 208];
        screen.getRGB(pixels, 0, 208, 0, 0, 208, 208);
        return pixels;
    }

    interface Condition {
        boolean holds();
    }

    /** Paints frames until the condition holds; false if it never did within max frames. */
    static boolean until(Condition c, int max) {
        for (int i = 0; i < max; i++) {
            if (c.holds()) {
                return true;
            }
            frames(1);
        }
        return c.holds();
    }

    static boolean onScreen(int id, int max) {
        return until(() -> GameCanvas.screenState == id, max);
    }

    static GameState world() {
        return Player.engine;
    }

    /** The main menu, row 0 highlighted, taking keys. */
    static void mainMenu() {
        if (GameCanvas.screenState == 20) {
            press(LEFT_SOFT);
        }
        serially(() -> GameCanvas.changeScreen((byte) 2));
        frames(16);
    }

    /** Loads the stage through the curtain with the game set paid by the test, until play starts. */
    static void paidStage(int stage) {
        OrderMenu.ready = true;
        mainMenu();
        serially(() -> {
            world().stage = stage;
            GameCanvas.changeScreen((byte) 1);
        });
        if (!onScreen(7, 60)) {
            throw new AssertionError("stage " + stage + " did not start, screen " + GameCanvas.screenState);
        }
    }

    /** New Game from the main menu, until play starts on stage 2. */
    static void newGame() {
        mainMenu();
        press(FIRE);
        if (!onScreen(7, 200)) {
            throw new AssertionError("play did not start, screen " + GameCanvas.screenState);
        }
    }
}
