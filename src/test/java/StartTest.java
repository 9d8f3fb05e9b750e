import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void theMidletShowsTheCanvasAndPaintsFrames() throws Exception {
        Game.start();
        Object shown = Game.cls("javax.microedition.lcdui.Display")
                .getMethod("getCurrent").invoke(Game.cls("javax.microedition.lcdui.Display")
                .getMethod("getDisplay", Game.cls("javax.microedition.midlet.MIDlet"))
                .invoke(null, org.microemu.MIDletBridge.getCurrentMIDlet()));
        assertTrue(shown == Game.canvas);
        int t = Game.num("MyGameCanvas", "gameTime");
        Game.frames(5);
        assertTrue(Game.num("MyGameCanvas", "gameTime") >= t + 5);
    }
}
