/*
 * Draws and drives the item menu on the main canvas: choosing an item slot, confirming a discard,
 * picking party members to receive an item, and applying item or effect stat changes to a Player.
 * Drawing goes through Painter calls at given layers. Drawing and action methods share the
 * instance fields selectedIndex, memberIndex, confirmed, row, colOffset and activeTable. drawSlot
 * sets activeTable from the static mode before it indexes the table. applyCardAction redraws the
 * member list each call and acts only once confirmed is true; it clears the flag on every path
 * that reaches an item or refusal message.
 */
import javax.microedition.lcdui.Canvas;

public final class MainCanvas extends Canvas
{

    /**
     * Shared animation counter; drawIcon reads it modulo 12, so it must stay non-negative or the
     * index into icons becomes negative.
     */
    public static int frameTick = 0;
    /**
     * Each of the six sprite frames is held for two ticks, so the cursor cycles every 12 ticks;
     * for example tick 7 gives icons[7] = 3, which draws frames[3]. With drawState false, every
     * entry is 3, so a still frame is drawn.
     */
    public void drawIcon(int x, int y, int layer, boolean drawState) {
        byte[] icons = {0,0,1,1,2,2,3,3,4,4,5,5};
        if (!drawState) {
            icons = new byte[]{3,3,3,3,3,3,3,3,3,3,3,3};
        }
        Painter.drawRegion(263, x, y, frames[icons[frameTick%12]], 20, (byte)0,  layer);
    }

    /**
     * Base size for layout: buttons are 24 + 16 = 40 wide, slot origin x is 24 + 8 = 32, and
     * portrait rects are 24 * 2 + 6 = 54 wide.
     */
    protected final static byte UNIT_SIZE=24;

    /**
     * Draws one 40x24 tiled frame from buttonRects, offset one pixel right and down from the given
     * point.
     */
    private void drawButton(int x,int y,int layer){
        drawTiledFrame((short)255,buttonRects, x+1, y+1, UNIT_SIZE+8+8,24, 15062383,1,false);
    }

    /**
     * Buttons are stacked 23 px apart, so each 24-px button overlaps the one above by a pixel. The
     * first icon always sits at (x + 4, y + 4). Count 2 adds one icon and count 3 adds two, each
     * 23 px lower; any other count draws only the first.
     */
    private void drawCardStack(int x,int y,int count,int layer){
        for(int i=0;i<count;i++){
            drawButton(x, y+i*23,layer);
        }
        Painter.drawClip(264,x+15-11,y+9-5,0,120,43,20,20,(byte)0,layer+1);
        if(count==2){
            Painter.drawClip(250,x+15-11,y+9-5+23,0,120,32,20,20,(byte)0,layer+1);
        }else if(count==3){
            Painter.drawClip(250,x+15-11,y+9-5+23,0,100,32,20,20,(byte)0,layer+1);
            Painter.drawClip(250,x+15-11,y+9-5+46,0,120,32,20,20,(byte)0,layer+1);
        }
        // highlight the selected row of the stack
        Painter.drawRect((byte)1,x+2,y+row*23+2,40,23,true,20,62971,layer);
    }
    /**
     * Static action code; drawDetailScreen draws charge dots only when it equals 107.
     */
    static byte pendingAction=-4;
    GameData game;
    static KeyHandler keyHandler;
    static byte itemCount3 = 11;
    /**
     * Row into activeTable; also read as a grid position, with column selectedIndex % columns.
     */
    byte selectedIndex;
    int columns = 6;
    /**
     * Six {x, y, w, h} source rectangles for the animated cursor drawn by drawIcon.
     */
    byte[][] frames = {{0, 0, 31, 32}, {32, 0, 34, 33}, {67, 1, 31, 32},
                        {0, 36, 31, 31}, {32, 35, 34, 33}, {67, 36, 31, 32}};
    /**
     * Highlighted row within the stack drawn by drawCardStack; lastRow holds the last valid row
     * for the current stack.
     */
    byte row;
    byte lastRow;
    /**
     * Mode 102 selects GameData.items and mode 105 selects GameData.specialItems; any other mode
     * keeps the previous activeTable. A row whose first column is 0 calls setState(mode) and draws
     * nothing.
     */
    void drawSlot(int x, int y) {
        switch (mode) {
            case 102:
                activeTable = GameData.items;
                break;
            case 105:
                activeTable = GameData.specialItems;
                break;
        }
        byte kind = activeTable[selectedIndex][0];
        byte slot = activeTable[selectedIndex][1];
        byte index = activeTable[selectedIndex][2];
        if (kind==0) {
            setState(mode);
            return;
        }
        int originX = UNIT_SIZE+8;
        int originY = 58;
        int span = rowSpan(slot, index);
        lastRow = (byte)(span - 1);
        // Slots in columns 0 to 3 open the stack to the right (+45) and columns 4 to 5 open it to
        // the left (-9). For example, selectedIndex 9 with 6 columns is column 3, so the stack x
        // is x + 32 + 45 + 66.
        int dx = selectedIndex % columns < 4 ? 45 : -9;
        // Each extra row lifts the stack by 9 px. rowSpan returns only 2 or 3, so dy is 52 or 43
        // here.
        int dy = span==1 ? 61 : (span==2 ? 52 : 43);
        drawCardStack(x + originX + dx +(selectedIndex%columns)*22, y + originY+dy, span, 10);
    }
    /**
     * Returns 3 for kind 4 or for a definition whose kind is 2 or 3, and 2 otherwise. Kind 0
     * returns 2 before itemDefs is indexed.
     */
    int rowSpan(byte kind, byte index) {
        if (kind==0) {
            return 2;
        }
        if (kind==4) {
            return 3;
        }
        if (GameData.itemDefs[index].kind==3 || GameData.itemDefs[index].kind==2) {
            return 3;
        }
        return 2;
    }
    byte phase = 0;

