/*
 * Draws the character menu window with its six tabs and runs the item enhancement screen, keeping
 * all state in static fields that painting and input share. paintMenu draws the frame, the tab
 * strip and the current tab page; page 0 shows stats, pending points and gold, and paintMain draws
 * the 7-column bag grid. handleInput3 runs enhancement as a state machine in mode: pick a target
 * (27), confirm it (23), wait (22), pick a material (26), confirm it (24), roll and show the
 * result (25), then return to 0. Each small draw helper picks a uiSprite action before it takes
 * frames from it.
 */
import javax.microedition.lcdui.Graphics;

public final class CraftMenu {

    private static String[] labels = null;
    private static byte pendingAction = -1;
    private static Pane gauge;
    /**
     * Set after every cursor move or mode change; paintMain clears it when it builds the tooltip,
     * so the tooltip is rebuilt once per change rather than every frame.
     */
    private static boolean needsRedraw = false;
    private static boolean confirmPending = false;
    private static boolean hasItems = false;
    /**
     * Yes/no choice in the confirm prompts (modes 16, 23, 24), where true means confirm and
     * left/right toggles it; after a roll it also records whether the enhancement succeeded.
     */
    private static boolean actionChecked = false;
    /**
     * Points pending for the three stats; page 0 adds each to the shown strength, vitality or
     * agility and marks rows with a positive count.
     */
    private static int[] slotCounts = new int[3];
    private static int layoutMode = 0;
    /**
     * Cursor in the bag grid, row-major with 7 slots per row, or in the three stat rows on page 0;
     * -1 means nothing is selected.
     */
    private static int selectedIndex = -1;
    private static int itemIndex = -1;
    private static int subSelection = -1;
    private static int activeIndex;
    /**
     * When false the tab strip has focus, so the current tab gets a highlight box and the side
     * arrows animate; paintMain sets it to true.
     */
    private static boolean active = false;
    /**
     * Enhancement state: 0 idle, 27 and 26 grid picks for target and material, 23 and 24 their
     * confirm prompts, 22 target stored, 25 result shown.
     */
    private static int mode = 0;
    private static boolean hasSelection = false;
    private static int activeIndex2 = -1;
    private static int chosenIndex = -1;
    /**
     * Label codes for the tabs; paintMenu draws one tab per entry and the label of the entry at
     * layoutMode.
     */
    private static short[] restrictedCodes;
    /**
     * Arrow offset cycling 0, 1, 2, advanced every third frame while the tab strip has focus.
     */
    private static int animFrame;
    private static int tick;
    private static int cursorY;
    /**
     * True when the last grid move wrapped past an edge; drawHighlightBox then draws the cursor
     * sprite instead of the plain corners.
     */
    private static boolean wrapped;
    private static int optionCount;
    /**
     * Frame counter for the blinking frame around free stat points; it keeps its value while no
     * points are left.
     */
    private static byte blinkTimer;
    private static byte[] arrowOffsets;
    private static String detailText;
    private static int secondaryPage;
    private static int primaryPage;
    private static int levelCap;
    public static boolean enabled;
    private static boolean enhancing;
    /**
     * Bag index of the confirmed target item; cursorY2 holds the confirmed material's index.
     */
    private static int cursorX2;
    private static int cursorY2;
    /**
     * category * 1000 + index of the target after a roll, with anchorY the same for the material;
     * both go back to -1 when the result is dismissed.
     */
    private static int anchorX;
    private static int anchorY;

    static {
        gauge = new Pane();
        restrictedCodes = new short[] {0, 1, 7, 8, 9, 12};
    }

