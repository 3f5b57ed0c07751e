/*
 * Checks the sound screen from the title menu: select switches the music off and on, and each
 * change is written to record store "CSndRec" and read back by loadSettings.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundSettingTest
{
    @Test
    public void selectTogglesTheMusicAndSavesTheSetting()
    {
        GameScreen canvas = Phone.start();
        Player bgm = ((Player[]) Phone.field(GameScreen.soundPlayer, "players"))[0];
        Phone.press(Phone.SOFT_LEFT);
        // The title menu's second item opens the sound screen, state 18.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.await(() -> GameScreen.screenState == 18);
        // The left soft key turns into select only after the screen is shown, so this waits for
        // it.
        Phone.await(() -> Phone.softKeys()[0].equals("选择"));
        assertArrayEquals(new String[] {"选择", "返回"}, Phone.softKeys());

        Phone.press(Phone.FIRE);
        Phone.await(() -> !GameScreen.soundOn);
        Phone.await(() -> bgm.getState() != Player.STARTED);
        // Turning sound off writes this five-byte record; turning it on writes the one below.
        Phone.await(() -> Arrays.equals(new byte[] {0, 0, 0, 0, 1}, Phone.record("CSndRec")));
        // Setting soundOn by hand before loadSettings shows the false comes from the record.
        GameScreen.soundOn = true;
        canvas.loadSettings();
        assertFalse(GameScreen.soundOn);

        Phone.press(Phone.FIRE);
        Phone.await(() -> GameScreen.soundOn);
        Phone.await(() -> bgm.getState() == Player.STARTED);
        Phone.await(() -> Arrays.equals(new byte[] {1, 0, 0, 0, 0}, Phone.record("CSndRec")));

        Phone.press(Phone.SOFT_RIGHT);
        Phone.await(() -> GameScreen.screenState == 2);
    }

}
