import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The animation data of one sprite set: frames cut from one sheet image, and animations that
 * play frames for a number of ticks each. Also the clip helpers that all drawing shares.
 *
 * Data file (text, ASCII; read by load): whitespace-separated integers and words, a '#' starts a
 * comment that runs to the end of the line. The file is a list of sets, each:
 *
 *   set TYPEID IMAGEPATH FRAMECOUNT
 *   X Y W H AX AY          one line per frame; frame id = line index from 0
 *   ANIMCOUNT
 *   N F0 D0 F1 D1 ...      one line per animation; anim id = line index from 0:
 *                          N frames, each a frame id and a duration in ticks
 *
 * X Y W H is the frame's rectangle in the sheet, AX AY the anchor: the point of the frame drawn
 * at the position given to draw. TYPEID is the index in animations (Unit.typeId). A sheet that
 * cannot be loaded leaves the set without image, and its frames draw nothing.
 */
public final class AnimationSet {
    public static AnimationSet[] animations = new AnimationSet[0];
    private Image image;
    /** Per frame id: x, y, w, h, anchor x, anchor y. */
    private short[][] frames;
    /** Per animation: frame id and duration, alternating. */
    private short[][] anims;

    public final int frameAt(int anim, int index) {
        if (anim >= anims.length) {
            return -1;
        }
        return anims[anim][index << 1];
    }

    public final int frameDuration(int anim, int index) {
        if (anim >= anims.length) {
            return 1;
        }
        return anims[anim][(index << 1) + 1];
    }

    public final int frameCount(int anim) {
        if (anim >= anims.length) {
            return 0;
        }
        return anims[anim].length >> 1;
    }

    public final int getTotalDuration(int anim) {
        int total = 0;
        for (int i = 0; i < frameCount(anim); i++) {
            total += frameDuration(anim, i);
        }
        return total;
    }

    /**
     * Draws one frame with its anchor at x, y; mirrored flips it left to right, flipped top to
     * bottom. The first flag, speed, alpha and the last flag are taken but not used.
     */
    public final void draw(boolean animate, int speed, Graphics g, int x, int y, boolean mirrored, boolean flipped, int frame, int alpha, boolean shaded) {
        draw(g, x, y, mirrored, flipped, frame, alpha, shaded);
    }

    public final void draw(Graphics g, int x, int y, boolean mirrored, boolean flipped, int frame, int alpha, boolean shaded) {
        if (image == null || frame < 0 || frame >= frames.length) {
            return;
        }
        short[] f = frames[frame];
        int transform = mirrored ? (flipped ? Sprite.TRANS_ROT180 : Sprite.TRANS_MIRROR) : (flipped ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_NONE);
        int left = x - (mirrored ? f[2] - f[4] : f[4]);
        int top = y - (flipped ? f[3] - f[5] : f[5]);
        g.drawRegion(image, f[0], f[1], f[2], f[3], transform, left, top, Graphics.TOP | Graphics.LEFT);
    }

    /** Replaces the clip (it does not intersect it). */
    public static void setClip(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    /** The whole 320x240 screen. */
    public static void resetClip(Graphics g) {
        g.setClip(0, 0, 320, 240);
    }

    /**
     * Reads the sets of the data file at path (a resource) into animations; a missing file
     * leaves animations empty.
     */
    public static void load(String path) {
        try {
            DataInputStream in = new DataInputStream(Camera.openResource(path));
            AnimationSet[] sets = new AnimationSet[0];
            while (Camera.readToken(in).length() > 0) {
                int typeId = Camera.readIntValue(in);
                AnimationSet set = new AnimationSet();
                set.image = Camera.loadImage(Camera.readToken(in));
                set.frames = new short[Camera.readIntValue(in)][6];
                for (int i = 0; i < set.frames.length; i++) {
                    for (int j = 0; j < 6; j++) {
                        set.frames[i][j] = Camera.readShortValue(in);
                    }
                }
                set.anims = new short[Camera.readIntValue(in)][];
                for (int i = 0; i < set.anims.length; i++) {
                    set.anims[i] = new short[Camera.readIntValue(in) << 1];
                    for (int j = 0; j < set.anims[i].length; j++) {
                        set.anims[i][j] = Camera.readShortValue(in);
                    }
                }
                if (typeId >= sets.length) {
                    AnimationSet[] grown = new AnimationSet[typeId + 1];
                    System.arraycopy(sets, 0, grown, 0, sets.length);
                    sets = grown;
                }
                sets[typeId] = set;
            }
            in.close();
            animations = sets;
        } catch (Exception e) {
        }
    }
}
