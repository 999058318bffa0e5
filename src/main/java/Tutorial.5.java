/*
 * Draws one frame of two modal screens and handles that frame's key input: a trade screen with a
 * shop-item tab and a bag tab, and a gear enhancement screen. Everything lives in static fields
 * shared across calls, chiefly cursor, gridFocused, dialogState and infoDirty, so paint must run
 * once per frame. Each call draws first, then reacts to at most one key and returns. The
 * enhancement screen walks dialogState through 0 → 27 (pick item) → 23 (confirm) → 22 → 26 (pick
 * material) → 24 (confirm and roll) → 25 (result), and any key on the result closes the screen.
 */
import javax.microedition.lcdui.Graphics;

public final class Tutorial {
    private static String[] textLines = null;
    private static byte pendingSlot = -1;
    /**
     * Scroll indicator beside the 7-column grid; it is drawn at the cursor's row and set up with
     * Slots.count / 7 rows when the grid gains focus.
     */
    private static DrawBuffer descBox = new DrawBuffer();
    /**
     * Set whenever the cursor or mode changes; a description is laid out only while this is true
     * and it is cleared right after, so text is rebuilt once per change instead of every frame.
     */
    private static boolean infoDirty = false;
    private static boolean altMode = false;
    private static boolean enhanceSelecting = false;
    /**
     * Yes/no choice in the two-button confirm dialogs; after a roll it is reused as the success
     * flag that picks the result icon on the dialogState 25 screen.
     */
    private static boolean confirmYes = false;
    private static int[] slotValues = new int[3];
    private static int[] slotIds = new int[15];
    private static int tradeTab = 0;
    /**
     * Index into a 7-column grid, so row = cursor / 7 and column = cursor % 7; -1 means no cell is
     * selected.
     */
    private static int cursor = -1;
    private static int lastCursor = -1;
    private static int subPage = -1;
    private static int bagIndex;
    /**
     * False while the tab row or intro text has the focus, true while arrow keys move the cursor
     * over the grid.
     */
    private static boolean gridFocused = false;
    /**
     * Mode selector: 9 and 10 overlay the quantity dialog, and 0, 2 and 22–27 are the enhancement
     * steps handled in paint.
     */
    private static int dialogState = 0;
    /**
     * When true, pressing up on the top row wraps to the bottom row instead of leaving the grid.
     */
    private static boolean wrapRows = false;
    private static int selectedIndex = -1;
    private static int baseIndex = -1;
    private static short[] itemCategories = {0, 1, 7, 8, 9, 12};
    private static short[] ownedItems;
    private static int arrowOffset;
    private static int gridLeft;
    private static int gridTop;
    private static boolean cursorWrapped;
    private static int listOffset;
    private static int[][] itemTable;
    private static byte[][] recipeTable;
    private static byte[] recipeCounts;
    private static String titleText;
    private static short shopItemCount;
    private static short[] shopItems;
    /**
     * Amount in the buy dialog, kept between 1 and 99 and forced to 1 for equipment and unique
     * items.
     */
    private static int quantity;
    private static int makeQuantity;
    /**
     * Price of one unit of the selected shop item, cached when the buy dialog opens and multiplied
     * by the amount in drawQuantityDialog.
     */
    private static int unitPrice;
    public static boolean helpVisible;
    private static boolean showsTradeSection;
    private static boolean showsEnhancementSection;
    private static boolean allowExit;
    /**
     * Gear index of the item being enhanced, taken from baseIndex once its confirm dialog is
     * accepted.
     */
    private static int enhanceBase;
    private static int enhanceMaterial;
    /**
     * Result and material item codes for the result screen, encoded as type * 1000 + id; -1 means
     * nothing to draw.
     */
    private static int resultItem;
    private static int materialItem;
    private static StringBuffer formulaBuffer;

