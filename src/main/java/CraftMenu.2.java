/*
 * Draws and drives an in-game menu on a MIDP Graphics canvas. It builds pixel frames from single
 * fillRect calls, and draws an equipment slot row, a scrolling bag grid seven cells wide with an
 * animated cursor, a pop-up option list and item tooltips. All state sits in static fields shared
 * by the draw and input helpers, so selectedIndex, mode and the cursor fields must be set before
 * the draw methods read them. Point allocation holds pending changes in slotCounts and
 * attributeValues, then either commits them or refunds them to the player's point pools.
 */
import javax.microedition.lcdui.Graphics;

public final class CraftMenu {
  private static String[] labels = null;
  private static short[] buttonPos = null;
  private static byte pendingAction = -1;
  private static boolean actionChecked = false;
  /**
   * Pending points for the first three selectable rows. adjustSlot moves points between these and
   * Game.player.statPoints, so statPoints plus the sum of these entries stays constant.
   */
  private static int[] slotCounts = new int[3];
  /**
   * Pending gains, one per skill index. commitSlotGains adds entry s to skillLevels[s], so
   * skillLevels needs at least 15 entries.
   */
  private static int[] attributeValues = new int[15];
  private static int selectedIndex = -1;
  private static int subSelection = -1;
  private static int activeIndex;
  private static boolean active = false;
  private static int mode = 0;
  private static boolean hasSelection = false;
  private static int activeIndex2 = -1;
  /**
   * Set to 49 by drawInventoryGrid, one pixel left of the first grid column at 50. The 20-pixel
   * marker box drawn in drawCursor then surrounds an 18-pixel cell.
   */
  private static int tick;
  /**
   * Set to 154, one pixel above the first grid row at 155, for the same surrounding marker box.
   */
  private static int gridOriginY;
  private static int cursorX;
  private static int cursorY;
  /**
   * Becomes true once the cursor first reaches its target. From then on moveCursorToward jumps
   * straight to each new target instead of gliding.
   */
  private static boolean wrapped;
  private static int optionCount;
  /**
   * Rows of two values filled by setOptions. Only column 0 is read here, as a text id in
   * drawOptionMenu. At least four rows must exist before setOptions runs.
   */
  private static byte[][] gridStates = new byte[10][2];
  private static int levelCap;
  private static boolean questDone;

  /**
   * Fills the interior one pixel in, then draws edges shortened by two pixels at each end plus one
   * diagonal pixel per corner, which gives cut corners. w and h must be at least 4, or the edge
   * lengths go negative.
   */
  private static void drawBorderBox(Graphics g, int x, int y, int w, int h) {
    DrawUtil.setClip(g, x, y, w, h);
    g.setColor(2599);
    g.fillRect(x + 1, y + 1, w - 2, h - 2);

    g.setColor(1052688);
    g.fillRect(x + 2, y, w - 4, 1);
    g.fillRect(x + 2, (y + h) - 1, w - 4, 1);
    g.fillRect(x, y + 2, 1, h - 4);
    g.fillRect((x + w) - 1, y + 2, 1, h - 4);

    g.fillRect(x + 1, y + 1, 1, 1);
    g.fillRect((x + w) - 2, y + 1, 1, 1);
    g.fillRect(x + 1, (y + h) - 2, 1, 1);
    g.fillRect((x + w) - 2, (y + h) - 2, 1, 1);
  }

  /**
   * The top and left edges and three corner pixels take one color, while the bottom and right
   * edges and the last corner take another, giving a bevelled 18x18 cell look.
   */
  private static void drawSunkenFrame(Graphics g, int x, int y, int w, int h) {
    DrawUtil.setClip(g, x, y, w, h);


    g.setColor(0);
    g.fillRect(x + 1, y + 1, w - 2, h - 2);


    g.setColor(12815464);
    g.fillRect(x + 2, y, w - 4, 1);
    g.fillRect(x, y + 2, 1, h - 4);
    g.fillRect(x + 1, y + 1, 1, 1);
    g.fillRect((x + w) - 2, y + 1, 1, 1);
    g.fillRect(x + 1, (y + h) - 2, 1, 1);


    g.setColor(7687726);
    g.fillRect(x + 2, (y + h) - 1, w - 4, 1);
    g.fillRect((x + w) - 1, y + 2, 1, h - 4);
    g.fillRect((x + w) - 2, (y + h) - 2, 1, 1);
  }

