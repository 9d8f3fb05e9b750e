/*
 * Draws the party and cooking screens through Painter calls: unit cards with HP/MP bars, a
 * per-unit detail panel, a recipe book, the known-recipe list with its ingredient counts, and a
 * brew progress bar. drawBrewPanel draws the shared frame and bottom buttons, then picks one
 * sub-panel by labelBank. The list methods share cursor and paging fields: drawRecipeBook reads
 * listOffset, pageSize and recipeCursor, while drawRecipeList, drawIngredients and
 * drawBrewProgress all index GameData.recipeIds with selectedIndex. drawIngredients sets canBrew
 * and maxBrewable while it draws, and drawBrewProgress advances the static preserveFunc counter by
 * one on each call.
 */
import javax.microedition.lcdui.Canvas;

public final class MainCanvas extends Canvas {
    /**
     * Evaluated once at class initialisation, so it keeps the small font's height as it was then;
     * drawRecipeBook uses it to centre description lines.
     */
    public static int fontHeight = MainCanvas.smallFont.getHeight();
    protected static final byte STATE_MENU = 5;
    protected static final byte STATE_SKILL_REPLACE = 102;
    protected static final byte STATE_RECIPE_LIST = 68;
    /**
     * Static screen state shared across instances; the drawing code branches on values such as 19,
     * 33 and 60 to decide what extra parts to draw.
     */
    static byte state = -4;
    static int preserveFunc = 0;
    GameData data;
    /**
     * Source rectangles {x, y, w, h} in image 259, matching the literals in drawMeterTriples: 0 to
     * 2 are the HP, MP and experience icons (y = 2 + type * 19), 3 is the bar frame, 4 is the
     * empty bar, and 5 to 7 are the fill rows at y = 14 + type * 8.
     */
    byte[][] headRects = {{0, 2, 18, 19}, {1, 21, 16, 19}, {0, 41, 16, 17}, {18, 37, 97, 25}, {26, 6, 88, 7}, {26, 14, 88, 7},
            {26, 22, 88, 7}, {26, 30, 88, 7}};
    byte labelBank;
    static byte interval = 11;
    int recipeCount;
    int selectedIndex = 0;
    boolean canBrew = false;
    int maxBrewable;
    int amount = 0;
    boolean brewing = false;
    byte detailCursor;
    byte[] itemBuffer;
    byte recipeCursor;
    /**
     * Rows per page and first visible row for drawRecipeBook; rows listOffset to listOffset +
     * pageSize - 1 are drawn.
     */
    int pageSize = 5;
    int listOffset = 0;
    byte subCursor;
    /**
     * Class-name strips in image 261, one per classId 0 to 3 at y = classId * 26; drawUnitCard
     * indexes this array with classId, so classId must stay within 0 to 3 there.
     */
    byte[][] classNameRects = {{0, 0, 74, 26}, {0, 26, 74, 26}, {0, 52, 76, 26}, {0, 78, 76, 26}};
    /**
     * Tile rectangles in image 255 that every drawTiledFrame call here uses to build its frame.
     */
    byte[][] buttonRects = {{0, 50, 16, 16}, {0, 67, 16, 16}, {17, 50, 16, 16}, {17, 67, 16, 16}};

