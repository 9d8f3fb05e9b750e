/*
 * A game canvas that draws several kinds of overlay text and panels and keeps save data in a
 * record store. Static fields such as helpLines, animFrame2, locked and menuKey carry one
 * overlay's state from frame to frame, and pendingAction holds the current screen code that input
 * and redraw logic branch on. Drawing goes through Painter; flushDrawQueue orders the queued
 * entries by depth and then draws them. Record 3 of the store holds KeyHandler.smsData, and save
 * slot i lives in record i + 1. stepSave writes a slot over several calls, with lastKind as its
 * step counter.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class MainCanvas extends Canvas {

    public static int fontHeight = font.getHeight();
    protected static final byte STATE_SHOP2 = 3;
    /**
     * Current screen code: keyReleased, showNotify and drawMenuSlide branch on it.
     */
    static byte pendingAction = -4;
    /**
     * Frame count for drawReturningToMenu. That method never resets it.
     */
    static int introTimer = 0;
    public static int frameCounter = 0;
    GameData game;
    Menu menu = new Menu();
    static byte itemCount3 = 11;
    boolean pauseFlag = false;
    int columnCount = 0;
    boolean saving;
    String messageText;
    int pageCount;
    static boolean keyHeld;
    boolean busyFlag = false;
    boolean keyRepeat = false;
    public static boolean exitFlag = false;
    /**
     * Index into the x-offset table shared by drawMenuSlide and drawScrollingText.
     */
    public static byte animFrame2;
    public static String[] helpLines;
    /**
     * Set by showMenuItems and cleared once drawMenuSlide finishes its slide.
     */
    public static boolean locked;
    int bgColor = 7208956;
    /**
     * In drawScrollingText, the number of pixels the text has risen so far.
     */
    static int menuKey = 0;
    /**
     * Number of entries drawn in the last flushDrawQueue call.
     */
    static int lineCount;
    /**
     * Screen code saved by showNotify before it switches pendingAction to 9.
     */
    byte lastScreen;
    int lastIndex = 0;
    /**
     * Tile regions as {x, y, width, height}. drawPanel uses row 0 for corners, 1 for sides, 2 for
     * top and bottom edges and 3 for fill. All are 16x16, so panel tiling steps in 16-pixel units.
     */
    byte[][] buttonRects = {
            {
                0, 50, 16, 16
            }, {
                0, 67, 16, 16
            }, {
                17, 50, 16, 16
            }, {
                17, 67, 16, 16
            }
        };
    /**
     * Current page for drawTextPage. Each page holds 7x7 = 49 glyphs.
     */
    static byte pageIndex;
    static short currentLevel;
    static String[] glyphs;
    static char[] glyphColors;
    static RecordStore recordStore;
    /**
     * Per-slot header filled by captureSaveSlot: month (1-based), day, hour, minute.
     */
    static byte[][] recordHeaders = new byte[archiveCount][4];
    /**
     * Per-slot party member ids. Paired with recordValues, which holds the matching levels.
     */
    static byte[][] recordKeys = new byte[archiveCount][];
    static byte[][] recordValues = new byte[archiveCount][];
    Calendar calendar;
    /**
     * Step counter for stepSave. Only the values 2, 3, 4 and 8 trigger work.
     */
    byte lastKind;
    static byte difficulty = 5;
    static byte bonusLevel;

    /**
     * Clears all held-key flags on any release. The key is passed on to game only while the screen
     * code is 7.
     */
    public void keyReleased(int i) {
        keyHeld = false;
        busyFlag = false;
        keyRepeat = false;
        exitFlag = false;
        switch (pendingAction) {
        case 7: // '\007'
            game.onKeyReleased(i);
            break;
        }
    }

    /**
     * Shows a panel with a label at a fixed offset from (x, y). On the call where introTimer is 1
     * it calls Painter.loadImages with an empty array. Once the timer passes 10 it switches to
     * state 2. Starting from 0, the eleventh call raises it to 11 and changes state.
     */
    private void drawReturningToMenu(int x, int y) {
        resetRender();
        int dx = 50;
        int dy = 148;
        // A 140x24 panel at (x+50, y+148). The label below is placed at +70, +12 from the same
        // point, the panel's middle.
        drawPanel((short)255, buttonRects, x + dx, y + dy, 140, 24, 0xe5d56f, 1, false);
        Painter.drawText((byte)4, "正在返回主界面", x + dx + 70, y + dy + 12, 33, 7208956, 2);
        if(introTimer == 1)
            Painter.loadImages(new int[0]);
        introTimer++;
        if(introTimer > 10)
            setState((byte)2);
    }

    /**
     * Starts a slide without changing state, so the slide plays inside whatever screen draws it.
     * locked stays true until drawMenuSlide finishes.
     */
    public static void showMenuItems(String as[]) {
        animFrame2 = 0;
        helpLines = as;
        locked = true;
    }

    /**
     * Unlike showMenuItems, this enters state 26, where the slide stops in the middle.
     */
    public static void startMenu(String as[]) {
        animFrame2 = 0;
        helpLines = as;
        setState((byte)26);
    }

    public void drawMenuSlide() {
        if(helpLines == null) {
            return;
        }
        int j = helpLines.length;
        // Panel height is 20 px per line plus 4. For 3 lines k = 64, and the panel is centred on
        // offsetY + 160, so its top is at offsetY + 128.
        int k = 4 + 20 * j;
        // X offset per frame: the panel enters from +120, rests at 0 for frames 3 to 11, then
        // leaves to the left. The index is clamped to the last entry.
        int ai[] = {
            120, 60, 30, 0, 0, 0, 0, 0, 0, 0, 
            0, 0, -30, -60, -120, -240
        };
        drawPanel((short)255, buttonRects, Screen.offsetX + ai[Math.min(animFrame2, ai.length - 1)], Screen.offsetY + 160 - k / 2, 240, k, 0xe5d56f, 9999, false);
        for(int i1 = 0; i1 < j; i1++) {
            Painter.drawText((byte)4, helpLines[i1], Screen.offsetX + 120 + ai[Math.min(animFrame2, ai.length - 1)], (Screen.offsetY + 160 - k / 2) + 12 + i1 * 18, 33, bgColor, 9999);
        }

        // in state 26 the slide holds at frame 4 until something else advances it
        if(pendingAction == 26) {
            // True for every frame except 4.
            if(animFrame2 < 4 || animFrame2 > 4) {
                animFrame2++;
            }
        } else {
            animFrame2++;
        }
        // The reset happens as soon as the counter reaches 15, so frames 0 to 14 are drawn.
        // Outside state 26 a slide therefore lasts 15 calls.
        if(animFrame2 >= ai.length - 1) {
            animFrame2 = 0;
            locked = false;
            if(pendingAction == 26) {
                // Picks the next screen in priority order: battle gives 19, then event gives 60,
                // then shop gives 66, otherwise 7. The event flag is cleared so the next slide
                // does not reroute to 60.
                setState(((byte) (GameData.battleActive ? 19 : GameData.eventActive ? 60 : game.shopActive ? 66 : 7)));
                GameData.eventActive = false;
            }
        }
    }

    /**
     * Resets the scroll offset before entering state 47, so each new text starts from the bottom.
     */
    public static void startScroll(String as[]) {
        menuKey = 0;
        helpLines = as;
        setState((byte)47);
    }

    public void drawScrollingText(Graphics graphics) {
        fillScreen(graphics, 0);
        if(helpLines == null) {
            return;
        }
        int j = helpLines.length;
        int i1 = 4 + 20 * j;
        int ai[] = {
            120, 60, 30, 0, 0, 0, 0, 0, 0, 0, 
            0, 0, -30, -60, -120, -240
        };
        for(int j1 = 0; j1 < j; j1++) {
            // Lines sit 20 px apart and start near offsetY + 320. They move up 1 px per frame as
            // menuKey grows. Unlike drawMenuSlide there is no +120, and animFrame2 is read here
            // but not advanced.
            Painter.drawText((byte)4, helpLines[j1], Screen.offsetX + ai[Math.min(animFrame2, ai.length - 1)], (Screen.offsetY + 320 - i1 / 2) + 12 + j1 * 20 - menuKey, 33, 0xfff8a9, 9998);
        }

        Painter.drawText((byte)4, "跳过", Screen.offsetX + 240 - 32, Screen.offsetY + 320 - 10, 33, 0xfff8a9, 9999);
        menuKey++;
        // The state changes on the call that raises menuKey to 321, about 321 frames after
        // startScroll.
        if(menuKey > 320) {
            setState((byte)7);
            menuKey = 0;
        }
    }

    private void flushDrawQueue(Graphics graphics) {
        // Sorting first means lower-depth entries are drawn earlier, and later entries cover them.
        sortDrawOrder();
        lineCount = Painter.queueSize;
        for(int i = 0; i < Painter.queueSize; i++) {
            Painter.drawQueued(graphics, Painter.drawQueue[i]);
        }

        // Emptying the queue makes the next frame enqueue from scratch.
        Painter.queueSize = 0;
    }

    // insertion sort of the queued draw entries by depth
    private void sortDrawOrder() {
        int i = Painter.queueSize;
        for(int l = 1; l < i; l++) {
            // Only an entry shallower than its left neighbour is moved. The strict comparison
            // keeps entries of equal depth in insertion order. Example: depths [5, 2, 7] become
            // [2, 5, 7] after one shift at l = 1.
            if(Painter.depth[Painter.drawQueue[l]] < Painter.depth[Painter.drawQueue[l - 1]]) {
                int i1 = Painter.drawQueue[l];
                int k = l - 1;
                // A do-while is enough because the check above already shows at least one element
                // must shift.
                do {
                    Painter.drawQueue[k + 1] = Painter.drawQueue[k];
                } while(--k >= 0 && Painter.depth[i1] < Painter.depth[Painter.drawQueue[k]]);

                Painter.drawQueue[k + 1] = i1;
            }
        }

    }

    public void showNotify() {
        // On return to the screen, any positive code other than 9 or 99 is saved in lastScreen and
        // replaced by 9 directly, without setState. Code 99 resumes Menu instead.
        if(pendingAction > 0 && pendingAction != 9 && pendingAction != 99) {
            lastScreen = pendingAction;
            pendingAction = 9;
        }
        if(pendingAction == 99) {
            Menu.resume();
        }
        repaint();
    }

    public void hideNotify() {
        Menu.pause();
        repaint();
    }

    /**
     * Keeps the returned position in lastIndex, so the window advances across frames.
     */
    void drawTypewriterText(int i, int j, int k, int l, String s) {
        lastIndex = drawTypewriterFrame(i, j, k, l, s, lastIndex);
    }

    static int drawTypewriterFrame(int i, int j, int k, int l, String s, int i1) {
        int j1 = 0;
        j1 = s.length();
        // Positions run from 0 to length + k - 1, so the text scrolls fully out of the window
        // before it restarts.
        if(i1 >= j1 + k) {
            i1 = 0;
        }
        char ac[] = new char[j1];
        ac = s.toCharArray();
        // Draws the k characters before position i1 that exist. A character's slot is k1 - i1 + k,
        // 18 px wide. For "ABC" with k = 2: at i1 = 1 only 'A' is drawn, in slot 1; at i1 = 4 only
        // 'C' is drawn, in slot 0.
        for(int k1 = i1 - k; k1 < i1; k1++) {
            if(k1 >= 0 && k1 < j1) {
                Painter.drawText((byte)4, (new String(new char[] {
                    ac[k1]
                })), i + (k1 - i1 + k) * 18, j + fontHeight / 2, 36, 0xffffff, 9550);
            }
        }

        // The position advances once every l frames, so l must not be zero.
        if(frameCounter % l == 0) {
            i1++;
            if(i1 >= j1 + k) {
                i1 = 0;
            }
        }
        return i1;
    }

    // tiles a bordered panel from the four tile regions: corner, side, top/bottom edge, fill
    public void drawPanel(short word0, byte abyte0[][], int i, int j, int k, int l, int i1, int j1, boolean
    flag) {
        // Column count is width over tile width, minus one, plus one more for any remainder. For k
        // = 140 and 16-px tiles, 140/16 = 8, minus 1 is 7, and the remainder of 12 makes it 8. The
        // byte cast limits the count to -128..127.
        short word1 = (short)(byte)(k / abyte0[2][2] - 1);
        // Row count works the same way. For l = 24: 24/16 = 1, minus 1 is 0, and the remainder of
        // 8 makes it 1.
        short word2 = (short)(byte)(l / abyte0[0][3] - 1);
        if(k % ((short)abyte0[2][2]) != 0) {
            word1++;
        }
        if(l % ((short)abyte0[1][3]) != 0) {
            word2++;
        }
        int k1;
        // Fill tiles go in first. Edges and corners are queued after them, so with equal depth the
        // sort's stable order draws the borders on top.
        for(k1 = 0; k1 < word1; k1++) {
            for(int i2 = 0; i2 < word2; i2++) {
                Painter.drawTile(word0, i + k1 * ((short)abyte0[2][2]), j + i2 * ((short)abyte0[3][3]), abyte0[3], 20, (byte)0, j1);
            }

        }

        for(k1 = 0; k1 < word1; k1++) {
            Painter.drawTile(word0, i + k1 * ((short)abyte0[2][2]), j, abyte0[2], 20, (byte)0, j1);
            // The bottom edge is aligned so its lower side meets j + l. The right side below is
            // aligned the same way to i + k.
            Painter.drawTile(word0, i + k1 * ((short)abyte0[2][2]), (j + l) - ((short)abyte0[2][3]), abyte0[2], 20, (byte)2, j1);
        }

        for(k1 = 0; k1 < word2; k1++) {
            Painter.drawTile(word0, i, j + k1 * ((short)abyte0[1][3]), abyte0[1], 20, (byte)0, j1);
            Painter.drawTile(word0, (i + k) - ((short)abyte0[1][2]), j + k1 * ((short)abyte0[1][3]), abyte0[1], 20, (byte)1, j1);
        }

        // The same corner tile is used four times, with final arguments 0 to 3 to
        // Painter.drawTile.
        Painter.drawTile(word0, i, j, abyte0[0], 20, (byte)0, j1);
        Painter.drawTile(word0, (i + k) - ((short)abyte0[0][2]), j, abyte0[0], 20, (byte)1, j1);
        Painter.drawTile(word0, i, (j + l) - ((short)abyte0[0][3]), abyte0[0], 20, (byte)2, j1);
        Painter.drawTile(word0, (i + k) - ((short)abyte0[0][2]), (j + l) - ((short)abyte0[0][3]), abyte0[0], 20, (byte)3, j1);
    }

    // splits the text into single glyphs; "#X" switches the color code for the following glyphs
    public static void parseColoredText(String s) {
        int i = s.length();
        int j = i;
        // Each '#' and the code character after it produce no glyph, so two are subtracted per
        // marker. A '#' must be followed by a character. Example: "ab#Bc" gives 3 glyphs: a and b
        // in colour A, c in colour B.
        for(int k = 0; k < i; k++) {
            if(s.charAt(k) == '#') {
                j -= 2;
            }
        }

        glyphs = new String[j];
        glyphColors = new char[j];
        int l = 0;
        // Glyphs before the first marker use code 'A'.
        char c1 = 'A';
        for(int i1 = 0; i1 < i; i1++) {
            char c2 = s.charAt(i1);
            if(c2 == '#') {
                i1++;
                c1 = s.charAt(i1);
            } else {
                glyphs[l] = new StringBuffer().append(c2).append("").toString();
                glyphColors[l] = c1;
                l++;
            }
        }

    }

    /**
     * 'A' gives 0xcaff and 'B' gives 0xf1e158. Any other code falls through to 0.
     */
    public static int colorForCode(char code) {
        switch(code) {
        default:
            break;

        case 65: // 'A'
            return 0xcaff;
        case 66: // 'B'
            return 0xf1e158;
        }
        return 0;
    }

    void drawTextPage(int i, int j) {
        // The wrapped lines are joined back without separators, then formatted and split into
        // single glyphs.
        String as[] = wrapText(TableData.texts[currentLevel], 10);
        StringBuffer stringbuffer = new StringBuffer();
        for(int k = 0; k < as.length; k++) {
            stringbuffer.append(as[k]);
        }

        parseColoredText(TextFormatter.format(stringbuffer.toString()));
        Painter.drawImage(181, Screen.offsetX, Screen.offsetY, 20, (byte)0, 0);
        int k = 32;
        int l = 58;
        drawPanel((short)255, buttonRects, i + k + 4, j + l + 24, 168, 164, 0xe5d56f, 1, false);
        Painter.drawImage(273, i + k + 99, j + l + 1, 20, (byte)0, 1);
        int k1 = 7;
        int l1 = 7;
        // Integer division plus one. For example, 60 glyphs give 60/49 + 1 = 2 pages.
        pageCount = glyphs.length / (k1 * l1) + 1;
        int start = pageIndex * k1 * l1;
        for(int i2 = start; i2 < (pageIndex + 1) * k1 * l1 && i2 < glyphs.length; i2++) {
            // Columns use i2 % 7 rather than the page-relative index. This is equivalent because
            // each page start is a multiple of 49. Both columns and rows step by fontHeight.
            Painter.drawText((byte)4, glyphs[i2], i + k + 15 + i2 % l1 * fontHeight, j + l + 45 + (i2 - start) / l1 * fontHeight, 36, colorForCode(glyphColors[i2]), 1);
        }

        // The indicators appear only when a page exists on that side.
        if(pageIndex != 0) {
            drawChargeDots(i + k + 78, j + l + 178, 3, 1);
        }
        if(pageIndex != pageCount - 1) {
            drawChargeDots(i + k + 98, j + l + 178, 1, 1);
        }
        drawButtons(-1, 1, true);
    }

    public void deleteSaveData() {
        try {
            RecordStore.deleteRecordStore("sg_sntmj");
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    private static void openSaveStore() {
        try {
            // Passing true creates the store if it is missing. On failure recordStore keeps its
            // previous value.
            recordStore = RecordStore.openRecordStore("sg_sntmj", true);
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    private static void closeSaveStore() {
        try {
            recordStore.closeRecordStore();
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    public void initSaveStore() {
        openSaveStore();
        try {
            // An existing store is left as it is.
            if(recordStore.getNumRecords() >= 1) {
                closeSaveStore();
                return;
            }
            byte abyte0[] = {
                0, 0, 0, 0
            };
            // In a new store the first record IDs are 1, 2 and 3. Slots 0 and 1 then map to
            // records 1 and 2, and smsData to record 3.
            recordStore.addRecord(abyte0, 0, abyte0.length);
            recordStore.addRecord(abyte0, 0, abyte0.length);
            recordStore.addRecord(KeyHandler.smsData, 0, KeyHandler.smsData.length);
            recordStore.closeRecordStore();
            return;
        } catch(Exception exception) {
            return;
        }
    }

    public void readSmsRecord() {
        openSaveStore();
        try {
            DataInputStream digitStream;
            // read fills at most KeyHandler.smsData.length bytes from record 3.
            digitStream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(3)));
            digitStream.read(KeyHandler.smsData);
            digitStream.close();
        } catch(InvalidRecordIDException invalidrecordidexception) {
            // If record 3 does not exist, the current smsData is added as a new record instead.
            try {
                recordStore.addRecord(KeyHandler.smsData, 0, KeyHandler.smsData.length);
                return;
            } catch(RecordStoreException recordstoreexception) {
                System.out.println("readSmsDB addRecord error!");
            }
            return;
        } catch(Exception exception) {
            return;
        } finally {
            // Every path, including the early returns, closes the store here.
            closeSaveStore();
        }
        return;
    }

    public static void writeSmsRecord() {
        openSaveStore();
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        try {
            // Wrapping in a DataOutputStream writes smsData's raw bytes unchanged. The result
            // replaces record 3.
            dataoutputstream.write(KeyHandler.smsData);
            byte abyte1[] = bytearrayoutputstream.toByteArray();
            recordStore.setRecord(3, abyte1, 0, abyte1.length);
            bytearrayoutputstream.close();
            dataoutputstream.close();
        } catch(InvalidRecordIDException invalidrecordidexception) {
            try {
                recordStore.addRecord(KeyHandler.smsData, 0, KeyHandler.smsData.length);
                return;
            } catch(RecordStoreException recordstoreexception) {
                System.out.println("writeSmsDB addRecord error!");
            }
            return;
        } catch(Exception exception) {
            return;
        } finally {
            closeSaveStore();
        }
        return;
    }

    void captureSaveSlot(int i) {
        // Calendar fields 2, 5, 11 and 12 are MONTH (0-based, hence +1), DAY_OF_MONTH, HOUR_OF_DAY
        // and MINUTE.
        recordHeaders[i][0] = (byte)(calendar.get(2) + 1);
        recordHeaders[i][1] = (byte)calendar.get(5);
        recordHeaders[i][2] = (byte)calendar.get(11);
        recordHeaders[i][3] = (byte)calendar.get(12);
        // Holds the party array itself, while the levels below are copied as they are at capture
        // time.
        recordKeys[i] = GameData.party;
        recordValues[i] = new byte[GameData.party.length];
        for(int j = 0; j < GameData.party.length; j++) {
            recordValues[i][j] = GameData.members[GameData.party[j]].level;
        }

    }

    // advances the save by one step per call; returns true once finished
    public boolean stepSave(int i) {
        // A fresh calendar is taken on every call, but only step 2 reads it.
        calendar = Calendar.getInstance();
        // Starting at 0: calls at 0 and 1 only count up, 2 captures, 3 opens the store, 4 writes,
        // and 5 to 7 count up. Step 8 returns true without incrementing, so later calls keep
        // returning true until lastKind changes.
        switch (lastKind) {
        case 2: // '\002'
            // The current unit's position is stored before the slot snapshot is taken.
            GameData.storePosition(GameData.units[GameData.currentUnit].getX(), GameData.units[GameData.currentUnit].getY(), GameData.units[GameData.currentUnit].dir, GameData.units[GameData.currentUnit].action);
            captureSaveSlot(i);
            break;
        case 3: // '\003'
            openSaveStore();
            break;
        case 4: // '\004'
            try {
                ByteArrayOutputStream saveGameData = new ByteArrayOutputStream();
                DataOutputStream outputStream = new DataOutputStream(saveGameData);
                for(int l = 0; l < recordHeaders[i].length; l++) {
                    outputStream.writeByte(recordHeaders[i][l]);
                }

                // Party ids are preceded by their count. The levels after them have no count of
                // their own, so a reader must reuse the party count.
                outputStream.writeByte(recordKeys[i].length);
                for(int i1 = 0; i1 < recordKeys[i].length; i1++) {
                    outputStream.writeByte(recordKeys[i][i1]);
                }

                for(int j1 = 0; j1 < recordValues[i].length; j1++) {
                    outputStream.writeByte(recordValues[i][j1]);
                }

                for(int k1 = 0; k1 < 300; k1++) {
                    outputStream.writeByte(ConfigData.values[k1]);
                }

                for(int l1 = 0; l1 < 10; l1++) {
                    for(int i2 = 0; i2 < 3; i2++) {
                        outputStream.writeShort(ConfigData.table[l1][i2]);
                    }

                }

                outputStream.writeShort(GameData.gold);
                outputStream.writeShort(GameData.food);
                outputStream.writeShort(GameData.soldiers);
                outputStream.writeBoolean(GameData.tutorialDone);
                outputStream.writeByte(GameData.currentUnit);
                outputStream.writeByte(difficulty);
                outputStream.writeByte(bonusLevel);
                outputStream.writeByte(GameData.chapter);
                outputStream.writeShort(currentLevel);
                outputStream.writeInt(Screen.counter);
                outputStream.writeInt(Screen.total);
                outputStream.writeInt(Screen.marker);
                outputStream.writeInt(GameData.turn);
                for(int j2 = 0; j2 < GameData.mapFlags.length; j2++) {
                    for(int k2 = 0; k2 < GameData.mapFlags[j2].length; k2++) {
                        outputStream.writeByte(GameData.mapFlags[j2][k2]);
                    }

                }

                for(int l2 = 0; l2 < GameData.eventFlags.length; l2++) {
                    for(int i3 = 0; i3 < GameData.eventFlags[l2].length; i3++) {
                        outputStream.writeByte(GameData.eventFlags[l2][i3]);
                    }

                }

                for(int j3 = 0; j3 < GameData.itemFlags.length; j3++) {
                    for(int k3 = 0; k3 < GameData.itemFlags[j3].length; k3++) {
                        outputStream.writeByte(GameData.itemFlags[j3][k3]);
                    }

                }

                for(int l3 = 0; l3 < GameData.cityFlags.length; l3++) {
                    for(int i4 = 0; i4 < GameData.cityFlags[l3].length; i4++) {
                        outputStream.writeByte(GameData.cityFlags[l3][i4]);
                    }

                }

                // write(int) keeps only the low 8 bits, so the item count must stay below 256 to
                // read back correctly.
                outputStream.write(GameData.items.length);
                if(GameData.items.length != 0) {
                    outputStream.write(GameData.items);
                }
                for(int j4 = 0; j4 < TableData.states.length; j4++) {
                    for(int k4 = 0; k4 < TableData.states[j4].length; k4++) {
                        outputStream.writeByte(TableData.states[j4][k4]);
                    }

                }

                outputStream.writeByte(GameData.party.length);
                for(int l4 = 0; l4 < GameData.party.length; l4++) {
                    outputStream.writeByte(GameData.party[l4]);
                }

                // Exactly four members are written, so members needs at least four entries.
                // Equipment bytes carry no length prefix.
                for(int i5 = 0; i5 < 4; i5++) {
                    outputStream.writeByte(GameData.members[i5].level);
                    outputStream.writeShort(GameData.members[i5].hp);
                    outputStream.writeShort(GameData.members[i5].maxHp);
                    outputStream.writeByte(GameData.members[i5].job);
                    outputStream.writeShort(GameData.members[i5].mp);
                    outputStream.writeShort(GameData.members[i5].maxMp);
                    outputStream.writeByte(GameData.members[i5].attack);
                    outputStream.writeByte(GameData.members[i5].defense);
                    outputStream.writeShort(GameData.members[i5].exp);
                    outputStream.writeShort(GameData.members[i5].nextExp);
                    outputStream.writeShort(GameData.members[i5].speed);
                    outputStream.write(GameData.members[i5].equipment);
                    for(int j5 = 0; j5 < GameData.members[i5].skills.length; j5++) {
                        for(int k5 = 0; k5 < GameData.members[i5].skills[j5].length; k5++) {
                            outputStream.writeByte(GameData.members[i5].skills[j5][k5]);
                        }

                    }

                    // A null extras array is written as count 0 with no bytes.
                    outputStream.writeByte(GameData.members[i5].extras != null ? GameData.members[i5].extras.length : 0);
                    if(GameData.members[i5].extras != null) {
                        for(int l5 = 0; l5 < GameData.members[i5].extras.length; l5++) {
                            outputStream.writeByte(GameData.members[i5].extras[l5]);
                        }

                    }
                }

                for(int k5 = 0; k5 < GameData.questFlags.length; k5++) {
                    for(int l5 = 0; l5 < GameData.questFlags[k5].length; l5++) {
                        outputStream.writeByte(GameData.questFlags[k5][l5]);
                    }

                }

                byte gameData[] = saveGameData.toByteArray();
                saveGameData.close();
                outputStream.close();
                try {
                    // If slot i's record cannot be replaced, the data is appended as a new record
                    // instead.
                    recordStore.setRecord(i + 1, gameData, 0, gameData.length);
                } catch(Exception exception) {
                    recordStore.addRecord(gameData, 0, gameData.length);
                }
                recordStore.closeRecordStore();
            } catch(Exception exception1) {
                exception1.printStackTrace();
                closeSaveStore();
                lastKind = 0;
                saving = false;
                showMenuItems(new String[] {
                    "保存出错！"
                });
                return false;
            }
            break;
        case 8: // '\b'
            return true;
        }
        lastKind++;
        return false;
    }

}
