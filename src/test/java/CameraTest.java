import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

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
        assertEquals(1 - page, Camera.skillPage);
    }
}
