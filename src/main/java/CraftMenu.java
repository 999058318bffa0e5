/*
 * Keeps one modal dialog as static state and both updates and paints it each frame. Builders such
 * as showMessage, showConfirm and showMenu set pendingAction, put one TextBox in buttons and fill
 * a layout array in buttonPos. handleInput and draw then switch on pendingAction and read that
 * same array, so a builder must run before either, and close returns everything to -1 and null.
 * updateAndPaint calls input first and drawing second. The class also holds fixed tables for
 * items, materials, grid navigation, rewards and map entries, plus attribute label and format
 * helpers and framed-box drawing routines.
 */
import javax.microedition.lcdui.Graphics;

// Dialogs, menus and lookup tables used by the game's screens.
public final class CraftMenu {

    private static String[] labels; // 显示的文字信息
    /**
     * Text boxes of the open dialog; every builder shown creates exactly one, so code only ever
     * reads buttons[0].
     */
    private static TextBox[] buttons = null;
    // Layout values of the open dialog; their meaning depends on pendingAction
    private static short[] buttonPos = null;
    /**
     * Selects the active dialog kind: -1 none, 0 timed message, 1 custom dialog, 2 confirm, 3
     * panel or info, 4 menu. handleInput and draw both switch on it, and each kind reads buttonPos
     * with its own layout.
     */
    private static byte pendingAction = -1;
    /**
     * Two rows of item ids, with 20 and 26 entries, matching the row lengths of slotStates so an
     * index into one row also fits the other.
     */
    public static final short[][] itemIdTable = {{6011, 6012, 6013, 6014, 6015, 6016, 6017, 6018, 6019, 6000, 6001, 6002, 6003,
            6004, 6005, 6006, 6007, 6008, 6009, 6010},
            {1001, 2001, 3001, 4001, 5001, 1012, 1009, 1011, 1010, 1013, 1014, 2009, 2011, 2013, 2010, 2012, 2014, 3009,
            3011, 3010, 4009, 4011, 4010, 5009, 5010, 5011}};
    /**
     * Per-slot state parallel to itemIdTable, all -1 at start; clearSlotStates restores this same
     * all -1 state.
     */
    private static byte[][] slotStates = {{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1}};
    /**
     * Scroll state that the enhance branch of handleInput sets up through initScroll.
     */
    private static ScrollList gauge = new ScrollList();
    private static ScrollList subGauge = new ScrollList();
    private static int frameCounter = 0;
    private static boolean needsRedraw = false;
    private static boolean listDirty = false;
    private static boolean confirmPending = false;
    private static boolean closing = false;
    private static int[] tabSelection = new int[3];
    private static int[] itemSlots = new int[15];
    public static int selectedSlot = 0;
    public static boolean craftSucceeded = false;
    private static int layoutMode = 0;
    private static int selectedRow = -1;
    private static int itemIndex = -1;
    private static int selectedColumn = -1;
    private static int hoverIndex = -1;
    private static int cursor;
    private static boolean active = false;
    private static int mode = 0;
    private static boolean showDetail = false;
    private static int lastItem = -1;
    private static int lastCategory = -1;
    private static short[] baseAttributes = {0, 1, 7, 8, 9, 12};
    private static short[] primaryAttributes;
    private static short[] specialAttributes;
    private static short[] bonusAttributes;
    private static String[][] materialNames;
    private static String[] materialTypes;
    private static int scrollOffset;
    private static int visibleRows;
    private static int panelX;
    private static int panelY;
    private static int panelHeight;
    private static boolean firstOpen;
    private static int animFrame;
    private static byte[][] recipeSlots;
    private static int[][] gridIndex;
    private static byte[][] gridKind;
    private static byte[][][] gridNeighbors;
    private static byte gridPage;
    private static byte[] eightDirections;
    private static String statusText;
    private static String[] completionLabels;
    private static String[] systemMenuLabels;
    public static String tipText;
    public static byte tipType;
    private static short itemCount;
    private static short[] itemCosts;
    private static int pageIndex;
    private static int pageCount;
    private static int pageSize;
    public static boolean enabled;
    private static boolean questDone;
    private static boolean enhancing;
    private static boolean battleStarted;
    public static int selectedItem;
    /**
     * Seven reward rows of different lengths; the quest branch of handleInput copies one row,
     * chosen by selectedItem, into itemCosts and takes its length as itemCount.
     */
    private static short[][] itemRewards;
    private static int cellX;
    private static int cellY;
    private static int cellWidth;
    private static int cellHeight;
    private static StringBuffer textBuffer;
    public static final String[][] mapLevels;

