import javax.microedition.lcdui.Canvas;

//This Class Extends from class javax.microedition.lcdui.Canvas
public final class MyGameCanvas extends Canvas {

    static byte gameStatus = -5;
    /**
     * <p>字体高度</p>
     */
    public static int strHeight = FONT_SMALL.getHeight();
    GameEngine engine;
    int dishLen;
    byte itemIndex;
    int page = 5, row = 0;

    /**
     * These are four 16x16 source rectangles, given as x, y, w, h, and passed to every drawBar
     * call.
     */
    byte[][] bar1Data = {
            {0, 50, 16, 16},
            {0, 67, 16, 16},
            {17, 50, 16, 16},
            {17, 67, 16, 16},};

    /**
     * <p>绘制菜谱大全</p>
     *
     * @param x         x
     * @param y         y
     * @param data      菜谱编号
     * @param drawLevel 绘制层级
     */
    public void drawDM(int x, int y, byte[] data, int drawLevel) {
        int sx = 92;
        int sy = 78;
        // Status 19 skips the background image.
        if (gameStatus != 19) {
            Tools.addImage(181, GameMap.setOffX, GameMap.setOffY, 20, (byte) 0, drawLevel - 2);
        }
        drawBar((short) 255, bar1Data, x + sx, y + sy, 176, 204, 0, drawLevel, false);
        Tools.addColorString((byte) 4, "菜谱大全", x + 180, y + sy + 8, 33, 0, 0xff5a5a, drawLevel);
        // The page holds at most page entries starting at row. With page 5 and row 2, ten dishes
        // draw entries 2 to 6, while six dishes draw entries 2 to 5, because only four remain.
        for (int i = row; i < (data.length - row > page ? page + row : data.length); i++) {
            Tools.addString((byte) 4, engine.dish[data[i]].name + (engine.isHaveDishMenu(data[i]) > 0 ? " (学会)" : ""), x + sx + 3, y + sy + 18 + (i - row) % page * 18, 20, 0xf0e819, drawLevel);
        }
        drawBar((short) 255, bar1Data, x + sx + 9, y + sy + 113, 158, 57, 0, drawLevel, false);
        String info2[] = changeString(engine.dish[data[itemIndex]].info, 8);
        for (int i = 0; i < info2.length; i++) {
            Tools.addString((byte) 4, info2[i], x + 3 + sx + 20, y + sy + 126 + strHeight / 2 + i * 18, 36, 0xcaff, drawLevel);
        }
        // The cursor offset is itemIndex - row, so itemIndex is expected to lie inside the visible
        // page from row to row + page - 1.
        drawSelection(x + sx + 22, y + sy + 13 + (itemIndex - row) * 18, drawLevel, true);
        drawHuaBar(x + sx + 160, y + sy + 30, itemIndex, data.length, drawLevel + 1);//滑动条
        Tools.addImage(186, x + sx + 90, y + sy + 156, 20, (byte) 0, drawLevel);
        drawMoney(x + sx + 65, y + sy + 202, drawLevel + 10);
        Tools.drawnum(engine.dish[data[itemIndex]].price, 270, 0, x + sx + 110, y + sy + 165, 8, 10, 0, 3, drawLevel);
        Tools.addString((byte) 4, "确认", x + sx + 4, y + sy + 185, 20, 0xfff8a9, drawLevel);
        Tools.addString((byte) 4, "返回", x + sx + 140, y + sy + 185, 20, 0xfff8a9, drawLevel);
    }

    int dishIndex = 0;
    boolean canCook = false;

    int foodMIN;

