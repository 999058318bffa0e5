/*
 * Paints the pieces of an in-game menu screen onto a J2ME Graphics: a four-slot shortcut bar with
 * cooldown wedges, a skill tree panel with a detail box, an armor set list, an options menu with
 * volume, save slot and confirm popups, and a name tooltip. All state lives in static fields that
 * the paint methods share. selectedIndex, itemIndex, mode, scrollOffset and layoutMode decide what
 * each pass draws. needsRedraw is a one-shot flag that makes the next paint rebuild the detail
 * text for the current selection, which is then drawn through drawScrollPanel and updateAndPaint.
 */
import javax.microedition.lcdui.Graphics;

public final class CraftMenu {
	/**
	 * Set to a single null entry when the mode 2 skill detail box is built.
	 */
	private static String[] labels = null;

	/**
	 * Text box holding the skill effect text and level header in mode 2.
	 */
	private static TextBox[] buttons = null;

	/**
	 * Position of that box as {x, y}; y is the detail panel's y plus 13.
	 */
	private static short[] buttonPos = null;

	private static byte pendingAction = -1;

	/**
	 * Painted beside the armor list at (192,104) with selectedIndex as its position.
	 */
	private static ScrollBar gauge = new ScrollBar();

	private static ScrollBar infoBox = new ScrollBar();

	/**
	 * First list row shown; ensureVisible moves it down and scrollTo moves it up.
	 */
	private static int scrollOffset = 0;

	/**
	 * Cleared as soon as the detail text is rebuilt, so the strings are built once per selection
	 * and not on every frame.
	 */
	private static boolean needsRedraw = false;

	/**
	 * While true, the main panel shows a message box and the skill point counter stops blinking.
	 */
	private static boolean confirmPending = false;

	/**
	 * Recomputed on every main panel paint; true when any attributeValues entry is positive, which
	 * shows the two confirm buttons.
	 */
	private static boolean hasItems = false;

	/**
	 * Picks which of the two confirm buttons gets the check mark.
	 */
	private static boolean highlightAlt = false;

	private static int[] attributeValues = new int[15];

	/**
	 * 3 shows four rows, 1 shows three, and any other value shows six.
	 */
	private static int layoutMode = 0;

	/**
	 * -1 means no row is selected, so no detail box or selection mark is drawn.
	 */
	private static int selectedIndex = -1;

	/**
	 * Tab chosen in the main panel (0 or 1); also the first index into skillIds and activeFlags.
	 */
	private static int itemIndex = -1;

	/**
	 * Save slot row highlighted in the mode 12 popup: 0 is the first, any other value the second.
	 */
	private static int subSelection = -1;

	private static int activeIndex;

	private static boolean active = false;

	/**
	 * Picks the detail style or popup: 2 gives the text box detail with an arrow, and 8, 12, 13
	 * and 14 give the options popups.
	 */
	private static int mode = 0;

	private static short[] iconIds2;

	/**
	 * Steps 0, 1, 2, 0 every third frame while active and nothing is selected.
	 */
	private static int animFrame;

	private static int tick;

	/**
	 * Indexed [tab][row] to give the skill number used in player.skillLevels and SkillData.
	 */
	private static int[][] skillIds;

	/**
	 * An entry of 1 marks the skill as usable on the shortcut bar.
	 */
	private static byte[][] activeFlags;

	private static byte[][][] neighbourLinks;

	/**
	 * Frame counter for the skill point blink; after the first pass the frame is drawn while it
	 * runs 1..5 and hidden while it runs 6..11.
	 */
	private static byte blinkTimer;

	/**
	 * Read in pairs at 2i and 2i+1 and scaled by 8 from the slot centre to give the far corner of
	 * eighth i.
	 */
	private static byte[] arrowOffsets;

	private static String detailText;

	/**
	 * Entry 0 is shown in red above the bonus list of an activated armor set.
	 */
	private static String[] hintLabels;

	/**
	 * One row per entry, 27 pixels apart, starting at y 126.
	 */
	private static String[] menuItems;

