/*
 * Runs the game's screen-state machine: the byte state selects which screen routine runs, and
 * setState moves between screens. setState records the previous state and resets introTimer and
 * pageIndex, so each screen's per-screen frame count starts at zero. The drawing routines shown
 * paint through Painter, offset by Screen.panelX and Screen.panelY. Several of them use introTimer
 * and frameCounter to animate, or to switch state after a set number of calls. The constructor
 * creates GameData, and most draw routines call game.update before painting, so the canvas must be
 * constructed before any of them runs.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class MainCanvas extends Canvas
{
    public static byte flags;

    /**
     * The routines below write 240 and 320 as literals rather than reading these constants, so
     * changing the constants alone does not move any layout.
     */
    public static final int screenWidth = 240;
    public static final int screenHeight = 320;

    /**
     * Arguments are MIDP face, style and size codes: 0,0 is the system face in plain style, and
     * sizes 8, 0 and 16 are small, medium and large.
     */
    protected static final Font smallFont = Font.getFont(0, 0, 8);
    protected static final Font defaultFont = Font.getFont(0, 0, 0);
    protected static final Font largeFont = Font.getFont(0, 0, 16);
    /**
     * Taken from the small font; drawScrollText adds half of it to the bottom-band position when
     * placing its corner label.
     */
    public static int fontHeight = smallFont.getHeight();

    /**
     * The navigation and soft keys use negative codes, while the keypad entries below use their
     * character values, which matches the MIDP key codes for '0' to '9', '*' and '#'.
     */
    public static final int KEY_NONE = -1;
    public static final int NO_KEY = -2;
    public static final int KEY_CANCEL = -3;
    public static final int KEY_SOFT_LEFT = -4;
    public static final int KEY_LEFT = -6;
    public static final int KEY_RIGHT = -7;
    public static final int KEY_FIRE = -5;
    public static final int KEY_BACK = -11;
    public static final byte KEY_0 = (byte)'0';
    public static final byte KEY_1 = (byte)'1';
    public static final byte KEY_2 = (byte)'2';
    public static final byte KEY_3 = (byte)'3';
    public static final byte KEY_4 = (byte)'4';
    public static final byte KEY_5 = (byte)'5';
    public static final byte KEY_6 = (byte)'6';
    public static final byte KEY_7 = (byte)'7';
    public static final byte KEY_8 = (byte)'8';
    public static final byte KEY_9 = (byte)'9';
    public static final byte KEY_STAR = (byte)'*';
    public static final byte KEY_POUND = (byte)'#';

    /**
     * State ids are spread across -5..31, 32..47, 60..70 and 99..115 rather than forming one run,
     * and they share a single space with TAB_SKILL; any new id must fit in a byte and must not
     * reuse an existing value.
     */
    protected static final byte STATE_NEG5 = -5;
    protected static final byte STATE_ABORT = -4;
    protected static final byte STATE_NEG3 = -3;
    protected static final byte STATE_NEG2 = -2;
    protected static final byte STATE_NEG1 = -1;
    protected static final byte STATE_INIT = 0;
    protected static final byte STATE_INTRO = 1;
    protected static final byte STATE_TWO = 2;
    protected static final byte STATE_SHOP2 = 3;
    protected static final byte STATE_4 = 4;
    protected static final byte STATE_MENU = 5;
    protected static final byte STATE_OPTIONS = 6;
    protected static final byte STATE_STORY = 7;
    protected static final byte STATE_HELP = 8;
    protected static final byte STATE_9 = 9;
    protected static final byte STATE_PAUSE = 10;
    protected static final byte STATE_11 = 11;
    protected static final byte STATE_RESULT = 12;
    protected static final byte STATE_BREW = 13;
    protected static final byte STATE_BAG = 14;
    protected static final byte STATE_EQUIP = 15;
    protected static final byte STATE_STATUS = 16;
    protected static final byte STATE_MAP = 17;
    protected static final byte STATE_SKILL = 18;
    protected static final byte STATE_ITEM = 19;
    protected static final byte STATE_ITEM_DETAIL = 20;
    protected static final byte STATE_CARD = 21;
    protected static final byte TAB_SKILL = 22;
    protected static final byte STATE_CARD_DETAIL = 23;
    protected static final byte STATE_24 = 24;
    protected static final byte STATE_DIALOG = 25;
    protected static final byte STATE_SETTINGS = 26;
    protected static final byte STATE_27 = 27;
    protected static final byte STATE_CREDITS = 28;
    protected static final byte STATE_EXIT = 29;
    protected static final byte STATE_TUTORIAL = 30;
    protected static final byte STATE_END = 31;
    protected static final byte STATE_SKILL_REPLACE = 102;
    protected static final byte STATE_GIFT = 103;
    protected static final byte STATE_RECIPE = 104;
    protected static final byte STATE_RECIPE_VIEW = 105;
    protected static final byte STATE_108 = 108;
    protected static final byte STATE_B_REPAIR = 107;
    protected static final byte STATE_ARMOR = 32;
    protected static final byte STATE_33 = 33;
    protected static final byte STATE_34 = 34;
    protected static final byte STATE_60 = 60;
    protected static final byte STATE_61 = 61;
    protected static final byte STATE_REPAIR = 35;
    protected static final byte STATE_CRAFT = 36;
    protected static final byte STATE_110 = 110;
    protected static final byte STATE_37 = 37;
    protected static final byte STATE_109 = 109;
    protected static final byte STATE_38 = 38;
    protected static final byte STATE_39 = 39;
    protected static final byte STATE_40 = 40;
    protected static final byte STATE_41 = 41;
    protected static final byte STATE_42 = 42;
    protected static final byte STATE_111 = 111;
    protected static final byte STATE_ENDING = 112;
    protected static final byte STATE_SAVE_SLOT = 43;
    protected static final byte STATE_SHOP = 44;
    protected static final byte STATE_STOCK = 45;
    protected static final byte STATE_LIST = 46;
    protected static final byte STATE_PLACE = 67;
    protected static final byte STATE_68 = 68;
    protected static final byte STATE_DETAIL = 69;
    protected static final byte STATE_OPTION2 = 70;
    protected static final byte STATE_47 = 47;
    protected static final byte STATE_66 = 66;

    /**
     * Both fields start at -4, the value of STATE_ABORT, and setState copies state into
     * previousState before every change.
     */
    static byte state = -4;

    static byte previousState = -4;

    /**
     * Reset to zero by setState and then reused per screen: as a call counter in drawLoading and
     * drawExitScreen, as the scroll offset in drawScrollText, and as the selected row in drawTitle
     * and drawPauseMenu.
     */
    static int introTimer = 0;

    static int selectTimer = 0;

    /**
     * Global frame count; the title and corner animations read it modulo 3, 4 and 8 to pick blink
     * and animation frames.
     */
    public static int frameCounter = 0;

    static byte busyTimer;

    GameData game;

    static MainCanvas instance;

    static KeyHandler keyHandler;

    Menu menu = new Menu();

    /**
     * Target of drawLoading; set this before entering the loading screen, or it switches to
     * whatever value was left here.
     */
    byte pendingState;

    /**
     * drawScrollText wraps this string at 11 per line and scrolls the resulting lines up the
     * screen.
     */
    public static String saveName;

    /**
     * Chooses between the two title layouts in drawTitle: the list with the blinking selection, or
     * the blinking prompt.
     */
    boolean firstPress = false;

    /**
     * Byte rows, so no entry may exceed 127; the same limit applies to the other byte rectangle
     * tables below.
     */
    byte[][] headRects = {{0, 2, 18, 19}, {1, 21, 16, 19}, {0, 41, 16, 17}, {18, 37, 97, 25},
        {26, 6, 88, 7}, {26, 14, 88, 7}, {26, 22, 88, 7}, {26, 30, 88, 7}};

    byte headIndex;

    static byte stateIdCount = 11;

    /**
     * Eleven consecutive state ids, 5 through 15, matching stateIdCount.
     */
    byte[] stateIds = {5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};

    static byte[] dishList;

    int listTop;

    int listScroll = 0;

    boolean listChanged = false;

    int listSize;

    int listCursor = 0;

    boolean listLocked = false;

    byte tabIndex;

    byte tabCount;

    byte[] listingIndex;

    byte[][] listing;

    byte[][] listingData;

    byte[] listingFlags;

    int[][] tabRects = {{0, 0, 112, 24}, {0, 25, 100, 24}, {34, 50, 41, 35}, {76, 50, 39, 24}};

    byte tabCursor;

    byte tabOffset;

    byte tabMode;

    int scrollX = 0;

    int visibleRows = 5;

    int scrollY = 0;

    static int progress = 0;

    static byte[][] progressTable;

    static int maxProgress = 100;

    byte[][] bagStock;

    byte[][] shopStock;

    int stockCount;

    byte[][] equipStock;

    byte frameIndex;

    int gridColumns = 6;

    int gridRows = 4;

    /**
     * Six rows of four values, one row for each animation frame.
     */
    byte[][] frames = {{0, 0, 31, 32}, {32, 0, 34, 33}, {67, 1, 31, 32}, {0, 36, 31, 31}, {32, 35, 34, 33}, {67, 36, 31, 32}};

    byte frameStep;

    byte frameDelay;

    /**
     * Forty fixed rows of three bytes each, with activeCount tracking how many rows are in use.
     */
    byte[][] activeTable = new byte[40][3];

    byte activeCount;

    byte[][] icons = {{0, 0, 54, 35}, {55, 36, 54, 35}, {0, 36, 54, 35}, {55, 0, 54, 35}};

    byte iconIndex;

    boolean iconVisible;

    byte slotIndex;

    byte slotCount;

    byte slotPage;

    boolean slotSelected;

    byte itemAmount = 1;

    byte itemPage = 0;

    static int charIndex = 0;

    short[] stateImages = {275, 275, 275, 275, 275, 276, 276, 276, 276, 276, 277, 277, 277, 277, 277, -1, -1, 277, 276, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 278, 278, 278, 278,
            275};

    byte[][] iconRects = {{0, 0, 74, 26}, {0, 26, 74, 26}, {0, 52, 76, 26}, {0, 78, 76, 26}};

    byte optionIndex;

    boolean optionChanged;

    int optionValue;

    static byte toggleState = 0;

    byte tipIndex = 0;

    String[] tipTexts = {
            "\u6218\u6597\u4e2d\u6309\u6570\u5b570\u53f7\u952e\u53ef\u4ee5\u81ea\u52a8\u6218\u6597\uff0c\u518d\u6b21\u6309\u4e0b\u53d6\u6d88",
            "\u88c5\u5907\u7c7b\u9053\u5177\u5fc5\u987b\u88c5\u5728\u8eab\u4e0a\u624d\u80fd\u53d1\u6325\u4f5c\u7528",
            "\u6309\u4e0b\u952e\u76d8*\u53f7\u952e\u53ef\u4ee5\u67e5\u770b\u5f53\u524d\u4efb\u52a1",
            "\u5c3d\u91cf\u4e0d\u8981\u653e\u8fc7\u4efb\u4f55\u4e00\u4e2a\u5b9d\u7bb1",
            "\u4e00\u4e9b\u7a00\u6709\u98df\u6750\uff0c\u53ef\u4ee5\u4ece\u53d1\u5149\u7684\u888b\u5b50\u91cc\u9762\u83b7\u5f97",
            "\u53ea\u6709\u628a\u79d8\u7c4d\u5347\u7ea7\u5230\u4e00\u5b9a\u7ea7\u522b\u624d\u80fd\u83b7\u5f97\u5176\u4e2d\u7684\u6280\u80fd",
            "\u98df\u6750\u662f\u5408\u6210\u83dc\u80b4\u7684\u552f\u4e00\u6750\u6599",
            "\u652f\u6301\u56fd\u4ea7\uff0c\u652f\u6301\u6b63\u7248",
            "\u6e38\u620f\u4e2d\u6709\u4e9b\u83dc\u80b4\u662f\u6c38\u4e45\u589e\u52a0\u89d2\u8272\u5c5e\u6027\uff0c\u5efa\u8bae\u70f9\u996a\u51fa\u6765\u5c31\u98df\u7528",
            "\u73cd\u8d35\u7684\u6d77\u4ea7\u53ea\u80fd\u4ece\u6d77\u8fb9\u7684\u6e14\u6751\u4e2d\u9493\u5f97",
            "\u6e38\u620f\u4e2d\u7684\u4e00\u4e9bNPC\u4f1a\u63d0\u4f9b\u9690\u85cf\u7684\u98df\u8c31\u54e6",
            "\u4e10\u5e2e\u5f1f\u5b50\u4f1a\u56de\u6536\u83dc\u80b4\u540c\u65f6\u8fd8\u51fa\u552e\u4e00\u4e9b\u83dc\u8c31",
            "\u5728\u57ce\u9547\u91cc\u7684\u5b98\u5dee\u5904\u53ef\u4ee5\u5b58\u50a8\u6e38\u620f\u8fdb\u5ea6",
            "\u7b2c\u4e00\u672c\u79d8\u7c4d\u52306\u7ea7\u5c31\u80fd\u5b66\u4f1a\u6240\u6709\u6280\u80fd"};

    String messageText;

    static byte savedState;

    static String dialogTitle;

    static boolean dialogOpen = false;

    static int dialogLine;

    static String footerText;

    static String[] dialogLines;

    static boolean dialogWaiting;

    public static final int DIALOG_LINES = 7;

    static String[] wrappedLines;

    static char[] textChars;

    static final byte TEXT_MARGIN = 10;

    static final byte TEXT_GAP = 2;

    static int pageStart;

    static int pageEnd;

    static int iconId;

    static int iconAlign;

    static int iconFrame;

    static boolean flagAllowed;

    static byte cellSize = 16;

    static byte wipeStep;

    private static final String[] devInfoLines =
    {
        "\u5f00\u53d1\u5546\uff1a",
        "\u793a\u4f8b\u5de5\u4f5c\u5ba4",
        "\u53d1\u884c\u5546:\u793a\u4f8b\u51fa\u7248",
        "\u5ba2\u670d\u7535\u8bdd:",
        "0000-00000000",
        "00000000000",
        "\u5ba2\u670d\u90ae\u7bb1:",
        "service@",
        "mail.example"
    };

    private static final String[] storyLines =
    {
        "[\u6545\u4e8b\u80cc\u666f]",
        "\u4e00\u628a\u9b54\u5200\u5728\u6b66\u6797\u4e2d\u5f15\u8d77",
        "\u8f69\u7136\u5927\u6ce2\uff0c\u6700\u540e\u88ab\u5251\u795e",
        "\u593a\u5f97\uff0c\u4f46\u5176\u5e08\u5f1f\u53e4\u4e91\u96f7",
        "\u610f\u6b32\u62a5\u5f11\u59bb\u4e4b\u4ec7\uff0c\u4e0b\u6bd2",
        "\u593a\u5f97\u9b54\u5200\u5e76\u4e14\u7b79\u5212\u6d88\u706d",
        "\u4e2d\u539f\u6b66\u6797\uff0c\u800c\u4e00\u4e2a\u65e0\u540d",
        "\u5c0f\u53a8\u673a\u7f18\u5de7\u5408\u5f97\u5230\u9b54\u5200",
        "\u5c31\u6b64\u5c55\u5f00\u4e86\u4e00\u6bb5\u6c5f\u6e56\u4fa0",
        "\u60c5\u3002",
        "[\u64cd\u4f5c\u4ecb\u7ecd]",
        "\u65b9\u5411\u4e0a\u952e\uff08\u6570\u5b572\u952e\uff09\uff1a",
        "-\u63a7\u5236\u89d2\u8272\u6216\u5149\u6807\u4e0a\u79fb",
        "\u65b9\u5411\u4e0b\u952e\uff08\u6570\u5b578\u952e\uff09\uff1a",
        "-\u63a7\u5236\u89d2\u8272\u6216\u5149\u6807\u4e0b\u79fb",
        "\u65b9\u5411\u5de6\u952e\uff08\u6570\u5b574\u952e\uff09\uff1a",
        "-\u63a7\u5236\u89d2\u8272\u6216\u5149\u6807\u5de6\u79fb",
        "\u65b9\u5411\u53f3\u952e\uff08\u6570\u5b576\u952e\uff09\uff1a",
        "-\u63a7\u5236\u89d2\u8272\u6216\u5149\u6807\u53f3\u79fb",
        "\u6570\u5b570\u952e\uff1a",
        "-\u5f00\u542f/\u5173\u95ed\u4e0d\u9047\u654c",
        "\u786e\u5b9a\u952e\uff08\u6570\u5b575\u952e\uff09\uff1a",
        "-\u89d2\u8272\u5bf9\u8bdd\u6216\u786e\u5b9a\u9009\u62e9",
        "\u5de6\u8f6f\u952e\uff1a",
        "-\u89d2\u8272\u5c5e\u6027\u83dc\u5355",
        "\u53f3\u8f6f\u952e\uff1a",
        "-\u8fd4\u56de\u6216\u53d6\u6d88\u9009\u62e9",
        "*\u53f7\u952e\uff1a",
        "-\u4efb\u52a1\u5feb\u6377\u952e",
        "\u6218\u6597\u4e2d0\u53f7\u952e\uff1a",
        "-\u81ea\u52a8\u6218\u6597\u5feb\u6377\u952e"
    };

    /**
     * Holds 31 values, one per storyLines entry by position; keep both arrays the same length when
     * editing either.
     */
    int[] helpLevels = {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2};

    int pageCount;

    int pageLines = 9;

    static boolean helpOpen;

    boolean pauseFlag = false;

    boolean pauseLocked = false;

    public static boolean exitFlag = false;

    public static byte shopIndex;

    public static String[] helpLines;

    static final byte ITEM_SLOTS = 15;

    public static boolean hasItems;

    /**
     * Equal to 0x6DFFFC, the colour drawMessageBox writes as a literal.
     */
    int highlightColor = 7208956;

    static int lineCount = 0;

    static int lineOffset;

    boolean skipIntro = false;

    byte lastScreen;

    int screenTimer = 0;

    byte[][] buttonRects = {{0, 50, 16, 16}, {0, 67, 16, 16}, {17, 50, 16, 16}, {17, 67, 16, 16}};

    static byte pageIndex;

    static short currentLevel;

    static String[] recordNames;

    static char[] recordChars;

    static RecordStore recordStore;

    /**
     * maxSlots must stay declared above the three arrays that follow, because static initializers
     * run in text order and read its value once; changing maxSlots later does not resize them.
     */
    static byte maxSlots = 2;

    static byte[][] recordHeaders = new byte[maxSlots][4];

    static byte[][] recordKeys = new byte[maxSlots][];

    static byte[][] recordValues = new byte[maxSlots][];

    Calendar calendar;

    byte lastKind;

    protected static final byte STATE_99 = 99;

    static byte difficulty = 5;

    byte menuRows = 8;

    static byte bonusLevel;

    int[] indexTable = {0, 1, 4, 46, 6};

    /**
     * Four entries, matching the four-element gameTitles, descriptionTexts and promoImages arrays.
     */
    static byte promoCount = 4;

    static byte promoLine = 11;

    int pageStart2 = 0;

    protected static final byte STATE_115 = 115;

    String[] gameTitles = {"\u795e\u5973\u5929\u9b54\u5251", "\u9b54\u4ed9\u5251\u7f18-\u6843\u82b1\u52ab",
        "\u98ce\u6d41\u6b66\u72b6\u5143\u82cf\u4e5e\u513f", "\u53e3\u888b\u897f\u6e38-\u4f0f\u9b54\u5f55"};

    String[] descriptionTexts = {
        "\u68a6\u4e2d\u60c5\u4eba?\u4ece\u5929\u800c\u964d\u7684\u5c0f\u5a18\u5b50\u5c06\u5982\u4f55\u9009\u62e9",
        "\u5728\u534e\u4e3d\u7684\u6e38\u620f\u4e2d\u9886\u7565\u90a3\u611f\u4eba\u81f3\u6df1\u7684\u6545\u4e8b",
        "\u7206\u7b11\u559c\u5267\uff0c\u68a6\u5e7b\u4eba\u751f\u5c3d\u5728\u98ce\u6d41\u82cf\u4e5e\u513f",
        "09\u7206\u7b11\u539f\u521b\u6e38\u620f\u5f3a\u52bf\u767b\u9646\uff0c\u8ba9\u5bd2\u51ac\u6b22\u4e50\u5e38\u5728"};

    byte promoIndex;

    short[] promoImages = {187, 188, 189, 190};

    /**
     * The constructor has to run before any draw routine, because those routines call game.update
     * and static code reaches the canvas through instance.
     */
    public MainCanvas()
    {
        setFullScreenMode(true);
        instance = this;
        game = new GameData();
    }

    // Shows the "please wait" screen for two frames, then switches to the pending state.
    void drawLoading()
    {
        game.update(0, 10);
        // i is half the 320 height and j is half the 240 width. Below, j is offset by
        // Screen.panelY and i by Screen.panelX.
        int i = 320 / 2;
        int j = 240 / 2;
        Painter.draw((byte)4, "\u8bf7\u7a0d\u540e", j + Screen.panelY, i + Screen.panelX, 33, 0xFFFFFF, 10);

        // On the first call introTimer is 0, so the spinner is drawn only on the second call, just
        // before the state switches.
        if(introTimer == 1)
        {
            Painter.drawSpinner(new int[0]);
        }

        // The pre-increment makes the first call leave introTimer at 1 and the second reach 2. On
        // the second call setState(pendingState) runs, which puts introTimer back to 0.
        if(++introTimer >= 2)
        {
            setState(pendingState);
        }
    }

    /**
     * Calling this twice in a row leaves previousState holding the intermediate state, not the one
     * before it; exitFlag and pageIndex are cleared on every change.
     */
    public static void setState(byte newState)
    {
        introTimer = 0;
        previousState = state;
        state = newState;
        exitFlag = false;
        pageIndex = 0;
    }

    public void resetRender()
    {
        game.update(0, 0x0);
    }

    // Scrolls the wrapped text upwards, then moves on to the story state.
    private void drawScrollText(int x, int y)
    {
        // Paints a full-screen rectangle, then a 30-pixel band at the top and another at the
        // bottom, the latter two on layer 10.
        Painter.draw((byte)1, x, y, 240, 320, true, 20, 0x0, 0);
        Painter.draw((byte)1, x, y, 240, 30, true, 20, 0x0, 10);
        Painter.draw((byte)1, x, y + 320 - 30, 240, 30, true, 20, 0x0, 10);
        int num = (wrapText(saveName, 11).length * 19 + 320 + 20) / 2;
        // Each line starts 340 + 19*ind below panelX and rises 2 pixels per call. wrapText is
        // called again on every iteration, so the wrapping is rebuilt each frame.
        for(int ind = 0; ind < wrapText(saveName, 11).length; ++ind)
        {
            Painter.draw((byte)4, wrapText(saveName, 11)[ind], Screen.panelY + 120, (Screen.panelX + 320 + 20 + ind * 19) - introTimer * 2, 33, 0xFFF8A9, 2);
        }

        // Screen.animating is cleared before switching to STATE_STORY. This happens either when
        // the count runs out or when introTimer has already been pushed past num.
        if(++introTimer >= num)
        {
            Screen.animating = false;
            setState(STATE_STORY);
        }
        // Drawn after the end check, so the label also appears on the frame that switches state.
        Painter.draw((byte)4, "\u8df3\u8fc7", x + 240 - 36, (y + 320 - 10) + fontHeight / 2, 36, 0xFFF8A9, 20);
    }

    private void drawOptionBar(Graphics g)
    {
        drawBackground(g, 0);
        String msgs[] = new String[1];
        msgs[0] = "\u8981\u6253\u5f00\u58f0\u97f3\u5417\uff1f";
        // 33 | 1 is still 33, because bit 1 is already set in 33.
        Painter.draw((byte)4, msgs[0], Screen.panelY + 120, Screen.panelX + 160, 33 | 1, 0xFFFFFF, 50);
        drawSoftKeys("\u786e\u5b9a", "\u53d6\u6d88");
    }

    /**
     * Paints a filled rectangle of colour 0x4C1400 and then a black outline with the same geometry
     * and layer; y is moved down by half the height before both calls.
     */
    public void drawPanel(int x, int y, int w, int h, int t)
    {
        Painter.draw((byte)1, x, y + h / 2, w, h, true, 36, 0x4c1400, t);
        Painter.draw((byte)1, x, y + h / 2, w, h, false, 36, 0x000000, t);
    }

    private void drawTitle(Graphics g)
    {
        Screen.reset(0, 0);
        game.update(0, 0x0);
        // handOffset is the identity 0..7, so handOffset[introTimer] equals introTimer; introTimer
        // must stay within 0..7 while this layout shows, or the index throws.
        byte[] handOffset = {0, 1, 2, 3, 4, 5, 6, 7};
        if(firstPress)
        {
            Painter.draw(196, Screen.panelY, Screen.panelX, 20, (byte)0, 0);
            for(int l = 0; l < handOffset.length; l++)
            {
                Painter.draw(182, 82, 140 + l * 24, 0, handOffset[l] * 19, 78, 19, 36, (byte)0, 10);
            }
            // Draws the cursor image 24 pixels lower for each step of introTimer, from 145, in
            // line with the eight 19-pixel strips that start at 140.
            Painter.draw(279, 68, 145 + introTimer * 24, 36, (byte)0, 9);
            // The selected entry blinks between two highlight images.
            if(frameCounter % 3 < 1)
            {
                Painter.draw(183, 82, 140 + introTimer * 24, 0, handOffset[introTimer] * 19, 78, 19, 36, (byte)0, 10);
            }
            else
            {
                // For a non-negative frameCounter this branch covers remainders 1 and 2. Only
                // remainder 1 draws image 184; at remainder 2 just the base strip shows, so the
                // three images cycle 183, 184, base.
                if(frameCounter % 3 >= 1 && frameCounter % 3 < 2)
                {
                    Painter.draw(184, 82, 140 + introTimer * 24, 0, handOffset[introTimer] * 19, 78, 19, 36, (byte)0, 10);
                }
            }
        }
        else
        {
            Painter.draw(195, Screen.panelY, Screen.panelX, 20, (byte)0, 0);
            // frameCounter % 4 / 2 is 1 only for remainders 2 and 3, so the prompt shows for two
            // frames out of every four.
            if(frameCounter % 4 / 2 > 0)
            {
                Painter.draw((byte)4, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", Screen.width / 2, Screen.height - 50, 33, 0xFFFFFF, 0, 0x0);
            }
        }
        drawCornerAnimation();
    }

    private void drawCornerAnimation()
    {
        // Indexed by frameCounter % 8: the first five frames reuse source row 0, then rows 1, 2
        // and 3 (source y 19, 38, 57) play. The result is a pause followed by a three-frame
        // motion.
        byte[] arr = {0, 0, 0, 0, 0, 1, 2, 3};
        Painter.draw(260, 184, 319, 0, arr[frameCounter % 8] * 19, 55, 19, 36, (byte)0, 10);
    }

    private void drawExitScreen(int x, int y)
    {
        resetRender();
        // The 140 by 24 box at offset 50,148 has its centre at 120,160, which is where the text
        // below is centred.
        int tbX = 50, tbY = 148;
        drawTiledFrame((short)255, buttonRects, x + tbX, y + tbY, 140, 24, 0xe5d56f, 1, false);
        Painter.draw((byte)4, "\u6b63\u5728\u9000\u51fa\u6e38\u620f", x + tbX + 140 / 2, y + tbY + 24 / 2, 33, 0x000000, 2);
        introTimer++;
        // introTimer starts at 0 after setState and rises by one per call, so the quit happens on
        // the eleventh call, when it reaches 11.
        if(introTimer > 10)
        {
            GameMIDlet.quit();
        }
    }

    private void drawPauseMenu(int x, int y)
    {
        drawFrame(x, y, 2);
        short[] arr = {7, 55, 88, 121, 154, 177, 210, 243};
        for(int i = 0; i < arr.length; i++)
        {
            Painter.draw(5, x, y + arr[i], 20, (byte)0, 1);
        }
        byte[] arr2 = {0, 1, 2, 3, 4};
        String[] labels = {"\u4efb\u52a1", "\u5b58\u6863", "\u5e2e\u52a9", "\u97f3\u4e50", "\u79bb\u5f00", "\u7ee7\u7eed"};
        short itemH = 20;
        // With five entries, 5 * 20 = 100 stays 100 after the divide and multiply by 20, and
        // adding 20 gives 120. startY is then (320 - 120) / 2 = 100.
        short boxHeight = (short)(((arr2.length * itemH) / 20) * 20 + 20);
        int textColor = 0;
        short startY = (short)((320 - boxHeight) / 2);
        for(int i2 = 0; i2 < arr2.length; i2++)
        {
            Painter.draw(250, (x + textColor) + 102, (y + startY + 6) + i2 * 30, 0, 20 * i2, 32, 20, 36, (byte)0, 3);
        }
        // The entries sit at startY + 6 + 30*i. The cursor sits at startY - 20 + 30*introTimer, so
        // introTimer is the selected row, and the last argument is true only while state is 3.
        drawIcon((x + textColor) + 101, y + startY - 20 + introTimer * 30, 2, state == 3);
        // Both corner buttons use the 39 by 24 source area at 76,50, the same as tabRects[3]. The
        // left button is at x + 7 and the right at x + 193; the labels come from rows 140 and 120
        // of image 264.
        Painter.draw(255, x + 7, y + 287, 76, 50, 39, 24, 20, (byte)0, 8);
        Painter.draw(264, x + 7 + 3, y + 290, 0, 140, 33, 20, 20, (byte)0, 9);
        Painter.draw(255, (x + 240) - 39 - 8, y + 287, 76, 50, 39, 24, 20, (byte)0, 8);
        Painter.draw(264, (x + 240) - 39 - 8 + 2, y + 290, 0, 120, 33, 20, 20, (byte)0, 9);
    }

    public void drawMessageBox(String msg)
    {
        // 36 + 168 + 36 = 240, so the frame is centred across the width, and the message is
        // centred at panelY + 120 in 0x6DFFFC.
        drawTiledFrame((short)255, buttonRects, Screen.panelY + 36, Screen.panelX + 5, 168, 24, 0xe5d56f, 9999, false);
        Painter.draw((byte)4, msg, Screen.panelY + 120, Screen.panelX + 17, 33, 0x6dfffc, 9999);
    }
}