    /** 绘制角色卡片：场景模式 2 和 4 之外只画小头像，否则画头像与 HP/MP 条。 */
    void drawUnitCard(Player unit, int x, int y, int layer, int depth) {
        // Outside scene modes 2 and 4 only the compact numbers and a class icon are drawn, and the
        // method returns early; a classId outside 0 to 3 draws the numbers alone.
        if (Scene.mode != 2 && Scene.mode != 4) {
            drawHpMpNumbers(unit, x - 75, y + 30, depth);
            switch (unit.classId) {
                case 0:
                    Painter.draw(10, x + 26 - 100, y + 2, 10, 20, 39, 21, 20, (byte) 0, depth);
                    return;
                case 1:
                    Painter.draw(11, x + 26 - 100, y + 2, 21, 19, 39, 21, 20, (byte) 0, depth);
                    return;
                case 2:
                    Painter.draw(12, x + 26 - 100, y + 2, 23, 16, 39, 21, 20, (byte) 0, depth);
                    return;
                case 3:
                    Painter.draw(13, x + 26 - 100, y + 2, 9, 18, 39, 21, 20, (byte) 0, depth);
                    return;
                default:
                    return;
            }
        }
        // In modes 2 and 4 nothing is drawn unless the scene reports this layer as visible.
        if (data.scene.isVisible(layer)) {
            // The head image id comes from a built name, e.g. classId 2 gives "head3"; class 3 is
            // placed 20 pixels further right than the others.
            Painter.draw(GameData.imageId(new StringBuffer().append("head").append(unit.classId + 1).toString()),
                    unit.classId == 3 ? x - 10 : x - 30, y + 80, 36, (byte) 0, depth);
            Painter.draw(261, x - 60, y - 10, classNameRects[unit.classId], 20, (byte) 0, depth);
            // HP 条
            Painter.draw(259, x - 145, y + 35, headRects[0], 36, (byte) 0, depth);
            Painter.draw(259, x - 125, y + 38, headRects[3], 36, (byte) 0, depth);
            Painter.draw(259, x - 125 + 6, y + 38 - 9, headRects[4], 36, (byte) 0, depth);
            // The fill width scales to the 88-pixel bar, e.g. hp 30 of maxHp 60 gives 30 * 88 / 60
            // = 44; maxHp is a divisor, so it must be nonzero, and the same holds for maxMp below.
            Painter.draw(259, x - 125 + 6, y + 38 - 9, 26, 14, unit.hp * 88 / unit.maxHp, 7, 36, (byte) 0, depth);
            // MP 条
            Painter.draw(259, x - 145, y + 57, headRects[1], 36, (byte) 0, depth);
            Painter.draw(259, x - 125, y + 60, headRects[3], 36, (byte) 1, depth);
            Painter.draw(259, x - 125 + 3, y + 60 - 9, headRects[4], 36, (byte) 0, depth);
            Painter.draw(259, x - 125 + 3, y + 60 - 9, 26, 22, unit.mp * 88 / unit.maxMp, 7, 36, (byte) 0, depth);
            for (int i = 0; i < 2; i++) {
                Painter.draw(18, x - 84, y + i * 20 + 15, 30, 0, 5, 5, 20, (byte) 0, depth);
            }
            Painter.draw(unit.hp, 18, 0, x - 88, y + 20, 3, 5, 1, 1, depth);
            Painter.draw(unit.maxHp, 18, 0, x - 78, y + 20, 3, 5, 1, 3, depth);
            Painter.draw(unit.mp, 18, 1, x - 88, y + 40, 3, 5, 1, 1, depth);
            Painter.draw(unit.maxMp, 18, 1, x - 78, y + 40, 3, 5, 1, 3, depth);
        }
    }

    /** 绘制 HP/MP 的 当前值/最大值 数字。 */
    void drawHpMpNumbers(Player unit, int x, int y, int depth) {
        for (int i = 0; i < 2; i++) {
            Painter.draw(18, x + 16, y + i * 10, 30, 0, 5, 5, 20, (byte) 0, depth);
        }
        Painter.draw(unit.hp, 18, 0, x + 12, y + 5, 3, 5, 1, 1, depth);
        Painter.draw(unit.maxHp, 18, 0, x + 22, y + 5, 3, 5, 1, 3, depth);
        Painter.draw(unit.mp, 18, 1, x + 12, y + 15, 3, 5, 1, 1, depth);
        Painter.draw(unit.maxMp, 18, 1, x + 22, y + 15, 3, 5, 1, 3, depth);
    }

