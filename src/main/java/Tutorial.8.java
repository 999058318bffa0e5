/*
 * Runs the bag screen as a state machine kept entirely in static fields. handleInput reads keys
 * through Camera.isKeyPressed and branches on mode: modes 0, 1 and 29 move a cursor over a
 * 7-column bag grid, the equipment bar or other pages, pick up and drop items, or choose an inlay
 * target. Every other mode is an action menu or a confirmation dialog reached through
 * menuOptions[activeColumn][1], and these change Camera.world and Hero directly. Most finishing
 * paths clear busy, set cursor to -1 and mode to 0, then call reset() and raise needsRedraw.
 * drawTileRow and drawNumber cut glyphs out of sprite sheets by clipping, and drawNumber lazily
 * loads recoloured digit sheets through loadImageResource and splits digits with powerOfTen.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 背包界面：物品格子导航、装备、交易、分解与镶嵌，以及数字绘制。
 */
public final class Tutorial {
    private static String[] menuLabels = null;
    private static byte menuPage = -1;
    private static int scrollOffset = 0;
    /**
     * Raised after reset() whenever the cursor, page or a dialog changes, so that drawing code can
     * pick up the new state.
     */
    private static boolean needsRedraw = false;
    /**
     * True only while the 2x4 grid of mode 7 is open; set when the menu enters mode 7 and cleared
     * by both of that grid's exits.
     */
    private static boolean gridSelecting = false;
    /**
     * Set when an item menu opens and cleared when the decompose or inlay dialog closes.
     */
    private static boolean actionActive = false;
    /**
     * Yes/no choice in the confirmation dialogs: left and right toggle it, and confirm acts only
     * while it is true. It starts true when a menu opens or when inlay confirmation begins.
     */
    private static boolean active = false;
    private static int[] bonusPoints = new int[3];
    public static int amount = 0;
    private static int selectedIndex = -1;     // 当前选中格子（-1 表示不在背包格子中）
    private static int cursorPage = -1;        // -1 为背包格子，-2 为装备栏
    private static int activeColumn = -1;      // 菜单或网格中的选中项
    private static int hoverSlot = -1;         // 装备栏中的选中位置（0~4）
    private static int depth;
    /**
     * Only ever cleared in this code, when the cursor leaves the grid or the equipment bar upward.
     */
    private static boolean cursorVisible = false;
    private static int mode = 0;               // 当前操作状态
    /**
     * True while an item is being carried (mode 1), and also set when a row 6 item below column 11
     * opens its menu. While it is true, pressing up on the top bag row wraps to the bottom row
     * instead of leaving the grid.
     */
    private static boolean busy = false;
    private static int cursor = -1;            // 正在操作的格子
    /**
     * Bag index that the open menu and its sell, use, equip, discard and decompose actions work
     * on. It is -1 when the menu came from the equipment bar.
     */
    private static int activeSlot = -1;
    private static boolean backPending;        // 光标是否发生了换行回绕
    private static int counter;                // 菜单项数量
    private static byte[][] menuOptions;       // 菜单项表，[i][1] 为选中后进入的状态
    /**
     * Sale quantity, reset to 1 when a trade menu opens and cycled between 1 and the stack count
     * in mode 9.
     */
    private static int colCount;               // 出售数量
    /**
     * Filled from Hero.getItemSlotIndex when mode 9 is entered. The sale itself recomputes the
     * price when it is confirmed.
     */
    private static int unitPrice;
    private static boolean isTradeMode;
    private static boolean allowExit;
    /**
     * Scratch buffer in drawNumber, holding a number only long enough to read its length. It is
     * emptied straight away, so nothing carries over between calls.
     */
    private static StringBuffer digitBuffer;   // 计算数字位数用

