/*
 * Keeps the state of one controllable character and the data it carries: a position mirrored onto
 * a bound Unit sprite, a 40-entry slot array (equipment then bag), material counts, shortcut
 * bindings, skills, experience and money, quest records, and timed skill effects. Items enter
 * through add, which diverts row-0 materials to materialCounts, then uses compactBag to find the
 * first free tail slot and relink shortcuts. recalcStats zeroes every bonus and replays each
 * equipped item's effects through applyEffect, the same switch that useItem drives. A quest is
 * built in order: beginQuest, then setQuestGoals, setQuestMoney, setQuestExp and addQuestReward,
 * then commitQuest; it is paid out by selectQuest followed by completeQuest. Skill effects set
 * flags through activateEffect, updateEffects rebuilds effectQueue from them on every call, and
 * castEffect places effect sprites in the shared Unit.units pool between spriteRangeStart and
 * spriteRangeEnd; the many static fields are shared by every instance.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Fields such as level, direction, facing, steps, baseStep, hp, mp, maxHp, maxMp, attack, defense,
 * strength, vitality, agility, quickSlots and buffValue are used here but not declared here, so
 * they come from Brain.
 */
public final class Hero extends Brain {
   public static int dialogX = 0;
   public static int dialogY = 0;
   /**
    * Row index into npcTable read by getNpcName, getNpcPortrait and talkToNpc; it must be set to a
    * valid row before any of them runs.
    */
   public static int npcIndex;
   // Each row: name, dialogue line and an optional portrait index.
   private static String[][] npcTable = { { "\u79e6\u5929", "", "0" },
         { "\u8d75\u5c0f\u660e",
               "\u597d\u4e45\u6ca1\u6709\u89c1\u8fc7\u5c0f\u96ea\u540c\u5b66\u4e86\uff0c\u771f\u60f3\u5979\u554a\uff01" },
         { "\u4f7f\u81e3",
               "\u5176\u5b9e\u6211\u8fd8\u6709\u4e2a\u53eb`cef491d\u6d77\u8d3c\u738b`d\u7684\u8d21\u54c1..." },
         { "\u91d1\u5c0f\u96ea", "\u5c0f\u660e\u8fd9\u4e2a\u7b28\u86cb\uff0c\u603b\u4e0d\u6765\u4e0a\u5b66\u3002" },
         { "\u65b0\u91ce\u5546\u4eba",
               "\u5728\u6211\u8fd9\u53ef\u4ee5\u4e70\u5230\u7684\u88c5\u5907\uff0c\u53ef\u4ee5\u5728`cef491d\u94c1\u5320`d\u90a3\u5f3a\u5316\uff0c\u5e74\u8f7b\u4eba\u8981\u8bb0\u4f4f\u54e6\uff01" },
         { "\u94c1\u5320",
               "\u5f3a\u5316\u88c5\u5907\u9700\u8981\u7528`cef491d\u5f3a\u5316\u77f3`d\uff0c\u5f53\u7136\u4e5f\u8981\u6709\u4e00\u5b9a`cef491d\u98ce\u9669`d\u3002\u5f3a\u5316`cef491d\u6210\u529f`d\u6216`cef491d\u5931\u8d25`d\u90fd\u4f1a`cef491d\u81ea\u52a8\u4fdd\u5b58`d\u54e6\u3002" },
         { "\u674e\u88c1\u7f1d",
               "\u5929\u4e0b\u5927\u4e71\uff0c\u9700\u8981\u6709\u82f1\u96c4\u51fa\u73b0\u6765\u62ef\u6551\u6211\u4eec\u8fd9\u4e9b\u65e0\u8f9c\u7684\u767e\u59d3\u554a\uff01" },
         { "\u5c0f\u5546\u8d29",
               "\u542c\u8bf4\u6709\u672c\u5236\u9020\u5175\u5668\u7684`cef491d\u79d8\u7c4d`d\uff0c\u8c01\u5f97\u5230\u5b83\u5c31\u80fd\u6210\u4e3a\u5929\u4e0b\u6700\u5f3a\u7684\u4eba\u3002\u6211\u8fd9\u91cc\u5c31\u6709\u5236\u4f5c\u5b83\u4eec\u7684\u6750\u6599\uff0c\u6765\u770b\u770b\u5427\uff01" },
         { "\u5c71\u8d3c\u5934\u76ee", "" },
         { "\u5de6\u6148",
               "\u4e00\u4e2a\u4eba\u7684`cef491d\u8d23\u4efb`d\u662f\u65e0\u6cd5\u9003\u8131\u7684\uff0c\u552f\u4e00\u80fd\u505a\u7684\uff0c\u5c31\u662f`cef491d\u5c3d\u529b\u5b8c\u6210\u5b83`d\u3002",
               "4" }, { "???", "", "1" },
         { "\u5218\u5907",
               "\u6211\u8981`cef491d\u4ee5\u5fb7\u670d\u4eba`d\uff0c`cef491d\u4ee5\u5fb7\u670d\u4eba`d\uff01\u54c8\u54c8\u3002",
               "6" }, { "\u5f20\u98de", "", "2" },
         { "\u8d75\u4e91",
               "\u628a`cef491d\u795e\u77f3`d\u9576\u5d4c\u5728\u88c5\u5907\u4e0a\uff0c\u80fd\u4f7f\u88c5\u5907\u6709`cef491d\u9644\u52a0\u5c5e\u6027`d\u3002\u8fd9\u4e00\u70b9\u4e00\u5b9a\u8981\u8bb0\u4f4f\u554a\uff01" },
         { "\u5173\u7fbd",
               "\u6211\u7684`cef491d\u5043\u6708\u5200`d\u53ef\u662f\u4ef6\u5b9d\u8d1d\uff0c\u4e09\u5f1f\u7684`cef491d\u86c7\u77db`d\u4e5f\u5f88\u5f3a\u5927\u3002" },
         { "\u8bf8\u845b\u4eae",
               "\u544a\u8bc9\u4f60\u4e2a\u79d8\u5bc6\uff0c\u9632\u5fa1\u529b\u6700\u9ad8\u7684\u662f`cef491d\u5723\u8005\u4e4b\u8863`d\uff0c\u662f\u6781\u96be\u5f97\u5230\u7684\u5b9d\u8d1d\u3002",
               "3" },
         { "\u6c5f\u590f\u5546\u4eba",
               "\u6211\u8fd9\u53ef\u6709\u4e9b`cef491d\u9ad8\u7ea7\u8d27`d\uff0c\u8ba9\u4f60\u5f00\u5f00\u773c\u754c\u3002" },
         { "\u94c1\u5320",
               "\u5373\u4f7f\u662f\u5f88\u5dee\u7684\u88c5\u5907\uff0c\u53ea\u8981\u901a\u8fc7\u4e0d\u65ad`cef491d\u5f3a\u5316`d\uff0c\u4e5f\u53ef\u4ee5\u53d8\u5f97\u5f88\u5f3a\u3002\u5f3a\u5316`cef491d\u6210\u529f`d\u6216`cef491d\u5931\u8d25`d\u90fd\u4f1a`cef491d\u81ea\u52a8\u4fdd\u5b58`d\u54e6\u3002" },
         { "\u66f9\u83b9", "", "1" },
         { "\u6750\u6599\u5546",
               "\u5f53\u5e74`cef491d\u5415\u5e03`d\u6240\u6301\u7684`cef491d\u65b9\u5929\u753b\u621f`d\u662f\u6700\u5f3a\u5927\u7684\u6b66\u5668\uff0c\u5982\u679c\u4f60\u5f97\u5230\u4e86\uff0c\u90a3\u4f60\u5c31\u65e0\u654c\u4e86\u3002\u8981\u662f\u8fd8\u6ca1\u5f97\u5230\u90a3\u5c31\u6765\u4e70\u70b9\u6750\u6599\u5427\uff01" },
         { "\u674e\u5c0f\u5b9d",
               "\u5728\u8fd9\u4e2a\u4e16\u754c\u5192\u9669\u6709\u4e24\u70b9\u6700\u91cd\u8981\uff1a1\u3001\u591a\u5e26\u8840\u74f6\uff0c2\u3001\u8bf7\u53c2\u770b\u7b2c\u4e00\u6761\u3002" },
         { "\u5973\u58eb1", "" },
         { "\u5468\u745c", "\u90a3\u8fb9\u7684\u5973\u5b69\uff0c\u597d\u50cf\u5728\u54ea\u89c1\u8fc7..." },
         { "\u5c0f\u4e54",
               "\u6211\u6f02\u4eae\u5417\uff1f\u522b\u60f3\u4e86\uff0c\u7b54\u6848\u90fd\u5199\u5728\u4f60\u8138\u4e0a\u4e86\u3002" },
         { "\u9c81\u8083",
               "\u542c\u8bf4`cef491d\u4f20\u56fd\u4e4b\u73ba`d\u4e0a\u523b\u7740`cef491d\u53d7\u547d\u4e8e\u5929\uff0c\u65e2\u5bff\u6c38\u660c`d\u7684\u5b57\u6837\uff0c\u8981\u60f3\u83b7\u5f97\u53ef\u7edd\u975e\u6613\u4e8b\u3002" },
         { "\u7518\u5b81", "" },
         { "\u67f4\u6851\u5546\u4eba",
               "\u79d8\u7c4d\u4e2d\u7684`cef491d\u795e\u5668`d\u9700\u8981\u7528`cef491d\u666e\u901a\u88c5\u5907`d\u6765\u5408\u6210\uff0c\u6ce8\u610f\u8d2d\u4e70\u3002" },
         { "\u94c1\u5320",
               "\u4f7f\u7528\u9ad8\u7b49\u7ea7\u7684`cef491d\u5f3a\u5316\u77f3`d\u80fd\u6709\u8f83\u9ad8\u7684`cef491d\u6210\u529f\u7387`d\uff0c\u4e00\u822c\u4eba\u6211\u4e0d\u544a\u8bc9\u4ed6\u3002\u5f3a\u5316`cef491d\u6210\u529f`d\u6216`cef491d\u5931\u8d25`d\u90fd\u4f1a`cef491d\u81ea\u52a8\u4fdd\u5b58`d\u54e6\u3002" },
         { "\u9003\u5175", "" }, { "\u9003\u5175\u4e59", "" },
         { "\u6742\u8d27\u5546",
               "\u662f`cef491d\u4e03\u661f\u5251`d\u5f3a\u5927\u8fd8\u662f`cef491d\u501a\u5929\u5251`d\u5f3a\u5927\u5462\uff1f\u563f\u563f\uff5e \u6211\u8fd9\u91cc\u5c31\u6709\u5236\u4f5c\u5b83\u4eec\u7684\u6750\u6599\u54e6\uff0c\u6765\u4e70\u70b9\u5427\uff01" },
         { "\u6751\u6c115", "" },
         { "\u8239\u592b",
               "\u6211\u662f\u641e`cef491d\u5077\u6e21`d\u7684\u3002\u6211\u53ef\u4ee5\u5e26\u4f60\u53bb`cef491d\u8d64\u58c1`d\u89c1\u89c1\u5927\u4e16\u9762\uff0c\u4e0d\u8fc7\u4e5f\u8981\u770b\u65f6\u673a\u3002" },
         { "\u66f9\u64cd", "", "7" }, { "\u66f9\u4ec1", "" }, { "\u8bb8\u891a", "", "5" },
         { "\u6c5f\u8fb9\u5546\u4eba",
               "\u8fd9\u662f\u8ddd\u79bb`cef491d\u8d64\u58c1`d\u6700\u8fd1\u7684\u8865\u7ed9\u70b9\uff0c\u5f88\u65b9\u4fbf\u5427\u3002" },
         { "\u94c1\u5320",
               "\u8981\u60f3\u5728\u5927\u6218\u4e2d\u4e0d\u8d25\uff0c\u5c31\u8981\u591a\u591a`cef491d\u5f3a\u5316`d\u88c5\u5907\u3002\u5f3a\u5316`cef491d\u6210\u529f`d\u6216`cef491d\u5931\u8d25`d\u90fd\u4f1a`cef491d\u81ea\u52a8\u4fdd\u5b58`d\u54e6\u3002" },
         { "\u534e\u4f57", "\u5192\u9669\u8005\uff0c\u6211\u5f88\u770b\u597d\u4f60\u54e6\u3002" },
         { "\u5c16\u5546",
               "\u4f60\u662f\u4e0d\u662f\u6b63\u9700\u8981\u6750\u6599\u5462\uff1f\u6211\u8fd9\u91cc\u5c31\u6709\uff01" },
         { "\u5f20\u8fbd", "" }, { "\u5f90\u6643", "" },
         { "\u5f20\u5c0f\u80d6",
               "\u6ca1\u7528\u6216\u591a\u4f59\u7684\u88c5\u5907\u53ef\u4ee5`cef491d\u5206\u89e3`d\u6389\uff0c\u5f97\u5230\u5404\u79cd`cef491d\u6750\u6599`d\uff0c`cef491d\u6750\u6599`d\u53ef\u662f\u597d\u4e1c\u897f\u3002" },
         { "\u5973\u58eb3", "" }, { "\u590f\u4faf\u60c7", "" }, { "\u590f\u4faf\u6e0a", "" }, { "\u590f\u4faf\u6770", "" },
         { "\u58eb\u5175\u7532", "" }, { "\u58eb\u5175\u4e59", "" }, { "\u6269\u5c551", "" }, { "\u6269\u5c552", "" } };
   public static int lastNpc = -1;
   /**
    * Every row has four values, and the first column runs 0 to 9 in row order; the fifth row's
    * second value, 1013, lies in the range toExtendedId produces, since 13 + 1000 = 1013.
    */
   public static short[][] questTable = { { 0, -1, 0, 9 }, { 1, 0, 0, 1 }, { 2, 1, 1, 13 }, { 3, 2, 1, 14 }, { 4, 1013, 1, 11 },
         { 5, 4, 2, 15 }, { 6, 5, 2, 23 }, { 7, 6, 2, 22 }, { 8, 7, 3, 38 }, { 9, 8, 3, 24 } };
   /**
    * addQuestProgress indexes this array with a quest target id to build a banner, so target ids
    * with a notify flag must stay within its 15 entries.
    */
   public static final String[] categoryNames = { "\u5c71\u8d3c", "\u5c71\u8d3c\u5934\u76ee", "\u5b9d\u5251", "\u6750\u6599",
         "\u7389\u77f3", "\u5efa\u7b51\u6750\u6599", "\u7389\u4f69", "\u5c06\u519b", "\u836f\u4e38", "\u7cae\u98df",
         "\u7cae\u98df", "\u6269\u5c55", "\u6269\u5c55", "\u6269\u5c55", "\u6269\u5c55" };
   /**
    * The Unit that draws this character; bindSprite stores it and points its behavior back at this
    * object.
    */
   private Unit sprite;
   /**
    * posX and posY are the authoritative coordinates; setPosition, moveX, moveY and a sprite swap
    * in playAnim copy them onto the sprite.
    */
   private int posX;
   private int posY;
   public Fighter targetFighter;
   private boolean busy;
   private boolean active;
   public static boolean isBlocked;
   public boolean boos;
   public static boolean isPaused;
   public Unit targetSprite;
   public boolean isDead = false;
   /**
    * Counts levels gained by addExp that have not yet been handled; hasLevelUp reads it,
    * applyLevelUps uses it, and only clearLevelUp resets it.
    */
   private int pendingLevelUps = 0;
   /**
    * targetIds grows when needed, targetCapacity tracks its current length, and targetCount is how
    * many leading entries are valid.
    */
   private int[] targetIds = new int[10];
   private int targetCapacity = 10;
   private int targetCount = 0;
   /**
    * addTarget ignores new targets while fewer than or exactly 5000 ms have passed since
    * setTargetTime.
    */
   private long targetCooldown = 5000L;
   private long lastTargetTime;
   private int[] hitValues = new int[5];
   private int hitCount = 0;
   public byte status = 0;
   /**
    * slotCount is computed once when the class loads, so changing bagSize later changes neither
    * slotCount nor the length of slots.
    */
   public static int bagSize = 35;
   public static int slotCount = bagSize + 5;
   // Slots 0-4 hold equipment, the rest form the bag.
   public ItemInfo[] slots = new ItemInfo[slotCount];
   /**
    * add and moveToFreeSlot point this at the first empty bag slot; createItem then writes into
    * whatever slot it names.
    */
   public int selectedSlot = 0;
   /**
    * Parallel to Tutorial.unlockTable: an entry is nonzero while that unlock can still be
    * consumed.
    */
   public static byte[][] recipeUnlocks;
   public static boolean autoF = true;
   /**
    * Four groups of nine grades, filled by add from row-0 columns 5 to 40.
    */
   public static short[][] materialCounts = new short[4][9];
   /**
    * Eight bindings of [kind, index]: kind 2 binds a bag index, kind 1 binds a skill index into
    * skillLevels, and clearShortcut marks a binding empty as kind 0 with index -1.
    */
   public static int[][] shortcuts = new int[8][2];
   public int shortcutCursor = 0;
   /**
    * initSkills replaces this array with Camera.skillLevels, so this initial array is only used
    * before that call.
    */
   public short[] skillLevels = new short[15];
   public SkillData[] skills = new SkillData[15];
   private long lastTickTime;
   public int money = 100;
   public int exp;
   public int statPoints = 1;
   public int skillPoints = 1;
   public int luck = 0;
   /**
    * moneyBonus and expBonus are percentages added to 100 in addMoney and addExp; recalcStats
    * seeds them from the Camera multipliers.
    */
   public int moneyBonus = 0;
   private int expBonus = 0;
   private int reflectValue = 0;
   /**
    * Set by effect 15 and cleared by recalcStats; while set, getSkillCost returns 0.
    */
   private boolean noSkillCost = false;
   /**
    * These four totals are gathered by applyEffect (types 21, 20, 23 and 22) and read when
    * queueing effects 105, 109 and 112.
    */
   private int effect105Value = 0;
   private int effect109Value = 0;
   private int extraEffectValue = 0;
   private int effect112Value = 0;
   private int lifeBonus;
   private int manaBonus;
   private int strengthBonus;
   private int defenseBonus;
   private int vitalityBonus;
   private int agilityBonus;
   private int attackBonus;
   private int hitBonus;
   private int dodgeBonus;
   private int critBonus;
   private int critDamageBonus;
   /**
    * regenAmount is healed once per tick while regenTicks counts down; effect 28 sets both.
    */
   private int regenAmount;
   private int regenTicks;
   private int extraStat;
   /**
    * Base critical damage of 150, to which critDamageBonus and any hit rate above 100 are added.
    */
   private int baseCritDamage;
   /**
    * Holds int[3] entries of {row, column, amount} that flushPendingRewards feeds to add.
    */
   public static Vector pendingRewards = new Vector();
   /**
    * Cached by updateLevelRange from expForLevel; addExp does not refresh them, so the experience
    * bar stays on the old level until updateLevelRange runs again.
    */
   private int levelExpStart;
   private int levelExpEnd;
   /**
    * quests and completedQuests grow by five when full; questCount and completedCount are the
    * valid lengths.
    */
   public SkillInfo[] quests = new SkillInfo[5];
   public short[] completedQuests = new short[5];
   public int questCapacity = 5;
   public int questCount = 0;
   public int completedCapacity = 5;
   public int completedCount = 0;
   /**
    * Index into quests chosen by selectQuest; completeQuest pays this quest, and a reopened
    * commitQuest writes to it.
    */
   private int currentQuest = -1;
   /**
    * Set when updateQuest matches an existing quest; the next commitQuest then writes the giver to
    * quests[currentQuest] instead of appending pendingQuest, and clears the flag.
    */
   private boolean questReopened = false;
   /**
    * Built up by beginQuest and the setQuest and addQuestReward calls, then stored by commitQuest.
    */
   private SkillInfo pendingQuest;
   public String questHint;
   /**
    * Indexes into Unit.units: spriteIndex and altSpriteIndex are effect templates,
    * spriteRangeStart to spriteRangeEnd is the pool castEffect draws from, and nextSpriteIndex is
    * its scan cursor.
    */
   public static int altSpriteIndex;
   public static int spriteIndex;
   public static int spriteRangeStart;
   public static int nextSpriteIndex;
   public static int spriteRangeEnd;
   /**
    * Each of the 15 rows holds [effect type, unit index] and, in effectTimers, [start time,
    * duration]; startTimer uses the effect type as the row number.
    */
   private static int[][] effectSlots = new int[15][2];
   private static long[][] effectTimers = new long[15][2];
   public int effect26Value;
   public int lastItemEffect;
   /**
    * Rows of [type, value] rebuilt by updateEffects; the count wraps to 0 at 17, so further
    * effects overwrite from the start.
    */
   private int[][] effectQueue = new int[17][2];
   private int effectQueueCount = 0;
   /**
    * Flags set by activateEffect and cleared only by clearEffects; updateEffects turns each set
    * flag into a queued effect every call.
    */
   private boolean[] activeEffects = new boolean[17];
   /**
    * Cleared in groups by restrict and all set again by allowAll.
    */
   boolean canMove = true;
   boolean canTurn = true;
   boolean canCast = true;
   boolean canUseItems = true;
   /**
    * effectUnits and summons are created on demand and set back to null by clearAllEffects.
    */
   private static Vector effectUnits;
   private static Vector summons;
   /**
    * Scratch array that directionOffset overwrites and returns, so a caller must read it before
    * the next call; castEffect's type 27 branch also writes it.
    */
   private short[] dirOffset = new short[2];
   private Unit overlay;
   private int overlayMode;
   /**
    * Highest comboStep value; nextComboAnim wraps to 0 after it, and reaching it adds effect 106.
    */
   private static byte maxCombo = 3;
   /**
    * Rows 0 to 3 are per-direction combo animations indexed by comboStep, row 4 holds the attack
    * animation per direction, and row 8 holds the special animation.
    */
   public static final byte[][] animTable = { { 4, 3, 6, 9, 6, 7, 8 }, { 17, 16, 19, 22, 19, 20, 21 },
         { 30, 29, 32, 35, 32, 33, 34 }, { 43, 42, 45, 48, 45, 46, 47 }, { 10, 23, 36, 49 }, { 12, 25, 38, 51 },
         { 6, 19, 32, 45 }, { 12, 25, 38, 51 }, { 52 }, { 53 }, { 54 } };
   private int comboStep = 0;
   private int comboTimer = 0;
   private boolean comboActive = false;
   private boolean comboFinished = false;

