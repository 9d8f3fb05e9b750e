/*
 * Draws the game's equipment screen, list panels and tabbed table views through static Painter
 * calls, and holds the cursor and page state used to move items between the player's equip slots
 * and the shared stock. drawFrame paints the background and top tab strip. drawEquipPanel adds a
 * tab bar and hands off by tabIndex to drawSkillPanel, which picks one of GameData's row tables.
 * Rows are byte triples: count at [0], a flag at [1] and an item or recipe index at [2].
 * handleEquip changes slots and stock, then calls refreshAvailable to rebuild shopItems and
 * indexList, whose row 0 is a placeholder for unequipping. pendingAction decides which cursor is
 * highlighted and which overlays are drawn.
 */
import javax.microedition.lcdui.Canvas;

/**
 * 主画布：负责各界面的绘制。
 */
public final class MainCanvas extends Canvas {

	/**
	 * Line height of smallFont; slot names are drawn fontHeight/2 below their row top so they sit
	 * centred in the 18-pixel boxes.
	 */
	public static int fontHeight = ((MainCanvas) null).smallFont.getHeight();

	protected static final byte STATE_SHOP2 = 3;

	protected static final byte STATE_MENU = 5;

	protected static final byte TAB_SKILL = 22;

	/**
	 * Compared against 29 (top tabs), 30 (equip slot detail), 31 (tab bar), 40 (candidate list)
	 * and 102 to 105 (the four table views) to decide which highlight animates and which overlay
	 * is drawn.
	 */
	static byte pendingAction = -4;
	// 三帧动画的当前帧，0到2循环
	static int  introTimer = 0;
	/**
	 * Read modulo 4 by drawStatArrow, so values 0 and 1 draw arrows at y and values 2 and 3 draw
	 * them at y-1, making them bob.
	 */
	public static int frameCounter = 0;

	GameData game;

	/**
	 * Column of the top tab strip; drawFrame places its highlight at x+7+37*activeTab.
	 */
	byte activeTab;
	static byte itemCount3 = 11;
	int itemCount2;
	/**
	 * Selected equip slot row; rows are 23 pixels apart in drawDetailPanel2.
	 */
	byte cursor2;
	/**
	 * Index into shopItems and indexList; 0 is the unequip placeholder and 1 onward are real stock
	 * candidates.
	 */
	byte pageIndex2;
	// shopItems各项在库存中的原始索引
	byte[] indexList;
	/**
	 * Candidates for the selected slot, rebuilt by refreshAvailable; row 0 is always the {-1,0,0}
	 * placeholder.
	 */
	byte[][] shopItems;
	/**
	 * Filled by rebuildListing; a row whose count [0] is 0 marks an unused entry.
	 */
	byte[][] listing;
	// listing各项在原始配方表中的索引
	byte[] listingIndex;
	// 图集中的区域 {x, y, 宽, 高}
	int[][] tabRects = {{0,0,112,24},{0,25,100,24}, {34,50,41,35}, {76,50,39,24} };
	/**
	 * Selected row in list panels; the highlight is drawn at (cursor - scrollOffset)*18 below the
	 * list top.
	 */
	byte cursor;
	byte selectedSlot;
	/**
	 * drawEquipPanel maps 0..3 to table indices 4, 3, 0 and 2 in drawSkillPanel.
	 */
	byte tabIndex;
	int columnCount = 0;
	int scrollOffset = 0;
	/**
	 * Rows shown by drawTabContent.
	 */
	static byte[][] cachedBitmaps;
	byte panelY;
	int lastIndex = 0;
	/**
	 * Four 16x16 atlas regions {x, y, w, h} passed to every drawTiledFrame call.
	 */
	byte[][] buttonRects = {
			{0, 50, 16, 16},{0, 67, 16, 16},
			{17, 50, 16, 16},{17, 67, 16, 16} 
	};

