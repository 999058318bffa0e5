/*
 * Drives one on-screen Unit as a fighter: it keeps its own position (curX, curY) and copies it
 * onto the body, and it holds start and target points, sight and reach windows, status flags and
 * timers. Each tick a caller runs one of three behaviours. chase walks toward a target or attacks
 * it, wander follows random or route-driven plans, and walkToTarget heads for targetX and targetY.
 * Movement asks Camera.scanDirection for a packed move and passes it to Camera.applyMove. The
 * fields moveCooldown, pendingDirection and forcedMode carry one chosen direction across several
 * calls. An attack plays an animation, sets waitTicks and releases control until that animation
 * ends, and in phase 2 it borrows a shadow Unit from the shared Unit.pool. A small effect overlay
 * and a blinking icon timer run beside the body and are drawn separately.
 */
import javax.microedition.lcdui.Graphics;

public class Fighter extends Brain {
   /**
    * The Unit this fighter moves and animates; attachBody points the unit's behavior back at this
    * fighter, and setAnimation can swap it for another unit.
    */
   private Unit body;
   /**
    * Logical position; moveX, moveY and the teleport methods write it through to body.x and body.y
    * so the two stay equal.
    */
   private short curX;
   private short curY;
   /**
    * Point that reset returns to; only setPosition and placeAt change it.
    */
   private short startX;
   private short startY;
   public int mode;
   public boolean visible = false;
   private boolean timerSet = false;
   /**
    * Timestamp shared by startTimer and isCooldownOver and by tryRegenerate, which overwrites it
    * on each heal, so a heal also restarts the cooldown window.
    */
   private long lastTime;
   /**
    * Milliseconds that must pass after lastTime; setCooldown replaces the default with value *
    * 300.
    */
   private long cooldownMs = 10000L;
   public boolean flagged = false;
   public short stance = 2;
   public short attackStance = -1;
   public short baseDelay;
   /**
    * Wait loaded into waitTicks by resetWait; setDelay overrides it and resetDelay restores
    * baseDelay.
    */
   private short delay;
   public short waitTicks;
   /**
    * Set whenever an attack writes its own waitTicks, so the next resetWait keeps that longer wait
    * once instead of loading delay.
    */
   private boolean skipTick = false;
   /**
    * Left shift applied to an attack animation's total duration to get its wait; a duration of 6
    * with shift 1 waits 12 ticks.
    */
   public byte shift;
   /**
    * Attack window along the facing axis in chase; reachRange is the window across it, and phase 1
    * swaps the two for facings 2 and 3.
    */
   private short sightRange;
   private short reachRange;
   /**
    * Used only by checkRange for kinds other than 2: maxDist bounds the target distance and
    * minDist bounds how far the body may stray from targetX, targetY before forceAttack is
    * dropped.
    */
   private short maxDist;
   private short minDist;
   /**
    * Behaviour phase: 1 changes axis choice and range windows in chase, and 2 adds a shadow to
    * every attack and lets getActiveBody return it.
    */
   private byte phase;
   /**
    * Lets checkRange accept a candidate beyond noticeRange or maxDist.
    */
   public boolean forceAttack = false;
   private short statusIcon;
   public byte state = -1;
   public short threat;
   public short stepsLeft;
   /**
    * False while an attack animation runs; chase then returns early until the active body's
    * animation ends.
    */
   private boolean controlled = true;
   public boolean ended = false;
   /**
    * Attack rhythm counter: chase decrements it after each attack or idle beat in range, and it
    * drives the forced attack when the target is out of range.
    */
   private int counter;
   private boolean canAct = true;
   public boolean seenOnScreen = false;
   public boolean locked = false;
   public boolean enabled = true;
   private boolean moveEnabled = true;
   public boolean needsPlan = true;
   /**
    * Counts calls in state 1 of wander but pixels in route mode, where each walking tick subtracts
    * the step it moved.
    */
   public int stepsRemaining;
   /**
    * 0 means walking and 1 means idling in the current wander plan.
    */
   private int planMode;
   /**
    * Each row holds triples of direction, length and next row index, read by wander when picking a
    * route leg.
    */
   public short[][] routes;
   private int noticeRange;
   private short routeId;
   /**
    * Point walkToTarget heads for and the home point checkRange measures from; route planning in
    * wander moves it to the end of the chosen leg.
    */
   private short targetX;
   private short targetY;
   /**
    * Stored hit box; it reaches the body, and so getHeight, only when applyHitBox copies it.
    */
   private short hitLeft;
   private short hitTop;
   private short hitRight;
   private short hitBottom;
   /**
    * Effect overlay state: startEffect picks the unit and clip, updateEffect advances frameStep
    * and frameId, and drawEffect paints the current frame at the fighter's position plus drawOffX
    * and drawOffY.
    */
   public Unit effectUnit;
   private AnimationSet clip;
   private short animId;
   private short frameId;
   private short frameTick;
   private short frameStep;
   public boolean animDone;
   private boolean loops = true;
   public boolean animPaused;
   private short drawOffX;
   private short drawOffY;
   public int pendingCount;
   public short knockX;
   public short knockY;
   public short idleTicks;
   public short moneyPerLevel;
   public short dropChance;
   /**
    * Shared bonus added to Tutorial.damageBase by rollPower for every fighter.
    */
   public static int seed = 0;
   public boolean shotPending = false;
   public Brain shotTarget;
   /**
    * Calls left before chase or walkToTarget may choose a new direction; pendingDirection is the
    * direction kept until then.
    */
   private int moveCooldown;
   private int pendingDirection;
   /**
    * When not -1 it replaces the distance-based axis on the next planning call; blocked moves set
    * it to the other axis.
    */
   private int forcedMode;
   /**
    * Pooled copy of the body shown during phase 2 attacks; setControlled(true) marks it dead and
    * drops it.
    */
   public Unit shadow;
   short drawX;
   short drawY;
   short spareShort;
   boolean wasFrozen;
   byte iconId;
   byte iconStyle;
   /**
    * Icon flash state: tickTimer lowers flashCount once per second, and drawIcon draws steadily
    * above 5 and blinks at a quickening rate below that.
    */
   int flashCount;
   long flashTime;
   int flashDelay;
   int flashTick;


