import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * The start chain and the title menu, in one run of the MIDlet: the tests go in name order, and
 * each one starts and ends on the title menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest {
    /** What the headless host was asked through platformRequest (it reports it as a message). */
    static final Vector requests = new Vector();

    /** Whether the string is drawn in one of the next frames. */
    static boolean shown(String s) throws Exception {
        for (int f = 0; f < 8; f++) {
            Game.frames(1);
            String[] str = (String[]) Game.get("Tools", "objStr");
            for (int i = 0; i < Game.num("MyGameCanvas", "drawMax"); i++) {
                if (s.equals(str[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /** From the MIDlet's start, answers the sound question with soundKey and opens the menu. */
    static void startToMenu(int soundKey) throws Exception {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                requests.addElement(text);
            }
        });
        Game.start();
        Game.set("GameMIDlet", "sleepTime", (short) 20);
        assertEquals(-5, Game.state());
        // the game logo, then the sound question, which takes keys after a few frames
        for (int i = 0; i < 200 && (((Boolean) Game.get("Extra", "showGameLogo")).booleanValue()
                || Game.num("MyGameCanvas", "index") <= 20); i++) {
            Game.frames(1);
        }
        Game.key(soundKey);
        assertFalse(((Boolean) Game.get("Extra", "showSoundAsk")).booleanValue());
        assertEquals(-3, Game.waitState(-3, 200)); // logo
        assertEquals(-1, Game.waitState(-1, 100)); // loading
        assertEquals(2, Game.waitState(2, 100)); // title
        assertTrue(shown("按任意键继续"));
        Game.key('0');
        assertTrue(((Boolean) Game.get(Game.canvas, "isShowMenu")).booleanValue());
        assertEquals(0, Game.num("MyGameCanvas", "index"));
    }

    /** Moves the cursor down from entry 0 and picks the entry. */
    static void pick(int entry) throws Exception {
        for (int i = 0; i < entry; i++) {
            Game.key(-2);
        }
        assertEquals(entry, Game.num("MyGameCanvas", "index"));
        Game.key(-5);
    }

    @Test
    public void a_startWithoutSoundReachesTheTitleMenu() throws Exception {
        startToMenu(-7);
        assertEquals(0, Game.num("SoundPlayerUtil", "volume"));
    }

    @Test
    public void b_upAndDownWrapOverSevenEntries() throws Exception {
        Game.key(-1);
        assertEquals(6, Game.num("MyGameCanvas", "index"));
        Game.key(-2);
        assertEquals(0, Game.num("MyGameCanvas", "index"));
        for (int i = 1; i <= 6; i++) {
            Game.key(-2);
            assertEquals(i, Game.num("MyGameCanvas", "index"));
        }
        Game.key(-2);
        assertEquals(0, Game.num("MyGameCanvas", "index"));
    }

    @Test
    public void c_optionsChangeTheVolumeBy20Within0To100() throws Exception {
        pick(3);
        assertEquals(4, Game.state());
        for (int i = 0; i < 6; i++) {
            int v = Game.num("SoundPlayerUtil", "volume");
            Game.key(-3);
            assertEquals(Math.max(0, v - 20), Game.num("SoundPlayerUtil", "volume"));
        }
        assertEquals(0, Game.num("SoundPlayerUtil", "volume"));
        for (int v = 20; v <= 100; v += 20) {
            Game.key(-4);
            assertEquals(v, Game.num("SoundPlayerUtil", "volume"));
        }
        Game.key(-4);
        assertEquals(100, Game.num("SoundPlayerUtil", "volume"));
        Game.key(-3);
        assertTrue(shown("80%"));
        Game.key(-7);
        assertEquals(2, Game.state());
    }

    @Test
    public void d_helpTurnsPagesAndAboutIsShown() throws Exception {
        pick(4);
        assertEquals(5, Game.state());
        assertTrue(shown("[故事背景]"));
        Game.key(-4);
        assertTrue(shown("方向上键："));
        Game.key(-4);
        Game.key(-4);
        assertEquals(2, Game.num("MyGameCanvas", "index"));
        Game.key(-3);
        assertEquals(1, Game.num("MyGameCanvas", "index"));
        Game.key(-7);
        assertEquals(2, Game.state());
        pick(5);
        assertEquals(6, Game.state());
        assertTrue(shown("开发商："));
        Game.key(-7);
        assertEquals(2, Game.state());
    }

    @Test
    public void e_downloadRequestsTheAddressAndStaysOnTheMenu() throws Exception {
        pick(2);
        for (int i = 0; i < 50 && requests.isEmpty(); i++) {
            Game.frames(1);
        }
        assertTrue(requests.toString().indexOf("http://portal.example/gamecms/go/jpgd") >= 0);
        Game.frames(5);
        assertEquals(2, Game.state());
    }
}
