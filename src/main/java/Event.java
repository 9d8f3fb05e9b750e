public class Event {
    static int waitTime;
    static boolean isChangeMap;
    String typeName = "";
    boolean eventIsAlive;

    public Event() {}
    public void init(String line) {}
    public void endInit() {}
    public void run() {}
    public void runBattle() {}
    public boolean runInitEvent() { return true; }
    public void setEnd(String command) {}
    static String[] splitString(String s, String sep) { return new String[]{s}; }
    static int sToi(String s) { return Integer.parseInt(s.trim()); }
    static String[] getParams(String s, String sep) { return splitString(s, sep); }
    static String[] parseArray(String s) { return new String[]{s, "0"}; }
    static String parseStr(String s) { return s; }
    static boolean conditionIsTrue(String s) { return true; }
}
