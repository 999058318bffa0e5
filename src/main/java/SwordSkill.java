/*
 * Sword skill whose main particle starts at speed 240 with acceleration 16 toward the angle given
 * by range. It is drawn only once its life, starting at 25, falls under maxLife 15. Effect
 * particles fly from it at random angles with speeds near 32, but with the burst of 0 set in
 * reset, the base update spawns nothing until setTiming is called again.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SwordSkill extends BaseSkill {

	private int charge;
	private int phase;
	
	public SwordSkill() {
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
		// maxLife 15, life 25, interval 3, burst 0; setOrigin then sets x to 32 and y to 16, which
		// spawnEffect uses as base speed and spread.
		setTiming(15, 25, 3, 1, 0, 0);
		setOrigin(32, 16, 90);
		this.charge = 7;
		this.phase = 3;
		// The effect animation is the main particle's current one, which may be null here.
		setEffectAnimation(this.particles.getAnimation());
		super.type = 1;
		
		this.particles.visible = true;  
		this.particles.setVelocity(240, y);
		this.particles.setAcceleration(16, y);
		this.particles.clearDrag(0);
		this.particles.setColor(65280, 4);
		this.particles.setAnimFrame(animId, true);       
	}
    
    public final void onStep(int idx) {
        
    }

	//生效
	public final void onHit() {                
	}

	//计算生存时间
	public final int getLimit() {
		return this.charge;
	}

    //飞舞利剑数据初始化
	public final void spawnEffect() {
		Particle particle = acquireParticle();
		advancePool();
		int randomAngle = Gfx.randomRange(0, 360);
		// The spread uses the inherited y, 16 after reset, so speed is 32 plus a value from
		// randomRange(-16, 16).
		int offset = Gfx.randomRange( -y, y);
		int speed = this.x + offset;
		int posX = this.particles.getX();
		int posY = this.particles.getY();
		particle.setAnimation(this.effectAnimation);
		particle.setColor(0x00FF0000,1);
		particle.setAnimFrame(16, true);
		// With no effect animation the sword is given zero speed.
		if(this.effectAnimation == null) {
			particle.setPosition(posX, posY);
			particle.setVelocity(0, randomAngle);
			particle.setAcceleration(0, randomAngle);
		}
		else {
			particle.setPosition(posX, posY);
			particle.setVelocity(speed, randomAngle);
			particle.setAcceleration(0, randomAngle);
		}
		particle.clearDrag(0);
		// maxLife 3, life 7 in frame 2: four passes bring life to 3 and the fifth to 2, which
		// moves it to frame 6; it then falls to 0 and the base loop drops it as dead.
		particle.setLife(this.phase, this.charge);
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
		// The main body is skipped until its life decays below maxLife, and it moves only on
		// passes where it is drawn.
		if (this.particles.getLife() >= this.particles.getMaxLife()) {
			return;
		}        
		AnimationSet.resetClip(g);
		this.particles.setAnimFrame(animId, false);
		this.particles.draw(g, x, y, mirrored, flipped);
		particles.update();
	}
	
	//画出飞舞效果
	public final void paintEffect(Graphics g, Particle particle, int x, int y) {
		// Selects animation 16 without forcing a restart; this method draws nothing.
		if (particle.getAnimation() != null) {
			particle.setAnimFrame(16, false);
		}
	}
    
}
