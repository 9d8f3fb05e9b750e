/**
 * Models one map character. init parses key-value lines into fields, and endInit resets the
 * animation and may restore a stored position. On each tick, run picks directions for scripted
 * steps or auto moves, then move advances the state machine. Movement goes tile by tile: ax and ay
 * hold the tile claimed by roleMove while x and y approach it by STEP pixels, and changes queued
 * in the next* fields apply only when the sprite sits exactly on that tile. When a step, auto
 * move, face or action ends, finish reports to the Event registered through sender.
 */
public class GameSprite
{
    /*属性*/
    GameEngine engine;
    /**
     * Ticks per position and animation update, set from Freq: level 0 gives 5, so the sprite moves
     * only every fifth tick.
     */
    int frequency;//频率
    int fIndex;//频率计
    /**
     * Divisor of the tile width, since STEP = tileWidth/speed; with a 16-pixel tile, a speed of 4
     * gives 4-pixel steps and four updates per tile.
     */
    int speed;//速度
    int nextSpeed;//预下次速度
    int STEP;//步长
    int faceDir;//面向
    int nextFaceDir;//预下次面向
    public final static byte posX = 0;
    /**
     * Vertical draw offset added to y in paint and to the position of the fog effect.
     */
    public final static byte posY = -4;
    /**
     * Pixel position that walks toward the claimed tile; x == ax and y == ay+offY is the on-tile
     * test in move.
     */
    int x,y;//角色位置
    int dir;//当前方向
    int nextDir;//预下次方向
    int sx,sy;//绘图位置
     /**
      * h is added to every parsed y, and w/2 centres the image, the shadow and the effects
      * horizontally.
      */
     short w=16,h=16;//角色大小
    /**
     * Unit direction of the current move, each -1, 0 or 1.
     */
    int mx=0,my=0;//移动校正值
    byte curStates;//当前状态
    byte nextStates;//预下次状态
    byte curIndex;//当前motion索引
    int index;//动作索引
    int lIndex;//灯泡索引
    int bIndex;//爆炸index
    /**
     * One row of six ints per attrib group: model id, x, adjusted y, a further value, a y offset
     * and a direction. defaultPos picks the row that is used.
     */
    int[][] posGroup;//属性组
    byte isMotion;//是否motion精灵
    /**
     * Row in Script.scriptPosVar that holds a saved position, or -1 when there is none.
     */
    int scriptVar=-1;//停止定位坐标值存放
    /**
     * Frame count of the walk animation; endInit sets it to 4.
     */
    byte frameNo;//动作帧数
    short imgIndex;
    boolean isPass;
    int ID;
    String name;
    int modle;
    int defaultPos;
    boolean visible = true;
    boolean isDrawShandow;
    byte adjustX,adjustY;
    /**
     * Ticks left on the current frame. It is reloaded from motion data only once it has run down
     * to zero or below.
     */
    byte frameTimes = 0;//preFrame
    byte trans;//mirrorXY
    /**
     * Patrol waypoints in pixels, visited in a cycle when isMotion is 1.
     */
    short[][] runXY;
    boolean isStop;
    
    /*精灵状态常量*/    
    /*状态值*/
    public final static byte ST_STOP =-1;
    /**
     * move handles the two negative states itself, choosing the stand or walk row from faceDir.
     * States 0 and above index motion data directly and play through the default branch.
     */
    public final static byte ST_MOVE =-2;
    public final static byte ST_STOPDOWN =0;//向下站立 无移动肚
    public final static byte ST_STOPUP=1;//向上站立 无移动肚
    public final static byte ST_STOPLEFT=2;//向左站立 无移动肚
    