    void drawBillOfFare(int x, int y, int drawLevel) {
        int sx = 0;
        int sy = 0;

        drawMenuAllBG(x, y, 2);
        // These are the y offsets of the divider strips drawn with image 5.
        short BGH[] = {7, 7 + 48, 88, 88 + 33, 154, 177, 210, 243};
        for (int i = 0; i < BGH.length; i++) {
            Tools.addImage(5, x, y + BGH[i], 20, (byte) 0, 1);
        }
        drawBar((short) 255, bar1Data, x + 14, y + 46, 110, 140, 0, drawLevel, false);        // 菜谱list
        drawBar((short) 255, bar1Data, x + 14, y + 210, 210, 70, 0, drawLevel, false);        // 详情该list
        Tools.addImage(250, x + 23, y + 220, 0, 160, 32, 20, 20, (byte) 0, drawLevel);
        Tools.addImage(250, x + 140, y + 50, 0, 180, 32, 20, 20, (byte) 0, drawLevel);

        // With no known dishes, five placeholder rows are drawn and drawCooking is skipped, since
        // it indexes dishMenuData[dishIndex].
        if (engine.dishMenuData.length == 0) {
            for (int i = 0; i < 5; i++) {
                Tools.addString((byte) 4, "------", x + sx + 35, y + sy + 55 + i * 22, 20, 0xffffff, 1);
            }
        } else {
            dishLen = engine.dishMenuData.length;
            // row is a shared field that drawDM also reads as its first visible entry. Setting it
            // to 6 here changes where that list starts.
            row = 6;    // 行数
            // The page start is dishIndex rounded down to a multiple of row. With dishIndex 8 and
            // row 6, entries 6 to 11 are drawn, cut at the menu length, and i % row gives the
            // slot.
            for (int i = dishIndex / row * row;
                 i < Math.min(engine.dishMenuData.length, dishIndex / row * row + row); i++) {
                Tools.addString((byte) 4, engine.dish[engine.dishMenuData[i]].name,
                        x + sx + 20, y + sy + 55 + i % row * 22, 20, i == dishIndex ? 0xffff00 : 0xffffff, 1);
            }
            drawHuaBar(x + sx + 115, y + sy + 70, dishIndex, engine.dishMenuData.length, drawLevel + 1);
            // The cursor is highlighted only while gameStatus is 60.
            drawSelection(x + sx + 30, y + sy + 45 + dishIndex % row * 22, 2, gameStatus == 60);

            Tools.addString((byte) 4, engine.dish[engine.dishMenuData[dishIndex]].info,
                    x + sx + 120, y + sy + 250, 33, 0xfefefc, drawLevel);

            drawCooking(x + sx + 30, y + sy + 215, drawLevel + 5);

            Tools.addImage(255, x + 193, y + 287, 76, 50, 39, 24, 20, (byte) 0, drawLevel);
            Tools.addImage(264, x + 195, y + 290, 0, 120, 33, 20, 20, (byte) 0, drawLevel);
        }
    }

    void drawCooking(int x, int y, int drawLevel) {
        // canCook is cleared on every draw. It becomes true only when every ingredient count is
        // above zero.
        canCook = false;
        final byte[] dish = Dish.dishMenu[engine.dishMenuData[dishIndex]];
        int len = dish.length;
        if (len == 2) {
            Tools.addString((byte) 4, engine.food[dish[0]].name + "1(" + engine.getFoodNum(dish[0]) + ")", x + 100, y - 140, 20, 0xfefefc, drawLevel);
            Tools.addString((byte) 4, engine.food[dish[1]].name + "1(" + engine.getFoodNum(dish[1]) + ")", x + 100, y - 120, 20, 0xfefefc, drawLevel);
            // foodMIN is the smallest ingredient count, for example counts 3 and 5 give 3. Recipes
            // of any other length leave it at its previous value.
            foodMIN = Math.min(engine.getFoodNum(dish[0]), engine.getFoodNum(dish[1]));
            if (engine.getFoodNum(dish[0]) > 0 && engine.getFoodNum(dish[1]) > 0) {
                canCook = true;
            }
        } else if (len == 3) {
            Tools.addString((byte) 4, engine.food[dish[0]].name + "1(" + engine.getFoodNum(dish[0]) + ")", x + 100, y - 140, 20, 0xfefefc, drawLevel);
            Tools.addString((byte) 4, engine.food[dish[1]].name + "1(" + engine.getFoodNum(dish[1]) + ")", x + 100, y - 120, 20, 0xfefefc, drawLevel);
            Tools.addString((byte) 4, engine.food[dish[2]].name + "1(" + engine.getFoodNum(dish[2]) + ")", x + 100, y - 100, 20, 0xfefefc, drawLevel);
            foodMIN = Math.min(Math.min(engine.getFoodNum(dish[0]), engine.getFoodNum(dish[1])), engine.getFoodNum(dish[2]));
            if (engine.getFoodNum(dish[0]) > 0 && engine.getFoodNum(dish[1]) > 0
                    && engine.getFoodNum(dish[2]) > 0) {
                canCook = true;
            }
        } else {
            canCook = false;
        }
        // This label follows the same isHavePav(9) test that drawCook uses to decide success.
        Tools.addString((byte) 4, engine.isHavePav(9) > 0 ? "(成功率100%)" : "(成功率50%)",
                x + 100, y - 60, 20, 0xe51717, drawLevel);

        Tools.addImage(255, x - 24, y + 73, 76, 50, 39, 24, 20, (byte) 0, drawLevel);
        Tools.addImage(264, x - 22, y + 75, 0, 160, 33, 20, 20, (byte) 0, drawLevel);
    }

