import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SkillTest {
    /** A new game in town; slot of the bar's first page holds kind and value. */
    private static Hero newGame(int slot, int kind, int value) throws Exception {
        Emulator.newGame();
        Camera.skillPage = 0;
        Hero.shortcuts[slot][0] = kind;
        Hero.shortcuts[slot][1] = value;
        return Camera.hero;
    }

    @Test
    public void aLearnedSkillCastsFromTheBarThenCoolsDown() throws Exception {
        // 先祖佑护: costs 30, a shield that absorbs 200 at level 1, 30 s cooldown
        Hero hero = newGame(0, 1, 13);
        Camera.skillLevels[13] = 1;
        hero.mp = 35;
        Emulator.press(Canvas.KEY_NUM1);
        assertTrue(hero.mp <= 6);
        assertEquals(200, hero.buffValue);
        assertFalse(hero.skills[13].ready);

        hero.mp = 35;
        hero.buffValue = 50;
        Emulator.press(Canvas.KEY_NUM1);
        assertTrue(hero.mp >= 35);
        assertEquals(50, hero.buffValue);
        // FIRE closes the notice it gave
        Emulator.press(Emulator.FIRE);
    }

    @Test
    public void aPotionOnTheBarHealsAndIsUsedUp() throws Exception {
        Hero hero = newGame(1, 2, 0);
        hero.setBagItem(ItemInfo.create(0, 0), 0);
        hero.getBagItem(0).setProgress(1);
        hero.hp = 1;
        Emulator.press(Canvas.KEY_NUM3);
        assertTrue(hero.hp > 1);
        assertNull(hero.getBagItem(0));
        // 金创药's effect plays over him
        assertTrue(hero.drawOverlayUnit(Image.createImage(320, 240).getGraphics(), 0, 0));
    }

    @Test
    public void theLeapingSlashCastsItsOneShotEffect() throws Exception {
        // 凌空斩
        Hero hero = newGame(3, 1, 6);
        Camera.skillLevels[6] = 1;
        hero.mp = hero.getMaxMana();
        Emulator.press(Canvas.KEY_NUM9);
        assertEquals(Hero.animTable[9][0], Unit.units[Hero.spriteIndex].animId);
        assertTrue(Hero.getEffectUnits().contains(Unit.units[Hero.spriteIndex]));
    }

    @Test
    public void flyingSwordsAreAddedToTheTaskRingAndDrawn() throws Exception {
        // 御剑术; a new hero faces down
        Hero hero = newGame(2, 1, 8);
        Camera.skillLevels[8] = 1;
        hero.mp = hero.getMaxMana();
        Emulator.press(Canvas.KEY_NUM7);
        SwordSkill sword = null;
        for (int i = 0; i < 10; i++) {
            if (TaskRing.items[i] instanceof SwordSkill && TaskRing.items[i].isVisible()) {
                sword = (SwordSkill) TaskRing.items[i];
            }
        }
        int startY = sword.getY();
        // it shows once its charge is spent, and each drawing flies it on
        for (int i = 0; i < 30 && sword.getY() == startY; i++) {
            Emulator.ticks(1);
        }
        assertTrue(sword.getY() > startY);
    }
}
