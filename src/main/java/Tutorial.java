/*
 * Runs one modal dialog at a time through shared static state. A show method sets dialogMode,
 * builds a single Window in selectedWin and stores that mode's layout numbers in selectionSave.
 * paint then calls updateAndGetSelection to handle input and renderCurrent to paint. reset sets
 * the mode back to -1 and nulls those fields, so both methods do nothing until the next show call.
 * When a choice menu closes it can open the shop list, info or scroll modes from Camera
 * pending flags; the file also holds shop, material and level tables and stat label and format
 * helpers.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Tutorial{
    /**
     * Filled only in tab 2 with `mode` 2, together with `selectedWin`, `selectionSave` and
     * `dialogMode`, to describe a single-window skill tooltip.
     */
    /**
     * In mode 2 element 0 is the title drawn in a tab above the box, and null skips the tab; in
     * mode 4 this is the option array itself, and its length bounds the cursor.
     */
    private static String[] selectionLabels=null; 
    private static Window selectedWin[]=null;
    /**
     * Its length and meaning depend on the mode: mode 0 holds x, y and a countdown; modes 1 and 3
     * hold x and y; mode 2 holds eight values; mode 4 holds six values.
     */
    private static short selectionSave[]=null;
    /**
     * -1 until tab 2 builds its `mode` 2 tooltip, which sets it to 1.
     */
    // dialog mode: -1 none, 0 notice, 1 window, 2 choice menu, 3 prompt, 4 option list
    private static byte dialogMode=-1;
    /**
     * The rows hold 20 and 26 entries, the same lengths as the rows of slotStates.
     */
    public static final short unlockTable[][]={{6011,6012,6013,6014,6015,6016,6017,6018,6019,6000,6001,6002,6003,6004,6005,
							6006,6007,6008,6009,6010},{1001,2001,3001,4001,5001,1012,1009,1011,1010,1013,1014,2009,
							2011,2013,2010,2012,2014,3009,3011,3010,4009,4011,4010,5009,5010,5011}};
    /**
     * Every entry starts at -1, and clearSlots puts each one back to -1.
     */
    private static byte slotStates[][]={{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1},
    							{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1}};
    /**
     * Scroll state for a tab's first list. listScroll below holds the second list in tabs 1 and 4;
     * both are filled by setupScroll.
     */
    /**
     * Scroll indicators: `draw` takes the current index, and `total` is shown as the denominator
     * of the position counter in tab 4.
     */
    /**
     * Scroll indicator beside the 7-column grid; it is drawn at the cursor's row and set up with
     * Slots.count / 7 rows when the grid gains focus.
     */
    /**
     * Draws into the narrow bevelled strip at the list's right edge and is given selectedIndex on
     * every frame.
     */
    private static DrawBuffer cellRenderer=new DrawBuffer();
    private static DrawBuffer listScroll=new DrawBuffer();
    /**
     * Reset to 0 whenever tab 3 or 4 is left with key 262144.
     */
    /**
     * Index of the first skill row shown; a row's y is 57 + (index - scrollOffset) * 20.
     */
	  //first menu item cell shown at the top of the list
    private static int scrollOffset=0;
    /**
     * Raised after reset() whenever the cursor, page or a dialog changes, so that drawing code can
     * pick up the new state.
     */
    /**
     * Raised on most selection, page or sub-mode changes in tabs 1 to 4. Cleared only when tab 2
     * is being browsed.
     */
    /**
     * Set whenever the cursor or mode changes; a description is laid out only while this is true
     * and it is cleared right after, so text is rebuilt once per change instead of every frame.
     */
    /**
     * One-shot flag: drawItemList rebuilds and shows the detail window once when it is set and a
     * row is selected, then clears it.
     */
    private static boolean needsRedraw=false;
    /**
     * True only while the 2x4 grid of mode 7 is open; set when the menu enters mode 7 and cleared
     * by both of that grid's exits.
     */
    /**
     * When set, tabs 1 and 2 replace their info panel with the `helpTexts[18]` caption and a
     * confirmation prompt.
     */
    private static boolean confirmPending=false;
    /**
     * Set when an item menu opens and cleared when the decompose or inlay dialog closes.
     */
    /**
     * Set when tab 4 opens its page confirm (mode 20) and cleared when that dialog closes. While
     * it is set, tab 0 sends confirm, key 262144 and moving above row 0 into mode 16 instead of
     * their usual effect.
     */
    /**
     * Recomputed each frame in tabs 0 and 2: true when any entry of `bonusPoints` or `slotCounts`
     * is positive, respectively.
     */
    private static boolean actionActive=false;
    /**
     * Yes/no choice in the confirmation dialogs: left and right toggle it, and confirm acts only
     * while it is true. It starts true when a menu opens or when inlay confirmation begins.
     */
    /**
     * Yes/no choice of the current confirm dialog, flipped by key 4112 or 8256 and read when the
     * confirm key is pressed. Tab 5 sets it false before modes 8 and 14, so those dialogs start on
     * no.
     */
    /**
     * Yes/no choice in the two-button confirm dialogs; after a roll it is reused as the success
     * flag that picks the result icon on the mode 25 screen.
     */
    /**
     * Focus in the two-button dialogs of modes 13 and 14; true highlights the left button.
     */
    private static boolean confirmYes=false;
    /**
     * Pending increments for the player's first, second and third stat. Confirming in tab 0 adds
     * all three and then zeroes them, so they are applied only once.
     */
    /**
     * Extra points added on top of the three player stats in tab 0; a positive entry also shows an
     * icon beside that stat.
     */
	/**
	 * Points taken from Camera.hero.statPoints and not yet committed, one entry per
	 * selectedIndex 0 to 2.
	 */
    private static int bonusPoints[]=new int[3];
    /**
     * Indexed by skill id and incremented each time tab 2 learns that skill, so skill ids must
     * stay below 15.
     */
	/**
	 * Pending counts that flushPendingStats adds to Camera.hero.skillLevels, matched by index, or sums
	 * into currentLevel.
	 */
    private static int slotCounts[]=new int[15];
    public static int damageBase=0;
    public static boolean active=false;
    /**
     * Tab index kept in 0..5 by wrap-around in updateMenu.
     */
    /**
     * Chooses the `switch` case in `paintState`; values outside 0 to 5 draw only the frame and
     * soft keys.
     */
	  //which menupage is in front
    private static int menuTab=0;
    // 当前选中格子（-1 表示不在背包格子中）
    /**
     * -1 means no row or cell is focused; every counter shows it as `selectedIndex + 1`, or 0 when
     * it is -1.
     */
    /**
     * Index into a 7-column grid, so row = cursor / 7 and column = cursor % 7; -1 means no cell is
     * selected.
     */
    /**
     * -1 means no selection; shared by the skill list and the menu page.
     */
	  //which menu item cell has the focus (-1=no item cell has it)
	/**
	 * Index of the chosen grid entry; -1 means nothing is chosen. Values 0 to 2 also pick a
	 * bonusPoints entry in adjustItemCount.
	 */
    private static int selectedIndex=-1;
    // -1 为背包格子，-2 为装备栏
    /**
     * Page 0 or 1 in tabs 2 and 4, switched with 1 - cursorPage. It is set to -1 when those tabs
     * are left by moving up and to -2 while tab 1 is browsed.
     */
    /**
     * In tab 1, -1 selects the bag grid and 0 or more selects a material category; below -1 the
     * focus moves to the row of category tabs, where `hoverSlot` picks the tab. In tabs 2 and 4, a
     * value of 1 highlights the right header tab and any other value the left.
     */
	  //which page has the focus
    private static int cursorPage=-1;
    // 菜单或网格中的选中项
    /**
     * Cursor inside a sub-mode: an option row in mode 15, a cell 0..7 of the two-row grid in mode
     * 7, or save slot 0/1 in mode 12.
     */
    /**
     * In mode 12, 0 highlights the first slot line and any other value highlights the second.
     */
	  //which slot has the focus on the skill bar
    private static int activeColumn=-1;
    // 装备栏中的选中位置（0~4）
    private static int hoverSlot=-1;
    /**
     * Reset on each tab 1 frame to the bag index whose item the info panel describes, or -1 when
     * nothing is described.
     */
    private static int detailSlot;
    /**
     * Only ever cleared in this code, when the cursor leaves the grid or the equipment bar upward.
     */
    /**
     * False means keys change tabs. True means keys go to the current tab's branch of the switch
     * in updateMenu.
     */
    /**
     * False while the tab row or intro text has the focus, true while arrow keys move the cursor
     * over the grid.
     */
	  //should the cursor frame be drawn or not
    private static boolean cursorVisible=false;
    // 当前操作状态
    /**
     * Sub-state of the current tab. 0 is plain list navigation; the other values used here (2, 7,
     * 8, 12, 13, 14, 15, 16, 20) are dialogs whose handling follows in updateMenu.
     */
    /**
     * Popup or interaction state; the values handled here are 1, 2, 3, 9, 16, 19, 20 and 28.
     */
    /**
     * Mode selector: 9 and 10 overlay the quantity dialog, and 0, 2 and 22–27 are the enhancement
     * steps handled in paint.
     */
    /**
     * Picks the overlay drawn over the menu page (8, 12, 13 or 14); any other value draws the
     * buttons alone.
     */
    private static int mode=0;
    /**
     * True while an item is being carried (mode 1), and also set when a row 6 item below column 11
     * opens its menu. While it is true, pressing up on the top bag row wraps to the bottom row
     * instead of leaving the grid.
     */
    /**
     * When true, pressing up on the top row wraps to the bottom row instead of leaving the grid.
     */
    private static boolean busy=false;
    // 正在操作的格子
    private static int cursor=-1;
    /**
     * Bag index that the open menu and its sell, use, equip, discard and decompose actions work
     * on. It is -1 when the menu came from the equipment bar.
     */
    private static int activeSlot=-1;
    /**
     * Passed unchanged to `drawListMenu` at the end of every frame.
     */
    private static short tabLabels[]={0,1,7,8,9,12};
    private static short iconIds[]={3,4,5,6};
    private static short headerIconIds[]={42,43};
    private static short altHeaderIconIds[]={10,11};
    private static String materialNames[][]={{"\u9752\u94dc","\u9ec4\u94dc","\u751f\u94c1","\u719f\u94c1","\u7cbe\u94a2",
    							"\u9554\u94c1","\u5bd2\u94c1","\u7384\u94c1","\u9668\u94c1"},
    							{"\u4e9a\u9ebb","\u9ec4\u9ebb","\u7c97\u5e03","\u5e06\u5e03","\u68c9\u5e03","\u4e1d\u7ef8",
    							"\u91d1\u8695","\u51b0\u8695","\u5929\u8695"},
    							{"\u8f7b\u76ae","\u4e2d\u76ae","\u91cd\u76ae","\u786c\u76ae","\u72fc\u76ae","\u72d0\u76ae",
    							"\u8c82\u76ae","\u8c79\u76ae","\u864e\u76ae"},
    							{"\u7802\u5ca9","\u82b1\u5c97","\u96e8\u82b1","\u8424\u77f3","\u58a8\u7389","\u9752\u7389",
    							"\u7fe0\u7389","\u767d\u7389","\u7fe1\u7fe0"}};
    private static String materialCategories[]={"\u91d1\u5c5e","\u5e03\u6599","\u76ae\u9769","\u77ff\u77f3"};
    /**
     * Cycles 0, 1, 2, advancing once every third frame, and shifts the category arrows in tab 1 by
     * that many pixels.
     */
    private static int animFrame=0;
    private static int gridOriginX;
    private static int gridOriginY;
	/**
	 * On-screen position of the moving focus frame, stepped toward its target by moveCursorToward.
	 */
    private static int cursorX;
    private static int cursorY;
    // 光标是否发生了换行回绕
    /**
     * Selects the animated effectActor frame in drawFocusFrame instead of the static box. Mode 2
     * sets it on key 262144, and it is cleared when mode 15 leads into mode 2.
     */
    private static boolean backPending=true;
    // 菜单项数量
    /**
     * counter bounds the option cursor in mode 15, where activeColumn wraps within 0..counter-1.
     * It is zeroed when that list closes.
     */
    private static int counter=0;
    // 菜单项表，[i][1] 为选中后进入的状态
    /**
     * Option rows indexed by activeColumn. Column 1 holds the mode entered when the confirm key is
     * pressed in mode 15.
     */
    private static byte actionTable[][]=new byte[10][2];
    /**
     * Skill id for each page and index in tab 2. It indexes skillLevels, slotCounts and the
     * SkillData tables.
     */
	  //skill ids of each page, -1 = empty cell
    /**
     * skillIds, activeSkillFlags and branchTable each have two rows of 12 positions, and all three
     * mark the same positions as unused: -1 in the first two, an empty array in branchTable.
     */
    private static int skillIds[][]={{-1,0,1,3,2,-1,5,4,6,-1,-1,7},{-1,8,-1,10,9,-1,-1,-1,11,14,12,13}};
    /**
     * Per page and index. A value of 1 flags the entry, which picks loadRecipe(3) over 4 below
     * level 9 and allows loadRecipe(5) at level 9.
     */
    /**
     * -1 here lines up with -1 in skillIds at the same row and column.
     */
    private static byte activeSkillFlags[][]={{-1,0,1,0,0,-1,0,0,1,-1,-1,1},{-1,1,-1,0,1,-1,-1,-1,1,0,1,1}};
    /**
     * Per page and index, four neighbour indices for tab 2 navigation: [0] for key 16388, [1] for
     * 33024, [2] for 4112 and [3] for 8256. A value of -1 means no neighbour, so the selection
     * stays where it is.
     */
    // neighbours of each slot: up, down, left, right
    private static byte branchTable[][][]={{{},{-1,4,-1,2},{-1,8,1,-1},{-1,6,-1,4},{1,7,3,-1},{},
    							{3,-1,-1,7},{4,-1,6,8},{2,11,7,-1},{},{},{8,-1,-1,-1}},
    							{{},{-1,4,-1,-1},{},{-1,9,-1,4},{1,10,3,-1},{},{},
    							{},{-1,11,-1,-1},{3,-1,-1,10},{4,-1,9,11},{8,-1,10,-1}}};
    /**
     * Used only as a blink counter for the highlight rectangles in tabs 0 and 2.
     */
	  //blink counter of the slot frame
    private static byte blinkCounter=0;
	  //x/y offset pairs used to draw cooldown timers
    private static byte cornerOffsets[]={1,-1,1,0,1,1,0,1,-1,1,-1,0,-1,-1,0,-1};
    private static String skillText;
    /**
     * Only element 0 is read, inside the heading line of the skill detail text.
     */
    private static String completionLabels[]={"\u5b8c\u6210","\u672a\u5b8c\u6210"};
    private static String menuItems[]={"\u5546  \u5e97","\u4fdd  \u5b58","\u97f3  \u4e50","\u9000  \u51fa"};
    /**
     * Null means drawCaption draws nothing.
     */
    public static String itemDialog;
    public static byte promptType=0;
    /**
     * Starts at 10 and is replaced by the length of the chosen list when a choice menu opens the
     * shop list.
     */
    private static short shopItemCount=10;
    /**
     * Points at one row of shopItemLists, picked by shopType when the shop list opens.
     */
    private static short shopItems[];
    /**
     * Amount in the buy dialog, kept between 1 and 99 and forced to 1 for equipment and unique
     * items.
     */
    private static int quantity=1;
    /**
     * Sale quantity, reset to 1 when a trade menu opens and cycled between 1 and the stack count
     * in mode 9.
     */
    // 出售数量
    private static int sellQuantity=1;
    /**
     * Filled from Hero.getTier when mode 9 is entered. The sale itself recomputes the
     * price when it is confirmed.
     */
    /**
     * Price of one unit of the selected shop item, cached when the buy dialog opens and multiplied
     * by the amount in drawQuantityDialog.
     */
    private static int unitPrice;
    public static boolean shopOpen=false;
	  //show unit prices in the item details
    public static boolean shopListMode=false;
    public static boolean shopScrollMode=false;
    public static boolean shopInfoMode=false;
    /**
     * Used as a row index into shopItemLists, which has seven rows, so it must stay within 0 to 6.
     */
    public static int shopType=0;
    // item ids offered by each shop
    private static short shopItemLists[][]={{0,1,2,3,4,1000,1001,1002,2000,2001,2002,3000,3001,3002,4000,4001,4002,
    							5000,5001,5002,6011,6012,6013},
    							{0,1,2,3,4,1002,1003,1004,2002,2003,2004,3002,3003,3004,4002,4003,4004,5002,5003,
    							5004,6011,6012,6013},
    							{0,1,2,3,4,1004,1005,1006,2004,2005,2006,3004,3005,3006,4004,4005,4006,5004,5005,
    							5006,6011,6012,6013},
    							{0,1,2,3,4,1006,1007,1008,2006,2007,2008,3006,3007,3008,4006,4007,4008,5006,5007,
    							5008,6011,6012,6013},
    							{5,6,7,8,14,15,16,17,23,24,25,26,32,33,34,35,6000,6001,6002,6003,6004,6007},
    							{9,10,11,12,13,18,19,20,21,22,27,28,29,30,31,36,37,38,39,40,6000,6001,6002,6003,
    							6004,6007},{6014,6015,6016,6017,6006,6007,6008,6009}};
    /**
     * Gear index of the item being enhanced, taken from activeSlot once its confirm dialog is
     * accepted.
     */
    private static int enhanceBase;
    private static int enhanceMaterial;
    /**
     * Result and material item codes for the result screen, encoded as type * 1000 + id; -1 means
     * nothing to draw.
     */
    private static int resultItem;
    private static int materialItem;
    /**
     * Scratch buffer in drawNumber, holding a number only long enough to read its length. It is
     * emptied straight away, so nothing carries over between calls.
     */
    // 计算数字位数用
    private static StringBuffer digitBuffer=new StringBuffer();
    /**
     * Holds 40 pairs, each a name and a number stored as text.
     */
    public static final String levelName[][]={{"新野","0"},{"博望","3"},{"有座山","0"},{"山下一区","2"},{"山下二区","3"},
    							 {"山路","3"},{"山洞一层","3"},{"山洞二层","4"},{"山洞三层","7"},{"郊外","6"},{"当阳","7"},
    							 {"长坂","8"},{"汉津一区","10"},{"汉津二区","12"},{"江夏","0"},{"监牢","15"},
    							 {"三江口一区","15"},{"三江口二区","18"},{"樊口","20"},{"柴桑","0"},{"七星台","0"},{"军营","22"},
    							 {"长江一区","24"},{"长江二区","25"},{"赤壁一区","28"},{"赤壁二区","29"},{"营地","30"},{"乌林一区","32"},
    							 {"乌林二区","33"},{"华容","35"}
    							,
    							 {"江边","0"},{"城外","0"},{"家乡","0"},{"农村","0"},{"扩展4","0"},{"扩展5","0"},{"扩展6","0"},
    							 {"扩展7","0"},{"扩展8","0"},{"扩展9","0"}
    };

    static
    {
    	short spareStatTypes[]={40,41};
    	byte cornerSlots[]={1,3,7,9};
    }
   
    /**
     * The notice is centred by halving the free space; a window 310 wide gets x = (320-310)>>1 =
     * 5. The countdown of 30 drops by one per update call, so without the key the notice closes on
     * the 31st call, when it reaches -1.
     */
    public static void showNotice(String str,int fontColor)
    {
    	dialogMode=0;
    	selectedWin=new Window[1];
    	selectedWin[0]=new Window(1,310,50,0xffffffff,0xff000000,0xff000A27,3);
    	selectedWin[0].setText(str);
    	selectionSave=new short[3];
    	selectionSave[0]=(short)((320-selectedWin[0].width)>>1);
    	selectionSave[1]=(short)((240-selectedWin[0].height)>>1);
    	selectionSave[2]=30;
    }
    
    /**
     * updateAndGetSelection has no case for mode 3, so this window is only painted and stays up
     * until reset is called.
     */
    public static void showText(String message,int bufferId,int sellNum,int buyNum,boolean isAdditional)
    {
    	dialogMode=3;
    	selectedWin=new Window[1];
     	selectedWin[0]=new Window(1,320,240,0xffffffff,0xff000000,0xDBD2B1, 2);
        selectedWin[0].setText(message);
        selectedWin[0].setAutoClose(false);

        selectionSave=new short[2];
     	selectionSave[0]=(short)((320-selectedWin[0].width)>>1);
    	selectionSave[1]=(short)((240-selectedWin[0].height)>>1);
    }
    
    /**
     * The title goes before the content, behind the backquote markup shown, with a newline between
     * them. The window sits at the fixed position (5,24).
     */
    public static void showTitledMessage(String title,String content,int arg1,int arg2,int arg3,int bufferId,int textColor,boolean isAdditional)
    {
    	dialogMode=3;
    	selectedWin=new Window[1];
     	selectedWin[0]=new Window(0,310,240,0xffffffff,0xff000000,0,2);
        selectedWin[0].setText("`sH"+title+"`d\n"+content);
        selectedWin[0].setAutoClose(false);

        selectionSave=new short[2];
     	selectionSave[0]=5;
    	selectionSave[1]=24;
    }
    
    /**
     * Puts the window at the caller's x and y. bufferId is ORed with 0xff000000 before it goes to
     * the constructor, so its top byte is always ff. Setting selectionLabels[0] to null keeps the
     * mode-2 title logic from seeing a stale title.
     */
    private static void showWindow(String text,String content,int x,int y,int width,int height,int bufferId,boolean isAdditional)
    {
    	dialogMode=1;
    	selectionLabels=new String[1];
     	selectionLabels[0]=null;
    	selectedWin=new Window[1];
    	selectedWin[0]=new Window(2,width, height,0xff000000|bufferId,0xff000000,0xDBD2B1, 0);
        selectedWin[0].setText(content);
        selectedWin[0].setAutoClose(false);

        selectionSave=new short[2];
     	selectionSave[0]=(short)x;
    	selectionSave[1]=(short)y;
    }
    
    /**
     * The box spans the full 320 width at the bottom of the screen. With fontHeight 12: H = 28,
     * the box top is 240-44 = 196, the box is 44 high, the window sits at (7,204), and the title
     * tab is 16 high. selectionSave[6] is the icon id, and -1 skips the icon.
     */
    public static void openDialog(String title,String message,int buttonTextId)
    {
    	dialogMode=2;
    	selectionLabels=new String[1];
     	selectionLabels[0]=title;
    	selectedWin=new Window[1];
    	int buttonHeight=Gfx.fontHeight+4;
        int H=Gfx.fontHeight*2+4;
    	int winHeight=240-(H+16);
    	selectedWin[0]=new Window(1,306,H, 0xffffff,0xff000000,0xff000A27, 2, 4);
        selectedWin[0].setText(message);
        selectedWin[0].setStyle(1);

        selectionSave=new short[8];
     	selectionSave[0]=7;
    	selectionSave[1]=(short)(winHeight+8);
    	selectionSave[2]=0;
    	selectionSave[3]=(short)winHeight;
    	selectionSave[4]=320;
    	selectionSave[5]=(short)(H+16);
    	selectionSave[6]=(short)buttonTextId;
    	selectionSave[7]=(short)(buttonHeight);
    }
    
    /**
     * Layout: [0] cursor, [1] and [2] window position, [3] widest label plus 4, [4] left edge of
     * the centred rows, [5] top of the first row. Vertical centring uses (240 -
     * fontHeight*(n+1))>>1; with fontHeight 12 and 3 options that is (240-48)>>1 = 96.
     */
    public static void showList(String title,String[] options,int currentIndex,int bufferId)
    {
    	dialogMode=4;
    	
    	selectionSave=new short[6];
    	 // Starting at 0 lets the loop keep the largest width; an empty options array leaves the
    	 // row width at 0.
    	 selectionSave[3]=0;
    	selectionLabels=options;
    	for(int i=0;i<selectionLabels.length;i++)
    	{
    	    int t=Gfx.stringWidth(selectionLabels[i]);
    		if(selectionSave[3]<t+4)
    			selectionSave[3]=(short)(t+4);
    		
    	}
    	selectedWin=new Window[1];
    	selectedWin[0]=new Window(0,256, 0,0xffDB7700,0xff000000,0xff000000, 5);
        selectedWin[0].setText("");

     	selectionSave[0]=(short)currentIndex;
    	selectionSave[1]=(short)(0+((320-selectedWin[0].width)>>1));
    	selectionSave[2]=(short)(0+((0+240-Gfx.fontHeight-(Gfx.fontHeight*(selectionLabels.length)+0))>>1));
    	selectionSave[4]=(short)(0+((320-selectionSave[3])>>1));
    	selectionSave[5]=selectionSave[2];
    }
    
    public static void reset()
    {
    	dialogMode=-1;
    	selectedWin=null;
    	selectionSave=null;
    	selectionLabels=null;
    }
    
    public static void paint(Graphics g)
    {
    	// Update runs before paint, so a dialog closed during this frame is not painted, because
    	// renderCurrent then sees mode -1.
    	updateAndGetSelection();
    	renderCurrent(g);
    }
    
    /**
     * Returns -1 in every mode but 4, where it returns the cursor as it was before this frame's
     * key handling.
     */
    public static short updateAndGetSelection()
    {
    
    	short name=-1;
    
    	switch(dialogMode)
    	{
    	case 0:
    		// The countdown runs before the key check, so it falls on every frame whether or not a
    		// key is down.
    		selectionSave[2]--;
    		if(!Camera.isKeyPressed(65568)&&selectionSave[2]>=0)
    		{
    		    break;	
    		}
    		// Clearing keys before reset stops the dismissing press from also acting after the
    		// notice closes.
    		Camera.clearKeys();
    		Camera.dialogOpen =false;
    		Camera.worldPaused =false;
    		reset();
    		break;
    	case 1:
    		selectedWin[0].update();
    		break;
    	case 2:
    		
    		// Closes once the window's update returns true. reset runs before the pending flags
    		// are read, and those flags then switch on the shop state.
    		if(selectedWin[0].update())
    		{
    			
    			Camera.clearKeys();
    			reset();
    			// Only these two messageOffsetY values let the pending flags open a shop mode; any
    			// other value just clears dialogOpen.
    			if(Camera.messageOffsetY == -300 || Camera.messageOffsetY == -101)
    			{
    				Camera.dialogOpen =false;
    				Camera.worldPaused =false;
    				// Opening the list points shopItems at the current shop's row, resets the
    				// cursor and selection, and asks for a redraw.
    				if(Camera.shopPending)
    				{
    					Camera.shopPending=false;
    					shopOpen=true;
    					shopListMode=true;
    					needsRedraw=true;
    					cursorVisible=false;
    					cursorPage=-1;
    					shopItems=shopItemLists[shopType];
    					shopItemCount=(short)shopItems.length;
    					menuTab=0;
    				}
    				
    				if(Camera.infoPending)
    				{
    					Camera.infoPending=false;
    					shopOpen=true;
    					shopInfoMode=true;
    					cursorVisible=false;
    				}
    				if(Camera.scrollPending)
    				{
    					Camera.scrollPending=false;
    					shopOpen=true;
    					shopScrollMode=true;
    					cursorVisible=false;
    					needsRedraw=true;
    					mode=0;
    					setupScroll(cellRenderer,1,76,1,Hero.bagSize/7);
    					Camera.clearKeys();
    				}
    			}
    			else
    			{
    				Camera.dialogOpen =false;
    			}
    		}
    		break;
    	case 4:
    	
	     	   	name=selectionSave[0];
    	 
    		// The two direction keys wrap around: with 3 options, moving back from 0 gives 2, and
    		// moving forward from 2 gives 0.
    		if(Camera.isKeyPressed(16388))
    		{
    			selectionSave[0]--;
    			if(selectionSave[0]<0)
    				selectionSave[0]=(short)(selectionLabels.length-1);
    		}
    		else if(Camera.isKeyPressed(33024))
    		{
    			selectionSave[0]++;
    			if(selectionSave[0]>=selectionLabels.length)
    				selectionSave[0]=0;
    		}
    		else if(Camera.isKeyPressed(65568)||Camera.isKeyPressed(131072))
    		{
    			// The index is passed to openOffer before reset because reset nulls selectionSave.
    			Camera.clearKeys();
    			SmsPurchaseMenu.openOffer(selectionSave[0]);
    	
    			reset();
    			
    		}
    		else if(Camera.isKeyPressed(262144))
    		{
    		    // Cancel drops the pending offer without opening it.
    		    SmsPurchaseMenu.clearPending();
    			reset();
    		}
    		break;
    	}
    	
     
    	return name;
    }
    
    /**
     * Mode -1 matches no case, so nothing is drawn after reset.
     */
    public static void renderCurrent(Graphics g)
    {
    	int x, y,w,h;
    	switch(dialogMode)
    	{
        case 1:
    	case 3:
    			selectedWin[0].paint(g,selectionSave[0],selectionSave[1]);
    	    break;
    	case 0:
    		// The backing box reaches 3 pixels past the window on every side.
    		drawBox(g, selectionSave[0]-3, selectionSave[1]-3, selectedWin[0].width+6, selectedWin[0].height+6,0x0A27);
    	    selectedWin[0].paint(g, selectionSave[0], selectionSave[1]);
    	    break;
    	case 2:
    		x=selectionSave[2];
    		y=selectionSave[3];
    		w=selectionSave[4];
    		h=selectionSave[5];
    		int col=0xff000A27;
    		// The title tab is right-aligned to the box, x2 = x+w-w2-10, and sits above the box
    		// top by the tab height plus 7.
    		if(selectionLabels[0] != null)
    		{
    			AnimationSet.resetClip(g);

    			int w2=Gfx.stringWidth(selectionLabels[0]);
    			int x2=w+x-w2-10;
    			int y2=y-1-selectionSave[7]-6;

    			g.setColor(0x0A27);
    			g.fillRect(x2+3, y2+3, w2+4, selectionSave[7]);

    			drawFlatFrame(g, x2+1, y2+1, w2+10-2, selectionSave[7]+6-2, 0x3C3025);
    			drawFlatFrame(g, x2+2, y2+2, w2+10-4, selectionSave[7]+6-4, 0xD6C8BB);

    			g.setColor(0x00ffffff);
    			g.setFont(Camera.smallFont);
    			g.drawString(selectionLabels[0], x2+5, y-1-(selectionSave[7]+4-Gfx.fontHeight)/2, Graphics.LEFT|Graphics.BOTTOM);
    			
    			// The icon is drawn only when a title is present and selectionSave[6] is above -1.
    			if(selectionSave[6]>-1)
    				Camera.drawPortrait(g, selectionSave[6], 0, y+4, 0, Graphics.LEFT|Graphics.BOTTOM);
    		}
    		
    		// Four frames, each one pixel further in, are drawn over the dimmed and filled box;
    		// the two arrow buttons go at opposite corners.
    		AnimationSet.setClip(g, x, y, w, h);
			Gfx.fillRectColor(g,x+1, y+1, w-2, h-2, col);
			drawFlatFrame(g, x, y, w, h, 0x3C3025);
			drawFlatFrame(g, x+1, y+1, w-2, h-2, 0xD6C8BB);
			drawFlatFrame(g, x+2, y+2, w-4, h-4, 0x8C6F55);
			drawFlatFrame(g, x+3, y+3, w-6, h-6, 0);
			drawArrowButton(g, x, y, false, false, true);
			drawArrowButton(g, x+w, y+h, true, true, false);

			selectedWin[0].paint(g, selectionSave[0], selectionSave[1]);

    		break;
    	case 4:

    		selectedWin[0].paint(g, selectionSave[1], selectionSave[2]);
    		for(int i=0;i<selectionLabels.length;i++)
    		{
    			int itemX=selectionSave[4];
    			int itemY=selectionSave[5]+Gfx.fontHeight*i;
    			int itemW=selectionSave[3];
    			int itemH=Gfx.fontHeight;
    		
    			// The selected row gets a filled highlight and black text; every other row uses
    			// white text.
    			if(i==selectionSave[0])
    			{
    				Gfx.fillRectColor(g, itemX, itemY, itemW, itemH,0xffD8E32E);
    			}
    			Gfx.drawText(g,selectionLabels[i], (i==selectionSave[0]?0xff000000:0xffffffff), 0xff000000, itemX,itemY, itemW, itemH, 0,3);
    		}
    		break;
    	}
    }
    
	/**
	 * Loops over every row, so it covers both rows' lengths, 20 and 26, and a row added to slotStates
	 * would also be cleared.
	 */
	public static void clearSlots()
	{
		// a new game starts with every recipe page locked (-1); 0 marks a page found
		Hero.recipeUnlocks=new byte[][]{new byte[unlockTable[0].length],new byte[unlockTable[1].length]};
		for(int i=0;i<slotStates.length;i++)
		{
			for(int j=0;j<slotStates[i].length;j++)
				slotStates[i][j]=Hero.recipeUnlocks[i][j]=-1;
		}
	}
	
	/**
	 * Several type codes share one label, such as 1 and 18, and any type not listed returns null.
	 */
	private static String statLabel(int type)
	{
		switch(type)
		{
			case 1:
			case 18:
				return "攻击";
			case 6:
			case 14:
			case 17:
				return "生命";
			case 2:
			case 19:
				return "防御";
			case 3:
				return "体力";
			case 4:
				return "力量";
			case 5:
				return "敏捷";
			case 8:
				return "暴击率";
			case 9:
				return "暴击力";
			case 10:
				return "吸血";
			case 15:
				return "精力回复";
			case 12:
				return "命中";
			case 11:
				return "闪避";
			case 13:
				return "银两";
			case 16:
				return "经验";
			case 21:
				return"击晕";
			case 20:
				return "中毒";
			case 23:
				return "持续伤害";
			case 22: 
				return "伤害减免";
			case 24:
			case 26:
			case 28:
				return "恢复生命";
			case 25:
			case 27:
			case 29:
				return "恢复斗气";
			case 30:
				return "幸运";
			case 41: 
				return "诱捕";
			default:
				return null;
		}
	}
	
	// stats listed here are shown as percentages
	private static String formatStatValue(int type,int value)
	{
		// For example, type 8 with value 15 gives "15%", while type 1 with value 15 gives "15".
		switch(type)
		{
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
				return ""+value+"%";
			default:
				return ""+value+"";
		}
	}

