/**
 * Holds one battle combatant's stats, buffs, equipment and animation state, and advances and draws
 * it tick by tick. Party roles are filled by initRole, and upDateRoleProperty rebuilds their stats
 * from level-scaled GameData rows plus equipped items. Enemies are filled by initFighter from the
 * fighter tables. move() steps index through the motion for curStatus: hand-written motion/addXY
 * arrays for M_复杂型 models, GameData.enemyMotionData timed by frameTimes for M_一般型. getCurIndex
 * turns that into the frame curIndex and the draw point rx/ry, which paint() then uses. Status
 * changes go through setStatus, which zeroes index, and finished one-shot motions report through
 * engine.actionOver().
 */
public final class Fighter {
	/******* 人物状态 ********/

	public static final byte	STATUS_STOP				= 0;		//停立
	public static final byte	STATUS_MAGIC			= 1;		//施法
	public static final byte	STATUS_INJURE			= 2;		//受伤
	public static final byte	STATUS_INJUREING		= 3;		//受伤中
	public static final byte	STATUS_DEAD				= 4;		//死亡
	public static final byte	STATUS_SPURTATTACK		= 5;		//冲刺
	public static final byte	STATUS_BACK				= 6;		//回位
	public static final byte	STATUS_MISS				= 7;		//闪避
	public static final byte	STATUS_SKILL1			= 8;		//绝技
	public static final byte	STATUS_SKILL2			= 9;		//必杀
	/**
	 * Statuses 10 and 11 have no constant here; in the M_一般型 switch, any status without its own
	 * case falls to the default branch.
	 */
	public static final byte	STATUS_CURE				= 12;		//治疗
	/**
	 * Holds one of the STATUS_ constants and picks the branch move() runs; change it through
	 * setStatus so index restarts at 0.
	 */
	public byte					curStatus;							//人物状态
	/******* 人物位置 ********/
	public int					x;									//人物图片定位点
	public int					y;									//人物图片定位点
	/**
	 * Per-tick displacement for the current role motion: row 0 is added to x (negated for enemies)
	 * and row 1 to y, both at column index. A null value means no movement, and each row must have
	 * at least as many columns as motion has entries.
	 */
	public short				addXY[][];
	/**
	 * Also picks the code path: M_复杂型 uses the hand-written arrays in move and fighterFrameData in
	 * paint, while M_一般型 uses enemyMotionData and emyImageInfo.
	 */
	public byte					modleType;							//人物模型类型 (0:人物；1：怪)
	/**
	 * move clears this at the start of every call, and only the M_一般型 death motion sets it again;
	 * paint folds it into the flip flag it passes to drawFrame.
	 */
	public boolean				isLeft;
	/******* 当前图片信息 ********/
	byte						trans;
	byte						adjustX;							//图片 偏移
	byte						adjustY;							//图片偏移
	/**
	 * Countdown used only by M_一般型 motions. setMotionVaules reloads it from E_FRAMETIMES only once
	 * it is zero or below, and each move call decrements it and advances index when it reaches
	 * zero, so a frame with value 3 lasts three ticks and a value of 0 or 1 lasts one.
	 */
	byte						frameTimes;							//单帧持续时间
	/**
	 * Position in the current motion: an index into motion and the addXY columns for roles, or
	 * into the frame list of enemyMotionData[modle][status] for enemies.
	 */
	public int					index;								//当前帧所在数组下标
	/**
	 * Frame ids per tick; getCurIndex copies motion[index] into curIndex.
	 */
	public byte					motion[];							//动作数组
	/******* 临时信息 ********/

	boolean						isEnemy;
	/**
	 * Draw point that getCurIndex derives from x/y minus per-frame or per-model offsets; paint
	 * reads it, and the R_丁 STATUS_SKILL2 branch lifts ry after it is computed.
	 */
	int							rx, ry;								//保存 绘制点
	/**
	 * Home position: injure, miss and back motions snap x/y back to it when they end, and spurt,
	 * skill and back offsets are measured from it.
	 */
	int							bx, by;
	/**
	 * Read as the approach target by spurt and skill motions, then overwritten by setSpurtXY with
	 * the arrival point so STATUS_BACK can measure the way home. The M_一般型 death motion instead
	 * adds them every tick as a drift.
	 */
	short						spurtX, spurtY;						//冲刺位置
	/**
	 * The sprite frame that is drawn, taken from motion[index] in getCurIndex or from motion data
	 * in setMotionVaules.
	 */
	byte						curIndex;
	/**
	 * Static, so every Fighter shares it: it holds whatever status the most recent setStatus call
	 * on any instance replaced.
	 */
	public static byte			lastStatus;
	/**
	 * *** 人物属性*******
	 */
	static byte					levelMax		= 30;
	/**
	 * Baseline escape value that getRoleVaule writes into excape; upDateRoleProperty replaces it
	 * with 100 when equipped items carry special property 15.
	 */
	static final byte			EXCAPTPERSENT	= 55;
	public static final byte	CON				= 30;
	/**
	 * Row into the GameData tables: a role index when set by initRole, a fighter id when set by
	 * initFighter.
	 */
	public byte					type;
	String						name;
	/**
	 * Image handle from GameEngine.getImageIndex; paint draws nothing when it is -1.
	 */
	short						imgRole;
	/**
	 * 等级
	 */
	byte						level			= 1;
	/**
	 * 生命值
	 */
	int							hp;
	/**
	 * *
	 * 生命值上限
	 */
	int							hp_max;
	/**
	 * 魔法值
	 */
	int							mp;
	/**
	 * 魔法值上限
	 */
	int							mp_max;
	/**
	 * initRole fills it to ep_max, and upDateRoleProperty trims it to ep_max.
	 */
	byte						ep;									//怒气值
	byte						ep_max			= 100;
	/**
	 * 经验值
	 */
	int							exp;
	/**
	 * 升级的经验值
	 */
	int							exp_max;
	/**
	 * 力量值
	 */
	short						strength;
	/**
	 * 防御值
	 */
	short						defend;
	/**
	 * 魔攻
	 */
	short						magic;

	/**
	 * 魔抗
	 */
	short						resist;
	/**
	 * 金钱
	 */
	int							getMoney;
	/**
	 * Row indices into buff; drawBuff tests the rows B_毒, B_睡眠, B_昏 and B_攻击上升.
	 */
	public static final byte	B_无						= 0;
	public static final byte	B_战斗不能					= 1;
	public static final byte	B_毒						= 2;
	public static final byte	B_睡眠						= 3;
	public static final byte	B_昏						= 4;
	public static final byte	B_攻击上升					= 5;
	public static final byte	B_全部						= 6;
	/**
	 * Column indices into a buff row; drawBuff treats a nonzero BUFFTIME column as an active buff
	 * and reads nothing else.
	 */
	public static final byte	BUFFTIME					= 0;
	public static final byte	BUFFVAULE					= 1;
	/**
	 * Allocated as 8 rows by 2 only in initFighter, and paint reads it through drawBuff, so it
	 * must be non-null before paint runs.
	 */
	short						buff[][];							//状态效果 [状态][时间/值]

	/************ 人物 装备********/
	public static final byte	R_丁						= 0;
	public static final byte	R_谢						= 1;
	public static final byte	R_秦						= 2;
	public static final byte	R_古						= 3;
	/**
	 * Row indices into itemData, one per equipment slot.
	 */
	public static final byte	E_武器						= 0;
	public static final byte	E_衣服						= 1;
	public static final byte	E_鞋子						= 2;
	public static final byte	E_饰品						= 3;
	/**
	 * One row per slot: a nonzero column 0 marks the slot as equipped, and column 2 is the piece's
	 * index into GameEngine.equip.
	 */
	byte						itemData[][]	= new byte[4][3];
	/**
	 * Enemies get a copy of their GameData.fighterSkillData row here; initRole sets it to null.
	 */
	byte						skillData[];
	byte						passiveData[];

	/************ 人物 模型类型********/
	public static final byte	M_复杂型					= 0;
	public static final byte	M_一般型					= 1;

	/************ 怪物信息********/
	byte						modle;								//模型 ID
	byte						AItype;
	short						sp				= 0;

	/************ 人物 属性********/
	byte						addFlash		= 0;
	byte						addMiss			= 0;
	short						addStr			= 0;
	short						addHp_max		= 0;
	short						addMp_max		= 0;
	/**
	 * editVaule keeps it within 1..100.
	 */
	byte						speed;								//速度
	/**
	 * editVaule keeps it within 0..100.
	 */
	byte						miss;								//躲闪几率
	/**
	 * editVaule keeps it within 0..100; upDateRoleProperty can raise it from items without
	 * clamping.
	 */
	byte						flash;								//暴击率
	byte						pimm;								//物理免疫
	byte						mimm;								//魔法免疫
	byte						patt;								//物理攻击
	byte						matt;								//魔法攻击
	/**
	 * Both init methods set it to 300.
	 */
	short						flashHit;							//暴击伤害倍数（百分比）
	boolean						allImm;								//全免疫
	boolean						getMoreEp;							// 多怒气
	boolean						conHit;
	/**
	 * Holds either EXCAPTPERSENT or 100, depending on special property 15.
	 */
	byte						excape;								//逃跑几率

