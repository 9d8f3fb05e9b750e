import javax.microedition.lcdui.Canvas;

/**
 * This canvas drives the game as a state machine on gameStatus. Most of its fields are static, so
 * they are shared by all code that touches them.
 */
public final class MyGameCanvas extends Canvas {

	/**
	 * This is the current state for key dispatch. lastStatus is where the back keys return to.
	 */
	static byte gameStatus = -5;
	static byte lastStatus = -5;
	static int index = 0;
	/** 大于0时不响应按键 */
	static byte stopTime = 0;
	/** 大于0时不响应按键 */
	static byte chargeDelay = 0;

	GameEngine engine;
	static MyMessage msg;
	static SoundPlayerUtil soundPlayer = new SoundPlayerUtil();

	static int choice;
	static String[] option;
	static byte toStates;
	static boolean canUseRS = false;

	static boolean keyPressed;
	public static boolean confirmKey = false;
	public static byte infoTime = 0;
	public static boolean isInfo = false;

	/** 菜单 */
	boolean isShowMenu = false;
	byte mainMenuIndex;

	static byte DMMax = 11;
	/**
	 * These are the dish ids offered in state 69. DMMax must match the array length.
	 */
	byte[] dm = new byte[] { 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };

	static byte[] sdm;

	/** 炒菜 */
	int dishIndex = 0;
	int dishNum = 0;
	boolean isCooking = false;

	/** 装备内容 */
	byte roleEquIndex;
	byte equipIndex = 0;

	/** 通用变量 */
	byte[][] equipData;
	byte itemIndex = 0;
	byte kindIndex = 0;
	int line = 0;
	int row = 0;
	byte yornIndex;
	byte selectRoleIndex;
	int foodMIN;
	int money;
	byte buyNum;
	byte ismIndex = 0;
	byte ismIndexMax = 0;
	byte[][] itemsData = new byte[40][3];

	boolean isPress;

	byte skillIndex;
	byte pavIndex;
	byte totalSkill;
	boolean canCook = false;
	byte spMax = 1;
	byte spIndex = 0;
	static int roleType = 0;

	/** 存档 */
	boolean isSave;
	byte saveRecord = 0;
	boolean canPress;

	static boolean talkkeyPressed;
	int pages;

	byte pauseSt;

	static byte pageIndex;

	static byte chargeMax = 5;
	/**
	 * This is indexed by index in state 46, and chargeMax is its length.
	 */
	int[] buyMotion = new int[] {
			0, 1, 4, 46, 6
	};

	static byte moreMax = 4;
	/**
	 * This is indexed by index in state 67, and moreMax is its length.
	 */
	int[] buyMore = {
			46, 47, 48, 49
	};

	int mjRow = 0;
	byte moreTimeIndex;

