/*
 * Draws the shop and bag trading screens and applies the purchase or sale the player confirms.
 * Every stock table is a list of rows {count, kind, index}: kind 0 reads game.equipment, 2 reads
 * game.props, 3 reads game.materials and 4 reads game.goods, and index selects the entry. The
 * buildXStock methods and selectCategory fill the tables, and the draw methods read the row at
 * cursor, show its name, price and details, and act when actionDone is set. cursor, scrollOffset,
 * buyCount, maxProgress and actionDone are shared by all panels, so a table must be filled before
 * its panel is drawn.
 */
import javax.microedition.lcdui.Canvas;

public final class MainCanvas extends Canvas {
	public static int fontHeight = smallFont.getHeight();//引用字体高度
    protected static final byte STATE_SHOP2 = 3;
    protected static final byte STATE_MENU = 5;

	/**
	 * pendingAction picks per-screen behaviour: 0x13 skips the shop background, 0x26, 0x29 and
	 * 0x6f choose the price table in drawShopPanel2, and 111 switches the list count to
	 * material-bag quantities.
	 */
	static byte pendingAction = -4;// 页面状态
    /**
     * The sale panels pass mode to setState when the row under the cursor is empty, so it acts as
     * the screen to fall back to.
     */
    static byte mode = -4;// 页面状态
    public static int frameCounter = 0;
    GameData game;
    static byte itemCount3 = 11;
    int itemCount2;
    boolean brewing = false;
    byte cursor;// 光标位置
    /**
     * drawItemList recomputes this on every draw as the number of non-empty rows, so a value set
     * elsewhere is overwritten.
     */
    int columnCount = 0;// 列表总数
    int pageSize = 5;// 每页显示数量
    int scrollOffset = 0;// 滚动偏移量
    /**
     * Chooses the bag for selectCategory and for the removal call in drawTradePanel: 0 materials,
     * 1 equipment, 2 goods.
     */
    static int progressValue = 0;

	/**
	 * A private copy of one bag, filled by setRows, which drawTradePanel reads and edits without
	 * touching the bag itself.
	 */
	static byte[][] cachedBitmaps;
	/**
	 * Used as a price percentage: price * maxProgress / 100, so 100 keeps the list price and 80
	 * turns a price of 50 into 40.
	 */
	static  int maxProgress = 100;//折扣暂定存放

    byte[][] bagStock;
    byte[][] shopStock;
    int displayValue;//缓存钱

    byte[][] equipStock;
    byte buyCount;
    byte colOffset;
    boolean actionDone;
    String messageText;

    /**
     * Four x, y, width, height rectangles handed to every drawTiledFrame call in this class.
     */
    byte[][] buttonRects = {{0, 50, 16, 16}, {0, 67, 16, 16}, {17, 50, 16, 16}, {17, 67, 16, 16}};
    byte lastKind;

    void drawBar(int x, int y, int value, int max, int width, int height) {
        if (value >= max) {
            return;
        }
        int filled = 63 * value / max;
    }

    /**
     * frameCounter % 4 * 12 cycles the source x through 0, 12, 24 and 36, so the 12-pixel coin
     * icon steps through four frames as the counter advances.
     */
    void drawCoinCounter(int x, int y, int layer) {
        Painter.drawRegion(185, x, y, frameCounter % 4 * 12, 0, 12, 12, 36, (byte) 0, layer);
        Painter.drawNumber(game.money, 270, 0, x + 16, y - 1, 8, 10, 0, 3, layer);
    }

    void drawPriceTag(int x, int y, int layer) {//绘制标签
        Painter.drawImage(186, x, y, 36, (byte) 0, layer);
        Painter.drawNumber(game.money, 270, 0, x + 16, y - 1, 8, 10, 0, 3, layer);
    }

