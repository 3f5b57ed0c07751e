/*
 * Checks the stored record "Clay": a record without its check bytes is wiped and written back, and
 * ints round-trip through save and load.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SavedRecordsTest
{
    @Test
    public void aRecordWithoutItsCheckBytesIsResetAndWrittenBack() throws Exception
    {
        GameScreen canvas = Phone.start();
        byte[] saved = Phone.record("Clay");
        // 72 bytes: the check bytes at the start and the 16 ints from byte 8.
        assertEquals(72, saved.length);
        assertEquals(106, saved[0]);
        assertEquals(89, saved[1]);

        // Filling every byte with 7 removes the check bytes the game expects.
        byte[] foreign = new byte[72];
        Arrays.fill(foreign, (byte) 7);
        RecordStore store = RecordStore.openRecordStore("Clay", false);
        store.setRecord(1, foreign, 0, 72);
        store.closeRecordStore();
        canvas.loadRecords();
        byte[] reset = new byte[72];
        reset[0] = 106;
        reset[1] = 89;
        // Loading rewrote the record with only the check bytes set and zeroed all 16 records.
        assertArrayEquals(reset, Phone.record("Clay"));
        assertArrayEquals(new int[16], GameScreen.records);
    }

    @Test
    public void recordIntsReadBackUnchangedNegativeOnesToo()
    {
        GameScreen canvas = Phone.start();
        // A negative value and one above 65535 show each record is stored with all 32 bits, sign
        // included.
        GameScreen.records[7] = -123456789;
        GameScreen.records[15] = 70000;
        canvas.saveRecords();
        GameScreen.records[7] = 0;
        GameScreen.records[15] = 0;
        canvas.loadRecords();
        assertEquals(-123456789, GameScreen.records[7]);
        assertEquals(70000, GameScreen.records[15]);
    }
}