	/**
	 * Text for drawTooltip; null hides the tooltip.
	 */
	public static String currentName;

	/**
	 * Paints the bar background (frame 7), the frame for this category, then four slots, and
	 * finally overlay frame 8 on top of the icons.
	 */
	public static void drawSkillBar(Graphics g, int x, int y, int category) {
		GameCanvas.skillBarSprite.setAction(0, false);
		GameCanvas.skillBarSprite.paint(g, x, y, false, false, GameCanvas.skillBarSprite.getFrame(7),
				0);

		GameCanvas.skillBarSprite.setAction(1, false);
		GameCanvas.skillBarSprite.paint(g, x, y, false, false, GameCanvas.skillBarSprite.getFrame(category),
				0);

		ClipHelper.reset(g);

		for (int i = 0; i < 4; i++) {
			// Each category owns four consecutive slots, so category 1 reads slots 4 to 7.
			int[] slot = GameData.shortcutSlots[i + (category << 2)];
			int type = slot[0];
			int refId = slot[1];

			if (type == 2) {
				if (GameCanvas.player.getItem(refId) != null) {
					GameCanvas.drawIcon(g, GameCanvas.player.getItem(refId).getIcon(),
							x + 12 + i * 24, y - 18, GameCanvas.player.getItem(
									refId).getIconFrame());

					// All item slots share the one ItemCooldown state, and the stack count appears
					// only while no cooldown is running.
					if (!ItemCooldown.ready) {
						drawCooldownSector(g, x + 12 + i * 24, y - 6,
								ItemCooldown.elapsed, ItemCooldown.duration);
					} else {
						drawNumber(g, GameCanvas.player.getItem(refId).getCount(), x + 12
								+ i * 24, y - 18, 0, 0);
					}
				} else {
					// Clears the slot when the player no longer has the item, so this paint also
					// changes GameData.
					slot[0] = 0;
				}
			} else if (type == 1) {
				GameCanvas.drawIcon(g, GameCanvas.player.skills[refId].icon, x + 12 + i * 24,
						y - 18, 7);

				// Ready skills show their icon alone; the others get the wedge for their own
				// timer.
				if (!GameCanvas.player.skills[refId].ready) {
					drawCooldownSector(g, x + 12 + i * 24, y - 6,
							GameCanvas.player.skills[refId].elapsed,
							GameCanvas.player.skills[refId].duration);
				}
			}
		}

		// Drawn last so the frame lies over the icons and cooldown wedges.
		GameCanvas.skillBarSprite.setAction(0, false);
		GameCanvas.skillBarSprite.paint(g, x, y, false, false, GameCanvas.skillBarSprite.getFrame(8),
				0);
	}

	// Covers the remaining cooldown part of a 16x16 slot with triangles, clockwise in eighths.
	private static void drawCooldownSector(Graphics g, int x, int y,
			long current, long total) {
		// A total of zero or less leaves the slot uncovered.
		if (total <= 0) {
			return;
		}

		int used = (int) total;
		int current2 = (int) current;
		int w = 16;
		int h = 16;

		// The caller passes the icon's y plus 12, so this brings the 16x16 box back onto the icon.
		y -= 12;

		int cx = x + (w >> 1);
		int cy = y + (h >> 1);

		// Example: elapsed 300 of 1000 gives quadrant 2400/1000 = 2 and offset 19200/1000 - 16 =
		// 3, so covering starts 3 pixels into eighth 2.
		int quadrant = current2 * 8 / used;
		int calc = current2 * 64;
		int offset = calc / used - quadrant * 8;

		// The clamp keeps the start point on the 8-pixel edge of its eighth.
		if (offset < 0) {
			offset = 0;
		} else if (offset > 8) {
			offset = 8;
		}

		int startX = x;
		int startY = y;

		g.setClip(x, y, w, h);
		g.setColor(14069949);

		// Eighths run clockwise from top centre; elapsed ones are skipped, so the covered area
		// shrinks as time passes.
		for (int i = quadrant; i < 8; i++) {
			int destX = cx + 8 * arrowOffsets[i << 1];
			int destY = cy + 8 * arrowOffsets[(i << 1) + 1];
			int tmp = 0;

			// Only the first eighth drawn is partial; the later ones start at their edge's origin
			// and are covered whole.
			if (i == quadrant) {
				tmp = offset;
			}

			switch (i) {
			case 0:
				startX = cx + tmp;
				startY = y;

				break;
			case 1:
				startX = x + w;
				startY = y + tmp;

				break;
			case 2:
				startX = x + w;
				startY = cy + tmp;

				break;
			case 3:
				startX = x + w - tmp;
				startY = y + h;

				break;
			case 4:
				startX = cx - tmp;
				startY = y + h;

				break;
			case 5:
				startX = x;
				startY = y + h - tmp;

				break;
			case 6:
				startX = x;
				startY = cy - tmp;

				break;
			case 7:
				startX = x + tmp;
				startY = y;
			}

			// Each wedge joins the centre, the eighth's far corner and its start point.
			g.fillTriangle(cx, cy, destX, destY, startX, startY);
		}
	}

