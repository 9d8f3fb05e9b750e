/*
 * Loads save slots from the record store into static game state and draws several menu screens: a
 * mall list, a store list, a paged book shop and a cycling title carousel. loadRecord always reads
 * a slot's header, keys and values, and on a full load also refills fields across ConfigData,
 * GameData, Screen and TableData in one fixed byte order. The menus share introTimer as the
 * highlighted row and draw each row through drawMenuButton. drawTitleScreen also advances its own
 * animation each call, so it must be called once per frame.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * 游戏主画布类。
 */
public final class MainCanvas extends Canvas {

    protected static final byte STEP_SMALL = 3;

    protected static final byte STEP_LARGE = 5;

    /**
     * 当前选中的菜单项索引。
     */
    static int introTimer = 0;

    /**
     * 帧计数，用于箭头闪烁等动画。
     */
    public static int t = 0;

    static byte subState;

    /**
     * 游戏数据对象。
     */
    GameData gameData;

    static KeyHandler keyHandler;

    static byte maxRecords = 11;

    /**
     * 秘籍店列表的起始项索引，用于列表的滚动。
     */
    int pageStart2 = 0;

    /**
     * 按钮边框在图片中的区域 {x, y, 宽, 高}。
     */
    byte[][] buttonRects = new byte[][] {{0, 50, 16, 16}, {0, 67, 16, 16}, {17, 50, 16, 16}, {17, 67, 16, 16}};

    /**
     * Story progress, restored by loadRecord as a short read right after the chapter byte.
     */
    static short storyStage;

    /**
     * 存档使用的记录存储。
     */
    static RecordStore recordStore;

    /** 每个存档槽的头部数据 */
    static byte[][] recordHeaders = new byte[archiveCount][4];

    /** 每个存档槽的键数据 */
    static byte[][] recordKeys = new byte[archiveCount][];

    /** 每个存档槽的值数据，长度与键数据相同 */
    static byte[][] recordValues = new byte[archiveCount][];

    /**
     * Defaults to 5 until a full loadRecord overwrites it from the save.
     */
    static byte difficulty = 5;

    /**
     * Restored by loadRecord directly after difficulty.
     */
    static byte bonusLevel;

