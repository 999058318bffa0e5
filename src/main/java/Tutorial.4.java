/*
 * Draws the pop-up screens of a menu layer with the MIDP Graphics API: a scrolling list of skill
 * rows with a highlighted row and a detail window, a page of stacked menu buttons with a dialog
 * overlay chosen by mode, an eight-step level bar, a caption tab on the screen's left edge, and
 * one- or two-button confirmation boxes. The state lives in static fields (selection, scroll
 * offset, mode, column, button focus, a redraw flag), so each draw call reads them instead of
 * taking them as parameters. Frames and text go through shared helpers, and ScreenClip.reset is
 * called before text so an earlier clip does not cut it.
 */
import javax.microedition.lcdui.Graphics;

public final class Tutorial {
    private static String[] menuLabels = null;
    private static byte pendingAction = -1;
    /**
     * Draws into the narrow bevelled strip at the list's right edge and is given selectedIndex on
     * every frame.
     */
    private static DrawBuffer cellRenderer = new DrawBuffer();
    /**
     * Index of the first skill row shown; a row's y is 57 + (index - scrollOffset) * 20.
     */
    private static int scrollOffset = 0;
    /**
     * One-shot flag: drawItemList rebuilds and shows the detail window once when it is set and a
     * row is selected, then clears it.
     */
    private static boolean needsRedraw = false;
    /**
     * Focus in the two-button dialogs of modes 13 and 14; true highlights the left button.
     */
    private static boolean active = false;
    /**
     * Null means drawCaption draws nothing.
     */
    public static String caption;
    /**
     * -1 means no selection; shared by the skill list and the menu page.
     */
    private static int selectedIndex = -1;
    /**
     * In mode 12, 0 highlights the first slot line and any other value highlights the second.
     */
    private static int activeColumn = -1;
    private static int depth;
    /**
     * Picks the overlay drawn over the menu page (8, 12, 13 or 14); any other value draws the
     * buttons alone.
     */
    private static int mode = 0;
    private static int gridOriginX;
    /**
     * Only element 0 is read, inside the heading line of the skill detail text.
     */
    private static String[] completionLabels;
    private static String[] menuItems;

    /**
     * Outlines a narrow tab and the body below it, then fills both in black. The last fills cover
     * the shared edge, so tab and body read as one shape; for x=83 and width=145 the tab spans 86
     * to 223 and the body 83 to 227.
     */
    private static void drawFrame(Graphics graphics, int x, int y, int width, int spare1, int spare2) {
        int innerX = x + 3;
        int innerY = y + 2;
        graphics.setColor(12815464);
        graphics.drawRect(innerX, y, width - 6 - 1, 2);
        graphics.drawRect(x, innerY, width - 1, 22);
        graphics.setColor(0);
        graphics.fillRect(x + 1, innerY + 1, width - 2, 21);
        graphics.fillRect(innerX, innerY, width - 6, 1);
        graphics.fillRect(innerX + 1, innerY - 1, width - 8, 1);
    }

