/*
 * Plays the trial to its end screen with no keys pressed, then checks that the left soft key both
 * issues a download request and destroys the app; playToTheEnd is shared with the exit test.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TrialEndDownloadTest
{
    /** Plays the 25 turns of the trial, keys untouched, up to its end screen. */
    static void playToTheEnd()
    {
        Phone.play();
        Phone.await(() -> GameScreen.screenState == 19, 240);
        assertEquals(25, GameScreen.turnCount);
        Phone.await(() -> Phone.softKeys()[0].equals("下载"));
        assertArrayEquals(new String[] {"下载", "退出"}, Phone.softKeys());
        assertFalse(Phone.destroyed());
    }

    @Test
    public void afterTheLastTurnLeftSoftKeyRequestsTheDownloadAndExits()
    {
        playToTheEnd();
        Phone.press(Phone.SOFT_LEFT);
        // Both must hold together, so a request without exit fails.
        Phone.await(() -> Phone.downloadRequest() != null && Phone.destroyed());
        assertTrue(Phone.downloadRequest().endsWith("gameID=clay&mobileType=N7610"));
    }
}
