/*
 * Handles input for a six-tab in-game menu and draws the sprite widgets that menu uses. updateMenu
 * is called once per tick. While cursorVisible is false, keys cycle menuTab through 0..5 and that
 * tab's scroll state is prepared with setupScroll. Once a key enters a tab, a per-tab switch runs,
 * with mode as a sub-state that moves between list navigation and confirm or option dialogs. All
 * state is static and carries over between ticks: selectedIndex -1 means no row, cursorPage picks
 * one of two pages, and active holds the yes/no choice of a confirm dialog. The drawing helpers
 * call setAnim and then drawAnim on a shared Camera actor, so the frame index passed refers to
 * whichever animation was set last.
 */
import javax.microedition.lcdui.Graphics;

// In-game menu: tab navigation, attribute points, skills, pages and system options.
public final class Tutorial {
    /**
     * Set when tab 4 opens its page confirm (mode 20) and cleared when that dialog closes. While
     * it is set, tab 0 sends confirm, key 262144 and moving above row 0 into mode 16 instead of
     * their usual effect.
     */
    private static boolean actionActive;
    /**
     * Yes/no choice of the current confirm dialog, flipped by key 4112 or 8256 and read when the
     * confirm key is pressed. Tab 5 sets it false before modes 8 and 14, so those dialogs start on
     * no.
     */
    private static boolean active;
    /**
     * Selects the animated effectActor frame in drawFocusFrame instead of the static box. Mode 2
     * sets it on key 262144, and it is cleared when mode 15 leads into mode 2.
     */
    private static boolean backPending;
    /**
     * False means keys change tabs. True means keys go to the current tab's branch of the switch
     * in updateMenu.
     */
    private static boolean cursorVisible;
    /**
     * Raised on most selection, page or sub-mode changes in tabs 1 to 4. Cleared only when tab 2
     * is being browsed.
     */
    private static boolean needsRedraw;

    private static byte pendingAction = -1;
    /**
     * Option rows indexed by activeColumn. Column 1 holds the mode entered when the confirm key is
     * pressed in mode 15.
     */
    private static byte[][] actionTable;
    /**
     * Per page and index. A value of 1 flags the entry, which picks loadRecipe(3) over 4 below
     * level 9 and allows loadRecipe(5) at level 9.
     */
    private static byte[][] rawData;
    /**
     * Per page and index, four neighbour indices for tab 2 navigation: [0] for key 16388, [1] for
     * 33024, [2] for 4112 and [3] for 8256. A value of -1 means no neighbour, so the selection
     * stays where it is.
     */
    private static byte[][][] branchTable;

    private static short[] dialogPositions = null;

    /**
     * Pending increments for the player's first, second and third stat. Confirming in tab 0 adds
     * all three and then zeroes them, so they are applied only once.
     */
    private static int[] bonusPoints = new int[3];
    /**
     * Indexed by skill id and incremented each time tab 2 learns that skill, so skill ids must
     * stay below 15.
     */
    private static int[] slotCounts = new int[15];
    /**
     * Page 0 or 1 in tabs 2 and 4, switched with 1 - cursorPage. It is set to -1 when those tabs
     * are left by moving up and to -2 while tab 1 is browsed.
     */
    private static int cursorPage = -1;
    private static int selectedIndex = -1;
    /**
     * counter bounds the option cursor in mode 15, where activeColumn wraps within 0..counter-1.
     * It is zeroed when that list closes.
     */
    private static int depth, amount, counter;
    /**
     * Tab index kept in 0..5 by wrap-around in updateMenu.
     */
    private static int menuTab = 0;
    /**
     * Skill id for each page and index in tab 2. It indexes skillLevels, slotCounts and the
     * SkillData tables.
     */
    private static int[][] skillIds;
    private static String[] menuLabels = null;
    private static boolean confirmPending;
    private static int hoverSlot = -1;
    /**
     * Cursor inside a sub-mode: an option row in mode 15, a cell 0..7 of the two-row grid in mode
     * 7, or save slot 0/1 in mode 12.
     */
    private static int activeColumn = -1;
    /**
     * Reset to 0 whenever tab 3 or 4 is left with key 262144.
     */
    private static int scrollOffset = 0;
    /**
     * Sub-state of the current tab. 0 is plain list navigation; the other values used here (2, 7,
     * 8, 12, 13, 14, 15, 16, 20) are dialogs whose handling follows in updateMenu.
     */
    private static int mode = 0;
    /**
     * Scroll state for a tab's first list. listScroll below holds the second list in tabs 1 and 4;
     * both are filled by setupScroll.
     */
    private static DrawBuffer cellRenderer = new DrawBuffer();
    private static DrawBuffer listScroll = new DrawBuffer();