    private static void paintMain(final Graphics g) {
        active = true;
        drawPanel(g, 39, 135, 162, 102);
        drawFilledBox(g, 47, 152, 138, 81, 4805747, 4805747);
        drawFilledBox(g, 186, 152, 7, 81, 4805747, 4805747);
        DrawUtil.resetClip(g);
        drawScrollPanel(g, 39, 69, 162, 0, true);
        drawInventoryGrid(g, 50, 155);
        drawCursor(g, 50, 155);
        // The gauge gets the cursor's row; with selectedIndex -1, Java's truncating division gives
        // row 0.
        gauge.draw(g, 188, 154, selectedIndex / 7);
        // The counter shows the 1-based slot over slotCount, so slot 13 shows as 14, and 0 when
        // nothing is selected.
        drawNumber(g, (selectedIndex < 0) ? 0 : (selectedIndex + 1), 181, 140, 0, 1);
        drawNumber(g, Catalog.slotCount, 181, 140, 0, 2);
        // No tooltip or detail pane while idle (0) or while waiting before the material pick (22).
        if (mode != 0 && mode != 22) {
            // The tooltip is built only once after needsRedraw is set, and only for an equipped
            // card at activeIndex.
            if (activeIndex != -1 && Game.player.getEquipped(activeIndex) != null
                    && needsRedraw) {
                needsRedraw = false;
                final Card card = Game.player.getEquipped(activeIndex);
                showItemTooltip(card, 47, 82, 143, 43);
            }
            updateAndPaint(g);
        }
        drawPanel(g, 39, 239, 162, 17);
        drawFilledBox(g, 142, 244, 52, 9, 4805747, 4805747);
        drawNumber(g, Game.player.gold, 191, 245, 0, 1);
        drawCursorMarker(g, 116, 244);
        // Modes 9 and 10 add a title showing their own page counter.
        if (mode == 9) {
            drawTitle(g, 9, primaryPage);
        }
        else if (mode == 10) {
            drawTitle(g, 10, secondaryPage);
        }
    }

