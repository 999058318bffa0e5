import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class CameraTest {
    @Test
    public void aKeyPressedOnTheCanvasIsSeenForExactlyOneTick() throws Exception {
        Camera camera = Emulator.start();
        assertNotNull(camera);
        int before = Camera.frameCounter;
        Emulator.ticks(2);
        assertTrue("the loop ticks", Camera.frameCounter > before);

        camera.keyPressed(Canvas.KEY_NUM5);
        camera.keyReleased(Canvas.KEY_NUM5);
        int seenAt = -1;
        for (int i = 0; i < 400 && seenAt < 0; i++) {
            if (Camera.isKeyPressed(65568)) {
                seenAt = Camera.frameCounter;
            }
            Thread.sleep(1);
        }
        assertTrue("the press is seen with the FIRE/5 mask", seenAt >= 0);
        Emulator.ticks(2);
        assertFalse("a tick later it is gone", Camera.isKeyPressed(65568));
    }
}
