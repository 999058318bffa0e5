/**
 * Handles the game menu's key presses as a static state machine that other code also reads.
 * layoutMode picks one of six pages (0 to 5), active says whether the cursor is on the page tabs
 * or inside a page, and mode picks a sub-state inside the page, such as a yes/no prompt, an option
 * list or a quantity picker. handleInput4 is the entry point and reacts to one key press per call.
 * While on the tabs it changes page and sets up the scroll panes for the page shown. While inside
 * a page it dispatches on layoutMode, and page 1 (bag and equipment) goes to handleSubMenuInput.
 * Yes/no prompts share actionChecked, which the 4112 and 8256 keys flip and the 131072/65568 keys
 * act on, and needsRedraw is raised whenever the cursor moves.
 */
public final class CraftMenu {
    private static String[]      labels;
    private static byte          pendingAction;
    /**
     * Scroll pane set up by initScroll each time a page is shown: bag rows on page 1, a single
     * entry on page 2, the list on page 3 and the first album list on page 4.
     */
    private static Pane          gauge;
    /**
     * Second scroll pane, used only by pages 1 and 4: the nine header entries of page 1 and the
     * second album list of page 4.
     */
    private static Pane          infoBox;
    /**
     * Reset to 0 whenever pages 3 or 4 or the bag are left with the 262144 key.
     */
    private static int           scrollOffset;
    /**
     * Raised whenever a cursor or prompt changes. Only the page 2 setup clears it in this class.
     */
    private static boolean       needsRedraw;
    /**
     * Set when an option row leads to the 4x2 grid (mode 7). It is cleared when that grid is
     * confirmed or cancelled.
     */
    private static boolean       confirmPending;
    /**
     * Marks that a prompt is pending. On page 0 it makes the leave keys open the confirm prompt
     * (mode 16) instead of dropping out, and pages 1 and 4 set and clear it around their prompts.
     */
    private static boolean       hasItems;
    /**
     * Answer of the current yes/no prompt. It is flipped by the 4112 and 8256 keys and read when
     * 131072 or 65568 confirms.
     */
    private static boolean       actionChecked;
    /**
     * Pending point allocations for page 0's three rows. On confirm they are added to power, guard
     * and vitality in that order.
     */
    private static int[]         slotCounts;
    private static int[]         attributeValues;
    public static boolean        isShowing;
    /**
     * Current page, 0 to 5, with wrap-around in both directions on the tab bar.
     */
    private static int           layoutMode;
    /**
     * Cursor inside a page. -1 means the header or tab row, and any other value is a row or, in
     * the bag, a slot index in a grid seven columns wide.
     */
    private static int           selectedIndex;
    /**
     * Which header list the page 1 cursor is on: -2 for the equipment row, -1 for the bag grid, 0
     * to 3 for the other headers. On page 4 it is 0 or 1 and picks one of the two album lists.
     */
    private static int           itemIndex;
    /**
     * Cursor inside sub-prompts. In mode 7 it holds 0 to 7 across two rows of four, in mode 15 it
     * is an option row, and in modes 12 and 13 it is a 0/1 choice.
     */
    private static int           subSelection;
    /**
     * Equipment slot under the cursor on page 1's equipment row, 0 to 4. It is also the slot that
     * mode 21 unequips.
     */
    private static int           hoverIndex;
    private static int           activeIndex;
    /**
     * False while the cursor is on the page tabs. handleInput4 branches on this before anything
     * else.
     */
    private static boolean       active;
    /**
     * Sub-state within the page. 0 is plain navigation, and other values select prompts and lists,
     * for example 1 for moving an item, 9 for selling, 15 for the option list and 29 for picking
     * an embed target.
     */
    private static int           mode;
    /**
     * True while an item is picked up for moving (mode 1). It makes the up key wrap from the bag's
     * top row to the bottom row instead of leaving the grid.
     */
    private static boolean       hasSelection;
    /**
     * Bag slot of the item picked up or being acted on, -1 when there is none. Cancelling a move
     * puts the cursor back here.
     */
    private static int           activeIndex2;
    /**
     * Bag slot that the option list's actions (equip, use, sell, discard, decompose) are applied
     * to.
     */
    private static int           chosenIndex;
    private static short[]       iconIds2;
    private static short[]       rareCodes;
    private static String[]      categoryNames2;
    private static int           cursorX;
    private static boolean       wrapped;
    /**
     * Number of rows in the mode 15 option list. It is zeroed whenever the list closes so that
     * setOptions and selectOptionsFor can refill it.
     */
    private static int           optionCount;
    /**
     * Per option row, element [1] holds the mode that choosing that row switches to.
     */
    private static byte[][]      gridStates = new byte[10][2];
    private static byte[][]      activeFlags;
    private static String        detailText;
    private static String[]      hintLabels;
    public static String         currentName;
    /**
     * In sell mode 9, the quantity to sell. It stays between 1 and the item's count by wrapping.
     */
    private static int           primaryPage;
    /**
     * Set to the unit sell price of the chosen item when an option row leads to mode 9.
     */
    private static int           levelCap;
    /**
     * When true, confirming on a bag item goes straight to setOptions(7) with quantity 1, the 1
     * key no longer picks items up, and the up key from the bag's top row leaves the page.
     */
    private static boolean       questDone;
    /**
     * Together with questDone, makes the up key from the bag's top row leave the page instead of
     * stopping at the header.
     */
    private static boolean       battleStarted;
    private static StringBuffer  digitBuffer = new StringBuffer();
    
