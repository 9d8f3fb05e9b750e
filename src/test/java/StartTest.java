import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

public class StartTest {
    @Test
    public void theMidletShowsTheCanvasAndPaintsFrames() throws Exception {
        Game.start();
        Object display = Game.cls("javax.microedition.lcdui.Display")
                .getMethod("getDisplay", Game.cls("javax.microedition.midlet.MIDlet"))
                .invoke(null, org.microemu.MIDletBridge.getCurrentMIDlet());
        Method current = display.getClass().getMethod("getCurrent");
        // the canvas exists before startApp hands it to the display
        for (int i = 0; i < 100 && current.invoke(display) != Game.canvas; i++) {
            Thread.sleep(50);
        }
        assertTrue(current.invoke(display) == Game.canvas);
        int t = Game.num("MyGameCanvas", "gameTime");
        Game.frames(5);
        assertTrue(Game.num("MyGameCanvas", "gameTime") >= t + 5);
    }
}