    static {
        short[] extraAttributes = {40, 41};
        primaryAttributes = new short[]{3, 4, 5, 6};
        specialAttributes = new short[]{42, 43};
        bonusAttributes = new short[]{10, 11};
        materialNames = new String[][]{{"\u9752\u94dc", "\u9ec4\u94dc", "\u751f\u94c1", "\u719f\u94c1", "\u7cbe\u94a2",
                "\u9554\u94c1", "\u5bd2\u94c1", "\u7384\u94c1", "\u9668\u94c1"},
                {"\u4e9a\u9ebb", "\u9ec4\u9ebb", "\u7c97\u5e03", "\u5e06\u5e03", "\u68c9\u5e03", "\u4e1d\u7ef8",
                "\u91d1\u8695", "\u51b0\u8695", "\u5929\u8695"},
                {"\u8f7b\u76ae", "\u4e2d\u76ae", "\u91cd\u76ae", "\u786c\u76ae", "\u72fc\u76ae", "\u72d0\u76ae",
                "\u8c82\u76ae", "\u8c79\u76ae", "\u864e\u76ae"},
                {"\u7802\u5ca9", "\u82b1\u5c97", "\u96e8\u82b1", "\u8424\u77f3", "\u58a8\u7389", "\u9752\u7389",
                "\u7fe0\u7389", "\u767d\u7389", "\u7fe1\u7fe0"}};
        materialTypes = new String[]{"\u91d1\u5c5e", "\u5e03\u6599", "\u76ae\u9769", "\u77ff\u77f3"};
        scrollOffset = 0;
        firstOpen = true;
        animFrame = 0;
        // Ten pairs of byte values, all zero until written.
        recipeSlots = new byte[10][2];
        // Two pages of 12 cells; -1 marks an empty cell, and the other values run from 0 to 14,
        // each used once, matching the length of itemSlots.
        gridIndex = new int[][]{{-1, 0, 1, 3, 2, -1, 5, 4, 6, -1, -1, 7}, {-1, 8, -1, 10, 9, -1, -1, -1, 11, 14, 12, 13}};
        // Same shape as gridIndex, with -1 exactly where gridIndex is -1 and 0 or 1 elsewhere.
        gridKind = new byte[][]{{-1, 0, 1, 0, 0, -1, 0, 0, 1, -1, -1, 1}, {-1, 1, -1, 0, 1, -1, -1, -1, 1, 0, 1, 1}};
        // For each cell of each page, an empty array where gridIndex is -1; otherwise four cell
        // numbers on the same page, with -1 where no neighbour exists. For example, page 0 cell 4
        // lists 1, 7, 3 and -1.
        gridNeighbors = new byte[][][]{{new byte[0], {-1, 4, -1, 2}, {-1, 8, 1, -1}, {-1, 6, -1, 4}, {1, 7, 3, -1}, new byte[0],
                {3, -1, -1, 7}, {4, -1, 6, 8}, {2, 11, 7, -1}, new byte[0], new byte[0], {8, -1, -1, -1}},
                {new byte[0], {-1, 4, -1, -1}, new byte[0], {-1, 9, -1, 4}, {1, 10, 3, -1}, new byte[0], new byte[0],
                new byte[0], {-1, 11, -1, -1}, {3, -1, -1, 10}, {4, -1, 9, 11}, {8, -1, 10, -1}}};
        gridPage = 0;
        byte[] cornerCells = {1, 3, 7, 9};
        // Eight x,y offset pairs stored flat, so pair k sits at indexes 2k and 2k+1; together they
        // cover every cell adjacent to a point, diagonals included.
        eightDirections = new byte[]{1, -1, 1, 0, 1, 1, 0, 1, -1, 1, -1, 0, -1, -1, 0, -1};
        completionLabels = new String[]{"\u5b8c\u6210", "\u672a\u5b8c\u6210"};
        systemMenuLabels = new String[]{"\u5546  \u5e97", "\u4fdd  \u5b58", "\u97f3  \u4e50", "\u9000  \u51fa"};
        tipType = 0;
        itemCount = 10;
        pageIndex = 1;
        pageCount = 1;
        enabled = false;
        questDone = false;
        enhancing = false;
        battleStarted = false;
        selectedItem = 0;
        itemRewards = new short[][]{{0, 1, 2, 3, 4, 1000, 1001, 1002, 2000, 2001, 2002, 3000, 3001, 3002, 4000, 4001, 4002,
                5000, 5001, 5002, 6011, 6012, 6013},
                {0, 1, 2, 3, 4, 1002, 1003, 1004, 2002, 2003, 2004, 3002, 3003, 3004, 4002, 4003, 4004, 5002, 5003,
                5004, 6011, 6012, 6013},
                {0, 1, 2, 3, 4, 1004, 1005, 1006, 2004, 2005, 2006, 3004, 3005, 3006, 4004, 4005, 4006, 5004, 5005,
                5006, 6011, 6012, 6013},
                {0, 1, 2, 3, 4, 1006, 1007, 1008, 2006, 2007, 2008, 3006, 3007, 3008, 4006, 4007, 4008, 5006, 5007,
                5008, 6011, 6012, 6013},
                {5, 6, 7, 8, 14, 15, 16, 17, 23, 24, 25, 26, 32, 33, 34, 35, 6000, 6001, 6002, 6003, 6004, 6007},
                {9, 10, 11, 12, 13, 18, 19, 20, 21, 22, 27, 28, 29, 30, 31, 36, 37, 38, 39, 40, 6000, 6001, 6002, 6003,
                6004, 6007}, {6014, 6015, 6016, 6017, 6006, 6007, 6008, 6009}};
        textBuffer = new StringBuffer();
        // Each entry pairs a name with a level held as a decimal string such as "15", so readers
        // must parse the second element to get a number.
        mapLevels = new String[][]{{"\u65b0\u91ce", "0"}, {"\u535a\u671b", "3"}, {"\u6709\u5ea7\u5c71", "0"},
                {"\u5c71\u4e0b\u4e00\u533a", "2"}, {"\u5c71\u4e0b\u4e8c\u533a", "3"}, {"\u5c71\u8def", "3"},
                {"\u5c71\u6d1e\u4e00\u5c42", "3"}, {"\u5c71\u6d1e\u4e8c\u5c42", "4"}, {"\u5c71\u6d1e\u4e09\u5c42", "7"},
                {"\u90ca\u5916", "6"}, {"\u5f53\u9633", "7"}, {"\u957f\u5742", "8"}, {"\u6c49\u6d25\u4e00\u533a", "10"},
                {"\u6c49\u6d25\u4e8c\u533a", "12"}, {"\u6c5f\u590f", "0"}, {"\u76d1\u7262", "15"},
                {"\u4e09\u6c5f\u53e3\u4e00\u533a", "15"}, {"\u4e09\u6c5f\u53e3\u4e8c\u533a", "18"},
                {"\u6a0a\u53e3", "20"}, {"\u67f4\u6851", "0"}, {"\u4e03\u661f\u53f0", "0"}, {"\u519b\u8425", "22"},
                {"\u957f\u6c5f\u4e00\u533a", "24"}, {"\u957f\u6c5f\u4e8c\u533a", "25"},
                {"\u8d64\u58c1\u4e00\u533a", "28"}, {"\u8d64\u58c1\u4e8c\u533a", "29"}, {"\u8425\u5730", "30"},
                {"\u4e4c\u6797\u4e00\u533a", "32"}, {"\u4e4c\u6797\u4e8c\u533a", "33"}, {"\u534e\u5bb9", "35"},
                {"\u6c5f\u8fb9", "0"}, {"\u57ce\u5916", "0"}, {"\u5bb6\u4e61", "0"}, {"\u519c\u6751", "0"},
                {"\u6269\u5c554", "0"}, {"\u6269\u5c555", "0"}, {"\u6269\u5c556", "0"}, {"\u6269\u5c557", "0"},
                {"\u6269\u5c558", "0"}, {"\u6269\u5c559", "0"}};
    }