    private static void handleInput3() {
        // From idle or after a target is stored, a confirm key opens the grid at slot 0: the
        // material pick (26) if coming from 22, otherwise the target pick (27).
        if (mode == 0 || mode == 22) {
            if (Game.isKeyPressed(131072) || Game.isKeyPressed(65568)) {
                if (mode == 22) {
                    mode = 26;
                }
                else {
                    mode = 27;
                }
                selectedIndex = 0;
                itemIndex = -1;
                active = true;
                close();
                needsRedraw = true;
            }
        }
        else if (mode != 26 && mode != 27) {
            if (mode == 23) {
                if (Game.isKeyPressed(131072) || Game.isKeyPressed(65568)) {
                    // Yes stores the target index in cursorX2 and waits in 22 for the material
                    // pick; No goes back to the target grid.
                    if (actionChecked) {
                        cursorX2 = chosenIndex;
                        hasItems = false;
                        hasSelection = false;
                        activeIndex2 = -1;
                        mode = 22;
                        close();
                        needsRedraw = true;
                    }
                    else {
                        mode = 27;
                    }
                }
                else if (Game.isKeyPressed(262144)) {
                    mode = 27;
                }
                else if (Game.isKeyPressed(4112) || Game.isKeyPressed(8256)) {
                    // Left and right flip the yes/no choice of the prompt.
                    actionChecked = !actionChecked;
                }
            }
            else if (mode == 24) {
                if (Game.isKeyPressed(131072) || Game.isKeyPressed(65568)) {
                    // Yes stores the material index in cursorY2 and resolves the enhancement at
                    // once, moving to the result state 25.
                    if (actionChecked) {
                        cursorY2 = chosenIndex;
                        hasItems = false;
                        hasSelection = false;
                        activeIndex2 = -1;
                        mode = 25;
                        Game.dataChanged = true;
                        final Card itemA = Game.player.getBagItem(cursorX2);
                        final Card itemB = Game.player.getBagItem(cursorY2);
                        // base 80, minus 5 per enhance level of the target,
                        // plus 10 per grade the material is above the target
                        final int chance = (itemB.getGrade() - itemA.getGrade()) * 10
                                + (80 - itemA.getEnhanceLevel() * 5);
                        // Worked example: a grade 2 target at enhance level 4 with a grade 3
                        // material gives 10 + 60 = 70; a grade 5 target at level 16 with a grade 1
                        // material gives -40 + 0 = -40, which is raised to the floor of 5.
                        int percent;
                        if (chance < 5) {
                            percent = 5;
                        }
                        else {
                            percent = chance;
                        }
                        // A grade 100 material replaces the formula with 100.
                        if (itemB.getGrade() == 100) {
                            percent = 100;
                        }
                        // A roll from Game.random(0, 100) at or below percent succeeds;
                        // actionChecked keeps the outcome for the result screen.
                        if (Game.random(0, 100) <= percent) {
                            itemA.enhance();
                            Game.showToast("强化成功", 1, 0);
                            actionChecked = true;
                        }
                        else {
                            itemA.degrade();
                            Game.showToast("强化失败", 1, 0);
                            actionChecked = false;
                        }
                        // Both anchors are read before the material leaves the bag, while both
                        // items can still be reached.
                        anchorX = itemA.getCategory() * 1000 + itemA.getIndex();
                        anchorY = itemB.getCategory() * 1000 + itemB.getIndex();
                        // The material is removed whatever the outcome, and the record is saved at
                        // once so the result persists.
                        Game.player.removeBagItem(cursorY2);
                        Game.saveRecord(Game.recordId);
                    }
                    else {
                        mode = 26;
                    }
                }
                else if (Game.isKeyPressed(262144)) {
                    mode = 26;
                }
                else if (Game.isKeyPressed(4112) || Game.isKeyPressed(8256)) {
                    actionChecked = !actionChecked;
                }
            }
            else if (mode == 25) {
                // Any key dismisses the result and clears all selection, focus and the
                // enabled/enhancing flags, returning to idle.
                if (Game.isAnyKeyPressed()) {
                    anchorX = -1;
                    anchorY = -1;
                    hasItems = false;
                    hasSelection = false;
                    activeIndex2 = -1;
                    mode = 0;
                    enhancing = false;
                    enabled = (active = false);
                    close();
                }
            }
            else if (mode == 2 && Game.isKeyPressed(262144)) {
                mode = 0;
                hasSelection = false;
                activeIndex2 = -1;
                close();
                needsRedraw = true;
            }
        }
        else if (!Game.isKeyPressed(131072) && !Game.isKeyPressed(65568)) {
            // Cancel leaves enhancement entirely, dropping the cursor and the option count.
            if (Game.isKeyPressed(262144)) {
                selectedIndex = -1;
                active = false;
                mode = 0;
                optionCount = 0;
                close();
                enhancing = (enabled = false);
            }
            else if (Game.isKeyPressed(4112)) {
                // Moving left from column 0 wraps to column 6 of the same row, e.g. 14 becomes 20.
                if (selectedIndex % 7 == 0) {
                    selectedIndex += 6;
                    wrapped = true;
                }
                else {
                    --selectedIndex;
                    wrapped = false;
                }
                close();
                needsRedraw = true;
            }
            else if (Game.isKeyPressed(8256)) {
                // Moving right from column 6 wraps to column 0 of the same row, e.g. 20 becomes
                // 14.
                if (selectedIndex % 7 == 6) {
                    selectedIndex -= 6;
                    wrapped = true;
                }
                else {
                    ++selectedIndex;
                    wrapped = false;
                }
                close();
                needsRedraw = true;
            }
            else if (Game.isKeyPressed(33024)) {
                // Moving a row forward (+7) from the last row jumps to the first row: with
                // slotCount 35, index 30 becomes 30 - 28 = 2. The column is kept only when
                // slotCount is a multiple of 7.
                if (selectedIndex / 7 == Catalog.slotCount / 7 - 1) {
                    selectedIndex -= Catalog.slotCount - 7;
                    wrapped = true;
                }
                else {
                    selectedIndex += 7;
                    wrapped = false;
                }
                close();
                needsRedraw = true;
            }
            else if (Game.isKeyPressed(16388)) {
                // Moving a row back from the first row jumps to the last: with slotCount 35, index
                // 2 becomes 2 + 28 = 30.
                if (selectedIndex / 7 == 0) {
                    selectedIndex += Catalog.slotCount - 7;
                    wrapped = true;
                }
                else {
                    selectedIndex -= 7;
                    wrapped = false;
                }
                close();
                needsRedraw = true;
            }
        }
        else if (mode == 27) {
            if (selectedIndex > -1
                    && Game.player.getBagItem(selectedIndex) != null) {
                activeIndex2 = selectedIndex;
                chosenIndex = selectedIndex;
                subSelection = 0;
                optionCount = 0;
                // Items that Catalog.canEnhance rejects show a notice and leave the grid open with
                // the cursor where it was.
                if (!Catalog.canEnhance(Game.player.getBagItem(selectedIndex))) {
                    Game.showNotice(Game.texts[26], 1);
                    activeIndex2 = -1;
                    chosenIndex = -1;
                    return;
                }
                // The prompt opens with Yes preselected.
                actionChecked = true;
                hasItems = true;
                mode = 23;
            }
        }
        else if (mode == 26) {
            if (selectedIndex > -1
                    && Game.player.getBagItem(selectedIndex) != null) {
                activeIndex2 = selectedIndex;
                chosenIndex = selectedIndex;
                subSelection = 0;
                optionCount = 0;
                if (!Catalog.canConsume(Game.player.getBagItem(selectedIndex))) {
                    Game.showNotice(Game.texts[27], 1);
                    activeIndex2 = -1;
                    chosenIndex = -1;
                    return;
                }
                actionChecked = true;
                hasItems = true;
                mode = 24;
            }
        }
    }