   public static String getNpcName() {
      return npcTable[npcIndex][0];
   }

   /**
    * The optional third column is parsed as the portrait number, so a row with "4" gives 4 and a
    * two-column row gives -1; a non-numeric third entry would make Integer.parseInt throw.
    */
   public static int getNpcPortrait() {
      return (npcTable[npcIndex].length > 2 && npcTable[npcIndex][2] != null) ? Integer.parseInt(npcTable[npcIndex][2]) : -1;
   }

   /**
    * Opens the NPC's dialogue line, then opens a shop, forge or pet screen chosen by the NPC's
    * name string. Any NPC whose name is not in this chain only shows dialogue. messageOffsetY and the
    * input lock are set before the screen flags.
    */
   public final void talkToNpc() {
      Camera.messageOffsetY = -101;
      // Each row in npcTable has at least two entries, so for any valid npcIndex the dialogue
      // always opens.
      if (npcTable[npcIndex].length > 1) {
         final String text = npcTable[npcIndex][1];
         Tutorial.openDialog(getNpcName(), text, getNpcPortrait());
         Camera.dialogOpen = true;
         Camera.worldPaused = true;
         // Matching is by name and not by npcIndex, so rows that share a name string reach the
         // same branch, and two different names both select shop type 4.
         if (getNpcName().equals("新野商人")) {
            Tutorial.shopType = 0;
            Camera.shopPending = true;
         } else if (getNpcName().equals("江夏商人")) {
            Tutorial.shopType = 1;
            Camera.shopPending = true;
         } else if (getNpcName().equals("柴桑商人")) {
            Tutorial.shopType = 2;
            Camera.shopPending = true;
         } else if (getNpcName().equals("江边商人")) {
            Tutorial.shopType = 3;
            Camera.shopPending = true;
         } else if (getNpcName().equals("宠物管理员")) {
            // This branch sets infoPending and leaves shopType unchanged.
            Camera.infoPending = true;
         } else if (getNpcName().equals("铁匠")) {
            Camera.scrollPending = true;
         } else if (getNpcName().equals("小商贩")) {
            Tutorial.shopType = 4;
            Camera.shopPending = true;
         } else if (getNpcName().equals("材料商")) {
            Tutorial.shopType = 4;
            Camera.shopPending = true;
         } else if (getNpcName().equals("杂货商")) {
            Tutorial.shopType = 5;
            Camera.shopPending = true;
         } else if (getNpcName().equals("尖商")) {
            Tutorial.shopType = 6;
            Camera.shopPending = true;
         }
      }
   }

