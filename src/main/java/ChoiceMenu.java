import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A menu that allows the user to choose between yes and no (two options only).
 * This menu is drawn as a rectangular popup with its items and the buttons.
 */
class ChoiceMenu
{
    /**
     * flagOff doubles as the index of the first (yes) button: drawMenu compares selection with it,
     * and selection flips between 0 and 1 by XOR.
     */
    final byte flagOff; //The off value
    final byte flagOn; //The on value
    final byte flagNo; //The no value
    final byte flagLow; //The lower bound of values (on/off)
    final byte flagHigh; //The upper bound of values (on/off)
    
    private int selection; //The current user selection
    private int menuWidth, menuHeight; //The size of the menu
    private int buttonHeight, buttonWidth; //The dimensions of the buttons
    private int backgroundColor, borderColor; //Color values
    private int buttonColor, textColor, highlightColor;
    private String[] items;
    private Font font;
    
    /**
     * Index 0 is the yes button and index 1 the no button; drawMenu stacks them vertically in this
     * order.
     */
    private static final String[] labels = //Labels on the button
    {
	    "\u662f", //Yes
	    "\u5426" //No
    };
    
    /**
     * Initializes the menu with the given items
     */
    ChoiceMenu(String[] items)
    {
	    //Initialize
	    flagOff = 0;
	    flagOn = 1;
	    flagNo = 1;
	    flagLow = 0;
	    flagHigh = 1;
    	font = Font.getDefaultFont();
    	
    	//Initialize menu dimensions
    	buttonHeight = font.getHeight() + 1;
    	// Both buttons share this width, taken from the second label plus 10 px; a 12 px label
    	// gives a 22 px button.
    	buttonWidth = font.stringWidth(labels[1]) + 10;
    	
    	//Initialize menu colors
        setBackgroundColor(255, 255, 255);
        setBorderColor(63, 95, 191);
        setButtonColor(63, 95, 191);
        setTextColor(0x00, 0x00, 0x00);
        setHighlightColor(0xFF, 0xFF, 0xFF);
        this.setItems(items); //And its items
        
        //Preset our button selection
        selectSecond();
    }
    
    /**
     * Sets up the items in the menu
     */
    public void setItems(String[] items)
    {
        // Requires a non-null array. An empty array gives a 10 px wide menu with only the button
        // rows.
        this.items = items;
        menuWidth = 0;
        menuHeight = 0;
    	
        //Initialize menu size based off item dimensions
    	for(int i = 0; i < this.items.length; i++)
    	{
    	    int currentWidth = font.stringWidth(this.items[i]);
    	    
    	    if(menuWidth < currentWidth)
    	    {
    	        menuWidth = currentWidth;
    	    }
    	}
    	
    	// Leaves 5 px on each side, matching the x + 5 text offset in drawMenu.
    	menuWidth += 10; //Add extra margin to width
    	// Item rows, two button rows, three half-row gaps (top, before the buttons, bottom) and 1
    	// px. Font height 15 with 2 items: 30 + 30 + 3*7 + 1 = 82; the half row rounds down.
    	menuHeight = (font.getHeight() * this.items.length) 
    	    + (font.getHeight() * 2) + (3 * (font.getHeight()/2)) + 1;
    }
    
    /**
     * Modifies the user's selection 
     */
    public int toggleSelection(byte type)
    {
        // flagOff reads the selection without changing it. flagOn flips 0 and 1 and returns -1, as
        // does any other value, which changes nothing.
        if(type == flagOff)
        {
            return selection;
        }
        else if(type == flagOn)
        {
            //Toggle between the two valid buttons
            selection = selection ^ 1;
        }
        else if(type == flagOn)
        {
            //Toggle between the two valid buttons
            selection = selection ^ 1;
        }
        
        return -1;
    }
    
