/*
 * Scroll indicator beside a list or grid. Tutorial.setupScroll fills the fields: viewHeight is the
 * track height in pixels, total the number of rows, trackLength the room the thumb can travel
 * (0 when every row fits) and stepFixed the thumb step per row in 8.8 fixed point. draw then puts
 * a 3 px wide thumb on the track for the given row.
 */
import javax.microedition.lcdui.Graphics;

public final class DrawBuffer {
    private static final int THUMB_WIDTH = 3;
    private static final int THUMB_HEIGHT = 14;

    // thumb offset in pixels from the top of the track, as last drawn
    public int position;
    // 0 hides the indicator
    public int enabled;
    public int viewHeight;
    public int total;
    public int trackLength;
    public int stepFixed;

    public DrawBuffer() {
    }

    /**
     * Draws the thumb for row index with its top-left corner at x, y + offset. A negative index
     * is drawn as row 0. When everything fits (trackLength 0) the thumb fills the whole track.
     */
    public void draw(Graphics g, int x, int y, int index) {
        if (enabled == 0) {
            return;
        }
        int height;
        if (trackLength == 0) {
            position = 0;
            height = viewHeight;
        } else {
            if (index < 0) {
                index = 0;
            } else if (index > total - 1) {
                index = total - 1;
            }
            position = (index * stepFixed) >> 8;
            if (position > trackLength) {
                position = trackLength;
            }
            height = THUMB_HEIGHT;
        }
        AnimationSet.resetClip(g);
        g.setColor(0x3c3025);
        g.fillRect(x, y + position, THUMB_WIDTH, height);
        g.setColor(0xd6c8bb);
        g.fillRect(x, y + position + 1, THUMB_WIDTH, height - 2);
    }
}
