/*
 * Draws the boxes, panels, item grid, cursor and recipe list of a menu screen on an MIDP Graphics
 * context, and keeps the menu's selection and pending point allocations in static fields. The
 * public box helpers (drawFramedPanel, drawBox, fillBevelRect) are built from two outline
 * primitives, drawFlatFrame and drawCornerBox. drawInventoryGrid records the grid origin that
 * drawCursor reads in mode 1, so the grid must be drawn before the cursor in a frame. Points move
 * between bonusPoints and Camera.world.highestLevel through adjustItemCount and are handed back by
 * flushPendingCounts. loadRecipe fills actionTable and counter, which drawRecipeMenu then reads
 * together with activeColumn.
 */
import javax.microedition.lcdui.Graphics;

public final class Tutorial {
	private static final int PANEL_HEIGHT = 196;
	private static final int PANEL_WIDTH = 176;
	private static final int BOX_HEIGHT = 18;
	private static final int BOX_WIDTH = 18;
	private static final int EQUIP_COLS = 7;
	private static final int EQUIP_ROWS = 4;

	private static final int ROWS_PER_PAGE = 4;

	private static final int SLOT_SIZE = 19;

	/**
	 * Index of the chosen grid entry; -1 means nothing is chosen. Values 0 to 2 also pick a
	 * bonusPoints entry in adjustItemCount.
	 */
	private static int selectedIndex = -1;
	private static int mode;
	private static byte pendingAction = -1;
	/**
	 * On-screen position of the moving focus frame, stepped toward its target by moveCursorToward.
	 */
	private static int cursorX;
	private static int cursorY;
	private static int animFrame;
	private static int cursor = -1;
	private static int gridOriginX;
	private static int gridOriginY;
	private static boolean backPending;
	private static boolean cursorVisible;
	private static boolean active;

	private static int menuTab;
	private static String[] menuLabels;
	private static byte[][] actionTable;
	private static int counter;
	private static int activeColumn = -1;
	private static int depth;
	/**
	 * Points taken from Camera.world.highestLevel and not yet committed, one entry per
	 * selectedIndex 0 to 2.
	 */
	private static int[] bonusPoints = new int[3];

	/**
	 * Pending counts that flushPendingStats adds to Camera.world.stats, matched by index, or sums
	 * into currentLevel.
	 */
	private static int[] slotCounts = new int[5 * 3];

	private static short[] dialogPositions;

	/**
	 * Paints a four-ring border over a filled background.
	 */
	private static void drawFrame(Graphics g, int X, int Y, int width,
			int height) {
		Gfx.setClip(g, 72, 26, PANEL_WIDTH, PANEL_HEIGHT);
		Painter.fillRectColor(g, 73, 27, 174, 194, 0xff495473);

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
		Gfx.setClip(g, X, Y, width, height);
		Painter.fillRectColor(g, X + 1, Y + 1, width - 2, height - 2, 0xff000000
				| fillColor);
		drawFlatFrame(g, X, Y, width, height, borderColor);
	}

	/**
	 * Fills the interior and draws edges that stop two pixels short of each corner. A single pixel
	 * one step in at each corner rounds the outline.
	 */
	private static void drawRaisedBox(Graphics g, int X, int Y, int width,
			int height) {
		Gfx.setClip(g, X, Y, width, height);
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
		Gfx.setClip(g, X, Y, width, height);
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
		Gfx.setClip(g, X, Y, width, height);
		drawCornerBox(g, X, Y, width, height, 0x000000);
		drawCornerBox(g, X + 1, Y + 1, width - 2, height - 2, 0xab8e74);
		drawCornerBox(g, X + 2, Y + 2, width - 4, height - 4, 0x634f3c);

		fillBevelRect(g, X + 3, Y + 3, width - 6, height - 6, fillColor,
				fillColor);

		// fillBevelRect narrowed the clip to the interior, so the clip is widened again before the
		// corner highlight pixels are drawn on the rings.
		Gfx.setClip(g, X, Y, width, height);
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

		Gfx.resetClip(g);
		drawSlotFrame(g, 132, 17, 58, 19, 0x100d0a);
		drawTileRow(g, cursor, 161, 21, 1, 17);
	};