    public static void paintMenu(final Graphics g) {
        drawWindow(g, 32, 58, 176, 204);
        switch (layoutMode) {
            case 0: {
                // hasItems is recomputed each frame: true if any stat has pending points.
                hasItems = false;
                for (int i = 0; i < slotCounts.length; ++i) {
                    if (slotCounts[i] > 0) {
                        hasItems = true;
                        break;
                    }
                }
                DrawUtil.setClip(g, 40, 92, 44, 47);
                drawBorderBox(g, 40, 92, 44, 47);
                g.setColor(10660024);
                g.fillRect(43, 95, 38, 41);
                DrawUtil.setClip(g, 43, 95, 38, 41);
                Game.drawPortrait(g, 0, 32, 84, 0, 20);
                drawPanel(g, 86, 91, 114, 49);
                DrawUtil.resetClip(g);
                drawFilledBox(g, 136, 96, 31, 9, 4805747, 4805747);
                drawFilledBoxRow(g, 13, 90, 94, 0, 20);
                drawFilledBoxRow(g, 22, 90, 109, 0, 20);
                drawFilledBoxRow(g, 23, 90, 125, 0, 20);
                drawNumber(g, ((Hero) Game.player).level, 152, 97, 0, 7);
                drawNumber(g, ((Hero) Game.player).hp, 152, 107, 0, 1);
                drawNumber(g, Game.player.getMaxHp(), 152, 107, 0, 2);
                drawNumber(g, ((Hero) Game.player).mp, 152, 123, 0, 1);
                drawNumber(g, Game.player.getMaxMp(), 152, 123, 0, 2);
                // Bar fill scales to 44 px, e.g. hp 30 of 120 gives 44 * 30 / 120 = 11; a max of 0
                // would throw ArithmeticException.
                final int hpWidth = 44 * ((Hero) Game.player).hp / Game.player.getMaxHp();
                final int mpWidth = 44 * ((Hero) Game.player).mp / Game.player.getMaxMp();
                Game.drawBar(g, 132, 114, 46, 7, hpWidth, 16528177);
                Game.drawBar(g, 132, 130, 46, 7, mpWidth, 1701901);
                drawPanel(g, 39, 142, 162, 43);
                drawFilledBoxRow(g, 29, 44, 145, 0, 20);
                drawFilledBoxRow(g, 26, 44, 158, 0, 20);
                drawFilledBoxRow(g, 30, 44, 171, 0, 20);
                drawFilledBoxRow(g, 24, 122, 145, 0, 20);
                drawFilledBoxRow(g, 25, 122, 158, 0, 20);
                drawNumber(g, Game.player.getAttack(), 105, 148, 0, 1);
                drawNumber(g, Game.player.getDefense(), 105, 161, 0, 1);
                drawNumber(g, Game.player.getSpeed(), 105, 174, 0, 1);
                drawSelectMarker(g, 106, 148, 0);
                drawSelectMarker(g, 106, 161, 0);
                drawSelectMarker(g, 106, 174, 0);
                drawNumber(g, Game.player.getCritRate(), 188, 148, 0, 1);
                drawNumber(g, Game.player.getDodgeRate(), 188, 161, 0, 1);
                drawPanel(g, 39, 188, 162, 46);
                DrawUtil.resetClip(g);
                drawFilledBox(g, 82, 192, 35, 9, 4805747, 4805747);
                drawFilledBox(g, 82, 206, 35, 9, 4805747, 4805747);
                drawFilledBox(g, 82, 220, 35, 9, 4805747, 4805747);
                drawFilledBox(g, 71, 192, 9, 9, 4805747, 4805747);
                drawFilledBox(g, 71, 206, 9, 9, 4805747, 4805747);
                drawFilledBox(g, 71, 220, 9, 9, 4805747, 4805747);
                drawFilledBox(g, 119, 192, 9, 9, 4805747, 4805747);
                drawFilledBox(g, 119, 206, 9, 9, 4805747, 4805747);
                drawFilledBox(g, 119, 220, 9, 9, 4805747, 4805747);
                drawFilledBox(g, 157, 220, 30, 9, 4805747, 4805747);
                drawFilledBoxRow(g, 19, 44, 191, 0, 20);
                drawFilledBoxRow(g, 20, 44, 205, 0, 20);
                drawFilledBoxRow(g, 21, 44, 219, 0, 20);
                drawFilledBoxRow(g, 28, 148, 205, 0, 20);
                // Each shown stat includes its pending points, so strength 12 with 3 pending shows
                // 15.
                drawNumber(g, ((Hero) Game.player).strength + slotCounts[0], 100, 193, 0, 7);
                drawNumber(g, ((Hero) Game.player).vitality + slotCounts[1], 100, 207, 0, 7);
                drawNumber(g, ((Hero) Game.player).agility + slotCounts[2], 100, 221, 0, 7);
                drawIconAt(g, 127, 200, 2);
                drawIconAt(g, 127, 214, 2);
                drawIconAt(g, 127, 228, 2);
                drawIconAt(g, 79, 200, 3);
                drawIconAt(g, 79, 214, 3);
                drawIconAt(g, 79, 228, 3);
                if (slotCounts[0] > 0) {
                    drawIconAt(g, 134, 191, 0);
                }
                if (slotCounts[1] > 0) {
                    drawIconAt(g, 134, 205, 0);
                }
                if (slotCounts[2] > 0) {
                    drawIconAt(g, 134, 219, 0);
                }
                drawNumber(g, Game.player.statPoints, 172, 221, 0, 7);
                // blink a frame around the free points while any are left
                if (Game.player.statPoints > 0) {
                    // Trace: on the first pass the frame shows while the timer is 0 to 5; at 11 it
                    // resets to 0 and is bumped to 1 in the same frame, so later cycles show 5
                    // frames (1 to 5) and hide 6 (6 to 11).
                    if (blinkTimer > 5) {
                        if (blinkTimer > 10) {
                            blinkTimer = 0;
                        }
                    }
                    else {
                        DrawUtil.resetClip(g);
                        g.setColor(16765035);
                        g.drawRect(145, 202, 49, 29);
                    }
                    ++blinkTimer;
                }
                // Only a cursor value of 0 to 2 gets a highlight, on the stat row 14 px apart
                // matching its index.
                for (int index = 0; index < 3; ++index) {
                    if (index == selectedIndex) {
                        drawHighlightBox(g, 82, 191 + index * 14, 37, 13);
                    }
                }
                drawPanel(g, 39, 237, 162, 19);
                drawFilledBox(g, 142, 242, 52, 9, 4805747, 4805747);
                drawNumber(g, Game.player.gold, 191, 243, 0, 1);
                drawCursorMarker(g, 116, 242);
                // Mode 16 overlays a yes/no dialog sized to the text width; actionChecked picks
                // which button is marked.
                if (mode == 16) {
                    final int width = (Game.textColumns << 3) + 20;
                    // Centres the dialog on a 240 px screen; minus binds before the shift, so with
                    // textColumns 12, width is 116 and startX is (240 - 116) >> 1 = 62.
                    final int startX = 240 - width >> 1;
                    drawTitledBox(g, startX, 119, width, 82, 23, 22,
                            actionChecked);
                    TextDrawer.drawWrapped(g, Game.texts[19], 16777215,
                            16777121, startX + 5, 124, width - 10, 72, 0, 17);
                }
                break;
            }
            case 1: {
                drawCraftScreen(g);
                break;
            }
            case 2: {
                drawMainPanel(g);
                break;
            }
            case 3: {
                drawSkillList(g);
                break;
            }
            case 4: {
                drawStatPanel(g);
                break;
            }
            case 5: {
                drawMenuPanel(g);
                break;
            }
            default:
                break;
        }
        // One tab is drawn per label code, 15 px apart from x 76; the tab at layoutMode also gets
        // its label above the strip.
        final short[] tabLabels = CraftMenu.restrictedCodes;
        drawButton(g, 32, 66, false, false, true);
        drawButton(g, 208, 66, true, false, true);
        drawButton(g, 208, 262, true, true, false);
        drawButton(g, 32, 262, false, true, false);
        DrawUtil.resetClip(g);
        drawBorderBox(g, 60, 74, 120, 15);
        for (int j = 0; j < tabLabels.length; ++j) {
            final int tabX = 76 + j * 15;
            Game.uiSprite.setAction(4, false);
            Game.uiSprite.draw(g, tabX, 76, false, false, Game
                    .uiSprite.getFrame(j), 0);
            if (j == CraftMenu.layoutMode) {
                if (!active) {
                    drawHighlightBox(g, 76 + j * 15, 76, 16,
                            13);
                }
                drawSlotFrame(g, 92, 57, 58, 19, 1051914);
                drawFilledBoxRow(g, tabLabels[j], 121, 61, 1,
                        17);
            }
        }
        boolean highlight = false;
        int arrowOffset = 0;
        // The side arrows light up and drift outward by animFrame only while the tab strip has
        // focus.
        if (!active) {
            highlight = true;
            if (Game.frameCount % 3 == 0) {
                if (CraftMenu.animFrame > 1) {
                    CraftMenu.animFrame = 0;
                }
                else {
                    ++CraftMenu.animFrame;
                }
            }
            arrowOffset = CraftMenu.animFrame;
        }
        drawArrow(g, 72 - arrowOffset, 77, false, true,
                highlight);
        drawArrow(g, arrowOffset + 167, 77, false, false,
                highlight);
    }