    int dishNum = 0;

    boolean isCooking = false;
    static int index = 0;

    byte roleEquIndex, equipIndex, dataIndex[];
    byte equipData[][], battleItemData[][];
    byte battleItemIndex[];

    void drawCook(int x, int y, int drawLevel) {
        int sx = 92;
        int sy = 78;
        drawBar((short) 255, bar1Data, x + sx + 15, y + sy + 40, 150, 60, 0, drawLevel, false);

        Tools.addString((byte) 4, engine.dish[engine.dishMenuData[dishIndex]].name + "X" + dishNum, x + sx + 25, y + sy + 40 + 20, 20, 0x0, drawLevel);
        if (isCooking) {
            Tools.addImage(19, x + sx + 33, y + sy + 85, 0, 0, 94, 13, 20, (byte) 0, drawLevel);
            // The fill width grows with index: 15 frames give 91*15/30 = 45 px, and 30 frames give
            // the full 91 px.
            Tools.addImage(19, x + sx + 34, y + sy + 86, 2, 13, 91 * index / 30, 9, 20, (byte) 0, drawLevel);
            index++;
            // Cooking ends on the frame where index reaches 31. index is not reset here.
            if (index > 30) {
                isCooking = false;
                if (engine.isHavePav(9) <= 0) {
                    // 无此能力时每份菜各自判定成败
                    int sucess = 0;
                    // Each portion is rolled separately, so sucess may be anywhere from 0 to
                    // dishNum.
                    for (int i = 0; i < dishNum; i++) {
                        if (engine.nextInt(10) > 5) {
                            sucess++;
                        }
                    }
                    engine.getDish(engine.dish[engine.dishMenuData[dishIndex]].type, sucess);
                } else {
                    // With ability 9, every portion succeeds, matching the 100% label drawn in
                    // drawCooking.
                    engine.getDish(engine.dish[engine.dishMenuData[dishIndex]].type, dishNum);
                }
            }
        } else {
            drawMenuArrow(x + sx + 15, y + sy + 74, 3, 11);
            drawMenuArrow(x + sx + 154, y + sy + 74, 1, 11);
        }
    }

    void drawMainRoleVaule(int x, int y, Fighter r, int drawLevel) {
        drawBar((short) 255, bar1Data, x, y, 130, 58, 15062383, drawLevel, false);
        drawHeadBox(x + 3, y + 4, r, drawLevel);
        Tools.addImage(261, x + 62, y + 4, 0, 39, 39, 13, 20, (byte) 0, drawLevel);
        Tools.drawnum(r.level, 270, 0, x + 98, y + 15, 8, 10, 1, 1, drawLevel);
        drawVauleNumAndLine(r, x + 60, y + 21, drawLevel);
        Tools.addImage(256, x + 115, y + 4, 0, 0, 9, 50, 20, (byte) 0, drawLevel);
        // The exp bar fills upward. Filled height is min(exp, exp_max)*46/exp_max, and the source
        // y is 46 minus that height. Exp 30 of 120 gives 11 px from y 35. exp_max must not be
        // zero.
        Tools.addImage(256, x + 117, y + 52, 9, 46 - Math.min(r.exp, r.exp_max) * 46 / r.exp_max, 5, Math.min(r.exp, r.exp_max) * 46 / r.exp_max, 36, (byte) 0, drawLevel);
    }

    void drawMenuBox(int x, int y, int w, int h, int fillColor, int sideColor, int drawlevel) {
        Tools.addRect((byte) 1, x, y, w, h, true, 20, fillColor, drawlevel);
        Tools.addRect((byte) 1, x, y, w, h, false, 20, sideColor, drawlevel);
    }

    void drawTitle(int y, int type, int drawLevel) {
        // type selects a 20 px high row of the title image.
        Tools.addImage(264, GameMap.setOffX + 180 - 16, y + 2, 0, type * 20, 33, 20, 20, (byte) 0, drawLevel);
    }

    private void drawVauleIcon(int x, int y, int type, int space, int num, int drawLevel) {
        Tools.addImage(268, x + 17, y - 1, 0, type * 20, 32, 20, 20, (byte) 0, drawLevel);
        Tools.addImage(194, x + 64, y - 1, 20, (byte) 0, drawLevel);
        Tools.addImage(272, x + 50, y - 1, 130, 0, 10, 16, 20, (byte) 0, drawLevel);
        Tools.drawnum(num, 272, 0, x + 38 + space, y + 18, 10, 16, 1, 1, drawLevel);
    }

