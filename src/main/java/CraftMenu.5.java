/*
 * Draws the shop, item-list and confirmation screens of a 240-pixel-wide menu and turns key
 * presses into cursor moves, purchases and mode changes. All state lives in static fields, so
 * drawing and input handling share them. drawMainScreen is the entry point each frame: it paints
 * the screen, then reads keys, and those keys change the fields the next frame draws from.
 * Redrawing is cheap, but a tooltip is built only when needsRedraw is set; the code clears the
 * flag at once, so each tooltip is built exactly once per change. Item codes are packed as type *
 * 1000 + id and are split with / 1000 and % 1000 wherever an icon or name is needed.
 */
import javax.microedition.lcdui.Graphics;

public final class CraftMenu {
    private static String[] labels = null;
    private static byte pendingAction = -1;
    /**
     * Scroll indicator for the first list tab and for the purchase grid, where it is stepped per
     * grid row (selectedIndex / 7).
     */
    private static Pane gauge = new Pane();
    /**
     * Scroll indicator used instead of gauge when the second list tab (itemIndex == 1) is shown.
     */
    private static Pane infoBox = new Pane();
    private static int scrollOffset = 0;
    /**
     * One-shot flag: set whenever the selection changes, and cleared just before a tooltip or
     * dialog text is built, so the text is built once rather than every frame.
     */
    private static boolean needsRedraw = false;
    private static boolean confirmPending = false;
    private static boolean hasItems = false;
    private static boolean actionChecked = false;
    private static int[] slotCounts = new int[3];
    private static int[] attributeValues = new int[15];
    /**
     * 0 shows the purchase grid from itemCosts, and 1 shows the player's inventory grid; the shop
     * keys flip it with 1 - layoutMode.
     */
    private static int layoutMode = 0;
    /**
     * Cursor position in the current list or grid; -1 means the cursor sits on the tab or header
     * row rather than on an entry.
     */
    private static int selectedIndex = -1;
    /**
     * Which list tab drawItemList shows; 1 picks the second tab and infoBox, and any other
     * non-negative value picks gauge.
     */
    private static int itemIndex = -1;
    private static int subSelection = -1;
    private static int activeIndex;
    private static boolean active = false;
    /**
     * Dialog state read by the drawing and input code: 9 and 10 open the quantity box, 20 the list
     * confirmation, 0 and 22 to 25 the status dialogs and the slots panel.
     */
    private static int mode = 0;
    private static boolean hasSelection = false;
    /**
     * Index into itemCosts of the entry being bought while mode is 10, and -1 otherwise.
     */
    private static int activeIndex2 = -1;
    private static short[] restrictedCodes = {0, 1, 7, 8, 9, 12};
    private static short[] rareCodes;
    /**
     * Arrow and highlight animation step; it advances every third frame and cycles 0, 1, 2.
     */
    private static int animFrame;
    private static int tick;
    private static int gridOriginY;
    private static boolean wrapped;
    private static byte[] arrowOffsets;
    private static String detailText;
    private static short itemCount;
    /**
     * Packed item codes (type * 1000 + id) for the purchase grid; itemCount bounds which cells
     * count as buyable.
     */
    private static short[] itemCosts;
    /**
     * Quantity being bought in mode 10, kept within 1 to 99 by the input code.
     */
    private static int secondaryPage;
    private static int primaryPage;
    /**
     * Unit price of the entry being bought, set when mode 10 opens; drawQuantityBox multiplies it
     * by the quantity to show the total.
     */
    private static int levelCap;
    public static boolean enabled;
    private static boolean questDone;
    private static boolean enhancing;
    private static boolean battleStarted;
    private static int cursorX2;
    private static int anchorX;
    private static int anchorY;
    private static StringBuffer digitBuffer = new StringBuffer();

