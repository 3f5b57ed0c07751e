/*
 * Checks the mode menu that any title key opens: its scrolling text moves, and in the trial the
 * selection cannot go past the beginner item, which shows a tip instead.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ModeSelectTest
{
    @Test
    public void anyKeyOpensModeSelectWhereTheTrialStopsPastBeginner()
    {
        GameScreen canvas = Phone.start();
        Phone.press('#');
        Phone.await(() -> GameScreen.screenState == 3);
        assertArrayEquals(new String[] {"菜单", "返回"}, Phone.softKeys());
        assertEquals(0, GameScreen.menuIndex);
        int marquee = GameScreen.textX;
        // Waits for textX to change, showing the marquee text scrolls on its own.
        Phone.await(() -> GameScreen.textX != marquee);
        Phone.press(Phone.DOWN);
        Phone.await(() -> GameScreen.menuIndex == 1);
        assertEquals(0, Phone.field(canvas, "tipTicks"));
        Phone.press(Phone.DOWN);
        // A second DOWN leaves menuIndex on 1 and instead starts the tip counter tipTicks.
        Phone.await(() -> (Integer) Phone.field(canvas, "tipTicks") > 0);
        assertEquals(1, GameScreen.menuIndex);
        assertEquals(3, GameScreen.screenState);
        // The right soft key goes back to the title, whose soft keys read menu and exit again.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.await(() -> GameScreen.screenState == 2);
        assertArrayEquals(new String[] {"菜单", "退出"}, Phone.softKeys());
    }
}
