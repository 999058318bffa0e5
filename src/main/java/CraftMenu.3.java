/*
 * Draws and drives a crafting screen that shows either an item grid or a per-category list of
 * leveled materials with stock counts, plus tooltips built from Card data and a blinking shortcut
 * prompt. All state sits in static fields that drawCraftScreen reads every frame: itemIndex picks
 * list or grid view, selectedIndex the highlighted row or cell, and mode the popup overlay.
 * Crafting checks every material against Catalog.materialStock for leveled materials or the player
 * inventory otherwise, then deducts, recomputes craftable counts and adds the result. Dialog text
 * is rebuilt only while needsRedraw is true, and the drawing code clears it afterwards.
 */
import javax.microedition.lcdui.Graphics;

public final class CraftMenu
{
	private static String[] labels = null;
	private static byte pendingAction = -1;
	/**
	 * Scroll gauge drawn beside the grid, fed the selected grid row (selectedIndex / 7).
	 */
	private static Pane gauge = new Pane();
	private static Pane infoBox = new Pane();
	/**
	 * First visible row of the material list; row r is drawn at y = 155 + (r - scrollOffset) * 26.
	 */
	private static int scrollOffset = 0;
	/**
	 * When true, the next draw rebuilds the dialog text through showCustomDialog and resets this
	 * flag, so the text is built once and redrawn as is afterwards.
	 */
	private static boolean needsRedraw = false;
	/**
	 * When set, the shortcut prompt replaces the item tooltip.
	 */
	private static boolean confirmPending = false;
	private static boolean frameFlag = false;
	/**
	 * -1 means the title bar with its arrows has focus; otherwise a grid cell (7 per row) or a
	 * list row, depending on itemIndex.
	 */
	private static int selectedIndex = -1;
	/**
	 * -1 selects grid view, 0 or more selects the material category whose list is shown, and
	 * values below -1 put focus on the tab row, tracked by hoverIndex.
	 */
	private static int itemIndex = -1;
	/**
	 * Shortcut slot under the prompt; / 4 picks the bar page, % 4 the column.
	 */
	private static int subSelection = -1;
	private static int hoverIndex = -1;
	private static int activeIndex;
	private static boolean active = false;
	/**
	 * Overlay selector read in drawCraftScreen: 1 marks activeIndex2 in the grid, 3, 19 and 28
	 * open popups, 9 opens the option menu.
	 */
	private static int mode = 0;
	private static int activeIndex2 = -1;
	private static short[] iconIds;
	private static String[][] categoryNames;
	private static String[] categoryNames2;
	private static int animFrame;
	private static int gridOriginX;
	private static int gridOriginY;
	/**
	 * Animated highlight position that moveCursorToward pulls toward the target grid cell.
	 */
	private static int cursorX;
	private static int cursorY;
	private static boolean wrapped;
	/**
	 * Per page, 12 skill ids laid out as 4 rows of 3; -1 leaves a slot empty.
	 */
	private static int[][] skillIds;
	private static byte[][] activeFlags;
	private static byte blinkTimer;
	private static byte[] arrowOffsets;
	private static String detailText;
	private static int primaryPage;
	private static int levelCap;
	public static boolean enabled;
	/**
	 * Gates the price line in tooltips and the money display.
	 */
	private static boolean questDone;

