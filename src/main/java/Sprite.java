public final class Sprite{
	boolean alive;
	private int x, y, offsetX, offsetY, stepX, stepY;
	private int originX, originY;
	private int kind;
	private byte width, height;
	private byte frame;
	private boolean turnedBack;

	// Constructor
	public Sprite(int ox, int oy, int kind,
			boolean alive, byte frame, byte width, byte height,
			boolean turnedBack, boolean turnedBack2, int offsetX, int offsetY) {
		originX = ox;
		originY = oy;
		x = originX;
		y = originY;
		this.kind = kind;
		this.alive = alive;
		this.frame = 0;
		this.width = width;
		this.height = height;
		this.turnedBack = false;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	// Moves toward the hero when near, applies the pickup on contact
	public final void update() {
		if ((Math.abs(this.x - GameEngine.engine.hero.posX) < 100)
				&& (GameCanvas.screenState == 7) && !(kind==9&&y==offsetY))   {

			stepX = 0;
			stepY = 0;
			stepX = Math.abs(this.x - GameEngine.engine.hero.posX) / 10;
			stepY = Math.abs(this.y - GameEngine.engine.hero.posY) / 10;

			if (this.y < GameEngine.engine.hero.posY)
				this.y = this.y + stepY + 2;
			if (this.y > GameEngine.engine.hero.posY)
				this.y = this.y - stepY - 2;
			if (this.x > GameEngine.engine.hero.posX)
				this.x = this.x - stepX - 4;
			if (this.x < GameEngine.engine.hero.posX)
				this.x = this.x + stepX + 4;

		}
		if (this.x >= this.originX + 30)
			turnedBack = false;
		if (this.x <= this.originX)
			turnedBack = true;

		if (alive) {
			if (Collision.intersects(x, this.y, width, height,
					GameEngine.engine.hero.posX, GameEngine.engine.hero.posY,
					GameEngine.engine.hero.state, GameEngine.engine.hero.frame) && kind!=9) {

				switch (this.kind) {
				case 0:
					GameEngine.engine.flow.energy += 30;
					
					break;
				case 1:
					GameEngine.engine.hero.health += 30;
					if (GameEngine.engine.hero.health >= GameEngine.engine.hero.height) // Overflow
						// protection,
						// if over,
						// health
						// is 100%
						GameEngine.engine.hero.health = GameEngine.engine.hero.height;
					break;
				case 2:
					GameEngine.engine.hero.timer += 30;
					if (GameEngine.engine.hero.timer >= GameEngine.engine.hero.width)
						GameEngine.engine.hero.timer = GameEngine.engine.hero.width;
					break;
                                case 3:
					GameEngine.engine.flow.energy += 15;
					break;
				case 4:
					GameEngine.engine.hero.health += 15;
					if (GameEngine.engine.hero.health >= GameEngine.engine.hero.height)
						GameEngine.engine.hero.health = GameEngine.engine.hero.height;
					break;
				case 5:
					GameEngine.engine.hero.timer += 15;
					if (GameEngine.engine.hero.timer >= GameEngine.engine.hero.width)
						GameEngine.engine.hero.timer = GameEngine.engine.hero.width;
					break;
                                case 6:
					GameEngine.engine.flow.energy += 5;
					break;
				case 7:
					GameEngine.engine.hero.health += 5;
					if (GameEngine.engine.hero.health >= GameEngine.engine.hero.height)
						GameEngine.engine.hero.health = GameEngine.engine.hero.height;
					break;
				case 8:
					GameEngine.engine.hero.timer += 5;
					if (GameEngine.engine.hero.timer >= GameEngine.engine.hero.width)
						GameEngine.engine.hero.timer = GameEngine.engine.hero.width;
					break;
				}

				alive = false;
			}

			switch (this.kind) {

			case 9:

				final byte  dpX[]={5,3,5,6,5,3,5,6,5,3,5,6,5,3,5,6,5,3,5,6};
                                     final byte  dpY[]={0,-2,0,3,0,-2,0,3,0,-2,0,3,0,-2,0,3,0,-2,0,3};
                                     final byte  dmX[]={0,6,0,4,0,6,0,4,0,6,0,4,0,6,0,4,0,6,0,4};
                                     final byte  dmY[]={0,-2,0,7,0,-2,0,7,0,-2,0,7,0,-2,0,7,0,-2,0,7};
                                if(this.y>=offsetY){
				this.x = GameEngine.engine.hero.targetY - offsetX;
				this.y = GameEngine.engine.hero.rangeHeight - offsetY;
                                }
				if (++this.frame >= dpX.length)
					this.frame = 0;
if(GameEngine.engine.hero.kind==31&&GameEngine.engine.hero.hitRadius>=19){
				this.alive = false;
				GameState.addTrigger(this.x, this.y,
						23, (byte) 0);
		}
			}
		}
	}
}