    /**
     * Paints the two-tab item list with its scroll indicator, a window of rows from scrollOffset,
     * and either the mode-20 confirmation dialog or the detail panel for the selected row.
     */
    private static void drawItemList(Graphics g) {
        drawPanel(g, 39, 92, 162, 164);
        int tabColor = 16765035;
        // The tab whose index is not selected gets tabColor as its outline, and the selected one
        // gets the darker colour; the second tab uses the opposite test.
        drawFilledBox(g, 54, 95, 61, 15, itemIndex != 1 ? tabColor : 4805747, itemIndex != 1 ? tabColor : 4805747);
        drawFilledBox(g, 55, 96, 59, 13, 2599, 2599);
        drawFilledBox(g, 126, 95, 61, 15, itemIndex == 1 ? tabColor : 4805747, itemIndex == 1 ? tabColor : 4805747);
        drawFilledBox(g, 127, 96, 59, 13, 2599, 2599);
        drawIconRow(g, rareCodes[0], 84, 97, 0, 17);
        drawIconRow(g, rareCodes[1], 156, 97, 0, 17);
        // The whole tab is outlined only while the list is active and no row is chosen, which
        // shows that the tab row itself has focus.
        if (selectedIndex == -1 && active) {
            int tabX = 0;
            if (itemIndex == 1) {
                tabX = 125;
            } else {
                tabX = 53;
            }
            drawHighlightBox(g, tabX, 95, 65, 18);
        }
        if (selectedIndex == -1 && active) {
            if (Game.frameCount % 3 == 0) {
                if (animFrame > 1) {
                    animFrame = 0;
                } else {
                    animFrame++;
                }
            }
        }
        drawFilledBox(g, 190, 113, 7, 125, 4805747, 4805747);
        if (itemIndex == 1) {
            infoBox.draw(g, 192, 114, selectedIndex);
            // Counter drawn as "position/total": variant 1 draws the 1-based position (0 when
            // nothing is selected), and variant 2 draws the total at the same anchor.
            drawNumber(g, selectedIndex < 0 ? 0 : selectedIndex + 1, 175, 243, 0, 1);
            drawNumber(g, infoBox.total, 175, 243, 0, 2);
        } else {
            gauge.draw(g, 192, 114, selectedIndex);
            drawNumber(g, selectedIndex < 0 ? 0 : selectedIndex + 1, 175, 243, 0, 1);
            drawNumber(g, gauge.total, 175, 243, 0, 2);
        }
        int iconX = 144;
        int listWidth = 145;
        int rowY = 113;
        int iconY = 43;
        Graphics g2 = g;
        DrawUtil.resetClip(g);
        g2.setFont(Game.font);
        // Rows are 20 pixels apart from y 113; the clip is reset on each row because the mark
        // sprite drawing below may change it.
        for (int row = scrollOffset; row < scrollOffset + getVisibleRowCount(); row++) {
            DrawUtil.setClip(g2, 43, 110, 145, 147);
            if (row == selectedIndex) {
                // The selected row is lifted 3 pixels and drawn with white text; for example,
                // selectedIndex 5 with scrollOffset 3 gives y 113 + 2 * 20 - 3 = 150.
                rowY = 113 + (selectedIndex - scrollOffset) * 20 - 3;
                g2.setColor(2599);
                g2.fillRect(46, rowY - 1, 139, 1);
                drawListItemFrame(g2, 43, rowY, 145, 25, 0);
                g2.setColor(16777215);
            } else {
                rowY = 113 + (row - scrollOffset) * 20;
                drawListItemFrame(g2, 43, rowY, 145, 25, 0);
                g2.setColor(6512993);
            }
            // Rows past the end of the tab's code array are drawn as empty frames, so a window
            // taller than the list leaves blank rows.
            if (row > -1 && itemIndex > -1 && row < slotCodes[itemIndex].length) {
                // item codes are stored as type * 1000 + id
                int type = slotCodes[itemIndex][row] / 1000;
                // For example, code 3012 gives type 3 and id 12.
                int id = slotCodes[itemIndex][row] % 1000;
                if (Catalog.newFlags[itemIndex][row] != 0) {
                    iconY = rowY + 4;
                    iconX = 46;
                    Graphics g3 = g2;
                    Game.markSprite.setAction(0, false);
                    Game.markSprite.paint(g3, iconX, iconY, false, false, Game.markSprite.getFrame(10), 0);
                }
                DrawUtil.setClip(g2, 43, 110, 145, 147);
                String name;
                // A positive slot state is shown as a count suffix after the name, in the form
                // name(xN).
                if (slotStates[itemIndex][row] > 0) {
                    name = new StringBuffer().append(Card.getName(type, id)).append("(x").append(slotStates[itemIndex][row]).append(")").toString();
                } else {
                    name = Card.getName(type, id);
                }
                g2.drawString(name, 115, rowY + 3, 17);
            }
        }
        if (selectedIndex > -1) {
            rowY = 113 + (selectedIndex - scrollOffset) * 20;
            if (!hasItems) {
                drawCheck(g2, 48, rowY, true);
            }
        }
        int panelY;
        // The detail panel moves above the list when the selected row is below the third visible
        // row, so it never covers that row; for example, selectedIndex 4 with scrollOffset 0 gives
        // 4 > 2, so the panel goes to y 88.
        if (selectedIndex - scrollOffset > 2) {
            panelY = 88;
        } else {
            panelY = 188;
        }
        rowY = panelY + 13;
        if (mode == 20) {
            // The dialog is eight characters plus 20 pixels wide and is centred on the 240-pixel
            // width; with charWidth 12, boxWidth is 116 and boxX is (240 - 116) >> 1 = 62, because
            // subtraction binds tighter than the shift.
            int boxWidth = (Game.charWidth << 3) + 20;
            int boxX = 240 - boxWidth >> 1;
            if (needsRedraw) {
                needsRedraw = false;
                if (selectedIndex > -1 && itemIndex > -1 && selectedIndex < slotCodes[itemIndex].length) {
                    showCraftCostTooltip(slotCodes[itemIndex][selectedIndex] / 1000, slotCodes[itemIndex][selectedIndex] % 1000, boxX + 10, 103, boxWidth - 20, 144);
                }
            }
            drawLabeledBar(g, boxX, 98, boxWidth, 154, 21, 22, actionChecked);
            updateAndPaint(g);
            // In mode 20 the method returns here, so the header panel and item tooltip below are
            // not drawn under the confirmation dialog.
            return;
        }
        if (needsRedraw) {
            needsRedraw = false;
            if (selectedIndex > -1 && itemIndex > -1 && selectedIndex < slotCodes[itemIndex].length) {
                showItemTooltip(slotCodes[itemIndex][selectedIndex] / 1000, slotCodes[itemIndex][selectedIndex] % 1000, 46, rowY, 143, 43);
            }
        }
        if (selectedIndex > -1) {
            drawHeaderPanel(g, 39, panelY, 162, 0, true);
            updateAndPaint(g);
        }
    }

