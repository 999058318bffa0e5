/*
 * Runs one modal dialog at a time and keeps static lookup tables for catalogs, shops, equipment
 * slots and attribute labels. Each show method builds a single UiWindow, fills a small coordinate
 * array whose layout depends on the dialog kind, and sets mode. Each frame, renderFrame calls
 * handleInput and then paintMenu, and both switch on mode. Mode 0 is a timed notice, 1 a boxed
 * message, 2 a bottom panel with a title tab that can open the shop, storage or enhance sub-menu
 * when dismissed, 3 static text, and 4 a selectable list that reports to ActionRouter. close
 * returns everything to mode -1, where input and painting do nothing.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuRenderer {
    /**
     * These four fields always change together: every show method replaces dialogBoxes and
     * dialogCoords and sets mode, and close nulls them and sets mode to -1.
     */
    private static String[] labels = null;
    private static UiWindow[] dialogBoxes = null;
    /**
     * Slot meaning depends on mode. Mode 0 holds {x, y, countdown}. Mode 2 holds {textX, textY,
     * panelX, panelY, panelW, panelH, iconId, labelHeight}. Mode 4 holds {selectedIndex, titleX,
     * titleY, listWidth, listX, listY}.
     */
    private static short[] dialogCoords = null;
    private static byte mode = -1;
    /**
     * Two rows, of 20 and 26 ids; catalogFlags below has rows of exactly the same lengths.
     */
    public static final short[][] catalogIds = new short[][]{{6011, 6012, 6013, 6014, 6015, 6016, 6017, 6018, 6019, 6000, 6001, 6002, 6003, 6004, 6005, 6006, 6007, 6008, 6009, 6010}, {1001, 2001, 3001, 4001, 5001, 1012, 1009, 1011, 1010, 1013, 1014, 2009, 2011, 2013, 2010, 2012, 2014, 3009, 3011, 3010, 4009, 4011, 4010, 5009, 5010, 5011}};
    /**
     * -1 is the starting value of every flag, and resetCatalogFlags restores it.
     */
    private static byte[][] catalogFlags = new byte[][]{{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1}};
    private static Cursor cursor1 = new Cursor();
    private static Cursor cursor2 = new Cursor();
    private static int pageIndex = 0;
    private static boolean needsRedraw = false;
    private static boolean listChanged = false;
    private static boolean confirmShown = false;
    private static boolean closing = false;
    private static int[] marketCount = new int[3];
    private static int[] statValues = new int[15];
    public static int selectedTab = 0;
    public static boolean menuOpen = false;
    private static int scrollOffset = 0;
    private static int selectedRow = -1;
    private static int cursorSlot = -1;
    private static int selectedColumn = -1;
    private static int previousSlot = -1;
    private static int slotCount;
    private static boolean detailShown = false;
    private static int subState = 0;
    private static boolean confirmed = false;
    private static int targetSlot = -1;
    private static int sourceSlot = -1;
    private static short[] slotTypes = new short[]{0, 1, 7, 8, 9, 12};
    private static short[] partIndices = new short[]{3, 4, 5, 6};
    private static short[] specialItemIds = new short[]{42, 43};
    private static short[] accessoryIds = new short[]{10, 11};
    private static String[][] materialGrades = new String[][]{{"\u9752\u94dc", "\u9ec4\u94dc", "\u751f\u94c1", "\u719f\u94c1", "\u7cbe\u94a2",
            "\u9554\u94c1", "\u5bd2\u94c1", "\u7384\u94c1", "\u9668\u94c1"},
            {"\u4e9a\u9ebb", "\u9ec4\u9ebb", "\u7c97\u5e03", "\u5e06\u5e03", "\u68c9\u5e03", "\u4e1d\u7ef8",
            "\u91d1\u8695", "\u51b0\u8695", "\u5929\u8695"},
            {"\u8f7b\u76ae", "\u4e2d\u76ae", "\u91cd\u76ae", "\u786c\u76ae", "\u72fc\u76ae", "\u72d0\u76ae",
            "\u8c82\u76ae", "\u8c79\u76ae", "\u864e\u76ae"},
            {"\u7802\u5ca9", "\u82b1\u5c97", "\u96e8\u82b1", "\u8424\u77f3", "\u58a8\u7389", "\u9752\u7389",
            "\u7fe0\u7389", "\u767d\u7389", "\u7fe1\u7fe0"}};
    private static String[] materialKinds = new String[]{"\u91d1\u5c5e", "\u5e03\u6599", "\u76ae\u9769", "\u77ff\u77f3"};
    private static int blinkFrame = 0;
    private static int baseX;
    private static int baseY;
    private static int cursorX;
    private static int cursorY;
    private static boolean backPressed = true;
    private static int optionCount = 0;
    private static byte[][] slotPositions = new byte[10][2];
    /**
     * Two layouts of 12 positions each. -1 marks a position with no slot; slotSides has -1 and
     * slotNeighbors has an empty array at exactly those positions.
     */
    private static int[][] slotIndexMap = new int[][]{{-1, 0, 1, 3, 2, -1, 5, 4, 6, -1, -1, 7}, {-1, 8, -1, 10, 9, -1, -1, -1, 11, 14, 12, 13}};
    private static byte[][] slotSides = new byte[][]{{-1, 0, 1, 0, 0, -1, 0, 0, 1, -1, -1, 1}, {-1, 1, -1, 0, 1, -1, -1, -1, 1, 0, 1, 1}};
    /**
     * Each non-empty entry lists four neighbouring positions in the same layout, with -1 where
     * there is no neighbour in that direction.
     */
    private static byte[][][] slotNeighbors = new byte[][][]{{new byte[0], {-1, 4, -1, 2}, {-1, 8, 1, -1}, {-1, 6, -1, 4}, {1, 7, 3, -1}, new byte[0], {3, -1, -1, 7}, {4, -1, 6, 8}, {2, 11, 7, -1}, new byte[0], new byte[0], {8, -1, -1, -1}}, {new byte[0], {-1, 4, -1, -1}, new byte[0], {-1, 9, -1, 4}, {1, 10, 3, -1}, new byte[0], new byte[0], new byte[0], {-1, 11, -1, -1}, {3, -1, -1, 10}, {4, -1, 9, 11}, {8, -1, 10, -1}}};
    private static byte layoutIndex = 0;
    /**
     * Eight (dx, dy) pairs that step clockwise around a cell: (1,-1), (1,0), (1,1), (0,1), (-1,1),
     * (-1,0), (-1,-1), (0,-1).
     */
    private static byte[] directionOffsets = new byte[]{1, -1, 1, 0, 1, 1, 0, 1, -1, 1, -1, 0, -1, -1, 0, -1};
    private static String hintText;
    private static String[] completionLabels = new String[]{"\u5b8c\u6210", "\u672a\u5b8c\u6210"};
    private static String[] systemMenuLabels = new String[]{"\u5546  \u5e97", "\u4fdd  \u5b58", "\u97f3  \u4e50", "\u9000  \u51fa"};
    public static String statusText;
    public static byte shopType = 0;
    private static short itemCount = 10;
    private static short[] shopItems;
    private static int quantity = 1;
    private static int maxQuantity = 1;
    private static int unitPrice;
    public static boolean subMenuActive = false;
    private static boolean inShop = false;
    private static boolean inEnhance = false;
    private static boolean inStorage = false;
    public static int selectedLevel = 0;
    /**
     * handleInput indexes this with selectedLevel when the shop opens, so selectedLevel must be 0
     * to 6. Row lengths are 23, 23, 23, 23, 22, 26 and 8, and each becomes itemCount.
     */
    private static short[][] shopItemTables = new short[][]{{0, 1, 2, 3, 4, 1000, 1001, 1002, 2000, 2001, 2002, 3000, 3001, 3002, 4000, 4001, 4002,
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
    private static int listX;
    private static int listY;
    private static int listWidth;
    private static int listHeight;
    private static StringBuffer textBuffer = new StringBuffer();
    // area name and its level
    public static final String[][] areaInfo = new String[][]{{"新野", "0"}, {"博望", "3"}, {"有座山", "0"}, {"山下一区", "2"}, {"山下二区", "3"}, {"山路", "3"}, {"山洞一层", "3"}, {"山洞二层", "4"}, {"山洞三层", "7"}, {"郊外", "6"}, {"当阳", "7"}, {"长坂", "8"}, {"汉津一区", "10"}, {"汉津二区", "12"}, {"江夏", "0"}, {"监牢", "15"}, {"三江口一区", "15"}, {"三江口二区", "18"}, {"樊口", "20"}, {"柴桑", "0"}, {"七星台", "0"}, {"军营", "22"}, {"长江一区", "24"}, {"长江二区", "25"}, {"赤壁一区", "28"}, {"赤壁二区", "29"}, {"营地", "30"}, {"乌林一区", "32"}, {"乌林二区", "33"}, {"华容", "35"}, {"江边", "0"}, {"城外", "0"}, {"家乡", "0"}, {"农村", "0"}, {"扩展4", "0"}, {"扩展5", "0"}, {"扩展6", "0"}, {"扩展7", "0"}, {"扩展8", "0"}, {"扩展9", "0"}};

    static {
        short[] reservedIds = {40, 41};
        byte[] cornerIndices = {1, 3, 7, 9};
    }

    /**
     * Shows a centered notice that closes itself after a fixed countdown or on a key press.
     */
    public static void showNotice(String message, int duration) {
        mode = 0;
        dialogBoxes = new UiWindow[1];
        dialogBoxes[0] = new UiWindow(1, 230, 50, -1, -16777216, -16774617, 3);
        dialogBoxes[0].setText(message);
        // The shift binds looser than the minus, so x is (240 - width) / 2; a 230-wide box gives x
        // = 5. The third slot, 30, is the countdown that handleInput decrements once per frame.
        dialogCoords = new short[]{(short) (240 - dialogBoxes[0].width >> 1), (short) (320 - dialogBoxes[0].height >> 1), 30};
    }

    /**
     * handleInput ignores mode 3, and mode is private, so this panel stays until close or another
     * show method replaces it.
     */
    public static void showPanel(String title, int centerX, int centerY, int width, boolean autoEnhance) {
        mode = 3;
        dialogBoxes = new UiWindow[1];
        dialogBoxes[0] = new UiWindow(1, 240, 320, -1, -16777216, 14406321, 2);
        dialogBoxes[0].setText(title);
        dialogBoxes[0].setScrollable(false);
        dialogCoords = new short[]{(short) (240 - dialogBoxes[0].width >> 1), (short) (320 - dialogBoxes[0].height >> 1)};
    }

    public static void showHighlightedText(String header, String text, int p1, int p2, int p3, int p4, int highlightIdx, boolean p5) {
        mode = 3;
        dialogBoxes = new UiWindow[1];
        dialogBoxes[0] = new UiWindow(0, 230, 320, -1, -16777216, 0, 2);
        // The header sits between the inline codes `sH and `d, and the body follows on a new line.
        dialogBoxes[0].setText("`sH" + header + "`d\n" + text);
        dialogBoxes[0].setScrollable(false);
        dialogCoords = new short[]{5, 24};
    }

    /**
     * Mode 1 only updates the window each frame; nothing in handleInput closes it.
     */
    private static void showBoxedMessage(String title, String body, int boxX, int boxY, int boxW, int boxH, int barColor, boolean overlay) {
        mode = 1;
        labels = new String[]{null};
        dialogBoxes = new UiWindow[1];
        // ORing with -16777216 forces the top byte of barColor to 0xFF whatever was passed.
        dialogBoxes[0] = new UiWindow(2, boxW, boxH, -16777216 | barColor, -16777216, 14406321, 0);
        dialogBoxes[0].setText(body);
        dialogBoxes[0].setScrollable(false);
        dialogCoords = new short[]{(short) boxX, (short) boxY};
    }

    /**
     * Builds a two-line text box inside a panel along the bottom of the 320-pixel screen, with the
     * title drawn as a tab above it. The last argument lands in slot 6, which paintMenu draws as
     * an icon when it is not negative.
     */
    public static void showSingleItemMenu(String title, String body, int duration) {
        mode = 2;
        labels = new String[]{title};
        dialogBoxes = new UiWindow[1];
        int labelHeight = TextPainter.fontHeight + 4;
        int textHeight = (TextPainter.fontHeight << 1) + 4;
        int panelHeight = textHeight + 16;
        // With fontHeight 16: labelHeight 20, textHeight 36, panelHeight 52, panelY 268, and the
        // text starts at (7, 276).
        int panelY = 320 - panelHeight;
        dialogBoxes[0] = new UiWindow(1, 226, textHeight, 16777215, -16777216, -16774617, 2, 4);
        dialogBoxes[0].setText(body);
        dialogBoxes[0].setStyle(1);
        dialogCoords = new short[]{7, (short) (panelY + 8), 0, (short) panelY, 240, (short) panelHeight, (short) duration, (short) labelHeight};
    }

    /**
     * px becomes the initially selected row. The list width is the widest label plus 4, and the
     * title and list are centered together as one block.
     */
    public static void showMenu(String title, String[] labels_, int px, int py) {
        mode = 4;
        dialogCoords = new short[6];
        dialogCoords[3] = 0;
        labels = labels_;
        for (int i = 0; i < labels.length; i++) {
            int w = TextPainter.stringWidth(labels[i]);
            if (dialogCoords[3] < w + 4) {
                dialogCoords[3] = (short) (w + 4);
            }
        }
        dialogBoxes = new UiWindow[1];
        // The title window is 240 - 48 = 192 pixels wide.
        dialogBoxes[0] = new UiWindow(0, 240 - 48 + 0, 0, -2394368, -16777216, -16777216, 5);
        dialogBoxes[0].setText(title + "\n");
        dialogCoords[0] = (short) px;
        dialogCoords[1] = (short) (0 + (240 - dialogBoxes[0].width >> 1));
        // Centers title height plus one font line per label, keeping one extra font line of room.
        // With fontHeight 16, a 20-pixel title and 4 labels: (320 - 16 - 84) >> 1 = 110, so the
        // list starts at y = 130.
        dialogCoords[2] = (short) (0 + (320 - TextPainter.fontHeight - (dialogBoxes[0].height + labels.length * TextPainter.fontHeight) >> 1));
        dialogCoords[4] = (short) (0 + (240 - dialogCoords[3] >> 1));
        dialogCoords[5] = (short) (dialogCoords[2] + dialogBoxes[0].height);
    }

    public static void close() {
        mode = -1;
        labels = null;
        dialogBoxes = null;
        dialogCoords = null;
    }

    /**
     * Input runs before painting, so a key that closes the dialog takes effect in the same frame
     * and nothing is drawn for it.
     */
    public static void renderFrame(Graphics g) {
        handleInput();
        paintMenu(g);
    }

    /**
     * Returns the mode 4 selection as it was before this frame's keys were applied; all other
     * modes return -1.
     */
    public static short handleInput() {
        short selected = -1;
        switch (mode) {
            case 0:
                // The notice starts at 30, so it closes on the 31st call, when the count reaches
                // -1, unless the key comes first.
                dialogCoords[2]--;
                if (Game.isKeyPressed(65568) || dialogCoords[2] < 0) {
                    Game.clearKeys();
                    Game.dialogOpen = false;
                    Game.gamePaused = false;
                    close();
                    break;
                }
                break;
            case 1:
                dialogBoxes[0].update();
                break;
            case 2:
                // When update returns true the dialog is closed. If Game.eventCode is -300 or
                // -101, the game resumes and each pending sub-menu flag is consumed, so each opens
                // once. Otherwise only dialogOpen is cleared and gamePaused is left alone.
                if (dialogBoxes[0].update()) {
                    Game.clearKeys();
                    close();
                    if (Game.eventCode == -300 || Game.eventCode == -101) {
                        Game.dialogOpen = false;
                        Game.gamePaused = false;
                        if (Game.openShopPending) {
                            Game.openShopPending = false;
                            subMenuActive = true;
                            inShop = true;
                            needsRedraw = true;
                            detailShown = false;
                            cursorSlot = -1;
                            int level = selectedLevel;
                            shopItems = null;
                            // The assignment inside the expression sets shopItems to the row for
                            // the current level and itemCount to its length; level 6 gives 8
                            // items.
                            itemCount = (short) (shopItems = shopItemTables[level]).length;
                            scrollOffset = 0;
                        }

                        if (Game.openStoragePending) {
                            Game.openStoragePending = false;
                            subMenuActive = true;
                            inStorage = true;
                            detailShown = false;
                        }

                        if (Game.openEnhancePending) {
                            Game.openEnhancePending = false;
                            subMenuActive = true;
                            inEnhance = true;
                            detailShown = false;
                            needsRedraw = true;
                            inEnhance = true;
                            subState = 0;
                            // The division is integer, so a total of 50 gives 7.
                            setupScrollBar(cursor1, 1, 76, 1, ItemRecord.totalCount / 7);
                            Game.clearKeys();
                        }
                        break;
                    }

                    Game.dialogOpen = false;
                }
                break;
            case 3:
            default:
                break;
            case 4:
                selected = dialogCoords[0];
                // Up and down wrap around: up from row 0 goes to the last label and down from the
                // last goes to 0.
                if (Game.isKeyPressed(16388)) {
                    dialogCoords[0]--;
                    if (dialogCoords[0] < 0) {
                        dialogCoords[0] = (short) (labels.length - 1);
                    }
                } else if (Game.isKeyPressed(33024)) {
                    dialogCoords[0]++;
                    if (dialogCoords[0] >= labels.length) {
                        dialogCoords[0] = 0;
                    }
                } else if (Game.isKeyPressed(65568) || Game.isKeyPressed(131072)) {
                    // Keys are cleared before the callback so the confirming press is not read
                    // again on the next frame.
                    Game.clearKeys();
                    ActionRouter.onMenuSelect(dialogCoords[0]);
                    close();
                } else if (Game.isKeyPressed(262144)) {
                    ActionRouter.onMenuCancel();
                    close();
                }
        }

        return selected;
    }

    /**
     * Draws the open dialog using the same dialogCoords layout its show method built; mode -1
     * draws nothing.
     */
    public static void paintMenu(Graphics g) {
        switch (mode) {
            case 0:
                // The frame is 3 pixels larger than the window on every side.
                drawFramedSlot(g, dialogCoords[0] - 3, dialogCoords[1] - 3, dialogBoxes[0].width + 6, dialogBoxes[0].height + 6, 2599);
                dialogBoxes[0].paint(g, dialogCoords[0], dialogCoords[1]);
                return;
            case 1:
            case 3:
                dialogBoxes[0].paint(g, dialogCoords[0], dialogCoords[1]);
                return;
            case 2:
                int fillColor = -16774617;
                if (labels[0] != null) {
                    FrameDrawer.begin(g);
                    int w = TextPainter.stringWidth(labels[0]);
                    // The title tab is right-aligned 10 pixels inside the panel's right edge and
                    // ends just above the panel top. Example: panel at x 0, width 240, a 60-pixel
                    // title gives x = 170; with panelY 268 and labelHeight 20, strY = 267 and y =
                    // 241.
                    int x = dialogCoords[2] + dialogCoords[4] - w - 10;
                    int strY = dialogCoords[3] - 1;
                    int y = strY - dialogCoords[7] - 6;
                    g.setColor(2599);
                    g.fillRect(x + 3, y + 3, w + 4, dialogCoords[7]);
                    drawBorder(g, x + 1, y + 1, w + 10 - 2, dialogCoords[7] + 6 - 2, 3944485);
                    drawBorder(g, x + 2, y + 2, w + 10 - 4, dialogCoords[7] + 6 - 4, 14076091);
                    g.setColor(0xFFFFFF);
                    g.setFont(Game.font);
                    // Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so the string's bottom edge is
                    // centered in the tab: 267 - (20 + 4 - 16) / 2 = 263 with the numbers above.
                    g.drawString(labels[0], x + 5, strY - (dialogCoords[7] + 4 - TextPainter.fontHeight) / 2, 36);
                    short iconId = dialogCoords[6];
                    short panelTop = dialogCoords[3];
                    if (iconId > -1) {
                        Game.drawIcon(g, iconId, 0, panelTop + 4, 0, 36);
                    }
                }

                int boxX = dialogCoords[2];
                int boxY = dialogCoords[3];
                int boxW = dialogCoords[4];
                int boxH = dialogCoords[5];
                FrameDrawer.drawBackdrop(g, boxX, boxY, boxW, boxH);
                // The fill and the four nested one-pixel borders step inward from the panel edge
                // in this order, so later borders draw over the fill.
                TextPainter.fillRect(g, boxX + 1, boxY + 1, boxW - 2, boxH - 2, fillColor);
                drawBorder(g, boxX, boxY, boxW, boxH, 3944485);
                drawBorder(g, boxX + 1, boxY + 1, boxW - 2, boxH - 2, 14076091);
                drawBorder(g, boxX + 2, boxY + 2, boxW - 4, boxH - 4, 9203541);
                drawBorder(g, boxX + 3, boxY + 3, boxW - 6, boxH - 6, 0);
                // Nav icons go at the top-left and bottom-right corners of the panel.
                drawNavIcon(g, boxX, boxY, false, false, true);
                drawNavIcon(g, boxX + boxW, boxY + boxH, true, true, false);
                dialogBoxes[0].paint(g, dialogCoords[0], dialogCoords[1]);
                return;
            case 4:
                dialogBoxes[0].paint(g, dialogCoords[1], dialogCoords[2]);
                for (int i = 0; i < labels.length; i++) {
                    int x = dialogCoords[4];
                    int y = dialogCoords[5] + TextPainter.fontHeight * i;
                    // The selected row gets a filled highlight and black text; the other rows are
                    // drawn in -1.
                    if (i == dialogCoords[0]) {
                        TextPainter.fillRect(g, x, y, dialogCoords[3], TextPainter.fontHeight, -2563282);
                    }
                    TextPainter.drawText(g, labels[i], i == dialogCoords[0] ? -16777216 : -1, -16777216, x, y, dialogCoords[3], TextPainter.fontHeight, 0, 3);
                }
                break;
            default:
                break;
        }
    }

    public static void resetCatalogFlags() {
        for (int i = 0; i < catalogFlags.length; i++) {
            for (int j = 0; j < catalogFlags[i].length; j++) {
                catalogFlags[i][j] = -1;
            }
        }
    }

    /**
     * Several codes share one name (1 and 18, 2 and 19, 6, 14 and 17, 24, 26 and 28, 25, 27 and
     * 29). Codes not listed return null, so callers must handle null.
     */
    private static String attributeName(int type) {
        String name;
        switch (type) {
            case 1:
            case 18:
                name = "\u653b\u51fb";
                break;
            case 2:
            case 19:
                name = "\u9632\u5fa1";
                break;
            case 3:
                name = "\u4f53\u529b";
                break;
            case 4:
                name = "\u529b\u91cf";
                break;
            case 5:
                name = "\u654f\u6377";
                break;
            case 6:
            case 14:
            case 17:
                name = "\u751f\u547d";
                break;
            case 8:
                name = "\u66b4\u51fb\u7387";
                break;
            case 9:
                name = "\u66b4\u51fb\u529b";
                break;
            case 10:
                name = "\u5438\u8840";
                break;
            case 11:
                name = "\u95ea\u907f";
                break;
            case 12:
                name = "\u547d\u4e2d";
                break;
            case 13:
                name = "\u94f6\u4e24";
                break;
            case 15:
                name = "\u7cbe\u529b\u56de\u590d";
                break;
            case 16:
                name = "\u7ecf\u9a8c";
                break;
            case 20:
                name = "\u4e2d\u6bd2";
                break;
            case 21:
                name = "\u51fb\u6655";
                break;
            case 22:
                name = "\u4f24\u5bb3\u51cf\u514d";
                break;
            case 23:
                name = "\u6301\u7eed\u4f24\u5bb3";
                break;
            case 24:
            case 26:
            case 28:
                name = "\u6062\u590d\u751f\u547d";
                break;
            case 25:
            case 27:
            case 29:
                name = "\u6062\u590d\u6597\u6c14";
                break;
            case 30:
                name = "\u5e78\u8fd0";
                break;
            case 41:
                name = "\u8bf1\u6355";
                break;
            default:
                name = null;
                break;
        }
        return name;
    }

    // percentage-based attributes get a trailing "%"
    private static String formatAttributeValue(int type, int value) {
        // Codes that share a name can still format differently: type 18 with value 15 gives "15%",
        // while type 1 with 15 gives "15".
        switch (type) {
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
                return new StringBuffer().append(value).append("%").toString();
            default:
                // Appending the int after an empty string turns it into its plain decimal text.
                return new StringBuffer().append("").append(value).toString();
        }
    }
}
