import javax.microedition.lcdui.Graphics;

/**
 * What the hero and the fighters share: level and stats, facing, the team and target links, and
 * the popup number shown when hp changes. A subclass owns a body Unit and its position.
 */
public abstract class Brain {
    public int level;
    /** Current hp; applyDamage lowers it, a negative amount heals. */
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public int strength;
    public int vitality;
    public int agility;
    public int attack;
    public int defense;
    /** Hit rate in percent (80 or 100 for fighters). */
    public int accuracy;
    public int evasion;
    /** Last valid direction 0-3 (0 up, 1 down, 2 left, 3 right). */
    public byte facing;
    /** Current input direction; may lie outside 0-3. */
    public byte direction;
    /** Move step left, mirrored in the body's moveStep. */
    public byte steps;
    /** Base move step that steps is restored to. */
    public byte baseStep;
    /** Set to 2 when a fighter picks this one as its target. */
    public int engageState;
    /** Side: 0 is the player's side. */
    public int side;
    /** On-hit effect code (102-112); 111 regenerates. */
    public int hitEffect;
    public boolean stopped;
    public boolean dead;
    /** The target set by setTarget. */
    public Brain primaryRef;
    public Brain secondaryRef;
    public int[] quickSlots = new int[3];
    /** Damage the shield skill still absorbs. */
    public int buffValue;
    private int popupValue;
    private int popupTicks;
    private int popupX;
    private int popupY;

    public abstract Unit getBody();

    public abstract int getX();

    public abstract int getY();

    public abstract int getTargetX();

    public abstract int getTargetY();

    public void applyDamage(int amount) {
        this.hp -= amount;
        this.popupValue = amount;
        this.popupTicks = 10;
    }

    public void setEffectOffset(int dx, int dy) {
        this.popupX = dx;
        this.popupY = dy;
    }

    /**
     * Draws the last hp change above the position, rising for 10 calls; offsetX and offsetY are
     * the negated scroll.
     */
    public void drawOverlay(Graphics g, int offsetX, int offsetY) {
        if (this.popupTicks > 0) {
            g.setColor(this.popupValue < 0 ? 65280 : 16711680);
            g.drawString(String.valueOf(this.popupValue < 0 ? -this.popupValue : this.popupValue), getX() + offsetX + this.popupX, getY() + offsetY + this.popupY - (10 - this.popupTicks), Graphics.HCENTER | Graphics.BOTTOM);
            this.popupTicks--;
        }
    }

    public void setTarget(Brain target) {
        this.primaryRef = target;
    }

    public void setHitEffect(int code) {
        this.hitEffect = code;
    }
}