	// 装备界面
	private  void drawDetailPanel2(int x, int y, Player player) {
		// Uses layer 2 so the background drawFrame paints at layer-2 lands on layer 0.
		drawFrame(x, y, 2);
		
		int offsetX = 0, offsetY = 0;
		// 分隔线
		final short[] dividers =  {7,55,88,156,177,210,243};
		for(int i = 0; i < dividers.length; i++)
		Painter.drawImage(5, x, y + dividers[i], 20, (byte) 0, 1);
	
		// Class icon and level sit above the slot list; the list box starts at y+168.
		drawClassIcon(x + offsetX, y + offsetY + 54, player, 10);
		Painter.drawNumber(player.level, 272, 0, x + offsetX + 100, y + offsetY + 138, 10, 16, 0, 1, 10);
		drawTiledFrame((short) 255, buttonRects, x + offsetX + 15, y + offsetY + 168, 205, 105,  0xE5D56F,1,false);
		Painter.drawImage(273, x + 148, y + 144, 20, (byte) 0, 9);

		// One row per bag slot at y+176+i*23; the slot picture is taken from image 262 at source x
		// i*23, and the cursor2 row gets fill 0x3366 instead of 0x5DB4E3.
		for (int i = 0; i < player.bagSlots.length; i++) {
			byte c = player.bagSlots[i][0];// 数量
			byte id = player.bagSlots[i][2]; // 物品索引
			Painter.drawRegion(262, x + offsetX+ 20, y + offsetY + 176 +i*23, i * 23, 0, 23, 23, 20, (byte) 0, 1);
			Painter.drawRoundRect((byte) 0, x + offsetX + 48, y + offsetY + 179  + i * 23, 82,18, 4,4,true, 20, cursor2 == i ? 0x3366 : 0x5DB4E3,1);
			// An empty slot (count 0) shows only its box, with no name.
			if (c != 0) {
				Painter.drawText((byte) 4, game.items[id].icon, x + offsetX + 52, y + offsetY + 186 + fontHeight / 2 + i*23, 36, 0xFFEB7B, 1);
			}
		}

		if (pendingAction == 30) {
			drawItemDetail(x + offsetX + 121, y + offsetY + 62, player.bagSlots[cursor2], 1);

			// The charge dots flank the detail only when game.order has more than one entry;
			// variant 3 draws unflipped and 1 draws mirrored, so they face each other.
			if (game.order.length > 1) {
				drawChargeDots(x + offsetX + 2, y +offsetY + 104, 3, 11);
				drawChargeDots(x + offsetX + 112, y + offsetY + 104, 1, 11);
			}
		}

		// The slot cursor animates only in state 30; in state 40 it stays still while the
		// candidate cursor moves.
		drawIcon(x +offsetX+ 14, y + offsetY + 172 + cursor2 * 23, 2, pendingAction == 30);
		int itemsPerPage = 4;

		// Page start is pageIndex2/4*4; for example pageIndex2 6 gives rows 4 to 7, clipped to
		// shopItems.length.
		if (pendingAction == 40) {
			for (int i = pageIndex2 / itemsPerPage * itemsPerPage; i < Math.min(shopItems.length,
					pageIndex2 / itemsPerPage * itemsPerPage + itemsPerPage); i++) {
				// Only the page holding row 0 draws this extra slot picture.
				if (i == 0)
					Painter.drawRegion(262, x + offsetX+ 24, y + offsetY + 100, 69, 0, 23, 23, 20, (byte) 0, 1);
			}
			drawScrollbar(x + offsetX + 210, y + offsetY + 185,pageIndex2, shopItems.length, 1);
			for (int i = pageIndex2 / itemsPerPage * itemsPerPage; i < Math.min(shopItems.length,
					pageIndex2 / itemsPerPage * itemsPerPage + itemsPerPage); i++) {
				// Row 0 is the placeholder and has no item name; its label is drawn separately
				// below.
				if (i != 0) {
					Painter.drawText((byte) 4, game.items[ shopItems[i][2]].icon, x + 140, y + 180 + (i % 4) * 23, 20, 0xFFEB7B, 1);
				}

			}

			// Below 4 means the first page, where row 0's unequip label belongs.
			if (pageIndex2 < 4)
				Painter.drawText((byte) 4, "卸下装备", x + offsetX+ 141, y + offsetY + 196, 36, 0xFFEB7B, 1);
			// Detail and stat comparison only for real candidates, since row 0's index [2] is 0
			// and does not name a candidate.
			if (pageIndex2 > 0) {
				drawItemDetail(x + offsetX + 121, y + offsetY + 62, shopItems[pageIndex2], 1);
				drawItemCompare(x + offsetX + 161, y + offsetY + 80, player.bagSlots[cursor2],shopItems[pageIndex2], 2);
			}

			drawIcon(x + offsetX + 140, y + offsetY + 175 + (pageIndex2 % 4) * 23, 2, true);
		}

		drawButtons(0, 1,true);
	}