    /**
     * Trade screen path: frame, tab arrows, grid for the current tab, description, gold line, then
     * input. Its closing return keeps the enhancement branch from running in the same call.
     */
    public static void paint(Graphics graphics) {
        if (showsTradeSection) {
            drawFrame(graphics, 72, 18, 176, 204);
            drawDefaultFrame(graphics, 79, 95, 162, 102);
            fillBevelRect(graphics, 87, 112, 138, 81, 4805747, 4805747);
            fillBevelRect(graphics, 226, 112, 7, 81, 4805747, 4805747);
            fillBevelRect(graphics, 130, 96, 61, 15, 4805747, 4805747);
            fillBevelRect(graphics, 131, 97, 59, 13, 2599, 2599);
            boolean arrowsActive = false;
            int shift = 0;

            // The tab arrows bounce while the tab row has the focus
            if (!gridFocused) {
                // arrowOffset steps 0, 1, 2, 0 on every third frame; the left arrow moves left and
                // the right arrow moves right by that amount.
                arrowsActive = true;
                if (Game.frameCount % 3 == 0) {
                    if (arrowOffset > 1) {
                        arrowOffset = 0;
                    } else {
                        ++arrowOffset;
                    }
                }

                shift = arrowOffset;
            }

            drawCheckBox(graphics, 142 - shift, 99, false, true, arrowsActive);
            drawCheckBox(graphics, shift + 176, 99, false, false, arrowsActive);
            Screen.resetClip(graphics);
            drawScrollPanel(graphics, 79, 29, 162, 0, true);

            // tradeTab 0 lists shop items in a 4 × 7 grid; tradeTab 1 shows the player's bag
            // through drawBagGrid.
            if (tradeTab != 1) {
                drawTileRow(graphics, 40, 160, 98, 0, 17);
                int top = 115;
                int left = 90;
                // Stored one pixel above and left of the first cell at (90, 115).
                gridLeft = 89;
                gridTop = 114;

                Screen.setClip(graphics, left, top, 132, 75);

                // 4 rows × 7 columns = 28 sunken cells, the same 28 slots filled with icons below.
                for (int row = 0; row < 4; ++row) {
                    for (int column = 0; column < 7; ++column) {
                        drawSunkenBox(graphics, left + column * 19, top + row * 19, 18, 18);
                    }
                }

                // Icons start one pixel inside each 18 × 18 box, on a 19-pixel pitch.
                top = 116;
                left = 91;
                // Scroll so that the cursor row stays within the four visible rows
                int firstRow = cursor / 7;
                int first;
                // For example, cursor 30 is row 4, so first = (4 - 3) * 7 = 7 and rows 1–4 are
                // drawn with the cursor on the bottom visible row; any cursor in rows 0–3,
                // including -1, starts at 0.
                if (firstRow > 3) {
                    firstRow -= 3;
                    first = firstRow * 7;
                } else {
                    first = 0;
                }

                int index = first;

                for (int slot = 0; slot < 28; ++slot) {
                    // Slots past the end of shopItems stay empty; the index still advances so
                    // positions stay aligned.
                    if (index < shopItems.length && index > -1) {
                        // Items are encoded as type * 1000 + id, so 3012 is split into type 3 and
                        // id 12.
                        short item = shopItems[index];
                        int x = left + slot % 7 * 19;
                        int y = top + slot / 7 * 19;
                        Game.drawItemIcon(graphics, Item.icon(item / 1000, item % 1000), x, y, item / 1000);
                    }

                    ++index;
                }

                descBox.draw(graphics, 228, 114, cursor / 7);
                // Shows a 1-based position, or 0 when no cell is selected, next to the Slots.count
                // total.
                drawNumber(graphics, cursor < 0 ? 0 : cursor + 1, 221, 100, 0, 1);
                drawNumber(graphics, Slots.count, 221, 100, 0, 2);
                paintCursor(graphics, 90, 115);
                if (gridFocused) {
                    // Bounded by shopItemCount, so cells past the stocked items show no
                    // description.
                    if (cursor != -1 && cursor < shopItemCount && infoDirty) {
                        infoDirty = false;

                        describeItemType(shopItems[cursor] / 1000, shopItems[cursor] % 1000, 89, 44, 143, 43);
                    }
                }
            } else {
                drawTileRow(graphics, 41, 160, 98, 0, 17);
                drawBagGrid(graphics, 90, 115);
                descBox.draw(graphics, 228, 114, cursor / 7);
                drawNumber(graphics, cursor < 0 ? 0 : cursor + 1, 221, 100, 0, 1);
                drawNumber(graphics, Slots.count, 221, 100, 0, 2);
                paintCursor(graphics, 90, 115);
                // The bag description follows bagIndex, not cursor, and is skipped for an empty
                // bag slot.
                if (gridFocused && bagIndex != -1 && Game.player.bagItem(bagIndex) != null && infoDirty) {
                    infoDirty = false;

                    describeItem(Game.player.bagItem(bagIndex), 87, 42, 143, 43);
                }
            }

            // Tab indicator: current tab as 1 or 2 beside the fixed total 2.
            drawNumber(graphics, tradeTab == 1 ? 2 : 1, 92, 100, 0, 1);
            drawNumber(graphics, 2, 92, 100, 0, 2);
            render(graphics);
            // While the tab row has the focus, the description area shows a fixed hint instead of
            // an item.
            if (!gridFocused && infoDirty) {
                infoDirty = false;
                layoutText(null, "`cff0000\u5de6\uff0c\u53f3`d\u952e\u6765\u9009\u62e9\u5207\u6362`cff0000\u4e70\u6216\u5356`d\u529f\u80fd\u3002",
                        89, 44, 143, 43, 0, false);
            }

            drawDefaultFrame(graphics, 79, 199, 162, 17);
            fillBevelRect(graphics, 182, 204, 52, 9, 4805747, 4805747);
            drawNumber(graphics, Game.player.gold, 231, 205, 0, 1);
            drawLabelCell(graphics, 156, 204);
            drawRecipeMenu(graphics);
            // The quantity dialog is drawn over the grid; state 9 shows makeQuantity and state 10
            // shows quantity.
            if (dialogState == 9) {
                drawQuantityDialog(graphics, 9, makeQuantity);
            } else if (dialogState == 10) {
                drawQuantityDialog(graphics, 10, quantity);
            }

            drawWindow(graphics, 46);
            if (!gridFocused) {
                // Entering the grid starts at cell 0 and clears lastCursor, so the first frame
                // treats the cursor as moved.
                if (Game.keyPressed(33024)) {
                    gridFocused = true;
                    infoDirty = true;
                    cursor = 0;
                    lastCursor = -1;
                    setupScroll(descBox, 1, 76, 1, Slots.count / 7);
                    return;
                }
                // Both horizontal keys flip tradeTab between 0 and 1 via 1 - tradeTab, so with two
                // tabs either direction switches.
                if (Game.keyPressed(4112)) {
                    tradeTab = 1 - tradeTab;
                    return;
                }
                if (Game.keyPressed(8256)) {
                    tradeTab = 1 - tradeTab;
                    return;
                }
                // Cancel from the tab row closes the trade screen and resets it to the first tab
                // for the next opening.
                if (Game.keyPressed(262144)) {
                    reset();
                    tradeTab = 0;
                    subPage = 0;
                    showsTradeSection = false;
                    helpVisible = false;
                    return;
                }
            } else if (tradeTab == 0) {
                // Buy dialog input: horizontal keys change the amount, a confirm key buys, the
                // 262144 key cancels.
                if (dialogState == 10) {
                    if (Game.keyPressed(4112)) {
                        // The decrement stops at 1: from 1 it drops to 0 and is put back to 1.
                        if (--quantity >= 1) {
                            return;
                        }
                        quantity = 1;
                    } else if (Game.keyPressed(8256)) {
                        // Bulk buying is only for items that are neither equipment nor unique;
                        // those stay at 1, matching the inactive arrows in drawQuantityDialog.
                        if (!Item.isEquipment(shopItems[selectedIndex] / 1000) && !Item.isUnique(shopItems[selectedIndex] / 1000)) {
                            if (++quantity <= 99) {
                                return;
                            }
                            quantity = 99;
                        } else {
                            quantity = 1;
                        }
                    } else if (!Game.keyPressed(131072) && !Game.keyPressed(65568)) {
                        if (!Game.keyPressed(262144)) {
                            return;
                        }

                        dialogState = 0;
                        selectedIndex = -1;
                        quantity = 1;
                    } else {
                        // Total cost is recomputed from the current price, for example a price of
                        // 25 at quantity 4 gives 100.
                        int cost = Item.priceOf(shopItems[selectedIndex]) * quantity;
                        // When the player cannot afford it, a message is shown and the dialog
                        // stays open with the same amount.
                        if (cost > Game.player.gold) {
                            Game.showMessage(Game.texts[12], 1);
                        } else {
                            // Gold is taken only after buyItem reports success, so a failed add
                            // costs nothing; a zero cost skips spendGold.
                            if (Game.player.buyItem(shopItems[selectedIndex] / 1000, shopItems[selectedIndex] % 1000, quantity)) {
                                if (cost > 0) {
                                    Game.player.spendGold(cost);
                                }

                                Game.showMessage("\u4ea4\u6613\u6210\u529f", 2);
                            } else {
                                Game.showMessage(Game.texts[11], 1);
                            }

                            quantity = 1;
                            selectedIndex = -1;
                            dialogState = 0;
                            reset();
                            infoDirty = true;
                        }
                    }
                } else if (Game.keyPressed(4112)) {
                    // Horizontal moves wrap inside the row, for example cursor 14 (column 0) goes
                    // to 20 and 20 goes back to 14.
                    if (cursor % 7 == 0) {
                        cursor += 6;
                        cursorWrapped = true;
                    } else {
                        --cursor;
                        cursorWrapped = false;
                    }

                    reset();
                    infoDirty = true;
                } else if (Game.keyPressed(8256)) {
                    if (cursor % 7 == 6) {
                        cursor -= 6;
                        cursorWrapped = true;
                    } else {
                        ++cursor;
                        cursorWrapped = false;
                    }

                    reset();
                    infoDirty = true;
                } else if (Game.keyPressed(33024)) {
                    // Down on the last row wraps to the top row: with Slots.count 28, cursor 23 on
                    // row 3 becomes 23 - 21 = 2.
                    if (cursor / 7 == Slots.count / 7 - 1) {
                        cursor -= Slots.count - 7;
                        cursorWrapped = true;
                    } else {
                        cursor += 7;
                        cursorWrapped = false;
                    }

                    reset();
                    infoDirty = true;
                } else if (Game.keyPressed(16388)) {
                    // Up on the top row either wraps to the bottom row or, when wrapRows is off,
                    // clears the cursor and hands focus back to the tab row if leaving is allowed.
                    if (cursor / 7 == 0) {
                        if (wrapRows) {
                            cursor += Slots.count - 7;
                        } else {
                            cursor = -1;
                            if (showsTradeSection || allowExit) {
                                gridFocused = false;
                            }
                        }

                        cursorWrapped = true;
                    } else {
                        cursor -= 7;
                        cursorWrapped = false;
                    }

                    reset();
                    infoDirty = true;
                } else {
                    // Without a confirm key only cancel is handled, returning focus to the tab
                    // row; any other key does nothing.
                    if (!Game.keyPressed(131072) && !Game.keyPressed(65568)) {
                        if (Game.keyPressed(262144)) {
                            gridFocused = false;
                            cursor = -1;
                            reset();
                            infoDirty = true;
                        }
                        return;
                    }

                    // Confirm on an empty cell or with no cell selected does nothing.
                    if (cursor >= shopItemCount || cursor <= -1) {
                        return;
                    }

                    // Open the quantity dialog for the selected shop item
                    dialogState = 10;
                    selectedIndex = cursor;
                    quantity = 1;
                    unitPrice = Item.priceOf(shopItems[selectedIndex]);
                }
            } else {
                handleInput();
            }
            return;
        }

        // Enhancement screen: state 25 draws the result layout, every other state draws the bag
        // grid with its frame.
        if (showsEnhancementSection) {
            if (dialogState == 25) {
                // Result screen of an enhancement attempt
                Screen.resetClip(graphics);
                drawScrollPanel(graphics, 79, 116, 162, 0, true);
                drawToggleIcon(graphics, 99, 132, true);
                drawToggleIcon(graphics, 141, 132, true);
                drawToggleIcon(graphics, 201, 132, true);
                drawSlotButton(graphics, 91, 153, 38, 19, 47);
                drawSlotButton(graphics, 132, 153, 38, 19, 48);
                drawSlotButton(graphics, 192, 153, 38, 19, -1);
                drawNumber(graphics, 1, 213, 159, 0, 0);
                // confirmYes holds the outcome of the last roll here, choosing icon 2 on success
                // and 3 on failure.
                if (confirmYes) {
                    drawIconAt(graphics, 213, 166, 2);
                } else {
                    drawIconAt(graphics, 213, 166, 3);
                }

                drawIconAt(graphics, 134, 145, 2);
                drawCheckBox(graphics, 178, 137, false, false, true);
                if (enhanceBase == -1) {
                    drawSmallIcon(graphics, 210, 150);
                }

                if (resultItem > -1) {
                    // The enhanced item is drawn in both the first and the last slot, with the
                    // consumed material in the middle.
                    int item = resultItem;
                    Game.drawItemIcon(graphics, Item.icon(item / 1000, item % 1000), 101, 134, item / 1000);
                    Game.drawItemIcon(graphics, Item.icon(item / 1000, item % 1000), 203, 134, item / 1000);
                }

                if (materialItem > -1) {
                    int item = materialItem;
                    Game.drawItemIcon(graphics, Item.icon(item / 1000, item % 1000), 143, 134, item / 1000);
                }
            } else {
                drawFrame(graphics, 72, 18, 176, 204);
                // Forced on every frame so the grid cursor is always drawn on this screen.
                gridFocused = true;
                drawDefaultFrame(graphics, 79, 95, 162, 102);
                fillBevelRect(graphics, 87, 112, 138, 81, 4805747, 4805747);
                fillBevelRect(graphics, 226, 112, 7, 81, 4805747, 4805747);
                Screen.resetClip(graphics);
                drawScrollPanel(graphics, 79, 29, 162, 0, true);
                drawBagGrid(graphics, 90, 115);
                paintCursor(graphics, 90, 115);
                descBox.draw(graphics, 228, 114, cursor / 7);
                drawNumber(graphics, cursor < 0 ? 0 : cursor + 1, 221, 100, 0, 1);
                drawNumber(graphics, Slots.count, 221, 100, 0, 2);
                // Item descriptions are skipped while the state 0 or 22 message box covers the
                // grid.
                if (dialogState != 0 && dialogState != 22) {
                    if (bagIndex != -1 && Game.player.bagItem(bagIndex) != null && infoDirty) {
                        infoDirty = false;

                        describeItem(Game.player.bagItem(bagIndex), 87, 42, 143, 43);
                    }

                    render(graphics);
                }

                drawDefaultFrame(graphics, 79, 199, 162, 17);
                fillBevelRect(graphics, 182, 204, 52, 9, 4805747, 4805747);
                drawNumber(graphics, Game.player.gold, 231, 205, 0, 1);
                drawLabelCell(graphics, 156, 204);
                if (dialogState == 9) {
                    drawQuantityDialog(graphics, 9, makeQuantity);
                } else if (dialogState == 10) {
                    drawQuantityDialog(graphics, 10, quantity);
                }

                drawWindow(graphics, 44);
            }

            if (dialogState == 0) {
                // Message box width follows the text width: textColumns 20 gives 20 * 8 + 20 =
                // 180, and left = (320 - 180) >> 1 = 70 because the shift binds looser than the
                // minus.
                int width = (Game.textColumns << 3) + 20;
                int left = 320 - width >> 1;
                drawSingleButton(graphics, left, 67, width, 106, 23);
                if (infoDirty) {
                    infoDirty = false;
                    layoutText(null, Game.texts[30], left + 10, 72, width - 20, 96, 16777215, false);
                }

                render(graphics);
            } else if (dialogState == 22) {
                int width = (Game.textColumns << 3) + 20;
                int left = 320 - width >> 1;
                drawSingleButton(graphics, left, 67, width, 106, 23);
                if (infoDirty) {
                    infoDirty = false;
                    layoutText(null, Game.texts[31], left + 10, 72, width - 20, 96, 16777215, false);
                }

                render(graphics);
            } else if (dialogState == 23) {
                int width = (Game.textColumns << 3) + 20;
                drawTwoButtons(graphics, 320 - width >> 1, 79, width, 82, 23, 25, confirmYes);
                graphics.setColor(16777215);
                graphics.setFont(Game.font);
                // Anchor 33 is Graphics.HCENTER | Graphics.BOTTOM, centring the prompt on x = 160
                // of the 320-pixel width.
                graphics.drawString(Game.texts[28], 160, 106, 33);
            } else if (dialogState == 24) {
                int width = (Game.textColumns << 3) + 20;
                drawTwoButtons(graphics, 320 - width >> 1, 79, width, 82, 23, 25, confirmYes);
                graphics.setColor(16777215);
                graphics.setFont(Game.font);
                graphics.drawString(Game.texts[29], 160, 106, 33);
            }

            // Input dispatch: states 0 and 22 wait for a confirm key, states 26 and 27 move the
            // grid cursor or pick a cell, and the rest handle their dialogs.
            if (dialogState != 0 && dialogState != 22) {
                if (dialogState != 26 && dialogState != 27) {
                    if (dialogState == 23) {
                        // Confirm the item to enhance
                        if (Game.keyPressed(131072) || Game.keyPressed(65568)) {
                            // Accepting fixes enhanceBase and goes to state 22 for the material
                            // prompt; declining or cancelling returns to picking the item.
                            if (confirmYes) {
                                enhanceBase = baseIndex;
                                enhanceSelecting = false;
                                wrapRows = false;
                                selectedIndex = -1;
                                dialogState = 22;
                                reset();
                                infoDirty = true;
                                return;
                            }
                            dialogState = 27;
                            return;
                        }
                        if (Game.keyPressed(262144)) {
                            dialogState = 27;
                            return;
                        }
                        if (Game.keyPressed(4112) || Game.keyPressed(8256)) {
                            confirmYes = !confirmYes;
                            return;
                        }
                    } else if (dialogState == 24) {
                        // Confirm the material and roll the enhancement
                        if (Game.keyPressed(131072) || Game.keyPressed(65568)) {
                            if (confirmYes) {
                                enhanceMaterial = baseIndex;
                                enhanceSelecting = false;
                                wrapRows = false;
                                selectedIndex = -1;
                                dialogState = 25;
                                Game.effectPlaying = true;
                                // Both items are read by gear index before the material is removed
                                // below.
                                Item base = Game.player.gearItem(enhanceBase);
                                Item material = Game.player.gearItem(enhanceMaterial);
                                // Success chance in percent is 80 - 5 per grade + 10 per level the
                                // material exceeds the item. For example, grade 4, item level 15,
                                // material level 10 gives 80 - 20 - 50 = 10.
                                int levelBonus = (material.getLevel() - base.getLevel()) * 10;
                                int chance;
                                // The chance never drops below 5, for example grade 16 at equal
                                // levels gives 0 and is raised to 5.
                                if ((chance = 80 - base.getGrade() * 5 + levelBonus) < 5) {
                                    chance = 5;
                                }

                                // A level-100 material sets the chance to 100 after the floor, so
                                // it overrides the formula.
                                if (material.getLevel() == 100) {
                                    chance = 100;
                                }

                                // The roll is compared inclusively, so a chance at or above the
                                // largest value random can return always succeeds.
                                if (Game.random(0, 100) <= chance) {
                                    base.enhance();
                                    Game.showNotice("\u5f3a\u5316\u6210\u529f", 1, 0);
                                    confirmYes = true;
                                } else {
                                    base.degrade();
                                    Game.showNotice("\u5f3a\u5316\u5931\u8d25", 1, 0);
                                    confirmYes = false;
                                }

                                // Codes are saved before removeGear so the result screen can still
                                // draw the consumed material.
                                resultItem = base.getType() * 1000 + base.getId();
                                materialItem = material.getType() * 1000 + material.getId();
                                Game.player.removeGear(enhanceMaterial);
                                Game.refreshState(Game.stateFlags);
                                return;
                            }
                            dialogState = 26;
                            return;
                        }
                        if (Game.keyPressed(262144)) {
                            dialogState = 26;
                            return;
                        }
                        if (Game.keyPressed(4112) || Game.keyPressed(8256)) {
                            confirmYes = !confirmYes;
                            return;
                        }
                    } else if (dialogState == 25) {
                        // Any key leaves the result screen and closes the whole enhancement screen
                        // with its selection cleared.
                        if (Game.anyKeyPressed()) {
                            resultItem = -1;
                            materialItem = -1;
                            enhanceSelecting = false;
                            wrapRows = false;
                            selectedIndex = -1;
                            dialogState = 0;
                            showsEnhancementSection = false;
                            helpVisible = false;
                            gridFocused = false;
                            reset();
                            return;
                        }
                    } else if (dialogState == 2 && Game.keyPressed(262144)) {
                        dialogState = 0;
                        wrapRows = false;
                        selectedIndex = -1;
                        reset();
                        infoDirty = true;
                    }
                } else if (!Game.keyPressed(131072) && !Game.keyPressed(65568)) {
                    if (Game.keyPressed(262144)) {
                        cursor = -1;
                        gridFocused = false;
                        dialogState = 0;
                        listOffset = 0;
                        reset();
                        showsEnhancementSection = false;
                        helpVisible = false;
                        return;
                    }
                    if (Game.keyPressed(4112)) {
                        if (cursor % 7 == 0) {
                            cursor += 6;
                            cursorWrapped = true;
                        } else {
                            --cursor;
                            cursorWrapped = false;
                        }

                        reset();
                        infoDirty = true;
                        return;
                    }
                    if (Game.keyPressed(8256)) {
                        if (cursor % 7 == 6) {
                            cursor -= 6;
                            cursorWrapped = true;
                        } else {
                            ++cursor;
                            cursorWrapped = false;
                        }

                        reset();
                        infoDirty = true;
                        return;
                    }
                    if (Game.keyPressed(33024)) {
                        if (cursor / 7 == Slots.count / 7 - 1) {
                            cursor -= Slots.count - 7;
                            cursorWrapped = true;
                        } else {
                            cursor += 7;
                            cursorWrapped = false;
                        }

                        reset();
                        infoDirty = true;
                        return;
                    }
                    // Unlike the shop grid, up on the top row here always wraps to the bottom row.
                    if (Game.keyPressed(16388)) {
                        if (cursor / 7 == 0) {
                            cursor += Slots.count - 7;
                            cursorWrapped = true;
                        } else {
                            cursor -= 7;
                            cursorWrapped = false;
                        }

                        reset();
                        infoDirty = true;
                        return;
                    }
                } else if (dialogState == 27) {
                    // Pick the item to enhance
                    if (cursor > -1 && Game.player.gearItem(cursor) != null) {
                        selectedIndex = cursor;
                        baseIndex = cursor;
                        subPage = 0;
                        listOffset = 0;
                        // A rejected item shows a message and clears the selection while staying
                        // in state 27 for another pick.
                        if (!Slots.isEnhanceable(Game.player.gearItem(cursor))) {
                            Game.showMessage(Game.texts[26], 1);
                            selectedIndex = -1;
                            baseIndex = -1;
                            return;
                        }

                        // The confirm dialog opens with yes selected.
                        confirmYes = true;
                        enhanceSelecting = true;
                        dialogState = 23;
                        return;
                    }
                } else if (dialogState == 26 && cursor > -1 && Game.player.gearItem(cursor) != null) {
                    // Pick the material item
                    selectedIndex = cursor;
                    baseIndex = cursor;
                    subPage = 0;
                    listOffset = 0;
                    if (!Slots.isMaterial(Game.player.gearItem(cursor))) {
                        Game.showMessage(Game.texts[27], 1);
                        selectedIndex = -1;
                        baseIndex = -1;
                        return;
                    }

                    confirmYes = true;
                    enhanceSelecting = true;
                    dialogState = 24;
                    return;
                }
            } else if (Game.keyPressed(131072) || Game.keyPressed(65568)) {
                // State 0 leads to picking the item to enhance (27), state 22 to picking the
                // material (26); the cursor restarts at cell 0.
                if (dialogState == 22) {
                    dialogState = 26;
                } else {
                    dialogState = 27;
                }

                cursor = 0;
                lastCursor = -1;
                gridFocused = true;
                reset();
                infoDirty = true;
                return;
            }
        }
    }

