/*
 * Builds detail text for items and recipes, checks and performs crafting against owned materials,
 * and draws the equipment grid, the quick-slot panel and its ring gauges. Detail text is built
 * with StringBuffer and inline back-quote codes, then passed to showBoxedMessage. Crafting reads
 * recipeIds through cursorRow and cursorSlot, takes materials from GameConstants.materialCounts or
 * the player's inventory, and then refreshes slotFlags through updateCraftFlags. assignSlot writes
 * GameConstants.slotData and drawSlotPanel reads it, clearing entries whose record is gone.
 * pageStart is the shared scroll offset that scrollToCursor and scrollBack keep the cursor inside.
 */
import javax.microedition.lcdui.Graphics;

// Menu helpers: item and crafting detail text, crafting, the equipment grid,
// the quick-slot panel and list scrolling.
// Item ids are packed as type * 1000 + index.
public final class MenuRenderer {
    private static String[] labels = null;
    private static byte mode = -1;
    private static Cursor cursor = new Cursor();
    /**
     * First visible list row; visibleRows() gives the page height it is measured against.
     */
    private static int pageStart = 0;
    private static boolean toggled = false;
    /**
     * Selected main tab; visibleRows() maps it to the page height.
     */
    private static int mainTab = 0;
    /**
     * Column under the cursor: 0..11 picks a cell of the equipment grid, -1 means a header is
     * selected, and in tryCraft it indexes the second dimension of recipeIds.
     */
    private static int cursorSlot = -1;
    /**
     * Row under the cursor: the grid level in assignSlot, the recipe row in tryCraft, and in
     * drawEquipGrid the value 1 moves the header highlight 72 pixels right.
     */
    private static int cursorRow = -1;
    /**
     * Quick-slot index being assigned; divided by 4 it gives the panel tab, and its remainder
     * gives the column within that tab.
     */
    private static int focusIndex = -1;
    private static int animFrame;
    /**
     * Only checked while cursorSlot is -1; it decides whether the header highlight is drawn at
     * all.
     */
    private static boolean cursorActive = false;
    /**
     * Per level, 12 player item indices laid out as 4 rows by 3 columns, with -1 for an empty
     * cell.
     */
    private static int[][] grid;
    /**
     * Blink counter for drawAnimBox, cycling through 0..11.
     */
    private static byte animTick;
    /**
     * Pairs of x, y offsets, one pair per gauge sector, read at 2*sector and 2*sector+1 and scaled
     * by 8 from the icon centre.
     */
    private static byte[] moveDeltas;
    private static int listIndex;
    /**
     * When set, detail boxes add a unit price line.
     */
    private static boolean openedFromMap;