    /**
     * Any index other than 0, 1 or 2 leaves cachedBitmaps as it was.
     */
    public static void selectCategory(int index) {//选择类型
        switch (index) {
            case 0:
                setRows(GameData.materialBag);
                break;
            case 1:
                setRows(GameData.equipmentBag);
                break;
            case 2:
                setRows(GameData.goodsBag);
                break;
            default:
                break;
        }
    }

    /**
     * Copies row by row, so every row gets its own array of the same length as the source row. A
     * null source or null row throws.
     */
    public static void setRows(byte[][] source) {
        cachedBitmaps = new byte[source.length][];
        for (int r = 0; r < cachedBitmaps.length; r++) {
            cachedBitmaps[r] = new byte[source[r].length];
            for (int c = 0; c < cachedBitmaps[r].length; c++) {
                cachedBitmaps[r][c] = source[r][c];
            }
        }
    }

    /**
     * Builds and returns a new deep copy of source. The target argument is not read.
     */
    public byte[][] copyTable(byte[][] source, byte[][] target) {//拷贝表
        byte[][] copy = new byte[source.length][];
        for (int r = 0; r < copy.length; r++) {
            copy[r] = new byte[source[r].length];
            for (int c = 0; c < copy[r].length; c++) {
                copy[r][c] = source[r][c];
            }
        }
        return copy;
    }

    /**
     * Sale panel for the row at cursor in cachedBitmaps. An empty row (count 0) goes back to the
     * mode screen right away.
     */
    private void drawTradePanel(int x, int y, int layer) {
        byte count = cachedBitmaps[cursor][0];
        byte kind = cachedBitmaps[cursor][1];
        byte index = cachedBitmaps[cursor][2];
        if (count == 0) {
            setState(mode);
            return;
        }
        Object iconFile = null;
        short price = 0;
        String label = "";
        switch (kind) {
            case 0:
                // Sell price is half the scaled price: a list price of 120 at maxProgress 100
                // gives 120 * 100 / 100 / 2 = 60, and three of them show 180.
                price = (short) (game.equipment[index].price * maxProgress / 100 / 2);//装备价格
                label = (new StringBuffer()).append(game.equipment[index].name).append("×").append(count).toString();
                break;
            case 3:
                price = (short) (game.materials[index].price * maxProgress / 100 / 2);//材料
                label = (new StringBuffer()).append(game.materials[index].name).append("×").append(count).toString();
                break;
            case 4:
                price = (short) (game.goods[index].price * maxProgress / 100 / 2);
                label = (new StringBuffer()).append(game.goods[index].name).append("×").append(count).toString();
                break;
            default:
                break;
        }
        int offsetX = 48;
        int offsetY = 128;
        drawTiledFrame((short) 255, buttonRects, x + offsetX, y + offsetY, 144, 74, 15062383, layer, false);//框框
        Painter.drawString((byte) 4, (new StringBuffer()).append("以").append(price * count).append("两出售").toString(), x + 120, y + offsetY + 12, 33, 0, layer);
        Painter.drawString((byte) 4, label, x + 120, y + offsetY + 32, 33, 16777215, layer);//名字
        drawScrollButtons(x, y + offsetY + 50, 10, 0, layer);

        if (actionDone) {
            // Math.max keeps the payout at one or more: a list price of 1 gives 1 * 100 / 100 / 2
            // = 0, yet the player still receives 1.
            game.money += Math.max(1, price * count);
            // Removal uses cursor as the bag slot, which works because cachedBitmaps is a
            // row-for-row copy of the chosen bag.
            switch (progressValue) {
                case 0:
                    game.removeMaterial(cursor, count, (byte) 43, true);
                    break;
                case 1:
                    game.removeEquipment(cursor, count, (byte) 43, true);
                    break;
                case 2:
                    game.removeGoods(cursor, count, (byte) 43, true);
                    break;
                default:
                    break;
            }
            // Reloads the cache from the bag just changed, then clears actionDone and resets
            // cursor to the first row, so one confirmation sells once.
            selectCategory(progressValue);
            actionDone = false;
            cursor = 0;
        }
    }

