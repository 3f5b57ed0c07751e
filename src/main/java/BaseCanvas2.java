import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game canvas with a tick loop: run() calls updateLogic() and then has the tick painted, and paint
 * hands over to paintGame. Phone key codes become base codes: digits '0'-'9' 1-10, '*' 11, '#' 12,
 * select 13, left 14, right 15, up 16, down 17, left soft key 18, right soft key 19.
 */
public abstract class BaseCanvas2
    extends BaseCanvas
    implements Runnable
{
    static int canvasWidth;
    static int canvasHeight;

    /**
     * One bit per base code, 1 << code, for each press that no tick has taken yet.
     */
    static int pendingKeyBits;

    /**
     * The key of this tick, set by setKeyRepeat; 0 for none.
     */
    int lastKey;

    /**
     * Bit 1 while left is held, bit 2 while right is held.
     */
    int heldKeys;

    private int heldKey;   // base code of the last key pressed and not yet released
    private int heldTicks; // ticks since heldKey was taken

    BaseCanvas2(int width, int height)
    {
        canvasWidth = width;
        canvasHeight = height;
    }

    public abstract void updateLogic();

    public abstract void paintGame(Graphics g);

    public void run()
    {
        while (true)
        {
            updateLogic();
            repaint();
            serviceRepaints();
        }
    }

    protected void paint(Graphics g)
    {
        paintGame(g);
    }

    int baseKey(int keyCode)
    {
        if (keyCode >= '0' && keyCode <= '9')
        {
            return keyCode - '0' + 1;
        }
        switch (keyCode)
        {
            case '*':
                return 11;
            case '#':
                return 12;
            case -6: // left soft key
                return 18;
            case -7: // right soft key
                return 19;
            default:
                break;
        }
        switch (getGameAction(keyCode))
        {
            case FIRE:
                return 13;
            case LEFT:
                return 14;
            case RIGHT:
                return 15;
            case UP:
                return 16;
            case DOWN:
                return 17;
            default:
                return 0;
        }
    }

    private static int heldBit(int key)
    {
        return key == 14 ? 1 : key == 15 ? 2 : 0;
    }

    protected synchronized void keyPressed(int keyCode)
    {
        int key = baseKey(keyCode);
        if (key == 0)
        {
            return;
        }
        pendingKeyBits |= 1 << key;
        heldKey = key;
        heldTicks = 0;
        heldKeys |= heldBit(key);
    }

    protected synchronized void keyReleased(int keyCode)
    {
        int key = baseKey(keyCode);
        if (key == heldKey)
        {
            heldKey = 0;
        }
        heldKeys &= ~heldBit(key);
    }

    /**
     * Sets lastKey to the lowest key pressed since the last tick; else, while a key stays held, to
     * that key again after delay ticks and then every interval ticks; else to 0.
     */
    synchronized void setKeyRepeat(int delay, int interval)
    {
        lastKey = 0;
        if (pendingKeyBits != 0)
        {
            while ((pendingKeyBits & (1 << lastKey)) == 0)
            {
                lastKey++;
            }
            pendingKeyBits &= ~(1 << lastKey);
        }
        else if (heldKey != 0 && ++heldTicks >= delay && (heldTicks - delay) % interval == 0)
        {
            lastKey = heldKey;
        }
    }

    synchronized void clearKeys()
    {
        pendingKeyBits = 0;
        lastKey = 0;
    }

    /**
     * Reads the next entry of the packed resource: a 2-byte big-endian length, then that many
     * bytes, which must fit in buffer.
     */
    private static int readEntry(InputStream stream, byte[] buffer) throws IOException
    {
        DataInputStream data = new DataInputStream(stream);
        int length = data.readUnsignedShort();
        data.readFully(buffer, 0, length);
        return length;
    }

    Image readImage(InputStream stream, byte[] buffer) throws IOException
    {
        return Image.createImage(buffer, 0, readEntry(stream, buffer));
    }

    byte[] readBytes(InputStream stream, byte[] buffer) throws IOException
    {
        int length = readEntry(stream, buffer);
        byte[] bytes = new byte[length];
        System.arraycopy(buffer, 0, bytes, 0, length);
        return bytes;
    }
}