    public final static byte ST_MOVEDOWN=3;//向下移动 有方向摆动肚
    public final static byte ST_MOVEUP=4;//向上移动 有方向摆动肚
    public final static byte ST_MOVELEFT=5;//向左移动 有方向摆动肚   
    public final static byte ST_INCURE=6;//治疗动作
    public final static byte ST_DEAD=7;//死亡动作
    public final static byte ST_MAGIC1=8;//攻击动作
    public final static byte ST_MAGIC2=9;//施法动作
    public final static byte ST_WAKEUP=10;//唤醒精灵
    public final static byte ST_HIDE=11;//隐藏体消散
    public final static byte ST_HIDESLEEP=12;//卧倒后消散
    public final static byte ST_SLEEP=13;//卧倒
    
    /*索引值*/
    public final static byte M_CURINDEX=0;
    /**
     * Column indexes of a motion row read by getMotinVaule. The DGX x column replaces the plain x
     * column when a frame is drawn mirrored.
     */
    public final static byte M_TRANS=1;
    public final static byte M_FRAMETIMES=2;
    public final static byte M_ADJUSTX=3;
    public final static byte M_ADJUSTXDGX=4;
    public final static byte M_ADJUSTY=5;
    public final static byte M_ADJUSTYDGX=6;
    
    /*方向*/
    public final static byte DIR_UP =0;
    /**
     * Directions run clockwise from up, so (dir+2)%4 gives the opposite direction, as step relies
     * on.
     */
    public final static byte DIR_RIGHT=1;
    public final static byte DIR_DOWN=2;
    public final static byte DIR_LEFT=3;    
    public static final String[] DIR = { "up", "right", "down", "left" };
    /**
     * Returns the index of a direction word in DIR, and otherwise falls back to Event.sToi on the
     * string.
     */
    public static int getDir( String dir )
    {
        for ( int i = 0; i < DIR.length; i++ ) if ( dir.equals( DIR[i] ) ) return (i);
        return Event.sToi( dir );
    }       

    /**
     * The id is cast to byte first, so values outside -128..127 wrap before they are stored.
     */
    public GameSprite(GameEngine eg,int id) {
        ID = (byte)id;
        engine=eg;
    }

    /*初始化组件*/
    public void init( String dat )
    {
        // Each call handles one key, taken from the first space-separated field, with its value in
        // the second.
        String[] param = Event.splitString( dat , " " );

        if ( param[0].equals( "name" ) )
        {
            name = param[1];
        }
        
        else if ( param[0].equals( "isMotion" ) )
        {
            isMotion = (byte)Event.sToi( param[1] );
        }        
        else if ( param[0].equals( "defaultPos" ) )
        {
            // The value picks the attrib row; a value of 0 also turns shadow drawing on, any other
            // value turns it off.
            defaultPos = Event.sToi( param[1] );
            isDrawShandow = Event.sToi( param[1] ) == 0 ? true : false;
        }
         else if ( param[0].equals( "scriptVar" ) )
        {
            // The literal null gives -1; otherwise the row is the second element that
            // Event.parseArray returns for the value.
            scriptVar = param[1].equals("null") ? -1 : Event.sToi(Event.parseArray(param[1])[1]);
        }                  
        else if ( param[0].equals( "attrib" ) )
        {
            // attrib holds groups separated by ^, each a comma list of six numbers.
            String[] group = Event.getParams( param[1] , "^" );
            int len = group.length;
            posGroup = new int[len][6];
            for ( int j = 0; j < len; j++ )
            {
                String[] params = Event.getParams( group[j] , "," );

                posGroup[j][0] = Event.sToi( params[0] );//模型id
                posGroup[j][1] = Event.sToi( params[1] );//输出X
                posGroup[j][2] = Event.sToi( params[2] );//输出Y
                posGroup[j][3] = Event.sToi( params[3] );
                posGroup[j][4] = Event.sToi( params[4] );//Y偏移
                posGroup[j][5] = Event.sToi( params[5] );//方向
                // The stored y is shifted by the y offset and the sprite height: y 100 with offset
                // 8 and h 16 becomes 108.
                posGroup[j][2] = posGroup[j][2]-posGroup[j][4]+h;
            }
            // defaultPos must be parsed before attrib, since it picks the row here. The image is
            // looked up as s plus the model number, and -1 means it was not found.
            modle = (byte)posGroup[defaultPos][0];
            imgIndex = engine.getImageIndex("s"+modle);
            if(imgIndex == -1)System.out.println("not find the Sprite`s imageIndex!!");
            x = posGroup[defaultPos][1];
            y = posGroup[defaultPos][2];
            nextDir = dir = posGroup[defaultPos][5];
        }
        else if ( param[0].equals( "defaultPos" ) )
        {
            defaultPos = Event.sToi( param[1] );
           
        }
         else if ( param[0].equals( "visible" ) )
        {
            visible  = Event.conditionIsTrue( param[1] );
        }   
         else if ( param[0].equals( "isPass" ) )
        {
            isPass = Event.conditionIsTrue( param[1] );
        }               
        else if ( param[0].equals( "speed" ) )
        {
            // The value is a level into speeds, so 2 gives speed 4; a level outside 0..4 throws
            // here.
            nextSpeed = speed =  speeds[Event.sToi(param[1])];
        }
        else if ( param[0].equals( "frequency" ) )
        {
            frequency =  Freq[Event.sToi(param[1])];
        }        
    }
    
