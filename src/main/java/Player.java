/**
 * Runs the player character as a per-tick state machine. update() adopts the state waiting in the
 * shared static nextState, runs that state's animation and movement, and then sets drawX and
 * drawY; draw() renders the body from frameId through drawSpriteSet. The key handlers and
 * takeDamage change state only through queueState, so a state chosen during a tick starts on the
 * next update. All collision goes through move(), which tests engine.map, snaps the body to
 * 16-unit cells, lands it and queues the fall state when the ground drops away. loadStage fills
 * the region tables that drawing reads and sets the spawn point for a stage.
 */
public final class Player extends GameObject {
    /**
     * Sideways step per tick in state 25, which moves right by it while x is below 0 and left from
     * x 0 on.
     */
    private static byte slideSpeed = 5;
    /**
     * Shared by every Player, and each constructor call replaces it. move() reads engine.map from
     * it, and update() reads engine.stage and the map height.
     */
    public static GameState engine;
    /**
     * Shared result of the latest move(): true when the horizontal step was taken, false when the
     * probe was blocked and x was snapped to a cell edge instead.
     */
    public static boolean moved = false;
    /**
     * Chooses the frame tables in many states. State 32 switches it between 0 and 1, several
     * states also handle a form 2, and the double jump in onKeyPressed is allowed only in form 1.
     */
    public int form = 0;
    public int counter = 0;
    public static boolean reloaded = false;
    private int spareX = 0;
    private int spareY = 0;
    int attackPower = 25;
    int boxHeight = 15;
    /**
     * Filled by loadStage with 133 four-value entries, each passed unchanged to
     * Collision.drawSprite. drawSpriteSet picks an entry with the first slot of each layout part,
     * so those slots must stay within 0–132. The field is null until loadStage runs.
     */
    private short[][] spriteRegions;
    /**
     * Single shared slot written by queueState. update copies it into state, and zeroes frame, at
     * the start of the next tick. A later queueState in the same tick overwrites an earlier one,
     * so only the last state queued starts.
     */
    private static byte nextState;
    /**
     * Where draw places the body: x less the offset for the side being faced, and y plus offsetY,
     * both taken from setFrameBox for the current frameId.
     */
    int drawX;
    int drawY;
    /**
     * Ticks left during which takeDamage ignores hits. update lowers it by one at the start of
     * each tick while it is above 0.
     */
    private byte hurtTimer;
    /**
     * Shared flag set once health runs out or the body passes the bottom of the map. While it is
     * true, onKeyPressed ignores every key.
     */
    static boolean dying = false;
    /**
     * Sprite set for the body: draw passes it to drawSpriteSet, and setFrameBox uses it to choose
     * the collision offsets.
     */
    byte frameId;
    private byte idleCounter;
    /**
     * The 20 entries of effectRegions from loadStage. drawPartSet takes its region from the first
     * slot of each layout piece.
     */
    private byte[][] partRegions;
    /**
     * Index into the five-entry effectIds tables of states 10 and 18, so it must stay within 0–4.
     * The value it selects is passed to drawPartSet as the effect.
     */
    byte effectIndex;
    private byte flashIndex;
    private byte auraIndex;
    /**
     * Sideways distance per tick in the jump and fall states. The direction and diagonal jump keys
     * set it to 6 or -6. Idle clears it, and so does any key release unless the last key pressed
     * was 49 or 51.
     */
    private int speedX;
    /**
     * Upward distance of the next tick in states 2 and 21. It starts at 16, drops by 2 after each
     * tick with a floor of 1, and goes back to 16 when those states end, when idle runs, or when a
     * double jump starts.
     */
    private int jumpPower;
    /**
     * Downward distance of the next tick in the fall states 15 and 22. It grows by 2 per tick up
     * to a cap of 15, and idle resets it to 4.
     */
    private int fallSpeed;
    private byte spareByte;
    /**
     * Action to resume while a key is held, or -1 for none. A press sets it only when it is -1,
     * and a release clears it. Idle, state 14 and state 30 queue it again, so holding a direction
     * key walks on after each action ends.
     */
    private byte pendingState;
    /**
     * Facing value saved by the direction keys. State 30 draws the body facing the other way from
     * it, and on its last tick it sets facingLeft equal to it.
     */
    private boolean attackDown;
    /**
     * Last key passed to onKeyPressed, stored even when the stage 0 filter drops that key.
     * onKeyReleased checks it, not the key being released, to decide whether speedX is kept.
     */
    private int lastKey;
    /**
     * Number of ticks state 10 runs: 6 for a single press, raised to 10 and then 16 by more
     * presses during the attack, and set back to 6 when the attack ends.
     */
    private byte attackLength;
    /**
     * Set by setFrameBox from the frame's box entry. rightOffsetX is subtracted from x when facing
     * right, leftOffsetX when facing left, and offsetY is added to y to give drawY.
     */
    private int rightOffsetX;
    private int leftOffsetX;
    private int offsetY;
    /**
     * Size, position and number of the last part drawn by drawPartSet. The position is the px and
     * py it was given, before any per-piece offsets.
     */
    int partWidth;
    int partHeight;
    int partX;
    int partY;
    int partIndex;
    boolean hurt;
    byte spareState;
    /**
     * Slope found by the previous move(): -1 after the isWallAt branch, 1 after the isDoorAt
     * branch, 0 otherwise. While it is non-zero, move() does not queue a fall.
     */
    private byte slopeDir;
    /**
     * Downward step sent with each sideways move in the walk states 0 and 1. The slope branches of
     * move() raise it to 10 so walking stays pressed onto the slope, and any key release sets it
     * back to 2.
     */
    byte fallStep;
    /**
     * Set inside a single move() call when a grounded state sinks into free space or a rising body
     * hits a ceiling, and cleared at the end of that call. It decides whether move() queues the
     * fall state 15.
     */
    private boolean airborne;
    private int spareCount;

    /**
     * Sets only field defaults and the shared engine. Position, the region tables and the first
     * state are left to loadStage. Until that runs, spriteRegions is null and draw cannot render
     * the body.
     */
    public Player(GameState gameState) {
        this.idleCounter = 0;
        this.effectIndex = 0;
        this.flashIndex = 0;
        this.auraIndex = 0;
        this.speedX = 0;
        this.jumpPower = 16;
        this.fallSpeed = 8;
        this.spareByte = 0;
        // -1 means no held action.
        this.pendingState = -1;
        this.attackDown = false;
        this.attackLength = 6;
        this.hurt = false;
        this.spareState = 0;
        this.slopeDir = 0;
        this.fallStep = 2;
        this.airborne = false;
        this.spareCount = 0;
        engine = gameState;
    }

    /**
     * Prepares the player for a stage. It clears what was carried over from the previous stage,
     * fills spriteRegions and partRegions, starts in idle with no immunity, and then sets the
     * spawn point for the stage number.
     */
    public final void loadStage(int stage) {
        reloaded = false;
        this.spriteRegions = null;
        // Parks the body off the map at (-100, -100). A stage number with no case in the switch
        // below keeps this position.
        this.x = -100;
        this.y = -100;
        this.drawX = this.x;
        this.drawY = this.y;
        // Drops any action held over from the previous stage, so idle does not start it again.
        this.pendingState = -1;
        byte[][] iconRegions = new byte[39][];
        iconRegions[0] = new byte[]{1, 0, 25, 18};
        iconRegions[1] = new byte[]{26, 0, 17, 17};
        iconRegions[2] = new byte[]{43, 0, 12, 13};
        iconRegions[3] = new byte[]{55, 0, 17, 16};
        iconRegions[4] = new byte[]{72, 0, 15, 14};
        iconRegions[5] = new byte[]{87, 0, 14, 16};
        iconRegions[6] = new byte[]{104, 0, 8, 7};
        iconRegions[7] = new byte[]{102, 9, 14, 7};
        iconRegions[8] = new byte[]{0, 18, 32, 18};
        iconRegions[9] = new byte[]{32, 17, 12, 11};
        iconRegions[10] = new byte[]{44, 17, 12, 9};
        iconRegions[11] = new byte[]{57, 18, 3, 7};
        iconRegions[12] = new byte[]{61, 18, 4, 10};
        iconRegions[13] = new byte[]{65, 18, 12, 14};
        iconRegions[14] = new byte[]{78, 18, 6, 7};
        iconRegions[15] = new byte[]{85, 16, 33, 21};
        iconRegions[16] = new byte[]{0, 36, 31, 16};
        iconRegions[17] = new byte[]{32, 32, 31, 15};
        iconRegions[18] = new byte[]{63, 37, 36, 15};
        iconRegions[19] = new byte[]{100, 38, 14, 8};
        iconRegions[20] = new byte[]{0, 52, 34, 12};
        iconRegions[21] = new byte[]{34, 47, 22, 10};
        iconRegions[22] = new byte[]{35, 57, 35, 17};
        iconRegions[23] = new byte[]{0, 64, 35, 17};
        iconRegions[24] = new byte[]{35, 74, 35, 17};
        iconRegions[25] = new byte[]{71, 52, 25, 12};
        iconRegions[26] = new byte[]{70, 64, 20, 21};
        iconRegions[27] = new byte[]{99, 47, 19, 16};
        iconRegions[28] = new byte[]{90, 64, 26, 17};
        iconRegions[29] = new byte[]{87, 83, 19, 13};
        iconRegions[30] = new byte[]{106, 83, 11, 10};
        iconRegions[31] = new byte[]{21, 81, 9, 10};
        iconRegions[32] = new byte[]{0, 81, 21, 23};
        iconRegions[33] = new byte[]{21, 92, 10, 12};
        iconRegions[34] = new byte[]{32, 91, 21, 13};
        iconRegions[35] = new byte[]{53, 92, 30, 12};
        iconRegions[36] = new byte[]{83, 98, 9, 5};
        iconRegions[37] = new byte[]{92, 98, 16, 5};
        iconRegions[38] = new byte[]{108, 93, 10, 11};
        byte[][] smallRegions = new byte[10][];
        smallRegions[0] = new byte[]{0, 0, 13, 20};
        smallRegions[1] = new byte[]{17, 0, 32, 27};
        smallRegions[2] = new byte[]{0, 20, 17, 46};
        smallRegions[3] = new byte[]{17, 27, 21, 19};
        smallRegions[4] = new byte[]{18, 48, 12, 22};
        smallRegions[5] = new byte[]{38, 34, 14, 14};
        smallRegions[6] = new byte[]{31, 49, 13, 13};
        smallRegions[7] = new byte[]{52, 0, 16, 31};
        smallRegions[8] = new byte[]{52, 31, 16, 30};
        smallRegions[9] = new byte[]{68, 0, 20, 47};
        byte[][] mediumRegions = new byte[10][];
        mediumRegions[0] = new byte[]{0, 0, 17, 47};
        mediumRegions[1] = new byte[]{17, 0, 26, 46};
        mediumRegions[2] = new byte[]{43, 0, 38, 38};
        mediumRegions[3] = new byte[]{45, 38, 49, 14};
        mediumRegions[4] = new byte[]{51, 53, 45, 23};
        mediumRegions[5] = new byte[]{0, 47, 29, 31};
        mediumRegions[6] = new byte[]{29, 52, 22, 22};
        mediumRegions[7] = new byte[]{82, 1, 14, 10};
        mediumRegions[8] = new byte[]{84, 11, 12, 13};
        mediumRegions[9] = new byte[]{84, 24, 12, 14};
        byte[][] largeRegions = new byte[12][];
        largeRegions[0] = new byte[]{0, 0, 26, 25};
        largeRegions[1] = new byte[]{27, 0, 75, 25};
        largeRegions[2] = new byte[]{102, 0, 18, 10};
        largeRegions[3] = new byte[]{105, 11, 8, 8};
        largeRegions[4] = new byte[]{0, 25, 51, 44};
        largeRegions[5] = new byte[]{51, 28, 59, 52};
        largeRegions[6] = new byte[]{112, 25, 8, 9};
        largeRegions[7] = new byte[]{113, 38, 7, 11};
        largeRegions[8] = new byte[]{0, 69, 30, 24};
        largeRegions[9] = new byte[]{30, 80, 31, 15};
        largeRegions[10] = new byte[]{62, 80, 42, 12};
        largeRegions[11] = new byte[]{106, 80, 11, 9};
        byte[][] effectRegions = new byte[20][];
        effectRegions[0] = new byte[]{0, 0, 49, 2};
        effectRegions[1] = new byte[]{0, 2, 76, 20};
        effectRegions[2] = new byte[]{0, 22, 56, 13};
        effectRegions[3] = new byte[]{76, 0, 11, 27};
        effectRegions[4] = new byte[]{87, 0, 13, 26};
        effectRegions[5] = new byte[]{100, 0, 17, 27};
        effectRegions[6] = new byte[]{0, 35, 34, 21};
        effectRegions[7] = new byte[]{34, 35, 17, 27};
        effectRegions[8] = new byte[]{56, 28, 29, 24};
        effectRegions[9] = new byte[]{85, 28, 33, 27};
        effectRegions[10] = new byte[]{0, 56, 27, 25};
        effectRegions[11] = new byte[]{0, 81, 29, 45};
        effectRegions[12] = new byte[]{56, 89, 33, 20};
        effectRegions[13] = new byte[]{56, 110, 33, 16};
        effectRegions[14] = new byte[]{91, 93, 15, 33};
        effectRegions[15] = new byte[]{108, 97, 10, 29};
        effectRegions[16] = new byte[]{51, 55, 55, 15};
        effectRegions[17] = new byte[]{56, 70, 55, 19};
        effectRegions[18] = new byte[]{27, 66, 20, 9};
        effectRegions[19] = new byte[]{29, 77, 27, 49};
        // partRegions gets these 20 entries. The layouts in drawPartSet refer to them by index
        // 0–19.
        this.partRegions = effectRegions;
        // 133 entries. The layouts in drawSpriteSet pick them by index through the first slot of
        // each five-value part.
        short[][] regions = new short[133][];
        regions[0] = new short[]{0, 0, 18, 17};
        regions[1] = new short[]{18, 0, 17, 17};
        regions[2] = new short[]{35, 0, 18, 15};
        regions[3] = new short[]{53, 0, 14, 14};
        regions[4] = new short[]{67, 0, 19, 15};
        regions[5] = new short[]{0, 17, 26, 22};
        regions[6] = new short[]{0, 39, 26, 22};
        regions[7] = new short[]{0, 61, 25, 22};
        regions[8] = new short[]{26, 17, 22, 17};
        regions[9] = new short[]{48, 15, 21, 19};
        regions[10] = new short[]{69, 15, 20, 21};
        regions[11] = new short[]{26, 34, 8, 18};
        regions[12] = new short[]{38, 34, 13, 24};
        regions[13] = new short[]{51, 34, 16, 24};
        regions[14] = new short[]{68, 36, 17, 23};
        regions[15] = new short[]{26, 52, 12, 21};
        regions[16] = new short[]{38, 58, 22, 19};
        regions[17] = new short[]{60, 59, 9, 7};
        regions[18] = new short[]{69, 58, 19, 26};
        regions[19] = new short[]{0, 83, 12, 30};
        regions[20] = new short[]{13, 84, 18, 31};
        regions[21] = new short[]{86, 0, 16, 15};
        regions[22] = new short[]{102, 0, 18, 17};
        regions[23] = new short[]{120, 0, 17, 18};
        regions[24] = new short[]{137, 0, 12, 17};
        regions[25] = new short[]{153, 0, 14, 25};
        regions[26] = new short[]{89, 17, 16, 20};
        regions[27] = new short[]{105, 17, 16, 18};
        regions[28] = new short[]{121, 19, 18, 16};
        regions[29] = new short[]{139, 18, 14, 15};
        regions[30] = new short[]{88, 37, 15, 22};
        regions[31] = new short[]{103, 35, 16, 24};
        regions[32] = new short[]{119, 35, 18, 21};
        regions[33] = new short[]{137, 35, 14, 17};
        regions[34] = new short[]{88, 59, 11, 10};
        regions[35] = new short[]{100, 59, 19, 12};
        regions[36] = new short[]{119, 56, 14, 13};
        regions[37] = new short[]{133, 56, 20, 16};
        regions[38] = new short[]{26, 73, 4, 11};
        regions[39] = new short[]{31, 73, 5, 10};
        regions[40] = new short[]{38, 77, 9, 9};
        regions[41] = new short[]{47, 77, 11, 7};
        regions[42] = new short[]{60, 67, 9, 10};
        regions[43] = new short[]{58, 78, 11, 7};
        regions[44] = new short[]{88, 71, 21, 20};
        regions[45] = new short[]{109, 71, 18, 23};
        regions[46] = new short[]{127, 73, 17, 17};
        regions[47] = new short[]{31, 86, 11, 11};
        regions[48] = new short[]{43, 86, 15, 11};
        regions[49] = new short[]{59, 86, 15, 14};
        regions[50] = new short[]{74, 85, 13, 10};
        regions[51] = new short[]{31, 97, 14, 11};
        regions[52] = new short[]{46, 100, 20, 9};
        regions[53] = new short[]{168, 0, 13, 13};
        regions[54] = new short[]{153, 25, 9, 14};
        regions[55] = new short[]{162, 25, 13, 12};
        regions[56] = new short[]{151, 40, 13, 10};
        regions[57] = new short[]{165, 37, 9, 14};
        regions[58] = new short[]{153, 51, 13, 12};
        regions[59] = new short[]{166, 51, 10, 21};
        regions[60] = new short[]{155, 65, 5, 7};
        regions[61] = new short[]{145, 72, 16, 15};
        regions[62] = new short[]{74, 96, 15, 11};
        regions[63] = new short[]{89, 92, 13, 14};
        regions[64] = new short[]{102, 94, 14, 13};
        regions[65] = new short[]{116, 94, 11, 14};
        regions[66] = new short[]{127, 90, 18, 15};
        regions[67] = new short[]{145, 87, 13, 13};
        regions[68] = new short[]{0, 115, 21, 23};
        regions[69] = new short[]{21, 115, 17, 19};
        regions[70] = new short[]{38, 109, 15, 29};
        regions[71] = new short[]{53, 109, 13, 23};
        regions[72] = new short[]{66, 109, 14, 24};
        regions[73] = new short[]{80, 107, 10, 25};
        regions[74] = new short[]{90, 107, 9, 25};
        regions[75] = new short[]{100, 107, 9, 25};
        regions[76] = new short[]{109, 108, 12, 21};
        regions[77] = new short[]{121, 108, 12, 18};
        regions[78] = new short[]{133, 105, 13, 20};
        regions[79] = new short[]{168, 13, 12, 12};
        regions[80] = new short[]{183, 0, 13, 18};
        regions[81] = new short[]{183, 18, 13, 21};
        regions[82] = new short[]{175, 32, 8, 18};
        regions[83] = new short[]{183, 39, 9, 16};
        regions[84] = new short[]{177, 55, 11, 18};
        regions[85] = new short[]{161, 73, 10, 9};
        regions[86] = new short[]{171, 73, 10, 14};
        regions[87] = new short[]{183, 74, 10, 15};
        regions[88] = new short[]{161, 83, 7, 16};
        regions[89] = new short[]{168, 87, 15, 14};
        regions[90] = new short[]{183, 90, 9, 13};
        regions[91] = new short[]{147, 100, 14, 19};
        regions[92] = new short[]{162, 101, 12, 15};
        regions[93] = new short[]{175, 104, 11, 16};
        regions[94] = new short[]{0, 138, 13, 19};
        regions[95] = new short[]{13, 138, 22, 14};
        regions[96] = new short[]{35, 138, 16, 15};
        regions[97] = new short[]{51, 133, 16, 15};
        regions[98] = new short[]{68, 133, 26, 21};
        regions[99] = new short[]{94, 132, 24, 21};
        regions[100] = new short[]{118, 129, 11, 20};
        regions[101] = new short[]{130, 125, 25, 29};
        regions[102] = new short[]{155, 120, 34, 18};
        regions[103] = new short[]{0, 157, 32, 18};
        regions[104] = new short[]{0, 175, 25, 20};
        regions[105] = new short[]{32, 155, 44, 24};
        regions[106] = new short[]{76, 154, 48, 23};
        regions[107] = new short[]{124, 154, 31, 20};
        regions[108] = new short[]{155, 148, 31, 19};
        regions[109] = new short[]{25, 179, 24, 23};
        regions[110] = new short[]{50, 179, 25, 21};
        regions[111] = new short[]{75, 177, 30, 22};
        regions[112] = new short[]{105, 177, 25, 25};
        regions[113] = new short[]{130, 174, 34, 25};
        regions[114] = new short[]{164, 167, 31, 26};
        regions[115] = new short[]{0, 202, 40, 25};
        regions[116] = new short[]{41, 200, 23, 28};
        regions[117] = new short[]{64, 200, 29, 24};
        regions[118] = new short[]{94, 202, 27, 24};
        regions[119] = new short[]{186, 104, 10, 12};
        regions[120] = new short[]{186, 148, 10, 18};
        regions[121] = new short[]{152, 196, 41, 38};
        regions[122] = new short[]{0, 227, 15, 14};
        regions[123] = new short[]{16, 229, 29, 10};
        regions[124] = new short[]{13, 239, 31, 6};
        regions[125] = new short[]{45, 228, 30, 23};
        regions[126] = new short[]{75, 227, 33, 24};
        regions[127] = new short[]{108, 230, 36, 21};
        regions[128] = new short[]{146, 234, 41, 17};
        regions[129] = new short[]{51, 149, 13, 5};
        regions[130] = new short[]{155, 138, 34, 10};
        regions[131] = new short[]{123, 199, 13, 23};
        regions[132] = new short[]{136, 199, 16, 29};
        this.spriteRegions = regions;
        // state and the shared nextState are both set to 9, so the next update sees no pending
        // change and starts straight in idle.
        this.state = 9;
        nextState = 9;
        // Clears any immunity left over from a hit in the previous stage.
        this.hurtTimer = 0;
        // Spawn point per stage, and every case ends the method. Stage 9, for example, places the
        // body at x -20 and y 432, with x below the map's 0 column.
        switch (stage) {
            case 0:
                this.x = -10;
                this.y = 208;
                return;
            case 1:
                this.x = 40;
                this.y = 0;
                return;
            case 2:
                this.x = -20;
                this.y = 336;
                // Only stage 2 resets the limits to 100 and refills health and energy; every other
                // stage keeps the values it had.
                this.maxHealth = 100;
                this.maxEnergy = 100;
                this.health = this.maxHealth;
                this.energy = this.maxEnergy;
                return;
            case 3:
                this.x = -20;
                this.y = 320;
                return;
            case 4:
                this.x = -20;
                this.y = 368;
                return;
            case 5:
                this.x = -20;
                this.y = 368;
                return;
            case 6:
                this.x = -20;
                this.y = 352;
                return;
            case 7:
                this.x = -20;
                this.y = 208;
                return;
            case 8:
                this.x = -20;
                this.y = 352;
                return;
            case 9:
                this.x = -20;
                this.y = 432;
                return;
            case 10:
                this.x = -20;
                this.y = 352;
                return;
            case 11:
                this.x = -20;
                this.y = 432;
                return;
            case 12:
                this.x = -20;
                this.y = 160;
                return;
            case 13:
                this.x = -20;
                this.y = 432;
                return;
            case 14:
                this.x = -20;
                this.y = 368;
                return;
            case 15:
                this.x = -20;
                this.y = 368;
                break;
            case 16:
                this.x = -20;
                this.y = 288;
                return;
            case 17:
                this.x = -20;
                this.y = 688;
                return;
            case 18:
                this.x = -20;
                this.y = 208;
                return;
            case 40:
                this.x = -20;
                this.y = 336;
                return;
            case 50:
                this.x = -20;
                this.y = 288;
                return;
            case 60:
                this.x = -20;
                this.y = 288;
                return;
            default:
                break;
        }
    }

