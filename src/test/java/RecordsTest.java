/*
 * Resets the saved records through the records screen's menu and checks that both the records in
 * memory and the stored record are zeroed.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class RecordsTest
{
    @Test
    public void resetFromTheRecordsMenuWipesAndSavesTheRecords() throws Exception
    {
        GameScreen canvas = Phone.start();
        // Nonzero values make the reset's effect visible.
        GameScreen.records[3] = 20261216;
        GameScreen.records[7] = 40;
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        // From the title menu's first item, two DOWNs reach the records screen, state 4.
        Phone.press(Phone.FIRE);
        Phone.await(() -> GameScreen.screenState == 4);
        assertArrayEquals(new String[] {"菜单", "返回"}, Phone.softKeys());
        Phone.press(Phone.SOFT_LEFT);
        Phone.await(() -> GameScreen.menuOpen);
        // The records screen's own menu has reset as item 1.
        assertEquals("复位", canvas.menuItems[1].getLabel());
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.await(() -> GameScreen.dialogMode == 2 && canvas.dialog != null);
        assertSame(GameScreen.clearConfirmText, Phone.field(canvas.dialog, "options"));
        // The dialog starts on No, so DOWN toggles to Yes before FIRE.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.await(() -> GameScreen.dialogMode == 0);
        assertArrayEquals(new int[16], GameScreen.records);
        byte[] saved = Phone.record("Clay");
        // The stored record keeps its two check bytes; bytes 8 to 71 hold the 16 ints, four bytes
        // each, all zero.
        assertEquals(106, saved[0]);
        assertEquals(89, saved[1]);
        assertArrayEquals(new byte[64], Arrays.copyOfRange(saved, 8, 72));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.await(() -> GameScreen.screenState == 2);
    }
}