	/**
	 * Builds tooltip markup in which `sH, `sR and `sL tag text, `d resets and `c plus hex sets a
	 * colour. Kind 0 shows gem or description text, kind 6 shows description plus an optional red
	 * gem line, and every other kind lists price, level and attributes.
	 */
	private static void showItemInfo(int kind, int id, int x, int y, int w, int h)
	{
		String content = new String(); // 取得物品显示内容
		content = "`sH" + Card.itemName(kind, id) + "`d";

		if (kind == 0) {
			content = content + "\n";

			//附加神石
			if (Card.socketedGem(kind, id) > -1) {
				// The level prefix is added only for ids above 4.
				if (id > 4) {
					content = content + Card.itemLevel(kind, id) + "\u7ea7";
				}
				content = content + Card.gemDescription(Card.socketedGem(kind, id));

			} else {
				content = content + Card.description(kind, id);

			}
		} else if (kind != 6) {
			//等级不足时用红色显示
			String ca;
			// Red is used when the required level exceeds the player's, and it tints only the
			// level line.
			if (Card.requiredLevel(kind, id) > ((Player) Game.player).level) {
				ca = "`cff0000";
			} else {
				ca = "`d";
			}
			//单价
			if (questDone) {
				content = content + "\n单价:" + Card.price(kind, id) + "`d";
			}

			//等级
			if (Card.hasLevel(kind)) {
				content = content + "\n" + ca + "等级:" + Card.requiredLevel(kind, id) + "`d";
			}

			short cha_aNum = Card.attributeCount(kind, id);
			//属性说明
			for (int i = 0; i < cha_aNum; i++) {
				content = content + "\n" + getAttributeName(Card.attributeType(kind, id, i));
				content = content + "`sR+" + formatAttribute(Card.attributeType(kind, id, i), Card.attributeValue(kind, id, i)) + "`d";
			}

			// For these kinds the socket line always reads as empty, whatever socketedGem returns.
			content = content + "\n凹槽：空";
		} else {
			//附加神石
			if (Card.socketedGem(kind, id) > -1) {
				content += "\n" + Card.description(kind, id);
				content += "\n`cff0000" + Card.gemDescription(Card.socketedGem(kind, id));
			} else {
				content += "\n" + Card.description(kind, id);
			}
		}

		showCustomDialog(null, content, x, y, w, h, 0, false);
	}

	/**
	 * Lists each material as "have/need". Material codes pack kind * 1000 + id, so 3012 becomes
	 * kind 3, id 12, and leveled materials need twice materialAmount.
	 */
	private static void showMaterials(int kind, int id, int x, int y, int w, int h)
	{
		//指定种类的物品共有多少合成材料
		short cha_bNum = Card.materialCount(kind, id);
		String str = new String();
		String m = null;
		String s = "`sH\u5408\u6210\u6240\u9700\u6750\u6599`d";
		for (int j = 0; j < cha_bNum; j++) {
			//需要的数量
			int _num = 0;
			String sHave = null;
			int levelId = Card.materialCode(kind, id, j);
			int haveNum = 0;
			if (!Card.isLeveledMaterial(levelId / 1000, levelId % 1000)) {
				_num = Card.materialAmount(kind, id, j);
			} else {
				_num = Card.materialAmount(kind, id, j) << 1;
			}

			short matType = Card.materialType(levelId);
			short matLevel = Card.materialLevel(levelId);
			//等级物品拥有的数量
			if (Card.isLeveledMaterial(levelId / 1000, levelId % 1000)) {
				// Leveled stock is indexed by 1-based type and level, so both must be at least 1.
				haveNum = Catalog.materialStock[matType - 1][matLevel - 1];
				sHave = "`sL" + Card.nameOf(levelId) + "(" + matLevel + "\u7ea7)`d";
			}
			//一般物品拥有的数量
			else {
				haveNum = Game.player.countOf(levelId / 1000, levelId % 1000);
				sHave = "`sL" + Card.nameOf(levelId) + "`d";
			}
			s = s + "\n" + sHave + "`sR`c15b62c" + haveNum + "/" + _num + "`d";
		}

		// The y position and height are fixed at 103 and 144; the y and h arguments are not used
		// here.
		showCustomDialog(null, s, x, 103, w, 144, 16777215, false);
	}

