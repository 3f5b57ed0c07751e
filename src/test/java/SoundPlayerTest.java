/*
 * Tests SoundPlayer's slots directly on the emulated device: loading players into slots, one sound
 * stopping another, and playing with an empty slot.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundPlayerTest
{
    @Test
    public void playingAnotherSoundStopsTheCurrentOne() throws Exception
    {
        Phone.device();
        // Two slots, numbered 0 and 1; loading into slot 2 fails and returns false.
        SoundPlayer sound = new SoundPlayer(2);
        assertTrue(sound.loadPlayer(0, "BGM01.mid", "audio/midi"));
        assertTrue(sound.loadPlayer(1, "shot.mid", "audio/midi"));
        assertFalse(sound.loadPlayer(2, "shot.mid", "audio/midi"));
        Player[] players = (Player[]) Phone.field(sound, "players");
        sound.playIndex(0);
        assertEquals(Player.STARTED, players[0].getState());
        // Starting slot 1 stops slot 0, so at most one sound plays at a time.
        sound.playIndex(1);
        assertNotEquals(Player.STARTED, players[0].getState());
        assertEquals(Player.STARTED, players[1].getState());
        // stopCurrent stops whichever slot is playing.
        sound.stopCurrent();
        assertNotEquals(Player.STARTED, players[1].getState());
    }

    @Test
    public void aSoundPlaysWhileTheFirstSlotIsEmpty() throws Exception
    {
        Phone.device();
        // Only slot 1 is loaded, so playing must not depend on slot 0.
        SoundPlayer sound = new SoundPlayer(2);
        assertTrue(sound.loadPlayer(1, "shot.mid", "audio/midi"));
        sound.playIndex(1);
        assertEquals(Player.STARTED, ((Player[]) Phone.field(sound, "players"))[1].getState());
    }
}
