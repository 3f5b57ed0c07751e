/*
 * Static splash driver over SplashLayout's shared state. render paints the logo and the progress
 * bar only when their drawn flags are clear, and updateProgress clears the bar flag on a new
 * value. resetFlags queues a full redraw for the next render.
 */
import javax.microedition.lcdui.Graphics;

public class ScreenRenderer extends SplashLayout
{
    private static int initialized = 0;
    static int savedTranslateX; // Graphics translation at first render
    static int savedTranslateY;

    private static int pendingMode;


    /**
     * Returns 1 if anything was drawn and 0 otherwise; passing -1 for either argument keeps the
     * stored value. The first call records the Graphics translation and centers on the configured
     * screen size.
     */
    public static int render(Graphics graphics, int currentProgress, int maxTotal)
    {
        int drawn = 0; // 1 when something was drawn in this call
        
        if (pendingMode == 1) // restart
        {
            logoDrawn = false;
            pendingMode = 0; // None
        }
        
        if (initialized == 0)
        {
            savedTranslateX = graphics.getTranslateX();
            savedTranslateY = graphics.getTranslateY();
            
            setCenter(ScreenConfig.screenWidth, ScreenConfig.screenHeight);
            logoDrawn = false;
            initialized = 1;
        }
        
        updateProgress(currentProgress, maxTotal);
        
        if (logoDrawn && progressDrawn)
        {
            // Reset the Graphics translate before applying the current one
            graphics.translate(ScreenConfig.centerOffsetX - graphics.getTranslateX(),
                               ScreenConfig.centerOffsetY - graphics.getTranslateY());
        }

        // The logo is drawn before the bar because its white background fill spans the bar's area.
        if (!logoDrawn)
        {
            drawLogoScreen(graphics, centerX, centerY);
            logoDrawn = true;
            drawn = 1;
        }
        
        if (!progressDrawn)
        {
            progressDrawn = true;
            drawProgress(graphics);
            drawn = 1;
        }

        return drawn;
    }
    
    public static void updateProgress(int currentProgress, int maxTotal)
    {
        if (maxTotal != -1)
        {
            maxProgress = maxTotal;
        }
        if (currentProgress != -1)
        {
            // An unchanged value leaves the bar flag set, so repeated calls with the same progress
            // draw nothing.
            if (progress != currentProgress)
            {
                progress = currentProgress;
                progressDrawn = false;
            }
        }
    }

    public static void resetFlags()
    {
        setMode(1);
        SplashLayout.resetFlags();
    }

    public static void setMode(int mode)
    {
        pendingMode = mode;
    }
    
    static void drawLogoScreen(Graphics graphics, int positionX, int positionY)
    {
        graphics.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        SplashLayout.drawLogoScreen(graphics, positionX, positionY);
    }
}