    static {
        CraftMenu.labels = null;
        // -1 is the sentinel used across these fields for "nothing chosen"; the indices below
        // start the same way.
        CraftMenu.pendingAction = -1;
        CraftMenu.gauge = new Pane();
        CraftMenu.infoBox = new Pane();
        CraftMenu.scrollOffset = 0;
        CraftMenu.needsRedraw = false;
        CraftMenu.confirmPending = false;
        CraftMenu.hasItems = false;
        CraftMenu.actionChecked = false;
        // Three entries, one per page 0 row; the down key clamps that page's cursor at 2 to match.
        CraftMenu.slotCounts = new int[3];
        CraftMenu.attributeValues = new int[15];
        CraftMenu.isShowing = false;
        CraftMenu.layoutMode = 0;
        CraftMenu.selectedIndex = -1;
        CraftMenu.itemIndex = -1;
        CraftMenu.subSelection = -1;
        CraftMenu.hoverIndex = -1;
        CraftMenu.active = false;
        CraftMenu.mode = 0;
        CraftMenu.hasSelection = false;
        CraftMenu.activeIndex2 = -1;
        CraftMenu.chosenIndex = -1;
    }
    
    /**
     * Handles one key press for the whole menu. On the tab bar, left/right change layoutMode and
     * the page setup below runs afterwards in the same call. Inside a page, the switch dispatches
     * on layoutMode and each case in turn switches on mode. Every branch handles at most one key
     * and then returns or breaks, so the order of the keyPressed checks decides which key wins if
     * several are reported at once.
     */
    public static void handleInput4() {
        if (!CraftMenu.active) {
            // tab selection: left/right switches the page, down enters it
            if (Game.keyPressed(4112)) {
                // A new page starts with its cursor on the header rather than keeping a row index
                // from the previous page.
                CraftMenu.selectedIndex = -1;
                // Wrap-around: left from page 0 lands on page 5, and right from page 5 lands on
                // page 0.
                if (--CraftMenu.layoutMode < 0) {
                    CraftMenu.layoutMode = 5;
                }
            }
            else if (Game.keyPressed(8256)) {
                CraftMenu.selectedIndex = -1;
                if (++CraftMenu.layoutMode > 5) {
                    CraftMenu.layoutMode = 0;
                }
            }
            else if (Game.keyPressed(33024)) {
                // Page 3 cannot be entered with no items, because its cursor range is 0 to
                // itemCount - 1 and would otherwise be clamped to -1.
                if (CraftMenu.layoutMode != 3 || Game.player.itemCount > 0) {
                    CraftMenu.active = true;
                    CraftMenu.selectedIndex = 0;
                }
            }
            else if (Game.keyPressed(262144) || Game.keyPressed(1)) {
                // Closes the whole menu and resets to page 0 so it reopens on the first page;
                // System.gc() then asks the VM to reclaim memory.
                Game.menuOpen = false;
                CraftMenu.layoutMode = 0;
                System.gc();
            }
            // These setup blocks run on every call while the cursor is on the tabs, not only when
            // the page changes, so page 1's equipment row and cursor are reset each time until the
            // page is entered.
            if (CraftMenu.layoutMode == 1) {
                CraftMenu.needsRedraw = true;
                CraftMenu.hoverIndex = 0;
                CraftMenu.selectedIndex = -1;
                CraftMenu.itemIndex = -2;
                // The bag pane gets one entry per row of seven slots; for example, Catalog.bagSize
                // 35 gives 5 rows. The header pane gets 9 entries, matching the clamp at 8 in
                // handleSubMenuInput.
                initScroll(CraftMenu.gauge, 1, 76, 1, Catalog.bagSize / 7);
                initScroll(CraftMenu.infoBox, 1, 76, 1, 9);
                return;
            }
            if (CraftMenu.layoutMode == 2) {
                CraftMenu.needsRedraw = false;
                CraftMenu.itemIndex = 0;
                CraftMenu.selectedIndex = -1;
                initScroll(CraftMenu.gauge, 1, 42, 1, 1);
                return;
            }
            if (CraftMenu.layoutMode == 3) {
                CraftMenu.needsRedraw = true;
                initScroll(CraftMenu.gauge, 1, 72, 4, 10);
                return;
            }
            if (CraftMenu.layoutMode == 4) {
                CraftMenu.itemIndex = 0;
                CraftMenu.selectedIndex = -1;
                // prepareAlbum must run first, because the lengths of albumEntries[0] and [1] size
                // the two panes just below.
                prepareAlbum();
                initScroll(CraftMenu.gauge, 1, 121, 6, albumEntries[0].length);
                initScroll(CraftMenu.infoBox, 1, 121, 6, albumEntries[1].length);
                return;
            }
        }
        else {
            switch (CraftMenu.layoutMode) {
                case 0: {
                    // Page 0 point allocation, cursor rows 0 to 2. The 131072/65568 keys, and the
                    // 262144 key while points are pending, open the confirm prompt (mode 16) with
                    // yes preselected.
                    if (CraftMenu.mode == 0) {
                        if (!Game.keyPressed(131072) && !Game.keyPressed(65568)) {
                            if (Game.keyPressed(262144)) {
                                if (CraftMenu.hasItems) {
                                    CraftMenu.mode = 16;
                                    CraftMenu.actionChecked = true;
                                    return;
                                }
                                // Nothing pending: resetPoints runs and the cursor goes back to
                                // the tabs.
                                resetPoints();
                                CraftMenu.selectedIndex = -1;
                                CraftMenu.active = false;
                                return;
                            }
                            if (Game.keyPressed(4112)) {
                                // Left takes a point from the row under the cursor and right adds
                                // one; the bookkeeping is inside adjustPoint.
                                adjustPoint(false);
                                return;
                            }
                            if (Game.keyPressed(8256)) {
                                adjustPoint(true);
                                return;
                            }
                            if (Game.keyPressed(16388)) {
                                // Moving up past row 0 either opens the confirm prompt when points
                                // are pending or returns to the tabs.
                                if (--CraftMenu.selectedIndex < 0) {
                                    if (CraftMenu.hasItems) {
                                        CraftMenu.selectedIndex = 0;
                                        CraftMenu.mode = 16;
                                        CraftMenu.actionChecked = true;
                                        return;
                                    }
                                    CraftMenu.selectedIndex = -1;
                                    CraftMenu.active = false;
                                    return;
                                }
                                break;
                            }
                            if (Game.keyPressed(33024) && ++CraftMenu.selectedIndex > 2) {
                                CraftMenu.selectedIndex = 2;
                                return;
                            }
                            break;
                        }
                        if (CraftMenu.hasItems) {
                            CraftMenu.mode = 16;
                            CraftMenu.actionChecked = true;
                            return;
                        }
                        break;
                    }
                    // Confirm prompt: 262144 cancels back to navigation and keeps the pending
                    // points, while left/right flip the yes/no answer.
                    if (!Game.keyPressed(131072) && !Game.keyPressed(65568)) {
                        if (Game.keyPressed(262144)) {
                            CraftMenu.mode = 0;
                            return;
                        }
                        if (!Game.keyPressed(4112) && !Game.keyPressed(8256)) {
                            break;
                        }
                        CraftMenu.actionChecked = !CraftMenu.actionChecked;
                        return;
                    }
                    // On yes, the pending points are applied to the player and the cursor leaves
                    // the page. On no, mode drops back to 0 with the points still pending.
                    if (CraftMenu.actionChecked) {
                        if (CraftMenu.actionChecked) {
                            ((PlayerData) Game.player).power += CraftMenu.slotCounts[0];
                            ((PlayerData) Game.player).guard += CraftMenu.slotCounts[1];
                            ((PlayerData) Game.player).vitality += CraftMenu.slotCounts[2];
                            // Derived stats are recomputed after the three base stats change, so
                            // the new points take effect.
                            Game.player.refreshStats();
                            // Zeroing the counts keeps the same points from being added a second
                            // time on a later confirm.
                            for (int slot = 0; slot < CraftMenu.slotCounts.length; slot++) {
                                CraftMenu.slotCounts[slot] = 0;
                            }
                        }
                        else {
                            resetPoints();
                        }
                        CraftMenu.selectedIndex = -1;
                        CraftMenu.active = false;
                    }
                    CraftMenu.mode = 0;
                    return;
                }
                case 1: {
                    handleSubMenuInput();
                    return;
                }
                case 2: {
                    handleEquipInput();
                    return;
                }
                case 3: {
                    // Page 3 list: the cursor runs over 0 to itemCount - 1. Leaving resets the
                    // scroll so the list reopens at the top.
                    if (CraftMenu.mode == 0) {
                        if (!Game.keyPressed(131072) && !Game.keyPressed(65568)) {
                            if (Game.keyPressed(262144)) {
                                CraftMenu.scrollOffset = 0;
                                CraftMenu.selectedIndex = -1;
                                CraftMenu.active = false;
                                close();
                                return;
                            }
                            if (Game.keyPressed(33024)) {
                                // Clamp at the end; for example, with itemCount 5 and the cursor
                                // on 4, down gives 5, which is set back to 4 with no redraw.
                                if (++CraftMenu.selectedIndex > Game.player.itemCount - 1) {
                                    CraftMenu.selectedIndex = Game.player.itemCount - 1;
                                }
                                else {
                                    CraftMenu.needsRedraw = true;
                                }
                                ensureVisible(CraftMenu.selectedIndex);
                                return;
                            }
                            if (Game.keyPressed(16388)) {
                                if (--CraftMenu.selectedIndex < 0) {
                                    CraftMenu.active = false;
                                    close();
                                }
                                else {
                                    CraftMenu.needsRedraw = true;
                                }
                                // Going up from row 0 leaves the page, and scrollTo then receives
                                // -1.
                                scrollTo(CraftMenu.selectedIndex);
                                return;
                            }
                            break;
                        }
                        // A confirm with a row selected is consumed here without any action.
                        if (CraftMenu.selectedIndex > -1) {
                            return;
                        }
                    }
                    break;
                }
                case 4: {
                    // Page 4 album: itemIndex picks list 0 or 1, and selectedIndex -1 is that
                    // list's header, where left/right switch lists by 1 - itemIndex (0 becomes 1
                    // and 1 becomes 0).
                    if (CraftMenu.mode == 0) {
                        if (!Game.keyPressed(131072) && !Game.keyPressed(65568)) {
                            if (Game.keyPressed(262144)) {
                                CraftMenu.scrollOffset = 0;
                                CraftMenu.selectedIndex = -1;
                                CraftMenu.active = false;
                                close();
                                break;
                            }
                            if (Game.keyPressed(33024)) {
                                // The cursor stops at the last entry of the current list, which is
                                // sized from albumEntries[itemIndex].
                                if (++CraftMenu.selectedIndex > albumEntries[CraftMenu.itemIndex].length - 1) {
                                    CraftMenu.selectedIndex = albumEntries[CraftMenu.itemIndex].length - 1;
                                }
                                else {
                                    CraftMenu.needsRedraw = true;
                                }
                                ensureVisible(CraftMenu.selectedIndex);
                                break;
                            }
                            if (Game.keyPressed(16388)) {
                                if (CraftMenu.selectedIndex == -1) {
                                    CraftMenu.itemIndex = -1;
                                    CraftMenu.active = false;
                                    close();
                                    break;
                                }
                                if (CraftMenu.selectedIndex > -1) {
                                    scrollTo(--CraftMenu.selectedIndex);
                                    CraftMenu.needsRedraw = true;
                                    break;
                                }
                            }
                            else if (Game.keyPressed(4112)) {
                                if (CraftMenu.selectedIndex == -1) {
                                    CraftMenu.itemIndex = 1 - CraftMenu.itemIndex;
                                    break;
                                }
                            }
                            else if (Game.keyPressed(8256) && CraftMenu.selectedIndex == -1) {
                                CraftMenu.itemIndex = 1 - CraftMenu.itemIndex;
                                break;
                            }
                        }
                        else if (CraftMenu.selectedIndex > -1) {
                            // An entry whose Catalog.pageStates value is 0 opens the unlock prompt
                            // (mode 20) with yes preselected; any other state only shows a
                            // message.
                            if (Catalog.pageStates[CraftMenu.itemIndex][CraftMenu.selectedIndex] == 0) {
                                CraftMenu.mode = 20;
                                CraftMenu.needsRedraw = true;
                                CraftMenu.actionChecked = true;
                                CraftMenu.hasItems = true;
                                break;
                            }
                            Game.showMessage("\u672a\u83b7\u5f97\u6b64\u9875", 1, 0);
                            break;
                        }
                    }
                    else if (CraftMenu.mode == 20) {
                        // Unlock prompt: confirming with yes calls unlockPage. Confirm and 262144
                        // both return to the list and clear the pending flag.
                        if (Game.keyPressed(131072) || Game.keyPressed(65568)) {
                            if (CraftMenu.actionChecked) {
                                unlockPage();
                            }
                            mode = 0;
                            CraftMenu.needsRedraw = true;
                            CraftMenu.hasItems = false;
                            break;
                        }
                        if (Game.keyPressed(262144)) {
                            mode = 0;
                            CraftMenu.needsRedraw = true;
                            CraftMenu.hasItems = false;
                            break;
                        }
                        if (Game.keyPressed(4112) || Game.keyPressed(8256)) {
                            CraftMenu.actionChecked = !CraftMenu.actionChecked;
                        }
                    }
                    return;
                }
                case 5: {
                    // Page 5 has four rows. Down past row 3 wraps to row 0, and up past row 0
                    // leaves for the tabs.
                    if (CraftMenu.mode == 0) {
                        if (!Game.keyPressed(131072) && !Game.keyPressed(65568)) {
                            if (Game.keyPressed(262144)) {
                                CraftMenu.selectedIndex = -1;
                                CraftMenu.active = false;
                                return;
                            }
                            if (Game.keyPressed(33024)) {
                                if (++CraftMenu.selectedIndex > 3) {
                                    CraftMenu.selectedIndex = 0;
                                    return;
                                }
                                break;
                            }
                            if (Game.keyPressed(16388) && --CraftMenu.selectedIndex < 0) {
                                CraftMenu.active = false;
                                return;
                            }
                            break;
                        }
                        // Confirm dispatches on the row: row 1 loads a service and opens prompt 13
                        // with yes preselected, row 0 shows ScreenHandler, row 2 opens the volume
                        // control (mode 8), and row 3 opens prompt 14 with no preselected.
                        if (CraftMenu.selectedIndex == 1) {
                            Game.loadService("Loader_hytx");
                            CraftMenu.subSelection = 0;
                            CraftMenu.mode = 13;
                            CraftMenu.actionChecked = true;
                            return;
                        }
                        if (CraftMenu.selectedIndex == 0) {
                            ScreenHandler.show();
                            return;
                        }
                        if (CraftMenu.selectedIndex == 2) {
                            CraftMenu.mode = 8;
                            CraftMenu.actionChecked = false;
                            return;
                        }
                        if (CraftMenu.selectedIndex == 3) {
                            CraftMenu.mode = 14;
                            CraftMenu.actionChecked = false;
                            return;
                        }
                        break;
                    }
                    // Volume control: left lowers the volume, clamped at 0, and right turns sound
                    // on and raises it up to 8. Each change is applied to the current track. The
                    // shared tail below still runs afterwards, so 262144 leaves this mode.
                    if (CraftMenu.mode == 8) {
                        if (!Game.keyPressed(131072) && !Game.keyPressed(65568)) {
                            if (Game.keyPressed(4112)) {
                                if (--Game.volume < 0) {
                                    Game.volume = 0;
                                }
                                Game.applyVolume(Game.currentTrack);
                            }
                            else if (Game.keyPressed(8256)) {
                                Game.soundOn = true;
                                if (Game.volume < 8) {
                                    ++Game.volume;
                                    Game.applyVolume(Game.currentTrack);
                                }
                            }
                        }
                    }
                    else if (CraftMenu.mode == 12) {
                        // Two-way choice: up or down toggles subSelection, confirm starts the
                        // service for the chosen side and shows message 16, and 262144 cancels.
                        if (Game.keyPressed(131072) || Game.keyPressed(65568)) {
                            CraftMenu.mode = 13;
                            if (CraftMenu.subSelection == 0) {
                                Game.startService("SanguoI_1_hytx");
                            }
                            else {
                                Game.startService("SanguoI_2_hytx");
                            }
                            CraftMenu.mode = 0;
                            CraftMenu.subSelection = 0;
                            Game.showMessage(Game.messages[16], 1, 0);
                        }
                        else if (!Game.keyPressed(262144)) {
                            if (Game.keyPressed(33024)) {
                                CraftMenu.subSelection = 1 - CraftMenu.subSelection;
                            }
                            else if (Game.keyPressed(16388)) {
                                CraftMenu.subSelection = 1 - CraftMenu.subSelection;
                            }
                        }
                        else {
                            CraftMenu.mode = 0;
                            CraftMenu.subSelection = 0;
                        }
                    }
                    else if (CraftMenu.mode == 13) {
                        // Confirming with yes starts the service named in Game.serviceName. Either
                        // answer returns to mode 0.
                        if (Game.keyPressed(131072) || Game.keyPressed(65568)) {
                            if (CraftMenu.actionChecked) {
                                Game.startService(Game.serviceName);
                                CraftMenu.mode = 0;
                                CraftMenu.subSelection = 0;
                                Game.showMessage(Game.messages[16], 1, 0);
                            }
                            CraftMenu.mode = 0;
                            CraftMenu.subSelection = 0;
                        }
                    }
                    else if (CraftMenu.mode == 14 && (Game.keyPressed(131072) || Game.keyPressed(65568))) {
                        if (CraftMenu.actionChecked) {
                            CraftMenu.selectedIndex = -1;
                            Game.menuOpen = false;
                            CraftMenu.layoutMode = 0;
                            Game.gameState = 0;
                            CraftMenu.active = false;
                            Game.restartPending = true;
                            Game.backToTitle(false);
                        }
                        CraftMenu.mode = 0;
                        CraftMenu.subSelection = 0;
                    }
                    // Shared tail for every page 5 mode, including 0 and 8: left/right flip
                    // actionChecked, and 262144 resets mode and subSelection.
                    if (!Game.keyPressed(4112) && !Game.keyPressed(8256)) {
                        if (Game.keyPressed(262144)) {
                            CraftMenu.mode = 0;
                            CraftMenu.subSelection = 0;
                        }
                        break;
                    }
                    CraftMenu.actionChecked = !CraftMenu.actionChecked;
                    return;
                }
                case 6: {
                    return;
                }
                default: {
                    break;
                }
            }
        }
    }
    
