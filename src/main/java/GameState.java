import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The world: the hero, the map, the stage's enemies, pickups and effects, and the save. stage 0 is
 * the scripted intro, 1 the drop-in stage, 2 the first stage of a new game, 19 cleared. tick moves
 * the world and render only draws, so dialogs and slides that call render alone show it frozen.
 */
public final class GameState {
    Player hero;
    GameMap map;
    int stage = 0;
    /** The Sprite objects. */
    Vector pickups = new Vector();
    /** Short-lived effects, each {x, y, set, flip, ticks left, layer, speed x, speed y}. */
    Vector effects = new Vector();
    /** The stage's live Enemy objects. */
    Vector enemyList = new Vector();
    int baseY;
    // Per-map lists. GameMap fills enemies and drones (enemy spawn points), coins (pickups) and
    // platforms (which the hero stands on); checkCannonHit reads frameTable, which nothing fills,
    // and blocks is only cleared.
    int[][] frameTable, platforms, blocks, enemies, coins;
    short[][] drones;
    // Per-map lists that GameMap only clears.
    int[][] facingLeft, tiles, springs, bonuses, enemies2, bumpers, flags, hazards, guards, swoopers;

    public GameState() {
        newHero();
        map = new GameMap(0, 0, this);
    }

    /**
     * Starts a new run: a fresh hero, no stage, objects, effects or death left from before.
     */
    public final void clearWorld() {
        newHero();
        Player.dying = false;
        stage = 0;
        enemyList.removeAllElements();
        pickups.removeAllElements();
        effects.removeAllElements();
    }

    // A new hero starts with full health and energy, which the intro and the drop-in stage need.
    private void newHero() {
        hero = new Player(this);
        hero.maxHealth = hero.health = 100;
        hero.maxEnergy = hero.energy = 100;
    }

    /**
     * Loads the stage: its map, the hero's start, its enemies, pickups and boss, and the camera.
     * A stage past the tutorial opens the activation screen instead while the game is not activated.
     */
    public final void loadLevel() {
        if (stage >= 3 && !OrderMenu.ready) {
            GameCanvas.changeScreen((byte) 110);
            return;
        }
        map.loadMap(stage);
        hero.loadStage(stage);
        enemyList.removeAllElements();
        // Entry [2] is Enemy's unused variant. Enemies walk and strike (mode 3, 30 by 54 from its
        // walk frames); drones float after the hero (mode 2, 24 by 35 from its drop frames, phase 1
        // so they are drawn); the bosses are mode 4 on stage 7 and mode 9 on stage 18, sized from
        // their swing and fall frames.
        for (int i = 0; enemies != null && i < enemies.length; i++) {
            enemyList.addElement(new Enemy(enemies[i][0], enemies[i][1], 3, true, enemies[i][2], 30, 54, false, (byte) 0, 60, 10));
        }
        for (int i = 0; drones != null && i < drones.length; i++) {
            enemyList.addElement(new Enemy(drones[i][0], drones[i][1], 2, true, drones[i][2], 24, 35, false, (byte) 1, 30, 5));
        }
        if (stage == 7) {
            enemyList.addElement(new Enemy(60, 208, 4, true, 0, 120, 134, false, (byte) 0, 300, 10));
        }
        if (stage == 18) {
            enemyList.addElement(new Enemy(30, 200, 9, true, 0, 150, 130, false, (byte) 0, 400, 10));
        }
        // Entry [2] is the pickup's kind.
        for (int i = 0; coins != null && i < coins.length; i++) {
            pickups.addElement(new Sprite(coins[i][0], coins[i][1], coins[i][2], true, (byte) 0, (byte) 8, (byte) 8, false, true, 0, 0));
        }
        map.updateCamera(hero.x, hero.y, hero.facingLeft);
    }

