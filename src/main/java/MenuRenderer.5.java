/*
 * Draws a full-screen menu every frame and then handles at most one key press for it. The menu has
 * two modes. When openedFromMap is set, it is a trade screen with a buy tab and a sell tab. When
 * inEnhance is set, it runs an enhance flow. All state is held in static fields that persist
 * between frames. paintScreen therefore draws from the current state first and then changes that
 * state in response to input, so the result of a key press appears on the next frame. needsRedraw
 * makes sure the text of an information box is laid out only once after each change, not on every
 * frame. subState chooses which overlay is drawn and which input handler runs.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuRenderer {
    private static String[] labels = null;
    private static byte mode = -1;
    /**
     * Scroll indicator at the right of the grid. It is drawn with the current row (cursorSlot / 7)
     * and set up through setupScrollBar whenever the buy cursor is activated.
     */
    private static Cursor cursor = new Cursor();
    /** 是否需要重绘信息框 */
    private static boolean needsRedraw = false;
    private static boolean detailOpen = false;
    /**
     * Set to true once a chosen enhance slot passes its eligibility check. It is cleared again
     * whenever the flow moves on or is cancelled.
     */
    private static boolean actionActive = false;
    /** 切换状态标志 */
    private static boolean toggled = false;
    private static int[] counterBuffer = new int[3];
    private static int[] counters = new int[15];
    /** 主面板当前标签页（0 = 买，1 = 卖） */
    private static int mainTab = 0;
    /** 主面板光标槽位（-1 = 无） */
    private static int cursorSlot = -1;
    /**
     * Set to -1 each time the cursor is (re)activated on the grid.
     */
    private static int cursorRow = -1;
    private static int focusIndex = -1;
    /**
     * Used as the inventory index passed to Game.playerData.getItem to fetch the item whose detail
     * is shown on the sell tab and in the enhance grid.
     */
    private static int animFrame;
    /** 光标是否激活 */
    private static boolean cursorActive = false;
    /** 子状态（9、10 为交易数量窗口，22 至 27 为强化流程） */
    private static int subState = 0;
    /**
     * Decides what "up" does on the top grid row of the buy tab. When true, the cursor wraps to
     * the last row. Otherwise the cursor leaves the grid. The enhance steps reset it to false.
     */
    private static boolean confirmed = false;
    /** 当前操作的物品槽位 */
    private static int activeSlot = -1;
    /** 强化槽位索引（-1 = 无） */
    private static int cursorIndex = -1;
    private static short[] keyCodes = {0, 1, 7, 8, 9, 12};
    private static short[] itemIds;
    /** 箭头动画帧 */
    private static int blinkFrame;
    /**
     * Set to one pixel up and left of the buy grid origin (49, 154) on every buy-tab frame.
     */
    private static int baseX;
    private static int baseY;
    /** 光标移动时是否发生了回绕 */
    private static boolean backPressed;
    /**
     * Reset to 0 whenever an enhance selection is made or the enhance screen is left.
     */
    private static int optionCount;
    private static int[][] grid;
    private static byte[][] itemFlags;
    private static byte[] moveDeltas;
    private static String message;
    /** 商品列表中的物品数量 */
    private static short itemCount;
    /** 商品列表（类别 * 1000 + 编号） */
    private static short[] currentItemList;
    /** 购买数量 */
    private static int quantity;
    /** 数量窗口 9 的数量 */
    private static int amount;
    /** 当前物品单价 */
    private static int frameCount;
    /** 忙标志 */
    public static boolean busy;
    /** 商店界面是否打开 */
    private static boolean openedFromMap;
    /** 强化界面是否打开 */
    private static boolean inEnhance;
    /**
     * Together with openedFromMap, makes "up" on the top row of the buy grid drop the cursor out
     * of the grid.
     */
    private static boolean closeOnBack;
    /** 选中的强化装备槽位 */
    private static int lastCommand;
    /** 选中的强化材料槽位 */
    private static int scratchY;
    /** 强化后装备的编码（-1 = 无） */
    private static int resultPrimary;
    /** 强化材料的编码（-1 = 无） */
    private static int resultSecondary;
    private static StringBuffer textBuffer;

    /** 绘制商店与强化界面并处理按键 */
    public static void paintScreen(Graphics graphics) {
        // The trade screen is checked first and always returns at its end, so if both flags were
        // set the enhance branch would not run.
        if (openedFromMap) {
            drawOuterFrame(graphics, 32, 58, 176, 204);
            drawSmallBox(graphics, 39, 135, 162, 102);
            drawDoubleBox(graphics, 47, 152, 138, 81, 4805747, 4805747);
            drawDoubleBox(graphics, 186, 152, 7, 81, 4805747, 4805747);
            drawDoubleBox(graphics, 90, 136, 61, 15, 4805747, 4805747);
            drawDoubleBox(graphics, 91, 137, 59, 13, 2599, 2599);
            boolean arrowsEnabled = false;
            int arrowOffset = 0;
            // The tab-switch arrows animate only while the cursor is not on the grid, meaning left
            // and right switch tabs. Otherwise they are drawn disabled with no offset.
            if (!cursorActive) {
                arrowsEnabled = true;
                // Every third frame blinkFrame steps through 0, 1, 2, then back to 0. The two
                // arrows move outward by that many pixels: the left one at 102 - offset, the right
                // one at 136 + offset.
                if (Game.frameCounter % 3 == 0) {
                    if (blinkFrame > 1) {
                        blinkFrame = 0;
                    } else {
                        blinkFrame++;
                    }
                }
                arrowOffset = blinkFrame;
            }
            drawSelectIcon(graphics, 102 - arrowOffset, 139, false, true, arrowsEnabled);
            drawSelectIcon(graphics, arrowOffset + 136, 139, false, false, arrowsEnabled);
            FrameDrawer.drawFrame(graphics);
            drawScrollBar(graphics, 39, 69, 162, 0, true);
            // Buy tab (mainTab 0): the shop's item list is drawn into a 7-by-4 grid of 18-pixel
            // cells placed 19 pixels apart. The sell tab below uses drawInventoryGrid instead.
            if (mainTab != 1) {
                drawSpriteRow(graphics, 40, 120, 138, 0, 17);
                int gridTop = 155;
                int gridLeft = 50;
                baseX = 49;
                baseY = 154;
                FrameDrawer.drawBox(graphics, 50, 155, 132, 75);
                for (int row = 0; row < 4; row++) {
                    for (int col = 0; col < 7; col++) {
                        drawSunkenBox(graphics, 50 + col * 19, 155 + row * 19, 18, 18);
                    }
                }
                int iconTop = 156;
                int iconLeft = 51;
                int firstRow;
                int firstIndex;
                // Keeps the cursor row visible. While the cursor is in rows 0 to 3 the grid starts
                // at index 0. Past that, the first visible row is three above the cursor's row.
                // For example, cursorSlot 30 is row 4, so firstRow is 1, firstIndex is 7, and
                // indices 7 to 34 are shown with the cursor on the bottom visible row. cursorSlot
                // -1 gives row 0 through integer division.
                if ((firstRow = cursorSlot / 7) > 3) {
                    firstRow -= 3;
                    firstIndex = firstRow * 7;
                } else {
                    firstIndex = 0;
                }
                int index = firstIndex;
                for (int cell = 0; cell < 28; cell++) {
                    // Cells past the end of currentItemList stay empty. The bounds check also
                    // keeps a negative start index from reading the array.
                    if (index < currentItemList.length && index > -1) {
                        // Each entry encodes category * 1000 + number. For example, 2015 draws
                        // icon 15 of category 2, and the category is also passed on to
                        // drawItemImage.
                        short code = currentItemList[index];
                        int x = iconLeft + cell % 7 * 19;
                        int y = iconTop + cell / 7 * 19;
                        Game.drawItemImage(graphics, Item.getIcon(code / 1000, code % 1000), x, y, code / 1000);
                    }
                    index++;
                }
                cursor.draw(graphics, 188, 154, cursorSlot / 7);
                // The position is shown 1-based over GameConstants.slotCount. With no selection
                // (-1) it shows 0.
                drawNumber(graphics, cursorSlot < 0 ? 0 : cursorSlot + 1, 181, 140, 0, 1);
                drawNumber(graphics, GameConstants.slotCount, 181, 140, 0, 2);
                drawCursor(graphics, 50, 155);
                if (cursorActive) {
                    int infoTop = 43;
                    int infoWidth = 143;
                    int infoHeight = 82;
                    int infoLeft = 47;
                    // The buy info box is filled only for slots below itemCount and only once per
                    // change. Every key handler that moves or resets the cursor sets needsRedraw
                    // so the box is refreshed.
                    if (cursorSlot != -1 && cursorSlot < itemCount && needsRedraw) {
                        needsRedraw = false;
                        showItemInfo(currentItemList[cursorSlot] / 1000, currentItemList[cursorSlot] % 1000, 49, 84, 143, 43);
                    }
                }
            } else {
                drawSpriteRow(graphics, 41, 120, 138, 0, 17);
                drawInventoryGrid(graphics, 50, 155);
                cursor.draw(graphics, 188, 154, cursorSlot / 7);
                drawNumber(graphics, cursorSlot < 0 ? 0 : cursorSlot + 1, 181, 140, 0, 1);
                drawNumber(graphics, GameConstants.slotCount, 181, 140, 0, 2);
                drawCursor(graphics, 50, 155);
                // On the sell tab, the detail comes from the player's inventory through animFrame
                // rather than from the shop list. It is skipped when that slot is empty.
                if (cursorActive && animFrame != -1 && Game.playerData.getItem(animFrame) != null && needsRedraw) {
                    needsRedraw = false;
                    Item selected = Game.playerData.getItem(animFrame);
                    showItemDetail(selected, 47, 82, 143, 43);
                }
            }
            // Tab indicator: 1 for buy or 2 for sell, drawn over a total of 2.
            drawNumber(graphics, mainTab == 1 ? 2 : 1, 52, 140, 0, 1);
            drawNumber(graphics, 2, 52, 140, 0, 2);
            renderFrame(graphics);
            // While the cursor is off the grid the info box shows the tab-switch hint instead. It
            // is laid out once per needsRedraw.
            if (!cursorActive && needsRedraw) {
                needsRedraw = false;
                new String();
                Object placeholder = null;
                showBoxedMessage(null, "`cff0000左，右`d键来选择切换`cff0000买或卖`d功能。",
                        49, 84, 143, 43, 0, false);
            }
            drawSmallBox(graphics, 39, 239, 162, 17);
            drawDoubleBox(graphics, 142, 244, 52, 9, 4805747, 4805747);
            drawNumber(graphics, Game.playerData.money, 191, 245, 0, 1);
            drawFooterIcon(graphics, 116, 244);
            drawOptionMenu(graphics);
            // The quantity window is drawn after the grid and the option menu, so it sits on top
            // of them. subState 9 shows amount and subState 10 shows quantity.
            if (subState == 9) {
                drawTradePanel(graphics, 9, amount);
            } else if (subState == 10) {
                drawTradePanel(graphics, 10, quantity);
            }
            drawScreenFrame(graphics, 46);
            // Input is handled after all drawing. Each handled key returns straight away, so only
            // one key is processed per frame.
            if (!cursorActive) {
                // Entering the grid always starts at slot 0. The scroll indicator is configured
                // with slotCount / 7 rows.
                if (Game.keyPressed(33024)) {
                    cursorActive = true;
                    needsRedraw = true;
                    cursorSlot = 0;
                    cursorRow = -1;
                    setupScrollBar(cursor, 1, 76, 1, GameConstants.slotCount / 7);
                    return;
                }
                // Both horizontal key codes do the same thing: 1 - mainTab flips between 0 and 1.
                if (Game.keyPressed(4112)) {
                    mainTab = 1 - mainTab;
                    return;
                }
                if (Game.keyPressed(8256)) {
                    mainTab = 1 - mainTab;
                    return;
                }
                // Leaving the trade screen resets the tab to buy and clears openedFromMap and
                // busy, so the next opening starts fresh.
                if (Game.keyPressed(262144)) {
                    close();
                    mainTab = 0;
                    focusIndex = 0;
                    openedFromMap = false;
                    busy = false;
                    return;
                }
            } else if (mainTab == 0) {
                // subState 10 is the buy quantity window. Left lowers the quantity but not below
                // 1.
                if (subState == 10) {
                    if (Game.keyPressed(4112)) {
                        if (--quantity >= 1) {
                            return;
                        }
                        quantity = 1;
                    } else if (Game.keyPressed(8256)) {
                        // Only items that are neither equipment nor material can be bought in
                        // stacks, up to 99. For equipment and material the quantity stays fixed at
                        // 1.
                        if (!Item.isEquipment(currentItemList[activeSlot] / 1000) && !Item.isMaterial(currentItemList[activeSlot] / 1000)) {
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
                        subState = 0;
                        activeSlot = -1;
                        quantity = 1;
                    } else {
                        int cost;
                        // The total is the unit price times quantity. For example, a price of 30
                        // and a quantity of 4 gives 120. If that is more than the player's money,
                        // the money message is shown and the window stays open.
                        if ((cost = Item.getPrice(currentItemList[activeSlot]) * quantity) > Game.playerData.money) {
                            Game.showMessage(Game.messages[12], 1);
                        } else {
                            // The money change is applied only if tradeItem returns true and the
                            // cost is positive. A failed trade shows message 11 instead. Either
                            // way, the window is closed and the state is reset.
                            if (Game.playerData.tradeItem(currentItemList[activeSlot] / 1000, currentItemList[activeSlot] % 1000, quantity)) {
                                if (cost > 0) {
                                    Game.playerData.changeMoney(cost);
                                }
                                Game.showMessage("交易成功", 2);
                            } else {
                                Game.showMessage(Game.messages[11], 1);
                            }
                            quantity = 1;
                            activeSlot = -1;
                            subState = 0;
                            close();
                            needsRedraw = true;
                        }
                    }
                } else if (Game.keyPressed(4112)) {
                    // Left at column 0 wraps to column 6 of the same row. For example, slot 14
                    // becomes 20. backPressed records that a wrap happened.
                    if (cursorSlot % 7 == 0) {
                        cursorSlot += 6;
                        backPressed = true;
                    } else {
                        cursorSlot--;
                        backPressed = false;
                    }
                    close();
                    needsRedraw = true;
                } else if (Game.keyPressed(8256)) {
                    // Right at column 6 wraps back to column 0 of the same row. For example, slot
                    // 20 becomes 14.
                    if (cursorSlot % 7 == 6) {
                        cursorSlot -= 6;
                        backPressed = true;
                    } else {
                        cursorSlot++;
                        backPressed = false;
                    }
                    close();
                    needsRedraw = true;
                } else if (Game.keyPressed(33024)) {
                    // Down from the last row wraps to the same column of row 0. For example, with
                    // slotCount 28, slot 23 becomes 23 - 21 = 2.
                    if (cursorSlot / 7 == GameConstants.slotCount / 7 - 1) {
                        cursorSlot -= GameConstants.slotCount - 7;
                        backPressed = true;
                    } else {
                        cursorSlot += 7;
                        backPressed = false;
                    }
                    close();
                    needsRedraw = true;
                } else if (Game.keyPressed(16388)) {
                    // Up from row 0 wraps to the last row only when confirmed is set. Otherwise
                    // the selection is cleared to -1. Since this branch runs only with
                    // openedFromMap true, the cursor then leaves the grid and left and right go
                    // back to switching tabs.
                    if (cursorSlot / 7 == 0) {
                        if (confirmed) {
                            cursorSlot += GameConstants.slotCount - 7;
                        } else {
                            cursorSlot = -1;
                            if (openedFromMap || closeOnBack) {
                                cursorActive = false;
                            }
                        }
                        backPressed = true;
                    } else {
                        cursorSlot -= 7;
                        backPressed = false;
                    }
                    close();
                    needsRedraw = true;
                } else {
                    // Back takes the cursor off the grid. Confirm on an occupied slot (0 to
                    // itemCount - 1) opens the quantity window.
                    if (!Game.keyPressed(131072) && !Game.keyPressed(65568)) {
                        if (Game.keyPressed(262144)) {
                            cursorActive = false;
                            cursorSlot = -1;
                            close();
                            needsRedraw = true;
                        }
                        return;
                    }
                    if (cursorSlot >= itemCount || cursorSlot <= -1) {
                        return;
                    }
                    subState = 10;
                    activeSlot = cursorSlot;
                    quantity = 1;
                    // The unit price is cached when the window opens. drawTradePanel multiplies it
                    // by the quantity to show the total.
                    frameCount = Item.getPrice(currentItemList[activeSlot]);
                }
            } else {
                // The sell tab's keys are handled entirely by handleSellInput.
                handleSellInput();
            }
            return;
        }
        // Enhance flow. subState 0 is the first prompt, and confirm moves to 27 to pick the
        // equipment. 23 asks for confirmation. 22 is the second prompt, and confirm moves to 26 to
        // pick the material. 24 asks for confirmation. 25 shows the result.
        if (inEnhance) {
            // Result view: equipment appears before (61) and after (163), the material at 103. The
            // slot icon is chosen by toggled, which holds the outcome of the roll.
            if (subState == 25) {
                FrameDrawer.drawFrame(graphics);
                drawScrollBar(graphics, 39, 196, 162, 0, true);
                drawToggleIcon(graphics, 59, 212, true);
                drawToggleIcon(graphics, 101, 212, true);
                drawToggleIcon(graphics, 161, 212, true);
                drawIconButton(graphics, 51, 233, 38, 19, 47);
                drawIconButton(graphics, 92, 233, 38, 19, 48);
                drawIconButton(graphics, 152, 233, 38, 19, -1);
                drawNumber(graphics, 1, 173, 239, 0, 0);
                if (toggled) {
                    drawSlotIcon(graphics, 173, 246, 2);
                } else {
                    drawSlotIcon(graphics, 173, 246, 3);
                }
                drawSlotIcon(graphics, 94, 225, 2);
                drawSelectIcon(graphics, 138, 217, false, false, true);
                if (lastCommand == -1) {
                    drawSmallIcon(graphics, 170, 230);
                }
                if (resultPrimary > -1) {
                    int code = resultPrimary;
                    Game.drawItemImage(graphics, Item.getIcon(code / 1000, code % 1000), 61, 214, code / 1000);
                    Game.drawItemImage(graphics, Item.getIcon(code / 1000, code % 1000), 163, 214, code / 1000);
                }
                if (resultSecondary > -1) {
                    int code = resultSecondary;
                    Game.drawItemImage(graphics, Item.getIcon(code / 1000, code % 1000), 103, 214, code / 1000);
                }
            } else {
                // cursorActive is forced on every frame in this view, because the grid is the only
                // place to select items here.
                drawOuterFrame(graphics, 32, 58, 176, 204);
                cursorActive = true;
                drawSmallBox(graphics, 39, 135, 162, 102);
                drawDoubleBox(graphics, 47, 152, 138, 81, 4805747, 4805747);
                drawDoubleBox(graphics, 186, 152, 7, 81, 4805747, 4805747);
                FrameDrawer.drawFrame(graphics);
                drawScrollBar(graphics, 39, 69, 162, 0, true);
                drawInventoryGrid(graphics, 50, 155);
                drawCursor(graphics, 50, 155);
                cursor.draw(graphics, 188, 154, cursorSlot / 7);
                drawNumber(graphics, cursorSlot < 0 ? 0 : cursorSlot + 1, 181, 140, 0, 1);
                drawNumber(graphics, GameConstants.slotCount, 181, 140, 0, 2);
                // The item detail and the text frame appear only once a selection step is reached,
                // not under the two prompts.
                if (subState != 0 && subState != 22) {
                    if (animFrame != -1 && Game.playerData.getItem(animFrame) != null && needsRedraw) {
                        needsRedraw = false;
                        Item selected = Game.playerData.getItem(animFrame);
                        showItemDetail(selected, 47, 82, 143, 43);
                    }
                    renderFrame(graphics);
                }
                drawSmallBox(graphics, 39, 239, 162, 17);
                drawDoubleBox(graphics, 142, 244, 52, 9, 4805747, 4805747);
                drawNumber(graphics, Game.playerData.money, 191, 245, 0, 1);
                drawFooterIcon(graphics, 116, 244);
                if (subState == 9) {
                    drawTradePanel(graphics, 9, amount);
                } else if (subState == 10) {
                    drawTradePanel(graphics, 10, quantity);
                }
                drawScreenFrame(graphics, 44);
            }
            if (subState == 0) {
                // The dialog width grows by 8 pixels per character plus 20 pixels of padding. It
                // is then centred in 240 pixels, since shift binds more loosely than subtraction.
                // For example, charCount 12 gives width 116 and left 62.
                int width = (Game.charCount << 3) + 20;
                int left = 240 - width >> 1;
                drawLabelButton(graphics, left, 107, width, 106, 23);
                if (needsRedraw) {
                    needsRedraw = false;
                    showBoxedMessage(null, Game.messages[30], left + 10, 112, width - 20, 96, 16777215, false);
                }
                renderFrame(graphics);
            } else if (subState == 22) {
                int width = (Game.charCount << 3) + 20;
                int left = 240 - width >> 1;
                drawLabelButton(graphics, left, 107, width, 106, 23);
                if (needsRedraw) {
                    needsRedraw = false;
                    showBoxedMessage(null, Game.messages[31], left + 10, 112, width - 20, 96, 16777215, false);
                }
                renderFrame(graphics);
            } else if (subState == 23) {
                int width = (Game.charCount << 3) + 20;
                // toggled is the highlighted answer of this yes/no choice.
                drawChoice(graphics, 240 - width >> 1, 119, width, 82, 23, 25, toggled);
                graphics.setColor(16777215);
                graphics.setFont(Game.font);
                graphics.drawString(Game.messages[28], 120, 146, 33);
            } else if (subState == 24) {
                int width = (Game.charCount << 3) + 20;
                drawChoice(graphics, 240 - width >> 1, 119, width, 82, 23, 25, toggled);
                graphics.setColor(16777215);
                graphics.setFont(Game.font);
                graphics.drawString(Game.messages[29], 120, 146, 33);
            }
            // The prompt states 0 and 22 are handled in the final else-if. The grid selection
            // states 26 and 27 are handled in the branch after this block.
            if (subState != 0 && subState != 22) {
                if (subState != 26 && subState != 27) {
                    if (subState == 23) {
                        // Confirming "yes" stores the equipment slot in lastCommand and moves to
                        // the material prompt. Confirming "no", or pressing back, returns to
                        // equipment selection.
                        if (Game.keyPressed(131072) || Game.keyPressed(65568)) {
                            if (toggled) {
                                lastCommand = cursorIndex;
                                actionActive = false;
                                confirmed = false;
                                activeSlot = -1;
                                subState = 22;
                                close();
                                needsRedraw = true;
                                return;
                            }
                            subState = 27;
                            return;
                        }
                        if (Game.keyPressed(262144)) {
                            subState = 27;
                            return;
                        }
                        if (Game.keyPressed(4112) || Game.keyPressed(8256)) {
                            toggled = !toggled;
                            return;
                        }
                    } else if (subState == 24) {
                        if (Game.keyPressed(131072) || Game.keyPressed(65568)) {
                            // Confirming "yes" stores the material slot in scratchY and resolves
                            // the enhancement right away. Game.awaitingConfirm is set so the
                            // result view can wait for Game.confirmPressed.
                            if (toggled) {
                                scratchY = cursorIndex;
                                actionActive = false;
                                confirmed = false;
                                activeSlot = -1;
                                subState = 25;
                                Game.awaitingConfirm = true;
                                Item equipment = Game.playerData.getRecord(lastCommand);
                                Item material;
                                // The level difference counts 10 points per level. For example,
                                // material level 20 on equipment level 10 gives +100.
                                int levelBonus = ((material = Game.playerData.getRecord(scratchY)).getLevel() - equipment.getLevel()) * 10;
                                int chance;
                                // 成功率：基础 80，按装备加成递减，材料等级越高越容易，最低 5
                                if ((chance = 80 - equipment.getBonus() * 5 + levelBonus) < 5) {
                                    chance = 5;
                                }
                                if (material.getLevel() == 100) {
                                    chance = 100;
                                }
                                // A roll from Game.random(0, 100) that is at or below the chance
                                // succeeds. toggled is reused to record the outcome for the result
                                // icon.
                                if (Game.random(0, 100) <= chance) {
                                    equipment.succeedEnhance();
                                    Game.showMessage("强化成功", 1, 0);
                                    toggled = true;
                                } else {
                                    equipment.failEnhance();
                                    Game.showMessage("强化失败", 1, 0);
                                    toggled = false;
                                }
                                // Both codes are taken after succeedEnhance or failEnhance, so
                                // they describe the equipment as it is afterwards. They use the
                                // same category * 1000 + number encoding as the shop list. The
                                // material record is then cleared.
                                resultPrimary = equipment.getCategory() * 1000 + equipment.getIndex();
                                resultSecondary = material.getCategory() * 1000 + material.getIndex();
                                Game.playerData.clearItem(scratchY);
                                Game.setScreen(Game.screenState);
                                return;
                            }
                            subState = 26;
                            return;
                        }
                        if (Game.keyPressed(262144)) {
                            subState = 26;
                            return;
                        }
                        if (Game.keyPressed(4112) || Game.keyPressed(8256)) {
                            toggled = !toggled;
                            return;
                        }
                    } else if (subState == 25) {
                        // Leaving the result view resets the results and the selection flags and
                        // closes the whole enhance screen.
                        if (Game.confirmPressed()) {
                            resultPrimary = -1;
                            resultSecondary = -1;
                            actionActive = false;
                            confirmed = false;
                            activeSlot = -1;
                            subState = 0;
                            inEnhance = false;
                            busy = false;
                            cursorActive = false;
                            close();
                            return;
                        }
                    } else if (subState == 2 && Game.keyPressed(262144)) {
                        subState = 0;
                        confirmed = false;
                        activeSlot = -1;
                        close();
                        needsRedraw = true;
                    }
                } else if (!Game.keyPressed(131072) && !Game.keyPressed(65568)) {
                    if (Game.keyPressed(262144)) {
                        cursorSlot = -1;
                        cursorActive = false;
                        subState = 0;
                        optionCount = 0;
                        close();
                        inEnhance = false;
                        busy = false;
                        return;
                    }
                    if (Game.keyPressed(4112)) {
                        if (cursorSlot % 7 == 0) {
                            cursorSlot += 6;
                            backPressed = true;
                        } else {
                            cursorSlot--;
                            backPressed = false;
                        }
                        close();
                        needsRedraw = true;
                        return;
                    }
                    if (Game.keyPressed(8256)) {
                        if (cursorSlot % 7 == 6) {
                            cursorSlot -= 6;
                            backPressed = true;
                        } else {
                            cursorSlot++;
                            backPressed = false;
                        }
                        close();
                        needsRedraw = true;
                        return;
                    }
                    if (Game.keyPressed(33024)) {
                        if (cursorSlot / 7 == GameConstants.slotCount / 7 - 1) {
                            cursorSlot -= GameConstants.slotCount - 7;
                            backPressed = true;
                        } else {
                            cursorSlot += 7;
                            backPressed = false;
                        }
                        close();
                        needsRedraw = true;
                        return;
                    }
                    if (Game.keyPressed(16388)) {
                        if (cursorSlot / 7 == 0) {
                            cursorSlot += GameConstants.slotCount - 7;
                            backPressed = true;
                        } else {
                            cursorSlot -= 7;
                            backPressed = false;
                        }
                        close();
                        needsRedraw = true;
                        return;
                    }
                } else if (subState == 27) {
                    // Confirm on an occupied record remembers it in activeSlot and cursorIndex. It
                    // is then checked with canEnhance. If the check fails, message 26 is shown and
                    // the selection is cleared, staying in this state.
                    if (cursorSlot > -1 && Game.playerData.getRecord(cursorSlot) != null) {
                        activeSlot = cursorSlot;
                        cursorIndex = cursorSlot;
                        focusIndex = 0;
                        optionCount = 0;
                        if (!GameConstants.canEnhance(Game.playerData.getRecord(cursorSlot))) {
                            Game.showMessage(Game.messages[26], 1);
                            activeSlot = -1;
                            cursorIndex = -1;
                            return;
                        }
                        // The choice dialog opens with "yes" highlighted.
                        toggled = true;
                        actionActive = true;
                        subState = 23;
                        return;
                    }
                } else if (subState == 26 && cursorSlot > -1 && Game.playerData.getRecord(cursorSlot) != null) {
                    activeSlot = cursorSlot;
                    cursorIndex = cursorSlot;
                    focusIndex = 0;
                    optionCount = 0;
                    if (!GameConstants.canRefine(Game.playerData.getRecord(cursorSlot))) {
                        Game.showMessage(Game.messages[27], 1);
                        activeSlot = -1;
                        cursorIndex = -1;
                        return;
                    }
                    toggled = true;
                    actionActive = true;
                    subState = 24;
                    return;
                }
            } else if (Game.keyPressed(131072) || Game.keyPressed(65568)) {
                if (subState == 22) {
                    subState = 26;
                } else {
                    subState = 27;
                }
                cursorSlot = 0;
                cursorRow = -1;
                cursorActive = true;
                close();
                needsRedraw = true;
                return;
            }
        }
    }

    /** 绘制交易数量窗口 */
    private static void drawTradePanel(Graphics graphics, int panelType, int count) {
        // The window is sized and centred the same way as the enhance dialogs. For example,
        // charCount 12 gives a 116-pixel window starting at 62.
        int width = (Game.charCount << 3) + 20;
        int left = 240 - width >> 1;
        drawFramedSlot(graphics, left, 119, width, 82, 0);
        FrameDrawer.drawFrame(graphics);
        // Only the title depends on the window type. The two lines below it and the total are
        // shared.
        if (panelType == 9) {
            TextRenderer.drawText(graphics, Game.messages[8], 16777215, 16777121, left + 5, 124, width - 10, 72, 0, 17);
        } else if (panelType == 10) {
            TextRenderer.drawText(graphics, Game.messages[7], 16777215, 16777121, left + 5, 124, width - 10, 72, 0, 17);
        }
        TextRenderer.drawText(graphics, Game.messages[4], 16777215, 16777121, left + 5, 124, width - 10, 72, 0, 36);
        TextRenderer.drawText(graphics, Game.messages[5], 16777215, 16777121, left + 5, 124, width - 10, 72, 0, 40);
        drawFooterIcon(graphics, left + 10, 155);
        // The total is the cached unit price times count. For example, 30 times 4 shows 120.
        drawNumber(graphics, frameCount * count, left + 10 + 30, 158, 0, 0);
        boolean adjustable = true;
        // In the buy window, equipment and material cannot change quantity, so the arrows are
        // drawn disabled. The && stops currentItemList from being read for type 9.
        if (panelType == 10 && (Item.isEquipment(currentItemList[activeSlot] / 1000) || Item.isMaterial(currentItemList[activeSlot] / 1000))) {
            adjustable = false;
        }
        // The arrows sit 15 pixels either side of the window's centre, and the count is drawn at
        // the centre.
        drawSelectIcon(graphics, left + (width >> 1) - 15, 184, false, true, adjustable);
        drawSelectIcon(graphics, left + (width >> 1) + 15, 184, false, false, adjustable);
        drawNumber(graphics, count, left + (width >> 1), 185, 0, 7);
    }

    /** 绘制底部带图标的按钮 */
    private static void drawIconButton(Graphics graphics, int x, int y, int width, int height, int icon) {
        FrameDrawer.drawFrame(graphics);
        // The button is drawn at x with the fixed row 233 and a fixed 38-by-19 size. The icon is
        // placed at x + 19, half the button width. An icon below 0 leaves the button blank.
        drawButton(graphics, x, 233, 38, 19, 1051914);
        if (icon > -1) {
            drawSpriteRow(graphics, icon, x + 19, 237, 1, 17);
        }
    }
}