	/************ 人物 状态********/
	boolean						isFlash;							//会心状态
	boolean						isHited;
	int							hitNum[];
	boolean						isTurnOver;							//行动过没

	/************ 动作索引********/
	public static final byte	E_CURINDEX				= 0;		// 当前帧
	public static final byte	E_TRANS					= 1;		// 翻转
	public static final byte	E_FRAMETIMES			= 2;		// 单帧时间
	public static final byte	E_ADJUSTX				= 3;
	public static final byte	E_ADJUSTXDGX			= 4;
	public static final byte	E_ADJUSTY				= 5;
	public static final byte	E_ADJUSTYDGX			= 6;

	/**
	 * Source of the party level, the experience curve, the actionOver callbacks and the skill
	 * effect drawing.
	 */
	public GameEngine			engine;

	/**
	 * Only stores the engine. initRole or initFighter must run before move or paint, because they
	 * fill type, modle, imgRole and the stats those methods read.
	 */
	public Fighter(GameEngine ge) {
		engine = ge;
	}

	/**
	 * Shifts speed, flash and miss by the level gap from getEditVaule. Example: a gap of +3 gives
	 * speed +18, flash +30 and miss +15, while -3 gives speed -18, flash -6 and miss -6. The
	 * fields are bytes, so each sum is narrowed to -128..127 before the clamps below are applied.
	 */
	void editVaule() {
		byte edit = getEditVaule();
		speed += edit * 6;
		flash += edit * (edit > 0 ? 10 : 2);
		miss += edit * (edit > 0 ? 5 : 2);

		// Clamps speed to 1..100 so it never reaches zero, and flash and miss to 0..100.
		speed = (byte) Math.min(speed, 100);
		speed = (byte) Math.max(speed, 1);
		flash = (byte) Math.min(flash, 100);
		flash = (byte) Math.max(flash, 0);
		miss = (byte) Math.min(miss, 100);
		miss = (byte) Math.max(miss, 0);
	}

	/**
	 * Returns level minus engine.getEveryLevel(), capped to -5..5: level 12 against 5 gives 5,
	 * level 3 against 5 gives -2, and equal levels give 0.
	 */
	byte getEditVaule() {
		byte lv = (byte) engine.getEveryLevel();
		//与队伍平均等级的差值，限制在 -5 到 5 之间
		if (Math.abs(level - lv) > 0) {
			if (level - lv > 0) {
				return (byte) Math.min((level - lv), 5);
			} else return (byte) Math.max((level - lv), -5);
		}
		return 0;

	}

	/**
	 * 初始化 role
	 * 
	 * @param roleIndex
	 */
	public void initRole(byte roleIndex) {
		type = roleIndex;
		name = GameData.roleName[type];
		// Column 6 of the role's value row holds the starting level; getRoleVaule reads the other
		// columns.
		level = GameData.roleVauleData[type][6];

		modle = type;
		// Role sprites are looked up as "r" plus the model index, and enemy sprites as "f" plus
		// the model index.
		imgRole = GameEngine.getImageIndex("r" + modle);
		modleType = M_复杂型;

		flashHit = 300;
		// Each role case builds the same empty four-slot equipment table, a two-entry passiveData
		// and no skills, so calling initRole drops any previously equipped items.
		switch (roleIndex) {
			case R_丁:
				{
					itemData = new byte[4][3];

					skillData = null;
					passiveData = new byte[2];
				}
				break;
			case R_谢:
				{
					passiveData = new byte[2];
					itemData = new byte[4][3];
					skillData = null;
				}
				break;

			case R_秦:
				{
					passiveData = new byte[2];
					itemData = new byte[4][3];
					skillData = null;
				}
				break;
			case R_古:
				{
					passiveData = new byte[2];
					itemData = new byte[4][3];
					skillData = null;
				}
				break;

		}
		// Stats have to be computed first: hp and mp are set to 9999 and then clamped to the new
		// maxima, so a role starts full whenever its maximum is at most 9999.
		upDateRoleProperty();
		hp = 9999;
		mp = 9999;
		hp = Math.min(hp, hp_max);
		mp = Math.min(mp, mp_max);
		ep = ep_max;
		exp = 0;
		sp = 0;
	}

	/**
	 * 初始化 怪物
	 * 
	 * @param id
	 */
	public void initFighter(byte id) {
		type = id;
		name = GameData.fighterName[type];
		// Copies the skill row element by element, so later edits to skillData leave the table
		// intact; a null row leaves skillData as it was.
		if (GameData.fighterSkillData[type] != null) {
			skillData = new byte[GameData.fighterSkillData[type].length];
			for (int i = 0; i < skillData.length; i++) {
				skillData[i] = GameData.fighterSkillData[type][i];
			}
		}
		// fighterVauleData columns: 0 model, 1 level, 2 hp_max, 3 experience reward, 4 money, 5
		// strength, 6 speed, 7 pimm, 8 mimm, 9 allImm flag, 10 conHit flag, 11 AI type.
		modle = (byte) GameData.fighterVauleData[type][0];
		imgRole = GameEngine.getImageIndex("f" + modle);
		level = (byte) GameData.fighterVauleData[type][1];
		hp_max = GameData.fighterVauleData[type][2];
		exp = GameData.fighterVauleData[type][3]; //杀了就可拿经验
		getMoney = (short) GameData.fighterVauleData[type][4];

		strength = (short) (GameData.fighterVauleData[type][5] + addStr);
		speed = (byte) GameData.fighterVauleData[type][6];
		pimm = (byte) GameData.fighterVauleData[type][7];
		mimm = (byte) GameData.fighterVauleData[type][8];
		allImm = GameData.fighterVauleData[type][9] != 0;
		conHit = GameData.fighterVauleData[type][10] != 0;
		AItype = (byte) GameData.fighterVauleData[type][11];
		resist = 0;
		defend = 0;
		// Enemies get no separate magic stat: magic copies strength, and defence, resistance, miss
		// and flash start at zero.
		magic = strength;
		miss = 0;
		flash = 0;
		flashHit = 300;
		index = GameEngine.nextInt(7);
		setStatus(STATUS_STOP);
		isTurnOver = false;

		// Eight buff rows, each holding [BUFFTIME, BUFFVAULE].
		buff = new short[8][2];

		// hp starts at hp_max plus addHp_max, while hp_max itself does not include the bonus.
		hp = hp_max + addHp_max;
		mp = mp_max;
		modleType = M_一般型;
	}

	/**
	 * Linear level scaling: base 50, up 12 and level 10 give 50 + 120 = 170.
	 */
	static int getVaule(int base, int up, int level) {
		return base + up * level;
	}

	/**
	 * 通过给定值 设置role 属性
	 * 
	 * @param base
	 * @param up
	 */
	void getRoleVaule(byte[] base, byte[] up) {
		// Entries 0–5 of both arrays scale hp, mp, strength, defence, magic and resistance with
		// level; entry 7 of base is a flat speed. The inputs are bytes, so each per-level value is
		// limited to -128..127.
		hp_max = getVaule(base[0], up[0], level) + addHp_max;
		mp_max = (short) getVaule(base[1], up[1], level);
		strength = (short) (getVaule(base[2], up[2], level) + addStr);
		defend = (short) getVaule(base[3], up[3], level);
		magic = (short) getVaule(base[4], up[4], level);
		resist = (short) getVaule(base[5], up[5], level);
		speed = base[7];
		// The rest resets to the no-equipment baseline. upDateRoleProperty adds item bonuses after
		// this call, so calling getRoleVaule on its own drops them.
		miss = addMiss;
		flash = addFlash;
		excape = EXCAPTPERSENT;
		pimm = 0;
		mimm = 0;
		patt = 0;
		matt = 0;
		getMoreEp = false;
		conHit = false;
		allImm = false;
	}

	/**
	 * 升级
	 * 
	 * @param level
	 */
	void setLevel(int level) {
		// Narrowed to byte; stats and exp_max are recomputed for the new level.
		this.level = (byte) level;
		upDateRoleProperty();
	}