    /**
     * 读取存档槽；flag 为 true 时同时读取完整的游戏进度。
     */
    public boolean loadRecord(int slot, boolean flag) {
        // Opens the store before any read; the success, empty-slot and exception paths each close
        // it again before returning.
        openSaveStore();
        try {
            // Record IDs in a RecordStore start at 1, so slot 0 reads record 1 and slot 2 reads
            // record 3.
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(recordStore.getRecord(slot + 1));
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            // Reads exactly as many header bytes as the array holds, which is 4 from its
            // allocation.
            for (int i = 0; i < recordHeaders[slot].length; i++)
                recordHeaders[slot][i] = datainputstream.readByte();
            // One count sizes both the key and value arrays; a negative byte makes the allocation
            // throw, which the catch turns into a false return.
            byte count = datainputstream.readByte();
            recordKeys[slot] = new byte[count];
            recordValues[slot] = new byte[count];
            for (int i = 0; i < recordKeys[slot].length; i++)
                recordKeys[slot][i] = datainputstream.readByte();
            for (int i = 0; i < recordValues[slot].length; i++)
                recordValues[slot][i] = datainputstream.readByte();
            // With flag false only the slot summary (header, keys, values) is loaded and the
            // method returns true.
            if (flag) {
                // 空存档
                if (recordHeaders[slot][1] == 0) {
                    gameData.reset();
                    bytearrayinputstream.close();
                    datainputstream.close();
                    recordStore.closeRecordStore();
                    return false;
                }
                // Switches and counters are reallocated as 300 bytes and 10x3 shorts, replacing
                // whatever arrays were there.
                ConfigData.switches = new byte[300];
                for (int i = 0; i < 300; i++)
                    ConfigData.switches[i] = datainputstream.readByte();
                ConfigData.counters = new short[10][3];
                for (int i = 0; i < 10; i++) {
                    for (int j = 0; j < 3; j++)
                        ConfigData.counters[i][j] = datainputstream.readShort();
                }

                // The layout is purely positional with no field markers, so reordering, adding or
                // resizing any read shifts every later field.
                GameData.mapIndex = datainputstream.readShort();
                GameData.playerX = datainputstream.readShort();
                GameData.playerY = datainputstream.readShort();
                GameData.sceneFlag = datainputstream.readBoolean();
                GameData.direction = datainputstream.readByte();
                difficulty = datainputstream.readByte();
                bonusLevel = datainputstream.readByte();
                GameData.chapter = datainputstream.readByte();
                storyStage = datainputstream.readShort();
                Screen.playTime = datainputstream.readInt();
                Screen.stepCount = datainputstream.readInt();
                Screen.battleCount = datainputstream.readInt();
                GameData.score = datainputstream.readInt();
                // These loops take their sizes from the arrays as they currently exist, so
                // changing any of their dimensions changes the expected record layout.
                for (int i = 0; i < GameData.bagItems.length; i++) {
                    for (int j = 0; j < GameData.bagItems[i].length; j++)
                        GameData.bagItems[i][j] = datainputstream.readByte();
                }
                for (int i = 0; i < GameData.equipItems.length; i++) {
                    for (int j = 0; j < GameData.equipItems[i].length; j++)
                        GameData.equipItems[i][j] = datainputstream.readByte();
                }
                for (int i = 0; i < GameData.questFlags.length; i++) {
                    for (int j = 0; j < GameData.questFlags[i].length; j++)
                        GameData.questFlags[i][j] = datainputstream.readByte();
                }
                for (int i = 0; i < GameData.mapFlags.length; i++) {
                    for (int j = 0; j < GameData.mapFlags[i].length; j++)
                        GameData.mapFlags[i][j] = datainputstream.readByte();
                }
                // A zero length keeps the existing partyOrder array; otherwise a new array of that
                // length is filled.
                byte extraLength = datainputstream.readByte();
                if (extraLength != 0) {
                    GameData.partyOrder = new byte[extraLength];
                    datainputstream.read(GameData.partyOrder);
                }
                for (int i = 0; i < TableData.shopStock.length; i++) {
                    for (int j = 0; j < TableData.shopStock[i].length; j++)
                        TableData.shopStock[i][j] = datainputstream.readByte();
                }
                // Unlike partyOrder, keyItems is always reallocated, even to length zero.
                GameData.keyItems = new byte[datainputstream.readByte()];
                for (int i = 0; i < GameData.keyItems.length; i++)
                    GameData.keyItems[i] = datainputstream.readByte();
                // Exactly four roles are read, so GameData.roles needs at least four entries.
                for (int i = 0; i < 4; i++) {
                    GameData.roles[i].kind = datainputstream.readByte();
                    GameData.roles[i].maxHp = datainputstream.readShort();
                    GameData.roles[i].maxMp = datainputstream.readShort();
                    GameData.roles[i].luck = datainputstream.readByte();
                    GameData.roles[i].attack = datainputstream.readShort();
                    GameData.roles[i].defense = datainputstream.readShort();
                    GameData.roles[i].speed = datainputstream.readByte();
                    GameData.roles[i].level = datainputstream.readByte();
                    GameData.roles[i].exp = datainputstream.readShort();
                    GameData.roles[i].sp = datainputstream.readShort();
                    GameData.roles[i].hp = datainputstream.readShort();
                    // Equipment is filled in place, its byte count set by the existing array.
                    datainputstream.read(GameData.roles[i].equipment);
                    for (int j = 0; j < GameData.roles[i].skillLevels.length; j++) {
                        for (int j2 = 0; j2 < GameData.roles[i].skillLevels[j].length; j2++)
                            GameData.roles[i].skillLevels[j][j2] = datainputstream.readByte();
                    }
                    // A zero buff count leaves the role's previous buffs array unchanged.
                    byte temp = datainputstream.readByte();
                    if (temp != 0) {
                        GameData.roles[i].buffs = new byte[temp];
                        for (int j = 0; j < GameData.roles[i].buffs.length; j++)
                            GameData.roles[i].buffs[j] = datainputstream.readByte();
                    }
                }
                for (int i = 0; i < GameData.storyFlags.length; i++) {
                    for (int j = 0; j < GameData.storyFlags[i].length; j++)
                        GameData.storyFlags[i][j] = datainputstream.readByte();
                }
            }
            bytearrayinputstream.close();
            datainputstream.close();
            recordStore.closeRecordStore();
            return true;
        } catch (Exception e) {
            // Any failure, such as a missing record or data ending early, lands here; fields
            // assigned before the failure keep their new values.
            e.printStackTrace();
            closeSaveStore();
            return false;
        }
    }

    /**
     * Draws the tiled frame from buttonRects, then the label centred horizontally with its bottom
     * at the vertical middle; flag picks the highlight colour. Example: x=40, width=160 gives text
     * x 121.
     */
    public void drawMenuButton(int x, int y, int width, int height, int layer, boolean flag,
                               String s) {
        drawTiledFrame((short) 255, buttonRects, x, y, width, height, 0, layer, false);
        Painter.drawText((byte) 4, s, x + width / 2 + 1, y + height / 2 - 1, Graphics.HCENTER | Graphics.BOTTOM, flag ? 0xC6FF6E : 0x6ED3DC, layer);
    }

