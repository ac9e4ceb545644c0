/*
 * Checks the options screen and the rotate prompt, with one emulator session shared by both tests.
 * The options test sets soundLevel and volume directly and then uses keys, expecting 10-step
 * changes clamped to 0-100 and a save to record 1 on the right soft key. The rotate test makes the
 * emulated display 320x240 and puts it back in a finally block so the next tests keep the portrait
 * screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

public class ScreensTest {

    private static GameMIDlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Emulator.start(Emulator.freePort());
    }

    @Test
    public void optionsSetSoundAndVolumeAndSaveTheVolume() throws Exception {
        // Volume starts at 90, so two RIGHT presses show the clamp at 100; LEFT on sound is
        // expected to drop it straight to 0, and RIGHT to bring it back to the volume, 90.
        GameMIDlet.soundLevel = 50;
        GameMIDlet.volume = 90;
        midlet.next("options");
        Emulator.waitFor(() -> Emulator.current() instanceof OptionsCanvas);
        Emulator.key(Emulator.LEFT);
        assertEquals(0, GameMIDlet.soundLevel);
        Emulator.key(Emulator.RIGHT);
        assertEquals(90, GameMIDlet.soundLevel);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.RIGHT);
        assertEquals(100, GameMIDlet.volume);
        // Twelve LEFT presses from 100 would pass 0 by two steps, so ending at 0 shows the lower
        // clamp, and one RIGHT then gives 10.
        for (int i = 0; i < 12; i++) {
            Emulator.key(Emulator.LEFT);
        }
        assertEquals(0, GameMIDlet.volume);
        Emulator.key(Emulator.RIGHT);
        // The right soft key is expected to save volume to record 1, set soundLevel to match, and
        // return to the menu.
        Emulator.key(Emulator.SOFT_RIGHT);
        assertEquals("10", Emulator.record(1));
        assertEquals(10, GameMIDlet.soundLevel);
        Emulator.waitFor(() -> Emulator.current() instanceof MenuCanvas);
    }

    @Test
    public void wideScreenShowsRotatePromptAndIgnoresKeys() throws Exception {
        Emulator.waitFor(() -> Emulator.current() instanceof MenuCanvas);
        MenuCanvas menu = (MenuCanvas) Emulator.current();
        J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        // The display rectangle is changed in place and sizeChanged is called, so the MIDlet sees
        // a 320x240 screen.
        display.getDisplayRectangle().width = 320;
        display.getDisplayRectangle().height = 240;
        try {
            Emulator.display().sizeChanged();
            assertTrue(GameMIDlet.wideScreen);
            // While the prompt shows, keys are expected to change nothing: the selection stays the
            // same and the map view stays closed.
            Object before = Emulator.field(menu, "selectedIndex");
            Emulator.key(Emulator.DOWN);
            Emulator.key(Emulator.SELECT);
            assertEquals(before, Emulator.field(menu, "selectedIndex"));
            assertFalse((Boolean) Emulator.field(menu, "inMapView"));
            // The prompt is expected to be black at (5,5), with font-coloured text somewhere in
            // rows 90-150.
            Emulator.waitFor(() -> (Emulator.screen().getRGB(5, 5) & 0xFFFFFF) == 0 && Emulator.textIn(90, 150));
        } finally {
            display.getDisplayRectangle().width = 240;
            display.getDisplayRectangle().height = 320;
            Emulator.display().sizeChanged();
        }
        assertFalse(GameMIDlet.wideScreen);
    }
}