    /**
     * Draws a framed box whose bottom strip holds two buttons labelled with Game.texts entries;
     * the highlighted button and the check mark follow leftSelected.
     */
    private static void drawLabeledBar(Graphics g, int x, int y, int width, int height, int leftLabel, int rightLabel, boolean leftSelected) {
        drawFrame(g, x, y, width, height, 0);
        int innerWidth = width - 6;
        int barHeight = TextDrawer.lineHeight + 8;
        g.setColor(6508348);
        g.fillRect(x + 3, y + height - barHeight - 3, innerWidth, barHeight);
        g.setColor(14471365);
        g.drawRect(x + 2, y + height - barHeight - 4, innerWidth + 1, TextDrawer.lineHeight + 8 + 1);
        int buttonWidth = (Game.charWidth << 1) + 4;
        int buttonHeight = TextDrawer.lineHeight + 2;
        // Each button is centred in its own half of the inner width; for example, with width 116
        // and charWidth 12, innerWidth is 110 and buttonWidth is 28, so leftX is x + 16 and rightX
        // is x + 71.
        int leftX = x + 3 + (innerWidth / 2 - buttonWidth) / 2;
        int rightX = x + 3 + (innerWidth / 2 - buttonWidth) / 2 + innerWidth / 2;
        int buttonY = y + height - barHeight;
        int checkX;
        int checkY;
        if (leftSelected) {
            g.setColor(3684482);
            g.fillRect(leftX, buttonY, buttonWidth, buttonHeight);
            g.setColor(0);
            g.fillRect(rightX, buttonY, buttonWidth, buttonHeight);
            // The check mark sits at the right edge of the highlighted button, halfway down it.
            checkX = leftX + buttonWidth;
            checkY = buttonY + buttonHeight / 2;
        } else {
            g.setColor(0);
            g.fillRect(leftX, buttonY, buttonWidth, buttonHeight);
            g.setColor(3684482);
            g.fillRect(rightX, buttonY, buttonWidth, buttonHeight);
            checkX = rightX + buttonWidth;
            checkY = buttonY + buttonHeight / 2;
        }
        g.setColor(16777215);
        g.setFont(Game.font);
        g.drawString(Game.texts[leftLabel], leftX + 2, buttonY + 1, 20);
        g.drawString(Game.texts[rightLabel], rightX + 2, buttonY + 1, 20);
        drawCheck(g, checkX, checkY, false);
        DrawUtil.resetClip(g);
    }

