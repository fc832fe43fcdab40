import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The draw queue, the images and a few small helpers. Every draw* call only queues a command with a
 * depth; GameCanvas.paint sorts drawOrder by depthKey and calls renderEntity for each of the
 * drawCount entries. Images load from /img/<id>.png the first time an id is asked for; map tiles
 * are ids 200 and up. A transform is two mirror flags: bit 0 mirrors left-right, bit 1 flips
 * top-bottom.
 */
public final class Collision {
    public static Random random = new Random();
    static int drawCount = 0;
    static int[] drawOrder = new int[1024];
    static int[] depthKey = new int[1024];
    private static byte[] entityType = new byte[1024];
    private static int[][] entityData = new int[1024][];
    private static String[] entityText = new String[1024];
    private static Image[] images = new Image[456];
    // MIDP transforms for the flag values 0 to 3
    private static final int[] transforms = {0, 2, 1, 3};

    public static Image getImage(int id) {
        if (images[id] == null) {
            try {
                images[id] = Image.createImage("/img/" + id + ".png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return images[id];
    }

    /**
     * Loads the map's tiles: name j becomes image 200 + j. The second argument is not used.
     */
    public static void loadImages(String[] names, int group) {
        for (int j = 0; j < names.length; j++) {
            try {
                images[200 + j] = Image.createImage("/img/" + names[j] + ".png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empties the queue and drops the level's tile images.
     */
    public static void clearEntities() {
        drawCount = 0;
        for (int i = 200; i < images.length; i++) {
            images[i] = null;
        }
    }

    public static boolean hasFlag(short flags, byte bit) {
        return (flags >> bit & 1) != 0;
    }

    /**
     * Both boxes are anchored at their bottom-left corner: each covers x to x + w and y - h to y.
     */
    public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 - h1 < y2 && y2 - h2 < y1;
    }

    // one slot of the queue: type 0 draws an image region, 1 fills a rectangle, 4 draws text
    private static void queue(int type, int[] data, String text, int depth) {
        if (drawCount >= drawOrder.length) {
            return;
        }
        entityType[drawCount] = (byte) type;
        entityData[drawCount] = data;
        entityText[drawCount] = text;
        depthKey[drawCount] = depth;
        drawOrder[drawCount] = drawCount;
        drawCount++;
    }

    public static void drawSprite(int id, int x, int y, int rx, int ry, int rw, int rh, int anchor, byte transform, int depth) {
        queue(0, new int[]{id, x, y, rx, ry, rw, rh, anchor, transform}, null, depth);
    }

    public static void drawSprite(int id, int x, int y, int anchor, byte transform, int depth) {
        drawSprite(id, x, y, 0, 0, -1, -1, anchor, transform, depth);
    }

    public static void drawSprite(int id, int x, int y, int[] region, int anchor, byte transform, int depth) {
        drawSprite(id, x, y, region[0], region[1], region[2], region[3], anchor, transform, depth);
    }

    public static void drawSprite(int id, int x, int y, short[] region, int anchor, byte transform, int depth) {
        drawSprite(id, x, y, region[0], region[1], region[2], region[3], anchor, transform, depth);
    }

    public static void drawSprite(int id, int x, int y, byte[] region, int anchor, byte transform, int depth) {
        drawSprite(id, x, y, region[0], region[1], region[2], region[3], anchor, transform, depth);
    }

    public static void drawPanel(byte type, int x, int y, int w, int h, boolean fill, int anchor, int rgb, int depth) {
        queue(1, new int[]{x, y, w, h, rgb}, null, depth);
    }

    public static void drawText(byte type, String text, int x, int y, int anchor, int rgb, int depth) {
        queue(4, new int[]{x, y, anchor, rgb}, text, depth);
    }

    /**
     * Draws queued slot n. Regions of zero width or height are skipped.
     */
    public static void renderEntity(Graphics g, int n) {
        int[] d = entityData[n];
        switch (entityType[n]) {
            case 0: {
                Image image = getImage(d[0]);
                int rw = d[5] < 0 ? image.getWidth() : d[5];
                int rh = d[6] < 0 ? image.getHeight() : d[6];
                if (rw > 0 && rh > 0) {
                    g.drawRegion(image, d[3], d[4], rw, rh, transforms[d[8] & 3], d[1], d[2], d[7]);
                }
                break;
            }
            case 1:
                g.setColor(d[4]);
                g.fillRect(d[0], d[1], d[2], d[3]);
                break;
            case 4:
                g.setColor(d[3]);
                g.drawString(entityText[n], d[0], d[1], d[2]);
                break;
        }
    }
}