    /**
     * Draws frame 0 of action 6 at column 106 and row y, whatever x and type are passed.
     */
    private static void drawSelectMarker(final Graphics g, final int x,
            final int y, final int type) {
        Game.uiSprite.setAction(6, false);
        Game.uiSprite.draw(g, 106, y, false, false,
                Game.uiSprite.getFrame(0), 0);
    }

    private static void drawCursorMarker(final Graphics g, final int x,
            final int y) {
        Game.uiSprite.setAction(14, false);
        Game.uiSprite.draw(g, x, y, false, false, Game.uiSprite.getFrame(0), 0);
    }

    private static void drawIconAt(final Graphics g, final int x,
            final int y, final int slot) {
        Game.uiSprite.setAction(8, false);
        Game.uiSprite.draw(g, x, y, false, false, Game.uiSprite.getFrame(slot), 0);
    }

    public static void drawTabIcon(final Graphics g, final int x,
            final int y) {
        Game.uiSprite.setAction(7, false);
        Game.uiSprite.draw(g, x, y, false, false, Game.uiSprite.getFrame(0), 0);
    }

    /**
     * Vertical arrows use action 13 and flip on the y axis; horizontal ones use action 12 and flip
     * on x. Frame 0 is the lit arrow and frame 1 the dim one.
     */
    private static void drawArrow(final Graphics g, final int x,
            final int y, final boolean vertical, final boolean flip,
            final boolean highlight) {
        if (vertical) {
            Game.uiSprite.setAction(13, false);
            Game.uiSprite.draw(g, x, y, false, flip, Game.uiSprite.getFrame(highlight ? 0
                    : 1), 0);
        }
        else {
            Game.uiSprite.setAction(12, false);
            Game.uiSprite.draw(g, x, y, flip, false, Game.uiSprite.getFrame(highlight ? 0
                    : 1), 0);
        }
    }