	/**
	 * 按键
	 *
	 * @param keyCode
	 *            int
	 */
	public void keyPressed(final int keyCode) {
		// While a countdown runs or an info message is showing, keys are dropped before confirmKey
		// or keyPressed is set.
		if (stopTime > 0 || chargeDelay > 0 || isInfo) { // 计数器
			return;
		}
		// -5, 53 and -6 all count as confirm. The flag is set before the state dispatch, so every
		// state sees it.
		if (keyCode == -5 || keyCode == 53 || keyCode == -6) {
			confirmKey = true;
		}
		keyPressed = true;
		switch (gameStatus) {
		case -53:
			switch (keyCode) {
			case -7:
				setST(lastStatus);
				break;
			case -6:
			case -5:
			case 53:
				setST((byte) 18);
				break;
			}
			break;
		case -52:
			switch (keyCode) {
			case -7:
				setST((byte) 2);
				break;
			case -6:
			case -5:
			case 53:
				GameMIDlet.instance.download();
				break;
			}
			break;
		case -51:
			switch (keyCode) {
			case -7:
				GameMIDlet.quitApp();
				break;
			case -6:
			case -5:
			case 53:
				// Confirming downloads and then quits. Backing out quits without downloading.
				GameMIDlet.instance.download();
				GameMIDlet.quitApp();
				break;
			}
			break;
		case -50:
			switch (keyCode) {
			case -7:
				setST((byte) -51);
				break;
			case -6:
			case -5:
			case 53:
				setST(lastStatus);
				break;
			}
			break;
		case -5:
			Extra.ctrl(keyCode);
			break;
		case -4:
			setST((byte) -3);
			Tools.removeImage(249);
			break;
		case -3:
			setST((byte) -1);
			break;
		case -2: // 是否开启声音
			switch (keyCode) {
			case -7:
				// Declining sound sets the volume to 0 before stopping music. Both answers go on
				// to state -1.
				SoundPlayerUtil.setVolume(0);
				SoundPlayerUtil.volume = 0;
				SoundPlayerUtil.playmusic(-1, -1);
				setST((byte) -1);
				break;
			case -6:
			case -5:
			case 53:
				SoundPlayerUtil.playmusic(1, -1);
				setST((byte) -1);
				break;
			}
			break;
		case -1: // 开头画面
			// The opening screen ignores keys until index reaches 5.
			if (index >= 5) {
				setST((byte) 2);
			}
			break;
		case 0:
			switch (keyCode) {
			case -6:
				setST((byte) 2);
				break;
			}
			break;
		case 2: // 主选单
			if (isShowMenu) {
				switch (keyCode) {
				case -6:
				case -5: // 确定
				case 53:
					switch (index) {
					case 0:
						engine.allInit();
						setST((byte) 1);
						GameEngine.isChangMap = true;
						break;
					case 1: // 读取
						saveRecord = 0;
						setST((byte) 27);
						break;
					case 2:
						GameMIDlet.instance.download();
						break;
					case 3:
						setST((byte) 4);
						break;
					case 4:
						setST((byte) 5);
						break;
					case 5:
						setST((byte) 6);
						break;
					case 6:
						setST((byte) -50);
						break;
					}
					break;
				case -2: // 下
				case 56:
					// The main menu has seven entries, 0 to 6, and wraps at both ends.
					index = index == 6 ? 0 : index + 1;
					break;
				case -1: // 上
				case 50:
					index = index == 0 ? 6 : index - 1;
					break;
				}

			} else { // 显示选单
				isShowMenu = true;
			}
			break;
		case 3: // 系统菜单
			switch (keyCode) {
			case -11:
			case -7:
				setST((byte) 29);
				break;
			case -6:
			case -5:
			case 53:
				switch (index) {
				case 0:
					setST((byte) 34);
					break;
				case 1:
					saveRecord = 0;
					setST((byte) 12);
					break;
				case 2:
					setST((byte) 5);
					break;
				case 3:
					setST((byte) 4);
					break;
				case 4:
					setST((byte) -53);
					break;
				}
				break;
			case -2: // 下
			case 56:
				// The system menu has five entries, 0 to 4, and wraps.
				index = index == 4 ? 0 : index + 1;
				break;
			case -1: // 上
			case 50:
				index = index == 0 ? 4 : index - 1;
				break;
			}
			break;
		case 4: // 音量调整
			switch (keyCode) {
			case -11:
			case -7:
				setST(lastStatus);
				break;
			case -4: // 音量加
			case 54:
				// Volume moves in steps of 20, and the clamp tests only for exactly 100 or 0. It
				// stays within 0 to 100 only while the volume is a multiple of 20.
				SoundPlayerUtil.volume = (SoundPlayerUtil.volume == 100) ? (byte) 100
						: (byte) (SoundPlayerUtil.volume + 20);
				SoundPlayerUtil.setVolume(SoundPlayerUtil.volume);
				break;
			case -3: // 音量减
			case 52:
				SoundPlayerUtil.volume = (SoundPlayerUtil.volume == 0) ? (byte) 0
						: (byte) (SoundPlayerUtil.volume - 20);
				SoundPlayerUtil.setVolume(SoundPlayerUtil.volume);
				break;
			}
			break;
		case 5:
		case 6: // 翻页
			switch (keyCode) {
			case -7:
				setST(lastStatus);
				break;
			case -4: // 下一页
			case 54:
				if (index < pages - 1) {
					index++;
				}
				break;
			case -3: // 上一页
			case 52:
				if (index > 0) {
					index--;
				}
				break;
			}
			break;
		case 7: // 地图
			// The engine handles the key first. Menu keys act only while Script.isUserCtrl is set
			// and the sprite is on a full tile.
			engine.ctrlPlay(keyCode);
			if (Script.isUserCtrl) {
				switch (keyCode) {
				case -6:
					mainMenuIndex = 0;
					itemIndex = 0;
					row = 0;
					ismIndexMax = 0;
					itemIndex = 0;
					row = 0;
					kindIndex = 0;
					if (GameEngine.sprite[GameEngine.spriteIndex].isFullTile) {
						setST((byte) 28);
						// State 28 is a transition state, and toStates holds the state it leads
						// to.
						toStates = 29;
					}
					break;
				case 42:
					if (GameEngine.sprite[GameEngine.spriteIndex].isFullTile) {
						setST((byte) 28);
						toStates = 34;
					}
					break;
				}
			}
			break;
		case 8:
			setST((byte) 18);
			break;
		case 9: // 暂停
			// Unpausing works only when the canvas width is 360. It writes gameStatus directly
			// instead of calling setST.
			if (getWidth() == 360) {
				gameStatus = pauseSt;
				SoundPlayerUtil.playCurMusic();
			}
			break;
		case 10:
		case 21:
			switch (keyCode) {
			case -5:
			case 53:
				// Dialogue advances only on -5 or 53.
				talkkeyPressed = true;
				break;
			}
			break;
		case 11: // 选项
			switch (keyCode) {
			case -7:
				// Backing out is allowed only when canUseRS is set. choice = -1 marks that no
				// option was taken.
				if (canUseRS) {
					setST((byte) 7);
					choice = -1;
				}
				break;
			case -6:
			case -5:
			case 53:
				setST((byte) 7);
				break;
			case -2:
			case 56:
				// The option cursor clamps at the ends and does not wrap.
				choice = Math.min(choice + 1, option.length - 1);
				break;
			case -1:
			case 50:
				choice = Math.max(choice - 1, 0);
				break;
			}
			break;
		case 12:
		case 27: // 存档和读档
			switch (keyCode) {
			case -7:
				// While a save is in progress, backing out and switching slots are locked.
				if (!isSave) {
					setST(lastStatus);
				}
				break;
			case -6:
			case -5:
			case 53:
				if (gameStatus == 12) {
					isSave = true;
				} else if (gameStatus == 27) {
					// A slot loads only if readDB succeeds. Otherwise a message is shown and the
					// state is unchanged.
					if (readDB(saveRecord, true)) {
						GameEngine.isChangMap = true;
						setST((byte) 1);
					} else {
						setInfo(new String[] {
								"没有记录"
						});
					}
				}
				break;
			case -2:
			case -1:
			case 50:
			case 56:
				if (!isSave) {
					// There are two slots, 0 and 1, so up and down simply toggle between them.
					saveRecord = (byte) (saveRecord == 0 ? 1 : 0);
				}
				break;
			}
			break;
		case 19: // 战斗
			engine.battle.ctrlBattle(keyCode);
			break;
		case 24:
			switch (keyCode) {
			case -7:
				setST((byte) 14);
				break;
			}
			break;
		case 25: // CG
			switch (keyCode) {
			case -7:
				GameMap.isShowCG = false;
				setST((byte) 7);
				break;
			case -2:
			case 56:
				index--;
				break;
			case -1:
			case 50:
				index++;
				break;
			}
			break;
		case 26:
			if (infoTime == 4) {
				infoTime = 10;
			}
			break;
		case 29: // 游戏菜单
			switch (keyCode) {
			case -7:
				mainMenuIndex = 0;
				itemIndex = 0;
				row = 0;
				setST((byte) 28);
				toStates = 7;
				break;
			case -6:
			case -5:
			case 53:
				switch (mainMenuIndex) {
				case 0:
					setST((byte) 33);
					break;
				case 1:
					setST((byte) 107);
					skillIndex = 0;
					break;
				case 2:
					setST((byte) 31);
					itemIndex = 0;
					break;
				case 3:
					setST((byte) 30);
					equipIndex = 0;
					break;
				case 4:
					// The cooking entry is skipped when no dish menu is known.
					if (GameEngine.dishMenuData.length != 0) {
						setST((byte) 60);
					}
					break;
				case 5:
					setST((byte) 3);
					break;
				}
				break;
			case -4:
			case 54:
				// The game menu has six entries, 0 to 5. Changing the entry resets the list
				// cursor.
				mainMenuIndex = (byte) (mainMenuIndex == 5 ? 0 : mainMenuIndex + 1);
				itemIndex = 0;
				row = 0;
				break;
			case -3:
			case 52:
				mainMenuIndex = (byte) (mainMenuIndex == 0 ? 5 : mainMenuIndex - 1);
				itemIndex = 0;
				row = 0;
				break;
			}
			break;
		case 30: // 装备
			switch (keyCode) {
			case -11:
			case -7:
				itemIndex = 0;
				row = 0;
				setST((byte) 29);
				break;
			case -6:
			case -5:
			case 53:
				createEuqipmentData(getReplaceEquipmentType());
				setST((byte) 40);
				equipIndex = 0;
				break;
			case -4: // 左右换人
			case 54:
				// roleIndex wraps over roleTeam, which must not be empty.
				GameEngine.roleIndex = (GameEngine.roleIndex == GameEngine.roleTeam.length - 1) ? 0
						: (byte) (GameEngine.roleIndex + 1);
				break;
			case -3: // 左右换人
			case 52:
				GameEngine.roleIndex = (GameEngine.roleIndex == 0) ? (byte) (GameEngine.roleTeam.length - 1)
						: (byte) (GameEngine.roleIndex - 1);
				break;
			case -2:
			case 56:
				// There are four equipment slots, 0 to 3.
				roleEquIndex = (byte) (roleEquIndex == 3 ? 0 : roleEquIndex + 1);
				break;
			case -1:
			case 50:
				roleEquIndex = (byte) (roleEquIndex == 0 ? 3 : roleEquIndex - 1);
				break;
			}
			break;
		case 31: // 物品栏
			switch (keyCode) {
			case -7: // 后退
				itemIndex = 0;
				row = 0;
				setST((byte) 29);
				break;
			case -5: // 确定
			case 53:
				ismIndex = 0;
				ismIndexMax = 0;
				itemIndex = 0;
				row = 0;
				switch (kindIndex) {
				case 0: // 料理
					// A category opens only if its first entry is non-zero, so these lists are
					// expected to be packed from index 0.
					if (GameEngine.dishData[0][0] != 0) {
						setST((byte) 102);
					}
					break;
				case 1: // 食材
					if (GameEngine.foodData[0][0] != 0) {
						setST((byte) 103);
					}
					break;
				case 2: // 装备
					if (GameEngine.equipData[0][0] != 0) {
						setST((byte) 104);
					}
					break;
				case 3:
					if (GameEngine.passiveData[0][0] != 0) {
						setST((byte) 105);
					}
					break;
				}
				break;
			case -4:
			case 54:
				kindIndex = (kindIndex == 3) ? 0 : (byte) (kindIndex + 1);
				break;
			case -3:
			case 52:
				kindIndex = (kindIndex == 0) ? 3 : (byte) (kindIndex - 1);
				break;
			}
			break;
		case 32: // 技能
			switch (keyCode) {
			case -11:
			case -7: // 后退
				itemIndex = 0;
				row = 0;
				setST((byte) 107);
				break;
			case -6:
			case -5: // 确定
			case 53:
				// canPress must be set elsewhere before a skill can be confirmed.
				if (GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]].skillData != null
						&& canPress) {
					setST((byte) 45);
					selectRoleIndex = 0;
				}
				break;
			case -2: // 下
			case 56:
				// skillIndex clamps at totalSkill - 1 going down and at 0 going up.
				skillIndex = (skillIndex == totalSkill - 1) ? (byte) (totalSkill - 1)
						: (byte) (skillIndex + 1);
				break;
			case -1: // 上
			case 50:
				skillIndex = (skillIndex == 0) ? 0 : (byte) (skillIndex - 1);
				break;
			}
			break;
		case 33: // 队伍信息
			switch (keyCode) {
			case -7:
				setST((byte) 29);
				break;
			case -4: // 左右换人
			case 54:
				GameEngine.roleIndex = (GameEngine.roleIndex == GameEngine.roleTeam.length - 1) ? 0
						: (byte) (GameEngine.roleIndex + 1);
				break;
			case -3: // 左右换人
			case 52:
				GameEngine.roleIndex = (GameEngine.roleIndex == 0) ? (byte) (GameEngine.roleTeam.length - 1)
						: (byte) (GameEngine.roleIndex - 1);
				break;
			}
			break;
		case 34:
			switch (keyCode) {
			case -7:
				setST((byte) 28);
				toStates = 7;
				break;
			case -4:
			case 54:
				if (pageIndex < pages - 1) {
					pageIndex++;
				}
				break;
			case -3:
			case 52:
				if (pageIndex > 0) {
					pageIndex--;
				}
				break;
			}
			break;
		case 35: // 物品操作框
			switch (keyCode) {
			case -7:
				itemIndex = 0;
				row = 0;
				setST(lastStatus);
				break;
			case -6:
			case -5:
			case 53:
				switch (ismIndex) {
				case 0:
					setST(lastStatus);
					break;
				case 1:
					// When the item menu has only two entries, entry 1 on the dish list opens the
					// delete confirmation (state 110). Otherwise entry 1 uses the dish.
					if (ismIndexMax == 1) {
						if (lastStatus == 102) {
							setST((byte) 110);
						}
						yornIndex = 0;
						break;
					}
					if (lastStatus == 102) {
						setUseDish();
					}
					break;
				case 2:
					setST((byte) 36);
					yornIndex = 0;
					break;
				}
				break;
			case -2:
			case 56:
				ismIndex = (byte) (ismIndex == ismIndexMax ? 0 : ismIndex + 1);
				break;
			case -1:
			case 50:
				ismIndex = (byte) (ismIndex == 0 ? ismIndexMax : ismIndex - 1);
				break;
			}
			break;
		case 36: // 是否丢弃
			switch (keyCode) {
			case -7:
				itemIndex = 0;
				row = 0;
				setST((byte) 31);
				break;
			case -6:
			case -5:
			case 53:
				switch (yornIndex) {
				case 0:
					removeItem();
					break;
				case 1:
					setST((byte) 31);
					break;
				}
				// Whichever answer is chosen, the discard box returns to the item bar with the
				// cursor reset.
				itemIndex = 0;
				row = 0;
				setST((byte) 31);
				break;
			case -4:
			case -3:
			case 52:
			case 54:
				yornIndex = (byte) (yornIndex == 0 ? 1 : 0);
				break;
			}
			break;
		case 37:
		case 45:
		case 109: // 选择目标
			switch (keyCode) {
			case -7:
				if (gameStatus == 37) {
					itemIndex = 0;
					row = 0;
					setST((byte) 31);
				} else if (gameStatus == 45) {
					itemIndex = 0;
					row = 0;
					setST((byte) 32);
				} else if (gameStatus == 109) {
					itemIndex = 0;
					row = 0;
					setST((byte) 31);
				}
				break;
			case -6:
			case -5:
			case 53:
				if (gameStatus == 37 || gameStatus == 109) {
					isPress = true;
				} else if (gameStatus == 45) {
					// For a skill target, confirm counts only if canUseSkill allows it for the
					// current role and the selected skill.
					isPress = engine.canUseSkill(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]],
							GameEngine.sk[GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]].passiveData[skillIndex]],
							false);
				}
				break;
			case -2:
			case 56:
				// The target cursor wraps over the members of roleTeam.
				selectRoleIndex = (byte) (selectRoleIndex == GameEngine.roleTeam.length - 1 ? 0
						: selectRoleIndex + 1);
				break;
			case -1:
			case 50:
				selectRoleIndex = (byte) (selectRoleIndex == 0 ? GameEngine.roleTeam.length - 1
						: selectRoleIndex - 1);
				break;
			}
			break;
		case 38:
		case 41:
		case 43:
		case 102:
		case 103:
		case 104:
		case 105:
		case 111: // 物品列表
			switch (keyCode) {
			case -11:
			case -7:
				itemIndex = 0;
				row = 0;
				if (lastStatus == 67) {}
				if (gameStatus == 103 || gameStatus == 102 || gameStatus == 104 || gameStatus == 105) {
					setST(GameEngine.isBattle ? (byte) 19 : (byte) 31);
				} else if (gameStatus == 43) {
					setST((byte) 7);
				} else if (gameStatus == 41) {
					setST((byte) 7);
				} else if (gameStatus == 38) {
					setST(GameEngine.isBattle ? (byte) 19 : (byte) 7);
				} else if (gameStatus == 111) {
					setST((byte) 7);
				}
				break;
			case -6:
			case -5:
			case 53:
				if (gameStatus == 102) {
					ismIndex = 0;
					ismIndexMax = 0;
					// This assigns a reference, so itemsData then shares the dish array.
					itemsData = GameEngine.dishData;
					setST((byte) 35);
				} else if (gameStatus == 43) {
					setST((byte) 44);
					yornIndex = 0;
				} else if (gameStatus == 41) {
					ismIndex = 0;
					ismIndexMax = 0;
					setST((byte) 42);
				} else if (gameStatus == 38) {
					ismIndex = 0;
					ismIndexMax = 0;
					buyNum = 1;
					setST((byte) 39);
				} else if (gameStatus == 111) {
					ismIndex = 0;
					ismIndexMax = 0;
					buyNum = 1;
					setST((byte) 112);
				}
				break;
			case -2:
			case 56:
				// List scrolling shows a window of 5 rows, and row is the first visible line. With
				// line = 8, moving down from item 4 at row 0 gives row 1 and item 5. Moving down
				// from item 7 at row 3 fails the row + 5 < 8 test, so both wrap to 0.
				if (itemIndex == row + 5 - 1) {
					row = (row + 5 < line) ? row + 1 : 0;
				}
				itemIndex = (itemIndex < line - 1) ? (byte) (itemIndex + 1)
						: 0;
				break;
			case -1:
			case 50:
				if (itemIndex == row) {
					// Moving up from the top wraps to the last item and shows the final 5 lines.
					// With line = 8 this gives row 3 and item 7.
					row = (row > 0) ? row - 1 : ((line - 5 > 0) ? line - 5 : 0);
				}
				itemIndex = (itemIndex > 0) ? (byte) (itemIndex - 1)
						: (byte) (line - 1);
				if (itemIndex == -1) {
					itemIndex = 0;
				}
				break;
			}
			break;
		case 39:
		case 42:
		case 44:
		case 112: // 确认框
			switch (keyCode) {
			case -7:
				yornIndex = 1;
				itemIndex = 0;
				row = 0;
				setST(lastStatus);
				break;
			case -6:
			case -5:
			case 53:
				switch (yornIndex) {
				case 0:
					// "Yes" only raises isPress and leaves the state unchanged, so the state
					// change happens wherever isPress is read.
					isPress = true;
					if (gameStatus == 44) {
						line = 0;
						row = 0;
					}
					break;
				case 1:
					itemIndex = 0;
					line = 0;
					row = 0;
					setST(lastStatus);
					break;
				}
				break;
			case -4:
			case 54:
				// In confirm boxes, 52/-3 selects entry 0 and 54/-4 selects entry 1. In state 44,
				// up and down do the same.
				yornIndex = 1;
				break;
			case -3:
			case 52:
				yornIndex = 0;
				break;
			case -2:
			case 56:
				if (gameStatus == 39 || gameStatus == 112) {
					// The purchase quantity cycles from 1 to 9.
					buyNum = (byte) (buyNum == 9 ? 1 : buyNum + 1);
				}
				if (gameStatus == 44) {
					yornIndex = 1;
				}
				break;
			case -1:
			case 50:
				if (gameStatus == 39 || gameStatus == 112) {
					buyNum = (byte) (buyNum == 1 ? 9 : buyNum - 1);
				}
				if (gameStatus == 44) {
					yornIndex = 0;
				}
				break;
			}
			break;
		case 40: // 更换装备
			switch (keyCode) {
			case -7:
				itemIndex = 0;
				row = 0;
				setST((byte) 30);
				break;
			case -6:
			case -5:
			case 53:
				equipmentReplace(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]]);
				break;
			case -2:
			case 56:
				// equipIndex clamps to the bounds of equipData.
				equipIndex = (byte) (equipIndex == equipData.length - 1 ? equipData.length - 1
						: equipIndex + 1);
				break;
			case -1:
			case 50:
				equipIndex = (byte) (equipIndex == 0 ? 0 : equipIndex - 1);
				break;
			}
			break;
		case 46: // 计费点
			switch (keyCode) {
			case -7:
				if (GameEngine.isBattle) {
					setST((byte) 19);
				} else {
					setST((byte) 7);
				}
				break;
			case -6:
			case -5:
			case 53:
				if (index == 5) {
					toPayPoint(buyMotion[index]);
					break;
				}
				if (MyMessage.canSendAgian(buyMotion[index])) {
					toPayPoint(buyMotion[index]);
					break;
				}
				if (index == 3) {}
				break;
			case -2:
			case 56:
				index = index == chargeMax - 1 ? 0 : index + 1;
				break;
			case -1:
			case 50:
				index = index == 0 ? chargeMax - 1 : index - 1;
				break;
			}
			break;
		case 47:
			if (keyCode == -7) {
				setST((byte) 7);
			}
			break;
		case 60: // 菜谱
			switch (keyCode) {
			case -7:
				itemIndex = 0;
				row = 0;
				setST((byte) 29);
				break;
			case -6:
			case -5:
			case 53:
				if (canCook) {
					dishNum = 1;
					setST((byte) 61);
				}
				break;
			case -2:
			case 56:
				dishIndex = (byte) (dishIndex == GameEngine.dishMenuData.length - 1 ? 0
						: dishIndex + 1);
				break;
			case -1:
			case 50:
				dishIndex = (byte) (dishIndex == 0 ? GameEngine.dishMenuData.length - 1
						: dishIndex - 1);
				break;
			}
			break;
		case 61: // 炒菜
			switch (keyCode) {
			case -7:
				itemIndex = 0;
				row = 0;
				setST((byte) 60);
				break;
			case -6:
				// Ingredients are removed only on the first -6 press. After that, isCooking blocks
				// repeat deductions. -5 and 53 do not start cooking here.
				if (!isCooking) {
					GameEngine.isCook = true;
					byte id = GameEngine.dishMenuData[dishIndex];
					// 扣除所需食材
					for (int i = 0; i < Dish.dishMenu[id].length; i++) {
						engine.removeCookFood(Dish.dishMenu[id][i], dishNum);
					}
				}
				isCooking = true;
				break;
			case -4:
			case 54:
				// dishNum stays between 1 and foodMIN.
				dishNum = dishNum < foodMIN ? dishNum + 1 : dishNum;
				break;
			case -3:
			case 52:
				dishNum = dishNum > 1 ? dishNum - 1 : dishNum;
				break;
			}
			break;
		case 66: // 钓鱼
			engine.ctrlFish(keyCode);
			break;
		case 67: // 更多
			switch (keyCode) {
			case -6:
			case -5:
			case 53:
				// A purchase point that can still be sent takes priority. Otherwise the entry
				// opens its in-game shop or list.
				if (MyMessage.canSendAgian(buyMore[index])) {
					toPayPoint(buyMore[index]);
				} else if (index == 0) {
					initEquipMentBuyData(new byte[] {
							1, 2, 3, 4, 8, 9, 10, 11, 12, 15, 16, 17, 18, 19,
							22, 23, 24, 25, 29, 30, 31, 32, 33, 36, 37, 38, 39,
							40, 41, 42, 43, 48, 49, 50, 51, 52
					});
					setST((byte) 41);
					itemIndex = 0;
				} else if (index == 1) {
					initFoodBuyData(new byte[] {
							0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
							15, 16, 17, 18, 19, 20, 21, 22, 23, 24
					});
					setST((byte) 111);
					itemIndex = 0;
				} else if (index == 2) {
					setST((byte) 68);
				} else if (index == 3) {
					setST((byte) 69);
				}
				break;
			case -2:
			case 56:
				index = index == moreMax - 1 ? 0 : index + 1;
				break;
			case -1:
			case 50:
				index = index == 0 ? moreMax - 1 : index - 1;
				break;
			}
			break;
		case 68: // 学习被动技能
			switch (keyCode) {
			case -7:
				index = 0;
				mjRow = 0;
				setST(lastStatus);
				break;
			case -6:
			case -5:
			case 53:
				// A passive that is already learned is never charged again. Passives 8 and 9 cost
				// 4000, passive 10 costs 5000, and the rest cost 2500. Money is checked before it
				// is deducted.
				if (GameEngine.isHavePav(index) > 0) {
					setInfo(new String[] {
							"已学会"
					});
					break;
				}
				switch (index) {
				case 8:
					if (GameEngine.money >= 4000) {
						GameEngine.money -= 4000;
						GameEngine.getPav(8);
					} else {
						setInfo(new String[] {
								"钱不够了"
						});
					}
					break;
				case 9:
					if (GameEngine.money >= 4000) {
						GameEngine.money -= 4000;
						GameEngine.getPav(9);
					} else {
						setInfo(new String[] {
								"钱不够了"
						});
					}
					break;
				case 10:
					if (GameEngine.money >= 5000) {
						GameEngine.money -= 5000;
						GameEngine.getPav(10);
					} else {
						setInfo(new String[] {
								"钱不够了"
						});
					}
					break;
				default:
					if (GameEngine.money >= 2500) {
						GameEngine.money -= 2500;
						GameEngine.getPav(index);
					} else {
						setInfo(new String[] {
								"钱不够了"
						});
					}
					break;
				}
				break;
			case -2:
			case 56:
				// The passive list has 11 entries, 0 to 10, with 6 visible at a time. Moving down
				// from item 5 at mjRow 0 gives mjRow 1. Moving down from item 10 at mjRow 5 wraps
				// both back to 0.
				if (index == mjRow + 6 - 1) {
					mjRow = (mjRow + 6 < 11) ? mjRow + 1 : 0;
				}
				index = (byte) (index < 10 ? index + 1 : 0);
				break;
			case -1:
			case 50:
				if (index == mjRow) {
					// Moving up from item 0 jumps to item 10 and mjRow 5, which is the last full
					// window of 6.
					mjRow = (mjRow > 0) ? mjRow - 1 : 5;
				}
				index = (byte) (index > 0 ? index - 1 : 10);
				if (index == -1) {
					index = 0;
				}
				break;
			}
			break;
		case 69: // 购买菜谱
			switch (keyCode) {
			case -7:
				itemIndex = 0;
				row = 0;
				setST(lastStatus);
				break;
			case -6:
			case -5:
			case 53:
				// dm is indexed by itemIndex, so DMMax must equal dm.length.
				if (GameEngine.isHaveDishMenu(dm[itemIndex]) > 0) {
					setInfo(new String[] {
							"已拥有此菜谱"
					});
				} else if (GameEngine.money >= GameEngine.dish[dm[itemIndex]].price) {
					GameEngine.money -= GameEngine.dish[dm[itemIndex]].price;
					engine.getDishMenu(dm[itemIndex]);
					setInfo(new String[] {
							"得到" + GameEngine.dish[dm[itemIndex]].name + "菜谱"
					});
				} else {
					setInfo(new String[] {
							"钱不够了"
					});
				}
				break;
			case -2:
			case 56:
				if (itemIndex == row + 5 - 1) {
					row = (row + 5 < DMMax) ? (row + 1) : 0;
				}
				itemIndex = (itemIndex < DMMax - 1) ? (byte) (itemIndex + 1)
						: 0;
				break;
			case -1:
			case 50:
				if (itemIndex == row) {
					row = (row > 0) ? (row - 1) : ((DMMax - 5 > 0) ? (DMMax - 5) : 0);
				}
				itemIndex = (itemIndex > 0) ? (byte) (itemIndex - 1)
						: (byte) (DMMax - 1);
				if (itemIndex == -1) {
					itemIndex = 0;
				}
				break;
			}
			break;
		case 70: // 购买菜谱
			switch (keyCode) {
			case -7:
				itemIndex = 0;
				row = 0;
				setST(lastStatus);
				break;
			case -6:
			case -5:
			case 53:
				// sdm must be filled before entering state 70, and its length bounds the cursor.
				if (GameEngine.isHaveDishMenu(sdm[itemIndex]) > 0) {
					setInfo(new String[] {
							"已拥有此菜谱"
					});
				} else if (GameEngine.money >= GameEngine.dish[sdm[itemIndex]].price) {
					GameEngine.money -= GameEngine.dish[sdm[itemIndex]].price;
					engine.getDishMenu(sdm[itemIndex]);
					setInfo(new String[] {
							"得到" + GameEngine.dish[sdm[itemIndex]].name + "菜谱"
					});
				} else {
					setInfo(new String[] {
							"钱不够了"
					});
				}
				break;
			case -2:
			case 56:
				if (itemIndex == row + 5 - 1) {
					row = (row + 5 < sdm.length) ? (row + 1) : 0;
				}
				itemIndex = (itemIndex < sdm.length - 1) ? (byte) (itemIndex + 1)
						: 0;
				break;
			case -1:
			case 50:
				if (itemIndex == row) {
					row = (row > 0) ? (row - 1) : ((sdm.length - 5 > 0) ? (sdm.length - 5) : 0);
				}
				itemIndex = (itemIndex > 0) ? (byte) (itemIndex - 1)
						: (byte) (sdm.length - 1);
				if (itemIndex == -1) {
					itemIndex = 0;
				}
				break;
			}
			break;
		case 99: // 支付画面
			msg.ctrlPP(keyCode);
			break;
		case 107: // 技能与被动技能
			switch (keyCode) {
			case -7:
				itemIndex = 0;
				row = 0;
				setST((byte) 29);
				break;
			case -6:
			case -5:
			case 53:
				if (GameEngine.role[0].skillData != null) {
					setST((byte) 32);
				}
				break;
			case -4: // 左右换人
			case 54:
				GameEngine.roleIndex = (GameEngine.roleIndex == GameEngine.roleTeam.length - 1) ? 0
						: (byte) (GameEngine.roleIndex + 1);
				skillIndex = 0;
				break;
			case -3: // 左右换人
			case 52:
				GameEngine.roleIndex = (GameEngine.roleIndex == 0) ? (byte) (GameEngine.roleTeam.length - 1)
						: (byte) (GameEngine.roleIndex - 1);
				skillIndex = 0;
				break;
			case -2:
			case 56:
				pavIndex = 1;
				break;
			case -1:
			case 50:
				pavIndex = 0;
				break;
			case 48:
				// Each role owns two roleSP rows, selected by pavIndex 0 or 1. Upgrading opens
				// only when that row's level is at least 1.
				if (GameEngine.roleSP[roleType * 2 + pavIndex][0] >= 1) {
					setST((byte) 108);
				}
				break;
			}
			break;
		case 108: // 技能升级
			switch (keyCode) {
			case -7:
				itemIndex = 0;
				row = 0;
				setST((byte) 107);
				break;
			case -5:
			case 48:
				// Column 0 of a roleSP row is the level and column 1 the progress toward the next
				// level. Each press spends one sp and adds one to progress. Progress must reach
				// the smaller of the level and 7 before the level rises. For example, at level 3
				// with progress 2, one press gives progress 3, so the level becomes 4 and progress
				// goes back to 0. Above level 8 nothing is spent.
				if (GameEngine.roleSP[roleType * 2 + pavIndex][0] <= 8) {
					if (GameEngine.role[roleType].sp > 0) {
						GameEngine.role[roleType].sp--;
						byte b = ++GameEngine.roleSP[roleType * 2 + pavIndex][1];
						if (b >= Math.min(GameEngine.roleSP[roleType * 2 + pavIndex][0], 7)) {
							// spMax counts level-ups. Once it reaches 8 it is pinned at 9,
							// progress is no longer reset, and the role properties and passives
							// are recalculated.
							if (++spMax >= 8) {
								GameEngine.role[roleType].upDateRoleProperty();
								engine.upDateRolePav(GameEngine.role[roleType]);
								spMax = 9;
							} else {
								spIndex = 0;
								GameEngine.roleSP[roleType * 2 + pavIndex][1] = 0;
							}
							GameEngine.roleSP[roleType * 2 + pavIndex][0]++;
							GameEngine.role[roleType].upDateRoleProperty();
							engine.upDateRolePav(GameEngine.role[roleType]);
						} else {
							spIndex++;
						}
					} else {
						setInfo(new String[] {
								"技能点不够了"
						});
					}
				} else {
					spMax = 9;
					spIndex = 6;
				}
				break;
			}
			break;
		case 110: // 菜谱操作确认
			switch (keyCode) {
			case -6:
			case -5:
			case 53:
				switch (yornIndex) {
				case -7:
					itemIndex = 0;
					row = 0;
					setST((byte) 31);
					break;
				case 0:
					setST((byte) 31);
					break;
				case 1:
					removeDish();
					break;
				}
				break;
			case -4:
			case -3:
			case 52:
			case 54:
				yornIndex = (byte) (yornIndex == 0 ? 1 : 0);
				break;
			}
			break;
		case 115: // 更多游戏
			switch (keyCode) {
			case -7:
				setST((byte) 2);
				break;
			case -6:
				// The game at the current index is downloaded. Moving the cursor resets
				// moreTimeIndex.
				GameMIDlet.instance.download(index);
				break;
			case -4:
			case 54:
				moreTimeIndex = 0;
				index = index == gamename.length - 1 ? 0 : index + 1;
				break;
			case -3:
			case 52:
				moreTimeIndex = 0;
				index = index == 0 ? gamename.length - 1 : index - 1;
				break;
			}
			break;
		} // End of switch (gameStatus)
		return;
	}

}
