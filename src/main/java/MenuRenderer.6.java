/*
 * Draws one frame of a tabbed menu screen on a MIDP Graphics context. paintScreen2 draws the outer
 * frame, then switches on mainTab to draw a stats page, a bag/material page, a skill page or two
 * list pages, and draws the key hints last so they sit on top. All state is static and shared: the
 * paint code reads cursor and mode fields and also writes some of them each frame (actionActive,
 * animTick, blinkFrame, animFrame, needsRedraw, message and the text-box arrays). needsRedraw
 * works as a one-shot flag: info text boxes are rebuilt only on the frame it is true and then
 * reused by paintTextBoxes on later frames. Colours are packed 0xRRGGBB ints.
 */
import javax.microedition.lcdui.Graphics;

/**
 * All members are static, so one menu state is shared by every caller and lives for as long as the
 * class does.
 */
public final class MenuRenderer {

    // ==========================================
    // 静态字段
    // ==========================================

    private static String[] boxTitles = null;

    /**
     * Info text boxes that paintTextBoxes draws every frame; they are replaced only when
     * needsRedraw triggers a rebuild.
     */
    private static TextBox[] textBoxes = null;

    /**
     * Screen positions for the text boxes as x,y pairs, e.g. {47, _a + 13} for the single skill
     * info box.
     */
    private static short[] boxPositions = null;

    /**
     * Number of active text boxes; -1 until a page builds its boxes.
     */
    private static byte boxCount = -1;

    /**
     * Scroll indicator painted beside the bag grid and the first list of page 4; its total is
     * shown as the item count on page 4.
     */
    private static Cursor cursor = new Cursor();

    /**
     * Second scroll indicator, used for the material list on page 1 and the second sub-tab on page
     * 4.
     */
    private static Cursor equipPanel = new Cursor();

    /**
     * First list row on screen; list pages draw rows pageStart up to pageStart + visibleCount()
     * and place rows relative to it.
     */
    private static int pageStart = 0;

    /**
     * One-shot request to rebuild the info text for the current selection; each page clears it as
     * soon as the boxes are rebuilt.
     */
    private static boolean needsRedraw = false;

    /**
     * When true, pages 1 and 2 draw Game.texts[18] and the hint panel instead of their normal
     * bottom content.
     */
    private static boolean detailOpen = false;

    /**
     * Recomputed each frame on pages 0 and 2 from pendingCounts or counters; page 4 only reads it,
     * so it keeps the last value computed.
     */
    private static boolean actionActive = false;

    /**
     * Passed to drawChoice to pick which choice is highlighted; page 2 also uses it to pick the
     * point-hint variant.
     */
    private static boolean toggled = false;

    /**
     * Points not yet committed for the three stats, added to strength, agility and vitality when
     * displayed on page 0.
     */
    private static int[] pendingCounts = new int[3];

    /**
     * Fifteen counters scanned on page 2; any positive entry sets actionActive.
     */
    private static int[] counters = new int[15];

    /**
     * Selects the page drawn: 0 to 5 each have a case; any other value draws only the outer frame
     * and key hints.
     */
    private static int mainTab = 0;

    /**
     * Selected row or slot in the current list; -1 means the cursor is on the header row instead
     * of the list.
     */
    private static int cursorSlot = -1;

    private static int cursorRow = -1;

    /**
     * On page 1: -2 means the category tab row, -1 the bag grid, and 0 or more the index of a
     * material category. On pages 2 and 4 it selects sub-tab 0 or 1.
     */
    private static int focusIndex = -1;

    /**
     * Highlighted category tab (0 to 4) on page 1 while focusIndex is -2; its frame x is 73 +
     * bagCursor % 5 * 19.
     */
    private static int bagCursor = -1;

    /**
     * Set each frame on page 1 to the index whose details are shown: cursorSlot + 5 for the bag
     * grid, cursorSlot for the material list, bagCursor on the tab row, else -1.
     */
    private static int animFrame;

    private static boolean cursorActive = false;

    /**
     * Dialog or mode selector: 16 is a confirm dialog on page 0; 1, 3, 9, 19 and 28 change page 1;
     * 2 switches page 2 to a level preview; 20 opens an item menu on page 4.
     */
    private static int subState = 0;

    /**
     * Bag slot picked earlier; while subState is 1 it gets a corner frame, shifted by the same
     * scroll as the cursor.
     */
    private static int activeSlot = -1;

    private static int cursorIndex = -1;

    /**
     * Passed to drawKeyHints at the end of every frame.
     */
    private static short[] keyCodes = {0, 1, 7, 8, 9, 12};

    /**
     * Header sprite row for each material category, indexed by focusIndex.
     */
    private static short[] itemIds;

    /**
     * Sprite rows for the two sub-tab labels on page 2.
     */
    private static short[] skillIds;

    /**
     * Sprite rows for the two sub-tab labels on page 4.
     */
    private static short[] altTabLabels;

