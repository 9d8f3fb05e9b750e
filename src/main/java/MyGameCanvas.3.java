import javax.microedition.lcdui.Canvas;

public final class MyGameCanvas extends Canvas {
		 static  byte gameStatus = -5;
        /**
         * Shared animation frame for drawMenuArrow. Every call advances it, so several arrows
         * drawn in one frame advance it several times.
         */
        static int index = 0;
        public static int gameTime = 0;
        GameEngine engine;
        byte mainMenuIndex;
        byte roleEquIndex;
        byte equipIndex;
        byte[] dataIndex;
        byte[][] equipData;
        
        
        byte[][] battleItemData; //战斗中物品数据
        byte[] battleItemIndex; //战斗物品在背包中的下标
        
        static byte[][] sailData;
        
        byte[][] bar1Data = {
                {0, 50, 16, 16}, {0, 67, 16, 16}, {17, 50, 16, 16}, {17, 67, 16, 16}
        };
        
        /**
         * Nothing is drawn for new equipment of type 6. When the own slot is empty (first byte 0),
         * the difference is forced to 1 so an up arrow shows.
         */
        private void drawEuqipCompare(int x, int y, byte[] ownEquip, byte[] newEquip, int drawLevel){
                byte type0 = GameEngine.equip[newEquip[2]].type;
                byte type1 = ownEquip[0];
                if(type0 == 6){
                        return;
                }
                drawCompareArrow(x + 64, y + 36, type1 == 0 ? 1 : GameEngine.equip[newEquip[2]].property1 - GameEngine.equip[ownEquip[2]].property1, drawLevel);
                drawCompareArrow(x + 64, y + 36, type1 == 0 ? 1 : GameEngine.equip[newEquip[2]].property2 - GameEngine.equip[ownEquip[2]].property2, drawLevel);
                 
        }
        /**
         * a is a property difference. Zero draws nothing, a positive value takes the 8x11 cell at
         * source x 0, and a negative value the cell at x 8. The arrow bobs one pixel, two ticks at
         * each height, as gameTime % 4 runs 0..3.
         */
        private void drawCompareArrow(int x, int y, int a, int drawLevel){
                if(a == 0){
                        return;
                }
                Tools.addImage(253, x - 4, y - (gameTime % 4 < 2 ? 0 : 1), a > 0 ? 0 : 8, 0, 8, 11, 36, (byte) 0, drawLevel);
                
                
        }
        
        
        /**
         * Direction 3 draws with transform 0 and every other direction with transform 1. The frame
         * is the 10-pixel cell at source x 10 * index, cycling 0, 1, 2.
         */
        public void drawMenuArrow(int x, int y, int direction, int drawLevel){
        	
            if(direction == 3){
                    Tools.addImage(252, x, y, 10 * index, 0, 10, 13, 36, (byte)0, drawLevel);
            }else{
                    Tools.addImage(252, x, y, 10 * index, 0, 10, 13, 36, (byte)1, drawLevel);	
            }
            index++;
            if(index > 2){
                    index = 0;
            }
        }
 
        
        private void equipmentReplace(Fighter r){
    
        	
        	// Row 0 of the list is the placeholder added by createEuqipmentData, so choosing it
        	// takes the equipped item off into the bag.
        	if(equipIndex == 0){
                    // Nothing is equipped in this slot, so return before the role's properties are
                    // recomputed.
                    if(r.itemData[roleEquIndex][0] == 0){
                            return;
                    }
                    // The item comes off only when the bag has room; otherwise it stays equipped
                    // and only the message is shown.
                    if(engine.canAddData(GameEngine.equipData)){
                            GameEngine.addItem(r.itemData[roleEquIndex], GameEngine.equipData);
                            GameEngine.cleanData(roleEquIndex, r.itemData);
                            createEuqipmentData(getReplaceEquipmentType());
                    }else{
                            setInfo(new String[] { "包裹已经满了" });
                    }
            }else{
                    // dataIndex maps the list row back to its index in GameEngine.equipData. The
                    // item's level must not exceed the role's level.
                    if(GameEngine.equip[GameEngine.equipData[dataIndex[equipIndex]][2]].level <= r.level){
                            // With an empty slot the bag entry is removed after being copied in.
                            // With an occupied slot only replaceData runs and no bag row is
                            // removed.
                            if(r.itemData[roleEquIndex][0] == 0){
                                    GameEngine.replaceData(r.itemData, GameEngine.equipData, roleEquIndex, dataIndex[equipIndex]);
                                    GameEngine.removeData(dataIndex[equipIndex], GameEngine.equipData);
                                    // The list loses the row just moved into the empty slot, so
                                    // the cursor steps back one to stay inside the rebuilt list.
                                    equipIndex--;
                            }else{
                                    GameEngine.replaceData(r.itemData, GameEngine.equipData, roleEquIndex, dataIndex[equipIndex]);
                            }
                            
                            createEuqipmentData(getReplaceEquipmentType());
                    }else{
                            setInfo(new String[] { "等级不够" });
                    }
            }
            
            // This runs after a change and also after a refused one, but not after the early
            // return above.
            r.upDateRoleProperty();
            engine.upDateRolePav(r);
            
    }
    private byte[] getReplaceEquipmentType(){
            return GameData.roleEquipType[GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]].type][roleEquIndex];
    }
    
    private void createEuqipmentData(byte[] type){
            // Row 0 is always the placeholder {-1, 0, 0} with bag index -1, so list row n > 0 is
            // the n-th matching bag entry.
            equipData = new byte[][]{
            {-1, 0, 0}
            };
            dataIndex = new byte[]{-1};
            
            
            for(int i=0;i<GameEngine.equipData.length;i++){
                    // Skips empty bag entries (first byte 0) and entries whose second byte is
                    // nonzero.
                    if(GameEngine.equipData[i][0] == 0 || GameEngine.equipData[i][1] != 0){
                            continue;
                    }
                    if(checkEquipType(type, GameEngine.equip[GameEngine.equipData[i][2]].type)){
                    		// Both arrays grow by one row per match, which keeps equipData and
                    		// dataIndex aligned row for row.
                    		equipData = GameEngine.addData2(equipData, GameEngine.equipData[i]);
                            dataIndex = GameEngine.addData1(dataIndex, (byte)i);
                    }
                   
            }
            
    }
    
    /**
     * Returns true when the type appears in the allowed list; an empty list matches nothing.
     */
    private boolean checkEquipType(byte[] from, byte to){
            for(int i=0;i<from.length;i++){
                    if(to == from[i]){
                            return true;
                    }
            }
            return false;
    }
    void createItemData(){
		
	        battleItemData = null;
	        battleItemIndex = null;
	        
	        
	        // Both arrays are rebuilt at full bag size. Unused rows keep a first byte of 0 and an
	        // index of -1.
	        battleItemData = new byte[GameEngine.bagMax][3];
	        battleItemIndex = new byte[GameEngine.bagMax];
	        for(int i=0; i<battleItemIndex.length; i++){
	        	battleItemIndex[i] = -1;
	        }
	        
	        for(int i=0; i<GameEngine.bagMax; i++){
	        	if(GameEngine.dishData[i][0] == 0){
	        		continue; 
	        	}
	        	// only items usable in battle (use conditions 2 and 3)
	        	if(GameEngine.dish[GameEngine.dishData[i][2]].useCondition != 2 
	        			&& GameEngine.dish[GameEngine.dishData[i][2]].useCondition != 3){
	        		continue;
	        	}
	        	// Items that restore neither HP nor MP are left out, even if they are usable in
	        	// battle.
	        	if( GameEngine.dish[GameEngine.dishData[i][2]].addHP <= 0
	        			&& GameEngine.dish[GameEngine.dishData[i][2]].addMP <= 0){
	        		continue;
	        	}
	        	
	        	// Matches fill the first free row in bag order, and the index array fills the same
	        	// way, so row k here belongs to bag entry battleItemIndex[k].
	        	for(int j=0; j<battleItemData.length; j++){
	        		if(battleItemData[j][0] == 0){
	        			battleItemData[j][0] = GameEngine.dishData[i][0];
	        			battleItemData[j][1] = GameEngine.dishData[i][1];
	        			battleItemData[j][2] = GameEngine.dishData[i][2];
	        			break;
	        	
	        		}
	        	}
	        	for(int j=0; j<battleItemIndex.length; j++){
	        		if(battleItemIndex[j] == -1){
	        			// The index is stored as a byte, so bag indices above 127 would wrap
	        			// negative.
	        			battleItemIndex[j] = (byte)i;
	        			break;
	        		}
	        	}
	        }
	        
	        for(int i=0; i<battleItemData.length; i++){
	        	System.out.println(" "+battleItemData[i][0]+" "+battleItemData[i][2]+"--------"+GameEngine.dish[battleItemData[i][2]].name);	//测试
	        }
	}
    /**
     * Source rectangles {x, y, width, height} in image 255.
     */
    int[][] menuData = {
            {0, 0, 112, 24 },
            {0, 25, 100, 24},
            {34, 50, 41, 35},
            {76, 50, 39, 24},
    };
    byte itemIndex;
    byte totalItem;
    byte kindIndex;

    void drawMenuAllBG(int x, int y, int drawLevel){
            Tools.addImage(181, GameMap.setOffX, GameMap.setOffY, 20, (byte)0, drawLevel - 2);
            drawSelection(x + 7 + 37 * mainMenuIndex, y + 10, 50, gameStatus == 29);
            Tools.addImage(255, x + 9, y + 13, menuData[0], 20, (byte)0, drawLevel);
            // The strip is 112 wide and its mirrored copy starts at +111, so the two halves
            // overlap by one pixel.
            Tools.addImage(255, x + 9 + 111, y + 13, menuData[0], 20, (byte)1, drawLevel);
            Tools.addImage(255, x + 1, y + 1, menuData[2], 20, (byte)0, drawLevel);
            byte[] motion = new byte[]{0, 1, 2, 3, 4, 5};
            for(int i=0; i<motion.length; i++){
                    // Six icons sit 37 pixels apart, matching the 37 * mainMenuIndex step of the
                    // selection. Icon i is the row at source y 20 * i in image 264.
                    Tools.addImage(264, x + 37 * motion[i] + 9, y + 15, 0, 20 * motion[i], 43, 20, 20, (byte)0, drawLevel);
            }
    }

    void drawItemBar(int x, int y, byte[][] data, int drawLevel){
            drawBar((short)255, bar1Data, x, y, 176, 204, 0x000000, drawLevel, false);
            drawBar((short)255, bar1Data, x + 4, y + 118, 168, 72, 15062383, drawLevel, false);
            drawBag(x + 20, y + 15, data, drawLevel);
            if(data != null){
                    drawItemInfo(x + 10, y + 108, data[itemIndex], drawLevel);
            }
            // Rows are 18 pixels high and row is the first visible row. For example, itemIndex 7
            // with row 3 puts the cursor at y + 5 + 72 = y + 77.
            drawSelection(x + 20, y + 5 + 18 * (itemIndex - row), drawLevel, true);
            drawItemInfoBar(x + 9, y + 123, drawLevel);
            // The scroll bar gets the count of occupied rows: data.length minus the empty ones.
            drawHuaBar(x + 167, y + 18, itemIndex, data.length - GameEngine.getBagEmpty(data), drawLevel);	//画滑动条
            drawMoney(x + 56, y + 202, drawLevel);
            drawKeyStr(0, 1, true);
    }

    void drawItem(int x, int y, int type, int drawLevel){
            drawMenuAllBG(x, y, 2);
            int px=0, py=0;
            short[] bgData = new short[]{7, 55, 88, 121, 152, 185, 218, 238};
            for(int i=0; i<bgData.length; i++){
                    Tools.addImage(5, x, y + bgData[i], 20, (byte)0, 1);
            }
            drawMoney(x + 86, y + 302, drawLevel);
            drawItemKind(x + px, y + py, drawLevel);
            drawBar((short)255, bar1Data, x + 36, y + 96, 172, 104, 0x000000, 3, false);
            drawBar((short)255, bar1Data, x + 13, y + 209, 210, 52, 0x000000, 3, false);
            Tools.addImage(255, x + 7, y + 287, menuData[3][0], menuData[3][1], 39, 24, 20, (byte)0, drawLevel);
            // The left button shows icon row 7 of image 264 and the right button shows row 6.
            Tools.addImage(264, x + 9, y + 290, 0, 20 * 7, 33, 20, 20, (byte)0, drawLevel);	
            Tools.addImage(255, x + 193, y + 287, menuData[3][0], menuData[3][1], 39, 24, 20, (byte)0, drawLevel);
            Tools.addImage(264, x + 195, y + 290, 0, 20 * 6, 33, 20, 20, (byte)0, drawLevel);
            // the kind tab decides which bag is listed
            switch(kindIndex){
            case 0:
                    // Tab order differs from drawItems types: tab 0 is type 4 (dishData), 1 is 3
                    // (foodData), 2 is 0 (equipData) and 3 is 2 (passiveData). The list is drawn
                    // at GameMap.setOffY rather than y, at level 5.
                    drawItems(x, GameMap.setOffY, 4, 5);
                    break;
            case 1:
                    drawItems(x, GameMap.setOffY, 3, 5);
                    break;
            case 2:
                    drawItems(x, GameMap.setOffY, 0, 5);
                    break;
            case 3:
                    drawItems(x, GameMap.setOffY, 2, 5);
                    break;
            default:
                    break;
            }
    }

        void drawSail1(int x, int y, int type, int drawLevel){
            drawMenuBG();
            int y2 = 78;
            int x2 = 92;
            drawBar((short)255, bar1Data, x + x2, y + y2, 176, 204, 0x000000, drawLevel, false);
            byte[][] data = sailData;
            Tools.addImage(255, x + 7, y + 287, menuData[3][0], menuData[3][1], 39, 24, 20, (byte)0, drawLevel);
       		Tools.addImage(264, x + 9, y + 290, 0, 20 * 7, 33, 20, 20, (byte)0, drawLevel);	
       		Tools.addImage(255, x + 193, y + 287, menuData[3][0], menuData[3][1], 39, 24, 20, (byte)0, drawLevel);
       		Tools.addImage(264, x + 195, y + 290, 0, 20 * 6, 33, 20, 20, (byte)0, drawLevel);
            // type only shifts the vertical layout. The list sits at y2 + 8, 18 or 28 and the
            // cursor at -1, -2, +9 or +33; types 3 and 4 draw the same.
            switch(type){
            case 0:
                drawBag(x + x2 + 4, y + y2 + 8, data, drawLevel);
                drawItemInfoBar(x + x2 + 9, y + y2 + 123, drawLevel);
                
                if(data != null){
                        drawItemInfo(x + x2 + 9, y + y2 + 135 , data[itemIndex], drawLevel);
                }
                drawSelection(x + x2 + 17, y + y2 - 1 + 18 * (itemIndex - row), drawLevel, true);
                drawHuaBar(x + x2 + 160, y + y2 + 10, itemIndex, data.length - GameEngine.getBagEmpty(data), drawLevel);	//画滑动条
                break;
            case 1:
                drawBag(x + x2 + 4, y + y2 + 8, data, drawLevel);
                drawItemInfoBar(x + x2 + 9, y + y2 + 123, drawLevel);
                if(data != null){
                        drawItemInfo(x + x2 + 9, y + y2 + 125, data[itemIndex], drawLevel);
                }
                drawSelection(x + x2 + 17,    y + y2 - 2 + 18 * (itemIndex - row), drawLevel, true);
                drawHuaBar(x + x2 + 160, y + y2 + 10, itemIndex, data.length - GameEngine.getBagEmpty(data), drawLevel);
                break;
            case 2:
                    drawBag(x + x2 + 4, y + y2 + 18, data, drawLevel);
                    drawItemInfoBar(x + x2 + 9, y + y2 + 123, drawLevel);
                    if(data != null){
                            drawItemInfo(x + x2 + 9, y + y2 + 120, data[itemIndex], drawLevel);
                    }
                    drawSelection(x + x2 + 17,  y + y2 + 9 + 18 * (itemIndex - row), drawLevel, true);
                    drawHuaBar(x + x2 + 160, y + y2 + 10, itemIndex, data.length - GameEngine.getBagEmpty(data), drawLevel);
                    break;
               case 3:
                       drawBag(x + x2 + 4, y + y2 + 28, data, drawLevel);
                       drawItemInfoBar(x + x2 + 9, y + y2 + 123, drawLevel);
                       if(data != null){
                               drawItemInfo(x + x2 + 9, y + y2 + 135, data[itemIndex], drawLevel);
                       }
                       drawSelection(x + x2 + 17,  y + y2 + 33 + 18 * (itemIndex - row), drawLevel, true);
                       drawHuaBar(x + x2 + 160, y + y2 + 10, itemIndex, data.length - GameEngine.getBagEmpty(data), drawLevel);
                       break;
               case 4:
                       drawBag(x + x2 + 4, y + y2 + 28, data, drawLevel);
                       drawItemInfoBar(x + x2 + 9, y + y2 + 123, drawLevel);
                       if(data != null){
                               drawItemInfo(x + x2 + 9, y + y2 + 135, data[itemIndex], drawLevel);
                       }
                       drawSelection(x + x2 + 17,  y + y2 + 33 + 18 * (itemIndex - row), drawLevel, true);
                       drawHuaBar(x + x2 + 160, y + y2 + 10, itemIndex, data.length - GameEngine.getBagEmpty(data), drawLevel);
                       break;
            default:
                       break;
            }
    }

   void drawItemKind(int x, int y, int drawLevel){
            Tools.addImage(255, x + 20, y + 48, menuData[1], 20, (byte)0, drawLevel);
            Tools.addImage(255, x + 120, y + 48, menuData[1], 20, (byte)1, drawLevel);
            // Icon rows for the four tabs, in kindIndex order, drawn 50 pixels apart.
            byte[] kind = new byte[]{11, 12, 3, 9};
            for(int i=0; i<kind.length; i++){
                    Tools.addImage(264, x + 30 + 50 * i, y + 50, 0, 20 * kind[i], 35, 20, 20, (byte)0, drawLevel);
            }
            // The tab cursor is highlighted only while gameStatus is 31.
            drawSelection(x + 30 + 50 * kindIndex, y + 44, drawLevel, gameStatus == 31);
}

    int line = 0;
    int page = 5;
    /**
     * First visible list row; the cursor y is offset by 18 * (itemIndex - row).
     */
    int row = 0;
    void drawItems(int x, int y, int type, int drawLevel){
    	
            
            int px=0, py=0;
            
            drawMenuAllBG(x, y, 0);
            drawItemKind(x + px, y + py, 0);
            drawBar((short)255, bar1Data, x + 36, y + 85, 172, 114, 0x000000, 3, false);
            drawBar((short)255, bar1Data, x + 13, y + 207, 210, 76, 0x000000, 3, false);
            Tools.addImage(255, x + 7, y + 287, menuData[3][0], menuData[3][1], 39, 24, 20, (byte)0, drawLevel);
            Tools.addImage(264, x + 9, y + 290, 0, 20 * 7, 33, 20, 20, (byte)0, drawLevel);	
    		Tools.addImage(255, x + 193, y + 287, menuData[3][0], menuData[3][1], 39, 24, 20, (byte)0, drawLevel);
    		Tools.addImage(264, x + 195, y + 290, 0, 20 * 6, 33, 20, 20, (byte)0, drawLevel);
    		
            
            byte[][] data = null;
            switch(type){
            case 0:
                     data = GameEngine.equipData;
                     drawBag(x + px + 47, y + py + 90, data, drawLevel);
                     if(data != null){
                             drawItemInfo(x + px + 27, y + py + 208, data[itemIndex], drawLevel);
                     }
                     // The cursor is drawn only in the matching state: 104 for equipment here, 105
                     // for passive, 103 for food and 102 for dishes.
                     if(gameStatus == 104){
                             drawSelection(x + px + 48, y + py + 81 + 18 * (itemIndex - row), drawLevel, true);
                     }
                     
                     
                     // The scroll bar appears only when slot 5, the sixth row, is occupied, and it
                     // is drawn one level above the list. The bag needs at least six rows.
                     if(data[5][0] > 0){
                     drawHuaBar(x + px + 195, y + py + 105, itemIndex, data.length - GameEngine.getBagEmpty(data), drawLevel+1);
                     }
                     break;
            case 2:
                    data = GameEngine.passiveData;
                    drawBag(x + px + 47, y + py + 90, data, drawLevel);
                    if(data != null){
                            drawItemInfo(x + px + 27, y + py + 218, data[itemIndex], drawLevel);
                    }
                    if(gameStatus == 105){
                            drawSelection(x + px + 48, y + py + 82 + 18 * (itemIndex - row), drawLevel, true);
                    }
                    if(data[5][0] > 0){
                            drawHuaBar(x + px + 195, y + py + 105, itemIndex, data.length - GameEngine.getBagEmpty(data), drawLevel+1);
                    }
                    break;
            case 3:
                    data = GameEngine.foodData;
                    drawBag(x + px + 47, y + py + 90, data, drawLevel);
                    if(data != null){
                            drawItemInfo(x + px + 27, y + py + 218, data[itemIndex], drawLevel);
                    }
                    if(gameStatus == 103){
                            drawSelection(x + px + 48, y + py + 82 + 18 * (itemIndex - row), drawLevel, true);
                    }
                    if(data[5][0] > 0){
                            drawHuaBar(x + px + 195, y + py + 105, itemIndex, data.length - GameEngine.getBagEmpty(data), drawLevel+1);
                    }
                    break;
            case 4:
                    data = GameEngine.dishData;
                    drawBag(x + px + 47, y + py + 90, data, drawLevel + 1);
                    if(data != null){
                            drawItemInfo(x + px + 27, y + py + 196, data[itemIndex], drawLevel);
                    }
                    if(gameStatus == 102){
                            drawSelection(x + px + 48, y + py + 82 + 18 * (itemIndex - row), drawLevel, true);
                    }
                    if(data[5][0] > 0){
                            drawHuaBar(x + px + 195, y + py + 105, itemIndex, data.length - GameEngine.getBagEmpty(data), drawLevel+1);
                    }
                    break;
            default:
                    break;
            }
            
    }
}