    /**
     * Builds a box centred in a 240 by 320 area; buttonPos[2] starts at 30 and counts down once
     * per handleInput call. For example, a box 230 wide lands at x (240-230)>>1 = 5, because the
     * shift binds looser than the subtraction.
     */
    public static void showMessage(String text, int delay) {
        pendingAction = 0;
        buttons = new TextBox[1];
        buttons[0] = new TextBox(1, 230, 50, 0xffffffff, 0xff000000, 0xff002727, 3);
        buttons[0].setText(text);
        buttonPos = new short[]{(short)(240 - buttons[0].width >> 1), (short)(320 - buttons[0].height >> 1), 30};
    }

    /**
     * Uses the same centring as showMessage; with paging turned off, the whole text is shown at
     * once.
     */
    public static void showPanel(String text, int x, int y, int width, boolean modal) {
        pendingAction = 3;
        buttons = new TextBox[1];
        buttons[0] = new TextBox(1, 240, 320, 0xffffffff, 0xff000000, 0xdbd2b1, 2);
        buttons[0].setText(text);
        buttons[0].setPaged(false);
        buttonPos = new short[]{(short)(240 - buttons[0].width >> 1), (short)((320 - buttons[0].height >> 1))};
    }

    /**
     * Prefixes the title and body with TextBox markup so both go in one box drawn at the fixed
     * point 5,24.
     */
    public static void showInfo(String title, String body, int x, int y, int width, int height, int margin, boolean modal) {
        pendingAction = 3;
        buttons = new TextBox[1];
        buttons[0] = new TextBox(0, 230, 320, 0xffffffff, 0xff000000, 0x000000, 2);
        buttons[0].setText("`sH" + title + "`d\n" + body);
        buttons[0].setPaged(false);
        buttonPos = new short[]{5, 24};
    }

