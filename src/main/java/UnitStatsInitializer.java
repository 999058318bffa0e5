/**
 * Applies unit tier scaling to a {@link Fighter} based on a variant code.
 * Per-unit stats (level, hp, accuracy, attack, etc.) are the fighter's {@link Brain} fields.
 */
public final class UnitStatsInitializer {

    /**
     * @param fighter       target fighter
     * @param tierLevel     unit tier
     * @param variantCode   determines which stat block to apply
     */
    public static void applyUnitTier(Fighter fighter, int tierLevel, int variantCode) {
        // These two fields are set before the switch, so every variantCode gets them, including
        // codes that match no case, and no case assigns them again. The method does no range check
        // on tierLevel: a tier of 0 reaches the normal blocks unchanged and gives a defense of (0
        // - 1) << 1 = -2 and, in case 1, an hp of 60 - 10 = 50.
        fighter.moneyPerLevel = 10;
        fighter.dropChance = 150;

        // Most cases follow one pattern: when attackStance is 4 (in case 6, unconditionally) the
        // tier is raised by 2 and a boosted stat block is used, otherwise a normal block. Shared
        // per-case settings follow the branch. The raise reassigns the tierLevel parameter itself,
        // so every later line in the same case sees the higher tier.
        switch (variantCode) {
            case 1:
                if (fighter.attackStance == 4) {
                    // Input tier 1 becomes 3 here, so the fighter ends with level 3, hp and maxHp
                    // 60 + 2 * 100 = 260, pendingCount 9 and defense 4.
                    tierLevel += 2;
                    fighter.level = tierLevel;
                    fighter.hp = fighter.maxHp = 60 + (tierLevel - 1) * 100;
                    // Boosted blocks use tier * 3 and normal blocks use tier << 1, which is tier *
                    // 2. For input tier 2 that is 4 * 3 = 12 on the boosted path, against 4 on the
                    // normal path.
                    fighter.pendingCount = tierLevel * 3;
                    fighter.attack = (5 + tierLevel * 5 / 2) * 150 / 100;
                    fighter.defense = tierLevel - 1 << 1;
                    // setCooldown(-1) and setStepsLeft(100) are called only on boosted paths and
                    // in case 6, so a normal-path fighter keeps whatever those held before.
                    fighter.setCooldown(-1);
                    fighter.setStepsLeft(100);
                } else {
                    fighter.level = tierLevel;
                    fighter.hp = fighter.maxHp = 60 + (tierLevel - 1) * 10;
                    // Integer math throughout: attack = 5 + tier * 5 / 2 truncates, so tier 1
                    // gives 7 and tier 2 gives 10; the boosted form then scales by 150 / 100, so
                    // tier 3 gives 12 * 150 / 100 = 18.
                    fighter.pendingCount = tierLevel << 1;
                    fighter.attack = 5 + tierLevel * 5 / 2;
                    fighter.defense = tierLevel - 1 << 1;
                }
                fighter.accuracy = 80;
                // Shift binds looser than minus, so defense = (tier - 1) * 2 in every case: tier 1
                // gives 0, tier 4 gives 6.
                fighter.idleTicks = 0;
                fighter.baseDelay = 4;
                fighter.shift = 1;
                fighter.setRanges(21, 18);
                fighter.setPhase(0);
                fighter.setHitBox(-11, -36, 10, 0);
                break;

            case 2:
                // This level assignment is overwritten in both branches below, so only the later
                // assignment decides the final level.
                fighter.level = tierLevel;
                if (fighter.attackStance == 4) {
                    tierLevel += 2;
                    fighter.level = tierLevel;
                    // Case 2 adds 80 hp per tier when boosted, against 100 in case 1. Input tier 1
                    // is raised to 3 and gives 60 + 2 * 80 = 220.
                    fighter.hp = fighter.maxHp = 60 + (tierLevel - 1) * 80;
                    fighter.pendingCount = tierLevel * 3;
                    fighter.attack = (5 + tierLevel * 5 / 2) * 150 / 100;
                    fighter.defense = tierLevel - 1 << 1;
                    fighter.setCooldown(-1);
                    fighter.setStepsLeft(100);
                } else {
                    fighter.level = tierLevel;
                    // The parentheses apply the shift to tier - 1, so normal hp grows by 8 per
                    // tier: tier 3 gives 60 + (2 << 3) = 76.
                    fighter.hp = fighter.maxHp = 60 + (tierLevel - 1 << 3);
                    fighter.pendingCount = tierLevel << 1;
                    // The base attack truncates first and is then scaled to 80 percent, truncating
                    // again. Tier 2 gives 10 * 80 / 100 = 8, and tier 1 gives 7 * 80 / 100 = 5.
                    fighter.attack = (5 + tierLevel * 5 / 2) * 80 / 100;
                    fighter.defense = tierLevel - 1 << 1;
                }
                fighter.accuracy = 80;
                fighter.idleTicks = 0;
                fighter.baseDelay = 5;
                fighter.shift = 2;
                // The hit effect is picked at random here, about evenly between 108 and 109, so two
                // fighters built with identical arguments can differ.
                if (Camera.random(0, 100) < 50) {
                    fighter.setHitEffect(108);
                } else {
                    fighter.setHitEffect(109);
                }
                fighter.setRanges(80, 72);
                // In case 2 these distances are set after the branch, so both stance paths get 96
                // and 112.
                fighter.setMaxDist(96);
                fighter.setMinDist(112);
                fighter.setPhase(0);
                fighter.setHitBox(-11, -36, 10, 0);
                break;

            case 3:
                fighter.level = tierLevel;
                if (fighter.attackStance == 4) {
                    tierLevel += 2;
                    fighter.level = tierLevel;
                    fighter.hp = fighter.maxHp = 60 + (tierLevel - 1) * 100;
                    fighter.pendingCount = tierLevel * 3;
                    fighter.attack = (5 + tierLevel * 5 / 2) * 150 / 100;
                    fighter.defense = tierLevel - 1 << 1;
                    fighter.setCooldown(-1);
                    fighter.setStepsLeft(100);
                } else {
                    fighter.level = tierLevel;
                    fighter.hp = fighter.maxHp = 60 + (tierLevel - 1) * 10;
                    fighter.pendingCount = tierLevel << 1;
                    fighter.attack = 5 + tierLevel * 5 / 2;
                    fighter.defense = tierLevel - 1 << 1;
                }
                fighter.accuracy = 100;
                fighter.idleTicks = 0;
                fighter.baseDelay = 4;
                fighter.shift = 1;
                // Evasion is computed after the branch, so it uses the raised tier on the boosted
                // path. Input tier 1 gives 10 when normal and (3 << 1) + 8 = 14 when boosted; the
                // short cast wraps only for tiers far beyond the 16-bit range.
                fighter.evasion = (short) ((tierLevel << 1) + 8);
                fighter.setHitEffect(107);
                fighter.setRanges(29, 26);
                fighter.setPhase(0);
                fighter.setHitBox(-11, -36, 10, 0);
                break;

            case 4:
                fighter.level = tierLevel;
                if (fighter.attackStance == 4) {
                    tierLevel += 2;
                    fighter.level = tierLevel;
                    fighter.hp = fighter.maxHp = 60 + (tierLevel - 1) * 100;
                    fighter.pendingCount = tierLevel * 3;
                    fighter.attack = (5 + tierLevel * 5 / 2) * 150 / 100;
                    fighter.defense = tierLevel - 1 << 1;
                    // In case 4 only the boosted block sets the hit effect, distances and notice
                    // range; the normal block leaves them untouched.
                    fighter.setHitEffect(104);
                    fighter.setCooldown(-1);
                    fighter.setMaxDist(96);
                    fighter.setMinDist(112);
                    fighter.setNoticeRange(80);
                    fighter.setStepsLeft(100);
                } else {
                    fighter.level = tierLevel;
                    fighter.hp = fighter.maxHp = 60 + (tierLevel - 1) * 10;
                    fighter.pendingCount = tierLevel << 1;
                    // Normal attack is scaled to 120 percent after truncation. Tier 2 gives 10 *
                    // 120 / 100 = 12, and tier 1 gives 7 * 120 / 100 = 8.
                    fighter.attack = (5 + tierLevel * 5 / 2) * 120 / 100;
                    fighter.defense = tierLevel - 1 << 1;
                }
                fighter.accuracy = 80;
                fighter.idleTicks = 0;
                fighter.baseDelay = 4;
                fighter.shift = 1;
                fighter.setRanges(21, 18);
                fighter.setPhase(0);
                // Case 4 uses a wider hit box than cases 1 to 3.
                fighter.setHitBox(-16, -38, 16, 1);
                break;

            case 5:
                fighter.level = tierLevel;
                if (fighter.attackStance == 4) {
                    tierLevel += 2;
                    fighter.level = tierLevel;
                    fighter.hp = fighter.maxHp = 60 + (tierLevel - 1) * 100;
                    fighter.pendingCount = tierLevel * 3;
                    fighter.attack = (5 + tierLevel * 5 / 2) * 150 / 100;
                    fighter.defense = tierLevel - 1 << 1;
                    fighter.setCooldown(-1);
                    fighter.setStepsLeft(100);
                } else {
                    fighter.level = tierLevel;
                    fighter.hp = fighter.maxHp = 60 + (tierLevel - 1) * 10;
                    fighter.pendingCount = tierLevel << 1;
                    fighter.attack = 5 + tierLevel * 5 / 2;
                    fighter.defense = tierLevel - 1 << 1;
                }
                fighter.accuracy = 80;
                fighter.idleTicks = 0;
                fighter.baseDelay = 4;
                fighter.shift = 1;
                fighter.setRanges(21, 18);
                fighter.setPhase(0);
                // Apart from this hit box, case 5 sets the same values as case 1.
                fighter.setHitBox(-10, -35, 10, 0);
                break;

            case 6:
                fighter.level = tierLevel;
                // Case 6 takes no stance check, so every fighter built with this code is boosted.
                // Input tier 1 gives level 3, hp 60 + 2 * 200 = 460 and pendingCount 9.
                tierLevel += 2;
                fighter.level = tierLevel;
                fighter.hp = fighter.maxHp = 60 + (tierLevel - 1) * 200;
                fighter.pendingCount = tierLevel * 3;
                fighter.attack = (5 + tierLevel * 5 / 2) * 150 / 100;
                fighter.defense = tierLevel - 1 << 1;
                fighter.accuracy = 100;
                fighter.idleTicks = 0;
                fighter.setCooldown(-1);
                fighter.baseDelay = 4;
                fighter.shift = 1;
                fighter.setHitEffect(105);
                fighter.setRanges(48, 40);
                fighter.setPhase(0);
                fighter.setHitBox(-12, -38, 14, 2);
                fighter.setMaxDist(112);
                fighter.setMinDist(128);
                fighter.setNoticeRange(96);
                fighter.setStepsLeft(100);
                break;

            case 7:
                fighter.level = tierLevel;
                if (fighter.attackStance == 4) {
                    tierLevel += 2;
                    fighter.level = tierLevel;
                    // Boosted case 7 adds 500 hp per tier, so input tier 1 gives 60 + 2 * 500 =
                    // 1060. Its normal block adds 100 per tier, so tier 4 gives 360. Very large
                    // tiers overflow int here first.
                    fighter.hp = fighter.maxHp = 60 + (tierLevel - 1) * 500;
                    fighter.pendingCount = tierLevel * 3;
                    fighter.attack = (5 + tierLevel * 5 / 2) * 150 / 100;
                    fighter.defense = tierLevel - 1 << 1;
                    fighter.setCooldown(-1);
                    fighter.setStepsLeft(100);
                } else {
                    fighter.level = tierLevel;
                    fighter.hp = fighter.maxHp = 60 + (tierLevel - 1) * 100;
                    fighter.pendingCount = tierLevel << 1;
                    fighter.attack = 5 + tierLevel * 5 / 2;
                    fighter.defense = tierLevel - 1 << 1;
                }
                fighter.accuracy = 100;
                fighter.idleTicks = 0;
                // A baseDelay of 2 is the lowest value in the switch; case 12 uses 20.
                fighter.baseDelay = 2;
                fighter.shift = 1;
                fighter.setHitEffect(105);
                fighter.setRanges(26, 23);
                fighter.setPhase(0);
                fighter.setHitBox(-19, -39, 18, 1);
                break;

            case 8:
                fighter.level = tierLevel;
                if (fighter.attackStance == 4) {
                    tierLevel += 2;
                    fighter.level = tierLevel;
                    fighter.hp = fighter.maxHp = 60 + (tierLevel - 1) * 200;
                    fighter.pendingCount = tierLevel * 3;
                    fighter.attack = (5 + tierLevel * 5 / 2) * 150 / 100;
                    // The 110 percent defense scaling truncates, so it adds nothing below a base
                    // of 10. A normal tier 4 gets (3 << 1) * 110 / 100 = 6, while a boosted input
                    // tier 4 is raised to 6 and gets 10 * 110 / 100 = 11.
                    fighter.defense = (tierLevel - 1 << 1) * 110 / 100;
                    fighter.setHitEffect(109);
                    fighter.setCooldown(-1);
                    fighter.setStepsLeft(100);
                } else {
                    fighter.level = tierLevel;
                    // Case 8 normal hp grows by 12 per tier, so tier 3 gives 84.
                    fighter.hp = fighter.maxHp = 60 + (tierLevel - 1) * 12;
                    fighter.pendingCount = tierLevel << 1;
                    fighter.attack = 5 + tierLevel * 5 / 2;
                    fighter.defense = (tierLevel - 1 << 1) * 110 / 100;
                    // The hit effect in case 8 depends on stance: 109 when boosted and 112 otherwise,
                    // so both paths always set it.
                    fighter.setHitEffect(112);
                }
                fighter.accuracy = 80;
                fighter.idleTicks = 0;
                fighter.baseDelay = 4;
                fighter.shift = 1;
                fighter.setRanges(21, 18);
                fighter.setPhase(0);
                fighter.setHitBox(-13, -36, 13, 0);
                break;

            case 10:
                fighter.level = tierLevel;
                if (fighter.attackStance == 4) {
                    tierLevel += 2;
                    fighter.level = tierLevel;
                    fighter.hp = fighter.maxHp = 60 + (tierLevel - 1) * 200;
                    fighter.pendingCount = tierLevel * 3;
                    fighter.attack = (5 + tierLevel * 5 / 2) * 150 / 100;
                    fighter.defense = tierLevel - 1 << 1;
                    fighter.setHitEffect(102);
                    fighter.setCooldown(-1);
                    fighter.setMaxDist(96);
                    fighter.setMinDist(112);
                    fighter.setNoticeRange(80);
                    fighter.setStepsLeft(100);
                } else {
                    fighter.level = tierLevel;
                    fighter.hp = fighter.maxHp = 60 + (tierLevel - 1) * 10;
                    fighter.pendingCount = tierLevel << 1;
                    // Normal attack is scaled to 110 percent. Tier 2 gives 10 * 110 / 100 = 11,
                    // but tier 1 stays at 770 / 100 = 7.
                    fighter.attack = (5 + tierLevel * 5 / 2) * 110 / 100;
                    fighter.defense = tierLevel - 1 << 1;
                    fighter.setHitEffect(107);
                }
                fighter.accuracy = 100;
                fighter.idleTicks = 0;
                fighter.baseDelay = 4;
                fighter.shift = 1;
                fighter.setRanges(26, 56);
                // These calls run after the branch, so on the boosted path they follow the
                // setMaxDist(96) and setMinDist(112) calls above and are the last values passed.
                // The boosted setNoticeRange(80) call is not repeated here.
                fighter.setMaxDist(80);
                fighter.setMinDist(96);
                // Case 10 is the only case that passes phase 1: the other cases pass 0, and case
                // 12 makes no setPhase call.
                fighter.setPhase(1);
                fighter.setHitBox(-17, -40, 17, 1);
                break;

            // Case 12 has no stance boost and sets no range, phase or hit effect, leaving those as they
            // were on the fighter.
            case 12:
                fighter.level = tierLevel;
                fighter.hp = fighter.maxHp = 60 + (tierLevel - 1) * 10;
                fighter.pendingCount = tierLevel << 1;
                // Attack is scaled to 70 percent. Tier 1 gives 7 * 70 / 100 = 4, and tier 4 gives
                // 15 * 70 / 100 = 10.
                fighter.attack = (5 + tierLevel * 5 / 2) * 70 / 100;
                fighter.defense = tierLevel - 1 << 1;
                fighter.accuracy = 100;
                fighter.idleTicks = 0;
                // baseDelay and shift are both 20 here, the largest values either field takes in
                // this switch.
                fighter.baseDelay = 20;
                fighter.shift = 20;
                fighter.setHitBox(-12, -54, 12, 7);
                break;

            // Unknown codes, including 9 and 11, change only moneyPerLevel and dropChance.
            default:
                break;
        }
    }
}