    /**
     * 按当前状态处理背包界面的按键输入。
     * 33024 为下、16388 为上、4112 为左、8256 为右，
     * 131072/65568 为确认，262144 为返回。
     */
    private static void handleInput() {
        // Modes 0, 1 and 29 are cursor navigation. Every other mode owns the keys, so the bag
        // cursor cannot move while a menu or dialog is open.
        if (mode != 0 && mode != 1 && mode != 29) {
            if (mode == 7) {
                // 2 行 4 列的网格选择
                if (Camera.isKeyPressed(33024)) {
                    // Cells 0–7 form two rows of four. Up and down flip the row by ±4, so 2
                    // becomes 6 and 6 becomes 2. Left and right wrap inside a row: left from 4
                    // gives 7, right from 3 gives 0.
                    if (activeColumn / 4 == 1) {
                        activeColumn -= 4;
                    } else {
                        activeColumn += 4;
                    }
                } else if (Camera.isKeyPressed(16388)) {
                    if (activeColumn / 4 == 0) {
                        activeColumn += 4;
                    } else {
                        activeColumn -= 4;
                    }
                } else if (Camera.isKeyPressed(4112)) {
                    if (activeColumn % 4 == 0) {
                        activeColumn += 3;
                    } else {
                        activeColumn--;
                    }
                } else if (Camera.isKeyPressed(8256)) {
                    if (activeColumn % 4 == 3) {
                        activeColumn -= 3;
                    } else {
                        activeColumn++;
                    }
                }
                // Confirm applies the highlighted cell through applySelection(2). Back closes the
                // grid without applying anything. Both exits drop the held slot.
                if (Camera.isKeyPressed(131072) || Camera.isKeyPressed(65568)) {
                    applySelection(2);
                    mode = 0;
                    gridSelecting = false;
                    busy = false;
                    cursor = -1;
                    return;
                }
                if (Camera.isKeyPressed(262144)) {
                    mode = 0;
                    gridSelecting = false;
                    busy = false;
                    cursor = -1;
                    return;
                }
            } else if (mode == 15) {
                // 物品操作菜单
                if (Camera.isKeyPressed(33024)) {
                    // Highlight wraps at both ends. With counter 3, down from 2 goes to 0 and up
                    // from 0 goes to 2.
                    if (++activeColumn > counter - 1) {
                        activeColumn = 0;
                    }
                } else if (Camera.isKeyPressed(16388) && --activeColumn < 0) {
                    activeColumn = counter - 1;
                }
                // Confirm swaps mode for the state stored in the highlighted menu row. The checks
                // below run in the same call, so equip, take-off, use and close finish on this key
                // press, while dialog states such as 3, 9, 19 and 28 just wait for the next call.
                // With no confirm or back, mode stays 15 and none of those checks match.
                if (!Camera.isKeyPressed(131072) && !Camera.isKeyPressed(65568)) {
                    if (Camera.isKeyPressed(262144)) {
                        mode = 0;
                        counter = 0;
                        busy = false;
                        cursor = -1;
                    }
                } else {
                    mode = menuOptions[activeColumn][1];
                    counter = 0;
                }
                // The player's level must reach the item's required level. Item row picks the
                // equipment slot: rows 1, 2, 3, 4 and 5 go to slots 0, 1, 2, 3 and 4. The slot's
                // current item is read before equip runs and is then placed at the bag index the
                // new item came from.
                if (mode == 5) {
                    // 装备：按物品类别换入对应的装备栏
                    if (((Player) Camera.world).level >= Camera.world.getEquipItem(activeSlot).getRequiredLevel()) {
                        if (Camera.world.getEquipItem(activeSlot).getRow() == 1) {
                            ItemInfo oldItem = Camera.world.getBagItemAt(0);
                            Camera.world.equip(activeSlot, 0);
                            Camera.world.putItem(oldItem, activeSlot);
                        } else if (Camera.world.getEquipItem(activeSlot).getRow() == 2) {
                            ItemInfo oldItem = Camera.world.getBagItemAt(1);
                            Camera.world.equip(activeSlot, 1);
                            Camera.world.putItem(oldItem, activeSlot);
                        } else if (Camera.world.getEquipItem(activeSlot).getRow() == 4) {
                            ItemInfo oldItem = Camera.world.getBagItemAt(3);
                            Camera.world.equip(activeSlot, 3);
                            Camera.world.putItem(oldItem, activeSlot);
                        } else if (Camera.world.getEquipItem(activeSlot).getRow() == 3) {
                            ItemInfo oldItem = Camera.world.getBagItemAt(2);
                            Camera.world.equip(activeSlot, 2);
                            Camera.world.putItem(oldItem, activeSlot);
                        } else if (Camera.world.getEquipItem(activeSlot).getRow() == 5) {
                            ItemInfo oldItem = Camera.world.getBagItemAt(4);
                            Camera.world.equip(activeSlot, 4);
                            Camera.world.putItem(oldItem, activeSlot);
                        }
                        // Equip success switches Camera to state 24 with a fresh timer, the same
                        // result a successful take-off gives.
                        Camera.stateTimer = 0;
                        Camera.setState(24);
                        reset();
                        needsRedraw = true;
                    } else {
                        Camera.showColoredMessage(Camera.helpTexts[1], 1);
                    }
                    busy = false;
                    cursor = -1;
                    mode = 0;
                    return;
                }
                // Mode 21 comes from the equipment-bar menu and works on hoverSlot. When takeOff
                // returns false, helpTexts[11] is shown and nothing else changes.
                if (mode == 21) {
                    // 卸下装备栏物品
                    if (Camera.world.takeOff(hoverSlot)) {
                        Camera.stateTimer = 0;
                        Camera.setState(24);
                    } else {
                        Camera.showColoredMessage(Camera.helpTexts[11], 1);
                    }
                    busy = false;
                    cursor = -1;
                    mode = 0;
                    return;
                }
                if (mode != 3) {
                    if (mode == 11) {
                        // Using an item consumes the key press and closes the menu at once.
                        Camera.world.useItem(activeSlot);
                        busy = false;
                        cursor = -1;
                        mode = 0;
                        return;
                    }
                    // Entering the 2x4 grid starts on cell 0. The grid's own keys are handled by
                    // the mode 7 branch on later calls.
                    if (mode == 7) {
                        gridSelecting = true;
                        activeColumn = 0;
                        return;
                    }
                    if (mode != 2) {
                        if (mode == 9) {
                            // Only records the unit price. The quantity picker starts on the next
                            // call with colCount already set to 1 by the menu opening.
                            unitPrice = Hero.getItemSlotIndex(Camera.world.getEquipItem(activeSlot));
                            return;
                        }
                        if (mode == 0) {
                            counter = 0;
                            busy = false;
                            cursor = -1;
                            return;
                        }
                        // Entering inlay target selection leaves cursor pointing at the source
                        // item, which mode 28 later inlays from and removes.
                        if (mode == 29) {
                            Camera.showColoredMessage(Camera.helpTexts[32], 2);
                            return;
                        }
                    }
                }
            } else if (mode == 9) {
                // 出售：左右选择数量
                if (Camera.isKeyPressed(4112)) {
                    if (--colCount < 1) {
                        colCount = Camera.world.getEquipItem(activeSlot).getProgress();
                        return;
                    }
                } else if (Camera.isKeyPressed(8256)) {
                    if (++colCount > Camera.world.getEquipItem(activeSlot).getProgress()) {
                        colCount = 1;
                        return;
                    }
                } else {
                    if (Camera.isKeyPressed(131072) || Camera.isKeyPressed(65568)) {
                        // The unit price is floored at 1, so a worthless item still sells. For
                        // example, 3 of a stack of 5 at price 12 earns 36 gold and leaves 2; at
                        // price 0 the same sale earns 3. The slot is emptied with unequip when
                        // nothing remains.
                        int price = Hero.getItemSlotIndex(Camera.world.getEquipItem(activeSlot));
                        int remaining = Camera.world.getEquipItem(activeSlot).getProgress() - colCount;
                        if (price <= 0) {
                            price = 1;
                        }
                        int total = price * colCount;
                        Camera.world.gainGold(total);
                        Camera.world.getEquipItem(activeSlot).setProgress(remaining);
                        if (remaining < 1) {
                            Camera.world.unequip(activeSlot);
                        }
                        Camera.showColoredMessage("交易成功", 2);
                        busy = false;
                        cursor = -1;
                        mode = 0;
                        reset();
                        needsRedraw = true;
                        return;
                    }
                    if (Camera.isKeyPressed(262144)) {
                        busy = false;
                        cursor = -1;
                        mode = 0;
                        return;
                    }
                }
            } else if (mode == 2) {
                // This state only waits for back, which closes it and redraws.
                if (Camera.isKeyPressed(262144)) {
                    mode = 0;
                    busy = false;
                    cursor = -1;
                    reset();
                    needsRedraw = true;
                    return;
                }
            } else if (mode == 19) {
                // 分解确认
                if (Camera.isKeyPressed(131072) || Camera.isKeyPressed(65568)) {
                    // Confirm with active false just closes the dialog. With active true, exactly
                    // one item of the stack is consumed, and the slot is emptied when the count
                    // drops below 1.
                    if (active) {
                        int slot = activeSlot;
                        ItemInfo decomposeItem;
                        int remaining = (decomposeItem = Camera.world.getEquipItem(slot)).getProgress() - 1;
                        decomposeItem.setProgress(remaining);
                        if (remaining < 1) {
                            Camera.world.unequip(slot);
                        }
                        // Each effect id splits into power (id / 1000) and statIndex (id % 1000),
                        // and only power 0 entries count. Each one appends a "|" entry with name,
                        // level and quantity to the message. statIndex ranges 5–13, 14–22, 23–31
                        // and 32–40 add effectValue to Hero stat group 0–3 at offset 0–8. For
                        // example, id 17 adds to group 1, index 3, while id 1017 is skipped.
                        short effectCount = ItemInfo.getEffectCount(decomposeItem.getRow(), decomposeItem.getColumn());
                        String breakGetText = "分解获得";
                        for (int e = 0; e < effectCount; e++) {
                            int effectId = ItemInfo.getEffectId(decomposeItem.getRow(), decomposeItem.getColumn(), e);
                            short effectValue = ItemInfo.getEffectValue(decomposeItem.getRow(), decomposeItem.getColumn(), e);
                            int power = effectId / 1000;
                            int statIndex = effectId % 1000;
                            if (power == 0) {
                                breakGetText = breakGetText + "|" + ItemInfo.getName(effectId) + "("
                                        + ItemInfo.getLevel(effectId) + "级)" + "      x" + effectValue;
                                if (statIndex >= 5 && statIndex <= 13) {
                                    Hero.addStatBonus(0, statIndex - 5, effectValue);
                                } else if (statIndex >= 14 && statIndex <= 22) {
                                    Hero.addStatBonus(1, statIndex - 14, effectValue);
                                } else if (statIndex >= 23 && statIndex <= 31) {
                                    Hero.addStatBonus(2, statIndex - 23, effectValue);
                                } else if (statIndex >= 32 && statIndex <= 40) {
                                    Hero.addStatBonus(3, statIndex - 32, effectValue);
                                }
                            }
                        }
                        // Items with no effects show no message at all. Otherwise the bonus roll
                        // runs, the lucky lines are added only if tryAddItem actually fits the
                        // material into category 6, and the message is shown whether or not the
                        // bonus came.
                        if (effectCount > 0) {
                            // 5% 几率额外获得材料
                            int materialId = decomposeItem.getHeight();
                            int rewardId = 6000 + ItemInfo.mapIndex(materialId);
                            if (Camera.randomRange(0, 100) < 5 && Camera.world.tryAddItem(6, ItemInfo.mapIndex(materialId), 1)) {
                                breakGetText = breakGetText + "|幸运获得";
                                breakGetText = breakGetText + "|" + ItemInfo.getName(rewardId) + "      x" + 1;
                            }
                            Camera.setMenuItems(breakGetText, 1, 80);
                        }
                    }
                    actionActive = false;
                    busy = false;
                    cursor = -1;
                    mode = 0;
                    return;
                }
                // Back closes without consuming anything.
                if (Camera.isKeyPressed(262144)) {
                    actionActive = false;
                    busy = false;
                    cursor = -1;
                    mode = 0;
                    return;
                }
                if (Camera.isKeyPressed(4112) || Camera.isKeyPressed(8256)) {
                    active = !active;
                    return;
                }
            } else if (mode == 28) {
                // 镶嵌确认
                if (Camera.isKeyPressed(131072) || Camera.isKeyPressed(65568)) {
                    // Confirming yes posts the success message and then inlays the source item at
                    // cursor (by its column) into the target at selectedIndex. The source slot is
                    // then removed.
                    if (active) {
                        Camera.setMenuItems("镶嵌成功", 1, 0);
                        Hero.inlay(Camera.world.getEquipItem(cursor).getColumn(), Camera.world.getEquipItem(selectedIndex));
                        Camera.world.unequip(cursor);
                        actionActive = false;
                        busy = false;
                        cursor = -1;
                        mode = 0;
                    } else {
                        // Choosing no, or pressing back, returns to mode 29 with cursor kept, so
                        // another target can be chosen without reopening the menu.
                        mode = 29;
                    }
                    reset();
                    needsRedraw = true;
                    return;
                }
                if (Camera.isKeyPressed(262144)) {
                    mode = 29;
                    reset();
                    needsRedraw = true;
                    return;
                }
                if (Camera.isKeyPressed(4112) || Camera.isKeyPressed(8256)) {
                    active = !active;
                    return;
                }
            } else if (mode == 3) {
                // 丢弃确认
                if (Camera.isKeyPressed(131072) || Camera.isKeyPressed(65568)) {
                    // Discard removes the whole slot at activeSlot, not a single unit. Confirming
                    // no returns to mode 0.
                    if (active) {
                        Camera.world.unequip(activeSlot);
                        busy = false;
                        cursor = -1;
                        mode = 0;
                        Camera.showColoredMessage("操作成功", 2);
                    } else {
                        mode = 0;
                    }
                    reset();
                    needsRedraw = true;
                    return;
                }
                if (Camera.isKeyPressed(262144)) {
                    mode = 0;
                    reset();
                    needsRedraw = true;
                    return;
                }
                if (Camera.isKeyPressed(4112) || Camera.isKeyPressed(8256)) {
                    active = !active;
                }
            }
        } else if (!Camera.isKeyPressed(131072) && !Camera.isKeyPressed(65568)) {
            // Key 1 is ignored in trade mode. In mode 1 or 29 it cancels the carry or inlay
            // selection and puts the cursor back on the origin slot saved in cursor. Otherwise it
            // picks up the selected item, remembering its origin in cursor and activeSlot.
            if (!isTradeMode && Camera.isKeyPressed(1)) {
                if (mode == 1) {
                    busy = false;
                    selectedIndex = cursor;
                    cursor = -1;
                    mode = 0;
                    return;
                }
                if (mode == 29) {
                    busy = false;
                    selectedIndex = cursor;
                    cursor = -1;
                    mode = 0;
                    reset();
                    needsRedraw = true;
                    return;
                }
                // 拿起物品准备移动
                if (selectedIndex > -1 && Camera.world.getEquipItem(selectedIndex) != null) {
                    busy = true;
                    cursor = selectedIndex;
                    activeSlot = selectedIndex;
                    mode = 1;
                    return;
                }
            } else {
                // Outside carry states, back takes the cursor out of the grid and resets the
                // scroll. Inside mode 1 or 29 it cancels and returns the cursor to the origin
                // slot.
                if (Camera.isKeyPressed(262144)) {
                    if (mode != 1 && mode != 29) {
                        selectedIndex = -1;
                        cursorVisible = false;
                        counter = 0;
                        scrollOffset = 0;
                        reset();
                        needsRedraw = true;
                        return;
                    }
                    busy = false;
                    selectedIndex = cursor;
                    cursor = -1;
                    scrollOffset = 0;
                    mode = 0;
                    reset();
                    needsRedraw = true;
                    return;
                }
                if (Camera.isKeyPressed(4112)) {
                    // Outside the grid, left cycles hoverSlot 4→0 on the equipment bar, or steps
                    // cursorPage through 3, 2, 1, 0, -1. Left from -1 jumps to 3, so -2 is reached
                    // only with up.
                    if (selectedIndex == -1) {
                        if (cursorPage == -2) {
                            if (--hoverSlot < 0) {
                                hoverSlot = 4;
                            }
                        } else if (--cursorPage < -1) {
                            cursorPage = 3;
                        }
                    } else if (cursorPage == -1) {
                        if (selectedIndex % 7 == 0) {
                            selectedIndex += 6; // 回绕到行尾
                            backPending = true;
                        } else {
                            selectedIndex--;
                            backPending = false;
                        }
                    }
                    reset();
                    needsRedraw = true;
                    return;
                }
                if (Camera.isKeyPressed(8256)) {
                    // Mirror of the left key: hoverSlot wraps 4→0 and cursorPage wraps 3→-1. In
                    // the grid, 20 goes to 14 within its row.
                    if (selectedIndex == -1) {
                        if (cursorPage == -2) {
                            if (++hoverSlot > 4) {
                                hoverSlot = 0;
                            }
                        } else if (++cursorPage > 3) {
                            cursorPage = -1;
                        }
                    } else if (cursorPage == -1) {
                        if (selectedIndex % 7 == 6) {
                            selectedIndex -= 6; // 回绕到行首
                            backPending = true;
                        } else {
                            selectedIndex++;
                            backPending = false;
                        }
                    }
                    reset();
                    needsRedraw = true;
                    return;
                }
                if (Camera.isKeyPressed(33024)) {
                    // Outside the grid, the first down only initialises hoverSlot to 0. After
                    // that, down moves from the equipment bar to the bag page, and from the bag
                    // page into grid cell 0.
                    if (selectedIndex == -1) {
                        if (hoverSlot == -1) {
                            hoverSlot = 0;
                        } else if (cursorPage == -2) {
                            cursorPage = -1;
                        } else {
                            selectedIndex = 0;
                        }
                    } else if (cursorPage == -1) {
                        // On the last row, down wraps to the same column of the top row. With
                        // bagSize 28, 23 is on row 3, so it becomes 23 − 21 = 2.
                        if (selectedIndex / 7 == Hero.bagSize / 7 - 1) {
                            selectedIndex -= Hero.bagSize - 7;
                            backPending = true;
                        } else {
                            selectedIndex += 7;
                            backPending = false;
                        }
                    } else {
                        // On other pages the index steps forward, capped at 8, and is handed to
                        // focusSlot.
                        if (++selectedIndex > 8) {
                            selectedIndex = 8;
                        }
                        if (selectedIndex < -1) {
                            selectedIndex = 0;
                        }
                        focusSlot(selectedIndex);
                    }
                    reset();
                    needsRedraw = true;
                    return;
                }
                if (Camera.isKeyPressed(16388)) {
                    if (selectedIndex == -1) {
                        // Outside the grid, up first moves to the equipment bar, and a second up
                        // hides the cursor.
                        if (cursorPage != -2) {
                            cursorPage = -2;
                        } else {
                            cursorVisible = false;
                        }
                    } else if (cursorPage == -1) {
                        if (selectedIndex / 7 == 0) {
                            // On the top row a carried item wraps to the bottom row: with bagSize
                            // 28, 3 becomes 24. Without a carry, up leaves the grid to -1, and in
                            // trade mode or with allowExit it also hides the cursor.
                            if (busy) {
                                selectedIndex += Hero.bagSize - 7;
                            } else {
                                selectedIndex = -1;
                                if (isTradeMode || allowExit) {
                                    cursorVisible = false;
                                }
                            }
                            backPending = true;
                        } else {
                            selectedIndex -= 7;
                            backPending = false;
                        }
                    } else {
                        // On other pages the index steps back and is handed to selectSlot.
                        selectedIndex--;
                        selectSlot(selectedIndex);
                    }
                    reset();
                    needsRedraw = true;
                    return;
                }
            }
        } else {
            if (mode == 1) {
                // 放下正在移动的物品
                if (cursor != selectedIndex) {
                    Camera.world.swapOrMergeSlots(cursor, selectedIndex);
                }
                busy = false;
                cursor = -1;
                mode = 0;
                return;
            }
            if (mode == 29) {
                // 选择镶嵌目标
                if (Camera.world.getEquipItem(selectedIndex) != null && Hero.canEquip(Camera.world.getEquipItem(selectedIndex))) {
                    mode = 28;
                    active = true;
                    reset();
                    needsRedraw = true;
                    return;
                }
                Camera.showColoredMessage(Camera.helpTexts[32], 2);
                return;
            }
            if (mode != 1) {
                // The menu loaded depends on context. Trade mode loads recipe 7 with quantity 1.
                // Equippable items load 15 or 2 depending on Hero.musicEnabled. Row 0 loads 12 or
                // 1 depending on isBasicRange. Row 6 loads 14 below column 11, otherwise 12.
                // counter is cleared first.
                if (cursorPage == -1 && selectedIndex > -1 && Camera.world.getEquipItem(selectedIndex) != null) {
                    // 打开背包物品的操作菜单
                    cursor = selectedIndex;
                    activeSlot = selectedIndex;
                    activeColumn = 0;
                    counter = 0;
                    if (isTradeMode) {
                        colCount = 1;
                        loadRecipe(7);
                    } else {
                        ItemInfo item;
                        if (Hero.canEquip(item = Camera.world.getEquipItem(selectedIndex))) {
                            if (Hero.musicEnabled) {
                                loadRecipe(15);
                            } else {
                                loadRecipe(2);
                            }
                        } else if (item.getRow() == 0) {
                            if (ItemInfo.isBasicRange(item.getRow(), item.getColumn())) {
                                loadRecipe(12);
                            } else {
                                loadRecipe(1);
                            }
                        } else if (item.getRow() == 6) {
                            if (item.getColumn() < 11) {
                                busy = true;
                                loadRecipe(14);
                            } else {
                                loadRecipe(12);
                            }
                        }
                    }
                    // Setting active here means a dialog reached from this menu starts on yes.
                    active = true;
                    actionActive = true;
                    mode = 15;
                    return;
                }
                // Here selectedIndex is -1, so cursor and activeSlot become -1. The equipment-bar
                // menu therefore works through hoverSlot, as the take-off action does.
                if (cursorPage == -2 && selectedIndex == -1 && Camera.world.getBagItemAt(hoverSlot) != null) {
                    // 打开装备栏物品的操作菜单
                    cursor = selectedIndex;
                    activeSlot = selectedIndex;
                    activeColumn = 0;
                    counter = 0;
                    loadRecipe(16);
                    mode = 15;
                    return;
                }
            }
        }
    }

