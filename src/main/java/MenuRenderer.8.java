/*
 * Runs an inventory screen as a state machine and draws digit and icon strips from sprite sheets.
 * handleInventoryInput checks Game.isPressed on each call and moves a cursor over a seven-column
 * slot grid, a five-entry group row and an option list, with subState deciding which keys apply.
 * Confirming an option copies the next state from gridLayout, and that state's action (equip, use,
 * sell, break down, inlay, remove) runs on the same call or on later calls. All cursor and
 * selection data is static, so only one menu exists at a time; exit paths reset confirmed,
 * activeSlot and subState together. drawNumber and drawSpriteRow clip to one cell and shift the
 * whole sheet so only the wanted glyph shows through.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuRenderer {
	private static String[] labels = null;
	private static byte mode = -1;
	private static int pageStart = 0;
	private static boolean needsRedraw = false;
	private static boolean detailOpen = false;
	private static boolean actionActive = false;
	private static boolean toggled = false;
	private static int[] pendingCounts = new int[3];
	public static int currentPage = 0;
	/**
	 * Slot index in the seven-column grid; -1 means the cursor is outside the grid.
	 */
	private static int cursorSlot = -1;
	/**
	 * -1 while the cursor is in the grid, -2 on the group row walked by bagCursor, and 0 to 3 on
	 * the list reached by wrapping.
	 */
	private static int cursorRow = -1;
	private static int focusIndex = -1;
	/**
	 * Index into the five item groups (0 to 4), wrapping at both ends.
	 */
	private static int bagCursor = -1;
	private static int animFrame;
	private static boolean cursorActive = false;
	private static int subState = 0;
	private static boolean confirmed = false;
	/**
	 * Slot picked before an action or a move; it is reset to -1 on every exit path so a stale slot
	 * is never reused.
	 */
	private static int activeSlot = -1;
	private static int cursorIndex = -1;
	private static boolean backPressed;
	private static int optionCount;
	/**
	 * Row i describes option i; column 1 holds the subState entered when that option is confirmed
	 * from state 15.
	 */
	private static byte[][] gridLayout = new byte[10][2];
	private static int amount;
	private static int frameCount;
	private static boolean openedFromMap;
	private static boolean closeOnBack;
	private static StringBuffer digitBuffer = new StringBuffer();

	private static void handleInventoryInput() {
		// States 0, 1 and 29 share cursor movement. 1 means an item is being moved, so confirming
		// swaps it with the cursor slot. 29 means an equipment target is being picked for an
		// inlay.
		if(subState == 0 || subState == 1 || subState == 29) {
			if(Game.isPressed(0x20000) || Game.isPressed(0x10020)) {
				if(subState == 1) {
					if(activeSlot != cursorSlot) Game.player.swapItems(activeSlot, cursorSlot);
					confirmed = false;
					activeSlot = -1;
					subState = 0;
					return;
				}
				if(subState == 29) {
					// An inlay target must hold equipment; otherwise the message is shown and the
					// state stays 29 so another slot can be picked.
					if(Game.player.getItem(cursorSlot) == null || !GameConstants.isEquipment(Game.player.getItem(cursorSlot))) {
						Game.showMessage(Game.messages[32], 2);
						return;
					}
					subState = 28;
					toggled = true;
					close();
					needsRedraw = true;
					return;
				}
				// Opening options needs the cursor in the grid (cursorRow -1) on an occupied slot;
				// the only other accepted spot is the group row with a filled group.
				if(cursorRow != -1 || cursorSlot <= -1 || Game.player.getItem(cursorSlot) == null) {
					if(cursorRow == -2 && cursorSlot == -1 && Game.player.getItemInGroup(bagCursor) != null) {
						activeSlot = cursorSlot;
						cursorIndex = cursorSlot;
						focusIndex = 0;
						optionCount = 0;
						loadOptions(16);
						subState = 15;
						return;
					}
					return;
				}
				activeSlot = cursorSlot;
				cursorIndex = cursorSlot;
				focusIndex = 0;
				optionCount = 0;
				// The option set depends on context: opening from the map always gives set 7 with
				// a quantity of 1, otherwise the set follows the item's equipment status, kind and
				// variant.
				if(openedFromMap) {
					amount = 1;
					loadOptions(7);
				} else {
					Item item;
					if(GameConstants.isEquipment(item = Game.player.getItem(cursorSlot))) {
						if(GameConstants.altTabEnabled) loadOptions(15);
						else loadOptions(2);
					} else if(item.getKind() == 0) {
						if(Item.isSpecial(item.getKind(), item.getVariant())) loadOptions(12);
						else loadOptions(1);
					} else if(item.getKind() == 6) {
						if(item.getVariant() < 11) {
							confirmed = true;
							loadOptions(14);
						} else loadOptions(12);
					}
				}
				toggled = true;
				actionActive = true;
				subState = 15;
				return;
			}
			if(!openedFromMap && Game.isPressed(1)) {
				if(subState == 1) {
					confirmed = false;
					cursorSlot = activeSlot;
					activeSlot = -1;
					subState = 0;
					return;
				}
				if(subState == 29) {
					confirmed = false;
					cursorSlot = activeSlot;
					activeSlot = -1;
					subState = 0;
					close();
					needsRedraw = true;
					return;
				}
				// Starts a move from the grid: the marked slot is remembered in activeSlot and a
				// later confirm in state 1 swaps it with wherever the cursor ends up.
				if(cursorRow == -1 && cursorSlot > -1 && Game.player.getItem(cursorSlot) != null) {
					confirmed = true;
					activeSlot = cursorSlot;
					cursorIndex = cursorSlot;
					subState = 1;
				}
				return;
			}
			if(Game.isPressed(262144)) {
				if(subState == 1 || subState == 29) {
					confirmed = false;
					cursorSlot = activeSlot;
					activeSlot = -1;
					pageStart = 0;
					subState = 0;
					close();
					needsRedraw = true;
					return;
				}
				cursorSlot = -1;
				cursorActive = false;
				optionCount = 0;
				pageStart = 0;
				close();
				needsRedraw = true;
				return;
			}
			if(Game.isPressed(4112)) {
				if(cursorSlot == -1) {
					if(cursorRow == -2) {
						if(--bagCursor < 0) bagCursor = 4;
					} else if(--cursorRow < -1) cursorRow = 3;
				} else if(cursorRow == -1) {
					// Column 0 wraps to column 6 of the same row, e.g. slot 14 becomes 20;
					// backPressed records whether a wrap happened.
					if(cursorSlot % 7 == 0) {
						cursorSlot += 6;
						backPressed = true;
					} else {
						--cursorSlot;
						backPressed = false;
					}
				}
				close();
				needsRedraw = true;
				return;
			}
			if(Game.isPressed(8256)) {
				if(cursorSlot == -1) {
					if(cursorRow == -2) {
						if(++bagCursor > 4) bagCursor = 0;
					} else if(++cursorRow > 3) cursorRow = -1;
				} else if(cursorRow == -1) {
					// Column 6 wraps back to column 0 of the same row, e.g. slot 20 becomes 14.
					if(cursorSlot % 7 == 6) {
						cursorSlot -= 6;
						backPressed = true;
					} else {
						++cursorSlot;
						backPressed = false;
					}
				}
				close();
				needsRedraw = true;
				return;
			}
			if(Game.isPressed(33024)) {
				if(cursorSlot == -1) {
					if(bagCursor == -1) bagCursor = 0;
					else if(cursorRow == -2) cursorRow = -1;
					else cursorSlot = 0;
				} else if(cursorRow == -1) {
					// Moving down from the last row wraps to the top; with slotTotal 28, slot 22
					// becomes 22 - 21 = 1.
					if(cursorSlot / 7 == GameConstants.slotTotal / 7 - 1) {
						cursorSlot -= GameConstants.slotTotal - 7;
						backPressed = true;
					} else {
						cursorSlot += 7;
						backPressed = false;
					}
				} else {
					// Off the grid list, the index is clamped to 0..8 before selectSlot is called.
					if(++cursorSlot > 8) cursorSlot = 8;
					if(cursorSlot < -1) cursorSlot = 0;
					selectSlot(cursorSlot);
				}
				close();
				needsRedraw = true;
				return;
			}
			if(Game.isPressed(16388)) {
				if(cursorSlot == -1) {
					if(cursorRow != -2) cursorRow = -2;
					else cursorActive = false;
				} else if(cursorRow == -1) {
					// From the top row, a pending move (confirmed) wraps to the bottom row;
					// otherwise the cursor leaves the grid, and when the menu came from the map or
					// closeOnBack is set, cursorActive is cleared.
					if(cursorSlot / 7 == 0) {
						if(confirmed) cursorSlot += GameConstants.slotTotal - 7;
						else {
							cursorSlot = -1;
							if(openedFromMap || closeOnBack) cursorActive = false;
						}
						backPressed = true;
					} else {
						cursorSlot -= 7;
						backPressed = false;
					}
				} else highlightSlot(--cursorSlot);
				close();
				needsRedraw = true;
				return;
			}
		} else if(subState == 7) {
			// detail grid: 2 rows of 4 cells
			if(Game.isPressed(33024)) {
				// Rows flip between 0 and 1 because there are only two; index 2 goes to 6 and
				// back.
				if(focusIndex / 4 == 1) focusIndex -= 4;
				else focusIndex += 4;
			} else if(Game.isPressed(16388)) {
				if(focusIndex / 4 == 0) focusIndex += 4;
				else focusIndex -= 4;
			} else if(Game.isPressed(4112)) {
				// Columns wrap inside the row, e.g. index 4 goes to 7 and index 7 goes to 4.
				if(focusIndex % 4 == 0) focusIndex += 3;
				else --focusIndex;
			} else if(Game.isPressed(8256)) {
				if(focusIndex % 4 == 3) focusIndex -= 3;
				else ++focusIndex;
			}
			if(Game.isPressed(0x20000) || Game.isPressed(0x10020)) {
				applyAction(2);
				subState = 0;
				detailOpen = false;
				confirmed = false;
				activeSlot = -1;
				return;
			}
			if(Game.isPressed(262144)) {
				subState = 0;
				detailOpen = false;
				confirmed = false;
				activeSlot = -1;
				return;
			}
		} else if(subState == 15) {
			if(Game.isPressed(33024)) {
				// The option cursor wraps, e.g. with 3 options index 2 goes to 0.
				if(++focusIndex > optionCount - 1) focusIndex = 0;
			} else if(Game.isPressed(16388) && --focusIndex < 0) focusIndex = optionCount - 1;
			if(!Game.isPressed(0x20000) && !Game.isPressed(0x10020)) {
				if(Game.isPressed(262144)) {
					subState = 0;
					optionCount = 0;
					confirmed = false;
					activeSlot = -1;
				}
			} else {
				// The chosen option's next state is written straight into subState, so the checks
				// below act on it within this same call.
				subState = gridLayout[focusIndex][1];
				optionCount = 0;
			}
			if(subState == 5) {
				// Equipping costs the item's price but gold is only checked here, not deducted.
				// The item's kind picks the equipped group (1→0, 2→1, 3→2, 4→3, 5→4), and the grid
				// slot and group swap contents.
				if(((PlayerData)Game.player).gold >= Game.player.getItem(cursorIndex).getPrice()) {
					if(Game.player.getItem(cursorIndex).getKind() == 1) {
						Item item = Game.player.getItemInGroup(0);
						Game.player.setItemGroup(cursorIndex, 0);
						Game.player.putItem(item, cursorIndex);
					} else if(Game.player.getItem(cursorIndex).getKind() == 2) {
						Item item = Game.player.getItemInGroup(1);
						Game.player.setItemGroup(cursorIndex, 1);
						Game.player.putItem(item, cursorIndex);
					} else if(Game.player.getItem(cursorIndex).getKind() == 4) {
						Item item = Game.player.getItemInGroup(3);
						Game.player.setItemGroup(cursorIndex, 3);
						Game.player.putItem(item, cursorIndex);
					} else if(Game.player.getItem(cursorIndex).getKind() == 3) {
						Item item = Game.player.getItemInGroup(2);
						Game.player.setItemGroup(cursorIndex, 2);
						Game.player.putItem(item, cursorIndex);
					} else if(Game.player.getItem(cursorIndex).getKind() == 5) {
						Item item = Game.player.getItemInGroup(4);
						Game.player.setItemGroup(cursorIndex, 4);
						Game.player.putItem(item, cursorIndex);
					}
					Game.menuState = 0;
					Game.changeState(24);
					close();
					needsRedraw = true;
				} else Game.showMessage(Game.messages[1], 1);
				confirmed = false;
				activeSlot = -1;
				subState = 0;
				return;
			}
			if(subState == 21) {
				// Removing from group bagCursor only goes ahead when canAddItem allows it;
				// otherwise the message is shown and the menu returns to browsing.
				if(Game.player.canAddItem(bagCursor)) {
					Game.menuState = 0;
					Game.changeState(24);
				} else Game.showMessage(Game.messages[11], 1);
				confirmed = false;
				activeSlot = -1;
				subState = 0;
				return;
			}
			if(subState == 11) {
				Game.player.useItem(cursorIndex);
				confirmed = false;
				activeSlot = -1;
				subState = 0;
				return;
			}
			if(subState == 7) {
				detailOpen = true;
				focusIndex = 0;
				return;
			}
			if(subState == 9) {
				// Keeps the per-unit sell price for later use while state 9 chooses the amount.
				frameCount = GameConstants.getSellPrice(Game.player.getItem(cursorIndex));
				return;
			}
			// Reached when cancel was pressed above; clears the rest of the selection.
			if(subState == 0) {
				optionCount = 0;
				confirmed = false;
				activeSlot = -1;
				return;
			}
			if(subState == 29) {
				Game.showMessage(Game.messages[32], 2);
				return;
			}
		} else if(subState == 9) {
			// choose how many to sell
			if(Game.isPressed(4112)) {
				// The amount wraps between 1 and the stack size, e.g. with 5 in the stack, 1 goes
				// to 5.
				if(--amount < 1) {
					amount = Game.player.getItem(cursorIndex).getCount();
					return;
				}
			} else if(Game.isPressed(8256)) {
				if(++amount > Game.player.getItem(cursorIndex).getCount()) {
					amount = 1;
					return;
				}
			} else {
				if(Game.isPressed(0x20000) || Game.isPressed(0x10020)) {
					int price = GameConstants.getSellPrice(Game.player.getItem(cursorIndex));
					int remaining = Game.player.getItem(cursorIndex).getCount() - amount;
					// A price of zero or less counts as 1 per unit; e.g. price 12, amount 3, stack
					// 5 gives 36 gold and leaves 2.
					int total = (price <= 0 ? 1 : price) * amount;
					Game.player.addGold(total);
					Game.player.getItem(cursorIndex).setCount(remaining);
					if(remaining < 1) Game.player.removeItem(cursorIndex);
					Game.showMessage("\u4ea4\u6613\u6210\u529f", 2);
					confirmed = false;
					activeSlot = -1;
					subState = 0;
					close();
					needsRedraw = true;
					return;
				}
				if(Game.isPressed(262144)) {
					confirmed = false;
					activeSlot = -1;
					subState = 0;
					return;
				}
			}
		} else if(subState == 2) {
			if(Game.isPressed(262144)) {
				subState = 0;
				confirmed = false;
				activeSlot = -1;
				close();
				needsRedraw = true;
				return;
			}
		} else if(subState == 19) {
			// break an item down into its materials
			if(Game.isPressed(0x20000) || Game.isPressed(0x10020)) {
				// toggled holds the yes/no choice flipped by the side keys; only yes consumes an
				// item.
				if(toggled) {
					int slot = cursorIndex;
					Item item;
					int remaining = (item = Game.player.getItem(slot)).getCount() - 1;
					item.setCount(remaining);
					// The item reference is kept after removal, so its kind, variant and tier can
					// still be read for the part list.
					if(remaining < 1) Game.player.removeItem(slot);
					short partCount = Item.getPartCount(item.getKind(), item.getVariant());
					String text = "\u5206\u89e3\u83b7\u5f97";
					for(int index = 0; index < partCount; ++index) {
						int partId = Item.getPartId(item.getKind(), item.getVariant(), index);
						short partAmount = Item.getPartAmount(item.getKind(), item.getVariant(), index);
						// Part ids split as group = id / 1000 and type = id % 1000; only group 0
						// parts are listed and credited.
						int group = partId / 1000;
						int type = partId % 1000;
						if(group == 0) {
							text = new StringBuffer().append(text).append("|").append(Item.getName(partId)).append("(")
									.append(Item.levelOf(partId)).append("\u7ea7)").append("      x").append(partAmount).toString();
							// Types 5–13, 14–22, 23–31 and 32–40 map to material rows 0–3, index
							// 0–8; e.g. type 17 adds to row 1, index 3.
							if(type >= 5 && type <= 13) GameConstants.addMaterial(0, type - 5, partAmount);
							else if(type >= 14 && type <= 22) GameConstants.addMaterial(1, type - 14, partAmount);
							else if(type >= 23 && type <= 31) GameConstants.addMaterial(2, type - 23, partAmount);
							else if(type >= 32 && type <= 40) GameConstants.addMaterial(3, type - 32, partAmount);
						}
					}
					if(partCount > 0) {
						int tier = item.getTier();
						// Uses the same thousands encoding as part ids, with group 6 matching the
						// kind passed to addItem, so the name shown is that of the item added.
						int bonusId = 6000 + Item.tierBonus(tier);
						// 5% chance of an extra bonus item
						if(Game.random(0, 100) < 5 && Game.player.addItem(6, Item.tierBonus(tier), 1)) {
							String lucky = new StringBuffer().append(text).append("|\u5e78\u8fd0\u83b7\u5f97").toString();
							text = new StringBuffer().append(lucky).append("|").append(Item.getName(bonusId)).append("      x")
									.append(1).toString();
						}
						Game.showPopup(text, 1, 80);
					}
				}
				actionActive = false;
				confirmed = false;
				activeSlot = -1;
				subState = 0;
				return;
			}
			if(Game.isPressed(262144)) {
				actionActive = false;
				confirmed = false;
				activeSlot = -1;
				subState = 0;
				return;
			}
			if(Game.isPressed(4112) || Game.isPressed(8256)) {
				toggled = !toggled;
				return;
			}
		} else if(subState == 28) {
			if(Game.isPressed(0x20000) || Game.isPressed(0x10020)) {
				if(toggled) {
					Game.showPopup("\u9576\u5d4c\u6210\u529f", 1, 0);
					// The inlaid item sits in activeSlot and the target in cursorSlot; the target
					// is updated before the source is removed.
					GameConstants.inlay(Game.player.getItem(activeSlot).getVariant(), Game.player.getItem(cursorSlot));
					Game.player.removeItem(activeSlot);
					actionActive = false;
					confirmed = false;
					activeSlot = -1;
					subState = 0;
				} else subState = 29;
				close();
				needsRedraw = true;
				return;
			}
			if(Game.isPressed(262144)) {
				subState = 29;
				close();
				needsRedraw = true;
				return;
			}
			if(Game.isPressed(4112) || Game.isPressed(8256)) {
				toggled = !toggled;
				return;
			}
		} else if(subState == 3) {
			if(Game.isPressed(0x20000) || Game.isPressed(0x10020)) {
				// Removes the item only if yes is selected; either way the menu closes afterwards.
				if(toggled) {
					Game.player.removeItem(cursorIndex);
					confirmed = false;
					activeSlot = -1;
					subState = 0;
					Game.showMessage("wap.shop.example\u6fc0\u6d3b", 2);
				} else subState = 0;
				close();
				needsRedraw = true;
				return;
			}
			if(Game.isPressed(262144)) {
				subState = 0;
				close();
				needsRedraw = true;
				return;
			}
			if(Game.isPressed(4112) || Game.isPressed(8256)) {
				toggled = !toggled;
			}
		}
	}

	/**
	 * Draws the 11x11 icons listed by Game.getRow in a horizontal line, spaced by gap pixels.
	 */
	public static void drawSpriteRow(Graphics graphics, int listId, int x, int y, int gap, int align) {
		if(listId < 0) return;
		short[] ss = Game.getRow(listId);
		int length = Game.getRow(listId).length;
		int startX = x;
		// align uses the MIDP anchors TOP|LEFT (20), TOP|HCENTER (17) and TOP|RIGHT (24); the
		// strip width is length*11 + gap*(length-1), e.g. 3 icons with gap 2 are 37 wide.
		if(align == 20) {
			startX = x;
		} else if(align == 17) {
			startX = x - (length * 11 + gap * (length - 1) >> 1);
		} else if(align == 24) {
			startX = x - (length * 11 + gap * (length - 1));
		}

		for(int index = 0; index < length; ++index) {
			short code = ss[index];
			int yPos = y;
			int cellX = startX + (gap + 11) * index;
			// The sheet has 10 icons per row, e.g. code 23 picks column 3, row 2, so the sheet is
			// shifted by 33 and 22 pixels.
			int col = code % 10 * 11;
			int row = code / 10 * 11;
			graphics.setClip(cellX, yPos, 11, 11);
			graphics.drawImage(Game.spriteSheet, cellX - col, yPos - row, 20);
			FrameDrawer.flush(graphics);
		}
	}

	/**
	 * Draws value as digit glyphs from one of five sheets where glyph n sits n cells from the
	 * left; indices 10 to 13 hold extra glyphs. Kinds 2 and 3 build their sheet on first use and
	 * keep it in Game.images.
	 */
	public static void drawNumber(Graphics graphics, int value, int x, int y, int kind, int align) {
		Image image = null;
		int cellW = 0;
		int cellH = 0;
		int step = 0;
		switch(kind) {
			case 0:
				image = Game.images[kind];
				cellW = 5;
				cellH = 7;
				step = 5;
				break;
			case 1:
				image = Game.images[kind];
				cellW = 13;
				cellH = 20;
				step = 13;
				break;
			case 2:
				if(Game.images[kind] == null) image = Game.images[kind] = loadImage("/num_large.png", 0);
				else image = Game.images[kind];
				cellW = 13;
				cellH = 20;
				step = 13;
				break;
			case 3:
				if(Game.images[kind] == null) image = Game.images[kind] = loadImage("/num_large.png", 1);
				else image = Game.images[kind];
				cellW = 13;
				cellH = 20;
				step = 13;
				break;
			case 4:
				image = Game.images[kind];
				cellW = 18;
				cellH = 23;
				step = 16;
		}

		int spacing = step;
		int alignMode = align;
		int digitH = cellH;
		int digitW = cellW;
		int drawY = y;
		int drawX = x;
		int drawValue = value;
		Image digits = image;
		Graphics gfx = graphics;
		if(digits != null) {
			// The decimal text is used only to count digits: last is digits minus one, e.g. 305
			// gives 2.
			digitBuffer.append(drawValue);
			int last = digitBuffer.length() - 1;
			digitBuffer.setLength(0);
			// Modes 0, 2, 5 and 7 draw left to right from x; mode 6 draws a single glyph; every
			// other mode right-aligns the digits so they end at x.
			if(alignMode != 0 && alignMode != 2 && alignMode != 5 && alignMode != 7) {
				if(alignMode != 6) {
					if(alignMode == 3) {
						// Mode 3 puts glyph 10 in the last cell and moves the digits one step
						// left.
						drawX -= spacing;
						gfx.setClip(drawX, drawY, digitW, digitH);
						gfx.drawImage(digits, drawX - digitW * 10, drawY, 20);
					}

					// Digit idx counts from the units; e.g. 305 with step 13 and x 100 starts at
					// 61 and puts the 5 at 87.
					int startX = drawX - (last + 1) * spacing;

					for(int idx = 0; idx < last + 1; ++idx) {
						gfx.setClip(startX + spacing * (last - idx), drawY, digitW, digitH);
						// value % 10^(idx+1) / 10^idx isolates one digit, e.g. 305 % 100 / 10 = 0
						// for the tens.
						gfx.drawImage(digits, startX + spacing * (last - idx) - drawValue % pow10(10, idx + 1) / pow10(10, idx) * digitW, drawY, 20);
					}

					// Mode 4 adds glyph 11 one cell to the left of the digits.
					if(alignMode == 4) {
						int trailX = startX - digitW;
						gfx.setClip(trailX, drawY, digitW, digitH);
						gfx.drawImage(digits, trailX - digitW * 11, drawY, 20);
					}
				} else {
					gfx.setClip(drawX, drawY, digitW, digitH);
					// Mode 6 maps values 10, 11 and 12 to glyphs 13, 12 and 11; other values draw
					// nothing.
					if(drawValue == 11) {
						gfx.drawImage(digits, drawX - digitW * 12, drawY, 20);
					} else if(drawValue == 10) {
						gfx.drawImage(digits, drawX - digitW * 13, drawY, 20);
					} else if(drawValue == 12) {
						gfx.drawImage(digits, drawX - digitW * 11, drawY, 20);
					}
				}
			} else {
				if(alignMode == 2) {
					gfx.setClip(drawX, drawY, digitW, digitH);
					gfx.drawImage(digits, drawX - digitW * 10, drawY, 20);
					drawX += spacing;
				} else if(alignMode == 5) {
					// Mode 5 puts glyph 11 just after the last digit, one pixel further left.
					gfx.setClip(drawX - 1 + spacing * (last + 1), drawY, digitW, digitH);
					gfx.drawImage(digits, drawX - 1 + spacing * (last + 1) - digitW * 11, drawY, 20);
				} else if(alignMode == 7) {
					// Mode 7 centres on x using the cell width, e.g. 3 digits of width 13 start 19
					// pixels left.
					drawX -= (last + 1) * digitW / 2;
				}

				for(int pos = last; pos > -1; --pos) {
					gfx.setClip(drawX + spacing * (last - pos), drawY, digitW, digitH);
					gfx.drawImage(digits, drawX + spacing * (last - pos) - drawValue % pow10(10, pos + 1) / pow10(10, pos) * digitW, drawY, 20);
				}
			}
		}
	}

	/**
	 * Reads a whole resource into memory and turns it into an image through Game.createImage with
	 * two colour arrays; variant changes only the second alternate colour. Any exception gives
	 * null, which drawNumber treats as nothing to draw.
	 */
	private static Image loadImage(String path, int variant) {
		int[] colors = new int[] {4671303, 15070447};
		int[] altColors;
		if(variant == 0) {
			altColors = new int[] {2368548, 16773632};
		} else {
			altColors = new int[] {2368548, 16711680};
		}

		int index = 0;
		Image image = null;

		try {
			InputStream stream;
			int size;
			// The buffer size comes from available() and the data is read in a single read call.
			byte[] data = new byte[size = (stream = path.getClass().getResourceAsStream(path)).available()];
			stream.read(data);
			stream.close();
			image = Game.createImage(data, size, colors, altColors);
		} catch(Exception exception) {
		}

		return image;
	}

	// returns 10 to the power of exp
	private static int pow10(int base, int exp) {
		// Powers from 2 up are built by multiplying from 10; exponents 0 and 1 return directly.
		int result = 10;
		if(exp == 0) {
			return 1;
		}

		if(exp == 1) {
			return 10;
		}

		for(int i = 2; i <= exp; ++i) {
			result *= 10;
		}

		return result;
	}
}
