import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MyGameCanvas extends Canvas
{

	/**
	 * Read once when the class loads; later font changes are not picked up.
	 */
	public static int strHeight = MyGameCanvas.FONT_SMALL.getHeight();//String字体高
	static byte gameStatus = -5;
	public static int gameTime = 0;// 游戏流程的记时
	static int index = 0;// 主要用于控制动画的播放
	GameEngine engine;
	//头像位置 
	byte[][] faceData = new byte[][] {{0,0,54,35},{55,36,54,35},{0,36,54,35},{55,0,54,35}};
	
	//选人动画变量
	byte selectRoleIndex;//选人动画用的selectIndex
	boolean isPress;//是否已确认使用
	
	
	
	//技能显示
	byte skillIndex;//记录当前选中第几个技能
	byte pavIndex;//记录当前选中的真气项
	byte totalSkill;//招式总数
	boolean canPress;//此时是否可以按
	
	//bar背景
	byte[][] bar1Data = new byte[][]{{0,50,16,16},{0,67,16,16},{17,50,16,16},{17,67,16,16}};
	
	public void useDish(Fighter f, Dish dish)
	{
		f.miss  			+= dish.addMiss;
		f.addMiss 			+= dish.addMiss;
		f.flash 			+= dish.addFlash;
		f.addFlash 			+= dish.addFlash;
		f.strength  		+= dish.addStrength;
		f.addStr  			+= dish.addStrength;
		f.hp_max			+= dish.addHpMax;
		f.mp_max 			+= dish.addMpMax;
		f.addHp_max 		+= dish.addHpMax;
		f.addMp_max			+= dish.addMpMax;
		// Restore amounts are computed against hp_max after this dish has raised it.
		f.hp 				+= engine.addHpFormula(dish.addHP, f.hp_max, dish.addHP);
		f.mp 				+= engine.addHpFormula(dish.addMP, f.mp_max, dish.addMP);
		// Clamp after adding, so restores never push past the new maximums.
		f.hp = Math.min(f.hp, f.hp_max);
		f.mp = Math.min(f.mp, f.mp_max);
		if(dish.addDefend > 0 || dish.addMiss > 0)
		{
			// Raising the level and recomputing properties come before the refill, so the refill
			// uses the new maximums. HP and MP are then set to the maximum, capped at 9999.
			f.setLevel(f.level + 1);
			f.sp ++;
			f.upDateRoleProperty();
			f.hp = Math.min(9999, f.hp_max);
	        f.mp = Math.min(9999, f.mp_max);
		}
		// Clearing isPress consumes the confirmation so the effect applies once.
		isPress = false;
	}
	
	/**
	 * 使用物品
	 */
	public void useItem(Fighter f, Item item){
		
		switch (item.type){
		case 0:// 药品
			f.hp += this.engine.addHpFormula(item.property1, f.hp_max, item.property1);
			break;
		case 1:// 给药
			f.mp += this.engine.addHpFormula(item.property1, f.mp_max, item.property2);
			break;
		case 2:// 秘笈
			engine.getSkill(f, item.property3);
			setInfo(new String[]{f.name + "学会" + GameEngine.sk[item.property3].name});
			break;
		case 3:// 灵药
			f.hp += this.engine.addHpFormula(item.property1, f.hp_max, item.property1);
			f.mp += this.engine.addHpFormula(item.property1, f.mp_max, item.property2);
			break;
		default:
			break;
		}
		// Every item type goes through this clamp, including ones that restore nothing.
		f.hp = Math.min(f.hp, f.hp_max);
		f.mp = Math.min(f.mp, f.mp_max);
		isPress = false;
	}
	
	//真气界面变量
	byte spMax = 1;//可以用加点的最大右边
	byte spIndex = 0;// 当前选中真气值
	static int roleType = 0;
	/**
	 * 技能名图片编号，-1 为不显示
	 */
	short[] skillName = new short[]{275, 275, 275, 275, 275, 276, 276, 276, 276, 276, 277, 277, 277, 277, 277, -1, -1, 277, 276,
									-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 278, 278,
									278, 278, 275};
	void drawSkill(Fighter r, int x, int y, int drawLevel)
	{	
		
		drawMenuAllBG(x, y, 2);
		Tools.addImage(280, x + 100, y + 360 - 30, 0, 0, 37, 15, 36, (byte) 0, 9000);
		int sx = 0, sy = 0;
		
		/*学会新技能*/
		if(Battle.newSkill(r) != -1){
			byte temp = Battle.newSkill(r);
			engine.getSkill(r, temp);
		}
		
		/*背景*/
		short[] bgData = new short[]{7,55,88,152,185,218,251};
		for (int i = 0; i < bgData.length; i++) {
			Tools.addImage((short) 5, x, y + bgData[i], 20, (byte) 0, 1);
		}
		
		//画人物头像、武魂、等级等
		drawHeadBox(x + sx, y + 54, r, drawLevel);
		
		if(GameEngine.roleTeam.length>1 && gameStatus == 107){//画箭头
			drawMenuArrow(x + sx + 2, y + sy + 104, 3, 11);
			drawMenuArrow(x + sx + 112, y + sy + 104, 1, 11);
		}
		Tools.drawnum(r.level, 272, 0, x + sx + 100, y + sy + 138, 10, 16, 0, 1, drawLevel);
		Tools.addImage((short) 264, x + sx + 120, y + 58, 0, 180, 33, 20, 20, (byte) 0, drawLevel);
		Tools.drawnum(1, 272, 0, x + sx + 155, y + 76, 10, 16, 0, 1, 10);
		Tools.addImage((short) 264, x + sx + 120, y + 80, 0, 180, 33, 20, 20, (byte) 0, drawLevel);
		Tools.drawnum(2, 272, 0, x + sx + 155, y + 98, 10, 16, 0, 1, 10);
		drawRoleSkill1(r, x + sx, y + sy, drawLevel, false);
		
		Tools.addImage((short) 255, x + sx + 193, y + 287, 76, 50, 39, 24, 20, (byte) 0, drawLevel);
		Tools.addImage((short) 264, x + sx + 195, y + 290, 0, 120, 33, 20, 20, (byte) 0, drawLevel);
	}
	
	
		
	void drawRoleSkill1(Fighter r, int x, int y, int drawLevel, boolean isBattle){
		totalSkill = 0;
		int row = 5;//行数
		// roleSP holds two rows per role type, picked by pavIndex. Column 0 and column 1 are used
		// as the two counts shown on the bar.
		spMax = engine.roleSP[r.type*2+pavIndex][1];
		roleType = r.type;
		/*真气值条*/
		Tools.addImage((short) 266, x + 115, y + 123, 0, 17, 113, 20, 20, (byte) 0, drawLevel);
		
		if(engine.roleSP[roleType*2+pavIndex][1] >= 9){
			for (int i = 0; i < Math.min(1, 7); i++)
				Tools.addImage((short) 266, x + 122 +i*14, y + 125, 23, 0, 15, 16, 20, (byte) 0, drawLevel);
		}
		else{
			for (int i = 0; i < Math.min(engine.roleSP[r.type*2+pavIndex][0], 7); i++)
				Tools.addImage((short) 266, x + 122 +i*14, y + 125, 23, 0, 15, 16, 20, (byte) 0, drawLevel);
		}
		// Column 0 of 9 or more fills all 7 segments; otherwise column 1 is drawn, capped at 7.
		if(engine.roleSP[roleType*2+pavIndex][0] >= 9){
			for (int i = 0; i < 7; i++)
				Tools.addImage((short) 266, x + 124 +i*14, y + 128, 40, 3, 11, 10, 20, (byte) 0, drawLevel);
		}else{
			for (int i = 0; i < Math.min(engine.roleSP[r.type*2+pavIndex][1], 7); i++)
				Tools.addImage((short) 266, x + 124 +i*14, y + 128, 40, 3, 11, 10, 20, (byte) 0, drawLevel);
		}
		if(gameStatus == 108){//加点闪烁显示
			if(engine.roleSP[roleType*2+pavIndex][0] <= 8){
				spIndex = engine.roleSP[roleType*2+pavIndex][1];
				// gameTime%4/2 runs 0,0,1,1, so the source x toggles between 7 and 23 every two
				// ticks to blink the next point slot.
				Tools.addImage((short) 266, x + 122 +spIndex*14, y + 125, 7+ gameTime%4/2*16, 0, 15, 16, 20, (byte) 0, drawLevel);
			}
		}
		//威力对号
		Tools.addImage((short) 272, x + 123, y + 108, 102, 0, 17, 16, 20, (byte) 0, drawLevel + 10);
		Tools.drawnum(engine.roleSP[r.type*2+pavIndex][0], 272, 0, x + 146, y + 124, 10, 16, 0, 1, drawLevel + 10);
		
		//选择点
		drawSelection(x + 120,y + 53 + 22 * (pavIndex%row), drawLevel, gameStatus == 107);
		
		/*可分配真气*/
		Tools.addImage((short) 264, x + 83, y + 293, 0, 260, 43, 20, 20, (byte) 0, 10);
		Tools.drawnum(r.sp, 272, 0, x + 140, y + 312, 10, 16, 0, 1, drawLevel + 10);
		
		/*武魂*/
		if(engine.roleSP[r.type*2][0] != 0)
			Tools.addImage((short) 274, x + 175, y + 58, 0, r.type*2*20, 59, 20, 20, (byte) 0, drawLevel + 15);
		if(engine.roleSP[r.type*2+1][0] != 0)
			Tools.addImage((short) 274, x + 175, y + 80, 0, (r.type*2+1)*20, 59, 20, 20, (byte) 0, drawLevel + 15);
		
		
		/*招式*/
		if (r.skillData == null) {
			drawBar((short) 255, bar1Data, x + 16, y + 153, 44, 130, 0x000000, drawLevel, false);
			for(int i=0 ; i<row ; i++){
				Tools.addImage((short) 265, x + 26, y + 157 + i*22, 92, 69, 23, 23, 20, (byte) 0, drawLevel);
			}
			return;
		}
		/*技能条*/
		totalSkill = (byte) r.skillData.length;
		drawBar((short) 255, bar1Data, x + 16, y + 153, 44, 130, 0x000000, drawLevel, false);
		for(int i=0 ; i<row ; i++){
			Tools.addImage((short) 265, x + 26, y + 157 + i*22, 92, 69, 23, 23, 20, (byte) 0, drawLevel);
		}
		
		//招式列表
		for(int i = skillIndex/row*row ; i < Math.min(r.skillData.length, skillIndex/row*row + row) ; i++){
			int i1 = y + 157+(i - skillIndex/row*row)*23;
			Tools.addImage((short) 265, x + 26, i1, GameEngine.sk[r.skillData[i]].skillIcon*23, r.type*23, 23, 23, 20, (byte) 0, drawLevel);
		}
		if(gameStatus == 32){//显示当前选中位置
			drawSelection(x + 22, y+153 + 22 * (skillIndex % row), drawLevel, true);
		}
		
		
		//信息
		String[] info = changeString(engine.getSkillInfo(engine.sk[r.skillData[skillIndex]]), 8);
		for (int i = 0; i < info.length; i++) 
			Tools.addString((byte)4, info[i], x + 76, y + 186 + strHeight/2 + i*20, 36, 0xff8585, drawLevel);
		
		//技能名图片
		if(skillName[r.skillData[skillIndex]] != -1){
			System.out.println("skillName:" + skillName[r.skillData[skillIndex]]);
			System.out.println("第几个" + r.skillData[skillIndex]);
			System.out.println("技能图标"+ engine.sk[r.skillData[skillIndex]].skillIcon);
			System.out.println("--------------------");
			Tools.addImage((short) skillName[r.skillData[skillIndex]], x + 72, y + 180 + skillIndex/row*row*22, 0, 27*engine.sk[r.skillData[skillIndex]].skillIcon, 81, 27, 36, (byte) 0, drawLevel);
		}
	}
	
	void drawRoleSkill(Fighter r, int x, int y, int drawLevel, boolean isBattle)
	{	
		totalSkill = 0;
		if(r.skillData == null){
			canPress = false;
			drawBar((short) 255, bar1Data, x + 16, y + 153, 44, 130, 0x000000, drawLevel, false);
			for(int i=0 ; i<5 ; i++){
				Tools.addImage((short) 265, x + 26, y + 157 + i*22, 92, 69, 23, 23, 20, (byte) 0, drawLevel);
			}
			return;
		}
		// canPress is refreshed on every draw. With no skills it is forced false, so nothing can
		// be confirmed.
		canPress = engine.canUseSkill(r, engine.sk[r.skillData[skillIndex]], isBattle);
		totalSkill = (byte) r.skillData.length;
		int row = 5;//行数
		
		/*技能条*/
		drawBar((short) 255, bar1Data, x + 16, y + 153, 44, 130, 0x000000, drawLevel, false);
		for(int i=0 ; i<row ; i++){
			Tools.addImage((short) 265, x + 26, y + 157 + i*22, 92, 69, 23, 23, 20, (byte) 0, drawLevel);
		}
		
		//招式列表
		for(int i = skillIndex/row*row ; i < Math.min(r.skillData.length, skillIndex/row*row + row) ; i++){
			int i1 = y + 157+(i - skillIndex/row*row)*23;
			Tools.addImage((short) 265, x + 26, i1, engine.sk[r.skillData[i]].skillIcon*23, r.type*23, 23, 23, 20, (byte) 0, drawLevel);
		}
		drawSelection(x + 22, y+153 + 22 * (skillIndex % row), drawLevel, true);
		
		
		//信息
		String[] info = changeString(engine.getSkillInfo(engine.sk[r.skillData[skillIndex]]), 6);
		for (int i = 0; i < info.length; i++) 
			Tools.addString((byte)4, info[i], x + 63, y + 260 + strHeight/2 + i*18, 36, 0xffffff, drawLevel);
		
		//技能名图片
		if(skillName[r.skillData[skillIndex]] != -1){
			Tools.addImage((short) skillName[r.skillData[skillIndex]], x + 72, y + 180 + skillIndex/row*row*22, 0, 27*engine.sk[r.skillData[skillIndex]].skillIcon, 81, 27, 36, (byte) 0, drawLevel);
		}
	}
	
	/**
	 * 技能信息栏
	 * @param f 人物
	 */
	void drawSkillBar(Fighter f, int x, int y, int drawLevel)
	{	
        drawBar((short) 255, bar1Data, x + 4, y + 24, 168, 94, 0xe5d56f, drawLevel, false);
        drawBar((short) 255, bar1Data, x + 4, y + 120, 168, 69, 0xe5d56f,drawLevel, false);
		drawItemInfoBar(x + 9, y + 124, drawLevel);
		drawKeyStr(0, 1, true);
	}
	
		
	private void drawUseSkillToRole(int x, int y, Skill sk, int drawLevel){
		byte useRange = sk.range;
		drawSelectRole(x, y, useRange, drawLevel);
		if(isPress){
			// Range 1 hits the role picked by selectRoleIndex, range 2 hits the whole team, and
			// any other range applies no effect but still pays the cost.
			if(useRange == 1){
				useSkill(GameEngine.role[GameEngine.roleTeam[selectRoleIndex]], sk);
			}else if(useRange == 2){
				for (int i = 0; i < GameEngine.roleTeam.length; i++) {
					useSkill(GameEngine.role[GameEngine.roleTeam[i]], sk);
				}
			}
			// The cost is charged once, to the acting role, after the effect has reached all
			// targets.
			engine.skillReduce(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], sk);
		}
	}
	
	/**
	 *  对角色使用技能
	 * @param r
	 * @param sk
	 */
	void useSkill(Fighter r, Skill sk){
		// Clearing isPress here does not stop the range-2 loop in drawUseSkillToRole, which tested
		// isPress once before looping, so every team member is still healed.
		r.hp += engine.addHpFormula(sk.perHurt[0], r.hp_max, 0);
		isPress = false;
		
	}
	
	/*字符串重构：按每行最多 maxChar 个字符拆分*/
	public static String[] changeString(String str, int maxChar){
		byte len = 0;
		String[] data = null;
		if(str.indexOf("级渔场") != -1){
			// Strings containing the marker keep their first 4 characters as a line of their own,
			// and the rest is cut into maxChar-sized lines. For example, length 14 with maxChar 4
			// gives 10/4 = 2, plus 1 for the remainder, plus 1 for the head, so 4 lines of 4, 4, 4
			// and 2 characters.
			len = (byte) (((str.length() - 4) / maxChar) + ((str.length() - 4) % maxChar == 0?0:1) + 1);
			data = new String[len];
			data[0] = str.substring(0, 4);
			for (int i = 1; i < len; i++) {
				data[i] = str.substring(4 + (i-1) * maxChar, Math.min((i-1) * maxChar + maxChar + 4, str.length()));
			}
			return data;
		}
		// Ceiling of length / maxChar: length 10 with maxChar 4 gives 3 lines (4, 4, 2). An empty
		// string yields an empty array, and a maxChar of 0 throws ArithmeticException. The count
		// is cast to byte, so it wraps past 127 lines.
		len = (byte) (((str.length()) / maxChar) + ((str.length()) % maxChar == 0?0:1));
		data = new String[len];
		for (int i = 0; i < len; i++) {
			data[i] = str.substring(i*maxChar, Math.min(i * maxChar + maxChar, str.length()));
		}
		return data;
	}
	/**
	 * 画个背景
	 */
	public void drawCleanScreen(Graphics g, int c)
	{
		g.setColor(c);
		g.fillRect(0, 0, 360, 360);
	}
	
		
	
	byte[][] nameData = new byte[][]{{0,0,74,26},{0,26,74,26},{0,52,76,26},{0,78,76,26}};
	
	byte saveRecord;
	
	boolean isSave;
	
	int openCGIndex;
	
	public void drawSave(int x, int y, int drawLevel){
		int sx = 70, sy = 10;
		//背景
		Tools.addImage(181, GameMap.setOffX, GameMap.setOffY, 20, (byte) 0, drawLevel);
		//返回
		Tools.addImage(273, x + 60 + 151, y - 8, 20, (byte) 0, drawLevel + 1);
		//存储信息
		for(int i=0 ; i < RECORDMAX ; i++){
			drawBar((short) 255, bar1Data, x + sx + 4, y + sy + 5 + i * 90, 210, 80, 0xe5d56f, drawLevel, false);
			// A day value of 0 marks a slot as empty, so a stored day must never be 0.
			if(save[i][1] != 0){
				for (int j = 0; j < saveTeam[i].length; j++) {
					//脸
					Tools.addImage(248, x + sx + 10+ j*68, y + sy + 12+ i * 90, faceData[GameEngine.role[saveTeam[i][j]].type], 20, (byte) 0, drawLevel);
					//等级
					Tools.drawnum(saveLevel[i][j], 272, 0, x + sx + 33 + j * 68, y + sy + 67 + i * 90, 10, 16, 1, 1 , drawLevel);
				}
				String Time = save[i][0]+"月"+save[i][1]+"日"+save[i][2]+"时"+save[i][3]+"分";
				Tools.addColorString((byte) 4, Time, x + sx + 12, y + sy + 85 + i * 90, 36, 0x393e, 0xffc000, drawLevel);
			}else{
				Tools.addColorString((byte) 4, "存档"+i+"： 空", x + sx + 12, y + sy + 32 + i * 90, 36, 0x393e, 0xffc000, drawLevel);
			}
		}
		// The 90 px step matches the slot bars drawn above, so the cursor lines up with
		// saveRecord.
		drawSelection(x+sx + 4, y + sy + 5 + 90 * saveRecord , drawLevel, true);
		if(isSave){
			drawIsSave(x, y, drawLevel + 1);
		}
		drawKeyStr(0, 1, false);
	}
	
	void drawIsSave(int x, int y, int drawLevel){
		int sx = 130, sy = 160;
		drawBar((short) 255, bar1Data, x + sx, y + sy, 100, 40, 0xe5d56f, drawLevel, false);
		Tools.addString((byte) 4, "保存中", x+sx+50, y+sy+14, 33, 0x000000, drawLevel);
		// Progress fill is 80 * writeIndex / 8 px, so writeIndex 4 draws 40 of 80 px.
		Tools.addRect((byte) 1, x+sx + 10, y+sy + 34, 80 * writeIndex / 8, 3, true, 20, 0xff0000, drawLevel);
		Tools.addRect((byte) 1, x+sx + 10, y+sy + 34, 80, 3, false, 20, 0x000000, drawLevel);
		// writeDB is retried on every frame until it returns true; only then are the progress and
		// the saving flag reset.
		if(writeDB(saveRecord)){
			writeIndex = 0;
			isSave = false;
		}
	}
	
	private void drawPassGame()
	{
		GameMap.setOff(0, 0);
		drawMenuBG();
		String[] str = new String[]{"辛苦了", "敬请期待下一部", "感谢使用！"};
		for (int i = 0; i < str.length; i++)
			Tools.addString((byte) 4, str[i], 180, 150 + i*20, 33, 0xffffff, 20);
		// index is static and counts frames; after 30 calls the state moves to 18. It must be
		// reset before entering this screen.
		if(++index >= 30){
			setST((byte) 18);
		}
	}
	
	private void drawOpen(Graphics g)
	{
		drawCleanScreen(g, 0);
	}
	
	private void drawBack(Graphics g)
	{
		drawCleanScreen(g, 0);
		g.setColor(0xffffff);
		String[] str = new String[]{"确定回主菜单吗?"};
		for (int i = 0; i < str.length; i++)
			g.drawString(str[i], 180, 180 + 35*i, 17);
		drawYesNo("确定", "返回");
	}
	  
	static byte RECORDMAX = 2;//总共有几档
	static byte[][] save = new byte[RECORDMAX][4];//月 日 时 分
	static byte[][] saveTeam = new byte[RECORDMAX][];
	static byte[][] saveLevel = new byte[RECORDMAX][];  
	
	byte writeIndex;//写入数据的索引
	
}