/*
 * Draws the boxes, panels, item grid, cursor and recipe list of a menu screen on an MIDP Graphics
 * context, and keeps the menu's selection and pending point allocations in static fields. The
 * public box helpers (drawFramedPanel, drawBox, fillBevelRect) are built from two outline
 * primitives, drawFlatFrame and drawCornerBox. drawInventoryGrid records the grid origin that
 * drawCursor reads in mode 1, so the grid must be drawn before the cursor in a frame. Points move
 * between bonusPoints and Camera.hero.statPoints through adjustItemCount and are handed back by
 * flushPendingCounts. loadRecipe fills actionTable and counter, which drawRecipeMenu then reads
 * together with activeColumn.
 */
	private static final int PANEL_HEIGHT = 196;
	private static final int PANEL_WIDTH = 176;
	private static final int BOX_HEIGHT = 18;
	private static final int BOX_WIDTH = 18;
	private static final int EQUIP_COLS = 7;
	private static final int EQUIP_ROWS = 4;

	private static final int ROWS_PER_PAGE = 4;

	private static final int SLOT_SIZE = 19;





	/**
	 * Paints a four-ring border over a filled background.
	 */
	private static void drawFrame(Graphics g, int X, int Y, int width,
			int height) {
		AnimationSet.setClip(g, 72, 26, PANEL_WIDTH, PANEL_HEIGHT);
		Gfx.fillRectColor(g, 73, 27, 174, 194, 0xff495473);

		drawFlatFrame(g, 72, 26, PANEL_WIDTH, PANEL_HEIGHT, 0x3c3025);
		drawFlatFrame(g, 73, 27, 174, 194, 0xd6c8bb);
		drawFlatFrame(g, 74, 28, 172, 192, 0x8c6f55);
		drawFlatFrame(g, 75, 29, 170, 190, 0x000000);
	}

	private static void drawDefaultFrame(Graphics g, int X, int Y, int width,
			int height) {
		drawFramedPanel(g, X, Y, width, height, 0x101010, 0x000a27);
	}

	/**
	 * The fill colour is ORed with 0xff000000 to set its top byte, the same form as the colour
	 * drawFrame passes to Painter.fillRectColor.
	 */
	public static void drawFramedPanel(Graphics g, int X, int Y, final int width,
			final int height, final int borderColor, final int fillColor) {
		AnimationSet.setClip(g, X, Y, width, height);
		Gfx.fillRectColor(g, X + 1, Y + 1, width - 2, height - 2, 0xff000000
				| fillColor);
		drawFlatFrame(g, X, Y, width, height, borderColor);
	}

	/**
	 * Fills the interior and draws edges that stop two pixels short of each corner. A single pixel
	 * one step in at each corner rounds the outline.
	 */
	private static void drawRaisedBox(Graphics g, int X, int Y, int width,
			int height) {
		AnimationSet.setClip(g, X, Y, width, height);
		g.setColor(0x000a27);
		g.fillRect(X + 1, Y + 1, width - 2, height - 2);

		g.setColor(0x101010);
		g.fillRect(X + 2, Y, width - 4, 1);
		g.fillRect(X + 2, Y + height - 1, width - 4, 1);
		g.fillRect(X, Y + 2, 1, height - 4);
		g.fillRect(X + width - 1, Y + 2, 1, height - 4);
		g.fillRect(X + 1, Y + 1, 1, 1);
		g.fillRect(X + width - 2, Y + 1, 1, 1);
		g.fillRect(X + 1, Y + height - 2, 1, 1);
		g.fillRect(X + width - 2, Y + height - 2, 1, 1);
	}

	private static void drawSunkenBox(Graphics g, int X, int Y, int width,
			int height) {
		AnimationSet.setClip(g, X, Y, width, height);
		g.setColor(0x000000);
		g.fillRect(X + 1, Y + 1, width - 2, height - 2);

		// Top and left edges use the lighter colour and bottom and right edges the darker one, so
		// the box looks pressed in.
		g.setColor(0xc38c68);
		g.fillRect(X + 2, Y, width - 4, 1);
		g.fillRect(X, Y + 2, 1, height - 4);
		g.fillRect(X + 1, Y + 1, 1, 1);
		g.fillRect(X + width - 2, Y + 1, 1, 1);
		g.fillRect(X + 1, Y + height - 2, 1, 1);

		g.setColor(0x754e2e);
		g.fillRect(X + 2, Y + height - 1, width - 4, 1);
		g.fillRect(X + width - 1, Y + 2, 1, height - 4);
		g.fillRect(X + width - 2, Y + height - 2, 1, 1);
	}

	private static void drawSlotFrame(Graphics g, int X, int Y, int width,
			int height, int fillColor) {
		// Three corner-cut rings, each inset by one pixel, then the interior from an inset of
		// three.
		AnimationSet.setClip(g, X, Y, width, height);
		drawCornerBox(g, X, Y, width, height, 0x000000);
		drawCornerBox(g, X + 1, Y + 1, width - 2, height - 2, 0xab8e74);
		drawCornerBox(g, X + 2, Y + 2, width - 4, height - 4, 0x634f3c);

		fillBevelRect(g, X + 3, Y + 3, width - 6, height - 6, fillColor,
				fillColor);

		// fillBevelRect narrowed the clip to the interior, so the clip is widened again before the
		// corner highlight pixels are drawn on the rings.
		AnimationSet.setClip(g, X, Y, width, height);
		g.setColor(0xcfbfb0);
		g.fillRect(X + 2, Y + 1, 1, 1);
		g.fillRect(X + width - 3, Y + 1, 1, 1);
		g.fillRect(X + 2, Y + height - 2, 1, 1);
		g.fillRect(X + width - 3, Y + height - 2, 1, 1);
		g.fillRect(X + 1, Y + 2, 1, 1);
		g.fillRect(X + width - 2, Y + 2, 1, 1);
		g.fillRect(X + 1, Y + height - 3, 1, 1);
		g.fillRect(X + width - 2, Y + height - 3, 1, 1);

		g.setColor(0xdcd0c5);
		g.fillRect(X + 2, Y + 2, 1, 1);
		g.fillRect(X + width - 3, Y + 2, 1, 1);
		g.fillRect(X + 2, Y + height - 3, 1, 1);
		g.fillRect(X + width - 3, Y + height - 3, 1, 1);

		g.setColor(0xab8e74);
		g.fillRect(X + 3, Y + 2, 1, 1);
		g.fillRect(X + width - 4, Y + 2, 1, 1);
		g.fillRect(X + 3, Y + height - 3, 1, 1);
		g.fillRect(X + width - 4, Y + height - 3, 1, 1);
		g.fillRect(X + 2, Y + 3, 1, 1);
		g.fillRect(X + width - 3, Y + 3, 1, 1);
		g.fillRect(X + 2, Y + height - 4, 1, 1);
		g.fillRect(X + width - 3, Y + height - 4, 1, 1);
	}

	/**
	 * Same outline as drawRaisedBox's border: edges begin two pixels in from each corner, with one
	 * diagonal pixel per corner.
	 */
	private static void drawCornerBox(Graphics g, int X, int Y, int width,
			int height, int color) {
		g.setColor(color);
		g.fillRect(X + 2, Y, width - 4, 1);
		g.fillRect(X + 2, Y + height - 1, width - 4, 1);
		g.fillRect(X, Y + 2, 1, height - 4);
		g.fillRect(X + width - 1, Y + 2, 1, height - 4);
		g.fillRect(X + 1, Y + 1, 1, 1);
		g.fillRect(X + width - 2, Y + 1, 1, 1);
		g.fillRect(X + 1, Y + height - 2, 1, 1);
		g.fillRect(X + width - 2, Y + height - 2, 1, 1);
	}

	public static void drawBox(Graphics g, int X, int Y, int width, int height,
			int fillColor) {
		drawSlotFrame(g, X, Y, width, height, fillColor);
	}

	/**
	 * Edges stop one pixel short of each corner, and the one-pixel dots one step inside fill the
	 * corners in diagonally.
	 */
	private static void drawFlatFrame(Graphics g, int X, int Y, int width,
			int height, int color) {
		g.setColor(color);
		g.fillRect(X + 1, Y, width - 2, 1);
		g.fillRect(X + 1, Y + height - 1, width - 2, 1);
		g.fillRect(X, Y + 1, 1, height - 2);
		g.fillRect(X + width - 1, Y + 1, 1, height - 2);
		g.fillRect(X + 1, Y + 1, 1, 1);
		g.fillRect(X + width - 2, Y + 1, 1, 1);
		g.fillRect(X + 1, Y + height - 2, 1, 1);
		g.fillRect(X + width - 2, Y + height - 2, 1, 1);
	}

	private static void drawWindow(Graphics g, int cursor) {
		// Buttons sit on the corners of the 176 by 196 panel: 72 + 176 = 248 and 26 + 196 = 222.
		drawArrowButton(g, 72, 26, false, false, true);
		drawArrowButton(g, 248, 26, true, false, true);
		drawArrowButton(g, 248, 222, true, true, false);
		drawArrowButton(g, 72, 222, false, true, false);

		AnimationSet.resetClip(g);
		drawSlotFrame(g, 132, 17, 58, 19, 0x100d0a);
		drawTileRow(g, cursor, 161, 21, 1, 17);
	};

	private static void drawListMenu(Graphics g, short[] frames) {
		drawArrowButton(g, 72, 26, false, false, true);
		drawArrowButton(g, 248, 26, true, false, true);
		drawArrowButton(g, 248, 222, true, true, false);
		drawArrowButton(g, 72, 222, false, true, false);

		AnimationSet.resetClip(g);
		drawRaisedBox(g, 100, 34, 120, 15);

		// One tab icon per entry, 15 px apart from x = 116. Only the tab equal to menuTab gets the
		// header slot showing its frames value.
		for (int i = 0; i < frames.length; i++) {
			Camera.uiSprite.setAnim(4, false);
			Camera.uiSprite.drawAnim(g, 116 + i * 15, 36, false, false,
					Camera.uiSprite.peekFrame(i), 0);

			if (i == menuTab) {
				if (!cursorVisible) {
					drawFocusFrame(g, 116 + i * 15, 36, 16, 13);
				}

				drawSlotFrame(g, 132, 17, 58, 19, 0x100d0a);
				drawTileRow(g, frames[i], 161, 21, 1, 17);
			}
		}

		boolean arrowThick = false;
		int arrowPad = 0;
		// While the grid cursor is hidden, focus is on the tab row. On every third Camera frame
		// animFrame cycles 0, 1, 2, 0, pushing the two side arrows outward by that many pixels.
		if (!cursorVisible) {
			arrowThick = true;
			if (Camera.frameCounter % 3 == 0) {
				if (animFrame > 1) {
					animFrame = 0;
				} else {
					animFrame++;
				}
			}
			arrowPad = animFrame;
		}
		drawCheckBox(g, 112 - arrowPad, 37, false, true, arrowThick);
		drawCheckBox(g, 207 + arrowPad, 37, false, false, arrowThick);
	};

	private static void drawItemSlot(Graphics g, int X, int Y, int icon, int slot) {
		AnimationSet.resetClip(g);
		drawSunkenBox(g, X, 70, BOX_WIDTH, BOX_HEIGHT);
		// An empty bag slot shows frame icon of animation 5 as a placeholder. An occupied slot
		// shows the item's own icon and row.
		if (Camera.hero.getEquipped(slot) == null ) {
			Camera.uiSprite.setAnim(5, false);
			Camera.uiSprite.drawAnim(g, X + 1, 71, false, false,
					Camera.uiSprite.peekFrame(icon), 0);

		} else {
			if (Camera.hero.getEquipped(slot) != null ) {
				Camera.drawItemIcon(g, Camera.hero.getEquipped(slot).getLevelField(), X + 1, 71,
						Camera.hero.getEquipped(slot).getRow());
			}
		}
	}

	/**
	 * The two overlapping fills form a cross that leaves the four corner pixels unpainted.
	 * fillColor then covers everything but a one-pixel rim.
	 */
	public static void fillBevelRect(Graphics g, int X, int Y, int width,
			int height, int borderColor, int fillColor) {
		AnimationSet.setClip(g, X, Y, width, height);
		g.setColor(borderColor);
		g.fillRect(X, Y + 1, width, height - 2);
		g.fillRect(X + 1, Y, width - 2, height);

		g.setColor(fillColor);
		g.fillRect(X + 1, Y + 1, width - 2, height - 2);
	}

	/**
	 * Shifts one point between the statPoints pool and the chosen bonusPoints entry, so their
	 * total never changes. A decrease with an empty entry does nothing. selectedIndex must not be
	 * negative here. Any index of 3 or more toggles active instead.
	 */
	private static void adjustItemCount(boolean increase) {
		if (selectedIndex < 3) {
			if (increase) {
				if (Camera.hero.statPoints > 0) {
					Camera.hero.statPoints--;
					bonusPoints[selectedIndex]++;
				}
			} else if (bonusPoints[selectedIndex] > 0) {
				bonusPoints[selectedIndex]--;
				Camera.hero.statPoints++;
			}
		} else {
			confirmYes = !confirmYes;
		}
	}

	/**
	 * Gives every pending bonus point back to statPoints and zeroes the array, so the pool
	 * returns to its value before the adjustments.
	 */
	private static void flushPendingCounts() {
		for (int i = 0; i < bonusPoints.length; i++) {
			Camera.hero.statPoints += bonusPoints[i];
			bonusPoints[i] = 0;
		}
	}

	/**
	 * Returns the group id held in SkillData.skillGroups[index] only when that id is non-negative
	 * and its skillLevels entry is below 1. Otherwise it returns -1.
	 */
	private static int findAvailableSlot(int index) {
		if (SkillData.skillGroups[index] > -1
				&& Camera.hero.skillLevels[SkillData.skillGroups[index]] < 1) {
			return SkillData.skillGroups[index];
		}
		return -1;
	}

	private static void flushPendingStats() {
		// When active, each of the 15 counts is added to the skillLevels entry with the same index, so
		// skillLevels needs at least 15 entries. Otherwise all counts are summed into currentLevel. Both
		// paths leave slotCounts zeroed.
		if (confirmYes) {
			for (int i = 0; i < slotCounts.length; i++) {
				Camera.hero.skillLevels[i] += slotCounts[i];
			}
			for (int i = 0; i < slotCounts.length; i++) {
				slotCounts[i] = 0;
			}
		} else {
			for (int i = 0; i < slotCounts.length; i++) {
				Camera.hero.skillPoints += slotCounts[i];
				slotCounts[i] = 0;
			}
		}
	}

	private static void drawInventoryGrid(Graphics g, int fillColor, int slot) {
		gridOriginX = 89;
		gridOriginY = 114;
		AnimationSet.setClip(g, 90, 115, 132, 75);

		for (int y = 0; y < EQUIP_ROWS; y++) {
			for (int x = 0; x < EQUIP_COLS; x++) {
				drawSunkenBox(g, 90 + x * SLOT_SIZE, 115 + y * SLOT_SIZE,
						SLOT_SIZE - 1, SLOT_SIZE - 1);
			}
		}

		int startX = 91;
		int startY = 116;
		int startIndex = 0;
		// scroll so that the selected row stays in the last visible row
		int requestedRow = selectedIndex / EQUIP_COLS;
		// Example: selectedIndex 30 gives row 4, which is beyond row 3. The start moves to row 1
		// (index 7), so rows 1 to 4 are drawn and row 4 fills the bottom line. At selectedIndex 20
		// (row 2) nothing scrolls.
		if (requestedRow > 3) {
			requestedRow -= EQUIP_ROWS - 1;
			startIndex = requestedRow * EQUIP_COLS;
		}
		for (int i = 0; i < EQUIP_COLS * EQUIP_ROWS; i++) {
			// startIndex advances even for empty slots, which keeps every item in its own cell.
			if (Camera.hero.getBagItem(startIndex) != null) {
				int icon = Camera.hero.getBagItem(startIndex).getLevelField();

				int x = startX + i % EQUIP_COLS * SLOT_SIZE;
				int y = startY + i / EQUIP_COLS * SLOT_SIZE;
				ItemInfo item = Camera.hero.getBagItem(startIndex);
				AnimationSet.setClip(g, x - 1, y - 1, BOX_WIDTH, BOX_HEIGHT);
				// In modes 27 and 29 a red outline marks items for which Hero.isEquipment holds. In
				// mode 26 it marks items for which Hero.isRare holds.
				if (mode == 27 || mode == 29) {
					if (Hero.isEquipment(item)) {
						g.setColor(0xff0000);
						g.drawRect(x - 1, y - 1, BOX_WIDTH - 1,
								BOX_HEIGHT - 1);
					}
				} else if (mode == 26 && Hero.isRare(item)) {
					g.setColor(0xff0000);
					g.drawRect(x - 1, y - 1, BOX_WIDTH - 1, BOX_HEIGHT - 1);
				}
				Camera.drawItemIcon(g, icon, x, y, Camera.hero.getBagItem(startIndex)
						.getRow());
				// Progress below 10 gets a leading 0 drawn 5 px to the left, so the value always
				// shows two digits.
				if (Camera.hero.getBagItem(startIndex).getProgress() < 10) {
					drawNumber(g, 0, x + 19 - 5 + 1, y + 11, 0, 1);
				}
				drawNumber(g, Camera.hero.getBagItem(startIndex).getProgress(), x
						+ 19, y + 11, 0, 1);

			}
			startIndex++;
		}

	}

	/**
	 * Moves each axis 5 px per call and snaps once within 5. Example: from 100 toward 112 the
	 * steps are 105, 110, 112. On arrival backPending is set, and while it stays set later calls
	 * jump straight to the target.
	 */
	private static void moveCursorToward(int x, int y) {
		if (backPending) {
			cursorX = x;
			cursorY = y;
			return;
		}
		if (cursorX < x - 5) {
			cursorX += 5;
		} else if (cursorX > x + 5) {
			cursorX -= 5;
		} else {
			cursorX = x;
		}
		if (cursorY < y - 5) {
			cursorY += 5;
		} else if (cursorY > y + 5) {
			cursorY -= 5;
		} else {
			cursorY = y;
		}

		if (cursorX == x && cursorY == y) {
			backPending = true;
		}
	}

	private static void drawCursor(Graphics g, int index, int obj) {
		// With the cursor hidden, focus goes to the fixed box at 130,96 and detailSlot becomes -1.
		if (!cursorVisible) {
			drawFocusFrame(g, 130, 96, 63, 18);
			detailSlot = -1;
			return;
		}

		detailSlot = selectedIndex + 5;
		// selections below the fourth row are shown in the last visible row
		int index2 = selectedIndex;
		// Example: selectedIndex 30 maps to 21 + 30 % 7 = 23, which is column 2 of the bottom row.
		// That puts the target at x = 90 + 2 * 19 = 128 and y = 115 + 3 * 19 = 172, matching the
		// scroll in drawInventoryGrid.
		if (index2 >= 28) {
			index2 = 21 + index2 % EQUIP_COLS;
		}
		int x2 = 90 + index2 % EQUIP_COLS * SLOT_SIZE;
		int y2 = 115 + index2 / EQUIP_COLS * SLOT_SIZE;
		moveCursorToward(x2, y2);
		if (cursor != selectedIndex) {
			if (mode <= 1) {
				drawFocusFrame(g, cursorX, cursorY, SLOT_SIZE + 1, SLOT_SIZE + 1);
			}
		}

		if (mode == 1) {

			// In mode 1 the marked entry cursor is drawn relative to the scrolled window. Example:
			// selectedIndex 30 gives min 1, and cursor 10 lands on row 0, column 3, at x = 89 + 57
			// = 146.
			int y = 0;
			int min = 0;
			if (selectedIndex >= 28) {
				min = selectedIndex / EQUIP_COLS - 3;
			}
			y = (cursor - min * EQUIP_COLS) / EQUIP_COLS;
			if (y > -1 && y < ROWS_PER_PAGE) {
				drawFrameBox(g, gridOriginX + (cursor - min * EQUIP_COLS)
						% EQUIP_COLS * SLOT_SIZE, gridOriginY
						+ (cursor - min * EQUIP_COLS) / EQUIP_COLS
						* SLOT_SIZE, SLOT_SIZE + 1, SLOT_SIZE + 1);
			}
		} else if (mode > 1) {
			drawFocusFrame(g, x2, y2, SLOT_SIZE + 1, SLOT_SIZE + 1);
		}
	};

	/**
	 * Each case writes pairs into actionTable rows and sets counter to the number of rows used.
	 * Every filled list ends with the pair 39, 0. Cases 9 to 11 change only counter, and an index
	 * outside 1 to 16 changes nothing. actionTable must already hold at least four rows of two.
	 */
	private static void loadRecipe(int index) {
		switch (index) {
		case 1:
			actionTable[0][0] = 35;
			actionTable[0][1] = 11;
			actionTable[1][0] = 34;
			actionTable[1][1] = 7;
			actionTable[2][0] = 36;
			actionTable[2][1] = 3;
			actionTable[3][0] = 39;
			actionTable[3][1] = 0;
			counter = 4;
			break;
		case 2:
			actionTable[0][0] = 14;
			actionTable[0][1] = 5;
			actionTable[1][0] = 36;
			actionTable[1][1] = 3;
			actionTable[2][0] = 39;
			actionTable[2][1] = 0;
			counter = 3;
			break;
		case 3:
			actionTable[0][0] = 37;
			actionTable[0][1] = 16;
			actionTable[1][0] = 34;
			actionTable[1][1] = 7;
			actionTable[2][0] = 16;
			actionTable[2][1] = 2;
			actionTable[3][0] = 39;
			actionTable[3][1] = 0;
			counter = 4;
			break;
		case 4:
			actionTable[0][0] = 37;
			actionTable[0][1] = 16;
			actionTable[1][0] = 16;
			actionTable[1][1] = 2;
			actionTable[2][0] = 39;
			actionTable[2][1] = 0;
			counter = 3;
			break;
		case 5:
			actionTable[0][0] = 34;
			actionTable[0][1] = 7;
			actionTable[1][0] = 16;
			actionTable[1][1] = 2;
			actionTable[2][0] = 39;
			actionTable[2][1] = 0;
			counter = 3;
			break;
		case 6:
			actionTable[0][0] = 16;
			actionTable[0][1] = 2;
			actionTable[1][0] = 39;
			actionTable[1][1] = 0;
			counter = 2;
			break;
		case 7:
			actionTable[0][0] = 41;
			actionTable[0][1] = 9;
			actionTable[1][0] = 39;
			actionTable[1][1] = 0;
			counter = 2;
			break;
		case 8:
			actionTable[0][0] = 40;
			actionTable[0][1] = 10;
			actionTable[1][0] = 39;
			actionTable[1][1] = 0;
			counter = 2;
			break;
		case 9:
			counter = 3;
			break;
		case 10:
			counter = 2;
			break;
		case 11:
			counter = 3;
			break;
		case 12:
			actionTable[0][0] = 36;
			actionTable[0][1] = 3;
			actionTable[1][0] = 39;
			actionTable[1][1] = 0;
			counter = 2;
			break;
		case 13:
			actionTable[0][0] = 35;
			actionTable[0][1] = 11;
			actionTable[1][0] = 36;
			actionTable[1][1] = 3;
			actionTable[2][0] = 39;
			actionTable[2][1] = 0;
			counter = 3;
			break;
		case 14:
			actionTable[0][0] = 45;
			actionTable[0][1] = 29;
			actionTable[1][0] = 36;
			actionTable[1][1] = 3;
			actionTable[2][0] = 39;
			actionTable[2][1] = 0;
			counter = 3;
			break;
		case 15:
			actionTable[0][0] = 14;
			actionTable[0][1] = 5;
			actionTable[1][0] = 18;
			actionTable[1][1] = 19;
			actionTable[2][0] = 36;
			actionTable[2][1] = 3;
			actionTable[3][0] = 39;
			actionTable[3][1] = 0;
			counter = 4;
			break;
		case 16:
			actionTable[0][0] = 15;
			actionTable[0][1] = 21;
			actionTable[1][0] = 39;
			actionTable[1][1] = 0;
			counter = 2;
			break;
		}
	}

	private static void drawRecipeMenu(Graphics g) {

		if (counter < 1 || activeColumn < 0 ) {
			return;
		}
		// Subtraction binds tighter than the shift, so this centres the box in 240 px. Example:
		// counter 4 gives height 80 and sy2 = (240 - 80) / 2 = 80.
		int sy2 = 240 - (counter * 16 + 16) >> 1;
		drawBox(g, 137, sy2, 45, counter * 16 + 16, 0x000000);
		for (int i = 0; i < counter; i++) {
			// The active row gets a highlight bar that starts 7 px below the box top and is offset
			// 16 px per row.
			if (i == activeColumn) {
				AnimationSet.resetClip(g);
				g.setColor(0x495473);
				g.fillRect(141, sy2 + 7 + (i << 4), 45 - 8, 16 - 3);
			}
			drawTileRow(g, actionTable[i][0], 159, sy2 + 8
					+ (i << 4), 0, BOX_HEIGHT - 1);
		}
		// The selection marker sits beside the row picked by activeColumn, which the guard at the
		// top has already checked is non-negative.
		drawSelectedItem(g, 159 + 14, sy2 + 12 + (activeColumn << 4), false);
	}


