import javax.microedition.lcdui.Canvas;

public final class MyGameCanvas extends Canvas {

	public static int strHeight = FONT_SMALL.getHeight();

	static byte gameStatus = -5;
	static byte lastStatus = -5;
	public static int gameTime = 0;
	GameEngine engine;
	static MyMessage msg;

	byte itemIndex;

	static int pricePro = 100;
	int bagM = 6;

	/**
	 * Draws one bag slot. data is {count, type, id}; a null slot or a count of 0 draws nothing.
	 */
	private void drawItemInfo(int x, int y, byte[] data, int drawLevel) {
		if (data == null)
			return;
		byte num = data[0];
		byte type = data[1];
		byte id = data[2];
		short price = 0;
		if (num == 0)
			return;
		String name = "";
		switch (type) {
		case 0:
			// pricePro is a percentage: price 250 at pricePro 80 gives 200. The cast to short
			// wraps any result above 32767.
			price = (short) (engine.equip[id].price * pricePro / 100);
			name = engine.equip[id].name;
			String[] specialInfo = GameEngine
					.getSpecialInfo(engine.equip[id].specialProperty);
			int str = engine.equip[id].property1;
			int def = engine.equip[id].property2;
			if (gameStatus == 40) {
			}
			switch (engine.equip[id].type) {
			case 0:
			case 1:
			case 2:
			case 3:
				Tools.addString(
						(byte) 4,
						"攻击+" + (str),
						x,
						y + strHeight / 2 + 11,
						36,
						0xcaff,
						drawLevel);
				// Entries 0 to 2 stack 18 px apart. Every later entry goes into a second column at
				// x+100, on the third row.
				for (int i = 0; i < specialInfo.length; i++) {
					Tools.addString(
							(byte) 4,
							specialInfo[i],
							x + (i > 2 ? 100 : 0),
							y + 28 + strHeight / 2 + 18 * (i > 2 ? 2 : i),
							36,
							0xcaff,
							drawLevel);
				}
				break;
			case 4:
			case 5:
				Tools.addString(
						(byte) 4,
						"防御+" + (def),
						x,
						y + strHeight / 2 + 11,
						36,
						0xcaff,
						drawLevel);
				// In statuses 41 and 43, entries from index 2 move to a column at x+85, one row up
				// (18 * -1), level with the defense line.
				if (gameStatus == 41
						|| gameStatus == 43) {
					for (int i = 0; i < specialInfo.length; i++) {
						Tools.addString(
								(byte) 4,
								specialInfo[i],
								x + (i > 1 ? 85 : 0),
								y + 28 + strHeight / 2 + 18 * (i > 1 ? -1 : i),
								36,
								0xcaff,
								drawLevel);
					}
				} else
					for (int i = 0; i < specialInfo.length; i++) {
						Tools.addString(
								(byte) 4,
								specialInfo[i],
								x + (i > 2 ? 85 : 0),
								y + 28 + strHeight / 2 + 18 * (i > 2 ? 2 : i),
								36,
								0xcaff,
								drawLevel);
					}
				break;
			default:
				// In status 41, entries from index 3 sit on the first row of the x+85 column
				// instead of the third.
				if (gameStatus == 41) {
					for (int i = 0; i < specialInfo.length; i++) {
						Tools.addString(
								(byte) 4,
								specialInfo[i],
								x + (i > 2 ? 85 : 0),
								y + 10
										+ strHeight
										/ 2
										+ 18
										* (i > 2 ? 0 : i),
								36,
								0xcaff,
								drawLevel);
					}
				} else
					for (int i = 0; i < specialInfo.length; i++) {
						Tools.addString(
								(byte) 4,
								specialInfo[i],
								x + (i > 2 ? 85 : 0),
								y + 10 + strHeight / 2 + 18 * (i > 2 ? 2 : i),
								36,
								0xcaff,
								drawLevel);
					}
				break;
			}
			break;
		case 2:
			name = engine.pav[id].name;
			// Info text is split by changeString with 8 as the width argument, one line per 20 px.
			String[] info2 = changeString(engine.pav[id].info, 8);
			for (int i = 0; i < info2.length; i++) {
				Tools.addString(
						(byte) 4,
						info2[i],
						x + 3,
						y + 6 + strHeight / 2 + i * 20,
						36,
						0xcaff,
						drawLevel);
			}
			break;
		case 3:
			price = (short) (engine.food[id].price * pricePro / 100);
			name = engine.food[id].name;
			Tools.addString(
					(byte) 4,
					name,
					x + 3,
					y + 11 + strHeight / 2,
					36,
					0xffeb7b,
					drawLevel);
			break;
		case 4:
			price = (short) (engine.dish[id].price * pricePro / 100);
			name = engine.dish[id].name;
			String[] info1 = changeString(engine.dish[id].info, 8);
			for (int i = 0; i < info1.length; i++) {
				Tools.addString(
						(byte) 4,
						info1[i],
						x + 3,
						y + 31 + strHeight / 2 + i * 20,
						36,
						0xcaff,
						drawLevel);
			}
			break;
		}
	}