   public final int getCategory() {
      return 1;
   }

   public final int getHitEffect(int index) {
      return super.hitEffect;
   }

   public final int getLevel(int index) {
      return 1;
   }

   /**
    * Undoes each flag applyStatus can set: ended, stopped, enabled and moveEnabled.
    */
   public final void clearStatus() {
      this.ended = false;
      super.stopped = false;
      this.enabled = true;
      this.moveEnabled = true;
   }

   /**
    * Flags only ever turn on here and add up across calls until clearStatus. Code 104 makes chase
    * return at once, 107 blocks only moveX and moveY, 105 does both, and 26 marks the fighter
    * ended and stopped. Any other code changes nothing.
    */
   public final void applyStatus(int status) {
      if(status == 26) {
         this.ended = true;
      }

      if(status == 26) {
         super.stopped = true;
      } else if(status == 104) {
         this.enabled = false;
      } else if(status == 105) {
         this.enabled = false;
         this.moveEnabled = false;
      } else if(status == 107) {
         this.moveEnabled = false;
      }

   }

   /**
    * Drives stepsLeft far below zero only while stopped; otherwise stepsLeft is left alone.
    */
   public final void applyStop() {
      if(super.stopped) {
         this.stepsLeft = -100;
      }

   }

   public final void setMode(int mode) {
      this.mode = mode;
   }

   public final void setCanAct(boolean canAct) {
      this.canAct = canAct;
   }

   public final boolean canAct() {
      return this.canAct;
   }

   private void decrementCounter() {
      --this.counter;
   }

   public final void incrementCounter() {
      // A negative counter snaps straight to 0 rather than climbing back one at a time, so -3
      // becomes 0.
      if(this.counter < 0) {
         this.counter = 0;
      } else {
         ++this.counter;
      }

   }

   public final void setStatusIcon(int value) {
      this.statusIcon = (short)value;
   }

   public final int getStatusIcon() {
      return this.statusIcon;
   }

   public final int getMoveStep() {
      return this.body.moveStep;
   }

   public final int getFacing() {
      return super.facing;
   }

   public final void applySlow(int amount) {
      // Slow stores the restore value in baseStep and fixes the speed at 4. The amount argument
      // is ignored.
      super.baseStep = 4;
      this.body.moveStep = 4;
   }

   /**
    * baseStep is left as it is, so restoreMoveStep returns to the normal speed afterwards.
    */
   public final void applyHaste(int amount) {
      this.body.moveStep = 8;
   }

   public final void restoreMoveStep() {
      this.body.moveStep = super.baseStep;
   }

   public final void reduceMoveStep(int amount) {
      // The speed never goes below zero. An amount equal to or above baseStep stops movement
      // entirely.
      if(amount < super.baseStep) {
         // For example, baseStep 6 and amount 2 give a step of 4, while amount 6 or more gives 0.
         this.body.moveStep = (byte)(super.baseStep - amount);
      } else {
         this.body.moveStep = 0;
      }

   }

   public final void setControlled(boolean controlled) {
      this.controlled = controlled;
      // Regaining control releases any shadow, so its pool slot can be taken again.
      if(controlled) {
         if(this.shadow != null) {
            this.shadow.dead = true;
         }
         this.shadow = null;
      }

   }

   public final void setWaitTicks(int ticks) {
      this.waitTicks = (short)ticks;
   }

   public final void resetWait() {
      // The skip is used up by one call, so a later resetWait loads delay again.
      if(this.skipTick) {
         this.skipTick = false;
      } else {
         this.waitTicks = this.delay;
      }
   }

   public final void setDelay(int ticks) {
      this.delay = (short)ticks;
   }

   public final void resetDelay() {
      this.delay = this.baseDelay;
   }

   public final void tickWait() {
      // Counts down by one per call and clamps any negative value back to 0.
      if(this.waitTicks > 0) {
         --this.waitTicks;
      } else {
         this.waitTicks = 0;
      }

   }

   public final void setRanges(int sight, int reach) {
      this.sightRange = (short)sight;
      this.reachRange = (short)reach;
   }

   public final void setMaxDist(int value) {
      this.maxDist = (short)value;
   }

   public final void setMinDist(int value) {
      this.minDist = (short)value;
   }

   public final void setPhase(int value) {
      this.phase = (byte)value;
   }

   public final int getPhase() {
      return this.phase;
   }

   public final void setState(int value) {
      this.state = (byte)value;
   }

   public final void setThreat(int value) {
      this.threat = (short)value;
   }

   public final void setStepsLeft(int value) {
      this.stepsLeft = (short)value;
   }

   public final void setCooldown(int value) {
      // Multiplied as an int before widening, so 10 gives a 3000 ms cooldown.
      this.cooldownMs = value * 300;
   }

   public final void setNoticeRange(int noticeRange) {
      this.noticeRange = noticeRange;
   }

   public final int getTargetX() {
      return this.targetX;
   }

   public final int getTargetY() {
      return this.targetY;
   }

   public final int getBodyX() {
      return this.body.x;
   }

   public final int getBodyCenterY() {
      // Half the hit-box height above body.y; a box 20 tall gives body.y - 10. Used as the launch
      // height for projectiles.
      return this.body.y - (this.getHeight() >> 1);
   }

   /**
    * A null body is allowed and leaves body unset until one is attached.
    */
   public Fighter(Unit initialBody) {
      if(initialBody != null) {
         this.attachBody(initialBody);
      }

      super.facing = 0;
   }

   private void attachBody(Unit newBody) {
      this.body = newBody;
      this.body.behavior = this;
      // Each attached body is marked level 2 before use.
      this.body.level = 2;
   }

   public final void setHitBox(int left, int top, int right, int bottom) {
      this.hitLeft = (short)left;
      this.hitTop = (short)top;
      this.hitRight = (short)right;
      this.hitBottom = (short)bottom;
   }

   public final void applyHitBox() {
      this.body.boundLeft = this.hitLeft;
      this.body.boundTop = this.hitTop;
      this.body.boundRight = this.hitRight;
      this.body.boundBottom = this.hitBottom;
   }