    /**
     * Sets pendingAction 1 with a null label, so handleInput only updates the box and draw paints
     * it at x,y. The colour arg is forced opaque by OR-ing in the full alpha byte.
     */
    private static void showCustomDialog(String title, String body, int x, int y, int width, int height, int bgColor, boolean modal) {
        pendingAction = 1;
        labels = new String[1];
        buttons = new TextBox[1];
        labels[0] = null;
        buttons[0] = new TextBox(2, width, height, 0xff000000 | bgColor, 0xff000000, 0xdbd2b1, 0);
        buttons[0].setText(body);
        buttons[0].setPaged(false);
        buttonPos = new short[]{(short)x, (short)y};
    }

    /**
     * Lays out a bottom-anchored box. buttonPos[0..1] is the text position, [2..5] is the frame
     * rectangle x, y, width and height, [6] is an icon index (-1 means none) and [7] is the title
     * tab height. For example, with lineHeight 16: headerHeight 20, rectH 36, totalH 52 and startY
     * 268, so the frame covers rows 268 to 320 and the text starts at y 276.
     */
    public static void showConfirm(String title, String body, int selected) {
        pendingAction = 2;
        labels = new String[1];
        buttons = new TextBox[1];

        labels[0] = title;

        int headerMargin = 4;
        int headerHeight = TextDrawer.lineHeight + headerMargin;
        int rectH = (TextDrawer.lineHeight << 1) + headerMargin;
        int offset = 16;
        int totalH = rectH + offset;

        int startY = 320 - totalH;
        buttons[0] = new TextBox(1, 226, rectH, 0x00ffffff, 0xff000000, 0xff002727, 2, 4);
        buttons[0].setText(body);
        buttons[0].setDisplayMode(1);

        buttonPos = new short[8];
        buttonPos[0] = 7;
        buttonPos[1] = (short)(startY + 8);
        buttonPos[2] = 0;
        buttonPos[3] = (short)startY;
        buttonPos[4] = 240;
        buttonPos[5] = (short)totalH;
        buttonPos[6] = (short)selected;
        buttonPos[7] = (short)headerHeight;
    }

    /**
     * buttonPos[0] is the highlighted row, [1..2] the title position, [3] the widest label plus 4
     * pixels of padding, [4] the label column x and [5] the first label's y. Keeps the labels
     * array passed in by reference.
     */
    public static void showMenu(String title, String[] items, int startIndex, int flags) {
        pendingAction = 4;
        buttonPos = new short[6];
        buttonPos[3] = 0;

        labels = items;
        // Widest label wins: labels 40 and 56 pixels wide give a row width of 60.
        for(int i = 0; i < labels.length; ++i) {
            int tw = TextDrawer.stringWidth(labels[i]);
            if(buttonPos[3] < tw + 4) {
                buttonPos[3] = (short)(tw + 4);
            }
        }

        buttons = new TextBox[1];
        buttons[0] = new TextBox(0, 192, 0, 0xffdb7700, 0xff000000, 0xff000000, 5);
        buttons[0].setText(title + "\n");
        buttonPos[0] = (short)startIndex;
        buttonPos[1] = (short)((0 + (240 - buttons[0].width >> 1)));
        // Centres the title and all label rows vertically together, with one extra line height
        // taken off the free space.
        buttonPos[2] = (short)(0 + (320 - TextDrawer.lineHeight - (buttons[0].height + labels.length * TextDrawer.lineHeight) >> 1));
        buttonPos[4] = (short)((0 + (240 - buttonPos[3] >> 1)));
        buttonPos[5] = (short)(buttonPos[2] + buttons[0].height);
    }