    /**
     * Draws a one-button message box; the frame is always placed at y 107 with height 106 (bottom
     * edge 213) and labelled with Game.texts[23], which matches what drawStatusDialog passes.
     */
    private static void drawTextBox(Graphics g, int x, int y, int width, int height, int label) {
        drawFrame(g, x, 107, width, 106, 0);
        int innerWidth = width - 6;
        int barHeight = TextDrawer.lineHeight + 8;
        g.setColor(6508348);
        g.fillRect(x + 3, 213 - barHeight - 3, innerWidth, barHeight);
        g.setColor(14471365);
        g.drawRect(x + 2, 213 - barHeight - 4, innerWidth + 1, TextDrawer.lineHeight + 8 + 1);
        int buttonWidth = (Game.charWidth << 1) + 4;
        int buttonHeight = TextDrawer.lineHeight + 2;
        // The single button is centred across the full inner width rather than in one half, as it
        // is in drawLabeledBar.
        int buttonX = x + 3 + (innerWidth - buttonWidth) / 2;
        int buttonY = 213 - barHeight;
        g.setColor(3684482);
        g.fillRect(buttonX, buttonY, buttonWidth, buttonHeight);
        int checkX = buttonX + buttonWidth;
        int checkY = buttonY + buttonHeight / 2;
        g.setColor(16777215);
        g.setFont(Game.font);
        g.drawString(Game.texts[23], buttonX + 2, buttonY + 1, 20);
        drawCheck(g, checkX, checkY, false);
        DrawUtil.resetClip(g);
    }

