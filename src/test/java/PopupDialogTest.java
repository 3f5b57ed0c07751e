/*
 * Tests PopupDialog's two-way choice by key code, with no game running.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PopupDialogTest
{
    @Test
    public void startsOnNoAndEachToggleFlipsWhatConfirmGives() throws Exception
    {
        Phone.device();
        PopupDialog dialog = new PopupDialog(new String[] {"?"});
        // Code 0 confirms and gives the current choice: 1 while it is No, the start.
        assertEquals(1, dialog.toggleSelection((byte) 0));
        // Code 1 flips the choice and returns -1, so the next confirm gives 0, Yes; code 2 also
        // returns -1, and the confirm after it still gives 0.
        assertEquals(-1, dialog.toggleSelection((byte) 1));
        assertEquals(0, dialog.toggleSelection((byte) 0));
        assertEquals(-1, dialog.toggleSelection((byte) 2));
        assertEquals(0, dialog.toggleSelection((byte) 0));
        dialog.toggleSelection((byte) 1);
        assertEquals(1, dialog.toggleSelection((byte) 0));
    }
}
