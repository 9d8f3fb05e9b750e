/*
 * Runs a turn-based battle between the right-hand team fr, whose members are the engine's own
 * party objects, and the left-hand team fl, which is built fresh from enemy ids. One state byte,
 * curSt, drives three entry points on every frame: runBattle does the per-tick logic, ctrlBattle
 * handles keys in the menu states, and drawBattle paints the scene and the overlay for the current
 * state. Each round, B_RUN picks the fastest fighter that has not yet acted and B_ACTIONREADY
 * applies its start-of-turn buffs. Next a menu, auto attack or emyAI picks a skill or item,
 * createAimTeam and initActionVaule resolve targets and damage, and B_RUNACTION or B_USEITEM play
 * the action out on the shared wait counter until actionOver returns to B_RUN. initBattle must run
 * before the others because every path reads fr and fl, and some game logic (auto attack, result
 * phases) also runs from the draw path.
 */
import java.util.Vector;

public final class Battle {
	
	/**
	 * Static, so it holds the engine passed to whichever Battle was constructed last.
	 */
	static GameEngine engine;
	
	MyGameCanvas canvas;
	
	/**
	 * Player side: isEnemy is false, and actionIndex values below ROLEMAX index this array.
	 */
	Fighter[] fr;
	
	/**
	 * Enemy side: isEnemy is true, and each battle creates new Fighter objects through
	 * initFighter.
	 */
	Fighter[] fl;

	/**
	 * The skill of the action in progress; initActionVaule, runAction, hurt and runBuff all read
	 * it.
	 */
	private Skill skill;
	/**
	 * The item chosen in the item menu; runUseItem reads its addHP and addMP.
	 */
	private Dish item;
	/**
	 * Shared cursor and counter that setBattleST clears. It is the command cursor (0..4) in
	 * B_FRACTION, the target slot in B_SELECTAIM, a tick count in B_READY, and the result phase in
	 * B_OVER.
	 */
	static int index=0;
	/**
	 * Target-range code copied from the current skill or item; canSelect, canPress, getInitIndex
	 * and createAimTeam interpret it.
	 */
	byte range;
	/**
	 * Offset that turns an enemy's slot into an actionIndex; for example, fl[2] acts as 12.
	 */
	static final byte ROLEMAX=10;
	/**
	 * Frame counter inside a state; runAction, runActionReady, runUseItem and the result screens
	 * choose their phase by its value.
	 */
	static int wait=0;
	static byte curSt=0;
	/**
	 * Holds the state active before the last setBattleST call. B_SELECTAIM uses it to know which
	 * menu opened targeting and where Back returns.
	 */
	static byte lastSt=0;
	/**
	 * Set in drawBattleOver just before the canvas switches to ST_PASS_EFFECT: the loss path
	 * writes 0 or 2 and the win path writes 1.
	 */
	public static int battleResult;
	
	static boolean canEscape=true;
	
	/**
	 * When false and the whole party is down, runBattle leaves the battle for canvas state 24 if
	 * money is at least 5000.
	 */
	static boolean canLose=false;
	
	/**
	 * Auto mode: while set, B_FRACTION does a normal attack on a random enemy each time instead of
	 * waiting for the menu.
	 */
	static boolean autoRun;
	/**
	 * Counts completed rounds; checkTurnOver increments it and getSkillType uses it for enemy
	 * skill patterns.
	 */
	static int turn;
	/**
	 * While set, runBattle stops after moving fighters and running the battle script. Drawing then
	 * dims the screen and skips the ready text, the auto label and the head boxes.
	 */
	static boolean stopBattle;
	
	static boolean isEscape=false;
	
	static byte curBattleEvent=-1;
	
	/**
	 * The canvas comes from the MyGameCanvas.me singleton, so that singleton must exist before a
	 * Battle is built.
	 */
	public Battle(GameEngine en) {
		engine =en;
		canvas=MyGameCanvas.me;
	}
	/**
	 * Drops the team and action references; initBattle must run again before runBattle or
	 * drawBattle is used.
	 */
	public void free() {
		fr=null;
		fl=null;
		skill=null;
		item=null;
	}
	/**
	 * Right-team entries are looked up by reference in engine.role, so exp, levels, hp and learned
	 * skills changed in battle stay on the party.
	 */
	public void initBattle(byte[] rightTeam,byte[] leftTeam)
	{
		
		fr=new Fighter[rightTeam.length];
		
		for (int i = 0; i < rightTeam.length; i++) {
			// Only ids up to 4 are looked up; any other slot is left as it is.
			if(rightTeam[i]<=4)
				fr[i]=engine.role[rightTeam[i]];
		}
		
		fl=new Fighter[leftTeam.length];
		for (int i = 0; i < leftTeam.length; i++) {
			fl[i]=new Fighter(engine);
			fl[i].initFighter(leftTeam[i]);
		}
		
		// Positions are set before clearHitVaule and the flag resets, and the battle starts with
		// turn 0 and auto mode off.
		initBattleVaule();
		clearHitVaule();
		autoRun=false;
		
		isEscape=false;
		
		GameEngine.isBattle=true;
		turn=0;
		actionOver=false;
		
	}
	
	/**
	 * Places fighters in fixed slots for teams of one to three, with the right side mirrored from
	 * the screen edge. For example, a three-member party stands at y 130, 170 and 220, and the
	 * middle one is at screenWidth-30, further out than the others. A team of any other size keeps
	 * its current x and y.
	 */
	private void initBattleVaule()
	{
		switch(fr.length)
		{
		case 1:
			fr[0].x=GameMap.screenWidth-70;
			fr[0].y=170;
			break;
		case 2:
			fr[0].x=GameMap.screenWidth-70;
			fr[0].y=130;
			fr[1].x=GameMap.screenWidth-70;
			fr[1].y=220;
			break;
		case 3:
			fr[0].x=GameMap.screenWidth-70;
			fr[0].y=130;
			fr[1].x=GameMap.screenWidth-30;
			fr[1].y=170;
			fr[2].x=GameMap.screenWidth-70;
			fr[2].y=220;
			break;
		}
		switch(fl.length)
		{
		case 1:
			fl[0].x=70;
			fl[0].y=170;
			break;
		case 2:
			fl[0].x=70;
			fl[0].y=130;
			fl[1].x=70;
			fl[1].y=220;
			break;
		case 3:
			fl[0].x=70;
			fl[0].y=130;
			fl[1].x=30;
			fl[1].y=170;
			fl[2].x=70;
			fl[2].y=220;
			break;
		}

		
		for(int i=0;i<fr.length;i++){
			// bx and by record the home position; a failed escape in runAction puts the fighter
			// back there.
			fr[i].bx=fr[i].x;
			fr[i].by=fr[i].y;
			fr[i].isFlash=false;
			fr[i].isHited=false;
			fr[i].hitNum=null;
			fr[i].isEnemy=false;
			fr[i].isTurnOver=false;
			fr[i].setStatus(Fighter.STATUS_STOP);
			
			// Seeds each ally's index field with a random value; enemies keep what initFighter
			// set. runAction uses this field as the animation frame during escape.
			fr[i].index=GameEngine.nextInt(7);
			// A fresh buff table drops any buffs carried over from an earlier battle.
			newBuff(fr[i]);
		}
		for(int i=0;i<fl.length;i++){
			fl[i].bx=fl[i].x;
			fl[i].by=fl[i].y;
			fl[i].isFlash=false;
			fl[i].isHited=false;
			fl[i].hitNum=null;
			fl[i].isEnemy=true;
			fl[i].isTurnOver=false;
			fl[i].setStatus(Fighter.STATUS_STOP);
			
			newBuff(fl[i]);
		}
	}
	
	/**
	 * Resets per-action hit state so a stale hitNum array or flash flag cannot leak into the next
	 * action. actionOver calls it after every action.
	 */
	private void clearHitVaule()
	{
		for(int i=0;i<fr.length;i++){
			
			fr[i].isFlash=false;
			fr[i].isHited=false;
			fr[i].hitNum=null;
		}
		for(int i=0;i<fl.length;i++){
			
			fl[i].isFlash=false;
			fl[i].isHited=false;
			fl[i].hitNum=null;
		}
	}
	
