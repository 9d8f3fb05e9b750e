import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.MIDletBridge;

/**
 * Test helper: starts the built game (target/game.jad) in MicroEmulator's headless host, as a phone
 * would, and reaches the game's statics through the MIDlet's own class loader.
 */
public class Game {
    static ClassLoader loader;
    static Object canvas;

    public static synchronized void start() throws Exception {
        if (loader != null) {
            return;
        }
        final String jad = new File("target/game.jad").getAbsolutePath();
        new Thread(new Runnable() {
            public void run() {
                org.microemu.app.Headless.main(new String[] {"--rms", "memory",
                        "--resizableDevice", "360", "360", jad});
            }
        }).start();
        for (int i = 0; i < 600 && canvas == null; i++) {
            Thread.sleep(50);
            if (MIDletBridge.getCurrentMIDlet() != null) {
                loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
                canvas = get("MyGameCanvas", "me");
            }
        }
        if (canvas == null) {
            throw new IllegalStateException("the MIDlet did not start");
        }
    }

    static Class<?> cls(String name) throws Exception {
        return Class.forName(name, true, loader);
    }

    static Field field(Class<?> c, String name) throws Exception {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A static field, or a field of an object: get("GameEngine", "money"), get(obj, "hp"). */
    public static Object get(Object owner, String name) throws Exception {
        if (owner instanceof String) {
            return field(cls((String) owner), name).get(null);
        }
        return field(owner.getClass(), name).get(owner);
    }

    public static int num(Object owner, String name) throws Exception {
        return ((Number) get(owner, name)).intValue();
    }

    public static void set(Object owner, String name, Object value) throws Exception {
        if (owner instanceof String) {
            field(cls((String) owner), name).set(null, value);
        } else {
            field(owner.getClass(), name).set(owner, value);
        }
    }

    /** Calls a method by name and argument count, static when owner is a class name. */
    public static Object call(Object owner, String name, Object... args) throws Exception {
        Class<?> c = owner instanceof String ? cls((String) owner) : owner.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(owner instanceof String ? null : owner, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    public static int state() throws Exception {
        return num("MyGameCanvas", "gameStatus");
    }

    /** Waits until n more frames have been painted. */
    public static void frames(int n) throws Exception {
        int end = num("MyGameCanvas", "gameTime") + n;
        for (int i = 0; i < 100 * n + 200 && num("MyGameCanvas", "gameTime") < end; i++) {
            Thread.sleep(10);
        }
    }

    /** Presses and releases a key, as the host does, and lets the game paint after it. */
    public static void key(int code) throws Exception {
        call(canvas, "keyPressed", code);
        frames(2);
        call(canvas, "keyReleased", code);
        frames(2);
    }

    /** Waits at most the given number of frames for a state; returns the state reached. */
    public static int waitState(int st, int maxFrames) throws Exception {
        for (int i = 0; i < maxFrames && state() != st; i++) {
            frames(1);
        }
        return state();
    }

    /** One field step: a key, then the frames a tile's walk takes. */
    public static void step(int key) throws Exception {
        key(key);
        frames(16);
    }

    /** A key that leads to another state; waits a frame for that state's paint to set its limits. */
    public static void go(int key, int st) throws Exception {
        key(key);
        org.junit.Assert.assertEquals(st, waitState(st, 40));
        frames(1);
    }

    /** Whether a setInfo message shows (it blocks keys while open). */
    public static boolean isInfo() throws Exception {
        return ((Boolean) get("MyGameCanvas", "isInfo")).booleanValue();
    }

    /** The first line of the last setInfo message, or null. */
    public static String info() throws Exception {
        String[] s = (String[]) get("MyGameCanvas", "strInfo");
        return s == null ? null : s[0];
    }

    /** Waits at most the given number of frames for a setInfo message to close. */
    public static void infoCloses(int maxFrames) throws Exception {
        for (int i = 0; i < maxFrames && isInfo(); i++) {
            frames(1);
        }
    }

    /** From the start to the title, then new game (menu entry 0) to the field. */
    public static void newGame() throws Exception {
        start();
        for (int i = 0; i < 300 && state() != 2; i++) {
            key(-7); // answers the sound question, then skips the logo screens
        }
        org.junit.Assert.assertEquals(2, state());
        key(-5); // shows the menu
        org.junit.Assert.assertEquals(0, num(canvas, "index"));
        key(-5); // entry 0: new game
        org.junit.Assert.assertEquals(7, waitState(7, 600));
        frames(5);
    }

    /** The player's sprite on the field. */
    public static Object player() throws Exception {
        return java.lang.reflect.Array.get(get("GameEngine", "sprite"), num("GameEngine", "spriteIndex"));
    }

    static boolean inGame;

    /** A new game, once for the test class's run. */
    public static void newGameOnce() throws Exception {
        if (!inGame) {
            newGame();
            inGame = true;
        }
    }

    /** The player's tile: x = 16 col, y = 16 row + 16. */
    public static int col() throws Exception {
        return num(player(), "x") / 16;
    }

    public static int row() throws Exception {
        return (num(player(), "y") - 16) / 16;
    }

    /** A gift through the game's own method, from the field: the aside opens, a key closes it. */
    public static void gift(String method, Object... args) throws Exception {
        org.junit.Assert.assertEquals(7, state());
        call("GameEngine", method, args);
        org.junit.Assert.assertEquals(26, state());
        frames(8);
        key(-5);
        org.junit.Assert.assertEquals(7, waitState(7, 40));
        frames(3);
    }

    /** A party member joins, as the script command roleTeam does it. */
    public static void join(int role) throws Exception {
        set("GameEngine", "roleTeam", call("GameEngine", "addData1", get("GameEngine", "roleTeam"), (byte) role));
    }

    /** Units of an id in a bag table (rows {count, ?, id}). */
    public static int count(String bag, int id) throws Exception {
        int n = 0;
        for (byte[] row : (byte[][]) get("GameEngine", bag)) {
            if (row[0] > 0 && row[2] == id) {
                n += row[0];
            }
        }
        return n;
    }
}
