#!/usr/bin/env python3
"""Writes the game's data tables beside this script: equip.dat, passive.dat, food.dat, dish.dat,
fighter.dat and skill.dat at the jar root, and the animation tables data/adjust*.bin,
data/f*_c.bin, data/f*_f.bin, data/e*_c.bin, data/e*_m.bin (and data/e33_f.bin).

Layouts are the ones GameEngine.init* and read*Data read: big-endian DataInputStream values, and
text as a signed short byte length followed by UTF-8 bytes. Run: python3 make_data.py
"""
import os
import struct

HERE = os.path.dirname(os.path.abspath(__file__))


def text(s):
    b = s.encode("utf-8")
    return struct.pack(">h", len(b)) + b


def byte(*v):
    return struct.pack(">%db" % len(v), *v)


def short(*v):
    return struct.pack(">%dh" % len(v), *v)


def integer(v):
    return struct.pack(">i", v)


def write(name, data):
    path = os.path.join(HERE, name)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


def table(name, rows, record):
    write(name, short(len(rows)) + b"".join(record(*r) for r in rows))


# equip.dat: name, type (0 刀 1 剑 2 指套 3 双刀 4 衣服 5 鞋子 6 饰品), level, property1 (weapon:
# attack), property2 (weapon: magic; armour: defence), special (type,value pairs: 1 命上限 2 精上限
# 3 爆击 4 躲避), price.
EQUIP = [
    ("朴刀", 0, 1, 6, 0, "0,0", 100),
    ("钢刀", 0, 5, 12, 0, "0,0", 400),
    ("雁翎刀", 0, 10, 20, 2, "3,2", 900),
    ("柳叶刀", 0, 15, 30, 4, "3,3", 1600),
    ("鬼头刀", 0, 20, 42, 6, "3,5", 2500),
    ("斩马刀", 0, 30, 60, 8, "3,8", 4000),
    ("赤焰刀", 0, 40, 85, 12, "3,10,1,100", 8000),
    ("木剑", 1, 1, 5, 2, "0,0", 100),
    ("青钢剑", 1, 5, 11, 4, "0,0", 400),
    ("松纹剑", 1, 10, 18, 6, "4,2", 900),
    ("龙泉剑", 1, 15, 27, 9, "4,3", 1600),
    ("七星剑", 1, 20, 38, 12, "4,4", 2500),
    ("秋水剑", 1, 30, 55, 16, "4,6", 4000),
    ("紫电剑", 1, 40, 78, 22, "4,8,2,50", 8000),
    ("布指套", 2, 1, 4, 5, "0,0", 100),
    ("铁指套", 2, 5, 8, 10, "0,0", 400),
    ("铜指套", 2, 10, 13, 17, "2,10", 900),
    ("银丝指套", 2, 15, 19, 26, "2,15", 1600),
    ("金刚指套", 2, 20, 27, 36, "2,20", 2500),
    ("玄铁指套", 2, 30, 38, 52, "2,30", 4000),
    ("天蚕指套", 2, 40, 54, 74, "2,40,1,80", 8000),
    ("短双刀", 3, 1, 5, 4, "0,0", 100),
    ("钢双刀", 3, 5, 10, 8, "0,0", 400),
    ("月牙双刀", 3, 10, 16, 14, "3,2", 900),
    ("蝴蝶双刀", 3, 15, 24, 20, "3,3", 1600),
    ("鸳鸯双刀", 3, 20, 34, 28, "3,4", 2500),
    ("日月双刀", 3, 30, 50, 40, "3,6", 4000),
    ("凤鸣双刀", 3, 40, 70, 56, "3,8,4,4", 8000),
    ("布衣", 4, 1, 0, 4, "0,0", 80),
    ("皮甲", 4, 5, 0, 8, "0,0", 300),
    ("棉袍", 4, 10, 0, 13, "1,20", 700),
    ("锁子甲", 4, 15, 0, 18, "1,40", 1200),
    ("藤甲", 4, 20, 0, 24, "1,60", 1800),
    ("铁甲", 4, 25, 0, 30, "1,80", 2500),
    ("银丝甲", 4, 30, 0, 37, "1,100", 3200),
    ("金缕衣", 4, 35, 0, 45, "1,120,2,30", 4500),
    ("天蚕衣", 4, 40, 0, 55, "1,150,2,50", 6500),
    ("草鞋", 5, 1, 0, 2, "0,0", 60),
    ("布鞋", 5, 5, 0, 4, "4,1", 250),
    ("皮靴", 5, 10, 0, 7, "4,2", 600),
    ("快靴", 5, 15, 0, 10, "4,3", 1000),
    ("铁靴", 5, 20, 0, 13, "4,3", 1500),
    ("云履", 5, 25, 0, 16, "4,4", 2100),
    ("踏雪靴", 5, 30, 0, 20, "4,5", 2800),
    ("追风靴", 5, 40, 0, 26, "4,6", 5000),
    ("铜戒指", 6, 1, 0, 1, "1,10", 60),
    ("玉佩", 6, 5, 0, 2, "2,10", 250),
    ("护身符", 6, 10, 0, 3, "1,30", 600),
    ("银手镯", 6, 15, 0, 5, "3,3", 1000),
    ("夜明珠", 6, 20, 0, 7, "2,30", 1500),
    ("金项圈", 6, 25, 0, 9, "1,60,4,2", 2100),
    ("翡翠戒指", 6, 30, 0, 12, "3,5,2,40", 2800),
    ("龙纹玉佩", 6, 40, 0, 15, "1,100,3,6", 5000),
]

