/*
 * Loads a binary item table once into static per-kind arrays for seven kinds and answers lookups
 * either by (kind, index) or by a combined id, where id / 1000 is the kind and id % 1000 the
 * index. The static getters and create read those arrays directly, so load must have run first.
 * Each item's numbers are packed into one short row (width, height, value split into two halves,
 * ingredient count, then ingredient pairs), and effects sit in a separate row of count then pairs.
 * create snapshots one entry into an instance that also carries mutable inventory state such as
 * slot, stack count and progress, while updateTimer drives a small shared static timer.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class ItemInfo {
   public static String[][] names;   
   private static String[][] descriptions;  
   public static byte[][] levels;
   /**
    * Per item: [0] width, [1] height, [2] high 16 bits of value, [3] low 16 bits, [4] ingredient
    * slot count, then for slot i the id at 5 + 2i and the amount at 6 + 2i.
    */
   public static short[][][] stats;
   /**
    * Per item: [0] effect count, then for effect e the id at 1 + 2e and the value at 2 + 2e.
    */
   private static short[][][] effects;
   private short progress;
   private short width;
   private short stackCount;
   private short height;
   private short slot;
   /**
    * row and column keep the kind and index the instance was built from in create.
    */
   private short row;
   private short column;
   private String name;
   private String description;
   private byte category;
   private short level;
   private int value;
   private short[] ingredientIds;
   private short[] ingredientAmounts;
   public byte shortcutIndex;
   public static long timeoutMillis = 300L;
    public static long elapsedMillis;
    public static boolean timerRunning = true;
    private static long startMillis;
    private static byte[][] pairTable = {{8, 13}, {18, 13}, {41, 12}, {47, 11}, {51, 10}, {57, 12}, {58, 13}, {59, 14},
            {61, 10}, {65, 11}, {67, 12}, {68, 13}, {69, 14}, {77, 12}, {79, 14}};
    /**
     * Indexed by the category byte from classifyCategory, so only 0 to 5 are valid.
     */
    private static String[] categoryNames = {"\u91d1\u5c5e\u7c7b\u6750\u6599\uff0c\u5408\u6210\u7269\u54c1\u65f6\u6240\u9700\u8981\u7684\u7269\u54c1\u3002",
            "\u5e03\u6599\u7c7b\u6750\u6599\uff0c\u5408\u6210\u7269\u54c1\u65f6\u6240\u9700\u8981\u7684\u7269\u54c1\u3002",
            "\u76ae\u9769\u7c7b\u6750\u6599\uff0c\u5408\u6210\u7269\u54c1\u65f6\u6240\u9700\u8981\u7684\u7269\u54c1\u3002",
            "\u77ff\u77f3\u7c7b\u6750\u6599\uff0c\u5408\u6210\u7269\u54c1\u65f6\u6240\u9700\u8981\u7684\u7269\u54c1\u3002",
            "\u53ef\u4ee5\u9576\u5d4c\u5230\u6709\u51f9\u69fd\u7684\u88c5\u5907\u4e0a\u3002",
            "\u62ff\u6b64\u7269\u54c1\u94c1\u5320\u90a3\u91cc\u53ef\u5f3a\u5316\u88c5\u5907\u3002"};
   
   /**
    * A slot and shortcutIndex of -1 mean unset; clearData sets shortcutIndex back to -1.
    */
   public ItemInfo(){
      this.slot = -1;
      this.shortcutIndex = -1;
   }

   //根据  东西类型    实际物品名称的索引   获取表中对应的详细属性(物品类)
   public static final short getLevel(int kind, int index) {
      return levels[kind][index];
   }

   public static final short getLevel(int id) {
      // For example, id 6012 gives kind 6 and index 12, so this form only reaches indexes below
      // 1000.
      return levels[id / 1000][id % 1000];
   }

   public static final String getDescription(int kind, int index) {
      return descriptions[kind][index];
   }

   public static final short getWidth(int kind, int index) {
      return stats[kind][index][0];
   }

   public static final short getWidth(int id) {
      return stats[id / 1000][id % 1000][0];
   }

   public static final short getHeight(int kind, int index) {
      return stats[kind][index][1];
   }

   public static final short getHeight(int id) {
      return stats[id / 1000][id % 1000][1];
   }

   public static final int getValue(int kind, int index) {
      // The low half is masked with 0xFFFF so a negative stored short does not sign-extend. Value
      // 40000 is stored as high 0 and low -25536; the mask turns the low half back into 40000, so
      // the result is 0 | 40000.
      return stats[kind][index][2] << 16 | (stats[kind][index][3] & 0xFFFF);
   }

   public static final int getValue(int id) {
      return stats[id / 1000][id % 1000][2] << 16 | (stats[id / 1000][id % 1000][3] & 0xFFFF);
   }

   public static final String getName(int kind, int index) {
      return names[kind][index];
   }

   public static final String getName(int id) {
      return names[id / 1000][id % 1000];
   }

   public static final short getSlotCount(int kind, int index) {
      return stats[kind][index][4];
   }

   public static final short getSlotCount(int id) {
      return stats[id / 1000][id % 1000][4];
   }

   public static final short getIngredient(int kind, int index, int slot) {
      // Slot 1 reads position 7, and its amount sits at position 8.
      return stats[kind][index][5 + (slot << 1)];
   }

   public static final short getIngredient(int id, int slot) {
      return stats[id / 1000][id % 1000][5 + (slot << 1)];
   }

   public static final short getIngredientCount(int kind, int index, int slot) {
      return stats[kind][index][5 + ((slot << 1) + 1)];
   }

   public static final int getIngredientCount(int id, int slot) {
      return stats[id / 1000][id % 1000][5 + ((slot << 1) + 1)];
   }

   public static final short getEffectCount(int kind, int index) {
      return effects[kind][index][0];
   }

   public static final int getEffectId(int kind, int index, int effect) {
      return effects[kind][index][1 + (effect << 1)];
   }

   public static final short getEffectValue(int kind, int index, int effect) {
      return effects[kind][index][1 + ((effect << 1) + 1)];
   }

   public static boolean isEquipmentKind(int kind) {     
      return kind == 1 || kind == 2 || kind == 3 || kind == 4 || kind == 5;
   }

   public static boolean isGemKind(int kind) {
      return kind == 6;
   }

   public static boolean isBasicRange(int kind, int index) {
      // Indexes 5 to 40 of kind 0 are exactly the four material bands that classifyCategory maps
      // to categories 0 to 3.
      return kind == 0 && (index > 4 && index < 41);
   }

   public static boolean isRareRange(int kind, int index) {
      // Kind 6 indexes 11 to 20 fall in the band that classifyCategory maps to category 5.
      return kind == 6 && (index > 10 && index < 21);
   }

   public static int mapIndex(int index) {
      // Index 3 maps to 13, while any index of 10 or more maps to 11.
      return index < 10 ? index + 10 : 11;
   }

   /**
    * While timerRunning is true, each call only records the current time as the start. Once
    * timerRunning is set false from outside, later calls measure from that last recorded start and
    * set the flag back after more than timeoutMillis has passed. With the default of 300, a call
    * 301 ms after the last recorded start ends the wait.
    */
   public static void updateTimer(long nowMillis) {
      if(!timerRunning) {
         elapsedMillis = nowMillis - startMillis;
         if(elapsedMillis > timeoutMillis) {
            timerRunning = true;
         }
      } else {
         startMillis = nowMillis;
      }

   }

   public final void setProgress(int value) {
      // The cast keeps only the low 16 bits, so values beyond the short range wrap.
      this.progress = (short)value;
   }

   public final void addProgress(int amount) {
      // The compound assignment narrows to short implicitly, so adding past 32767 wraps to
      // negative.
      progress += amount;
   }

   public final int getWidth() {
      return this.width;
   }

   public final int getHeight() {
      return this.height;
   }

   public final int getSlot() {
      return this.slot;
   }

   public final void setSlot(int slot) {
      this.slot = (short)slot;
   }

   public final void incrementStack() {
      ++this.stackCount;
   }

   public final void decrementStack() {
      // Clamped so repeated decrements never leave a negative count.
      --this.stackCount;
      if(this.stackCount < 0) {
         this.stackCount = 0;
      }

   }