	// key codes: -1 up, -2 down, -3 left, -4 right, -5 fire, -6/-7 soft keys, 48..56 number keys
	public void ctrlBattle(int keyCode)
	{
		
		// KEY_0 clears autoRun in every state. In B_FRACTION the toggle below then flips it back
		// on, so 0 starts auto mode from the command menu and stops it anywhere else.
		if(keyCode==MyGameCanvas.KEY_0){
			autoRun=false;
		}
		
		switch(curSt)
		{
		case B_SELECTAIM:
		{

			switch(keyCode)
			{
				case MyGameCanvas.KEY_DOWN:
				case MyGameCanvas.KEY_8:
					// Moves to the next selectable slot and can skip one unselectable slot. For
					// example, with range 3, enemy hp {50,0,30} and the cursor on 0, slot 1 fails
					// and the cursor jumps to 2. For ranges 2, 4 and 6, canSelect is always false,
					// so the cursor stays put.
					if(canSelect(range,index+1))
						index++;
					else if(canSelect(range,index+2))
						index+=2;
				break;
				case MyGameCanvas.KEY_UP:
				case MyGameCanvas.KEY_2:
					if(canSelect(range,index-1))
						index--;
					else if(canSelect(range,index-2))
						index-=2;
				break;
				case MyGameCanvas.KEY_LS:
				case MyGameCanvas.KEY_OK:
				case MyGameCanvas.KEY_5:
					switch(lastSt)
					{
					case B_FRACTION:
					case B_SKILL:
						// initActionVaule needs aimTeam from createAimTeam, so the order matters;
						// skillReduce then charges the actor for the skill.
						if(canPress(range, index))
						{
							aimIndex=(byte)index;
							createAimTeam(range);
							initActionVaule(fr[actionIndex]);
							setBattleST(B_RUNACTION);
							wait=0;
							
							engine.skillReduce(fr[actionIndex], skill);
						}
						else 
						{
							MyGameCanvas.setInfo(new String[]{"目标不符合"});
						}
					break;
					case B_ITEM:
						if(canPress(range, index))
						{
							aimIndex=(byte)index;
							createAimTeam(range);
							wait=0;
							// The dish is resolved through the canvas item tables at the
							// highlighted row, not through the item field.
							Dish useDish=GameEngine.dish[canvas.battleItemData[canvas.battleItemIndex[canvas.itemIndex]][2]];
							if(useDish.range==2)
							{
								// usable only if some living teammate can still gain hp or mp
								for(int i=0;i<fr.length;i++)
								{
									if(fr[i].hp>0&&((useDish.addHP>0&&fr[i].hp<fr[i].hp_max)
											||(useDish.addMP>0&&fr[i].mp<fr[i].mp_max)))
										setBattleST(B_USEITEM);
								}
								// The loop above calls setBattleST once for each member who can
								// still gain hp or mp. If none qualify, curSt is still
								// B_SELECTAIM, so a message is shown and nothing is used up.
								if(curSt!=B_USEITEM)
								{
									MyGameCanvas.setInfo(new String[]{"目标命或精已满"});
									return;
								}
								// One unit is removed only after the target check has passed.
								engine.removeDish(canvas.battleItemIndex[canvas.itemIndex], 1, (byte)0, false);
							}
							else
							{
								// Single-target item: the chosen ally must be missing hp the dish
								// restores, or mp it restores; otherwise nothing happens.
								if(!((useDish.addHP>0&&fr[index].hp<fr[index].hp_max)
										||(useDish.addMP>0&&fr[index].mp<fr[index].mp_max)))
								{
									MyGameCanvas.setInfo(new String[]{"目标命或精已满"});
									return;
								}
								setBattleST(B_USEITEM);
								engine.removeDish(canvas.battleItemIndex[canvas.itemIndex], 1, (byte)0, false);
							}
						}
					break;
					}
				break;
				case MyGameCanvas.KEY_BACK:
				case MyGameCanvas.KEY_RS:
					// Returns to whichever menu opened targeting, because lastSt holds it.
					setBattleST(lastSt);
				break;
			}
		}
		break;
		case B_FRACTION:
		{
				switch(keyCode)
				{
					// Command cursor: 0 normal attack, 1 skill list, 2 items, 3 shop, 4 escape.
					// Arrow keys follow fixed links between the commands; for example, right from
					// 0 goes to 4 and left from 4 goes back to 0.
					case MyGameCanvas.KEY_RIGHT:
					case MyGameCanvas.KEY_6:
						if(index==0)
							index=4;
						else if(index==2)
							index=3;
						else if(index==1)
							index=0;
					break;
					case MyGameCanvas.KEY_LEFT:
					case MyGameCanvas.KEY_4:
						if(index==0)
							index=1;
						else if(index==3)
							index=2;
						else if(index==4)
							index=0;
					break;
					case MyGameCanvas.KEY_UP:
					case MyGameCanvas.KEY_2:
						if(index==0||index==1)
							index=2;
						else if(index==4)
							index=3;
					break;
					case MyGameCanvas.KEY_DOWN:
					case MyGameCanvas.KEY_8:
						if(index==0)
							index=4;
						else if(index==2)
							index=1;
						else if(index==3)
							index=4;
					break;
					case MyGameCanvas.KEY_0:
						autoRun=!autoRun;
					break;
					
					case MyGameCanvas.KEY_LS:
					case MyGameCanvas.KEY_OK:
					case MyGameCanvas.KEY_5:
						switch(index)
						{
							case 0:
								// The normal attack is the fighter type's base skill and goes
								// straight to targeting.
								initSkill(getRoleNormalAttackIndex(fr[actionIndex]));
								setBattleST(B_SELECTAIM);
								// Must follow setBattleST, which resets index to 0 and would
								// otherwise overwrite the starting target.
								index=getInitIndex();
							break;
							case 1:
								setBattleST(B_SKILL);
								canvas.skillIndex=0;
								break;
							case 2:
								canvas.itemIndex=0;
								canvas.createItemData();
								setBattleST(B_ITEM);
								break;
							case 3:
								// Opens the in-battle shop with a fixed list of nine item ids,
								// starting from the top of the list.
								canvas.initItemBuyData(new byte[]{0,1,2,3,4,5,9,11,10});

								canvas.itemIndex=0;
								MyGameCanvas.pricePro=100;
								MyGameCanvas.setSailData(2);
								MyGameCanvas.sailID=2;
								setBattleST(B_SHOP);
								break;
							case 4:
								if(canEscape)
								{
									// Escape plays as skill 19 and skips target selection.
									// isEscape is cleared here and rolled later, while runAction
									// plays the action.
									initSkill(19);
									setBattleST(B_RUNACTION);
									wait=0;
									isEscape=false;
								}
								else
								{
									MyGameCanvas.setInfo(new String[]{"不能逃跑！"});
								}
								break;
						}
					break;
				}
		}
	
		break;
		case B_ITEM:
		{
			
			switch(keyCode)
			{
				case MyGameCanvas.KEY_UP:
				case MyGameCanvas.KEY_2:
					if(GameEngine.getBagEmpty(canvas.battleItemData)==48)
						return;
					if(canvas.itemIndex==canvas.row)
						canvas.row=canvas.row>0?canvas.row-1:canvas.line-5>0?canvas.line-5:0;
					
					canvas.itemIndex= (byte)(canvas.itemIndex > 0 ? canvas.itemIndex-1 : canvas.line-1);
				break;
				case MyGameCanvas.KEY_DOWN:
				case MyGameCanvas.KEY_8:
					if(canvas.itemIndex== (canvas.row+5-1) )
						canvas.row=canvas.row+5<canvas.line?canvas.row+1:0;
					canvas.itemIndex=(byte) (canvas.itemIndex < canvas.line-1 ? canvas.itemIndex+1 : 0);
				break;
				case MyGameCanvas.KEY_LS:
				case MyGameCanvas.KEY_OK:
				case MyGameCanvas.KEY_5:
					// canPress is refreshed every frame by drawItem from the highlighted slot.
					if(canvas.canPress)	
					{
						initItem(GameEngine.dishData[canvas.battleItemIndex[canvas.itemIndex]][2]);
						setBattleST(B_SELECTAIM);
					}
				break;
				case MyGameCanvas.KEY_BACK:
				case MyGameCanvas.KEY_RS:
					// Scroll state is reset so the next opening starts at the top.
					canvas.itemIndex=0;
					canvas.row=0;
					setBattleST(B_FRACTION);
				break;
			}
		}
			
	
		break;
		case B_SKILL:
		{
			switch(keyCode)
			{
				case MyGameCanvas.KEY_UP:
				case MyGameCanvas.KEY_2:
					
					// Clamps at the first skill without wrapping; the down key clamps at
					// totalSkill-1 in the same way.
					canvas.skillIndex=(byte) (canvas.skillIndex ==0?0: canvas.skillIndex-1);
				break;
				case MyGameCanvas.KEY_DOWN:
				case MyGameCanvas.KEY_8:
					
					canvas.skillIndex=(byte) (canvas.skillIndex ==canvas.totalSkill-1?
							canvas.totalSkill-1:canvas.skillIndex+1);
				break;
				case MyGameCanvas.KEY_LS:
				case MyGameCanvas.KEY_OK:
				case MyGameCanvas.KEY_5:
					if(fr[actionIndex].skillData!=null){
						// The canvas flag decides whether the highlighted skill can be used; if it
						// cannot, the message is shown and the menu stays open.
						if(canvas.canPress){
							initSkill(fr[actionIndex].skillData[canvas.skillIndex]);
							setBattleST(B_SELECTAIM);
							index=getInitIndex();
						}
						else{
							MyGameCanvas.setInfo(new String[]{"精气不够"});
						}
					}
				break;
				case MyGameCanvas.KEY_BACK:
				case MyGameCanvas.KEY_RS:
					setBattleST(B_FRACTION);
				break;
			}
		}
		
		break;
		case B_OVER:
		{
			// After at least three frames, a key press advances the result phase and replays its
			// panel. In the level-up phase, each press reruns levelUp with wait 0 and finds the
			// next eligible fighter; once none is left, levelUp jumps to 50. The skill phase does
			// the same and then jumps to 100.
			if(wait>=3)
			{
				index++;
				wait=0;
				infoIndex=0;
			}
		}
	
		break;
		case B_SHOP:
			{
				switch (keyCode) {
				case MyGameCanvas.KEY_UP:
				case MyGameCanvas.KEY_2:
					if(canvas.itemIndex==canvas.row)
						canvas.row=canvas.row>0?canvas.row-1:canvas.line-5>0?canvas.line-5:0;
					
					canvas.itemIndex= (byte)(canvas.itemIndex > 0 ? canvas.itemIndex-1 : canvas.line-1);
				break;
				case MyGameCanvas.KEY_DOWN:
				case MyGameCanvas.KEY_8:
					if(canvas.itemIndex== (canvas.row+5-1) )
						canvas.row=canvas.row+5<canvas.line?canvas.row+1:0;
					canvas.itemIndex=(byte) (canvas.itemIndex < canvas.line-1 ? canvas.itemIndex+1 : 0);
				break;
				case MyGameCanvas.KEY_LS:
				case MyGameCanvas.KEY_OK:
				case MyGameCanvas.KEY_5:
					// Only entries with a nonzero first field can be bought; the quantity starts
					// at 1.
					if(canvas.itemBuyData[canvas.itemIndex][0]!=0){
						canvas.buyNum=1;
						setBattleST(B_BUYSURE);
					}
					break;
				case MyGameCanvas.KEY_BACK:
				case MyGameCanvas.KEY_RS:
					canvas.itemIndex=0;
					// Unlike Back in B_ITEM, this also clears line, so the shop list is rebuilt
					// next time.
					canvas.line=0;
					canvas.row=0;
					setBattleST(B_FRACTION);
					break;
				}
			}
		
		break;
		case B_BUYSURE:
			
			{
				switch (keyCode) {
				case MyGameCanvas.KEY_RS:
					setBattleST(B_SHOP);
					break;
				case MyGameCanvas.KEY_LS:
				case MyGameCanvas.KEY_OK:
				case MyGameCanvas.KEY_5:
					switch (canvas.yornIndex) {
					case 0:
						// Choosing option 0 only sets canvas.isPress and stays in this state;
						// option 1 returns to the shop list.
						canvas.isPress=true;
						break;
					case 1:
						setBattleST(B_SHOP);
						break;
					}
					break;
				case MyGameCanvas.KEY_4:
				case MyGameCanvas.KEY_6:
				case MyGameCanvas.KEY_LEFT:
				case MyGameCanvas.KEY_RIGHT:
					canvas.yornIndex = (byte) (canvas.yornIndex == 0 ? 1 : 0);
					break;
				case MyGameCanvas.KEY_8:
				case MyGameCanvas.KEY_DOWN:
					// The quantity cycles through 1..9: down from 1 wraps to 9, and up from 9
					// wraps to 1.
					canvas.buyNum=(byte) (canvas.buyNum == 1 ? 9 : canvas.buyNum - 1);
					break;
				case MyGameCanvas.KEY_2:
				case MyGameCanvas.KEY_UP:
					canvas.buyNum=(byte)(canvas.buyNum == 9 ? 1 : canvas.buyNum + 1);
					break;
				}
			}
			break;
		}
	}
	
