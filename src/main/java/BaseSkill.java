/*
 * Abstract base for skill effects: one main Particle drives timing, while a Vector of effect
 * particles runs a small state machine keyed on each particle's frame value. The effect particles
 * come from a 200-slot pool that every skill shares. Subclasses set up state in reset; each render
 * pass then calls updateParticles, which spawns bursts through spawnEffect, and renderBody paints
 * the main body and steps each effect particle. setTiming must run before the first update,
 * because it is what sets the tick divisor to 1.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class BaseSkill extends Entity {

    public int interval;
    private int ticks;      
    private int tickCounter;     
    private int repeatCount;    
    public int x;              
    public int y;           
    public int range;       
    AnimationSet effectAnimation;
    Particle particles;
    int animId;
    boolean mirrored;  //不是全局变量
    boolean flipped;   //不是全局变量
    public int mode;    //不是全局变量
    public int angle;   //不是全局变量
    /**
     * Shared by all skill instances and created on the first acquire; poolIndex is the next slot
     * to try and poolTop marks where the current scan began.
     */
    private static Particle[] particlePool;
    private static int poolIndex  = 0;
    private static int poolTop    = 0;
    public Vector activeParticles;   


    public BaseSkill() {
        super();
        this.interval = 10;
    }

    /**
     * A tick spawns only when tickCounter is a multiple of interval/ticks and the main life is not
     * below its maxLife. For example, interval 10 gives bursts of repeatCount effects on ticks 0,
     * 10 and 20. The main life then drops by one on every call.
     */
    protected void updateParticles() {
        // ticks starts at 0, so this division would throw before setTiming has set it to 1.
        int step = interval / ticks;
        if (step <= 0) {
            step = 1;
        }
        if (tickCounter % step == 0) {
            if (!particles.isAlive()) {
                int count = repeatCount;
                while (count-- > 0) {
                    spawnEffect();
                }
            }
        }
        particles.decayLife();
        tickCounter++;
    }

    public abstract void reset();

    public abstract void spawnEffect();

    public abstract void paintSkill(Graphics g, int x, int y); 

    public abstract void paintEffect(Graphics g, Particle particle, int x, int y);    

    public abstract void onHit();  

    public abstract int getLimit();

    public abstract void onStep(int idx);

    public final void setEffectAnimation(AnimationSet animation) {
        effectAnimation = animation;
    }

    public final void setPosition(int x, int y, int range) {
        particles.setPosition(x, y);
        this.range = range;
    }

    public final void setAnimation(AnimationSet animation, int animId, boolean mirrored, boolean flipped) {
        particles.setAnimation(animation);
        this.animId = animId;
        this.mirrored = mirrored;
        this.flipped = flipped;
    }

    public final void setOrigin(int x, int y, int angle) {
        this.x = x;
        this.y = y;
    }

    /**
     * Stores maxLife and life on the main particle, the interval, and burst as repeatCount; the
     * counter restarts at 0, so the next update is a spawn tick.
     */
    public final void setTiming(int maxLife, int life, int interval, int rate, int count, int burst) {
        particles.setLife(maxLife, life);
        ticks = 1;
        this.interval = interval;
        tickCounter = 0;
        repeatCount = burst;
    }

    public final void stop() {
        this.particles.visible = false;
    }
    
    final int getY() {
        return this.particles.getY();
    }

    /**
     * Scans the ring from poolIndex for an empty or invisible slot and marks it visible. If all
     * 200 are still visible after a full lap, it returns the slot it started at, whose particle is
     * still in use. poolIndex is left on the returned slot, so callers advance it afterwards.
     */
    public final Particle acquireParticle() {
        if (particlePool == null) {
            particlePool = new Particle[200];
        }
        poolTop = poolIndex;
        while (true) {
            if (particlePool[poolIndex] == null) {
                particlePool[poolIndex] = new Particle();
                particlePool[poolIndex].visible = true;
                return particlePool[poolIndex];
            }
            if (!particlePool[poolIndex].visible) {
                particlePool[poolIndex].visible = true;
                return particlePool[poolIndex];
            }
            advancePool();
            if (poolIndex != poolTop) continue;
            break;
        }
        return particlePool[poolIndex];
    }

    public static void advancePool() {
        if (++poolIndex >= 200) {
            poolIndex = 0;
        }
    }

    final void updateVisibility(int x, int y) {
        
    }

    final void render(final Graphics graphics, final int x, final int y) {
        this.renderBody(graphics, x, y);
    }
    final void renderBody(Graphics g, int x, int y) {
        if (this.particles != null) {
            updateParticles();
        }
        // Checked after the update, because that update itself decays the main life.
        if (this.particles == null || this.particles.isDead()) {
            return;
        }

        paintSkill(g, x, y);

        if (this.activeParticles != null) {
            for (int i = 0; i < this.activeParticles.size(); ++i) {
                final Particle particle;
                // Null or dead entries are removed, and i steps back so the element that shifted
                // into this slot is not skipped.
                if ((particle = (Particle) this.activeParticles.elementAt(i)) == null || particle.isDead()) {
                    this.activeParticles.removeElementAt(i);
                    --i;
                }
                else {
                    paintEffect(g, particle, x, y);
                    // Frame 7 decays until life is under getLimit, then moves to 2. Frame 2 moves,
                    // hits and decays until life is under maxLife, then moves to 6. Frame 6 does
                    // the same until life is negative, then moves to 3. Frame 3 clears the
                    // particle, hides it through kill so the pool can reuse it, and removes it.
                    // Any other frame only moves.
                    switch (particle.getFrame()) {
                    case 2:
                        particle.update();
                        onHit();
                        particle.decayLife();
                        if (particle.getLife() < particle.getMaxLife()) {
                            particle.setFrame(6);
                            break;
                        }
                        break;
                    case 3:
                        particle.update();
                        particle.setFrame(0);
                        particle.kill();
                        this.activeParticles.removeElementAt(i);
                        --i;
                        break;
                    case 6:
                        particle.update();
                        onHit();
                        particle.decayLife();
                        if (particle.getLife() < 0) {
                            particle.setFrame(3);
                            break;
                        }
                        break;
                    case 7:
                        particle.decayLife();
                        if (particle.getLife() < this.getLimit()) {
                            particle.setFrame(2);
                            break;
                        }
                        break;
                    default:
                        particle.update();
                        break;
                    }
                }
            }
        }
    }

    final boolean isVisible() {
        if (this.particles == null || this.particles.isDead()) {
            return false;
        }
        return true;
    }

    final void activate() {
        
    }

    final boolean isPassive() {
        return false;
    }

    
}