    /**
     * Page 1 input: a bag grid seven columns wide (itemIndex -1), an equipment row of five slots
     * (itemIndex -2, hoverIndex 0 to 4) and header entries 0 to 3. Modes other than 0, 1 and 29
     * are prompts handled in the first branch. Those three share the navigation below, where mode
     * 1 is moving a picked-up item and mode 29 is choosing an item to embed into. Every navigation
     * key ends with close() and a redraw.
     */
    private static void handleSubMenuInput() {
        if (CraftMenu.mode != 0 && CraftMenu.mode != 1 && CraftMenu.mode != 29) {
            // 4x2 grid: subSelection / 4 is the row and % 4 the column. Up and down switch rows by
            // ±4, and left/right wrap within a row; for example, 4 left becomes 7 and 7 right
            // becomes 4.
            if (CraftMenu.mode == 7) {
                if (Game.keyPressed(33024)) {
                    if (CraftMenu.subSelection / 4 == 1) {
                        CraftMenu.subSelection -= 4;
                    }
                    else {
                        CraftMenu.subSelection += 4;
                    }
                }
                else if (Game.keyPressed(16388)) {
                    if (CraftMenu.subSelection / 4 == 0) {
                        CraftMenu.subSelection += 4;
                    }
                    else {
                        CraftMenu.subSelection -= 4;
                    }
                }
                else if (Game.keyPressed(4112)) {
                    if (CraftMenu.subSelection % 4 == 0) {
                        CraftMenu.subSelection += 3;
                    }
                    else {
                        CraftMenu.subSelection--;
                    }
                }
                else if (Game.keyPressed(8256)) {
                    if (CraftMenu.subSelection % 4 == 3) {
                        CraftMenu.subSelection -= 3;
                    }
                    else {
                        ++CraftMenu.subSelection;
                    }
                }
                // Confirm stores the choice through assignSlot(2). Both confirm and back close the
                // grid and drop the item selection.
                if (Game.keyPressed(131072) || Game.keyPressed(65568)) {
                    assignSlot(2);
                    CraftMenu.mode = 0;
                    CraftMenu.confirmPending = false;
                    CraftMenu.hasSelection = false;
                    CraftMenu.activeIndex2 = -1;
                }
                else if (Game.keyPressed(262144)) {
                    CraftMenu.mode = 0;
                    CraftMenu.confirmPending = false;
                    CraftMenu.hasSelection = false;
                    CraftMenu.activeIndex2 = -1;
                }
            }
            else if (CraftMenu.mode == 15) {
                // Option list: up and down wrap over optionCount rows, so with 3 rows, up from 0
                // goes to 2.
                if (Game.keyPressed(33024)) {
                    if (++CraftMenu.subSelection > CraftMenu.optionCount - 1) {
                        CraftMenu.subSelection = 0;
                    }
                }
                else if (Game.keyPressed(16388) && --CraftMenu.subSelection < 0) {
                    CraftMenu.subSelection = CraftMenu.optionCount - 1;
                }
                if (!Game.keyPressed(131072) && !Game.keyPressed(65568)) {
                    if (Game.keyPressed(262144)) {
                        CraftMenu.mode = 0;
                        CraftMenu.optionCount = 0;
                        CraftMenu.hasSelection = false;
                        CraftMenu.activeIndex2 = -1;
                    }
                }
                else {
                    // the chosen option row holds the mode it leads to
                    CraftMenu.mode = CraftMenu.gridStates[CraftMenu.subSelection][1];
                    // Zeroed so that the next time the list opens, it is rebuilt.
                    CraftMenu.optionCount = 0;
                }
                // The mode just read from the chosen row is acted on in the same call. 5 equips,
                // 21 unequips, 11 uses the item, 7 opens the grid and 9 records the sell price and
                // starts the quantity at 1, while 3 (discard) waits for its own prompt on later
                // calls.
                if (CraftMenu.mode == 5) {
                    // The player's level must reach the item's required level. equipSlot values 1
                    // to 5 map to equipment indices 0 to 4, and whatever was equipped there goes
                    // into the bag slot the item came from, so the two are swapped.
                    if (((PlayerData) Game.player).level >= Game.player.getItem(CraftMenu.chosenIndex).requiredLevel()) {
                        if (Game.player.getItem(CraftMenu.chosenIndex).equipSlot() == 1) {
                            final Card previous = Game.player.getEquipment(0);
                            Game.player.equip(CraftMenu.chosenIndex, 0);
                            Game.player.setItem(previous, CraftMenu.chosenIndex);
                        }
                        else if (Game.player.getItem(CraftMenu.chosenIndex).equipSlot() == 2) {
                            final Card previous = Game.player.getEquipment(1);
                            Game.player.equip(CraftMenu.chosenIndex, 1);
                            Game.player.setItem(previous, CraftMenu.chosenIndex);
                        }
                        else if (Game.player.getItem(CraftMenu.chosenIndex).equipSlot() == 4) {
                            final Card previous = Game.player.getEquipment(3);
                            Game.player.equip(CraftMenu.chosenIndex, 3);
                            Game.player.setItem(previous, CraftMenu.chosenIndex);
                        }
                        else if (Game.player.getItem(CraftMenu.chosenIndex).equipSlot() == 3) {
                            final Card previous = Game.player.getEquipment(2);
                            Game.player.equip(CraftMenu.chosenIndex, 2);
                            Game.player.setItem(previous, CraftMenu.chosenIndex);
                        }
                        else if (Game.player.getItem(CraftMenu.chosenIndex).equipSlot() == 5) {
                            final Card previous = Game.player.getEquipment(4);
                            Game.player.equip(CraftMenu.chosenIndex, 4);
                            Game.player.setItem(previous, CraftMenu.chosenIndex);
                        }
                        // Successful equips and unequips both reset stateTimer and switch to game
                        // state 24.
                        Game.stateTimer = 0;
                        Game.changeState(24);
                        close();
                        CraftMenu.needsRedraw = true;
                    }
                    else {
                        Game.showNotice(Game.messages[1], 1);
                    }
                    CraftMenu.hasSelection = false;
                    CraftMenu.activeIndex2 = -1;
                    CraftMenu.mode = 0;
                }
                else if (CraftMenu.mode == 21) {
                    // unequip reports failure with false, and message 11 is shown in that case.
                    if (Game.player.unequip(CraftMenu.hoverIndex)) {
                        Game.stateTimer = 0;
                        Game.changeState(24);
                    }
                    else {
                        Game.showNotice(Game.messages[11], 1);
                    }
                    CraftMenu.hasSelection = false;
                    CraftMenu.activeIndex2 = -1;
                    CraftMenu.mode = 0;
                }
                else if (CraftMenu.mode == 3) {}
                else if (CraftMenu.mode == 11) {
                    Game.player.useItem(CraftMenu.chosenIndex);
                    CraftMenu.hasSelection = false;
                    CraftMenu.activeIndex2 = -1;
                    CraftMenu.mode = 0;
                }
                else if (CraftMenu.mode == 7) {
                    // Entering the grid marks it open and starts its cursor at cell 0.
                    CraftMenu.confirmPending = true;
                    CraftMenu.subSelection = 0;
                }
                else if (CraftMenu.mode != 2) {
                    if (CraftMenu.mode == 9) {
                        CraftMenu.levelCap = Catalog.sellPrice(Game.player.getItem(CraftMenu.chosenIndex));
                        CraftMenu.primaryPage = 1;
                    }
                    else if (CraftMenu.mode == 0) {
                        CraftMenu.optionCount = 0;
                        CraftMenu.hasSelection = false;
                        CraftMenu.activeIndex2 = -1;
                    }
                    else if (CraftMenu.mode == 29) {
                        Game.showNotice(Game.messages[32], 2);
                    }
                }
            }
            else if (CraftMenu.mode == 9) {
                // Sell quantity wraps between 1 and the item's count; with count 5, left from 1
                // gives 5 and right from 5 gives 1.
                if (Game.keyPressed(4112)) {
                    if (--CraftMenu.primaryPage < 1) {
                        CraftMenu.primaryPage = Game.player.getItem(CraftMenu.chosenIndex).getCount();
                    }
                }
                else if (Game.keyPressed(8256)) {
                    if (++CraftMenu.primaryPage > Game.player.getItem(CraftMenu.chosenIndex).getCount()) {
                        CraftMenu.primaryPage = 1;
                    }
                }
                else if (Game.keyPressed(131072) || Game.keyPressed(65568)) {
                    // A price of 0 or less is raised to 1, and the total is price times quantity.
                    // For example, price 4 and quantity 3 with a count of 5 pay 12 and leave 2.
                    // Selling the whole stack leaves 0, and the slot is then removed.
                    int primaryPage = Catalog.sellPrice(Game.player.getItem(CraftMenu.chosenIndex));
                    final int n = Game.player.getItem(CraftMenu.chosenIndex).getCount() - CraftMenu.primaryPage;
                    if (primaryPage <= 0) {
                        primaryPage = 1;
                    }
                    final int n2 = primaryPage * CraftMenu.primaryPage;
                    Game.player.addMoney(n2);
                    Game.player.getItem(CraftMenu.chosenIndex).setCount(n);
                    if (n < 1) {
                        Game.player.removeItem(CraftMenu.chosenIndex);
                    }
                    Game.showNotice("交易成功", 2);
                    CraftMenu.hasSelection = false;
                    CraftMenu.activeIndex2 = -1;
                    CraftMenu.mode = 0;
                    close();
                    CraftMenu.needsRedraw = true;
                }
                else if (Game.keyPressed(262144)) {
                    CraftMenu.hasSelection = false;
                    CraftMenu.activeIndex2 = -1;
                    CraftMenu.mode = 0;
                }
            }
            else if (CraftMenu.mode == 2) {
                // Mode 2 ignores every key except 262144, which closes it.
                if (Game.keyPressed(262144)) {
                    CraftMenu.mode = 0;
                    CraftMenu.hasSelection = false;
                    CraftMenu.activeIndex2 = -1;
                    close();
                    CraftMenu.needsRedraw = true;
                }
            }
            else if (CraftMenu.mode == 19) {
                // Decompose prompt: on yes, decomposeItem runs on the chosen slot. Confirm and
                // 262144 both return to navigation.
                if (Game.keyPressed(131072) || Game.keyPressed(65568)) {
                    if (CraftMenu.actionChecked) {
                        decomposeItem(CraftMenu.chosenIndex);
                    }
                    CraftMenu.hasItems = false;
                    CraftMenu.hasSelection = false;
                    CraftMenu.activeIndex2 = -1;
                    CraftMenu.mode = 0;
                }
                else if (Game.keyPressed(262144)) {
                    CraftMenu.hasItems = false;
                    CraftMenu.hasSelection = false;
                    CraftMenu.activeIndex2 = -1;
                    CraftMenu.mode = 0;
                }
                else if (Game.keyPressed(4112) || Game.keyPressed(8256)) {
                    CraftMenu.actionChecked = !CraftMenu.actionChecked;
                }
            }
            else if (CraftMenu.mode == 28) {
                // Embed prompt: on yes, the gem of the item in activeIndex2 is embedded into the
                // item under the cursor and the gem's slot is removed. No or 262144 return to
                // target picking (mode 29).
                if (Game.keyPressed(131072) || Game.keyPressed(65568)) {
                    if (CraftMenu.actionChecked) {
                        Game.showMessage("镶嵌成功", 1, 0);
                        Catalog.embedGem(Game.player.getItem(CraftMenu.activeIndex2).getGem(), Game.player.getItem(CraftMenu.selectedIndex));
                        Game.player.removeItem(CraftMenu.activeIndex2);
                        CraftMenu.hasItems = false;
                        CraftMenu.hasSelection = false;
                        CraftMenu.activeIndex2 = -1;
                        CraftMenu.mode = 0;
                    }
                    else {
                        CraftMenu.mode = 29;
                    }
                    close();
                    CraftMenu.needsRedraw = true;
                }
                else if (Game.keyPressed(262144)) {
                    CraftMenu.mode = 29;
                    close();
                    CraftMenu.needsRedraw = true;
                }
                else if (Game.keyPressed(4112) || Game.keyPressed(8256)) {
                    CraftMenu.actionChecked = !CraftMenu.actionChecked;
                }
            }
            else if (CraftMenu.mode == 3) {
                // Discard prompt: on yes, the chosen slot is removed and a notice is shown. Either
                // answer returns to navigation.
                if (Game.keyPressed(131072) || Game.keyPressed(65568)) {
                    if (CraftMenu.actionChecked) {
                        Game.player.removeItem(CraftMenu.chosenIndex);
                        CraftMenu.hasSelection = false;
                        CraftMenu.activeIndex2 = -1;
                        CraftMenu.mode = 0;
                        Game.showNotice("操作成功", 2);
                    }
                    else {
                        CraftMenu.mode = 0;
                    }
                    close();
                    CraftMenu.needsRedraw = true;
                }
                else if (Game.keyPressed(262144)) {
                    CraftMenu.mode = 0;
                    close();
                    CraftMenu.needsRedraw = true;
                }
                else if (Game.keyPressed(4112) || Game.keyPressed(8256)) {
                    CraftMenu.actionChecked = !CraftMenu.actionChecked;
                }
            }
        }
        else if (Game.keyPressed(131072) || Game.keyPressed(65568)) {
            // Finishing a move swaps the picked-up slot with the slot under the cursor. Dropping
            // an item back on its own slot changes nothing.
            if (CraftMenu.mode == 1) {
                if (CraftMenu.activeIndex2 != CraftMenu.selectedIndex) {
                    Game.player.swapItems(CraftMenu.activeIndex2, CraftMenu.selectedIndex);
                }
                CraftMenu.hasSelection = false;
                CraftMenu.activeIndex2 = -1;
                CraftMenu.mode = 0;
            }
            else if (CraftMenu.mode == 29) {
                // An empty target slot leaves b false, so the same message 32 is shown as for an
                // item that cannot take the gem.
                boolean b = false;
                if (Game.player.getItem(CraftMenu.selectedIndex) != null) {
                    b = Catalog.canEmbed(Game.player.getItem(CraftMenu.selectedIndex));
                }
                if (b) {
                    CraftMenu.mode = 28;
                    CraftMenu.actionChecked = true;
                    close();
                    CraftMenu.needsRedraw = true;
                    return;
                }
                Game.showNotice(Game.messages[32], 2);
            }
            else if (CraftMenu.mode != 1) {
                // Confirm on a filled bag slot opens the option list (mode 15). Its rows come from
                // selectOptionsFor for that item, or from setOptions(7) with quantity 1 when
                // questDone is set.
                if (CraftMenu.itemIndex == -1 && CraftMenu.selectedIndex > -1 && Game.player.getItem(CraftMenu.selectedIndex) != null) {
                    CraftMenu.activeIndex2 = CraftMenu.selectedIndex;
                    CraftMenu.chosenIndex = CraftMenu.selectedIndex;
                    CraftMenu.subSelection = 0;
                    CraftMenu.optionCount = 0;
                    if (CraftMenu.questDone) {
                        CraftMenu.primaryPage = 1;
                        setOptions(7);
                    }
                    else {
                        selectOptionsFor(Game.player.getItem(CraftMenu.selectedIndex));
                    }
                    CraftMenu.actionChecked = true;
                    CraftMenu.hasItems = true;
                    CraftMenu.mode = 15;
                    return;
                }
                // Confirm on a filled equipment slot opens option set 16 for that slot.
                if (CraftMenu.itemIndex == -2 && CraftMenu.selectedIndex == -1 && Game.player.getEquipment(CraftMenu.hoverIndex) != null) {
                    CraftMenu.activeIndex2 = CraftMenu.selectedIndex;
                    CraftMenu.chosenIndex = CraftMenu.selectedIndex;
                    CraftMenu.subSelection = 0;
                    CraftMenu.optionCount = 0;
                    setOptions(16);
                    CraftMenu.mode = 15;
                }
            }
        }
        else if (!CraftMenu.questDone && Game.keyPressed(1)) {
            // Key 1 picks up the bag item under the cursor (mode 1). In mode 1 or mode 29 it cancels
            // instead and puts the cursor back on the original slot.
            if (CraftMenu.mode == 1) {
                CraftMenu.hasSelection = false;
                CraftMenu.selectedIndex = CraftMenu.activeIndex2;
                CraftMenu.activeIndex2 = -1;
                CraftMenu.mode = 0;
            }
            else if (CraftMenu.mode == 29) {
                CraftMenu.hasSelection = false;
                CraftMenu.selectedIndex = CraftMenu.activeIndex2;
                CraftMenu.activeIndex2 = -1;
                CraftMenu.mode = 0;
                close();
                CraftMenu.needsRedraw = true;
            }
            else if (CraftMenu.itemIndex == -1 && CraftMenu.selectedIndex > -1 && Game.player.getItem(CraftMenu.selectedIndex) != null) {
                CraftMenu.hasSelection = true;
                CraftMenu.activeIndex2 = CraftMenu.selectedIndex;
                CraftMenu.chosenIndex = CraftMenu.selectedIndex;
                CraftMenu.mode = 1;
            }
        }
        else if (Game.keyPressed(262144)) {
            // 262144 either leaves the page or cancels a move or embed pick, returning the cursor
            // to the item's slot.
            if (CraftMenu.mode != 1 && CraftMenu.mode != 29) {
                CraftMenu.selectedIndex = -1;
                CraftMenu.active = false;
                CraftMenu.optionCount = 0;
                CraftMenu.scrollOffset = 0;
                close();
                CraftMenu.needsRedraw = true;
            }
            else {
                CraftMenu.hasSelection = false;
                CraftMenu.selectedIndex = CraftMenu.activeIndex2;
                CraftMenu.activeIndex2 = -1;
                CraftMenu.scrollOffset = 0;
                CraftMenu.mode = 0;
                close();
                CraftMenu.needsRedraw = true;
            }
        }
        else if (Game.keyPressed(4112)) {
            // Left: on the header it cycles the equipment slot 0 to 4, or itemIndex -1 to 3. In
            // the grid it wraps within the row, so slot 7 (column 0) goes to 13, and wrapped
            // records whether a wrap happened.
            if (CraftMenu.selectedIndex == -1) {
                if (CraftMenu.itemIndex == -2) {
                    if (--CraftMenu.hoverIndex < 0) {
                        CraftMenu.hoverIndex = 4;
                    }
                }
                else if (--CraftMenu.itemIndex < -1) {
                    CraftMenu.itemIndex = 3;
                }
            }
            else if (CraftMenu.itemIndex == -1) {
                if (CraftMenu.selectedIndex % 7 == 0) {
                    CraftMenu.selectedIndex += 6;
                    CraftMenu.wrapped = true;
                }
                else {
                    --CraftMenu.selectedIndex;
                    CraftMenu.wrapped = false;
                }
            }
            close();
            CraftMenu.needsRedraw = true;
        }
        else if (Game.keyPressed(8256)) {
            // Right mirrors left: on the header it wraps equipment slot 4 to 0 and itemIndex 3 to
            // -1. In the grid column 6 wraps to column 0, so slot 13 goes to 7.
            if (CraftMenu.selectedIndex == -1) {
                if (CraftMenu.itemIndex == -2) {
                    if (++CraftMenu.hoverIndex > 4) {
                        CraftMenu.hoverIndex = 0;
                    }
                }
                else if (++CraftMenu.itemIndex > 3) {
                    CraftMenu.itemIndex = -1;
                }
            }
            else if (CraftMenu.itemIndex == -1) {
                if (CraftMenu.selectedIndex % 7 == 6) {
                    CraftMenu.selectedIndex -= 6;
                    CraftMenu.wrapped = true;
                }
                else {
                    ++CraftMenu.selectedIndex;
                    CraftMenu.wrapped = false;
                }
            }
            close();
            CraftMenu.needsRedraw = true;
        }
        else if (Game.keyPressed(33024)) {
            // Down from the header either starts the equipment cursor at 0, goes from the
            // equipment row to the bag header, or enters the list at row 0.
            if (CraftMenu.selectedIndex == -1) {
                if (CraftMenu.hoverIndex == -1) {
                    CraftMenu.hoverIndex = 0;
                }
                else if (CraftMenu.itemIndex == -2) {
                    CraftMenu.itemIndex = -1;
                }
                else {
                    CraftMenu.selectedIndex = 0;
                }
            }
            else if (CraftMenu.itemIndex == -1) {
                // In the grid, down moves one row and the last row wraps to the top. With bagSize
                // 35, slot 30 is in row 4 (35 / 7 - 1), so it becomes 30 - 28 = 2.
                if (CraftMenu.selectedIndex / 7 == Catalog.bagSize / 7 - 1) {
                    CraftMenu.selectedIndex -= Catalog.bagSize - 7;
                    CraftMenu.wrapped = true;
                }
                else {
                    CraftMenu.selectedIndex += 7;
                    CraftMenu.wrapped = false;
                }
            }
            else {
                // The other header lists are clamped to rows 0 to 8, matching the nine entries
                // given to infoBox.
                if (++CraftMenu.selectedIndex > 8) {
                    CraftMenu.selectedIndex = 8;
                }
                if (CraftMenu.selectedIndex < -1) {
                    CraftMenu.selectedIndex = 0;
                }
                ensureVisible(CraftMenu.selectedIndex);
            }
            close();
            CraftMenu.needsRedraw = true;
        }
        else if (Game.keyPressed(16388)) {
            if (CraftMenu.selectedIndex == -1) {
                // Up from the header goes from any other header to the equipment row, and up from
                // the equipment row leaves the page.
                if (CraftMenu.itemIndex != -2) {
                    CraftMenu.itemIndex = -2;
                }
                else {
                    CraftMenu.active = false;
                }
            }
            else if (CraftMenu.itemIndex == -1) {
                // From the grid's top row, while an item is held, up wraps to the bottom row (slot
                // 3 becomes 31 with bagSize 35). Otherwise it returns to the header, and it leaves
                // the page when questDone or battleStarted is set.
                if (CraftMenu.selectedIndex / 7 == 0) {
                    if (CraftMenu.hasSelection) {
                        CraftMenu.selectedIndex += Catalog.bagSize - 7;
                    }
                    else {
                        CraftMenu.selectedIndex = -1;
                        if (CraftMenu.questDone || CraftMenu.battleStarted) {
                            CraftMenu.active = false;
                        }
                    }
                    CraftMenu.wrapped = true;
                }
                else {
                    CraftMenu.selectedIndex -= 7;
                    CraftMenu.wrapped = false;
                }
            }
            else {
                // In the other lists, up steps back one row, and stepping back from row 0 reaches
                // -1, the header.
                scrollTo(--CraftMenu.selectedIndex);
            }
            close();
            CraftMenu.needsRedraw = true;
        }
    }
    
}
