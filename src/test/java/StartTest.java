/*
 * Checks the state right after launch: the title and its soft keys, the loaded images, curve data
 * and help text, the completed loading bar, and the background music playing.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest
{
    @Test
    public void launchLoadsTheGameAndShowsTheTitle() throws Exception
    {
        GameScreen canvas = Phone.start();
        assertEquals(2, GameScreen.screenState);
        assertArrayEquals(new String[] {"菜单", "退出"}, canvas.softKeyText);
        // Image 65 is loaded and curveData has at least 69 entries once loading ends.
        assertNotNull(GameScreen.images[65]);
        assertTrue(GameScreen.curveData.length >= 69);
        assertTrue(RichTextView.getText().length() > 0);
        // the loading screen drew its bar to the end: 67 steps over the 15 it starts at
        assertEquals(82, SplashLayout.progress);
        assertEquals(82, SplashLayout.maxProgress);
        // Player 0 is the background music, started with the title.
        Player bgm = ((Player[]) Phone.field(GameScreen.soundPlayer, "players"))[0];
        assertEquals(Player.STARTED, bgm.getState());
    }
}
