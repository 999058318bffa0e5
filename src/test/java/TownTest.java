import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The town's NPCs as a player meets them: talk, shop, forge and quest 0. */
public class TownTest {
    /** A new game with the hero standing at (x, y) facing dir, an empty bag and money. */
    private static Hero newHero(int x, int y, int dir, int money) throws Exception {
        Emulator.start();
        Camera.newGame();
        Emulator.ticks(2);
        Hero hero = Camera.world;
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
        for (int i = 0; i < Unit.count; i++) { Unit u = Unit.units[i]; System.out.println(i + " " + u.x + "," + u.y + " dead=" + u.dead + " p=" + (u.params == null ? "-" : u.params[0] + "/" + u.params.length) + " box " + u.boundLeft + " " + u.boundRight + " " + u.boundTop + " " + u.boundBottom); }
        System.out.println("hero " + Camera.world.getX() + "," + Camera.world.getY() + " f=" + Camera.world.getFacing() + " mode " + Camera.screenMode + " ap2 " + Camera.actionPending2 + " shop " + Tutorial.shopOpen);
        Emulator.press(Emulator.FIRE);
        assertTrue("his line is up", Camera.actionPending2);
        Emulator.press(Emulator.FIRE);
    }

    /** FIRE until no notice is up. */
    private static void closeNotice() throws Exception {
        for (int i = 0; i < 5 && Camera.actionPending2; i++) {
            Emulator.press(Emulator.FIRE);
        }
        assertFalse(Camera.actionPending2);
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
        System.out.println("money " + hero.money + " notice " + Camera.noticeText + " bag0 " + hero.getBagItem(0));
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
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertFalse(Tutorial.shopOpen);
    }
}
