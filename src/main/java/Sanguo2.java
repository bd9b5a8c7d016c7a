/*
 * MIDlet entry point that creates one SpriteUtil canvas in its constructor and shows it, forwards
 * pauses to the canvas's hideNotify, and on destruction clears canvas state before ending.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Sanguo2 extends MIDlet
{
	private SpriteUtil gameCanvas=null;
	
    public Sanguo2()
    {
        super();
        this.gameCanvas=new SpriteUtil(this);
        Display.getDisplay(this).setCurrent(this.gameCanvas);
    }
    
    public void startApp() { }
        
    public void pauseApp()
    {
        gameCanvas.hideNotify();
    }
    
    public void destroyApp(boolean unconditional)
    {   
    	// Clears the run flag and flags[3] before notifyDestroyed, which ends the MIDlet.
    	gameCanvas.running=false;
        SpriteUtil.flags[3]=0;
        notifyDestroyed();
    }   
}