	private static void drawConfirmButtons(Graphics g, int x, int y,
			int mode) {
		// Drawn at fixed positions; the check goes on the first button for mode 0, the second for
		// mode 1, and none for any other value.
		drawFilledBox(g, 52, 186, 18, 9, 7287808, 16777121);
		drawFilledBox(g, 77, 186, 18, 9, 7287808, 16777121);
		drawIndexedIcon(g, 61, 191, 0);
		drawIndexedIcon(g, 86, 191, 1);

		if (mode == 0) {
			drawCheck(g, 65, 191, false);
		} else if (mode == 1) {
			drawCheck(g, 90, 191, false);
		}
	}

	private static void drawMainPanel(Graphics g) {
		// The detail box goes higher when the selected row is past 5, so it does not cover the
		// lower rows.
		int y = (selectedIndex > 5) ? 89 : 189;

		hasItems = false;

		for (int i = 0; i < attributeValues.length; i++) {
			if (attributeValues[i] > 0) {
				hasItems = true;

				break;
			}
		}

		// Builds the detail text once per selection; needsRedraw must be set again to refresh it.
		if (needsRedraw && selectedIndex > -1) {
			needsRedraw = false;

			int skillIdx = skillIds[itemIndex][selectedIndex];
			boolean canUse = activeFlags[itemIndex][selectedIndex] == 1;

			if (mode == 2) {
				new String();

				String detailStr = null;

				// Unlearned skills show their level 1 effect under a next-level header; above
				// level 8 the header reads as top level.
				if (GameCanvas.player.skillLevels[skillIdx] < 1) {
					detailStr = "`cff0000下一级：`d\n";
					detailText = "" + SkillData.getEffectText(skillIdx + 1, 1);
				} else {
					if (GameCanvas.player.skillLevels[skillIdx] > 8) {
						detailStr = "`ceb9745最高级：`d\n";
					} else {
						detailStr = "当前等级：`d\n";
					}

					detailText = "" + SkillData.getEffectText(skillIdx + 1,
							GameCanvas.player.skillLevels[skillIdx]);
				}

				String dialogContent = detailStr + SkillData.descriptions[skillIdx];
				String message1 = detailText;
				String message2 = null;
				int offsetX = 0;
				int offsetY = 0;
				int width = 143;
				int height = 43;
				int headerWidth = 47;

				pendingAction = 1;
				labels = new String[] { null };
				(buttons = new TextBox[1])[0] = new TextBox(2, width,
						height, 0 | 255 << 24, -16777216,
						14406321, 0);
				buttons[0].setText(message1);
				buttons[0].setHeaderText(dialogContent);
				buttons[0].setActive(false);
				buttonPos = new short[] { (short) headerWidth, (short) (y + 13) };
			} else {
				detailText = "";
				detailText += SkillData.names[skillIdx];
				detailText += "`sR`c0aa90a" + GameCanvas.player.skillLevels[skillIdx]
						+ "/" + 9 + "`d";

				// Cost and cooldown appear only for skills flagged usable on the shortcut bar.
				if (canUse) {
					int consume = GameCanvas.player.getSkillCost(skillIdx);

					detailText += "\n消耗`c0aa90a" + consume + "`d";
					detailText += "\t冷却`c0aa90a"
							+ GameCanvas.player.getSkillCooldown(skillIdx) + "秒"
							+ "`d";
					detailText += "\n`cff0000主动技，可以设置到快捷栏`d";
				} else {
					detailText += "\n`cff0000被动技，不能设置到快捷栏`d";
				}

				showCustomDialog(null, detailText, 47, y + 13, 143, 43, 0,
						false);
			}
		}

		drawPanel(g, 39, 93, 162, 144);

		int listColor = 16765035;
		int bgColor = 4805747;

		// The selected tab gets the light border; any itemIndex other than 1, including -1,
		// highlights the first tab.
		drawFilledBox(g, 54, 96, 61, 15,
				(itemIndex != 1) ? listColor : bgColor, (itemIndex != 1) ? listColor
						: bgColor);
		drawFilledBox(g, 55, 97, 59, 13, 2599, 2599);
		drawFilledBox(g, 126, 96, 61, 15,
				(itemIndex == 1) ? listColor : bgColor, (itemIndex == 1) ? listColor
						: bgColor);
		drawFilledBox(g, 127, 97, 59, 13, 2599, 2599);
		drawIconRow(g, iconIds2[0], 84, 98, 0, 17);
		drawIconRow(g, iconIds2[1], 156, 98, 0, 17);

		if (itemIndex == 0) {
			drawLabelIcon(g, 60, 99, 1);
		} else if (itemIndex == 1) {
			drawLabelIcon(g, 132, 99, 1);
		}

		if (selectedIndex == -1) {
			if (active && GameCanvas.frameCount % 3 == 0) {
				if (animFrame > 1) {
					animFrame = 0;
				} else {
					animFrame++;
				}
			}
		}

		// Four tier rows 32 pixels apart, each with a number label drawn in its box.
		drawIconRow(g, 13, 42, 119, 0, 20);
		drawIconRow(g, 13, 42, 151, 0, 20);
		drawIconRow(g, 13, 42, 183, 0, 20);
		drawIconRow(g, 13, 42, 215, 0, 20);
		drawFilledBox(g, 69, 121, 14, 9, bgColor, bgColor);
		drawFilledBox(g, 69, 153, 14, 9, bgColor, bgColor);
		drawFilledBox(g, 69, 185, 14, 9, bgColor, bgColor);
		drawFilledBox(g, 69, 217, 14, 9, bgColor, bgColor);
		drawNumber(g, 1, 76, 122, 0, 7);
		drawNumber(g, 7, 76, 154, 0, 7);
		drawNumber(g, 15, 76, 186, 0, 7);
		drawNumber(g, 24, 76, 218, 0, 7);
		drawSlotGrid(g, 91, 115, (itemIndex == 1) ? 1 : 0);
		drawPanel(g, 39, 239, 162, 17);
		drawIconRow(g, 28, 103, 242, 0, 20);
		drawFilledBox(g, 158, 243, 21, 9, bgColor, bgColor);

		drawNumber(g, GameCanvas.player.skillPoints, 168, 244, 0, 7);

		// The skill point frame blinks only while points remain and no confirmation is pending.
		if (!confirmPending) {
			if (GameCanvas.player.skillPoints > 0) {
				// Blinking frame around the skill point counter while points are left.
				if (blinkTimer > 5) {
					if (blinkTimer > 10) {
						blinkTimer = 0;
					}
				} else {
					ClipHelper.reset(g);
					g.setColor(listColor);
					g.drawRect(100, 239, 81, 17);
				}
				blinkTimer++;
			}
		}

		if (selectedIndex > -1) {
			drawScrollPanel(g, 39, y, 162, 0, true);
			updateAndPaint(g);

			// The arrow sits below the text box at its right edge and moves one animation frame
			// per paint.
			if (mode == 2) {
				int optionsY = y + 43 + 22;
				int optionsX = 196;

				GameCanvas.arrowSprite.setAction(16, false);
				GameCanvas.arrowSprite.paint(g, optionsX, optionsY, false, false, GameCanvas.arrowSprite.currentFrame, 0);
				GameCanvas.arrowSprite.nextFrame();
			}
		}

		if (confirmPending) {
			drawMessageBox(g, GameCanvas.texts[18], 118, 62, 0);
			drawSelector(g, 67, 182);
		} else if (hasItems) {
			// Integer division makes this true only for rows 9 to 11.
			if (((selectedIndex / 3) == 3)) {
				drawConfirmButtons(g, 52, 186, (highlightAlt) ? 0 : 1);
			} else {
				drawConfirmButtons(g, 52, 186, -1);
			}
		}

		drawOptionMenu(g);
	}

