import javax.microedition.lcdui.Graphics;

/**
 * 计费点: the pay points bought by text message, the charge screen (state 99) and the revive
 * offer after a lost battle (state 24). The charge itself goes to SmsBilling.
 */
public class MyMessage {
    /** the pay ids the game uses, in PPData order */
    static final byte[] PPID = {0, 1, 4, 6, 20, 46, 47, 48, 49};
    static final String[] PPNAME = {"三倍经验", "三倍金钱", "不会遇敌", "购买金钱", "等级上限",
            "百货公司", "食材店", "秘籍店", "菜谱店"};
    /** 资费 (元) of every point */
    static final byte PRICE = 2;
    /** 1 = bought, one byte per PPID; saved in record 3 by readSmsDB/writeSmsDB */
    static byte[] PPData = new byte[PPID.length];
    /** 复活价格 */
    static final int REBORN_MONEY = 5000;
    GameEngine engine;
    /** the point on the charge screen */
    int ppIndex;

    public MyMessage(GameEngine engine) {
        this.engine = engine;
    }

    static int getPPIndex(int payId) {
        for (int i = 0; i < PPID.length; i++) {
            if (PPID[i] == payId) {
                return i;
            }
        }
        return -1;
    }

    /** true while pay point payId is not bought, i.e. a text may still be sent for it */
    static boolean canSendAgian(int payId) {
        return PPData[getPPIndex(payId)] == 0;
    }

    /** To the charge screen; setST keeps the state to return to in lastStatus. */
    void toSendState(int index) {
        ppIndex = index;
        MyGameCanvas.setST(MyGameCanvas.ST_PP);
    }

    void drawPP(Graphics g, int x, int y) {
        MyGameCanvas canvas = MyGameCanvas.me;
        Tools.addImage(181, x, y, 20, (byte) 0, 0);
        Tools.addString((byte) 4, PPNAME[ppIndex], 180 + x, y + 10, 0x20 | 0x1, 0xFDDF80, 1);
        canvas.drawBar((short) 255, canvas.bar1Data, x + 180 - 120, y + 130, 240, 80, 0xE5D56F, 1, false);
        Tools.addString((byte) 4, "开通" + PPNAME[ppIndex] + "需发送一条短信", x + 180, y + 150, 0x10 | 0x1, 0xFFFFFF, 2);
        Tools.addString((byte) 4, "信息费" + PRICE + "元(不含通信费)", x + 180, y + 175, 0x10 | 0x1, 0xFFFFFF, 2);
        canvas.drawYesNo("确定", "返回");
    }

    void ctrlPP(int key) {
        switch (key) {
        case -5:
        case 53:
        case -6:
            if (SmsBilling.charge(PPID[ppIndex])) {
                PPData[ppIndex] = 1;
                MyGameCanvas.writeSmsDB();
                MyGameCanvas.setInfo(new String[]{PPNAME[ppIndex] + "开通成功！"});
            } else {
                MyGameCanvas.setInfo(new String[]{"购买失败！"});
            }
            MyGameCanvas.setST(MyGameCanvas.lastStatus);
            break;
        case -7:
            MyGameCanvas.setST(MyGameCanvas.lastStatus);
            break;
        }
    }

    /**
     * State 24: a battle that may not be lost is lost and money >= 5000. Confirm pays 5000 and the
     * party fights on at full hp; RSK (handled by the canvas) ends the game.
     */
    void drawF(Graphics g, int x, int y) {
        MyGameCanvas canvas = MyGameCanvas.me;
        GameEngine.drawColorScreenBG(0, 0);
        Tools.addString((byte) 4, "战斗失败", 180 + x, y + 100, 0x20 | 0x1, 0xFDDF80, 1);
        canvas.drawBar((short) 255, canvas.bar1Data, x + 180 - 120, y + 130, 240, 80, 0xE5D56F, 1, false);
        Tools.addString((byte) 4, "花费" + REBORN_MONEY + "金钱复活全体队员", x + 180, y + 150, 0x10 | 0x1, 0xFFFFFF, 2);
        Tools.addString((byte) 4, "继续战斗吗？", x + 180, y + 175, 0x10 | 0x1, 0xFFFFFF, 2);
        canvas.drawMoney(x + 180 - 58, y + 240, 2);
        canvas.drawYesNo("复活", "放弃");
        if (MyGameCanvas.confirmKey) {
            GameEngine.money -= REBORN_MONEY;
            GameEngine.fullHp();
            for (int i = 0; i < GameEngine.role.length; i++) {
                GameEngine.role[i].setStatus((byte) 0);
            }
            MyGameCanvas.setST((byte) 19);
        }
    }
}
