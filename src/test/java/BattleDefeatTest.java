import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Lost roaming battles (they may not be lost): with money below 5000 the game is over and any key
 * leads to the title; with 5000 or more the revive offer (24) comes first, OK pays 5000 and the
 * hero fights on at full strength, RSK ends the game. The map's enemies are far weaker than the
 * hero and often miss it or hit it for nothing, so the test leaves the hero 1 hp, no defence and
 * no dodge at each of its turns.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleDefeatTest extends BattleTest {

    /**
     * Attacks, with the hero at 1 hp and no defence or dodge, at each of its turns until the battle is lost (a won battle
     * is followed by the next encounter); returns at the first state after the battle screen.
     */
    static void loseTheBattle() throws Exception {
        for (int n = 0; n < 10; n++) {
            if (Game.state() != 19) {
                encounter();
            }
            while (heroTurn()) {
                Game.set(hero(), "hp", Integer.valueOf(1));
                Game.set(hero(), "defend", Short.valueOf((short) 0));
                Game.set(hero(), "miss", Byte.valueOf((byte) 0));
                attack();
            }
            if (Game.state() == 19 && curSt() == B_OVER && living() == 0) {
                shownAfterVictory();
                continue;
            }
            for (int i = 0; i < 100 && Game.state() == 19; i++) {
                Game.frames(1);
            }
            assertEquals(0, Game.num(hero(), "hp"));
            return;
        }
        throw new AssertionError("no battle lost");
    }

    /** 14 (the wipe) to 8 (game over), then any key to 18 and the title (2). */
    static void gameOverToTheTitle() throws Exception {
        assertEquals(8, Game.waitState(8, 200));
        Game.frames(5);
        Game.key(OK);
        assertEquals(18, Game.state());
        assertEquals(2, Game.waitState(2, 100));
    }

    /** A new game with 5000 money, lost at the standing enemy: the revive offer (24). */
    static void lostWithMoneyToRevive() throws Exception {
        newGame();
        Game.set("GameEngine", "money", Integer.valueOf(5000));
        walkToStandingEnemy();
        loseTheBattle();
        assertEquals(24, Game.state());
    }

    @Test
    public void a_reviveForMoneyThenALossWithoutMoneyIsGameOver() throws Exception {
        lostWithMoneyToRevive();
        Game.frames(5);
        assertEquals(24, Game.state()); // waits for an answer
        int money = Game.num("GameEngine", "money"); // 5000, more if a battle was won first
        assertTrue(money >= 5000);
        Game.call(Game.canvas, "keyPressed", OK);
        Game.frames(1); // looked at before the battle goes on and an enemy hits again
        assertEquals(19, Game.state());
        assertEquals(money - 5000, Game.num("GameEngine", "money"));
        Object h = hero();
        assertEquals(Game.num(h, "hp_max"), Game.num(h, "hp"));
        assertEquals(Game.num(h, "mp_max"), Game.num(h, "mp"));
        Game.call(Game.canvas, "keyReleased", OK);
        assertTrue(heroTurn()); // the party fights on
        assertTrue(living() > 0);
        assertTrue(money - 5000 < 5000);
        loseTheBattle();
        assertEquals(14, Game.state()); // no money: no offer
        assertEquals(0, Game.num("Battle", "battleResult"));
        gameOverToTheTitle();
    }

    @Test
    public void b_declinedReviveIsGameOver() throws Exception {
        lostWithMoneyToRevive();
        int money = Game.num("GameEngine", "money");
        Game.key(RSK);
        assertEquals(money, Game.num("GameEngine", "money"));
        gameOverToTheTitle();
    }
}
