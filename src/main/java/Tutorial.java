/*
 * Runs one modal dialog at a time through shared static state. A show method sets lowLifeType,
 * builds a single Window in selectedWin and stores that mode's layout numbers in selectionSave.
 * render then calls updateAndGetSelection to handle input and renderCurrent to paint. reset sets
 * the mode back to -1 and nulls those fields, so both methods do nothing until the next show call.
 * When a choice menu closes it can open the shop list, info or scroll modes from GameCanvas
 * pending flags; the file also holds shop, material and level tables and stat label and format
 * helpers.
 */
import javax.microedition.lcdui.Graphics;

public final class Tutorial{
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
    // dialog mode: -1 none, 0 notice, 1 window, 2 choice menu, 3 prompt, 4 option list
    private static byte lowLifeType=-1;
    /**
     * The rows hold 20 and 26 entries, the same lengths as the rows of slots.
     */
    public static final short itemDBIndex[][]={{6011,6012,6013,6014,6015,6016,6017,6018,6019,6000,6001,6002,6003,6004,6005,
							6006,6007,6008,6009,6010},{1001,2001,3001,4001,5001,1012,1009,1011,1010,1013,1014,2009,
							2011,2013,2010,2012,2014,3009,3011,3010,4009,4011,4010,5009,5010,5011}};
    /**
     * Every entry starts at -1, and clearSlots puts each one back to -1.
     */
    private static byte slots[][]={{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1},
    							{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1}};
    private static DrawBuffer L=new DrawBuffer();
    private static DrawBuffer drawList=new DrawBuffer();
    private static int drawListOffset=0;
    private static boolean needRedraw=false;
    private static boolean itemQtyMode=false;
    private static boolean itemInAction=false;
    private static boolean itemSelMode=false;
    private static int tripleValues[]=new int[3];
    private static int valueSlots[]=new int[15];
    public static int playerEnergy1=0;
    public static boolean disablePlayerHU=false;
    private static int shopCursor=0;
    private static int pendingIndex=-1;
    private static int selectedShopItem=-1;
    private static int targetIndex=-1;
    private static int lastIndex=-1;
    private static int currentValue;
    private static boolean confirmShown=false;
    private static int scrollStep=0;
    private static boolean busy=false;
    private static int pickIndex=-1;
    private static int pickOffset=-1;
    private static short attackStatTypes[]={0,1,7,8,9,12};
    private static short attributeStatTypes[]={3,4,5,6};
    private static short extraStatTypes[]={42,43};
    private static short specialStatTypes[]={10,11};
    private static String materialNames[][]={{"\u9752\u94dc","\u9ec4\u94dc","\u751f\u94c1","\u719f\u94c1","\u7cbe\u94a2",
    							"\u9554\u94c1","\u5bd2\u94c1","\u7384\u94c1","\u9668\u94c1"},
    							{"\u4e9a\u9ebb","\u9ec4\u9ebb","\u7c97\u5e03","\u5e06\u5e03","\u68c9\u5e03","\u4e1d\u7ef8",
    							"\u91d1\u8695","\u51b0\u8695","\u5929\u8695"},
    							{"\u8f7b\u76ae","\u4e2d\u76ae","\u91cd\u76ae","\u786c\u76ae","\u72fc\u76ae","\u72d0\u76ae",
    							"\u8c82\u76ae","\u8c79\u76ae","\u864e\u76ae"},
    							{"\u7802\u5ca9","\u82b1\u5c97","\u96e8\u82b1","\u8424\u77f3","\u58a8\u7389","\u9752\u7389",
    							"\u7fe0\u7389","\u767d\u7389","\u7fe1\u7fe0"}};
    private static String materialTypeNames[]={"\u91d1\u5c5e","\u5e03\u6599","\u76ae\u9769","\u77ff\u77f3"};
    private static int menuIndex=0;
    private static int menuOffset;
    private static int pageIndex;
    private static int pageCount;
    private static int itemCount;
    private static boolean showCursor=true;
    private static int frameCounter=0;
    private static byte pairTable[][]=new byte[10][2];
    /**
     * slotLayout, slotFlags and slotNeighbors each have two rows of 12 positions, and all three
     * mark the same positions as unused: -1 in the first two, an empty array in slotNeighbors.
     */
    private static int slotLayout[][]={{-1,0,1,3,2,-1,5,4,6,-1,-1,7},{-1,8,-1,10,9,-1,-1,-1,11,14,12,13}};
    /**
     * -1 here lines up with -1 in slotLayout at the same row and column.
     */
    private static byte slotFlags[][]={{-1,0,1,0,0,-1,0,0,1,-1,-1,1},{-1,1,-1,0,1,-1,-1,-1,1,0,1,1}};
    // neighbours of each slot: up, down, left, right
    private static byte slotNeighbors[][][]={{{},{-1,4,-1,2},{-1,8,1,-1},{-1,6,-1,4},{1,7,3,-1},{},
    							{3,-1,-1,7},{4,-1,6,8},{2,11,7,-1},{},{},{8,-1,-1,-1}},
    							{{},{-1,4,-1,-1},{},{-1,9,-1,4},{1,10,3,-1},{},{},
    							{},{-1,11,-1,-1},{3,-1,-1,10},{4,-1,9,11},{8,-1,10,-1}}};
    private static byte directionIndex=0;
    private static byte directionOffsets[]={1,-1,1,0,1,1,0,1,-1,1,-1,0,-1,-1,0,-1};
    private static String statusText;
    private static String completionLabels[]={"\u5b8c\u6210","\u672a\u5b8c\u6210"};
    private static String menuLabels[]={"\u5546  \u5e97","\u4fdd  \u5b58","\u97f3  \u4e50","\u9000  \u51fa"};
    public static String promptText;
    public static byte promptType=0;
    /**
     * Starts at 10 and is replaced by the length of the chosen list when a choice menu opens the
     * shop list.
     */
    private static short shopItemCount=10;
    /**
     * Points at one row of shopItemLists, picked by shopIndex when the shop list opens.
     */
    private static short shopItems[];
    private static int stepX=1;
    private static int stepY=1;
    private static int timer;
    public static boolean shopOpen=false;
    private static boolean shopListMode=false;
    private static boolean shopScrollMode=false;
    private static boolean shopInfoMode=false;
    /**
     * Used as a row index into shopItemLists, which has seven rows, so it must stay within 0 to 6.
     */
    public static int shopIndex=0;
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
    private static int areaX;
    private static int areaY;
    private static int areaWidth;
    private static int areaHeight;
    private static StringBuffer textBuffer=new StringBuffer();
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
    	lowLifeType=0;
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
    public static void showPrompt(String message,int bufferId,int sellNum,int buyNum,boolean isAdditional)
    {
    	lowLifeType=3;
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
    	lowLifeType=3;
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
    	lowLifeType=1;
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
    public static void showChoiceMenu(String title,String message,int buttonTextId)
    {
    	lowLifeType=2;
    	selectionLabels=new String[1];
     	selectionLabels[0]=title;
    	selectedWin=new Window[1];
    	int buttonHeight=TextRenderer.fontHeight+4;
        int H=TextRenderer.fontHeight*2+4;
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
    public static void showOptionList(String title,String[] options,int currentIndex,int bufferId)
    {
    	lowLifeType=4;
    	
    	selectionSave=new short[6];
    	 // Starting at 0 lets the loop keep the largest width; an empty options array leaves the
    	 // row width at 0.
    	 selectionSave[3]=0;
    	selectionLabels=options;
    	for(int i=0;i<selectionLabels.length;i++)
    	{
    	    int t=TextRenderer.stringWidth(selectionLabels[i]);
    		if(selectionSave[3]<t+4)
    			selectionSave[3]=(short)(t+4);
    		
    	}
    	selectedWin=new Window[1];
    	selectedWin[0]=new Window(0,256, 0,0xffDB7700,0xff000000,0xff000000, 5);
        selectedWin[0].setText("");

     	selectionSave[0]=(short)currentIndex;
    	selectionSave[1]=(short)(0+((320-selectedWin[0].width)>>1));
    	selectionSave[2]=(short)(0+((0+240-TextRenderer.fontHeight-(TextRenderer.fontHeight*(selectionLabels.length)+0))>>1));
    	selectionSave[4]=(short)(0+((320-selectionSave[3])>>1));
    	selectionSave[5]=selectionSave[2];
    }
    
    public static void reset()
    {
    	lowLifeType=-1;
    	selectedWin=null;
    	selectionSave=null;
    	selectionLabels=null;
    }
    
    public static void render(Graphics g)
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
    
    	switch(lowLifeType)
    	{
    	case 0:
    		// The countdown runs before the key check, so it falls on every frame whether or not a
    		// key is down.
    		selectionSave[2]--;
    		if(!GameCanvas.isKeyPressed(65568)&&selectionSave[2]>=0)
    		{
    		    break;	
    		}
    		// Clearing keys before reset stops the dismissing press from also acting after the
    		// notice closes.
    		GameCanvas.clearKeys();
    		GameCanvas.actionPending2 =false;
    		GameCanvas.isBattleOver =false;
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
    			
    			GameCanvas.clearKeys();
    			reset();
    			// Only these two messageOffsetY values let the pending flags open a shop mode; any
    			// other value just clears actionPending2.
    			if(GameCanvas.messageOffsetY == -300 || GameCanvas.messageOffsetY == -101)
    			{
    				GameCanvas.actionPending2 =false;
    				GameCanvas.isBattleOver =false;
    				// Opening the list points shopItems at the current shop's row, resets the
    				// cursor and selection, and asks for a redraw.
    				if(GameCanvas.shopPending)
    				{
    					GameCanvas.shopPending=false;
    					shopOpen=true;
    					shopListMode=true;
    					needRedraw=true;
    					confirmShown=false;
    					selectedShopItem=-1;
    					shopItems=shopItemLists[shopIndex];
    					shopItemCount=(short)shopItems.length;
    					shopCursor=0;
    				}
    				
    				if(GameCanvas.infoPending)
    				{
    					GameCanvas.infoPending=false;
    					shopOpen=true;
    					shopInfoMode=true;
    					confirmShown=false;
    				}
    				if(GameCanvas.scrollPending)
    				{
    					GameCanvas.scrollPending=false;
    					shopOpen=true;
    					shopScrollMode=true;
    					confirmShown=false;
    					needRedraw=true;
    					shopScrollMode=true;
    					scrollStep=0;
    					setupScroll(L,1,76,1,Layout.listHeight/7);
    					GameCanvas.clearKeys();
    				}
    			}
    			else
    			{
    				GameCanvas.actionPending2 =false;
    			}
    		}
    		break;
    	case 4:
    	
	     	   	name=selectionSave[0];
    	 
    		// The two direction keys wrap around: with 3 options, moving back from 0 gives 2, and
    		// moving forward from 2 gives 0.
    		if(GameCanvas.isKeyPressed(16388))
    		{
    			selectionSave[0]--;
    			if(selectionSave[0]<0)
    				selectionSave[0]=(short)(selectionLabels.length-1);
    		}
    		else if(GameCanvas.isKeyPressed(33024))
    		{
    			selectionSave[0]++;
    			if(selectionSave[0]>=selectionLabels.length)
    				selectionSave[0]=0;
    		}
    		else if(GameCanvas.isKeyPressed(65568)||GameCanvas.isKeyPressed(131072))
    		{
    			// The index is passed to openOffer before reset because reset nulls selectionSave.
    			GameCanvas.clearKeys();
    			OfferManager.openOffer(selectionSave[0]);
    	
    			reset();
    			
    		}
    		else if(GameCanvas.isKeyPressed(262144))
    		{
    		    // Cancel drops the pending offer without opening it.
    		    OfferManager.clearPending();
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
    	switch(lowLifeType)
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
    			Overlay.dim(g);

    			int w2=TextRenderer.stringWidth(selectionLabels[0]);
    			int x2=w+x-w2-10;
    			int y2=y-1-selectionSave[7]-6;

    			g.setColor(0x0A27);
    			g.fillRect(x2+3, y2+3, w2+4, selectionSave[7]);

    			drawFlatFrame(g, x2+1, y2+1, w2+10-2, selectionSave[7]+6-2, 0x3C3025);
    			drawFlatFrame(g, x2+2, y2+2, w2+10-4, selectionSave[7]+6-4, 0xD6C8BB);

    			g.setColor(0x00ffffff);
    			g.setFont(GameCanvas.smallFont);
    			g.drawString(selectionLabels[0], x2+5, y-1-(selectionSave[7]+4-TextRenderer.fontHeight)/2, Graphics.LEFT|Graphics.BOTTOM);
    			
    			// The icon is drawn only when a title is present and selectionSave[6] is above -1.
    			if(selectionSave[6]>-1)
    				GameCanvas.drawHeartIcon(g, selectionSave[6], 0, y+4, 0, Graphics.LEFT|Graphics.BOTTOM);
    		}
    		
    		// Four frames, each one pixel further in, are drawn over the dimmed and filled box;
    		// the two arrow buttons go at opposite corners.
    		Overlay.dim(g, x, y, w, h);
			TextRenderer.fillRectColor(g,x+1, y+1, w-2, h-2, col);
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
    			int itemY=selectionSave[5]+TextRenderer.fontHeight*i;
    			int itemW=selectionSave[3];
    			int itemH=TextRenderer.fontHeight;
    		
    			// The selected row gets a filled highlight and black text; every other row uses
    			// white text.
    			if(i==selectionSave[0])
    			{
    				TextRenderer.fillRectColor(g, itemX, itemY, itemW, itemH,0xffD8E32E);
    			}
    			TextRenderer.drawText(g,selectionLabels[i], (i==selectionSave[0]?0xff000000:0xffffffff), 0xff000000, itemX,itemY, itemW, itemH, 0,3);
    		}
    		break;
    	}
    }
    
	/**
	 * Loops over every row, so it covers both rows' lengths, 20 and 26, and a row added to slots
	 * would also be cleared.
	 */
	public static void clearSlots()
	{
		for(int i=0;i<slots.length;i++)
		{
			for(int j=0;j<slots[i].length;j++)
				slots[i][j]=-1;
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
}