/*
 * Builds info-window text for items, skill entries and recipe costs using inline markup codes
 * (`sH, `sL, `sR, `d, and `c followed by a hex colour) and hands it to showWindow. It also checks
 * and performs crafting, draws the skill grid, the four-slot skill bar with cooldown pies and the
 * page buttons, and keeps the menu's scroll offset in range. All state is static and shared:
 * cursorPage and selectedIndex pick the recipe or skill, and activeColumn picks the bar slot.
 * Crafting reads and deducts materials from Hero.materialCounts for codes in the basic range and
 * from the hero's bag for all others. updateCraftable must run again whenever materials change so
 * that slotStates matches the inventory.
 */
  ////  Menu Item Drawing Utilities

  //handles drawing an item summary to the item info window
  private static void showItemDetail(ItemInfo item,int x,int y,int width,int height)
  {
    // The name line is coloured by getColorCode and suffixed with the stack count when that count
    // is above zero; a stack count of 3 gives "Name (+3)", and 0 gives the bare name.
    String text=new String();text="";
    // display items name
    text = (item.getStackCount() > 0) ? ("`sH"+ItemInfo.getColorCode(item.getStackCount())+item.getName()+" (+"+item.getStackCount()+")"+"`d") : ("`sH"+item.getName()+"`d");
    // display description for different item types
    if (item.getRow() == 0)
    {
      // For row 0, a category of 0 or more shows the category name instead of the free
      // description.
      if (item.getCategory() > -1)
      {
        text = text+"\n";
        // items above column 4 also show their level
        if (item.getColumn() > 4)
        {
          text = text+item.getHeight()+"级";
        }
        text = text+ItemInfo.getCategoryName(item.getCategory());
      }
      else
      {
        text = text+"\n"+item.getDescription();
      }
    }
    else if (item.getRow() != 6)
    {
      // the level is shown in red when the player's level is too low
      String levelColor=((item.getWidth() > Camera.hero.level) ? "`cff0000" : "`d");
      // The level line appears only when Hero.isEquipment accepts the item, so levelColor matters
      // only in that case.
      if (Hero.isEquipment(item))
      {
        text = text+"\n"+levelColor+"等级:"+item.getWidth()+"`d";
      }
      if(shopListMode){
    	  text = text +"\n单价:"+Hero.getTier(item)+"`d";
      }
      // attribute modifiers
      int count=item.getIngredientTypeCount();
      // Each ingredient adds a label line followed by a "+value" after the `sR code. When the item
      // is stacked, the extra amount from ItemInfo.computeOutput is appended in parentheses.
      for (int index=0; index<count; index++)
      {
        text +="\n"+statLabel(item.getIngredientId(index));
        text +="`sR+"+formatStatValue(item.getIngredientId(index),item.getIngredientAmount(index));
        text = ((item.getStackCount() > 0) ? (text+"(+"+ItemInfo.computeOutput(item.getIngredientId(index),item.getRow(),item.getHeight(),item.getStackCount())+")") : text)+"`d";
      }
      // item slotting
      text +="\n凹槽：";
      int gem;
      // A slot value of -1 means no gem, shown as "空". Otherwise the gem code is split as type =
      // code/1000 and id = code%1000, so 6012 gives type 6 and id 12, and that pair fetches the
      // gem's description.
      if((gem=item.getSlot())==-1){
    	  text +="空";
      }else{
    	    text +="`c9922de"+ItemInfo.getName(gem);
    	    int type=gem/1000;
    	    int id=gem%1000;
    	    text +="\n"+ItemInfo.getDescription(type,id);
      }
    }
    else
    {
      // Row 6 always shows the description, with the category name in red after it when a category
      // is set.
      if (item.getCategory() > -1)
      {
        text = text+"\n"+item.getDescription();
        text = text+"\n`cff0000"+ItemInfo.getCategoryName(item.getCategory());
      }
      else
      {
        text = text+"\n"+item.getDescription();
      }
    }
    Tutorial.showWindow(null, text, x, y, width, height,0,false);
  }

  //handles drawing an item summary to the item info window
  // (static version)
  private static void showSkillDetail(int type,    int id ,    int x,    int y,    int width,    int height)
  {
    // Works from a (type, id) pair instead of an ItemInfo instance, so there is no stack bonus and
    // no gem. The price line comes before the level line here, and the level line is gated by
    // ItemInfo.isEquipmentKind rather than Hero.isEquipment.
    String text=new String();text="";
    // display items name
    text="`sH"+ItemInfo.getName(type,id)+"`d";
    // display description for different item types
    if (type == 0)
    {
      text = text+"\n";
      if (ItemInfo.classifyCategory(type,id) > -1)
      {
        // items above column 4 also show their level
        if (id > 4)
        {
          text = text+ItemInfo.getHeight(type,id)+"级";
        }

        text = text+ItemInfo.getCategoryName(ItemInfo.classifyCategory(type,id));
      }
      else
      {
        text = text+ItemInfo.getDescription(type,id);
      }
    }
    else if (type != 6)
    {
      // the level is shown in red when the player's level is too low
      String levelColor=((ItemInfo.getWidth(type,id) > Camera.hero.level) ? "`cff0000" : "`d");
      if(shopListMode){
    	  text = text +"\n单价:"+ItemInfo.getValue(type,id) +"`d";
      }
      if(ItemInfo.isEquipmentKind(type)){
    	  text = text +"\n"+levelColor+"等级:"+ItemInfo.getWidth(type,id)+"`d";
      }
    // attribute modifiers
      int count = ItemInfo.getSlotCount(type,id);
      for (int index=0; index<count; index++)
      {
        text = text+"\n"+statLabel(ItemInfo.getIngredient(type,id,index));
        text = text+"`sR+"+formatStatValue(ItemInfo.getIngredient(type,id,index),ItemInfo.getIngredientCount(type,id,index))+"`d";
      }
      // Entries built from a (type, id) pair carry no gem, so the slot line is always "空".
      text = text+"\n凹槽：空";
    }
    else
    {
      if (ItemInfo.classifyCategory(type,id) > -1)
      {
        text = text+"\n"+ItemInfo.getDescription(type,id);
        text = text+"\n`cff0000"+ItemInfo.getCategoryName(ItemInfo.classifyCategory(type,id));
      }
      else
      {
        text = text+"\n"+ItemInfo.getDescription(type,id);
      }
    }
    Tutorial.showWindow(null, text, x, y, width, height,0,false);
  }

  //draws an items crafting summary to the item info window
  private static void showRecipeCost(int type,    int id,    int x,    int y,    int width,
                                 int height)
  {
    int code;
    // Each effect is a material code of the form type*1000+id. Basic-range materials need twice
    // the effect value and are counted in Hero.materialCounts[kind-1][level-1], with getWidth and
    // getHeight of the code used as 1-based indices. Other materials are counted with countItem.
    // For example, an effect value of 3 on a basic material needs 6.
    int count=ItemInfo.getEffectCount(type,id);
    String text=new String();text="";
    text="`sH合成所需材料`d";
    for (int index=0; index<count; index=(int)(index+1))
    {
      code=ItemInfo.getEffectId(type,id,index);
      int needed=(ItemInfo.isBasicRange(code/1000,code%1000) ? ItemInfo.getEffectValue(type,id,index) << 1 : ItemInfo.getEffectValue(type,id,index));
      short kind=ItemInfo.getWidth(code);
      short level=ItemInfo.getHeight(code);
      int owned=(ItemInfo.isBasicRange(code/1000,code%1000) ? Hero.materialCounts[kind-1][level-1] : Camera.hero.countItem(code/1000,code%1000));
      // Only basic-range materials show their level in parentheses after the name.
      text = text+"\n`sL"+ItemInfo.getName(code)+(ItemInfo.isBasicRange(code/1000,code%1000) ? ("("+level+"级)") : "")+"`d";
      text = text+"`sR`c15b62c"+owned+"/"+needed+"`d";
    }
    // The window is always placed at y 63 with height 144 on background colour 16777215, whatever
    // y was passed in.
    Tutorial.showWindow(null, text, x, 63, width, 144,16777215,false);
  }

  //crafts the selected recipe when all materials are owned
  private static void craftSelected()
  {
    // Works in two passes: the first only checks that every material is owned in the needed
    // amount, and the second deducts them. Nothing is consumed unless all materials are present,
    // and both passes must compute needed the same way.
    int code;
    boolean enough=true;
    int type=unlockTable[cursorPage][selectedIndex]/1000;
    int id=unlockTable[cursorPage][selectedIndex]%1000;
    short count=ItemInfo.getEffectCount(type,id);
    for (int index=0; index<count; index=(int)(index+1))
    {
      code=ItemInfo.getEffectId(type,id,index);
      int needed=(ItemInfo.isBasicRange(code/1000,code%1000) ? ItemInfo.getEffectValue(type,id,index) << 1 : ItemInfo.getEffectValue(type,id,index));
      short kind=ItemInfo.getWidth(code);
      short level=ItemInfo.getHeight(code);
      int owned=(ItemInfo.isBasicRange(code/1000,code%1000) ? Hero.materialCounts[kind-1][level-1] : Camera.hero.countItem(code/1000,code%1000));
      if (owned < needed)
      {
        enough=false;
      }
    }
    if (enough)
    {
      // compactBag must return more than zero before anything is deducted; otherwise helpTexts[11]
      // is shown and the materials stay untouched.
      if (Camera.hero.compactBag() > 0)
      {
        short materialCount=ItemInfo.getEffectCount(type, id);
        for (int index=0; index < materialCount; ++index)
        {
          code = ItemInfo.getEffectId(type, id, index);
          int needed = (ItemInfo.isBasicRange(code / 1000, code % 1000)? ItemInfo.getEffectValue(type, id, index) << 1 : ItemInfo.getEffectValue(type, id, index));
          short kind = ItemInfo.getWidth(code);
          short level = ItemInfo.getHeight(code);

          if (ItemInfo.isBasicRange(code / 1000, code % 1000))
          {
            Hero.materialCounts[kind - 1][level - 1] -= needed;
          }
          else
          {
            Camera.hero.removeItem(code / 1000, code % 1000, needed);
          }
        }
        // Craft counts are refreshed right after the deduction, so every recipe's count reflects
        // what is left.
        updateCraftable();
        Camera.hero.add(type,id,1);
        String text =  ("合成成功") +"|"+ItemInfo.getName(type,id)+"    x"+1;
        short level=ItemInfo.getHeight(type,id);
        int bonusCode=6000+ItemInfo.mapIndex(level);
        // small chance of an extra bonus item
        int roll=Camera.random(0,100);
        if(roll<5){
            if(Camera.hero.add(6,ItemInfo.mapIndex(level),1)) {
        	    text = text+"|"+"幸运获得";
        	    text = text+"|"+ItemInfo.getName(bonusCode)+"    x"+1;
            }
        }
        // The result message joins its parts with '|' before passing them to Camera.showColoredMessage.
        Camera.showColoredMessage(text,1,0);
        return;
      }
      Camera.showColoredMessage(Camera.helpTexts[11],1,0);
      return;
    }
    Camera.showColoredMessage("材料不足",1,0);
  }

  //stores for each learned recipe how many times it can be crafted (-1 = not craftable)
  private static void updateCraftable()
  {
    // For every learned cell (Hero.recipeUnlocks not -1), the count is the minimum over all materials of
    // owned/needed, stored in slotStates, or -1 if any material is short. Needing 4 of A with 9
    // owned gives 2, and needing 1 of B with 5 owned gives 5, so the cell gets 2. Unlearned cells
    // keep their old value.
    int code;
    for (int page=0; page<unlockTable.length; page=(int)(page+1))
    {
      for (int cell=0; cell<unlockTable[page].length; cell=(int)(cell+1))
      {
        if (Hero.recipeUnlocks[page][cell] != -1)
        {
          int type=unlockTable[page][cell]/1000;
          int id=unlockTable[page][cell]%1000;
          boolean craftable=true;
          // Starts at 99, so the stored count never exceeds 99 and fits in a byte.
          byte times=99;
          short count=ItemInfo.getEffectCount(type,id);
          for (int index=0; index<count; index=(int)(index+1))
          {
            code=ItemInfo.getEffectId(type,id,index);
            int needed=(ItemInfo.isBasicRange(code/1000,code%1000) ? ItemInfo.getEffectValue(type,id,index) << 1 : ItemInfo.getEffectValue(type,id,index));
            short kind=ItemInfo.getWidth(code);
            short level=ItemInfo.getHeight(code);
            int owned=(ItemInfo.isBasicRange(code/1000,code%1000) ? Hero.materialCounts[kind-1][level-1] : Camera.hero.countItem(code/1000,code%1000));
            int possible=0;
            if ((possible=owned/needed) < 1)
            {
              craftable=false;
            }
            else if (possible < times)
            {
              times=(byte)possible;
            }
          }
          if (craftable)
          {
            slotStates[page][cell]=times;
            continue;
          }
          slotStates[page][cell]=-1;
        }
      }
    }
  }
  //draws the skill grid of the given page
  private static void drawCraftGrid(Graphics graphics,int x,int y,int page)
  {
    // The grid has 4 rows of 3 cells at a 32-pixel pitch and reads skillIds[page][row*3+column].
    // Cell (row 1, column 2) sits at 195,107. The icon is drawn only when the buff exists, and the
    // number shown is hero.skillLevels for that skill.
    for (int row=0; row < 4; ++row)
    {
      for (int column = 0; column < 3; ++column)
      {
        int skill;
        if ((skill = skillIds[page][row * 3 + column]) != -1)
        {
          drawToggleIcon(graphics,131+column*32,75+row*32,true);
          if (Camera.hero.skills[skill] != null)
          {
            Camera.drawItemIcon(graphics,Camera.hero.skills[skill].level,133+column*32,77+row*32,7);
          }
          drawToggleIcon(graphics,143+column*32,86+row*32,false);
          drawNumber(graphics,Camera.hero.skillLevels[skill],146+column*32,88+row*32,0,0);
        }
      }
    }
    // Connectors and bevel lines draw fixed links between cells, and the layout differs between
    // page 0 and all other pages. The clip is reset before the bevel lines are drawn.
    if (page == 0)
    {
      drawCheckBox(graphics,168,108,true,true,false);
      drawCheckBox(graphics,168,140,true,true,false);
      drawCheckBox(graphics,200,140,true,true,false);
      drawCheckBox(graphics,200,172,true,true,false);
      drawCheckBox(graphics,159,112,false,true,false);
      drawCheckBox(graphics,159,144,false,true,false);
      AnimationSet.resetClip(graphics);
      drawBevelLine(graphics,170,95,5,5,true);
      drawBevelLine(graphics,170,127,5,5,true);
      drawBevelLine(graphics,202,95,5,37,true);
      drawBevelLine(graphics,202,159,5,5,true);
      drawBevelLine(graphics,158,114,5,5,false);
      drawBevelLine(graphics,158,146,5,5,false);
    }
    else
    {
      drawCheckBox(graphics,168,108,true,true,false);
      drawCheckBox(graphics,168,172,true,true,false);
      drawCheckBox(graphics,200,172,true,true,false);
      drawCheckBox(graphics,159,112,false,true,false);
      drawCheckBox(graphics,159,176,false,true,false);
      AnimationSet.resetClip(graphics);
      drawBevelLine(graphics,170,95,5,5,true);
      drawBevelLine(graphics,170,127,5,37,true);
      drawBevelLine(graphics,202,159,5,5,true);
      drawBevelLine(graphics,158,114,5,5,false);
      drawBevelLine(graphics,158,178,5,5,false);
    }
    // Indexes 0 to 11 frame a grid cell at x 130+(index%3)*32 and y 74+(index/3)*32, so index 7
    // lands at 162,138. Index -1 with cursorVisible set frames the page tab instead, at x 165 for
    // page 1 and 93 otherwise.
    if (selectedIndex > -1 && selectedIndex < 12)
    {
      drawFocusFrame(graphics,130+(selectedIndex%3<<5),74+(selectedIndex/3<<5),24,24);
    }
    else if ((selectedIndex == -1) && cursorVisible)
    {
      int frameX = (cursorPage == 1) ? 165 : 93;
      drawFocusFrame(graphics,frameX,55,65,18);
    }
  }

  /**
   * Paints a 5-pixel band across its thickness: black on both outer lines, then light, dark and
   * mid shades on the inner three. The band runs length pixels along x or y.
   */
  private static void drawBevelLine(Graphics graphics,
    int x,
    int y,
    int width,
    int length,
    boolean vertical)
  {
    if (vertical)
    {
      graphics.setColor(0);
      graphics.fillRect(x,y,1,length);
      graphics.fillRect(x+5-1,y,1,length);
      graphics.setColor(12894135);
      graphics.fillRect(x+1,y,1,length);
      graphics.setColor(7101014);
      graphics.fillRect(x+2,y,1,length);
      graphics.setColor(9404792);
      graphics.fillRect(x+3,y,1,length);
    }
    else
    {
      graphics.setColor(0);
      graphics.fillRect(x,y,5,1);
      graphics.fillRect(x,y+length-1,5,1);
      graphics.setColor(12894135);
      graphics.fillRect(x,y+1,5,1);
      graphics.setColor(7101014);
      graphics.fillRect(x,y+2,5,1);
      graphics.setColor(9404792);
      graphics.fillRect(x,y+3,5,1);
    }
  }

  private static void drawBlinkFrame(Graphics graphics, int x, int y)
  {
  // blinkCounter acts as a frame counter. The red rectangle is drawn while it is 5 or less and
  // skipped from 6 to 10; at 11 it resets to 0 and the increment makes it 1, so the frame blinks
  // on and off.
  if (blinkCounter > 5)
  {
    if (blinkCounter > 10)
    {
      blinkCounter = 0;
    }
  }
  else
  {
    AnimationSet.resetClip(graphics);
    graphics.setColor(16711680);
    graphics.drawRect(106,121,106,21);
  }
      blinkCounter++;
      // The bar page is activeColumn/4 and the focus column is activeColumn%4, so activeColumn 6
      // shows page 1 with the frame at x 164.
      drawSkillBar(graphics,107,142,activeColumn/4);
      drawFocusFrame(graphics,116+activeColumn%4*24,121,24,24);
  }

  //assigns the selected skill (1) or item (2) to the focused skill bar slot
  private static void applyCraftSlot(int kind)
  {
	  // Kind 1 stores the skill id taken from skillIds, and kind 2 stores selectedIndex directly
	  // as an equip index. unlinkShortcut runs first so the slot's previous link is dropped before
	  // the new one is written.
	  int slot=activeColumn;
	  int value =selectedIndex;
	  if (kind == 1)
	  {
		  value =skillIds[cursorPage][selectedIndex];
	  }
	  Camera.hero.unlinkShortcut(slot);
      Hero.shortcuts[slot][0] =kind;
      Hero.shortcuts[slot][1] =value;
      // For items, Hero.clearShortcut is called on the item and its shortcutIndex is then set to the slot
      // number, so the item records which bar slot it occupies.
      if(kind==2){
    	  if(Camera.hero.getBagItem(value)!=null) {
    		  Hero.clearShortcut(Camera.hero.getBagItem(value));
    		  Camera.hero.getBagItem(value).shortcutIndex =(byte)(slot);
    	  }
      }
      Camera.showColoredMessage("设置成功", 2);
  }

  /**
   * Draws the background from animation 0 frame 7, then animation 1 frame page as the page marker,
   * and last the frame 8 overlay on top. Page p uses Hero.shortcuts entries p*4 to p*4+3, so page 1
   * reads entries 4 to 7, each holding a kind and a value.
   */
  public static void drawSkillBar(Graphics graphics,int x,int y,int page)
  {
    Camera.uiSprite.setAnim( 0, false );
    Camera.uiSprite.drawAnim( graphics, x, y, false, false, Camera.uiSprite.peekFrame( 7 ), 0 );
    Camera.uiSprite.setAnim( 1, false );
    Camera.uiSprite.drawAnim( graphics, x, y, false, false, Camera.uiSprite.peekFrame( page ), 0 );
    AnimationSet.resetClip(graphics);
    for (int index=0; index<4; ++index)
    {
      int[] slot=Hero.shortcuts[index+(page<<2)];
      int slotKind=slot[0];
      int slotValue=slot[1];
      if (slotKind == 2)
      {
        if (Camera.hero.getBagItem(slotValue) != null)
        {
          Camera.drawItemIcon(graphics,Camera.hero.getBagItem(slotValue).getLevelField(),x+12+index*24,y-18,Camera.hero.getBagItem(slotValue).getRow());
          // All item slots share the single ItemInfo timer: the pie is drawn when timerRunning is
          // false, and the stack quantity otherwise.
          if (!ItemInfo.timerRunning)
          {
            drawCooldownPie(graphics,x+12+index*24,y-6,ItemInfo.elapsedMillis,ItemInfo.timeoutMillis);
          }
          else
          {
            drawNumber(graphics,Camera.hero.getBagItem(slotValue).getProgress(),x+12+index*24,y-18,0,0);
          }
        }
        else
        {
          // A slot whose equip item no longer exists is reset to kind 0, so it draws as empty from
          // then on.
          slot[0]=0;
        }
      }

      else if (slotKind == 1)
      {
        Camera.drawItemIcon(graphics,Camera.hero.skills[slotValue].level,x+12+index*24,y-18,7);
        // A skill slot shows its pie only while its buff is not ready.
        if (!Camera.hero.skills[slotValue].ready)
        {
          drawCooldownPie(graphics,x+12+index*24,y-6,Camera.hero.skills[slotValue].elapsedMillis,Camera.hero.skills[slotValue].cooldownMillis);
        }
      }
    }
    Camera.uiSprite.setAnim( 0, false );
    Camera.uiSprite.drawAnim( graphics, x, y, false, false, Camera.uiSprite.peekFrame( 8 ), 0 );
  }

  private static void drawCooldownPie(Graphics graphics,
    int x,
    int y,
    long elapsed,
    long total)
  {
    // A total of zero or less draws nothing.
    if (total <= 0L)
    {
      return;
    }
    int cornerX, cornerY, edgeY, edgeX;
    int totalTime=(int)total;
    int elapsedTime=(int)elapsed;
    int width=16;
    int height=16;
    int top=y-12;
    int left=x;
    int centerX=left+8;
    int centerY=top+8;
    edgeX=left;
    edgeY=top;
    // The 16x16 box, with its top at y-12, is split into 8 triangles fanned from the centre, and
    // cornerOffsets supplies each octant's corner direction. segment counts fully elapsed octants, and
    // partial is the pixel advance within the current one, clamped to 0 to 8. With total 1000 and
    // elapsed 300, segment is 2 and partial is 19-16 = 3.
    int segment = elapsedTime*8/totalTime;
    int partial = elapsedTime*64/totalTime-segment*8;
    if (partial < 0)
    {
      partial=0;
    }
    else if (partial > 8)
    {
      partial=8;
    }
    graphics.setClip(left,top,16,16);
    graphics.setColor(14069949);
    // Only octants from segment to 7 are filled, so the shaded area shrinks as elapsed grows.
    for (int index=segment; index<8; ++index)
    {
  	  cornerX=centerX+8*cornerOffsets[index<<1];
	      cornerY=centerY+8*cornerOffsets[(index<<1)+1];
      int shift=(index==segment) ? partial : 0;
      // Gives each octant's starting edge point on the box border. Octants run clockwise from
      // twelve o'clock, and the current octant's start is moved shift pixels along the border.
      switch (index)
      {
        case 0:    edgeX=centerX+shift;    edgeY=top;    break;

        case 1:    edgeX=left+16;    edgeY=top+shift;    break;

        case 2:    edgeX=left+16;    edgeY=centerY+shift;    break;

        case 3:    edgeX=left+16-shift;    edgeY=top+16;    break;

        case 4:    edgeX=centerX-shift;    edgeY=top+16;    break;

        case 5:    edgeX=left;    edgeY=top+16-shift;    break;

        case 6:    edgeX=left;    edgeY=centerY-shift;    break;

        case 7:    edgeX=left+shift;    edgeY=top;    break;

        default:    break;
      }
      graphics.fillTriangle(centerX,centerY,cornerX,cornerY,edgeX,edgeY);
    }
  }

  //draws page buttons to the menu
  private static void drawPageButtons(Graphics graphics,int x,int y,int page)
  {
    // The two buttons are always at fixed positions, labelled 0 and 1, and the check mark marks
    // page 0 or 1. The x and y arguments are not read.
    fillBevelRect(graphics,92,146,18,9,7287808,16777121);
    fillBevelRect(graphics,117,146,18,9,7287808,16777121);
    drawNumberIcon(graphics,101,151,0);
    drawNumberIcon(graphics,126,151,1);
    if (page == 0)
    {
      drawSelectedItem(graphics,105,151,false);
    }
    else if (page==1)
    {
      drawSelectedItem(graphics,130,151,false);
    }
  }

  /**
   * Visible rows per tab: 4 for tab 3, 3 for tab 1 and 6 for all others.
   */
  private static int pageSize()
  {
    if (menuTab == 3)
    {
      return 4;
    }
    if (menuTab==1)
    {
      return 3;
    }
    return 6;
  }

  /** Make the given index visible so that it is inside the current range */
  private static void ensureVisible(int index)
  {
    // Only scrolls down, placing index on the last visible row. With a page size of 6, offset 0
    // and index 8, the offset becomes 3.
    if (index - scrollOffset > pageSize() - 1)
    {
      scrollOffset=index-(pageSize()-1);
    }
  }

  // scroll the menu item cells up
  private static void clampScroll(int index)
  {
    // Only scrolls up: an index above the current offset becomes the new top row, while negative
    // indexes and indexes already in view leave the offset unchanged.
    if (index < 0 || index >= scrollOffset)
    {
      return;
    }
    scrollOffset = index;
    if (scrollOffset < 0)
    {
      scrollOffset=0;
    }
  }