    /**
     * Names per material category; the row count of each category limits which list rows get text.
     */
    private static String[][] itemNames;

    /**
     * Category name per focusIndex, put into the material info text.
     */
    private static String[] materialCategories;

    /**
     * Cycles 0, 1, 2 and back, advancing only on frames where Game.tick is a multiple of 3; on
     * page 1 it shifts the header arrows outward by that many pixels.
     */
    private static int blinkFrame;

    /**
     * Origin of the bag grid used when placing the corner frame for activeSlot.
     */
    private static int baseX;
    private static int baseY;
    /**
     * Position where the moving bag cursor frame is drawn; moveCursorTowards is given the target
     * cell each frame.
     */
    private static int cursorX;
    private static int cursorY;
    private static boolean backPressed;

    private static int optionCount;
    /**
     * Skill index for each [sub-tab][slot] on page 2.
     */
    private static int[][] grid;
    /**
     * Per [sub-tab][slot] flag on page 2; 1 marks an active skill with cost and cooldown, anything
     * else a passive one.
     */
    private static byte[][] itemFlags;
    /**
     * Blink counter shared by pages 0 and 2 for the attention rectangle.
     */
    private static byte animTick;
    private static byte[] moveDeltas;

    /**
     * Scratch text for the skill info: the box title in preview mode, the whole body otherwise.
     */
    private static String message;
    /**
     * Quantity passed to drawTradePanel while subState is 9.
     */
    private static int amount;
    private static int frameCount;
    public static boolean busy;
    /**
     * When true page 1 also draws a money box at y 321 to 334.
     */
    private static boolean openedFromMap;
    private static boolean inEnhance;
    private static int lastCommand;

    // ==========================================
    // 帧渲染入口
    // ==========================================

