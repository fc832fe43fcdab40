/*
 * Runs the whole game display as one screen state machine on a fixed 208x208 canvas. The static
 * screenState picks both what paint draws and how keyPressed reacts to a key. changeScreen records
 * the previous screen and resets the shared frameCounter, which each screen reuses as its menu
 * cursor, help page or animation timer. Paint also advances the timed screens frame by frame
 * (loading bar, curtains, dialog box, story scene), and on screen 7 it ticks the GameState world,
 * which also receives that screen's keys. Every paint ends by sorting the draw calls queued in
 * Collision by depth and rendering them.
 */
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {
    /**
     * Default face, plain style, small size (the MIDP Font constants 0, 0 and 8); paint sets it at
     * the start of every frame.
     */
    private static Font font = Font.getFont(0, 0, 8);
    /**
     * Current screen. It starts at 20, the music prompt, which leads to loading (21) and then the
     * logo animation (-3). Negative and positive values are both in use; a value with no case
     * draws only the black background and ignores keys.
     */
    static byte screenState = 20;
    /**
     * Screen that was active before the last changeScreen call. Screens 4, 5 and 6 return to it,
     * and screen 24 checks whether it came from play. Every changeScreen overwrites it, so it
     * remembers only one step back.
     */
    private static byte previousScreenState = -1;
    /**
     * Shared by all screens: the cursor row on screens 2, 3, 8 and 23, the page on screen 5, and
     * the frame timer on animated screens. changeScreen resets it to 0, so a new screen starts
     * from its first row, page or frame unless code after the change increments it again.
     */
    private static int frameCounter = 0;
    /**
     * The game world: hero, map, stage number, dialogs, saving and loading are all reached through
     * it.
     */
    private GameState gameWorld;
    /**
     * Four counter pairs changed on screen 23, one pair per cursor row 0..3. Each Low part carries
     * into its High part at 500 and borrows from it at 0, as traced in the screen 23 key handling.
     */
    int slot0High = 0;
    int slot0Low = 0;
    int slot1High = 0;
    int slot1Low = 0;
    int slot2High = 0;
    int slot2Low = 0;
    int slot3High = 0;
    int slot3Low = 0;
    /**
     * Must be above 0 for the keys paired with 4 and 6 on screen 23 to change any counter;
     * continuing a saved game sets it to 0.
     */
    int inputEnabled = 0;
    /**
     * Set to this by the constructor.
     */
    static GameCanvas instance;
    /**
     * Draws screen -3, which follows the loading bar.
     */
    private LogoAnimation logoAnimation;
    /**
     * Eight 72x12 strips stacked in one image, one per label; labelOrder picks the strip for each
     * main-menu row.
     */
    private int[][] labelRects;
    /**
     * Maps main-menu rows 0..5 to a strip in labelRects. Example: row 2 maps to strip 4, whose top
     * edge is at y 48.
     */
    private byte[] labelOrder;
    /**
     * Set to 1 by every changeScreen and to 2 on the first title frame.
     */
    private static byte transitionPhase = 1;
    /**
     * Counts title frames up to 15. Until then the main menu shows only the title image and drops
     * every key. Only the constructor sets it back to 0, so later returns to the main menu show
     * the full menu at once.
     */
    private byte introFrames;
    /**
     * Tick of the stage 0 intro script in the gameplay paint, cleared on a new game. Screen 24
     * also reads it to choose the story: below 80, below 100, or higher.
     */
    private int cutsceneTick;
    /**
     * Index into the effect tables used once cutsceneTick reaches 287. It is held at 5 afterwards,
     * so the last entry repeats.
     */
    private byte cutsceneStep;
    /**
     * Strings for screens -110 and -111. Entries 0 and 1 are the two lines of the link prompt, 2
     * is the return-to-menu question, and 3 and 4 are the answers drawn in the bottom-left and
     * bottom-right corners.
     */
    private String[] promptTexts;
    /**
     * Width of the strip that opens between the curtain halves on screen 1. It grows by 5 per
     * frame up to 80.
     */
    private int panelWidth;
    /**
     * Index of the first of the two 11-character lines shown in the dialog box; each confirm press
     * advances it by 2.
     */
    private byte textScroll;
    /**
     * Dialog shown on screen 10. Ids 1, 2, 3 and 6 are story-scene dialogs drawn over black, and
     * they return to screen 24. The other ids are drawn over the world and return to play.
     */
    byte storyId;
    /**
     * Text of the current dialog, assigned by paint on screen 10 from storyId; only element 0 is
     * ever read.
     */
    private String[] dialogLines;
    /**
     * True once the last lines have been confirmed. Paint then slides the box out and closes the
     * dialog.
     */
    private boolean dialogDone;
    /**
     * True until paint assigns the text for storyId. Confirm presses are ignored while it is set,
     * and choiceIndex toggles only while it is set.
     */
    private boolean dialogWaiting;
    /**
     * Toggled between 0 and 1 by keys -4 and -3 on screen 10, and reset to 0 while the box slides
     * in.
     */
    private byte choiceIndex;
    /**
     * Top edge of the curtain panel on screens 14 and 15, in world coordinates.
     */
    private int panelY;
    /**
     * Lines drawn 20 pixels apart on the about screen (6).
     */
    private static final String[] aboutTexts;
    /**
     * Help lines shown six per page on screen 5; the twelve lines make 2 pages.
     */
    private static String[] helpTexts;
    /**
     * Computed by paint on screen 5 and read by that screen's key handler, which stops paging at
     * the last page.
     */
    private int helpPageCount;
    /**
     * -1 until the music prompt on screen 20 is answered, then 0 or 1. Screen 4 toggles it and
     * uses it as the index into its value labels, where 0 is on and 1 is off.
     */
    int musicOption = -1;
    /**
     * x position passed for dialog box sprite 9, moved by drawDialogBox. The value -1 means unset,
     * and makes the next slide-in start from the camera's left edge.
     */
    private int boxX = -1;
    private int boxY = -1;
    private int boxEndX = -1;
    /**
     * Set by showNotify when the canvas is shown again. The next gameplay frame switches back to
     * screen 9, and screen 9 clears it.
     */
    private boolean paused;

    /**
     * Dispatches a key according to the current screen. Most cases return from inside their
     * branch. Only screens 28 and 110 break out and continue to the OrderMenu handling at the end.
     * Besides real keys, the gameplay paint feeds codes 101..104 in here during the intro, and
     * these reach the world through the screen 7 branch.
     */
    public final void keyPressed(int keyCode) {
        switch (screenState) {
            // Return-to-menu confirmation: -7 goes to the main menu (2) and -6 goes back to the
            // in-game menu (3).
            case -111:
                switch (keyCode) {
                    case -7:
                        changeScreen((byte) 2);
                        break;
                    case -6:
                        changeScreen((byte) 3);
                        break;
                }
                return;
            // Link prompt: -7 asks the platform to open the link and then quits, including when
            // the request throws. -6 returns to the main menu.
            case -110:
                switch (keyCode) {
                    case -7:
                        String joinUrl = "http://gamepie.g188.net/gamecms/go/jpgd";
                        try {
                            GameMIDlet.instance.platformRequest(joinUrl);
                        } catch (ConnectionNotFoundException e) {
                            e.printStackTrace();
                        }
                        GameMIDlet.quit();
                        break;
                    case -6:
                        changeScreen((byte) 2);
                        break;
                }
                return;

            // Main menu. Keys are dropped until paint has shown 15 title frames. After that, -7
            // opens the exit confirmation (27) and the select keys act on the cursor row.
            case 2:
                if (introFrames < 15) {
                    return;
                }
                switch (keyCode) {
                    case -7:
                        changeScreen((byte) 27);
                        break;

                    case -6:
                    case -5:
                    case Canvas.KEY_NUM5:
                        // frameCounter is the highlighted row here, 0..5. It must stay in that
                        // range because paint looks up labelOrder[frameCounter], which has six
                        // entries.
                        switch (frameCounter) {
                            case 0:
                                // New game. The world and all slot counters are cleared, and
                                // stage 2 is set before screen 1 plays the curtain and loads the
                                // level.
                                gameWorld.clearWorld();

                                cutsceneTick = 0;
                                gameWorld.hero.form = 0;
                                cutsceneStep = 0;

                                slot1High = 0;
                                slot0High = 0;
                                slot2High = 0;
                                slot3High = 0;
                                slot1Low = 0;
                                slot0Low = 0;
                                slot2Low = 0;
                                slot3Low = 0;

                                gameWorld.hero.effectIndex = 0;
                                gameWorld.hero.form = 0;
                                gameWorld.hero.counter = 0;
                                gameWorld.stage = 2;
                                changeScreen((byte) 1);
                                break;

                            // Continue. The same resets happen, then loadGame restores the saved
                            // state. A saved stage of 19 goes straight to the level-clear
                            // screen.
                            case 1:
                                // Continue also turns off the screen 23 counter keys.
                                inputEnabled = 0;

                                slot1High = 0;
                                slot0High = 0;
                                slot2High = 0;
                                slot3High = 0;
                                slot1Low = 0;
                                slot0Low = 0;
                                slot2Low = 0;
                                slot3Low = 0;

                                gameWorld.hero.effectIndex = 0;
                                gameWorld.hero.form = 0;
                                gameWorld.hero.counter = 0;
                                gameWorld.loadGame();
                                if (gameWorld.stage == 19) {
                                    changeScreen((byte) 18);
                                } else {
                                    changeScreen((byte) 1);
                                }
                                break;

                            // Help and about return to this menu through previousScreenState.
                            case 2:
                                changeScreen((byte) 5);
                                break;

                            case 3:
                                changeScreen((byte) 6);
                                break;

                            // Row 4 shows the link prompt, and row 5 shows the exit confirmation,
                            // the same as -7.
                            case 4:
                                changeScreen((byte) -110);
                                break;

                            case 5:
                                changeScreen((byte) 27);
                                break;
                        }
                        break;

                    // Down wraps from 5 to 0 and up wraps from 0 to 5, keeping the cursor inside
                    // the six rows that labelOrder covers.
                    case -2:
                    case Canvas.KEY_NUM8:
                        if (frameCounter < 5)
                            frameCounter++;
                        else
                            frameCounter = 0;
                        break;

                    case -1:
                    case Canvas.KEY_NUM2:
                        if (frameCounter > 0)
                            frameCounter--;
                        else
                            frameCounter = 5;
                        break;
                }
                return;

            // In-game menu with four rows: resume play (7), help (5), about (6), and the
            // return-to-menu confirmation (-111).
            case 3:
                switch (keyCode) {
                    case -6:
                    case -5:
                    case Canvas.KEY_NUM5:
                        switch (frameCounter) {
                            case 0:
                                changeScreen((byte) 7);
                                break;

                            case 1:
                                changeScreen((byte) 5);
                                break;

                            case 2:
                                changeScreen((byte) 6);
                                break;

                            case 3:
                                changeScreen((byte) -111);
                                break;
                        }
                        break;

                    // Same wrapping as on the main menu, over rows 0..3.
                    case -2:
                    case Canvas.KEY_NUM8:
                        if (frameCounter < 3)
                            frameCounter++;
                        else
                            frameCounter = 0;
                        break;

                    case -1:
                    case Canvas.KEY_NUM2:
                        if (frameCounter > 0)
                            frameCounter--;
                        else
                            frameCounter = 3;
                        break;
                }
                return;

            // Settings: any of the four confirm or back keys returns to the previous screen. -4 or
            // -3 flips musicOption between 0 and 1, and a value of -1 becomes 0.
            case 4:
                switch (keyCode) {
                    case -11:
                    case -7:
                    case -6:
                    case -5:
                        changeScreen(previousScreenState);
                        break;

                    case -4:
                    case -3:
                        musicOption = musicOption == 0 ? 1 : 0;
                        break;
                }
                return;

            // Help: leaving resets the page before changeScreen, which also resets it. -4 and -3
            // step one page but stop at the first and last page instead of wrapping.
            case 5:
                switch (keyCode) {
                    case -11:
                    case -7:
                    case -6:
                    case -5:
                        frameCounter = 0;
                        changeScreen(previousScreenState);
                        break;

                    case -4:
                        if (frameCounter < helpPageCount - 1) {
                            frameCounter++;
                        }
                        break;

                    case -3:
                        if (frameCounter > 0) {
                            frameCounter--;
                        }
                        break;
                }
                return;

            case 6:
                switch (keyCode) {
                    case -11:
                    case -7:
                    case -6:
                    case -5:
                        changeScreen(previousScreenState);
                        break;
                }
                return;

            // The world sees every key first. Only then are -7 (skip intro) and -6 (open the
            // in-game menu) checked, so GameState also receives those keys.
            case 7:
                gameWorld.onKeyPressed(keyCode);
                switch (keyCode) {
                    case -7:
                        // While the scripted intro runs (stage 0), the right soft key skips it.
                        // It does the same thing as the intro's own end at tick 116.
                        if (gameWorld.stage == 0) {
                            gameWorld.hero.form = 0;
                            changeScreen((byte) 15);
                            gameWorld.stage = 1;
                        }
                        break;
                    case -6:
                        changeScreen((byte) 3);
                        break;
                }
                return;

            // Menu reached from the lowering curtain when the hero has no health. Row 0 reloads
            // through the curtain (1), row 1 goes to the main menu, and row 2 goes to the closing
            // screen (19).
            case 8:
                switch (keyCode) {
                    case -6:
                    case -5:
                        switch (frameCounter) {
                            case 0:
                                changeScreen((byte) 1);
                                break;

                            case 1:
                                changeScreen((byte) 2);
                                break;

                            case 2:
                                changeScreen((byte) 19);
                                break;
                        }
                        break;

                    case -2:
                        // Down cycles 0, 1, 2 and back to 0.
                        frameCounter = ++frameCounter >= 3 ? 0 : frameCounter;
                        break;

                    case -1:
                        // Up adds 2 from row 0 and subtracts 1 otherwise, so it cycles 2, 1, 0 and
                        // back to 2.
                        frameCounter += frameCounter - 1 <= -1 ? 2 : -1;
                        break;
                }
                return;

            // Pause screen: only -7 resumes play.
            case 9:
                switch (keyCode) {
                    case -7:
                        changeScreen((byte) 7);
                        break;
                }
                return;

            case 10:
                switch (keyCode) {
                    case -5:
                    case Canvas.KEY_NUM5:
                        if (dialogDone || dialogWaiting) {
                            return;
                        }

                        // The text splits into 11-character lines, ceil(length / 11) of them, and
                        // two lines show at a time. Confirm scrolls by 2 while lines remain, and
                        // otherwise marks the dialog done. Example: 30 characters give (30 + 10) /
                        // 11 = 3 lines. The first press moves textScroll from 0 to 2 because 0 <
                        // 1, and the second press finds 2 >= 1 and ends the dialog.
                        if (textScroll < (dialogLines[0].toCharArray().length + 11 - 1) / 11 - 2) {
                            textScroll += 2;
                        } else {
                            // Restarting frameCounter at 0 starts the six-frame slide-out in
                            // paint.
                            dialogDone = true;
                            frameCounter = 0;
                        }
                        break;

                    case -4:
                    case -3: {
                        if (dialogWaiting) {
                            choiceIndex = choiceIndex == 0 ? (byte) 1 : (byte) 0;
                        }
                        break;
                    }
                }
                return;

            // Music prompt: -7 stores 1 and -6 stores 0. Paint moves on to loading once either
            // value is set.
            case 20:
                switch (keyCode) {
                    case -7:
                        musicOption = 1;
                        break;
                    case -6:
                        musicOption = 0;
                        break;
                }
                return;

            // Counter screen: -7 or -6 returns to play. The keys paired with 6 and 4 raise or
            // lower the counter pair on the cursor row, but only while inputEnabled is above 0.
            case 23: {
                switch (keyCode) {
                    case -7:
                    case -6:
                        changeScreen((byte) 7);
                        break;

                    case -4:
                    case Canvas.KEY_NUM6: {
                        if (inputEnabled <= 0)
                            break;
                        // Raising carries at 500. Example: High 2, Low 499 becomes Low 500, which
                        // rolls to Low 0 and High 3.
                        switch (frameCounter) {
                            case 0:
                                slot0Low++;
                                if (slot0Low >= 500) {
                                    slot0Low = 0;
                                    slot0High++;
                                }
                                break;

                            case 1:
                                slot1Low++;
                                if (slot1Low >= 500) {
                                    slot1Low = 0;
                                    slot1High++;
                                }
                                break;

                            case 2:
                                slot2Low++;
                                if (slot2Low >= 500) {
                                    slot2Low = 0;
                                    slot2High++;
                                }
                                break;

                            case 3:
                                slot3Low++;
                                if (slot3Low >= 500) {
                                    slot3Low = 0;
                                    slot3High++;
                                }
                                break;
                        }
                        break;
                    }

                    case -3:
                    case Canvas.KEY_NUM4: {
                        if (inputEnabled <= 0)
                            break;
                        // Lowering borrows when Low reaches 0 or less: Low refills to 500 and High
                        // drops by one, and if High goes negative both are set to 0. Example: High
                        // 1, Low 1 gives Low 500, High 0. High 0, Low 1 gives High -1, so both
                        // become 0.
                        switch (frameCounter) {
                            case 0:
                                slot0Low--;
                                if (slot0Low <= 0) {
                                    slot0Low = 500;
                                    slot0High--;
                                    if (slot0High < 0) {
                                        slot0High = 0;
                                        slot0Low = 0;
                                    }
                                }
                                break;

                            case 1:
                                slot1Low--;
                                if (slot1Low <= 0) {
                                    slot1Low = 500;
                                    slot1High--;
                                    if (slot1High < 0) {
                                        slot1High = 0;
                                        slot1Low = 0;
                                    }
                                }
                                break;

                            case 2:
                                slot2Low--;
                                if (slot2Low <= 0) {
                                    slot2Low = 500;
                                    slot2High--;
                                    if (slot2High < 0) {
                                        slot2High = 0;
                                        slot2Low = 0;
                                    }
                                }
                                break;

                            case 3:
                                slot3Low--;
                                if (slot3Low <= 0) {
                                    slot3Low = 500;
                                    slot3High--;
                                    if (slot3High < 0) {
                                        slot3High = 0;
                                        slot3Low = 0;
                                    }
                                }
                                break;
                        }
                        break;
                    }

                    // The cursor wraps over the four rows 0..3.
                    case -2:
                    case Canvas.KEY_NUM8: {
                        ++frameCounter;
                        if (frameCounter > 3)
                            frameCounter = 0;
                        break;
                    }

                    case -1:
                    case Canvas.KEY_NUM2: {
                        --frameCounter;
                        if (frameCounter < 0)
                            frameCounter = 3;
                        break;
                    }
                }
                return;
            }

            // Exit confirmation drawn by OrderMenu: -7 moves to the last exit screen (28) and -6
            // returns to the main menu.
            case 27:
                switch (keyCode) {
                    case -7:
                        changeScreen((byte) 28);
                        break;

                    case -6:
                        changeScreen((byte) 2);
                        break;
                }
                return;

            // Last exit screen: -7 quits, and -6 asks the platform to open the channel link and
            // then quits. This case breaks instead of returning, so the OrderMenu handling below
            // runs as well.
            case 28:
                switch (keyCode) {
                    case -7:
                        GameMIDlet.quit();
                        break;

                    case -6:
                        String wapUrl = "http://go.i139.cn/gcomm1/portal/spchannel.do?url=http://gamepie.i139.cn/wap/s.do?j=3channel";
                        try {
                            GameMIDlet.instance.platformRequest(wapUrl);
                        } catch (ConnectionNotFoundException e) {
                            e.printStackTrace();
                        }
                        GameMIDlet.quit();
                        break;
                }
                break;

            // The order screen goes straight to the OrderMenu handling.
            case 110:
                break;

            default:
                return;
        }

        // only the last exit screen and the order screen get here
        switch (OrderMenu.state) {
            // In state 2, any key marks the order ready, saves (errors are only printed), loads
            // the level through the curtain (1) and clears the state. Execution then continues
            // into the key switch with the state already 0.
            case 2:
                OrderMenu.ready = true;
                try {
                    gameWorld.saveGame();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                changeScreen((byte) 1);
                OrderMenu.state = 0;
                break;

            // In states 3 and 4, any key returns to the main menu and handling stops here.
            case 3:
            case 4:
                changeScreen((byte) 2);
                OrderMenu.state = 0;
                return;
        }
        // Next, -6 acts on the current state, and -7 sets state 4 so that the next key press
        // returns to the main menu. Right after state 2 was handled above, ready is true, so -6
        // starts no new OrderMenu.
        switch (keyCode) {
            case -6:
                switch (OrderMenu.state) {
                    case 2:
                        OrderMenu.ready = true;
                        try {
                            gameWorld.saveGame();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        changeScreen((byte) 1);
                        OrderMenu.state = 0;
                        break;

                    case 1:
                        break;

                    // A new OrderMenu thread is started only while ready is false; states 1 and 3
                    // ignore -6.
                    case 0:
                        if (!OrderMenu.ready) {
                            OrderMenu ordermenu = new OrderMenu();
                            (new Thread(ordermenu)).start();
                        }
                        break;

                    case 3:
                        break;

                    case 4:
                        changeScreen((byte) 2);
                        OrderMenu.state = 0;
                        break;
                }
                break;

            case -7:
                OrderMenu.state = 0x04;
                break;
        }
    }

    /**
     * Only gameplay (screen 7) forwards key releases to the world. A key released while another
     * screen is showing never reaches GameState.
     */
    public final void keyReleased(int keyCode) {
        switch (screenState) {
            case 7:
                gameWorld.onKeyReleased(keyCode);
                break;
        }
    }

    /**
     * Fills a 208x208 black square at the camera position. On screens that first translate by the
     * negative camera offset, this covers exactly the visible view.
     */
    private static void clearBackground(Graphics g, int color) {
        g.setColor(0);
        g.fillRect(GameMap.cameraX, GameMap.cameraY, 208, 208);
    }

    static {
        aboutTexts = new String[] {
            "关于:",
            "示例星辰科技",
            "开发工作室",
            "客服电话:",
            "01055501234",
            "客服邮箱:",
            "service@support.example"
        };
        helpTexts = new String[] {
            "按键控制",
            "数字1,3键斜跳",
            "中间键攻击",
            "数字5键攻击",
            "数字9键变身",
            "方向左,右键左右移动",
            "数字4,6键左右移动",
            "数字2键垂直跳跃",
            "圣母像为储存点",
            "变身后可二段跳跃",
            "移动速度加快",
            "左键中途菜单"
        };
    }

    /**
     * Builds the label strip table and prompt strings, turns on full-screen mode and stores the
     * instance. It then creates the logo animation and, last of all, the game world, so instance
     * is already set when GameState is constructed.
     */
    public GameCanvas() {
        labelRects = (new int[][] {
            {0, 0, 72, 12},
            {0, 12, 72, 12},
            {0, 24, 72, 12},
            {0, 36, 72, 12},
            {0, 48, 72, 12},
            {0, 60, 72, 12},
            {0, 72, 72, 12},
            {0, 84, 72, 12}
        });
        introFrames = 0;

        Collision.getImage(53).getWidth();
        cutsceneTick = 0;
        cutsceneStep = 0;
        promptTexts = (new String[] {
            "链接游戏频道并退出",
            "游戏，是否继续？",
            "是否返回主菜单",
            "否",
            "是"
        });
        panelWidth = 0;
        dialogDone = false;
        // Starting as true keeps confirm presses ignored until the first dialog's text has been
        // assigned.
        dialogWaiting = true;
        panelY = 0;
        musicOption = -1;
        setFullScreenMode(true);
        instance = this;
        logoAnimation = new LogoAnimation();
        gameWorld = new GameState();
    }

    /**
     * Screen changes in this class go through here, except the direct switch to 9 in the gameplay
     * paint. It resets frameCounter and transitionPhase and remembers the old screen. Because
     * these fields are static, it works the same from key handlers, from paint and from other
     * classes. Code that increments frameCounter right after calling it hands the new screen a
     * counter of 1.
     */
    public static void changeScreen(final byte newState) {
        transitionPhase = 1;
        frameCounter = 0;
        GameCanvas.previousScreenState = GameCanvas.screenState;
        GameCanvas.screenState = newState;
    }

    /**
     * Clears the 208x208 view to black and sets the font. It then draws the current screen, and
     * finally renders the queued sprites and text in depth order. Many screens advance their own
     * timers and change screen from inside this method, so paint drives the timed parts of the
     * state machine and the world tick on screen 7.
     */
    protected final void paint(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 208, 208);
        graphics.setFont(GameCanvas.font);

        switch (GameCanvas.screenState) {
            default: {
                break;
            }
            // Question centered from the middle (anchor 17, HCENTER|TOP), with answers in the
            // bottom corners (36 is BOTTOM|LEFT, 40 is BOTTOM|RIGHT); 16711680 is 0xFF0000.
            case -111: {
                graphics.setColor(16711680);
                graphics.drawString(this.promptTexts[2], 104, 104, 17);
                graphics.drawString(this.promptTexts[3], 0, 208, 36);
                graphics.drawString(this.promptTexts[4], 208, 208, 40);
                break;
            }
            case -110: {
                graphics.setColor(16711680);
                // The logo image is loaded on first use and kept in OrderMenu.logo for later
                // frames.
                if (OrderMenu.logo == null) {
                    try {
                        OrderMenu.logo = Image.createImage("/logo/last.png");
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                graphics.drawImage(OrderMenu.logo, 104, 104, 3);
                graphics.drawString(this.promptTexts[0], 104, 104, 17);
                graphics.drawString(this.promptTexts[1], 104, 124, 17);
                graphics.drawString(this.promptTexts[3], 0, 208, 36);
                graphics.drawString(this.promptTexts[4], 208, 208, 40);
                break;
            }
            case -3:
                logoAnimation.render(graphics);
                break;

            // Curtain before play, drawn in world coordinates at the camera. The level loads on
            // frame 8 while the curtain covers the view. After the frame with counter 17, play
            // continues through the lifting curtain (14).
            case 1: {
                graphics.translate(-GameMap.cameraX, -GameMap.cameraY);
                // curtain halves, then the strip that opens between them
                int[][] curtainRects = new int[][] {
                    {0, 0, 89, 40},
                    {0, 40, 80, 6}
                };
                Collision.drawPanel((byte) 1, GameMap.cameraX, GameMap.cameraY, 208, 208, true, 20, 0, 0);
                Collision.drawSprite(31, GameMap.cameraX + 104 - 44, GameMap.cameraY + 104, curtainRects[0], 3, (byte) 0, 501);
                Collision.drawSprite(31, GameMap.cameraX + 104 + 44, GameMap.cameraY + 104, curtainRects[0], 3, (byte) 1, 501);
                Collision.drawSprite(31, GameMap.cameraX + 104 - panelWidth / 2, GameMap.cameraY + 104, curtainRects[1][0], curtainRects[1][1], panelWidth, curtainRects[1][3], 3, (byte) 0, 501);
                Collision.drawSprite(31, GameMap.cameraX + 104 + panelWidth / 2, GameMap.cameraY + 104, curtainRects[1][0], curtainRects[1][1], panelWidth, curtainRects[1][3], 3, (byte) 1, 501);
                // The width is updated after drawing, so each frame shows the previous frame's
                // width: 5 per frame, capped at 80 from frame 16 on.
                panelWidth = 0 + frameCounter * 5;
                if (panelWidth >= 80) {
                    panelWidth = 80;
                }
                // The level loads exactly once, on frame 8 of the 18-frame curtain.
                if (frameCounter == 8) {
                    gameWorld.loadLevel();
                }
                if (++frameCounter >= 18) {
                    panelWidth = 0;
                    GameCanvas.changeScreen((byte) 14);
                    frameCounter = 0;
                }
                break;
            }

            // Title image first. For the first 15 frames nothing else is drawn. After that, only
            // the selected row's label strip is drawn, with an arrow above and below it.
            case 2: {
                clearBackground(graphics, 0);
                graphics.translate(0, 0);
                if (introFrames < 15) {
                    Collision.drawSprite(32, 208 / 2, 148 / 2, 3, (byte) 0, 0);
                    if (transitionPhase == 1) {
                        transitionPhase = 2;
                    }
                    ++introFrames;
                }
                else {
                    // Reassigned every frame with the same fixed mapping.
                    labelOrder = (new byte[] { 0, 1, 4, 3, 7, 5 });
                    Collision.drawSprite(32, 208 / 2, 148 / 2, 3, (byte) 0, 0);

                    Collision.drawSprite(4, 208 / 2, 172, 3, (byte) 0, 1);
                    Collision.drawSprite(35, 208 / 2, 178, labelRects[labelOrder[frameCounter]], 3, (byte) 0, 1);

                    // On even GameMIDlet frames the upper arrow moves up 1 pixel and the lower
                    // arrow moves down 1 pixel, so the pair pulses.
                    Collision.drawSprite(36, 208 / 2, 160 - (GameMIDlet.frameCount % 2 == 0 ? 1 : 0) + 12 - 14, 0, 0, 15, 18, 3, (byte) 0, 1);
                    Collision.drawSprite(36, 208 / 2, 198 + (GameMIDlet.frameCount % 2 == 0 ? 1 : 0) + 12 - 14, 0, 18, 15, 18, 3, (byte) 0, 1);
                }

                Collision.drawText((byte) 4, "选择", 5, 203, 36, 16777215, 5);
                Collision.drawText((byte) 4, "退出", 203, 203, 40, 16777215, 5);

                break;
            }

            // Rows are 20 pixels apart. The selected row is drawn a second time in 0xFF0000 over
            // its white copy.
            case 3: {
                graphics.translate(-GameMap.cameraX, -GameMap.cameraY);
                Collision.drawPanel((byte) 1, GameMap.cameraX, GameMap.cameraY, 208, 208, true, 20, 0, 0);
                String[] menuItems = {"继续游戏", "游戏帮助", "游戏关于", "返回菜单"};
                for (int index = 0; index < menuItems.length; ++index) {
                    Collision.drawText((byte) 4, menuItems[index], GameMap.cameraX + 208 / 2, GameMap.cameraY + 20 + index * 20, 17, 16777215, 10);
                    if (frameCounter == index) {
                        Collision.drawText((byte) 4, menuItems[frameCounter], GameMap.cameraX + 208 / 2, GameMap.cameraY + 20 + frameCounter * 20, 17, 16711680, 11);
                    }
                }
                break;
            }

            case 4: {
                graphics.translate(-GameMap.cameraX, -GameMap.cameraY);
                clearBackground(graphics, 0);
                Collision.drawPanel((byte) 1, GameMap.cameraX, GameMap.cameraY, 208, 208, true, 20, 0, 0);
                graphics.setFont(font);
                Collision.drawText((byte) 4, "游戏设置", GameMap.cameraX + 208 / 2 + 1, GameMap.cameraY + 30, 17, 16777215, 1);
                String[] optionNames = { "声音" };
                String[] optionValues = { "<开>", "<关>" };
                for (int index = 0; index < optionNames.length; ++index) {
                    Collision.drawText((byte) 4, optionNames[index], GameMap.cameraX + 70, GameMap.cameraY + 90 + index * 30, 17, 16777215, 1);
                    // musicOption selects the label, 0 for on and 1 for off.
                    Collision.drawText((byte) 4, optionValues[musicOption], GameMap.cameraX + 110, GameMap.cameraY + 90 + index * 30, 17, 16748544, 1);
                }
                Collision.drawText((byte) 4, "确定", GameMap.cameraX, GameMap.cameraY + 208, 36, 16777215, 30);
                Collision.drawText((byte) 4, "返回", GameMap.cameraX + 208, GameMap.cameraY + 208, 40, 16777215, 30);
                break;
            }

            case 5: {
                graphics.translate(-GameMap.cameraX, -GameMap.cameraY);
                clearBackground(graphics, 0);
                // Pages hold six lines: (12 - 1) / 6 + 1 = 2 for the twelve help lines. An
                // out-of-range frameCounter wraps, so -1 becomes 1.
                helpPageCount = (GameCanvas.helpTexts.length - 1) / 6 + 1;
                if (frameCounter >= helpPageCount || frameCounter < 0) {
                    frameCounter = (frameCounter + helpPageCount) % helpPageCount;
                }
                final int firstLine = frameCounter * 6;
                clearBackground(graphics, 0);
                graphics.setFont(font);
                Collision.drawText((byte) 4, "游戏帮助", GameMap.cameraX + 208 / 2 + 1, GameMap.cameraY + 30, 17, 16777215, 111);
                // The last page may be short; the loop stops at the end of the table.
                for (int j = 0; j < 6 && firstLine + j < GameCanvas.helpTexts.length; ++j) {
                    Collision.drawText((byte) 4, GameCanvas.helpTexts[firstLine + j], GameMap.cameraX + 208 / 2, GameMap.cameraY + 55 + j * 20, 17, 16777215, 111);
                }
                // Each arrow appears only when there is a page in that direction: << from page 1
                // on, >> before the last page.
                if (frameCounter != 0) {
                    Collision.drawText((byte) 4, "<<", GameMap.cameraX + 208 / 2 - 1, GameMap.cameraY + 174, 24, 16748544, 111);
                }
                if (frameCounter != helpPageCount - 1) {
                    Collision.drawText((byte) 4, ">>", GameMap.cameraX + 208 / 2 + 1, GameMap.cameraY + 174, 20, 16748544, 111);
                }
                Collision.drawText((byte) 4, "确定", GameMap.cameraX, GameMap.cameraY + 208, 36, 16777215, 30);
                Collision.drawText((byte) 4, "返回", GameMap.cameraX + 208, GameMap.cameraY + 208, 40, 16777215, 30);
                break;
            }

            case 6: {
                graphics.translate(-GameMap.cameraX, -GameMap.cameraY);
                clearBackground(graphics, 0);
                clearBackground(graphics, 0);
                graphics.setFont(font);
                for (int i = 0; i < aboutTexts.length; i++) {
                    Collision.drawText((byte) 4, aboutTexts[i], GameMap.cameraX + 208 / 2, GameMap.cameraY + 20 + 5 + i * 20, 17, 16777215, 1);
                }
                Collision.drawText((byte) 4, "确定", GameMap.cameraX, GameMap.cameraY + 208, 36, 16777215, 30);
                Collision.drawText((byte) 4, "返回", GameMap.cameraX + 208, GameMap.cameraY + 208, 40, 16777215, 30);
                break;
            }

            case 7: {
                // Stage 0 is the scripted intro. Fake key codes 101..104 and direction changes
                // are fed in on fixed ticks. They go through keyPressed, which passes them to the
                // world because the screen is 7.
                if (gameWorld.stage == 0) {
                    ++this.cutsceneTick;
                    if (this.cutsceneTick <= 30) {
                        // Ticks 1..30 feed code 101 every frame. Later ticks feed codes 102..104,
                        // a release or a dialog, each on a window of one or a few frames.
                        this.keyPressed(101);
                    }
                    if (this.cutsceneTick > 30 && this.cutsceneTick <= 31) {
                        this.gameWorld.openDialog(0);
                    }
                    if (this.cutsceneTick > 31 && this.cutsceneTick <= 32) {
                        this.keyReleased(102);
                    }
                    if (this.cutsceneTick > 36 && this.cutsceneTick <= 47) {
                        this.keyPressed(102);
                    }
                    if (this.cutsceneTick > 47 && this.cutsceneTick <= 67) {
                        this.keyPressed(101);
                    }
                    // Tick 68: a white double-width panel is drawn, the tick is bumped to 69 at
                    // once so this runs only one time, and the story scene (24) picks story 1 from
                    // the tick.
                    if (cutsceneTick > 67 && cutsceneTick <= 68)
                    {
                        Collision.drawPanel((byte) 1, GameMap.cameraX, GameMap.cameraY, 208 * 2, 208, true, 20, 16777215, 10000);
                        cutsceneTick++;
                        changeScreen((byte) 24);
                    }
                    if (this.cutsceneTick > 78 && this.cutsceneTick <= 79) {
                        this.gameWorld.openDialog(4);
                    }
                    // Tick 89: same flash, leaving tick 90, so the scene picks story 3.
                    if (this.cutsceneTick > 88 && this.cutsceneTick <= 89) {
                        Collision.drawPanel((byte) 1, GameMap.cameraX, GameMap.cameraY, 208 * 2, 208, true, 20, 16777215, 10000);
                        cutsceneTick++;
                        changeScreen((byte) 24);
                    }
                    // Tick 110: same flash, leaving tick 111, so the scene picks story 6.
                    if (cutsceneTick > 109 && cutsceneTick <= 110)
                    {
                        Collision.drawPanel((byte) 1, GameMap.cameraX, GameMap.cameraY, 208 * 2, 208, true, 20, 16777215, 10000);
                        cutsceneTick++;
                        changeScreen((byte) 24);
                    }
                    // Ends the intro. Stage 1 stops this script, and screen 15 covers the view,
                    // saves and reloads.
                    if (cutsceneTick > 115 && cutsceneTick <= 116)
                    {
                        gameWorld.hero.form = 0;
                        changeScreen((byte) 15);
                        gameWorld.stage = 1;
                    }
                    // Ticks 120..184 add pickups at set offsets from the camera's left or right
                    // edge, with ten of them added together on tick 184.
                    if (cutsceneTick > 119 && cutsceneTick <= 120)
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, 24, 57));
                    if (cutsceneTick > 123 && cutsceneTick <= 124)
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, 6, 80));
                    if (cutsceneTick > 129 && cutsceneTick <= 130)
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX + 208, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, -20, 88));
                    if (cutsceneTick > 134 && cutsceneTick <= 135)
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX + 208, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, -40, 88));
                    if (cutsceneTick > 139 && cutsceneTick <= 140)
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX + 208, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, -63, 78));
                    if (cutsceneTick > 143 && cutsceneTick <= 144)
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX + 208, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, -78, 49));
                    if (cutsceneTick > 148 && cutsceneTick <= 149)
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, 36, 89));
                    if (cutsceneTick > 153 && cutsceneTick <= 154)
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, 25, 114));
                    if (cutsceneTick > 158 && cutsceneTick <= 159)
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, 9, 126));
                    if (cutsceneTick > 163 && cutsceneTick <= 164)
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX + 208, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, -18, 141));
                    if (cutsceneTick > 168 && cutsceneTick <= 169)
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX + 208, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, -41, 138));
                    if (cutsceneTick > 173 && cutsceneTick <= 174)
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX + 208, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, -65, 102));
                    if (cutsceneTick > 178 && cutsceneTick <= 179)
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX + 208, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, -42, 102));
                    if (cutsceneTick > 183 && cutsceneTick <= 184)
                    {
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX + 208, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, -96, 95));
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, 16, 8));
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, 1, 66));
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX + 208, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, -13, 107));
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX + 208, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, -37, 52));
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX + 208, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, -61, 18));
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX + 208, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, -99, 20));
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX + 208, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, -100, 57));
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX + 208, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, -116, 91));
                        gameWorld.pickups.addElement(new Sprite(GameMap.cameraX + 208, GameMap.cameraY, 9, true, (byte) 0, (byte) 8, (byte) 8, false, true, -95, 136));
                    }
                    if (cutsceneTick > 191 && cutsceneTick <= 192)
                        gameWorld.openDialog(5);
                    if (cutsceneTick > 197 && cutsceneTick <= 198)
                        keyReleased(101);
                    if (cutsceneTick > 202 && cutsceneTick <= 203)
                        keyPressed(103);
                    if (cutsceneTick > 213 && cutsceneTick <= 214)
                        keyPressed(101);
                    if (cutsceneTick > 273 && cutsceneTick <= 274)
                        keyReleased(101);
                    if (cutsceneTick > 278 && cutsceneTick <= 279)
                        keyPressed(104);
                    if (cutsceneTick > 283 && cutsceneTick <= 284)
                        keyPressed(104);
                    if (cutsceneTick >= 287)
                    {
                        // From tick 287, one effect is drawn per frame. Steps 0..5 choose the id
                        // and offsets, and step 3 also queues hero state 36. After step 5 the step
                        // stays at 5, so effect 2 at offset 0,0 repeats every frame.
                        byte effectIds[] = {2, 3, 4, 6, 7, 2};
                        byte offsetX[] = {0, 32, 34, 34, 34, 0};
                        byte offsetY[] = {0, -12, 54, 42, 23, 0};
                        GameState.drawSpriteSet(3277 + offsetX[cutsceneStep], 182 + offsetY[cutsceneStep], effectIds[cutsceneStep], false, 30);
                        if (cutsceneStep == 3)
                            gameWorld.hero.queueState((byte) 36);
                        if (++cutsceneStep >= effectIds.length)
                            cutsceneStep = 5;
                    }
                }
                // The world ticks and renders on every gameplay frame, intro or not. The two
                // corner sprites are drawn only outside the intro.
                gameWorld.tick();
                gameWorld.render(graphics);
                if (gameWorld.stage != 0)
                {
                    Collision.drawSprite(2, GameMap.cameraX, GameMap.cameraY + 208, 0, 16, 17, 9, 36, (byte) 0, 4000);
                    Collision.drawSprite(2, GameMap.cameraX + 208 - 17, GameMap.cameraY + 208, 0, 0, 17, 16, 36, (byte) 0, 4000);
                }
                // After showNotify, one gameplay frame runs, and then this line sets screen 9
                // directly, leaving previousScreenState and frameCounter as they were.
                if (paused)
                    screenState = 9;
                break;
            }

            // Resets the camera to 0,0 and draws the three options at fixed screen positions.
            case 8: {
                clearBackground(graphics, 0);
                GameMap.resetCamera(0, 0);
                Collision.drawText((byte) 4, "继续游戏", 104, 70, 17, 0x123456, 1);
                Collision.drawText((byte) 4, "回主菜单", 104, 90, 17, 0x123456, 1);
                Collision.drawText((byte) 4, "退出游戏", 104, 110, 17, 0x123456, 1);
                break;
            }

            // Pause text centered on the view (anchor 0x11, HCENTER|TOP). Clearing paused here
            // means a later showNotify starts a fresh one-frame resume.
            case 9: {
                graphics.setColor(0xffffff);
                graphics.drawString("暂停", 208 / 2, 208 / 2, 0x11);
                paused = false;
                break;
            }

            // Story dialogs draw only over the black background cleared at the top of paint; the
            // others render the world behind the box.
            case 10: {
                if (this.storyId == 1 || this.storyId == 2 || this.storyId == 3 || this.storyId == 6) {
                    graphics.translate(-GameMap.cameraX, -GameMap.cameraY);
                }
                else {
                    gameWorld.render(graphics);
                }
                final int textX = GameMap.cameraX;
                final int textY = GameMap.cameraY;

                graphics.setFont(font);
                if (!dialogDone) {
                    // Frames 0..5 slide the box in (drawDialogBox(0)). From frame 6 it is shown in
                    // full with text.
                    if (frameCounter >= 6) {
                        drawDialogBox(1);
                        switch (storyId) {
                            default:
                                break;
                            case 0:
                                dialogWaiting = false;
                                dialogLines = (new String[] {
                                    "雷丁：琳达，等着我……"
                                });
                                break;

                            case 1:
                                dialogWaiting = false;
                                dialogLines = (new String[] {
                                    "理查德：找你很久了……圣教团修女琳达。"
                                });
                                break;

                            case 2:
                                dialogWaiting = false;
                                dialogLines = (new String[] {
                                    "琳达：理查德……"
                                });
                                break;

                            case 3:
                                dialogWaiting = false;
                                dialogLines = (new String[] {
                                    "理查德：没有你的祈祷，圣教团就不值一提了！"
                                });
                                break;

                            case 4:
                                dialogWaiting = false;
                                dialogLines = (new String[] {
                                    "雷丁：一定要赶上啊……"
                                });
                                break;

                            case 5:
                                dialogWaiting = false;
                                dialogLines = (new String[] {
                                    "雷丁：走开！杂鱼！！"
                                });
                                break;

                            case 6:
                                dialogWaiting = false;
                                dialogLines = (new String[] {
                                    "琳达：雷丁！救我……"
                                });
                                break;
                        }
                        // two lines of 11 characters, drawn white over a black outline
                        for (int i = textScroll; i < 2 + textScroll; ++i) {
                            // From the last line on (index lines - 1 and beyond), the rest of the
                            // string is drawn and the loop stops. Example: 30 characters with
                            // textScroll 2 draw substring(22), 8 characters, on their own.
                            if (i >= (dialogLines[0].toCharArray().length + 11 - 1) / 11 - 1) {
                                Collision.drawText((byte) 4, dialogLines[0].substring(i * 11), textX + 5, textY + 208 - Collision.getImage(9).getHeight() + 5 + 20 * (i - textScroll), 20, 16777215, 2001);
                                Collision.drawText((byte) 4, dialogLines[0].substring(i * 11), textX + 5 + 1, textY + 208 - Collision.getImage(9).getHeight() + 5 + 20 * (i - textScroll), 20, 0, 2000);
                                Collision.drawText((byte) 4, dialogLines[0].substring(i * 11), textX + 5 - 1, textY + 208 - Collision.getImage(9).getHeight() + 5 + 20 * (i - textScroll), 20, 0, 2000);
                                Collision.drawText((byte) 4, dialogLines[0].substring(i * 11), textX + 5, textY + 208 - Collision.getImage(9).getHeight() + 5 + 20 * (i - textScroll) + 1, 20, 0, 2000);
                                Collision.drawText((byte) 4, dialogLines[0].substring(i * 11), textX + 5, textY + 208 - Collision.getImage(9).getHeight() + 5 + 20 * (i - textScroll) - 1, 20, 0, 2000);
                                break;
                            }
                            // A full line covers characters i*11 to i*11+10, drawn white with four
                            // black copies offset by one pixel.
                            Collision.drawText((byte) 4, dialogLines[0].substring(i * 11, i * 11 + 11), textX + 5, textY + 208 - Collision.getImage(9).getHeight() + 5 + 20 * (i - textScroll), 20, 16777215, 2001);
                            Collision.drawText((byte) 4, dialogLines[0].substring(i * 11, i * 11 + 11), textX + 5 - 1, textY + 208 - Collision.getImage(9).getHeight() + 5 + 20 * (i - textScroll), 20, 0, 2000);
                            Collision.drawText((byte) 4, dialogLines[0].substring(i * 11, i * 11 + 11), textX + 5 + 1, textY + 208 - Collision.getImage(9).getHeight() + 5 + 20 * (i - textScroll), 20, 0, 2000);
                            Collision.drawText((byte) 4, dialogLines[0].substring(i * 11, i * 11 + 11), textX + 5, textY + 208 - Collision.getImage(9).getHeight() + 5 + 20 * (i - textScroll) - 1, 20, 0, 2000);
                            Collision.drawText((byte) 4, dialogLines[0].substring(i * 11, i * 11 + 11), textX + 5, textY + 208 - Collision.getImage(9).getHeight() + 5 + 20 * (i - textScroll) + 1, 20, 0, 2000);
                        }

                    }
                    else {
                        // While the box slides in, the scroll and the choice are reset for this
                        // dialog.
                        textScroll = 0;
                        choiceIndex = 0;
                        drawDialogBox(0);
                    }
                }
                else if (frameCounter < 6) {
                    // Frames 0..5 after the last confirm slide the box back out.
                    drawDialogBox(2);
                }
                else {
                    // -1 tells drawDialogBox to recompute the start position for the next dialog,
                    // and confirm waits until paint assigns that dialog's text.
                    boxX = -1;
                    boxY = -1;
                    boxEndX = -1;
                    dialogDone = false;
                    dialogWaiting = true;
                    if (storyId == 1 || storyId == 2 || storyId == 3 || storyId == 6) {
                        // Story dialogs return to the scene, which may open the next story.
                        GameCanvas.changeScreen((byte) 24);
                    }
                    else {
                        GameCanvas.changeScreen((byte) 7);
                    }
                }
                // Capped at 100; for this screen only whether it has passed 6 matters.
                if (++frameCounter >= 100) {
                    frameCounter = 100;
                }
                break;
            }

            case 11:
                gameWorld.render(graphics);
                break;

            // Tears down the level (entities and tiles) and goes to the main menu in a single
            // frame.
            case 12:
                graphics.translate(0, 0);
                clearBackground(graphics, 0);
                Collision.clearEntities();
                gameWorld.map.releaseTiles();
                GameCanvas.changeScreen((byte) 2);
                break;

            // Lifting curtain: it starts 30 pixels above the camera and rises 25 per frame. Once
            // its top reaches cameraY - 300 or higher, play is entered through screen 16. That
            // takes 11 frames: -30 - 25*11 = -305.
            case 14: {
                gameWorld.render(graphics);
                if (frameCounter == 0) {
                    panelY = GameMap.cameraY - 30;
                }
                panelY -= 25;
                Collision.drawPanel((byte) 1, GameMap.cameraX, panelY, 208, 238, true, 20, 0, 4000);
                if (panelY <= GameMap.cameraY - 208 - 92) {
                    GameCanvas.changeScreen((byte) 16);
                }
                // The increment comes after a possible changeScreen, so screen 16 starts with
                // frameCounter at 1.
                frameCounter++;
                break;
            }

            // Lowering curtain: it starts at cameraY - 330 and drops 25 per frame until its top
            // reaches the camera, which takes 14 frames (-330 + 25*14 = 20). The level is then
            // torn down and saved, and save errors are ignored.
            case 15: {
                if (panelY < GameMap.cameraY) {
                    gameWorld.render(graphics);
                }
                if (frameCounter == 0) {
                    panelY = GameMap.cameraY - 208 - 92 - 30;
                }
                panelY += 25;
                Collision.drawPanel((byte) 1, GameMap.cameraX, panelY, 208, 238, true, 20, 0, 4000);
                if (panelY >= GameMap.cameraY) {
                    Collision.clearEntities();
                    gameWorld.map.releaseTiles();
                    try {
                        gameWorld.saveGame();
                    } catch (Exception e) {
                    }
                    // Stage 19 means the game is cleared, no health means game over, and
                    // anything else reloads through the curtain.
                    if (gameWorld.stage == 19) {
                        GameCanvas.changeScreen((byte) 18);
                    } else if (gameWorld.hero.health <= 0) {
                        GameCanvas.changeScreen((byte) 8);
                    } else {
                        GameCanvas.changeScreen((byte) 1);
                    }
                }
                // Incremented after changeScreen, so the next screen starts at 1. On screen 8 this
                // puts the cursor on row 1, and on screen 1 the curtain still passes frame 8.
                frameCounter++;
                break;
            }

            case 16: {
                gameWorld.hero.hurt = false;
                // Stage 1 follows the intro or a skip and enters play at once. Otherwise the
                // hero holds state 1 for more than two frames before play starts with state 9.
                if (gameWorld.stage == 1) {
                    GameCanvas.changeScreen((byte) 7);
                    Player.dying = false;
                    gameWorld.hero.queueState((byte) 15);
                } else {
                    if (gameWorld.hero.state != 1) {
                        gameWorld.hero.queueState((byte) 1);
                    }
                    if (gameWorld.hero.frame > 2) {
                        GameCanvas.changeScreen((byte) 7);
                        Player.dying = false;
                        gameWorld.hero.queueState((byte) 9);
                    }
                }
                // The hero updates and the world renders every frame here, with the camera x reset
                // to 0 and y kept.
                gameWorld.hero.update();
                GameMap.resetCamera(0, GameMap.cameraY);
                gameWorld.render(graphics);
                break;
            }

            case 17:
                GameCanvas.changeScreen((byte) 2);
                break;

            // Shows the cleared message for 25 frames (counter 1..25), then returns to the main
            // menu.
            case 18: {
                graphics.translate(-GameMap.cameraX, -GameMap.cameraY);
                clearBackground(graphics, 0);
                if (++frameCounter > 25) {
                    GameCanvas.changeScreen((byte) 2);
                    break;
                }
                Collision.drawText((byte) 4, "恭喜过关", GameMap.cameraX + 208 / 2, GameMap.cameraY + 208 / 2, 17, 16777215, 30);

                break;
            }

            // Closing text for 8 paints; the eighth paint quits the application.
            case 19: {
                clearBackground(graphics, 0);
                clearBackground(graphics, 0);
                graphics.setFont(font);
                String[] thanksTexts = {"感谢使用", "星海互动出品", "请下载正式版本"};
                graphics.setFont(font);
                for (int i = 0; i < thanksTexts.length; i++) {
                    Collision.drawText((byte) 4, thanksTexts[i], 104, 25 + i * 20, 17, 16777215, 1);
                }
                if (++frameCounter > 7) {
                    GameMIDlet.quit();
                }
                break;
            }

            // Waits for keyPressed to store an answer; either value moves on to loading (21).
            case 20: {
                clearBackground(graphics, 0);
                graphics.setFont(font);
                Collision.drawText((byte) 4, "是否开启音乐", 208 / 2, 208 / 2, 33, 16777215, 50);
                Collision.drawText((byte) 4, "是", 10, 193, 33, 16777215, 50);
                Collision.drawText((byte) 4, "否", 198, 193, 33, 16777215, 50);
                if (musicOption == 0) {
                    GameCanvas.changeScreen((byte) 21);
                    break;
                }
                if (musicOption == 1) {
                    GameCanvas.changeScreen((byte) 21);
                    break;
                }
                break;
            }

            case 21: {
                clearBackground(graphics, 0);
                graphics.setFont(font);
                Collision.drawText((byte) 4, "加载中请稍等", 208 / 2, 208 / 2, 33, 16777215, 50);
                // The bar grows by viewWidth / 5 per frame. Frames 0..5 draw widths 0 up to 5 ×
                // (viewWidth / 5), and the sixth paint changes to the logo screen (-3).
                Collision.drawPanel((byte) 1, 0, GameMap.viewHeight - 29, GameMap.viewWidth / 5 * frameCounter, 3, true, 20, 0xFFFFFF, 10);
                if (++frameCounter == 6) {
                    changeScreen((byte) -3);
                }
                break;
            }

            case 22:
                gameWorld.render(graphics);
                break;

            case 23:
                graphics.translate(-GameMap.cameraX, -GameMap.cameraY);
                break;

            // The intro's story scene: each visit opens its dialogs in turn (1 and 2, then 3, then
            // 6), which come back here, and then returns to play.
            case 24:
                graphics.translate(-GameMap.cameraX, -GameMap.cameraY);
                // Coming from play, the tick picks the story: below 80 gives 1, below 100 gives 3,
                // otherwise 6. Example: the flash on tick 89 leaves the tick at 90, which gives 3.
                if (previousScreenState == 7) {
                    storyId = (byte) (cutsceneTick < 80 ? 1 : cutsceneTick < 100 ? 3 : 6);
                    changeScreen((byte) 10);
                } else if (storyId == 1) {
                    storyId = 2;
                    changeScreen((byte) 10);
                } else {
                    changeScreen((byte) 7);
                }
                break;

            case 27: {
                // Drawn by OrderMenu at the full 208x208 size, like screens 28 and 110.
                OrderMenu.drawExitConfirm(graphics, 208, 208);
                break;
            }
            case 28: {
                OrderMenu.drawAbout(graphics, 208, 208);
                break;
            }
            case 110: {
                OrderMenu.drawMenu(graphics, 208, 208);
                break;
            }
        }

        // insertion sort of the queued draw calls by depth, then draw them in order
        for (int l = 1; l < Collision.drawCount; ++l) {
            // Stable, because only a strictly smaller key moves an entry back, so equal keys keep
            // their queue order. Example: keys 5, 2, 5 in queue order end up as 2, 5, 5, with the
            // two 5s in their original order.
            if (Collision.depthKey[Collision.drawOrder[l]] < Collision.depthKey[Collision.drawOrder[l - 1]]) {
                final int entry = Collision.drawOrder[l];
                int m = l - 1;
                do {
                    Collision.drawOrder[m + 1] = Collision.drawOrder[m];
                } while (--m >= 0 && Collision.depthKey[entry] < Collision.depthKey[Collision.drawOrder[m]]);
                Collision.drawOrder[m + 1] = entry;
            }
        }
        for (int index = 0; index < Collision.drawCount; ++index) {
            Collision.renderEntity(graphics, Collision.drawOrder[index]);
        }
        // Emptying the queue here makes each frame queue its draws afresh.
        Collision.drawCount = 0;
    }

    /**
     * Draws dialog box sprite 9 at boxX and a marker 8 pixels to its left, then moves boxX for
     * mode n: 0 adds 34, 1 sets it to the camera's right edge, 2 subtracts 34. Over the six
     * slide-in frames the box is drawn at camera +0, +34, ..., +170. Mode 1 draws once at +204 and
     * then stays at +208. Sliding out draws +208 down to +38.
     */
    private void drawDialogBox(final int n) {
        // The start position is taken only while boxX is -1, which paint restores after each
        // dialog, so each dialog starts from the camera of its first frame.
        if (boxX == -1 && n == 0) {
            boxX = GameMap.cameraX;
            boxY = GameMap.cameraY + 208 - Collision.getImage(9).getHeight();
            boxEndX = GameMap.cameraX + 208;
        }
        Collision.drawSprite(9, boxX, boxY, 24, (byte) 0, 2000);
        // The marker rises by 1 pixel on even GameMIDlet frames, making it bob.
        Collision.drawSprite(10, boxX - 8, GameMap.cameraY + 208 - 1 - (GameMIDlet.frameCount % 2 == 0 ? 1 : 0), 36, (byte) 0, 2001);

        switch (n) {
            case 0: {
                boxX += 34;
                boxEndX -= 34;
                break;
            }
            case 1: {
                boxX = GameMap.cameraX + 208;
                boxEndX = GameMap.cameraX;
                break;
            }
            case 2: {
                boxX -= 34;
                boxEndX += 34;
                break;
            }
        }
    }

    /**
     * MIDP calls this when the canvas becomes visible again. From the pause screen it runs one
     * gameplay frame with paused set and repaints. That frame switches back to screen 9, so play
     * stays paused until -7 is pressed.
     */
    public final void showNotify() {
        if (screenState == 9) {
            GameCanvas.changeScreen((byte) 7);
            paused = true;
            repaint();
        }
    }

    /**
     * When the canvas is hidden during play, this switches to the pause screen; other screens are
     * left unchanged.
     */
    public final void hideNotify() {
        if (screenState == 7) {
            GameCanvas.changeScreen((byte) 9);
        }
    }
}
