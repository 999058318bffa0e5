import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The game canvas: a full-screen 320x240 Canvas whose thread runs the main loop. Each tick takes
 * frameTime from the clock, updates the state the game is in, repaints, counts frameCounter and
 * clears the keys pressed during the tick. All game state is static; the one instance is the
 * canvas that Midlet shows.
 */
public final class Camera extends Canvas implements Runnable {
    /** Length of one tick in milliseconds. */
    private static final int TICK = 80;

    /** typeId of the interface sprite set. */
    static final int UI_SET = 0;
    private static final int GROUND = 0x6b8e4e;
    private static final String[] TITLE_ITEMS = {"\u65b0\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f"};

    static Camera instance;
    private static boolean running;
    private static Image logo;
    private static boolean walking;
    private static int heroSteps;
    /** The level loaded, its size in pixels. */
    static int currentLevel;
    static int mapWidth;
    static int mapHeight;
    static int skillPage;
    private static short[][] labelTiles;
    private static Image iconImage;
    private static Image portraitImage;
    private static Image statusImage;
    private static Unit forgeEffect;

    // main loop and state machine
    public static long frameTime;
    public static int frameCounter;
    /** 0 logos, 1 title, 4 play. */
    public static int screenMode;
    public static int currentState;
    public static int stateTimer;
    public static int titleCursor;
    public static boolean actionDone;
    public static boolean menuOpen;
    public static int scrollX;
    public static int scrollY;

    // input: bit n = KEY_NUMn, 10 '*', 11 '#', 12 LEFT, 13 RIGHT, 14 UP, 15 DOWN, 16 FIRE,
    // 17 left soft key, 18 right soft key
    private static int keysPending;
    private static int keysPressed;
    private static int keysHeld;

    // world
    public static Hero hero;
    public static Fighter pet;
    public static Fighter[] fighters;
    public static Projectiles projectiles = new Projectiles();
    public static short[] skillLevels = new short[15];
    public static int expMultiplier = 1;
    public static int goldMultiplier = 1;
    public static int initialLevel;
    public static short[] solidUnits;
    public static int solidCount;
    public static int reviveCount;

    // drawing
    public static Unit uiSprite;
    public static Unit effectActor;
    public static Unit itemActor;
    public static Unit cursorSprite;
    public static Unit hintSprite;
    public static Unit targetMarker;
    public static Font smallFont;
    public static int cellWidth;
    public static Image[] numberImages = new Image[5];
    public static Image tileImage;
    public static boolean effectPlaying;

    // resources
    public static int logoCount;
    public static int logoIndex;
    public static int[] logoSeconds = new int[4];
    public static int[] logoColors = new int[4];
    public static String[] logoPaths = new String[4];

    // saving
    public static String currentSaveKey;
    public static int[] slotLevels = {-1, -1};

    // messages and dialogs
    public static String[] helpTexts;
    public static int messageOffsetY;
    public static boolean dialogOpen;
    public static boolean worldPaused;
    public static boolean shopPending;
    public static boolean infoPending;
    public static boolean scrollPending;

    // SMS purchases and the activation gate
    public static boolean connected;
    public static String messageText;
    public static boolean secure;
    public static String baseUrl;
    public static boolean reviveDeclined;
    public static int phase;
    public static boolean showMenu;
    public static int destLevel;
    public static int destX;
    public static int destY;

    // music
    public static int musicVolume;
    public static int selectedTrack;
    public static boolean soundOn;

    public Camera() {
        setFullScreenMode(true);
        instance = this;
        startUp();
    }