    /**
     * Rows beyond items.length stay all zero, so their count of 0 marks them empty. More items
     * than GameData.maxSlots throws an index exception.
     */
    public void buildBagStock(byte[] items) {
        // Each row is {1, 0, item}: kind 0, so drawWeaponSale reads these from game.equipment.
        bagStock = new byte[GameData.maxSlots][3];
        for (int i = 0; i < items.length; i++) {
            bagStock[i][0] = 1;
            bagStock[i][1] = 0;
            bagStock[i][2] = items[i];
        }
    }

    public void buildShopStock(byte[] items) {
        // Each row is {1, 3, item}: kind 3, so drawArmorSale looks them up in game.materials.
        shopStock = new byte[GameData.maxSlots][3];
        for (int i = 0; i < items.length; i++) {
            shopStock[i][0] = 1;
            shopStock[i][1] = 3;
            shopStock[i][2] = items[i];
        }
    }

    /**
     * Buy panel for the shopStock row at cursor. Material price scaled by maxProgress, multiplied
     * by buyCount.
     */
    public void drawArmorSale(int x, int y, int layer) {
        byte count = shopStock[cursor][0];
        byte kind = shopStock[cursor][1];
        byte index = shopStock[cursor][2];
        if (count == 0) {
            setState(mode);
            return;
        }
        short price = (short) (game.materials[index].price * maxProgress / 100);
        String name = game.materials[index].name;
        int offsetX = 48;
        int offsetY = 128;
        drawTiledFrame((short) 255, buttonRects, x + offsetX, y + offsetY, 144, 74, 15062383, layer, false);//价格背景
        Painter.drawString((byte) 4, (new StringBuffer()).append("以").append(price * buyCount).append("两购买").toString(), x + 120, y + offsetY + 12, 33, 0, layer);
        Painter.drawNumber(buyCount, 270, 0, x + 120 - 40, y + offsetY + 37, 8, 10, 0, 1, layer);// 绘制数量
        Painter.drawRegion(253, x + offsetX + 25, y + offsetY + 26, 0, 0, 8, 11, 20, (byte) 0, layer);// 绘制左箭头
        Painter.drawRegion(253, x + offsetX + 40, y + offsetY + 26, 8, 0, 8, 11, 20, (byte) 0, layer);// 绘制右箭头
        Painter.drawString((byte) 4, name, x + 120 - 10, y + offsetY + 32 + fontHeight / 2, 36, 16777215, layer);// 名字
        drawScrollButtons(x, y + offsetY + 50, 10, colOffset, layer);// 数量滚动按钮
        // On confirm, bag space is checked first, then money against price * buyCount. Only when
        // both pass is money taken, a new row {buyCount, 3, index} added and state 111 set.
        if (actionDone) {// 购买
            if (count == 0) {
                setState((byte) 111);
                actionDone = false;
                return;
            }
            if (game.hasRoom(GameData.materialBag)) {
                if (game.money >= price * buyCount) {
                    game.money -= price * buyCount;
                    game.addItem(new byte[]{buyCount, 3, index}, GameData.materialBag);//购买
                    showMenuItems(new String[]{(new StringBuffer()).append("买入 ").append(name).append("×").append(buyCount).toString()});
                    setState((byte) 111);
                } else {
                    showMenuItems(new String[]{"钱不够了"});
                    // Money short: a message is shown and applyItemEffect(6) runs, but the state
                    // stays on this panel.
                    applyItemEffect(6);
                }
            } else {
                showMenuItems(new String[]{"包裹已经满了"});
            }
            // Event 12 fires whether or not the purchase went through. actionDone is cleared
            // afterwards, so one confirmation buys once.
            if (game.eventActive) {
                game.eventHandler.fireEvent((byte) 12);
            }
            actionDone = false;
        }
    }

