/**
 * Describes a dish: sixteen dish ids, fields for its name, texts, range, use condition, stat
 * bonuses and price, and a static table listing the Food ids each dish needs. cook() reads neither
 * that table nor the instance fields; it only adds one to the count column of the dish's row in
 * the engine's dishData.
 */
public final class Dish {
    /**
     * Engine whose dishData table cook() updates.
     */
    GameEngine engine;

    public Dish(GameEngine en) {
        engine = en;
    }

    /**
     * Ids 0 to 15 follow the row order of dishMenu, so id 0 needs Food_竹笋 and Food_猪肉; rows 0 and
     * 1 list two ingredients and every other row lists three.
     */
    public static final byte Dish_鱼香肉丝 = 0;
    public static final byte Dish_蛋黄青蟹 = 1;
    public static final byte Dish_火宫豆腐 = 2;
    public static final byte Dish_安神养心粥 = 3;
    public static final byte Dish_三味安眠汤 = 4;
    public static final byte Dish_药膳鸡汤 = 5;
    public static final byte Dish_蟹粉狮子头 = 6;
    public static final byte Dish_荠菜干贝羹 = 7;
    public static final byte Dish_海胆时蔬汤 = 8;
    public static final byte Dish_松鼠桂鱼 = 9;
    public static final byte Dish_杜康 = 10;
    public static final byte Dish_清真鲈鱼 = 11;
    public static final byte Dish_辣子鱿鱼 = 12;
    public static final byte Dish_珍宝汤 = 13;
    public static final byte Dish_参鲍汤 = 14;
    public static final byte Dish_火把鱼翅 = 15;
    byte type;
    String name;
    String info;
    String dishInfo;
    byte range;
    byte useCondition;
    short addHP;
    short addMP;
    short addHpMax;
    short addMpMax;
    short addStrength;
    short addDefend;
    short addFlash;
    short addMiss;
    int price;

    // 每道菜所需的食材
    static byte dishMenu[][] = {{Food.Food_竹笋, Food.Food_猪肉},
        {Food.Food_鸡蛋, Food.Food_螃蟹},
        {Food.Food_辣椒, Food.Food_豆腐, Food.Food_红枣},
        {Food.Food_大米, Food.Food_红枣, Food.Food_党参},
        {Food.Food_鸡肉, Food.Food_冬瓜, Food.Food_百合},
        {Food.Food_枸杞, Food.Food_百合, Food.Food_鸡肉},
        {Food.Food_螃蟹, Food.Food_猪肉, Food.Food_青菜},
        {Food.Food_荠菜, Food.Food_干贝, Food.Food_枸杞},
        {Food.Food_海胆, Food.Food_枸杞, Food.Food_香菇},
        {Food.Food_鳜鱼, Food.Food_荠菜, Food.Food_山泉},
        {Food.Food_小麦, Food.Food_山泉, Food.Food_枸杞},
        {Food.Food_百合, Food.Food_青菜, Food.Food_鲈鱼},
        {Food.Food_党参, Food.Food_青菜, Food.Food_鱿鱼},
        {Food.Food_鲛鱼, Food.Food_杂色鲍, Food.Food_山泉},
        {Food.Food_杂色鲍, Food.Food_党参, Food.Food_枸杞},
        {Food.Food_鲛鱼, Food.Food_百合, Food.Food_香菇}};

    /**
     * Adds one to the count (B_数量) of this dish's row in engine.dishData. The type must be 0 to
     * 15, or the array access throws.
     */
    public void cook(byte type) {
        engine.dishData[type][GameEngine.B_数量]++;
    }
}
