/*
 * A sprite or square particle whose whole state lives in one short array. The slots are 0 life,
 * 1-2 position, 3-4 velocity, 5-6 acceleration, 7 a caller-set frame state, 8 maxLife, 9 animation
 * id, 10 frame value, 11 frame index or square size, 12 ticks on the frame and 13 drag. update
 * moves the particle in sixteenths of a pixel and advances its animation; draw paints the frame,
 * or a colored square when there is no animation.
 */
import javax.microedition.lcdui.Graphics;

public final class Particle
{

    public boolean visible = false;
    public int color;
    private static byte stateSize = 14;
    /**
     * Every value is cast to short, so anything outside the short range wraps.
     */
    private short[] state = new short[Particle.stateSize];
    private AnimationSet animation = null;
    private Brain drawable;

    public final void setPosition(int x, int y)
    {
        state[1] = (short) x;
        state[2] = (short) y;
    }

    public final int getX()
    {
        return state[1];
    }

    public final int getY()
    {
        return state[2];
    }

    public final void setVelocity(int speed, int angle)
    {
        // The product is divided by 100 only after the multiply, and the y part is negated.
        state[3] = (short) (speed * Gfx.cos(angle) / 100);
        state[4] = (short) ((-speed * Gfx.sin(angle)) / 100);
    }

    public final void setAcceleration(int speed, int angle)
    {
        state[5] = (short) (speed * Gfx.cos(angle) / 100);
        state[6] = (short) ((-speed * Gfx.sin(angle)) / 100);
    }

    public final void clearDrag(int value)
    {
        state[13] = 0;
    }

    public final void setLife(int maxLife, int life)
    {
        state[8] = (short) maxLife;
        state[0] = (short) life;
    }

    public final int getMaxLife()
    {
        return state[8];
    }

    public final int getLife()
    {
        return state[0];
    }

    public final void setFrame(int frame)
    {
        state[7] = (short) frame;
    }

    public final int getFrame()
    {
        return state[7];
    }

    public final void setColor(int color, int size)
    {
        this.color = color;
        // This shares slot 11 with the frame index. It survives as the square size only without an
        // animation, because setAnimFrame then returns before zeroing it.
        state[11] = (short) size;
    }

    public final void setAnimation(AnimationSet animationSet)
    {
        animation = animationSet;
    }

    public final AnimationSet getAnimation()
    {
        return animation;
    }

    public final int getFrameValue()
    {
        return state[10];
    }

    public final void setDrawable(Brain brain)
    {
        drawable = brain;
    }

    public final Brain getDrawable()
    {
        return drawable;
    }

    public final void setAnimFrame(int anim, boolean force)
    {
        if (animation == null) return;
        // force restarts the current animation; otherwise only a change of id resets the frame
        // index, frame value and tick count.
        if (force || state[9] != anim)
        {
            state[9] = (short) anim;
            state[11] = 0;
            state[10] = (short) animation.frameAt(state[9], 0);
            state[12] = 0;
        }
    }

    /**
     * Not the opposite of isAlive: isAlive compares life with maxLife, while this checks for life
     * at or below 0 or a hidden particle.
     */
    public final boolean isDead()
    {
        return state[0] <= 0 || !visible;
    }

    public final boolean isAlive()
    {
        return state[0] < state[8];
    }

    public final void kill()
    {
        state[0] = 0;
        visible = false;
    }

    public final void decayLife()
    {
        state[0]--;
    }

    public final void update()
    {
        if (state[3] != 0 || state[5] != 0)
        {
            // Velocity changes only while velocity or acceleration is nonzero; it then gains
            // acceleration minus drag on each update.
            state[3] += state[5] - state[13];
        }
        if (state[4] != 0 || state[6] != 0)
        {
            state[4] += state[6] - state[13];
        }
        // Velocity is in sixteenths of a pixel, so a velocity of 32 moves the particle 2 pixels
        // per update.
        state[1] += state[3] >> 4;
        state[2] += state[4] >> 4;
        if (animation == null) return;
        state[12]++;
        // After frameDuration ticks the index advances, and it wraps to 0 at frameCount.
        if (state[12] >= animation.frameDuration(state[9], state[11]))
        {
            state[11]++;
            if (state[11] >= animation.frameCount(state[9]))
            {
                state[11] = 0;
            }
            state[10] = (short) animation.frameAt(state[9], state[11]);
            state[12] = 0;
        }
    }

    public final void draw(Graphics graphics, int offsetX, int offsetY, boolean flipX, boolean flipY)
    {
        if (animation == null)
        {
            graphics.setColor(this.color);
            graphics.fillRect(state[1] - offsetX, state[2] - offsetY, state[11], state[11]);
            return;
        }
        animation.draw(graphics, state[1] - offsetX, state[2] - offsetY, flipX, flipY, state[10], 0, true);
    }
}
