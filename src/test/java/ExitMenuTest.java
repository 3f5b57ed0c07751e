/*
 * Checks that the title menu's exit item ends the MIDlet at once, with no confirmation dialog.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ExitMenuTest
{
    @Test
    public void exitInTheTitleMenuExitsAtOnce()
    {
        Phone.start();
        Phone.press(Phone.SOFT_LEFT);
        // UP from the first item wraps to the last item, exit.
        Phone.press(Phone.UP);
        assertFalse(Phone.destroyed());
        Phone.press(Phone.FIRE);
        Phone.await(Phone::destroyed);
        assertEquals(0, GameScreen.dialogMode);
    }
}
