/*
 * Checks pausing and resuming during play with the right and left soft keys, and opening the
 * in-game menu, whose first item returns to play.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseMenuTest
{
    @Test
    public void rightSoftKeyPausesAndResumesLeftSoftKeyOpensTheGameMenu()
    {
        Phone.play();
        Phone.press(Phone.SOFT_RIGHT);
        Phone.await(() -> GameScreen.screenState == 16);
        // savedState holds the play state (9 to 11) that state 16, the pause, returns to.
        int saved = GameScreen.savedState;
        assertTrue(saved >= 9 && saved <= 11);
        assertArrayEquals(new String[] {"继续", ""}, Phone.softKeys());
        // The left soft key, labelled continue while paused, resumes play.
        Phone.press(Phone.SOFT_LEFT);
        Phone.await(() -> GameScreen.screenState != 16);
        assertArrayEquals(new String[] {"菜单", "暂停"}, Phone.softKeys());

        // Once playing again, the left soft key opens the game menu with four items.
        Phone.press(Phone.SOFT_LEFT);
        Phone.await(() -> GameScreen.menuOpen);
        assertArrayEquals(new String[] {"继续", "重试", "帮助", "首页"}, Phone.menuLabels());
        // FIRE on the first item, continue, closes the menu and play goes on.
        Phone.press(Phone.FIRE);
        Phone.await(() -> !GameScreen.menuOpen);
        assertTrue(GameScreen.screenState >= 9 && GameScreen.screenState <= 11);
    }
}
