import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The splash screen to display on application startup
 */
public class SplashScreen
{
    /**
     * Kept apart from DeviceConfig's values and remeasured on every drawSplash call.
     */
    static int screenWidth;
    static int screenHeight;
    
    /**
     * Initializes the class
     */
    SplashScreen()
    {
    }
    
    /**
     * Initializes member values 
     */
    static void measureScreen()
    {
        //Initialize ourself to a canvas so that we can find the display dimensions
        FullCanvas tempCanvas = new BaseCanvas()
        {
                protected void paint(Graphics g)
                {
                        //Do nothing
                }
        };
        
        screenWidth = tempCanvas.getWidth();
        screenHeight = tempCanvas.getHeight();
        
        //Destroy the canvas
        tempCanvas = null;
    }
    
    /**
     * Draws the splash screen on a given canvas
     */
    static void drawSplash(Graphics drawGraphics)
    {
        // Every draw builds a throwaway canvas just to read the screen size.
        measureScreen();
        
        //Undo any translation left by the last screen
        drawGraphics.translate(0 - drawGraphics.getTranslateX(), 0 - drawGraphics.getTranslateY());
        
        //Select white as the drawing color
        drawGraphics.setColor(0xFFFFFF);
        
        Image tempImage = null; //save some memory
        
        try
        {
            // Loaded from the JAR root on every draw. A missing or undecodable image falls into
            // the empty catch, and nothing is drawn. Centering on 176 x 208 with a 120 x 100 image
            // puts it at (28, 54).
            tempImage = Image.createImage("/splash_1_2.png"); //Load the splash image
            
            //Draw the splash screen at the center of the screen
            drawGraphics.drawImage(tempImage, (screenWidth - tempImage.getWidth())/2,
                    (screenHeight - tempImage.getHeight())/2, Graphics.TOP|Graphics.LEFT);
            
            // The reference is dropped before the GC call so the image memory can be reclaimed.
            tempImage = null;
            System.gc();
        }
        catch(Exception exc)
        {
        }
    }
}