	/**
	 * Maps fighter types 0..3 to their base attack skill id; any other type falls back to skill 0.
	 */
	private byte getRoleNormalAttackIndex(Fighter f){
		switch(f.type){
		case 0:
			return 0;
		case 1:
			return 5;
		case 2:
			return 10;
		case 3:
			return 42;
		}
		return 0;
	}
	
	/**
	 * Fighters move and the battle script runs before the state step. stopBattle is checked after
	 * the script, so the script can pause the battle within the same tick.
	 */
	public void runBattle()
	{
		engine.screenShake();
		for(int i=0;i<fr.length;i++)
			fr[i].move();
		for(int i=0;i<fl.length;i++)
			fl[i].move();
		
		Script.runBattleScript();
		if(stopBattle)
			return;
		switch(curSt)
		{
		case B_WAIT:
		break;
		case B_READY:
			// Waits ten ticks before the first B_RUN.
			if(++index>=10)	
				setBattleST(B_RUN);
		break;
		case B_RUN:
			// End check. A wipe-out with canLose false and at least 5000 money goes to canvas
			// state 24; every other ending goes to B_OVER.
			if (battleFalse() || battleWin()) {
				if (battleFalse() && !canLose) {
					if (GameEngine.money >= 5000) {
						MyGameCanvas.setST((byte) 24);
					} else {
						setBattleST(B_OVER);
						wait = 0;
					}
				} else {
					setBattleST(B_OVER);
					wait = 0;
				}
				wait=0;
			} else {
				// A round ends when every living fighter has acted; the flags are then reset so
				// everyone can act again.
				if (checkTurnOver()) {
					setAllRoleTurn();
				}
				actionIndex = getAcitonFighterIndex();
				setBattleST(B_ACTIONREADY);
				wait = 0;
				

			}
			break;
		case B_FRACTION:
			if(autoRun)
				runAutoAttack();
		break;
		case B_FLACTION:
			runFlAction();
		break;
		case B_RUNACTION:
			// Decodes the side: slots below ROLEMAX are fr, higher ones are fl.
			runAction(actionIndex<ROLEMAX?fr[actionIndex]:fl[actionIndex-ROLEMAX]);
		break;
		case B_ACTIONREADY:
			runActionReady(actionIndex<ROLEMAX?fr[actionIndex]:fl[actionIndex-ROLEMAX]);
		break;
		case B_USEITEM:
			runUseItem(fr[actionIndex]);
		break;
		}
		
	}
	
	/**
	 * Runs a normal attack on a random living enemy without the menu; drawFrAction calls it too
	 * while autoRun is set.
	 */
	private void runAutoAttack(){
		initSkill(getRoleNormalAttackIndex(fr[actionIndex]));
		aimIndex=getRndEnemyAim();
		createAimTeam(range);
		initActionVaule(fr[actionIndex]);
		setBattleST(B_RUNACTION);
		wait=0;
	}
	
	/**
	 * True when no right-side fighter has hp above 0; an empty party counts as beaten.
	 */
	boolean checkBattleFalse(){
		for(int i=0;i<fr.length;i++){
			if(fr[i].hp>0)
				return false;
		}
		return true;
	}
	
	/**
	 * Each of the eight rows is a pair {remaining turns, strength}. runBuff fills them, and
	 * runActionReady and DOT count the turns down.
	 */
	void newBuff(Fighter f){		
		f.buff=new short[8][2];
	}
	
	/**
	 * The result logic runs from the draw path, and buff tables are cleared again on every frame
	 * of this state. After a loss it waits ten ticks and then leaves. After a win, index selects
	 * the phase: 0 rewards, 1..49 level-ups, 50 and above skills.
	 */
	private void drawBattleOver()
	{
		for(int i=0;i<fl.length;i++)
			newBuff(fl[i]);
			
		
		for(int i=0;i<fr.length;i++)
			newBuff(fr[i]);
		
		if(battleFalse())
		{
			canvas.drawBattleInfo("战斗失败！");
			
			if(++index>=10)
			{
					
				index=0;
				if(checkBattleFalse())
					battleResult=0;
				else
					battleResult=2;

			
				MyGameCanvas.setST(MyGameCanvas.ST_PASS_EFFECT);
			}
		}
		else
		{
			canvas.drawBattleInfo("战斗胜利！");
			if(index==0)
			{
				getExpAndMoney();
			}
			else if	(index>=1 && index<50)
			{
				levelUp();
			}
			else if (index>=50)
			{
				getSkill();
			}
		}
		// getSkill sets index to 100 when nothing more can be learned, which ends the win screen.
		if(index>=100)
		{
			wait=0;

			
			battleResult=1;

				
			MyGameCanvas.setST(MyGameCanvas.ST_PASS_EFFECT);
		}
	}
	
	
	
	/**
	 * Draws a centred panel 168 wide and 4+18*len+40 tall; three lines give a height of 98. For
	 * wait 0, 1 and 2 the panel sits half, a quarter and an eighth of the remaining width to the
	 * right, then rests in place, so it slides in.
	 */
	private void drawBattleOverInfoBar()
	{
		if(battleOverInfo==null)
			return;
		int len=battleOverInfo.length;
		int h=4+18*len+40;
		short sx=(short)((GameMap.screenWidth-168)/2);
		short sy=(short)((GameMap.screenHeight-h)/2);
		
		int addX[]={(GameMap.screenWidth-sx)/2,(GameMap.screenWidth-sx)/4,(GameMap.screenWidth-sx)/8,0};
		canvas.drawBar((short)255,canvas.bar1Data, GameMap.setOffX+sx+addX[Math.min(wait, 3)], GameMap.setOffY+sy, 168, h,0xE5D56F,9999,false);
		for(int i=0;i<len;i++)
		{
			Tools.addString((byte)4, battleOverInfo[i], GameMap.setOffX+sx+84+addX[Math.min(wait, 3)], GameMap.setOffY+sy+12+i*20, 33, 0x6DFFFC, 9999);
		}
		
		if(++infoIndex>=addX.length)
			infoIndex=addX.length-1;
	}
	
	
	/**
	 * Lines of the current result panel; null tells levelUp and getSkill that there is no further
	 * entry.
	 */
	String[] battleOverInfo;
	int infoIndex; 
	/**
	 * At wait 0, raises the first fighter whose exp reaches exp_max below the level cap by one
	 * level and keeps the rest of the exp. For example, exp 130 with exp_max 100 leaves 30.
	 * Further levels come from later key presses. On later ticks it only draws the panel.
	 */
	private void levelUp()
	{
		if(wait==0)
		{
			battleOverInfo=null;
			for(int i=0;i<fr.length;i++)
			{
				if(fr[i].exp>= fr[i].exp_max &&
						fr[i].level<Fighter.levelMax)
				{
					fr[i].exp -= fr[i].exp_max;
					fr[i].level++;
					fr[i].level= (byte)Math.min(fr[i].level, Fighter.levelMax);
					fr[i].upDateRoleProperty();
					engine.upDateRolePav(fr[i]);
					// Hp and mp are refilled after upDateRoleProperty and upDateRolePav, so the
					// refill uses the new maximum values.
					fr[i].hp=fr[i].hp_max;
					fr[i].mp=fr[i].mp_max;
					fr[i].sp++;
					System.out.println(" fr[i].hp_max:"+ fr[i].hp_max);
					System.out.println("fr[i].hp:"+fr[i].hp);
					battleOverInfo=new String[]{fr[i].name+"升到"+fr[i].level+"级"};
					break;
				}
			}
		}
		else
		{
			// Nobody levelled, so the method jumps to the skill phase with a fresh wait.
			if(battleOverInfo==null){
				index=50;
				wait=0;
				return;
			}
			drawBattleOverInfoBar();
		}
		wait++;
	}
	
	/**
	 * At wait 0, teaches the first fighter's pending skill from newSkill and shows its name; if no
	 * fighter has one, index is set to 100 to finish.
	 */
	private void getSkill()
	{
		if(wait==0)
		{
			battleOverInfo=null;
			for(int i=0;i<fr.length;i++)
			{
				if(newSkill(fr[i])!=-1)
				{
					byte skillId= newSkill(fr[i]);
					GameEngine.getSkill(fr[i], skillId);			
					battleOverInfo=new String[]{fr[i].name+"学会",GameEngine.sk[skillId].name};
					break;
				}
			}
		}
		else
		{
			if(battleOverInfo==null)
			{
				index=100;
				wait=0;
				return;
			}
			drawBattleOverInfoBar();
		}
		wait++;
	}
	