    /**
     * Full shop screen: frame, title, the paged list, a detail box for the row at cursor, cursor
     * icon, scrollbar, unit price and the player's money. items[cursor] must exist, since its
     * price is read below.
     */
    public void drawShopPanel2(int x, int y, byte[][] items, int layer) {
        int offsetX = 32;
        int offsetY = 58;
        if (pendingAction != 0x13) {
            Painter.drawImage(181, Screen.originX, Screen.originY, 20, (byte) 0, layer - 2);//背景
        }
        drawTiledFrame((short) 255, buttonRects, x + offsetX, y + offsetY, 176, 204, 0, layer, false);//黑底框框

        Painter.drawOutlinedString((byte) 4, "商  店", x + 120, y + offsetY + 8, 33, 0, 0xff5a5a, layer);
        drawItemList(x + offsetX + 14, y + offsetY + 18, items, layer);//菜单列表
        drawTiledFrame((short) 255, buttonRects, x + offsetX + 9, y + offsetY + 113, 158, 67, 0, layer, false);
        if (items != null) {
            drawItemDetail(x + offsetX + 15, y + offsetY + 110, items[cursor], layer);//属性列表
        }
        // The cursor icon is placed on the visible row: cursor 7 with scrollOffset 5 draws it on
        // the third line (2 * 18 pixels down).
        drawIcon(x + offsetX + 12, y + offsetY + 8 + (cursor - scrollOffset) * 18, layer, true);//光标
        drawScrollbar(x + offsetX + 165, y + offsetY + 20, cursor, items.length - GameData.countEmpty(items), layer + 1);//滑动条

        Painter.drawImage(186, x + offsetX + 90, y + offsetY + 166, 20, (byte) 0, layer);//钱背景
        // displayValue is the unscaled list price: 0x26 reads goods, 0x29 equipment, 0x6f
        // materials, and any other state falls back to goods.
        displayValue = ((pendingAction == 0x26) ? game.goods[items[cursor][2]].price : (pendingAction == 0x29) ? game.equipment[items[cursor][2]].price : (pendingAction == 0x6f) ? game.materials[items[cursor][2]].price : game.goods[items[cursor][2]].price);
        Painter.drawNumber(displayValue, 270, 0, x + offsetX + 110, y + offsetY + 175, 8, 10, 0, 3, layer);//钱数量
        drawCoinCounter(x + offsetX + 58, y + offsetY + 193, layer + 10);
        Painter.drawString((byte) 4, "确认", x + offsetX + 4, y + offsetY + 185, 20, 0xfff8a9, layer);//确认
        Painter.drawString((byte) 4, "返回", x + offsetX + 140, y + offsetY + 185, 20, 0xfff8a9, layer);//返回
    }

    /**
     * Buy panel for the bagStock row at cursor. Its price is not multiplied by buyCount, and its
     * count comes from the stock row.
     */
    public void drawWeaponSale(int x, int y, int layer) {
        byte count = bagStock[cursor][0];
        byte kind = bagStock[cursor][1];
        byte index = bagStock[cursor][2];
        if (count == 0) {//场景切换
            setState(mode);
            return;
        }
        short price = (short) (game.equipment[index].price * maxProgress / 100);
        String itemName = game.equipment[index].name;
        int offsetX = 48;
        int offsetY = 128;
        drawTiledFrame((short) 255, buttonRects, x + offsetX, y + offsetY, 144, 74, 15062383, layer, false);//框框
        Painter.drawString((byte) 4, (new StringBuffer()).append("以").append(price).append("两购买").toString(), x + 120, y + offsetY + 12, 33, 0, layer);
        Painter.drawString((byte) 4, itemName, x + 120, y + offsetY + 28, 33, 16777215, layer);// 名字
        drawScrollButtons(x, y + offsetY + 50, 10, 0, layer);
        if (actionDone) {// 购买
            if (count == 0) {
                setState((byte) 41);
                actionDone = false;
                return;
            }
            if (game.hasRoom(GameData.equipmentBag)) {//检测是否有位置
                if (game.money >= price) {
                    game.money -= price;//减钱
                    // The stock row itself, {1, 0, index}, is passed to addItem, so one item is
                    // bought per confirmation.
                    game.addItem(bagStock[cursor], GameData.equipmentBag);
                    showMenuItems(new String[]{(new StringBuffer()).append("买入 ").append(itemName).append("×").append(count).toString()});
                    setState((byte) 41);
                } else {
                    showMenuItems(new String[]{"钱不够了"});
                    applyItemEffect(6);
                    System.out.println("状态1--"+pendingAction);
                }
            } else {
                showMenuItems(new String[]{"包裹已经满了"});
            }
            actionDone = false;
        }
        System.out.println("状态2--"+pendingAction);
    }

