/*
 * Tests how BaseCanvas2 turns phone key codes into base codes and hands them out one per tick
 * through setKeyRepeat. Each test builds a bare canvas, gives it key presses and releases, and
 * reads lastKey after each simulated tick.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

public class BaseCanvas2KeysTest
{
    BaseCanvas2 canvas;

    @Before
    public void setUp() throws Exception
    {
        Phone.device();
        // Constructing a Canvas and calling getGameAction need the emulated device that
        // Phone.device() sets up first.
        canvas = new BaseCanvas2(176, 189)
        {
            public void updateLogic() {}

            public void paintGame(Graphics g) {}
        };
        // pendingKeyBits is static, so presses left by another test or canvas would otherwise come
        // out of the first tick.
        canvas.clearKeys();
    }

    int tick()
    {
        // A delay of 5 and an interval of 2: a held key comes back on the 5th tick after the one
        // that took its press, then on every 2nd tick after that.
        canvas.setKeyRepeat(5, 2);
        return canvas.lastKey;
    }

    @Test
    public void phoneKeysBecomeBaseCodes()
    {
        int[][] codes = {{'0', 1}, {'2', 3}, {'9', 10}, {'*', 11}, {'#', 12}, {Phone.FIRE, 13}, {Phone.LEFT, 14},
                {Phone.RIGHT, 15}, {Phone.UP, 16}, {Phone.DOWN, 17}, {Phone.SOFT_LEFT, 18}, {Phone.SOFT_RIGHT, 19}};
        for (int[] code : codes)
        {
            canvas.keyPressed(code[0]);
            canvas.keyReleased(code[0]);
            assertEquals(code[1], tick());
        }
        // Every key was released before its tick, so nothing is held and the tick after the last
        // one gives 0.
        assertEquals(0, tick());
    }

    @Test
    public void pressesWaitOnePerTickUntilCleared()
    {
        canvas.keyPressed('#');
        canvas.keyReleased('#');
        canvas.keyPressed('0');
        canvas.keyReleased('0');
        // Both presses wait as bits, and the lowest set bit goes first: '0' (code 1) before '#'
        // (code 12).
        assertEquals(1, tick());
        assertEquals(12, tick());
        canvas.keyPressed('5');
        canvas.keyReleased('5');
        // clearKeys drops the waiting '5' (code 6), so it never reaches a tick.
        canvas.clearKeys();
        assertEquals(0, canvas.lastKey);
        assertEquals(0, tick());
    }

    @Test
    public void aHeldKeyRepeatsAfterTheDelayThenEveryInterval()
    {
        canvas.keyPressed(Phone.RIGHT);
        assertEquals(2, canvas.heldKeys);
        int[] keys = new int[9];
        for (int i = 0; i < keys.length; i++)
        {
            keys[i] = tick();
        }
        // Tick 1 takes the press; ticks 2 to 5 count heldTicks up to 4; at 5, (5 - 5) % 2 is 0 so
        // right repeats; at 7 it repeats again.
        assertArrayEquals(new int[] {15, 0, 0, 0, 0, 15, 0, 15, 0}, keys);
        canvas.keyPressed(Phone.LEFT);
        assertEquals(3, canvas.heldKeys);
        // Releasing right leaves heldKey on left, the last key pressed, but clears right's bit in
        // heldKeys.
        canvas.keyReleased(Phone.RIGHT);
        assertEquals(1, canvas.heldKeys);
        canvas.keyReleased(Phone.LEFT);
        assertEquals(0, canvas.heldKeys);
        // Left's press still waits as a bit after its release, so it comes out once and nothing
        // repeats afterwards.
        assertEquals(14, tick());
        for (int i = 0; i < 8; i++)
        {
            assertEquals(0, tick());
        }
    }
}