	/**
	 * Row count used for both the scroll limits and the list loop.
	 */
	private static int getVisibleRowCount() {
		if (layoutMode == 3) {
			return 4;
		}
		if (layoutMode == 1) {
			return 3;
		}
		return 6;
	}

	/**
	 * Scrolls down only; with six rows, offset 0 and index 8, the offset becomes 3, so rows 3 to 8
	 * show.
	 */
	private static void ensureVisible(int index) {
		if (index - scrollOffset > getVisibleRowCount() - 1) {
			scrollOffset = index - (getVisibleRowCount() - 1);
		}
	}

	/**
	 * Scrolls up only, and only for a non-negative index above the first visible row.
	 */
	private static void scrollTo(int index) {
		if (index >= 0 && index < scrollOffset) {
			scrollOffset = index;

			if (scrollOffset < 0) {
				scrollOffset = 0;
			}
		}
	}

	/**
	 * Border with a 2-pixel tab strip above a 22-pixel box, filled black with the strip's corners
	 * trimmed.
	 */
	private static void drawListItemFrame(Graphics g, int x, int y,
			int w, int h, int alt) {
		int tmpX = x + 3;
		int tmpY = y + 2;

		g.setColor(12815464);
		g.drawRect(tmpX, y, w - 6 - 1, 2);
		g.drawRect(x, tmpY, w - 1, 22);
		g.setColor(0);
		g.fillRect(x + 1, tmpY + 1, w - 2, 21);
		g.fillRect(tmpX, tmpY, w - 6, 1);
		g.fillRect(tmpX + 1, tmpY - 1, w - 8, 1);
	}

