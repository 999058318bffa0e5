/*
 * Runs the silver purchase against the emulated SMS connection. With Connection.paid false the
 * shop shows a failure and money is unchanged; with paid true it shows success, and the silver is
 * added only when FIRE closes that answer.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SmsPurchaseTest {
    /** Opens the shop as the system tab's row 0 does, buys 2万银两 and returns the answer shown. */
    private static String buySilver() throws Exception {
        SmsPurchaseMenu.openSilverOffer();
        Emulator.ticks(2);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.ticks(4);
        // promptText is private, so it is read by reflection; it is static, hence get(null).
        java.lang.reflect.Field shown = SmsPurchaseMenu.class.getDeclaredField("promptText");
        shown.setAccessible(true);
        return (String) shown.get(null);
    }

    @Test
    public void anUnpaidOrderFailsAndGrantsNothing() throws Exception {
        Emulator.newGame();
        Emulator.ticks(2);
        int money = Camera.hero.money;
        assertTrue(buySilver().indexOf("\u64cd\u4f5c\u5931\u8d25") >= 0);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertFalse(SmsPurchaseMenu.actionPending);
        assertEquals(money, Camera.hero.money);
    }

    @Test
    public void aPaidOrderSucceedsAndAddsTheSilverOnOkAsMoneyIsEarned() throws Exception {
        Emulator.newGame();
        Emulator.ticks(2);
        int money = Camera.hero.money;
        org.microemu.cldc.sms.Connection.paid = true;
        // the silver goes through Hero.addMoney, so the bought money bonus counts too
        Camera.goldMultiplier = 4;
        try {
            assertTrue(buySilver().indexOf("\u64cd\u4f5c\u6210\u529f") >= 0);
            assertEquals(money, Camera.hero.money);
            Emulator.press(Emulator.FIRE);
            // With a bonus of 0 this is 20000 * 100 / 100 * 4 = 80000, using the multiplier of 4
            // set above.
            assertEquals(money + 20000 * (100 + Camera.hero.moneyBonus) / 100 * 4, Camera.hero.money);
        } finally {
            // Both fields are static, so they are reset in finally, even when an assert fails, to
            // keep later tests unaffected.
            org.microemu.cldc.sms.Connection.paid = false;
            Camera.goldMultiplier = 1;
        }
        Emulator.press(Emulator.RIGHT_SOFT);
        assertFalse(SmsPurchaseMenu.actionPending);
    }
}