    /**
     * Draws the appropriate type of input
     * @param drawGraphics - The graphics instance used for rendering
     * @param x - Topmost leftmost X coordinate of menu
     * @param y - Topmost leftmost Y coordinate of menu
     */
    public void drawMenu(Graphics drawGraphics, int x, int y)
    {
        //Draw the menu borders
        drawGraphics.setColor(borderColor);
        // The outer rounded rectangle in the border color, then the inner one inset by 1 px,
        // leaves a 1 px border.
        drawGraphics.fillRoundRect(x, y, menuWidth - 1, menuHeight - 1, 10, 10);
        drawGraphics.setColor(backgroundColor);
        drawGraphics.fillRoundRect(x + 1, y + 1, (menuWidth - 1) - 2, (menuHeight - 1) - 2, 10, 10);
        
        //Start below the top margin
        int tempY = y + font.getHeight()/2;
        drawGraphics.setColor(textColor);
        
        //Draw all of our items
        for(int i = 0; i < items.length; i++)
        {
            drawGraphics.drawString(items[i], x + 5, tempY, Graphics.TOP | Graphics.LEFT);
            tempY += font.getHeight();
        }
        
        //Draw the buttons
        int tempButtonY = tempY + font.getHeight()/2;
        
        //Draw the highlighted button
        drawGraphics.setColor(buttonColor);
        
        // Selection 0 highlights yes; any other value highlights no.
        if(selection == flagOff)
        {
            //Draw the button around the 1st option (yes)
            drawGraphics.fillRect(x + (menuWidth - buttonWidth)/2, tempButtonY - 1, buttonWidth, buttonHeight);
            
            //Draw the labels
            drawGraphics.setColor(highlightColor);
            // Each label is centered on its own width, so it stays centered whatever buttonWidth
            // is.
            drawGraphics.drawString(labels[0], x + (menuWidth - font.stringWidth(labels[0]))/2, tempButtonY, Graphics.TOP | Graphics.LEFT);
            // The no button sits one font row below yes; the other branch fills its highlight one
            // row down for the same reason.
            tempButtonY += font.getHeight();
            drawGraphics.setColor(textColor);
            drawGraphics.drawString(labels[1], x + (menuWidth - font.stringWidth(labels[1]))/2, tempButtonY, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            //Draw the button around the 2nd option (no)
            drawGraphics.fillRect(x + (menuWidth - buttonWidth)/2, tempButtonY + font.getHeight(), buttonWidth, buttonHeight);
            
            //Draw the labels
            drawGraphics.setColor(textColor);
            drawGraphics.drawString(labels[0], x + (menuWidth - font.stringWidth(labels[0]))/2, tempButtonY, Graphics.TOP | Graphics.LEFT);
            tempButtonY += font.getHeight();
            drawGraphics.setColor(highlightColor);
            drawGraphics.drawString(labels[1], x + (menuWidth - font.stringWidth(labels[1]))/2, tempButtonY, Graphics.TOP | Graphics.LEFT);
        }
        
        //Draw our soft keys
        drawSoftKeys(drawGraphics, "选择", "返回");
    }

    /**
     * Draws left and right softkey buttons
     */
    void drawSoftKeys(Graphics drawGraphics, String leftKey, String rightKey)
    {
        //Draw the soft key buttons at the bottom of the screen
        drawGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // 0xB0 is RGB 0x0000B0. Each soft key is a 25 x 12 px box in a bottom corner of the
        // screen.
        drawGraphics.setColor(0xB0); //Draw in dark blue color
        
        drawGraphics.fillRect(0, DeviceConfig.screenHeight - 12, 25, 12);
        drawGraphics.fillRect(DeviceConfig.screenWidth - 25, DeviceConfig.screenHeight - 12, 25, 12);
        
        drawGraphics.setColor(0xFFFFFF); //Draw in white color
        drawGraphics.drawString(leftKey, 1, DeviceConfig.screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
        drawGraphics.drawString(rightKey, DeviceConfig.screenWidth - 1, DeviceConfig.screenHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
    }
    
    /**
     * Sets up our menu's background color
     */
    public void setBackgroundColor(int red, int green, int blue)
    {
        // Each component must be 0 to 255, or it spills into the next channel; (63, 95, 191) gives
        // 0x3F5FBF.
        backgroundColor = (red << 16) | (green << 8) | blue;
    }
    
    /**
     * Sets the menu's border color
     */
    public void setBorderColor(int red, int green, int blue)
    {
        borderColor = (red << 16) | (green << 8) | blue;
    }
    
    /**
     * Sets the menu's button color
     */
    public void setButtonColor(int red, int green, int blue)
    {
        buttonColor = (red << 16) | (green << 8) | blue;
    }
    
    /**
     * Sets the menu's text color
     */
    public void setTextColor(int red, int green, int blue)
    {
        textColor = (red << 16) | (green << 8) | blue;
    }
    
    /**
     * Sets the text color of the highlighted button
     */
    public void setHighlightColor(int red, int green, int blue)
    {
        highlightColor = (red << 16) | (green << 8) | blue;
    }
    
    /**
     * Retrieves our menu's width
     */
    public int getMenuWidth()
    {
        return menuWidth;
    }
    
    /**
     * Retrieves our menu's height
     */
    public int getMenuHeight()
    {
        return menuHeight;
    }
    
    /**
     * Selects the second option
     */
    public void selectSecond()
    {
        // The constructor uses this so the no button starts highlighted.
        selection = flagOn;
    }
}
