import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Taps delivered through the host, as a click in the emulator window is (MicroEmulator queues it
 * and calls the current Canvas's pointerPressed). Tap points lie inside both the drawn icon and
 * its pointPos rectangle: the menu icon (image 269, x 2..31, y 343..358; rectangle 10), the task
 * icon (image 280, x 87..124, y 338..353; rectangle 6) and the right corner (rectangle 1).
 */
public class TouchTest {

    static void tap(int x, int y) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.pointerPressed(x, y);
        Game.frames(2);
        display.pointerReleased(x, y);
        Game.frames(2);
    }

    static void assertOpens(int to) throws Exception {
        assertEquals(28, Game.state());
        assertEquals(to, Game.num("MyGameCanvas", "toStates"));
        assertEquals(to, Game.waitState(to, 60));
    }

    @Test
    public void tapsOnTheFieldIconsAndTheMenuCornerActAsTheirKeys() throws Exception {
        Game.newGame();
        assertEquals(7, Game.state());
        assertEquals(Boolean.TRUE, Game.call(Game.canvas, "hasPointerEvents"));

        tap(15, 350); // menu icon: -6
        assertOpens(29);
        tap(345, 340); // main menu, right corner: -7, back to the field
        assertOpens(7);
        Game.frames(5);
        tap(105, 345); // task icon: '*'
        assertOpens(34);
    }
}