/*
 * Draws the pop-up screens of a menu layer with the MIDP Graphics API: a scrolling list of skill
 * rows with a highlighted row and a detail window, a page of stacked menu buttons with a dialog
 * overlay chosen by mode, an eight-step level bar, a caption tab on the screen's left edge, and
 * one- or two-button confirmation boxes. The state lives in static fields (selection, scroll
 * offset, mode, column, button focus, a redraw flag), so each draw call reads them instead of
 * taking them as parameters. Frames and text go through shared helpers, and ScreenClip.reset is
 * called before text so an earlier clip does not cut it.
 */
    /**
     * Outlines a narrow tab and the body below it, then fills both in black. The last fills cover
     * the shared edge, so tab and body read as one shape; for x=83 and width=145 the tab spans 86
     * to 223 and the body 83 to 227.
     */
    private static void drawFrame(Graphics graphics, int x, int y, int width, int spare1, int spare2) {
        int innerX = x + 3;
        int innerY = y + 2;
        graphics.setColor(12815464);
        graphics.drawRect(innerX, y, width - 6 - 1, 2);
        graphics.drawRect(x, innerY, width - 1, 22);
        graphics.setColor(0);
        graphics.fillRect(x + 1, innerY + 1, width - 2, 21);
        graphics.fillRect(innerX, innerY, width - 6, 1);
        graphics.fillRect(innerX + 1, innerY - 1, width - 8, 1);
    }

    private static void drawItemList(Graphics graphics) {
        drawDefaultFrame(graphics, 79, 52, 162, 164);
        fillBevelRect(graphics, 230, 62, 7, 72, 4805747, 4805747);
        cellRenderer.draw(graphics, 232, 64, selectedIndex);
        AnimationSet.resetClip(graphics);
        graphics.setFont(Camera.smallFont);
        // The clip is set on every pass because drawFrame and drawString can change state, and it
        // keeps rows past the bottom of the list window cut at its edge.
        for (int itemIndex = scrollOffset; itemIndex < scrollOffset + pageSize(); itemIndex++) {
            AnimationSet.setClip(graphics, 83, 54, 145, 147);
            int rowY;
            if (itemIndex == selectedIndex) {
                // The selected row sits 3 px higher with a line above it; selectedIndex 4 and
                // scrollOffset 2 give rowY 57 + 40 - 3 = 94.
                rowY = 57 + (selectedIndex - scrollOffset) * 20 - 3;
                graphics.setColor(2599);
                graphics.fillRect(86, rowY - 1, 139, 1);
                drawFrame(graphics, 83, rowY, 145, 25, 0);
                graphics.setColor(16777215);
            } else {
                rowY = 57 + (itemIndex - scrollOffset) * 20;
                drawFrame(graphics, 83, rowY, 145, 25, 0);
                graphics.setColor(6512993);
            }
            // A name is drawn only when the skills array exists, the index is inside it and the
            // entry is non-null, so the row count may exceed the array; anchor 17 centres the text
            // horizontally at x 155.
            if (Camera.hero.quests != null && itemIndex < Camera.hero.quests.length && Camera.hero.quests[itemIndex] != null) {
                graphics.drawString(Camera.hero.quests[itemIndex].name, 155, rowY + 3, 17);
            }
        }
        if (selectedIndex > -1) {
            // Uses the row's unshifted y, without the 3 px lift.
            drawSelectedItem(graphics, 88, 57 + (selectedIndex - scrollOffset) * 20, true);
        }
        drawScrollPanel(graphics, 81, 145, 154, 0, true);
        paint(graphics);
        // The detail text is a heading line only for an active skill with range above 0, then one
        // line per hit k below range: category name, hitDelay and hitDamage; the description is
        // appended last.
        if (needsRedraw && selectedIndex > -1) {
            needsRedraw = false;
            String text = new String();
            SkillInfo skill;
            if ((skill = Camera.hero.quests[selectedIndex]) != null) {
                if (skill.active && skill.range > 0) {
                    text = new StringBuffer().append(text).append("`sH`cff0000(").append(completionLabels[0]).append(")`d\n").toString();
                }
                for (int k = 0; k < skill.range; k++) {
                    text = new StringBuffer().append(text).append(Hero.categoryNames[skill.hitX[k]]).append(":").append(skill.hitDelay[k])
                            .append("/").append(skill.hitDamage[k]).append("`d\n").toString();
                }
            }
            showWindow(null, new StringBuffer().append(text).append(skill != null ? skill.description : "").toString(), 89, 158, 137, 43, 0, false);
        }
    }

    /**
     * Each menu item becomes a sunken button, and one overlay may follow depending on mode; every
     * overlay branch returns after drawing.
     */
    private static void drawMenuPage(Graphics graphics) {
        AnimationSet.resetClip(graphics);
        drawDefaultFrame(graphics, 79, 52, 162, 164);
        for (int index = 0; index < menuItems.length; index++) {
            int rowHeight = Gfx.fontHeight + 4;
            // Rows are 27 px apart: index 0 sits at y 86 and index 1 at 113.
            int rowY = 83 + index * 27 + 3;
            drawSunkenBox(graphics, 118, rowY, 84, rowHeight);
            int color;
            if (selectedIndex == index) {
                color = 16777215;
                graphics.setColor(16777215);
            } else {
                // An unselected row uses the grey colour, except row 0, which gets its own colour;
                // the text colour comes from the color variable, not from the graphics colour.
                color = 6512993;
                graphics.setColor(6512993);
                if (index == 0) {
                    color = 16711680;
                }
            }
            AnimationSet.resetClip(graphics);
            graphics.setFont(Camera.smallFont);
            Gfx.drawText(graphics, menuItems[index], color, 16777121, 120, rowY + 2, 82, rowHeight - 4, 0, 3);
        }
        if (mode == 8) {
            // The box is eight cells plus 20 wide and centred on a 320 px screen; minus binds
            // tighter than the shift, so with cellWidth 12 the width is 116 and the left edge (320
            // - 116) >> 1 = 102.
            int width = (Camera.cellWidth << 3) + 20;
            drawBox(graphics, 320 - width >> 1, 79, width, 82, 0);
            graphics.setColor(16777215);
            graphics.setFont(Camera.smallFont);
            graphics.drawString(Camera.helpTexts[6], 160, 106, 33);
            drawLevelBar(graphics, 160, 122, 1);
            return;
        }
        if (mode == 12) {
            int width = Camera.cellWidth * 6 + 20;
            int left = 320 - width >> 1;
            drawBox(graphics, left, 91, width, 58, 0);
            // The clip keeps the slot text inside the box; a slot value of -1 shows the fixed
            // empty label, and any other value shows the prefix followed by the number.
            graphics.setClip(left, 91, width, 58);
            graphics.setFont(Camera.smallFont);
            int color1 = 0;
            int color2 = 0;
            if (activeColumn == 0) {
                color1 = 13565952;
            } else {
                color2 = 13565952;
            }
            graphics.setColor(color1);
            graphics.drawString("<1>", left + 10, 120, 36);
            if (Camera.slotLevels[0] == -1) {
                graphics.drawString("\u7a7a", left + 10 + Camera.cellWidth * 3, 120, 36);
            } else {
                graphics.drawString(new StringBuffer().append("\u7b49\u7ea7 ").append(Camera.slotLevels[0]).toString(),
                        left + 10 + (Camera.cellWidth << 1), 120, 36);
            }
            graphics.setColor(color2);
            graphics.drawString("<2>", left + 10, 144, 36);
            if (Camera.slotLevels[1] == -1) {
                graphics.drawString("\u7a7a", left + 10 + Camera.cellWidth * 3, 144, 36);
                return;
            }
            graphics.drawString(new StringBuffer().append("\u7b49\u7ea7 ").append(Camera.slotLevels[1]).toString(),
                    left + 10 + (Camera.cellWidth << 1), 144, 36);
            return;
        }
        if (mode == 13) {
            int width = (Camera.cellWidth << 3) + 20;
            // Modes 13 and 14 share this layout and differ only in the help text index; buttons 23
            // and 22 are labels, with focus taken from active.
            drawTwoButtons(graphics, 320 - width >> 1, 79, width, 82, 23, 22, confirmYes);
            graphics.setColor(16777215);
            graphics.setFont(Camera.smallFont);
            graphics.drawString(Camera.helpTexts[36], 160, 106, 33);
            return;
        }
        if (mode == 14) {
            int width = (Camera.cellWidth << 3) + 20;
            drawTwoButtons(graphics, 320 - width >> 1, 79, width, 82, 23, 22, confirmYes);
            graphics.setColor(16777215);
            graphics.setFont(Camera.smallFont);
            graphics.drawString(Camera.helpTexts[17], 160, 106, 33);
        }
    }

    /**
     * Eight bars rising to the right, centred on x 160; bars below Camera.musicVolume are drawn in
     * the bright colour. Style 1 gives width 3, step 5 and total 38, so startX is 141.
     */
    public static void drawLevelBar(Graphics graphics, int x, int y, int style) {
        int segmentWidth;
        if (style == 0) {
            segmentWidth = 10;
        } else {
            segmentWidth = 3;
        }
        int step = segmentWidth + 2;
        int totalWidth = step * 8 - 2;
        int startX = 160 - (totalWidth >> 1);
        int barY = y + 2 + 14;
        for (int bar = 0; bar < 8; bar++) {
            if (bar < Camera.musicVolume) {
                graphics.setColor(13578260);
            } else {
                graphics.setColor(5066057);
            }
            // Bar i's top is barY - 2i and its height 2 + 2i, so every bar ends on the same bottom
            // line at barY + 2.
            graphics.fillRect(startX + step * bar, barY - bar * 2, segmentWidth, 2 + bar * 2);
        }
        if (style == 0) {
            // Style 0 puts the cursor animation on both sides, the right copy flipped; other
            // styles draw arrow buttons instead.
            Camera.cursorSprite.setAnim(7, false);
            Camera.cursorSprite.drawAnim(graphics, startX - 2, barY - 5, false, false, Camera.cursorSprite.frameId, 0);
            Camera.cursorSprite.drawAnim(graphics, startX + totalWidth + 2, barY - 5, true, false, Camera.cursorSprite.frameId, 0);
            return;
        }
        drawArrowButton(graphics, startX - 4, barY - 6, false, true, true);
        drawArrowButton(graphics, startX + totalWidth + 4, barY - 6, false, false, true);
    }

    public static void drawCaption(Graphics graphics) {
        if (itemDialog == null) {
            return;
        }
        // The tab is 10 px wider than the caption and 8 px taller than the font; it starts at
        // negative x, so its left border falls off-screen and the tab appears attached to the
        // screen edge.
        int textWidth = Camera.smallFont.stringWidth(itemDialog) + 10;
        int fontH = Gfx.fontHeight + 8;
        AnimationSet.resetClip(graphics);
        graphics.setColor(12881255);
        graphics.fillRect(-1, 1, textWidth + 2, fontH + 2);
        graphics.setColor(1575944);
        graphics.drawRect(-2, 0, textWidth + 3, fontH + 3);
        drawFramedPanel(graphics, 0, 2, textWidth, fontH, 1182474, 9396543);
        Gfx.drawText(graphics, itemDialog, 16777215, 16777121, 0, 2, textWidth, fontH, 0, 3);
    }

    /**
     * The box and text area are fixed at 101,89 (118x62), with the text inset by 5 px; the
     * position and width parameters are not read.
     */
    private static void drawTextBox(Graphics graphics, String text, int x, int y, int width) {
        drawBox(graphics, 101, 89, 118, 62, 0);
        AnimationSet.resetClip(graphics);
        Gfx.drawText(graphics, text, 16777215, 0, 106, 97, 108, 46, 0, 17);
    }

    /**
     * Draws a box with a button bar along its bottom and one button centred in each half. With
     * width 116 and cellWidth 12 the inner width is 110 and btnWidth 28, so leftX = x + 16 and
     * rightX = x + 71.
     */
    private static void drawTwoButtons(Graphics graphics, int x, int y, int width, int height, int leftLabel, int rightLabel, boolean leftFocused) {
        drawBox(graphics, x, y, width, height, 0);
        int innerWidth = width - 6;
        int barHeight = Gfx.fontHeight + 8;
        graphics.setColor(6508348);
        graphics.fillRect(x + 3, y + height - barHeight - 3, innerWidth, barHeight);
        graphics.setColor(14471365);
        graphics.drawRect(x + 2, y + height - barHeight - 4, innerWidth + 1, Gfx.fontHeight + 8 + 1);
        int btnWidth = (Camera.cellWidth << 1) + 4;
        int btnHeight = Gfx.fontHeight + 2;
        int leftX = x + 3 + (innerWidth / 2 - btnWidth) / 2;
        int rightX = x + 3 + (innerWidth / 2 - btnWidth) / 2 + innerWidth / 2;
        int btnY = y + height - barHeight;
        int endX;
        int endY;
        // The focused button is filled with the highlight colour and the other in black; the
        // marker is then drawn at the focused button's right edge, at mid-height.
        if (leftFocused) {
            graphics.setColor(3684482);
            graphics.fillRect(leftX, btnY, btnWidth, btnHeight);
            graphics.setColor(0);
            graphics.fillRect(rightX, btnY, btnWidth, btnHeight);
            endX = leftX + btnWidth;
            endY = btnY + btnHeight / 2;
        } else {
            graphics.setColor(0);
            graphics.fillRect(leftX, btnY, btnWidth, btnHeight);
            graphics.setColor(3684482);
            graphics.fillRect(rightX, btnY, btnWidth, btnHeight);
            endX = rightX + btnWidth;
            endY = btnY + btnHeight / 2;
        }
        graphics.setColor(16777215);
        graphics.setFont(Camera.smallFont);
        graphics.drawString(Camera.helpTexts[leftLabel], leftX + 2, btnY + 1, 20);
        graphics.drawString(Camera.helpTexts[rightLabel], rightX + 2, btnY + 1, 20);
        drawSelectedItem(graphics, endX, endY, false);
        AnimationSet.resetClip(graphics);
    }

    /**
     * Same bar and button layout as drawTwoButtons, but with the box fixed at y 67 and height 106
     * (bottom 173) and a single centred button labelled from help text 23.
     */
    private static void drawSingleButton(Graphics graphics, int x, int spare1, int width, int spare2, int spare3) {
        drawBox(graphics, x, 67, width, 106, 0);
        int innerWidth = width - 6;
        int barHeight = Gfx.fontHeight + 8;
        graphics.setColor(6508348);
        graphics.fillRect(x + 3, 173 - barHeight - 3, innerWidth, barHeight);
        graphics.setColor(14471365);
        graphics.drawRect(x + 2, 173 - barHeight - 4, innerWidth + 1, Gfx.fontHeight + 8 + 1);
        int btnWidth = (Camera.cellWidth << 1) + 4;
        int btnHeight = Gfx.fontHeight + 2;
        int leftX = x + 3 + (innerWidth - btnWidth) / 2;
        int btnY = 173 - barHeight;
        graphics.setColor(3684482);
        graphics.fillRect(leftX, btnY, btnWidth, btnHeight);
        int endX = leftX + btnWidth;
        int endY = btnY + btnHeight / 2;
        graphics.setColor(16777215);
        graphics.setFont(Camera.smallFont);
        graphics.drawString(Camera.helpTexts[23], leftX + 2, btnY + 1, 20);
        drawSelectedItem(graphics, endX, endY, false);
        AnimationSet.resetClip(graphics);
    }