    /**
     * Builds one item instance's detail text, including its bonus and socket. Type 0 shows a
     * description (with a level line when rank exceeds 4), type 6 shows its description plus the
     * descId text, and every other type shows the level requirement, price, attributes and socket.
     */
    private static void showItemDetail(Item item, int posX, int posY, int width, int height) {
        String text = new String();
        String head = null;
        // A positive bonus puts the bonus marker before the name and "(+bonus)" after it, e.g.
        // bonus 3 gives name followed by (+3).
        if (item.bonus() > 0) {
            head = new StringBuffer().append("`sH").append(Item.formatBonus(item.bonus()))
                    .append(item.name()).append(" (+").append(item.bonus()).append(")").append("`d").toString();
        } else {
            head = new StringBuffer().append("`sH").append(item.name()).append("`d").toString();
        }
        if (item.type() == 0) {
            if (item.descId() > -1) {
                if (item.rank() > 4) {
                    text = new StringBuffer().append(head).append("\n").append(item.level()).append("级").toString();
                } else {
                    text = new StringBuffer().append(head).append("\n").toString();
                }
                text = new StringBuffer().append(text).append(Item.descText(item.descId())).toString();
            } else {
                text = new StringBuffer().append(head).append("\n").append(item.description()).toString();
            }
        } else if (item.type() != 6) {
            String color = "`d";
            // The level line switches to a different colour code only when the requirement is
            // above the player's current level.
            if (item.requiredLevel() > ((Player) Game.player).level) {
                color = "`cff0000";
            }
            if (GameConstants.isLevelShown(item)) {
                head = new StringBuffer().append(head).append("\n").append(color).append("等级:").append(item.requiredLevel())
                        .append("`d").toString();
            }
            if (openedFromMap) {
                head = new StringBuffer().append(head).append("\n单价:")
                        .append(GameConstants.unitPrice(item)).append("`d").toString();
            }
            // Each attribute becomes one line: stat name, then the formatted value right-aligned,
            // then, for bonused items, the extra value from Item.bonusValue in parentheses.
            for (int i = 0; i < item.attrCount(); ++i) {
                head = new StringBuffer().append(head).append("\n").append(statName(item.attrId(i))).toString();
                head = new StringBuffer().append(head).append("`sR+")
                        .append(formatValue(item.attrId(i), item.attrValue(i))).toString();
                if (item.bonus() > 0) {
                    head = new StringBuffer().append(head).append("(+")
                            .append(Item.bonusValue(item.attrId(i), item.type(), item.level(), item.bonus())).append(")").toString();
                }
                head = new StringBuffer().append(head).append("`d").toString();
            }
            head = new StringBuffer().append(head).append("\n凹槽：").toString();
            int socket = 0;
            // A socket of -1 means the socket is empty; any other value is a packed item id.
            if ((socket = item.socket()) == -1) {
                text = new StringBuffer().append(head).append("空").toString();
            } else {
                text = new StringBuffer().append(head).append("`c9922de").append(Item.socketName(socket)).toString();
                // The packed socket id is split into type and index, e.g. 6003 gives type 6 and
                // index 3.
                int socketId1 = socket / 1000;
                int socketId2 = socket % 1000;
                text = new StringBuffer().append(text).append("\n")
                        .append(Item.description(socketId1, socketId2)).toString();
            }
        } else if (item.descId() > -1) {
            text = new StringBuffer().append(head).append("\n").append(item.description()).toString();
            text =
                    new StringBuffer().append(text).append("\n`cff0000").append(Item.descText(item.descId())).toString();
        } else {
            text = new StringBuffer().append(head).append("\n").append(item.description()).toString();
        }
        showBoxedMessage(null, text, posX, posY, width, height, 0, false);
    }

    /**
     * Same layout as showItemDetail but built from the template (type, id) instead of an instance,
     * so there is no bonus, and the socket line always shows empty. Type 0 decides the level
     * prefix from id > 4 rather than from rank.
     */
    private static void showSlotDetail(int type, int id, int posX, int posY, int width, int height) {
        String text = new String();
        String head = null;
        head = new StringBuffer().append("`sH").append(Item.name(type, id)).append("`d").toString();
        if (type == 0) {
            text = new StringBuffer().append(head).append("\n").toString();
            if (Item.descId(type, id) > -1) {
                if (id > 4) {
                    text = new StringBuffer().append(text).append(Item.level(type, id)).append("级").toString();
                }
                text = new StringBuffer().append(text).append(Item.descText(Item.descId(type, id))).toString();
            } else {
                text = new StringBuffer().append(text).append(Item.description(type, id)).toString();
            }
        } else if (type != 6) {
            String color = "`d";
            if (Item.requiredLevel(type, id) > ((Player) Game.player).level) {
                color = "`cff0000";
            }
            if (openedFromMap) {
                head = new StringBuffer().append(head).append("\n单价:")
                        .append(Item.price(type, id)).append("`d").toString();
            }
            // Unlike showItemDetail, which asks GameConstants.isLevelShown for the item, this
            // check depends on the type alone.
            if (Item.hasLevel(type)) {
                head = new StringBuffer().append(head).append("\n").append(color).append("等级:").append(Item.requiredLevel(type, id))
                        .append("`d").toString();
            }
            int attrCount = Item.attrCount(type, id);
            for (int i = 0; i < (int) attrCount; ++i) {
                head = new StringBuffer().append(head).append("\n").append(statName(Item.attrId(type, id, i))).toString();
                head = new StringBuffer().append(head).append("`sR+").append(formatValue(Item.attrId(type, id,
                        i), Item.attrValue(type, id, i))).append("`d").toString();
            }
            head = new StringBuffer().append(head).append("\n凹槽：空").toString();
            text = head;
        } else if (Item.descId(type, id) > -1) {
            text = new StringBuffer().append(head).append("\n").append(Item.description(type, id)).toString();
            text =
                    new StringBuffer().append(text).append("\n`cff0000").append(Item.descText(Item.descId(type, id))).toString();
        } else {
            text = new StringBuffer().append(head).append("\n").append(Item.description(type, id)).toString();
        }
        showBoxedMessage(null, text, posX, posY, width, height, 0, false);
    }

