import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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
    private static int titleCursor;
    private static boolean walking;
    /** The level loaded, its size in pixels. */
    static int currentLevel;
    static int mapWidth;
    static int mapHeight;
    static int skillPage;
    private static short[][] labelTiles;
    private static Image iconImage;
    private static Image portraitImage;
    private static Image statusImage;

    // main loop and state machine
    public static long frameTime;
    public static int frameCounter;
    /** 0 logos, 1 title, 4 play. */
    public static int screenMode;
    public static int stateFlags;
    public static int stateTimer;
    public static int creditIndex;
    public static boolean actionDone;
    public static boolean isShowingDialog;
    public static int scrollX;
    public static int scrollY;

    // input: bit n = KEY_NUMn, 10 '*', 11 '#', 12 LEFT, 13 RIGHT, 14 UP, 15 DOWN, 16 FIRE,
    // 17 left soft key, 18 right soft key
    private static int keysPending;
    private static int keysPressed;
    private static int keysHeld;

    // world
    public static Hero world;
    public static Fighter player;
    public static Fighter[] fighters;
    public static Projectiles projectiles = new Projectiles();
    public static short[] skillLevels = new short[15];
    public static int expMultiplier = 1;
    public static int goldMultiplier = 1;
    public static int initialLevel;
    public static short[] spriteTable;
    public static int spriteCount;
    public static int bonusPoints;

    // drawing
    public static Unit projectile;
    public static Unit effectActor;
    public static Unit itemActor;
    public static Unit cursorSprite;
    public static Unit hintSprite;
    public static Unit activeUnit;
    public static Font smallFont;
    public static int cellWidth;
    public static Image[] images = new Image[5];
    public static Image cursorImage;
    public static boolean effectPlaying;

    // resources
    public static int resourceCount;
    public static int loadedCount;
    public static int[] resourceIds = new int[4];
    public static int[] resourceColors = new int[4];
    public static String[] resourcePaths = new String[4];

    // saving
    public static String currentSaveKey;
    public static int[] clearedLevels = {-1, -1};

    // messages and dialogs
    public static String[] helpTexts;
    public static int messageOffsetY;
    public static boolean actionPending2;
    public static boolean isBattleOver;
    public static boolean shopOpen;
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
    public static int targetX;
    public static int targetY;
    public static int targetZ;

    // music: gameMode is the volume 0-8, cursorX the track, hasCheckpoint sound on
    public static int gameMode;
    public static int cursorX;
    public static boolean hasCheckpoint;

    public Camera() {
        setFullScreenMode(true);
        instance = this;
    }

    public void run() {
        startUp();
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
        ItemInfo.load("/items.dat");
        AnimationSet.load("/anim.txt");
        TaskRing.initialize();
        helpTexts = readLines("/texts.txt");
        String[] labels = readLines("/labels.txt");
        labelTiles = new short[labels.length][];
        for (int i = 0; i < labels.length; i++) {
            labelTiles[i] = readShorts(labels[i]);
        }
        images[0] = loadImage("/num_small.png");
        images[1] = loadImage("/num_mid.png");
        images[4] = loadImage("/num_big.png");
        cursorImage = loadImage("/tiles.png");
        iconImage = loadImage("/icons.png");
        portraitImage = loadImage("/portraits.png");
        statusImage = loadImage("/status.png");
        Gfx.setFontSize(8);
        smallFont = Gfx.font;
        cellWidth = smallFont.charWidth('\u5b57');
        projectile = uiUnit(0);
        effectActor = uiUnit(10);
        itemActor = uiUnit(9);
        cursorSprite = uiUnit(7);
        hintSprite = uiUnit(16);
        activeUnit = uiUnit(0);
        activeUnit.loop = false;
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

    private static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            return null;
        }
    }

    /** The lines of a UTF-8 text resource. */
    static String[] readLines(String path) {
        Vector lines = new Vector();
        try {
            InputStream in = openResource(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                bytes.write(b);
            }
            in.close();
            String text = new String(bytes.toByteArray(), "UTF-8");
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                lines.addElement(text.substring(start, end));
                start = end + 1;
            }
        } catch (IOException e) {
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private static short[] readShorts(String line) {
        Vector values = new Vector();
        int start = 0;
        line = line.trim();
        while (start < line.length()) {
            int end = line.indexOf(' ', start);
            if (end < 0) {
                end = line.length();
            }
            if (end > start) {
                values.addElement(line.substring(start, end));
            }
            start = end + 1;
        }
        short[] result = new short[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = Short.parseShort((String) values.elementAt(i));
        }
        return result;
    }

    /** Updates the state the game is in, once a tick. */
    private static void update() {
        stateTimer++;
        switch (screenMode) {
            case 0:
                // each logo stays resourceIds[i] seconds, or until a key
                if (stateTimer * TICK > resourceIds[loadedCount] * 1000 || isOkPressed()) {
                    loadedCount++;
                    stateTimer = 0;
                    logo = null;
                    if (loadedCount >= resourceCount) {
                        screenMode = 1;
                        titleCursor = 0;
                    }
                }
                break;
            case 1:
                if (isKeyPressed(16388 | 33024)) {
                    titleCursor = 1 - titleCursor;
                } else if (isKeyPressed(65568 | 131072)) {
                    if (titleCursor == 0) {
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
        world = new Hero();
        world.initNewHero();
        world.setBaseStats(10, 4, 15);
        world.initSkills();
        world.clearQuickSlots();
        Tutorial.clearSlots();
        world.refreshAll();
        jumpToPosition(0, -1, -1, 1, false, false);
        screenMode = 4;
    }

    /** Continues a saved game from the title. */
    private static void continueGame() {
    }

    private static void updatePlay() {
        if (isShowingDialog) {
            Tutorial.updateMenu();
            return;
        }
        if (SmsPurchaseMenu.actionPending) {
            SmsPurchaseMenu.update();
            return;
        }
        // dialogs, notices and the shop and forge screens read their keys as they are drawn
        if (actionPending2 || Tutorial.shopOpen) {
            return;
        }
        updateHero();
        updateFighters();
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
            world.faceDirection(world.getFacing());
        }
    }

    /** The hero's timers, effects and combo, once a tick. */
    private static void updateHero() {
    }

    /** The enemies' minds, once a tick. */
    private static void updateFighters() {
    }

    /** FIRE facing an NPC talks to it; true if it did. */
    private static boolean talk() {
        return false;
    }

    /** FIRE otherwise: the hero's melee combo. */
    private static void attack() {
    }

    /** The shortcut bar's keys. */
    private static void useShortcuts() {
    }

    /** The key that opens the in-game menu. */
    private static void menuKeys() {
    }

    /** One step of the hero in dir, as far as the way is free; a passage under him is taken. */
    private static void walk(int dir) {
        Unit body = world.getBody();
        if (!walking || dir != world.getFacing()) {
            world.faceDirection(dir);
            world.playAnim(body, dir * 13 + 1, true);
            walking = true;
        }
        int free = instance.scanDirection(body, dir) & 4095;
        if (dir < 2) {
            world.moveY(dir == 0 ? -free : free);
        } else {
            world.moveX(dir == 2 ? -free : free);
        }
        for (int i = 0; i < Unit.count; i++) {
            Unit unit = Unit.units[i];
            if (unit != null && !unit.dead && unit.params != null && unit.params[0] == 3 && contains(unit, world.getX(), world.getY())) {
                walking = false;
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
                g.setColor(resourceColors[loadedCount]);
                g.fillRect(0, 0, 320, 240);
                if (logo == null) {
                    logo = loadImage(resourcePaths[loadedCount]);
                }
                if (logo != null) {
                    g.drawImage(logo, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
                }
                break;
            case 1:
                g.setColor(0);
                g.fillRect(0, 0, 320, 240);
                for (int i = 0; i < 2; i++) {
                    Gfx.drawText(g, TITLE_ITEMS[i], i == titleCursor ? 0xffffff00 : 0xffffffff, 0xff000000, 160, 140 + i * 24, 320, 24, 1, Graphics.HCENTER | Graphics.TOP);
                }
                break;
            case 4:
                g.setColor(GROUND);
                g.fillRect(0, 0, 320, 240);
                Entity.renderAll(g, scrollX, scrollY);
                projectiles.paint(g, scrollX, scrollY);
                AnimationSet.resetClip(g);
                paintHud(g);
                if (isShowingDialog) {
                    Tutorial.paintState(g);
                } else if (Tutorial.shopOpen) {
                    Tutorial.paintShop(g);
                }
                if (actionPending2) {
                    Tutorial.paint(g);
                }
                if (SmsPurchaseMenu.actionPending) {
                    SmsPurchaseMenu.paint(g);
                }
                break;
        }
    }

    /** Life and mana, the timed effect icons, the shortcut bar and the caption. */
    private static void paintHud(Graphics g) {
        drawBar(g, 4, 4, 60, 6, 60 * world.hp / Math.max(1, world.getMaxLife()), 0xfc3631);
        drawBar(g, 4, 12, 60, 6, 60 * world.mp / Math.max(1, world.getMaxMana()), 0x19f80d);
        world.drawEffectIcons(g, 0, 0);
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

    public static boolean isTicking() {
        return true;
    }

    public static boolean canAct() {
        return true;
    }

    public static void setState(int state) {
        stateFlags = state;
    }

    public static void setMode(int mode) {
        screenMode = mode;
    }

    public static void enterTipScreen(boolean keep) {
    }

    public static void resetPanels() {
    }

    public static void setBusy(boolean busy) {
    }

    /** Keeps the hero in the middle of the view, within the level. */
    public static void updateView() {
        scrollX = Math.max(0, Math.min(world.getX() - 160, mapWidth - 320));
        scrollY = Math.max(0, Math.min(world.getY() - 120, mapHeight - 240));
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
        int free = body.depth;
        while (free > 0 && blocked(body, dir < 2 ? 0 : (dir == 2 ? -free : free), dir > 1 ? 0 : (dir == 0 ? -free : free))) {
            free--;
        }
        return (dir + 1) << 12 | free;
    }

    private static boolean blocked(Unit body, int dx, int dy) {
        int left = body.x + dx + body.boundLeft;
        int right = body.x + dx + body.boundRight;
        int top = body.y + dy + body.boundTop;
        int bottom = body.y + dy + body.boundBottom;
        if (left < 0 || top < 0 || right > mapWidth || bottom > mapHeight) {
            return true;
        }
        for (int i = 0; i < Unit.count; i++) {
            Unit unit = Unit.units[i];
            if (unit != null && unit != body && unit.solid && !unit.dead && unit.type != 5
                    && left < unit.x + unit.boundRight && right > unit.x + unit.boundLeft
                    && top < unit.y + unit.boundBottom && bottom > unit.y + unit.boundTop) {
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

    public static int findTarget(Unit from, int targetY) {
        return directionOf(0, targetY - from.y);
    }

    /** Octagonal estimate of the length of (dx, dy). */
    public static int distance(int dx, int dy) {
        dx = Math.abs(dx);
        dy = Math.abs(dy);
        return dx > dy ? dx + (dy >> 1) : dy + (dx >> 1);
    }

    public static void timerExpired(int slotId) {
    }

    /**
     * The hero's step, the pixels he walks a tick, changed; his unit carries it as its depth,
     * which scanDirection reads, so nothing else needs it.
     */
    public static void refreshSteps(int steps) {
    }

    public static void applyReward(int row, int column, int amount, boolean first) {
    }

    public static void clearSelection() {
    }

    public static void jumpTo(int level, int x, int y, boolean keep) {
        jumpToPosition(level, x, y, world.getFacing(), keep, false);
    }

    /**
     * Loads level and puts the hero at (x, y) facing dir; x -1 keeps the place of the hero's unit
     * in the level data.
     */
    public static void jumpToPosition(int level, int x, int y, int dir, boolean keep, boolean fade) {
        TaskRing.updateAll();
        Entity.resetAll();
        Unit.loadLevel(level);
        Unit.linkAnimations();
        currentLevel = level;
        Unit body = Unit.units[Hero.spriteIndex];
        world.attachSprite(body);
        if (x < 0) {
            x = body.x;
            y = body.y;
        }
        world.setPosition(x, y);
        world.faceDirection(dir);
        world.initOverlay();
        walking = false;
        updateView();
    }

    // ------------------------------------------------------------------ drawing

    /** The tile ids of a label in cursorImage. */
    public static short[] getAnimFrame(int labelId) {
        return labelTiles[labelId];
    }

    /** Icon icon of sheet sheet (item kind 0-6, 7 skills): 16x16 cells, a row a sheet. */
    public static void drawItemIcon(Graphics g, int icon, int x, int y, int sheet) {
        drawCell(g, iconImage, icon * 16, sheet * 16, 16, 16, x, y, Graphics.LEFT | Graphics.TOP);
    }

    public static void drawStatusIcon(Graphics g, int index, int x, int y) {
        drawCell(g, statusImage, index * 9, 0, 9, 9, x, y, Graphics.HCENTER | Graphics.BOTTOM);
    }

    private static void drawCell(Graphics g, Image image, int cellX, int cellY, int width, int height, int x, int y, int anchor) {
        if (image != null && cellX + width <= image.getWidth() && cellY + height <= image.getHeight()) {
            g.drawRegion(image, cellX, cellY, width, height, 0, x, y, anchor);
        }
    }

    public static void drawUnit(Graphics g, Unit unit, int x, int y) {
    }

    /** Portrait id (0 the hero), 38x41. */
    public static void drawHeartIcon(Graphics g, int id, int x, int y, int transform, int anchor) {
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
                mapWidth = readVarInt(in);
                mapHeight = readVarInt(in);
                return;
            }
        }
        throw new IOException("no level " + level);
    }

    private static String readToken(DataInputStream in) throws IOException {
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
        return (byte) readVarInt(in);
    }

    public static long readLongValue(DataInputStream in) throws IOException {
        return Long.parseLong(readToken(in));
    }

    public static short readCount(DataInputStream in) throws IOException {
        return (short) readVarInt(in);
    }

    public static int readVarInt(DataInputStream in) throws IOException {
        return Integer.parseInt(readToken(in));
    }

    public static short readShortValue(DataInputStream in) throws IOException {
        return (short) readVarInt(in);
    }

    public static Image loadPngWithPalette(byte[] data, int length, int[] from, int[] to) {
        return Image.createImage(data, 0, length);
    }

    // ------------------------------------------------------------------ saving

    public static void saveRecordStore(String name) {
    }

    public static void loadRecordStore(String name) {
    }

    public static void logEvent(String name) {
    }

    // ------------------------------------------------------------------ messages

    public static void showColoredMessage(String text, int style) {
    }

    public static void showColoredMessage(String text, int style, int extra) {
    }

    public static void showBanner(String text, int style) {
    }

    public static void showGain(int kind, int amount) {
    }

    public static void clearQuestUI() {
    }

    public static void openDialog(String text, int x, int y, int width, boolean framed, boolean wait) {
    }

    // ------------------------------------------------------------------ music

    public static void setMusicTrack(int track) {
    }
}
