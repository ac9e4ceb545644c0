/*
 * Runs the MIDlet lifecycle and the switching between screens, and keeps settings that other
 * classes read through static fields. A first start reads four settings from the record store and
 * writes defaults when that fails. It then starts a thread to fetch an ad and opens the menu. Each
 * screen swap nulls the old screen's image fields and requests garbage collection before the next
 * screen is built. Pausing only sets a flag, so the next startApp shows an existing screen again
 * instead of reloading.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class GameMIDlet extends MIDlet implements Runnable, CommandListener {

    /**
     * Set by pauseApp and read by startApp to tell a resume from a first start.
     */
    private static boolean paused = false;
    /**
     * The value "noAd" means no ad is available; AdCanvas then leaves at once and ignores taps on
     * the ad image.
     */
    static String adUrl = "noAd";
    static Image adImage = null;
    /**
     * Static copy of the instance, set in the constructor, so the static quitApp1 can reach it.
     */
    private static GameMIDlet midlet;
    Display display;
    private static BirdCanvas gameScreen;
    private ScoreCanvas scoreScreen;
    private AdCanvas2 adLoader;
    private OptionsCanvas optionsScreen;
    private static MenuCanvas menuScreen;
    AdCanvas adCanvas;
    private static AboutCanvas aboutScreen;
    private static HelpCanvas helpScreen;
    private boolean loaded;
    static int soundLevel;
    static int volume;
    static int unlockedMaps;
    private RecordStore recordStore;
    static int currentMap;
    /**
     * Set by AdCanvas when its canvas is exactly 320 px wide.
     */
    static boolean wideScreen;
    private TextBox nameBox;
    static int highScore;
    static String highScoreName;
    static String playerName;

    public GameMIDlet() {
        // These defaults stay in force when the record store holds no settings; startApp then
        // writes them as the first records.
        soundLevel = 50;
        volume = 50;
        midlet = this;
        unlockedMaps = 1;
        highScore = 100;
        highScoreName = "CuteBird";
        playerName = "";
        loaded = false;
        display = Display.getDisplay(midlet);
    }

    public void startApp() {

        // On resume, the first non-null screen in this order is shown: menu, game, options, help.
        if (paused) {
            try {
                if (menuScreen != null) {
                    display.setCurrent(menuScreen);
                } else if (gameScreen != null) {
                    display.setCurrent(gameScreen);

                } else if (optionsScreen != null) {
                    display.setCurrent(optionsScreen);
                } else if (helpScreen != null) {
                    display.setCurrent(helpScreen);
                }
            } catch (Exception e) {
            }

            paused = false;
        } else {
            try {
                byte[] raw = null;
                String word = "";
                try {
                    raw = new byte[100];
                    // Settings live in records 1 to 4 of "cute_bird" in a fixed order: sound level,
                    // unlocked maps, high score and its holder's name. Each value is at most 100
                    // bytes, the size of raw.
                    recordStore = RecordStore.openRecordStore("cute_bird", true);
                    // getRecord returns the number of bytes copied into raw, so only that many
                    // bytes form the string. A non-numeric record makes parseInt throw, which
                    // sends control to the catch below.
                    int size = recordStore.getRecord(1, raw, 0);
                    word = new String(raw, 0, size);
                    soundLevel = Integer.parseInt(word);
                    recordStore.closeRecordStore();

                    recordStore = RecordStore.openRecordStore("cute_bird", true);
                    size = recordStore.getRecord(2, raw, 0);
                    word = new String(raw, 0, size);
                    unlockedMaps = Integer.parseInt(word);
                    recordStore.closeRecordStore();

                    recordStore = RecordStore.openRecordStore("cute_bird", true);
                    size = recordStore.getRecord(3, raw, 0);
                    word = new String(raw, 0, size);
                    highScore = Integer.parseInt(word);
                    recordStore.closeRecordStore();

                    recordStore = RecordStore.openRecordStore("cute_bird", true);
                    size = recordStore.getRecord(4, raw, 0);
                    word = new String(raw, 0, size);
                    highScoreName = word;
                    recordStore.closeRecordStore();
                } catch (Exception e) {
                    // No saved settings yet: close the store the failed read left open, then
                    // store the defaults
                    try {
                        recordStore.closeRecordStore();
                    } catch (Exception notOpen) {
                    }
                    // On a new store, addRecord gives ids 1 to 4 in this order, which is the
                    // layout the reads above expect.
                    raw = new Integer(soundLevel).toString().getBytes();
                    recordStore = RecordStore.openRecordStore("cute_bird", true);
                    recordStore.addRecord(raw, 0, raw.length);
                    recordStore.closeRecordStore();

                    raw = new Integer(unlockedMaps).toString().getBytes();
                    recordStore = RecordStore.openRecordStore("cute_bird", true);
                    recordStore.addRecord(raw, 0, raw.length);
                    recordStore.closeRecordStore();

                    raw = new Integer(highScore).toString().getBytes();
                    recordStore = RecordStore.openRecordStore("cute_bird", true);
                    recordStore.addRecord(raw, 0, raw.length);
                    recordStore.closeRecordStore();

                    raw = highScoreName.getBytes();
                    recordStore = RecordStore.openRecordStore("cute_bird", true);
                    recordStore.addRecord(raw, 0, raw.length);
                    recordStore.closeRecordStore();
                }
                // volume follows the stored sound level, not the constructor default of 50.
                volume = soundLevel;
                // BitmapFont is constructed before the menu appears. refreshAd starts the ad fetch
                // on its own thread, so Go opens the menu without waiting for it.
                new BitmapFont();
                refreshAd();
                Go();
            } catch (Throwable t) {
                System.out.println("Exception startapp of midlet:ads" + t);
            }
        }
    }

    /**
     * Called to signal the MIDlet to terminate.
     */
    public void quitApp() {
        quitApp1();
    }

    public static void quitApp1() {
        try {
            // destroyApp does nothing here, and notifyDestroyed tells the platform that the MIDlet
            // has ended.
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        } catch (Exception e) {
        }
    }

    public void quitMyApp() {
        try {
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        } catch (Exception e) {
        }
    }

    //// GAME MANAGEMENT METHODS ////
    public void Go() {
        try {
            // When adLoader is null, the first assignment throws and the catch skips the rest, so
            // the menu still opens below.
            adLoader.spareImageB = null;
            adLoader.spareImageD = null;
            adLoader.spareImageC = null;
            adLoader.spareImageE = null;
            adLoader.spareImageF = null;
            adLoader.spareImageA = null;
            adLoader = null;
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            System.out.println("Error:93jc8" + e);
        }
        menuScreen = new MenuCanvas(midlet);
        display.setCurrent(menuScreen);
    }

    public void next(String task) {
        try {
            // Menu images are dropped and the collector is requested before the next screen is
            // built.
            menuScreen.menuImage = null;
            menuScreen.aboutScreen = null;
            menuScreen.backButton = null;
            menuScreen.shieldImage = null;
            menuScreen.lockedImage = null;
            menuScreen.backgroundImage = null;
            menuScreen.helpScreen = null;
            menuScreen.selectorImage = null;
            menuScreen = null;
        } catch (Exception e) {
        }
        Runtime.getRuntime().gc();

        try {
            // Only "start", "score", "help" and "options" build a screen; any other task builds
            // none, even though the menu was already released.
            if (task.equals("start")) {
                try {
                    gameScreen = new BirdCanvas(midlet, false);
                    display.setCurrent(gameScreen);
                } catch (Exception e) {
                    System.out.println("Error:895095kf" + e);
                }
            } else if (task.equals("score")) {
                scoreScreen = new ScoreCanvas(midlet);
                display.setCurrent(scoreScreen);
            } else if (task.equals("help")) {
                helpScreen = new HelpCanvas(midlet);
                display.setCurrent(helpScreen);
            } else if (task.equals("options")) {
                optionsScreen = new OptionsCanvas(midlet);
                display.setCurrent(optionsScreen);
            }
        } catch (Exception e) {
        }
    }

    public void setMain_about() {
        try {
            aboutScreen.midlet = null;
            aboutScreen.aboutImage = null;
            aboutScreen = null;
        } catch (Exception e) {
        }
        Runtime.getRuntime().gc();
        setMain();
    }

    public void setMain_help() {
        // The help and options screens are both released here, each in its own try, so a null one
        // does not stop the other.
        try {
            helpScreen.instructionsImage = null;
            helpScreen.midlet = null;
            helpScreen = null;
        } catch (Exception e) {
        }
        Runtime.getRuntime().gc();

        try {
            optionsScreen.selectorImage = null;
            optionsScreen.background = null;
            optionsScreen = null;
        } catch (Exception e) {
        }
        Runtime.getRuntime().gc();

        setMain();
    }

    public void setMain_canvas() {

        // One try covers the whole teardown, so the first null in the chain (for example
        // Game.stage already gone) ends it early. The gc and the return to the menu still run.
        try {
            Game.stage.sprites.removeAllElements();
            Game.stage.sprites = null;
            Game.stage = null;
            TileMap.bird1Frames = null;
            TileMap.bird2Frames = null;
            TileMap.bird3Frames = null;
            TileMap.bird4Frames = null;
            TileMap.bird5Frames = null;
            TileMap.smallBirdFrames = null;
            TileMap.clearFrames = null;
            TileMap.heartFrames = null;
            TileMap.missileFrames = null;
            TileMap.shieldFrames = null;
            TileMap.rocketFrames = null;
            Game.tileMap = null;
            Game.shieldImage = null;
            Game.backgroundDown = null;
            Game.backgroundUp = null;
            Game.player.spriteSheet.frames = null;
            Game.player.spriteSheet = null;
            Game.player = null;
            BirdCanvas.gameState = null;
            gameScreen.pauseImage = null;
            gameScreen.pauseMenuImage = null;
            gameScreen.selectorImage = null;
            BirdCanvas.screenImage = null;
            BirdCanvas.bufferGraphics = null;
            gameScreen.deathSound = null;
            gameScreen.musicPlayer = null;
            gameScreen = null;

            // The ad canvas's images are dropped as well, because AdCanvas also returns through
            // this method.
            if (adCanvas != null) {
                adCanvas.splash = null;
                adCanvas.yesButton = null;
                adCanvas.noButton = null;
                adCanvas.infoText = null;
                adCanvas = null;
            }
        } catch (Exception e) {
        }
        Runtime.getRuntime().gc();

        setMain();
    }

    public void setMain() {
        try {
            // A new MenuCanvas is built on each return, because leaving the menu through next
            // released the earlier one.
            menuScreen = new MenuCanvas(midlet);
            display.setCurrent(menuScreen);
        } catch (Exception e) {
        }
    }

    public void pauseApp() {
        // Only the flag is set; screens stay in memory so that startApp can show one again.
        paused = true;
    }

    public void destroyApp(boolean unconditional) {
    }

    public void ErrorQuit(String errorString) {
        // Plays the error sound, stops the game loop through running, waits 4 seconds, then ends
        // the MIDlet.
        AlertType.ERROR.playSound(display);
        System.out.println("ErrorQuit:" + errorString);
        gameScreen.running = false;

        try {
            Thread.sleep(4000);
        } catch (Exception e) {
        }

        destroyApp(true);
        notifyDestroyed();
    }

    public void refreshAd() {
        // The thread gets this MIDlet as its Runnable, so run below does the fetch.
        Thread ad = new Thread(this);
        ad.start();
    }

    public void run() {
        AdCanvas2.fetchAd();
    }

    public void setMain_score() {
        try {
            scoreScreen.background = null;
            scoreScreen.backButton = null;
            scoreScreen = null;
            Runtime.getRuntime().gc();
        } catch (Exception e) {
        }

        setMain();
    }

    public void setNameBox() {
        // The name box accepts at most 8 characters of any kind.
        nameBox = new TextBox("Enter name:", "", 8, TextField.ANY);
        Command ok = new Command("OK", Command.OK, 0);
        nameBox.addCommand(ok);
        nameBox.setCommandListener(this);
        display.setCurrent(nameBox);
    }

    public void commandAction(Command c, Displayable s) {
        // Only the OK command added in setNameBox is handled, matched by its label.
        if (c.getLabel().equals("OK")) {
            try {

                playerName = nameBox.getString();
                playerName = playerName.replace('|', ' ');

                Game.canvas.gameOver = true;
                Game.canvas.redraw();
                Game.inputBlocked = false;
                // This shows the game-over screen that playDeath skipped when the score passed the
                // limit.
                display.setCurrent(gameScreen);
            } catch (Exception e) {
                System.out.println("error:32jcu" + e);
            }
        }
    }
}