	private static void drawSkillList(Graphics g) {
		drawPanel(g, 39, 92, 162, 164);
		drawFilledBox(g, 190, 102, 7, 72, 4805747, 4805747);
		gauge.paint(g, 192, 104, selectedIndex);

		int listWidth = 144;
		int listHeight = 145;

		ClipHelper.reset(g);
		g.setFont(GameCanvas.font);

		// Rows may run past the armor set count; the check below skips names for missing entries.
		for (int i = scrollOffset; i < scrollOffset
				+ getVisibleRowCount(); i++) {
			ClipHelper.clip(g, 43, 94, listHeight, 147);

			int y;

			// The selected row is lifted 3 pixels and drawn in white, the others in grey.
			if (i == selectedIndex) {
				y = 97 + (selectedIndex - scrollOffset) * 20 - 3;

				g.setColor(2599);
				g.fillRect(46, y - 1, 139, 1);
				drawListItemFrame(g, 43, y, 145, 25, 0);
				g.setColor(16777215);
			} else {
				y = 97 + (i - scrollOffset) * 20;

				drawListItemFrame(g, 43, y, 145, 25, 0);
				g.setColor(6512993);
			}

			if (GameCanvas.player.armorSets != null
					&& i < GameCanvas.player.armorSets.length
					&& GameCanvas.player.armorSets[i] != null) {
				g.drawString(GameCanvas.player.armorSets[i].name,
						115, y + 3, 17);
			}
		}

		if (selectedIndex > -1) {
			drawCheck(g, 48, 97 + (selectedIndex - scrollOffset) * 20,
					true);
		}

		drawScrollPanel(g, 41, 185, 154, 0, true);
		updateAndPaint(g);

		if (needsRedraw && selectedIndex > -1) {
			needsRedraw = false;

			String dialogContent = new String();
			ArmorSet armorSet;

			if ((armorSet = GameCanvas.player.armorSets[selectedIndex]) != null) {
				if (armorSet.activated) {
					if (armorSet.bonusCount > 0) {
						dialogContent += "`sH`cff0000("
								+ hintLabels[0] + ")`d\n";
					}
				}

				// One line per bonus, as attribute name, then current count over required count.
				for (int i = 0; i < armorSet.bonusCount; i++) {
					dialogContent += GameData.attributeNames[armorSet.bonusTypes[i]]
							+ ":" + armorSet.currentCounts[i] + "/"
							+ armorSet.requiredCounts[i] + "`d\n";
				}
			}

			dialogContent += armorSet != null ? armorSet.description : "";

			showCustomDialog(null, dialogContent, 49, 198, 137, 43, 0,
					false);
		}
	}

