/*
 * Checks that with sound on, the exit entry asks twice (states -50, then -51) and the right soft
 * key -7 answers both, destroying the MIDlet without any request to the host.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TitleExitTest {
    @Test
    public void withSoundOnExitAsksTwiceAndRightSoftKeyQuits() throws Exception {
        TitleTest.startToMenu(-5);
        assertEquals(100, Game.num("SoundPlayerUtil", "volume"));
        Object midlet = Game.get("GameMIDlet", "instance");
        TitleTest.pick(6);
        assertEquals(-50, Game.state());
        Game.key(-7);
        assertEquals(-51, Game.state());
        Game.key(-7);
        assertTrue(((Boolean) Game.get(midlet, "destroyed")).booleanValue());
        assertTrue(TitleTest.requests.isEmpty());
    }
}