	/**
	 * Multipliers that getExpAndMoney applies to enemy exp and money.
	 */
	byte expRate=1;
	byte moneyRate=1;
	/**
	 * Static running total of exp earned while role 0 is at levelMax and msg.canSendAgian(20)
	 * holds.
	 */
	static short fullExp=0;
	public static final byte PERS=40;
	static final byte EPADD1=5;
	static final byte EPADD2=3;
	/**
	 * Set by actionOver and cleared at the start of every runAction tick.
	 */
	boolean actionOver;
	/**
	 * Step counter along the current skill's hit timeline. runHurt compares it with hitIndex and
	 * incureTime; actionOver and runConHit reset it.
	 */
	private int runSkillIndex;
	/**
	 * At wait 0, pays out once and builds the panel; later ticks only redraw it. For example,
	 * enemies with exp 40 and 25 give 65, and with expRate 2 each living member below level 60
	 * gains 130.
	 */
	private void getExpAndMoney()
	{ 
		expRate=(byte)(MyGameCanvas.msg.canSendAgian(0)?2:2);
		moneyRate=(byte)(MyGameCanvas.msg.canSendAgian(1)?2:2);
		
		if(wait==0)
		{
			// getEmyMoney already doubles the enemy sum; for example, money values 10 and 15 give
			// 50, which moneyRate 2 turns into 100.
			GameEngine.money += getEmyMoney()*moneyRate;
			for(int i=0;i<fr.length;i++)
			{
				if(fr[i].hp>0 &&fr[i].level<60)
					fr[i].exp += getEmyExp()*expRate;
			}
			if(MyGameCanvas.msg.canSendAgian(20) && engine.role[0].level>=Fighter.levelMax )
				fullExp += getEmyExp()*expRate;
			
			
			battleOverInfo=new String[]{"战斗胜利",				
								  "获得历练"+getEmyExp()*expRate+"点",
								  "获得金钱"+getEmyMoney()*moneyRate+"两"};

			
			// Each enemy rolls its own 20% drop, so two enemies of the same type can give two
			// items.
			for (int i = 0; i < fl.length; i++) {
				switch(fl[i].type){
				case 16:
					if(Tools.percent(20)){
						GameEngine.getFood(1, 1);
					}
					break;
				case 21:
					if(Tools.percent(20)){
						GameEngine.getFood(17, 1);
					}
					break;
				case 22:
					if(Tools.percent(20)){
						GameEngine.getFood(6, 1);
					}
					break;
				case 28:
					if(Tools.percent(20)){
						GameEngine.getFood(18, 1);
					}
					break;
				}
			}

		}
		else
		{
			drawBattleOverInfoBar();
		}	
		wait++;
	}

	/**
	 * For each fighter type, checks roleSP thresholds of 3, 6 and 9 on two rows in a fixed order
	 * and returns the first skill that checkSkill accepts, or -1. Type 0 uses rows 0 and 1, type 1
	 * rows 2 and 3, type 2 rows 4 and 5, and type 3 rows 6 and 7.
	 */
	static byte newSkill(Fighter f) {
		switch (f.type) {
		case 0:
			if (GameEngine.roleSP[0][0] >= 3
					&& GameEngine.checkSkill(f,1))
				return 1;
			else if (GameEngine.roleSP[0][0] >= 6
					&& GameEngine.checkSkill(f,3))
				return 3;
			else if (GameEngine.roleSP[1][0] >= 3
					&& GameEngine.checkSkill(f,4))
				return 4;
			else if (GameEngine.roleSP[1][0] >= 6
					&& GameEngine.checkSkill(f, 2))
				return 2;
			else if (GameEngine.roleSP[1][0] >= 9
					&& GameEngine.checkSkill(f,47))
				return 47;
			break;
		case 1:
			if (GameEngine.roleSP[2][0] >= 3
					&& GameEngine.checkSkill(f,6))
				return 6;
			else if (GameEngine.roleSP[2][0] >= 6
					&& GameEngine.checkSkill(f, 8))
				return 8;
			else if (GameEngine.roleSP[3][0] >= 3
					&& GameEngine.checkSkill(f, 9))
				return 9;
			else if (GameEngine.roleSP[3][0] >= 6
					&& GameEngine.checkSkill(f, 7))
				return 7;
			else if (GameEngine.roleSP[3][0] >= 9
					&& GameEngine.checkSkill(f, 18))
				return 18;
			break;
		case 2:
			if (GameEngine.roleSP[4][0] >= 3
					&& GameEngine.checkSkill(f, 11))
				return 11;
			else if (GameEngine.roleSP[4][0] >= 6
					&& GameEngine.checkSkill(f, 13))
				return 13;
			else if (GameEngine.roleSP[5][0] >= 3
					&& GameEngine.checkSkill(f, 12))
				return 12;
			else if (GameEngine.roleSP[5][0] >= 6
					&& GameEngine.checkSkill(f, 14))
				return 14;
			else if (GameEngine.roleSP[5][0] >= 9
					&& GameEngine.checkSkill(f, 13))
				return 13;
			break;
		case 3:
			if (GameEngine.roleSP[6][0] >= 3
					&& GameEngine.checkSkill(f, 43))
				return 43;
			else if (GameEngine.roleSP[6][0] >= 6
					&& GameEngine.checkSkill(f, 45))
				return 45;
			else if (GameEngine.roleSP[7][0] >= 3
					&& GameEngine.checkSkill(f, 44))
				return 44;
			else if (GameEngine.roleSP[7][0] >= 6
					&& GameEngine.checkSkill(f, 46))
				return 46;
			break;
		}
		return -1;
	}
	
	private void drawSkill(Fighter f,int x,int y,int drawLevel)
	{
		
		int sx=92;
		int sy=78;
		canvas.drawSkillBar(f, x+sx, y+sy-40,drawLevel);
		canvas.drawRoleSkill(f, x+sx-8, y+sy-165,drawLevel, true);
	}
	
	/**
	 * Rebuilds the item data each frame and sets canPress from the highlighted entry's count
	 * field, which the B_ITEM confirm key checks.
	 */
	private void drawItem(int x,int y,int drawLevel)
	{
		int sx=92;
		int sy=78;
		canvas.createItemData();
		if(canvas.battleItemData!=null)
			canvas.canPress=canvas.battleItemData[canvas.itemIndex][0]!=0;
		canvas.drawItemBar(x+sx, y+sy, canvas.battleItemData, drawLevel);
		
	}
	/**
	 * Start-of-turn phases keyed on wait: 0..14 is the B_毒 tick (effect at 1, damage at 4), 15..21
	 * shows a B_昏 or B_睡眠 notice, and 22 settles the turn. A phase with nothing to show jumps wait
	 * ahead in the same call, so a fighter with no buffs reaches its action state in one tick.
	 */
	private void runActionReady(Fighter f)
	{
		if(wait<15)//毒发动
		{
			if(f.buff[Fighter.B_毒][0]==0)
			{
				// No B_毒 turns remain, so the method skips to the status check.
				wait=15;
			}
			else
			{
				canvas.drawBattleInfo(f.name+"毒发");
				if(wait==1)
				Effect.AddEffectList(f.x, f.y, 14, 0, f.y+31);
				// DOT may kill the fighter and call actionOver, which moves the state on before
				// the later phases run.
				if(wait==0+4)
					DOT(f);
				
				 
				
			}
		}
		if(wait>=15)//昏迷、睡眠
		{
			if(f.buff[Fighter.B_昏][0]>0)
			{
				canvas.drawBattleInfo(f.name+"昏迷中");
			}
			else if(f.buff[Fighter.B_睡眠][0]>0)
			{
				canvas.drawBattleInfo(f.name+"睡眠中");
			}
			else
			{
				wait=15+7;
			}
		}
		
		if(wait>= 15+7)
		{
			if(f.buff[Fighter.B_昏][0]>0)
			{
				// B_昏 is checked first; the fighter uses up one count and loses the turn.
				f.buff[Fighter.B_昏][0]--;
				removeBuff(f);
				actionOver(f);
				return;
			}
			if(f.buff[Fighter.B_睡眠][0]>0)
			{
				f.buff[Fighter.B_睡眠][0]--;
				removeBuff(f);
				actionOver(f);
				return;
			}
			// B_攻击上升 counts down only on turns the fighter actually acts.
			if(f.buff[Fighter.B_攻击上升][0]>0)
				f.buff[Fighter.B_攻击上升][0]--;
			removeBuff(f);	
			setBattleST(f.isEnemy?B_FLACTION:B_FRACTION);
			wait=0;
		}
		
		wait++;
	}
	/**
	 * Replaces every entry whose turn count is 0 with {0,0}, so an expired strength does not
	 * linger.
	 */
	void removeBuff(Fighter f){
		for (int i = 0; i < f.buff.length; i++) {
			if(f.buff[i][0]==0)
				f.buff[i]=new short[2];
		}
	}
	/**
	 * Enemy turn: picks the skill and target, builds the target list and damage, and starts the
	 * action animation in the same tick.
	 */
	private void runFlAction()
	{
		

		byte emyIndex=(byte)(actionIndex-ROLEMAX);
		emyAI(fl[emyIndex]);
		createAimTeam(range);
		initActionVaule(fl[emyIndex]);
		wait=0;
	
		
		setBattleST(B_RUNACTION);
	}
	