   /**
    * Numbers are one-based and padded to two digits: index 0 gives "Q01", 8 gives "Q09", 9 gives
    * "Q10" and 99 gives "Q100".
    */
   public static String questKey(final int index) {
      return (index < 9) ? ("Q0" + (index + 1)) : ("Q" + (index + 1));
   }

   /**
    * Same numbering as questKey with the prefix E: index 4 gives "E05".
    */
   public static String eventKey(final int index) {
      return (index < 9) ? ("E0" + (index + 1)) : ("E" + (index + 1));
   }

   public static int toExtendedId(final int id) {
      return id + 1000;
   }

   /**
    * Uses the shared offset from directionOffset: facing 0 gives {0, -1}, so x is posX + 20, while
    * facing 2 gives {-1, 0}, so x stays posX.
    */
   public final int getTargetX() {
      final short[] offset = this.directionOffset(this.direction);
      return this.posX - offset[1] * 20;
   }

   /**
    * Facing 2 gives offset {-1, 0}, so y is posY + 10; facing 0 or 1 leaves y at posY.
    */
   public final int getTargetY() {
      final short[] offset = this.directionOffset(this.direction);
      return this.posY - offset[0] * 10;
   }

   public final int getOffset() {
      return 0;
   }

   public final void resetSteps() {
      // moveStep on the sprite mirrors the remaining step count, so both are reset together.
      this.sprite.moveStep = this.steps = this.baseStep;
      Camera.refreshSteps(this.steps);
   }

   /**
    * When amount covers all remaining steps, steps drop to zero and Camera.refreshSteps is not
    * called.
    */
   public final void useSteps(final int amount) {
      if (amount < this.steps) {
         this.sprite.moveStep = (this.steps -= amount);
         Camera.refreshSteps(this.sprite.moveStep);
      } else {
         this.steps = 0;
         this.sprite.moveStep = 0;
      }
   }

   public final void fillSteps(final int amount) {
      // Only the sprite's moveStep is set to 8; the steps field and the amount argument are left
      // unchanged.
      this.sprite.moveStep = 8;
   }

   public final void createItem(final int row, final int column) {
      // Overwrites slots[selectedSlot] without checking it, so callers set selectedSlot to a free
      // slot first.
      final ItemInfo item = ItemInfo.create(row, column);
      this.slots[this.selectedSlot] = item;
   }

   public final void attachSprite(final Unit unit) {
      this.bindSprite(unit);
      // animId modulo 4 gives the direction; faceDirection's animations 0, 13, 26 and 39 give 0,
      // 1, 2 and 3.
      this.direction = (byte)(unit.animId % 4);
   }

   public Hero() {
   }

   public Hero(final Unit unit) {
      this.bindSprite(unit);
      this.engageState = 0;
      this.direction = (byte)(unit.animId % 4);
   }

   public final void addTarget(final Fighter fighter) {
      // Calls that arrive within the target cooldown are dropped, and the fighter is not recorded.
      if (this.isTargetCooling(Camera.frameTime)) {
         return;
      }
      // Full arrays are replaced with the array Gfx.insertGap returns, and capacity is recorded as
      // ten more than the count; 10 stored ids lead to a capacity of 20.
      if (this.targetCount >= this.targetCapacity) {
         this.targetIds = Gfx.insertGap(this.targetIds, this.targetCount, 10);
         this.targetCapacity = this.targetCount + 10;
      }
      this.targetIds[this.targetCount] = fighter.getBody().index;
      ++this.targetCount;
   }

   public final void removeTarget(final int n) {
      // Entries above n shift down one place and the freed last entry becomes -1; n must be below
      // targetCount.
      if (n < this.targetCount - 1) {
         this.targetIds[n] = -1;
         System.arraycopy(this.targetIds, n + 1, this.targetIds, n, this.targetCount - n - 1);
         this.targetIds[this.targetCount - 1] = -1;
         --this.targetCount;
      } else {
         this.targetIds[n] = -1;
         --this.targetCount;
      }
   }

   public final void clearTargets() {
      // Only the count is reset, and the stored ids stay in the array.
      this.targetCount = 0;
   }

   public final int getTargetCount() {
      return this.targetCount;
   }

   public final int getTargetId(final int n) {
      return this.targetIds[n];
   }

   public final void setTargetTime(final long lastTargetTime) {
      this.lastTargetTime = lastTargetTime;
   }

   public final boolean isTargetCooling(final long now) {
      // The bound is inclusive: exactly 5000 ms after setTargetTime still counts as cooling; with
      // lastTargetTime left at 0, any frameTime above 5000 is not cooling.
      return now - this.lastTargetTime <= this.targetCooldown;
   }

   public final void clearHits() {
      this.hitCount = 0;
   }

   public final int getExtraCount() {
      return 0;
   }

   public final int getHitValue(final int n) {
      return this.hitValues[n];
   }

   public final byte getDirection() {
      // Directions 0 to 3 are returned as they are; any other value falls back to facing.
      switch (this.direction) {
         case 0:
         case 1:
         case 2:
         case 3: {
            return this.direction;
         }
         default: {
            return this.facing;
         }
      }
   }

   public final void setActive(final boolean active) {
      this.active = active;
   }

   public final boolean isActive() {
      return this.active;
   }

   public final boolean isBusy() {
      return this.busy;
   }

   public final void setBusy(final boolean busy) {
      this.busy = busy;
   }

   /**
    * Each direction has its own idle animation, 13 ids apart, always on Unit.units[0], so playAnim
    * rebinds to that unit if another is attached; values other than 0 to 3 do nothing.
    */
   public final void faceDirection(final int dir) {
      if (dir == 0) {
         this.setDirection(0);
         this.playAnim(Unit.units[0], 0, true);
      } else if (dir == 1) {
         this.setDirection(1);
         this.playAnim(Unit.units[0], 13, true);
      } else if (dir == 2) {
         this.setDirection(2);
         this.playAnim(Unit.units[0], 26, true);
      } else if (dir == 3) {
         this.setDirection(3);
         this.playAnim(Unit.units[0], 39, true);
      }
   }

   public final void setDirection(final int dir) {
      // Also resets status to 0 and copies the direction into facing.
      this.status = 0;
      this.direction = (byte)dir;
      this.facing = this.direction;
   }

   public final void bindSprite(final Unit sprite) {
      this.sprite = sprite;
      this.sprite.behavior = this;
      // Binding always resets the sprite level to 1 and copies the current step count into
      // moveStep.
      this.sprite.level = 1;
      this.sprite.moveStep = this.steps;
   }

   public final void setPosition(final int x, final int y) {
      this.posX = x;
      this.sprite.x = x;
      this.posY = y;
      this.sprite.y = y;
   }

   public final Unit getBody() {
      return this.sprite;
   }

   public final void moveX(final int n) {
      this.posX += n;
      this.sprite.x = this.posX;
   }

   public final void moveY(final int n) {
      this.posY += n;
      this.sprite.y = this.posY;
   }

   public final int getX() {
      return this.posX;
   }

   public final int getY() {
      return this.posY;
   }

   public final int getHeight() {
      return 37;
   }

   public final int getFacing() {
      return this.facing;
   }

   public final void playAnim(final Unit unit, final int animId, final boolean force) {
      // Swapping units kills the old sprite, revives the new one and places it at posX and posY
      // before the animation starts.
      if (this.sprite != unit) {
         this.sprite.dead = true;
         unit.dead = false;
         this.bindSprite(unit);
         this.sprite.x = this.posX;
         this.sprite.y = this.posY;
      }
      this.sprite.setAnim(animId, force);
   }

   public final int getAttackAnim() {
      // getDirection picks the column of row 4, so direction 2 gives animation 36.
      return Hero.animTable[4][this.getDirection()];
   }

   public static void addMaterial(final int category, final int grade, final int amount) {
      // Values are capped at 255, but there is no lower bound, so negative amount can go below zero.
      Hero.materialCounts[category][grade] += amount;
      if (Hero.materialCounts[category][grade] > 255) {
         Hero.materialCounts[category][grade] = 255;
      }
   }

   public static boolean isEquipment(final ItemInfo item) {
      final int row = item.getRow();
      return ItemInfo.isEquipmentKind(row);
   }

   public static boolean isRare(final ItemInfo item) {
      return ItemInfo.isRareRange(item.getRow(), item.getColumn());
   }

   public final ItemInfo getSlot(final int n) {
      return this.slots[n];
   }

   public final void equipFromBag(final int bagIndex, final int slot) {
      // Copies the reference only; the bag slot still holds the same item until the caller clears
      // it.
      this.slots[slot] = this.getBagItem(bagIndex);
   }

   public final ItemInfo getEquipped(final int n) {
      return this.slots[n];
   }

   public final ItemInfo getBagItem(final int n) {
      // Bag index n maps to slots[n + 5], so valid bag indexes run from 0 to bagSize - 1.
      return this.slots[n + 5];
   }

   public final void setBagItem(final ItemInfo item, final int n) {
      this.slots[n + 5] = item;
   }

   public final void removeBagItem(final int n) {
      // The slot must hold an item, because clearShortcut reads its shortcutIndex before the slot
      // is emptied.
      clearShortcut(this.slots[n + 5]);
      this.slots[n + 5] = null;
   }

   public static int getTier(final ItemInfo item) {
      // Integer division groups levels by eight: a level field of 17 gives tier 2.
      return item.getLevelField() / 8;
   }

   /**
    * Consumes the first matching unlock entry. It returns true only if that entry's recipeUnlocks was
    * nonzero, then zeroes it, so the same id succeeds once.
    */
   public static boolean consumeUnlock(final int n) {
      for (int i = 0; i < Tutorial.unlockTable.length; ++i) {
         for (int j = 0; j < Tutorial.unlockTable[i].length; ++j) {
            // The search stops at the first matching id even when that entry is already zero, so
            // later entries with the same id are never checked.
            if (n == Tutorial.unlockTable[i][j]) {
               if (Hero.recipeUnlocks[i][j] == 0) {
                  return false;
               }
               Hero.recipeUnlocks[i][j] = 0;
               return true;
            }
         }
      }
      return false;
   }

   public final void resetShortcuts() {
      Hero.shortcuts = null;
      (Hero.shortcuts = new int[8][2])[0][0] = 2;
      Hero.shortcuts[0][1] = 0;
      this.getBagItem(0).shortcutIndex = 0;
   }

   public static void clearShortcut(final ItemInfo item) {
      // Frees the binding in the shortcuts table but leaves the item's own shortcutIndex as it
      // was.
      if (item.shortcutIndex != -1) {
         Hero.shortcuts[item.shortcutIndex][0] = 0;
         Hero.shortcuts[item.shortcutIndex][1] = -1;
      }
   }

   public final void unlinkShortcut(final int n) {
      int bagIndex;
      // Only kind-2 bindings with a bag index of 0 or more are cleared, on the item's side.
      if (Hero.shortcuts[n][0] == 2 && (bagIndex = Hero.shortcuts[n][1]) > -1) {
         this.getBagItem(bagIndex).shortcutIndex = -1;
      }
   }

   /**
    * Bag bindings are written back onto their items, and skill bindings whose skill level is below
    * 1 are emptied.
    */
   public final void syncShortcuts() {
      for (int i = 0; i < Hero.shortcuts.length; ++i) {
         if (Hero.shortcuts[i][0] == 2) {
            final int bagIndex = Hero.shortcuts[i][1];
            if (this.getBagItem(bagIndex) != null) {
               this.getBagItem(bagIndex).shortcutIndex = (byte)i;
            }
         } else if (Hero.shortcuts[i][0] == 1) {
            final int skillIndex = Hero.shortcuts[i][1];
            if (this.skillLevels[skillIndex] < 1) {
               Hero.shortcuts[i][0] = 0;
               Hero.shortcuts[i][1] = -1;
            }
         }
      }
   }

