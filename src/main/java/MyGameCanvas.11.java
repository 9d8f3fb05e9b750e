import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class MyGameCanvas extends Canvas {

    // 游戏逻辑的状态
    static byte gameStatus = -5;

    static int index = 0;

    public static int gameTime = 0;
    GameEngine engine; // 心脏
    static MyMessage msg;

    static boolean keyPressed;

    byte[][] bar1Data = {{0, 50, 16, 16}, {0, 67, 16, 16}, {17, 50, 16, 16}, {17, 67, 16, 16}};

    static short curTask;  //目前任务预设
    static RecordStore db;    

    // 存档数据

    static byte[][] save = new byte[RECORDMAX][4];        // 存档进度
    static byte[][] saveTeam = new byte[RECORDMAX][];    // 上阵队员
    static byte[][] saveLevel = new byte[RECORDMAX][];    // 成员等级
    
    public boolean readDB(int saveIndex, boolean isLoad) {
        openDB();
        
        try {
            // RMS record IDs start at 1, so slot 0 is stored in record 1. Every read below must
            // follow the exact byte order the save writer used; one field out of order shifts
            // everything after it.
            ByteArrayInputStream bais = new ByteArrayInputStream(db.getRecord(saveIndex + 1));
            DataInputStream dis = new DataInputStream(bais);
            // 进度
            for (int i = 0; i < save[saveIndex].length; i++)
                save[saveIndex][i] = dis.readByte();
            
            // 队伍
            byte teamLen = dis.readByte();
            // The team and level arrays share one length byte. A negative length throws
            // NegativeArraySizeException, which the catch below turns into a false return.
            saveTeam[saveIndex] = new byte[teamLen];
            saveLevel[saveIndex] = new byte[teamLen];
            for (int i = 0; i < saveTeam[saveIndex].length; i++)
                saveTeam[saveIndex][i] = dis.readByte();
            
            for (int i = 0; i < saveLevel[saveIndex].length; i++)
                saveLevel[saveIndex][i] = dis.readByte();
            
            // When isLoad is false, reading stops after the summary and no game state is touched.
            if (isLoad) {
                // A zero progress byte 1 marks an empty slot. The game is reset instead of loaded,
                // and false is returned after the streams and store are closed.
                if (save[saveIndex][1] == 0) {
                    engine.allInit();
                    bais.close();
                    dis.close();
                    db.closeRecordStore();
                    return false;
                }
                // The script arrays are replaced with fresh ones (300 bytes, and 10×3 shorts), so
                // their sizes are fixed by the record format, not by the current arrays.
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
                // These tables are filled in place, so their current dimensions decide how many
                // bytes are read. They must match the dimensions used when the save was written.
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
                // A zero length leaves the previous dishMenuData array unchanged rather than
                // emptying it.
                if ((DishLen = dis.readByte()) != 0) {
                    GameEngine.dishMenuData = new byte[DishLen];
                    dis.read(GameEngine.dishMenuData);
                }
                for (int i = 0; i < GameData.roleVauleData.length; i++)
                    for (int j = 0; j < GameData.roleVauleData[i].length; j++) {
                        GameData.roleVauleData[i][j] = dis.readByte();
                    }
                
                // roleTeam is sized from the record, but the role loop below always reads exactly
                // four roles whatever this length is.
                byte TeamLen = dis.readByte();
                GameEngine.roleTeam = new byte[TeamLen];
                
                for (int i = 0; i < GameEngine.roleTeam.length; i++)
                    GameEngine.roleTeam[i] = dis.readByte();
                
                for (int i = 0; i < 4; i++) {
                    GameEngine.role[i].level = dis.readByte();
                    GameEngine.role[i].hp = dis.readShort();
                    GameEngine.role[i].mp = dis.readShort();
                    GameEngine.role[i].ep = dis.readByte();
                    GameEngine.role[i].exp = dis.readShort();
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
                    // As with the dish menu, a zero skill count keeps the role's existing
                    // skillData.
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
            return false;
        }
        return true;
    }

    public void drawSelectBG(int x, int y, int w, int h, int leavel, boolean isChoose, String name) {
        drawBar((short) 255, bar1Data, x, y, w, h, 0, leavel, false);
        Tools.addString((byte) 4, name, x + w / 2 + 1, y + h / 2 - 1, 0x20 | 0x1, isChoose ? 0xC6FF6E : 0x6ED3DC, leavel);
    }
    
    static byte chargeMax = 5;
    byte ADDLEVEL = 8;

    static byte payMoney=0;
    int[] buyMotion = {0, 1, 4, 0x2e, 0x06};

    public void drawBuy(int x, int y) {
        Tools.addImage(181, GameMap.setOffX, GameMap.setOffY, 20, (byte) 0, 0);
        String[] str = {"三倍经验", "三倍金钱", "不会遇敌", "百货公司", "购买金钱"};
        for (int i = 0; i < buyMotion.length; i++) {
            // A row gets the "已开通" suffix when canSendAgian returns false for that row's buyMotion
            // code.
            drawSelectBG(x + 180 - 80, y + 50 + i * 22, 160, 20, 11, index == i, str[i] + (!msg.canSendAgian(buyMotion[i]) ? "已开通" : ""));
        }
        Tools.addString((byte) 4, "商   城", 180 + x, y + 10, 0x20 | 0x1, 0xFDDF80, 1);
        drawYesNo("查看", "取消");
    }
    static byte moreMax = 4;
    int[] buyMore = {0x2e, 0x2f, 0x30, 0x31};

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
    int mjRow = 0;
    protected static final byte ST_MOREGAME = 0x73;

    public void drawBuyMJ(int x, int y) {
        Tools.addImage(181, GameMap.setOffX, GameMap.setOffY, 20, (byte) 0, 0);
        String str1[] = {"天外秘谱", "魔气纵横", "以柔克刚", "奕心剑法", "袖里乾坤", "五毒书", "心如止水", "练精化气", "钓鱼心得", "烹饪心得", "万能钥匙"};
        // Six rows are shown starting at mjRow, while index stays an absolute item number. mjRow
        // must stay within 0..5 so that mjRow + 5 is still inside the 11 names.
        for (int i = mjRow; i < mjRow + 6; i++) {
            int h = (i - mjRow) % 6;
            drawSelectBG(x + 180 - 80, y + 50 + h * 22, 160, 20, 11, index == i, str1[i] + (GameEngine.isHavePav(i) > 0 ? " (学会)" : ""));
        }
        drawHuaBar(x + 210, y + 80, index, 11, 2);
        drawBar((short) 255, bar1Data, x + 180 - 80, y + 200, 160, 70, 0xE5D56F, 1, false);
        Tools.addString((byte) 4, GameEngine.pav[index].info, x + 180 - 73, y + 210, 20, 0xFFFFFF, 2);
        // The price depends on the item: item 10 costs 5000, items 8–9 cost 4000, and all others
        // cost 2500.
        Tools.addString((byte) 4, index == 10 ? "5000" : (index > 7 ? "4000" : "2500"), x + 180 - 20, y + 240, 20, 0xFFFFFF, 2);
        Tools.addImage(186, x + 180 + 50, y + 245, 20, (byte) 0, 2);
        drawMoney(x + 180 - 58, y + 300, 2);
        Tools.addString((byte) 4, "秘籍店", 180 + x, y + 10, 0x20 | 0x1, 0xFDDF80, 1);
        drawYesNo("查看", "取消");
    }

    public void drawYesNo(String yes, String no) {
        // Passing null for either label leaves that corner blank.
        if (yes != null) {
            Tools.addString((byte) 4, yes, GameMap.setOffX + 2, GameMap.setOffY + 347, 0x04 | 0x20, 0xFFF8A9, 500);
        }
        if (no != null) {
            Tools.addString((byte) 4, no, GameMap.setOffX + 360 - 2, GameMap.setOffY + 347, 0x08 | 0x20, 0xFFF8A9, 500);
        }
    }

    public void drawText(int x, int y, int drawLevel) {
    }

    public void drawMoreGame(Graphics g, int x, int y) {
        drawCleanScreen(g, 0);
        Tools.addImage(gameImageIndex[index],x+92,y+30, 20, (byte)0, 1);
        Tools.addString((byte) 4,gamename[index],x+180,y+90,0x10 | 0x1, 0xFFFFFF, 1);
        String[] str=changeString(gameInfo[index],10);
        for (int i=0;i<str.length;i++)
        Tools.addString((byte) 4,str[i],x+180,y+110+i*20,0x10 | 0x1, 0xFFFFFF, 1);
        
        
        
        Tools.addString((byte) 4,"免费下载(不含通信费)",x+180,y+150,0x10 | 0x1, 0xFFFFFF, 1);        
        byte dis=10;
        // The icons are centred across 360 px. With 4 games: 29*4 + 10*4 - 1 = 155, and (360 -
        // 155) / 2 = 102.
        int sx=(360-(29*gamename.length+dis*gamename.length-1))/2;
        for (int i=0;i<gamename.length;i++)
        Tools.addImage(193,x+sx+i*(dis+29),y+210,i*29,index==i?0:29,29,29, 20, (byte)0, 1);
        
        Tools.addImage(192,x+127,y+255,20,(byte)0,1);
        // The bar grows 2 px per frame, up to about 100 px before the game changes.
        Tools.addRect((byte) 1, x+130, y+258, moreTimeIndex*2, 3, true, 20, 0xFF0000, 1);
        // The arrows move 1 px out and back, changing every 2 frames of gameTime.
        Tools.addImage(191,x+3+(gameTime%4<2?0:-1),y+220, 20, (byte)0, 1);
        Tools.addImage(191,x+360-18+(gameTime%4<2?0:1),y+220, 20, (byte)1, 1);
        // After 51 frames the showcase moves on to the next game and wraps to the first one after
        // the last.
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

    byte moreTimeIndex;
    short[] gameImageIndex={187, 188, 189, 190};

    public static void toPayPoint(int moreGameID) {
        msg.toSendState(msg.getPPIndex(moreGameID));
    }
    /**
     * Each row is a touch rectangle {x, y, w, h} with inclusive edges. Rows 7 and 8 are identical.
     */
    short[][] pointPos = {{0, 330, 40, 20}, {330, 330, 40, 20}, {90, 290, 40, 30}, {65, 286, 40, 40},
        {250, 286, 40, 40}, {50, 290, 37, 30}, {87, 335, 37, 30}, {124, 290, 37, 30}, {124, 290, 37, 30},
        {160, 314, 40, 15}, {1, 330, 40, 20}, {330, 330, 40, 20}, {65, 286, 20, 10}, {250, 286, 20, 10}};

    public void pointerPressed(int x, int y) {
        // The loop does not stop at the first hit, so a point inside overlapping rectangles sends
        // a key for each of them.
        for (int i = 0; i < pointPos.length; i++) {
            if (x >= pointPos[i][0] && x <= (pointPos[i][0] + pointPos[i][2]) && y >= pointPos[i][1] && y <= (pointPos[i][1] + pointPos[i][3])) {
                // The rectangles that count depend on the current gameStatus. A status not listed
                // uses rectangles 0 and 1 only.
                switch (gameStatus) {
                    case 3:
                    case 12:
                    case 27:
                        if (i == 0) {
                            keyPressed(-6);
                        }
                        if (i == 1) {
                            keyPressed(-7);
                        }
                        if (i == 3) {
                            keyPressed(-6);
                        }
                        if (i == 4) {
                            keyPressed(-7);
                        }
                        break;
                    case 7:
                        if (i == 10) {
                            keyPressed(-6);
                        }
                        if (i == 11) {
                            keyPressed(-7);
                        }
                        if (i == 6) {
                            keyPressed('*');
                        }
                        break;

                    case 32:
                    case 107:
                    case 108:
                        if (i == 0) {
                            keyPressed(-6);
                        }
                        if (i == 1) {
                            keyPressed(-7);
                        }
                        if (i == 9) {
                            keyPressed('0');
                        }
                        break;
                    case 38:
                    case 41:
                    case 70:
                    case 111:
                        if (i == 12) {
                            keyPressed(-6);
                        }
                        if (i == 13) {
                            keyPressed(-7);
                        }
                        break;
                    default:
                        if (i == 0) {
                            keyPressed(-6);
                        }
                        if (i == 1) {
                            keyPressed(-7);
                        }
                }
            }
        }
    }
}
