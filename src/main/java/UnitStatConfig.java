/**
 * Sets a unit's combat stats and display setup from a level and a class id. Every unit first gets
 * range 10 and move speed 150. The switch on the classId argument then picks a stat formula and a
 * fixed set of frame, stance, hitbox and skill calls. In most cases the unit's own classId field
 * chooses between a normal branch and a boosted one, which grows HP faster, uses level * 3 attack
 * speed and multiplies attack by 150/100. All stats derive from the stored level, so the level is
 * written before any formula reads it.
 */
public final class UnitStatConfig {
	/**
	 * Every listed case casts unit to PlayerData, so a unit of another type ends in a
	 * ClassCastException there. Level is not range-checked: level 1 gives base HP 60 and defense
	 * 0, level 0 gives defense -2, and very large levels can overflow the int products.
	 */
	public static void configureUnit(UnitBase unit, int level, int classId) {
		// These two defaults are the only effect for a classId with no case, such as 9, 11 or
		// anything above 12, since the switch has no default branch.
		unit.range = 10;
        unit.moveSpeed = 150;

        // Units whose classId is 4 get two extra levels and scaled-up stats.
        switch (classId) {
        case 1:
        	// The two extra levels are added to the local level before it is stored, while later
        	// cases store level and then overwrite it with level + 2; both give the same stored
        	// value.
        	if (unit.classId == 4)
        		level += 2;
        	((PlayerData)unit).level = level;
            // Boosted example, level 3 stored as 5: HP 60 + 4 * 100 = 460, attack speed 15, attack
            // 5 + 25 / 2 = 17 then 17 * 150 / 100 = 25, and defense (5 - 1) << 1 = 8, because the
            // shift binds looser than the minus.
            if (unit.classId == 4) {
                ((PlayerData)unit).hp = ((PlayerData)unit).maxHp = 60 + (((PlayerData)unit).level - 1) * 100;
                unit.attackSpeed = ((PlayerData)unit).level * 3;
                ((PlayerData)unit).attack = (5 + ((PlayerData)unit).level * 5 / 2) * 150 / 100;
                ((PlayerData)unit).defense = ((PlayerData)unit).level - 1 << 1;
                // Cooldown and scale are set only in the boosted branch; normal units get no such
                // calls.
                unit.setCooldown(-1);
                unit.setScale(100);
            } else {
                ((PlayerData)unit).hp = ((PlayerData)unit).maxHp = 60 + (((PlayerData)unit).level - 1) * 10;
                // Normal example at level 3: HP 60 + 2 * 10 = 80, attack speed 3 << 1 = 6, attack
                // 5 + 15 / 2 = 12 with the half dropped, defense 4.
                unit.attackSpeed = ((PlayerData)unit).level << 1;
                ((PlayerData)unit).attack = 5 + ((PlayerData)unit).level * 5 / 2;
                ((PlayerData)unit).defense = ((PlayerData)unit).level - 1 << 1;
            }
            ((PlayerData)unit).accuracy = 80;
            unit.rotation = 0;
            unit.frameCount = 4;
            unit.linkCount = 1;
            unit.setFrames(0x15, 18);
            unit.setStance(0);
            unit.setHitbox(-11, -36, 10, 0);
            break;
        case 2:
        	((PlayerData)unit).level = level;
            // Boosted HP here grows by 80 per level instead of 100; attack and defense match case
            // 1.
            if (unit.classId == 4) {
            	((PlayerData)unit).level = level + 2;
                ((PlayerData)unit).hp = ((PlayerData)unit).maxHp = 60 + (((PlayerData)unit).level - 1) * 80;
                unit.attackSpeed = ((PlayerData)unit).level * 3;
                ((PlayerData)unit).attack = (5 + ((PlayerData)unit).level * 5 / 2) * 150 / 100;
                ((PlayerData)unit).defense = ((PlayerData)unit).level - 1 << 1;
                unit.setCooldown(-1);
                unit.setScale(100);
            } else {
                ((PlayerData)unit).hp = ((PlayerData)unit).maxHp = 60 + (((PlayerData)unit).level - 1 << 3);
                unit.attackSpeed = ((PlayerData)unit).level << 1;
                ((PlayerData)unit).attack = (5 + ((PlayerData)unit).level * 5 / 2) * 80 / 100;
                ((PlayerData)unit).defense = ((PlayerData)unit).level - 1 << 1;
            }
            ((PlayerData)unit).accuracy = 80;
            unit.rotation = 0;
            unit.frameCount = 5;
            unit.linkCount = 2;
            // Skill 108 is set when the random roll is under 50 and 109 otherwise, so two units
            // built from the same inputs can differ.
            if (Game.randomInt(0, 100) < 50)
                unit.setSkill(108);
            else
                unit.setSkill(109);
            unit.setFrames(80, 72);
            unit.setBuff(96);
            unit.setDebuff(112);
            unit.setStance(0);
            unit.setHitbox(-11, -36, 10, 0);
            break;
        case 3:
        	((PlayerData)unit).level = level;
            // Uses the same stat formulas as case 1; accuracy, evasion and the display calls are
            // what differ.
            if (unit.classId == 4) {
            	((PlayerData)unit).level = level + 2;
                ((PlayerData)unit).hp = ((PlayerData)unit).maxHp = 60 + (((PlayerData)unit).level - 1) * 100;
                unit.attackSpeed = ((PlayerData)unit).level * 3;
                ((PlayerData)unit).attack = (5 + ((PlayerData)unit).level * 5 / 2) * 150 / 100;
                ((PlayerData)unit).defense = ((PlayerData)unit).level - 1 << 1;
                unit.setCooldown(-1);
                unit.setScale(100);
            } else {
                ((PlayerData)unit).hp = ((PlayerData)unit).maxHp = 60 + (((PlayerData)unit).level - 1) * 10;
                unit.attackSpeed = ((PlayerData)unit).level << 1;
                ((PlayerData)unit).attack = 5 + ((PlayerData)unit).level * 5 / 2;
                ((PlayerData)unit).defense = ((PlayerData)unit).level - 1 << 1;
            }
            ((PlayerData)unit).accuracy = 100;
            unit.rotation = 0;
            unit.frameCount = 4;
            // Evasion, set next, is 8 + level * 2 narrowed to short and read from the stored
            // level, so level 5 gives 18 and boosted units include their extra two levels.
            unit.linkCount = 1;
            ((PlayerData)unit).evasion = (short) (8 + (((PlayerData)unit).level << 1));
            unit.setSkill(107);
            unit.setFrames(29, 26);
            unit.setStance(0);
            unit.setHitbox(-11, -36, 10, 0);
            break;
        case 4:
        	((PlayerData)unit).level = level;
            // Only the boosted branch sets skill 104, buff, debuff and defense; a normal unit gets
            // none of these and its attack is raised to 120/100, so 12 becomes 14.
            if (unit.classId == 4) {
            	((PlayerData)unit).level = level + 2;
                ((PlayerData)unit).hp = ((PlayerData)unit).maxHp = 60 + (((PlayerData)unit).level - 1) * 100;
                unit.attackSpeed = ((PlayerData)unit).level * 3;
                ((PlayerData)unit).attack = (5 + ((PlayerData)unit).level * 5 / 2) * 150 / 100;
                ((PlayerData)unit).defense = ((PlayerData)unit).level - 1 << 1;
                unit.setSkill(104);
                unit.setCooldown(-1);
                unit.setBuff(96);
                unit.setDebuff(112);
                unit.setDefense(80);
                unit.setScale(100);
            } else {
                ((PlayerData)unit).hp = ((PlayerData)unit).maxHp = 60 + (((PlayerData)unit).level - 1) * 10;
                unit.attackSpeed = ((PlayerData)unit).level << 1;
                ((PlayerData)unit).attack = (5 + ((PlayerData)unit).level * 5 / 2) * 120 / 100;
                ((PlayerData)unit).defense = ((PlayerData)unit).level - 1 << 1;
            }
            ((PlayerData)unit).accuracy = 80;
            unit.rotation = 0;
            unit.frameCount = 4;
            unit.linkCount = 1;
            unit.setFrames(0x15, 18);
            unit.setStance(0);
            unit.setHitbox(-16, -38, 16, 1);
            break;
        case 5:
        	((PlayerData)unit).level = level;
            // Same stats as case 1; only the hitbox values passed below differ.
            if (unit.classId == 4) {
            	((PlayerData)unit).level = level + 2;
                ((PlayerData)unit).hp = ((PlayerData)unit).maxHp = 60 + (((PlayerData)unit).level - 1) * 100;
                unit.attackSpeed = ((PlayerData)unit).level * 3;
                ((PlayerData)unit).attack = (5 + ((PlayerData)unit).level * 5 / 2) * 150 / 100;
                ((PlayerData)unit).defense = ((PlayerData)unit).level - 1 << 1;
                unit.setCooldown(-1);
                unit.setScale(100);
            } else {
                ((PlayerData)unit).hp = ((PlayerData)unit).maxHp = 60 + (((PlayerData)unit).level - 1) * 10;
                unit.attackSpeed = ((PlayerData)unit).level << 1;
                ((PlayerData)unit).attack = 5 + ((PlayerData)unit).level * 5 / 2;
                ((PlayerData)unit).defense = ((PlayerData)unit).level - 1 << 1;
            }
            ((PlayerData)unit).accuracy = 80;
            unit.rotation = 0;
            unit.frameCount = 4;
            unit.linkCount = 1;
            unit.setFrames(0x15, 18);
            unit.setStance(0);
            unit.setHitbox(-10, -35, 10, 0);
            break;
        // This case ignores unit.classId and always boosts, with HP growing by 200 per level:
        // level 1 stored as 3 gives 60 + 2 * 200 = 460.
        case 6:
        	((PlayerData)unit).level = level + 2;
            ((PlayerData)unit).hp = ((PlayerData)unit).maxHp = 60 + (((PlayerData)unit).level - 1) * 200;
            unit.attackSpeed = ((PlayerData)unit).level * 3;
            ((PlayerData)unit).attack = (5 + ((PlayerData)unit).level * 5 / 2) * 150 / 100;
            ((PlayerData)unit).defense = ((PlayerData)unit).level - 1 << 1;
            ((PlayerData)unit).accuracy = 100;
            unit.rotation = 0;
            unit.setCooldown(-1);
            unit.frameCount = 4;
            unit.linkCount = 1;
            unit.setSkill(105);
            unit.setFrames(48, 40);
            unit.setStance(0);
            unit.setHitbox(-12, -38, 14, 2);
            unit.setBuff(112);
            unit.setDebuff(128);
            unit.setDefense(96);
            unit.setScale(100);
            break;
        case 7:
        	((PlayerData)unit).level = level;
            // HP grows by 500 per level when boosted and by 100 otherwise, so level 3 gives 2060
            // or 260.
            if (unit.classId == 4) {
            	((PlayerData)unit).level = level + 2;
                ((PlayerData)unit).hp = ((PlayerData)unit).maxHp = 60 + (((PlayerData)unit).level - 1) * 500;
                unit.attackSpeed = ((PlayerData)unit).level * 3;
                ((PlayerData)unit).attack = (5 + ((PlayerData)unit).level * 5 / 2) * 150 / 100;
                ((PlayerData)unit).defense = ((PlayerData)unit).level - 1 << 1;
                unit.setCooldown(-1);
                unit.setScale(100);
            } else {
                ((PlayerData)unit).hp = ((PlayerData)unit).maxHp = 60 + (((PlayerData)unit).level - 1) * 100;
                unit.attackSpeed = ((PlayerData)unit).level << 1;
                ((PlayerData)unit).attack = 5 + ((PlayerData)unit).level * 5 / 2;
                ((PlayerData)unit).defense = ((PlayerData)unit).level - 1 << 1;
            }
            ((PlayerData)unit).accuracy = 100;
            unit.rotation = 0;
            unit.frameCount = 2;
            unit.linkCount = 1;
            unit.setSkill(105);
            unit.setFrames(0x1a, 23);
            unit.setStance(0);
            unit.setHitbox(-19, -39, 18, 1);
            break;
        case 8:
        	((PlayerData)unit).level = level;
        	// Each branch sets its own skill, and normal HP grows by 12 per level. After the
        	// branch, defense is scaled by 110/100 with truncation, so 8 stays 8 and 20 becomes
        	// 22.
        	if (unit.classId == 4) {
        		((PlayerData)unit).level = level + 2;
                ((PlayerData)unit).hp = ((PlayerData)unit).maxHp = 60 + (((PlayerData)unit).level - 1) * 200;
                unit.attackSpeed = ((PlayerData)unit).level * 3;
                ((PlayerData)unit).attack = (5 + ((PlayerData)unit).level * 5 / 2) * 150 / 100;
                ((PlayerData)unit).defense = ((PlayerData)unit).level - 1 << 1;
                unit.setSkill(109);
                unit.setCooldown(-1);
                unit.setScale(100);
        	} else {
        		((PlayerData)unit).level = level;
                ((PlayerData)unit).hp = ((PlayerData)unit).maxHp = 60 + (((PlayerData)unit).level - 1) * 12;
                unit.attackSpeed = ((PlayerData)unit).level << 1;
                ((PlayerData)unit).attack = 5 + ((PlayerData)unit).level * 5 / 2;
                ((PlayerData)unit).defense = ((PlayerData)unit).level - 1 << 1;
                unit.setSkill(112);
        	}
        	((PlayerData)unit).defense = ((PlayerData)unit).defense * 110 / 100;
            ((PlayerData)unit).accuracy = 80;
            unit.rotation = 0;
            unit.frameCount = 4;
            unit.linkCount = 1;
            unit.setFrames(21, 18);
            unit.setStance(0);
            unit.setHitbox(-13, -36, 13, 0);
            break;
        case 10:
        	((PlayerData)unit).level = level;
        	// Boosted units get skill 102; normal ones get skill 107 and attack at 110/100, so 12
        	// becomes 13.
        	if (unit.classId == 4) {
        		((PlayerData)unit).level = level + 2;
                ((PlayerData)unit).hp = ((PlayerData)unit).maxHp = 60 + (((PlayerData)unit).level - 1) * 200;
                unit.attackSpeed = ((PlayerData)unit).level * 3;
                ((PlayerData)unit).attack = (5 + ((PlayerData)unit).level * 5 / 2) * 150 / 100;
                ((PlayerData)unit).defense = ((PlayerData)unit).level - 1 << 1;
                unit.setSkill(102);
                unit.setCooldown(-1);
        		unit.setBuff(96);
        		unit.setDebuff(112);
        		unit.setDefense(80);
                unit.setScale(100);
        	} else {
        		((PlayerData)unit).level = level;
                ((PlayerData)unit).hp = ((PlayerData)unit).maxHp = 60 + (((PlayerData)unit).level - 1) * 10;
                unit.attackSpeed = ((PlayerData)unit).level << 1;
                ((PlayerData)unit).attack = (5 + ((PlayerData)unit).level * 5 / 2) * 110 / 100;
                ((PlayerData)unit).defense = ((PlayerData)unit).level - 1 << 1;
                unit.setSkill(107);
        	}
            ((PlayerData)unit).accuracy = 100;
            unit.rotation = 0;
            unit.frameCount = 4;
            unit.linkCount = 1;
            unit.setFrames(26, 56);
            // These calls run for both branches, so for a boosted unit they follow the setBuff(96)
            // and setDebuff(112) made above. This is also the only case that passes stance 1.
            unit.setBuff(80);
            unit.setDebuff(96);
            unit.setStance(1);
            unit.setHitbox(-17, -40, 17, 1);
            break;
        // This case never boosts and makes no frame or stance calls. Attack is 70/100 of the base,
        // so level 1 gives 7 * 70 / 100 = 4.
        case 12:
        	((PlayerData)unit).level = level;
        	((PlayerData)unit).hp = ((PlayerData)unit).maxHp = 60 + (((PlayerData)unit).level - 1) * 10;
            unit.attackSpeed = ((PlayerData)unit).level << 1;
            ((PlayerData)unit).attack = (5 + ((PlayerData)unit).level * 5 / 2) * 70 / 100;
            ((PlayerData)unit).defense = ((PlayerData)unit).level - 1 << 1;
            ((PlayerData)unit).accuracy = 100;
            unit.rotation = 0;
            unit.frameCount = 20;
            unit.linkCount = 20;
            unit.setHitbox(-12, -54, 12, 7);
        	break;
        }
	}
}
