/*
 * Runs short visual effects kept in a shared list, advancing each one frame per drawEffect call.
 * AddEffectList appends an int record laid out by the EFT_ indices. drawEffect finds the effect
 * image through the engine and its motion, clip and frame tables in GameData, queues the current
 * frame through Tools, and drops the record after its last frame. The static engine is set by the
 * constructor, so an Effect must be constructed before drawEffect runs.
 */
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class Effect {
    /**
     * Static, so each new Effect replaces the engine used by the static drawing code.
     */
    static GameEngine engine;

    public Effect(GameEngine en) {
        engine = en;
    }
    /**
     * Slots of each effect record: x, y, current motion frame, effect type, mirror flag (1 means
     * mirrored) and draw level.
     */
    public static final byte EFT_X = 0,
            EFT_Y = 1,
            EFT_ID = 2,
            EFT_TYPE = 3,
            EFT_TRANS = 4,
            EFT_DL = 5;

    public static final byte
            EFFECT_NULL = 0,
            EFFECT_MAGIC = 1,
            EFFECT_DF = 2,
            EFFECT_ROLE0SD = 3,
            EFFECT_BOMB = 4,
            EFFECT_LIGHTNET = 5,
            EFFECT_LIGHT = 6,
            EFFECT_HAND = 7,
            EFFECT_GATHER = 8,
            EFFECT_SWORD = 9,
            EFFECT_BIGNET = 10,
            EFFECT_BUFFHIT = 11,
            EFFECT_FIRE = 12,
            EFFECT_BEE = 13,
            EFFECT_GAS = 14,
            EFFECT_SHAKE = 15,
            EFFECT_CURE = 16,
            EFFECT_BLOOD = 17,
            EFFECT_SWORDLIGHT = 18,
            EFFECT_LEAF = 20,
            EFFECT_FOG = 21,
            EFFECT_HIT = 22,
            EFFECT_ICEDOWN = 23,
            EFFECT_BAGUA = 24,
            EFFECT_FLYSWORD = 25,
            EFFECT_DIS = 26,
            EFFECT_RIFT = 27,
            EFFECT_WIND = 28,
            EFFECT_SPRAY = 29,
            EFFECT_CUT = 30,
            EFFECT_BIGFIRE = 31,
            EFFECT_STAR = 32,
            EFFECT_FACE = 33,
            EFFECT_POISON = 34,
            EFFECT_SLEEP = 35,
            EFFECT_STUN = 36,
            EFFECT_BUFF = 37,
            EFFECT_DOWN = 38,
            EFFECT_SHAN = 39;

    public static Vector EffectV = new Vector();

    public static void drawEffect() {
        for (int i = 0; i < EffectV.size(); i++) {
            byte curIndex = 0;
            byte trans = 0;
            short adx = 0, adxDGX = 0, ady = 0;
            short imgIndex = -1;
            int drawLevel = 0;
            int[] record = (int[]) EffectV.elementAt(i);
            byte id = (byte) record[EFT_TYPE];
            // A record of type 5 looks up the image named "eft5". A result of -1 removes the
            // record, and i steps back so the element that slides into slot i is not skipped.
            imgIndex = engine.getImageIndex("eft" + record[EFT_TYPE]);
            if (imgIndex == -1) {
                EffectV.removeElementAt(i);
                i--;
            } else {
                drawLevel = record[EFT_DL];
                // Each motion frame row holds the clip or frame index at [0] and the transform at
                // [1]. It also holds the normal x offset at [3], the mirrored x offset at [4] and
                // the y offset at [5], all three negated before use.
                curIndex = GameData.effectMotionData[id][0][record[EFT_ID]][0];
                // A mirrored record flips the lowest bit of the frame's transform.
                trans = (byte) (record[EFT_TRANS] == 1 ? GameData.effectMotionData[id][0][record[EFT_ID]][1] ^ 1 : GameData.effectMotionData[id][0][record[EFT_ID]][1]);
                adx = (byte) (GameData.effectMotionData[id][0][record[EFT_ID]][3] * -1);
                adxDGX = (byte) (GameData.effectMotionData[id][0][record[EFT_ID]][4] * -1);
                ady = (byte) (GameData.effectMotionData[id][0][record[EFT_ID]][5] * -1);
                // With no clip data the whole image is drawn; with clips but no frame data, one
                // clip is drawn; with both, drawFrame composes the frame.
                if (GameData.effectClipData[id] == null) {
                    Tools.addImage(imgIndex, record[EFT_X] + (record[EFT_TRANS] == 0 ? adx : adxDGX), record[EFT_Y] + ady, Graphics.BOTTOM | Graphics.LEFT, trans, drawLevel);
                } else if (GameData.effectFrameData[id] == null) {
                    Tools.addImage(imgIndex, record[EFT_X] + (record[EFT_TRANS] == 0 ? adx : adxDGX), record[EFT_Y] + ady, GameData.effectClipData[id][curIndex], Graphics.BOTTOM | Graphics.LEFT, trans, drawLevel);
                } else {
                    Tools.drawFrame(imgIndex, GameData.effectFrameData[id], GameData.effectClipData[id], record[EFT_X] + (record[EFT_TRANS] == 0 ? adx : adxDGX), record[EFT_Y] + ady, curIndex, trans != 0, drawLevel);

                }
                // For a motion of 4 frames, EFT_ID goes 0, 1, 2, 3; after frame 3 is drawn it
                // becomes 4 and the record is removed, so the effect is drawn on 4 calls.
                record[EFT_ID]++;
                if (record[EFT_ID] >= GameData.effectMotionData[id][0].length) {
                    EffectV.removeElementAt(i);
                    i--;
                }
            }
        }
    }

    /**
     * New records start at motion frame 0; an isMirror of 1 picks the mirrored x offset and flips
     * the transform.
     */
    public static void AddEffectList(int x, int y, int type, int isMirror, int drawLevel) {
        EffectV.addElement(new int[]{x, y, 0, type, isMirror, drawLevel});
    }
}
