/*
 * Runs a billing stub as a child JVM for the class and routes HTTP through it, then checks that an
 * unpaid run is stopped at the activation screen and that a paid one loads stage 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The activation screen, with the game's HTTP sent to the billing stand-in from stubs/. */
public class ActivationTest extends GameTest {
    static Process billing;

    @BeforeClass
    public static void startBillingStandIn() throws Exception {
        billing = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/BillingStub.java", "18081")
                .redirectErrorStream(true).start();
        // Waits for the stub's first line of output before any test runs.
        new BufferedReader(new InputStreamReader(billing.getInputStream())).readLine();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "18081");
    }

    @AfterClass
    public static void stopBillingStandIn() {
        billing.destroy();
    }

    @Test
    public void pastTheTutorialTheActivationScreenOrdersIsRefusedAndReturnsToTheMenu() throws Exception {
        OrderMenu.ready = false;
        newGame();
        // Stage 2's map is 80 tiles, 1280 pixels, wide; from x 1250 a walk right reaches 1280
        // minus the hero's width, so tick raises the stage to 3, and loading it while unpaid opens
        // screen 110.
        serially(() -> world().hero.x = 1250);
        press(RIGHT);
        assertTrue(onScreen(110, 80));
        release(RIGHT);
        assertEquals(3, world().stage);
        press(LEFT_SOFT);
        // Polls up to 200 times, 50 ms apart, for the order's answer.
        for (int i = 0; i < 200 && OrderMenu.state != 3; i++) {
            Thread.sleep(50);
        }
        assertEquals("the stand-in answers unpaid", 3, OrderMenu.state);
        frames(1);
        press(FIRE);
        assertEquals(2, GameCanvas.screenState);
        assertEquals(0, OrderMenu.state);
        assertFalse(OrderMenu.ready);

        tap(DOWN);
        press(FIRE);
        assertTrue("continue meets the activation screen again", onScreen(110, 30));
        press(RIGHT_SOFT);
        assertEquals("cancelled", 4, OrderMenu.state);
        press(FIRE);
        assertEquals(2, GameCanvas.screenState);
    }

    @Test
    public void aPaidGameLoadsStageThree() {
        paidStage(3);
        assertEquals(3, world().stage);
        assertEquals(64, world().map.mapSize[0]);
    }
}