    private static void drawItemList(Graphics graphics) {
        drawDefaultFrame(graphics, 79, 52, 162, 164);
        fillBevelRect(graphics, 230, 62, 7, 72, 4805747, 4805747);
        cellRenderer.draw(graphics, 232, 64, selectedIndex);
        int rowTop = 144;
        int rowBottom = 145;
        int listTop = 57;
        int listLeft = 83;
        Graphics graphics1 = graphics;
        ScreenClip.reset(graphics);
        graphics1.setFont(Camera.smallFont);
        // The clip is set on every pass because drawFrame and drawString can change state, and it
        // keeps rows past the bottom of the list window cut at its edge.
        for (int itemIndex = scrollOffset; itemIndex < scrollOffset + getItemCount(); itemIndex++) {
            ScreenClip.set(graphics1, 83, 54, 145, 147);
            int rowY;
            if (itemIndex == selectedIndex) {
                // The selected row sits 3 px higher with a line above it; selectedIndex 4 and
                // scrollOffset 2 give rowY 57 + 40 - 3 = 94.
                rowY = 57 + (selectedIndex - scrollOffset) * 20 - 3;
                graphics1.setColor(2599);
                graphics1.fillRect(86, rowY - 1, 139, 1);
                drawFrame(graphics1, 83, rowY, 145, 25, 0);
                graphics1.setColor(16777215);
            } else {
                rowY = 57 + (itemIndex - scrollOffset) * 20;
                drawFrame(graphics1, 83, rowY, 145, 25, 0);
                graphics1.setColor(6512993);
            }
            // A name is drawn only when the skills array exists, the index is inside it and the
            // entry is non-null, so the row count may exceed the array; anchor 17 centres the text
            // horizontally at x 155.
            if (Camera.world.skills != null && itemIndex < Camera.world.skills.length && Camera.world.skills[itemIndex] != null) {
                graphics1.drawString(Camera.world.skills[itemIndex].name, 155, rowY + 3, 17);
            }
        }
        if (selectedIndex > -1) {
            // Uses the row's unshifted y, without the 3 px lift.
            drawSelectedItem(graphics1, 88, 57 + (selectedIndex - scrollOffset) * 20, true);
        }
        drawScrollPanel(graphics, 81, 145, 154, 0, true);
        render(graphics);
        // The detail text is a heading line only for an active skill with range above 0, then one
        // line per hit k below range: category name, hitDelay and hitDamage; the description is
        // appended last.
        if (needsRedraw && selectedIndex > -1) {
            needsRedraw = false;
            String text = new String();
            SkillInfo skill;
            if ((skill = Camera.world.skills[selectedIndex]) != null) {
                if (skill.active && skill.range > 0) {
                    text = new StringBuffer().append(text).append("`sH`cff0000(").append(completionLabels[0]).append(")`d\n").toString();
                }
                for (int k = 0; k < skill.range; k++) {
                    text = new StringBuffer().append(text).append(Hero.categoryNames[skill.hitX[k]]).append(":").append(skill.hitDelay[k])
                            .append("/").append(skill.hitDamage[k]).append("`d\n").toString();
                }
            }
            showWindow(null, new StringBuffer().append(text).append(Camera.world.skills[selectedIndex].description).toString(), 89, 158, 137, 43, 0, false);
        }
    }

    /**
     * Each menu item becomes a sunken button, and one overlay may follow depending on mode; every
     * overlay branch returns after drawing.
     */
    private static void drawMenuPage(Graphics graphics) {
        ScreenClip.reset(graphics);
        drawDefaultFrame(graphics, 79, 52, 162, 164);
        for (int index = 0; index < menuItems.length; index++) {
            int unusedA = 0;
            int rowHeight = Gfx.fontHeight + 4;
            int unusedB = 0;
            // Rows are 27 px apart: index 0 sits at y 86 and index 1 at 113.
            int rowY = 83 + index * 27 + 3;
            drawSunkenBox(graphics, 118, rowY, 84, rowHeight);
            int color;
            if (selectedIndex == index) {
                color = 16777215;
                graphics.setColor(16777215);
            } else {
                // An unselected row uses the grey colour, except row 0, which gets its own colour;
                // the text colour comes from the color variable, not from the graphics colour.
                color = 6512993;
                graphics.setColor(6512993);
                if (index == 0) {
                    color = 16711680;
                }
            }
            ScreenClip.reset(graphics);
            graphics.setFont(Camera.smallFont);
            Gfx.drawText(graphics, menuItems[index], color, 16777121, 120, rowY + 2, 82, rowHeight - 4, 0, 3);
        }
        if (mode == 8) {
            // The box is eight cells plus 20 wide and centred on a 320 px screen; minus binds
            // tighter than the shift, so with cellWidth 12 the width is 116 and the left edge (320
            // - 116) >> 1 = 102.
            int width = (Camera.cellWidth << 3) + 20;
            drawBox(graphics, 320 - width >> 1, 79, width, 82, 0);
            graphics.setColor(16777215);
            graphics.setFont(Camera.smallFont);
            graphics.drawString(Camera.helpTexts[6], 160, 106, 33);
            drawLevelBar(graphics, 160, 122, 1);
            return;
        }
        if (mode == 12) {
            int width = Camera.cellWidth * 6 + 20;
            int left = 320 - width >> 1;
            drawBox(graphics, left, 91, width, 58, 0);
            // The clip keeps the slot text inside the box; a slot value of -1 shows the fixed
            // empty label, and any other value shows the prefix followed by the number.
            graphics.setClip(left, 91, width, 58);
            graphics.setFont(Camera.smallFont);
            int color1 = 0;
            int color2 = 0;
            if (activeColumn == 0) {
                color1 = 13565952;
            } else {
                color2 = 13565952;
            }
            graphics.setColor(color1);
            graphics.drawString("<1>", left + 10, 120, 36);
            if (Camera.clearedLevels[0] == -1) {
                graphics.drawString("\u7a7a", left + 10 + Camera.cellWidth * 3, 120, 36);
            } else {
                graphics.drawString(new StringBuffer().append("\u7b49\u7ea7 ").append(Camera.clearedLevels[0]).toString(),
                        left + 10 + (Camera.cellWidth << 1), 120, 36);
            }
            graphics.setColor(color2);
            graphics.drawString("<2>", left + 10, 144, 36);
            if (Camera.clearedLevels[1] == -1) {
                graphics.drawString("\u7a7a", left + 10 + Camera.cellWidth * 3, 144, 36);
                return;
            }
            graphics.drawString(new StringBuffer().append("\u7b49\u7ea7 ").append(Camera.clearedLevels[1]).toString(),
                    left + 10 + (Camera.cellWidth << 1), 144, 36);
            return;
        }
        if (mode == 13) {
            int width = (Camera.cellWidth << 3) + 20;
            // Modes 13 and 14 share this layout and differ only in the help text index; buttons 23
            // and 22 are labels, with focus taken from active.
            drawTwoButtons(graphics, 320 - width >> 1, 79, width, 82, 23, 22, active);
            graphics.setColor(16777215);
            graphics.setFont(Camera.smallFont);
            graphics.drawString(Camera.helpTexts[36], 160, 106, 33);
            return;
        }
        if (mode == 14) {
            int width = (Camera.cellWidth << 3) + 20;
            drawTwoButtons(graphics, 320 - width >> 1, 79, width, 82, 23, 22, active);
            graphics.setColor(16777215);
            graphics.setFont(Camera.smallFont);
            graphics.drawString(Camera.helpTexts[17], 160, 106, 33);
        }
    }