	/**
	 * Uses the skill slot chosen by the AI pattern; a slot past the end of skillData falls back to
	 * 0 and prints a console message.
	 */
	private void emyAI(Fighter r)
	{
		byte skillType;

		skillType=getSkillType(r.AItype,r);
		
		if(skillType>(r.skillData.length-1))
		{
			System.out.println(""+r.name+" skillType: "+skillType+"   出错！！！");
			skillType=0;
		}
		initSkill(r.skillData[skillType]);
		
		aimIndex=getEmyAIAim(range);
	}
	/**
	 * Picks a skill slot by round. Types 1 and 3 use slot 1 when turn%3 is 2, otherwise slot 0.
	 * Type 4 uses slot 1 at turn%6 of 2 and slot 2 at 5. Type 5 cycles over eight rounds: slot 2
	 * at 0, slot 3 at 3 and slot 1 at 6. For example, type 4 on turn 11 gets slot 2.
	 */
	byte getSkillType(int AIType,Fighter r)
	{
		byte AIturn=1;
		switch(AIType)
		{
			case 0:
				return (byte)(GameEngine.nextInt(r.skillData.length-1));
			case 1:					
				AIturn=3;
				if(turn%AIturn==2)
				{
					return 1;
				}					
				return 0;			
			case 2:
				return 0;
			case 3:
				AIturn=3;
				if(turn%AIturn==2)
				{
					return 1;
				}
				return 0;
				
			case 4:
				AIturn=6;
				if(turn%AIturn==2)
				{
					return 1;
				}
				if(turn%AIturn==5)
				{						
					return 2;
				}
				return 0;
			case 5:
				AIturn=8;
				if(turn%AIturn==0)
				{
					return 2;
				}
				if(turn%AIturn==3)
				{						
					return 3;
				}
				if(turn%AIturn==6)
				{						
					return 1;
				}				
				return 0;
			default:
				return 0;
		}
		
	
	}
	
	/**
	 * Computes one number per hit of the skill. Formula 0 uses cureFormula with a floor of 1,
	 * formula 4 uses it unclamped, formulas 1..3 call commonFormula with different flag pairs, and
	 * other formulas give 0.
	 */
	private void getHitVaule(Fighter role,Fighter enemy,Skill sk)
	{
			for(int i=0;i<enemy.hitNum.length;i++){
				
				switch(sk.formula)
				{
					case 0:
						enemy.hitNum[i] = Math.max( engine.cureFormula(role, enemy, sk,i), 1);
					break;
					case 1:
						enemy.hitNum[i] = engine.commonFormula( role, enemy, sk, i,true,true);
					break;
					case 2:
						enemy.hitNum[i] = engine.commonFormula( role, enemy, sk, i,true,false);
					break;
					case 3:
						enemy.hitNum[i] = engine.commonFormula( role, enemy, sk, i,false,false);
					break;
					case 4:
						enemy.hitNum[i]=	engine.cureFormula( role, enemy, sk,i);
					break;
					default:
						enemy.hitNum[i] = 0;
					break;
				}
			}
	}
	
	/**
	 * Fills each target's hitNum and hit flag before the animation. Non-formula-1 skills always
	 * land on living targets, and on any target for range 5. Formula 1 misses by the target's miss
	 * percent unless it is under B_昏 or B_睡眠, and never lands on the dead. af.isFlash is rolled
	 * for each target, so the last target decides it.
	 */
	void initActionVaule(Fighter af)
	{
		for(int i=0;i<aimTeam.length;i++)
		{
			aimTeam[i].hitNum=new int[skill.hitIndex.length];
			
			if(skill.formula!=1)
			{
				aimTeam[i].isHited=aimTeam[i].hp>0||range==5;
				af.isFlash=false;
			}
			else
			{
				aimTeam[i].isHited=(!Tools.percent(aimTeam[i].miss)
													   ||aimTeam[i].buff[Fighter.B_昏][0]!=0
													   ||aimTeam[i].buff[Fighter.B_睡眠][0]!=0)
													   &&aimTeam[i].hp>0;
				af.isFlash=Tools.percent(af.flash)&&aimTeam[i].isHited;
				
			}
			getHitVaule(af, aimTeam[i], skill);
		}
		
	}
	/**
	 * Only the last hit of a multi-hit skill can kill. Earlier hits may push hp to 0 or below and
	 * only play the injure status, so every number still shows; the last hit clamps hp to 0 and
	 * starts the death animation once.
	 */
	private void hurt(Fighter hf,int hurtVaule,boolean isFlash,boolean lastHit)
	{
		if(!hf.isHited)
			return;	
		hf.hp -= hurtVaule;	
		removeSleepBuff(hf,hurtVaule);
		if(isFlash &&skill.formula==1	)
		{
			
			Effect.AddEffectList(hf.x, hf.y, 17, hf.isEnemy?0:1, (hf.y+30));		
			engine.drawColorScreenBG(0xff0000, 350);
		}	
		// Fashions 5 and 6 skip this per-target effect because runAction draws them through
		// drawSkillEft.
		if(skill.effectType!=0 && ( skill.fashion!=5 && skill.fashion!=6) )
			Effect.AddEffectList(hf.x, hf.y, skill.effectType, hf.isEnemy?0:1, hf.y+30+1);
		
		addHitNum(Math.abs(hurtVaule), 0, hf.x, hf.y);
		if(hf.hp <= 0 && lastHit)
		{
			hf.hp=0;
			if(hf.curStatus!=Fighter.STATUS_DEAD)
			{
				hf.setSpurtXY(GameEngine.nextInt(10, 12), GameEngine.nextInt(20)*(GameEngine.nextInt(1)==0?-1:1));		
				hf.setStatus(Fighter.STATUS_DEAD);	
			}
		
		}
		else	
			hf.setStatus(Fighter.STATUS_INJURE);		
	}
	void hurtGetEp(Fighter f,boolean isHited)
	{
		if(skill.formula==1 && isHited)
			return;
	}
	void hurtedGetEp(Fighter f)
	{
		if(f.isHited && skill.fashion!=4)
			return;
	}
	/**
	 * Healing is capped at hp_max, and the skill's removeBuff is cleared from the target as well.
	 */
	private void cure(Fighter hf,int cureNum)
	{	
		if(!hf.isHited)
			return;
		hf.hp += cureNum;

		hf.hp=Math.min(hf.hp, hf.hp_max);
		
		addHitNum(Math.abs(cureNum), 1, hf.x, hf.y);
		
		
		engine.removeBuff(skill.removeBuff, hf);
		
	}
	/**
	 * Marks the actor done for this round and returns to B_RUN, resetting the hit timeline and
	 * every fighter's hit state.
	 */
	private void actionOver(Fighter af)
	{
		actionOver=true;
		af.isTurnOver=true;
		setBattleST(B_RUN);
		runSkillIndex=0;	
		clearHitVaule();
		wait=0;
	}
	
	/**
	 * Damage is hp_max times the B_毒 strength percent, with a minimum of 1. For example, hp_max
	 * 300 at strength 10 deals 30, while hp_max 5 gives 0 and so deals 1. Each call uses up one
	 * turn, and a death ends the fighter's turn at once.
	 */
	private void DOT(Fighter f)
	{
		short hitNum=(short)Math.max(1, (f.hp_max*f.buff[Fighter.B_毒][1]/100));

		f.hp-=hitNum;
		addHitNum(hitNum, 0, f.x, f.y);
		setFighterStatus(f, Fighter.STATUS_INJURE);
		
		removeSleepBuff(f,hitNum);
		
		
		f.buff[Fighter.B_毒][0]--;
		if(f.hp <=0)
		{
			
			f.setSpurtXY(GameEngine.nextInt(10, 12), GameEngine.nextInt(20)*(GameEngine.nextInt(1)==0?-1:1));		
			setFighterStatus(f, Fighter.STATUS_DEAD);	
			f.hp =0;
			actionOver(f);
		}
		else
		{
			setFighterStatus(f, Fighter.STATUS_INJURE);
		
		}
	
	}
	
	/**
	 * Any nonzero damage clears B_睡眠 entirely.
	 */
	private void removeSleepBuff(Fighter f,int hurtNum)
	{
		if(hurtNum!=0 && f.buff[Fighter.B_睡眠][0]!=0)
			f.buff[Fighter.B_睡眠]=new short[2];
	}
	