    private void drawBrewPanel(int x, int y, int depth) {
        drawFrame(x, y, 0);
        drawButton(0, 1, true);
        // 绘制底部两个按键
        Painter.draw(255, x + 7, y + 287, 76, 50, 39, 24, 20, (byte) 0, depth);
        Painter.draw(264, x + 9, y + 290, 0, 140, 33, 20, 20, (byte) 0, depth);
        Painter.draw(255, x + 193, y + 287, 76, 50, 39, 24, 20, (byte) 0, depth);
        Painter.draw(264, x + 195, y + 290, 0, 120, 33, 20, 20, (byte) 0, depth);
        // labelBank picks the sub-panel; banks 0, 1 and 3 show the party member at
        // GameData.dishOrder[GameData.partyCursor], and other values draw only the frame and
        // buttons.
        switch (labelBank) {
            case 0:
                drawDetailPanel(Screen.left, Screen.top, GameData.units[GameData.dishOrder[GameData.partyCursor]]);
                break;
            case 1:
                drawSkillPanel(GameData.units[GameData.dishOrder[GameData.partyCursor]], Screen.left, Screen.top, 1);
                // Set on every frame that bank 1 is drawn, so the sub-cursor reads 0 whenever this
                // panel shows; banks 2 and 3 do the same for recipeCursor and detailCursor.
                subCursor = 0;
                break;
            case 2:
                drawItemPanel(Screen.left, Screen.top, 1, 2);
                recipeCursor = 0;
                break;
            case 3:
                drawEquipPanel(Screen.left, Screen.top, GameData.units[GameData.dishOrder[GameData.partyCursor]]);
                detailCursor = 0;
                break;
            case 4:
                drawRecipeList(Screen.left, Screen.top, 1);
                break;
            case 5:
                drawSystemPanel(Screen.left, Screen.top);
                break;
            default:
                break;
        }
    }

    // ==================== 菜品资料 ====================

