import javax.microedition.lcdui.Canvas;

public final class MyGameCanvas extends Canvas{
// 屏幕绘制相关-----------------------------------  
  public static int strHeight = FONT_SMALL.getHeight();
  static byte gameStatus = -5;
  /**
   * Confirm screens go back to lastStatus when the selected row is empty.
   */
  static byte lastStatus = gameStatus;
  public static int gameTime = 0;    // 全局时钟
  GameEngine engine;
  
// 菜单相关---------------------------------------
  byte itemIndex;							//每一个菜单项目当前被选中的
  int line = 0;				//列表中的有效项数
  int page = 5;
  int row = 0;
  byte yornIndex;			//记录yorn选择项目
  boolean isPress;
  
  // 图片资源----------------------------------------
  byte[][] bar1Data = { { 0, 50, 16, 16 }, { 0, 67, 16, 16 },
	{ 17, 50, 16, 16 },{ 17, 67, 16, 16 }  //条
       };
  
  void drawScrollBar(int x, int y, int lines, int allLines, int first,
		int drawLevel) {
	// No bar is needed when every line fits. The thumb height scales with the visible share, e.g.
	// 5 of 20 lines gives 63*5/20 = 15.
	if (lines >= allLines) {
	    return;
	}
	// 滚动按钮的高度
	int buttonH = 63*lines/allLines;
  }
  
  /** 
   * 绘制当前有多少钱
   */
  void drawMoney(int x, int y, int drawLevel) {
	// Four 12-pixel frames cycle with the clock: gameTime 5 gives source x 5 % 4 * 12 = 12.
	Tools.addImage(185, x, y, gameTime % 4 * 12, 0, 12, 12, 36, (byte)0, drawLevel);
	Tools.drawnum(GameEngine.money, 270, 0, x + 16, y - 1, 8, 10,0, 3, drawLevel);
  }
  
  void drawItemPrice(int x, int y, int drawLevel) {
	Tools.addImage(186, x, y, 36, (byte)0, drawLevel);
	Tools.drawnum(GameEngine.money, 270, 0, x + 16, y - 1, 8, 10,0, 3, drawLevel);
  }
  
// Beg////////////////////////////////////////////////////////////卖出界面/////////////////////////////////////////////////////////////	
  static int sailID = 0;//0是food,1是equip,2是item
  static byte[][] sailData;
  
  public static void setSailData(int id){
	  // 0 copies food, 1 equipment, 2 dishes; any other id leaves sailData as it was.
	  switch(id){
	  	case 0:
	  		setSailData(GameEngine.foodData);
	  		break;
	  	case 1:
	  		setSailData(GameEngine.equipData);
	  		break;
	  	case 2:
	  		setSailData(GameEngine.dishData);
	  	break;
	  }
  }
  //初始话卖出界面
  public static void setSailData(byte[][] data){
	  // Deep copy: each row is a new array, so edits to sailData never reach the bag arrays it was
	  // copied from.
	  sailData = new byte[data.length][];
	  for(int i  = 0;i<sailData.length;i++){
		  sailData[i]  = new byte[data[i].length];
		  for(int j = 0;j<sailData[i].length;j++){
			  sailData[i][j] = data[i][j];
		  }
	  }
  }
  
  public void dataToData(byte[][] data,byte[][] newData){
	  newData = new byte[data.length][];
	  for(int i  = 0;i<newData.length;i++){
		  newData[i]  = new byte[data[i].length];
		  for(int j = 0;j<sailData[i].length;j++){
			  sailData[i][j] = data[i][j];
		  }
	  }
  }
  //物品的原价的百分比
  static int pricePro = 100;
  
