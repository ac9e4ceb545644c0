/*
 * Drives the main menu through the emulator with key presses and touches, and reads MenuCanvas's
 * private fields by reflection to check its state. The single test walks one flow in order:
 * selection wrap-around, the help and about overlays, a touch that the about overlay blocks, the
 * map picker refusing a locked map, and the quit entry ending the MIDlet. Each step starts from
 * the selection and overlay state the previous step left, so reordering steps changes which entry
 * a key lands on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

    /**
     * The cast unboxes the Integer that Field.get returns, so a renamed or retyped field fails
     * here with an exception rather than with an assertion.
     */
    private static int selected(MenuCanvas menu) throws Exception {
        return (Integer) Emulator.field(menu, "selectedIndex");
    }

    private static boolean flag(MenuCanvas menu, String name) throws Exception {
        return (Boolean) Emulator.field(menu, name);
    }

    @Test
    public void mainMenuMovesOpensOverlaysPicksMapsAndQuits() throws Exception {
        GameMIDlet midlet = Emulator.start(Emulator.freePort());
        MenuCanvas menu = (MenuCanvas) Emulator.current();
        // UP is expected to give 6 and the DOWN after it 1, so this checks both the upward wrap
        // and where DOWN lands from the last entry.
        Emulator.key(Emulator.UP);
        assertEquals(6, selected(menu));
        Emulator.key(Emulator.DOWN);
        assertEquals(1, selected(menu));
        // Entry 4 maps to showingHelp and entry 5 to showingAbout, and each one's first SELECT
        // sets the flag and the second clears it.
        for (int entry = 4; entry <= 5; entry++) {
            String overlay = entry == 4 ? "showingHelp" : "showingAbout";
            // There is no step limit, so this loop relies on DOWN reaching every entry.
            while (selected(menu) != entry) {
                Emulator.key(Emulator.DOWN);
            }
            Emulator.key(Emulator.SELECT);
            assertTrue(flag(menu, overlay));
            Emulator.key(Emulator.SELECT);
            assertFalse(flag(menu, overlay));
        }
        // with the about overlay open, a touch over the hidden map row only reaches the overlay
        Emulator.key(Emulator.SELECT);
        Emulator.touch(100, 120);
        assertFalse(flag(menu, "inMapView"));
        // A touch near the bottom-left corner is expected to close the about overlay.
        Emulator.touch(30, 300);
        assertFalse(flag(menu, "showingAbout"));
        // From entry 5, two DOWN presses go to 6 and then, as at the start, from 6 to 1, the entry
        // that opens the map picker.
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        assertEquals(1, selected(menu));
        Emulator.key(Emulator.SELECT);
        assertTrue(flag(menu, "inMapView"));
        // Waits until the picker has painted text in the bitmap font's orange somewhere in the top
        // 20 rows.
        Emulator.waitFor(() -> Emulator.textIn(0, 20));

        // map 2 is locked with one map unlocked: the message shows and nothing starts
        GameMIDlet.currentMap = 0;
        // After RIGHT moves to map 2, rows 195-235 must still hold no font pixels, so the message
        // below can only come from the SELECT.
        Emulator.key(Emulator.RIGHT);
        assertFalse(Emulator.textIn(195, 235));
        Emulator.key(Emulator.SELECT);
        Emulator.waitFor(() -> Emulator.textIn(195, 235));
        assertSame(menu, Emulator.current());
        assertEquals(0, GameMIDlet.currentMap);
        // '5' goes in as a raw key code and is expected to leave the map view.
        Emulator.key('5');
        assertFalse(flag(menu, "inMapView"));

        // Entry 6 quits, and the test then waits until MIDletBridge no longer reports this MIDlet
        // as current.
        while (selected(menu) != 6) {
            Emulator.key(Emulator.UP);
        }
        Emulator.key(Emulator.SELECT);
        Emulator.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
