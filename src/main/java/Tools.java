import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Tools {
    public static String[] FILESNAME = new String[281];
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