# passive.dat: id (the roleSP row for books 0-7), name (as the manual shop spells them), range
# (the role a book is for), info.
PASSIVE = [
    (0, "天外秘谱", 0, "丁枫爆击提升"),
    (1, "魔气纵横", 0, "丁枫攻击提升"),
    (2, "以柔克刚", 1, "谢小玉躲避提升"),
    (3, "奕心剑法", 1, "谢小玉攻击提升"),
    (4, "袖里乾坤", 2, "秦可沁命上限提升"),
    (5, "五毒书", 2, "秦可沁精上限提升"),
    (6, "心如止水", 3, "古青青躲避提升"),
    (7, "练精化气", 3, "古青青精上限提升"),
    (8, "钓鱼心得", 0, "钓鱼时指针变慢"),
    (9, "烹饪心得", 0, "烹饪必定成功"),
    (10, "万能钥匙", 0, "可打开上锁的门"),
]

# food.dat: type (= index, the Food_ codes), name, price. 25-27 are the fishing prizes.
FOOD = ["竹笋", "猪肉", "辣椒", "豆腐", "大米", "红枣", "党参", "冬瓜", "百合", "枸杞",
        "鸡肉", "青菜", "荠菜", "海胆", "香菇", "鳜鱼", "鸡蛋", "螃蟹", "干贝", "鲈鱼",
        "鱿鱼", "鲛鱼", "杂色鲍", "山泉", "小麦", "金鳞鲤", "银鳞鲫", "七彩鱼"]
FOOD_PRICE = [10, 20, 8, 10, 8, 15, 40, 12, 30, 30, 25, 8, 12, 80, 20, 60, 10, 50, 70, 50,
              60, 120, 150, 5, 8, 300, 200, 500]

