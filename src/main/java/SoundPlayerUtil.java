import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * 音乐: one track at a time, /music/&lt;id&gt;.mid played through MMAPI. The phone decides whether
 * there is sound: a missing file, a MediaException or no sound device all mean silence.
 */
public class SoundPlayerUtil {
    /** 战斗音乐 */
    static final int Music_战斗 = 2;
    /** 音量 0..100, changed in steps of 20 by the options screen */
    static byte volume = 100;
    static Player player;
    /** the track playing now and its loop count, for playCurMusic; id -1 = no music */
    static int curId = -1;
    static int curLoop = -1;

    /**
     * Plays track id, loop times (-1 endless). id -1 only stops the music.
     */
    public static void playmusic(int id, int loop) {
        stop();
        curId = id;
        curLoop = loop;
        if (id < 0 || volume == 0) {
            return;
        }
        try {
            InputStream in = "".getClass().getResourceAsStream("/music/" + id + ".mid");
            if (in == null) {
                return;
            }
            player = Manager.createPlayer(in, "audio/midi");
            player.realize();
            player.prefetch();
            setLevel();
            player.setLoopCount(loop);
            player.start();
        } catch (Throwable e) {
            stop();
        }
    }

    /** Starts the current track again (after a pause or the system's pay dialog). */
    public static void playCurMusic() {
        playmusic(curId, curLoop);
    }

    /**
     * Sets the volume for the live player and the ones after it. 0 stops the player, and raising
     * it from 0 starts the current track again.
     */
    public static void setVolume(int v) {
        volume = (byte) v;
        if (v == 0) {
            stop();
        } else if (player == null) {
            playCurMusic();
        } else {
            setLevel();
        }
    }

    private static void setLevel() {
        try {
            VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
            if (vc != null) {
                vc.setLevel(volume);
            }
        } catch (Throwable e) {
        }
    }

    private static void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (Throwable e) {
            }
            try {
                player.close();
            } catch (Throwable e) {
            }
            player = null;
        }
    }
}
