/*
 * Walks from the title menu to the help screen, scrolls its text down and back up, and returns to
 * the title.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class HelpTest
{
    @Test
    public void helpFromTheTitleMenuPagesThroughTheTextAndGoesBack()
    {
        Phone.start();
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.UP);
        // Two UPs from the first item wrap to the last item and then step to the one above it,
        // help.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.await(() -> GameScreen.screenState == 5);
        assertArrayEquals(new String[] {"菜单", "返回"}, Phone.softKeys());
        assertTrue(RichTextView.getText().startsWith("<C1>双向飞碟"));
        assertEquals(0, Phone.field(RichTextView.class, "topLine"));
        Phone.press(Phone.DOWN);
        // DOWN moves the first shown line of the help text, topLine, away from 0; UP brings it
        // back.
        Phone.await(() -> (Integer) Phone.field(RichTextView.class, "topLine") > 0);
        Phone.press(Phone.UP);
        Phone.await(() -> Phone.field(RichTextView.class, "topLine").equals(0));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.await(() -> GameScreen.screenState == 2);
    }
}