    /**
     * Each row is {1, 4, item}: kind 4, so drawEquipSale reads these from game.goods.
     */
    public void buildEquipStock(byte[] items) {
        equipStock = new byte[GameData.maxSlots][3];
        for (int i = 0; i < items.length; i++) {
            equipStock[i][0] = 1;
            equipStock[i][1] = 4;
            equipStock[i][2] = items[i];
        }
    }

    /**
     * Buy panel for the equipStock row at cursor. Goods price scaled by maxProgress and multiplied
     * by buyCount.
     */
    public void drawEquipSale(int x, int y, int layer) {
        byte count = equipStock[cursor][0];
        byte kind = equipStock[cursor][1];
        byte index = equipStock[cursor][2];
        if (count == 0) {
            setState(mode);
            return;
        }
        short price = (short) (game.goods[index].price * maxProgress / 100);
        String itemName = game.goods[index].name;
        int offsetX = 48;
        int offsetY = 128;
        drawTiledFrame((short) 255, buttonRects, x + offsetX, y + offsetY, 144, 74, 15062383, layer, false);
        Painter.drawString((byte) 4, (new StringBuffer()).append("以").append(price * buyCount).append("两购买").toString(), x + 120, y + offsetY + 12, 33, 0, layer);
        Painter.drawNumber(buyCount, 270, 0, x + 120 - 50, y + offsetY + 37, 8, 10, 0, 1, layer);
        Painter.drawRegion(253, x + offsetX + 15, y + offsetY + 26, 0, 0, 8, 11, 20, (byte) 0, layer);
        Painter.drawRegion(253, x + offsetX + 30, y + offsetY + 26, 8, 0, 8, 11, 20, (byte) 0, layer);
        Painter.drawString((byte) 4, itemName, x + 120 - 20, y + offsetY + 32 + fontHeight / 2, 36, 16777215, layer);
        drawScrollButtons(x, y + offsetY + 50, 10, colOffset, layer);
        if (actionDone) {
            if (count == 0) {
                setState((byte) 38);
                actionDone = false;
                return;
            }
            if (game.hasRoom(GameData.goodsBag)) {
                if (game.money >= price * buyCount) {
                    game.money -= price * buyCount;
                    // New row {buyCount, 4, index} goes to goodsBag; money and bag space are
                    // checked first.
                    game.addItem(new byte[]{buyCount, 4, index}, GameData.goodsBag);
                    showMenuItems(new String[]{(new StringBuffer()).append("买入 ").append(itemName).append("×").append(buyCount).toString()});
                } else {
                    showMenuItems(new String[]{"钱不够了"});
                    applyItemEffect(6);
                }
            } else {
                showMenuItems(new String[]{"包裹已经满了"});
            }
            // While an event is active, event 12 fires and the state is left as it is. Otherwise
            // the screen moves to state 38, whether the buy worked or not.
            if (game.eventActive) {
                game.eventHandler.fireEvent((byte) 12);
            } else {
                setState((byte) 38);
            }
            actionDone = false;
        }
    }

