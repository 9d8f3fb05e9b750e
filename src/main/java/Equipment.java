/**
 * Holds an equipment item's name, type, level, two base properties, special properties and price,
 * with ET_ codes for seven item types and TE_ codes, starting at 1, for special effects.
 */
public final class Equipment {
    GameEngine engine;
    String name;
    byte type;
    byte level;
    short property1;
    short property2;
    short specialProperty[];
    short price;

    public Equipment(GameEngine en) {
        engine = en;
    }


    public static final byte
            ET_刀 = 0,
            ET_剑 = 1,
            ET_指套 = 2,
            ET_双刀 = 3,
            ET_衣服 = 4,
            ET_鞋子 = 5,
            ET_饰品 = 6;

    public static final byte
            TE_生命 = 1,
            TE_魔法 = 2,
            TE_爆击 = 3,
            TE_躲闪 = 4,
            TE_毒抗 = 5,
            TE_封抗 = 6;
}