  /**
   * Three nested outlines, each one pixel further in, surround a fill that starts at inset 3.
   * Single pixels at each corner then smooth the rounded steps.
   */
  private static void drawSlotFrame(Graphics g, int x, int y, int w, int h, int color) {
    DrawUtil.setClip(g, x, y, w, h);

    drawRoundedRect(g, x, y, w, h, 0);
    drawRoundedRect(g, x + 1, y + 1, w - 2, h - 2, 11243124);
    drawRoundedRect(g, x + 2, y + 2, w - 4, h - 4, 6508348);

    drawFilledBox(g, x + 3, y + 3, w - 6, h - 6, color, color);

    // drawFilledBox narrowed the clip to the inner box. Without restoring it, the corner pixels at
    // insets 1 and 2 would be clipped away.
    DrawUtil.setClip(g, x, y, w, h);

    g.setColor(13615024);
    g.fillRect(x + 2, y + 1, 1, 1);
    g.fillRect((x + w) - 3, y + 1, 1, 1);
    g.fillRect(x + 2, (y + h) - 2, 1, 1);
    g.fillRect((x + w) - 3, (y + h) - 2, 1, 1);

    g.fillRect(x + 1, y + 2, 1, 1);
    g.fillRect((x + w) - 2, y + 2, 1, 1);
    g.fillRect(x + 1, (y + h) - 3, 1, 1);
    g.fillRect((x + w) - 2, (y + h) - 3, 1, 1);

    g.setColor(14471365);
    g.fillRect(x + 2, y + 2, 1, 1);
    g.fillRect((x + w) - 3, y + 2, 1, 1);
    g.fillRect(x + 2, (y + h) - 3, 1, 1);
    g.fillRect((x + w) - 3, (y + h) - 3, 1, 1);

    g.setColor(11243124);
    g.fillRect(x + 3, y + 2, 1, 1);
    g.fillRect((x + w) - 4, y + 2, 1, 1);
    g.fillRect(x + 3, (y + h) - 3, 1, 1);
    g.fillRect((x + w) - 4, (y + h) - 3, 1, 1);

    g.fillRect(x + 2, y + 3, 1, 1);
    g.fillRect((x + w) - 3, y + 3, 1, 1);
    g.fillRect(x + 2, (y + h) - 4, 1, 1);
    g.fillRect((x + w) - 3, (y + h) - 4, 1, 1);
  }

  /**
   * Sets no clip of its own, so it draws within whatever clip the caller left.
   */
  private static void drawRoundedRect(Graphics g, int x, int y, int w, int h, int color) {
    g.setColor(color);
    g.fillRect(x + 2, y, w - 4, 1);
    g.fillRect(x + 2, (y + h) - 1, w - 4, 1);
    g.fillRect(x, y + 2, 1, h - 4);
    g.fillRect((x + w) - 1, y + 2, 1, h - 4);
    g.fillRect(x + 1, y + 1, 1, 1);
    g.fillRect((x + w) - 2, y + 1, 1, 1);
    g.fillRect(x + 1, (y + h) - 2, 1, 1);
    g.fillRect((x + w) - 2, (y + h) - 2, 1, 1);
  }

  public static void drawFrame(Graphics g, int x, int y, int w, int h, int color) {
    drawSlotFrame(g, x, y, w, h, color);
  }

  private static void drawFlatFrame(Graphics g, int x, int y, int w, int h, int color) {
    g.setColor(color);
    g.fillRect(x + 1, y, w - 2, 1);
    g.fillRect(x + 1, (y + h) - 1, w - 2, 1);
    g.fillRect(x, y + 1, 1, h - 2);
    g.fillRect((x + w) - 1, y + 1, 1, h - 2);
    g.fillRect(x + 1, y + 1, 1, 1);
    g.fillRect((x + w) - 2, y + 1, 1, 1);
    g.fillRect(x + 1, (y + h) - 2, 1, 1);
    g.fillRect((x + w) - 2, (y + h) - 2, 1, 1);
  }