	private static void craftSelected()
	{
		short cha_bNum = 0;
		int _num = 0;
		// The recipe code packs kind * 1000 + id, so 2005 yields kind 2, id 5.
		int kind = slotCodes[itemIndex][selectedIndex] / 1000;
		int id = slotCodes[itemIndex][selectedIndex] % 1000;

		//指定种类的物品共有多少合成材料
		cha_bNum = Card.materialCount(kind, id);

		boolean b_isEnough = true;
		// The check pass does not stop early; any single short material clears b_isEnough.
		for (int j = 0; j < cha_bNum; j++) {
			int levelId = Card.materialCode(kind, id, j);
			if (!Card.isLeveledMaterial(levelId / 1000, levelId % 1000)) {
				_num = Card.materialAmount(kind, id, j);
			} else {
				_num = Card.materialAmount(kind, id, j) << 1;
			}

			short matType = Card.materialType(levelId);
			short matLevel = Card.materialLevel(levelId);

			//等级物品拥有的数量
			int haveNum = 0;
			if (Card.isLeveledMaterial(levelId / 1000, levelId % 1000)) {
				haveNum = Catalog.materialStock[matType - 1][matLevel - 1];
			}
			//一般物品拥有的数量
			else {
				haveNum = Game.player.countOf(levelId / 1000, levelId % 1000);
			}

			//判断物品是否足够
			if (haveNum < _num) {
				b_isEnough = false;
			}
		}

		//消耗物品
		if (b_isEnough) {
			//判断剩余空间大小是否合法
			if (Game.player.freeSlots() > 0) {

				_num = 0;
				for (int j = 0; j < cha_bNum; j++) {
					int levelId = Card.materialCode(kind, id, j);
					if (!Card.isLeveledMaterial(levelId / 1000, levelId % 1000)) {
						_num = Card.materialAmount(kind, id, j);
					} else {
						_num = Card.materialAmount(kind, id, j) << 1;
					}
					short matType = Card.materialType(levelId);
					short matLevel = Card.materialLevel(levelId);

					//删除等级物品
					if (Card.isLeveledMaterial(levelId / 1000, levelId % 1000)) {
						Catalog.materialStock[matType - 1][matLevel - 1] -= _num;
					}
					//删除一般物品
					else {
						Game.player.removeItem(levelId / 1000, levelId % 1000, _num);
					}
				}

				//刷新材料状态
				updateCraftableCounts();

				//添加合成出的物品
				Game.player.addItem(kind, id, 1);

				//显示合成成功
				   String message = "合成成功" + "|" + Card.itemName(kind, id) + "    x" + 1;
				   //显示幸运奖
				   short itemLevel = Card.itemLevel(kind, id);
				   // Packs the bonus gem as kind 6 in the same code format so Card.nameOf can name
				   // it, matching the kind passed to addItem.
				   int itemKind = 6000 + Card.gemForLevel(itemLevel);
				   int lottery = Game.random(0, 100);
				   // A roll below 5 grants a bonus gem; the message mentions it only when addItem
				   // reports success.
				   if (lottery < 5) {
				     if (Game.player.addItem(6, Card.gemForLevel(itemLevel), 1)) {
				       message += "|幸运获得";
				       message += "|" + Card.nameOf(itemKind) + "    x" + 1;
				     }
				   }
				Game.showMessage(message, 1, 0);
			} else {
				Game.showMessage(Game.texts[11], 1, 0);
			}
		} else {
			Game.showMessage("材料不足", 1, 0);
		}

	}