	// 属性比较：为攻击和防御的差值各画一个升降箭头，原槽位为空时视为增益
	private void drawItemCompare(int x, int y, byte[] player, byte[] item, int layer) {
		// Category 6 items get no arrows; a count of 0 in the equipped slot forces the difference
		// to 1, so any candidate shows as a gain.
		byte type = game.items[item[2]].category;
		byte id = player[0];

		if (type == 6)
			return;
		int offsetX = 64, offsetY = 36;
		// Example: candidate attack 12 against equipped 9 gives 3, an up arrow; 7 against 9 gives
		// -2, a down arrow.
		drawStatArrow(x + offsetX, y + offsetY, id == 0 ? 1 : game.items[item[2]].attack - game.items[player[2]].attack,
				layer);
		drawStatArrow(x + offsetX, y + offsetY, id == 0 ? 1 : game.items[item[2]].defense - game.items[player[2]].defense,
				layer);
	

	}

	// 箭头动画：对比属性升降，差值为0时不绘制
	private void drawStatArrow(int x, int y, int value, int layer) {
		if (value == 0)
			return;

		// Source x 0 holds the up arrow and 8 the down arrow, each 8 by 11 pixels.
		Painter.drawRegion(253, x - 4, y - (frameCounter % 4 < 2 ? 0 : 1), value > 0 ? 0 : 8, 0, 8, 11, 36,
				(byte) 0, layer);

	}

	// 循环播放三帧动画，variant为3时不翻转，否则水平翻转
	public void drawChargeDots(int x, int y, int variant, int layer) {

		// Frame source x is 10*introTimer, so 0, 10 or 20.
		if (variant == 3)
			Painter.drawRegion(252, x, y, 10 * introTimer, 0, 10, 13, 36, (byte) 0, layer);
		else
			Painter.drawRegion(252, x, y, 10 * introTimer, 0, 10, 13, 36, (byte) 1, layer);
		// Each call advances the shared frame, so two calls in one paint, as in drawDetailPanel2,
		// step it twice.
		if (++introTimer > 2)
			introTimer = 0;

	}

	private void handleEquip(Player player) {
		// pageIndex2 0 means unequip: it needs a filled slot and room in stock, then moves the
		// slot row into stock and clears the slot.
		if (pageIndex2 == 0) {
			if (player.bagSlots[cursor2][0] == 0)
				return;
			if (game.hasRoom(game.stock)) {
				game.addRow(player.bagSlots[cursor2], game.stock);
				game.clearSlot(cursor2, player.bagSlots);
				refreshAvailable(currentSlotTable());
			} else
				showMenuItems(new String[] { "包裹已经满了" });
		} else {

			// Equipping needs the item's requiredLevel to be at most the player's level.
			if (game.items[game.stock[indexList[pageIndex2]][2]].requiredLevel <= player.level) {
				// With an empty slot the stock row is moved and removed, so pageIndex2 steps back
				// one to stay within the shorter list.
				if (player.bagSlots[cursor2][0] == 0) {
					game.transfer(player.bagSlots, game.stock, cursor2,indexList[pageIndex2]);
				    game.removeAt(indexList[pageIndex2],game.stock);
				    pageIndex2 -= 1;
				} else
					game.transfer(player.bagSlots, game.stock, cursor2, indexList[pageIndex2]);
				refreshAvailable(currentSlotTable());
			} else
				showMenuItems(new String[] { "等级不够" });
		}

		// Reached after every branch except the empty-slot return, so stats are recomputed even
		// when a message was shown.
		player.recalculate();
		game.updatePlayer(player);
	}

