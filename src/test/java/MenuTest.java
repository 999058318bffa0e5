/*
 * Plays the in-game menu with key presses through Emulator and checks the model fields that each
 * job changes. Every test begins with play(), which leaves a game in play with empty equipment
 * slots and stats recalculated, and ends with close(), so the next test finds no menu or notice
 * open. The static hero is reassigned on each play() call.
 */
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
        // FIRE moves the game on from screen mode 0 before the mode is checked below.
        while (Camera.screenMode == 0) {
            Emulator.press(Emulator.FIRE);
        }
        // Only a game not already in play (mode 4) is restarted, so tests can share one running
        // game and whatever it holds.
        if (Camera.screenMode != 4) {
            Emulator.newGame();
            Emulator.ticks(2);
        }
        close();
        hero = Camera.hero;
        // Clearing every equipment slot and then calling recalcStats keeps the stats in step with
        // the empty slots, so the attack checks start from the bare hero.
        for (int i = 0; i < Hero.slotCount; i++) {
            hero.slots[i] = null;
        }
        hero.recalcStats();
    }

    private static void press(int key, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            Emulator.press(key);
        }
    }

    /** Opens the menu with the right soft key, goes right to tab and into it. */
    private static void openTab(int tab) throws Exception {
        Emulator.press(Emulator.RIGHT_SOFT);
        assertTrue("the menu is open", Camera.menuOpen);
        press(Emulator.RIGHT, tab);
        // The DOWN press goes from the tab bar into the chosen tab, and toBagCell counts its moves
        // from there.
        Emulator.press(Emulator.DOWN);
    }

    /** The bag: from the equipment bar down to the page, down into cell 0, right to cell. */
    private static void toBagCell(int cell) throws Exception {
        press(Emulator.DOWN, 2);
        press(Emulator.RIGHT, cell);
    }

    private static void close() throws Exception {
        Emulator.closeScreens();
        assertFalse(Camera.menuOpen);
    }

    @Test
    public void committingStatPointsRaisesTheStatAndEmptiesThePool() throws Exception {
        play();
        hero.statPoints = 2;
        int strength = hero.strength;
        openTab(0);
        assertFalse("the world holds still", Camera.isTicking());
        // Two RIGHT presses reach the stat that the asserts read as strength, and each of the two
        // FIRE presses spends one of the two points.
        press(Emulator.RIGHT, 2);
        press(Emulator.FIRE, 2);
        assertEquals(strength + 2, hero.strength);
        // With nothing equipped the attack equals strength, so it rises by the same 2.
        assertEquals(strength + 2, hero.getAttack());
        assertEquals(0, hero.statPoints);
        close();
        assertTrue(Camera.isTicking());
    }

    @Test
    public void equippingMovesTheItemToItsSlotAndATooHighLevelRefuses() throws Exception {
        play();
        hero.level = 1;
        // The two items fill bag cells 0 and 1 in that order, as the getBagItem calls read back;
        // the test expects the second one to be refused at hero level 1.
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
        // Cell 0 is empty after equipping, so one RIGHT reaches cell 1, and its two FIRE presses
        // must leave both the slot and the bag as they were.
        press(Emulator.RIGHT, 1);
        press(Emulator.FIRE, 2);
        assertSame(sword, hero.getEquipped(0));
        assertSame(tooHigh, hero.getBagItem(1));
        close();
    }

    @Test
    public void discardRemovesTheStack() throws Exception {
        play();
        hero.add(0, 0, 5);
        openTab(1);
        toBagCell(0);
        Emulator.press(Emulator.FIRE);
        // The first FIRE opened the item menu; two DOWN presses then move to discard, and two FIRE
        // presses confirm it, so the whole stack of 5 goes.
        press(Emulator.DOWN, 2);
        press(Emulator.FIRE, 2);
        assertNull(hero.getBagItem(0));
        close();
    }

    @Test
    public void inlayPutsTheGemInTheItem() throws Exception {
        play();
        hero.add(1, 0, 1);
        hero.add(6, 0, 1);
        openTab(1);
        toBagCell(1);
        // the item menu, 镶嵌, then the hint to pick the target is closed
        press(Emulator.FIRE, 3);
        Emulator.press(Emulator.LEFT);
        press(Emulator.FIRE, 2);
        // The item in cell 0 reports a slot of 6000 after the inlay, and the gem's cell is empty.
        assertEquals(6000, hero.getBagItem(0).getSlot());
        assertNull(hero.getBagItem(1));
        close();
    }

    @Test
    public void learningASkillSpendsAPointAndWithoutPointsNothingIsLearnt() throws Exception {
        play();
        hero.skillPoints = 1;
        int level = hero.skillLevels[0];
        openTab(2);
        // DOWN selects the first skill row, whose level is held in skillLevels[0].
        Emulator.press(Emulator.DOWN);
        press(Emulator.FIRE, 2);
        assertEquals(level + 1, hero.skillLevels[0]);
        assertEquals(0, hero.skillPoints);
        // A second try with no points left keeps the level and sets the notice text that is
        // checked next.
        press(Emulator.FIRE, 2);
        assertEquals(level + 1, hero.skillLevels[0]);
        assertEquals("\u6280\u80fd\u70b9\u4e0d\u591f", Camera.noticeText);
        close();
    }

    @Test
    public void theVolumeKeysKeepTheVolumeWithin0To8() throws Exception {
        play();
        Camera.musicVolume = 7;
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.LEFT);
        // LEFT from the first tab reaches the system tab, where three DOWN presses and FIRE open
        // the volume row; two RIGHT presses from 7 stop at 8, and two LEFT presses from 1 stop at
        // 0.
        press(Emulator.DOWN, 3);
        Emulator.press(Emulator.FIRE);
        press(Emulator.RIGHT, 2);
        assertEquals(8, Camera.musicVolume);
        assertTrue("sound on", Camera.soundOn);
        Camera.musicVolume = 1;
        press(Emulator.LEFT, 2);
        assertEquals(0, Camera.musicVolume);
        close();
    }

    @Test
    public void quitReturnsToTheTitle() throws Exception {
        play();
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.LEFT);
        // Four DOWN presses reach the quit row; RIGHT then FIRE picks the second answer of its
        // question.
        press(Emulator.DOWN, 4);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        assertEquals(1, Camera.screenMode);
        assertFalse(Camera.menuOpen);
        Emulator.newGame();
        Emulator.ticks(2);
        // A game started after quitting must still find the item names loaded.
        assertNotNull(ItemInfo.names);
        close();
    }
}