  private static void drawShopScreen(Graphics g, int cost) {
    // The four drawButton calls sit at mirrored x positions 32 and 208 and y positions 66 and 262,
    // with flags that differ per corner.
    drawButton(g, 32, 66, false, false, true);
    drawButton(g, 208, 66, true, false, true);
    drawButton(g, 208, 262, true, true, false);
    drawButton(g, 32, 262, false, true, false);


    // The clip left by drawButton is cleared before the cost box is drawn.
    DrawUtil.resetClip(g);

    drawSlotFrame(g, 92, 57, 58, 19, 1051914);
    // x 121 is the center of the 58-wide frame starting at 92, and anchor 17 is HCENTER|TOP, so
    // the text is centered in the box.
    drawTextById(g, cost, 121, 61, 1, 17);
  }

  private static void drawItemSlot(Graphics g, int x, int y, int itemType, int itemId) {
    DrawUtil.resetClip(g);

    // The frame row is fixed at y 110. The icon is drawn one pixel inside it, at y 111.
    drawSunkenFrame(g, x, 110, 18, 18);

    // Empty slot: show the placeholder icon for this slot type
    if (Game.player.equippedItem(itemId) == null) {
      Game.iconSprite.setAction(5, false);

      Game.iconSprite.paint(g, x + 1, 111, false, false, Game.iconSprite.frameOf(itemType), 0);
      return;
    }

    if (Game.player.equippedItem(itemId) != null) {
      Game.drawItemIcon(g, Game.player.equippedItem(itemId).iconId(), x + 1, 111, Game.player.equippedItem(itemId).type());
    }
  }

  public static void drawFilledBox(Graphics g, int x, int y, int w, int h, int borderColor, int fillColor) {
    DrawUtil.setClip(g, x, y, w, h);

    g.setColor(borderColor);

    // The two overlapping rectangles cover the whole box except its four corner pixels. For w=10
    // and h=6, the first covers rows y+1 to y+4 and the second covers columns x+1 to x+8, so (x,y)
    // stays unpainted.
    g.fillRect(x, y + 1, w, h - 2);
    g.fillRect(x + 1, y, w - 2, h);

    g.setColor(fillColor);
    g.fillRect(x + 1, y + 1, w - 2, h - 2);
  }

  private static void adjustSlot(boolean increment) {
    // Rows 0 to 2 move one point per call. Any higher row only toggles actionChecked, which later
    // decides whether commitSlotGains applies or refunds.
    if (selectedIndex < 3) {
      if (increment) {
        // An increment needs a free stat point, and a decrement needs a pending one, so neither
        // pool can go negative.
        if (Game.player.statPoints > 0) {
          Game.player.statPoints--;
          slotCounts[selectedIndex]++;
        }
      } else if (slotCounts[selectedIndex] > 0) {
        slotCounts[selectedIndex]--;
        Game.player.statPoints++;
      }

    } else {
      actionChecked = !actionChecked;
    }
  }

  /**
   * Returns every pending point to statPoints and zeroes the counts, restoring the pool to its
   * state before any adjustSlot calls.
   */
  private static void flushSlotCounts() {
    for (int s = 0; s < slotCounts.length; s++) {
      Game.player.statPoints += slotCounts[s];

      slotCounts[s] = 0;
    }
  }

  private static int findReadySlot(int playerSlot) {
    // Returns the skill id mapped to this slot only when a mapping exists (id above -1) and the
    // player's level in it is still below 1. Otherwise it returns -1.
    if (Skills.slotSkillIds[playerSlot] > -1 && Game.player.skillLevels[Skills.slotSkillIds[playerSlot]] < 1) {
      return Skills.slotSkillIds[playerSlot];
    }

    return -1;
  }

  private static void commitSlotGains() {
    // Both branches zero attributeValues, so a second call adds or refunds nothing. actionChecked
    // itself is not reset here.
    if (actionChecked) {
      for (int s = 0; s < attributeValues.length; s++) {
        Game.player.skillLevels[s] += attributeValues[s];
      }


      for (int s = 0; s < attributeValues.length; s++) {
        attributeValues[s] = 0;
      }
    } else {
      // Not confirmed: refund the pending points
      for (int s = 0; s < attributeValues.length; s++) {
        Game.player.skillPoints += attributeValues[s];

        attributeValues[s] = 0;
      }
    }
  }