    /**
     * Called by move() when the body meets ground, a platform, a cannon point or a slope. Only
     * states 15, 5, 21 and 22 are ended here and sent to idle. A walk, attack or other state that
     * touches ground keeps running.
     */
    private void returnToIdle() {
        if (this.state == 15 || this.state == 5 || this.state == 21 || this.state == 22) {
            queueState((byte) 9);
        }
    }

    /**
     * Draws the body at drawX and drawY on layer 51, with frameId as the sprite set. State 7 draws
     * its own frames through Collision.drawSprite, and state 32 shows no body until the form has
     * changed.
     */
    public final void draw() {
        if (this.state != 32 && this.state != 7) {
            drawSpriteSet(this.drawX, this.drawY, this.frameId, this.facingLeft, 51);
        }
    }

    /**
     * Runs one tick in a fixed order. It adopts the queued state, counts immunity down, checks for
     * death, runs the current state's case and finally sets drawX and drawY. A state queued during
     * the tick, whether by a key handler, takeDamage, move() or the case itself, starts only on
     * the next call.
     */
    public final void update() {
        // Sets width, height and the draw offsets for the current frameId before any case runs.
        // States that never call move(), such as 29, 31 and 32, therefore still read a valid
        // height and valid offsets.
        setFrameBox(this.frameId);
        // queueState has already zeroed frame, but the old case may have moved it on within the
        // same tick, for example ++frame after move() called returnToIdle. Zeroing it here makes
        // every new state start at its first frame.
        if (nextState != this.state) {
            this.frame = 0;
            this.state = nextState;
        }
        // Cleared each tick. Cases that place after-images or parts compute their own values first,
        // and the final values are set after the switch.
        this.drawX = 0;
        this.drawY = 0;
        // takeDamage sets 25, so after a hit 25 calls pass before hits count again.
        if (this.hurtTimer > 0) {
            this.hurtTimer--;
        }
        // Death comes when health is 0 or less, or when y passes the map height minus 10.
        // mapSize[1] << 4 is the height in 16-unit cells, so a map 30 cells high kills past y 470.
        // The check is skipped while engine.stage is 0 or 1, and in state 7 so the death starts
        // only once.
        if (this.state != 7 && (this.health <= 0 || this.y > (engine.map.mapSize[1] << 4) - 10) && engine.stage != 0 && engine.stage != 1) {
            // dying blocks all further key presses. health is forced to 0 even when the death came
            // from falling off the map.
            dying = true;
            this.health = 0;
            // Queued rather than set: the rest of this tick still runs the old state's case, and
            // state 7 starts on the next call.
            queueState((byte) 7);
        }
        switch (this.state) {
            // Walk left. Form 0 covers 6 units per tick as three 2-unit moves, and other forms
            // cover 16 units as eight moves. Each move also presses fallStep downward, so the walk
            // follows the ground and the slope snapping.
            case 0:
                this.facingLeft = true;
                // Form 0 cycles sets 3–8, form 1 cycles sets 35–38, and form 2 uses only set 36.
                switch (this.form) {
                    case 0:
                        this.frames = new byte[]{3, 4, 5, 6, 7, 8};
                        break;
                    case 1:
                        this.frames = new byte[]{35, 36, 37, 38};
                        break;
                    case 2:
                        this.frames = new byte[]{36};
                        break;
                    default:
                        break;
                }
                // Form 2 has one entry, so frame wraps to 0 every tick and that form always shows
                // set 36 when walking left.
                this.frameId = this.frames[this.frame];
                if (this.form == 0) {
                    // Three calls rather than one: each repeats the wall probe, the downward press
                    // and the slope snap. A tick therefore moves 6 units sideways and presses 3 ×
                    // fallStep down, which is 6 normally or 30 after a slope.
                    move(-2, this.fallStep);
                    move(-2, this.fallStep);
                    move(-2, this.fallStep);
                } else {
                    // Eight calls: 16 units sideways and 8 × fallStep down per tick.
                    move(-2, this.fallStep);
                    move(-2, this.fallStep);
                    move(-2, this.fallStep);
                    move(-2, this.fallStep);
                    move(-2, this.fallStep);
                    move(-2, this.fallStep);
                    move(-2, this.fallStep);
                    move(-2, this.fallStep);
                    // Frames 0 and 2 add effect type 11 and the others type 12, at two points 10
                    // apart at mid-height. The last argument is 1 here and 0 in the rightward
                    // state 1.
                    if (this.frame != 0 && this.frame != 2) {
                        GameState.addEffect(this.x + 10, this.y - this.height / 2, 12, 1);
                        GameState.addEffect(this.x + 20, this.y - this.height / 2, 12, 1);
                    } else {
                        GameState.addEffect(this.x + 10, this.y - this.height / 2, 11, 1);
                        GameState.addEffect(this.x + 20, this.y - this.height / 2, 11, 1);
                    }
                }
                // Loops the walk cycle; the state lasts until a key release or another action
                // queues a new one.
                if (++this.frame >= this.frames.length) {
                    this.frame = 0;
                }
                break;
            // Walk right, the mirror of state 0. facingLeft is cleared and each move() steps +2.
            // Form 2 reuses the form 0 frames here, while walking left it shows set 36.
            case 1:
                this.facingLeft = false;
                switch (this.form) {
                    case 0:
                        this.frames = new byte[]{3, 4, 5, 6, 7, 8};
                        break;
                    case 1:
                        this.frames = new byte[]{35, 36, 37, 38};
                        break;
                    case 2:
                        this.frames = new byte[]{3, 4, 5, 6, 7, 8};
                        break;
                    default:
                        break;
                }
                this.frameId = this.frames[this.frame];
                if (this.form == 0) {
                    move(2, this.fallStep);
                    move(2, this.fallStep);
                    move(2, this.fallStep);
                } else {
                    move(2, this.fallStep);
                    move(2, this.fallStep);
                    move(2, this.fallStep);
                    move(2, this.fallStep);
                    move(2, this.fallStep);
                    move(2, this.fallStep);
                    move(2, this.fallStep);
                    move(2, this.fallStep);
                    // The effect points are 8 and 18 to the right of x, two units short of those
                    // in state 0, and the last argument is 0.
                    if (this.frame != 0 && this.frame != 2) {
                        GameState.addEffect(this.x + 8, this.y - this.height / 2, 12, 0);
                        GameState.addEffect(this.x + 18, this.y - this.height / 2, 12, 0);
                    } else {
                        GameState.addEffect(this.x + 8, this.y - this.height / 2, 11, 0);
                        GameState.addEffect(this.x + 18, this.y - this.height / 2, 11, 0);
                    }
                }
                if (++this.frame >= this.frames.length) {
                    this.frame = 0;
                }
                break;
            // First jump, 7 ticks long. dy is -1 on the first and last tick and -jumpPower in
            // between, and jumpPower drops by 2 after every tick. The steps are 1, 14, 12, 10, 8,
            // 6 and 1, a rise of 52 when nothing blocks it. speedX carries the sideways motion set
            // by the keys.
            case 2:
                switch (this.form) {
                    case 0:
                        this.frames = new byte[]{11, 12, 12, 12, 12, 12, 12};
                        break;
                    case 1:
                        this.frames = new byte[]{41, 42, 42, 42, 42, 42, 42};
                        break;
                    default:
                        break;
                }
                this.frameId = this.frames[this.frame];
                move(this.speedX, this.frame == 0 ? -1 : this.frame == this.frames.length - 1 ? -1 : -this.jumpPower);
                // No after-images on frame 0. drawX and drawY are set here from the frame just moved,
                // because the final values are computed only after the switch.
                if (this.frame > 0) {
                    this.drawX = this.x + (this.facingLeft ? -this.leftOffsetX : -this.rightOffsetX);
                    this.drawY = this.y + this.offsetY;
                    GameState.addAfterImage(this.drawX, this.drawY, 7, 0, 2, 49);
                    GameState.addAfterImage(this.drawX, this.drawY, 7, 0, 3, 48);
                    GameState.addAfterImage(this.drawX, this.drawY, 7, 0, 4, 47);
                }
                // Lowered after the move, so the first tick's dy of -1 still uses up one step and
                // frame 1 moves by 14.
                this.jumpPower -= 2;
                if (this.jumpPower <= 1) {
                    this.jumpPower = 1;
                }
                // After the seventh tick, jumpPower is refilled for the next jump and the fall
                // state 15 takes over. A ceiling hit inside move() can queue 15 earlier.
                if (++this.frame >= this.frames.length) {
                    this.jumpPower = 16;
                    queueState((byte) 15);
                }
                break;
            // Moves 8 per tick in the facing direction for 9 ticks. dy is -15 on frames 0–2, then
            // -5, 0 and 5, then 15 on frames 6–8, so an unblocked arc rises 50 and comes back down
            // 50. It ends in state 22, and a landing before that ends it through returnToIdle.
            case 5:
                this.frames = new byte[]{45, 45, 45, 48, 48, 48, 51, 51, 51};
                this.frameId = this.frames[this.frame];
                move(!this.facingLeft ? 8 : -8, this.frame >= 0 && this.frame < 3 ? -15 : this.frame == 3 ? -5 : this.frame == 4 ? 0 : this.frame == 5 ? 5 : 15);
                if (++this.frame >= this.frames.length) {
                    queueState((byte) 22);
                }
                break;
            // Death sequence of 17 ticks: frames 0–2 draw the body, frame 3 scatters debris, and
            // the remaining frames only count.
            case 7:
                {
                    // Only frames 0–2 draw the body, through Collision.drawSprite; draw() skips
                    // state 7. Each frames value picks one of these four entries.
                    byte[][] deathRegions = {new byte[]{0, 0, 50, 58}, new byte[]{50, 0, 44, 58}, new byte[]{0, 58, 50, 58}, new byte[]{50, 58, 44, 58}};
                    switch (this.form) {
                        case 0:
                            // Each value selects a deathRegions entry. Only the first three values
                            // are read, since the lookup is guarded by frame < 3.
                            this.frames = new byte[]{1, 1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3};
                            break;
                        case 1:
                            this.frames = new byte[]{0, 0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
                            break;
                        default:
                            break;
                    }
                    if (this.frame < 3) {
                        Collision.drawSprite(1, this.x, this.y, deathRegions[this.frames[this.frame]], 36, this.facingLeft ? (byte) 1 : (byte) 0, 51);
                    }
                    // The burst comes once, on frame 3, from the body's centre: x + width / 2 and
                    // y - height / 2. With the 21 × 55 box from setFrameBox, that is x + 10 and y
                    // - 27.
                    if (this.frame == 3) {
                        // Each entry: speed x, speed y, debris type
                        int[][] debris = {new int[]{0, 5, 0}, new int[]{2, 4, 0}, new int[]{3, 3, 0}, new int[]{4, 1, 0}, new int[]{4, 1, 1}, new int[]{3, 3, 1}, new int[]{1, 4, 1}, new int[]{1, 4, 2}, new int[]{3, 3, 2}, new int[]{4, 2, 2}, new int[]{5, 1, 2}, new int[]{5, 2, 3}, new int[]{4, 4, 3}, new int[]{2, 5, 3}};
                        for (int i = 0; i < debris.length; i++) {
                            // The third column picks the value passed third to addDebris: type 0
                            // gives 29, 1 gives 27, 2 gives 26 and 3 gives 28.
                            switch (debris[i][2]) {
                                case 0:
                                    // The unsigned shift clears the sign bit, so the remainder is
                                    // always 0–4 even when nextInt returns a negative value.
                                    GameState.addDebris(this.x + this.width / 2, this.y - this.height / 2, 29, 0, (Collision.random.nextInt() >>> 1) % 5, debris[i][0], debris[i][1]);
                                    break;
                                case 1:
                                    GameState.addDebris(this.x + this.width / 2, this.y - this.height / 2, 27, 0, (Collision.random.nextInt() >>> 1) % 5, debris[i][0], debris[i][1]);
                                    break;
                                case 2:
                                    GameState.addDebris(this.x + this.width / 2, this.y - this.height / 2, 26, 0, (Collision.random.nextInt() >>> 1) % 5, debris[i][0], debris[i][1]);
                                    break;
                                case 3:
                                    GameState.addDebris(this.x + this.width / 2, this.y - this.height / 2, 28, 0, (Collision.random.nextInt() >>> 1) % 5, debris[i][0], debris[i][1]);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // No state is queued here. Once frame reaches 17, the length of frames, every
                    // later call also reaches GameCanvas.changeScreen(12).
                    if (++this.frame >= this.frames.length) {
                        GameCanvas.changeScreen((byte) 12);
                    }
                    break;
                }
            // Idle. It clears speedX, sets the next fall to start at 4 and refills jumpPower, then
            // queues any held action.
            case 9:
                {
                    this.speedX = 0;
                    this.fallSpeed = 4;
                    this.jumpPower = 16;
                    // This is how a held key resumes. pendingState survives until onKeyReleased
                    // clears it, so idle queues the walk, jump or attack it names on its first
                    // tick.
                    if (this.pendingState != -1) {
                        queueState(this.pendingState);
                    }
                    switch (this.form) {
                        case 0:
                            this.frames = new byte[]{0, 1, 2, 1};
                            break;
                        case 1:
                            this.frames = new byte[]{32, 33, 34, 33};
                            break;
                        case 2:
                            this.frames = new byte[]{0, 1, 2, 1};
                            break;
                        default:
                            break;
                    }
                    byte[][] idleRegions = {new byte[]{0, 0, 14, 14}, new byte[]{14, 0, 16, 16}, new byte[]{30, 0, 16, 13}, new byte[]{46, 0, 16, 16}};
                    this.frameId = this.frames[this.frame];
                    // Probes 10 units down every tick. If the ground is gone, move() drops the
                    // body and, since state 9 is not exempt from the airborne flag, queues the
                    // fall state 15. On flat ground the snap returns y to where it was.
                    move(0, 10);
                    if (this.form == 1) {
                        byte[] auraFrames = {0, 1, 2, 3, 3, 4, 5, 5, 3, 6, 7, 0, 0, 0, 0, 0};
                        short[] auraOffsetX = {2, 5, 4, 15, -400, -29, -28, -400, 24, 16, 9, -400, -400, -400, -400, -400};
                        short[] auraOffsetY = {6, -1, -9, -6, -400, 18, 19, -400, -15, -15, -10, -400, -400, -400, -400, -400};
                        short[] auraDepth = {-45, -14, 0, 2, -400, 0, 0, -100, -6, -17, -42, -400, -400, -400, -400, -400};
                        // auraIndex steps through 0–15, the length of auraFrames, and it moves
                        // only in form 1.
                        if (++this.auraIndex >= auraFrames.length) {
                            this.auraIndex = 0;
                        }
                    }
                    // idleCounter cycles through 0–3, the length of idleRegions.
                    if (++this.idleCounter >= idleRegions.length) {
                        this.idleCounter = 0;
                    }
                    if (++this.frame >= this.frames.length) {
                        this.frame = 0;
                    }
                    break;
                }
            // Ground attack. It runs attackLength ticks (6, 10 or 16) and draws one attack part on
            // frames 3–14 through drawPartSet, placed relative to drawX and drawY.
            case 10:
                {
                    switch (this.form) {
                        case 0:
                            this.frames = new byte[]{1, 17, 18, 17, 19, 20, 21, 22, 23, 24, 25, 17, 26, 26, 26, 27, 26};
                            break;
                        case 1:
                            this.frames = new byte[]{33, 48, 49, 48, 50, 51, 52, 53, 54, 62, 55, 48, 56, 56, 56, 57, 56};
                            break;
                        default:
                            break;
                    }
                    // Sets hurtTimer to 1 on frames 0–2 unless it is already running. update
                    // lowers it by 1 before each tick, so it stays at 1 between ticks through the
                    // first three frames. takeDamage ignores hits then, and hits count again from
                    // frame 3.
                    if (this.frame < 3 && this.hurtTimer == 0) {
                        this.hurtTimer = 1;
                    }
                    this.frameId = this.frames[this.frame];
                    // Presses 5 down each tick to keep ground contact. Stepping off an edge here
                    // makes move() queue state 15, which cuts the attack short.
                    move(0, 5);
                    byte[] effectIds = {19, 19, 19, 19, 19};
                    this.drawX = this.x + (this.facingLeft ? -this.leftOffsetX : -this.rightOffsetX);
                    this.drawY = this.y + this.offsetY;
                    // Each frame places its part relative to drawX, with a separate x offset for
                    // each facing. Frames 3 and 11 use part 0 at the same offsets, and frames 0–2
                    // and 15 draw nothing. On frame 4, part 1 goes to drawX - 11, drawY - 6 facing
                    // right, and to drawX - 44 facing left.
                    switch (this.frame) {
                        case 3:
                            drawPartSet(effectIds[this.effectIndex], this.drawX + (!this.facingLeft ? -1 : 17), this.drawY - 37, 0, this.facingLeft, 50);
                            break;
                        case 4:
                            drawPartSet(effectIds[this.effectIndex], this.drawX - (!this.facingLeft ? 11 : 44), this.drawY - 6, 1, this.facingLeft, 49);
                            break;
                        case 5:
                            drawPartSet(effectIds[this.effectIndex], this.drawX - (!this.facingLeft ? 11 : 10), this.drawY - 6, 2, this.facingLeft, 49);
                            break;
                        case 6:
                            drawPartSet(effectIds[this.effectIndex], this.drawX - (!this.facingLeft ? 11 : -35), this.drawY - 6 - 18, 3, this.facingLeft, 50);
                            break;
                        case 7:
                            drawPartSet(effectIds[this.effectIndex], this.drawX - (!this.facingLeft ? 28 : -21), this.drawY - 43, 4, this.facingLeft, 50);
                            break;
                        case 8:
                            drawPartSet(effectIds[this.effectIndex], this.drawX + (!this.facingLeft ? 14 : -31), this.drawY + 3, 5, this.facingLeft, 50);
                            break;
                        case 9:
                            drawPartSet(effectIds[this.effectIndex], this.drawX + (!this.facingLeft ? 15 : -31), this.drawY + 3, 6, this.facingLeft, 50);
                            break;
                        case 10:
                            drawPartSet(effectIds[this.effectIndex], this.drawX + (!this.facingLeft ? 11 : -31), this.drawY + 3, 7, this.facingLeft, 50);
                            break;
                        case 11:
                            drawPartSet(effectIds[this.effectIndex], this.drawX + (!this.facingLeft ? -1 : 17), this.drawY - 37, 0, this.facingLeft, 50);
                            break;
                        case 12:
                            drawPartSet(effectIds[this.effectIndex], this.drawX + (!this.facingLeft ? 19 : -43), this.drawY - 27, 8, this.facingLeft, 50);
                            break;
                        case 13:
                            drawPartSet(effectIds[this.effectIndex], this.drawX + (!this.facingLeft ? 38 : -61), this.drawY - 29, 9, this.facingLeft, 50);
                            break;
                        case 14:
                            drawPartSet(effectIds[this.effectIndex], this.drawX + (!this.facingLeft ? 38 : -44), this.drawY - 29, 10, this.facingLeft, 50);
                            break;
                        default:
                            break;
                    }
                    // The count ends at attackLength, not at the 17 entries of frames. One press
                    // shows frames 0–5, a second press frames 0–9, and a third frames 0–15.
                    if (++this.frame >= this.attackLength) {
                        this.attackLength = 6;
                        queueState((byte) 9);
                    }
                    break;
                }
            // A drop. Frames 0–1 move by 0, and frames 2–3 press 15 down. While the drop goes on,
            // move() holds frame at 2; on landing it sets frame to 5 for the finish.
            case 13:
                switch (this.form) {
                    case 0:
                        this.frames = new byte[]{112, 113, 54, 54, 57, 57, 57, 57, 57, 57, 57, 57, 57, 57};
                        break;
                    case 1:
                        this.frames = new byte[]{112, 113, 55, 55, 57, 57, 57, 57, 57, 57, 57, 57, 57, 57};
                        break;
                    case 2:
                        this.frames = new byte[]{112, 113, 56, 56, 57, 57, 57, 57, 57, 57, 57, 57, 57, 57};
                        break;
                    default:
                        break;
                }
                this.frameId = this.frames[this.frame];
                // dy is 15 on frames 2 and 3 and 0 on every other frame.
                move(0, this.frame != 0 && this.frame != 1 ? this.frame != 2 && this.frame != 3 ? 0 : 15 : 0);
                // After the landing, frames 5, 7 and 9 subtract 5 from cameraY and frames 6, 8 and
                // 10 add 5, so the shake nets to zero by frame 10.
                if (this.frame == 4 || this.frame == 6 || this.frame == 8 || this.frame == 10) {
                    GameMap.cameraY += 5;
                }
                if (this.frame == 5 || this.frame == 7 || this.frame == 9) {
                    GameMap.cameraY -= 5;
                }
                // Frame 5 is also the tick on which move() reported the landing, so this effect
                // shows in the same tick the drop ends.
                if (this.frame == 5) {
                    GameState.addEffect(this.x - 8, this.y, 2, 0);
                }
                // Frames 11–13 hold the final pose, and at 14 the state returns to idle.
                if (++this.frame >= this.frames.length) {
                    queueState((byte) 9);
                }
                break;
            // Short stop of 4 ticks, queued by onKeyReleased when a walk ends. A held action in
            // pendingState restarts at once; otherwise the state goes to idle. Key presses treat
            // this state like idle.
            case 14:
                switch (this.form) {
                    case 0:
                        this.frames = new byte[]{9, 9, 10, 10};
                        break;
                    case 1:
                        this.frames = new byte[]{39, 39, 40, 40};
                        break;
                    case 2:
                        this.frames = new byte[]{9, 9, 10, 10};
                        break;
                    default:
                        break;
                }
                this.frameId = this.frames[this.frame];
                move(0, 5);
                if (this.pendingState != -1) {
                    queueState(this.pendingState);
                }
                if (++this.frame >= this.frames.length) {
                    queueState((byte) 9);
                }
                break;
            // Falling. Both states move speedX sideways and fallSpeed down each tick; only
            // onKeyPressed tells them apart, allowing the double jump and the state 18 attack from
            // 15 but not from 22. Starting from idle, the drop per tick runs 4, 6, 8, 10, 12, 14,
            // then 15 from then on.
            case 15:
            case 22:
                switch (this.form) {
                    case 0:
                        this.frameId = 13;
                        break;
                    case 1:
                        this.frameId = 44;
                        break;
                    case 2:
                        this.frameId = 53;
                        break;
                    default:
                        break;
                }
                // A landing inside move() calls returnToIdle, which ends both states.
                move(this.speedX, this.fallSpeed);
                this.drawX = this.x + (this.facingLeft ? -this.leftOffsetX : -this.rightOffsetX);
                this.drawY = this.y + this.offsetY;
                GameState.addAfterImage(this.drawX, this.drawY - 3, 8, 0, 4, 21);
                this.fallSpeed += 2;
                if (this.fallSpeed >= 15) {
                    this.fallSpeed = 15;
                }
                // frame only counts here; the frame shown depends on form alone.
                this.frame++;
                break;
            // Hit reaction queued by takeDamage. It presses 5 down for 3 ticks, then returns to
            // idle.
            case 16:
                {
                    switch (this.form) {
                        case 0:
                            this.frameId = 14;
                            break;
                        case 1:
                            this.frameId = 45;
                            break;
                        default:
                            break;
                    }
                    boolean facing = this.facingLeft;
                    move(0, 5);
                    if (++this.frame >= 3) {
                        queueState((byte) 9);
                    }
                    break;
                }
            // Loops its four frames while moving 5 in the facing direction and 5 down. It has no
            // end of its own; a key release sends it to idle.
            case 17:
                this.frames = new byte[]{93, 94, 95, 96};
                this.frameId = this.frames[this.frame];
                move(!this.facingLeft ? 5 : -5, 5);
                if (++this.frame >= this.frames.length) {
                    this.frame = 0;
                }
                break;
            // Attack in the air. It lasts 4 ticks with no move() call, so the body stays in place
            // until state 15 takes over.
            case 18:
                {
                    switch (this.form) {
                        case 0:
                            this.frames = new byte[]{30, 31, 31, 31};
                            break;
                        case 1:
                            this.frames = new byte[]{60, 61, 61, 61};
                            break;
                        default:
                            break;
                    }
                    this.frameId = this.frames[this.frame];
                    // Needed here because no move() call refreshes the offsets for the new
                    // frameId, and the drawX computed after the switch uses them.
                    setFrameBox(this.frameId);
                    byte[] effectIds = {19, 19, 19, 19, 19};
                    byte[] partIds = {4, 5, 6, 7};
                    byte[] offsetsRight = {-30, 9, 9, 9};
                    byte[] offsetsLeft = {-4, -44, -44, -43};
                    byte[] offsetsY = {-47, -6, -6, -6};
                    // The part is placed from x and y directly rather than from drawX, with one
                    // offset table per facing. Facing right on frame 1, part 5 goes to x + 9, y -
                    // 6.
                    if (!this.facingLeft) {
                        drawPartSet(effectIds[this.effectIndex], this.x + offsetsRight[this.frame], this.y + offsetsY[this.frame], partIds[this.frame], this.facingLeft, 50);
                    } else {
                        drawPartSet(effectIds[this.effectIndex], this.x + offsetsLeft[this.frame], this.y + offsetsY[this.frame], partIds[this.frame], this.facingLeft, 50);
                    }
                    if (++this.frame >= this.frames.length) {
                        queueState((byte) 15);
                    }
                    break;
                }
            case 21:
                this.frames = new byte[]{43, 42, 42, 42, 42, 42, 42};
                this.frameId = this.frames[this.frame];
                // Second jump. It rises the same 52 units over 7 frames as state 2, from the
                // jumpPower 16 set by onKeyPressed, and ends in state 22 instead of 15. drawX and
                // drawY are set on every frame here, but after-images are added only from frame 1.
                move(this.speedX, this.frame == 0 ? -1 : this.frame == this.frames.length - 1 ? -1 : -this.jumpPower);
                this.drawX = this.x + (this.facingLeft ? -this.leftOffsetX : -this.rightOffsetX);
                this.drawY = this.y + this.offsetY;
                if (this.frame > 0) {
                    GameState.addAfterImage(this.drawX, this.drawY, 7, 0, 2, 49);
                    GameState.addAfterImage(this.drawX, this.drawY, 7, 0, 3, 48);
                    GameState.addAfterImage(this.drawX, this.drawY, 7, 0, 4, 47);
                }
                this.jumpPower -= 2;
                if (this.jumpPower <= 1) {
                    this.jumpPower = 1;
                }
                if (++this.frame >= this.frames.length) {
                    this.jumpPower = 16;
                    // Ends in 22, which onKeyPressed does not accept for a third jump.
                    queueState((byte) 22);
                }
                break;
            // Two ticks pressing 5 down, then idle.
            case 23:
                switch (this.form) {
                    case 0:
                        this.frameId = 68;
                        break;
                    case 1:
                        this.frameId = 69;
                        break;
                    case 2:
                        this.frameId = 70;
                        break;
                    default:
                        break;
                }
                move(0, 5);
                if (++this.frame >= 2) {
                    queueState((byte) 9);
                }
                break;
            // Holds one frame and presses 5 down every tick; nothing in this state ends it.
            case 24:
                switch (this.form) {
                    case 0:
                        this.frameId = 65;
                        break;
                    case 1:
                        this.frameId = 66;
                        break;
                    case 2:
                        this.frameId = 67;
                        break;
                    default:
                        break;
                }
                move(0, 5);
                break;
            // Moves sideways by slideSpeed with no vertical step: right while x is negative, left
            // from x 0 on. Starting at x -20 with nothing in the way, x goes -15, -10, -5, 0, and
            // the next tick takes it back to -5.
            case 25:
                switch (this.form) {
                    case 0:
                        this.frameId = 0;
                        break;
                    case 1:
                        this.frameId = 1;
                        break;
                    case 2:
                        this.frameId = 2;
                        break;
                    default:
                        break;
                }
                move(0 > this.x ? (int) slideSpeed : -slideSpeed, 0);
                break;
            // Frames 0–9 stand still. From frame 10 the body moves 10 left per tick, and at 14
            // frame wraps back to 10, so frames 10–13 repeat with no end of their own.
            case 26:
                this.frames = new byte[]{112, 113, 112, 113, 112, 113, 112, 113, 112, 113, 112, 113, 112, 113};
                this.frameId = this.frames[this.frame];
                if (this.frame >= 10) {
                    move(-10, 0);
                }
                if (++this.frame >= this.frames.length) {
                    this.frame = 10;
                }
                break;
            // Six ticks pressing 10 down, then idle.
            case 27:
                this.frames = new byte[]{1, 1, 1, 62, 62, 62};
                this.frameId = this.frames[this.frame];
                move(0, 10);
                if (++this.frame >= this.frames.length) {
                    queueState((byte) 9);
                }
                break;
            // Three ticks pressing 5 down, then idle.
            case 28:
                this.frames = new byte[]{63, 64, 64};
                this.frameId = this.frames[this.frame];
                move(0, 5);
                if (++this.frame >= this.frames.length) {
                    queueState((byte) 9);
                }
                break;
            // Adds 5 to cameraY on each of the first 24 ticks, 120 in all, with no move() call. A
            // key release sends it to idle.
            case 29:
                if (++this.frame < 25) {
                    GameMap.cameraY += 5;
                }
                this.drawX = this.x;
                this.drawY = this.y;
                break;
            // Turn. For 2 ticks (4 in form 2) the body faces the opposite of attackDown, and on
            // the last tick facingLeft is set equal to attackDown. A direction press that found
            // pendingState at -1 has already set attackDown to the new facing, so the turn shows
            // the old facing and ends on the new one.
            case 30:
                switch (this.form) {
                    case 0:
                        this.frames = new byte[]{9, 9};
                        break;
                    case 1:
                        this.frames = new byte[]{39, 39};
                        break;
                    case 2:
                        this.frames = new byte[]{9, 9, 9, 9};
                        break;
                    default:
                        break;
                }
                this.frameId = this.frames[this.frame];
                this.facingLeft = !this.attackDown;
                move(0, 1);
                if (++this.frame >= this.frames.length) {
                    if (!this.attackDown) {
                        this.facingLeft = false;
                    } else {
                        this.facingLeft = true;
                    }
                    // If a direction key is still held, its walk state follows and sets the facing
                    // itself; otherwise the body goes to idle.
                    if (this.pendingState == -1) {
                        queueState((byte) 9);
                        break;
                    }
                    queueState(this.pendingState);
                }
                break;
            // A 24-tick routine with no move() call. y is lowered by 16 on frames 0 and 1 and
            // raised by 16 on frames 22 and 23, a net change of 0. On frames 2–21 a panel over the
            // camera area is drawn on every even frameCount.
            case 31:
                if (GameMIDlet.frameCount % 2 == 0 && this.frame > 1 && this.frame < 22) {
                    Collision.drawPanel((byte) 1, GameMap.cameraX, GameMap.cameraY, 416, 416, true, 20, 16777215, 40);
                }
                switch (this.form) {
                    case 0:
                        this.frames = new byte[]{12, 12, 15, 16, 15, 16, 15, 16, 15, 16, 15, 16, 15, 16, 15, 16, 15, 16, 15, 16, 15, 16, 13, 13};
                        break;
                    case 1:
                        this.frames = new byte[]{42, 42, 46, 47, 46, 47, 46, 47, 46, 47, 46, 47, 46, 47, 46, 47, 46, 47, 46, 47, 46, 47, 44, 44};
                        break;
                    default:
                        break;
                }
                this.frameId = this.frames[this.frame];
                if (this.frame <= 1) {
                    this.y -= 16;
                }
                if (this.frame >= 22) {
                    this.y += 16;
                }
                // No move() runs in this state, so the offsets for the new frame are set directly
                // before drawX is computed.
                setFrameBox(this.frames[this.frame]);
                this.drawX = this.x + (this.facingLeft ? -this.leftOffsetX : -this.rightOffsetX);
                this.drawY = this.y + this.offsetY;
                if (this.frame > 1 && this.frame < 22) {
                    byte[] flashFrames = {0, 1, 2, 3};
                    if (++this.flashIndex >= flashFrames.length) {
                        this.flashIndex = 0;
                    }
                }
                if (++this.frame >= this.frames.length) {
                    queueState((byte) 9);
                }
                break;
            case 32:
                // The effect is added once, on frame 0. Its type is 13 from form 0 and 14 otherwise,
                // and the last argument is 1 when facing left.
                if (this.frame == 0) {
                    GameState.addEffect(this.x, this.y - this.height / 2, this.form == 0 ? 13 : 14, this.facingLeft ? 1 : 0);
                }
                if (++this.frame >= 10) {
                    // form becomes 1 from 0 and 0 from any other value, so form 2 also goes back
                    // to 0 after the 10 ticks.
                    this.form = this.form == 0 ? 1 : 0;
                    queueState((byte) 9);
                }
                break;
            // Presses 16 down each tick with no exit of its own. State 36 is exempt from the
            // airborne flag in move(), so the drop never queues state 15.
            case 36:
                switch (this.form) {
                    case 0:
                        this.frameId = 14;
                        break;
                    case 1:
                        this.frameId = 45;
                        break;
                    default:
                        break;
                }
                move(0, 16);
                break;
            default:
                break;
        }
        // Facing right on box entry 0, where setFrameBox gives offsets 7 and 1, drawX is x - 7 and
        // drawY is y + 1.
        this.drawX = this.x + (this.facingLeft ? -this.leftOffsetX : -this.rightOffsetX);
        this.drawY = this.y + this.offsetY;
    }

    /**
     * Maps a key press to a queued state or a sideways speed. Every key is ignored while dying.
     * lastKey is stored before the stage filter, so even a filtered key replaces it and changes
     * how onKeyReleased treats speedX.
     */
    public final void onKeyPressed(final int key) {
        if (dying) {
            return;
        }
        this.lastKey = key;
        // While engine.stage is 0, only keys 100–104 get through. onKeyReleased applies the same
        // filter.
        if (engine.stage == 0 && key != 100 && key != 101 && key != 102 && key != 103 && key != 104) {
            return;
        }
        // Key groups: -5/53 queue state 10 or 18; -4/54/101 go right; -3/52/100 go left; -1/50
        // jump; 49 and 51/104 jump sideways; 57/102 change form. Key 42 and any unlisted key do
        // nothing beyond setting lastKey.
        switch (key) {
            case -5:
            case 53:
                // Records state 10 as the held action, for forms 0 and 1 only, when nothing is
                // held yet.
                if (this.pendingState == -1 && this.form == 0) {
                    this.pendingState = 10;
                }
                if (this.pendingState == -1 && this.form == 1) {
                    this.pendingState = 10;
                }
                // By operator precedence this reads (state 9 and form 1) or state 14. Either way,
                // the attack starts on the next tick.
                if (this.state == 9 && this.form == 1 || this.state == 14) {
                    queueState((byte) 10);
                }
                // A press during state 10 does not restart the attack; it only lengthens it. 6
                // becomes 10, 10 becomes 16, and 16 stays. This also runs from state 14, so an
                // attack started from the stop state is 10 ticks long.
                if (this.state == 10 || this.state == 14) {
                    switch (this.attackLength) {
                        case 6:
                            this.attackLength = 10;
                            break;
                        case 10:
                            this.attackLength = 16;
                            break;
                        default:
                            break;
                    }
                }
                if (this.state == 9 && this.form == 0 || this.state == 14) {
                    queueState((byte) 10);
                }
                // In the jump states 2 and 21 and the fall state 15, the press queues state 18
                // instead. State 22 is left out.
                if (this.state != 2 && this.state != 21 && this.state != 15) {
                    break;
                }
                queueState((byte) 18);
                return;
            case -4:
            case 54:
            case 101:
                // From idle or stop, attackDown saves the old facing before the body faces right.
                // A change of facing queues the turn state 30; otherwise walking right starts.
                if (this.state == 9 || this.state == 14) {
                    this.attackDown = this.facingLeft;
                    this.facingLeft = false;
                    if (this.facingLeft != this.attackDown) {
                        queueState((byte) 30);
                    } else {
                        queueState((byte) 1);
                    }
                }
                // When nothing is held yet, the press records walking right as the held action.
                // attackDown is saved again here, after the block above may already have turned
                // the body, so a press from idle leaves it holding the new facing.
                if (this.pendingState == -1) {
                    this.attackDown = this.facingLeft;
                    this.facingLeft = false;
                    this.pendingState = 1;
                }
                // While jumping or falling, the key only steers: speedX becomes 6 for the rest of
                // the arc.
                if (this.state != 2 && this.state != 21 && this.state != 15 && this.state != 22) {
                    break;
                }
                this.speedX = 6;
                return;
            case -3:
            case 52:
            case 100:
                if (this.state == 9 || this.state == 14) {
                    this.attackDown = this.facingLeft;
                    this.facingLeft = true;
                    if (this.facingLeft != this.attackDown) {
                        queueState((byte) 30);
                    } else {
                        queueState((byte) 0);
                    }
                }
                // Mirror of the right-key block, with walking left (state 0) as the held action.
                if (this.pendingState == -1) {
                    this.attackDown = this.facingLeft;
                    this.facingLeft = true;
                    this.pendingState = 0;
                }
                if (this.state != 2 && this.state != 21 && this.state != 15 && this.state != 22) {
                    break;
                }
                // Steering left in the air: speedX becomes -6.
                this.speedX = -6;
                return;
            case -1:
            case 50:
                // The jump becomes the held action only when nothing else is held. Idle then
                // starts it again after each landing while the key stays down.
                if (this.pendingState == -1) {
                    this.pendingState = 2;
                }
                if (this.state == 9 || this.state == 14) {
                    queueState((byte) 2);
                }
                // A press during state 2 or 15 gives the double jump 21, and only in form 1.
                // jumpPower is refilled so the second rise matches the first.
                if (this.state != 2 && this.state != 15 || this.form != 1) {
                    break;
                }
                this.jumpPower = 16;
                queueState((byte) 21);
                return;
            // Key 42 changes nothing but lastKey, and that alone makes the next release zero
            // speedX.
            case 42:
                return;
            case 49:
                // Sideways jump: it sets the facing and speedX -6 before jumping and sets no
                // pendingState, so holding the key does not repeat the jump after landing.
                if (this.state == 9 || this.state == 14) {
                    this.facingLeft = true;
                    this.speedX = -6;
                    queueState((byte) 2);
                }
                if (this.state != 2 && this.state != 15 || this.form != 1) {
                    break;
                }
                this.facingLeft = true;
                this.jumpPower = 16;
                this.speedX = -6;
                queueState((byte) 21);
                return;
            case 51:
            // Same as key 49 toward the right. Key 104 passes the stage 0 filter and key 51 does
            // not, and only 51 keeps speedX on release.
            case 104:
                if (this.state == 9 || this.state == 14) {
                    this.facingLeft = false;
                    this.speedX = 6;
                    queueState((byte) 2);
                }
                if (this.state != 2 && this.state != 15 || this.form != 1) {
                    break;
                }
                this.facingLeft = false;
                this.jumpPower = 16;
                this.speedX = 6;
                queueState((byte) 21);
                return;
            case 57:
            case 102:
                // The form change, state 32, starts only from idle or stop.
                if (this.state != 9 && this.state != 14) {
                    break;
                }
                queueState((byte) 32);
                break;
            default:
                break;
        }
    }

    /**
     * Ends the held action, whichever key is released. fallStep goes back to 2, pendingState is
     * cleared, and speedX is zeroed unless the last press was 49 or 51. A walk then turns into the
     * stop state 14. The same stage 0 filter as in onKeyPressed applies.
     */
    public final void onKeyReleased(int key) {
        if (engine.stage == 0 && key != 100 && key != 101 && key != 102 && key != 103 && key != 104) {
            return;
        }
        this.fallStep = 2;
        this.pendingState = -1;
        // Uses the last pressed key, not the released one. After a sideways jump with 49 or 51,
        // the release keeps speedX, so the arc keeps its sideways motion until idle clears it.
        if (this.lastKey != 49 && this.lastKey != 51) {
            this.speedX = 0;
        }
        // A walk that is running or queued becomes state 14. The state == 15 term keeps a fall
        // going even when nextState holds a walk. Outside a walk, only state 29 is ended here.
        if (this.state != 0 && this.state != 1 && nextState != 0 && nextState != 1 || this.state == 15) {
            if (this.state == 29) {
                queueState((byte) 9);
            }
        } else {
            queueState((byte) 14);
        }
        // State 17 has no end of its own; a release is what returns it to idle.
        if (this.state == 17) {
            queueState((byte) 9);
        }
    }

    // Sets the collision size and the draw offsets of a sprite frame
    public final void setFrameBox(int index) {
        // 63 entries, so index must be 0–62.
        int[][] boxes = {new int[]{7, 9, -55, 55}, new int[]{9, 9, -55, 55}, new int[]{11, 9, -56, 55}, new int[]{2, 13, -57, 55}, new int[]{3, 19, -56, 50}, new int[]{3, 12, -60, 55}, new int[]{2, 18, -57, 55}, new int[]{3, 20, -56, 50}, new int[]{3, 11, -59, 55}, new int[]{9, 11, -62, 55}, new int[]{9, 15, -63, 55}, new int[]{8, 3, -72, 55}, new int[]{7, 7, -57, 55}, new int[]{11, 10, -56, 55}, new int[]{13, 15, -60, 55}, new int[]{10, 13, -49, 55}, new int[]{13, 14, -47, 55}, new int[]{11, 11, -57, 55}, new int[]{14, 11, -26, 55}, new int[]{1, 22, -60, 55}, new int[]{1, 22, -60, 55}, new int[]{0, 22, -60, 55}, new int[]{6, 17, -50, 55}, new int[]{3, 15, -62, 55}, new int[]{4, 15, -62, 55}, new int[]{-1, 15, -62, 55}, new int[]{0, 29, -55, 55}, new int[]{0, 56, -55, 55}, new int[]{5, 9, -57, 55}, new int[]{17, 3, -56, 55}, new int[]{5, 9, -46, 53}, new int[]{5, 10, -53, 55}, new int[]{7, 9, -55, 55}, new int[]{9, 9, -55, 55}, new int[]{11, 9, -55, 55}, new int[]{1, 21, -57, 51}, new int[]{1, 16, -59, 55}, new int[]{2, 21, -57, 51}, new int[]{1, 16, -58, 55}, new int[]{9, 11, -62, 55}, new int[]{9, 15, -63, 55}, new int[]{10, 3, -72, 55}, new int[]{5, 12, -56, 55}, new int[]{10, 14, -58, 55}, new int[]{8, 13, -56, 55}, new int[]{15, 15, -60, 55}, new int[]{14, 15, -52, 55}, new int[]{13, 14, -52, 55}, new int[]{11, 11, -57, 55}, new int[]{14, 11, -26, 55}, new int[]{1, 22, -60, 55}, new int[]{1, 22, -60, 55}, new int[]{0, 22, -60, 55}, new int[]{11, 17, -50, 55}, new int[]{4, 17, -62, 55}, new int[]{0, 17, -62, 55}, new int[]{0, 29, -55, 55}, new int[]{0, 56, -55, 55}, new int[]{5, 11, -56, 55}, new int[]{17, 4, -56, 55}, new int[]{9, 9, -46, 53}, new int[]{5, 14, -53, 55}, new int[]{5, 17, -62, 55}};
        // Every frame shares one 21 × 55 collision box; only the draw offsets change from frame to
        // frame.
        this.width = 21;
        this.height = 55;
        this.rightOffsetX = boxes[index][0];
        this.leftOffsetX = boxes[index][1];
        // offsetY is column 3 less 54. Entry 0 gives 55 - 55 + 1 = 1, so drawY sits one unit below
        // y, and entry 4 gives 50 - 55 + 1 = -4.
        this.offsetY = boxes[index][3] - this.height + 1;
    }

    // Each layout entry is five values: region, x offset, y offset, mirrored x offset, transform
    public final void drawSpriteSet(int px, int py, int set, boolean flip, int layer) {
        // Stays null for a set outside 0–62, and the loop below then fails on layout.length.
        short[] layout = null;
        switch (set) {
            // Sets 0–2 are the idle frames of forms 0 and 2, which state 9 cycles as 0, 1, 2, 1.
            // State 25 shows one of them per form. Each has six parts, 30 values.
            case 0:
                {
                    // The array starts zero-filled, so every slot not assigned below is 0. Part 3
                    // here keeps region 0, and a part with no transform set draws with 0, or with
                    // 1 when flipped.
                    short[] parts = new short[30];
                    parts[0] = 49;
                    parts[1] = 22;
                    parts[2] = -22;
                    parts[5] = 68;
                    parts[6] = 7;
                    parts[8] = 9;
                    parts[10] = 118;
                    parts[11] = 1;
                    parts[12] = -5;
                    parts[13] = 9;
                    parts[16] = 9;
                    parts[17] = -38;
                    parts[18] = 10;
                    parts[20] = 67;
                    parts[21] = 11;
                    parts[22] = -29;
                    parts[23] = 13;
                    parts[25] = 32;
                    parts[27] = -20;
                    parts[28] = 19;
                    layout = parts;
                    break;
                }
            // Set 1 also opens the form 0 attack in state 10 and fills frames 0–2 of state 27.
            case 1:
                {
                    short[] parts = new short[30];
                    parts[0] = 1;
                    parts[1] = 11;
                    parts[2] = -38;
                    parts[3] = 11;
                    parts[5] = 49;
                    parts[6] = 24;
                    parts[7] = -22;
                    parts[10] = 68;
                    parts[11] = 9;
                    parts[13] = 9;
                    parts[15] = 67;
                    parts[16] = 13;
                    parts[17] = -29;
                    parts[18] = 13;
                    parts[20] = 117;
                    parts[22] = -5;
                    parts[23] = 10;
                    parts[25] = 32;
                    parts[26] = 2;
                    parts[27] = -20;
                    parts[28] = 19;
                    layout = parts;
                    break;
                }
            case 2:
                {
                    short[] parts = new short[30];
                    parts[0] = 49;
                    parts[1] = 26;
                    parts[2] = -22;
                    parts[5] = 68;
                    parts[6] = 11;
                    parts[8] = 9;
                    parts[10] = 2;
                    parts[11] = 12;
                    parts[12] = -39;
                    parts[13] = 11;
                    parts[15] = 67;
                    parts[16] = 15;
                    parts[17] = -29;
                    parts[18] = 13;
                    parts[20] = 111;
                    parts[22] = -7;
                    parts[23] = 11;
                    parts[25] = 32;
                    parts[26] = 4;
                    parts[27] = -20;
                    parts[28] = 19;
                    layout = parts;
                    break;
                }
            // Sets 3–8 are the six walk frames of form 0, also used by form 2 walking right. Each
            // has seven parts, 35 values.
            case 3:
                {
                    // parts[0] is never assigned, so the first piece of set 3 is spriteRegions
                    // entry 0.
                    short[] parts = new short[35];
                    parts[1] = 16;
                    parts[2] = -36;
                    parts[3] = 2;
                    parts[5] = 53;
                    parts[6] = 15;
                    parts[7] = -28;
                    parts[8] = 8;
                    parts[10] = 35;
                    parts[11] = 17;
                    parts[12] = -29;
                    parts[15] = 38;
                    parts[16] = 12;
                    parts[17] = -27;
                    parts[18] = 20;
                    parts[20] = 69;
                    parts[21] = 14;
                    parts[22] = -7;
                    parts[23] = 5;
                    parts[25] = 116;
                    parts[27] = -2;
                    parts[28] = 13;
                    parts[30] = 85;
                    parts[31] = 2;
                    parts[33] = 24;
                    layout = parts;
                    break;
                }
            case 4:
                {
                    short[] parts = new short[35];
                    parts[0] = 1;
                    parts[1] = 18;
                    parts[2] = -32;
                    parts[3] = 8;
                    parts[5] = 53;
                    parts[6] = 17;
                    parts[7] = -24;
                    parts[8] = 13;
                    parts[10] = 44;
                    parts[11] = 22;
                    parts[12] = -20;
                    parts[15] = 24;
                    parts[16] = 8;
                    parts[17] = -24;
                    parts[18] = 23;
                    parts[20] = 98;
                    parts[21] = 17;
                    parts[25] = 104;
                    parts[27] = -7;
                    parts[28] = 18;
                    parts[30] = 97;
                    parts[31] = 1;
                    parts[33] = 26;
                    layout = parts;
                    break;
                }
            case 5:
                {
                    short[] parts = new short[35];
                    parts[0] = 2;
                    parts[1] = 17;
                    parts[2] = -35;
                    parts[3] = 1;
                    parts[5] = 53;
                    parts[6] = 17;
                    parts[7] = -26;
                    parts[8] = 6;
                    parts[10] = 47;
                    parts[11] = 25;
                    parts[12] = -22;
                    parts[15] = 78;
                    parts[16] = 9;
                    parts[17] = -1;
                    parts[18] = 14;
                    parts[20] = 112;
                    parts[22] = -3;
                    parts[23] = 11;
                    parts[25] = 71;
                    parts[26] = 22;
                    parts[28] = 1;
                    parts[30] = 32;
                    parts[31] = 7;
                    parts[32] = -19;
                    parts[33] = 11;
                    layout = parts;
                    break;
                }
            case 6:
                {
                    short[] parts = new short[35];
                    parts[1] = 16;
                    parts[2] = -36;
                    parts[3] = 7;
                    parts[5] = 53;
                    parts[6] = 15;
                    parts[7] = -28;
                    parts[8] = 13;
                    parts[10] = 21;
                    parts[11] = 25;
                    parts[12] = -23;
                    parts[15] = 92;
                    parts[16] = 18;
                    parts[17] = -10;
                    parts[18] = 11;
                    parts[20] = 91;
                    parts[21] = 4;
                    parts[23] = 23;
                    parts[25] = 116;
                    parts[27] = -2;
                    parts[28] = 18;
                    parts[30] = 26;
                    parts[31] = 6;
                    parts[32] = -24;
                    parts[33] = 19;
                    layout = parts;
                    break;
                }
            case 7:
                {
                    short[] parts = new short[35];
                    parts[0] = 1;
                    parts[1] = 18;
                    parts[2] = -32;
                    parts[3] = 9;
                    parts[5] = 53;
                    parts[6] = 17;
                    parts[7] = -24;
                    parts[8] = 14;
                    parts[10] = 99;
                    parts[11] = 18;
                    parts[13] = 2;
                    parts[15] = 104;
                    parts[17] = -7;
                    parts[18] = 19;
                    parts[20] = 27;
                    parts[21] = 28;
                    parts[22] = -22;
                    parts[25] = 45;
                    parts[26] = 3;
                    parts[27] = -21;
                    parts[28] = 23;
                    parts[30] = 96;
                    parts[31] = 2;
                    parts[33] = 26;
                    layout = parts;
                    break;
                }
            case 8:
                {
                    short[] parts = new short[35];
                    parts[0] = 2;
                    parts[1] = 17;
                    parts[2] = -36;
                    parts[5] = 53;
                    parts[6] = 17;
                    parts[7] = -27;
                    parts[8] = 5;
                    parts[10] = 77;
                    parts[11] = 9;
                    parts[12] = -3;
                    parts[13] = 14;
                    parts[15] = 112;
                    parts[17] = -4;
                    parts[18] = 10;
                    parts[20] = 72;
                    parts[21] = 21;
                    parts[25] = 32;
                    parts[26] = 7;
                    parts[27] = -20;
                    parts[28] = 10;
                    parts[30] = 39;
                    parts[31] = 25;
                    parts[32] = -20;
                    parts[33] = 5;
                    layout = parts;
                    break;
                }
            // Sets 9 and 10 are the stop frames of state 14 for forms 0 and 2, and set 9 is also
            // the turn frame of state 30. Each has eight parts.
            case 9:
                {
                    short[] parts = new short[40];
                    parts[0] = 50;
                    parts[1] = 26;
                    parts[2] = -29;
                    parts[3] = 2;
                    parts[5] = 1;
                    parts[6] = 12;
                    parts[7] = -31;
                    parts[8] = 12;
                    parts[10] = 58;
                    parts[11] = 11;
                    parts[12] = -25;
                    parts[13] = 17;
                    parts[15] = 81;
                    parts[16] = 17;
                    parts[17] = -7;
                    parts[18] = 11;
                    parts[20] = 74;
                    parts[21] = 8;
                    parts[23] = 24;
                    parts[25] = 113;
                    parts[26] = 7;
                    parts[27] = -2;
                    parts[30] = 83;
                    parts[31] = 30;
                    parts[33] = 2;
                    parts[35] = 23;
                    parts[37] = -17;
                    parts[38] = 24;
                    layout = parts;
                    break;
                }
            case 10:
                {
                    short[] parts = new short[40];
                    parts[0] = 50;
                    parts[1] = 23;
                    parts[2] = -33;
                    parts[3] = 9;
                    parts[5] = 1;
                    parts[6] = 10;
                    parts[7] = -30;
                    parts[8] = 18;
                    parts[10] = 55;
                    parts[11] = 9;
                    parts[12] = -24;
                    parts[13] = 23;
                    parts[15] = 80;
                    parts[16] = 16;
                    parts[17] = -8;
                    parts[18] = 16;
                    parts[20] = 73;
                    parts[21] = 6;
                    parts[23] = 29;
                    parts[25] = 87;
                    parts[26] = 29;
                    parts[28] = 6;
                    parts[30] = 115;
                    parts[31] = 5;
                    parts[32] = -2;
                    parts[35] = 22;
                    parts[37] = -16;
                    parts[38] = 27;
                    layout = parts;
                    break;
                }
            // Sets 11 and 12 are the form 0 jump frames: state 2 shows 11 once, then 12. Set 12
            // also fills frames 0–1 of state 31. Set 11 has five parts.
            case 11:
                {
                    short[] parts = new short[25];
                    parts[1] = 13;
                    parts[2] = -21;
                    parts[3] = 1;
                    parts[5] = 64;
                    parts[6] = 12;
                    parts[7] = -14;
                    parts[8] = 6;
                    parts[10] = 95;
                    parts[13] = 10;
                    parts[15] = 86;
                    parts[16] = 22;
                    parts[20] = 31;
                    parts[21] = 3;
                    parts[22] = -5;
                    parts[23] = 13;
                    layout = parts;
                    break;
                }
            case 12:
                {
                    short[] parts = new short[30];
                    parts[0] = 2;
                    parts[1] = 17;
                    parts[2] = -38;
                    parts[5] = 56;
                    parts[6] = 17;
                    parts[7] = -31;
                    parts[8] = 5;
                    parts[10] = 42;
                    parts[11] = 26;
                    parts[12] = -23;
                    parts[15] = 103;
                    parts[17] = -14;
                    parts[18] = 3;
                    parts[20] = 89;
                    parts[21] = 2;
                    parts[23] = 18;
                    parts[25] = 46;
                    parts[26] = 6;
                    parts[27] = -23;
                    parts[28] = 12;
                    layout = parts;
                    break;
                }
            // Set 13 is the form 0 frame of the fall states 15 and 22, and the last two frames of
            // state 31.
            case 13:
                {
                    short[] parts = new short[35];
                    parts[1] = 22;
                    parts[2] = -37;
                    parts[3] = 2;
                    parts[5] = 56;
                    parts[6] = 21;
                    parts[7] = -31;
                    parts[8] = 8;
                    parts[10] = 37;
                    parts[11] = 7;
                    parts[12] = -32;
                    parts[13] = 15;
                    parts[15] = 40;
                    parts[16] = 33;
                    parts[17] = -30;
                    parts[20] = 102;
                    parts[22] = -16;
                    parts[23] = 8;
                    parts[25] = 82;
                    parts[26] = 29;
                    parts[28] = 5;
                    parts[30] = 79;
                    parts[31] = 17;
                    parts[32] = -6;
                    parts[33] = 13;
                    layout = parts;
                    break;
                }
            // Set 14 is the form 0 pose of the hit state 16 and of state 36. It has eight parts.
            case 14:
                {
                    short[] parts = new short[40];
                    parts[0] = 4;
                    parts[2] = -35;
                    parts[3] = 30;
                    parts[5] = 65;
                    parts[6] = 13;
                    parts[7] = -24;
                    parts[8] = 25;
                    parts[10] = 59;
                    parts[11] = 3;
                    parts[12] = -15;
                    parts[13] = 36;
                    parts[15] = 73;
                    parts[16] = 10;
                    parts[18] = 29;
                    parts[20] = 115;
                    parts[21] = 9;
                    parts[22] = -3;
                    parts[25] = 81;
                    parts[26] = 21;
                    parts[27] = -6;
                    parts[28] = 15;
                    parts[30] = 87;
                    parts[31] = 34;
                    parts[33] = 5;
                    parts[35] = 43;
                    parts[36] = 24;
                    parts[37] = -30;
                    parts[38] = 14;
                    layout = parts;
                    break;
                }
            // Sets 15 and 16 alternate on frames 2–21 of state 31 in form 0. In each of them, the
            // fourth part is the only one with transform 1.
            case 15:
                {
                    short[] parts = new short[30];
                    parts[0] = 8;
                    parts[1] = 10;
                    parts[2] = -44;
                    parts[3] = 12;
                    parts[5] = 54;
                    parts[6] = 17;
                    parts[7] = -31;
                    parts[8] = 18;
                    parts[10] = 29;
                    parts[11] = 26;
                    parts[12] = -29;
                    parts[13] = 4;
                    parts[15] = 29;
                    parts[16] = 3;
                    parts[17] = -29;
                    parts[18] = 27;
                    parts[19] = 1;
                    parts[20] = 105;
                    parts[22] = -7;
                    parts[25] = 88;
                    parts[26] = 23;
                    parts[28] = 14;
                    layout = parts;
                    break;
                }
            case 16:
                {
                    short[] parts = new short[30];
                    parts[0] = 9;
                    parts[1] = 13;
                    parts[2] = -44;
                    parts[3] = 14;
                    parts[5] = 54;
                    parts[6] = 20;
                    parts[7] = -31;
                    parts[8] = 19;
                    parts[10] = 29;
                    parts[11] = 29;
                    parts[12] = -29;
                    parts[13] = 5;
                    parts[15] = 29;
                    parts[16] = 6;
                    parts[17] = -29;
                    parts[18] = 28;
                    parts[19] = 1;
                    parts[20] = 106;
                    parts[22] = -8;
                    parts[25] = 88;
                    parts[26] = 26;
                    parts[28] = 15;
                    layout = parts;
                    break;
                }
            // Sets 17–27 are the form 0 frames of state 10, shown as 17, 18, 17, 19, 20, 21, 22,
            // 23, 24, 25, 17, 26, 26, 26, 27, 26 after set 1.
            case 17:
                {
                    short[] parts = new short[35];
                    parts[0] = 1;
                    parts[1] = 9;
                    parts[2] = -36;
                    parts[3] = 17;
                    parts[5] = 57;
                    parts[6] = 14;
                    parts[7] = -26;
                    parts[8] = 20;
                    parts[10] = 25;
                    parts[12] = -23;
                    parts[13] = 29;
                    parts[15] = 81;
                    parts[16] = 20;
                    parts[17] = -7;
                    parts[18] = 10;
                    parts[20] = 74;
                    parts[21] = 10;
                    parts[23] = 24;
                    parts[25] = 113;
                    parts[26] = 9;
                    parts[27] = -3;
                    parts[30] = 83;
                    parts[31] = 33;
                    parts[33] = 1;
                    layout = parts;
                    break;
                }
            // Set 18 is set 17's seven pieces plus regions 131 and 132, nine parts in 45 values.
            case 18:
                {
                    short[] parts = new short[45];
                    parts[0] = 1;
                    parts[1] = 12;
                    parts[2] = -36;
                    parts[3] = 17;
                    parts[5] = 57;
                    parts[6] = 17;
                    parts[7] = -26;
                    parts[8] = 20;
                    parts[10] = 131;
                    parts[12] = -32;
                    parts[13] = 33;
                    parts[15] = 25;
                    parts[16] = 3;
                    parts[17] = -23;
                    parts[18] = 29;
                    parts[20] = 81;
                    parts[21] = 23;
                    parts[22] = -7;
                    parts[23] = 10;
                    parts[25] = 74;
                    parts[26] = 13;
                    parts[28] = 24;
                    parts[30] = 113;
                    parts[31] = 12;
                    parts[32] = -3;
                    parts[35] = 83;
                    parts[36] = 36;
                    parts[38] = 1;
                    parts[40] = 132;
                    parts[41] = 9;
                    parts[42] = -55;
                    parts[43] = 21;
                    layout = parts;
                    break;
                }
            // Sets 19, 20 and 21 share their first eight pieces; set 21's unflipped x offsets are
            // one less. Only the last piece changes, using region 107, 108 or 110.
            case 19:
                {
                    short[] parts = new short[45];
                    parts[0] = 1;
                    parts[1] = 23;
                    parts[2] = -33;
                    parts[3] = 4;
                    parts[5] = 60;
                    parts[6] = 22;
                    parts[7] = -23;
                    parts[8] = 17;
                    parts[10] = 61;
                    parts[11] = 19;
                    parts[12] = -24;
                    parts[13] = 9;
                    parts[15] = 36;
                    parts[16] = 30;
                    parts[17] = -22;
                    parts[20] = 48;
                    parts[21] = 9;
                    parts[22] = -27;
                    parts[23] = 20;
                    parts[25] = 93;
                    parts[26] = 14;
                    parts[27] = -10;
                    parts[28] = 19;
                    parts[30] = 75;
                    parts[31] = 25;
                    parts[33] = 10;
                    parts[35] = 94;
                    parts[36] = 1;
                    parts[38] = 30;
                    parts[40] = 107;
                    parts[42] = -8;
                    parts[43] = 13;
                    layout = parts;
                    break;
                }
            case 20:
                {
                    short[] parts = new short[45];
                    parts[0] = 1;
                    parts[1] = 23;
                    parts[2] = -33;
                    parts[3] = 4;
                    parts[5] = 60;
                    parts[6] = 22;
                    parts[7] = -23;
                    parts[8] = 17;
                    parts[10] = 61;
                    parts[11] = 19;
                    parts[12] = -24;
                    parts[13] = 9;
                    parts[15] = 36;
                    parts[16] = 30;
                    parts[17] = -22;
                    parts[20] = 48;
                    parts[21] = 9;
                    parts[22] = -27;
                    parts[23] = 20;
                    parts[25] = 93;
                    parts[26] = 14;
                    parts[27] = -10;
                    parts[28] = 19;
                    parts[30] = 75;
                    parts[31] = 25;
                    parts[33] = 10;
                    parts[35] = 94;
                    parts[36] = 1;
                    parts[38] = 30;
                    parts[40] = 108;
                    parts[42] = -6;
                    parts[43] = 13;
                    layout = parts;
                    break;
                }
            case 21:
                {
                    short[] parts = new short[45];
                    parts[0] = 1;
                    parts[1] = 22;
                    parts[2] = -33;
                    parts[3] = 4;
                    parts[5] = 60;
                    parts[6] = 21;
                    parts[7] = -23;
                    parts[8] = 17;
                    parts[10] = 61;
                    parts[11] = 18;
                    parts[12] = -24;
                    parts[13] = 9;
                    parts[15] = 36;
                    parts[16] = 29;
                    parts[17] = -22;
                    parts[20] = 48;
                    parts[21] = 8;
                    parts[22] = -27;
                    parts[23] = 20;
                    parts[25] = 93;
                    parts[26] = 13;
                    parts[27] = -10;
                    parts[28] = 19;
                    parts[30] = 75;
                    parts[31] = 24;
                    parts[33] = 10;
                    parts[35] = 94;
                    parts[38] = 30;
                    parts[40] = 110;
                    parts[41] = 4;
                    parts[42] = -4;
                    parts[43] = 14;
                    layout = parts;
                    break;
                }
            // parts[0] is left at 0, so set 22 opens with region 0, as sets 26 and 27 also do.
            case 22:
                {
                    short[] parts = new short[35];
                    parts[1] = 4;
                    parts[2] = -37;
                    parts[3] = 22;
                    parts[5] = 66;
                    parts[7] = -26;
                    parts[8] = 26;
                    parts[10] = 33;
                    parts[11] = 13;
                    parts[12] = -43;
                    parts[13] = 17;
                    parts[15] = 81;
                    parts[16] = 16;
                    parts[17] = -7;
                    parts[18] = 15;
                    parts[20] = 74;
                    parts[21] = 5;
                    parts[23] = 30;
                    parts[25] = 115;
                    parts[26] = 4;
                    parts[27] = -4;
                    parts[30] = 83;
                    parts[31] = 29;
                    parts[33] = 6;
                    layout = parts;
                    break;
                }
            case 23:
                {
                    short[] parts = new short[40];
                    parts[0] = 1;
                    parts[1] = 22;
                    parts[2] = -28;
                    parts[5] = 62;
                    parts[6] = 20;
                    parts[7] = -21;
                    parts[8] = 4;
                    parts[10] = 28;
                    parts[11] = 7;
                    parts[12] = -32;
                    parts[13] = 14;
                    parts[15] = 90;
                    parts[16] = 15;
                    parts[17] = -10;
                    parts[18] = 15;
                    parts[20] = 76;
                    parts[21] = 24;
                    parts[23] = 3;
                    parts[25] = 84;
                    parts[26] = 4;
                    parts[28] = 24;
                    parts[30] = 107;
                    parts[32] = -5;
                    parts[33] = 8;
                    parts[35] = 30;
                    parts[36] = 21;
                    parts[37] = -8;
                    parts[38] = 3;
                    layout = parts;
                    break;
                }
            case 24:
                {
                    short[] parts = new short[40];
                    parts[0] = 1;
                    parts[1] = 23;
                    parts[2] = -28;
                    parts[5] = 62;
                    parts[6] = 21;
                    parts[7] = -21;
                    parts[8] = 4;
                    parts[10] = 28;
                    parts[11] = 8;
                    parts[12] = -32;
                    parts[13] = 14;
                    parts[15] = 90;
                    parts[16] = 16;
                    parts[17] = -10;
                    parts[18] = 15;
                    parts[20] = 76;
                    parts[21] = 25;
                    parts[23] = 3;
                    parts[25] = 84;
                    parts[26] = 5;
                    parts[28] = 24;
                    parts[30] = 108;
                    parts[32] = -3;
                    parts[33] = 9;
                    parts[35] = 30;
                    parts[36] = 22;
                    parts[37] = -8;
                    parts[38] = 3;
                    layout = parts;
                    break;
                }
            case 25:
                {
                    short[] parts = new short[40];
                    parts[0] = 1;
                    parts[1] = 18;
                    parts[2] = -28;
                    parts[5] = 62;
                    parts[6] = 16;
                    parts[7] = -21;
                    parts[8] = 4;
                    parts[10] = 28;
                    parts[11] = 3;
                    parts[12] = -32;
                    parts[13] = 14;
                    parts[15] = 90;
                    parts[16] = 11;
                    parts[17] = -10;
                    parts[18] = 15;
                    parts[20] = 76;
                    parts[21] = 20;
                    parts[23] = 3;
                    parts[25] = 84;
                    parts[28] = 24;
                    parts[30] = 110;
                    parts[31] = 1;
                    parts[32] = -1;
                    parts[33] = 9;
                    parts[35] = 30;
                    parts[36] = 17;
                    parts[37] = -8;
                    parts[38] = 3;
                    layout = parts;
                    break;
                }
            case 26:
                {
                    short[] parts = new short[30];
                    parts[1] = 17;
                    parts[2] = -38;
                    parts[3] = 15;
                    parts[5] = 63;
                    parts[6] = 17;
                    parts[7] = -28;
                    parts[8] = 20;
                    parts[10] = 52;
                    parts[11] = 30;
                    parts[12] = -33;
                    parts[15] = 34;
                    parts[16] = 7;
                    parts[17] = -26;
                    parts[18] = 32;
                    parts[20] = 101;
                    parts[21] = 11;
                    parts[23] = 14;
                    parts[25] = 100;
                    parts[28] = 39;
                    layout = parts;
                    break;
                }
            // Set 27 has eight parts, including regions 130 and 129 that set 26 lacks.
            case 27:
                {
                    short[] parts = new short[40];
                    parts[1] = 17;
                    parts[2] = -38;
                    parts[3] = 42;
                    parts[5] = 63;
                    parts[6] = 17;
                    parts[7] = -28;
                    parts[8] = 47;
                    parts[10] = 130;
                    parts[11] = 30;
                    parts[12] = -32;
                    parts[13] = 13;
                    parts[15] = 52;
                    parts[16] = 30;
                    parts[17] = -33;
                    parts[18] = 27;
                    parts[20] = 34;
                    parts[21] = 7;
                    parts[22] = -26;
                    parts[23] = 59;
                    parts[25] = 101;
                    parts[26] = 11;
                    parts[28] = 41;
                    parts[30] = 100;
                    parts[33] = 66;
                    parts[35] = 129;
                    parts[36] = 64;
                    parts[37] = -34;
                    layout = parts;
                    break;
                }
            case 28:
                {
                    short[] parts = new short[20];
                    parts[0] = 125;
                    parts[1] = 5;
                    parts[2] = -30;
                    parts[5] = 123;
                    parts[6] = 3;
                    parts[7] = -20;
                    parts[8] = 3;
                    parts[10] = 124;
                    parts[12] = -14;
                    parts[13] = 4;
                    parts[15] = 122;
                    parts[16] = 2;
                    parts[18] = 18;
                    layout = parts;
                    break;
                }
            case 29:
                {
                    short[] parts = new short[15];
                    parts[0] = 121;
                    parts[2] = -16;
                    parts[5] = 120;
                    parts[6] = 27;
                    parts[8] = 4;
                    parts[10] = 119;
                    parts[11] = 17;
                    parts[12] = -6;
                    parts[13] = 14;
                    layout = parts;
                    break;
                }
            // Sets 30 and 31 are the form 0 frames of state 18: 30 once, then 31.
            case 30:
                {
                    short[] parts = new short[25];
                    parts[1] = 12;
                    parts[2] = -39;
                    parts[3] = 5;
                    parts[5] = 103;
                    parts[7] = -14;
                    parts[8] = 3;
                    parts[10] = 66;
                    parts[11] = 8;
                    parts[12] = -28;
                    parts[13] = 9;
                    parts[15] = 33;
                    parts[16] = 21;
                    parts[17] = -45;
                    parts[20] = 89;
                    parts[21] = 2;
                    parts[23] = 18;
                    layout = parts;
                    break;
                }
            case 31:
                {
                    short[] parts = new short[30];
                    parts[0] = 1;
                    parts[1] = 19;
                    parts[2] = -37;
                    parts[5] = 62;
                    parts[6] = 17;
                    parts[7] = -30;
                    parts[8] = 4;
                    parts[10] = 28;
                    parts[11] = 4;
                    parts[12] = -41;
                    parts[13] = 14;
                    parts[15] = 103;
                    parts[17] = -14;
                    parts[18] = 4;
                    parts[20] = 30;
                    parts[21] = 18;
                    parts[22] = -17;
                    parts[23] = 3;
                    parts[25] = 89;
                    parts[26] = 2;
                    parts[28] = 19;
                    layout = parts;
                    break;
                }
            // Sets 32–34 are the form 1 idle frames. Each copies the matching set 0–2 but swaps
            // one piece for two: region 0 for regions 5 and 3, region 1 for 6 and 3, and region 2
            // for 3 and 7.
            case 32:
                {
                    short[] parts = new short[35];
                    parts[0] = 49;
                    parts[1] = 22;
                    parts[2] = -22;
                    parts[5] = 68;
                    parts[6] = 7;
                    parts[8] = 9;
                    parts[10] = 118;
                    parts[11] = 1;
                    parts[12] = -5;
                    parts[13] = 9;
                    parts[15] = 5;
                    parts[16] = 4;
                    parts[17] = -33;
                    parts[18] = 7;
                    parts[20] = 3;
                    parts[21] = 6;
                    parts[22] = -19;
                    parts[23] = 17;
                    parts[25] = 67;
                    parts[26] = 11;
                    parts[27] = -29;
                    parts[28] = 13;
                    parts[30] = 32;
                    parts[32] = -20;
                    parts[33] = 19;
                    layout = parts;
                    break;
                }
            case 33:
                {
                    short[] parts = new short[35];
                    parts[0] = 49;
                    parts[1] = 24;
                    parts[2] = -22;
                    parts[5] = 68;
                    parts[6] = 9;
                    parts[8] = 9;
                    parts[10] = 6;
                    parts[11] = 7;
                    parts[12] = -33;
                    parts[13] = 6;
                    parts[15] = 3;
                    parts[16] = 8;
                    parts[17] = -19;
                    parts[18] = 17;
                    parts[20] = 67;
                    parts[21] = 13;
                    parts[22] = -29;
                    parts[23] = 13;
                    parts[25] = 117;
                    parts[27] = -5;
                    parts[28] = 10;
                    parts[30] = 32;
                    parts[31] = 2;
                    parts[32] = -20;
                    parts[33] = 19;
                    layout = parts;
                    break;
                }
            case 34:
                {
                    short[] parts = new short[35];
                    parts[0] = 49;
                    parts[1] = 26;
                    parts[2] = -22;
                    parts[5] = 68;
                    parts[6] = 11;
                    parts[8] = 9;
                    parts[10] = 3;
                    parts[11] = 10;
                    parts[12] = -19;
                    parts[13] = 17;
                    parts[15] = 7;
                    parts[16] = 9;
                    parts[17] = -33;
                    parts[18] = 7;
                    parts[20] = 67;
                    parts[21] = 15;
                    parts[22] = -29;
                    parts[23] = 13;
                    parts[25] = 111;
                    parts[27] = -7;
                    parts[28] = 11;
                    parts[30] = 32;
                    parts[31] = 4;
                    parts[32] = -20;
                    parts[33] = 19;
                    layout = parts;
                    break;
                }
            // Sets 35–38 are the four walk frames of form 1. Set 36 is also the single frame form
            // 2 shows when walking left.
            case 35:
                {
                    short[] parts = new short[40];
                    parts[0] = 14;
                    parts[1] = 21;
                    parts[2] = -26;
                    parts[3] = 5;
                    parts[5] = 18;
                    parts[6] = 2;
                    parts[7] = -19;
                    parts[8] = 22;
                    parts[10] = 53;
                    parts[11] = 17;
                    parts[12] = -24;
                    parts[13] = 13;
                    parts[15] = 44;
                    parts[16] = 22;
                    parts[17] = -20;
                    parts[20] = 24;
                    parts[21] = 8;
                    parts[22] = -24;
                    parts[23] = 23;
                    parts[25] = 98;
                    parts[26] = 17;
                    parts[30] = 104;
                    parts[32] = -7;
                    parts[33] = 18;
                    parts[35] = 97;
                    parts[36] = 1;
                    parts[38] = 26;
                    layout = parts;
                    break;
                }
            case 36:
                {
                    short[] parts = new short[40];
                    parts[0] = 20;
                    parts[1] = 20;
                    parts[2] = -20;
                    parts[5] = 19;
                    parts[6] = 8;
                    parts[7] = -16;
                    parts[8] = 18;
                    parts[10] = 53;
                    parts[11] = 17;
                    parts[12] = -26;
                    parts[13] = 8;
                    parts[15] = 47;
                    parts[16] = 25;
                    parts[17] = -22;
                    parts[18] = 2;
                    parts[20] = 78;
                    parts[21] = 9;
                    parts[22] = -1;
                    parts[23] = 16;
                    parts[25] = 112;
                    parts[27] = -3;
                    parts[28] = 13;
                    parts[30] = 71;
                    parts[31] = 22;
                    parts[33] = 3;
                    parts[35] = 32;
                    parts[36] = 7;
                    parts[37] = -19;
                    parts[38] = 13;
                    layout = parts;
                    break;
                }
            case 37:
                {
                    short[] parts = new short[40];
                    parts[0] = 14;
                    parts[1] = 22;
                    parts[2] = -26;
                    parts[3] = 5;
                    parts[5] = 18;
                    parts[6] = 3;
                    parts[7] = -19;
                    parts[8] = 22;
                    parts[10] = 53;
                    parts[11] = 17;
                    parts[12] = -24;
                    parts[13] = 14;
                    parts[15] = 99;
                    parts[16] = 18;
                    parts[18] = 2;
                    parts[20] = 104;
                    parts[22] = -7;
                    parts[23] = 19;
                    parts[25] = 27;
                    parts[26] = 28;
                    parts[27] = -22;
                    parts[30] = 45;
                    parts[31] = 3;
                    parts[32] = -21;
                    parts[33] = 23;
                    parts[35] = 96;
                    parts[36] = 2;
                    parts[38] = 26;
                    layout = parts;
                    break;
                }
            case 38:
                {
                    short[] parts = new short[40];
                    parts[0] = 20;
                    parts[1] = 20;
                    parts[2] = -21;
                    parts[5] = 19;
                    parts[6] = 8;
                    parts[7] = -17;
                    parts[8] = 18;
                    parts[10] = 53;
                    parts[11] = 17;
                    parts[12] = -27;
                    parts[13] = 8;
                    parts[15] = 77;
                    parts[16] = 9;
                    parts[17] = -3;
                    parts[18] = 17;
                    parts[20] = 112;
                    parts[22] = -4;
                    parts[23] = 13;
                    parts[25] = 72;
                    parts[26] = 21;
                    parts[28] = 3;
                    parts[30] = 32;
                    parts[31] = 7;
                    parts[32] = -20;
                    parts[33] = 13;
                    parts[35] = 39;
                    parts[36] = 25;
                    parts[37] = -20;
                    parts[38] = 8;
                    layout = parts;
                    break;
                }
            // Sets 39 and 40 are the form 1 stop frames of state 14, and set 39 is also the form 1
            // turn frame. They match sets 9 and 10 except that one piece uses region 5 or 7 in
            // place of region 1.
            case 39:
                {
                    short[] parts = new short[40];
                    parts[0] = 5;
                    parts[1] = 6;
                    parts[2] = -26;
                    parts[3] = 9;
                    parts[5] = 50;
                    parts[6] = 26;
                    parts[7] = -29;
                    parts[8] = 2;
                    parts[10] = 58;
                    parts[11] = 11;
                    parts[12] = -25;
                    parts[13] = 17;
                    parts[15] = 81;
                    parts[16] = 17;
                    parts[17] = -7;
                    parts[18] = 11;
                    parts[20] = 74;
                    parts[21] = 8;
                    parts[23] = 24;
                    parts[25] = 113;
                    parts[26] = 7;
                    parts[27] = -2;
                    parts[30] = 83;
                    parts[31] = 30;
                    parts[33] = 2;
                    parts[35] = 23;
                    parts[37] = -17;
                    parts[38] = 24;
                    layout = parts;
                    break;
                }
            case 40:
                {
                    short[] parts = new short[40];
                    parts[0] = 50;
                    parts[1] = 23;
                    parts[2] = -33;
                    parts[3] = 9;
                    parts[5] = 7;
                    parts[6] = 4;
                    parts[7] = -25;
                    parts[8] = 16;
                    parts[10] = 55;
                    parts[11] = 9;
                    parts[12] = -24;
                    parts[13] = 23;
                    parts[15] = 80;
                    parts[16] = 16;
                    parts[17] = -8;
                    parts[18] = 16;
                    parts[20] = 73;
                    parts[21] = 6;
                    parts[23] = 29;
                    parts[25] = 87;
                    parts[26] = 29;
                    parts[28] = 6;
                    parts[30] = 115;
                    parts[31] = 5;
                    parts[32] = -2;
                    parts[35] = 22;
                    parts[37] = -16;
                    parts[38] = 27;
                    layout = parts;
                    break;
                }
            // Sets 41 and 42 are the form 1 jump frames. Set 42 also fills every tick after the
            // first of the double jump, which opens with set 43, and frames 0–1 of state 31.
            case 41:
                {
                    short[] parts = new short[25];
                    parts[0] = 5;
                    parts[1] = 8;
                    parts[2] = -16;
                    parts[5] = 64;
                    parts[6] = 12;
                    parts[7] = -14;
                    parts[8] = 8;
                    parts[10] = 95;
                    parts[13] = 12;
                    parts[15] = 86;
                    parts[16] = 22;
                    parts[18] = 2;
                    parts[20] = 31;
                    parts[21] = 3;
                    parts[22] = -5;
                    parts[23] = 15;
                    layout = parts;
                    break;
                }
            case 42:
                {
                    short[] parts = new short[35];
                    parts[0] = 20;
                    parts[1] = 20;
                    parts[2] = -23;
                    parts[5] = 19;
                    parts[6] = 8;
                    parts[7] = -19;
                    parts[8] = 18;
                    parts[10] = 56;
                    parts[11] = 17;
                    parts[12] = -31;
                    parts[13] = 8;
                    parts[15] = 42;
                    parts[16] = 26;
                    parts[17] = -23;
                    parts[18] = 3;
                    parts[20] = 89;
                    parts[21] = 2;
                    parts[23] = 21;
                    parts[25] = 103;
                    parts[27] = -14;
                    parts[28] = 6;
                    parts[30] = 46;
                    parts[31] = 6;
                    parts[32] = -23;
                    parts[33] = 15;
                    layout = parts;
                    break;
                }
            case 43:
                {
                    short[] parts = new short[35];
                    parts[0] = 14;
                    parts[1] = 26;
                    parts[2] = -29;
                    parts[3] = 2;
                    parts[5] = 18;
                    parts[6] = 7;
                    parts[7] = -22;
                    parts[8] = 19;
                    parts[10] = 56;
                    parts[11] = 21;
                    parts[12] = -29;
                    parts[13] = 11;
                    parts[15] = 51;
                    parts[16] = 15;
                    parts[17] = -31;
                    parts[18] = 16;
                    parts[20] = 41;
                    parts[21] = 34;
                    parts[22] = -35;
                    parts[25] = 109;
                    parts[27] = -7;
                    parts[28] = 21;
                    parts[30] = 70;
                    parts[31] = 21;
                    parts[33] = 9;
                    layout = parts;
                    break;
                }
            // Set 44 is the form 1 frame of the fall states and the last two frames of state 31 in
            // form 1.
            case 44:
                {
                    short[] parts = new short[40];
                    parts[0] = 14;
                    parts[1] = 24;
                    parts[2] = -31;
                    parts[3] = 1;
                    parts[5] = 18;
                    parts[6] = 5;
                    parts[7] = -24;
                    parts[8] = 18;
                    parts[10] = 56;
                    parts[11] = 21;
                    parts[12] = -31;
                    parts[13] = 8;
                    parts[15] = 37;
                    parts[16] = 7;
                    parts[17] = -32;
                    parts[18] = 15;
                    parts[20] = 40;
                    parts[21] = 33;
                    parts[22] = -30;
                    parts[25] = 102;
                    parts[27] = -16;
                    parts[28] = 8;
                    parts[30] = 82;
                    parts[31] = 29;
                    parts[33] = 5;
                    parts[35] = 79;
                    parts[36] = 17;
                    parts[37] = -6;
                    parts[38] = 13;
                    layout = parts;
                    break;
                }
            // Set 45 is the form 1 pose of states 16 and 36 and frames 0–2 of state 5. Its first
            // two pieces are the only ones in this set with transform 1.
            case 45:
                {
                    short[] parts = new short[45];
                    parts[0] = 20;
                    parts[2] = -19;
                    parts[3] = 33;
                    parts[4] = 1;
                    parts[5] = 18;
                    parts[6] = 18;
                    parts[7] = -19;
                    parts[8] = 14;
                    parts[9] = 1;
                    parts[10] = 65;
                    parts[11] = 15;
                    parts[12] = -24;
                    parts[13] = 25;
                    parts[15] = 59;
                    parts[16] = 5;
                    parts[17] = -15;
                    parts[18] = 36;
                    parts[20] = 73;
                    parts[21] = 12;
                    parts[23] = 29;
                    parts[25] = 115;
                    parts[26] = 11;
                    parts[27] = -3;
                    parts[30] = 81;
                    parts[31] = 23;
                    parts[32] = -6;
                    parts[33] = 15;
                    parts[35] = 87;
                    parts[36] = 36;
                    parts[38] = 5;
                    parts[40] = 43;
                    parts[41] = 26;
                    parts[42] = -30;
                    parts[43] = 14;
                    layout = parts;
                    break;
                }
            // Sets 46 and 47 alternate on frames 2–21 of state 31 in form 1. With 70 values they
            // are the largest sets, 14 parts each, six of them from region 17.
            case 46:
                {
                    short[] parts = new short[70];
                    parts[0] = 16;
                    parts[1] = 16;
                    parts[2] = -39;
                    parts[3] = 12;
                    parts[5] = 13;
                    parts[7] = -24;
                    parts[8] = 34;
                    parts[10] = 15;
                    parts[11] = 38;
                    parts[12] = -23;
                    parts[15] = 17;
                    parts[16] = 16;
                    parts[17] = -32;
                    parts[18] = 25;
                    parts[20] = 17;
                    parts[21] = 25;
                    parts[22] = -32;
                    parts[23] = 16;
                    parts[25] = 17;
                    parts[26] = 30;
                    parts[27] = -32;
                    parts[28] = 11;
                    parts[30] = 17;
                    parts[31] = 16;
                    parts[32] = -27;
                    parts[33] = 25;
                    parts[35] = 17;
                    parts[36] = 25;
                    parts[37] = -25;
                    parts[38] = 16;
                    parts[40] = 17;
                    parts[41] = 33;
                    parts[42] = -25;
                    parts[43] = 8;
                    parts[45] = 54;
                    parts[46] = 21;
                    parts[47] = -31;
                    parts[48] = 20;
                    parts[50] = 29;
                    parts[51] = 30;
                    parts[52] = -29;
                    parts[53] = 6;
                    parts[55] = 29;
                    parts[56] = 7;
                    parts[57] = -29;
                    parts[58] = 29;
                    parts[59] = 1;
                    parts[60] = 105;
                    parts[61] = 4;
                    parts[62] = -7;
                    parts[63] = 2;
                    parts[65] = 88;
                    parts[66] = 27;
                    parts[68] = 16;
                    layout = parts;
                    break;
                }
            case 47:
                {
                    short[] parts = new short[70];
                    parts[0] = 16;
                    parts[1] = 15;
                    parts[2] = -39;
                    parts[3] = 11;
                    parts[5] = 12;
                    parts[6] = 2;
                    parts[7] = -24;
                    parts[8] = 33;
                    parts[10] = 11;
                    parts[11] = 37;
                    parts[12] = -24;
                    parts[13] = 3;
                    parts[15] = 17;
                    parts[16] = 15;
                    parts[17] = -32;
                    parts[18] = 24;
                    parts[20] = 17;
                    parts[21] = 24;
                    parts[22] = -32;
                    parts[23] = 15;
                    parts[25] = 17;
                    parts[26] = 28;
                    parts[27] = -32;
                    parts[28] = 11;
                    parts[30] = 17;
                    parts[31] = 15;
                    parts[32] = -28;
                    parts[33] = 24;
                    parts[35] = 17;
                    parts[36] = 24;
                    parts[37] = -28;
                    parts[38] = 15;
                    parts[40] = 17;
                    parts[41] = 28;
                    parts[42] = -28;
                    parts[43] = 11;
                    parts[45] = 54;
                    parts[46] = 20;
                    parts[47] = -31;
                    parts[48] = 19;
                    parts[50] = 29;
                    parts[51] = 29;
                    parts[52] = -29;
                    parts[53] = 5;
                    parts[55] = 29;
                    parts[56] = 6;
                    parts[57] = -29;
                    parts[58] = 28;
                    parts[59] = 1;
                    parts[60] = 106;
                    parts[62] = -8;
                    parts[65] = 88;
                    parts[66] = 26;
                    parts[68] = 15;
                    layout = parts;
                    break;
                }
            // Sets 48–57 and 62 hold the form 1 frames of state 10. Sets 48 and 51 also make up
            // frames 3–8 of state 5.
            case 48:
                {
                    short[] parts = new short[40];
                    parts[0] = 5;
                    parts[1] = 3;
                    parts[2] = -31;
                    parts[3] = 14;
                    parts[5] = 3;
                    parts[6] = 5;
                    parts[7] = -17;
                    parts[8] = 24;
                    parts[10] = 57;
                    parts[11] = 14;
                    parts[12] = -26;
                    parts[13] = 20;
                    parts[15] = 25;
                    parts[17] = -23;
                    parts[18] = 29;
                    parts[20] = 81;
                    parts[21] = 20;
                    parts[22] = -7;
                    parts[23] = 10;
                    parts[25] = 74;
                    parts[26] = 10;
                    parts[28] = 24;
                    parts[30] = 113;
                    parts[31] = 9;
                    parts[32] = -3;
                    parts[35] = 83;
                    parts[36] = 33;
                    parts[38] = 1;
                    layout = parts;
                    break;
                }
            // Set 49 is set 48 plus regions 131 and 132, as set 18 is to set 17.
            case 49:
                {
                    short[] parts = new short[50];
                    parts[0] = 5;
                    parts[1] = 6;
                    parts[2] = -31;
                    parts[3] = 14;
                    parts[5] = 3;
                    parts[6] = 8;
                    parts[7] = -17;
                    parts[8] = 24;
                    parts[10] = 57;
                    parts[11] = 17;
                    parts[12] = -26;
                    parts[13] = 20;
                    parts[15] = 131;
                    parts[17] = -32;
                    parts[18] = 33;
                    parts[20] = 25;
                    parts[21] = 3;
                    parts[22] = -23;
                    parts[23] = 29;
                    parts[25] = 81;
                    parts[26] = 23;
                    parts[27] = -7;
                    parts[28] = 10;
                    parts[30] = 74;
                    parts[31] = 13;
                    parts[33] = 24;
                    parts[35] = 113;
                    parts[36] = 12;
                    parts[37] = -3;
                    parts[40] = 83;
                    parts[41] = 36;
                    parts[43] = 1;
                    parts[45] = 132;
                    parts[46] = 9;
                    parts[47] = -55;
                    parts[48] = 21;
                    layout = parts;
                    break;
                }
            case 50:
                {
                    short[] parts = new short[50];
                    parts[0] = 60;
                    parts[1] = 22;
                    parts[2] = -23;
                    parts[3] = 17;
                    parts[5] = 20;
                    parts[6] = 25;
                    parts[7] = -19;
                    parts[8] = 1;
                    parts[10] = 18;
                    parts[11] = 6;
                    parts[12] = -19;
                    parts[13] = 19;
                    parts[15] = 61;
                    parts[16] = 19;
                    parts[17] = -24;
                    parts[18] = 9;
                    parts[20] = 36;
                    parts[21] = 30;
                    parts[22] = -22;
                    parts[25] = 48;
                    parts[26] = 9;
                    parts[27] = -27;
                    parts[28] = 20;
                    parts[30] = 93;
                    parts[31] = 14;
                    parts[32] = -10;
                    parts[33] = 19;
                    parts[35] = 75;
                    parts[36] = 25;
                    parts[38] = 10;
                    parts[40] = 94;
                    parts[41] = 1;
                    parts[43] = 30;
                    parts[45] = 107;
                    parts[47] = -8;
                    parts[48] = 13;
                    layout = parts;
                    break;
                }
            case 51:
                {
                    short[] parts = new short[50];
                    parts[0] = 20;
                    parts[1] = 25;
                    parts[2] = -19;
                    parts[3] = 1;
                    parts[5] = 18;
                    parts[6] = 6;
                    parts[7] = -19;
                    parts[8] = 19;
                    parts[10] = 60;
                    parts[11] = 22;
                    parts[12] = -23;
                    parts[13] = 17;
                    parts[15] = 61;
                    parts[16] = 19;
                    parts[17] = -24;
                    parts[18] = 9;
                    parts[20] = 36;
                    parts[21] = 30;
                    parts[22] = -22;
                    parts[25] = 48;
                    parts[26] = 9;
                    parts[27] = -27;
                    parts[28] = 20;
                    parts[30] = 93;
                    parts[31] = 14;
                    parts[32] = -10;
                    parts[33] = 19;
                    parts[35] = 75;
                    parts[36] = 25;
                    parts[38] = 10;
                    parts[40] = 94;
                    parts[41] = 1;
                    parts[43] = 30;
                    parts[45] = 108;
                    parts[47] = -6;
                    parts[48] = 13;
                    layout = parts;
                    break;
                }
            case 52:
                {
                    short[] parts = new short[50];
                    parts[0] = 60;
                    parts[1] = 21;
                    parts[2] = -23;
                    parts[3] = 17;
                    parts[5] = 20;
                    parts[6] = 24;
                    parts[7] = -19;
                    parts[8] = 1;
                    parts[10] = 18;
                    parts[11] = 5;
                    parts[12] = -19;
                    parts[13] = 19;
                    parts[15] = 61;
                    parts[16] = 18;
                    parts[17] = -24;
                    parts[18] = 9;
                    parts[20] = 36;
                    parts[21] = 29;
                    parts[22] = -22;
                    parts[25] = 48;
                    parts[26] = 8;
                    parts[27] = -27;
                    parts[28] = 20;
                    parts[30] = 93;
                    parts[31] = 13;
                    parts[32] = -10;
                    parts[33] = 19;
                    parts[35] = 75;
                    parts[36] = 24;
                    parts[38] = 10;
                    parts[40] = 94;
                    parts[43] = 30;
                    parts[45] = 110;
                    parts[46] = 4;
                    parts[47] = -4;
                    parts[48] = 14;
                    layout = parts;
                    break;
                }
            // Set 53 is the form 2 frame of the fall states 15 and 22, as well as a frame of the
            // form 1 attack.
            case 53:
                {
                    short[] parts = new short[40];
                    parts[0] = 33;
                    parts[1] = 18;
                    parts[2] = -43;
                    parts[3] = 17;
                    parts[5] = 20;
                    parts[6] = 12;
                    parts[7] = -24;
                    parts[8] = 19;
                    parts[10] = 19;
                    parts[12] = -20;
                    parts[13] = 37;
                    parts[15] = 66;
                    parts[16] = 5;
                    parts[17] = -26;
                    parts[18] = 26;
                    parts[20] = 81;
                    parts[21] = 21;
                    parts[22] = -7;
                    parts[23] = 15;
                    parts[25] = 74;
                    parts[26] = 10;
                    parts[28] = 30;
                    parts[30] = 115;
                    parts[31] = 9;
                    parts[32] = -4;
                    parts[35] = 83;
                    parts[36] = 34;
                    parts[38] = 6;
                    layout = parts;
                    break;
                }
            // Sets 54, 55 and 56 are frames 2–3 of state 13 for forms 0, 1 and 2, and set 57 fills
            // the rest of that state. Sets 56 and 57 also close the form 1 attack.
            case 54:
                {
                    short[] parts = new short[45];
                    parts[0] = 14;
                    parts[1] = 25;
                    parts[2] = -22;
                    parts[5] = 18;
                    parts[6] = 6;
                    parts[7] = -16;
                    parts[8] = 17;
                    parts[10] = 62;
                    parts[11] = 20;
                    parts[12] = -21;
                    parts[13] = 7;
                    parts[15] = 28;
                    parts[16] = 7;
                    parts[17] = -32;
                    parts[18] = 17;
                    parts[20] = 90;
                    parts[21] = 15;
                    parts[22] = -10;
                    parts[23] = 18;
                    parts[25] = 76;
                    parts[26] = 24;
                    parts[28] = 6;
                    parts[30] = 84;
                    parts[31] = 4;
                    parts[33] = 27;
                    parts[35] = 107;
                    parts[37] = -5;
                    parts[38] = 11;
                    parts[40] = 30;
                    parts[41] = 21;
                    parts[42] = -8;
                    parts[43] = 6;
                    layout = parts;
                    break;
                }
            case 55:
                {
                    short[] parts = new short[45];
                    parts[0] = 5;
                    parts[1] = 12;
                    parts[2] = -23;
                    parts[5] = 19;
                    parts[6] = 9;
                    parts[7] = -11;
                    parts[8] = 17;
                    parts[10] = 62;
                    parts[11] = 16;
                    parts[12] = -21;
                    parts[13] = 7;
                    parts[15] = 28;
                    parts[16] = 3;
                    parts[17] = -32;
                    parts[18] = 17;
                    parts[20] = 90;
                    parts[21] = 11;
                    parts[22] = -10;
                    parts[23] = 18;
                    parts[25] = 76;
                    parts[26] = 20;
                    parts[28] = 6;
                    parts[30] = 84;
                    parts[33] = 27;
                    parts[35] = 110;
                    parts[36] = 1;
                    parts[37] = -1;
                    parts[38] = 12;
                    parts[40] = 30;
                    parts[41] = 17;
                    parts[42] = -8;
                    parts[43] = 6;
                    layout = parts;
                    break;
                }
            case 56:
                {
                    short[] parts = new short[35];
                    parts[0] = 18;
                    parts[1] = 1;
                    parts[2] = -24;
                    parts[3] = 30;
                    parts[5] = 20;
                    parts[6] = 20;
                    parts[7] = -24;
                    parts[8] = 12;
                    parts[10] = 63;
                    parts[11] = 17;
                    parts[12] = -28;
                    parts[13] = 20;
                    parts[15] = 52;
                    parts[16] = 30;
                    parts[17] = -33;
                    parts[20] = 34;
                    parts[21] = 7;
                    parts[22] = -26;
                    parts[23] = 32;
                    parts[25] = 101;
                    parts[26] = 11;
                    parts[28] = 14;
                    parts[30] = 100;
                    parts[33] = 39;
                    layout = parts;
                    break;
                }
            case 57:
                {
                    short[] parts = new short[45];
                    parts[0] = 18;
                    parts[1] = 1;
                    parts[2] = -24;
                    parts[3] = 57;
                    parts[5] = 20;
                    parts[6] = 20;
                    parts[7] = -24;
                    parts[8] = 39;
                    parts[10] = 63;
                    parts[11] = 17;
                    parts[12] = -28;
                    parts[13] = 47;
                    parts[15] = 130;
                    parts[16] = 30;
                    parts[17] = -32;
                    parts[18] = 13;
                    parts[20] = 52;
                    parts[21] = 30;
                    parts[22] = -33;
                    parts[23] = 27;
                    parts[25] = 34;
                    parts[26] = 7;
                    parts[27] = -26;
                    parts[28] = 59;
                    parts[30] = 101;
                    parts[31] = 11;
                    parts[33] = 41;
                    parts[35] = 100;
                    parts[38] = 66;
                    parts[40] = 129;
                    parts[41] = 64;
                    parts[42] = -34;
                    layout = parts;
                    break;
                }
            case 58:
                {
                    short[] parts = new short[20];
                    parts[0] = 126;
                    parts[1] = 4;
                    parts[2] = -30;
                    parts[5] = 123;
                    parts[6] = 2;
                    parts[7] = -20;
                    parts[8] = 6;
                    parts[10] = 124;
                    parts[12] = -14;
                    parts[13] = 6;
                    parts[15] = 122;
                    parts[16] = 2;
                    parts[18] = 20;
                    layout = parts;
                    break;
                }
            case 59:
                {
                    short[] parts = new short[20];
                    parts[0] = 127;
                    parts[1] = 6;
                    parts[2] = -33;
                    parts[5] = 128;
                    parts[7] = -16;
                    parts[8] = 1;
                    parts[10] = 120;
                    parts[11] = 27;
                    parts[13] = 5;
                    parts[15] = 119;
                    parts[16] = 17;
                    parts[17] = -6;
                    parts[18] = 15;
                    layout = parts;
                    break;
                }
            // Sets 60 and 61 are the form 1 frames of state 18: 60 once, then 61.
            case 60:
                {
                    short[] parts = new short[30];
                    parts[0] = 33;
                    parts[1] = 25;
                    parts[2] = -45;
                    parts[5] = 20;
                    parts[6] = 19;
                    parts[7] = -26;
                    parts[8] = 2;
                    parts[10] = 18;
                    parts[12] = -26;
                    parts[13] = 20;
                    parts[15] = 103;
                    parts[16] = 4;
                    parts[17] = -14;
                    parts[18] = 3;
                    parts[20] = 66;
                    parts[21] = 12;
                    parts[22] = -28;
                    parts[23] = 9;
                    parts[25] = 89;
                    parts[26] = 6;
                    parts[28] = 18;
                    layout = parts;
                    break;
                }
            case 61:
                {
                    short[] parts = new short[35];
                    parts[0] = 20;
                    parts[1] = 21;
                    parts[2] = -23;
                    parts[5] = 18;
                    parts[6] = 3;
                    parts[7] = -23;
                    parts[8] = 17;
                    parts[10] = 62;
                    parts[11] = 17;
                    parts[12] = -30;
                    parts[13] = 7;
                    parts[15] = 28;
                    parts[16] = 4;
                    parts[17] = -41;
                    parts[18] = 17;
                    parts[20] = 103;
                    parts[22] = -14;
                    parts[23] = 7;
                    parts[25] = 30;
                    parts[26] = 18;
                    parts[27] = -17;
                    parts[28] = 6;
                    parts[30] = 89;
                    parts[31] = 2;
                    parts[33] = 22;
                    layout = parts;
                    break;
                }
            // Set 62 is frame 9 of the form 1 attack and the last three frames of state 27.
            case 62:
                {
                    short[] parts = new short[45];
                    parts[0] = 20;
                    parts[1] = 25;
                    parts[2] = -14;
                    parts[5] = 19;
                    parts[6] = 13;
                    parts[7] = -10;
                    parts[8] = 18;
                    parts[10] = 76;
                    parts[11] = 25;
                    parts[13] = 6;
                    parts[15] = 84;
                    parts[16] = 5;
                    parts[18] = 27;
                    parts[20] = 108;
                    parts[22] = -3;
                    parts[23] = 12;
                    parts[25] = 62;
                    parts[26] = 21;
                    parts[27] = -21;
                    parts[28] = 7;
                    parts[30] = 30;
                    parts[31] = 22;
                    parts[32] = -8;
                    parts[33] = 6;
                    parts[35] = 28;
                    parts[36] = 8;
                    parts[37] = -32;
                    parts[38] = 17;
                    parts[40] = 90;
                    parts[41] = 16;
                    parts[42] = -10;
                    parts[43] = 18;
                    layout = parts;
                    break;
                }
            default:
                break;
        }
        // One piece per five values, so a 35-value set draws seven. Facing right uses the x offset
        // in slot 1, facing left the one in slot 3, and flipping also toggles bit 0 of the
        // transform. Set 0's first piece facing right goes to px + 22, py - 22 from region 49 with
        // transform 0; flipped, it goes to px + 0 with transform 1.
        for (int i = 0; i < layout.length; i += 5) {
            Collision.drawSprite(42, px + layout[i + (!flip ? 1 : 3)], py + layout[i + 2], this.spriteRegions[layout[i]], 36,
                    flip ? (byte) (layout[i + 4] ^ 1) : (byte) layout[i + 4], layer);
        }
    }

    /**
     * Draws one attack part from partRegions and records its size, position and index in the
     * part fields. Sizes are set only for parts 0–10, so any other part leaves the previous size
     * in place. Layouts use the same five-value format as drawSpriteSet, stored in bytes.
     */
    private void drawPartSet(byte effect, int px, int py, int part, boolean flip, int layer) {
        switch (part) {
            case 0:
                this.partWidth = 27;
                this.partHeight = 49;
                break;
            case 1:
                this.partWidth = 96;
                this.partHeight = 73;
                break;
            case 2:
                this.partWidth = 63;
                this.partHeight = 28;
                break;
            case 3:
                this.partWidth = 20;
                this.partHeight = 9;
                break;
            case 4:
                this.partWidth = 55;
                this.partHeight = 19;
                break;
            case 5:
                this.partWidth = 56;
                this.partHeight = 90;
                break;
            case 6:
                this.partWidth = 56;
                this.partHeight = 54;
                break;
            case 7:
                this.partWidth = 55;
                this.partHeight = 19;
                break;
            case 8:
                this.partWidth = 76;
                this.partHeight = 20;
                break;
            case 9:
                this.partWidth = 72;
                this.partHeight = 15;
                break;
            case 10:
                this.partWidth = 55;
                this.partHeight = 15;
                break;
            default:
                break;
        }
        this.partX = px;
        this.partY = py;
        this.partIndex = part;
        byte[] layout = null;
        // Parts 0, 3, 4, 7 and 10 are single pieces at the given point, while parts 1, 2, 5, 6, 8
        // and 9 spread several pieces. A part number outside 0–10 leaves layout null and the loop
        // fails.
        switch (part) {
            case 0:
                {
                    // One piece from region 19, with every offset and the transform left at 0.
                    byte[] parts = new byte[5];
                    parts[0] = 19;
                    layout = parts;
                    break;
                }
            case 1:
                {
                    // Seven pieces, from regions 18, 12, 10, 14, 15, 3 and 4.
                    byte[] parts = new byte[35];
                    parts[0] = 18;
                    parts[1] = 2;
                    parts[2] = -18;
                    parts[3] = 74;
                    parts[5] = 12;
                    parts[7] = -8;
                    parts[8] = 63;
                    parts[10] = 10;
                    parts[11] = 33;
                    parts[13] = 36;
                    parts[15] = 14;
                    parts[16] = 60;
                    parts[18] = 21;
                    parts[20] = 15;
                    parts[21] = 75;
                    parts[22] = -14;
                    parts[23] = 11;
                    parts[25] = 3;
                    parts[26] = 85;
                    parts[27] = -24;
                    parts[30] = 4;
                    parts[31] = 72;
                    parts[32] = -47;
                    parts[33] = 11;
                    layout = parts;
                    break;
                }
            case 2:
                {
                    byte[] parts = new byte[15];
                    parts[0] = 18;
                    parts[1] = 2;
                    parts[2] = -18;
                    parts[3] = 41;
                    parts[5] = 6;
                    parts[7] = -7;
                    parts[8] = 29;
                    parts[10] = 8;
                    parts[11] = 34;
                    layout = parts;
                    break;
                }
            case 3:
                {
                    byte[] parts = new byte[5];
                    parts[0] = 18;
                    layout = parts;
                    break;
                }
            case 4:
                {
                    // Part 4 is the only layout here with transform 1: unflipped it draws with 1,
                    // flipped with 0.
                    byte[] parts = new byte[5];
                    parts[0] = 17;
                    parts[4] = 1;
                    layout = parts;
                    break;
                }
            case 5:
                {
                    // Five pieces from regions 17, 13, 11 and 7, plus one whose region slot is
                    // never assigned, so that piece uses entry 0.
                    byte[] parts = new byte[25];
                    parts[0] = 17;
                    parts[2] = -1;
                    parts[3] = 1;
                    parts[5] = 13;
                    parts[6] = 23;
                    parts[10] = 11;
                    parts[11] = 26;
                    parts[12] = -16;
                    parts[13] = 1;
                    parts[15] = 7;
                    parts[16] = 38;
                    parts[17] = -61;
                    parts[18] = 1;
                    parts[21] = 6;
                    parts[22] = -88;
                    parts[23] = 1;
                    layout = parts;
                    break;
                }
            case 6:
                {
                    byte[] parts = new byte[15];
                    parts[0] = 17;
                    parts[2] = -1;
                    parts[3] = 1;
                    parts[5] = 9;
                    parts[6] = 23;
                    parts[10] = 5;
                    parts[11] = 38;
                    parts[12] = -27;
                    parts[13] = 1;
                    layout = parts;
                    break;
                }
            case 7:
                {
                    byte[] parts = new byte[5];
                    parts[0] = 17;
                    layout = parts;
                    break;
                }
            case 8:
                {
                    // Two pieces; the second uses region 1 with every offset and the transform at
                    // 0.
                    byte[] parts = new byte[10];
                    parts[0] = 16;
                    parts[1] = 15;
                    parts[2] = -3;
                    parts[3] = 6;
                    parts[5] = 1;
                    layout = parts;
                    break;
                }
            case 9:
                {
                    // Two pieces: region 16 at offset 0 (17 when flipped), and region 2 at x 16, y
                    // -1 (0 when flipped).
                    byte[] parts = new byte[10];
                    parts[0] = 16;
                    parts[3] = 17;
                    parts[5] = 2;
                    parts[6] = 16;
                    parts[7] = -1;
                    layout = parts;
                    break;
                }
            case 10:
                {
                    byte[] parts = new byte[5];
                    parts[0] = 16;
                    layout = parts;
                    break;
                }
            default:
                break;
        }
        // Same placement rule as drawSpriteSet, but the first argument to Collision.drawSprite is
        // the effect value instead of 42. Facing left on part 1, the first piece goes to px + 74,
        // py - 18 from region 18.
        for (int i = 0; i < layout.length; i += 5) {
            Collision.drawSprite(effect, px + layout[i + (!flip ? 1 : 3)], py + layout[i + 2], this.partRegions[layout[i]], 36,
                    flip ? (byte) (layout[i + 4] ^ 1) : layout[i + 4], layer);
        }
    }

    /**
     * Writes the shared nextState and zeroes frame at once. Queuing the state that is already
     * running restarts it from frame 0, since update then sees no change of state.
     */
    public final void queueState(byte newState) {
        this.frame = 0;
        nextState = newState;
    }

    /**
     * Hits count only while hurtTimer is 0. A hit sets 25 ticks of immunity, counted down in
     * update, and queues state 16. health may drop below 0; update turns 0 or less into state 7
     * unless engine.stage is 0 or 1.
     */
    public final void takeDamage(int damage) {
        if (this.hurtTimer == 0) {
            this.hurt = true;
            this.health -= damage;
            this.hurtTimer = 25;
            // State 16 replaces whatever was running or queued, a jump or attack included. With
            // hurtTimer at 25, another hit cannot queue it again until the count runs out.
            queueState((byte) 16);
        }
    }

    /**
     * Moves the body by dx and dy against engine.map: first sideways, then vertically, then the
     * slope correction and fall check, and finally a clamp to the map while GameCanvas.screenState
     * is 7. It refreshes the box for frameId first, so width and height match the frame being
     * moved.
     */
    private void move(int dx, int dy) {
        GameMap map = engine.map;
        setFrameBox(this.frameId);
        // edge is the probed x offset. For dx < 0 it is the left side after the step (x + dx); for
        // dx > 0 the right side after it (x + dx + 21); for dx 0 the side being faced.
        int edge = dx + (dx < 0 ? 0 : dx == 0 ? this.facingLeft ? 0 : this.width : this.width);
        // State 13 drop: on frames 2–3 a landing test runs before anything else. If either bottom
        // corner fails isGroundAt, or the centre passes isHazardAt at y + dy, y snaps onto the
        // cell row, frame jumps to 5 and the method returns. Otherwise frame is held at 2 so the
        // drop repeats.
        if (this.state == 13) {
            if (this.frame >= 2 && (!map.isGroundAt(this.x, this.y + dy) || !map.isGroundAt(this.x + this.width, this.y + dy) || map.isHazardAt(this.x + this.width / 2, this.y + dy)) && this.frame < 4) {
                // Example: y 200 with dy 15 gives 215 / 16 = 13 and 13 << 4 = 208, less 1 is 207.
                this.y = (short) (((this.y + dy) / 16 << 4) - 1);
                this.frame = 5;
                this.airborne = false;
                return;
            }
            if (this.frame >= 2 && this.frame <= 3) {
                this.frame = 2;
            }
        }
        // The step is taken only when the point at y and the point height above it both pass
        // canWalkAt at the probed x.
        if (map.canWalkAt(this.x + edge, this.y) && map.canWalkAt(this.x + edge, this.y - this.height)) {
            this.x += dx;
            moved = true;
        } else {
            moved = false;
            if (this.facingLeft) {
                // Blocked while facing left: x goes to the first column after the blocked cell.
                // For x 129 and dx -2 the probe is 127, in cell 7 (112–127), so x becomes 112 + 16
                // = 128. The side used follows facingLeft, not the sign of dx.
                this.x = (short) (((this.x + edge) / 16 << 4) + 16);
            } else {
                // Blocked while facing right: for x 89 and dx 2 the probe is 89 + 23 = 112, in
                // cell 7, so x becomes 112 - 21 - 1 = 90 and the right side rests at 111, one
                // short of the cell.
                this.x = (short) (((this.x + edge) / 16 << 4) - this.width - 1);
            }
        }
        // For a zero or downward dy, checkCannonHit, then checkPlatformHit, then the map cells are
        // tried in that order, and the first that applies decides y.
        if (dy >= 0) {
            if (map.checkCannonHit(this.x, this.y + dy)) {
                // The new position is read from the map's markX and markY as they stand after the
                // check.
                this.x = map.markX;
                this.y = map.markY;
                returnToIdle();
            } else if (map.checkPlatformHit(this.x, this.y + dy)) {
                this.x = map.landingX;
                this.y = map.landingY;
                returnToIdle();
            } else if (map.isGroundAt(this.x, this.y + dy) && map.isGroundAt(this.x + this.width, this.y + dy)) {
                if (map.isHazardAt(this.x + this.width / 2, this.y + dy)) {
                    this.y = (short) (((this.y + dy) / 16 << 4) - 1);
                    returnToIdle();
                } else {
                    this.y += dy;
                    // A state outside this list that sinks here sets airborne, which leads to
                    // queueing state 15 below. The listed states never set it here, so their own
                    // downward motion does not queue a fall.
                    if (this.state != 15 && this.state != 18 && this.state != 13 && this.state != 5 && this.state != 22 && this.state != 21 && this.state != 26
                            && this.state != 25 && this.state != 36) {
                        this.airborne = true;
                    }
                }
            } else {
                // Landing: y goes one above the 16-unit row that holds y + dy. Standing at y 207
                // with dy 10 gives 217 / 16 = 13, so y = 208 - 1 = 207 and the body stays where it
                // was.
                returnToIdle();
                this.y = (short) (((this.y + dy) / 16 << 4) - 1);
            }
        } else if (dy < 0) {
            // A rise checks both top corners, height above y + dy, with isFreeAt.
            if (map.isFreeAt(this.x, this.y + dy - this.height) && map.isFreeAt(this.x + this.width, this.y + dy - this.height)) {
                this.y += dy;
            } else {
                // Head hit: the top is placed at the bottom of the blocking row, and airborne is
                // set so the fall can start. For y 300 and dy -14 the probe is 231, in row 14
                // (224–239), so y = 224 + 16 + 55 = 295 and the top sits at 240.
                this.y = (short) (((this.y + dy - this.height) / 16 << 4) + 16 + this.height);
                this.airborne = true;
            }
        }
        // Slope cells are tested at the centre bottom point. The isWallAt branch places y on a
        // line that decreases by one for each unit the centre moves right within the cell. With y
        // 207 and cx % 16 = 3, y becomes 192 + 16 - 3 - 1 = 204.
        if (map.isWallAt(this.x + this.width / 2, this.y)) {
            returnToIdle();
            boolean facing = this.facingLeft;
            // fallStep 10 makes each walk move press 10 down, so walking keeps following the
            // slope. A key release sets it back to 2.
            this.fallStep = 10;
            this.y = (short) ((this.y / 16 << 4) + 16 - (this.x + this.width / 2) % 16 - 1);
            this.slopeDir = -1;
        } else if (map.isDoorAt(this.x + this.width / 2, this.y)) {
            returnToIdle();
            boolean facing = this.facingLeft;
            this.fallStep = 10;
            // The isDoorAt slope runs the other way: y = row top + (cx % 16) - 1, increasing by
            // one per unit to the right. With y 207 and cx % 16 = 3, y becomes 192 + 3 - 1 = 194.
            this.y = (short) ((this.y / 16 << 4) + (this.x + this.width / 2) % 16 - 1);
            this.slopeDir = 1;
        } else {
            // slopeDir still holds the previous call's value here, so the first move after leaving
            // a slope cell never queues state 15. A hazard cell under the centre also prevents the
            // fall.
            if (this.airborne && !map.isHazardAt(this.x + this.width / 2, this.y + dy) && this.slopeDir == 0) {
                queueState((byte) 15);
            }
            this.slopeDir = 0;
        }
        // airborne lasts only for this one call.
        this.airborne = false;
        // Clamping applies only while GameCanvas.screenState is 7. x is kept within 0 and the map
        // width × 16 - 21, and y is kept at 10 or more. A map 40 cells wide allows x up to 640 -
        // 21 = 619.
        if (GameCanvas.screenState == 7) {
            this.x = (short) Math.max(0, this.x);
            this.x = (short) Math.min(this.x, (map.mapSize[0] << 4) - this.width);
            this.y = (short) Math.max(10, this.y);
        }
    }
}
