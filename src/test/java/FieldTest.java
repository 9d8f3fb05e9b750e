/*
 * Drives the game's field through the reflection helpers in Game, pressing keys on the canvas and
 * reading the engine's statics and the player sprite's fields. Every test begins with field(),
 * which starts a single new game for the whole class, so the tests run in name order and build on
 * each other: a_ sees the untouched start, b_ walks the player away from it, and c_ and d_ work
 * from wherever b_ left the player. tap moves one tile and requires the sprite to settle, while
 * press, release and hold keep a key down across many frames and check the camera after every one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Play on the field, through the running MIDlet: new game, walking and the camera, pause,
 * task log. Scene 0: the player starts on tile (5,8); npcs stand on row 6 at columns 5, 7, 9, 11,
 * 13; walls at (8,8..10); a decoration on (5,10); the left border is open at rows 7..9, so the
 * map edge itself blocks there; the map is 30x30 tiles (480 px), the screen 360 px.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FieldTest {
    /**
     * Only the first call in the run starts a game; every later test reuses it and only requires
     * the canvas to be back in state 7, so a test that ends in another state makes the next one
     * fail here.
     */
    static void field() throws Exception {
        Game.newGameOnce();
        assertEquals(7, Game.state());
    }

    /** The player stands still, aligned on a tile. */
    static void assertStill() throws Exception {
        Object p = Game.player();
        int x = Game.num(p, "x"), y = Game.num(p, "y");
        // Ten idle frames with an unchanged position show that the sprite is not still mid-walk.
        Game.frames(10);
        assertEquals(x, Game.num(p, "x"));
        assertEquals(y, Game.num(p, "y"));
        assertEquals(x, Game.num(p, "ax"));
        // ay trails y by one, so the start tile (5,8), at x 80 and y 144, has ax 80 and ay 143.
        assertEquals(y, Game.num(p, "ay") + 1);
        // Multiples of 16 on both axes mean the sprite stands exactly on a tile and not between
        // two.
        assertEquals(0, x % 16);
        assertEquals(0, y % 16);
        assertEquals(-1, Game.num(p, "curStates"));
    }

    /**
     * Passing the tile the player already stands on asserts that the step was blocked.
     */
    static void tap(int key, int col, int row) throws Exception {
        Game.step(key);
        assertEquals(col, Game.col());
        assertEquals(row, Game.row());
        assertStill();
    }

    static void press(int key, int frames) throws Exception {
        // Only keyPressed is sent, so the game treats the key as held until release.
        Game.call(Game.canvas, "keyPressed", key);
        for (int i = 0; i < frames; i++) {
            Game.frames(1);
            assertCameraInMap();
        }
    }

    /**
     * The twenty frames let a walk under way end on a tile before callers check assertStill.
     */
    static void release(int key) throws Exception {
        Game.call(Game.canvas, "keyReleased", key);
        Game.frames(20);
    }

    static void hold(int key, int frames) throws Exception {
        press(key, frames);
        release(key);
    }

    static void assertCameraInMap() throws Exception {
        int ox = Game.num("GameMap", "setOffX"), oy = Game.num("GameMap", "setOffY");
        // Offsets must stay in 0..120, which is the 480 px map less the 360 px screen.
        assertTrue("camera x " + ox, ox >= 0 && ox <= 480 - 360);
        assertTrue("camera y " + oy, oy >= 0 && oy <= 480 - 360);
        int x = Game.num(Game.player(), "x"), y = Game.num(Game.player(), "y");
        // The player box is 16 px wide from x and 16 px high above y, because y is the sprite's
        // bottom edge: row = (y - 16) / 16.
        assertTrue("player on screen", x - ox >= 0 && x + 16 - ox <= 360 && y - 16 - oy >= 0 && y - oy <= 360);
    }

    /**
     * Has to run first, because it checks the state of a fresh game.
     */
    @Test
    public void a_newGameReachesTheFieldAtTheSceneStart() throws Exception {
        field();
        assertEquals(0, Game.num("GameMap", "mapID"));
        assertEquals(6, Array.getLength(Game.get("GameEngine", "sprite")));
        assertEquals(0, Game.num("GameEngine", "spriteIndex"));
        // (80,144) is tile (5,8): 80 / 16 = 5 and (144 - 16) / 16 = 8.
        assertEquals(80, Game.num(Game.player(), "x"));
        assertEquals(144, Game.num(Game.player(), "y"));
        assertEquals(0, Game.num("GameMap", "setOffX"));
        assertEquals(0, Game.num("GameMap", "setOffY"));
        assertEquals(0, Game.num("GameEngine", "money"));
        byte[] team = (byte[]) Game.get("GameEngine", "roleTeam");
        assertEquals(1, team.length);
        assertEquals(0, team[0]);
        // Every cell of all four bag tables, counts included, must be zero.
        String[] bags = {"foodData", "dishData", "equipData", "passiveData"};
        for (int b = 0; b < bags.length; b++) {
            byte[][] bag = (byte[][]) Game.get("GameEngine", bags[b]);
            for (int i = 0; i < bag.length; i++) {
                for (int j = 0; j < bag[i].length; j++) {
                    assertEquals(bags[b], 0, bag[i][j]);
                }
            }
        }
        assertStill();
    }

    @Test
    public void b_walkingIsBlockedByWallsNpcsEdgesAndDecorationsAndTheCameraFollows() throws Exception {
        field();
        assertEquals(5, Game.col());
        assertEquals(8, Game.row());
        // Starting from (5,8), each -4 adds one column, so two steps reach (7,8) and a third is
        // refused.
        tap(-4, 6, 8);
        tap(-4, 7, 8);
        tap(-4, 7, 8); // wall at (8,8)
        tap(-1, 7, 7);
        tap(-1, 7, 7); // npc at (7,6)
        // The camera is checked after each of the 90 frames while the player runs from column 7 to
        // the open border.
        press(-3, 90); // along row 7 to the map edge
        assertEquals(0, Game.col());
        assertEquals(-2, Game.num(Game.player(), "curStates"));
        assertEquals(Boolean.FALSE, Game.get(Game.player(), "canPass")); // walks in place at the edge
        release(-3);
        assertEquals(0, Game.col());
        assertEquals(7, Game.row());
        assertStill();
        hold(-4, 20); // about two and a half tiles, then stops on a tile after release
        assertTrue(Game.col() >= 2 && Game.col() <= 4);
        assertStill();
        // Tapping back to column 5 gives the steps below a fixed start, whatever column the hold
        // stopped on.
        while (Game.col() < 5) {
            tap(-4, Game.col() + 1, 7);
        }
        tap(-2, 5, 8);
        tap(-2, 5, 9);
        tap(-2, 5, 9); // decoration on (5,10)
        // Steps left to column 4 so the walk down can go round the decoration below (5,9).
        tap(-3, 4, 9);
        tap(-2, 4, 10);
        tap(-2, 4, 11);
        tap(-2, 4, 12);
        hold(-4, 240); // along row 12 to the right border wall
        assertEquals(28, Game.col());
        assertEquals(12, Game.row());
        assertStill();
        // At column 28 x is 448, and a centred camera would sit at 448 + 8 - 180 = 276, so setOffX
        // is held at the 120 limit.
        assertEquals(120, Game.num("GameMap", "setOffX")); // clamped to the map's right edge
        // 12 * 16 + 8 - 180 = 20, which lies inside 0..120 and so is not clamped.
        assertEquals(12 * 16 + 8 - 180, Game.num("GameMap", "setOffY")); // centred on the player
    }

    @Test
    public void c_pauseShowsThePauseScreenAndAnyKeyResumes() throws Exception {
        field();
        int x = Game.num(Game.player(), "x"), y = Game.num(Game.player(), "y");
        // Calls the MIDP lifecycle method pauseApp directly, the way the host does on an
        // interruption.
        Game.call(org.microemu.MIDletBridge.getCurrentMIDlet(), "pauseApp");
        Game.frames(3);
        assertEquals(9, Game.state());
        // State 9 still holds ten frames later, so the pause screen waits for a key.
        Game.frames(10);
        assertEquals(9, Game.state());
        // 48 is the MIDP key code for the 0 digit key; it is an ordinary key, and the player must
        // not have moved.
        Game.key(48);
        assertEquals(7, Game.state());
        assertEquals(x, Game.num(Game.player(), "x"));
        assertEquals(y, Game.num(Game.player(), "y"));
    }

    @Test
    public void d_starShowsTheTaskLogWhichPagesAndReturnsToTheField() throws Exception {
        field();
        // 42 is the MIDP star key code; it goes to state 28 and then, within 60 frames, to state
        // 34.
        Game.key(42);
        assertEquals(28, Game.state());
        assertEquals(34, Game.waitState(34, 60));
        // The two frames let the log lay out its pages before curTask, task1 and pages are read.
        Game.frames(2);
        int task = Game.num("MyGameCanvas", "curTask");
        String[] info = (String[]) Game.get("GameData", "taskInfo");
        assertTrue(info[task].startsWith("青石镇近来不太平"));
        assertEquals(info[task].length(), Array.getLength(Game.get("MyGameCanvas", "task1")));
        assertEquals(2, Game.num(Game.canvas, "pages"));
        assertEquals(0, Game.num(Game.canvas, "pageIndex"));
        Game.key(-4);
        assertEquals(1, Game.num(Game.canvas, "pageIndex"));
        // Paging stops at the last page: a second -4 on page 1 of 2 stays on 1.
        Game.key(-4);
        assertEquals(1, Game.num(Game.canvas, "pageIndex"));
        Game.key(-3);
        assertEquals(0, Game.num(Game.canvas, "pageIndex"));
        // RSK leaves the log, and the map's tile array must exist again once state 7 returns.
        Game.key(-7);
        assertEquals(7, Game.waitState(7, 60));
        assertNotNull(Game.get(Game.get("GameEngine", "map"), "tile"));
        int x = Game.num(Game.player(), "x");
        // The target column comes from x, so the step works wherever b_ left the player.
        tap(-3, x / 16 - 1, Game.row()); // the rebuilt map walks again
    }

    /** A sprite built from npc lines, as Script.loadScript hands them over. */
    static Object sprite(String... lines) throws Exception {
        // Uses GameSprite's first public constructor with the engine instance and 9, then feeds
        // each line to init in the given order.
        Object s = Game.cls("GameSprite").getConstructors()[0].newInstance(Game.get("GameEngine", "me"), 9);
        for (int i = 0; i < lines.length; i++) {
            Game.call(s, "init", lines[i]);
        }
        return s;
    }

    @Test
    public void e_aSpriteStartsOnTheAttribRowItsDefaultPosLineNames() throws Exception {
        field();
        // The attrib rows are split by ^, and defaultPos 1 picks the second row 1,96,112,0,0,2:
        // modle 1, x 96, y 112 + 16, dir 2.
        Object s = sprite("defaultPos 1", "attrib 0,80,128,0,0,0^1,96,112,0,0,2");
        assertEquals(1, Game.num(s, "defaultPos"));
        assertEquals(1, Game.num(s, "modle"));
        assertEquals(96, Game.num(s, "x"));
        assertEquals(112 + 16, Game.num(s, "y"));
        assertEquals(2, Game.num(s, "dir"));
    }

    @Test
    public void f_aNewGameDropsTheSkillBookBonusesOfTheGameBefore() throws Exception {
        field();
        // Role 0's strength before the manual, to compare against after the new game.
        int strength = Game.num(Array.get(Game.get("GameEngine", "role"), 0), "strength");
        Game.gift("getPav", 1); // 魔气纵横, 丁枫攻击提升: roleSP row 1
        assertEquals(1, ((byte[][]) Game.get("GameEngine", "roleSP"))[1][0]);
        // From the system menu, -1 and the two go calls pass through states -53 and 18 to the
        // title, state 2.
        SaveTest.systemMenu(); // back to the title
        Game.key(-1);
        Game.go(-5, -53);
        Game.go(-5, 18);
        assertEquals(2, Game.waitState(2, 40));
        Game.frames(2);
        // newGame is called directly because newGameOnce would skip it; the zero in roleSP row 1
        // and the old strength show that the manual's bonus did not carry over.
        Game.newGame();
        assertEquals(0, ((byte[][]) Game.get("GameEngine", "roleSP"))[1][0]);
        assertEquals(strength, Game.num(Array.get(Game.get("GameEngine", "role"), 0), "strength"));
    }
}