	byte[][] bar1Data = { { 0, 50, 16, 16 }, { 0, 67, 16, 16 },
			{ 17, 50, 16, 16 }, { 17, 67, 16, 16 } };

	byte[][] selData = { { 0, 0, 31, 32 }, { 32, 0, 34, 33 },
			{ 67, 1, 31, 32 }, { 0, 36, 31, 31 }, { 32, 35, 34, 33 },
			{ 67, 36, 31, 32 } };
	byte ismIndex;
	byte ismIndexMax;

	/**
	 * Six selData frames, each held for two ticks, make a 12-tick cycle. Without flash the marker
	 * stays on frame 3.
	 */
	public void drawSelection(int x, int y, int drawLevel, boolean flash) {
		byte[] motion = { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5 };
		if (flash == false)
			motion = new byte[] { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3 };
		Tools.addImage(
				263,
				x,
				y,
				selData[motion[gameTime % 12]],
				20,
				(byte) 0,
				drawLevel);
	}

	private void drawItemSelectMenuBar(int x, int y, int drawLevel) {
		drawBar((short) 255, bar1Data, x + 1, y + 1, 40, 24, 0xe5d56f, 1, false);
	}

	/**
	 * Draws one bar per option, 23 px apart. The highlight rectangle follows ismIndex on the same
	 * 23 px step.
	 */
	private void drawItemSelectMenu(int x, int y, int Selection, int drawLevel) {
		for (int i = 0; i < Selection; i++) {
			drawItemSelectMenuBar(x, y + i * 23, drawLevel);
		}
		Tools.addImage(
				264,
				x + 15 - 11,
				y + 9 - 5,
				0,
				120,
				43,
				20,
				20,
				(byte) 0,
				drawLevel + 1);

		if (Selection == 2) {
			Tools.addImage(
					250,
					x + 15 - 11,
					y + 9 - 5 + 23,
					0,
					120,
					32,
					20,
					20,
					(byte) 0,
					drawLevel + 1);
		} else if (Selection == 3) {
			Tools.addImage(
					250,
					x + 15 - 11,
					y + 9 - 5 + 23,
					0,
					100,
					32,
					20,
					20,
					(byte) 0,
					drawLevel + 1);

			Tools.addImage(
					250,
					x + 15 - 11,
					y + 9 - 5 + 46,
					0,
					120,
					32,
					20,
					20,
					(byte) 0,
					drawLevel + 1);
		}
		Tools.addRect(
				(byte) 1,
				x + 2,
				y + ismIndex * 23 + 2,
				40,
				23,
				true,
				20,
				0xf5fb,
				drawLevel);
	}

	byte[][] itemsData = new byte[40][3];
	byte yornIndex;

	/**
	 * Only statuses 102 and 105 pick the source list. Any other lastStatus keeps whatever
	 * itemsData already holds.
	 */
	void drawItemSelectMenu(int x, int y) {
		switch (lastStatus) {
		case 102:
			itemsData = engine.dishData;
			break;
		case 105:
			itemsData = engine.passiveData;
			break;
		}
		byte num = itemsData[itemIndex][0];
		byte type = itemsData[itemIndex][1];
		byte id = itemsData[itemIndex][2];
		// An empty slot has nothing to act on, so the menu closes back to the previous status.
		if (num == 0) {
			setST(lastStatus);
			return;
		}
		int sx = 92;
		int sy = 78;
		int Selection = getSelection(type, id);

		// ismIndex may range from 0 to Selection - 1.
		ismIndexMax = (byte) (Selection - 1);
		// The bag is bagM columns wide. Columns 0 to 3 open the menu to the right (+45), columns 4
		// and 5 to the left (-9), so it stays on screen.
		int dx = (itemIndex % bagM) < 4 ? 45 : -9;
		// Each extra option raises the menu by 9 px: 1, 2 or 3 options give 61, 52 or 43.
		int dy = Selection == 1 ? 61 : Selection == 2 ? 52 : 43;
		drawItemSelectMenu(
				x + sx + dx + (itemIndex % bagM * 22),
				y + sy + dy,
				Selection,
				10);
	}

