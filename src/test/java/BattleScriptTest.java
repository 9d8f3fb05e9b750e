import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The scripted battle of scene 0: the 武师 (npc 5 on tile (13,6)) teaches 破风斩 (script
 * getSkill 0,1) and sets his wolf (enemy type 3) on the player in a boss battle (toBattle 1,1)
 * with battle event 0, which opens with a battle talk. In it: escape is barred, the new skill
 * costs its MP, and the battle goes on to its end, after which his event speaks again.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleScriptTest extends BattleTest {

    static String talk() throws Exception {
        String[] t = (String[]) Game.get("MyGameCanvas", "talk");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < t.length; i++) {
            s.append(t[i]);
        }
        return Game.get("MyGameCanvas", "speaker") + s.toString();
    }

    /** OK through a talk in state st until the game leaves it; returns what was said. */
    static String talkThrough(int st) throws Exception {
        assertEquals(st, Game.waitState(st, 600));
        String said = talk();
        for (int i = 0; i < 20 && Game.state() == st; i++) {
            Game.key(OK);
        }
        return said;
    }

    @Test
    public void a_theMasterTeachesASkillAndStartsABossBattleWhoseEventTalks() throws Exception {
        newGame();
        assertEquals(null, Game.get(hero(), "skillData"));
        Game.step(UP);
        for (int i = 0; i < 8; i++) {
            Game.step(RIGHT);
        }
        assertEquals(13, Game.col());
        assertEquals(7, Game.row());
        Game.step(UP); // the npc blocks the way: the player turns to face him
        assertEquals(7, Game.row());
        Game.key(OK);
        assertEquals("武师：年轻人，我教你一招破风斩，来和我的狼过两招！", talkThrough(10));
        byte[] skills = (byte[]) Game.get(hero(), "skillData");
        assertEquals(1, skills.length);
        assertEquals(1, skills[0]);
        StringBuilder path = new StringBuilder();
        int seen = -1;
        for (int i = 0; i < 600 && Game.state() != 21; i++) {
            if (Game.state() != seen) {
                seen = Game.state();
                path.append(' ').append(seen);
            }
            Game.frames(1);
        }
        // the event fires on the battle's first frame in 19, so the talk may follow 22 at once
        assertTrue(path.toString(), path.toString().matches(".* 20 22( 19)?"));
        assertEquals(Boolean.FALSE, Game.get("Battle", "canEscape"));
        assertEquals(Boolean.TRUE, Game.get("Battle", "canLose"));
        Object[] fl = enemies();
        assertEquals(1, fl.length);
        assertEquals(3, Game.num(fl[0], "type"));
        assertEquals(Boolean.TRUE, Game.get("Battle", "stopBattle")); // the battle waits for its event
        assertEquals("武师：这是切磋，不许逃跑！", talkThrough(21));
        assertEquals(19, Game.state());
        assertTrue(heroTurn());
        assertEquals(Boolean.FALSE, Game.get("Battle", "stopBattle"));
    }

    @Test
    public void b_escapeIsBarredInTheBossBattle() throws Exception {
        assertTrue(heroTurn());
        Game.key(RIGHT); // entry 4
        Game.key(OK);
        assertEquals("不能逃跑！", Game.info());
        assertTrue(Game.isInfo());
        assertEquals(19, Game.state());
        assertEquals(B_FRACTION, curSt());
        Game.infoCloses(100);
        Game.key(LEFT); // back to entry 0
        assertEquals(0, Game.num("Battle", "index"));
    }

    @Test
    public void c_aLearnedSkillHitsAndCostsItsMp() throws Exception {
        assertTrue(heroTurn());
        Object h = hero();
        Object wolf = enemies()[0];
        int mp = Game.num(h, "mp"), hp = Game.num(wolf, "hp");
        Object skill = java.lang.reflect.Array.get(Game.get("GameEngine", "sk"), 1);
        int cost = Game.num(skill, "lossMP");
        assertTrue(cost > 0 && cost <= mp);
        Game.key(LEFT); // entry 1
        Game.key(OK);
        assertEquals(B_SKILL, curSt());
        Game.key(OK); // the first skill
        assertEquals(B_SELECTAIM, curSt());
        Game.key(OK);
        assertEquals(mp - cost, Game.num(h, "mp"));
        for (int i = 0; i < 200 && Game.num(wolf, "hp") == hp; i++) {
            Game.frames(1);
        }
        assertTrue(Game.num(wolf, "hp") < hp);
    }

    @Test
    public void d_theBattleGoesOnToItsEndAndTheEventSpeaksAgain() throws Exception {
        Object h = hero();
        for (int i = 0; i < 60 && heroTurn(); i++) {
            Game.set(h, "hp", Integer.valueOf(Game.num(h, "hp_max"))); // the wolf's crits could win
            attack();
        }
        assertEquals(0, living());
        for (int i = 0; i < 400 && Game.state() == 19; i++) {
            if (Game.num("Battle", "wait") >= 3) {
                Game.key(OK);
            } else {
                Game.frames(1);
            }
        }
        assertEquals(1, Game.num("Battle", "battleResult"));
        assertEquals("武师：好身手！", talkThrough(10));
        assertEquals(7, Game.state());
        assertEquals(Boolean.FALSE, Game.get("GameEngine", "isBattle"));
        assertEquals(13, Game.col());
        assertEquals(7, Game.row());
        assertEquals(null, Game.get("Script", "curBattleEvent"));
    }
}