    /**
     * Lists each recipe material as name, then owned/needed. Crafted materials show their tier and
     * are counted from GameConstants.materialCounts, while others are counted in the player's
     * inventory.
     */
    private static void showCraftCost(int type, int id, int posX, int posY, int width, int height) {
        short crafted = Item.materialSlots(type, id);
        String text = new String();
        text = "`sH合成所需材料`d";
        for (int i = 0; i < crafted; ++i) {
            int neededAmount;
            // crafted materials count double
            if (!Item.isCrafted(Item.materialId(type, id, i) / 1000,
                    Item.materialId(type, id, i) % 1000)) {
                neededAmount = Item.materialCount(type, id, i);
            } else {
                // Shifting left by one doubles the count, e.g. a recipe count of 3 needs 6.
                neededAmount = Item.materialCount(type, id, i) << 1;
            }
            short category = Item.category(Item.materialId(type, id, i));
            short tier = Item.tier(Item.materialId(type, id, i));
            int amountOwn = 0;
            if (Item.isCrafted(Item.materialId(type, id, i) / 1000,
                    Item.materialId(type, id, i) % 1000)) {
                // category and tier are 1-based, hence the -1 on both indices.
                amountOwn = GameConstants.materialCounts[category - 1][tier - 1];
                text = new StringBuffer().append(text).append("\n`sL").append(Item.socketName(Item.materialId(type, id, i))).append("(").append(tier).append("级)").append("`d").toString();
            } else {
                amountOwn = Game.player.ownedCount(Item.materialId(type, id, i) / 1000,
                        Item.materialId(type, id, i) % 1000);
                text = new StringBuffer().append(text).append("\n`sL").append(Item.socketName(Item.materialId(type, id, i))).append("`d").toString();
            }
            text = new StringBuffer().append(text).append("`sR`c15b62c").append(amountOwn).append("/")
                    .append(neededAmount).append("`d").toString();
        }
        // The box is drawn at a fixed y of 103 and height of 144 whatever posY and height were
        // passed.
        showBoxedMessage(null, text, posX, 103, width, 144, 16777215, false);
    }

    /**
     * Crafts the recipe under the cursor in three passes: check every material, then require a
     * positive coin count, then deduct every material. Because all materials are checked first,
     * nothing is removed unless the whole recipe can be paid.
     */
    private static void tryCraft() {
        boolean canCraft = true;
        // Recipe ids are packed, so 3012 splits into type 3 and item 12.
        int typeID = recipeIds[cursorRow][cursorSlot] / 1000;
        int itemID = recipeIds[cursorRow][cursorSlot] % 1000;
        short crafted = Item.materialSlots(typeID, itemID);
        for (int i = 0; i < crafted; ++i) {
            int neededAmount;
            if (!Item.isCrafted(Item.materialId(typeID, itemID, i) / 1000,
                    Item.materialId(typeID, itemID, i) % 1000)) {
                neededAmount = Item.materialCount(typeID, itemID, i);
            } else {
                neededAmount = Item.materialCount(typeID, itemID, i) << 1;
            }
            short category = Item.category(Item.materialId(typeID, itemID, i));
            short tier = Item.tier(Item.materialId(typeID, itemID, i));
            int amountOwn = 0;
            if (Item.isCrafted(Item.materialId(typeID, itemID, i) / 1000,
                    Item.materialId(typeID, itemID, i) % 1000)) {
                amountOwn = GameConstants.materialCounts[category - 1][tier - 1];
            } else {
                amountOwn = Game.player.ownedCount(Item.materialId(typeID, itemID, i) / 1000,
                        Item.materialId(typeID, itemID, i) % 1000);
            }
            // A single short material blocks the craft, but the loop keeps going over the rest.
            if (amountOwn < neededAmount) {
                canCraft = false;
            }
        }
        if (canCraft) {
            // This stops the craft before any material is removed.
            if (Game.player.coins() <= 0) {
                Game.showPopup(Game.messages[11], 1, 0);
                return;
            }
            for (int i = 0; i < (int) crafted; ++i) {
                int neededAmount;
                if (!Item.isCrafted(Item.materialId(typeID, itemID, i) / 1000,
                        Item.materialId(typeID, itemID, i) % 1000)) {
                    neededAmount = Item.materialCount(typeID, itemID, i);
                } else {
                    neededAmount = Item.materialCount(typeID, itemID, i) << 1;
                }
                short category = Item.category(Item.materialId(typeID, itemID, i));
                short tier = Item.tier(Item.materialId(typeID, itemID, i));
                if (Item.isCrafted(Item.materialId(typeID, itemID, i) / 1000,
                        Item.materialId(typeID, itemID, i) % 1000)) {
                    GameConstants.materialCounts[category - 1][tier - 1] -= neededAmount;
                } else {
                    Game.player.removeItem(Item.materialId(typeID, itemID, i) / 1000,
                            Item.materialId(typeID, itemID, i) % 1000, neededAmount);
                }
            }
            // Runs after the deductions so that every recipe's craftable count reflects the
            // materials that were just spent.
            updateCraftFlags();
            Game.player.consumeItem(typeID, itemID, 1);
            String notifyMessage = new StringBuffer().append("合成成功").append("|").append(Item.name(typeID, itemID)).append("    x")
                    .append(1).toString();
            short id = Item.level(typeID, itemID);
            // The bonus material is always type 6, so its packed id is 6000 plus the slot, e.g.
            // slot 4 gives 6004, which is used only to look up its name.
            int getId = 6000 + Item.slotOf(id);
            int rand = 0;
            // 5% chance of a bonus material of type 6
            if ((rand = Game.randomInt(0, 100)) < 5 && Game.player.consumeItem(6, Item.slotOf(id),
                    1)) {
                notifyMessage = new StringBuffer().append(notifyMessage).append("|幸运获得").toString();
                notifyMessage = new StringBuffer().append(notifyMessage).append("|")
                        .append(Item.socketName(getId)).append("    x").append(1).toString();
            }
            Game.showPopup(notifyMessage, 1, 0);
        } else {
            Game.showPopup("材料不足", 1, 0);
        }
    }

