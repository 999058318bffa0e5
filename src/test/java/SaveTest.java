/*
 * Checks the record-store save. A new game saved from the menu's system tab lands in slot 1, and
 * its level appears in the Loader_hytx summary. Continuing from the title builds a new Hero that
 * holds the saved fields, and saving the continued game overwrites the same slot. All four stores
 * are deleted first, so the first save asks for a slot and slot 2 reads -1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveTest {
    private static final String[] STORES = {"SanguoI_1_hytx", "SanguoI_2_hytx", "Loader_hytx", "SMS_HYTX"};

    /** The menu's system tab, row 1 (save), FIRE twice: the slot or the overwrite question. */
    private static void saveFromTheSystemTab() throws Exception {
        closeMenu();
        // Waits up to 40 ticks so that the menu keys are not pressed while a notice is up.
        for (int i = 0; i < 40 && Camera.dialogOpen; i++) {
            Emulator.ticks(1); // a notice up closes by itself
        }
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        closeMenu();
    }

    private static void closeMenu() throws Exception {
        // RIGHT_SOFT also closes the shop, so both screens are cleared by at most 6 presses.
        for (int i = 0; i < 6 && (Camera.menuOpen || Tutorial.shopOpen); i++) {
            Emulator.press(Emulator.RIGHT_SOFT);
        }
    }

    @Test
    public void aGameSavedToSlotOneContinuesFromTheTitle() throws Exception {
        Emulator.start();
        for (int i = 0; i < STORES.length; i++) {
            try {
                RecordStore.deleteRecordStore(STORES[i]);
            } catch (Exception e) {
                // not there yet
            }
        }
        Emulator.newGame();
        // With no current key the save asks for a slot; afterwards the key names store
        // SanguoI_1_hytx.
        Camera.currentSaveKey = null;
        Hero hero = Camera.hero;
        hero.level = 7;
        hero.money = 12345;
        hero.add(1, 2, 1);
        ItemInfo sword = ItemInfo.create(1, 0);
        // A stack count, a slot value, a quest holding an array and a completed id each give the
        // load something beyond plain numbers to bring back.
        sword.setStackCount(3);
        sword.setSlot(6001);
        hero.slots[0] = sword;
        hero.skillLevels[2] = 4;
        SkillInfo quest = new SkillInfo();
        quest.id = 3;
        quest.name = "q";
        quest.hitX = new int[] {5, 6};
        hero.quests[0] = quest;
        hero.questCount = 1;
        hero.completedQuests[0] = 9;
        hero.completedCount = 1;
        Camera.phase = 1;

        // the first save of the game asks for a slot; FIRE takes slot 1
        saveFromTheSystemTab();
        assertEquals("SanguoI_1_hytx", Camera.currentSaveKey);
        Camera.loadSlotLevels("Loader_hytx");
        assertEquals(7, Camera.slotLevels[0]);
        assertEquals(-1, Camera.slotLevels[1]);

        // another game in play, the title, 继续游戏, slot 1
        Emulator.newGame();
        // The phase, skill level 2 and logoIndex are reset so that the values checked after
        // loading can only have come from the save.
        Camera.phase = 0;
        Camera.skillLevels[2] = 0;
        Camera.logoIndex = 0;
        Camera.setMode(0);
        // FIRE leaves title mode 0, DOWN moves to the continue row, and two FIRE presses choose it
        // and then slot 1.
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        assertEquals(4, Camera.screenMode);
        Hero loaded = Camera.hero;
        // Loading builds a new Hero rather than refilling the one in play.
        assertNotSame(hero, loaded);
        assertEquals(7, loaded.level);
        assertEquals(12345, loaded.money);
        assertEquals(1, loaded.countItem(1, 2));
        assertEquals(0, loaded.slots[0].getColumn());
        assertEquals(3, loaded.slots[0].getStackCount());
        assertEquals(6001, loaded.slots[0].getSlot());
        assertEquals(4, Camera.skillLevels[2]);
        assertEquals(1, loaded.questCount);
        assertEquals("q", loaded.quests[0].name);
        assertEquals(6, loaded.quests[0].hitX[1]);
        assertEquals(9, loaded.completedQuests[0]);
        assertEquals("the activation gate stays closed", 1, Camera.phase);

        // a continued game saves over its own slot (the overwrite question, yes preselected)
        loaded.level = 8;
        saveFromTheSystemTab();
        Camera.loadSlotLevels("Loader_hytx");
        assertEquals(8, Camera.slotLevels[0]);
        // Slot 2 still reads -1, so the second save went over slot 1 and not into a free slot.
        assertEquals(-1, Camera.slotLevels[1]);
    }
}
