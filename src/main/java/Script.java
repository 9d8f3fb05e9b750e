/*
 * Loads a level's script text from a class-path resource, parses its scene, NPC and event blocks
 * into map setup, sprites and typed event arrays, and then runs those events once per call from
 * the game loop. Static fields carry state between calls: loadScript must fill commonEvents before
 * runScript reads it, initBattleEvent selects which battle events apply, and both run methods
 * share Event.waitTime as a pause countdown.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * <p>Description:脚本函数类</p>
 */
public final class Script {
    /**
     * Fixes the length of scriptVar, so valid variable indexes run from 0 to 299.
     */
    static final int SCRIPTVARMAX = 300;
    /**
     * 脚本用到的变量值
     */
    static byte[] scriptVar = new byte[SCRIPTVARMAX];
    //脚本变量存放当前人物位置
    static short[][] scriptPosVar = new short[5][3];
    /**
     * 放置任务道具
     */
    static byte[] taskItem = new byte[30];
    static int temp;
    /**
     * 普通脚本事件
     */
    static Event[] commonEvents;
    /**
     * 战斗脚本事件
     */
    static Event[] battleEvents;
    static boolean isUserCtrl = true;
    /**
     * Set only when a loaded script has at least one initEvent block; runInitEvent uses just its
     * first element.
     */
    static Event[] initEvent;
    /**
     * 初始化战斗，所需要的事件名
     */
    public static int[] curBattleEvent;

    /**
     * Drops only the common and battle event arrays; initEvent and curBattleEvent keep their
     * values.
     */
    public static void free() {
        commonEvents = null;
        battleEvents = null;
    }

    /**
     * Zeroes every script variable and position slot; taskItem is left as it is.
     */
    public static void initScriptVar() {
        for (int i = 0; i < scriptVar.length; i++) {
            scriptVar[i] = 0;
        }
        for (int i = 0; i < scriptPosVar.length; i++) {
            for (int j = 0; j < scriptPosVar[i].length; j++) {
                scriptPosVar[i][j] = 0;
            }
        }
    }
    static int curEvent = -1;

    /**
     * While Event.waitTime is positive a call only counts it down. Otherwise the first event whose
     * eventIsAlive is set runs alone, so if events 1 and 3 are alive only event 1 runs this call;
     * when none is alive, every common event runs in array order.
     */
    public static void runScript() {
        if (Event.waitTime > 0) {
            Event.waitTime--;
            return;
        }
        curEvent = -1;
        for (int i = 0; i < commonEvents.length; i++) {
            if (commonEvents[i].eventIsAlive == true) {
                curEvent = i;
                break;
            }
        }
        if (curEvent == -1) {
            for (int i = 0; i < commonEvents.length; i++) {
                commonEvents[i].run();
            }
        } else {
            commonEvents[curEvent].run();
        }
        System.out.println( "curEvent  " + curEvent);
    }

    /**
     * Uses the same waitTime countdown as runScript, then runs each battle event whose array index
     * appears in curBattleEvent; with no battle events loaded or no selection it does nothing.
     */
    public static void runBattleScript() {
        if (Event.waitTime > 0) {
            Event.waitTime--;
            return;
        }
        if (battleEvents == null || curBattleEvent == null) {
            return;
        }
        for (int i = 0; i < battleEvents.length; i++) {
            if (isCurEnent(i) == true) {
                battleEvents[i].runBattle();
            }
        }
    }

