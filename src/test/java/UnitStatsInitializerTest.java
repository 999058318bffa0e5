/*
 * Checks that applyUnitTier fills the level, hit point, attack, defense and accuracy fields a
 * Fighter inherits from Brain, that hp starts at maxHp, and that getMaxHp and getPower return
 * those same fields.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnitStatsInitializerTest {
    @Test
    public void aTierShowsInTheFightersBrainFields() {
        Fighter fighter = new Fighter(null);
        UnitStatsInitializer.applyUnitTier(fighter, 2, 1);
        Brain brain = fighter;
        assertEquals(2, brain.level);
        assertEquals(70, brain.maxHp);
        assertEquals(brain.maxHp, brain.hp);
        assertEquals(10, brain.attack);
        assertEquals(2, brain.defense);
        assertEquals(80, brain.accuracy);
        assertEquals(brain.maxHp, fighter.getMaxHp());
        assertEquals(brain.attack, fighter.getPower());
    }
}