	/**
	 * For each recipe slot not marked -1 in Catalog.recipeStates, stores in slotStates how many
	 * times it can be crafted: the minimum of have / need over its materials, capped at 99, or -1
	 * if any material falls short. Example: needs 2 and 3, has 7 and 10, giving 3 and 3, so 3 is
	 * stored.
	 */
	private static void updateCraftableCounts()
	{
		short cha_bNum = 0;
		int _num = 0;

		//判断合成材料是否足够
		for (int i = 0; i < slotCodes.length; i++) {
			for (int t = 0; t < slotCodes[i].length; t++) {
				if (Catalog.recipeStates[i][t] == -1) {
					continue;
				}
				int kind = slotCodes[i][t] / 1000;
				int id = slotCodes[i][t] % 1000;

				//指定种类的物品共有多少合成材料
				cha_bNum = Card.materialCount(kind, id);

				boolean b_isEnough = true;

				//可合成的最大数量
				int number = 99;
				for (int j = 0; j < cha_bNum; j++) {
					int levelId = Card.materialCode(kind, id, j);
					if (!Card.isLeveledMaterial(levelId / 1000, levelId % 1000)) {
						_num = Card.materialAmount(kind, id, j);
					} else {
						_num = Card.materialAmount(kind, id, j) << 1;
					}

					short matType = Card.materialType(levelId);
					short matLevel = Card.materialLevel(levelId);

					//等级物品拥有的数量
					int haveNum = 0;
					if (Card.isLeveledMaterial(levelId / 1000, levelId % 1000)) {
						haveNum = Catalog.materialStock[matType - 1][matLevel - 1];
					}
					//一般物品拥有的数量
					else {
						haveNum = Game.player.countOf(levelId / 1000, levelId % 1000);
					}

					int s = haveNum / _num;

					//判断物品是否足够
					if (s < 1)
						b_isEnough = false;
					else if (s < number) {
						number = s;
					}
				}
				if (b_isEnough)
					slotStates[i][t] = (byte) number;
				else {
					slotStates[i][t] = -1;
				}
			}
		}
	}

