/*
 * Drives the startup splash and the exit prompts. init loads the splash images. paint is called
 * once per frame and uses MyGameCanvas.index as a tick counter through four stages: the game logo,
 * a sound prompt that waits for ctrl to get a key, an animated logo drawn by draw2 from the
 * logoInfo rows, and then release of the images, start of music and a switch to ST_CP. The
 * drawClose_ methods paint exit screens and queue soft-key labels through drawYesNo.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Extra {
    
    public static boolean enableSoundEffect = false;

    /**
     * paint checks showGameLogo, then showSoundAsk, then showLogoEffect; the first true flag picks
     * the stage.
     */
    public static boolean showLogoEffect = true;
    public static boolean showGameLogo = true;
    public static boolean showSoundAsk = true;
    public static boolean isResume;
    static Image transImg1 = null, transImg2 = null, gamelogo = null, soundask = null, last = null, bg = null;
    static Image[] logo = null;

    /**
     * A failed load is only reported on the console: images loaded before the failure are kept,
     * and the rest stay null.
     */
    public static void init() {
        try {
            gamelogo = Image.createImage("/logo/gameLogo.png");
            soundask = Image.createImage("/logo/soundAsk.png");
            bg = Image.createImage("/logo/bg.png");
            logo = new Image[6];
            for (int i = 0; i < 6; i++) {
                logo[i] = Image.createImage("/logo/logo" + i + ".png");
            }
            transImg1 = Image.createImage("/logo/logo51.png");
            transImg2 = Image.createImage("/logo/logo52.png");
            last = Image.createImage("/logo/last.png");
        } catch (Exception e) {
            System.out.println("there is a error when init");
        }
    }

    /**
     * Keeps last, which drawClose_1 and drawClose_2 still draw after the splash is over.
     */
    private static void clear() {
        gamelogo = null;
        soundask = null;
        bg = null;
        logo = null;
        transImg1 = null;
        transImg2 = null;
    }
    static long lastTime = 0;
    static int sleeptime = 40;
    /**
     * widoff gives the x centre of the three logo columns; the heioff arrays give the vertical
     * offsets that logoInfo rows copy.
     */
    static int widoff[] = {128, 181, 233};
    static int heioff0[] = {16, 14, 5, 1, -3, -2, 2};
    static int heioff2[] = {16, 12, 2, -8, -12};
    static int heioff1[] = {18, 15, -2, 0};
    static int hei5 = 72;
    /**
     * Each row is one animation step: three (image code, y offset) pairs for columns 0 to 2, then
     * a delay value; draw2 reads only the pairs. Code -1 leaves the column empty. Codes 3 and 4
     * draw logo 3 or 4 at the left or right column. Code 5 draws a transition image chosen by the
     * offset. Any other code draws logo[code] at y 100 plus the offset.
     */
    static int logoInfo[][] = {
        {2, heioff0[6], 0, heioff0[6], 1, heioff0[6], 500},
        {2, heioff0[2], 0, heioff0[2], 1, heioff0[2], sleeptime},
        {2, heioff0[1], 0, heioff0[1], 1, heioff0[1], sleeptime},
        {2, heioff0[0], 0, heioff0[0], 1, heioff0[0], sleeptime, 2},
        {-1, heioff1[0], -1, heioff1[0], -1, heioff1[0], sleeptime},
        {-1, heioff1[0], 5, heioff1[0], -1, heioff1[0], sleeptime},
        {-1, heioff1[0], 5, heioff1[1], -1, heioff1[0], sleeptime},
        {-1, heioff1[0], 5, heioff1[2], -1, heioff1[0], sleeptime},
        {-1, heioff1[0], 5, heioff1[3], -1, heioff1[0], sleeptime},
        {-1, heioff1[0], 5, heioff1[0], -1, heioff1[0], sleeptime},
        {-1, heioff1[0], 5, heioff1[1], 5, heioff1[0], sleeptime, 1},
        {-1, heioff1[0], 5, heioff1[2], 5, heioff1[1], sleeptime},
        {5, heioff1[0], 5, heioff1[3], 5, heioff1[2], sleeptime},
        {5, heioff1[1], 5, heioff1[0], 5, heioff1[3], sleeptime},
        {5, heioff1[2], 5, heioff1[1], 5, heioff1[0], sleeptime},
        {5, heioff1[3], 5, heioff1[2], 5, heioff1[1], sleeptime},
        {5, heioff1[0], 5, heioff1[3], 5, heioff1[2], sleeptime},
        {5, heioff1[1], 5, heioff1[0], 5, heioff1[3], sleeptime},
        {5, heioff1[2], 2, heioff0[0], 5, heioff1[0], sleeptime},
        {5, heioff1[3], 2, heioff0[1], 5, heioff1[1], sleeptime},
        {5, heioff1[0], 2, heioff0[2], 5, heioff1[2], sleeptime},
        {5, heioff1[1], 2, heioff0[3], 5, heioff1[3], sleeptime},
        {5, heioff1[2], 2, heioff0[4], 5, heioff1[0], sleeptime},
        {5, heioff1[3], 2, heioff0[5], 5, heioff1[1], sleeptime},
        {3, heioff0[0], 2, heioff0[6], 5, heioff1[2], sleeptime},
        {3, heioff0[1], 2, heioff0[6], 5, heioff1[3], sleeptime},
        {3, heioff0[2], 2, heioff0[6], 5, heioff1[0], sleeptime},
        {3, heioff0[3], 2, heioff0[6], 5, heioff1[1], sleeptime},
        {3, heioff0[4], 2, heioff0[6], 5, heioff1[2], sleeptime},
        {3, heioff0[5], 2, heioff0[6], 5, heioff1[3], sleeptime},
        {4, heioff0[0], 2, heioff0[6], 3, heioff0[6], sleeptime},
        {4, heioff0[1], 2, heioff0[6], 3, heioff0[6], sleeptime},
        {4, heioff0[2], 2, heioff0[6], 3, heioff0[6], sleeptime},
        {4, heioff0[6], 2, heioff0[6], 3, heioff0[6], 1000}

    };
    static int drawCount = 0;

    /**
     * drawCount counts calls. For the first 14 calls, index is forced back to 0, which holds the first
     * row.
     */
    private static void draw2(Graphics g) {
        // x and y stay 0 but are added to every position, so setting them would shift the whole
        // animation.
        int x = 0, y = 0;
        drawCount++;
        if (drawCount < 15) {
            MyGameCanvas.index = 0;
        }
        // Index values past the last row (33) all show that row.
        int index = MyGameCanvas.index;
        if (index >= logoInfo.length - 1) {
            index = logoInfo.length - 1;
        }
        g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
        g.setColor(0x000000);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        g.drawImage(bg, 0 + x, 0 + y, 0);
        // For row {2,16,0,16,1,16,...}, logo[2] is centred at (128,116), logo[0] at (181,116) and
        // logo[1] at (233,116); anchor 3 is HCENTER|VCENTER.
        for (int i = 0; i < 3; i++) {
            if (logoInfo[index][i * 2] != -1) {
                int colX = widoff[i];
                if (logoInfo[index][i * 2] == 3) {
                    colX = widoff[0];
                } else if (logoInfo[index][i * 2] == 4) {
                    colX = widoff[2];
                }

                // For code 5 the offset only selects what to draw: 18 draws transImg1, 15 draws
                // logo[5] at y 100, -2 draws transImg2, and 0 draws nothing.
                if (logoInfo[index][i * 2] == 5) {
                    // Moves the transition images 1 pixel left in columns 1 and 2.
                    int jiaozhengx[] = {0, -1,-1};
                    if (logoInfo[index][i * 2 + 1] == heioff1[0]) {
                        g.drawImage(transImg1, colX + jiaozhengx[i] + x, hei5 + 1 + y, Graphics.HCENTER | Graphics.TOP);
                    } else if (logoInfo[index][i * 2 + 1] == heioff1[1]) {
                        g.drawImage(logo[logoInfo[index][i * 2]], colX + x, 100 + y, 3);
                    } else if (logoInfo[index][i * 2 + 1] == heioff1[2]) {
                        g.drawImage(transImg2, colX + jiaozhengx[i] + x, hei5 + y, Graphics.HCENTER | Graphics.TOP);
                    }
                } else {
                    g.drawImage(logo[logoInfo[index][i * 2]], colX + x, 100 + logoInfo[index][i * 2 + 1] + y, 3);
                }
            }
        }
    }

    /**
     * Each call advances index once, plus once more during the sound prompt. After the prompt
     * starts at 0, index is 22 after 11 calls, the first value above the 20 that ctrl requires.
     */
    public static void paint(Graphics g) {
        MyGameCanvas.index++;
        g.setClip(0, 0, MyGameCanvas.SCREEN_WIDTH, MyGameCanvas.SCREEN_HEIGHT);
        if (showGameLogo) {
            g.setColor(0x000000);
            g.fillRect(0, 0, MyGameCanvas.SCREEN_WIDTH, MyGameCanvas.SCREEN_HEIGHT);
            g.drawImage(gamelogo, 180, 180, 3);
            if (MyGameCanvas.index > 20) {
                MyGameCanvas.index = 0;
                showGameLogo = false;
                showSoundAsk = true;
            }
        } else {
            if (showSoundAsk) {
                g.setColor(0x000000);
                g.fillRect(0, 0, MyGameCanvas.SCREEN_WIDTH, MyGameCanvas.SCREEN_HEIGHT);
                g.drawImage(gamelogo, 180, 180, 3);
                g.drawImage(soundask, 0, MyGameCanvas.SCREEN_HEIGHT, 36);
                MyGameCanvas.index++;
            } else {
                if (showLogoEffect) {
                    draw2(g);
                    // On the first run of this stage draw2 holds index at 0 for 14 calls, so row 1
                    // appears on call 15 and the stage ends on call 64, when index reaches 50.
                    if (MyGameCanvas.index >= 50) {
                        MyGameCanvas.index = 0;
                        showLogoEffect = false;
                    }
                } else {
                    //释放logo图片
                    clear();                   
                    //播放音乐
                    MyGameCanvas.soundPlayer.playmusic(1, -1);
                    MyGameCanvas.setST(MyGameCanvas.ST_CP);
                }

            }
        }
    } 

    /**
     * Keys count only during the sound prompt and only once index is above 20, so early presses
     * are ignored. The left soft key, OK and 5 keep the sound; the right soft key first sets the
     * volume to 0. Both paths play sound 6 and start the logo stage with index 0.
     */
    public static void ctrl(int keyCode) {
        if (MyGameCanvas.index > 20 && showSoundAsk) {
            switch (keyCode) {
                case MyGameCanvas.KEY_LS:
                case MyGameCanvas.KEY_OK:
                case MyGameCanvas.KEY_5:
                    MyGameCanvas.soundPlayer.playmusic(6, 1);
                    showSoundAsk = false;
                    showLogoEffect = true;
                    MyGameCanvas.index = 0;
                    break;
                case MyGameCanvas.KEY_RS:
                    //关闭所有声音
                    SoundPlayerUtil.setVolume(0); //设置音量为0
                    MyGameCanvas.soundPlayer.playmusic(6, 1);
                    showSoundAsk = false;
                    showLogoEffect = true;
                    MyGameCanvas.index = 0;
                    break;
            }
        }
    }

    /**
     * Exit question, with 否 as the left label and 是 as the right.
     */
    public static void drawClose_0(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, MyGameCanvas.SCREEN_WIDTH, MyGameCanvas.SCREEN_HEIGHT);
        g.setColor(0xffffff);
        g.drawString("是否退出游戏", 180, 180, Graphics.HCENTER | Graphics.TOP);
        drawYesNo("否", "是");
    }

    public static void drawClose_2(Graphics g) {
        g.setColor(0);
        g.drawImage(last, 0, 0, 0);
        g.setColor(0xffffff);
        String str[] = {"访问游戏频道", "并退出游戏吗?"};
        for (int i = 0; i < str.length; i++) {
            g.drawString(str[i], 180, 25 + 35 * i, Graphics.HCENTER | Graphics.TOP);
        }
        drawYesNo("确定", "返回");
    }

    /**
     * Same layout as drawClose_2 with three lines, so the third sits at y 95, with labels 确定 and
     * 退出.
     */
    public static void drawClose_1(Graphics g) {
        g.setColor(0);
        g.drawImage(last, 0, 0, 0);
        g.setColor(0xffffff);
        String str[] = {"更多精彩游戏", "尽在游戏频道", "wap.gamesite.example"};
        for (int i = 0; i < str.length; i++) {
            g.drawString(str[i], 180, 25 + 35 * i, Graphics.HCENTER | Graphics.TOP);
        }
        drawYesNo("确定", "退出");
    }

    /**
     * A null string skips that label. str1 is queued bottom-left at x 5 and str2 bottom-right at x
     * 355, both white with their bottom edge at y 355.
     */
    public static void drawYesNo(String str1, String str2) {
        if (str1 != null) {
            Tools.addObject((byte) 4, str1, 5, 355, Graphics.LEFT | Graphics.BOTTOM, 0xffffff, 50);
        }
        if (str2 != null) {
            Tools.addObject((byte) 4, str2, 355, 355, Graphics.RIGHT | Graphics.BOTTOM, 0xffffff, 50);
        }
    }
}
