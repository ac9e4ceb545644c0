import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the game as MicroEmulator's headless device runs a MIDlet (240x320, in-memory record
 * store) and hands keys to it the way the emulator's keyboard does.
 */
final class Emulator {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_RIGHT = -7;

    /** The emulator's HTTP goes through a proxy on this machine: the stand-in servers' port. */
    static GameMIDlet start(int proxyPort) throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxyPort));
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system", "GameMIDlet"});
        waitFor(() -> current() instanceof MenuCanvas);
        return (GameMIDlet) MIDletBridge.getCurrentMIDlet();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Presses a key and waits until the MIDlet's event thread has handled it. */
    static void key(int code) throws Exception {
        DisplayAccess display = display();
        display.keyPressed(code);
        handled(display);
    }

    /** Touches the screen and waits until the MIDlet's event thread has handled it. */
    static void touch(int x, int y) throws Exception {
        DisplayAccess display = display();
        display.pointerPressed(x, y);
        handled(display);
    }

    private static void handled(DisplayAccess display) throws Exception {
        CountDownLatch handled = new CountDownLatch(1);
        display.getDisplay().callSerially(handled::countDown);
        handled.await(5, TimeUnit.SECONDS);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** What the emulator last painted on its 240x320 screen. */
    static BufferedImage screen() {
        return (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage()).getImage();
    }

    /** Whether any pixel of the given rows is in the bitmap font's colour. */
    static boolean textIn(int top, int bottom) {
        BufferedImage screen = screen();
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                if ((screen.getRGB(x, y) & 0xFFFFFF) == 0xFF8D00) {
                    return true;
                }
            }
        }
        return false;
    }

    static int freePort() throws Exception {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static String record(int id) throws Exception {
        RecordStore store = RecordStore.openRecordStore("cute_bird", true);
        try {
            return new String(store.getRecord(id));
        } finally {
            store.closeRecordStore();
        }
    }
}
