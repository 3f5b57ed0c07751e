/*
 * Pop-up list menu: setItems takes a title and a MenuItem array and sizes the panel to the widest
 * text, handleKey moves a wrapping selection or returns the chosen item's value, and drawMenu
 * paints a rounded box with the selected row highlighted. setItems leaves selectedIndex as it is;
 * only resetSelection sets it back to 0.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class MenuPanel
{
    private int width;
    private int height;
    private int selectedIndex;
    private int itemHeight;
    private int backgroundColor;
    private int borderColor;
    private int highlightColor;
    private int normalTextColor;
    private int selectedTextColor;
    private int titleColor;
    private String title;
    private MenuItem[] items;
    private Font font;

    MenuPanel()
    {
        items = null;
        width = 0;
        height = 0;
        font = Font.getDefaultFont();
        itemHeight = font.getHeight();
        backgroundColor = 13754090; // rgb(209,222,234)
        borderColor = 4153279;      // rgb(63,95,191)
        highlightColor = 4153279;   // rgb(63,95,191)
        normalTextColor = 0;        // black
        selectedTextColor = 16777215; // white
        titleColor = 16711680;      // red
        resetSelection();
    }

    public int getHeight()
    {
        return height;
    }

    /**
     * Width is the widest of the title and labels plus 10. Height is one font row for a title, one
     * per item, plus 10, e.g. 12 + 3 * 12 + 10 = 58 for a 12 px font, a title and three items.
     */
    public void setItems(String menuTitle, MenuItem[] menuItems)
    {
        items = menuItems;
        width = 0;
        height = 0;
        
        // Menu title
        title = menuTitle;
        if (title != null)
        {
            width = font.stringWidth(title);
            height = font.getHeight();
        }

        // Menu items
        for (int i = 0; i < items.length; i++)
        {
            int w = font.stringWidth(items[i].getLabel());
            if (w > width)
            {
                width = w;
            }
        }
        width += 10;
        height += items.length * font.getHeight() + 10;
    }

    public void resetSelection()
    {
        selectedIndex = 0;
    }
    
    /**
     * Key 1 returns the selected item's value, keys 2 and 3 step the selection, and any other key
     * changes nothing. Every key but 1 returns -1, so an item valued -1 reads as no choice. Key 3
     * takes a modulo by items.length, so items must not be empty.
     */
    public int handleKey(byte key)
    {
        if (key == 1)
        {
            // return selected menu item
            return items[selectedIndex].getValue();
        }
        
        if (key == 2) // previous item, wrapping around
        {
            selectedIndex--;
            if (selectedIndex < 0)
            {
                selectedIndex = items.length - 1;
            }
        }
        else if (key == 3) // next item, wrapping around
        {
            selectedIndex++;
            // E.g. index 2 of 3 items becomes 3 % 3 = 0.
            selectedIndex %= items.length;
        }
        return -1;
    }

    public void drawMenu(Graphics graphics, int x, int y)
    {
        // Everything is drawn 6 px above y; the closing translate restores the origin for the
        // caller.
        graphics.translate(0, -6);
        
        graphics.setColor(borderColor);
        graphics.fillRoundRect(x, y, width - 1, height - 1, 10, 10);
        graphics.setColor(backgroundColor);
        graphics.fillRoundRect(x + 1, y + 1, width - 3, height - 3, 10, 10);
        
        if (title != null)
        {
            graphics.setColor(titleColor);
            graphics.drawString(title, x + 5, y + 3, Graphics.TOP | Graphics.LEFT);
            y += font.getHeight();
        }

        graphics.setColor(highlightColor);
        // The highlight row sits 5 px below y (below the title, when there is one), while text
        // rows are drawn 1 px lower at +6.
        graphics.fillRect(x + 3, y + 5 + font.getHeight() * selectedIndex, width - 6, itemHeight);

        for (int i = 0; i < items.length; ++i)
        {
            if (i == selectedIndex)
            {
                graphics.setColor(selectedTextColor);
            }
            else
            {
                graphics.setColor(normalTextColor);
            }
            graphics.drawString(items[i].getLabel(), x + 5, y + 6 + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        
        graphics.translate(0, 6);
    }
}