   public final void setFacing(int facing) {
      super.facing = (byte)facing;
   }

   public final void moveToTarget() {
      // Teleports both the logical position and the body onto the target point.
      this.body.x = this.curX = this.targetX;
      this.body.y = this.curY = this.targetY;
   }

   public final void setPosition(int posX, int posY) {
      // Start, target and logical position all become the same point, but the body stays put;
      // placeAt also moves the body.
      this.curX = this.startX = this.targetX = (short)posX;
      this.curY = this.startY = this.targetY = (short)posY;
   }

   public final void reset() {
      // Clears the timer, wait and attack counter and puts the fighter back at its start point.
      this.timerSet = false;
      this.waitTicks = 0;
      this.counter = 0;
      this.body.x = this.curX = this.startX;
      this.body.y = this.curY = this.startY;
   }

   public final void placeAt(int posX, int posY) {
      this.setPosition(posX, posY);
      this.body.x = posX;
      this.body.y = posY;
   }

   public final void startTimer(long time) {
      this.timerSet = true;
      this.lastTime = time;
   }

   public final boolean isTimerSet() {
      return this.timerSet;
   }

   public final boolean isCooldownOver(long now) {
      // Strictly greater, so exactly cooldownMs after lastTime still counts as not over.
      return now - this.lastTime > this.cooldownMs;
   }

   public final long getCooldown() {
      return this.cooldownMs;
   }

   public final Unit getBody() {
      return this.body;
   }

   public final Unit getActiveBody() {
      // The shadow stands in only during phase 2 and only while it is alive; otherwise the main
      // body is used.
      return this.phase == 2 && this.shadow != null && !this.shadow.dead?this.shadow:this.body;
   }

   public final void moveX(int delta) {
      // Status codes 105 and 107 clear moveEnabled, which freezes both axes here.
      if(this.moveEnabled) {
         this.curX += delta;
         this.body.x = this.curX;
      }

   }

   public final void moveY(int delta) {
      if(this.moveEnabled) {
         this.curY += delta;
         this.body.y = this.curY;
      }

   }

   public final int getX() {
      return this.curX;
   }

   public final int getY() {
      return this.curY;
   }

   public final int getHeight() {
      return this.body.boundBottom - this.body.boundTop;
   }

   public final int getFrameInfo() {
      // Reads the second entry of the body's params.
      return this.body.params[1];
   }

   public final void setAnimation(Unit newBody, int anim, boolean loop) {
      // Swapping bodies marks the old one dead, revives the new one, links it to this fighter and
      // copies the logical position onto it before the animation is set.
      if(this.body != newBody) {
         this.body.dead = true;
         newBody.dead = false;
         this.attachBody(newBody);
         this.body.x = this.curX;
         this.body.y = this.curY;
      }

      this.body.setAnim(anim, loop);
   }

   public final int getFacingFrame() {
      // Frame index offset by the facing, so facing 2 gives 14.
      return 12 + super.facing;
   }

   private int idleAnim(int direction) {
      // Sprite sheets group four directions per action, with walk at offset 0, idle at 4 and
      // attack at 8, and the group starts at 18 for sprite type 16 and at 30 for type 17. For
      // example, sprite type 16 idling with facing 2 gives 2 + 4 + 18 = 24.
      return this.body.spriteType == 17?direction + 4 + 30:(this.body.spriteType == 16?direction + 4 + 18:direction + 4);
   }

   private int walkAnim(int direction) {
      return this.body.spriteType == 17?direction + 0 + 30:(this.body.spriteType == 16?direction + 0 + 18:direction + 0);
   }

   private int attackAnim(int direction) {
      return this.body.spriteType == 17?direction + 8 + 30:(this.body.spriteType == 16?direction + 8 + 18:direction + 8);
   }

   public final void startEffect(int kind, int anim, boolean flag) {
      // Kind 1 uses the alternate hero sprite, centred at mid-height with a small random
      // horizontal jitter. Any other kind uses the main hero sprite drawn one pixel down. In both
      // cases playback restarts at the first frame.
      if(kind == 1) {
         this.effectUnit = Unit.units[Hero.altSpriteIndex];
         this.clip = this.effectUnit.animation;
         this.drawOffX = (short)Camera.random(-2, 2);
         this.drawOffY = (short)(-(this.getHeight() >> 1));
      } else {
         this.effectUnit = Unit.units[Hero.spriteIndex];
         this.clip = this.effectUnit.animation;
         this.drawOffX = 0;
         this.drawOffY = 1;
      }

      this.animPaused = false;
      this.animId = (short)anim;
      this.frameStep = 0;
      this.frameId = (short)this.clip.frameAt(this.animId, 0);
      this.frameTick = 0;
      this.animDone = false;
   }

   public final void pauseEffect() {
      this.animPaused = true;
   }

   public final void drawEffect(Graphics graphics, int offsetX, int offsetY) {
      // Drawn relative to the logical position, not body.x and body.y, and mirrored or flipped as
      // the effect unit is.
      this.clip.draw(true, -1, graphics, this.curX + this.drawOffX - offsetX, this.curY + this.drawOffY - offsetY, this.effectUnit.mirrored, this.effectUnit.flipped, this.frameId, 0, true);
   }

   public final void updateEffect() {
      // frameTick counts ticks within the current frame until it reaches that frame's duration,
      // then the step advances. Past the last frame animDone is set, and playback wraps to the
      // start when loops is set or holds the last frame otherwise.
      ++this.frameTick;
      if(this.frameTick >= this.clip.frameDuration(this.animId, this.frameStep)) {
         ++this.frameStep;
         if(this.frameStep >= this.clip.frameCount(this.animId)) {
            this.animDone = true;
            if(this.loops) {
               this.frameStep = 0;
            } else {
               --this.frameStep;
            }
         }

         this.frameId = (short)this.clip.frameAt(this.animId, this.frameStep);
         this.frameTick = 0;
      }
   }

   public static int rollPower() {
      int result;
      // Picks between damageBase + seed - 2 and damageBase + seed, as Camera.random returns them,
      // and floors the result at 1. With damageBase 2 and seed 0 any pick at or below 0 becomes 1.
      return (result = Camera.random(Tutorial.damageBase + seed - 2, Tutorial.damageBase + seed)) < 1?1:result;
   }

