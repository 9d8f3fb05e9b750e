import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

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
    /**
     * The draw queue. An add call fills slot max_obj, so drawObj holds slots and drawLevel is read
     * by slot; MyGameCanvas.sort orders drawObj by level and drawAll calls drawMe for each.
     */
    public static int[] drawObj = new int[2000];
    public static int[] drawLevel = new int[2000];
    public static int max_obj;

    /**
     * Object kinds: the callers' type byte (0 round rect, 1 rect, 2 arc, 4 string) and two more
     * for images and two-colour strings.
     */
    static final byte TYPE_ROUNDRECT = 0, TYPE_RECT = 1, TYPE_ARC = 2, TYPE_STRING = 4, TYPE_IMAGE = 5, TYPE_COLORSTRING = 6;
    /**
     * The game's flip code (bit 0 mirrors, bit 1 flips vertically) as a drawRegion transform.
     */
    static final int[] TRANS = {Sprite.TRANS_NONE, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_ROT180};

    /**
     * One entry per slot. x and y are screen positions: the camera offset is taken off when the
     * object is queued. For images a1/a2 are the region's corner, for arcs the two angles.
     */
    static byte[] objType = new byte[2000];
    static int[] objX = new int[2000];
    static int[] objY = new int[2000];
    static int[] objW = new int[2000];
    static int[] objH = new int[2000];
    static int[] objA1 = new int[2000];
    static int[] objA2 = new int[2000];
    static int[] objAnchor = new int[2000];
    static int[] objColor = new int[2000];
    static int[] objEdge = new int[2000];
    static int[] objImg = new int[2000];
    static byte[] objTrans = new byte[2000];
    static boolean[] objFill = new boolean[2000];
    static String[] objStr = new String[2000];

    static Image[] images = new Image[FILESNAME.length];

    /**
     * Takes the next slot; -1 when the queue is full.
     */
    private static int add(byte type, int x, int y, int anchor, int color, int level) {
        if (max_obj >= drawObj.length) {
            return -1;
        }
        int s = max_obj;
        objType[s] = type;
        objX[s] = x - GameMap.setOffX;
        objY[s] = y - GameMap.setOffY;
        objAnchor[s] = anchor;
        objColor[s] = color;
        drawLevel[s] = level;
        drawObj[max_obj] = s;
        max_obj++;
        return s;
    }

    /**
     * Rects and arcs are drawn from their top-left corner, so the anchor is applied here.
     */
    private static void addShape(byte type, int x, int y, int w, int h, int a1, int a2, boolean fill, int anchor, int color, int level) {
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= h;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= h / 2;
        }
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= w;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= w / 2;
        }
        int s = add(type, x, y, 0, color, level);
        if (s != -1) {
            objW[s] = w;
            objH[s] = h;
            objA1[s] = a1;
            objA2[s] = a2;
            objFill[s] = fill;
        }
    }

    public static void addImage(int img, int x, int y, int anchor, byte trans, int level) {
        if (img < 0) {
            return;
        }
        Image image = getImage(img);
        addImage(img, x, y, 0, 0, image.getWidth(), image.getHeight(), anchor, trans, level);
    }

    public static void addImage(int img, int x, int y, byte[] clip, int anchor, byte trans, int level) {
        addImage(img, x, y, clip[0], clip[1], clip[2], clip[3], anchor, trans, level);
    }

    public static void addImage(int img, int x, int y, int[] clip, int anchor, byte trans, int level) {
        addImage(img, x, y, clip[0], clip[1], clip[2], clip[3], anchor, trans, level);
    }

    public static void addImage(int img, int x, int y, short[] clip, int anchor, byte trans, int level) {
        addImage(img, x, y, clip[0], clip[1], clip[2], clip[3], anchor, trans, level);
    }

    /**
     * The region (cx, cy, w, h) of image img, placed like drawRegion.
     */
    public static void addImage(int img, int x, int y, int cx, int cy, int w, int h, int anchor, byte trans, int level) {
        if (img < 0 || w <= 0 || h <= 0) {
            return;
        }
        int s = add(TYPE_IMAGE, x, y, anchor, 0, level);
        if (s != -1) {
            objImg[s] = img;
            objA1[s] = cx;
            objA2[s] = cy;
            objW[s] = w;
            objH[s] = h;
            objTrans[s] = trans;
        }
    }

    public static void addString(byte type, String s, int x, int y, int anchor, int color, int level) {
        addObject(type, s, x, y, anchor, color, level);
    }

    /**
     * The text in color over a one-pixel edge in edge.
     */
    public static void addColorString(byte type, String s, int x, int y, int anchor, int edge, int color, int level) {
        int slot = add(TYPE_COLORSTRING, x, y, anchor, color, level);
        if (slot != -1) {
            objStr[slot] = s;
            objEdge[slot] = edge;
        }
    }

    public static void addObject(byte type, String s, int x, int y, int anchor, int color, int level) {
        int slot = add(type, x, y, anchor, color, level);
        if (slot != -1) {
            objStr[slot] = s;
        }
    }

    public static void addRect(byte type, int x, int y, int w, int h, boolean fill, int anchor, int color, int level) {
        addShape(type, x, y, w, h, 0, 0, fill, anchor, color, level);
    }

    /**
     * Type 0 is a round rect with arc sizes a1, a2; type 2 an arc from angle a1 over a2 degrees.
     */
    public static void addARC(byte type, int x, int y, int w, int h, int a1, int a2, boolean fill, int anchor, int color, int level) {
        addShape(type, x, y, w, h, a1, a2, fill, anchor, color, level);
    }

    /**
     * Digit d is the region (d*w, row*h, w, h), y is the bottom edge. Align 3 puts the first digit
     * at x; align 1 puts the last digit at x and the others to its left.
     */
    public static void drawnum(int num, int img, int row, int x, int y, int w, int h, int gap, int align, int level) {
        String str = "" + num;
        int len = str.length();
        if (align == 1) {
            x -= (len - 1) * (w + gap);
        }
        for (int i = 0; i < len; i++) {
            addImage(img, x + i * (w + gap), y, (str.charAt(i) - '0') * w, row * h, w, h, Graphics.BOTTOM | Graphics.LEFT, (byte) 0, level);
        }
    }

    /**
     * A frame row of *_f.bin holds 5 bytes per part: clip index, dx, dy, flip code, unused. Part
     * clip's top-left corner goes to (x+dx, y+dy); mirrored, the frame is flipped about x.
     */
    public static void drawFrame(int img, byte[][] frames, byte[][] clips, int x, int y, int frame, boolean mirror, int level) {
        if (img < 0 || frames == null || clips == null || frame < 0 || frame >= frames.length) {
            return;
        }
        byte[] parts = frames[frame];
        for (int i = 0; i + 4 < parts.length; i += 5) {
            byte[] clip = clips[parts[i]];
            if (mirror) {
                addImage(img, x - parts[i + 1] - clip[2], y + parts[i + 2], clip, Graphics.TOP | Graphics.LEFT, (byte) (parts[i + 3] ^ 1), level);
            } else {
                addImage(img, x + parts[i + 1], y + parts[i + 2], clip, Graphics.TOP | Graphics.LEFT, parts[i + 3], level);
            }
        }
    }

    /**
     * True with a chance of p in 100.
     */
    public static boolean percent(int p) {
        return GameEngine.nextInt(99) < p;
    }

    /**
     * The number of decimal digits of n.
     */
    public static int getSeat(int n) {
        int seat = 1;
        while (n >= 10) {
            n /= 10;
            seat++;
        }
        return seat;
    }

    public static void drawMe(Graphics g, int slot) {
        int x = objX[slot];
        int y = objY[slot];
        g.setColor(objColor[slot]);
        switch (objType[slot]) {
            case TYPE_ROUNDRECT:
                if (objFill[slot]) {
                    g.fillRoundRect(x, y, objW[slot], objH[slot], objA1[slot], objA2[slot]);
                } else {
                    g.drawRoundRect(x, y, objW[slot], objH[slot], objA1[slot], objA2[slot]);
                }
                break;
            case TYPE_RECT:
                if (objFill[slot]) {
                    g.fillRect(x, y, objW[slot], objH[slot]);
                } else {
                    g.drawRect(x, y, objW[slot], objH[slot]);
                }
                break;
            case TYPE_ARC:
                if (objFill[slot]) {
                    g.fillArc(x, y, objW[slot], objH[slot], objA1[slot], objA2[slot]);
                } else {
                    g.drawArc(x, y, objW[slot], objH[slot], objA1[slot], objA2[slot]);
                }
                break;
            case TYPE_STRING:
                g.drawString(objStr[slot], x, y, objAnchor[slot]);
                break;
            case TYPE_COLORSTRING:
                g.setColor(objEdge[slot]);
                g.drawString(objStr[slot], x - 1, y, objAnchor[slot]);
                g.drawString(objStr[slot], x + 1, y, objAnchor[slot]);
                g.drawString(objStr[slot], x, y - 1, objAnchor[slot]);
                g.drawString(objStr[slot], x, y + 1, objAnchor[slot]);
                g.setColor(objColor[slot]);
                g.drawString(objStr[slot], x, y, objAnchor[slot]);
                break;
            case TYPE_IMAGE:
                Image img = getImage(objImg[slot]);
                int cx = objA1[slot];
                int cy = objA2[slot];
                // A region reaching past the image is cut to the image.
                int w = Math.min(objW[slot], img.getWidth() - cx);
                int h = Math.min(objH[slot], img.getHeight() - cy);
                if (cx >= 0 && cy >= 0 && w > 0 && h > 0) {
                    g.drawRegion(img, cx, cy, w, h, TRANS[objTrans[slot] & 3], x, y, objAnchor[slot]);
                }
                break;
        }
    }

    /**
     * Loads /img/FILESNAME[img].png on first use and keeps it until it is removed.
     */
    public static Image getImage(int img) {
        if (images[img] == null) {
            try {
                images[img] = Image.createImage("/img/" + FILESNAME[img] + ".png");
            } catch (Exception e) {
                System.out.println("not find image:" + FILESNAME[img]);
            }
        }
        return images[img];
    }

    public static void removeImage(int img) {
        if (img >= 0) {
            images[img] = null;
        }
    }

    /**
     * "Group" images are the map's tiles and decorations (136, 137), dropped with the map; every
     * other image is "single". The keep list names images to leave cached.
     */
    public static void removeAllSinleImage(int[] keep) {
        removeAll(keep, false);
    }

    public static void removeAllGroupImage(int[] keep) {
        removeAll(keep, true);
    }

    private static void removeAll(int[] keep, boolean group) {
        for (int i = 0; i < images.length; i++) {
            if ((i == GameMap.IMG_TILE || i == GameMap.IMG_DECO) == group) {
                boolean kept = false;
                for (int j = 0; j < keep.length; j++) {
                    if (keep[j] == i) {
                        kept = true;
                    }
                }
                if (!kept) {
                    images[i] = null;
                }
            }
        }
    }
}