    /**
     * Items whose second column is 0 are not removed; a single-line message saying they cannot be
     * discarded is shown instead. State 31 is set in both cases.
     */
    void discard() {
        byte kind = GameData.items[selectedIndex][0];
        byte slot = GameData.items[selectedIndex][1];
        byte index = GameData.items[selectedIndex][2];
        if (slot==0) {
            showMenuItems(new String[]{"不可丢弃"});
        } else {
            GameData.removeItem(selectedIndex, GameData.items);
        }
        setState((byte) 31);
    }

    /**
     * Runs the same steps as discard for the selected GameData.items row.
     */
    void discardSelected() {
        byte kind = GameData.items[selectedIndex][0];
        byte slot = GameData.items[selectedIndex][1];
        byte index = GameData.items[selectedIndex][2];
        if (slot==0) {
            showMenuItems(new String[]{"不可丢弃"});
        } else {
            GameData.removeItem(selectedIndex, GameData.items);
        }
        setState((byte) 31);
    }
    /**
     * Draws a 140x64 box at (x + 50, y + 128). Type-0 items take their name from keyItems. Other
     * items append "X" and the row's first column to the itemDefs name, so a value of 3 shows
     * "nameX3". Two scroll buttons follow 43 px below the box top.
     */
    private void drawDiscardPrompt(int x, int y, int spacing) {
        int boxX = 70;
        int boxY = 128;
        drawTiledFrame((short) 255, buttonRects, (x + boxX) - 20, y + boxY, 140, 64, 15062383, spacing, false);
        byte kind = GameData.items[selectedIndex][0];
        byte slot = GameData.items[selectedIndex][1];
        byte index = GameData.items[selectedIndex][2];
        String label = slot==0 ? GameData.keyItems[index].name : (GameData.itemDefs[index].name+("X"+kind));
        Painter.drawString((byte) 4, "确定丢弃", (x + boxX) + 50, (y + boxY) + 8, 33, 0, spacing);
        Painter.drawString((byte) 4, label, (x + boxX) + 50, (y + boxY) + 25, 33, 16777215, spacing);
        drawScrollButtons(x, (y + boxY) + 30 + 13, 10, 1, spacing);
    }
    /**
     * Uses the same box as drawDiscardPrompt, but the label always comes from itemDefs, the text
     * sits lower, and the label colour differs.
     */
    private void drawConfirmDialog(int x, int y, int spacing) {
        int boxX = 70;
        int boxY = 128;
        drawTiledFrame((short) 255, buttonRects, (x + boxX) - 20, y + boxY, 140, 64, 15062383, spacing, false);
        byte kind = GameData.items[selectedIndex][0];
        byte slot = GameData.items[selectedIndex][1];
        byte index = GameData.items[selectedIndex][2];
        String label = GameData.itemDefs[index].name + "X" + kind;
        Painter.drawString((byte) 4, "确定丢弃", (x + boxX) + 50, (y + boxY) + 12, 33, 0, spacing);
        Painter.drawString((byte) 4, label, (x + boxX) + 50, (y + boxY) + 32, 33, 7679249, spacing);
        drawScrollButtons(x, (y + boxY) + 30 + 13, 10, 1, spacing);
    }
    /**
     * colOffset picks which of the two buttons is highlighted. With gap 10, left is (180 - 10) / 2
     * = 85, the buttons sit 40 px apart, and the highlight lands at x + 87 or x + 127.
     */
    byte colOffset;private void drawScrollButtons(int x, int y, int gap, int count, int layer) {
        int left = (180 - gap) / 2;
        Painter.drawRect((byte) 1, (x + left + 2) + (colOffset * (gap + 30)), y - 3, 32, 22, true, 20, 4695761, layer);
        Painter.drawClip(264, x + left, y - 2, 0, 140, 43, 20, 20, (byte) 0, layer);
        Painter.drawClip(264, (x + left) + (gap + 30), y - 2, 0, 120, 43, 20, 20, (byte) 0, layer);
    }

