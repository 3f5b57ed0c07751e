/*
 * Reaches the trial's end screen, then checks that the right soft key destroys the app with no
 * download request.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TrialEndExitTest
{
    @Test
    public void afterTheLastTurnRightSoftKeyExits()
    {
        TrialEndDownloadTest.playToTheEnd();
        Phone.press(Phone.SOFT_RIGHT);
        Phone.await(Phone::destroyed);
        assertNull(Phone.downloadRequest());
    }
}