    /**
     * One tick of play: the hero, each live enemy and pickup, the effects and the camera. A stage
     * ends when the hero stands at the map's right end (on a boss stage once the boss is dead).
     */
    public final void tick() {
        hero.update();
        for (int i = enemyList.size() - 1; i >= 0; i--) {
            Enemy enemy = (Enemy) enemyList.elementAt(i);
            enemy.update();
            if (!enemy.alive) {
                enemyList.removeElementAt(i);
            }
        }
        for (int i = pickups.size() - 1; i >= 0; i--) {
            Sprite pickup = (Sprite) pickups.elementAt(i);
            pickup.update();
            if (!pickup.alive) {
                pickups.removeElementAt(i);
            }
        }
        for (int i = effects.size() - 1; i >= 0; i--) {
            int[] effect = (int[]) effects.elementAt(i);
            effect[0] += effect[6];
            effect[1] += effect[7];
            if (--effect[4] < 0) {
                effects.removeElementAt(i);
            }
        }
        map.followTarget(hero, hero.x, hero.y, hero.facingLeft);
        if (GameCanvas.screenState == 7 && stage != 0 && hero.state != 7
                && hero.x >= (map.mapSize[0] << 4) - hero.width
                && (stage != 7 && stage != 18 || enemyList.isEmpty())) {
            stage++;
            GameCanvas.changeScreen((byte) 15);
        }
    }

    /**
     * Draws the world from the camera: the map, the hero, the platforms and the effects. Enemies
     * and pickups queue their own drawing in their update.
     */
    public final void render(Graphics g) {
        g.translate(-GameMap.cameraX, -GameMap.cameraY);
        map.render(g);
        hero.draw();
        // platforms hang on chains, which GameMap.drawSprites draws
        for (int i = 0; platforms != null && i < platforms.length; i++) {
            GameMap.drawSprites(platforms[i][0], platforms[i][1], 0, false);
        }
        for (int i = 0; i < effects.size(); i++) {
            int[] effect = (int[]) effects.elementAt(i);
            hero.drawSpriteSet(effect[0], effect[1], effect[2], effect[3] == 1, effect[5]);
        }
    }

    public final void onKeyPressed(int key) {
        hero.onKeyPressed(key);
    }

    public final void onKeyReleased(int key) {
        hero.onKeyReleased(key);
    }

    /**
     * Opens story dialog n over the world.
     */
    public final void openDialog(int n) {
        GameCanvas.instance.storyId = (byte) n;
        GameCanvas.changeScreen((byte) 10);
    }

    public static void drawSpriteSet(int x, int y, int set, boolean flip, int layer) {
        Player.engine.hero.drawSpriteSet(x, y, set, flip, layer);
    }

    /** A one-shot effect: set type for 3 ticks, mirrored when dir is 1. */
    public static void addEffect(int x, int y, int type, int dir) {
        Player.engine.effects.addElement(new int[]{x, y, type, dir, 3, 52, 0, 0});
    }

    /** An after-image: set for ticks ticks at layer. */
    public static void addAfterImage(int x, int y, int set, int flip, int ticks, int layer) {
        Player.engine.effects.addElement(new int[]{x, y, set, flip, ticks, layer, 0, 0});
    }

    /** Debris: set for ticks ticks, moving by its speeds each tick. */
    public static void addDebris(int x, int y, int set, int flip, int ticks, int speedX, int speedY) {
        Player.engine.effects.addElement(new int[]{x, y, set, flip, ticks, 52, speedX, speedY});
    }

    /**
     * Keeps the stage, the activation and the hero's health, energy and their maxima.
     */
    public final void saveGame() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(stage);
        out.writeBoolean(OrderMenu.ready);
        out.writeInt(hero.health);
        out.writeInt(hero.energy);
        out.writeInt(hero.maxHealth);
        out.writeInt(hero.maxEnergy);
        byte[] record = bytes.toByteArray();
        RecordStore store = RecordStore.openRecordStore("save", true);
        try {
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(1, record, 0, record.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }

    /**
     * Restores what saveGame kept. With no save the world stays as it is.
     */
    public final void loadGame() {
        try {
            RecordStore store = RecordStore.openRecordStore("save", true);
            try {
                if (store.getNumRecords() > 0) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                    stage = in.readInt();
                    OrderMenu.ready = in.readBoolean();
                    hero.health = in.readInt();
                    hero.energy = in.readInt();
                    hero.maxHealth = in.readInt();
                    hero.maxEnergy = in.readInt();
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