    /**
     * Per-frame entry point: with questDone it runs the shop (purchase grid or inventory, quantity
     * box and key handling), and otherwise with enhancing it runs the slots or status screens and
     * their input handler.
     */
    public static void drawMainScreen(Graphics g) {
        if (questDone) {
            Graphics g2 = g;
            drawWindow(g, 32, 58, 176, 204);
            Graphics g3 = g;
            drawPanel(g, 39, 135, 162, 102);
            drawFilledBox(g3, 47, 152, 138, 81, 4805747, 4805747);
            drawFilledBox(g3, 186, 152, 7, 81, 4805747, 4805747);
            drawFilledBox(g3, 90, 136, 61, 15, 4805747, 4805747);
            drawFilledBox(g3, 91, 137, 59, 13, 2599, 2599);
            boolean arrowsActive = false;
            int arrowShift = 0;
            // While the shop is not yet entered, the page arrows animate outward by animFrame
            // pixels to show that the left and right keys switch pages.
            if (!active) {
                arrowsActive = true;
                if (Game.frameCount % 3 == 0) {
                    if (animFrame > 1) {
                        animFrame = 0;
                    } else {
                        animFrame++;
                    }
                }
                arrowShift = animFrame;
            }
            drawArrow(g3, 102 - arrowShift, 139, false, true, arrowsActive);
            drawArrow(g3, arrowShift + 136, 139, false, false, arrowsActive);
            DrawUtil.resetClip(g3);
            drawHeaderPanel(g3, 39, 69, 162, 0, true);
            if (layoutMode != 1) {
                drawIconRow(g3, 40, 120, 138, 0, 17);
                int gridTop = 155;
                int gridLeft = 50;
                Graphics g4 = g3;
                tick = 49;
                gridOriginY = 154;
                DrawUtil.setClip(g4, 50, 155, 132, 75);
                // Background of 4 rows by 7 columns of 18-pixel sunken cells on a 19-pixel pitch.
                for (int row = 0; row < 4; row++) {
                    for (int col = 0; col < 7; col++) {
                        drawSunkenFrame(g4, 50 + col * 19, 155 + row * 19, 18, 18);
                    }
                }
                int cellTop = 156;
                int cellLeft = 51;
                Graphics g5 = g4;
                int firstIndex;
                int firstRow;
                // the grid shows four rows of seven; scroll once the cursor passes the fourth row
                if ((firstRow = selectedIndex / 7) > 3) {
                    // The cursor row becomes the bottom visible row; for example, selectedIndex 30
                    // gives firstRow 4, which becomes 1, so cells 7 to 34 are shown and the cursor
                    // is in the last visible row.
                    firstRow -= 3;
                    firstIndex = firstRow * 7;
                } else {
                    firstIndex = 0;
                }
                int index = firstIndex;
                for (int cell = 0; cell < 28; cell++) {
                    // Cells past the end of itemCosts stay empty; index still advances so that the
                    // positions stay aligned.
                    if (index < itemCosts.length && index > -1) {
                        short code = itemCosts[index];
                        int cellX = cellLeft + cell % 7 * 19;
                        int cellY = cellTop + cell / 7 * 19;
                        Game.drawItemIcon(g5, Card.getIcon(code / 1000, code % 1000), cellX, cellY, code / 1000);
                    }
                    index++;
                }
                gauge.draw(g3, 188, 154, selectedIndex / 7);
                drawNumber(g3, selectedIndex < 0 ? 0 : selectedIndex + 1, 181, 140, 0, 1);
                drawNumber(g3, Catalog.slotCount, 181, 140, 0, 2);
                drawCursor(g3, 50, 155);
                if (active) {
                    int tipLeft = 43;
                    int tipWidth = 143;
                    int tipTop = 82;
                    int tipHeight = 47;
                    if (selectedIndex != -1 && selectedIndex < itemCount && needsRedraw) {
                        needsRedraw = false;
                        showItemTooltip(itemCosts[selectedIndex] / 1000, itemCosts[selectedIndex] % 1000, 49, 84, 143, 43);
                    }
                }
            } else {
                drawIconRow(g3, 41, 120, 138, 0, 17);
                drawInventoryGrid(g3, 50, 155);
                gauge.draw(g3, 188, 154, selectedIndex / 7);
                drawNumber(g3, selectedIndex < 0 ? 0 : selectedIndex + 1, 181, 140, 0, 1);
                drawNumber(g3, Catalog.slotCount, 181, 140, 0, 2);
                drawCursor(g3, 50, 155);
                Card card;
                if (active && activeIndex != -1 && Game.player.getItem(activeIndex) != null && needsRedraw) {
                    needsRedraw = false;
                    showCardTooltip(card = Game.player.getItem(activeIndex), 47, 82, 143, 43);
                }
            }
            // Page indicator: 1/2 for the purchase grid and 2/2 for the inventory.
            drawNumber(g3, layoutMode == 1 ? 2 : 1, 52, 140, 0, 1);
            drawNumber(g3, 2, 52, 140, 0, 2);
            updateAndPaint(g3);
            // While the shop is not entered, the help text is shown once per change in the same
            // tooltip area.
            if (!active && needsRedraw) {
                needsRedraw = false;
                new String();
                showCustomDialog(null, "`cff0000左，右`d键来选择切换`cff0000买或卖`d功能。", 49, 84, 143, 43, 0, false);
            }
            drawPanel(g3, 39, 239, 162, 17);
            drawFilledBox(g3, 142, 244, 52, 9, 4805747, 4805747);
            drawNumber(g3, Game.player.gold, 191, 245, 0, 1);
            drawCursorMarker(g3, 116, 244);
            drawOptionMenu(g3);
            if (mode == 9) {
                drawQuantityBox(g3, 9, primaryPage);
            } else if (mode == 10) {
                drawQuantityBox(g3, 10, secondaryPage);
            }
            drawShopScreen(g2, 46);
            if (!active) {
                // This key enters the grid at its first cell and sets up the scroll indicator with
                // one step per grid row.
                if (Game.isKeyPressed(33024)) {
                    active = true;
                    needsRedraw = true;
                    selectedIndex = 0;
                    itemIndex = -1;
                    initScroll(gauge, 1, 76, 1, Catalog.slotCount / 7);
                    return;
                }
                if (Game.isKeyPressed(4112)) {
                    layoutMode = 1 - layoutMode;
                    return;
                }
                if (Game.isKeyPressed(8256)) {
                    layoutMode = 1 - layoutMode;
                    return;
                }
                // Leaving resets the layout, the sub-selection and both flags, so the next time
                // the shop opens it starts on the purchase page.
                if (Game.isKeyPressed(262144)) {
                    close();
                    layoutMode = 0;
                    subSelection = 0;
                    questDone = false;
                    enabled = false;
                    return;
                }
            } else if (layoutMode == 0) {
                if (mode == 10) {
                    if (Game.isKeyPressed(4112)) {
                        // The quantity is clamped at 1: the pre-decrement returns early while it
                        // stays at 1 or more, and is otherwise put back to 1.
                        if (--secondaryPage >= 1) {
                            return;
                        }
                        secondaryPage = 1;
                    } else if (Game.isKeyPressed(8256)) {
                        // Equipment and unique items are bought one at a time, so this key keeps
                        // the quantity at 1 for them and caps others at 99.
                        if (!Card.isEquipment(itemCosts[activeIndex2] / 1000) && !Card.isUnique(itemCosts[activeIndex2] / 1000)) {
                            if (++secondaryPage <= 99) {
                                return;
                            }
                            secondaryPage = 99;
                        } else {
                            secondaryPage = 1;
                        }
                    } else if (!Game.isKeyPressed(131072) && !Game.isKeyPressed(65568)) {
                        if (!Game.isKeyPressed(262144)) {
                            return;
                        }
                        mode = 0;
                        activeIndex2 = -1;
                        secondaryPage = 1;
                    } else {
                        int cost;
                        // The total is the unit price times the quantity; for example, price 50
                        // with quantity 3 gives 150, which is refused with Game.texts[12] if the
                        // player has less gold.
                        if ((cost = Card.getPrice(itemCosts[activeIndex2]) * secondaryPage) > Game.player.gold) {
                            Game.showMessage(Game.texts[12], 1);
                        } else {
                            if (Game.player.addItem(itemCosts[activeIndex2] / 1000, itemCosts[activeIndex2] % 1000, secondaryPage)) {
                                // Gold is spent only after addItem reports success, so a failed
                                // add costs nothing.
                                if (cost > 0) {
                                    Game.player.spendGold(cost);
                                }
                                Game.showMessage("交易成功", 2);
                            } else {
                                Game.showMessage(Game.texts[11], 1);
                            }
                            // Whatever the outcome of a confirmed purchase, the quantity state is
                            // reset and the menu returns to mode 0.
                            secondaryPage = 1;
                            activeIndex2 = -1;
                            mode = 0;
                            close();
                            needsRedraw = true;
                        }
                    }
                } else if (Game.isKeyPressed(4112)) {
                    // Horizontal moves wrap within the row: column 0 goes to column 6 of the same
                    // row, and column 6 goes back to column 0.
                    if (selectedIndex % 7 == 0) {
                        selectedIndex += 6;
                        wrapped = true;
                    } else {
                        selectedIndex--;
                        wrapped = false;
                    }
                    close();
                    needsRedraw = true;
                } else if (Game.isKeyPressed(8256)) {
                    if (selectedIndex % 7 == 6) {
                        selectedIndex -= 6;
                        wrapped = true;
                    } else {
                        selectedIndex++;
                        wrapped = false;
                    }
                    close();
                    needsRedraw = true;
                } else if (Game.isKeyPressed(33024)) {
                    // Moving down from the last row wraps to the same column in row 0; for
                    // example, with slotCount 28, index 23 (row 3) becomes 23 - 21 = 2.
                    if (selectedIndex / 7 == Catalog.slotCount / 7 - 1) {
                        selectedIndex -= Catalog.slotCount - 7;
                        wrapped = true;
                    } else {
                        selectedIndex += 7;
                        wrapped = false;
                    }
                    close();
                    needsRedraw = true;
                } else if (Game.isKeyPressed(16388)) {
                    // Moving up from the first row wraps to the last row if hasSelection is set;
                    // otherwise the cursor leaves the grid, and since questDone is true on this
                    // path, the shop also becomes inactive.
                    if (selectedIndex / 7 == 0) {
                        if (hasSelection) {
                            selectedIndex += Catalog.slotCount - 7;
                        } else {
                            selectedIndex = -1;
                            if (questDone || battleStarted) {
                                active = false;
                            }
                        }
                        wrapped = true;
                    } else {
                        selectedIndex -= 7;
                        wrapped = false;
                    }
                    close();
                    needsRedraw = true;
                } else if (Game.isKeyPressed(131072) || Game.isKeyPressed(65568)) {
                    // Only cells holding a buyable entry (below itemCount) open the quantity box.
                    if (selectedIndex >= itemCount || selectedIndex <= -1) {
                        return;
                    }
                    mode = 10;
                    activeIndex2 = selectedIndex;
                    secondaryPage = 1;
                    // The unit price is stored once here, so the quantity box does not have to
                    // look it up every frame.
                    levelCap = Card.getPrice(itemCosts[activeIndex2]);
                } else if (Game.isKeyPressed(262144)) {
                    active = false;
                    selectedIndex = -1;
                    close();
                    needsRedraw = true;
                }
            } else {
                handleSubMenuInput();
            }
            return;
        }
        if (enhancing) {
            // Mode 25 replaces the whole window with the slots panel; all other modes draw the
            // main window and add a status dialog on top.
            if (mode == 25) {
                drawSlotsPanel(g);
            } else {
                drawWindow(g, 32, 58, 176, 204);
                paintMain(g);
                drawShopScreen(g, 44);
            }
            drawStatusDialog(g);
            handleInput3();
        }
    }