    private void drawRoleHpBar(int x, int y, int type, int num1, int num2, int drawLevel) {
        Tools.addImage(259, x - 20, y + 3, 0, 2 + type * 19, 18, 19, 20, (byte) 0, drawLevel);
        Tools.addImage(259, x, y, 18, 37, 97, 25, 20, type == 1 ? (byte) 1 : (byte) 0, drawLevel);
        Tools.addImage(259, type == 1 ? x + 4 : x + 7, y + 9, 26, 6, 88, 7, 20, (byte) 0, drawLevel);
        // Fill width is 88*num1/num2, for example 50 of 200 gives 22 px. num2 must not be zero.
        // type picks the fill row, and type 1 mirrors the frame, so its bars sit 4 px in instead
        // of 7.
        Tools.addImage(259, type == 1 ? x + 4 : x + 7, y + 9, 26, 14 + type * 8, 88 * num1 / num2, 7, 20, (byte) 0, drawLevel);
    }

    private void drawVauleIcon2(int x, int y, int type, int num1, int num2, int drawLevel) {
        drawRoleHpBar(x + 32, y + 1, type, num1, num2, drawLevel);
        Tools.addImage(271, x + 72, y - 3, 50, 0, 5, 8, 20, (byte) 0, drawLevel);
        Tools.drawnum(num1, 271, 0, x + 66, y + 5, 5, 8, 1, 1, drawLevel);
        Tools.drawnum(num2, 271, 0, x + 78, y + 5, 5, 8, 1, 3, drawLevel);
    }

    private void drawHeadBox(int x, int y, Fighter r, int drawLevel) {
        Tools.addImage(257, x + 26 - 20, y + 2, 20, (byte) 0, drawLevel);
        // Only types 0 to 3 get a portrait. Any other type still gets the frame and the name strip
        // from row r.type*26.
        switch (r.type) {
            case 0:
                Tools.addImage(10, x + 26, y + 5, 20, (byte) 0, drawLevel);
                break;
            case 1:
                Tools.addImage(11, x + 26 - 6, y + 5, 20, (byte) 0, drawLevel);
                break;
            case 2:
                Tools.addImage(12, x + 26 - 8, y + 5, 20, (byte) 0, drawLevel);
                break;
            case 3:
                Tools.addImage(13, x + 26 - 6, y + 5, 20, (byte) 0, drawLevel);
                break;

        }
        Tools.addImage(261, x + 8, y - 12, 0, r.type * 26, 74, 26, 20, (byte) 0, drawLevel);
    }

    private void drawRoleVaule(int x, int y, Fighter r) {
        int sx = 0, sy = 0;
        drawMenuAllBG(x, y, 2);
        short BGH[] = {7, 7 + 48, 88, 88 + 57, 178, 211, 244};
        for (int i = 0; i < BGH.length; i++) {
            Tools.addImage(5, x + sx, y + BGH[i], 20, (byte) 0, 1);
        }
        drawHeadBox(x + sx, y + sy + 54, r, 10);
        Tools.drawnum(r.level, 272, 0, x + sx + 100, y + sy + 138, 10, 16, 0, 1, 10);

        drawBar((short) 255, bar1Data, x + sx + 16, y + 150, 210, 110, 0, 8, false);    // 攻击防护闪避...

        Tools.addImage(273, x + sx + 153, y + 127, 20, (byte) 0, 9);

        drawVauleIcon(x + sx, y + sy + 156, 0, 60, r.strength, 10);

        drawVauleIcon(x + sx + 110, y + sy + 156, 4, 60, r.defend, 10);

        drawVauleIcon(x + sx, y + sy + 156 + 33, 1, 60, r.flash, 10);

        drawVauleIcon(x + sx + 110, y + sy + 156 + 33, 5, 60, r.miss, 10);

        drawVauleIcon(x + sx, y + sy + 156 + 66, 2, 60, r.mimm, 10);

        drawVauleIcon(x + sx + 110, y + sy + 156 + 66, 3, 60, r.patt, 10);

        drawVauleIcon2(x + sx + 110, y + sy + 53, 0, r.hp, r.hp_max, 10);

        drawVauleIcon2(x + sx + 110, y + sy + 57 + 20, 1, r.mp, r.mp_max, 10);

        // 等级不超过60时显示经验条
        if (r.level <= 60) {
            // Exp is clamped so a value over exp_max still draws a full bar.
            drawVauleIcon2(x + sx + 110, y + sy + 71 + 30, 2, Math.min(r.exp, r.exp_max), r.exp_max, 10);
        }

        // Role-switch arrows appear only with more than one team member and only in status 33.
        if (engine.roleTeam.length > 1 && gameStatus == 33) {
            drawMenuArrow(x + sx + 2, y + sy + 104, 3, 11);
            drawMenuArrow(x + sx + 112, y + sy + 104, 1, 11);
        }

        drawKeyStr(-1, 1, true);
    }

