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

/*
 * 实现Canvas的子类
 */
public final class MyGameCanvas extends Canvas {

    /*-----------------------------------参数定义-----------------------------------*/
    public static int strHeight = FONT_SMALL.getHeight();
	/*-----------------------------------变量定义-----------------------------------*/
	static byte gameStatus = -5;//游戏状态
	static int index = 0;//循环的索引变量
	public static int gameTime = 0;//记录时间
	GameEngine engine;//游戏引擎类
	static SoundPlayerUtil soundPlayer = new SoundPlayerUtil();//声音播放类
	boolean isSave;//是否有存档
	int pages;

	static boolean keyPressed;//按下正常按钮
    boolean keyPressUp = false;//按上
    boolean keyPressDown = false;//按下向下
    public static boolean confirmKey = false;//按下ok按钮

    static byte chargeMax = 5;
    static byte payMoney;

    public void keyReleased(int keyCode) {
        keyPressed = false;
        keyPressUp = false;
        keyPressDown = false;
        confirmKey = false;
        // Every release clears all key flags, whatever key it was. Only state 7 passes the release
        // on to the engine.
        switch (gameStatus) {
            case 7:
                engine.ctrlReleased(keyCode);
                break;

        }
    }

    /*
     * **********************退出游戏*****************************
     */
    private void drawExit(int x, int y) {
        drawMenuBG();
		short sx = 90;
		short sy = 168;
        drawBar((short) 255, bar1Data, x + sx, y + sy, 180, 24, 0xe5d56f, 1, false);
        Tools.addString((byte) 4, "正在返回主界面", x + 180, y + sy + 12, Graphics.HCENTER | Graphics.BOTTOM, 0x6dfffc, 2);
        // With index starting at 0, images are released on the second call and state 2 is set on
        // the eleventh.
        if (index == 1) {
            Tools.removeAllGroupImage(new int[]{});
        }
        if (++index > 10)
            setST((byte) 2);

    }//endMethod

    public static void setInfo(String[] str) {
        infoTime = 0;
        strInfo = str;
        isInfo = true;
    }

    public static void ToAside(String[] str) {
        infoTime = 0;
        strInfo = str;
        setST((byte) 26);
    }

    /*
     * **********************显示提示*****************************
     */
    public static byte infoTime = 0;
    public static String[] strInfo = null;
    public static boolean isInfo = false;
    int c = 0x6dfffc;

    public void drawInfo() {
        if (strInfo == null)
            return;
        int len = strInfo.length;

        // 20 px per line plus 4. Example: 3 lines give h = 64, so the box top is 180 - 32 = 148.
        int h = 4 + 20 * len;
        //左移动画
		int[] addX = new int[]{180, 90, 45, 0, 0, 0, 0, 0, 0, 0, 0, 0, -45, -90, -180, -360};

        drawBar((short) 255, bar1Data, GameMap.setOffX + addX[Math.min(infoTime, 15)], GameMap.setOffY + 180 - h / 2, 360, h, 0xe5d56f, 9999, false);
        //显示提示
        for (int i = 0; i < len; i++)
            Tools.addString((byte) 4, strInfo[i], GameMap.setOffX + 180 + addX[Math.min(infoTime, 15)], GameMap.setOffY + 180 - h / 2 + 12 + i * 18, Graphics.HCENTER | Graphics.BOTTOM, c, 9999);

        // In state 26 the counter stops at 4, where the slide offset is 0, so the box stays
        // centered. This method never moves it past 4. In every other state it runs to 15 and the
        // box closes.
        if (gameStatus == 26) {
            if (infoTime < 4 || infoTime > 4)
                infoTime++;
        } else
            infoTime++;
        if (infoTime >= 15) {
            infoTime = 0;
            isInfo = false;
            if (gameStatus == 26) {
                // Returns to the state that opened the aside. The checks run in order: battle,
                // then cooking, then fishing, otherwise 7.
                setST(engine.isBattle ? (byte) 19 : engine.isCook ? (byte) 60 : engine.isBeginFish ? (byte) 66 : (byte) 7);
                engine.isCook = false;
            }

        }

    }//end method

    /*
     * **********************清屏动画*****************************
     */
    static int bwY = 0;

    static int drawMax;