    /**
     * Static menu mode; drawSlot reads it to choose the table, and it is passed back to setState
     * when a slot is empty.
     */
    static byte mode = -4;
    /**
     * Only categories 0 to 3 switch to state 37 and reset the member cursor and confirmation;
     * other categories leave everything unchanged.
     */
    private void resetFocus(){
        switch (GameData.itemDefs[GameData.items[selectedIndex][2]].category){
            case 0:
            case 1:
            case 2:
            case 3:
                setState((byte)37);
                memberIndex=0;
                confirmed=false;
                break;
        }
    }
    /**
     * Unlike resetFocus, always switches to state 109 and resets the member cursor and
     * confirmation, whatever the category.
     */
    private void resetSelection(){
        byte category = GameData.itemDefs[GameData.items[selectedIndex][2]].category;
        setState((byte)109);
        memberIndex=0;
        confirmed=false;
    }
    /**
     * Target 1 applies the item to the member at memberIndex, target 2 applies it to the whole
     * party, and target 5 applies it to one member without the full-HP or full-MP checks. Category
     * 10 is refused with a message.
     */
    private void applyCardAction(int x, int y, int layer) {
        /* 处理卡牌使用的各种效果类型 */
        int i = 0;
        int i2 = 0;
        byte b = GameData.itemDefs[this.activeTable[selectedIndex][2]].target;
        byte b2 = GameData.itemDefs[this.activeTable[selectedIndex][2]].category;
        drawCardList(x, y, (int) b, layer);
        if (confirmed) {
            if (b2 == 10) {
                confirmed = false;
                startMenu(new String[]{"不可使用"});
                return;
            }
            if (b == 1) {
                // With KeyHandler.check(20) true, category 12 calls applyItemEffect(20) when any
                // of members 0 to 3 is at Player.maxLevel, and returns before the item is
                // consumed.
                if (b2 == 12 && KeyHandler.check(20) && (GameData.members[0].level >= Player.maxLevel || GameData.members[1].level >= Player.maxLevel || GameData.members[2].level >= Player.maxLevel || GameData.members[3].level >= Player.maxLevel)) {
                    applyItemEffect(20);
                    confirmed = false;
                    return;
                } else if (GameData.itemDefs[GameData.items[selectedIndex][2]].hpRestore > 0 && GameData.members[GameData.partyOrder[memberIndex]].hp == GameData.members[GameData.partyOrder[memberIndex]].maxHp) {
                    confirmed = false;
                    startMenu(new String[]{"人物生命已满"});
                    return;
                } else if (GameData.itemDefs[GameData.items[selectedIndex][2]].mpRestore <= 0 || GameData.members[GameData.partyOrder[memberIndex]].mp != GameData.members[GameData.partyOrder[memberIndex]].maxMp) {
                    applyItem(GameData.members[GameData.partyOrder[memberIndex]], GameData.itemDefs[GameData.items[selectedIndex][2]]);
                } else {
                    confirmed = false;
                    startMenu(new String[]{"人物精力已满"});
                    return;
                }
            } else if (b == 2) {
                if (b2 == 13 && KeyHandler.check(20) && (GameData.members[0].level >= Player.maxLevel || GameData.members[1].level >= Player.maxLevel || GameData.members[2].level >= Player.maxLevel || GameData.members[3].level >= Player.maxLevel)) {
                    applyItemEffect(20);
                    confirmed = false;
                    return;
                } else if (GameData.itemDefs[GameData.items[selectedIndex][2]].hpRestore > 0 && GameData.members[GameData.partyOrder[0]].hp == GameData.members[GameData.partyOrder[0]].maxHp && GameData.members[GameData.partyOrder[1 > GameData.partyOrder.length - 1 ? 0 : 1]].hp == GameData.members[GameData.partyOrder[1 > GameData.partyOrder.length - 1 ? 0 : 1]].maxHp && GameData.members[GameData.partyOrder[2 > GameData.partyOrder.length + -1 ? 0 : 2]].hp == GameData.members[GameData.partyOrder[2 > GameData.partyOrder.length + -1 ? 0 : 2]].maxHp) {
                    confirmed = false;
                    startMenu(new String[]{"人物生命已满"});
                    return;
                } else if (GameData.itemDefs[GameData.items[selectedIndex][2]].mpRestore <= 0 || GameData.members[GameData.partyOrder[0]].mp != GameData.members[GameData.partyOrder[0]].maxMp || GameData.members[GameData.partyOrder[1 > GameData.partyOrder.length + -1 ? 0 : 1]].mp != GameData.members[GameData.partyOrder[1 > GameData.partyOrder.length + -1 ? 0 : 1]].maxMp || GameData.members[GameData.partyOrder[2 > GameData.partyOrder.length + -1 ? 0 : 2]].mp != GameData.members[GameData.partyOrder[2 > GameData.partyOrder.length + -1 ? 0 : 2]].maxMp) {
                    // Reached when the item restores no MP or at least one checked member is below
                    // maxMp; the item is then applied to every member in partyOrder.
                    while (i < GameData.partyOrder.length) {
                        applyItem(GameData.members[GameData.partyOrder[i]], GameData.itemDefs[GameData.items[selectedIndex][2]]);
                        i++;
                    }
                } else {
                    confirmed = false;
                    startMenu(new String[]{"人物精力已满"});
                    return;
                }
            } else if (b == 5) {
                applyItem(GameData.members[GameData.partyOrder[memberIndex]], GameData.itemDefs[GameData.items[selectedIndex][2]]);
            }
            // Only rows from GameData.items are passed to consumeItem. Paths that returned early
            // with a message never reach this call.
            if (this.activeTable == GameData.items) {
                this.game.consumeItem(selectedIndex, 1, (byte) 31, true);
            }
        }
    }
    /**
     * The target comes from itemDefs for GameData.items, is fixed at 1 for specialItems, and is 0
     * for any other table.
     */
    private void applyPressedAction(int x, int y, int layer) {
        byte target = 0;
        if (this.activeTable == GameData.items) {
            target = GameData.itemDefs[this.activeTable[selectedIndex][2]].target;
        } else if (this.activeTable == GameData.items) {
            target = GameData.itemDefs[this.activeTable[selectedIndex][2]].target;
        } else if (this.activeTable == GameData.specialItems) {
            target = 1;
        }
        drawCardList(x, y, target, layer);
        if (confirmed) {
            if (target != 1 && target == 2) {
                for (int i = 0; i < GameData.partyOrder.length; i++) {
                }
            }
            if (this.activeTable != GameData.items && this.activeTable == GameData.items) {
                this.game.consumeItem(selectedIndex, 1, (byte) 31, true);
            }
        }
    }