	/**
	 * skill.fashion selects the movement. runHurt runs on each tick while wait is 0 (fashions
	 * 0..2) or 1 (fashions 4..6), stepping the hit timeline. Once wait reaches 2 this method
	 * advances it itself; at 8 it either chains another hit or ends the action.
	 */
	private void runAction(Fighter af)
	{
		actionOver=false;
		
		switch(skill.fashion)
		{
		case 0:
			if(wait==0)
			{
				// Dashes to a point 40 pixels on the near side of the first target; facing an
				// enemy target that is x+40, since enemies stand on the left.
				af.setSpurtXY(aimTeam[0].x+(aimTeam[0].isEnemy?40:-40), aimTeam[0].y);
				setFighterStatus(af,Fighter.STATUS_SPURTATTACK);
				if(skill.formula==1&&!aimTeam[0].isHited)
					setFighterStatus(aimTeam[0],Fighter.STATUS_MISS);
				
				runHurt(af);
				canvas.drawBattleInfo(skill.name);
			}
			else if (wait==1)
			{
				setFighterStatus(af,Fighter.STATUS_BACK);	
			}	
			break;
		case 1:
			if(wait==0)
			{
				af.setSpurtXY(aimTeam[0].x+(aimTeam[0].isEnemy?70:-70), aimTeam[0].y);
				if(af.type==0){
					af.setSpurtXY(aimTeam[0].x+(aimTeam[0].isEnemy?24:-24), aimTeam[0].y);
				}
				setFighterStatus(af,Fighter.STATUS_SKILL1);
				runHurt(af);
				canvas.drawBattleInfo(skill.name);
			}
			else if (wait==1)
			{
				setFighterStatus(af,Fighter.STATUS_BACK);	
			}	
			break;
		case 2:
			if(wait==0)
			{
				// Fashion 2 plays from mid-screen at y 170; type 0 instead goes to the slot at
				// screenWidth-70.
				af.setSpurtXY(GameMap.screenWidth/2, 170);
				if(af.type==0){
					af.setSpurtXY(GameMap.screenWidth-70, 170);
				}
				setFighterStatus(af,Fighter.STATUS_SKILL2);
				runHurt(af);
				canvas.drawBattleInfo(skill.name);
			}
			else if (wait==1)
			{
				setFighterStatus(af,Fighter.STATUS_BACK);	
			}	
			break;
		case 4:
			if(wait==0)
			{
				setFighterStatus(af,Fighter.STATUS_CURE);
				canvas.drawBattleInfo(skill.name);
			}
			else if (wait==1)
			{
				setFighterStatus(af,Fighter.STATUS_STOP);
				if(skill.effectType!=0)
				engine.drawSkillEft(skill.effectType, aimTeam,af.isEnemy?1:0);
				runHurt(af);
				canvas.drawBattleInfo(skill.name);
			}
			else if (wait==3&&af.isEnemy)
			{
				setFighterStatus(af,Fighter.STATUS_BACK);	
			}
		break;
		case 5:
		case 6:
			if(wait==0)
			{
				setFighterStatus(af,Fighter.STATUS_CURE);
				canvas.drawBattleInfo(skill.name);
			}
			else if (wait==1)
			{
				setFighterStatus(af,Fighter.STATUS_MAGIC);
				if(skill.effectType!=0)
				{
					if(skill.fashion==5)
						engine.drawSkillEft(skill.effectType, aimTeam,af.isEnemy?1:0);
					else
						engine.drawSkillEft(skill.effectType,af.isEnemy?1:0);
				}
				runHurt(af);
				canvas.drawBattleInfo(skill.name);
			}
			else if(	wait>=2)
			{
				if(af.isEnemy)
				{
					if(wait==3)
						setFighterStatus(af,Fighter.STATUS_BACK);	
				}
				else
				{
					setFighterStatus(af,Fighter.STATUS_STOP);
				}	
			}
		break;
		// Escape uses the actor's index as its animation frame: the roll happens at frame 1 and
		// the result from frame 9. A failure puts the actor back at bx and by on the last frame
		// and sets wait to 3, which leads to actionOver.
		case 7:
			if(wait==0){
				setFighterStatus(af, Fighter.STATUS_MISS);
				canvas.drawBattleInfo(skill.name);
				
				if(af.index==1){
					isEscape=Tools.percent(af.excape);
				}
				if(af.index>=9){
					if(isEscape){		// 逃跑成功
						af.setStatus(Fighter.STATUS_STOP);
						MyGameCanvas.setST(MyGameCanvas.ST_PASS_EFFECT);
					}else{
						if(af.index==9){
							MyGameCanvas.setInfo(new String[]{"逃跑失败！"});
						}
						if(af.index>=af.motion.length-1){
							af.setStatus(Fighter.STATUS_STOP);
							af.x=af.bx;
							af.y=af.by;
							wait=3;
						}
					}
				}
			}
			break;

		}
		if(wait>=2){
			// Buffs and removeBuff apply exactly once, on the tick where wait equals 2.
			if(wait==2){
				runBuff(aimTeam);
				engine.removeBuff(skill.removeBuff, aimTeam[0]);
			}
			wait++;
		}
		if(wait>=8 && !runConHit(af))
			 actionOver(af);
	}
	
	
	/**
	 * A 30% chance of another formula-1 hit when the actor has conHit and the first target is
	 * alive and was hit. Damage is recomputed, the animation restarts from wait 0, and a type-2
	 * pop-up marks the extra hit.
	 */
	boolean runConHit(Fighter f){
		if(skill.formula==1 &&
				f.conHit&&
				aimTeam[0].hp>0&&
				aimTeam[0].isHited&&
				Tools.percent(30)
		){
			initActionVaule(f);
			wait=0;
			runSkillIndex=0;
			
			addHitNum(1, 2, f.x, f.y);
			return true;
		}	
		return false;
	
	}
	
	/**
	 * At step incureTime every target plays the hurt pose. Each hitIndex entry whose step equals
	 * runSkillIndex applies its hitNum column to every target, and only the last entry counts as
	 * the killing hit.
	 */
	private void runHurt(Fighter af)
	{
		if(skill.incureTime!=0&&skill.incureTime==runSkillIndex)
			for(int i=0;i<aimTeam.length;i++)
				setFighterStatus(aimTeam[i],Fighter.STATUS_INJUREING);
		for(int i=0;i<skill.hitIndex.length;i++)
			if(runSkillIndex==skill.hitIndex[i])
				for(int j=0;j<aimTeam.length;j++)
				{
					if(skill.formula==4)
					{
						cure(aimTeam[j],aimTeam[j].hitNum[i]);
					}
					else
					{
						hurt(aimTeam[j],aimTeam[j].hitNum[i],af.isFlash,i==skill.hitIndex.length-1);
					}
					if(i==0){
						hurtGetEp(af, aimTeam[i].isHited);
						hurtedGetEp(aimTeam[i]);
					}
				}
		runSkillIndex++;		
	}
	
	
	
	/**
	 * skill.buff is read as {buff row, chance percent, strength, turns}; targets that pass canBuff
	 * get the turns and strength written into that row.
	 */
	private void runBuff(Fighter[] f)
	{
		for(int i=0;i<f.length;i++)
		{
			if(!canBuff(f[i],skill))
				continue;
			f[i].buff[skill.buff[0]][0]  	=  skill.buff[3];
			f[i].buff[skill.buff[0]][1]  	=  skill.buff[2];
		}	
	}
	/**
	 * Refuses when the skill has no buff, the target was not hit, the chance roll fails, an active
	 * buff in that row is stronger, or the target is dead; allImm also blocks B_昏, B_毒 and B_睡眠.
	 * Equal strength is accepted: with strength 20 active, a new 20 refreshes the turns and a new
	 * 15 is rejected.
	 */
	private boolean canBuff(Fighter f, Skill sk){
		if(sk.buff==null||
				!f.isHited||
				!Tools.percent(skill.buff[1])||
				(f.buff[skill.buff[0]][0]!=0&&f.buff[skill.buff[0]][1]>skill.buff[2])||
				f.hp<=0)
			return false;
		
		switch(sk.buff[0]){
		case Fighter.B_昏:
		case Fighter.B_毒:
		case Fighter.B_睡眠:
			if(f.allImm){
				return false;
			}
			break;
		}
		
		return true;
	}
	
	/**
	 * Item timeline on wait: pose at 0, stop and effect at 9, hp and mp applied at 14, a jump to
	 * 25 at 18, and actionOver once the counter reaches 26. Zero amounts create no pop-up because
	 * addHitNum ignores them.
	 */
	private  void runUseItem(Fighter af)
	{		
		if(wait==0)
		{
			setFighterStatus(af,Fighter.STATUS_CURE);	
		}	
		
		if(wait==1+8)
		{
			setFighterStatus(af,Fighter.STATUS_STOP);	
			for(int i=0;i<aimTeam.length;i++)
				Effect.AddEffectList(aimTeam[i].x, aimTeam[i].y, 16, 0, aimTeam[i].y+31);			
			
		}
		if(wait>=6+8)
			for(int i=0;i<aimTeam.length;i++)
			{
				if(wait==6+8)
				{
					short numHp = (short)engine.addHpFormula(item.addHP, aimTeam[i].hp_max, item.addHP);	
					addHitNum(numHp, 1, aimTeam[i].x, aimTeam[i].y);
					aimTeam[i].hp += numHp;				
					aimTeam[i].hp=Math.min(aimTeam[i].hp, aimTeam[i].hp_max);
					
					short numMp = (short)engine.addHpFormula(item.addMP, aimTeam[i].mp_max, item.addMP);
					addHitNum(numMp, 1, aimTeam[i].x, aimTeam[i].y);
					aimTeam[i].mp += numMp;				
					aimTeam[i].mp=Math.min(aimTeam[i].mp, aimTeam[i].mp_max);
					aimTeam[i].setStatus(Fighter.STATUS_STOP);
					
				}
				if(wait==10+8){
					
				
					switch(item.type){
					default:
						wait=25;
						break;
					}
				}
			}
	
		
		if(++wait>=26)
			actionOver(af);	
	}
	
	/**
	 * Skips the call when the status is already set, so calling this every tick does not restart
	 * the animation.
	 */
	private void setFighterStatus(Fighter f,byte state)
	{
		if(f.curStatus!=state)
			f.setStatus(state);
	}
	
	

	
	/**
	 * Per-frame pop-up offsets: row 0 is x and row 1 is y, rising from 0 to -35. The nine columns
	 * set how many frames a pop-up lives.
	 */
	byte[][] adNum={
			{0,0,0,0,0,0,0,0,0},
			{0,-12,-18,-26,-30,-32,-35,-35,-35}
	 };
	/**
	 * Each pop-up is {value, type, x, y, frame}. Types 0 and 1 draw digits from image 16 or 17,
	 * and type 2 draws a fixed 36x18 image. Digits are centred by count: 250 has 3 digits, so the
	 * width is 14*3+2 = 44 and the number starts 22 pixels left of x.
	 */
	private void drawHitNum()
	{	
		for(int i=0;i<VhitNum.size();i++)
		{	
			int[] popup=(int[])VhitNum.elementAt(i);
			int clipW=14;
			int clipH=19;
			short img=0;
			switch(popup[1])
			{
				case 0:
					img=16;
					clipW=14;
					clipH=19;
					break;
				case 1:
					img=17;
					clipW=14;
					clipH=19;
					break;
				case 2:
					clipW=36;
					clipH=18;
					break;
			}
			
			if(popup[1]!=2)
			{
				popup[0]=Math.min(99999,popup[0]);
				byte seat=(byte)Tools.getSeat(popup[0]);
				int len=clipW*seat+(seat-1);
				Tools.drawnum(popup[0],img, 0, popup[2]-len/2+adNum[0][popup[4]], popup[3]+adNum[1][popup[4]], clipW, clipH,
						1, 3, popup[3]+31);
			}
			else
				Tools.addImage(img, popup[2]-clipW/2, popup[3]+adNum[1][popup[4]],36,(byte)0,popup[3]+31);
			
			if(++popup[4]>=adNum[0].length){
				// Decrementing i keeps the element that shifts into this slot from being skipped.
				VhitNum.removeElementAt(i);
				i--;
			}
		}
		
	}
	Vector VhitNum=new Vector();
	
	
	/**
	 * Queues a pop-up starting at frame 0; a value of 0 is never queued.
	 */
	private void addHitNum(int num,int type,int x,int y)
	{
		if(num==0)
			return;
		VhitNum.addElement(new int[]{num,type,x,y,0});
	}
	protected static final byte 
									B_WAIT    				=-1,
									B_READY 				=0,
									B_RUN 					=1,
									B_FRACTION			=2,
									B_FLACTION			=3,
									B_SELECTAIM 		=4,
									B_ACTIONREADY		=6,
									B_RUNACTION 		=5,
									