   public final void setKnockX(int value) {
      this.knockX = (short)value;
   }

   public final void setKnockY(int value) {
      this.knockY = (short)value;
   }

   public final void heal(int amount) {
      // Adds the amount and clamps the result at maxHp, so healing never overfills.
      super.hp += amount;
      if(super.hp >= super.maxHp) {
         super.hp = super.maxHp;
      }

   }

   public final int getMaxHp() {
      return super.maxHp;
   }

   public final int getEvasion() {
      return super.evasion;
   }

   public final int getAccuracy() {
      return super.accuracy;
   }

   public final int getMoneyPerLevel() {
      return this.moneyPerLevel;
   }

   public final int getDropChance() {
      return this.dropChance;
   }

   public final int getPower() {
      return super.attack;
   }

   public final int getBonus() {
      return 0;
   }

   public final void dispose() {
      // clearRefs reads body, so it must run before body is set to null.
      this.clearRefs();
      this.body = null;
      super.primaryRef = null;
      super.secondaryRef = null;
      this.effectUnit = null;
      this.clip = null;
      this.shadow = null;
   }

   public final void drawHealthBar(Graphics graphics, int offsetX, int offsetY) {
      // Drawn only in screen mode 4 and only for visible bodies, as a 16 by 3 box centred 8 pixels
      // left of body.x.
      if(Camera.screenMode == 4) {
         int barX = offsetX + this.body.x - 8;
         int barY = offsetY + this.body.y;
         if(this.body.visible) {
            AnimationSet.setClip(graphics, barX, barY, 16, 3);
            graphics.setColor(0);
            graphics.drawRect(barX, barY, 15, 2);
            if(!super.dead) {
               if(this.side == 0) {
                  // Side 0 gets its own colour. Other sides get a second colour, or a third when
                  // stance or attackStance is 4.
                  graphics.setColor(5492991);
               } else if(this.stance != 4 && this.attackStance != 4) {
                  graphics.setColor(1832275);
               } else {
                  graphics.setColor(16711680);
               }

               // The fill scales hp into 14 pixels, so hp 30 of 60 fills 7.
               graphics.fillRect(barX + 1, barY + 1, super.hp * 14 / super.maxHp, 1);
               this.drawOverlay(graphics, offsetX, offsetY);
            }
         }

      }
   }

   public final boolean tryRegenerate() {
      // Fires only for hit effect 111, below 80 percent of maxHp and more than 10 seconds after
      // lastTime. It heals 10 percent of maxHp by passing negative damage, plays effect 12 and
      // waits twice the length of animation 5. With maxHp 100 it triggers at hp 79 or less and
      // restores 10.
      if(super.hitEffect == 111 && super.hp < super.maxHp * 80 / 100 && Camera.frameTime - this.lastTime > 10000L) {
         this.lastTime = Camera.frameTime;
         this.applyDamage(-(super.maxHp * 10 / 100));
         this.setEffectOffset(-2, -(this.getHeight() >> 1));
         this.startEffect(0, 12, true);
         this.setAnimation(this.body, this.idleAnim(5), true);
         this.waitTicks = (short)(this.body.animation.getTotalDuration(5) << 1);
         return true;
      } else {
         return false;
      }
   }

