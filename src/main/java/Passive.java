/**
 * Data holder for a passive's id, name, range, info and owning engine.
 */
public final class Passive
{
    GameEngine engine;

    /*属性*/
    byte id;//秘籍对应roleSP的行
    String name;
    byte range;
    String info;

    /*构造函数*/
    public Passive(GameEngine en){
        engine = en;
    }
}
