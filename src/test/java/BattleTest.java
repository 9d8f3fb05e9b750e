import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Array;

/**
 * Shared steps of the battle tests, played through the running MIDlet. Scene 0: the player starts
 * on tile (5,8); a roaming enemy stands at tile (12,20) and starts to chase when the player is
 * within 31 px of it; map 0 meets enemy types 0, 1 and 2. A defeated roaming enemy comes back
 * where it fell after some 250 field frames, so waiting on the spot gives the next encounter.
 * Battle.curSt: 2 the hero's command menu, 4 choosing a target, 7 items, 10 skills, 11 the end,
 * 12 the shop, 13 the count to buy.
 */
public abstract class BattleTest {
    static final int B_FRACTION = 2, B_SELECTAIM = 4, B_ITEM = 7, B_SKILL = 10, B_OVER = 11, B_SHOP = 12,
            B_BUYSURE = 13;
    static final int OK = -5, RSK = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, ZERO = 48;

    /** From the program's start (or the title) to the field with a new game, frames sped up. */
    static void newGame() throws Exception {
        if (Game.loader == null) {
            Game.start();
            Game.set("GameMIDlet", "sleepTime", Short.valueOf((short) 5));
            Game.newGame();
        } else {
            assertEquals(2, Game.state());
            for (int i = 0; i < 10 && Game.state() == 2; i++) {
                Game.key(OK); // the menu is still shown: entry 0, new game
            }
            assertEquals(7, Game.waitState(7, 600));
            Game.frames(5);
        }
        assertEquals(0, Game.num("GameEngine", "money"));
    }

    static Object hero() throws Exception {
        return Array.get(Game.get("GameEngine", "role"), 0);
    }

    static Object battle() throws Exception {
        return Game.get(Game.get("GameEngine", "me"), "battle");
    }

    static Object[] enemies() throws Exception {
        return (Object[]) Game.get(battle(), "fl");
    }

    static int curSt() throws Exception {
        return Game.num("Battle", "curSt");
    }

    /** From the start tile (5,8) down column 7 to (11,19), next to the enemy standing at (12,20). */
    static void walkToStandingEnemy() throws Exception {
        assertEquals(5, Game.col());
        assertEquals(8, Game.row());
        Game.step(RIGHT);
        Game.step(RIGHT);
        for (int i = 0; i < 11; i++) {
            Game.step(DOWN);
        }
        for (int i = 0; i < 4 && Game.state() == 7; i++) {
            Game.step(RIGHT);
        }
    }

    /**
     * Waits on the field for a roaming enemy to reach the player; checks the way into the battle
     * (20, 22, 19) and returns at the hero's first turn.
     */
    static void encounter() throws Exception {
        int seen = 7;
        StringBuilder path = new StringBuilder();
        for (int i = 0; i < 1500 && Game.state() != 19; i++) {
            int st = Game.state();
            if (st != seen) {
                path.append(' ').append(st);
                seen = st;
            }
            Game.frames(1);
        }
        path.append(' ').append(Game.state());
        assertTrue("into the battle:" + path, path.toString().endsWith(" 20 22 19"));
        assertEquals(Boolean.TRUE, Game.get("GameEngine", "isBattle"));
        assertTrue(heroTurn());
    }

    /**
     * Waits for the hero's command menu; false when the battle ends first (its end screen, or
     * the canvas leaving the battle states).
     */
    static boolean heroTurn() throws Exception {
        for (int i = 0; i < 2000; i++) {
            int st = Game.state();
            if (st == 19 && curSt() == B_FRACTION && !Game.isInfo()) {
                Game.frames(1);
                return true;
            }
            if (st == 19 && curSt() == B_OVER || st != 19 && st != 21 && st != 26) {
                return false;
            }
            Game.frames(1);
        }
        fail("no turn, state " + Game.state() + "/" + curSt());
        return false;
    }

    static int living() throws Exception {
        int n = 0;
        Object[] fl = enemies();
        for (int i = 0; i < fl.length; i++) {
            if (Game.num(fl[i], "hp") > 0) {
                n++;
            }
        }
        return n;
    }

    static int enemyHp() throws Exception {
        int hp = 0;
        Object[] fl = enemies();
        for (int i = 0; i < fl.length; i++) {
            hp += Math.max(0, Game.num(fl[i], "hp"));
        }
        return hp;
    }

    /** At the hero's turn: menu entry 0 (attack), then the first living enemy. */
    static void attack() throws Exception {
        assertEquals(B_FRACTION, curSt());
        assertEquals(0, Game.num("Battle", "index"));
        Game.key(OK);
        assertEquals(B_SELECTAIM, curSt());
        Game.key(OK);
    }

    /** Attacks at every turn of the hero until the battle ends; true when it is won. */
    static boolean fightToTheEnd() throws Exception {
        for (int i = 0; i < 60 && heroTurn(); i++) {
            attack();
        }
        assertTrue(Game.state() == 19 && curSt() == B_OVER || Game.state() == 24 || Game.state() == 14
                || Game.state() == 8);
        return Game.state() == 19 && living() == 0;
    }

    /**
     * After a victory: keys through the rewards, level-ups and new skills, back to the field.
     * Returns every line the end screen showed.
     */
    static String shownAfterVictory() throws Exception {
        StringBuilder shown = new StringBuilder();
        Object b = battle();
        for (int i = 0; i < 400 && Game.state() == 19; i++) {
            String[] info = (String[]) Game.get(b, "battleOverInfo");
            if (info != null && shown.indexOf(info[info.length - 1]) < 0) {
                for (int j = 0; j < info.length; j++) {
                    shown.append(info[j]).append('|');
                }
            }
            if (Game.num("Battle", "wait") >= 3) {
                Game.key(OK);
            } else {
                Game.frames(1);
            }
        }
        assertEquals(7, Game.waitState(7, 400));
        assertEquals(Boolean.FALSE, Game.get("GameEngine", "isBattle"));
        Game.frames(5);
        return shown.toString();
    }
}
