/*
 * Tests RichTextView's scrolling, link jumps and colour state directly on laid-out text, with no
 * game running.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class RichTextViewTest
{
    @Before
    public void setUp() throws Exception
    {
        Phone.device();
        StringBuffer text = new StringBuffer();
        for (int line = 0; line < 40; line++)
        {
            text.append(line == 10 ? "<!1>" : line == 25 ? "<!2>" : "").append("line ").append(line).append('\n');
        }
        Font font = Font.getDefaultFont();
        // five lines a screen
        RichTextView.layoutText(text.toString(), font, 176, 5 * (font.getHeight() + 1) + 1, 4);
    }

    static int topLine()
    {
        return (Integer) Phone.field(RichTextView.class, "topLine");
    }

    @Test
    public void upAndDownPageAScreenAndStopAtTheEnds()
    {
        // Keys are base codes: up (16) at the top gives 0 and moves nothing; down (17) gives 1 and
        // pages five lines.
        assertEquals(0, RichTextView.keyToScrollAction(16));
        assertEquals(1, RichTextView.keyToScrollAction(17));
        assertEquals(5, topLine());
        while (RichTextView.keyToScrollAction(17) == 1)
        {
        }
        assertEquals(35, topLine());
        // Up pages back a full screen, from 35 to 30.
        assertEquals(1, RichTextView.keyToScrollAction(16));
        assertEquals(30, topLine());
    }

    @Test
    public void digitsJumpToTheirLinkAndLeftRightStepBetweenLinks()
    {
        assertEquals(1, RichTextView.keyToScrollAction(3));
        assertEquals(25, topLine());
        assertEquals(0, RichTextView.keyToScrollAction(4));
        assertEquals(1, RichTextView.keyToScrollAction(14));
        assertEquals(10, topLine());
        assertEquals(0, RichTextView.keyToScrollAction(14));
        assertEquals(1, RichTextView.keyToScrollAction(15));
        assertEquals(25, topLine());
        // The left soft key (18) gives 2 and leaves the view where it is.
        assertEquals(2, RichTextView.keyToScrollAction(18));
        assertEquals(25, topLine());
    }

    @Test
    public void aColourOpenedScreensAboveStillColoursTheTextShown()
    {
        // The colour tag opens before the first line and is never closed, so it still holds on
        // lines scrolled to later.
        StringBuffer text = new StringBuffer("<C1>");
        for (int line = 0; line < 20; line++)
        {
            text.append("line ").append(line).append('\n');
        }
        Font font = Font.getDefaultFont();
        RichTextView.layoutText(text.toString(), font, 176, 5 * (font.getHeight() + 1) + 1, 4);
        // Sets the palette entry given second to red, the colour the tag selects.
        RichTextView.setColorPalette(0, 0xFF0000, 0, 0);
        RichTextView.keyToScrollAction(17);
        Graphics g = Image.createImage(176, 208).getGraphics();
        RichTextView.paintLines(g);
        assertEquals(0xFF0000, g.getColor());
    }
}