    /**
     * Draws the two end caps, then tiles frame 1 as 14 px segments along the top and, flipped,
     * along the bottom of a fixed 69 px tall strip; height and vertical do not change the result.
     */
    private static void drawScrollPanel(final Graphics g, final int x,
            final int y, final int width, final int height,
            final boolean vertical) {
        Game.uiSprite.setAction(15, false);
        Game.uiSprite.draw(g, x, y, false, false, Game.uiSprite.getFrame(0), 0);
        Game.uiSprite.draw(g, x + width, y, true, false,
                Game.uiSprite.getFrame(0), 0);
        // number of 14px middle segments needed to cover the width
        int segments = (width - 14) / 14;
        // Rounds up so the last segment reaches the end, e.g. width 162 gives 148 / 14 = 10
        // remainder 8, so 11 segments.
        if ((width - 14) % 14 != 0) {
            ++segments;
        }
        // The clip hides the part of the last segment past the right cap; it stays set when the
        // method returns.
        g.setClip(x + 7, y, width - 14, 69);
        g.setColor(14406321);
        g.fillRect(x + 7, y + 12, width - 14, 45);
        for (int i = 0; i < segments; ++i) {
            Game.uiSprite.drawRaw(false, g, x + 7 + i * 14, y + 4, false, false,
                    Game.uiSprite.getFrame(1), 0);
            Game.uiSprite.drawRaw(false, g, x + 7 + i * 14, y + 69 - 4, false,
                    true, Game.uiSprite.getFrame(1), 0);
        }
    }