	/**
	 * Rebuilds a role's stats from scratch: the level-scaled base from getRoleVaule, then per-slot
	 * item values, then special properties summed across every equipped item, then an ep cap and a
	 * new exp_max. Because it starts again from the base each time, repeated calls do not stack
	 * bonuses. It reads roleVauleData by type, so it only suits roles.
	 */
	public void upDateRoleProperty() {
		getRoleVaule(GameData.roleVauleData[type], GameData.roleUpVauleData[type]);
		//设置 装备 属性
		strength += itemData[E_武器][0] == 0 ? 0 : GameEngine.equip[itemData[E_武器][2]].property1;
		defend += itemData[E_衣服][0] == 0 ? 0 : GameEngine.equip[itemData[E_衣服][2]].property2;
		defend += itemData[E_鞋子][0] == 0 ? 0 : GameEngine.equip[itemData[E_鞋子][2]].property2;
		defend += itemData[E_饰品][0] == 0 ? 0 : GameEngine.equip[itemData[E_饰品][2]].property2;
		magic += itemData[E_武器][0] == 0 ? 0 : GameEngine.equip[itemData[E_武器][2]].property2;
		resist += itemData[E_衣服][0] == 0 ? 0 : GameEngine.equip[itemData[E_衣服][2]].property2;

		//设置特殊属性
		hp_max += getEquSpecialVaule((byte) 1);
		mp_max += getEquSpecialVaule((byte) 2);
		flash += getEquSpecialVaule((byte) 3);
		miss += getEquSpecialVaule((byte) 4);

		pimm += getEquSpecialVaule((byte) 8);
		mimm += getEquSpecialVaule((byte) 5);
		patt += getEquSpecialVaule((byte) 6);
		matt += getEquSpecialVaule((byte) 11);
		getMoreEp = getEquSpecialVaule((byte) 12) > 0;
		conHit = getEquSpecialVaule((byte) 13) > 0;
		allImm = getEquSpecialVaule((byte) 9) > 0;
		excape = getEquSpecialVaule((byte) 15) > 0 ? 100 : EXCAPTPERSENT;
		// Keeps ep within ep_max after the rebuild.
		ep = (byte) Math.min(ep, ep_max);
		// exp_max follows the engine's curve for the current level.
		exp_max = engine.getExpmax(level);
	}

	/**
	 * Sums the values of special property type per across every equipped slot. specialProperty is
	 * read as flat (type, value) pairs, so an item holding {3, 5, 8, 2} adds 5 to type 3 and 2 to
	 * type 8; the array must therefore have an even length. Returns 0 when nothing matches.
	 */
	short getEquSpecialVaule(byte per) {
		short s = 0;
		for (int i = 0; i < itemData.length; i++) {
			byte num = itemData[i][0];
			byte id = itemData[i][2];
			// Empty slots are skipped before equip[id] is read, so column 2 of an empty slot is
			// never used as an index.
			if (num == 0 || GameEngine.equip[id].specialProperty == null) continue;
			for (int j = 0; j < GameEngine.equip[id].specialProperty.length; j += 2) {
				short sType = GameEngine.equip[id].specialProperty[j];
				short sVaule = GameEngine.equip[id].specialProperty[j + 1];
				if (sType == per) {
					s += sVaule;
				}
			}
		}
		return s;
	}

	/**
	 * Reads one E_ column of frame index of status st from enemyMotionData[modle]. It returns 0
	 * when the model has no motion data at all, and reads frame 0 of status 0 instead when status
	 * st has no data. Otherwise index must lie inside that status's frame list.
	 */
	private byte getMotinVaule(byte st, byte quality) {
		if (GameData.enemyMotionData[modle] == null) return 0;
		if (GameData.enemyMotionData[modle][st] == null)
			return GameData.enemyMotionData[modle][0][0][quality];
		else return GameData.enemyMotionData[modle][st][index][quality];
	}

	/**
	 * Loads curIndex, trans and adjustX/Y for the current frame. With mir set, trans is flipped by
	 * ^1 and the X offset comes from E_ADJUSTXDGX; both offsets are negated. frameTimes is
	 * reloaded only once it has run out, which lets a frame last its stored tick count. Every call
	 * in move passes false.
	 */
	private void setMotionVaules(byte states, boolean mir) {
		curIndex = getMotinVaule(states, E_CURINDEX);
		trans = (byte) (mir ? getMotinVaule(states, E_TRANS) ^ 1 : getMotinVaule(states, E_TRANS));
		adjustX = (byte) (getMotinVaule(states, mir ? E_ADJUSTXDGX : E_ADJUSTX) * -1);
		adjustY = (byte) (getMotinVaule(states, E_ADJUSTY) * -1);
		if (frameTimes <= 0) {
			frameTimes = getMotinVaule(states, E_FRAMETIMES);
		}
	}

	/**
	 * Draws from the state move left behind: buff effects first, then the body and a shadow. dl (y
	 * + 30, or 5 less for enemies) is the draw level passed to the frame draws. Roles draw
	 * curIndex at rx/ry, and M_一般型 models take one of four paths depending on death and on which
	 * enemy frame and clip tables exist.
	 */
	public void paint() {
		if (imgRole == -1) return;
		drawBuff();
		int dl = y + 30;
		if (isEnemy) dl -= 5;
		if (modleType == M_复杂型)//角色
		{
			Tools.drawFrame(imgRole, GameData.fighterFrameData[modle], GameData.fighterClipData[modle],
					rx, ry, curIndex, !isEnemy && !isLeft, dl);
			engine.drawShandow(x, y, 28, 8, 0x1F1F1F, 30);
		} else if (modleType == M_一般型) {
			// A dead enemy runs through getCurIndex in the death motion, so this path draws at
			// rx/ry rather than at x plus the adjust offsets.
			if (curStatus == STATUS_DEAD) {
				Tools.drawFrame(imgRole, GameData.enemyFrameData[modle],
						GameData.enemyClipData[modle], rx, ry, curIndex, isEnemy && !isLeft, dl);
				engine.drawShandow(rx + emyImageInfo[modle][0], ry + emyImageInfo[modle][2],
						emyImageInfo[modle][3], 8, 0x1F1F1F, y + 30);
			} else {
				// With no clip data the whole image is one frame: with no motion data either, it
				// is centred on a 16-pixel span starting at x; otherwise it is placed with
				// adjustX/adjustY.
				if (GameData.enemyClipData[modle] == null) {
					//敌方单图片
					if (GameData.enemyMotionData[modle] == null) {
						Tools.addImage(imgRole, x + (16 - Tools.getImage(imgRole).getWidth()) / 2 + rx,
								y + ry + 4,
								36, (byte) 0, y + dl);
					} else {
						Tools.addImage(imgRole, x + rx + adjustX + 8, y + ry + adjustY - 4 + 4,
								36, (byte) 0, y + dl);
					}

				} else {
					//无帧数据时按切片绘制
					if (GameData.enemyFrameData[modle] == null) {
						Tools.addImage(imgRole, x + rx + adjustX + 8, y + ry + adjustY - 4 + 4,
								GameData.enemyClipData[modle][curIndex],
								36, (byte) (trans == 0 ? 0 : 1), y + 30);
					} else {
						Tools.drawFrame(imgRole, GameData.enemyFrameData[modle],
								GameData.enemyClipData[modle], x + rx + adjustX + 8,
								y + ry + adjustY - 4 + 4 + emyImageInfo[modle][2], curIndex,
								trans != 0, y + 30);
					}
				}
				// The shadow takes emyImageInfo column 0 as its X offset and column 3 as its
				// width.
				engine.drawShandow(x + adjustX + emyImageInfo[modle][0] + 20, y + adjustY,
						emyImageInfo[modle][3], 8, 0x1F1F1F, 29);
			}
		}

	}

	/**
	 * Spawns a repeating effect for each active buff, spaced out by the global gameTime: poison
	 * every 15 ticks, sleep every 4, B_昏 every 6 and B_攻击上升 every 8. Fighters with hp of 0 or less
	 * show none. Only poison and sleep pass isEnemy as the fourth argument.
	 */
	void drawBuff() {
		if (hp <= 0) return;
		if (buff[B_毒][BUFFTIME] != 0 && MyGameCanvas.gameTime % 15 == 0)
			Effect.AddEffectList(x, y, 34, isEnemy ? 1 : 0, y + 31);
		if (buff[B_睡眠][BUFFTIME] != 0 && MyGameCanvas.gameTime % 4 == 0)
			Effect.AddEffectList(x, y, 35, isEnemy ? 1 : 0, y + 31);
		if (buff[B_昏][BUFFTIME] != 0 && MyGameCanvas.gameTime % 6 == 0)
			Effect.AddEffectList(x, y, 36, 0, y + 31);
		if (buff[B_攻击上升][BUFFTIME] != 0 && MyGameCanvas.gameTime % 8 == 0)
			Effect.AddEffectList(x, y - 15, 37, 0, y + 31);
	}

