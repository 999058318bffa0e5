/**
 * Plain data holder for one skill's id, level, text, flag, damage figures, per-hit arrays and
 * frame table; a new instance starts with id -1 and inactive.
 */
public final class SkillInfo {
	public int id;
	public int level;

	public String name;
	public String description;

	public boolean active;

	public int damage;
	public int range;
	public int[] hitX;
	public int[] hitY;
	public int[] hitDamage;
	public int[] hitDelay;

	public int count;
	public int interval;
	public int duration;

	public int[][] frames;

	public SkillInfo() {
		this.id = -1;
		this.active = false;
	}
}