   private void relinkShortcuts() {
      // i walks slots from 5 while bagIndex tracks i - 5, so each item with a shortcut rewrites
      // its binding to its current bag position after the bag has moved.
      int i = 5;
      int bagIndex = 0;
      while (i < slotCount) {
         if (this.slots[i] != null && this.slots[i].shortcutIndex != -1) {
            Hero.shortcuts[this.slots[i].shortcutIndex][0] = 2;
            Hero.shortcuts[this.slots[i].shortcutIndex][1] = bagIndex;
         }
         i++;
         bagIndex++;
      }
   }

   public final void tick(final long now) {
      // Runs at most once per second. Each pass heals one regeneration tick, if any are left, and
      // restores 1 mana.
      if (now - this.lastTickTime > 1000L) {
         if (this.regenTicks > 0) {
            --this.regenTicks;
            // A negative damage value heals; the effect offset is raised by half the height, 37 >>
            // 1 = 18 pixels.
            this.applyDamage(-this.regenAmount);
            this.setEffectOffset(-2, -(this.getHeight() >> 1));
         }
         this.healMana(1);
         this.lastTickTime = now;
      }
   }

   public final void updateSkills(final long now) {
      // skills must be filled by initSkills first, because every one of the 15 entries is ticked.
      for (int i = 0; i < 15; ++i) {
         this.skills[i].tick(now);
      }
      ItemInfo.updateTimer(now);
   }

   public final int getSkillCost(final int n) {
      if (this.noSkillCost) {
         return 0;
      }
      return this.skills[n].power;
   }

   public final int getSkillCooldownSeconds(final int n) {
      // Truncates to whole seconds: a cooldown of 2500 ms gives 2.
      return (int)(this.skills[n].cooldownMillis / 1000L);
   }

   public final int getSkillLevel(final int n) {
      return this.skillLevels[n];
   }

   public final int addExp(final int n) {
      // At level 99 nothing is gained and 0 is returned.
      if (this.level >= 99) {
         return 0;
      }
      // The integer division happens before the rate multiply. For n = 20, expBonus = 10 and
      // expMultiplier = 2: 20*110/100 = 22, then 22*2 = 44.
      final int n2 = n * (100 + this.expBonus) / 100 * Camera.expMultiplier;
      // Math.abs means a negative input also adds experience; the returned value is the scaled
      // gain, with its sign.
      this.exp += Math.abs(n2);
      final int before = this.pendingLevelUps;
      int gained;
      if (this.level < 99) {
         final int oldLevel = this.level;
         // Crosses several levels at once if the gain is large enough. pendingLevelUps accumulates
         // until clearLevelUp is used.
         while (this.exp >= this.expForLevel(this.level + 1)) {
            ++this.level;
         }
         if (oldLevel < this.level) {
            gained = this.level - oldLevel;
         } else {
            gained = 0;
         }
      } else {
         gained = 0;
      }
      this.pendingLevelUps = before + gained;
      return n2;
   }

   public final void addMoney(final int n) {
      // Same rounding order as addExp: 50 gold with moneyBonus 20 gives 60, then multiplied by
      // goldMultiplier.
      final int n2 = n * (100 + this.moneyBonus) / 100 * Camera.goldMultiplier;
      this.money += Math.abs(n2);
   }

   public final void spendMoney(final int n) {
      // The sign of n is ignored, and money is not kept from going below zero.
      this.money -= Math.abs(n);
   }

   public final void flushPendingRewards() {
      // Each reward goes through the three-argument add; the vector is emptied afterwards even
      // when add returned false for a full bag.
      if (Hero.pendingRewards.size() > 0) {
         for (int i = 0; i < Hero.pendingRewards.size(); ++i) {
            final int[] reward = (int[])Hero.pendingRewards.elementAt(i);
            this.add(reward[0], reward[1], reward[2]);
         }
         Hero.pendingRewards.removeAllElements();
      }
   }

   public final boolean add(final int row, final int column, final int amount) {
      if (row == 0) {
         // Row 0, columns 5-40, go into the materialCounts in four groups of nine instead of the bag.
         // For example, column 14 becomes materialCounts[1][0] and column 40 becomes materialCounts[3][8].
         if (column >= 5 && column <= 13) {
            addMaterial(0, column - 5, amount);
            return true;
         }
         if (column >= 14 && column <= 22) {
            addMaterial(1, column - 14, amount);
            return true;
         }
         if (column >= 23 && column <= 31) {
            addMaterial(2, column - 23, amount);
            return true;
         }
         if (column >= 32 && column <= 40) {
            addMaterial(3, column - 32, amount);
            return true;
         }
      }
      // compactBag first pushes all bag items to the front, so slotCount - free is the first empty
      // slot: with 30 items write ends at 35, free is 5 and selectedSlot becomes 35.
      final int free = this.compactBag();
      if (free > 0) {
         this.selectedSlot = slotCount - free;
         // Stacking searches only the slots before the empty one and applies to row 0 only; a bag
         // with no free slot returns false even when the amount could have stacked.
         if (!this.stackItem(row, column, amount, this.selectedSlot + 1)) {
            this.createItem(row, column);
            this.slots[this.selectedSlot].setProgress(amount);
         }
         return true;
      }
      return false;
   }

   /**
    * Same routing as the three-argument add, plus unlock handling and a bonus stack roll for
    * drops.
    */
   public final boolean add(final int row, final int column, final int amount, final boolean isDrop) {
      if (row == 0) {
         if (column >= 5 && column <= 13) {
            addMaterial(0, column - 5, amount);
            return true;
         }
         if (column >= 14 && column <= 22) {
            addMaterial(1, column - 14, amount);
            return true;
         }
         if (column >= 23 && column <= 31) {
            addMaterial(2, column - 23, amount);
            return true;
         }
         if (column >= 32 && column <= 40) {
            addMaterial(3, column - 32, amount);
            return true;
         }
      }
      // A drop whose id row * 1000 + column is still unlocked consumes the unlock and is announced
      // instead of going to the bag.
      if (isDrop && consumeUnlock(row * 1000 + column)) {
         Camera.announceRecipe(row, column, amount, true);
         return true;
      }
      final int free = this.compactBag();
      if (free > 0) {
         this.selectedSlot = slotCount - free;
         if (!this.stackItem(row, column, amount, this.selectedSlot + 1)) {
            this.createItem(row, column);
            this.slots[this.selectedSlot].setProgress(amount);
            final int roll = Camera.random(0, 100);
            // The bonus stack size is only rolled for fresh items when isDrop is set and level is
            // above 50. The chance is (10 + luck) percent.
            if (isDrop && this.level > 50 && roll < 10 + this.luck) {
               this.slots[this.selectedSlot].setStackCount(Camera.random(1, 5));
            }
         }
         return true;
      }
      return false;
   }

   public final boolean moveToFreeSlot(final int n) {
      // Swaps slot n with the first empty bag slot, so slot n ends up empty; it is used to move an
      // item, often an equipped one, into the bag.
      final int free = this.compactBag();
      if (free > 0) {
         this.selectedSlot = slotCount - free;
         final ItemInfo item = this.slots[this.selectedSlot];
         this.slots[this.selectedSlot] = this.slots[n];
         this.slots[n] = item;
         return true;
      }
      return false;
   }

   private boolean stackItem(final int row, final int column, final int amount, final int end) {
      if (row == 0) {
         for (int i = 5; i < end; ++i) {
            final ItemInfo item = this.slots[i];
            // A row-0 stack only takes the amount if the result stays below 100; otherwise the
            // search continues and may end in a new slot.
            if (item != null && item.getRow() == 0 && column == item.getColumn() && item.getProgress() + amount < 100) {
               item.addProgress(amount);
               return true;
            }
         }
         return false;
      }
      return false;
   }

   public final int countItem(final int row, final int column) {
      int total = 0;
      // Progress is the quantity for stacked items, so the result is the total across every
      // matching bag slot.
      for (int i = 5; i < slotCount; ++i) {
         final ItemInfo item = this.slots[i];
         if (item != null && row == item.getRow() && column == item.getColumn()) {
            total += item.getProgress();
         }
      }
      return total;
   }

   public final void removeItem(final int row, final int column, final int amount) {
      // Only the first matching slot is reduced; if amount exceeds its count the slot is emptied
      // and the rest is not taken from other stacks.
      for (int i = 5; i < slotCount; ++i) {
         final ItemInfo item = this.slots[i];
         if (item != null && row == item.getRow() && column == item.getColumn()) {
            item.setProgress(item.getProgress() - amount);
            if (item.getProgress() < 1) {
               clearShortcut(this.slots[i]);
               this.slots[i] = null;
            }
            return;
         }
      }
   }

   public static void assignSlot(final int n, final ItemInfo item) {
      // Stores the set id offset by 6000 on the item.
      item.setSlot(n + 6000);
   }

   // Moves bag items up over empty slots and returns how many slots are free.
   public final int compactBag() {
      int read = 5;
      int write = 5;
      boolean gap = false;
      // When an item follows a gap, the tail from read is shifted down to write, the vacated end
      // slots are nulled, and read restarts at write; for example null at 5 and an item at 6 moves
      // the item to 5 and clears slot 39.
      for (int i = 5; i < slotCount; ++i) {
         if (this.slots[read] == null) {
            gap = true;
         } else {
            if (gap) {
               System.arraycopy(this.slots, read, this.slots, write, slotCount - read);
               int last;
               for (int j = last = slotCount - 1; j > last - (read - write); --j) {
                  this.slots[j] = null;
               }
               read = write;
               gap = false;
            }
            ++write;
         }
         ++read;
      }
      // Shortcut bag indexes are rewritten after the move, because items may now sit at lower bag
      // positions.
      this.relinkShortcuts();
      return slotCount - write;
   }

   public final void mergeOrSwap(final int from, final int to) {
      // Two bag items with the same row and column merge; anything else, including an empty
      // target, is swapped. from must hold an item.
      if (this.getBagItem(to) != null && this.getBagItem(from).getColumn() == this.getBagItem(to).getColumn() && this.getBagItem(from).getRow() == this.getBagItem(to).getRow()) {
         // Row-0 merges stop at 99: a target of 90 and a source of 15 leave 99 and 6, while a
         // source of 5 merges fully. Same non-row-0 items, or a target already at 99, are left
         // untouched.
         if (this.getBagItem(from).getRow() == 0 && this.getBagItem(to).getProgress() < 99) {
            final int room = 99 - this.getBagItem(to).getProgress();
            if (this.getBagItem(from).getProgress() <= room) {
               final ItemInfo source = this.getBagItem(from);
               final ItemInfo target = this.getBagItem(to);
               // On a full merge the target takes over the source's shortcut if it had none, and
               // the binding is pointed at the target's bag index.
               if (target.shortcutIndex == -1) {
                  target.shortcutIndex = source.shortcutIndex;
                  if (target.shortcutIndex != -1) {
                     Hero.shortcuts[target.shortcutIndex][1] = to;
                     source.shortcutIndex = -1;
                  }
               }
               this.getBagItem(to).addProgress(this.getBagItem(from).getProgress());
               this.removeBagItem(from);
               return;
            }
            this.getBagItem(to).addProgress(room);
            this.getBagItem(from).setProgress(this.getBagItem(from).getProgress() - room);
            return;
         }
      } else {
         // A swap changes the bag positions of both items, so the shortcut bindings are relinked
         // afterwards.
         final ItemInfo item = this.slots[to + 5];
         this.slots[to + 5] = this.slots[from + 5];
         this.slots[from + 5] = item;
         this.relinkShortcuts();
      }
   }

   public final int getCritDamage() {
      // Hit rate beyond 100 adds to critical damage: a hitBonus of 30 gives a hit rate of 115 and
      // adds 15 to the base of 150.
      return this.baseCritDamage + this.critDamageBonus + ((85 + this.hitBonus > 100) ? (85 + this.hitBonus - 100) : 0);
   }