    /**
     * Must run after init. Starts the sprite standing and clears step, patrol and stop state. If
     * the saved script slot holds a non-zero x or y, the sprite moves there with its saved
     * direction before face and tile target are synced.
     */
    public void endInit(){
           curStates = ST_STOP;
           nextStates = curStates;
           index = engine.nextInt(1);
          // Images 236 to 239 always start at frame 0; paint also draws the flash overlay for
          // them.
          if( imgIndex ==236||imgIndex ==237||imgIndex ==238||imgIndex ==239 ) index=0;
           frameNo = 4;
           frameTimes = 0;
           fIndex = 0;
           runStep = 0;
           runXY = null;
           isStop = false; 
           if(scriptVar !=-1){
            if(Script.scriptPosVar[scriptVar][0]!=0||Script.scriptPosVar[scriptVar][1]!=0){ 
                x=Script.scriptPosVar[scriptVar][0];
                y=Script.scriptPosVar[scriptVar][1];
                dir = nextDir = (byte)Script.scriptPosVar[scriptVar][2] ;
            }
           }
           nextFaceDir = faceDir = dir;
            setAXY();
    }
    
    /*表情*/
    int faceID = -1;
    int faceIndex;
    static final int offY = 1;
    public void showFace(int face){
         // The face plays once from its first frame through drawFace.
         faceID = face;
         faceIndex = 0;
    }
    
    /*绘制表情*/
    public void drawFace(int x,int y,int lev){
        if(faceID == -1)
            return;
        // Offsets are the negated x and y adjust columns of the face frame, and column 0 is the
        // frame drawn.
        int adx = GameData.effectMotionData[Effect.EFFECT_FACE][faceID][faceIndex][3]*-1;
        int ady = GameData.effectMotionData[Effect.EFFECT_FACE][faceID][faceIndex][5]*-1;
        int fd = GameData.effectMotionData[Effect.EFFECT_FACE][faceID][faceIndex][0];
        Tools.drawFrame(44,
                        GameData.effectFrameData[Effect.EFFECT_FACE],
                        GameData.effectClipData[Effect.EFFECT_FACE],
                         x+w/2+adx+2, y + ady, fd,
                        false, lev);

        // After the last frame the face is cleared and finish reports completion.
        if ((++faceIndex) >= GameData.effectMotionData[Effect.EFFECT_FACE][faceID].length) {
                faceIndex = 0;
                faceID = -1;//只显示一遍
                finish();
        }
    }    
    