//设置物品堆叠数量
   public final void setStackCount(int count) {
      this.stackCount = (short)count;
   }

   public final int getStackCount() {
      return this.stackCount;
   }

   public final int getProgress() {
      return this.progress;
   }

   public final int getRow() {
      return this.row;
   }

   public final int getColumn() {
      return this.column;
   }

   public final String getName() {
      return this.name;
   }

   public final String getDescription() {
      return this.description;
   }

   public final byte getCategory() {
      return this.category;
   }

   public final int getValue() {
      return this.value;
   }

   public final int getIngredientTypeCount() {
      // The ingredient arrays are null after clearData, so this method and the two below are only
      // usable before it runs.
      return this.ingredientIds.length;
   }

   public final int getIngredientId(int slot) {
      return this.ingredientIds[slot];
   }

   public final int getIngredientAmount(int slot) {
      return this.ingredientAmounts[slot];
   }

   public final int getLevelField() {
      return this.level;
   }

   /**
    * Only the reference fields are released; width, value, level, row, column and the other
    * numbers stay readable.
    */
   public final void clearData() {
      this.description = null;
      this.name = null;
      this.ingredientIds = null;
      this.ingredientAmounts = null;
      this.shortcutIndex = -1;
   }

   /**
    * Copies one table entry into a new instance. The slot stays -1, and the stack count and
    * progress stay 0 until the caller sets them. The description is null when the record had no
    * description.
    */
   public static ItemInfo create(int kind, int index) {
	   ItemInfo info = new ItemInfo();
      short itemWidth = getWidth(kind, index);
      short itemHeight = getHeight(kind, index);
      short itemLevel = getLevel(kind, index);
      short slotCount = getSlotCount(kind, index);
        // A slot count of zero yields empty arrays, so getIngredientTypeCount returns 0.
        short[] ids = new short[slotCount];
        short[] amounts = new short[slotCount];
        
      for(int i = 0; i < slotCount; ++i) {
         ids[i] = getIngredient(kind, index, i);
         amounts[i] = getIngredientCount(kind, index, i);
      }

      String itemName = names[kind][index];
      String itemDescription = descriptions[kind][index];
      int itemValue = getValue(kind, index);

        info.width = itemWidth;
        info.height = itemHeight;
        info.row = (short) kind;
        info.column = (short) index;
        info.name = itemName;
        info.description = itemDescription;
        info.value = itemValue;
        info.ingredientIds = ids;
        info.ingredientAmounts = amounts;
        info.level = itemLevel;
        // The result is -1 for items outside the classified ranges.
        info.category = classifyCategory(kind, index);
        return info;
    }

   /**
    * The names check makes later calls return at once. After an IOException names is already
    * non-null, so the tables stay partly filled and no retry happens. Each record is read in this
    * order: a UTF name, a boolean flag with an optional UTF description, width, height and level
    * as shorts, value as an int, an effect count byte with short id/value pairs, then an
    * ingredient count byte with byte id and short amount pairs.
    */
   public static void load(String path) {
	      if (names != null) {
	         return;
	      }
	      names = new String[7][];
	      descriptions = new String[7][];
	      levels = new byte[7][];
	      stats = new short[7][][];
	      effects = new short[7][][];
	      try {
	         DataInputStream in = new DataInputStream(Camera.openResource(path));
	         for (int kind = 0; kind < 7; ++kind) {
	            int index;
	            int itemWidth;
	            int itemHeight;
	            // Item count for this kind; the seven kinds are read back to back in order 0 to 6.
	            int count = in.readShort();
	            names[kind] = new String[count];
	            descriptions[kind] = new String[count];
	            levels[kind] = new byte[count];
	            stats[kind] = new short[count][];
	            effects[kind] = new short[count][];
	            
	            int itemValue;
	            int effectCount;
	            int slotCount;
	            for (index = 0; index < count; ++index) {
	               names[kind][index] = in.readUTF();
	               if (in.readBoolean()) {
	                  descriptions[kind][index] = in.readUTF();
	               }
	               itemWidth = in.readShort();
	               itemHeight = in.readShort();
	               // The level is read as a short but stored as a byte, so only its low 8 bits
	               // survive.
	               levels[kind][index] = (byte) in.readShort();
	               itemValue = in.readInt();
	               effectCount = in.readByte();
	               effects[kind][index] = new short[1 + (effectCount << 1)];
	               effects[kind][index][0] = (short)effectCount;
	               for (int i = 0; i < effectCount; ++i) {
	                   effects[kind][index][1 + (i << 1)] = in.readShort();
	                  effects[kind][index][1 + (i << 1) + 1] = in.readShort();
	               }
	               slotCount = in.readByte();
	               stats[kind][index] = new short[5 + (slotCount << 1)];
	               stats[kind][index][0] = (short)itemWidth;
	               stats[kind][index][1] = (short)itemHeight;
	               // 数值拆成高16位和低16位存放
	               stats[kind][index][2] = (short)(itemValue >> 16);
	               stats[kind][index][3] = (short)itemValue;
	               stats[kind][index][4] = (short)slotCount;
	               for (int i = 0; i < slotCount; ++i) {
	                  // Ingredient ids are single signed bytes, so they range from -128 to 127.
	                  stats[kind][index][5 + (i << 1)] = in.readByte();
	                  stats[kind][index][5 + (i << 1) + 1] = in.readShort();
	               }
	            }
	         }
	         in.close();
	      } catch (IOException e) {
	         e.printStackTrace();
	      }
	   }

    /**
     * For equipment kinds 1 to 5, ingredientAmount is scaled by ingredientCount according to the
     * ingredient kind, using integer division. With count 4 and amount 3: ingredient kind 1 gives
     * 5 * 3 = 15, kinds 2 to 4 give 5 / 2 * 3 = 6, kind 5 gives 6 / 3 * 3 = 6, and any other
     * ingredient kind gives 0. Every other kind returns the amount unchanged.
     */
    static int computeOutput(int kind, int ingredientKind, int ingredientCount, int ingredientAmount) {
        switch (kind) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                if (ingredientKind == 1) {
                    return (ingredientCount + 1) * ingredientAmount;
                } else if (ingredientKind == 2 || ingredientKind == 4 || ingredientKind == 3) {
                    return (ingredientCount + 1) / 2 * ingredientAmount;
                } else if (ingredientKind == 5) {
                    return (ingredientCount + 2) / 3 * ingredientAmount;
                }
                return 0;
            }
            default: {
                return ingredientAmount;
            }
        }
    }

    /**
     * Values 1 to 7 each select their own code string, and every other value falls back to the
     * last one.
     */
    static String getColorCode(int col) {
        if (col == 1) {
            return "`c362e2b";
        } else if (col == 2) {
            return "`c81511c";
        } else if (col == 3) {
            return "`c007130";
        } else if (col == 4) {
            return "`c0000ff";
        } else if (col == 5) {
            return "`c04d2d2";
        } else if (col == 6) {
            return "`cf39700";
        } else if (col == 7) {
            return "`cfced01";
        } else {
            return "`c000000";
        }
    }

    /**
     * Bases are spaced nine apart: kind 0 adds 4, kind 1 adds 13, kind 2 adds 22, and every other
     * kind adds 31. For example, kind 1 with col 2 gives 15.
     */
    static int getSlotOffset(int kind, int col) {
        if (kind == 0) {
            return col + 4;
        } else if (kind == 1) {
            return col + 13;
        } else {
            if (kind != 2) {
                return 31 + col;
            } else
                return col + 22;
        }
    }

    /**
     * A -1 from classifyCategory is out of range here and throws ArrayIndexOutOfBoundsException.
     */
    static String getCategoryName(int idx) {
        return categoryNames[idx];
    }

    /**
     * Kind 0 splits into bands of nine indexes: 5–13 gives 0, 14–22 gives 1, 23–31 gives 2, 32–40
     * gives 3, and anything else gives -1. Kind 6 gives 4 for 0–10, 5 for 11 and above, and -1 for
     * negatives. Every other kind gives -1.
     */
    static byte classifyCategory(int kind, int idx) {
        if (kind == 0) {
            if (idx >= 5 && idx <= 13) {
                return 0;
            } else if (idx >= 14 && idx <= 22) {
                return 1;
            } else if (idx >= 23 && idx <= 31) {
                return 2;
            } else {
                return (byte) (idx >= 32 && idx <= 40 ? 3 : -1);
            }
        } else if (kind == 6)
        	if (idx > -1 && idx < 11) {
                return 4;
            } else {
                return (byte) (idx >= 11 ? 5 : -1);
            }
        else
            return -1;
    }
}