    private void drawCardList(int x, int y, int target, int layer) {
        int offsetX = 55;
        // Centres the list in a 320-px height: with 3 members, (320 - 120) / 2 + 5 = 105.
        int offsetY = ((320-40*GameData.partyOrder.length) / 2)+5;
        drawTiledFrame((short) 255,buttonRects, x + offsetX, y + offsetY -5, 35 * 5, 40*GameData.partyOrder.length, 0, layer, false);
        for (int i = 0; i < GameData.partyOrder.length; i++) {
            // Each row is 35 px apart. The portrait rect is chosen by the member's portrait value,
            // and the HP gauge sits 16 px above the MP gauge.
            Painter.drawRegion(248, x + offsetX + 4, y + offsetY - 2 + (i * 35), this.icons[GameData.members[GameData.partyOrder[i]].portrait], 20, (byte) 0, layer);
            drawGauge((x + offsetX) + 72, ((y + offsetY) + (i * 35)) - 4, 0, GameData.members[GameData.partyOrder[i]].hp, GameData.members[GameData.partyOrder[i]].maxHp, layer);
            drawGauge((x + offsetX) + 72, ((y + offsetY) + 16 + (i * 35)) - 4, 1, GameData.members[GameData.partyOrder[i]].mp, GameData.members[GameData.partyOrder[i]].maxMp, layer);
        }
        // Target 1 puts the cursor on memberIndex only, target 2 puts one on every row, and any
        // other target draws no cursor.
        if (target == 1) {
            drawIcon(x + offsetX, (y + offsetY) + (memberIndex * 35), layer, true);
        } else if (target == 2) {
            for (int i2 = 0; i2 < GameData.partyOrder.length; i2++) {
                drawIcon(x + offsetX, (y + offsetY) + (i2 * 35), layer, true);
            }
        }
    }