    /**
     * Draws frame 0 of animation 6 at column 146 and the given y. Frames from 1 up of the same
     * animation are used by drawNumberIcon.
     */
    private static void drawFooterLeft(Graphics graphics, int x, int y, int description) {
        Camera.projectile.setAnim(6, false);
        Camera.projectile.drawAnim(graphics, 146, y, false, false, Camera.projectile.peekFrame(0), 0);

    }

    /**
     * Draws frame 0 of animation 14 at (x, y).
     */
    private static void drawLabelCell(Graphics graphics, int x, int y) {
        Camera.projectile.setAnim(14, false);
        Camera.projectile.drawAnim(graphics, x, y, false, false, Camera.projectile.peekFrame(0), 0);

    }

    /**
     * Draws frame index of animation 8, so index picks which icon of that strip appears.
     */
    private static void drawIconAt(Graphics graphics, int x, int y, int index) {
        Camera.projectile.setAnim(8, false);
        Camera.projectile.drawAnim(graphics, x, y, false, false, Camera.projectile.peekFrame(index), 0);

    }

    /**
     * Draws frame 0 of animation 7 at (x, y).
     */
    public static void drawCursorIcon(Graphics graphics, int x, int y) {
        Camera.projectile.setAnim(7, false);
        Camera.projectile.drawAnim(graphics, x, y, false, false, Camera.projectile.peekFrame(0), 0);

    }

    /**
     * Checked boxes use animation 13 and pass mirrored as the vertical flip; unchecked boxes use
     * animation 12 and pass it as the horizontal flip. primary picks frame 0 over frame 1 in both
     * cases.
     */
    private static void drawCheckBox(Graphics graphics, int x, int y, boolean checked, boolean mirrored, boolean primary) {
        if (checked) {
            Camera.projectile.setAnim(13, false);
            Camera.projectile.drawAnim(graphics, x, y, false, mirrored, Camera.projectile.peekFrame(primary ? 0: 1), 0);
        } else {
            Camera.projectile.setAnim(12, false);
            Camera.projectile.drawAnim(graphics, x, y, mirrored, false, Camera.projectile.peekFrame(primary ? 0 : 1), 0);
        }

    }

    /**
     * Draws a left cap at x and a horizontally flipped cap at x + height, so height acts as the
     * panel width. Between them it tiles 14-pixel strips along the top at y + 4 and, flipped
     * vertically, along the bottom at y + 65. The clip rectangle set here is still in force when
     * the method returns.
     */
    private static void drawScrollPanel(Graphics graphics, int x, int y, int height, int checked, boolean mirrored) {
        Camera.projectile.setAnim(15, false);
        Camera.projectile.drawAnim(graphics, x, y, false, false, Camera.projectile.peekFrame(0), 0);
        Camera.projectile.drawAnim(graphics, x + height, y, true, false, Camera.projectile.peekFrame(0), 0);
        // Ceiling of (height - 14) / 14. For example, height 100 gives 86 / 14 = 6 with remainder
        // 2, so 7 tiles covering 98 pixels, and the 86-pixel clip trims the last one.
        int tiles = (height - 14) / 14;
        if ((height - 14) % 14 != 0) {
            ++tiles;
        }

        graphics.setClip(x + 7, y, height - 14, 69);
        graphics.setColor(14406321);
        graphics.fillRect(x + 7, y + 12, height - 14, 45);

        for(int tile = 0; tile < tiles; ++tile) {
            Camera.projectile.drawAnim(false, graphics, x + 7 + tile * 14, y + 4, false, false, Camera.projectile.peekFrame(1), 0);
            Camera.projectile.drawAnim(false, graphics, x + 7 + tile * 14, y + 69 - 4, false, true, Camera.projectile.peekFrame(1), 0);
        }

    }

    /**
     * Draws the four corners of a box from the current frame of animation 11, flipping
     * horizontally for the right pair and vertically for the bottom pair. height is the horizontal
     * span and checked is the vertical span.
     */
    private static void drawFrameBox(Graphics graphics, int x, int y, int height, int checked) {
        Camera.projectile.setAnim(11, false);
        Camera.projectile.drawAnim(graphics, x, y, false, false, Camera.projectile.frameId, 0);
        Camera.projectile.drawAnim(graphics, x + height, y, true, false, Camera.projectile.frameId, 0);
        Camera.projectile.drawAnim(graphics, x, y + checked, false, true, Camera.projectile.frameId, 0);
        Camera.projectile.drawAnim(graphics, x + height, y + checked, true, true, Camera.projectile.frameId, 0);
    }

