import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Tools {
    /**
     * Image names by index: /img/&lt;name&gt;.png. Indexes the code draws by number are named by their
     * number; the ones looked up by name (GameEngine.getImageIndex) sit in free slots: r0-r3 at 49,
     * f0-f32 at 53, eft0-eft39 at 86, head0-head9 at 126, the map's tiles and decorations at 136
     * and 137, s0-s46 at 197.
     */
    public static final String[] FILESNAME = new String[281];
    static {
        for (int i = 0; i < FILESNAME.length; i++) {
            FILESNAME[i] = "" + i;
        }
        for (int i = 0; i < 4; i++) {
            FILESNAME[49 + i] = "r" + i;
        }
        for (int i = 0; i < 33; i++) {
            FILESNAME[53 + i] = "f" + i;
        }
        for (int i = 0; i < 40; i++) {
            FILESNAME[86 + i] = "eft" + i;
        }
        for (int i = 0; i < 10; i++) {
            FILESNAME[126 + i] = "head" + i;
        }
        FILESNAME[136] = "tile";
        FILESNAME[137] = "deco";
        for (int i = 0; i < 47; i++) {
            FILESNAME[197 + i] = "s" + i;
        }
    }
    public static int[] drawObj = new int[2000];
    public static int[] drawLevel = new int[2000];
    public static int max_obj;

    public static void addImage(int img, int x, int y, int anchor, byte trans, int level) {}
    public static void addImage(int img, int x, int y, byte[] clip, int anchor, byte trans, int level) {}
    public static void addImage(int img, int x, int y, int[] clip, int anchor, byte trans, int level) {}
    public static void addImage(int img, int x, int y, short[] clip, int anchor, byte trans, int level) {}
    public static void addImage(int img, int x, int y, int cx, int cy, int w, int h, int anchor, byte trans, int level) {}
    public static void addString(byte type, String s, int x, int y, int anchor, int color, int level) {}
    public static void addColorString(byte type, String s, int x, int y, int anchor, int edge, int color, int level) {}
    public static void addObject(byte type, String s, int x, int y, int anchor, int color, int level) {}
    public static void addRect(byte type, int x, int y, int w, int h, boolean fill, int anchor, int color, int level) {}
    public static void addARC(byte type, int x, int y, int w, int h, int a1, int a2, boolean fill, int anchor, int color, int level) {}
    public static void drawnum(int num, int img, int row, int x, int y, int w, int h, int gap, int align, int level) {}
    public static void drawFrame(int img, byte[][] frames, byte[][] clips, int x, int y, int frame, boolean mirror, int level) {}
    public static boolean percent(int p) { return false; }
    public static int getSeat(int n) { return 1; }
    public static void drawMe(Graphics g, int slot) {}
    public static Image getImage(int img) { return null; }
    public static void removeImage(int img) {}
    public static void removeAllSinleImage(int[] keep) {}
    public static void removeAllGroupImage(int[] keep) {}
}
