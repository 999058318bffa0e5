import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The missiles in flight: shots that fighters fire and the shock waves of landings. Each is
 * moved every tick and drawn over the level; one that meets the hero hits him and is gone.
 */
public final class Projectiles {
    /** How far a missile flies before it falls, in pixels. */
    private static final int RANGE = 240;

    /** Per missile: the owner (Brain) and an int[] {x, y, dir, speed, distance flown}. */
    private final Vector owners = new Vector();
    private final Vector states = new Vector();

    public void spawn(Brain owner, int x, int y, int dir, int speed, int facing, AnimationSet animation) {
        if (dir >= 0) {
            owners.addElement(owner);
            states.addElement(new int[] {x, y, dir, speed * 2, 0});
        }
    }

    /** How many missiles are in flight. */
    public int size() {
        return states.size();
    }

    /** Moves every missile a tick. */
    public void update() {
        Hero hero = Camera.hero;
        Unit body = hero.getBody();
        for (int i = states.size() - 1; i >= 0; i--) {
            int[] shot = (int[]) states.elementAt(i);
            Brain owner = (Brain) owners.elementAt(i);
            int step = shot[3];
            shot[0] += shot[2] == 2 ? -step : shot[2] == 3 ? step : 0;
            shot[1] += shot[2] == 0 ? -step : shot[2] == 1 ? step : 0;
            shot[4] += step;
            boolean hit = owner.side != hero.side && shot[0] >= body.x + body.boundLeft && shot[0] <= body.x + body.boundRight
                    && shot[1] >= body.y + body.boundTop && shot[1] <= body.y + body.boundBottom;
            if (hit) {
                Camera.enemyHits(owner, hero);
            }
            if (hit || shot[4] > RANGE) {
                states.removeElementAt(i);
                owners.removeElementAt(i);
            }
        }
    }

    public void paint(Graphics g, int scrollX, int scrollY) {
        g.setColor(0x5a3a1a);
        for (int i = 0; i < states.size(); i++) {
            int[] shot = (int[]) states.elementAt(i);
            int x = shot[0] - scrollX;
            int y = shot[1] - scrollY;
            int dx = shot[2] == 2 ? 8 : shot[2] == 3 ? -8 : 0;
            int dy = shot[2] == 0 ? 8 : shot[2] == 1 ? -8 : 0;
            g.drawLine(x, y, x + dx, y + dy);
        }
    }
}