    /**
     * x+120-80 centres a 160-wide button on a 240-wide screen; each row sits 22 pixels below the
     * last, a 20-pixel button plus a 2-pixel gap, so row 3 is at y+116.
     */
    public void drawMallMenu(int x, int y) {
        Painter.drawImage(181, Screen.offsetX, Screen.offsetY, 20, (byte) 0, 0);
        String labels[] = {"\u4e09\u500d\u7ecf\u9a8c", "\u4e09\u500d\u91d1\u94b1", "\u4e0d\u4f1a\u9047\u654c", "\u767e\u8d27\u516c\u53f8", "\u8d2d\u4e70\u91d1\u94b1"};
        int row = 0;
        do {
            // Stops at indexTable's length, which also bounds the labels array (both hold five
            // entries).
            if (row >= indexTable.length)
                break;
            // The suffix is appended only when KeyHandler.isLocked returns false for the row's id.
            drawMenuButton(x + 120 - 80, y + 50 + row * 22, 160, 20, 11, introTimer == row,
                    labels[row] + (!KeyHandler.isLocked(indexTable[row]) ? "\u5DF2\u5F00\u901A" : ""));
            row++;
        } while (true);
        Painter.drawText((byte) 4, "\u5546   \u57ce", x + 120, y + 10, Graphics.HCENTER | Graphics.BOTTOM, 16637824, 1);
        drawSoftKeys("\u67E5\u770B", "\u53D6\u6D88");
    }

    public void drawStoreMenu(int x, int y) {
        String labels[] = {"\u88C5\u5907\u5E97", "\u98DF\u6750\u5E97", "\u79D8\u7C4D\u5E97", "\u83DC\u8C31\u5E97"};
        // Covers the whole 240x320 screen before drawing the four rows.
        Painter.fillBox((byte) 1, Screen.offsetX, Screen.offsetY, 240, 320, true, 20, 0, 0);
        resetRender();
        for (int row = 0; row < labels.length; row++) {
            drawMenuButton(x + 120 - 80, y + 50 + row * 22, 160, 20, 11, introTimer == row,
                    labels[row]);
        }
        Painter.drawText((byte) 4, "\u767E\u8D27\u516C\u53F8", x + 120, y + 10, Graphics.HCENTER | Graphics.BOTTOM, 16637824, 1);
        drawSoftKeys("\u67E5\u770B", "\u8FD4\u56DE");
    }

    public void drawBookMenu(int x, int y) {
        Painter.drawImage(181, Screen.offsetX, Screen.offsetY, 20, (byte) 0, 0);
        String labels[] = {"\u5929\u5916\u79D8\u8C31", "\u9B54\u6C14\u7EB5\u6A2A", "\u4EE5\u67D4\u514B\u521A", "\u5955\u5FC3\u5251\u6CD5", "\u8896\u91CC\u4E7E\u5764", "\u4E94\u6BD2\u4E66", "\u5FC3\u5982\u6B62\u6C34", "\u7EC3\u7CBE\u5316\u6C14", "\u9493\u9C7C\u5FC3\u5F97", "\u70F9\u996A\u5FC3\u5F97", "\u4E07\u80FD\u94A5\u5319"};
        // 每页显示 6 项
        for (int index = pageStart2; index < pageStart2 + 6; index++) {
            // index - pageStart2 already runs 0 to 5, so the modulo leaves it unchanged.
            int row = (index - pageStart2) % 6;
            int rowY = y + 50 + row * 22;
            // labels has 11 entries, so pageStart2 must stay between 0 and 5 for the six rows to
            // stay in range.
            drawMenuButton(x + 120 - 80, rowY, 160, 20, 11, introTimer == index,
                    labels[index] + (GameData.skillLevel(index) > 0 ? " (\u5B66\u4F1A)" : ""));
        }

        // Scrollbar position follows the selected item out of 11.
        drawScrollbar(x + 210, y + 80, introTimer, 11, 2);
        int x2 = x + 120 - 80;
        int y2 = y + 200;
        drawTiledFrame((short) 255, buttonRects, x2, y2, 160, 70, 15062383, 1, false);
        Painter.drawText((byte) 4, GameData.skillBooks[introTimer].description, x2 + 7, y2 + 10, Graphics.LEFT | Graphics.TOP, 0xFFFFFF, 2);
        // Price by selected item: index 10 costs 5000, 8 and 9 cost 4000, all others 2500.
        Painter.drawText((byte) 4, introTimer == 10 ? "5000" : introTimer > 7 ? "4000" : "2500", x2 + 60, y2 + 40, Graphics.LEFT | Graphics.TOP, 0xFFFFFF, 2);
        Painter.drawImage(186, x2 + 130, y2 + 45, Graphics.LEFT | Graphics.TOP, (byte) 0, 2);
        drawCoinCounter(x2 + 22, y2 + 100, 2);
        Painter.drawText((byte) 4, "\u79D8\u7C4D\u5E97", x + 120, y + 10, Graphics.HCENTER | Graphics.BOTTOM, 16637824, 1);
        drawSoftKeys("\u67E5\u770B", "\u53D6\u6D88");
    }

