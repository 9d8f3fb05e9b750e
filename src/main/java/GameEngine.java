/*
 * Central hub of the game: nearly all of its state is static and shared with the canvas, map,
 * battle and script classes. It keeps the inventory as tables of 48 three-byte rows, loads the
 * binary tables of items, skills, fighters and sprite clips into static arrays, and runs each map
 * frame: script, wandering enemies, sprites, then camera. It also starts random and scripted
 * battles, plays battle skill effects frame by frame, runs a fishing minigame, and holds the
 * damage, cure and experience formulas. MyGameCanvas.me must exist before the constructor runs,
 * initRole must run before allInit, and a map is loaded by calling initGame repeatedly until it
 * returns true.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Each constructed instance stores itself in me; the rest of the program reaches most state
 * through the static fields.
 */
public final class GameEngine {

    MyGameCanvas canvas;
    Battle battle;
    public static GameEngine me;
    /**
     * Filled by initEquipment from equip.dat and indexed by the id byte kept in equipData rows.
     */
    public static Equipment[] equip;
    public static Food[] food;
    public static Dish[] dish;
    /**
     * Filled by initPav; getPav uses an entry's id as a roleSP row index for ids below 8.
     */
    public static Passive[] pav;
    static Skill[] sk;
    static Effect eft;
    //场景精灵
    static GameSprite[] sprite;
    public static GameMap map;
    static Random rnd = new Random();
    public static byte spriteIndex;
    /**
     * Set by setRankEnd or from initRank in allInit; step 20 of initGame passes it to
     * Script.loadScript when isChangMap is set.
     */
    static byte gameRank = 0;
    public static boolean gameFinish = false;
    public static int money;
    /**
     * addItem and addNewItem stop adding once the first empty row index reaches this value.
     */
    static byte bagMax = 48;
    /**
     * A stacking row in addItem takes no more units once its count reaches this.
     */
    static final byte REPEATMAX = 99;
    /**
     * Each bag table has 48 rows of three bytes addressed by B_数量 (the stack size), B_类型 and B_编号.
     * A row counts as empty when its B_数量 byte is 0, and removeData shifts rows up, so filled rows
     * stay packed at the front; getBagEmpty and the scans that stop at length minus empties depend
     * on that.
     */
    public static byte[][] foodData = new byte[48][3];
    public static byte[][] dishData = new byte[48][3];
    public static byte[][] equipData = new byte[48][3];
    public static byte[][] passiveData = new byte[48][3];
    /**
     * Grows by one byte per new id in getDishMenu, with no duplicates; allInit resets it to an
     * empty array.
     */
    public static byte[] dishMenuData = new byte[0];
    /**
     * Eight rows of two, two rows per role: rows 0 and 1 for role 0, 2 and 3 for role 1, and so
     * on. Column 0 is a 0/1 flag set by getPav and used as a multiplier in upDateRolePav.
     */
    public static byte[][] roleSP = {{0, 0}, {0, 0}, {1, 0}, {0, 0}, {1, 0}, {0, 0}, {1, 0}, {0, 0}};
    /**
     * Built by initRole with ROLEMAX fighters; roleTeam holds indices into it.
     */
    public static Fighter[] role;

    public final static byte ROLEMAX = 4;
    /**
     * Matches the 33 enemy clip, frame and motion files read in initImageData.
     */
    public final static byte ENEMYMAX = 33;

    /**
     * Indices into role for the active party; its length picks the random enemy count in
     * getEnemyTeamLen.
     */
    public static byte[] roleTeam = {0};
    public static byte[] enemyTeam;
    public static byte roleIndex = 0;

    static int injueTime;
    static boolean isBattle;
    static boolean isCook;
    static boolean isShowGame = true;

    /**
     * Column indices into one bag row.
     */
    public final static byte B_数量 = 0;
    public final static byte B_类型 = 1;
    public final static byte B_编号 = 2;

    /**
     * Kind codes for B_类型; addItem never stacks rows of kind BT_装备.
     */
    public final static byte BT_装备 = 0;
    public final static byte BT_秘籍 = 2;
    public final static byte BT_食材 = 3;
    public final static byte BT_菜 = 4;

    /**
     * me is set first so code reached from the map, battle or effect constructors can already use
     * GameEngine.me. canvas is read from MyGameCanvas.me, so the canvas must exist before this
     * runs.
     */
    public GameEngine() {
        me = this;
        canvas = MyGameCanvas.me;
        map = new GameMap(this, MyGameCanvas.SCREEN_WIDTH, MyGameCanvas.SCREEN_HEIGHT);
        battle = new Battle(this);
        eft = new Effect(this);
    }

    /**
     * Used as a set: keys are event names and the values are always empty strings, so adding a
     * name twice keeps one entry.
     */
    static Hashtable taskLog = new Hashtable();

    public static void addTask(String eventName) {
        taskLog.put(eventName, "");
    }

    public static void delTask(String eventName) {
        taskLog.remove(eventName);
    }

    public static void setGameFinish() {
        MyGameCanvas.setST(MyGameCanvas.ST_PASS_EFFECT);
        gameFinish = true;
    }

    /**
     * keyCode is not read; the release goes to the player-controlled sprite.
     */
    public void ctrlReleased(int keyCode) {
        sprite[spriteIndex].ctrlRelease();
    }

    /**
     * The switch has only a default branch, so every key is passed on to the controlled sprite.
     */
    public void ctrlPlay(int keyCode) {
        switch (keyCode) {
        default:
            sprite[spriteIndex].ctrl(keyCode);
            return;
        }
    }

