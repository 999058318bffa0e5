/*
 * Holds the scene objects of a level. readUnits builds the static units table from the "/sc.hy"
 * resource, and linkAnimations must then attach each unit's AnimationSet before any drawing. Each
 * unit keeps its own animation cursor, which setAnim restarts and advanceFrame steps, and
 * updateAll steps every non-dead unit after Entity.renderAll has drawn them. A unit linked by
 * linkIndex to a Camera fighter also draws that fighter's health bar, markers, icon and effect,
 * and can fire its pending shot. resetAll clears the table and the Hero and Camera indices into
 * it.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class Unit extends Entity {
    public static short count;
    public static Unit[] units;
    public static Unit[] copies;
    public static short poolSize;
    public static Unit[] pool;
    public short index;
    public short spriteType;
    public Brain behavior;
    public short boundRight;
    public short boundBottom;
    public short boundLeft;
    public short boundTop;
    public short[] params;
    public byte moveStep = 4;
    public short typeId;
    public AnimationSet animation;
    /**
     * Index into Camera.fighters, or -1 when the unit has no fighter.
     */
    public short linkIndex = -1;
    public boolean inactive = false;
    /**
     * Any value of 0 or above makes render draw Camera.targetMarker under this unit.
     */
    public short effectIndex = -1;
    public boolean advanced = false;
    public static long timestamp;
    public static short flaggedCount;
    public static short[] flagged;
    public byte[][] frames;
    /**
     * Shared by every unit, so all threat markers bob in the same phase.
     */
    private static byte blinkTimer;
    public int[] values;
    public long startTime;
    /**
     * -1 means none, and -2 ends the unit when its animation completes. A positive value ends it
     * once Camera.frameTime minus startTime exceeds it.
     */
    public long timeout = -1;
    public static byte gameMode;
    public int x;
    public int y;
    public boolean visible;
    public static int frameSpeed = 1;
    public byte alpha = 0;
    public short animId;
    public boolean loop = true;
    public boolean animDone;
    public short frameIndex;
    public short frameId;
    private short frameTicks;
    public boolean mirrored;
    public boolean flipped;
    public boolean solid;
    public boolean airborne;
    public boolean passive;
    public boolean dead;
    public boolean locked;
    private boolean interactive;
    public byte level;

    public static void loadLevel(int levelNumber) {
        try {
            // Camera.prepareLevel gets the stream and level number first, and then the mode byte,
            // timestamp and unit records are read in that order. Any exception is caught below, so
            // a failed load reports nothing and leaves the state set so far.
            DataInputStream sc = new DataInputStream(Camera.openResource("/sc.hy"));
            Camera.prepareLevel(sc, levelNumber);
            gameMode = Camera.readByteValue(sc);
            timestamp = Camera.readLongValue(sc);
            readUnits(sc);
            sc.close();
        } catch (Exception e) {
        }
    }

    private static void readUnits(DataInputStream stream) throws IOException {
        // The table, copies and Camera.solidUnits are all sized by the count, and the Hero sprite
        // range starts and ends at it, so Entity.renderAll at first covers exactly the loaded
        // units.
        units = new Unit[count = Camera.readShortValue(stream)];
        copies = new Unit[count];
        Camera.solidUnits = new short[count];
        Hero.spriteRangeStart = count;
        Hero.nextSpriteIndex = count;
        Hero.spriteRangeEnd = count;
        short[] flags = new short[count];
        flaggedCount = 0;
        for (int i = 0; i < count; i++) {
            Unit unit = new Unit();
            units[i] = unit;
            unit.index = (short) i;
            unit.spriteType = (short) Camera.readIntValue(stream);
            unit.typeId = (short) Camera.readIntValue(stream);
            unit.animId = Camera.readShortValue(stream);
            // Later matches overwrite earlier ones, so the last matching unit wins.
            if (unit.typeId == 38) {
                Hero.spriteIndex = unit.index;
            }
            if (unit.spriteType == 37) {
                Hero.altSpriteIndex = unit.index;
            }
            // The flag bits are 1 mirrored, 2 flipped, 4 airborne, 8 solid, 16 passive, 32 dead,
            // 64 locked and 128 interactive. For example, 0x88 gives a solid interactive unit.
            short fl = Camera.readShortValue(stream);
            unit.mirrored = (fl & 1) != 0;
            unit.flipped = (fl & 2) != 0;
            unit.airborne = (fl & 4) != 0;
            unit.solid = (fl & 8) != 0;
            unit.passive = (fl & 16) != 0;
            unit.dead = (fl & 32) != 0;
            unit.locked = (fl & 64) != 0;
            unit.interactive = (fl & 128) != 0;
            unit.level = 3;
            unit.x = Camera.readShortValue(stream);
            unit.y = Camera.readShortValue(stream);
            unit.boundRight = Camera.readShortValue(stream);
            unit.boundBottom = Camera.readShortValue(stream);
            unit.boundLeft = Camera.readShortValue(stream);
            unit.boundTop = Camera.readShortValue(stream);
            // The size is in bytes, with paramSize >> 1 shorts following, so 8 gives four params.
            // At zero or less, params stays null, which every check below allows for.
            int paramSize = Camera.readIntValue(stream);
            if (paramSize > 0) {
                unit.params = new short[paramSize >> 1];
                for (int j = 0; j < unit.params.length; j++) {
                    unit.params[j] = Camera.readShortValue(stream);
                }
            } else {
                stream.skip(paramSize);
            }
            // The first unit carrying 1000 in params[0] switches the tutorial on, and params[1]
            // gives the starting level.
            if (i == 0 && unit.params != null && unit.params[0] == 1000) {
                Tutorial.active = true;
                Camera.initialLevel = unit.params[1];
            }
            if (unit.interactive) {
                if (unit.params != null && unit.params[0] == 40) {
                    // usually hidden; a hidden one is left out of the flagged list
                    if (Camera.random(0, 1000) >= 100) {
                        unit.dead = true;
                        // Skipping here also bypasses the type and completion checks below.
                        continue;
                    }
                    unit.dead = false;
                }
                if (unit.params != null && unit.params[0] == 17) {
                    // Type 2 makes Entity.renderAll draw this unit at once through renderBody,
                    // outside the depth sort.
                    unit.type = 2;
                } else if (unit.params != null && unit.params[0] == 6) {
                    // Once the hero has completed the entry named by params[6], the loaded dead
                    // flag is inverted. This case needs at least seven params.
                    if (unit.params[6] > -1 && Camera.hero.findCompleted(Hero.toExtendedId(unit.params[6])) > -1) {
                        unit.dead = !unit.dead;
                    }
                }
                flags[flaggedCount] = (short) i;
                flaggedCount++;
            }
        }
        flagged = new short[flaggedCount];
        System.arraycopy(flags, 0, flagged, 0, flaggedCount);
    }

    public static void resetAll() {
        // Entity.resetAll calls this and then drops its own buffers, so they are rebuilt for the
        // next level's size.
        count = 0;
        units = null;
        copies = null;
        flaggedCount = 0;
        flagged = null;
        pool = null;
        poolSize = 0;
        Hero.spriteIndex = 0;
        Hero.altSpriteIndex = 0;
        Hero.spriteRangeStart = 0;
        Hero.nextSpriteIndex = 0;
        Hero.spriteRangeEnd = 0;
        Camera.solidUnits = null;
        Camera.solidCount = 0;
    }

    public static void linkAnimations() {
        for (int i = 0; i < count; i++) {
            // typeId indexes AnimationSet.animations, so that table must be loaded and readUnits
            // finished first.
            units[i].animation = AnimationSet.animations[units[i].typeId];
        }
    }

    public final void copyFrom(Unit source) {
        // Shares the source's AnimationSet reference. Index, params, links, mirroring and the
        // animation cursor keep their old values.
        this.animation = source.animation;
        this.typeId = source.typeId;
        this.airborne = source.airborne;
        this.solid = source.solid;
        this.passive = source.passive;
        this.dead = source.dead;
        this.locked = source.locked;
        this.interactive = source.interactive;
        super.type = source.type;
        this.x = source.x;
        this.y = source.y;
        this.boundRight = source.boundRight;
        this.boundBottom = source.boundBottom;
        this.boundLeft = source.boundLeft;
        this.boundTop = source.boundTop;
    }

    public final void updateVisibility(int x, int y) {
        // A dead unit is hidden unless it is inactive; otherwise it is visible only when its whole
        // bounding box lies inside the 320x240 view at (x, y).
        this.visible = (this.dead && !this.inactive) ? false : this.x + this.boundLeft >= x && this.x + this.boundRight <= x + 320 && this.y + this.boundTop >= y && this.y + this.boundBottom <= y + 240;
    }

    public final void activate() {
        // Entity.renderAll calls this for an off-screen entity. The unit is not drawn in that
        // pass, and updateVisibility recomputes visible on the next one.
        if (this.interactive && !this.passive) {
            this.visible = true;
        }
    }

    public final int getY() {
        return this.y;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final boolean isPassive() {
        return this.passive;
    }

    public final void drawAnim(Graphics g, int x, int y, boolean mirrored, boolean flipped, int frame, int alpha) {
        this.animation.draw(true, frameSpeed, g, x, y, mirrored, flipped, frame, 0, false);
    }

    public final void drawAnimAlt(boolean animate, Graphics g, int x, int y, boolean mirrored, boolean flipped, int frame, int alpha) {
        this.animation.draw(false, frameSpeed, g, x, y, false, flipped, frame, 0, false);
    }

    public static void updateAll() {
        // Runs only while the camera is ticking. A linked fighter's shadow steps with its unit,
        // and its effect updates unless paused, then pauses once the fighter's animation is done.
        if (!Camera.isTicking()) {
            return;
        }
        for (int i = 0; i < Hero.spriteRangeEnd; i++) {
            Unit u;
            if ((u = units[i]) != null && u.type != 5 && !u.dead) {
                u.advanceFrame();
                if (u.linkIndex >= 0) {
                    Fighter fg = Camera.fighters[u.linkIndex];
                    if (fg.shadow != null) {
                        fg.shadow.advanceFrame();
                    }
                    if (fg.effectUnit != null && !fg.animPaused) {
                        if (Camera.isTicking()) {
                            fg.updateEffect();
                        }
                        if (fg.animDone) {
                            fg.pauseEffect();
                        }
                    }
                }
            }
        }
    }

    public final void render(Graphics g, int x, int y) {
        // An inactive unit skips its body but still gets the decorations below.
        if (!this.inactive) {
            renderBody(g, x, y);
        }
        if (Camera.hero != null && equals(Camera.hero.getBody())) {
            Camera.hero.drawOverlay(g, -x, -y);
            Camera.hero.drawOverlayUnit(g, x, y);
            if (Camera.hero.isOverlayDone()) {
                Camera.hero.stopOverlay();
            }
        }
        if (this.linkIndex >= 0) {
            Fighter fg = Camera.fighters[this.linkIndex];
            // In screen mode 4 an inactive linked unit shows only the fighter's icon, with no
            // shadow or target marker.
            if (this.inactive && Camera.screenMode == 4) {
                fg.drawIcon(g, x, y);
                return;
            }
            fg.seenOnScreen = true;
            fg.drawHealthBar(g, -x, -y);
            if (fg.threat == 0) {
                int bob = 0;
                // The bob runs in a seven-call cycle: timer values 0 to 3 give 0, 4 to 6 give 2,
                // and then the timer wraps to 0.
                if (blinkTimer > 3) {
                    bob = 2;
                }
                blinkTimer = (byte) (blinkTimer + 1);
                if (blinkTimer > 6) {
                    blinkTimer = 0;
                }
                int tx = fg.getBody().x - x;
                int ty = (((fg.getBody().y - y) - fg.getHeight()) - 5) + bob;
                AnimationSet.setClip(g, tx - 5, ty - 5, 10, 10);
                g.setColor(0);
                // A black downward triangle with a smaller red one inside sits five pixels above
                // the fighter's height, clipped to a 10x10 box.
                g.fillTriangle(tx, ty, tx - 5, ty - 5, tx + 5, ty - 5);
                g.setColor(16711680);
                g.fillTriangle(tx, ty - 1, tx - 3, ty - 4, tx + 3, ty - 4);
            }
            if (fg.getStatusIcon() > 0) {
                // A status of 0 means none, so the icon index passed on is 0-based.
                Camera.drawStatusIcon(g, fg.getStatusIcon() - 1, fg.getBody().x - x, (fg.getBody().y - y) - fg.getHeight() - 2);
            }
            if (fg.effectUnit != null && !fg.animPaused) {
                fg.drawEffect(g, x, y);
            }
            if (this.spriteType == 17 && fg.shotPending && (this.animId == 38 || this.animId == 39 || this.animId == 40 || this.animId == 41)) {
                // From the third frame of a shot animation one projectile is spawned. Clearing
                // shotPending keeps later frames from spawning another.
                if (this.frameIndex > 1) {
                    fg.shotPending = false;
                    Camera.projectiles.spawn(fg, fg.getX(), fg.getY(), Camera.verticalDirectionTo(this, fg.shotTarget.getY()), 5, fg.facing, null);
                }
            }
        }
        // The shadow sits at the bottom edge of the unit's bounds, in view coordinates.
        Camera.drawShadow(g, this, this.x - x, (this.y - y) + this.boundBottom);
        // The target marker plays under the hero's target; when it finishes, the link is
        // cleared and the selection reset.
        if (this.effectIndex >= 0) {
            Unit un = Camera.targetMarker;
            un.animation.draw(true, -1, g, (this.x - x) + 3, (this.y - y) + this.boundBottom, un.mirrored, un.flipped, un.frameId, 0, true);
            if (Camera.isTicking() && Camera.canAct()) {
                un.advanceFrame();
            }
            if (un.animDone) {
                this.effectIndex = -1;
                Camera.clearSelection();
            }
        }
    }

    public final void renderBody(Graphics g, int x, int y) {
        this.animation.draw(true, frameSpeed, g, this.x - x, this.y - y, this.mirrored, this.flipped, this.frameId, this.alpha, true);
    }

    public final void setAnim(int animId, boolean force) {
        // Restarts only on a new id unless forced, so calling it every frame with the same id does
        // not rewind. loop and timeout are left alone.
        if (force || this.animId != animId) {
            this.animId = (short) animId;
            this.frameIndex = 0;
            this.frameId = (short) this.animation.frameAt(this.animId, 0);
            this.frameTicks = 0;
            this.animDone = false;
        }
    }

    public final void advanceFrame() {
        this.frameTicks = (short) (this.frameTicks + 1);
        // A frame holds for frameDuration calls. With a duration of 3, the first two calls return
        // here and the third steps.
        if (this.frameTicks < this.animation.frameDuration(this.animId, this.frameIndex)) {
            return;
        }
        this.advanced = false;
        this.frameIndex = (short) (this.frameIndex + 1);
        // animDone is set at the end even for looping animations and stays true until setAnim. A
        // looping animation wraps to frame 0, and any other stays on its last frame.
        if (this.frameIndex >= this.animation.frameCount(this.animId)) {
            this.animDone = true;
            if (this.loop) {
                this.frameIndex = 0;
            } else {
                this.frameIndex = (short) (this.frameIndex - 1);
            }
            if (this.timeout == -2) {
                this.dead = true;
                this.timeout = -1L;
            }
        }
        this.frameId = (short) this.animation.frameAt(this.animId, this.frameIndex);
        this.frameTicks = 0;
        // The positive timeout is checked only on a frame step, so a unit can outlive it by up to
        // one frame's duration.
        if (this.timeout > 0 && this.timeout < Camera.frameTime - this.startTime) {
            this.loop = false;
            this.timeout = -1L;
            this.dead = true;
        }
    }

    public final int peekFrame(int offset) {
        // Looks ahead without wrapping. With four frames and frameIndex 2, offset 1 gives the
        // frame at index 3, and offset 2 falls back to the current frameId.
        if (this.frameIndex + offset < this.animation.frameCount(this.animId)) {
            return this.animation.frameAt(this.animId, this.frameIndex + offset);
        }
        return this.frameId;
    }
}
