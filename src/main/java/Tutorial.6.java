/*
 * Draws one frame of a tabbed menu panel, a large `switch` on `menuTab` that paints a character
 * summary (0), bag and material lists (1), skill trees (2), an item list with two pages (4), and
 * hands tabs 3 and 5 to their own painters. All tabs share static selection state: `selectedIndex`
 * is the focused row or cell, `cursorPage` the active page or category, `scrollOffset` the first
 * visible row and `mode` the open popup. Text panels are built once through `showWindow` or the
 * `show*` helpers when `needsRedraw` is set and then drawn every frame by `render`. Every tab ends
 * with the same soft-key bar.
 */
import javax.microedition.lcdui.Graphics;

public final class Tutorial {
    /**
     * Filled only in tab 2 with `mode` 2, together with `dialogBoxes`, `dialogPositions` and
     * `pendingAction`, to describe a single-window skill tooltip.
     */
    private static String[] menuLabels = null;
    private static Window[] dialogBoxes = null;
    private static short[] dialogPositions = null;
    /**
     * -1 until tab 2 builds its `mode` 2 tooltip, which sets it to 1.
     */
    private static byte pendingAction = -1;
    /**
     * Scroll indicators: `draw` takes the current index, and `total` is shown as the denominator
     * of the position counter in tab 4.
     */
    private static DrawBuffer cellRenderer = new DrawBuffer();
    private static DrawBuffer listScroll = new DrawBuffer();
    private static int scrollOffset = 0;
    private static boolean needsRedraw = false;
    /**
     * When set, tabs 1 and 2 replace their info panel with the `helpTexts[18]` caption and a
     * confirmation prompt.
     */
    private static boolean confirmPending = false;
    /**
     * Recomputed each frame in tabs 0 and 2: true when any entry of `bonusPoints` or `slotCounts`
     * is positive, respectively.
     */
    private static boolean actionActive = false;
    private static boolean active = false;
    /**
     * Extra points added on top of the three player stats in tab 0; a positive entry also shows an
     * icon beside that stat.
     */
    private static int[] bonusPoints = new int[3];
    private static int[] slotCounts = new int[15];
    /**
     * Chooses the `switch` case in `paintState`; values outside 0 to 5 draw only the frame and
     * soft keys.
     */
    private static int menuTab = 0;
    /**
     * -1 means no row or cell is focused; every counter shows it as `selectedIndex + 1`, or 0 when
     * it is -1.
     */
    private static int selectedIndex = -1;
    /**
     * In tab 1, -1 selects the bag grid and 0 or more selects a material category; below -1 the
     * focus moves to the row of category tabs, where `hoverSlot` picks the tab. In tabs 2 and 4, a
     * value of 1 highlights the right header tab and any other value the left.
     */
    private static int cursorPage = -1;
    private static int activeColumn = -1;
    private static int hoverSlot = -1;
    /**
     * Reset on each tab 1 frame to the bag index whose item the info panel describes, or -1 when
     * nothing is described.
     */
    private static int depth;
    private static boolean cursorVisible = false;
    /**
     * Popup or interaction state; the values handled here are 1, 2, 3, 9, 16, 19, 20 and 28.
     */
    private static int mode = 0;
    private static int cursor = -1;
    private static int activeSlot = -1;
    /**
     * Passed unchanged to `drawSoftKeys` at the end of every frame.
     */
    private static short[] keyCodes = { 0, 1, 7, 8, 9, 12 };
    private static short[] iconIds;
    private static short[] headerIconIds;
    private static short[] altHeaderIconIds;
    private static String[][] materialNames;
    private static String[] materialCategories;
    /**
     * Cycles 0, 1, 2, advancing once every third frame, and shifts the category arrows in tab 1 by
     * that many pixels.
     */
    private static int animFrame;
    private static int gridOriginX;
    private static int gridOriginY;
    private static int cursorX;
    private static int cursorY;
    private static boolean backPending;
    private static int counter;
    private static int[][] skillIds;
    private static byte[][] rawData;
    /**
     * Used only as a blink counter for the highlight rectangles in tabs 0 and 2.
     */
    private static byte difficulty;
    private static byte[] buffer;
    private static String caption2;
    private static int colCount;
    private static int amount;
    public static boolean helpVisible;
    private static boolean isTradeMode;
    private static boolean isEnhanceMode;
    private static int boxX;