	/**
	 * Number of options in the item menu. Type 0 gives 2 and type 4 gives 3. Any other type reads
	 * engine.dish[id] and gives 3 only for use condition 2 or 3.
	 */
	int getSelection(byte type, byte id) {

		if (type == 0) {
			return 2;
		} else if (type == 4) {
			return 3;
		} else {
			if (engine.dish[id].useCondition == 3
					|| engine.dish[id].useCondition == 2) {
				return 3;
			} else {
				return 2;
			}
		}
	}

	void removeItem() {
		byte num = engine.dishData[itemIndex][0];
		byte type = engine.dishData[itemIndex][1];
		byte id = engine.dishData[itemIndex][2];
		// Type 0 entries cannot be discarded. Both paths return to status 31.
		if (type == 0) {
			setInfo(new String[] { "不可丢弃" });
		} else {
			engine.removeData(itemIndex, engine.dishData);
		}
		setST((byte) 31);
	}

	void removeDish() {
		byte num = engine.dishData[itemIndex][0];
		byte type = engine.dishData[itemIndex][1];
		byte id = engine.dishData[itemIndex][2];
		if (type == 0) {
			setInfo(new String[] { "不可丢弃" });
		} else {
			engine.removeData(itemIndex, engine.dishData);
		}
		setST((byte) 31);
	}

	private void drawMakeSuerLost(int x, int y, int drawLevel) {
		int sx = 130;
		int sy = 148;

		drawBar(
				(short) 255,
				bar1Data,
				x + sx - 20,
				y + sy,
				140,
				64,
				0xe5d56f,
				drawLevel,
				false);
		byte num = engine.dishData[itemIndex][0];
		byte type = engine.dishData[itemIndex][1];
		byte id = engine.dishData[itemIndex][2];
		String name;
		// Type 0 names come from engine.equip and show no count. Other names show "X" and the
		// count.
		if (type == 0) {
			name = engine.equip[id].name;
		} else {
			name = engine.dish[id].name + "X" + num;
		}
		Tools.addString(
				(byte) 4,
				"确定丢弃",
				x + sx + 50,
				y + sy + 8,
				33,
				0,
				drawLevel);
		Tools.addString(
				(byte) 4,
				name,
				x + sx + 50,
				y + sy + 25,
				33,
				0xffffff,
				drawLevel);
		drawYesOrNo(x, y + sy + 43, 10, 1, drawLevel);
	}

	private void drawMakeSuerLost2(int x, int y, int drawLevel) {
		int sx = 130;
		int sy = 148;

		drawBar(
				(short) 255,
				bar1Data,
				x + sx - 20,
				y + sy,
				140,
				64,
				0xe5d56f,
				drawLevel,
				false);
		byte num = engine.dishData[itemIndex][0];
		byte type = engine.dishData[itemIndex][1];
		byte id = engine.dishData[itemIndex][2];
		String name = engine.dish[id].name + "X" + num;
		Tools.addString(
				(byte) 4,
				"确定丢弃",
				x + sx + 50,
				y + sy + 12,
				33,
				0,
				drawLevel);
		Tools.addString(
				(byte) 4,
				name,
				x + sx + 50,
				y + sy + 32,
				33,
				0x752d11,
				drawLevel);
		drawYesOrNo(x, y + sy + 43, 10, 1, drawLevel);
	}

