import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The in-game menu, a job of each tab, played with the keys. */
public class MenuTest {
    private static Hero hero;

    /** The game in play with an empty bag and nothing equipped. */
    private static void play() throws Exception {
        Emulator.start();
        while (Camera.screenMode == 0) {
            press(Emulator.FIRE, 1);
        }
        if (Camera.screenMode != 4) {
            Camera.newGame();
            Emulator.ticks(2);
        }
        hero = Camera.world;
        for (int i = 0; i < Hero.slotCount; i++) {
            hero.slots[i] = null;
        }
        hero.recalcStats();
    }

    private static void press(int key, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            Emulator.press(key);
            System.out.println(key + ": " + DbgTest.st());
        }
    }

    /** Opens the menu with the right soft key, goes right to tab and into it. */
    private static void openTab(int tab) throws Exception {
        press(Emulator.RIGHT_SOFT, 1);
        assertTrue("the menu is open", Camera.isShowingDialog);
        press(Emulator.RIGHT, tab);
        press(Emulator.DOWN, 1);
    }

    /** The bag: from the equipment bar down to the page, down into cell 0, right to cell. */
    private static void toBagCell(int cell) throws Exception {
        press(Emulator.DOWN, 2);
        press(Emulator.RIGHT, cell);
    }

    private static void close() throws Exception {
        for (int i = 0; i < 6 && Camera.isShowingDialog; i++) {
            press(Emulator.RIGHT_SOFT, 1);
        }
        assertFalse(Camera.isShowingDialog);
    }

    @Test
    public void committingStatPointsRaisesTheStatAndEmptiesThePool() throws Exception {
        System.out.println("=== committingStatPointsRaisesTheStatAndEmptiesThePool");
        play();
        hero.statPoints = 2;
        int strength = hero.strength;
        openTab(0);
        assertFalse("the world holds still", Camera.isTicking());
        press(Emulator.RIGHT, 2);
        press(Emulator.FIRE, 2);
        assertEquals(strength + 2, hero.strength);
        assertEquals(strength + 2, hero.getAttack());
        assertEquals(0, hero.statPoints);
        close();
        assertTrue(Camera.isTicking());
    }

    @Test
    public void equippingMovesTheItemToItsSlotAndATooHighLevelRefuses() throws Exception {
        System.out.println("=== equippingMovesTheItemToItsSlotAndATooHighLevelRefuses");
        play();
        hero.level = 1;
        hero.add(1, 0, 1);
        hero.add(1, 2, 1);
        ItemInfo sword = hero.getBagItem(0);
        ItemInfo tooHigh = hero.getBagItem(1);
        int attack = hero.getAttack();
        openTab(1);
        toBagCell(0);
        press(Emulator.FIRE, 2);
        assertSame(sword, hero.getEquipped(0));
        assertNull(hero.getBagItem(0));
        assertEquals(attack + 8, hero.getAttack());
        press(Emulator.RIGHT, 1);
        press(Emulator.FIRE, 2);
        assertSame(sword, hero.getEquipped(0));
        assertSame(tooHigh, hero.getBagItem(1));
        close();
    }

    @Test
    public void discardRemovesTheStack() throws Exception {
        System.out.println("=== discardRemovesTheStack");
        play();
        hero.add(0, 0, 5);
        openTab(1);
        toBagCell(0);
        press(Emulator.FIRE, 1);
        press(Emulator.DOWN, 2);
        press(Emulator.FIRE, 2);
        assertNull(hero.getBagItem(0));
        close();
    }

    @Test
    public void inlayPutsTheGemInTheItem() throws Exception {
        System.out.println("=== inlayPutsTheGemInTheItem");
        play();
        hero.add(1, 0, 1);
        hero.add(6, 0, 1);
        openTab(1);
        toBagCell(1);
        press(Emulator.FIRE, 2);
        press(Emulator.LEFT, 1);
        press(Emulator.FIRE, 2);
        assertEquals(6000, hero.getBagItem(0).getSlot());
        assertNull(hero.getBagItem(1));
        close();
    }

    @Test
    public void learningASkillSpendsAPointAndWithoutPointsNothingIsLearnt() throws Exception {
        System.out.println("=== learningASkillSpendsAPointAndWithoutPointsNothingIsLearnt");
        play();
        hero.skillPoints = 1;
        int level = hero.stats[0];
        openTab(2);
        press(Emulator.DOWN, 1);
        press(Emulator.FIRE, 2);
        assertEquals(level + 1, hero.stats[0]);
        assertEquals(0, hero.skillPoints);
        press(Emulator.FIRE, 2);
        assertEquals(level + 1, hero.stats[0]);
        close();
    }

    @Test
    public void craftingTakesTheMaterialsAndAddsTheItem() throws Exception {
        System.out.println("=== craftingTakesTheMaterialsAndAddsTheItem");
        play();
        Hero.slotPos[0][0] = -1;
        assertTrue(hero.add(6, 11, 1, true));
        Hero.statBonusTable[3][0] = 0;
        Hero.statBonusTable[0][0] = 0;
        press(Emulator.RIGHT_SOFT, 1);
        press(Emulator.LEFT, 2);
        press(Emulator.DOWN, 2);
        press(Emulator.FIRE, 2);
        assertEquals("without materials nothing", 0, hero.countItem(6, 11));
        hero.add(0, 32, 4);
        hero.add(0, 5, 4);
        press(Emulator.FIRE, 2);
        assertTrue(hero.countItem(6, 11) >= 1);
        assertEquals(0, Hero.statBonusTable[3][0]);
        assertEquals(0, Hero.statBonusTable[0][0]);
        close();
    }

    @Test
    public void theVolumeKeysKeepTheVolumeWithin0To8() throws Exception {
        System.out.println("=== theVolumeKeysKeepTheVolumeWithin0To8");
        play();
        Camera.gameMode = 7;
        press(Emulator.RIGHT_SOFT, 1);
        press(Emulator.LEFT, 1);
        press(Emulator.DOWN, 3);
        press(Emulator.FIRE, 1);
        press(Emulator.RIGHT, 2);
        assertEquals(8, Camera.gameMode);
        assertTrue("sound on", Camera.hasCheckpoint);
        Camera.gameMode = 1;
        press(Emulator.LEFT, 2);
        assertEquals(0, Camera.gameMode);
        close();
    }

    @Test
    public void quitReturnsToTheTitle() throws Exception {
        System.out.println("=== quitReturnsToTheTitle");
        play();
        press(Emulator.RIGHT_SOFT, 1);
        press(Emulator.LEFT, 1);
        press(Emulator.DOWN, 4);
        press(Emulator.FIRE, 1);
        press(Emulator.RIGHT, 1);
        press(Emulator.FIRE, 1);
        assertEquals(1, Camera.screenMode);
        assertFalse(Camera.isShowingDialog);
        Camera.newGame();
        Emulator.ticks(2);
        assertNotNull(ItemInfo.names);
    }
}