    /**
     * Draws the centred quantity dialog with a title chosen by kind, the total price (levelCap *
     * count), and the count between two arrows.
     */
    private static void drawQuantityBox(Graphics g, int kind, int count) {
        int boxWidth = (Game.charWidth << 3) + 20;
        int boxX = 240 - boxWidth >> 1;
        drawFrame(g, boxX, 119, boxWidth, 82, 0);
        DrawUtil.resetClip(g);
        if (kind == 9) {
            TextDrawer.drawText(g, Game.texts[8], 16777215, 16777121, boxX + 5, 124, boxWidth - 10, 72, 0, 17);
        } else if (kind == 10) {
            TextDrawer.drawText(g, Game.texts[7], 16777215, 16777121, boxX + 5, 124, boxWidth - 10, 72, 0, 17);
        }
        TextDrawer.drawText(g, Game.texts[4], 16777215, 16777121, boxX + 5, 124, boxWidth - 10, 72, 0, 36);
        TextDrawer.drawText(g, Game.texts[5], 16777215, 16777121, boxX + 5, 124, boxWidth - 10, 72, 0, 40);
        drawCursorMarker(g, boxX + 10, 155);
        drawNumber(g, levelCap * count, boxX + 10 + 30, 158, 0, 0);
        boolean arrowsActive = true;
        // The arrows are drawn inactive when the item being bought is equipment or unique,
        // matching the input code that keeps its quantity at 1.
        if (kind == 10 && (Card.isEquipment(itemCosts[activeIndex2] / 1000) || Card.isUnique(itemCosts[activeIndex2] / 1000))) {
            arrowsActive = false;
        }
        drawArrow(g, boxX + (boxWidth >> 1) - 15, 184, false, true, arrowsActive);
        drawArrow(g, boxX + (boxWidth >> 1) + 15, 184, false, false, arrowsActive);
        drawNumber(g, count, boxX + (boxWidth >> 1), 185, 0, 7);
    }

