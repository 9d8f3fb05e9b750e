import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MyGameCanvas extends Canvas {

    protected static final Font FONT_SMALL = Font.getFont(0, 0, 8);
    public static int strHeight = FONT_SMALL.getHeight();
    static byte gameStatus = -5;

    static int index = 0;
    public static int gameTime = 0;

    static byte chargeDelay;
    GameEngine engine;

    static MyMessage msg;

    byte[] dm = {5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};

    static byte[] sdm;

    static int sailID = 0;

    byte[][] equipMentBuyData;
    byte[][] foodBuyData;
    byte[][] itemBuyData;

    byte skillIndex;

    static boolean keyPressed;
    public static boolean isInfo;

    private void drawLogo(Graphics g, int type) {
        switch (type) {
            case -4:
                drawCleanScreen(g, 0xffffff);
                // index counts frames. After 20 of them the logo is left by faking key code 48,
                // which is Canvas.KEY_NUM0. The same is done after 30 frames for -3 and 15 frames
                // for -1.
                if (++index < 20) {
                    g.drawImage(Tools.getImage(249), 180, 180, 3);
                } else {
                    keyPressed(48);
                }
                break;

            case -3:
                if (++index < 30) {
                    drawCleanScreen(g, 0);
                    g.drawImage(Tools.getImage(20), 180, 180, 3);
                } else {
                    keyPressed(48);
                }
                break;

            case -1:
                // the data and the record store are loaded over the first frames of the loading screen
                if (index == 1) {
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
                if (index == 2) {
                    initDB();
                    readDB(0, false);
                    readDB(1, false);
                    readSmsDB();
                }
                if (++index < 15) {
                    drawCleanScreen(g, 0);
                    Tools.addString((byte) 4, "加载中", 180, 180, 33, 0xffffff, 10);

                } else {
                    keyPressed(48);
                }
                break;
        }
    }

    int c = 7208956;

    boolean isBreak = false;

    byte[][] bar1Data = {{0, 50, 16, 16}, {0, 67, 16, 16}, {17, 50, 16, 16}, {17, 67, 16, 16}};

    protected void paint(Graphics g) {

        // The layout assumes a 360-pixel-wide screen. Any other width calls hideNotify, and the
        // pause screen then adds a portrait hint.
        if (getWidth() != 360) {
            hideNotify();
        }
        // Debug mode returns before the frame counters below, so they do not advance.
        if (Debug.isDebug) {
            drawAll(g);
            return;
        }
        // chargeDelay, stopTime and gameTime all change once per painted frame. gameTime % 3
        // drives the blinking text colours.
        if (chargeDelay > 0) {
            chargeDelay--;
        }
        g.setFont(FONT_SMALL);
        if (stopTime > 0) {
            stopTime--;
        }
        gameTime++;
        if (isInfo) {
            drawInfo();
        }
        Effect.drawEffect();
        engine.drawScreenFlash();

        switch (gameStatus) {
            case -53:
                drawBack(g);
                break;

            case -52:
                Extra.drawClose_2(g);
                break;


            case -51:
                Extra.drawClose_1(g);
                break;


            case -50:
                Extra.drawClose_0(g);
                break;

            case -5:
                Extra.paint(g);

                break;

            case -4:
                drawLogo(g, gameStatus);
                break;

            case -3:
                drawLogo(g, gameStatus);

                break;
            case -2:
                drawIsSound(g);
                break;

            case -1:

                drawLogo(g, gameStatus);
                break;
            case 0:
                drawCleanScreen(g, 0);

                drawOpen(g);

                break;
            case 1:
                drawCleanScreen(g, 0);
                drawLoad(g);
                break;
            case 2:
                drawCleanScreen(g, 0);

                drawMenu(g);
                break;
            case 3:
                drawMidMenu(GameMap.setOffX + 60, GameMap.setOffY);
                break;
            case 4:
                drawOption(GameMap.setOffX, GameMap.setOffY);
                break;
            case 5:
                drawHelp(GameMap.setOffX, GameMap.setOffY);
                break;
            case 6:
                drawAbout(GameMap.setOffX, GameMap.setOffY);
                break;
            case 7:
                engine.runGame();
                engine.drawGame(g);
                // The pause request is handled after this frame is drawn. State 9 clears isBreak
                // so it takes effect only once.
                if (isBreak) {
                    gameStatus = 9;
                }
                break;
            case 8:
                drawCleanScreen(g, 0);
                drawOver(GameMap.setOffX, GameMap.setOffY);
                break;
            case 9: {
                g.setColor((gameTime % 3 == 0 ? 0xFF0000 : 0xFFFFFF));
                g.drawString("暂 停", 180, 180, 17);
                if (getWidth() != 360) {
                    g.setColor((gameTime % 3 == 0 ? 0xFF0000 : 0xFFFFFF));
                    g.drawString("请竖屏游戏", 180, 230, 17);
                }
                g.drawString("按任意键返回", 180, 205, 17);
                // Cleared here so that returning to state 7 does not pause again straight away.
                isBreak = false;
                break;
            }

            case 10:
                engine.moveSprite();
                engine.drawGame(g);

                drawTalk(GameMap.setOffX, GameMap.setOffY, 5000);

                break;
            case 11:
                engine.moveSprite();
                engine.drawGame(g);

                drawShowChoose(GameMap.setOffX, GameMap.setOffY, 5000);

                break;
            // States 27 and 12 share the save screen.
            case 27:
            case 12: {

                drawSave(GameMap.setOffX, GameMap.setOffY + 50, 10);

            }
            break;
            case 13:
                engine.drawGame(g);
                engine.moveSprite();
                drawStartEffect(g);
                break;
            case 14:
                drawPassEffect(g);
                break;
            case 15: {
                drawReady(g);
                engine.drawGame(g);
            }
            break;
            case 16:
                drawCleanScreen(g, 0);
                drawPassGame();
                break;
            case 17:
                drawCleanScreen(g, 0);
                drawQiut(GameMap.setOffX, GameMap.setOffY);
                break;
            case 18:
                drawCleanScreen(g, 0);
                drawExit(GameMap.setOffX, GameMap.setOffY);
                break;
            case 19:
                engine.battle.runBattle();
                engine.battle.drawBattle();
                break;
            case 20:
                engine.drawGame(g);
                drawInitBattle();
                break;
            case 21:
                engine.battle.drawBattle();
                drawTalk(GameMap.setOffX, GameMap.setOffY, 5000);
                break;
            case 22:
                engine.battle.runBattle();
                engine.battle.drawBattle();
                drawBattleStart();
                break;
            case 23:
                drawBattleOver();
                break;
            case 24:
                msg.drawF(g, GameMap.setOffX, GameMap.setOffY);
                break;
            case 25:
                drawBlack(GameMap.setOffX, GameMap.setOffY);
                break;
            // Draws whichever scene is active underneath, then the info overlay on top.
            case 26: {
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
            case 28:
                drawFree();
                break;
            case 29: {

                drawMainMenu(GameMap.setOffX + 60, GameMap.setOffY, 1);
            }
            break;
            case 30: {
                drawEquipment(GameMap.setOffX + 60, GameMap.setOffY, engine.role[GameEngine.roleTeam[engine.roleIndex]]);
            }
            break;
            case 31:
                drawItem(GameMap.setOffX + 60, GameMap.setOffY, 0, 2);
                break;
            case 32:
                drawSkill(engine.role[GameEngine.roleTeam[engine.roleIndex]], GameMap.setOffX + 60, GameMap.setOffY, 1);

                break;
            case 33:
                drawRoleVaule(GameMap.setOffX + 60, GameMap.setOffY, engine.role[GameEngine.roleTeam[engine.roleIndex]]);
                break;
            case 34:
                drawTask(GameMap.setOffX, GameMap.setOffY);
                break;
            case 35:
                drawItemSelectMenu(GameMap.setOffX, GameMap.setOffY);
                break;
            case 36:
                drawMakeSuerLost(GameMap.setOffX, GameMap.setOffY, 2);
                break;
            case 37:
                drawItem(GameMap.setOffX + 60, GameMap.setOffY, 1, 2);
                drawUseItemToRole(GameMap.setOffX + 60, GameMap.setOffY, 10);
                break;
            case 38:
                drawShopBuy(GameMap.setOffX, GameMap.setOffY, itemBuyData, 10);
                break;
            case 39:
                drawMakeSureItemBuy(GameMap.setOffX, GameMap.setOffY, 10);
                break;
            case 40:
                drawEquipment(GameMap.setOffX + 60, GameMap.setOffY, engine.role[GameEngine.roleTeam[engine.roleIndex]]);
                break;
            case 41:
                drawShopBuy(GameMap.setOffX, GameMap.setOffY, equipMentBuyData, 10);
                break;
            case 42:
                drawMakeSureEquipmentBuy(GameMap.setOffX, GameMap.setOffY, 10);
                break;
            case 43:
                drawSail1(GameMap.setOffX, GameMap.setOffY, sailID, 10);
                break;
            case 44:
                drawSail(GameMap.setOffX, GameMap.setOffY, 10);
                break;
            case 45:
                drawSkill(engine.role[GameEngine.roleTeam[engine.roleIndex]], GameMap.setOffX, GameMap.setOffY, 1);
                drawUseSkillToRole(GameMap.setOffX, GameMap.setOffY, engine.sk[engine.role[GameEngine.roleTeam[engine.roleIndex]].skillData[skillIndex]], 10);
                break;
            case 46:
                drawBuy(GameMap.setOffX, GameMap.setOffY);
                break;
            case 47:
                drawBW(g);
                break;
            // 107 falls through to 108 and shows the same skill screen.
            case 107:

            case 108: {
                drawSkill(engine.role[GameEngine.roleTeam[engine.roleIndex]], GameMap.setOffX + 60, GameMap.setOffY, 1);
            }
            break;
            case 60:
                drawBillOfFare(GameMap.setOffX + 60, GameMap.setOffY, 1);
                break;
            case 61:
                drawCook(GameMap.setOffX, GameMap.setOffY, 1);
                break;
            case 66:
                engine.drawFish(g);
                break;
            case 67:
                drawBuyMore(GameMap.setOffX, GameMap.setOffY);
                break;
            case 68:
                drawBuyMJ(GameMap.setOffX, GameMap.setOffY);
                break;
            case 69:
                drawDM(GameMap.setOffX, GameMap.setOffY, dm, 1);
                break;
            case 70:
                drawDM(GameMap.setOffX, GameMap.setOffY, sdm, 1);
                break;
            case 99:
                msg.drawPP(g, GameMap.setOffX, GameMap.setOffY);
                break;
            case 102:
                drawItems(GameMap.setOffX + 60, GameMap.setOffY, 4, 5);
                break;
            case 103:
                drawItems(GameMap.setOffX + 60, GameMap.setOffY, 3, 5);
                break;
            case 104:
                drawItems(GameMap.setOffX + 60, GameMap.setOffY, 0, 5);
                break;
            case 105:
                drawItems(GameMap.setOffX + 60, GameMap.setOffY, 2, 5);
                break;

            case 109:
                drawItem(GameMap.setOffX + 60, GameMap.setOffY, 1, 2);
                drawUseDishToRole(GameMap.setOffX, GameMap.setOffY, 10);
                break;

            case 110:
                drawMakeSuerLost2(GameMap.setOffX, GameMap.setOffY, 2);
                break;

            case 111:
                drawShopBuy(GameMap.setOffX, GameMap.setOffY, foodBuyData, 10);
                break;
            case 112:
                drawMakeSureFoodBuy(GameMap.setOffX, GameMap.setOffY, 10);
                break;
            case 115:
                drawMoreGame(g, GameMap.setOffX, GameMap.setOffY);
                break;
            default:


                break;
        }
        drawAll(g);


    }

    static byte stopTime = 0;

    private void drawReady(Graphics g) {
        // When the check fails, this switches to state 7 with stopTime 3, which paint counts down
        // over three frames. Otherwise only fullExp is reset and the state stays 15. The area name
        // index is reset on every call.
        if (MyMessage.canSendAgian(20) && Battle.fullExp >= 500) {
            Battle.fullExp = 0;
        } else {
            setST((byte) 7);
            stopTime = 3;

        }

        engine.areaIndex = 0;
        engine.isAreaName = true;
    }

    byte drawOverIndex = 0;

    private void drawOver(int x, int y) {
        drawMenuBG();
        short sx = 120, sy = 168;
        drawBar((short) 255, bar1Data, x + sx, y + sy, 120, 24, (15062383), 1, false);
        Tools.addString((byte) 4, "游戏失败", x + 180, y + sy + 12, 33, 7208956, 2);
        // The prompt blinks, switching colour on every third frame.
        Tools.addString((byte) 4, "按任意键回主菜单", x + 180, y + 360 - 30, 33, gameTime % 3 == 0 ? (16777215) : (12301493), 2);
    }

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

    String help;

    static byte curRow;


    private void drawLoad(Graphics g) {
        if (engine.initGame()) {
            setST((byte) 13);
            // Once loading finishes, the camera is placed from the player sprite position, shifted
            // 8 right and 8 up.
            GameMap.setOffX = engine.map.getSetOffX(engine.sprite[GameEngine.spriteIndex].x + 8);
            GameMap.setOffY = engine.map.getSetOffY(engine.sprite[GameEngine.spriteIndex].y - 2 * 4);
        } else {
            GameMap.setOff(0, 0);
            // The tip is picked on the frame where initIndex is 1 and drawn on every later frame.
            // help stays unset until that frame.
            if (engine.initIndex != 1) {
                String[] helpTemp = (changeString(help, 11));
                for (int i = 0; i < helpTemp.length; i++) {
                    Tools.addString((byte) 4, helpTemp[i], 180, 30 + i * 20, 33, 16775337, 3);
                }
            } else {
                help = helpInfo[GameEngine.nextInt(helpInfo.length - 1)];
            }


            Tools.addImage(20, 92, 270, 36, (byte) 0, 3);
            Tools.addImage(174, 80, 290, 0, 0, 200, 58, 20, (byte) 0, 3);
            // loading bar grows with the init progress
            Tools.addImage(174, 145, 319, 0, 59, 104 * engine.initIndex / 40, 10, 20, (byte) 0, 3);
        }


    }

    /**
     * Splits the text into lines of maxNum characters, 22 pixels apart. For example, 25 characters
     * with maxNum 10 give three lines at y, y + 22 and y + 44. maxNum must be positive, or
     * lenBegin never advances.
     */
    public static void drawString(String str, int x, int y, int col, int lev, int maxNum, int anchor) {
        int lenBegin = 0;
        int current = 0;
        int len = str.length();

        // draws the text in lines of at most maxNum characters, 22 pixels apart
        do {
            int lenEnd = Math.min(lenBegin + maxNum, len);
            String substr = (str.substring(lenBegin, lenEnd));
            Tools.addString((byte) 4, substr, x, y + current * 22, anchor, col, lev);
            lenBegin = lenEnd;
            ++current;
        } while (lenBegin < len);
    }

    static boolean talkIsOver = false;

    static int choice;
    static String title;
    static String[] option;
    static boolean canUseRS;
    public static final int chooseMax = 7;


    /**
     * The box is 7 * strHeight + 4 wide and one strHeight per option tall, centred in 360 pixels.
     * For example, with strHeight 16 and 3 options it is 116 x 52, with sx = x + 122 and sy = y +
     * 154. choice selects the highlighted row.
     */
    public void drawShowChoose(int x, int y, int lev) {
        int sx = x + (360 - (7 * strHeight + 4)) / 2;
        int sy = y + (360 - (option.length * strHeight + 4)) / 2;

        drawBar((short) 255, bar1Data, sx, sy, 7 * strHeight + 4, option.length * strHeight + 4, (15062383), lev, false);

        Tools.addRect((byte) 1, sx + 2, sy + 2 + choice * strHeight, 7 * strHeight, strHeight, true, 20, (150095), lev);
        for (int i = 0; i < option.length; i++) {
            Tools.addString((byte) 4, option[i], sx + (7 * strHeight + 4) / 2, sy + 2 + strHeight / 2 + strHeight * i, 33, (i == choice ? (16760832) : (7208956)), lev);
        }
        // The literal string "null" means no title. The talk box is then not drawn.
        if (!title.equals("null")) {
            drawTalkBox(x, y + 360, lev);
            drawString(title, x + 10, y + 360 - 54 + strHeight / 2, 0xFFFF90, lev, 10, Graphics.BOTTOM | Graphics.LEFT);
        }


    }

    static void drawTalkBox(int x, int y, int lev) {

        Tools.addImage(14, x, y, Graphics.BOTTOM | Graphics.LEFT, (byte) 0, lev);

    }


    /**
     * Unknown codes fall back to the same colour as 'A'.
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
                // Skips over the code character so it is never stored as text.
                col = str.charAt((++i));
            } else {
                talk[num] = c + "";
                colDat[num] = col;
                num++;
            }
        }


    }

    static String[] talk;
    static char[] colDat;
    static final byte COL_MAX = 10;
    static final byte ROW_MAX = 2;

    static int startIndex, endIndex, speekFlag;


    static int iconID, iconPos;

    static String speaker;

    static boolean talkkeyPressed;

    public static void initTalk(int icon, int pos, String spk, String text, boolean isBattle) {
        iconID = icon;
        iconPos = pos;
        startIndex = 0;
        endIndex = 0;
        speaker = spk;
        // The literal string "null" means no speaker name. Any other name gets a colon appended.
        if (!speaker.equals("null")) {
            speaker += "：";
        }
        speekFlag = startIndex;

        // The text is split before the state changes, so talk and colDat are ready when the talk
        // screen first paints. Battle talk uses state 21, drawn over the battle; otherwise state
        // 10, drawn over the map.
        getChangeString(text);

        setST(isBattle ? (byte) 21 : (byte) 10);
    }


}
