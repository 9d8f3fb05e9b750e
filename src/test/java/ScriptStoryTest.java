/*
 * Plays the scripted story of scenes 0 and 1 in test-name order, each test starting where the last
 * left the player. Talking to the chief sets task 1, the old woman's choice writes script variable
 * 1, and the west exit leads to scene 1 at (3,3). 谢小玉 joins there and is hidden, the way back
 * returns to scene 0 at (1,8), and a last talk ends the game at the title. tap and fieldAgain are
 * shared with ScriptShopTest, and talk pages a dialogue and returns its page starts. The last two
 * tests check Script.readLine against streams that hand out short reads, and a sprite action whose
 * motion row is absent.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The story events of /scene/0.txt and /scene/1.txt, played as a player does, in one run:
 * talk and task (村长), choice (老婆婆), the way out to 后山 (tile (0,8): black text, then scene 1),
 * party join (谢小玉 in scene 1, seen in the status screen), the way back (tile (1,3) of scene 1),
 * and the end of the game (村长 again: talk, rising text, 16, title).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScriptStoryTest {
    /**
     * The field state 7 is asserted so that every test starts where keys move the player.
     */
    static void field() throws Exception {
        Game.newGameOnce();
        assertEquals(7, Game.state());
    }

    /** One step (or a turn when the way is blocked); the player ends on the given tile. */
    static void tap(int key, int col, int row) throws Exception {
        // Checks the tile after the step; for a blocked step that is the tile the player already
        // stood on.
        Game.step(key);
        assertEquals(col, Game.col());
        assertEquals(row, Game.row());
    }

    /** Waits until the field is back and the event that ran has ended. */
    static void fieldAgain() throws Exception {
        assertEquals(7, Game.waitState(7, 60));
        // The field state can come back before the script has finished. This polls for up to 20
        // frames until isUserCtrl is true and curEvent is -1, and both are asserted after the
        // loop.
        for (int i = 0; i < 20 && (Game.get("Script", "isUserCtrl") != Boolean.TRUE || Game.num("Script", "curEvent") != -1); i++) {
            Game.frames(1);
        }
        assertEquals(Boolean.TRUE, Game.get("Script", "isUserCtrl"));
        assertEquals(-1, Game.num("Script", "curEvent"));
    }

    static int var(int n) throws Exception {
        return ((byte[]) Game.get("Script", "scriptVar"))[n];
    }

    /** Pages a talk with OK until it ends; returns the page starts seen. */
    static String talk(String speaker, String text) throws Exception {
        assertEquals(10, Game.state());
        assertEquals(speaker + "：", Game.get("MyGameCanvas", "speaker"));
        // The talk array holds one entry per character of the text.
        assertEquals(text.length(), Array.getLength(Game.get("MyGameCanvas", "talk")));
        String starts = "";
        for (int i = 0; i < 20 && Game.state() == 10; i++) {
            int start = Game.num("MyGameCanvas", "startIndex");
            // A start is added only when it differs from the last one recorded, so a page that
            // stays up over several presses appears once, as in "0 20 40" below.
            if (!starts.endsWith(" " + start)) {
                starts += " " + start;
            }
            Game.key(-5);
        }
        return starts.trim();
    }

    @Test
    public void a_talkPagesWithOkAndGivesTheNextTask() throws Exception {
        field();
        tap(-1, 5, 7);
        Game.key(-5);
        String text = "后山常有野兽出没，伤了好几个上山打柴的村民。镇东的武师愿意指点你几招拳脚，先去找他吧。";
        assertEquals("0 20 40", talk("村长", text));
        fieldAgain();
        assertEquals(1, Game.num("MyGameCanvas", "curTask"));
        tap(-3, 4, 7); // the player walks again

        Game.key(42);
        assertEquals(34, Game.waitState(34, 60));
        Game.frames(2);
        String[] info = (String[]) Game.get("GameData", "taskInfo");
        String s = "";
        // Retried up to 10 times until the joined text is non-empty and contains no "null" piece.
        for (int k = 0; k < 10 && (s.length() == 0 || s.indexOf("null") >= 0); k++) {
            // the paint rebuilds task1 every frame; read a finished one
            String[] shown = (String[]) Game.get("MyGameCanvas", "task1");
            s = "";
            for (int i = 0; i < shown.length; i++) {
                s += shown[i];
            }
        }
        assertTrue(s, s.startsWith("武师愿意指点几招拳脚"));
        // The text shown must equal task 1's entry in taskInfo, matching curTask 1 set by the
        // talk.
        assertEquals(info[1], s);
        Game.key(-7);
        assertEquals(7, Game.waitState(7, 60));
    }

    @Test
    public void b_choiceUpDownOkPicksTheBranch() throws Exception {
        field();
        // Walks right along row 7 to column 9, then turns up toward the old woman.
        while (Game.col() < 9) {
            tap(-4, Game.col() + 1, 7);
        }
        tap(-1, 9, 7); // faces 老婆婆
        Game.key(-5);
        assertEquals(11, Game.state());
        assertEquals(0, Game.num("MyGameCanvas", "choice"));
        Game.key(-2);
        Game.key(-2); // stays on the last option
        assertEquals(1, Game.num("MyGameCanvas", "choice"));
        Game.key(-7); // no cancel in this choice
        assertEquals(11, Game.state());
        Game.key(-5);
        // The second option sets script variable 1 to 2; the first option sets it to 1, as checked
        // further down.
        assertEquals(2, var(1));
        talk("老婆婆", "唉，那就算了。");
        fieldAgain();

        Game.key(-5);
        assertEquals(11, Game.state());
        Game.key(-2);
        // UP from option 1 returns the choice to 0.
        Game.key(-1);
        assertEquals(0, Game.num("MyGameCanvas", "choice"));
        Game.key(-5);
        assertEquals(26, Game.waitState(26, 10));
        assertEquals(1, var(1));
        assertEquals("老婆婆：好孩子，路上小心。", Game.info());
        Game.frames(6);
        Game.key(-5);
        fieldAgain();
    }

    @Test
    public void c_theWestExitShowsBlackTextThenLoadsScene1() throws Exception {
        field();
        while (Game.col() > 0) {
            tap(-3, Game.col() - 1, 7);
        }
        Game.key(-2);
        assertEquals(25, Game.waitState(25, 20));
        // The black screen holds the departure text in blackWord.
        assertEquals("丁枫辞别了乡亲，独自向后山走去。", Game.get("MyGameCanvas", "blackWord"));
        Game.frames(30);
        assertEquals(25, Game.state()); // scrolls on its own
        // The loading state 14 comes before the field of the new scene; each wait is bounded at
        // 300 frames.
        assertEquals(14, Game.waitState(14, 300));
        assertEquals(7, Game.waitState(7, 300));
        fieldAgain();
        assertEquals(1, Game.num("GameMap", "mapID"));
        assertEquals("后山", Game.get(Game.get("GameEngine", "map"), "mapName"));
        // Scene 1 has three sprites, against six in scene 0 (see the way back).
        assertEquals(3, Array.getLength(Game.get("GameEngine", "sprite")));
        assertEquals(3, Game.col());
        assertEquals(3, Game.row());
        assertEquals(2, Game.num(Game.player(), "faceDir"));
    }

    @Test
    public void d_xieXiaoyuJoinsThePartyAndShowsInTheStatusScreen() throws Exception {
        field();
        // From the arrival tile (3,3), two steps down to (3,5), facing her tile (3,6).
        tap(-2, 3, 4);
        tap(-2, 3, 5);
        Game.key(-5); // faces 谢小玉 on (3,6)
        talk("谢小玉", "我也是来找那头野兽的，我们一起走吧！");
        assertEquals(26, Game.waitState(26, 10));
        assertEquals("谢小玉加入了队伍", Game.info());
        byte[] team = (byte[]) Game.get("GameEngine", "roleTeam");
        assertEquals(2, team.length);
        assertEquals(1, team[1]);
        Game.frames(6);
        Game.key(-5);
        fieldAgain();
        Object xie = Array.get(Game.get("GameEngine", "sprite"), 2);
        // Her sprite is hidden after joining and script variable 3 is set to 1, so the step onto
        // (3,6) below succeeds.
        assertEquals(Boolean.FALSE, Game.get(xie, "visible"));
        assertEquals(1, var(3));
        tap(-2, 3, 6); // her tile is free now

        Game.key(-6); // main menu
        assertEquals(29, Game.waitState(29, 60));
        assertEquals(0, Game.num(Game.canvas, "mainMenuIndex"));
        Game.key(-5);
        assertEquals(33, Game.state());
        assertEquals(0, Game.num("GameEngine", "roleIndex"));
        // RIGHT moves roleIndex from 0 to 1 and then wraps to 0; LEFT from 0 goes to 1, the other
        // way round.
        Game.key(-4);
        assertEquals(1, Game.num("GameEngine", "roleIndex"));
        Object[] role = (Object[]) Game.get("GameEngine", "role");
        // The role picked by team entry 1 has type 1, the member who just joined.
        assertEquals(1, Game.num(role[team[1]], "type"));
        Game.key(-4);
        assertEquals(0, Game.num("GameEngine", "roleIndex")); // wraps
        Game.key(-3);
        assertEquals(1, Game.num("GameEngine", "roleIndex"));
        Game.key(-3);
        Game.key(-7);
        assertEquals(29, Game.state());
        Game.key(-7);
        assertEquals(7, Game.waitState(7, 60));
    }

    @Test
    public void e_theWayBackLoadsScene0WithoutHerAgain() throws Exception {
        field();
        tap(-1, 3, 5);
        tap(-1, 3, 4);
        tap(-1, 3, 3);
        tap(-3, 2, 3);
        // Stepping left from (2,3) onto the exit tile (1,3) starts the return to scene 0.
        Game.key(-3);
        assertEquals(14, Game.waitState(14, 30));
        assertEquals(7, Game.waitState(7, 300));
        fieldAgain();
        assertEquals(0, Game.num("GameMap", "mapID"));
        assertEquals(6, Array.getLength(Game.get("GameEngine", "sprite")));
        assertEquals(1, Game.col());
        assertEquals(8, Game.row());
        assertEquals(1, Game.num(Game.player(), "faceDir"));
        Object seller = Array.get(Game.get("GameEngine", "sprite"), 2);
        assertEquals(Boolean.TRUE, Game.get(seller, "visible")); // scene 1's init event stays there
        // After the reload the team still has two members.
        assertEquals(2, Array.getLength(Game.get("GameEngine", "roleTeam")));
    }

    @Test
    public void f_theChiefEndsTheGameBackToTheTitle() throws Exception {
        field();
        // From the arrival tile (1,8), up to row 7, then right to column 5 and up to face the
        // chief.
        tap(-1, 1, 7);
        while (Game.col() < 5) {
            tap(-4, Game.col() + 1, 7);
        }
        tap(-1, 5, 7);
        Game.key(-5);
        talk("村长", "你们回来了！后山的野兽赶跑了吗？");
        // State 47 shows the rising lines of strInfo, three of them, the last being the chapter
        // end.
        assertEquals(47, Game.waitState(47, 10));
        String[] lines = (String[]) Game.get("MyGameCanvas", "strInfo");
        assertEquals(3, lines.length);
        assertEquals("（第一章 完）", lines[2]);
        Game.frames(30);
        assertEquals(47, Game.state()); // rises on its own
        // The cancel key moves on to state 14 with gameFinish set, then 16 and 18, and finally the
        // title, state 2.
        Game.key(-7);
        assertEquals(14, Game.waitState(14, 20));
        assertEquals(Boolean.TRUE, Game.get("GameEngine", "gameFinish"));
        assertEquals(16, Game.waitState(16, 100));
        assertEquals(18, Game.waitState(18, 100));
        assertEquals(2, Game.waitState(2, 200));
    }

    /** 128 lines of 15 letters and a newline (2048 bytes), handed out at most cap bytes a read. */
    static java.io.InputStream lines(final int cap) {
        // Byte i is a newline when i % 16 == 15, otherwise 'a' + (i / 16) % 26, so line k is
        // fifteen copies of letter k % 26.
        byte[] b = new byte[2048];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (i % 16 == 15 ? '\n' : 'a' + i / 16 % 26);
        }
        return new java.io.ByteArrayInputStream(b) {
            public synchronized int read(byte[] to, int off, int n) {
                return super.read(to, off, Math.min(n, cap));
            }
        };
    }

    @Test
    public void g_readLineReturnsEveryLineWhateverTheReadSizes() throws Exception {
        Game.start();
        int[] caps = {2048, 100};
        for (int c = 0; c < caps.length; c++) {
            // Script.buff is cleared before each stream, so both passes start from the same buffer
            // state.
            Game.set("Script", "buff", null);
            java.io.InputStream in = lines(caps[c]);
            String last = null;
            int n = 0;
            for (String s; (s = (String) Game.call("Script", "readLine", in)) != null; n++) {
                last = s;
            }
            assertEquals("read size " + caps[c], 128, n);
            assertEquals("xxxxxxxxxxxxxxx", last); // line 127: 'a' + 127 % 26
        }
    }

    @Test
    public void h_anActionWhoseMotionRowIsMissingPlaysOnceAndReportsTheEnd() throws Exception {
        // The sprite is built by the test itself from attribute lines, so the story's progress
        // does not matter here.
        Game.newGameOnce(); // the sprite below is the test's own; the story may have ended
        Object s = FieldTest.sprite("isMotion -1", "attrib 46,80,128,0,0,2", "speed 2", "frequency 3");
        Game.call(s, "endInit");
        Object event = Game.cls("Event").getConstructor().newInstance();
        Game.set(event, "waiting", Boolean.TRUE);
        byte[][][][] motion = (byte[][][][]) Game.get("GameData", "spriteMotionData");
        // Fifteen rows with only row 0 set, so the row for state 7 is null.
        byte[][][] rows = new byte[15][][];
        rows[0] = new byte[][] {{0, 0, 1, 0, 0, 0, 0}}; // model 46 has a standing row only
        motion[46] = rows;
        // motion[46] is set back to null even if one of the calls throws, so the shared GameData
        // table does not keep the test's rows.
        try {
            // The event is registered as the sender for showAction; its waiting flag, set to true
            // above, must be cleared when the action ends, as asserted below.
            Game.call(s, "sender", event, "showAction");
            Game.call(s, "showAction", 7); // ST_DEAD: no row
            Game.call(s, "move");
        } finally {
            motion[46] = null;
        }
        // After one move the sprite keeps state 7, its frame index is 0 and isAction is false: the
        // action played once and ended.
        assertEquals(7, Game.num(s, "curStates"));
        assertEquals(0, Game.num(s, "index"));
        assertEquals(Boolean.FALSE, Game.get(s, "isAction"));
        assertEquals(Boolean.FALSE, Game.get(event, "waiting"));
    }
}