  private static void drawInventoryGrid(Graphics g, int x, int y) {
    // These origins are stored for drawCursor, so in mode 1 the grid must be drawn before the
    // cursor.
    tick = 49;
    gridOriginY = 154;
    DrawUtil.setClip(g, 50, 155, 132, 75);

    for (int row = 0; row < 4; row++) {
      for (int col = 0; col < 7; col++) {
        // The cell pitch is 19 pixels, an 18-pixel frame plus a one-pixel gap, giving four rows of
        // seven.
        drawSunkenFrame(g, 50 + col * 19, 155 + row * 19, 18, 18);
      }
    }


    int originY = 156;
    int originX = 51;

    int firstSlot = 0;

    // Scroll so that the selected row stays within the four visible rows
    if ((firstSlot = selectedIndex / 7) > 3) {
      firstSlot -= 3;
      firstSlot *= 7;
    } else {
      firstSlot = 0;
    }

    for (int slotIdx = firstSlot, cell = 0; cell < 28; cell++, slotIdx++) {
      if (Game.player.bagItem(slotIdx) != null) {
        int iconId = Game.player.bagItem(slotIdx).iconId();

        int cellX = originX + (cell % 7 * 19);
        int cellY = originY + (cell / 7 * 19);

        Card card = Game.player.bagItem(slotIdx);



        DrawUtil.setClip(g, cellX - 1, cellY - 1, 18, 18);
        // Modes 27 and 29 outline equipment, and mode 26 outlines usable items. Other modes draw
        // no outline.
        if (mode == 27 || mode == 29) {
          if (Catalog.isEquipment(card)) {
            g.setColor(16711680);
            g.drawRect(cellX - 1, cellY - 1, 17, 17);
          }
        } else if (mode == 26 &&
          Catalog.isUsable(card)) {
          g.setColor(16711680);
          g.drawRect(cellX - 1, cellY - 1, 17, 17);
        }


        Game.drawItemIcon(g, iconId, cellX, cellY, Game.player.bagItem(slotIdx).type());

        // Counts below 10 get a 0 drawn just left of the count position.
        if (Game.player.bagItem(slotIdx).count() < 10) {
          CraftMenu.drawNumber(g, 0, cellX + 19 - 5 + 1, cellY + 11, 0, 1);
        }

        CraftMenu.drawNumber(g, Game.player.bagItem(slotIdx).count(), cellX + 19, cellY + 11, 0, 1);
      }
    }
  }

  private static void moveCursorToward(int targetX, int targetY) {
    // Before arrival, each axis steps 5 pixels per call and snaps once within 5. From x 50 toward
    // 88 the steps are 55, 60 and so on to 85, then it snaps to 88 because 85 is no longer below
    // 83.
    if (wrapped) {
      cursorX = targetX;
      cursorY = targetY;
    } else {
      if (cursorX < targetX - 5) {
        cursorX += 5;
      } else if (cursorX > targetX + 5) {
        cursorX -= 5;
      } else {
        cursorX = targetX;
      }

      if (cursorY < targetY - 5) {
        cursorY += 5;
      } else if (cursorY > targetY + 5) {
        cursorY -= 5;
      } else {
        cursorY = targetY;
      }


      if (cursorX == targetX && cursorY == targetY) {
        wrapped = true;
      }
    }
  }

  private static void drawCursor(Graphics g, int x, int y) {
    // With the grid inactive, only a fixed box is drawn and activeIndex is set to -1.
    if (!active) {
      int targetX = 0;
      int targetY = 0;

      drawHighlightBox(g, 90, 136, 63, 18);


      activeIndex = -1;

      return;
    }

    activeIndex = selectedIndex + 5;


    int visibleIndex = selectedIndex;
    // The grid scrolls the selection into the bottom row, so any index from 28 upward maps to row
    // 3, keeping its column. For 40, that is 21 + 40%7 = 26.
    if (visibleIndex >= 28) {
      visibleIndex = 21 + visibleIndex % 7;
    }

    int targetX = 50 + visibleIndex % 7 * 19;
    int targetY = 155 + visibleIndex / 7 * 19;


    moveCursorToward(targetX, targetY);


    // The moving box is skipped when the cursor sits on the marked slot activeIndex2, which mode 1
    // frames separately.
    if (activeIndex2 != selectedIndex && mode <= 1) {
      drawHighlightBox(g, cursorX, cursorY, 20, 20);
    }

    if (mode == 1) {
      // Uses the same first-visible-slot rule as drawInventoryGrid. The marked slot is turned into
      // an on-screen offset and framed only when its row falls between 0 and 3.
      int start = (selectedIndex >= 28 ? (selectedIndex / 7) : 3) - 3;
      start *= 7;

      int iy = activeIndex2 - start;
      if (iy > -1 && (iy / 7 < 4)) {
        drawFrameBox(g, tick + iy % 7 * 19, gridOriginY + iy / 7 * 19, 20, 20);
      }
    } else if (mode > 1) {
      drawHighlightBox(g, targetX, targetY, 20, 20);
    }
  }

