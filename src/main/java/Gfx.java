/*
 * Static drawing and math helpers: color packing and translucent fills, shadowed text, big-endian
 * reads and integer trigonometry. sin, cos and atanIndex share sinTable, which covers 0 to 90
 * degrees, and fold other angles onto it by quadrant. setFontSize caches font and fontHeight, and
 * drawText and stringWidth use whatever size was set last.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Gfx {
    public static Font font;
    public static int fontHeight;
    // sine of 0..90 degrees, scaled by 100
    private static final byte[] sinTable;
    private static Random random;

    /**
     * Keeps the low eight bits of each channel and forces full alpha, so packColor(255, 128, 0) is
     * 0xFFFF8000.
     */
    public static final int packColor(int r, int g, int b) {
        return (b & 255) | (((g << 8) & 65535) & 65280) | (((r << 16) & 16777215) & 16711680) | 0xFF000000;
    }

    public static final void fillRectColor(Graphics g, int x, int y, int width, int height, int argb) {
        // Opaque colors use fillRect and fully transparent ones draw nothing. Anything in between
        // goes through drawRGB with alpha processing, which needs an area of at least one pixel
        // because element 0 is stored first.
        if ((argb & 0xFF000000) == 0xFF000000) {
            g.setColor(argb);
            g.fillRect(x, y, width, height);
        } else if ((argb & 4278190080L) == 0) {
        } else {
            int[] colorBuffer = new int[width * height];
            colorBuffer[0] = argb;
            // Each copy duplicates the filled prefix, clamped at the end, so six pixels take
            // copies of 1, 2 and 2.
            for (int i = 1; i < colorBuffer.length; i += i) {
                System.arraycopy(colorBuffer, 0, colorBuffer, i, i + i > colorBuffer.length ? colorBuffer.length - i : i);
            }
            g.drawRGB(colorBuffer, 0, width, x, y, width, height, true);
        }
    }

    public static final void drawFrame(Graphics g, int x, int y, int width, int height, int scale, int borderColor) {
        // Each edge stops one pixel short of the next, so no corner is painted twice and a
        // translucent border blends evenly.
        fillRectColor(g, x, y, width - 1, 1, borderColor);
        fillRectColor(g, (x + width) - 1, y, 1, height - 1, borderColor);
        fillRectColor(g, x + 1, (y + height) - 1, width - 1, 1, borderColor);
        fillRectColor(g, x, y + 1, 1, height - 1, borderColor);
    }

    public static final void setFontSize(int size) {
        // Font.getFont accepts only the Font size constants, which also keeps the getSize
        // comparison meaningful.
        if (font == null || font.getSize() != size) {
            font = Font.getFont(0, 0, size);
            fontHeight = font.getHeight();
        }
    }

    public static final int stringWidth(String s) {
        return font.stringWidth(s);
    }

    public static final void drawText(Graphics g, String text, int textColor, int shadowColor, int x, int y, int maxWidth, int maxHeight, int shadowOffset, int anchor) {
        int fontWidth = font.stringWidth(text);
        // The anchor bits are the Graphics ones: TOP or BOTTOM and LEFT or RIGHT pin the text to
        // that edge of the box, and without them it is centred. Both drawString calls then use
        // TOP|LEFT at the computed corner.
        int textY = (anchor & 16) != 0 ? y : (anchor & 32) != 0 ? (y + maxHeight) - fontHeight : y + ((maxHeight - fontHeight) >> 1);
        int textX = (anchor & 4) != 0 ? x : (anchor & 8) != 0 ? (x + maxWidth) - fontWidth : x + ((maxWidth - fontWidth) >> 1);
        g.setFont(font);
        if (shadowOffset != 0) {
            g.setColor(shadowColor);
            // shadowOffset is a nine-bit mask over the 3x3 neighbourhood, read row by row from the
            // top-left. Bit 0 is one pixel up and left and bit 8 is one down and right, so 511
            // outlines the text on all sides.
            for (int py = textY - 1; py <= textY + 1; py++) {
                for (int px = textX - 1; px <= textX + 1; px++) {
                    if ((shadowOffset & 1) != 0) {
                        g.drawString(text, px, py, 20);
                    }
                    shadowOffset >>= 1;
                }
            }
        }
        g.setColor(textColor);
        g.drawString(text, textX, textY, 20);
    }

    public static final int dimColor(int argb, int factor) {
        // Scales each channel by factor/256 and forces full alpha, so 0xFF8040 at 128 becomes
        // 0xFF402010. A factor of 256 or more returns the color unchanged.
        if (factor < 256) {
            return packColor(((argb >> 16) & 255) * factor >> 8, ((argb >> 8) & 255) * factor >> 8, (argb & 255) * factor >> 8);
        }
        return argb;
    }

    public static final int[] insertGap(int[] src, int pos, int count) {
        // The result is always ten slots longer, with the zeroed gap at pos and later elements
        // shifted up by ten.
        int l = src.length;
        int[] r = new int[l + 10];
        System.arraycopy(src, 0, r, 0, pos);
        System.arraycopy(src, pos, r, pos + 10, l - pos);
        return r;
    }

    public static final short readShort(byte[] src, int offset) {
        // Big-endian: bytes 0x12 then 0x34 give 0x1234.
        return (short) ((src[offset + 1] & 255) | ((src[offset] << 8) & 65280));
    }

    public static final int readInt(byte[] src, int offset) {
        return (src[offset + 3] & 255) | ((src[offset + 2] << 8) & 65280) | ((src[offset + 1] << 16) & 16711680) | ((src[offset] << 24) & 0xFF000000);
    }

    /**
     * Returns the angle in degrees, from 0 to 90, of the first table angle whose tangent (its sine
     * over its cosine) is at or above |y|*100/|x|; a slope of 1 gives 45.
     */
    public static int atanIndex(int x, int y) {
        if (x == 0) {
            return 90;
        }
        // The slope is truncated to hundredths. The loop then compares it with each tangent by
        // cross-multiplying, so there is no division by the cosine.
        int ySlope = (Math.abs(y) * 100) / Math.abs(x);
        for (int i = 0; i < 90; i++) {
            if (ySlope * sinTable[90 - i] <= sinTable[i] * 100) {
                return i;
            }
        }
        return 90;
    }

    public static int sin(int angle) {
        // Adding 720 keeps the remainder in 0..359 for angles down to -720. Each branch then
        // mirrors the angle into the table's quarter, so sin(200) is -sinTable[20].
        int angle2 = (angle + 720) % 360;
        if (angle2 <= 90) {
            return sinTable[angle2];
        }
        if (angle2 <= 180) {
            return sinTable[180 - angle2];
        }
        if (angle2 <= 270) {
            return -sinTable[angle2 - 180];
        }
        if (angle2 <= 360) {
            return -sinTable[360 - angle2];
        }
        return 0;
    }

    public static int cos(int angle) {
        int angle2 = (angle + 720) % 360;
        if (angle2 <= 90) {
            return sinTable[90 - angle2];
        }
        if (angle2 <= 180) {
            return -sinTable[angle2 - 90];
        }
        if (angle2 <= 270) {
            return -sinTable[270 - angle2];
        }
        if (angle2 <= 360) {
            return sinTable[angle2 - 270];
        }
        return 0;
    }

    public static int randomRange(int min, int max) {
        if (max == min) {
            return min;
        }
        // Both bounds are inclusive and reversed bounds are swapped, so randomRange(5, 3) returns
        // 3, 4 or 5.
        if (max < min) {
            int tmp = min;
            min = max;
            max = tmp;
        }
        int i = random.nextInt();
        if (i < 0) {
            i = -i;
        }
        return min + (i % ((max - min) + 1));
    }

    static {
        setFontSize(8);
        sinTable = new byte[] {
            0, 1, 3, 5, 6, 8, 10, 12, 13, 15, 17, 19, 20, 22, 24, 25, 27, 29, 30, 32, 34, 35, 37,
            39, 40, 42, 43, 45, 46, 48, 50, 51, 52, 54, 55, 57, 58, 60, 61, 62, 64, 65, 66, 68, 69,
            70, 71, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 89, 90, 91,
            92, 92, 93, 93, 94, 95, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99, 99, 99, 99, 99, 99, 99,
            99, 100};
        random = new Random();
    }
}