	private static void drawMenuPanel(Graphics g) {
		ClipHelper.reset(g);
		drawPanel(g, 39, 92, 162, 164);

		for (int i = 0; i < menuItems.length; i++) {
			int menuWidth = 0;
			int menuHeight = TextRenderer.lineHeight + 4;
			int menuX = 0;
			// menuHeight follows the font's line height, so rows stay 27 apart whatever the font.
			int menuY = 123 + i * 27 + 3;

			drawSunkenFrame(g, 78, menuY, 84, menuHeight);

			int color;

			if (selectedIndex == i) {
				color = 16777215;

				g.setColor(16777215);
			} else {
				color = 6512993;

				g.setColor(6512993);

				// An unselected first item is drawn in red, not grey.
				if (i == 0) {
					color = 16711680;
				}
			}

			ClipHelper.reset(g);
			g.setFont(GameCanvas.font);
			TextRenderer.drawText(g, menuItems[i], color, 16777121,
					80, menuY + 2, 82, menuHeight - 4, 0, 3);
		}

		if (mode == 8) {
			// Popups are centred on a 240-pixel width; with charWidth 12 the width is 116 and x is
			// 62.
			int panelWidth = (GameCanvas.charWidth << 3) + 20;
			int panelHeight = 82;
			int x1 = (240 - panelWidth) >> 1;

			drawFrame(g, x1, 119, panelWidth, panelHeight, 0);

			g.setColor(16777215);
			g.setFont(GameCanvas.font);
			g.drawString(GameCanvas.texts[6], 120, 146, 33);
			drawLevelBar(g, 120, 146 + 16, 1);
		} else if (mode == 12) {
			int panelWidth = GameCanvas.charWidth * 6 + 20;
			int panelHeight = 58;
			int panelX = (240 - panelWidth) >> 1;
			int selectColor = 0;
			int activeColor = 0;

			drawFrame(g, panelX, 131, panelWidth, panelHeight, 0);
			g.setClip(panelX, 131, panelWidth, panelHeight);
			g.setFont(GameCanvas.font);

			if (subSelection == 0) {
				selectColor = 13565952;
			} else {
				activeColor = 13565952;
			}

			g.setColor(selectColor);
			g.drawString("<1>", panelX + 10, 131 + (panelHeight >> 1),
					36);

			// A level of -1 marks an empty save slot.
			if (GameCanvas.saveSlotLevels[0] == -1) {
				g.drawString("空", panelX + 10 + GameCanvas.charWidth * 3, 131
						+ (panelHeight >> 1), 36);
			} else {
				g.drawString("等级 " + GameCanvas.saveSlotLevels[0], panelX + 10
						+ (GameCanvas.charWidth << 1), 131 + (panelHeight >> 1), 36);
			}

			g.setColor(activeColor);
			g.drawString("<2>", panelX + 10, 184, 36);

			if (GameCanvas.saveSlotLevels[1] == -1) {
				g.drawString("空", panelX + 10 + GameCanvas.charWidth * 3, 184, 36);
			} else {
				g.drawString("等级 " + GameCanvas.saveSlotLevels[1], panelX + 10
						+ (GameCanvas.charWidth << 1), 184, 36);
			}
		} else if (mode == 13) {
			int panelWidth = (GameCanvas.charWidth << 3) + 20;
			int panelHeight = 82;
			int x1 = (240 - panelWidth) >> 1;

			drawConfirmFrame(g, x1, 119, panelWidth, panelHeight, 23, 22,
					highlightAlt);

			g.setColor(16777215);
			g.setFont(GameCanvas.font);
			g.drawString(GameCanvas.texts[36], 120, 146, 33);
		} else if (mode == 14) {
			int panelWidth = (GameCanvas.charWidth << 3) + 20;
			int panelHeight = 82;
			int x1 = (240 - panelWidth) >> 1;

			drawConfirmFrame(g, x1, 119, panelWidth, panelHeight, 23, 22,
					highlightAlt);

			g.setColor(16777215);
			g.setFont(GameCanvas.font);
			g.drawString(GameCanvas.texts[17], 120, 146, 33);
		}
	}