   public final void chase(Camera camera, Brain target, boolean toTargetPoint) {
      int destX;
      int destY;
      // With toTargetPoint the destination is the target's own target point; otherwise it is the
      // target body's current position.
      if(toTargetPoint) {
         destX = target.getTargetX();
         destY = target.getTargetY();
      } else {
         destX = target.getBody().x;
         destY = target.getBody().y;
      }

      int dx = destX - this.body.x;
      int dy = destY - this.body.y;
      int absX = Math.abs(dx);
      int absY = Math.abs(dy);
      int axis;
      // In phase 1, when the target is within reachRange on both axes, the axis choice uses
      // baseStep as a threshold instead of simply following the larger distance. Axis 2 is
      // picked when absX is below baseStep, or when absX is larger and absY still exceeds
      // baseStep.
      if(this.phase == 1 && !toTargetPoint && this.reachRange > absX && this.reachRange > absY) {
         axis = absX > absY && absY > super.baseStep || absX < super.baseStep?2:1;
      } else if(absX > absY) {
         axis = 1;
      } else if(absX >= absY && Camera.random(0, 1) < 1) {
         axis = 1;
      } else {
         axis = 2;
      }

      if(!toTargetPoint) {
         boolean handled;
         attempt: {
            // A fighter disabled by status 104 or 105 does nothing at all while chasing a body.
            if(!this.enabled) {
               handled = true;
               break attempt;
            }

            if(!this.controlled) {
               // While control is released the call ends here until the attack animation finishes;
               // after that, acting and control are restored and the shadow is dropped.
               if(!this.getActiveBody().animDone) {
                  handled = true;
                  break attempt;
               }

               this.canAct = true;
               this.setControlled(true);
            }

            short rangeX;
            short rangeY;
            if(this.phase == 0) {
               rangeX = this.sightRange;
               rangeY = this.reachRange;
            } else if(this.phase == 1) {
               if(super.facing != 0 && super.facing != 1) {
                  rangeX = this.reachRange;
                  rangeY = this.sightRange;
               } else {
                  rangeX = this.sightRange;
                  rangeY = this.reachRange;
               }
            } else {
               rangeX = this.sightRange;
               rangeY = this.reachRange;
            }

            // Facing up or down attacks only when the vertical distance is inside rangeY and the
            // horizontal distance is inside rangeX less a 5 pixel margin. With rangeX 20 and
            // rangeY 30, dx 14 and dy 25 attack, but dx 15 does not.
            if(super.facing == 0 || super.facing == 1) {
               if(rangeY > absY && rangeX - 5 > absX) {
                  // Counter 0 or above always attacks, and a negative counter attacks only when
                  // odd, since Java keeps the sign of %. Counting down from 0, the beats go attack
                  // at 0 and -1, idle at -2, attack at -3, idle at -4, and so on.
                  if(this.counter >= 0 || this.counter % 2 != 0) {
                     int direction;
                     // directionOf may return -1, in which case the current facing is kept.
                     if((direction = Camera.directionOf(dx, dy)) > -1) {
                        super.facing = (byte)direction;
                     }

                     // Side 0 fighters also lose canAct until something sets it again.
                     if(this.side == 0) {
                        this.canAct = false;
                     }

                     int anim = this.attackAnim(super.facing);
                     this.setAnimation(this.body, anim, false);
                     int duration = this.body.animation.getTotalDuration(anim);
                     this.skipTick = true;
                     // skipTick keeps the next resetWait from cutting this wait short.
                     this.waitTicks = (short)(duration << this.shift);
                     if(this.phase == 2) {
                        // The shadow appears 4 pixels below the target's logical position.
                        this.spawnShadow(18, target.getX(), target.getY() + 4);
                     }

                     this.decrementCounter();
                     // Control is released until the attack animation finishes. The next chase
                     // call returns early until getActiveBody().animDone is set.
                     this.setControlled(false);
                     // Any fighter other than the pet that attacks makes the pet controlled
                     // and points the pet's target at this fighter.
                     if(this.side != Camera.pet.side) {
                        Camera.pet.setControlled(true);
                        Camera.pet.setTarget(this);
                     }

                     // Sprite type 17 attacks are recorded as a pending shot against this target
                     // rather than resolved here.
                     if(this.body.spriteType == 17) {
                        this.shotPending = true;
                        this.shotTarget = target;
                     }
                  } else {
                     this.setAnimation(this.body, this.idleAnim(super.facing), false);
                     this.decrementCounter();
                  }

                  handled = true;
                  break attempt;
               }
            } else if((super.facing == 2 || super.facing == 3) && rangeX > absX && rangeY - 5 > absY) {
               if(this.counter >= 0 || this.counter % 2 != 0) {
                  int direction;
                  if((direction = Camera.directionOf(dx, dy)) > -1) {
                     super.facing = (byte)direction;
                  }

                  if(this.side == 0) {
                     this.canAct = false;
                  }

                  int anim = this.attackAnim(super.facing);
                  this.setAnimation(this.body, anim, false);
                  int duration = this.body.animation.getTotalDuration(anim);
                  this.skipTick = true;
                  this.waitTicks = (short)(duration << this.shift);
                  if(this.phase == 2) {
                     this.spawnShadow(18, target.getX(), target.getY() + 4);
                  }

                  this.decrementCounter();
                  this.setControlled(false);
                  if(this.side != Camera.pet.side) {
                     Camera.pet.setControlled(true);
                     Camera.pet.setTarget(this);
                  }

                  if(this.body.spriteType == 17) {
                     this.shotPending = true;
                     this.shotTarget = target;
                  }
               } else {
                  this.setAnimation(this.body, this.idleAnim(super.facing), false);
                  this.decrementCounter();
               }

               handled = true;
               break attempt;
            }

            // Out of range, counter 3 plays one idle beat and steps to 4, and counter 4 or more
            // fires an attack from any distance and resets the counter to 0. Any lower counter
            // falls through to walking.
            if(this.counter == 3) {
               this.setAnimation(this.body, this.idleAnim(super.facing), false);
               this.incrementCounter();
               handled = true;
            } else if(this.counter >= 4) {
               this.counter = 0;
               this.canAct = false;
               int anim;
               // Sprite type 21 uses animation 18 for this attack whatever its facing.
               if(this.body.spriteType == 21) {
                  anim = 18;
               } else {
                  anim = this.attackAnim(super.facing);
               }

               this.setAnimation(this.body, anim, false);
               int duration = this.body.animation.getTotalDuration(anim);
               this.skipTick = true;
               this.waitTicks = (short)(duration << this.shift);
               if(this.phase == 2) {
                  this.spawnShadow(18, target.getX(), target.getY() + 4);
               }

               this.setControlled(false);
               if(this.side != Camera.pet.side) {
                  Camera.pet.setControlled(true);
                  Camera.pet.setTarget(this);
               }

               if(this.body.spriteType == 17) {
                  this.shotPending = true;
                  this.shotTarget = target;
               } else if(this.body.spriteType == 13) {
                  // Sprite type 13 also launches a projectile from its body centre toward the
                  // target body.
                  Camera.projectiles.spawn(this, this.body.x, this.getBodyCenterY(), Camera.directionBetween(this.body, target.getBody()), 5, super.facing, this.body.animation);
               }

               handled = true;
            } else if(this.counter > 3) {
               this.incrementCounter();
               handled = true;
            } else {
               handled = false;
            }
         }

         // Any attack or idle beat above ends the call without moving.
         if(handled) {
            return;
         }
      }

      int distance;
      // When heading to a target point, the fighter snaps straight onto it if it is within 5, or
      // if it is farther than 64 and has never been on screen. Nothing is walked in those cases.
      if(toTargetPoint && ((distance = Camera.distance(dx, dy)) < 5 || distance > 64 && !this.seenOnScreen)) {
         this.curX = (short)destX;
         this.body.x = this.curX;
         this.curY = (short)destY;
         this.body.y = this.curY;
         this.setAnimation(this.body, this.idleAnim(super.facing), false);
         return;
      }

      // While moveCooldown is positive the fighter keeps walking in pendingDirection and ignores the
      // freshly chosen axis. stepMove counts the cooldown down once per call.
      if(this.moveCooldown > 0) {
         this.continueMove(camera, this.pendingDirection);
      } else {
         if(this.forcedMode != -1) {
            // A forced axis from an earlier blocked move overrides the fresh choice once.
            axis = this.forcedMode;
         }

         int free;
         switch(axis) {
         // Directions are 0 up, 1 down, 2 left and 3 right, the same codes wander uses when
         // turning route legs into target points.
         case 1:
            if(dx > 0) {
               // scanDirection returns a packed move whose low twelve bits are the free distance.
               // When that distance is below baseStep the fighter cannot make a full step, so
               // it switches to the other axis and schedules a longer detour in a random different
               // direction.
               if(((free = camera.scanDirection(this.body, 3)) & 4095) < super.baseStep) {
                  this.forcedMode = 2;
                  this.scheduleMove(pickOtherDirection(3), true);
                  this.continueMove(camera, this.pendingDirection);
                  return;
               }

               // An open path clears the forced axis and commits to this direction for one or two
               // calls.
               this.forcedMode = -1;
               this.scheduleMove(3, false);
               this.stepMove(camera, this.pendingDirection, free);
            } else {
               if(((free = camera.scanDirection(this.body, 2)) & 4095) < super.baseStep) {
                  this.forcedMode = 2;
                  this.scheduleMove(pickOtherDirection(2), true);
                  this.continueMove(camera, this.pendingDirection);
                  return;
               }

               this.forcedMode = -1;
               this.scheduleMove(2, false);
               this.stepMove(camera, this.pendingDirection, free);
            }
            break;
         case 2:
            if(dy > 0) {
               if(((free = camera.scanDirection(this.body, 1)) & 4095) < super.baseStep) {
                  this.forcedMode = 1;
                  this.scheduleMove(pickOtherDirection(1), true);
                  this.continueMove(camera, this.pendingDirection);
                  return;
               }

               this.forcedMode = -1;
               this.scheduleMove(1, false);
               this.stepMove(camera, this.pendingDirection, free);
            } else {
               if(((free = camera.scanDirection(this.body, 0)) & 4095) < super.baseStep) {
                  this.forcedMode = 1;
                  this.scheduleMove(pickOtherDirection(0), true);
                  this.continueMove(camera, this.pendingDirection);
                  return;
               }

               this.forcedMode = -1;
               this.scheduleMove(0, false);
               this.stepMove(camera, this.pendingDirection, free);
            }
            break;
         // Axis 3 moves along both axes in one call, horizontal first, then vertical, and faces
         // the vertical direction.
         case 3:
            if(dx > 0) {
               free = camera.scanDirection(this.body, 3);
            } else {
               free = camera.scanDirection(this.body, 2);
            }

            Camera.applyMove(this, free);
            int vertical;
            if(dy > 0) {
               free = camera.scanDirection(this.body, 1);
               vertical = 1;
            } else {
               free = camera.scanDirection(this.body, 0);
               vertical = 0;
            }

            super.facing = (byte)vertical;
            this.setAnimation(this.body, this.walkAnim(vertical), false);
            Camera.applyMove(this, free);
            break;
         default:
            // Any other axis value just clears the forced axis without moving.
            this.forcedMode = -1;
         }

      }
   }