	// 当前槽位允许的物品类别
	private byte[] currentSlotTable() {
		// The selected tab, through game.order and tableDefs, picks a TableData table; cursor2
		// then picks that slot's allowed category list.
		byte recordIndex = game.tableDefs[game.order[game.selectedTab]].tableId;
		return TableData.rows[recordIndex][cursor2];
	}

	// 按槽位允许的类别筛选库存物品，indexList记下其在库存中的原始索引
	private void refreshAvailable(byte[] allowedCategories) {
		// Starts from the placeholder, then appends each stock row with a non-zero count, flag [1]
		// of 0 and an allowed category; for example, matches at stock 2 and 5 give indexList {-1,
		// 2, 5}.
		shopItems = new byte[][] {
			{ (byte) -1, 0, 0 } };
		indexList = new byte[] { (byte) -1 };
		for (int i = 0; i < game.stock.length; i++) {
			if (game.stock[i][0] != 0 && game.stock[i][1]==0 )
				if (containsByte(allowedCategories, game.items[game.stock[i][2]].category)) {
					shopItems = game.appendRow(shopItems,game.stock[i]);
					// The byte cast holds stock indices only up to 127.
					indexList = game.appendByte(indexList, (byte) i);
				}
		}
	}

	/**
	 * Linear scan; an empty array gives false.
	 */
	private boolean containsByte(byte[] arr, byte value) {
		for (int j = 0; j < arr.length; j++) {
			if (value == arr[j])
				return true;
		}
		return false;
	}

	// 从配方中筛出类型为2或3且有余量的项，填入listing并记下原始索引
	void rebuildListing() {
		listing = null;
		listingIndex = null;
		// Both arrays are sized to the stock size; -1 in listingIndex and count 0 in listing mark
		// free entries.
		listing = new byte[GameData.stockSize][3];
		listingIndex = new byte[GameData.stockSize];
		for (int i = 0; i < listingIndex.length; i++)
			listingIndex[i] = -1;
		for (int i = 0; i < game.stockSize; i++) {
			// Keeps rows with a count whose recipe has type 2 or 3 and a positive count or cost.
			if (game.recipeRows[i][0] != 0) {
			   if(game.recipes[game.recipeRows[i][2]].type == 2|| game.recipes[game.recipeRows[i][2]].type == 3)
					if (game.recipes[game.recipeRows[i][2]] .count > 0|| game.recipes[game.recipeRows[i][2]].cost > 0) {
					// Both arrays fill their first free entry in the same order, so listing[k]
					// always pairs with listingIndex[k].
					for (int k = 0; k < listing.length; k++) {
						if (listing[k][0] == 0) {
							listing[k][0] = game.recipeRows[i][0];
							listing[k][1] = game.recipeRows[i][1];
							listing[k][2] = game.recipeRows[i][2];
							break;
						}
					}
					for (int k = 0; k < listingIndex.length; k++) {
						if (listingIndex[k] == -1) {
							listingIndex[k] = (byte) i;
							break;
						}
					}

				}
			}
		}
		// Prints every row, including free ones, whose index 0 resolves to recipes[0].
		for (int i = 0; i < listing.length; i++)
		System.out.println(" "+listing[i][0] +" "+listing[i][2]+"--------"+game.recipes[listing[i][2]].name);
	}

