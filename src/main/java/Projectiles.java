import javax.microedition.lcdui.Graphics;

/**
 * The missiles in flight: shots that fighters fire and the shock waves of landings. Each is
 * moved every tick and drawn over the level.
 */
public final class Projectiles {
    public void spawn(Brain owner, int x, int y, int dir, int speed, int facing, AnimationSet animation) {
    }

    /** Moves every missile a tick. */
    public void update() {
    }

    public void paint(Graphics g, int scrollX, int scrollY) {
    }
}