    /*自动移动与远端坐标*/
    boolean autoMove;
    /**
     * Pixel target used by auto move and by patrol.
     */
    int toX,toY;
    /**
     * Tile target in pixels claimed by roleMove. ay is kept offY above y, which is why getY adds
     * offY back.
     */
    int ax,ay;
    boolean isFullTile;
    /*置远端坐标值*/
    public void setAXY(){
         // Snaps the tile target to the current position, so isFullTile holds and the next move
         // applies the queued changes.
         ax=x;
         ay=y-offY;
    }
    
    /*获取精灵动作值*/
    private byte getMotinVaule(byte st,byte quality){
        // Models without motion data give 0 for every value. A state without a row falls back to
        // frame 0 of state 0.
        if(GameData.spriteMotionData[modle] == null)return 0;
        if(GameData.spriteMotionData[modle][st] ==null){
            return GameData.spriteMotionData[modle][0][0][quality];
        }
        // index must lie inside the frame list of the state.
        return GameData.spriteMotionData[modle][st][index][quality];
    }
    
    /*设置动作值*/
    private void setMotionVaules(byte states,boolean mir){
         curIndex = getMotinVaule(states,M_CURINDEX);//movement index
            // Mirroring flips bit 0 of the stored mirror flag and takes the separate mirrored x
            // adjust.
            trans = mir?(byte)(getMotinVaule(states,M_TRANS)^1):getMotinVaule(states,M_TRANS);//mirror xy
            adjustX = (byte)(getMotinVaule(states,mir?M_ADJUSTXDGX:M_ADJUSTX)*-1);
            adjustY = (byte)(getMotinVaule(states,M_ADJUSTY)*-1);
            // The duration is loaded only after the previous one has run out, so a frame keeps its
            // count across calls.
            if(frameTimes<=0)
            frameTimes = getMotinVaule(states,M_FRAMETIMES);   
    }
    
