/*
 * Checks that choosing the first mode menu item asks the platform to fetch the full game and then
 * ends the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class DownloadTest
{
    @Test
    public void selectingTheFullVersionRequestsTheDownloadAndExits()
    {
        Phone.start();
        // Any key on the title opens the mode menu, whose item 0 is the full version.
        Phone.press(Phone.DOWN);
        Phone.await(() -> GameScreen.screenState == 3);
        assertNull(Phone.downloadRequest());
        assertFalse(Phone.destroyed());
        Phone.press(Phone.FIRE);
        Phone.await(() -> Phone.downloadRequest() != null && Phone.destroyed());
        // The request text is caught by the Message listener that Phone.start registers.
        assertTrue(Phone.downloadRequest().endsWith("Game.jsp?companyID=publisher&gameID=clay&mobileType=N7610"));
    }
}