	private static void drawCraftScreen(Graphics g)
	{
		// The tooltip goes high (89) when the selection is below the top visible row or grid row,
		// otherwise low (189), so it does not cover the selection.
		int drawPos;
		if (itemIndex > -1) {
			if (selectedIndex - scrollOffset > 0) {
				drawPos = 89;
			} else {
				drawPos = 189;
			}
		} else if (selectedIndex > 6) {
			drawPos = 89;
		} else {
			drawPos = 189;
		}

		drawPanel(g, 68, 93, 104, 40);
		drawFilledBox(g, 70, 107, 100, 24, 4805747, 4805747);
		drawIconRow(g, 14, 120, 94, 0, 17);
		drawTab(g, 73, 110, 0, 0);
		drawTab(g, 92, 110, 1, 1);
		drawTab(g, 111, 110, 2, 2);
		drawTab(g, 130, 110, 3, 3);
		drawTab(g, 149, 110, 4, 4);

		drawPanel(g, 39, 135, 162, 102);
		drawFilledBox(g, 47, 152, 138, 81, 4805747, 4805747);
		drawFilledBox(g, 186, 152, 7, 81, 4805747, 4805747);
		drawFilledBox(g, 90, 136, 61, 15, 4805747, 4805747);
		drawFilledBox(g, 91, 137, 59, 13, 2599, 2599);

		boolean arrowActive = false;
		int arrowShift = 0;
		// Arrows animate only while the title bar has focus outside the tab row; animFrame steps
		// 0, 1, 2, 0 every third frame.
		if (selectedIndex == -1 && itemIndex > -2) {
			arrowActive = true;
			if (Game.frameCount % 3 == 0) {
				if (animFrame > 1)
					animFrame = 0;
				else {
					animFrame += 1;
				}
			}
			arrowShift = animFrame;
		}
		drawArrow(g, 102 - arrowShift, 139, false, true, arrowActive);
		drawArrow(g, arrowShift + 136, 139, false, false, arrowActive);
		if (itemIndex > -1) {
			drawIconRow(g, iconIds[itemIndex], 120, 138, 0, 17);
			g.setFont(Game.font);
			// Rows past the end of categoryNames get a background but no text.
			for (int row = scrollOffset; row < scrollOffset + visibleRowCount(); row++) {
				int rowY = 155 + (row - scrollOffset) * 26;
				drawRowBackground(g, 50, rowY, 132, 24);
				int color;
				if (row == selectedIndex) {
					color = 16777215;
				} else {
					color = 6512993;
				}
				if (row < categoryNames[itemIndex].length) {
					TextPainter.drawText(g, categoryNames[itemIndex][row], color, 4805747, 53, rowY, 126, 24, 0, 6);
					TextPainter.drawText(g, "x " + Catalog.materialStock[itemIndex][row] + "\u4e2a", color, 4805747, 53, rowY, 126, 24, 0, 10);
				}
			}

			infoBox.draw(g, 188, 154, selectedIndex);

			// Shows a 1-based position, or 0 with nothing selected; the total is 9 in list view
			// and Catalog.itemCount in grid view.
			drawNumber(g, selectedIndex < 0 ? 0 : selectedIndex + 1, 181, 140, 0, 1);
			drawNumber(g, 9, 181, 140, 0, 2);
		} else {
			drawIconRow(g, 2, 120, 138, 0, 17);
			drawItemGrid(g, 50, 155);
			gauge.draw(g, 188, 154, selectedIndex / 7);
			drawNumber(g, selectedIndex < 0 ? 0 : selectedIndex + 1, 181, 140, 0, 1);
			drawNumber(g, Catalog.itemCount, 181, 140, 0, 2);
		}

		// Page number: grid and tab row show 1, category k shows k + 2, out of 5.
		drawNumber(g, itemIndex + 2 > 0 ? itemIndex + 2 : 1, 52, 140, 0, 1);
		drawNumber(g, 5, 52, 140, 0, 2);

		if (selectedIndex > -1 && itemIndex == -1) {
			activeIndex = selectedIndex + 5;
			int fullCol = 0;

			//超过四行时固定在最后一行
			if (selectedIndex < 28) {
				fullCol = selectedIndex;
			} else
				fullCol = 21 + selectedIndex % 7;
			int newW = 50 + fullCol % 7 * 19;
			int newH = 155 + fullCol / 7 * 19;
			moveCursorToward(newW, newH);
			if ((activeIndex2 != selectedIndex) && (mode <= 1)) {
				drawHighlight(g, cursorX, cursorY, 20, 20);
			}
			if (mode == 1) {
				// baseRow is the data row shown in the last visible row; subtracting (baseRow - 3)
				// * 7 maps activeIndex2 to a visible cell. Example: selectedIndex 35, baseRow 5,
				// activeIndex2 20 gives i = 6, drawn in the top row, column 6.
				int baseRow = selectedIndex < 28 ? 3 : selectedIndex / 7;
				int i = activeIndex2 - (baseRow - 3) * 7;
				int j = i / 7;
				if ((i > -1) && (j < 4))
					drawMarker(g, gridOriginX + i % 7 * 19, gridOriginY + i / 7 * 19, 20, 20);
			} else if (mode > 1)
				drawHighlight(g, newW, newH, 20, 20);
		} else if (selectedIndex > -1 && itemIndex > -1) {
			activeIndex = selectedIndex;
			drawHighlight(g, 50, 155 + (selectedIndex - scrollOffset) * 26, 132, 24);
		} else {
			activeIndex = -1;
			// The else binds to the inner if, so hoverIndex is used only when active and itemIndex
			// is -2 or lower; tab x is 73 + column * 19.
			if (active)
				if (itemIndex > -2)
					drawHighlight(g, 90, 136, 63, 18);
				else if (hoverIndex > -1) {
					activeIndex = hoverIndex;
					drawHighlight(g, 73 + hoverIndex % 5 * 19, 109, 20, 20);
				}
		}

		drawPanel(g, 39, 239, 162, 17);

		if (confirmPending) {
			drawTitle(g, Game.texts[18], 118, 62, 0);
			drawConfirmPrompt(g, 67, 182);
		} else if (itemIndex > -1) {
			int x = 47;
			int titleY = drawPos;
			int w = 143;
			int h = 43;

			if ((itemIndex >= 0) && (selectedIndex >= 0)) {
				int textY = titleY + 13;
				if (needsRedraw) {
					needsRedraw = false;

					String str = new String();
					String m = null;
					int level = selectedIndex + 1;
					String title = new StringBuffer().append("`sH").append(level).append("\u7ea7").append(categoryNames2[itemIndex]).append("`d").toString();
					// Built once per needsRedraw; drawDialogText repeats it on later frames.
					showCustomDialog(null, new StringBuffer().append(title).append("\n\u5236\u4f5c\u88c5\u5907\u548c\u795e\u77f3\u65f6\u6240\u9700\u7684\u6750\u6599\u3002`d").toString(), x, textY, w, h, 0, false);
				}
				drawDialogFrame(g, 39, titleY, 162, 0, true);
				drawDialogText(g);
			}
		} else if (mode != 28) {
			int x = 47;
			int titleY = drawPos;
			int w = 143;
			int h = 43;

			// In grid view activeIndex is selectedIndex + 5, so cell 0 reads player item 5; mode
			// 28 skips this because its popup owns the dialog text.
			if ((activeIndex != -1) && (Game.player.itemAt(activeIndex) != null)) {
				int textY = titleY + 13;
				if (needsRedraw) {
					needsRedraw = false;
					showItemTooltip(Game.player.itemAt(activeIndex), x, textY, w, h);
				}
				drawDialogFrame(g, 39, titleY, 162, 0, true);
				drawDialogText(g);
			}
		}

		if (questDone) {
			drawFilledBox(g, 53, 325, 52, 9, 7287808, 7287808);
			drawNumber(g, Game.player.money, 102, 326, 0, 1);
			drawMoneyIcon(g, 40, 321);
		}

		drawSoftKeys(g);

		if (mode == 9) {
			drawOptionMenu(g, 9, primaryPage);
		} else if (mode == 19) {
			int w = (Game.popupColumns << 3) + 20;
			// Shift binds looser than minus, so this centres the popup on 240 pixels: columns 10
			// give w = 100, x = 70.
			int x = 240 - w >> 1;
			drawPopupBox(g, x, 119, w, 82, 23, 22, frameFlag);
			TextPainter.drawText(g, Game.texts[20], 16777215, 16777121, x + 5, 124, w - 10, 72, 0, 17);
		} else if (mode == 28) {
			int w = (Game.popupColumns << 3) + 20;
			int x = 240 - w >> 1;
			drawPopupBox(g, x, 107, w, 106, 23, 22, frameFlag);
			if (needsRedraw) {
				needsRedraw = false;
				// Text 33 or 34 is chosen by whether the selected usable has a bound target.
				if (Game.player.usableAt(selectedIndex).boundTarget() == -1)
					showCustomDialog(null, Game.texts[33], x + 10, 112, w - 20, 96, 16777215, false);
				else {
					showCustomDialog(null, Game.texts[34], x + 10, 112, w - 20, 96, 16777215, false);
				}

			}

			drawDialogText(g);
		} else if (mode == 3) {
			int w = (Game.popupColumns << 3) + 20;
			int x = 240 - w >> 1;
			drawPopupBox(g, x, 119, w, 82, 23, 22, frameFlag);
			TextPainter.drawText(g, Game.texts[3], 16777215, 16777121, x + 5, 124, w - 10, 72, 0, 17);
		}
	}

