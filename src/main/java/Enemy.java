/**
 * Enemy behaviour is picked by mode, and subState is the phase within that mode. The per-phase
 * animation arrays are rebuilt on every tick, and frame indexes into whichever of them is current.
 * Every check reads and damages the single hero at Player.engine.hero.
 */
public final class Enemy
{
  /**
   * posX and posY hold the logical position that the movement code changes. drawX and drawY are
   * worked out from them on each tick with per-frame offsets. The hit checks in update,
   * checkPlayerTouch and checkContactDamage test the draw position, so a box can sit away from
   * posX while an offset is applied.
   */
  private int posX;
  private int posY;
  /**
   * mode picks the branch of the switch in update. It also picks which damage paths apply:
   * checkHits and checkContactDamage act only for mode 4, the contact check in update only for
   * modes 5 and 6, and checkPlayerTouch skips modes 4, 5, 6 and 9.
   */
  private int mode;
  boolean alive;
  /**
   * Index into the arrays of the current phase. setSubState puts it back to 0. Each phase either
   * wraps it to 0 at the end of its sequence or calls setSubState. It must stay below the length
   * of the arrays that the phase builds, or the next read throws ArrayIndexOutOfBoundsException.
   */
  private int frame;
  private int width;
  private int height;
  /**
   * The constructor copies the start x here, and it stays fixed as the left end of the patrol
   * ranges. Modes 1 and 5 turn at homeX and at homeX + 80, and mode 3 at homeX and at homeX + 100.
   * For example, homeX 100 in mode 1 turns right once posX drops below 100 and turns left once it
   * passes 180.
   */
  private int homeX;
  private boolean facingLeft;
  /**
   * The phase within the current mode. Its meaning depends on mode, except for 4, which
   * spawnDropsAndDie sets on every dying tick and which checkPlayerTouch treats as "no touch
   * damage".
   */
  private byte subState;
  private byte spriteId;
  /**
   * Lowered in update by 10 per tick while the hero is in state 31 and the enemy overlaps the 208
   * by 208 camera box, and by attackPower per tick during an attack overlap. Mode 4 loses health
   * in checkContactDamage instead. Death starts once it reaches zero or below.
   */
  private int health;
  private int damage;
  private int drawX;
  private int drawY;
  /**
   * Hand positions for mode 4 subState 6. They persist across ticks because the spread and sweep
   * stages move them a step at a time from a base set on the first frame of each stage. checkHits
   * reads leftHandX, rightHandX and handY on frames 15 to 47.
   */
  private int leftHandX;
  private int rightHandX;
  private int handY;
  /**
   * The column attack of mode 9 subState 3. targetX is chosen at random on frame 0, targetY is
   * fixed at 208, columnWidth is 54 and columnHeight grows and shrinks in steps of 16.
   */
  private int targetX;
  private int targetY;
  private int columnWidth;
  private int columnHeight;
  private byte[] frameSeq;
  private byte[] indexSeq;
  /**
   * In the mode 3 phases, offsetX is added to posX when facingLeft is false and offsetXAlt when it
   * is true. Modes 4, 5 and 6 reuse these two arrays for their own offsets.
   */
  private byte[] offsetX;
  private byte[] offsetXAlt;
  private byte[] deltaY;
  /**
   * Five spike positions for mode 4 subState 7. They are placed relative to the camera when
   * subState 6 ends, then move together on y. checkHits tests a 14 by 14 box centred on each one,
   * so a spike at (110, 50) covers (103, 43) to (117, 57).
   */
  private int spikeX1;
  private int spikeY1;
  private int spikeX2;
  private int spikeY2;
  private int spikeX3;
  private int spikeY3;
  private int spikeX4;
  private int spikeY4;
  private int spikeX5;
  private int spikeY5;
  /**
   * Set once the spikes have risen far enough. While true, the spikes move down 20 per tick
   * instead of up 10.
   */
  private boolean retracting;
  /**
   * Stays false for the first ten ticks of each spike round, which holds the spikes still.
   * pauseCounter sets it once it reaches 10, and the end of the round clears it again.
   */
  private boolean charged = false;
  private byte pauseCounter = 0;
  /**
   * Counts the ticks of the death sequence: stage 0 also spawns the drops, and the last stage
   * clears alive.
   */
  private byte deathStage = 0;
  /**
   * Each row is a region that drawAttackFrames hands to Collision.drawSprite. The first entry of
   * every part group picks the row, so the part tables there may only hold indexes 0 to 6.
   */
  private int[][] spriteTable = { { 0, 0, 14, 7 }, { 0, 7, 14, 10 }, { 14, 0, 9, 6 }, { 14, 6, 16, 6 }, { 14, 12, 7, 5 }, { 2, 17, 12, 20 }, { 14, 17, 25, 23 } };
  /**
   * The hero position captured on frame 8 of mode 9 subState 6. The projectile lands there even if
   * the hero moves away afterwards.
   */
  private int savedPlayerX;
  private int savedPlayerY;
  private int projectileX;
  private int projectileY;
  /**
   * Step of the projectile's five-frame sequence. It advances one per tick while projActive is set
   * and ends the attack when it reaches 5.
   */
  private byte projIndex = 0;
  private boolean projActive = false;
  /**
   * Three regions for the mode 2 sprite, picked by spriteId 0, 1 or 2 in drawDropSprite.
   */
  private int[][] dropTable = { { 0, 0, 21, 35 }, { 21, 0, 24, 35 }, { 45, 0, 20, 35 } };
  private int trailIndex = 0;
  /**
   * The trail starts at -100, -100 and is put back there whenever it is spent.
   */
  private int trailX = -100;
  private int trailY = -100;
  private int trailSpeedX;
  private int trailSpeedY;
  private int aimX;
  private int aimY;
  /**
   * Trail state machine used by mode 3: 2 means launch on the next updateTrail call, 0 rising, 1
   * falling and 3 spent. Starting at 2 makes the first mode 3 tick fire a shot. chooseAction only
   * starts attack subState 3 once the state is 3, and frame 4 of that attack sets it back to 2.
   */
  private byte trailState = 2;

  /**
   * Copies the arguments into the fields and starts at frame 0. homeX gets the start x and keeps
   * it for the patrol bounds. subState is taken as given without going through setSubState, which
   * is fine because frame is 0 here.
   */
  public Enemy(int startX, int startY, int mode, boolean alive, int variant, int width, int height, boolean facingLeft, byte subState, int health, int damage)
  {
    this.homeX = startX;
    this.posX = startX;
    this.posY = startY;
    this.mode = mode;
    this.alive = alive;
    this.frame = 0;
    this.width = width;
    this.height = height;
    this.facingLeft = facingLeft;
    this.subState = subState;
    this.health = health;
    this.damage = damage;
  }