    /**
     * Draws the status dialog for the current mode: modes 0 and 22 are one-button message boxes
     * whose text is built once, and modes 23 and 24 are two-button prompts with a fixed line of
     * text.
     */
    private static void drawStatusDialog(Graphics g) {
        if (mode == 0) {
            int boxWidth = (Game.charWidth << 3) + 20;
            int boxX = 240 - boxWidth >> 1;
            drawTextBox(g, boxX, 107, boxWidth, 106, 23);
            if (needsRedraw) {
                needsRedraw = false;
                showCustomDialog(null, Game.texts[30], boxX + 10, 112, boxWidth - 20, 96, 16777215, false);
            }
            updateAndPaint(g);
            return;
        }
        if (mode == 22) {
            int boxWidth = (Game.charWidth << 3) + 20;
            int boxX = 240 - boxWidth >> 1;
            drawTextBox(g, boxX, 107, boxWidth, 106, 23);
            if (needsRedraw) {
                needsRedraw = false;
                showCustomDialog(null, Game.texts[31], boxX + 10, 112, boxWidth - 20, 96, 16777215, false);
            }
            updateAndPaint(g);
            return;
        }
        if (mode == 23) {
            int boxWidth = (Game.charWidth << 3) + 20;
            drawLabeledBar(g, 240 - boxWidth >> 1, 119, boxWidth, 82, 23, 25, actionChecked);
            g.setColor(16777215);
            g.setFont(Game.font);
            // The x value 120 is the middle of the 240-pixel layout, so the prompt text is centred
            // above the buttons.
            g.drawString(Game.texts[28], 120, 146, 33);
            return;
        }
        if (mode == 24) {
            int boxWidth = (Game.charWidth << 3) + 20;
            drawLabeledBar(g, 240 - boxWidth >> 1, 119, boxWidth, 82, 23, 25, actionChecked);
            g.setColor(16777215);
            g.setFont(Game.font);
            g.drawString(Game.texts[29], 120, 146, 33);
        }
    }

