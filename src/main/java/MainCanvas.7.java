/*
 * Draws the game's 240x320 screens: a centred menu box with a highlighted row and footer, a dialog
 * box that reveals text one character per frame, loading and level-select screens, two full-screen
 * transitions, and paged about, help and sound pages. Most state lives in static fields (row,
 * scrollY, textLines, lineColors, introTimer, wipeStep) shared between setup methods and per-frame
 * draw methods, so showDialog or parseText must run before drawDialog. Screens move on by calling
 * setState with byte codes. introTimer serves as a frame counter in the transitions and as the
 * page index in the paged lists.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas
{
	/**
	 * Read once at class load. It is used as the row height in drawMenu and as the per-character
	 * advance in drawDialog.
	 */
	public static int fontHeight = MainCanvas.smallFont.getHeight();

	//==========全局状态常数
	protected static final byte
	STATE_SHOP2 = 3,
	STATE_MENU = 5;

	/**
	 * The starting state is 11 (3 + 8).
	 */
	static byte state = STATE_SHOP2 + 8;
	static byte busyFrames = 0;

	static String dialogTitle;

	//==========通用全局变量================================================
	static int introTimer = 0;

	//==========外部引用
	GameData game;

	//==========按键、指针逻辑
	static KeyHandler keyHandler;

	Menu menu = new Menu();

	boolean ready = false;

	public static int frameCounter = 0;

	String messageText;
	/**
	 * The highlighted menu row, which drawMenu uses to place the selection bar.
	 */
	static int listIndex;
	static String footerText;
	static String[] menuItems;

	/**
	 * Dialog paging: row is the first character of the current page, scrollY is the exclusive end
	 * of the revealed characters, dialogId picks the portrait, lrow picks its side (0 is the left
	 * edge), and drawDialog consumes enterPressed once.
	 */
	static int row;
	static int scrollY;
	static int lastRow;
	static int dialogId;
	static int lrow;
	static boolean enterPressed;

	//=帮助页每行的颜色序号
	int[] helpLineStyles = {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2};
	int pageCount;
	int linesPerPage = 9;
	/**
	 * Four 16x16 source rectangles, as {x, y, w, h}, handed to drawTiledFrame for every framed
	 * panel.
	 */
	byte[][] buttonRects = {{0, 50, 16, 16}, {0, 67, 16, 16}, {17, 50, 16, 16}, {17, 67, 16, 16}};

	private void updateAfterRound( Graphics g )
	{
		// With key 20 down and at least 500 gold, the effect is applied and all gold is cleared,
		// not just 500. Otherwise the state moves to 7. Both paths reset the selection and request
		// a redraw.
		if( KeyHandler.isKeyPressed( 20 ) && Session.gold >= 500 )
		{
			applyItemEffect( 20 );
			Session.gold = 0;
		}
		else
		{
			setState( (byte)7 );
			busyFrames = 3;
		}
		game.selection = 0;
		game.redraw = true;
	}

	
	private void drawLoseScreen( int x, int y )
	{
		resetRender();

		final int  px = 80, py = 148, pw = 80, ph = 24;
		drawTiledFrame( (short)255, buttonRects, x + px, y + py, pw, ph, 0xE5D56F, 1, false  );
		Painter.drawText( (byte)4, "\u6e38\u620f\u5931\u8d25", x + 120, y + py + 12, Graphics.HCENTER | Graphics.BOTTOM, 0x6DFFFC, 2 );
		// The prompt blinks: it is white on every third frame and grey on the others.
		Painter.drawText( (byte)4, "\u6309\u4efb\u610f\u952e\u56de\u4e3b\u83dc\u5355", x + 120, y + 320 - 30, Graphics.HCENTER | Graphics.BOTTOM, frameCounter % 3 == 0 ? 0xFFFFFF:0xBBB4B5, 2 );
	}


	private void drawLevelSelect( Graphics g )
	{
		// With levels available, the state switches to 13 and the view centres on the current
		// zone, offset by +8/-8. Otherwise the loading screen is drawn.
		if( game.hasLevels() )
		{
			setState( (byte)13 );
			Screen.originX = game.screen.computeX( game.zones[ game.currentZone ].centerX + 8 );
			Screen.originY = game.screen.computeY( game.zones[ game.currentZone ].centerY - 8 );
		}else{
			Screen.resetOrigin( 0, 0 );
			// At stage 1 a new tip is picked into messageText. Later stages draw that same tip,
			// wrapped at 11 characters with rows 20 px apart.
			if(  game.stage != 1 )
			{
				final String[] tips = wrapText( messageText, 11 );
				for( int i = 0; i < tips.length; i++ )
					Painter.drawText( (byte)4, tips[i], 240 / 2, 30 + i * 20, Graphics.HCENTER | Graphics.BOTTOM, 0xFFF8A9, 3 );
			}else
				messageText = tipTexts[ game.pickTip( tipTexts.length - 1) ];
			Painter.drawSprite( 20, 32, 230, 36, (byte)0, 3 );

			//=加载进度条
			Painter.drawSpriteRegion( 174, 20, 250, 0, 0, 200, 58, 20, (byte)0, 3 );
			// Bar width uses integer math, stage*104/40: stage 20 gives 52 px and stage 40 fills
			// 104 px.
			Painter.drawSpriteRegion( 174, 85, 279, 0, 59, game.stage * 104/40, 10, 20, (byte)0, 3 );
		}
	}


	//=按每行固定字数分行绘制
	public static void drawWrappedText( String text, int x, int y, int color, int layer, int lineLimit, int anchor )
	{
		// The do-while draws at least one line, even for empty text. For example, 23 characters
		// with lineLimit 10 draw [0,10), [10,20) and [20,23) at y, y+22 and y+44.
		int lineIter = 0, npos = 0, start = 0;
		int available = text.length();
		do
		{
			npos = Math.min( start + lineLimit, available );
			Painter.drawText( (byte)4, text.substring( start, npos ), x, y + lineIter * 22, anchor, color, layer );
			start = npos;
			lineIter++;
		}while( npos < available );
	}
	
	public void drawMenu( int x, int y, int layer )
	{
		// The width is fixed at seven font heights plus a 4 px border, and the height grows by one
		// row per item. The box is centred in the 240x320 area from (x, y).
		int width = 7 * fontHeight + 4, height = (menuItems.length) * fontHeight + 4;
		int left = x + (240 - width) / 2;
		int top = y + (320 - height) / 2;
		drawTiledFrame( (short)255, buttonRects,  left, top, width , height , 0xE5D56F, layer, false );
		Painter.fillRect( (byte)1, left + 2, top + 2 + listIndex * fontHeight, width - 4, fontHeight, true, 20, 150095, layer );
		for( int i = 0; i < menuItems.length; i++ )
		{
			Painter.drawText( (byte)4, menuItems[i], left + width / 2, top + 2 + fontHeight / 2 + (i * fontHeight) , Graphics.HCENTER | Graphics.BOTTOM, i==listIndex?0xFFC000:0x6DFFFC, layer );
		}
		// The footer is hidden only when footerText is the literal text "null". A null reference
		// would throw a NullPointerException here.
		if( !footerText.equals( "null" ) )
		{
			drawBottomBar( x, y + 320, layer );
			drawWrappedText( footerText, x + 10, y + 320 - 54 + fontHeight / 2, 0xFFFF90, layer, 10, 36 );
		}
	}

	static void drawBottomBar( int x, int y, int attr )
	{
		Painter.drawSprite( 14, x, y, 36, (byte)0, attr );
	}
	
	public static int getColorForGrade( char grade )
	{
		// Grade 'A' and any unknown grade share the same cyan.
		switch( grade )
		{
			case 'A':
				return 0x6DFFFC;
			case 'B':
				return 0xF1E158;
			case 'C':
				return 0xFF6F18;
			default:
				return 0x6DFFFC;
		}
	}
	
	static String[] textLines;
	static char[] lineColors;
	
	//=拆成单字，"#X" 切换后续文字的颜色等级
	public static void parseText( String text )
	{
		// Each '#' and the character after it are dropped from the count. For example, "ab#Bcd"
		// yields four entries: a and b with grade A, c and d with grade B.
		final int length = text.length();
		int gameLength = length;
		for( int i = 0; i < length; i++ )
			if( text.charAt( i ) == '#' ) gameLength -= 2;
		textLines = new String[gameLength];
		lineColors = new char[gameLength];
		// The grade restarts at 'A' on every call and applies to all characters until the next
		// marker.
		char charValue, grade = 'A';
		// k fills the output arrays separately from i, which walks the source including markers.
		for( int i = 0, k = 0; i < length; i++ )
		{
			if( (charValue = text.charAt( i )) == '#' )
			{
				grade = text.charAt( ++i );
			}
			else
			{
				textLines[k] = charValue + "";
				lineColors[k++] = grade;
			}
		}
	}
	

	public static void showDialog( int id, int direction, String name, String dialogText, boolean instant )
	{
		dialogId = id;
		lrow = direction;
		row = 0;
		scrollY = 0;
		dialogTitle = name;
		// A suffix character is appended to the title unless it is the "null" sentinel.
		if( !dialogTitle .equals( "null" ) ) dialogTitle += "\uff1a";
		lastRow = row;
		parseText( dialogText );
		// Code 21 is chosen when instant is true, and 10 otherwise.
		setState( instant ? (byte)21 : (byte)10 );
	}

	//=逐字显示对话，每页两行、每行十字
	public static void drawDialog( int x, int y, int layer )
	{
		final int length = textLines.length;
		// A page holds 20 characters. If everything is revealed, the dialog closes. If the page is
		// still typing, it jumps to the page end. Otherwise the next page starts at scrollY. For
		// length 45: pages are 0-20, 20-40 and 40-45, and the press after 45 closes the dialog.
		if( enterPressed )
		{
			enterPressed = false;
			if( scrollY >= length )
			{
				closeDialog();
				return;
			}
			if( scrollY < row + 20 )
				scrollY = Math.min( row + 20, length );
			else row = scrollY;
		}
		drawBottomBar( x, y + 320, 5000 + layer );
		final int textX = x + 6;
		final int textY = y + 320 - 34 + fontHeight / 2;
		if( !dialogTitle.equals( "null" ) )
			Painter.drawOutlinedText( (byte)4, dialogTitle, textX, textY - 20, 36, 0x2F2B00, 0xFFFF90, layer + 5001 );
		// Portraits are skipped for ids -1, 5 and 8, and for ids of 10 or more. The icon is looked
		// up by the name "head" + id.
		if( dialogId != -1 && dialogId != 5 && dialogId != 8 )
		{
			final short id = GameData.findIconId( "head" + dialogId );
			if( id != -1 && dialogId < 10 )
			{//=头像
				// For lrow 0 the portrait sits at the left edge; otherwise it is right-aligned by
				// the image width. Transform 0 is used when lrow is 1, and 1 otherwise.
				Painter.drawSprite( id, x + (lrow == 0 ? 0 : 240 - Painter.imageOf( id ).getWidth()),
										y + 320 - 81, 36, lrow == 1 ? (byte)0 : (byte)1, layer + 2 );
			}
		}
		int lineStart = row;
		int line = 0;
		int npos;
		// The revealed characters from row to scrollY are drawn in rows of ten. Each character
		// advances fontHeight px, and rows are 20 px apart.
		do
		{
			npos = Math.min( lineStart + 10, scrollY );
			for( int i = lineStart; i < npos; i++ )
			{
				if( lineColors[i] != 'A' )
					Painter.drawOutlinedText( (byte)4, textLines[i], textX + (i - lineStart) * fontHeight, textY + 20 * line, 36, 0, getColorForGrade( lineColors[i] ), layer + 5001 );
				else
					Painter.drawText( (byte)4, textLines[i], textX + (i - lineStart) * fontHeight, textY + 20 * line, 36, getColorForGrade( 'A' ), layer + 5001 );
			}
			lineStart = npos;
			line++;
		}while( npos < scrollY );
		
		// One more character is revealed each frame until the page end or the text end.
		if( scrollY < Math.min( row + 20, length ) ) scrollY++;
	}
	
	
	public static void closeDialog()
	{
		// The game state is restored before returning to state 7.
		GameData.restore();
		setState( (byte)7 );
	}
	

	//=方块逐渐扩大的过场
	private void drawTransition( Graphics g )
	{
		// With cellSize 16 the grid is 15x20, and the effect runs while introTimer < 35. Each
		// block grows by 2 per frame, delayed by x+y, which makes a diagonal sweep. For example,
		// cell (3,4) at timer 10 gives s = min(max(0,20-7),16) = 13.
		if( introTimer < 320 / cellSize + 15 )
		{
			for( int y = 0; y < 320 / cellSize; y++ )
				for( int x = 0; x < 240 / cellSize; x++ )
				{
					int s = Math.min( Math.max( 0, (introTimer * 2) - (y + x) ), cellSize );
					Painter.drawBlock( (byte)0, Screen.originX + x * cellSize + cellSize / 2 - s / 2, Screen.originY + y * cellSize + cellSize / 2 - s / 2, s, s, cellSize - s, cellSize - s, true, 20, 0, 9999 );
				}
		}
		else
		{
			Painter.fillRect( (byte)1, Screen.originX, Screen.originY, 240, 320, true, 20, 0, 9999 );
			// After the sweep the screen is filled black and the next state is chosen: 16 if the
			// intro is done, 23 when loading (after an autosave), 8 if input is held, else 23.
			// When no first press was made, the state is 1.
			if( game.introDone )
			{
				setState( (byte)16 );
			}
			else
			if( game.firstPress )
			{
				if( Session.loading )
				{
					game.autoSave();
					setState( (byte)23 );
				}
				else
				{
					if( game.input.isHeld() ) setState( (byte)8 );
					else setState( (byte)23 );
				}
			}
			else  setState( (byte)1 );
		}
		introTimer++;
	}
	
	private void drawLoading()
	{
		// A flash starts on frame 1. From frame 6 two text lines and the banner are drawn, and
		// frame 7 opens the dialog and moves to state 22.
		if( introTimer == 1 ) game.setFlash( 2, 0xffffff );
		if( introTimer >= 6 )
		{
			Screen.resetOrigin( 0, 0  );
			game.setBanner( 0, 9000 );
			Painter.drawText( (byte)4, "\u8bf7\u7a0d\u5019", Screen.originX + 120, Screen.originY + 320 - 50, Graphics.HCENTER | Graphics.BOTTOM, 0xffffff, 9000 );
			Painter.drawText( (byte)4, "0\u53f7\u952e\u81ea\u52a8\u6218\u6597", Screen.originX + 120, Screen.originY + 320 - 30, Graphics.HCENTER | Graphics.BOTTOM, 0xffffff, 9000 );
			if( introTimer == 7 )
			{
				game.openDialog();
				setState( (byte)22 );
			}
		}
		introTimer++;
	}
	
	private void resetGame()
	{
		game.clearCache();
			System.gc();
			game.firstPress = false;
			Screen.originX = game.screen.computeX( game.zones[ game.currentZone ].centerX + 8 );
			Screen.originY = game.screen.computeY( game.zones[ game.currentZone ].centerY - 8 );
			Menu.setTarget( game.screen.player, -1 );
			// Any player with hp of 0 or less is set to 1 before play resumes in state 13.
			for( int i = 0; i < game.players.length; i++ )
				if( game.players[i].hp <= 0 ) game.players[i].hp = 1;
			setState( (byte)13 );
	}
	
	static byte wipeStep;
	
	private void handleFadeOut()
	{
		if( stepWipe() )
		{
			setState( (byte)19 );
			game.input.startWipe( (byte)0 );
		}
	}

	static byte cellSize = 16;
	
	//=竖条擦除过场，完成时返回true
	static boolean stepWipe()
	{
		// There are 240/16 + 1 = 16 strips. The effect draws while wipeStep <= 16 + 16/3 = 21,
		// then resets wipeStep, clears GameData.wiping and returns true on the 23rd call.
		byte iterateEnd = (byte)(240 / cellSize + 1);
		final int sqrsiz = 3;
		if( wipeStep <= iterateEnd + cellSize / sqrsiz )
		{
			for( int iter = 0; iter < iterateEnd; iter++ )
			{
				// A strip not yet reached stays a full 16 px. A started strip shifts 3 px per step
				// while shrinking from 12 px. For example, strip 2 at wipeStep 3 is drawn at x+35
				// and is 9 px wide; it reaches width 0 after 4 steps.
				if( wipeStep >= iter )
					Painter.fillRect( (byte)1, Screen.originX + (wipeStep - iter) * sqrsiz + iter * cellSize, Screen.originY, Math.max( 0, 12 - (wipeStep - iter) * sqrsiz ), 320, true, 20, 0, 9999 );
				else
					Painter.fillRect( (byte)1, Screen.originX + iter * cellSize, Screen.originY, cellSize, 320, true, 20, 0, 9999 );
			}
			wipeStep++;
		}
		else
		{
			wipeStep = 0;
			GameData.wiping = false;
			return true;
		}
		return false;
	}
	
	private void finishWipe( Graphics g )
	{
		if( stepWipe() )
		{
			setState( (byte)15 );
			game.stage = 0;
		}
	}


	public void drawPagedList( int x, int y, String[] list, int lineHeight, int color, int layer )
	{
		// lineHeight is the number of lines per page, so pageCount rounds up: 25 lines at 11 per
		// page gives 3 pages. An empty list still gives 1 page.
		pageCount  = (list.length - 1) / lineHeight + 1;
		// Paging wraps both ways: -1 becomes the last page, and pageCount becomes 0.
		if( introTimer >= pageCount || introTimer < 0 ) introTimer = (introTimer + pageCount) % pageCount;
		int i = introTimer * lineHeight;
		for( int i2 = 0; i2 < lineHeight && i + i2 < list.length ; i2++ )
		Painter.drawText( (byte)4, list[i + i2] , x, y + i2 * 19, Graphics.LEFT | Graphics.BOTTOM, color, layer );
		// The back and forward arrows are hidden on the first and last page respectively. They
		// blink on every third frame.
		if( introTimer != 0 )
		{
			Painter.drawText( (byte)4, "<<", Screen.originX + 120 - 4, Screen.originY + 320 - 4, Graphics.RIGHT | Graphics.BOTTOM, frameCounter % 3 == 0 ? 0xFFFFFF : 0xFF0000, layer );
		}
		if( introTimer != pageCount - 1 )
		{
			Painter.drawText( (byte)4, ">>", Screen.originX + 120 + 4, Screen.originY + 320 - 4, Graphics.LEFT | Graphics.BOTTOM, frameCounter % 3 == 0 ? 0xFFFFFF : 0xFF0000, layer );
		}
	}

	private void drawAbout( int x, int y )
	{
		resetRender();
		fillGradient( x, y, 240, 320, 0x083267, 0x7CFFF7, 0 );
		drawTiledFrame( (short)255, buttonRects, x + 120 - 50, y + 10, 100, 32, 0xE5D56F, 1, false );
		drawTiledFrame( (short)255, buttonRects, x + 8, y + 50, 224, 254, 0xE5D56F, 1, false );
		Painter.drawText( (byte)4, "\u5173\u4e8e", x + 120, y + 10 + 16, Graphics.HCENTER | Graphics.BOTTOM, 0, 1 );
		// The about text is paged at 11 lines, and only right soft key 1 is shown.
		drawPagedList( x + 18, Screen.originY + 75, aboutText, 11, 0, 9000 );
		drawSoftKeys( -1, 1, false );
	}

	//=左右软键图标，-1 表示不画
	public void drawSoftKeys( int leftKey, int rightKey, boolean alternate )
	{
		short[][] keyRects = {{0, 140, 43, 20}, {0, 120, 43, 20}};
		// Both keyPos rows are identical, so alternate does not change positions. The left key
		// sits at (10,310) and the right key at (195,310).
		int[][] keyPos = {{10, 310, 195, 310}, {10, 310, 195, 310}};
		if( leftKey != -1 )
		{
			// A backing sprite at layer 9000 goes under the key icon at layer 9999. The key value
			// indexes keyRects, so only 0 and 1 are valid.
			Painter.drawSpriteRegion( 255, Screen.originX + keyPos[alternate ? 1 : 0][0] - 3, Screen.originY + keyPos[alternate ? 1 : 0][1] - 23, 76, 50, 39, 24, 20, (byte)0, 9000 );
			Painter.drawSpriteClip( 264, Screen.originX + keyPos[alternate ? 1 : 0][0], Screen.originY + keyPos[alternate ? 1 : 0][1], keyRects[leftKey], 36, (byte)0, 9999 );
		}
		if( rightKey != -1 )
		{
			Painter.drawSpriteRegion( 255, Screen.originX + keyPos[alternate ? 1 : 0][2] - 2, Screen.originY + keyPos[alternate ? 1 : 0][3] - 23, 76, 50, 39, 24, 20, (byte)0, 9000 );
			Painter.drawSpriteClip( 264, Screen.originX + keyPos[alternate ? 1 : 0][2], Screen.originY + keyPos[alternate ? 1 : 0][3], keyRects[rightKey], 36, (byte)0, 9999 );
		}
	}

	private void drawHelp( int x, int y )
	{
		Painter.drawSprite( 181, Screen.originX, Screen.originY, 20, (byte)0, 0 );
		drawTiledFrame( (short)255, buttonRects, x + 120 - 50, y + 10, 100, 32, 0xE5D56F, 1, false );
		drawTiledFrame( (short)255, buttonRects, x + 8, y + 50, 224, 254, 0xE5D56F, 1, false );
		// Help uses the same paging and wrap rule as drawPagedList, but forces 11 lines per page.
		linesPerPage = 11;
		pageCount = (helpText.length - 1) / linesPerPage + 1;
		if( introTimer >= pageCount || introTimer < 0 ) introTimer = (introTimer + pageCount) % pageCount;
		int start = introTimer * linesPerPage;
		Painter.drawText( (byte)4, "\u5e2e\u52a9", x + 120, y + 10 + 16, Graphics.HCENTER | Graphics.BOTTOM, 0, 1 );
		for( int i = 0; i < linesPerPage && start + i < helpText.length; i++ )
		{
			int[] colors = {0xF98181, 0, 0x6DFFFC};
			// helpLineStyles is indexed by the absolute line number, and its values 0, 1 and 2
			// select a colour from the array above.
			Painter.drawText( (byte)4, helpText[start + i], x + 18, Screen.originY + 50 + 22 + i * 19, Graphics.LEFT | Graphics.BOTTOM, colors[helpLineStyles[i + introTimer * linesPerPage]], 1 );
		}
		if( introTimer != 0 )
		{
			Painter.drawText( (byte)4, "<<", Screen.originX + 120 - 4, Screen.originY + 320 - 2, Graphics.RIGHT | Graphics.BOTTOM, frameCounter % 3 == 0 ? 0xFFFFFF : 0xFF0000, 9100 );
		}
		if( introTimer != pageCount - 1 )
		{
			Painter.drawText( (byte)4, ">>", Screen.originX + 120 + 4, Screen.originY + 320 - 2, Graphics.LEFT | Graphics.BOTTOM, frameCounter % 3 == 0 ? 0xFFFFFF : 0xFF0000, 9100 );
		}
		drawSoftKeys( -1, 1, false );
	}

	private void drawSoundSettings( int x, int y )
	{
		Painter.drawSprite( 181, Screen.originX, Screen.originY, 20, (byte)0, 0 );
		drawTiledFrame( (short)255, buttonRects, x + 120 - 50, y + 10, 100, 32, 0xE5D56F, 1, false );
		drawTiledFrame( (short)255, buttonRects, x + 8, y + 50, 224, 254, 0xE5D56F, 1, false );
		Painter.drawText( (byte)4, "\u58f0\u97f3\u8bbe\u7f6e", x + 120, y + 10 + 16, Graphics.HCENTER | Graphics.BOTTOM, 0, 1 );
		Painter.drawText( (byte)4, "\u97f3\u91cf", x + 120 - 40, y + 4 + 120, Graphics.HCENTER | Graphics.BOTTOM, 0, 1 );
		// The volume is drawn as a percentage, with arrows 45 px either side of the value's
		// centre.
		Painter.drawText( (byte)4, Menu.volume + "%", x + 120 + 30, y + 4 + 120, Graphics.HCENTER | Graphics.BOTTOM, 0, 1 );
		//=音量左右箭头
		drawArrow( x + 120 + 30 - 45, y + 4 + 126, 3, 1 );
		drawArrow( x + 120 + 30 + 45, y + 4 + 126, 1, 1 );
		drawSoftKeys( -1, 1, false );
	}
}
