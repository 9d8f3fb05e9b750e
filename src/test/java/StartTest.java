import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

public class StartTest {
    @Test
    public void theMidletShowsTheCanvasAndPaintsFrames() throws Exception {
        Game.start();
        // Display.getDisplay would make a Display of its own if called while startApp makes one,
        // so the test waits for the MIDlet's and reads it through the host.
        DisplayAccess display = null;
        for (int i = 0; i < 600 && (display == null || display.getCurrent() != Game.canvas); i++) {
            Thread.sleep(50);
            display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        }
        assertTrue(display.getCurrent() == Game.canvas);
        int t = Game.num("MyGameCanvas", "gameTime");
        Game.frames(5);
        assertTrue(Game.num("MyGameCanvas", "gameTime") >= t + 5);
    }
}