# dish.dat: type (= index, the Dish_ codes), name, info, range (1 one role, 2 the team), use
# condition (1 outside battle, 3 anywhere, 0 never), addHP, addMP, addHpMax, addMpMax,
# addStrength, addDefend, addFlash, addMiss, price. addDefend > 0 makes useDish raise the level.
DISH = [
    ("鱼香肉丝", "恢复单人80点生命", 1, 3, 80, 0, 0, 0, 0, 0, 0, 0, 40),
    ("蛋黄青蟹", "恢复单人40点精力", 1, 3, 0, 40, 0, 0, 0, 0, 0, 0, 60),
    ("火宫豆腐", "恢复单人200点生命", 1, 3, 200, 0, 0, 0, 0, 0, 0, 0, 120),
    ("安神养心粥", "恢复单人100点精力", 1, 3, 0, 100, 0, 0, 0, 0, 0, 0, 150),
    ("三味安眠汤", "恢复全体150点生命", 2, 3, 150, 0, 0, 0, 0, 0, 0, 0, 300),
    ("药膳鸡汤", "恢复单人400点生命", 1, 3, 400, 0, 0, 0, 0, 0, 0, 0, 250),
    ("蟹粉狮子头", "恢复单人800点生命", 1, 3, 800, 0, 0, 0, 0, 0, 0, 0, 500),
    ("荠菜干贝羹", "恢复单人250点精力", 1, 3, 0, 250, 0, 0, 0, 0, 0, 0, 450),
    ("海胆时蔬汤", "恢复全体400点生命", 2, 3, 400, 0, 0, 0, 0, 0, 0, 0, 700),
    ("松鼠桂鱼", "恢复单人300点生命150点精力", 1, 3, 300, 150, 0, 0, 0, 0, 0, 0, 400),
    ("杜康", "陈年美酒", 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100),
    ("清真鲈鱼", "恢复全体120点精力", 2, 3, 0, 120, 0, 0, 0, 0, 0, 0, 500),
    ("辣子鱿鱼", "单人等级提升一级", 1, 1, 0, 0, 0, 0, 0, 1, 0, 0, 3000),
    ("珍宝汤", "全体等级提升一级", 2, 1, 0, 0, 0, 0, 0, 1, 0, 0, 8000),
    ("参鲍汤", "单人命上限永久加50", 1, 1, 0, 0, 50, 0, 0, 0, 0, 0, 2000),
    ("火把鱼翅", "单人攻击永久加10", 1, 1, 0, 0, 0, 0, 10, 0, 0, 0, 2000),
]

# fighter.dat (enemy types): name, skill ids, model (f<model>), level, hp, exp, money, strength,
# speed, pimm, mimm, allImm, conHit, AItype (2: always the first skill; 1: the second every
# third turn; 4: the second and third in a six-turn cycle). Map 0 uses types 0-2. Types 16, 21,
# 22 and 28 drop pork, crab, dangshen and scallop.
FIGHTER = [
    ("野狗", "15", 0, 1, 45, 4, 10, 10, 30, 0, 0, 0, 0, 2),
    ("山贼", "20", 1, 1, 55, 5, 15, 11, 25, 0, 0, 0, 0, 2),
    ("毒蛇", "15,21", 2, 2, 50, 6, 12, 10, 35, 0, 0, 0, 0, 1),
    ("野狼", "15,16", 3, 3, 120, 10, 20, 18, 40, 0, 0, 0, 0, 1),
    ("强盗", "20,23", 4, 4, 160, 14, 30, 22, 30, 0, 0, 0, 0, 1),
    ("蝙蝠", "27", 5, 5, 130, 16, 25, 24, 60, 0, 0, 0, 0, 2),
    ("山猫", "28,16", 6, 6, 200, 20, 35, 28, 55, 0, 0, 0, 0, 1),
    ("毒蜘蛛", "21,35", 7, 7, 220, 24, 40, 30, 40, 0, 0, 0, 0, 1),
    ("黑熊", "29,23", 8, 8, 380, 32, 50, 38, 20, 0, 0, 0, 0, 1),
    ("刀客", "20,38", 9, 9, 320, 36, 80, 40, 45, 0, 0, 0, 1, 1),
    ("狐妖", "24,25", 10, 10, 350, 42, 70, 42, 50, 0, 0, 0, 0, 1),
    ("树精", "30,26", 11, 11, 500, 48, 60, 44, 15, 0, 0, 0, 0, 1),
    ("石怪", "29,26", 12, 12, 650, 55, 60, 48, 10, 0, 0, 0, 0, 1),
    ("水鬼", "31,34", 13, 13, 480, 60, 80, 50, 40, 0, 0, 0, 0, 1),
    ("蛇妖", "21,24,34", 14, 14, 560, 68, 90, 54, 45, 0, 0, 0, 0, 4),
    ("虎妖", "16,29,22", 15, 15, 700, 76, 100, 60, 50, 0, 0, 0, 0, 4),
    ("野猪", "15,29", 16, 8, 400, 30, 40, 36, 30, 0, 0, 0, 0, 1),
    ("山寨寨主", "20,23,22", 17, 16, 1500, 200, 500, 70, 40, 0, 0, 1, 1, 4),
    ("鬼将", "39,25,26", 18, 18, 1200, 120, 150, 76, 45, 0, 0, 0, 1, 4),
    ("黑衣人", "38,37", 19, 19, 1000, 110, 200, 80, 70, 0, 0, 0, 1, 1),
    ("蝎子精", "21,34", 20, 20, 1100, 120, 160, 82, 50, 0, 0, 0, 0, 1),
    ("巨蟹", "32,22", 21, 10, 450, 40, 60, 42, 20, 0, 0, 0, 0, 1),
    ("参精", "25,26", 22, 12, 420, 50, 70, 44, 50, 0, 0, 0, 0, 1),
    ("冰妖", "36,33", 23, 22, 1300, 140, 180, 88, 45, 0, 0, 0, 0, 1),
    ("火妖", "40,24", 24, 24, 1400, 150, 200, 92, 45, 0, 0, 0, 0, 1),
    ("雷兽", "41,37", 25, 26, 1600, 170, 220, 96, 55, 0, 0, 0, 0, 1),
    ("夜叉", "39,38", 26, 28, 1800, 190, 250, 100, 60, 0, 0, 0, 1, 1),
    ("魔尊", "39,40,41", 27, 30, 5000, 600, 2000, 120, 60, 0, 0, 1, 1, 4),
    ("贝精", "32,34", 28, 14, 520, 64, 80, 50, 25, 0, 0, 0, 0, 1),
]

