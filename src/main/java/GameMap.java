import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The field map. All positions are world pixels; setOffX/setOffY is the world position of the
 * screen's top-left corner (Tools subtracts it from everything it queues).
 *
 * Map file /map/&lt;mapID&gt;.txt: the first line is "cols rows"; then one line per tile row with
 * one hexadecimal digit per tile, the tile's number t in the "tile" image (clip 16t,0,16,16);
 * tiles 0-7 are ground, 8-f are walls. Every further line is a decoration
 * "col row cx cy w h": the clip (cx,cy,w,h) of the "deco" image, standing with its bottom-left
 * corner on the bottom-left corner of tile (col,row) and blocking the tiles of that row it covers.
 */
public class GameMap {
    public static int setOffX, setOffY;
    public static int screenWidth = 360, screenHeight = 360;
    public static int tileWidth = 16;
    public static int mapID;
    public static int SCEEN_MOVE = 10;
    public static boolean isShowCG;
    public static int flagX, flagY, flagMap;
    static final int IMG_TILE = 136, IMG_DECO = 137;
    GameEngine engine;
    byte[] enemys;
    String mapName = "";
    int music;
    int battleBg;
    int cols, rows;//地图大小(格)
    byte[][] tile;//地块
    short[][] deco;//装饰 col,row,cx,cy,w,h

    public GameMap(GameEngine engine, int w, int h) {
        this.engine = engine;
        screenWidth = w;
        screenHeight = h;
    }

    /**
     * One "key value" line of the scene block: mapID, mapName, music, battleBg, enemys (fighter.dat
     * ids, comma-separated). Other lines are ignored.
     */
    public void init(String line) {
        String[] param = Event.splitString(line, " ");
        if (param.length < 2) return;
        if (param[0].equals("mapID")) {
            mapID = Event.sToi(param[1]);
        } else if (param[0].equals("mapName")) {
            mapName = param[1];
        } else if (param[0].equals("music")) {
            music = Event.sToi(param[1]);
        } else if (param[0].equals("battleBg")) {
            battleBg = Event.sToi(param[1]);
        } else if (param[0].equals("enemys")) {
            String[] e = Event.getParams(param[1], ",");
            enemys = new byte[e.length];
            for (int i = 0; i < e.length; i++) enemys[i] = (byte) Event.sToi(e[i]);
        }
    }

    /*读入地图*/
    public void initMap() {
        String[] lines = Event.splitString(Script.loadTxt("/map/" + mapID + ".txt"), "\n");
        String[] size = Event.splitString(lines[0].trim(), " ");
        cols = Event.sToi(size[0]);
        rows = Event.sToi(size[1]);
        tile = new byte[rows][cols];
        for (int r = 0; r < rows; r++) {
            String s = lines[1 + r].trim();
            for (int c = 0; c < cols; c++) tile[r][c] = (byte) Character.digit(s.charAt(c), 16);
        }
        int n = 0;
        for (int i = 1 + rows; i < lines.length; i++) if (lines[i].trim().length() > 0) n++;
        deco = new short[n][6];
        n = 0;
        for (int i = 1 + rows; i < lines.length; i++) {
            if (lines[i].trim().length() == 0) continue;
            String[] d = Event.splitString(lines[i].trim(), " ");
            for (int j = 0; j < 6; j++) deco[n][j] = (short) Event.sToi(d[j]);
            n++;
        }
    }

    /**
     * setMap draws the tiles straight from the tile image every frame, so there is no buffer to
     * build.
     */
    public void initMapBuff() {
    }

    /*战斗: 战斗画面用屏幕坐标, 地图数据等战斗结束后由initMap重建*/
    public void initBattleMap() {
        setOff(0, 0);
        free();
    }

    /*释放: 保留mapID, mapName, music, enemys, battleBg和地图大小*/
    public void free() {
        tile = null;
        deco = null;
    }

    /*绘制可见地块(直接画在g上, 在绘图队列之下)及装饰(队列, 按脚底线排序)*/
    public void setMap(Graphics g) {
        if (tile == null) return;
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        Image img = Tools.getImage(IMG_TILE);
        if (img != null) {
            int c0 = setOffX < 0 ? 0 : setOffX / tileWidth;
            int r0 = setOffY < 0 ? 0 : setOffY / tileWidth;
            int c1 = Math.min(cols - 1, (setOffX + screenWidth - 1) / tileWidth);
            int r1 = Math.min(rows - 1, (setOffY + screenHeight - 1) / tileWidth);
            for (int r = r0; r <= r1; r++)
                for (int c = c0; c <= c1; c++)
                    g.drawRegion(img, tile[r][c] * tileWidth, 0, tileWidth, tileWidth, 0,
                            c * tileWidth - setOffX, r * tileWidth - setOffY, Graphics.TOP | Graphics.LEFT);
        }
        for (int i = 0; i < deco.length; i++) {
            int y = (deco[i][1] + 1) * tileWidth;
            Tools.addImage(IMG_DECO, deco[i][0] * tileWidth, y, deco[i][2], deco[i][3], deco[i][4], deco[i][5],
                    Graphics.BOTTOM | Graphics.LEFT, (byte) 0, y + 30);
        }
    }

    public static void setOff(int x, int y) {
        setOffX = x;
        setOffY = y;
    }

    /*镜头向(cx,cy)居中移动, 每帧至多SCEEN_MOVE像素*/
    public void AdjustSrceen(int cx, int cy) {
        setOffX += Math.max(-SCEEN_MOVE, Math.min(SCEEN_MOVE, getSetOffX(cx) - setOffX));
        setOffY += Math.max(-SCEEN_MOVE, Math.min(SCEEN_MOVE, getSetOffY(cy) - setOffY));
    }

    public int getSetOffX(int px) {
        return clamp(px - screenWidth / 2, cols * tileWidth - screenWidth);
    }

    public int getSetOffY(int py) {
        return clamp(py - screenHeight / 2, rows * tileWidth - screenHeight);
    }

    /*限制在0..max; 地图比屏幕小时居中*/
    static int clamp(int v, int max) {
        if (max <= 0) return max / 2;
        return v < 0 ? 0 : (v > max ? max : v);
    }

    /*像素点所在的格是否在地图内且可走*/
    public boolean canRun(int px, int py) {
        if (tile == null || px < 0 || py < 0) return false;
        int c = px / tileWidth, r = py / tileWidth;
        return c < cols && r < rows && tile[r][c] < 8;
    }

    /*挡住该点的装饰, 无则-1*/
    public int hitDecorations(int px, int py) {
        if (deco == null) return -1;
        for (int i = 0; i < deco.length; i++) {
            int x = deco[i][0] * tileWidth, y = deco[i][1] * tileWidth;
            if (px >= x && px < x + deco[i][4] && py >= y && py < y + tileWidth) return i;
        }
        return -1;
    }

    /*此地图格式没有移动装饰*/
    public int hitMoveDectoration(int px, int py) {
        return -1;
    }
}
