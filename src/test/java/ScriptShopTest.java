/*
 * Plays the trade events of the first scene in test-name order, each test continuing from the
 * money and bags the one before left. The bundle gives 500, and buying, selling and the recipe
 * list then assert exact totals taken from that running balance (500, 420, 320, 260, 275, 215).
 * The helpers wrap the story test's stepping and field-wait routines, read money and bag rows from
 * GameEngine, and close asides and passing messages. The last two tests call engine methods
 * directly: dataToData must return row copies, and removing every unit of food id 0 must leave no
 * negative count.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The trade events of /scene/0.txt, played as a player does, in one run: the bundle on tile (3,8)
 * (gifts), 商人 (a choice of the shops 38, 41, 111, 70 and selling food, 43), 渔夫 (fishing, 66).
 * Prices from the data tables: 鱼香肉丝 40, 三味安眠汤 300, 木剑 100, 竹笋 10, 猪肉 20, 蛋黄青蟹 60.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScriptShopTest {
    /**
     * The tests rely on state carried over from earlier ones; for example c starts from the 260
     * that b leaves.
     */
    static void field() throws Exception {
        Game.newGameOnce();
        ScriptStoryTest.fieldAgain();
    }

    static void tap(int key, int col, int row) throws Exception {
        ScriptStoryTest.tap(key, col, row);
    }

    static int money() throws Exception {
        return Game.num("GameEngine", "money");
    }

    static byte[] bag(String bag, int row) throws Exception {
        return ((byte[][]) Game.get("GameEngine", bag))[row];
    }

    /** An aside (26) with this text; any key closes it. */
    static void aside(String text) throws Exception {
        assertEquals(26, Game.waitState(26, 30));
        assertEquals(text, Game.info());
        // The closing key is sent only once infoTime reads 4. Both loops are bounded, so a stuck
        // aside shows up as a failed assertion in the caller instead of a hang.
        for (int i = 0; i < 20 && Game.num("MyGameCanvas", "infoTime") != 4; i++) {
            Game.frames(1);
        }
        // Any key closes an aside; 48 is just the one used here.
        Game.key(48);
        for (int i = 0; i < 30 && Game.state() == 26; i++) {
            Game.frames(1);
        }
    }

    /** A passing message (setInfo) with this text; keys count again once it is gone. */
    static void message(String text) throws Exception {
        assertTrue(Game.isInfo());
        assertEquals(text, Game.info());
        Game.infoCloses(40);
    }

    /** Talks to 商人 from (7,7) and picks a shop. */
    static void shop(int option, int state) throws Exception {
        Game.key(-5);
        assertEquals(11, Game.state());
        // Each DOWN moves one option in the order listed in the class comment: 0 dishes (38), 1
        // equipment (41), 2 food (111), 3 recipes (70), 4 selling (43).
        for (int i = 0; i < option; i++) {
            Game.key(-2);
        }
        Game.key(-5);
        assertEquals(state, Game.waitState(state, 10));
        // Every shop opens with the cursor on its first item.
        assertEquals(0, Game.num(Game.canvas, "itemIndex"));
    }

    static void leave(int state) throws Exception {
        assertEquals(state, Game.state());
        Game.key(-7);
        // Leaving ends back in the field, so the next shop call can talk to the merchant again
        // from the same tile.
        field();
    }

    @Test
    public void a_theBundleGivesEquipmentFoodDishManualMoneyAndARecipe() throws Exception {
        field();
        // The first tap moves to (4,8); the next key steps onto (3,8), where the bundle event
        // starts.
        tap(-3, 4, 8);
        Game.key(-3); // onto (3,8)
        aside("得到朴刀X1");
        // The first byte of a bag row is its count, the same byte foodCount sums.
        assertArrayEquals(new byte[] {1, 0, 0}, bag("equipData", 0));
        aside("得到竹笋X3");
        assertArrayEquals(new byte[] {3, 3, 0}, bag("foodData", 0));
        aside("得到鱼香肉丝X2");
        assertArrayEquals(new byte[] {2, 4, 0}, bag("dishData", 0));
        aside("得到钓鱼心得X1");
        assertArrayEquals(new byte[] {1, 2, 8}, bag("passiveData", 0));
        aside("得到金钱500两");
        assertEquals(500, money());
        aside("得到鱼香肉丝菜谱");
        assertArrayEquals(new byte[] {0}, (byte[]) Game.get("GameEngine", "dishMenuData"));
        field();
        assertEquals(3, Game.col());
        tap(-4, 4, 8);
        // Stepping onto (3,8) a second time starts no event: the state stays 7 and the money stays
        // 500.
        tap(-3, 3, 8); // only once
        assertEquals(7, Game.state());
        assertEquals(500, money());
    }

    @Test
    public void b_buyingCostsPriceTimesCountAndFillsTheBag() throws Exception {
        field();
        tap(-1, 3, 7);
        // Walks right along row 7, one tile per tap, until column 7.
        while (Game.col() < 7) {
            tap(-4, Game.col() + 1, 7);
        }
        tap(-1, 7, 7); // faces 商人

        shop(0, 38); // dishes
        Game.key(-5);
        assertEquals(39, Game.state());
        Game.key(-3); // yes
        Game.key(-2); // 2
        Game.key(-5);
        message("买入 鱼香肉丝×2");
        // 500 - 2*40 = 420, and the dish row count goes from the bundle's 2 to 4.
        assertEquals(500 - 40 * 2, money());
        assertArrayEquals(new byte[] {4, 4, 0}, bag("dishData", 0));
        assertEquals(38, Game.state());
        Game.key(-2);
        Game.key(-2);
        Game.key(-5); // 三味安眠汤
        assertEquals(39, Game.state());
        Game.key(-3);
        Game.key(-2);
        // 2*300 = 600 is more than 420, so the purchase is refused and nothing changes.
        Game.key(-5); // 2 x 300 > 420
        message("钱不够了");
        assertEquals(420, money());
        assertEquals(0, bag("dishData", 1)[0]);
        leave(38);

        shop(1, 41); // equipment
        Game.key(-2);
        Game.key(-5); // 木剑
        assertEquals(42, Game.state());
        Game.key(-3);
        Game.key(-5);
        message("买入 木剑×1");
        assertEquals(420 - 100, money());
        // Row 0 holds the bundle's 朴刀, so the bought sword lands in row 1.
        assertArrayEquals(new byte[] {1, 0, 7}, bag("equipData", 1));
        leave(41);

        shop(2, 111); // food
        Game.key(-2);
        Game.key(-5); // 猪肉
        assertEquals(112, Game.state());
        Game.key(-3);
        Game.key(-2);
        Game.key(-2);
        Game.key(-5);
        message("买入 猪肉×3");
        // 320 - 3*20 = 260.
        assertEquals(320 - 20 * 3, money());
        assertArrayEquals(new byte[] {3, 3, 1}, bag("foodData", 1));
        leave(111);
    }

    @Test
    public void c_sellingPaysHalfThePricePerItemAndTakesTheStack() throws Exception {
        field();
        shop(4, 43);
        Game.key(-5); // 竹笋 x3
        assertEquals(44, Game.state());
        Game.key(-5);
        Game.frames(3);
        // Each 竹笋 sells for 10/2 = 5, so three give 15 and 260 becomes 275. The whole stack goes,
        // so 猪肉 moves up from row 1 to row 0.
        assertEquals(260 + 10 / 2 * 3, money());
        assertArrayEquals(new byte[] {3, 3, 1}, bag("foodData", 0)); // the rest moved up
        assertEquals(0, bag("foodData", 1)[0]);
        leave(43);
    }

    @Test
    public void d_theRecipeListTeachesARecipeForItsPrice() throws Exception {
        field();
        shop(3, 70);
        Game.key(-5); // 蛋黄青蟹
        message("得到蛋黄青蟹菜谱");
        // 275 - 60 = 215, and recipe 1 is added after recipe 0 from the bundle.
        assertEquals(275 - 60, money());
        assertArrayEquals(new byte[] {0, 1}, (byte[]) Game.get("GameEngine", "dishMenuData"));
        leave(70);
    }

    @Test
    public void e_fishingGivesTenCastsAndACatchAddsTheFood() throws Exception {
        field();
        while (Game.col() < 11) {
            tap(-4, Game.col() + 1, 7);
        }
        tap(-1, 11, 7); // faces 渔夫
        Game.key(-5);
        ScriptStoryTest.talk("渔夫", "这片水里的鱼可多了，来钓几竿吧。");
        assertEquals(66, Game.waitState(66, 10));
        assertArrayEquals(new byte[] {15, 19, 17}, (byte[]) Game.get("GameEngine", "gift"));
        Object engine = Game.get("GameEngine", "me");
        Game.key(-3); // 是
        Game.key(-5);
        assertEquals(0, Game.num("GameEngine", "FISHST")); // FST_RUN
        String catches = "得到鳜鱼X1 得到鲈鱼X1 得到螃蟹X1 得到金鳞鲤X1 得到银鳞鲫X1 得到七彩鱼X1";
        for (int cast = 1; cast <= 10; cast++) {
            assertEquals(66, Game.state());
            assertEquals(cast - 1, Game.num(engine, "times"));
            int food = foodCount();
            // with 钓鱼心得 (manual 8) the marker moves 2 px a frame and a cast on 49..59 is sure
            // (read on 52..56, it is still inside a frame later); the first cast is made far off
            // that window and misses
            boolean hit = cast > 1;
            // The marker moves while the test sleeps, so ballX is polled on wall-clock time, up to
            // 2000 reads, and OK is pressed once it is inside the chosen window.
            for (int i = 0; i < 2000; i++) {
                int x = Game.num(engine, "ballX");
                if (hit ? x >= 52 && x <= 56 : x <= 40) {
                    Game.call(Game.canvas, "keyPressed", -5);
                    Game.call(Game.canvas, "keyReleased", -5);
                    break;
                }
                Thread.sleep(2);
            }
            // Each cast adds one to times, whether it hits or misses.
            assertEquals(cast, Game.num(engine, "times"));
            assertEquals(hit, Game.get(engine, "isSusseed"));
            assertEquals(26, Game.waitState(26, 30));
            String got = Game.info();
            if (hit) {
                // A catch must be one of the listed names and raises the total food count by
                // exactly one.
                assertTrue(got, catches.indexOf(got) >= 0);
                assertEquals(food + 1, foodCount());
            } else {
                assertEquals("鱼跑掉了!!", got);
                assertEquals(food, foodCount());
            }
            aside(got);
        }
        // Once the tenth cast is closed, the game returns to the field and times is back to 0.
        field(); // after the tenth cast
        assertEquals(0, Game.num(engine, "times"));
    }

    /**
     * Total food units: the sum of byte 0, the count, over every row of foodData.
     */
    static int foodCount() throws Exception {
        byte[][] food = (byte[][]) Game.get("GameEngine", "foodData");
        int n = 0;
        for (int i = 0; i < food.length; i++) {
            n += food[i][0];
        }
        return n;
    }

    @Test
    public void f_dataToDataGivesTheCallerACopyOfTheList() throws Exception {
        field();
        byte[][] food = (byte[][]) Game.get("GameEngine", "foodData");
        // The target passed in is an empty array of the same length, for dataToData to fill.
        byte[][] copy = (byte[][]) Game.call(Game.canvas, "dataToData", food, new byte[food.length][]);
        assertEquals(food.length, copy.length);
        for (int i = 0; i < food.length; i++) {
            assertArrayEquals(food[i], copy[i]);
            // Equal contents but different array objects show that each row was copied, not
            // shared.
            assertTrue(food[i] != copy[i]);
        }
    }

    @Test
    public void g_removeFoodTakesTheLastUnitsOfId0AndTheBagStillTakesFood() throws Exception {
        field();
        Game.gift("getFood", 0, 3); // 竹笋, food id 0
        // Removes exactly the current count, so food id 0 should drop to zero.
        Game.gift("removeFood", 0, Game.count("foodData", 0));
        assertEquals(0, Game.count("foodData", 0));
        byte[][] food = (byte[][]) Game.get("GameEngine", "foodData");
        for (int i = 0; i < food.length; i++) {
            // No row may be left with a negative count after the removal.
            assertTrue("row " + i + ": " + food[i][0], food[i][0] >= 0);
        }
        int n = Game.count("foodData", 16);
        // Adding one unit of food 16 afterwards must still raise its count by exactly one.
        Game.gift("getFood", 16, 1);
        assertEquals(n + 1, Game.count("foodData", 16));
    }
}
