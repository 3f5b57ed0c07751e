/*
 * MIDlet entry point: the constructor sets up screen metrics, shows a GameScreen and runs it on
 * its own thread. startApp and pauseApp toggle a paused flag, stop sound and clear the splash
 * redraw flags.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Clay extends MIDlet
{
    private GameScreen canvas;
    private Thread thread;
    private Display display;
    private boolean paused;

    public Clay()
    {
        ScreenConfig.initialize();
        display = Display.getDisplay(this);
        canvas = new GameScreen(this);
        display.setCurrent(canvas);
        GameScreen.midlet = this;
        paused = false;
        thread = new Thread(canvas);
        thread.start();
    }
    
    public void startApp()
    {
        display.setCurrent(canvas);
        if (paused)
        {
            // Only a resume after pauseApp forces a full repaint; the first startApp call skips
            // it.
            canvas.markDirty();
        }
        paused = false;
        ScreenRenderer.resetFlags();
    }

    public void pauseApp()
    {
        paused = true;
        canvas.stopSound();
        ScreenRenderer.resetFlags();
    }

    public void destroyApp(boolean unconditional) {}

}
