/*
 * Runs the game as a MIDlet. The constructor stores the single instance, creates the canvas and
 * starts a thread. That thread's run loop sleeps sleepTime milliseconds and repaints the canvas,
 * and it stops once destroyApp clears the thread field. The indexed download first fills props
 * through init, passes a request to the platform, then quits.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable{
    /**
     * Delay in milliseconds between repaints, so at most about 25 repaints a second.
     */
    static short sleepTime = 40;
    static GameMIDlet instance;
    MyGameCanvas displayable;
    Thread thread;

    static int gameIndex;
    public GameMIDlet() {
	instance = this;
	displayable = new MyGameCanvas();
	thread = new Thread(this);
	thread.start();
    }

    public void download()
    {
	try {
	    platformRequest("http://portal.example/gamecms/go/jpgd");
	} catch (Exception e){ e.printStackTrace();}
    }


    static String[] props = new String[8];
     char jixing = 0;
    public void init(){
	props[0] = getAppProperty("Term");
	props[2] = "RES_ID_PLACEHOLDER_1";
	props[3] = "RES_ID_PLACEHOLDER_2";
	props[4] = "RES_ID_PLACEHOLDER_3";
	props[5] = "RES_ID_PLACEHOLDER_4";
	props[6] = "RES_ID_PLACEHOLDER_5";
	  
	// A missing Term property makes charAt throw. Otherwise its first letter, or a K1 suffix,
	// picks the brand string sent with the request, which is empty when nothing matches.
	jixing = props[0].charAt(0);
	if(jixing == 'N')
	    props[1] = "Nokia";
	else if(jixing == 'E' || jixing == 'C' || jixing == 'L' || jixing == 'V')
	    props[1] = "Moto";
	else if(props[0].endsWith("K1"))
	    props[1] = "Moto";
	else if(jixing == 'K' || jixing == 'S')
	    props[1] = "Sonyericsson";
	else
	    props[1] = "";

	     }

     public void download(int index)
    {
	init();
	try {
	    // The index selects props[2+index], so 0 to 4 reach the five resource ids set in init.
	    platformRequest("http://csg13.3g.qq.com/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId="+props[2+index]+"&chargeMethod=S&feeType=F&brand="+props[1]+"&series="+props[0]);
	    quitApp();
	} catch (Exception e){ e.printStackTrace();}
    }

     public void startApp() {
       Display.getDisplay(this).setCurrent(displayable);
     }

     public void pauseApp() {
	 displayable.showNotify();
     }

    public void destroyApp(boolean unconditional) {
	thread = null;
    }

    public static void quitApp(){
	instance.destroyApp(true);
	instance.notifyDestroyed();
	instance = null;
    }

     //Repaint loop of the game
    public void run(){
	// The loop ends once destroyApp sets thread to null, and exceptions from sleep or repaint are
	// swallowed.
	while(thread != null) {
	    try{
		System.out.println("gameRank :"+GameEngine.gameRank);
		thread.sleep(sleepTime);
		displayable.repaint();
	    }catch(Exception e){
	    }
	}
    }
}
