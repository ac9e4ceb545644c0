/*
 * Runs the hi-score and ad screens against a StandInServers instance on the port the emulator uses
 * as its HTTP proxy, so the game's own URLs reach it. All tests share one MIDlet and that server's
 * in-memory best table. postBest sets the name and best score, opens the score screen through
 * next("score") and waits until its connecting flag clears. The retry test replaces the server
 * with a new one, which starts with an empty table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The hi-score and ad screens against the stand-in servers of stubs/, reached as the proxy. */
public class ServersTest {

    private static int port;
    private static StandInServers servers;
    private static GameMIDlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        // The server starts before the MIDlet, so it is listening before the MIDlet makes any
        // request.
        port = Emulator.freePort();
        servers = new StandInServers();
        servers.start(port);
        midlet = Emulator.start(port);
    }

    private static boolean flag(String name) throws Exception {
        return (Boolean) Emulator.field(Emulator.current(), name);
    }

    private static ScoreCanvas postBest(String name, int best) throws Exception {
        // Each call starts from the menu, where every test leaves the MIDlet.
        Emulator.waitFor(() -> Emulator.current() instanceof MenuCanvas);
        GameMIDlet.playerName = name;
        GameMIDlet.highScore = best;
        midlet.next("score");
        Emulator.waitFor(() -> Emulator.current() instanceof ScoreCanvas && !flag("connecting"));
        return (ScoreCanvas) Emulator.current();
    }

    @Test
    public void hiScoresShowTheBestEightAndTheRank() throws Exception {
        // The server keeps each name's best, so the list is expected to read Bob 500, Ann 300, Cy
        // Z 100, and the last post, 100, ranks third.
        String[][] posts = {{"Ann", "300"}, {"Bob", "500"}, {"Cy Z", "100"}};
        ScoreCanvas scores = null;
        for (String[] post : posts) {
            scores = postBest(post[0], Integer.parseInt(post[1]));
            assertTrue(flag("showingScores"));
            // SELECT closes the list, so the next postBest finds the menu again.
            Emulator.key(Emulator.SELECT);
        }
        String[] names = (String[]) Emulator.field(scores, "names");
        String[] values = (String[]) Emulator.field(scores, "scores");
        assertEquals("Bob", names[0]);
        assertEquals("500", values[0]);
        assertEquals("Ann", names[1]);
        assertEquals("Cy Z", names[2]);
        assertEquals("100", values[2]);
        // With fewer entries than the 30 slots, the server fills the rest with empty pairs, so
        // names[3] is empty.
        assertEquals("", names[3]);
        // Rank 3 counts the two scores above the last post of 100, namely 500 and 300, plus one.
        assertEquals("3", Emulator.field(scores, "rank"));
    }

    @Test
    public void withNoServerTheRetryScreenShowsAndSelectRetries() throws Exception {
        // With the server stopped the request fails, so failed is set instead of showingScores;
        // the finally starts a new server on the same port whatever the assertions do.
        servers.stop();
        try {
            postBest("Dee", 50);
            assertTrue(flag("failed"));
            assertFalse(flag("showingScores"));
        } finally {
            servers = new StandInServers();
            servers.start(port);
        }
        // SELECT on the failed screen is expected to retry against the new server, and the second
        // SELECT leaves the list.
        Emulator.key(Emulator.SELECT);
        Emulator.waitFor(() -> flag("showingScores"));
        Emulator.key(Emulator.SELECT);
    }

    @Test
    public void adIsFetchedAndShownWhenAGameIsLeft() throws Exception {
        // The ad is fetched with no action from the test, and adUrl is expected to be the page's
        // link with &amp; decoded to &.
        Emulator.waitFor(() -> GameMIDlet.adImage != null);
        assertTrue(GameMIDlet.adUrl, GameMIDlet.adUrl.endsWith("/simpleM2M/clientRequestHtmlAd?aid=click&po=551"));

        Emulator.waitFor(() -> Emulator.current() instanceof MenuCanvas);
        GameMIDlet.currentMap = 1;
        // Map 1 is started through next("start") instead of through the picker.
        midlet.next("start");
        Emulator.waitFor(() -> Game.playing && Game.score > 0);
        Emulator.key(Emulator.SELECT);
        // Here the pause menu is stepped DOWN to entry 3; with an ad fetched, leaving is expected
        // to show AdCanvas, and the right soft key goes on to the menu.
        while ((Integer) Emulator.field(Emulator.current(), "menuIndex") != 3) {
            Emulator.key(Emulator.DOWN);
        }
        Emulator.key(Emulator.SELECT);
        Emulator.waitFor(() -> Emulator.current() instanceof AdCanvas);
        Emulator.key(Emulator.SOFT_RIGHT);
        Emulator.waitFor(() -> Emulator.current() instanceof MenuCanvas);
    }
}
