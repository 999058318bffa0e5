/*
 * Text window used by Tutorial's dialogs. The text may hold inline codes: `sH starts a header
 * (the line is centred), `sL a left segment, `sR a segment right-aligned on its line, `d resets
 * colour and alignment, `cRRGGBB sets the colour, `% marks where the title value goes; \n breaks
 * the line and \t moves to the middle.
 * Lines are wrapped to the inner width. With auto close on, update pages through the text with the
 * keys and returns true once the reader is done.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Window {
    // segment kinds
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    public int width;
    public int height;

    // 0 and 2 left-align the lines, 1 centres them (except in style 1)
    private int type;
    private int textColor;
    private int shadowColor;
    private int bgColor;
    private int pad;
    // most lines shown per page, 0 for as many as fit
    private int maxLines;
    private boolean autoFit;
    private boolean autoClose = true;
    private int style;

    private String text = "";
    private String title;

    // each line is a Vector of Object[] {String text, Integer colour, Integer x, Integer kind}
    private Vector lines = new Vector();
    private int pageLines;
    private int topLine;

    public Window(int type, int width, int height, int textColor, int shadowColor, int bgColor, int pad) {
        this(type, width, height, textColor, shadowColor, bgColor, pad, 0);
    }

    public Window(int type, int width, int height, int textColor, int shadowColor, int bgColor, int pad, int lines) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.textColor = textColor & 0xffffff;
        this.shadowColor = shadowColor;
        this.bgColor = bgColor;
        this.pad = pad;
        this.maxLines = lines;
        this.autoFit = height == 0;
        layout();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        layout();
    }

    /**
     * The title is the value line: it replaces the `% placeholder of the text (so "`%%" shows the
     * value followed by a percent sign), or stands on a line of its own above a text without one.
     */
    public void setTitle(String title) {
        this.title = title;
        layout();
    }

    // false makes the text static: no key paging, and update never reports done
    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    // 1 is the paged dialogue style: left-aligned, with a marker while more pages follow
    public void setStyle(int style) {
        this.style = style;
        layout();
    }

    /**
     * Handles one frame of keys: down and up turn the page, FIRE or the left soft key turns it too
     * and returns true on the last page.
     */
    public boolean update() {
        if (!autoClose) {
            return false;
        }
        if (Camera.isKeyPressed(33024)) {
            if (topLine + pageLines < lines.size()) {
                topLine += pageLines;
            }
        } else if (Camera.isKeyPressed(16388)) {
            topLine -= pageLines;
            if (topLine < 0) {
                topLine = 0;
            }
        } else if (Camera.isKeyPressed(65568) || Camera.isKeyPressed(131072)) {
            if (topLine + pageLines >= lines.size()) {
                return true;
            }
            topLine += pageLines;
        }
        return false;
    }

    public void paint(Graphics g, int x, int y) {
        AnimationSet.setClip(g, x, y, width, height);
        Gfx.fillRectColor(g, x, y, width, height, bgColor);
        int shadow = (shadowColor >>> 24) != 0 && (shadowColor & 0xffffff) != textColor ? 256 : 0;
        int lineY = y + pad;
        for (int i = topLine; i < topLine + pageLines && i < lines.size(); i++) {
            Vector line = (Vector) lines.elementAt(i);
            for (int j = 0; j < line.size(); j++) {
                Object[] seg = (Object[]) line.elementAt(j);
                Gfx.drawText(g, (String) seg[0], ((Integer) seg[1]).intValue(), shadowColor,
                        x + pad + ((Integer) seg[2]).intValue(), lineY, width, Gfx.fontHeight, shadow, 20);
            }
            lineY += Gfx.fontHeight;
        }
        if (style == 1 && topLine + pageLines < lines.size()) {
            int mx = x + width - pad - 6;
            int my = y + height - pad - 4;
            g.setColor(textColor);
            g.fillTriangle(mx, my, mx + 6, my, mx + 3, my + 3);
        }
        AnimationSet.resetClip(g);
    }

    private void layout() {
        String src = text;
        if (title != null) {
            int p = src.indexOf("`%");
            if (p < 0) {
                src = title + "\n" + src;
            } else {
                src = src.substring(0, p) + title + src.substring(p + 2);
            }
        }
        int maxW = width - 2 * pad;
        lines = new Vector();
        Vector line = new Vector();
        int color = textColor;
        int kind = LEFT;
        boolean header = false;
        int leftW = 0;
        int rightW = 0;
        StringBuffer run = new StringBuffer();
        int runX = 0;
        int len = src.length();
        for (int i = 0; i <= len; i++) {
            char c = i < len ? src.charAt(i) : '\n';
            boolean code = c == '`' && i + 1 < len;
            if (code || c == '\n' || c == '\t') {
                runX = flush(line, run, color, kind, runX);
            }
            if (code) {
                char k = src.charAt(++i);
                if (k == 's' && i + 1 < len) {
                    char a = src.charAt(++i);
                    kind = a == 'R' ? RIGHT : LEFT;
                    if (a == 'H') {
                        header = true;
                    }
                    runX = kind == RIGHT ? rightW : leftW;
                } else if (k == 'd') {
                    color = textColor;
                    kind = LEFT;
                    runX = leftW;
                } else if (k == 'c' && i + 6 < len) {
                    color = Integer.parseInt(src.substring(i + 1, i + 7), 16);
                    i += 6;
                }
                continue;
            }
            if (c == '\n') {
                endLine(line, maxW, leftW, rightW, header);
                line = new Vector();
                leftW = 0;
                rightW = 0;
                runX = 0;
                header = false;
                if (kind == RIGHT) {
                    kind = LEFT;
                }
                continue;
            }
            if (c == '\t') {
                if (leftW < maxW >> 1) {
                    leftW = maxW >> 1;
                }
                runX = leftW;
                continue;
            }
            int cw = Gfx.stringWidth(String.valueOf(c));
            if (leftW + rightW + cw > maxW && leftW + rightW > 0) {
                runX = flush(line, run, color, kind, runX);
                endLine(line, maxW, leftW, rightW, header);
                line = new Vector();
                leftW = 0;
                rightW = 0;
                runX = 0;
                header = false;
            }
            run.append(c);
            if (kind == RIGHT) {
                rightW += cw;
            } else {
                leftW += cw;
            }
        }
        if (autoFit) {
            height = (lines.size() > 0 ? lines.size() : 1) * Gfx.fontHeight + 2 * pad;
        }
        pageLines = (height - 2 * pad) / Gfx.fontHeight;
        if (maxLines > 0 && pageLines > maxLines) {
            pageLines = maxLines;
        }
        if (pageLines < 1) {
            pageLines = 1;
        }
        topLine = 0;
    }

    // stores the pending run as a segment and returns the x where the next run of its kind starts
    private int flush(Vector line, StringBuffer run, int color, int kind, int runX) {
        if (run.length() == 0) {
            return runX;
        }
        String s = run.toString();
        run.setLength(0);
        line.addElement(new Object[] {s, new Integer(color), new Integer(runX), new Integer(kind)});
        return runX + Gfx.stringWidth(s);
    }

    /**
     * Right segments are moved from their offset inside the right group to the right edge; a
     * header line, or every line of a centred window, is shifted to the middle.
     */
    private void endLine(Vector line, int maxW, int leftW, int rightW, boolean header) {
        int shift = 0;
        if (header || (type == 1 && style != 1)) {
            shift = (maxW - leftW - rightW) >> 1;
        }
        for (int j = 0; j < line.size(); j++) {
            Object[] seg = (Object[]) line.elementAt(j);
            int x = ((Integer) seg[2]).intValue();
            if (((Integer) seg[3]).intValue() == RIGHT) {
                x += maxW - rightW;
            } else {
                x += shift;
            }
            seg[2] = new Integer(x);
        }
        lines.addElement(line);
    }
}