    private void drawEquipment(int x, int y, Fighter r) {

        drawMenuAllBG(x, y, 2);
        int sx = 0, sy = 0;
        short BGH[] = {7, 7 + 48, 88, 88 + 68, 177, 177 + 33, 210 + 33};
        for (int i = 0; i < BGH.length; i++) {
            Tools.addImage(5, x + sx, y + BGH[i], 20, (byte) 0, 1);
        }
        drawHeadBox(x + sx, y + sy + 54, r, 10);
        Tools.drawnum(r.level, 272, 0, x + sx + 100, y + sy + 138, 10, 16, 0, 1, 10);

        drawBar((short) 255, bar1Data, x + sx + 15, y + sy + 168, 220, 105, 0xe5d56f, 1, false);

        Tools.addImage(273, x + sx + 163, y + 144, 20, (byte) 0, 9);

        for (int i = 0; i < r.itemData.length; i++) {

            byte num = r.itemData[i][0];
            byte id = r.itemData[i][2];

            Tools.addImage(262, x + sx + 20, y + sy + 176 + i * 23, i * 23, 0, 23, 23, 20, (byte) 0, 1);
            Tools.addARC((byte) 0, x + sx + 48, y + sy + 179 + i * 23, 82, 18, 4, 4, true, 20, roleEquIndex == i ? 0x3366 : 0x5db4e3, 1);
            // A count of 0 marks an empty slot. Its icon and box are still drawn, but no name.
            if (num != 0) {
                Tools.addString((byte) 4, engine.equip[id].name, x + sx + 52, y + sy + 186 + strHeight / 2 + i * 23, 36, 0xffeb7b, 1);
            }
        }

        if (gameStatus == 30) {
            drawItemInfo(x + sx + 121, y + sy + 62, r.itemData[roleEquIndex], 1);
            // Arrows for switching roles are shown only when there is another role to switch to.
            if (engine.roleTeam.length > 1) {
                drawMenuArrow(x + sx + 2, y + sy + 104, 3, 11);
                drawMenuArrow(x + sx + 112, y + sy + 104, 1, 11);
            }
        }

        drawSelection(x + sx + 14, y + sy + 172 + roleEquIndex * 23, 2, gameStatus == 30);
        // 绘制装备时候的状态
        byte row = 4;//显示行数设置
        if (gameStatus == 40) {
            // Only index 0 draws anything in this loop, so the unequip icon appears only on the
            // first page.
            for (int i = equipIndex / row * row; i < Math.min(equipData.length, equipIndex / row * row + row); i++) {
                if (i == 0) {
                    Tools.addImage(262, x + sx + 24, y + sy + 100, 69, 0, 23, 23, 20, (byte) 0, 1);
                }
            }
            drawHuaBar(x + sx + 210, y + sy + 185, equipIndex, equipData.length, 1);

            for (int i = equipIndex / row * row; i < Math.min(equipData.length, equipIndex / row * row + row); i++) {
                // Entry 0 stands for removing the equipment and has no name of its own. Its label
                // is drawn below.
                if (i == 0) {
                    continue;
                }
                Tools.addString((byte) 4, engine.equip[equipData[i][2]].name, x + sx + 140, y + 180 + i % row * 23, 20, 0xffeb7b, 1);
            }
            // With 4 rows per page, equipIndex below 4 means the first page, where entry 0 is
            // visible.
            if (equipIndex < 4) {
                Tools.addString((byte) 4, "卸下装备", x + sx + 141, y + sy + 196, 36, 0xffeb7b, 1);
            }

            // Info and comparison are shown only for real equipment, not for the remove entry at
            // index 0.
            if (equipIndex > 0) {
                drawItemInfo(x + sx + 121, y + sy + 62, equipData[equipIndex], 1);
                drawEuqipCompare(x + sx + 161, y + sy + 80, r.itemData[roleEquIndex], equipData[equipIndex], 2);
            }

            drawSelection(x + sx + 140, y + sy + 175 + equipIndex % row * 23, 2, true);
        }
        drawKeyStr(0, 1, true);
    }

}
