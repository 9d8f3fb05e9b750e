import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MyGameCanvas extends Canvas {

    public static int gameTime = 0; // 游戏时间
    static int index = 0; // 动画帧控制

    GameEngine engine;

    static String speaker;
    static String[] talk;
    static char[] colDat;
    static int startIndex;
    static int endIndex;
    static int iconID;
    static int iconPos;
    static boolean talkkeyPressed;

    public static int strHeight = MyGameCanvas.FONT_SMALL.getHeight();

    int c = 7208956;

    public static void drawTalk(int x, int y, int drawLevel) {
        int allLength = talk.length;

        if (talkkeyPressed) {
            talkkeyPressed = false;
            if (endIndex >= allLength) {
                endTalk();
                return;
            }
            // A key press first completes the page that is still being typed out, and only a
            // second press moves startIndex on to the next page. Once everything has been shown,
            // the press closes the dialog and returns without drawing.
            if (endIndex < startIndex + 20) {
                endIndex = Math.min(startIndex + 20, allLength);
            } else {
                startIndex = endIndex;
            }
        }
        drawTalkBox(x, y + 360, 5000 + drawLevel);
        int addX = x + 6;
        // Text sits 34 pixels above the bottom of the talk box, and the speaker name goes 20
        // pixels above that.
        int addY = y + 360 - 34 + strHeight / 2;

        // The literal string "null" marks a line with no speaker, so speaker itself must never be
        // null.
        if (!speaker.equals("null")) {
            Tools.addColorString((byte) 4, speaker, addX, addY - 20, 0x24, 0x2f2b00, 0xffff90, drawLevel + 5001);
        }

        // Heads -1, 5 and 8 are never drawn, and neither is any ID of 10 or more.
        if (iconID != -1 && iconID != 5 && iconID != 8) {
            short imgHead = GameEngine.getImageIndex("head" + iconID);
            if (imgHead != -1 && iconID < 10) {
                // iconPos 0 puts the head at the left edge; any other value right-aligns it to the
                // 360-wide screen. The transform is 0 only when iconPos is 1.
                Tools.addImage(imgHead, x + (iconPos == 0 ? 0 : 360 - Tools.getImage(imgHead).getWidth()), y + 360 - 81, 36, iconPos == 1 ? (byte) 0 : (byte) 1, drawLevel + 2);
            }
        }

        // A page holds up to 20 characters in rows of 10, one talk entry per character. Each glyph
        // advances by strHeight, so characters are treated as square. For example, with startIndex
        // 20 and endIndex 35, row 0 holds 20..29 and row 1 holds 30..34.
        int start = startIndex;
        int count = 0;
        int end;
        // 每行最多 10 个字
        do {
            end = Math.min(start + 10, endIndex);
            for (int i = start; i < end; i++) {
                // colDat runs parallel to talk and must be at least as long.
                if (colDat[i] != 'A') {
                    Tools.addColorString((byte) 4, talk[i], addX + (i - start) * strHeight, addY + 20 * count, 36, 0, getColor(colDat[i]), drawLevel + 5001);
                } else {
                    Tools.addString((byte) 4, talk[i], addX + (i - start) * strHeight, addY + 20 * count, 36, getColor('A'), drawLevel + 5001);
                }
            }
            start = end;
            count++;
        } while (end < endIndex);

        // Typewriter effect: one more character is revealed per frame until the page or the text
        // ends.
        if (endIndex < Math.min(startIndex + 20, allLength)) {
            endIndex++;
        }
    }

    public static void endTalk() {
        GameEngine.noStop();
        setST((byte) 7);
    }

    boolean keyPressUp = false, keyPressDown = false;

    private void drawPassEffect(Graphics g) {
        // This is a diagonal wipe over a 22x22 grid of 16-pixel cells. Cell (i, j) starts growing
        // once index*2 passes i+j. The farthest cell (i+j = 42) is full by index 29, so the limit
        // of 37 leaves a few frames of solid screen.
        if (index < 360 / side + 15) {
            for (int i = 0; i < 360 / side; i++) {
                for (int j = 0; j < 360 / side; j++) {
                    int r = index * 2 - (i + j);
                    r = Math.max(0, r);
                    r = Math.min(r, side);
                    Tools.addARC((byte) 0, GameMap.setOffX + j * side + side / 2 - r / 2, GameMap.setOffY + i * side + side / 2 - r / 2, r, r, side - r, side - r, true, 20, 0, 9999);
                }
            }
        } else {
            // The next state is chosen only after the wipe finishes. index is shared with other
            // animations, so whoever enters this state must reset it.
            Tools.addRect((byte) 1, GameMap.setOffX, GameMap.setOffY, 360, 360, true, 20, 0, 9999);
            if (GameEngine.gameFinish) {
                setST((byte) 16);
            } else if (GameEngine.isBattle) {
                if (Battle.canLose) {
                    GameEngine.fullHp();
                    setST((byte) 23);
                } else {
                    if (engine.battle.checkBattleFalse()) {
                        setST((byte) 8);
                    } else {
                        setST((byte) 23);
                    }
                }
            } else {
                setST((byte) 1);
            }
        }
        index++;
    }

    private void drawInitBattle() {
        // Freeing, loading and setup run on separate frames (5, 10, 15) so the waiting screen is
        // drawn between the heavy steps. Old battle data is released before new data is loaded.
        if (index == 1) {
            GameEngine.setScreenFlash(2, 0xffffff);
        }
        if (index == 5) {
            Tools.removeAllSinleImage(new int[]{});
            Tools.removeAllGroupImage(new int[]{});
            engine.battle.free();
            Effect.EffectV.removeAllElements();
            GameData.fighterClipData = null;
            GameData.fighterFrameData = null;
            System.gc();
        }
        if (index == 10) {
            engine.initImageData();
            engine.initFighterData();
            System.gc();
        }
        if (index == 15) {
            engine.initSkill();
            engine.initBattle();
            System.gc();
        }
        if (index == 20) {
            setST((byte) 22);
        }

        if (index >= 1) {
            GameMap.setOff(0, 0);
            GameEngine.drawColorScreenBG(0, 9999);
            Tools.addString((byte) 4, "请稍候", GameMap.setOffX + 180, GameMap.setOffY + 130, 0x21, 0xffffff, 9999);
            //进度条
            Tools.addRect((byte) 1, GameMap.setOffX, GameMap.setOffY + 360 - 30, 18 * index, 2, true, 36, 0x0dc80d, 9999);
        }

        index++;
    }

    private void drawBattleOver() {
        if (index == 1) {
            Tools.removeAllSinleImage(new int[]{});
            Tools.removeAllGroupImage(new int[]{});
            System.gc();
        }
        if (index == 5) {
            engine.upDataRoleProperty();
            GameEngine.sk = null;
            engine.battle.free();
            GameData.fighterClipData = null;
            GameData.fighterFrameData = null;
            GameEngine.isBattle = false;
            GameEngine.stopBomb = false;
            System.gc();
        }
        if (index == 10) {
            GameEngine.isBattle = false;
            // The camera is recentred on the current sprite before the map is rebuilt at frame 15.
            GameMap.setOffX = GameEngine.map.getSetOffX(GameEngine.sprite[GameEngine.spriteIndex].x + 8);
            GameMap.setOffY = GameEngine.map.getSetOffY(GameEngine.sprite[GameEngine.spriteIndex].y - 8);
        }
        if (index == 15) {
            GameEngine.map.initMap();
            GameEngine.map.initMapBuff();
            for (int i = 0; i < GameEngine.role.length; i++) {
                if (GameEngine.role[i].hp <= 0) {
                    // Defeated roles come back with 1 HP.
                    GameEngine.role[i].hp = 1;
                }
            }
        }

        if (index <= 20) {
            Tools.addString((byte) 4, "加载中", GameMap.setOffX + 180, GameMap.setOffY + 180, 0x21, 0xffffff, 10);
            //进度条
            Tools.addRect((byte) 1, GameMap.setOffX, GameMap.setOffY + 360 - 30, 18 * index, 2, true, 36, 0x0dc80d, 10);
        } else {
            setST((byte) 13);
        }
        index++;
    }

    private void drawBattleStart() {
        if (drawOpenEft()) {
            setST((byte) 19);
            engine.battle.setBattleST((byte) 0);
        }
    }

    static byte side = 16;
    static byte openIndex = 0;

    /**
     * 开场动画，播放完毕时返回 true
     */
    static boolean drawOpenEft() {
        // hyp is 23 columns. Each column starts shrinking one frame after the column to its left.
        // Drawing lasts while openIndex is at most 23 + 16/3 = 28.
        byte hyp = (byte) (360 / side + 1);
        byte speed = 3;
        if (openIndex <= hyp + side / speed) {
            for (int i = 0; i < hyp; i++) {
                if (openIndex >= i) {
                    Tools.addRect((byte) 1, GameMap.setOffX + speed * (openIndex - i) + i * side, GameMap.setOffY, Math.max(0, 12 - (openIndex - i) * speed), 360, true, 20, 0, 9999);
                } else {
                    Tools.addRect((byte) 1, GameMap.setOffX + i * side, GameMap.setOffY, side, 360, true, 20, 0, 9999);
                }
            }
            openIndex++;
            return false;
        } else {
            // openIndex is reset here so the effect can be played again.
            openIndex = 0;
            GameEngine.isScreenFlash = false;
            return true;
        }
    }

    private void drawStartEffect(Graphics g) {
        if (drawOpenEft()) {
            setST((byte) 15);
            engine.initIndex = 0;
        }
    }

    int pages;

    /**
     * 分页绘制文字
     */
    public void drawWord(int x, int y, String[] word, int maxLine, int color, int drawLevel) {
        // pages is the ceiling of word.length / maxLine; for example, 8 lines at 11 per page give
        // 1 page. An empty array still gives 1 page. maxLine must be positive.
        pages = (word.length - 1) / maxLine + 1;
        if (index >= pages || index < 0) {
            // An index just outside the range wraps, so -1 selects the last page. This relies on
            // index staying within one page count of the range.
            index = (index + pages) % pages;
        }
        int start = index * maxLine;
        for (int i = 0; i < maxLine; i++) {
            if (start + i < word.length) {
                Tools.addString((byte) 4, word[start + i], x, y + i * 19, 0x24, color, drawLevel);
            }
        }
        if (index != 0) {
            // The arrows blink, white one frame in three and red otherwise.
            Tools.addString((byte) 4, "<<", GameMap.setOffX + 180 - 4, GameMap.setOffY + 360 - 4, 0x28, gameTime % 3 == 0 ? 0xffffff : 0xff0000, drawLevel);
        }
        if (index != pages - 1) {
            Tools.addString((byte) 4, ">>", GameMap.setOffX + 180 + 4, GameMap.setOffY + 360 - 4, 0x24, gameTime % 3 == 0 ? 0xffffff : 0xff0000, drawLevel);
        }
    }

    private static final String[] strAbout = new String[]{
        "开发商：",
        "示例工作室",
        "客服电话:",
        "000-00000000",
        "客服邮箱:",
        "service@mail.example",
        "张三为公司魔刀侠情-血洗",
        "江湖游戏的软件著作权人"
    };

    /**
     * 游戏关于
     */
    private void drawAbout(int x, int y) {
        drawMenuBG();
        //菜单框
        drawMenuBox(x, y, 360, 360, 537191, 8191991, 0);
        drawBar((short) 255, bar1Data, x + 180 - 50, y + 10, 100, 32, 0xe5d56f, 1, false);
        drawBar((short) 255, bar1Data, x + 8, y + 50, 360 - 8 - 8, 294, 0xe5d56f, 1, false);
        //关于
        Tools.addString((byte) 4, "关于", x + 180, y + 10 + 16, 0x21, 0, 1);
        drawWord(x + 18, GameMap.setOffY + 75, strAbout, 11, 0, 9000);
        drawKeyStr(-1, 1, false);
    }

    /**
     * @param leftKey  左功能键 （0 确定，1 返回，-1 不显示）
     * @param rightKey 右功能键
     */
    public void drawKeyStr(int leftKey, int rightKey, boolean bossFight) {
        final short[][] imgInfoData = {
                {0, 140, 43, 20}, //"确定",
                {0, 120, 43, 20}, //"返回"
        };
        // Both rows hold the same positions, so bossFight does not move the keys.
        int[][] addXY = {
                {10, 350, 315, 350},
                {10, 350, 315, 350}
        };
        //左功能键
        if (leftKey != -1) {
            Tools.addImage(255, GameMap.setOffX + addXY[bossFight ? 1 : 0][0] - 3, GameMap.setOffY + addXY[bossFight ? 1 : 0][1] - 23, 3 * 25 + 1, 50, 38 + 1, 24, 20, (byte) 0, 9000);
            Tools.addImage(0x108, GameMap.setOffX + addXY[bossFight ? 1 : 0][0], GameMap.setOffY + addXY[bossFight ? 1 : 0][1], imgInfoData[leftKey], 0x24, (byte) 0, 9999);
        }
        //右功能键
        if (rightKey != -1) {
            Tools.addImage(255, GameMap.setOffX + addXY[bossFight ? 1 : 0][2] - 2, GameMap.setOffY + addXY[bossFight ? 1 : 0][3] - 23, 3 * 25 + 1, 50, 38 + 1, 24, 20, (byte) 0, 9000);
            Tools.addImage(0x108, GameMap.setOffX + addXY[bossFight ? 1 : 0][2], GameMap.setOffY + addXY[bossFight ? 1 : 0][3], imgInfoData[rightKey], 0x24, (byte) 0, 9999);
        }
    }

    private static final String[] strHelp = new String[]{
        "[故事背景]",
        "一把魔刀在武林中引起",
        "轩然大波，最后被剑神",
        "夺得，但其师弟古云雷",
        "意欲报弑妻之仇，下毒",
        "夺得魔刀并且筹划消灭",
        "中原武林，而一个无名",
        "小厨机缘巧合得到魔刀",
        "就此展开了一段江湖侠",
        "情。",
        "[操作介绍]",
        "方向上键：",
        "-控制角色或光标上移",
        "方向下键：",
        "-控制角色或光标下移",
        "方向左键：",
        "-控制角色或光标左移",
        "方向右键：",
        "-控制角色或光标右移",
        "确定键：",
        "-角色对话或确定选择",
        "点击菜单图标：",
        "-角色属性菜单",
        "点击返回图标：",
        "-返回或取消选择",
        "点击任务图标：",
        "-任务快捷键",
        "游戏不支持横屏"
    };
    /**
     * There is one colour slot per strHelp line, indexing c in drawHelp: 0 for plain lines, 1 for
     * the first heading, 2 for key names and the second heading. It must cover every line of
     * strHelp.
     */
    int[] helpColor = {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2};
    int rowNumber = 9;
    static boolean keyPressed;

    /**
     * 游戏帮助绘制
     */
    private void drawHelp(int x, int y) {
        Tools.addImage(0xB5, GameMap.setOffX, GameMap.setOffY, 20, (byte) 0, 0);
        drawBar((short) 255, bar1Data, x + 180 - 50, y + 10, 100, 32, 0xe5d56f, 1, false);
        drawBar((short) 255, bar1Data, x + 8, y + 50, 360 - 8 - 8, 294, 0xe5d56f, 1, false);

        rowNumber = 11;
        // 28 lines at 11 per page give 3 pages.
        pages = (strHelp.length - 1) / rowNumber + 1;//页数
        if (index >= pages || index < 0) {
            index = (index + pages) % pages;
        }
        int start = index * rowNumber;
        //帮助
        Tools.addString((byte) 4, "帮助", x + 180, y + 10 + 16, 0x21, 0, 1);
        int[] c = {
            0xf98181, 0, 0x6dfffc
        };
        for (int i = 0; i < rowNumber; i++) {
            if (start + i < strHelp.length) {
                Tools.addString((byte) 4, strHelp[start + i], x + 18, GameMap.setOffY + 50 + 25 + i * 20, 0x24, c[helpColor[i + index * rowNumber]], 1);
            }
        }
        if (index != 0) {
            Tools.addString((byte) 4, "<<", GameMap.setOffX + 180 - 4, GameMap.setOffY + 360 - 7, 0x28, gameTime % 3 == 0 ? 0xffffff : 0xff0000, 9100);
        }
        if (index != pages - 1) {
            Tools.addString((byte) 4, ">>", GameMap.setOffX + 180 + 4, GameMap.setOffY + 360 - 7, 0x24, gameTime % 3 == 0 ? 0xffffff : 0xff0000, 9100);
        }
        drawKeyStr(-1, 1, false);
    }

    /**
     * 游戏设置绘制
     */
    private void drawOption(int x, int y) {
        Tools.addImage(0xB5, GameMap.setOffX, GameMap.setOffY, 20, (byte) 0, 0);
        drawBar((short) 255, bar1Data, x + 180 - 50, y + 10, 100, 32, 0xe5d56f, 1, false);
        drawBar((short) 255, bar1Data, x + 8, y + 50, 360 - 8 - 8, 294, 0xe5d56f, 1, false);

        //声音设置
        Tools.addString((byte) 4, "声音设置", x + 180, y + 10 + 16, 0x21, 0, 1);
        Tools.addString((byte) 4, "音量", x + 180 - 40, y + 4 + 120, 0x21, 0, 1);
        Tools.addString((byte) 4, "" + SoundPlayerUtil.volume + "%", x + 180 + 30, y + 4 + 120, 0x21, 0, 1);
        drawMenuArrow(x + 180 + 30 - 45, y + 4 + 126, 3, 1);
        drawMenuArrow(x + 180 + 30 + 45, y + 4 + 126, 1, 1);
        drawKeyStr(-1, 1, false);
    }

    byte[][] bar1Data = {
        {
            0, 50, 16, 16
        }, {
            0, 67, 16, 16
        }, {
            17, 50, 16, 16
        }, {
            17, 67, 16, 16
        },};

    public static boolean confirmKey = false;
    public static byte infoTime;
    public static String[] strInfo;
    static final byte infoLastTime = 15;
    public static boolean isInfo;

}