    public static boolean isCurEnent(int id) {
        for (int i = 0; i < curBattleEvent.length; i++) {
            if (id == curBattleEvent[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts each name through Event.sToi into the indexes isCurEnent matches against; a null
     * array clears the selection so battle scripts stop running.
     */
    public static void initBattleEvent(String[] s) {
        if (s == null) {
            curBattleEvent = null;
            return;
        }
        curBattleEvent = new int[s.length];
        for (int i = 0; i < s.length; i++) {
            curBattleEvent[i] = Event.sToi(s[i]);
        }
    }

    /**
     * Reports true when there is nothing to initialise, otherwise whatever the first init event
     * returns; later init events are not run here.
     */
    public static boolean runInitEvent() {
        if (initEvent == null) {
            return true;
        }
        return initEvent[0].runInitEvent();
    }

    /**
     * Reads /scene/<rank>.txt, so rank 3 loads /scene/3.txt, and walks its lines as a small state
     * machine of scene, npc and event blocks. Blocks are checked in that order, so while a scene
     * block is open even a line reading npc goes to the map; lines outside any block are ignored.
     */
    public static void loadScript(int gameRank) {
        isUserCtrl = true;
        String str = null;
        boolean sceneInit = false,
                npcInit = false,
                eventInit = false;
        Vector vNpc = new Vector(),
                vEvent = new Vector(),
                vBattleEvent = new Vector(),
                vInitEvent = new Vector();
        GameSprite npc = null;
        Event event = null;
        int npcId = 0;
        String[] lines = Event.splitString(loadTxt("/scene/" + gameRank + ".txt"), "\n"); 
        for (int i = 0; i < lines.length; i++) {          
            // Trimming also strips a trailing carriage return left by splitting on newline alone,
            // so the block keywords still match.
            str = lines[i].trim();
            if (str.equals("scene")) {
                sceneInit = true;                          
                continue;
            } else if (sceneInit == true) {
                if (str.equals("endScene")) {
                    sceneInit = false;                   
                    continue;
                }
                GameEngine.map.init(str);                
                continue;
            }
            if (str.equals("npc")) {
                npcInit = true;
                npc = new GameSprite(GameEngine.me, npcId);               
                continue;
            } else if (npcInit == true) {
                if (str.equals("endNpc")) {
                    npcInit = false;
                    npc.endInit();
                    vNpc.addElement(npc);
                    npcId++;
                    continue;
                }
                npc.init(str);
                continue;
            }
            if (str.equals("event")) {
                eventInit = true;
                event = new Event();             
                continue;
            } else if (eventInit == true) {
                if (str.equals("endEvent")) {
                    eventInit = false;
                    event.endInit();
                    // Events with any other typeName are finished but then dropped.
                    if (event.typeName.equals("commonEvent")) {
                        vEvent.addElement(event);
                    } else if (event.typeName.equals("battleEvent")) {
                        vBattleEvent.addElement(event);
                    } else if (event.typeName.equals("initEvent")) {
                        vInitEvent.addElement(event);
                    }                   
                    continue;
                }
                event.init(str);             
                continue;
            }           
        }
        // Clears the buffer readLine keeps, so its next call refills from whatever stream it is
        // given.
        buff = null;
        
        commonEvents = new Event[vEvent.size()];
        vEvent.copyInto(commonEvents);
        vEvent.removeAllElements();
        vEvent = null;

        // commonEvents is always replaced, possibly with an empty array, but the battle and init
        // arrays only when the file defines some; otherwise the previous level's arrays remain.
        if (vBattleEvent.size() > 0) {
            battleEvents = new Event[vBattleEvent.size()];
            vBattleEvent.copyInto(battleEvents);
            vBattleEvent.removeAllElements();
        }
        vBattleEvent = null;
        if (vInitEvent.size() > 0) {
            initEvent = new Event[vInitEvent.size()];
            vInitEvent.copyInto(initEvent);
            vInitEvent.removeAllElements();
        }
        vInitEvent = null;
        GameEngine.initSprite(vNpc);
        System.out.println("load complete");
    }

    /**
     * Fields of readLine: buff holds up to buffMax bytes, start is the next unread byte, len
     * counts valid bytes and isEnd records that the stream has run out.
     */
    static int buffMax = 2048;
    static byte[] buff;
    static int start;
    static boolean isEnd;
    static int len = 0;

    /**
     * Returns the UTF-8 text before the next newline, without it, or null on a null stream, an
     * IOException or when no newline remains, which includes a last line with no trailing newline.
     * The same stream must be passed until buff is cleared.
     */
    public static String readLine(InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            if (buff == null) {
                isEnd = false;
                start = 0;
                buff = new byte[buffMax];
                len = 0;
                // read may return fewer bytes than asked, so this loops until the buffer is full
                // or the stream returns 0 or -1.
                for (int n; len < buffMax && (n = is.read(buff, len, buffMax - len)) > 0; ) {
                    len += n;
                }
            }
            for (int i = start; i < len; i++) {
                if (buff[i] == '\n') {
                    String line = new String(buff, start, i - start, "UTF-8");
                    start = i + 1;
                    // 读过缓冲区后半段时，把后半段移到前面并继续读入
                    if (isEnd == false && i >= (buffMax / 2)) {
                        // Here start is past 1024, so the lower half is fully consumed and only
                        // the upper half is kept: a newline at 1500 with start 1400 sets start to
                        // 1501, then 477 after the shift, with len at 1024 before refilling.
                        System.arraycopy(buff, (buffMax / 2), buff, 0, (buffMax / 2));
                        start -= (buffMax / 2);
                        len = (buffMax / 2);
                        for (int n; len < buffMax && (n = is.read(buff, len, buffMax - len)) > 0; ) {
                            len += n;
                        }
                        // A refill that stops short at the end of the stream marks the end, so no
                        // later call shifts or reads again.
                        if (len < buffMax) {
                            isEnd = true;
                            return line;
                        }
                    }
                    return line;
                }
            }
        } catch (IOException ex) {
        }
        return null;
    }   

    /**
     * Reads the whole resource into memory and decodes it as UTF-8; if the resource is missing,
     * the null stream makes read throw, the exception is printed and null is returned.
     */
    static String loadTxt(String name) {
        InputStream is = "".getClass().getResourceAsStream(name);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        String strReturn = null;
        byte[] buffer = new byte[2048];
        int read;
        try {            
            while ((read = is.read(buffer)) > 0) {
                dos.write(buffer, 0, read);
            }
            strReturn = new String(baos.toByteArray(), "UTF-8");
            is.close();
            dos.close();
            baos.close();
        } catch (Exception e) {            
            e.printStackTrace();
        }
        return strReturn;
    }
}