	void drawFrame(int x, int y, int layer) {
		Painter.drawImage(181, Screen.originX, Screen.originY, 20, (byte) 0,layer-2);// 背景
		// Tab highlight at 37-pixel steps; it animates only while pendingAction is 29.
		drawIcon(x + 7 + 37 * activeTab, y + 10, 50, pendingAction == 29);
		// 书签
		Painter.drawRegionRect(255, x+9, y + 13, tabRects[0] , 20, (byte) 0, layer);
		// The second half of the bookmark is the same 112-wide region mirrored and placed 111
		// pixels right, so the halves meet.
		Painter.drawRegionRect(255, x+9+111, y + 13, tabRects[0] , 20, (byte) 1, layer);
		Painter.drawRegionRect(255, x+1, y + 1, tabRects[2] , 20, (byte) 0, layer);

		byte[] tabIconFrames = { 0, 1, 2, 3, 4, 5 };
		// Tab icon i is taken from image 264 at source y 20*i and drawn 37 pixels apart.
		for (int i = 0; i < tabIconFrames.length; i++)
			Painter.drawRegion(264, x + 9 + tabIconFrames[i] * 37, y + 15, 0, 20 * tabIconFrames[i], 43, 20, 20, (byte) 0,
					layer);
	}

	// 列表面板：列表、选中项详情与滚动条
	void drawShopPanel(int x, int y, byte[][] items, int layer) {
		drawTiledFrame((short) 255, buttonRects, x, y, 176, 204,  0, layer,false);
		// The inner box at y+118 frames the selected row's detail.
		drawTiledFrame((short) 255, buttonRects, x + 4, y + 118, 168, 72, 0xE5D56F,layer,false);
		// 列表
		drawItemList(x + 20, y + 15, items, layer);
		if (items != null)
			drawItemDetail(x + 10, y + 108, items[cursor], layer);
		drawIcon(x + 20, y + 5 + (cursor - this.scrollOffset) * 18, layer, true);
		
		drawDivider(x + 9, y + 123, layer);
		// Scroll range is the row count minus GameData.countFilled of the same table.
		drawScrollbar(x + 167, y + 18, cursor, items.length - game.countFilled(items), layer);
		drawCoinCounter(x+56,y + 202, layer);

		drawButtons(0, 1,true);

	}

	void drawEquipPanel(int x, int y, int param, int layer) {
		drawFrame(x, y,2);
		int offsetX = 0, offsetY = 0;

		// Eight divider rows, starting at offset 7 like drawDetailPanel2's.
		final short[] dividers = { 7, 55, 88, 121, 152, 185, 218 ,238};
		for (int i = 0; i < dividers.length; i++)
			Painter.drawImage(5, x, y + dividers[i], 20, (byte) 0, 1);
		drawCoinCounter(x +86, y + 302, layer);
		drawTabBar(x + offsetX, y + offsetY, layer);
		
		drawTiledFrame((short) 255, buttonRects, x+36, y+96, 172, 104,   0,3,false);
		drawTiledFrame((short) 255, buttonRects, x+13, y+209, 210, 52,   0,3,false);
		
		 Painter.drawRegion(255, x+7, y+287, 76,50,39,24, 20, (byte) 0, layer);
		 Painter.drawRegion(264, 9+x, y+290, 0, 140, 33, 20, 20,(byte) 0, layer);
		 Painter.drawRegion(255, x+193, y+287, 76,50,39,24, 20, (byte) 0, layer);
		 Painter.drawRegion(264, 195+x, y+290, 0, 120, 33, 20, 20,(byte) 0, layer);
		
		
		// Tab 0 shows recipes, 1 the bag, 2 the stock and 3 potions.
		switch (tabIndex) {
		case 0:
			drawSkillPanel(Screen.originX, Screen.originY , 4, 5);
			break;
		 case 1:
			 drawSkillPanel(Screen.originX, Screen.originY , 3, 5);
			break;
		case 2:
			drawSkillPanel(Screen.originX, Screen.originY , 0, 5);
			break;
		case 3:
			drawSkillPanel(Screen.originX, Screen.originY , 2, 5);
			break;
		}

	}

