import java.util.Vector;

/**
 * 脚本事件: one "event ... endEvent" block of /scene/&lt;rank&gt;.txt, plus the parsing helpers
 * the scene loader and the sprites use.
 * <pre>
 * Header lines (key value):
 *   type commonEvent|battleEvent|initEvent   default commonEvent
 *   npc n        fires on OK while the player faces sprite n (the npc block index)
 *   pos x,y      fires when the player arrives at pixel x,y (a tile: x=16c, y=16r+16)
 *   condition c  must hold too; with no npc/pos line the event fires whenever c holds,
 *                so its commands must change c. A commonEvent fires only in state 7 with the
 *                player in control and takes control until it ends. battleEvent: fires on c in
 *                battle (state 19) when listed by initBattleEvent; the battle waits for it.
 *                initEvent: runs at once while loading (nothing in it may wait); c guards it.
 * Body lines: "command a,b,c". A number may be written as a value: 12, -1, var[n], choice,
 * money, battleResult, isHavePav[id], isHaveDishMenu[id], task[name] (1 if added), true(1),
 * false(0). A condition is "value OP value" (== != &gt;= &lt;= &gt; &lt;) or one value (true
 * when not 0). Lists use ^. A text comes last and may hold commas; var[n] in it shows the value.
 * dir is up/right/down/left or 0-3. * = waits until the sprite has finished.
 *   if c / else / endIf     set var[n],v     add var[n],v (-128..127)     wait frames
 *   initTalk head|-1,0(head left)|1,speaker|null,text
 *   toChooseStatus title|null,op^op,canCancel (then "if choice==0"; -1 = cancelled)
 *   ToAside l^l   setInfo l^l   ToBW l^l   toBlackStatus text
 *   getEqu id  getPav id  removePav id  getFood id,n  removeFood id,n  getDish id,n
 *   getDishMenu id  getMoney v  getSp role,n  getSkill role,id  getPassive role,id  fullHp
 *   fullHp2 role  addTask name  delTask name  curTask n  roleTeam role (joins the party)
 *   initItemBuyData ids^  initEquipMentBuyData ids^  initFoodBuyData ids^  sdm ids^ (recipes)
 *   setSailData 0|1|2 (sell food|equipment|dishes)  pricePro percent  gift ids^ (fishing)
 *   addEnemy id  initBattleEvent i,j (battleEvent indexes; none clears)  toBattle isBoss,canLose
 *   setPlayXY x,y,dir,visible  setRankEnd rank (setPlayXY first)  setGameFinish
 *   setScreenFlash time,color (decimal)  shakeTime n (-1 until "shakeTime 0")
 *   setNextPoint npc,x,y*  step npc,isBack,n*  showAction npc,state*  showFace npc,face*
 *   setVisible npc,x,y,dir  setUnVisible npc  setDir npc,dir  setStates npc,state
 *   changeSpeed npc,0-4  changeFreq npc,0-4  changeModle npc,model  setRunXY npc,x1,y1,x2,y2..
 * </pre>
 */
public class Event {
    /** 所有事件暂停的帧数 */
    static int waitTime;
    /** Map change pending: roaming enemies stand still (moveBomb); setRankEnd clears it. */
    static boolean isChangeMap;
    String typeName = "commonEvent";
    boolean eventIsAlive;

    /** 触发条件 */
    int npc = -1;
    int posX = -1, posY;
    boolean onPos;
    String condition = "true";

    Vector vLine = new Vector();
    String[] cmd, arg;
    /** if: the line after its else, or its endIf; else: its endIf */
    int[] jump;
    int pc;
    /** a sprite action is running; GameSprite.finish calls setEnd */
    boolean waiting;
    String[] p;

    public Event() {
    }

    public void init(String line) {
        int k = line.indexOf(' ');
        String key = k < 0 ? line : line.substring(0, k);
        String a = k < 0 ? "" : line.substring(k + 1).trim();
        if (key.equals("type")) {
            typeName = a;
        } else if (key.equals("npc")) {
            npc = sToi(a);
        } else if (key.equals("pos")) {
            String[] xy = getParams(a, ",");
            posX = sToi(xy[0]);
            posY = sToi(xy[1]);
        } else if (key.equals("condition")) {
            condition = a;
        } else if (key.length() > 0) {
            vLine.addElement(new String[]{key, a});
        }
    }

    public void endInit() {
        int len = vLine.size();
        cmd = new String[len];
        arg = new String[len];
        jump = new int[len];
        int[] open = new int[len];
        int top = 0;
        for (int i = 0; i < len; i++) {
            String[] l = (String[]) vLine.elementAt(i);
            cmd[i] = l[0];
            arg[i] = l[1];
            if (cmd[i].equals("if")) {
                open[top++] = i;
            } else if (cmd[i].equals("else")) {
                jump[open[top - 1]] = i + 1;
                open[top - 1] = i;
            } else if (cmd[i].equals("endIf")) {
                jump[open[--top]] = i;
            }
        }
        vLine = null;
    }