# skill.dat: name, formula (0/4 heal, 1 attack that can miss, 2 physical, 3 magic), use condition
# (2 in battle, 3 anywhere), range (0 self, 1/2 own one/all, 3/4 enemy one/all, 5 own fallen),
# fashion (0 dash, 1/2 skill motions, 4 support, 5 aimed cast, 6 full-screen cast, 7 escape),
# effectType (Effect type for fashion 0-4 hits; the GameEngine.SK_ animation for fashion 4-6),
# buff (slot, chance %, value, turns), hitIndex (ticks of the action on which hits land),
# perHurt, numHurt, removeBuff, lossHP, lossMP, lossEP, incureTime, skillIcon (row in the role's
# skill-name strip and column in the icon sheet). Enemy skills (15, 16, 20-41) are dashes
# that hit on tick 0.
N = "null"
SKILL = [
    ("刀击", 1, 2, 3, 0, 0, N, "9", "100", N, 0, 0, 0, 0, 0, 0),
    ("破风斩", 2, 2, 3, 1, 0, N, "12", "140", N, 0, 0, 8, 0, 0, 0),
    ("狂刀乱舞", 2, 2, 3, 2, 0, N, "16,18,20,22", "100,100,100,100", N, 0, 0, 30, 0, 0, 1),
    ("裂地斩", 2, 2, 3, 1, 0, N, "10,13", "140,140", N, 0, 0, 18, 0, 0, 2),
    ("旋风刀", 3, 2, 4, 6, 1, N, "30", "160", N, 0, 0, 20, 0, 0, 3),
    ("剑击", 1, 2, 3, 0, 0, N, "9", "100", N, 0, 0, 0, 0, 0, 0),
    ("流星剑", 2, 2, 3, 1, 0, N, "20", "140", N, 0, 0, 8, 0, 0, 0),
    ("万剑归宗", 2, 2, 4, 2, 0, N, "25,30,35,40", "100,100,100,100", N, 0, 0, 40, 0, 0, 1),
    ("回春术", 4, 3, 1, 4, 7, N, "1", "15", N, 0, 0, 10, 0, 0, 2),
    ("枫叶剑雨", 3, 2, 4, 6, 2, N, "16,24", "125,125", N, 0, 0, 25, 0, 0, 3),
    ("拳击", 1, 2, 3, 0, 0, N, "9", "100", N, 0, 0, 0, 0, 0, 0),
    ("点穴指", 2, 2, 3, 1, 0, N, "30", "130", N, 0, 0, 8, 0, 0, 0),
    ("落雷术", 3, 2, 4, 5, 13, N, "6", "160", N, 0, 0, 18, 0, 0, 1),
    ("甘霖术", 4, 3, 2, 4, 7, N, "1", "10", N, 0, 0, 20, 0, 0, 2),
    ("暴风雪", 3, 2, 4, 6, 6, N, "14,20", "150,150", N, 0, 0, 35, 0, 0, 3),
    ("撕咬", 1, 2, 3, 0, 0, N, "0", "100", N, 0, 0, 0, 0, 0, 0),
    ("猛扑", 1, 2, 3, 0, 22, N, "0", "130", N, 0, 0, 0, 0, 0, 0),
    ("还魂术", 4, 2, 5, 4, 7, N, "1", "30", N, 1, 0, 30, 0, 0, 4),
    ("剑气护体", 4, 2, 2, 4, 16, "5,100,100,4", "1", "0", N, 0, 0, 20, 0, 0, 4),
    ("逃跑", 4, 2, 0, 7, 0, N, "0", "0", N, 0, 0, 0, 0, 0, 0),
    ("挥砍", 1, 2, 3, 0, 30, N, "0", "110", N, 0, 0, 0, 0, 0, 0),
    ("毒牙", 1, 2, 3, 0, 34, "2,30,5,3", "0", "90", N, 0, 0, 0, 0, 0, 0),
    ("横扫", 1, 2, 4, 0, 30, N, "0", "70", N, 0, 0, 0, 0, 0, 0),
    ("重击", 2, 2, 3, 0, 22, N, "0", "150", N, 0, 0, 0, 0, 0, 0),
    ("妖火", 3, 2, 3, 0, 12, N, "0", "120", N, 0, 0, 0, 0, 0, 0),
    ("催眠术", 3, 2, 3, 0, 35, "3,40,1,2", "0", "50", N, 0, 0, 0, 0, 0, 0),
    ("震地", 2, 2, 4, 0, 27, "4,20,1,1", "0", "60", N, 0, 0, 0, 0, 0, 0),
    ("吸血", 1, 2, 3, 0, 17, N, "0", "110", N, 0, 0, 0, 0, 0, 0),
    ("利爪", 1, 2, 3, 0, 30, N, "0", "120", N, 0, 0, 0, 0, 0, 0),
    ("冲撞", 1, 2, 3, 0, 22, N, "0", "140", N, 0, 0, 0, 0, 0, 0),
    ("落石", 2, 2, 4, 0, 4, N, "0", "80", N, 0, 0, 0, 0, 0, 0),
    ("水箭", 3, 2, 3, 0, 29, N, "0", "120", N, 0, 0, 0, 0, 0, 0),
    ("钳击", 1, 2, 3, 0, 22, N, "0", "130", N, 0, 0, 0, 0, 0, 0),
    ("寒冰", 3, 2, 3, 0, 23, N, "0", "140", N, 0, 0, 0, 0, 0, 0),
    ("毒雾", 3, 2, 4, 0, 14, "2,30,6,3", "0", "50", N, 0, 0, 0, 0, 0, 0),
    ("蛛网", 3, 2, 3, 0, 10, "4,40,1,1", "0", "40", N, 0, 0, 0, 0, 0, 0),
    ("冰封", 3, 2, 4, 0, 23, N, "0", "80", N, 0, 0, 0, 0, 0, 0),
    ("雷击", 3, 2, 3, 0, 6, N, "0", "160", N, 0, 0, 0, 0, 0, 0),
    ("连斩", 1, 2, 3, 0, 30, N, "0", "150", N, 0, 0, 0, 0, 0, 0),
    ("狂斩", 2, 2, 4, 0, 30, N, "0", "100", N, 0, 0, 0, 0, 0, 0),
    ("魔焰", 3, 2, 4, 0, 31, N, "0", "120", N, 0, 0, 0, 0, 0, 0),
    ("天雷", 3, 2, 4, 0, 6, N, "0", "150", N, 0, 0, 0, 0, 0, 0),
    ("双刀斩", 1, 2, 3, 0, 0, N, "5", "100", N, 0, 0, 0, 0, 0, 0),
    ("飞燕斩", 2, 2, 3, 1, 0, N, "20", "160", N, 0, 0, 8, 0, 0, 0),
    ("血影爪", 3, 2, 3, 5, 10, N, "3,9,14", "100,100,100", N, 0, 0, 20, 0, 0, 1),
    ("地裂术", 3, 2, 4, 5, 11, N, "4", "180", N, 0, 0, 22, 0, 0, 2),
    ("回天术", 4, 3, 2, 4, 7, N, "1", "10", N, 0, 0, 20, 0, 0, 3),
    ("八卦封神斩", 3, 2, 4, 6, 25, N, "10,15", "250,250", N, 0, 0, 50, 0, 0, 4),
]

