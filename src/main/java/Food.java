/**
 * Defines ids 0 to 24 for twenty-five ingredients, plus fields for an ingredient's type, name and
 * price. Every entry of Dish.dishMenu is one of these constants. The ids run without gaps, so they
 * fit arrays of 25 entries indexed by id.
 */
public final class Food {

    public static final byte Food_竹笋 = 0;
    public static final byte Food_猪肉 = 1;
    public static final byte Food_辣椒 = 2;
    public static final byte Food_豆腐 = 3;
    public static final byte Food_大米 = 4;
    public static final byte Food_红枣 = 5;
    public static final byte Food_党参 = 6;
    public static final byte Food_冬瓜 = 7;
    public static final byte Food_百合 = 8;
    public static final byte Food_枸杞 = 9;
    public static final byte Food_鸡肉 = 10;
    public static final byte Food_青菜 = 11;
    public static final byte Food_荠菜 = 12;
    public static final byte Food_海胆 = 13;
    public static final byte Food_香菇 = 14;
    public static final byte Food_鳜鱼 = 15;
    public static final byte Food_鸡蛋 = 16;
    public static final byte Food_螃蟹 = 17;
    public static final byte Food_干贝 = 18;
    public static final byte Food_鲈鱼 = 19;
    public static final byte Food_鱿鱼 = 20;
    public static final byte Food_鲛鱼 = 21;
    public static final byte Food_杂色鲍 = 22;
    public static final byte Food_山泉 = 23;
    public static final byte Food_小麦 = 24;

    byte type;
    String name;
    int price;
}