    boolean trigger() {
        boolean fire = conditionIsTrue(condition);
        GameSprite pl = GameEngine.sprite[GameEngine.spriteIndex];
        if (npc >= 0) {
            // 主角对齐格子并面向该npc时按确定键
            int d = pl.faceDir;
            fire = fire && MyGameCanvas.confirmKey && pl.x == pl.ax && pl.y == pl.ay + GameSprite.offY
                    && GameEngine.me.hitsSrite(pl.ax + DX[d] * GameMap.tileWidth, pl.ay + DY[d] * GameMap.tileWidth) == npc;
            if (fire) {
                MyGameCanvas.confirmKey = false;
                // npc转向主角; GameEngine.noStop (endTalk) lets it move again
                GameSprite n = GameEngine.sprite[npc];
                d = (d + 2) % 4;
                if (n.x == n.ax && n.y == n.ay + GameSprite.offY) {
                    n.dir = n.faceDir = d;
                }
                n.nextDir = n.nextFaceDir = d;
                n.isStop = true;
            }
        }
        if (posX != -1) {
            // only on arriving, not while standing there
            boolean on = pl.x == posX && pl.y == posY;
            fire = fire && on && !onPos;
            onPos = on;
        }
        return fire;
    }

    static final int[] DX = {0, 1, 0, -1}, DY = {-1, 0, 1, 0};

    public void run() {
        if (!eventIsAlive) {
            if (MyGameCanvas.gameStatus != MyGameCanvas.ST_PLAY || !Script.isUserCtrl || !trigger()) {
                return;
            }
            eventIsAlive = true;
            Script.isUserCtrl = false;
            pc = 0;
            waiting = false;
            GameEngine.sprite[GameEngine.spriteIndex].setStates(GameSprite.ST_STOP);
        }
        if (exec(MyGameCanvas.ST_PLAY)) {
            eventIsAlive = false;
            Script.isUserCtrl = true;
            GameEngine.noStop();
        }
    }

    public void runBattle() {
        if (!eventIsAlive) {
            if (MyGameCanvas.gameStatus != MyGameCanvas.ST_BATTLE || Battle.stopBattle || !trigger()) {
                return;
            }
            eventIsAlive = true;
            pc = 0;
            waiting = false;
            Battle.stopBattle = true;
        }
        if (exec(MyGameCanvas.ST_BATTLE)) {
            eventIsAlive = false;
            Battle.stopBattle = false;
        }
    }

    /** All lines at once while loading; nothing here may wait. */
    public boolean runInitEvent() {
        if (conditionIsTrue(condition)) {
            for (pc = 0; pc < cmd.length; ) {
                doLine(pc++);
            }
        }
        return true;
    }

    /**
     * Runs lines until one leaves state st, waits or starts a sprite action; true when the lines
     * are done.
     */
    boolean exec(int st) {
        while (!waiting && MyGameCanvas.gameStatus == st && waitTime <= 0) {
            if (pc >= cmd.length) {
                return true;
            }
            doLine(pc++);
        }
        return false;
    }

    public void setEnd(String command) {
        waiting = false;
    }

    int v(int i) {
        return value(p[i]);
    }

    GameSprite sp() {
        return GameEngine.sprite[v(0)];
    }

    /** a sprite action that reports back through setEnd */
    GameSprite send(String c) {
        GameSprite s = sp();
        s.isStop = false;
        s.sender(this, c);
        waiting = true;
        return s;
    }

    void shop(int st) {
        MyGameCanvas.me.itemIndex = 0;
        MyGameCanvas.me.row = 0;
        MyGameCanvas.setST((byte) st);
    }

