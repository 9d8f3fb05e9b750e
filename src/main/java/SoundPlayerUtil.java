public class SoundPlayerUtil {
    static final int Music_战斗 = 2;
    static byte volume = 100;
    public static void playmusic(int id, int loop) {}
    public static void playCurMusic() {}
    public static void setVolume(int v) {}
}
