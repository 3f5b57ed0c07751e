/*
 * Checks the MIDlet's pause and resume: pausing stops the background music, and resuming asks for
 * the whole screen to be redrawn.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PhonePauseTest
{
    @Test
    public void pauseStopsTheMusicAndResumeRepaintsAll() throws Exception
    {
        Phone.start();
        Player bgm = ((Player[]) Phone.field(GameScreen.soundPlayer, "players"))[0];
        assertEquals(Player.STARTED, bgm.getState());
        // Calls the MIDlet's pauseApp and startApp directly, as the platform would.
        MIDletAccess host = MIDletBridge.getMIDletAccess(GameScreen.midlet);
        host.pauseApp();
        assertNotEquals(Player.STARTED, bgm.getState());
        // refreshAll stays false after the pause and is set only by the resume.
        assertFalse(GameScreen.refreshAll);
        host.startApp();
        assertTrue(GameScreen.refreshAll);
    }
}