    void doLine(int i) {
        String c = cmd[i], a = arg[i];
        p = getParams(a, ",");
        if (c.equals("if")) {
            if (!conditionIsTrue(a)) {
                pc = jump[i];
            }
        } else if (c.equals("else")) {
            pc = jump[i];
        } else if (c.equals("endIf")) {
        } else if (c.equals("set") || c.equals("add")) {
            int n = sToi(parseArray(p[0])[1]);
            Script.scriptVar[n] = (byte) (v(1) + (c.equals("add") ? Script.scriptVar[n] : 0));
        } else if (c.equals("wait")) {
            waitTime = v(0);
        } else if (c.equals("initTalk")) {
            MyGameCanvas.initTalk(v(0), v(1), p[2], text(a, 3), GameEngine.isBattle);
        } else if (c.equals("toChooseStatus")) {
            GameEngine.toChooseStatus(parseStr(p[0]), getParams(parseStr(p[1]), "^"), v(2) != 0);
        } else if (c.equals("ToAside")) {
            MyGameCanvas.ToAside(getParams(text(a, 0), "^"));
        } else if (c.equals("setInfo")) {
            MyGameCanvas.setInfo(getParams(text(a, 0), "^"));
        } else if (c.equals("ToBW")) {
            MyGameCanvas.ToBW(getParams(text(a, 0), "^"));
        } else if (c.equals("toBlackStatus")) {
            GameEngine.toBlackStatus(text(a, 0));
        } else if (c.equals("getEqu")) {
            GameEngine.getEqu(v(0));
        } else if (c.equals("getPav")) {
            GameEngine.getPav(v(0));
        } else if (c.equals("removePav")) {
            GameEngine.removePav(v(0));
        } else if (c.equals("getFood")) {
            GameEngine.getFood(v(0), v(1));
        } else if (c.equals("removeFood")) {
            GameEngine.removeFood(v(0), v(1));
        } else if (c.equals("getDish")) {
            GameEngine.getDish(v(0), v(1));
        } else if (c.equals("getDishMenu")) {
            GameEngine.me.getDishMenu((byte) v(0));
        } else if (c.equals("getMoney")) {
            GameEngine.getMoney(v(0));
        } else if (c.equals("getSp")) {
            GameEngine.getSp((byte) v(0), (byte) v(1));
        } else if (c.equals("getSkill")) {
            GameEngine.getSkill(GameEngine.role[v(0)], v(1));
        } else if (c.equals("getPassive")) {
            GameEngine.getPassive(GameEngine.role[v(0)], v(1));
        } else if (c.equals("fullHp")) {
            GameEngine.fullHp();
        } else if (c.equals("fullHp2")) {
            GameEngine.fullHp2((byte) v(0));
        } else if (c.equals("addTask")) {
            GameEngine.addTask(p[0]);
        } else if (c.equals("delTask")) {
            GameEngine.delTask(p[0]);
        } else if (c.equals("curTask")) {
            MyGameCanvas.curTask = (short) v(0);
        } else if (c.equals("roleTeam")) {
            if (GameEngine.getIndex((byte) v(0), GameEngine.roleTeam) == -1) {
                GameEngine.roleTeam = GameEngine.addData1(GameEngine.roleTeam, (byte) v(0));
            }
        } else if (c.equals("initItemBuyData")) {
            MyGameCanvas.me.initItemBuyData(bytes(a));
            shop(MyGameCanvas.ST_ITEMBUY);
        } else if (c.equals("initEquipMentBuyData")) {
            MyGameCanvas.me.initEquipMentBuyData(bytes(a));
            shop(MyGameCanvas.ST_EQUBUY);
        } else if (c.equals("initFoodBuyData")) {
            MyGameCanvas.me.initFoodBuyData(bytes(a));
            shop(MyGameCanvas.ST_FOODBUY);
        } else if (c.equals("setSailData")) {
            MyGameCanvas.sailID = v(0);
            MyGameCanvas.setSailData(v(0));
            shop(MyGameCanvas.ST_SAIL);
        } else if (c.equals("sdm")) {
            MyGameCanvas.sdm = bytes(a);
            shop(MyGameCanvas.ST_SDM);
        } else if (c.equals("pricePro")) {
            MyGameCanvas.pricePro = v(0);
        } else if (c.equals("gift")) {
            GameEngine.gift = bytes(a);
            GameEngine.FISHST = GameEngine.FST_READY;
            MyGameCanvas.setST(MyGameCanvas.ST_FISHGAME);
        } else if (c.equals("addEnemy")) {
            GameEngine.addEnemy(v(0));
        } else if (c.equals("initBattleEvent")) {
            Script.initBattleEvent(a.length() == 0 ? null : p);
        } else if (c.equals("toBattle")) {
            GameEngine.toBattle(v(0) != 0, v(1) != 0);
        } else if (c.equals("setPlayXY")) {
            GameEngine.setPlayXY(v(0), v(1), GameSprite.getDir(p[2]), v(3) != 0);
        } else if (c.equals("setRankEnd")) {
            GameEngine.setRankEnd(v(0));
        } else if (c.equals("setGameFinish")) {
            GameEngine.setGameFinish();
        } else if (c.equals("setScreenFlash")) {
            GameEngine.setScreenFlash(v(0), v(1));
        } else if (c.equals("shakeTime")) {
            GameEngine.shakeTime = v(0);
        } else if (c.equals("setNextPoint")) {
            send(c).setNextPoint(v(1), v(2));
        } else if (c.equals("step")) {
            send(c).step(v(1) != 0, v(2));
        } else if (c.equals("showAction")) {
            send(c).showAction(v(1));
        } else if (c.equals("showFace")) {
            send(c).showFace(v(1));
        } else if (c.equals("setVisible")) {
            sp().setVisible(v(1), v(2), GameSprite.getDir(p[3]));
        } else if (c.equals("setUnVisible")) {
            sp().setUnVisible();
        } else if (c.equals("setDir")) {
            sp().setDir(GameSprite.getDir(p[1]));
        } else if (c.equals("setStates")) {
            sp().setStates(v(1));
        } else if (c.equals("changeSpeed")) {
            sp().changeSpeed(v(1));
        } else if (c.equals("changeFreq")) {
            sp().changeFreq(v(1));
        } else if (c.equals("changeModle")) {
            sp().changeModle(v(1));
        } else if (c.equals("setRunXY")) {
            sp().setRunXY(p);
        } else {
            System.out.println("unknown event command " + c);
        }
    }