table("equip.dat", EQUIP, lambda name, t, lv, p1, p2, sp, price:
      text(name) + byte(t, lv) + short(p1, p2) + text(sp) + short(price))
table("passive.dat", PASSIVE, lambda i, name, rng, info: byte(i) + text(name) + byte(rng) + text(info))
table("food.dat", list(zip(range(len(FOOD)), FOOD, FOOD_PRICE)),
      lambda t, name, price: byte(t) + text(name) + integer(price))
table("dish.dat", [(i,) + d for i, d in enumerate(DISH)],
      lambda t, name, info, rng, use, *rest: byte(t) + text(name) + text(info) + byte(rng, use)
      + short(*rest[:8]) + integer(rest[8]))
table("fighter.dat", FIGHTER, lambda name, skills, model, lv, hp, exp, money, st, *bytes_:
      text(name) + text(skills) + byte(model, lv) + integer(hp) + short(exp, money, st) + byte(*bytes_))
table("skill.dat", SKILL, lambda name, f, use, rng, fashion, eft, buff, hits, per, num, rb, lhp, lmp,
      lep, incure, icon: text(name) + byte(f, use, rng, fashion, eft) + text(buff) + text(hits)
      + text(per) + text(num) + byte(rb) + short(lhp, lmp) + byte(lep, incure, icon))