   public final int getCritRate() {
      // Half of total agility plus critBonus: agility 4 with no bonus gives 2.
      return 0 + this.getAgility() / 2 + this.critBonus;
   }

   private int getAgility() {
      return this.agility + this.agilityBonus;
   }

   public final boolean hasLevelUp() {
      return this.pendingLevelUps > 0;
   }

   public final void clearLevelUp() {
      this.pendingLevelUps = 0;
   }

   public final void gainKillExp(final int n) {
      // Kill experience is raised by half before addExp scales it: 11 becomes 16, and the scaled
      // result is shown.
      Camera.showGain(5, this.addExp(n * 3 / 2));
   }

   private void updateLevelRange() {
      this.levelExpStart = this.expForLevel(this.level);
      this.levelExpEnd = this.expForLevel(this.level + 1);
   }

   public final int getLevelExp() {
      int n;
      // Clamped to 0 when exp is below the start of the cached level range.
      if ((n = this.exp - this.levelExpStart) < 0) {
         n = 0;
      }
      return n;
   }

   public final int getLevelExpSpan() {
      return this.levelExpEnd - this.levelExpStart;
   }

   /**
    * Cumulative experience needed for level n: level 1 needs 10, level 2 needs 35 and level 3
    * needs 80, so gaining 25 from 10 reaches level 2.
    */
   public final int expForLevel(final int n) {
      return n * (n + 1) * (n + 5) * 5 / 6;
   }

   public final void applyLevelUps() {
      // Adds one stat point per pending level; the skill point count works out to the same number,
      // and pendingLevelUps is not cleared here, so clearLevelUp must follow to avoid granting
      // twice.
      final int gained = this.pendingLevelUps;
      this.statPoints += gained;
      final int oldLevel = this.level - gained;
      final int points;
      if ((points = this.level + 1 - (oldLevel + 1)) > 0) {
         this.skillPoints += points;
      }
   }

   public final void initNewHero() {
      this.level = 1;
      this.money = 100;
      // Experience starts at the level 1 threshold of 10, so the bar starts empty; stats are not
      // recomputed until recalcStats runs.
      this.exp = this.expForLevel(this.level);
      this.updateLevelRange();
      this.statPoints = 1;
      this.skillPoints = 1;
      this.vitality = 10;
      this.agility = 4;
      this.strength = 15;
      this.extraStat = 0;
      this.baseCritDamage = 150;
      this.steps = 5;
      this.baseStep = 5;
      Camera.refreshSteps(this.steps);
   }

   public final void clearQuickSlots() {
      // Only the first three quick slots are reset, to -1.
      for (int i = 0; i < 3; ++i) {
         this.quickSlots[i] = -1;
      }
   }

   public final void setBaseStats(final int vitality, final int agility, final int strength) {
      this.vitality = vitality;
      this.agility = agility;
      this.strength = strength;
      this.extraStat = 0;
      this.baseCritDamage = 150;
      this.steps = 5;
      this.baseStep = 5;
      Camera.refreshSteps(this.steps);
      this.updateLevelRange();
   }

   public final void resetStats() {
      this.vitality = 10;
      this.agility = 4;
      this.strength = 15;
      this.extraStat = 0;
      this.baseCritDamage = 150;
      // Refunds points equal to the current level and zeroes every skill level; syncShortcuts then
      // empties every skill binding because all levels are below 1.
      this.statPoints = this.level;
      this.skillPoints = this.level;
      for (int i = 0; i < this.skillLevels.length; ++i) {
         this.skillLevels[i] = 0;
      }
      this.recalcStats();
      this.syncShortcuts();
   }

   public final int getMaxLife() {
      return this.maxHp + this.lifeBonus;
   }

   public final int getMaxMana() {
      return this.maxMp + this.manaBonus;
   }

   public final int getAttack() {
      return this.attack + this.attackBonus;
   }

   public final int getDefense() {
      return this.defense + this.defenseBonus;
   }

   public final int getHitRate() {
      // A base hit rate of 85 percent plus hitBonus.
      return 85 + this.hitBonus;
   }

   public final int getDodge() {
      // A quarter of total agility plus dodgeBonus: agility 4 gives 1.
      return this.getAgility() / 4 + this.dodgeBonus;
   }

   private void applySetBonus(final int setId) {
      // Each set component is an effect id with an amount, applied like an item stat.
      final short count = ItemInfo.getSlotCount(setId);
      for (int i = 0; i < count; ++i) {
         this.applyEffect(ItemInfo.getIngredient(setId, i), ItemInfo.getIngredientCount(setId, i));
      }
   }

   public final void recalcStats() {
      this.lifeBonus = 0;
      this.manaBonus = 0;
      this.strengthBonus = 0;
      this.defenseBonus = 0;
      this.vitalityBonus = 0;
      this.agilityBonus = 0;
      this.attackBonus = 0;
      this.hitBonus = 0;
      this.dodgeBonus = 0;
      this.critBonus = 0;
      this.critDamageBonus = 0;
      this.luck = 0;
      // Money and experience percentage bonuses start from the Camera multipliers, which addMoney
      // and addExp also multiply by separately.
      this.moneyBonus = Camera.goldMultiplier;
      this.expBonus = Camera.expMultiplier;
      this.reflectValue = 0;
      this.noSkillCost = false;
      this.effect105Value = 0;
      this.effect109Value = 0;
      this.extraEffectValue = 0;
      this.effect112Value = 0;
      ItemInfo item;
      // Each of the five equipment slots is handled the same way: every stat id gets its base
      // amount plus the ItemInfo.computeOutput bonus, then any set bonus is added.
      if ((item = this.slots[0]) != null) {
         for (int i = 0; i < item.getIngredientTypeCount(); ++i) {
            final int bonus = ItemInfo.computeOutput(item.getIngredientId(i), item.getRow(), item.getHeight(), item.getStackCount());
            this.applyEffect(item.getIngredientId(i), item.getIngredientAmount(i) + bonus);
         }
         if (item.getSlot() > -1) {
            this.applySetBonus(item.getSlot());
         }
      }
      if ((item = this.slots[1]) != null) {
         for (int i = 0; i < item.getIngredientTypeCount(); ++i) {
            final int bonus = ItemInfo.computeOutput(item.getIngredientId(i), item.getRow(), item.getHeight(), item.getStackCount());
            this.applyEffect(item.getIngredientId(i), item.getIngredientAmount(i) + bonus);
         }
         if (item.getSlot() > -1) {
            this.applySetBonus(item.getSlot());
         }
      }
      if ((item = this.slots[2]) != null) {
         for (int i = 0; i < item.getIngredientTypeCount(); ++i) {
            final int bonus = ItemInfo.computeOutput(item.getIngredientId(i), item.getRow(), item.getHeight(), item.getStackCount());
            this.applyEffect(item.getIngredientId(i), item.getIngredientAmount(i) + bonus);
         }
         if (item.getSlot() > -1) {
            this.applySetBonus(item.getSlot());
         }
      }
      if ((item = this.slots[3]) != null) {
         for (int i = 0; i < item.getIngredientTypeCount(); ++i) {
            final int bonus = ItemInfo.computeOutput(item.getIngredientId(i), item.getRow(), item.getHeight(), item.getStackCount());
            this.applyEffect(item.getIngredientId(i), item.getIngredientAmount(i) + bonus);
         }
         if (item.getSlot() > -1) {
            this.applySetBonus(item.getSlot());
         }
      }
      if ((item = this.slots[4]) != null) {
         for (int i = 0; i < item.getIngredientTypeCount(); ++i) {
            final int bonus = ItemInfo.computeOutput(item.getIngredientId(i), item.getRow(), item.getHeight(), item.getStackCount());
            this.applyEffect(item.getIngredientId(i), item.getIngredientAmount(i) + bonus);
         }
         if (item.getSlot() > -1) {
            this.applySetBonus(item.getSlot());
         }
      }
      // attack and defense are only reassigned after all items, so effects 18 and 19 in the item
      // loops scale the attack and defense left by the previous call plus the bonuses gathered so
      // far. Vitality 10 gives a maxHp of 150.
      this.maxHp = (this.vitality + this.vitalityBonus) * 10 + 50;
      this.maxMp = 100;
      this.attack = (short)(this.strength + this.strengthBonus);
      this.defense = 0;
      // Current life and mana are clamped when the new maximums are lower.
      if (this.hp > this.getMaxLife()) {
         this.hp = this.getMaxLife();
      }
      if (this.mp > this.getMaxMana()) {
         this.mp = this.getMaxMana();
      }
   }

   public final void initSkills() {
      // skillLevels is shared with Camera.skillLevels, not copied, so skill level changes here are
      // visible there.
      this.skillLevels = Camera.skillLevels;
      for (int i = 0; i < 15; ++i) {
         final SkillData skill;
         (skill = new SkillData()).level = SkillData.skillOrder[i];
         skill.power = SkillData.skillCosts[i];
         skill.cooldownMillis = SkillData.skillDelays[i];
         this.skills[i] = skill;
      }
   }

   public final boolean useItem(final int n) {
      final ItemInfo item = this.getBagItem(n);
      if (item == null || item.getProgress() <= 0) {
         return false;
      }
      // Effects apply in order, and the first rejected one ends the call; effects already applied
      // stay applied and the item is not consumed.
      for (int i = 0; i < item.getIngredientTypeCount(); ++i) {
         if (!this.applyEffect(item.getIngredientId(i), item.getIngredientAmount(i))) {
            return false;
         }
      }
      // Each use consumes one from the progress count, and the slot is cleared, with its shortcut,
      // when it reaches 0.
      item.setProgress(item.getProgress() - 1);
      if (item.getProgress() < 1) {
         this.removeBagItem(n);
      }
      return true;
   }

   public final void refreshAll() {
      // Stats are recomputed before life and mana are refilled, so the refill uses the new
      // maximums.
      this.recalcStats();
      this.restoreLifeMana();
      this.updateLevelRange();
   }

   public final void restoreLifeMana() {
      this.hp = this.getMaxLife();
      this.mp = this.getMaxMana();
   }

   private boolean applyEffect(final int type, final int value) {
      // Only type 31 can return false; unknown types do nothing and are accepted. These heal cases
      // also fire from recalcStats when equipment carries those ids.
      boolean accepted = true;
      // Reset on every call, so it only names the last type that set it: 26, 27, 28, 39 or 41.
      this.lastItemEffect = 0;
      switch (type) {
         case 1: {
            this.attackBonus += value;
            break;
         }
         case 2: {
            this.defenseBonus += value;
            break;
         }
         case 3: {
            this.vitalityBonus += value;
            break;
         }
         case 4: {
            this.strengthBonus += value;
            break;
         }
         case 5: {
            this.agilityBonus += value;
            break;
         }
         case 6: {
            this.lifeBonus += value;
            break;
         }
         case 7: {
            this.manaBonus += value;
            break;
         }
         case 8: {
            this.critBonus += value;
            break;
         }
         case 9: {
            this.critDamageBonus += value;
            break;
         }
         case 10: {
            this.reflectValue += value;
            break;
         }
         case 11: {
            this.dodgeBonus += value;
            break;
         }
         case 12: {
            this.hitBonus += value;
            break;
         }
         case 13: {
            this.moneyBonus += value;
            break;
         }
         case 14:
         case 24: {
            this.healLife(value);
            break;
         }
         case 15: {
            this.noSkillCost = true;
            break;
         }
         case 16: {
            this.expBonus += value;
            break;
         }
         case 18: {
            // Percentage of the current attack total: with attack 20 and value 10, the bonus grows
            // by 2.
            this.attackBonus += this.getAttack() * value / 100;
            break;
         }
         case 19: {
            this.defenseBonus += this.getDefense() * value / 100;
            break;
         }
         case 20: {
            this.effect109Value += value;
            break;
         }
         case 21: {
            this.effect105Value += value;
            break;
         }
         case 22: {
            this.effect112Value += value;
            break;
         }
         case 23: {
            this.extraEffectValue += value;
            break;
         }
         case 25: {
            this.healMana(value);
            break;
         }
         case 26: {
            this.lastItemEffect = 26;
            // Heals a percentage of max life: value 20 with max life 150 heals 30.
            this.healLife(value * this.getMaxLife() / 100);
            break;
         }
         case 27: {
            this.lastItemEffect = 27;
            this.healMana(value * this.getMaxMana() / 100);
            break;
         }
         case 28: {
            this.lastItemEffect = 28;
            // Spreads the healing over five ticks, merged with what is still pending.
            this.regenAmount = (this.regenAmount * this.regenTicks + value * this.getMaxLife() / 100) / 5;
            this.regenTicks = 5;
            break;
         }
         case 30: {
            this.luck += value;
            break;
         }
         case 31: {
            // Only accepted while isPaused is set; otherwise a message is shown and the use is
            // refused.
            if (Hero.isPaused) {
               Camera.openDialog(Tutorial.itemDialog, -1, -1, -1, false, false);
            } else {
               Camera.showColoredMessage("提示:无需使用！", 2);
               accepted = false;
            }
            break;
         }
         case 39: {
            this.lastItemEffect = 39;
            break;
         }
         case 41: {
            this.lastItemEffect = 41;
            this.effect26Value = value;
            break;
         }
      }
      return accepted;
   }

