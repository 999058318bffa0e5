/*
 * Flame skill: the main particle counts down from life 55 against maxLife 5 and never moves. While
 * its life is 5 or more, each spawn tick adds one stationary flame particle near it. After onStep,
 * beam mode also puts flames on the main particle's row and paints a vertical beam whose
 * half-width, heat, grows while main life exceeds maxLife and shrinks after.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class FlameSkill extends BaseSkill {

	private int flameX;
	private int flameY;
	private int beamMode;
    private int heat;
	
	public FlameSkill() {
		activeParticles = new Vector();
		particles = new Particle();
		reset();
	}

	//重置
	public final void reset() {       
		this.activeParticles.removeAllElements();
		int y = this.range;
		this.mode = 0;        
		this.angle = -120;
		// maxLife 5, life 55, a spawn interval from randomRange(8, 12), and a burst of 1.
		setTiming(5, 55, Gfx.randomRange(8, 12), 1, 0, 1);
		setOrigin(0, 0, 90);
		this.flameX = 30;
		this.flameY = 0;
		// Reads the main particle's animation, which is null on a freshly built instance, so
		// flames then have no animation.
		setEffectAnimation(this.particles.getAnimation());
		this.particles.visible = true;  
		// Speed 0 gives zero velocity and acceleration whatever the angle.
		this.particles.setVelocity(0, y);
		this.particles.setAcceleration(0, y);
		this.particles.clearDrag(0);
		this.particles.setColor(65280, 4);
		this.particles.setAnimFrame(animId, true);       
	}

    public final void onStep(int idx) {
        // The index is ignored; any step switches the skill to beam mode for good, since reset
        // does not clear beamMode.
        beamMode = 1;
    }
    
	//生效
	public final void onHit() {                
	}

	//计算生存时间
	public final int getLimit()
	{
		// The base renderer uses this as the life threshold that moves a frame 7 particle into
		// frame 2.
		return this.flameX;
	}
	
    //火球数据初始化
	public final void spawnEffect() {
		Particle particle = acquireParticle();
		advancePool();
		int randomAngle = Gfx.randomRange(0, 360);
		Gfx.randomRange(-y, y);
		int offsetX = this.particles.getX() + Gfx.randomRange(-30, 30);
		int offsetY = this.particles.getY() + Gfx.randomRange(-10, 10);
		// Re-rolled on every spawn, so the gap between bursts changes.
		this.interval = Gfx.randomRange(8,12);
		particle.setAnimation(this.effectAnimation);
		particle.setColor(0x00FF0000,1);
		particle.setAnimFrame(16, true);
		if(this.beamMode == 1) {
			particle.setPosition(offsetX, this.particles.getY());
			particle.setVelocity(0, randomAngle);
			particle.setAcceleration(0, randomAngle);
		}
		else {
			particle.setPosition(offsetX, offsetY);
			// Speed 0 again, so the flame stays where it is placed and the random angle has no
			// effect.
			particle.setVelocity(0, randomAngle);
			particle.setAcceleration(0, randomAngle);
		}
		particle.clearDrag(0);
		// maxLife 0 and life 30: in frame 2 life drops one per pass and never goes below 0 while
		// alive; at 0 the base loop drops the particle as dead.
		particle.setLife(0, this.flameX);
		particle.setFrame(2);
		this.activeParticles.addElement(particle);    
	}

	//主体存活时才更新粒子
	protected final void updateParticles() {
		if (this.particles == null || this.particles.isDead()) {
			return;
		}
		super.updateParticles();
	}

	public final void paintSkill(Graphics g, int x, int y) {
		AnimationSet.resetClip(g);
		particles.update();
		AnimationSet.resetClip(g);
		if (this.beamMode == 1) {
			// Heat rises by one per paint up to 15 while life exceeds maxLife; otherwise it falls
			// and stops at -1.
			if (particles.getLife() > particles.getMaxLife() ) {
				this.heat++;
                if (this.heat > 15 ) {
                    this.heat = 15;
                }
			} else {
				this.heat--;
                if (this.heat < 0) {
                    this.heat = -1;
                }
			}
			if (this.heat > 0) {
				// The clip spans heat+4 pixels on either side of the screen x, from the screen top
				// down to the particle's screen y. For example, heat 15 at x 100 clips 81..118,
				// with the core at 85..114 and one-pixel columns at 81..84 and 115..118.
				g.setClip(-this.heat - 4 + particles.getX() - Camera.scrollX , 0, ( this.heat + 4) << 1 , particles.getY() - Camera.scrollY);
				final int centerX = this.particles.getX() - Camera.scrollX;
				final int halfWidth = this.heat;
				final int height = this.particles.getY() - Camera.scrollY;
				final int top = 0;
				final int leftEdge = centerX - halfWidth - 1;
				final int rightEdge = centerX + halfWidth;
				g.setColor(16777215);
				g.fillRect(centerX - halfWidth, top, halfWidth << 1, height);
				g.setColor(2128552);
				g.fillRect(leftEdge - 3, top, 1, height);
				g.fillRect(rightEdge + 3, top, 1, height);
				g.setColor(6076873);
				g.fillRect(leftEdge - 2, top, 1, height);
				g.fillRect(rightEdge + 2, top, 1, height);
				g.setColor(10545403);
				g.fillRect(leftEdge - 1, top, 1, height);
				g.fillRect(rightEdge + 1, top, 1, height);
				g.setColor(13167604);
				g.fillRect(leftEdge, top, 1, height);
				g.fillRect(rightEdge, top, 1, height);
			}
		}
	}

	public final void paintEffect(Graphics g, Particle particle, int x, int y) {
		if (this.beamMode == 1) {
			AnimationSet.resetClip(g);
			// Frame 6 dims the color by life*100 through Gfx.dimColor; in beam mode this method
			// only sets the color and draws nothing.
			if (particle.getFrame() == 6) {
				g.setColor(Gfx.dimColor(particle.color, particle.getLife() * 100));
			}
			else {
				g.setColor(particle.color);
			}
		}
		else if (particle.getAnimation() != null) {
			AnimationSet.resetClip(g);
			particle.setAnimFrame(animId, false);
			particle.draw(g, x, y, false, false);
		}
	}
    
}