  //卖出确认界面
  private void drawSail(int x,int y,int drawLevel){
	  byte num = sailData[itemIndex][0];
	  	byte type = sailData[itemIndex][1];
	  	byte id = sailData[itemIndex][2];
		  // A row with count 0 is an empty slot, so nothing is drawn and the previous status comes
		  // back.
		  if(num == 0){setST(lastStatus);return;}
		  short price = 0;
		  String name = "";
		  //卖出价为原价的一半
		  switch(type){
		  	case 0:
		  		// Sale price is half the scaled base price, in integer arithmetic: base 30 at
		  		// pricePro 100 gives 30*100/100/2 = 15, and base 1 gives 0.
		  		price = (short)(GameEngine.equip[id].price*pricePro/100/2);
		  		name = GameEngine.equip[id].name+"×"+num;
		  		break;
		  	case 3:
		  		price = (short)(GameEngine.food[id].price*pricePro/100/2);
		  		name = GameEngine.food[id].name+"×"+num;
		  		break;
		  	case 4:
		  		price = (short)(GameEngine.dish[id].price*pricePro/100/2);
		  		name = GameEngine.dish[id].name+"×"+num;
		  		break;
		  }
		  int sx = 108,sy = 148;
		  
		  drawBar((short)255,bar1Data, x+sx,y+sy,144,74,0xE5D56F,drawLevel,false);
		  
		  Tools.addString(
					(byte)4,
					"以" +price*num + "两出售", 
					x + 180,
					y+sy+12,
					33, 
					0,
					drawLevel);
		  
		  Tools.addString((byte)4, name, x + 180 ,  y+sy+32, 33,
					0xffffff, drawLevel);
		  
		  drawYesOrNo(x ,y + sy+50, 10, 0,drawLevel);
		  
		  //按下确定则卖出并刷新卖出列表
		  if(isPress){
			  // Math.max keeps a sale worth at least 1, so an item whose halved price rounds down
			  // to 0 still pays out 1.
			  GameEngine.money += Math.max(1, price*num);
			  switch(sailID){
			  	case 0:
			  		engine.removeFood(itemIndex,num,(byte)43,true);
			  		break;
			  	case 1:
			  		engine.removeEquip(itemIndex,num,(byte)43,true);
			  		break;
			  	case 2:
			  		engine.removeDish(itemIndex,num,(byte)43,true);
			  		break;
			  }
			  // Rebuild the copy from the bag after removal so the list shows the new counts;
			  // itemIndex goes back to the first row.
			  setSailData(sailID);
			  isPress = false;
			  itemIndex = 0;
		  }
  }
///////End////////////////////////////////////////////////卖出界面/////////////////////////////////////////////////////////////
  
  
  byte[][] equipMentBuyData;
  byte[][] foodBuyData;
  int money;
  public void initEquipMentBuyData(byte[] data){
	  // Rows are {count, type, id}; rows past data.length stay {0,0,0} and read as empty. data
	  // must not be longer than bagMax.
	  equipMentBuyData = new byte[GameEngine.bagMax][3];
		for(int i = 0; i < data.length;i++){
			equipMentBuyData[i][0] = 1;
			equipMentBuyData[i][1] = 0;
			equipMentBuyData[i][2] = data[i];
		}
  }
  //初始化food的buy的data
  public void initFoodBuyData(byte[] data){
	  foodBuyData = new byte[GameEngine.bagMax][3];
		for(int i = 0; i < data.length;i++){
			foodBuyData[i][0] = 1;
			foodBuyData[i][1] = 3;
			foodBuyData[i][2] = data[i];
		}
  }
  public void drawMakeSureFoodBuy(int x,int y,int drawLevel){
	  byte num = foodBuyData[itemIndex][0];
	  	byte type = foodBuyData[itemIndex][1];
	  	byte id = foodBuyData[itemIndex][2];
		  if(num == 0){setST(lastStatus);return;}
		  // Buying costs the full base price scaled by pricePro, e.g. 40*80/100 = 32.
		  short price = (short)(GameEngine.food[id].price*pricePro/100);
		  String name = GameEngine.food[id].name;
		  int sx = 108,sy = 148;
		  
		  drawBar((short)255,bar1Data, x+sx,y+sy,144,74,0xE5D56F,drawLevel,false);
			
		  Tools.addString(
					(byte)4,
					"以" +price*buyNum + "两购买", 
					x + 180,
					y+sy+12,
					33, 
					0,
					drawLevel);
			
			
		  Tools.drawnum(buyNum,270,0,x + 180-40, y+sy+37, 8, 10,0,1,drawLevel);
		  Tools.addImage(253, x + sx+25,y+sy+26, 0, 0, 8, 11, 20,(byte)0,drawLevel);
		  Tools.addImage(253, x + sx+40,y+sy+26,8, 0, 8, 11, 20, (byte)0, drawLevel);
			
			Tools.addString((byte)4, name, x + 180-10 ,  y+sy+32+strHeight/2, 36,
					0xffffff, drawLevel);
			
			drawYesOrNo(x ,y + sy+50, 10, yornIndex,drawLevel);
			
			//按下确定还是按下取消
			if(isPress){
				//已经没有了
				if(num == 0){
					setST((byte)111);
					isPress = false;
					return;
				}
				//如果背包没满并且钱大于购买的数量
				if(engine.canAddData(GameEngine.foodData)){
					if(GameEngine.money >= price*buyNum){
						GameEngine.money -= price*buyNum;
						// The new row carries the chosen buyNum, not the shop row's count of 1.
						byte[] bs = {buyNum,3,id};
						GameEngine.addItem(bs, GameEngine.foodData);
						setInfo(new String[]{"买入 "+name+"×"+(buyNum)});														
						setST((byte)111);
					}
					//钱不够了
					else
						setInfo(new String[]{"钱不够了"});
				}
				//包裹已满
				else
					setInfo(new String[]{"包裹已经满了"});
				
				// In battle the battle state moves to 12 whatever the outcome: bought, short of
				// money or bag full.
				if(GameEngine.isBattle)
					engine.battle.setBattleST((byte)12);
				
				isPress = false;
			}
  }
  