    /**
     * 绘制一行 11x11 的小图块，anchor 为 20 左对齐、17 居中、24 右对齐。
     */
    public static void drawTileRow(Graphics g, int srcIndex, int x, int y, int gap, int anchor) {
        // A negative index draws nothing.
        if (srcIndex < 0) {
            return;
        }
        // Tile ids index the 11x11 cells of Camera.cursorImage, 10 per sheet row. Tile 23 comes
        // from column 3, row 2, i.e. source offset (33, 22).
        short[] tileIds = Camera.getAnimFrame(srcIndex);
        int srcCols = Camera.getAnimFrame(srcIndex).length;
        int spacing = 11;
        int clipX = x;
        if (anchor == 20) {
            clipX = x;
        } else if (anchor == 17) {
            // Full row width is 11·n + gap·(n − 1), and the shift halves that whole sum. For 3
            // tiles with gap 2 the width is 37, so a centred row starts 18 pixels left of x.
            // Anchors other than 17 and 24 draw from x.
            clipX = x - (spacing * srcCols + gap * (srcCols - 1) >> 1);
        } else if (anchor == 24) {
            clipX = x - (spacing * srcCols + gap * (srcCols - 1));
        }
        for (int i = 0; i < srcCols; i++) {
            short tileId = tileIds[i];
            int py = y;
            int px = clipX + (gap + 11) * i;
            int sx = tileId % 10 * 11;
            int sy = tileId / 10 * 11;
            // Each tile is clipped to its own cell and the sheet is drawn shifted so only that
            // glyph shows. The clip is then reset before the next tile.
            g.setClip(px, py, 11, 11);
            g.drawImage(Camera.cursorImage, px - sx, py - sy, 20);
            AnimationSet.resetClip(g);
        }
    }