    /** The arguments after the first n commas, with var[n] replaced; a text last may hold commas. */
    static String text(String a, int n) {
        for (int i = 0; i < n; i++) {
            a = a.substring(a.indexOf(',') + 1);
        }
        return parseStr(a.trim());
    }

    static byte[] bytes(String a) {
        String[] s = getParams(a, "^");
        byte[] b = new byte[s.length];
        for (int i = 0; i < s.length; i++) {
            b[i] = (byte) value(s[i]);
        }
        return b;
    }

    /**
     * Splits at every sep. "" gives {""}; a sep at the very end adds no empty last piece.
     */
    static String[] splitString(String s, String sep) {
        Vector v = new Vector();
        int i = 0, j;
        while ((j = s.indexOf(sep, i)) >= 0) {
            v.addElement(s.substring(i, j));
            i = j + sep.length();
        }
        if (i < s.length() || v.size() == 0) {
            v.addElement(s.substring(i));
        }
        String[] a = new String[v.size()];
        v.copyInto(a);
        return a;
    }

    static int sToi(String s) {
        return Integer.parseInt(s.trim());
    }

    /** splitString with each piece trimmed */
    static String[] getParams(String s, String sep) {
        String[] a = splitString(s, sep);
        for (int i = 0; i < a.length; i++) {
            a[i] = a[i].trim();
        }
        return a;
    }

    /** "pos[3]" gives {"pos", "3"} */
    static String[] parseArray(String s) {
        int i = s.indexOf('[');
        return new String[]{s.substring(0, i).trim(), s.substring(i + 1, s.indexOf(']', i)).trim()};
    }

    /** Replaces every var[n] by its value; #A/#B/#C colour codes stay. */
    static String parseStr(String s) {
        int i;
        while ((i = s.indexOf("var[")) >= 0) {
            int j = s.indexOf(']', i) + 1;
            s = s.substring(0, i) + value(s.substring(i, j)) + s.substring(j);
        }
        return s;
    }

    static int value(String s) {
        s = s.trim();
        if (s.equals("true")) {
            return 1;
        } else if (s.equals("false")) {
            return 0;
        } else if (s.equals("choice")) {
            return MyGameCanvas.choice;
        } else if (s.equals("money")) {
            return GameEngine.money;
        } else if (s.equals("battleResult")) {
            return Battle.battleResult;
        } else if (s.indexOf('[') > 0) {
            String[] a = parseArray(s);
            if (a[0].equals("task")) {
                return GameEngine.taskLog.containsKey(a[1]) ? 1 : 0;
            } else if (a[0].equals("var")) {
                return Script.scriptVar[sToi(a[1])];
            } else if (a[0].equals("isHavePav")) {
                return GameEngine.isHavePav(sToi(a[1]));
            } else if (a[0].equals("isHaveDishMenu")) {
                return GameEngine.isHaveDishMenu(sToi(a[1]));
            }
        }
        return sToi(s);
    }

    static final String[] OPS = {"==", "!=", ">=", "<=", ">", "<"};

    static boolean conditionIsTrue(String s) {
        for (int i = 0; i < OPS.length; i++) {
            int k = s.indexOf(OPS[i]);
            if (k > 0) {
                int a = value(s.substring(0, k)), b = value(s.substring(k + OPS[i].length()));
                switch (i) {
                case 0:
                    return a == b;
                case 1:
                    return a != b;
                case 2:
                    return a >= b;
                case 3:
                    return a <= b;
                case 4:
                    return a > b;
                default:
                    return a < b;
                }
            }
        }
        return value(s) != 0;
    }
}