	/**
	 * The x argument is replaced, so the bar is always centred on 120; align 0 gives 10-pixel bars
	 * with sprite arrows, any other value 3-pixel bars with drawArrow.
	 */
	public static void drawLevelBar(Graphics g, int x, int y, int align) {
		int w = (align == 0) ? 10 : 3;
		int spacing = w + 2;
		// With align 1, spacing is 5, so maxW is 38 and the bar starts at x 101.
		int maxW = 8 * spacing - 2;

		x = 120 - (maxW >> 1);

		y += 2 + 14;

		// Eight bars, each 2 pixels taller than the last; those below GameCanvas.volume are lit.
		for (int i = 0; i < 8; i++) {
			if (i < GameCanvas.volume) {
				g.setColor(13578260);
			} else {
				g.setColor(5066057);
			}

			g.fillRect(x + spacing * i, y - i * 2, w, 2 + i * 2);
		}

		if (align == 0) {
			GameCanvas.volumeSprite.setAction(7, false);
			GameCanvas.volumeSprite.paint(g, x - 2, y - 5, false, false,
					GameCanvas.volumeSprite.currentFrame, 0);
			GameCanvas.volumeSprite.paint(g, x + maxW + 2, y - 5, true, false,
					GameCanvas.volumeSprite.currentFrame, 0);
		} else {
			drawArrow(g, x - 4, y - 6, false, true, true);
			drawArrow(g, x + maxW + 4, y - 6, false, false, true);
		}
	}

	public static void drawTooltip(Graphics g) {
		if (currentName == null) {
			return;
		}

		// Sized to the name plus 10 pixels and anchored near the top-left corner.
		int tooltipWidth = GameCanvas.font.stringWidth(currentName)
				+ 10;
		int tooltipHeight = TextRenderer.lineHeight + 8;
		int tooltipX = 0;
		int tooltipY = 2;

		ClipHelper.reset(g);
		g.setColor(12881255);
		g.fillRect(tooltipX - 1, tooltipY - 1, tooltipWidth + 2,
				tooltipHeight + 2);
		g.setColor(1575944);
		// The outline starts two pixels left of the box, so at x 0 its left edge falls off screen.
		g.drawRect(tooltipX - 2, tooltipY - 2, tooltipWidth + 2
				+ 1, tooltipHeight + 2 + 1);
		drawGradientBox(g, tooltipX, tooltipY, tooltipWidth, tooltipHeight,
				1182474, 9396543);

		TextRenderer.drawText(g, currentName, 16777215, 16777121,
				tooltipX, tooltipY, tooltipWidth, tooltipHeight, 0,
				3);
	}

	private static void drawMessageBox(Graphics g, String message, int x,
			int y, int mode) {
		// The box is always drawn at the same place and size, with the text inset by 5 and 8
		// pixels.
		drawFrame(g, 61, 129, 118, 62, 0);
		ClipHelper.reset(g);

		TextRenderer.drawText(g, message, 16777215, 0, 66, 137,
				108, 46, 0, 17);
	}

}