  public void drawShopBuy(int x,int y,byte[][] data,int drawLevel){
	  
	  int sx = 92,sy = 78;
	  // The shop background is drawn for every status except 19.
	  if(gameStatus != 19)
		  Tools.addImage(181, GameMap.setOffX, GameMap.setOffY, 20, (byte)0, drawLevel - 2);
	  
	  drawBar((short)255,bar1Data, x+sx,y+sy,176,204,0,drawLevel,false);
		
		Tools.addColorString((byte)4, "商  店", x + 180 , y+sy+8 , 33,
				0, 0xFF5A5A, drawLevel);
		
		drawBag(x+sx+14,y+sy+18,data,drawLevel);
		
		drawBar((short)255,bar1Data, x+sx+9,y+sy + 113,158,67,0,drawLevel,false);
		if(data != null)
		drawItemInfo(x+sx+15,y+sy + 110,data[itemIndex],drawLevel); //显示itemIndex选中项的信息
		
		//选择框,根据选中itemIndex的位置,再加上背包的坐标偏移
		drawSelection(x+sx+12,y + 8 +(itemIndex-row) * 18+sy, drawLevel,true);
		
		// The selected index is passed as the thumb position and the used-row count as the list
		// length.
		drawHuaBar(x+sx+165,y+sy+20,itemIndex,data.length - GameEngine.getBagEmpty(data),drawLevel + 1);
		
		//画价格上面的钱袋图标
		Tools.addImage(186, x+sx+90, y+sy+166, 20, (byte)0, drawLevel);
		// The shown price follows gameStatus: 38 dishes, 41 equipment, 111 food, any other status
		// dishes. It is the base price, not scaled by pricePro.
		money = gameStatus==38?
				GameEngine.dish[data[itemIndex][2]].price:
				gameStatus==41?
				GameEngine.equip[data[itemIndex][2]].price:
				gameStatus==111?
				GameEngine.food[data[itemIndex][2]].price:
				GameEngine.dish[data[itemIndex][2]].price;
	  	Tools.drawnum(money, 270, 0, x+sx+110, y+sy+175, 8, 10,0, 3, drawLevel);  
	  	drawMoney(x+sx+58, y+sy+193, drawLevel+10);
		//画出返回和确定按钮
		Tools.addString((byte)4,"确认", x+sx+4, y+sy+185,
				20, 0xFFF8A9, drawLevel);
		Tools.addString((byte)4, "返回", x+sx+140, y+sy+185,20,
							0xFFF8A9, drawLevel);
  }
  