    /**
     * Resetting pendingAction to -1 makes both handleInput and draw do nothing until another
     * builder runs.
     */
    public static void close() {
        pendingAction = -1;
        labels = null;
        buttons = null;
        buttonPos = null;
    }

    public static void updateAndPaint(Graphics graphics) {
        handleInput();
        draw(graphics);
    }

    /**
     * Returns -1 for every kind except the menu, which returns the highlighted row as it was
     * before this call's key handling.
     */
    public static short handleInput() {
        short result = -1;
        int choice;
        switch(pendingAction) {
            case 0:
                // Decrements before the check, so a countdown starting at 30 closes on the 31st
                // call unless a key closes it sooner.
                --buttonPos[2];
                if (Game.isKeyPressed(65568) || buttonPos[2] < 0) {
                    // Clearing keys stops the press that closed the dialog from also reaching the
                    // game on the same frame.
                    Game.clearKeys();
                    Game.dialogOpen = false;
                    Game.dialogBlocking = false;
                    close();
                    return result;
                }
                break;
            case 1:
                buttons[0].update();
                break;
            case 2:
                // The TextBox returning true ends the dialog; close runs first, and only then are
                // the Game flags examined.
                if (buttons[0].update()) {
                    Game.clearKeys();
                    close();
                    // Only these two commands resolve pending quest, battle and enhance requests;
                    // any other command just clears dialogOpen.
                    if (Game.dialogCommand == -300 || Game.dialogCommand == -101) {
                        Game.dialogOpen = false;
                        Game.dialogBlocking = false;
                        if (Game.questRequested) {
                            Game.questRequested = false;
                            enabled = true;
                            questDone = true;
                            needsRedraw = true;
                            active = false;
                            itemIndex = -1;
                            choice = selectedItem;
                            itemCosts = null;
                            // selectedItem must be between 0 and 6, because itemRewards has seven
                            // rows. For example, selectedItem 6 gives eight items, from 6014 to
                            // 6009.
                            itemCount = (short)(itemCosts = itemRewards[choice]).length;
                            layoutMode = 0;
                        }

                        if (Game.battleRequested) {
                            Game.battleRequested = false;
                            enabled = true;
                            battleStarted = true;
                            active = false;
                        }

                        if (Game.enhanceRequested) {
                            Game.enhanceRequested = false;
                            enabled = true;
                            enhancing = true;
                            active = false;
                            needsRedraw = true;
                            enhancing = true;
                            mode = 0;
                            // The last argument is Catalog.entryCount divided by 7 with integer
                            // division, so 20 entries give 2.
                            initScroll(gauge, 1, 76, 1, Catalog.entryCount / 7);
                            Game.clearKeys();
                        }
                    } else {
                        Game.dialogOpen = false;
                    }
                }
                break;
            case 4:
                result = buttonPos[0];
                if (Game.isKeyPressed(16388)) {
                    // Moving up from row 0 wraps to the last label, and moving down past the last
                    // label wraps back to 0.
                    --buttonPos[0];
                    if (buttonPos[0] < 0) {
                        buttonPos[0] = (short)(labels.length - 1);
                    }
                } else if (Game.isKeyPressed(33024)) {
                    ++buttonPos[0];
                    if (buttonPos[0] >= labels.length) {
                        buttonPos[0] = 0;
                    }
                } else {
                    if ((Game.isKeyPressed(65568) || Game.isKeyPressed(131072))) {
                        Game.clearKeys();
                        // The chosen index goes to ScreenHandler before close clears labels and
                        // buttonPos.
                        ScreenHandler.onMenuSelect(buttonPos[0]);
                        close();
                    } else if (Game.isKeyPressed(262144)) {
                        ScreenHandler.cancelMenu();
                        close();
                    }
                }
        }

        return result;
    }