	void drawTabContent(int x, int y, int type_index, int layer) {
		int offsetX = 32, offsetY = 58;
		// resetRender is called before any drawing for this view.
		resetRender();
		drawTiledFrame((short) 255, buttonRects, x + offsetX, y + offsetY, 176, 204,  0,  layer,false);
		byte[][] data = cachedBitmaps;
		
		 Painter.drawRegion(255, x+7, y+287, 76,50,39,24, 20, (byte) 0, layer);
		 Painter.drawRegion(264, 9+x, y+290, 0, 140, 33, 20, 20,(byte) 0, layer);
		 Painter.drawRegion(255, x+193, y+287, 76,50,39,24, 20, (byte) 0, layer);
		 Painter.drawRegion(264, 195+x, y+290, 0, 120, 33, 20, 20,(byte) 0, layer);

		// The five layouts differ only in the vertical offsets of the list, detail and highlight.
		switch (type_index) {
		case 0:
			// 展示数据
			drawItemList(x + offsetX + 4, y + offsetY +8, data,layer);
			drawDivider(x + offsetX + 9, y + offsetY +123, layer);
			if (data != null)
				drawItemDetail(x + offsetX + 9, y + offsetY + 135, data[cursor], layer);
			drawIcon(x + offsetX +17, y + offsetY -1 + (cursor - this.scrollOffset) * 18, layer, true);

			drawScrollbar(x + offsetX + 160, y + offsetY + 10, cursor, data.length - game.countFilled(data), layer);
			break;
		case 1:
			drawItemList(x + offsetX + 4, y + offsetY +8, data,layer);
			drawDivider(x + offsetX + 9, y + offsetY +123, layer);
			if (data != null)
				drawItemDetail(x + offsetX + 9, y + offsetY + 125, data[cursor], layer);
			drawIcon(x + offsetX +17, y + offsetY -2 + (cursor - this.scrollOffset) * 18, layer, true);

			drawScrollbar(x + offsetX + 160, y + offsetY + 10, cursor, data.length - game.countFilled(data), layer);
			
			break;
		case 2:
			drawItemList(x + offsetX + 4, y + offsetY +18, data,layer);
			drawDivider(x + offsetX + 9, y + offsetY +123, layer);
			if (data != null)
				drawItemDetail(x + offsetX + 9, y + offsetY + 120, data[cursor], layer);
			drawIcon(x + offsetX +17, y + offsetY + 9 + (cursor - this.scrollOffset) * 18, layer, true);

			drawScrollbar(x + offsetX + 160, y + offsetY + 10, cursor, data.length - game.countFilled(data), layer);
			
			break;
		case 3:
			drawItemList(x + offsetX + 4, y + offsetY +28, data,layer);
			
			drawDivider(x + offsetX + 9, y + offsetY +123, layer);
			if (data != null)
				drawItemDetail(x + offsetX + 9, y + offsetY + 135, data[cursor], layer);
			drawIcon(x + offsetX +17, y + offsetY + 33 + (cursor - this.scrollOffset) * 18, layer, true);
			
			drawScrollbar(x + offsetX +160, y + offsetY + 10, cursor, data.length - game.countFilled(data), layer);
			
			break;
		case 4:
			drawItemList(x + offsetX + 4, y + offsetY +28, data,layer);
			
			drawDivider(x + offsetX + 9, y + offsetY +123, layer);
			if (data != null) {
				drawItemDetail(x + offsetX + 9, y + offsetY + 135, data[cursor], layer);
			}
			drawIcon(x + offsetX + 17, y + offsetY + 33 + (cursor - this.scrollOffset) * 18, layer, true);
			
			drawScrollbar(x + offsetX + 160, y + offsetY + 10, cursor, data.length - game.countFilled(data), layer);
						
			break;
		

		}

	}

	void drawTabBar(int x, int y, int layer) {
		// Like the top bookmark, tabRects[1] is drawn at x+20 and mirrored at x+120.
		Painter.drawRegionRect(255, x + 20, y + 48, tabRects[1], 20, (byte) 0, layer);
		Painter.drawRegionRect(255, x + 120, y + 48, tabRects[1], 20, (byte) 1, layer);
		
		// Four icons 50 pixels apart, using atlas frames 11, 12, 3 and 9; the highlight animates
		// only while pendingAction is 31.
		byte[] tabIconFrames = { 11, 12, 3, 9 };
		for (int i = 0; i < tabIconFrames.length; i++)
			Painter.drawRegion(264, x + 30 + i * 50, y + 50, 0, 20 * tabIconFrames[i], 35, 20, 20, (byte) 0,
					layer);
		drawIcon(x + 30 + tabIndex * 50, y + 44, layer, pendingAction == 31);
	}
	