  public final void update()
  {
    // The combat block runs only while the hero is not in state 7 and this enemy is alive. The
    // mode switch below sits outside this guard, so movement and drawing run on every call
    // whatever the value of alive.
    if ((Player.engine.hero.state != 7) && (alive))
    {
      // The state 31 check tests posX and posY against a 208 by 208 box at the camera origin, so
      // any enemy of any mode whose box touches that area loses 10 health per tick for as long as
      // the hero stays in that state.
      if ((Player.engine.hero.state == 31) && (Collision.intersects(posX, posY, width, height, GameMap.cameraX, GameMap.cameraY, 208, 208)))
        health -= 10;
      // Modes 5 and 6 deal contact damage here on every overlapping tick. checkPlayerTouch returns
      // early for both of them, so this is their only touch-damage path.
      if (((mode == 5) || (mode == 6)) && (Collision.intersects(drawX, drawY, width, height, Player.engine.hero.x, Player.engine.hero.y, Player.engine.hero.width, Player.engine.hero.height)))
        Player.engine.hero.takeDamage(damage);
      // Mode 4 takes hits through checkContactDamage instead, which also filters on partIndex.
      // Mode 4 never reaches spawnDropsAndDie, so it dies with no drops and no effects.
      if (mode != 4)
      {
        // Health falls by attackPower on every tick the overlap lasts, not once per swing.
        if (((Player.engine.hero.state == 10) || (Player.engine.hero.state == 18)) && (Collision.intersects(Player.engine.hero.partX, Player.engine.hero.partY, Player.engine.hero.partWidth, Player.engine.hero.partHeight, drawX, drawY, width, height)))
          health -= Player.engine.hero.attackPower;
        // Called on every tick for non-mode-4 enemies. It does nothing until health is zero or
        // below, so it can safely run after the health change above in the same tick, and a
        // killing blow starts the drops at once.
        spawnDropsAndDie();
      }
      // checkContactDamage and checkHits act only when mode is 4, and checkPlayerTouch returns for
      // modes 4, 5, 6 and 9. Each enemy therefore gets one set of damage rules. All three read
      // drawX, drawY and subState as the previous tick's switch left them.
      checkContactDamage();
      checkPlayerTouch();
      checkHits();
    }
    // Mode 0 and any mode without a case do nothing here. Every other mode first runs its movement
    // or decision helper, then builds and plays the arrays of the current phase.
    switch (mode)
    {
    case 0:
      break;
    case 1:
      int speed = 5;
      // Patrol movement happens only while the hero is within 416 px horizontally. The bobbing
      // animation below plays even when the hero is farther away.
      if (Math.abs(Player.engine.hero.x - posX) < 416)
      {
        // The turn sets subState directly rather than through setSubState, so frame keeps counting
        // across a turn. This is valid only because both phases build five-entry arrays.
        if ((posX < homeX) && (facingLeft))
        {
          facingLeft = false;
          subState = 2;
        }
        if ((posX > homeX + 80) && (!facingLeft))
        {
          facingLeft = true;
          subState = 1;
        }
        // 5 px per tick. With homeX 100, an enemy heading right at posX 185 fails the bound on the
        // next tick and turns.
        if (!facingLeft)
          posX += 5;
        else
          posX -= 5;
      }
      switch (subState)
      {
      case 1:
        frameSeq = new byte[] { 0, 1, 2, 3, 4 };
        // The y steps add up to zero over the cycle (0 - 10 + 0 + 10 + 0), so posY ends each
        // five-tick loop where it started.
        deltaY = new byte[] { 0, -10, 0, 10, 0 };
        spriteId = frameSeq[frame];
        posY += deltaY[frame];
        drawX = posX;
        drawY = posY;
        if (++frame >= frameSeq.length)
          frame = 0;
        // frameSeq gives spriteId 0 to 4, which all have parts in drawAttackFrames.
        drawAttackFrames(drawX, drawY, spriteId, true, 30);
        break;
      case 2:
        frameSeq = new byte[] { 0, 1, 2, 3, 4 };
        deltaY = new byte[] { 0, -10, 0, 10, 0 };
        spriteId = frameSeq[frame];
        posY += deltaY[frame];
        drawX = posX;
        drawY = posY;
        if (++frame >= frameSeq.length)
          frame = 0;
        drawAttackFrames(drawX, drawY, spriteId, true, 30);
      }
      break;
    case 2:
      // chasePlayer may already have moved posX and posY before the bob below adds its own y step.
      chasePlayer();
      switch (subState)
      {
      case 1:
        frameSeq = new byte[] { 0, 1, 2, 0, 1, 2 };
        // These steps sum to zero (0 - 1 + 2 - 1 + 2 - 2), so over six ticks the bob adds no drift
        // on top of the chase.
        deltaY = new byte[] { 0, -1, 2, -1, 2, -2 };
        spriteId = frameSeq[frame];
        posY += deltaY[frame];
        drawX = posX;
        drawY = posY;
        if (++frame >= frameSeq.length)
          frame = 0;
        // spriteId cycles 0, 1, 2, which matches the three rows of dropTable.
        drawDropSprite(drawX, drawY, spriteId, 30);
        break;
      case 2:
        frameSeq = new byte[] { 0, 1, 2, 0, 1, 2 };
        deltaY = new byte[] { 0, -1, 2, -1, 2, -2 };
        spriteId = frameSeq[frame];
        posY += deltaY[frame];
        drawX = posX;
        drawY = posY;
        if (++frame >= frameSeq.length)
          frame = 0;
        drawDropSprite(drawX, drawY, spriteId, 30);
      }
      break;
    case 3:
      // chooseAction may switch subState before the switch below reads it. updateTrail runs in
      // every phase, so a shot already in flight keeps moving while the enemy walks or attacks.
      chooseAction();
      updateTrail();
      switch (subState)
      {
      // The idle phase never advances frame, and its sequence is all zeros, so it always draws
      // walk frame 0 at posX.
      case 0:
        frameSeq = new byte[] { 0, 0, 0 };
        spriteId = frameSeq[frame];
        drawX = posX;
        drawY = posY;
        // This measures with hero.drawX against drawX, while chooseAction uses hero.x against
        // posX.
        if (Math.abs(Player.engine.hero.drawX - drawX) <= 150)
          setSubState((byte)1);
        drawWalkFrames(drawX, drawY, spriteId, facingLeft, 30);
        break;
      case 1:
        // Walking here lowers posX by 5 each tick with facingLeft cleared. chooseAction flips to
        // subState 2 once posX falls below homeX.
        facingLeft = false;
        frameSeq = new byte[] { 1, 2, 3, 4 };
        spriteId = frameSeq[frame];
        posX -= 5;
        drawX = posX;
        drawY = posY;
        if (++frame >= frameSeq.length)
          frame = 0;
        drawWalkFrames(drawX, drawY, spriteId, facingLeft, 30);
        break;
      case 2:
        facingLeft = true;
        frameSeq = new byte[] { 1, 2, 3, 4 };
        spriteId = frameSeq[frame];
        posX += 5;
        drawX = posX;
        drawY = posY;
        if (++frame >= frameSeq.length)
          frame = 0;
        drawWalkFrames(drawX, drawY, spriteId, facingLeft, 30);
        break;
      case 3:
        // facingLeft becomes false when the hero's x is below posX and true otherwise, which picks
        // both the offset array and the mirroring for this attack.
        if (Player.engine.hero.x < posX)
          facingLeft = false;
        else
          facingLeft = true;
        frameSeq = new byte[] { 5, 5, 5, 6, 9 };
        spriteId = frameSeq[frame];
        offsetX = new byte[] { 0, 0, 0, 0, -19 };
        offsetXAlt = new byte[] { 0, 0, 0, 3, 3 };
        // On the last frame the trail is re-armed, so the updateTrail call on the next tick
        // launches a new shot aimed at the hero's draw position.
        if (frame == 4)
          trailState = 2;
        // Worked value: facing flag false on frame 4 gives drawX = posX - 19, and facing flag true
        // on frame 4 gives posX + 3.
        drawX = posX + (!facingLeft ? offsetX[frame] : offsetXAlt[frame]);
        drawY = posY;
        // After five frames the attack returns to idle through setSubState, which also resets
        // frame for the shorter idle arrays.
        if (++frame >= frameSeq.length)
          setSubState((byte)0);
        drawWalkFrames(drawX, drawY, spriteId, facingLeft, 30);
        break;
      case 6:
        if (Player.engine.hero.x < posX)
          facingLeft = false;
        else
          facingLeft = true;
        frameSeq = new byte[] { 6, 7, 8, 9 };
        // When facingLeft is false, frames 1 and 2 shift the drawing 32 px left of posX and frame
        // 3 shifts it 19 px. When facingLeft is true, every frame draws at posX.
        offsetX = new byte[] { 0, -32, -32, -19 };
        offsetXAlt = new byte[] { 0, 0, 0, 0 };
        spriteId = frameSeq[frame];
        drawX = posX + (!facingLeft ? offsetX[frame] : offsetXAlt[frame]);
        drawY = posY;
        if (++frame >= frameSeq.length)
          setSubState((byte)0);
        drawWalkFrames(drawX, drawY, spriteId, facingLeft, 30);
      }
      break;
    case 4:
      // Mode 4 moves only in subState 0; the other phases draw around a fixed posX and posY.
      trackPlayer();
      switch (subState)
      {
      case 0:
        // A twelve-frame idle loop that wraps without leaving the phase. trackPlayer is what
        // starts subState 3.
        frameSeq = new byte[] { 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1 };
        spriteId = frameSeq[frame];
        drawX = posX;
        drawY = posY;
        if (++frame >= frameSeq.length)
          frame = 0;
        drawSwingFrames(drawX, drawY, spriteId, facingLeft, 30);
        break;
      case 3:
        // This swing lasts 17 ticks and then always hands over to subState 6. checkHits damages
        // the hero only while spriteId is 4 to 7, which are frames 5 to 8 of this sequence.
        frameSeq = new byte[] { 3, 3, 3, 3, 3, 4, 4, 6, 7, 0, 1, 2, 1, 0, 1, 2, 1 };
        offsetX = new byte[] { 32, 32, 32, 32, 32, 34, 34, 34, 34, 0, 0, 0, 0, 0, 0, 0, 0 };
        // Frame 5 for example draws at posX + 34, posY + 39. The last eight frames return to the
        // plain idle offsets.
        deltaY = new byte[] { 0, 0, 0, 0, 0, 39, 42, 28, 11, 0, 0, 0, 0, 0, 0, 0, 0 };
        spriteId = frameSeq[frame];
        drawX = posX + offsetX[frame];
        drawY = posY + deltaY[frame];
        if (++frame >= frameSeq.length)
          setSubState((byte)6);
        drawSwingFrames(drawX, drawY, spriteId, false, 30);
        break;
      // Thirty-four frames of sprite 8. posY moves 10 px down per tick on frames 0 to 4 and 10 px
      // up per tick on frames 28 to 32.
      case 5:
        frameSeq = new byte[] { 8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
                                8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
                                8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
                                8, 8, 8, 8 };
        spriteId = frameSeq[frame];
        if (frame <= 4)
          posY += 10;
        if ((frame >= 28) && (frame <= 32))
          posY -= 10;
        // Sprite 8 is drawn 34 px right of and 35 px above posX and posY. The five 10 px moves
        // down are undone by the five moves up, so the phase ends at the posY where it began.
        drawX = posX + 34;
        drawY = posY - 35;
        if (++frame >= frameSeq.length)
          setSubState((byte)0);
        drawSwingFrames(drawX, drawY, spriteId, false, 30);
        break;
      // A 68-frame phase: hands resting on frames 0 to 7, spreading on 8 to 10, hidden on 11 to
      // 14, sweeping on 15 to 47, returning on 48 to 50, resting again on 51 to 58 and hidden on
      // 59 to 67. Its end always leads to the spike phase, subState 7.
      case 6:
        frameSeq = new byte[] { 12, 13, 14, 13, 12, 13, 14, 13, 12, 13, 14, 13, 12, 13, 14, 13,
                                12, 13, 14, 13, 12, 13, 14, 13, 12, 13, 14, 13, 12, 13, 14, 13,
                                12, 13, 14, 13, 12, 13, 14, 13, 12, 13, 14, 13, 12, 13, 14, 13,
                                12, 13, 14, 13, 12, 13, 14, 13, 12, 13, 14, 13,
                                0, 1, 2, 1, 0, 1, 2, 1 };
        offsetX = new byte[] { 0, -6, -8, -6, 0, -6, -8, -6, 0, -6, -8, -6, 0, -6, -8, -6,
                               0, -6, -8, -6, 0, -6, -8, -6, 0, -6, -8, -6, 0, -6, -8, -6,
                               0, -6, -8, -6, 0, -6, -8, -6, 0, -6, -8, -6, 0, -6, -8, -6,
                               0, -6, -8, -6, 0, -6, -8, -6, 0, -6, -8, -6,
                               -31, -31, -31, -31, -31, -31, -31, -31 };
        spriteId = frameSeq[frame];
        // The body offset cycles 0, -6, -8, -6 for the first 60 frames and is -31 for the last
        // eight. The fixed + 31 cancels that, so those last frames draw at posX.
        drawX = posX + offsetX[frame] + 31;
        drawY = posY;
        if (frame <= 7)
        {
          leftHandX = posX + 31 - 25;
          rightHandX = posX + 31 + 67;
          handY = drawY - 68;
          drawSwingFrames(leftHandX, handY, 15, false, 30);
          drawSwingFrames(rightHandX, handY, 16, false, 30);
        }
        if ((frame > 7) && (frame <= 10))
        {
          // Frame 8 sets the base at the resting spread, and each of frames 8, 9 and 10 then
          // pushes the hands 25 px further out. With drawX at posX + 31 the left hand goes posX +
          // 6, then -19, -44 and -69.
          if (frame == 8)
          {
            leftHandX = drawX - 25;
            rightHandX = drawX + 67;
            handY = drawY - 68;
          }
          leftHandX -= 25;
          drawSwingFrames(leftHandX, handY, 15, false, 30);
          rightHandX += 25;
          drawSwingFrames(rightHandX, handY, 16, false, 30);
        }
        if ((frame > 14) && (frame <= 47))
        {
          if (frame == 15)
          {
            // The sweep starts from the hero's x as it is on frame 15 and uses the fixed y 208.
            // Each hand then moves 10 px inward for 33 ticks, 330 px in all. The left hand ends
            // near hero.x + 134 and the right hand near hero.x - 230, so the hands cross the
            // hero's starting column.
            leftHandX = Player.engine.hero.x - 100 - 96;
            rightHandX = Player.engine.hero.x + 100;
            handY = 208;
          }
          leftHandX += 10;
          Collision.drawSprite(47, leftHandX, handY, 36, (byte)0, 30);
          rightHandX -= 10;
          Collision.drawSprite(47, rightHandX, handY, 36, (byte)1, 30);
        }
        if ((frame > 47) && (frame <= 50))
        {
          if (frame == 48)
          {
            // The return starts 80 px beyond the resting spread and closes 20 px per tick for
            // three ticks, ending 20 px outside rest. On frame 51 the hands snap back to rest.
            leftHandX = drawX - 25 - 80;
            rightHandX = drawX + 67 + 80;
            handY = drawY - 68;
          }
          leftHandX += 20;
          drawSwingFrames(leftHandX, handY, 15, false, 30);
          rightHandX -= 20;
          drawSwingFrames(rightHandX, handY, 16, false, 30);
        }
        if ((frame > 50) && (frame <= 58))
        {
          leftHandX = posX + 31 - 25;
          rightHandX = posX + 31 + 67;
          handY = drawY - 68;
          drawSwingFrames(leftHandX, handY, 15, false, 30);
          drawSwingFrames(rightHandX, handY, 16, false, 30);
        }
        // (nextInt() >>> 1) clears the sign bit, so the remainder is always 0 to 4 and never
        // negative. Every layout puts all five spikes at cameraY + 104. Layout 0, for example,
        // puts them at cameraX + 10, 60, 110, 160 and 210.
        if (++frame >= frameSeq.length)
        {
          switch ((Collision.random.nextInt() >>> 1) % 5)
          {
          case 0:
            spikeX1 = (GameMap.cameraX + 10);
            spikeY1 = (GameMap.cameraY + 104);
            spikeX2 = (GameMap.cameraX + 40 + 20);
            spikeY2 = (GameMap.cameraY + 104);
            spikeX3 = (GameMap.cameraX + 70 + 40);
            spikeY3 = (GameMap.cameraY + 104);
            spikeX4 = (GameMap.cameraX + 100 + 60);
            spikeY4 = (GameMap.cameraY + 104);
            spikeX5 = (GameMap.cameraX + 130 + 80);
            spikeY5 = (GameMap.cameraY + 104);
            break;
          case 1:
            spikeX1 = (GameMap.cameraX + 40);
            spikeY1 = (GameMap.cameraY + 104);
            spikeX2 = (GameMap.cameraX + 70 + 20);
            spikeY2 = (GameMap.cameraY + 104);
            spikeX3 = (GameMap.cameraX + 100 + 40);
            spikeY3 = (GameMap.cameraY + 104);
            spikeX4 = (GameMap.cameraX + 130 + 60);
            spikeY4 = (GameMap.cameraY + 104);
            spikeX5 = (GameMap.cameraX + 160 + 80);
            spikeY5 = (GameMap.cameraY + 104);
            break;
          case 2:
            spikeX1 = (GameMap.cameraX + 10);
            spikeY1 = (GameMap.cameraY + 104);
            spikeX2 = (GameMap.cameraX + 70 + 20);
            spikeY2 = (GameMap.cameraY + 104);
            spikeX3 = (GameMap.cameraX + 100 + 40);
            spikeY3 = (GameMap.cameraY + 104);
            spikeX4 = (GameMap.cameraX + 130 + 60);
            spikeY4 = (GameMap.cameraY + 104);
            spikeX5 = (GameMap.cameraX + 160 + 80);
            spikeY5 = (GameMap.cameraY + 104);
            break;
          case 3:
            spikeX1 = (GameMap.cameraX + 10);
            spikeY1 = (GameMap.cameraY + 104);
            spikeX2 = (GameMap.cameraX + 40 + 20);
            spikeY2 = (GameMap.cameraY + 104);
            spikeX3 = (GameMap.cameraX + 100 + 40);
            spikeY3 = (GameMap.cameraY + 104);
            spikeX4 = (GameMap.cameraX + 130 + 60);
            spikeY4 = (GameMap.cameraY + 104);
            spikeX5 = (GameMap.cameraX + 160 + 80);
            spikeY5 = (GameMap.cameraY + 104);
            break;
          default:
            spikeX1 = (GameMap.cameraX + 10);
            spikeY1 = (GameMap.cameraY + 104);
            spikeX2 = (GameMap.cameraX + 40 + 20);
            spikeY2 = (GameMap.cameraY + 104);
            spikeX3 = (GameMap.cameraX + 70 + 40);
            spikeY3 = (GameMap.cameraY + 104);
            spikeX4 = (GameMap.cameraX + 130 + 60);
            spikeY4 = (GameMap.cameraY + 104);
            spikeX5 = (GameMap.cameraX + 160 + 80);
            spikeY5 = (GameMap.cameraY + 104);
          }
          // retracting is cleared here. charged and pauseCounter rely on the end of the previous
          // round, or on their initial values, for their reset.
          retracting = false;
          setSubState((byte)7);
        }
        drawSwingFrames(drawX, drawY, spriteId, facingLeft, 30);
        break;
      case 7:
        // frame wraps at the length of indexSeq, which is 8, so only the first eight entries of
        // frameSeq and offsetX are ever read here.
        byte[][] spikeFrames = { { 0, 0, 25, 19 }, { 0, 22, 22, 22 }, { 22, 22, 19, 25 }, { 25, 0, 22, 22 } };
        frameSeq = new byte[] { 10, 10, 11, 11, 10, 10, 11, 11, 10, 10, 11, 11, 10, 10, 11, 11, 10, 10, 11, 11, 10, 10, 11, 11, 10, 10, 11, 11, 10, 10, 11, 11 };
        offsetX = new byte[] { 0, 0, -6, -6, 0, 0, -6, -6, 0, 0, -6, -6, 0, 0, -6, -6, 0, 0, -6, -6, 0, 0, -6, -6, 0, 0, -6, -6, 0, 0, -6, -6 };
        spriteId = frameSeq[frame];
        drawX = posX + 31 + offsetX[frame];
        drawY = posY;
        indexSeq = new byte[] { 3, 0, 1, 2, 3, 0, 1, 2 };
        // indexSeq cycles the four spike regions. Frames 0 to 3 use flip value 0 and frames 4 to 7
        // use 3, and all five spikes share the same region and flip on each tick.
        Collision.drawSprite(30, spikeX1, spikeY1, spikeFrames[indexSeq[frame]], 3, frame < 4 ? (byte)0 : (byte)3, 9000);
        Collision.drawSprite(30, spikeX2, spikeY2, spikeFrames[indexSeq[frame]], 3, frame < 4 ? (byte)0 : (byte)3, 9000);
        Collision.drawSprite(30, spikeX3, spikeY3, spikeFrames[indexSeq[frame]], 3, frame < 4 ? (byte)0 : (byte)3, 9000);
        Collision.drawSprite(30, spikeX4, spikeY4, spikeFrames[indexSeq[frame]], 3, frame < 4 ? (byte)0 : (byte)3, 9000);
        Collision.drawSprite(30, spikeX5, spikeY5, spikeFrames[indexSeq[frame]], 3, frame < 4 ? (byte)0 : (byte)3, 9000);
        // With a still camera, the spikes wait 10 ticks, then rise 10 per tick. Starting at
        // cameraY + 104, they need 21 rises to reach cameraY - 106, which passes the - 104 limit.
        if ((!retracting) && (charged))
        {
          spikeY1 -= 10;
          spikeY2 -= 10;
          spikeY3 -= 10;
          spikeY4 -= 10;
          spikeY5 -= 10;
          // Only spikeY1 is tested. All five spikes move by the same amounts from the same
          // starting y, so it stands for the whole row.
          if (spikeY1 <= GameMap.cameraY - 104)
            retracting = true;
        }
        // This is checked after the rise, so on the tick retracting is set the spikes rise 10 and
        // then fall 20. From cameraY - 106 they sit at cameraY - 86 after that tick. Sixteen more
        // ticks of 20 reach cameraY + 234, which passes the + 228 limit.
        if (retracting)
        {
          spikeY1 += 20;
          spikeY2 += 20;
          spikeY3 += 20;
          spikeY4 += 20;
          spikeY5 += 20;
          // Ending the round clears charged and pauseCounter so the next round waits its 10 ticks
          // again. It then moves on to the bounce phase, subState 5, which returns to idle.
          if (spikeY1 >= GameMap.cameraY + 208 + 20)
          {
            retracting = false;
            charged = false;
            pauseCounter = 0;
            setSubState((byte)5);
          }
        }
        // pauseCounter is a byte that keeps counting while the spikes move. With a still camera it
        // peaks near 47 before the reset, well within the byte range.
        if ((++pauseCounter >= 10) && (!charged))
          charged = true;
        drawSwingFrames(drawX, drawY, spriteId, false, 30);
        // The wrap happens after drawing, so frame is always 0 to 7 when the arrays are read.
        if (++frame >= indexSeq.length)
          frame = 0;
        break;
      }
      break;
    case 5:
      // reactToPlayer updates subState, facingLeft and posX before the phase draws.
      reactToPlayer();
      switch (subState)
      {
      case 0:
        // Idle flickers between burst frames 0 and 1 in place. reactToPlayer leaves idle only when
        // the hero comes within 80 px of drawX.
        frameSeq = new byte[] { 0, 1 };
        drawX = posX;
        drawY = posY;
        drawBurstFrames(drawX, drawY, frameSeq[frame], false, 9000);
        if (++frame >= frameSeq.length)
          frame = 0;
        break;
      case 1:
        frameSeq = new byte[] { 3, 2, 5, 4 };
        drawX = posX;
        drawY = posY;
        drawBurstFrames(drawX, drawY, frameSeq[frame], false, 9000);
        if (++frame >= frameSeq.length)
          frame = 0;
        break;
      case 2:
        // Same sequence as subState 1, but mirrored and drawn 79 px to the right so that the
        // flipped sprite keeps its place.
        frameSeq = new byte[] { 3, 2, 5, 4 };
        drawX = posX + 79;
        drawY = posY;
        drawBurstFrames(drawX, drawY, frameSeq[frame], true, 9000);
        if (++frame >= frameSeq.length)
          frame = 0;
        break;
      case 3:
        // Seven frames, then back to idle. Frames 0 to 2 hold the idle pose before the strike
        // frames 6 to 9.
        frameSeq = new byte[] { 0, 0, 0, 6, 7, 8, 9 };
        offsetXAlt = new byte[] { 0, 0, 0, 12, -30, -33, -21 };
        // When facingLeft is true the drawing shifts by 79 plus the per-frame offset. Frame 4, for
        // example, draws at posX + 79 - 30 = posX + 49. When facingLeft is false it draws at posX
        // with no shift.
        drawX = posX + (!facingLeft ? 0 : 79 + offsetXAlt[frame]);
        drawY = posY;
        drawBurstFrames(drawX, drawY, frameSeq[frame], facingLeft, 21);
        if (++frame >= frameSeq.length)
          setSubState((byte)0);
      }
      break;
    case 6:
      // turnTowardPlayer sets facingLeft and may chase the hero before the phase draws.
      turnTowardPlayer();
      switch (subState)
      {
      case 0:
        frameSeq = new byte[] { 11, 12 };
        drawX = posX;
        drawY = posY;
        drawBurstFrames(drawX, drawY, frameSeq[frame], false, 21);
        if (++frame >= frameSeq.length)
          frame = 0;
        break;
      case 1:
        frameSeq = new byte[] { 11, 12 };
        drawX = posX;
        drawY = posY;
        drawBurstFrames(drawX, drawY, frameSeq[frame], false, 21);
        if (++frame >= frameSeq.length)
          frame = 0;
        break;
      // The mirrored frame 12 is pulled 34 px back to line up with the flip, on top of the 79 px
      // mirror shift.
      case 2:
        frameSeq = new byte[] { 11, 12 };
        offsetX = new byte[] { 0, -34 };
        drawX = posX + offsetX[frame] + 79;
        drawY = posY;
        drawBurstFrames(drawX, drawY, frameSeq[frame], true, 21);
        if (++frame >= frameSeq.length)
          frame = 0;
        break;
      case 3:
        // An eleven-frame attack that holds pose 14 for eight frames and then plays 15 to 17
        // before returning to idle.
        frameSeq = new byte[] { 14, 14, 14, 14, 14, 14, 14, 14, 15, 16, 17 };
        offsetX = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, -34, -34, -34 };
        drawX = posX + (!facingLeft ? 0 : 79 + offsetX[frame]);
        drawY = posY;
        drawBurstFrames(drawX, drawY, frameSeq[frame], facingLeft, 21);
        if (++frame >= frameSeq.length)
          setSubState((byte)0);
      }
      break;
    case 9:
      // Each phase sets spriteId, drawX and drawY, and the body is drawn once after this switch
      // with drawFallFrames. A subState with no case here redraws the values from the previous
      // tick.
      switch (subState)
      {
      case 0:
        // A 20-frame bob: deltaY shifts only drawY, so posY itself never drifts.
        frameSeq = new byte[] { 0, 1, 0, 2, 0, 1, 0, 2, 0, 1, 0, 2, 0, 1, 0, 2, 0, 1, 0, 2 };
        deltaY = new byte[] { 0, 1, 2, 1, 0, 0, 1, 2, 1, 0, 0, 1, 2, 1, 0, 0, 1, 2, 1, 0 };
        spriteId = frameSeq[frame];
        drawX = posX;
        drawY = (posY + deltaY[frame]);
        if (++frame >= frameSeq.length)
        {
          // When the bob ends, a fair roll picks the column attack, subState 3, or the projectile
          // attack, subState 6.
          if ((Collision.random.nextInt() >>> 1) % 2 == 0)
            setSubState((byte)3);
          else
            setSubState((byte)6);
        }
        break;
      case 3:
        // Forty frames. Frames 0 to 3 raise the column, 36 to 39 lower it, and frame 34 is the hit
        // moment.
        frameSeq = new byte[] { 3, 5, 3, 5, 3, 5, 3, 5, 3, 5, 3, 5, 3, 5, 3, 5, 3, 5, 3, 5, 3, 5, 3, 5, 3, 5, 3, 5, 3, 5, 3, 5, 3, 5, 3, 4, 3, 4, 3, 4 };
        spriteId = frameSeq[frame];
        drawX = posX;
        drawY = posY;
        if (frame == 0)
        {
          // targetX is an absolute world x from a fixed set of five (30, 80, 120, 170 or 220), not
          // an offset from the camera or from the enemy.
          switch ((Collision.random.nextInt() >>> 1) % 5)
          {
          case 0:
            targetX = 30;
            break;
          case 1:
            targetX = 80;
            break;
          case 2:
            targetX = 120;
            break;
          case 3:
            targetX = 170;
            break;
          default:
            targetX = 220;
          }
          targetY = 208;
          columnWidth = 54;
          columnHeight = 0;
        }
        // Four steps of 16 take columnHeight from 0 to 64, and four matching steps on frames 36 to
        // 39 bring it back to 0.
        if (frame <= 3)
          columnHeight += 16;
        if (frame >= 36)
          columnHeight -= 16;
        // When the column lies outside the 208 px span from cameraX, sprite 20 is drawn at the
        // nearer screen edge, at mid height. Whether the column counts as past the left or the
        // right edge is judged from its centre, targetX plus half the width of image 45.
        if ((targetX < GameMap.cameraX) || (targetX > GameMap.cameraX + 208))
        {
          if (targetX + Collision.getImage(45).getWidth() / 2 < GameMap.cameraX)
            Collision.drawSprite(20, GameMap.cameraX, GameMap.cameraY + 104, 36, (byte)0, 30);
          if (targetX + Collision.getImage(45).getWidth() / 2 > GameMap.cameraX + 208)
            Collision.drawSprite(20, GameMap.cameraX + 208, GameMap.cameraY + 104, 40, (byte)1, 30);
        }
        // columnHeight grows from 0 to 64, so the column is drawn partly and then fully before
        // frame 34.
        Collision.drawSprite(45, targetX, targetY, 0, 0, columnWidth, columnHeight, 36, (byte)0, 40);
        // Only frame 34 passes this test: it is above 33, even and below 36. The hero check and
        // the full-screen panel therefore happen on a single tick.
        if ((frame > 33) && (frame % 2 == 0) && (frame < 36))
        {
          if (!Collision.intersects(targetX, targetY, columnWidth, columnHeight, Player.engine.hero.drawX, Player.engine.hero.drawY, Player.engine.hero.width, Player.engine.hero.height))
            Player.engine.hero.takeDamage(damage);
          Collision.drawPanel((byte)1, GameMap.cameraX, GameMap.cameraY, 416, 208, true, 20, 16777215, 200);
        }
        if (++frame >= frameSeq.length)
          setSubState((byte)0);
        break;
      case 6:
        // frame wraps at 20 but the phase never gets that far. The projectile finishes on frame 18
        // and calls setSubState(0).
        frameSeq = new byte[] { 3, 6, 3, 6, 3, 6, 3, 6, 3, 6, 3, 6, 3, 6, 3, 6, 3, 6, 3, 6 };
        spriteId = frameSeq[frame];
        drawX = posX;
        drawY = posY;
        // On frames 0 to 7 sprite 37 is drawn over the hero's current position, so it follows the
        // hero until the position is saved on frame 8.
        if (frame < 8)
          Collision.drawSprite(37, Player.engine.hero.drawX + Player.engine.hero.width / 2, Player.engine.hero.drawY - Player.engine.hero.height / 2, 3, (byte)0, 60);
        if (frame == 8)
        {
          savedPlayerX = Player.engine.hero.x;
          savedPlayerY = Player.engine.hero.y;
        }
        // The projectile starts six frames after the position is saved, so a hero who moves in
        // that window can leave the target spot.
        if (frame == 14)
        {
          projIndex = 0;
          projActive = true;
        }
        if (projActive)
        {
          byte[] projFrames = { 0, 1, 2, 4, 3 };
          // projOffsets shifts each projectile frame left of the saved x. Frame 3, for example, is
          // drawn at savedPlayerX - 34.
          byte[] projOffsets = { 0, -13, -7, -34, -23 };
          projectileX = (savedPlayerX + projOffsets[projIndex]);
          projectileY = savedPlayerY;
          drawFlashFrames(projectileX, projectileY, projFrames[projIndex], false, 200);
          // Damage applies only on projectile frames 1 and 2, which are steps 1 and 2 of
          // projFrames. The test uses a 15 by 201 box at the projectile position.
          if ((Collision.intersects(Player.engine.hero.drawX, Player.engine.hero.drawY, Player.engine.hero.width, Player.engine.hero.height, projectileX, projectileY, 15, 201)) && ((projFrames[projIndex] == 2) || (projFrames[projIndex] == 1)))
            Player.engine.hero.takeDamage(damage);
          // Trace: the projectile starts on frame 14 and steps on frames 14 to 18. On frame 18
          // setSubState(0) resets frame to 0, and the ++frame below then makes it 1, so the idle
          // bob resumes at its second frame.
          if (++projIndex >= projFrames.length)
          {
            projectileX = -100;
            projectileY = -100;
            projActive = false;
            setSubState((byte)0);
          }
        }
        if (++frame >= frameSeq.length)
          frame = 0;
        break;
      }
      // spriteId ranges over 0 to 6 across the mode 9 phases, which matches the cases in
      // drawFallFrames.
      drawFallFrames(drawX, drawY, spriteId, false, 25);
      break;
    }
  }

  /**
   * Moves toward the hero only while the hero is within 100 px horizontally. Each axis steps by
   * one twentieth of the distance plus a floor of 2 on y and 4 on x. A hero 60 px to the right
   * gives 60 / 20 + 4 = 7 px. When the x distance is under 4, the step passes the hero and the
   * next tick steps back, so posX swings around the hero's x.
   */
  private void chasePlayer()
  {
    if (Math.abs(Player.engine.hero.x - posX) >= 100)
      return;
    int stepX = Math.abs(posX - Player.engine.hero.x) / 20;
    int stepY = Math.abs(posY - Player.engine.hero.y) / 20;
    if (posY < Player.engine.hero.y)
      posY += stepY + 2;
    if (posY > Player.engine.hero.y)
      posY -= stepY + 2;
    if (posX > Player.engine.hero.x)
      posX -= stepX + 4;
    if (posX < Player.engine.hero.x)
      posX += stepX + 4;
  }

  /**
   * Later checks can override earlier ones in the same call. The two attack checks use separate
   * distance bands, so at most one of them matches. Neither attack starts again while subState is
   * already 3 or 6.
   */
  private void chooseAction()
  {
    // The shot attack needs a spent trail, trailState 3, and the hero 60 to 80 px away.
    if ((trailState == 3) && (Math.abs(Player.engine.hero.x - posX) >= 60) && (Math.abs(Player.engine.hero.x - posX) <= 80) && (subState != 3) && (subState != 6))
      setSubState((byte)3);
    // The melee attack fires for a hero 20 to 40 px away, whatever the trail is doing.
    if ((Math.abs(Player.engine.hero.x - posX) >= 20) && (Math.abs(Player.engine.hero.x - posX) <= 40) && (subState != 3) && (subState != 6))
      setSubState((byte)6);
    // Patrol bounds for mode 3 are homeX and homeX + 100. The flips apply only while walking in
    // subState 1 or 2.
    if ((posX < homeX) && (subState == 1))
    {
      facingLeft = true;
      setSubState((byte)2);
    }
    if ((posX > homeX + 100) && (subState == 2))
    {
      facingLeft = false;
      setSubState((byte)1);
    }
  }

  /**
   * The enemy moves 6 px per tick so that the hero's x lines up with a point 20 px right of its
   * centre. When hero.x equals that point exactly, both conditions hold and the moves cancel.
   * Example: width 60 and posX 100 give a target of 150, so a hero at 200 pulls posX to 106.
   */
  private void trackPlayer()
  {
    if (subState == 0)
    {
      if (Player.engine.hero.x >= posX + width / 2 + 20)
        posX += 6;
      if (Player.engine.hero.x <= posX + width / 2 + 20)
        posX -= 6;
      // The attack window is ± 30 around the centre, without the 20 px bias. It is tested after
      // this tick's move, so a step that brings the hero into range attacks on the same tick.
      if ((Player.engine.hero.x >= posX + width / 2 - 30) && (Player.engine.hero.x <= posX + width / 2 + 30))
        setSubState((byte)3);
    }
  }

  /**
   * From idle, a hero within 80 px of drawX sets the patrol direction: subState 1 when the hero is
   * on the lower-x side, 2 when on the higher side, and idle stays when they are exactly level.
   */
  private void reactToPlayer()
  {
    if ((subState == 0) && (Math.abs(Player.engine.hero.x - drawX) <= 80))
      if (Player.engine.hero.x < drawX)
        setSubState((byte)1);
      else if (Player.engine.hero.x > drawX)
        setSubState((byte)2);
    // A hero within 20 px during either patrol phase starts attack subState 3. facingLeft records
    // the side: false from subState 1, true from subState 2.
    if (Math.abs(Player.engine.hero.x - drawX) <= 20)
    {
      if (subState == 1)
      {
        facingLeft = false;
        setSubState((byte)3);
      }
      if (subState == 2)
      {
        facingLeft = true;
        setSubState((byte)3);
      }
    }
    // The patrol moves 4 px per tick and bounces between homeX and homeX + 80 whatever the hero is
    // doing. It is skipped once the phase is 0 or 3.
    if (subState == 1)
    {
      posX -= 4;
      if (posX <= homeX)
        setSubState((byte)2);
    }
    if (subState == 2)
    {
      posX += 4;
      if (posX >= homeX + 80)
        setSubState((byte)1);
    }
  }

  /**
   * Like chasePlayer but with a 150 px trigger, and facingLeft is set from the side on each
   * horizontal step. Idle enters subState 1 or 2 by side. Both phases then chase while the hero
   * stays within 150 px of drawX.
   */
  private void turnTowardPlayer()
  {
    if ((subState == 0) && (Math.abs(Player.engine.hero.x - drawX) <= 150))
      if (Player.engine.hero.x < drawX)
      {
        facingLeft = false;
        setSubState((byte)1);
      }
      else if (Player.engine.hero.x > drawX)
      {
        facingLeft = true;
        setSubState((byte)2);
      }
    if (((subState == 1) || (subState == 2)) && (Math.abs(Player.engine.hero.x - drawX) <= 150))
    {
      int stepX = Math.abs(posX - Player.engine.hero.x) / 20;
      int stepY = Math.abs(posY - Player.engine.hero.y) / 20;
      if (posY < Player.engine.hero.y)
        posY += stepY + 2;
      if (posY > Player.engine.hero.y)
        posY -= stepY + 2;
      if (posX > Player.engine.hero.x)
      {
        facingLeft = false;
        posX -= stepX + 4;
      }
      if (posX < Player.engine.hero.x)
      {
        facingLeft = true;
        posX += stepX + 4;
      }
    }
  }

  /**
   * Every phase change that may swap in shorter arrays has to reset frame. Otherwise the first
   * read in the new phase can throw ArrayIndexOutOfBoundsException.
   */
  private void setSubState(byte state)
  {
    frame = 0;
    subState = state;
  }

  /**
   * Mode 4 attack hits. Every box here is tested against the hero's drawX and drawY, and each
   * overlapping box calls takeDamage separately on every tick. A hero touching two spikes is
   * therefore hit twice in one tick.
   */
  private void checkHits()
  {
    if (mode == 4)
    {
      if (subState == 7)
      {
        if (Collision.intersects(Player.engine.hero.drawX, Player.engine.hero.drawY, Player.engine.hero.width, Player.engine.hero.height, spikeX1 - 7, spikeY1 - 7, 14, 14))
          Player.engine.hero.takeDamage(damage);
        if (Collision.intersects(Player.engine.hero.drawX, Player.engine.hero.drawY, Player.engine.hero.width, Player.engine.hero.height, spikeX2 - 7, spikeY2 - 7, 14, 14))
          Player.engine.hero.takeDamage(damage);
        if (Collision.intersects(Player.engine.hero.drawX, Player.engine.hero.drawY, Player.engine.hero.width, Player.engine.hero.height, spikeX3 - 7, spikeY3 - 7, 14, 14))
          Player.engine.hero.takeDamage(damage);
        if (Collision.intersects(Player.engine.hero.drawX, Player.engine.hero.drawY, Player.engine.hero.width, Player.engine.hero.height, spikeX4 - 7, spikeY4 - 7, 14, 14))
          Player.engine.hero.takeDamage(damage);
        if (Collision.intersects(Player.engine.hero.drawX, Player.engine.hero.drawY, Player.engine.hero.width, Player.engine.hero.height, spikeX5 - 7, spikeY5 - 7, 14, 14))
          Player.engine.hero.takeDamage(damage);
      }
      // The swing box is 15 by 151 px at posX + 70, live while spriteId is 4 to 7 in subState 3.
      // With the sequence in update, that covers frames 5 to 8.
      if ((subState == 3) && (Collision.intersects(Player.engine.hero.drawX, Player.engine.hero.drawY, Player.engine.hero.width, Player.engine.hero.height, posX + 70, posY, 15, 151)) && ((spriteId == 4) || (spriteId == 5) || (spriteId == 6) || (spriteId == 7)))
        Player.engine.hero.takeDamage(damage);
      // Hand boxes are live only during the sweep, frames 15 to 47. The left box starts 37 px and
      // the right box 8 px past their hand x, each 51 by 21 px, starting 7 px above handY.
      if ((subState == 6) && (frame > 14) && (frame <= 47))
      {
        if (Collision.intersects(Player.engine.hero.drawX, Player.engine.hero.drawY, Player.engine.hero.width, Player.engine.hero.height, leftHandX + 37, handY - 7, 51, 21))
          Player.engine.hero.takeDamage(damage);
        if (Collision.intersects(Player.engine.hero.drawX, Player.engine.hero.drawY, Player.engine.hero.width, Player.engine.hero.height, rightHandX + 8, handY - 7, 51, 21))
          Player.engine.hero.takeDamage(damage);
      }
    }
  }

  /**
   * Mode 4 only. Beyond the overlap and the hero in state 10 or 18, the hero's partIndex must
   * be one of the listed values.
   */
  private void checkContactDamage()
  {
    if (mode == 4)
    {
      // Health falls by attackPower on every qualifying tick.
      if ((Collision.intersects(Player.engine.hero.partX, Player.engine.hero.partY, Player.engine.hero.partWidth, Player.engine.hero.partHeight, drawX, drawY, width, height)) && ((Player.engine.hero.state == 10) || (Player.engine.hero.state == 18)) && ((Player.engine.hero.partIndex == 1) || (Player.engine.hero.partIndex == 2) || (Player.engine.hero.partIndex == 3) || (Player.engine.hero.partIndex == 6) || (Player.engine.hero.partIndex == 7) || (Player.engine.hero.partIndex == 8) || (Player.engine.hero.partIndex == 9) || (Player.engine.hero.partIndex == 10)))
        health -= Player.engine.hero.attackPower;
      // Mode 4 dies at once, with no drops or effect sequence.
      if (health <= 0)
      {
        alive = false;
      }
    }
  }

  /**
   * Drops loot once, then plays staged effects one per tick until alive is cleared.
   * setSubState(4) runs on every one of these ticks, so frame stays at 0 while dying.
   */
  private void spawnDropsAndDie()
  {
    if ((health <= 0) && (alive))
    {
      // deathStage is 0 only on the first dying tick, so the drops are made once. Later ticks skip
      // them, and alive is cleared before the stage wraps back.
      if (deathStage == 0)
      {
        // Three nested rolls: the first picks one of three item groups (6 to 8, 3 to 5, or 0 to
        // 2), the second the count from 1 to 5, and the third one kind within the group. All
        // pickups from one death share that kind and spawn at drawX, drawY.
        switch ((Collision.random.nextInt() >>> 1) % 3)
        {
        case 0:
          // Roll results 0 to 3 give counts 1 to 4. The default branch, result 4, gives 5.
          switch ((Collision.random.nextInt() >>> 1) % 5)
          {
          case 0:
            switch ((Collision.random.nextInt() >>> 1) % 3)
            {
            case 0:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 6, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            case 1:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 7, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            default:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 8, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            }
            break;
          case 1:
            switch ((Collision.random.nextInt() >>> 1) % 3)
            {
            case 0:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 6, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 6, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            case 1:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 7, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 7, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            default:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 8, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 8, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
            }
            break;
          case 2:
            switch ((Collision.random.nextInt() >>> 1) % 3)
            {
            case 0:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 6, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 6, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 6, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            case 1:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 7, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 7, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 7, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            default:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 8, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 8, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 8, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
            }
            break;
          case 3:
            switch ((Collision.random.nextInt() >>> 1) % 3)
            {
            case 0:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 6, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 6, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 6, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 6, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            case 1:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 7, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 7, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 7, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 7, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            default:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 8, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 8, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 8, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 8, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
            }
            break;
          default:
            switch ((Collision.random.nextInt() >>> 1) % 3)
            {
            case 0:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 6, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 6, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 6, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 6, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 6, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            case 1:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 7, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 7, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 7, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 7, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 7, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            default:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 8, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 8, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 8, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 8, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 8, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
            }
          }
          break;
        case 1:
          switch ((Collision.random.nextInt() >>> 1) % 5)
          {
          case 0:
            switch ((Collision.random.nextInt() >>> 1) % 3)
            {
            case 0:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 3, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            case 1:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 4, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            default:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 5, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            }
            break;
          case 1:
            switch ((Collision.random.nextInt() >>> 1) % 3)
            {
            case 0:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 3, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 3, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            case 1:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 4, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 4, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            default:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 5, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 5, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
            }
            break;
          case 2:
            switch ((Collision.random.nextInt() >>> 1) % 3)
            {
            case 0:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 3, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 3, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 3, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            case 1:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 4, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 4, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 4, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            default:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 5, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 5, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 5, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
            }
            break;
          case 3:
            switch ((Collision.random.nextInt() >>> 1) % 3)
            {
            case 0:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 3, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 3, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 3, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 3, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            case 1:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 4, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 4, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 4, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 4, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            default:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 5, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 5, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 5, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 5, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
            }
            break;
          default:
            switch ((Collision.random.nextInt() >>> 1) % 3)
            {
            case 0:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 3, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 3, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 3, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 3, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 3, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            case 1:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 4, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 4, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 4, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 4, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 4, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            default:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 5, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 5, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 5, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 5, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 5, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
            }
          }
          break;
        default:
          switch ((Collision.random.nextInt() >>> 1) % 5)
          {
          case 0:
            switch ((Collision.random.nextInt() >>> 1) % 3)
            {
            case 0:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 0, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            case 1:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 1, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            default:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 2, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            }
            break;
          case 1:
            switch ((Collision.random.nextInt() >>> 1) % 3)
            {
            case 0:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 0, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 0, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            case 1:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 1, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 1, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            default:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 2, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 2, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
            }
            break;
          case 2:
            switch ((Collision.random.nextInt() >>> 1) % 3)
            {
            case 0:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 0, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 0, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 0, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            case 1:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 1, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 1, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 1, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            default:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 2, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 2, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 2, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
            }
            break;
          case 3:
            switch ((Collision.random.nextInt() >>> 1) % 3)
            {
            case 0:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 0, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 0, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 0, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 0, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            case 1:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 1, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 1, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 1, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 1, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            default:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 2, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 2, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 2, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 2, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
            }
            break;
          default:
            switch ((Collision.random.nextInt() >>> 1) % 3)
            {
            case 0:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 0, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 0, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 0, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 0, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 0, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            case 1:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 1, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 1, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 1, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 1, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 1, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              break;
            default:
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 2, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 2, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 2, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 2, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
              Player.engine.pickups.addElement(new Sprite(drawX, drawY, 2, true, (byte)0, (byte)8, (byte)8, false, true, 0, 0));
            }
          }
          break;
        }
      }
      // Setting subState 4 on each dying tick keeps checkPlayerTouch from hurting the hero later
      // in the same update, since it runs after this and returns early on subState 4.
      setSubState((byte)4);
      // Modes 1 and 2 play three effects, 10 px apart diagonally. Other modes play six effects
      // around the centre. Each is relative to drawX + width / 2 and drawY - height / 2.
      switch (mode)
      {
      case 1:
      case 2:
        // Modes 1 and 2 need four ticks to die: three effects and a final tick that clears alive.
        // The other modes need seven. Example: with drawX 100, drawY 200, width 20 and height 30,
        // the centre is (110, 185) and stage 1 plays at (100, 175).
        switch (deathStage)
        {
        case 0:
          GameState.addEffect(drawX + width / 2, drawY - height / 2, 23, 0);
          break;
        case 1:
          GameState.addEffect(drawX + width / 2 - 10, drawY - height / 2 - 10, 23, 0);
          break;
        case 2:
          GameState.addEffect(drawX + width / 2 + 10, drawY - height / 2 + 10, 23, 0);
          break;
        case 3:
          // alive is cleared here, so the next update fails the alive check and this method is not
          // reached again.
          deathStage = 0;
          alive = false;
        }
        break;
      default:
        switch (deathStage)
        {
        case 0:
          GameState.addEffect(drawX + width / 2 - 23, drawY - height / 2 - 3, 23, 0);
          break;
        case 1:
          GameState.addEffect(drawX + width / 2 - 2, drawY - height / 2 - 24, 23, 0);
          break;
        case 2:
          GameState.addEffect(drawX + width / 2 + 24, drawY - height / 2 - 5, 23, 0);
          break;
        case 3:
          GameState.addEffect(drawX + width / 2 + 23, drawY - height / 2 + 29, 23, 0);
          break;
        case 4:
          GameState.addEffect(drawX + width / 2 - 17, drawY - height / 2 + 29, 23, 0);
          break;
        case 5:
          GameState.addEffect(drawX + width / 2, drawY - height / 2, 23, 0);
          break;
        case 6:
          deathStage = 0;
          alive = false;
        }
        break;
      }
      // The increment runs after the reset too, so a finished enemy is left with deathStage 1.
      deathStage = (byte)(deathStage + 1);
    }
  }

  /**
   * Touch damage for modes other than 4, 5, 6 and 9, using the hero's x and y against the drawn
   * box. Touch damage is skipped while the hero is in state 7 and while this enemy is dying.
   */
  private void checkPlayerTouch()
  {
    if (Player.engine.hero.state == 7)
      return;
    if (mode == 4)
      return;
    if (mode == 9)
      return;
    if (mode == 5)
      return;
    if (mode == 6)
      return;
    if (subState == 4)
      return;
    if (Collision.intersects(Player.engine.hero.x, Player.engine.hero.y, Player.engine.hero.width, Player.engine.hero.height, drawX, drawY, width, height))
      Player.engine.hero.takeDamage(damage);
    // Modes that return early above never reach this, so the switch to hero state 7 on zero health
    // is queued only after a touch check by one of the remaining modes.
    if ((Player.engine.hero.health <= 0) && (Player.engine.hero.state != 7))
      Player.engine.hero.queueState((byte)7);
  }

  // Parts come in groups of five: region index, y offset at [2], x offset at [3], flip flag at [4].
  private void drawAttackFrames(int x, int y, int frameId, boolean mirrored, int depth)
  {
    byte[] parts = null;
    switch (frameId)
    {
    case 0:
      parts = new byte[] { 5, 12, 0, 0, 1, 5, 0, 0, 12, 0, 4, 4, -12, 13, 0, 4, 13, -12, 4, 1, 2, 3, -4, 12, 0, 2, 11, -4, 4, 1, 0, 5, -20, 5, 0 };
      break;
    case 1:
      parts = new byte[] { 5, 12, 0, 0, 1, 5, 0, 0, 12, 0, 0, 5, -20, 5, 0, 4, 2, -11, 15, 1, 2, 1, -4, 14, 1 };
      break;
    case 2:
      parts = new byte[] { 5, 12, 0, 0, 1, 5, 0, 0, 12, 0, 0, 5, -20, 5, 0 };
      break;
    case 3:
      parts = new byte[] { 5, 12, 0, 0, 1, 5, 0, 0, 12, 0, 0, 5, -20, 5, 0, 4, 15, -11, 2, 0, 2, 14, -4, 1, 0 };
      break;
    case 4:
      parts = new byte[] { 3, 5, -10, 5, 0, 1, 0, 0, 12, 0, 1, 12, 0, 0, 1 };
      break;
    case 5:
      parts = new byte[] { 6, 0, 0, 0, 0 };
    }
    // frameId must be 0 to 5. Any other value leaves parts null and parts.length throws
    // NullPointerException. Every part's flip flag is inverted with ^ 1, and the image number 29
    // and depth 30 are written into the call.
    for (int i = 0; i < parts.length; i += 5)
      Collision.drawSprite(29, x + parts[(i + 3)], y + parts[(i + 2)], spriteTable[parts[i]], 36, (byte)(parts[(i + 4)] ^ 0x1), 30);
  }

  // Parts come in groups of five: region index, x offset, y offset, mirrored x offset, flip flag.
  private static void drawSwingFrames(int x, int y, int frameId, boolean mirrored, int depth)
  {
    // Row indexes in the part tables below must stay within these 22 regions.
    int[][] regions = { { 0, 0, 35, 52 }, { 35, 0, 48, 66 }, { 83, 0, 56, 66 }, { 139, 0, 54, 66 }, { 193, 0, 32, 50 }, { 0, 52, 28, 81 }, { 28, 66, 43, 35 }, { 28, 101, 37, 22 }, { 71, 66, 54, 19 }, { 71, 85, 25, 41 }, { 96, 85, 18, 46 }, { 115, 96, 8, 11 }, { 125, 66, 23, 57 }, { 148, 66, 4, 56 }, { 152, 66, 29, 50 }, { 195, 62, 14, 4 }, { 181, 66, 28, 43 }, { 209, 51, 9, 49 }, { 220, 52, 3, 25 }, { 225, 0, 7, 123 }, { 172, 111, 22, 22 }, { 197, 115, 18, 18 } };
    short[] parts = null;
    switch (frameId)
    {
    case 0:
      parts = new short[] { 0, 44, -66, 64, 0, 0, 79, -66, 29, 1, 1, 79, 0, 16, 1, 1, 31, 0, 64, 0, 14, 34, -36, 80, 0, 9, 98, -74, 20, 0, 15, 91, -101, 38, 0, 15, 121, -101, 8, 0, 15, 88, -101, 41, 0, 15, 57, -101, 72, 0, 15, 43, -101, 86, 0, 15, 34, -101, 95, 0, 11, 135, -98, 0, 0, 6, 5, -81, 95, 0, 12, 0, -24, 120, 0 };
      break;
    case 1:
      parts = new short[] { 0, 44, -66, 64, 0, 0, 79, -66, 29, 1, 9, 98, -74, 20, 0, 15, 91, -101, 38, 0, 15, 121, -101, 8, 0, 15, 88, -101, 41, 0, 15, 57, -101, 72, 0, 15, 43, -101, 86, 0, 15, 34, -101, 95, 0, 11, 135, -98, 0, 0, 6, 5, -81, 95, 0, 12, 0, -24, 120, 0, 3, 25, 0, 64, 0, 3, 79, 0, 10, 1, 14, 34, -36, 80, 0 };
      break;
    case 2:
      parts = new short[] { 0, 44, -66, 64, 0, 0, 79, -66, 29, 1, 9, 98, -74, 20, 0, 15, 91, -101, 38, 0, 15, 121, -101, 8, 0, 15, 88, -101, 41, 0, 15, 57, -101, 72, 0, 15, 43, -101, 86, 0, 15, 34, -101, 95, 0, 11, 135, -98, 0, 0, 6, 5, -81, 95, 0, 12, 0, -24, 120, 0, 2, 23, 0, 64, 0, 14, 34, -36, 80, 0, 2, 79, 0, 8, 1 };
      break;
    case 3:
      parts = new short[] { 0, 13, -66, 48, 0, 0, 48, -66, 13, 1, 1, 0, 0, 48, 0, 1, 48, 0, 0, 1, 4, 21, -85, 43, 0, 4, 42, -77, 22, 1, 18, 46, -134, 47, 0, 18, 46, -94, 47, 0, 17, 43, -135, 44, 0 };
      break;
    case 4:
      parts = new short[] { 5, 17, -70, 46, 0, 5, 45, -70, 18, 1, 14, 37, -76, 25, 0, 14, 24, -75, 38, 1, 17, 41, -34, 41, 0, 10, 0, -70, 73, 0, 10, 73, -69, 0, 1, 19, 37, 0, 47, 0, 19, 44, 0, 40, 1 };
      break;
    case 5:
      parts = new short[] { 5, 17, -70, 46, 0, 5, 45, -70, 18, 1, 14, 37, -76, 25, 0, 14, 24, -75, 38, 1, 17, 41, -34, 41, 0, 10, 0, -70, 73, 0, 10, 73, -69, 0, 1, 19, 37, 0, 47, 0, 19, 44, 0, 40, 1 };
      break;
    case 6:
      parts = new short[] { 5, 17, -57, 46, 0, 5, 45, -57, 18, 1, 14, 37, -63, 25, 0, 14, 24, -62, 38, 1, 17, 41, -21, 41, 0, 10, 0, -57, 73, 0, 10, 73, -56, 0, 1, 13, 41, 0, 46, 0, 13, 45, 0, 42, 1 };
      break;
    case 7:
      parts = new short[] { 5, 17, -36, 46, 0, 5, 45, -36, 18, 1, 14, 37, -42, 25, 0, 14, 24, -41, 38, 1, 17, 41, 0, 41, 0, 10, 0, -36, 73, 0, 10, 73, -35, 0, 1 };
      break;
    case 8:
      parts = new short[] { 5, 17, -1, 46, 0, 5, 45, -1, 18, 1, 10, 0, -1, 73, 0, 10, 73, 0, 0, 1, 14, 2, -5, 60, 0, 14, 57, -4, 5, 1 };
      break;
    case 9:
      parts = new short[] { 0, 13, -66, 48, 0, 0, 48, -66, 13, 1, 1, 0, 0, 48, 0, 1, 48, 0, 0, 1, 7, 13, -67, 46, 0, 7, 42, -68, 17, 1 };
      break;
    case 10:
      parts = new short[] { 0, 13, -66, 48, 0, 0, 48, -66, 13, 1, 1, 0, 0, 48, 0, 1, 48, 0, 0, 1, 20, 27, -75, 47, 0, 20, 49, -75, 25, 1, 20, 27, -53, 47, 2, 20, 49, -53, 25, 3, 7, 14, -67, 45, 0, 7, 43, -72, 16, 1 };
      break;
    case 11:
      parts = new short[] { 0, 19, -66, 54, 0, 0, 54, -66, 19, 1, 3, 0, 0, 54, 0, 21, 36, -75, 54, 0, 21, 54, -75, 36, 1, 21, 36, -57, 54, 2, 3, 54, 0, 0, 1, 21, 54, -57, 36, 3, 7, 20, -67, 51, 0, 7, 49, -72, 22, 1 };
      break;
    case 12:
      parts = new short[] { 0, 13, -66, 48, 0, 0, 48, -66, 13, 1, 1, 0, 0, 48, 0, 1, 48, 0, 0, 1 };
      break;
    case 13:
      parts = new short[] { 0, 19, -66, 54, 0, 0, 54, -66, 19, 1, 3, 0, 0, 54, 0, 3, 54, 0, 0, 1 };
      break;
    case 14:
      parts = new short[] { 0, 21, -66, 56, 0, 0, 56, -66, 21, 1, 2, 0, 0, 56, 0, 2, 56, 0, 0, 1 };
      break;
    case 15:
      parts = new short[] { 8, 0, 0, 0, 0 };
      break;
    case 16:
      parts = new short[] { 8, 0, 0, 0, 1 };
    }
    // frameId must be 0 to 16. Callers pass 15 and 16 for the mode 4 hands: both draw region 8 at
    // x and y, with flip 0 and 1, so the two hands are mirror images.
    int i = 0;
    while (i < parts.length)
    {
      // Mirroring takes the x offset from the fourth entry instead of the second and inverts the
      // flip flag. The y offset is the same either way.
      Collision.drawSprite(46, x + parts[(i + (!mirrored ? 1 : 3))], y + parts[(i + 2)], regions[parts[i]], 36, (mirrored ? (byte)(parts[(i + 4)] ^ 0x1) : (byte)parts[(i + 4)]), 30);
      i += 5;
    }
  }

  // Parts come in groups of five: region index, x offset, y offset, mirrored x offset, flip flag.
  private static void drawBurstFrames(int x, int y, int frameId, boolean mirrored, int depth)
  {
    int[][] regions = { { 0, 0, 77, 48 }, { 77, 0, 77, 43 }, { 154, 0, 17, 33 }, { 155, 35, 13, 11 }, { 0, 48, 24, 39 }, { 24, 48, 25, 21 }, { 24, 69, 11, 13 }, { 36, 69, 10, 13 }, { 49, 48, 19, 29 }, { 49, 77, 17, 23 }, { 68, 48, 21, 22 }, { 89, 46, 29, 14 }, { 121, 47, 19, 12 }, { 140, 47, 13, 15 }, { 0, 87, 13, 26 }, { 13, 87, 9, 12 }, { 22, 83, 10, 11 }, { 32, 83, 15, 18 }, { 66, 77, 19, 22 }, { 78, 70, 5, 7 }, { 85, 70, 14, 25 }, { 99, 61, 22, 24 }, { 127, 62, 18, 25 }, { 147, 62, 3, 50 }, { 153, 47, 13, 35 }, { 0, 113, 14, 23 }, { 14, 99, 16, 24 }, { 30, 101, 15, 24 }, { 46, 100, 14, 23 }, { 60, 100, 10, 21 }, { 70, 101, 14, 14 }, { 85, 95, 28, 24 }, { 113, 84, 14, 25 }, { 127, 87, 6, 13 }, { 133, 87, 13, 29 }, { 154, 82, 13, 56 }, { 121, 109, 9, 15 }, { 14, 125, 58, 13 }, { 73, 120, 35, 13 }, { 108, 119, 12, 16 }, { 72, 135, 50, 3 }, { 123, 123, 12, 15 }, { 136, 123, 17, 15 } };
    short[] parts = null;
    switch (frameId)
    {
    case 0:
      parts = new short[] { 15, 56, -25, -6, 0, 4, 53, -52, -18, 0, 16, 67, -24, -18, 0, 6, 51, -13, -3, 0, 7, 67, -13, -18, 0, 17, 47, -35, -3, 0, 40, 39, -22, -30, 0, 14, 69, -43, -23, 0, 11, 10, -28, 20, 0 };
      break;
    case 1:
      parts = new short[] { 15, 56, -24, -6, 0, 4, 53, -51, -18, 0, 16, 67, -23, -18, 0, 6, 51, -13, -3, 0, 7, 67, -13, -18, 0, 17, 47, -34, -3, 0, 40, 39, -21, -30, 0, 14, 69, -42, -23, 0, 11, 10, -27, 20, 0 };
      break;
    case 2:
      parts = new short[] { 25, 69, -23, -24, 0, 26, 48, -24, -5, 0, 4, 53, -53, -18, 0, 17, 47, -36, -3, 0, 40, 39, -23, -30, 0, 14, 69, -44, -23, 0, 11, 10, -29, 20, 0 };
      break;
    case 3:
      parts = new short[] { 20, 64, -25, -19, 0, 4, 53, -54, -18, 0, 17, 47, -37, -3, 0, 40, 39, -24, -30, 0, 14, 69, -45, -23, 0, 11, 10, -30, 20, 0 };
      break;
    case 4:
      parts = new short[] { 31, 54, -24, -23, 0, 4, 53, -53, -18, 0, 17, 47, -36, -3, 0, 40, 39, -23, -30, 0, 14, 69, -44, -23, 0, 11, 10, -29, 20, 0 };
      break;
    case 5:
      parts = new short[] { 32, 63, -25, -18, 0, 4, 53, -54, -18, 0, 17, 47, -37, -3, 0, 40, 39, -24, -30, 0, 14, 69, -45, -23, 0, 11, 10, -30, 20, 0 };
      break;
    case 6:
      parts = new short[] { 27, 52, -24, -15, 0, 4, 57, -50, -29, 0, 30, 58, -34, -20, 0, 40, 51, -24, -49, 0, 9, 72, -42, -37, 0, 28, 74, -23, -36, 0, 11, 22, -30, 1, 0 };
      break;
    case 7:
      parts = new short[] { 18, 69, -22, 1, 0, 11, -11, -31, 71, 0, 4, 52, -48, 13, 0, 13, 57, -38, 19, 0, 40, 18, -25, 21, 0, 12, 38, -32, 32, 0, 29, 56, -21, 23, 0, 37, -20, -30, 51, 0 };
      break;
    case 8:
      parts = new short[] { 18, 69, -22, 4, 0, 11, -11, -31, 74, 0, 4, 52, -48, 16, 0, 13, 57, -38, 22, 0, 40, 18, -25, 24, 0, 12, 38, -32, 35, 0, 29, 56, -21, 26, 0, 38, -23, -30, 80, 0 };
      break;
    case 9:
      parts = new short[] { 18, 69, -22, -8, 0, 11, -11, -31, 62, 0, 4, 52, -48, 4, 0, 13, 57, -38, 10, 0, 40, 18, -25, 12, 0, 12, 38, -32, 23, 0, 29, 56, -21, 14, 0 };
      break;
    case 10:
      parts = new short[] { 17, 35, -34, 7, 0, 5, 39, -47, -7, 0, 42, 48, -26, -8, 0, 33, 42, -20, 9, 0, 41, 30, -15, 15, 0, 3, 57, -11, -13, 0, 9, 54, -42, -14, 0, 11, 0, -27, 28, 0, 40, 29, -21, -22, 0 };
      break;
    case 11:
      parts = new short[] { 0, 30, -65, -45, 0, 8, 58, -29, -15, 0, 4, 51, -58, -13, 0, 17, 44, -43, 3, 0, 40, 34, -28, -22, 0, 14, 67, -49, -18, 0, 11, 5, -34, 28, 0 };
      break;
    case 12:
      parts = new short[] { 1, 22, -66, -5, 0, 8, 58, -29, 17, 0, 4, 51, -58, 19, 0, 17, 44, -43, 35, 0, 40, 34, -28, 10, 0, 14, 67, -49, 14, 0, 11, 5, -34, 60, 0, 2, 99, -52, -22, 0 };
      break;
    case 13:
      parts = new short[] { 0, 22, -61, -41, 0, 17, 38, -41, 5, 0, 5, 44, -53, -11, 0, 22, 53, -32, -13, 0, 36, 44, -31, 5, 0, 39, 32, -26, 14, 0, 40, 28, -29, -20, 0, 9, 59, -49, -18, 0, 11, 1, -35, 28, 0 };
      break;
    case 14:
      parts = new short[] { 0, 22, -72, -67, 0, 8, 54, -37, -41, 0, 4, 47, -66, -39, 0, 21, 43, -73, -33, 0, 23, 46, -97, -17, 0, 34, 41, -48, -22, 0 };
      break;
    case 15:
      parts = new short[] { 36, 46, -32, 22, 0, 1, 16, -64, -16, 0, 2, 93, -50, -33, 0, 5, 45, -53, 7, 0, 19, 40, -44, 32, 0, 22, 55, -32, 4, 0, 10, 42, -47, 14, 0, 39, 34, -27, 31, 0, 23, 42, -51, 32, 0, 34, 37, -2, 27, 0, 35, 37, -16, 27, 0 };
      break;
    case 16:
      parts = new short[] { 36, 46, -32, 22, 0, 1, 16, -64, -16, 0, 2, 93, -50, -33, 0, 5, 45, -53, 7, 0, 19, 40, -44, 32, 0, 22, 55, -32, 4, 0, 10, 42, -47, 14, 0, 39, 34, -27, 31, 0, 23, 42, -51, 32, 0, 34, 37, -2, 27, 0, 24, 37, 6, 27, 0 };
      break;
    case 17:
      parts = new short[] { 36, 46, -32, 22, 0, 1, 16, -64, -16, 0, 2, 93, -50, -33, 0, 5, 45, -53, 7, 0, 19, 40, -44, 32, 0, 22, 55, -32, 4, 0, 10, 42, -47, 14, 0, 39, 34, -27, 31, 0, 23, 42, -51, 32, 0, 34, 37, -2, 27, 0 };
    }
    // Unlike the other part drawers, this one passes depth through, so callers choose the layer
    // (9000 in mode 5, 21 in mode 6 and in the mode 5 attack). frameId must be 0 to 17.
    for (int i = 0; i < parts.length; i += 5)
      Collision.drawSprite(12, x + parts[(i + (!mirrored ? 1 : 3))], y + parts[(i + 2)], regions[parts[i]], 20, (mirrored ? (byte)(parts[(i + 4)] ^ 0x1) : (byte)parts[(i + 4)]), depth);
  }

  // Parts come in groups of five: region index, x offset, y offset, mirrored x offset, flip flag.
  private static void drawWalkFrames(int x, int y, int frameId, boolean mirrored, int depth)
  {
    int[][] regions = { { 0, 0, 10, 12 }, { 10, 0, 13, 10 }, { 23, 0, 9, 27 }, { 32, 0, 13, 17 }, { 45, 0, 8, 20 }, { 53, 0, 14, 15 }, { 67, 0, 11, 9 }, { 80, 0, 10, 24 }, { 0, 12, 16, 19 }, { 16, 10, 6, 23 }, { 33, 20, 18, 11 }, { 54, 15, 23, 7 }, { 0, 31, 14, 30 }, { 14, 33, 24, 29 }, { 38, 33, 17, 27 }, { 55, 22, 25, 31 }, { 80, 24, 14, 21 }, { 80, 45, 13, 13 }, { 0, 62, 29, 27 }, { 30, 61, 22, 28 }, { 52, 60, 17, 14 }, { 52, 75, 16, 13 }, { 69, 60, 27, 23 }, { 69, 84, 16, 5 } };
    byte[] parts = null;
    switch (frameId)
    {
    case 0:
      parts = new byte[] { 16, 0, -20, 16, 0, 8, 9, -27, 5, 0, 0, 9, -42, 11, 0, 19, 8, 0, 0, 0, 7, 20, -20, 0, 0 };
      break;
    case 1:
      parts = new byte[] { 9, 5, -20, 13, 0, 8, 5, -27, 3, 0, 0, 5, -42, 9, 0, 13, 0, 0, 0, 0, 2, 12, -19, 3, 0 };
      break;
    case 2:
      parts = new byte[] { 9, 0, -22, 10, 0, 8, 0, -29, 0, 0, 0, 0, -44, 6, 0, 12, 2, 0, 0, 0, 2, 7, -21, 0, 0 };
      break;
    case 3:
      parts = new byte[] { 9, 6, -18, 17, 0, 8, 6, -25, 7, 0, 0, 6, -40, 13, 0, 18, 0, 0, 0, 0, 2, 13, -17, 7, 0 };
      break;
    case 4:
      parts = new byte[] { 9, 0, -20, 14, 0, 8, 0, -27, 4, 0, 0, 0, -42, 10, 0, 14, 3, 0, 0, 0, 2, 7, -19, 4, 0 };
      break;
    case 5:
      parts = new byte[] { 21, 13, -39, 0, 0, 8, 6, -28, 7, 0, 0, 7, -41, 12, 0, 16, 0, -20, 15, 0, 17, 15, -44, 1, 0, 13, 0, 0, 5, 0 };
      break;
    case 6:
      parts = new byte[] { 13, 0, 0, 2, 0, 8, 4, -27, 6, 0, 5, 0, -44, 12, 0, 0, 5, -40, 11, 0, 7, 16, -18, 0, 0, 17, 3, -50, 10, 1 };
      break;
    case 7:
      parts = new byte[] { 13, 32, 0, 2, 0, 23, 0, -35, 42, 0, 11, 13, -35, 22, 0, 8, 32, -28, 10, 0, 0, 32, -40, 16, 0, 20, 41, -34, 0, 0, 22, 1, -39, 30, 0 };
      break;
    case 8:
      parts = new byte[] { 13, 32, 0, 2, 0, 23, 0, -35, 42, 0, 11, 13, -35, 22, 0, 8, 32, -28, 10, 0, 0, 32, -40, 16, 0, 20, 41, -34, 0, 0, 6, 1, -39, 46, 0 };
      break;
    case 9:
      parts = new byte[] { 13, 19, 0, 2, 0, 11, 0, -35, 22, 0, 8, 19, -28, 10, 0, 0, 19, -40, 16, 0, 20, 28, -34, 0, 0 };
      break;
    }
    // frameId must be 0 to 9, matching the walk and attack sequences of mode 3. Mirroring swaps in
    // the fourth-entry x offset and inverts the flip flag, as in drawSwingFrames.
    for (int i = 0; i < parts.length; i += 5)
      Collision.drawSprite(15, x + parts[(i + (!mirrored ? 1 : 3))], y + parts[(i + 2)], regions[parts[i]], 36, (mirrored ? (byte)(parts[(i + 4)] ^ 0x1) : parts[(i + 4)]), 30);
  }

  // Parts come in groups of five: region index, x offset, y offset, unused, flip flag.
  private static void drawFallFrames(int x, int y, int frameId, boolean mirrored, int depth)
  {
    int[][] regions = { { 0, 0, 56, 129 }, { 56, 8, 18, 93 }, { 56, 125, 5, 4 }, { 63, 115, 11, 4 }, { 63, 120, 11, 4 }, { 63, 125, 11, 4 } };
    short[] parts = null;
    switch (frameId)
    {
    case 0:
      parts = new short[] { 0, 74, 0, 18, 0, 0, 18, 0, 74, 1, 1, 130, -28, 0, 0, 1, 0, -29, 130, 1, 2, 58, -55, 85, 0, 2, 85, -55, 58, 0 };
      break;
    case 1:
      parts = new short[] { 0, 74, 0, 18, 0, 0, 18, 0, 74, 1, 1, 130, -28, 0, 0, 1, 0, -29, 130, 1, 2, 55, -55, 88, 0, 2, 83, -55, 60, 0 };
      break;
    case 2:
      parts = new short[] { 0, 74, 0, 18, 0, 0, 18, 0, 74, 1, 1, 130, -28, 0, 0, 1, 0, -29, 130, 1, 2, 60, -55, 83, 0, 2, 88, -55, 55, 0 };
      break;
    case 3:
      parts = new short[] { 0, 73, 0, 18, 0, 0, 17, 0, 74, 1, 1, 129, -28, 0, 0, 1, 0, -28, 129, 1 };
      break;
    case 4:
      parts = new short[] { 0, 73, 0, 18, 0, 0, 17, 0, 74, 1, 1, 129, -28, 0, 0, 1, 0, -28, 129, 1, 3, 54, -55, 82, 0, 3, 81, -55, 55, 1 };
      break;
    case 5:
      parts = new short[] { 0, 73, 0, 18, 0, 0, 17, 0, 74, 1, 1, 129, -28, 0, 0, 1, 0, -28, 129, 1, 3, 54, -55, 82, 0, 3, 81, -55, 55, 1, 4, 54, -55, 82, 0, 4, 81, -55, 55, 1 };
      break;
    case 6:
      parts = new short[] { 0, 73, 0, 18, 0, 0, 17, 0, 74, 1, 1, 129, -28, 0, 0, 1, 0, -28, 129, 1, 3, 54, -55, 82, 0, 3, 81, -55, 55, 1, 4, 54, -55, 82, 0, 4, 81, -55, 55, 1, 5, 54, -55, 82, 0, 5, 81, -55, 55, 1 };
    }
    // The flip comes straight from each part, and the x offset always comes from the second entry,
    // so this draws the same way whatever mirrored holds.
    for (int i = 0; i < parts.length; i += 5)
      Collision.drawSprite(33, x + parts[(i + 1)], y + parts[(i + 2)], regions[parts[i]], 36, (byte)parts[(i + 4)], 25);
  }

  // Parts come in groups of five: region index, x offset, y offset, unused, flip flag.
  private static void drawFlashFrames(int x, int y, int frameId, boolean mirrored, int depth)
  {
    int[][] regions = { { 0, 0, 13, 157 }, { 13, 0, 26, 157 }, { 40, 0, 23, 39 }, { 63, 0, 5, 44 }, { 68, 0, 3, 30 }, { 70, 30, 3, 19 }, { 39, 49, 34, 63 }, { 39, 112, 25, 45 }, { 64, 113, 9, 44 } };
    short[] parts = null;
    switch (frameId)
    {
    case 0:
      // Six copies of region 4 are stacked 30 px apart, from 169 to 19 above y, with region 5 at y
      // itself.
      parts = new short[] { 4, 0, -169, 0, 0, 4, 0, -139, 0, 0, 4, 0, -109, 0, 0, 4, 0, -79, 0, 0, 4, 0, -49, 0, 0, 4, 0, -19, 0, 0, 5, 0, 0, 0, 0 };
      break;
    case 1:
      parts = new short[] { 1, 0, -45, 0, 0, 7, 1, 0, 0, 0 };
      break;
    case 2:
      parts = new short[] { 0, 2, -44, 0, 0, 8, 0, 0, 6, 0, 3, 9, 0, 1, 0 };
      break;
    case 3:
      parts = new short[] { 2, 23, 0, 0, 0, 2, 0, 0, 23, 1 };
      break;
    case 4:
      parts = new short[] { 6, 34, 0, 0, 0, 6, 0, 0, 34, 1 };
    }
    // Image 34 at depth 200 is used for every part. The mode 9 projectile picks frameId from
    // projFrames, which stays within 0 to 4.
    for (int i = 0; i < parts.length; i += 5)
      Collision.drawSprite(34, x + parts[(i + 1)], y + parts[(i + 2)], regions[parts[i]], 36, (byte)parts[(i + 4)], 200);
  }

  private void drawDropSprite(int x, int y, int frameId, int depth)
  {
    // frameId indexes dropTable directly, so it must be 0, 1 or 2.
    Collision.drawSprite(13, x, y, dropTable[frameId], 36, (byte)0, 30);
  }

  private void updateTrail()
  {
    int[][] trailFrames = { { 0, 0, 5, 16 }, { 5, 2, 13, 13 }, { 18, 6, 16, 5 }, { 34, 2, 13, 13 } };
    // A spent trail is parked at -100 and nothing is drawn. The trail stays here until frame 4 of
    // mode 3 subState 3 sets trailState to 2.
    if (trailState == 3)
    {
      aimX = -100;
      aimY = -100;
      trailX = -100;
      trailY = -100;
      trailIndex = 0;
      return;
    }
    // Launching fixes the aim point at the hero's current draw position and places the shot 53 px
    // above drawY, either 7 px left of drawX or 30 px right of it depending on facingLeft. It
    // falls through to the rising step on the same tick.
    if (trailState == 2)
    {
      aimX = Player.engine.hero.drawX;
      aimY = Player.engine.hero.drawY;
      trailX = (!facingLeft ? drawX - 7 : drawX + 30);
      trailY = (drawY - 53);
      trailState = 0;
    }
    if (trailState == 0)
    {
      // The horizontal speed is a twelfth of the distance from the aim point to an anchor near the
      // enemy. A gap of 120 px gives 10 px per tick.
      trailSpeedX = (Math.abs(aimX - (!facingLeft ? drawX - 12 : drawX + 35)) / 2 / 6);
      trailSpeedY = (aimY - 80) / 20;
      // Rising ends once trailY is at or below aimY - 80. The check comes before this tick's move,
      // and the state switches to 1 at once. With aimY 200 the speed is 6 and the switch comes at
      // 120 or below.
      if (trailY <= aimY - 80)
        trailState = 1;
    }
    if (trailState == 1)
    {
      trailSpeedX = (Math.abs(aimX - (!facingLeft ? drawX - 12 : drawX + 35)) / 2 / 6);
      trailSpeedY = (Math.abs(aimY - 80) / 20);
    }
    // The direction is chosen each tick from the hero's current drawX, not from the saved aim, so
    // a hero who crosses sides pulls the shot back.
    if (Player.engine.hero.drawX < drawX)
      trailX += -trailSpeedX;
    else
      trailX += trailSpeedX;
    // trailY moves by minus the speed while rising and plus the speed while falling. With aimY 200
    // that is 6 px per tick either way.
    if (trailState == 0)
      trailY += -trailSpeedY;
    else
      trailY += trailSpeedY;
    Collision.drawSprite(14, trailX, trailY, trailFrames[trailIndex], 3, (byte)0, 30);
    // The shot is spent once it falls to aimY - 20, which is 180 for aimY 200, even if it missed
    // the hero.
    if (trailY >= aimY - 20)
      trailState = 3;
    if (++trailIndex >= trailFrames.length)
      trailIndex = 0;
    // The 5 by 5 shot box is tested against the hero's x and y, not its draw position. A hit deals
    // damage and marks the trail spent, so the shot hits at most once.
    if (Collision.intersects(trailX, trailY, 5, 5, Player.engine.hero.x, Player.engine.hero.y, Player.engine.hero.width, Player.engine.hero.height))
    {
      trailState = 3;
      Player.engine.hero.takeDamage(damage);
    }
  }
}