    /**
     * Offsets the box one pixel up and left. While backPending is set it draws animation 10 on
     * effectActor and advances one frame per call, so repeated calls animate it.
     */
    private static void drawFocusFrame(Graphics graphics, int x, int y, int height, int checked) {
        --x;
        --y;
        if (backPending) {
            Camera.effectActor.setAnim(10, false);
            Camera.effectActor.drawAnim(graphics, x, y, false, false, Camera.effectActor.frameId, 0);
            Camera.effectActor.drawAnim(graphics, x + height, y, true, false, Camera.effectActor.frameId, 0);
            Camera.effectActor.drawAnim(graphics, x, y + checked, false, true, Camera.effectActor.frameId, 0);
            Camera.effectActor.drawAnim(graphics, x + height, y + checked, true, true, Camera.effectActor.frameId, 0);
            Camera.effectActor.advanceFrame();
        } else {
            drawFrameBox(graphics, x, y, height, checked);
        }

    }

    /**
     * Draws animation 9 on itemActor, with flag as the horizontal flip. It advances one frame per
     * call, so it animates only while it is drawn every tick.
     */
    private static void drawSelectedItem(Graphics graphics, int x, int y, boolean flag) {
        Camera.itemActor.setAnim(9, false);
        Camera.itemActor.drawAnim(graphics, x, y, flag, false, Camera.itemActor.frameId, 0);
        Camera.itemActor.advanceFrame();
    }

    /**
     * Frame 1 of animation 0 is the selected look and frame 0 the unselected one.
     */
    private static void drawToggleIcon(Graphics graphics, int x, int y, boolean selected) {
        Camera.projectile.setAnim(0, false);
        if (selected) {
            Camera.projectile.drawAnim(graphics, x, y, false, false, Camera.projectile.peekFrame(1), 0);
        } else {
            Camera.projectile.drawAnim(graphics, x, y, false, false, Camera.projectile.peekFrame(0), 0);
        }

    }

    /**
     * Frame 13 of animation 0 when active, frame 14 otherwise, with the two flips choosing the
     * arrow direction.
     */
    private static void drawArrowButton(Graphics graphics, int x, int y, boolean mirrorX, boolean mirrorY, boolean active) {
        Camera.projectile.setAnim(0, false);
        if (active) {
            Camera.projectile.drawAnim(graphics, x, y, mirrorX, mirrorY, Camera.projectile.peekFrame(13), 0);
        } else {
            Camera.projectile.drawAnim(graphics, x, y, mirrorX, mirrorY, Camera.projectile.peekFrame(14), 0);
        }

    }

    /**
     * Any index other than 0 gives frame 12; only 0 gives frame 11.
     */
    public static void drawSlotIcon(Graphics graphics, int x, int y, int index) {
        Camera.projectile.setAnim(0, false);
        Camera.projectile.drawAnim(graphics, x, y, false, false, Camera.projectile.peekFrame(index == 0 ? 11 : 12), 0);
    }

    /**
     * Frame number + 1 because frame 0 of animation 6 is the one drawFooterLeft draws. For
     * example, number 0 gives frame 1.
     */
    private static void drawNumberIcon(Graphics graphics, int x, int y, int number) {
        Camera.projectile.setAnim(6, false);
        Camera.projectile.drawAnim(graphics, x, y, false, false, Camera.projectile.peekFrame(number + 1), 0);
    }

    /**
     * level is used directly as the frame index of animation 2.
     */
    public static void drawLevelIcon(Graphics graphics, int x, int y, int level) {
        Camera.projectile.setAnim(2, false);
        Camera.projectile.drawAnim(graphics, x, y, false, false, Camera.projectile.peekFrame(level), 0);
    }

    public static void drawSmallIcon(Graphics graphics, int x, int y) {
        Camera.projectile.setAnim(3, false);
        Camera.projectile.drawAnim(graphics, x, y, false, false, Camera.projectile.peekFrame(0), 0);
    }

    /**
     * Resets the scroll position to 0, stores y as the view height, and sets trackLength to 0 when
     * all items fit on one page. Otherwise trackLength is the view height minus 14, and stepFixed
     * divides it over total - 1 steps. Example from tab 3: view 72, page 4, 10 items gives
     * trackLength 58 and stepFixed 14848 / 9 = 1649, about 6.4 pixels per item. total > page >= 1
     * in every call here, so the divisor is at least 1.
     */
    private static void setupScroll(DrawBuffer buffer, int x, int y, int pageSize, int totalItems) {
        int total = totalItems;
        int page = pageSize;
        int view = y;
        int enabled = 1;
        DrawBuffer scroll = buffer;
        buffer.position = 0;
        scroll.enabled = enabled;
        scroll.viewHeight = view;
        scroll.itemCount = total;
        if (total <= page) {
            scroll.trackLength = 0;
        } else {
            scroll.trackLength = view - 14;
            // step per item in 8.8 fixed point
            scroll.stepFixed = (scroll.trackLength << 8) / (total - 1);
        }

    }