    Event event;    
    /*精灵动作更新*/
    public void move(){
        // A stopped sprite neither moves nor animates.
        if(isStop)return;
        high = 0;
        sx=0;
        sy=0;
        // Queued state, direction, face and speed are applied only on a tile, so a change never
        // interrupts a tile in progress.
        isFullTile =x == ax && y == ay+offY;
        
        if(isFullTile){
            /*松键停止*/
            if(curStates == ST_MOVE&&keyIsRelease&&!autoMove&&!isStep){
                setStates(ST_STOP);
                keyIsRelease = false;
                index=0;
            }
            /*变更死亡etc动作*/
            if(curStates!=nextStates){
                // A new state restarts its animation at frame 0 with a fresh duration.
                curStates = nextStates;
                frameTimes = 0;
                index=0;
            }
            dir = nextDir;
            faceDir = nextFaceDir;
            speed = nextSpeed;
           
        }
        
        /*计算步长*/
        STEP = GameMap.tileWidth/speed;
        /*状态判断*/
        switch (curStates) {
            case ST_MOVE:
                switch (faceDir) {
                    case DIR_UP:
                        setMotionVaules(ST_MOVEUP,false);
                        break;
                    case DIR_DOWN:
                        setMotionVaules(ST_MOVEDOWN,false);
                        break;
                    case DIR_LEFT:
                        setMotionVaules(ST_MOVELEFT,false);
                        break;
                    case DIR_RIGHT:
                        setMotionVaules(ST_MOVELEFT,true);
                        break;
                }

                /*判断移动方向*/
                mx = dir == DIR_RIGHT ? 1 : (dir == DIR_LEFT ? -1 : 0);
                my = dir == DIR_DOWN ? 1 : (dir == DIR_UP ? -1 : 0);
                /*移动效果*/
                if(STEP >= 8&&index%2==1){
                    Effect.AddEffectList(x+w/2, y+posY, Effect.EFFECT_FOG, 0, 0x1f);
                }
               
                /*移动判断*/
                if (isFullTile) {
                    // On reaching each tile the sprite tries to claim the next one. steps drops on
                    // every attempt, blocked or not.
                    roleMove(mx*GameMap.tileWidth,my*GameMap.tileWidth);
                    if (steps > 0)steps--;
                }

                /*实际移动*/
                if (canPass && fIndex == 0) {
                    x = x + mx * STEP;
                    y = y + my * STEP;
                }
                
                /*变更动作图片*/
                fIndex ++;
                // Every frequency ticks the duration drops. The frame advances once the duration
                // reaches zero and wraps after frameNo frames.
                if (fIndex >= frequency) {
                    fIndex = 0;
                    frameTimes--;
                    if (frameTimes <= 0) {
                        index++;
                    }
                    if (index == frameNo) {
                        index = 0;
                        frameTimes=0;
                    }
                }
                break;
            case ST_STOP://stand
                
                switch (faceDir) {
                    case DIR_UP:
                        setMotionVaules(ST_STOPUP,false);
                        break;
                    case DIR_DOWN:
                        setMotionVaules(ST_STOPDOWN,false);
                        break;
                    case DIR_LEFT:
                        setMotionVaules(ST_STOPLEFT,false);
                        break;
                    case DIR_RIGHT:
                        setMotionVaules(ST_STOPLEFT,true);
                        break;
                }
                keyIsRelease = false;
                // A standing sprite animates every tick, cycling through the frames of motion row
                // 0.
                frameTimes--;
                if(frameTimes<=0)index++;
                if (index == (GameData.spriteMotionData[modle] == null?0:GameData.spriteMotionData[modle][0].length)){
                    index=0;
                    frameTimes = 0;
                }
                break;
            default:
                // Other states play their own row once, mirrored when facing right. At the end, an
                // action started by showAction calls finish.
                setMotionVaules(curStates,faceDir==1);
                index++;
                if (index >= (GameData.spriteMotionData[modle] == null || GameData.spriteMotionData[modle][curStates] == null?0:GameData.spriteMotionData[modle][curStates].length)) {
                    index = 0;
                    if (isAction) {
                        finish();
                        isAction = false;
                    }
                }

                break;
        }
        // sx and sy were zeroed at the start, so they end up equal to x and y.
        sx += x;
        sy += y;
        // Patrol logic runs after the move and queues the state for the next tick.
        autoMove();
    }
    
    /*判断精灵是否可以通过*/
    public boolean canRun(int mx,int my){
        // Tests the tile offset from the target tile against map and sprite collisions without
        // changing any state.
        return engine.map.canRun(ax+mx, ay+my)&&engine.hitsSrite(ax+mx, ay+my)==-1;
    }
    
    /*逻辑判断*/
    public void run(){
        if(isStep){
            // A step run ends when the count is used up and the sprite is on its tile. The move
            // direction is then reset to the face, which a backward step left unchanged.
            if(steps ==0&&x == ax && y == ay+offY){
                setStates(ST_STOP);
                isStep = false;
                nextDir = faceDir;
                finish();
             }
        }
        /*自动移动*/
        else if(autoMove){
            // Moves along x first, then y, one axis at a time; on reaching the target the sprite
            // stops and calls finish.
            if(x<toX)
                setDir(DIR_RIGHT);
            else if(x>toX)
                setDir(DIR_LEFT);
            else if(y<toY)
                setDir(DIR_DOWN);
            else if(y>toY)
                setDir(DIR_UP);
            else{
                setStates(ST_STOP);
                autoMove = false;
                finish();
            }            
        }
        move();
    }