	private void drawYesOrNo(int x, int y, int space, int type, int drawLevel) {
		// Centres the two buttons in a 300 px width. With space 10 the first button is at +145 and
		// the second 40 px further right. The highlight moves by the same 40 px per yornIndex.
		int sx = (300 - space) / 2;
		Tools.addRect(
				(byte) 1,
				x + sx + 2 + yornIndex * (space + 30),
				y - 3,
				32,
				22,
				true,
				20,
				0x47a6d1,
				drawLevel);
		Tools.addImage(264, x + sx, y - 2, 0, 140, 43, 20, 20, (byte) 0, drawLevel);
		Tools.addImage(
				264,
				x + sx + (space + 30),
				y - 2,
				0,
				120,
				43,
				20,
				20,
				(byte) 0,
				drawLevel);

	}

	private void setUseItem() {
		Dish[] dish = engine.dish;
		byte type = dish[engine.dishData[itemIndex][2]].type;

		// Only dish types 0 to 3 open role selection (status 37). Other types leave the status
		// unchanged.
		switch (type) {
		case 0:
		case 1:
		case 2:
		case 3:
			setST((byte) 37);
			selectRoleIndex = 0;
			isPress = false;
			break;
		}
	}

	private void setUseDish() {
		Dish[] dish = engine.dish;
		byte type = dish[engine.dishData[itemIndex][2]].type;

		setST((byte) 109);
		selectRoleIndex = 0;
		isPress = false;

	}

	private void drawUseDishToRole(int x, int y, int drawLevel) {
		byte useObj = 0;
		byte type = 0;
		useObj = engine.dish[itemsData[itemIndex][2]].range;
		type = engine.dish[itemsData[itemIndex][2]].type;
		drawSelectRole(x, y, useObj, drawLevel);

		// isPress is cleared before every early return, so each refusal fires once per key press.
		if (isPress) {
			if (type == 10) {
				isPress = false;
				ToAside(new String[] { "不可使用" });

				return;
			}

			if (useObj == 1) {
				// Type 12 on a role already at Fighter.levelMax uses up the press without using
				// the dish.
				if (type == 12) {
					if (engine.role[engine.roleTeam[selectRoleIndex]].level >= Fighter.levelMax) {
						if (MyMessage.canSendAgian(20)) {

							if (engine.role[0].level >= Fighter.levelMax) {
							}
						}
						isPress = false;
						return;
					}
				}

				// The full-HP refusal only applies to dishes that restore HP. The MP check below
				// works the same way for MP.
				if (engine.dish[engine.dishData[itemIndex][2]].addHP > 0
						&& (engine.role[engine.roleTeam[selectRoleIndex]].hp == engine.role[engine.roleTeam[selectRoleIndex]].hp_max)) {
					isPress = false;
					ToAside(new String[] { "人物生命已满" });

					return;
				}
				if (engine.dish[engine.dishData[itemIndex][2]].addMP > 0
						&& (engine.role[engine.roleTeam[selectRoleIndex]].mp == engine.role[engine.roleTeam[selectRoleIndex]].mp_max)) {
					isPress = false;
					ToAside(new String[] { "人物精力已满" });

					return;
				}

				useDish(
						engine.role[engine.roleTeam[selectRoleIndex]],
						engine.dish[engine.dishData[itemIndex][2]]);

			} else if (useObj == 2) {
				if (type == 13) {
					if (engine.role[engine.roleTeam[0]].level >= Fighter.levelMax) {
						if (MyMessage.canSendAgian(20)) {
							if (engine.role[engine.roleTeam[0]].level >= Fighter.levelMax) {
							}
						}
						isPress = false;
						return;
					}
				}
				// Team slots 1 and 2 fall back to slot 0 when the team is smaller, so a one-member
				// team checks slot 0 three times.
				if (engine.dish[engine.dishData[itemIndex][2]].addHP > 0
						&& (engine.role[engine.roleTeam[0]].hp == engine.role[engine.roleTeam[0]].hp_max)
						&& (engine.role[engine.roleTeam[1 > engine.roleTeam.length - 1 ? 0
								: 1]].hp == engine.role[engine.roleTeam[1 > engine.roleTeam.length - 1 ? 0
								: 1]].hp_max)
						&& (engine.role[engine.roleTeam[2 > engine.roleTeam.length - 1 ? 0
								: 2]].hp == engine.role[engine.roleTeam[2 > engine.roleTeam.length - 1 ? 0
								: 2]].hp_max)) {
					isPress = false;
					ToAside(new String[] { "人物生命已满" });

					return;
				}

				// Range 2 applies the dish to every team member in turn.
				for (int i = 0; i < engine.roleTeam.length; i++) {
					if (engine.dish[engine.dishData[itemIndex][2]].addMP > 0
							&& (engine.role[engine.roleTeam[i]].mp == engine.role[engine.roleTeam[i]].mp_max)
							&& (engine.role[engine.roleTeam[i + 1 > engine.roleTeam.length - 1 ? i
									: i + 1]].mp == engine.role[engine.roleTeam[i + 1 > engine.roleTeam.length - 1 ? i
									: i + 1]].mp_max)
							&& (engine.role[engine.roleTeam[i + 2 > engine.roleTeam.length - 1 ? i
									: i + 2]].mp == engine.role[engine.roleTeam[i + 2 > engine.roleTeam.length - 1 ? i
									: i + 2]].mp_max)) {
						isPress = false;
						ToAside(new String[] { "人物精力已满" });

						return;
					}

					useDish(
							engine.role[engine.roleTeam[i]],
							engine.dish[engine.dishData[itemIndex][2]]);

				}

			} else if (useObj == 5) {
				useDish(
						engine.role[engine.roleTeam[selectRoleIndex]],
						engine.dish[engine.dishData[itemIndex][2]]);
			}
			// Only dishData entries are consumed, one unit at a time, and the screen returns to
			// status 31.
			if (itemsData == engine.dishData)
				engine.removeDish(itemIndex, 1, (byte) 31, true);
		}
	}