    /**
     * A null argument skips that corner; text is inset 2 pixels from the bottom-left or
     * bottom-right screen corner.
     */
    public void drawSoftKeys(String leftText, String rightText) {
        if (leftText != null)
            Painter.drawText((byte) 4, leftText, Screen.offsetX + 2, Screen.offsetY + 320 - 2, Graphics.BOTTOM | Graphics.LEFT, 0xFFF8A9, 500);
        if (rightText != null)
            Painter.drawText((byte) 4, rightText, Screen.offsetX + 240 - 2, Screen.offsetY + 320 - 2, Graphics.BOTTOM | Graphics.RIGHT, 0xFFF8A9, 500);
    }

    public void drawBlank(int xOffset, int yOffset, int anchor) {

    }

    /**
     * Progress counter for the title carousel; it also sets the progress bar width.
     */
    byte animFrame;
    /**
     * Image ids indexed by introTimer, one per entry of gameTitles.
     */
    short[] iconIds = {0xbb, 0xbc, 0xbd, 0xbe};

    public void drawTitleScreen(Graphics g, int x, int y) {
        fillScreen(g, 0);
        Painter.drawImage(iconIds[introTimer], x + 32, y + 30, 20, (byte) 0, 1);
        Painter.drawText((byte) 4, gameTitles[introTimer], x + 120, y + 90, 1 | 0x10, 16777215, 1);
        // The selected entry's description is wrapped with width 10 and drawn 20 pixels per line.
        String lines[] = wrapText(descriptionTexts[introTimer], 10);
        for (int i = 0; i < lines.length; i++) {
            Painter.drawText((byte) 4, lines[i], x + 120, y + 110 + i * 20, 1 | 0x10, 16777215, 1);
        }
        Painter.drawText((byte) 4, "\u514D\u8D39\u4E0B\u8F7D(\u4E0D\u542B\u901A\u4FE1\u8D39)", x + 120, y + 150, 1 | 0x10, 16777215, 1);

        int gap = 10;
        // Centres the icon strip: with 4 titles, 4*29 + 10*4 - 1 = 155 and (240-155)/2 = 42, so
        // icons start at x+42 and step 39 pixels.
        int startX = (240 - (gameTitles.length * 29 + gap * gameTitles.length - 1)) / 2;
        for (int i = 0; i < gameTitles.length; i++) {
            // Icons come from one sheet: the source column is i*29, and the selected icon uses the
            // top row (y 0) while others use the row at y 29.
            Painter.drawImageRegion(193, x + startX + i * (gap + 29), y + 210, i * 29, introTimer == i ? 0 : 29, 29, 29, 20, (byte) 0, 1);
        }

        Painter.drawImage(192, x + 67, y + 255, 20, (byte) 0, 1);
        // Bar width grows 2 pixels per frame, reaching 100 pixels at animFrame 50.
        Painter.fillBox((byte) 1, x + 70, y + 258, animFrame * 2, 3, true, 20,
                0xFF0000, 1);
        // t%4 shifts the arrows outward by 1 pixel every other two frames; the right arrow uses
        // transform 1.
        Painter.drawImage(191, x + 3 + (t % 4 < 2 ? 0 : -1), y + 220, 20, (byte) 0, 1);
        Painter.drawImage(191, x + 240 - 18 + (t % 4 < 2 ? 0 : 1), y + 220, 20, (byte) 1, 1);

        // 进度条走满后切换到下一项
        animFrame++;
        // After 51 calls the bar restarts and the selection advances, wrapping from the last title
        // back to 0.
        if (animFrame > 50) {
            animFrame = 0;
            introTimer = introTimer == gameTitles.length - 1 ? 0 : introTimer + 1;
        }
        drawSoftKeys("\u514D\u8D39\u4E0B\u8F7D", "\u8FD4\u56DE\u83DC\u5355");
    }

    public static void applyItemEffect(int index) {
        // Relies on the static keyHandler having been assigned before any call.
        MainCanvas.keyHandler.apply(KeyHandler.getItem(index));
    }

    /**
     * Maps each mall row to the id checked with KeyHandler.isLocked; row 3 checks id 46.
     */
    int indexTable[] = {0, 1, 4, 46, 6};
    /**
     * Its length drives the carousel wrap and the icon strip layout, so iconIds and
     * descriptionTexts need matching entries.
     */
    String gameTitles[] = {"\u795E\u5973\u5929\u9B54\u5251", "\u9B54\u4ED9\u5251\u7F18-\u6843\u82B1\u52AB", "\u98CE\u6D41\u6B66\u72B6\u5143\u82CF\u4E5E\u513F", "\u53E3\u888B\u897F\u6E38-\u4F0F\u9B54\u5F55"};

}