    public static void draw(Graphics canvas) {
        switch(pendingAction) {
            case 0:
                // Draws a shadow frame 3 pixels larger on every side than the centred box before
                // painting the text.
                drawShadowFrame(canvas, buttonPos[0] - 3, buttonPos[1] - 3, buttons[0].width + 6, buttons[0].height + 6, 2599);
                buttons[0].paint(canvas, buttonPos[0], buttonPos[1]);
                break;
            case 1:
            case 3:
                buttons[0].paint(canvas, buttonPos[0], buttonPos[1]);
                break;
            case 2:
                int fillColor = 0xff002727;
                // The title tab sits above the frame, so the clip is reset before drawing it and
                // is set to the frame only afterwards.
                if(labels[0] != null) {
                    DrawUtil.resetClip(canvas);
                    int titleW = TextDrawer.stringWidth(labels[0]);
                    // Right-aligns the tab to the frame. For example, a frame at x 0 and width 240
                    // with a 40-pixel title gives titleX 190.
                    int titleX = buttonPos[2] + buttonPos[4] - titleW - 10;
                    int titleBottom = buttonPos[3] - 1;
                    int titleY = titleBottom - buttonPos[7] - 6;

                    canvas.setColor(2599);
                    canvas.fillRect(titleX + 3, titleY + 3, titleW + 4, buttonPos[7]);
                    drawFlatFrame(canvas, titleX + 1, titleY + 1, titleW + 10 - 2, buttonPos[7] + 6 - 2, 3944485);
                    drawFlatFrame(canvas, titleX + 2, titleY + 2, titleW + 10 - 4, buttonPos[7] + 6 - 4, 14076091);
                    canvas.setColor(16777215);
                    canvas.setFont(Game.menuFont);
                    // Anchor 36 is Graphics BOTTOM plus LEFT, so y is the text baseline area
                    // centred within the tab height.
                    canvas.drawString(labels[0], titleX + 5, titleBottom - (buttonPos[7] + 4 - TextDrawer.lineHeight) / 2, 36);
                    if(buttonPos[6] > -1) {
                        Game.drawIcon(canvas, buttonPos[6], 0, buttonPos[3] + 4, 0, 36);
                    }
                }

                // Clipping to the frame rectangle keeps the fill, the nested frames and the text
                // inside it.
                DrawUtil.setClip(canvas, buttonPos[2], buttonPos[3], buttonPos[4], buttonPos[5]);
                TextDrawer.fillArgbRect(canvas, buttonPos[2] + 1, buttonPos[3] + 1, buttonPos[4] - 2, buttonPos[5] - 2, fillColor);
                // Four one-pixel frames step inward by one pixel each, giving a layered border
                // before the corner decorations and text.
                drawFlatFrame(canvas, buttonPos[2], buttonPos[3], buttonPos[4], buttonPos[5], 3944485);
                drawFlatFrame(canvas, buttonPos[2] + 1, buttonPos[3] + 1, buttonPos[4] - 2, buttonPos[5] - 2, 14076091);
                drawFlatFrame(canvas, buttonPos[2] + 2, buttonPos[3] + 2, buttonPos[4] - 4, buttonPos[5] - 4, 9203541);
                drawFlatFrame(canvas, buttonPos[2] + 3, buttonPos[3] + 3, buttonPos[4] - 6, buttonPos[5] - 6, 0);
                drawButton(canvas, buttonPos[2], buttonPos[3], 0, 0, 1);
                drawButton(canvas, buttonPos[2] + buttonPos[4], buttonPos[3] + buttonPos[5], 1, 1, 0);
                buttons[0].paint(canvas, buttonPos[0], buttonPos[1]);
                break;
            case 4:
                buttons[0].paint(canvas, buttonPos[1], buttonPos[2]);
                for(int i = 0; i < labels.length; ++i) {
                    int x = buttonPos[4];
                    int y = buttonPos[5] + i * TextDrawer.lineHeight;
                    // The highlighted row gets a filled bar and dark text, while other rows use
                    // light text with no bar.
                    if(i == buttonPos[0]) {
                        TextDrawer.fillArgbRect(canvas, x, y, buttonPos[3], TextDrawer.lineHeight, 0xffd8e32e);
                    }
                    TextDrawer.drawText(canvas, labels[i], i == buttonPos[0] ? 0xff000000 : 0xffffffff, 0xff000000, x, y, buttonPos[3], TextDrawer.lineHeight, 0, 3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Restores every slot in both rows to -1, the same state the table starts with.
     */
    public static void clearSlotStates() {
        for (int i = 0; i < slotStates.length; i++) {
            for (int j = 0; j < slotStates[i].length; j++) {
                slotStates[i][j] = -1;
            }
        }
    }

    /**
     * Maps an attribute id to a display label; several ids share one label, and 7 or any id not
     * listed returns null, so callers must handle null.
     */
    private static String getAttributeName(int id) {
        String name = null;
        switch(id) {
            case 1:
            case 18:
                name = "攻击";
                break;
            case 2:
            case 19:
                name = "防御";
                break;
            case 3:
                name = "体力";
                break;
            case 4:
                name = "力量";
                break;
            case 5:
                name = "敏捷";
                break;
            case 6:
            case 14:
            case 17:
                name = "生命";
                break;
            case 7:
            default:
                break;
            case 8:
                name = "暴击率";
                break;
            case 9:
                name = "暴击力";
                break;
            case 10:
                name = "吸血";
                break;
            case 11:
                name = "闪避";
                break;
            case 12:
                name = "命中";
                break;
            case 13:
                name = "银两";
                break;
            case 15:
                name = "精力回复";
                break;
            case 16:
                name = "经验";
                break;
            case 20:
                name = "中毒";
                break;
            case 21:
                name = "击晕";
                break;
            case 22:
                name = "伤害减免";
                break;
            case 23:
                name = "持续伤害";
                break;
            case 24:
            case 26:
            case 28:
                name = "恢复生命";
                break;
            case 25:
            case 27:
            case 29:
                name = "恢复斗气";
                break;
            case 30:
                name = "幸运";
                break;
            case 41:
                name = "诱捕";
        }

        return name;
    }

    /**
     * Appends a percent sign for the ids listed first, so id 8 with value 15 gives "15%"; every
     * other id, listed or not, gives the plain number, such as "15".
     */
    private static String formatAttribute(int id, int value) {
        switch(id) {
            case 8:
            case 11:
            case 12:
            case 16:
            case 17:
            case 18:
            case 19:
            case 21:
            case 22:
            case 23:
            case 26:
            case 27:
            case 28:
            case 29:
                return "" + value + "%";
            case 9:
            case 10:
            case 13:
            case 14:
            case 15:
            case 20:
            case 24:
            case 25:
            case 30:
            default:
                return "" + value;
        }
    }

    /**
     * Always draws at the fixed rectangle 32,66 sized 176 by 196, clipped to it; each nested frame
     * is 1 pixel further in and 2 pixels smaller per side.
     */
    private static void drawFrame(Graphics canvas, int x, int y, int width, int height) {
        DrawUtil.setClip(canvas, 32, 66, 176, 196);
        TextDrawer.fillArgbRect(canvas, 33, 67, 174, 194, -11971469);
        drawFlatFrame(canvas, 32, 66, 176, 196, 3944485);
        drawFlatFrame(canvas, 33, 67, 174, 194, 14076091);
        drawFlatFrame(canvas, 34, 68, 172, 192, 9203541);
        drawFlatFrame(canvas, 35, 69, 170, 190, 0);
    }

    /**
     * Shorthand for drawBox with one fixed frame colour and one fixed fill colour.
     */
    private static void drawPanel(Graphics canvas, int x, int y, int width, int height) {
        drawBox(canvas, x, y, width, height, 1052688, 2599);
    }

    /**
     * Clips to the box, fills its inner area inset by one pixel, then draws a one-pixel frame
     * around it. OR-ing the fill colour with -16777216 sets the alpha byte to full, so the fill is
     * always opaque whatever alpha the caller passes.
     */
    public static void drawBox(Graphics canvas, int x, int y, int width, int height, int frameColor, int fillColor) {
        DrawUtil.setClip(canvas, x, y, width, height);
        TextDrawer.fillArgbRect(canvas, x + 1, y + 1, width - 2, height - 2, fillColor | -16777216);
        drawFlatFrame(canvas, x, y, width, height, frameColor);
    }

}
