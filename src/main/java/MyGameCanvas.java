import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//游戏的主画布。
public final class MyGameCanvas extends Canvas {

    byte equipIndex;
    byte itemIndex;
    //技能的索引
    byte skillIndex;

    /**
     * Reset to 0 by setST on every state change.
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
    public static int strHeight = FONT_SMALL.getHeight();

    //摇杆上键
    public static final int KEY_UP = -1;
    //摇杆下键
    public static final int KEY_DOWN = -2;
    //摇杆左键
    public static final int KEY_LEFT = -3;
    //摇杆右键
    public static final int KEY_RIGHT = -4;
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
    /**
     * The digit keys equal the character codes '0' to '9', which is how Canvas reports them.
     */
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
     * Same value as KEY_SHARP, so both names match the same key press.
     */
    public static final byte KEY_POUND = 35;

    //游戏的状态

    protected static final byte ST_M = -5;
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
     * States above 100 sit in a separate range. Every state is a byte, so any new value must stay
     * within -128 to 127.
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
    protected static final byte ST_CLOSE_0 = -50;
    protected static final byte ST_CLOSE_1 = -51;
    protected static final byte ST_CLOSE_2 = -52;
    protected static final byte ST_BACK_0 = -53;
    //定义游戏状态和游戏时间
    static byte gameStatus = ST_M;
    static byte lastStatus = ST_M;
    static int index = 0;
    static int m_index = 0;
    public static int gameTime = 0;
    static byte chargeDelay;
    GameEngine engine;
    static MyGameCanvas me;
    static MyMessage msg;
    static SoundPlayerUtil soundPlayer = new SoundPlayerUtil();

    Debug debug;
    //等待画面结束后要切换到的状态
    static byte toStates;
    //黑屏滚动显示的文字
    public static String blackWord;

    /**
     * me is assigned before GameEngine is built. Anything reached from that constructor which
     * reads MyGameCanvas.me therefore sees this canvas and not null.
     */
    public MyGameCanvas() {
        setFullScreenMode(true);
        me = this;
        engine = new GameEngine();
        debug = new Debug(engine);  //检测器
        Extra.init();
    }

