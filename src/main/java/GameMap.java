import javax.microedition.lcdui.Graphics;

public class GameMap {
    public static int setOffX, setOffY;
    public static int screenWidth = 360, screenHeight = 360;
    public static int tileWidth = 16;
    public static int mapID;
    public static int SCEEN_MOVE = 10;
    public static boolean isShowCG;
    public static int flagX, flagY, flagMap;
    GameEngine engine;
    byte[] enemys;
    String mapName = "";
    int music;
    int battleBg;

    public GameMap(GameEngine engine, int w, int h) { this.engine = engine; }
    public void init(String line) {}
    public void initMap() {}
    public void initMapBuff() {}
    public void initBattleMap() {}
    public void free() {}
    public void setMap(Graphics g) {}
    public static void setOff(int x, int y) { setOffX = x; setOffY = y; }
    public void AdjustSrceen(int x, int y) {}
    public int getSetOffX(int x) { return 0; }
    public int getSetOffY(int y) { return 0; }
    public boolean canRun(int x, int y) { return true; }
    public int hitDecorations(int x, int y) { return -1; }
    public int hitMoveDectoration(int x, int y) { return -1; }
}