    /**
     * Draws the outer frame and then the active tab's contents; tabs 1, 2 and 4 finish with
     * `drawOverlay` so their popups sit above the lists, and the soft keys are always drawn last.
     */
    public static void paintState(Graphics graphics) {
        int index;
        int panelY;

        drawFrame(graphics, 72, 18, 176, 204);
        switch (menuTab) {
            case 0 :
                // `actionActive` starts false each frame and turns true at the first positive
                // bonus point; the loop breaks there, since one is enough.
                actionActive = false;
                for (index = 0; index < bonusPoints.length; index++) {
                    if (bonusPoints[index] > 0) {
                        actionActive = true;
                        break;
                    }
                }

                // Portrait box: the clip is narrowed to the inner 38x41 area before the heart icon
                // is drawn, so the icon cannot spill over the raised border.
                ClipUtil.setClip(graphics, 80, 52, 44, 47);
                drawRaisedBox(graphics, 80, 52, 44, 47);
                graphics.setColor(10660024);
                graphics.fillRect(83, 55, 38, 41);
                ClipUtil.setClip(graphics, 83, 55, 38, 41);
                Game.drawHeartIcon(graphics, 0, 72, 44, 0, 20);
                drawDefaultFrame(graphics, 126, 51, 114, 49);
                ClipUtil.resetClip(graphics);
                fillBevelRect(graphics, 176, 56, 31, 9, 4805747, 4805747);
                drawTileRow(graphics, 13, 130, 54, 0, 20);
                drawTileRow(graphics, 22, 130, 69, 0, 20);
                drawTileRow(graphics, 23, 130, 85, 0, 20);
                drawNumber(graphics, ((Player) Game.world).level, 192, 57, 0, 7);
                drawNumber(graphics, ((Player) Game.world).hp, 192, 67, 0, 1);
                drawNumber(graphics, Game.world.getMaxHp(), 192, 67, 0, 2);
                drawNumber(graphics, ((Player) Game.world).mp, 192, 83, 0, 1);
                drawNumber(graphics, Game.world.getMaxMp(), 192, 83, 0, 2);
                // The multiply comes before the divide so integer division does not collapse the
                // ratio to 0. With hp 50 and a maximum of 200, the width is 44 * 50 / 200 = 11
                // pixels of the 46-pixel bar.
                int hpWidth = 44 * ((Player) Game.world).hp / Game.world.getMaxHp();
                int mpWidth = 44 * ((Player) Game.world).mp / Game.world.getMaxMp();
                Game.drawBar(graphics, 172, 74, 46, 7, hpWidth, 16528177);
                Game.drawBar(graphics, 172, 90, 46, 7, mpWidth, 1701901);
                drawDefaultFrame(graphics, 79, 102, 162, 43);
                drawTileRow(graphics, 29, 84, 105, 0, 20);
                drawTileRow(graphics, 26, 84, 118, 0, 20);
                drawTileRow(graphics, 30, 84, 131, 0, 20);
                drawTileRow(graphics, 24, 162, 105, 0, 20);
                drawTileRow(graphics, 25, 162, 118, 0, 20);
                drawNumber(graphics, Game.world.getBaseMaxHp(), 145, 108, 0, 1);
                drawNumber(graphics, Game.world.getDefense(), 145, 121, 0, 1);
                drawNumber(graphics, Game.world.getSpeed(), 145, 134, 0, 1);
                drawFooterLeft(graphics, 146, 108, 0);
                drawFooterLeft(graphics, 146, 121, 0);
                drawFooterLeft(graphics, 146, 134, 0);
                drawNumber(graphics, Game.world.getMaxAttack(), 228, 108, 0, 1);
                drawNumber(graphics, Game.world.getMaxDefense(), 228, 121, 0, 1);
                drawDefaultFrame(graphics, 79, 148, 162, 46);
                ClipUtil.resetClip(graphics);
                fillBevelRect(graphics, 122, 152, 35, 9, 4805747, 4805747);
                fillBevelRect(graphics, 122, 166, 35, 9, 4805747, 4805747);
                fillBevelRect(graphics, 122, 180, 35, 9, 4805747, 4805747);
                fillBevelRect(graphics, 111, 152, 9, 9, 4805747, 4805747);
                fillBevelRect(graphics, 111, 166, 9, 9, 4805747, 4805747);
                fillBevelRect(graphics, 111, 180, 9, 9, 4805747, 4805747);
                fillBevelRect(graphics, 159, 152, 9, 9, 4805747, 4805747);
                fillBevelRect(graphics, 159, 166, 9, 9, 4805747, 4805747);
                fillBevelRect(graphics, 159, 180, 9, 9, 4805747, 4805747);
                fillBevelRect(graphics, 197, 180, 30, 9, 4805747, 4805747);
                drawTileRow(graphics, 19, 84, 151, 0, 20);
                drawTileRow(graphics, 20, 84, 165, 0, 20);
                drawTileRow(graphics, 21, 84, 179, 0, 20);
                drawTileRow(graphics, 28, 188, 165, 0, 20);
                // Each stat is shown with its pending bonus already added, so a base of 10 with 3
                // bonus points reads 13 before anything is committed.
                drawNumber(graphics, ((Player) Game.world).firstStat + bonusPoints[0], 140, 153, 0, 7);
                drawNumber(graphics, ((Player) Game.world).secondStat + bonusPoints[1], 140, 167, 0, 7);
                drawNumber(graphics, ((Player) Game.world).thirdStat + bonusPoints[2], 140, 181, 0, 7);
                drawIconAt(graphics, 167, 160, 2);
                drawIconAt(graphics, 167, 174, 2);
                drawIconAt(graphics, 167, 188, 2);
                drawIconAt(graphics, 119, 160, 3);
                drawIconAt(graphics, 119, 174, 3);
                drawIconAt(graphics, 119, 188, 3);
                if (bonusPoints[0] > 0) {
                    drawIconAt(graphics, 174, 151, 0);
                }

                if (bonusPoints[1] > 0) {
                    drawIconAt(graphics, 174, 165, 0);
                }

                if (bonusPoints[2] > 0) {
                    drawIconAt(graphics, 174, 179, 0);
                }

                drawNumber(graphics, Game.world.highestLevel, 212, 181, 0, 7);
                // The highlight rectangle blinks only while `highestLevel` is above 0.
                if (Game.world.highestLevel > 0) {
                    // blink: the frame is drawn during the first half of the counter cycle
                    if (difficulty > 5) {
                        if (difficulty > 10) {
                            difficulty = 0;
                        }
                    } else {
                        ClipUtil.resetClip(graphics);
                        graphics.setColor(16765035);
                        graphics.drawRect(185, 162, 49, 29);
                    }

                    // Counted once per frame: the rectangle shows for counter values up to 5; at
                    // 11 the counter resets to 0 and is incremented to 1 in the same frame. After
                    // the first pass this gives 5 frames visible and 6 hidden.
                    ++difficulty;
                }

                // Only the row equal to `selectedIndex` (0 to 2) gets a focus frame, 14 pixels
                // apart from y 151; any other index draws none.
                for (index = 0; index < 3; ++index) {
                    if (index == selectedIndex) {
                        drawFocusFrame(graphics, 122, 151 + index * 14, 37, 13);
                    }
                }

                drawDefaultFrame(graphics, 79, 197, 162, 19);
                fillBevelRect(graphics, 182, 202, 52, 9, 4805747, 4805747);
                drawNumber(graphics, Game.world.gold, 231, 203, 0, 1);
                drawLabelCell(graphics, 156, 202);
                // Centred two-button popup: 8 cells plus 20 pixels wide. With `cellWidth` 12,
                // `popupWidth` is 116, and `popupX` is (320 - 116) >> 1 = 102, because subtraction
                // binds tighter than the shift.
                if (mode == 16) {
                    int popupWidth = (Game.cellWidth << 3) + 20;
                    int popupX = 320 - popupWidth >> 1;
                    drawTwoButtons(graphics, popupX, 79, popupWidth, 82, 23, 22, active);
                    TextRenderer.drawText(graphics, Game.helpTexts[19], 16777215, 16777121, popupX + 5, 84, popupWidth - 10, 72, 0, 17);
                }
                break;
            case 1 :
                // Chooses the info panel's y: 49 near the top or 149 near the bottom. The top is
                // used when a material row below the first visible one is focused, or when a bag
                // cell past index 6, the first grid row, is focused.
                if (cursorPage > -1) {
                    if (selectedIndex - scrollOffset > 0) {
                        panelY = 49;
                    } else {
                        panelY = 149;
                    }
                } else if (selectedIndex > 6) {
                    panelY = 49;
                } else {
                    panelY = 149;
                }

                drawDefaultFrame(graphics, 108, 53, 104, 40);
                fillBevelRect(graphics, 110, 67, 100, 24, 4805747, 4805747);
                drawTileRow(graphics, 14, 160, 54, 0, 17);
                drawCategoryTab(graphics, 113, 70, 0, 0);
                drawCategoryTab(graphics, 132, 70, 1, 1);
                drawCategoryTab(graphics, 151, 70, 2, 2);
                drawCategoryTab(graphics, 170, 70, 3, 3);
                drawCategoryTab(graphics, 189, 70, 4, 4);
                drawDefaultFrame(graphics, 79, 95, 162, 102);
                fillBevelRect(graphics, 87, 112, 138, 81, 4805747, 4805747);
                fillBevelRect(graphics, 226, 112, 7, 81, 4805747, 4805747);
                fillBevelRect(graphics, 130, 96, 61, 15, 4805747, 4805747);
                fillBevelRect(graphics, 131, 97, 59, 13, 2599, 2599);
                boolean arrowsAnimated = false;
                int arrowOffset = 0;
                // The header arrows animate only while nothing is selected and the focus is on the
                // page header, not on the category tabs.
                if (selectedIndex == -1 && cursorPage > -2) {
                    arrowsAnimated = true;
                    if (Game.frameCounter % 3 == 0) {
                        if (animFrame > 1) {
                            animFrame = 0;
                        } else {
                            ++animFrame;
                        }
                    }

                    arrowOffset = animFrame;
                }

                // The left arrow moves left and the right arrow moves right by `arrowOffset`, so
                // they pulse outward by 0 to 2 pixels.
                drawCheckBox(graphics, 142 - arrowOffset, 99, false, true, arrowsAnimated);
                drawCheckBox(graphics, arrowOffset + 176, 99, false, false, arrowsAnimated);
                if (cursorPage > -1) {
                    drawTileRow(graphics, iconIds[cursorPage], 160, 98, 0, 17);
                    graphics.setFont(Game.smallFont);

                    // Rows are 26 pixels apart starting at y 115. Rows past the end of the
                    // category's name list still get their sunken box but no text.
                    for (int row = scrollOffset; row < scrollOffset + visibleRowCount(); ++row) {
                        int rowY = 115 + (row - scrollOffset) * 26;
                        drawSunkenBox(graphics, 90, rowY, 132, 24);
                        int textColor;
                        if (row == selectedIndex) {
                            textColor = 16777215;
                        } else {
                            textColor = 6512993;
                        }

                        if (row < materialNames[cursorPage].length) {
                            TextRenderer.drawText(graphics, materialNames[cursorPage][row], textColor, 4805747, 93, rowY, 126, 24, 0, 6);
                            // The count comes from `ItemData.statBonusTable` at the same page and
                            // row as the name, so the two tables must stay the same shape.
                            TextRenderer.drawText(graphics, "x " + ItemData.statBonusTable[cursorPage][row] + "\u4e2a", textColor, 4805747, 93, rowY, 126, 24, 0, 10);
                        }
                    }

                    listScroll.draw(graphics, 228, 114, selectedIndex);
                    drawNumber(graphics, selectedIndex < 0 ? 0 : selectedIndex + 1, 221, 100, 0, 1);
                    // The material counter always shows a denominator of 9, whatever the list
                    // length.
                    drawNumber(graphics, 9, 221, 100, 0, 2);
                } else {
                    drawTileRow(graphics, 2, 160, 98, 0, 17);
                    drawInventoryGrid(graphics, 90, 115);
                    cellRenderer.draw(graphics, 228, 114, selectedIndex / 7);
                    drawNumber(graphics, selectedIndex < 0 ? 0 : selectedIndex + 1, 221, 100, 0, 1);
                    drawNumber(graphics, ItemData.bagSize, 221, 100, 0, 2);
                }

                // Page counter out of 5: the bag (`cursorPage` -1) shows 1, categories 0 to 3 show
                // 2 to 5, and category-tab focus (-2 or lower) also shows 1.
                drawNumber(graphics, cursorPage + 2 > 0 ? cursorPage + 2 : 1, 92, 100, 0, 1);
                drawNumber(graphics, 5, 92, 100, 0, 2);
                if (selectedIndex > -1 && cursorPage == -1) {
                    int cell = selectedIndex;
                    // In bag mode, the item shown in the info panel is `selectedIndex + 5`, not
                    // `selectedIndex`.
                    depth = selectedIndex + 5;
                    // the grid shows four rows; later rows map onto the last visible one
                    if (cell >= 28) {
                        cell = 21 + cell % 7;
                    }

                    // Cells are 19 pixels apart from (90, 115). For `selectedIndex` 30, `cell`
                    // becomes 21 + 2 = 23, so x = 90 + 2*19 = 128 and y = 115 + 3*19 = 172.
                    int cellX = 90 + cell % 7 * 19;
                    int cellY = 115 + cell / 7 * 19;
                    // The focus frame below is drawn at `cursorX`/`cursorY` after this call, not
                    // at `cellX`/`cellY` directly.
                    moveCursorTo(cellX, cellY);
                    if (cursor != selectedIndex && mode <= 1) {
                        drawFocusFrame(graphics, cursorX, cursorY, 20, 20);
                    }

                    if (mode == 1) {
                        // Converts the held `cursor` index into a visible cell by removing the
                        // rows scrolled off the top. With `selectedIndex` 35 (row 5), two rows are
                        // hidden, so `cursor` 16 becomes 16 - 14 = 2. If the held row is scrolled
                        // out of the four visible rows, its frame is skipped.
                        int heldCell = cursor - ((selectedIndex >= 28 ? selectedIndex / 7 : 3) - 3) * 7;
                        int heldRow = heldCell / 7;
                        if (heldRow > -1 && heldRow < 4) {
                            drawFrameBox(graphics, gridOriginX + heldCell % 7 * 19, gridOriginY + heldCell / 7 * 19, 20, 20);
                        }
                    } else if (mode > 1) {
                        drawFocusFrame(graphics, cellX, cellY, 20, 20);
                    }
                } else if (selectedIndex > -1 && cursorPage > -1) {
                    depth = selectedIndex;
                    drawFocusFrame(graphics, 90, 115 + (selectedIndex - scrollOffset) * 26, 132, 24);
                } else {
                    depth = -1;
                    if (cursorVisible) {
                        // With nothing selected, focus is on the page header when `cursorPage` is
                        // above -2; otherwise it is on the category tab `hoverSlot`, whose index
                        // also becomes `depth`.
                        if (cursorPage > -2) {
                            drawFocusFrame(graphics, 130, 96, 63, 18);
                        } else if (hoverSlot > -1) {
                            depth = hoverSlot;
                            drawFocusFrame(graphics, 113 + hoverSlot % 5 * 19, 69, 20, 20);
                        }
                    }
                }

                drawDefaultFrame(graphics, 79, 199, 162, 17);
                if (confirmPending) {
                    drawCaption(graphics, Game.helpTexts[18], 118, 62, 0);
                    drawConfirmPrompt(graphics, 107, 142);
                } else if (cursorPage > -1) {
                    if (cursorPage >= 0 && selectedIndex >= 0) {
                        // The flag is cleared before the window text is built, so the title and
                        // description are rebuilt only once per selection change. `render` then
                        // redraws the stored window every frame.
                        if (needsRedraw) {
                            needsRedraw = false;
                            String title = "`sH" + (selectedIndex + 1) + "\u7ea7" + materialCategories[cursorPage] + "`d";
                            showWindow(null, title + "\n\u5236\u4f5c\u88c5\u5907\u548c\u795e\u77f3\u65f6\u6240\u9700\u7684\u6750\u6599\u3002`d", 87, panelY + 13, 143, 43, 0, false);
                        }

                        drawScrollPanel(graphics, 79, panelY, 162, 0, true);
                        render(graphics);
                    }
                } else if (mode != 28) {
                    // The info panel appears only when `depth` points at an occupied bag slot; an
                    // empty slot leaves the bottom area blank.
                    if (depth != -1 && Game.world.getBagItem(depth) != null) {
                        if (needsRedraw) {
                            needsRedraw = false;
                            showItemInfo(Game.world.getBagItem(depth), 87, panelY + 13, 143, 43);
                        }

                        drawScrollPanel(graphics, 79, panelY, 162, 0, true);
                        render(graphics);
                    }
                }

                if (isTradeMode) {
                    fillBevelRect(graphics, 93, 285, 52, 9, 7287808, 7287808);
                    drawNumber(graphics, Game.world.gold, 142, 286, 0, 1);
                    drawLabelCell(graphics, 80, 281);
                }

                drawOverlay(graphics);
                if (mode == 9) {
                    // `colCount` is passed as the popup's count value.
                    drawCountPopup(graphics, 9, colCount);
                } else if (mode == 19) {
                    int popupWidth = (Game.cellWidth << 3) + 20;
                    int popupX = 320 - popupWidth >> 1;
                    drawTwoButtons(graphics, popupX, 79, popupWidth, 82, 23, 22, active);
                    TextRenderer.drawText(graphics, Game.helpTexts[20], 16777215, 16777121, popupX + 5, 84, popupWidth - 10, 72, 0, 17);
                } else if (mode == 28) {
                    int popupWidth = (Game.cellWidth << 3) + 20;
                    int popupX = 320 - popupWidth >> 1;
                    drawTwoButtons(graphics, popupX, 67, popupWidth, 106, 23, 22, active);
                    if (needsRedraw) {
                        needsRedraw = false;
                        // The popup text depends on whether the equipped item at `selectedIndex`
                        // reports slot -1: `helpTexts[33]` if it does, `helpTexts[34]` otherwise.
                        if (Game.world.getEquipItem(selectedIndex).getSlot() == -1) {
                            showWindow(null, Game.helpTexts[33], popupX + 10, 72, popupWidth - 20, 96, 16777215, false);
                        } else {
                            showWindow(null, Game.helpTexts[34], popupX + 10, 72, popupWidth - 20, 96, 16777215, false);
                        }
                    }

                    render(graphics);
                } else if (mode == 3) {
                    int popupWidth = (Game.cellWidth << 3) + 20;
                    int popupX = 320 - popupWidth >> 1;
                    drawTwoButtons(graphics, popupX, 79, popupWidth, 82, 23, 22, active);
                    TextRenderer.drawText(graphics, Game.helpTexts[3], 16777215, 16777121, popupX + 5, 84, popupWidth - 10, 72, 0, 17);
                }
                break;
            case 2 :
                // Skill info panel: top position (49) for indices above 5, bottom (149) otherwise.
                if (selectedIndex > 5) {
                    panelY = 49;
                } else {
                    panelY = 149;
                }

                actionActive = false;
                // Any positive entry in the 15 `slotCounts` makes `actionActive` true, which shows
                // the points prompt at the bottom of the tab.
                for (index = 0; index < slotCounts.length; ++index) {
                    if (slotCounts[index] > 0) {
                        actionActive = true;
                        break;
                    }
                }

                // Skill text is rebuilt only on a flagged frame with a skill selected. The skill
                // id and its active or passive flag (`rawData` equal to 1) come from parallel
                // tables indexed the same way.
                if (needsRedraw && selectedIndex > -1) {
                    needsRedraw = false;
                    int skillId = skillIds[cursorPage][selectedIndex];
                    boolean activeSkill = rawData[cursorPage][selectedIndex] == 1;
                    if (mode == 2) {
                        String levelLabel;
                        // Level 0 shows the value at level 1 as a preview. Levels 9 and up use the
                        // maximum-level label, and other levels the current-level label, both with
                        // the value at the current level. `getSkillValue` is given `skillId + 1`.
                        if (Game.world.stats[skillId] < 1) {
                            levelLabel = "`cff0000\u4e0b\u4e00\u7ea7\uff1a`d\n";
                            caption2 = "" + SkillData.getSkillValue(skillId + 1, 1);
                        } else {
                            if (Game.world.stats[skillId] > 8) {
                                levelLabel = "`ceb9745\u6700\u9ad8\u7ea7\uff1a`d\n";
                            } else {
                                levelLabel = "\u5f53\u524d\u7b49\u7ea7\uff1a`d\n";
                            }

                            caption2 = "" + SkillData.getSkillValue(skillId + 1, Game.world.stats[skillId]);
                        }

                        String description = levelLabel + SkillData.skillDescriptions[skillId];
                        pendingAction = 1;
                        // This branch builds the tooltip window directly, with no `showWindow`
                        // call. The panel lies at x 87 and 13 pixels below the panel top, the same
                        // place the other branch passes to `showWindow`.
                        menuLabels = new String[] { null };
                        dialogBoxes = new Window[1];
                        // `0 | 0xff000000` and `-16777216` are both the int `0xff000000`: opaque
                        // black in ARGB.
                        dialogBoxes[0] = new Window(2, 143, 43, 0 | 0xff000000, -16777216, 14406321, 0);
                        dialogBoxes[0].setTitle(caption2);
                        dialogBoxes[0].setText(description);
                        dialogBoxes[0].setCloseable(false);
                        dialogPositions = new short[] { 87, (short) (panelY + 13) };
                    } else {
                        caption2 = "";
                        caption2 = caption2 + SkillData.skillNames[skillId];
                        // The level is shown against a fixed cap of 9, such as 3/9. Active skills
                        // also list `getBuffValue` and `getBuffTimeSec` in seconds.
                        caption2 = caption2 + "`sR`c0aa90a" + Game.world.stats[skillId] + "/" + 9 + "`d";
                        if (activeSkill) {
                            caption2 = caption2 + "\n\u6d88\u8017`c0aa90a" + Game.world.getBuffValue(skillId) + "`d";
                            caption2 = caption2 + "\t\u51b7\u5374`c0aa90a" + Game.world.getBuffTimeSec(skillId) + "\u79d2" + "`d";
                            caption2 = caption2 + "\n`cff0000\u4e3b\u52a8\u6280\uff0c\u53ef\u4ee5\u8bbe\u7f6e\u5230\u5feb\u6377\u680f`d";
                        } else {
                            caption2 = caption2 + "\n`cff0000\u88ab\u52a8\u6280\uff0c\u4e0d\u80fd\u8bbe\u7f6e\u5230\u5feb\u6377\u680f`d";
                        }

                        showWindow(null, caption2, 87, panelY + 13, 143, 43, 0, false);
                    }
                }

                drawDefaultFrame(graphics, 79, 53, 162, 144);
                int highlightColor = 16765035;
                // The left header tab is highlighted for any `cursorPage` other than 1, including
                // -1. The right tab is highlighted only for 1.
                fillBevelRect(graphics, 94, 56, 61, 15, cursorPage != 1 ? highlightColor : 4805747, cursorPage != 1 ? highlightColor : 4805747);
                fillBevelRect(graphics, 95, 57, 59, 13, 2599, 2599);
                fillBevelRect(graphics, 166, 56, 61, 15, cursorPage == 1 ? highlightColor : 4805747, cursorPage == 1 ? highlightColor : 4805747);
                fillBevelRect(graphics, 167, 57, 59, 13, 2599, 2599);
                drawTileRow(graphics, headerIconIds[0], 124, 58, 0, 17);
                drawTileRow(graphics, headerIconIds[1], 196, 58, 0, 17);
                if (cursorPage == 0) {
                    drawSlotIcon(graphics, 100, 59, 1);
                } else if (cursorPage == 1) {
                    drawSlotIcon(graphics, 172, 59, 1);
                }

                // `animFrame` advances here only with no selection and a visible cursor; it is not
                // read again within this tab.
                if (selectedIndex == -1) {
                    if (cursorVisible) {
                        if (Game.frameCounter % 3 == 0) {
                            if (animFrame > 1) {
                                animFrame = 0;
                            } else {
                                ++animFrame;
                            }
                        }
                    }
                }

                drawTileRow(graphics, 13, 82, 79, 0, 20);
                drawTileRow(graphics, 13, 82, 111, 0, 20);
                drawTileRow(graphics, 13, 82, 143, 0, 20);
                drawTileRow(graphics, 13, 82, 175, 0, 20);
                fillBevelRect(graphics, 109, 81, 14, 9, 4805747, 4805747);
                fillBevelRect(graphics, 109, 113, 14, 9, 4805747, 4805747);
                fillBevelRect(graphics, 109, 145, 14, 9, 4805747, 4805747);
                fillBevelRect(graphics, 109, 177, 14, 9, 4805747, 4805747);
                drawNumber(graphics, 1, 116, 82, 0, 7);
                drawNumber(graphics, 7, 116, 114, 0, 7);
                drawNumber(graphics, 15, 116, 146, 0, 7);
                drawNumber(graphics, 24, 116, 178, 0, 7);
                // Page 1 draws the second skill grid; every other `cursorPage` draws the first.
                byte skillTab = (byte) (cursorPage != 1 ? 0 : 1);
                drawSkillGrid(graphics, 131, 75, skillTab);
                drawDefaultFrame(graphics, 79, 199, 162, 17);
                drawTileRow(graphics, 28, 143, 202, 0, 20);
                fillBevelRect(graphics, 198, 203, 21, 9, 4805747, 4805747);
                drawNumber(graphics, Game.world.currentLevel, 208, 204, 0, 7);
                // Same 5-visible, 6-hidden blink as tab 0, around the level counter, paused while
                // a confirmation is open.
                if (!confirmPending && Game.world.currentLevel > 0) {
                    if (difficulty > 5) {
                        if (difficulty > 10) {
                            difficulty = 0;
                        }
                    } else {
                        ClipUtil.resetClip(graphics);
                        graphics.setColor(16765035);
                        graphics.drawRect(140, 199, 81, 17);
                    }

                    ++difficulty;
                }

                if (selectedIndex > -1) {
                    drawScrollPanel(graphics, 79, panelY, 162, 0, true);
                    render(graphics);
                    // In `mode` 2 a hint animation runs beside the panel's lower edge. `advance`
                    // moves it one frame per paint.
                    if (mode == 2) {
                        Game.hintSprite.setAnimation(16, false);
                        Game.hintSprite.paint(graphics, 236, panelY + 22 + 43, false, false, Game.hintSprite.frame, 0);
                        Game.hintSprite.advance();
                    }
                }

                if (confirmPending) {
                    drawCaption(graphics, Game.helpTexts[18], 118, 62, 0);
                    drawConfirmPrompt(graphics, 107, 142);
                } else if (actionActive) {
                    // Indices 9 to 11 (`selectedIndex` / 3 == 3) give the prompt a focus state
                    // from `active`, 0 or 1. Any other selection passes -1.
                    if (selectedIndex / 3 == 3) {
                        drawPointsPrompt(graphics, 92, 146, active ? 0 : 1);
                    } else {
                        drawPointsPrompt(graphics, 92, 146, -1);
                    }
                }

                drawOverlay(graphics);
                break;
            case 3 :
                paintMapTab(graphics);
                break;
            case 4 :
                drawDefaultFrame(graphics, 79, 52, 162, 164);
                int tabColor = 16765035;
                fillBevelRect(graphics, 94, 55, 61, 15, cursorPage != 1 ? tabColor : 4805747, cursorPage != 1 ? tabColor : 4805747);
                fillBevelRect(graphics, 95, 56, 59, 13, 2599, 2599);
                fillBevelRect(graphics, 166, 55, 61, 15, cursorPage == 1 ? tabColor : 4805747, cursorPage == 1 ? tabColor : 4805747);
                fillBevelRect(graphics, 167, 56, 59, 13, 2599, 2599);
                drawTileRow(graphics, altHeaderIconIds[0], 124, 57, 0, 17);
                drawTileRow(graphics, altHeaderIconIds[1], 196, 57, 0, 17);
                // The focus frame wraps whichever header tab `cursorPage` selects, and only while
                // no list row is selected.
                if (selectedIndex == -1 && cursorVisible) {
                    int tabX;
                    if (cursorPage == 1) {
                        tabX = 165;
                    } else {
                        tabX = 93;
                    }

                    drawFocusFrame(graphics, tabX, 55, 65, 18);
                }

                if (selectedIndex == -1 && cursorVisible) {
                    if (Game.frameCounter % 3 == 0) {
                        if (animFrame > 1) {
                            animFrame = 0;
                        } else {
                            ++animFrame;
                        }
                    }
                }

                fillBevelRect(graphics, 230, 73, 7, 125, 4805747, 4805747);
                // Page 1 uses `listScroll` and page 0 `cellRenderer`. The clip is reset after the
                // scroll bar so the list clip that follows starts fresh.
                if (cursorPage == 1) {
                    listScroll.draw(graphics, 232, 74, selectedIndex);
                    drawNumber(graphics, selectedIndex < 0 ? 0 : selectedIndex + 1, 215, 203, 0, 1);
                    drawNumber(graphics, listScroll.total, 215, 203, 0, 2);
                } else {
                    cellRenderer.draw(graphics, 232, 74, selectedIndex);
                    drawNumber(graphics, selectedIndex < 0 ? 0 : selectedIndex + 1, 215, 203, 0, 1);
                    drawNumber(graphics, cellRenderer.total, 215, 203, 0, 2);
                }

                ClipUtil.resetClip(graphics);
                graphics.setFont(Game.smallFont);

                // Rows are 20 pixels apart from y 73. The selected row is drawn 3 pixels higher
                // with a dark line above it and white text; other rows use grey. The clip is
                // reapplied on every row because the sprite drawn below may change it.
                for (int row = scrollOffset; row < scrollOffset + visibleRowCount(); ++row) {
                    ClipUtil.setClip(graphics, 83, 70, 145, 147);
                    int rowY;
                    if (row == selectedIndex) {
                        rowY = 73 + (selectedIndex - scrollOffset) * 20 - 3;
                        graphics.setColor(2599);
                        graphics.fillRect(86, rowY - 1, 139, 1);
                        drawListRow(graphics, 83, rowY, 145, 25, 0);
                        graphics.setColor(16777215);
                    } else {
                        rowY = 73 + (row - scrollOffset) * 20;
                        drawListRow(graphics, 83, rowY, 145, 25, 0);
                        graphics.setColor(6512993);
                    }

                    if (row > -1 && cursorPage > -1 && row < itemCodes[cursorPage].length) {
                        // item codes pack the type in the thousands and the index below
                        int itemType = itemCodes[cursorPage][row] / 1000;
                        // For example, a code of 2015 gives type 2 and index 15, which
                        // `Item.getName` turns into the label.
                        int itemIndex = itemCodes[cursorPage][row] % 1000;
                        // A nonzero unlock flag draws frame 10 of the projectile sprite at the
                        // row's left edge. The clip is restored afterwards, before the label is
                        // drawn.
                        if (ItemData.unlockFlags[cursorPage][row] != 0) {
                            Game.projectile.setAnimation(0, false);
                            Game.projectile.paint(graphics, 86, rowY + 4, false, false, Game.projectile.getFrame(10), 0);
                        }

                        ClipUtil.setClip(graphics, 83, 70, 145, 147);
                        String label;
                        // A positive slot state is appended as a count in parentheses. Zero or
                        // below shows the bare name.
                        if (slotStates[cursorPage][row] > 0) {
                            label = Item.getName(itemType, itemIndex) + "(x" + slotStates[cursorPage][row] + ")";
                        } else {
                            label = Item.getName(itemType, itemIndex);
                        }

                        // Anchor 17 centres the label horizontally on x 155, with its top at the
                        // given y.
                        graphics.drawString(label, 155, rowY + 3, 17);
                    }
                }

                if (selectedIndex > -1) {
                    int arrowY = 73 + (selectedIndex - scrollOffset) * 20;
                    // The selection arrow is hidden whenever `actionActive` is true.
                    if (!actionActive) {
                        drawSelectionArrow(graphics, 88, arrowY, true);
                    }
                }

                int infoY;
                // The summary panel moves to the top (48) once the selection is more than two rows
                // below `scrollOffset`, and otherwise sits at the bottom (148).
                if (selectedIndex - scrollOffset > 2) {
                    infoY = 48;
                } else {
                    infoY = 148;
                }

                int textY = infoY + 13;
                if (mode == 20) {
                    int popupWidth = (Game.cellWidth << 3) + 20;
                    int popupX = 320 - popupWidth >> 1;
                    if (needsRedraw) {
                        needsRedraw = false;
                        // Both branches check that the index fits the current page's code list
                        // before decoding it. A stale selection after a page change just leaves
                        // the previous text in place.
                        if (selectedIndex > -1 && cursorPage > -1 && selectedIndex < itemCodes[cursorPage].length) {
                            showItemDetail(itemCodes[cursorPage][selectedIndex] / 1000, itemCodes[cursorPage][selectedIndex] % 1000, popupX + 10, 63, popupWidth - 20, 144);
                        }
                    }

                    // Detail popup: a tall centred box with two buttons, whose text area starts 10
                    // pixels inside the popup.
                    drawTwoButtons(graphics, popupX, 58, popupWidth, 154, 21, 22, active);
                    render(graphics);
                } else {
                    if (needsRedraw) {
                        needsRedraw = false;
                        if (selectedIndex > -1 && cursorPage > -1 && selectedIndex < itemCodes[cursorPage].length) {
                            showItemSummary(itemCodes[cursorPage][selectedIndex] / 1000, itemCodes[cursorPage][selectedIndex] % 1000, 86, textY, 143, 43);
                        }
                    }

                    if (selectedIndex > -1) {
                        drawScrollPanel(graphics, 79, infoY, 162, 0, true);
                        render(graphics);
                    }
                }
                break;
            case 5 :
                paintSystemTab(graphics);
                break;
            default :
                break;
        }

        // The soft-key bar is drawn for every tab, including ones with no matching case.
        drawSoftKeys(graphics, keyCodes);
    }
}
