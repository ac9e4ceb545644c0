/*
 * Checks first-run defaults and the reload of stored settings in the cute_bird record store.
 * Records 1 to 4 hold sound level, unlocked maps, best score and best name as text. After they are
 * overwritten, a second startApp is expected to load each one, copy the sound level into volume
 * and add no fifth record.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {

    @Test
    public void startStoresDefaultsOnceAndReadsStoredSettingsAfter() throws Exception {
        GameMIDlet midlet = Emulator.start(Emulator.freePort());
        assertTrue(Emulator.current() instanceof MenuCanvas);
        assertEquals("50", Emulator.record(1));
        assertEquals("1", Emulator.record(2));
        assertEquals("100", Emulator.record(3));
        assertEquals("CuteBird", Emulator.record(4));

        RecordStore store = RecordStore.openRecordStore("cute_bird", true);
        String[] values = {"70", "3", "2500", "Ann"};
        for (int i = 0; i < 4; i++) {
            store.setRecord(i + 1, values[i].getBytes(), 0, values[i].length());
        }
        store.closeRecordStore();
        // volume is zeroed first, so reading 70 afterwards shows that it was taken from record 1.
        GameMIDlet.volume = 0;
        midlet.startApp();
        assertEquals(70, GameMIDlet.soundLevel);
        assertEquals(70, GameMIDlet.volume);
        assertEquals(3, GameMIDlet.unlockedMaps);
        assertEquals(2500, GameMIDlet.highScore);
        assertEquals("Ann", GameMIDlet.highScoreName);
        assertEquals(4, RecordStore.openRecordStore("cute_bird", true).getNumRecords());
        assertTrue(Emulator.current() instanceof MenuCanvas);
    }
}