    /**
     * Recomputes slotFlags for every recipe that is not marked -1 in recipeStates. Each flag is
     * how many times the recipe can be made with the current materials, or -1 if it cannot be made
     * at all. Entries marked -1 in recipeStates keep their old flag.
     */
    private static void updateCraftFlags() {
        int tier = 0;
        int crafted = 0;
        for (int i = 0; i < recipeIds.length; ++i) {
            for (int j = 0; j < recipeIds[i].length; ++j) {
                if (GameConstants.recipeStates[i][j] == -1) {
                    continue;
                }
                int typeID = recipeIds[i][j] / 1000;
                int itemID = recipeIds[i][j] % 1000;
                short materialSlots = Item.materialSlots(typeID, itemID);
                boolean canCraft = true;
                // Starts at 99, so a recipe never reports more than 99 crafts.
                byte craftable = 99;
                for (int k = 0; k < materialSlots; ++k) {
                    int neededAmount = 0;
                    if (!Item.isCrafted(Item.materialId(typeID, itemID, k) / 1000, Item.materialId(typeID, itemID, k) % 1000)) {
                        neededAmount = Item.materialCount(typeID, itemID, k);
                    } else {
                        neededAmount = Item.materialCount(typeID, itemID, k) << 1;
                    }
                    short category = Item.category(Item.materialId(typeID, itemID, k));
                    tier = Item.tier(Item.materialId(typeID, itemID, k));
                    int amountOwn = 0;
                    if (Item.isCrafted(Item.materialId(typeID, itemID, k) / 1000,
                            Item.materialId(typeID, itemID, k) % 1000)) {
                        amountOwn = GameConstants.materialCounts[category - 1][tier - 1];
                    } else {
                        amountOwn = Game.player.ownedCount(Item.materialId(typeID, itemID, k) / 1000,
                                Item.materialId(typeID, itemID, k) % 1000);
                    }
                    // Crafts afforded by this material alone; the smallest across all materials
                    // wins. E.g. owning 7 of a material that needs 2 gives 3, and owning 5 of one
                    // that needs 4 gives 1, so the flag becomes 1.
                    if ((crafted = amountOwn / neededAmount) < 1) {
                        canCraft = false;
                        continue;
                    }
                    if (crafted < craftable) {
                        craftable = (byte) crafted;
                    }
                }
                if (canCraft) {
                    slotFlags[i][j] = craftable;
                    continue;
                }
                slotFlags[i][j] = -1;
            }
        }
    }

