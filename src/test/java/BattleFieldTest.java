import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Array;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Battles with the roaming enemies of scene 0, as the player meets them: the encounter, an
 * attack, the victory with its rewards and level-up, then, in the next encounters, the shop, an
 * item, auto-attack, escape, and a group buff on a party of two.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleFieldTest extends BattleTest {
    static int fieldX, fieldY;
    static int money, exp, gold, gain, level, hpMax, strength, sp;

    /** The hero's turn in a battle; a new encounter where the player stands when none is on. */
    static void inBattle() throws Exception {
        if (Game.state() == 7) {
            fieldX = Game.num(Game.player(), "x");
            fieldY = Game.num(Game.player(), "y");
            encounter();
        }
        assertTrue(heroTurn());
    }

    @Test
    public void a_walkingIntoARoamingEnemyStartsABattle() throws Exception {
        newGame();
        walkToStandingEnemy();
        fieldX = Game.num(Game.player(), "x");
        fieldY = Game.num(Game.player(), "y");
        encounter();
        assertEquals(Boolean.TRUE, Game.get("Battle", "canEscape"));
        assertEquals(Boolean.FALSE, Game.get("Battle", "canLose"));
        Object[] fl = enemies();
        assertTrue(fl.length >= 1 && fl.length <= 2); // a lone hero meets one or two
        for (int i = 0; i < fl.length; i++) {
            int type = Game.num(fl[i], "type");
            assertTrue("enemy type " + type, type >= 0 && type <= 2); // map 0: enemys 0,1,2
            assertEquals(Game.num(fl[i], "hp_max"), Game.num(fl[i], "hp"));
        }
        Object[] fr = (Object[]) Game.get(battle(), "fr");
        assertEquals(1, fr.length);
        assertTrue(fr[0] == hero());
        gold = 0;
        gain = 0;
        for (int i = 0; i < fl.length; i++) {
            gold += Game.num(fl[i], "getMoney");
            gain += Game.num(fl[i], "exp");
        }
        gold *= 4; // doubled by getEmyMoney and by moneyRate
        gain *= 2; // expRate
        Object h = hero();
        level = Game.num(h, "level");
        hpMax = Game.num(h, "hp_max");
        strength = Game.num(h, "strength");
        exp = Game.num(h, "exp");
        sp = Game.num(h, "sp");
        assertEquals(1, level);
    }

    @Test
    public void b_anAttackHitsTheChosenEnemy() throws Exception {
        inBattle();
        Object[] fl = enemies();
        int hp = Game.num(fl[0], "hp");
        attack();
        for (int i = 0; i < 100 && Game.num(fl[0], "hp") == hp; i++) {
            Game.frames(1);
        }
        assertTrue(Game.num(fl[0], "hp") < hp);
    }

    @Test
    public void c_victoryPaysMoneyAndExperienceRaisesTheLevelAndReturnsToTheField() throws Exception {
        assertTrue(fightToTheEnd()); // the first battle (b's attack may have ended it)
        Object h = hero();
        String shown = shownAfterVictory();
        assertTrue(shown, shown.startsWith("战斗胜利|获得历练" + gain + "点|获得金钱" + gold + "两|"));
        assertEquals(gold, Game.num("GameEngine", "money"));
        // exp_max is 6 at level 1, 17 at level 2: the gain (8..24) raises one or two levels
        Object engine = Game.get("GameEngine", "me");
        int newLevel = Game.num(h, "level"), paid = 0;
        for (int l = level; l < newLevel; l++) {
            paid += ((Number) Game.call(engine, "getExpmax", Integer.valueOf(l))).intValue();
            assertTrue(shown, shown.indexOf("丁枫升到" + (l + 1) + "级|") >= 0);
        }
        assertTrue(newLevel > level);
        assertEquals(exp + gain - paid, Game.num(h, "exp"));
        assertTrue(Game.num(h, "hp_max") > hpMax);
        assertTrue(Game.num(h, "strength") > strength);
        assertEquals(Game.num(h, "hp_max"), Game.num(h, "hp"));
        assertEquals(sp + newLevel - level, Game.num(h, "sp"));
        // back on the field, on the tile where the battle began, the enemy gone for a while
        assertEquals(7, Game.state());
        assertEquals(fieldX, Game.num(Game.player(), "x"));
        assertEquals(fieldY, Game.num(Game.player(), "y"));
        short[][] bombs = (short[][]) Game.get(engine, "bombs");
        assertEquals(4, bombs[1][3]); // BST_DEAD
        money = Game.num("GameEngine", "money");
        exp = Game.num(h, "exp");
    }

    @Test
    public void d_theShopInBattleSellsADishForMoney() throws Exception {
        inBattle();
        assertEquals(money, Game.num("GameEngine", "money"));
        assertEquals(0, Game.count("dishData", 0));
        Game.key(UP);
        Game.key(RIGHT); // entry 3
        Game.key(OK);
        assertEquals(B_SHOP, curSt());
        Object canvas = Game.canvas;
        byte[][] goods = (byte[][]) Game.get(canvas, "itemBuyData");
        assertEquals(0, goods[0][2]); // the first dish on sale
        int price = Game.num(Array.get(Game.get("GameEngine", "dish"), 0), "price");
        assertTrue(price > 0 && price <= money);
        Game.key(OK);
        assertEquals(B_BUYSURE, curSt());
        assertEquals(1, Game.num(canvas, "buyNum"));
        if (Game.num(canvas, "yornIndex") != 0) {
            Game.key(LEFT); // yes
        }
        Game.key(OK);
        Game.frames(3);
        assertEquals(money - price, Game.num("GameEngine", "money"));
        assertEquals(1, Game.count("dishData", 0));
        String name = (String) Game.get(Array.get(Game.get("GameEngine", "dish"), 0), "name");
        assertEquals("买入 " + name + "×1", Game.info());
        assertEquals(B_SHOP, curSt());
        Game.infoCloses(100);
        Game.key(RSK);
        assertEquals(B_FRACTION, curSt()); // buying takes no turn
        assertEquals(19, Game.state());
    }

    @Test
    public void e_aDishUsedInBattleHealsTheHero() throws Exception {
        inBattle();
        Object h = hero();
        // the map's enemies barely scratch the hero by now: the test hurts it
        Game.set(h, "hp", Integer.valueOf(Game.num(h, "hp_max") / 2));
        int hp = Game.num(h, "hp"), max = Game.num(h, "hp_max");
        assertTrue(hp < max);
        assertEquals(1, Game.count("dishData", 0));
        int add = Game.num(Array.get(Game.get("GameEngine", "dish"), 0), "addHP");
        Game.key(UP); // entry 2
        Game.key(OK);
        assertEquals(B_ITEM, curSt());
        Game.key(OK); // the first dish
        assertEquals(B_SELECTAIM, curSt());
        Game.key(OK); // on the hero
        assertEquals(0, Game.count("dishData", 0));
        for (int i = 0; i < 100 && Game.num(h, "hp") == hp; i++) {
            Game.frames(1);
        }
        assertEquals(Math.min(max, hp + add), Game.num(h, "hp"));
    }

    static boolean acting;

    /** Waits for the start of the hero's next action; false when the battle ends first. */
    static boolean heroActs() throws Exception {
        for (int i = 0; i < 2000 && Game.state() == 19 && curSt() != B_OVER; i++) {
            int st = curSt();
            if (st == B_SELECTAIM) {
                fail("auto attack waits for a target");
            }
            boolean was = acting;
            acting = st == 5 && Game.num(battle(), "actionIndex") == 0;
            if (acting && !was) {
                return true;
            }
            Game.frames(1);
        }
        return false;
    }

    @Test
    public void f_autoAttackFightsOnWithoutKeysUntilZeroAgain() throws Exception {
        inBattle();
        acting = false;
        Game.key(ZERO);
        assertEquals(Boolean.TRUE, Game.get("Battle", "autoRun"));
        // no more keys: the hero attacks by itself at each of its turns to the end
        int turns = 0;
        while (heroActs()) {
            turns++;
        }
        assertTrue(turns >= 1);
        assertEquals(19, Game.state());
        assertEquals(B_OVER, curSt());
        assertEquals(0, living());
        shownAfterVictory();
        boolean stopped = false;
        for (int n = 0; n < 8 && !stopped; n++) {
            inBattle();
            acting = false;
            Game.key(ZERO);
            assertTrue(heroActs());
            Game.key(ZERO); // '0' outside the command menu stops it
            assertEquals(Boolean.FALSE, Game.get("Battle", "autoRun"));
            if (heroTurn()) {
                Game.frames(30);
                assertEquals(B_FRACTION, curSt()); // waits for a command again
                stopped = true;
            }
            fightToTheEnd();
            shownAfterVictory();
        }
        assertTrue(stopped);
    }

    @Test
    public void g_escapeLeavesTheBattleForTheFieldWithoutRewards() throws Exception {
        inBattle();
        int gold = Game.num("GameEngine", "money");
        int exp = Game.num(hero(), "exp");
        for (int i = 0; i < 30 && Game.state() == 19; i++) {
            assertTrue(heroTurn());
            Game.key(RIGHT); // entry 4
            assertEquals(4, Game.num("Battle", "index"));
            Game.key(OK);
            boolean failed = false;
            for (int j = 0; j < 200 && Game.state() == 19 && !(failed && curSt() == B_FRACTION); j++) {
                failed |= "逃跑失败！".equals(Game.info()) && Game.isInfo();
                Game.frames(1);
            }
            assertTrue(failed || Game.state() == 14); // the odds: Fighter.excape, 55%
        }
        assertEquals(7, Game.waitState(7, 400));
        assertEquals(Boolean.FALSE, Game.get("GameEngine", "isBattle"));
        assertEquals(gold, Game.num("GameEngine", "money"));
        assertEquals(exp, Game.num(hero(), "exp"));
        assertEquals(fieldX, Game.num(Game.player(), "x"));
        assertEquals(fieldY, Game.num(Game.player(), "y"));
    }

    @Test
    public void h_aGroupBuffThatMissesOneTargetStillReachesTheNext() throws Exception {
        Game.join(1); // 谢小玉, as scene 1's roleTeam 1
        inBattle();
        Object b = battle();
        Object[] fr = (Object[]) Game.get(b, "fr");
        assertEquals(2, fr.length);
        Object skill = Game.get(b, "skill");
        // 毒雾 (skill 34), an enemy's cast on the whole party: poison, rolled at 30% per target
        Game.set(b, "skill", Array.get(Game.get("GameEngine", "sk"), 34));
        boolean reached = false;
        for (int n = 0; n < 60 && !reached; n++) { // a miss on the first, a hit on the second: 21% a try
            for (int i = 0; i < fr.length; i++) {
                Game.call(b, "newBuff", fr[i]);
                Game.set(fr[i], "isHited", Boolean.TRUE);
            }
            Game.call(b, "runBuff", (Object) fr);
            reached = ((short[][]) Game.get(fr[0], "buff"))[2][0] == 0
                    && ((short[][]) Game.get(fr[1], "buff"))[2][0] != 0;
        }
        for (int i = 0; i < fr.length; i++) {
            Game.call(b, "newBuff", fr[i]);
        }
        Game.set(b, "skill", skill);
        assertTrue(reached);
    }
}