    /**
     * Buy or make amount dialog centred like the message boxes: title text chosen by mode, total
     * price unitPrice * amount beside the label cell, and the amount between two arrows 15 pixels
     * either side of the centre. In mode 10, selectedIndex must point into shopItems because the
     * arrow check reads it.
     */
    private static void drawQuantityDialog(Graphics graphics, int mode, int amount) {
        int width = (Game.textColumns << 3) + 20;
        int left = 320 - width >> 1;
        drawDialogBox(graphics, left, 79, width, 82, 0);
        Screen.resetClip(graphics);
        if (mode == 9) {
            TextRenderer.drawText(graphics, Game.texts[8], 16777215, 16777121, left + 5, 84, width - 10, 72, 0, 17);
        } else if (mode == 10) {
            TextRenderer.drawText(graphics, Game.texts[7], 16777215, 16777121, left + 5, 84, width - 10, 72, 0, 17);
        }
        TextRenderer.drawText(graphics, Game.texts[4], 16777215, 16777121, left + 5, 84, width - 10, 72, 0, 36);
        TextRenderer.drawText(graphics, Game.texts[5], 16777215, 16777121, left + 5, 84, width - 10, 72, 0, 40);
        drawLabelCell(graphics, left + 10, 115);
        drawNumber(graphics, unitPrice * amount, left + 10 + 30, 118, 0, 0);
        // Items that cannot be bought in bulk get inactive arrows
        boolean arrowsActive = true;
        if (mode == 10 && (Item.isEquipment(shopItems[selectedIndex] / 1000) || Item.isUnique(shopItems[selectedIndex] / 1000))) {
            arrowsActive = false;
        }
        drawCheckBox(graphics, left + (width >> 1) - 15, 144, false, true, arrowsActive);
        drawCheckBox(graphics, left + (width >> 1) + 15, 144, false, false, arrowsActive);
        drawNumber(graphics, amount, left + (width >> 1), 145, 0, 7);
    }

    /**
     * Fills a fixed 38 × 19 box at x and, when labelId is not -1, draws that tile row centred at x
     * + 19, half the box width.
     */
    private static void drawSlotButton(Graphics graphics, int x, int y, int width, int height, int labelId) {
        Screen.resetClip(graphics);
        fillBox(graphics, x, 153, 38, 19, 1051914);
        if (labelId > -1) {
            drawTileRow(graphics, labelId, x + 19, 157, 1, 17);
        }
    }
}