    /*作图*/
    public void paint() {
        // Images 236 to 239 get a three-frame flash overlay, except while healing; lIndex only
        // cycles it.
        if(imgIndex ==236||imgIndex ==237||imgIndex ==238||imgIndex ==239 ){
            if(curStates != ST_INCURE){
            drawBOXFLASH(sx+9,sy,(++lIndex)%3,y+100,visible);
            if(lIndex>30) lIndex=0;}
        }       
        // Images 201, 202 and 213 get a four-frame burst overlay while engine.stopBomb is set and
        // no script event is running.
        if(imgIndex ==201 && engine.stopBomb&&visible&& Script.curEvent == -1)
        {
            Tools.addImage(48,sx-3,sy, (buffData[((bIndex)%4)]), 36,(byte)0, y + 30 + 1);
            if(++bIndex>40) bIndex=0;
        }       
        if(imgIndex ==202 && engine.stopBomb&&visible&& Script.curEvent == -1 )
        {
            Tools.addImage(48,sx-3,sy, (buffData[((bIndex)%4)]), 36, (byte)0, y + 30 + 1);
            if(++bIndex>40) bIndex=0;
        }      
        if(imgIndex ==213 && engine.stopBomb&&visible&& Script.curEvent == -1 )
        {
            Tools.addImage(48,sx-3,sy, (buffData[((bIndex)%4)]), 36, (byte)0, y + 30 + 1);
            if(++bIndex>40) bIndex=0;
        }                 
        // The draw path depends on the model data present. With neither clip nor motion data, the
        // whole image is centred in w. Motion data alone uses the adjust offsets. Clip data
        // without frames draws the curIndex clip, and frame data draws frame curIndex.
        if(visible&&imgIndex!=-1){
            if(isDrawShandow)
            engine.drawShandow(x+posX+w/2,y+posY-4+h/4,16, 8, 0, y+30);
            if(GameData.spriteClipData[modle] == null)   
                if(GameData.spriteMotionData[modle] == null)
                    Tools.addImage(imgIndex,x+posX+(w-Tools.getImage(imgIndex).getWidth())/2,y+posY+h/4,36,(byte)0, y+((imgIndex==242)?29:30));
                else
                    Tools.addImage(imgIndex,x+posX+adjustX+w/2,y+posY+adjustY-4+h/4,36,(byte)0, y+30);
            else{
                if(GameData.spriteFrameData[modle] == null)
                    Tools.addImage(imgIndex,x+posX+adjustX+w/2,y+posY+adjustY-4+h/4,GameData.spriteClipData[modle][curIndex],36,trans ==0?(byte) 0:(byte) 1, y + 30);        
                else
                    Tools.drawFrame(imgIndex, GameData.spriteFrameData[modle],GameData.spriteClipData[modle], x+posX+adjustX+w/2, y+posY+adjustY, curIndex, trans ==0?false:true,y+30);
            }
              // The face is drawn 40 pixels above the sprite, with the same last argument of y+30.
              drawFace(x,y-40,y+30);
        }

    }

    
    /**
     * Speed levels 0 to 4. With a 16-pixel tile, level 0 moves 1 pixel per update and level 4
     * moves the whole tile.
     */
    static byte[] speeds ={16,8,4,2,1}; 
    public void changeSpeed(int speedLev){
        // Levels that are too high are ignored. The new speed waits in nextSpeed until the sprite
        // is on a tile.
        if(speedLev >= speeds.length)
            return;
        nextSpeed = speeds[speedLev];
    }
    
    /**
     * Frequency levels 0 to 4: level 0 updates every fifth tick, and level 4 updates every tick.
     */
    static byte[] Freq ={5,4,3,2,1}; 
    public void changeFreq(int freqLev){
        if(freqLev >= Freq.length)
            return;
        frequency = Freq[freqLev];
    }    
    
    byte turn;
    void setRndStates(){
        byte[] rndDir = {DIR_UP,DIR_DOWN,DIR_LEFT,DIR_RIGHT};
        // The state table lists standing three times and walking twice.
        byte[] rndStates = {ST_STOP,ST_STOP,ST_STOP,ST_MOVE,ST_MOVE};
        setDir( rndDir[engine.nextInt(rndDir.length-1)]);
        setStates( rndStates[engine.nextInt(rndStates.length-1)]);
    }
    