/*
 * Draws one frame of two modal screens and handles that frame's key input: a trade screen with a
 * shop-item tab and a bag tab, and a gear enhancement screen. Everything lives in static fields
 * shared across calls, chiefly cursor, cursorVisible, mode and needsRedraw, so paint must run
 * once per frame. Each call draws first, then reacts to at most one key and returns. The
 * enhancement screen walks mode through 0 → 27 (pick item) → 23 (confirm) → 22 → 26 (pick
 * material) → 24 (confirm and roll) → 25 (result), and any key on the result closes the screen.
 */
    /**
     * Trade screen path: frame, tab arrows, grid for the current tab, description, gold line, then
     * input. Its closing return keeps the enhancement branch from running in the same call.
     */
    public static void paintShop(Graphics graphics) {
        if (shopListMode) {
            drawFrame(graphics, 72, 18, 176, 204);
            drawDefaultFrame(graphics, 79, 95, 162, 102);
            fillBevelRect(graphics, 87, 112, 138, 81, 4805747, 4805747);
            fillBevelRect(graphics, 226, 112, 7, 81, 4805747, 4805747);
            fillBevelRect(graphics, 130, 96, 61, 15, 4805747, 4805747);
            fillBevelRect(graphics, 131, 97, 59, 13, 2599, 2599);
            boolean arrowsActive = false;
            int shift = 0;

            // The tab arrows bounce while the tab row has the focus
            if (!cursorVisible) {
                // arrowOffset steps 0, 1, 2, 0 on every third frame; the left arrow moves left and
                // the right arrow moves right by that amount.
                arrowsActive = true;
                if (Camera.frameCounter % 3 == 0) {
                    if (animFrame > 1) {
                        animFrame = 0;
                    } else {
                        ++animFrame;
                    }
                }

                shift = animFrame;
            }

            drawCheckBox(graphics, 142 - shift, 99, false, true, arrowsActive);
            drawCheckBox(graphics, shift + 176, 99, false, false, arrowsActive);
            AnimationSet.resetClip(graphics);
            drawScrollPanel(graphics, 79, 29, 162, 0, true);

            // menuTab 0 lists shop items in a 4 × 7 grid; menuTab 1 shows the player's bag
            // through drawInventoryGrid.
            if (menuTab != 1) {
                drawTileRow(graphics, 40, 160, 98, 0, 17);
                int top = 115;
                int left = 90;
                // Stored one pixel above and left of the first cell at (90, 115).
                gridOriginX = 89;
                gridOriginY = 114;

                AnimationSet.setClip(graphics, left, top, 132, 75);

                // 4 rows × 7 columns = 28 sunken cells, the same 28 slots filled with icons below.
                for (int row = 0; row < 4; ++row) {
                    for (int column = 0; column < 7; ++column) {
                        drawSunkenBox(graphics, left + column * 19, top + row * 19, 18, 18);
                    }
                }

                // Icons start one pixel inside each 18 × 18 box, on a 19-pixel pitch.
                top = 116;
                left = 91;
                // Scroll so that the cursor row stays within the four visible rows
                int firstRow = selectedIndex / 7;
                int first;
                // For example, cursor 30 is row 4, so first = (4 - 3) * 7 = 7 and rows 1–4 are
                // drawn with the cursor on the bottom visible row; any cursor in rows 0–3,
                // including -1, starts at 0.
                if (firstRow > 3) {
                    firstRow -= 3;
                    first = firstRow * 7;
                } else {
                    first = 0;
                }

                int index = first;

                for (int slot = 0; slot < 28; ++slot) {
                    // Slots past the end of shopItems stay empty; the index still advances so
                    // positions stay aligned.
                    if (index < shopItems.length && index > -1) {
                        // Items are encoded as type * 1000 + id, so 3012 is split into type 3 and
                        // id 12.
                        short item = shopItems[index];
                        int x = left + slot % 7 * 19;
                        int y = top + slot / 7 * 19;
                        Camera.drawItemIcon(graphics, ItemInfo.getLevel(item / 1000, item % 1000), x, y, item / 1000);
                    }

                    ++index;
                }

                cellRenderer.draw(graphics, 228, 114, selectedIndex / 7);
                // Shows a 1-based position, or 0 when no cell is selected, next to the Slots.count
                // total.
                drawNumber(graphics, selectedIndex < 0 ? 0 : selectedIndex + 1, 221, 100, 0, 1);
                drawNumber(graphics, Hero.bagSize, 221, 100, 0, 2);
                drawCursor(graphics, 90, 115);
                if (cursorVisible) {
                    // Bounded by shopItemCount, so cells past the stocked items show no
                    // description.
                    if (selectedIndex != -1 && selectedIndex < shopItemCount && needsRedraw) {
                        needsRedraw = false;

                        showSkillDetail(shopItems[selectedIndex] / 1000, shopItems[selectedIndex] % 1000, 89, 44, 143, 43);
                    }
                }
            } else {
                drawTileRow(graphics, 41, 160, 98, 0, 17);
                drawInventoryGrid(graphics, 90, 115);
                cellRenderer.draw(graphics, 228, 114, selectedIndex / 7);
                drawNumber(graphics, selectedIndex < 0 ? 0 : selectedIndex + 1, 221, 100, 0, 1);
                drawNumber(graphics, Hero.bagSize, 221, 100, 0, 2);
                drawCursor(graphics, 90, 115);
                // The bag description follows bagIndex, not cursor, and is skipped for an empty
                // bag slot.
                if (cursorVisible && detailSlot != -1 && Camera.hero.getSlot(detailSlot) != null && needsRedraw) {
                    needsRedraw = false;

                    showItemDetail(Camera.hero.getSlot(detailSlot), 87, 42, 143, 43);
                }
            }

            // Tab indicator: current tab as 1 or 2 beside the fixed total 2.
            drawNumber(graphics, menuTab == 1 ? 2 : 1, 92, 100, 0, 1);
            drawNumber(graphics, 2, 92, 100, 0, 2);
            paint(graphics);
            // While the tab row has the focus, the description area shows a fixed hint instead of
            // an item.
            if (!cursorVisible && needsRedraw) {
                needsRedraw = false;
                showWindow(null, "`cff0000\u5de6\uff0c\u53f3`d\u952e\u6765\u9009\u62e9\u5207\u6362`cff0000\u4e70\u6216\u5356`d\u529f\u80fd\u3002",
                        89, 44, 143, 43, 0, false);
            }

            drawDefaultFrame(graphics, 79, 199, 162, 17);
            fillBevelRect(graphics, 182, 204, 52, 9, 4805747, 4805747);
            drawNumber(graphics, Camera.hero.money, 231, 205, 0, 1);
            drawLabelCell(graphics, 156, 204);
            drawRecipeMenu(graphics);
            // The quantity dialog is drawn over the grid; state 9 shows sellQuantity and state 10
            // shows quantity.
            if (mode == 9) {
                drawQuantityDialog(graphics, 9, sellQuantity);
            } else if (mode == 10) {
                drawQuantityDialog(graphics, 10, quantity);
            }

            drawWindow(graphics, 46);
            if (!cursorVisible) {
                // Entering the grid starts at cell 0 and clears cursorPage, so the first frame
                // treats the cursor as moved.
                if (Camera.isKeyPressed(33024)) {
                    cursorVisible = true;
                    needsRedraw = true;
                    selectedIndex = 0;
                    cursorPage = -1;
                    setupScroll(cellRenderer, 1, 76, 1, Hero.bagSize / 7);
                    return;
                }
                // Both horizontal keys flip menuTab between 0 and 1 via 1 - menuTab, so with two
                // tabs either direction switches.
                if (Camera.isKeyPressed(4112)) {
                    menuTab = 1 - menuTab;
                    return;
                }
                if (Camera.isKeyPressed(8256)) {
                    menuTab = 1 - menuTab;
                    return;
                }
                // Cancel from the tab row closes the trade screen and resets it to the first tab
                // for the next opening.
                if (Camera.isKeyPressed(262144)) {
                    reset();
                    menuTab = 0;
                    activeColumn = 0;
                    shopListMode = false;
                    shopOpen = false;
                    return;
                }
            } else if (menuTab == 0) {
                // Buy dialog input: horizontal keys change the amount, a confirm key buys, the
                // 262144 key cancels.
                if (mode == 10) {
                    if (Camera.isKeyPressed(4112)) {
                        // The decrement stops at 1: from 1 it drops to 0 and is put back to 1.
                        if (--quantity >= 1) {
                            return;
                        }
                        quantity = 1;
                    } else if (Camera.isKeyPressed(8256)) {
                        // Bulk buying is only for items that are neither equipment nor unique;
                        // those stay at 1, matching the inactive arrows in drawQuantityDialog.
                        if (!ItemInfo.isEquipmentKind(shopItems[cursor] / 1000) && !ItemInfo.isGemKind(shopItems[cursor] / 1000)) {
                            if (++quantity <= 99) {
                                return;
                            }
                            quantity = 99;
                        } else {
                            quantity = 1;
                        }
                    } else if (!Camera.isKeyPressed(131072) && !Camera.isKeyPressed(65568)) {
                        if (!Camera.isKeyPressed(262144)) {
                            return;
                        }

                        mode = 0;
                        cursor = -1;
                        quantity = 1;
                    } else {
                        // Total cost is recomputed from the current price, for example a price of
                        // 25 at quantity 4 gives 100.
                        int cost = ItemInfo.getValue(shopItems[cursor]) * quantity;
                        // When the player cannot afford it, a message is shown and the dialog
                        // stays open with the same amount.
                        if (cost > Camera.hero.money) {
                            Camera.showColoredMessage(Camera.helpTexts[12], 1);
                        } else {
                            // Gold is taken only after add reports success, so a failed add
                            // costs nothing; a zero cost skips spendMoney.
                            if (Camera.hero.add(shopItems[cursor] / 1000, shopItems[cursor] % 1000, quantity)) {
                                if (cost > 0) {
                                    Camera.hero.spendMoney(cost);
                                }

                                Camera.showColoredMessage("\u4ea4\u6613\u6210\u529f", 2);
                            } else {
                                Camera.showColoredMessage(Camera.helpTexts[11], 1);
                            }

                            quantity = 1;
                            cursor = -1;
                            mode = 0;
                            reset();
                            needsRedraw = true;
                        }
                    }
                } else if (Camera.isKeyPressed(4112)) {
                    // Horizontal moves wrap inside the row, for example cursor 14 (column 0) goes
                    // to 20 and 20 goes back to 14.
                    if (selectedIndex % 7 == 0) {
                        selectedIndex += 6;
                        backPending = true;
                    } else {
                        --selectedIndex;
                        backPending = false;
                    }

                    reset();
                    needsRedraw = true;
                } else if (Camera.isKeyPressed(8256)) {
                    if (selectedIndex % 7 == 6) {
                        selectedIndex -= 6;
                        backPending = true;
                    } else {
                        ++selectedIndex;
                        backPending = false;
                    }

                    reset();
                    needsRedraw = true;
                } else if (Camera.isKeyPressed(33024)) {
                    // Down on the last row wraps to the top row: with Slots.count 28, cursor 23 on
                    // row 3 becomes 23 - 21 = 2.
                    if (selectedIndex / 7 == Hero.bagSize / 7 - 1) {
                        selectedIndex -= Hero.bagSize - 7;
                        backPending = true;
                    } else {
                        selectedIndex += 7;
                        backPending = false;
                    }

                    reset();
                    needsRedraw = true;
                } else if (Camera.isKeyPressed(16388)) {
                    // Up on the top row either wraps to the bottom row or, when busy is off,
                    // clears the cursor and hands focus back to the tab row if leaving is allowed.
                    if (selectedIndex / 7 == 0) {
                        if (busy) {
                            selectedIndex += Hero.bagSize - 7;
                        } else {
                            selectedIndex = -1;
                            if (shopListMode || shopInfoMode) {
                                cursorVisible = false;
                            }
                        }

                        backPending = true;
                    } else {
                        selectedIndex -= 7;
                        backPending = false;
                    }

                    reset();
                    needsRedraw = true;
                } else {
                    // Without a confirm key only cancel is handled, returning focus to the tab
                    // row; any other key does nothing.
                    if (!Camera.isKeyPressed(131072) && !Camera.isKeyPressed(65568)) {
                        if (Camera.isKeyPressed(262144)) {
                            cursorVisible = false;
                            selectedIndex = -1;
                            reset();
                            needsRedraw = true;
                        }
                        return;
                    }

                    // Confirm on an empty cell or with no cell selected does nothing.
                    if (selectedIndex >= shopItemCount || selectedIndex <= -1) {
                        return;
                    }

                    // Open the quantity dialog for the selected shop item
                    mode = 10;
                    cursor = selectedIndex;
                    quantity = 1;
                    unitPrice = ItemInfo.getValue(shopItems[cursor]);
                }
            } else {
                handleInput();
            }
            return;
        }

        // Enhancement screen: state 25 draws the result layout, every other state draws the bag
        // grid with its frame.
        if (shopScrollMode) {
            if (mode == 25) {
                // Result screen of an enhancement attempt
                AnimationSet.resetClip(graphics);
                drawScrollPanel(graphics, 79, 116, 162, 0, true);
                drawToggleIcon(graphics, 99, 132, true);
                drawToggleIcon(graphics, 141, 132, true);
                drawToggleIcon(graphics, 201, 132, true);
                drawSlotButton(graphics, 91, 153, 38, 19, 47);
                drawSlotButton(graphics, 132, 153, 38, 19, 48);
                drawSlotButton(graphics, 192, 153, 38, 19, -1);
                drawNumber(graphics, 1, 213, 159, 0, 0);
                // confirmYes holds the outcome of the last roll here, choosing icon 2 on success
                // and 3 on failure.
                if (confirmYes) {
                    drawIconAt(graphics, 213, 166, 2);
                } else {
                    drawIconAt(graphics, 213, 166, 3);
                }

                drawIconAt(graphics, 134, 145, 2);
                drawCheckBox(graphics, 178, 137, false, false, true);
                if (enhanceBase == -1) {
                    drawSmallIcon(graphics, 210, 150);
                }

                if (resultItem > -1) {
                    // The enhanced item is drawn in both the first and the last slot, with the
                    // consumed material in the middle.
                    int item = resultItem;
                    Camera.drawItemIcon(graphics, ItemInfo.getLevel(item / 1000, item % 1000), 101, 134, item / 1000);
                    Camera.drawItemIcon(graphics, ItemInfo.getLevel(item / 1000, item % 1000), 203, 134, item / 1000);
                }

                if (materialItem > -1) {
                    int item = materialItem;
                    Camera.drawItemIcon(graphics, ItemInfo.getLevel(item / 1000, item % 1000), 143, 134, item / 1000);
                }
            } else {
                drawFrame(graphics, 72, 18, 176, 204);
                // Forced on every frame so the grid cursor is always drawn on this screen.
                cursorVisible = true;
                drawDefaultFrame(graphics, 79, 95, 162, 102);
                fillBevelRect(graphics, 87, 112, 138, 81, 4805747, 4805747);
                fillBevelRect(graphics, 226, 112, 7, 81, 4805747, 4805747);
                AnimationSet.resetClip(graphics);
                drawScrollPanel(graphics, 79, 29, 162, 0, true);
                drawInventoryGrid(graphics, 90, 115);
                drawCursor(graphics, 90, 115);
                cellRenderer.draw(graphics, 228, 114, selectedIndex / 7);
                drawNumber(graphics, selectedIndex < 0 ? 0 : selectedIndex + 1, 221, 100, 0, 1);
                drawNumber(graphics, Hero.bagSize, 221, 100, 0, 2);
                // Item descriptions are skipped while the state 0 or 22 message box covers the
                // grid.
                if (mode != 0 && mode != 22) {
                    if (detailSlot != -1 && Camera.hero.getSlot(detailSlot) != null && needsRedraw) {
                        needsRedraw = false;

                        showItemDetail(Camera.hero.getSlot(detailSlot), 87, 42, 143, 43);
                    }

                    paint(graphics);
                }

                drawDefaultFrame(graphics, 79, 199, 162, 17);
                fillBevelRect(graphics, 182, 204, 52, 9, 4805747, 4805747);
                drawNumber(graphics, Camera.hero.money, 231, 205, 0, 1);
                drawLabelCell(graphics, 156, 204);
                if (mode == 9) {
                    drawQuantityDialog(graphics, 9, sellQuantity);
                } else if (mode == 10) {
                    drawQuantityDialog(graphics, 10, quantity);
                }

                drawWindow(graphics, 44);
            }

            if (mode == 0) {
                // Message box width follows the text width: Camera.cellWidth 20 gives 20 * 8 + 20 =
                // 180, and left = (320 - 180) >> 1 = 70 because the shift binds looser than the
                // minus.
                int width = (Camera.cellWidth << 3) + 20;
                int left = 320 - width >> 1;
                drawSingleButton(graphics, left, 67, width, 106, 23);
                if (needsRedraw) {
                    needsRedraw = false;
                    showWindow(null, Camera.helpTexts[30], left + 10, 72, width - 20, 96, 16777215, false);
                }

                paint(graphics);
            } else if (mode == 22) {
                int width = (Camera.cellWidth << 3) + 20;
                int left = 320 - width >> 1;
                drawSingleButton(graphics, left, 67, width, 106, 23);
                if (needsRedraw) {
                    needsRedraw = false;
                    showWindow(null, Camera.helpTexts[31], left + 10, 72, width - 20, 96, 16777215, false);
                }

                paint(graphics);
            } else if (mode == 23) {
                int width = (Camera.cellWidth << 3) + 20;
                drawTwoButtons(graphics, 320 - width >> 1, 79, width, 82, 23, 25, confirmYes);
                graphics.setColor(16777215);
                graphics.setFont(Camera.smallFont);
                // Anchor 33 is Graphics.HCENTER | Graphics.BOTTOM, centring the prompt on x = 160
                // of the 320-pixel width.
                graphics.drawString(Camera.helpTexts[28], 160, 106, 33);
            } else if (mode == 24) {
                int width = (Camera.cellWidth << 3) + 20;
                drawTwoButtons(graphics, 320 - width >> 1, 79, width, 82, 23, 25, confirmYes);
                graphics.setColor(16777215);
                graphics.setFont(Camera.smallFont);
                graphics.drawString(Camera.helpTexts[29], 160, 106, 33);
            }

            // Input dispatch: states 0 and 22 wait for a confirm key, states 26 and 27 move the
            // grid cursor or pick a cell, and the rest handle their dialogs.
            if (mode != 0 && mode != 22) {
                if (mode != 26 && mode != 27) {
                    if (mode == 23) {
                        // Confirm the item to enhance
                        if (Camera.isKeyPressed(131072) || Camera.isKeyPressed(65568)) {
                            // Accepting fixes enhanceBase and goes to state 22 for the material
                            // prompt; declining or cancelling returns to picking the item.
                            if (confirmYes) {
                                enhanceBase = activeSlot;
                                actionActive = false;
                                busy = false;
                                cursor = -1;
                                mode = 22;
                                reset();
                                needsRedraw = true;
                                return;
                            }
                            mode = 27;
                            return;
                        }
                        if (Camera.isKeyPressed(262144)) {
                            mode = 27;
                            return;
                        }
                        if (Camera.isKeyPressed(4112) || Camera.isKeyPressed(8256)) {
                            confirmYes = !confirmYes;
                            return;
                        }
                    } else if (mode == 24) {
                        // Confirm the material and roll the enhancement
                        if (Camera.isKeyPressed(131072) || Camera.isKeyPressed(65568)) {
                            if (confirmYes) {
                                enhanceMaterial = activeSlot;
                                actionActive = false;
                                busy = false;
                                cursor = -1;
                                mode = 25;
                                Camera.effectPlaying = true;
                                // Both items are read by gear index before the material is removed
                                // below.
                                ItemInfo base = Camera.hero.getBagItem(enhanceBase);
                                ItemInfo material = Camera.hero.getBagItem(enhanceMaterial);
                                // Success chance in percent is 80 - 5 per grade + 10 per level the
                                // material exceeds the item. For example, grade 4, item level 15,
                                // material level 10 gives 80 - 20 - 50 = 10.
                                int levelBonus = (material.getLevelField() - base.getLevelField()) * 10;
                                int chance;
                                // The chance never drops below 5, for example grade 16 at equal
                                // levels gives 0 and is raised to 5.
                                if ((chance = 80 - base.getStackCount() * 5 + levelBonus) < 5) {
                                    chance = 5;
                                }

                                // A level-100 material sets the chance to 100 after the floor, so
                                // it overrides the formula.
                                if (material.getLevelField() == 100) {
                                    chance = 100;
                                }

                                // The roll is compared inclusively, so a chance at or above the
                                // largest value random can return always succeeds.
                                if (Camera.random(0, 100) <= chance) {
                                    base.incrementStack();
                                    Camera.showColoredMessage("\u5f3a\u5316\u6210\u529f", 1, 0);
                                    confirmYes = true;
                                } else {
                                    base.decrementStack();
                                    Camera.showColoredMessage("\u5f3a\u5316\u5931\u8d25", 1, 0);
                                    confirmYes = false;
                                }

                                // Codes are saved before removeBagItem so the result screen can still
                                // draw the consumed material.
                                resultItem = base.getRow() * 1000 + base.getColumn();
                                materialItem = material.getRow() * 1000 + material.getColumn();
                                Camera.hero.removeBagItem(enhanceMaterial);
                                Camera.saveRecordStore(Camera.currentSaveKey);
                                return;
                            }
                            mode = 26;
                            return;
                        }
                        if (Camera.isKeyPressed(262144)) {
                            mode = 26;
                            return;
                        }
                        if (Camera.isKeyPressed(4112) || Camera.isKeyPressed(8256)) {
                            confirmYes = !confirmYes;
                            return;
                        }
                    } else if (mode == 25) {
                        // Any key leaves the result screen and closes the whole enhancement screen
                        // with its selection cleared.
                        if (Camera.isOkPressed()) {
                            resultItem = -1;
                            materialItem = -1;
                            actionActive = false;
                            busy = false;
                            cursor = -1;
                            mode = 0;
                            shopScrollMode = false;
                            shopOpen = false;
                            cursorVisible = false;
                            reset();
                            return;
                        }
                    } else if (mode == 2 && Camera.isKeyPressed(262144)) {
                        mode = 0;
                        busy = false;
                        cursor = -1;
                        reset();
                        needsRedraw = true;
                    }
                } else if (!Camera.isKeyPressed(131072) && !Camera.isKeyPressed(65568)) {
                    if (Camera.isKeyPressed(262144)) {
                        selectedIndex = -1;
                        cursorVisible = false;
                        mode = 0;
                        counter = 0;
                        reset();
                        shopScrollMode = false;
                        shopOpen = false;
                        return;
                    }
                    if (Camera.isKeyPressed(4112)) {
                        if (selectedIndex % 7 == 0) {
                            selectedIndex += 6;
                            backPending = true;
                        } else {
                            --selectedIndex;
                            backPending = false;
                        }

                        reset();
                        needsRedraw = true;
                        return;
                    }
                    if (Camera.isKeyPressed(8256)) {
                        if (selectedIndex % 7 == 6) {
                            selectedIndex -= 6;
                            backPending = true;
                        } else {
                            ++selectedIndex;
                            backPending = false;
                        }

                        reset();
                        needsRedraw = true;
                        return;
                    }
                    if (Camera.isKeyPressed(33024)) {
                        if (selectedIndex / 7 == Hero.bagSize / 7 - 1) {
                            selectedIndex -= Hero.bagSize - 7;
                            backPending = true;
                        } else {
                            selectedIndex += 7;
                            backPending = false;
                        }

                        reset();
                        needsRedraw = true;
                        return;
                    }
                    // Unlike the shop grid, up on the top row here always wraps to the bottom row.
                    if (Camera.isKeyPressed(16388)) {
                        if (selectedIndex / 7 == 0) {
                            selectedIndex += Hero.bagSize - 7;
                            backPending = true;
                        } else {
                            selectedIndex -= 7;
                            backPending = false;
                        }

                        reset();
                        needsRedraw = true;
                        return;
                    }
                } else if (mode == 27) {
                    // Pick the item to enhance
                    if (selectedIndex > -1 && Camera.hero.getBagItem(selectedIndex) != null) {
                        cursor = selectedIndex;
                        activeSlot = selectedIndex;
                        activeColumn = 0;
                        counter = 0;
                        // A rejected item shows a message and clears the selection while staying
                        // in state 27 for another pick.
                        if (!Hero.isEquipment(Camera.hero.getBagItem(selectedIndex))) {
                            Camera.showColoredMessage(Camera.helpTexts[26], 1);
                            cursor = -1;
                            activeSlot = -1;
                            return;
                        }

                        // The confirm dialog opens with yes selected.
                        confirmYes = true;
                        actionActive = true;
                        mode = 23;
                        return;
                    }
                } else if (mode == 26 && selectedIndex > -1 && Camera.hero.getBagItem(selectedIndex) != null) {
                    // Pick the material item
                    cursor = selectedIndex;
                    activeSlot = selectedIndex;
                    activeColumn = 0;
                    counter = 0;
                    if (!Hero.isRare(Camera.hero.getBagItem(selectedIndex))) {
                        Camera.showColoredMessage(Camera.helpTexts[27], 1);
                        cursor = -1;
                        activeSlot = -1;
                        return;
                    }

                    confirmYes = true;
                    actionActive = true;
                    mode = 24;
                    return;
                }
            } else if (Camera.isKeyPressed(131072) || Camera.isKeyPressed(65568)) {
                // State 0 leads to picking the item to enhance (27), state 22 to picking the
                // material (26); the cursor restarts at cell 0.
                if (mode == 22) {
                    mode = 26;
                } else {
                    mode = 27;
                }

                selectedIndex = 0;
                cursorPage = -1;
                cursorVisible = true;
                reset();
                needsRedraw = true;
                return;
            }
        }
    }

    /**
     * Buy or make amount dialog centred like the message boxes: title text chosen by mode, total
     * price unitPrice * amount beside the label cell, and the amount between two arrows 15 pixels
     * either side of the centre. In mode 10, selectedIndex must point into shopItems because the
     * arrow check reads it.
     */
    private static void drawQuantityDialog(Graphics graphics, int mode, int amount) {
        int width = (Camera.cellWidth << 3) + 20;
        int left = 320 - width >> 1;
        drawBox(graphics, left, 79, width, 82, 0);
        AnimationSet.resetClip(graphics);
        if (mode == 9) {
            Gfx.drawText(graphics, Camera.helpTexts[8], 16777215, 16777121, left + 5, 84, width - 10, 72, 0, 17);
        } else if (mode == 10) {
            Gfx.drawText(graphics, Camera.helpTexts[7], 16777215, 16777121, left + 5, 84, width - 10, 72, 0, 17);
        }
        Gfx.drawText(graphics, Camera.helpTexts[4], 16777215, 16777121, left + 5, 84, width - 10, 72, 0, 36);
        Gfx.drawText(graphics, Camera.helpTexts[5], 16777215, 16777121, left + 5, 84, width - 10, 72, 0, 40);
        drawLabelCell(graphics, left + 10, 115);
        drawNumber(graphics, unitPrice * amount, left + 10 + 30, 118, 0, 0);
        // Items that cannot be bought in bulk get inactive arrows
        boolean arrowsActive = true;
        if (mode == 10 && (ItemInfo.isEquipmentKind(shopItems[cursor] / 1000) || ItemInfo.isGemKind(shopItems[cursor] / 1000))) {
            arrowsActive = false;
        }
        drawCheckBox(graphics, left + (width >> 1) - 15, 144, false, true, arrowsActive);
        drawCheckBox(graphics, left + (width >> 1) + 15, 144, false, false, arrowsActive);
        drawNumber(graphics, amount, left + (width >> 1), 145, 0, 7);
    }

    /**
     * Fills a fixed 38 × 19 box at x and, when labelId is not -1, draws that tile row centred at x
     * + 19, half the box width.
     */
    private static void drawSlotButton(Graphics graphics, int x, int y, int width, int height, int labelId) {
        AnimationSet.resetClip(graphics);
        drawSlotFrame(graphics, x, 153, 38, 19, 1051914);
        if (labelId > -1) {
            drawTileRow(graphics, labelId, x + 19, 157, 1, 17);
        }
    }