    /**
     * Draws the three-slot panel: two labelled slot buttons and a blank one, a state icon picked
     * by actionChecked, and item icons decoded from the packed codes in anchorX and anchorY.
     */
    private static void drawSlotsPanel(Graphics g) {
        DrawUtil.resetClip(g);
        drawHeaderPanel(g, 39, 196, 162, 0, true);
        drawTab(g, 59, 212, true);
        drawTab(g, 101, 212, true);
        drawTab(g, 161, 212, true);
        drawSlotButton(g, 51, 233, 38, 19, 47);
        drawSlotButton(g, 92, 233, 38, 19, 48);
        drawSlotButton(g, 152, 233, 38, 19, -1);
        drawNumber(g, 1, 173, 239, 0, 0);
        if (actionChecked) {
            drawIconAt(g, 173, 246, 2);
        } else {
            drawIconAt(g, 173, 246, 3);
        }
        drawIconAt(g, 94, 225, 2);
        drawArrow(g, 138, 217, false, false, true);
        if (cursorX2 == -1) {
            drawDot(g, 170, 230);
        }
        // A non-negative anchorX is drawn in both the first and the third slot; -1 leaves them
        // empty.
        if (anchorX > -1) {
            int code = anchorX;
            Game.drawItemIcon(g, Card.getIcon(code / 1000, code % 1000), 61, 214, code / 1000);
            Game.drawItemIcon(g, Card.getIcon(code / 1000, code % 1000), 163, 214, code / 1000);
        }
        if (anchorY > -1) {
            int code = anchorY;
            Game.drawItemIcon(g, Card.getIcon(code / 1000, code % 1000), 103, 214, code / 1000);
        }
    }

    /**
     * Draws a slot frame that is always 38 by 19 pixels at y 233, with its label icon row centred
     * at x + 19; a negative label leaves the slot blank.
     */
    private static void drawSlotButton(Graphics g, int x, int y, int width, int height, int label) {
        DrawUtil.resetClip(g);
        drawSlotFrame(g, x, 233, 38, 19, 1051914);
        if (label > -1) {
            drawIconRow(g, label, x + 19, 237, 1, 17);
        }
    }

}