   /**
    * Picks among the three other directions: any pick at or above excluded is shifted up by one.
    * With excluded 2, picks 0, 1 and 2 map to 0, 1 and 3.
    */
   private static int pickOtherDirection(int excluded) {
      int direction;
      return (direction = Camera.random(0, 2)) >= excluded?direction + 1:direction;
   }

   private void scheduleMove(int direction, boolean detour) {
      // A detour keeps its direction for 3 to 5 calls, an ordinary step for 1 or 2, as
      // Camera.random returns them.
      if(detour) {
         this.moveCooldown = Camera.random(3, 5);
      } else {
         this.moveCooldown = Camera.random(1, 2);
      }

      this.pendingDirection = direction;
   }

   /**
    * Rescans before stepping, since the free distance can change between calls.
    */
   private void continueMove(Camera camera, int direction) {
      this.stepMove(camera, direction, camera.scanDirection(this.body, direction));
   }

   private void stepMove(Camera camera, int direction, int move) {
      super.facing = (byte)direction;
      this.setAnimation(this.body, this.walkAnim(direction), false);
      Camera.applyMove(this, move);
      // The call that scheduled the move also passes through here, so it counts as the first of
      // the cooldown calls.
      --this.moveCooldown;
   }

   /**
    * Uses the same direction planner as the movement half of chase, aimed at targetX and targetY,
    * with no attack check and no snapping onto the point.
    */
   public final void walkToTarget(Camera camera) {
      int dx = this.targetX - this.body.x;
      int dy = this.targetY - this.body.y;
      int axis;
      if(Math.abs(dx) > Math.abs(dy)) {
         axis = 1;
      } else if(Math.abs(dx) >= Math.abs(dy) && Camera.random(0, 1) < 1) {
         axis = 1;
      } else {
         axis = 2;
      }

      if(this.moveCooldown > 0) {
         this.continueMove(camera, this.pendingDirection);
      } else {
         if(this.forcedMode != -1) {
            axis = this.forcedMode;
         }

         int free;
         switch(axis) {
         case 1:
            if(dx > 0) {
               if(((free = camera.scanDirection(this.body, 3)) & 4095) < super.baseStep) {
                  this.forcedMode = 2;
                  this.scheduleMove(pickOtherDirection(3), true);
                  this.continueMove(camera, this.pendingDirection);
                  return;
               }

               this.forcedMode = -1;
               this.scheduleMove(3, false);
               this.stepMove(camera, this.pendingDirection, free);
            } else {
               if(((free = camera.scanDirection(this.body, 2)) & 4095) < super.baseStep) {
                  this.forcedMode = 2;
                  this.scheduleMove(pickOtherDirection(2), true);
                  this.continueMove(camera, this.pendingDirection);
                  return;
               }

               this.forcedMode = -1;
               this.scheduleMove(2, false);
               this.stepMove(camera, this.pendingDirection, free);
            }
            break;
         case 2:
            if(dy > 0) {
               if(((free = camera.scanDirection(this.body, 1)) & 4095) < super.baseStep) {
                  this.forcedMode = 1;
                  this.scheduleMove(pickOtherDirection(1), true);
                  this.continueMove(camera, this.pendingDirection);
                  return;
               }

               this.forcedMode = -1;
               this.scheduleMove(1, false);
               this.stepMove(camera, this.pendingDirection, free);
            } else {
               if(((free = camera.scanDirection(this.body, 0)) & 4095) < super.baseStep) {
                  this.forcedMode = 1;
                  this.scheduleMove(pickOtherDirection(0), true);
                  this.continueMove(camera, this.pendingDirection);
                  return;
               }

               this.forcedMode = -1;
               this.scheduleMove(0, false);
               this.stepMove(camera, this.pendingDirection, free);
            }
            break;
         case 3:
            if(dx > 0) {
               free = camera.scanDirection(this.body, 3);
            } else {
               free = camera.scanDirection(this.body, 2);
            }

            Camera.applyMove(this, free);
            int vertical;
            if(dy > 0) {
               free = camera.scanDirection(this.body, 1);
               vertical = 1;
            } else {
               free = camera.scanDirection(this.body, 0);
               vertical = 0;
            }

            super.facing = (byte)vertical;
            this.setAnimation(this.body, this.walkAnim(vertical), false);
            Camera.applyMove(this, free);
            break;
         default:
            this.forcedMode = -1;
         }

      }
   }