									B_ITEM 					=7,
									B_USEITEM			=9;
	
									
	protected static final byte 
									B_SKILL 					=10,
									B_OVER						=11,
									B_SHOP 					=12,
									B_BUYSURE			=13
									;
	
	
	/**
	 * Every state change resets index, so a cursor or phase value must be set after this call,
	 * never before it.
	 */
	public void setBattleST(byte st) {
		index=0;
		lastSt=curSt;
		curSt=st;
	}
	
	/**
	 * Match the literal x offsets and y values used by initBattleVaule.
	 */
	public static final short S1=30,S2=70;
	public static final short H1=130,H2=170,H3=220;
	
	/**
	 * Maps map.battleBg to a background image id.
	 */
	public static final short[] imgbattleBgImgs={0,1,2,3,4};
	/**
	 * Targets of the current action; createAimTeam rebuilds it and it lives until the next action
	 * replaces it.
	 */
	private Fighter[] aimTeam;
	
	private void drawBattleBG()
	{
		engine.drawColorScreenBG(0, 10);
		Tools.addImage(imgbattleBgImgs[engine.map.battleBg], GameMap.setOffX, GameMap.setOffY, 20, (byte)0, 10);
		Tools.addImage(14, GameMap.setOffX, GameMap.setOffY+GameMap.screenHeight, 36, (byte)0, 620);
		if(stopBattle)
			return;
		
		// Blinks the auto label: shown for three frames of every six.
		if(autoRun && MyGameCanvas.gameTime%6<3)
			Tools.addColorString((byte)4, "自动", GameMap.setOffX+180, GameMap.setOffY+50, 33, 0, 0xff0000, 9999);
		drawHead(GameMap.setOffX,GameMap.setOffY+GameMap.screenHeight-66);
		
		
	}
	
	/**
	 * Draw order: background, pop-ups, enemies, allies, then the state overlay, which lets later
	 * layers cover earlier ones. B_OVER and auto mode also advance game logic from this path.
	 */
	public void drawBattle()
	{	
		drawBattleBG();	
		drawHitNum();
		for(int i=0;i<fl.length;i++)
			fl[i].paint();

		for(int i=0;i<fr.length;i++)
			fr[i].paint();
		
		if(stopBattle)
			engine.drawColorScreenBG(0, 1);
		switch(curSt)
		{
		case B_WAIT:
		break;
		
		case B_READY:
			drawReady();
			break;
		case B_SELECTAIM:
			switch(lastSt)
			{
			case B_FRACTION:
			case B_ITEM:
			case B_SKILL:
				drawSelect(range);
			break;
			}
			break;
		case B_FRACTION:
			drawFrAction();
		break;
		case B_ITEM:
			drawItem(GameMap.setOffX, GameMap.setOffY,800);
		break;
		case B_SKILL:
			drawSkill(fr[actionIndex],GameMap.setOffX, GameMap.setOffY,800);
		break;
		case B_OVER:
			drawBattleOver();
		break;
		case B_SHOP:
			canvas.drawShopBuy(GameMap.setOffX, GameMap.setOffY, canvas.itemBuyData,800);
		break;
		case B_BUYSURE:
			canvas.drawShopBuy(GameMap.setOffX, GameMap.setOffY, canvas.itemBuyData,800);
			canvas.drawMakeSureItemBuy(GameMap.setOffX, GameMap.setOffY, 810);
		break;
		}
	}
	/**
	 * Ranges on the player's side start on the actor's own slot, and enemy ranges start on the
	 * first living enemy.
	 */
	private int getInitIndex()
	{
		
		switch(range)
		{
			case 1:
			case 2:
			case 5:
			case 6:
				return actionIndex;
			case 3:
			case 4:
				return getLive(true);
		}
		return 0;
	}
	/**
	 * Returns the first living slot on the requested side, or 0 if none is alive.
	 */
	private byte getLive(boolean leftTeam)
	{
		if(leftTeam)
		{
			for(int i=0;i<fl.length;i++)
			{
				if(fl[i].hp>0)
					return (byte)i;
			}
		}
		else
		{
			for(int i=0;i<fr.length;i++)
			{
				if(fr[i].hp>0)
					return (byte)i;
			}
		}
		return 0;
	}
	/**
	 * skill ends up referring to the shared engine.sk entry, and range follows that skill.
	 */
	void initSkill(int skIndex)
	{
		skill=null;
		skill=new Skill(engine);
		skill=engine.sk[skIndex];
		range=skill.range;
	}	
	private void initItem(byte id)
	{
		item=null;
		item=new Dish(engine);
		item=engine.dish[id];
		range=item.range;
	}	
	/**
	 * Range codes: 1 a living ally, 3 a living enemy, 5 a fallen ally. Group ranges 2, 4 and 6
	 * have no cursor to move, and out-of-bounds slots are refused.
	 */
	private boolean canSelect(byte range,int nextIndex)
	{
		switch(range)
		{
			case 1:
				if(nextIndex>=0&&nextIndex<=fr.length-1)
					return fr[nextIndex].hp>0;
				return false;
			case 2:
				return false;
			case 4:
				return false;
			case 3:
				if(nextIndex>=0&&nextIndex<=fl.length-1)
					return fl[nextIndex].hp>0;
				return false;
			case 5:
				if(nextIndex>=0&&nextIndex<=fr.length-1)
					return fr[nextIndex].hp<=0;			
				return false;
			case 6:
				return false;
		}
		return false;
	}
	/**
	 * Same single-target checks as canSelect, but group ranges 2, 4 and 6 can always be confirmed.
	 */
	private boolean canPress(byte range,int aim)
	{
		switch(range)
		{
			case 1:
				if(aim>=0&&aim<=fr.length-1)
					return fr[aim].hp>0;
				return false;
			case 2:
				return true;
			case 4:
				return true;
			case 3:
				if(aim>=0&&aim<=fl.length-1)
				{
					System.out.println("fl[aim].hp:: "+fl[aim].hp);
					return fl[aim].hp>0;
				}
				return false;
			case 5:
				if(aim>=0&&aim<=fr.length-1)
					return fr[aim].hp<=0;			
				return false;
			case 6:
				return true;
		}
		return false;
	}
	
	private void drawSelect(int range)
	{		
		drawArrow2(fr[actionIndex].x, fr[actionIndex].y);
		switch(range)
		{
			case 6:
					canvas.drawBattleInfo("全部");
					for(int i=0;i<fl.length;i++)
					{
						if(fl[i].hp>0)
						drawArrow1(fl[i].x+30, fl[i].y-15,false);
					}
					for(int i=0;i<fr.length;i++)
					{
						if(fr[i].hp>0)
							drawArrow1(fr[i].x-30, fr[i].y-15,true);
					}
			break;
			case 1:
				canvas.drawBattleInfo(fr[index].name);
				drawArrow1(fr[index].x-30, fr[index].y-15,true);
			break;
			case 2:
				canvas.drawBattleInfo("我方全体");
				for(int i=0;i<fr.length;i++)
				{
					if(fr[i].hp>0)
						drawArrow1(fr[i].x-30, fr[i].y-15,true);
				}
			break;
			case 4:
				canvas.drawBattleInfo("敌方全体");
				for(int i=0;i<fl.length;i++)
				{
					if(fl[i].hp>0){
						drawArrow1(fl[i].x+30, fl[i].y-15,false);
						drawHP(fl[i].x-15, fl[i].y+2, fl[i].hp, fl[i].hp_max );
					}
				}
			break;
			case 3:
				// An enemy level above 99 is shown as question marks.
				canvas.drawBattleInfo(fl[index].name+" "+(fl[index].level>99?"??":""+fl[index].level)+"级");
				drawArrow1(fl[index].x+30, fl[index].y-15,false);
				for(int i=0;i<fl.length;i++)
				{
					if(fl[i].hp>0)
					drawHP(fl[i].x-15, fl[i].y+2, fl[i].hp, fl[i].hp_max );
				}
			break;
			case 5:
				canvas.drawBattleInfo(fr[index].name);
				
				drawArrow1(fr[index].x-30, fr[index].y-15,true);
			break;
			
		}	
	}
	