    /**
     * Each stat bonus is added to both the current and the base value, so later refreshes from the
     * base values keep it. Clearing confirmed stops the next frame from applying the item again.
     */
    public void applyItem(Player player, ItemDef item) {
        player.attack += item.attack;
        player.baseAttack += item.attack;
        player.defense += item.defense;
        player.baseDefense += item.defense;
        player.speed += item.speed;
        player.baseSpeed += item.speed;
        player.maxHp += item.maxHp;
        player.maxMp += item.maxMp;
        player.baseMaxHp += item.maxHp;
        player.baseMaxMp += item.maxMp;
        // maxHp and maxMp are raised before restoring, so the restore uses the new maximum; hp and
        // mp are then clamped to it.
        player.hp += this.game.restoreAmount(item.hpRestore, player.maxHp, item.hpRestore);
        player.mp += this.game.restoreAmount(item.mpRestore, player.maxMp, item.mpRestore);
        player.hp = Math.min(player.hp, player.maxHp);
        player.mp = Math.min(player.mp, player.maxMp);
        // Any level gain or positive attack bonus raises the level by one and refreshes the
        // player. HP and MP are then refilled to maxHp and maxMp, each capped at 9999.
        if (item.levelGain > 0 || item.attack > 0) {
            player.setLevel(player.level + 1);
            player.levelUps++;
            player.refresh();
            player.hp = Math.min(9999, player.maxHp);
            player.mp = Math.min(9999, player.maxMp);
        }
        confirmed = false;
    }