    /**
     * Hidden for fewer than five entries. The 80-pixel track minus the 12-pixel thumb leaves 68
     * pixels of travel.
     */
    private void drawScrollbar(int x, int y, int index, int count, int layer) {//滑动条
        if (count < 5) {
            return;
        }
        // For count 10, step is 68 / 9 = 7: index 4 sits at 28, and the last index jumps to 68 so
        // the thumb reaches the bottom even though 7 * 9 would give 63.
        int step = 68 / (count - 1);
        int pos = (index == count - 1) ? 68 : step * index; //滑块y位置
        Painter.drawRect((byte) 1, x, y, 3, 80, true, 20, 0x3366, layer); // 绘制条
        Painter.drawRect((byte) 1, x, y + pos, 3, 12, true, 20, 0x66CCCC, layer); // 绘制滑块
    }

    private void drawItemList(int x, int y, byte[][] items, int layer) {// 绘制装备列表
        if (items == null) {
            return;
        }
        // Draws at most pageSize rows from scrollOffset. With 12 filled rows, pageSize 5 and
        // scrollOffset 5, 12 - 5 > 5 gives end 10; at scrollOffset 10 only 2 remain, so end is 12.
        // This assumes filled rows come before empty ones.
        for (int i = scrollOffset; i < ((columnCount = items.length - GameData.countEmpty(items))
                - scrollOffset > pageSize ? scrollOffset + pageSize : columnCount); i++) {
            byte count = items[i][0];
            byte kind = items[i][1];
            byte index = items[i][2];
            String name = "";
            if (count != 0) {
                switch (kind) {
                    case 0:
                        name = game.equipment[index].name;
                        break;
                    case 2:
                        name = game.props[index].name;
                        break;
                    case 3:
                        name = game.materials[index].name;
                        break;
                    case 4:
                        name = game.goods[index].name;
                        break;
                    default:
                        break;
                }
                // i - scrollOffset is already below pageSize, so the modulo leaves the row offset
                // unchanged: rows are 18 pixels apart.
                Painter.drawString((byte) 4, name, x, y + (i - scrollOffset) % pageSize * 18, 20, 0xF0E819, layer);
                // In state 111 the number shown is the player's held quantity from the material
                // bag for the same index; when several slots match, the last one scanned wins, and
                // none gives 0.
                if (pendingAction == 111) {
                    byte k = 0;
                    for (int s = 0; s < GameData.materialBag.length - GameData.countEmpty(GameData.materialBag); s++) {
                        if (GameData.materialBag[s][2] == index) {//若有复数，则取最后一个
                            k = GameData.materialBag[s][0];
                        }
                    }
                    Painter.drawNumber(k, 272, 0, x + 135, y + 15 + (i - scrollOffset) % pageSize * 18, 10, 16, 1, 1, layer);// 数量
                } else {
                    Painter.drawNumber(count, 272, 0, x + 135, y + 15 + (i - scrollOffset) % pageSize * 18, 10, 16, 1, 1, layer);// 数量
                }
                Painter.drawRegion(272, x + 110, y - 1 + (i - scrollOffset) % pageSize * 18, 120, 0, 11, 16, 20, (byte) 0, layer);
            }
        }
    }

    private void drawPlaceholder(int x, int y, int layer) {
    }

    private void drawDivider(int x, int y, int layer) {//分割线
        Painter.drawRoundRect((byte) 0, x, y, 158, 62, 4, 4, false, 20, 0x5db4e3, layer);
    }

