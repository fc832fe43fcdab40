/*
 * Holds one tile map at a time. loadMap clears the per-map object lists on the shared GameState,
 * reads a map resource chosen by id, seeds object arrays for some ids and loads the tile images
 * through Collision. render draws a backdrop picked by map id, then the visible tiles;
 * updateCamera snaps and followTarget eases the static camera toward a focus point, clamped to the
 * map. The tile queries turn a pixel position into a tile index and test flag bits of that tile's
 * name entry and its transform bits.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class GameMap {
    /**
     * Where the focus point sits in the view: 75 px from the left edge, or from the right edge
     * when flipped, and 140 px from the top.
     */
    private int viewOffsetX;
    private int viewOffsetY;
    /**
     * Viewport size in pixels, both set to 208 by the constructor; static so the static
     * drawBackdrop can read them.
     */
    static int viewWidth;
    static int viewHeight;
    /**
     * mapSize[0] is the column count and mapSize[1] the row count from the file header; shifted
     * left by 4 they give the map's pixel extent.
     */
    int[] mapSize;
    /**
     * One flag word per tile-name entry, indexed by the low 8 bits of a tile value and tested with
     * Collision.hasFlag.
     */
    private short[] tileFlags;
    private String[] tileNames;
    /**
     * Top-left pixel of the view in map coordinates; static, so it is not tied to one GameMap
     * instance.
     */
    static int cameraX;
    static int cameraY;
    /**
     * Stored column by column, so index = column * mapSize[1] + row; -1 marks an empty cell. Null
     * between releaseTiles and the next successful load.
     */
    private short[] tileMap;
    private byte mapId;
    private GameState game;
    /**
     * Largest camera move per followTarget call, in pixels; within this distance the camera snaps
     * straight to its target.
     */
    private static byte scrollStep = 20;
    /**
     * Set only by checkCannonHit when it reports a hit.
     */
    int markY;
    int markX;
    /**
     * Indexed by the third field of a frameTable entry, so that field must stay between 0 and 13.
     */
    private byte[] offsetTable = new byte[]{0, 0, 1, 0, 1, 0, 1, 0, -1, 0, -1, 0, -1, 0};
    /**
     * Set only by checkPlatformHit when it reports a hit.
     */
    int landingY;
    int landingX;
    
    /**
     * Afterwards every tile query reports an empty cell and render stops after the backdrop.
     */
    public final void releaseTiles()
    {
    	this.tileMap = null;
        System.gc();
    }
    
    public GameMap(int playerOffsetX, int playerOffsetY, GameState game) {
        this.markY=0;
        this.markX=0;
        this.landingY=0;
        this.landingX=0;
    	this.viewOffsetX = 75;
        this.viewOffsetY = 140;
        this.mapSize = new int[2];
        this.game = game;
        // Assigned although static, so each new GameMap resets the shared viewport to 208 by 208.
        this.viewWidth=208;
        this.viewHeight=208;
        resetCamera(0, 0);
    }
    
    // the horizontal position always restarts at the left edge
    public static void resetCamera(final int cameraX, final int cameraY) {
        GameMap.cameraX = 0;
        GameMap.cameraY = cameraY;
    }
    
    /**
     * Old tiles and every per-map GameState array are cleared before the new file is read, so an
     * id with no case ends with no tiles and empty object lists. Each case reads its file before
     * Collision.loadImages, which receives the tile names that read fills in.
     */
    public final void loadMap(final int mapId) {
    	// Kept as a byte; render and followTarget switch on this stored value, and ids up to 127
    	// keep their value.
    	this.mapId=(byte)mapId;
        releaseTiles();
        game.enemies=null;
        game.facingLeft=null;
        game.tiles=null;
        game.springs=null;
        game.bonuses=null;
        game.frameTable=null;
        game.enemies2=null;
        game.bumpers=null;
        game.flags=null;
        game.blocks=null;
        game.hazards=null;
        game.platforms=null;
        game.guards=null;
        game.drones = null;
        game.coins=null;
        game.swoopers=null;
        game.effects.removeAllElements();
        game.pickups.removeAllElements();

        switch (this.mapId) {
            case 0: {
                loadMapFile("/map/juqing.bin");
                Collision.loadImages(this.tileNames,1);
                break;
            }
            case 1: {
                loadMapFile("/map/guodu.bin");
                Collision.loadImages(this.tileNames,1);
                break;
            }
            case 2: {
                // Each platform row starts with x and y; checkPlatformHit builds its box around
                // them and lands only while the third field is below 40.
                this.game.platforms = new int[][]{{36, 273, 0, 14}, {91, 230, 0, 14}, {150, 270, 0, 14}, {222, 283, 0, 14}, {289, 242, 0, 14}, {384, 226, 0, 14}, {457, 247, 0, 14}, {541, 272, 0, 14}, {637, 265, 0, 14}, {742, 264, 0, 14}, {688, 218, 0, 14},{809,239,0,14},{880,268,0,14},{948,239,0,14},{1030,266,0,14},{1114,232,0,14}};
                this.game.enemies = new int[][]{{982, 336, 0, 23}};
                loadMapFile("/map/jiaoxue.bin");
                Collision.loadImages(this.tileNames,1);
                break;
            }
            case 3: {
                loadMapFile("/map/hai1.bin");
                Collision.loadImages(this.tileNames,1);
                break;
            }
            case 4: {
                loadMapFile("/map/xinhai0.bin");
                Collision.loadImages(this.tileNames,1);
                break;
            }
            case 5: {
                loadMapFile("/map/xinhai1.bin");
                Collision.loadImages(this.tileNames,1);
                break;
            }
            case 6: {
                loadMapFile("/map/xinhai2.bin");
                Collision.loadImages(this.tileNames,1);
                break;
            }
            case 7: {
                loadMapFile("/map/boss.bin");
                Collision.loadImages(this.tileNames,1);
                break;
            }
            case 8: {
                loadMapFile("/map/xinsenlin0.bin");
                Collision.loadImages(this.tileNames,1);
                break;
            }
            case 9: {
                loadMapFile("/map/senlin2.bin");
                Collision.loadImages(this.tileNames,1);
                // Maps 9, 11, 12, 16 and 17 also seed drone and coin rows after their tiles load;
                // the other maps leave both null.
                game.drones = new short[][]{{886,289,0,0}};
                game.coins=new int[][]{{1317,437,0,0}};
                break;
            }
            case 10: {
                loadMapFile("/map/xinsenlin1.bin");
                Collision.loadImages(this.tileNames,1);
                break;
            }
            case 11: {
                loadMapFile("/map/senlin4.bin");
                Collision.loadImages(this.tileNames,1);
                game.drones = new short[][]{{452,-2,0,0},{681,2,0,0},{1583,352,0,0}};
                game.coins=new int[][]{{897,240,0,0},{1091,434,0,0},{1265,435,0,0}};
                break;
            }
            case 12: {
                loadMapFile("/map/senlin3.bin");
                Collision.loadImages(this.tileNames,1);
                game.coins=new int[][]{{369,435,0,0},{798,306,0,0}};
                break;
            }
            case 13: {
                loadMapFile("/map/senlin1.bin");
                Collision.loadImages(this.tileNames,1);
                break;
            }
            case 14: {
                loadMapFile("/map/tingyuan0.bin");
                Collision.loadImages(this.tileNames,1);
                break;
            }
            case 15: {
                loadMapFile("/map/tingyuan1.bin");
                Collision.loadImages(this.tileNames,1);
                break;
            }
            case 16: {
                loadMapFile("/map/shinei0.bin");
                Collision.loadImages(this.tileNames,1);
                game.drones = new short[][]{{2080,47,0,0},{2208,49,0,0}};
                game.coins=new int[][]{{1341,257,0,0},{1453,257,0,0}};
                break;
            }
            case 17: {
                loadMapFile("/map/shinei1.bin");
                Collision.loadImages(this.tileNames,1);
                game.drones = new short[][]{{591,562,0,0},{1089,561,0,0},{1647,463,0,0}};
                game.coins=new int[][]{{2141,467,0,0},{1926,290,0,0},{1690,289,0,0},{1437,290,0,0},{2350,114,0,0},{2478,114,0,0}};
                break;
            }
            // Map 18 reads the same file as map 7, and render and followTarget treat the two
            // alike.
            case 18: {
                loadMapFile("/map/boss.bin");
                Collision.loadImages(this.tileNames,1);
                break;
            }
            // Ids 40, 50 and 60 lie outside the 0 to 18 run but are handled like maps 2 to 6 by
            // render and followTarget.
            case 40: {
                loadMapFile("/map/hai2.bin");
                Collision.loadImages(this.tileNames,1);
                break;
            }
            case 50: {
                loadMapFile("/map/hai3.bin");
                Collision.loadImages(this.tileNames,1);
                break;
            }
            case 60: {
                loadMapFile("/map/hai4.bin");
                Collision.loadImages(this.tileNames,1);
                break;
            }
        }
    	
    	
    }
    
    /**
     * The backdrop is drawn before the tiles so tiles cover it. The tile pass is skipped when no
     * tiles are loaded or game.stage is 7 or 18.
     */
    public final void render(final Graphics graphics) {
        switch(this.mapId)
    	{
    		case 0:
    		case 9:
    		case 8:
    		case 10:
    		case 11:
    		case 12:
    		case 13:
    	    	// Density 100 makes the first copy start at cameraX, so it lines up with the
    	    	// view's left edge.
    	    	drawBackdrop(27,cameraY,100,0);
    			break;
    		case 1:
    	    	drawBackdrop(27,this.cameraY,100,0);
    			break;
    		case 2:
    		case 3:
    		case 4:
    		case 5:
    		case 6:
    		case 40:
    		case 50:
    		case 60:
    	    	drawBackdrop(27,this.cameraY,100,0);
    			break;
    		case 7:
    		case 18:
    	    	// Maps 7 and 18 draw a panel at the camera position instead of the tiled backdrop.
    	    	Collision.drawPanel((byte)1,this.cameraX,this.cameraY,208,208,true,20,0,0);
    	    	for(int i=0;i<3;i++)
    	    	{
    	    		// Three copies of image 3 placed side by side from map x 0, each with its
    	    		// bottom on the view's lower edge at cameraY + 208.
    	    		Collision.drawSprite(3,0+i*Collision.getImage(3).getWidth(),cameraY+208-Collision.getImage(3).getHeight(),20,(byte)0,22);
    	    	}
    			break;
    		case 14:
    		case 15:
    		case 16:
    		case 17:
    	    	drawBackdrop(27,this.cameraY,100,0);
    			break;
    	}
    	
        if (this.tileMap == null || this.game.stage==7 || this.game.stage==18) {
            return;
        }
        // Index of the tile under the camera's top-left corner. Example: mapSize[1] 30, cameraX
        // 100, cameraY 40 gives 6 * 30 + 2 = 182.
        int startIndex = this.cameraX / 16 * this.mapSize[1] + this.cameraY / 16;
        // Both counts are 208 / 16 + 2 = 15, giving one spare tile on each side for partial tiles.
        final int columns = this.viewWidth / 16 + 2;
        final int rows = this.viewHeight / 16 + 2;
        for (int i = 0; i < columns; ++i) {
            // endIndex is the first visible cell of column i, and j then steps down that column
            // one row per index.
            for (int endIndex = startIndex + i * this.mapSize[1], j = endIndex; j < endIndex + rows; ++j) {
                // The bounds test drops indices past either end of the grid before the array is
                // read.
                if (j < this.tileMap.length && j >= 0 && this.tileMap[j] != -1) {
                    // low 8 bits select the tile image, bits 8-9 its transform
                    final int tileId = this.tileMap[j] & 0xFF;
                    // j / mapSize[1] is the column and j % mapSize[1] the row.
                    final int tileX = j / this.mapSize[1] << 4;
                    final int tileY = j % this.mapSize[1] << 4;
                    byte transform=(byte)(this.tileMap[j]>>8&0x3);
                    // Tile images are numbered from 200, so tile id 5 draws image 205 at the
                    // tile's pixel position.
                    Collision.drawSprite(200+tileId, tileX, tileY, 0, 0, 16, 16, 20, transform, 20);
                }
            }
        }
    }
    
    /**
     * Puts the focus exactly at the view offset, then clamps. Example on a 40-column map: focusX
     * 50 unflipped gives 50 - 75 = -25, raised to 0; focusX 700 flipped gives 700 - 133 = 567,
     * lowered to 640 - 208 = 432. Because the upper bound is applied last, a map smaller than 208
     * px yields a negative camera position.
     */
    public final void updateCamera(final int focusX, final int focusY, final boolean flip) {
        GameMap.cameraX = (short)Math.min(GameMap.cameraX = (short)Math.max(GameMap.cameraX = flip ? (focusX - (this.viewWidth - this.viewOffsetX)) : (focusX - this.viewOffsetX), 0), (this.mapSize[0] << 4) - this.viewWidth);
        GameMap.cameraY = (short)Math.min(GameMap.cameraY = (short)Math.max(GameMap.cameraY = focusY - this.viewOffsetY, 0), (this.mapSize[1] << 4) - this.viewHeight);
    }
    
    /**
     * Moves toward the same target updateCamera snaps to, but by at most scrollStep per call.
     * Horizontal movement runs only while player.moved is set; vertical movement only on maps
     * outside the listed ids.
     */
    public final void followTarget(Player player,final int focusX, final int focusY, final boolean flip) {
        // State 29 freezes scrolling and only keeps cameraY from passing the bottom edge.
        if(player.state==29)
        {
            this.cameraY = (short)Math.min(this.cameraY, (this.mapSize[1] << 4) - this.viewHeight);
        	return ;
        }
    	if(player.moved)
    	{
            if (flip) {
                // Flipped target is focusX - 133. Example: cameraX 300, focusX 500 leaves a gap of
                // 500 - 433 = 67, more than 20, and 500 - 300 = 200 exceeds 133, so cameraX steps
                // to 320.
                if (Math.abs(focusX - (this.cameraX + this.viewWidth - this.viewOffsetX)) <= scrollStep) {
                    this.cameraX = focusX - (this.viewWidth - this.viewOffsetX);
                }
                else {
                    if (focusX - this.cameraX < this.viewWidth - this.viewOffsetX) {
                        this.cameraX -= scrollStep;
                    }
                    // This test reads the already moved cameraX; since the gap was over 20, one
                    // step cannot overshoot, so at most one of the two tests fires.
                    if (focusX - this.cameraX > this.viewWidth - this.viewOffsetX) {
                        this.cameraX += scrollStep;
                    }
                }
            }
            else if (Math.abs(focusX - (this.cameraX + this.viewOffsetX)) <= scrollStep) {
                this.cameraX = focusX - this.viewOffsetX;
            }
            else {
                if (focusX - this.cameraX > this.viewOffsetX) {
                    this.cameraX += scrollStep;
                }
                if (focusX - this.cameraX < this.viewOffsetX) {
                    this.cameraX -= scrollStep;
                }
            }
            // Same clamp as updateCamera, keeping the view inside the map's pixel width.
            this.cameraX = (short)Math.min(this.cameraX = (short)Math.max(this.cameraX, 0), (this.mapSize[0] << 4) - this.viewWidth);
    	}
        // Maps 2 to 7, 18, 40, 50 and 60 never move the camera vertically here.
        if (this.mapId != 3 && this.mapId !=40 && this.mapId !=50 && this.mapId !=60 && this.mapId != 2 && this.mapId != 7 && this.mapId != 4 && this.mapId != 5 && this.mapId != 6 && this.mapId != 18) {
            if (Math.abs(focusY - this.cameraY - this.viewOffsetY) > scrollStep) {
                // Example: focusY 300, cameraY 100 gives 300 - 100 - 140 = 60, over 20, so cameraY
                // rises to 120.
                if (focusY - this.cameraY - this.viewOffsetY >= scrollStep) {
                    this.cameraY += scrollStep;
                }
                else {
                    this.cameraY -= scrollStep;
                }
            }
            else {
                // Within scrollStep the camera snaps so the focus sits exactly 140 px below the
                // top.
                this.cameraY = (short)(focusY - this.viewOffsetY);
            }
            this.cameraY = (short)Math.min(this.cameraY = (short)Math.max(this.cameraY, 0), (this.mapSize[1] << 4) - this.viewHeight);
        }
    }
    
    public final boolean isWallAt(final int px, final int py) {
        // Flag 3 with transform bits 0 is a wall and with bits 1 a door; a flag-3 tile with bits 2
        // or 3 counts as neither. The low byte of a tile must index a valid tileFlags entry.
        return this.tileMap != null && this.tileAt(px, py) != -1 && Collision.hasFlag(this.tileFlags[this.tileAt(px, py) & 0xFF], (byte)3) && (this.tileAt(px, py)>>8&0x3)==0;
    }
    
    public final boolean isDoorAt(final int px, final int py) {
        return this.tileMap != null && this.tileAt(px, py) != -1 && Collision.hasFlag(this.tileFlags[this.tileAt(px, py) & 0xFF], (byte)3) && (this.tileAt(px, py)>>8&0x3)==1;
    }
    
    /**
     * Flag 4 marks a hazard regardless of transform.
     */
    public final boolean isHazardAt(final int px, final int py) {
        return this.tileMap != null && this.tileAt(px, py) != -1 && Collision.hasFlag(this.tileFlags[this.tileAt(px, py) & 0xFF], (byte)4);
    }
    
    /**
     * Points outside the grid read as -1, so this and the ground and walk queries report true
     * there.
     */
    public final boolean isFreeAt(final int px, final int py) {
        return this.tileMap == null || this.tileAt(px, py) == -1 || Collision.hasFlag(this.tileFlags[this.tileAt(px, py) & 0xFF], (byte)2);
    }
    
    /**
     * With no tiles loaded, isGroundAt, isFreeAt and canWalkAt report true, while the wall, door
     * and hazard checks report false.
     */
    public final boolean isGroundAt(final int px, final int py) {
        return this.tileMap == null || this.tileAt(px, py) == -1 || Collision.hasFlag(this.tileFlags[this.tileAt(px, py) & 0xFF], (byte)1);
    }

    /**
     * Tests a strip of hero width, 5 px tall, at (ppx, ppy) against a 49 by 33 box per frameTable
     * entry with its left at the entry's first field and its top at baseY - 39. The first overlap
     * wins and sets markY to baseY - 71, 32 px above that box.
     */
    public final boolean checkCannonHit(final int ppx,final int ppy)
    {
    	if(this.game.frameTable==null)
    		return false;
    	for(int i=0;i<this.game.frameTable.length;i++)
    	{
        	if(Collision.intersects(ppx, ppy, game.hero.width, 5, this.game.frameTable[i][0], this.game.baseY-49+10, 49, 33))
        	{
        		this.markX=ppx+offsetTable[this.game.frameTable[i][2]];
        		this.markY=this.game.baseY-39-32;
        		return true;
        	}    		
    	}
    	return false;
    }

    public final boolean checkPlatformHit(final int ppx,final int ppy)
    {
    	if(this.game.platforms==null)
    		return false;
    	for(int i=0;i<this.game.platforms.length;i++)
    	{
        	// The box is 35 by 16, starting 18 px left of the platform x and 8 px below its y.
        	if(Collision.intersects(ppx, ppy, game.hero.width, 5, this.game.platforms[i][0]-18,this.game.platforms[i][1]+8, 35, 16))
        	{
        		// An overlapping entry whose third field is 40 or more is passed over and the scan
        		// goes on to later platforms.
        		if(this.game.platforms[i][2]<40)
        		{
                	this.landingX=ppx;
                	// landingY is the block y minus 8, which is 16 px above the top of the box.
                	this.landingY=this.game.platforms[i][1]+8-16;
            		return true;
        		}
        	}    		
    	}
    	return false;
    }
    
    public final boolean canWalkAt(final int px, final int py) {
        return this.tileMap == null || this.tileAt(px, py) == -1 || Collision.hasFlag(this.tileFlags[this.tileAt(px, py) & 0xFF], (byte)0);
    }
    
    /**
     * Example: px 40, py 70 with mapSize[1] 30 gives 2 * 30 + 4 = 64. Callers test tileMap for
     * null first, since this reads its length.
     */
    private short tileAt(final int px, final int py) {
        final int index = px / 16 * this.mapSize[1] + py / 16;
        return (index < 0 || index >= this.tileMap.length) ? -1 : this.tileMap[index];
    }
    
    private static void drawBackdrop(int imageId,int y,int density,int startX) {
        final int width = Collision.getImage(imageId).getWidth();
        final int height = Collision.getImage(imageId).getHeight();
        // One copy per full width of the view plus two spares: width 128 gives 1 + 1 + 1 = 3.
        final int copies = 1 + viewWidth / width + 1;
        // The startX argument is always overwritten. density 100 makes startX equal cameraX. With
        // density 50, cameraX 400 and width 128, startX is 200, and the loop raises it to 328, so
        // the first copy begins less than one width left of the camera.
        startX=(cameraX * density*10)/1000;
        while (cameraX - startX >= width) {
            startX += width;
        }
        for (int i = 0; i < copies; ++i) {
            Collision.drawSprite(imageId, startX + i * width, y, 0, 0, width, height, 20, (byte)0, 0);
        }
    }
    
    /**
     * Reads big-endian shorts: columns, rows, columns * rows tile values in column order, then a
     * name count and, for each name, a length-prefixed byte string in the platform default
     * encoding followed by its flag word. An IOException is printed and keeps whatever was read so
     * far; the stream is closed either way.
     */
    private void loadMapFile(final String filename) {
        // Cleared first, so a failure while reading the header leaves no grid behind.
        this.tileMap = null;
        this.tileFlags = null;
        final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(filename));
        try {
            this.mapSize[0] = dataInputStream.readShort();
            this.mapSize[1] = dataInputStream.readShort();
            final int tileCount = this.mapSize[0] * this.mapSize[1];
            this.tileMap = new short[tileCount];
            for (int i = 0; i < tileCount; ++i) {
                this.tileMap[i] = dataInputStream.readShort();
            }
            final short nameCount = dataInputStream.readShort();
            this.tileNames = new String[nameCount];
            this.tileFlags = new short[nameCount];
            for (int j = 0; j < nameCount; ++j) {
                final byte[] b = new byte[dataInputStream.readShort()];
                dataInputStream.read(b);
                this.tileNames[j] = new String(b);
                this.tileFlags[j] = dataInputStream.readShort();
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                dataInputStream.close();
            }
            catch (IOException ex) {
            }
        }
    }
    
    /**
     * Draws one composite from image 22: kind, which must be 0 to 3, picks a list of parts, and
     * each part is drawn offset from (x, y).
     */
    public static void drawSprites(final int x,final int y,final int kind,boolean flip){
        	byte parts[]=null;
        	// Six module rows; the first byte of each part chooses one, and the whole row is
        	// passed to drawSprite.
        	int[][]modules=
      	 {
      		{0,0,8,8},
      		{8,0,6,6},
      		{14,2,3,3},
      		{0,9,5,16},
      		{6,9,5,16},
      		{12,9,5,16}
      	 };
        // five bytes per part: module index, x offset, y offset, unused, transform
        switch(kind)
        {
        	case 0:
        		parts=new byte[]{0,0,-88,0,0, 0,0,0,0,0, 3,1,-72,2,0, 4,1,-56,2,0, 5,2,-40,1,0, 3,1,-24,2,0, 4,1,-8,2,0};
        		break;
        	case 1:
        		parts=new byte[]{3,0,-70,1,0, 4,0,-54,1,0, 5,1,-38,0,0, 3,0,-22,1,0, 4,0,-6,1,0, 1,0,-86,0,0, 1,0,0,0,0};
        		break;
        	case 2:
        		parts=new byte[]{2,0,-85,0,0, 2,0,0,0,0};
        		break;
        	case 3:
        		parts=new byte[]{2,1,-87,2,0, 2,1,-2,2,0, 1,0,-85,0,0, 1,0,0,0,0};
        		break;
        }
        int sx = 0,sy=0,module=0;
        // Parts are drawn in array order. parts[i] selects a row of modules and must be between 0
        // and 5.
        for(int i = 0 ; i<parts.length; i+=5){
            module = parts[i];
			sx = parts[i+1];
			sy = parts[i+2];
            	// Later parts are drawn over earlier ones, so overlapping parts depend on their
            	// order in the array.
            	Collision.drawSprite(22, x+sx, y+sy, modules[module], 36,parts[i+4], 40);
        }
    }  
    
}