  public void drawMakeSureEquipmentBuy(int x,int y,int drawLevel){
	  byte num = equipMentBuyData[itemIndex][0];
	  	byte type = equipMentBuyData[itemIndex][1];
	  	byte id = equipMentBuyData[itemIndex][2];
		  if(num == 0){setST(lastStatus);return;}
		  short price = (short)(GameEngine.equip[id].price*pricePro/100);
		  String name = GameEngine.equip[id].name;
		  int sx = 108,sy = 148;
		  
		  drawBar((short)255,bar1Data, x+sx,y+sy,144,74,0xE5D56F,drawLevel,false);
			
			Tools.addString((byte)4,
					"以" +price + "两购买", 
					x + 180,
					y+sy+12,
					33, 
					0,
					drawLevel);
			
			
			Tools.addString((byte)4, name, x + 180 ,  y+sy+28, 33,
					0xffffff, drawLevel);
			
			drawYesOrNo(x ,y + sy+50, 10, 0,drawLevel);
			
			//按下确定还是按下取消
			if(isPress){
				//已经没有了
				if(num == 0){
					setST((byte)41);
					isPress = false;
					return;
				}
				//如果背包没满并且钱大于购买的数量
				if(engine.canAddData(GameEngine.equipData)){
					if(GameEngine.money >= price){
						GameEngine.money -= price;
						// Equipment adds the shop row itself, so its count is that row's 1.
						byte[] bs = equipMentBuyData[itemIndex];
						GameEngine.addItem(bs, GameEngine.equipData);
						setInfo(new String[]{"买入 "+name+"×"+num});														
						setST((byte)41);
					}
					//钱不够了
					else{
						setInfo(new String[]{"钱不够了"});
						System.out.println("状态1--"+gameStatus);
					}
				}
				//包裹已满
				else
					setInfo(new String[]{"包裹已经满了"});
				
				isPress = false;
			}
			System.out.println("状态2--"+gameStatus);
  }
  //购买数量
  byte buyNum;
  public void initItemBuyData(byte[] data){
	  itemBuyData = new byte[GameEngine.bagMax][3];
		for(int i = 0; i < data.length;i++){
			itemBuyData[i][0] = 1;
			itemBuyData[i][1] = 4;
			itemBuyData[i][2] = data[i];
		}
  }
  
  byte[][] itemBuyData;
  public void drawMakeSureItemBuy(int x,int y,int drawLevel){
	  byte num = itemBuyData[itemIndex][0];
	  	byte type = itemBuyData[itemIndex][1];
	  	byte id = itemBuyData[itemIndex][2];
		  if(num == 0){setST(lastStatus);return;}
		  short price = (short)(GameEngine.dish[id].price*pricePro/100);
		  String name = GameEngine.dish[id].name;
		  int sx = 108,sy = 148;
		  
		  drawBar((short)255,bar1Data, x+sx,y+sy,144,74,0xE5D56F,drawLevel,false);
			
			Tools.addString((byte)4,
					"以" +price*buyNum + "两购买", 
					x + 180,
					y+sy+12,
					33, 
					0,
					drawLevel);
			
			Tools.drawnum(buyNum,270,0,x + 180-50, y+sy+37, 8, 10,0,1,drawLevel);
			Tools.addImage(253, x + sx+15,y+sy+26, 0, 0, 8, 11, 20, (byte)0,drawLevel);
			Tools.addImage(253, x + sx+30,y+sy+26,8, 0, 8, 11, 20, (byte)0, drawLevel);
			
			Tools.addString((byte)4, name, x + 180-20 ,  y+sy+32+strHeight/2, 36,
					0xffffff, drawLevel);
			
			drawYesOrNo(x ,y + sy+50, 10, yornIndex,drawLevel);
			
			//按下确定还是按下取消
			if(isPress){
				//已经没有了
				if(num == 0){
					setST((byte)38);
					isPress = false;
					return;
				}
				//如果背包没满并且钱大于购买的数量
				if(engine.canAddData(GameEngine.dishData)){
					if(GameEngine.money >= price*buyNum){
						GameEngine.money -= price*buyNum;
						byte[] bs = {buyNum,4,id};
						GameEngine.addItem(bs, GameEngine.dishData);
						setInfo(new String[]{"买入 "+name+"×"+buyNum});																		
					}
					//钱不够了
					else
						setInfo(new String[]{"钱不够了"});
				}
				//包裹已满
				else
					setInfo(new String[]{"包裹已经满了"});
				
				if(GameEngine.isBattle)
					engine.battle.setBattleST((byte)12);
				else
					setST((byte)38);
				isPress = false;
			}
  }
  
