/*
 * Plays map 1 in the emulator and checks the running game through Game's static fields and
 * BirdCanvas's private ones. It covers the loop advancing and spawning sprites, a key lifting the
 * player, the pause menu's resume, restart and exit entries, and death leading to name entry and
 * the game-over screen. One MIDlet serves the whole class, so each test waits for the menu first
 * and returns to it at the end. The tests write Game and GameMIDlet fields from the test thread to
 * force outcomes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {

    private static GameMIDlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        // Only a free port is passed as the proxy port here; no server is started for this class.
        midlet = Emulator.start(Emulator.freePort());
    }

    /** Picks map 1 in the map picker and waits until its loop runs. */
    private static BirdCanvas playMapOne() throws Exception {
        Emulator.waitFor(() -> Emulator.current() instanceof MenuCanvas);
        // The first SELECT is expected to open the map picker and the second to start map 1, which
        // the currentMap assertion then confirms.
        Emulator.key(Emulator.SELECT);
        Emulator.key(Emulator.SELECT);
        // A positive score means the loop has started advancing it.
        Emulator.waitFor(() -> Emulator.current() instanceof BirdCanvas && Game.playing && Game.score > 0);
        assertEquals(1, GameMIDlet.currentMap);
        return (BirdCanvas) Emulator.current();
    }

    /**
     * True once any sprite on the stage has a typeId other than 99, the type RulesTest gives its
     * player sprite.
     */
    private static boolean mapSprites() {
        for (int i = 0; i < Game.stage.sprites.size(); i++) {
            if (((Sprite) Game.stage.sprites.elementAt(i)).typeId != 99) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mapOnePlays() throws Exception {
        playMapOne();
        assertEquals(3, Game.lives);
        int counter = Game.score;
        // The score must climb more than 10 past the value read here, which shows the loop keeps
        // running.
        Emulator.waitFor(() -> Game.score > counter + 10);
        Emulator.waitFor(PlayTest::mapSprites);
        // The player must first sink below y=150; after the '2' key it is expected to rise more
        // than 8 pixels above that point.
        Emulator.waitFor(() -> Game.player.getBounds().y > 150);
        int y = Game.player.getBounds().y;
        Emulator.key('2');
        Emulator.waitFor(() -> Game.player.getBounds().y < y - 8);
        leaveThroughPauseMenu();
    }

    private static void leaveThroughPauseMenu() throws Exception {
        // SELECT pauses and opens the pause menu, and the loop steps its private menuIndex UP
        // until it reaches 3, the entry that leaves the game.
        Emulator.key(Emulator.SELECT);
        assertFalse(Game.playing);
        while ((Integer) Emulator.field(Emulator.current(), "menuIndex") != 3) {
            Emulator.key(Emulator.UP);
        }
        Emulator.key(Emulator.SELECT);
        Emulator.waitFor(() -> Emulator.current() instanceof MenuCanvas);
    }

    @Test
    public void pauseMenuResumesRestartsAndExits() throws Exception {
        BirdCanvas canvas = playMapOne();
        Emulator.key(Emulator.SELECT);
        assertFalse(Game.playing);
        assertTrue((Boolean) Emulator.field(canvas, "inMenu"));
        // The second SELECT hits the entry selected when the menu opens, which is expected to
        // resume.
        Emulator.key(Emulator.SELECT);
        assertTrue(Game.playing);

        Emulator.key(Emulator.SELECT);
        // These values are overwritten after pausing, so the restart below shows that it resets
        // each one: lives back to 3, score under 100 and scrollX under 400, with slack for the
        // loop running on after the restart.
        Game.lives = 1;
        Game.score = 1500;
        Game.tileMap.scrollX = 5000;
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.SELECT);
        assertTrue(Game.playing);
        assertEquals(3, Game.lives);
        assertTrue(Game.score < 100);
        assertTrue(Game.tileMap.scrollX < 400);

        // With adUrl set to "noAd", leaving is expected to reach MenuCanvas directly, while
        // ServersTest, with an ad fetched, sees AdCanvas first.
        GameMIDlet.adUrl = "noAd";
        leaveThroughPauseMenu();
        assertEquals(null, Game.stage);
        Thread loop = (Thread) Emulator.field(canvas, "gameThread");
        // join returns after five seconds either way, so the isAlive check is what shows that
        // gameThread ended.
        loop.join(5000);
        assertFalse(loop.isAlive());
    }

    @Test
    public void deathAsksForANameWhenTheCounterBeatsTheBestAndTheGameOverScreenStoresIt() throws Exception {
        BirdCanvas canvas = playMapOne();
        // A low best, a high score and zero lives force the death path with a new best, which is
        // expected to show a TextBox and set inputBlocked meanwhile.
        GameMIDlet.highScore = 100;
        Game.score = 2500;
        Game.lives = 0;
        Emulator.waitFor(() -> Emulator.current() instanceof TextBox);
        assertTrue(Game.inputBlocked);
        TextBox box = (TextBox) Emulator.current();
        // The name is typed as "Zed|1" and expected back as "Zed 1", so a '|' is turned into a
        // space.
        box.setString("Zed|1");
        int counter = Game.score;
        // The OK command goes straight to the display's command handler, as a soft-key press
        // would.
        Emulator.display().commandAction(new Command("OK", Command.OK, 0), box);
        assertEquals("Zed 1", GameMIDlet.playerName);
        assertTrue(canvas.gameOver);
        assertFalse(Game.inputBlocked);
        // The counter is read once the TextBox is up and is expected in record 3, with the name in
        // record 4 and the unlocked-map count in record 2, the same slots StartTest checks.
        Emulator.waitFor(() -> Emulator.current() == canvas && ("" + counter).equals(Emulator.record(3)));
        assertEquals("Zed 1", Emulator.record(4));
        assertEquals("2", Emulator.record(2));
        // A score above 2000 on map 1 is expected to raise unlockedMaps from 1 to 2.
        assertEquals(2, GameMIDlet.unlockedMaps);
        assertEquals(counter, GameMIDlet.highScore);
        assertEquals("Zed 1", GameMIDlet.highScoreName);

        // a second game that ends below the best goes straight to the game-over screen
        Emulator.key('1');
        // Waits for the new game that the '1' key on the game-over screen is expected to start.
        Emulator.waitFor(() -> Game.playing && !canvas.gameOver);
        // and replaying map 1 past 2000 leaves a later map unlocked
        RecordStore store = RecordStore.openRecordStore("cute_bird", true);
        store.setRecord(2, "3".getBytes(), 0, 1);
        store.closeRecordStore();
        GameMIDlet.unlockedMaps = 3;
        Game.score = 2100;
        Game.lives = 0;
        // 2100 is below the first game's best, so no TextBox is expected, and record 3 keeps the
        // first counter.
        Emulator.waitFor(() -> canvas.gameOver && !Game.inputBlocked);
        assertTrue(Emulator.current() == canvas);
        assertEquals("" + counter, Emulator.record(3));
        assertEquals(3, GameMIDlet.unlockedMaps);
        assertEquals("3", Emulator.record(2));
        // SELECT on the game-over screen returns to the menu, where the next test starts.
        Emulator.key(Emulator.SELECT);
        Emulator.waitFor(() -> Emulator.current() instanceof MenuCanvas);
    }
}