  private static void setOptions(int type) {
    // Each listed type fills the first optionCount rows. Types 9 to 11 set only the count and keep
    // the rows from the previous call, and unlisted types change nothing.
    switch (type) {
      case 1:
        gridStates[0][0] = 35;
        gridStates[0][1] = 11;
        gridStates[1][0] = 34;
        gridStates[1][1] = 7;
        gridStates[2][0] = 36;
        gridStates[2][1] = 3;
        gridStates[3][0] = 39;
        gridStates[3][1] = 0;

        optionCount = 4;
        break;
      case 2:
        gridStates[0][0] = 14;
        gridStates[0][1] = 5;
        gridStates[1][0] = 36;
        gridStates[1][1] = 3;
        gridStates[2][0] = 39;
        gridStates[2][1] = 0;
        optionCount = 3;
        break;
      case 3:
        gridStates[0][0] = 37;
        gridStates[0][1] = 16;
        gridStates[1][0] = 34;
        gridStates[1][1] = 7;
        gridStates[2][0] = 16;
        gridStates[2][1] = 2;
        gridStates[3][0] = 39;
        gridStates[3][1] = 0;

        optionCount = 4;
        break;
      case 4:
        gridStates[0][0] = 37;
        gridStates[0][1] = 16;
        gridStates[1][0] = 16;
        gridStates[1][1] = 2;
        gridStates[2][0] = 39;
        gridStates[2][1] = 0;
        optionCount = 3;
        break;
      case 5:
        gridStates[0][0] = 34;
        gridStates[0][1] = 7;
        gridStates[1][0] = 16;
        gridStates[1][1] = 2;
        gridStates[2][0] = 39;
        gridStates[2][1] = 0;
        optionCount = 3;
        break;
      case 6:
        gridStates[0][0] = 16;
        gridStates[0][1] = 2;
        gridStates[1][0] = 39;
        gridStates[1][1] = 0;
        optionCount = 2;
        break;
      case 7:
        gridStates[0][0] = 41;
        gridStates[0][1] = 9;
        gridStates[1][0] = 39;
        gridStates[1][1] = 0;
        optionCount = 2;
        break;
      case 8:
        gridStates[0][0] = 40;
        gridStates[0][1] = 10;
        gridStates[1][0] = 39;
        gridStates[1][1] = 0;
        optionCount = 2;
        break;
      case 9:
        optionCount = 3;
        break;
      case 10:
        optionCount = 2;
        break;
      case 11:
        optionCount = 3;
        break;
      case 12:
        gridStates[0][0] = 36;
        gridStates[0][1] = 3;
        gridStates[1][0] = 39;
        gridStates[1][1] = 0;
        optionCount = 2;
        break;
      case 13:
        gridStates[0][0] = 35;
        gridStates[0][1] = 11;
        gridStates[1][0] = 36;
        gridStates[1][1] = 3;
        gridStates[2][0] = 39;
        gridStates[2][1] = 0;
        optionCount = 3;
        break;
      case 14:
        gridStates[0][0] = 45;
        gridStates[0][1] = 29;
        gridStates[1][0] = 36;
        gridStates[1][1] = 3;
        gridStates[2][0] = 39;
        gridStates[2][1] = 0;
        optionCount = 3;
        break;
      case 15:
        gridStates[0][0] = 14;
        gridStates[0][1] = 5;
        gridStates[1][0] = 18;
        gridStates[1][1] = 19;
        gridStates[2][0] = 36;
        gridStates[2][1] = 3;
        gridStates[3][0] = 39;
        gridStates[3][1] = 0;
        optionCount = 4;
        break;
      case 16:
        gridStates[0][0] = 15;
        gridStates[0][1] = 21;
        gridStates[1][0] = 39;
        gridStates[1][1] = 0;
        optionCount = 2;
        break;
    }
  }