    public void run() {
        running = true;
        while (running) {
            long start = System.currentTimeMillis();
            frameTime = start;
            keysPressed |= keysPending;
            keysPending = 0;
            update();
            repaint();
            serviceRepaints();
            frameCounter++;
            keysPressed = 0;
            long spent = System.currentTimeMillis() - start;
            try {
                Thread.sleep(spent < TICK ? TICK - spent : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    /** Loads what every screen needs, once, before the first tick. */
    private static void startUp() {
        SmsPurchaseMenu.initGameState();
        messageText = System.getProperty("wireless.messaging.sms.smsc") != null ? System.getProperty("wireless.messaging.sms.smsc") : "";
        ItemInfo.load("/items.dat");
        AnimationSet.load("/anim.txt");
        TaskRing.initialize();
        helpTexts = readLines("/texts.txt");
        String[] labels = readLines("/labels.txt");
        labelTiles = new short[labels.length][];
        for (int i = 0; i < labels.length; i++) {
            labelTiles[i] = readShorts(labels[i]);
        }
        numberImages[0] = loadImage("/num_small.png");
        numberImages[1] = loadImage("/num_mid.png");
        numberImages[4] = loadImage("/num_big.png");
        tileImage = loadImage("/tiles.png");
        iconImage = loadImage("/icons.png");
        portraitImage = loadImage("/portraits.png");
        statusImage = loadImage("/status.png");
        Gfx.setFontSize(8);
        smallFont = Gfx.font;
        cellWidth = smallFont.charWidth('\u5b57');
        uiSprite = uiUnit(0);
        effectActor = uiUnit(10);
        itemActor = uiUnit(9);
        cursorSprite = uiUnit(7);
        hintSprite = uiUnit(16);
        forgeEffect = new Unit();
        forgeEffect.animation = AnimationSet.animations[38];
        forgeEffect.loop = false;
        forgeEffect.dead = true;
        forgeEffect.x = 151;
        forgeEffect.y = 150;
        targetMarker = new Unit();
        targetMarker.animation = AnimationSet.animations[38];
        targetMarker.loop = false;
        phase = 1;
        screenMode = 0;
    }

    /** A unit that plays anim of the interface sprite set. */
    private static Unit uiUnit(int anim) {
        Unit unit = new Unit();
        unit.animation = AnimationSet.animations[UI_SET];
        unit.setAnim(anim, true);
        return unit;
    }

    static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            return null;
        }
    }

    /** The lines of a UTF-8 text resource. */
    static String[] readLines(String path) {
        try {
            InputStream in = openResource(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                bytes.write(b);
            }
            in.close();
            return split(new String(bytes.toByteArray(), "UTF-8"), '\n');
        } catch (IOException e) {
            return new String[0];
        }
    }

    private static short[] readShorts(String line) {
        String[] values = split(line.trim(), ' ');
        short[] result = new short[values.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = Short.parseShort(values[i]);
        }
        return result;
    }

    /** Updates the state the game is in, once a tick. */
    private static void update() {
        stateTimer++;
        switch (screenMode) {
            case 0:
                // each logo stays logoSeconds[i] seconds, or until a key
                if (stateTimer * TICK > logoSeconds[logoIndex] * 1000 || isOkPressed()) {
                    logoIndex++;
                    stateTimer = 0;
                    logo = null;
                    if (logoIndex >= logoCount) {
                        screenMode = 1;
                        titleCursor = 0;
                    }
                }
                break;
            case 1:
                if (slotCursor >= 0) {
                    chooseSlot();
                } else if (isKeyPressed(16388 | 33024)) {
                    titleCursor = 1 - titleCursor;
                } else if (isKeyPressed(65568 | 131072)) {
                    if (titleCursor == 0) {
                        // a new game has no slot until its first save; what was bought stays bought
                        currentSaveKey = null;
                        readPurchaseLog();
                        newGame();
                    } else {
                        continueGame();
                    }
                }
                break;
            case 4:
                updatePlay();
                break;
        }
    }

    /** A new hero in the town, level 0. */
    static void newGame() {
        hero = newHero();
        hero.refreshAll();
        jumpToPosition(0, -1, -1, 1, false, false);
        screenMode = 4;
    }

    /** A hero as a new game starts him. */
    private static Hero newHero() {
        Hero hero = new Hero();
        hero.initNewHero();
        hero.setBaseStats(10, 4, 15);
        hero.initSkills();
        hero.clearQuickSlots();
        Tutorial.clearSlots();
        return hero;
    }

    /** Continues a saved game from the title: opens the slot choice if a slot is filled. */
    private static void continueGame() {
        loadSlotLevels("Loader_hytx");
        if (slotLevels[0] >= 0 || slotLevels[1] >= 0) {
            slotCursor = SLOT_KEYS[1].equals(lastSaveKey) ? 1 : 0;
            if (slotLevels[slotCursor] < 0) {
                slotCursor = 1 - slotCursor;
            }
        }
    }

    /** The title's slot choice: up/down move, FIRE continues a filled slot, the right soft key goes back. */
    private static void chooseSlot() {
        if (isKeyPressed(16388 | 33024)) {
            slotCursor = 1 - slotCursor;
        } else if (isKeyPressed(65568 | 131072) && slotLevels[slotCursor] >= 0) {
            loadGame(SLOT_KEYS[slotCursor]);
            slotCursor = -1;
        } else if (isKeyPressed(262144)) {
            slotCursor = -1;
        }
    }

    /** Row i of the title: its item, or slot i+1 and its hero level while a slot is chosen. */
    private static String titleRow(int i) {
        if (slotCursor < 0) {
            return TITLE_ITEMS[i];
        }
        return "<" + (i + 1) + "> " + (slotLevels[i] < 0 ? "\u7a7a" : "\u7b49\u7ea7 " + slotLevels[i]);
    }

    private static void updatePlay() {
        if (SmsPurchaseMenu.actionPending) {
            SmsPurchaseMenu.update();
            return;
        }
        // dialogs and notices read their keys as they are drawn, over the menu too
        if (dialogOpen) {
            return;
        }
        if (menuOpen) {
            Tutorial.updateMenu();
            return;
        }
        // so do the shop and forge screens
        if (Tutorial.shopOpen) {
            return;
        }
        updateHero();
        updateFighters();
        // a run that ended (a declined revive) leaves the title up and no hero to move
        if (screenMode != 4) {
            return;
        }
        projectiles.update();
        if (isKeyPressed(65568)) {
            if (!talk()) {
                attack();
            }
        }
        useShortcuts();
        menuKeys();
        int dir = -1;
        if ((keysHeld & 16388) != 0) {
            dir = 0;
        } else if ((keysHeld & 33024) != 0) {
            dir = 1;
        } else if ((keysHeld & 4112) != 0) {
            dir = 2;
        } else if ((keysHeld & 8256) != 0) {
            dir = 3;
        }
        if (dir >= 0) {
            walk(dir);
        } else if (walking) {
            walking = false;
            hero.faceDirection(hero.getFacing());
        }
    }

    /** The bits of the keys 1, 3, 7 and 9, which use the four slots of the bar's page shown. */
    private static final int[] SHORTCUT_KEYS = {2, 8, 128, 512};
    /** The sword rain falling, its end, centre and percent per sword; the shield's end. */
    private static FlameSkill rain;
    private static long rainEnds;
    private static int rainX;
    private static int rainY;
    private static int rainPercent;
    private static long shieldEnds;
    /** The frame time at which an enemy's root, stun, silence or slow on the hero wears off; 0 for none. */
    private static long heroStatusEnds;

    /** The hero's timers, cooldowns and timed effects, once a tick; then the skills' effects. */
    private static void updateHero() {
        hero.tick(frameTime);
        hero.updateSkills(frameTime);
        hero.updateEffects();
        if (shieldEnds != 0 && frameTime > shieldEnds) {
            shieldEnds = 0;
            hero.buffValue = 0;
        }
        if (heroStatusEnds != 0 && frameTime > heroStatusEnds) {
            heroStatusEnds = 0;
            hero.resetRestrictions();
            hero.resetSteps();
        }
        if (frameCounter % 10 != 0) {
            return;
        }
        // each second or so: the energy swords cut around them, the rain drops a sword
        for (int i = 0; i < Hero.getEffectUnits().size(); i++) {
            Unit sword = (Unit) Hero.getEffectUnits().elementAt(i);
            if (!sword.dead) {
                hitFighters(sword.x, sword.y, 32, -1, SkillData.getSkillValue(10, hero.skillLevels[9]));
            }
        }
        if (rain != null) {
            if (frameTime > rainEnds) {
                rain.stop();
                rain = null;
            } else {
                if (rain.particles.isDead()) {
                    rain.reset();
                }
                hitFighters(rainX, rainY, 40, -1, rainPercent);
            }
        }
    }

    /**
     * Casts skill s from the bar if it is learned, ready and the hero has its cost: its effect as
     * Hero sets it up, its blows through heroHits, then its cooldown.
     */
    private static void castSkill(int s) {
        int level = hero.skillLevels[s];
        if (level < 1 || !hero.canCast) {
            return;
        }
        if (!hero.skills[s].ready) {
            showColoredMessage("\u6280\u80fd\u51b7\u5374\u4e2d", 1);
            return;
        }
        if (hero.mp < hero.getSkillCost(s)) {
            showColoredMessage("\u6597\u6c14\u4e0d\u8db3", 1);
            return;
        }
        hero.mp -= hero.getSkillCost(s);
        hero.skills[s].ready = false;
        // effect types and skill values are the skill's index + 1
        int type = s + 1;
        int percent = SkillData.getSkillValue(type, level);
        int dir = hero.getFacing();
        int frontX = hero.getX() + (dir == 2 ? -48 : dir == 3 ? 48 : 0);
        int frontY = hero.getY() + (dir == 0 ? -48 : dir == 1 ? 48 : 0);
        switch (type) {
            case 2:
                // dash strike
                hitFighters(hero.getX(), hero.getY(), 48, dir, percent);
                break;
            case 7:
                // leaping slash, its one-shot effect at his feet
                hero.playSpecialAnim();
                hero.castEffect(7, Hero.animTable[9][0], true);
                hitFighters(hero.getX(), hero.getY(), 32, dir, percent);
                break;
            case 8:
                // dance of blades, all around
                hitFighters(hero.getX(), hero.getY(), 40, -1, percent);
                break;
            case 9:
                // flying swords, drawn by a SwordSkill flown in the facing direction
                SwordSkill sword = new SwordSkill();
                sword.setAnimation(AnimationSet.animations[5], 16, dir == 2, dir == 1);
                sword.setPosition(hero.getX(), hero.getY() - 18, dir == 0 ? 90 : dir == 1 ? 270 : dir == 2 ? 180 : 0);
                // reset launches it at the range set by setPosition
                sword.reset();
                TaskRing.add(sword);
                hitFighters(hero.getX(), hero.getY(), 160, dir, percent);
                break;
            case 10:
            case 12:
            case 14:
                // energy sword, blessing, ancestral shield: the effect unit each sets up
                hero.castEffect(type, type == 10 ? 0 : type == 12 ? 9 : 5, false);
                if (type == 14) {
                    shieldEnds = frameTime + 35000;
                }
                break;
            case 13:
                // sword rain: the one-shot cast at the hero's feet, then the swords
                hero.castEffect(13, Hero.animTable[8][0], true);
                rain = new FlameSkill();
                rain.setAnimation(AnimationSet.animations[5], 16, false, false);
                rain.setPosition(frontX, frontY, 90);
                // reset takes the animation set as the drawing of its swords
                rain.reset();
                rain.setOrigin(frontX, frontY, 90);
                TaskRing.add(rain);
                rainX = frontX;
                rainY = frontY;
                rainEnds = frameTime + (5 + level) * 1000;
                rainPercent = percent + (hero.skillLevels[14] > 0 ? SkillData.getSkillValue(15, hero.skillLevels[14]) : 0);
                break;
        }
    }

    /** heroHits with percent on each live fighter within reach of (x, y), in direction dir unless -1. */
    private static void hitFighters(int x, int y, int reach, int dir, int percent) {
        for (int i = 0; fighters != null && i < fighters.length; i++) {
            Fighter f = fighters[i];
            if (f != null && f != pet && !f.dead && !f.getBody().dead) {
                int dx = f.getBody().x - x;
                int dy = f.getBody().y - y;
                if (distance(dx, dy) <= reach && (dir < 0 || directionOf(dx, dy) == dir)) {
                    heroHits(f, percent);
                }
            }
        }
    }

    /** The enemies' minds, once a tick; then the hero's combo, rewards, levels and death. */
    private static void updateFighters() {
        updateCombo();
        if (busyTicks > 0 && --busyTicks == 0) {
            hero.setBusy(false);
        }
        Brain[] foes = {hero, pet};
        updateCompanion();
        for (int i = 0; fighters != null && i < fighters.length; i++) {
            Fighter f = fighters[i];
            if (f == null || f == pet) {
                continue;
            }
            f.tickTimer();
            if (f.dead) {
                // an elite's negative cooldown means it stays dead
                if (!f.isTimerSet()) {
                    f.startTimer(frameTime);
                } else if (f.getCooldown() >= 0 && f.isCooldownOver(frameTime)) {
                    f.reset();
                    f.clearRefs();
                    f.dead = false;
                    f.getBody().dead = false;
                    f.heal(f.getMaxHp());
                    f.setTarget(null);
                    f.forceAttack = false;
                }
                continue;
            }
            if (statusEnds[i] != 0 && frameTime > statusEnds[i]) {
                statusEnds[i] = 0;
                burning[i] = false;
                f.clearStatus();
                f.applyHaste(0);
            } else if (burning[i] && frameCounter % 10 == 0) {
                f.applyDamage(Fighter.rollPower());
                if (f.hp <= 0) {
                    defeat(f);
                    continue;
                }
            }
            f.tickWait();
            if (f.waitTicks > 0 || f.stopped || f.tryRegenerate()) {
                continue;
            }
            if (f.primaryRef != null && !f.primaryRef.dead && f.canReach(instance, f.primaryRef, 2, false) || f.findTarget(instance, foes, 2, false)) {
                Brain target = f.primaryRef;
                if (f.getBody().spriteType == 13) {
                    // archers build up to their shot while they close in
                    f.incrementCounter();
                }
                int shots = projectiles.size();
                f.chase(instance, target, false);
                // chase sets the wait only when it starts an attack: an archer's looses a shot
                // (chase looses its charged one itself), a near bandit's lands at once
                if (f.waitTicks > 0 && f.getBody().spriteType == 13 && projectiles.size() == shots) {
                    projectiles.spawn(f, f.getX(), f.getBodyCenterY(), directionBetween(f.getBody(), target.getBody()), 5, f.getFacing(), f.getBody().animation);
                } else if (f.waitTicks > 0 && f.getBody().spriteType != 13 && distance(target.getX() - f.getX(), target.getY() - f.getY()) <= 32) {
                    enemyHits(f, target);
                }
            } else {
                f.wander(instance);
            }
            f.resetWait();
        }
        hero.flushPendingRewards();
        if (hero.hasLevelUp()) {
            hero.applyLevelUps();
            hero.clearLevelUp();
            hero.refreshAll();
            showBanner("\u5347\u7ea7", 3);
        }
        if (hero.hp <= 0) {
            heroDies();
        }
    }

    /**
     * The hero's pet: it fights the enemy it is set on (an enemy that attacks sets it), and
     * otherwise keeps to the hero's side.
     */
    private static void updateCompanion() {
        if (pet == null || pet.dead) {
            return;
        }
        pet.tickWait();
        if (pet.waitTicks == 0) {
            Brain target = pet.primaryRef;
            if (target != null && target != hero && !target.dead && pet.canReach(instance, target, 2, false)) {
                pet.chase(instance, target, false);
                if (pet.waitTicks > 0 && distance(target.getX() - pet.getX(), target.getY() - pet.getY()) <= 32) {
                    enemyHits(pet, target);
                    if (target.hp <= 0) {
                        defeat((Fighter) target);
                    }
                }
            } else {
                pet.chase(instance, hero, true);
            }
            pet.resetWait();
        }
    }

    private static int busyTicks;
    /** The frame time at which a fighter's slow or stop wears off, by fighter; 0 for none. */
    private static long[] statusEnds;
    /** Whether a fighter burns (or is poisoned) until its status wears off, by fighter. */
    private static boolean[] burning;
    private static boolean swinging;
    private static boolean comboQueued;
    private static int comboWait;

    /** An enemy hits target (the hero, or the companion). */
    static void enemyHits(Brain enemy, Brain target) {
        if (target != hero) {
            target.applyDamage(Math.max(1, enemy.attack - target.defense));
            if (target.hp <= 0) {
                target.dead = true;
                target.getBody().dead = true;
            }
            return;
        }
        if (hero.isBusy() || hero.hp <= 0) {
            return;
        }
        int damage = 0;
        if (random(0, 99) < enemy.accuracy - hero.getDodge()) {
            damage = Math.max(1, enemy.attack - hero.getDefense()) + Fighter.rollPower() - 1;
            // the blow lands: its on-hit code roots, stuns, silences or slows him for three seconds
            Fighter fighter = (Fighter) enemy;
            hero.restrict(fighter.getHitEffect(0));
            if (fighter.getHitEffect(0) == 108) {
                hero.useSteps(fighter.getLevel(0));
            }
            heroStatusEnds = frameTime + 3000;
            // his gear reflects its value onto the enemy and takes its percent off the blow
            for (int i = 0; i < hero.getEffectQueueCount(); i++) {
                if (hero.getQueuedEffect(i) == 110) {
                    fighter.applyDamage(hero.getQueuedEffectValue(i));
                    if (fighter.hp <= 0) {
                        defeat(fighter);
                    }
                } else if (hero.getQueuedEffect(i) == 112) {
                    damage -= damage * hero.getQueuedEffectValue(i) / 100;
                }
            }
        }
        // the ancestral shield takes the blow while it lasts
        if (hero.buffValue > 0) {
            int absorbed = Math.min(hero.buffValue, damage);
            hero.buffValue -= absorbed;
            damage -= absorbed;
            if (hero.buffValue == 0) {
                Hero.cancelShield(14);
            }
        }
        hero.applyDamage(damage);
        hero.setEffectOffset(0, -hero.getHeight());
        // a blow breaks the combo
        hero.finishCombo();
    }

    /**
     * The hero at 0 hp: a revive pill brings him back where he fell; without one the revive offer
     * opens, and declining it ends the run.
     */
    private static void heroDies() {
        hero.isDead = true;
        if (reviveCount > 0) {
            reviveCount--;
            hero.isDead = false;
            hero.restoreLifeMana();
            setBusy(true);
        } else if (reviveDeclined) {
            reviveDeclined = false;
            returnToTitle(false);
        } else if (!SmsPurchaseMenu.actionPending) {
            SmsPurchaseMenu.openReviveOffer();
        }
    }

    /** The combo after a swing: a FIRE during it chains the next step, else the window runs out. */
    private static void updateCombo() {
        if (!swinging || !hero.getBody().animDone) {
            return;
        }
        if (comboQueued && !hero.isComboEnd()) {
            swing();
            return;
        }
        hero.tickCombo();
        if (hero.isComboEnd() || ++comboWait > 2) {
            hero.resetCombo();
            swinging = false;
            hero.faceDirection(hero.getFacing());
        }
    }

    /** The next step of the combo and its blow on the fighters in front. */
    private static void swing() {
        comboQueued = false;
        comboWait = 0;
        walking = false;
        swinging = true;
        int anim = hero.nextComboAnim();
        hero.startCombo();
        hero.playAnim(hero.getBody(), anim, true);
        // this step's passives, and only they, go with its blows
        hero.clearEffects();
        hero.queueComboEffects();
        hero.updateEffects();
        int dir = hero.getFacing();
        int frontX = hero.getX() + (dir == 2 ? -20 : dir == 3 ? 20 : 0);
        int frontY = hero.getY() + (dir == 0 ? -20 : dir == 1 ? 20 : 0);
        for (int i = 0; fighters != null && i < fighters.length; i++) {
            Fighter f = fighters[i];
            if (f != null && f != pet && !f.dead && Math.abs(f.getX() - frontX) <= 20 && Math.abs(f.getY() - frontY) <= 20) {
                heroHits(f, 100);
            }
        }
    }

    /** A fighter at 0 hp dies: the hero takes its experience, money, drop and quest count. */
    private static void defeat(Fighter f) {
        Unit body = f.getBody();
        f.hp = 0;
        f.dead = true;
        body.dead = true;
        hero.gainKillExp(body.params[5]);
        hero.addMoney(f.getMoneyPerLevel() * f.level);
        hero.addQuestProgress(body.params[4], 1);
        // its drop (kind, index in its params): the first find of a recipe item opens its page
        if (random(0, 999) >= f.getDropChance()) {
            return;
        }
        hero.add(body.params[7], body.params[8], 1, true);
        // the drop's icon shows where it fell for ten seconds
        body.inactive = true;
        f.drawX = (short) body.x;
        f.drawY = (short) body.y;
        f.flashCount = 10;
        f.flashDelay = 8;
        f.flashTime = frameTime;
    }

    /** FIRE facing an NPC talks to it; true if it did. */
    private static boolean talk() {
        // the hero's box, a few pixels further in the way he faces, meets the NPC's box
        Unit body = hero.getBody();
        int dir = hero.getFacing();
        int dx = dir == 2 ? -8 : dir == 3 ? 8 : 0;
        int dy = dir == 0 ? -8 : dir == 1 ? 8 : 0;
        for (int i = 0; i < Unit.count; i++) {
            Unit unit = Unit.units[i];
            if (unit != null && unit != body && !unit.dead && unit.params != null && unit.params[0] == 1 && unit.params.length > 1
                    && body.x + dx + body.boundLeft < unit.x + unit.boundRight && body.x + dx + body.boundRight > unit.x + unit.boundLeft
                    && body.y + dy + body.boundTop < unit.y + unit.boundBottom && body.y + dy + body.boundBottom > unit.y + unit.boundTop) {
                Hero.npcIndex = unit.params[1];
                hero.talkToNpc();
                questAt(Hero.npcIndex);
                // the line is read from the next press on
                clearKeys();
                return true;
            }
        }
        return false;
    }

    /**
     * The quest npc gives (Hero.questTable rows: quest, the quest it follows or -1, chapter, giver):
     * its first quest not completed is completed if its goals are met, else started once the quest
     * it follows is completed.
     */
    private static void questAt(int npc) {
        for (int i = 0; i < Hero.questTable.length; i++) {
            short[] row = Hero.questTable[i];
            if (row[3] != npc || hero.findCompleted(row[0]) >= 0) {
                continue;
            }
            int index = hero.findQuest(row[0]);
            if (index >= 0) {
                if (hero.isQuestReady(index)) {
                    hero.selectQuest(row[0]);
                    hero.completeQuest();
                }
            } else if (row[1] < 0 || hero.findCompleted(row[1]) >= 0) {
                beginQuest(row[0], npc);
            }
            return;
        }
    }

    /**
     * Starts quest id from /quests.txt, a line a quest: id|title|hint|goals|money|exp|rewards;
     * goals are target,notify,required (target a Hero.categoryNames index) and rewards
     * kind,index,count, each separated by ';'.
     */
    private static void beginQuest(int id, int giver) {
        String[] lines = readLines("/quests.txt");
        for (int i = 0; i < lines.length; i++) {
            String[] field = split(lines[i].trim(), '|');
            if (field.length < 7 || field[0].startsWith("#") || Integer.parseInt(field[0].trim()) != id) {
                continue;
            }
            hero.beginQuest(id, field[1], field[2], true);
            String[] goals = split(field[3], ';');
            if (goals.length > 0) {
                int[][] goal = new int[3][goals.length];
                for (int j = 0; j < goals.length; j++) {
                    String[] value = split(goals[j], ',');
                    for (int k = 0; k < 3; k++) {
                        goal[k][j] = Integer.parseInt(value[k].trim());
                    }
                }
                hero.setQuestGoals(goal[0], goal[1], goal[2], new int[goals.length]);
            }
            hero.setQuestMoney(Integer.parseInt(field[4].trim()));
            hero.setQuestExp(Integer.parseInt(field[5].trim()));
            String[] rewards = split(field[6], ';');
            for (int j = 0; j < rewards.length; j++) {
                String[] value = split(rewards[j], ',');
                hero.addQuestReward(Integer.parseInt(value[0].trim()), Integer.parseInt(value[1].trim()), Integer.parseInt(value[2].trim()));
            }
            hero.commitQuest(giver);
            showBanner("\u63a5\u53d7\u4efb\u52a1|" + field[1], 2);
            return;
        }
    }

    /** The parts of text between the separators; none for an empty text. */
    private static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        while (text.length() > 0 && start <= text.length()) {
            int end = text.indexOf(separator, start);
            if (end < 0) {
                end = text.length();
            }
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** A Fighter for each enemy unit of the level just loaded. */
    private static void spawnFighters() {
        fighters = new Fighter[Unit.count];
        statusEnds = new long[Unit.count];
        burning = new boolean[Unit.count];
        pet = null;
        projectiles = new Projectiles();
        swinging = false;
        for (int i = 0; i < Unit.count; i++) {
            Unit unit = Unit.units[i];
            // params: 2, tier, variant, stance (4 elite), quest category, experience, side (0 the hero's), drop
            if (unit != null && unit.params != null && unit.params.length > 6 && unit.params[0] == 2) {
                Fighter f = new Fighter(unit);
                f.attackStance = unit.params[3];
                // the distance at which it notices the hero; some variants set their own
                f.setNoticeRange(120);
                UnitStatsInitializer.applyUnitTier(f, unit.params[1], unit.params[2]);
                f.applyHitBox();
                f.resetDelay();
                f.side = unit.params[6];
                if (f.side == 0) {
                    pet = f;
                }
                f.setState(1);
                f.setPosition(unit.x, unit.y);
                // the step a tick; a slow halves it and haste gives it back
                unit.moveStep = 8;
                f.baseStep = 8;
                unit.linkIndex = (short) i;
                fighters[i] = f;
            }
        }
    }

    /** The hero hits target with percent of his attack, as the fight rules resolve it. */
    static void heroHits(Fighter target, int percent) {
        if (target.dead) {
            return;
        }
        int crit = hero.getCritRate();
        int attack = hero.getAttack();
        for (int i = 0; i < hero.getEffectQueueCount(); i++) {
            int type = hero.getQueuedEffect(i);
            int value = hero.getQueuedEffectValue(i);
            if (value == 0) {
                // queued at level 0: a combo step's skill not learned
                continue;
            }
            if (type == 1 || type == 3 || type == 5) {
                // the combo's blows: a higher critical rate
                crit += SkillData.getSkillValue(type, value);
            } else if (type == 2 || type == 7 || type == 8 || type == 9) {
                // a striking skill: the blow does its percent of attack
                percent = SkillData.getSkillValue(type, value);
            } else if (type == 4 && random(0, 99) < SkillData.getSkillValue(type, value) || type == 109 && random(0, 99) < value) {
                // fire, or the gear's poison, hurts it each second for three seconds
                burning[target.getBody().linkIndex] = true;
                statusEnds[target.getBody().linkIndex] = frameTime + 3000;
            } else if (type == 106) {
                // the combo's last blow slows it by its value
                target.reduceMoveStep(value);
                statusEnds[target.getBody().linkIndex] = frameTime + 3000;
            } else if (type == 12) {
                // the blessing raises attack and critical rate by its percent
                crit += SkillData.getSkillValue(type, value);
                attack += attack * SkillData.getSkillValue(type, value) / 100;
            } else if (type == 6 && random(0, 99) < SkillData.getSkillValue(type, value) || type == 26 || type == 104 || type == 105 || type == 107) {
                // frost slows; the stopping effects hold it for three seconds
                if (type == 6) {
                    target.applySlow(value);
                } else {
                    target.applyStatus(type);
                    target.applyStop();
                }
                statusEnds[target.getBody().linkIndex] = frameTime + 3000;
            }
        }
        int damage = 0;
        if (random(0, 99) < hero.getHitRate() - target.evasion) {
            damage = Math.max(1, attack * percent / 100 - target.defense) + Fighter.rollPower() - 1;
            if (random(0, 99) < crit) {
                damage = damage * hero.getCritDamage() / 100;
            }
        }
        target.applyDamage(damage);
        target.setEffectOffset(0, -target.getHeight());
        target.startEffect(1, 0, false);
        // the struck fighter is the hero's target, marked at its feet until the marker plays out
        if (hero.targetSprite != null) {
            hero.targetSprite.effectIndex = -1;
        }
        hero.targetFighter = target;
        hero.targetSprite = target.getBody();
        hero.targetSprite.effectIndex = 0;
        targetMarker.setAnim(0, true);
        // a fighter that is hit goes for the hero wherever he is
        target.forceAttack = true;
        if (target.hp <= 0) {
            defeat(target);
        }
    }

    /** FIRE otherwise: the hero's melee combo; a press during a swing chains the next step. */
    private static void attack() {
        if (swinging && !hero.getBody().animDone) {
            comboQueued = true;
        } else {
            swing();
        }
    }

    /**
     * The shortcut bar's keys: 1, 3, 7 and 9 use the four slots of the page shown, * shows the
     * other page (as in the menu's bar grid). An item slot uses one of its bag item under the
     * shared item cooldown.
     */
    private static void useShortcuts() {
        if (isKeyPressed(1024)) {
            skillPage = 1 - skillPage;
        }
        for (int i = 0; i < 4; i++) {
            if (isKeyPressed(SHORTCUT_KEYS[i])) {
                int[] slot = Hero.shortcuts[i + (skillPage << 2)];
                if (slot[0] == 1) {
                    castSkill(slot[1]);
                } else if (slot[0] == 2 && ItemInfo.timerRunning && hero.canUseItems && hero.useItem(slot[1])) {
                    ItemInfo.timerRunning = false;
                    // the item's effect plays over him; 聚气丹's as the one-shot at his head
                    if (hero.lastItemEffect == 27) {
                        hero.castEffect(27, Hero.animTable[10][0], true);
                    } else {
                        hero.playOverlay(0, hero.lastItemEffect, true);
                    }
                }
            }
        }
    }

    /** The key that opens the in-game menu: the right soft key or 0, the keys that close it. */
    private static void menuKeys() {
        if (isKeyPressed(262144 | 1)) {
            Tutorial.reset();
            menuOpen = true;
        }
    }

    /** One step of the hero in dir, as far as the way is free; a passage under him is taken. */
    private static void walk(int dir) {
        Unit body = hero.getBody();
        // a root or stun holds him where and as he stands
        if (!hero.canTurn && dir != hero.getFacing()) {
            return;
        }
        if (!walking || dir != hero.getFacing()) {
            hero.faceDirection(dir);
            hero.playAnim(body, dir * 13 + 1, true);
            walking = true;
        }
        if (!hero.canMove) {
            return;
        }
        int free = instance.scanDirection(body, dir) & 4095;
        if (dir < 2) {
            hero.moveY(dir == 0 ? -free : free);
        } else {
            hero.moveX(dir == 2 ? -free : free);
        }
        for (int i = 0; i < Unit.count; i++) {
            Unit unit = Unit.units[i];
            if (unit != null && !unit.dead && unit.params != null && unit.params[0] == 3 && contains(unit, hero.getX(), hero.getY())) {
                walking = false;
                if (unit.params[5] == 1 && phase != 0) {
                    // past the trial: the destination waits for the activation offer
                    destLevel = unit.params[1];
                    destX = unit.params[2];
                    destY = unit.params[3];
                    showMenu = true;
                    SmsPurchaseMenu.openActivationOffer();
                    return;
                }
                jumpToPosition(unit.params[1], unit.params[2], unit.params[3], unit.params[4], false, false);
                return;
            }
        }
    }

    private static boolean contains(Unit unit, int x, int y) {
        return x >= unit.x + unit.boundLeft && x <= unit.x + unit.boundRight && y >= unit.y + unit.boundTop && y <= unit.y + unit.boundBottom;
    }

    protected void paint(Graphics g) {
        AnimationSet.resetClip(g);
        switch (screenMode) {
            case 0:
                g.setColor(logoColors[logoIndex]);
                g.fillRect(0, 0, 320, 240);
                if (logo == null) {
                    logo = loadImage(logoPaths[logoIndex]);
                }
                if (logo != null) {
                    g.drawImage(logo, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
                }
                break;
            case 1:
                g.setColor(0);
                g.fillRect(0, 0, 320, 240);
                for (int i = 0; i < 2; i++) {
                    Gfx.drawText(g, titleRow(i), i == (slotCursor < 0 ? titleCursor : slotCursor) ? 0xffffff00 : 0xffffffff, 0xff000000, 0, 140 + i * 24, 320, 24, 1, Graphics.HCENTER | Graphics.TOP);
                }
                break;
            case 4:
                g.setColor(GROUND);
                g.fillRect(0, 0, 320, 240);
                Entity.renderAll(g, scrollX, scrollY);
                projectiles.paint(g, scrollX, scrollY);
                AnimationSet.resetClip(g);
                paintHud(g);
                // a notice up takes this tick's keys from the screens under it
                int keys = keysPressed;
                if (notice != null) {
                    keysPressed = 0;
                }
                if (menuOpen) {
                    Tutorial.paintState(g);
                } else if (Tutorial.shopOpen) {
                    Tutorial.paintShop(g);
                    if (effectPlaying) {
                        paintForgeEffect(g);
                    }
                }
                if (dialogOpen) {
                    Tutorial.paint(g);
                }
                if (SmsPurchaseMenu.actionPending) {
                    SmsPurchaseMenu.paint(g);
                }
                paintMessages(g, keys);
                break;
        }
    }

    /** The enhancement's roll, played once over the forge's result slot. */
    private static void paintForgeEffect(Graphics g) {
        if (forgeEffect.dead) {
            forgeEffect.dead = false;
            forgeEffect.setAnim(1, true);
        }
        forgeEffect.renderBody(g, 0, 0);
        forgeEffect.advanceFrame();
        if (forgeEffect.animDone) {
            forgeEffect.dead = true;
            effectPlaying = false;
        }
    }

    /** Life, mana and experience, the timed effect icons, the shortcut bar and the caption. */
    private static void paintHud(Graphics g) {
        drawBar(g, 4, 24, 60, 6, 60 * hero.hp / Math.max(1, hero.getMaxLife()), 0xfc3631);
        drawBar(g, 4, 32, 60, 6, 60 * hero.mp / Math.max(1, hero.getMaxMana()), 0x19f80d);
        // how far he is into his level
        drawBar(g, 4, 46, 60, 4, 60 * hero.getLevelExp() / Math.max(1, hero.getLevelExpSpan()), 0xf8d80d);
        // a pip for each pixel of his step: fewer while he is slowed
        g.setColor(0xffffff);
        for (int i = 0; i < heroSteps; i++) {
            g.fillRect(4 + i * 4, 40, 3, 3);
        }
        hero.drawEffectIcons(g, 0, 0);
        Tutorial.drawSkillBar(g, 216, 236, skillPage);
        AnimationSet.resetClip(g);
        Tutorial.drawCaption(g);
    }

    protected void keyPressed(int keyCode) {
        int bits = keyBits(keyCode);
        keysPending |= bits;
        keysHeld |= bits;
    }

    protected void keyReleased(int keyCode) {
        keysHeld &= ~keyBits(keyCode);
    }

    /** Turns a device key code into the bit mask the game tests. */
    private int keyBits(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return 1 << (keyCode - KEY_NUM0) | actionBits(keyCode);
        }
        if (keyCode == KEY_STAR) {
            return 1 << 10;
        }
        if (keyCode == KEY_POUND) {
            return 1 << 11;
        }
        // the emulator's soft keys
        if (keyCode == -6) {
            return 1 << 17;
        }
        if (keyCode == -7) {
            return 1 << 18;
        }
        return actionBits(keyCode);
    }

    private int actionBits(int keyCode) {
        int action;
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
        switch (action) {
            case LEFT:
                return 1 << 12;
            case RIGHT:
                return 1 << 13;
            case UP:
                return 1 << 14;
            case DOWN:
                return 1 << 15;
            case FIRE:
                return 1 << 16;
            default:
                return 0;
        }
    }

    /** True during the one tick after a press of any key of mask. */
    public static boolean isKeyPressed(int mask) {
        return (keysPressed & mask) != 0;
    }

    /** True during the one tick after a press of any key. */
    public static boolean isOkPressed() {
        return keysPressed != 0;
    }

    public static void clearKeys() {
        keysPressed = 0;
    }

    public static void requestRepaint() {
        if (instance != null) {
            instance.repaint();
        }
    }

    /** Inclusive at both ends. */
    public static int random(int lo, int hi) {
        return Gfx.randomRange(lo, hi);
    }

    // ------------------------------------------------------------------ state machine

    /** False while the in-game menu is open, so the world holds still. */
    public static boolean isTicking() {
        return !menuOpen && !worldPaused;
    }

    public static boolean canAct() {
        return true;
    }

    /** Enters a state; 24 follows a change of the hero's gear and rebuilds his stats from it. */
    public static void setState(int state) {
        currentState = state;
        if (state == 24) {
            hero.recalcStats();
        }
    }

    public static void setMode(int mode) {
        screenMode = mode;
    }

    /** Leaves the game for the title: the hero and the level are let go. */
    public static void returnToTitle(boolean keep) {
        hero.dispose();
        Entity.resetAll();
        TaskRing.stopAll();
        Tutorial.reset();
        // dispose drops the item tables; a new game needs them again
        ItemInfo.load("/items.dat");
        screenMode = 1;
    }

    /** Closes the dialog and the menu that are open. */
    public static void resetPanels() {
        Tutorial.reset();
        dialogOpen = false;
        menuOpen = false;
    }

    /** The hero is busy, and cannot be hit, for two seconds (after a revive). */
    public static void setBusy(boolean busy) {
        hero.setBusy(busy);
        busyTicks = busy ? 25 : 0;
    }

    /** Keeps the hero in the middle of the view, within the level. */
    public static void updateView() {
        scrollX = Math.max(0, Math.min(hero.getX() - 160, mapWidth - 320));
        scrollY = Math.max(0, Math.min(hero.getY() - 120, mapHeight - 240));
    }

    // ------------------------------------------------------------------ world

    /** Moves a fighter by a packed move ((dir + 1) << 12 | distance); dir 0 up, 1 down, 2 left, 3 right. */
    public static void applyMove(Fighter fighter, int packedMove) {
        int dir = (packedMove >> 12) - 1;
        int free = packedMove & 4095;
        if (dir == 0 || dir == 1) {
            fighter.moveY(dir == 0 ? -free : free);
        } else if (dir == 2 || dir == 3) {
            fighter.moveX(dir == 2 ? -free : free);
        }
    }

    /**
     * The packed move of body in dir: (dir + 1) << 12 | the distance, at most the body's step,
     * that it can go before its box meets a solid unit or the edge of the level.
     */
    public int scanDirection(Unit body, int dir) {
        int free = body.moveStep;
        while (free > 0 && blocked(body, dir < 2 ? 0 : (dir == 2 ? -free : free), dir > 1 ? 0 : (dir == 0 ? -free : free))) {
            free--;
        }
        return (dir + 1) << 12 | free;
    }

    /**
     * Whether body moved by (dx, dy) leaves the level or stands on another solid unit: units meet
     * at their feet, the bottom 4 pixels of the middle half of their boxes.
     */
    private static boolean blocked(Unit body, int dx, int dy) {
        int x = body.x + dx;
        int y = body.y + dy;
        if (x + body.boundLeft < 0 || y + body.boundTop < 0 || x + body.boundRight > mapWidth || y + body.boundBottom > mapHeight) {
            return true;
        }
        for (int i = 0; i < solidCount; i++) {
            Unit unit = Unit.units[solidUnits[i]];
            if (unit != body && !unit.dead && unit.type != 5
                    && x + body.boundLeft / 2 < unit.x + unit.boundRight / 2 && x + body.boundRight / 2 > unit.x + unit.boundLeft / 2
                    && y + body.boundBottom - 4 < unit.y + unit.boundBottom && y + body.boundBottom > unit.y + unit.boundBottom - 4) {
                return true;
            }
        }
        return false;
    }

    /** The main direction of a vector: 0 up, 1 down, 2 left, 3 right, -1 for none. */
    public static int directionOf(int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return -1;
        }
        if (Math.abs(dx) >= Math.abs(dy)) {
            return dx < 0 ? 2 : 3;
        }
        return dy < 0 ? 0 : 1;
    }

    public static int directionBetween(Unit from, Unit to) {
        return directionOf(to.x - from.x, to.y - from.y);
    }

    public static int verticalDirectionTo(Unit from, int y) {
        return directionOf(0, y - from.y);
    }

    /** Octagonal estimate of the length of (dx, dy). */
    public static int distance(int dx, int dy) {
        dx = Math.abs(dx);
        dy = Math.abs(dy);
        return dx > dy ? dx + (dy >> 1) : dy + (dx >> 1);
    }

    /** The icon of the drop that fighter fighterIndex left has run its time: it goes. */
    public static void timerExpired(int fighterIndex) {
        fighters[fighterIndex].clearRefs();
    }

    /** The hero's step, the pixels he walks a tick, for the HUD; scanDirection reads his unit's. */
    public static void refreshSteps(int steps) {
        heroSteps = steps;
    }

    /** A recipe page found (Hero.add unlocks it instead of storing the item): says so. */
    public static void announceRecipe(int row, int column, int amount, boolean first) {
        showColoredMessage("\u83b7\u5f97|" + ItemInfo.getName(row, column), 2);
    }

    /** The marker at the hero's target has played out: he has no target any more. */
    public static void clearSelection() {
        hero.targetFighter = null;
        hero.targetSprite = null;
    }

    public static void jumpTo(int level, int x, int y, boolean keep) {
        jumpToPosition(level, x, y, hero.getFacing(), keep, false);
    }

    /**
     * Loads level and puts the hero at (x, y) facing dir; x -1 keeps the place of the hero's unit
     * in the level data.
     */
    public static void jumpToPosition(int level, int x, int y, int dir, boolean keep, boolean fade) {
        // a level left takes the hero's effects and the sword rain with it
        hero.clearAllEffects();
        rain = null;
        TaskRing.stopAll();
        Entity.resetAll();
        Unit.loadLevel(level);
        Unit.linkAnimations();
        // the solid units, the ones that block a step
        for (int i = 0; i < Unit.count; i++) {
            if (Unit.units[i].solid) {
                solidUnits[solidCount++] = (short) i;
            }
        }
        currentLevel = level;
        Tutorial.itemDialog = Tutorial.levelName[level][0];
        Unit body = Unit.units[0];
        hero.attachSprite(body);
        if (x < 0) {
            x = body.x;
            y = body.y;
        }
        hero.setPosition(x, y);
        hero.faceDirection(dir);
        hero.initOverlay();
        spawnFighters();
        walking = false;
        updateView();
    }

    // ------------------------------------------------------------------ drawing

    /** The tile ids of a label in tileImage. */
    public static short[] getLabelTiles(int labelId) {
        return labelTiles[labelId];
    }

    /** Icon icon of sheet sheet (item kind 0-6, 7 skills): 16x16 cells, a row a sheet. */
    public static void drawItemIcon(Graphics g, int icon, int x, int y, int sheet) {
        drawCell(g, iconImage, icon * 16, sheet * 16, 16, 16, x, y, Graphics.LEFT | Graphics.TOP);
    }

    public static void drawStatusIcon(Graphics g, int index, int x, int y) {
        drawCell(g, statusImage, index * 9, 0, 9, 9, x, y, Graphics.HCENTER | Graphics.BOTTOM);
    }

    /** Draws one cell of a sheet through a clip of the cell's size, which it leaves set. */
    private static void drawCell(Graphics g, Image image, int cellX, int cellY, int width, int height, int x, int y, int anchor) {
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= width >> 1;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= height;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= height >> 1;
        }
        AnimationSet.setClip(g, x, y, width, height);
        if (image != null) {
            g.drawImage(image, x - cellX, y - cellY, Graphics.LEFT | Graphics.TOP);
        }
    }

    /** A shadow on the ground under a unit in the air; (x, y) is its foot on the screen. */
    public static void drawShadow(Graphics g, Unit unit, int x, int y) {
        if (unit.airborne) {
            AnimationSet.resetClip(g);
            g.setColor(0x303030);
            g.fillArc(x - 8, y - 3, 16, 6, 0, 360);
        }
    }

    /** Portrait id (0 the hero), 38x41. */
    public static void drawPortrait(Graphics g, int id, int x, int y, int transform, int anchor) {
        if (id >= 0) {
            drawCell(g, portraitImage, id * 38, 0, 38, 41, x, y, anchor);
        }
    }

    public static void drawBar(Graphics g, int x, int y, int width, int height, int fillWidth, int color) {
        g.setColor(0);
        g.fillRect(x, y, width, height);
        g.setColor(color);
        g.fillRect(x + 1, y + 1, Math.max(0, Math.min(fillWidth, width - 2)), height - 2);
    }

    // ------------------------------------------------------------------ resources

    public static InputStream openResource(String path) {
        return Camera.class.getResourceAsStream(path);
    }

    /*
     * /sc.hy is text: numbers separated by white space, '#' starts a comment to the end of the
     * line. Each level starts with "level N" and its width and height in pixels, then the values
     * that Unit.loadLevel reads, each of the read methods below taking one number.
     */

    /** Leaves in at the data of level, past its size. */
    public static void prepareLevel(DataInputStream in, int level) throws IOException {
        String token;
        while ((token = readToken(in)).length() > 0) {
            if (token.equals("level") && Integer.parseInt(readToken(in)) == level) {
                mapWidth = readIntValue(in);
                mapHeight = readIntValue(in);
                return;
            }
        }
        throw new IOException("no level " + level);
    }

    /** The next word of a text resource, or "" at its end. */
    static String readToken(DataInputStream in) throws IOException {
        StringBuffer token = new StringBuffer();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '#') {
                while (c >= 0 && c != '\n') {
                    c = in.read();
                }
            }
            if (c > ' ') {
                token.append((char) c);
            } else if (token.length() > 0) {
                break;
            }
        }
        return token.toString();
    }

    public static byte readByteValue(DataInputStream in) throws IOException {
        return (byte) readIntValue(in);
    }

    public static long readLongValue(DataInputStream in) throws IOException {
        return Long.parseLong(readToken(in));
    }

    public static int readIntValue(DataInputStream in) throws IOException {
        return Integer.parseInt(readToken(in));
    }

    public static short readShortValue(DataInputStream in) throws IOException {
        return (short) readIntValue(in);
    }

    /**
     * The PNG in data with each palette colour equal to from[i] (0xRRGGBB) turned into to[i]; the
     * PLTE chunk's CRC is computed anew.
     */
    public static Image loadPngWithPalette(byte[] data, int length, int[] from, int[] to) {
        int pos = 8;
        while (pos + 12 <= length) {
            int size = (data[pos] & 255) << 24 | (data[pos + 1] & 255) << 16 | (data[pos + 2] & 255) << 8 | (data[pos + 3] & 255);
            if (data[pos + 4] == 'P' && data[pos + 5] == 'L' && data[pos + 6] == 'T' && data[pos + 7] == 'E') {
                for (int entry = pos + 8; entry + 3 <= pos + 8 + size; entry += 3) {
                    int rgb = (data[entry] & 255) << 16 | (data[entry + 1] & 255) << 8 | (data[entry + 2] & 255);
                    for (int i = 0; i < from.length; i++) {
                        if (rgb == from[i]) {
                            data[entry] = (byte) (to[i] >> 16);
                            data[entry + 1] = (byte) (to[i] >> 8);
                            data[entry + 2] = (byte) to[i];
                            break;
                        }
                    }
                }
                int crc = crc32(data, pos + 4, size + 4);
                for (int i = 0; i < 4; i++) {
                    data[pos + 8 + size + i] = (byte) (crc >> (24 - 8 * i));
                }
                break;
            }
            pos += size + 12;
        }
        return Image.createImage(data, 0, length);
    }

    /** The CRC-32 of PNG chunks over count bytes of data from offset. */
    private static int crc32(byte[] data, int offset, int count) {
        int crc = -1;
        for (int i = offset; i < offset + count; i++) {
            crc ^= data[i] & 255;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xedb88320 : crc >>> 1;
            }
        }
        return ~crc;
    }

    // ------------------------------------------------------------------ saving

    /*
     * One record a store. A slot ("SanguoI_1_hytx", "SanguoI_2_hytx") holds the game; the
     * directory "Loader_hytx" the hero level in each slot (-1 empty) and the slot saved last;
     * "SMS_HYTX" the purchase state, kept on each purchase whether the game is saved or not.
     */
    private static final String[] SLOT_KEYS = {"SanguoI_1_hytx", "SanguoI_2_hytx"};
    /** The slot saved last, read with the directory; the title's slot choice starts on it. */
    private static String lastSaveKey;
    /** The title's slot choice after 继续游戏: the slot under the cursor, -1 when closed. */
    private static int slotCursor = -1;

    /** Writes the game in play to the slot store name (none yet: nothing to save into). */
    public static void saveRecordStore(String name) {
        if (name == null) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            int[] core = {hero.level, hero.exp, hero.money, hero.statPoints, hero.skillPoints, hero.strength, hero.vitality,
                    hero.agility, hero.hp, hero.mp, hero.getX(), hero.getY(), hero.getFacing(), currentLevel};
            for (int i = 0; i < core.length; i++) {
                out.writeInt(core[i]);
            }
            for (int i = 0; i < 15; i++) {
                out.writeShort(hero.skillLevels[i]);
            }
            for (int i = 0; i < Hero.slotCount; i++) {
                ItemInfo item = hero.slots[i];
                out.writeBoolean(item != null);
                if (item != null) {
                    out.writeShort(item.getRow());
                    out.writeShort(item.getColumn());
                    out.writeShort(item.getProgress());
                    out.writeShort(item.getStackCount());
                    out.writeShort(item.getSlot());
                    out.writeByte(item.shortcutIndex);
                }
            }
            for (int i = 0; i < 8; i++) {
                out.writeInt(Hero.shortcuts[i][0]);
                out.writeInt(Hero.shortcuts[i][1]);
            }
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 9; j++) {
                    out.writeShort(Hero.materialCounts[i][j]);
                }
            }
            out.writeInt(Hero.recipeUnlocks == null ? -1 : Hero.recipeUnlocks.length);
            for (int i = 0; Hero.recipeUnlocks != null && i < Hero.recipeUnlocks.length; i++) {
                out.writeInt(Hero.recipeUnlocks[i].length);
                out.write(Hero.recipeUnlocks[i]);
            }
            out.writeInt(hero.questCount);
            for (int i = 0; i < hero.questCount; i++) {
                writeQuest(out, hero.quests[i]);
            }
            out.writeInt(hero.completedCount);
            for (int i = 0; i < hero.completedCount; i++) {
                out.writeShort(hero.completedQuests[i]);
            }
            writePurchases(out);
            out.writeInt(reviveCount);
            out.writeInt(musicVolume);
            out.writeBoolean(soundOn);
            writeStore(name, bytes.toByteArray());
            loadSlotLevels("Loader_hytx");
            slotLevels[name.equals(SLOT_KEYS[1]) ? 1 : 0] = hero.level;
            currentSaveKey = name;
            bytes.reset();
            out.writeInt(slotLevels[0]);
            out.writeInt(slotLevels[1]);
            out.writeUTF(name);
            writeStore("Loader_hytx", bytes.toByteArray());
        } catch (Exception e) {
        }
    }

    /** Reads the slot directory into slotLevels and lastSaveKey. */
    public static void loadSlotLevels(String name) {
        slotLevels[0] = -1;
        slotLevels[1] = -1;
        try {
            DataInputStream in = readStore(name);
            if (in != null) {
                slotLevels[0] = in.readInt();
                slotLevels[1] = in.readInt();
                lastSaveKey = in.readUTF();
            }
        } catch (Exception e) {
        }
    }

    /** After a purchase: keeps the purchase state in the store name so that it lasts. */
    public static void logEvent(String name) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            writePurchases(new DataOutputStream(bytes));
            writeStore(name, bytes.toByteArray());
        } catch (Exception e) {
        }
    }

    /** Reads back what logEvent kept, if anything was bought. */
    private static void readPurchaseLog() {
        try {
            DataInputStream in = readStore("SMS_HYTX");
            if (in != null) {
                readPurchases(in);
            }
        } catch (Exception e) {
        }
    }

    private static void writePurchases(DataOutputStream out) throws IOException {
        out.writeInt(expMultiplier);
        out.writeInt(goldMultiplier);
        out.writeInt(phase);
        out.write(SmsPurchaseMenu.sendCounts);
    }

    private static void readPurchases(DataInputStream in) throws IOException {
        expMultiplier = in.readInt();
        goldMultiplier = in.readInt();
        phase = in.readInt();
        in.readFully(SmsPurchaseMenu.sendCounts);
    }

    /**
     * Continues the game in the slot store name: the hero is built as newGame builds one, then
     * takes the saved values.
     */
    private static void loadGame(String name) {
        try {
            DataInputStream in = readStore(name);
            if (in == null) {
                return;
            }
            Hero hero = newHero();
            hero.level = in.readInt();
            hero.exp = in.readInt();
            hero.money = in.readInt();
            hero.statPoints = in.readInt();
            hero.skillPoints = in.readInt();
            hero.strength = in.readInt();
            hero.vitality = in.readInt();
            hero.agility = in.readInt();
            int hp = in.readInt();
            int mp = in.readInt();
            int x = in.readInt();
            int y = in.readInt();
            int dir = in.readInt();
            int level = in.readInt();
            for (int i = 0; i < 15; i++) {
                hero.skillLevels[i] = in.readShort();
            }
            for (int i = 0; i < Hero.slotCount; i++) {
                if (in.readBoolean()) {
                    ItemInfo item = ItemInfo.create(in.readShort(), in.readShort());
                    item.setProgress(in.readShort());
                    item.setStackCount(in.readShort());
                    item.setSlot(in.readShort());
                    item.shortcutIndex = in.readByte();
                    hero.slots[i] = item;
                }
            }
            for (int i = 0; i < 8; i++) {
                Hero.shortcuts[i][0] = in.readInt();
                Hero.shortcuts[i][1] = in.readInt();
            }
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 9; j++) {
                    Hero.materialCounts[i][j] = in.readShort();
                }
            }
            int rows = in.readInt();
            if (rows >= 0) {
                Hero.recipeUnlocks = new byte[rows][];
                for (int i = 0; i < rows; i++) {
                    Hero.recipeUnlocks[i] = new byte[in.readInt()];
                    in.readFully(Hero.recipeUnlocks[i]);
                }
            }
            hero.questCount = in.readInt();
            hero.questCapacity = hero.questCount + 5;
            hero.quests = new SkillInfo[hero.questCapacity];
            for (int i = 0; i < hero.questCount; i++) {
                hero.quests[i] = readQuest(in);
            }
            hero.completedCount = in.readInt();
            hero.completedCapacity = hero.completedCount + 5;
            hero.completedQuests = new short[hero.completedCapacity];
            for (int i = 0; i < hero.completedCount; i++) {
                hero.completedQuests[i] = in.readShort();
            }
            readPurchases(in);
            reviveCount = in.readInt();
            musicVolume = in.readInt();
            soundOn = in.readBoolean();
            readPurchaseLog();
            hero.refreshAll();
            hero.hp = hp;
            hero.mp = mp;
            Camera.hero = hero;
            currentSaveKey = name;
            jumpToPosition(level, x, y, dir, false, false);
            screenMode = 4;
        } catch (Exception e) {
        }
    }

    private static void writeQuest(DataOutputStream out, SkillInfo quest) throws IOException {
        int[] values = {quest.id, quest.level, quest.damage, quest.range, quest.count, quest.interval, quest.duration};
        for (int i = 0; i < values.length; i++) {
            out.writeInt(values[i]);
        }
        out.writeBoolean(quest.active);
        writeText(out, quest.name);
        writeText(out, quest.description);
        writeInts(out, quest.hitX);
        writeInts(out, quest.hitY);
        writeInts(out, quest.hitDamage);
        writeInts(out, quest.hitDelay);
        out.writeInt(quest.frames == null ? -1 : quest.frames.length);
        for (int i = 0; quest.frames != null && i < quest.frames.length; i++) {
            writeInts(out, quest.frames[i]);
        }
    }

    private static SkillInfo readQuest(DataInputStream in) throws IOException {
        SkillInfo quest = new SkillInfo();
        quest.id = in.readInt();
        quest.level = in.readInt();
        quest.damage = in.readInt();
        quest.range = in.readInt();
        quest.count = in.readInt();
        quest.interval = in.readInt();
        quest.duration = in.readInt();
        quest.active = in.readBoolean();
        quest.name = readText(in);
        quest.description = readText(in);
        quest.hitX = readInts(in);
        quest.hitY = readInts(in);
        quest.hitDamage = readInts(in);
        quest.hitDelay = readInts(in);
        int rows = in.readInt();
        if (rows >= 0) {
            quest.frames = new int[rows][];
            for (int i = 0; i < rows; i++) {
                quest.frames[i] = readInts(in);
            }
        }
        return quest;
    }

    /** A text that may be null. */
    private static void writeText(DataOutputStream out, String text) throws IOException {
        out.writeBoolean(text != null);
        if (text != null) {
            out.writeUTF(text);
        }
    }

    private static String readText(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    /** An int array as its length (-1 for none) and its values. */
    private static void writeInts(DataOutputStream out, int[] values) throws IOException {
        out.writeInt(values == null ? -1 : values.length);
        for (int i = 0; values != null && i < values.length; i++) {
            out.writeInt(values[i]);
        }
    }

    private static int[] readInts(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        int[] values = new int[length];
        for (int i = 0; i < length; i++) {
            values[i] = in.readInt();
        }
        return values;
    }

    /** The one record of the store name, null if there is none. */
    private static DataInputStream readStore(String name) throws RecordStoreException {
        RecordStore store;
        try {
            store = RecordStore.openRecordStore(name, false);
        } catch (RecordStoreNotFoundException e) {
            return null;
        }
        try {
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            return records.hasNextElement() ? new DataInputStream(new ByteArrayInputStream(records.nextRecord())) : null;
        } finally {
            store.closeRecordStore();
        }
    }

    private static void writeStore(String name, byte[] data) throws RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(name, true);
        try {
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            if (records.hasNextElement()) {
                store.setRecord(records.nextRecordId(), data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }

    // ------------------------------------------------------------------ messages

    /*
     * A notice is a window of its own over every screen, as Tutorial.showNotice lays it out: it
     * takes the keys while it is up and closes on FIRE or after 30 ticks, so that Tutorial's one
     * dialog (the shop's descriptions among them) stays as it was under it. Banners and gains are
     * drawn over the play view and go by themselves.
     */
    private static Window notice;
    static String noticeText;
    private static int noticeTimer;
    /** The tick the notice came up in: the key pressed in that tick is not for it. */
    private static int noticeTick;
    /** dialogOpen as it was when the notice came up, given back when it closes. */
    private static boolean dialogUnderNotice;
    private static String[] bannerLines;
    private static int bannerTimer;
    private static String gainText;
    private static int gainTimer;

    /** A notice; style 1 warns, 2 tells; '|' breaks the line. */
    public static void showColoredMessage(String text, int style) {
        showColoredMessage(text, style, 0);
    }

    /** A notice extra pixels taller than its text. */
    public static void showColoredMessage(String text, int style, int extra) {
        if (notice == null) {
            dialogUnderNotice = dialogOpen;
        }
        notice = new Window(1, 310, 0, style == 1 ? 0xffffff00 : 0xffffffff, 0xff000000, 0xff000a27, 3);
        noticeText = text;
        notice.setText(text.replace('|', '\n'));
        notice.height += extra;
        noticeTimer = 30;
        noticeTick = frameCounter;
        dialogOpen = true;
    }

    /** A line or two ('|' between them) over the play view for two seconds. */
    public static void showBanner(String text, int style) {
        bannerLines = split(text, '|');
        bannerTimer = 25;
    }

    /** A gain rising over the hero; kind 5 is experience. */
    public static void showGain(int kind, int amount) {
        gainText = (kind == 5 ? "\u7ecf\u9a8c+" : "+") + amount;
        gainTimer = 12;
    }

    /** The quest just completed is no longer followed. */
    public static void clearQuestUI() {
        hero.questHint = null;
    }

    /** An item's text, as a notice. */
    public static void openDialog(String text, int x, int y, int width, boolean framed, boolean wait) {
        if (text != null) {
            showColoredMessage(text, 2);
        }
    }

    /**
     * Once a frame over the screens: the banner and the gain, then the notice, which reads the
     * keys (keys, the keys of the tick) only if it came up before this tick.
     */
    private static void paintMessages(Graphics g, int keys) {
        AnimationSet.resetClip(g);
        if (bannerTimer > 0) {
            bannerTimer--;
            for (int i = 0; i < bannerLines.length; i++) {
                Gfx.drawText(g, bannerLines[i], 0xffffff00, 0xff000000, 0, 40 + i * (Gfx.fontHeight + 2), 320, Gfx.fontHeight, 1, Graphics.HCENTER | Graphics.TOP);
            }
        }
        if (gainTimer > 0) {
            gainTimer--;
            Gfx.drawText(g, gainText, 0xff80ff80, 0xff000000, hero.getX() - scrollX - 50, hero.getY() - scrollY - 44 - (12 - gainTimer) * 2, 100, Gfx.fontHeight, 1, Graphics.HCENTER | Graphics.TOP);
        }
        if (notice == null) {
            return;
        }
        if (noticeTick != frameCounter) {
            keysPressed = keys;
            if (--noticeTimer < 0 || isKeyPressed(65568)) {
                clearKeys();
                notice = null;
                dialogOpen = dialogUnderNotice;
                worldPaused = dialogUnderNotice;
                return;
            }
        }
        int x = (320 - notice.width) >> 1;
        int y = (240 - notice.height) >> 1;
        g.setColor(0x0a27);
        g.fillRect(x - 3, y - 3, notice.width + 6, notice.height + 6);
        notice.paint(g, x, y);
    }

    // ------------------------------------------------------------------ music

    private static Player music;
    private static int musicTrack = -1;

    /**
     * Plays track at the volume musicVolume (0-8) while soundOn is set. Every track
     * is the silent placeholder /music.wav until the real music exists. Where the phone cannot
     * play it, the game goes on without music.
     */
    public static void setMusicTrack(int track) {
        try {
            if (music == null || track != musicTrack) {
                if (music != null) {
                    music.close();
                    music = null;
                }
                musicTrack = track;
                music = Manager.createPlayer(openResource("/music.wav"), "audio/x-wav");
                music.realize();
                music.setLoopCount(-1);
            }
            VolumeControl volume = (VolumeControl) music.getControl("VolumeControl");
            if (volume != null) {
                volume.setLevel(musicVolume * 100 / 8);
            }
            if (soundOn && musicVolume > 0) {
                music.start();
            } else {
                music.stop();
            }
        } catch (Throwable e) {
        }
    }
}
