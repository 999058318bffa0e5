/*
 * Draws the menu screens of a 240-pixel-wide lcdui display from shared static state: an inventory
 * list with an item-detail pop-up, a main menu with overlay dialogs chosen by dialogState, a level
 * bar, a status tag and confirmation boxes. Callers set selectedIndex, scrollTop, dialogState,
 * saveSlot, confirmSelected, detailPending and statusText, then call the draw methods each frame.
 * Of these fields, only detailPending is written here: drawItemList clears it once it has opened
 * the detail text box. Horizontal centring uses 120 or (240 - w) >> 1 throughout, so the width 240
 * is built into every layout.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuRenderer {
    private static String[] textLines = null;
    private static byte mode = -1;
    private static Cursor cursor = new Cursor();
    private static int scrollTop = 0;
    /**
     * One-shot request: drawItemList opens the detail box for the selected item and then resets
     * this to false, so the box is built once per request rather than every frame.
     */
    private static boolean detailPending = false;
    private static boolean confirmSelected = false;
    /**
     * Index of the highlighted row in the list or menu; -1 means nothing is selected, which also
     * suppresses the tab icon and the detail box.
     */
    private static int selectedIndex = -1;
    /**
     * Save slot picked in dialog 12; 0 highlights slot 1 and any other value highlights slot 2.
     */
    private static int saveSlot = -1;
    private static int auxIndex;
    /**
     * Overlay drawn on top of the menu: 8 shows a level bar, 12 the save-slot picker, and 13 and
     * 14 yes/no confirmations; any other value draws the menu alone.
     */
    private static int dialogState = 0;
    private static int auxCount;
    private static String[] itemLabels;
    private static String[] menuItems;
    /**
     * Text of the top-left status tag; null hides the tag.
     */
    public static String statusText;

    /**
     * Draws one list row as a short raised tab above a 23-pixel-high outlined box, then fills both
     * with black so that only the outline colour shows.
     */
    private static void drawPanelFrame(Graphics g, int x, int y, int w, int h, int color) {
        int startX = x + 3;
        int bodyY = y + 2;
        g.setColor(12815464);
        g.drawRect(startX, y, w - 6 - 1, 2);
        g.drawRect(x, bodyY, w - 1, 22);
        g.setColor(0);
        g.fillRect(x + 1, bodyY + 1, w - 2, 21);
        g.fillRect(startX, bodyY, w - 6, 1);
        g.fillRect(startX + 1, bodyY - 1, w - 8, 1);
    }

    /**
     * Rows are 20 pixels apart from y 97 and show inventory items scrollTop to scrollTop +
     * visibleItemCount() - 1.
     */
    private static void drawItemList(Graphics g) {
        drawSmallBox(g, 39, 92, 162, 164);
        drawDoubleBox(g, 190, 102, 7, 72, 4805747, 4805747);
        cursor.draw(g, 192, 104, selectedIndex);
        int listRight = 144;
        int listWidth = 145;
        int listTop = 97;
        int itemTabW = 43;
        Graphics canvas = g;
        FrameDrawer.resetClip(g);
        canvas.setFont(Game.font);
        for (int i2 = scrollTop; i2 < scrollTop + visibleItemCount(); i2++) {
            // The clip is reapplied for every row, so rows that run past the list area are cut at
            // its edge.
            FrameDrawer.setClip(canvas, 43, 94, 145, 147);
            int drawY;
            if (i2 == selectedIndex) {
                // The selected row is lifted 3 pixels, e.g. selectedIndex 5 with scrollTop 3 gives
                // 97 + 2 * 20 - 3 = 134.
                drawY = 97 + (selectedIndex - scrollTop) * 20 - 3;
                canvas.setColor(2599);
                canvas.fillRect(46, drawY - 1, 139, 1);
                drawPanelFrame(canvas, 43, drawY, 145, 25, 0);
                canvas.setColor(16777215);
            } else {
                drawY = 97 + (i2 - scrollTop) * 20;
                drawPanelFrame(canvas, 43, drawY, 145, 25, 0);
                canvas.setColor(6512993);
            }
            // Slots beyond the array or holding null still draw an empty row frame, just with no
            // name.
            if (Game.inventory.items != null && i2 < Game.inventory.items.length && Game.inventory.items[i2] != null) {
                canvas.drawString(Game.inventory.items[i2].name, 115, drawY + 3, 17);
            }
        }
        if (selectedIndex > -1) {
            drawTabIcon(canvas, 48, 97 + (selectedIndex - scrollTop) * 20, true);
        }
        drawScrollBar(g, 41, 185, 154, 0, true);
        renderFrame(g);
        // Runs after renderFrame so the detail box is opened on top of a complete frame.
        if (detailPending && selectedIndex > -1) {
            detailPending = false;
            String s = new String();
            ItemRecord item;
            if ((item = Game.inventory.items[selectedIndex]) != null) {
                if (item.special && item.attrCount > 0) {
                    // Special items with attributes get a header line built from itemLabels[0] in
                    // parentheses, wrapped in the backtick formatting codes that the text box
                    // interprets.
                    s = s + "`sH`cff0000(" + itemLabels[0] + ")`d\n";
                }
                // One line per attribute in the form name:value/max, with the name looked up in
                // GameConstants.attributeNames by the attribute's id.
                for (int i3 = 0; i3 < item.attrCount; i3++) {
                    s = s + GameConstants.attributeNames[item.attrIds[i3]] + ":" + item.attrValues[i3]
                            + "/" + item.attrMaxValues[i3] + "`d\n";
                }
            }
            // The description always follows the attribute lines, so an item without attributes
            // shows its description alone.
            String dialogStr = s + (item != null ? item.description : "");
            openTextBox(null, dialogStr, 49, 198, 137, 43, 0, false);
        }
    }

    private static void drawMenu(Graphics g) {
        FrameDrawer.resetClip(g);
        drawSmallBox(g, 39, 92, 162, 164);
        for (int i = 0; i < menuItems.length; i++) {
            int width = 0;
            int height = FontRenderer.lineHeight + 4;
            int subIdx = 0;
            // Menu labels are 27 pixels apart, starting at y 126.
            int labelY = 123 + i * 27 + 3;
            drawSunkenBox(g, 78, labelY, 84, height);
            int fontColor;
            if (selectedIndex == i) {
                fontColor = 16777215;
                g.setColor(16777215);
            } else {
                fontColor = 6512993;
                g.setColor(6512993);
                // Item 0 is drawn in red when it is not selected; once selected, it turns white
                // like the others.
                if (i == 0) {
                    fontColor = 16711680;
                }
            }
            FrameDrawer.resetClip(g);
            g.setFont(Game.font);
            FontRenderer.drawText(g, menuItems[i], fontColor, 16777121, 80, labelY + 2, 82, height - 4, 0, 3);
        }
        if (dialogState == 8) {
            // 240 - w >> 1 parses as (240 - w) >> 1 because minus binds tighter than shift; with
            // charWidth 12, w is 116 and x is 62.
            int w = (Game.charWidth << 3) + 20;
            drawFramedSlot(g, 240 - w >> 1, 119, w, 82, 0);
            g.setColor(16777215);
            g.setFont(Game.font);
            g.drawString(Game.texts[6], 120, 146, 33);
            drawLevelBar(g, 120, 162, 1);
            return;
        }
        if (dialogState == 12) {
            int w = Game.charWidth * 6 + 20;
            int x = 240 - w >> 1;
            drawFramedSlot(g, x, 131, w, 58, 0);
            g.setClip(x, 131, w, 58);
            g.setFont(Game.font);
            int color1 = 0;
            int color2 = 0;
            // The chosen slot is drawn in a highlight colour and the other in black.
            if (saveSlot == 0) {
                color1 = 13565952;
            } else {
                color2 = 13565952;
            }
            g.setColor(color1);
            g.drawString("<1>", x + 10, 160, 36);
            // A level of -1 marks an empty slot, and its label is placed one character further
            // right than the level text.
            if (Game.slotLevels[0] == -1) {
                g.drawString("空", x + 10 + Game.charWidth * 3, 160, 36);
            } else {
                g.drawString("等级 " + Game.slotLevels[0], x + 10 + (Game.charWidth << 1), 160, 36);
            }
            g.setColor(color2);
            g.drawString("<2>", x + 10, 184, 36);
            if (Game.slotLevels[1] == -1) {
                g.drawString("空", x + 10 + Game.charWidth * 3, 184, 36);
                // Returning early here means the level text for slot 2 is drawn only when the slot
                // is occupied.
                return;
            }
            g.drawString("等级 " + Game.slotLevels[1], x + 10 + (Game.charWidth << 1), 184, 36);
            return;
        }
        if (dialogState == 13) {
            int w = (Game.charWidth << 3) + 20;
            drawChoice(g, 240 - w >> 1, 119, w, 82, 23, 22, confirmSelected);
            g.setColor(16777215);
            g.setFont(Game.font);
            g.drawString(Game.texts[36], 120, 146, 33);
            return;
        }
        if (dialogState == 14) {
            int w = (Game.charWidth << 3) + 20;
            drawChoice(g, 240 - w >> 1, 119, w, 82, 23, 22, confirmSelected);
            g.setColor(16777215);
            g.setFont(Game.font);
            g.drawString(Game.texts[17], 120, 146, 33);
        }
    }

    // Eight rising bars, horizontally centred on the screen, lit up to Game.level.
    public static void drawLevelBar(Graphics g, int labelX, int labelY, int style) {
        int barW;
        if (style == 0) {
            barW = 10;
        } else {
            barW = 3;
        }
        // The 2-pixel gap is left off after the last bar; for style 1, step is 5, totalW is 38 and
        // the bars start at 120 - 19 = 101.
        int step = barW + 2;
        int totalW = step * 8 - 2;
        int barXStart = 120 - (totalW >> 1);
        int barYStart = labelY + 2 + 14;
        for (int i = 0; i < 8; i++) {
            if (i < Game.level) {
                g.setColor(13578260);
            } else {
                g.setColor(5066057);
            }
            // Each bar is 2 pixels taller than the last, and all share the bottom edge barYStart +
            // 2.
            g.fillRect(barXStart + step * i, barYStart - i * 2, barW, 2 + i * 2);
        }
        if (style == 0) {
            Game.arrowSprite.setAction(7, false);
            Game.arrowSprite.paint(g, barXStart - 2, barYStart - 5, false, false, Game.arrowSprite.currentFrame, 0);
            // The right-hand arrow uses the same frame with the mirror flag set, so the two arrows
            // face each other.
            Game.arrowSprite.paint(g, barXStart + totalW + 2, barYStart - 5, true, false, Game.arrowSprite.currentFrame, 0);
            return;
        }
        drawSelectIcon(g, barXStart - 4, barYStart - 6, false, true, true);
        drawSelectIcon(g, barXStart + totalW + 4, barYStart - 6, false, false, true);
    }

    public static void drawTooltip(Graphics g) {
        if (statusText == null) {
            return;
        }
        int tagW = Game.font.stringWidth(statusText) + 10;
        int tagH = FontRenderer.lineHeight + 8;
        FrameDrawer.resetClip(g);
        g.setColor(12881255);
        // The tag starts at negative x, so its left border is off-screen and it looks attached to
        // the left edge.
        g.fillRect(-1, 1, tagW + 2, tagH + 2);
        g.setColor(1575944);
        g.drawRect(-2, 0, tagW + 3, tagH + 3);
        drawPanel(g, 0, 2, tagW, tagH, 1182474, 9396543);
        FontRenderer.drawText(g, statusText, 16777215, 16777121, 0, 2, tagW, tagH, 0, 3);
    }

    private static void drawMessage(Graphics g, String str, int wantedXMin, int wantedYMin, int maxRectWidth) {
        // The box is fixed at the screen centre, 61 + 118 / 2 = 120, and the text area is inset 5
        // pixels horizontally and 8 vertically.
        drawFramedSlot(g, 61, 129, 118, 62, 0);
        FrameDrawer.resetClip(g);
        FontRenderer.drawText(g, str, 16777215, 0, 66, 137, 108, 46, 0, 17);
    }

    // Two-button confirmation dialog; firstSelected highlights the left button.
    private static void drawChoice(Graphics g, int x, int y, int w, int h, int leftText, int rightText, boolean firstSelected) {
        drawFramedSlot(g, x, y, w, h, 0);
        int innerW = w - 6;
        int barH = FontRenderer.lineHeight + 8;
        g.setColor(6508348);
        g.fillRect(x + 3, y + h - barH - 3, innerW, barH);
        g.setColor(14471365);
        g.drawRect(x + 2, y + h - barH - 4, innerW + 1, FontRenderer.lineHeight + 8 + 1);
        int buttonW = (Game.charWidth << 1) + 4;
        int buttonH = FontRenderer.lineHeight + 2;
        // Each button is centred in its half of the inner width; with innerW 110 and buttonW 28,
        // leftX is x + 16 and rightX is x + 71.
        int leftX = x + 3 + (innerW / 2 - buttonW) / 2;
        int rightX = x + 3 + (innerW / 2 - buttonW) / 2 + innerW / 2;
        int buttonY = y + h - barH;
        int iconX;
        int iconY;
        if (firstSelected) {
            g.setColor(3684482);
            g.fillRect(leftX, buttonY, buttonW, buttonH);
            g.setColor(0);
            g.fillRect(rightX, buttonY, buttonW, buttonH);
            // The tab icon sits at the right edge of the selected button, halfway down its height.
            iconX = leftX + buttonW;
            iconY = buttonY + buttonH / 2;
        } else {
            g.setColor(0);
            g.fillRect(leftX, buttonY, buttonW, buttonH);
            g.setColor(3684482);
            g.fillRect(rightX, buttonY, buttonW, buttonH);
            iconX = rightX + buttonW;
            iconY = buttonY + buttonH / 2;
        }
        g.setColor(16777215);
        g.setFont(Game.font);
        // leftText and rightText are indexes into Game.texts, not pixel values.
        g.drawString(Game.texts[leftText], leftX + 2, buttonY + 1, 20);
        g.drawString(Game.texts[rightText], rightX + 2, buttonY + 1, 20);
        drawTabIcon(g, iconX, iconY, false);
        FrameDrawer.resetClip(g);
    }

    private static void drawLabelButton(Graphics g, int x, int y, int w, int h, int p) {
        // The frame always spans y 107 to 213, and the single button is centred horizontally in
        // the bar along its bottom edge.
        drawFramedSlot(g, x, 107, w, 106, 0);
        int textW = w - 6;
        int textH = FontRenderer.lineHeight + 8;
        g.setColor(6508348);
        g.fillRect(x + 3, 213 - textH - 3, textW, textH);
        g.setColor(14471365);
        g.drawRect(x + 2, 213 - textH - 4, textW + 1, FontRenderer.lineHeight + 8 + 1);
        int buttonW = (Game.charWidth << 1) + 4;
        int buttonH = FontRenderer.lineHeight + 2;
        int textX = x + 3 + (textW - buttonW) / 2;
        int textY = 213 - textH;
        g.setColor(3684482);
        g.fillRect(textX, textY, buttonW, buttonH);
        int iconX = textX + buttonW;
        int iconY = textY + buttonH / 2;
        g.setColor(16777215);
        g.setFont(Game.font);
        g.drawString(Game.texts[23], textX + 2, textY + 1, 20);
        drawTabIcon(g, iconX, iconY, false);
        FrameDrawer.resetClip(g);
    }
}