    /**
     * Draws the 4x3 grid for one level: a cell background, the template image if there is one, and
     * a number badge for each non-empty cell. Then it draws the connector icons and bars for that
     * level's layout, then the cursor frame.
     */
    private static void drawEquipGrid(Graphics g, int posX, int posY, int level) {
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 3; ++j) {
                int index = grid[level][i * 3 + j];
                if (index == -1) {
                    continue;
                }
                // Cell column j sits at x 91 + 32j and row i at y 115 + 32i; the image is offset 2
                // pixels right and down from that.
                drawToggleIcon(g, 59 + 32 + j * 32, 115 + i * 32, true);
                if (Game.player.itemTemplates[index] != null) {
                    Game.drawImage(g, Game.player.itemTemplates[index].imageId, 93 + j * 32, 117 + i * 32, 7);
                }
                drawToggleIcon(g, 103 + j * 32, 126 + i * 32, false);
                drawNumber(g, Game.player.itemCodes[index], 106 + j * 32, 128 + i * 32, 0, 0);
            }
        }
        // Level 0 and all other levels draw different fixed connector patterns between cells.
        if (level == 0) {
            drawSelectIcon(g, 128, 148, true, true, false);
            drawSelectIcon(g, 128, 180, true, true, false);
            drawSelectIcon(g, 160, 180, true, true, false);
            drawSelectIcon(g, 160, 212, true, true, false);
            drawSelectIcon(g, 119, 152, false, true, false);
            drawSelectIcon(g, 119, 184, false, true, false);
            FrameDrawer.drawFrame(g);
            drawEdgeBar(g, 130, 135, 5, 5, true);
            drawEdgeBar(g, 130, 167, 5, 5, true);
            drawEdgeBar(g, 162, 135, 5, 37, true);
            drawEdgeBar(g, 162, 199, 5, 5, true);
            drawEdgeBar(g, 118, 154, 5, 5, false);
            drawEdgeBar(g, 118, 186, 5, 5, false);
        } else {
            drawSelectIcon(g, 128, 148, true, true, false);
            drawSelectIcon(g, 128, 212, true, true, false);
            drawSelectIcon(g, 160, 212, true, true, false);
            drawSelectIcon(g, 119, 152, false, true, false);
            drawSelectIcon(g, 119, 216, false, true, false);
            FrameDrawer.drawFrame(g);
            drawEdgeBar(g, 130, 135, 5, 5, true);
            drawEdgeBar(g, 130, 167, 5, 37, true);
            drawEdgeBar(g, 162, 199, 5, 5, true);
            drawEdgeBar(g, 118, 154, 5, 5, false);
            drawEdgeBar(g, 118, 218, 5, 5, false);
        }
        if (cursorSlot > -1 && cursorSlot < 12) {
            // A slot is turned into a 32-pixel cell: column slot % 3 and row slot / 3, each
            // shifted by 5. E.g. slot 7 gives column 1 and row 2, a frame at (122, 178).
            drawFrameOrCorners(g, 90 + (cursorSlot % 3 << 5), 114 + (cursorSlot / 3 << 5), 24, 24);
        } else if (cursorSlot == -1 && cursorActive) {
            int offsetX = 0;
            if (cursorRow == 1) {
                offsetX = 72;
            }
            drawFrameOrCorners(g, 53 + offsetX, 95, 65, 18);
        }
    }

    /**
     * Draws a 5-pixel-thick bar with edge lines in colour 0 and three different inner lines. A
     * vertical bar uses columns x..x+4 over the given height. A horizontal bar is always 5 wide
     * and uses height only to place its bottom edge line.
     */
    private static void drawEdgeBar(Graphics g, int x, int y, int width, int height, boolean vertical) {
        if (vertical) {
            g.setColor(0);
            g.fillRect(x, y, 1, height);
            g.fillRect(x + 5 - 1, y, 1, height);
            g.setColor(12894135);
            g.fillRect(x + 1, y, 1, height);
            g.setColor(7101014);
            g.fillRect(x + 2, y, 1, height);
            g.setColor(9404792);
            g.fillRect(x + 3, y, 1, height);
        } else {
            g.setColor(0);
            g.fillRect(x, y, 5, 1);
            g.fillRect(x, y + height - 1, 5, 1);
            g.setColor(12894135);
            g.fillRect(x, y + 1, 5, 1);
            g.setColor(7101014);
            g.fillRect(x, y + 2, 5, 1);
            g.setColor(9404792);
            g.fillRect(x, y + 3, 5, 1);
        }
    }

    /**
     * Blinks a highlight rectangle, then draws the quick-slot panel for focusIndex's tab and
     * frames its column. E.g. focusIndex 6 shows tab 1 with the frame at x 124.
     */
    private static void drawAnimBox(Graphics g, int posX, int posY) {
        // The rectangle is drawn while animTick is 0..5 and skipped for 6..10. At 11 the counter
        // resets to 0 and is incremented to 1, so the cycle repeats.
        if (animTick > 5) {
            if (animTick > 10) {
                animTick = 0;
            }
        } else {
            FrameDrawer.drawFrame(g);
            g.setColor(16711680);
            g.drawRect(66, 161, 106, 21);
        }
        ++animTick;
        drawSlotPanel(g, 67, 182, focusIndex / 4);
        drawFrameOrCorners(g, 76 + focusIndex % 4 * 24, 161, 24, 24);
    }

    /**
     * Writes one quick-slot entry as a pair of kind and value. Kind 1 stores the grid's item index
     * at the cursor, and any other kind stores cursorSlot itself.
     */
    private static void assignSlot(int kind) {
        int itemIndex = focusIndex;
        int newValue = cursorSlot;
        if (kind == 1) {
            newValue = grid[cursorRow][cursorSlot];
        }
        // The slot is cleared on the player first, so whatever it held before is released before
        // the new entry is written.
        Game.player.clearSlot(itemIndex);
        GameConstants.slotData[itemIndex][0] = kind;
        GameConstants.slotData[itemIndex][1] = newValue;
        // For kind 2 the record is equipped and gets a back-reference to this slot index, so the
        // record knows which slot it occupies.
        if (kind == 2 && Game.player.itemRecord(newValue) != null) {
            GameConstants.equipItem(Game.player.itemRecord(newValue));
            Game.player.itemRecord(newValue).slotIndex = (byte) itemIndex;
        }
        Game.showMessage("设置成功", 2);
    }

    /**
     * Draws four quick slots for one tab over a background layer (layerOf 7) and a per-tab layer,
     * then an overlay layer (layerOf 8) on top. The tab picks entries tab*4..tab*4+3, e.g. tab 2
     * covers 8..11.
     */
    public static void drawSlotPanel(Graphics g, int x, int y, int tab) {
        Game.panels.setLayer(0, false);
        Game.panels.drawLayer(g, x, y, false, false, Game.panels.layerOf(7), 0);
        Game.panels.setLayer(1, false);
        Game.panels.drawLayer(g, x, y, false, false, Game.panels.layerOf(tab), 0);
        FrameDrawer.drawFrame(g);
        for (int i = 0; i < 4; ++i) {
            int[] slotInfo = GameConstants.slotData[i + (tab << 2)];
            int kind = slotInfo[0];
            int index = slotInfo[1];
            // Kind 2 entries point to item records and kind 1 entries to item templates; any other
            // kind draws nothing.
            if (kind == 2) {
                if (Game.player.itemRecord(index) != null) {
                    Game.drawImage(g, Game.player.itemRecord(index).image(), x + 12 + i * 24, y - 18,
                            Game.player.itemRecord(index).anchor());
                    // Depending on Item.compactIcons, the record's icon gets either a ring gauge
                    // from Item.gaugeValue and Item.gaugeMax or a number.
                    if (!Item.compactIcons) {
                        drawRingGauge(g, x + 12 + i * 24, y - 6, Item.gaugeValue, Item.gaugeMax);
                    } else {
                        drawNumber(g, Game.player.itemRecord(index).iconId(), x + 12 + i * 24, y - 18, 0,
                                0);
                    }
                } else {
                    // A kind 2 entry whose record no longer exists is reset to kind 0 during
                    // drawing, so later draws skip it.
                    slotInfo[0] = 0;
                }
            } else if (kind == 1) {
                Game.drawImage(g, Game.player.itemTemplates[index].imageId, x + 12 + i * 24, y - 18, 7);
                // Templates flagged hidden get no gauge.
                if (!Game.player.itemTemplates[index].hidden) {
                    drawRingGauge(g, x + 12 + i * 24, y - 6, Game.player.itemTemplates[index].barValue,
                            Game.player.itemTemplates[index].barMax);
                }
            }
        }
        Game.panels.setLayer(0, false);
        Game.panels.drawLayer(g, x, y, false, false, Game.panels.layerOf(8), 0);
    }

    // Sweeps the unfinished part of a 16x16 icon in eight triangular sectors.
    private static void drawRingGauge(Graphics g, int x, int y, long value, long maxValue) {
        // A maximum of zero or less draws nothing.
        if (maxValue <= 0L) {
            return;
        }
        int cur = (int) value;
        int max = (int) maxValue;
        int entryH = 16;
        int entryW = 16;
        int entryX = x;
        int entryY = y - 12;
        int centerX = entryX + (entryW >> 1);
        int centerY = entryY + (entryH >> 1);
        int ox = entryX;
        int oy = entryY;
        // steps is the number of whole eighths done, and step is the sub-position within the next
        // eighth, on a 0..8 scale. E.g. cur 5 with max 12 gives steps 3 and step 26 - 24 = 2.
        int steps = cur * 8 / max;
        int step = cur * 64 / max - steps * 8;
        if (step < 0) {
            step = 0;
        } else if (step > 8) {
            step = 8;
        }
        int remain = 0;
        int px = ox;
        int py = oy;
        g.setClip(entryX, entryY, 16, 16);
        g.setColor(14069949);
        // Only sectors from steps onward are filled. The first of these starts step pixels along
        // its edge, so the filled part shrinks smoothly as cur grows.
        for (remain = steps; remain < 8; ++remain) {
            px = centerX + 8 * moveDeltas[remain << 1];
            py = centerY + 8 * moveDeltas[(remain << 1) + 1];
            int level = 0;
            if (remain == steps) {
                level = step;
            }
            switch (remain) {
                case 0 -> {
                    ox = centerX + level;
                    oy = entryY;
                }
                case 1 -> {
                    ox = entryX + 16;
                    oy = entryY + level;
                }
                case 2 -> {
                    ox = entryX + 16;
                    oy = centerY + level;
                }
                case 3 -> {
                    ox = entryX + 16 - level;
                    oy = entryY + 16;
                }
                case 4 -> {
                    ox = centerX - level;
                    oy = entryY + 16;
                }
                case 5 -> {
                    ox = entryX;
                    oy = entryY + 16 - level;
                }
                case 6 -> {
                    ox = entryX;
                    oy = centerY - level;
                }
                case 7 -> {
                    ox = entryX + level;
                    oy = entryY;
                }
            }
            g.fillTriangle(centerX, centerY, px, py, ox, oy);
        }
    }

    /**
     * Draws two framed icon boxes at x 52 and 77 and marks the one whose index equals next (0 or
     * 1).
     */
    private static void drawIconRow(Graphics g, int right, int bottom, int next) {
        drawDoubleBox(g, 52, 186, 18, 9, 7287808, 16777121);
        drawDoubleBox(g, 77, 186, 18, 9, 7287808, 16777121);
        drawNextIcon(g, 61, 191, 0);
        drawNextIcon(g, 86, 191, 1);
        if (next == 0) {
            drawTabIcon(g, 65, 191, false);
        } else if (next == 1) {
            drawTabIcon(g, 90, 191, false);
        }
    }

    /**
     * Page height of the list for the current main tab: 4 rows for tab 3, 3 rows for tab 1, 6 rows
     * otherwise.
     */
    private static int visibleRows() {
        if (mainTab == 3) {
            return 4;
        }
        if (mainTab == 1) {
            return 3;
        }
        return 6;
    }

    /**
     * Pushes the page forward just far enough that index becomes its last visible row. E.g. with 6
     * rows, pageStart 0 and index 7, pageStart becomes 2.
     */
    private static void scrollToCursor(int index) {
        if (index - pageStart > visibleRows() - 1) {
            pageStart = index - (visibleRows() - 1);
        }
    }

    /**
     * Pulls the page back so that an index above it becomes the first visible row. Negative
     * indices leave pageStart unchanged.
     */
    private static void scrollBack(int index) {
        if (index >= 0 && index < pageStart) {
            pageStart = index;
            if (pageStart < 0) {
                pageStart = 0;
            }
        }
    }

}
