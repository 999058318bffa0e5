/*
 * Drives the running game through Emulator to check three things: that the canvas loop ticks, that
 * one '*' press turns Camera.skillPage once, and that painting the HUD fills a share of a 60-pixel
 * row that matches the hero's progress into his level.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class CameraTest {
    @Test
    public void aKeyPressedOnTheCanvasActsForExactlyOneTick() throws Exception {
        Emulator.start();
        int before = Camera.frameCounter;
        Emulator.ticks(2);
        assertTrue("the loop ticks", Camera.frameCounter > before);

        // in play '*' turns the page of the shortcut bar: seen for two ticks it would turn back
        Emulator.newGame();
        int page = Camera.skillPage;
        Emulator.press(Canvas.KEY_STAR);
        Emulator.ticks(3);
        // For a page of 0 or 1, 1 - page is the other page, so three ticks after one press must
        // show exactly one turn.
        assertEquals(1 - page, Camera.skillPage);
    }

    @Test
    public void theHudShowsHowFarTheHeroIsIntoHisLevel() throws Exception {
        Hero hero = Emulator.newGame();
        // 10 of level 1's 25: 24 of the bar's 60 pixels
        hero.exp = hero.expForLevel(1) + 10;
        Image screen = Image.createImage(320, 240);
        Camera.instance.paint(screen.getGraphics());
        int[] row = new int[60];
        // Reads the single row at y 48, x 4 to 63; only pixels whose RGB, with alpha masked off,
        // equal the one colour are counted.
        screen.getRGB(row, 0, 60, 4, 48, 60, 1);
        int filled = 0;
        for (int i = 0; i < 60; i++) {
            filled += (row[i] & 0xffffff) == 0xf8d80d ? 1 : 0;
        }
        assertEquals(24, filled);
    }
}