    /**
     * 用数字图绘制整数。
     * @param texType 数字图类型（0~4）
     * @param padZero 对齐方式：0/2/5/7 从 x 向右绘制（2 前加符号，5 后加符号，7 居中），
     *                3/4 以 x 为右端（3 右侧加符号，4 左侧加符号），6 只绘制符号 num
     */
    public static void drawNumber(Graphics g, int num, int x, int y, int texType, int padZero) {
        Image numImg = null;
        int digW = 0, digH = 0;
        int digSp = 0;
        // Types 0, 1 and 4 use sheets already in Camera.images. Types 2 and 3 load the same PNG in
        // its two recoloured variants on first use and cache it in their slot. Unknown types leave
        // numImg null, so nothing is drawn.
        switch (texType) {
            case 0:
                numImg = Camera.images[texType];
                digW = 5;
                digH = 7;
                digSp = 5;
                break;
            case 1:
                numImg = Camera.images[texType];
                digW = 13;
                digH = 20;
                digSp = 13;
                break;
            case 2:
                if (Camera.images[texType] == null) {
                    Camera.images[texType] = loadImageResource("/num_large.png", 0);
                    numImg = Camera.images[texType];
                } else {
                    numImg = Camera.images[texType];
                }
                digW = 13;
                digH = 20;
                digSp = 13;
                break;
            case 3:
                if (Camera.images[texType] == null) {
                    Camera.images[texType] = loadImageResource("/num_large.png", 1);
                    numImg = Camera.images[texType];
                } else {
                    numImg = Camera.images[texType];
                }
                digW = 13;
                digH = 20;
                digSp = 13;
                break;
            case 4:
                numImg = Camera.images[texType];
                digW = 18;
                digH = 23;
                digSp = 16;
                break;
            default:
                break;
        }
        // In every sheet, glyph k sits at horizontal offset k·digW. Digits use glyphs 0–9, and the
        // extra symbols use 10–13.
        if (numImg == null) {
            return;
        }
        digitBuffer.append(num);
        // totalDigits is the digit count minus one. For 305 the string "305" has length 3, so
        // totalDigits is 2.
        int totalDigits = digitBuffer.length() - 1;
        digitBuffer.setLength(0);
        if (padZero == 0 || padZero == 2 || padZero == 5 || padZero == 7) {
            // Mode 2 puts glyph 10 at x and shifts the digits right by one step. Mode 5 puts glyph
            // 11 just after the last digit.
            if (padZero == 2) {
                g.setClip(x, y, digW, digH);
                g.drawImage(numImg, x - digW * 10, y, 20);
                x += digSp;
            } else if (padZero == 5) {
                g.setClip(x - 1 + digSp * (totalDigits + 1), y, digW, digH);
                g.drawImage(numImg, x - 1 + digSp * (totalDigits + 1) - digW * 11, y, 20);
            } else if (padZero == 7) {
                // Centring uses digW times the digit count, then draws left to right from the
                // shifted x.
                int width = digW * (totalDigits + 1);
                int centeredX = x - (width / 2);
                x = centeredX;
            }
            // 从最高位开始逐位绘制
            for (int i = totalDigits; i > -1; i--) {
                int ndx = num % powerOfTen(10, i + 1) / powerOfTen(10, i);
                g.setClip(x + digSp * (totalDigits - i), y, digW, digH);
                g.drawImage(numImg, x + digSp * (totalDigits - i) - ndx * digW, y, 20);
            }
            return;
        }
        // Mode 6 draws a single symbol chosen by num: 10 draws glyph 13, 11 draws glyph 12, 12
        // draws glyph 11. Any other num draws nothing.
        if (padZero == 6) {
            g.setClip(x, y, digW, digH);
            if (num == 11) {
                g.drawImage(numImg, x - digW * 12, y, 20);
            } else if (num == 10) {
                g.drawImage(numImg, x - digW * 13, y, 20);
            } else if (num == 12) {
                g.drawImage(numImg, x - digW * 11, y, 20);
            }
            return;
        }
        // Mode 3 reserves the rightmost step for glyph 10, so the digits end one step left of x.
        if (padZero == 3) {
            x -= digSp;
            g.setClip(x, y, digW, digH);
            g.drawImage(numImg, x - digW * 10, y, 20);
        }
        // Right-aligned digits end at x. For 42 with digSp 5 and x 100, startOfs is 90, so 4 is
        // drawn at 90 and 2 at 95. Modes not handled above, such as 1, take this path with no
        // symbol.
        int startOfs = x - (totalDigits + 1) * digSp;
        for (int i = 0; i < totalDigits + 1; i++) {
            int ndx = num % powerOfTen(10, i + 1) / powerOfTen(10, i);
            g.setClip(startOfs + digSp * (totalDigits - i), y, digW, digH);
            g.drawImage(numImg, startOfs + digSp * (totalDigits - i) - ndx * digW, y, 20);
        }
        if (padZero == 4) {
            // Mode 4 places glyph 11 one glyph width left of the first digit.
            int bslPos = startOfs - digW;
            g.setClip(bslPos, y, digW, digH);
            g.drawImage(numImg, bslPos - digW * 11, y, 20);
        }
    }

