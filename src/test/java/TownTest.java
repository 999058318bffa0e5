import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The town's NPCs as a player meets them: talk, shop, forge and quest 0. */
public class TownTest {
    /** A new game with the hero standing at (x, y) facing dir, an empty bag and money. */
    private static Hero newHero(int x, int y, int dir, int money) throws Exception {
        Emulator.newGame();
        Emulator.ticks(2);
        Hero hero = Camera.hero;
        for (int i = 0; i < Hero.bagSize; i++) {
            hero.setBagItem(null, i);
        }
        hero.money = money;
        hero.setPosition(x, y);
        hero.faceDirection(dir);
        Emulator.ticks(1);
        return hero;
    }

    /** FIRE facing the NPC, then FIRE again to close his line. */
    private static void talk() throws Exception {
        Emulator.press(Emulator.FIRE);
        assertTrue("his line is up", Camera.dialogOpen);
        Emulator.press(Emulator.FIRE);
    }

    /** FIRE until no notice is up. */
    private static void closeNotice() throws Exception {
        for (int i = 0; i < 5 && Camera.dialogOpen; i++) {
            Emulator.press(Emulator.FIRE);
        }
        assertFalse(Camera.dialogOpen);
    }

    /** The right soft key until the shop or forge is closed. */
    private static void leave() throws Exception {
        for (int i = 0; i < 4 && Tutorial.shopOpen; i++) {
            Emulator.press(Emulator.RIGHT_SOFT);
        }
        assertFalse(Tutorial.shopOpen);
    }

    @Test
    public void tradeWithTheMerchant() throws Exception {
        Hero hero = newHero(221, 180, 2, 30);
        talk();
        assertTrue("the shop opens after the line", Tutorial.shopOpen && Tutorial.shopListMode);
        assertEquals(0, Tutorial.shopType);

        // DOWN into the grid, FIRE on the first item (金创药, 20), FIRE buys one
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        assertEquals(10, hero.money);
        assertEquals(0, hero.getBagItem(0).getColumn());
        closeNotice();

        // a second one costs more than is left
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        assertEquals(Camera.helpTexts[12], Camera.noticeText);
        closeNotice();
        assertEquals(10, hero.money);
        assertEquals(1, hero.getBagItem(0).getProgress());
        leave();
    }

    @Test
    public void sellToTheMerchant() throws Exception {
        Hero hero = newHero(221, 180, 2, 0);
        hero.add(6, 20, 1);
        talk();
        // RIGHT to the sell tab, DOWN into the bag, FIRE on the stone, FIRE sells, FIRE one of it
        // at its level / 8 (the super stone is level 100)
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        assertEquals(100 / 8, hero.money);
        assertNull(hero.getBagItem(0));
        closeNotice();
        leave();
    }

    @Test
    public void enhanceAtTheBlacksmith() throws Exception {
        Hero hero = newHero(339, 180, 3, 0);
        hero.add(1, 0, 1);
        hero.add(6, 20, 1);
        talk();
        assertTrue(Tutorial.shopOpen && Tutorial.shopScrollMode);
        // FIRE past the hint, FIRE on the sword, FIRE yes, FIRE past the hint, RIGHT to the stone,
        // FIRE on it, FIRE yes rolls
        int[] keys = {Emulator.FIRE, Emulator.FIRE, Emulator.FIRE, Emulator.FIRE, Emulator.RIGHT, Emulator.FIRE, Emulator.FIRE};
        for (int i = 0; i < keys.length; i++) {
            Emulator.press(keys[i]);
        }
        assertEquals("\u5f3a\u5316\u6210\u529f", Camera.noticeText);
        assertEquals(1, hero.getBagItem(0).getStackCount());
        assertNull("the stone is used", hero.getBagItem(1));
        closeNotice();
        Emulator.press(Emulator.FIRE);
        assertFalse(Tutorial.shopOpen);
    }

    @Test
    public void questZeroFromZuoCi() throws Exception {
        Hero hero = newHero(276, 140, 0, 0);
        talk();
        assertEquals(0, hero.findQuest(0));
        assertFalse(hero.isQuestReady(0));
        // three bandits (category 0) fall, as combat reports them
        for (int i = 0; i < 3; i++) {
            assertEquals(1, hero.addQuestProgress(0, 1));
        }
        assertTrue(hero.isQuestReady(0));
        int exp = hero.exp;
        Emulator.press(Emulator.FIRE);
        closeNotice();
        assertTrue(hero.findCompleted(0) >= 0);
        assertEquals(-1, hero.findQuest(0));
        assertTrue(hero.money >= 200);
        assertTrue(hero.exp > exp);
        assertEquals(5, hero.getBagItem(0).getProgress());
    }
}