	/**
	 * Applies one tick: it adds the addXY column for index to x/y, with X negated for enemies so
	 * one table moves both sides toward each other; takes curIndex from motion[index]; and derives
	 * rx/ry. Example: a role at (100, 100) whose adjust row for the frame is {12, 20, _, -40} gets
	 * rx 80 and ry 60 on the player side, or rx 88 as an enemy. It must run before index is
	 * incremented.
	 */
	void getCurIndex() {
		x += (addXY == null ? 0 : addXY[0][index] * (isEnemy ? -1 : 1));
		y += (addXY == null ? 0 : addXY[1][index]);
		curIndex = motion[index];
		if (modleType == M_复杂型) {
			rx = x - GameData.fighterAddjustData[modle][curIndex][isEnemy ? 0 : 1];
			ry = y + GameData.fighterAddjustData[modle][curIndex][3];
		} else {
			rx = x - emyImageInfo[modle][isEnemy ? 1 : 0];
			ry = y - emyImageInfo[modle][2];
		}
	}

	/**
	 * Per-model layout for M_一般型 sprites, one row per modle: columns 0 and 1 are X offsets
	 * (getCurIndex uses column 1 for enemies, and the shadow uses column 0), column 2 is a Y
	 * offset and column 3 is the shadow width. As an instance field with an initializer, each
	 * Fighter gets its own copy.
	 */
	byte emyImageInfo[][] = { { 0, 12, 0, 28 }, //模型 0
			{ 5, 13, 0, 28 }, //模型 1
			{ 6, 20, 0, 32 }, //模型 2
				{ 8, 20, 0, 29 }, //模型 3
				{ 0, 8, 0, 36 }, //模型 4
				{ 8, 7, 0, 23 }, //模型 5
				{ 2, 0, 0, 33 }, //模型 6
				{ 4, 0, 0, 35 }, //模型 7
				{ 4, 12, 0, 24 }, //模型 8
				{ 21, 5, 0, 36 }, //模型 9
				{ 4, 23, 0, 35 }, //模型 10
				{ 0, 7, 0, 35 }, //模型 11
				{ 4, 2, 0, 34 }, //模型 12
				{ 0, 0, 0, 40 }, //模型 13
				{ 10, 2, 0, 26 }, //模型 14
				{ 10, 6, 0, 22 }, //模型 15
				{ 11, 9, 0, 37 }, //模型 16
				{ 0, 0, 0, 0 }, //模型 17
				{ 25, 20, 0, 57 }, //模型 18
				{ 18, 12, 5, 47 }, //模型 19
				{ 5, 0, 0, 36 }, //模型 20
				{ 15, 11, 0, 24 }, //模型 21
				{ 11, 18, 0, 12 }, //模型 22
				{ 5, 13, 0, 24 }, //模型 23
				{ 5, 13, 0, 24 }, //模型 24
				{ 5, 13, 0, 24 }, //模型 25
				{ 6, 6, 0, 32 }, //模型 26
				{ 7, 33, 0, 28 }, //模型 27
				{ 0, 0, 0, 0 }, //模型 28
				{ 4, 4, 0, 51 }, //模型 29
				{ 0, 0, 0, 0 }, //模型 30
				{ 0, 7, 0, 45 }, //模型 31
				{ 14, 22, 0, 17 }, //模型 32
		};