	/**
	 * Draws a 4 by 3 skill grid with a 32-pixel pitch and skips -1 entries; the arrow and
	 * connector layouts are fixed per page, with page 0 and all other pages differing.
	 */
	private static void drawSkillTree(Graphics g, int xi, int yi, int page)
	{
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 3; j++) {
				int skillId = skillIds[page][i * 3 + j];
				if (skillId == -1)
					continue;
				drawSlot(g, 91 + j * 32, 115 + i * 32, true);
				//技能图标
				if (Game.player.skills[skillId] != null) {
					Game.drawIcon(g, Game.player.skills[skillId].iconId, 93 + j * 32, 117 + i * 32, 7);
				}
				drawSlot(g, 103 + j * 32, 126 + i * 32, false);

				//技能等级
				drawNumber(g, Game.player.skillLevels[skillId], 106 + j * 32, 128 + i * 32, 0, 0);
			}

		}

		if (page == 0) {
			drawArrow(g, 128, 148, true, true, false);
			drawArrow(g, 128, 180, true, true, false);
			drawArrow(g, 160, 180, true, true, false);
			drawArrow(g, 160, 212, true, true, false);

			drawArrow(g, 119, 152, false, true, false);
			drawArrow(g, 119, 184, false, true, false);
			Screen.resetClip(g);
			drawConnector(g, 130, 135, 5, 5, true);
			drawConnector(g, 130, 167, 5, 5, true);
			drawConnector(g, 162, 135, 5, 37, true);
			drawConnector(g, 162, 199, 5, 5, true);

			drawConnector(g, 118, 154, 5, 5, false);
			drawConnector(g, 118, 186, 5, 5, false);
		} else {
			drawArrow(g, 128, 148, true, true, false);
			drawArrow(g, 128, 212, true, true, false);
			drawArrow(g, 160, 212, true, true, false);

			drawArrow(g, 119, 152, false, true, false);
			drawArrow(g, 119, 216, false, true, false);
			Screen.resetClip(g);

			drawConnector(g, 130, 135, 5, 5, true);
			drawConnector(g, 130, 167, 5, 37, true);
			drawConnector(g, 162, 199, 5, 5, true);

			drawConnector(g, 118, 154, 5, 5, false);
			drawConnector(g, 118, 218, 5, 5, false);
		}

		if ((selectedIndex > -1) && (selectedIndex < 12))
			drawHighlight(g, 90 + (selectedIndex % 3 << 5), 114 + (selectedIndex / 3 << 5), 24, 24);
		else if ((selectedIndex == -1) && (active)) {
			// With itemIndex 1 the right header tab is highlighted, otherwise the left one.
			drawHighlight(g, itemIndex == 1 ? 125 : 53, 95, 65, 18);
		}
	}

	private static void drawConnector(Graphics g, int x, int y, int width, int length, boolean vertical)
	{
		// Both orientations draw a 5-pixel bar with black outer lines and three shade lines
		// between them; the horizontal branch puts its closing black line at y + length - 1 but
		// keeps the shades at rows y + 1 to y + 3.
		if (vertical) {
			g.setColor(0);
			g.fillRect(x, y, 1, length);
			g.fillRect(x + 5 - 1, y, 1, length);
			g.setColor(12894135);
			g.fillRect(x + 1, y, 1, length);
			g.setColor(7101014);
			g.fillRect(x + 2, y, 1, length);
			g.setColor(9404792);
			g.fillRect(x + 3, y, 1, length);
		} else {
			g.setColor(0);
			g.fillRect(x, y, 5, 1);
			g.fillRect(x, y + length - 1, 5, 1);
			g.setColor(12894135);
			g.fillRect(x, y + 1, 5, 1);
			g.setColor(7101014);
			g.fillRect(x, y + 2, 5, 1);
			g.setColor(9404792);
			g.fillRect(x, y + 3, 5, 1);
		}
	}

	private static void drawConfirmPrompt(Graphics g, int x, int y)
	{
		//红框闪烁
		if (blinkTimer > 5) {
			if (blinkTimer > 10) {
				blinkTimer = 0;
			}
		} else {
			Screen.resetClip(g);
			g.setColor(16711680);
			g.drawRect(66, 161, 106, 21);
		}
		blinkTimer = (byte) (blinkTimer + 1);
		drawShortcutBar(g, 67, 182, subSelection / 4);
		// The highlight x is 76 + column * 24, matching the column picked by subSelection % 4.
		drawHighlight(g, 76 + subSelection % 4 * 24, 161, 24, 24);
	}

	private static void assignShortcut(int type)
	{
		int code = subSelection;
		int path = selectedIndex;
		// Skill shortcuts store the skill id from skillIds; other types store selectedIndex
		// directly.
		if (type == 1) {
			path = skillIds[itemIndex][selectedIndex];
		}
		// The slot is cleared before being overwritten with a type and path pair.
		Game.player.clearShortcut(code);

		Catalog.shortcuts[code][0] = type;
		Catalog.shortcuts[code][1] = path;
		if (type == 2) {
			// A usable item first releases its previous shortcut, then records the new slot index
			// on itself.
			if (Game.player.usableAt(path) != null) {
				Catalog.releaseShortcut(Game.player.usableAt(path));
				Game.player.usableAt(path).shortcutIndex = (byte) code;
			}
		}

		Game.showToast("设置成功", 2);
	}
}
