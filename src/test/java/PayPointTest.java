import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A pay point through the game's own entry, MyGameCanvas.toPayPoint, in the running MIDlet. */
public class PayPointTest {
    static boolean canSend(int payId) throws Exception {
        return ((Boolean) Game.call("MyMessage", "canSendAgian", payId)).booleanValue();
    }

    static void toTitle() throws Exception {
        // logo, the sound question (answered "no"), the loading screen, then the title (2)
        for (int i = 0; i < 200 && Game.state() != 2; i++) {
            Game.key(-7);
            Game.frames(3);
        }
        assertEquals(2, Game.state());
    }

    @Test
    public void aChargeIsAnsweredUnpaidAndOnlyAPaidAnswerBuysThePointForGood() throws Exception {
        Game.start();
        toTitle();
        assertTrue(canSend(20));
        assertTrue(canSend(46));

        // the charge screen
        Game.call("MyGameCanvas", "toPayPoint", 20);
        assertEquals(99, Game.waitState(99, 20));
        Game.frames(3);
        assertEquals(99, Game.state());

        // OK: the stand-in answers unpaid
        Game.key(-5);
        assertEquals(2, Game.state());
        assertEquals("购买失败！", Game.info());
        assertTrue(canSend(20));
        Game.infoCloses(40);

        // a paid answer, set by the test
        Game.set("SmsBilling", "paidForTest", Boolean.TRUE);
        Game.call("MyGameCanvas", "toPayPoint", 46);
        assertEquals(99, Game.waitState(99, 20));
        Game.key(-5);
        assertEquals(2, Game.state());
        assertFalse(canSend(46));
        assertTrue(canSend(20));

        // still bought when the store is read again
        byte[] pp = (byte[]) Game.get("MyMessage", "PPData");
        java.util.Arrays.fill(pp, (byte) 0);
        assertTrue(canSend(46));
        Game.call(Game.canvas, "readSmsDB");
        assertFalse(canSend(46));
        assertTrue(canSend(20));
    }
}
