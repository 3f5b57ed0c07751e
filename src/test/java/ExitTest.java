/*
 * Checks the exit dialog that the right soft key opens on the title: confirming the default choice
 * closes it, and choosing the other option ends the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest
{
    @Test
    public void rightSoftKeyOnTheTitleAsksNoClosesYesExits()
    {
        GameScreen canvas = Phone.start();
        Phone.press(Phone.SOFT_RIGHT);
        Phone.await(() -> GameScreen.dialogMode == 1 && canvas.dialog != null);
        // assertSame checks that the dialog was built on exitConfirmText itself.
        assertSame(GameScreen.exitConfirmText, Phone.field(canvas.dialog, "options"));
        assertArrayEquals(new String[] {"确定", "取消"}, Phone.softKeys());
        // The dialog opens on the No choice, so FIRE only closes it and restores the title soft
        // keys.
        Phone.press(Phone.FIRE);
        Phone.await(() -> GameScreen.dialogMode == 0);
        assertArrayEquals(new String[] {"菜单", "退出"}, Phone.softKeys());
        assertFalse(Phone.destroyed());

        Phone.press(Phone.SOFT_RIGHT);
        Phone.await(() -> GameScreen.dialogMode == 1);
        // DOWN toggles the choice to Yes before FIRE confirms it.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.await(Phone::destroyed);
    }
}