	private void drawUseItemToRole(int x, int y, int drawLevel) {
		byte useObj = 0;
		if (itemsData == engine.dishData)
			useObj = engine.dish[itemsData[itemIndex][2]].range;
		else if (itemsData == engine.dishData)
			useObj = engine.dish[itemsData[itemIndex][2]].range;
		else if (itemsData == engine.passiveData)
			useObj = 1;
		drawSelectRole(x, y, useObj, drawLevel);
		if (isPress) {
			if (useObj != 1 && useObj == 2) {
				for (int i = 0; i < engine.roleTeam.length; i++) {
				}
			}
			if (itemsData != engine.dishData) {
				if (itemsData == engine.dishData)
					engine.removeDish(itemIndex, 1, (byte) 31, true);
			}
		}

	}

	byte[][] faceData = { { 0, 0, 54, 35 }, { 55, 36, 54, 35 },
			{ 0, 36, 54, 35 }, { 55, 0, 54, 35 } };
	byte selectRoleIndex;
	boolean isPress;
	byte skillIndex;
	byte pavIndex;
	byte totalSkill;
	boolean canPress;

	// Team panel with face, HP and MP bars; marks the selected role or, for range 2, every role
	private void drawSelectRole(int x, int y, int useRange, int drawLevel) {
		int sx = 115;
		// Centres the panel in a 360 px height: a team of 3 gives (360 - 120) / 2 + 5 = 125.
		int sy = (360 - engine.roleTeam.length * 40) / 2 + 5;
		drawBar(
				(short) 255,
				bar1Data,
				x + sx,
				y + sy - 5,
				175,
				40 * engine.roleTeam.length,
				0,
				drawLevel,
				false);
		for (int i = 0; i < engine.roleTeam.length; i++) {
			Tools.addImage(
					248,
					x + sx + 4,
					y + sy - 2 + i * 35,
					faceData[engine.role[engine.roleTeam[i]].type],
					20,
					(byte) 0,
					drawLevel);
			drawRoleHpBar(
					x + sx + 72,
					y + sy + i * 35 - 4,
					0,
					engine.role[engine.roleTeam[i]].hp,
					engine.role[engine.roleTeam[i]].hp_max,
					drawLevel);
			drawRoleHpBar(
					x + sx + 72,
					y + sy + 16 + i * 35 - 4,
					1,
					engine.role[engine.roleTeam[i]].mp,
					engine.role[engine.roleTeam[i]].mp_max,
					drawLevel);
		}
		if (useRange == 1) {
			drawSelection(x + sx, y + sy + selectRoleIndex * 35, drawLevel, true);
		} else if (useRange == 2) {
			for (int i = 0; i < engine.roleTeam.length; i++) {
				drawSelection(x + sx, y + sy + i * 35, drawLevel, true);
			}
		}
	}
}
