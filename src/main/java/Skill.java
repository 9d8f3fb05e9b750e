/**
 * <p>Description:技能类 </p>
 */

public class Skill {
    /**
     * Set once by the constructor.
     */
    GameEngine engine;
    /**
     * Static, so a single value is shared by every Skill rather than held per skill.
     */
    static int runIndex;

    /**
     * Only keeps the engine; name, costs and the effect arrays stay null or 0 until assigned from
     * outside the class.
     */
    public Skill(GameEngine ge) {
        engine = ge;
    }
    String name;
    byte formula;
    byte useCondition;
    byte range;
    byte fashion;
    byte effectType; //0:扣血 1:扣蓝/气 2:回血 3:回蓝/气 4:辅助
    short[] buff;
    byte[] hitIndex; //命中率
    short[] perHurt; //百分比 或扣血的蓝的百分比 或回血
    int[] numHurt; //数值伤害 或增减的数值
    byte removeBuff;
    /**
     * The three fixed costs are shorts, so each stays within -32768 to 32767.
     */
    short lossHP; //减少血量的固定值
    short lossMP; //减少蓝量的固定值
    short lossEP; //减少气量的固定值
    byte incureTime; //辅助技能效果的间隔回合数

    byte skillIcon; //图标
    String info; //信息
    /**
     * 释放范围
     */
    public static final byte R_施法者 = 0;
    public static final byte R_己方单体 = 1;
    public static final byte R_己方群体 = 2;
    public static final byte R_敌方单体 = 3;
    public static final byte R_敌方群体 = 4;
    public static final byte R_己方死亡体 = 5;
    public static final byte R_敌我双方 = 6;
    /**
     * 攻击方式
     */
    public static final byte AT_普通攻击 = 0;
    public static final byte AT_技能攻击1 = 1;
    public static final byte AT_技能攻击2 = 2;
    public static final byte AT_技能攻击3 = 3;
    public static final byte AT_辅助技能 = 4; //恢复血量，buff效果等
    public static final byte AT_定点施法 = 5;
    public static final byte AT_全屏施法 = 6;
    public static final byte AT_逃跑 = 7;
    /**
     * 算法类型
     */
    public static final byte ST_比例数值伤害 = 0;
    public static final byte ST_普砍伤害 = 1;
    public static final byte ST_物理伤害 = 2;
    public static final byte ST_魔法伤害 = 3;
    public static final byte ST_辅助 = 4;
    /**
     * 使用条件
     */
    public static final byte UC_不可 = 0;
    public static final byte UC_非战斗 = 1;
    public static final byte UC_战斗中 = 2;
    public static final byte UC_不限 = 3;
    /**
     * Buff 数据中各项的下标
     */
    public static final byte B_类型 = 0;
    public static final byte B_命中 = 1;
    public static final byte B_数值 = 2;
    public static final byte B_回合 = 3;
}
