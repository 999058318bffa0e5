import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/**
 * Starts the game once per test run in MicroEmulator's headless mode, as a phone starts it,
 * and waits for the canvas loop; presses keys on the canvas as a player does.
 */
final class Emulator {
    private static boolean started;

    static Camera start() throws InterruptedException {
        if (!started) {
            started = true;
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--appclassloader", "system", "Midlet"});
        }
        for (int i = 0; i < 500 && (Camera.instance == null || Camera.frameCounter < 2); i++) {
            Thread.sleep(20);
        }
        return Camera.instance;
    }

    /** A new game, built while the loop stands on the title. */
    static Hero newGame() throws InterruptedException {
        start();
        if (Camera.screenMode == 4) {
            closeScreens();
        }
        Camera.screenMode = 1;
        ticks(1);
        Camera.newGame();
        return Camera.hero;
    }

    /** Closes the notice and the menu an earlier job left, as a player does. */
    static void closeScreens() throws InterruptedException {
        for (int i = 0; i < 8 && (Camera.dialogOpen || Camera.menuOpen); i++) {
            press(Camera.dialogOpen ? FIRE : RIGHT_SOFT);
        }
    }

    /** Waits until the loop has run n more ticks; fails if the loop has stopped. */
    static void ticks(int n) throws InterruptedException {
        int end = Camera.frameCounter + n;
        for (int waited = 0; Camera.frameCounter < end; waited += 5) {
            if (waited > 10000) {
                throw new AssertionError("the game loop has stopped");
            }
            Thread.sleep(5);
        }
    }

    /** Presses and releases a key on the canvas, then lets the loop run through one tick. */
    static void press(int keyCode) throws InterruptedException {
        Camera.instance.keyPressed(keyCode);
        Camera.instance.keyReleased(keyCode);
        ticks(2);
    }

    static final int FIRE = -5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int NUM0 = Canvas.KEY_NUM0;
}
