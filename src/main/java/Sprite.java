/**
 * An item that drifts toward the hero when it is within 100 pixels horizontally and the screen
 * state is 7, and that on contact adds to the hero's counter, health or energy and then marks
 * itself dead. Kind 9 behaves differently: it never takes the contact reward, follows the hero's
 * draw position shifted by offsetX and offsetY, cycles a frame counter, and dies with an effect
 * once the hero reaches state 31 at frame 19. All hero data is read through Player.engine.hero on
 * every update.
 */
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
		// frame always starts at 0 and turnedBack at false, whatever is passed; turnedBack2 is not
		// stored.
		this.frame = 0;
		this.width = width;
		this.height = height;
		this.turnedBack = false;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	// Moves toward the hero when near, applies the pickup on contact
	public final void update() {
		// A kind-9 sprite whose y equals offsetY is kept out of this homing step.
		if ((Math.abs(this.x - Player.engine.hero.x) < 100)
				&& (GameCanvas.screenState == 7) && !(kind==9&&y==offsetY))   {

			stepX = 0;
			stepY = 0;
			// Each step is a tenth of the gap plus a fixed 2 vertically or 4 horizontally: at x
			// 150 with the hero at 100, the gap of 50 gives 5 and moves the sprite to 141. Because
			// the fixed part is added even to small gaps, the sprite can pass the hero and step
			// back on the next call.
			stepX = Math.abs(this.x - Player.engine.hero.x) / 10;
			stepY = Math.abs(this.y - Player.engine.hero.y) / 10;

			if (this.y < Player.engine.hero.y)
				this.y = this.y + stepY + 2;
			if (this.y > Player.engine.hero.y)
				this.y = this.y - stepY - 2;
			if (this.x > Player.engine.hero.x)
				this.x = this.x - stepX - 4;
			if (this.x < Player.engine.hero.x)
				this.x = this.x + stepX + 4;

		}
		// turnedBack is set at the origin and cleared at origin + 30, and it keeps its value
		// anywhere in between.
		if (this.x >= this.originX + 30)
			turnedBack = false;
		if (this.x <= this.originX)
			turnedBack = true;

		if (alive) {
			if (Collision.intersects(x, this.y, width, height,
					Player.engine.hero.x, Player.engine.hero.y,
					Player.engine.hero.width, Player.engine.hero.height) && kind!=9) {

				// Kinds 0 to 8 form three tiers of 30, 15 and 5 (kind / 3), each giving counter,
				// health or energy (kind % 3); health and energy are capped at their maxima, but
				// counter is not.
				switch (this.kind) {
				case 0:
					Player.engine.hero.counter += 30;
					
					break;
				case 1:
					Player.engine.hero.health += 30;
					// Overflow protection: if over, health is 100%
					if (Player.engine.hero.health >= Player.engine.hero.maxHealth)
						Player.engine.hero.health = Player.engine.hero.maxHealth;
					break;
				case 2:
					Player.engine.hero.energy += 30;
					if (Player.engine.hero.energy >= Player.engine.hero.maxEnergy)
						Player.engine.hero.energy = Player.engine.hero.maxEnergy;
					break;
                                case 3:
					Player.engine.hero.counter += 15;
					break;
				case 4:
					Player.engine.hero.health += 15;
					if (Player.engine.hero.health >= Player.engine.hero.maxHealth)
						Player.engine.hero.health = Player.engine.hero.maxHealth;
					break;
				case 5:
					Player.engine.hero.energy += 15;
					if (Player.engine.hero.energy >= Player.engine.hero.maxEnergy)
						Player.engine.hero.energy = Player.engine.hero.maxEnergy;
					break;
                                case 6:
					Player.engine.hero.counter += 5;
					break;
				case 7:
					Player.engine.hero.health += 5;
					if (Player.engine.hero.health >= Player.engine.hero.maxHealth)
						Player.engine.hero.health = Player.engine.hero.maxHealth;
					break;
				case 8:
					Player.engine.hero.energy += 5;
					if (Player.engine.hero.energy >= Player.engine.hero.maxEnergy)
						Player.engine.hero.energy = Player.engine.hero.maxEnergy;
					break;
				}

				// Any kind other than 9 dies on contact, including one outside 0 to 8 that adds
				// nothing.
				alive = false;
			}

			switch (this.kind) {

			case 9:

				final byte  dpX[]={5,3,5,6,5,3,5,6,5,3,5,6,5,3,5,6,5,3,5,6};
                                     final byte  dpY[]={0,-2,0,3,0,-2,0,3,0,-2,0,3,0,-2,0,3,0,-2,0,3};
                                     final byte  dmX[]={0,6,0,4,0,6,0,4,0,6,0,4,0,6,0,4,0,6,0,4};
                                     final byte  dmY[]={0,-2,0,7,0,-2,0,7,0,-2,0,7,0,-2,0,7,0,-2,0,7};
                                // Kind 9 snaps to the hero's draw position minus the offsets only
                                // while y is at least offsetY.
                                if(this.y>=offsetY){
				this.x = Player.engine.hero.drawX - offsetX;
				this.y = Player.engine.hero.drawY - offsetY;
                                }
				// frame wraps after 20 steps, the length of dpX.
				if (++this.frame >= dpX.length)
					this.frame = 0;
// The hero in state 31 at frame 19 or later ends the sprite and spawns effect type 23 at its last
// position.
if(Player.engine.hero.state==31&&Player.engine.hero.frame>=19){
				this.alive = false;
				GameState.addEffect(this.x, this.y,
						23, (byte) 0);
		}
			}
		}
	}
}