   public final void healLife(final int n) {
      // Only the upper bound is enforced, so a negative n can take hp below zero.
      this.hp += n;
      final int maxLife = this.getMaxLife();
      if (this.hp >= maxLife) {
         this.hp = maxLife;
      }
   }

   private void healMana(final int n) {
      this.mp += n;
      final int maxMana = this.getMaxMana();
      if (this.mp >= maxMana) {
         this.mp = maxMana;
      }
   }

   public final void beginQuest(final int id, final String title, final String hint, final boolean b) {
      // A SkillInfo object serves as the quest record: active, id, name and description hold the
      // quest state, title and hint; the hint is copied into questHint only when b is set.
      this.pendingQuest = new SkillInfo();
      this.pendingQuest.active = true;
      this.pendingQuest.id = id;
      this.pendingQuest.name = title;
      this.pendingQuest.description = hint;
      if (b) {
         this.questHint = hint;
      }
   }

   public final void setQuestGoals(final int[] targets, final int[] notify, final int[] required, final int[] progress) {
      // Goals store target ids in hitX, notify flags in hitY, required counts in hitDamage and
      // progress in hitDelay. All four arrays are kept by reference, and the quest stays inactive
      // until every goal is met.
      this.pendingQuest.active = false;
      this.pendingQuest.range = targets.length;
      this.pendingQuest.hitX = targets;
      this.pendingQuest.hitY = notify;
      this.pendingQuest.hitDamage = required;
      this.pendingQuest.hitDelay = progress;
   }

   public final void setQuestMoney(final int money) {
      // The quest's count field holds its money reward, and interval holds its experience reward.
      this.pendingQuest.count = money;
   }

   public final void setQuestExp(final int exp) {
      this.pendingQuest.interval = exp;
   }

   public final void addQuestReward(final int n, final int n2, final int n3) {
      final SkillInfo quest = this.pendingQuest;
      // Reward rows are {row, column, amount}, grown one row per call, and duration counts them.
      if (quest.frames == null) {
         quest.frames = new int[1][3];
      } else {
         final int[][] grown = new int[quest.duration + 1][3];
         System.arraycopy(quest.frames, 0, grown, 0, quest.duration);
         quest.frames = new int[quest.duration + 1][3];
         quest.frames = grown;
      }
      quest.frames[quest.duration][0] = n;
      quest.frames[quest.duration][1] = n2;
      quest.frames[quest.duration][2] = n3;
      ++quest.duration;
   }

   public final void commitQuest(final int giver) {
      // A new quest records the giver in level and is appended, with the array grown by five when
      // full.
      if (!this.questReopened) {
         this.pendingQuest.level = giver;
         final SkillInfo quest = this.pendingQuest;
         if (this.questCount >= this.questCapacity) {
            final SkillInfo[] grown = new SkillInfo[this.questCount + 5];
            System.arraycopy(this.quests, 0, grown, 0, this.questCount);
            this.quests = new SkillInfo[this.questCount + 5];
            this.quests = grown;
            this.questCapacity = this.questCount + 5;
         }
         this.quests[this.questCount] = quest;
         ++this.questCount;
         return;
      }
      this.quests[this.currentQuest].level = giver;
      this.questReopened = false;
   }

   public final void markCompleted(final int n) {
      this.addCompleted(n);
   }

   public final void completeQuest() {
      if (this.currentQuest < 0) {
         return;
      }
      // Compaction reports the free bag slots, and the quest only pays out when there is one free
      // slot per reward row.
      if (this.compactBag() >= this.quests[this.currentQuest].duration) {
         final SkillInfo quest = this.quests[this.currentQuest];
         final StringBuffer sb = new StringBuffer();
         // The message shows the unscaled reward values, while addExp and addMoney apply bonuses
         // and multipliers.
         this.addExp(quest.interval);
         this.addMoney(quest.count);
         if (quest.interval > 0) {
            sb.append("经验 +");
            sb.append(quest.interval);
            sb.append("|");
         }
         if (quest.count > 0) {
            sb.append("金钱 +");
            sb.append(quest.count);
            sb.append("|");
         }
         // Reward items go through the three-argument add, so material rows go to materialCounts
         // instead of using a bag slot.
         for (int n = 0; n < quest.duration; ++n) {
            this.add(quest.frames[n][0], quest.frames[n][1], quest.frames[n][2]);
            sb.append(ItemInfo.getName(quest.frames[n][0], quest.frames[n][1]));
            sb.append(" x");
            sb.append(quest.frames[n][2]);
            sb.append("|");
         }
         Camera.showColoredMessage(sb.toString(), 2);
         System.out.println("Hero.saveToCompleted");
         this.addCompleted(this.quests[this.currentQuest].id);
         final int index = this.currentQuest;
         // The quest is removed by shifting later entries down one place, keeping quests
         // contiguous.
         if (index < this.questCount - 1) {
            this.quests[index] = null;
            System.arraycopy(this.quests, index + 1, this.quests, index, this.questCount - index - 1);
            this.quests[this.questCount - 1] = null;
            --this.questCount;
         } else {
            this.quests[index] = null;
            --this.questCount;
         }
         return;
      }
      Camera.showColoredMessage("提示:背包已满！", 1);
   }

   public final void updateQuest(final int n, final String s, final String s2, final boolean b) {
      // A matching quest has its non-null texts replaced, becomes active and is marked reopened;
      // otherwise a new pending quest is started.
      for (int i = 0; i < this.questCount; ++i) {
         if (this.quests[i].id == n) {
            if (s != null) {
               this.quests[i].name = s;
            }
            if (s2 != null) {
               this.quests[i].description = s2;
               if (b) {
                  this.questHint = s2;
               }
            }
            this.quests[i].active = true;
            this.questReopened = true;
            return;
         }
      }
      this.beginQuest(n, s, s2, b);
   }

   public final void updateQuestGoals(final int n, final int[] targets, final int[] notify, final int[] required, final int[] progress) {
      // Does nothing if no quest has the id.
      for (int i = 0; i < this.questCount; ++i) {
         if (this.quests[i].id == n) {
            this.quests[i].active = false;
            this.quests[i].range = targets.length;
            this.quests[i].hitX = targets;
            this.quests[i].hitY = notify;
            this.quests[i].hitDamage = required;
            this.quests[i].hitDelay = progress;
            return;
         }
      }
   }

   public final int findQuest(final int n) {
      for (int i = 0; i < this.questCount; ++i) {
         if (this.quests[i].id == n) {
            return i;
         }
      }
      return -1;
   }

   public final int selectQuest(final int n) {
      // Returns the quest's state value, stored in its damage field by setQuestState, or -1 if no
      // quest matches; on a miss currentQuest is left unchanged.
      for (int i = 0; i < this.questCount; ++i) {
         if (this.quests[i].id == n) {
            this.currentQuest = i;
            return this.quests[i].damage;
         }
      }
      return -1;
   }

   public final void setQuestState(final int n, final int state) {
      for (int i = 0; i < this.questCount; ++i) {
         if (this.quests[i].id == n) {
            this.quests[i].damage = state;
            return;
         }
      }
   }

   private void addCompleted(final int n) {
      if (this.completedCount >= this.completedCapacity) {
         // Grows by five when full, like the quest list; ids are stored as shorts.
         final short[] grown = new short[this.completedCount + 5];
         System.arraycopy(this.completedQuests, 0, grown, 0, this.completedCount);
         this.completedQuests = new short[this.completedCount + 5];
         this.completedQuests = grown;
         this.completedCapacity = this.completedCount + 5;
      }
      this.completedQuests[this.completedCount] = (short)n;
      ++this.completedCount;
   }

   public final int findCompleted(final int n) {
      for (int i = 0; i < this.completedCount; ++i) {
         if (this.completedQuests[i] == n) {
            return i;
         }
      }
      return -1;
   }

   private static boolean isQuestDone(final SkillInfo quest) {
      // A quest with no goal arrays counts as done; otherwise every progress value must reach its
      // required count.
      if (quest.hitDamage == null) {
         return true;
      }
      for (int i = 0; i < quest.hitDamage.length; ++i) {
         if (quest.hitDelay[i] < quest.hitDamage[i]) {
            return false;
         }
      }
      return true;
   }

   public final boolean isQuestDoneAt(final int n) {
      final SkillInfo quest;
      if ((quest = this.quests[n]).hitDamage == null) {
         return true;
      }
      for (int i = 0; i < quest.hitDamage.length; ++i) {
         if (quest.hitDelay[i] < quest.hitDamage[i]) {
            return false;
         }
      }
      return true;
   }

   public final boolean isQuestReady(final int n) {
      // Accepts findQuest's -1 result and reports it as not ready.
      if (n < 0) {
         return false;
      }
      return this.quests[n].active;
   }

   public final int addQuestProgress(final int n, int amount) {
      // Amounts below 1 count as 1, and only the first quest goal that tracks id n advances.
      if (amount < 1) {
         amount = 1;
      }
      for (int i = 0; i < this.questCount; ++i) {
         if (this.quests[i].hitX != null) {
            final SkillInfo quest = this.quests[i];
            for (int j = 0; j < quest.hitX.length; ++j) {
               if (quest.hitX[j] == n) {
                  quest.hitDelay[j] += amount;
                  int result;
                  // Going past the required count clamps to it and returns 0, while landing
                  // exactly on it returns 1: required 5 and progress 4 plus 1 gives 5 and 1, and
                  // one more gives 0.
                  if (quest.hitDelay[j] > quest.hitDamage[j]) {
                     quest.hitDelay[j] = quest.hitDamage[j];
                     result = 0;
                  } else {
                     result = 1;
                  }
                  if (result == 1 && quest.hitY[j] == 1) {
                     Camera.showBanner(new StringBuffer().append("获得|").append(Hero.categoryNames[quest.hitX[j]]).toString(), 2);
                  }
                  // The first time all goals are met, the quest becomes active and the completion
                  // banner is shown once.
                  if (!quest.active && isQuestDone(quest)) {
                     quest.active = true;
                     Camera.clearQuestUI();
                     Camera.showBanner("任务完成", 3);
                  }
                  return result;
               }
            }
         }
      }
      // Returns -1 when no quest tracks id n.
      return -1;
   }

   public final void dispose() {
      // Releases every quest, item and effect reference; it also clears the static ItemInfo tables
      // and effect state, which all instances share.
      for (int i = 0; i < this.quests.length; ++i) {
         if (this.quests[i] != null) {
            final SkillInfo quest;
            (quest = this.quests[i]).hitDamage = null;
            quest.hitDelay = null;
            quest.hitX = null;
            quest.hitY = null;
            quest.name = null;
            quest.description = null;
            quest.range = 0;
            quest.interval = 0;
            quest.count = 0;
            quest.duration = 0;
            quest.frames = null;
         }
      }
      this.quests = null;
      this.completedQuests = null;
      this.pendingQuest = null;
      this.questHint = null;
      this.sprite = null;
      this.targetIds = null;
      this.hitValues = null;
      this.targetFighter = null;
      this.targetSprite = null;
      this.skillLevels = null;
      this.skills = null;
      for (int j = 0; j < this.slots.length; ++j) {
         if (this.slots[j] != null) {
            this.slots[j].clearData();
         }
      }
      this.slots = null;
      ItemInfo.names = null;
      ItemInfo.levels = null;
      ItemInfo.stats = null;
      this.clearAllEffects();
   }