    /**
     * Processes one tick of menu input. All paths read Camera.isKeyPressed and change the static
     * state above, often returning early so that only one key takes effect per tick.
     */
    public static void updateMenu() {
        if (!cursorVisible) {
            if (Camera.isKeyPressed(4112)) {
                selectedIndex = -1;
                // Wraps from tab 0 to tab 5. Key 8256 below wraps from 5 back to 0.
                --menuTab;
                if (menuTab < 0) {
                    menuTab = 5;
                }
            } else if (Camera.isKeyPressed(8256)) {
                selectedIndex = -1;
                ++menuTab;
                if (menuTab > 5) {
                    menuTab = 0;
                }
            } else if (Camera.isKeyPressed(33024)) {
                // Tab 3 can be entered only when the world has at least one entry, so its row
                // cursor never starts on an empty list.
                if (menuTab != 3 || Camera.world.entryCount > 0) {
                    cursorVisible = true;
                    selectedIndex = 0;
                }
            } else if (Camera.isKeyPressed(262144) || Camera.isKeyPressed(1)) {
                // Either close key hides the dialog and puts the next opening on tab 0.
                Camera.isShowingDialog = false;
                menuTab = 0;
                System.gc();
            }

            // Runs on every tick while tabs are browsed, not only when the tab changes, so scroll
            // positions and selections are reset each tick until the cursor enters the tab.
            if (menuTab == 1) {
                needsRedraw = true;
                hoverSlot = 0;
                selectedIndex = -1;
                cursorPage = -2;
                // bagSize / 7 gives one row per seven slots. For example, 28 slots give 4 rows,
                // and a partial row is dropped by the integer division.
                setupScroll(cellRenderer, 1, 76, 1, Hero.bagSize / 7);
                setupScroll(listScroll, 1, 76, 1, 9);
            } else if (menuTab == 2) {
                needsRedraw = false;
                cursorPage = 0;
                selectedIndex = -1;
                setupScroll(cellRenderer, 1, 42, 1, 1);
            } else if (menuTab == 3) {
                needsRedraw = true;
                setupScroll(cellRenderer, 1, 72, 4, 10);
            } else if (menuTab == 4) {
                cursorPage = 0;
                selectedIndex = -1;
                initItemTab();
                // Each page of tab 4 gets its own scroll state sized by that page's item list, six
                // items per page.
                setupScroll(cellRenderer, 1, 121, 6, itemCodes[0].length);
                setupScroll(listScroll, 1, 121, 6, itemCodes[1].length);
            }

        } else {
            switch(menuTab) {
                case 0:
                    if (mode == 0) {
                        // In tab 0 confirm does nothing unless tab 4's page confirm is pending, in
                        // which case it opens mode 16 with yes preselected.
                        if (Camera.isKeyPressed(131072) || Camera.isKeyPressed(65568)) {
                            if (actionActive) {
                                mode = 16;
                                active = true;
                                return;
                            }

                            return;
                        }

                        if (Camera.isKeyPressed(262144)) {
                            if (actionActive) {
                                mode = 16;
                                active = true;
                                return;
                            }

                            // Pending counts are flushed before the cursor leaves tab 0, so they
                            // are not left pending when the tab is exited.
                            flushPendingCounts();
                            selectedIndex = -1;
                            cursorVisible = false;
                            return;
                        }

                        // Key 4112 lowers and key 8256 raises the value on the current row through
                        // adjustItemCount, instead of moving between rows.
                        if (Camera.isKeyPressed(4112)) {
                            adjustItemCount(false);
                            return;
                        }

                        if (Camera.isKeyPressed(8256)) {
                            adjustItemCount(true);
                            return;
                        }

                        // Moving above row 0 leaves the tab, unless actionActive pins the cursor
                        // at 0 and opens the mode 16 confirm.
                        if (Camera.isKeyPressed(16388)) {
                            --selectedIndex;
                            if (selectedIndex < 0) {
                                if (actionActive) {
                                    selectedIndex = 0;
                                    mode = 16;
                                    active = true;
                                    return;
                                }

                                selectedIndex = -1;
                                cursorVisible = false;
                            }
                        } else if (Camera.isKeyPressed(33024)) {
                            ++selectedIndex;
                            // Rows stop at 2, giving three rows, which matches the three entries
                            // of bonusPoints.
                            if (selectedIndex > 2) {
                                selectedIndex = 2;
                                return;
                            }
                        }
                    } else {
                        // Any mode other than 0 in tab 0 is treated as a yes/no confirm. A yes
                        // adds the pending bonus points to the player's stats and hides the
                        // cursor.
                        if (Camera.isKeyPressed(131072) || Camera.isKeyPressed(65568)) {
                            if (active) {
                                if (active) {
                                    ((Player)Camera.world).firstStat += bonusPoints[0];
                                    ((Player)Camera.world).secondStat += bonusPoints[1];
                                    ((Player)Camera.world).thirdStat += bonusPoints[2];
                                    // Stats are recalculated after all three stat changes, so
                                    // values derived from them reflect the new totals.
                                    Camera.world.recalculateStats();
                                    int index = 0;

                                    while(true) {
                                        if (index >= bonusPoints.length) {
                                            break;
                                        }

                                        bonusPoints[index] = 0;
                                        ++index;
                                    }
                                } else {
                                    flushPendingCounts();
                                }

                                selectedIndex = -1;
                                cursorVisible = false;
                            }

                            // The dialog closes on confirm whichever answer was chosen.
                            mode = 0;
                        } else {
                            if (Camera.isKeyPressed(262144)) {
                                mode = 0;
                                return;
                            }

                            if (Camera.isKeyPressed(4112) || Camera.isKeyPressed(8256)) {
                                active = !active;
                            }
                        }
                    }
                    break;
                case 1:
                    // Tab 1 input is handled entirely by handleInput.
                    handleInput();
                    return;
                case 2:
                    if (mode == 0) {
                        if (Camera.isKeyPressed(131072) || Camera.isKeyPressed(65568)) {
                            if (selectedIndex > -1) {
                                // The recipe depends on the current level and the flag. Level 1..8
                                // gives 3 if flagged, else 4; level 0 gives 4; level 9 or more
                                // gives 5 if flagged, else 6. For example, an unflagged skill at
                                // level 9 falls through to recipe 6. Every case then opens the
                                // option list in mode 15.
                                int skillId = skillIds[cursorPage][selectedIndex];
                                boolean flagged = rawData[cursorPage][selectedIndex] == 1;
                                boolean belowMax = Camera.world.skillLevels[skillId] < 9;
                                if (Camera.world.skillLevels[skillId] > 0 && belowMax) {
                                    if (flagged) {
                                        loadRecipe(3);
                                    } else {
                                        loadRecipe(4);
                                    }

                                    mode = 15;
                                } else if (Camera.world.skillLevels[skillId] < 1 && belowMax) {
                                    loadRecipe(4);
                                    mode = 15;
                                } else if (Camera.world.skillLevels[skillId] > 0 && !belowMax && flagged) {
                                    loadRecipe(5);
                                    mode = 15;
                                } else {
                                    loadRecipe(6);
                                    mode = 15;
                                }

                                activeColumn = 0;
                            }
                        } else if (Camera.isKeyPressed(262144)) {
                            selectedIndex = -1;
                            cursorVisible = false;
                            reset();
                        } else if (Camera.isKeyPressed(16388)) {
                            // Moving up with no selection leaves the tab. Indices 0..2 go back to
                            // -1, the page-header state; deeper entries follow neighbour [0] of
                            // branchTable.
                            if (selectedIndex == -1) {
                                cursorPage = -1;
                                cursorVisible = false;
                                reset();
                            } else if (selectedIndex > -1) {
                                if (selectedIndex < 3) {
                                    selectedIndex = -1;
                                } else if (branchTable[cursorPage][selectedIndex][0] != -1) {
                                    selectedIndex = branchTable[cursorPage][selectedIndex][0];
                                }
                            }

                            needsRedraw = true;
                        } else if (Camera.isKeyPressed(33024)) {
                            if (selectedIndex > -1) {
                                if (branchTable[cursorPage][selectedIndex][1] != -1) {
                                    selectedIndex = branchTable[cursorPage][selectedIndex][1];
                                }
                            } else {
                                // Moving down from the page header always lands on index 1.
                                selectedIndex = 1;
                            }

                            needsRedraw = true;
                        } else if (Camera.isKeyPressed(4112)) {
                            if (selectedIndex > -1) {
                                if (branchTable[cursorPage][selectedIndex][2] != -1) {
                                    selectedIndex = branchTable[cursorPage][selectedIndex][2];
                                }
                            } else {
                                // With no selection, key 4112 or 8256 flips between pages 0 and 1,
                                // so cursorPage must already be 0 or 1 here.
                                cursorPage = 1 - cursorPage;
                            }

                            needsRedraw = true;
                        } else if (Camera.isKeyPressed(8256)) {
                            if (selectedIndex > -1) {
                                if (branchTable[cursorPage][selectedIndex][3] != -1) {
                                    selectedIndex = branchTable[cursorPage][selectedIndex][3];
                                }
                            } else {
                                cursorPage = 1 - cursorPage;
                            }

                            needsRedraw = true;
                        }
                    } else if (mode == 15) {
                        // Wraps within the counter options. With counter 3, index 2 goes to 0 and
                        // index 0 goes back to 2.
                        if (Camera.isKeyPressed(33024)) {
                            ++activeColumn;
                            if (activeColumn > counter - 1) {
                                activeColumn = 0;
                            }
                        } else if (Camera.isKeyPressed(16388)) {
                            --activeColumn;
                            if (activeColumn < 0) {
                                activeColumn = counter - 1;
                            }
                        }

                        if (Camera.isKeyPressed(131072) || Camera.isKeyPressed(65568)) {
                            // The chosen row's mode takes effect in this same tick, because the
                            // mode checks below run right after it.
                            mode = actionTable[activeColumn][1];
                            activeColumn = 0;
                            counter = 0;
                        } else if (Camera.isKeyPressed(262144)) {
                            mode = 0;
                            counter = 0;
                        }

                        boolean canLearn;
                        // Learning needs at least one skill point and a player level of at least
                        // skillMaxLevels for that skill; each failure shows a message and blocks
                        // learning.
                        if (mode == 16) {
                            int skillId = skillIds[cursorPage][selectedIndex];
                            canLearn = true;
                            if (Camera.world.skillPoints < 1) {
                                Camera.showColoredMessage("\u6280\u80fd\u70b9\u4e0d\u591f", 1);
                                canLearn = false;
                            } else if (SkillData.skillMaxLevels[skillId] <= ((Player)Camera.world).level) {
                                canLearn = true;
                            } else {
                                Camera.showColoredMessage(new StringBuffer().append("\u9700\u8981\u7b49\u7ea7").append(SkillData.skillMaxLevels[skillId]).append("\u7ea7").toString(), 1);
                                canLearn = false;
                            }

                            // A non-negative result from findAvailableSlot is used as an index
                            // into skillNames for the message and also blocks learning. The call
                            // is made twice, once to test and once to build the text.
                            if (canLearn && findAvailableSlot(skillId) > -1) {
                                Camera.showColoredMessage(new StringBuffer().append("\u9700\u8981\u5b66\u4e60").append(SkillData.skillNames[findAvailableSlot(skillId)]).toString(), 1);
                                canLearn = false;
                            }

                            if (canLearn) {
                                // A successful learn spends one point, counts the skill in
                                // slotCounts and flushes pending stats, then returns to list
                                // navigation.
                                Camera.world.skillPoints--;
                                skillId = skillIds[cursorPage][selectedIndex];
                                ++slotCounts[skillId];
                                active = true;
                                flushPendingStats();
                            }

                            needsRedraw = true;
                            mode = 0;
                        } else if (mode == 7) {
                            // Opens the grid in mode 7 with the cursor on cell 0.
                            confirmPending = true;
                            activeColumn = 0;
                        } else if (mode == 2) {
                            // Entering mode 2 clears backPending, so drawFocusFrame shows the
                            // static box until key 262144 leaves the mode.
                            Camera.showColoredMessage("\u53f3\u8f6f\u952e\u8fd4\u56de", 2);
                            backPending = false;
                            needsRedraw = true;
                        } else if (mode == 0) {
                            // Cancelling the option list also resets counter.
                            counter = 0;
                        }
                    } else if (mode == 2) {
                        if (Camera.isKeyPressed(262144)) {
                            // Leaving mode 2 sets backPending again, which brings back the
                            // animated focus frame.
                            backPending = true;
                            reset();
                            needsRedraw = true;
                            mode = 0;
                        }
                    } else if (mode == 7) {
                        // The grid has two rows of four cells, 0..7. Keys 33024 or 1024 and 16388
                        // all switch rows by adding or subtracting 4. Left and right wrap inside a
                        // row; for example, 4 moves left to 7 and 7 moves right to 4.
                        if (!Camera.isKeyPressed(33024) && !Camera.isKeyPressed(1024)) {
                            if (Camera.isKeyPressed(16388)) {
                                if (activeColumn / 4 == 0) {
                                    activeColumn += 4;
                                } else {
                                    activeColumn -= 4;
                                }
                            } else if (Camera.isKeyPressed(4112)) {
                                if (activeColumn % 4 == 0) {
                                    activeColumn += 3;
                                } else {
                                    --activeColumn;
                                }
                            } else if (Camera.isKeyPressed(8256)) {
                                if (activeColumn % 4 == 3) {
                                    activeColumn -= 3;
                                } else {
                                    ++activeColumn;
                                }
                            }
                        } else {
                            if (activeColumn / 4 == 1) {
                                activeColumn -= 4;
                            } else {
                                activeColumn += 4;
                            }
                        }

                        if (Camera.isKeyPressed(131072) || Camera.isKeyPressed(65568)) {
                            // Confirm applies the grid choice through applyGridChoice(1), and both
                            // confirm and key 262144 close the grid.
                            applyGridChoice(1);
                            mode = 0;
                            confirmPending = false;
                        } else if (Camera.isKeyPressed(262144)) {
                            mode = 0;
                            confirmPending = false;
                        }
                    }
                    break;
                case 3:
                    if (mode == 0) {
                        if (!Camera.isKeyPressed(131072) && !Camera.isKeyPressed(65568)) {
                            if (Camera.isKeyPressed(262144)) {
                                scrollOffset = 0;
                                selectedIndex = -1;
                                cursorVisible = false;
                                reset();
                            } else if (Camera.isKeyPressed(33024)) {
                                ++selectedIndex;
                                // The cursor stops on the last entry. needsRedraw is raised only
                                // when it actually moved.
                                if (selectedIndex > Camera.world.entryCount - 1) {
                                    selectedIndex = Camera.world.entryCount - 1;
                                } else {
                                    needsRedraw = true;
                                }

                                scrollDownTo(selectedIndex);
                            } else if (Camera.isKeyPressed(16388)) {
                                --selectedIndex;
                                // Moving above the first entry hides the cursor and returns to tab
                                // browsing.
                                if (selectedIndex < 0) {
                                    cursorVisible = false;
                                    reset();
                                } else {
                                    needsRedraw = true;
                                }

                                scrollUpTo(selectedIndex);
                            }
                        } else if (selectedIndex > -1) {
                            return;
                        }
                    }
                    break;
                case 4:
                    if (mode == 0) {
                        if (!Camera.isKeyPressed(131072) && !Camera.isKeyPressed(65568)) {
                            if (Camera.isKeyPressed(262144)) {
                                scrollOffset = 0;
                                selectedIndex = -1;
                                cursorVisible = false;
                                reset();
                            } else if (Camera.isKeyPressed(33024)) {
                                ++selectedIndex;
                                // The cursor stops on the last item of the current page's list.
                                if (selectedIndex > itemCodes[cursorPage].length - 1) {
                                    selectedIndex = itemCodes[cursorPage].length - 1;
                                } else {
                                    needsRedraw = true;
                                }

                                scrollDownTo(selectedIndex);
                            } else if (Camera.isKeyPressed(16388)) {
                                // From index 0, moving up goes to -1, the page header, where key
                                // 4112 or 8256 flips the page. A second press from -1 leaves the
                                // tab.
                                if (selectedIndex == -1) {
                                    cursorPage = -1;
                                    cursorVisible = false;
                                    reset();
                                } else if (selectedIndex > -1) {
                                    --selectedIndex;
                                    scrollUpTo(selectedIndex);
                                    needsRedraw = true;
                                }
                            } else if (Camera.isKeyPressed(4112)) {
                                if (selectedIndex == -1) {
                                    cursorPage = 1 - cursorPage;
                                }
                            } else if (Camera.isKeyPressed(8256) && selectedIndex == -1) {
                                cursorPage = 1 - cursorPage;
                            }
                        } else if (selectedIndex > -1) {
                            // Only entries whose unlock flag is 0 open the mode 20 confirm with
                            // yes preselected. Any other value shows a message instead.
                            if (Hero.unlockFlags[cursorPage][selectedIndex] == 0) {
                                mode = 20;
                                needsRedraw = true;
                                active = true;
                                actionActive = true;
                            } else {
                                Camera.showColoredMessage("\u672a\u83b7\u5f97\u6b64\u9875", 1, 0);
                            }
                        }
                    } else if (mode == 20) {
                        if (Camera.isKeyPressed(131072) || Camera.isKeyPressed(65568)) {
                            if (active) {
                                // The page is opened only when yes is chosen; otherwise the dialog
                                // simply closes.
                                openSelectedPage();
                            }

                            mode = 0;
                            needsRedraw = true;
                            actionActive = false;
                            return;
                        }

                        if (Camera.isKeyPressed(262144)) {
                            mode = 0;
                            needsRedraw = true;
                            actionActive = false;
                            return;
                        }

                        if (Camera.isKeyPressed(4112) || Camera.isKeyPressed(8256)) {
                            active = !active;
                        }
                    }
                    break;
                case 5:
                    if (mode == 0) {
                        if (!Camera.isKeyPressed(131072) && !Camera.isKeyPressed(65568)) {
                            if (Camera.isKeyPressed(262144)) {
                                selectedIndex = -1;
                                cursorVisible = false;
                            } else if (Camera.isKeyPressed(33024)) {
                                // Four rows. Moving down wraps from 3 to 0, but moving up from 0
                                // hides the cursor instead of wrapping.
                                ++selectedIndex;
                                if (selectedIndex > 3) {
                                    selectedIndex = 0;
                                }
                            } else if (Camera.isKeyPressed(16388)) {
                                --selectedIndex;
                                if (selectedIndex < 0) {
                                    cursorVisible = false;
                                }
                            }
                        } else {
                            // Row 1 loads the record store and opens mode 13 with yes preselected,
                            // so confirming there saves under currentSaveKey.
                            if (selectedIndex == 1) {
                                Camera.loadRecordStore("Loader_hytx");
                                activeColumn = 0;
                                mode = 13;
                                active = true;
                                return;
                            }

                            if (selectedIndex == 0) {
                                // Row 0 hands control to SmsPurchaseMenu and returns without
                                // changing mode.
                                SmsPurchaseMenu.openSilverOffer();
                                return;
                            }

                            if (selectedIndex == 2) {
                                // Rows 2 and 3 open modes 8 and 14 with no preselected.
                                mode = 8;
                                active = false;
                                return;
                            }

                            if (selectedIndex == 3) {
                                mode = 14;
                                active = false;
                                return;
                            }
                        }
                        break;
                    } else if (mode == 8) {
                        if (!Camera.isKeyPressed(131072) && !Camera.isKeyPressed(65568)) {
                            // gameMode is kept in 0..8. Each change reapplies the music track from
                            // Camera.cursorX.
                            if (Camera.isKeyPressed(4112)) {
                                --Camera.gameMode;
                                if (Camera.gameMode < 0) {
                                    Camera.gameMode = 0;
                                }

                                Camera.setMusicTrack(Camera.cursorX);
                            } else if (Camera.isKeyPressed(8256)) {
                                // hasCheckpoint is set on key 8256 even when gameMode is already
                                // 8.
                                Camera.hasCheckpoint = true;
                                if (Camera.gameMode < 8) {
                                    ++Camera.gameMode;
                                    Camera.setMusicTrack(Camera.cursorX);
                                }
                            }
                        }
                    } else if (mode == 12) {
                        // Saves to the slot picked by activeColumn, shows helpTexts[16] and resets
                        // the cursor. Keys 33024 and 16388 both toggle between the two slots.
                        if (Camera.isKeyPressed(131072) || Camera.isKeyPressed(65568)) {
                            mode = 13;
                            if (activeColumn == 0) {
                                Camera.saveRecordStore("SanguoI_1_hytx");
                            } else {
                                Camera.saveRecordStore("SanguoI_2_hytx");
                            }

                            mode = 0;
                            activeColumn = 0;
                            Camera.showColoredMessage(Camera.helpTexts[16], 1, 0);
                        } else if (!Camera.isKeyPressed(262144)) {
                            if (Camera.isKeyPressed(33024)) {
                                activeColumn = 1 - activeColumn;
                            } else if (Camera.isKeyPressed(16388)) {
                                activeColumn = 1 - activeColumn;
                            }
                        } else {
                            mode = 0;
                            activeColumn = 0;
                        }
                    } else if (mode == 13) {
                        // Saves only when yes is chosen. Either answer returns to mode 0 with the
                        // cursor reset.
                        if (Camera.isKeyPressed(131072) || Camera.isKeyPressed(65568)) {
                            if (active) {
                                Camera.saveRecordStore(Camera.currentSaveKey);
                                mode = 0;
                                activeColumn = 0;
                                Camera.showColoredMessage(Camera.helpTexts[16], 1, 0);
                            }

                            mode = 0;
                            activeColumn = 0;
                        }
                    } else if (mode == 14 && (Camera.isKeyPressed(131072) || Camera.isKeyPressed(65568))) {
                        // A yes closes the menu, resets tab, cursor and credit index, sets
                        // actionDone and switches to the tip screen.
                        if (active) {
                            selectedIndex = -1;
                            Camera.isShowingDialog = false;
                            menuTab = 0;
                            Camera.creditIndex = 0;
                            cursorVisible = false;
                            Camera.actionDone = true;
                            Camera.enterTipScreen(false);
                        }

                        mode = 0;
                        activeColumn = 0;
                    }

                    // Runs after every tab 5 mode except 0, which breaks out earlier. In mode 8
                    // the same key that changes gameMode also flips active.
                    if (Camera.isKeyPressed(4112) || Camera.isKeyPressed(8256)) {
                        active = !active;
                        return;
                    }

                    // Key 262144 leaves any of these tab 5 dialogs back to mode 0.
                    if (Camera.isKeyPressed(262144)) {
                        mode = 0;
                        activeColumn = 0;
                    }
                case 6:
            }
        }
    }

}
