import javax.microedition.lcdui.Graphics;

public class MyMessage {
    static byte[] PPData = new byte[50];
    GameEngine engine;
    public MyMessage(GameEngine engine) { this.engine = engine; }
    static boolean canSendAgian(int id) { return PPData[id] == 0; }
    int getPPIndex(int id) { return id; }
    void toSendState(int index) {}
    void drawF(Graphics g, int x, int y) {}
    void drawPP(Graphics g, int x, int y) {}
    void ctrlPP(int key) {}
}