    /**
     * Draws the four corners of action 11's current frame, mirrored so they face inward, at (x, y)
     * and (x + width, y + height).
     */
    private static void drawFrameBox(final Graphics g, final int x, final int y,
            final int width, final int height) {
        Game.uiSprite.setAction(11, false);
        Game.uiSprite.draw(g, x, y, false, false, Game.uiSprite.currentFrame, 0);
        Game.uiSprite.draw(g, x + width, y, true, false, Game.uiSprite.currentFrame, 0);
        Game.uiSprite.draw(g, x, y + height, false, true, Game.uiSprite.currentFrame, 0);
        Game.uiSprite.draw(g, x + width, y + height, true, true,
                Game.uiSprite.currentFrame, 0);
    }

    /**
     * Shifts the box one pixel up and left so it surrounds the target; when the last grid move
     * wrapped, it draws the cursor sprite's corners and resets that sprite afterwards.
     */
    private static void drawHighlightBox(final Graphics g, int x, int y,
            int width, int height) {
        --x;
        --y;
        if (CraftMenu.wrapped) {
            Game.cursorSprite.setAction(10, false);
            Game.cursorSprite.draw(g, x, y, false, false, Game.cursorSprite.currentFrame, 0);
            Game.cursorSprite.draw(g, x + width, y, true, false,
                    Game.cursorSprite.currentFrame, 0);
            Game.cursorSprite.draw(g, x, y + height, false, true,
                    Game.cursorSprite.currentFrame, 0);
            Game.cursorSprite.draw(g, x + width, y + height, true, true,
                    Game.cursorSprite.currentFrame, 0);
            Game.cursorSprite.reset();
            return;
        }
        drawFrameBox(g, x, y, width, height);
    }

