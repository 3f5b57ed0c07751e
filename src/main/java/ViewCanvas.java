import javax.microedition.lcdui.Graphics;

/**
 * An abstract view canvas used to display the game world and its components.
 */
public abstract class ViewCanvas extends BaseCanvas
{
    /**
     * When false, paint records the Graphics but draws nothing.
     */
    boolean offsetEnabled = true; //Whether the view is painted (with its offset)
    int offsetX = 0; int offsetY = 0; //The viewport offset
    Graphics currentGraphics; //The Graphics of the last paint
    
    /**
     * The initial canvas width
     */
    static int getDefaultWidth()
    {
        // 128 x 128 matches the 128 px wide area that DeviceConfig centers with leftOffset.
        return 128;
    }
    
    /**
     * The initial canvas height
     */
    static int getDefaultHeight()
    {
        return 128;
    }
    
    /**
     * Initializes the game canvas and its components with custom
     * width and height parameters
     */
    ViewCanvas(int canvasWidth, int canvasHeight)
    {
        // Each construction overwrites the shared DeviceConfig statics.
        DeviceConfig.initDevice();
        
        // Requests a repaint every 100 ms for as long as it runs. Only an exception, such as an
        // interrupt, stops it.
        new Thread(new Runnable()
        {
            public void run()
            {
                //Periodically repaint
                while(true)
                {
                    try
                    {
                        repaint();Thread.sleep(100);
                    }
                    catch(Exception e)
                    {
                        //Stop on any exception
                        return;
                    }
                }
            }
        }).start();
    }

    /**
     * Called when the game is scrolled
     */
    void onScroll(int newX, int newY)
    {}

    /**
     * Draws the view with its offset
     */
    protected void paint(Graphics drawGraphics)
    {
        //Store our current graphics instance
        currentGraphics = drawGraphics;
        
        //Only draw when the view is enabled
        if(this.offsetEnabled == true)
        {
            //Apply the offset
            drawGraphics.translate(offsetX, offsetY);
            
            //Draw the content with an offset
            drawContent(drawGraphics);
        }
    }
    
    /**
     * Draws the view's content
     */
    abstract void drawContent(Graphics drawGraphics);

    /**
     * Called when the game world needs to be laid out
     */
    void onLayout(int x, int y, int width, int height, int xSize, int ySize)
    {}

    /**
     * Called when the user selects this tile
     */
    void onSelect(int tileIndex, int tileType)
    {}
}