    /**
     * Eight bars rising to the right, centred on x 160; bars below Camera.gameMode are drawn in
     * the bright colour. Style 1 gives width 3, step 5 and total 38, so startX is 141.
     */
    public static void drawLevelBar(Graphics graphics, int x, int y, int style) {
        int segmentWidth;
        if (style == 0) {
            segmentWidth = 10;
        } else {
            segmentWidth = 3;
        }
        int step = segmentWidth + 2;
        int totalWidth = step * 8 - 2;
        int startX = 160 - (totalWidth >> 1);
        int barY = y + 2 + 14;
        for (int bar = 0; bar < 8; bar++) {
            if (bar < Camera.gameMode) {
                graphics.setColor(13578260);
            } else {
                graphics.setColor(5066057);
            }
            // Bar i's top is barY - 2i and its height 2 + 2i, so every bar ends on the same bottom
            // line at barY + 2.
            graphics.fillRect(startX + step * bar, barY - bar * 2, segmentWidth, 2 + bar * 2);
        }
        if (style == 0) {
            // Style 0 puts the cursor animation on both sides, the right copy flipped; other
            // styles draw arrow buttons instead.
            Camera.cursorSprite.setAnim(7, false);
            Camera.cursorSprite.drawAnim(graphics, startX - 2, barY - 5, false, false, Camera.cursorSprite.frameId, 0);
            Camera.cursorSprite.drawAnim(graphics, startX + totalWidth + 2, barY - 5, true, false, Camera.cursorSprite.frameId, 0);
            return;
        }
        drawArrowButton(graphics, startX - 4, barY - 6, false, true, true);
        drawArrowButton(graphics, startX + totalWidth + 4, barY - 6, false, false, true);
    }

    public static void drawCaption(Graphics graphics) {
        if (caption == null) {
            return;
        }
        // The tab is 10 px wider than the caption and 8 px taller than the font; it starts at
        // negative x, so its left border falls off-screen and the tab appears attached to the
        // screen edge.
        int textWidth = Camera.smallFont.stringWidth(caption) + 10;
        int fontH = Gfx.fontHeight + 8;
        ScreenClip.reset(graphics);
        graphics.setColor(12881255);
        graphics.fillRect(-1, 1, textWidth + 2, fontH + 2);
        graphics.setColor(1575944);
        graphics.drawRect(-2, 0, textWidth + 3, fontH + 3);
        drawFramedPanel(graphics, 0, 2, textWidth, fontH, 1182474, 9396543);
        Gfx.drawText(graphics, caption, 16777215, 16777121, 0, 2, textWidth, fontH, 0, 3);
    }

