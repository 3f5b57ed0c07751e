/*
 * Drives the real game in a windowless MicroEmulator inside the test JVM. start() launches the
 * MIDlet once and keeps its canvas, press() feeds key codes straight into that canvas and waits
 * until the game thread has taken them, and await() polls a condition. The other helpers read what
 * the game shows or saved: soft key and menu labels, download requests caught from emulator
 * messages, records, and private fields found by reflection. device() sets up only the emulated
 * device, for tests that build game classes without running the MIDlet.
 */
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.app.util.DeviceEntry;

/**
 * Runs the MIDlet Clay in MicroEmulator with no window, in this JVM (one start per JVM), and
 * presses keys on the canvas it displays with the phone's key codes.
 */
class Phone
{
    /**
     * Raw phone key codes of the emulated device; BaseCanvas2 maps -6 and -7 itself and the others
     * through getGameAction.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /**
     * Texts of every emulator message, filled by the listener in start() and scanned by
     * downloadRequest under the same lock.
     */
    static final List<String> requests = new ArrayList<>();
    /**
     * Set by the first start() and reused by later calls, since the MIDlet is launched only once
     * in a JVM.
     */
    static GameScreen canvas;

    /** Starts Clay and waits for the title screen. */
    static synchronized GameScreen start()
    {
        if (canvas == null)
        {
            // Registered before launching, so that messages sent while the game starts are also
            // collected.
            Message.addListener((level, title, text, error) -> {
                synchronized (requests)
                {
                    requests.add(text);
                }
            });
            // With the system class loader, the game's classes are the ones the tests load, so the
            // static fields of GameScreen they read belong to the running game.
            Headless.main(new String[] {"--appclassloader", "system", "Clay"});
            // Returns only once the title state 2 is reached and bit 0 of dirtyMask is clear.
            await(() -> GameScreen.screenState == 2 && (GameScreen.dirtyMask & 1) == 0);
            canvas = (GameScreen) Display.getDisplay(GameScreen.midlet).getCurrent();
        }
        return canvas;
    }

    /** Sets up the emulated device alone, for the classes that need it but not the MIDlet. */
    static void device() throws Exception
    {
        // Reaches the private emulator of a new Headless to give it an in-memory record store and
        // the default device without starting any MIDlet.
        Field emulator = Headless.class.getDeclaredField("emulator");
        emulator.setAccessible(true);
        ((Common) emulator.get(new Headless())).initParams(new ArrayList<>(Arrays.asList("--rms", "memory")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
    }

    /** Presses and releases a key, then waits until the tick that took it is over. */
    static void press(int keyCode)
    {
        // The MIDlet's game thread, whose state shows when a tick is over.
        Thread game = (Thread) field(GameScreen.midlet, "thread");
        // Releasing at once sets only the pending bit; the held key is cleared, so the key never
        // repeats.
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        // A cleared pendingKeyBits means a tick took the key; the timed wait means that tick has
        // finished. A destroyed MIDlet also ends the wait, because its thread may never wait
        // again.
        await(() -> GameScreen.pendingKeyBits == 0
                && (game.getState() == Thread.State.TIMED_WAITING || destroyed()));
    }

    /** Starts Clay and plays: any key on the title, 入门, the character shown, select. */
    static void play()
    {
        // Same key path as CharacterSelectTest: two DOWNs reach beginner, FIRE opens the character
        // screen, FIRE again starts play in state 9.
        start();
        press(DOWN);
        press(DOWN);
        press(FIRE);
        await(() -> GameScreen.screenState == 6);
        press(FIRE);
        await(() -> GameScreen.screenState == 9);
    }

    static String[] softKeys()
    {
        // A copy, so a test cannot change the game's labels.
        return canvas.softKeyText.clone();
    }

    static String[] menuLabels()
    {
        String[] labels = new String[canvas.menuItems.length];
        for (int i = 0; i < labels.length; i++)
        {
            labels[i] = canvas.menuItems[i].getLabel();
        }
        return labels;
    }

    static void await(BooleanSupplier condition)
    {
        // Thirty seconds leaves time for the game's loading and ticks on a slow machine.
        await(condition, 30);
    }

    static void await(BooleanSupplier condition, int seconds)
    {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean())
        {
            // Fails the calling test rather than waiting forever.
            if (System.currentTimeMillis() > end)
            {
                fail("timed out");
            }
            try
            {
                // Polls every 10 milliseconds.
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    static boolean destroyed()
    {
        // Once the MIDlet ends, the emulator's current MIDlet is no longer the game's.
        return MIDletBridge.getCurrentMIDlet() != GameScreen.midlet;
    }

    static String downloadRequest()
    {
        synchronized (requests)
        {
            for (String text : requests)
            {
                // Only the first matching message counts.
                if (text.startsWith("MIDlet requests"))
                {
                    return text;
                }
            }
        }
        return null;
    }

    /** Record 1 of a record store, or null while there is none. */
    static byte[] record(String name)
    {
        try
        {
            // Opened without creating it, so a missing store throws a RecordStoreException and
            // gives null.
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            return data;
        }
        catch (RecordStoreException e)
        {
            return null;
        }
    }

    static Object field(Object owner, String name)
    {
        // A Class owner means a static field; any other owner means a field of that object.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        while (true)
        {
            try
            {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            }
            catch (NoSuchFieldException e)
            {
                // Walks up the superclasses, so fields declared in BaseCanvas2 and higher are
                // found from a GameScreen.
                type = type.getSuperclass();
            }
            catch (IllegalAccessException e)
            {
                throw new RuntimeException(e);
            }
        }
    }
}