    public static void ToBW(String[] str) {
        bwY = 0;
        strInfo = str;
        setST((byte) 47);
    }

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
            Tools.addString((byte) 4, strInfo[i], GameMap.setOffX + addX[Math.min(infoTime, 15)], GameMap.setOffY + 360 - h / 2 + 12 + i * 20 - bwY, Graphics.HCENTER | Graphics.BOTTOM, 0xfff8a9, 9998);
        //按键提示信息
        Tools.addString((byte) 4, "跳过", GameMap.setOffX + 360 - 32, GameMap.setOffY + 360 - 10, Graphics.HCENTER | Graphics.BOTTOM, 0xfff8a9, 9999);
        // The text rises 1 px per frame, so state 7 follows on the 361st frame after bwY starts at
        // 0.
        bwY++;
        if (bwY > 360) {
            setST((byte) 7);
            bwY = 0;
        }


    }//endMethod

    /*
     * **********************绘制所有内容*****************************
     */
    private void drawAll(Graphics g) {
        sort();
        drawMax = Tools.max_obj;
        for (int i = 0; i < Tools.max_obj; i++) {

            Tools.drawMe(g, Tools.drawObj[i]);
        }//end for
        // Emptying the queue makes it per-frame; drawMax keeps this frame's count.
        Tools.max_obj = 0;
    }//endMethod

    /*
     * **********************排序*****************************
     */
    private void sort() {
        int temp;
        int j;
        int cout = 0;

        // Insertion sort ascending by drawLevel, so lower levels are drawn first, underneath. The
        // comparison is strict, so objects on the same level keep the order they were queued and
        // later ones draw on top.
        for (int i = 1; i < Tools.max_obj; i++) {
            if (Tools.drawLevel[Tools.drawObj[i]] < Tools.drawLevel[Tools.drawObj[i - 1]]) {
                temp = Tools.drawObj[i];
                for (j = i - 1; j >= 0 && Tools.drawLevel[temp] < Tools.drawLevel[Tools.drawObj[j]]; j--)
                    Tools.drawObj[j + 1] = Tools.drawObj[j];
                Tools.drawObj[j + 1] = temp;
            }// end if
        }// end for
    }// end sort

    boolean isBreak = false;
    byte pauseSt;

    public void showNotify() {
        // The current state is kept in pauseSt and replaced by 9. States already paused (9, ST_PP)
        // are skipped so pauseSt is not overwritten with the pause state itself.
        if (gameStatus > 0 && gameStatus != 9 && gameStatus != ST_PP && gameStatus != -5) {
            pauseSt = gameStatus;
            gameStatus = 9;
        }
        if (gameStatus == ST_PP)
            soundPlayer.playCurMusic();
        repaint();
    }

    public void hideNotify() {
        // Unlike showNotify, state -5 is also paused here when the logo is not showing. && binds
        // tighter than ||, so the -5 test stands apart from the others.
        if (gameStatus > 0 && gameStatus != 9 && gameStatus != ST_PP|| (gameStatus == -5) && !Extra.showGameLogo) {
            pauseSt = gameStatus;
            gameStatus = 9;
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
        charIndex = drawPropShow(x, y, length, time, str, charIndex);
    }

    /**
     * Shows a window of `length` characters, 18 px apart. New characters enter at the right and
     * move left. Index wraps at strlenth + length so the text leaves the window fully before
     * starting again. Example: "ABCD" with length 3 cycles Index through 0–6. time must not be 0.
     * The index is passed in and returned so separate marquees keep separate positions.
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
                String aa = new String(new char[]{strChar[i]});
                Tools.addString((byte) 4, aa, x + (i - Index + length) * 18, y + strHeight / 2, Graphics.LEFT | Graphics.BOTTOM, 0xffffff, 9550);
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

//*****************************背景*******************************//

    byte[][] bar1Data = {{0, 50, 16, 16}, {0, 67, 16, 16}, {17, 50, 16, 16}, {17, 67, 16, 16}};

    public void drawBar(short img, byte[][] imgData, int x, int y, int w, int h, int color, int drawLevel, boolean isCorner) {
		short lenw;
		short lenh;

        // Tile counts for a 16-px tile. Example: w = 180 gives 180/16 - 1 = 10, plus 1 for the
        // 4-px remainder, so 11 tiles. The byte cast means w/16 and h/16 must stay small enough to
        // fit a byte.
        lenw = (byte) (w / imgData[2][2] - (1));
        lenh = (byte) (h / imgData[0][3] - (1));

        if (w % imgData[2][2] != 0)
            lenw++;
        if (h % imgData[1][3] != 0)
            lenh++;

        for (int i = 0; i < lenw; i++) {
            for (int j = 0; j < lenh; j++) {
                Tools.addImage(img, x + i * imgData[2][2], y + j * imgData[3][3], imgData[3], 20, (byte) 0, drawLevel);
            }
        }
        for (int i = 0; i < lenw; i++) {
            Tools.addImage(img, x + i * imgData[2][2], y, imgData[2], 20, (byte) 0, drawLevel);
            Tools.addImage(img, x + i * imgData[2][2], y + h - imgData[2][3], imgData[2], 20, (byte) 2, drawLevel); //画上下边
        }
        for (int i = 0; i < lenh; i++) {
            Tools.addImage(img, x, y + i * imgData[1][3], imgData[1], 20, (byte) 0, drawLevel);
            Tools.addImage(img, x + w - imgData[1][2], y + i * imgData[1][3], imgData[1], 20, (byte) 1, drawLevel); //画左右边
        }
        // Corners are queued last on the same drawLevel, so the stable sort draws them over the
        // ends of the edges. The fill is queued first so edges cover it.
        Tools.addImage(img, x, y, imgData[0], 20, (byte) 0, drawLevel);
        Tools.addImage(img, x + w - imgData[0][2], y, imgData[0], 20, (byte) 1, drawLevel);
        Tools.addImage(img, x, y + h - imgData[0][3], imgData[0], 20, (byte) 2, drawLevel);
        Tools.addImage(img, x + w - imgData[0][2], y + h - imgData[0][3], imgData[0], 20, (byte) 3, drawLevel);//画四个角

    }//end method

//******************************任务提示********************************//

    //实时解析后的提示字符
    static byte pageIndex;
    static short curTask;
    static String[] task1;
    static char[] colDat1;

    public static void getChangeString1(String str) {
        int strLen = str.length();
        int tempLen = strLen;
        // Each '#' and its code character are dropped, so the output is two shorter per '#'.
        for (int i = 0; i < strLen; i++) if (str.charAt(i) == '#') tempLen -= 2;
        task1 = new String[tempLen];
        colDat1 = new char[tempLen];
        tempLen = 0;
        char col = 'A';
        for (int i = 0; i < strLen; i++) {
            char c = str.charAt(i);
            // '#' takes the next character as the color code for the characters that follow, and
            // neither is output. Each '#' must be followed by a character other than '#', or the
            // count goes wrong or charAt runs past the end.
            if (c == '#') col = str.charAt(++i);
            else {
                task1[tempLen] = c + "";
                colDat1[tempLen++] = col;
            }
        }
    }

    /**
     * Color codes other than 'A' and 'B' give 0.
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

    void drawTask(int x, int y) {
		String[] task = changeString(GameData.taskInfo[curTask], 10);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < task.length; i++)
            sb.append(task[i]);
        String text = Event.parseStr(sb.toString());
        getChangeString1(text);

        Tools.addImage(181, GameMap.setOffX, GameMap.setOffY, 20, (byte) 0, 0);
		int sx = 92;
		int sy = 78;
        //任务背景
        drawBar((short) 255, bar1Data, x + sx + 4, y + sy + 24, 168, 164, 0xe5d56f, 1, false);
        Tools.addImage(273, x + sx + 99, y + sy + 1, 20, (byte) 0, 1);

        //显示提示
		int row = 7;
		int count = 7;
        // A page holds 7 rows of 7 characters, 49 in all. Example: 100 characters give 100/49 + 1
        // = 3 pages, and page 1 shows characters 49–97.
        pages = task1.length / (row * count) + 1;
		int start = pageIndex * row * count;
        for (int i = start; i < (pageIndex + 1) * row * count && i < task1.length; i++)
            Tools.addString((byte) 4, task1[i], x + sx + 7 + (i % count) * strHeight, y + sy + 47 + ((i - start) / count) * strHeight, Graphics.LEFT | Graphics.BOTTOM, getColorTask(colDat1[i]), 1);

        if (pageIndex != 0)
            drawMenuArrow(x + sx + 78, y + sy + 178, 3, 1);
        if (pageIndex != pages - 1)
            drawMenuArrow(x + sx + 98, y + sy + 178, 1, 1);


        drawKeyStr(-1, 1, true);
    }//endMethod

//*****************************存档管理************************************//

    static RecordStore db;

    public void delDB() {
        try {
            // Deletes the whole store: both save slots and the PPData record.
            RecordStore.deleteRecordStore("sg_sntmj");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

    public void initDB() {
        openDB();
        try {
            if (db.getNumRecords() >= 1)
                return;

            // Two 4-byte placeholders take IDs 1 and 2 for the save slots, so PPData lands in
            // record 3, where readSmsDB and writeSmsDB expect it.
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
        openDB();
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(db.getRecord(3));
            DataInputStream dis = new DataInputStream(bais);
            // Reads up to PPData.length bytes into the existing array. If the record is shorter,
            // the rest of the array keeps its old values.
            dis.read(MyMessage.PPData);
            dis.close();
        } catch (InvalidRecordIDException ex) {
            // If record 3 is missing, the current PPData is added so that later reads find a
            // record.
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

    /*-----------------------------------save存储管理-----------------------------------*/
	static byte RECORDMAX = 2;//记录条数
	static byte[][] save = new byte[RECORDMAX][4];//各记录的存档时间（月、日、时、分）
	static byte[][] saveTeam = new byte[RECORDMAX][];
	static byte[][] saveLevel = new byte[RECORDMAX][];
	Calendar cal;
	byte writeIndex;

	void setRecordInfo(int recordId) {
        // Calendar.MONTH counts from 0, so adding 1 gives 1–12.
        save[recordId][0] = (byte) (cal.get(Calendar.MONTH) + 1);
        save[recordId][1] = (byte) cal.get(Calendar.DAY_OF_MONTH);
        save[recordId][2] = (byte) cal.get(Calendar.HOUR_OF_DAY);
        save[recordId][3] = (byte) cal.get(Calendar.MINUTE);
        // This stores a reference to engine.roleTeam, not a copy, so later changes to the team
        // show through in saveTeam.
        saveTeam[recordId] = engine.roleTeam;
        saveLevel[recordId] = new byte[engine.roleTeam.length];
        for (int i = 0; i < engine.roleTeam.length; i++)
            saveLevel[recordId][i] = engine.role[engine.roleTeam[i]].level;
    }

    public boolean writeDB(int recordId) {


        cal = Calendar.getInstance();

        // Saving is a state machine that does one step per call, so each frame does only part of
        // the work: steps 0, 1 and 5–7 only advance, 2 captures state, 3 opens the store and 4
        // writes. The call that finds writeIndex at 8 returns true and does not advance, so later
        // calls keep returning true until writeIndex is reset.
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
                    // write(int) stores only the low 8 bits, so dishMenuData must hold at most 255
                    // bytes or its length is cut short.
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
                        dos.writeByte(engine.role[i].level);
                        dos.writeShort(engine.role[i].hp);
                        dos.writeShort(engine.role[i].mp);
                        dos.writeByte(engine.role[i].ep);
                        dos.writeShort(engine.role[i].exp);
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
                        // A null skillData is written as a zero length, so it reads back as an
                        // empty list.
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
                    try {
                        // Slot recordId lives in record recordId + 1, because RMS record IDs start
                        // at 1. Records 1 and 2 are the two slots and record 3 is PPData, as laid
                        // out by initDB.
                        db.setRecord(recordId + 1, data, 0, data.length);
                    } catch (Exception e) {
                        db.addRecord(data, 0, data.length);
                    }
                    db.closeRecordStore();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the state machine restarts from step 0 and the slot is marked as
                    // not saved.
                    writeIndex = 0;
                    isSave = false;
                    String[] tempStr = {"保存出错！"};
                    setInfo(tempStr);
                    return false;
                }
                break;
            case 8:
                return true;

        }
        writeIndex++;
        return false;
    }

    /*-----------------------------------PP-----------------------------------*/
    protected static final byte ST_PP = 99;
}
