/*
 * Draws menu chrome from shared sprite sheets and runs the keypad logic of a six-tab in-game menu.
 * Each drawing helper selects an action on GameCanvas.uiSprite, frameSprite or tabSprite and draws
 * one or more frames. setupScrollBar loads a Cursor with 8.8 fixed-point scroll data. handleInput2
 * is a state machine called once per input pass: while cursorActive is false, keys cycle mainTab
 * and prepare that tab's scroll bars; once active, mainTab and subState choose a handler that
 * moves cursorSlot, cursorRow or focusIndex and commits changes to GameCanvas.player. All state is
 * static and shared, so flags set during input, such as backPressed, decide which frame style
 * drawFrameOrCorners uses.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuRenderer {
    private static String[] labels = null;
    private static short[] dialogCoords = null;

    private static byte mode = -1;
    /**
     * Scroll state for the main list; setupScrollBar resets it whenever a tab is prepared.
     */
    private static Cursor cursor = new Cursor();

    /**
     * Second scroll bar, used for the other column on tabs 1 and 4.
     */
    private static Cursor equipPanel = new Cursor();
    private static int pageStart = 0;
    /**
     * Set when a tab or selection changes; tab 2 clears it on entry and tabs 1 and 3 set it.
     */
    private static boolean needsRedraw = false;
    private static boolean detailOpen = false;
    /**
     * While true on tab 0, the confirm and cancel keys open the yes/no step (subState 16) instead
     * of acting at once; tab 4 sets it while its confirm step is open.
     */
    private static boolean actionActive = false;
    /**
     * Yes/no choice of the current confirm step; keys 4112 and 8256 flip it, and the confirm key
     * acts only when it is true.
     */
    private static boolean toggled = false;
    /**
     * Points waiting to be added, in order, to strength, agility and intellect when tab 0's
     * confirm step is accepted; cursorSlot 0..2 indexes it.
     */
    private static int[] pendingCounts = new int[3];
    /**
     * Indexed by skill id from grid; incremented once for each successful learn on tab 2.
     */
    private static int[] counters = new int[15];

    /**
     * Current tab, 0..5; stepping past either end wraps to the other end.
     */
    private static int mainTab = 0;
    /**
     * Focused entry in the active tab; -1 means no entry is focused, which on tabs 2 and 4 lets
     * row switching and leaving happen.
     */
    private static int cursorSlot = -1;
    /**
     * Row of grid, itemFlags, navLinks or itemIdTable; tabs 2 and 4 switch it between 0 and 1 with
     * 1 - cursorRow.
     */
    private static int cursorRow = -1;
    /**
     * Shared index for the option list (subState 15), the 2 by 4 detail grid (subState 7) and the
     * two-way choice of subState 12.
     */
    private static int focusIndex = -1;
    private static int bagCursor = -1;
    private static int animFrame;
    /**
     * False while keys move between tabs; true once the cursor has entered a tab's content.
     */
    private static boolean cursorActive = false;
    /**
     * Step inside the active tab; 0 is plain navigation, and other values are dialogs chosen by
     * the handler or by gridLayout.
     */
    private static int subState = 0;
    /**
     * Set when the subState 2 dialog is closed with key 262144 and cleared when that dialog opens;
     * drawFrameOrCorners reads it to pick frameSprite over uiSprite corners.
     */
    private static boolean backPressed;
    /**
     * Number of options for subState 15; focusIndex wraps within 0..optionCount-1, and it is
     * zeroed when the list closes.
     */
    private static int optionCount;
    /**
     * Each row is one option of the subState 15 list; element [1] is the subState that confirming
     * that option moves to.
     */
    private static byte[][] gridLayout = new byte[10][2];
    /**
     * Skill id at each [row][slot] of the tab 2 tree, used to index skillLevels, requiredLevels
     * and counters.
     */
    private static int[][] grid;
    /**
     * Per [row][slot] flag; a value of 1 selects the option sets 3 or 5 on tab 2 instead of 4 or
     * 6.
     */
    private static byte[][] itemFlags;
    /**
     * Tab 2 movement table: [row][slot][d] gives the slot reached for keys 16388, 33024, 4112 and
     * 8256 for d = 0..3, and -1 keeps the cursor where it is.
     */
    private static byte[][][] navLinks;
    private static int frameCount;

    /**
     * Always draws at x 106 with the caller's y, using frame 0 of action 6; drawNextIcon uses the
     * later frames of the same action.
     */
    private static void drawHeaderIcon(Graphics g, int x, int y, int f) {
        GameCanvas.uiSprite.setAction(6, false);
        GameCanvas.uiSprite.drawFrame(g, 106, y, false, false, GameCanvas.uiSprite.frameOf(0), 0);
    }

    /**
     * Draws frame 0 of action 14 at the given point.
     */
    private static void drawFooterIcon(Graphics g, int screenW, int panelH) {
        GameCanvas.uiSprite.setAction(14, false);
        GameCanvas.uiSprite.drawFrame(g, screenW, panelH, false, false, GameCanvas.uiSprite.frameOf(0), 0);
    }

    /**
     * The slot number is used directly as the frame index within action 8.
     */
    private static void drawSlotIcon(Graphics g, int x, int y, int slot) {
        GameCanvas.uiSprite.setAction(8, false);
        GameCanvas.uiSprite.drawFrame(g, x, y, false, false, GameCanvas.uiSprite.frameOf(slot), 0);
    }

    public static void drawTitleIcon(Graphics g, int x, int y) {
        GameCanvas.uiSprite.setAction(7, false);
        GameCanvas.uiSprite.drawFrame(g, x, y, false, false, GameCanvas.uiSprite.frameOf(0), 0);
    }

    /**
     * Selected icons use action 13 and apply flip vertically; unselected icons use action 12 and
     * apply flip horizontally. In both, inactiveLoc picks frame 0 and otherwise frame 1.
     */
    private static void drawSelectIcon(Graphics g, int x, int y, boolean selected, boolean flip, boolean inactiveLoc) {
        if (selected) {
            GameCanvas.uiSprite.setAction(13, false);
            GameCanvas.uiSprite.drawFrame(g, x, y, false, flip, GameCanvas.uiSprite.frameOf(inactiveLoc ? 0 : 1), 0);
        } else {
            GameCanvas.uiSprite.setAction(12, false);
            GameCanvas.uiSprite.drawFrame(g, x, y, flip, false, GameCanvas.uiSprite.frameOf(inactiveLoc ? 0 : 1), 0);
        }
    }

    /**
     * Draws a horizontal panel: an end cap at x and a mirrored cap at x + barW, with tiled edges
     * between them. The tile count is the inner width rounded up to whole 14-pixel tiles, and the
     * clip trims the last tile. Example: barW 76 gives an inner width of 62, so 62 / 14 = 4 with
     * remainder 6, and 5 tiles are drawn, the fifth clipped to 6 pixels.
     */
    private static void drawScrollBar(Graphics g, int x, int y, int barW, int barH, boolean vertical) {
        {
            GameCanvas.uiSprite.setAction(15, false);
            GameCanvas.uiSprite.drawFrame(g, x, y, false, false, GameCanvas.uiSprite.frameOf(0), 0);
            GameCanvas.uiSprite.drawFrame(g, x + barW, y, true, false, GameCanvas.uiSprite.frameOf(0), 0);
            int count = (barW - 14) / 14;
            if ((barW - 14) % 14 != 0) {
                ++count;
            }
            // The clip covers only the inner area, 69 pixels tall, so caps drawn outside it must
            // be drawn before this call.
            g.setClip(x + 7, y, barW - 14, 69);
            g.setColor(14406321);
            // Fills the band between the top and bottom edges, from y + 12 to y + 57.
            g.fillRect(x + 7, y + 12, barW - 14, 45);
            for (int i = 0; i < count; ++i) {
                // The top edge runs at y + 4, and the bottom edge at y + 65 is drawn flipped
                // vertically so it mirrors the top.
                GameCanvas.uiSprite.drawFrameClipped(false, g, x + 7 + i * 14, y + 4, false, false, GameCanvas.uiSprite.frameOf(1), 0);
                GameCanvas.uiSprite.drawFrameClipped(false, g, x + 7 + i * 14, y + 69 - 4, false, true, GameCanvas.uiSprite.frameOf(1), 0);
            }
        }
    }

    /**
     * Uses the sprite's current frame field instead of frameOf, so it relies on setAction(11)
     * having made that frame current.
     */
    private static void drawCornerFrame(Graphics g, int x, int y, int w, int h) {
        {
            // the same corner piece, mirrored into all four corners
            GameCanvas.uiSprite.setAction(11, false);
            GameCanvas.uiSprite.drawFrame(g, x, y, false, false, GameCanvas.uiSprite.frame, 0);
            GameCanvas.uiSprite.drawFrame(g, x + w, y, true, false, GameCanvas.uiSprite.frame, 0);
            GameCanvas.uiSprite.drawFrame(g, x, y + h, false, true, GameCanvas.uiSprite.frame, 0);
            GameCanvas.uiSprite.drawFrame(g, x + w, y + h, true, true, GameCanvas.uiSprite.frame, 0);
        }
    }



    /**
     * Both origins move up and left by one pixel before drawing, so the caller's x, y mark the
     * first pixel inside the frame.
     */
    private static void drawFrameOrCorners(Graphics gx, int x, int y, int w, int h) {
        x--;
        y--;

        // After the subState 2 dialog of tab 2 is closed, backPressed is true and the action 10
        // corners of frameSprite are drawn. frameSprite is released afterward, while the uiSprite
        // path below does not release.
        if (backPressed) {
            GameCanvas.frameSprite.setAction(10, false);
            GameCanvas.frameSprite.drawFrame(gx, x, y, false, false, GameCanvas.frameSprite.frame, 0);
            GameCanvas.frameSprite.drawFrame(gx, x + w, y, true, false, GameCanvas.frameSprite.frame, 0);
            GameCanvas.frameSprite.drawFrame(gx, x, y + h, false, true, GameCanvas.frameSprite.frame, 0);
            GameCanvas.frameSprite.drawFrame(gx, x + w, y + h, true, true, GameCanvas.frameSprite.frame, 0);
            GameCanvas.frameSprite.release();
        } else {
            drawCornerFrame(gx, x, y, w, h);
        }
    }

    /**
     * An active tab is drawn mirrored horizontally; tabSprite is released after each draw.
     */
    private static void drawTabIcon(Graphics g, int x, int y, boolean active) {
        GameCanvas.tabSprite.setAction(9, false);
        GameCanvas.tabSprite.drawFrame(g, x, y, active, false, GameCanvas.tabSprite.frame, 0);
        GameCanvas.tabSprite.release();
    }

    /**
     * Frame 1 of action 0 shows the on state and frame 0 the off state.
     */
    private static void drawToggleIcon(Graphics g, int x, int y, boolean on) {
        GameCanvas.uiSprite.setAction(0, false);
        if (on) {
            GameCanvas.uiSprite.drawFrame(g, x, y, false, false, GameCanvas.uiSprite.frameOf(1), 0);
        } else {
            GameCanvas.uiSprite.drawFrame(g, x, y, false, false, GameCanvas.uiSprite.frameOf(0), 0);
        }
    }

    /**
     * Frames 13 and 14 of action 0 are the highlighted and plain forms; the flips let one image
     * point in four directions.
     */
    private static void drawNavIcon(Graphics g, int x, int y, boolean flipH, boolean flipV, boolean highlight) {
        GameCanvas.uiSprite.setAction(0, false);
        if (highlight) {
            GameCanvas.uiSprite.drawFrame(g, x, y, flipH, flipV, GameCanvas.uiSprite.frameOf(13), 0);
        } else {
            GameCanvas.uiSprite.drawFrame(g, x, y, flipH, flipV, GameCanvas.uiSprite.frameOf(14), 0);
        }
    }

    /**
     * Level 0 shows frame 11 and any other value, negatives included, shows frame 12.
     */
    public static void drawLevelIcon(Graphics g, int x, int y, int level) {
        GameCanvas.uiSprite.setAction(0, false);
        GameCanvas.uiSprite.drawFrame(g, x, y, false, false, GameCanvas.uiSprite.frameOf((level == 0) ? 11 : 12), 0);
    }

    /**
     * Frames are offset by one past the header frame 0 of action 6, so row 0 draws frame 1 and row
     * 2 draws frame 3.
     */
    private static void drawNextIcon(Graphics g, int x, int y, int row) {
        GameCanvas.uiSprite.setAction(6, false);
        GameCanvas.uiSprite.drawFrame(g, x, y, false, false, GameCanvas.uiSprite.frameOf(row + 1), 0);
    }

    /**
     * The mark value is the frame index within action 2.
     */
    public static void drawPageIcon(Graphics g, int x, int y, int mark) {
        GameCanvas.uiSprite.setAction(2, false);
        GameCanvas.uiSprite.drawFrame(g, x, y, false, false, GameCanvas.uiSprite.frameOf(mark), 0);
    }

    public static void drawSmallIcon(Graphics g, int x, int y) {
        GameCanvas.uiSprite.setAction(3, false);
        GameCanvas.uiSprite.drawFrame(g, x, y, false, false, GameCanvas.uiSprite.frameOf(0), 0);
    }

    /**
     * Resets the bar to the top and stores its geometry. If every entry fits (total <= visible),
     * range is 0 and unitStep is left unchanged, which also avoids dividing by zero when total is
     * 1. Otherwise the thumb, 14 pixels long, travels length - 14 pixels. Example: length 76 and
     * total 9 give range 62 and unitStep (62 << 8) / 8 = 1984, about 7.75 pixels per entry.
     */
    private static void setupScrollBar(Cursor bar, int style, int length, int visible, int total) {
        bar.position = 0;
        bar.state = 1;
        bar.length = length;
        bar.total = total;
        if (total <= visible) {
            bar.range = 0;
        } else {
            bar.range = length - 14;
            // 8.8 fixed-point step per entry
            bar.unitStep = (bar.range << 8) / (total - 1);
        }
    }


    /**
     * Handles keys for one pass of the menu. With the cursor inactive, only tab switching,
     * entering a tab and closing the menu are handled. With it active, input goes to the current
     * tab's handler, which is driven by subState. Handlers read GameCanvas.isKeyPressed, so two
     * keys pressed together follow the first matching branch.
     */
    public static void handleInput2() {
        if (!cursorActive) {
            if (GameCanvas.isKeyPressed(4112)) {
                cursorSlot = -1;
                mainTab--;
                // Stepping below tab 0 wraps to tab 5, and stepping above 5 wraps back to 0.
                if (mainTab < 0) {
                    mainTab = 5;
                }
            } else if (GameCanvas.isKeyPressed(8256)) {
                cursorSlot = -1;
                mainTab++;
                if (mainTab > 5) {
                    mainTab = 0;
                }
            } else if (GameCanvas.isKeyPressed(33024)) {
                // Tab 3 can be entered only when the player has at least one entry; the other tabs
                // always accept the cursor.
                if (mainTab != 3) {
                    cursorActive = true;
                    cursorSlot = 0;
                } else if (GameCanvas.player.entryCount > 0) {
                    cursorActive = true;
                    cursorSlot = 0;
                }
            } else if (GameCanvas.isKeyPressed(262144) || GameCanvas.isKeyPressed(1)) {
                // Closing the menu returns to tab 0 so the next opening starts there.
                GameCanvas.menuOpen = false;
                mainTab = 0;
                System.gc();
            }
            // This setup runs on every call that starts with the cursor inactive, including the
            // call that has just activated it. Each run resets scroll positions to 0, and on tabs
            // 1, 2 and 4 the cursorSlot written here replaces the one set above.
            if (mainTab == 1) {
                needsRedraw = true;
                bagCursor = 0;
                cursorSlot = -1;
                cursorRow = -2;
                // The main bar's total is the bag capacity divided by 7; the second bar always has
                // 9 entries.
                setupScrollBar(cursor, 1, 76, 1, GameConstants.bagCapacity / 7);
                setupScrollBar(equipPanel, 1, 76, 1, 9);
            } else if (mainTab == 2) {
                needsRedraw = false;
                cursorRow = 0;
                cursorSlot = -1;
                // One entry with a visible count of 1 makes the range 0, so this bar never moves.
                setupScrollBar(cursor, 1, 42, 1, 1);
            } else if (mainTab == 3) {
                needsRedraw = true;
                setupScrollBar(cursor, 1, 72, 4, 10);
            } else if (mainTab == 4) {
                cursorRow = 0;
                cursorSlot = -1;
                refreshPage();
                // Each column of tab 4 gets its own bar sized to the length of its row in
                // itemIdTable, with 6 entries visible.
                setupScrollBar(cursor, 1, 121, 6, itemIdTable[0].length);
                setupScrollBar(equipPanel, 1, 121, 6, itemIdTable[1].length);
            }
        } else {
            switch (mainTab) {
            case 0: {
                // Tab 0 attribute screen. subState 0 moves between the three attributes, and any
                // other subState is the yes/no step for committing pendingCounts.
                if (subState == 0) {
                    if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(65568)) {
                        if (actionActive) {
                            subState = 16;
                            toggled = true;
                        }
                    } else if (GameCanvas.isKeyPressed(262144)) {
                        if (actionActive) {
                            subState = 16;
                            toggled = true;
                        } else {
                            // Leaving without a pending confirm calls flushCounts before returning
                            // to tab navigation.
                            flushCounts();
                            cursorSlot = -1;
                            cursorActive = false;
                        }
                    } else if (GameCanvas.isKeyPressed(4112)) {
                        // Keys 4112 and 8256 call transferSlot with false and true for the focused
                        // attribute.
                        transferSlot(false);
                    } else if (GameCanvas.isKeyPressed(8256)) {
                        transferSlot(true);
                    } else if (GameCanvas.isKeyPressed(16388)) {
                        // Moving above the first attribute either opens the confirm step, with the
                        // cursor kept at 0, or leaves the tab when nothing is pending.
                        if (--cursorSlot < 0) {
                            if (actionActive) {
                                cursorSlot = 0;
                                subState = 16;
                                toggled = true;
                            } else {
                                cursorSlot = -1;
                                cursorActive = false;
                            }
                        }
                    } else if (GameCanvas.isKeyPressed(33024)) {
                        // The cursor stops at slot 2, the last of the three attributes.
                        if (++cursorSlot > 2) {
                            cursorSlot = 2;
                        }
                    }
                } else {
                    if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(65568)) {
                        if (toggled) {
                            // apply the pending attribute points
                            if (toggled) {
                                ((PlayerData) GameCanvas.player).strength += pendingCounts[0];
                                ((PlayerData) GameCanvas.player).agility += pendingCounts[1];
                                ((PlayerData) GameCanvas.player).intellect += pendingCounts[2];
                                // Stats are recomputed only after all three additions, so derived
                                // values see every new point at once.
                                GameCanvas.player.updateStats();
                                for (int i = 0; i < pendingCounts.length; i++) {
                                    pendingCounts[i] = 0;
                                }
                            } else {
                                flushCounts();
                            }
                            cursorSlot = -1;
                            cursorActive = false;
                        }
                        // Any confirm closes the step; when toggled was false, nothing is applied
                        // and the cursor stays in the tab.
                        subState = 0;
                    } else if (GameCanvas.isKeyPressed(262144)) {
                        subState = 0;
                    } else if (GameCanvas.isKeyPressed(4112) || GameCanvas.isKeyPressed(8256)) {
                        // Either horizontal key flips between the two answers.
                        toggled = !toggled;
                    }
                }
                break;
            }
            case 1: {
                handleInput3();
                break;
            }
            case 2: {
                // Tab 2 skill tree. subState 0 moves over grid and opens an option list, 15 is
                // that list, 2 is a message dialog, and 7 is a 2 by 4 detail grid.
                if (subState == 0) {
                    if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(65568)) {
                        if (cursorSlot > -1) {
                            int skillIdInGrid = grid[cursorRow][cursorSlot];
                            boolean unlocked = itemFlags[cursorRow][cursorSlot] == 1;
                            // A level of 9 or more counts as maxed.
                            boolean notMaxed = GameCanvas.player.skillLevels[skillIdInGrid] < 9;
                            // The option set depends on the skill level. A level from 1 to 8 gives
                            // set 3 if unlocked, or set 4 if not. Level 0 gives set 4. A maxed and
                            // unlocked skill gives set 5, and anything else gives set 6. Example:
                            // a locked skill at level 9 fails the first three tests and gets set
                            // 6.
                            if (GameCanvas.player.skillLevels[skillIdInGrid] > 0 && notMaxed) {
                                if (unlocked) {
                                    loadOptions(3);
                                } else {
                                    loadOptions(4);
                                }
                                subState = 15;
                            } else if (GameCanvas.player.skillLevels[skillIdInGrid] < 1 && notMaxed) {
                                loadOptions(4);
                                subState = 15;
                            } else if (GameCanvas.player.skillLevels[skillIdInGrid] > 0 && !notMaxed && unlocked) {
                                loadOptions(5);
                                subState = 15;
                            } else {
                                loadOptions(6);
                                subState = 15;
                            }
                            focusIndex = 0;
                        }
                    } else if (GameCanvas.isKeyPressed(262144)) {
                        cursorSlot = -1;
                        cursorActive = false;
                        close();
                    } else if (GameCanvas.isKeyPressed(16388)) {
                        // From the row header (slot -1), this key leaves the tab. Slots 0..2
                        // return to the header, and later slots follow navLinks direction 0.
                        if (cursorSlot == -1) {
                            cursorRow = -1;
                            cursorActive = false;
                            close();
                        } else if (cursorSlot > -1) {
                            if (cursorSlot < 3) {
                                cursorSlot = -1;
                            } else {
                                if (navLinks[cursorRow][cursorSlot][0] != -1) {
                                    cursorSlot = navLinks[cursorRow][cursorSlot][0];
                                }
                            }
                        }
                        needsRedraw = true;
                    } else if (GameCanvas.isKeyPressed(33024)) {
                        if (cursorSlot > -1) {
                            if (navLinks[cursorRow][cursorSlot][1] != -1) {
                                cursorSlot = navLinks[cursorRow][cursorSlot][1];
                            }
                        } else {
                            // From the header, this key always enters the row at slot 1.
                            cursorSlot = 1;
                        }
                        needsRedraw = true;
                    } else if (GameCanvas.isKeyPressed(4112)) {
                        if (cursorSlot > -1) {
                            if (navLinks[cursorRow][cursorSlot][2] != -1) {
                                cursorSlot = navLinks[cursorRow][cursorSlot][2];
                            }
                        } else {
                            // At the header, both horizontal keys swap between rows 0 and 1.
                            cursorRow = 1 - cursorRow;
                        }
                        needsRedraw = true;
                    } else if (GameCanvas.isKeyPressed(8256)) {
                        if (cursorSlot > -1) {
                            if (navLinks[cursorRow][cursorSlot][3] != -1) {
                                cursorSlot = navLinks[cursorRow][cursorSlot][3];
                            }
                        } else {
                            cursorRow = 1 - cursorRow;
                        }
                        needsRedraw = true;
                    }
                } else if (subState == 15) {
                    if (GameCanvas.isKeyPressed(33024)) {
                        // The option focus wraps at both ends of the list.
                        if (++focusIndex > (optionCount - 1)) {
                            focusIndex = 0;
                        }
                    } else if (GameCanvas.isKeyPressed(16388)) {
                        if (--focusIndex < 0) {
                            focusIndex = optionCount - 1;
                        }
                    }
                    if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(65568)) {
                        // The confirmed option's gridLayout entry selects the next subState, and
                        // the checks below act on that new value in the same call.
                        subState = gridLayout[focusIndex][1];
                        focusIndex = 0;
                        optionCount = 0;
                    } else if (GameCanvas.isKeyPressed(262144)) {
                        subState = 0;
                        optionCount = 0;
                    }

                    boolean learned = true;
                    // Learning is refused, with a message, for the first failing check in order:
                    // no skill point, player level below the skill's required level, or
                    // findSlotIndex reporting a skill that must be learned first, which the
                    // message names.
                    if (subState == 16) {
                        int sid = grid[cursorRow][cursorSlot];
                        if (GameCanvas.player.skillPoints < 1) {
                            GameCanvas.showMessage("技能点不够", 1);
                            learned = false;
                        } else if (SkillData.requiredLevels[sid] > ((PlayerData) GameCanvas.player).level) {
                            GameCanvas.showMessage("需要等级" + SkillData.requiredLevels[sid] + "级", 1);
                            learned = false;
                        } else if (findSlotIndex(sid) > -1) {
                            GameCanvas.showMessage("需要学习" + SkillData.skillNames[findSlotIndex(sid)], 1);
                            learned = false;
                        }
                        if (learned) {
                            GameCanvas.player.skillPoints--;
                            // This reads the same grid cell as sid, so the counter of the learned
                            // skill is the one incremented.
                            int skillSlot = grid[cursorRow][cursorSlot];
                            counters[skillSlot]++;
                            toggled = true;
                            flushGains();
                        }
                        // Whether or not the learn succeeded, the list closes back to grid
                        // navigation.
                        needsRedraw = true;
                        subState = 0;
                    } else if (subState == 7) {
                        detailOpen = true;
                        focusIndex = 0;
                    } else if (subState == 2) {
                        GameCanvas.showMessage("右软键返回", 2);
                        backPressed = false;
                        needsRedraw = true;
                    } else if (subState == 0) {
                        optionCount = 0;
                    }
                } else if (subState == 2) {
                    if (GameCanvas.isKeyPressed(262144)) {
                        // Only key 262144 leaves the dialog; it also sets backPressed, which
                        // switches drawFrameOrCorners to frameSprite.
                        backPressed = true;
                        close();
                        needsRedraw = true;
                        subState = 0;
                    }
                } else if (subState == 7) {
                    // focusIndex spans 0..7 in two rows of 4; the vertical keys move between rows
                    // by adding or subtracting 4. Example: index 5 moves to 1, and index 2 moves
                    // to 6.
                    if (GameCanvas.isKeyPressed(33024) || GameCanvas.isKeyPressed(1024)) {
                        if (focusIndex / 4 == 1) {
                            focusIndex -= 4;
                        } else {
                            focusIndex += 4;
                        }
                    } else if (GameCanvas.isKeyPressed(16388)) {
                        if (focusIndex / 4 == 0) {
                            focusIndex += 4;
                        } else {
                            focusIndex -= 4;
                        }
                    } else if (GameCanvas.isKeyPressed(4112)) {
                        // Horizontal moves wrap within a row of 4. Example: key 4112 moves index 4
                        // to 7, and key 8256 moves index 3 to 0.
                        if (focusIndex % 4 == 0) {
                            focusIndex += 3;
                        } else {
                            focusIndex--;
                        }
                    } else if (GameCanvas.isKeyPressed(8256)) {
                        if (focusIndex % 4 == 3) {
                            focusIndex -= 3;
                        } else {
                            focusIndex++;
                        }
                    }
                    if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(65568)) {
                        // Confirm calls exitDetail(1) before closing the grid; cancel closes it
                        // without that call.
                        exitDetail(1);
                        subState = 0;
                        detailOpen = false;
                    } else if (GameCanvas.isKeyPressed(262144)) {
                        subState = 0;
                        detailOpen = false;
                    }
                }
                break;
            }
            case 3: {
                if (subState == 0) {
                    if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(65568)) {
                        // nothing to confirm on this tab
                        if (cursorSlot > -1) {

                        }
                    } else if (GameCanvas.isKeyPressed(262144)) {
                        pageStart = 0;
                        cursorSlot = -1;
                        cursorActive = false;
                        close();
                    } else if (GameCanvas.isKeyPressed(33024)) {
                        // The cursor stops at the last entry. needsRedraw is set only when it
                        // actually moved, but selectSlot is called in either case.
                        if (++cursorSlot > GameCanvas.player.entryCount - 1) {
                            cursorSlot = GameCanvas.player.entryCount - 1;
                        } else {
                            needsRedraw = true;
                        }
                        selectSlot(cursorSlot);
                    } else if (GameCanvas.isKeyPressed(16388)) {
                        // Moving above the first entry leaves the tab. deselectSlot is still
                        // called, then with slot -1.
                        if (--cursorSlot < 0) {
                            cursorActive = false;
                            close();
                        } else {
                            needsRedraw = true;
                        }
                        deselectSlot(cursorSlot);
                    }
                }
                break;
            }

            case 4: {
                if (subState == 0) {
                    if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(65568)) {
                        if (cursorSlot > -1) {
                            // Only pages whose pageLocks value is 0 can be chosen; choosing one
                            // opens the confirm step with yes preselected.
                            int num = GameConstants.pageLocks[cursorRow][cursorSlot];
                            if (num == 0) {
                                subState = 20;
                                needsRedraw = true;
                                toggled = true;
                                actionActive = true;
                            } else {
                                GameCanvas.showNotice("未获得此页", 1, 0);
                            }
                        }
                    } else if (GameCanvas.isKeyPressed(262144)) {
                        pageStart = 0;
                        cursorSlot = -1;
                        cursorActive = false;
                        close();
                    } else if (GameCanvas.isKeyPressed(33024)) {
                        // The cursor is limited by the length of the current row in itemIdTable.
                        if (++cursorSlot > itemIdTable[cursorRow].length - 1) {
                            cursorSlot = itemIdTable[cursorRow].length - 1;
                        } else {
                            needsRedraw = true;
                        }
                        selectSlot(cursorSlot);
                    } else if (GameCanvas.isKeyPressed(16388)) {
                        if (cursorSlot == -1) {
                            cursorRow = -1;
                            cursorActive = false;
                            close();
                        } else {
                            if (cursorSlot > -1) {
                                // From slot 0 this reaches -1, the column header, where the
                                // horizontal keys can switch columns.
                                deselectSlot(--cursorSlot);
                                needsRedraw = true;
                            }
                        }
                    } else if (GameCanvas.isKeyPressed(4112)) {
                        if (cursorSlot == -1) {
                            cursorRow = 1 - cursorRow;
                        }
                    } else if (GameCanvas.isKeyPressed(8256)) {
                        if (cursorSlot == -1) {
                            cursorRow = 1 - cursorRow;
                        }
                    }
                } else if (subState == 20) {
                    if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(65568)) {
                        if (toggled) {
                            // confirmSelection runs only when yes is chosen; either key closes the
                            // step and clears actionActive.
                            confirmSelection();
                        }
                        subState = 0;
                        needsRedraw = true;
                        actionActive = false;
                    } else if (GameCanvas.isKeyPressed(262144)) {
                        subState = 0;
                        needsRedraw = true;
                        actionActive = false;
                    } else if (GameCanvas.isKeyPressed(4112) || GameCanvas.isKeyPressed(8256)) {
                        toggled = !toggled;
                    }
                }
                break;
            }
            case 5: {
                // Tab 5 system menu with four entries: 0 calls ActionRouter.open, 1 opens a saved
                // record, 2 is volume (subState 8) and 3 returns to the title (subState 14). The
                // returns skip the shared key handling at the end of this case.
                if (subState == 0) {
                    if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(65568)) {
                        if (cursorSlot == 1) {
                            GameCanvas.openRecord("Loader_hytx");
                            focusIndex = 0;
                            subState = 13;
                            // The record step starts with yes selected, while the volume and title
                            // steps below start with no selected.
                            toggled = true;
                            return;
                        }
                        if (cursorSlot == 0) {
                            ActionRouter.open();
                            return;
                        }
                        if (cursorSlot == 2) {
                            subState = 8;
                            toggled = false;
                            return;
                        }
                        if (cursorSlot == 3) {
                            subState = 14;
                            toggled = false;
                            return;
                        }
                    } else if (GameCanvas.isKeyPressed(262144)) {
                        cursorSlot = -1;
                        cursorActive = false;
                    } else if (GameCanvas.isKeyPressed(33024)) {
                        // Moving past entry 3 wraps to entry 0, but moving above entry 0 leaves
                        // the tab with cursorSlot -1.
                        if (++cursorSlot > 3) {
                            cursorSlot = 0;
                        }
                    } else if (GameCanvas.isKeyPressed(16388)) {
                        if (--cursorSlot < 0) {
                            cursorActive = false;
                        }
                    }
                    // This break keeps subState 0 out of the shared toggle and cancel handling
                    // that follows the dialog branches.
                    break;
                } else if (subState == 8) {
                    // Confirm keys do nothing on the volume screen. Volume is kept within 0..8 and
                    // reapplied to the current music after each step; raising it also sets
                    // soundOn.
                    if (!(GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(65568))) {
                        if (GameCanvas.isKeyPressed(4112)) {
                            if (--GameCanvas.volume < 0) {
                                GameCanvas.volume = 0;
                            }
                            GameCanvas.applyVolume(GameCanvas.musicId);
                        } else if (GameCanvas.isKeyPressed(8256)) {
                            GameCanvas.soundOn = true;
                            if (GameCanvas.volume < 8) {
                                GameCanvas.volume++;
                                GameCanvas.applyVolume(GameCanvas.musicId);
                            }
                        }
                    }
                } else if (subState == 12) {
                    if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(65568)) {
                        subState = 13;
                        // focusIndex 0 or 1 chooses which of the two named records is restored,
                        // and the state returns to the menu.
                        if (focusIndex == 0) {
                            GameCanvas.restoreRecord("SanguoI_1_hytx");
                        } else {
                            GameCanvas.restoreRecord("SanguoI_2_hytx");
                        }
                        subState = 0;
                        focusIndex = 0;
                        GameCanvas.showNotice(GameCanvas.texts[16], 1, 0);
                    } else if (GameCanvas.isKeyPressed(262144)) {
                        subState = 0;
                        focusIndex = 0;
                    } else if (GameCanvas.isKeyPressed(33024)) {
                        focusIndex = 1 - focusIndex;
                    } else if (GameCanvas.isKeyPressed(16388)) {
                        focusIndex = 1 - focusIndex;
                    }
                } else if (subState == 13) {
                    if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(65568)) {
                        // The record opened from entry 1 is restored only when yes is chosen;
                        // confirm closes the step either way.
                        if (toggled) {
                            GameCanvas.restoreRecord(GameCanvas.lastRecordName);
                            subState = 0;
                            focusIndex = 0;
                            GameCanvas.showNotice(GameCanvas.texts[16], 1, 0);
                        }
                        subState = 0;
                        focusIndex = 0;
                    }
                } else if (subState == 14) {
                    if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(65568)) {
                        // Accepting leaves the menu completely: the tab and cursor are reset,
                        // screenState is set to 0, backToTitle is raised, and resetGame(false) is
                        // called.
                        if (toggled) {
                            cursorSlot = -1;
                            GameCanvas.menuOpen = false;
                            mainTab = 0;
                            GameCanvas.screenState = 0;
                            cursorActive = false;
                            GameCanvas.backToTitle = true;
                            GameCanvas.resetGame(false);
                        }
                        subState = 0;
                        focusIndex = 0;
                    }
                }
                // This runs for every non-zero subState of tab 5, so on the volume screen keys
                // 4112 and 8256 also flip toggled. Key 262144 is the only way to leave the volume
                // screen.
                if (GameCanvas.isKeyPressed(4112) || GameCanvas.isKeyPressed(8256)) {
                    toggled = !toggled;
                } else if (GameCanvas.isKeyPressed(262144)) {
                    subState = 0;
                    focusIndex = 0;
                }
                break;
            }

            case 6: {

                break;
            }
            }
        }

    }
}