   public final int getEffectQueueCount() {
      return this.effectQueueCount;
   }

   public final int getQueuedEffect(final int n) {
      return this.effectQueue[n][0];
   }

   public final int getQueuedEffectValue(final int n) {
      return this.effectQueue[n][1];
   }

   public final void allowAll() {
      this.canMove = true;
      this.canTurn = true;
      this.canCast = true;
      this.canUseItems = true;
   }

   public final void restrict(final int n) {
      // Restrictions add up until allowAll: 104 stops moving and turning, 105 stops everything,
      // 107 stops casting, and other values change nothing.
      if (n == 104) {
         this.canMove = false;
         this.canTurn = false;
      } else if (n == 105) {
         this.canMove = false;
         this.canTurn = false;
         this.canCast = false;
         this.canUseItems = false;
      } else if (n == 107) {
         this.canCast = false;
      }
   }

   private void queueEffect(final int type, final int value) {
      // Type 25 is queued only when its skill value beats a random roll from 0 to 100; type 114 is
      // dropped only if the roll exceeds 100.
      if (type == 25) {
         if (SkillData.getSkillValue(type, value) < Camera.random(0, 100)) {
            return;
         }
      } else if (type == 114 && 100 < Camera.random(0, 100)) {
         return;
      }
      this.effectQueue[this.effectQueueCount][0] = type;
      this.effectQueue[this.effectQueueCount][1] = value;
      ++this.effectQueueCount;
      if (this.effectQueueCount >= 17) {
         this.effectQueueCount = 0;
      }
   }

   public final void queueComboEffects() {
      // Steps 1 to 3 add their own effects, the last step also adds 106, and 109 and 105 are added
      // whenever their equipment totals are positive.
      if (this.comboStep == 1) {
         this.activateEffect(1);
      } else if (this.comboStep == 2) {
         this.activateEffect(3);
         this.activateEffect(4);
      } else if (this.comboStep == 3) {
         this.activateEffect(5);
         this.activateEffect(6);
      }
      if (this.comboStep == Hero.maxCombo) {
         this.activateEffect(106);
      }
      if (this.effect109Value > 0) {
         this.activateEffect(109);
      }
      if (this.effect105Value > 0) {
         this.activateEffect(105);
      }
   }

   public final void updateEffects() {
      // The queue is rebuilt from scratch each call, and each skill flag queues its type with
      // skillLevels[type - 1]: type 8 uses skillLevels[7].
      this.effectQueueCount = 0;
      if (this.reflectValue > 0) {
         this.queueEffect(110, this.reflectValue);
      }
      if (this.activeEffects[0]) {
         this.queueEffect(8, this.skillLevels[7]);
      }
      if (this.activeEffects[1]) {
         this.queueEffect(2, this.skillLevels[1]);
      }
      if (this.activeEffects[2]) {
         this.queueEffect(9, this.skillLevels[8]);
      }
      if (this.activeEffects[3]) {
         this.queueEffect(7, this.skillLevels[6]);
      }
      if (this.activeEffects[4]) {
         this.queueEffect(113, 1);
      }
      if (this.activeEffects[5]) {
         this.queueEffect(114, 1);
      }
      if (this.activeEffects[6]) {
         this.queueEffect(26, this.effect26Value);
      }
      if (this.activeEffects[7]) {
         this.queueEffect(1, this.skillLevels[0]);
      }
      if (this.activeEffects[8]) {
         this.queueEffect(3, this.skillLevels[2]);
      }
      if (this.activeEffects[9]) {
         this.queueEffect(5, this.skillLevels[4]);
      }
      if (this.activeEffects[10]) {
         this.queueEffect(4, this.skillLevels[3]);
      }
      if (this.activeEffects[11]) {
         this.queueEffect(6, this.skillLevels[5]);
      }
      if (this.activeEffects[12]) {
         this.queueEffect(106, 1);
      }
      if (this.activeEffects[13]) {
         this.queueEffect(105, this.effect105Value);
      }
      if (this.activeEffects[14]) {
         this.queueEffect(109, this.effect109Value);
      }
      if (this.effect112Value > 0) {
         this.queueEffect(112, this.effect112Value);
      }
      // A timed slot expires once elapsed time exceeds its duration: started at 1000 with 35000
      // ms, it clears when frameTime passes 36000.
      for (int i = 0; i < 15; ++i) {
         final int type;
         switch (type = Hero.effectSlots[i][0]) {
            case 10: {
               // Finished summons, with timeout -1, are reset and removed, and j is stepped back
               // so the next one is not skipped. A live summon whose idle animation has finished
               // switches to a looping attack and casts its secondary effect.
               for (int j = 0; j < Hero.summons.size(); ++j) {
                  final SkillSlotReset summon = (SkillSlotReset)Hero.summons.elementAt(j);
                  if (summon.primary.timeout == -1L) {
                     summon.resetState();
                     Hero.summons.removeElementAt(j);
                     --j;
                  } else if (!summon.primary.dead && summon.primary.animDone && summon.primary.animId == 0) {
                     summon.primary.type = 0;
                     summon.primary.setAnim(1, true);
                     summon.primary.loop = true;
                     this.castEffect(10, 10, false, summon);
                  }
               }
               if (Hero.summons.size() == 0 && Hero.effectTimers[i][1] < Camera.frameTime - Hero.effectTimers[i][0]) {
                  Hero.effectTimers[i][0] = Camera.frameTime;
                  Hero.effectTimers[i][1] = 0L;
                  Hero.effectSlots[i][1] = -1;
                  Hero.effectSlots[i][0] = 0;
               }
               break;
            }
            case 12:
            case 14:
            case 25: {
               // The effect unit follows the sprite, and its effect is queued again each update
               // until the timer runs out.
               Unit.units[Hero.effectSlots[i][1]].x = this.sprite.x;
               Unit.units[Hero.effectSlots[i][1]].y = this.sprite.y;
               this.queueEffect(type, this.skillLevels[type - 1]);
               if (Hero.effectTimers[i][1] < Camera.frameTime - Hero.effectTimers[i][0]) {
                  Hero.effectTimers[i][0] = Camera.frameTime;
                  Hero.effectTimers[i][1] = 0L;
                  Hero.effectSlots[i][1] = -1;
                  Hero.effectSlots[i][0] = 0;
               }
               break;
            }
            case 13: {
               if (Hero.effectTimers[i][1] < Camera.frameTime - Hero.effectTimers[i][0]) {
                  Hero.effectTimers[i][0] = Camera.frameTime;
                  Hero.effectTimers[i][1] = 0L;
                  Hero.effectSlots[i][1] = -1;
                  Hero.effectSlots[i][0] = 0;
               }
               break;
            }
         }
      }
   }

   public final void activateEffect(final int n) {
      // Maps effect ids to activeEffects indexes; ids not listed are ignored.
      if (n == 8) {
         this.activeEffects[0] = true;
      } else if (n == 2) {
         this.activeEffects[1] = true;
      } else if (n == 9) {
         this.activeEffects[2] = true;
      } else if (n == 7) {
         this.activeEffects[3] = true;
      } else if (n == 113) {
         this.activeEffects[4] = true;
      } else if (n == 114) {
         this.activeEffects[5] = true;
      } else if (n == 26) {
         this.activeEffects[6] = true;
      } else if (n == 1) {
         this.activeEffects[7] = true;
      } else if (n == 3) {
         this.activeEffects[8] = true;
      } else if (n == 5) {
         this.activeEffects[9] = true;
      } else if (n == 4) {
         this.activeEffects[10] = true;
      } else if (n == 6) {
         this.activeEffects[11] = true;
      } else if (n == 106) {
         this.activeEffects[12] = true;
      }
      if (n == 105) {
         this.activeEffects[13] = true;
      }
      if (n == 109) {
         this.activeEffects[14] = true;
      }
   }

   public final void clearEffects() {
      for (int i = 0; i < this.activeEffects.length; ++i) {
         this.activeEffects[i] = false;
      }
   }

   private static void startTimer(final int type, final long duration) {
      Hero.effectSlots[type][0] = type;
      Hero.effectTimers[type][0] = Camera.frameTime;
      Hero.effectTimers[type][1] = duration;
   }

   public static void cancelShield(final int n) {
      // The argument is not read; the row-14 effect unit is killed and its slot and timer are
      // cleared, and nothing happens if no unit is stored.
      if (Hero.effectSlots[14][1] < 0) {
         return;
      }
      Unit.units[Hero.effectSlots[14][1]].loop = false;
      Unit.units[Hero.effectSlots[14][1]].timeout = -1L;
      Unit.units[Hero.effectSlots[14][1]].dead = true;
      Hero.effectTimers[14][0] = Camera.frameTime;
      Hero.effectTimers[14][1] = 0L;
      Hero.effectSlots[14][1] = -1;
      Hero.effectSlots[14][0] = 0;
   }

   public static Vector getEffectUnits() {
      if (Hero.effectUnits == null) {
         Hero.effectUnits = new Vector();
      }
      return Hero.effectUnits;
   }

   private static void addEffectUnit(final Unit unit) {
      if (Hero.effectUnits == null) {
         Hero.effectUnits = new Vector();
      }
      Hero.effectUnits.addElement(unit);
   }

   public final void clearAllEffects() {
      for (int i = 0; i < 15; ++i) {
         Hero.effectSlots[i][0] = 0;
         Hero.effectSlots[i][1] = -1;
      }
      if (Hero.summons != null) {
         for (int j = 0; j < Hero.summons.size(); ++j) {
            ((SkillSlotReset)Hero.summons.elementAt(j)).resetState();
         }
      }
      Hero.summons = null;
      // Each unit is killed and removed, with k stepped back after each removal so the whole
      // vector empties.
      for (int k = 0; k < getEffectUnits().size(); ++k) {
         final Unit unit = (Unit)getEffectUnits().elementAt(k);
         unit.dead = true;
         getEffectUnits().removeElementAt(k);
         --k;
      }
      Hero.effectUnits = null;
      this.stopOverlay();
      this.clearEffects();
      this.effectQueueCount = 0;
      // Every pooled effect unit in the sprite range is marked dead as well.
      for (int l = Hero.spriteRangeStart; l < Hero.spriteRangeEnd; ++l) {
         final Unit unit;
         if ((unit = Unit.units[l]) != null && !unit.dead) {
            unit.dead = true;
         }
      }
   }

   public final void resetRestrictions() {
      this.allowAll();
   }

   public final void drawEffectIcons(final Graphics graphics, final int n, final int n2) {
      int index = -1;
      for (int i = 0; i < 15; ++i) {
         final int type;
         // Type 10, the summon, and empty slots get no icon; the index counts icons even on
         // blinking-off frames, so positions do not shift.
         if ((type = Hero.effectSlots[i][0]) != 0 && type != 10) {
            ++index;
            // Blinks during the last two seconds.
            if (Hero.effectTimers[type][0] + Hero.effectTimers[type][1] - Camera.frameTime >= 2000L || Camera.frameCounter % 2 != 1) {
               int icon;
               switch (type) {
                  case 12: {
                     icon = 1;
                     break;
                  }
                  case 13: {
                     icon = 0;
                     break;
                  }
                  case 14: {
                     icon = 3;
                     break;
                  }
                  case 25: {
                     icon = 2;
                     break;
                  }
                  default: {
                     icon = -1;
                     break;
                  }
               }
               // Icons sit 10 px apart from x 73, in slot order.
               Camera.drawItemIcon(graphics, icon, 73 + index * 10, 207, 0);
            }
         }
      }
   }

   public final void castEffect(final int n, final int n2, final boolean b) {
      // Runs the full cast with no summon attached.
      this.castEffect(n, n2, b, null);
   }