    /**
     * Wait screen shown between states. It counts frames in index, so it runs for 16 frames (index
     * 0 to 15) and then switches to toStates.
     */
    void drawFree() {
        engine.drawColorScreenBG(0, 0);
        Tools.addString((byte) 4, "\u8bf7\u7a0d\u5019", GameMap.setOffX + 180, GameMap.setOffY + 180, Graphics.HCENTER | Graphics.BOTTOM, 16777215, 1);
        // The bar grows 25 px per frame. At index 15 it is 375 px wide, so it ends slightly wider
        // than the 360 px screen.
        if (index <= 15) {
            Tools.addRect((byte) 1, GameMap.setOffX, GameMap.setOffY + 360 - 30, 25 * index, 2, true, Graphics.LEFT | Graphics.BOTTOM, 16711680, 10);
        }
        // Resources are released only once per wait screen, because index passes 6 exactly once.
        // lastStatus still holds the state that came before ST_FREE, since setST is not called
        // again until the wait ends.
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
            // These three states rebuild the map after the release. Other states return without a
            // map reload.
            if ((lastStatus == ST_MAINMENU) || (lastStatus == ST_MIDMENU) || (lastStatus == ST_TASK)) {
                GameData.taskInfo = null;
                engine.map.initMap();
                engine.map.initMapBuff();
            }
        }
        // Because index is pre-incremented, the switch happens on the frame where index reaches
        // 16. setST then resets index to 0 for the next state.
        if (++index > 15) {
            setST(toStates);
        }
    }

    /**
     * Every state change restarts the frame counter, the page and the confirm flag, so a new state
     * never inherits the old state's progress. lastStatus keeps one step of history only.
     */
    public static void setST(byte st) {
        index = 0;
        lastStatus = gameStatus;
        gameStatus = st;
        confirmKey = false;
        pageIndex = 0;

    }
    /**
     * One row per fighter type. drawHeadBox indexes it with f.type, so types 0 to 3 are the only
     * valid values.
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

    private void drawBlack(int x, int y) {
        Tools.addRect((byte) 1, x, y, 360, 360, true, 0X14, 0, 0);
        Tools.addRect((byte) 1, x, y, 360, 30, true, 0X14, 0, 10);//上框
        Tools.addRect((byte) 1, x, y + 360 - 30, 360, 30, true, 0X14, 0, 10);//下框
        // Frames needed to scroll all lines off the top, with lines moving up 2 px per frame. For
        // 4 lines, fin = (380 + 76) / 2 = 228. The last line starts at y 437, moves 456 px and
        // ends at -19, above the screen.
        int fin = (360 + 20 + changeString(blackWord, 11).length * 19) / 2;
        for (int i = 0; i < changeString(blackWord, 11).length; i++) {
            Tools.addString((byte)4,changeString(blackWord, 11)[i], GameMap.setOffX+(360 / 2),
                    GameMap.setOffY+(360 + 20 + i * 19) - index * 2, Graphics.HCENTER | Graphics.BOTTOM, 0xfff8a9, 2);
        }
        // When the scroll finishes, the CG flag is cleared and play resumes.
        if (++index >= fin) {
            GameMap.isShowCG = false;
            setST(ST_PLAY);
        }
        Tools.addString((byte)4,"\u8df3\u8fc7", x + 360 - 60, y + 360 - 10 + strHeight / 2, Graphics.LEFT | Graphics.BOTTOM, 0xfff8a9,20);
    }

    private void drawIsSound(Graphics g) {
        drawCleanScreen(g, 0);
        String str[] = {"\u8981\u6253\u5f00\u58f0\u97f3\u5417\uff1f"};
        Tools.addString((byte)4,str[0], GameMap.setOffX +(360 / 2), GameMap.setOffY + (360 / 2), Graphics.HCENTER | Graphics.BOTTOM, 0xffffff,50);
        drawYesNo("\u786e\u5b9a", "\u53d6\u6d88");
    }

    public void drawSelectBar(int x, int y, int w, int h, int drawLevel) {
        Tools.addRect((byte) 1, x, y + h / 2, w, h, true, Graphics.LEFT | Graphics.BOTTOM, 0x4c1400, drawLevel);
        Tools.addRect((byte) 1, x, y + h / 2, w, h, false, Graphics.LEFT | Graphics.BOTTOM, 0, drawLevel);
    }

    boolean isShowMenu = false;

    private void drawMenu(Graphics g) {
        GameMap.setOff(0, 0);
        engine.drawColorScreenBG(0, 0);
        byte[] motion = {1, 0, 2, 3, 4, 5, 6};
        if (isShowMenu) {
            Tools.addImage(196, GameMap.setOffX, GameMap.setOffY, Graphics.LEFT | Graphics.TOP, (byte) 0, 0);
            for (int i = 0; i < motion.length; i++) {
                Tools.addImage(182, 142, 90 + i * 24, 0, motion[i] * 19, 78, 19, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, 10);
            }
            Tools.addImage(279, 128, 95 + index * 24, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, 9);
            // Three-frame cycle. gameTime % 3 == 0 draws image 183, 1 draws image 184, and 2
            // leaves only the image 182 frame from the loop above.
            if (gameTime % 3 < 1) {
                Tools.addImage(183, 142, 90 + index * 24, 0, motion[index] * 19, 78, 19, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, 10);
            } else if (gameTime % 3 >= 1 && gameTime % 3 < 2) {
                Tools.addImage(184, 142, 90 + index * 24, 0, motion[index] * 19, 78, 19, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, 10);
            }
        } else {
            Tools.addImage(195, GameMap.setOffX, GameMap.setOffY, Graphics.LEFT | Graphics.TOP, (byte) 0, 0);
            // True when gameTime % 4 is 2 or 3, so the prompt blinks two frames on and two frames
            // off.
            if (gameTime % 4 / 2 > 0) {
                Tools.addColorString((byte) 4, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", GameMap.screenWidth / 2, GameMap.screenHeight - 50, Graphics.HCENTER | Graphics.BOTTOM, 0xffffff, 0, (byte) 0);
            }
        }
    }

    private void drawMoreIcon() {
        byte[] motion = {0, 0, 0, 0, 0, 1, 2, 3};
        // motion has 8 entries indexed by gameTime % 8. Frame 0 holds for five ticks, then frames
        // 1 to 3 play. gameTime must stay non-negative or the index goes negative.
        Tools.addImage(260, 304, 359, 0, motion[gameTime % 8] * 19, 55, 19, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, 10);
    }

    byte[][] bar1Data = {
            {0, 50, 16, 16}, {0, 67, 16, 16},
            {17, 50, 16, 16}, {17, 67, 16, 16}
    };

    private void drawQiut(int x, int y) {
        drawMenuBG();
        final short sx = 110, sy = 168;
        drawBar((short) 255, bar1Data, x + sx, y + sy, 140, 24, 0xe5d56f, 1, false);
        Tools.addString((byte)4,"\u6b63\u5728\u9000\u51fa\u6e38\u620f", x + sx + 140 / 2, y + sy + 24 / 2, Graphics.HCENTER | Graphics.BOTTOM, 0, 2);
        // The quit message is drawn for 11 frames before the application exits.
        if (++index > 10) {
            GameMIDlet.quitApp();
        }
    }
    private void drawMidMenu(int x, int y) {
        drawMenuAllBG(x,y,2);
        short[] bgData = {7, 55, 88, 121, 154, 177, 210, 243};
        for (int i = 0; i < bgData.length; i++) {
            Tools.addImage(5, x, y+bgData[i], Graphics.LEFT | Graphics.TOP, (byte) 0, 1);
        }
        byte[] motion = {0, 1, 2, 3, 4};
        String str[] = {"\u4efb\u52a1", "\u5b58\u6863", "\u5e2e\u52a9", "\u97f3\u4e50", "\u79bb\u5f00", "\u7ee7\u7eed"};
        byte len = (byte) (motion.length);
        // (len * 20) / 20 * 20 reduces to len * 20, so h = len * 20 + 20. For 5 entries h is 120,
        // and sy = (360 - 120) / 2 = 120.
        short h = (short) ((len * 20) / 20 * 20 + 20);
        short sx = 0;
        short sy = (short) ((360 - h) / 2);
        for (int i = 0; i < motion.length; i++) {
            Tools.addImage(250,x + sx + 102, y + sy + 6 + i * 30, 0, 20 * i, 32, 20, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, 3);
        }
        // The cursor steps 30 px per index, the same spacing as the menu rows drawn above.
        drawSelection(x + sx + 101, y + sy - 20 + index * 30, 2, gameStatus == ST_MIDMENU);
        Tools.addImage(255,x+7, y+287, 76, 50, 39, 24, Graphics.LEFT | Graphics.TOP, (byte) 0, 8);
        Tools.addImage(264,x+10, y+290, 0, 140, 33, 20, Graphics.LEFT | Graphics.TOP, (byte) 0, 9);
        Tools.addImage(255,x+193, y+287, 76, 50, 39, 24, Graphics.LEFT | Graphics.TOP, (byte) 0, 8);
        Tools.addImage(264,x+195, y+290, 0, 120, 33, 20, Graphics.LEFT | Graphics.TOP, (byte) 0, 9);
    }

    public void drawBattleInfo(String info) {
        drawBar((short) 255, bar1Data, GameMap.setOffX +96, GameMap.setOffY +5, 168, 24, 0xe5d56f, 9999, false);
        Tools.addString((byte)4,info, GameMap.setOffX +180, GameMap.setOffY +17, Graphics.HCENTER | Graphics.BOTTOM, 0x6dfffc, 9999);
    }

    /**
     * drawHeadBox uses entries 0, 1, 3 and 4. The 88 in entry 4 is the width the life and spirit
     * bars scale to.
     */
    byte[][] lineData = {
            {0, 2, 18, 19},
            {1, 21, 16, 19},
            {0, 41, 16, 17},
            {18, 37, 97, 25}, {26, 6, 88, 7},
            {26, 14, 88, 7}, {26, 22, 88, 7},
            {26, 30, 88, 7}
    };

    byte mainMenuIndex;

    void drawHeadBox(Fighter f, int x, int y, int id, int drawLevel) {
        // Outside battle sub-states 2 and 4, only the compact numbers and a small portrait are
        // drawn, and the method returns early.
        if (Battle.curSt != 2 && Battle.curSt != 4) {
            drawVauleNumAndLine(f, x - 75, y + 30, drawLevel);
            switch (f.type) {
                case 0:
                    Tools.addImage(10, x + 26 - 100, y + 2, 10, 20, 39, 21, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
                    break;
                case 1:
                    Tools.addImage(11, x + 26 - 100, y + 2, 21, 19, 39, 21, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
                    break;
                case 2:
                    Tools.addImage(12, x + 26 - 100, y + 2, 23, 16, 39, 21, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
                    break;
                case 3:
                    Tools.addImage(13, x + 26 - 100, y + 2, 9, 18, 39, 21, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
                    break;
            }
            return;
        }
        // The full portrait with bars is drawn only for the fighter whose action it is.
        if (engine.battle.isAction(id)) {
            //头像、名字
            short imgHead = GameEngine.getImageIndex("head" + (f.type + 1));
            Tools.addImage(imgHead, f.type == 3 ? x - 10 : x - 30, y + 80, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, drawLevel);
            Tools.addImage(261, x - 60, y - 10, nameData[f.type], Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
            //生命条
            Tools.addImage(259, x - 145, y + 35, lineData[0], Graphics.LEFT | Graphics.BOTTOM, (byte) 0, drawLevel);
            Tools.addImage(259, x - 125, y + 38, lineData[3], Graphics.LEFT | Graphics.BOTTOM, (byte) 0, drawLevel);
            Tools.addImage(259, x - 125 + 6, y + 38 - 9, lineData[4], Graphics.LEFT | Graphics.BOTTOM, (byte) 0, drawLevel);
            // Fill width scales hp onto the 88 px bar, which is the same width as lineData[4]. For
            // example, hp 50 of 200 gives 22 px. hp_max must not be 0.
            Tools.addImage(259, x - 125 + 6, y + 38 - 9, 26, 14, f.hp * 88 / f.hp_max, 7, Graphics.LEFT | Graphics.BOTTOM, (byte) 0, drawLevel);
            //灵力条
            Tools.addImage(259, x - 145, y + 57, lineData[1], Graphics.LEFT | Graphics.BOTTOM, (byte) 0, drawLevel);
            Tools.addImage(259, x - 125, y + 60, lineData[3], Graphics.LEFT | Graphics.BOTTOM, (byte) 1, drawLevel);
            Tools.addImage(259, x - 125 + 3, y + 60 - 9, lineData[4], Graphics.LEFT | Graphics.BOTTOM, (byte) 0, drawLevel);
            // Same scaling as the life bar, but for mp, so mp_max must not be 0.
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
        for (int i = 0; i < 2; i++) {
            Tools.addImage(18, x + 16, y + i * 10, 30, 0, 5, 5, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
        }
        Tools.drawnum(f.hp, 18, 0, x + 12, y + 5, 3, 5, 1, 1, drawLevel);
        Tools.drawnum(f.hp_max, 18, 0, x + 22, y + 5, 3, 5, 1, 3, drawLevel);
        Tools.drawnum(f.mp, 18, 1, x + 12, y + 15, 3, 5, 1, 1, drawLevel);
        Tools.drawnum(f.mp_max, 18, 1, x + 22, y + 15, 3, 5, 1, 3, drawLevel);
    }

    private void drawMainMenu(int x, int y,int drawLevel){
        drawMenuAllBG(x,y,0);
        drawKeyStr(0,1,true);
        Tools.addImage(255, x + 7, y+287, 76, 50, 39, 24, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
        Tools.addImage(264, x + 9, y+290, 0, 140, 33, 20, Graphics.LEFT | Graphics.TOP, (byte) 0,drawLevel);
        Tools.addImage(255, x + 193, y+287, 76, 50, 39, 24, Graphics.LEFT | Graphics.TOP, (byte) 0, drawLevel);
        Tools.addImage(264, x + 195, y+290, 0, 120, 33, 20, Graphics.LEFT | Graphics.TOP, (byte) 0,drawLevel);
        switch (mainMenuIndex) {
            case 0:
                // The shown role is found through roleTeam, so roleIndex is a team slot and not an
                // index into role.
                drawRoleVaule(x, GameMap.setOffY, GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]]);
                break;
            case 1:
                drawSkill(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], x, GameMap.setOffY, 1);
                // While this tab is only previewed, the skill cursor is held at 0. The same holds
                // for itemIndex and equipIndex below.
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
     * Equals the length of dm.
     */
    static byte DMMax = 11;
    byte dm[] = {5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
    static byte[] sdm;

    int dishLen;
}
