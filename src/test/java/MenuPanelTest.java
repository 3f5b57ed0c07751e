/*
 * Tests MenuPanel with no game running: moving the selection through key codes and reading the
 * chosen item's value, and drawing a menu that has no title.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MenuPanelTest
{
    @Test
    public void upAndDownWrapAroundAndSelectGivesTheItemsValue() throws Exception
    {
        Phone.device();
        MenuPanel menu = new MenuPanel();
        menu.setItems("menu", new MenuItem[] {new MenuItem("a", 5), new MenuItem("b", 7), new MenuItem("c", 9)});
        // Code 1 selects and returns the current item's value; codes 2 and 3 move the selection
        // and return -1.
        assertEquals(5, menu.handleKey((byte) 1));
        // Code 2 from the first item wraps to the last (value 9); code 3 from the last wraps back
        // to the first (value 5).
        assertEquals(-1, menu.handleKey((byte) 2));
        assertEquals(9, menu.handleKey((byte) 1));
        assertEquals(-1, menu.handleKey((byte) 3));
        assertEquals(5, menu.handleKey((byte) 1));
        menu.handleKey((byte) 3);
        assertEquals(7, menu.handleKey((byte) 1));
        menu.resetSelection();
        assertEquals(5, menu.handleKey((byte) 1));
    }

    @Test
    public void aMenuWithNoTitleDrawsItsFirstItemAtTheTop() throws Exception
    {
        Phone.device();
        MenuPanel menu = new MenuPanel();
        menu.setItems(null, new MenuItem[] {new MenuItem("a", 5), new MenuItem("b", 7)});
        Image image = Image.createImage(176, 208);
        // The pixel at (10, 6) must show the highlight colour, so the first item starts at the top
        // with no title row above it.
        menu.drawMenu(image.getGraphics(), 0, 6);
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 10, 6, 1, 1);
        assertEquals("highlight of the first item", 0x3F5FBF, pixel[0] & 0xFFFFFF);
    }
}
