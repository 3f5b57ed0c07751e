import static org.junit.Assert.*;

import org.junit.Test;

public class MenuPanelTest
{
    @Test
    public void upAndDownWrapAroundAndSelectGivesTheItemsValue() throws Exception
    {
        Phone.device();
        MenuPanel menu = new MenuPanel();
        menu.setItems("menu", new MenuItem[] {new MenuItem("a", 5), new MenuItem("b", 7), new MenuItem("c", 9)});
        assertEquals(5, menu.handleKey((byte) 1));
        assertEquals(-1, menu.handleKey((byte) 2));
        assertEquals(9, menu.handleKey((byte) 1));
        assertEquals(-1, menu.handleKey((byte) 3));
        assertEquals(5, menu.handleKey((byte) 1));
        menu.handleKey((byte) 3);
        assertEquals(7, menu.handleKey((byte) 1));
        menu.resetSelection();
        assertEquals(5, menu.handleKey((byte) 1));
    }
}
