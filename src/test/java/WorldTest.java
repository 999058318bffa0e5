import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WorldTest {
    @Test
    public void aNewGameFromTheTitleLoadsTheTownWithTheHeroOnHisUnit() throws Exception {
        Emulator.start();
        // Screen mode 1 is set before FIRE, and the press is expected to leave mode 4 with level 0
        // loaded.
        Camera.screenMode = 1;
        Emulator.press(Emulator.FIRE);
        assertEquals(4, Camera.screenMode);
        assertEquals(0, Camera.currentLevel);
        assertSame(Camera.hero, Unit.units[0].behavior);
        assertEquals(276, Camera.hero.getX());
        assertEquals(252, Camera.hero.getY());
    }

    @Test
    public void aWalkKeyMovesTheHeroAndASolidUnitStopsHim() throws Exception {
        Emulator.newGame();
        int y = Camera.hero.getY();
        walk(Emulator.UP, 1);
        assertTrue("up moves him", Camera.hero.getY() < y);
        // 左慈 stands at (276, 120): walking up ends with the hero's feet against his
        walk(Emulator.UP, 40);
        // The hero's Y should end four greater than unit 3's y and go no further up.
        assertEquals(Unit.units[3].y + 4, Camera.hero.getY());
    }

    @Test
    public void aPassageLoadsTheOtherLevel() throws Exception {
        Emulator.newGame();
        Camera.hero.setPosition(600, 252);
        walk(Emulator.RIGHT, 10);
        assertEquals(1, Camera.currentLevel);
        assertTrue("at the west road of the hills", Camera.hero.getX() < 100);
    }

    @Test
    public void theActivationGateKeepsAnUnpaidHeroOut() throws Exception {
        Emulator.newGame();
        Camera.phase = 1;
        // With phase 1, walking up from (320, 45) in level 1 opens the activation offer instead of
        // leaving the level.
        Camera.jumpToPosition(1, 320, 45, 0, false, false);
        walk(Emulator.UP, 10);
        assertTrue("the activation offer opens", SmsPurchaseMenu.actionPending);
        assertEquals(1, Camera.currentLevel);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals("declining sends the hero back to town", 0, Camera.currentLevel);
        assertEquals(276, Camera.hero.getX());
    }

    @Test
    public void aPaidActivationLetsTheHeroThrough() throws Exception {
        Emulator.newGame();
        Camera.phase = 1;
        Camera.jumpToPosition(1, 320, 45, 0, false, false);
        // Unless paid is set, every send throws IOException; putting it back in finally keeps
        // later tests on that failing path.
        org.microemu.cldc.sms.Connection.paid = true;
        try {
            walk(Emulator.UP, 10);
            // the activation takes two messages, each sent with the left soft key and taken with OK
            for (int i = 0; i < 2; i++) {
                Emulator.press(Emulator.LEFT_SOFT);
                Emulator.ticks(4);
                Emulator.press(Emulator.FIRE);
            }
        } finally {
            org.microemu.cldc.sms.Connection.paid = false;
        }
        assertEquals(0, Camera.phase);
        walk(Emulator.UP, 3);
        assertEquals(2, Camera.currentLevel);
        // Camera's state is static and outlives this test, so phase goes back to 1.
        Camera.phase = 1;
    }

    /** Holds a direction key for some ticks. */
    static void walk(int keyCode, int ticks) throws InterruptedException {
        // Calls keyPressed and keyReleased on Camera.instance directly so the key stays held
        // through every tick; one more tick after the release lets the game act on it before the
        // caller checks.
        Camera.instance.keyPressed(keyCode);
        Emulator.ticks(ticks);
        Camera.instance.keyReleased(keyCode);
        Emulator.ticks(1);
    }
}