	// 分类列表面板：按skillTableIndex显示对应的物品表
	void drawSkillPanel(int x, int y, int skillTableIndex, int layer) {
		int offsetX = 0, offsetY = 0;
		drawFrame(x, y, 0);
		drawTabBar(x + offsetX, y + offsetY,0);

		drawTiledFrame((short) 255, buttonRects, x+36, y+85, 172, 114,   0,3,false);
		drawTiledFrame((short) 255, buttonRects, x+13, y+207, 210, 76,   0,3,false);
		 Painter.drawRegion(255, x+7, y+287, 76,50,39,24, 20, (byte) 0, layer);
		 Painter.drawRegion(264, 9+x, y+290, 0, 140, 33, 20, 20,(byte) 0, layer);
		 Painter.drawRegion(255, x+193, y+287, 76,50,39,24, 20, (byte) 0, layer);
		 Painter.drawRegion(264, 195+x, y+290, 0, 120, 33, 20, 20,(byte) 0, layer);
		 byte[][] data = null;
		// Each case draws its list highlight only when pendingAction matches: 104 stock, 105
		// potions, 103 bag, 102 recipes.
		switch (skillTableIndex) {

		case 0:
			data = game.stock;
			drawItemList(x + offsetX + 47, y + offsetY +90, data,layer);
			if (data != null)
				drawItemDetail(x + offsetX +27, y + offsetY + 208, data[cursor], layer);
			if (pendingAction == 104)
				drawIcon(x + offsetX +48, y + offsetY +81 + (cursor - scrollOffset) * 18, layer, true);
			// The scrollbar appears only when row 5 of the table holds a positive count.
			if (data[5][0] > 0)
				drawScrollbar(x + offsetX+195, y + offsetY + 105, cursor, data.length - game.countFilled(data), layer + 1);

			break;

		case 2:
			data = game.potionRows;

			drawItemList(x + offsetX + 47, y + offsetY +90, data ,layer);
			if (data != null)
				drawItemDetail(x + offsetX +27, y + offsetY + 218, data[cursor], layer);
			if (pendingAction == 105)
				drawIcon(x + offsetX +48, y + offsetY +82 + (cursor - scrollOffset) * 18, layer, true);
			if (data[5][0] > 0)
			drawScrollbar(x + offsetX+195, y + offsetY + 105, cursor, data.length - game.countFilled(data), layer + 1);
			break;
		case 3:
			data = game.bagRows;
			drawItemList(x + offsetX + 47, y + offsetY +90, data,layer);
			if (data != null)
				drawItemDetail(x + offsetX +27, y + offsetY + 218, data[cursor], layer);
			if (pendingAction == 103)
				drawIcon(x + offsetX +48, y + offsetY +82 + (cursor - scrollOffset) * 18, layer, true);
			if (data[5][0] > 0)
				drawScrollbar(x + offsetX+195, y + offsetY + 105, cursor, data.length - game.countFilled(data), layer + 1);
			break;
		case 4:
			data = game.recipeRows;

			drawItemList(x + offsetX + 47, y + offsetY +90, data,layer + 1);
			if (data != null)
				drawItemDetail(x + offsetX +27, y + offsetY + 196, data[cursor], layer);
			if (pendingAction == 102)
				drawIcon(x + offsetX +48, y + offsetY + 82 + (cursor - scrollOffset) * 18, layer, true);
			if (data[5][0] > 0)
				drawScrollbar(x + offsetX + 195, y + offsetY + 105, cursor, data.length - game.countFilled(data), layer + 1);

			break;
		}

	}

}