   private void castEffect(final int n, final int n2, final boolean b, final SkillSlotReset summon) {
      while (true) {
         // Immediate casts reuse the single template unit at spriteIndex; type 7 places it on the
         // hero as type 3 and records it in effectUnits.
         if (b) {
            if (n == 7) {
               final short[] offset = this.directionOffset(this.facing);
               Unit.units[Hero.spriteIndex].x = this.posX + offset[0] * 0;
               Unit.units[Hero.spriteIndex].y = this.posY + offset[1] * 0;
               Unit.units[Hero.spriteIndex].dead = false;
               Unit.units[Hero.spriteIndex].setAnim(n2, true);
               Unit.units[Hero.spriteIndex].timeout = -2L;
               Unit.units[Hero.spriteIndex].type = 3;
               addEffectUnit(Unit.units[Hero.spriteIndex]);
               return;
            }
            if (n == 13) {
               this.setupEffect(n, n2, null);
            }
            Unit.units[Hero.spriteIndex].x = this.posX;
            Unit.units[Hero.spriteIndex].y = this.posY;
            Unit.units[Hero.spriteIndex].dead = false;
            Unit.units[Hero.spriteIndex].setAnim(n2, true);
            Unit.units[Hero.spriteIndex].timeout = -2L;
            Unit.units[Hero.spriteIndex].type = 0;
            // Type 27 moves the template unit to a hand-placed offset for each facing and marks it
            // type 1.
            if (n == 27) {
               switch (this.facing) {
                  case 0: {
                     this.dirOffset[0] = 5;
                     this.dirOffset[1] = -35;
                     break;
                  }
                  case 1: {
                     this.dirOffset[0] = -6;
                     this.dirOffset[1] = -33;
                     break;
                  }
                  case 2: {
                     this.dirOffset[0] = -2;
                     this.dirOffset[1] = -39;
                     break;
                  }
                  case 3: {
                     this.dirOffset[0] = 2;
                     this.dirOffset[1] = -39;
                     break;
                  }
               }
               final short[] offset = this.dirOffset;
               Unit.units[Hero.spriteIndex].type = 1;
               Unit.units[Hero.spriteIndex].x = this.posX + offset[0];
               Unit.units[Hero.spriteIndex].y = this.posY + offset[1];
            }
            return;
         }
         // Pooled casts grow Unit.units by five when the cursor nears the end; Unit.copies is
         // replaced with a new empty array of the same length.
         if (Hero.nextSpriteIndex >= Hero.spriteRangeEnd - 1) {
            final Unit[] grown = new Unit[Hero.spriteRangeEnd + 5];
            System.arraycopy(Unit.units, 0, grown, 0, Hero.spriteRangeEnd);
            Unit.units = new Unit[Hero.spriteRangeEnd + 5];
            Unit.units = grown;
            Unit.copies = new Unit[Hero.spriteRangeEnd + 5];
            Hero.spriteRangeEnd += 5;
         }
         // Missing pool entries are created as dead copies of the template, so the check below can
         // claim them.
         if (Unit.units[Hero.nextSpriteIndex] == null) {
            Unit.units[Hero.nextSpriteIndex] = new Unit();
            Unit.units[Hero.nextSpriteIndex].copyFrom(Unit.units[Hero.spriteIndex]);
            Unit.units[Hero.nextSpriteIndex].dead = true;
         }
         // The first dead unit found is set up and started, and the cursor returns to
         // spriteRangeStart so the next search starts from the front.
         if (Unit.units[Hero.nextSpriteIndex].dead) {
            this.setupEffect(n, n2, summon);
            Unit.units[Hero.nextSpriteIndex].dead = false;
            Unit.units[Hero.nextSpriteIndex].setAnim(n2, true);
            Hero.nextSpriteIndex = Hero.spriteRangeStart;
            return;
         }
         ++Hero.nextSpriteIndex;
      }
   }

   private void setupEffect(final int n, final int n2, final SkillSlotReset summon) {
      switch (n) {
         case 10: {
            if (n2 == 0) {
               // The summon lasts 5 seconds plus one per skill level: level 3 gives 8000 ms.
               final long duration = (5 + this.skillLevels[10]) * 1000;
               Unit.units[Hero.nextSpriteIndex].type = 0;
               final short[] offset = this.directionOffset(this.direction);
               Unit.units[Hero.nextSpriteIndex].loop = false;
               // It is placed 20 px along the x offset and 16 px along the y offset, 4 px above
               // the hero: facing 0 puts it at posY - 20.
               Unit.units[Hero.nextSpriteIndex].x = this.posX + offset[0] * 20;
               Unit.units[Hero.nextSpriteIndex].y = this.posY - 4 + (offset[1] << 4);
               Unit.units[Hero.nextSpriteIndex].startTime = Camera.frameTime;
               Unit.units[Hero.nextSpriteIndex].timeout = duration;
               startTimer(10, duration);
               final Unit unit = Unit.units[Hero.nextSpriteIndex];
               if (Hero.summons == null) {
                  Hero.summons = new Vector();
               }
               Hero.summons.addElement(new SkillSlotReset(this, unit));
               return;
            }
            if (n2 == 10) {
               // The secondary effect loops without a timeout at the summon's position, and is
               // tracked in effectUnits for clearAllEffects.
               Unit.units[Hero.nextSpriteIndex].type = 3;
               Unit.units[Hero.nextSpriteIndex].loop = true;
               Unit.units[Hero.nextSpriteIndex].timeout = -1L;
               summon.secondary = Unit.units[Hero.nextSpriteIndex];
               summon.secondary.x = summon.primary.x;
               summon.secondary.y = summon.primary.y;
               addEffectUnit(Unit.units[Hero.nextSpriteIndex]);
               return;
            }
            break;
         }
         case 12: {
            if (n2 == 9) {
               // A new aura replaces the previous unit in slot 12, though only a stored index
               // above 0 is killed, and it then runs for 35 s.
               if (Hero.effectSlots[12][1] > 0) {
                  Unit.units[Hero.effectSlots[12][1]].dead = true;
               }
               Hero.effectSlots[12][1] = Hero.nextSpriteIndex;
               Unit.units[Hero.nextSpriteIndex].loop = true;
               Unit.units[Hero.nextSpriteIndex].type = 0;
               Unit.units[Hero.nextSpriteIndex].startTime = Camera.frameTime;
               final long duration = 35000L;
               Unit.units[Hero.nextSpriteIndex].timeout = duration;
               startTimer(12, duration);
               return;
            }
            break;
         }
         case 13: {
            // Type 13 only starts a timer of 5 s plus one per level of skillLevels[12]: level 2
            // gives 7000 ms.
            startTimer(13, (5 + this.skillLevels[n - 1]) * 1000);
            return;
         }
         case 14: {
            if (n2 == 5) {
               if (Hero.effectSlots[14][1] > 0) {
                  Unit.units[Hero.effectSlots[14][1]].dead = true;
               }
               Hero.effectSlots[14][1] = Hero.nextSpriteIndex;
               Unit.units[Hero.nextSpriteIndex].loop = true;
               Unit.units[Hero.nextSpriteIndex].type = 0;
               Unit.units[Hero.nextSpriteIndex].startTime = Camera.frameTime;
               final long duration = 35000L;
               Unit.units[Hero.nextSpriteIndex].timeout = duration;
               startTimer(14, duration);
               // The shield also sets buffValue from the skill's current level.
               this.buffValue = SkillData.getSkillValue(n, this.skillLevels[n - 1]);
               return;
            }
            break;
         }
         case 25: {
            if (n2 == 3) {
               if (Hero.effectSlots[25][1] > 0) {
                  Unit.units[Hero.effectSlots[25][1]].dead = true;
               }
               Hero.effectSlots[25][1] = Hero.nextSpriteIndex;
               Unit.units[Hero.nextSpriteIndex].loop = true;
               Unit.units[Hero.nextSpriteIndex].type = 3;
               Unit.units[Hero.nextSpriteIndex].startTime = Camera.frameTime;
               final long duration = 30000L;
               Unit.units[Hero.nextSpriteIndex].timeout = duration;
               startTimer(25, duration);
            }
            break;
         }
      }
   }

   private short[] directionOffset(final int n) {
      // Facing 0 is {0, -1}, 1 is {0, 1}, 2 is {-1, 0} and 3 is {1, 0}; any other value returns
      // the previous contents unchanged.
      switch (n) {
         case 0: {
            this.dirOffset[0] = 0;
            this.dirOffset[1] = -1;
            break;
         }
         case 1: {
            this.dirOffset[0] = 0;
            this.dirOffset[1] = 1;
            break;
         }
         case 2: {
            this.dirOffset[0] = -1;
            this.dirOffset[1] = 0;
            break;
         }
         case 3: {
            this.dirOffset[0] = 1;
            this.dirOffset[1] = 0;
            break;
         }
      }
      return this.dirOffset;
   }

   public final void initOverlay() {
      if (this.overlay == null) {
         this.overlay = new Unit();
      }
      if (Unit.units[Hero.spriteIndex] != null) {
         // The overlay shares the template's animation and starts hidden until playOverlay.
         this.overlay.animation = Unit.units[Hero.spriteIndex].animation;
      }
      this.overlay.dead = true;
   }

   public final void playOverlay(final int overlayMode, final int n, final boolean b) {
      this.overlayMode = overlayMode;
      // Mode 1 draws from the alternate template; any other mode uses the main one.
      if (overlayMode == 1) {
         this.overlay.animation = Unit.units[Hero.altSpriteIndex].animation;
      } else {
         this.overlay.animation = Unit.units[Hero.spriteIndex].animation;
      }
      this.overlay.dead = false;
      this.overlay.setAnim(n, true);
   }

   public final boolean isOverlayDone() {
      return this.overlay != null && this.overlay.animDone;
   }

   public final boolean drawOverlayUnit(final Graphics graphics, final int x, final int y) {
      if (this.overlay == null || this.overlay.dead) {
         return false;
      }
      // Mode 0 draws one pixel below the hero's position; other modes draw at half height, 18 px
      // up. Each draw also advances one frame.
      if (this.overlayMode == 0) {
         this.overlay.x = this.posX;
         this.overlay.y = this.posY + 1;
      } else {
         this.overlay.x = this.posX;
         this.overlay.y = this.posY - (this.getHeight() >> 1);
      }
      this.overlay.renderBody(graphics, x, y);
      this.overlay.advanceFrame();
      return true;
   }

   public final void stopOverlay() {
      if (this.overlay == null) {
         return;
      }
      // animDone is cleared so isOverlayDone is false until the next overlay finishes.
      this.overlay.animDone = false;
      this.overlay.dead = true;
   }

   public final int nextComboAnim() {
      // While the combo window is open the step advances, wrapping after 3 to 0; otherwise it
      // restarts at 0. Direction 1 at step 2 gives animTable[1][2], which is 19.
      if (this.comboActive) {
         ++this.comboStep;
         if (this.comboStep > Hero.maxCombo) {
            this.comboStep = 0;
         }
      } else {
         this.comboStep = 0;
      }
      byte anim;
      switch (this.direction) {
         case 0: {
            anim = Hero.animTable[0][this.comboStep];
            break;
         }
         case 1: {
            anim = Hero.animTable[1][this.comboStep];
            break;
         }
         case 2: {
            anim = Hero.animTable[2][this.comboStep];
            break;
         }
         case 3: {
            anim = Hero.animTable[3][this.comboStep];
            break;
         }
         default: {
            anim = 0;
            break;
         }
      }
      return anim;
   }

   public final boolean isComboEnd() {
      // A combo ends when the last step is reached after the window closed, or when finishCombo
      // was called.
      return (this.comboStep == Hero.maxCombo && !this.comboActive) || this.comboFinished;
   }

   public final void finishCombo() {
      this.comboFinished = true;
   }

   public final void resetCombo() {
      this.comboActive = false;
      this.comboTimer = 0;
      // Setting the step to -1 means the next nextComboAnim call, with the window closed, starts
      // again at 0.
      this.comboStep = -1;
   }

   public final void startCombo() {
      this.comboTimer = 0;
      this.comboActive = true;
      this.comboFinished = false;
   }

   public final void tickCombo() {
      if (!this.comboActive) {
         return;
      }
      ++this.comboTimer;
      // The window stays open for three tickCombo calls after startCombo: the timer goes 1, 2, 3,
      // and at 3 the window closes.
      if (this.comboTimer > 2) {
         this.comboTimer = 0;
         this.comboActive = false;
      }
   }

   public final void playSpecialAnim() {
      // Uses row 8's only animation, 52, without forcing a restart.
      this.sprite.setAnim(Hero.animTable[8][0], false);
   }
}
