/*
 * Draws the pieces of a menu screen and holds that menu's shared state in static fields: cursor
 * slot, selected tab, sub-state and staged point allocations. Low-level routines build rounded and
 * bevelled boxes from 1-pixel fills. Higher-level routines combine them into a tab strip with
 * blinking arrows, equipped-item icons, a scrolling 7-column inventory grid with a gliding cursor,
 * and a popup option list. Point changes are staged in pendingCounts and counters first, then
 * either returned or applied to the player by the flush methods. Most routines call
 * FrameDrawer.clipTo before drawing, so each piece is limited to its own box.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuRenderer {
   private static String[] labels = null;
   private static short[] dialogCoords = null;
   private static byte mode = -1;
   /**
    * Flipped by transferSlot for any cursorSlot of 3 or more; flushGains reads it to choose
    * between applying counters to skill levels and refunding them.
    */
   private static boolean toggled = false;
   /**
    * Points taken from Game.player.freePoints for cursor slots 0 to 2. transferSlot keeps the sum
    * of these and freePoints constant.
    */
   private static int[] pendingCounts = new int[3];
   /**
    * Per-skill staged gains; flushGains adds entry i to skillLevels[i], so skillLevels needs at
    * least 15 entries.
    */
   private static int[] counters = new int[15];
   private static int mainTab = 0;
   /**
    * Grid index of the cursor. Below 3 it selects a pendingCounts entry in transferSlot; in the
    * grid, cursorSlot / 7 is its row, and from 28 upward it scrolls the grid.
    */
   private static int cursorSlot = -1;
   private static int focusIndex = -1;
   private static int animFrame;
   private static boolean cursorActive = false;
   /**
    * Chooses cursor drawing (1 marks activeSlot, above 1 shows a fixed frame) and the grid
    * highlight filter (26, 27 or 29).
    */
   private static int subState = 0;
   private static int activeSlot = -1;
   /**
    * Cycles 0, 1, 2 and drives the outward shift of the tab arrows.
    */
   private static int blinkFrame;
   /**
    * Written by drawInventoryGrid and read by drawCursor, so the grid must be drawn before the
    * cursor in a frame.
    */
   private static int baseX;
   private static int baseY;
   /**
    * Animated cursor position, stepped toward each cell's target by moveCursorTowards.
    */
   private static int cursorX;
   private static int cursorY;
   /**
    * Set once the cursor reaches its target; while set, later moves jump straight to the target
    * instead of gliding.
    */
   private static boolean backPressed;
   private static int optionCount;
   /**
    * Rows of [sprite id, second value] filled by loadOptions; drawOptionMenu reads only column 0.
    * It needs at least 4 rows of 2.
    */
   private static byte[][] gridLayout = new byte[10][2];

    // --- Helper draw methods ---

    private static void drawOuterFrame(Graphics graphics, int x, int y, int w, int h) {
        // Draws the fixed 176x196 frame at 32,66: a fill, then four 1-pixel borders, each inset
        // one pixel further than the last, outermost first.
        FrameDrawer.clipTo(graphics, 32, 66, 176, 196);
        TextRenderer.fillArgbRect(graphics, 33, 67, 174, 194, -11971469);
        drawBorder(graphics, 32, 66, 176, 196, 3944485);
        drawBorder(graphics, 33, 67, 174, 194, 14076091);
        drawBorder(graphics, 34, 68, 172, 192, 9203541);
        drawBorder(graphics, 35, 69, 170, 190, 0);
    }

    private static void drawSmallBox(Graphics graphics, int x, int y, int w, int h) {
        drawPanel(graphics, x, y, w, h, 1052688, 2599);
    }

    public static void drawPanel(Graphics graphics, int x, int y, int w, int h, int borderColor, int fillColor) {
        FrameDrawer.clipTo(graphics, x, y, w, h);
        // OR-ing in the full alpha byte keeps the fill opaque whatever alpha bits fillColor
        // carries.
        TextRenderer.fillArgbRect(graphics, x + 1, y + 1, w - 2, h - 2, fillColor | 0xFF000000);
        drawBorder(graphics, x, y, w, h, borderColor);
    }

    private static void drawRaisedBox(Graphics graphics, int x, int y, int w, int h) {
        FrameDrawer.clipTo(graphics, x, y, w, h);
        // Fills the inside, then draws edges inset two pixels from each end plus one diagonal
        // pixel per corner, giving a rounded outline.
        graphics.setColor(2599);
        graphics.fillRect(x + 1, y + 1, w - 2, h - 2);
        graphics.setColor(1052688);
        graphics.fillRect(x + 2, y, w - 4, 1);
        graphics.fillRect(x + 2, y + h - 1, w - 4, 1);
        graphics.fillRect(x, y + 2, 1, h - 4);
        graphics.fillRect(x + w - 1, y + 2, 1, h - 4);
        graphics.fillRect(x + 1, y + 1, 1, 1);
        graphics.fillRect(x + w - 2, y + 1, 1, 1);
        graphics.fillRect(x + 1, y + h - 2, 1, 1);
        graphics.fillRect(x + w - 2, y + h - 2, 1, 1);
    }

    private static void drawSunkenBox(Graphics graphics, int x, int y, int w, int h) {
        FrameDrawer.clipTo(graphics, x, y, w, h);
        // Top and left edges use the first color and bottom and right the second, giving a bevel.
        // Three inner corner pixels take the first color and only the bottom-right takes the
        // second.
        graphics.setColor(0);
        graphics.fillRect(x + 1, y + 1, w - 2, h - 2);
        graphics.setColor(12815464);
        graphics.fillRect(x + 2, y, w - 4, 1);
        graphics.fillRect(x, y + 2, 1, h - 4);
        graphics.fillRect(x + 1, y + 1, 1, 1);
        graphics.fillRect(x + w - 2, y + 1, 1, 1);
        graphics.fillRect(x + 1, y + h - 2, 1, 1);
        graphics.setColor(7687726);
        graphics.fillRect(x + 2, y + h - 1, w - 4, 1);
        graphics.fillRect(x + w - 1, y + 2, 1, h - 4);
        graphics.fillRect(x + w - 2, y + h - 2, 1, 1);
    }

    private static void drawButton(Graphics graphics, int x, int y, int w, int h, int color) {
        FrameDrawer.clipTo(graphics, x, y, w, h);
        // Three nested rounded frames, each inset one pixel, surround a center filled with
        // drawDoubleBox.
        drawCornerFrame(graphics, x, y, w, h, 0);
        drawCornerFrame(graphics, x + 1, y + 1, w - 2, h - 2, 11243124);
        drawCornerFrame(graphics, x + 2, y + 2, w - 4, h - 4, 6508348);
        drawDoubleBox(graphics, x + 3, y + 3, w - 6, h - 6, color, color);
        // drawDoubleBox narrowed the clip to the inner area, so the clip is widened again here;
        // otherwise the corner highlight pixels below, which lie outside that area, would be cut
        // away.
        FrameDrawer.clipTo(graphics, x, y, w, h);
        graphics.setColor(13615024);
        graphics.fillRect(x + 2, y + 1, 1, 1);
        graphics.fillRect(x + w - 3, y + 1, 1, 1);
        graphics.fillRect(x + 2, y + h - 2, 1, 1);
        graphics.fillRect(x + w - 3, y + h - 2, 1, 1);
        graphics.fillRect(x + 1, y + 2, 1, 1);
        graphics.fillRect(x + w - 2, y + 2, 1, 1);
        graphics.fillRect(x + 1, y + h - 3, 1, 1);
        graphics.fillRect(x + w - 2, y + h - 3, 1, 1);
        graphics.setColor(14471365);
        graphics.fillRect(x + 2, y + 2, 1, 1);
        graphics.fillRect(x + w - 3, y + 2, 1, 1);
        graphics.fillRect(x + 2, y + h - 3, 1, 1);
        graphics.fillRect(x + w - 3, y + h - 3, 1, 1);
        graphics.setColor(11243124);
        graphics.fillRect(x + 3, y + 2, 1, 1);
        graphics.fillRect(x + w - 4, y + 2, 1, 1);
        graphics.fillRect(x + 3, y + h - 3, 1, 1);
        graphics.fillRect(x + w - 4, y + h - 3, 1, 1);
        graphics.fillRect(x + 2, y + 3, 1, 1);
        graphics.fillRect(x + w - 3, y + 3, 1, 1);
        graphics.fillRect(x + 2, y + h - 4, 1, 1);
        graphics.fillRect(x + w - 3, y + h - 4, 1, 1);
    }

    private static void drawCornerFrame(Graphics graphics, int x, int y, int w, int h, int color) {
        // Edges start two pixels in from each end and one pixel sits diagonally at each corner, so
        // the corners are cut on a diagonal rather than squared.
        graphics.setColor(color);
        graphics.fillRect(x + 2, y, w - 4, 1);
        graphics.fillRect(x + 2, y + h - 1, w - 4, 1);
        graphics.fillRect(x, y + 2, 1, h - 4);
        graphics.fillRect(x + w - 1, y + 2, 1, h - 4);
        graphics.fillRect(x + 1, y + 1, 1, 1);
        graphics.fillRect(x + w - 2, y + 1, 1, 1);
        graphics.fillRect(x + 1, y + h - 2, 1, 1);
        graphics.fillRect(x + w - 2, y + h - 2, 1, 1);
    }

    public static void drawFramedSlot(Graphics graphics, int x, int y, int w, int h, int color) {
        drawButton(graphics, x, y, w, h, color);
    }

    private static void drawBorder(Graphics graphics, int x, int y, int w, int h, int color) {
        // Edges skip the outermost corner pixels and a single pixel fills each inner corner,
        // giving a one-pixel rounding; drawOuterFrame stacks these to build thick frames.
        graphics.setColor(color);
        graphics.fillRect(x + 1, y, w - 2, 1);
        graphics.fillRect(x + 1, y + h - 1, w - 2, 1);
        graphics.fillRect(x, y + 1, 1, h - 2);
        graphics.fillRect(x + w - 1, y + 1, 1, h - 2);
        graphics.fillRect(x + 1, y + 1, 1, 1);
        graphics.fillRect(x + w - 2, y + 1, 1, 1);
        graphics.fillRect(x + 1, y + h - 2, 1, 1);
        graphics.fillRect(x + w - 2, y + h - 2, 1, 1);
    }

    private static void drawScreenFrame(Graphics graphics, int spriteX) {
        // The four icons sit at the corners of the 32,66 frame: 208 is 32 + 176 and 262 is 66 +
        // 196.
        drawNavIcon(graphics, 32, 66, false, false, true);
        drawNavIcon(graphics, 208, 66, true, false, true);
        drawNavIcon(graphics, 208, 262, true, true, false);
        drawNavIcon(graphics, 32, 262, false, true, false);
        // The clip is reset so that the title button and sprite row are not limited by whatever
        // clip is currently set.
        FrameDrawer.resetClip(graphics);
        drawButton(graphics, 92, 57, 58, 19, 1051914);
        drawSpriteRow(graphics, spriteX, 121, 61, 1, 17);
    }

    private static void drawItemList(Graphics graphics, short[] items) {
        drawNavIcon(graphics, 32, 66, false, false, true);
        drawNavIcon(graphics, 208, 66, true, false, true);
        drawNavIcon(graphics, 208, 262, true, true, false);
        drawNavIcon(graphics, 32, 262, false, true, false);
        FrameDrawer.resetClip(graphics);
        drawRaisedBox(graphics, 60, 74, 120, 15);

        // One tab per entry in items, each 15 pixels apart starting at x 76. The icon frame comes
        // from the row number, while items[row] is only used for the selected tab's title sprite.
        for (int row = 0; row < items.length; row++) {
            int itemIndex = row;
            int rowY = 76;
            int rowX = 76 + row * 15;

            Graphics canvas = graphics;
            Game.spriteSheet.selectBank(4, false);
            Game.spriteSheet.drawFrame(canvas, rowX, 76, false, false, Game.spriteSheet.frameIndex(itemIndex), 0);

            // Only the tab at mainTab gets a focus frame (while the cursor is inactive) and has
            // its items entry drawn in the title button.
            if (row == mainTab) {
                if (!cursorActive) {
                    drawFrameOrCorners(graphics, 76 + row * 15, 76, 16, 13);
                }

                drawButton(graphics, 92, 57, 58, 19, 1051914);
                drawSpriteRow(graphics, items[row], 121, 61, 1, 17);
            }
        }

        boolean animate = false;
        int blink = 0;

        // While the cursor is inactive, blinkFrame advances every third frame through 0, 1, 2 and
        // then back to 0; if the cursor is active, the arrows stay still at offset 0.
        if (!cursorActive) {
            animate = true;

            if (Game.frameCounter % 3 == 0) {
                if (blinkFrame > 1) {
                    blinkFrame = 0;
                } else {
                    blinkFrame++;
                }
            }

            blink = blinkFrame;
        }

        // The arrows move outward by blink pixels; for example, blink 2 puts them at x 70 and 169.
        drawSelectIcon(graphics, 72 - blink, 77, false, true, animate);
        drawSelectIcon(graphics, blink + 167, 77, false, false, animate);
    }

    private static void drawItemIcon(Graphics graphics, int x, int y, int iconId, int slot) {
        FrameDrawer.resetClip(graphics);
        // The icon sits one pixel inside an 18x18 sunken box at y 110.
        drawSunkenBox(graphics, x, 110, 18, 18);

        // An empty slot shows a placeholder frame from bank 5 chosen by iconId; a filled slot
        // shows the equipped item's icon and variant.
        if (Game.player.getEquipped(slot) == null) {
            int iconIndex = iconId;
            int iconY = 111;
            int iconX = x + 1;

            Graphics canvas = graphics;
            Game.spriteSheet.selectBank(5, false);
            Game.spriteSheet.drawFrame(canvas, iconX, iconY, false, false, Game.spriteSheet.frameIndex(iconIndex), 0);
        } else {
            int itemSlot = slot;
            int iconY = 111;
            int iconX = x + 1;

            Graphics canvas = graphics;
            if (Game.player.getEquipped(itemSlot) != null) {
                Game.drawItem(canvas, Game.player.getEquipped(itemSlot).getIconId(), iconX, iconY, Game.player.getEquipped(itemSlot).getVariant());
            }
        }
    }

    public static void drawDoubleBox(Graphics graphics, int x, int y, int w, int h, int outerColor, int innerColor) {
        // Two overlapping rectangles leave the four corner pixels unpainted, and a second pass
        // fills the interior. With equal colors, as drawButton passes, the result is one rounded
        // fill.
        FrameDrawer.clipTo(graphics, x, y, w, h);
        graphics.setColor(outerColor);
        graphics.fillRect(x, y + 1, w, h - 2);
        graphics.fillRect(x + 1, y, w - 2, h);
        graphics.setColor(innerColor);
        graphics.fillRect(x + 1, y + 1, w - 2, h - 2);
    }

    private static void transferSlot(boolean add) {
        // Slots 0 to 2 move one point between freePoints and pendingCounts, and each move happens
        // only if the source is above zero. Any higher slot flips toggled, whatever add is.
        if (cursorSlot < 3) {
            if (add) {
                if (Game.player.freePoints > 0) {
                    Game.player.freePoints--;
                    pendingCounts[cursorSlot]++;
                    return;
                }
            } else if (pendingCounts[cursorSlot] > 0) {
                pendingCounts[cursorSlot]--;
                Game.player.freePoints++;
                return;
            }
        } else {
            toggled = !toggled;
        }
    }

    private static void flushCounts() {
        // Cancels staged spending; for example, pending {2,0,1} with 3 free points leaves 6 free
        // points and all entries zero.
        for (int index = 0; index < pendingCounts.length; index++) {
            Game.player.freePoints += pendingCounts[index];
            pendingCounts[index] = 0;
        }
    }

    private static int findSlotIndex(int slot) {
        // Returns the mapped skill only when the slot has a mapping (above -1) and the player's
        // level in it is below 1. The && short-circuit keeps -1 from being used as an index into
        // skillLevels.
        if (Lookup.slotSkills[slot] > -1 && Game.player.skillLevels[Lookup.slotSkills[slot]] < 1) {
            return Lookup.slotSkills[slot];
        }

        return -1;
    }

    private static void flushGains() {
        // When toggled is set, staged gains are applied to skillLevels; otherwise they return to
        // freeSkillPoints. Either way, counters ends up all zero.
        if (toggled) {
            for (int index = 0; index < counters.length; index++) {
                Game.player.skillLevels[index] += counters[index];
            }

            for (int index = 0; index < counters.length; index++) {
                counters[index] = 0;
            }
        } else {
            for (int index = 0; index < counters.length; index++) {
                Game.player.freeSkillPoints += counters[index];
                counters[index] = 0;
            }
        }
    }

    private static void drawInventoryGrid(Graphics graphics, int x, int y) {
        // The base sits one pixel up and left of the first cell; drawCursor uses it to place the
        // marked frame.
        baseX = 49;
        baseY = 154;
        FrameDrawer.clipTo(graphics, 50, 155, 132, 75);

        // The grid is 4 rows of 7 boxes, each 18 pixels wide at a 19-pixel pitch, starting at
        // 50,155.
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 7; col++) {
                drawSunkenBox(graphics, 50 + col * 19, 155 + row * 19, 18, 18);
            }
        }

        int slotY = 156;
        int slotX = 51;
        Graphics canvas = graphics;

        // scroll so that the cursor row stays within the four visible rows
        int page;
        int firstIndex;
        // For example, cursorSlot 30 gives page 4, so the view starts at index 7 and shows items 7
        // to 34. Any cursorSlot up to 27 starts at 0.
        if ((page = cursorSlot / 7) > 3) {
            page -= 3;
            firstIndex = page * 7;
        } else {
            firstIndex = 0;
        }

        int index = firstIndex;

        // Cells map to consecutive inventory indices; an empty cell is skipped, but index still
        // advances so later items keep their positions.
        for (int cell = 0; cell < 28; cell++) {
            if (Game.player.getInventoryItem(index) != null) {
                int itemId = Game.player.getInventoryItem(index).getIconId();
                int cellX = slotX + cell % 7 * 19;
                int cellY = slotY + cell / 7 * 19;

                Item item = Game.player.getInventoryItem(index);
                int drawY = cellY;
                int drawX = cellX;

                Graphics cellCanvas = canvas;
                FrameDrawer.clipTo(canvas, drawX - 1, drawY - 1, 18, 18);

                // In sub-states 27 and 29, items passing matchesFilter get an outline; in 26,
                // items passing matchesAltFilter do; other states draw no outline.
                if (subState != 27 && subState != 29) {
                    if (subState == 26 && GameConstants.matchesAltFilter(item)) {
                        cellCanvas.setColor(16711680);
                        cellCanvas.drawRect(drawX - 1, drawY - 1, 17, 17);
                    }
                } else if (GameConstants.matchesFilter(item)) {
                    cellCanvas.setColor(16711680);
                    cellCanvas.drawRect(drawX - 1, drawY - 1, 17, 17);
                }

                Game.drawItem(canvas, itemId, cellX, cellY, Game.player.getInventoryItem(index).getVariant());

                // For counts below 10, a 0 is drawn 4 pixels left of the count's position, so the
                // count shows as two digits.
                if (Game.player.getInventoryItem(index).getCount() < 10) {
                    drawNumber(canvas, 0, cellX + 19 - 5 + 1, cellY + 11, 0, 1);
                }

                drawNumber(canvas, Game.player.getInventoryItem(index).getCount(), cellX + 19, cellY + 11, 0, 1);
            }

            index++;
        }
    }

    // moves the cursor up to 5 pixels per call towards the target position
    private static void moveCursorTowards(int targetX, int targetY) {
        if (backPressed) {
            cursorX = targetX;
            cursorY = targetY;
            return;
        }

        // Each axis moves 5 pixels per call and snaps when within 5. For example, x 50 toward 88
        // steps 55, 60, … 85 and then snaps to 88.
        if (cursorX < targetX - 5) {
            cursorX += 5;
        } else if (cursorX > targetX + 5) {
            cursorX -= 5;
        } else {
            cursorX = targetX;
        }

        if (cursorY < targetY - 5) {
            cursorY += 5;
        } else if (cursorY > targetY + 5) {
            cursorY -= 5;
        } else {
            cursorY = targetY;
        }

        if (cursorX == targetX && cursorY == targetY) {
            backPressed = true;
        }
    }

    private static void drawCursor(Graphics graphics, int x, int y) {
        // With the cursor inactive, only the fixed frame at 90,136 is drawn and animFrame is set
        // to -1.
        if (!cursorActive) {
            int spareX = 0;
            int spareY = 0;
            drawFrameOrCorners(graphics, 90, 136, 63, 18);
            animFrame = -1;
            return;
        }

        animFrame = cursorSlot + 5;
        int slot;

        // Slots from 28 upward are drawn in the last visible row at the same column, which matches
        // the grid scrolling that keeps the cursor row at the bottom. For example, slot 30 maps to
        // cell 23, with a target of 88,212.
        if ((slot = cursorSlot) >= 28) {
            slot = 21 + slot % 7;
        }

        int targetX = 50 + slot % 7 * 19;
        int targetY = 155 + slot / 7 * 19;
        moveCursorTowards(targetX, targetY);

        // The gliding frame is hidden when the cursor is on activeSlot and in sub-states above 1.
        if (activeSlot != cursorSlot && subState <= 1) {
            drawFrameOrCorners(graphics, cursorX, cursorY, 20, 20);
        }

        if (subState == 1) {
            int offset;
            int row;

            // The same scroll as the grid is subtracted: (cursorSlot / 7 - 3) * 7 when cursorSlot
            // is 28 or more, otherwise 0. For example, cursorSlot 30 and activeSlot 12 give offset
            // 5, which is drawn at baseX + 95. The mark is drawn only when offset is not negative
            // and offset / 7 is at most 3.
            if ((row = (offset = activeSlot - ((cursorSlot >= 28 ? cursorSlot / 7 : 3) - 3) * 7) / 7) < 4 && offset > -1) {
                drawMarkedFrame(graphics, baseX + offset % 7 * 19, baseY + offset / 7 * 19, 20, 20);
            }
        } else if (subState > 1) {
            // Above sub-state 1, the frame is drawn at the exact cell position rather than the
            // animated one.
            drawFrameOrCorners(graphics, targetX, targetY, 20, 20);
        }
    }

    private static void loadOptions(int layout) {
        // Each case fills the first optionCount rows and sets the count; every filled list ends
        // with the pair 39, 0. Cases 9 to 11 set only the count, so the rows keep their earlier
        // contents, and an unknown layout changes nothing.
        switch (layout) {
            case 1:
                gridLayout[0][0] = 35;
                gridLayout[0][1] = 11;
                gridLayout[1][0] = 34;
                gridLayout[1][1] = 7;
                gridLayout[2][0] = 36;
                gridLayout[2][1] = 3;
                gridLayout[3][0] = 39;
                gridLayout[3][1] = 0;
                optionCount = 4;
                return;
            case 2:
                gridLayout[0][0] = 14;
                gridLayout[0][1] = 5;
                gridLayout[1][0] = 36;
                gridLayout[1][1] = 3;
                gridLayout[2][0] = 39;
                gridLayout[2][1] = 0;
                optionCount = 3;
                return;
            case 3:
                gridLayout[0][0] = 37;
                gridLayout[0][1] = 16;
                gridLayout[1][0] = 34;
                gridLayout[1][1] = 7;
                gridLayout[2][0] = 16;
                gridLayout[2][1] = 2;
                gridLayout[3][0] = 39;
                gridLayout[3][1] = 0;
                optionCount = 4;
                return;
            case 4:
                gridLayout[0][0] = 37;
                gridLayout[0][1] = 16;
                gridLayout[1][0] = 16;
                gridLayout[1][1] = 2;
                gridLayout[2][0] = 39;
                gridLayout[2][1] = 0;
                optionCount = 3;
                return;
            case 5:
                gridLayout[0][0] = 34;
                gridLayout[0][1] = 7;
                gridLayout[1][0] = 16;
                gridLayout[1][1] = 2;
                gridLayout[2][0] = 39;
                gridLayout[2][1] = 0;
                optionCount = 3;
                return;
            case 6:
                gridLayout[0][0] = 16;
                gridLayout[0][1] = 2;
                gridLayout[1][0] = 39;
                gridLayout[1][1] = 0;
                optionCount = 2;
                return;
            case 7:
                gridLayout[0][0] = 41;
                gridLayout[0][1] = 9;
                gridLayout[1][0] = 39;
                gridLayout[1][1] = 0;
                optionCount = 2;
                return;
            case 8:
                gridLayout[0][0] = 40;
                gridLayout[0][1] = 10;
                gridLayout[1][0] = 39;
                gridLayout[1][1] = 0;
                optionCount = 2;
                return;
            case 9:
                optionCount = 3;
                return;
            case 10:
                optionCount = 2;
                return;
            case 11:
                optionCount = 3;
                return;
            case 12:
                gridLayout[0][0] = 36;
                gridLayout[0][1] = 3;
                gridLayout[1][0] = 39;
                gridLayout[1][1] = 0;
                optionCount = 2;
                return;
            case 13:
                gridLayout[0][0] = 35;
                gridLayout[0][1] = 11;
                gridLayout[1][0] = 36;
                gridLayout[1][1] = 3;
                gridLayout[2][0] = 39;
                gridLayout[2][1] = 0;
                optionCount = 3;
                return;
            case 14:
                gridLayout[0][0] = 45;
                gridLayout[0][1] = 29;
                gridLayout[1][0] = 36;
                gridLayout[1][1] = 3;
                gridLayout[2][0] = 39;
                gridLayout[2][1] = 0;
                optionCount = 3;
                return;
            case 15:
                gridLayout[0][0] = 14;
                gridLayout[0][1] = 5;
                gridLayout[1][0] = 18;
                gridLayout[1][1] = 19;
                gridLayout[2][0] = 36;
                gridLayout[2][1] = 3;
                gridLayout[3][0] = 39;
                gridLayout[3][1] = 0;
                optionCount = 4;
                return;
            case 16:
                gridLayout[0][0] = 15;
                gridLayout[0][1] = 21;
                gridLayout[1][0] = 39;
                gridLayout[1][1] = 0;
                optionCount = 2;
        }
    }

    private static void drawOptionMenu(Graphics graphics) {
        if (optionCount < 1 || focusIndex < 0) {
            return;
        }

        // Each option takes 16 pixels, plus 16 pixels of padding.
        int height = 16 * optionCount + 16;
        // Subtraction binds tighter than >>, so this centers the popup vertically in 320; for
        // example, 3 options give height 64 and top 128.
        int top = 320 - height >> 1;
        drawFramedSlot(graphics, 97, top, 45, height, 0);

        for (int index = 0; index < optionCount; index++) {
            if (index == focusIndex) {
                FrameDrawer.resetClip(graphics);
                graphics.setColor(4805747);
                // The highlight bar for row i starts at top + 7 + 16i, one pixel above that row's
                // sprite.
                graphics.fillRect(101, top + 7 + (index << 4), 37, 13);
            }

            drawSpriteRow(graphics, gridLayout[index][0], 119, top + 8 + (index << 4), 0, 17);
        }

        // The tab icon marks the focused row at 12 pixels below that row's start.
        drawTabIcon(graphics, 133, top + 12 + (focusIndex << 4), false);
    }

}