/*
 * Draws one frame of a tabbed menu panel, a large `switch` on `menuTab` that paints a character
 * summary (0), bag and material lists (1), skill trees (2), an item list with two pages (4), and
 * hands tabs 3 and 5 to their own painters. All tabs share static selection state: `selectedIndex`
 * is the focused row or cell, `cursorPage` the active page or category, `scrollOffset` the first
 * visible row and `mode` the open popup. Text panels are built once through `showWindow` or the
 * `show*` helpers when `needsRedraw` is set and then drawn every frame by `render`. Every tab ends
 * with the same soft-key bar.
 */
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
                AnimationSet.setClip(graphics, 80, 52, 44, 47);
                drawRaisedBox(graphics, 80, 52, 44, 47);
                graphics.setColor(10660024);
                graphics.fillRect(83, 55, 38, 41);
                AnimationSet.setClip(graphics, 83, 55, 38, 41);
                Camera.drawPortrait(graphics, 0, 72, 44, 0, 20);
                drawDefaultFrame(graphics, 126, 51, 114, 49);
                AnimationSet.resetClip(graphics);
                fillBevelRect(graphics, 176, 56, 31, 9, 4805747, 4805747);
                drawTileRow(graphics, 13, 130, 54, 0, 20);
                drawTileRow(graphics, 22, 130, 69, 0, 20);
                drawTileRow(graphics, 23, 130, 85, 0, 20);
                drawNumber(graphics, Camera.hero.level, 192, 57, 0, 7);
                drawNumber(graphics, Camera.hero.hp, 192, 67, 0, 1);
                drawNumber(graphics, Camera.hero.getMaxLife(), 192, 67, 0, 2);
                drawNumber(graphics, Camera.hero.mp, 192, 83, 0, 1);
                drawNumber(graphics, Camera.hero.getMaxMana(), 192, 83, 0, 2);
                // The multiply comes before the divide so integer division does not collapse the
                // ratio to 0. With hp 50 and a maximum of 200, the width is 44 * 50 / 200 = 11
                // pixels of the 46-pixel bar.
                int hpWidth = 44 * Camera.hero.hp / Camera.hero.getMaxLife();
                int mpWidth = 44 * Camera.hero.mp / Camera.hero.getMaxMana();
                Camera.drawBar(graphics, 172, 74, 46, 7, hpWidth, 16528177);
                Camera.drawBar(graphics, 172, 90, 46, 7, mpWidth, 1701901);
                drawDefaultFrame(graphics, 79, 102, 162, 43);
                drawTileRow(graphics, 29, 84, 105, 0, 20);
                drawTileRow(graphics, 26, 84, 118, 0, 20);
                drawTileRow(graphics, 30, 84, 131, 0, 20);
                drawTileRow(graphics, 24, 162, 105, 0, 20);
                drawTileRow(graphics, 25, 162, 118, 0, 20);
                drawNumber(graphics, Camera.hero.getAttack(), 145, 108, 0, 1);
                drawNumber(graphics, Camera.hero.getDefense(), 145, 121, 0, 1);
                drawNumber(graphics, Camera.hero.getHitRate(), 145, 134, 0, 1);
                drawFooterLeft(graphics, 146, 108, 0);
                drawFooterLeft(graphics, 146, 121, 0);
                drawFooterLeft(graphics, 146, 134, 0);
                drawNumber(graphics, Camera.hero.getCritRate(), 228, 108, 0, 1);
                drawNumber(graphics, Camera.hero.getDodge(), 228, 121, 0, 1);
                drawDefaultFrame(graphics, 79, 148, 162, 46);
                AnimationSet.resetClip(graphics);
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
                drawNumber(graphics, Camera.hero.strength + bonusPoints[0], 140, 153, 0, 7);
                drawNumber(graphics, Camera.hero.agility + bonusPoints[1], 140, 167, 0, 7);
                drawNumber(graphics, Camera.hero.vitality + bonusPoints[2], 140, 181, 0, 7);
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

                drawNumber(graphics, Camera.hero.statPoints, 212, 181, 0, 7);
                // The highlight rectangle blinks only while `statPoints` is above 0.
                if (Camera.hero.statPoints > 0) {
                    // blink: the frame is drawn during the first half of the counter cycle
                    if (blinkCounter > 5) {
                        if (blinkCounter > 10) {
                            blinkCounter = 0;
                        }
                    } else {
                        AnimationSet.resetClip(graphics);
                        graphics.setColor(16765035);
                        graphics.drawRect(185, 162, 49, 29);
                    }

                    // Counted once per frame: the rectangle shows for counter values up to 5; at
                    // 11 the counter resets to 0 and is incremented to 1 in the same frame. After
                    // the first pass this gives 5 frames visible and 6 hidden.
                    ++blinkCounter;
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
                drawNumber(graphics, Camera.hero.money, 231, 203, 0, 1);
                drawLabelCell(graphics, 156, 202);
                // Centred two-button popup: 8 cells plus 20 pixels wide. With `cellWidth` 12,
                // `popupWidth` is 116, and `popupX` is (320 - 116) >> 1 = 102, because subtraction
                // binds tighter than the shift.
                if (mode == 16) {
                    int popupWidth = (Camera.cellWidth << 3) + 20;
                    int popupX = 320 - popupWidth >> 1;
                    drawTwoButtons(graphics, popupX, 79, popupWidth, 82, 23, 22, confirmYes);
                    Gfx.drawText(graphics, Camera.helpTexts[19], 16777215, 16777121, popupX + 5, 84, popupWidth - 10, 72, 0, 17);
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
                drawItemSlot(graphics, 113, 70, 0, 0);
                drawItemSlot(graphics, 132, 70, 1, 1);
                drawItemSlot(graphics, 151, 70, 2, 2);
                drawItemSlot(graphics, 170, 70, 3, 3);
                drawItemSlot(graphics, 189, 70, 4, 4);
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
                    if (Camera.frameCounter % 3 == 0) {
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
                    graphics.setFont(Camera.smallFont);

                    // Rows are 26 pixels apart starting at y 115. Rows past the end of the
                    // category's name list still get their sunken box but no text.
                    for (int row = scrollOffset; row < scrollOffset + pageSize(); ++row) {
                        int rowY = 115 + (row - scrollOffset) * 26;
                        drawSunkenBox(graphics, 90, rowY, 132, 24);
                        int textColor;
                        if (row == selectedIndex) {
                            textColor = 16777215;
                        } else {
                            textColor = 6512993;
                        }

                        if (row < materialNames[cursorPage].length) {
                            Gfx.drawText(graphics, materialNames[cursorPage][row], textColor, 4805747, 93, rowY, 126, 24, 0, 6);
                            // The count comes from `Hero.materialCounts` at the same page and
                            // row as the name, so the two tables must stay the same shape.
                            Gfx.drawText(graphics, "x " + Hero.materialCounts[cursorPage][row] + "\u4e2a", textColor, 4805747, 93, rowY, 126, 24, 0, 10);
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
                    drawNumber(graphics, Hero.bagSize, 221, 100, 0, 2);
                }

                // Page counter out of 5: the bag (`cursorPage` -1) shows 1, categories 0 to 3 show
                // 2 to 5, and category-tab focus (-2 or lower) also shows 1.
                drawNumber(graphics, cursorPage + 2 > 0 ? cursorPage + 2 : 1, 92, 100, 0, 1);
                drawNumber(graphics, 5, 92, 100, 0, 2);
                if (selectedIndex > -1 && cursorPage == -1) {
                    int cell = selectedIndex;
                    // In bag mode, the item shown in the info panel is `selectedIndex + 5`, not
                    // `selectedIndex`.
                    detailSlot = selectedIndex + 5;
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
                    moveCursorToward(cellX, cellY);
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
                        if (heldCell > -1 && heldRow < 4) {
                            drawFrameBox(graphics, gridOriginX + heldCell % 7 * 19, gridOriginY + heldCell / 7 * 19, 20, 20);
                        }
                    } else if (mode > 1) {
                        drawFocusFrame(graphics, cellX, cellY, 20, 20);
                    }
                } else if (selectedIndex > -1 && cursorPage > -1) {
                    detailSlot = selectedIndex;
                    drawFocusFrame(graphics, 90, 115 + (selectedIndex - scrollOffset) * 26, 132, 24);
                } else {
                    detailSlot = -1;
                    if (cursorVisible) {
                        // With nothing selected, focus is on the page header when `cursorPage` is
                        // above -2; otherwise it is on the category tab `hoverSlot`, whose index
                        // also becomes `detailSlot`.
                        if (cursorPage > -2) {
                            drawFocusFrame(graphics, 130, 96, 63, 18);
                        } else if (hoverSlot > -1) {
                            detailSlot = hoverSlot;
                            drawFocusFrame(graphics, 113 + hoverSlot % 5 * 19, 69, 20, 20);
                        }
                    }
                }

                drawDefaultFrame(graphics, 79, 199, 162, 17);
                if (confirmPending) {
                    drawTextBox(graphics, Camera.helpTexts[18], 118, 62, 0);
                    drawBlinkFrame(graphics, 107, 142);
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
                        paint(graphics);
                    }
                } else if (mode != 28) {
                    // The info panel appears only when `detailSlot` points at an occupied bag slot; an
                    // empty slot leaves the bottom area blank.
                    if (detailSlot != -1 && Camera.hero.getSlot(detailSlot) != null) {
                        if (needsRedraw) {
                            needsRedraw = false;
                            showItemDetail(Camera.hero.getSlot(detailSlot), 87, panelY + 13, 143, 43);
                        }

                        drawScrollPanel(graphics, 79, panelY, 162, 0, true);
                        paint(graphics);
                    }
                }

                if (shopListMode) {
                    fillBevelRect(graphics, 93, 285, 52, 9, 7287808, 7287808);
                    drawNumber(graphics, Camera.hero.money, 142, 286, 0, 1);
                    drawLabelCell(graphics, 80, 281);
                }

                drawRecipeMenu(graphics);
                if (mode == 9) {
                    // `sellQuantity` is passed as the popup's count value.
                    drawQuantityDialog(graphics, 9, sellQuantity);
                } else if (mode == 19) {
                    int popupWidth = (Camera.cellWidth << 3) + 20;
                    int popupX = 320 - popupWidth >> 1;
                    drawTwoButtons(graphics, popupX, 79, popupWidth, 82, 23, 22, confirmYes);
                    Gfx.drawText(graphics, Camera.helpTexts[20], 16777215, 16777121, popupX + 5, 84, popupWidth - 10, 72, 0, 17);
                } else if (mode == 28) {
                    int popupWidth = (Camera.cellWidth << 3) + 20;
                    int popupX = 320 - popupWidth >> 1;
                    drawTwoButtons(graphics, popupX, 67, popupWidth, 106, 23, 22, confirmYes);
                    if (needsRedraw) {
                        needsRedraw = false;
                        // The popup text depends on whether the equipped item at `selectedIndex`
                        // reports slot -1: `helpTexts[33]` if it does, `helpTexts[34]` otherwise.
                        if (Camera.hero.getBagItem(selectedIndex).getSlot() == -1) {
                            showWindow(null, Camera.helpTexts[33], popupX + 10, 72, popupWidth - 20, 96, 16777215, false);
                        } else {
                            showWindow(null, Camera.helpTexts[34], popupX + 10, 72, popupWidth - 20, 96, 16777215, false);
                        }
                    }

                    paint(graphics);
                } else if (mode == 3) {
                    int popupWidth = (Camera.cellWidth << 3) + 20;
                    int popupX = 320 - popupWidth >> 1;
                    drawTwoButtons(graphics, popupX, 79, popupWidth, 82, 23, 22, confirmYes);
                    Gfx.drawText(graphics, Camera.helpTexts[3], 16777215, 16777121, popupX + 5, 84, popupWidth - 10, 72, 0, 17);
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
                // id and its active or passive flag (`activeSkillFlags` equal to 1) come from parallel
                // tables indexed the same way.
                if (needsRedraw && selectedIndex > -1) {
                    needsRedraw = false;
                    int skillId = skillIds[cursorPage][selectedIndex];
                    boolean activeSkill = activeSkillFlags[cursorPage][selectedIndex] == 1;
                    if (mode == 2) {
                        String levelLabel;
                        // Level 0 shows the value at level 1 as a preview. Levels 9 and up use the
                        // maximum-level label, and other levels the current-level label, both with
                        // the value at the current level. `getSkillValue` is given `skillId + 1`.
                        if (Camera.hero.skillLevels[skillId] < 1) {
                            levelLabel = "`cff0000\u4e0b\u4e00\u7ea7\uff1a`d\n";
                            skillText = "" + SkillData.getSkillValue(skillId + 1, 1);
                        } else {
                            if (Camera.hero.skillLevels[skillId] > 8) {
                                levelLabel = "`ceb9745\u6700\u9ad8\u7ea7\uff1a`d\n";
                            } else {
                                levelLabel = "\u5f53\u524d\u7b49\u7ea7\uff1a`d\n";
                            }

                            skillText = "" + SkillData.getSkillValue(skillId + 1, Camera.hero.skillLevels[skillId]);
                        }

                        String description = levelLabel + SkillData.skillDescriptions[skillId];
                        dialogMode = 1;
                        // This branch builds the tooltip window directly, with no `showWindow`
                        // call. The panel lies at x 87 and 13 pixels below the panel top, the same
                        // place the other branch passes to `showWindow`.
                        selectionLabels = new String[] { null };
                        selectedWin = new Window[1];
                        // `0 | 0xff000000` and `-16777216` are both the int `0xff000000`: opaque
                        // black in ARGB.
                        selectedWin[0] = new Window(2, 143, 43, 0 | 0xff000000, -16777216, 14406321, 0);
                        selectedWin[0].setTitle(skillText);
                        selectedWin[0].setText(description);
                        selectedWin[0].setAutoClose(false);
                        selectionSave = new short[] { 87, (short) (panelY + 13) };
                    } else {
                        skillText = "";
                        skillText = skillText + SkillData.skillNames[skillId];
                        // The level is shown against a fixed cap of 9, such as 3/9. Active skills
                        // also list `getSkillCost` and `getSkillCooldownSeconds` in seconds.
                        skillText = skillText + "`sR`c0aa90a" + Camera.hero.skillLevels[skillId] + "/" + 9 + "`d";
                        if (activeSkill) {
                            skillText = skillText + "\n\u6d88\u8017`c0aa90a" + Camera.hero.getSkillCost(skillId) + "`d";
                            skillText = skillText + "\t\u51b7\u5374`c0aa90a" + Camera.hero.getSkillCooldownSeconds(skillId) + "\u79d2" + "`d";
                            skillText = skillText + "\n`cff0000\u4e3b\u52a8\u6280\uff0c\u53ef\u4ee5\u8bbe\u7f6e\u5230\u5feb\u6377\u680f`d";
                        } else {
                            skillText = skillText + "\n`cff0000\u88ab\u52a8\u6280\uff0c\u4e0d\u80fd\u8bbe\u7f6e\u5230\u5feb\u6377\u680f`d";
                        }

                        showWindow(null, skillText, 87, panelY + 13, 143, 43, 0, false);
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
                        if (Camera.frameCounter % 3 == 0) {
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
                drawCraftGrid(graphics, 131, 75, skillTab);
                drawDefaultFrame(graphics, 79, 199, 162, 17);
                drawTileRow(graphics, 28, 143, 202, 0, 20);
                fillBevelRect(graphics, 198, 203, 21, 9, 4805747, 4805747);
                drawNumber(graphics, Camera.hero.skillPoints, 208, 204, 0, 7);
                // Same 5-visible, 6-hidden blink as tab 0, around the level counter, paused while
                // a confirmation is open.
                if (!confirmPending && Camera.hero.skillPoints > 0) {
                    if (blinkCounter > 5) {
                        if (blinkCounter > 10) {
                            blinkCounter = 0;
                        }
                    } else {
                        AnimationSet.resetClip(graphics);
                        graphics.setColor(16765035);
                        graphics.drawRect(140, 199, 81, 17);
                    }

                    ++blinkCounter;
                }

                if (selectedIndex > -1) {
                    drawScrollPanel(graphics, 79, panelY, 162, 0, true);
                    paint(graphics);
                    // In `mode` 2 a hint animation runs beside the panel's lower edge. `advance`
                    // moves it one frame per paint.
                    if (mode == 2) {
                        Camera.hintSprite.setAnim(16, false);
                        Camera.hintSprite.drawAnim(graphics, 236, panelY + 22 + 43, false, false, Camera.hintSprite.frameId, 0);
                        Camera.hintSprite.advanceFrame();
                    }
                }

                if (confirmPending) {
                    drawTextBox(graphics, Camera.helpTexts[18], 118, 62, 0);
                    drawBlinkFrame(graphics, 107, 142);
                } else if (actionActive) {
                    // Indices 9 to 11 (`selectedIndex` / 3 == 3) give the prompt a focus state
                    // from `active`, 0 or 1. Any other selection passes -1.
                    if (selectedIndex / 3 == 3) {
                        drawPageButtons(graphics, 92, 146, confirmYes ? 0 : 1);
                    } else {
                        drawPageButtons(graphics, 92, 146, -1);
                    }
                }

                drawRecipeMenu(graphics);
                break;
            case 3 :
                drawItemList(graphics);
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
                    if (Camera.frameCounter % 3 == 0) {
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

                AnimationSet.resetClip(graphics);
                graphics.setFont(Camera.smallFont);

                // Rows are 20 pixels apart from y 73. The selected row is drawn 3 pixels higher
                // with a dark line above it and white text; other rows use grey. The clip is
                // reapplied on every row because the sprite drawn below may change it.
                for (int row = scrollOffset; row < scrollOffset + pageSize(); ++row) {
                    AnimationSet.setClip(graphics, 83, 70, 145, 147);
                    int rowY;
                    if (row == selectedIndex) {
                        rowY = 73 + (selectedIndex - scrollOffset) * 20 - 3;
                        graphics.setColor(2599);
                        graphics.fillRect(86, rowY - 1, 139, 1);
                        drawFrame(graphics, 83, rowY, 145, 25, 0);
                        graphics.setColor(16777215);
                    } else {
                        rowY = 73 + (row - scrollOffset) * 20;
                        drawFrame(graphics, 83, rowY, 145, 25, 0);
                        graphics.setColor(6512993);
                    }

                    if (row > -1 && cursorPage > -1 && row < unlockTable[cursorPage].length) {
                        // item codes pack the type in the thousands and the index below
                        int itemType = unlockTable[cursorPage][row] / 1000;
                        // For example, a code of 2015 gives type 2 and index 15, which
                        // `Item.getName` turns into the label.
                        int itemIndex = unlockTable[cursorPage][row] % 1000;
                        // A nonzero unlock flag draws frame 10 of the interface sprite at the
                        // row's left edge. The clip is restored afterwards, before the label is
                        // drawn.
                        if (Hero.recipeUnlocks[cursorPage][row] != 0) {
                            Camera.uiSprite.setAnim(0, false);
                            Camera.uiSprite.drawAnim(graphics, 86, rowY + 4, false, false, Camera.uiSprite.peekFrame(10), 0);
                        }

                        AnimationSet.setClip(graphics, 83, 70, 145, 147);
                        String label;
                        // A positive slot state is appended as a count in parentheses. Zero or
                        // below shows the bare name.
                        if (slotStates[cursorPage][row] > 0) {
                            label = ItemInfo.getName(itemType, itemIndex) + "(x" + slotStates[cursorPage][row] + ")";
                        } else {
                            label = ItemInfo.getName(itemType, itemIndex);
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
                        drawSelectedItem(graphics, 88, arrowY, true);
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
                    int popupWidth = (Camera.cellWidth << 3) + 20;
                    int popupX = 320 - popupWidth >> 1;
                    if (needsRedraw) {
                        needsRedraw = false;
                        // Both branches check that the index fits the current page's code list
                        // before decoding it. A stale selection after a page change just leaves
                        // the previous text in place.
                        if (selectedIndex > -1 && cursorPage > -1 && selectedIndex < unlockTable[cursorPage].length) {
                            showRecipeCost(unlockTable[cursorPage][selectedIndex] / 1000, unlockTable[cursorPage][selectedIndex] % 1000, popupX + 10, 63, popupWidth - 20, 144);
                        }
                    }

                    // Detail popup: a tall centred box with two buttons, whose text area starts 10
                    // pixels inside the popup.
                    drawTwoButtons(graphics, popupX, 58, popupWidth, 154, 21, 22, confirmYes);
                    paint(graphics);
                } else {
                    if (needsRedraw) {
                        needsRedraw = false;
                        if (selectedIndex > -1 && cursorPage > -1 && selectedIndex < unlockTable[cursorPage].length) {
                            showSkillDetail(unlockTable[cursorPage][selectedIndex] / 1000, unlockTable[cursorPage][selectedIndex] % 1000, 86, textY, 143, 43);
                        }
                    }

                    if (selectedIndex > -1) {
                        drawScrollPanel(graphics, 79, infoY, 162, 0, true);
                        paint(graphics);
                    }
                }
                break;
            case 5 :
                drawMenuPage(graphics);
                break;
            default :
                break;
        }

        // The soft-key bar is drawn for every tab, including ones with no matching case.
        drawListMenu(graphics, tabLabels);
    }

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
// In-game menu: tab navigation, attribute points, skills, pages and system options.
    /**
     * Draws frame 0 of animation 6 at column 146 and the given y. Frames from 1 up of the same
     * animation are used by drawNumberIcon.
     */
    private static void drawFooterLeft(Graphics graphics, int x, int y, int description) {
        Camera.uiSprite.setAnim(6, false);
        Camera.uiSprite.drawAnim(graphics, 146, y, false, false, Camera.uiSprite.peekFrame(0), 0);

    }

    /**
     * Draws frame 0 of animation 14 at (x, y).
     */
    private static void drawLabelCell(Graphics graphics, int x, int y) {
        Camera.uiSprite.setAnim(14, false);
        Camera.uiSprite.drawAnim(graphics, x, y, false, false, Camera.uiSprite.peekFrame(0), 0);

    }

    /**
     * Draws frame index of animation 8, so index picks which icon of that strip appears.
     */
    private static void drawIconAt(Graphics graphics, int x, int y, int index) {
        Camera.uiSprite.setAnim(8, false);
        Camera.uiSprite.drawAnim(graphics, x, y, false, false, Camera.uiSprite.peekFrame(index), 0);

    }

    /**
     * Draws frame 0 of animation 7 at (x, y).
     */
    public static void drawCursorIcon(Graphics graphics, int x, int y) {
        Camera.uiSprite.setAnim(7, false);
        Camera.uiSprite.drawAnim(graphics, x, y, false, false, Camera.uiSprite.peekFrame(0), 0);

    }

    /**
     * Checked boxes use animation 13 and pass mirrored as the vertical flip; unchecked boxes use
     * animation 12 and pass it as the horizontal flip. primary picks frame 0 over frame 1 in both
     * cases.
     */
    private static void drawCheckBox(Graphics graphics, int x, int y, boolean checked, boolean mirrored, boolean primary) {
        if (checked) {
            Camera.uiSprite.setAnim(13, false);
            Camera.uiSprite.drawAnim(graphics, x, y, false, mirrored, Camera.uiSprite.peekFrame(primary ? 0: 1), 0);
        } else {
            Camera.uiSprite.setAnim(12, false);
            Camera.uiSprite.drawAnim(graphics, x, y, mirrored, false, Camera.uiSprite.peekFrame(primary ? 0 : 1), 0);
        }

    }

    /**
     * Draws a left cap at x and a horizontally flipped cap at x + width. Between them it tiles
     * 14-pixel strips along the top at y + 4 and, flipped vertically, along the bottom at y + 65.
     * The clip rectangle set here is still in force when the method returns.
     */
    private static void drawScrollPanel(Graphics graphics, int x, int y, int width, int spare, boolean mirrored) {
        Camera.uiSprite.setAnim(15, false);
        Camera.uiSprite.drawAnim(graphics, x, y, false, false, Camera.uiSprite.peekFrame(0), 0);
        Camera.uiSprite.drawAnim(graphics, x + width, y, true, false, Camera.uiSprite.peekFrame(0), 0);
        // Ceiling of (width - 14) / 14. For example, width 100 gives 86 / 14 = 6 with remainder
        // 2, so 7 tiles covering 98 pixels, and the 86-pixel clip trims the last one.
        int tiles = (width - 14) / 14;
        if ((width - 14) % 14 != 0) {
            ++tiles;
        }

        graphics.setClip(x + 7, y, width - 14, 69);
        graphics.setColor(14406321);
        graphics.fillRect(x + 7, y + 12, width - 14, 45);

        for(int tile = 0; tile < tiles; ++tile) {
            Camera.uiSprite.drawAnimAlt(false, graphics, x + 7 + tile * 14, y + 4, false, false, Camera.uiSprite.peekFrame(1), 0);
            Camera.uiSprite.drawAnimAlt(false, graphics, x + 7 + tile * 14, y + 69 - 4, false, true, Camera.uiSprite.peekFrame(1), 0);
        }

    }

    /**
     * Draws the four corners of a box from the current frame of animation 11, flipping
     * horizontally for the right pair and vertically for the bottom pair.
     */
    private static void drawFrameBox(Graphics graphics, int x, int y, int width, int height) {
        Camera.uiSprite.setAnim(11, false);
        Camera.uiSprite.drawAnim(graphics, x, y, false, false, Camera.uiSprite.frameId, 0);
        Camera.uiSprite.drawAnim(graphics, x + width, y, true, false, Camera.uiSprite.frameId, 0);
        Camera.uiSprite.drawAnim(graphics, x, y + height, false, true, Camera.uiSprite.frameId, 0);
        Camera.uiSprite.drawAnim(graphics, x + width, y + height, true, true, Camera.uiSprite.frameId, 0);
    }

    /**
     * Offsets the box one pixel up and left. While backPending is set it draws animation 10 on
     * effectActor and advances one frame per call, so repeated calls animate it.
     */
    private static void drawFocusFrame(Graphics graphics, int x, int y, int width, int height) {
        --x;
        --y;
        if (backPending) {
            Camera.effectActor.setAnim(10, false);
            Camera.effectActor.drawAnim(graphics, x, y, false, false, Camera.effectActor.frameId, 0);
            Camera.effectActor.drawAnim(graphics, x + width, y, true, false, Camera.effectActor.frameId, 0);
            Camera.effectActor.drawAnim(graphics, x, y + height, false, true, Camera.effectActor.frameId, 0);
            Camera.effectActor.drawAnim(graphics, x + width, y + height, true, true, Camera.effectActor.frameId, 0);
            Camera.effectActor.advanceFrame();
        } else {
            drawFrameBox(graphics, x, y, width, height);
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
        Camera.uiSprite.setAnim(0, false);
        if (selected) {
            Camera.uiSprite.drawAnim(graphics, x, y, false, false, Camera.uiSprite.peekFrame(1), 0);
        } else {
            Camera.uiSprite.drawAnim(graphics, x, y, false, false, Camera.uiSprite.peekFrame(0), 0);
        }

    }

    /**
     * Frame 13 of animation 0 when active, frame 14 otherwise, with the two flips choosing the
     * arrow direction.
     */
    private static void drawArrowButton(Graphics graphics, int x, int y, boolean mirrorX, boolean mirrorY, boolean active) {
        Camera.uiSprite.setAnim(0, false);
        if (active) {
            Camera.uiSprite.drawAnim(graphics, x, y, mirrorX, mirrorY, Camera.uiSprite.peekFrame(13), 0);
        } else {
            Camera.uiSprite.drawAnim(graphics, x, y, mirrorX, mirrorY, Camera.uiSprite.peekFrame(14), 0);
        }

    }

    /**
     * Any index other than 0 gives frame 12; only 0 gives frame 11.
     */
    public static void drawSlotIcon(Graphics graphics, int x, int y, int index) {
        Camera.uiSprite.setAnim(0, false);
        Camera.uiSprite.drawAnim(graphics, x, y, false, false, Camera.uiSprite.peekFrame(index == 0 ? 11 : 12), 0);
    }

    /**
     * Frame number + 1 because frame 0 of animation 6 is the one drawFooterLeft draws. For
     * example, number 0 gives frame 1.
     */
    private static void drawNumberIcon(Graphics graphics, int x, int y, int number) {
        Camera.uiSprite.setAnim(6, false);
        Camera.uiSprite.drawAnim(graphics, x, y, false, false, Camera.uiSprite.peekFrame(number + 1), 0);
    }

    /**
     * level is used directly as the frame index of animation 2.
     */
    public static void drawLevelIcon(Graphics graphics, int x, int y, int level) {
        Camera.uiSprite.setAnim(2, false);
        Camera.uiSprite.drawAnim(graphics, x, y, false, false, Camera.uiSprite.peekFrame(level), 0);
    }

    public static void drawSmallIcon(Graphics graphics, int x, int y) {
        Camera.uiSprite.setAnim(3, false);
        Camera.uiSprite.drawAnim(graphics, x, y, false, false, Camera.uiSprite.peekFrame(0), 0);
    }

    /**
     * Resets the scroll position to 0, stores y as the view height, and sets trackLength to 0 when
     * all items fit on one page. Otherwise trackLength is the view height minus 14, and stepFixed
     * divides it over total - 1 steps. Example from tab 3: view 72, page 4, 10 items gives
     * trackLength 58 and stepFixed 14848 / 9 = 1649, about 6.4 pixels per item. total > page >= 1
     * in every call here, so the divisor is at least 1.
     */
    private static void setupScroll(DrawBuffer scroll, int x, int y, int pageSize, int total) {
        scroll.position = 0;
        scroll.enabled = 1;
        scroll.viewHeight = y;
        scroll.total = total;
        if (total <= pageSize) {
            scroll.trackLength = 0;
        } else {
            scroll.trackLength = y - 14;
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
                // Tab 3 can be entered only when the hero has at least one entry, so its row
                // cursor never starts on an empty list.
                if (menuTab != 3 || Camera.hero.questCount > 0) {
                    cursorVisible = true;
                    selectedIndex = 0;
                }
            } else if (Camera.isKeyPressed(262144) || Camera.isKeyPressed(1)) {
                // Either close key hides the dialog and puts the next opening on tab 0.
                Camera.menuOpen = false;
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
                updateCraftable();
                // Each page of tab 4 gets its own scroll state sized by that page's item list, six
                // items per page.
                setupScroll(cellRenderer, 1, 121, 6, unlockTable[0].length);
                setupScroll(listScroll, 1, 121, 6, unlockTable[1].length);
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
                                confirmYes = true;
                                return;
                            }

                            return;
                        }

                        if (Camera.isKeyPressed(262144)) {
                            if (actionActive) {
                                mode = 16;
                                confirmYes = true;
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
                                    confirmYes = true;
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
                            if (confirmYes) {
                                if (confirmYes) {
                                    Camera.hero.strength += bonusPoints[0];
                                    Camera.hero.agility += bonusPoints[1];
                                    Camera.hero.vitality += bonusPoints[2];
                                    // Stats are recalculated after all three stat changes, so
                                    // values derived from them reflect the new totals.
                                    Camera.hero.recalcStats();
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
                                confirmYes = !confirmYes;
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
                                boolean flagged = activeSkillFlags[cursorPage][selectedIndex] == 1;
                                boolean belowMax = Camera.hero.skillLevels[skillId] < 9;
                                if (Camera.hero.skillLevels[skillId] > 0 && belowMax) {
                                    if (flagged) {
                                        loadRecipe(3);
                                    } else {
                                        loadRecipe(4);
                                    }

                                    mode = 15;
                                } else if (Camera.hero.skillLevels[skillId] < 1 && belowMax) {
                                    loadRecipe(4);
                                    mode = 15;
                                } else if (Camera.hero.skillLevels[skillId] > 0 && !belowMax && flagged) {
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
                            if (Camera.hero.skillPoints < 1) {
                                Camera.showColoredMessage("\u6280\u80fd\u70b9\u4e0d\u591f", 1);
                                canLearn = false;
                            } else if (SkillData.skillMaxLevels[skillId] <= Camera.hero.level) {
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
                                Camera.hero.skillPoints--;
                                skillId = skillIds[cursorPage][selectedIndex];
                                ++slotCounts[skillId];
                                confirmYes = true;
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
                            // Confirm applies the grid choice through applyCraftSlot(1), and both
                            // confirm and key 262144 close the grid.
                            applyCraftSlot(1);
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
                                if (selectedIndex > Camera.hero.questCount - 1) {
                                    selectedIndex = Camera.hero.questCount - 1;
                                } else {
                                    needsRedraw = true;
                                }

                                ensureVisible(selectedIndex);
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

                                clampScroll(selectedIndex);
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
                                if (selectedIndex > unlockTable[cursorPage].length - 1) {
                                    selectedIndex = unlockTable[cursorPage].length - 1;
                                } else {
                                    needsRedraw = true;
                                }

                                ensureVisible(selectedIndex);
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
                                    clampScroll(selectedIndex);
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
                            if (Hero.recipeUnlocks[cursorPage][selectedIndex] == 0) {
                                mode = 20;
                                needsRedraw = true;
                                confirmYes = true;
                                actionActive = true;
                            } else {
                                Camera.showColoredMessage("\u672a\u83b7\u5f97\u6b64\u9875", 1, 0);
                            }
                        }
                    } else if (mode == 20) {
                        if (Camera.isKeyPressed(131072) || Camera.isKeyPressed(65568)) {
                            if (confirmYes) {
                                // The page is opened only when yes is chosen; otherwise the dialog
                                // simply closes.
                                craftSelected();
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
                            confirmYes = !confirmYes;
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
                            // Row 1 loads the record store and opens the slot choice (mode 12) for
                            // the first save of a game, else mode 13 with yes preselected, so
                            // confirming there saves under currentSaveKey.
                            if (selectedIndex == 1) {
                                Camera.loadSlotLevels("Loader_hytx");
                                activeColumn = 0;
                                mode = Camera.currentSaveKey == null ? 12 : 13;
                                confirmYes = true;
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
                                confirmYes = false;
                                return;
                            }

                            if (selectedIndex == 3) {
                                mode = 14;
                                confirmYes = false;
                                return;
                            }
                        }
                        break;
                    } else if (mode == 8) {
                        if (!Camera.isKeyPressed(131072) && !Camera.isKeyPressed(65568)) {
                            // musicVolume is kept in 0..8. Each change reapplies the music track from
                            // Camera.selectedTrack.
                            if (Camera.isKeyPressed(4112)) {
                                --Camera.musicVolume;
                                if (Camera.musicVolume < 0) {
                                    Camera.musicVolume = 0;
                                }

                                Camera.setMusicTrack(Camera.selectedTrack);
                            } else if (Camera.isKeyPressed(8256)) {
                                // soundOn is set on key 8256 even when musicVolume is already
                                // 8.
                                Camera.soundOn = true;
                                if (Camera.musicVolume < 8) {
                                    ++Camera.musicVolume;
                                    Camera.setMusicTrack(Camera.selectedTrack);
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
                            if (confirmYes) {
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
                        if (confirmYes) {
                            selectedIndex = -1;
                            Camera.menuOpen = false;
                            menuTab = 0;
                            Camera.titleCursor = 0;
                            cursorVisible = false;
                            Camera.actionDone = true;
                            Camera.returnToTitle(false);
                        }

                        mode = 0;
                        activeColumn = 0;
                    }

                    // Runs after every tab 5 mode except 0, which breaks out earlier. In mode 8
                    // the same key that changes musicVolume also flips active.
                    if (Camera.isKeyPressed(4112) || Camera.isKeyPressed(8256)) {
                        confirmYes = !confirmYes;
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


/*
 * Runs the bag screen as a state machine kept entirely in static fields. handleInput reads keys
 * through Camera.isKeyPressed and branches on mode: modes 0, 1 and 29 move a cursor over a
 * 7-column bag grid, the equipment bar or other pages, pick up and drop items, or choose an inlay
 * target. Every other mode is an action menu or a confirmation dialog reached through
 * actionTable[activeColumn][1], and these change Camera.hero and Hero directly. Most finishing
 * paths clear busy, set cursor to -1 and mode to 0, then call reset() and raise needsRedraw.
 * drawTileRow and drawNumber cut glyphs out of sprite sheets by clipping, and drawNumber lazily
 * loads recoloured digit sheets through loadImageResource and splits digits with powerOfTen.
 */
/**
 * 背包界面：物品格子导航、装备、交易、分解与镶嵌，以及数字绘制。
 */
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
                // Confirm applies the highlighted cell through applyCraftSlot(2). Back closes the
                // grid without applying anything. Both exits drop the held slot.
                if (Camera.isKeyPressed(131072) || Camera.isKeyPressed(65568)) {
                    applyCraftSlot(2);
                    mode = 0;
                    confirmPending = false;
                    busy = false;
                    cursor = -1;
                    return;
                }
                if (Camera.isKeyPressed(262144)) {
                    mode = 0;
                    confirmPending = false;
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
                    mode = actionTable[activeColumn][1];
                    counter = 0;
                }
                // The player's level must reach the item's required level. Item row picks the
                // equipment slot: rows 1, 2, 3, 4 and 5 go to slots 0, 1, 2, 3 and 4. The slot's
                // current item is read before equip runs and is then placed at the bag index the
                // new item came from.
                if (mode == 5) {
                    // 装备：按物品类别换入对应的装备栏
                    if (Camera.hero.level >= Camera.hero.getBagItem(activeSlot).getWidth()) {
                        if (Camera.hero.getBagItem(activeSlot).getRow() == 1) {
                            ItemInfo oldItem = Camera.hero.getEquipped(0);
                            Camera.hero.equipFromBag(activeSlot, 0);
                            Camera.hero.setBagItem(oldItem, activeSlot);
                        } else if (Camera.hero.getBagItem(activeSlot).getRow() == 2) {
                            ItemInfo oldItem = Camera.hero.getEquipped(1);
                            Camera.hero.equipFromBag(activeSlot, 1);
                            Camera.hero.setBagItem(oldItem, activeSlot);
                        } else if (Camera.hero.getBagItem(activeSlot).getRow() == 4) {
                            ItemInfo oldItem = Camera.hero.getEquipped(3);
                            Camera.hero.equipFromBag(activeSlot, 3);
                            Camera.hero.setBagItem(oldItem, activeSlot);
                        } else if (Camera.hero.getBagItem(activeSlot).getRow() == 3) {
                            ItemInfo oldItem = Camera.hero.getEquipped(2);
                            Camera.hero.equipFromBag(activeSlot, 2);
                            Camera.hero.setBagItem(oldItem, activeSlot);
                        } else if (Camera.hero.getBagItem(activeSlot).getRow() == 5) {
                            ItemInfo oldItem = Camera.hero.getEquipped(4);
                            Camera.hero.equipFromBag(activeSlot, 4);
                            Camera.hero.setBagItem(oldItem, activeSlot);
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
                // Mode 21 comes from the equipment-bar menu and works on hoverSlot. When moveToFreeSlot
                // returns false, helpTexts[11] is shown and nothing else changes.
                if (mode == 21) {
                    // 卸下装备栏物品
                    if (Camera.hero.moveToFreeSlot(hoverSlot)) {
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
                        Camera.hero.useItem(activeSlot);
                        busy = false;
                        cursor = -1;
                        mode = 0;
                        return;
                    }
                    // Entering the 2x4 grid starts on cell 0. The grid's own keys are handled by
                    // the mode 7 branch on later calls.
                    if (mode == 7) {
                        confirmPending = true;
                        activeColumn = 0;
                        return;
                    }
                    if (mode != 2) {
                        if (mode == 9) {
                            // Only records the unit price. The quantity picker starts on the next
                            // call with sellQuantity already set to 1 by the menu opening.
                            unitPrice = Hero.getTier(Camera.hero.getBagItem(activeSlot));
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
                    if (--sellQuantity < 1) {
                        sellQuantity = Camera.hero.getBagItem(activeSlot).getProgress();
                        return;
                    }
                } else if (Camera.isKeyPressed(8256)) {
                    if (++sellQuantity > Camera.hero.getBagItem(activeSlot).getProgress()) {
                        sellQuantity = 1;
                        return;
                    }
                } else {
                    if (Camera.isKeyPressed(131072) || Camera.isKeyPressed(65568)) {
                        // The unit price is floored at 1, so a worthless item still sells. For
                        // example, 3 of a stack of 5 at price 12 earns 36 gold and leaves 2; at
                        // price 0 the same sale earns 3. The slot is emptied with unequip when
                        // nothing remains.
                        int price = Hero.getTier(Camera.hero.getBagItem(activeSlot));
                        int remaining = Camera.hero.getBagItem(activeSlot).getProgress() - sellQuantity;
                        if (price <= 0) {
                            price = 1;
                        }
                        int total = price * sellQuantity;
                        Camera.hero.addMoney(total);
                        Camera.hero.getBagItem(activeSlot).setProgress(remaining);
                        if (remaining < 1) {
                            Camera.hero.removeBagItem(activeSlot);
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
                    if (confirmYes) {
                        int slot = activeSlot;
                        ItemInfo decomposeItem;
                        int remaining = (decomposeItem = Camera.hero.getBagItem(slot)).getProgress() - 1;
                        decomposeItem.setProgress(remaining);
                        if (remaining < 1) {
                            Camera.hero.removeBagItem(slot);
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
                                    Hero.addMaterial(0, statIndex - 5, effectValue);
                                } else if (statIndex >= 14 && statIndex <= 22) {
                                    Hero.addMaterial(1, statIndex - 14, effectValue);
                                } else if (statIndex >= 23 && statIndex <= 31) {
                                    Hero.addMaterial(2, statIndex - 23, effectValue);
                                } else if (statIndex >= 32 && statIndex <= 40) {
                                    Hero.addMaterial(3, statIndex - 32, effectValue);
                                }
                            }
                        }
                        // Items with no effects show no message at all. Otherwise the bonus roll
                        // runs, the lucky lines are added only if add actually fits the
                        // material into category 6, and the message is shown whether or not the
                        // bonus came.
                        if (effectCount > 0) {
                            // 5% 几率额外获得材料
                            int materialId = decomposeItem.getHeight();
                            int rewardId = 6000 + ItemInfo.mapIndex(materialId);
                            if (Camera.random(0, 100) < 5 && Camera.hero.add(6, ItemInfo.mapIndex(materialId), 1)) {
                                breakGetText = breakGetText + "|幸运获得";
                                breakGetText = breakGetText + "|" + ItemInfo.getName(rewardId) + "      x" + 1;
                            }
                            Camera.showColoredMessage(breakGetText, 1, 80);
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
                    confirmYes = !confirmYes;
                    return;
                }
            } else if (mode == 28) {
                // 镶嵌确认
                if (Camera.isKeyPressed(131072) || Camera.isKeyPressed(65568)) {
                    // Confirming yes posts the success message and then inlays the source item at
                    // cursor (by its column) into the target at selectedIndex. The source slot is
                    // then removed.
                    if (confirmYes) {
                        Camera.showColoredMessage("镶嵌成功", 1, 0);
                        Hero.assignSlot(Camera.hero.getBagItem(cursor).getColumn(), Camera.hero.getBagItem(selectedIndex));
                        Camera.hero.removeBagItem(cursor);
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
                    confirmYes = !confirmYes;
                    return;
                }
            } else if (mode == 3) {
                // 丢弃确认
                if (Camera.isKeyPressed(131072) || Camera.isKeyPressed(65568)) {
                    // Discard removes the whole slot at activeSlot, not a single unit. Confirming
                    // no returns to mode 0.
                    if (confirmYes) {
                        Camera.hero.removeBagItem(activeSlot);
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
                    confirmYes = !confirmYes;
                }
            }
        } else if (!Camera.isKeyPressed(131072) && !Camera.isKeyPressed(65568)) {
            // Key 1 is ignored in trade mode. In mode 1 or 29 it cancels the carry or inlay
            // selection and puts the cursor back on the origin slot saved in cursor. Otherwise, in
            // the bag grid, it picks up the selected item, remembering its origin in cursor and
            // activeSlot.
            if (!shopListMode && Camera.isKeyPressed(1)) {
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
                if (cursorPage == -1 && selectedIndex > -1 && Camera.hero.getBagItem(selectedIndex) != null) {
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
                        // ensureVisible.
                        if (++selectedIndex > 8) {
                            selectedIndex = 8;
                        }
                        if (selectedIndex < -1) {
                            selectedIndex = 0;
                        }
                        ensureVisible(selectedIndex);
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
                            // trade mode or with shopInfoMode it also hides the cursor.
                            if (busy) {
                                selectedIndex += Hero.bagSize - 7;
                            } else {
                                selectedIndex = -1;
                                if (shopListMode || shopInfoMode) {
                                    cursorVisible = false;
                                }
                            }
                            backPending = true;
                        } else {
                            selectedIndex -= 7;
                            backPending = false;
                        }
                    } else {
                        // On other pages the index steps back and is handed to clampScroll.
                        selectedIndex--;
                        clampScroll(selectedIndex);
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
                    Camera.hero.mergeOrSwap(cursor, selectedIndex);
                }
                busy = false;
                cursor = -1;
                mode = 0;
                return;
            }
            if (mode == 29) {
                // 选择镶嵌目标
                if (Camera.hero.getBagItem(selectedIndex) != null && Hero.isEquipment(Camera.hero.getBagItem(selectedIndex))) {
                    mode = 28;
                    confirmYes = true;
                    reset();
                    needsRedraw = true;
                    return;
                }
                Camera.showColoredMessage(Camera.helpTexts[32], 2);
                return;
            }
            if (mode != 1) {
                // The menu loaded depends on context. Trade mode loads recipe 7 with quantity 1.
                // Equippable items load 15 or 2 depending on Hero.autoF. Row 0 loads 12 or
                // 1 depending on isBasicRange. Row 6 loads 14 below column 11, otherwise 12.
                // counter is cleared first.
                if (cursorPage == -1 && selectedIndex > -1 && Camera.hero.getBagItem(selectedIndex) != null) {
                    // 打开背包物品的操作菜单
                    cursor = selectedIndex;
                    activeSlot = selectedIndex;
                    activeColumn = 0;
                    counter = 0;
                    if (shopListMode) {
                        sellQuantity = 1;
                        loadRecipe(7);
                    } else {
                        ItemInfo item;
                        if (Hero.isEquipment(item = Camera.hero.getBagItem(selectedIndex))) {
                            if (Hero.autoF) {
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
                    confirmYes = true;
                    actionActive = true;
                    mode = 15;
                    return;
                }
                // Here selectedIndex is -1, so cursor and activeSlot become -1. The equipment-bar
                // menu therefore works through hoverSlot, as the take-off action does.
                if (cursorPage == -2 && selectedIndex == -1 && Camera.hero.getEquipped(hoverSlot) != null) {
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
        // Tile ids index the 11x11 cells of Camera.tileImage, 10 per sheet row. Tile 23 comes
        // from column 3, row 2, i.e. source offset (33, 22).
        short[] tileIds = Camera.getLabelTiles(srcIndex);
        int srcCols = Camera.getLabelTiles(srcIndex).length;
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
            g.drawImage(Camera.tileImage, px - sx, py - sy, 20);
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
        // Types 0, 1 and 4 use sheets already in Camera.numberImages. Types 2 and 3 load the same PNG in
        // its two recoloured variants on first use and cache it in their slot. Unknown types leave
        // numImg null, so nothing is drawn.
        switch (texType) {
            case 0:
                numImg = Camera.numberImages[texType];
                digW = 5;
                digH = 7;
                digSp = 5;
                break;
            case 1:
                numImg = Camera.numberImages[texType];
                digW = 13;
                digH = 20;
                digSp = 13;
                break;
            case 2:
                if (Camera.numberImages[texType] == null) {
                    Camera.numberImages[texType] = loadImageResource("/num_large.png", 0);
                    numImg = Camera.numberImages[texType];
                } else {
                    numImg = Camera.numberImages[texType];
                }
                digW = 13;
                digH = 20;
                digSp = 13;
                break;
            case 3:
                if (Camera.numberImages[texType] == null) {
                    Camera.numberImages[texType] = loadImageResource("/num_large.png", 1);
                    numImg = Camera.numberImages[texType];
                } else {
                    numImg = Camera.numberImages[texType];
                }
                digW = 13;
                digH = 20;
                digSp = 13;
                break;
            case 4:
                numImg = Camera.numberImages[texType];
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
            InputStream is = Camera.openResource(path);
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