	private static void drawListMenu(Graphics g, short[] frames) {
		drawArrowButton(g, 72, 26, false, false, true);
		drawArrowButton(g, 248, 26, true, false, true);
		drawArrowButton(g, 248, 222, true, true, false);
		drawArrowButton(g, 72, 222, false, true, false);

		Gfx.resetClip(g);
		drawRaisedBox(g, 100, 34, 120, 15);

		// One tab icon per entry, 15 px apart from x = 116. Only the tab equal to menuTab gets the
		// header slot showing its frames value.
		for (int i = 0; i < frames.length; i++) {
			Camera.projectile.setAnim(4, false);
			Camera.projectile.drawAnim(g, 116 + i * 15, 36, false, false,
					Camera.projectile.peekFrame(i), 0);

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
		Gfx.resetClip(g);
		drawSunkenBox(g, X, 70, BOX_WIDTH, BOX_HEIGHT);
		// An empty bag slot shows frame icon of animation 5 as a placeholder. An occupied slot
		// shows the item's own icon and row.
		if (Camera.world.getBagItemAt(slot) == null ) {
			Camera.projectile.setAnim(5, false);
			Camera.projectile.drawAnim(g, X + 1, 71, false, false,
					Camera.projectile.peekFrame(icon), 0);

		} else {
			if (Camera.world.getBagItemAt(slot) != null ) {
				Camera.drawItemIcon(g, Camera.world.getBagItemAt(slot).getIcon(), X + 1, 71,
						Camera.world.getBagItemAt(slot).getRow());
			}
		}
	}

	/**
	 * The two overlapping fills form a cross that leaves the four corner pixels unpainted.
	 * fillColor then covers everything but a one-pixel rim.
	 */
	public static void fillBevelRect(Graphics g, int X, int Y, int width,
			int height, int borderColor, int fillColor) {
		Gfx.setClip(g, X, Y, width, height);
		g.setColor(borderColor);
		g.fillRect(X, Y + 1, width, height - 2);
		g.fillRect(X + 1, Y, width - 2, height);

		g.setColor(fillColor);
		g.fillRect(X + 1, Y + 1, width - 2, height - 2);
	}

	/**
	 * Shifts one point between the highestLevel pool and the chosen bonusPoints entry, so their
	 * total never changes. A decrease with an empty entry does nothing. selectedIndex must not be
	 * negative here. Any index of 3 or more toggles active instead.
	 */
	private static void adjustItemCount(boolean increase) {
		if (selectedIndex < 3) {
			if (increase) {
				if (Camera.world.highestLevel > 0) {
					Camera.world.highestLevel--;
					bonusPoints[selectedIndex]++;
				}
			} else if (bonusPoints[selectedIndex] > 0) {
				bonusPoints[selectedIndex]--;
				Camera.world.highestLevel++;
			}
		} else {
			active = !active;
		}
	}

	/**
	 * Gives every pending bonus point back to highestLevel and zeroes the array, so the pool
	 * returns to its value before the adjustments.
	 */
	private static void flushPendingCounts() {
		for (int i = 0; i < bonusPoints.length; i++) {
			Camera.world.highestLevel += bonusPoints[i];
			bonusPoints[i] = 0;
		}
	}

	/**
	 * Returns the group id held in SkillData.skillGroups[index] only when that id is non-negative
	 * and its stats entry is below 1. Otherwise it returns -1.
	 */
	private static int findAvailableSlot(int index) {
		if (SkillData.skillGroups[index] > -1
				&& Camera.world.stats[SkillData.skillGroups[index]] < 1) {
			return SkillData.skillGroups[index];
		}
		return -1;
	}

	private static void flushPendingStats() {
		// When active, each of the 15 counts is added to the stats entry with the same index, so
		// stats needs at least 15 entries. Otherwise all counts are summed into currentLevel. Both
		// paths leave slotCounts zeroed.
		if (active) {
			for (int i = 0; i < slotCounts.length; i++) {
				Camera.world.stats[i] += slotCounts[i];
			}
			for (int i = 0; i < slotCounts.length; i++) {
				slotCounts[i] = 0;
			}
		} else {
			for (int i = 0; i < slotCounts.length; i++) {
				Camera.world.currentLevel += slotCounts[i];
				slotCounts[i] = 0;
			}
		}
	}

	private static void drawInventoryGrid(Graphics g, int fillColor, int slot) {
		gridOriginX = 89;
		gridOriginY = 114;
		Gfx.setClip(g, 90, 115, 132, 75);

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
			if (Camera.world.getEquipItem(startIndex) != null) {
				int icon = Camera.world.getEquipItem(startIndex).getIcon();

				int x = startX + i % EQUIP_COLS * SLOT_SIZE;
				int y = startY + i / EQUIP_COLS * SLOT_SIZE;
				ItemInfo item = Camera.world.getEquipItem(startIndex);
				Gfx.setClip(g, x - 1, y - 1, BOX_WIDTH, BOX_HEIGHT);
				// In modes 27 and 29 a red outline marks items for which Hero.canEquip holds. In
				// mode 26 it marks items for which Hero.canUnequip holds.
				if (mode == 27 || mode == 29) {
					if (Hero.canEquip(item)) {
						g.setColor(0xff0000);
						g.drawRect(x - 1, y - 1, BOX_WIDTH - 1,
								BOX_HEIGHT - 1);
					}
				} else if (mode == 26 && Hero.canUnequip(item)) {
					g.setColor(0xff0000);
					g.drawRect(x - 1, y - 1, BOX_WIDTH - 1, BOX_HEIGHT - 1);
				}
				Camera.drawItemIcon(g, icon, x, y, Camera.world.getEquipItem(startIndex)
						.getRow());
				// Progress below 10 gets a leading 0 drawn 5 px to the left, so the value always
				// shows two digits.
				if (Camera.world.getEquipItem(startIndex).getProgress() < 10) {
					drawNumber(g, 0, x + 19 - 5 + 1, y + 11, 0, 1);
				}
				drawNumber(g, Camera.world.getEquipItem(startIndex).getProgress(), x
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
		// With the cursor hidden, focus goes to the fixed box at 130,96 and depth becomes -1.
		if (!cursorVisible) {
			drawFocusFrame(g, 130, 96, 63, 18);
			depth = -1;
			return;
		}

		depth = selectedIndex + 5;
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
				Gfx.resetClip(g);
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

}