  private static void drawOptionMenu(Graphics g) {
    if (optionCount >= 1 && subSelection >= 0) {
      // Each option takes 16 pixels plus 16 of padding. The shift binds after the subtraction, so
      // for three options the height is 64 and sy = (320-64)/2 = 128, centering the menu
      // vertically.
      int height = 16 * optionCount + 16;
      int sy = 320 - height >> 1;


      drawFrame(g, 97, sy, 45, height, 0);


      for (int i = 0; i < optionCount; i++) {
        if (i == subSelection) {

          DrawUtil.resetClip(g);


          g.setColor(4805747);

          // The highlight bar sits at the same 16-pixel step (i<<4) as the option text, inside the
          // 45-wide frame.
          g.fillRect(101, sy + 7 + (i << 4), 37, 13);
        }


        drawTextById(g, gridStates[i][0], 119, sy + 8 + (i << 4), 0, 17);
      }


      // The check mark follows subSelection on the same 16-pixel row step.
      drawCheck(g, 133, sy + 12 + (subSelection << 4), false);
    }
  }


  private static void selectOptionsFor(Card card) {
    // Equipment gets type 15 or 2 depending on Catalog.showExtraOption. Type 0 gets 1, or 12 when
    // restricted. Type 6 gets 14 below subType 11 and otherwise 12. Any other card keeps the
    // options already set.
    if (Catalog.isEquipment(card)) {
      if (Catalog.showExtraOption) {
        setOptions(15);
      } else {
        setOptions(2);
      }

    } else if (card.type() == 0) {
      if (!Card.isRestricted(card.type(), card.subType())) {
        setOptions(1);
      } else {
        setOptions(12);
      }

    } else if (card.type() == 6) {

      if (card.subType() < 11) {

        // Only this branch sets hasSelection, and nothing here clears it.
        hasSelection = true;


        setOptions(14);
      } else {

        setOptions(12);
      }
    }
  }

  private static void showItemTooltip(Card card, int x, int y, int maxW, int maxH) {
    String tipText = new String();
    String name = null;

    // The name line is wrapped in backtick style codes, and each styled segment ends with `d.
    if (card.plusLevel() > 0) {
      name = "`sH" + Card.plusPrefix(card.plusLevel()) + card
        .name() + " (+" + card.plusLevel() + ")" + "`d";
    } else {
      name = "`sH" + card.name() + "`d";
    }

    if (card.type() == 0) {
      if (card.effectId() > -1) {
        // For effect items of type 0, a grade line is added only when subType is above 4.
        if (card.subType() > 4) {
          tipText = name + "\n" + card.grade() + "级";
        } else {
          tipText = name + "\n";
        }


        tipText = tipText + Card.effectDescription(card.effectId());
      } else {
        tipText = name + "\n" + card.description();
      }
    } else if (card.type() == 6) {
      if (card.effectId() > -1) {
        tipText = name + "\n" + card.description();

        tipText = tipText + "\n`cff0000" + Card.effectDescription(card.effectId());
      } else {
        tipText = name + "\n" + card.description();
      }
    } else {
      String levelColor = "`d";

      // Red when the player's level is below the item's requirement
      if (card.requiredLevel() > ((Hero) Game.player).level) {
        levelColor = "`cff0000";
      }


      if (Catalog.isEquipment(card)) {
        name = name + "\n" + levelColor + "等级:" + card.requiredLevel() + "`d";
      }


      // The unit price line is shown only while questDone is true.
      if (questDone) {
        name = name + "\n单价:" + Catalog
          .unitPrice(card) + "`d";
      }


      int attrCount = card.attributeCount();

      // Adds one line per attribute. Plus-level cards also get the bonus from Card.plusBonus in
      // parentheses.
      for (int i = 0; i < attrCount; i++) {
        String str = name + "\n" + getAttributeName(card.attributeType(i)) + "`sR" + "+" + formatAttribute(card.attributeType(i), card
          .attributeValue(i));


        if (card.plusLevel() > 0) {
          str = str + "(+" + Card.plusBonus(card.attributeType(i), card
            .type(), card.grade(), card.plusLevel()) + ")";
        }
        name = str + "`d";
      }


      name = name + "\n凹槽：";



      int st = card.socketGem();

      if (st == -1) {
        tipText = name + "空";
      } else {

        tipText = name + "`c9922de" + Card.gemName(st) + "";

        // The socket value splits into two parts for the effect lookup. For example, 2005 gives
        // j=2 and k=5.
        int j = st / 1000;
        int k = st % 1000;


        tipText = tipText + "\n" + Card.gemEffect(j, k);
      }
    }


    showCustomDialog(null, tipText, x, y, maxW, maxH, 0, false);
  }
}