    /**
     * The box and text area are fixed at 101,89 (118x62), with the text inset by 5 px; the
     * position and width parameters are not read.
     */
    private static void drawTextBox(Graphics graphics, String text, int x, int y, int width) {
        drawBox(graphics, 101, 89, 118, 62, 0);
        ScreenClip.reset(graphics);
        Gfx.drawText(graphics, text, 16777215, 0, 106, 97, 108, 46, 0, 17);
    }

    /**
     * Draws a box with a button bar along its bottom and one button centred in each half. With
     * width 116 and cellWidth 12 the inner width is 110 and btnWidth 28, so leftX = x + 16 and
     * rightX = x + 71.
     */
    private static void drawTwoButtons(Graphics graphics, int x, int y, int width, int height, int leftLabel, int rightLabel, boolean leftFocused) {
        drawBox(graphics, x, y, width, height, 0);
        int innerWidth = width - 6;
        int barHeight = Gfx.fontHeight + 8;
        graphics.setColor(6508348);
        graphics.fillRect(x + 3, y + height - barHeight - 3, innerWidth, barHeight);
        graphics.setColor(14471365);
        graphics.drawRect(x + 2, y + height - barHeight - 4, innerWidth + 1, Gfx.fontHeight + 8 + 1);
        int btnWidth = (Camera.cellWidth << 1) + 4;
        int btnHeight = Gfx.fontHeight + 2;
        int leftX = x + 3 + (innerWidth / 2 - btnWidth) / 2;
        int rightX = x + 3 + (innerWidth / 2 - btnWidth) / 2 + innerWidth / 2;
        int btnY = y + height - barHeight;
        int endX;
        int endY;
        // The focused button is filled with the highlight colour and the other in black; the
        // marker is then drawn at the focused button's right edge, at mid-height.
        if (leftFocused) {
            graphics.setColor(3684482);
            graphics.fillRect(leftX, btnY, btnWidth, btnHeight);
            graphics.setColor(0);
            graphics.fillRect(rightX, btnY, btnWidth, btnHeight);
            endX = leftX + btnWidth;
            endY = btnY + btnHeight / 2;
        } else {
            graphics.setColor(0);
            graphics.fillRect(leftX, btnY, btnWidth, btnHeight);
            graphics.setColor(3684482);
            graphics.fillRect(rightX, btnY, btnWidth, btnHeight);
            endX = rightX + btnWidth;
            endY = btnY + btnHeight / 2;
        }
        graphics.setColor(16777215);
        graphics.setFont(Camera.smallFont);
        graphics.drawString(Camera.helpTexts[leftLabel], leftX + 2, btnY + 1, 20);
        graphics.drawString(Camera.helpTexts[rightLabel], rightX + 2, btnY + 1, 20);
        drawSelectedItem(graphics, endX, endY, false);
        ScreenClip.reset(graphics);
    }

    /**
     * Same bar and button layout as drawTwoButtons, but with the box fixed at y 67 and height 106
     * (bottom 173) and a single centred button labelled from help text 23.
     */
    private static void drawSingleButton(Graphics graphics, int x, int spare1, int width, int spare2, int spare3) {
        drawBox(graphics, x, 67, width, 106, 0);
        int innerWidth = width - 6;
        int barHeight = Gfx.fontHeight + 8;
        graphics.setColor(6508348);
        graphics.fillRect(x + 3, 173 - barHeight - 3, innerWidth, barHeight);
        graphics.setColor(14471365);
        graphics.drawRect(x + 2, 173 - barHeight - 4, innerWidth + 1, Gfx.fontHeight + 8 + 1);
        int btnWidth = (Camera.cellWidth << 1) + 4;
        int btnHeight = Gfx.fontHeight + 2;
        int leftX = x + 3 + (innerWidth - btnWidth) / 2;
        int btnY = 173 - barHeight;
        graphics.setColor(3684482);
        graphics.fillRect(leftX, btnY, btnWidth, btnHeight);
        int endX = leftX + btnWidth;
        int endY = btnY + btnHeight / 2;
        graphics.setColor(16777215);
        graphics.setFont(Camera.smallFont);
        graphics.drawString(Camera.helpTexts[23], leftX + 2, btnY + 1, 20);
        drawSelectedItem(graphics, endX, endY, false);
        ScreenClip.reset(graphics);
    }
}