# Animation tables. Clips are {x, y, w, h} (short count, 4 bytes each); frames are a byte count,
# then per frame a byte part count and parts {clip, dx, dy, trans, spare} relative to the
# reference point; motions are a byte state count, then per state {state, n} and n entries
# {clip or frame, trans, ticks, x adjust, mirrored x adjust, y adjust, spare} (adjusts are
# subtracted when drawn). Every clip stays inside a 128x128 image.
def clips(rows):
    return short(len(rows)) + b"".join(byte(*c) for c in rows)


def frames(rows):
    return byte(len(rows)) + b"".join(byte(len(parts)) + b"".join(byte(*p) for p in parts)
                                      for parts in rows)


def motions(states):
    return byte(len(states)) + b"".join(byte(st, len(rows)) + b"".join(byte(*r) for r in rows)
                                        for st, rows in states)


# Battle roles 丁 谢 秦 古: the highest frame their hard-coded motions use is 12, 13, 14 and 19.
# Eight 32x48 clips; frame k stands clip k%8 on the fighter's feet. Adjust rows are {x offset on
# the enemy side, x offset otherwise, unused, y offset}.
ROLE_FRAMES = [13, 14, 15, 20]
for m, n in enumerate(ROLE_FRAMES):
    write("data/adjust%d.bin" % m, clips([(0, 0, 0, 0)] * n))
    write("data/f%d_c.bin" % m, clips([(32 * (k % 4), 48 * (k // 4), 32, 48) for k in range(8)]))
    write("data/f%d_f.bin" % m, frames([[(k % 8, -16, -48, 0, 0)] for k in range(n)]))

# Effects eft0-eft39: four 32x32 clips, shown one per paint and centred on the effect's point
# (bottom-left anchor, x adjust 16), so an effect lasts four frames.
for t in range(40):
    if t == 33:
        continue
    write("data/e%d_c.bin" % t, clips([(32 * k, 0, 32, 32) for k in range(4)]))
    write("data/e%d_m.bin" % t, motions([(0, [(k, 0, 1, 16, 16, 0, 0) for k in range(4)])]))

# Effect 33 is also the face bubble (GameSprite.showFace(face), drawn from image 44 with these
# tables): faces 0-14 are motion states, each 16 paints alternating its two 16x16 frames 2f and
# 2f+1, drawn 20 px above the sprite.
write("data/e33_c.bin", clips([(16 * (k % 8), 16 * (k // 8), 16, 16) for k in range(30)]))
write("data/e33_f.bin", frames([[(k, -8, -16, 0, 0)] for k in range(30)]))
write("data/e33_m.bin", motions([(f, [(2 * f + k % 2, 0, 1, 0, 0, 20, 0) for k in range(16)])
                                 for f in range(15)]))