    /**
     * Detail box for one row. A null or empty row draws nothing, and props carry no price here.
     */
    private void drawItemDetail(int x, int y, byte[] item, int layer) {
        if (item == null) {
            return;
        }
        byte count = item[0];
        byte kind = item[1];
        byte index = item[2];
        int extra = 0;
        if (count == 0) {
            return;
        }
        String name = "";
        String[] desc = null;
        short price = 0;
        switch (kind) {
            case 0:
                price = (short) (game.equipment[index].price * maxProgress / 100);
                name = game.equipment[index].name;
                desc = GameData.splitEffects(game.equipment[index].effects);
                short power = game.equipment[index].attack;
                short def = game.equipment[index].defense;
                if (pendingAction == 0x28) {
                }
                // Slots 0 to 3 show attack and up to three effects on rows 0, 1 and 2. Every
                // effect after the third goes to x + 100 on row 2.
                switch (game.equipment[index].slot) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        Painter.drawString((byte) 4, (new StringBuffer()).append("攻击+").append(power).toString(), x, y + fontHeight / 2 + 11, 36, 0xcaff, layer);
                        for (int i = 0; i < desc.length; i++) {
                            Painter.drawString((byte) 4, desc[i], x + ((i > 2) ? 100 : 0), y + 28 + (fontHeight / 2) + 18 * ((i > 2) ? 2 : i), 36, 0xcaff, layer);
                        }
                        break;
                    // Slots 4 and 5 show defense. In states 0x29 and 0x2b, effects after the
                    // second go to x + 85 one row above the first line; otherwise those after the
                    // third go to row 2.
                    case 4:
                    case 5:
                        Painter.drawString((byte) 4, (new StringBuffer()).append("防御+").append(def).toString(), x, y + fontHeight / 2 + 11, 36, 0xcaff, layer);
                        if (pendingAction == 0x29 || pendingAction == 0x2b) {
                            for (int i = 0; i < desc.length; i++) {
                                Painter.drawString((byte) 4, desc[i], x + ((i > 1) ? 85 : 0),
                                        y + 28 + (fontHeight / 2) + 18 * ((i > 1) ? -1 : i), 36, 0xcaff,
                                        layer);
                            }
                        } else {
                            for (int i = 0; i < desc.length; i++) {
                                Painter.drawString((byte) 4, desc[i], x + ((i > 2) ? 85 : 0), y + 28 + (fontHeight / 2) + 18 * ((i > 2) ? 2 : i), 36, 0xcaff, layer);
                            }
                        }
                        break;
                    // Other slots have no stat line, so effects start 18 pixels higher, at y + 10.
                    // State 0x29 puts effects past the third on row 0, other states on row 2.
                    default:
                        if (pendingAction == 0x29) {
                            for (int i = 0; i < desc.length; i++) {
                                Painter.drawString((byte) 4, desc[i], x + ((i > 2) ? 85 : 0), y + 10 + (fontHeight / 2) + 18 * ((i > 2) ? 0 : i), 36, 0xcaff,
                                        layer);
                            }
                        } else {
                            for (int i = 0; i < desc.length; i++) {
                                Painter.drawString((byte) 4, desc[i], x + ((i > 2) ? 85 : 0), y + 10 + (fontHeight / 2) + 18 * ((i > 2) ? 2 : i), 36, 0xcaff,
                                        layer);
                            }
                        }
                        break;
                }
                break;
            case 2:
                name = game.props[index].name;
                // Prop and goods descriptions are wrapped with a limit of 8 and drawn 20 pixels
                // apart. Goods start 25 pixels lower than props.
                desc = wrapText(game.props[index].description, 8);
                for (int i = 0; i < desc.length; i++) {
                    Painter.drawString((byte) 4, desc[i], x + 3, y + 6 + (fontHeight / 2) + i * 20, 36, 0xcaff, layer);
                }
                break;
            case 3:
                price = (short) (game.materials[index].price * maxProgress / 100);
                name = game.materials[index].name;
                // Materials show only their name in gold, with no description or stat lines.
                Painter.drawString((byte) 4, name, x + 3, y + 11 + fontHeight / 2, 36, 0xffeb7b, layer);
                break;
            case 4:
                price = (short) (game.goods[index].price * maxProgress / 100);
                name = game.goods[index].name;
                desc = wrapText(game.goods[index].description, 8);
                for (int i = 0; i < desc.length; i++) {
                    Painter.drawString((byte) 4, desc[i], x + 3, y + 31 + fontHeight / 2 + i * 20, 36, 0xcaff, layer);
                }
                break;
            default:
                break;
        }
    }
}
