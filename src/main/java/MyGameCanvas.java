/*
 * Runs the whole game screen as a state machine: the byte gameStatus selects what paint draws each
 * frame and how keyPressed reacts, and setST switches states while keeping the previous one in
 * lastStatus and zeroing the shared counter index, which many screens use both as a frame timer
 * and as a menu cursor. Draw methods do not paint directly; they queue images, rectangles and
 * strings into Tools with a draw level, and paint ends with drawAll, which sorts the queue by
 * level, draws it and empties it. Key handlers mostly move cursors or set flags such as isPress,
 * and the matching draw method carries out the purchase, sale or item use on the next frame and
 * clears the flag. Multi-step work such as loading, battle setup and saving is spread over
 * successive frames, counted by index or writeIndex. Saves live in one RecordStore: records 1 and
 * 2 hold the two slots and record 3 the pay-point data, each written and read field by field in
 * the same order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

//游戏的主画布。
public final class MyGameCanvas extends Canvas {

    /**
     * Cursor into equipData on the equipment replace screen; entry 0 of that list is the
     * placeholder that stands for taking the current piece off, so real candidates start at 1.
     */
    byte equipIndex;
    /**
     * Cursor shared by the bag, shop, sell and recipe-shop lists; together with row (the first
     * visible entry) it forms a five-row scroll window, and most back keys reset both to 0.
     */
    byte itemIndex;
    //技能的索引
    byte skillIndex;

    /**
     * Page shown on the task screen; setST resets it to 0, and the left and right keys move it
     * within the page count that drawTask stores in pages.
     */
    static byte pageIndex;
    static public byte startRank = 0;
    //屏幕的宽。
    public static final int SCREEN_WIDTH = 360;
    //屏幕的高。
    public static final int SCREEN_HEIGHT = 360;
    //字体的大小。
    protected static final Font FONT_SMALL = Font.getFont(
            Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    protected static final Font FONT_MEDIUM = Font.getFont(
            Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    protected static final Font FONT_LARGE = Font.getFont(
            Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    //字符串之间的间隙。
    /**
     * <p>字体高度</p>
     */
    public static int strHeight = FONT_SMALL.getHeight();

    //摇杆上键
    public static final int KEY_UP = -1;
    //摇杆下键
    public static final int KEY_DOWN = -2;
    //摇杆左键
    public static final int KEY_LEFT = -3;
    //摇杆右键
    public static final int KEY_RIGHT = -4;
    /**
     * Left and right soft keys. In keyPressed the left one is a confirm key (it also sets
     * confirmKey) and the right one usually goes back; pointerPressed turns screen taps into these
     * two codes.
     */
    public static final int KEY_LS = -6;
    public static final int KEY_RS = -7;
    //确定键
    public static final int KEY_OK = -5;
    //返回键
    public static final int KEY_BACK = -11;
    //井号键
    public static final byte KEY_SHARP = 35;
    //数字键
    public static final byte KEY_0 = 48;
    public static final byte KEY_1 = 49;
    public static final byte KEY_2 = 50;
    public static final byte KEY_3 = 51;
    public static final byte KEY_4 = 52;
    public static final byte KEY_5 = 53;
    public static final byte KEY_6 = 54;
    public static final byte KEY_7 = 55;
    public static final byte KEY_8 = 56;
    public static final byte KEY_9 = 57;
    //星号键
    public static final byte KEY_STAR = 42;
    /**
     * Same value as KEY_SHARP, so either name matches the '#' key.
     */
    public static final byte KEY_POUND = 35;

    //游戏的状态

    protected static final byte ST_M = -5;
    /**
     * States below ST_OPEN (and the close and back states further down) are the start-up and exit
     * screens; showNotify and hideNotify only pause states greater than 0, so these are never
     * frozen by a pause, except ST_M in hideNotify.
     */
    protected static final byte ST_SP = -4;
    protected static final byte ST_CP = -3;
    protected static final byte ST_ISSOUND = -2;
    protected static final byte ST_LOADOPEN = -1;
    protected static final byte ST_OPEN = 0;
    protected static final byte ST_LOAD = 1;
    protected static final byte ST_MENU = 2;
    protected static final byte ST_MIDMENU = 3;
    protected static final byte ST_SETUP = 4;
    protected static final byte ST_HELP = 5;
    protected static final byte ST_ABOUT = 6;
    protected static final byte ST_PLAY = 7;
    protected static final byte ST_OVER = 8;
    protected static final byte ST_PAUSE = 9;
    protected static final byte ST_TALK = 10;
    protected static final byte ST_CHOOSE = 11;
    protected static final byte ST_SAVE = 12;
    protected static final byte ST_START_EFFECT = 13;
    protected static final byte ST_PASS_EFFECT = 14;
    protected static final byte ST_READY = 15;
    protected static final byte ST_PASS_GAME = 16;
    protected static final byte ST_QUIT = 17;
    protected static final byte ST_BACK = 18;
    protected static final byte ST_BATTLE = 19;
    protected static final byte ST_INITBATTLE = 20;
    protected static final byte ST_BATTLETALK = 21;
    protected static final byte ST_BATTLESTART = 22;
    protected static final byte ST_BATTLEOVER = 23;
    protected static final byte ST_REBORN = 24;
    protected static final byte ST_BLACKWORD = 25;
    protected static final byte ST_ASIDE = 26;
    protected static final byte ST_READ = 27;
    protected static final byte ST_FREE = 28;
    protected static final byte ST_MAINMENU = 29;
    protected static final byte ST_EQUIPMENT = 30;
    protected static final byte ST_ITEM = 31;
    /**
     * Item sub-screen states use values above 100 so they do not collide with the 0..70 range;
     * paint and keyPressed also test the bare numbers 24, 46, 67 and 99, which equal ST_REBORN,
     * ST_PT, ST_PTMORE and ST_PP.
     */
    protected static final byte ST_ITEM_DISH = 102;
    protected static final byte ST_ITEM_FOOD = 103;
    protected static final byte ST_ITEM_EQU = 104;
    protected static final byte ST_ITEM_SKILL = 105;
    protected static final byte ST_ADDSP = 108;
    protected static final byte ST_SKILLPAV = 107;
    protected static final byte ST_SKILL = 32;
    protected static final byte ST_QUALITY = 33;
    protected static final byte ST_TASK = 34;
    protected static final byte ST_BILLOFFARE = 60;
    protected static final byte ST_COOK = 61;
    protected static final byte ST_ITEMMENU = 35;
    protected static final byte ST_ITEMLOST = 36;
    protected static final byte ST_DISHLOST = 110;
    protected static final byte ST_ITEMUSE = 37;
    protected static final byte ST_DISHUSE = 109;
    protected static final byte ST_ITEMBUY = 38;
    protected static final byte ST_ITEMBUYSURE = 39;
    protected static final byte ST_EQUREPLACE = 40;
    protected static final byte ST_EQUBUY = 41;
    protected static final byte ST_EQUBUYSURE = 42;
    protected static final byte ST_FOODBUY = 111;
    protected static final byte ST_FOODBUYSURE = 112;
    protected static final byte ST_SAIL = 43;
    protected static final byte ST_SAILSURE = 44;
    protected static final byte ST_SKILLUSE = 45;
    protected static final byte ST_PT = 46;
    protected static final byte ST_PTMORE = 67;
    protected static final byte ST_MJ = 68;
    protected static final byte ST_DM = 69;
    protected static final byte ST_SDM = 70;
    protected static final byte ST_BW = 47;
    protected static final byte ST_FISHGAME = 66;
    /**
     * Exit-prompt states. ST_CLOSE_0 asks, ST_CLOSE_1 follows a refusal, ST_CLOSE_2 offers a
     * download, and ST_BACK_0 confirms the return to the title; all are negative, so the pause
     * logic skips them.
     */
    protected static final byte ST_CLOSE_0 = -50;
    protected static final byte ST_CLOSE_1 = -51;
    protected static final byte ST_CLOSE_2 = -52;
    protected static final byte ST_BACK_0 = -53;
    //定义游戏状态和游戏时间
    static byte gameStatus = ST_M;
    /**
     * Set by setST to the state being left; many back keys return to it, and drawFree,
     * drawItemSelectMenu and the confirm dialogs branch on it.
     */
    static byte lastStatus = ST_M;
    /**
     * Shared counter: setST zeroes it, timed screens such as drawFree, drawQiut and drawInitBattle
     * count frames in it, menus use it as a cursor, and drawMenuArrow steps it as an animation
     * frame, so one screen's use can change what another reads.
     */
    static int index = 0;
    static int m_index = 0;
    /**
     * Incremented once per paint; blinking prompts and sprite cycles take it modulo 3, 4, 8 or 12
     * to pick their frame.
     */
    public static int gameTime = 0;
    /** 大于0时不响应按键 */
    static byte chargeDelay;
    /**
     * Owns game data, the map and the battle; created in the constructor before Debug, which is
     * handed this instance.
     */
    GameEngine engine;
    /**
     * Static handle to the single canvas, set in the constructor.
     */
    static MyGameCanvas me;
    static MyMessage msg;
    static SoundPlayerUtil soundPlayer = new SoundPlayerUtil();

    Debug debug;
    //等待画面结束后要切换到的状态
    static byte toStates;
    //黑屏滚动显示的文字
    public static String blackWord;

    /**
     * Switches to full-screen, then builds the engine first because Debug takes it as its
     * argument, and lastly lets Extra set itself up.
     */
    public MyGameCanvas() {
        setFullScreenMode(true);
        me = this;
        engine = new GameEngine();
        debug = new Debug(engine);  //检测器
        Extra.init();
    }

    /**
     * Sixteen-frame transition shown while leaving the map for a menu or coming back. Index counts
     * 0..15, the bar grows 25 px per frame (375 px at 15, wider than the 360 px screen), and after
     * the 16th frame the state becomes toStates.
     */
    void drawFree() {
        engine.drawColorScreenBG(0, 0);
        Tools.addString(Tools.TYPE_STRING, "\u8bf7\u7a0d\u5019", GameMap.setOffX + 180, GameMap.setOffY + 180, Graphics.HCENTER | Graphics.BOTTOM, 16777215, 1);
        if (index <= 15) {
            Tools.addRect(Tools.TYPE_RECT, GameMap.setOffX, GameMap.setOffY + SCREEN_HEIGHT - 30, 25 * index, 2, true, Graphics.LEFT | Graphics.BOTTOM, 16711680, 10);
        }
        // Resources are released on frame 6, after a few frames of the wait screen have been
        // shown; leaving ST_PLAY frees map images and reloads skills and tasks, any other source
        // just drops the skill table.
        if (index == 6) {
            Tools.removeAllSinleImage(new int[0]);
            if (lastStatus == ST_PLAY) {
                Tools.removeAllGroupImage(new int[0]);
                engine.map.free();
                engine.initSkill();
                engine.initTask();
            } else {
                GameEngine.sk = null;
            }
            // Returning from a menu or the task screen rebuilds the map and its buffer, which were
            // freed when play was left.
            if ((lastStatus == ST_MAINMENU) || (lastStatus == ST_MIDMENU) || (lastStatus == ST_TASK)) {
                GameData.taskInfo = null;
                engine.map.initMap();
                engine.map.initMapBuff();
            }
        }
        // Pre-increment: the check sees the new value, so frames 0..15 are drawn and the switch
        // happens when index reaches 16.
        if (++index > 15) {
            setST(toStates);
        }
    }

    /**
     * Every state change goes through here so that index, pageIndex and confirmKey start fresh;
     * any screen that uses index as a cursor or timer therefore begins at 0.
     */
    public static void setST(byte st) {
        index = 0;
        lastStatus = gameStatus;
        gameStatus = st;
        confirmKey = false;
        pageIndex = 0;

    }
    /**
     * Source rectangles {x, y, width, height} of each role's name strip, indexed by fighter type;
     * rows are 26 px apart.
     */
    byte[][] nameData = { //名字的数据
            {0, 0, 74, 26}, {0, 26, 74, 26},
            {0, 52, 76, 26}, {0, 78, 76, 26}
    };
    //按下确定键
    public static boolean confirmKey = false;

    public void drawMenuBG() {
        engine.drawColorScreenBG(0, 0);
    }

    /**
     * Scrolls blackWord, wrapped at 11 characters, upward by 2 px per frame over a black screen.
     * With n lines the end frame is (380 + 19n) / 2; for n = 3 that is 218, when the last line
     * sits at 380 + 38 - 436 = -18, above the top, and the state returns to play.
     */
    private void drawBlack(int x, int y) {
        Tools.addRect(Tools.TYPE_RECT, x, y, SCREEN_WIDTH, SCREEN_HEIGHT, true, Graphics.LEFT | Graphics.TOP, 0, 0);
        Tools.addRect(Tools.TYPE_RECT, x, y, SCREEN_WIDTH, 30, true, Graphics.LEFT | Graphics.TOP, 0, 10);//上框
        Tools.addRect(Tools.TYPE_RECT, x, y + SCREEN_HEIGHT - 30, SCREEN_WIDTH, 30, true, Graphics.LEFT | Graphics.TOP, 0, 10);//下框
        int fin = (SCREEN_HEIGHT + 20 + changeString(blackWord, 11).length * 19) / 2;
        for (int i = 0; i < changeString(blackWord, 11).length; i++) {
            Tools.addString(Tools.TYPE_STRING,changeString(blackWord, 11)[i], GameMap.setOffX+(SCREEN_WIDTH / 2),
                    GameMap.setOffY+(SCREEN_HEIGHT + 20 + i * 19) - index * 2, Graphics.HCENTER | Graphics.BOTTOM, 0xfff8a9, 2);
        }
        // Pre-increment, so the end test uses the frame just drawn; ending also clears
        // GameMap.isShowCG.
        if (++index >= fin) {
            GameMap.isShowCG = false;
            setST(ST_PLAY);
        }
        Tools.addString(Tools.TYPE_STRING,"\u8df3\u8fc7", x + SCREEN_WIDTH - 60, y + SCREEN_HEIGHT - 10 + strHeight / 2, Graphics.LEFT | Graphics.BOTTOM, 0xfff8a9,20);
    }

    /**
     * Asks whether to turn sound on; the answer is handled under ST_ISSOUND in keyPressed, where
     * the right soft key mutes and any confirm key starts music.
     */
    private void drawIsSound(Graphics g) {
        drawCleanScreen(g, 0);
        String str[] = {"\u8981\u6253\u5f00\u58f0\u97f3\u5417\uff1f"};
        Tools.addString(Tools.TYPE_STRING,str[0], GameMap.setOffX +(SCREEN_WIDTH / 2), GameMap.setOffY + (SCREEN_HEIGHT / 2), Graphics.HCENTER | Graphics.BOTTOM, 0xffffff,50);
        drawYesNo("\u786e\u5b9a", "\u53d6\u6d88");
    }

    /**
     * Queues a filled bar and its outline at the same level; with a BOTTOM anchor the y + h / 2
     * argument centres the bar vertically on y.
     */
    public void drawSelectBar(int x, int y, int w, int h, int drawLevel) {
        Tools.addRect(Tools.TYPE_RECT, x, y + h / 2, w, h, true, Graphics.LEFT | Graphics.BOTTOM, 0x4c1400, drawLevel);
        Tools.addRect(Tools.TYPE_RECT, x, y + h / 2, w, h, false, Graphics.LEFT | Graphics.BOTTOM, 0, drawLevel);
    }

    /** 菜单 */
    boolean isShowMenu = false;

    /**
     * Title screen. Before the first key it shows a background and a blinking prompt; after that
     * (isShowMenu) it lists seven entries, with index as the cursor that keyPressed wraps over
     * 0..6.
     */
    private void drawMenu(Graphics g) {
        GameMap.setOff(0, 0);
        engine.drawColorScreenBG(0, 0);
        // Maps each menu row to the row of its label in the label strip; the first two rows are
        // swapped.
        byte[] motion = {1, 0, 2, 3, 4, 5, 6};
        if (isShowMenu) {
            Tools.addImage(196, GameMap.setOffX, GameMap.setOffY, Graphics.LEFT | Graphics.TOP, (byte) 0, 0);
            for (int i = 0; i < motion.length; i++) {
                Tools.addImage(182, 142, 90 + i * 24, 0, motion[i] * 19, 78, 19, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, 10);
            }
            Tools.addImage(279, 128, 95 + index * 24, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, 9);
            // The highlighted label alternates between two images on gameTime % 3 values 0 and 1
            // and is not drawn at 2, which makes it flicker.
            if (gameTime % 3 < 1) {
                Tools.addImage(183, 142, 90 + index * 24, 0, motion[index] * 19, 78, 19, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, 10);
            } else if (gameTime % 3 >= 1 && gameTime % 3 < 2) {
                Tools.addImage(184, 142, 90 + index * 24, 0, motion[index] * 19, 78, 19, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, 10);
            }
        } else {
            Tools.addImage(195, GameMap.setOffX, GameMap.setOffY, Graphics.LEFT | Graphics.TOP, (byte) 0, 0);
            // gameTime % 4 / 2 is 1 for 2 and 3, so the prompt is shown two frames out of every
            // four.
            if (gameTime % 4 / 2 > 0) {
                Tools.addColorString((byte) 4, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", GameMap.screenWidth / 2, GameMap.screenHeight - 50, Graphics.HCENTER | Graphics.BOTTOM, 0xffffff, 0, (byte) 0);
            }
        }
    }

    /**
     * Animation frame cycle: frame 0 is held for five ticks, then frames 1, 2 and 3 each show for
     * one, over eight ticks of gameTime.
     */
    private void drawMoreIcon() {
        byte[] motion = {0, 0, 0, 0, 0, 1, 2, 3};
        Tools.addImage(260, 304, 359, 0, motion[gameTime % 8] * 19, 55, 19, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, 10);
    }

    /**
     * Nine-slice pieces used by drawBar, each {x, y, width, height}: [0] corner, [1] left/right
     * edge, [2] top/bottom edge, [3] fill tile; the other corners and edges are drawn from these
     * with mirror transforms.
     */
    byte[][] bar1Data = {
            {0, 50, 16, 16}, {0, 67, 16, 16},
            {17, 50, 16, 16}, {17, 67, 16, 16}
    };

    /**
     * Exit screen: after ten more frames of the message the application quits.
     */
    private void drawQiut(int x, int y) {
        drawMenuBG();
        final short sx = 110, sy = 168;
        drawBar((short) 255, bar1Data, x + sx, y + sy, 140, 24, 0xe5d56f, 1, false);
        Tools.addString(Tools.TYPE_STRING,"\u6b63\u5728\u9000\u51fa\u6e38\u620f", x + sx + 140 / 2, y + sy + 24 / 2, Graphics.HCENTER | Graphics.BOTTOM, 0, 2);
        if (++index > 10) {
            GameMIDlet.quitApp();
        }
    }
    /**
     * System menu of five entries; keyPressed wraps index over 0..4 and runs the chosen one.
     */
    private void drawMidMenu(int x, int y) {
        drawMenuAllBG(x,y,2);
        short[] bgData = {7, 55, 88, 121, 154, 177, 210, 243};
        for (int i = 0; i < bgData.length; i++) {
            Tools.addImage(5, x, y+bgData[i], Graphics.LEFT | Graphics.TOP, (byte) 0, 1);
        }
        byte[] motion = {0, 1, 2, 3, 4};
        String str[] = {"\u4efb\u52a1", "\u5b58\u6863", "\u5e2e\u52a9", "\u97f3\u4e50", "\u79bb\u5f00", "\u7ee7\u7eed"};
        byte len = (byte) (motion.length);
        // For five entries h = (5 * 20) / 20 * 20 + 20 = 120, so sy = (360 - 120) / 2 = 120 and
        // the labels sit 30 px apart from y + 126.
        short h = (short) ((len * 20) / 20 * 20 + 20);
        short sx = 0;
        short sy = (short) ((SCREEN_HEIGHT - h) / 2);
        for (int i = 0; i < motion.length; i++) {
            Tools.addImage(250,x + sx + 102, y + sy + 6 + i * 30, 0, 20 * i, 32, 20, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, 3);
        }
        // The cursor flashes only when this is the active state; the same menu drawn as the main
        // menu's sixth tab shows a still cursor.
        drawSelection(x + sx + 101, y + sy - 20 + index * 30, 2, gameStatus == ST_MIDMENU);
        Tools.addImage(255,x+7, y+287, 76, 50, 39, 24, Graphics.LEFT | Graphics.TOP, (byte) 0, 8);
        Tools.addImage(264,x+10, y+290, 0, 140, 33, 20, Graphics.LEFT | Graphics.TOP, (byte) 0, 9);
        Tools.addImage(255,x+193, y+287, 76, 50, 39, 24, Graphics.LEFT | Graphics.TOP, (byte) 0, 8);
        Tools.addImage(264,x+195, y+290, 0, 120, 33, 20, Graphics.LEFT | Graphics.TOP, (byte) 0, 9);
    }

    /**
     * Battle caption: a bar centred at the top with the text centred on x = 180.
     */
    public void drawBattleInfo(String info) {
        drawBar((short) 255, bar1Data, GameMap.setOffX +96, GameMap.setOffY +5, 168, 24, 0xe5d56f, 9999, false);
        Tools.addString(Tools.TYPE_STRING,info, GameMap.setOffX +180, GameMap.setOffY +17, Graphics.HCENTER | Graphics.BOTTOM, 0x6dfffc, 9999);
    }

    /**
     * Source rectangles for the status bars: [0] and [1] are the HP and MP icons, [3] the bar
     * frame, [4] the empty track, and [5]..[7] the HP, MP and experience fills, 8 px apart.
     */
    byte[][] lineData = {
            {0, 2, 18, 19},
            {1, 21, 16, 19},
            {0, 41, 16, 17},
            {18, 37, 97, 25}, {26, 6, 88, 7},
            {26, 14, 88, 7}, {26, 22, 88, 7},
            {26, 30, 88, 7}
    };

    /**
     * Selected tab of the in-game menu, 0..5; keyPressed wraps it and drawMenuAllBG places the tab
     * cursor at 37 px per step.
     */
    byte mainMenuIndex;

    /**
     * Draws a fighter's battle panel in one of two ways. Outside the fraction and aim-selection
     * sub-states it queues compact HP/MP numbers and a small portrait crop picked by type;
     * otherwise it draws only for the acting fighter a large portrait, name and HP/MP bars.
     */
    void drawHeadBox(Fighter f, int x, int y, int id, int drawLevel) {
        if (Battle.curSt != Battle.B_FRACTION && Battle.curSt != Battle.B_SELECTAIM) {
            drawVauleNumAndLine(f, x - 75, y + 30, drawLevel);
            switch (f.type) {
                case Fighter.R_丁:
                    Tools.addImage(10, x + 26 - 100, y + 2, 10, 20, 39, 21, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
                    break;
                case Fighter.R_谢:
                    Tools.addImage(11, x + 26 - 100, y + 2, 21, 19, 39, 21, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
                    break;
                case Fighter.R_秦:
                    Tools.addImage(12, x + 26 - 100, y + 2, 23, 16, 39, 21, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
                    break;
                case Fighter.R_古:
                    Tools.addImage(13, x + 26 - 100, y + 2, 9, 18, 39, 21, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
                    break;
            }
            return;
        }
        // Only the fighter whose turn it is gets the large panel.
        if (engine.battle.isAction(id)) {
            //头像、名字
            short imgHead = GameEngine.getImageIndex("head" + (f.type + 1));
            Tools.addImage(imgHead, f.type == Fighter.R_古 ? x - 10 : x - 30, y + 80, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, drawLevel);
            Tools.addImage(261, x - 60, y - 10, nameData[f.type], Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
            //生命条
            Tools.addImage(259, x - 145, y + 35, lineData[0], Graphics.LEFT | Graphics.BOTTOM, (byte) 0, drawLevel);
            Tools.addImage(259, x - 125, y + 38, lineData[3], Graphics.LEFT | Graphics.BOTTOM, (byte) 0, drawLevel);
            Tools.addImage(259, x - 125 + 6, y + 38 - 9, lineData[4], Graphics.LEFT | Graphics.BOTTOM, (byte) 0, drawLevel);
            // Fill width is hp * 88 / hp_max, e.g. 50 of 200 HP gives 22 of 88 px; hp_max must not
            // be 0.
            Tools.addImage(259, x - 125 + 6, y + 38 - 9, 26, 14, f.hp * 88 / f.hp_max, 7, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, drawLevel);
            //灵力条
            Tools.addImage(259, x - 145, y + 57, lineData[1], Graphics.LEFT | Graphics.BOTTOM, (byte) 0, drawLevel);
            // Transform 1 mirrors the frame for the MP bar, so the fill starts 3 px in rather than
            // 6.
            Tools.addImage(259, x - 125, y + 60, lineData[3], Graphics.LEFT | Graphics.BOTTOM, (byte) 1, drawLevel);
            Tools.addImage(259, x - 125 + 3, y + 60 - 9, lineData[4], Graphics.LEFT | Graphics.BOTTOM, (byte) 0, drawLevel);
            Tools.addImage(259, x - 125 + 3, y + 60 - 9, 26, 22, f.mp * 88 / f.mp_max, 7, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, drawLevel);
            for (int i = 0; i < 2; i++) {
                Tools.addImage(18, x - 84, y + i * 20 + 15, 30, 0, 5, 5, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
            }
            Tools.drawnum(f.hp, 18, 0, x - 88, y + 20, 3, 5, 1, 1, drawLevel);
            Tools.drawnum(f.hp_max, 18, 0, x - 78, y + 20, 3, 5, 1, 3, drawLevel);
            Tools.drawnum(f.mp, 18, 1, x - 88, y + 40, 3, 5, 1, 1, drawLevel);
            Tools.drawnum(f.mp_max, 18, 1, x - 78, y + 40, 3, 5, 1, 3, drawLevel);
        }
    }

    //画生命、灵力的数值
    void drawVauleNumAndLine(Fighter f, int x, int y, int drawLevel) {
        // Two small separator marks 10 px apart, followed by current and maximum values on each
        // row.
        for (int i = 0; i < 2; i++) {
            Tools.addImage(18, x + 16, y + i * 10, 30, 0, 5, 5, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
        }
        Tools.drawnum(f.hp, 18, 0, x + 12, y + 5, 3, 5, 1, 1, drawLevel);
        Tools.drawnum(f.hp_max, 18, 0, x + 22, y + 5, 3, 5, 1, 3, drawLevel);
        Tools.drawnum(f.mp, 18, 1, x + 12, y + 15, 3, 5, 1, 1, drawLevel);
        Tools.drawnum(f.mp_max, 18, 1, x + 22, y + 15, 3, 5, 1, 3, drawLevel);
    }

    /**
     * Draws the tab strip and soft-key labels, then the body of the selected tab; the reset of the
     * sub-cursor for each tab means entering it from here starts at its first entry.
     */
    private void drawMainMenu(int x, int y,int drawLevel){
        drawMenuAllBG(x,y,0);
        drawKeyStr(0,1,true);
        Tools.addImage(255, x + 7, y+287, 76, 50, 39, 24, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
        Tools.addImage(264, x + 9, y+290, 0, 140, 33, 20, Graphics.LEFT | Graphics.TOP, (byte) 0,drawLevel);
        Tools.addImage(255, x + 193, y+287, 76, 50, 39, 24, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
        Tools.addImage(264, x + 195, y+290, 0, 120, 33, 20, Graphics.LEFT | Graphics.TOP, (byte) 0,drawLevel);
        switch (mainMenuIndex) {
            case 0:
                // The current role is role[roleTeam[roleIndex]], the same lookup used by the
                // quality, skill and equipment screens.
                drawRoleVaule(x, GameMap.setOffY, GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]]);
                break;
            case 1:
                drawSkill(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], x, GameMap.setOffY, 1);
                skillIndex = 0;
                break;
            case 2:
                drawItem(x, GameMap.setOffY, 1, 2);
                itemIndex = 0;
                break;
            case 3:
                drawEquipment(x, GameMap.setOffY, GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]]);
                equipIndex = 0;
                break;
            case 4:
                drawBillOfFare(x, GameMap.setOffY, 1);
                break;
            case 5:
                drawMidMenu(x, GameMap.setOffY);
                break;
        }
    }

    /**
     * Number of entries in dm; the ST_DM key handler uses it to bound and wrap itemIndex and row.
     */
    static byte DMMax = 11;
    /**
     * Recipe ids offered in the recipe shop, read by drawDM and by the ST_DM purchase code.
     */
    byte dm[] = {5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
    /**
     * Second recipe list for ST_SDM; its length bounds the cursor in that state.
     */
    static byte[] sdm;

    int dishLen;
    /**
     * page is the number of visible rows in five-row lists and row the first visible entry;
     * drawBag, drawDM, drawShopBuy and the list key handlers all share row.
     */
    int page = 5, row = 0;

    /**
     * <p>绘制菜谱大全</p>
     *
     * @param x         x
     * @param y         y
     * @param data      菜谱编号
     * @param drawLevel 绘制层级
     */
    public void drawDM(int x, int y, byte[] data, int drawLevel) {
        // Layout is relative to a 176 x 204 box whose top-left is (x + 92, y + 78), the same box
        // used by the shops.
        int sx = 92;
        int sy = 78;
        if (gameStatus != ST_BATTLE) {
            Tools.addImage(181, GameMap.setOffX, GameMap.setOffY, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel - 2);
        }
        drawBar((short) 255, bar1Data, x + sx, y + sy, 176, 204, 0, drawLevel, false);
        Tools.addColorString((byte) 4, "菜谱大全", x + 180, y + sy + 8, Graphics.HCENTER | Graphics.BOTTOM, 0, 0xff5a5a, drawLevel);
        // Shows at most page entries from row: with 11 recipes and row 3, 11 - 3 = 8 > 5 so
        // entries 3..7 are drawn; with row 6, 5 > 5 is false so entries 6..10 are drawn.
        for (int i = row; i < (data.length - row > page ? page + row : data.length); i++) {
            Tools.addString(Tools.TYPE_STRING, engine.dish[data[i]].name + (engine.isHaveDishMenu(data[i]) > 0 ? " (学会)" : ""), x + sx + 3, y + sy + 18 + (i - row) % page * 18, Graphics.LEFT | Graphics.TOP, 0xf0e819, drawLevel);
        }
        drawBar((short) 255, bar1Data, x + sx + 9, y + sy + 113, 158, 57, 0, drawLevel, false);
        // The description of the highlighted recipe, wrapped at 8 characters per line by
        // changeString.
        String info2[] = changeString(engine.dish[data[itemIndex]].info, 8);
        for (int i = 0; i < info2.length; i++) {
            Tools.addString(Tools.TYPE_STRING, info2[i], x + 3 + sx + 20, y + sy + 126 + strHeight / 2 + i * 18, Graphics.LEFT | Graphics.BOTTOM, 0xcaff, drawLevel);
        }
        // The cursor is placed by position within the window, itemIndex - row.
        drawSelection(x + sx + 22, y + sy + 13 + (itemIndex - row) * 18, drawLevel, true);
        drawHuaBar(x + sx + 160, y + sy + 30, itemIndex, data.length, drawLevel + 1);//滑动条
        Tools.addImage(186, x + sx + 90, y + sy + 156, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
        drawMoney(x + sx + 65, y + sy + 202, drawLevel + 10);
        // Price of the highlighted recipe, shown next to the coin icon.
        Tools.drawnum(engine.dish[data[itemIndex]].price, 270, 0, x + sx + 110, y + sy + 165, 8, 10, 0, 3, drawLevel);
        Tools.addString(Tools.TYPE_STRING, "确认", x + sx + 4, y + sy + 185, Graphics.LEFT | Graphics.TOP, 0xfff8a9, drawLevel);
        Tools.addString(Tools.TYPE_STRING, "返回", x + sx + 140, y + sy + 185, Graphics.LEFT | Graphics.TOP, 0xfff8a9, drawLevel);
    }

    /** 炒菜 */
    int dishIndex = 0;
    /**
     * Recomputed every frame by drawCooking; the confirm key on the recipe list only enters
     * ST_COOK when it is true.
     */
    boolean canCook = false;

    /**
     * Lowest stock among the highlighted recipe's ingredients, set by drawCooking; ST_COOK's right
     * key will not raise dishNum above it.
     */
    int foodMIN;

    /**
     * Recipe book tab. Known recipes (engine.dishMenuData) are listed six per page; with none it
     * shows five dashed rows instead.
     */
    void drawBillOfFare(int x, int y, int drawLevel) {
        int sx = 0;
        int sy = 0;

        drawMenuAllBG(x, y, 2);
        short BGH[] = {7, 7 + 48, 88, 88 + 33, 154, 177, 210, 243};
        for (int i = 0; i < BGH.length; i++) {
            Tools.addImage(5, x, y + BGH[i], Graphics.LEFT | Graphics.TOP, (byte) 0, 1);
        }
        drawBar((short) 255, bar1Data, x + 14, y + 46, 110, 140, 0, drawLevel, false);        // 菜谱list
        drawBar((short) 255, bar1Data, x + 14, y + 210, 210, 70, 0, drawLevel, false);        // 详情该list
        Tools.addImage(250, x + 23, y + 220, 0, 160, 32, 20, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
        Tools.addImage(250, x + 140, y + 50, 0, 180, 32, 20, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);

        if (engine.dishMenuData.length == 0) {
            for (int i = 0; i < 5; i++) {
                Tools.addString(Tools.TYPE_STRING, "------", x + sx + 35, y + sy + 55 + i * 22, Graphics.LEFT | Graphics.TOP, 0xffffff, 1);
            }
        } else {
            dishLen = engine.dishMenuData.length;
            // Six rows a page; a local, so the shared row field (the first visible entry of the
            // other lists) is left as it was.
            int row = 6;    // 行数
            // Page start is dishIndex / 6 * 6, e.g. dishIndex 8 shows entries 6..11 and highlights
            // row 8 % 6 = 2.
            for (int i = dishIndex / row * row;
                 i < Math.min(engine.dishMenuData.length, dishIndex / row * row + row); i++) {
                Tools.addString(Tools.TYPE_STRING, engine.dish[engine.dishMenuData[i]].name,
                        x + sx + 20, y + sy + 55 + i % row * 22, Graphics.LEFT | Graphics.TOP, i == dishIndex ? 0xffff00 : 0xffffff, 1);
            }
            drawHuaBar(x + sx + 115, y + sy + 70, dishIndex, engine.dishMenuData.length, drawLevel + 1);
            // The cursor flashes only while this is the active state, not when shown as the main
            // menu's fifth tab.
            drawSelection(x + sx + 30, y + sy + 45 + dishIndex % row * 22, 2, gameStatus == ST_BILLOFFARE);

            Tools.addString(Tools.TYPE_STRING, engine.dish[engine.dishMenuData[dishIndex]].info,
                    x + sx + 120, y + sy + 250, Graphics.HCENTER | Graphics.BOTTOM, 0xfefefc, drawLevel);

            // Called every frame here so canCook and foodMIN always describe the highlighted
            // recipe.
            drawCooking(x + sx + 30, y + sy + 215, drawLevel + 5);

            Tools.addImage(255, x + 193, y + 287, 76, 50, 39, 24, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
            Tools.addImage(264, x + 195, y + 290, 0, 120, 33, 20, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
        }
    }

    /**
     * Lists the ingredients of the highlighted recipe with the stock of each and works out whether
     * at least one portion can be cooked; only recipes of two or three ingredients are handled,
     * any other length leaves canCook false.
     */
    void drawCooking(int x, int y, int drawLevel) {
        canCook = false;
        final byte[] dish = Dish.dishMenu[engine.dishMenuData[dishIndex]];
        int len = dish.length;
        if (len == 2) {
            Tools.addString(Tools.TYPE_STRING, engine.food[dish[0]].name + "1(" + engine.getFoodNum(dish[0]) + ")", x + 100, y - 140, Graphics.LEFT | Graphics.TOP, 0xfefefc, drawLevel);
            Tools.addString(Tools.TYPE_STRING, engine.food[dish[1]].name + "1(" + engine.getFoodNum(dish[1]) + ")", x + 100, y - 120, Graphics.LEFT | Graphics.TOP, 0xfefefc, drawLevel);
            // Example: stocks of 3 and 5 give foodMIN 3, the most portions the ingredients allow.
            foodMIN = Math.min(engine.getFoodNum(dish[0]), engine.getFoodNum(dish[1]));
            if (engine.getFoodNum(dish[0]) > 0 && engine.getFoodNum(dish[1]) > 0) {
                canCook = true;
            }
        } else if (len == 3) {
            Tools.addString(Tools.TYPE_STRING, engine.food[dish[0]].name + "1(" + engine.getFoodNum(dish[0]) + ")", x + 100, y - 140, Graphics.LEFT | Graphics.TOP, 0xfefefc, drawLevel);
            Tools.addString(Tools.TYPE_STRING, engine.food[dish[1]].name + "1(" + engine.getFoodNum(dish[1]) + ")", x + 100, y - 120, Graphics.LEFT | Graphics.TOP, 0xfefefc, drawLevel);
            Tools.addString(Tools.TYPE_STRING, engine.food[dish[2]].name + "1(" + engine.getFoodNum(dish[2]) + ")", x + 100, y - 100, Graphics.LEFT | Graphics.TOP, 0xfefefc, drawLevel);
            foodMIN = Math.min(Math.min(engine.getFoodNum(dish[0]), engine.getFoodNum(dish[1])), engine.getFoodNum(dish[2]));
            if (engine.getFoodNum(dish[0]) > 0 && engine.getFoodNum(dish[1]) > 0
                    && engine.getFoodNum(dish[2]) > 0) {
                canCook = true;
            }
        } else {
            canCook = false;
        }
        // The success-rate label depends only on whether passive ability 9 is held, matching the
        // check in drawCook.
        Tools.addString(Tools.TYPE_STRING, engine.isHavePav(9) > 0 ? "(成功率100%)" : "(成功率50%)",
                x + 100, y - 60, Graphics.LEFT | Graphics.TOP, 0xe51717, drawLevel);

        Tools.addImage(255, x - 24, y + 73, 76, 50, 39, 24, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
        Tools.addImage(264, x - 22, y + 75, 0, 160, 33, 20, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
    }

    int dishNum = 0;

    boolean isCooking = false;

    /** 装备内容 */
    byte roleEquIndex, dataIndex[];
    /** 通用变量 */
    byte equipData[][], battleItemData[][];
    byte battleItemIndex[];

    /**
     * Cooking dialog: shows dish name and quantity, and while isCooking runs a 30-step progress
     * bar before handing the result to the engine. keyPressed starts it with the left soft key and
     * removes the ingredients at that moment.
     */
    void drawCook(int x, int y, int drawLevel) {
        int sx = 92;
        int sy = 78;
        drawBar((short) 255, bar1Data, x + sx + 15, y + sy + 40, 150, 60, 0, drawLevel, false);

        Tools.addString(Tools.TYPE_STRING, engine.dish[engine.dishMenuData[dishIndex]].name + "X" + dishNum, x + sx + 25, y + sy + 40 + 20, Graphics.LEFT | Graphics.TOP, 0x0, drawLevel);
        if (isCooking) {
            Tools.addImage(19, x + sx + 33, y + sy + 85, 0, 0, 94, 13, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
            // Bar width 91 * index / 30 grows from 0 to 91 px as index counts up to 30.
            Tools.addImage(19, x + sx + 34, y + sy + 86, 2, 13, 91 * index / 30, 9, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
            index++;
            // index was zeroed by setST on entering ST_COOK, so the result arrives on the 31st
            // frame after cooking starts.
            if (index > 30) {
                isCooking = false;
                if (engine.isHavePav(9) <= 0) {
                    // 无此能力时每份菜各自判定成败
                    int sucess = 0;
                    // Each of the dishNum portions succeeds when nextInt(10) returns more than 5;
                    // the count of successes, possibly 0, is what getDish receives.
                    for (int i = 0; i < dishNum; i++) {
                        if (engine.nextInt(10) > 5) {
                            sucess++;
                        }
                    }
                    engine.getDish(engine.dish[engine.dishMenuData[dishIndex]].type, sucess);
                } else {
                    // With the passive ability every portion succeeds.
                    engine.getDish(engine.dish[engine.dishMenuData[dishIndex]].type, dishNum);
                }
            }
        } else {
            drawMenuArrow(x + sx + 15, y + sy + 74, 3, 11);
            drawMenuArrow(x + sx + 154, y + sy + 74, 1, 11);
        }
    }

    /**
     * Compact role card: portrait, level, HP/MP numbers and a vertical experience gauge.
     */
    void drawMainRoleVaule(int x, int y, Fighter r, int drawLevel) {
        drawBar((short) 255, bar1Data, x, y, 130, 58, 15062383, drawLevel, false);
        drawHeadBox(x + 3, y + 4, r, drawLevel);
        Tools.addImage(261, x + 62, y + 4, 0, 39, 39, 13, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
        Tools.drawnum(r.level, 270, 0, x + 98, y + 15, 8, 10, 1, 1, drawLevel);
        drawVauleNumAndLine(r, x + 60, y + 21, drawLevel);
        Tools.addImage(256, x + 115, y + 4, 0, 0, 9, 50, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
        // The gauge is 46 px tall and fills from the bottom: exp 30 of 120 gives 30 * 46 / 120 =
        // 11 px, read from source y 46 - 11 = 35; exp above exp_max is capped so it never
        // overflows.
        Tools.addImage(256, x + 117, y + 52, 9, 46 - Math.min(r.exp, r.exp_max) * 46 / r.exp_max, 5, Math.min(r.exp, r.exp_max) * 46 / r.exp_max, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, drawLevel);
    }

    /**
     * Filled rectangle plus an outline of the same size at the same level.
     */
    void drawMenuBox(int x, int y, int w, int h, int fillColor, int sideColor, int drawlevel) {
        Tools.addRect(Tools.TYPE_RECT, x, y, w, h, true, Graphics.LEFT | Graphics.TOP, fillColor, drawlevel);
        Tools.addRect(Tools.TYPE_RECT, x, y, w, h, false, Graphics.LEFT | Graphics.TOP, sideColor, drawlevel);
    }

    /**
     * Picks row type of a label strip in which each label is 20 px tall, centred near x = 180.
     */
    void drawTitle(int y, int type, int drawLevel) {
        Tools.addImage(264, GameMap.setOffX + 180 - 16, y + 2, 0, type * 20, 33, 20, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
    }

    /**
     * One stat cell: its label (row type of a 20 px strip), a separator and the number drawn space
     * px further right.
     */
    private void drawVauleIcon(int x, int y, int type, int space, int num, int drawLevel) {
        Tools.addImage(268, x + 17, y - 1, 0, type * 20, 32, 20, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
        Tools.addImage(194, x + 64, y - 1, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
        Tools.addImage(272, x + 50, y - 1, 130, 0, 10, 16, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
        Tools.drawnum(num, 272, 0, x + 38 + space, y + 18, 10, 16, 1, 1, drawLevel);
    }

    /**
     * One status bar: type 0 HP, 1 MP (frame mirrored and fill 3 px further left), 2 experience.
     * Fill width is 88 * num1 / num2, e.g. 120 of 480 gives 22 px; num2 must not be 0.
     */
    private void drawRoleHpBar(int x, int y, int type, int num1, int num2, int drawLevel) {
        Tools.addImage(259, x - 20, y + 3, 0, 2 + type * 19, 18, 19, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
        Tools.addImage(259, x, y, 18, 37, 97, 25, Graphics.LEFT | Graphics.TOP, type == 1 ? (byte) 1 : (byte) 0, drawLevel);
        Tools.addImage(259, type == 1 ? x + 4 : x + 7, y + 9, 26, 6, 88, 7, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
        // Fill rows are 8 px apart in the source image, 14 + type * 8 picks HP, MP or experience.
        Tools.addImage(259, type == 1 ? x + 4 : x + 7, y + 9, 26, 14 + type * 8, 88 * num1 / num2, 7, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
    }

    /**
     * A bar followed by "current/maximum" digits.
     */
    private void drawVauleIcon2(int x, int y, int type, int num1, int num2, int drawLevel) {
        drawRoleHpBar(x + 32, y + 1, type, num1, num2, drawLevel);
        Tools.addImage(271, x + 72, y - 3, 50, 0, 5, 8, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
        Tools.drawnum(num1, 271, 0, x + 66, y + 5, 5, 8, 1, 1, drawLevel);
        Tools.drawnum(num2, 271, 0, x + 78, y + 5, 5, 8, 1, 3, drawLevel);
    }

    /**
     * Portrait framed in a box, offset per role type, with the name strip below it taken from row
     * r.type * 26, the same rows nameData lists.
     */
    private void drawHeadBox(int x, int y, Fighter r, int drawLevel) {
        Tools.addImage(257, x + 26 - 20, y + 2, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
        switch (r.type) {
            case Fighter.R_丁:
                Tools.addImage(10, x + 26, y + 5, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
                break;
            case Fighter.R_谢:
                Tools.addImage(11, x + 26 - 6, y + 5, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
                break;
            case Fighter.R_秦:
                Tools.addImage(12, x + 26 - 8, y + 5, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
                break;
            case Fighter.R_古:
                Tools.addImage(13, x + 26 - 6, y + 5, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
                break;

        }
        Tools.addImage(261, x + 8, y - 12, 0, r.type * 26, 74, 26, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
    }

    /**
     * Attribute tab: portrait, level, six stats in two columns of three rows 33 px apart, and HP,
     * MP and experience bars.
     */
    private void drawRoleVaule(int x, int y, Fighter r) {
        int sx = 0, sy = 0;
        drawMenuAllBG(x, y, 2);
        short BGH[] = {7, 7 + 48, 88, 88 + 57, 178, 211, 244};
        for (int i = 0; i < BGH.length; i++) {
            Tools.addImage(5, x + sx, y + BGH[i], Graphics.LEFT | Graphics.TOP, (byte) 0, 1);
        }
        drawHeadBox(x + sx, y + sy + 54, r, 10);
        Tools.drawnum(r.level, 272, 0, x + sx + 100, y + sy + 138, 10, 16, 0, 1, 10);

        drawBar((short) 255, bar1Data, x + sx + 16, y + 150, 210, 110, 0, 8, false);    // 攻击防护闪避...

        Tools.addImage(273, x + sx + 153, y + 127, Graphics.LEFT | Graphics.TOP, (byte) 0, 9);

        drawVauleIcon(x + sx, y + sy + 156, 0, 60, r.strength, 10);

        drawVauleIcon(x + sx + 110, y + sy + 156, 4, 60, r.defend, 10);

        drawVauleIcon(x + sx, y + sy + 156 + 33, 1, 60, r.flash, 10);

        drawVauleIcon(x + sx + 110, y + sy + 156 + 33, 5, 60, r.miss, 10);

        drawVauleIcon(x + sx, y + sy + 156 + 66, 2, 60, r.mimm, 10);

        drawVauleIcon(x + sx + 110, y + sy + 156 + 66, 3, 60, r.patt, 10);

        drawVauleIcon2(x + sx + 110, y + sy + 53, 0, r.hp, r.hp_max, 10);

        drawVauleIcon2(x + sx + 110, y + sy + 57 + 20, 1, r.mp, r.mp_max, 10);

        // 等级不超过60时显示经验条
        if (r.level <= 60) {
            drawVauleIcon2(x + sx + 110, y + sy + 71 + 30, 2, Math.min(r.exp, r.exp_max), r.exp_max, 10);
        }

        // Role-switch arrows appear only when the team has more than one member and this is the
        // active state, matching the left/right keys of ST_QUALITY.
        if (engine.roleTeam.length > 1 && gameStatus == ST_QUALITY) {
            drawMenuArrow(x + sx + 2, y + sy + 104, 3, 11);
            drawMenuArrow(x + sx + 112, y + sy + 104, 1, 11);
        }

        drawKeyStr(-1, 1, true);
    }

    /**
     * Equipment tab. Lists the role's four slots from r.itemData, each row {count, type, id}, and
     * in ST_EQUREPLACE also the candidate list equipData four rows per page with a comparison
     * against the equipped piece.
     */
    private void drawEquipment(int x, int y, Fighter r) {

        drawMenuAllBG(x, y, 2);
        int sx = 0, sy = 0;
        short BGH[] = {7, 7 + 48, 88, 88 + 68, 177, 177 + 33, 210 + 33};
        for (int i = 0; i < BGH.length; i++) {
            Tools.addImage(5, x + sx, y + BGH[i], Graphics.LEFT | Graphics.TOP, (byte) 0, 1);
        }
        drawHeadBox(x + sx, y + sy + 54, r, 10);
        Tools.drawnum(r.level, 272, 0, x + sx + 100, y + sy + 138, 10, 16, 0, 1, 10);

        drawBar((short) 255, bar1Data, x + sx + 15, y + sy + 168, 220, 105, 0xe5d56f, 1, false);

        Tools.addImage(273, x + sx + 163, y + 144, Graphics.LEFT | Graphics.TOP, (byte) 0, 9);

        for (int i = 0; i < r.itemData.length; i++) {

            // A slot row is {count, type, id}; count 0 means nothing equipped, so no name is
            // shown.
            byte num = r.itemData[i][0];
            byte id = r.itemData[i][2];

            Tools.addImage(262, x + sx + 20, y + sy + 176 + i * 23, i * 23, 0, 23, 23, Graphics.LEFT | Graphics.TOP, (byte) 0, 1);
            Tools.addARC(Tools.TYPE_ROUNDRECT, x + sx + 48, y + sy + 179 + i * 23, 82, 18, 4, 4, true, Graphics.LEFT | Graphics.TOP, roleEquIndex == i ? 0x3366 : 0x5db4e3, 1);
            if (num != 0) {
                Tools.addString(Tools.TYPE_STRING, engine.equip[id].name, x + sx + 52, y + sy + 186 + strHeight / 2 + i * 23, Graphics.LEFT | Graphics.BOTTOM, 0xffeb7b, 1);
            }
        }

        // Details of the selected slot and the role-switch arrows only show while browsing slots,
        // not while choosing a replacement.
        if (gameStatus == ST_EQUIPMENT) {
            drawItemInfo(x + sx + 121, y + sy + 62, r.itemData[roleEquIndex], 1);
            if (engine.roleTeam.length > 1) {
                drawMenuArrow(x + sx + 2, y + sy + 104, 3, 11);
                drawMenuArrow(x + sx + 112, y + sy + 104, 1, 11);
            }
        }

        drawSelection(x + sx + 14, y + sy + 172 + roleEquIndex * 23, 2, gameStatus == ST_EQUIPMENT);
        // 绘制装备时候的状态
        byte row = 4;//显示行数设置
        if (gameStatus == ST_EQUREPLACE) {
            // Page start is equipIndex / 4 * 4; only the first page contains entry 0, the
            // placeholder, which gets an icon instead of a name.
            for (int i = equipIndex / row * row; i < Math.min(equipData.length, equipIndex / row * row + row); i++) {
                if (i == 0) {
                    Tools.addImage(262, x + sx + 24, y + sy + 100, 69, 0, 23, 23, Graphics.LEFT | Graphics.TOP, (byte) 0, 1);
                }
            }
            drawHuaBar(x + sx + 210, y + sy + 185, equipIndex, equipData.length, 1);

            // Entry 0 is the {-1, 0, 0} placeholder and has no equipment id, so it is skipped here
            // and labelled separately below.
            for (int i = equipIndex / row * row; i < Math.min(equipData.length, equipIndex / row * row + row); i++) {
                if (i == 0) {
                    continue;
                }
                Tools.addString(Tools.TYPE_STRING, engine.equip[equipData[i][2]].name, x + sx + 140, y + 180 + i % row * 23, Graphics.LEFT | Graphics.TOP, 0xffeb7b, 1);
            }
            // The take-off label appears only on the first page, the page holding entry 0.
            if (equipIndex < 4) {
                Tools.addString(Tools.TYPE_STRING, "卸下装备", x + sx + 141, y + sy + 196, Graphics.LEFT | Graphics.BOTTOM, 0xffeb7b, 1);
            }

            // Example: equipIndex 5 shows entries 4..7 and places the cursor at row 5 % 4 = 1;
            // details and comparison appear for any real candidate, index above 0.
            if (equipIndex > 0) {
                drawItemInfo(x + sx + 121, y + sy + 62, equipData[equipIndex], 1);
                drawEuqipCompare(x + sx + 161, y + sy + 80, r.itemData[roleEquIndex], equipData[equipIndex], 2);
            }

            drawSelection(x + sx + 140, y + sy + 175 + equipIndex % row * 23, 2, true);
        }
        drawKeyStr(0, 1, true);
    } //战斗物品在背包中的下标
        
        /**
         * Copy of the bag currently offered for sale, built by setSailData; the sell screens read
         * it, and drawSail rebuilds it after every sale.
         */
        static byte[][] sailData;
        
        /**
         * Accessories get no arrows. Otherwise each arrow shows the sign of the new piece's
         * property minus the equipped one's; an empty slot counts as an increase.
         */
        private void drawEuqipCompare(int x, int y, byte[] ownEquip, byte[] newEquip, int drawLevel){
                byte newType = GameEngine.equip[newEquip[2]].type;
                byte ownCount = ownEquip[0];
                if(newType == Equipment.ET_饰品){
                        return;
                }
                drawCompareArrow(x + 64, y + 36, ownCount == 0 ? 1 : GameEngine.equip[newEquip[2]].property1 - GameEngine.equip[ownEquip[2]].property1, drawLevel);
                drawCompareArrow(x + 64, y + 36, ownCount == 0 ? 1 : GameEngine.equip[newEquip[2]].property2 - GameEngine.equip[ownEquip[2]].property2, drawLevel);
                 
        }
        /**
         * A zero difference draws nothing; a positive one uses the source frame at x 0, a negative
         * one the frame at x 8, and the arrow bobs by 1 px on gameTime % 4.
         */
        private void drawCompareArrow(int x, int y, int a, int drawLevel){
                if(a == 0){
                        return;
                }
                Tools.addImage(253, x - 4, y - (gameTime % 4 < 2 ? 0 : 1), a > 0 ? 0 : 8, 0, 8, 11, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, drawLevel);
                
                
        }
        
        
        /**
         * Direction 3 draws the arrow as is, any other value mirrored. Each call also steps the
         * shared index through 0, 1, 2 to pick the frame, so it changes the counter other screens
         * read.
         */
        public void drawMenuArrow(int x, int y, int direction, int drawLevel){
        	
            if(direction == 3){
                    Tools.addImage(252, x, y, 10 * index, 0, 10, 13, Graphics.LEFT | Graphics.BOTTOM, (byte)0, drawLevel);
            }else{
                    Tools.addImage(252, x, y, 10 * index, 0, 10, 13, Graphics.LEFT | Graphics.BOTTOM, (byte)1, drawLevel);	
            }
            index++;
            if(index > 2){
                    index = 0;
            }
        }
 
        
        /**
         * Applies the choice made in ST_EQUREPLACE. Entry 0 takes the current piece off into the
         * bag if the slot is filled and the bag has room; any other entry is equipped only if its
         * level does not exceed the role's, moving it from the bag into the slot or swapping it
         * with the piece already there.
         */
        private void equipmentReplace(Fighter r){
    
        	
        	if(equipIndex == 0){
                    // Nothing to take off from an empty slot.
                    if(r.itemData[roleEquIndex][0] == 0){
                            return;
                    }
                    if(engine.canAddData(GameEngine.equipData)){
                            GameEngine.addItem(r.itemData[roleEquIndex], GameEngine.equipData);
                            GameEngine.cleanData(roleEquIndex, r.itemData);
                            createEuqipmentData(getReplaceEquipmentType());
                    }else{
                            setInfo(new String[] { "包裹已经满了" });
                    }
            }else{
                    // dataIndex maps the list position back to the row of GameEngine.equipData it
                    // came from.
                    if(GameEngine.equip[GameEngine.equipData[dataIndex[equipIndex]][2]].level <= r.level){
                            if(r.itemData[roleEquIndex][0] == 0){
                                    GameEngine.replaceData(r.itemData, GameEngine.equipData, roleEquIndex, dataIndex[equipIndex]);
                                    GameEngine.removeData(dataIndex[equipIndex], GameEngine.equipData);
                                    // The piece left the bag and the list shrinks by one, so the
                                    // cursor steps back to stay on an existing entry.
                                    equipIndex--;
                            }else{
                                    GameEngine.replaceData(r.itemData, GameEngine.equipData, roleEquIndex, dataIndex[equipIndex]);
                            }
                            
                            // The candidate list is rebuilt so it matches the bag after the move.
                            createEuqipmentData(getReplaceEquipmentType());
                    }else{
                            setInfo(new String[] { "等级不够" });
                    }
            }
            
            // Stats and passive effects are recomputed after every attempt, including refused
            // ones.
            r.upDateRoleProperty();
            engine.upDateRolePav(r);
            
    }
    /**
     * Allowed equipment types for the current role's type and the selected slot, from
     * GameData.roleEquipType.
     */
    private byte[] getReplaceEquipmentType(){
            return GameData.roleEquipType[GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]].type][roleEquIndex];
    }
    
    /**
     * Rebuilds the candidate list: entry 0 is the {-1, 0, 0} placeholder with dataIndex -1, then
     * every bag row that has a count, a type field of 0 and an equipment type in the allowed set.
     * Example: if bag rows 2 and 5 qualify, equipData is [placeholder, row 2, row 5] and dataIndex
     * is [-1, 2, 5].
     */
    private void createEuqipmentData(byte[] type){
            equipData = new byte[][]{
            {-1, 0, 0}
            };
            dataIndex = new byte[]{-1};
            
            
            for(int i=0;i<GameEngine.equipData.length;i++){
                    if(GameEngine.equipData[i][0] == 0 || GameEngine.equipData[i][1] != 0){
                            continue;
                    }
                    if(checkEquipType(type, GameEngine.equip[GameEngine.equipData[i][2]].type)){
                    		equipData = GameEngine.addData2(equipData, GameEngine.equipData[i]);
                            dataIndex = GameEngine.addData1(dataIndex, (byte)i);
                    }
                   
            }
            
    }
    
    /**
     * Linear membership test; an empty set matches nothing.
     */
    private boolean checkEquipType(byte[] from, byte to){
            for(int i=0;i<from.length;i++){
                    if(to == from[i]){
                            return true;
                    }
            }
            return false;
    }
    /**
     * Builds the list of items usable in battle: dish entries whose use condition is 2 or 3 and
     * that restore HP or MP are copied, in bag order, into the first free row of battleItemData,
     * and their bag position is stored at the same place in battleItemIndex, where -1 marks an
     * unused place.
     */
    void createItemData(){
		
	        battleItemData = null;
	        battleItemIndex = null;
	        
	        
	        // Both arrays have one place per bag slot, so every qualifying entry fits.
	        battleItemData = new byte[GameEngine.bagMax][3];
	        battleItemIndex = new byte[GameEngine.bagMax];
	        for(int i=0; i<battleItemIndex.length; i++){
	        	battleItemIndex[i] = -1;
	        }
	        
	        for(int i=0; i<GameEngine.bagMax; i++){
	        	if(GameEngine.dishData[i][0] == 0){
	        		continue; 
	        	}
	        	// only items usable in battle (use conditions 2 and 3)
	        	if(GameEngine.dish[GameEngine.dishData[i][2]].useCondition != 2 
	        			&& GameEngine.dish[GameEngine.dishData[i][2]].useCondition != 3){
	        		continue;
	        	}
	        	if( GameEngine.dish[GameEngine.dishData[i][2]].addHP <= 0
	        			&& GameEngine.dish[GameEngine.dishData[i][2]].addMP <= 0){
	        		continue;
	        	}
	        	
	        	// Count 0 marks a free row; the entry goes into the first one.
	        	for(int j=0; j<battleItemData.length; j++){
	        		if(battleItemData[j][0] == 0){
	        			battleItemData[j][0] = GameEngine.dishData[i][0];
	        			battleItemData[j][1] = GameEngine.dishData[i][1];
	        			battleItemData[j][2] = GameEngine.dishData[i][2];
	        			break;
	        	
	        		}
	        	}
	        	for(int j=0; j<battleItemIndex.length; j++){
	        		if(battleItemIndex[j] == -1){
	        			battleItemIndex[j] = (byte)i;
	        			break;
	        		}
	        	}
	        }
	        
	        for(int i=0; i<battleItemData.length; i++){
	        	System.out.println(" "+battleItemData[i][0]+" "+battleItemData[i][2]+"--------"+GameEngine.dish[battleItemData[i][2]].name);	//测试
	        }
	}
    /**
     * Source rectangles {x, y, width, height} of menu frame pieces: [0] tab strip half, [1]
     * kind-tab strip half, [2] corner ornament, [3] soft-key button.
     */
    int[][] menuData = {
            {0, 0, 112, 24 },
            {0, 25, 100, 24},
            {34, 50, 41, 35},
            {76, 50, 39, 24},
    };
    byte totalItem;
    /**
     * Selected bag tab 0..3; drawItem and the ST_ITEM confirm key map 0 to dishes, 1 to food, 2 to
     * equipment and 3 to passive skills.
     */
    byte kindIndex;

    /**
     * Common frame of the in-game menus: background two levels below drawLevel, the tab strip
     * mirrored into two halves, six tab labels 37 px apart, and the tab cursor that flashes only
     * in ST_MAINMENU.
     */
    void drawMenuAllBG(int x, int y, int drawLevel){
            Tools.addImage(181, GameMap.setOffX, GameMap.setOffY, Graphics.LEFT | Graphics.TOP, (byte)0, drawLevel - 2);
            drawSelection(x + 7 + 37 * mainMenuIndex, y + 10, 50, gameStatus == ST_MAINMENU);
            Tools.addImage(255, x + 9, y + 13, menuData[0], Graphics.LEFT | Graphics.TOP, (byte)0, drawLevel);
            Tools.addImage(255, x + 9 + 111, y + 13, menuData[0], Graphics.LEFT | Graphics.TOP, (byte)1, drawLevel);
            Tools.addImage(255, x + 1, y + 1, menuData[2], Graphics.LEFT | Graphics.TOP, (byte)0, drawLevel);
            byte[] motion = new byte[]{0, 1, 2, 3, 4, 5};
            for(int i=0; i<motion.length; i++){
                    Tools.addImage(264, x + 37 * motion[i] + 9, y + 15, 0, 20 * motion[i], 43, 20, Graphics.LEFT | Graphics.TOP, (byte)0, drawLevel);
            }
    }

    /**
     * Bag panel with list, details of the selected entry, scroll bar and money; data must not be
     * null for the scroll bar, which reads data.length.
     */
    void drawItemBar(int x, int y, byte[][] data, int drawLevel){
            drawBar((short)255, bar1Data, x, y, 176, 204, 0x000000, drawLevel, false);
            drawBar((short)255, bar1Data, x + 4, y + 118, 168, 72, 15062383, drawLevel, false);
            drawBag(x + 20, y + 15, data, drawLevel);
            if(data != null){
                    drawItemInfo(x + 10, y + 108, data[itemIndex], drawLevel);
            }
            drawSelection(x + 20, y + 5 + 18 * (itemIndex - row), drawLevel, true);
            drawItemInfoBar(x + 9, y + 123, drawLevel);
            drawHuaBar(x + 167, y + 18, itemIndex, data.length - GameEngine.getBagEmpty(data), drawLevel);	//画滑动条
            drawMoney(x + 56, y + 202, drawLevel);
            drawKeyStr(0, 1, true);
    }

    /**
     * Bag tab: frame, money, kind tabs and two panels, then the list of the selected kind through
     * drawItems. The type codes passed down (4 dish, 3 food, 0 equipment, 2 passive) match the
     * type field of the item rows.
     */
    void drawItem(int x, int y, int type, int drawLevel){
            drawMenuAllBG(x, y, 2);
            int px=0, py=0;
            short[] bgData = new short[]{7, 55, 88, 121, 152, 185, 218, 238};
            for(int i=0; i<bgData.length; i++){
                    Tools.addImage(5, x, y + bgData[i], Graphics.LEFT | Graphics.TOP, (byte)0, 1);
            }
            drawMoney(x + 86, y + 302, drawLevel);
            drawItemKind(x + px, y + py, drawLevel);
            drawBar((short)255, bar1Data, x + 36, y + 96, 172, 104, 0x000000, 3, false);
            drawBar((short)255, bar1Data, x + 13, y + 209, 210, 52, 0x000000, 3, false);
            Tools.addImage(255, x + 7, y + 287, menuData[3][0], menuData[3][1], 39, 24, Graphics.LEFT | Graphics.TOP, (byte)0, drawLevel);
            Tools.addImage(264, x + 9, y + 290, 0, 20 * 7, 33, 20, Graphics.LEFT | Graphics.TOP, (byte)0, drawLevel);	
            Tools.addImage(255, x + 193, y + 287, menuData[3][0], menuData[3][1], 39, 24, Graphics.LEFT | Graphics.TOP, (byte)0, drawLevel);
            Tools.addImage(264, x + 195, y + 290, 0, 20 * 6, 33, 20, Graphics.LEFT | Graphics.TOP, (byte)0, drawLevel);
            // the kind tab decides which bag is listed
            switch(kindIndex){
            case 0:
                    drawItems(x, GameMap.setOffY, 4, 5);
                    break;
            case 1:
                    drawItems(x, GameMap.setOffY, 3, 5);
                    break;
            case 2:
                    drawItems(x, GameMap.setOffY, 0, 5);
                    break;
            case 3:
                    drawItems(x, GameMap.setOffY, 2, 5);
                    break;
            default:
                    break;
            }
    }

        /**
         * Sell list for sailData, where type is the current sailID; each case differs only in the
         * vertical offsets of list, details and cursor.
         */
        void drawSail1(int x, int y, int type, int drawLevel){
            drawMenuBG();
            int y2 = 78;
            int x2 = 92;
            drawBar((short)255, bar1Data, x + x2, y + y2, 176, 204, 0x000000, drawLevel, false);
            byte[][] data = sailData;
            Tools.addImage(255, x + 7, y + 287, menuData[3][0], menuData[3][1], 39, 24, Graphics.LEFT | Graphics.TOP, (byte)0, drawLevel);
       		Tools.addImage(264, x + 9, y + 290, 0, 20 * 7, 33, 20, Graphics.LEFT | Graphics.TOP, (byte)0, drawLevel);	
       		Tools.addImage(255, x + 193, y + 287, menuData[3][0], menuData[3][1], 39, 24, Graphics.LEFT | Graphics.TOP, (byte)0, drawLevel);
       		Tools.addImage(264, x + 195, y + 290, 0, 20 * 6, 33, 20, Graphics.LEFT | Graphics.TOP, (byte)0, drawLevel);
            switch(type){
            case 0:
                drawBag(x + x2 + 4, y + y2 + 8, data, drawLevel);
                drawItemInfoBar(x + x2 + 9, y + y2 + 123, drawLevel);
                
                if(data != null){
                        drawItemInfo(x + x2 + 9, y + y2 + 135 , data[itemIndex], drawLevel);
                }
                drawSelection(x + x2 + 17, y + y2 - 1 + 18 * (itemIndex - row), drawLevel, true);
                drawHuaBar(x + x2 + 160, y + y2 + 10, itemIndex, data.length - GameEngine.getBagEmpty(data), drawLevel);	//画滑动条
                break;
            case 1:
                drawBag(x + x2 + 4, y + y2 + 8, data, drawLevel);
                drawItemInfoBar(x + x2 + 9, y + y2 + 123, drawLevel);
                if(data != null){
                        drawItemInfo(x + x2 + 9, y + y2 + 125, data[itemIndex], drawLevel);
                }
                drawSelection(x + x2 + 17,    y + y2 - 2 + 18 * (itemIndex - row), drawLevel, true);
                drawHuaBar(x + x2 + 160, y + y2 + 10, itemIndex, data.length - GameEngine.getBagEmpty(data), drawLevel);
                break;
            case 2:
                    drawBag(x + x2 + 4, y + y2 + 18, data, drawLevel);
                    drawItemInfoBar(x + x2 + 9, y + y2 + 123, drawLevel);
                    if(data != null){
                            drawItemInfo(x + x2 + 9, y + y2 + 120, data[itemIndex], drawLevel);
                    }
                    drawSelection(x + x2 + 17,  y + y2 + 9 + 18 * (itemIndex - row), drawLevel, true);
                    drawHuaBar(x + x2 + 160, y + y2 + 10, itemIndex, data.length - GameEngine.getBagEmpty(data), drawLevel);
                    break;
               case 3:
                       drawBag(x + x2 + 4, y + y2 + 28, data, drawLevel);
                       drawItemInfoBar(x + x2 + 9, y + y2 + 123, drawLevel);
                       if(data != null){
                               drawItemInfo(x + x2 + 9, y + y2 + 135, data[itemIndex], drawLevel);
                       }
                       drawSelection(x + x2 + 17,  y + y2 + 33 + 18 * (itemIndex - row), drawLevel, true);
                       drawHuaBar(x + x2 + 160, y + y2 + 10, itemIndex, data.length - GameEngine.getBagEmpty(data), drawLevel);
                       break;
               case 4:
                       drawBag(x + x2 + 4, y + y2 + 28, data, drawLevel);
                       drawItemInfoBar(x + x2 + 9, y + y2 + 123, drawLevel);
                       if(data != null){
                               drawItemInfo(x + x2 + 9, y + y2 + 135, data[itemIndex], drawLevel);
                       }
                       drawSelection(x + x2 + 17,  y + y2 + 33 + 18 * (itemIndex - row), drawLevel, true);
                       drawHuaBar(x + x2 + 160, y + y2 + 10, itemIndex, data.length - GameEngine.getBagEmpty(data), drawLevel);
                       break;
            default:
                       break;
            }
    }

   /**
    * Four kind tabs 50 px apart, each label a row of the label strip; the cursor flashes only in
    * ST_ITEM.
    */
   void drawItemKind(int x, int y, int drawLevel){
            Tools.addImage(255, x + 20, y + 48, menuData[1], Graphics.LEFT | Graphics.TOP, (byte)0, drawLevel);
            Tools.addImage(255, x + 120, y + 48, menuData[1], Graphics.LEFT | Graphics.TOP, (byte)1, drawLevel);
            byte[] kind = new byte[]{11, 12, 3, 9};
            for(int i=0; i<kind.length; i++){
                    Tools.addImage(264, x + 30 + 50 * i, y + 50, 0, 20 * kind[i], 35, 20, Graphics.LEFT | Graphics.TOP, (byte)0, drawLevel);
            }
            drawSelection(x + 30 + 50 * kindIndex, y + 44, drawLevel, gameStatus == ST_ITEM);
}

    /**
     * Number of filled rows of the list drawBag last drew; the list key handlers wrap itemIndex
     * and row against it, so a list must be drawn before its keys are handled.
     */
    int line = 0;
    /**
     * Lists one bag chosen by the type code, with the details of entry itemIndex below it; the
     * cursor appears only in the sub-state for that bag.
     */
    void drawItems(int x, int y, int type, int drawLevel){
    	
            
            int px=0, py=0;
            
            drawMenuAllBG(x, y, 0);
            drawItemKind(x + px, y + py, 0);
            drawBar((short)255, bar1Data, x + 36, y + 85, 172, 114, 0x000000, 3, false);
            drawBar((short)255, bar1Data, x + 13, y + 207, 210, 76, 0x000000, 3, false);
            Tools.addImage(255, x + 7, y + 287, menuData[3][0], menuData[3][1], 39, 24, Graphics.LEFT | Graphics.TOP, (byte)0, drawLevel);
            Tools.addImage(264, x + 9, y + 290, 0, 20 * 7, 33, 20, Graphics.LEFT | Graphics.TOP, (byte)0, drawLevel);	
    		Tools.addImage(255, x + 193, y + 287, menuData[3][0], menuData[3][1], 39, 24, Graphics.LEFT | Graphics.TOP, (byte)0, drawLevel);
    		Tools.addImage(264, x + 195, y + 290, 0, 20 * 6, 33, 20, Graphics.LEFT | Graphics.TOP, (byte)0, drawLevel);
    		
            
            byte[][] data = null;
            switch(type){
            case 0:
                     data = GameEngine.equipData;
                     drawBag(x + px + 47, y + py + 90, data, drawLevel);
                     if(data != null){
                             drawItemInfo(x + px + 27, y + py + 208, data[itemIndex], drawLevel);
                     }
                     if(gameStatus == ST_ITEM_EQU){
                             drawSelection(x + px + 48, y + py + 81 + 18 * (itemIndex - row), drawLevel, true);
                     }
                     
                     
                     // A scroll bar is shown only when the sixth row is filled, i.e. the list is
                     // longer than the five visible rows; each bag must have at least six rows.
                     if(data[5][0] > 0){
                     drawHuaBar(x + px + 195, y + py + 105, itemIndex, data.length - GameEngine.getBagEmpty(data), drawLevel+1);
                     }
                     break;
            case 2:
                    data = GameEngine.passiveData;
                    drawBag(x + px + 47, y + py + 90, data, drawLevel);
                    if(data != null){
                            drawItemInfo(x + px + 27, y + py + 218, data[itemIndex], drawLevel);
                    }
                    if(gameStatus == ST_ITEM_SKILL){
                            drawSelection(x + px + 48, y + py + 82 + 18 * (itemIndex - row), drawLevel, true);
                    }
                    if(data[5][0] > 0){
                            drawHuaBar(x + px + 195, y + py + 105, itemIndex, data.length - GameEngine.getBagEmpty(data), drawLevel+1);
                    }
                    break;
            case 3:
                    data = GameEngine.foodData;
                    drawBag(x + px + 47, y + py + 90, data, drawLevel);
                    if(data != null){
                            drawItemInfo(x + px + 27, y + py + 218, data[itemIndex], drawLevel);
                    }
                    if(gameStatus == ST_ITEM_FOOD){
                            drawSelection(x + px + 48, y + py + 82 + 18 * (itemIndex - row), drawLevel, true);
                    }
                    if(data[5][0] > 0){
                            drawHuaBar(x + px + 195, y + py + 105, itemIndex, data.length - GameEngine.getBagEmpty(data), drawLevel+1);
                    }
                    break;
            case 4:
                    data = GameEngine.dishData;
                    drawBag(x + px + 47, y + py + 90, data, drawLevel + 1);
                    if(data != null){
                            drawItemInfo(x + px + 27, y + py + 196, data[itemIndex], drawLevel);
                    }
                    if(gameStatus == ST_ITEM_DISH){
                            drawSelection(x + px + 48, y + py + 82 + 18 * (itemIndex - row), drawLevel, true);
                    }
                    if(data[5][0] > 0){
                            drawHuaBar(x + px + 195, y + py + 105, itemIndex, data.length - GameEngine.getBagEmpty(data), drawLevel+1);
                    }
                    break;
            default:
                    break;
            }
            
    }
  /**
   * Selected button of a yes/no dialog: 0 the left one, 1 the right one; drawYesOrNo places the
   * highlight by it.
   */
  byte yornIndex;			//记录yorn选择项目
  /**
   * Confirm flag of the dialog states: keyPressed sets it, and the draw method of the current
   * state does the work on the next paint and clears it.
   */
  boolean isPress;
  
  void drawScrollBar(int x, int y, int lines, int allLines, int first,
		int drawLevel) {
	if (lines >= allLines) {
	    return;
	}
	// 滚动按钮的高度
	int buttonH = 63*lines/allLines;
  }
  
  /** 
   * 绘制当前有多少钱
   */
  void drawMoney(int x, int y, int drawLevel) {
	// The coin icon has four frames 12 px wide, picked by gameTime % 4, followed by the amount of
	// money.
	Tools.addImage(185, x, y, gameTime % 4 * 12, 0, 12, 12, Graphics.LEFT | Graphics.BOTTOM, (byte)0, drawLevel);
	Tools.drawnum(GameEngine.money, 270, 0, x + 16, y - 1, 8, 10,0, 3, drawLevel);
  }
  
  void drawItemPrice(int x, int y, int drawLevel) {
	Tools.addImage(186, x, y, Graphics.LEFT | Graphics.BOTTOM, (byte)0, drawLevel);
	Tools.drawnum(GameEngine.money, 270, 0, x + 16, y - 1, 8, 10,0, 3, drawLevel);
  }
  
// Beg////////////////////////////////////////////////////////////卖出界面/////////////////////////////////////////////////////////////	
  static int sailID = 0;
  
  /**
   * Chooses the bag to sell from: 0 food, 1 equipment, 2 dishes; any other id leaves sailData as
   * it was.
   */
  public static void setSailData(int id){
	  switch(id){
	  	case 0:
	  		setSailData(GameEngine.foodData);
	  		break;
	  	case 1:
	  		setSailData(GameEngine.equipData);
	  		break;
	  	case 2:
	  		setSailData(GameEngine.dishData);
	  	break;
	  }
  }
  //初始话卖出界面
  public static void setSailData(byte[][] data){
	  // A deep copy, so the list shown stays as it is while the engine's bag changes, until this
	  // is called again after a sale.
	  sailData = new byte[data.length][];
	  for(int i  = 0;i<sailData.length;i++){
		  sailData[i]  = new byte[data[i].length];
		  for(int j = 0;j<sailData[i].length;j++){
			  sailData[i][j] = data[i][j];
		  }
	  }
  }
  
  /**
   * Returns a new deep copy of data; the array passed as newData is not read or changed, only the
   * parameter is reassigned.
   */
  public byte[][] dataToData(byte[][] data,byte[][] newData){
	  newData = new byte[data.length][];
	  for(int i  = 0;i<newData.length;i++){
		  newData[i]  = new byte[data[i].length];
		  for(int j = 0;j<newData[i].length;j++){
			  newData[i][j] = data[i][j];
		  }
	  }
	  return newData;
  }
  //物品的原价的百分比
  static int pricePro = 100;
  
  //卖出确认界面
  private void drawSail(int x,int y,int drawLevel){
	  // Sale confirmation for the highlighted row of sailData; an empty row (count 0) goes
	  // straight back to the list.
	  byte num = sailData[itemIndex][0];
	  	byte type = sailData[itemIndex][1];
	  	byte id = sailData[itemIndex][2];
		  if(num == 0){setST(lastStatus);return;}
		  short price = 0;
		  String name = "";
		  //卖出价为原价的一半
		  switch(type){
		  	case 0:
		  		price = (short)(GameEngine.equip[id].price*pricePro/100/2);
		  		name = GameEngine.equip[id].name+"×"+num;
		  		break;
		  	case 3:
		  		price = (short)(GameEngine.food[id].price*pricePro/100/2);
		  		name = GameEngine.food[id].name+"×"+num;
		  		break;
		  	case 4:
		  		price = (short)(GameEngine.dish[id].price*pricePro/100/2);
		  		name = GameEngine.dish[id].name+"×"+num;
		  		break;
		  }
		  int sx = 108,sy = 148;
		  
		  drawBar((short)255,bar1Data, x+sx,y+sy,144,74,0xE5D56F,drawLevel,false);
		  
		  Tools.addString(
					Tools.TYPE_STRING,
					"以" +price*num + "两出售", 
					x + 180,
					y+sy+12,
					Graphics.HCENTER | Graphics.BOTTOM, 
					0,
					drawLevel);
		  
		  Tools.addString(Tools.TYPE_STRING, name, x + 180 ,  y+sy+32, Graphics.HCENTER | Graphics.BOTTOM,
					0xffffff, drawLevel);
		  
		  // The dialog's buttons come from drawYesOrNo; the key handler for ST_SAILSURE sets
		  // isPress when the left button is confirmed.
		  drawYesOrNo(x ,y + sy+50, 10, 0,drawLevel);
		  
		  //按下确定则卖出并刷新卖出列表
		  if(isPress){
			  // The whole stack is sold at once; Math.max guarantees at least 1 coin even when the
			  // price works out to 0.
			  GameEngine.money += Math.max(1, price*num);
			  switch(sailID){
			  	case 0:
			  		engine.removeFood(itemIndex,num,ST_SAIL,true);
			  		break;
			  	case 1:
			  		engine.removeEquip(itemIndex,num,ST_SAIL,true);
			  		break;
			  	case 2:
			  		engine.removeDish(itemIndex,num,ST_SAIL,true);
			  		break;
			  }
			  // The bag changed, so the copy and the cursor are rebuilt before the next frame
			  // reads them.
			  setSailData(sailID);
			  isPress = false;
			  itemIndex = 0;
		  }
  }
///////End////////////////////////////////////////////////卖出界面/////////////////////////////////////////////////////////////
  
  
  byte[][] equipMentBuyData;
  byte[][] foodBuyData;
  /**
   * Price of the highlighted shop entry, set each frame by drawShopBuy.
   */
  int money;
  /**
   * Builds a shop list with one row per bag slot; each id becomes a row {1, 0, id} (one piece of
   * equipment) and the rest stay {0, 0, 0}. data must have no more ids than GameEngine.bagMax.
   */
  public void initEquipMentBuyData(byte[] data){
	  equipMentBuyData = new byte[GameEngine.bagMax][3];
		for(int i = 0; i < data.length;i++){
			equipMentBuyData[i][0] = 1;
			equipMentBuyData[i][1] = 0;
			equipMentBuyData[i][2] = data[i];
		}
  }
  //初始化food的buy的data
  public void initFoodBuyData(byte[] data){
	  // Same as the equipment list but with type 3, the food type code.
	  foodBuyData = new byte[GameEngine.bagMax][3];
		for(int i = 0; i < data.length;i++){
			foodBuyData[i][0] = 1;
			foodBuyData[i][1] = 3;
			foodBuyData[i][2] = data[i];
		}
  }
  /**
   * Food purchase dialog: buyNum, 1..9 from the up/down keys, times the unit price. On confirm it
   * checks bag room first, then money, and on success adds {buyNum, 3, id} to the food bag and
   * returns to the shop list.
   */
  public void drawMakeSureFoodBuy(int x,int y,int drawLevel){
	  byte num = foodBuyData[itemIndex][0];
	  	byte type = foodBuyData[itemIndex][1];
	  	byte id = foodBuyData[itemIndex][2];
		  if(num == 0){setST(lastStatus);return;}
		  // Example: unit price 40 at 100% and buyNum 3 give a cost of 120, shown in the title and
		  // charged on confirm.
		  short price = (short)(GameEngine.food[id].price*pricePro/100);
		  String name = GameEngine.food[id].name;
		  int sx = 108,sy = 148;
		  
		  drawBar((short)255,bar1Data, x+sx,y+sy,144,74,0xE5D56F,drawLevel,false);
			
		  Tools.addString(
					Tools.TYPE_STRING,
					"以" +price*buyNum + "两购买", 
					x + 180,
					y+sy+12,
					Graphics.HCENTER | Graphics.BOTTOM, 
					0,
					drawLevel);
			
			
		  Tools.drawnum(buyNum,270,0,x + 180-40, y+sy+37, 8, 10,0,1,drawLevel);
		  Tools.addImage(253, x + sx+25,y+sy+26, 0, 0, 8, 11, Graphics.LEFT | Graphics.TOP,(byte)0,drawLevel);
		  Tools.addImage(253, x + sx+40,y+sy+26,8, 0, 8, 11, Graphics.LEFT | Graphics.TOP, (byte)0, drawLevel);
			
			Tools.addString(Tools.TYPE_STRING, name, x + 180-10 ,  y+sy+32+strHeight/2, Graphics.LEFT | Graphics.BOTTOM,
					0xffffff, drawLevel);
			
			drawYesOrNo(x ,y + sy+50, 10, yornIndex,drawLevel);
			
			//按下确定还是按下取消
			if(isPress){
				//已经没有了
				if(num == 0){
					setST(ST_FOODBUY);
					isPress = false;
					return;
				}
				//如果背包没满并且钱大于购买的数量
				if(engine.canAddData(GameEngine.foodData)){
					if(GameEngine.money >= price*buyNum){
						GameEngine.money -= price*buyNum;
						byte[] bs = {buyNum,3,id};
						GameEngine.addItem(bs, GameEngine.foodData);
						setInfo(new String[]{"买入 "+name+"×"+(buyNum)});														
						setST(ST_FOODBUY);
					}
					//钱不够了
					else
						setInfo(new String[]{"钱不够了"});
				}
				//包裹已满
				else
					setInfo(new String[]{"包裹已经满了"});
				
				// In battle, whatever the outcome, the battle switches back to its shop sub-state.
				if(GameEngine.isBattle)
					engine.battle.setBattleST(Battle.B_SHOP);
				
				isPress = false;
			}
  }
  
  /**
   * Shop list with the standard five-row window, details of the highlighted entry, its price and
   * the player's money.
   */
  public void drawShopBuy(int x,int y,byte[][] data,int drawLevel){
	  
	  int sx = 92,sy = 78;
	  if(gameStatus != ST_BATTLE)
		  Tools.addImage(181, GameMap.setOffX, GameMap.setOffY, Graphics.LEFT | Graphics.TOP, (byte)0, drawLevel - 2);
	  
	  drawBar((short)255,bar1Data, x+sx,y+sy,176,204,0,drawLevel,false);
		
		Tools.addColorString((byte)4, "商  店", x + 180 , y+sy+8 , Graphics.HCENTER | Graphics.BOTTOM,
				0, 0xFF5A5A, drawLevel);
		
		drawBag(x+sx+14,y+sy+18,data,drawLevel);
		
		drawBar((short)255,bar1Data, x+sx+9,y+sy + 113,158,67,0,drawLevel,false);
		if(data != null)
		drawItemInfo(x+sx+15,y+sy + 110,data[itemIndex],drawLevel); //显示itemIndex选中项的信息
		
		//选择框,根据选中itemIndex的位置,再加上背包的坐标偏移
		drawSelection(x+sx+12,y + 8 +(itemIndex-row) * 18+sy, drawLevel,true);
		
		drawHuaBar(x+sx+165,y+sy+20,itemIndex,data.length - GameEngine.getBagEmpty(data),drawLevel + 1);
		
		//画价格上面的钱袋图标
		Tools.addImage(186, x+sx+90, y+sy+166, Graphics.LEFT | Graphics.TOP, (byte)0, drawLevel);
		// The price table follows the shop state: equipment in ST_EQUBUY, food in ST_FOODBUY, and
		// dishes in ST_ITEMBUY and any other state.
		money = gameStatus==ST_ITEMBUY?
				GameEngine.dish[data[itemIndex][2]].price:
				gameStatus==ST_EQUBUY?
				GameEngine.equip[data[itemIndex][2]].price:
				gameStatus==ST_FOODBUY?
				GameEngine.food[data[itemIndex][2]].price:
				GameEngine.dish[data[itemIndex][2]].price;
	  	Tools.drawnum(money, 270, 0, x+sx+110, y+sy+175, 8, 10,0, 3, drawLevel);  
	  	drawMoney(x+sx+58, y+sy+193, drawLevel+10);
		//画出返回和确定按钮
		Tools.addString(Tools.TYPE_STRING,"确认", x+sx+4, y+sy+185,
				Graphics.LEFT | Graphics.TOP, 0xFFF8A9, drawLevel);
		Tools.addString(Tools.TYPE_STRING, "返回", x+sx+140, y+sy+185,Graphics.LEFT | Graphics.TOP,
							0xFFF8A9, drawLevel);
  }
  
  /**
   * Equipment purchase dialog: one piece at the unit price, no quantity; on success the shop row
   * itself is passed to addItem and the state returns to the shop list.
   */
  public void drawMakeSureEquipmentBuy(int x,int y,int drawLevel){
	  byte num = equipMentBuyData[itemIndex][0];
	  	byte type = equipMentBuyData[itemIndex][1];
	  	byte id = equipMentBuyData[itemIndex][2];
		  if(num == 0){setST(lastStatus);return;}
		  short price = (short)(GameEngine.equip[id].price*pricePro/100);
		  String name = GameEngine.equip[id].name;
		  int sx = 108,sy = 148;
		  
		  drawBar((short)255,bar1Data, x+sx,y+sy,144,74,0xE5D56F,drawLevel,false);
			
			Tools.addString(Tools.TYPE_STRING,
					"以" +price + "两购买", 
					x + 180,
					y+sy+12,
					Graphics.HCENTER | Graphics.BOTTOM, 
					0,
					drawLevel);
			
			
			Tools.addString(Tools.TYPE_STRING, name, x + 180 ,  y+sy+28, Graphics.HCENTER | Graphics.BOTTOM,
					0xffffff, drawLevel);
			
			drawYesOrNo(x ,y + sy+50, 10, 0,drawLevel);
			
			//按下确定还是按下取消
			if(isPress){
				//已经没有了
				if(num == 0){
					setST(ST_EQUBUY);
					isPress = false;
					return;
				}
				//如果背包没满并且钱大于购买的数量
				if(engine.canAddData(GameEngine.equipData)){
					if(GameEngine.money >= price){
						GameEngine.money -= price;
						byte[] bs = equipMentBuyData[itemIndex];
						GameEngine.addItem(bs, GameEngine.equipData);
						setInfo(new String[]{"买入 "+name+"×"+num});														
						setST(ST_EQUBUY);
					}
					//钱不够了
					else{
						setInfo(new String[]{"钱不够了"});
						System.out.println("状态1--"+gameStatus);
					}
				}
				//包裹已满
				else
					setInfo(new String[]{"包裹已经满了"});
				
				isPress = false;
			}
			System.out.println("状态2--"+gameStatus);
  }
  //购买数量
  byte buyNum;
  /**
   * Same as the other shop lists but with type 4, the dish code.
   */
  public void initItemBuyData(byte[] data){
	  itemBuyData = new byte[GameEngine.bagMax][3];
		for(int i = 0; i < data.length;i++){
			itemBuyData[i][0] = 1;
			itemBuyData[i][1] = 4;
			itemBuyData[i][2] = data[i];
		}
  }
  
  byte[][] itemBuyData;
  /**
   * Dish purchase dialog, like the food one: buyNum times the unit price; afterwards the state
   * returns to the shop list or, in battle, the battle's shop sub-state.
   */
  public void drawMakeSureItemBuy(int x,int y,int drawLevel){
	  byte num = itemBuyData[itemIndex][0];
	  	byte type = itemBuyData[itemIndex][1];
	  	byte id = itemBuyData[itemIndex][2];
		  if(num == 0){setST(lastStatus);return;}
		  short price = (short)(GameEngine.dish[id].price*pricePro/100);
		  String name = GameEngine.dish[id].name;
		  int sx = 108,sy = 148;
		  
		  drawBar((short)255,bar1Data, x+sx,y+sy,144,74,0xE5D56F,drawLevel,false);
			
			Tools.addString(Tools.TYPE_STRING,
					"以" +price*buyNum + "两购买", 
					x + 180,
					y+sy+12,
					Graphics.HCENTER | Graphics.BOTTOM, 
					0,
					drawLevel);
			
			Tools.drawnum(buyNum,270,0,x + 180-50, y+sy+37, 8, 10,0,1,drawLevel);
			Tools.addImage(253, x + sx+15,y+sy+26, 0, 0, 8, 11, Graphics.LEFT | Graphics.TOP, (byte)0,drawLevel);
			Tools.addImage(253, x + sx+30,y+sy+26,8, 0, 8, 11, Graphics.LEFT | Graphics.TOP, (byte)0, drawLevel);
			
			Tools.addString(Tools.TYPE_STRING, name, x + 180-20 ,  y+sy+32+strHeight/2, Graphics.LEFT | Graphics.BOTTOM,
					0xffffff, drawLevel);
			
			drawYesOrNo(x ,y + sy+50, 10, yornIndex,drawLevel);
			
			//按下确定还是按下取消
			if(isPress){
				//已经没有了
				if(num == 0){
					setST(ST_ITEMBUY);
					isPress = false;
					return;
				}
				//如果背包没满并且钱大于购买的数量
				if(engine.canAddData(GameEngine.dishData)){
					if(GameEngine.money >= price*buyNum){
						GameEngine.money -= price*buyNum;
						byte[] bs = {buyNum,4,id};
						GameEngine.addItem(bs, GameEngine.dishData);
						setInfo(new String[]{"买入 "+name+"×"+buyNum});																		
					}
					//钱不够了
					else
						setInfo(new String[]{"钱不够了"});
				}
				//包裹已满
				else
					setInfo(new String[]{"包裹已经满了"});
				
				if(GameEngine.isBattle)
					engine.battle.setBattleST(Battle.B_SHOP);
				else
					setST(ST_ITEMBUY);
				isPress = false;
			}
  }
  
  //画出列表右侧的滑动条
  private void drawHuaBar(int x,int y,int selected,int total,int drawLevel){
	// step is 68 / (total - 1) px per entry; integer division can fall short of the bottom, so the
	// last entry is pinned at 68. Example: total 11 gives step 6, entry 9 sits at 54 and entry 10
	// at 68 instead of 60, which puts the 12 px thumb at the foot of the 80 px track.
	int step,dis;
	  // Lists under 5 rows get no bar; this also keeps total - 1 from being 0 below.
	  if(total < 5)
		  return;
	  step = 68 / (total - 1);
	  
	  if(selected == total-1)
		  dis = 68;
	  else
		  dis = step * selected;
	  
	  Tools.addRect(Tools.TYPE_RECT,x,y,3,80,true,Graphics.LEFT | Graphics.TOP,0x003366,drawLevel);
	  Tools.addRect(Tools.TYPE_RECT,x,y+dis, 3,12,true,Graphics.LEFT | Graphics.TOP,0x66CCCC,drawLevel);
  }
  /**
   * bagM is the column count used to place the item popup in drawItemSelectMenu.
   */
  int bagM = 6,bagN = 4;
  
  /**
   * Draws the visible window of a bag list, from row for up to page rows; as a side effect it
   * stores the number of filled rows in line, which the list keys use.
   */
  private void drawBag(int x,int y,byte[][] data,int drawLevel){
	  String s = "";
	  byte num = 0, type = 0, id = 0;
	  if(data == null){
		  return;
	  }
	  int i = row;
	  // Filled rows are counted as the bag length minus the empty rows reported by getBagEmpty.
	  line = data.length - GameEngine.getBagEmpty(data);
	  //若只有几行,就affect0-line; 若大于一页, 就affectStart-affectstart+page
	  for(;i < (line - row > page ? page + row : line);i++){
		  num = data[i][0];
		  type = data[i][1];
		  id = data[i][2];
		  s = "";
		  // An empty row inside the window is skipped but keeps its place, leaving a blank line.
		  if(num == 0)
			  continue;
		  switch(type){
		  	case 0:
			  	s = GameEngine.equip[id].name;
			  	// Equipment types 0..3 also show, in brackets, the name of the role from
			  	// GameData.roleName at that index.
			  	if(GameEngine.equip[id].type <= 3)
			  		s =  new StringBuffer(s).append(" ("+GameData.roleName[GameEngine.equip[id].type]+")").toString(); 
			  	
			  	break;
		  	case 2:
		  		s = GameEngine.pav[id].name;
		  		break;
		  	case 3:
		  		s = GameEngine.food[id].name;
		  		break;
		  	case 4:
		  		s = GameEngine.dish[id].name;
		  		break;
		  }
		  
		  Tools.addString(Tools.TYPE_STRING, s, x , y+(i-row) % page * 18
				  ,Graphics.LEFT | Graphics.TOP, 0xF0E819, drawLevel);
		  
		  // Food and dish lists also show a count next to each name.
		  if(gameStatus == ST_FOODBUY
			||gameStatus == ST_ITEM_FOOD
			 ||gameStatus == ST_ITEM_DISH){
			  num = 0;
			  // The count comes from the last filled row with the same id, found by scanning the
			  // list.
			  for(int j = 0;j< data.length - GameEngine.getBagEmpty(data);j++)
				  if(data[j][2] == id)
					  num = data[j][0];
			  Tools.addImage(272, x + 110, y-1+(i - row) % page * 18,120, 0, 11, 16,
						Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
			  Tools.drawnum(num, 272, 0, x + 135, y+15 + (i - row) % page * 18, 10, 16, 1, 1, drawLevel);
		  }
	  }
  }
  
  private void drawBagBG(int x,int y,int drawLevel){
  }
  
  /**
   * Rounded outline of the details panel.
   */
  private void drawItemInfoBar(int x ,int y,int drawLevel){
	  Tools.addARC(Tools.TYPE_ROUNDRECT,x,y,158,62,4,4, false,Graphics.LEFT | Graphics.TOP, 0x5DB4E3, drawLevel);
  }

	/**
	 * Details of one bag row {count, type, id}; null or a count of 0 draws nothing. Equipment
	 * shows attack or defence plus special properties, passive skills and dishes show their
	 * description wrapped at 8 characters, food just its name.
	 */
	private void drawItemInfo(int x, int y, byte[] data, int drawLevel) {
		if (data == null)
			return;
		byte num = data[0];
		byte type = data[1];
		byte id = data[2];
		short price = 0;
		if (num == 0)
			return;
		String name = "";
		switch (type) {
		case 0:
			price = (short) (engine.equip[id].price * pricePro / 100);
			name = engine.equip[id].name;
			String[] specialInfo = GameEngine
					.getSpecialInfo(engine.equip[id].specialProperty);
			int str = engine.equip[id].property1;
			int def = engine.equip[id].property2;
			if (gameStatus == ST_EQUREPLACE) {
			}
			switch (engine.equip[id].type) {
			case Equipment.ET_刀:
			case Equipment.ET_剑:
			case Equipment.ET_指套:
			case Equipment.ET_双刀:
				// Weapons: the attack value, then special lines in rows 0..2 of the first column;
				// any line past the third goes to x + 100 on row 2.
				Tools.addString(
						Tools.TYPE_STRING,
						"攻击+" + (str),
						x,
						y + strHeight / 2 + 11,
						Graphics.LEFT | Graphics.BOTTOM,
						0xcaff,
						drawLevel);
				for (int i = 0; i < specialInfo.length; i++) {
					Tools.addString(
							Tools.TYPE_STRING,
							specialInfo[i],
							x + (i > 2 ? 100 : 0),
							y + 28 + strHeight / 2 + 18 * (i > 2 ? 2 : i),
							Graphics.LEFT | Graphics.BOTTOM,
							0xcaff,
							drawLevel);
				}
				break;
			case Equipment.ET_衣服:
			case Equipment.ET_鞋子:
				Tools.addString(
						Tools.TYPE_STRING,
						"防御+" + (def),
						x,
						y + strHeight / 2 + 11,
						Graphics.LEFT | Graphics.BOTTOM,
						0xcaff,
						drawLevel);
				// Armour in the shop or sell list puts lines from the third on at x + 85 on row
				// -1, i.e. level with the defence line at the top.
				if (gameStatus == ST_EQUBUY
						|| gameStatus == ST_SAIL) {
					for (int i = 0; i < specialInfo.length; i++) {
						Tools.addString(
								Tools.TYPE_STRING,
								specialInfo[i],
								x + (i > 1 ? 85 : 0),
								y + 28 + strHeight / 2 + 18 * (i > 1 ? -1 : i),
								Graphics.LEFT | Graphics.BOTTOM,
								0xcaff,
								drawLevel);
					}
				} else
					for (int i = 0; i < specialInfo.length; i++) {
						Tools.addString(
								Tools.TYPE_STRING,
								specialInfo[i],
								x + (i > 2 ? 85 : 0),
								y + 28 + strHeight / 2 + 18 * (i > 2 ? 2 : i),
								Graphics.LEFT | Graphics.BOTTOM,
								0xcaff,
								drawLevel);
					}
				break;
			default:
				if (gameStatus == ST_EQUBUY) {
					for (int i = 0; i < specialInfo.length; i++) {
						Tools.addString(
								Tools.TYPE_STRING,
								specialInfo[i],
								x + (i > 2 ? 85 : 0),
								y + 10
										+ strHeight
										/ 2
										+ 18
										* (i > 2 ? 0 : i),
								Graphics.LEFT | Graphics.BOTTOM,
								0xcaff,
								drawLevel);
					}
				} else
					for (int i = 0; i < specialInfo.length; i++) {
						Tools.addString(
								Tools.TYPE_STRING,
								specialInfo[i],
								x + (i > 2 ? 85 : 0),
								y + 10 + strHeight / 2 + 18 * (i > 2 ? 2 : i),
								Graphics.LEFT | Graphics.BOTTOM,
								0xcaff,
								drawLevel);
					}
				break;
			}
			break;
		case 2:
			name = engine.pav[id].name;
			String[] info2 = changeString(engine.pav[id].info, 8);
			for (int i = 0; i < info2.length; i++) {
				Tools.addString(
						Tools.TYPE_STRING,
						info2[i],
						x + 3,
						y + 6 + strHeight / 2 + i * 20,
						Graphics.LEFT | Graphics.BOTTOM,
						0xcaff,
						drawLevel);
			}
			break;
		case 3:
			price = (short) (engine.food[id].price * pricePro / 100);
			name = engine.food[id].name;
			Tools.addString(
					Tools.TYPE_STRING,
					name,
					x + 3,
					y + 11 + strHeight / 2,
					Graphics.LEFT | Graphics.BOTTOM,
					0xffeb7b,
					drawLevel);
			break;
		case 4:
			price = (short) (engine.dish[id].price * pricePro / 100);
			name = engine.dish[id].name;
			String[] info1 = changeString(engine.dish[id].info, 8);
			for (int i = 0; i < info1.length; i++) {
				Tools.addString(
						Tools.TYPE_STRING,
						info1[i],
						x + 3,
						y + 31 + strHeight / 2 + i * 20,
						Graphics.LEFT | Graphics.BOTTOM,
						0xcaff,
						drawLevel);
			}
			break;
		}
	}

	/**
	 * Six cursor frames {x, y, width, height} in the cursor image.
	 */
	byte[][] selData = { { 0, 0, 31, 32 }, { 32, 0, 34, 33 },
			{ 67, 1, 31, 32 }, { 0, 36, 31, 31 }, { 32, 35, 34, 33 },
			{ 67, 36, 31, 32 } };
	/**
	 * Cursor in the item action popup, 0..ismIndexMax.
	 */
	byte ismIndex;
	byte ismIndexMax;

	/**
	 * The flashing cursor shows each of six frames for two ticks over a 12-tick cycle of gameTime;
	 * with flash false it stays on frame 3.
	 */
	public void drawSelection(int x, int y, int drawLevel, boolean flash) {
		byte[] motion = { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5 };
		if (flash == false)
			motion = new byte[] { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3 };
		Tools.addImage(
				263,
				x,
				y,
				selData[motion[gameTime % 12]],
				Graphics.LEFT | Graphics.TOP,
				(byte) 0,
				drawLevel);
	}

	private void drawItemSelectMenuBar(int x, int y, int drawLevel) {
		drawBar((short) 255, bar1Data, x + 1, y + 1, 40, 24, 0xe5d56f, 1, false);
	}

	/**
	 * Stacks options buttons 23 px apart, puts the label images on them and highlights button
	 * ismIndex.
	 */
	private void drawItemSelectMenu(int x, int y, int options, int drawLevel) {
		for (int i = 0; i < options; i++) {
			drawItemSelectMenuBar(x, y + i * 23, drawLevel);
		}
		Tools.addImage(
				264,
				x + 15 - 11,
				y + 9 - 5,
				0,
				120,
				43,
				20,
				Graphics.LEFT | Graphics.TOP,
				(byte) 0,
				drawLevel + 1);

		if (options == 2) {
			Tools.addImage(
					250,
					x + 15 - 11,
					y + 9 - 5 + 23,
					0,
					120,
					32,
					20,
					Graphics.LEFT | Graphics.TOP,
					(byte) 0,
					drawLevel + 1);
		} else if (options == 3) {
			Tools.addImage(
					250,
					x + 15 - 11,
					y + 9 - 5 + 23,
					0,
					100,
					32,
					20,
					Graphics.LEFT | Graphics.TOP,
					(byte) 0,
					drawLevel + 1);

			Tools.addImage(
					250,
					x + 15 - 11,
					y + 9 - 5 + 46,
					0,
					120,
					32,
					20,
					Graphics.LEFT | Graphics.TOP,
					(byte) 0,
					drawLevel + 1);
		}
		Tools.addRect(
				Tools.TYPE_RECT,
				x + 2,
				y + ismIndex * 23 + 2,
				40,
				23,
				true,
				Graphics.LEFT | Graphics.TOP,
				0xf5fb,
				drawLevel);
	}

	/**
	 * Bag used by the popup and the use screens; drawItemSelectMenu points it at the dish or
	 * passive bag according to lastStatus.
	 */
	byte[][] itemsData = new byte[40][3];

	/**
	 * Action popup for the highlighted bag entry, opened from a bag list (lastStatus); an empty
	 * entry sends the state straight back.
	 */
	void drawItemSelectMenu(int x, int y) {
		switch (lastStatus) {
		case ST_ITEM_DISH:
			itemsData = engine.dishData;
			break;
		case ST_ITEM_SKILL:
			itemsData = engine.passiveData;
			break;
		}
		byte num = itemsData[itemIndex][0];
		byte type = itemsData[itemIndex][1];
		byte id = itemsData[itemIndex][2];
		if (num == 0) {
			setST(lastStatus);
			return;
		}
		int sx = 92;
		int sy = 78;
		int options = getSelection(type, id);

		// ismIndex may range from 0 to options - 1.
		ismIndexMax = (byte) (options - 1);
		// The popup opens beside the entry's column: columns 0..3 to the right (+45), others to
		// the left (-9). Example: itemIndex 9 with bagM 6 is column 3, so dx is 45 and the column
		// offset 3 * 22 = 66.
		int dx = (itemIndex % bagM) < 4 ? 45 : -9;
		// Fewer options get a larger offset, so a shorter popup sits lower.
		int dy = options == 1 ? 61 : options == 2 ? 52 : 43;
		drawItemSelectMenu(
				x + sx + dx + (itemIndex % bagM * 22),
				y + sy + dy,
				options,
				10);
	}

	/**
	 * Option count of the popup: 2 for equipment (type 0), 3 for dishes (type 4); other types look
	 * up the dish table by id and get 3 when its use condition is 2 or 3, else 2.
	 */
	int getSelection(byte type, byte id) {

		if (type == 0) {
			return 2;
		} else if (type == 4) {
			return 3;
		} else {
			if (engine.dish[id].useCondition == 3
					|| engine.dish[id].useCondition == 2) {
				return 3;
			} else {
				return 2;
			}
		}
	}

	/**
	 * Discards the highlighted row of the dish bag unless its type is 0, which is refused with a
	 * message; either way the state returns to the bag tab.
	 */
	void removeItem() {
		byte num = engine.dishData[itemIndex][0];
		byte type = engine.dishData[itemIndex][1];
		byte id = engine.dishData[itemIndex][2];
		if (type == 0) {
			setInfo(new String[] { "不可丢弃" });
		} else {
			engine.removeData(itemIndex, engine.dishData);
		}
		setST(ST_ITEM);
	}

	/**
	 * Same steps as removeItem, called from the dish discard confirmation.
	 */
	void removeDish() {
		byte num = engine.dishData[itemIndex][0];
		byte type = engine.dishData[itemIndex][1];
		byte id = engine.dishData[itemIndex][2];
		if (type == 0) {
			setInfo(new String[] { "不可丢弃" });
		} else {
			engine.removeData(itemIndex, engine.dishData);
		}
		setST(ST_ITEM);
	}

	/**
	 * Discard confirmation: equipment rows show their name, others the dish name with the count.
	 */
	private void drawMakeSuerLost(int x, int y, int drawLevel) {
		int sx = 130;
		int sy = 148;

		drawBar(
				(short) 255,
				bar1Data,
				x + sx - 20,
				y + sy,
				140,
				64,
				0xe5d56f,
				drawLevel,
				false);
		byte num = engine.dishData[itemIndex][0];
		byte type = engine.dishData[itemIndex][1];
		byte id = engine.dishData[itemIndex][2];
		String name;
		if (type == 0) {
			name = engine.equip[id].name;
		} else {
			name = engine.dish[id].name + "X" + num;
		}
		Tools.addString(
				Tools.TYPE_STRING,
				"确定丢弃",
				x + sx + 50,
				y + sy + 8,
				Graphics.HCENTER | Graphics.BOTTOM,
				0,
				drawLevel);
		Tools.addString(
				Tools.TYPE_STRING,
				name,
				x + sx + 50,
				y + sy + 25,
				Graphics.HCENTER | Graphics.BOTTOM,
				0xffffff,
				drawLevel);
		drawYesOrNo(x, y + sy + 43, 10, 1, drawLevel);
	}

	/**
	 * Discard confirmation for dishes, name with count.
	 */
	private void drawMakeSuerLost2(int x, int y, int drawLevel) {
		int sx = 130;
		int sy = 148;

		drawBar(
				(short) 255,
				bar1Data,
				x + sx - 20,
				y + sy,
				140,
				64,
				0xe5d56f,
				drawLevel,
				false);
		byte num = engine.dishData[itemIndex][0];
		byte type = engine.dishData[itemIndex][1];
		byte id = engine.dishData[itemIndex][2];
		String name = engine.dish[id].name + "X" + num;
		Tools.addString(
				Tools.TYPE_STRING,
				"确定丢弃",
				x + sx + 50,
				y + sy + 12,
				Graphics.HCENTER | Graphics.BOTTOM,
				0,
				drawLevel);
		Tools.addString(
				Tools.TYPE_STRING,
				name,
				x + sx + 50,
				y + sy + 32,
				Graphics.HCENTER | Graphics.BOTTOM,
				0x752d11,
				drawLevel);
		drawYesOrNo(x, y + sy + 43, 10, 1, drawLevel);
	}

	/**
	 * Two buttons centred for a 300 px width: sx = (300 - space) / 2. With space 10, sx is 145,
	 * the left button at x + 145, the right at x + 185, and the highlight at x + 147 or x + 187 by
	 * yornIndex.
	 */
	private void drawYesOrNo(int x, int y, int space, int type, int drawLevel) {
		int sx = (300 - space) / 2;
		Tools.addRect(
				Tools.TYPE_RECT,
				x + sx + 2 + yornIndex * (space + 30),
				y - 3,
				32,
				22,
				true,
				Graphics.LEFT | Graphics.TOP,
				0x47a6d1,
				drawLevel);
		Tools.addImage(264, x + sx, y - 2, 0, 140, 43, 20, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
		Tools.addImage(
				264,
				x + sx + (space + 30),
				y - 2,
				0,
				120,
				43,
				20,
				Graphics.LEFT | Graphics.TOP,
				(byte) 0,
				drawLevel);

	}

	/**
	 * Only dish types 0..3 open the target screen; other types do nothing.
	 */
	private void setUseItem() {
		Dish[] dish = engine.dish;
		byte type = dish[engine.dishData[itemIndex][2]].type;

		switch (type) {
		case 0:
		case 1:
		case 2:
		case 3:
			setST(ST_ITEMUSE);
			selectRoleIndex = 0;
			isPress = false;
			break;
		}
	}

	/**
	 * Opens the target screen for the highlighted dish; isPress is cleared so a confirm left over
	 * from the popup is not taken as the choice of target.
	 */
	private void setUseDish() {
		Dish[] dish = engine.dish;
		byte type = dish[engine.dishData[itemIndex][2]].type;

		setST(ST_DISHUSE);
		selectRoleIndex = 0;
		isPress = false;

	}

	/**
	 * Target screen for using a dish from itemsData. Range 1 is one chosen member, 2 the whole
	 * team, 5 one member without checks. On confirm it refuses type 10, refuses when every
	 * affected member is already full, otherwise applies the dish and removes one from the dish
	 * bag.
	 */
	private void drawUseDishToRole(int x, int y, int drawLevel) {
		byte useObj = 0;
		byte type = 0;
		useObj = engine.dish[itemsData[itemIndex][2]].range;
		type = engine.dish[itemsData[itemIndex][2]].type;
		drawSelectRole(x, y, useObj, drawLevel);

		if (isPress) {
			// Type 10 cannot be used at all.
			if (type == 10) {
				isPress = false;
				ToAside(new String[] { "不可使用" });

				return;
			}

			if (useObj == 1) {
				// For type 12 a target already at Fighter.levelMax is refused: the press is
				// dropped and nothing is used.
				if (type == 12) {
					if (engine.role[engine.roleTeam[selectRoleIndex]].level >= Fighter.levelMax) {
						if (MyMessage.canSendAgian(20)) {

							if (engine.role[0].level >= Fighter.levelMax) {
							}
						}
						isPress = false;
						return;
					}
				}

				// A healing dish is refused when the target's HP is full, and likewise for MP
				// below.
				if (engine.dish[engine.dishData[itemIndex][2]].addHP > 0
						&& (engine.role[engine.roleTeam[selectRoleIndex]].hp == engine.role[engine.roleTeam[selectRoleIndex]].hp_max)) {
					isPress = false;
					ToAside(new String[] { "人物生命已满" });

					return;
				}
				if (engine.dish[engine.dishData[itemIndex][2]].addMP > 0
						&& (engine.role[engine.roleTeam[selectRoleIndex]].mp == engine.role[engine.roleTeam[selectRoleIndex]].mp_max)) {
					isPress = false;
					ToAside(new String[] { "人物精力已满" });

					return;
				}

				useDish(
						engine.role[engine.roleTeam[selectRoleIndex]],
						engine.dish[engine.dishData[itemIndex][2]]);

			} else if (useObj == 2) {
				if (type == 13) {
					if (engine.role[engine.roleTeam[0]].level >= Fighter.levelMax) {
						if (MyMessage.canSendAgian(20)) {
							if (engine.role[engine.roleTeam[0]].level >= Fighter.levelMax) {
							}
						}
						isPress = false;
						return;
					}
				}
				// Team HP check: member indices past the end fall back to 0, so a team of one
				// checks member 0 three times and a team of two checks 0, 1, 0; it refuses only
				// when all are full.
				if (engine.dish[engine.dishData[itemIndex][2]].addHP > 0
						&& (engine.role[engine.roleTeam[0]].hp == engine.role[engine.roleTeam[0]].hp_max)
						&& (engine.role[engine.roleTeam[1 > engine.roleTeam.length - 1 ? 0
								: 1]].hp == engine.role[engine.roleTeam[1 > engine.roleTeam.length - 1 ? 0
								: 1]].hp_max)
						&& (engine.role[engine.roleTeam[2 > engine.roleTeam.length - 1 ? 0
								: 2]].hp == engine.role[engine.roleTeam[2 > engine.roleTeam.length - 1 ? 0
								: 2]].hp_max)) {
					isPress = false;
					ToAside(new String[] { "人物生命已满" });

					return;
				}

				// Range 2 applies the dish to every team member in turn. The full-MP refusal is
				// checked once, before the first member, like the HP one above.
				for (int i = 0; i < engine.roleTeam.length; i++) {
					if (i == 0 && engine.dish[engine.dishData[itemIndex][2]].addMP > 0
							&& (engine.role[engine.roleTeam[i]].mp == engine.role[engine.roleTeam[i]].mp_max)
							&& (engine.role[engine.roleTeam[i + 1 > engine.roleTeam.length - 1 ? i
									: i + 1]].mp == engine.role[engine.roleTeam[i + 1 > engine.roleTeam.length - 1 ? i
									: i + 1]].mp_max)
							&& (engine.role[engine.roleTeam[i + 2 > engine.roleTeam.length - 1 ? i
									: i + 2]].mp == engine.role[engine.roleTeam[i + 2 > engine.roleTeam.length - 1 ? i
									: i + 2]].mp_max)) {
						isPress = false;
						ToAside(new String[] { "人物精力已满" });

						return;
					}

					useDish(
							engine.role[engine.roleTeam[i]],
							engine.dish[engine.dishData[itemIndex][2]]);

				}

			} else if (useObj == 5) {
				useDish(
						engine.role[engine.roleTeam[selectRoleIndex]],
						engine.dish[engine.dishData[itemIndex][2]]);
			}
			// The count drops by one only when the dish came from the dish bag.
			if (itemsData == engine.dishData)
				engine.removeDish(itemIndex, 1, ST_ITEM, true);
		}
	}

	private void drawUseItemToRole(int x, int y, int drawLevel) {
		byte useObj = 0;
		// Range follows the bag: a dish uses its own range, a passive entry always targets one
		// member.
		if (itemsData == engine.dishData)
			useObj = engine.dish[itemsData[itemIndex][2]].range;
		else if (itemsData == engine.dishData)
			useObj = engine.dish[itemsData[itemIndex][2]].range;
		else if (itemsData == engine.passiveData)
			useObj = 1;
		drawSelectRole(x, y, useObj, drawLevel);
		if (isPress) {
			if (useObj != 1 && useObj == 2) {
				for (int i = 0; i < engine.roleTeam.length; i++) {
				}
			}
			if (itemsData != engine.dishData) {
				if (itemsData == engine.dishData)
					engine.removeDish(itemIndex, 1, ST_ITEM, true);
			}
		}

	}

	/**
	 * Portrait source rectangles indexed by fighter type.
	 */
	byte[][] faceData = { { 0, 0, 54, 35 }, { 55, 36, 54, 35 },
			{ 0, 36, 54, 35 }, { 55, 0, 54, 35 } };
	/**
	 * Target cursor on the use screens; keyPressed wraps it over the team.
	 */
	byte selectRoleIndex;
	/**
	 * Which of the role's two skill tracks is selected, 0 or 1; the track's row in
	 * GameEngine.roleSP is role type * 2 + pavIndex.
	 */
	byte pavIndex;
	/**
	 * Skill count of the current role, set by drawRoleSkill1; bounds skillIndex in ST_SKILL.
	 */
	byte totalSkill;
	/**
	 * Whether the highlighted skill can be used now, set while the skill list is drawn.
	 */
	boolean canPress;

	// Team panel with face, HP and MP bars; marks the selected role or, for range 2, every role
	private void drawSelectRole(int x, int y, int useRange, int drawLevel) {
		// The panel is centred for the team: sy = (360 - members * 40) / 2 + 5, e.g. 125 for three
		// members, and rows are 35 px apart.
		int sx = 115;
		int sy = (SCREEN_HEIGHT - engine.roleTeam.length * 40) / 2 + 5;
		drawBar(
				(short) 255,
				bar1Data,
				x + sx,
				y + sy - 5,
				175,
				40 * engine.roleTeam.length,
				0,
				drawLevel,
				false);
		for (int i = 0; i < engine.roleTeam.length; i++) {
			Tools.addImage(
					248,
					x + sx + 4,
					y + sy - 2 + i * 35,
					faceData[engine.role[engine.roleTeam[i]].type],
					Graphics.LEFT | Graphics.TOP,
					(byte) 0,
					drawLevel);
			drawRoleHpBar(
					x + sx + 72,
					y + sy + i * 35 - 4,
					0,
					engine.role[engine.roleTeam[i]].hp,
					engine.role[engine.roleTeam[i]].hp_max,
					drawLevel);
			drawRoleHpBar(
					x + sx + 72,
					y + sy + 16 + i * 35 - 4,
					1,
					engine.role[engine.roleTeam[i]].mp,
					engine.role[engine.roleTeam[i]].mp_max,
					drawLevel);
		}
		// Range 1 marks the chosen member, range 2 every member; other ranges mark none.
		if (useRange == 1) {
			drawSelection(x + sx, y + sy + selectRoleIndex * 35, drawLevel, true);
		} else if (useRange == 2) {
			for (int i = 0; i < engine.roleTeam.length; i++) {
				drawSelection(x + sx, y + sy + i * 35, drawLevel, true);
			}
		}
	}
	
	/**
	 * Applies a dish to a fighter. Stat gains go to both the live stat and its add* counterpart,
	 * which writeDB saves; HP and MP gains go through addHpFormula and are capped at the new
	 * maximum.
	 */
	public void useDish(Fighter f, Dish dish)
	{
		f.miss  			+= dish.addMiss;
		f.addMiss 			+= dish.addMiss;
		f.flash 			+= dish.addFlash;
		f.addFlash 			+= dish.addFlash;
		f.strength  		+= dish.addStrength;
		f.addStr  			+= dish.addStrength;
		f.hp_max			+= dish.addHpMax;
		f.mp_max 			+= dish.addMpMax;
		f.addHp_max 		+= dish.addHpMax;
		f.addMp_max			+= dish.addMpMax;
		f.hp 				+= engine.addHpFormula(dish.addHP, f.hp_max, dish.addHP);
		f.mp 				+= engine.addHpFormula(dish.addMP, f.mp_max, dish.addMP);
		f.hp = Math.min(f.hp, f.hp_max);
		f.mp = Math.min(f.mp, f.mp_max);
		// A dish that adds defence or evasion also raises the level by one, grants one skill point
		// and refills HP and MP, each capped at 9999.
		if(dish.addDefend > 0 || dish.addMiss > 0)
		{
			f.setLevel(f.level + 1);
			f.sp ++;
			f.upDateRoleProperty();
			f.hp = Math.min(9999, f.hp_max);
	        f.mp = Math.min(9999, f.mp_max);
		}
		isPress = false;
	}
	
	/**
	 * 使用物品
	 */
	public void useItem(Fighter f, Item item){
		
		// Effect by item type: HP or MP restore, a skill book that teaches skill property3 and
		// announces it, or a revive that restores both; HP and MP are then capped at their
		// maximum.
		switch (item.type){
		case Item.IT_补红:// 药品
			f.hp += this.engine.addHpFormula(item.property1, f.hp_max, item.property1);
			break;
		case Item.IT_补蓝:// 给药
			f.mp += this.engine.addHpFormula(item.property1, f.mp_max, item.property2);
			break;
		case Item.IT_技能书:// 秘笈
			engine.getSkill(f, item.property3);
			setInfo(new String[]{f.name + "学会" + GameEngine.sk[item.property3].name});
			break;
		case Item.IT_复活:// 灵药
			f.hp += this.engine.addHpFormula(item.property1, f.hp_max, item.property1);
			f.mp += this.engine.addHpFormula(item.property1, f.mp_max, item.property2);
			break;
		default:
			break;
		}
		f.hp = Math.min(f.hp, f.hp_max);
		f.mp = Math.min(f.mp, f.mp_max);
		isPress = false;
	}
	
	//真气界面变量
	byte spMax = 1;//可以用加点的最大右边
	/**
	 * Slot that flashes on the upgrade screen; drawRoleSkill1 sets it to the track's progress.
	 */
	byte spIndex = 0;// 当前选中真气值
	/**
	 * Type of the role last drawn on the skill screen; the ST_SKILLPAV and ST_ADDSP keys index
	 * roleSP with it, so that screen must have been drawn first.
	 */
	static int roleType = 0;
	/**
	 * 技能名图片编号，-1 为不显示
	 */
	short[] skillName = new short[]{275, 275, 275, 275, 275, 276, 276, 276, 276, 276, 277, 277, 277, 277, 277, -1, -1, 277, 276,
									-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 278, 278,
									278, 278, 275};
	/**
	 * Skill tab: portrait, level, the two skill tracks and the skill list. Drawing it also grants
	 * any skill Battle.newSkill reports as due for this role, so new skills appear when the tab is
	 * opened.
	 */
	void drawSkill(Fighter r, int x, int y, int drawLevel)
	{	
		
		drawMenuAllBG(x, y, 2);
		Tools.addImage(280, x + 100, y + SCREEN_HEIGHT - 30, 0, 0, 37, 15, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, 9000);
		int sx = 0, sy = 0;
		
		/*学会新技能*/
		if(Battle.newSkill(r) != -1){
			// newSkill is called twice, once to test for -1 and once for the id.
			byte skillId = Battle.newSkill(r);
			engine.getSkill(r, skillId);
		}
		
		/*背景*/
		short[] bgData = new short[]{7,55,88,152,185,218,251};
		for (int i = 0; i < bgData.length; i++) {
			Tools.addImage(5, x, y + bgData[i], Graphics.LEFT | Graphics.TOP, (byte) 0, 1);
		}
		
		//画人物头像、武魂、等级等
		drawHeadBox(x + sx, y + 54, r, drawLevel);
		
		if(GameEngine.roleTeam.length>1 && gameStatus == ST_SKILLPAV){//画箭头
			drawMenuArrow(x + sx + 2, y + sy + 104, 3, 11);
			drawMenuArrow(x + sx + 112, y + sy + 104, 1, 11);
		}
		Tools.drawnum(r.level, 272, 0, x + sx + 100, y + sy + 138, 10, 16, 0, 1, drawLevel);
		Tools.addImage(264, x + sx + 120, y + 58, 0, 180, 33, 20, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
		// Digits 1 and 2 label the two tracks, 22 px apart, matching the cursor rows of pavIndex.
		Tools.drawnum(1, 272, 0, x + sx + 155, y + 76, 10, 16, 0, 1, 10);
		Tools.addImage(264, x + sx + 120, y + 80, 0, 180, 33, 20, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
		Tools.drawnum(2, 272, 0, x + sx + 155, y + 98, 10, 16, 0, 1, 10);
		drawRoleSkill1(r, x + sx, y + sy, drawLevel, false);
		
		Tools.addImage(255, x + sx + 193, y + 287, 76, 50, 39, 24, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
		Tools.addImage(264, x + sx + 195, y + 290, 0, 120, 33, 20, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
	}
	
	
		
	/**
	 * Draws the selected skill track and the skill list. A track row of roleSP holds [0] the level
	 * and [1] the points spent towards the next one; the upper row of slots shows what the level
	 * needs (at most 7), the lower row the points spent, and both fill completely from 9 on.
	 */
	void drawRoleSkill1(Fighter r, int x, int y, int drawLevel, boolean isBattle){
		totalSkill = 0;
		int row = 5;//行数
		// Also stores the current progress in spMax and the role type in roleType, which the
		// upgrade key reads.
		spMax = engine.roleSP[r.type*2+pavIndex][1];
		roleType = r.type;
		/*真气值条*/
		Tools.addImage(266, x + 115, y + 123, 0, 17, 113, 20, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
		
		if(engine.roleSP[roleType*2+pavIndex][1] >= 9){
			for (int i = 0; i < 7; i++)
				Tools.addImage(266, x + 122 +i*14, y + 125, 23, 0, 15, 16, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
		}
		else{
			for (int i = 0; i < Math.min(engine.roleSP[r.type*2+pavIndex][0], 7); i++)
				Tools.addImage(266, x + 122 +i*14, y + 125, 23, 0, 15, 16, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
		}
		if(engine.roleSP[roleType*2+pavIndex][0] >= 9){
			for (int i = 0; i < 7; i++)
				Tools.addImage(266, x + 124 +i*14, y + 128, 40, 3, 11, 10, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
		}else{
			for (int i = 0; i < Math.min(engine.roleSP[r.type*2+pavIndex][1], 7); i++)
				Tools.addImage(266, x + 124 +i*14, y + 128, 40, 3, 11, 10, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
		}
		// While upgrading, the next slot to fill flashes on gameTime % 4 / 2 as long as the level
		// is 8 or less.
		if(gameStatus == ST_ADDSP){//加点闪烁显示
			if(engine.roleSP[roleType*2+pavIndex][0] <= 8){
				spIndex = engine.roleSP[roleType*2+pavIndex][1];
				Tools.addImage(266, x + 122 +spIndex*14, y + 125, 7+ gameTime%4/2*16, 0, 15, 16, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
			}
		}
		//威力对号
		Tools.addImage(272, x + 123, y + 108, 102, 0, 17, 16, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel + 10);
		Tools.drawnum(engine.roleSP[r.type*2+pavIndex][0], 272, 0, x + 146, y + 124, 10, 16, 0, 1, drawLevel + 10);
		
		//选择点
		drawSelection(x + 120,y + 53 + 22 * (pavIndex%row), drawLevel, gameStatus == ST_SKILLPAV);
		
		/*可分配真气*/
		Tools.addImage(264, x + 83, y + 293, 0, 260, 43, 20, Graphics.LEFT | Graphics.TOP, (byte) 0, 10);
		Tools.drawnum(r.sp, 272, 0, x + 140, y + 312, 10, 16, 0, 1, drawLevel + 10);
		
		/*武魂*/
		if(engine.roleSP[r.type*2][0] != 0)
			Tools.addImage(274, x + 175, y + 58, 0, r.type*2*20, 59, 20, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel + 15);
		if(engine.roleSP[r.type*2+1][0] != 0)
			Tools.addImage(274, x + 175, y + 80, 0, (r.type*2+1)*20, 59, 20, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel + 15);
		
		
		/*招式*/
		if (r.skillData == null) {
			drawBar((short) 255, bar1Data, x + 16, y + 153, 44, 130, 0x000000, drawLevel, false);
			for(int i=0 ; i<row ; i++){
				Tools.addImage(265, x + 26, y + 157 + i*22, 92, 69, 23, 23, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
			}
			return;
		}
		/*技能条*/
		canPress = engine.canUseSkill(r, engine.sk[r.skillData[skillIndex]], isBattle);
		totalSkill = (byte) r.skillData.length;
		drawBar((short) 255, bar1Data, x + 16, y + 153, 44, 130, 0x000000, drawLevel, false);
		for(int i=0 ; i<row ; i++){
			Tools.addImage(265, x + 26, y + 157 + i*22, 92, 69, 23, 23, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
		}
		
		//招式列表
		for(int i = skillIndex/row*row ; i < Math.min(r.skillData.length, skillIndex/row*row + row) ; i++){
			int iconY = y + 157+(i - skillIndex/row*row)*22;
			Tools.addImage(265, x + 26, iconY, GameEngine.sk[r.skillData[i]].skillIcon*23, r.type*23, 23, 23, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
		}
		if(gameStatus == ST_SKILL){//显示当前选中位置
			drawSelection(x + 22, y+153 + 22 * (skillIndex % row), drawLevel, true);
		}
		
		
		//信息
		String[] info = changeString(engine.getSkillInfo(engine.sk[r.skillData[skillIndex]]), 8);
		for (int i = 0; i < info.length; i++) 
			Tools.addString(Tools.TYPE_STRING, info[i], x + 76, y + 186 + strHeight/2 + i*20, Graphics.LEFT | Graphics.BOTTOM, 0xff8585, drawLevel);
		
		//技能名图片
		if(skillName[r.skillData[skillIndex]] != -1){
			System.out.println("skillName:" + skillName[r.skillData[skillIndex]]);
			System.out.println("第几个" + r.skillData[skillIndex]);
			System.out.println("技能图标"+ engine.sk[r.skillData[skillIndex]].skillIcon);
			System.out.println("--------------------");
			Tools.addImage(skillName[r.skillData[skillIndex]], x + 72, y + 180 + skillIndex/row*row*22, 0, 27*engine.sk[r.skillData[skillIndex]].skillIcon, 81, 27, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, drawLevel);
		}
	}
	
	/**
	 * Battle version of the skill list: canPress is false for a role with no skills, the cursor
	 * always flashes, and the description is wrapped at 6 characters lower on the panel.
	 */
	void drawRoleSkill(Fighter r, int x, int y, int drawLevel, boolean isBattle)
	{	
		totalSkill = 0;
		if(r.skillData == null){
			canPress = false;
			drawBar((short) 255, bar1Data, x + 16, y + 153, 44, 130, 0x000000, drawLevel, false);
			for(int i=0 ; i<5 ; i++){
				Tools.addImage(265, x + 26, y + 157 + i*22, 92, 69, 23, 23, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
			}
			return;
		}
		canPress = engine.canUseSkill(r, engine.sk[r.skillData[skillIndex]], isBattle);
		totalSkill = (byte) r.skillData.length;
		int row = 5;//行数
		
		/*技能条*/
		drawBar((short) 255, bar1Data, x + 16, y + 153, 44, 130, 0x000000, drawLevel, false);
		for(int i=0 ; i<row ; i++){
			Tools.addImage(265, x + 26, y + 157 + i*22, 92, 69, 23, 23, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
		}
		
		//招式列表
		for(int i = skillIndex/row*row ; i < Math.min(r.skillData.length, skillIndex/row*row + row) ; i++){
			int iconY = y + 157+(i - skillIndex/row*row)*22;
			Tools.addImage(265, x + 26, iconY, engine.sk[r.skillData[i]].skillIcon*23, r.type*23, 23, 23, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
		}
		drawSelection(x + 22, y+153 + 22 * (skillIndex % row), drawLevel, true);
		
		
		//信息
		String[] info = changeString(engine.getSkillInfo(engine.sk[r.skillData[skillIndex]]), 6);
		for (int i = 0; i < info.length; i++) 
			Tools.addString(Tools.TYPE_STRING, info[i], x + 63, y + 260 + strHeight/2 + i*18, Graphics.LEFT | Graphics.BOTTOM, 0xffffff, drawLevel);
		
		//技能名图片
		if(skillName[r.skillData[skillIndex]] != -1){
			Tools.addImage(skillName[r.skillData[skillIndex]], x + 72, y + 180 + skillIndex/row*row*22, 0, 27*engine.sk[r.skillData[skillIndex]].skillIcon, 81, 27, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, drawLevel);
		}
	}
	
	/**
	 * 技能信息栏
	 * @param f 人物
	 */
	void drawSkillBar(Fighter f, int x, int y, int drawLevel)
	{	
        drawBar((short) 255, bar1Data, x + 4, y + 24, 168, 94, 0xe5d56f, drawLevel, false);
        drawBar((short) 255, bar1Data, x + 4, y + 120, 168, 69, 0xe5d56f,drawLevel, false);
		drawItemInfoBar(x + 9, y + 124, drawLevel);
		drawKeyStr(0, 1, true);
	}
	
		
	/**
	 * Skill target screen. On confirm a range of one own member heals the chosen member, a team
	 * range heals each member in turn, and the cost is then charged once to the caster, the
	 * current role.
	 */
	private void drawUseSkillToRole(int x, int y, Skill sk, int drawLevel){
		byte useRange = sk.range;
		drawSelectRole(x, y, useRange, drawLevel);
		if(isPress){
			if(useRange == Skill.R_己方单体){
				useSkill(GameEngine.role[GameEngine.roleTeam[selectRoleIndex]], sk);
			}else if(useRange == Skill.R_己方群体){
				for (int i = 0; i < GameEngine.roleTeam.length; i++) {
					useSkill(GameEngine.role[GameEngine.roleTeam[i]], sk);
				}
			}
			engine.skillReduce(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], sk);
		}
	}
	
	/**
	 *  对角色使用技能
	 * @param r
	 * @param sk
	 */
	void useSkill(Fighter r, Skill sk){
		// Heals by addHpFormula applied to the skill's first perHurt value, capped at hp_max.
		r.hp += engine.addHpFormula(sk.perHurt[0], r.hp_max, 0);
		r.hp = Math.min(r.hp, r.hp_max);
		isPress = false;
		
	}
	
	/*字符串重构：按每行最多 maxChar 个字符拆分*/
	public static String[] changeString(String str, int maxChar){
		// Splits str into lines of at most maxChar characters. A string containing "级渔场" keeps its
		// first 4 characters as a line of their own. Example with 20 characters and maxChar 8:
		// normally 3 lines of 8, 8 and 4; with the marker (16 / 8) + 0 + 1 = 3 lines of 4, 8 and
		// 8. An empty string gives no lines; the line count is held in a byte, so it must stay
		// under 128.
		byte len = 0;
		String[] data = null;
		if(str.indexOf("级渔场") != -1){
			len = (byte) (((str.length() - 4) / maxChar) + ((str.length() - 4) % maxChar == 0?0:1) + 1);
			data = new String[len];
			data[0] = str.substring(0, 4);
			for (int i = 1; i < len; i++) {
				data[i] = str.substring(4 + (i-1) * maxChar, Math.min((i-1) * maxChar + maxChar + 4, str.length()));
			}
			return data;
		}
		len = (byte) (((str.length()) / maxChar) + ((str.length()) % maxChar == 0?0:1));
		data = new String[len];
		for (int i = 0; i < len; i++) {
			data[i] = str.substring(i*maxChar, Math.min(i * maxChar + maxChar, str.length()));
		}
		return data;
	}
	/**
	 * 画个背景
	 */
	public void drawCleanScreen(Graphics g, int c)
	{
		// Paints straight onto g instead of queueing; the queue is drawn later by drawAll at the
		// end of paint, so everything queued this frame lands on top of this fill.
		g.setColor(c);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}
	
	/**
	 * Selected save slot, 0 or 1; the up and down keys toggle it.
	 */
	byte saveRecord;
	
	/** 存档 */
	boolean isSave;
	
	int openCGIndex;
	
	/**
	 * Save and load screen. Each of the RECORDMAX slots is a bar 90 px below the previous one
	 * showing faces, levels and the save time, or an empty label; while isSave is set, drawIsSave
	 * also advances the save by one step per frame.
	 */
	public void drawSave(int x, int y, int drawLevel){
		int sx = 70, sy = 10;
		//背景
		Tools.addImage(181, GameMap.setOffX, GameMap.setOffY, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
		//返回
		Tools.addImage(273, x + 60 + 151, y - 8, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel + 1);
		//存储信息
		for(int i=0 ; i < RECORDMAX ; i++){
			drawBar((short) 255, bar1Data, x + sx + 4, y + sy + 5 + i * 90, 210, 80, 0xe5d56f, drawLevel, false);
			// The day of month is never 0 for a real save, and initDB writes zeros, so a 0 there
			// marks an empty slot.
			if(save[i][1] != 0){
				for (int j = 0; j < saveTeam[i].length; j++) {
					//脸
					Tools.addImage(248, x + sx + 10+ j*68, y + sy + 12+ i * 90, faceData[GameEngine.role[saveTeam[i][j]].type], Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
					//等级
					Tools.drawnum(saveLevel[i][j], 272, 0, x + sx + 33 + j * 68, y + sy + 67 + i * 90, 10, 16, 1, 1 , drawLevel);
				}
				String Time = save[i][0]+"月"+save[i][1]+"日"+save[i][2]+"时"+save[i][3]+"分";
				Tools.addColorString((byte) 4, Time, x + sx + 12, y + sy + 85 + i * 90, Graphics.LEFT | Graphics.BOTTOM, 0x393e, 0xffc000, drawLevel);
			}else{
				Tools.addColorString((byte) 4, "存档"+i+"： 空", x + sx + 12, y + sy + 32 + i * 90, Graphics.LEFT | Graphics.BOTTOM, 0x393e, 0xffc000, drawLevel);
			}
		}
		drawSelection(x+sx + 4, y + sy + 5 + 90 * saveRecord , drawLevel, true);
		if(isSave){
			drawIsSave(x, y, drawLevel + 1);
		}
		drawKeyStr(0, 1, false);
	}
	
	/**
	 * Save progress box; each frame calls writeDB for the next step, and the bar is 80 *
	 * writeIndex / 8 px, e.g. 40 px at step 4. When writeDB reports completion the step counter
	 * and the flag are reset.
	 */
	void drawIsSave(int x, int y, int drawLevel){
		int sx = 130, sy = 160;
		drawBar((short) 255, bar1Data, x + sx, y + sy, 100, 40, 0xe5d56f, drawLevel, false);
		Tools.addString(Tools.TYPE_STRING, "保存中", x+sx+50, y+sy+14, Graphics.HCENTER | Graphics.BOTTOM, 0x000000, drawLevel);
		Tools.addRect(Tools.TYPE_RECT, x+sx + 10, y+sy + 34, 80 * writeIndex / 8, 3, true, Graphics.LEFT | Graphics.TOP, 0xff0000, drawLevel);
		Tools.addRect(Tools.TYPE_RECT, x+sx + 10, y+sy + 34, 80, 3, false, Graphics.LEFT | Graphics.TOP, 0x000000, drawLevel);
		if(writeDB(saveRecord)){
			writeIndex = 0;
			isSave = false;
		}
	}
	
	/**
	 * End-of-game message for 30 frames, then the return to the title through ST_BACK.
	 */
	private void drawPassGame()
	{
		GameMap.setOff(0, 0);
		drawMenuBG();
		String[] str = new String[]{"辛苦了", "敬请期待下一部", "感谢使用！"};
		for (int i = 0; i < str.length; i++)
			Tools.addString(Tools.TYPE_STRING, str[i], 180, 150 + i*20, Graphics.HCENTER | Graphics.BOTTOM, 0xffffff, 20);
		if(++index >= 30){
			setST(ST_BACK);
		}
	}
	
	private void drawOpen(Graphics g)
	{
		drawCleanScreen(g, 0);
	}
	
	/**
	 * Asks whether to go back to the title; the answer is handled in keyPressed under ST_BACK_0.
	 */
	private void drawBack(Graphics g)
	{
		drawCleanScreen(g, 0);
		g.setColor(0xffffff);
		String[] str = new String[]{"确定回主菜单吗?"};
		for (int i = 0; i < str.length; i++)
			g.drawString(str[i], 180, 180 + 35*i, Graphics.HCENTER | Graphics.TOP);
		drawYesNo("确定", "返回");
	}
	  
	/**
	 * Slot count; the slot key toggles saveRecord between 0 and 1, so a third slot would need that
	 * handler changed too.
	 */
	static byte RECORDMAX = 2;//总共有几档
	/**
	 * Per slot: month, day, hour and minute of the save, as written by setRecordInfo.
	 */
	static byte[][] save = new byte[RECORDMAX][4];//月 日 时 分
	/**
	 * Per-slot summary for the save screen: member ids and their levels, filled by readDB from
	 * each record's header or by setRecordInfo when saving.
	 */
	static byte[][] saveTeam = new byte[RECORDMAX][];
	static byte[][] saveLevel = new byte[RECORDMAX][];  
	
	/**
	 * Step of the save in progress, 0..8; writeDB advances it.
	 */
	byte writeIndex;

    /**
     * True between a key press and its release.
     */
    static boolean keyPressed;
    /**
     * True while a toast from setInfo is on screen; keyPressed ignores all keys meanwhile.
     */
    public static boolean isInfo;

    /**
     * Start-up screens. Each waits a number of frames and then advances by calling
     * keyPressed(KEY_0), reusing the key transitions: ST_SP after 20 frames goes to ST_CP, ST_CP
     * after 30 to ST_LOADOPEN, and ST_LOADOPEN after 15 to the title.
     */
    private void drawLogo(Graphics g, int state) {
        switch (state) {
            case ST_SP:
                drawCleanScreen(g, 0xffffff);
                if (++index < 20) {
                    g.drawImage(Tools.getImage(249), 180, 180, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    keyPressed(KEY_0);
                }
                break;

            case ST_CP:
                if (++index < 30) {
                    drawCleanScreen(g, 0);
                    g.drawImage(Tools.getImage(20), 180, 180, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    keyPressed(KEY_0);
                }
                break;

            case ST_LOADOPEN:
                // the data and the record store are loaded over the first frames of the loading screen
                if (index == 1) {
                    // Game data is loaded on frame 1 so that frame 0 of the loading screen is
                    // shown first.
                    engine.initImageData();
                    engine.initFighterData();
                    engine.initEquipment();
                    engine.initPav();
                    engine.initFood();
                    engine.initDish();
                    engine.initRole();
                    engine.upDataRoleProperty();
                    msg = new MyMessage(engine);
                }
                // The record store is prepared (initDB adds the records on first run) before both
                // slot headers and the pay data are read; reading with isLoad false fills only the
                // slot summaries.
                if (index == 2) {
                    initDB();
                    readDB(0, false);
                    readDB(1, false);
                    readSmsDB();
                }
                if (++index < 15) {
                    drawCleanScreen(g, 0);
                    Tools.addString(Tools.TYPE_STRING, "加载中", 180, 180, Graphics.HCENTER | Graphics.BOTTOM, 0xffffff, 10);

                } else {
                    // keyPressed for ST_LOADOPEN moves on only once index is at least 5, which is
                    // true here.
                    keyPressed(KEY_0);
                }
                break;
        }
    }

    int infoColor = 7208956;

    /**
     * Set to force a pause after the current play frame.
     */
    boolean isBreak = false;

    protected void paint(Graphics g) {

        // A width other than 360 is treated like the screen being hidden, which pauses the game.
        if (getWidth() != SCREEN_WIDTH) {
            hideNotify();
        }
        // In debug mode only the queue is drawn; counters and states do not advance.
        if (Debug.isDebug) {
            drawAll(g);
            return;
        }
        // Both counters fall by one per frame; keyPressed ignores keys while either is above 0.
        if (chargeDelay > 0) {
            chargeDelay--;
        }
        g.setFont(FONT_SMALL);
        if (stopTime > 0) {
            stopTime--;
        }
        gameTime++;
        // The toast is queued before the state's content; both are sorted by level in drawAll, and
        // the toast's level 9999 keeps it on top.
        if (isInfo) {
            drawInfo();
        }
        Effect.drawEffect();
        engine.drawScreenFlash();

        switch (gameStatus) {
            case ST_BACK_0:
                drawBack(g);
                break;

            case ST_CLOSE_2:
                Extra.drawClose_2(g);
                break;


            case ST_CLOSE_1:
                Extra.drawClose_1(g);
                break;


            case ST_CLOSE_0:
                Extra.drawClose_0(g);
                break;

            case ST_M:
                Extra.paint(g);

                break;

            case ST_SP:
                drawLogo(g, gameStatus);
                break;

            case ST_CP:
                drawLogo(g, gameStatus);

                break;
            case ST_ISSOUND:
                drawIsSound(g);
                break;

            case ST_LOADOPEN:

                drawLogo(g, gameStatus);
                break;
            case ST_OPEN:
                drawCleanScreen(g, 0);

                drawOpen(g);

                break;
            case ST_LOAD:
                drawCleanScreen(g, 0);
                drawLoad(g);
                break;
            case ST_MENU:
                drawCleanScreen(g, 0);

                drawMenu(g);
                break;
            case ST_MIDMENU:
                drawMidMenu(GameMap.setOffX + 60, GameMap.setOffY);
                break;
            case ST_SETUP:
                drawOption(GameMap.setOffX, GameMap.setOffY);
                break;
            case ST_HELP:
                drawHelp(GameMap.setOffX, GameMap.setOffY);
                break;
            case ST_ABOUT:
                drawAbout(GameMap.setOffX, GameMap.setOffY);
                break;
            case ST_PLAY:
                // The engine updates before it draws, so each frame shows the state after this
                // frame's update.
                engine.runGame();
                engine.drawGame(g);
                if (isBreak) {
                    gameStatus = ST_PAUSE;
                }
                break;
            case ST_OVER:
                drawCleanScreen(g, 0);
                drawOver(GameMap.setOffX, GameMap.setOffY);
                break;
            // Drawn directly on g; nothing else is queued in this state, so the text appears over
            // what was on screen.
            case ST_PAUSE: {
                g.setColor((gameTime % 3 == 0 ? 0xFF0000 : 0xFFFFFF));
                g.drawString("暂 停", 180, 180, Graphics.HCENTER | Graphics.TOP);
                if (getWidth() != SCREEN_WIDTH) {
                    g.setColor((gameTime % 3 == 0 ? 0xFF0000 : 0xFFFFFF));
                    g.drawString("请竖屏游戏", 180, 230, Graphics.HCENTER | Graphics.TOP);
                }
                g.drawString("按任意键返回", 180, 205, Graphics.HCENTER | Graphics.TOP);
                isBreak = false;
                break;
            }

            case ST_TALK:
                engine.moveSprite();
                engine.drawGame(g);

                drawTalk(GameMap.setOffX, GameMap.setOffY, 5000);

                break;
            case ST_CHOOSE:
                engine.moveSprite();
                engine.drawGame(g);

                drawShowChoose(GameMap.setOffX, GameMap.setOffY, 5000);

                break;
            case ST_READ:
            case ST_SAVE: {

                drawSave(GameMap.setOffX, GameMap.setOffY + 50, 10);

            }
            break;
            case ST_START_EFFECT:
                engine.drawGame(g);
                engine.moveSprite();
                drawStartEffect(g);
                break;
            case ST_PASS_EFFECT:
                drawPassEffect(g);
                break;
            case ST_READY: {
                drawReady(g);
                engine.drawGame(g);
            }
            break;
            case ST_PASS_GAME:
                drawCleanScreen(g, 0);
                drawPassGame();
                break;
            case ST_QUIT:
                drawCleanScreen(g, 0);
                drawQiut(GameMap.setOffX, GameMap.setOffY);
                break;
            case ST_BACK:
                drawCleanScreen(g, 0);
                drawExit(GameMap.setOffX, GameMap.setOffY);
                break;
            case ST_BATTLE:
                engine.battle.runBattle();
                engine.battle.drawBattle();
                break;
            case ST_INITBATTLE:
                engine.drawGame(g);
                drawInitBattle();
                break;
            case ST_BATTLETALK:
                engine.battle.drawBattle();
                drawTalk(GameMap.setOffX, GameMap.setOffY, 5000);
                break;
            case ST_BATTLESTART:
                engine.battle.runBattle();
                engine.battle.drawBattle();
                drawBattleStart();
                break;
            case ST_BATTLEOVER:
                drawBattleOver();
                break;
            // 24 is ST_REBORN.
            case 24:
                msg.drawF(g, GameMap.setOffX, GameMap.setOffY);
                break;
            case ST_BLACKWORD:
                drawBlack(GameMap.setOffX, GameMap.setOffY);
                break;
            case ST_ASIDE: {
                if (GameEngine.isBattle) {
                    engine.battle.drawBattle();

                } else if (GameEngine.isCook) {
                    drawBillOfFare(GameMap.setOffX + 60, GameMap.setOffY, 1);
                } else if (engine.isFish) {
                    engine.drawGame(g);
                    engine.drawFish(g);
                } else {

                    engine.drawGame(g);
                }
                drawInfo();
            }
            break;
            case ST_FREE:
                drawFree();
                break;
            case ST_MAINMENU: {

                drawMainMenu(GameMap.setOffX + 60, GameMap.setOffY, 1);
            }
            break;
            case ST_EQUIPMENT: {
                drawEquipment(GameMap.setOffX + 60, GameMap.setOffY, engine.role[GameEngine.roleTeam[engine.roleIndex]]);
            }
            break;
            case ST_ITEM:
                drawItem(GameMap.setOffX + 60, GameMap.setOffY, 0, 2);
                break;
            case ST_SKILL:
                drawSkill(engine.role[GameEngine.roleTeam[engine.roleIndex]], GameMap.setOffX + 60, GameMap.setOffY, 1);

                break;
            case ST_QUALITY:
                drawRoleVaule(GameMap.setOffX + 60, GameMap.setOffY, engine.role[GameEngine.roleTeam[engine.roleIndex]]);
                break;
            case ST_TASK:
                drawTask(GameMap.setOffX, GameMap.setOffY);
                break;
            case ST_ITEMMENU:
                drawItemSelectMenu(GameMap.setOffX, GameMap.setOffY);
                break;
            case ST_ITEMLOST:
                drawMakeSuerLost(GameMap.setOffX, GameMap.setOffY, 2);
                break;
            case ST_ITEMUSE:
                drawItem(GameMap.setOffX + 60, GameMap.setOffY, 1, 2);
                drawUseItemToRole(GameMap.setOffX + 60, GameMap.setOffY, 10);
                break;
            case ST_ITEMBUY:
                drawShopBuy(GameMap.setOffX, GameMap.setOffY, itemBuyData, 10);
                break;
            case ST_ITEMBUYSURE:
                drawMakeSureItemBuy(GameMap.setOffX, GameMap.setOffY, 10);
                break;
            case ST_EQUREPLACE:
                drawEquipment(GameMap.setOffX + 60, GameMap.setOffY, engine.role[GameEngine.roleTeam[engine.roleIndex]]);
                break;
            case ST_EQUBUY:
                drawShopBuy(GameMap.setOffX, GameMap.setOffY, equipMentBuyData, 10);
                break;
            case ST_EQUBUYSURE:
                drawMakeSureEquipmentBuy(GameMap.setOffX, GameMap.setOffY, 10);
                break;
            case ST_SAIL:
                drawSail1(GameMap.setOffX, GameMap.setOffY, sailID, 10);
                break;
            case ST_SAILSURE:
                drawSail(GameMap.setOffX, GameMap.setOffY, 10);
                break;
            case ST_SKILLUSE:
                drawSkill(engine.role[GameEngine.roleTeam[engine.roleIndex]], GameMap.setOffX, GameMap.setOffY, 1);
                drawUseSkillToRole(GameMap.setOffX, GameMap.setOffY, engine.sk[engine.role[GameEngine.roleTeam[engine.roleIndex]].skillData[skillIndex]], 10);
                break;
            // 46 is ST_PT, the pay-point menu.
            case 46:
                drawBuy(GameMap.setOffX, GameMap.setOffY);
                break;
            case ST_BW:
                drawBW(g);
                break;
            case ST_SKILLPAV:

            case ST_ADDSP: {
                drawSkill(engine.role[GameEngine.roleTeam[engine.roleIndex]], GameMap.setOffX + 60, GameMap.setOffY, 1);
            }
            break;
            case ST_BILLOFFARE:
                drawBillOfFare(GameMap.setOffX + 60, GameMap.setOffY, 1);
                break;
            case ST_COOK:
                drawCook(GameMap.setOffX, GameMap.setOffY, 1);
                break;
            case ST_FISHGAME:
                engine.drawFish(g);
                break;
            // 67 is ST_PTMORE, the shop directory.
            case 67:
                drawBuyMore(GameMap.setOffX, GameMap.setOffY);
                break;
            case ST_MJ:
                drawBuyMJ(GameMap.setOffX, GameMap.setOffY);
                break;
            case ST_DM:
                drawDM(GameMap.setOffX, GameMap.setOffY, dm, 1);
                break;
            case ST_SDM:
                drawDM(GameMap.setOffX, GameMap.setOffY, sdm, 1);
                break;
            // 99 is ST_PP.
            case 99:
                msg.drawPP(g, GameMap.setOffX, GameMap.setOffY);
                break;
            case ST_ITEM_DISH:
                drawItems(GameMap.setOffX + 60, GameMap.setOffY, 4, 5);
                break;
            case ST_ITEM_FOOD:
                drawItems(GameMap.setOffX + 60, GameMap.setOffY, 3, 5);
                break;
            case ST_ITEM_EQU:
                drawItems(GameMap.setOffX + 60, GameMap.setOffY, 0, 5);
                break;
            case ST_ITEM_SKILL:
                drawItems(GameMap.setOffX + 60, GameMap.setOffY, 2, 5);
                break;

            case ST_DISHUSE:
                drawItem(GameMap.setOffX + 60, GameMap.setOffY, 1, 2);
                drawUseDishToRole(GameMap.setOffX, GameMap.setOffY, 10);
                break;

            case ST_DISHLOST:
                drawMakeSuerLost2(GameMap.setOffX, GameMap.setOffY, 2);
                break;

            case ST_FOODBUY:
                drawShopBuy(GameMap.setOffX, GameMap.setOffY, foodBuyData, 10);
                break;
            case ST_FOODBUYSURE:
                drawMakeSureFoodBuy(GameMap.setOffX, GameMap.setOffY, 10);
                break;
            case ST_MOREGAME:
                drawMoreGame(g, GameMap.setOffX, GameMap.setOffY);
                break;
            default:


                break;
        }
        // Flushes everything queued this frame, sorted by level.
        drawAll(g);


    }

    /** 大于0时不响应按键 */
    static byte stopTime = 0;

    /**
     * While a pay condition holds and Battle.fullExp is at least 500, fullExp is reset and the
     * screen stays for a frame; otherwise play resumes with stopTime 3, which ignores keys for the
     * next three frames. The area name display is started in both cases.
     */
    private void drawReady(Graphics g) {
        if (MyMessage.canSendAgian(20) && Battle.fullExp >= 500) {
            Battle.fullExp = 0;
        } else {
            setST(ST_PLAY);
            stopTime = 3;

        }

        engine.areaIndex = 0;
        engine.isAreaName = true;
    }

    byte drawOverIndex = 0;

    /**
     * Defeat screen; any key returns to the title through ST_BACK.
     */
    private void drawOver(int x, int y) {
        drawMenuBG();
        short sx = 120, sy = 168;
        drawBar((short) 255, bar1Data, x + sx, y + sy, 120, 24, (15062383), 1, false);
        Tools.addString(Tools.TYPE_STRING, "游戏失败", x + 180, y + sy + 12, Graphics.HCENTER | Graphics.BOTTOM, 7208956, 2);
        // The prompt switches colour on every third frame.
        Tools.addString(Tools.TYPE_STRING, "按任意键回主菜单", x + 180, y + SCREEN_HEIGHT - 30, Graphics.HCENTER | Graphics.BOTTOM, gameTime % 3 == 0 ? (16777215) : (12301493), 2);
    }

    /**
     * Tips shown during loading; drawLoad picks one at random.
     */
    String[] helpInfo = {"装备类道具必须装在身上才能发挥作用",
            "尽量不要放过任何一个宝箱",
            "一些稀有食材，可以从发光的袋子里面获得",
            "只有把秘籍升级到一定级别才能获得其中的技能",
            "食材是合成菜肴的唯一材料",
            "支持国产，支持正版",
            "游戏中有些菜肴是永久增加角色属性，建议烹饪出来就食用",
            "珍贵的海产只能从海边的渔村中钓得",
            "游戏中的一些NPC会提供隐藏的食谱哦",
            "丐帮弟子会回收菜肴同时还出售一些菜谱",
            "在城镇里的官差处可以存储游戏进度",
            "第一本秘籍到6级就能学会所有技能"
    };

    /**
     * Tip shown on the loading screen, picked when initIndex is 1.
     */
    String help;

    static byte curRow;


    /**
     * Calls engine.initGame every frame until it returns true, then starts the opening effect and
     * centres the camera on the player sprite. Until then it shows the tip and a bar 104 *
     * initIndex / 40 px wide, e.g. 52 px at initIndex 20.
     */
    private void drawLoad(Graphics g) {
        if (engine.initGame()) {
            setST(ST_START_EFFECT);
            GameMap.setOffX = engine.map.getSetOffX(engine.sprite[GameEngine.spriteIndex].x + 8);
            GameMap.setOffY = engine.map.getSetOffY(engine.sprite[GameEngine.spriteIndex].y - 2 * 4);
        } else {
            GameMap.setOff(0, 0);
            if (engine.initIndex != 1) {
                String[] helpTemp = (changeString(help, 11));
                for (int i = 0; i < helpTemp.length; i++) {
                    Tools.addString(Tools.TYPE_STRING, helpTemp[i], 180, 30 + i * 20, Graphics.HCENTER | Graphics.BOTTOM, 16775337, 3);
                }
            } else {
                help = helpInfo[GameEngine.nextInt(helpInfo.length - 1)];
            }


            Tools.addImage(20, 92, 270, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, 3);
            Tools.addImage(174, 80, 290, 0, 0, 200, 58, Graphics.LEFT | Graphics.TOP, (byte) 0, 3);
            // loading bar grows with the init progress
            Tools.addImage(174, 145, 319, 0, 59, 104 * engine.initIndex / 40, 10, Graphics.LEFT | Graphics.TOP, (byte) 0, 3);
        }


    }

    /**
     * Queues str in lines of maxNum characters, 22 px apart. Example: 25 characters with maxNum 10
     * give lines of 10, 10 and 5; the do-while queues one empty line for an empty string.
     */
    public static void drawString(String str, int x, int y, int col, int lev, int maxNum, int anchor) {
        int lenBegin = 0;
        int current = 0;
        int len = str.length();

        // draws the text in lines of at most maxNum characters, 22 pixels apart
        do {
            int lenEnd = Math.min(lenBegin + maxNum, len);
            String substr = (str.substring(lenBegin, lenEnd));
            Tools.addString(Tools.TYPE_STRING, substr, x, y + current * 22, anchor, col, lev);
            lenBegin = lenEnd;
            ++current;
        } while (lenBegin < len);
    }

    static boolean talkIsOver = false;

    /**
     * Chosen option of the choice box; the right soft key sets it to -1 when canUseRS allows
     * cancelling.
     */
    static int choice;
    static String title;
    static String[] option;
    static boolean canUseRS;
    public static final int chooseMax = 7;


    /**
     * Choice box seven characters wide, centred on screen, with one row per option and the chosen
     * row highlighted. A title other than the literal string "null" is shown in the talk box
     * below.
     */
    public void drawShowChoose(int x, int y, int lev) {
        int sx = x + (SCREEN_WIDTH - (7 * strHeight + 4)) / 2;
        int sy = y + (SCREEN_HEIGHT - (option.length * strHeight + 4)) / 2;

        drawBar((short) 255, bar1Data, sx, sy, 7 * strHeight + 4, option.length * strHeight + 4, (15062383), lev, false);

        Tools.addRect(Tools.TYPE_RECT, sx + 2, sy + 2 + choice * strHeight, 7 * strHeight, strHeight, true, Graphics.LEFT | Graphics.TOP, (150095), lev);
        for (int i = 0; i < option.length; i++) {
            Tools.addString(Tools.TYPE_STRING, option[i], sx + (7 * strHeight + 4) / 2, sy + 2 + strHeight / 2 + strHeight * i, Graphics.HCENTER | Graphics.BOTTOM, (i == choice ? (16760832) : (7208956)), lev);
        }
        // The string "null" is the marker for no title, as for the speaker in initTalk.
        if (!title.equals("null")) {
            drawTalkBox(x, y + SCREEN_HEIGHT, lev);
            drawString(title, x + 10, y + SCREEN_HEIGHT - 54 + strHeight / 2, 0xFFFF90, lev, 10, Graphics.BOTTOM | Graphics.LEFT);
        }


    }

    static void drawTalkBox(int x, int y, int lev) {

        Tools.addImage(14, x, y, Graphics.BOTTOM | Graphics.LEFT, (byte) 0, lev);

    }


    /**
     * Text colour by code letter; unknown letters fall back to the 'A' colour.
     */
    public static int getColor(char c) {
        switch (c) {
            case 'A':
                return 7208956;

            case 'B':
                return 15851864;

            case 'C':
                return 16740120;

            default:
                return 7208956;

        }
    }

    // splits the text into single characters; '#' followed by a colour code sets the colour of the following ones
    public static void getChangeString(String str) {
        // Each '#' and the code letter after it are removed, so the count drops by 2 per '#'.
        // Example: "ab#Bcd" gives 4 entries, a and b in colour A, c and d in colour B. A '#' must
        // not be the last character, or charAt goes past the end.
        int len = str.length();
        int num = len;
        for (int i = 0; i < len; i++) {
            if (str.charAt(i) == '#') {
                num -= 2;
            }
        }
        talk = new String[num];
        colDat = new char[num];
        char col = 'A';
        num = 0;
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            if (c == '#') {
                col = str.charAt((++i));
            } else {
                talk[num] = c + "";
                colDat[num] = col;
                num++;
            }
        }


    }

    /**
     * One character per entry of the talk text, with its colour code at the same position in
     * colDat.
     */
    static String[] talk;
    static char[] colDat;
    static final byte COL_MAX = 10;
    static final byte ROW_MAX = 2;

    /**
     * The talk box shows characters startIndex..endIndex - 1; endIndex grows by one per frame up
     * to a page of 20.
     */
    static int startIndex, endIndex, speekFlag;


    /**
     * Portrait id and side: position 0 puts it on the left, otherwise on the right, mirrored.
     */
    static int iconID, iconPos;

    static String speaker;

    /**
     * Set by OK or 5 in the talk states and consumed by drawTalk on the next frame.
     */
    static boolean talkkeyPressed;

    /**
     * Starts a dialogue: empties the shown range, appends a colon to a real speaker name, splits
     * the text into coloured characters and enters the battle or map talk state.
     */
    public static void initTalk(int icon, int pos, String spk, String text, boolean isBattle) {
        iconID = icon;
        iconPos = pos;
        startIndex = 0;
        endIndex = 0;
        speaker = spk;
        if (!speaker.equals("null")) {
            speaker += "：";
        }
        speekFlag = startIndex;

        getChangeString(text);

        setST(isBattle ? ST_BATTLETALK : ST_TALK);
    }

    /**
     * Typewriter dialogue in pages of 20 characters. A key press on a page still typing shows it
     * whole, on a full page starts the next, and after the last character ends the talk. Example
     * with 45 characters: 0..19, then 20..39, then 40..44, then the end.
     */
    public static void drawTalk(int x, int y, int drawLevel) {
        int allLength = talk.length;

        if (talkkeyPressed) {
            talkkeyPressed = false;
            if (endIndex >= allLength) {
                endTalk();
                return;
            }
            if (endIndex < startIndex + 20) {
                endIndex = Math.min(startIndex + 20, allLength);
            } else {
                startIndex = endIndex;
            }
        }
        drawTalkBox(x, y + SCREEN_HEIGHT, 5000 + drawLevel);
        int addX = x + 6;
        int addY = y + SCREEN_HEIGHT - 34 + strHeight / 2;

        if (!speaker.equals("null")) {
            Tools.addColorString((byte) 4, speaker, addX, addY - 20, Graphics.LEFT | Graphics.BOTTOM, 0x2f2b00, 0xffff90, drawLevel + 5001);
        }

        // Portrait ids -1, 5 and 8 show no portrait, and only ids under 10 with an image are
        // drawn.
        if (iconID != -1 && iconID != 5 && iconID != 8) {
            short imgHead = GameEngine.getImageIndex("head" + iconID);
            if (imgHead != -1 && iconID < 10) {
                Tools.addImage(imgHead, x + (iconPos == 0 ? 0 : SCREEN_WIDTH - Tools.getImage(imgHead).getWidth()), y + SCREEN_HEIGHT - 81, Graphics.LEFT | Graphics.BOTTOM, iconPos == 1 ? (byte) 0 : (byte) 1, drawLevel + 2);
            }
        }

        int start = startIndex;
        int count = 0;
        int end;
        // 每行最多 10 个字
        do {
            // Lines of 10 characters, each character placed strHeight px apart.
            end = Math.min(start + 10, endIndex);
            for (int i = start; i < end; i++) {
                if (colDat[i] != 'A') {
                    Tools.addColorString((byte) 4, talk[i], addX + (i - start) * strHeight, addY + 20 * count, Graphics.LEFT | Graphics.BOTTOM, 0, getColor(colDat[i]), drawLevel + 5001);
                } else {
                    Tools.addString(Tools.TYPE_STRING, talk[i], addX + (i - start) * strHeight, addY + 20 * count, Graphics.LEFT | Graphics.BOTTOM, getColor('A'), drawLevel + 5001);
                }
            }
            start = end;
            count++;
        } while (end < endIndex);

        // One more character appears per frame until the page or the text is complete.
        if (endIndex < Math.min(startIndex + 20, allLength)) {
            endIndex++;
        }
    }

    /**
     * Releases whatever GameEngine.noStop releases and returns to the battle or the map.
     */
    public static void endTalk() {
        GameEngine.noStop();
        setST(GameEngine.isBattle ? ST_BATTLE : ST_PLAY);
    }

    boolean keyPressUp = false, keyPressDown = false;

    /**
     * Wipe made of 16 px cells: each cell's filled square grows to index * 2 - (row + column) px,
     * clamped to 0..16, so it sweeps from the top-left. Cell (0, 0) is full at frame 8 and cell
     * (21, 21) at frame 29; from frame 360 / 16 + 15 = 37 the screen is black and the next state
     * is chosen.
     */
    private void drawPassEffect(Graphics g) {
        if (index < 360 / side + 15) {
            for (int i = 0; i < SCREEN_HEIGHT / side; i++) {
                for (int j = 0; j < SCREEN_WIDTH / side; j++) {
                    int r = index * 2 - (i + j);
                    r = Math.max(0, r);
                    r = Math.min(r, side);
                    Tools.addARC(Tools.TYPE_ROUNDRECT, GameMap.setOffX + j * side + side / 2 - r / 2, GameMap.setOffY + i * side + side / 2 - r / 2, r, r, side - r, side - r, true, Graphics.LEFT | Graphics.TOP, 0, 9999);
                }
            }
        } else {
            Tools.addRect(Tools.TYPE_RECT, GameMap.setOffX, GameMap.setOffY, SCREEN_WIDTH, SCREEN_HEIGHT, true, Graphics.LEFT | Graphics.TOP, 0, 9999);
            // Next state: the ending if the game is finished; in battle, a loss that is allowed
            // restores HP and ends the battle, otherwise the battle check picks game over or the
            // battle-end screen; outside battle, ST_LOAD.
            if (GameEngine.gameFinish) {
                setST(ST_PASS_GAME);
            } else if (GameEngine.isBattle) {
                if (Battle.canLose) {
                    GameEngine.fullHp();
                    setST(ST_BATTLEOVER);
                } else {
                    if (engine.battle.checkBattleFalse()) {
                        setST(ST_OVER);
                    } else {
                        setST(ST_BATTLEOVER);
                    }
                }
            } else {
                setST(ST_LOAD);
            }
        }
        index++;
    }

    /**
     * Battle setup spread over 20 frames: flash at 1, free map images and battle data at 5, reload
     * images and fighters at 10, load skills and the battle at 15, start at 20. The bar is 18 px
     * per frame, so 360 px, the full width, at frame 20.
     */
    private void drawInitBattle() {
        if (index == 1) {
            GameEngine.setScreenFlash(2, 0xffffff);
        }
        if (index == 5) {
            Tools.removeAllSinleImage(new int[]{});
            Tools.removeAllGroupImage(new int[]{});
            engine.battle.free();
            Effect.EffectV.removeAllElements();
            GameData.fighterClipData = null;
            GameData.fighterFrameData = null;
            System.gc();
        }
        if (index == 10) {
            engine.initImageData();
            engine.initFighterData();
            System.gc();
        }
        if (index == 15) {
            engine.initSkill();
            engine.initBattle();
            System.gc();
        }
        if (index == 20) {
            setST(ST_BATTLESTART);
        }

        if (index >= 1) {
            GameMap.setOff(0, 0);
            GameEngine.drawColorScreenBG(0, 9999);
            Tools.addString(Tools.TYPE_STRING, "请稍候", GameMap.setOffX + 180, GameMap.setOffY + 130, Graphics.HCENTER | Graphics.BOTTOM, 0xffffff, 9999);
            //进度条
            Tools.addRect(Tools.TYPE_RECT, GameMap.setOffX, GameMap.setOffY + SCREEN_HEIGHT - 30, 18 * index, 2, true, Graphics.LEFT | Graphics.BOTTOM, 0x0dc80d, 9999);
        }

        index++;
    }

    /**
     * Battle teardown over 20 frames: free images at 1, free battle data and leave battle mode at
     * 5, re-centre the camera at 10, rebuild the map and set any role at 0 HP or below to 1 HP at
     * 15, then the opening effect.
     */
    private void drawBattleOver() {
        if (index == 1) {
            Tools.removeAllSinleImage(new int[]{});
            Tools.removeAllGroupImage(new int[]{});
            System.gc();
        }
        if (index == 5) {
            engine.upDataRoleProperty();
            GameEngine.sk = null;
            engine.battle.free();
            GameData.fighterClipData = null;
            GameData.fighterFrameData = null;
            GameEngine.isBattle = false;
            GameEngine.stopBomb = false;
            System.gc();
        }
        if (index == 10) {
            GameEngine.isBattle = false;
            GameMap.setOffX = GameEngine.map.getSetOffX(GameEngine.sprite[GameEngine.spriteIndex].x + 8);
            GameMap.setOffY = GameEngine.map.getSetOffY(GameEngine.sprite[GameEngine.spriteIndex].y - 8);
        }
        if (index == 15) {
            GameEngine.map.initMap();
            GameEngine.map.initMapBuff();
            for (int i = 0; i < GameEngine.role.length; i++) {
                if (GameEngine.role[i].hp <= 0) {
                    GameEngine.role[i].hp = 1;
                }
            }
        }

        if (index <= 20) {
            Tools.addString(Tools.TYPE_STRING, "加载中", GameMap.setOffX + 180, GameMap.setOffY + 180, Graphics.HCENTER | Graphics.BOTTOM, 0xffffff, 10);
            //进度条
            Tools.addRect(Tools.TYPE_RECT, GameMap.setOffX, GameMap.setOffY + SCREEN_HEIGHT - 30, 18 * index, 2, true, Graphics.LEFT | Graphics.BOTTOM, 0x0dc80d, 10);
        } else {
            setST(ST_START_EFFECT);
        }
        index++;
    }

    /**
     * When the opening effect finishes, the battle proper starts in its ready sub-state.
     */
    private void drawBattleStart() {
        if (drawOpenEft()) {
            setST(ST_BATTLE);
            engine.battle.setBattleST(Battle.B_READY);
        }
    }

    /**
     * Cell size in pixels of the pass and opening effects.
     */
    static byte side = 16;
    /**
     * Frame counter of drawOpenEft, kept apart from index and reset to 0 when the effect ends.
     */
    static byte openIndex = 0;

    /**
     * 开场动画，播放完毕时返回 true
     */
    static boolean drawOpenEft() {
        // 23 black columns 16 px wide (360 / 16 + 1); column i starts at frame i to slide right 3
        // px per frame while shrinking by 3 px. Example: at frame 2 column 0 is at x + 6 and 10 px
        // wide; it is gone by frame 6. The effect ends after frame 23 + 16 / 3 = 28, returning
        // true on the next call.
        byte hyp = (byte) (SCREEN_WIDTH / side + 1);
        byte speed = 3;
        if (openIndex <= hyp + side / speed) {
            for (int i = 0; i < hyp; i++) {
                if (openIndex >= i) {
                    Tools.addRect(Tools.TYPE_RECT, GameMap.setOffX + speed * (openIndex - i) + i * side, GameMap.setOffY, Math.max(0, side - (openIndex - i) * speed), SCREEN_HEIGHT, true, Graphics.LEFT | Graphics.TOP, 0, 9999);
                } else {
                    Tools.addRect(Tools.TYPE_RECT, GameMap.setOffX + i * side, GameMap.setOffY, side, SCREEN_HEIGHT, true, Graphics.LEFT | Graphics.TOP, 0, 9999);
                }
            }
            openIndex++;
            return false;
        } else {
            openIndex = 0;
            GameEngine.isScreenFlash = false;
            return true;
        }
    }

    /**
     * After the opening effect the ready state follows, and the engine's load counter is reset for
     * the next load.
     */
    private void drawStartEffect(Graphics g) {
        if (drawOpenEft()) {
            setST(ST_READY);
            engine.initIndex = 0;
        }
    }

    /**
     * Page count of the last paged text drawn; the help, about and task key handlers compare
     * against it.
     */
    int pages;

    /**
     * 分页绘制文字
     */
    public void drawWord(int x, int y, String[] word, int maxLine, int color, int drawLevel) {
        // pages = (lines - 1) / maxLine + 1, e.g. 8 lines at 11 per page give 1 page; an index
        // outside the range is wrapped back, so -1 with 3 pages becomes 2.
        pages = (word.length - 1) / maxLine + 1;
        if (index >= pages || index < 0) {
            index = (index + pages) % pages;
        }
        int start = index * maxLine;
        for (int i = 0; i < maxLine; i++) {
            if (start + i < word.length) {
                Tools.addString(Tools.TYPE_STRING, word[start + i], x, y + i * 19, Graphics.LEFT | Graphics.BOTTOM, color, drawLevel);
            }
        }
        if (index != 0) {
            Tools.addString(Tools.TYPE_STRING, "<<", GameMap.setOffX + 180 - 4, GameMap.setOffY + SCREEN_HEIGHT - 4, Graphics.RIGHT | Graphics.BOTTOM, gameTime % 3 == 0 ? 0xffffff : 0xff0000, drawLevel);
        }
        if (index != pages - 1) {
            Tools.addString(Tools.TYPE_STRING, ">>", GameMap.setOffX + 180 + 4, GameMap.setOffY + SCREEN_HEIGHT - 4, Graphics.LEFT | Graphics.BOTTOM, gameTime % 3 == 0 ? 0xffffff : 0xff0000, drawLevel);
        }
    }

    private static final String[] strAbout = new String[]{
        "开发商：",
        "示例工作室",
        "客服电话:",
        "000-00000000",
        "客服邮箱:",
        "service@mail.example",
        "张三为公司魔刀侠情-血洗",
        "江湖游戏的软件著作权人"
    };

    /**
     * 游戏关于
     */
    private void drawAbout(int x, int y) {
        // About screen: title bar and the lines of strAbout, paged by drawWord at 11 lines.
        drawMenuBG();
        //菜单框
        drawMenuBox(x, y, SCREEN_WIDTH, SCREEN_HEIGHT, 537191, 8191991, 0);
        drawBar((short) 255, bar1Data, x + 180 - 50, y + 10, 100, 32, 0xe5d56f, 1, false);
        drawBar((short) 255, bar1Data, x + 8, y + 50, SCREEN_WIDTH - 8 - 8, 294, 0xe5d56f, 1, false);
        //关于
        Tools.addString(Tools.TYPE_STRING, "关于", x + 180, y + 10 + 16, Graphics.HCENTER | Graphics.BOTTOM, 0, 1);
        drawWord(x + 18, GameMap.setOffY + 75, strAbout, 11, 0, 9000);
        drawKeyStr(-1, 1, false);
    }

    /**
     * @param leftKey  左功能键 （0 确定，1 返回，-1 不显示）
     * @param rightKey 右功能键
     */
    public void drawKeyStr(int leftKey, int rightKey, boolean bossFight) {
        // Soft-key labels: index 0 picks one label, 1 the other, and -1 hides that side.
        final short[][] imgInfoData = {
                {0, 140, 43, 20}, //"确定",
                {0, 120, 43, 20}, //"返回"
        };
        int[][] addXY = {
                {10, 350, 315, 350},
                {10, 350, 315, 350}
        };
        //左功能键
        if (leftKey != -1) {
            Tools.addImage(255, GameMap.setOffX + addXY[bossFight ? 1 : 0][0] - 3, GameMap.setOffY + addXY[bossFight ? 1 : 0][1] - 23, 3 * 25 + 1, 50, 38 + 1, 24, Graphics.LEFT | Graphics.TOP, (byte) 0, 9000);
            Tools.addImage(0x108, GameMap.setOffX + addXY[bossFight ? 1 : 0][0], GameMap.setOffY + addXY[bossFight ? 1 : 0][1], imgInfoData[leftKey], Graphics.LEFT | Graphics.BOTTOM, (byte) 0, 9999);
        }
        //右功能键
        if (rightKey != -1) {
            Tools.addImage(255, GameMap.setOffX + addXY[bossFight ? 1 : 0][2] - 2, GameMap.setOffY + addXY[bossFight ? 1 : 0][3] - 23, 3 * 25 + 1, 50, 38 + 1, 24, Graphics.LEFT | Graphics.TOP, (byte) 0, 9000);
            Tools.addImage(0x108, GameMap.setOffX + addXY[bossFight ? 1 : 0][2], GameMap.setOffY + addXY[bossFight ? 1 : 0][3], imgInfoData[rightKey], Graphics.LEFT | Graphics.BOTTOM, (byte) 0, 9999);
        }
    }

    private static final String[] strHelp = new String[]{
        "[故事背景]",
        "一把魔刀在武林中引起",
        "轩然大波，最后被剑神",
        "夺得，但其师弟古云雷",
        "意欲报弑妻之仇，下毒",
        "夺得魔刀并且筹划消灭",
        "中原武林，而一个无名",
        "小厨机缘巧合得到魔刀",
        "就此展开了一段江湖侠",
        "情。",
        "[操作介绍]",
        "方向上键：",
        "-控制角色或光标上移",
        "方向下键：",
        "-控制角色或光标下移",
        "方向左键：",
        "-控制角色或光标左移",
        "方向右键：",
        "-控制角色或光标右移",
        "确定键：",
        "-角色对话或确定选择",
        "点击菜单图标：",
        "-角色属性菜单",
        "点击返回图标：",
        "-返回或取消选择",
        "点击任务图标：",
        "-任务快捷键",
        "游戏不支持横屏"
    };
    /**
     * Colour index for each help line into the palette c of drawHelp; it must have an entry for
     * every line of strHelp.
     */
    int[] helpColor = {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2};
    int rowNumber = 9;

    /**
     * 游戏帮助绘制
     */
    private void drawHelp(int x, int y) {
        // Help screen: 28 lines at 11 per page give 3 pages; index is the page and is wrapped into
        // range.
        Tools.addImage(0xB5, GameMap.setOffX, GameMap.setOffY, Graphics.LEFT | Graphics.TOP, (byte) 0, 0);
        drawBar((short) 255, bar1Data, x + 180 - 50, y + 10, 100, 32, 0xe5d56f, 1, false);
        drawBar((short) 255, bar1Data, x + 8, y + 50, SCREEN_WIDTH - 8 - 8, 294, 0xe5d56f, 1, false);

        rowNumber = 11;
        pages = (strHelp.length - 1) / rowNumber + 1;//页数
        if (index >= pages || index < 0) {
            index = (index + pages) % pages;
        }
        int start = index * rowNumber;
        //帮助
        Tools.addString(Tools.TYPE_STRING, "帮助", x + 180, y + 10 + 16, Graphics.HCENTER | Graphics.BOTTOM, 0, 1);
        int[] c = {
            0xf98181, 0, 0x6dfffc
        };
        for (int i = 0; i < rowNumber; i++) {
            if (start + i < strHelp.length) {
                Tools.addString(Tools.TYPE_STRING, strHelp[start + i], x + 18, GameMap.setOffY + 50 + 25 + i * 20, Graphics.LEFT | Graphics.BOTTOM, c[helpColor[i + index * rowNumber]], 1);
            }
        }
        if (index != 0) {
            Tools.addString(Tools.TYPE_STRING, "<<", GameMap.setOffX + 180 - 4, GameMap.setOffY + SCREEN_HEIGHT - 7, Graphics.RIGHT | Graphics.BOTTOM, gameTime % 3 == 0 ? 0xffffff : 0xff0000, 9100);
        }
        if (index != pages - 1) {
            Tools.addString(Tools.TYPE_STRING, ">>", GameMap.setOffX + 180 + 4, GameMap.setOffY + SCREEN_HEIGHT - 7, Graphics.LEFT | Graphics.BOTTOM, gameTime % 3 == 0 ? 0xffffff : 0xff0000, 9100);
        }
        drawKeyStr(-1, 1, false);
    }

    /**
     * 游戏设置绘制
     */
    private void drawOption(int x, int y) {
        // Sound settings: the volume in percent with arrows on either side; ST_SETUP's left and
        // right keys change it in steps of 20.
        Tools.addImage(0xB5, GameMap.setOffX, GameMap.setOffY, Graphics.LEFT | Graphics.TOP, (byte) 0, 0);
        drawBar((short) 255, bar1Data, x + 180 - 50, y + 10, 100, 32, 0xe5d56f, 1, false);
        drawBar((short) 255, bar1Data, x + 8, y + 50, SCREEN_WIDTH - 8 - 8, 294, 0xe5d56f, 1, false);

        //声音设置
        Tools.addString(Tools.TYPE_STRING, "声音设置", x + 180, y + 10 + 16, Graphics.HCENTER | Graphics.BOTTOM, 0, 1);
        Tools.addString(Tools.TYPE_STRING, "音量", x + 180 - 40, y + 4 + 120, Graphics.HCENTER | Graphics.BOTTOM, 0, 1);
        Tools.addString(Tools.TYPE_STRING, "" + SoundPlayerUtil.volume + "%", x + 180 + 30, y + 4 + 120, Graphics.HCENTER | Graphics.BOTTOM, 0, 1);
        drawMenuArrow(x + 180 + 30 - 45, y + 4 + 126, 3, 1);
        drawMenuArrow(x + 180 + 30 + 45, y + 4 + 126, 1, 1);
        drawKeyStr(-1, 1, false);
    }
    /**
     * Frame of the toast slide, 0..15: the offsets in drawInfo slide it in from the right over
     * frames 0..2, hold it until 11 and slide it out to the left.
     */
    public static byte infoTime;
    public static String[] strInfo;
    static final byte infoLastTime = 15;

	/**
	 * State to return to when a pause ends.
	 */
	byte pauseSt;

	/**
	 * Entry count of the pay-point menu and its cursor limit; it is also saved and loaded with
	 * each slot.
	 */
	static byte chargeMax = 5;
	/**
	 * Pay-point id of each entry of the pay-point menu, passed to canSendAgian and toPayPoint.
	 */
	int[] buyMotion = new int[] {
			0, 1, 4, 46, 6
	};

	/**
	 * Entry count of the shop directory; buyMore holds the pay-point id of each entry.
	 */
	static byte moreMax = 4;
	int[] buyMore = {
			46, 47, 48, 49
	};

	/**
	 * First visible row of the skill-book shop list.
	 */
	int mjRow = 0;
	/**
	 * Frames since the last change on the more-games screen; at 50 it moves to the next game.
	 */
	byte moreTimeIndex;

	/**
	 * 按键
	 *
	 * @param keyCode
	 *            int
	 */
	public void keyPressed(final int keyCode) {
		// Keys are ignored while the post-transition delay, the charge delay or a toast is
		// running.
		if (stopTime > 0 || chargeDelay > 0 || isInfo) { // 计数器
			return;
		}
		// Any confirm key also sets confirmKey for code that polls it.
		if (keyCode == KEY_OK || keyCode == KEY_5 || keyCode == KEY_LS) {
			confirmKey = true;
		}
		keyPressed = true;
		switch (gameStatus) {
		case ST_BACK_0:
			switch (keyCode) {
			case KEY_RS:
				setST(lastStatus);
				break;
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				setST(ST_BACK);
				break;
			}
			break;
		case ST_CLOSE_2:
			switch (keyCode) {
			case KEY_RS:
				setST(ST_MENU);
				break;
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				GameMIDlet.instance.download();
				break;
			}
			break;
		case ST_CLOSE_1:
			switch (keyCode) {
			case KEY_RS:
				GameMIDlet.quitApp();
				break;
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				GameMIDlet.instance.download();
				GameMIDlet.quitApp();
				break;
			}
			break;
		case ST_CLOSE_0:
			switch (keyCode) {
			case KEY_RS:
				setST(ST_CLOSE_1);
				break;
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				setST(lastStatus);
				break;
			}
			break;
		case ST_M:
			Extra.ctrl(keyCode);
			break;
		// Any key skips the first splash.
		case ST_SP:
			setST(ST_CP);
			Tools.removeImage(249);
			break;
		case ST_CP:
			setST(ST_LOADOPEN);
			break;
		case ST_ISSOUND: // 是否开启声音
			switch (keyCode) {
			case KEY_RS:
				SoundPlayerUtil.setVolume(0);
				SoundPlayerUtil.volume = 0;
				SoundPlayerUtil.playmusic(-1, -1);
				setST(ST_LOADOPEN);
				break;
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				SoundPlayerUtil.playmusic(1, -1);
				setST(ST_LOADOPEN);
				break;
			}
			break;
		case ST_LOADOPEN: // 开头画面
			// Before frame 5 the data loaded on frames 1 and 2 may not be ready, so keys are
			// ignored.
			if (index >= 5) {
				setST(ST_MENU);
			}
			break;
		case ST_OPEN:
			switch (keyCode) {
			case KEY_LS:
				setST(ST_MENU);
				break;
			}
			break;
		case ST_MENU: // 主选单
			if (isShowMenu) {
				switch (keyCode) {
				case KEY_LS:
				case KEY_OK: // 确定
				case KEY_5:
					switch (index) {
					case 0:
						// New game: reset the engine, load, and mark that the map must change.
						engine.allInit();
						setST(ST_LOAD);
						GameEngine.isChangMap = true;
						break;
					case 1: // 读取
						saveRecord = 0;
						setST(ST_READ);
						break;
					case 2:
						GameMIDlet.instance.download();
						break;
					case 3:
						setST(ST_SETUP);
						break;
					case 4:
						setST(ST_HELP);
						break;
					case 5:
						setST(ST_ABOUT);
						break;
					case 6:
						setST(ST_CLOSE_0);
						break;
					}
					break;
				case KEY_DOWN: // 下
				case KEY_8:
					// Seven entries, 0..6, wrapping at both ends.
					index = index == 6 ? 0 : index + 1;
					break;
				case KEY_UP: // 上
				case KEY_2:
					index = index == 0 ? 6 : index - 1;
					break;
				}

			} else { // 显示选单
				isShowMenu = true;
			}
			break;
		case ST_MIDMENU: // 系统菜单
			switch (keyCode) {
			case KEY_BACK:
			case KEY_RS:
				setST(ST_MAINMENU);
				break;
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				switch (index) {
				case 0:
					setST(ST_TASK);
					break;
				case 1:
					saveRecord = 0;
					setST(ST_SAVE);
					break;
				case 2:
					setST(ST_HELP);
					break;
				case 3:
					setST(ST_SETUP);
					break;
				case 4:
					setST(ST_BACK_0);
					break;
				}
				break;
			case KEY_DOWN: // 下
			case KEY_8:
				index = index == 4 ? 0 : index + 1;
				break;
			case KEY_UP: // 上
			case KEY_2:
				index = index == 0 ? 4 : index - 1;
				break;
			}
			break;
		case ST_SETUP: // 音量调整
			switch (keyCode) {
			case KEY_BACK:
			case KEY_RS:
				setST(lastStatus);
				break;
			case KEY_RIGHT: // 音量加
			case KEY_6:
				// Steps of 20 between 0 and 100; the limits are tested by equality, so the volume
				// must stay a multiple of 20. Example: 80 goes to 100, and 100 stays.
				SoundPlayerUtil.volume = (SoundPlayerUtil.volume == 100) ? (byte) 100
						: (byte) (SoundPlayerUtil.volume + 20);
				SoundPlayerUtil.setVolume(SoundPlayerUtil.volume);
				break;
			case KEY_LEFT: // 音量减
			case KEY_4:
				SoundPlayerUtil.volume = (SoundPlayerUtil.volume == 0) ? (byte) 0
						: (byte) (SoundPlayerUtil.volume - 20);
				SoundPlayerUtil.setVolume(SoundPlayerUtil.volume);
				break;
			}
			break;
		case ST_HELP:
		case ST_ABOUT: // 翻页
			switch (keyCode) {
			case KEY_RS:
				setST(lastStatus);
				break;
			case KEY_RIGHT: // 下一页
			case KEY_6:
				// Pages do not wrap; pages comes from the screen's last draw.
				if (index < pages - 1) {
					index++;
				}
				break;
			case KEY_LEFT: // 上一页
			case KEY_4:
				if (index > 0) {
					index--;
				}
				break;
			}
			break;
		case ST_PLAY: // 地图
			// The engine sees every key first; the menu and task shortcuts work only while the
			// player has control and the sprite stands on a whole tile.
			engine.ctrlPlay(keyCode);
			if (Script.isUserCtrl) {
				switch (keyCode) {
				case KEY_LS:
					mainMenuIndex = 0;
					itemIndex = 0;
					row = 0;
					ismIndexMax = 0;
					itemIndex = 0;
					row = 0;
					kindIndex = 0;
					// The menu opens through the wait screen; toStates is set after setST, which
					// does not read it, and drawFree reads it at the end.
					if (GameEngine.sprite[GameEngine.spriteIndex].isFullTile) {
						setST(ST_FREE);
						toStates = ST_MAINMENU;
					}
					break;
				case KEY_STAR:
					if (GameEngine.sprite[GameEngine.spriteIndex].isFullTile) {
						setST(ST_FREE);
						toStates = ST_TASK;
					}
					break;
				}
			}
			break;
		case ST_OVER:
			setST(ST_BACK);
			break;
		case ST_PAUSE: // 暂停
			if (getWidth() == SCREEN_WIDTH) {
				// Resumes only in portrait width, returning to the state saved in pauseSt.
				gameStatus = pauseSt;
				SoundPlayerUtil.playCurMusic();
			}
			break;
		case ST_TALK:
		case ST_BATTLETALK:
			switch (keyCode) {
			case KEY_OK:
			case KEY_5:
				talkkeyPressed = true;
				break;
			}
			break;
		case ST_CHOOSE: // 选项
			switch (keyCode) {
			case KEY_RS:
				if (canUseRS) {
					setST(ST_PLAY);
					choice = -1;
				}
				break;
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				setST(ST_PLAY);
				break;
			case KEY_DOWN:
			case KEY_8:
				// The choice stops at the first and last option and does not wrap.
				choice = Math.min(choice + 1, option.length - 1);
				break;
			case KEY_UP:
			case KEY_2:
				choice = Math.max(choice - 1, 0);
				break;
			}
			break;
		case ST_SAVE:
		case ST_READ: // 存档和读档
			switch (keyCode) {
			case KEY_RS:
				// While saving, leaving the screen is blocked.
				if (!isSave) {
					setST(lastStatus);
				}
				break;
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				if (gameStatus == ST_SAVE) {
					isSave = true;
				} else if (gameStatus == ST_READ) {
					// A failed load (empty slot or read error) shows a message and stays on the
					// screen.
					if (readDB(saveRecord, true)) {
						GameEngine.isChangMap = true;
						setST(ST_LOAD);
					} else {
						setInfo(new String[] {
								"没有记录"
						});
					}
				}
				break;
			case KEY_DOWN:
			case KEY_UP:
			case KEY_2:
			case KEY_8:
				if (!isSave) {
					// Two slots, so up and down both toggle.
					saveRecord = (byte) (saveRecord == 0 ? 1 : 0);
				}
				break;
			}
			break;
		case ST_BATTLE: // 战斗
			engine.battle.ctrlBattle(keyCode);
			break;
		case 24:
			switch (keyCode) {
			// -7 is the right soft key; state 14 is ST_PASS_EFFECT.
			case -7:
				setST((byte) 14);
				break;
			}
			break;
		case ST_BLACKWORD: // CG
			switch (keyCode) {
			case KEY_RS:
				GameMap.isShowCG = false;
				setST(ST_PLAY);
				break;
			case KEY_DOWN:
			case KEY_8:
				// The text's y is its base minus index * 2, so down moves it back 2 px and up
				// moves it on 2 px.
				index--;
				break;
			case KEY_UP:
			case KEY_2:
				index++;
				break;
			}
			break;
		case ST_ASIDE:
			// drawInfo holds a pending message at frame 4 in ST_ASIDE; a key jumps to frame 10 so
			// the slide-out starts.
			if (infoTime == 4) {
				infoTime = 10;
			}
			break;
		case ST_MAINMENU: // 游戏菜单
			switch (keyCode) {
			case KEY_RS:
				mainMenuIndex = 0;
				itemIndex = 0;
				row = 0;
				// Back to the map through the wait screen.
				setST(ST_FREE);
				toStates = ST_PLAY;
				break;
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				switch (mainMenuIndex) {
				case 0:
					setST(ST_QUALITY);
					break;
				case 1:
					setST(ST_SKILLPAV);
					skillIndex = 0;
					break;
				case 2:
					setST(ST_ITEM);
					itemIndex = 0;
					break;
				case 3:
					setST(ST_EQUIPMENT);
					equipIndex = 0;
					break;
				case 4:
					// The recipe tab opens only when at least one recipe is known.
					if (GameEngine.dishMenuData.length != 0) {
						setST(ST_BILLOFFARE);
					}
					break;
				case 5:
					setST(ST_MIDMENU);
					break;
				}
				break;
			case KEY_RIGHT:
			case KEY_6:
				mainMenuIndex = (byte) (mainMenuIndex == 5 ? 0 : mainMenuIndex + 1);
				itemIndex = 0;
				row = 0;
				break;
			case KEY_LEFT:
			case KEY_4:
				mainMenuIndex = (byte) (mainMenuIndex == 0 ? 5 : mainMenuIndex - 1);
				itemIndex = 0;
				row = 0;
				break;
			}
			break;
		case ST_EQUIPMENT: // 装备
			switch (keyCode) {
			case KEY_BACK:
			case KEY_RS:
				itemIndex = 0;
				row = 0;
				setST(ST_MAINMENU);
				break;
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				// The candidate list is built for the selected slot before the replace screen
				// draws it.
				createEuqipmentData(getReplaceEquipmentType());
				setST(ST_EQUREPLACE);
				equipIndex = 0;
				break;
			case KEY_RIGHT: // 左右换人
			case KEY_6:
				GameEngine.roleIndex = (GameEngine.roleIndex == GameEngine.roleTeam.length - 1) ? 0
						: (byte) (GameEngine.roleIndex + 1);
				break;
			case KEY_LEFT: // 左右换人
			case KEY_4:
				GameEngine.roleIndex = (GameEngine.roleIndex == 0) ? (byte) (GameEngine.roleTeam.length - 1)
						: (byte) (GameEngine.roleIndex - 1);
				break;
			case KEY_DOWN:
			case KEY_8:
				// Four slots, 0..3, wrapping.
				roleEquIndex = (byte) (roleEquIndex == 3 ? 0 : roleEquIndex + 1);
				break;
			case KEY_UP:
			case KEY_2:
				roleEquIndex = (byte) (roleEquIndex == 0 ? 3 : roleEquIndex - 1);
				break;
			}
			break;
		case ST_ITEM: // 物品栏
			switch (keyCode) {
			case KEY_RS: // 后退
				itemIndex = 0;
				row = 0;
				setST(ST_MAINMENU);
				break;
			case KEY_OK: // 确定
			case KEY_5:
				ismIndex = 0;
				ismIndexMax = 0;
				itemIndex = 0;
				row = 0;
				switch (kindIndex) {
				case 0: // 料理
					// Each bag opens only when its first row is filled.
					if (GameEngine.dishData[0][0] != 0) {
						setST(ST_ITEM_DISH);
					}
					break;
				case 1: // 食材
					if (GameEngine.foodData[0][0] != 0) {
						setST(ST_ITEM_FOOD);
					}
					break;
				case 2: // 装备
					if (GameEngine.equipData[0][0] != 0) {
						setST(ST_ITEM_EQU);
					}
					break;
				case 3:
					if (GameEngine.passiveData[0][0] != 0) {
						setST(ST_ITEM_SKILL);
					}
					break;
				}
				break;
			case KEY_RIGHT:
			case KEY_6:
				kindIndex = (kindIndex == 3) ? 0 : (byte) (kindIndex + 1);
				break;
			case KEY_LEFT:
			case KEY_4:
				kindIndex = (kindIndex == 0) ? 3 : (byte) (kindIndex - 1);
				break;
			}
			break;
		case ST_SKILL: // 技能
			switch (keyCode) {
			case KEY_BACK:
			case KEY_RS: // 后退
				itemIndex = 0;
				row = 0;
				setST(ST_SKILLPAV);
				break;
			case KEY_LS:
			case KEY_OK: // 确定
			case KEY_5:
				// canPress is set by the skill list as it is drawn (drawRoleSkill1).
				if (GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]].skillData != null
						&& canPress) {
					setST(ST_SKILLUSE);
					selectRoleIndex = 0;
				}
				break;
			case KEY_DOWN: // 下
			case KEY_8:
				// The skill cursor stops at the ends of the list and does not wrap.
				skillIndex = (skillIndex == totalSkill - 1) ? (byte) (totalSkill - 1)
						: (byte) (skillIndex + 1);
				break;
			case KEY_UP: // 上
			case KEY_2:
				skillIndex = (skillIndex == 0) ? 0 : (byte) (skillIndex - 1);
				break;
			}
			break;
		case ST_QUALITY: // 队伍信息
			switch (keyCode) {
			case KEY_RS:
				setST(ST_MAINMENU);
				break;
			case KEY_RIGHT: // 左右换人
			case KEY_6:
				GameEngine.roleIndex = (GameEngine.roleIndex == GameEngine.roleTeam.length - 1) ? 0
						: (byte) (GameEngine.roleIndex + 1);
				break;
			case KEY_LEFT: // 左右换人
			case KEY_4:
				GameEngine.roleIndex = (GameEngine.roleIndex == 0) ? (byte) (GameEngine.roleTeam.length - 1)
						: (byte) (GameEngine.roleIndex - 1);
				break;
			}
			break;
		case ST_TASK:
			switch (keyCode) {
			case KEY_RS:
				setST(ST_FREE);
				toStates = ST_PLAY;
				break;
			case KEY_RIGHT:
			case KEY_6:
				// Task pages move within pages, which drawTask sets.
				if (pageIndex < pages - 1) {
					pageIndex++;
				}
				break;
			case KEY_LEFT:
			case KEY_4:
				if (pageIndex > 0) {
					pageIndex--;
				}
				break;
			}
			break;
		case ST_ITEMMENU: // 物品操作框
			switch (keyCode) {
			case KEY_RS:
				itemIndex = 0;
				row = 0;
				setST(lastStatus);
				break;
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				// Entry 0 goes back; entry 1 discards when the popup has two options and otherwise
				// uses the dish; entry 2 asks to discard.
				switch (ismIndex) {
				case 0:
					setST(lastStatus);
					break;
				case 1:
					if (ismIndexMax == 1) {
						if (lastStatus == ST_ITEM_DISH) {
							setST(ST_DISHLOST);
						}
						yornIndex = 0;
						break;
					}
					if (lastStatus == ST_ITEM_DISH) {
						setUseDish();
					}
					break;
				case 2:
					setST(ST_ITEMLOST);
					yornIndex = 0;
					break;
				}
				break;
			case KEY_DOWN:
			case KEY_8:
				ismIndex = (byte) (ismIndex == ismIndexMax ? 0 : ismIndex + 1);
				break;
			case KEY_UP:
			case KEY_2:
				ismIndex = (byte) (ismIndex == 0 ? ismIndexMax : ismIndex - 1);
				break;
			}
			break;
		case ST_ITEMLOST: // 是否丢弃
			switch (keyCode) {
			case KEY_RS:
				itemIndex = 0;
				row = 0;
				setST(ST_ITEM);
				break;
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				// Whatever the choice, the bag cursor is reset and the state returns to the bag
				// tab.
				switch (yornIndex) {
				case 0:
					removeItem();
					break;
				case 1:
					setST(ST_ITEM);
					break;
				}
				itemIndex = 0;
				row = 0;
				setST(ST_ITEM);
				break;
			case KEY_RIGHT:
			case KEY_LEFT:
			case KEY_4:
			case KEY_6:
				yornIndex = (byte) (yornIndex == 0 ? 1 : 0);
				break;
			}
			break;
		case ST_ITEMUSE:
		case ST_SKILLUSE:
		case ST_DISHUSE: // 选择目标
			switch (keyCode) {
			case KEY_RS:
				if (gameStatus == ST_ITEMUSE) {
					itemIndex = 0;
					row = 0;
					setST(ST_ITEM);
				} else if (gameStatus == ST_SKILLUSE) {
					itemIndex = 0;
					row = 0;
					setST(ST_SKILL);
				} else if (gameStatus == ST_DISHUSE) {
					itemIndex = 0;
					row = 0;
					setST(ST_ITEM);
				}
				break;
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				// Items and dishes are confirmed at once; a skill's confirm is set from
				// canUseSkill at this moment.
				if (gameStatus == ST_ITEMUSE || gameStatus == ST_DISHUSE) {
					isPress = true;
				} else if (gameStatus == ST_SKILLUSE) {
					isPress = engine.canUseSkill(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]],
							GameEngine.sk[GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]].skillData[skillIndex]],
							false);
				}
				break;
			case KEY_DOWN:
			case KEY_8:
				// The target cursor wraps over the team.
				selectRoleIndex = (byte) (selectRoleIndex == GameEngine.roleTeam.length - 1 ? 0
						: selectRoleIndex + 1);
				break;
			case KEY_UP:
			case KEY_2:
				selectRoleIndex = (byte) (selectRoleIndex == 0 ? GameEngine.roleTeam.length - 1
						: selectRoleIndex - 1);
				break;
			}
			break;
		case ST_ITEMBUY:
		case ST_EQUBUY:
		case ST_SAIL:
		case ST_ITEM_DISH:
		case ST_ITEM_FOOD:
		case ST_ITEM_EQU:
		case ST_ITEM_SKILL:
		case ST_FOODBUY: // 物品列表
			switch (keyCode) {
			case KEY_BACK:
			case KEY_RS:
				itemIndex = 0;
				row = 0;
				if (lastStatus == 67) {}
				// Bag lists return to the battle or the bag tab; shops and the sell list to the
				// map, except the dish shop in battle.
				if (gameStatus == ST_ITEM_FOOD || gameStatus == ST_ITEM_DISH || gameStatus == ST_ITEM_EQU || gameStatus == ST_ITEM_SKILL) {
					setST(GameEngine.isBattle ? ST_BATTLE : ST_ITEM);
				} else if (gameStatus == ST_SAIL) {
					setST(ST_PLAY);
				} else if (gameStatus == ST_EQUBUY) {
					setST(ST_PLAY);
				} else if (gameStatus == ST_ITEMBUY) {
					setST(GameEngine.isBattle ? ST_BATTLE : ST_PLAY);
				} else if (gameStatus == ST_FOODBUY) {
					setST(ST_PLAY);
				}
				break;
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				// Confirm opens the next step: the action popup for dishes, or the confirm dialog
				// of the shop or sell list, with buyNum reset to 1 for the quantity dialogs.
				if (gameStatus == ST_ITEM_DISH) {
					ismIndex = 0;
					ismIndexMax = 0;
					itemsData = GameEngine.dishData;
					setST(ST_ITEMMENU);
				} else if (gameStatus == ST_SAIL) {
					setST(ST_SAILSURE);
					yornIndex = 0;
				} else if (gameStatus == ST_EQUBUY) {
					ismIndex = 0;
					ismIndexMax = 0;
					setST(ST_EQUBUYSURE);
				} else if (gameStatus == ST_ITEMBUY) {
					ismIndex = 0;
					ismIndexMax = 0;
					buyNum = 1;
					setST(ST_ITEMBUYSURE);
				} else if (gameStatus == ST_FOODBUY) {
					ismIndex = 0;
					ismIndexMax = 0;
					buyNum = 1;
					setST(ST_FOODBUYSURE);
				}
				break;
			case KEY_DOWN:
			case KEY_8:
				if (itemIndex == row + 5 - 1) {
					row = (row + 5 < line) ? row + 1 : 0;
				}
				itemIndex = (itemIndex < line - 1) ? (byte) (itemIndex + 1)
						: 0;
				break;
			case KEY_UP:
			case KEY_2:
				if (itemIndex == row) {
					row = (row > 0) ? row - 1 : ((line - 5 > 0) ? line - 5 : 0);
				}
				itemIndex = (itemIndex > 0) ? (byte) (itemIndex - 1)
						: (byte) (line - 1);
				if (itemIndex == -1) {
					itemIndex = 0;
				}
				break;
			}
			break;
		case ST_ITEMBUYSURE:
		case ST_EQUBUYSURE:
		case ST_SAILSURE:
		case ST_FOODBUYSURE: // 确认框
			switch (keyCode) {
			case KEY_RS:
				yornIndex = 1;
				itemIndex = 0;
				row = 0;
				setST(lastStatus);
				break;
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				switch (yornIndex) {
				case 0:
					// The dialog's draw method acts on isPress next frame; for a sale the list
					// window is reset because the list is rebuilt.
					isPress = true;
					if (gameStatus == ST_SAILSURE) {
						line = 0;
						row = 0;
					}
					break;
				case 1:
					itemIndex = 0;
					line = 0;
					row = 0;
					setST(lastStatus);
					break;
				}
				break;
			case KEY_RIGHT:
			case KEY_6:
				yornIndex = 1;
				break;
			case KEY_LEFT:
			case KEY_4:
				yornIndex = 0;
				break;
			case KEY_DOWN:
			case KEY_8:
				if (gameStatus == ST_ITEMBUYSURE || gameStatus == ST_FOODBUYSURE) {
					// Quantity wraps over 1..9 in the two purchase dialogs.
					buyNum = (byte) (buyNum == 9 ? 1 : buyNum + 1);
				}
				if (gameStatus == ST_SAILSURE) {
					yornIndex = 1;
				}
				break;
			case KEY_UP:
			case KEY_2:
				if (gameStatus == ST_ITEMBUYSURE || gameStatus == ST_FOODBUYSURE) {
					buyNum = (byte) (buyNum == 1 ? 9 : buyNum - 1);
				}
				if (gameStatus == ST_SAILSURE) {
					yornIndex = 0;
				}
				break;
			}
			break;
		case ST_EQUREPLACE: // 更换装备
			switch (keyCode) {
			case KEY_RS:
				itemIndex = 0;
				row = 0;
				setST(ST_EQUIPMENT);
				break;
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				equipmentReplace(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]]);
				break;
			case KEY_DOWN:
			case KEY_8:
				// The candidate cursor stops at both ends.
				equipIndex = (byte) (equipIndex == equipData.length - 1 ? equipData.length - 1
						: equipIndex + 1);
				break;
			case KEY_UP:
			case KEY_2:
				equipIndex = (byte) (equipIndex == 0 ? 0 : equipIndex - 1);
				break;
			}
			break;
		case 46: // 计费点
			switch (keyCode) {
			case -7:
				// -7 is the right soft key; states 19 and 7 are ST_BATTLE and ST_PLAY. The codes
				// -6, -5 and 53 below are the left soft key, OK and 5, and -2/56 and -1/50 are
				// down and up.
				if (GameEngine.isBattle) {
					setST((byte) 19);
				} else {
					setST((byte) 7);
				}
				break;
			case -6:
			case -5:
			case 53:
				if (index == 5) {
					toPayPoint(buyMotion[index]);
					break;
				}
				// An entry whose pay point is still available goes to payment.
				if (MyMessage.canSendAgian(buyMotion[index])) {
					toPayPoint(buyMotion[index]);
					break;
				}
				if (index == 3) {}
				break;
			case -2:
			case 56:
				// The cursor wraps over chargeMax entries.
				index = index == chargeMax - 1 ? 0 : index + 1;
				break;
			case -1:
			case 50:
				index = index == 0 ? chargeMax - 1 : index - 1;
				break;
			}
			break;
		case ST_BW:
			if (keyCode == KEY_RS) {
				setST(ST_PLAY);
			}
			break;
		case ST_BILLOFFARE: // 菜谱
			switch (keyCode) {
			case KEY_RS:
				itemIndex = 0;
				row = 0;
				setST(ST_MAINMENU);
				break;
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				// canCook was set by the last drawn frame for the highlighted recipe.
				if (canCook) {
					dishNum = 1;
					setST(ST_COOK);
				}
				break;
			case KEY_DOWN:
			case KEY_8:
				dishIndex = (byte) (dishIndex == GameEngine.dishMenuData.length - 1 ? 0
						: dishIndex + 1);
				break;
			case KEY_UP:
			case KEY_2:
				dishIndex = (byte) (dishIndex == 0 ? GameEngine.dishMenuData.length - 1
						: dishIndex - 1);
				break;
			}
			break;
		case ST_COOK: // 炒菜
			switch (keyCode) {
			case KEY_RS:
				itemIndex = 0;
				row = 0;
				setST(ST_BILLOFFARE);
				break;
			case KEY_LS:
				// Ingredients are removed only on the first press, dishNum of each; drawCook then
				// runs the progress bar.
				if (!isCooking) {
					GameEngine.isCook = true;
					byte id = GameEngine.dishMenuData[dishIndex];
					// 扣除所需食材
					for (int i = 0; i < Dish.dishMenu[id].length; i++) {
						engine.removeCookFood(Dish.dishMenu[id][i], dishNum);
					}
				}
				isCooking = true;
				break;
			case KEY_RIGHT:
			case KEY_6:
				// The quantity stays within 1..foodMIN.
				dishNum = dishNum < foodMIN ? dishNum + 1 : dishNum;
				break;
			case KEY_LEFT:
			case KEY_4:
				dishNum = dishNum > 1 ? dishNum - 1 : dishNum;
				break;
			}
			break;
		case ST_FISHGAME: // 钓鱼
			engine.ctrlFish(keyCode);
			break;
		case 67: // 更多
			switch (keyCode) {
			case -6:
			case -5:
			case 53:
				// An entry with its pay point still available goes to payment; otherwise it opens
				// its shop: 0 equipment (state 41, ST_EQUBUY), 1 food (111, ST_FOODBUY), 2 skill
				// books (68), 3 recipes (69).
				if (MyMessage.canSendAgian(buyMore[index])) {
					toPayPoint(buyMore[index]);
				} else if (index == 0) {
					initEquipMentBuyData(new byte[] {
							1, 2, 3, 4, 8, 9, 10, 11, 12, 15, 16, 17, 18, 19,
							22, 23, 24, 25, 29, 30, 31, 32, 33, 36, 37, 38, 39,
							40, 41, 42, 43, 48, 49, 50, 51, 52
					});
					setST((byte) 41);
					itemIndex = 0;
				} else if (index == 1) {
					initFoodBuyData(new byte[] {
							0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
							15, 16, 17, 18, 19, 20, 21, 22, 23, 24
					});
					setST((byte) 111);
					itemIndex = 0;
				} else if (index == 2) {
					setST((byte) 68);
				} else if (index == 3) {
					setST((byte) 69);
				}
				break;
			case -2:
			case 56:
				index = index == moreMax - 1 ? 0 : index + 1;
				break;
			case -1:
			case 50:
				index = index == 0 ? moreMax - 1 : index - 1;
				break;
			}
			break;
		case ST_MJ: // 学习被动技能
			switch (keyCode) {
			case KEY_RS:
				index = 0;
				mjRow = 0;
				setST(lastStatus);
				break;
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				// A book already learned is not sold again.
				if (GameEngine.isHavePav(index) > 0) {
					setInfo(new String[] {
							"已学会"
					});
					break;
				}
				// Prices match the labels of drawBuyMJ: 4000 for books 8 and 9, 5000 for book 10,
				// 2500 for the rest.
				switch (index) {
				case 8:
					if (GameEngine.money >= 4000) {
						GameEngine.money -= 4000;
						GameEngine.getPav(8);
					} else {
						setInfo(new String[] {
								"钱不够了"
						});
					}
					break;
				case 9:
					if (GameEngine.money >= 4000) {
						GameEngine.money -= 4000;
						GameEngine.getPav(9);
					} else {
						setInfo(new String[] {
								"钱不够了"
						});
					}
					break;
				case 10:
					if (GameEngine.money >= 5000) {
						GameEngine.money -= 5000;
						GameEngine.getPav(10);
					} else {
						setInfo(new String[] {
								"钱不够了"
						});
					}
					break;
				default:
					if (GameEngine.money >= 2500) {
						GameEngine.money -= 2500;
						GameEngine.getPav(index);
					} else {
						setInfo(new String[] {
								"钱不够了"
						});
					}
					break;
				}
				break;
			case KEY_DOWN:
			case KEY_8:
				// Eleven books with six visible, so mjRow runs 0..5. Example: index 5 at mjRow 0
				// becomes 6 with mjRow 1; index 10 wraps to 0 with mjRow 0.
				if (index == mjRow + 6 - 1) {
					mjRow = (mjRow + 6 < 11) ? mjRow + 1 : 0;
				}
				index = (byte) (index < 10 ? index + 1 : 0);
				break;
			case KEY_UP:
			case KEY_2:
				if (index == mjRow) {
					mjRow = (mjRow > 0) ? mjRow - 1 : 5;
				}
				index = (byte) (index > 0 ? index - 1 : 10);
				if (index == -1) {
					index = 0;
				}
				break;
			}
			break;
		case ST_DM: // 购买菜谱
			switch (keyCode) {
			case KEY_RS:
				itemIndex = 0;
				row = 0;
				setST(lastStatus);
				break;
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				// Owned recipes are refused, then money is checked; the price is the recipe's dish
				// price.
				if (GameEngine.isHaveDishMenu(dm[itemIndex]) > 0) {
					setInfo(new String[] {
							"已拥有此菜谱"
					});
				} else if (GameEngine.money >= GameEngine.dish[dm[itemIndex]].price) {
					GameEngine.money -= GameEngine.dish[dm[itemIndex]].price;
					engine.getDishMenu(dm[itemIndex]);
					setInfo(new String[] {
							"得到" + GameEngine.dish[dm[itemIndex]].name + "菜谱"
					});
				} else {
					setInfo(new String[] {
							"钱不够了"
					});
				}
				break;
			case KEY_DOWN:
			case KEY_8:
				if (itemIndex == row + 5 - 1) {
					// Same five-row window as the bag lists, bounded by DMMax.
					row = (row + 5 < DMMax) ? (row + 1) : 0;
				}
				itemIndex = (itemIndex < DMMax - 1) ? (byte) (itemIndex + 1)
						: 0;
				break;
			case KEY_UP:
			case KEY_2:
				if (itemIndex == row) {
					row = (row > 0) ? (row - 1) : ((DMMax - 5 > 0) ? (DMMax - 5) : 0);
				}
				itemIndex = (itemIndex > 0) ? (byte) (itemIndex - 1)
						: (byte) (DMMax - 1);
				if (itemIndex == -1) {
					itemIndex = 0;
				}
				break;
			}
			break;
		case ST_SDM: // 购买菜谱
			switch (keyCode) {
			case KEY_RS:
				itemIndex = 0;
				row = 0;
				setST(lastStatus);
				break;
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				if (GameEngine.isHaveDishMenu(sdm[itemIndex]) > 0) {
					setInfo(new String[] {
							"已拥有此菜谱"
					});
				} else if (GameEngine.money >= GameEngine.dish[sdm[itemIndex]].price) {
					GameEngine.money -= GameEngine.dish[sdm[itemIndex]].price;
					engine.getDishMenu(sdm[itemIndex]);
					setInfo(new String[] {
							"得到" + GameEngine.dish[sdm[itemIndex]].name + "菜谱"
					});
				} else {
					setInfo(new String[] {
							"钱不够了"
					});
				}
				break;
			case KEY_DOWN:
			case KEY_8:
				if (itemIndex == row + 5 - 1) {
					// Same five-row window, bounded by the length of sdm.
					row = (row + 5 < sdm.length) ? (row + 1) : 0;
				}
				itemIndex = (itemIndex < sdm.length - 1) ? (byte) (itemIndex + 1)
						: 0;
				break;
			case KEY_UP:
			case KEY_2:
				if (itemIndex == row) {
					row = (row > 0) ? (row - 1) : ((sdm.length - 5 > 0) ? (sdm.length - 5) : 0);
				}
				itemIndex = (itemIndex > 0) ? (byte) (itemIndex - 1)
						: (byte) (sdm.length - 1);
				if (itemIndex == -1) {
					itemIndex = 0;
				}
				break;
			}
			break;
		case 99: // 支付画面
			msg.ctrlPP(keyCode);
			break;
		case ST_SKILLPAV: // 技能与被动技能
			switch (keyCode) {
			case KEY_RS:
				itemIndex = 0;
				row = 0;
				setST(ST_MAINMENU);
				break;
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				if (GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]].skillData != null) {
					setST(ST_SKILL);
				}
				break;
			case KEY_RIGHT: // 左右换人
			case KEY_6:
				GameEngine.roleIndex = (GameEngine.roleIndex == GameEngine.roleTeam.length - 1) ? 0
						: (byte) (GameEngine.roleIndex + 1);
				skillIndex = 0;
				break;
			case KEY_LEFT: // 左右换人
			case KEY_4:
				GameEngine.roleIndex = (GameEngine.roleIndex == 0) ? (byte) (GameEngine.roleTeam.length - 1)
						: (byte) (GameEngine.roleIndex - 1);
				skillIndex = 0;
				break;
			case KEY_DOWN:
			case KEY_8:
				pavIndex = 1;
				break;
			case KEY_UP:
			case KEY_2:
				pavIndex = 0;
				break;
			case KEY_0:
				// The upgrade screen opens only for a track whose level is at least 1.
				if (GameEngine.roleSP[roleType * 2 + pavIndex][0] >= 1) {
					setST(ST_ADDSP);
				}
				break;
			}
			break;
		case ST_ADDSP: // 技能升级
			switch (keyCode) {
			case KEY_RS:
				itemIndex = 0;
				row = 0;
				setST(ST_SKILLPAV);
				break;
			case KEY_OK:
			case KEY_0:
				// Each point raises the track's progress by one; when progress reaches the level,
				// capped at 7, the level rises. Example: level 3 with progress 2 becomes level 4
				// with progress 0 after one more point. spMax holds the progress drawn last frame,
				// so ++spMax equals the new progress.
				if (GameEngine.roleSP[roleType * 2 + pavIndex][0] <= 8) {
					if (GameEngine.role[roleType].sp > 0) {
						GameEngine.role[roleType].sp--;
						byte progress = ++GameEngine.roleSP[roleType * 2 + pavIndex][1];
						if (progress >= Math.min(GameEngine.roleSP[roleType * 2 + pavIndex][0], 7)) {
							if (++spMax >= 8) {
								GameEngine.role[roleType].upDateRoleProperty();
								engine.upDateRolePav(GameEngine.role[roleType]);
								spMax = 9;
							} else {
								spIndex = 0;
								GameEngine.roleSP[roleType * 2 + pavIndex][1] = 0;
							}
							GameEngine.roleSP[roleType * 2 + pavIndex][0]++;
							GameEngine.role[roleType].upDateRoleProperty();
							engine.upDateRolePav(GameEngine.role[roleType]);
						} else {
							spIndex++;
						}
					} else {
						setInfo(new String[] {
								"技能点不够了"
						});
					}
				} else {
					spMax = 9;
					spIndex = 6;
				}
				break;
			}
			break;
		case ST_DISHLOST: // 菜谱操作确认
			switch (keyCode) {
			case KEY_RS:
				itemIndex = 0;
				row = 0;
				setST(ST_ITEM);
				break;
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				// In this dialog button 0 keeps the dish and button 1 discards it.
				switch (yornIndex) {
				case 0:
					setST(ST_ITEM);
					break;
				case 1:
					removeDish();
					break;
				}
				break;
			case KEY_RIGHT:
			case KEY_LEFT:
			case KEY_4:
			case KEY_6:
				yornIndex = (byte) (yornIndex == 0 ? 1 : 0);
				break;
			}
			break;
		case ST_MOREGAME: // 更多游戏
			switch (keyCode) {
			case KEY_RS:
				setST(ST_MENU);
				break;
			case KEY_LS:
				// Starts a download for the game at index.
				GameMIDlet.instance.download(index);
				break;
			case KEY_RIGHT:
			case KEY_6:
				moreTimeIndex = 0;
				// Manual browsing restarts the auto-advance timer.
				index = index == gamename.length - 1 ? 0 : index + 1;
				break;
			case KEY_LEFT:
			case KEY_4:
				moreTimeIndex = 0;
				index = index == 0 ? gamename.length - 1 : index - 1;
				break;
			}
			break;
		} // End of switch (gameStatus)
		return;
	}
    static byte payMoney;

    /**
     * Release clears every press flag; only the map forwards the key to the engine.
     */
    public void keyReleased(int keyCode) {
        keyPressed = false;
        keyPressUp = false;
        keyPressDown = false;
        confirmKey = false;
        switch (gameStatus) {
            case ST_PLAY:
                engine.ctrlReleased(keyCode);
                break;

        }
    }

    /*
     * **********************退出游戏*****************************
     */
    private void drawExit(int x, int y) {
        // Return to the title: group images are freed on frame 1, and after ten more frames the
        // title is shown.
        drawMenuBG();
		short sx = 90;
		short sy = 168;
        drawBar((short) 255, bar1Data, x + sx, y + sy, 180, 24, 0xe5d56f, 1, false);
        Tools.addString(Tools.TYPE_STRING, "正在返回主界面", x + 180, y + sy + 12, Graphics.HCENTER | Graphics.BOTTOM, 0x6dfffc, 2);
        if (index == 1) {
            Tools.removeAllGroupImage(new int[]{});
        }
        if (++index > 10)
            setST(ST_MENU);

    }//endMethod

    /**
     * Shows a toast over the current state; keys are ignored until drawInfo finishes it.
     */
    public static void setInfo(String[] str) {
        infoTime = 0;
        strInfo = str;
        isInfo = true;
    }

    /**
     * Shows the message as its own state, which waits for a key once it has slid in.
     */
    public static void ToAside(String[] str) {
        infoTime = 0;
        strInfo = str;
        setST(ST_ASIDE);
    }

    /**
     * Draws the toast: height 4 + 20 per line (24 px for one line), centred on y = 180 and slid by
     * the offset for infoTime. When it reaches 15 the toast ends, and an ST_ASIDE message returns
     * to battle, the recipe list, fishing or the map, in that order of priority.
     */
    public void drawInfo() {
        if (strInfo == null)
            return;
        int len = strInfo.length;

        int h = 4 + 20 * len;
        //左移动画
		int[] addX = new int[]{180, 90, 45, 0, 0, 0, 0, 0, 0, 0, 0, 0, -45, -90, -180, -360};

        drawBar((short) 255, bar1Data, GameMap.setOffX + addX[Math.min(infoTime, 15)], GameMap.setOffY + 180 - h / 2, SCREEN_WIDTH, h, 0xe5d56f, 9999, false);
        //显示提示
        for (int i = 0; i < len; i++)
            Tools.addString(Tools.TYPE_STRING, strInfo[i], GameMap.setOffX + 180 + addX[Math.min(infoTime, 15)], GameMap.setOffY + 180 - h / 2 + 12 + i * 18, Graphics.HCENTER | Graphics.BOTTOM, infoColor, 9999);

        if (gameStatus == ST_ASIDE) {
            // In ST_ASIDE the slide stops at frame 4 until a key moves it to 10.
            if (infoTime < 4 || infoTime > 4)
                infoTime++;
        } else
            infoTime++;
        if (infoTime >= 15) {
            infoTime = 0;
            isInfo = false;
            if (gameStatus == ST_ASIDE) {
                // The cooking flag is cleared after the return so later messages go to the map.
                setST(engine.isBattle ? ST_BATTLE : engine.isCook ? ST_BILLOFFARE : engine.isBeginFish ? ST_FISHGAME : ST_PLAY);
                engine.isCook = false;
            }

        }

    }//end method

    /*
     * **********************清屏动画*****************************
     */
    static int bwY = 0;

    static int drawMax;

    /**
     * Starts the black screen of rising text with the given lines.
     */
    public static void ToBW(String[] str) {
        bwY = 0;
        strInfo = str;
        setST(ST_BW);
    }

    /**
     * Text rises 1 px per frame over black; after 360 frames, once it has crossed the screen, play
     * resumes.
     */
    public void drawBW(Graphics g) {
        drawCleanScreen(g, 0);
        //显示提示框
        if (strInfo == null)
            return;
        int len = strInfo.length;

        int h = 4 + 20 * len;
        //左移动画
		int[] addX = new int[]{180, 90, 45, 0, 0, 0, 0, 0, 0, 0, 0, 0, -45, -90, -180, -360};

        //显示提示
        for (int i = 0; i < len; i++)
            Tools.addString(Tools.TYPE_STRING, strInfo[i], GameMap.setOffX + addX[Math.min(infoTime, 15)], GameMap.setOffY + SCREEN_HEIGHT - h / 2 + 12 + i * 20 - bwY, Graphics.HCENTER | Graphics.BOTTOM, 0xfff8a9, 9998);
        //按键提示信息
        Tools.addString(Tools.TYPE_STRING, "跳过", GameMap.setOffX + SCREEN_WIDTH - 32, GameMap.setOffY + SCREEN_HEIGHT - 10, Graphics.HCENTER | Graphics.BOTTOM, 0xfff8a9, 9999);
        bwY++;
        if (bwY > SCREEN_HEIGHT) {
            setST(ST_PLAY);
            bwY = 0;
        }


    }//endMethod

    /*
     * **********************绘制所有内容*****************************
     */
    private void drawAll(Graphics g) {
        // Draws the queue in level order and empties it, so each frame starts with an empty queue.
        sort();
        drawMax = Tools.max_obj;
        for (int i = 0; i < Tools.max_obj; i++) {

            Tools.drawMe(g, Tools.drawObj[i]);
        }//end for
        Tools.max_obj = 0;
    }//endMethod

    /*
     * **********************排序*****************************
     */
    private void sort() {
        // Insertion sort of the queue by level; equal levels keep their queue order, so of two
        // items at one level the later one is drawn on top. Example: levels 5, 1, 5, 3 come out as
        // 1, 3, 5, 5, the two 5s in their original order.
        int obj;
        int j;
        int cout = 0;

        for (int i = 1; i < Tools.max_obj; i++) {
            if (Tools.drawLevel[Tools.drawObj[i]] < Tools.drawLevel[Tools.drawObj[i - 1]]) {
                obj = Tools.drawObj[i];
                for (j = i - 1; j >= 0 && Tools.drawLevel[obj] < Tools.drawLevel[Tools.drawObj[j]]; j--)
                    Tools.drawObj[j + 1] = Tools.drawObj[j];
                Tools.drawObj[j + 1] = obj;
            }// end if
        }// end for
    }

    /**
     * On return to view, play states are paused and resume on a key; the pay screen restarts its
     * music instead.
     */
    public void showNotify() {
        if (gameStatus > 0 && gameStatus != ST_PAUSE && gameStatus != ST_PP && gameStatus != ST_M) {
            pauseSt = gameStatus;
            gameStatus = ST_PAUSE;
        }
        if (gameStatus == ST_PP)
            soundPlayer.playCurMusic();
        repaint();
    }

    public void hideNotify() {
        // && binds tighter than ||, so this pauses the states above 0 other than pause and ST_PP,
        // and also ST_M while Extra.showGameLogo is false.
        if (gameStatus > 0 && gameStatus != ST_PAUSE && gameStatus != ST_PP|| (gameStatus == ST_M) && !Extra.showGameLogo) {
            pauseSt = gameStatus;
            gameStatus = ST_PAUSE;
        }
        if (gameStatus == ST_PP)
            soundPlayer.playCurMusic();
        repaint();
    }

    //滚动字幕索引
    int charIndex = 0;

    /*
     * **********************滚动字幕*****************************
     */
    void drawPropShow(final int x, final int y, int length, int time, String str) {
        // Keeps the marquee position between frames in charIndex.
        charIndex = drawPropShow(x, y, length, time, str, charIndex);
    }

    /**
     * Marquee: shows the length characters ending before Index, 18 px apart, moves on one
     * character every time frames and starts again once the text has scrolled out. Example:
     * "abcde" with length 3 and Index 4 shows b, c and d. time must not be 0.
     */
    static int drawPropShow(final int x, final int y, int length, int time, String str, int Index) {
        int len = 0;
        int strlenth = str.length();//字符长度
        if (Index >= strlenth + length)
            Index = 0;
        char[] strChar = new char[strlenth];
        strChar = str.toCharArray();
        for (int i = Index - length; i < Index; i++) {
            if (i >= 0 && i < strlenth) {
                String letter = new String(new char[]{strChar[i]});
                Tools.addString(Tools.TYPE_STRING, letter, x + (i - Index + length) * 18, y + strHeight / 2, Graphics.LEFT | Graphics.BOTTOM, 0xffffff, 9550);
            }
        }

        //屏滚动
        if (gameTime % time == 0) {//每隔time帧走一个字符
            Index++;
            if (Index >= strlenth + length)
                Index = 0;
        }
        return Index;
    }

    /**
     * Nine-slice frame. Tile counts are the size divided by the edge piece size, minus 1, plus 1
     * for a remainder: with 16 px pieces a 140 x 24 bar gets 140 / 16 - 1 + 1 = 8 columns and 24 /
     * 16 - 1 + 1 = 1 row of fill. Edges and corners are then drawn from the same pieces mirrored
     * by transforms 1, 2 and 3.
     */
    public void drawBar(short img, byte[][] imgData, int x, int y, int w, int h, int color, int drawLevel, boolean isCorner) {
		short lenw;
		short lenh;

        lenw = (byte) (w / imgData[2][2] - (1));
        lenh = (byte) (h / imgData[0][3] - (1));

        if (w % imgData[2][2] != 0)
            lenw++;
        if (h % imgData[1][3] != 0)
            lenh++;

        for (int i = 0; i < lenw; i++) {
            for (int j = 0; j < lenh; j++) {
                Tools.addImage(img, x + i * imgData[2][2], y + j * imgData[3][3], imgData[3], Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
            }
        }
        for (int i = 0; i < lenw; i++) {
            Tools.addImage(img, x + i * imgData[2][2], y, imgData[2], Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
            Tools.addImage(img, x + i * imgData[2][2], y + h - imgData[2][3], imgData[2], Graphics.LEFT | Graphics.TOP, (byte) 2, drawLevel); //画上下边
        }
        for (int i = 0; i < lenh; i++) {
            Tools.addImage(img, x, y + i * imgData[1][3], imgData[1], Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
            Tools.addImage(img, x + w - imgData[1][2], y + i * imgData[1][3], imgData[1], Graphics.LEFT | Graphics.TOP, (byte) 1, drawLevel); //画左右边
        }
        Tools.addImage(img, x, y, imgData[0], Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
        Tools.addImage(img, x + w - imgData[0][2], y, imgData[0], Graphics.LEFT | Graphics.TOP, (byte) 1, drawLevel);
        Tools.addImage(img, x, y + h - imgData[0][3], imgData[0], Graphics.LEFT | Graphics.TOP, (byte) 2, drawLevel);
        Tools.addImage(img, x + w - imgData[0][2], y + h - imgData[0][3], imgData[0], Graphics.LEFT | Graphics.TOP, (byte) 3, drawLevel);//画四个角

    }
    /**
     * Index of the current task text in GameData.taskInfo; saved and loaded with each slot.
     */
    static short curTask;
    static String[] task1;
    static char[] colDat1;

    /**
     * Same parse as getChangeString, into task1 and colDat1: each '#' and the letter after it set
     * the colour of the characters that follow.
     */
    public static void getChangeString1(String str) {
        int strLen = str.length();
        int tempLen = strLen;
        for (int i = 0; i < strLen; i++) if (str.charAt(i) == '#') tempLen -= 2;
        task1 = new String[tempLen];
        colDat1 = new char[tempLen];
        tempLen = 0;
        char col = 'A';
        for (int i = 0; i < strLen; i++) {
            char c = str.charAt(i);
            if (c == '#') col = str.charAt(++i);
            else {
                task1[tempLen] = c + "";
                colDat1[tempLen++] = col;
            }
        }
    }

    /**
     * Task colours: 'A' and 'B' have their own, any other letter gives black.
     */
    public static int getColorTask(char c) {
        switch (c) {
            case 'A':
                return 0xcaff;
            case 'B':
                return 0xf1e158;
        }
        return 0;
    }

    /**
     * Task screen: the task text is wrapped and joined again, passed through Event.parseStr, split
     * into coloured characters and shown in pages of 7 x 7 characters with page arrows.
     */
    void drawTask(int x, int y) {
		String[] task = changeString(GameData.taskInfo[curTask], 10);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < task.length; i++)
            sb.append(task[i]);
        String text = Event.parseStr(sb.toString());
        getChangeString1(text);

        Tools.addImage(181, GameMap.setOffX, GameMap.setOffY, Graphics.LEFT | Graphics.TOP, (byte) 0, 0);
		int sx = 92;
		int sy = 78;
        //任务背景
        drawBar((short) 255, bar1Data, x + sx + 4, y + sy + 24, 168, 164, 0xe5d56f, 1, false);
        Tools.addImage(273, x + sx + 99, y + sy + 1, Graphics.LEFT | Graphics.TOP, (byte) 0, 1);

        //显示提示
		int row = 7;
		int count = 7;
        // A page holds 7 rows of 7 characters, 49 in all. Example: 100 characters give 99/49 + 1
        // = 3 pages, 98 give 2, and page 1 shows characters 49–97.
        pages = (task1.length - 1) / (row * count) + 1;
		int start = pageIndex * row * count;
        for (int i = start; i < (pageIndex + 1) * row * count && i < task1.length; i++)
            Tools.addString(Tools.TYPE_STRING, task1[i], x + sx + 7 + (i % count) * strHeight, y + sy + 47 + ((i - start) / count) * strHeight, Graphics.LEFT | Graphics.BOTTOM, getColorTask(colDat1[i]), 1);

        if (pageIndex != 0)
            drawMenuArrow(x + sx + 78, y + sy + 178, 3, 1);
        if (pageIndex != pages - 1)
            drawMenuArrow(x + sx + 98, y + sy + 178, 1, 1);


        drawKeyStr(-1, 1, true);
    }//endMethod

//*****************************存档管理************************************//

    static RecordStore db;

    /**
     * Deletes the whole store, both save slots and the pay-point record.
     */
    public void delDB() {
        try {
            RecordStore.deleteRecordStore("sg_sntmj");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the store, creating it if missing; a failure is only printed and leaves db as it was.
     */
    private static void openDB() {
        try {
            db = RecordStore.openRecordStore("sg_sntmj", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void closeDB() {
        try {
            db.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On first run creates three records: two empty 4-byte slot headers and the pay-point data. In
     * a new store the first ids are 1, 2 and 3, which readDB, writeDB and the pay-point methods
     * rely on.
     */
    public void initDB() {
        openDB();
        try {
            if (db.getNumRecords() >= 1) {
                db.closeRecordStore();
                return;
            }

            byte[] data = {0, 0, 0, 0};
            db.addRecord(data, 0, data.length);
            db.addRecord(data, 0, data.length);
            db.addRecord(MyMessage.PPData, 0, MyMessage.PPData.length);
            db.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    /*-----------------------------------point存储管理-----------------------------------*/
    public void readSmsDB() {
        // Reads record 3 into the existing MyMessage.PPData array; if the record does not exist it
        // is added from the current data.
        openDB();
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(db.getRecord(3));
            DataInputStream dis = new DataInputStream(bais);
            dis.read(MyMessage.PPData);
            dis.close();
        } catch (InvalidRecordIDException ex) {
            try {
                db.addRecord(MyMessage.PPData, 0, MyMessage.PPData.length);
            } catch (RecordStoreException ex1) {
                System.out.println("readSmsDB addRecord error!");
            }
        } catch (Exception ex) {

        } finally {
            closeDB();
        }

    }

    /**
     * Overwrites record 3 with the current pay-point data, adding it if it does not exist.
     */
    public static void writeSmsDB() {

        openDB();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.write(MyMessage.PPData);
            byte[] data = baos.toByteArray();
            db.setRecord(3, data, 0, data.length);
            baos.close();
            dos.close();
        } catch (InvalidRecordIDException ex) {
            try {
                db.addRecord(MyMessage.PPData, 0, MyMessage.PPData.length);
            } catch (RecordStoreException ex1) {
                System.out.println("writeSmsDB addRecord error!");
            }
        } catch (Exception ex) {

        } finally {
            closeDB();
        }
    }
	Calendar cal;

	/**
	 * Fills a slot's summary from the clock and the team; saveTeam keeps the same array object as
	 * engine.roleTeam, while the levels are copied.
	 */
	void setRecordInfo(int recordId) {
        // Calendar months count from 0, so 1 is added to store 1..12.
        save[recordId][0] = (byte) (cal.get(Calendar.MONTH) + 1);
        save[recordId][1] = (byte) cal.get(Calendar.DAY_OF_MONTH);
        save[recordId][2] = (byte) cal.get(Calendar.HOUR_OF_DAY);
        save[recordId][3] = (byte) cal.get(Calendar.MINUTE);
        saveTeam[recordId] = engine.roleTeam;
        saveLevel[recordId] = new byte[engine.roleTeam.length];
        for (int i = 0; i < engine.roleTeam.length; i++)
            saveLevel[recordId][i] = engine.role[engine.roleTeam[i]].level;
    }

    /**
     * Saves one step per call and returns true once done. Steps: 2 records the player position and
     * slot summary, 3 opens the store, 4 serialises everything into record recordId + 1, 5..7 only
     * advance the bar, 8 returns true. On an error in step 4 it resets, shows a message and
     * returns false; the field order here must stay the same as in readDB.
     */
    public boolean writeDB(int recordId) {


        cal = Calendar.getInstance();

        switch (writeIndex) {
            case 2:
                engine.setPlayXY(engine.sprite[engine.spriteIndex].getX(), engine.sprite[engine.spriteIndex].getY(), engine.sprite[engine.spriteIndex].dir, engine.sprite[engine.spriteIndex].visible);
                //记录当前时间和各角色的等级
                setRecordInfo(recordId);
                break;
            case 3:
                openDB();
                break;
            case 4:
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(baos);
                    //日期
                    for (int i = 0; i < save[recordId].length; i++)
                        dos.writeByte(save[recordId][i]);

                    //队员信息
                    dos.writeByte(saveTeam[recordId].length);
                    for (int i = 0; i < saveTeam[recordId].length; i++)
                        dos.writeByte(saveTeam[recordId][i]);
                    for (int i = 0; i < saveLevel[recordId].length; i++)
                        dos.writeByte(saveLevel[recordId][i]);

                    // Exactly 300 script variables and 10 x 3 position values are written, the
                    // sizes readDB allocates.
                    for (int i = 0; i < 300; i++)
                        dos.writeByte(Script.scriptVar[i]);
                    for (int i = 0; i < 10; i++)
                        for (int j = 0; j < 3; j++)
                            dos.writeShort(Script.scriptPosVar[i][j]);

                    //人物位置信息
                    dos.writeShort(engine.playX);
                    dos.writeShort(engine.playY);
                    dos.writeShort(engine.playDir);
                    dos.writeBoolean(engine.isVisible);
                    dos.writeByte(engine.spriteIndex);
                    dos.writeByte(chargeMax);
                    dos.writeByte(payMoney);
                    dos.writeByte(engine.gameRank);
                    dos.writeShort(curTask);
                    dos.writeInt(GameMap.flagX);
                    dos.writeInt(GameMap.flagY);
                    dos.writeInt(GameMap.flagMap);
                    dos.writeInt(engine.money);
                    for (int i = 0; i < engine.foodData.length; i++)
                        for (int j = 0; j < engine.foodData[i].length; j++)
                            dos.writeByte(engine.foodData[i][j]);
                    for (int i = 0; i < engine.dishData.length; i++)
                        for (int j = 0; j < engine.dishData[i].length; j++)
                            dos.writeByte(engine.dishData[i][j]);
                    for (int i = 0; i < engine.equipData.length; i++)
                        for (int j = 0; j < engine.equipData[i].length; j++)
                            dos.writeByte(engine.equipData[i][j]);
                    for (int i = 0; i < engine.passiveData.length; i++)
                        for (int j = 0; j < engine.passiveData[i].length; j++)
                            dos.writeByte(engine.passiveData[i][j]);
                    // The recipe count goes out as one byte and readDB reads it back as a signed
                    // byte, so at most 127 recipes round-trip.
                    dos.write(engine.dishMenuData.length);
                    if (engine.dishMenuData.length != 0)
                        dos.write(engine.dishMenuData);
                    for (int i = 0; i < GameData.roleVauleData.length; i++)
                        for (int j = 0; j < GameData.roleVauleData[i].length; j++)
                            dos.writeByte(GameData.roleVauleData[i][j]);

                    //队员
                    dos.writeByte(engine.roleTeam.length);
                    for (int i = 0; i < engine.roleTeam.length; i++)
                        dos.writeByte(engine.roleTeam[i]);

                    //角色
                    for (int i = 0; i < 4; i++) {
                        // Four roles are always written, whether or not they are in the team.
                        dos.writeByte(engine.role[i].level);
                        dos.writeShort(engine.role[i].hp);
                        dos.writeShort(engine.role[i].mp);
                        dos.writeByte(engine.role[i].ep);
                        dos.writeInt(engine.role[i].exp);
                        dos.writeShort(engine.role[i].sp);
                        dos.writeByte(engine.role[i].addFlash);
                        dos.writeByte(engine.role[i].addMiss);
                        dos.writeShort(engine.role[i].addStr);
                        dos.writeShort(engine.role[i].addHp_max);
                        dos.writeShort(engine.role[i].addMp_max);
                        dos.write(engine.role[i].passiveData);
                        for (int j = 0; j < engine.role[i].itemData.length; j++)
                            for (int m = 0; m < engine.role[i].itemData[j].length; m++)
                                dos.writeByte(engine.role[i].itemData[j][m]);
                        // A role with no skills stores a count of 0 and no ids.
                        dos.writeByte(engine.role[i].skillData == null ? 0 : engine.role[i].skillData.length);
                        if (engine.role[i].skillData != null) {
                            for (int j = 0; j < engine.role[i].skillData.length; j++)
                                dos.writeByte(engine.role[i].skillData[j]);
                        }
                    }
                    for (int i = 0; i < engine.roleSP.length; i++)
                        for (int j = 0; j < engine.roleSP[i].length; j++)
                            dos.writeByte(engine.roleSP[i][j]);

                    byte[] data = baos.toByteArray();
                    baos.close();
                    dos.close();
                    // setRecord on the slot's id, falling back to addRecord when that fails.
                    try {
                        db.setRecord(recordId + 1, data, 0, data.length);
                    } catch (Exception e) {
                        db.addRecord(data, 0, data.length);
                    }
                    db.closeRecordStore();
                } catch (Exception e) {
                    e.printStackTrace();
                    closeDB();
                    writeIndex = 0;
                    isSave = false;
                    String[] tempStr = {"保存出错！"};
                    setInfo(tempStr);
                    return false;
                }
                break;
            case 8:
                // Step 8 reports completion without advancing further.
                return true;

        }
        writeIndex++;
        return false;
    }

    /*-----------------------------------PP-----------------------------------*/
    protected static final byte ST_PP = 99;    // 成员等级
    
    /**
     * Reads a slot. The header (time, team, levels) is always read into the slot summary; with
     * isLoad the rest is restored into the script, map and engine in the same order writeDB wrote
     * it. An empty slot (day 0) resets the game and returns false, and any read error returns
     * false.
     */
    public boolean readDB(int saveIndex, boolean isLoad) {
        openDB();
        
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(db.getRecord(saveIndex + 1));
            DataInputStream dis = new DataInputStream(bais);
            // 进度
            for (int i = 0; i < save[saveIndex].length; i++)
                save[saveIndex][i] = dis.readByte();
            
            // 队伍
            byte teamLen = dis.readByte();
            saveTeam[saveIndex] = new byte[teamLen];
            saveLevel[saveIndex] = new byte[teamLen];
            for (int i = 0; i < saveTeam[saveIndex].length; i++)
                saveTeam[saveIndex][i] = dis.readByte();
            
            for (int i = 0; i < saveLevel[saveIndex].length; i++)
                saveLevel[saveIndex][i] = dis.readByte();
            
            if (isLoad) {
                // A slot never saved has day 0; loading it starts a fresh game state.
                if (save[saveIndex][1] == 0) {
                    engine.allInit();
                    bais.close();
                    dis.close();
                    db.closeRecordStore();
                    return false;
                }
                Script.scriptVar = new byte[300];
                for (int i = 0; i < Script.scriptVar.length; i++)
                    Script.scriptVar[i] = dis.readByte();
                
                Script.scriptPosVar = new short[10][3];
                for (int i = 0; i < Script.scriptPosVar.length; i++) {
                    for (int j = 0; j < Script.scriptPosVar[i].length; j++) {
                        Script.scriptPosVar[i][j] = dis.readShort();
                    }
                }
                
                GameEngine.playX = dis.readShort();
                GameEngine.playY = dis.readShort();
                GameEngine.playDir = dis.readShort();
                GameEngine.isVisible = dis.readBoolean();
                GameEngine.spriteIndex = dis.readByte();
                chargeMax = dis.readByte();
                payMoney = dis.readByte();
                
                GameEngine.gameRank = dis.readByte();
                curTask = dis.readShort();
                GameMap.flagX = dis.readInt();
                GameMap.flagY = dis.readInt();
                GameMap.flagMap = dis.readInt();
                
                GameEngine.money = dis.readInt();
                for (int i = 0; i < GameEngine.foodData.length; i++)
                    for (int j = 0; j < GameEngine.foodData[i].length; j++)
                        GameEngine.foodData[i][j] = dis.readByte();
                
                for (int i = 0; i < GameEngine.dishData.length; i++)
                    for (int j = 0; j < GameEngine.dishData[i].length; j++)
                        GameEngine.dishData[i][j] = dis.readByte();
                
                for (int i = 0; i < GameEngine.equipData.length; i++)
                    for (int j = 0; j < GameEngine.equipData[i].length; j++)
                        GameEngine.equipData[i][j] = dis.readByte();
                
                for (int i = 0; i < GameEngine.passiveData.length; i++)
                    for (int j = 0; j < GameEngine.passiveData[i].length; j++)
                        GameEngine.passiveData[i][j] = dis.readByte();
                
                byte DishLen = 0;
                // A count of 0 leaves the current recipe list as it is.
                if ((DishLen = dis.readByte()) != 0) {
                    GameEngine.dishMenuData = new byte[DishLen];
                    dis.read(GameEngine.dishMenuData);
                }
                for (int i = 0; i < GameData.roleVauleData.length; i++)
                    for (int j = 0; j < GameData.roleVauleData[i].length; j++) {
                        GameData.roleVauleData[i][j] = dis.readByte();
                    }
                
                byte TeamLen = dis.readByte();
                GameEngine.roleTeam = new byte[TeamLen];
                
                for (int i = 0; i < GameEngine.roleTeam.length; i++)
                    GameEngine.roleTeam[i] = dis.readByte();
                
                for (int i = 0; i < 4; i++) {
                    GameEngine.role[i].level = dis.readByte();
                    GameEngine.role[i].hp = dis.readShort();
                    GameEngine.role[i].mp = dis.readShort();
                    GameEngine.role[i].ep = dis.readByte();
                    GameEngine.role[i].exp = dis.readInt();
                    GameEngine.role[i].sp = dis.readShort();
                    
                    GameEngine.role[i].addFlash = dis.readByte();
                    GameEngine.role[i].addMiss = dis.readByte();
                    GameEngine.role[i].addStr = dis.readShort();
                    GameEngine.role[i].addHp_max = dis.readShort();
                    GameEngine.role[i].addMp_max = dis.readShort();
                    dis.read(GameEngine.role[i].passiveData);
                    for (int j = 0; j < GameEngine.role[i].itemData.length; j++) {
                        for (int k = 0; k < GameEngine.role[i].itemData[j].length; k++) {
                            GameEngine.role[i].itemData[j][k] = dis.readByte();
                        }
                    }
                    byte skillLen = dis.readByte();
                    if (skillLen != 0) {
                        GameEngine.role[i].skillData = new byte[skillLen];
                        for (int j = 0; j < GameEngine.role[i].skillData.length; j++) {
                            GameEngine.role[i].skillData[j] = dis.readByte();
                        }
                    }
                }
                for (int i = 0; i < GameEngine.roleSP.length; i++)
                    for (int j = 0; j < GameEngine.roleSP[i].length; j++)
                        GameEngine.roleSP[i][j] = dis.readByte();
                
            }
            
            bais.close();
            dis.close();
            db.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
            closeDB();
            return false;
        }
        return true;
    }

    /**
     * A bar with its label centred; 0x20 | 0x1 is BOTTOM | HCENTER in MIDP.
     */
    public void drawSelectBG(int x, int y, int w, int h, int leavel, boolean isChoose, String name) {
        drawBar((short) 255, bar1Data, x, y, w, h, 0, leavel, false);
        Tools.addString((byte) 4, name, x + w / 2 + 1, y + h / 2 - 1, 0x20 | 0x1, isChoose ? 0xC6FF6E : 0x6ED3DC, leavel);
    }
    byte ADDLEVEL = 8;

    /**
     * Pay-point menu: one bar per entry, with a suffix when canSendAgian reports the entry already
     * taken; anchor 20 is TOP | LEFT.
     */
    public void drawBuy(int x, int y) {
        Tools.addImage(181, GameMap.setOffX, GameMap.setOffY, 20, (byte) 0, 0);
        String[] str = {"三倍经验", "三倍金钱", "不会遇敌", "百货公司", "购买金钱"};
        for (int i = 0; i < buyMotion.length; i++) {
            drawSelectBG(x + 180 - 80, y + 50 + i * 22, 160, 20, 11, index == i, str[i] + (!msg.canSendAgian(buyMotion[i]) ? "已开通" : ""));
        }
        Tools.addString((byte) 4, "商   城", 180 + x, y + 10, 0x20 | 0x1, 0xFDDF80, 1);
        drawYesNo("查看", "取消");
    }

    /**
     * Shop directory: four entries; keyPressed for state 67 opens the chosen shop or payment.
     */
    public void drawBuyMore(int x, int y) {
        Tools.addRect((byte) 1, GameMap.setOffX, GameMap.setOffY, 360, 360, true, 20, 0, 0);
        drawMenuBG();
        String[] str1 = {"装备店", "食材店", "秘籍店", "菜谱店"};
        for (int i = 0; i < str1.length; i++) {
            drawSelectBG(x + 180 - 80, y + 50 + i * 22, 160, 20, 11, index == i, str1[i]);
        }
        Tools.addString((byte) 4, "百货公司", 180 + x, y + 10, 0x20 | 0x1, 0xFDDF80, 1);
        drawYesNo("查看", "返回");
    }
    static byte mjMax = 11;
    protected static final byte ST_MOREGAME = 0x73;

    /**
     * Skill-book shop: six of the eleven books from mjRow, with description, price (matching the
     * key handler) and the player's money.
     */
    public void drawBuyMJ(int x, int y) {
        Tools.addImage(181, GameMap.setOffX, GameMap.setOffY, Graphics.LEFT | Graphics.TOP, (byte) 0, 0);
        String str1[] = {"天外秘谱", "魔气纵横", "以柔克刚", "奕心剑法", "袖里乾坤", "五毒书", "心如止水", "练精化气", "钓鱼心得", "烹饪心得", "万能钥匙"};
        for (int i = mjRow; i < mjRow + 6; i++) {
            int h = (i - mjRow) % 6;
            drawSelectBG(x + 180 - 80, y + 50 + h * 22, 160, 20, 11, index == i, str1[i] + (GameEngine.isHavePav(i) > 0 ? " (学会)" : ""));
        }
        drawHuaBar(x + 210, y + 80, index, 11, 2);
        drawBar((short) 255, bar1Data, x + 180 - 80, y + 200, 160, 70, 0xE5D56F, 1, false);
        Tools.addString(Tools.TYPE_STRING, GameEngine.pav[index].info, x + 180 - 73, y + 210, Graphics.LEFT | Graphics.TOP, 0xFFFFFF, 2);
        Tools.addString(Tools.TYPE_STRING, index == 10 ? "5000" : (index > 7 ? "4000" : "2500"), x + 180 - 20, y + 240, Graphics.LEFT | Graphics.TOP, 0xFFFFFF, 2);
        Tools.addImage(186, x + 180 + 50, y + 245, Graphics.LEFT | Graphics.TOP, (byte) 0, 2);
        drawMoney(x + 180 - 58, y + 300, 2);
        Tools.addString(Tools.TYPE_STRING, "秘籍店", 180 + x, y + 10, Graphics.BOTTOM | Graphics.HCENTER, 0xFDDF80, 1);
        drawYesNo("查看", "取消");
    }

    /**
     * Soft-key labels in the bottom corners; null hides a side.
     */
    public void drawYesNo(String yes, String no) {
        if (yes != null) {
            Tools.addString(Tools.TYPE_STRING, yes, GameMap.setOffX + 2, GameMap.setOffY + 347, Graphics.LEFT | Graphics.BOTTOM, 0xFFF8A9, 500);
        }
        if (no != null) {
            Tools.addString(Tools.TYPE_STRING, no, GameMap.setOffX + SCREEN_WIDTH - 2, GameMap.setOffY + 347, Graphics.RIGHT | Graphics.BOTTOM, 0xFFF8A9, 500);
        }
    }

    public void drawText(int x, int y, int drawLevel) {
    }

    /**
     * More-games screen: the selected game's picture, name and text, a row of icons, and a timer
     * bar growing 2 px per frame that moves to the next game after 50 frames. Icons are 29 px with
     * 10 px gaps, so four give 29 * 4 + 10 * 4 - 1 = 155 px and start at (360 - 155) / 2 = 102.
     */
    public void drawMoreGame(Graphics g, int x, int y) {
        drawCleanScreen(g, 0);
        Tools.addImage(gameImageIndex[index],x+92,y+30, Graphics.LEFT | Graphics.TOP, (byte)0, 1);
        Tools.addString(Tools.TYPE_STRING,gamename[index],x+180,y+90,Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 1);
        String[] str=changeString(gameInfo[index],10);
        for (int i=0;i<str.length;i++)
        Tools.addString(Tools.TYPE_STRING,str[i],x+180,y+110+i*20,Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 1);
        
        
        
        Tools.addString(Tools.TYPE_STRING,"免费下载(不含通信费)",x+180,y+150,Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 1);        
        byte gap=10;
        int sx=(SCREEN_WIDTH-(29*gamename.length+gap*gamename.length-1))/2;
        for (int i=0;i<gamename.length;i++)
        Tools.addImage(193,x+sx+i*(gap+29),y+210,i*29,index==i?0:29,29,29, Graphics.LEFT | Graphics.TOP, (byte)0, 1);
        
        Tools.addImage(192,x+127,y+255,Graphics.LEFT | Graphics.TOP,(byte)0,1);
        Tools.addRect(Tools.TYPE_RECT, x+130, y+258, moreTimeIndex*2, 3, true, Graphics.LEFT | Graphics.TOP, 0xFF0000, 1);
        Tools.addImage(191,x+3+(gameTime%4<2?0:-1),y+220, Graphics.LEFT | Graphics.TOP, (byte)0, 1);
        Tools.addImage(191,x+SCREEN_WIDTH-18+(gameTime%4<2?0:1),y+220, Graphics.LEFT | Graphics.TOP, (byte)1, 1);
        if (++moreTimeIndex>50) {
            moreTimeIndex=0;
            index=index==gamename.length-1?0:index+1;
        }
        drawYesNo("免费下载", "返回菜单");
    }

    String[] gamename={"神女天魔剑","魔仙剑缘-桃花劫","风流武状元苏乞儿","口袋西游-伏魔录"};
    String[] gameInfo={
            "梦中情人?从天而降的小娘子将如何选择",
            "在华丽的游戏中领略那感人至深的故事",
            "爆笑喜剧，梦幻人生尽在风流苏乞儿",
            "09爆笑原创游戏强势登陆，让寒冬欢乐常在"};
    short[] gameImageIndex={187, 188, 189, 190};

    /**
     * Hands the pay-point id to the message object, which maps it to its own index and opens the
     * send state.
     */
    public static void toPayPoint(int moreGameID) {
        msg.toSendState(msg.getPPIndex(moreGameID));
    }
    /**
     * Touch areas {x, y, width, height}; pointerPressed gives each index a meaning per state.
     */
    short[][] pointPos = {{0, 330, 40, 20}, {330, 330, 40, 20}, {90, 290, 40, 30}, {65, 286, 40, 40},
        {250, 286, 40, 40}, {50, 290, 37, 30}, {87, 335, 37, 30}, {124, 290, 37, 30}, {124, 290, 37, 30},
        {160, 314, 40, 15}, {1, 330, 40, 20}, {330, 330, 40, 20}, {65, 286, 20, 10}, {250, 286, 20, 10}};

    /**
     * Turns taps into key events. Every area containing the point is tested, edges included, and
     * the state decides which area indices send the left soft key, the right soft key, '*' or 0;
     * an area with no meaning in the current state does nothing. Example: a tap at (10, 340) lies
     * in areas 0 and 10, which sends the left soft key once on the map (area 10) or once in most
     * other states (area 0).
     */
    public void pointerPressed(int x, int y) {
        for (int i = 0; i < pointPos.length; i++) {
            if (x >= pointPos[i][0] && x <= (pointPos[i][0] + pointPos[i][2]) && y >= pointPos[i][1] && y <= (pointPos[i][1] + pointPos[i][3])) {
                switch (gameStatus) {
                    case ST_MIDMENU:
                    case ST_SAVE:
                    case ST_READ:
                        if (i == 0) {
                            keyPressed(KEY_LS);
                        }
                        if (i == 1) {
                            keyPressed(KEY_RS);
                        }
                        if (i == 3) {
                            keyPressed(KEY_LS);
                        }
                        if (i == 4) {
                            keyPressed(KEY_RS);
                        }
                        break;
                    case ST_PLAY:
                        if (i == 10) {
                            keyPressed(KEY_LS);
                        }
                        if (i == 11) {
                            keyPressed(KEY_RS);
                        }
                        if (i == 6) {
                            keyPressed(KEY_STAR);
                        }
                        break;

                    case ST_SKILL:
                    case ST_SKILLPAV:
                    case ST_ADDSP:
                        if (i == 0) {
                            keyPressed(KEY_LS);
                        }
                        if (i == 1) {
                            keyPressed(KEY_RS);
                        }
                        if (i == 9) {
                            keyPressed(KEY_0);
                        }
                        break;
                    case ST_ITEMBUY:
                    case ST_EQUBUY:
                    case ST_SDM:
                    case ST_FOODBUY:
                        if (i == 12) {
                            keyPressed(KEY_LS);
                        }
                        if (i == 13) {
                            keyPressed(KEY_RS);
                        }
                        break;
                    default:
                        if (i == 0) {
                            keyPressed(KEY_LS);
                        }
                        if (i == 1) {
                            keyPressed(KEY_RS);
                        }
                }
            }
        }
    }
}