	/**
	 * Range 1 and 5 take aimIndex on the actor's own side and range 3 on the opposing side. Ranges
	 * 2 and 4 take every living fighter of the own or opposing side, and range 6 takes everyone,
	 * including the dead.
	 */
	void createAimTeam(int range)
	{
		aimTeam=null;
		switch(range)
		{
			case 1:
			{
				aimTeam=new Fighter[1];
				aimTeam[0]=actionIndex<ROLEMAX?fr[aimIndex]:fl[aimIndex];
			}
			break;
			case 2:
			{
				byte live=getTotalLive(actionIndex<ROLEMAX?fr:fl);
				aimTeam=new Fighter[live];
				if(actionIndex<ROLEMAX)
				{
					byte skipped=0;
					// Collects living fighters in order. skipped counts the dead ones passed so each
					// search resumes after the last pick. Example: hp {0,50,30} gives live 2 and
					// aimTeam {fr[1], fr[2]}.
					for(int j=0;j<aimTeam.length;j++)
					{
						for(int i=j+skipped;i<fr.length;i++)
						{
							if(fr[i].hp>0)
							{
								aimTeam[j]=fr[i];
								break;
							}
							else
								skipped++;
						}	
					}
				}
				else
				{
					byte skipped=0;
					for(int j=0;j<aimTeam.length;j++)
					{
						for(int i=j+skipped;i<fl.length;i++)
						{
							if(fl[i].hp>0)
							{
								aimTeam[j]=fl[i];
								break;
							}
							else
								skipped++;
						}	
					}
				}
			}
			break;
			case 4:
			{
				// Gathers every living fighter on the opposing side, the same way range 2 does.
				byte live=getTotalLive(actionIndex<ROLEMAX? fl:fr);
				aimTeam=new Fighter[live];
				if(actionIndex<ROLEMAX)
				{
					byte skipped=0;
					for(int j=0;j<aimTeam.length;j++)
					{
						for(int i=j+skipped;i<fl.length;i++)
						{
							if(fl[i].hp>0)
							{
								aimTeam[j]=fl[i];
								break;
							}
							skipped++;
						}	
					}
				}
				else
				{
					byte skipped=0;
					for(int j=0;j<aimTeam.length;j++)
					{
						for(int i=j+skipped;i<fr.length;i++)
						{
							if(fr[i].hp>0)
							{
								aimTeam[j]=fr[i];
								break;
							}
							skipped++;
						}	
					}
				}
			}
			break;
			case 3:
			{
				aimTeam=new Fighter[1];
				aimTeam[0]=actionIndex<ROLEMAX?fl[aimIndex]:fr[aimIndex];
			}
			break;
			case 5:
			{
				aimTeam=new Fighter[1];
				aimTeam[0]=actionIndex<ROLEMAX?fr[aimIndex]:fl[aimIndex];
			}
			break;
			case 6:
				aimTeam=new Fighter[fr.length+fl.length];
				for(int i=0;i<fr.length;i++)
				{
					aimTeam[i]=fr[i];
				}
				for(int i=fr.length;i<aimTeam.length;i++)
				{
					aimTeam[i]=fl[i-fr.length];
				}
				
			break;
		}	
	}	
	/**
	 * Counts fighters with hp above 0; this sets the size of group target arrays.
	 */
	byte getTotalLive(Fighter[] f)
	{
		byte live=0;
	
		for(int i=0;i<f.length;i++)
		{
			if(f[i].hp>0)
				live++;
		}
		return live;
	}	
	private void drawReady()
	{
		if(stopBattle)
			return;
		canvas.drawBattleInfo("战斗即将开始！");
	}
	/**
	 * With autoRun set, this draw call itself starts the attack.
	 */
	private void drawFrAction()
	{
		if(autoRun)
			runAutoAttack();
		else
		{		
			drawArrow2(fr[actionIndex].x, fr[actionIndex].y);
			drawBattleMenu(GameMap.setOffX+GameMap.screenWidth/2-55, GameMap.setOffY+GameMap.screenHeight/2-70);
			canvas.drawBattleInfo(fr[actionIndex].name+"行动中");
		}
			
	}
	private void drawHead(int x,int y)
	{
		
		// In B_FRACTION and B_SELECTAIM all boxes get offset 205; otherwise box i sits at
		// 150+57*i, so i=2 gives 264.
		for(int i=0;i<fr.length;i++)
			canvas.drawHeadBox(fr[i], x+(curSt==B_FRACTION||curSt==B_SELECTAIM?205:150+i*57), y, i,620);
					
	}
	
	boolean isAction(int id)
	{
		// True only outside B_READY when actionIndex equals id and is at most ROLEMAX.
		if(curSt!=B_READY && actionIndex<=ROLEMAX)
		{
			if(actionIndex==id)
				return true;
			else 
				return false;
		}			
		else
			return false;	
	}
	/**
	 * Highlight position for each command cursor value, relative to the menu image.
	 */
	int [][] btAjustData={
							{44,40},{11,74},{10,14},{78,4},{85,51},{52,81}									
			};
	
	/**
	 * Source rectangle {x, y, w, h} for each highlight; x moves by 25*mIndex to show one of three
	 * frames.
	 */
	int [][] btfData={
								{0,0,25,22},{1,46,24,23},{1,22,23,24},{1,115,22,27},{2,92,23,23},{1,69,22,23}
				};
	int mIndex=0;
	private void drawBattleMenu(int x,int y)
	{		
		Tools.addImage(7, x, y, 20, (byte)0, 620);
		Tools.addImage(15, x+btAjustData[index][0], y+btAjustData[index][1], btfData[index][0]+25*mIndex, btfData[index][1], btfData[index][2], btfData[index][3], 20, (byte)0, 620);
		
		
		// mIndex cycles 0, 1, 2 on each draw to animate the highlight.
		if(++mIndex>2)
			mIndex=0;
		
		if(!canEscape)
		{
			
		}
	}
	// values from ROLEMAX up index into fl, lower ones into fr
	byte actionIndex=0;
	
	 public void drawArrow2(int x,int y)
	{	
		// Frames 0,1,2,1 make a bouncing cycle of four game ticks; each frame is 14 pixels down
		// the image strip.
		byte[] motion={0,1,2,1};
    	Tools.addImage(9,x-19,y+7, 0, motion[MyGameCanvas.gameTime%motion.length]*14,38,14, 36, (byte)0, 31);
	
	}
	
	public void drawArrow1(int x,int y,boolean isMir)
	{
		byte[] motion={0,1,2,1};
    	// Allies get the mirrored arrow, and the depth y+46 puts it in front of the target.
    	Tools.addImage(8,x-12,y+6, 0, motion[MyGameCanvas.gameTime%motion.length]*13,23,13, 36, isMir?(byte)1:0, y+30+16);
	}
	
	private short getEmyExp(){
		short total=0;
		for(int i=0;i<fl.length;i++)
		{
			total+=fl[i].exp;
		}
		return total;
	}
	/**
	 * Sums the enemies' money values and doubles them; getExpAndMoney then applies moneyRate on
	 * top.
	 */
	private short getEmyMoney(){
		short total=0;
		for(int i=0;i<fl.length;i++)
		{
			total+=fl[i].getMoney;
		}
		return   (short) (total*2);
	}
	/**
	 * An empty right team counts as defeated; battleWin likewise treats an empty left team as
	 * beaten.
	 */
	private boolean battleFalse()
	{
		for(int i=0;i<fr.length;i++)
		{
			if(fr[i].hp>0)
				return false;
		}
		return true;
	}
	private boolean battleWin()
	{
		for(int i=0;i<fl.length;i++)
		{
			if(fl[i].hp>0)
				return false;
		}
		return true;
	}
	/**
	 * Dead fighters do not block the round. turn is incremented only when this returns true, so
	 * each completed round is counted once.
	 */
	private boolean checkTurnOver()
	{
		for(int i=0;i<fr.length;i++)
		{
		
			if(!fr[i].isTurnOver && fr[i].hp>0)
				return false;
		}
	
			
		for(int i=0;i<fl.length;i++)
		{
			if(!fl[i].isTurnOver&& fl[i].hp>0)
				return false;
		}	
		turn++;
		return true;
	}
	private void setAllRoleTurn()
	{
		for(int i=0;i<fr.length;i++)
			fr[i].isTurnOver=false;
		for(int i=0;i<fl.length;i++)
			fl[i].isTurnOver=false;
	}
	byte aimIndex;
	
	
	
	/**
	 * Retries until it lands on a living enemy, so at least one must be alive; B_RUN reaches the
	 * menus only after battleWin has returned false.
	 */
	private byte getRndEnemyAim(){
		
		byte rndAim=0;
		rndAim=(byte) GameEngine.nextInt(fl.length-1);
		while(!(fl[rndAim].hp>0))
		{
			rndAim=(byte) GameEngine.nextInt(fl.length-1);
		}
		return rndAim;
	
	}
	/**
	 * For an enemy actor, range 1 picks its own side's slot and range 3 picks a party slot,
	 * matching what createAimTeam reads. Group ranges and range 5 give 0.
	 */
	private byte getEmyAIAim(byte range)
	{
		byte rndAim=0;
		switch(range)
		{
			case 1:
				rndAim=(byte) GameEngine.nextInt(fl.length-1);
				while(!(fl[rndAim].hp>0))
				{
					rndAim=(byte) GameEngine.nextInt(fl.length-1);
				}
			break;
			case 2:
			case 4:
			case 6:
				rndAim=0;		
			break;
			case 3:
				rndAim=(byte) GameEngine.nextInt(fr.length-1);
				while(!(fr[rndAim].hp>0))
				{
					rndAim=(byte) GameEngine.nextInt(fr.length-1);
				}
				break;
			case 5:
			break;
			
		}
		return rndAim;
	}

	/**
	 * Picks the living fighter with the highest speed that has not acted yet. Because the
	 * comparison is strict, ties go to the earlier ally, and allies win ties with enemies; fr
	 * speeds {8,12} against an enemy at 12 choose fr[1]. Enemies are returned as slot+ROLEMAX, and
	 * 0 is returned if nobody qualifies.
	 */
	public byte getAcitonFighterIndex(){
			
		byte fighterIndex=0;
			
		int speed=-1;
		for(int i=0;i<fr.length;i++)
		{

			if(!fr[i].isTurnOver &&fr[i].hp>0&&getRoleSpe(fr[i])>speed){
				speed=getRoleSpe(fr[i]);
				fighterIndex=(byte) i;
			}

		}	
		for(int i=0;i<fl.length;i++)
		{
			if(!fl[i].isTurnOver &&fl[i].hp>0&& getRoleSpe(fl[i])>speed){
				speed=getRoleSpe(fl[i]);
				fighterIndex=(byte) (i+ROLEMAX);
			}
		}		
		// Also resets the map offset to 0,0 before the next actor is returned.
		GameMap.setOff(0,0);
		
		return fighterIndex;
				
	}

	private int getRoleSpe(Fighter r)
	{
		return r.speed;
		
	}
	public void drawHP( int x,  int y, int hp, int hp_Max){
		
		Tools.addRect( (byte)1,  x,  y,   42, 6 , true,20, 0x4C4646, 100 );
		Tools.addRect( (byte)1,  x,  y,   42, 6 , false,20, 0x5D1414, 100 );
		// The inner bar is 40*hp/hp_Max pixels wide; hp 30 of 120 gives 10.
		Tools.addRect( (byte)1,  x+1,  y+1, 40*hp/hp_Max, 4 , true,20, 0xff0000, 100 );
	
	}



}
