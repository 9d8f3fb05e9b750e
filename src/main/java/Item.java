/**
 * Holds one item's data: a type from the five constants, text, range, use condition, three
 * properties and a price. The constructor sets only the engine.
 */
public final class Item 
{
    GameEngine engine;
    /*常量*/
    public final static byte IT_补红=0;
    public final static byte IT_补蓝=1;
    public final static byte IT_技能书=2;
    public final static byte IT_复活=3;
    public final static byte IT_菜肴=4;
    
    /*属性*/
    String name;
    byte type;
    String info;
    byte range;//范围
    byte useCondition;//使用条件
    short property1;
    short property2;
    short property3;
    short price;
    
    /*构造函数*/
    public Item(GameEngine en){
        engine = en;
    }
  

}
