/*
 * Drives every screen of the game on a fixed 240x320 MIDP canvas: each call to paint decrements
 * the busy timers, advances frameCounter, polls SaveStore and ticks the game. It then switches on
 * the static pendingAction to pick one drawing routine for the current screen, and ends by calling
 * flushDrawQueue. Most routines do not draw directly but pass source regions, positions and a
 * layer number to Painter. The screens share cursor fields: panelY picks an item row, slotIndex a
 * skill slot, recordSlot an archive slot. busy and lastKind drive the saving dialog. The intro
 * states count introTimer and move on by calling keyPressed('0').
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas {
   GameData game;
   static KeyHandler keyHandler;
   protected static final byte STATE_START = 2;
   protected static final byte STATE_SHOP2 = 3;
   protected static final byte STATE_MENU = 5;
   protected static final byte STATE_MAP = 7;
   static int introTimer = 0;
   protected static final byte margin = 24;
   protected static final byte STATE_SKILL = 102;
   protected static final byte STATE_BOOK = 68;
   static int progressValue = 0;
   /**
    * Four 54x35 source rectangles {x, y, w, h}, indexed by a player's roleIndex, used for the
    * archive-slot portraits.
    */
   byte[][] icons = new byte[][]{new byte[]{0, 0, 54, 35}, new byte[]{55, 36, 54, 35}, new byte[]{0, 36, 54, 35}, new byte[]{55, 0, 54, 35}};
   /**
    * Screen selector that paint switches on each frame; it starts at -4, so the first frames show
    * the first intro image.
    */
   static byte pendingAction = (byte)-4;
   byte[][] shopStock;
   byte[][] bagStock;
   byte[][] equipStock;
   byte cursor2;
   static byte itemCount3 = 11;
   /**
    * Eleven ids, 5 through 15, matching itemCount3; state 69 lists them as recipes.
    */
   byte[] dishIds = new byte[]{5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
   static byte[] dishList;
   byte[] idBuffer;
   byte slotCount;
   static byte archiveCount = 2;
   /**
    * Per archive slot: four header bytes, each printed with a unit suffix. Byte 1 being zero marks
    * the slot as empty.
    */
   static byte[][] recordHeaders = new byte[archiveCount][4];
   /**
    * Per archive slot: indices into GameData.players whose portraits are shown.
    */
   static byte[][] recordKeys = new byte[archiveCount][];
   /**
    * Per archive slot: the number drawn under each portrait, parallel to recordKeys.
    */
   static byte[][] recordValues = new byte[archiveCount][];
   byte recordSlot;
   byte panelY;
   boolean actionDone;
   byte focus;
   static byte busyTimer;
   byte slotIndex;
   byte lastKind;
   static byte busyFrames = 0;
   static int charIndex = 0;
   byte pressed = 0;
   static int iconId;
   int itemCount2 = 0;
   byte cycleCount = 1;
   public static int frameCounter = 0;
   /**
    * Four 16x16 source rectangles passed to every drawFrame call in this class.
    */
   byte[][] buttonRects = new byte[][]{new byte[]{0, 50, 16, 16}, new byte[]{0, 67, 16, 16}, new byte[]{17, 50, 16, 16}, new byte[]{17, 67, 16, 16}};
   /**
    * System face, plain style, small size in MIDP constants; paint sets it on the Graphics every
    * frame.
    */
   protected static final Font smallFont = Font.getFont(0, 0, 8);
   public static int fontHeight = smallFont.getHeight();
   String messageText;
   AuxState auxState = new AuxState();
   boolean done;
   boolean busy;
   public static boolean locked;
   boolean pauseRequested = false;

   void drawCardDetail(Player player, int x, int y, int layer, boolean selected) {
      slotCount = 0;
      int pageSize = 5;
      // Skill data uses two slots per role, so the row is roleIndex * 2 + slotIndex; for example,
      // role 1, slot 1 gives row 3.
      cycleCount = GameData.skillLevels[player.roleIndex * 2 + slotIndex][1];
      charIndex = player.roleIndex;
      Painter.drawRegion(266, x + 115, y + 123, 0, 17, 113, 20, 20, (byte)0, layer);
      int i;
      // Pips are spaced 14 px apart and capped at seven; once the tested level column reaches 9,
      // all seven are drawn.
      if(GameData.skillLevels[charIndex * 2 + slotIndex][1] >= 9) {
         for(i = 0; i < 7; ++i) {
            Painter.drawRegion(266, x + 122 + i * 14, y + 125, 23, 0, 15, 16, 20, (byte)0, layer);
         }
      } else {
         for(i = 0; i < Math.min(GameData.skillLevels[player.roleIndex * 2 + slotIndex][0], 7); ++i) {
            Painter.drawRegion(266, x + 122 + i * 14, y + 125, 23, 0, 15, 16, 20, (byte)0, layer);
         }
      }

      if(GameData.skillLevels[charIndex * 2 + slotIndex][0] >= 9) {
         for(i = 0; i < 7; ++i) {
            Painter.drawRegion(266, x + 124 + i * 14, y + 128, 40, 3, 11, 10, 20, (byte)0, layer);
         }
      } else {
         for(i = 0; i < Math.min(GameData.skillLevels[player.roleIndex * 2 + slotIndex][1], 7); ++i) {
            Painter.drawRegion(266, x + 124 + i * 14, y + 128, 40, 3, 11, 10, 20, (byte)0, layer);
         }
      }

      // Blinks the prompt: it is visible when frameCounter % 8 is 4 to 7, so half of each 8-frame
      // cycle, and only in states 107 and 108.
      if(frameCounter % 8 > 3 && (pendingAction == 107 || pendingAction == 108)) {
         Painter.drawString((byte)4, "左软键升级秘籍", x + 120, y + 270, 33, 16777215, layer);
      }

      // In state 108, highlights the pip at index column 1 while column 0 is at most 8.
      // frameCounter % 4 / 2 yields 0,0,1,1, so the source x alternates between 7 and 23 every two
      // frames.
      if(pendingAction == 108 && GameData.skillLevels[charIndex * 2 + slotIndex][0] <= 8) {
         pressed = GameData.skillLevels[charIndex * 2 + slotIndex][1];
         Painter.drawRegion(266, x + 122 + pressed * 14, y + 125, 7 + frameCounter % 4 / 2 * 16, 0, 15, 16, 20, (byte)0, layer);
      }

      Painter.drawRegion(272, x + 123, y + 108, 102, 0, 17, 16, 20, (byte)0, layer + 10);
      Painter.drawNumber(GameData.skillLevels[player.roleIndex * 2 + slotIndex][0], 272, 0, x + 146, y + 124, 10, 16, 0, 1, layer + 10);
      // The cursor row wraps every five slots, at 22 px steps from y + 53; state 107 draws it in
      // its selected form.
      drawCursor(x + 120, y + 53 + 22 * (slotIndex % pageSize), layer, pendingAction == 107);
      Painter.drawRegion(264, x + 83, y + 293, 0, 260, 43, 20, 20, (byte)0, 10);
      Painter.drawNumber(player.level, 272, 0, x + 140, y + 312, 10, 16, 0, 1, layer + 10);
      // Each of the role's two skill icons appears only when that slot's level is nonzero; the
      // source y is the row number times 20.
      if(GameData.skillLevels[player.roleIndex * 2][0] != 0) {
         Painter.drawRegion(274, x + 175, y + 58, 0, player.roleIndex * 2 * 20, 59, 20, 20, (byte)0, layer + 15);
      }

      if(GameData.skillLevels[player.roleIndex * 2 + 1][0] != 0) {
         Painter.drawRegion(274, x + 175, y + 80, 0, (player.roleIndex * 2 + 1) * 20, 59, 20, 20, (byte)0, layer + 15);
      }

      // With no items, draws only the empty frame and five blank slot tiles.
      if(player.items == null) {
         drawFrame((short)255, buttonRects, x + 16, y + 153, 44, 130, 0, layer, false);

         for(i = 0; i < pageSize; ++i) {
            Painter.drawRegion(265, x + 26, y + 157 + i * 22, 92, 69, 23, 23, 20, (byte)0, layer);
         }
      } else {
         slotCount = (byte)player.items.length;
         drawFrame((short)255, buttonRects, x + 16, y + 153, 44, 130, 0, layer, false);

         for(i = 0; i < pageSize; ++i) {
            Painter.drawRegion(265, x + 26, y + 157 + i * 22, 92, 69, 23, 23, 20, (byte)0, layer);
         }

         // Items are paged five at a time; the page starts at panelY / 5 * 5. For example, panelY
         // 7 shows indices 5 up to min(length, 10) - 1, with index 5 on the top row.
         for(i = panelY / pageSize * pageSize; i < Math.min(player.items.length, panelY / pageSize * pageSize + pageSize); ++i) {
            int rowY = y + 157 + (i - panelY / pageSize * pageSize) * 23;
            Painter.drawRegion(265, x + 26, rowY, GameData.items[player.items[i]].iconIndex * 23, player.roleIndex * 23, 23, 23, 20, (byte)0, layer);
         }

         if(pendingAction == 32) {
            drawCursor(x + 22, y + 153 + 22 * (panelY % pageSize), layer, true);
         }

         // panelY must index into player.items; the selected item's description wraps at 8
         // characters per line, 20 px apart.
         String[] lines = splitText(GameData.getDescription(GameData.items[player.items[panelY]]), 8);

         int line;
         for(line = 0; line < lines.length; ++line) {
            Painter.drawString((byte)4, lines[line], x + 76, y + 186 + fontHeight / 2 + line * 20, 36, 16745861, layer);
         }

         // A glyphIds entry of -1 means the item id has no extra picture. The picture's y grows
         // with the page: panelY 7 gives 180 + 5 * 22 = 290.
         if(glyphIds[player.items[panelY]] != -1) {
            short glyph = glyphIds[player.items[panelY]];
            int glyphY = y + 180 + panelY / pageSize * pageSize * 22;
            Painter.drawRegion(glyph, x + 72, glyphY, 0, 27 * GameData.items[player.items[panelY]].iconIndex, 81, 27, 36, (byte)0, layer);
         }
      }

   }

   /**
    * Same item list as drawCardDetail, without the skill pips. It also records in done whether the
    * highlighted item can be used, via game.canUse. done is false when the player has no items.
    */
   void drawCardDetailSimple(Player player, int x, int y, int layer, boolean selected) {
      slotCount = 0;
      if(player.items == null) {
         done = false;
         drawFrame((short)255, buttonRects, x + 16, y + 153, 44, 130, 0, layer, false);

         for(int i = 0; i < 5; ++i) {
            Painter.drawRegion(265, x + 26, y + 157 + i * 22, 92, 69, 23, 23, 20, (byte)0, layer);
         }

      } else {
         // Reads player.items[panelY], so panelY must be below the item count here as well.
         done = this.game.canUse(player, GameData.items[player.items[panelY]], selected);
         int pageSize = 5;
         slotCount = (byte)player.items.length;
         drawFrame((short)255, buttonRects, x + 16, y + 153, 44, 130, 0, layer, false);

         int i;
         for(i = 0; i < pageSize; ++i) {
            Painter.drawRegion(265, x + 26, y + 157 + i * 22, 92, 69, 23, 23, 20, (byte)0, layer);
         }

         for(i = panelY / pageSize * pageSize; i < Math.min(player.items.length, panelY / pageSize * pageSize + pageSize); ++i) {
            int rowY = y + 157 + (i - panelY / pageSize * pageSize) * 23;
            Painter.drawRegion(265, x + 26, rowY, GameData.items[player.items[i]].iconIndex * 23, player.roleIndex * 23, 23, 23, 20, (byte)0, layer);
         }

         drawCursor(x + 22, y + 153 + 22 * (panelY % pageSize), layer, true);
         String[] lines = splitText(GameData.getDescription(GameData.items[player.items[panelY]]), 6);

         for(i = 0; i < lines.length; ++i) {
            Painter.drawString((byte)4, lines[i], x + 63, y + 260 + fontHeight / 2 + i * 18, 36, 16777215, layer);
         }

         if(glyphIds[player.items[panelY]] != -1) {
            short glyph = glyphIds[player.items[panelY]];
            int glyphY = y + 180 + panelY / pageSize * pageSize * 22;
            Painter.drawRegion(glyph, x + 72, glyphY, 0, 27 * GameData.items[player.items[panelY]].iconIndex, 81, 27, 36, (byte)0, layer);
         }
      }

   }

   /**
    * Two framed boxes stacked at y + 24 and y + 120, with card info in the lower one and both soft
    * keys shown.
    */
   void drawCardPage(Player player, int x, int y, int layer) {
      drawFrame((short)255, buttonRects, x + 4, y + 24, 168, 94, 15062383, layer, false);
      drawFrame((short)255, buttonRects, x + 4, y + 120, 168, 69, 15062383, layer, false);
      drawCardInfo(x + 9, y + 124, layer);
      drawSoftKeys(0, 1, true);
   }

   /**
    * The target cursor is drawn every frame; the card's effect is applied only on a frame when
    * actionDone is set.
    */
   private void drawSelectedCard(int x, int y, Card card, int layer) {
      byte targetType = card.targetType;
      drawTargetCursor(x, y, targetType, layer);
      if(actionDone) {
         // 1 targets the focused party member, 2 targets the whole party
         if(targetType == 1) {
            this.applyDamage(GameData.players[GameData.party[focus]], card);
         } else if(targetType == 2) {
            // The loop covers the whole party even though applyDamage clears actionDone, because
            // the flag was tested before the loop.
            for(int i = 0; i < GameData.party.length; ++i) {
               this.applyDamage(GameData.players[GameData.party[i]], card);
            }
         }

         // After any target effect, the card is also applied to the active party member.
         this.game.applyCard(GameData.players[GameData.party[GameData.activeIndex]], card);
      }

   }

   /**
    * Adds the card's first effect, computed against the player's defense, to the damage total.
    * Clearing actionDone stops drawSelectedCard from applying the card again on the next frame.
    */
   void applyDamage(Player player, Card card) {
      player.damage += this.game.calcEffect(card.effects[0], player.defense, 0);
      actionDone = false;
   }

   // Splits text into lines of the given length; text containing the marker keeps its first four characters on a line of their own.
   public static String[] splitText(String text, int lineLength) {
      if(text.indexOf("级渔场") != -1) {
         byte count = (byte)((text.length() - 4) / lineLength + ((text.length() - 4) % lineLength == 0?0:1) + 1);
         String[] lines;
         (lines = new String[count])[0] = text.substring(0, 4);

         for(int i = 1; i < count; ++i) {
            lines[i] = text.substring(4 + (i - 1) * lineLength, Math.min((i - 1) * lineLength + lineLength + 4, text.length()));
         }

         return lines;
      } else {
         // Rounds up: length 17 at width 8 gives 2 + 1 = 3 lines, [0,8), [8,16), [16,17). Empty
         // text gives a zero-length array.
         byte count = (byte)(text.length() / lineLength + (text.length() % lineLength == 0?0:1));
         String[] lines = new String[count];

         for(int i = 0; i < count; ++i) {
            lines[i] = text.substring(i * lineLength, Math.min(i * lineLength + lineLength, text.length()));
         }

         return lines;
      }
   }

   public void fillScreen(Graphics g, int color) {
      g.setColor(color);
      // Always fills 240x320 from the origin, whatever the canvas's reported size.
      g.fillRect(0, 0, 240, 320);
   }

   /**
    * Draws one 210x80 framed card per archive slot, 90 px apart, with portraits 68 px apart inside
    * a filled slot. The cursor sits on recordSlot. While busy, the saving dialog is overlaid and
    * advances the save.
    */
   public void drawArchiveSlots(int x, int y, int layer) {
      int padX = 10;
      int padY = 10;
      Painter.drawImage(181, Screen.offsetX, Screen.offsetY, 20, (byte)0, layer);
      Painter.drawImage(273, x + 151, y - 8, 20, (byte)0, layer + 1);

      for(int slot = 0; slot < archiveCount; ++slot) {
         drawFrame((short)255, buttonRects, x + padX + 4, y + padY + 5 + slot * 90, 210, 80, 15062383, layer, false);
         // Header byte 1 decides between a filled slot and the empty label that carries the slot
         // number.
         if(recordHeaders[slot][1] != 0) {
            for(int i = 0; i < recordKeys[slot].length; ++i) {
               Painter.drawImageRect(248, x + padX + 10 + i * 68, y + padY + 12 + slot * 90, icons[GameData.players[recordKeys[slot][i]].roleIndex], 20, (byte)0, layer);
               Painter.drawNumber(recordValues[slot][i], 272, 0, x + padX + 33 + i * 68, y + padY + 67 + slot * 90, 10, 16, 1, 1, layer);
            }

            Painter.drawOutlinedString((byte)4, new StringBuffer().append(recordHeaders[slot][0]).append("月").append(recordHeaders[slot][1]).append("日").append(recordHeaders[slot][2]).append("时").append(recordHeaders[slot][3]).append("分").toString(), x + padX + 12, y + padY + 85 + slot * 90, 36, 14654, 16760832, layer);
         } else {
            Painter.drawOutlinedString((byte)4, "存档" + String.valueOf(slot) + "： 空", x + padX + 12, y + padY + 32 + slot * 90, 36, 14654, 16760832, layer);
         }
      }

      drawCursor(x + padX + 4, y + padY + 5 + 90 * recordSlot, layer, true);
      if(busy) {
         drawSavingDialog(x, y, layer + 1);
      }

      drawSoftKeys(0, 1, false);
   }

   /**
    * The red progress fill is 80 * lastKind / 8 px wide inside an 80 px black outline; for
    * example, lastKind 4 draws 40 px. saveSlot is called on each frame the dialog is shown.
    */
   void drawSavingDialog(int x, int y, int layer) {
      drawFrame((short)255, buttonRects, x + 70, y + 140, 100, 40, 15062383, layer, false);
      Painter.drawString((byte)4, "保存中", x + 70 + 50, y + 140 + 14, 33, 0, layer);
      Painter.drawBox((byte)1, x + 70 + 10, y + 140 + 40 - 6, 80 * lastKind / 8, 3, true, 20, 16711680, layer);
      Painter.drawBox((byte)1, x + 70 + 10, y + 140 + 40 - 6, 80, 3, false, 20, 0, layer);
      // Once saveSlot reports completion, lastKind and busy are cleared, so drawArchiveSlots stops
      // overlaying this dialog.
      if(saveSlot((int)recordSlot)) {
         lastKind = 0;
         busy = false;
      }

   }

   private void showEndingText() {
      Screen.setOrigin(0, 0);
      resetLayers();
      String[] lines;
      (lines = new String[3])[0] = "辛苦了";
      lines[1] = "敬请期待下一部";
      lines[2] = "感谢使用！";

      for(int i = 0; i < lines.length; ++i) {
         Painter.drawString((byte)4, lines[i], 120, 130 + i * 20, 33, 16777215, 20);
      }

      ++introTimer;
      if(introTimer >= 30) {
         setState((byte)18);
      }

   }

   private void drawBackground(Graphics g) {
      this.fillScreen(g, 0);
   }

   /**
    * Intro and loading screens: each counts frames on introTimer and moves on by sending
    * keyPressed('0'). Case -5 has no branch, so nothing is drawn for it.
    */
   private void drawStateScreen(Graphics g, int state) {
      switch(state) {
      // First intro image, centred through HCENTER | VCENTER, for 20 frames.
      case -4:
         this.fillScreen(g, 0);
         ++introTimer;
         if(introTimer < 20) {
            g.drawImage(Painter.getImage(249), 120, 160, 1 | 2);
         } else {
            this.keyPressed('0');
         }
         break;
      // Second intro image for 30 frames, cleared to black first.
      case -3:
         ++introTimer;
         if(introTimer < 30) {
            this.fillScreen(g, 0);
            g.drawImage(Painter.getImage(20), 120, 160, 1 | 2);
         } else {
            this.keyPressed('0');
         }
         break;
      case -1:
         // Data tables are loaded on the frame where introTimer is 1. KeyHandler is built after
         // them because it is given the game.
         if(introTimer == 1) {
            this.game.loadTables();
            this.game.loadCharacters();
            this.game.loadItems();
            this.game.loadSkills();
            this.game.loadLevels();
            this.game.loadShops();
            this.game.loadRecipes();
            this.game.loadEvents();
            keyHandler = new KeyHandler(this.game);
         }

         // The next frame sets up the save store before both archive records and the stored SMS
         // record are read.
         if(introTimer == 2) {
            this.initSaveStore();
            loadRecord(0, false);
            loadRecord(1, false);
            this.readSmsRecord();
         }

         ++introTimer;
         // The loading text stays up until introTimer reaches 15.
         if(introTimer < 15) {
            this.fillScreen(g, 0);
            Painter.drawString((byte)4, "加载中", 120, 160, 32 | 1, 16777215, 10);
         } else {
            this.keyPressed('0');
         }
      default:
      }
   }

   protected void paint(Graphics g) {
      // busyTimer and busyFrames count down once per frame and stop at zero.
      if(busyTimer > 0) {
         --busyTimer;
      }

      g.setFont(smallFont);
      if(busyFrames > 0) {
         --busyFrames;
      }

      ++frameCounter;
      // While locked, the menu slide is drawn ahead of the current screen.
      if(locked) {
         this.drawMenuSlide();
      }

      SaveStore.poll();
      this.game.tick();
      // Each frame draws exactly one screen, chosen by pendingAction; values without a case draw
      // nothing before the flush.
      switch(pendingAction) {
      case -5:
         this.drawStateScreen(g, -5);
         break;
      case -4:
         this.drawStateScreen(g, -4);
         break;
      case -3:
         this.drawStateScreen(g, -3);
         break;
      case -2:
         this.drawSplashScreen(g);
         break;
      case -1:
         this.drawStateScreen(g, -1);
         break;
      case 0:
         this.fillScreen(g, 0);
         this.drawBackground(g);
         break;
      case 1:
         this.fillScreen(g, 0);
         this.drawLevelSelect(g);
         break;
      case 2:
         this.fillScreen(g, 0);
         this.drawStartMenu(g);
         break;
      case 3:
         drawShop(Screen.offsetX, Screen.offsetY);
         break;
      case 4:
         drawSoundSettings(Screen.offsetX, Screen.offsetY);
         break;
      case 5:
         drawHelpScreen(Screen.offsetX, Screen.offsetY);
         break;
      case 6:
         drawAboutScreen(Screen.offsetX, Screen.offsetY);
         break;
      // The world updates only in this state. A pause request switches to state 9, starting on the
      // next frame.
      case 7:
         this.game.updateWorld();
         this.game.draw(g);
         if(pauseRequested) {
            pendingAction = 9;
         }
         break;
      case 8:
         this.fillScreen(g, 0);
         drawLoseScreen(Screen.offsetX, Screen.offsetY);
         break;
      case 9:
         // Pause text flashes red on every third frame, otherwise white; the pause request is
         // cleared while in this state.
         g.setColor(frameCounter % 3 == 0?16711680:16777215);
         g.drawString("暂 停", 120, 160, 16 | 1);
         g.drawString("按任意键返回", 120, 180, 16 | 1);
         pauseRequested = false;
         break;
      case 10:
         this.game.refresh();
         this.game.draw(g);
         drawDialog(Screen.offsetX, Screen.offsetY, 5000);
         break;
      case 11:
         this.game.refresh();
         this.game.draw(g);
         drawMenu(Screen.offsetX, Screen.offsetY, 5000);
         break;
      case 12:
      // Saving and loading share the archive screen, drawn 50 px below the screen offset.
      case 27:
         drawArchiveSlots(Screen.offsetX, Screen.offsetY + 50, 10);
         break;
      case 13:
         // Unlike states 10 and 11, this one draws the game before refreshing it, then runs the
         // wipe.
         this.game.draw(g);
         this.game.refresh();
         finishWipe(g);
         break;
      case 14:
         drawTransition(g);
         break;
      case 15:
         updateAfterRound(g);
         this.game.draw(g);
         break;
      case 16:
         this.fillScreen(g, 0);
         this.showEndingText();
         break;
      case 17:
         this.fillScreen(g, 0);
         drawTitleScreen(Screen.offsetX, Screen.offsetY);
         break;
      case 18:
         this.fillScreen(g, 0);
         drawReturningToMenu(Screen.offsetX, Screen.offsetY);
         break;
      case 19:
         this.game.scene.update();
         this.game.scene.draw();
         break;
      case 20:
         this.game.draw(g);
         drawLoading();
         break;
      case 21:
         this.game.scene.draw();
         drawDialog(Screen.offsetX, Screen.offsetY, 5000);
         break;
      case 22:
         this.game.scene.update();
         this.game.scene.draw();
         handleFadeOut();
         break;
      case 23:
         resetGame();
         break;
      case 24:
         keyHandler.draw(g, Screen.offsetX, Screen.offsetY);
         this.applyItemEffect(2);
         break;
      case 25:
         drawEventScreen(Screen.offsetX, Screen.offsetY);
         break;
      case 26:
         // Picks one backdrop in priority order: active scene, open item list, game plus overlay,
         // or plain game; the menu slide follows.
         if(GameData.sceneActive) {
            this.game.scene.draw();
         } else if(GameData.listOpen) {
            drawItemList(Screen.offsetX, Screen.offsetY, 1);
         } else if(this.game.overlayVisible) {
            this.game.draw(g);
            this.game.drawOverlay(g);
         } else {
            this.game.draw(g);
         }

         this.drawMenuSlide();
         break;
      case 28:
         drawSummaryScreen();
         break;
      case 29:
         drawStatusScreen(Screen.offsetX, Screen.offsetY, 1);
         break;
      case 30:
         drawDetailPanel2(Screen.offsetX, Screen.offsetY, GameData.players[GameData.party[GameData.activeIndex]]);
         break;
      case 31:
         drawPanelBackground(Screen.offsetX, Screen.offsetY, 0, 2);
         break;
      case 32:
      // States 107 and 108 reuse the detail screen; drawCardDetail checks them to show the upgrade
      // prompt and the pip highlight.
      case 107:
      case 108:
         drawDetailScreen(GameData.players[GameData.party[GameData.activeIndex]], Screen.offsetX, Screen.offsetY, 1);
         break;
      case 33:
         drawDetailPanel(Screen.offsetX, Screen.offsetY, GameData.players[GameData.party[GameData.activeIndex]]);
         break;
      case 34:
         drawTextPage(Screen.offsetX, Screen.offsetY);
         break;
      case 35:
         drawQuestScreen(Screen.offsetX, Screen.offsetY);
         break;
      case 36:
         drawDiscardPrompt(Screen.offsetX, Screen.offsetY, 2);
         break;
      case 37:
         drawPanelBackground(Screen.offsetX, Screen.offsetY, 1, 2);
         applyPressedAction(Screen.offsetX, Screen.offsetY, 10);
         break;
      case 38:
         drawStockList(Screen.offsetX, Screen.offsetY, equipStock, 10);
         break;
      case 39:
         drawEquipSale(Screen.offsetX, Screen.offsetY, 10);
         break;
      case 40:
         drawDetailPanel2(Screen.offsetX, Screen.offsetY, GameData.players[GameData.party[GameData.activeIndex]]);
         break;
      case 41:
         drawStockList(Screen.offsetX, Screen.offsetY, bagStock, 10);
         break;
      case 42:
         drawStorage(Screen.offsetX, Screen.offsetY, 10);
         break;
      case 43:
         drawProgressScreen(Screen.offsetX, Screen.offsetY, progressValue, 10);
         break;
      case 44:
         drawTradePanel(Screen.offsetX, Screen.offsetY, 10);
         break;
      case 45:
         // Draws the detail screen, then the item at panelY on top of it; panelY must be a valid
         // index into the active player's items.
         drawDetailScreen(GameData.players[GameData.party[GameData.activeIndex]], Screen.offsetX, Screen.offsetY, 1);
         drawItemDetail(Screen.offsetX, Screen.offsetY, GameData.items[GameData.players[GameData.party[GameData.activeIndex]].items[this.panelY]], 10);
         break;
      case 46:
         drawMallMenu(Screen.offsetX, Screen.offsetY);
         break;
      case 47:
         drawScrollingText(g);
         break;
      case 60:
         drawItemList(Screen.offsetX, Screen.offsetY, 1);
         break;
      case 61:
         drawBrewProgress(Screen.offsetX, Screen.offsetY, 1);
         break;
      case 66:
         this.game.drawOverlay(g);
         break;
      case 67:
         drawStoreMenu(Screen.offsetX, Screen.offsetY);
         break;
      case 68:
         drawBookMenu(Screen.offsetX, Screen.offsetY);
         break;
      case 69:
         drawRecipeList(Screen.offsetX, Screen.offsetY, dishIds, 1);
         break;
      case 70:
         drawRecipeList(Screen.offsetX, Screen.offsetY, dishList, 1);
         break;
      case 99:
         keyHandler.drawDetail(g, Screen.offsetX, Screen.offsetY);
         break;
      case 102:
         // Skill-panel states differ only in the third argument: 4, 3, 0 and 2 for states 102 to
         // 105.
         drawSkillPanel(Screen.offsetX, Screen.offsetY, 4, 5);
         break;
      case 103:
         drawSkillPanel(Screen.offsetX, Screen.offsetY, 3, 5);
         break;
      case 104:
         drawSkillPanel(Screen.offsetX, Screen.offsetY, 0, 5);
         break;
      case 105:
         drawSkillPanel(Screen.offsetX, Screen.offsetY, 2, 5);
         break;
      case 109:
         drawPanelBackground(Screen.offsetX, Screen.offsetY, 1, 2);
         this.applyCardAction(Screen.offsetX, Screen.offsetY, 10);
         break;
      case 110:
         drawConfirmDialog(Screen.offsetX, Screen.offsetY, 2);
         break;
      case 111:
         drawStockList(Screen.offsetX, Screen.offsetY, shopStock, 10);
         break;
      case 112:
         drawArmorSale(Screen.offsetX, Screen.offsetY, 10);
         break;
      case 115:
         drawPopupScreen(g, Screen.offsetX, Screen.offsetY);
      }

      // Runs after every state, including those that drew nothing.
      this.flushDrawQueue(g);
   }
}
