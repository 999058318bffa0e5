/*
 * Runs a static skill-page menu: a key-driven state machine moves a cursor over a cell grid on one
 * of two pages, opens option lists, and spends skill points. It also turns a card into catalog
 * gains and draws icon rows and numbers from glyph strips. All state is static and shared between
 * calls. `mode` picks which branch of `handleInput4` runs, while `selectedIndex`, `itemIndex`,
 * `subSelection` and `optionCount` carry the cursor from one call to the next. Drawing numbers
 * measures each value in `digitBuffer` and clears it again.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CraftMenu
{
	private static String[] labels = null;
	
	private static short[] buttonPos = null;
	
	private static byte pendingAction = -1;
	
	private static boolean needsRedraw = false;
	
	private static boolean confirmPending = false;
	
	private static boolean actionChecked = false;
	
	private static int[] slotCounts = new int[3];
	
	private static int[] attributeValues = new int[15];
	
	public static int pageIndex = 0;
	
	/**
	 * Cell on the current page; -1 means no cell is selected.
	 */
	private static int selectedIndex = -1;
	
	/**
	 * Page index; `1 - itemIndex` flips it between 0 and 1, and closing sets it to -1.
	 */
	private static int itemIndex = -1;
	
	private static int subSelection = -1;
	
	private static int activeIndex;
	
	private static boolean active = false;
	
	/**
	 * 0 is the cell grid, 15 an option list, 7 a 2 x 4 slot grid, and 2 and 16 are states entered
	 * from the option list.
	 */
	private static int mode = 0;
	
	private static boolean wrapped;
	
	private static int optionCount;
	
	/**
	 * One row per option; column 1 holds the mode entered when that option is confirmed.
	 */
	private static byte[][] gridStates = new byte[10][2];
	
	private static int[][] skillIds;
	
	private static byte[][] activeFlags;
	
	/**
	 * Per page and cell, four neighbour cell indices, one per direction key; -1 means there is no
	 * neighbour that way.
	 */
	private static byte[][][] neighbourLinks;
	
	private static int levelCap;
	
	private static StringBuffer digitBuffer = new StringBuffer();
	
	/**
	 * Handles at most one key action per call; each handled key returns at once, so later checks
	 * in the same branch do not see the same press.
	 */
	private static void handleInput4()
	{
		if (mode == 0)
		{
			if (Game.isPressed(131072) || Game.isPressed(65568))
			{
				if (selectedIndex > -1)
				{
					final int skillId = CraftMenu.skillIds[itemIndex][selectedIndex];
					final boolean f = CraftMenu.activeFlags[itemIndex][selectedIndex] == 1;
					// Levels run below 9; `level` is true while the skill can still rise.
					final boolean level = Game.player.skillLevels[skillId] < 9;
					
					// Picks the option set. At level 3 an active skill gets 3 and an inactive one
					// 4. Level 0 gets 4. Level 9 and active gets 5; anything else gets 6.
					if (Game.player.skillLevels[skillId] > 0 && level)
					{
						if (f)
						{
							setOptions(3);
						}
						else
						{
							setOptions(4);
						}
						mode = 15;
					}
					else if (Game.player.skillLevels[skillId] < 1 && level)
					{
						setOptions(4);
						mode = 15;
					}
					else if (Game.player.skillLevels[skillId] > 0 && !level && f)
					{
						setOptions(5);
						mode = 15;
					}
					else
					{
						setOptions(6);
						mode = 15;
					}
					subSelection = 0;
				}
				return;
			}
			if (Game.isPressed(262144))
			{
				selectedIndex = -1;
				active = false;
				close();
				return;
			}
			if (Game.isPressed(16388))
			{
				// With no selection this key closes the menu. Cells 0 to 2 drop back to no
				// selection, and other cells follow neighbour 0.
				if (selectedIndex == -1)
				{
					itemIndex = -1;
					active = false;
					close();
				}
				else if (selectedIndex > -1)
				{
					if (selectedIndex < 3)
					{
						selectedIndex = -1;
					}
					else if (neighbourLinks[itemIndex][selectedIndex][0] != -1)
					{
						selectedIndex = neighbourLinks[itemIndex][selectedIndex][0];
					}
				}
				needsRedraw = true;
				return;
			}
			if (Game.isPressed(33024))
			{
				if (selectedIndex > -1)
				{
					if (neighbourLinks[itemIndex][selectedIndex][1] != -1)
					{
						selectedIndex = neighbourLinks[itemIndex][selectedIndex][1];
					}
				}
				else
				{
					// Entering the grid from no selection always starts on cell 1.
					selectedIndex = 1;
				}
				needsRedraw = true;
				return;
			}
			if (Game.isPressed(4112))
			{
				if (selectedIndex > -1)
				{
					if (neighbourLinks[itemIndex][selectedIndex][2] != -1)
					{
						selectedIndex = neighbourLinks[itemIndex][selectedIndex][2];
					}
				}
				else
				{
					// Without a selection the horizontal keys switch pages, 0 to 1 and 1 to 0.
					itemIndex = 1 - itemIndex;
				}
				needsRedraw = true;
				return;
			}
			if (Game.isPressed(8256))
			{
				if (selectedIndex > -1)
				{
					if (neighbourLinks[itemIndex][selectedIndex][3] != -1)
					{
						selectedIndex = neighbourLinks[itemIndex][selectedIndex][3];
					}
				}
				else
				{
					itemIndex = 1 - itemIndex;
				}
				needsRedraw = true;
				return;
			}
		}
		else if (mode == 15)
		{
			if (Game.isPressed(33024))
			{
				subSelection++;
				// Wraps around; with `optionCount` 3, moving past 2 returns to 0.
				if (subSelection > optionCount - 1)
				{
					subSelection = 0;
				}
			}
			else if (Game.isPressed(16388))
			{
				subSelection--;
				if (subSelection < 0)
				{
					subSelection = (optionCount - 1);
				}
			}
			if (Game.isPressed(131072) || Game.isPressed(65568))
			{
				// The new mode is acted on lower in this same call, so confirming an option that
				// maps to 16 spends the point at once.
				mode = gridStates[subSelection][1];
				subSelection = 0;
				optionCount = 0;
			}
			else if (Game.isPressed(262144))
			{
				mode = 0;
				optionCount = 0;
			}
			if (mode == 16)
			{
				final int skillId = CraftMenu.skillIds[itemIndex][selectedIndex];
				boolean allowed = true;
				// Checks run in order and only the first failure's message is shown: points, then
				// level requirement, then a prerequisite reported by `findReadySlot`.
				if (Game.player.skillPoints < 1)
				{
					Game.showMessage("\u6280\u80fd\u70b9\u4e0d\u591f", 1);
					allowed = false;
				}
				else if (SlotTable.levelReq[skillId] > ((Player) Game.player).level)
				{
					Game.showMessage("\u9700\u8981\u7b49\u7ea7" + SlotTable.levelReq[skillId] + "\u7ea7", 1);
					allowed = false;
				}
				else if (findReadySlot(skillId) > -1)
				{
					Game.showMessage("\u9700\u8981\u5b66\u4e60" + SlotTable.skillNames[findReadySlot(skillId)], 1);
					allowed = false;
				}
				if (allowed)
				{
					// On success one point is spent and the skill id's entry in `attributeValues`
					// rises by one before `commitSlotGains` runs.
					Game.player.skillPoints--;
					final int skillId = CraftMenu.skillIds[itemIndex][selectedIndex];
					++CraftMenu.attributeValues[skillId];
					actionChecked = true;
					commitSlotGains();
				}
				needsRedraw = true;
				mode = 0;
				return;
			}
			if (mode == 7)
			{
				// The slot grid always opens on its first cell.
				confirmPending = true;
				subSelection = 0;
				return;
			}
			if (mode == 2)
			{
				Game.showMessage("\u53f3\u8f6f\u952e\u8fd4\u56de", 2);
				wrapped = false;
				needsRedraw = true;
				return;
			}
			if (mode == 0)
			{
				optionCount = 0;
				return;
			}
		}
		else if (mode == 2)
		{
			// State 2 reacts only to key mask 262144, which closes the menu and returns to the
			// grid.
			if (Game.isPressed(262144))
			{
				wrapped = true;
				close();
				needsRedraw = true;
				mode = 0;
				return;
			}
		}
		else if (mode == 7)
		{
			// 2 x 4 grid: vertical moves switch rows, horizontal moves wrap within a row
			if (Game.isPressed(33024) || Game.isPressed(1024))
			{
				// Rows are `subSelection / 4`, so cell 5 (row 1) moves to 1 and cell 1 moves to 5.
				if (subSelection / 4 == 1)
				{
					subSelection -= 4;
				}
				else
				{
					subSelection += 4;
				}
			}
			else if (Game.isPressed(16388))
			{
				if (subSelection / 4 == 0)
				{
					subSelection += 4;
				}
				else
				{
					subSelection -= 4;
				}
			}
			else if (Game.isPressed(4112))
			{
				// Columns wrap within the row: cell 4 moves to 7, and cell 7 moves right to 4.
				if (subSelection % 4 == 0)
				{
					subSelection += 3;
				}
				else
				{
					--subSelection;
				}
			}
			else if (Game.isPressed(8256))
			{
				if (subSelection % 4 == 3)
				{
					subSelection -= 3;
				}
				else
				{
					++subSelection;
				}
			}
			if (Game.isPressed(131072) || Game.isPressed(65568))
			{
				// Confirming in the slot grid always passes 1 to `assignSlot` and returns to the
				// grid.
				assignSlot(1);
				mode = 0;
				confirmPending = false;
				return;
			}
			if (Game.isPressed(262144))
			{
				mode = 0;
				confirmPending = false;
			}
		}
	}
	
	/**
	 * Takes one copy of the card at `index`, removes the card when none are left, then lists its
	 * effects and credits matching ones to `Catalog`.
	 */
	private static void decomposeItem(final int index)
	{
		final Card card = Game.player.getCard(index);
		final int count = card.getCount() - 1;
		card.setCount(count);
		if (count < 1)
		{
			Game.player.removeCard(index);
		}
		final short effectCount = Card.getEffectCount(card.getKind(), card.getId());
		String text = "\u5206\u89e3\u83b7\u5f97";
		for (int i = 0; i < effectCount; ++i)
		{
			final int effectCode = Card.getEffectCode(card.getKind(), card.getId(), i);
			final short effectValue = Card.getEffectValue(card.getKind(), card.getId(), i);
			// Effect codes split as category times 1000 plus a sub-code; only category 0 is listed
			// and credited.
			final int category = effectCode / 1000;
			final int subCode = effectCode % 1000;
			if (category == 0)
			{
				text = text + "|" + Card.getEffectName(effectCode) + "(" + Card.getLevel(effectCode) + "\u7ea7)      x" + effectValue;
				// Sub-codes 5 to 40 form four groups of nine. For example, sub-code 17 credits
				// group 1, index 3.
				if (subCode >= 5 && subCode <= 13)
				{
					Catalog.addGain(0, subCode - 5, effectValue);
				}
				else if (subCode >= 14 && subCode <= 22)
				{
					Catalog.addGain(1, subCode - 14, effectValue);
				}
				else if (subCode >= 23 && subCode <= 31)
				{
					Catalog.addGain(2, subCode - 23, effectValue);
				}
				else if (subCode >= 32 && subCode <= 40)
				{
					Catalog.addGain(3, subCode - 32, effectValue);
				}
			}
		}
		if (effectCount > 0)
		{
			final int quality = card.getQuality();
			final int bonusEffect = 6000 + Card.getSkillBase(quality);
			final int randomInt;
			// The bonus line is added only when the roll is below 5 and `tryRoll` also succeeds.
			if ((randomInt = Game.randomInt(0, 100)) < 5 && Game.player.tryRoll(6, Card.getSkillBase(quality), 1))
			{
				text = text + "|" + "\u5e78\u8fd0\u83b7\u5f97";
				text = text + "|" + Card.getEffectName(bonusEffect) + "      x" + 1;
			}
			// The info box is shown only for cards with at least one effect.
			Game.showInfo(text, 1, 80);
		}
	}
	/**
	 * Draws a skill's icons as 11 x 11 cells cut from `Game.iconSheet`. The `align` values match
	 * the MIDP anchors top-left (20), top-centre (17) and top-right (24). Row width is length*11 +
	 * spacing*(length-1); for example, 3 icons with spacing 2 give 37, so a centred row starts at
	 * baseX - 18.
	 */
	public static void drawIconRow(final Graphics graphics, final int skillIndex, final int baseX, final int baseY, final int spacing, final int align)
	{
		if (skillIndex < 0)
		{
			return;
		}
		final short[] iconCodes = Game.getIconCodes(skillIndex);
		final int length = Game.getIconCodes(skillIndex).length;
		int x = baseX;
		if (align == 20)
		{
			x = baseX;
		}
		else if (align == 17)
		{
			x = baseX - ((length * 11 + spacing * (length - 1)) >> 1);
		}
		else if (align == 24)
		{
			x = baseX - (length * 11 + spacing * (length - 1));
		}

		for (int i = 0; i < length; ++i)
		{
			final int code = iconCodes[i];
			final int cell = i;
			final int drawX = x + cell * (spacing + 11);
			int drawY = baseY;
				
			// The sheet holds 10 icons per row, so code 23 is cut from (33, 22).
			int clipX = code % 10 * 11;
			int clipY = code / 10 * 11;
				
			// Clipping to the cell, then shifting the whole sheet by the cell offset, shows just
			// that one icon.
			graphics.setClip(drawX, drawY, 11,11);
			
			graphics.drawImage(Game.iconSheet, drawX - clipX, drawY - clipY, 20);
			DrawUtil.resetClip(graphics);
		}
	}
	/**
	 * Draws `value` from a horizontal glyph strip where glyph d sits at d*digitW. Glyphs 10 to 13
	 * are extra symbols. `type` picks the strip and its sizes, and `align` picks placement and
	 * extra symbols.
	 */
	public static void drawNumber(final Graphics graphics, final int value, int baseX, final int baseY, final int type, final int align)
	{
		Image img = null;
		int digitW = 0;
		int digitH = 0;
		int digitStride = 0;
		switch (type)
		{
			case 0:
			{
				img = Game.images[type];
				digitW = 5;
				digitH= 7;
				digitStride = 5;
				break;
			}
			case 1:
			{
				img = Game.images[type];
				digitW = 13;
				digitH= 20;
				digitStride = 13;
				break;
			}
			case 2:
			{
				if (Game.images[type] == null)
				{
					// Tinted strips are loaded on first use and cached in `Game.images`. A failed
					// load caches null, so the load is tried again on the next call.
					img = Game.images[type] = loadTintedDigits("/num_large.png", 0);
				}
				else
				{
					img = Game.images[type];
				}
				digitW = 13;
				digitH= 20;
				digitStride = 13;
				break;
			}
			case 3:
			{
				if (Game.images[type] == null)
				{
					img = Game.images[type] = loadTintedDigits("/num_large.png", 1);
				}
				else
				{
					img = Game.images[type];
				}
				digitW = 13;
				digitH= 20;
				digitStride = 13;
				break;
			}
			case 4:
			{
				img = Game.images[type];
				// Glyphs are 18 wide but stepped 16 apart, so neighbouring digits overlap by 2
				// pixels.
				digitW = 18;
				digitH= 23;
				digitStride = 16;
				break;
			}
			default:
				break;
		}
		if (img != null)
		{
			// number of digits minus one
			digitBuffer.append(value);
			final int n5 = digitBuffer.length() - 1;
			digitBuffer.setLength(0);
			// Alignments 0, 2, 5 and 7 draw left to right from baseX. 2 puts glyph 10 first, 5
			// puts glyph 11 after the digits, and 7 centres the digits on baseX.
			if (align == 0 || align == 2 || align == 5 || align == 7)
			{
				if (align == 2)
				{
					graphics.setClip(baseX, baseY, digitW,digitH);
					graphics.drawImage(img, baseX - digitW * 10, baseY, 20);
					baseX += digitStride;
				}
				else if (align == 5)
				{
					graphics.setClip(baseX - 1 + digitStride * (n5 + 1), baseY, digitW, digitH);
					graphics.drawImage(img, baseX - 1 + digitStride * (n5 + 1) - digitW * 11, baseY, 20);
				}
				else if (align == 7)
				{
					baseX -= (n5 + 1) * digitW / 2;
				}
				for (int i = n5; i > -1; --i)
				{
					graphics.setClip(baseX + digitStride * (n5 - i), baseY, digitW,digitH);
					// Each digit is value % 10^(i+1) / 10^i; for 472 with i = 1 that is 72 / 10 =
					// 7.
					graphics.drawImage(img, baseX + digitStride * (n5 - i) - value % power(10, i + 1) / power(10, i) * digitW, baseY, 20);
				}
				return;
			}
			// The other alignments end the digits at baseX. 3 puts glyph 10 to the right and 4
			// puts glyph 11 to the left. For example, with baseX 100, stride 13 and value 45 under
			// align 3, glyph 10 goes at 87, 4 at 61 and 5 at 74.
			if (align != 6)
			{
				if (align == 3)
				{
					baseX -= digitStride;
					graphics.setClip(baseX, baseY, digitW,digitH);
					graphics.drawImage(img, baseX - digitW * 10, baseY, 20);
				}
				final int n7 = baseX - (n5 + 1) * digitStride;
				for (int i = 0; i < n5 + 1; ++i)
				{
					graphics.setClip(n7 + digitStride * (n5 - i), baseY, digitW,digitH);
					graphics.drawImage(img, n7 + digitStride * (n5 - i) - value % power(10, i + 1) / power(10, i) * digitW, baseY, 20);
				}
				if (align == 4)
				{
					final int n8 = n7 - digitW;
					graphics.setClip(n8, baseY, digitW,digitH);
					graphics.drawImage(img, n8 - digitW * 11, baseY, 20);
				}
				return;
			}
			// single symbol glyph from the strip
			graphics.setClip(baseX, baseY, digitW, digitH);
			if (value == 11)
			{
				graphics.drawImage(img, baseX - digitW * 12, baseY, 20);
				return;
			}
			if (value == 10)
			{
				graphics.drawImage(img, baseX - digitW * 13, baseY, 20);
				return;
			}
			if (value == 12)
			{
				graphics.drawImage(img, baseX - digitW * 11, baseY, 20);
				return;
			}
		}
	}
	
	// Loads a digit strip and replaces its palette colours with the chosen tint
	private static Image loadTintedDigits(final String name, final int indicator)
	{
		// Each colour in `src` is replaced by the `dst` colour at the same index; only the second
		// replacement depends on `indicator`.
		final int[] src = { 4671303, 15070447 };
		int[] dst;
		if (indicator == 0)
		{
			dst = new int[] { 2368548, 16773632 };
		}
		else
		{
			dst = new int[] { 2368548, 16711680 };
		}
		Image createImage = null;
		try
		{
			final InputStream resourceAsStream;
			final int available;
			// The buffer is sized from `available()` and filled by a single `read` call; any
			// exception leaves the result null.
			final byte[] src2 = new byte[available = (resourceAsStream = name.getClass().getResourceAsStream(name)).available()];
			resourceAsStream.read(src2);
			resourceAsStream.close();
			createImage = Game.createTintedImage(src2, available, src, dst);
		}
		catch (Exception ex)
		{
		}
		return createImage;
	}
	// Returns 10 raised to exponent; the base argument is not used
	private static int power(final int base, final int exponent)
	{
		int result = 10;
		if (exponent == 0)
		{
			result = 1;
		}
		else if (exponent == 1)
		{
			result = 10;
		}
		else
		{
			// Starting from 10, each pass multiplies by 10; for exponent = 3 this gives 100 then 1000. A
			// negative exponent returns 10.
			for (int i = 2; i <= exponent; ++i)
			{
				result *= 10;
			}
		}
		return result;
	}

}