    public void drawRecipeBook(int x, int y, byte[] ids, int depth) {
        int offX = 32;
        int offY = 58;
        // The full-screen backdrop is skipped in state 19 and drawn two layers below the book
        // otherwise.
        if (state != 19) {
            Painter.draw(181, Screen.left, Screen.top, 20, (byte) 0, depth - 2);
        }
        drawTiledFrame((short) 255, buttonRects, x + offX, y + offY, 176, 204, 0, depth, false);
        Painter.draw((byte) 4, "\u83dc\u8c31\u5927\u5168", x + 120, y + offY + 8, 33, 0, 16734810, depth);
        // 只绘制当前页可见的行
        for (int row = listOffset; row < (ids.length - listOffset > pageSize ? pageSize + listOffset : ids.length); row++) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(GameData.recipes[ids[row]].name);
            // A suffix is appended only for recipes whose learnedLevel is above zero.
            buffer.append(GameData.learnedLevel(ids[row]) > 0 ? " (\u5b66\u4f1a)" : "");
            Painter.draw((byte) 4, buffer.toString(), x + offX + 3,
                    y + offY + 18 + (row - listOffset) % pageSize * 18, 20, 15788057, depth);
        }
        // 描述区
        drawTiledFrame((short) 255, buttonRects, x + offX + 9, y + offY + 113, 158, 57, 0, depth, false);
        // The description shown is for the entry under recipeCursor, wrapped by wrapText with a
        // limit of 8, one line every 18 pixels.
        String[] lines = wrapText(GameData.recipes[ids[recipeCursor]].description, 8);
        for (int i = 0; i < lines.length; i++) {
            Painter.draw((byte) 4, lines[i], x + 3 + offX + 20, y + offY + 126 + fontHeight / 2 + i * 18, 36, 51967, depth);
        }
        // The pointer's y uses recipeCursor - listOffset, so it lands on a visible row only while
        // the cursor lies within the current page.
        drawIcon(x + offX + 22, y + offY + 13 + (recipeCursor - listOffset) * 18, depth, true);
        drawScrollbar(x + offX + 160, y + offY + 30, recipeCursor, ids.length, depth + 1);
        Painter.draw(186, x + offX + 90, y + offY + 156, 20, (byte) 0, depth);
        drawFooter(x + offX + 65, y + offY + 202, depth + 10);
        Painter.draw(GameData.recipes[ids[recipeCursor]].cost, 270, 0, x + offX + 110, y + offY + 165, 8, 10, 0, 3, depth);
        Painter.draw((byte) 4, "\u786e\u8ba4", x + offX + 4, y + offY + 185, 20, 16775337, depth);
        Painter.draw((byte) 4, "\u8fd4\u56de", x + offX + 140, y + offY + 185, 20, 16775337, depth);
    }

    void drawRecipeList(int x, int y, int depth) {
        int offX = 0;
        int offY = 0;
        drawFrame(x, y, 2);
        short[] tile = {7, 55, 88, 121, 154, 177, 210, 243};
        for (int i = 0; i < tile.length; i++) {
            Painter.draw(5, x, y + tile[i], 20, (byte) 0, 1);
        }
        drawTiledFrame((short) 255, buttonRects, x + 14, y + 46, 110, 140, 0, depth, false);
        drawTiledFrame((short) 255, buttonRects, x + 14, y + 210, 210, 70, 0, depth, false);
        Painter.draw(250, x + 23, y + 220, 0, 160, 32, 20, 20, (byte) 0, depth);
        Painter.draw(250, x + 140, y + 50, 0, 180, 32, 20, 20, (byte) 0, depth);
        // 没有已知配方时显示空行
        if (GameData.recipeIds.length == 0) {
            for (int i = 0; i < 5; i++) {
                Painter.draw((byte) 4, "------", x + offX + 35, y + offY + 55 + i * 22, 20, 16777215, 1);
            }
            return;
        }
        // Stored so other code can read how many recipes are known; this point is reached only
        // when the list is not empty.
        recipeCount = GameData.recipeIds.length;
        // Rows per page. This local hides the listOffset field, which drawRecipeBook reads as its
        // first visible row.
        int listOffset = 6;
        // Pages are fixed blocks of 6 holding the selection, e.g. selectedIndex 7 shows rows 6 to
        // min(length, 12) - 1, drawn in slots i % 6.
        for (int i = selectedIndex / listOffset * listOffset;
             i < Math.min(GameData.recipeIds.length, selectedIndex / listOffset * listOffset + listOffset); i++) {
            Painter.draw((byte) 4, GameData.recipes[GameData.recipeIds[i]].name, x + offX + 20,
                    y + offY + 55 + i % listOffset * 22, 20, i == selectedIndex ? 16776960 : 16777215, 1);
        }
        drawScrollbar(x + offX + 115, y + offY + 70, selectedIndex, GameData.recipeIds.length, depth + 1);
        // The pointer follows the selection's slot within its page; the last argument passes
        // whether state is 60.
        drawIcon(x + offX + 30, y + offY + 45 + selectedIndex % listOffset * 22, 2, state == 60);
        Painter.draw((byte) 4, GameData.recipes[GameData.recipeIds[selectedIndex]].description, x + offX + 120,
                y + offY + 250, 33, 16711420, depth);
        drawIngredients(x + offX + 30, y + offY + 215, depth + 5);
        Painter.draw(255, x + 193, y + 287, 76, 50, 39, 24, 20, (byte) 0, depth);
        Painter.draw(264, x + 195, y + 290, 0, 120, 33, 20, 20, (byte) 0, depth);
    }

    /** 列出所选配方的食材及持有数，并计算最多可做的份数。 */
    void drawIngredients(int x, int y, int depth) {
        // Cleared first so a recipe with other than two or three ingredients leaves canBrew false;
        // maxBrewable is then left at its previous value.
        canBrew = false;
        byte[] needed = Recipe.ingredientTable[GameData.recipeIds[selectedIndex]];
        int length = needed.length;
        // Each ingredient line shows its name and the held count from data.itemCount, one line
        // every 20 pixels upward from y - 140.
        if (length == 2) {
            StringBuffer buffer = new StringBuffer();
            Painter.draw((byte) 4, buffer.append(GameData.items[needed[0]].name).append("1(").append(data.itemCount(needed[0])).append(")").toString(),
                    x + 100, y - 140, 20, 16711420, depth);
            StringBuffer buffer1 = new StringBuffer();
            Painter.draw((byte) 4, buffer1.append(GameData.items[needed[1]].name).append("1(").append(data.itemCount(needed[1])).append(")").toString(),
                    x + 100, y - 120, 20, 16711420, depth);
            // Portions are limited by the scarcest ingredient, e.g. counts 4 and 2 give
            // maxBrewable 2; canBrew needs every count above zero.
            maxBrewable = Math.min(data.itemCount(needed[0]), data.itemCount(needed[1]));
            if (data.itemCount(needed[0]) > 0 && data.itemCount(needed[1]) > 0) {
                canBrew = true;
            }
        } else if (length == 3) {
            StringBuffer buffer = new StringBuffer();
            Painter.draw((byte) 4, buffer.append(GameData.items[needed[0]].name).append("1(").append(data.itemCount(needed[0])).append(")").toString(),
                    x + 100, y - 140, 20, 16711420, depth);
            StringBuffer buffer1 = new StringBuffer();
            Painter.draw((byte) 4, buffer1.append(GameData.items[needed[1]].name).append("1(").append(data.itemCount(needed[1])).append(")").toString(),
                    x + 100, y - 120, 20, 16711420, depth);
            StringBuffer buffer2 = new StringBuffer();
            Painter.draw((byte) 4, buffer2.append(GameData.items[needed[2]].name).append("1(").append(data.itemCount(needed[2])).append(")").toString(),
                    x + 100, y - 100, 20, 16711420, depth);
            maxBrewable = Math.min(Math.min(data.itemCount(needed[0]), data.itemCount(needed[1])), data.itemCount(needed[2]));
            if (data.itemCount(needed[0]) > 0 && data.itemCount(needed[1]) > 0 && data.itemCount(needed[2]) > 0) {
                canBrew = true;
            }
        } else {
            canBrew = false;
        }
        // The text chosen depends on whether GameData.levelOf(9) is above zero, the same test
        // drawBrewProgress uses to decide whether portions can fail.
        Painter.draw((byte) 4, GameData.levelOf(9) > 0 ? "(\u6210\u529f\u7387100%)" : "(\u6210\u529f\u738750%)", x + 100, y - 60, 20,
                15013655, depth);
        Painter.draw(255, x - 24, y + 73, 76, 50, 39, 24, 20, (byte) 0, depth);
        Painter.draw(264, x - 22, y + 75, 0, 160, 33, 20, 20, (byte) 0, depth);
    }

    void drawBrewProgress(int x, int y, int depth) {
        int offX = 32, offY = 58;
        drawTiledFrame((short) 255, buttonRects, x + offX + 15, y + offY + 40, 150, 60, 0, depth, false);
        StringBuffer buffer = new StringBuffer();
        buffer.append(GameData.recipes[GameData.recipeIds[selectedIndex]].name).append("X").append(amount);
        Painter.draw((byte) 4, buffer.toString(), x + offX + 25, y + offY + 40 + 20, 20, 0, depth);

        // While brewing, the fill width is 91 * preserveFunc / 30, e.g. 15 frames give 45 pixels;
        // when not brewing, the two side arrows are drawn instead.
        if (brewing) {
            // 进度条，30 帧后完成
            Painter.draw(19, x + offX + 33, y + offY + 85, 0, 0, 94, 13, 20, (byte) 0, depth);
            Painter.draw(19, x + offX + 34, y + offY + 86, 2, 13, 91 * preserveFunc / 30, 9, 20, (byte) 0, depth);

            // The counter is compared after the increment, so brewing ends on the call that lifts
            // it to 31, and the craft happens on that call only.
            if (++preserveFunc > 30) {
                brewing = false;
                if (GameData.levelOf(9) <= 0) {
                    // 每份各自判定成败
                    int count = 0;
                    // Without level 9 each of the amount portions rolls on its own; only rolls
                    // above 5 count, and the rest are not crafted.
                    for (int i = 0; i < amount; i++) {
                        if (GameData.rollChance(10) > 5) {
                            count++;
                        }
                    }
                    GameData.craft(GameData.recipes[GameData.recipeIds[selectedIndex]].resultId, count);
                    return;
                }
                GameData.craft(GameData.recipes[GameData.recipeIds[selectedIndex]].resultId, amount);
            }
        } else {
            drawBar(x + offX + 15, y + offY + 74, 3, 11);
            drawBar(x + offX + 154, y + offY + 74, 1, 11);
        }
    }

    void drawUnitSummary(int x, int y, Player unit, int depth) {
        drawTiledFrame((short) 255, buttonRects, x, y, 130, 58, 15062383, depth, false);
        drawClassIcon(x + 3, y + 4, unit, depth);
        Painter.draw(261, x + 62, y + 4, 0, 39, 39, 13, 20, (byte) 0, depth);
        Painter.draw(unit.sprite, 270, 0, x + 98, y + 15, 8, 10, 1, 1, depth);
        drawHpMpNumbers(unit, x + 60, y + 21, depth);
        // 竖向经验槽
        Painter.draw(256, x + 115, y + 4, 0, 0, 9, 50, 20, (byte) 0, depth);
        // The fill height is min(exp, maxExp) * 46 / maxExp, so experience past the maximum shows
        // a full slot; e.g. 50 of 100 gives 23 pixels, drawn from source y 23 with anchor 36.
        Painter.draw(256, x + 117, y + 52, 9, 46 - Math.min(unit.exp, unit.maxExp) * 46 / unit.maxExp, 5,
                Math.min(unit.exp, unit.maxExp) * 46 / unit.maxExp, 36, (byte) 0, depth);
    }

    /** 先填充再描边的矩形。 */
    void drawBox(int x, int y, int width, int height, int fillColor, int borderColor, int depth) {
        // Fill first and border second, so the outline stays on top of the fill.
        Painter.draw((byte) 1, x, y, width, height, true, 20, fillColor, depth);
        Painter.draw((byte) 1, x, y, width, height, false, 20, borderColor, depth);
    }

    void drawLabelIcon(int y, int frame, int depth) {
        // frame picks a 20-pixel row of image 264, the same strip drawBrewPanel and
        // drawIngredients use with rows 120, 140 and 160.
        Painter.draw(264, Screen.left + 120 - 16, y + 2, 0, frame * 20, 33, 20, 20, (byte) 0, depth);
    }

    /** 属性标签与数值。 */
    private void drawCard(int x, int y, int frame, int offset, int value, int depth) {
        // frame picks the label row of image 268 at frame * 20; offset shifts only the drawn
        // value.
        Painter.draw(268, x + 17, y - 1, 0, frame * 20, 32, 20, 20, (byte) 0, depth);
        Painter.draw(194, x + 64, y - 1, 20, (byte) 0, depth);
        Painter.draw(272, x + 50, y - 1, 130, 0, 10, 16, 20, (byte) 0, depth);
        Painter.draw(value, 272, 0, x + 38 + offset, y + 18, 10, 16, 1, 1, depth);
    }

    /** type: 0=HP 1=MP 2=经验 */
    private void drawMeterTriples(int x, int y, int type, int value, int max, int depth) {
        // type picks the icon row at y = 2 + type * 19, the values that headRects entries 0 to 2
        // hold.
        Painter.draw(259, x - 20, y + 3, 0, 2 + type * 19, 18, 19, 20, (byte) 0, depth);
        // MP passes 1 instead of 0 as the byte argument for the frame and insets its bar 4 pixels
        // rather than 7.
        Painter.draw(259, x, y, 18, 37, 97, 25, 20, type == 1 ? (byte) 1 : (byte) 0, depth);
        Painter.draw(259, type == 1 ? x + 4 : x + 7, y + 9, 26, 6, 88, 7, 20, (byte) 0, depth);
        // The fill row is y = 14 + type * 8 and its width is 88 * value / max, so max must be
        // nonzero.
        Painter.draw(259, type == 1 ? x + 4 : x + 7, y + 9, 26, 14 + type * 8, 88 * value / max, 7, 20, (byte) 0, depth);
    }

    private void drawEditIcon(int x, int y, int type, int value, int max, int depth) {
        // 先绘制进度条
        drawMeterTriples(x + 32, y + 1, type, value, max, depth);
        // The value goes left of the separator drawn from image 271 and the maximum goes right of
        // it.
        Painter.draw(271, x + 72, y - 3, 50, 0, 5, 8, 20, (byte) 0, depth);
        Painter.draw(value, 271, 0, x + 66, y + 5, 5, 8, 1, 1, depth);
        Painter.draw(max, 271, 0, x + 78, y + 5, 5, 8, 1, 3, depth);
    }

    private void drawClassIcon(int x, int y, Player unit, int depth) {
        // A backdrop is drawn first, then a class icon offset per class so each sits centred on
        // it.
        Painter.draw(257, x + 26 - 20, y + 2, 20, (byte) 0, depth);
        // 绘制职业图标
        switch (unit.classId) {
            case 0:
                Painter.draw(10, x + 26, y + 5, 20, (byte) 0, depth);
                break;
            case 1:
                Painter.draw(11, x + 26 - 6, y + 5, 20, (byte) 0, depth);
                break;
            case 2:
                Painter.draw(12, x + 26 - 8, y + 5, 20, (byte) 0, depth);
                break;
            case 3:
                Painter.draw(13, x + 26 - 6, y + 5, 20, (byte) 0, depth);
                break;
            default:
                break;
        }
        // 绘制职业名称
        Painter.draw(261, x + 8, y - 12, 0, unit.classId * 26, 74, 26, 20, (byte) 0, depth);
    }

    /**
     * 绘制详情面板（职业图标、状态条、属性、等级等）。
     */
    private void drawDetailPanel(int x, int y, Player p) {
        int offX = 0;
        int offY = 0;
        drawFrame(x, y, 2);
        short[] tile = {7, 55, 88, 145, 178, 211, 244};
        for (int i = 0; i < tile.length; i++) {
            Painter.draw(5, x, y + tile[i], 20, (byte) 0, 1);
        }
        //显示职业图标和职业名称
        drawClassIcon(x + offX, y + offY + 54, p, 10);
        // The unit's sprite value is drawn as a number beside the class icon, and the experience
        // bar below is shown only when this value is at most 60.
        Painter.draw(p.sprite, 272, 0, x + offX + 100, y + offY + 138, 10, 16, 0, 1, 10);
        drawTiledFrame((short) 255, buttonRects, x + 16, y + 150, 210, 110, 0, 8, false);
        //上面的属性列
        Painter.draw(273, x + 153, y + 127, 20, (byte) 0, 9);
        // The six stats form a two-column grid, 110 pixels apart, with rows 33 pixels apart; frame
        // chooses each label.
        drawCard(x + offX, y + offY + 156, 0, 60, p.attack, 10);
        drawCard(x + offX + 110, y + offY + 156, 4, 60, p.defense, 10);
        drawCard(x + offX, y + offY + 189, 1, 60, p.speed, 10);
        drawCard(x + offX + 110, y + offY + 189, 5, 60, p.luck, 10);
        drawCard(x + offX, y + offY + 222, 2, 60, p.magic, 10);
        drawCard(x + offX + 110, y + offY + 222, 3, 60, p.wisdom, 10);
        //HP/MP槽
        drawEditIcon(x + offX + 110, y + offY + 53, 0, p.hp, p.maxHp, 10);
        drawEditIcon(x + offX + 110, y + offY + 57 + 20, 1, p.mp, p.maxMp, 10);
        //绘制经验条
        if (p.sprite <= 60) {
            drawEditIcon(x + offX + 110, y + offY + 71 + 30, 2, Math.min(p.exp, p.maxExp), p.maxExp, 10);
        }
        // Arrows for switching party members appear only in state 33 and only when dishOrder has
        // more than one entry.
        if (GameData.dishOrder.length > 1 && state == 33) {
            drawBar(x + offX + 2, y + offY + 104, 3, 11);
            drawBar(x + offX + 112, y + offY + 104, 1, 11);
        }
        drawButton(-1, 1, true);
    }
}