    /**
     * Type 0 restores HP, type 1 restores MP using altValue, type 2 teaches a skill and shows a
     * line joining the player name and the skill name, and type 3 restores both. Other types
     * change nothing, but values are still clamped and confirmed is cleared.
     */
    public void applyEffect(Player player, Effect effect) {
        switch (effect.type) {
            case 0:
                player.hp += this.game.restoreAmount(effect.value, player.maxHp, effect.value);
                break;
            case 1:
                player.mp += this.game.restoreAmount(effect.value, player.maxMp, effect.altValue);
                break;
            case 2: {
                GameData.learnSkill(player, effect.skillId);
                String[] lines = new String[1];
                lines[0] = new StringBuffer().append(player.name).append("学会").append(GameData.skills[effect.skillId].name).toString();
                showMenuItems(lines);
                break;
            }
            case 3:
                player.hp += this.game.restoreAmount(effect.value, player.maxHp, effect.value);
                player.mp += this.game.restoreAmount(effect.value, player.maxMp, effect.altValue);
                break;
            default:
                break;
        }
        player.hp = Math.min(player.hp, player.maxHp);
        player.mp = Math.min(player.mp, player.maxMp);
        confirmed = false;
    }

    // rows of {count, type, item definition index}
    byte[][] activeTable = new byte[40][3];
    /**
     * Four 54x35 portrait source rects, indexed by Player.portrait in drawCardList.
     */
    byte[][] icons = {
            {0, 0, UNIT_SIZE*2+6 , 35},{55  ,   36, UNIT_SIZE*2+6, 35},{0,36,UNIT_SIZE*2+6,35}, {55,0,UNIT_SIZE*2+6,35}
    };

    byte memberIndex;
    /**
     * Set elsewhere when the player confirms; applyCardAction acts only while it is true.
     */
    boolean confirmed;
    boolean locked;
    /**
     * Four 16x16 source tiles passed to every drawTiledFrame call here.
     */
    byte[][] buttonRects = {{0, 50, 16, 16}, {0, 67, 16, 16}, {17, 50, 16, 16}, {17, 67, 16, 16}};
    /**
     * A skill reported by Session.pendingSkill (any value other than -1) is learned before
     * anything is drawn. Image 5 is drawn at seven fixed y offsets as the background, and i and i2
     * stay 0 as offsets throughout.
     */
    void drawDetailScreen(Player character, int x, int y, int layer) {
        drawFrame(x, y, 2);
        int i = 0;
        int i2 = 0;
        if (Session.pendingSkill(character) != -1) {
            byte mainStance = Session.pendingSkill(character);
            GameData.learnSkill(character, mainStance);
        }
        short[] sArr = {7, 55, 88, 152, 185, 218, 251};
        for (int i3 = 0; i3 < sArr.length; i3++) {
            Painter.drawImage(5, x, sArr[i3] + y, 20, (byte) 0, 1);
        }drawClassIcon(x, y + 54, character, layer);
        // Charge dots appear only with more than one party member and pendingAction 107.
        if (GameData.partyOrder.length > 1 && pendingAction == 107) {
            drawChargeDots(x + i + 2, y + i2 + 104, 3, 11);
            drawChargeDots(x + i + 112, y + i2 + 104, 1, 11);
        }
        Painter.drawNumber(character.level, 272, 0, x + i + 100, y + i2 + 138, 10, 16, 0, 1, layer);
        Painter.drawClip(264, x + 120, y + 58, 0, 180, 33, 20, 20, (byte) 0, layer);
        Painter.drawNumber(1, 272, 0, x + 155, y + 76, 10, 16, 0, 1, 10);
        Painter.drawClip(264, x + 120, y + 80, 0, 180, 33, 20, 20, (byte) 0, layer);
        Painter.drawNumber(2, 272, 0, x + 155, y + 98, 10, 16, 0, 1, 10);
        drawCardDetail(character, x + i, y + i2, layer, false);
        Painter.drawClip(255, x + 193, y + 287, 76, 50, 39, 24, 20, (byte) 0, layer);
        Painter.drawClip(264, x + 195, y + 290, 0, 120, 33, 20, 20, (byte) 0, layer);
    }
}
