/**
 * Holds the engine passed to its constructor beside a static debug flag.
 */
public final class Debug
{
    //为true时paint只绘制队列
    static boolean isDebug = false;
    GameEngine engine;

    public Debug(GameEngine en){
        engine = en;
    }
}
