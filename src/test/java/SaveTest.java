/*
 * Drives a whole save-and-continue cycle through the running MIDlet. A new game is given money,
 * items, a recipe and a second member, takes one step and is saved to slot 0 from the system menu,
 * while the test watches the write advance frame by frame. The game is then changed, sent back to
 * the title and continued. Slot 1 must answer with a no-record message, and slot 0 must restore
 * the position, money, bags, recipe list, team and member level held at save time. systemMenu is
 * the shared route from the field, and minutes turns a Calendar into minutes since midnight for
 * the time check.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/**
 * Saving from the system menu and continuing from the title, through the running MIDlet. The
 * record store lives in memory for this JVM, so the continue comes after a return to the title in
 * the same game; both slots start empty.
 */
public class SaveTest {

    /** Field → main menu → system tab (LEFT wraps to it) → the system menu. */
    static void systemMenu() throws Exception {
        // The key sequence below only reaches the system menu when started from the field (state
        // 7), so that state is asserted first.
        assertEquals(7, Game.state());
        Game.key(-6);
        assertEquals(29, Game.waitState(29, 40));
        Game.frames(2);
        Game.key(-3);
        Game.go(-5, 3);
    }

    /**
     * Minutes since midnight; for example 14:05 gives 14*60+5 = 845, the same form the test builds
     * from save[0][2] and save[0][3].
     */
    static int minutes(Calendar c) {
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    @Test
    public void aSlotIsWrittenShowsItsSummaryAndContinuesWhereItWasSavedAndAnEmptySlotHasNoRecord()
            throws Exception {
        Game.newGame();
        Object engine = Game.get("GameEngine", "me");
        Game.gift("getMoney", 1234);
        Game.gift("getDish", 0, 2);
        Game.gift("getEqu", 0);
        Game.gift("getFood", 16, 3);
        Game.call(engine, "getDishMenu", (byte) 1);
        Game.join(2); // 秦可沁, level 12
        Game.step(-4);
        // The position after one step is kept for comparison after loading; the later walk moves
        // the player off it, so an equal position afterwards shows it was loaded.
        int x = Game.num(Game.player(), "x"), y = Game.num(Game.player(), "y");
        assertEquals(96, x);

        byte[][] save = (byte[][]) Game.get("MyGameCanvas", "save");
        assertEquals(0, save[0][1]); // empty slots
        assertEquals(0, save[1][1]);
        systemMenu();
        Game.key(-2);
        Game.go(-5, 12);
        assertEquals(0, Game.num(Game.canvas, "saveRecord"));
        // Reading the clock before and after the save brackets the minute that is stored in the
        // slot summary.
        Calendar start = Calendar.getInstance();
        Game.call(Game.canvas, "keyPressed", -5);
        assertTrue(((Boolean) Game.get(Game.canvas, "isSave")).booleanValue());
        int last = 0, steps = 0;
        // Bounded at 40 frames. Between reads writeIndex must not fall and may rise by at most 2,
        // so a write that finished in a single frame would fail the assertion.
        for (int i = 0; i < 40 && ((Boolean) Game.get(Game.canvas, "isSave")).booleanValue(); i++) {
            int w = Game.num(Game.canvas, "writeIndex");
            assertTrue("writeDB goes one step a frame: " + last + " then " + w, w >= last && w <= last + 2);
            last = w;
            steps = Math.max(steps, w);
            Game.frames(1);
        }
        // keyPressed was called directly on the canvas, so the matching release is sent the same
        // way.
        Game.call(Game.canvas, "keyReleased", -5);
        Calendar end = Calendar.getInstance();
        assertFalse(((Boolean) Game.get(Game.canvas, "isSave")).booleanValue());
        assertEquals(0, Game.num(Game.canvas, "writeIndex"));
        assertTrue(steps >= 7);
        assertFalse(Game.isInfo()); // no "保存出错！"
        assertEquals(12, Game.state());

        // the slot's summary: date and time, the team and its levels; slot 1 stays empty
        assertEquals(start.get(Calendar.MONTH) + 1, save[0][0]);
        assertEquals(start.get(Calendar.DAY_OF_MONTH), save[0][1]);
        // Stored hour and minute combined as in minutes(); a save that spans midnight would fall
        // outside this range.
        int at = save[0][2] * 60 + save[0][3];
        assertTrue(at >= minutes(start) && at <= minutes(end));
        assertArrayEquals(new byte[] {0, 2}, ((byte[][]) Game.get("MyGameCanvas", "saveTeam"))[0]);
        assertArrayEquals(new byte[] {1, 12}, ((byte[][]) Game.get("MyGameCanvas", "saveLevel"))[0]);
        assertEquals(0, save[1][1]);
        Game.go(-7, 3);

        // after the save: spend, learn, gather, walk back, a third member joins
        Game.key(-7);
        Game.key(-7);
        assertEquals(7, Game.waitState(7, 40));
        Game.frames(3);
        // Every change here makes the live game differ from slot 0, so each check after loading
        // can tell a restored value from one that was simply kept.
        Game.gift("getMoney", -234);
        Game.gift("getFood", 16, 1);
        Game.gift("getDish", 0, 1);
        Game.call(engine, "getDishMenu", (byte) 2);
        Game.join(3);
        Game.step(-3);
        assertEquals(80, Game.num(Game.player(), "x"));

        // back to the title
        systemMenu();
        Game.key(-1);
        Game.go(-5, -53);
        Game.go(-5, 18);
        assertEquals(2, Game.waitState(2, 40));
        Game.frames(2);

        // continue: slot 1 is empty, slot 0 loads
        Game.key(-2);
        // On the title, one DOWN moves the menu index from 0 to 1.
        assertEquals(1, Game.num("MyGameCanvas", "index"));
        Game.go(-5, 27);
        assertEquals(0, Game.num(Game.canvas, "saveRecord"));
        Game.key(-2);
        assertEquals(1, Game.num(Game.canvas, "saveRecord"));
        Game.key(-5);
        assertTrue(Game.isInfo());
        assertEquals("没有记录", Game.info());
        assertEquals(27, Game.state());
        Game.infoCloses(60);
        Game.key(-1);
        assertEquals(0, Game.num(Game.canvas, "saveRecord"));
        Game.key(-5);
        // Loading is given up to 600 frames to reach the field.
        assertEquals(7, Game.waitState(7, 600));
        Game.frames(5);

        assertEquals(0, Game.num("GameMap", "mapID"));
        assertEquals(x, Game.num(Game.player(), "x"));
        assertEquals(y, Game.num(Game.player(), "y"));
        assertEquals(1234, Game.num("GameEngine", "money"));
        assertEquals(2, Game.count("dishData", 0));
        assertEquals(1, Game.count("equipData", 0));
        assertEquals(3, Game.count("foodData", 16));
        assertArrayEquals(new byte[] {1}, (byte[]) Game.get("GameEngine", "dishMenuData"));
        assertArrayEquals(new byte[] {0, 2}, (byte[]) Game.get("GameEngine", "roleTeam"));
        // Role 2 is the member joined before the save at level 12; the level must match that time,
        // not anything changed later.
        Object r2 = java.lang.reflect.Array.get(Game.get("GameEngine", "role"), 2);
        assertEquals(12, Game.num(r2, "level"));
    }
}