  //画出列表右侧的滑动条
  private void drawHuaBar(int x,int y,int bagUsed,int bagMax,int drawLevel){
	int motion,dis;
	  // Lists under 5 rows get no bar; this also keeps bagMax - 1 from being 0 below.
	  if(bagMax < 5)
		  return;
	  // Thumb step per row, e.g. 7 rows gives 68/6 = 11. The last row jumps to 68 so the 12-pixel
	  // thumb ends flush with the 80-pixel track.
	  motion = 68 / (bagMax - 1);
	  
	  if(bagUsed == bagMax-1)
		  dis = 68;
	  else
		  dis = motion * bagUsed;
	  
	  Tools.addRect((byte)1,x,y,3,80,true,20,0x003366,drawLevel);
	  Tools.addRect((byte)1,x,y+dis, 3,12,true,20,0x66CCCC,drawLevel);
  }
  int bagM = 6,bagN = 4;
  
  private void drawBag(int x,int y,byte[][] data,int drawLevel){
	  String s = "";
	  byte num = 0, type = 0, id = 0;
	  if(data == null){
		  return;
	  }
	  int i = row;
	  line = data.length - GameEngine.getBagEmpty(data);
	  //若只有几行,就affect0-line; 若大于一页, 就affectStart-affectstart+page
	  for(;i < (line - row > page ? page + row : line);i++){
		  num = data[i][0];
		  type = data[i][1];
		  id = data[i][2];
		  s = "";
		  if(num == 0)
			  continue;
		  switch(type){
		  	case 0:
			  	s = GameEngine.equip[id].name;
			  	// Equipment types 0 to 3 index roleName, and that name is appended in brackets.
			  	if(GameEngine.equip[id].type <= 3)
			  		s =  new StringBuffer(s).append(" ("+GameData.roleName[GameEngine.equip[id].type]+")").toString(); 
			  	
			  	break;
		  	case 2:
		  		s = GameEngine.pav[id].name;
		  		break;
		  	case 3:
		  		s = GameEngine.food[id].name;
		  		break;
		  	case 4:
		  		s = GameEngine.dish[id].name;
		  		break;
		  }
		  
		  // Rows are 18 pixels apart; i - row is always below page here, so the modulo leaves it
		  // unchanged.
		  Tools.addString((byte)4, s, x , y+(i-row) % page * 18
				  ,20, 0xF0E819, drawLevel);
		  
		  if(gameStatus == 111
			||gameStatus == 103
			 ||gameStatus == 102){
			  // In statuses 111, 103 and 102 the shown count is taken from the last used row with
			  // the same id, whatever its type.
			  num = 0;
			  for(int j = 0;j< data.length - GameEngine.getBagEmpty(data);j++)
				  if(data[j][2] == id)
					  num = data[j][0];
			  Tools.addImage(272, x + 110, y-1+(i - row) % page * 18,120, 0, 11, 16,
						20, (byte) 0, drawLevel);
			  Tools.drawnum(num, 272, 0, x + 135, y+15 + (i - row) % page * 18, 10, 16, 1, 1, drawLevel);
		  }
	  }
  }
  
  private void drawBagBG(int x,int y,int drawLevel){
  }
  
  private void drawItemInfoBar(int x ,int y,int drawLevel){
	  Tools.addARC((byte)0,x,y,158,62,4,4, false,20, 0x5DB4E3, drawLevel);
  }
}