    public static void paintScreen2(Graphics g) {
        // The outer frame is drawn first so every page paints over it.
        drawOuterFrame(g, 32, 58, 176, 204);

        switch (mainTab) {
            case 0: {
                // Recomputed every frame so the flag drops as soon as all three pending counts
                // return to zero.
                actionActive = false;
                for (int i = 0; i < pendingCounts.length; i++) {
                    if (pendingCounts[i] > 0) {
                        actionActive = true;
                        break;
                    }
                }

                // Clip to the portrait box, fill its inside, then clip to the 38x41 interior so
                // the image drawn at 32,84 is cut to that area.
                FrameDrawer.clip(g, 40, 92, 44, 47);
                drawRaisedBox(g, 40, 92, 44, 47);
                g.setColor(10660024);
                g.fillRect(43, 95, 38, 41);
                FrameDrawer.clip(g, 43, 95, 38, 41);

                Game.drawImage(g, 0, 32, 84, 0, 20);
                drawSmallBox(g, 86, 91, 114, 49);

                // The portrait clip is still active here and would hide the value boxes.
                FrameDrawer.resetClip(g);
                drawDoubleBox(g, 136, 96, 31, 9, 4805747, 4805747);
                drawSpriteRow(g, 13, 90, 94, 0, 20);
                drawSpriteRow(g, 22, 90, 109, 0, 20);
                drawSpriteRow(g, 23, 90, 125, 0, 20);

                // Current and maximum values share one anchor and differ only in the last
                // drawNumber argument, so both HP parts use 152,107 and both MP parts use 152,123.
                drawNumber(g, ((PlayerData) Game.player).level, 152, 97, 0, 7);
                drawNumber(g, ((PlayerData) Game.player).hp, 152, 107, 0, 1);
                drawNumber(g, Game.player.getMaxHp(), 152, 107, 0, 2);
                drawNumber(g, ((PlayerData) Game.player).mp, 152, 123, 0, 1);
                drawNumber(g, Game.player.getMaxMp(), 152, 123, 0, 2);

                // Bar fill in pixels is 44 * current / max with integer truncation, e.g. hp 30 of
                // 120 gives 11. The maximum must be non-zero or the division throws.
                int fillA = 44 * ((PlayerData) Game.player).hp / Game.player.getMaxHp();
                int fillB = 44 * ((PlayerData) Game.player).mp / Game.player.getMaxMp();
                Game.drawBar(g, 132, 114, 46, 7, fillA, 16528177);
                Game.drawBar(g, 132, 130, 46, 7, fillB, 1701901);
                drawSmallBox(g, 39, 142, 162, 43);
                drawSpriteRow(g, 29, 44, 145, 0, 20);
                drawSpriteRow(g, 26, 44, 158, 0, 20);
                drawSpriteRow(g, 30, 44, 171, 0, 20);
                drawSpriteRow(g, 24, 122, 145, 0, 20);
                drawSpriteRow(g, 25, 122, 158, 0, 20);
                drawNumber(g, Game.player.getAttack(), 105, 148, 0, 1);
                drawNumber(g, Game.player.getDefense(), 105, 161, 0, 1);
                drawNumber(g, Game.player.getSpeed(), 105, 174, 0, 1);
                drawHeaderIcon(g, 106, 148, 0);
                drawHeaderIcon(g, 106, 161, 0);
                drawHeaderIcon(g, 106, 174, 0);
                drawNumber(g, Game.player.getHitRate(), 188, 148, 0, 1);
                drawNumber(g, Game.player.getDodgeRate(), 188, 161, 0, 1);
                drawSmallBox(g, 39, 188, 162, 46);

                FrameDrawer.resetClip(g);
                drawDoubleBox(g, 82, 192, 35, 9, 4805747, 4805747);
                drawDoubleBox(g, 82, 206, 35, 9, 4805747, 4805747);
                drawDoubleBox(g, 82, 220, 35, 9, 4805747, 4805747);
                drawDoubleBox(g, 71, 192, 9, 9, 4805747, 4805747);
                drawDoubleBox(g, 71, 206, 9, 9, 4805747, 4805747);
                drawDoubleBox(g, 71, 220, 9, 9, 4805747, 4805747);
                drawDoubleBox(g, 119, 192, 9, 9, 4805747, 4805747);
                drawDoubleBox(g, 119, 206, 9, 9, 4805747, 4805747);
                drawDoubleBox(g, 119, 220, 9, 9, 4805747, 4805747);
                drawDoubleBox(g, 157, 220, 30, 9, 4805747, 4805747);
                drawSpriteRow(g, 19, 44, 191, 0, 20);
                drawSpriteRow(g, 20, 44, 205, 0, 20);
                drawSpriteRow(g, 21, 44, 219, 0, 20);
                drawSpriteRow(g, 28, 148, 205, 0, 20);
                // 当前属性加上本次待分配的点数
                drawNumber(g, ((PlayerData) Game.player).strength + pendingCounts[0], 100, 193, 0, 7);
                drawNumber(g, ((PlayerData) Game.player).agility + pendingCounts[1], 100, 207, 0, 7);
                drawNumber(g, ((PlayerData) Game.player).vitality + pendingCounts[2], 100, 221, 0, 7);
                drawSlotIcon(g, 127, 200, 2);
                drawSlotIcon(g, 127, 214, 2);
                drawSlotIcon(g, 127, 228, 2);
                drawSlotIcon(g, 79, 200, 3);
                drawSlotIcon(g, 79, 214, 3);
                drawSlotIcon(g, 79, 228, 3);
                // A marker appears beside a stat only while it has uncommitted points.
                if (pendingCounts[0] > 0) {
                    drawSlotIcon(g, 134, 191, 0);
                }
                if (pendingCounts[1] > 0) {
                    drawSlotIcon(g, 134, 205, 0);
                }
                if (pendingCounts[2] > 0) {
                    drawSlotIcon(g, 134, 219, 0);
                }
                drawNumber(g, Game.player.attributePoints, 172, 221, 0, 7);
                // 有剩余点数时闪烁提示框
                if (Game.player.attributePoints > 0) {
                    // animTick from 0 to 5 draws the box and 6 to 10 hides it; at 11 it resets to
                    // 0 and the increment below makes it 1. After the first pass that is five
                    // frames on and six off.
                    if (animTick > 5) {
                        if (animTick > 10) {
                            animTick = 0;
                        }
                    } else {
                        FrameDrawer.resetClip(g);
                        g.setColor(16765035);
                        g.drawRect(145, 202, 49, 29);
                    }
                    animTick++;
                }

                // Frames only the row matching cursorSlot (0 strength, 1 agility, 2 vitality, 14
                // px apart); any other cursorSlot frames none.
                for (int i = 0; i < 3; i++) {
                    if (i == cursorSlot) {
                        drawFrameOrCorners(g, 82, 191 + i * 14, 37, 13);
                    }
                }
                drawSmallBox(g, 39, 237, 162, 19);
                drawDoubleBox(g, 142, 242, 52, 9, 4805747, 4805747);
                drawNumber(g, Game.player.money, 191, 243, 0, 1);
                drawCoinIcon(g, 116, 242);
                // The dialog is textColumns * 8 + 20 wide and centred in 240 px, e.g. 12 columns
                // gives width 116 and left 62. The subtraction binds before the shift here, so
                // this matches the bracketed form used elsewhere.
                if (subState == 16) {
                    int width = (Game.textColumns << 3) + 20;
                    int left = 240 - width >> 1;
                    drawChoice(g, left, 119, width, 82, 23, 22, toggled);
                    TextRenderer.drawText(g, Game.texts[19], 16777215, 16777121, left + 5, 124, width - 10, 72, 0,
                            0x11);
                }
                break;
            }
            case 1: {
                // _a is the y of the info panel: 89 (upper) when the selection is below the first
                // visible material row or past the first grid row of 7, else 189, so the panel
                // avoids covering the selection.
                int _a;
                if (focusIndex > -1) {
                    if (cursorSlot - pageStart > 0) {
                        _a = 89;
                    } else {
                        _a = 189;
                    }
                } else if (cursorSlot > 6) {
                    _a = 89;
                } else {
                    _a = 189;
                }
                drawSmallBox(g, 68, 93, 104, 40);
                drawDoubleBox(g, 70, 107, 100, 24, 4805747, 4805747);
                drawSpriteRow(g, 14, 120, 94, 0, 17);
                // Five category tabs 19 px apart, matching the bagCursor frame formula further
                // down.
                drawCategoryTab(g, 73, 110, 0, 0);
                drawCategoryTab(g, 92, 110, 1, 1);
                drawCategoryTab(g, 111, 110, 2, 2);
                drawCategoryTab(g, 130, 110, 3, 3);
                drawCategoryTab(g, 149, 110, 4, 4);
                drawSmallBox(g, 39, 135, 162, 102);
                drawDoubleBox(g, 47, 152, 138, 81, 4805747, 4805747);
                drawDoubleBox(g, 186, 152, 7, 81, 4805747, 4805747);
                drawDoubleBox(g, 90, 136, 61, 15, 4805747, 4805747);
                drawDoubleBox(g, 91, 137, 59, 13, 2599, 2599);
                // Only while the cursor is on the header and not on the tab row do the arrows get
                // the blink flag and spread apart by blinkFrame pixels.
                boolean flag = false;
                int shift = 0;
                if (cursorSlot == -1 && focusIndex > -2) {
                    flag = true;
                    if (Game.tick % 3 == 0) {
                        if (blinkFrame > 1) {
                            blinkFrame = 0;
                        } else {
                            blinkFrame++;
                        }
                    }
                    shift = blinkFrame;
                }
                drawSelectIcon(g, 102 - shift, 139, false, true, flag);
                drawSelectIcon(g, 136 + shift, 139, false, false, flag);
                if (focusIndex > -1) {
                    drawSpriteRow(g, itemIds[focusIndex], 120, 138, 0, 17);
                    g.setFont(Game.font);
                    // Rows are 26 px apart; a visible row past the end of the category gets its
                    // box but no text.
                    for (int i = pageStart; i < pageStart + visibleCount(); i++) {
                        int rowY = 155 + (i - pageStart) * 26;
                        drawSunkenBox(g, 50, rowY, 132, 24);
                        int textColor;
                        if (i == cursorSlot) {
                            textColor = 16777215;
                        } else {
                            textColor = 6512993;
                        }

                        if (i < itemNames[focusIndex].length) {
                            TextRenderer.drawText(g, itemNames[focusIndex][i], textColor, 4805747, 53, rowY, 126, 24,
                                    0, 0x6);
                            // Second line of the row: the amount from
                            // GameConstants.materialAmounts for this category and row.
                            TextRenderer.drawText(g, new StringBuffer().append("x ")
                                    .append(GameConstants.materialAmounts[focusIndex][i])
                                    .append("个").toString(), textColor, 4805747, 53, rowY, 126, 24, 0, 0xa);
                        }
                    }
                    // The material list indicator is driven by the row itself and the counter
                    // shows a fixed total of 9.
                    equipPanel.paint(g, 188, 154, cursorSlot);
                    drawNumber(g, cursorSlot < 0 ? 0 : cursorSlot + 1, 181, 140, 0, 1);
                    drawNumber(g, 9, 181, 140, 0, 2);
                } else {
                    drawSpriteRow(g, 2, 120, 138, 0, 17);
                    drawInventoryGrid(g, 50, 155);
                    // The bag indicator is driven by the grid row (7 slots per row), and the
                    // counter shows GameConstants.bagCapacity as the total.
                    cursor.paint(g, 188, 154, cursorSlot / 7);
                    drawNumber(g, cursorSlot < 0 ? 0 : cursorSlot + 1, 181, 140, 0, 1);
                    drawNumber(g, GameConstants.bagCapacity, 181, 140, 0, 2);
                }
                // Page number out of 5: focusIndex -1 shows 1, categories 0 to 3 show 2 to 5, and
                // -2 also falls back to 1.
                drawNumber(g, focusIndex + 2 > 0 ? focusIndex + 2 : 1, 52, 140, 0, 1);
                drawNumber(g, 5, 52, 140, 0, 2);

                // Bag grid selected: info and frames follow the slot, with the info index offset
                // by 5.
                if (cursorSlot > -1 && focusIndex == -1) {
                    animFrame = cursorSlot + 5;

                    // 超过四行时按最后一屏的行来定位
                    int i;
                    // The grid shows four rows of 7. For cursorSlot 30, i = 21 + 2 = 23, column 2
                    // and row 3, so the target is x 88, y 212.
                    if (cursorSlot >= 28) {
                        i = 21 + cursorSlot % 7;
                    } else {
                        i = cursorSlot;
                    }
                    int targetX = 50 + i % 7 * 19;
                    int targetY = 155 + i / 7 * 19;
                    // The frame below is drawn at cursorX/cursorY, not at the target.
                    moveCursorTowards(targetX, targetY);
                    if (activeSlot != cursorSlot && subState <= 1) {
                        drawFrameOrCorners(g, cursorX, cursorY, 20, 20);
                    }
                    // cursorCorrect is how many rows the grid has scrolled (cursorSlot / 7 - 3
                    // from slot 28 on, else 0). For cursorSlot 30 and activeSlot 10, offsetIdx is
                    // 3 on row 0, so the corner frame lands on the top visible row.
                    if (subState == 1) {
                        int cursorCorrect = (cursorSlot >= 28) ? cursorSlot / 7 : 3;
                        cursorCorrect -= 3;
                        int offsetIdx = activeSlot - 7 * cursorCorrect;
                        int row = offsetIdx / 7;
                        if (row > -1 && row < 4) {
                            drawCornerFrame(g, baseX + offsetIdx % 7 * 19, baseY + offsetIdx / 7 * 19, 20, 20);
                        }
                    } else if (subState > 1) {
                        // In other dialog modes the frame sits fixed on the target cell.
                        drawFrameOrCorners(g, targetX, targetY, 20, 20);
                    }
                } else if (cursorSlot > -1 && focusIndex > -1) {
                    animFrame = cursorSlot;
                    drawFrameOrCorners(g, 50, 155 + (cursorSlot - pageStart) * 26, 132, 24);
                } else {
                    animFrame = -1;

                    // With the cursor on the header, frame either the header box or, on the tab
                    // row, the bagCursor tab.
                    if (cursorActive) {
                        if (focusIndex > -2) {
                            drawFrameOrCorners(g, 90, 136, 63, 18);
                        } else if (bagCursor > -1) {
                            animFrame = bagCursor;
                            drawFrameOrCorners(g, 73 + bagCursor % 5 * 19, 109, 20, 20);
                        }
                    }
                }

                drawSmallBox(g, 39, 239, 162, 17);
                // The detail overlay replaces the info panel whatever the selection.
                if (detailOpen) {
                    drawMessage(g, Game.texts[18], 118, 62, 0);
                    drawHintPanel(g, 67, 182);
                } else if (focusIndex > -1) {
                    if (focusIndex >= 0 && cursorSlot >= 0) {
                        int ty = _a + 13;
                        // Rebuilt once per selection change; the text combines level cursorSlot +
                        // 1 with the category name.
                        if (needsRedraw) {
                            needsRedraw = false;
                            int level = cursorSlot + 1;
                            String txtStr = "`sH" + level + "级" + materialCategories[focusIndex] + "`d";
                            txtStr += "\n制作装备和神石时所需的材料。`d";

                            showBoxedMessage(null, txtStr, 47, ty, 143, 43, 0, false);
                        }
                        drawScrollBar(g, 39, _a, 162, 0, true);
                        paintTextBoxes(g);
                    }
                } else if (subState != 28) {
                    // Info is shown only when a bag item exists at animFrame.
                    if (animFrame != -1) {
                        if (Game.player.getItem(animFrame) != null) {
                            int ty = _a + 13;
                            if (needsRedraw) {
                                needsRedraw = false;
                                Item itemTmp = Game.player.getItem(animFrame);
                                showItemInfo(itemTmp, 47, ty, 143, 43);
                            }
                            drawScrollBar(g, 39, _a, 162, 0, true);
                            paintTextBoxes(g);
                        }
                    }
                }
                if (openedFromMap) {
                    drawDoubleBox(g, 53, 325, 52, 9, 7287808, 7287808);
                    drawNumber(g, Game.player.money, 102, 326, 0, 1);
                    drawCoinIcon(g, 40, 321);
                }

                // Option menu first, so the dialogs below paint over it.
                drawOptionMenu(g);
                if (subState == 9) {
                    drawTradePanel(g, 9, amount);
                } else if (subState == 19) {
                    int width = (Game.textColumns << 3) + 20;
                    int left = (240 - width) >> 1;
                    drawChoice(g, left, 119, width, 82, 23, 22, toggled);
                    TextRenderer.drawText(g, Game.texts[20], 0xffffff, 16777121, left + 5, 124, width - 10, 72,
                            0, 0x11);
                } else if (subState == 28) {
                    int width = (Game.textColumns << 3) + 20;
                    int left = (240 - width) >> 1;
                    drawChoice(g, left, 107, width, 106, 23, 22, toggled);
                    // The text depends on whether the bag entry under the cursor reports equip
                    // type -1: texts[33] if so, texts[34] otherwise.
                    if (needsRedraw) {
                        needsRedraw = false;
                        if (Game.player.getBagEntry(cursorSlot).getEquipType() == -1) {
                            showBoxedMessage(null, Game.texts[33], left + 10, 112, width - 20, 96, 0xffffff,
                                    false);
                        } else {
                            showBoxedMessage(null, Game.texts[34], left + 10, 112, width - 20, 96, 0xffffff,
                                    false);
                        }
                    }
                    paintTextBoxes(g);
                } else if (subState == 3) {
                    int width = (Game.textColumns << 3) + 20;
                    int left = (240 - width) >> 1;
                    drawChoice(g, left, 119, width, 82, 23, 22, toggled);
                    TextRenderer.drawText(g, Game.texts[3], 0xffffff, 16777121, left + 5, 124, width - 10, 72,
                            0, 0x11);
                }

                break;
            }
            case 2: {
                // On the skill page the info panel moves up to 89 once cursorSlot passes 5.
                int _a;
                if (cursorSlot > 5) {
                    _a = 89;
                } else {
                    _a = 189;
                }
                actionActive = false;
                for (int i = 0; i < counters.length; i++) {
                    if (counters[i] > 0) {
                        actionActive = true;
                        break;
                    }
                }

                // Rebuild the info only when requested and a skill slot is selected; the slot maps
                // to a skill index through grid.
                if (needsRedraw && cursorSlot > -1) {
                    needsRedraw = false;

                    int index = grid[focusIndex][cursorSlot];
                    int type = itemFlags[focusIndex][cursorSlot] == 1 ? 1 : 0;

                    if (subState == 2) {
                        String targetStr;
                        // Unlearned skills show the level-1 effect under a next-level label;
                        // levels above 8 get the top-level label, others the current-level label.
                        // The level is shown out of 9.
                        if (Game.player.skillLevels[index] < 1) {
                            targetStr = "`cff0000下一级：`d\n";
                            message = "" + Lookup.skillEffect(index + 1, 1);
                        } else {
                            if (Game.player.skillLevels[index] > 8) {
                                targetStr = "`ceb9745最高级：`d\n";
                            } else {
                                targetStr = "当前等级：`d\n";
                            }
                            message = "" + Lookup.skillEffect(index + 1, Game.player.skillLevels[index]);
                        }

                        targetStr += Lookup.skillDescriptions[index];

                        // 单个文本框：标题为等级效果，正文为技能说明
                        boxCount = 1;
                        boxTitles = new String[]{null};
                        textBoxes = new TextBox[1];
                        textBoxes[0] = new TextBox(2, 143, 43, 0 | 0xff000000, -16777216, 14406321, 0);
                        textBoxes[0].setTitle(message);
                        textBoxes[0].setText(targetStr);
                        textBoxes[0].setScrollable(false);
                        // The single box sits 13 px below the panel top.
                        boxPositions = new short[]{47, (short) (_a + 13)};
                    } else {
                        // Normal mode builds name, level out of 9 and, for active skills only,
                        // cost and cooldown in seconds.
                        message = "";
                        message += Lookup.skillNames[index];
                        message += "`sR`c0aa90a"
                                + Game.player.skillLevels[index] + "/" + 9
                                + "`d";

                        if (type != 0) {
                            message += "\n消耗`c0aa90a"
                                    + Game.player.getSkillCost(index)
                                    + "`d";

                            message += "\t冷却`c0aa90a"
                                    + Game.player.getSkillCooldown(index) + "秒"
                                    + "`d";
                            message += "\n`cff0000主动技，可以设置到快捷栏`d";
                        } else {
                            message += "\n`cff0000被动技，不能设置到快捷栏`d";
                        }

                        showBoxedMessage(null, message, 47, _a + 13,
                                143, 43, 0, false);
                    }
                }
                drawSmallBox(g, 39, 93, 162, 144);
                int highlight = 16765035;

                // The selected sub-tab's outer box uses the highlight colour and the other uses
                // the normal border colour.
                drawDoubleBox(g, 54, 96, 61, 15, (focusIndex != 1) ? highlight : 4805747,
                        (focusIndex != 1) ? highlight : 4805747);
                drawDoubleBox(g, 55, 97, 59, 13, 2599, 2599);
                drawDoubleBox(g, 126, 96, 61, 15, (focusIndex == 1) ? highlight : 4805747,
                        (focusIndex == 1) ? highlight : 4805747);
                drawDoubleBox(g, 127, 97, 59, 13, 2599, 2599);
                drawSpriteRow(g, skillIds[0], 84, 98, 0, 0x11);

                drawSpriteRow(g, skillIds[1], 156, 98, 0, 0x11);
                if (focusIndex == 0) {
                    drawLevelIcon(g, 60, 99, 1);
                } else if (focusIndex == 1) {
                    drawLevelIcon(g, 132, 99, 1);
                }
                if (cursorSlot == -1 && cursorActive) {
                    if (Game.tick % 3 == 0) {
                        if (blinkFrame > 1) {
                            blinkFrame = 0;
                        } else {
                            blinkFrame++;
                        }
                    }
                }
                // Four row labels 32 px apart, each with the number 1, 7, 15 or 24 beside it.
                drawSpriteRow(g, 13, 42, 119, 0, 20);
                drawSpriteRow(g, 13, 42, 151, 0, 20);
                drawSpriteRow(g, 13, 42, 183, 0, 20);
                drawSpriteRow(g, 13, 42, 215, 0, 20);
                drawDoubleBox(g, 69, 121, 14, 9, 4805747, 4805747);
                drawDoubleBox(g, 69, 153, 14, 9, 4805747, 4805747);
                drawDoubleBox(g, 69, 185, 14, 9, 4805747, 4805747);
                drawDoubleBox(g, 69, 217, 14, 9, 4805747, 4805747);
                drawNumber(g, 1, 76, 122, 0, 7);
                drawNumber(g, 7, 76, 154, 0, 7);
                drawNumber(g, 15, 76, 186, 0, 7);
                drawNumber(g, 24, 76, 218, 0, 7);

                drawSkillGrid(g, 91, 115, (focusIndex != 1) ? 0 : 1);
                drawSmallBox(g, 39, 239, 162, 17);
                drawSpriteRow(g, 28, 103, 242, 0, 20);
                drawDoubleBox(g, 158, 243, 21, 9, 4805747, 4805747);
                drawNumber(g, Game.player.skillPoints, 168, 244, 0, 7);
                // Same 11-frame blink as page 0, around the skill points; skipped while the detail
                // overlay is open.
                if (detailOpen == false) {
                    if (Game.player.skillPoints > 0) {
                        if (animTick > 5) {
                            if (animTick > 10) {
                                animTick = 0;
                            }
                        } else {
                            FrameDrawer.resetClip(g);
                            g.setColor(16765035);
                            g.drawRect(100, 239, 81, 17);
                        }
                        animTick++;
                    }
                }
                if (cursorSlot > -1) {
                    drawScrollBar(g, 39, _a, 162, 0, true);
                    paintTextBoxes(g);
                    // In preview mode the upgrade sprite plays beside the panel at y _a + 65,
                    // moving on one frame per paint.
                    if (subState == 2) {
                        Game.upgradeSprite.setAction(16, false);
                        Game.upgradeSprite.drawFrame(g, 196, _a + 22 + 43, false, false,
                                Game.upgradeSprite.frame, 0);
                        Game.upgradeSprite.nextFrame();
                    }
                }
                if (detailOpen) {
                    drawMessage(g, Game.texts[18], 118, 62, 0);
                    drawHintPanel(g, 67, 182);
                } else if (actionActive) {
                    // Only slots 9 to 11 (cursorSlot / 3 == 3) pass the toggled state to the point
                    // hint; other slots pass -1.
                    if (cursorSlot / 3 == 3) {
                        drawPointHint(g, 52, 186, toggled ? 0 : 1);
                    } else {
                        drawPointHint(g, 52, 186, -1);
                    }
                }
                drawOptionMenu(g);

                break;
            }
            // Page 3 is drawn entirely by drawItemList.
            case 3:
                drawItemList(g);
                break;
            case 4: {
                drawSmallBox(g, 39, 92, 162, 164);

                int highlight = 16765035;
                drawDoubleBox(g, 54, 95, 61, 15, (focusIndex != 1) ? highlight : 4805747,
                        (focusIndex != 1) ? highlight : 4805747);
                drawDoubleBox(g, 55, 96, 59, 13, 2599, 2599);
                drawDoubleBox(g, 126, 95, 61, 15, (focusIndex == 1) ? highlight : 4805747,
                        (focusIndex == 1) ? highlight : 4805747);
                drawDoubleBox(g, 127, 96, 59, 13, 2599, 2599);
                drawSpriteRow(g, altTabLabels[0], 84, 97, 0,
                        0x11);

                drawSpriteRow(g, altTabLabels[1], 156, 97, 0,
                        0x11);

                // Header frame on the selected sub-tab: x 125 for sub-tab 1, else 53.
                if (cursorSlot == -1 && cursorActive) {
                    int uh;
                    if (focusIndex == 1) {
                        uh = 125;
                    } else {
                        uh = 53;
                    }

                    drawFrameOrCorners(g, uh, 95, 65, 18);
                }
                if (cursorSlot == -1 && cursorActive) {
                    if (Game.tick % 3 == 0) {
                        if (blinkFrame > 1) {
                            blinkFrame = 0;
                        } else {
                            blinkFrame++;
                        }
                    }
                }
                drawDoubleBox(g, 190, 113, 7, 125, 4805747, 4805747);
                // Indicator and counter follow the scroll object of the active sub-tab.
                if (focusIndex == 1) {
                    equipPanel.paint(g, 192, 114, cursorSlot);
                    drawNumber(g, cursorSlot < 0 ? 0 : cursorSlot + 1, 175, 243, 0, 1);
                    drawNumber(g, equipPanel.total, 175, 243, 0, 2);
                } else {
                    cursor.paint(g, 192, 114, cursorSlot);
                    drawNumber(g, cursorSlot < 0 ? 0 : cursorSlot + 1, 175, 243, 0, 1);
                    drawNumber(g, cursor.total, 175, 243, 0, 2);
                }

                FrameDrawer.resetClip(g);
                g.setFont(Game.font);

                // Rows are 20 px apart from y 113, and the clip to the list area is set again for
                // each row. The selected row is raised 3 px and gets a 1 px line above it.
                for (int i = pageStart; i < pageStart + visibleCount(); i++) {
                    FrameDrawer.clip(g, 43, 110, 145, 147);
                    int i4;
                    if (i == cursorSlot) {
                        i4 = 113 + (cursorSlot - pageStart) * 20 - 3;
                        g.setColor(2599);
                        g.fillRect(46, i4 - 1, 139, 1);
                        drawPanelFrame(g, 43, i4, 145, 25, 0);
                        g.setColor(16777215);
                    } else {
                        i4 = 113 + (i - pageStart) * 20;
                        drawPanelFrame(g, 43, i4, 145, 25, 0);
                        g.setColor(6512993);
                    }

                    if (i > -1 && focusIndex > -1 && i < listEntries[focusIndex].length) {
                        // 条目编码：千位以上与千位以下两部分
                        int i3 = listEntries[focusIndex][i] / 1000;
                        int kind = listEntries[focusIndex][i] % 1000;
                        // A non-zero mark flag draws one frame of the mark sprite at the row's
                        // left edge.
                        if (GameConstants.markFlags[focusIndex][i] != 0) {
                            int i5 = i4 + 4;
                            Game.markSprite.setAction(0, false);
                            Game.markSprite.drawFrame(g, 46, i5, false, false,
                                    Game.markSprite.frameIndex(10), 0);
                        }
                        FrameDrawer.clip(g, 43, 110, 145, 147);

                        // The count suffix is added only for counts above zero.
                        g.drawString(
                                (listCounts[focusIndex][i] > 0) ? Item.nameOf(i3, kind) + "(x"
                                        + listCounts[focusIndex][i] + ")" : Item.nameOf(i3, kind),
                                115, i4 + 3, 1 | 16);
                    }
                }
                if (cursorSlot > -1) {
                    int i5 = 113 + (cursorSlot - pageStart) * 20;
                    // The row cursor sprite is hidden while actionActive is set, and page 4 never
                    // recomputes that flag.
                    if (!actionActive) {
                        drawSpriteRowCursor(g, 48, i5, true);
                    }
                }
                int tbodyScale;
                // The info panel moves up to 88 once the selection is past the third visible row.
                if (cursorSlot - pageStart > 2) {
                    tbodyScale = 88;
                } else {
                    tbodyScale = 188;
                }
                int ty = tbodyScale + 13;

                // Item menu dialog: the same split entry is rebuilt into a 144 px tall menu once,
                // then drawn each frame with the choice box under it.
                if (subState == 20) {
                    int width = (Game.textColumns << 3) + 20;
                    int left = (240 - width) >> 1;
                    if (needsRedraw) {
                        needsRedraw = false;
                        if (cursorSlot > -1 && focusIndex > -1 && cursorSlot < listEntries[focusIndex].length) {
                            showSingleItemMenu(listEntries[focusIndex][cursorSlot] / 1000,
                                    listEntries[focusIndex][cursorSlot] % 1000, left + 10, 103, width - 20, 144);
                        }
                    }

                    drawChoice(g, left, 98, width, 154, 21, 22, toggled);
                    paintTextBoxes(g);
                } else {
                    // Otherwise the split entry fills the bottom detail panel, drawn only while a
                    // row is selected.
                    if (needsRedraw) {
                        needsRedraw = false;
                        if (cursorSlot > -1 && focusIndex > -1 && cursorSlot < listEntries[focusIndex].length) {
                            showItemDetail(listEntries[focusIndex][cursorSlot] / 1000,
                                    listEntries[focusIndex][cursorSlot] % 1000, 46, ty, 143, 43);
                        }
                    }
                    if (cursorSlot > -1) {
                        drawScrollBar(g, 39, tbodyScale, 162, 0, true);
                        paintTextBoxes(g);
                    }
                }

                break;
            }
            // Label order does not matter: case 5 still goes to drawMenu and unknown tabs draw
            // nothing here.
            default:
                break;
            case 5:
                drawMenu(g);
                break;
        }
        // Key hints come last so they overlay every page.
        drawKeyHints(g, keyCodes);
    }
}
