/*
 * Builds info-window text for items, skill entries and recipe costs using inline markup codes
 * (`sH, `sL, `sR, `d, and `c followed by a hex colour) and hands it to showWindow. It also checks
 * and performs crafting, draws the skill grid, the four-slot skill bar with cooldown pies and the
 * page buttons, and keeps the menu's scroll offset in range. All state is static and shared:
 * cursorPage and selectedIndex pick the recipe or skill, and activeColumn picks the bar slot.
 * Crafting reads and deducts materials from Hero.statBonusTable for codes in the basic range and
 * from the world bag for all others. updateCraftable must run again whenever materials change so
 * that slotStates matches the inventory.
 */
import javax.microedition.lcdui.Graphics;

public final class Tutorial
{
	 //////////////////////////////////////////////////////////////////////////
	  ////  Menu Fields
	  //////////////////////////////////////////////////////////////////////////
	  private static String[] lines = null;
	  private static byte mode = -1;
	  private static DrawBuffer cellRenderer = new DrawBuffer();
	  //first menu item cell shown at the top of the list
	  private static int scrollOffset = 0;
	  private static boolean active = false;
	  //which menupage is in front
	  private static int menuTab = 0;
	  //which menu item cell has the focus (-1=no item cell has it)
	  private static int selectedIndex = -1;
	  //which page has the focus
	  private static int cursorPage = -1;
	  //which slot has the focus on the skill bar
	  private static int activeColumn = -1;
	  private static int depth;
	  //should the cursor frame be drawn or not
	  private static boolean cursorVisible = false;
	  //skill ids of each page, -1 = empty cell
	  private static int[][] skillIds;
	  //blink counter of the slot frame
	  private static byte difficulty;

	  //x/y offset pairs used to draw cooldown timers
	  private static byte[] buffer;
	  private static int amount;
	  //show unit prices in the item details
	  private static boolean isTradeMode;

