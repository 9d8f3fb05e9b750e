/*
 * Checks the title menu's exit entry with sound on. From state -50, the -5 key goes back to the
 * menu. Pressing -7 and then -5 destroys the MIDlet and asks the host to open the download
 * address.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TitleExitDownloadTest {
    @Test
    public void exitCanBeDeclinedAndOkDownloadsThenQuits() throws Exception {
        TitleTest.startToMenu(-5);
        Object midlet = Game.get("GameMIDlet", "instance");
        TitleTest.pick(6);
        assertEquals(-50, Game.state());
        Game.key(-5);
        assertEquals(2, Game.state());
        TitleTest.pick(6);
        Game.key(-7);
        assertEquals(-51, Game.state());
        Game.key(-5);
        assertTrue(((Boolean) Game.get(midlet, "destroyed")).booleanValue());
        // The request may reach the listener after the key call returns, so this polls for up to
        // 50 × 20 ms = 1 s.
        for (int i = 0; i < 50 && TitleTest.requests.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(TitleTest.requests.toString().indexOf("http://portal.example/gamecms/go/jpgd") >= 0);
    }
}