    /**
     * Number of idle cycles a wandering sprite waits before it chooses again.
     */
    static byte actFrequency = 3;
    byte runStep;
    boolean keyIsRelease;
    /*自动移图*/
    void autoMove(){
        // -1 turns automatic behaviour off, 0 wanders randomly and 1 patrols runXY.
        if(isMotion == -1) return;
        switch (isMotion) {
            case 0:
                 // Wandering decides only at frame 0. turn counts the cycles left in the current
                 // choice: one for a walk, actFrequency for a stand.
                 if (index == 0){
                 switch(curStates){
                     /*移动*/
                     case ST_STOP:
                          if (turn > 0) {
                                --turn;
                                 return;
                         }
                          setRndStates();
                          turn = nextStates == ST_MOVE?(byte)1:actFrequency;
                          break;
                    /*停止*/
                     case ST_MOVE:
                         if (turn > 0) {
                                --turn;
                                setStates(ST_MOVE);
                                return;
                         }
                         setStates(ST_STOP);
                         turn = actFrequency;
                         break;
                }
            }            
            break;
            case 1:
                
                // Heads for the current waypoint one axis at a time. On arrival it moves to the
                // next waypoint, wrapping to the first, so runXY must be set first.
                toX = runXY[runStep][0];
                toY = runXY[runStep][1];
                if(x<toX)
                    setDir(DIR_RIGHT);
                else if(x>toX)
                    setDir(DIR_LEFT);
                else if(y<toY)
                    setDir(DIR_DOWN);
                else if(y>toY)
                    setDir(DIR_UP);
                else{
                    setStates(ST_STOP);
                    runStep = (byte)((runStep+1)%runXY.length);
                }
                if(curStates != ST_MOVE)
                    setStates(ST_MOVE);
                break;
            default:
                break;
        }
    }
    
        /*精灵控制*/
    
    public void ctrl(int keyCode){
         // Keys are ignored while a scripted move, action or step runs, or while Script.isUserCtrl
         // is off. The arrow keys and 2, 4, 6, 8 queue a walk.
         if(autoMove||isAction||isStep) return;
        if(!Script.isUserCtrl) return;
        switch(keyCode){
                case MyGameCanvas.KEY_RIGHT:
                case '6':
                    setStates(ST_MOVE);
                    setDir(DIR_RIGHT);
                    resetKey();
                    break;
                case MyGameCanvas.KEY_LEFT:
                case '4':
                    setStates(ST_MOVE);
                    setDir(DIR_LEFT);
                    resetKey();
                    break;
                case MyGameCanvas.KEY_DOWN:
                case '8':
                    setStates(ST_MOVE);
                    setDir(DIR_DOWN);
                    resetKey();
                    break;
                case MyGameCanvas.KEY_UP:
                case '2':
                    setStates(ST_MOVE);
                    setDir(DIR_UP);
                    resetKey();
                    break;
        }
    }
    
    public void resetKey(){
             // Clears any pending release and restarts the stand animation, so a new walk begins
             // at frame 0.
             keyIsRelease=false;
             if(curStates == ST_STOP)index=0;
    }
    
    public void ctrlRelease(){
           if(!Script.isUserCtrl) return;
            // move acts on the release only once the sprite reaches its tile.
            keyIsRelease= true;
    }
    
    /*动作更新*/
    public void setStates(int state){
        // Only queues the state, cast to byte; move applies it on a tile.
        nextStates = (byte)state;
    }
    
    /*移图更新*/
    public void setDir(int direct){
        nextDir = direct;
        nextFaceDir = direct;
    }
    
    /*自动置点*/
    public void setNextPoint(int nx,int ny){
        // The target is in pixels, and run reaches it one axis at a time.
        toX = nx;
        toY = ny;
        setStates(ST_MOVE);
        autoMove = true;
    }
    
    /*置步长*/
    public void step(boolean isBack,int steps){
        // A backward step reverses only the move direction, not the face, so the sprite backs
        // away.
        if(isBack)nextDir = (dir+2)%4;
        this.steps = steps;
        setStates(ST_MOVE);
        isStep = true;
    }
    
