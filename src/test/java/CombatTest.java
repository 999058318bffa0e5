import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class CombatTest {
    /** A new game, the hero at (x, y) in level 1 facing dir; the loop holds still meanwhile. */
    private static Hero enterHills(int x, int y, int dir) throws Exception {
        Emulator.newGame();
        Camera.screenMode = 1;
        Camera.jumpToPosition(1, x, y, dir, false, false);
        Camera.screenMode = 4;
        return Camera.hero;
    }

    @Test
    public void aBanditInReachAttacksTheHero() throws Exception {
        // the bandit of unit 2 stands at (200, 150)
        Hero hero = enterHills(200, 166, 0);
        for (int i = 0; i < 200 && hero.hp == hero.getMaxLife(); i++) {
            Emulator.ticks(1);
        }
        assertTrue(hero.hp < hero.getMaxLife());
    }

    @Test
    public void theComboHurtsABanditAndItsDefeatGivesExperienceAndALevel() throws Exception {
        Hero hero = enterHills(200, 170, 0);
        Fighter bandit = Camera.fighters[2];
        Camera.expMultiplier = 1;
        for (int i = 0; i < 20 && bandit.hp == bandit.getMaxHp(); i++) {
            hero.setPosition(bandit.getX(), bandit.getY() + 20);
            Emulator.press(Emulator.FIRE);
        }
        assertTrue(bandit.hp < bandit.getMaxHp());

        // the bandit is worth 10 * 3 / 2 = 15: exactly what level 2 still needs
        hero.exp = hero.expForLevel(2) - 15;
        int points = hero.statPoints;
        bandit.hp = 1;
        for (int i = 0; i < 20 && !bandit.dead; i++) {
            hero.setPosition(bandit.getX(), bandit.getY() + 20);
            Emulator.press(Emulator.FIRE);
        }
        Emulator.ticks(2);
        assertTrue(bandit.dead);
        assertEquals(hero.expForLevel(2), hero.exp);
        assertEquals(2, hero.level);
        assertEquals(points + 1, hero.statPoints);
    }

    @Test
    public void aBanditThatAttacksSetsThePetOnItAndThePetHurtsIt() throws Exception {
        enterHills(200, 166, 0);
        Fighter pet = Camera.pet;
        Fighter bandit = Camera.fighters[2];
        pet.setPosition(225, 150);
        pet.moveToTarget();
        for (int i = 0; i < 300 && bandit.hp == bandit.getMaxHp(); i++) {
            Emulator.ticks(1);
        }
        assertSame(bandit, pet.primaryRef);
        assertTrue(bandit.hp < bandit.getMaxHp());
    }

    @Test
    public void aRecipeItemAnEnemyDropsOpensItsPageInTabFourAndItsMaterialsCraftIt() throws Exception {
        // the bandit of unit 3 drops 1级强化石, the item of recipe page 0, at the chance it
        // carries: here always
        Hero hero = enterHills(260, 350, 0);
        Fighter bandit = Camera.fighters[3];
        bandit.dropChance = 1000;
        bandit.hp = 1;
        for (int i = 0; i < 20 && !bandit.dead; i++) {
            hero.setPosition(bandit.getX(), bandit.getY() + 20);
            Emulator.press(Emulator.FIRE);
        }
        Emulator.closeScreens();
        assertEquals("the first find opens the page instead of going into the bag", 0, hero.countItem(6, 11));
        Hero.materialCounts[3][0] = 0;
        Hero.materialCounts[0][0] = 0;
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        assertEquals("without materials nothing", 0, hero.countItem(6, 11));
        hero.add(0, 32, 4);
        hero.add(0, 5, 4);
        // the first press closes the notice 材料不足
        for (int i = 0; i < 3; i++) {
            Emulator.press(Emulator.FIRE);
        }
        assertTrue(hero.countItem(6, 11) >= 1);
        assertEquals(0, Hero.materialCounts[3][0]);
        assertEquals(0, Hero.materialCounts[0][0]);
        Emulator.closeScreens();
    }

    @Test
    public void aFallenHeroRevivesWithAPillElseTheOfferOpensAndDecliningEndsTheRun() throws Exception {
        // the archer of unit 5 stands at (420, 90)
        Hero hero = enterHills(500, 90, 2);
        Camera.reviveCount = 1;
        hero.hp = 0;
        Emulator.ticks(3);
        assertEquals(hero.getMaxLife(), hero.hp);
        assertEquals(0, Camera.reviveCount);

        // declined with the archer's shot in flight, the run ends on the title, which still answers
        for (int i = 0; i < 200 && Camera.projectiles.size() == 0; i++) {
            Emulator.ticks(1);
        }
        hero.hp = 0;
        Emulator.ticks(3);
        assertTrue(SmsPurchaseMenu.actionPending);
        assertTrue(Camera.projectiles.size() > 0);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.ticks(2);
        assertEquals(1, Camera.screenMode);
        if (Camera.titleCursor != 0) {
            Emulator.press(Emulator.UP);
        }
        Emulator.press(Emulator.FIRE);
        assertEquals(4, Camera.screenMode);
        assertEquals(Camera.hero.getMaxLife(), Camera.hero.hp);
    }

    @Test
    public void aStunningBlowHoldsTheHeroFromWalkingAndCastingUntilItWearsOff() throws Exception {
        Hero hero = enterHills(200, 166, 0);
        Camera.fighters[2].setHitEffect(105);
        for (int i = 0; i < 200 && hero.canMove; i++) {
            Emulator.ticks(1);
        }
        // away from the bandit: he neither walks nor casts 先祖佑护 from the bar
        hero.setPosition(30, 252);
        Camera.skillPage = 0;
        Hero.shortcuts[0][0] = 1;
        Hero.shortcuts[0][1] = 13;
        Camera.skillLevels[13] = 1;
        hero.mp = 35;
        WorldTest.walk(Emulator.RIGHT, 3);
        Emulator.press(Canvas.KEY_NUM1);
        assertEquals(30, hero.getX());
        assertTrue(hero.mp >= 35);
        // three seconds on he walks again
        for (int i = 0; i < 60 && !hero.canMove; i++) {
            Emulator.ticks(1);
        }
        WorldTest.walk(Emulator.RIGHT, 3);
        assertTrue(hero.getX() > 30);
    }

    @Test
    public void aLearnedFireBurnsTheThirdBlowsTargetAndUnlearnedItDoesNothing() throws Exception {
        Hero hero = enterHills(200, 170, 0);
        Fighter bandit = Camera.fighters[2];
        // nothing but the hero's blows may hurt it: the pet is out
        Camera.pet.dead = true;
        assertEquals(0, burnAfterCombo(hero, bandit));
        // 灼热之炎 at level 19: its value, the chance to burn, is 100%
        Camera.skillLevels[3] = 19;
        assertTrue(burnAfterCombo(hero, bandit) > 0);
        Camera.skillLevels[3] = 0;
    }

    /** Four presses of FIRE on the fighter (the third step is in them), then the hp it loses while nothing hits it. */
    private static int burnAfterCombo(Hero hero, Fighter f) throws Exception {
        for (int i = 0; i < 4; i++) {
            f.hp = f.getMaxHp();
            hero.setPosition(f.getX(), f.getY() + 20);
            Emulator.press(Emulator.FIRE);
        }
        // a step still queued swings out of reach
        hero.setPosition(f.getX(), f.getY() + 200);
        Emulator.ticks(6);
        int hp = f.hp;
        Emulator.ticks(12);
        return hp - f.hp;
    }
}