	/**
	 * Advances the animation one tick and runs its side effects. Roles branch on modle and then
	 * status, rebuilding their motion and addXY arrays on every call; M_一般型 models branch on
	 * status and step enemyMotionData. One-shot motions end by holding the last frame and calling
	 * engine.actionOver, by returning to STATUS_STOP, or both, while looping motions wrap index.
	 */
	public void move() {
		isLeft = false;
		switch (modleType) {
			case M_复杂型:
				// Relies on modle equalling the role index, which initRole sets.
				switch (modle) {
					case R_丁:
						{
							switch (curStatus) {
								case STATUS_STOP: //停立
									{
										// Idle loop of ten ticks: frame 0 for five, then frame 1
										// for five.
										motion = new byte[] { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 };
										addXY = null;
										getCurIndex();
										if (++index >= motion.length) index = 0;
									}
									break;
								case STATUS_MAGIC: //施法
								case STATUS_CURE:
									{
										motion = new byte[] { 2, 2, 3, 3, 4, 4, 5, 5 };
										addXY = null;
										getCurIndex();
										// drawCurIndexEffect fires only on the tick whose index
										// matches, so effect 1 spawns once, at the start of the
										// cast.
										drawCurIndexEffect(0, x, y - 25, 1, 0, y + 30);
										if (++index >= motion.length) {
											// STATUS_CURE holds the last frame and calls
											// actionOver on every further tick, while STATUS_MAGIC
											// loops back to index 1 until the status is changed
											// from outside.
											if (curStatus == STATUS_CURE) {
												index = motion.length - 1;
												engine.actionOver();
											} else index = 1;
										}
									}
									break;
								case STATUS_INJURE: //受伤红闪
									{
										// The flash frames jitter on X with steps that add up to 0
										// (0+5-2+4+0-5-2), and x/y are snapped to bx/by at the end
										// as well.
										motion = new byte[] { 11, 11, 11, 11, 0, 0, 0 };
										addXY = new short[][] {
												{ 0, 5, -2, 4, 0, -5, -2 },
												{ 0, 0, 0, 0, 0, 0, 0 }
										};
										getCurIndex();
										if (++index >= motion.length) {
											// The hp check at the end picks death or idle.
											if (hp <= 0) {
												setStatus(STATUS_DEAD);
											} else {
												setStatus(STATUS_STOP);
											}
											x = bx;
											y = by;
										}
									}
									break;
								case STATUS_INJUREING: // 受伤中
									{
										// A looping shake of +2, 0, -2, 0 that nets zero per
										// cycle, so the body oscillates in place.
										motion = new byte[] { 0, 0, 0, 0 };
										addXY = new short[][] {
												{ 2, 0, -2, 0 },
												{ 0, 0, 0, 0 }
										};
										getCurIndex();
										if (++index >= motion.length) index = 0;
									}
									break;
								case STATUS_DEAD:
									{
										// A single frame with no index increment, so the corpse
										// frame is held.
										motion = new byte[] { 12 };
										addXY = null;
										getCurIndex();
									}
									break;
								case STATUS_SPURTATTACK:
									{
										// The first tick covers most of the gap: X moves by
										// -(|spurtX - bx| - 8), negated for enemies, and Y by the
										// signed gap minus 8, then 5 and 3 more. Example: bx 200
										// and spurtX 60 give a first X step of -132; by 100 and
										// spurtY 120 give Y steps of 12, 5 and 3, totalling 20.
										motion = new byte[] { 2, 2, 2, 2, 3, 3, 3, 4, 4, 5, 5, 6, 6, 6 };
										short spurtWidth = (short) Math.abs(spurtX - bx);
										short spurtHeight = (short) (spurtY - by);
										addXY = new short[][] {
												{
														(short) -(spurtWidth - 8),
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														-10,
														1,
														1,
														1,
														0,
														0,
														0
												},
												{
														(short) (spurtHeight == 0 ? 0 : (Math.abs(spurtHeight) - 8) * (spurtHeight > 0 ? 1 : -1)),
														(short) (spurtHeight == 0 ? 0 : 5 * (spurtHeight > 0 ? 1 : -1)),
														(short) (spurtHeight == 0 ? 0 : 3 * (spurtHeight > 0 ? 1 : -1)),
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0
												}
										};
										getCurIndex();
										// index is parked on the last frame, so each further tick
										// in this status repeats actionOver and setSpurtXY until
										// the status changes. setSpurtXY stores the arrival point
										// for STATUS_BACK.
										if (++index >= motion.length) {
											index = motion.length - 1;
											engine.actionOver();
											setSpurtXY(x, y);
										}
									}
									break;
								case STATUS_BACK:
									{
										motion = new byte[] { 0, 0, 0, 0, 0 };
										// Five ticks whose X steps 3, 5, gap-16, 5, 3 add up to
										// the gap, with Y built the same way from the signed
										// height. Example: a gap of 139 gives 3+5+123+5+3 = 139;
										// the final snap to bx/by removes any remainder.
										short backWidth = (short) Math.abs(bx - spurtX);
										short backHeight = (short) (by - spurtY);
										addXY = new short[][] {
												{ 3, 5, (short) (backWidth - 16), 5, 3 },
												{
														(short) (backHeight == 0 ? 0 : 3 * (backHeight > 0 ? 1 : -1)),
														(short) (backHeight == 0 ? 0 : 5 * (backHeight > 0 ? 1 : -1)),
														(short) (backHeight == 0 ? 0 : (Math.abs(backHeight) - 16) * (backHeight > 0 ? 1 : -1)),
														(short) (backHeight == 0 ? 0 : 5 * (backHeight > 0 ? 1 : -1)),
														(short) (backHeight == 0 ? 0 : 3 * (backHeight > 0 ? 1 : -1))
												}
										};
										getCurIndex();
										if (++index >= motion.length) {
											x = bx;
											y = by;
											// Going to STATUS_STOP before actionOver means the
											// idle motion is already in place when the engine
											// moves on.
											setStatus(STATUS_STOP);
											engine.actionOver();
										}
									}
									break;
								case STATUS_MISS:
									{
										// The dodge moves 26 px over indices 4–6 (23+2+1) and
										// takes the same 26 px back over 10–12 before the snap to
										// bx/by.
										motion = new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
										addXY = new short[][] {
												{
														0,
														0,
														0,
														0,
														23,
														2,
														1,
														0,
														0,
														0,
														-23,
														-2,
														-1,
														0
												},
												{
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0
												}
										};
										getCurIndex();
										if (++index >= motion.length) {
											setStatus(STATUS_STOP);
											x = bx;
											y = by;
										}
									}
									break;
								case STATUS_SKILL1:
									{
										// Uses the same approach jump as the spurt. At index 10
										// the screen flashes red and shakes for 4 ticks, and each
										// drawCurIndexEffect below spawns its effect once, on its
										// own index.
										motion = new byte[] { 0, 0, 0, 0, 3, 3, 3, 4, 4, 10, 10, 10, 8, 8, 9, 9 };
										short skill1Width = (short) Math.abs(spurtX - bx);
										short skill1Height = (short) (spurtY - by);
										addXY = new short[][] {
												{
														(short) -(skill1Width - 8),
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0
												},
												{
														(short) (skill1Height == 0 ? 0 : (Math.abs(skill1Height) - 8) * (skill1Height > 0 ? 1 : -1)),
														(short) (skill1Height == 0 ? 0 : 5 * (skill1Height > 0 ? 1 : -1)),
														(short) (skill1Height == 0 ? 0 : 3 * (skill1Height > 0 ? 1 : -1)),
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0
												}
										};
										getCurIndex();
										if (index == 10) {
											GameEngine.drawColorScreenBG(0xFF0000, 20);
											GameEngine.shakeTime = 4;
										}
										drawCurIndexEffect(0, x + 24, y, 2, 0, y + 30 - 1);
										drawCurIndexEffect(1, x + 24, y, 2, 0, y + 30 - 1);
										drawCurIndexEffect(1, x + 34, y, 2, 0, y + 30 - 1);
										drawCurIndexEffect(2, x + 24, y, 2, 0, y + 30 - 1);
										drawCurIndexEffect(4, x - 24, y, 5, 0, y + 30 - 1);
										drawCurIndexEffect(10, x - 24, y - 44, 4, 0, y + 30 + 1);
										drawCurIndexEffect(11, x - 40, y - 30, 4, 0, y + 30 + 1);
										drawCurIndexEffect(12, x - 32, y - 14, 4, 0, y + 30 + 1);
										drawCurIndexEffect(13, x - 16, y - 14, 4, 0, y + 30 + 1);
										drawCurIndexEffect(14, x - 8, y - 30, 4, 0, y + 30 + 1);
										if (++index >= motion.length) {
											index = motion.length - 1;
											engine.actionOver();
											setSpurtXY(x, y);
										}
									}
									break;
								case STATUS_SKILL2:
									{
										// No approach: X steps back over indices 4–12, and addY
										// lifts only the drawn sprite by up to 53 px over indices
										// 4–11 while y stays put. The screen is darkened every
										// tick, with a shake at index 14.
										motion = new byte[] { 2, 2, 2, 2, 7, 7, 7, 7, 7, 7, 7, 7, 10, 8, 9, 9, 9, 9, 9, 9, 9, 9, 9, 0, 0, 0, 0, 0 };
										short skill2Width = (short) Math.abs(spurtX - bx);
										short skill2Height = (short) (spurtY - by);
										addXY = new short[][] {
												{
														0,
														0,
														0,
														0,
														-12,
														-6,
														-3,
														-2,
														0,
														-3,
														-4,
														-3,
														-6,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0
												},
												{
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0
												}
										};
										byte addY[] = new byte[] { 0, 0, 0, 0, -38, -48, -51, -53, -53, -51, -48, -38, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
										getCurIndex();
										// Adds to ry rather than y, so the lift does not carry
										// over; getCurIndex recomputes ry each tick.
										ry += addY[index];
										GameEngine.drawColorScreenBG(0x000000, 20);
										if (index == 14) GameEngine.shakeTime = 8;
										drawCurIndexEffect(4, x, y - 38, 3, 0, y + 20);
										drawCurIndexEffect(13, x, y, 15, 0, 21);
										// These effects get fixed coordinates instead of x/y;
										// drawCurIndexEffect adds only the map offset to them.
										drawCurIndexEffect(16, 54, 170, 12, 0, 350);
										drawCurIndexEffect(18, 30, 170, 12, 0, 350);
										drawCurIndexEffect(20, 6, 170, 12, 0, 350);
										drawCurIndexEffect(18, 94, 130, 12, 0, 350);
										drawCurIndexEffect(20, 70, 130, 12, 0, 350);
										drawCurIndexEffect(22, 46, 130, 12, 0, 350);
										drawCurIndexEffect(18, 94, 220, 12, 0, 350);
										drawCurIndexEffect(20, 70, 220, 12, 0, 350);
										drawCurIndexEffect(22, 46, 220, 12, 0, 350);
										if (++index >= motion.length) {
											index = motion.length - 1;
											engine.actionOver();
											setSpurtXY(x, y);
										}
									}
									break;
							}
						}
						break;

					case R_谢:
						{
							switch (curStatus) {
								case STATUS_STOP: //停立
									{
										motion = new byte[] { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 };
										addXY = null;
										getCurIndex();
										if (++index >= motion.length) index = 0;
									}
									break;
								case STATUS_MAGIC: //施法
									{
										// Holds frame 2 on the last index, with no effect and no
										// actionOver.
										motion = new byte[] { 2, 2, 2, 2, 2, 2, 2, 2 };
										addXY = null;
										getCurIndex();
										if (++index >= motion.length) index = motion.length - 1;
									}
									break;
								//受伤红闪
								case STATUS_INJURE:
									{
										motion = new byte[] { 10, 10, 10, 10, 10, 0, 0 };
										addXY = new short[][] {
												{ 0, 5, -2, 4, 0, -5, -2 },
												{ 0, 0, 0, 0, 0, 0, 0 }
										};
										getCurIndex();
										if (++index >= motion.length) {
											if (hp <= 0) {
												setStatus(STATUS_DEAD);
											} else {
												setStatus(STATUS_STOP);
											}
											x = bx;
											y = by;
										}
									}
									break;
								case STATUS_INJUREING: // 受伤中
									{
										motion = new byte[] { 10, 10, 10, 10 };
										addXY = new short[][] {
												{ 2, 0, -2, 0 },
												{ 0, 0, 0, 0 }
										};
										getCurIndex();
										if (++index >= motion.length) index = 0;
									}
									break;
								case STATUS_DEAD:
									{
										motion = new byte[] { 11 };
										addXY = null;
										getCurIndex();
									}
									break;
								case STATUS_SPURTATTACK:
									{
										// Stops 25 px short of the target, where R_丁 stops 8 px
										// short.
										motion = new byte[] { 4, 4, 4, 4, 2, 2, 3, 3, 12, 12, 12, 13, 13, 0, 0, 0 };
										short spurtWidth = (short) Math.abs(spurtX - bx);
										short spurtHeight = (short) (spurtY - by);
										addXY = new short[][] {
												{
														(short) -(spurtWidth - 25),
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0
												},
												{
														(short) (spurtHeight == 0 ? 0 : (Math.abs(spurtHeight) - 8) * (spurtHeight > 0 ? 1 : -1)),
														(short) (spurtHeight == 0 ? 0 : 5 * (spurtHeight > 0 ? 1 : -1)),
														(short) (spurtHeight == 0 ? 0 : 3 * (spurtHeight > 0 ? 1 : -1)),
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0
												}
										};
										getCurIndex();
										if (++index >= motion.length) {
											index = motion.length - 1;
											engine.actionOver();
											setSpurtXY(x, y);
										}
									}
									break;
								case STATUS_BACK:
									{
										// Ends on frame 1 rather than 0.
										motion = new byte[] { 0, 0, 0, 0, 1 };
										short backWidth = (short) Math.abs(bx - spurtX);
										short backHeight = (short) (by - spurtY);
										addXY = new short[][] {
												{ 3, 5, (short) (backWidth - 16), 5, 3 },
												{
														(short) (backHeight == 0 ? 0 : 3 * (backHeight > 0 ? 1 : -1)),
														(short) (backHeight == 0 ? 0 : 5 * (backHeight > 0 ? 1 : -1)),
														(short) (backHeight == 0 ? 0 : (Math.abs(backHeight) - 16) * (backHeight > 0 ? 1 : -1)),
														(short) (backHeight == 0 ? 0 : 5 * (backHeight > 0 ? 1 : -1)),
														(short) (backHeight == 0 ? 0 : 3 * (backHeight > 0 ? 1 : -1))
												}
										};
										getCurIndex();
										if (++index >= motion.length) {
											x = bx;
											y = by;
											setStatus(STATUS_STOP);
											engine.actionOver();
										}
									}
									break;
								case STATUS_MISS:
									{
										motion = new byte[] { 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0 };
										addXY = new short[][] {
												{
														0,
														0,
														0,
														0,
														23,
														2,
														1,
														0,
														0,
														0,
														-23,
														-2,
														-1,
														0
												},
												{
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0
												}
										};
										getCurIndex();
										if (++index >= motion.length) {
											setStatus(STATUS_STOP);
											x = bx;
											y = by;
										}
									}
									break;
								case STATUS_SKILL1:
									{
										// A 44-tick combo: the approach jump, ten -2 drift steps,
										// a -18 lunge, a +37 return and a -80 jump at index 35.
										// The screen darkens on indices 30–34.
										motion = new byte[] { 2, 2, 2, 2, 2, 2, 2, 2, 5, 6, 7, 8, 9, 5, 6, 7, 8, 9, 4, 4, 4, 4, 4, 4, 4, 4, 2, 2, 2, 2, 2, 2, 2, 2, 3, 4, 4, 5, 5, 5, 5, 5, 5, 5 };
										short skill1Width = (short) Math.abs(spurtX - bx);
										short skill1Height = (short) (spurtY - by);
										addXY = new short[][] {
												{
														(short) -(skill1Width - 8),
														-5,
														-3,
														0,
														0,
														0,
														0,
														0,
														-2,
														-2,
														-2,
														-2,
														-2,
														-2,
														-2,
														-2,
														-2,
														-2,
														-18,
														-3,
														-2,
														-1,
														0,
														0,
														0,
														0,
														37,
														3,
														2,
														1,
														0,
														0,
														0,
														0,
														0,
														-80,
														-3,
														-2,
														-1,
														0,
														0,
														0,
														0,
														0
												},
												{
														(short) (skill1Height == 0 ? 0 : (Math.abs(skill1Height) - 8) * (skill1Height > 0 ? 1 : -1)),
														(short) (skill1Height == 0 ? 0 : 5 * (skill1Height > 0 ? 1 : -1)),
														(short) (skill1Height == 0 ? 0 : 3 * (skill1Height > 0 ? 1 : -1)),
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0
												}
										};
										getCurIndex();
										if (index >= 30 && index <= 34) GameEngine.drawColorScreenBG(0x000000, 20);
										// addX has four entries, so this range check keeps index
										// inside it; each of the first four ticks spawns effect 3
										// at its own X offset.
										if (index >= 0 && index <= 3) {
											byte addX[] = { 20, 35, 20, 15 };
											drawCurIndexEffect(index, x + addX[index], y, 3, 0, 21);
										}
										// X values 0 and 120 are fixed positions plus the map
										// offset, not offsets from the fighter.
										drawCurIndexEffect(30, 0, y - 25, 8, 0, 21);
										drawCurIndexEffect(30, 120, y - 25, 8, 0, 21);
										drawCurIndexEffect(35, x, y, 3, 0, y + 20);
										if (++index >= motion.length) {
											index = motion.length - 1;
											engine.actionOver();
											setSpurtXY(x, y);
										}
									}
									break;
								case STATUS_SKILL2:
									{
										// From index 4 on, the screen is darkened and
										// engine.drawRole0SD runs every tick; engine.addRoel1SDEft
										// queues extra effects at set indices, several of them at
										// once on 29 and 38.
										motion = new byte[] { 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 5, 6, 7, 8, 9, 5, 6, 7, 8, 9, 5, 6, 7, 8, 9, 5, 6, 7, 8, 9, 5, 6, 7, 8, 9, 7, 8, 9, };
										short skill2Width = (short) Math.abs(spurtX - bx);
										short skill2Height = (short) (spurtY - by);
										addXY = new short[][] {
												{
														(short) -(skill2Width - 8),
														-5,
														-3,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0
												},
												{
														(short) (skill2Height == 0 ? 0 : (Math.abs(skill2Height) - 8) * (skill2Height > 0 ? 1 : -1)),
														(short) (skill2Height == 0 ? 0 : 5 * (skill2Height > 0 ? 1 : -1)),
														(short) (skill2Height == 0 ? 0 : 3 * (skill2Height > 0 ? 1 : -1)),
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0
												}
										};
										getCurIndex();
										if (index >= 4) {
											GameEngine.drawColorScreenBG(0x000000, 20);
											engine.drawRole0SD();
										}
										if (index == 25) engine.addRoel1SDEft(150, 220, 20, 190, 0);
										if (index == 26) engine.addRoel1SDEft(21, 135, 140, 135, 1);
										if (index == 29) engine.addRoel1SDEft(30, 190, 120, 130, 1);
										if (index == 29) engine.addRoel1SDEft(145, 130, 0, 180, 0);
										if (index == 30) engine.addRoel1SDEft(120, 170, 16, 200, 0);
										if (index == 31) engine.addRoel1SDEft(16, 150, 145, 210, 1);
										if (index == 38) engine.addRoel1SDEft(144, 130, 10, 170, 0);
										if (index == 38) engine.addRoel1SDEft(110, 170, 10, 170, 0);
										if (index == 38) engine.addRoel1SDEft(144, 210, 10, 170, 0);
										drawCurIndexEffect(4, x, y - 25, 1, 0, y + 30);
										drawCurIndexEffect(12, x, y - 100, 9, 0, y + 31);
										drawCurIndexEffect(20, 0, y - 21, 8, 0, 21);
										drawCurIndexEffect(20, 120, y - 21, 8, 0, 21);
										if (++index >= motion.length) {
											index = motion.length - 1;
											engine.actionOver();
											setSpurtXY(x, y);
										}
									}
									break;
								case STATUS_CURE: //治疗
									{
										motion = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };
										addXY = null;
										getCurIndex();
										drawCurIndexEffect(0, x, y - 25, 1, 0, y + 30);
										// actionOver is called before index is parked here, the
										// reverse of the R_丁 branch; this matters if actionOver
										// calls setStatus, because setStatus zeroes index.
										if (++index >= motion.length) {
											engine.actionOver();
											index = motion.length - 1;
										}
									}
									break;
							}
						}
						break;

					case R_秦:
						{
							switch (curStatus) {
								case STATUS_STOP: //停立
									{
										motion = new byte[] { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 };
										addXY = null;
										getCurIndex();
										if (++index >= motion.length) index = 0;
									}
									break;
								case STATUS_MAGIC: //施法
									{
										// On reaching the end it loops back to index 4, so the
										// first four entries play only once.
										motion = new byte[] { 8, 8, 8, 8, 8, 9, 10, 10, 11, 11, 12 };
										addXY = null;
										getCurIndex();
										if (++index >= motion.length) index = 4;
									}
									break;
								//受伤红闪
								case STATUS_INJURE:
									{
										motion = new byte[] { 0, 13, 13, 13, 0, 0, 0 };
										addXY = new short[][] {
												{ 0, 5, -2, 4, 0, -5, -2 },
												{ 0, 0, 0, 0, 0, 0, 0 }
										};
										getCurIndex();
										if (++index >= motion.length) {
											if (hp <= 0) {
												setStatus(STATUS_DEAD);
											} else {
												setStatus(STATUS_STOP);
											}
											x = bx;
											y = by;
										}
									}
									break;
								case STATUS_INJUREING: // 受伤中
									{
										motion = new byte[] { 0, 0, 13, 13 };
										addXY = new short[][] {
												{ 2, 0, -2, 0 },
												{ 0, 0, 0, 0 }
										};
										getCurIndex();
										if (++index >= motion.length) index = 0;
									}
									break;
								case STATUS_DEAD:
									{
										motion = new byte[] { 14 };
										addXY = null;
										getCurIndex();
									}
									break;
								case STATUS_SPURTATTACK:
									{
										// No margin: X jumps the whole gap, then -7, -5, -3 and -1
										// on indices 7–10.
										motion = new byte[] { 0, 0, 0, 2, 3, 3, 3, 4, 4, 5, 5, 6, 7, 8, 0, 0 };
										short spurtWidth = (short) Math.abs(spurtX - bx);
										short spurtHeight = (short) (spurtY - by);
										addXY = new short[][] {
												{
														(short) -(spurtWidth),
														0,
														0,
														0,
														0,
														0,
														0,
														-7,
														-5,
														-3,
														-1,
														0,
														0,
														0,
														0,
														0
												},
												{
														(short) (spurtHeight == 0 ? 0 : (Math.abs(spurtHeight) - 8) * (spurtHeight > 0 ? 1 : -1)),
														(short) (spurtHeight == 0 ? 0 : 5 * (spurtHeight > 0 ? 1 : -1)),
														(short) (spurtHeight == 0 ? 0 : 3 * (spurtHeight > 0 ? 1 : -1)),
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0
												}
										};
										getCurIndex();
										if (++index >= motion.length) {
											index = motion.length - 1;
											engine.actionOver();
											setSpurtXY(x, y);
										}
									}
									break;
								case STATUS_BACK:
									{
										motion = new byte[] { 0, 0, 0, 0, 1 };
										short backWidth = (short) Math.abs(bx - spurtX);
										short backHeight = (short) (by - spurtY);
										addXY = new short[][] {
												{ 3, 5, (short) (backWidth - 16), 5, 3 },
												{
														(short) (backHeight == 0 ? 0 : 3 * (backHeight > 0 ? 1 : -1)),
														(short) (backHeight == 0 ? 0 : 5 * (backHeight > 0 ? 1 : -1)),
														(short) (backHeight == 0 ? 0 : (Math.abs(backHeight) - 16) * (backHeight > 0 ? 1 : -1)),
														(short) (backHeight == 0 ? 0 : 5 * (backHeight > 0 ? 1 : -1)),
														(short) (backHeight == 0 ? 0 : 3 * (backHeight > 0 ? 1 : -1))
												}
										};
										getCurIndex();
										if (++index >= motion.length) {
											x = bx;
											y = by;
											setStatus(STATUS_STOP);
											engine.actionOver();
										}
									}
									break;
								case STATUS_MISS:
									{
										motion = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
										addXY = new short[][] {
												{
														0,
														0,
														0,
														0,
														23,
														2,
														1,
														0,
														0,
														0,
														-23,
														-2,
														-1,
														0
												},
												{
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0
												}
										};
										getCurIndex();
										if (++index >= motion.length) {
											setStatus(STATUS_STOP);
											x = bx;
											y = by;
										}
									}
									break;
								case STATUS_SKILL1:
									{
										// Effect 11 spawns at indices 5, 10 and 15. These calls,
										// like the four below, run before getCurIndex, so they use
										// x/y from before this tick's displacement.
										motion = new byte[] { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 4, 5, 6, 7, 0, 0 };
										drawCurIndexEffect(5, x - 15, y - 30, 11, 0, y + 300);
										drawCurIndexEffect(10, x - 15, y - 30, 11, 0, y + 300);
										drawCurIndexEffect(15, x - 15, y - 30, 11, 0, y + 300);
										short skill1Width = (short) Math.abs(spurtX - bx);
										short skill1Height = (short) (spurtY - by);
										addXY = new short[][] {
												{
														(short) -(skill1Width - 8),
														-5,
														-3,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0
												},
												{
														(short) (skill1Height == 0 ? 0 : (Math.abs(skill1Height) - 8) * (skill1Height > 0 ? 1 : -1)),
														(short) (skill1Height == 0 ? 0 : 5 * (skill1Height > 0 ? 1 : -1)),
														(short) (skill1Height == 0 ? 0 : 3 * (skill1Height > 0 ? 1 : -1)),
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0
												}
										};
										drawCurIndexEffect(0, x + 5, y, 13, 0, y + 30);
										drawCurIndexEffect(1, x + 15, y, 13, 0, y + 30);
										drawCurIndexEffect(1, x + 25, y, 13, 0, y + 30);
										drawCurIndexEffect(2, x, y, 13, 0, y + 30);
										getCurIndex();
										// Unlike the R_丁 and R_谢 skills, the end does not call
										// setSpurtXY.
										if (++index >= motion.length) {
											index = motion.length - 1;
											engine.actionOver();
										}
									}
									break;
								case STATUS_CURE: //治疗
									{
										motion = new byte[] { 2, 2, 2, 2, 2, 2, 2, 2 };
										addXY = null;
										getCurIndex();
										drawCurIndexEffect(0, x, y - 25, 1, 0, y + 30);
										// Parked at length-2, so while the status stays unchanged
										// the last two frames alternate and actionOver fires on
										// every second tick.
										if (++index >= motion.length) {
											index = motion.length - 2;
											engine.actionOver();
										}
									}
									break;
							}
						}
						break;

					case R_古:
						{
							switch (curStatus) {
								case STATUS_STOP: //停立
									{
										motion = new byte[] { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 };
										addXY = null;
										getCurIndex();
										if (++index >= motion.length) index = 0;
									}
									break;
								case STATUS_MAGIC: //施法
									{
										// Plays frames 10–17 and then loops from index 4.
										motion = new byte[] { 10, 11, 12, 13, 14, 15, 16, 17 };
										addXY = null;
										getCurIndex();
										if (++index >= motion.length) index = 4;
									}
									break;
								//受伤红闪
								case STATUS_INJURE:
									{
										motion = new byte[] { 18, 18, 18, 18, 0, 0, 0 };
										addXY = new short[][] {
												{ 0, 5, -2, 4, 0, -5, -2 },
												{ 0, 0, 0, 0, 0, 0, 0 }
										};
										getCurIndex();
										if (++index >= motion.length) {
											if (hp <= 0) {
												setStatus(STATUS_DEAD);
											} else {
												setStatus(STATUS_STOP);
											}
											x = bx;
											y = by;
										}
									}
									break;
								case STATUS_INJUREING: // 受伤中
									{
										motion = new byte[] { 18, 18, 0, 0 };
										addXY = new short[][] {
												{ 2, 0, -2, 0 },
												{ 0, 0, 0, 0 }
										};
										getCurIndex();
										if (++index >= motion.length) index = 0;
									}
									break;
								case STATUS_DEAD:
									{
										motion = new byte[] { 19 };
										addXY = null;
										getCurIndex();
									}
									break;
								case STATUS_SPURTATTACK:
									{
										// Ten motion entries against sixteen addXY columns, so
										// only the first ten columns are read.
										motion = new byte[] { 2, 2, 3, 4, 5, 6, 7, 8, 9, 0 };
										short spurtWidth = (short) Math.abs(spurtX - bx);
										short spurtHeight = (short) (spurtY - by);
										addXY = new short[][] {
												{
														(short) -(spurtWidth),
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0
												},
												{
														(short) (spurtHeight == 0 ? 0 : (Math.abs(spurtHeight) - 8) * (spurtHeight > 0 ? 1 : -1)),
														(short) (spurtHeight == 0 ? 0 : 5 * (spurtHeight > 0 ? 1 : -1)),
														(short) (spurtHeight == 0 ? 0 : 3 * (spurtHeight > 0 ? 1 : -1)),
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0
												}
										};
										getCurIndex();
										// setSpurtXY is not called, so spurtX/Y keep the target
										// point that STATUS_BACK then measures from.
										if (++index >= motion.length) {
											index = motion.length - 1;
											engine.actionOver();
										}
									}
									break;
								case STATUS_BACK:
									{
										motion = new byte[] { 0, 0, 0, 0, 1 };
										short backWidth = (short) Math.abs(bx - spurtX);
										short backHeight = (short) (by - spurtY);
										addXY = new short[][] {
												{ 3, 5, (short) (backWidth - 16), 5, 3 },
												{
														(short) (backHeight == 0 ? 0 : 3 * (backHeight > 0 ? 1 : -1)),
														(short) (backHeight == 0 ? 0 : 5 * (backHeight > 0 ? 1 : -1)),
														(short) (backHeight == 0 ? 0 : (Math.abs(backHeight) - 16) * (backHeight > 0 ? 1 : -1)),
														(short) (backHeight == 0 ? 0 : 5 * (backHeight > 0 ? 1 : -1)),
														(short) (backHeight == 0 ? 0 : 3 * (backHeight > 0 ? 1 : -1))
												}
										};
										getCurIndex();
										if (++index >= motion.length) {
											x = bx;
											y = by;
											setStatus(STATUS_STOP);
											engine.actionOver();
										}
									}
									break;
								case STATUS_MISS:
									{
										motion = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
										addXY = new short[][] {
												{
														0,
														0,
														0,
														0,
														23,
														2,
														1,
														0,
														0,
														0,
														-23,
														-2,
														-1,
														0
												},
												{
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0
												}
										};
										getCurIndex();
										if (++index >= motion.length) {
											setStatus(STATUS_STOP);
											x = bx;
											y = by;
										}
									}
									break;
								case STATUS_SKILL1:
									{
										motion = new byte[] { 1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 2, 3, 4, 5, 6, 7, 8, 9, 2, 3, 4, 5, 6, 7, 8, 9, 1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 1, 1, 1, 1, };
										// Calls Effect.AddEffectList directly, so unlike
										// drawCurIndexEffect no map offset is added.
										if (index == 0) Effect.AddEffectList(x, y - 25, 1, 0, y + 30);
										// From index 7, engine.drawBee runs every tick; bees are
										// queued at 8, 10 and 11, and from 25 the screen darkens.
										if (index >= 7) engine.drawBee();
										if (index >= 25) GameEngine.drawColorScreenBG(0x000000, 20);
										if (index == 8) { // 8
											engine.addBee(170, 160, 250, 200, 55, 170, 12, 0);
											engine.addBee(165, 124, 240, 96, 46, 140, 13, 0);
											engine.addBee(200, 110, 245, 60, 65, 110, 15, 0);
										}
										if (index == 10) { // 10
											engine.addBee(175, 87, 236, 40, 60, 136, 15, 0);
											engine.addBee(216, 76, 240, 144, 84, 175, 16, 0);
										}
										if (index == 11) { // 11
											engine.addBee(224, 124, 265, 96, 84, 128, 17, 0);
										}
										short skill1Width = (short) Math.abs(spurtX - bx);
										short skill1Height = (short) (spurtY - by);
										addXY = new short[][] {
												{
														(short) -(skill1Width - 8),
														-5,
														-3,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0
												},
												{
														(short) (skill1Height == 0 ? 0 : (Math.abs(skill1Height) - 8) * (skill1Height > 0 ? 1 : -1)),
														(short) (skill1Height == 0 ? 0 : 5 * (skill1Height > 0 ? 1 : -1)),
														(short) (skill1Height == 0 ? 0 : 3 * (skill1Height > 0 ? 1 : -1)),
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0,
														0
												}
										};
										getCurIndex();
										if (++index >= motion.length) {
											index = motion.length - 1;
											engine.actionOver();
										}
									}
									break;
								case STATUS_CURE: //治疗
									{
										motion = new byte[] { 10, 10, 11, 12, 13, 14, 15, 16 };
										addXY = null;
										getCurIndex();
										drawCurIndexEffect(0, x, y - 25, 1, 0, y + 30);
										if (++index >= motion.length) {
											// Same length-2 parking as the R_秦 cure, so actionOver
											// fires on every second tick after the end.
											index = motion.length - 2;
											engine.actionOver();
										}
									}
									break;
							}
						}
						break;
				}
				break;
			case M_一般型:
				// Each enemy tick loads the frame through setMotionVaules, counts frameTimes down
				// and advances index when it runs out. A model with no motion data counts as
				// length 0, so loops reset and one-shot statuses end on their first tick.
				switch (curStatus) {
					case STATUS_STOP: //停立
						{
							setMotionVaules(STATUS_STOP, false);
							if (--frameTimes <= 0) {
								index += 1;
							}
							if (index >= (GameData.enemyMotionData[modle] == null ? 0 : GameData.enemyMotionData[modle][curStatus].length))
								index = 0;
						}
						break;
					case STATUS_MAGIC: // 施法
						{
							// index never advances here, so the first frame is held until the
							// status changes.
							setMotionVaules(STATUS_MAGIC, false);
						}
						break;
					case STATUS_INJURE: //受伤红闪
						{
							setMotionVaules(STATUS_INJURE, false);
							if (--frameTimes <= 0) {
								index += 1;
							}
							// Enemies go back to STOP without an hp check, so this branch never
							// enters STATUS_DEAD.
							if (index >= (GameData.enemyMotionData[modle] == null ? 0 : (GameData.enemyMotionData[modle][STATUS_INJURE].length))) {
								setStatus(STATUS_STOP);
								x = bx;
								y = by;
							}
						}
						break;
					case STATUS_INJUREING: // 受伤中
						{
							setMotionVaules(STATUS_INJUREING, false);
							if (--frameTimes <= 0) {
								index += 1;
							}
							if (index >= (GameData.enemyMotionData[modle] == null ? 0 : GameData.enemyMotionData[modle][curStatus].length))
								index = 0;
						}
						break;
					case STATUS_DEAD:
						{
							// All 18 entries are 0, so curIndex stays 0 and getCurIndex takes
							// rx/ry from emyImageInfo.
							motion = new byte[18];
							// Frames 0–4 push the body 10+3+2+1 = 16 px. On frames 5–16,
							// spurtX/spurtY are added on every tick, so here they act as a
							// per-tick velocity and not as a position.
							addXY = new short[][] {
									{
											10,
											3,
											2,
											1,
											0,
											spurtX,
											spurtX,
											spurtX,
											spurtX,
											spurtX,
											spurtX,
											spurtX,
											spurtX,
											spurtX,
											spurtX,
											spurtX,
											spurtX,
											0
									},
									{
											0,
											0,
											0,
											0,
											0,
											spurtY,
											spurtY,
											spurtY,
											spurtY,
											spurtY,
											spurtY,
											spurtY,
											spurtY,
											spurtY,
											spurtY,
											spurtY,
											spurtY,
											0
									}
							};
							// From index 5 on, isLeft is set on odd indices and cleared at the
							// start of the next move call, so paint alternates the flip of the
							// corpse every tick.
							if (index >= 5) {
								if (index % 2 == 1) isLeft = true;
							}
							getCurIndex();
							// The index is held on the last frame, whose displacement is 0, so
							// the body comes to rest there.
							if (++index >= motion.length) {
								index = motion.length - 1;
							}
						}
						break;
					case STATUS_SPURTATTACK:
						{
							setMotionVaules(STATUS_SPURTATTACK, false);
							if (--frameTimes <= 0) {
								index += 1;
							}
							// On reaching the end it calls actionOver but neither clamps index nor
							// changes the status.
							if (index >= (GameData.enemyMotionData[modle] == null ? 0 : GameData.enemyMotionData[modle][curStatus].length)) {
								engine.actionOver();
							}
						}
						break;
					case STATUS_BACK:
						{
							setMotionVaules(STATUS_BACK, false);
							if (--frameTimes <= 0) {
								index += 1;
							}
							// Once the motion data runs out, the enemy snaps to bx/by, returns to
							// STOP and ends the turn.
							if (index >= (GameData.enemyMotionData[modle] == null ? 0 : GameData.enemyMotionData[modle][curStatus].length)) {
								setStatus(STATUS_STOP);
								x = bx;
								y = by;
								engine.actionOver();
							}
						}
						break;
					case STATUS_MISS:
						{
							setMotionVaules(STATUS_MISS, false);
							if (--frameTimes <= 0) {
								index += 1;
							}
							// x/y are not reset here, since the M_一般型 motions other than death
							// never move them.
							if (index >= (GameData.enemyMotionData[modle] == null ? 0 : GameData.enemyMotionData[modle][curStatus].length)) {
								setStatus(STATUS_STOP);
							}
						}
						break;
					case STATUS_CURE: //治疗
						{
							setMotionVaules(STATUS_CURE, false);
							// Fires on every tick while index is 5, which can be several ticks
							// long because index is paced by frameTimes.
							drawCurIndexEffect(5, x, y - 25, 1, 0, y + 30);
							if (--frameTimes <= 0) {
								index += 1;
							}
							if (index >= (GameData.enemyMotionData[modle] == null ? 0 : GameData.enemyMotionData[modle][curStatus].length)) {
								// Parks on the last frame, so actionOver is called on every
								// further tick in this status.
								index = GameData.enemyMotionData[modle] == null ? 0 : GameData.enemyMotionData[modle][curStatus].length - 1;
								engine.actionOver();
							}
						}
						break;
					default:
						// Every status not listed above loops the STATUS_MAGIC motion data.
						setMotionVaules(STATUS_MAGIC, false);
						if (--frameTimes <= 0) {
							index += 1;
						}
						// Also treats a null STATUS_MAGIC entry as length 0, so index resets
						// instead of running on.
						if (index >= (GameData.enemyMotionData[modle] == null || GameData.enemyMotionData[modle][STATUS_MAGIC] == null ? 0 : GameData.enemyMotionData[modle][STATUS_MAGIC].length))
							index = 0;
						break;
				}
				break;
		}
	}

	/**
	 * 设置状态
	 * 
	 * @param status
	 */
	public void setStatus(byte status) {
		// Restarts the new motion at index 0 and records the old status in the shared lastStatus.
		// frameTimes is not reset, so an enemy's first frame in the new status runs for whatever
		// count was left over.
		index = 0;
		lastStatus = curStatus;
		curStatus = status;
	}

	/**
	 * Spawns effect eftType only on the tick where index equals zhen, adding GameMap.setOffX/Y to
	 * the given point. The x and y parameters hide the fields, so callers pass either
	 * fighter-based or fixed coordinates explicitly.
	 */
	void drawCurIndexEffect(int zhen, int x, int y, int eftType, int isMir, int drawLevel) {
		if (index == zhen) {
			Effect.AddEffectList(GameMap.setOffX + x, GameMap.setOffY + y, eftType, isMir, drawLevel);
		}
	}

	/**
	 * Narrowed to short. Finishing attack motions call it with the arrival point so STATUS_BACK
	 * can measure the way home.
	 */
	void setSpurtXY(int x, int y) {
		spurtX = (short) x;
		spurtY = (short) y;
	}
}