    /**
     * The checked state is shown by mirroring the same frame horizontally, and the sprite is reset
     * after drawing.
     */
    private static void drawCheck(final Graphics g, final int x,
            final int y, final boolean checked) {
        Game.checkSprite.setAction(9, false);
        Game.checkSprite.draw(g, x, y, checked, false, Game.checkSprite.currentFrame, 0);
        Game.checkSprite.reset();
    }

    private static void drawTab(final Graphics g, final int x,
            final int y, final boolean active) {
        Game.uiSprite.setAction(0, false);
        if (active) {
            Game.uiSprite.draw(g, x, y, false, false, Game.uiSprite.getFrame(1), 0);
        }
        else {
            Game.uiSprite.draw(g, x, y, false, false, Game.uiSprite.getFrame(0), 0);
        }
    }

    /**
     * Action 0 frame 13 is the active corner button and frame 14 the inactive one; the flips turn
     * it to face each corner of the window.
     */
    private static void drawButton(final Graphics g, final int x,
            final int y, final boolean flipX, final boolean flipY,
            final boolean active) {
        Game.uiSprite.setAction(0, false);
        if (active) {
            Game.uiSprite.draw(g, x, y, flipX, flipY, Game.uiSprite.getFrame(13),
                    0);
        }
        else {
            Game.uiSprite.draw(g, x, y, flipX, flipY, Game.uiSprite.getFrame(14),
                    0);
        }
    }

    public static void drawLabelIcon(final Graphics g, final int x,
            final int y, final int type) {
        Game.uiSprite.setAction(0, false);
        Game.uiSprite.draw(g, x, y, false, false, Game.uiSprite.getFrame((type == 0) ? 11
                : 12), 0);
    }

    /**
     * Frame 0 of action 6 is the select marker, so index 0 maps to frame 1.
     */
    private static void drawIndexedIcon(final Graphics g, final int x,
            final int y, final int index) {
        Game.uiSprite.setAction(6, false);
        Game.uiSprite.draw(g, x, y, false, false, Game.uiSprite.getFrame(index + 1), 0);
    }

    public static void drawCounter(final Graphics g, final int x,
            final int y, final int index) {
        Game.uiSprite.setAction(2, false);
        Game.uiSprite.draw(g, x, y, false, false, Game.uiSprite.getFrame(index), 0);
    }

    public static void drawDot(final Graphics g, final int x, final int y) {
        Game.uiSprite.setAction(3, false);
        Game.uiSprite.draw(g, x, y, false, false, Game.uiSprite.getFrame(0), 0);
    }

    /**
     * Resets the pane to the top; the track stays 0 when all entries fit, and unit is set only
     * when the list scrolls.
     */
    private static void initScroll(final Pane p, final int offset,
            final int height, final int count, final int total) {
        p.scroll = 0;
        p.step = 1;
        p.height = height;
        p.total = total;
        if (total <= count) {
            p.track = 0;
        }
        else {
            // Example: height 80 and total 10 give track 66 and unit (66 << 8) / 9 = 1877, about
            // 7.33 px per entry.
            p.track = height - 14;
            // 8.8 fixed-point track length per entry
            p.unit = (p.track << 8) / (total - 1);
        }
    }
}
