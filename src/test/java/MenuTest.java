/*
 * Plays the field's main menu with real key presses and checks the engine tables and canvas fields
 * that each screen changes. Every test begins with field(), which closes any open message and
 * backs out until state 7; it then enters a tab with menu(tab) and usually returns with leave().
 * The tests share one game in name order: a_ adds the second hero that b_ trains, and f_ leaves
 * for the title, so g_ and h_ start a new game through fieldOrNewGame. Cooking outcomes are
 * predicted by installing a seeded Random in the engine and replaying the same seed in successes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The field's main menu (LSK on the field), played through the running MIDlet: status, skills,
 * items, equipment, recipe book and cooking, system menu. The bag is filled by the game's own gift
 * methods (each opens an aside that a key closes); a party member joins as the script's roleTeam
 * command does it. The tests run in order in one game: the system menu, last, leaves for the title.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    static Object engine() throws Exception {
        return Game.get("GameEngine", "me");
    }

    /**
     * Role objects are indexed by role id; g_ passes roleTeam entries to it.
     */
    static Object role(int i) throws Exception {
        return java.lang.reflect.Array.get(Game.get("GameEngine", "role"), i);
    }

    /**
     * Rows read as {count, ?, id}, as Game.count reads them; a row whose count is 0 is empty.
     */
    static byte[][] bag(String name) throws Exception {
        return (byte[][]) Game.get("GameEngine", name);
    }

    static byte[][] roleSP() throws Exception {
        return (byte[][]) Game.get("GameEngine", "roleSP");
    }

    /** The field, started once; a test left in a menu backs out with RSK. */
    static void field() throws Exception {
        Game.newGameOnce();
        // At most ten rounds, each waiting up to 60 frames for a message to close, then pressing
        // RSK and waiting for the field, so nested screens are left one level per round.
        for (int i = 0; i < 10 && Game.state() != 7; i++) {
            Game.infoCloses(60);
            Game.key(-7);
            Game.waitState(7, 40);
        }
        assertEquals(7, Game.state());
        Game.frames(3);
    }

    /** LSK on the field, the wait screen, then the main menu on tab n. */
    static void menu(int tab) throws Exception {
        assertEquals(7, Game.state());
        Game.key(-6);
        // LSK passes through state 29, and the two frames let it draw before mainMenuIndex is
        // read; the index always starts at tab 0.
        assertEquals(29, Game.waitState(29, 40));
        Game.frames(2);
        assertEquals(0, Game.num(Game.canvas, "mainMenuIndex"));
        for (int i = 0; i < tab; i++) {
            // Each -4 moves one tab right, so tab n takes n presses.
            Game.key(-4);
        }
        assertEquals(tab, Game.num(Game.canvas, "mainMenuIndex"));
    }

    /** From a tab's screen: RSK back to the main menu, RSK back to the field. */
    static void leave() throws Exception {
        // The first RSK goes from the tab's screen back to the main menu, state 29, and the second
        // returns to the field.
        Game.go(-7, 29);
        Game.key(-7);
        assertEquals(7, Game.waitState(7, 40));
    }

    /** From a dish in the bag: its use entry (35), then OK on the target screen (109). */
    static void useFromTheBag() throws Exception {
        // OK opens the use screen, state 35; -2 selects entry 1, which opens the target screen,
        // state 109, where OK uses the dish on the first hero.
        Game.go(-5, 35);
        Game.key(-2);
        assertEquals(1, Game.num(Game.canvas, "ismIndex"));
        Game.go(-5, 109);
        Game.key(-5);
        Game.frames(2);
    }

    @Test
    public void a_statusSwitchesThroughTheTeam() throws Exception {
        field();
        // With two members, roleIndex wraps from 1 back to 0 in both directions.
        Game.join(1);
        menu(0);
        Game.go(-5, 33);
        assertEquals(0, Game.num("GameEngine", "roleIndex"));
        Game.key(-4);
        assertEquals(1, Game.num("GameEngine", "roleIndex"));
        Game.key(-4);
        assertEquals(0, Game.num("GameEngine", "roleIndex"));
        Game.key(-3);
        assertEquals(1, Game.num("GameEngine", "roleIndex"));
        Game.key(-3);
        assertEquals(0, Game.num("GameEngine", "roleIndex"));
        leave();
    }

    @Test
    public void b_manualsTakeSkillPointsTeachSkillsAndAHealIsUsedOnAHero() throws Exception {
        field();
        Game.gift("getPav", 0); // 天外秘谱: role 0's first manual, level 1
        assertEquals(1, roleSP()[0][0]);
        // getSp grants skill points directly: 3 to role 0 and 15 to role 1, exactly what the
        // levels bought below use up.
        Game.call("GameEngine", "getSp", (byte) 0, (byte) 3);
        Game.call("GameEngine", "getSp", (byte) 1, (byte) 15);
        Object r0 = role(0), r1 = role(1);
        assertNull(Game.get(r0, "skillData"));
        int flash = Game.num(r0, "flash");

        menu(1);
        // State 107 picks the hero through roleIndex, and key 48 opens state 108, where both -5
        // and 48 spend points.
        Game.go(-5, 107);
        assertEquals(0, Game.num("GameEngine", "roleIndex"));
        Game.go(48, 108);
        // roleSP rows are {level, progress} and level n costs n points: {1,0} plus one point gives
        // {2,0}, then one point gives {2,1} and the next {3,0}.
        Game.key(-5); // level 1: one point levels up
        assertEquals(2, Game.num(r0, "sp"));
        assertArrayEquals(new byte[] {2, 0}, roleSP()[0]);
        Game.key(48); // level 2: progress 1 of 2
        assertEquals(1, Game.num(r0, "sp"));
        assertArrayEquals(new byte[] {2, 1}, roleSP()[0]);
        Game.key(-5);
        assertEquals(0, Game.num(r0, "sp"));
        assertArrayEquals(new byte[] {3, 0}, roleSP()[0]);
        assertEquals(flash + 3 * 3, Game.num(r0, "flash")); // 3 per manual level
        // skillData is null until the manual reaches level 3; the frames let the new skill
        // register.
        Game.frames(2);
        assertArrayEquals(new byte[] {1}, (byte[]) Game.get(r0, "skillData")); // learned at manual level 3
        // With sp at 0, the next OK only shows the message and leaves roleSP unchanged.
        Game.key(-5);
        assertEquals("技能点不够了", Game.info());
        assertArrayEquals(new byte[] {3, 0}, roleSP()[0]);
        Game.infoCloses(60);

        Game.go(-7, 107);
        Game.key(-4); // the second hero, 谢小玉, whose first manual starts at level 1
        assertEquals(1, Game.num("GameEngine", "roleIndex"));
        int miss = Game.num(r1, "miss");
        Game.go(48, 108);
        // Role 1 starts at {1,0} on roleSP row 2: one point reaches level 2 and two more reach
        // level 3, using 3 of the 15.
        for (int i = 0; i < 3; i++) {
            Game.key(48);
        }
        Game.frames(2);
        assertArrayEquals(new byte[] {3, 0}, roleSP()[2]);
        assertArrayEquals(new byte[] {6}, (byte[]) Game.get(r1, "skillData"));
        // The remaining 12 points pay 3 + 4 + 5 for levels 3, 4 and 5, giving {6,0} with sp 0, and
        // level 6 adds skill 8.
        for (int i = 0; i < 12; i++) {
            Game.key(48);
        }
        Game.frames(3);
        assertArrayEquals(new byte[] {6, 0}, roleSP()[2]);
        assertEquals(0, Game.num(r1, "sp"));
        assertEquals(miss + 3 * 5, Game.num(r1, "miss"));
        assertArrayEquals(new byte[] {6, 8}, (byte[]) Game.get(r1, "skillData"));

        // 回春术 (skill 8, usable anywhere) from 谢小玉 on 丁枫
        Game.set(r0, "hp", Integer.valueOf(Game.num(r0, "hp_max") - 50));
        int hp = Game.num(r0, "hp"), mp = Game.num(r1, "mp");
        // sk is indexed by skill id; entry 8 supplies the lossMP and perHurt values used for the
        // expected numbers.
        Object heal = java.lang.reflect.Array.get(Game.get("GameEngine", "sk"), 8);
        Game.go(-7, 107);
        // In the skill list, state 32, -2 moves to skillIndex 1, the second learned skill, which
        // is 8, and OK opens the target screen, state 45.
        Game.go(-5, 32);
        Game.key(-2);
        assertEquals(1, Game.num(Game.canvas, "skillIndex"));
        Game.go(-5, 45);
        assertEquals(0, Game.num(Game.canvas, "selectRoleIndex"));
        Game.key(-5);
        Game.frames(2);
        assertEquals(mp - Game.num(heal, "lossMP"), Game.num(r1, "mp"));
        // The expected gain comes from the engine's own addHpFormula applied to the first perHurt
        // value, the target's hp_max and 0, so the test follows the formula instead of a fixed
        // amount.
        int gain = ((Integer) Game.call(engine(), "addHpFormula",
                Integer.valueOf(((short[]) Game.get(heal, "perHurt"))[0]), Integer.valueOf(Game.num(r0, "hp_max")),
                Integer.valueOf(0))).intValue();
        assertEquals(hp + gain, Game.num(r0, "hp"));
        Game.go(-7, 32);
        Game.go(-7, 107);
        // Returns roleIndex to 0 before leaving.
        Game.key(-3);
        assertEquals(0, Game.num("GameEngine", "roleIndex"));
        leave();
    }

    @Test
    public void c_dishesAreUsedOnAHeroRefusedOnAFullOneAndDropped() throws Exception {
        field();
        Game.gift("getDish", 0, 3); // 鱼香肉丝: +80 HP
        Game.gift("getDish", 1, 1); // 蛋黄青蟹: +40 MP
        Object r0 = role(0);
        int hpMax = Game.num(r0, "hp_max"), mpMax = Game.num(r0, "mp_max");
        // Role 0 is 100 HP short: one +80 dish leaves it 20 short, and the second fills it to
        // hp_max.
        Game.set(r0, "hp", Integer.valueOf(hpMax - 100));
        Game.set(r0, "mp", Integer.valueOf(mpMax - 50));

        menu(2);
        Game.go(-5, 31);
        assertEquals(0, Game.num(Game.canvas, "kindIndex"));
        // State 31 shows kindIndex 0, the first kind, and OK lists its dishes in state 102.
        Game.go(-5, 102);
        useFromTheBag();
        assertEquals(hpMax - 20, Game.num(r0, "hp"));
        assertEquals(2, bag("dishData")[0][0]);
        // The target screen stays open after a use, so OK uses another dish on the same hero.
        Game.key(-5);
        Game.frames(2);
        assertEquals(hpMax, Game.num(r0, "hp"));
        assertEquals(1, bag("dishData")[0][0]);
        Game.key(-5); // full: refused, and the aside closes to the field
        assertEquals(26, Game.waitState(26, 10));
        assertEquals("人物生命已满", Game.info());
        assertEquals(1, bag("dishData")[0][0]);
        Game.frames(6);
        // After the refusal the aside returns to the field, so the menu has to be opened again.
        Game.key(-5);
        assertEquals(7, Game.waitState(7, 40));

        Game.frames(3);
        menu(2);
        Game.go(-5, 31);
        Game.go(-5, 102);
        Game.go(-5, 35);
        // Two -2 presses reach ismIndex 2, which leads to the yes/no screen, state 36; OK on entry
        // 0 drops the whole row.
        Game.key(-2);
        Game.key(-2);
        assertEquals(2, Game.num(Game.canvas, "ismIndex"));
        Game.go(-5, 36);
        assertEquals(0, Game.num(Game.canvas, "yornIndex"));
        Game.go(-5, 31);
        assertEquals(0, Game.count("dishData", 0));
        assertArrayEquals(new byte[] {1, 4, 1}, bag("dishData")[0]); // the next row moved up

        // Uses the single MP dish: 50 short plus 40 leaves 10 short, and with its last unit gone
        // the view returns to the bag, state 31.
        Game.go(-5, 102);
        Game.go(-5, 35);
        Game.key(-2);
        Game.go(-5, 109);
        Game.key(-5);
        assertEquals(31, Game.waitState(31, 10)); // the last one: back to the bag
        assertEquals(mpMax - 10, Game.num(r0, "mp"));
        assertEquals(0, bag("dishData")[0][0]);
        Game.key(-7);
        assertEquals(29, Game.waitState(29, 10));
        Game.key(-7);
        assertEquals(7, Game.waitState(7, 40));
    }

    @Test
    public void d_equipmentIsPutOnRefusedAboveTheLevelAndTakenOff() throws Exception {
        field();
        Game.gift("getEqu", 0); // 朴刀, level 1, attack 6
        Game.gift("getEqu", 1); // 钢刀, level 5
        Game.gift("getEqu", 28); // 布衣: not a weapon
        Object r0 = role(0);
        int strength = Game.num(r0, "strength");
        // Read once as one array; the asserts below see later changes through this same reference.
        byte[][] slots = (byte[][]) Game.get(r0, "itemData");

        menu(3);
        // State 30 chooses the hero through roleEquIndex, and OK lists the items for the slot in
        // state 40.
        Game.go(-5, 30);
        assertEquals(0, Game.num(Game.canvas, "roleEquIndex"));
        Game.go(-5, 40);
        // The canvas list has a take-off row first, followed by the weapons, with the item id in
        // column 2; the clothing item is not offered here.
        byte[][] list = (byte[][]) Game.get(Game.canvas, "equipData");
        assertEquals(3, list.length); // take off, 朴刀, 钢刀
        assertEquals(0, list[1][2]);
        assertEquals(1, list[2][2]);
        Game.key(-2);
        // -2 then OK puts on the first weapon: slot 0 becomes {1,0,0}, strength rises by its
        // attack of 6 and the bag loses it.
        Game.key(-5);
        assertArrayEquals(new byte[] {1, 0, 0}, slots[0]);
        assertEquals(strength + 6, Game.num(r0, "strength"));
        assertEquals(0, Game.count("equipData", 0));
        // The list is rebuilt without the worn weapon and equipIndex returns to 0.
        list = (byte[][]) Game.get(Game.canvas, "equipData");
        assertEquals(2, list.length);
        assertEquals(0, Game.num(Game.canvas, "equipIndex"));

        Game.key(-2);
        // The level-5 weapon is refused with the level message; the slot and the bag stay as they
        // were.
        Game.key(-5);
        assertEquals("等级不够", Game.info());
        assertArrayEquals(new byte[] {1, 0, 0}, slots[0]);
        assertEquals(1, Game.count("equipData", 1));
        Game.infoCloses(60);

        // -1 goes back to the take-off row; OK empties slot 0, restores strength and returns the
        // weapon to the bag.
        Game.key(-1);
        Game.key(-5);
        assertEquals(0, slots[0][0]);
        assertEquals(strength, Game.num(r0, "strength"));
        assertEquals(1, Game.count("equipData", 0));
        Game.go(-7, 30);
        leave();
    }

    /** Portions that succeed for a seed: each one rolls nextInt(10) > 5, as drawCook does. */
    static int successes(long seed, int portions) {
        // Counts the draws where Math.abs(nextInt()) % 11 exceeds 5 from a Random built on the
        // same seed that cook installs as GameEngine.rnd.
        Random r = new Random(seed);
        int n = 0;
        for (int i = 0; i < portions; i++) {
            if (Math.abs(r.nextInt()) % 11 > 5) {
                n++;
            }
        }
        return n;
    }

    static void cook(int portions, long seed) throws Exception {
        // Tab 4 opens state 60, and OK with canCook true opens state 61; three -4 presses raise
        // dishNum, which the ingredients cap at portions.
        menu(4);
        Game.go(-5, 60);
        assertTrue(((Boolean) Game.get(Game.canvas, "canCook")).booleanValue());
        Game.go(-5, 61);
        for (int i = 0; i < 3; i++) {
            Game.key(-4);
        }
        assertEquals(portions, Game.num(Game.canvas, "dishNum"));
        Game.key(-5); // only LSK cooks
        assertFalse(((Boolean) Game.get(Game.canvas, "isCooking")).booleanValue());
        // The seeded Random is set after the -5 check and right before LSK, so the cooking draws
        // from its start.
        Game.set("GameEngine", "rnd", new Random(seed));
        Game.key(-6);
    }

    @Test
    public void e_aKnownRecipeIsCookedFromTheBagAtTheCodesRate() throws Exception {
        field();
        // getDishMenu is called directly to teach recipe 1 without a gift aside.
        Game.call(engine(), "getDishMenu", (byte) 1); // 蛋黄青蟹: 鸡蛋 and 螃蟹
        Game.gift("getFood", 16, 4);
        Game.gift("getFood", 17, 3);
        int before = Game.count("dishData", 1);
        long seed = 3; // rolls 3, 7, 4: one portion of three succeeds
        cook(3, seed);
        // Each portion takes one unit of each ingredient: 4 - 3 leaves 1 of id 16, and 3 - 3
        // leaves none of id 17.
        assertEquals(1, Game.count("foodData", 16));
        assertEquals(0, Game.count("foodData", 17));
        assertEquals(26, Game.waitState(26, 60));
        int made = successes(seed, 3);
        assertEquals(1, made);
        assertEquals("成功合成蛋黄青蟹X" + made, Game.info());
        assertEquals(before + made, Game.count("dishData", 1));
        Game.frames(6);
        // Closing the result aside returns to the cooking tab, state 60, and two RSK presses reach
        // the field.
        Game.key(-5);
        assertEquals(60, Game.waitState(60, 40));
        Game.key(-7);
        assertEquals(29, Game.waitState(29, 10));
        Game.key(-7);
        assertEquals(7, Game.waitState(7, 40));

        Game.gift("getPav", 9); // 烹饪心得: every portion succeeds
        // The leftover unit of 16 plus one makes two portions, so three -4 presses stop dishNum at
        // 2.
        Game.gift("getFood", 16, 1);
        Game.gift("getFood", 17, 2);
        before = Game.count("dishData", 1);
        cook(2, seed);
        assertEquals(26, Game.waitState(26, 60));
        assertEquals("成功合成蛋黄青蟹X2", Game.info());
        assertEquals(before + 2, Game.count("dishData", 1));
        assertEquals(0, Game.count("foodData", 16));
        assertEquals(0, Game.count("foodData", 17));
        Game.frames(6);
        Game.key(-5);
        assertEquals(60, Game.waitState(60, 40));
    }

    @Test
    public void f_systemMenuShowsTaskHelpVolumeAndLeavesForTheTitle() throws Exception {
        field();
        menu(0);
        Game.key(-3); // tab 5 wraps round
        assertEquals(5, Game.num(Game.canvas, "mainMenuIndex"));
        // State 3 is the system menu; its first entry opens the task log, state 34.
        Game.go(-5, 3);
        Game.go(-5, 34); // task
        assertTrue(Game.num(Game.canvas, "pages") >= 1);
        Game.key(-7);
        assertEquals(7, Game.waitState(7, 40));

        menu(0);
        Game.key(-3);
        Game.go(-5, 3);
        Game.key(-2);
        Game.key(-2);
        Game.go(-5, 5); // help
        // Help has 3 pages; three -4 presses stop at index 2, the last page, and -3 goes back to
        // 1.
        assertEquals(3, Game.num(Game.canvas, "pages"));
        Game.key(-4);
        Game.key(-4);
        Game.key(-4);
        assertEquals(2, Game.num("MyGameCanvas", "index"));
        Game.key(-3);
        assertEquals(1, Game.num("MyGameCanvas", "index"));
        Game.go(-7, 3);

        for (int i = 0; i < 3; i++) {
            Game.key(-2);
        }
        Game.go(-5, 4); // volume
        int volume = Game.num("SoundPlayerUtil", "volume");
        Game.key(-4);
        // Each -4 adds 20 up to 100 and each -3 takes 20: from 90, right gives 100 and left then
        // 80.
        assertEquals(Math.min(volume + 20, 100), Game.num("SoundPlayerUtil", "volume"));
        Game.key(-3);
        assertEquals(Math.min(volume + 20, 100) - 20, Game.num("SoundPlayerUtil", "volume"));
        Game.go(-7, 3);

        Game.key(-1); // the last entry, 离开
        // The first confirmation, state -53, is cancelled with RSK back to state 3; the second is
        // accepted and passes through state 18 to the title, state 2.
        Game.go(-5, -53);
        Game.go(-7, 3);
        Game.key(-1);
        Game.go(-5, -53);
        Game.key(-5);
        assertEquals(18, Game.state());
        assertEquals(2, Game.waitState(2, 40));
    }

    /** The field; after f_ has left for the title, a new game. */
    static void fieldOrNewGame() throws Exception {
        // The inGame flag is still set, so newGame is called directly; the new game resets the
        // team, which is why g_ adds the second member again.
        if (Game.state() == 2) {
            Game.newGame();
        }
        field();
    }

    @Test
    public void g_aTeamMpDishIsUsedUpWhenOnlyTheFirstMemberLacksMp() throws Exception {
        fieldOrNewGame();
        // Role 1 joins only when the team has a single member, so the test works with or without a
        // new game.
        if (((byte[]) Game.get("GameEngine", "roleTeam")).length < 2) {
            Game.join(1);
        }
        Game.gift("getDish", 11, 1); // 清真鲈鱼: +120 MP to the whole team
        byte[] team = (byte[]) Game.get("GameEngine", "roleTeam");
        for (int i = 0; i < team.length; i++) {
            Object r = role(team[i]);
            // Only the first member is 50 short; every other member starts at full MP.
            Game.set(r, "mp", Integer.valueOf(Game.num(r, "mp_max") - (i == 0 ? 50 : 0)));
        }
        int row = 0;
        // The first non-empty row for dish id 11; its index is the number of -2 presses in the
        // list.
        while (bag("dishData")[row][2] != 11 || bag("dishData")[row][0] == 0) {
            row++;
        }
        Object r0 = role(team[0]);

        menu(2);
        Game.go(-5, 31);
        assertEquals(0, Game.num(Game.canvas, "kindIndex"));
        Game.go(-5, 102);
        for (int i = 0; i < row; i++) {
            Game.key(-2);
        }
        useFromTheBag();
        assertEquals(Game.num(r0, "mp_max"), Game.num(r0, "mp"));
        assertEquals(0, Game.count("dishData", 11));
        assertEquals(31, Game.waitState(31, 10));
        leave();
    }

    @Test
    public void h_theRecipeBookOpenedAfterTheBillOfFareStartsAtItsFirstEntry() throws Exception {
        fieldOrNewGame();
        // Teaches recipe 1 only when none is known.
        if (((byte[]) Game.get("GameEngine", "dishMenuData")).length == 0) {
            Game.call(engine(), "getDishMenu", (byte) 1);
        }
        menu(4); // the cooking tab draws the bill of fare
        Game.frames(2);
        // setST switches straight to state 69 once the tab has drawn its bill of fare.
        Game.call("MyGameCanvas", "setST", (byte) 69); // the recipe book of the more list
        Game.frames(2);
        for (int i = 0; i < 5; i++) {
            Game.key(-2);
        }
        assertEquals(5, Game.num(Game.canvas, "itemIndex"));
        // row counts the entries scrolled off the top of the list.
        assertEquals(1, Game.num(Game.canvas, "row")); // the page scrolled by one: entries 1 to 5
        leave();
    }
}