  //////////////////////////////////////////////////////////////////////////
  ////  Menu Item Drawing Utilities
  //////////////////////////////////////////////////////////////////////////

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
      String levelColor=((item.getWidth() > ((Player) Camera.world).level) ? "`cff0000" : "`d");
      // The level line appears only when Hero.canEquip accepts the item, so levelColor matters
      // only in that case.
      if (Hero.canEquip(item))
      {
        text = text+"\n"+levelColor+"等级:"+item.getWidth()+"`d";
      }
      if(isTradeMode){
    	  text = text +"\n单价:"+Hero.getItemSlotIndex(item)+"`d";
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
    // ItemInfo.isEquipmentKind rather than Hero.canEquip.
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
      String levelColor=((ItemInfo.getWidth(type,id) > ((Player) Camera.world).level) ? "`cff0000" : "`d");
      if(isTradeMode){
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
    // the effect value and are counted in Hero.statBonusTable[kind-1][level-1], with getWidth and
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
      int owned=(ItemInfo.isBasicRange(code/1000,code%1000) ? Hero.statBonusTable[kind-1][level-1] : Camera.world.countItem(code/1000,code%1000));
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
    int type=itemCodes[cursorPage][selectedIndex]/1000;
    int id=itemCodes[cursorPage][selectedIndex]%1000;
    short count=ItemInfo.getEffectCount(type,id);
    for (int index=0; index<count; index=(int)(index+1))
    {
      code=ItemInfo.getEffectId(type,id,index);
      int needed=(ItemInfo.isBasicRange(code/1000,code%1000) ? ItemInfo.getEffectValue(type,id,index) << 1 : ItemInfo.getEffectValue(type,id,index));
      short kind=ItemInfo.getWidth(code);
      short level=ItemInfo.getHeight(code);
      int owned=(ItemInfo.isBasicRange(code/1000,code%1000) ? Hero.statBonusTable[kind-1][level-1] : Camera.world.countItem(code/1000,code%1000));
      if (owned < needed)
      {
        enough=false;
      }
    }
    if (enough)
    {
      // compactBag must return more than zero before anything is deducted; otherwise helpTexts[11]
      // is shown and the materials stay untouched.
      if (Camera.world.compactBag() > 0)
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
            Hero.statBonusTable[kind - 1][level - 1] -= needed;
          }
          else
          {
            Camera.world.removeItem(code / 1000, code % 1000, needed);
          }
        }
        // Craft counts are refreshed right after the deduction, so every recipe's count reflects
        // what is left.
        updateCraftable();
        Camera.world.tryAddItem(type,id,1);
        String text =  ("合成成功") +"|"+ItemInfo.getName(type,id)+"    x"+1;
        short level=ItemInfo.getHeight(type,id);
        int bonusCode=6000+ItemInfo.mapIndex(level);
        // small chance of an extra bonus item
        int roll=Camera.randomRange(0,100);
        if(roll<5){
            if(Camera.world.tryAddItem(6,ItemInfo.mapIndex(level),1)) {
        	    text = text+"|"+"幸运获得";
        	    text = text+"|"+ItemInfo.getName(bonusCode)+"    x"+1;
            }
        }
        // The result message joins its parts with '|' before passing them to setMenuItems.
        Camera.setMenuItems(text,1,0);
        return;
      }
      Camera.setMenuItems(Camera.helpTexts[11],1,0);
      return;
    }
    Camera.setMenuItems("材料不足",1,0);
  }

  //stores for each learned recipe how many times it can be crafted (-1 = not craftable)
  private static void updateCraftable()
  {
    // For every learned cell (unlockFlags not -1), the count is the minimum over all materials of
    // owned/needed, stored in slotStates, or -1 if any material is short. Needing 4 of A with 9
    // owned gives 2, and needing 1 of B with 5 owned gives 5, so the cell gets 2. Unlearned cells
    // keep their old value.
    int code;
    for (int page=0; page<itemCodes.length; page=(int)(page+1))
    {
      for (int cell=0; cell<itemCodes[page].length; cell=(int)(cell+1))
      {
        if (Hero.unlockFlags[page][cell] != -1)
        {
          int type=itemCodes[page][cell]/1000;
          int id=itemCodes[page][cell]%1000;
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
            int owned=(ItemInfo.isBasicRange(code/1000,code%1000) ? Hero.statBonusTable[kind-1][level-1] : Camera.world.countItem(code/1000,code%1000));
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
    // number shown is world.stats for that skill.
    for (int row=0; row < 4; ++row)
    {
      for (int column = 0; column < 3; ++column)
      {
        int skill;
        if ((skill = skillIds[page][row * 3 + column]) != -1)
        {
          drawToggleIcon(graphics,131+column*32,75+row*32,true);
          if (Camera.world.buffs[skill] != null)
          {
            Camera.drawItemIcon(graphics,Camera.world.buffs[skill].iconId,133+column*32,77+row*32,7);
          }
          drawToggleIcon(graphics,143+column*32,86+row*32,false);
          drawNumber(graphics,Camera.world.stats[skill],146+column*32,88+row*32,0,0);
        }
      }
    }
    // Connectors and bevel lines draw fixed links between cells, and the layout differs between
    // page 0 and all other pages. The clip is reset before the bevel lines are drawn.
    if (page == 0)
    {
      drawConnector(graphics,168,108,true,true,false);
      drawConnector(graphics,168,140,true,true,false);
      drawConnector(graphics,200,140,true,true,false);
      drawConnector(graphics,200,172,true,true,false);
      drawConnector(graphics,159,112,false,true,false);
      drawConnector(graphics,159,144,false,true,false);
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
      drawConnector(graphics,168,108,true,true,false);
      drawConnector(graphics,168,172,true,true,false);
      drawConnector(graphics,200,172,true,true,false);
      drawConnector(graphics,159,112,false,true,false);
      drawConnector(graphics,159,176,false,true,false);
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
  // difficulty acts as a frame counter. The red rectangle is drawn while it is 5 or less and
  // skipped from 6 to 10; at 11 it resets to 0 and the increment makes it 1, so the frame blinks
  // on and off.
  if (difficulty > 5)
  {
    if (difficulty > 10)
    {
      difficulty = 0;
    }
  }
  else
  {
    AnimationSet.resetClip(graphics);
    graphics.setColor(16711680);
    graphics.drawRect(106,121,106,21);
  }
      difficulty++;
      // The bar page is activeColumn/4 and the focus column is activeColumn%4, so activeColumn 6
      // shows page 1 with the frame at x 164.
      drawSkillBar(graphics,107,142,activeColumn/4);
      drawFocusFrame(graphics,116+activeColumn%4*24,121,24,24);
  }

  //assigns the selected skill (1) or item (2) to the focused skill bar slot
  private static void applyCraftSlot(int kind)
  {
	  // Kind 1 stores the skill id taken from skillIds, and kind 2 stores selectedIndex directly
	  // as an equip index. clearSlotLink runs first so the slot's previous link is dropped before
	  // the new one is written.
	  int slot=activeColumn;
	  int value =selectedIndex;
	  if (kind == 1)
	  {
		  value =skillIds[cursorPage][selectedIndex];
	  }
	  Camera.world.clearSlotLink(slot);
      Hero.slotState[slot][0] =kind;
      Hero.slotState[slot][1] =value;
      // For items, releaseSlot is called on the item and its quality is then set to the slot
      // number, so the item records which bar slot it occupies.
      if(kind==2){
    	  if(Camera.world.getEquipItem(value)!=null) {
    		  Hero.releaseSlot(Camera.world.getEquipItem(value));
    		  Camera.world.getEquipItem(value).quality =(byte)(slot);
    	  }
      }
      Camera.showColoredMessage("设置成功", 2);
  }

  /**
   * Draws the background from animation 0 frame 7, then animation 1 frame page as the page marker,
   * and last the frame 8 overlay on top. Page p uses slotState entries p*4 to p*4+3, so page 1
   * reads entries 4 to 7, each holding a kind and a value.
   */
  public static void drawSkillBar(Graphics graphics,int x,int y,int page)
  {
    Camera.projectile.setAnim( 0, false );
    Camera.projectile.drawAnim( graphics, x, y, false, false, Camera.projectile.peekFrame( 7 ), 0 );
    Camera.projectile.setAnim( 1, false );
    Camera.projectile.drawAnim( graphics, x, y, false, false, Camera.projectile.peekFrame( page ), 0 );
    AnimationSet.resetClip(graphics);
    for (int index=0; index<4; ++index)
    {
      int[] slot=Hero.slotState[index+(page<<2)];
      int slotKind=slot[0];
      int slotValue=slot[1];
      if (slotKind == 2)
      {
        if (Camera.world.getEquipItem(slotValue) != null)
        {
          Camera.drawItemIcon(graphics,Camera.world.getEquipItem(slotValue).getIconId(),x+12+index*24,y-18,Camera.world.getEquipItem(slotValue).getRow());
          // All item slots share the single ItemInfo timer: the pie is drawn when timerRunning is
          // false, and the stack quantity otherwise.
          if (!ItemInfo.timerRunning)
          {
            drawCooldownPie(graphics,x+12+index*24,y-6,ItemInfo.elapsedMillis,ItemInfo.timeoutMillis);
          }
          else
          {
            drawNumber(graphics,Camera.world.getEquipItem(slotValue).getQuantity(),x+12+index*24,y-18,0,0);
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
        Camera.drawItemIcon(graphics,Camera.world.buffs[slotValue].iconId,x+12+index*24,y-18,7);
        // A skill slot shows its pie only while its buff is not ready.
        if (!Camera.world.buffs[slotValue].ready)
        {
          drawCooldownPie(graphics,x+12+index*24,y-6,Camera.world.buffs[slotValue].elapsedMillis,Camera.world.buffs[slotValue].timeoutMillis);
        }
      }
    }
    Camera.projectile.setAnim( 0, false );
    Camera.projectile.drawAnim( graphics, x, y, false, false, Camera.projectile.peekFrame( 8 ), 0 );
  }

  private static void drawCooldownPie(Graphics graphics,
    int x,
    int y,
    long elapsed,
    long total)
  {
    // A negative total draws nothing.
    if (total < 0L)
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
    // buffer supplies each octant's corner direction. segment counts fully elapsed octants, and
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
  	  cornerX=centerX+8*buffer[index<<1];
	      cornerY=centerY+8*buffer[(index<<1)+1];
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
      drawCheckMark(graphics,105,151,false);
    }
    else if (page==1)
    {
      drawCheckMark(graphics,130,151,false);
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
}