    /**
     * 读入 PNG 资源并替换调色板颜色。
     * @param variant 0 为黄色数字，其他为红色数字
     */
    private static Image loadImageResource(String path, int variant) {
        // Both variants map the first source colour to the same dark value and differ only in the
        // second.
        int[] origPalette = {0x474747, 0xE5F4EF};
        int[] targetPalette;

        if (variant == 0) {
            targetPalette = new int[] {0x242424, 0xFFF200};
        } else {
            targetPalette = new int[] {0x242424, 0xFF0000};
        }

        Image img = null;
        try {
            // The leading "/" makes the path absolute on the classpath. Only the number of bytes
            // that available() reports is read.
            InputStream is = path.getClass().getResourceAsStream(path);
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();

            img = Camera.loadPngWithPalette(buffer, length, origPalette, targetPalette);
        } catch (Exception e) {
        }
        return img;
    }

    /**
     * 求 10 的 exp 次方（base 不参与计算）。
     */
    private static int powerOfTen(int base, int exp) {
        // Callers pass exp ≥ 0. For exp 3 the loop runs for i = 2 and 3, giving 10 × 10 × 10 =
        // 1000.
        int result = 10;
        if (exp == 0) return 1;
        if (exp == 1) return 10;
        for (int i = 2; i <= exp; i++) {
            result *= 10;
        }
        return result;
    }
}