   public final boolean findTarget(Camera camera, Brain[] candidates, int option, boolean flag) {
      int bestDistance = -1;
      int bestIndex = -1;

      // Keeps the nearest valid candidate; strict < means that on a tie the earlier index wins.
      for(int i = 0; i < candidates.length; ++i) {
         int distance;
         if((distance = this.distanceTo(candidates[i], 2)) != -1 && (bestDistance == -1 || distance < bestDistance)) {
            bestDistance = distance;
            bestIndex = i;
         }
      }

      if(bestIndex == -1) {
         return false;
      } else {
         // Checked against noticeRange, and on success the candidate is marked engaged and becomes
         // the target.
         return this.checkRange(candidates[bestIndex], bestDistance, 2, false);
      }
   }

   public final boolean canReach(Camera camera, Brain candidate, int option, boolean flag) {
      // Same test as findTarget for a single candidate, but in check-only mode, so nothing is
      // marked or targeted.
      return this.checkRange(candidate, this.distanceTo(candidate, 2), 2, true);
   }

   private boolean checkRange(Brain candidate, int distance, int kind, boolean checkOnly) {
      if(kind == 2) {
         // Kind 2 compares the distance against noticeRange. forceAttack
         // bypasses the range check. With checkOnly the candidate is neither marked engaged nor
         // targeted.
         if(distance > this.noticeRange && !this.forceAttack) {
            return false;
         } else {
            if(!checkOnly) {
               candidate.engageState = 2;
               this.setTarget(candidate);
            }

            return true;
         }
      } else {
         // Measures how far the body has strayed from the target point. Past minDist, forceAttack
         // is cleared, so maxDist applies again.
         int homeDistance = Camera.distance(this.body.x - this.targetX, this.body.y - this.targetY);
         if(homeDistance > this.minDist) {
            this.forceAttack = false;
         }

         if(distance > this.maxDist && !this.forceAttack) {
            return false;
         } else {
            if(!checkOnly) {
               candidate.engageState = 2;
               this.setTarget(candidate);
            }

            return true;
         }
      }
   }

   private int distanceTo(Brain other, int kind) {
      // Null, self or dead candidates, or ones whose body is dead, give -1, which the callers
      // treat as no candidate.
      if(other != null && !other.equals(this) && !other.dead && !other.getBody().dead) {
         if(kind == 2) {
            int fromX = this.body.x;
            int fromY = this.body.y;
            // Kind 2 measures from a point one body height ahead in the facing direction. Facing 3
            // at x 100 with height 20 measures from x 120.
            switch(super.facing) {
            case 0:
               fromY -= this.getHeight();
               break;
            case 1:
               fromY += this.getHeight();
               break;
            case 2:
               fromX -= this.getHeight();
               break;
            case 3:
               fromX += this.getHeight();
               break;
            default:
               break;
            }

            return Camera.distance(fromX - other.getBody().x, fromY - other.getBody().y);
         } else {
            return Camera.distance(this.body.x - other.getBody().x, this.body.y - other.getBody().y);
         }
      } else {
         return -1;
      }
   }

   public final void wander(Camera camera) {
      // State 1 wanders freely, while states 2, 5, 6, 7 and 9 follow routes. Any other state does
      // nothing.
      switch(this.state) {
      case 1:
         if(this.needsPlan) {
            // A new plan either walks in a random direction for walkFor's count of calls or idles
            // for idleFor's count. Planning takes the whole tick, and nothing moves until the next
            // call.
            int steps = 0;
            switch(Camera.random(0, 1)) {
            case 0:
               steps = this.walkFor(Camera.random(0, 3));
               this.planMode = 0;
               break;
            case 1:
               steps = this.idleFor(Camera.random(0, 3));
               this.planMode = 1;
               break;
            default:
               break;
            }

            this.stepsRemaining = steps;
            this.needsPlan = false;
            return;
         }

         if(this.stepsRemaining <= 0) {
            this.needsPlan = true;
            return;
         }

         if(this.planMode == 0) {
            // Each walking tick moves one scanned step in the current facing, whatever its length,
            // and counts one call.
            Camera.applyMove(this, camera.scanDirection(this.body, super.facing));
         }

         --this.stepsRemaining;
         return;
      case 2:
      case 5:
      case 6:
      case 7:
      case 9:
         // Route states need a route table and do nothing without one.
         if(this.routes == null) {
            return;
         }

         if(this.needsPlan) {
            switch(Camera.random(0, 1)) {
            case 0: {
               short route = this.routeId;
               int count;
               short direction;
               // Route rows hold triples, so a row of 9 values offers 3 legs. The chosen leg sets
               // the distance, the next row and a target point that far along its direction. An
               // empty row leaves stepsRemaining and the target as they were and faces up.
               if((count = this.routes[route].length / 3) <= 0) {
                  direction = 0;
               } else {
                  int pick = Camera.random(0, count - 1);
                  this.stepsRemaining = this.routes[route][pick * 3 + 1];
                  this.routeId = this.routes[route][pick * 3 + 2];
                  direction = this.routes[route][pick * 3];
                  switch(direction) {
                  case 0:
                     this.targetX = (short)this.body.x;
                     this.targetY = (short)(this.body.y - this.stepsRemaining);
                     break;
                  case 1:
                     this.targetX = (short)this.body.x;
                     this.targetY = (short)(this.body.y + this.stepsRemaining);
                     break;
                  case 2:
                     this.targetX = (short)(this.body.x - this.stepsRemaining);
                     this.targetY = (short)this.body.y;
                     break;
                  case 3:
                     this.targetX = (short)(this.body.x + this.stepsRemaining);
                     this.targetY = (short)this.body.y;
                     break;
                  default:
                     break;
                  }
               }

               // Only the facing and walk animation are used here; the leg length in
               // stepsRemaining replaces walkFor's count.
               this.walkFor(direction);
               this.planMode = 0;
               this.needsPlan = false;
               break;
            }
            case 1:
               this.planMode = 1;
               this.stepsRemaining = this.idleFor(Camera.random(0, 3));
               this.needsPlan = false;
               return;
            default:
               break;
            }

            return;
         }

         if(this.stepsRemaining <= 0) {
            this.needsPlan = true;
            return;
         }

         switch(this.planMode) {
         case 0: {
            int step;
            // Each walking tick moves at most the body's step (moveStep) and never past the remaining
            // route length. For example, with 10 remaining and a step of 4, the moves are 4, 4, 2.
            if((step = this.body.moveStep) > this.stepsRemaining) {
               step = this.stepsRemaining;
            }

            this.stepsRemaining -= step;
            // direction + 1 in the upper bits, step length in the lower twelve
            Camera.applyMove(this, super.facing + 1 << 12 | step);
            break;
         }
         case 1:
            // In route mode an idle plan is ended on the first tick after planning, whatever count
            // idleFor returned, and a new plan is made next call.
            this.needsPlan = true;
            this.stepsRemaining = 0;
            return;
         default:
            break;
         }
         break;
      default:
         break;
      }
   }

