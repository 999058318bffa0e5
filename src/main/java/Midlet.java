/*
 * Runs the application: the first startApp creates a Camera canvas, shows it and starts it on its
 * own thread, while instance gives access to the running MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {
    public static Midlet instance;
    private static Camera canvas;

    public Midlet() {
        instance = this;
    }

    public void startApp() {
        // Resuming after a pause calls startApp again, and this guard keeps a second canvas and
        // thread from being made.
        if (canvas == null) {
            canvas = new Camera();
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    public void pauseApp() {
        notifyPaused();
    }

    public void destroyApp(boolean unconditional) {
        Display.getDisplay(this).setCurrent(null);
        notifyDestroyed();
        canvas = null;
    }

}