    /**
     * Returns the index of the first sprite other than the player that is visible, not isPass and
     * whose ax/ay equals the given pair, or -1. It also returns -1 when there is only one sprite
     * or Script.isUserCtrl is false. For example, with sprites 0..3, player 0, and sprite 2 at
     * that position, it returns 2.
     */
    public int hitsSrite(int is_x, int is_y) {
        if (sprite.length > 1 && Script.isUserCtrl) {
            for (int p = 0; p < sprite.length; p++) {
                if (p != spriteIndex) {
                    if (sprite[p].visible && !sprite[p].isPass) {
                        if (is_x == sprite[p].ax && is_y == sprite[p].ay) {
                            return p;
                        }
                    }
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * A value of -1 in any of the three means no saved position. initBattle saves the player here
     * before a battle; allInit clears all three.
     */
    static short playX = -1, playY = -1, playDir = -1;//修改主角位置
    static boolean isVisible;
    static boolean stopBomb;

    /**
     * Applies the saved position only when all three values are set. All four direction fields get
     * the same value so the sprite faces playDir. The values stay stored, so every later initGame
     * step 25 applies them again until allInit clears them.
     */
    public void initSpirateXY() {
        if (playX != -1 && playY != -1 && playDir != -1) {
            sprite[spriteIndex].x = playX;
            sprite[spriteIndex].y = playY;
            sprite[spriteIndex].faceDir = sprite[spriteIndex].nextFaceDir = sprite[spriteIndex].dir = sprite[spriteIndex].nextDir = playDir;
            sprite[spriteIndex].visible = isVisible;
            sprite[spriteIndex].setAXY();
        } else {
            return;
        }
    }

    /**
     * Each value is cast to short, so coordinates outside the short range wrap.
     */
    public static void setPlayXY(int x, int y, int gdir, boolean visible) {
        playX = (short) x;
        playY = (short) y;
        playDir = (short) gdir;
        isVisible = visible;
    }

    /**
     * An empty vector leaves sprite null. moveSprite and drawSprite check for null, but run,
     * ctrlPlay, hitsSrite and initSpirateXY index sprite directly, so they need a loaded sprite
     * array.
     */
    public static void initSprite(Vector v) {
        sprite = null;
        if (v.size() == 0) {
            System.out.println("Load npc Data Fail");
            return;
        }
        sprite = new GameSprite[v.size()];
        v.copyInto(sprite);
        System.out.println("12314" + dishMenuData.length);
    }

    /**
     * Sprites update in array order each frame.
     */
    public void moveSprite() {
        if (sprite != null) {
            for (int i = 0; i < sprite.length; i++) {
                sprite[i].run();
            }
        }
    }

    /**
     * g is not read; each sprite paints itself.
     */
    public void drawSprite(Graphics g) {
        if (sprite != null) {
            for (int i = 0; i < sprite.length; i++) {
                sprite[i].paint();
            }
        }
    }

    //new battle
    public void bomb() {
        getEnemyTeam();
        sprite[spriteIndex].setStates(-1);
        Battle.canEscape = true;
        Battle.canLose = false;
        Battle.curBattleEvent = -1;
        Battle.stopBattle = false;
        MyGameCanvas.setST(MyGameCanvas.ST_INITBATTLE);
        canvas.soundPlayer.playmusic(canvas.soundPlayer.Music_战斗, -1);
    }

    /**
     * nextInt(n) returns 0..n inclusive, so passing length - 1 draws any index of map.enemys; with
     * three entries it draws 0, 1 or 2. The same enemy can be drawn more than once.
     */
    void getEnemyTeam() {
        enemyTeam = null;
        enemyTeam = new byte[getEnemyTeamLen()];
        for (int i = 0; i < enemyTeam.length; i++) {
            enemyTeam[i] = map.enemys[nextInt(map.enemys.length - 1)];
        }
    }

    /**
     * A one-member party meets 1 or 2 enemies; any larger party meets 2 or 3.
     */
    int getEnemyTeamLen() {
        switch (roleTeam.length) {
        case 1:
            return nextInt(1, 2);
        default:
            return nextInt(2, 3);
        }
    }

    /**
     * Row of words shown by drawStudy.
     */
    int studyIndex = 0;
    int pages;
    String[] word;

    String[][] words = {
            {"进入菜单后选择技", "能选项后可以看到", "角色拥有的秘籍"},
            {"技能菜单中按0号键", "可以用下方的技能点", "升级秘籍"},
            {"秘籍已经升级，", "秘籍的能力会附加", "到人物身上。如果",
                    "有技能点可以继续升级。"},
            {"当秘籍升到3级后", "会觉醒技能，继续", "升级还会出现更高级的技能。"
            }
    };

    /**
     * pages is the number of maxLine-sized pages, rounded up: four lines with maxLine 3 give (4 -
     * 1) / 3 + 1 = 2. An index out of range is wrapped by adding pages once, so -1 becomes page 1;
     * indexes below -pages stay negative. Lines are drawn 19 px apart, and the loop stops at the
     * end of the row.
     */
    public void drawStudy(int index, int x, int y, int maxLine) {
        word = words[studyIndex];
        pages = (word.length - 1) / maxLine + 1;
        if (index >= pages || index < 0) {
            index = (index + pages) % pages;
        }
        int j = index * maxLine;
        for (int i = 0; i < maxLine && j + i < word.length; i++) {
            Tools.addString((byte) 4, word[j + i], x, y + i * 19, 36, 0xC6FF6E, 9999);
        }
    }

    //mapview

    public void drawGame(Graphics g) {
        drawSprite(g);
        if (isShowGame) {
            map.setMap(g);
        } else {
            drawColorScreenBG(0, 10);
        }
        drawInterFace(g, GameMap.setOffX, GameMap.setOffY);
        drawBomb();
        if (isScreenFlash) {
            canvas.drawOpenEft();
        }
    }

    /**
     * Equipment never stacks, so each call takes a new bag row if one is free; the message is
     * shown even when the bag is full.
     */
    public static void getEqu(int ID) {
        addItem(new byte[]{1, BT_装备, (byte) ID}, equipData);
        MyGameCanvas.ToAside(new String[]{"得到" + equip[ID].name + "X1"});
    }

    /**
     * Returns early when the id is already in the bag, so each item of this kind is held at most
     * once. For ids below 8 it also sets the roleSP flag in row pav[ID].id, which upDateRolePav
     * turns into stat bonuses, then prints the whole roleSP table to the console.
     */
    public static void getPav(int ID) {
        byte id = pav[ID].range;
        if (isHavePav(ID) > 0) {
            return;
        }
        addItem(new byte[]{1, BT_秘籍, (byte) ID}, passiveData);
        if (ID < 8) {
            roleSP[pav[ID].id][0] = 1;
        }
        for (int j = 0; j < roleSP.length; j++) {
            for (int i = 0; i < roleSP[j].length; i++) {
                System.out.print(roleSP[j][i]);
            }
            System.out.println("-----");
        }
        MyGameCanvas.ToAside(new String[]{"得到" + pav[ID].name + "X1"});
    }

    /**
     * Scans only the first length minus empty rows, which covers all filled rows because the table
     * is kept packed.
     */
    public static void removePav(int ID) {
        for (int i = 0; i < passiveData.length - getBagEmpty(passiveData); i++) {
            if (passiveData[i][B_编号] == ID) {
                removeData(i, passiveData);
            }
        }
    }

    /**
     * Adds num to that role's sp without a cap.
     */
    public static void getSp(byte roleIndex, byte num) {
        role[roleIndex].sp += num;
    }

    /**
     * num is cast to byte for the stack count; addItem then adds that many single units.
     */
    public static void getFood(int type, int num) {
        addItem(new byte[]{(byte) num, BT_食材, (byte) type}, foodData);
        MyGameCanvas.ToAside(new String[]{"得到" + food[type].name + "X" + num});
    }

    /**
     * Takes num units from the stocked rows whose id equals type, first row first, removes each row
     * that empties, and shows the message once for each row it takes from.
     */
    public static void removeFood(int type, int num) {
        for (int i = 0, left = num; i < foodData.length && left > 0; i++) {
            if (foodData[i][B_数量] > 0 && foodData[i][B_编号] == type) {
                int n = Math.min(left, foodData[i][B_数量]);
                foodData[i][B_数量] -= n;
                left -= n;
                if (foodData[i][B_数量] <= 0) {
                    // The post-decrement removes row i, and the loop's i++ brings i back to the
                    // same index, so the row that shifted into its place is checked next. Example:
                    // rows of 5 and 4 of the same id, num 7: the first row drops to 0 and is
                    // removed, then the shifted row gives 2 and keeps 2.
                    removeData(i--, foodData);
                }
                MyGameCanvas.ToAside(new String[]{"失去" + food[type].name + "X" + num});
            }
        }
    }

    /**
     * The message wording depends on whether the canvas is in ST_COOK.
     */
    public static void getDish(int type, int num) {
        addItem(new byte[]{(byte) num, BT_菜, (byte) type}, dishData);
        if (MyGameCanvas.gameStatus == MyGameCanvas.ST_COOK) {
            MyGameCanvas.ToAside(new String[]{"成功合成" + dish[type].name + "X" + num});
        } else {
            MyGameCanvas.ToAside(new String[]{"得到" + dish[type].name + "X" + num});
        }
    }

    /**
     * Ignores an id already present; otherwise copies the old array into one a byte longer and
     * puts the id last.
     */
    public void getDishMenu(byte type) {
        if (isHaveDishMenu(type) > 0) {
            return;
        }
        byte[] data = dishMenuData;
        if (data != null) {
            int lenM = data.length;
            dishMenuData = new byte[lenM + 1];
            for (int i = 0; i < lenM; i++) {
                dishMenuData[i] = data[i];
            }
            dishMenuData[lenM] = type;
        } else {
            dishMenuData = new byte[]{type};
        }
    }

    /**
     * itemIndex is a row index into dishData, not a dish id. The row is removed only when its
     * count reaches 0 or less. returnSt is applied only then.
     */
    public void removeDish(int itemIndex, int num, byte returnSt, boolean isReturn) {
        dishData[itemIndex][B_数量] -= num;
        if (dishData[itemIndex][B_数量] <= 0) {
            removeData(itemIndex, dishData);
            if (isReturn) {
                MyGameCanvas.setST(returnSt);
            }
        }
    }

    /**
     * Set by haveDish to the requested type when a stocked dish of that type exists.
     */
    static byte dishType = -1;
    static boolean isChangMap;
    static boolean isScreenFlash;

    /**
     * Sets dishType to type when any row with a positive count holds a dish whose type equals it.
     * When none match, dishType keeps its previous value; the reset to -1 happens only for a table
     * with no rows.
     */
    public static void haveDish(byte type) {
        if (dishData.length == 0) {
            dishType = -1;
        }
        for (int i = 0; i < dishData.length; i++) {
            if (dish[dishData[i][B_编号]].type == type) {
                if (dishData[i][B_数量] > 0) {
                    dishType = type;
                }
            }
        }
    }

    /**
     * Appends the skill id through addData1 only when checkSkill reports it missing, so a
     * fighter's skill list has no duplicates.
     */
    public static void getSkill(Fighter r, int ID) {
        if (checkSkill(r, ID)) {
            r.skillData = addData1(r.skillData, (byte) ID);
        }
    }

    /**
     * True when skillData is null or does not contain ID.
     */
    public static boolean checkSkill(Fighter f, int ID) {
        if (f.skillData == null) {
            return true;
        }
        for (int i = 0; i < f.skillData.length; i++) {
            if (f.skillData[i] == ID) {
                return false;
            }
        }
        return true;
    }

    /**
     * checkPassive(Fighter, int) returns true when the fighter does not yet have ID, so duplicates are
     * skipped.
     */
    public static void getPassive(Fighter r, int ID) {
        if (checkPassive(r, ID)) {
            r.passiveData = addData1(r.passiveData, (byte) ID);
        }
    }

    /**
     * Same test as checkSkill, on passiveData.
     */
    public static boolean checkPassive(Fighter f, int ID) {
        if (f.passiveData == null) {
            return true;
        }
        for (int i = 0; i < f.passiveData.length; i++) {
            if (f.passiveData[i] == ID) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 1 or 0 rather than a boolean; callers test for > 0.
     */
    public static int isHavePav(int id) {
        for (int i = 0; i < passiveData.length - getBagEmpty(passiveData); i++) {
            if (passiveData[i][B_编号] == id) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Returns 1 when the id is in dishMenuData, otherwise 0.
     */
    public static int isHaveDishMenu(int id) {
        for (int i = 0; i < dishMenuData.length; i++) {
            if (dishMenuData[i] == id) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * A negative value subtracts and shows the loss wording with the absolute amount: -50 leaves
     * money 50 lower and the message shows 50.
     */
    public static void getMoney(int vaule) {
        money += vaule;
        MyGameCanvas.ToAside(new String[]{(vaule >= 0 ? "得到" : "失去") + "金钱" + Math.abs(vaule) + "两"});
    }

    /**
     * Marks a rank change: step 20 of initGame reloads the script for gameRank because isChangMap
     * is now true.
     */
    public static void setRankEnd(int id) {
        MyGameCanvas.setST(MyGameCanvas.ST_PASS_EFFECT);
        isChangMap = true;
        gameRank = (byte) id;
        Event.isChangeMap = false;
    }

    /**
     * Counts down in drawScreenFlash; setScreenFlash stores twice the requested time.
     */
    static byte screenFlashTime = 0;
    static int screenFlashColor = 0x000000;

    /**
     * Draws a full-screen rectangle only when the count left after the decrement is odd, so the
     * flash blinks on alternate frames. setScreenFlash(3, c) stores 6, and the rectangle appears
     * at counts 5, 3 and 1: three flashes over six frames.
     */
    public void drawScreenFlash() {
        if (screenFlashTime != 0) {
            screenFlashTime--;
            if (screenFlashTime % 2 != 0) {
                Tools.addRect((byte) 1, map.setOffX, map.setOffY, GameMap.screenWidth, GameMap.screenHeight, true, 20, screenFlashColor, 9000);
                return;
            }
        }
    }

    /**
     * time must be at most 63 for time * 2 to fit the byte.
     */
    static void setScreenFlash(int time, int color) {
        screenFlashTime = (byte) (time * 2);
        screenFlashColor = color;
    }

    //map
    static boolean isToPoint = false;
    /**
     * Counts down in screenShake; a negative value is never decremented, so the shake continues
     * until it is set back to 0.
     */
    static int shakeTime;
    public static int posX, posY;

    /**
     * The script only runs while canvas.chargeDelay is 0; wandering enemies then move before
     * sprites so the chase uses the player's position from the previous frame.
     */
    public void runGame() {
        if (canvas.chargeDelay == 0) {
            Script.runScript();
        }
        moveBomb();
        run();
        Fighter.levelMax = (byte) (MyMessage.canSendAgian(20) ? 60 : 60);
        MyMessage.PPData[0] = 0;
    }

    /**
     * The camera target is the player's screen position moved half a tile right and up.
     * AdjustSrceen runs before screenShake, so the shake offset is applied on top of the adjusted
     * view each frame.
     */
    public void run() {
        moveSprite();
        if (!isToPoint) {
            posX = sprite[spriteIndex].sx + GameMap.tileWidth / 2;
            posY = sprite[spriteIndex].sy - GameMap.tileWidth / 2;
        }
        map.AdjustSrceen(posX, posY);
        screenShake();
    }

    /**
     * Menu title, options and choice are set before the status change, so the choose screen starts
     * with a full menu and the first option selected.
     */
    static void toChooseStatus(String title, String[] op, boolean isRs) {
        MyGameCanvas.title = title;
        MyGameCanvas.option = op;
        MyGameCanvas.choice = 0;
        MyGameCanvas.setST(MyGameCanvas.ST_CHOOSE);
        MyGameCanvas.canUseRS = isRs;
    }

    /**
     * Assigns MyGameCanvas.gameStatus directly instead of calling setST.
     */
    public static void toBlackStatus(String s) {
        MyGameCanvas.index = 0;
        MyGameCanvas.blackWord = s;
        MyGameCanvas.gameStatus = MyGameCanvas.ST_BLACKWORD;
    }

    static int shakeWave = 2;

    /**
     * Moves setOffY up or down by shakeWave depending on whether gameTime is even or odd, so the
     * view jitters between two positions each frame.
     */
    public static void screenShake() {
        if (shakeTime == 0) {
            return;
        }
        if (shakeTime > 0) {
            shakeTime--;
        }
        map.setOffY = (MyGameCanvas.gameTime % 2 == 0) ? (map.setOffY + shakeWave) : (map.setOffY - shakeWave);
    }

    /**
     * Result is in 0..i inclusive; nextInt(2) gives 0, 1 or 2.
     */
    public static int nextInt(int i) {
        return Math.abs(rnd.nextInt()) % (i + 1);
    }

    /**
     * Both bounds are inclusive and reversed bounds are swapped: (3, 1) becomes (1, 3), and the
     * result is r % 3 + 1, one of 1, 2 or 3.
     */
    public static int nextInt(int i, int j) {
        if (i == j) {
            return i;
        } else if (i > j) {
            int s = i;
            i = j;
            j = s;
        }
        return Math.abs(rnd.nextInt()) % (j - i + 1) + i;
    }

    //地图显示
    byte areaIndex;
    boolean isAreaName;

    /**
     * The areaNameY table slides the banner down from -30 px to 0, holds it at 0, then slides it
     * back up; after the last entry the counter returns to 0 and isAreaName turns off. The bar
     * width grows with the name: a four-character name gives 4 * 21 + 16 = 100 px.
     */
    void drawAreaName(int offX, int offY) {
        byte[] areaNameY = {-30, -24, -20, -16, -12, -8, -4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -4, -8, -12, -16, -20, -24, -30};
        byte len = (byte) map.mapName.length();
        canvas.drawBar((short) 255, canvas.bar1Data, offX + 2, offY + 2 + areaNameY[areaIndex], len * 21 + 16, 24, 0xE5D56F, 9000, false);
        Tools.addString((byte) 4, map.mapName, offX + 2 + (len * 20 + 16) / 2, offY + 4 + 10 + areaNameY[areaIndex], 33, 0xCAFF, 9000);
        if (++areaIndex >= areaNameY.length) {
            areaIndex = 0;
            isAreaName = false;
        }

    }

    /**
     * The bottom-left icon appears only in ST_PLAY while the user has control. The loop runs once,
     * with i = 1, drawing the strip at source y 15 and screen x offset 87.
     */
    final void drawInterFace(Graphics g, int offX, int offY) {
        if (isAreaName) {
            drawAreaName(offX, offY);
        }
        if (MyGameCanvas.gameStatus == MyGameCanvas.ST_PLAY && Script.isUserCtrl) {
            Tools.addImage(269, offX + 2, offY + GameMap.screenHeight - 2, 0, 0, 29, 15,
                    36, (byte) 0, 9000);
        }
        for (int i = 1; i < 2; i++) {
            Tools.addImage(280, offX + 50 + 37 * i, offY + 360 - 7,
                    0, 15 * i, 37, 15, 36, (byte) 0, 9000);
        }
    }

    /**
     * Run at step 1 of initGame, before a map is loaded; the empty arrays passed to Tools mean no
     * image is kept.
     */
    void free() {
        sprite = null;
        Tools.removeAllSinleImage(new int[]{});
        Tools.removeAllGroupImage(new int[]{});
        enemyTeam = null;
        battle.free();
        map.free();
        Script.free();
        Effect.EffectV.removeAllElements();
    }

    /**
     * initGame only ever increments this field.
     */
    int initIndex = 0;

    /**
     * Each call runs at most one step, so steps 1, 10, 15, 20, 25, 30 and 35 each happen on their
     * own call, and calls in between only advance initIndex. At 40 it returns
     * Script.runInitEvent() without advancing, so calls repeat that step until it returns true.
     * The script is loaded at 20 before the saved position is applied at 25, and the map at 30
     * before the wandering enemies at 35.
     */
    public boolean initGame() {
        switch (initIndex) {
        case 1:
            free();
            System.gc();
            break;
        case 10:
            gameFinish = false;
            map.setOff(0, 0);
            roleIndex = 0;
            isToPoint = false;
            Battle.canLose = false;
            GameMap.SCEEN_MOVE = 10;
            Battle.canEscape = true;
            canvas.gameTime = 0;
            spriteIndex = 0;
            isBattle = false;
            Battle.stopBattle = false;
            isShowGame = true;
            System.gc();
            break;
        case 15:
            System.gc();
            break;
        case 20:
            if (isChangMap) {
                Script.loadScript(gameRank);
                isChangMap = false;
            }
            System.gc();
            break;
        case 25:
            upDataRoleProperty();
            initSpirateXY();
            System.gc();
            break;
        case 30:
            map.initMap();
            canvas.soundPlayer.playmusic(map.music, -1);

            System.gc();
            break;
        case 35:
            initBomb();
            isChangMap = false;
            break;
        case 40:
            return Script.runInitEvent();
        }
        initIndex++;
        return false;
    }

    /**
     * Rank that allInit starts a new game at.
     */
    static byte initRank = 0;
    /**
     * skType values for drawSkillEft; SK_八卦封神 is 25, not 5.
     */
    public final static byte SK_大雷电 = 1;
    public final static byte SK_枫叶 = 2;
    public final static byte SK_邪风 = 3;
    public final static byte SK_老虎阵 = 4;
    public final static byte SK_八卦封神 = 25;
    public final static byte SK_暴风雪 = 6;
    public final static byte SK_加血 = 7;
    public final static byte SK_撕咬 = 8;
    public final static byte SK_割裂 = 9;
    public final static byte SK_爪击 = 10;
    public final static byte SK_地震 = 11;
    public final static byte SK_风雷水火 = 12;
    public final static byte SK_小落雷 = 13;
    public final static byte SK_小喷火 = 14;
    public final static byte SK_毒单体 = 15;
    public final static byte SK_加状态 = 16;
    public final static byte SK_减状态 = 17;
    public final static byte SK_血爆 = 18;

    /**
     * Resets everything for a new game. role must already exist, since each fighter is
     * re-initialised here. roleSP is reset before the loop so upDateRolePav adds only the starting
     * flags: rows 2, 4 and 6.
     */
    public void allInit() {
        playX = -1;
        playY = -1;
        playDir = -1;
        gameRank = initRank;
        gameFinish = false;
        stopBomb = false;
        foodData = new byte[48][3];
        dishData = new byte[48][3];
        equipData = new byte[48][3];
        passiveData = new byte[48][3];
        bagMax = 48;
        Script.scriptVar = new byte[300];
        Script.scriptPosVar = new short[10][3];
        money = 0;
        roleTeam = new byte[]{0};
        spriteIndex = roleTeam[0];
        Battle.stopBattle = false;
        GameData.roleVauleData = new byte[][]{{90, 30, 20, 16, 14, 18, 1, 60},
                {86, 38, 18, 16, 15, 16, 1, 70},
                {82, 42, 16, 15, 20, 18, 12, 40},
                {82, 42, 16, 15, 20, 18, 12, 40}};
        roleSP = new byte[][]{{0, 0}, {0, 0}, {1, 0}, {0, 0}, {1, 0}, {0, 0}, {1, 0}, {0, 0}};
        for (int i = 0; i < role.length; i++) {
            role[i].initRole((byte) i);
            upDateRolePav(role[i]);
        }
        dishMenuData = new byte[0];
        MyMessage.PPData[0] = 0;
        MyMessage.PPData[1] = 0;
    }

    /**
     * offX/offY is the centre of the filled ellipse.
     */
    public void drawShandow(int offX, int offY, int w, int h, int color, int DRAW_LEVEL) {
        Tools.addARC((byte) 2, offX - w / 2, offY - h / 2, w, h,
                0, 360, true, 20, color, DRAW_LEVEL);
    }

    /**
     * upDateRolePav adds with +=, so for each role it runs right after upDateRoleProperty.
     */
    void upDataRoleProperty() {
        for (int i = 0; i < ROLEMAX; i++) {
            this.role[i].upDateRoleProperty();
            upDateRolePav(role[i]);
        }
    }

    /**
     * Stores the player position so step 25 of the next initGame puts the player back where the
     * battle began.
     */
    public void initBattle() {
        setPlayXY(sprite[spriteIndex].x, sprite[spriteIndex].y, sprite[spriteIndex].dir, sprite[spriteIndex].visible);
        Tools.removeAllSinleImage(new int[]{});
        map.initBattleMap();
        battle.initBattle(roleTeam, enemyTeam);
        Battle.wait = 0;
        Battle.index = 0;
        battle.setBattleST((byte) -1);
    }

    /**
     * Returns the first row whose B_数量 byte is 0, or data.length when every row is used.
     */
    public static byte getEmpty(byte[][] data) {
        for (int i = 0; i < data.length; i++) {
            if (data[i][0] == 0) {
                return (byte) i;
            }
        }
        return (byte) data.length;
    }

    /**
     * Moves every later row up by one and zeroes the last row. Removing row 0 from rows A, B, C
     * gives B, C, empty. Removing the last row only zeroes it.
     */
    public static void removeData(int index, byte[][] dat) {
        if (index == dat.length - 1) {
            for (int i = 0; i < dat[index].length; i++) {
                dat[index][i] = 0;
            }
            return;
        }
        for (int i = index; i < dat.length - 1; i++) {
            for (int j = 0; j < dat[i].length; j++) {
                dat[i][j] = dat[i + 1][j];
            }
        }
        for (int i = 0; i < dat[i].length; i++) {
            dat[dat.length - 1][i] = 0;
        }
    }

    /**
     * Zeroes the row in place without shifting, which leaves a gap in the packed table.
     */
    public static void cleanData(int index, byte[][] dat) {
        for (int i = 0; i < dat[index].length; i++) {
            dat[index][i] = 0;
        }
    }

    /**
     * Swaps two rows byte by byte, in the same table or across two tables; both rows need the
     * length of dat1's row.
     */
    public static void replaceData(byte[][] dat1, byte[][] dat2, int index1, int index2) {
        byte[] temp = new byte[dat1[index1].length];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = dat1[index1][i];
            dat1[index1][i] = dat2[index2][i];
            dat2[index2][i] = temp[i];
        }
    }

    /**
     * Copies dat into the first empty row; returns without change when the table is full or that
     * row is at or past bagMax.
     */
    public static void addNewItem(byte[] dat, byte[][] data) {
        byte index = getEmpty(data);
        if (index == data.length || index >= bagMax) {
            return;
        }
        for (int i = 0; i < data[0].length; i++) {
            data[index][i] = dat[i];
        }
    }

    /**
     * Adds non-equipment one unit at a time, dat[B_数量] times. Since && binds tighter than ||, a
     * unit goes to the first row that is either the same kind and id with fewer than 99, or empty.
     * Adding 5 when the first row holds 97 of that id puts 2 there and 3 in the first empty row.
     * Fullness is checked once before the loop, so units that find no row are dropped.
     */
    public static void addItem(byte[] dat, byte[][] data) {
        if (dat[B_数量] == 0) {
            return;
        }
        if (getEmpty(data) == bagMax) {
            return;
        }
        if (dat[B_类型] != BT_装备) {
            for (int x = 0; x < dat[B_数量]; x++) {
                for (int i = 0; i < data.length; i++) {
                    if (dat[B_类型] == data[i][B_类型] && dat[B_编号] == data[i][B_编号] && data[i][B_数量] < GameEngine.REPEATMAX || data[i][B_数量] == 0) {
                        data[i][B_数量]++;
                        data[i][B_类型] = dat[B_类型];
                        data[i][B_编号] = dat[B_编号];
                        break;
                    }
                }
            }
        } else {
            addNewItem(dat, data);
        }
    }

    /**
     * Appends dd as a new last row. The new array holds the old row arrays and dd itself, not
     * copies; a null dat gives a one-row array.
     */
    public static byte[][] addData2(byte[][] dat, byte[] dd) {
        byte[][] result = dat;
        if (result != null) {
            result = new byte[dat.length + 1][dd.length];
            for (int i = 0; i < result.length; i++) {
                if (i < dat.length) {
                    result[i] = dat[i];
                } else {
                    result[i] = dd;
                }
            }
        } else {
            result = new byte[1][dd.length];
            result[0] = dd;
        }
        return result;
    }

    /**
     * Returns a new array one longer with id last; a null dat gives {id}.
     */
    public static byte[] addData1(byte[] dat, byte id) {
        byte[] result = dat;
        if (result != null) {
            result = new byte[dat.length + 1];
            for (int i = 0; i < result.length; i++) {
                if (i < dat.length) {
                    result[i] = dat[i];
                } else {
                    result[i] = id;
                }
            }
        } else {
            result = new byte[1];
            result[0] = id;
        }
        return result;
    }

    /**
     * False when the first empty row index equals bagMax.
     */
    public boolean canAddData(byte[][] data) {
        if (getEmpty(data) == bagMax) {
            return false;
        }
        return true;
    }

    /**
     * Takes from one row by index, not by food id; the status switch happens only if the row
     * empties and isReturn is set.
     */
    public void removeFood(int itemIndex, int num, byte returnSt, boolean isReturn) {
        foodData[itemIndex][B_数量] -= num;
        if (foodData[itemIndex][B_数量] <= 0) {
            removeData(itemIndex, foodData);
            if (isReturn) {
                MyGameCanvas.setST(returnSt);
            }
        }
    }

    /**
     * Same row-index rule as the food overload, for equipData.
     */
    public void removeEquip(int itemIndex, int num, byte returnSt, boolean isReturn) {
        equipData[itemIndex][B_数量] -= num;
        if (equipData[itemIndex][B_数量] <= 0) {
            removeData(itemIndex, equipData);
            if (isReturn) {
                MyGameCanvas.setST(returnSt);
            }
        }
    }

    /**
     * Matches by food id across stocked rows, unlike the row-index overload, and takes num units
     * in all, first row first.
     */
    public void removeCookFood(byte type, int num) {
        // Unlike removeFood(int, int), it shows no message. The post-decrement on removal keeps
        // the shifted row from being skipped.
        for (int i = 0; i < foodData.length && num > 0; i++) {
            if (foodData[i][B_数量] > 0) {
                if (foodData[i][B_编号] == type) {
                    int n = Math.min(num, foodData[i][B_数量]);
                    foodData[i][B_数量] -= n;
                    num -= n;
                    if (foodData[i][B_数量] <= 0) {
                        removeData(i--, foodData);
                    }
                }
            }
        }
    }

    /**
     * Builds the team from the enemies queued by addEnemy, then empties the queue for the next
     * scripted battle. Boss battles cannot be escaped.
     */
    public static void toBattle(boolean isBoss, boolean canLose) {
        byte len = (byte) vEnemys.size();
        enemyTeam = new byte[len];
        for (int i = 0; i < len; i++) {
            byte[] dat = (byte[]) vEnemys.elementAt(i);
            enemyTeam[i] = dat[0];
        }
        vEnemys.removeAllElements();
        Battle.canEscape = !isBoss;
        Battle.canLose = canLose;
        MyGameCanvas.setST(MyGameCanvas.ST_INITBATTLE);
    }

    /**
     * Must run before allInit and upDataRoleProperty, which both loop over role.
     */
    public void initRole() {
        role = new Fighter[ROLEMAX];
        for (int i = 0; i < role.length; i++) {
            role[i] = new Fighter(this);
            role[i].initRole((byte) i);
        }
    }

    /**
     * Fills the current screen rectangle at the given draw level.
     */
    static void drawColorScreenBG(int color, int DRAW_LEVE) {
        Tools.addRect((byte) 1, GameMap.setOffX, GameMap.setOffY, GameMap.screenWidth, GameMap.screenHeight, true, 20, 0x000000, DRAW_LEVE);
    }

    /**
     * Called once per frame during a skill; each call plays one frame. skillEvent adds an effect
     * only when skillTime equals its frame number, skillFinshTime sets the length, and at the end
     * both counters reset and actionOver signals the battle. isMir == 1 mirrors x as screenWidth -
     * x. SK_大雷电 adds effect 10 at frames 1, 5, ..., 29 and ends after 42 frames.
     */
    public void drawSkillEft(int skType, int isMir) {//战斗
        switch (skType) {
        case SK_大雷电:
            skillFinshTime = 42;
            drawColorScreenBG(0, 20);
            if (skillTime % 4 == 1 && skillTime < 30) {
                skillEvent(skillTime, isMir == 1 ? GameMap.screenWidth - 55 : 55, 170, 10, 0, 21);
            }
            skillEvent(17, isMir == 1 ? GameMap.screenWidth - 40 : 40, 140, 6, 0, 350);
            skillEvent(21, isMir == 1 ? GameMap.screenWidth - 70 : 70, 195, 6, 0, 350);
            skillEvent(23, isMir == 1 ? GameMap.screenWidth - 55 : 55, 175, 6, 0, 350);
            skillEvent(24, isMir == 1 ? GameMap.screenWidth - 20 : 20, 200, 6, 0, 350);
            skillEvent(26, isMir == 1 ? GameMap.screenWidth - 60 : 60, 225, 6, 0, 350);

            skillEvent(30, isMir == 1 ? GameMap.screenWidth - 35 : 35, 95, 4, 0, 350);
            skillEvent(31, isMir == 1 ? GameMap.screenWidth - 50 : 50, 130, 4, 0, 350);
            skillEvent(32, isMir == 1 ? GameMap.screenWidth - 65 : 65, 165, 4, 0, 350);
            skillEvent(33, isMir == 1 ? GameMap.screenWidth - 38 : 38, 175, 4, 0, 350);
            skillEvent(34, isMir == 1 ? GameMap.screenWidth - 55 : 55, 208, 4, 0, 350);
            skillEvent(35, isMir == 1 ? GameMap.screenWidth - 25 : 25, 215, 4, 0, 350);
            break;
        case SK_枫叶:
            skillFinshTime = 43;
            if (skillTime >= 6) {
                drawColorScreenBG(0, 20);
            }
            skillEvent(16, isMir == 1 ? GameMap.screenWidth - 80 : 80, 200, 18, 0, 350);
            skillEvent(16, isMir == 1 ? GameMap.screenWidth - 80 : 80, 170, 20, 0, 350);
            skillEvent(17, isMir == 1 ? GameMap.screenWidth - 40 : 40, 155, 18, 0, 350);
            skillEvent(17, isMir == 1 ? GameMap.screenWidth - 40 : 40, 125, 20, 0, 350);
            skillEvent(18, isMir == 1 ? GameMap.screenWidth - 60 : 60, 220, 18, 0, 350);
            skillEvent(18, isMir == 1 ? GameMap.screenWidth - 60 : 60, 190, 20, 0, 350);
            skillEvent(19, isMir == 1 ? GameMap.screenWidth - 20 : 20, 185, 18, 0, 350);
            skillEvent(19, isMir == 1 ? GameMap.screenWidth - 20 : 20, 155, 20, 0, 350);
            skillEvent(20, isMir == 1 ? GameMap.screenWidth - 80 : 80, 200, 18, 0, 350);
            skillEvent(20, isMir == 1 ? GameMap.screenWidth - 80 : 80, 170, 20, 0, 350);
            skillEvent(21, isMir == 1 ? GameMap.screenWidth - 40 : 40, 155, 18, 0, 350);
            skillEvent(21, isMir == 1 ? GameMap.screenWidth - 40 : 40, 125, 20, 0, 350);
            skillEvent(22, isMir == 1 ? GameMap.screenWidth - 60 : 60, 220, 18, 0, 350);
            skillEvent(22, isMir == 1 ? GameMap.screenWidth - 60 : 60, 190, 20, 0, 350);
            skillEvent(23, isMir == 1 ? GameMap.screenWidth - 20 : 20, 185, 18, 0, 350);
            skillEvent(23, isMir == 1 ? GameMap.screenWidth - 20 : 20, 155, 20, 0, 350);
            skillEvent(40, isMir == 1 ? GameMap.screenWidth - 80 : 80, 200, 4, 0, 350);
            skillEvent(40, isMir == 1 ? GameMap.screenWidth - 80 : 80, 170, 4, 0, 350);
            skillEvent(40, isMir == 1 ? GameMap.screenWidth - 40 : 40, 155, 4, 0, 350);
            skillEvent(40, isMir == 1 ? GameMap.screenWidth - 40 : 40, 125, 4, 0, 350);
            skillEvent(40, isMir == 1 ? GameMap.screenWidth - 60 : 60, 220, 4, 0, 350);
            skillEvent(40, isMir == 1 ? GameMap.screenWidth - 60 : 60, 190, 4, 0, 350);
            skillEvent(40, isMir == 1 ? GameMap.screenWidth - 20 : 20, 185, 4, 0, 350);
            skillEvent(40, isMir == 1 ? GameMap.screenWidth - 20 : 20, 155, 4, 0, 350);
            break;
        case SK_暴风雪:
            skillFinshTime = 30;
            // Frame 0 seeds snowData; later frames darken the screen instead.
            if (skillTime == 0) {
                initSnowsData();
            } else {
                drawColorScreenBG(0, 20);
            }
            skillEvent(10, isMir == 1 ? GameMap.screenWidth - 100 : 100, 152, 23, isMir, 233);
            skillEvent(11, isMir == 1 ? GameMap.screenWidth - 80 : 80, 90, 23, isMir, 171);
            skillEvent(11, isMir == 1 ? GameMap.screenWidth - 130 : 130, 120, 23, isMir, 201);
            skillEvent(12, isMir == 1 ? GameMap.screenWidth - 155 : 155, 160, 23, isMir, 241);
            skillEvent(13, isMir == 1 ? GameMap.screenWidth - 80 : 80, 135, 23, isMir, 216);
            skillEvent(13, isMir == 1 ? GameMap.screenWidth - 115 : 115, 110, 23, isMir, 191);
            skillEvent(14, isMir == 1 ? GameMap.screenWidth - 160 : 160, 78, 23, isMir, 159);
            skillEvent(14, isMir == 1 ? GameMap.screenWidth - 100 : 100, 78, 23, isMir, 159);
            skillEvent(15, isMir == 1 ? GameMap.screenWidth - 155 : 155, 128, 23, isMir, 209);
            skillEvent(15, isMir == 1 ? GameMap.screenWidth - 100 : 100, 135, 23, isMir, 216);

            skillEvent(16, isMir == 1 ? GameMap.screenWidth - 100 : 100, 152, 23, isMir, 233);
            skillEvent(17, isMir == 1 ? GameMap.screenWidth - 80 : 80, 90, 23, isMir, 171);
            skillEvent(17, isMir == 1 ? GameMap.screenWidth - 130 : 130, 120, 23, isMir, 201);
            skillEvent(18, isMir == 1 ? GameMap.screenWidth - 155 : 155, 160, 23, isMir, 241);
            skillEvent(19, isMir == 1 ? GameMap.screenWidth - 80 : 80, 135, 23, isMir, 216);
            skillEvent(19, isMir == 1 ? GameMap.screenWidth - 115 : 115, 110, 23, isMir, 191);
            skillEvent(20, isMir == 1 ? GameMap.screenWidth - 160 : 160, 78, 23, isMir, 159);
            skillEvent(20, isMir == 1 ? GameMap.screenWidth - 100 : 100, 78, 23, isMir, 159);
            skillEvent(21, isMir == 1 ? GameMap.screenWidth - 155 : 155, 128, 23, isMir, 209);
            skillEvent(21, isMir == 1 ? GameMap.screenWidth - 100 : 100, 135, 23, isMir, 216);
            // Shakes the screen for 12 frames starting at frame 13.
            skillEvent(13, 12);
            break;
        case SK_血爆:
            skillFinshTime = 23;
            drawColorScreenBG(0, 20);
            skillEvent(1, isMir == 1 ? GameMap.screenWidth - 80 : 80, 150, 27, isMir, 350);
            skillEvent(6, isMir == 1 ? GameMap.screenWidth - 16 : 16, 200, 27, isMir, 350);
            skillEvent(11, isMir == 1 ? GameMap.screenWidth - 90 : 90, 220, 27, isMir, 350);
            skillEvent(16, isMir == 1 ? GameMap.screenWidth - 25 : 25, 140, 29, 0, 170);
            skillEvent(16, isMir == 1 ? GameMap.screenWidth - 90 : 90, 140, 29, 0, 170);
            skillEvent(16, isMir == 1 ? GameMap.screenWidth - 25 : 25, 230, 29, 0, 260);
            skillEvent(16, isMir == 1 ? GameMap.screenWidth - 90 : 90, 230, 29, 0, 260);
            skillEvent(16, isMir == 1 ? GameMap.screenWidth - 58 : 58, 180, 29, 0, 210);
            break;
        case SK_八卦封神:
            skillFinshTime = 21;
            // Mirrored the other way from the other cases: isMir == 1 puts the effect at x 80.
            skillEvent(1, isMir == 1 ? 80 : GameMap.screenWidth - 80, 150, 24, 0, 30);
            skillEvent(9, isMir == 1 ? 80 : GameMap.screenWidth - 80, 150, 25, 0, 350);
            break;
        }
        // skillTime is a byte, so a timeline longer than 127 frames would not fit.
        skillTime++;
        if (skillTime >= skillFinshTime) {
            skillFinshTime = 0;
            skillTime = 0;
            actionOver();
        }

    }

    /**
     * Plays effects on each target in fs. skillTime advances once per call, not once per target,
     * so every target gets its effects on the same frames. skillFinshTime comes from whichever
     * case ran for the last target.
     */
    public void drawSkillEft(int skType, Fighter[] fs, int isMir) {
        for (int i = 0; i < fs.length; i++) {
            switch (skType) {
            case SK_邪风:
                skillFinshTime = 21;
                skillEvent(1, fs[i].x + (isMir == 1 ? -70 : 70), fs[i].y, 28, isMir, fs[i].y + 30 + 1);
                skillEvent(7, fs[i].x, fs[i].y, 17, isMir, fs[i].y + 30 + 1);
                skillEvent(11, fs[i].x, fs[i].y, 17, isMir, fs[i].y + 30 + 1);
                skillEvent(15, fs[i].x, fs[i].y, 17, isMir, fs[i].y + 30 + 1);
                break;
            case SK_老虎阵:
                skillFinshTime = 65;
                if (skillTime >= 1) {
                    drawColorScreenBG(0, 20);
                }
                if (skillTime == 1) {
                    // ex/ey are captured at frame 1 so the frame-54 effect lands where the target
                    // stood; with several targets the last one's position wins.
                    ex = (short) (fs[i].x + (isMir == 1 ? -55 : 55));
                    ey = (short) (fs[i].y - 22);
                }
                // Starts a 10-frame shake at frame 28.
                skillEvent(28, 10);
                skillEvent(28, fs[i].x - 5, fs[i].y - 40, 22, 0, fs[i].y + 30 + 1);
                skillEvent(30, fs[i].x + 10, fs[i].y - 30, 22, 0, fs[i].y + 30 + 1);
                skillEvent(32, fs[i].x - 15, fs[i].y - 20, 22, 0, fs[i].y + 30 + 1);
                skillEvent(34, fs[i].x + 5, fs[i].y - 10, 22, 0, fs[i].y + 30 + 1);
                skillEvent(34, fs[i].x, fs[i].y, 22, 0, fs[i].y + 30 + 1);
                skillEvent(54, ex, ey, 22, 0, 350);
                break;
            case SK_加血:
                skillFinshTime = 15;
                skillEvent(1, fs[i].x, fs[i].y, 16, 0, fs[i].y + 30 + 1);
                break;
            case SK_撕咬:
                skillFinshTime = 10;
                skillEvent(1, fs[i].x - 10, fs[i].y - 25, 22, 0, fs[i].y + 30 + 1);
                skillEvent(1, fs[i].x - 10, fs[i].y - 25, 17, 1, fs[i].y + 30 + 1);
                skillEvent(4, fs[i].x + 5, fs[i].y - 15, 22, 0, fs[i].y + 30 + 1);
                skillEvent(4, fs[i].x + 5, fs[i].y - 15, 17, 1, fs[i].y + 30 + 1);
                skillEvent(6, fs[i].x - 3, fs[i].y - 5, 22, 0, fs[i].y + 30 + 1);
                skillEvent(6, fs[i].x - 3, fs[i].y - 5, 17, 1, fs[i].y + 30 + 1);
                break;
            case SK_割裂:
                skillFinshTime = 26;
                drawColorScreenBG(0, 20);
                // These two effects use fixed x values 0 and 120 rather than the target's x.
                skillEvent(1, 0, fs[i].y - 17, 8, 0, fs[i].y + 31);
                skillEvent(1, 120, fs[i].y - 17, 8, 0, fs[i].y + 31);
                skillEvent(1, fs[i].x, fs[i].y, 30, 0, fs[i].y + 31);
                skillEvent(4, fs[i].x, fs[i].y - 10, 17, 1, fs[i].y + 30 + 1);
                skillEvent(7, fs[i].x, fs[i].y - 10, 17, 1, fs[i].y + 30 + 1);
                skillEvent(10, fs[i].x, fs[i].y - 10, 17, 1, fs[i].y + 30 + 1);
                skillEvent(13, fs[i].x, fs[i].y - 10, 17, 1, fs[i].y + 30 + 1);
                skillEvent(16, fs[i].x, fs[i].y - 10, 17, 1, fs[i].y + 30 + 1);
                skillEvent(19, fs[i].x, fs[i].y - 10, 17, 1, fs[i].y + 30 + 1);
                skillEvent(22, fs[i].x, fs[i].y - 20, 22, 0, fs[i].y + 30 + 1);
                break;
            case SK_爪击:
                skillFinshTime = 19;
                skillEvent(1, fs[i].x - 5, fs[i].y - 12, 30, 0, fs[i].y + 31);
                skillEvent(2, fs[i].x, fs[i].y, 30, 0, fs[i].y + 31);
                skillEvent(3, fs[i].x + 5, fs[i].y + 12, 30, 0, fs[i].y + 31);
                skillEvent(3, fs[i].x, fs[i].y - 10, 17, 1, fs[i].y + 30 + 1);
                skillEvent(7, fs[i].x + 5, fs[i].y - 12, 30, 1, fs[i].y + 31);
                skillEvent(8, fs[i].x, fs[i].y, 30, 1, fs[i].y + 31);
                skillEvent(9, fs[i].x - 5, fs[i].y + 12, 30, 1, fs[i].y + 31);
                skillEvent(9, fs[i].x, fs[i].y - 10, 17, 1, fs[i].y + 30 + 1);
                skillEvent(14, fs[i].x, fs[i].y - 12, 30, 0, fs[i].y + 31);
                skillEvent(14, fs[i].x, fs[i].y, 30, 0, fs[i].y + 31);
                skillEvent(14, fs[i].x, fs[i].y + 12, 30, 0, fs[i].y + 31);
                skillEvent(14, fs[i].x, fs[i].y - 12, 30, 1, fs[i].y + 31);
                skillEvent(14, fs[i].x, fs[i].y, 30, 1, fs[i].y + 31);
                skillEvent(14, fs[i].x, fs[i].y + 12, 30, 1, fs[i].y + 31);
                skillEvent(14, fs[i].x, fs[i].y - 10, 17, 1, fs[i].y + 30 + 1);
                break;
            case SK_地震:
                skillFinshTime = 13;
                skillEvent(1, fs[i].x, fs[i].y, 27, isMir, 30);
                skillEvent(5, fs[i].x, fs[i].y, 27, isMir, 30);
                skillEvent(4, fs[i].x, fs[i].y, 29, isMir, fs[i].y + 30 + 1);
                skillEvent(9, fs[i].x, fs[i].y, 27, isMir, 30);
                skillEvent(4, 5);
                break;
            case SK_风雷水火:
                skillFinshTime = 40;
                drawColorScreenBG(0, 20);
                skillEvent(1, fs[i].x - 70, fs[i].y, 28, 1, fs[i].y + 30 + 1);
                skillEvent(21, fs[i].x, fs[i].y, 6, 0, fs[i].y + 30 + 1);
                skillEvent(27, fs[i].x - 65 - 15, fs[i].y - 40 + 8, 23, 1, fs[i].y + 30 + 1);
                skillEvent(28, fs[i].x - 65, fs[i].y - 40, 23, 1, fs[i].y + 30 + 1);
                skillEvent(29, fs[i].x - 65 + 10, fs[i].y - 40 - 5, 23, 1, fs[i].y + 30 + 1);
                skillEvent(33, fs[i].x - 8, fs[i].y - 30, 4, 0, fs[i].y + 30 + 1);
                skillEvent(34, fs[i].x + 10, fs[i].y - 20, 4, 0, fs[i].y + 30 + 1);
                skillEvent(35, fs[i].x - 15, fs[i].y - 10, 4, 0, fs[i].y + 30 + 1);
                break;
            case SK_小落雷:
                skillFinshTime = 10;
                skillEvent(1, fs[i].x, fs[i].y, 6, 0, fs[i].y + 30 + 1);
                skillEvent(6, fs[i].x, fs[i].y - 25, 4, 0, fs[i].y + 30 + 1);
                break;
            case SK_小喷火:
                skillFinshTime = 10;
                skillEvent(1, fs[i].x - 24, fs[i].y, 12, 1, fs[i].y + 30 + 1);
                skillEvent(3, fs[i].x, fs[i].y, 12, 1, fs[i].y + 30 + 1);
                skillEvent(5, fs[i].x + 24, fs[i].y, 12, 1, fs[i].y + 30 + 1);
                skillEvent(1, 8);
                break;
            case SK_毒单体:
                skillFinshTime = 11;
                skillEvent(1, fs[i].x - 15, fs[i].y - 10, 14, 0, fs[i].y + 30 + 1);
                skillEvent(4, fs[i].x + 5, fs[i].y - 5, 14, 0, fs[i].y + 30 + 1);
                skillEvent(6, fs[i].x - 3, fs[i].y + 2, 14, 0, fs[i].y + 30 + 1);
                break;
            case SK_加状态:
                skillFinshTime = 6;
                skillEvent(1, fs[i].x, fs[i].y, 37, 0, fs[i].y + 30 + 1);
                break;
            case SK_减状态:
                skillFinshTime = 9;
                skillEvent(1, fs[i].x, fs[i].y - 15, 11, 0, fs[i].y + 30 + 1);
                break;
            }
        }
        skillTime++;
        if (skillTime >= skillFinshTime) {
            skillFinshTime = 0;
            skillTime = 0;
            actionOver();
        }
    }

    /**
     * Fires on the exact frame only; a skipped frame number never fires.
     */
    void skillEvent(int time, int x, int y, int type, int isMir, int drawLevel) {
        if (skillTime == time) {
            Effect.AddEffectList(x, y, type, isMir, drawLevel);
        }
    }

    /**
     * Sets the shake length that screenShake counts down.
     */
    void skillEvent(int time, int shake) {
        if (skillTime == time) {
            shakeTime = (byte) shake;
        }
    }

    /**
     * Draws a white outline ellipse 2 px larger than rw by rh, centred on x - 5, y.
     */
    public void drawWave(int x, int y, int rw, int rh) {
        Tools.addARC((byte) 2, x - rw / 2 - 5 - 1, y - rh / 2 - 1,
                rw + 2, rh + 2, 0, 360, false,
                20, 0xffffff, 20);
    }

    /**
     * 40 flakes of x, y and a 0..2 variant, in world coordinates offset by the view.
     */
    short[][] snowData = new short[40][3];

    public void initSnowsData() {
        for (int i = 0; i < snowData.length; i++) {
            snowData[i][0] = (short) (map.setOffX + nextInt(GameMap.screenWidth));
            snowData[i][1] = (short) (map.setOffY + nextInt(GameMap.screenHeight));
            snowData[i][2] = (short) nextInt(2);
        }
    }

    byte[][] imgRianData = {{0, 0, 19, 19}, {19, 0, 13, 13}, {19, 13, 5, 5}};
    short[][] leafData;

    /**
     * Ten leaves start at x 8, or screenWidth / 2 + 8 for the monster side, plus i times 10..14
     * px; y starts between -40 and 10, and the frame between 0 and 7.
     */
    void initLeafData( boolean isMonster) {
        leafData = new short[10][3];
        for (int i = 0; i < leafData.length; i++) {
            leafData[i][0] = (short) ((isMonster ? GameMap.screenWidth / 2 + 8 : 8) + i * nextInt(10, 14));
            leafData[i][1] = (short) (10 - nextInt(50));
            leafData[i][2] = (short) nextInt(7);
        }
    }

    /**
     * nextInt(1) is 0 or 1, so each leaf drifts 0..2 px left or right at random and falls 4..7 px
     * per frame. The frame index cycles 0..7 over 13 px-wide source cells.
     */
    void drawLeaf( boolean isMonster) {
        for (int i = 0; i < leafData.length; i++) {
            leafData[i][0] += nextInt(2) * (nextInt(1) == 0 ? -1 : 1);
            leafData[i][1] += nextInt(4, 7);
            Tools.addImage(31, leafData[i][0] - 6, leafData[i][1] + 6, leafData[i][2] * 13, 0, 13, 12, 36, (byte) 0, 350);
            if (++leafData[i][2] >= 8) {
                leafData[i][2] = 0;
            }
        }
    }

    /**
     * Each entry holds start x, start y, end x, end y, direction and step.
     */
    public static Vector Vrsd = new Vector();

    void addRoel1SDEft(int sx, int sy, int ex, int ey, int dir) {
        Vrsd.addElement(new int[]{sx, sy, ex, ey, dir, 0});
    }

    /**
     * Eight steps: three of 4 px (3 px vertically) away from the start, then four ending at the
     * target, then the entry is removed. From x 0 to 100, x goes 0, 4, 8, 12, 88, 92, 96, 100. The
     * decrement after removal keeps the next entry from being skipped.
     */
    void drawRole0SD() {
        for (int i = 0; i < Vrsd.size(); i++) {
            int[] entry = (int[]) Vrsd.elementAt(i);
            int wr = (entry[2] - entry[0] > 0 ? 4 : -4);
            int hr = (entry[3] - entry[1] > 0 ? 3 : (entry[3] - entry[1] == 0 ? 0 : -3));
            int[][] addXY = {{0, wr, wr * 2, wr * 3, (entry[2] - entry[0] - wr * 3),
                                     (entry[2] - entry[0] - wr * 2), (entry[2] - entry[0] - wr),
                                     (entry[2] - entry[0])},
                    {0, hr, hr * 2, hr * 3, (entry[3] - entry[1] - hr * 3),
                            (entry[3] - entry[1] - hr * 2), (entry[3] - entry[1] - hr),
                            (entry[3] - entry[1])}};
            Tools.addImage(41, entry[0] + addXY[0][entry[5]] + (entry[4] == 0 ? -49 : -20), entry[1] + addXY[1][entry[5]], 36, (entry[4] == 0 ? (byte) 0 : (byte) 1), entry[1] + addXY[1][entry[5]] + 30);
            if (++entry[5] >= addXY[0].length) {
                Vrsd.removeElementAt(i);
                i--;
            }
        }
    }

    /**
     * Entry fields: two start points, an end point, wait frames, direction, step, phase and age.
     */
    public static Vector VBee = new Vector();

    void addBee(int sx1, int sy1, int sx2, int sy2, int ex1, int ey1, int waitT, int dir) {
        VBee.addElement(new int[]{sx1, sy1, sx2, sy2, ex1, ey1, waitT, dir, 0, 0, 0});
    }

    /**
     * Phase 0 runs five steps, phase 1 waits entry[6] frames, and phase 2 runs seven steps, adding
     * effect 30 at step 4, then removes the entry. Quarters are integer-divided: from (0, 0) to
     * (100, 40), sdx 25 and sdy 10 put step 4 at (100, 40), and the effect lands 20 px left and 30
     * px down, at (80, 70). The age in entry[10] picks the effect's mirror flag.
     */
    void drawBee() {
        byte[][] bee = {{-18, 14}, {-18, 13}, {-18, 15}};
        for (int i = 0; i < VBee.size(); i++) {
            int[] entry = (int[]) VBee.elementAt(i);
            int wait = entry[6];
            int[][] addXY = new int[0][];
            if (entry[9] == 0) {
                int sdx = (entry[2] - entry[0]) / 4;
                int sdy = (entry[3] - entry[1]) / 4;
                addXY = new int[][]{{sdx * 4, sdx * 3, sdx * 2, sdx, 0},
                                            {sdy * 4, sdy * 3, sdy * 2, sdy, 0}};
                if (++entry[8] >= addXY[0].length) {
                    entry[8] = 0;
                    entry[9] = 1;
                }
            } else if (entry[9] == 1) {
                if (++entry[8] >= wait) {
                    entry[8] = 0;
                    entry[9] = 2;
                }
            } else if (entry[9] == 2) {
                int sdx = (entry[4] - entry[0]) / 4;
                int sdy = (entry[5] - entry[1]) / 4;
                addXY = new int[][]{{0, sdx, sdx * 2, sdx * 3, sdx * 4, sdx * 5, sdx * 6},
                                            {0, sdy, sdy * 2, sdy * 3, sdy * 4, sdy * 5, sdy * 6}};

                if (entry[8] == 4) {
                    Effect.AddEffectList(entry[0] + addXY[0][entry[8]] - 20,
                            entry[1] + addXY[1][entry[8]] + 30, 30, (entry[10] % 2 == 0 ? 0 : 1), 349);
                }
                if (++entry[8] >= addXY[0].length) {
                    VBee.removeElementAt(i);
                    i--;
                }
            }
            entry[10]++;
        }
    }

    /**
     * Each finished action raises Battle.wait by one.
     */
    void actionOver() {
        Battle.wait++;
    }

    /**
     * Queue of one-byte arrays, each holding an enemy index, filled by addEnemy and drained by
     * toBattle.
     */
    private static Vector vEnemys = new Vector();

    public static void addEnemy(int index) {
        vEnemys.addElement(new byte[]{(byte) index});
    }

    /**
     * Integer mean of the party's levels: levels 10 and 13 give 11.
     */
    short getEveryLevel() {
        short level = 0;
        for (int i = 0; i < roleTeam.length; i++) {
            level += role[roleTeam[i]].level;
        }
        return (short) (level / roleTeam.length);
    }

    //星星背景
    public static short[][] starPos;
    public static byte[] starSpeed;
    public static final int STARNUM = 20;
    public static int speedOfScroll = 8;
    int mapYPix = 360;
    int topScrollPos = 0;

    /**
     * x and y start in 0..359 plus the view offset. Speed starts at 1..3 plus speedOfScroll, so
     * 9..11 with the default 8.
     */
    public void initStar() {
        starPos = new short[STARNUM][2];
        starSpeed = new byte[STARNUM];
        for (int i = 0; i < STARNUM; i++) {
            starPos[i][0] = (short) (nextInt(9999) % 360 + map.setOffX);
            starPos[i][1] = (short) (nextInt(9999) % 360 + map.setOffY);
            starSpeed[i] = (byte) (nextInt(9999) % 3 + 1 + speedOfScroll);
        }
    }

    /**星空背景*/

    public void moveStar() {
        for (int i = 0; i < STARNUM; i++) {
            starPos[i][0] -= (starSpeed[i] + speedOfScroll * 2);
            if (starPos[i][0] + starSpeed[i] < 0) {
                starPos[i][0] = (short) (360 + map.setOffX);
                starPos[i][1] = (short) (nextInt(9999) % mapYPix + map.setOffY);
                starSpeed[i] = (byte) (nextInt(9999) % 3 + 1);
            }
        }
    }

    /**
     * Each star is a 1 px-high streak of length speed - 1 + speedOfScroll with a white core of
     * about three quarters of it: length 10 gives a core of 5 + 2 = 7.
     */
    public void drawStar(int offX, int offY, int DRAW_LEVE) {
        drawColorScreenBG(0, DRAW_LEVE);
        int offsetY = topScrollPos >> 1;
        for (int i = 0; i < STARNUM; i++) {
            int len = starSpeed[i] - 1 + speedOfScroll;
            Tools.addRect((byte) 1, starPos[i][0],
                    starPos[i][1] + offsetY, len, 1, true,
                    20, 0x0080ff, DRAW_LEVE);
            if (len > 0) {
                Tools.addRect((byte) 1, starPos[i][0],
                        starPos[i][1] + offsetY, (len >> 1) + (len >> 2), 1, true,
                        20, 0xffffff, DRAW_LEVE);
            }
        }
    }

    /**
     * Each role ends with hp and mp equal to its maximum, capped at 9999.
     */
    static void fullHp() {
        for (int i = 0; i < role.length; i++) {
            role[i].hp = 9999;
            role[i].mp = 9999;
            role[i].hp = Math.min(role[i].hp_max, 9999);
            role[i].mp = Math.min(role[i].mp_max, 9999);
        }
    }

    /**
     * Restores one role to its maxima with no cap.
     */
    static void fullHp2(byte roleID) {
        role[roleID].hp = role[roleID].hp_max;
        role[roleID].mp = role[roleID].mp_max;
    }

    /**
     * First index of numID in data, or -1.
     */
    public static byte getIndex(byte numID, byte[] data) {
        for (int i = 0; i < data.length; i++) {
            if (numID == data[i]) {
                return (byte) i;
            }
        }
        return -1;
    }

    /**
     * Index of the name in Tools.FILESNAME, or -1.
     */
    public static short getImageIndex(String name) {
        for (int i = 0; i < Tools.FILESNAME.length; i++) {
            if (name.equals(Tools.FILESNAME[i])) {
                return (short) i;
            }
        }
        return -1;
    }

    /**
     * Loads clip, frame and motion tables for 47 map sprites, 33 enemies and 40 effects, and clip
     * and frame tables for four fighters. The fighter adjust tables use the clip format. A missing
     * file leaves a null entry.
     */
    public void initImageData() {
        GameData.spriteClipData = new byte[47][][];
        GameData.spriteFrameData = new byte[47][][];
        GameData.spriteMotionData = new byte[47][][][];
        for (int i = 0; i < 47; i++) {
            GameData.spriteClipData[i] = readClipData("/data/s" + i + "_c.bin");
            GameData.spriteFrameData[i] = readFrameData("/data/s" + i + "_f.bin");
            GameData.spriteMotionData[i] = readMotionData("/data/s" + i + "_m.bin");
        }
        GameData.fighterClipData = new byte[4][][];
        GameData.fighterFrameData = new byte[4][][];
        GameData.fighterAddjustData = new byte[4][][];
        for (int i = 0; i < 4; i++) {
            GameData.fighterClipData[i] = readClipData("/data/f" + i + "_c.bin");
            GameData.fighterFrameData[i] = readFrameData("/data/f" + i + "_f.bin");
        }
        for (int i = 0; i < GameData.fighterAddjustData.length; i++) {
            GameData.fighterAddjustData[i] = readClipData("/data/adjust" + i + ".bin");
        }
        GameData.enemyClipData = new byte[33][][];
        GameData.enemyFrameData = new byte[33][][];
        GameData.enemyMotionData = new byte[33][][][];
        for (int i = 0; i < 33; i++) {
            GameData.enemyClipData[i] = readClipData("/data/d" + i + "_c.bin");
            GameData.enemyFrameData[i] = readFrameData("/data/d" + i + "_f.bin");
            GameData.enemyMotionData[i] = readMotionData("/data/d" + i + "_m.bin");
        }
        GameData.effectClipData = new byte[40][][];
        GameData.effectFrameData = new byte[40][][];
        GameData.effectMotionData = new byte[40][][][];
        for (int i = 0; i < 40; i++) {
            GameData.effectClipData[i] = readClipData("/data/e" + i + "_c.bin");
            GameData.effectFrameData[i] = readFrameData("/data/e" + i + "_f.bin");
            GameData.effectMotionData[i] = readMotionData("/data/e" + i + "_m.bin");
        }
    }

    public void initEquipment() {
        // A path without a leading slash is resolved by getResourceAsStream relative to this
        // class's package; the /data paths are absolute.
        DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("equip.dat"));
        // Record layout: a short count, then per item a short-length UTF-8 name, type and level
        // bytes, two shorts, a short-length string that is either NULL or a comma list of numbers
        // for specialProperty, and a short price. A read error ends loading and leaves later
        // entries null.
        try {
            byte[] strBuff = null;
            short len = dis.readShort();
            equip = new Equipment[len];
            for (int i = 0; i < equip.length; i++) {
                equip[i] = new Equipment(this);
                strBuff = new byte[dis.readShort()];
                dis.read(strBuff);
                equip[i].name = new String(strBuff, "UTF-8");
                equip[i].type = dis.readByte();
                equip[i].level = dis.readByte();
                equip[i].property1 = dis.readShort();
                equip[i].property2 = dis.readShort();
                strBuff = new byte[dis.readShort()];
                dis.read(strBuff);
                String sp = new String(strBuff, "UTF-8");
                if (!sp.equals("NULL")) {
                    String[] params = Event.splitString(sp, ",");
                    equip[i].specialProperty = new short[params.length];
                    for (int j = 0; j < params.length; j++) {
                        equip[i].specialProperty[j] = (short) Event.sToi(params[j]);
                    }
                } else {
                    equip[i].specialProperty = null;
                }
                equip[i].price = dis.readShort();
            }
            dis.close();
        } catch (Exception e) {
            System.out.println("equipment data error!");
            e.printStackTrace();
        }
    }

    /**
     * True for type codes 6, 13, 25 and 32 only.
     */
    boolean isGodEquip(int type) {
        if (type == 6 || type == 13 || type == 25 || type == 32) {
            return true;
        }
        return false;
    }

    /**
     * Per entry: id byte, short-length UTF-8 name, range byte, short-length UTF-8 info.
     */
    public void initPav() {
        DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("passive.dat"));
        try {
            byte[] strBuff = null;
            short len = dis.readShort();
            pav = new Passive[len];
            for (int i = 0; i < pav.length; i++) {
                pav[i] = new Passive(this);
                pav[i].id = dis.readByte();
                strBuff = new byte[dis.readShort()];
                dis.read(strBuff);
                pav[i].name = new String(strBuff, "UTF-8");
                pav[i].range = dis.readByte();
                strBuff = new byte[dis.readShort()];
                dis.read(strBuff);
                pav[i].info = new String(strBuff, "UTF-8");
            }
            dis.close();
        } catch (Exception e) {
            System.out.println("passive dat error!");
        }
    }

    /**
     * Per entry: type byte, short-length UTF-8 name, int price.
     */
    public void initFood() {
        DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("food.dat"));
        try {
            byte[] strBuff = null;
            short len = dis.readShort();
            food = new Food[len];
            for (int i = 0; i < food.length; i++) {
                food[i] = new Food();
                food[i].type = dis.readByte();
                strBuff = new byte[dis.readShort()];
                dis.read(strBuff);
                food[i].name = new String(strBuff, "UTF-8");
                food[i].price = dis.readInt();
            }
            dis.close();
        } catch (Exception e) {
            System.out.println("food dat error!");
        }
    }

    /**
     * Per entry: type byte, name and info strings, range and use-condition bytes, eight shorts of
     * stat changes, int price.
     */
    public void initDish() {
        DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("dish.dat"));
        try {
            byte[] strBuff = null;
            short len = dis.readShort();
            dish = new Dish[len];
            for (int i = 0; i < dish.length; i++) {
                dish[i] = new Dish(this);
                dish[i].type = dis.readByte();
                strBuff = new byte[dis.readShort()];
                dis.read(strBuff);
                dish[i].name = new String(strBuff, "UTF-8");
                strBuff = new byte[dis.readShort()];
                dis.read(strBuff);
                dish[i].info = new String(strBuff, "UTF-8");
                dish[i].range = dis.readByte();
                dish[i].useCondition = dis.readByte();
                dish[i].addHP = dis.readShort();
                dish[i].addMP = dis.readShort();
                dish[i].addHpMax = dis.readShort();
                dish[i].addMpMax = dis.readShort();
                dish[i].addStrength = dis.readShort();
                dish[i].addDefend = dis.readShort();
                dish[i].addFlash = dis.readShort();
                dish[i].addMiss = dis.readShort();
                dish[i].price = dis.readInt();
            }
            dis.close();
        } catch (Exception ex) {
            System.out.println("dish dat error!!");
        }
    }

    /**
     * Per fighter: name, a skill list string (NULL or comma numbers), then twelve values read as
     * byte, byte, int, three shorts and six bytes, all stored as int.
     */
    public void initFighterData() {
        DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("fighter.dat"));
        try {
            short len = dis.readShort();
            byte[] strBuff = null;
            GameData.fighterName = new String[len];
            GameData.fighterSkillData = new byte[len][];
            GameData.fighterVauleData = new int[len][12];
            for (int i = 0; i < len; i++) {
                strBuff = new byte[dis.readShort()];
                dis.read(strBuff);
                GameData.fighterName[i] = new String(strBuff, "UTF-8");
                strBuff = new byte[dis.readShort()];
                dis.read(strBuff);
                String skill = new String(strBuff, "UTF-8");
                if (!skill.equals("NULL")) {
                    String[] params = Event.splitString(skill, ",");
                    GameData.fighterSkillData[i] = new byte[params.length];
                    for (int j = 0; j < params.length; j++) {
                        GameData.fighterSkillData[i][j] = (byte) Event.sToi(params[j]);
                    }
                } else {
                    GameData.fighterSkillData[i] = null;
                }
                GameData.fighterVauleData[i][0] = dis.readByte();
                GameData.fighterVauleData[i][1] = dis.readByte();
                GameData.fighterVauleData[i][2] = dis.readInt();
                GameData.fighterVauleData[i][3] = dis.readShort();
                GameData.fighterVauleData[i][4] = dis.readShort();
                GameData.fighterVauleData[i][5] = dis.readShort();
                GameData.fighterVauleData[i][6] = dis.readByte();
                GameData.fighterVauleData[i][7] = dis.readByte();
                GameData.fighterVauleData[i][8] = dis.readByte();
                GameData.fighterVauleData[i][9] = dis.readByte();
                GameData.fighterVauleData[i][10] = dis.readByte();
                GameData.fighterVauleData[i][11] = dis.readByte();
            }
            dis.close();
        } catch (Exception e) {
            System.out.println("fighter data error!");
        }
    }

    /**
     * Divisor applied to skill HP and MP costs in canUseSkill and skillReduce.
     */
    byte jn = 1;

    /**
     * useCondition 0 is never usable. Otherwise the fighter needs hp and mp at least the costs
     * divided by jn; then 3 works anywhere, 2 only in battle and 1 only outside it. With lossMP
     * 30, a fighter with 25 mp is refused.
     */
    public boolean canUseSkill(Fighter r, Skill sk, boolean isBattle) {
        if (sk.useCondition == 0) {
            return false;
        } else if (r.hp >= sk.lossHP / jn && r.mp >= sk.lossMP / jn) {
            if (sk.useCondition == 3) {
                return true;
            }
            return isBattle ? (sk.useCondition == 2):(sk.useCondition == 1);
        } else {
            return false;
        }
    }

    byte skillFinshTime;
    byte skillTime;

    /**
     * HP is floored at 1, so paying a skill's HP cost cannot kill; MP is floored at 0.
     */
    void skillReduce(Fighter r, Skill sk) {
        r.hp -= sk.lossHP / jn;
        r.mp -= sk.lossMP / jn;
        r.hp = Math.max(1, r.hp);
        r.mp = Math.max(0, r.mp);
    }

    /**
     * Target point saved by the SK_老虎阵 timeline.
     */
    short ex, ey;

    /**
     * Code 1 calls setStatus(0); code 6 replaces buff slots 2, 3 and 4 with zeroed pairs. Other
     * codes do nothing.
     */
    void removeBuff(byte removeBuff, Fighter f) {
        switch (removeBuff) {
        case 1:
            f.setStatus((byte) 0);
            break;
        case 6:
            f.buff[4] = new short[2];
            f.buff[2] = new short[2];
            f.buff[3] = new short[2];
            break;
        }

    }

    /**
     * Counts rows whose first byte is 0 anywhere in the table; because rows are packed, length
     * minus this count is the number of filled rows.
     */
    static byte getBagEmpty(byte[][] data) {
        byte empty = 0;
        for (int i = 0; i < data.length; i++) {
            if (data[i][0] == 0) {
                empty++;
            }
        }
        return empty;
    }

    /**
     * A patrolling enemy turns after RANK_MOVE steps; RANK_ATTACK is the half-width in px of the
     * square around the player in which it notices and chases.
     */
    public static final int RANK_MOVE = 12;
    public static final int RANK_ATTACK = 31;

    /**
     * Patrol step in px per frame, and the starting divisor for the chase in getSpeed.
     */
    public static final int BOMB_SPEED = 4;
    public static final byte FOLLOW_MAX = 10;

    /**
     * Column indices into each bombs row.
     */
    public static final byte BOMB_X = 0;
    public static final byte BOMB_Y = 1;
    public static final byte BOMB_DIR = 2;
    public static final byte BOMB_ST = 3;
    public static final byte BOMB_RANK = 4;
    public static final byte BOMB_INDEX = 5;
    public static final byte BOMB_COUNT = 6;


    public static final byte BST_STOP = 0;
    public static final byte BST_MOVE = 1;
    public static final byte BST_FOLLOW = 2;
    public static final byte BST_ATTACK = 3;
    public static final byte BST_DEAD = 4;

    /**
     * Right and left differ only in bit 0, as do down and up, so bombs[i][BOMB_DIR] ^= 1 reverses
     * a direction.
     */
    public static final byte DIR_RIGHT = 0;
    public static final byte DIR_LEFT = 1;
    public static final byte DIR_DOWN = 2;
    public static final byte DIR_UP = 3;

    short[][] bombs;

    /**
     * Returns the count of the first row whose id matches, not a total across rows.
     */
    int getFoodNum(byte kind) {
        for (int i = 0; i < foodData.length; i++) {
            if (kind == foodData[i][B_编号]) {
                return foodData[i][B_数量];
            }
        }
        return 0;
    }

    /**
     * Keeps the second space-separated field of each line of /task.txt; a line needs at least one
     * space.
     */
    public void initTask() {
        String[] lines = Event.splitString(Script.loadTxt("/task.txt"), "\n");
        GameData.taskInfo = new String[lines.length];
        for (int i = 0; i < GameData.taskInfo.length; i++) {
            GameData.taskInfo[i] = Event.splitString(lines[i], " ")[1];
        }
    }

    /**
     * Per skill: name, five bytes, four short-length strings (buff, hit indices, per-hit percent,
     * flat damage) each either lowercase null or comma numbers, then removeBuff, two short costs
     * and three bytes. Info text is set here by index instead of read from the file; other indices
     * keep no info.
     */
    public void initSkill() {
        DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("skill.dat"));
        try {
            short len = dis.readShort();
            byte[] strBuff = null;
            sk = new Skill[len];
            for (int i = 0; i < sk.length; i++) {
                sk[i] = new Skill(this);
                strBuff = new byte[dis.readShort()];
                dis.read(strBuff);
                sk[i].name = new String(strBuff, "UTF-8");
                switch (i) {
                case 1:
                    sk[i].info = "单体140%伤害";
                    break;
                case 2:
                    sk[i].info = "单体400%伤害";
                    break;
                case 3:
                    sk[i].info = "单体280%伤害";
                    break;
                case 4:
                    sk[i].info = "群体160%伤害";
                    break;
                case 6:
                    sk[i].info = "单体140%伤害";
                    break;
                case 7:
                    sk[i].info = "群体400%伤害";
                    break;
                case 8:
                    sk[i].info = "单体生命回复";
                    break;
                case 9:
                    sk[i].info = "群体250%伤害";
                    break;
                case 11:
                    sk[i].info = "单体130%伤害";
                    break;
                case 12:
                    sk[i].info = "群体160%伤害";
                    break;
                case 13:
                    sk[i].info = "群体生命回复";
                    break;
                case 14:
                    sk[i].info = "群体300%伤害";
                    break;
                case 17:
                    sk[i].info = "复活死亡同伴";
                    break;
                case 18:
                    sk[i].info = "4回合内攻击倍增";
                    break;
                case 43:
                    sk[i].info = "单体160%伤害";
                    break;
                case 44:
                    sk[i].info = "单体300%伤害";
                    break;
                case 45:
                    sk[i].info = "群体180%伤害";
                    break;
                case 46:
                    sk[i].info = "群体生命回复";
                    break;
                case 47:
                    sk[i].info = "群体500%伤害";
                    break;
                }
                sk[i].formula = dis.readByte();
                sk[i].useCondition = dis.readByte();
                sk[i].range = dis.readByte();
                sk[i].fashion = dis.readByte();
                sk[i].effectType = dis.readByte();
                strBuff = new byte[dis.readShort()];
                dis.read(strBuff);
                String buff = new String(strBuff, "UTF-8");
                String[] params;
                if (!buff.equals("null")) {
                    params = Event.splitString(buff, ",");
                    sk[i].buff = new short[params.length];
                    for (int j = 0; j < params.length; j++) {
                        sk[i].buff[j] = (short) Event.sToi(params[j]);
                    }
                } else {
                    sk[i].buff = null;
                }
                strBuff = new byte[dis.readShort()];
                dis.read(strBuff);
                String hits = new String(strBuff, "UTF-8");
                if (!hits.equals("null")) {
                    params = Event.splitString(hits, ",");
                    sk[i].hitIndex = new byte[params.length];
                    for (int j = 0; j < params.length; j++) {
                        sk[i].hitIndex[j] = (byte) Event.sToi(params[j]);
                    }
                } else {
                    sk[i].hitIndex = null;
                }
                strBuff = new byte[dis.readShort()];
                dis.read(strBuff);
                String perHurts = new String(strBuff, "UTF-8");
                if (!perHurts.equals("null")) {
                    params = Event.splitString(perHurts, ",");
                    sk[i].perHurt = new short[params.length];
                    for (int j = 0; j < params.length; j++) {
                        sk[i].perHurt[j] = (short) Event.sToi(params[j]);
                    }
                } else {
                    sk[i].perHurt = null;
                }
                strBuff = new byte[dis.readShort()];
                dis.read(strBuff);
                String numHurts = new String(strBuff, "UTF-8");
                if (!numHurts.equals("null")) {
                    params = Event.splitString(numHurts, ",");
                    sk[i].numHurt = new int[params.length];
                    for (int j = 0; j < params.length; j++) {
                        sk[i].numHurt[j] = Event.sToi(params[j]);
                    }
                } else {
                    sk[i].numHurt = null;
                }
                sk[i].removeBuff = dis.readByte();
                sk[i].lossHP = dis.readShort();
                sk[i].lossMP = dis.readShort();
                sk[i].lossEP = dis.readByte();
                sk[i].incureTime = dis.readByte();
                sk[i].skillIcon = dis.readByte();
            }
            dis.close();
        } catch (Exception e) {
            System.out.println("skill data error!");
        }
    }

    /**
     * Rows come from /data/b<mapID>.bin and use columns 1..3 as x, y and direction; -1 means a
     * stationary enemy. Without the file, bombs stays null and moveBomb and drawBomb do nothing.
     */
    public void initBomb() {
        bombs = null;
        short[][] rows = readItemData("/data/b" + GameMap.mapID + ".bin");
        if (rows == null) {
            return;
        }
        bombs = new short[rows.length][8];
        for (int i = 0; i < bombs.length; i++) {
            bombs[i][BOMB_X] = rows[i][1];
            bombs[i][BOMB_Y] = rows[i][2];
            if (rows[i][3] == -1) {
                bombs[i][BOMB_DIR] = 0;
                bombs[i][BOMB_ST] = BST_STOP;
            } else {
                bombs[i][BOMB_DIR] = rows[i][3];
                // map file directions differ from the bomb's own direction codes
                switch (bombs[i][BOMB_DIR]) {
                case 0:
                    bombs[i][BOMB_DIR] = DIR_UP;
                    break;
                case 1:
                    bombs[i][BOMB_DIR] = DIR_RIGHT;
                    break;
                case 3:
                    bombs[i][BOMB_DIR] = DIR_LEFT;
                    break;
                }
                bombs[i][BOMB_ST] = BST_MOVE;
                // The random patrol phase 0..12 is matched by moving right- and down-facing
                // enemies forward rank * 4 px, so they still turn at the start plus 52 px: rank 5
                // starts 20 px in and walks 8 more steps. Left and up enemies are not shifted.
                bombs[i][BOMB_RANK] = (short) nextInt(RANK_MOVE);
                switch (bombs[i][BOMB_DIR]) {
                case DIR_RIGHT:
                    bombs[i][BOMB_X] += bombs[i][BOMB_RANK] * BOMB_SPEED;
                    break;
                case DIR_DOWN:
                    bombs[i][BOMB_Y] += bombs[i][BOMB_RANK] * BOMB_SPEED;
                    break;
                }
            }
            // Animation frame 0..2.
            bombs[i][BOMB_INDEX] = (short) nextInt(2);
        }
    }

    /**
     * Divides the remaining distance by lot, so each call covers 1/lot of the gap: dx 25 with lot
     * 10 gives 2. A zero result becomes (1, 1) so the chaser never stalls, though it then moves
     * down-right whatever the direction.
     */
    public static short[] getSpeed(int sx, int sy, int ex, int ey, int lot) {
        short[] values = new short[2];
        values[0] = (short) ((ex - sx) / lot);
        values[1] = (short) ((ey - sy) / lot);
        if (values[0] == 0 && values[1] == 0) {
            values[0] = 1;
            values[1] = 1;
        }
        return values;
    }

    /**
     * Runs only while the user controls the player and no map change is pending. The chase target
     * is the player's x + 8, y - 8.
     */
    public void moveBomb() {
        if (bombs == null) {
            return;
        }
        if (Script.isUserCtrl && !Event.isChangeMap) {
            int objX = sprite[spriteIndex].x + 8;
            int objY = sprite[spriteIndex].y - 8;
            for (int i = 0; i < bombs.length; i++) {
                if (bombs[i][BOMB_ST] == BST_DEAD) {
                    // a defeated bomb comes back after a while
                    if (++bombs[i][BOMB_INDEX] > 250) {
                        bombs[i][BOMB_ST] = BST_MOVE;
                        bombs[i][BOMB_INDEX] = 0;
                    }
                } else {
                    switch (bombs[i][BOMB_ST]) {
                    case BST_STOP:
                        // A stationary enemy notices the player even when stopBomb is set;
                        // stopBomb only blocks patrolling ones.
                        if (Math.abs(bombs[i][BOMB_X] - objX) < RANK_ATTACK && Math.abs(bombs[i][BOMB_Y] - objY) < RANK_ATTACK) {
                            bombs[i][BOMB_ST] = BST_FOLLOW;
                            bombs[i][BOMB_COUNT] = FOLLOW_MAX;
                        }
                        break;
                    case BST_MOVE: {
                        int mx = bombs[i][BOMB_DIR] == DIR_RIGHT ? 1 : bombs[i][BOMB_DIR] == DIR_LEFT ? -1 : 0;
                        int my = bombs[i][BOMB_DIR] == DIR_DOWN ? 1 : bombs[i][BOMB_DIR] == DIR_UP ? -1 : 0;
                        bombs[i][BOMB_X] += BOMB_SPEED * mx;
                        bombs[i][BOMB_Y] += BOMB_SPEED * my;
                        if (++bombs[i][BOMB_RANK] > RANK_MOVE) {
                            bombs[i][BOMB_RANK] = 0;
                            bombs[i][BOMB_DIR] ^= 1;
                        }
                        if (Math.abs(bombs[i][BOMB_X] - objX) < RANK_ATTACK && Math.abs(bombs[i][BOMB_Y] - objY) < RANK_ATTACK && !stopBomb) {
                            bombs[i][BOMB_ST] = BST_FOLLOW;
                            bombs[i][BOMB_COUNT] = FOLLOW_MAX;
                        }
                        break;
                    }
                    case BST_FOLLOW:
                        if (Math.abs(bombs[i][BOMB_X] - objX) < RANK_ATTACK && Math.abs(bombs[i][BOMB_Y] - objY) < RANK_ATTACK) {
                            // The divisor counts down from 10 to 1, so each step takes a larger
                            // share of the gap until the enemy reaches the player.
                            short[] speed = getSpeed(bombs[i][BOMB_X], bombs[i][BOMB_Y], objX, objY, bombs[i][BOMB_COUNT]);
                            if (bombs[i][BOMB_COUNT] > 1) {
                                bombs[i][BOMB_COUNT]--;
                            }
                            bombs[i][BOMB_X] += speed[0];
                            bombs[i][BOMB_Y] += speed[1];
                            // A battle starts only within 5 px, in ST_PLAY, while the player
                            // stands on the tile reported by ax/ay. Leaving the RANK_ATTACK square
                            // drops the enemy to BST_STOP.
                            if (Math.abs(bombs[i][BOMB_X] - objX) < 5 && Math.abs(bombs[i][BOMB_Y] - objY) < 5
                                    && MyGameCanvas.gameStatus == MyGameCanvas.ST_PLAY
                                    && sprite[spriteIndex].x == sprite[spriteIndex].ax
                                    && sprite[spriteIndex].y == sprite[spriteIndex].ay + 1) {
                                bombs[i][BOMB_ST] = BST_ATTACK;
                                bomb();
                            }
                            break;
                        }
                        bombs[i][BOMB_ST] = BST_STOP;
                        break;
                    case BST_ATTACK:
                        // One frame after the battle starts the enemy turns dead, which also hides
                        // it in drawBomb.
                        bombs[i][BOMB_ST] = BST_DEAD;
                        break;
                    }
                    if (++bombs[i][BOMB_INDEX] >= 3) {
                        bombs[i][BOMB_INDEX] = 0;
                    }
                }
            }
        }
    }

    /**
     * Drawn only while no script event runs. The draw level is y + 30, so enemies lower on screen
     * draw over higher ones.
     */
    public void drawBomb() {
        if (bombs != null && Script.curEvent == -1) {
            for (int i = 0; i < bombs.length; i++) {
                if (bombs[i][BOMB_ST] != BST_DEAD) {
                    drawShandow(bombs[i][BOMB_X], bombs[i][BOMB_Y], 14, 6, 0, 30);
                    Tools.addImage(6, bombs[i][BOMB_X] - 8, bombs[i][BOMB_Y] - 4, 20 * bombs[i][BOMB_INDEX], 0, 20, 41, 36, (byte) 0,
                            bombs[i][BOMB_Y] + 30);
                }
            }
        }
    }

    /**
     * Layout: a short row count, then each row as a length byte followed by that many shorts. A
     * missing resource gives null; a read error returns the rows read so far.
     */
    public short[][] readItemData(String name) {
        InputStream in = getClass().getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        DataInputStream is = new DataInputStream(in);
        short[][] dat = null;
        try {
            int len = is.readShort();
            dat = new short[len][];
            for (int i = 0; i < len; i++) {
                int gLen = is.readByte();
                dat[i] = new short[gLen];
                for (int j = 0; j < gLen; j++) {
                    dat[i][j] = is.readShort();
                }
            }
            is.close();
            return dat;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dat;
    }

    /**
     * Fifteen slots indexed by the state byte read from the file; each holds that state's frames
     * of seven bytes. States absent from the file stay null, and a state byte of 15 or more
     * throws.
     */
    public byte[][][] readMotionData(String name) {
        InputStream in = getClass().getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        DataInputStream is = new DataInputStream(in);
        byte[][][] motion = null;
        int motionLen = 0;
        try {
            motionLen = is.readByte();
            motion = new byte[15][][];
            for (int i = 0; i < motionLen; i++) {
                byte st = is.readByte();
                byte zs = is.readByte();
                motion[st] = new byte[zs][7];
                for (int j = 0; j < zs; j++) {
                    for (int m = 0; m < 7; m++) {
                        motion[st][j][m] = is.readByte();
                    }
                }
            }
            is.close();
            return motion;
        } catch (Exception e) {
            System.out.println("not find file:" + name);
            e.printStackTrace();
        }
        return motion;
    }

    /**
     * A short count followed by four bytes per clip.
     */
    public byte[][] readClipData(String name) {
        InputStream in = getClass().getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        DataInputStream is = new DataInputStream(in);
        byte[][] clip = null;
        int clipLen = 0;
        try {
            clipLen = is.readShort();
            clip = new byte[clipLen][4];
            for (int i = 0; i < clipLen; i++) {
                clip[i][0] = is.readByte();
                clip[i][1] = is.readByte();
                clip[i][2] = is.readByte();
                clip[i][3] = is.readByte();
            }
            is.close();
            return clip;
        } catch (Exception e) {
            System.out.println("not find file:" + name);
            e.printStackTrace();
        }
        return clip;
    }

    /**
     * A byte frame count, then per frame a part-count byte followed by five bytes per part.
     */
    public byte[][] readFrameData(String name) {
        InputStream in = getClass().getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        DataInputStream is = new DataInputStream(in);
        byte[][] frame = null;
        try {
            int len = is.readByte();
            frame = new byte[len][];
            for (int i = 0; i < len; i++) {
                int gLen = is.readByte() * 5;
                frame[i] = new byte[gLen];
                for (int j = 0; j < gLen; j++) {
                    frame[i][j] = is.readByte();
                }
            }
            is.close();
            return frame;
        } catch (Exception e) {
            System.out.println("not find file:" + name);
            e.printStackTrace();
        }
        return frame;
    }

    static void noStop() {
        for (int i = 0; i < sprite.length; i++) {
            sprite[i].isStop = false;
        }
    }

    /**
     * Reads type/value pairs: {1, 50, 4, 3} gives two strings. A trailing odd element is ignored.
     */
    public static String[] getSpecialInfo(short[] dat) {
        String[] s = null;
        if (dat == null) {
            return null;
        }
        int len = dat.length / 2;
        s = new String[len];
        for (int i = 0; i < len; i++) {
            int type = dat[i * 2];
            int vaule = dat[i * 2 + 1];
            s[i] = getSpecialInfo(type, vaule);
        }
        return s;
    }

    /**
     * Unknown type codes give an empty string.
     */
    public static String getSpecialInfo(int type, int vaule) {
        switch (type) {
        case 1:
            return "命上限+" + vaule;
        case 2:
            return "精上限+" + vaule;
        case 3:
            return "爆击+" + vaule;
        case 4:
            return "躲避+" + vaule;
        case 5:
            return "抗毒+" + vaule;
        case 6:
            return "抗封+" + vaule;
        default:
            break;
        }
        return "";
    }

    /**
     * Experience needed at a level. base = 3(L+1) + 4(L-1)L, scaled by 7/4 from level 4, 9/4 from
     * level 10 and 5/2 from level 20. Examples: L 1 gives 6, L 4 gives 63 → 110, L 10 gives 393 →
     * 884, L 20 gives 1583 → 3957, L 60 gives 14343 → 35857.
     */
    public int getExpmax(int level) {
        // Thresholds are checked from highest down, so each level gets exactly one multiplier.
        if (level >= 20) {
            return (3*(level+1)+4*(level-1)*level)*5/2;
        }
        if (level >= 10) {
            return (3*(level+1)+4*(level-1)*level)*9/4;
        }
        if (level>=4) {
            return (3*(level+1)+4*(level-1)*level)*7/4;
        }
        return 3*(level+1)+4*(level-1)*level;
    }

    int addHpFormula(int persent, int max, int base) {
        return base;
    }

    /**
     * Returns 0 when isMiss is set and the target was not hit. Physical hits use getStrength
     * against defend, others getMagic against resist. Defence counts half, and perHurt is the
     * percent for this hit. Without isFlash the result is doubled (200 / 100); with it, flashHit
     * percent applies. The minimum of 1 comes before a random -5..5. Example: attack 100, defend
     * 40, perHurt 140: 80 * 140 / 100 = 112, doubled to 224, giving 219..229.
     */
    public static int commonFormula(Fighter role, Fighter enemy, Skill sk, int skIndex, boolean isPhurt,boolean isMiss) {
        if (!enemy.isHited&&isMiss) {
            return 0;
        }
        int attack = isPhurt?getStrength(role):getMagic(role);
        int defend = isPhurt?enemy.defend:enemy.resist;
        int immPer = isPhurt?enemy.pimm:enemy.mimm;
        int perHurt = sk.perHurt==null?0:sk.perHurt[skIndex];
        int numHurt = sk.numHurt==null?0:sk.numHurt[skIndex];
        return Math.max(((attack-defend/2)*perHurt/100+numHurt)*(role.isFlash?role.flashHit:200)/100,1)+nextInt(5)-nextInt(5);
    }

    /**
     * Heals from the target's maximum HP, with the same isFlash multiplier: hp_max 500, perHurt
     * 20, numHurt 10 gives (100 + 10) * 2 = 220.
     */
    public static int cureFormula(Fighter role, Fighter enemy, Skill sk, int skIndex) {
        if (!enemy.isHited) {
            return 0;
        }
        int hpMax = enemy.hp_max;
        int perHurt = sk.perHurt==null?0:sk.perHurt[skIndex];
        int numHurt = sk.numHurt==null?0:sk.numHurt[skIndex];
        return (hpMax*perHurt/100+numHurt)*(role.isFlash?role.flashHit:200)/100;
    }

    /**
     * buff[5][1] and patt add percents: strength 50 with 20 and 10 gives 50 * 130 / 100 = 65, then
     * a random -5..5.
     */
    public static short getStrength(Fighter f) {
        return (short) ((f.strength*(100+f.buff[5][1]+f.patt)/100+nextInt(5)-nextInt(5)));
    }

    /**
     * Same scaling as getStrength without the random spread, using matt.
     */
    public static short getMagic(Fighter f) {
        return (short) (f.magic*(100+f.buff[5][1]+f.matt)/100);
    }

    /**
     * Null for fashion 0; otherwise the info text, a comma and the cost text.
     */
    public static String getSkillInfo(Skill skill) {
        if (skill.fashion==0) {
            return null;
        }
        return skill.info+","+getReduce(skill);
    }

    static String getRange(Skill skill) {
        switch (skill.range) {
        case 1:
            return "己单体";
        case 2:
            return "己群体";
        case 3:
            return "敌单体";
        case 4:
            return "敌群体";
        }
        return "";
    }

    /**
     * Sums the per-hit percents; perHurt must not be null.
     */
    static String getStr(Skill skill) {
        int sum = 0;
        for (int i = 0; i < skill.perHurt.length; i++) {
            sum+=skill.perHurt[i];
        }
        return sum+"%";
    }

    /**
     * Only formula 4 is examined, in order: removeBuff 6, removeBuff 1, a first buff value of 5,
     * then any damage array. Everything else gets the default text.
     */
    static String getFormula(Skill skill) {
        switch (skill.formula) {
        case 4:
            if (skill.removeBuff==6) {
                return "移除不良状态";
            }
            if (skill.removeBuff==1) {
                return "复活";
            }
            if (skill.buff!=null&&skill.buff[0]==5) {
                return "攻击提升";
            }
            if (skill.perHurt!=null||skill.numHurt!=null) {
                return "回复生命";
            }
            return "物理伤害";
        }
        return "物理伤害";
    }

    /**
     * Empty when neither cost is set; an MP cost is shown in place of an EP cost when both are
     * set.
     */
    static String getReduce(Skill skill) {
        if (skill.lossMP==0&&skill.lossEP==0) {
            return "";
        }
        return "需" + (skill.lossMP!=0?skill.lossMP+"点精":skill.lossEP+"点气");
    }

    public static String getItemInfo(Item item) {
        return getItemRange(item)+getItemType(item)+getItemVaule(item);
    }

    static String getItemRange(Item item) {
        switch (item.range) {
        case 1:
            return "己单体";
        case 2:
            return "己群体";
        case 5:
            return "己死亡";
        }
        return "";
    }

    static String getItemType(Item item) {
        switch (item.type) {
        case 0:
            return "回复";
        case 1:
            return "回复";
        case 2:
            return "得到";
        case 3:
            return "复活";
        }
        return "";
    }

    /**
     * Type 2 looks up the skill name in sk, so initSkill must have run.
     */
    static String getItemVaule(Item item) {
        switch (item.type) {
        case 0:
            return item.property1+"点命";
        case 1:
            return item.property2+"点精";
        case 2:
            return sk[item.property3].name+"一本";
        case 3:
            return item.property1+"点命";
        }
        return "";
    }

    /**
     * The ball moves speed px per frame along a track of len px, bouncing before len - ballR.
     */
    byte speed=10;
    short len = 120;
    short ballR = 12;
    int ballX;
    int ballY;
    int fishTime;
    /**
     * Food ids for an ordinary catch; goldGift holds the rarer ones.
     */
    static byte[] gift;
    byte times=0;
    byte[] goldGift = {25, 26, 27};
    short perfectP;
    boolean isTurnL=false;
    boolean isSusseed=false;
    boolean isBeginFish=false;
    public final static byte FST_RUN=0;
    public final static byte FST_WIN=1;
    public final static byte FST_FALSE=2;
    public final static byte FST_HELP=3;
    public final static byte FST_READY=4;

    /**
     * Current fishing screen state; drawFish and ctrlFish switch on it.
     */
    static byte FISHST=0;

    /**
     * With 7 in 10 odds (num 3..9) the index is bounded by gift's length, otherwise by goldGift's.
     * It also resets speed: 2 when passive 8 is held, else 10.
     */
    byte getRndGift( ) {
        byte num=(byte)nextInt(0,9);
        int length=0;

        if (num>=3) {
            if (isHavePav(8)>0) {
                speed=2;
            }else{
                speed=10;
            }
            length=gift.length-1;
            return (byte)nextInt(0,length);
        }else{
            if (isHavePav(8)>0) {
                speed=2;
            }else{
                speed=10;
            }
            length=goldGift.length-1;
            return (byte)nextInt(0,length);
        }
    }

    /**
     * a is uniform in 0..9, so odds 4 succeed for a 0..3, 40%. Holding passive 8 fixes a at 1, so
     * any odds of 2 or more always succeed.
     */
    boolean roll(int odds) {
        int a=nextInt(0,9);
        if (isHavePav(8)>0) {
            a=1;
        }
        if (odds>a) {
            return true;
        }
        return false;
    }

    /**
     * Scores by distance from 54: 0 gives 8, 1..3 gives 6, 4..5 gives 4, more gives 0. At speed 10
     * from 0 the ball only visits multiples of 10, so 50 (odds 4) is the best it can hit; speed 2
     * reaches 54.
     */
    int getSucceeOdds() {
        if (ballX == 54){
            return 8;
        }else if(ballX < 54 && ballX >= 51 || ballX <=57 && ballX > 54){
            return 6;
        }else if(ballX < 51 && ballX > 48 || ballX <60 && ballX > 57){
            return 4;
        }else{
            return 0;
        }
    }

    /**
     * times counts casts made in ctrlFish; after ten, play resumes and the counter resets. The
     * ball moves once per drawn frame.
     */
    void drawFishRun(int offX,int offY) {
        if (times == 0) {
            isBeginFish = true;
        }
        Tools.addColorString((byte) 4, "垂钓中...   " + times+"/10", offX + 5, offY - 25, 20, 0, 0xffffff, 10005);
        canvas.drawBar((short) 255, canvas.bar1Data, offX - 10, offY - 40,
                120 + 20, 60,0xE5D56F, 10001, false);
        Tools.addImage(267, offX , offY, 20, (byte) 1, 10002);
        Tools.addImage(267, offX + 60, offY, 20, (byte) 0, 10002);
        Tools.addImage(254, offX + ballX, offY, 20, (byte) 0, 10002);
        if (times >= 10) {
            MyGameCanvas.gameStatus = MyGameCanvas.ST_PLAY;
            isBeginFish = false;
            times = 0;
        }
        ballRun();
    }

    /**
     * Shows the result for 11 frames before acting. A success awards one food from gift or
     * goldGift on a coin flip; both outcomes reset the ball and return to FST_RUN.
     */
    void drawFishWin(int offX,int offY) {
        canvas.drawBar((short) 255, canvas.bar1Data, offX - 10, offY - 40,
                120 + 20, 60,0xE5D56F, 10001, false);
        Tools.addImage(267, offX , offY, 20, (byte) 1, 10002);
        Tools.addImage(267, offX + 60, offY, 20, (byte) 0, 10002);
        Tools.addImage(254, offX + ballX, offY, 20, (byte) 0, 10002);
        if (isSusseed) {
            Tools.addColorString((byte) 4, "钓到了 !", offX  + 20, offY - 25, 20, 0, 0xffffff, 10005);
            if (++fishTime > 10) {
                if (nextInt(10)%2==0) {
                    getFood(gift[getRndGift()], 1);
                }else{
                    getFood(goldGift[getRndGift()], 1);
                }
                ballX = 0;
                isSusseed = false;
                fishTime = 0;
                FISHST=FST_RUN;
            }
        }else{
            Tools.addColorString((byte) 4, "加油 =。=", offX  + 20, offY - 25, 20, 0, 0xffffff, 10005);
            if (++fishTime > 10) {
                MyGameCanvas.ToAside(new String[]{"鱼跑掉了!!"});
                fishTime = 0;
                ballX = 0;
                choice=0;
                FISHST=FST_RUN;
            }
        }
    }

    boolean isFish=false;
    byte choice;
    /**
     * Resets the cast count each time the prompt is drawn; the selected answer is white and the
     * other blue.
     */
    void drawReady(int offX,int offY) {
        times = 0;
        canvas.drawBar((short) 255, canvas.bar1Data, offX, offY - 10,
                120, 60,0xE5D56F, 10001, false);
        Tools.addString((byte) 4, "是否钓鱼?", offX + 20, offY, 20, 0x47A6D1, 10003);
        Tools.addString((byte) 4, "是", offX + 30, offY+30, 20,
                choice==0?0xffffff:0x47A6D1, 10003);
        Tools.addString((byte) 4, "否", offX + 70, offY+30, 20,
                choice==0?0x47A6D1:0xffffff, 10003);
        Tools.addImage(255, offX+(choice==0?20:60), offY + 25, 76, 50, 39, 24, 20, (byte) 0, 10002);
        if (isHavePav(8)>0) {
            speed=2;
        }else{
            speed=10;
        }
    }

    /**
     * Bounces between 0 and len - ballR; at speed 10 the ball reaches 110 before turning, since
     * 100 is still below 108.
     */
    void ballRun() {
        if (isTurnL) {
            if (ballX <=0) {
                isTurnL = !isTurnL;
            }else{
                ballX-=speed;
            }
        }else{
            if (ballX >= len - ballR) {
                isTurnL = !isTurnL;
            }else{
                ballX+=speed;
            }
        }
    }

    /**
     * The map is drawn under the fishing panel; FST_FALSE and FST_HELP add no panel here.
     */
    public void drawFish(Graphics g) {
        drawGame(g);
        switch (FISHST) {
        case FST_RUN:
            drawFishRun(GameMap.setOffX + 60,GameMap.setOffY + 100);
            break;
        case FST_WIN:
            drawFishWin(GameMap.setOffX + 60,GameMap.setOffY + 100);
            break;
        case FST_READY:
            drawReady(GameMap.setOffX + 60,GameMap.setOffY + 100);
            break;
        }
    }

    /**
     * In FST_RUN, OK or 5 rolls the odds at the ball's current position and counts a cast. In
     * FST_READY, left and right pick the answer; yes starts fishing, no resets the ball and
     * returns to play.
     */
    public void ctrlFish(int keyCode) {
        switch (FISHST) {
        case FST_RUN:
            switch (keyCode) {
            case MyGameCanvas.KEY_OK:
            case MyGameCanvas.KEY_5:
                isSusseed = false;
                if (roll(getSucceeOdds())) {
                    isSusseed=true;
                }
                FISHST=FST_WIN;
                times++;
                break;
            }
            break;
        case FST_READY:
            switch (keyCode) {
            case MyGameCanvas.KEY_OK:
            case MyGameCanvas.KEY_5:
                if (choice==0) {
                    isBeginFish=true;
                    FISHST=FST_RUN;
                }else{
                    ballX = 0;
                    FISHST=FST_READY;
                    MyGameCanvas.setST(MyGameCanvas.ST_PLAY);
                }
                break;
            case MyGameCanvas.KEY_RIGHT:
            case MyGameCanvas.KEY_6:
                choice=1;
                break;
            case MyGameCanvas.KEY_LEFT:
            case MyGameCanvas.KEY_4:
                choice = 0;
                break;
            }
            break;
        }
    }

    /**
     * Picks the role by f.type and adds bonuses scaled by that role's two roleSP flags. With the
     * starting flags, role 1 gets +3 miss, role 2 +20 hp_max and role 3 +3 miss. Each call adds
     * again, so it follows a fresh upDateRoleProperty or initRole.
     */
    public void upDateRolePav(Fighter f) {
        switch (f.type) {
        case 0:
            role[0].flash += 3 * roleSP[0][0];
            role[0].strength += 7 * roleSP[1][0];
            break;
        case 1:
            role[1].miss += 3 * roleSP[2][0];
            role[1].strength += 7 * roleSP[3][0];
            break;
        case 2:
            role[2].hp_max += 20 * roleSP[4][0];
            role[2].mp_max += 10 * roleSP[5][0];
            break;
        case 3:
            role[3].miss += 3 * roleSP[6][0];
            role[3].mp_max += 10 * roleSP[7][0];
            break;
        }
    }

}