   private int walkFor(int direction) {
      // Returns a walk length of 2 to 6 calls, as Camera.random gives it. Only directions 0 to 3
      // change the animation.
      int steps = Camera.random(2, 6);
      super.facing = (byte)direction;
      switch(direction) {
      case 0:
         this.setAnimation(this.body, this.walkAnim(0), false);
         break;
      case 1:
         this.setAnimation(this.body, this.walkAnim(1), false);
         break;
      case 2:
         this.setAnimation(this.body, this.walkAnim(2), false);
         break;
      case 3:
         this.setAnimation(this.body, this.walkAnim(3), false);
         break;
      default:
         break;
      }

      return steps;
   }

   public final int idleFor(int direction) {
      // Stance 4 idles for zero calls and leaves facing and animation unchanged.
      if(this.stance == 4) {
         return 0;
      } else {
         int steps = Camera.random(1, 5);
         super.facing = (byte)direction;
         switch(direction) {
         case 0:
            this.setAnimation(this.body, this.idleAnim(0), false);
            break;
         case 1:
            this.setAnimation(this.body, this.idleAnim(1), false);
            break;
         case 2:
            this.setAnimation(this.body, this.idleAnim(2), false);
            break;
         case 3:
            this.setAnimation(this.body, this.idleAnim(3), false);
            break;
         default:
            break;
         }

         return steps;
      }
   }

   private void spawnShadow(int anim, int posX, int posY) {
      // A live shadow is reused as it is; a new one is taken only when none exists or the old one
      // died.
      if(this.shadow == null || this.shadow.dead) {
         int free = 0;
         if(Unit.pool != null) {
            short size = Unit.poolSize;

            // free ends at the first null or dead slot, or at size when every slot is busy.
            for(int i = 0; i < size; ++i) {
               if(Unit.pool[i] == null || Unit.pool[i].dead) {
                  free = i;
                  break;
               }

               ++free;
            }

            // A full pool grows by five slots, keeping existing units. With 5 busy slots the new
            // array holds 10 and the shadow takes slot 5.
            if(free == size) {
               Unit[] oldPool = Unit.pool;
               Unit.pool = new Unit[size + 5];
               System.arraycopy(oldPool, 0, Unit.pool, 0, size);
               Unit.poolSize += 5;
               Unit.pool[free] = new Unit();
            } else if(Unit.pool[free] == null) {
               Unit.pool[free] = new Unit();
            }
         } else {
            Unit.pool = new Unit[5];
            Unit.poolSize = 5;
            Unit.pool[0] = new Unit();
         }

         // The shadow copies the body's state, is unlinked from any slot index and loops animation
         // 18 at the given point.
         Unit.pool[free].copyFrom(this.body);
         Unit.pool[free].linkIndex = -1;
         Unit.pool[free].dead = false;
         this.shadow = Unit.pool[free];
         this.shadow.setAnim(18, true);
         this.shadow.x = posX;
         this.shadow.y = posY;
      }
   }

   public final void drawIcon(Graphics graphics, int offsetX, int offsetY) {
      if(this.flashCount > 5) {
         // Drawn 8 pixels left of and 16 above drawX and drawY.
         Camera.drawItemIcon(graphics, this.iconId, this.drawX - 8 - offsetX, this.drawY - 16 - offsetY, 7);
      } else {
         // Each draw counts flashTick down; at zero the period flashDelay shrinks by one, to no
         // less than 2, and reloads the tick. The icon shows while the tick is in the upper half
         // of the period. With flashDelay 6 the reload gives 5, and ticks 5, 4 and 3 show while 2,
         // 1 and 0 hide.
         if(this.flashTick > 0) {
            --this.flashTick;
         } else {
            --this.flashDelay;
            if(this.flashDelay < 2) {
               this.flashDelay = 2;
            }

            this.flashTick = this.flashDelay;
         }

         if(this.flashTick > this.flashDelay / 2) {
            Camera.drawItemIcon(graphics, this.iconId, this.drawX - 8 - offsetX, this.drawY - 16 - offsetY, 7);
         }

      }
   }

   public final void tickTimer() {
      // Runs only while the body is inactive, at most once per second of frame time.
      if(this.body.inactive && Camera.frameTime - this.flashTime > 1000L) {
         this.flashTime = Camera.frameTime;
         --this.flashCount;
         if(this.flashCount <= 0) {
            // When the countdown reaches zero, the timer for this body's slot is reported as
            // expired. This repeats once per second while inactive stays set.
            Camera.timerExpired(this.body.linkIndex);
         }
      }

   }

   public final void clearRefs() {
      // Clearing inactive stops tickTimer from counting down this body's flash timer.
      this.body.inactive = false;
   }
}
