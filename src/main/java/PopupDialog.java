/*
 * Confirmation box that shows text lines above two stacked choice labels, with a highlight behind
 * the selected one. setOptions sizes the box from the text lines, toggleSelection flips or reports
 * the selection, and drawDialog paints the box, text, labels and highlight. The selection starts
 * at noIndex, and the five color setters pack RGB into the ints that drawDialog uses.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class PopupDialog
{    
    final byte yesIndex = 0;
    final byte noIndex = 1;
    final byte defaultIndex = 1;
    final byte lastIndex = 0;
    final byte selectableFlag = 1;

    private int selected;
    private int width;
    private int height;
    private int buttonHeight;
    private int buttonWidth;
    private int fillColor;
    private int borderColor;
    private int highlightColor;
    private int textColor;
    private int selectedColor;
    private String[] options;
    private Font font;

    private static final String[] labels = {"\u662f", "\u5426"};

    PopupDialog(String[] options)
    {
        font = Font.getDefaultFont();
        // One pixel taller than a text row, so the highlight drawn from y - 1 covers the whole
        // label row.
        buttonHeight = font.getHeight() + 1;
        // Both label cells share one width, measured from labels[noIndex] only, plus 10 px
        // padding.
        buttonWidth = font.stringWidth(labels[noIndex]) + 10;
        setFillColor(209, 222, 234);
        setBorderColor(63, 95, 191);
        setHighlightColor(63, 95, 191);
        setTextColor(0, 0, 0);
        setSelectedColor(255, 255, 255);
        setOptions(options);
        selectNo();
    }

    /**
     * Width is the widest line plus 10. Height fits the lines, two label rows and three half rows
     * plus 1, e.g. 24 + 24 + 6 * 3 + 1 = 67 for a 12 px font and two lines. The labels do not
     * affect width.
     */
    public void setOptions(String[] options)
    {
        this.options = options;
        this.width = 0;
        this.height = 0;
        for (int i = 0; i < this.options.length; i++)
        {
            int stringWidth = font.stringWidth(this.options[i]);
            if (this.width < stringWidth)
            {
                this.width = stringWidth;
            }
        }
        this.width += 10;
        
        // Calculate height: padding + lines of text + both labels
        this.height = font.getHeight() * this.options.length + font.getHeight() * 2 + font.getHeight() / 2 * 3 + 1;
    }

    /**
     * Key 0 returns the current index, 0 for labels[yesIndex] or 1 for labels[noIndex]. Key 1
     * flips it by XOR, and every key but 0 returns -1.
     */
    public int toggleSelection(byte key)
    {
        if (key == 0)
        {
            return this.selected; // Return selected index (0 or 1)
        }
        if (key == selectableFlag)
        {
            this.selected ^= selectableFlag; // Toggle between 0 and 1
        }
        else if (key == 1)
        {
            this.selected ^= selectableFlag;
        }
        
        return -1; // No action
    }

    public void drawDialog(Graphics graphics, int x, int y)
    {
        graphics.setColor(borderColor);
        // The box starts 10 px left of x, so text drawn at x - 5 sits 5 px inside it.
        graphics.fillRoundRect(x - 10, y, width - 1, height - 1, 10, 10);
        graphics.setColor(fillColor);
        graphics.fillRoundRect(x + 1 - 10, y + 1, width - 1 - 2, height - 1 - 2, 10, 10);
        
        // Layout from the top: half a row of padding, the text lines, another half row, then the
        // two label rows, leaving half a row plus one pixel below.
        y += font.getHeight() / 2;
        graphics.setColor(textColor);
        
        // Draw text lines
        for (int i = 0; i < options.length; ++i)
        {
            graphics.drawString(options[i], x - 5, y, Graphics.TOP | Graphics.LEFT);
            y += font.getHeight();
        }

        y += font.getHeight() / 2;
        graphics.setColor(highlightColor);
        
        // Draw selection highlight and labels
        if (this.selected == this.yesIndex)
        {
            // First label is selected
            graphics.fillRect(x + (width - this.buttonWidth) / 2 - 10, y - 1, this.buttonWidth, buttonHeight);
            graphics.setColor(selectedColor);
            // Labels are centered in the box, whose left edge is x - 10; the highlight is centered
            // the same way but uses buttonWidth.
            graphics.drawString(labels[yesIndex], x + (width - font.stringWidth(labels[yesIndex])) / 2 - 10, y, Graphics.TOP | Graphics.LEFT);
            
            y += font.getHeight();
            graphics.setColor(textColor);
            graphics.drawString(labels[noIndex], x + (width - font.stringWidth(labels[noIndex])) / 2 - 10, y, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            // Second label is selected
            graphics.fillRect(x + (width - this.buttonWidth) / 2 - 10, y + font.getHeight() - 1, this.buttonWidth, buttonHeight);
            graphics.setColor(textColor);
            graphics.drawString(labels[yesIndex], x + (width - font.stringWidth(labels[yesIndex])) / 2 - 10, y, Graphics.TOP | Graphics.LEFT);
            
            y += font.getHeight();
            graphics.setColor(selectedColor);
            graphics.drawString(labels[noIndex], x + (width - font.stringWidth(labels[noIndex])) / 2 - 10, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void setFillColor(int r, int g, int b)
    {
        // Packs as 0xRRGGBB, e.g. 209, 222, 234 gives 13754090; components above 255 spill into
        // the next channel.
        this.fillColor = r << 16 | g << 8 | b;
    }

    public void setBorderColor(int r, int g, int b)
    {
        this.borderColor = r << 16 | g << 8 | b;
    }

    public void setHighlightColor(int r, int g, int b)
    {
        this.highlightColor = r << 16 | g << 8 | b;
    }

    public void setTextColor(int r, int g, int b)
    {
        this.textColor = r << 16 | g << 8 | b;
    }

    public void setSelectedColor(int r, int g, int b)
    {
        this.selectedColor = r << 16 | g << 8 | b;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public void selectNo()
    {
        selected = noIndex;
    }
}