    /*置动作*/
    public void showAction(int state){
        // The state plays once through the default branch of move, and then finish is called.
        isAction = true;
        setStates(state);
    }

    /*可见性*/
    public void setVisible(int x,int y,int dir){
        // Places the sprite directly, skipping queued changes, and snaps the tile target so it
        // starts on a tile.
        this.visible =true;
        this.x = x;
        this.y = y;
        this.dir = dir;
        nextFaceDir = dir;
        nextDir = dir;
        faceDir = dir;
        setAXY();
    }

    /*可见性*/
    public void setUnVisible(){
        this.visible = false;
        Tools.removeImage(imgIndex);  //清除图片
    }

    /*精灵移动*/
    public void roleMove(int mx,int my){
        GameMap map = engine.map;
        int dx = ax+mx,dy = ay+my;
       // A tile is claimed only if the map allows it and no sprite, decoration or moving
       // decoration is there. Otherwise canPass is false and move keeps x and y still.
       if(((map.canRun(dx, dy)&&engine.hitsSrite(dx,dy)==-1&&map.hitDecorations(dx, dy )==-1&&map.hitMoveDectoration(dx, dy) == -1)))
       {
            ax = ax+mx;
            ay = ay+my;
            canPass = true;
        }
        else
        {
             canPass = false;
            
        }
    }
    
    /*注册遵守者*/
    public void sender(Event event,String command){
        // One pair is kept at a time, so a later call replaces an earlier one.
        this.event = event;
        this.command = command;
    }
    
    /*动作完成*/
    String command;
    public void finish() {
        // The pair is cleared after reporting, so each registration is reported once.
        event.setEnd(command);
        event = null;
        command = null;
    }

    /*获取X坐标*/
    public int getX() {
        // Coordinates come from the tile target rather than x, so they show the tile the sprite is
        // heading to.
        return ax;
    }

    /*获取Y坐标*/
    public int getY() {
        return ay+offY;
    }

    /*设置巡逻路径*/
    void setRunXY(String[] dat){
        // dat[0] is skipped and the rest is read as x,y pairs. Five entries give two waypoints
        // from entries 1-2 and 3-4, and an odd trailing value is ignored.
        runXY = new short[(dat.length-1)/2][2];
        for(int i = 0;i < runXY.length;i++){
             runXY[i][0] = (short)Event.sToi(dat[1+i*2]);
             runXY[i][1] = (short)Event.sToi(dat[2+i*2]);
        }
    }
     boolean isStep;
     int steps;
     int high;
     boolean isAction;
     boolean canPass;
     void changeModle(int modle){
         this.modle = (byte)modle;
         // The image index for the new model may be -1.
         imgIndex = engine.getImageIndex("s"+this.modle);
     }



     /*水晶闪烁*/
     static byte[][] boxFlash_indent = {{13,9,24,-6},{15,11,27,-4},{10,11,28,-9}};
    /**
     * Four clip entries for the burst overlay on image 48, picked by bIndex%4.
     */
    static byte[][] buffData =  {{0,20,25,19},{25,8,25,31},{50,1,25,38},{75,0,21,25}}; //爆炸
     /**
      * Three clip entries for the flash on image 43; boxFlash_indent supplies the matching x and y
      * offsets from columns 0 and 3.
      */
     static byte[][] boxFlash_imgDat = {{0,0,22,18},{22,0,26,23},{48,0,21,19}};
     /**
      * mIndex must be 0 to 2.
      */
     public static void drawBOXFLASH(int x, int y, int mIndex,int lev,boolean isVisible)
     {
        if(!isVisible)return;
        Tools.addImage(43,x-boxFlash_indent[mIndex][0],y+boxFlash_indent[mIndex][3], boxFlash_imgDat[mIndex],36,(byte)0,lev);
     }
}
