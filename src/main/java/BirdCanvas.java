/*
 * Runs one play session on a fixed 240x320 off-screen image. The constructor loads the menu
 * images, creates the shared Game and starts a thread in run(). run() shows a splash, sets up the
 * stage, then each frame applies gravity, scrolls, adds score, updates and draws sprites into the
 * shared bufferGraphics, checks for death and repaints. paint() copies that image to the screen
 * and adds the pause menu or the game-over scores, saving unlocks and high scores in the
 * "cute_bird" RecordStore. Key and pointer handlers move between playing, the pause menu and game
 * over through startGame, restartGame and openAd, and sound ids 303 and 306 choose the death
 * player and the music player.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

final class BirdCanvas extends Canvas implements Runnable {

    /**
     * Passed unchanged to Game.initStage when the thread starts.
     */
    private boolean restart;
    /**
     * Set by openAd and not cleared in this class; while true, keyPressed and pointerPressed
     * ignore all input.
     */
    private boolean locked;
    /**
     * While true and the game is not playing, paint draws "Please wait..." directly on the screen
     * over the copied buffer.
     */
    private boolean loading;
    Image pauseImage;
    Image pauseMenuImage;
    Image selectorImage;
    /**
     * True while the pause menu is shown; menuIndex then runs 1 (resume), 2 (restart), 3 (exit),
     * and the selector y is 82 + 30 * index, giving 112, 142 and 172.
     */
    private boolean inMenu;
    private int menuIndex;

    /**
     * Static and shared, like bufferGraphics: every frame, splash and menu is drawn into this
     * image, and paint only copies it to the screen.
     */
    public static Image screenImage;
  
    boolean gameOver;

    static Graphics bufferGraphics;

    /**
     * Both fields get the same GameMIDlet in the constructor; openAd reads both.
     */
    static GameMIDlet midlet;
    static GameMIDlet gameMidlet;
    static Game gameState; //ref to instance of game interface

    private Thread gameThread;
    boolean running;

    /**
     * Music media time saved by stopSound(306) and used again by loadSound and startSound, so
     * resuming continues the tune; restartGame sets it back to 0.
     */
    long musicPosition;

    //sound
    Player musicPlayer;
    Player deathSound;
   

    BirdCanvas(GameMIDlet app, boolean restart) {
        // A width of exactly 320 is taken as landscape, and paint then draws only the rotate
        // message.
        if (getWidth() == 320) {
            GameMIDlet.wideScreen = true;
        } else {
            GameMIDlet.wideScreen = false;
        }
        // Any exception here, such as a missing image, is swallowed; later steps in the block are
        // then skipped and the thread is never started.
        try {
            locked = false;
            loading = false;
            gameOver = false;
            this.restart = restart;
            menuIndex = 1;
            musicPosition = 0;

            //create buffer image
            screenImage = Image.createImage(240, 320); //portrait

            pauseMenuImage = Image.createImage("/pauseMenu.png");
            pauseImage = Image.createImage("/pause.png");
            selectorImage = Image.createImage(getClass().getResourceAsStream("/selector.png"));

            // The Graphics of the buffer is kept statically and handed to Game later in initStage.
            bufferGraphics = screenImage.getGraphics();
           
            // Game must exist before the thread starts, because run() uses gameState at once.
            gameState = new Game(app);
            running = true;

            midlet = app;
            gameMidlet = app;

            setFullScreenMode(true);

            //create a thread and run
            gameThread = new Thread(this);
            // Started last, so every field above is set before run() reads it.
            gameThread.start();

        } catch (Exception fatal) {
        }
    }

    public final void paint(Graphics g) {

        setFullScreenMode(true);
        if (GameMIDlet.wideScreen == true) {
            //if it is wide screen draw error text
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight());
            String out = "Please switch";
            Image[] textImages = BitmapFont.textImages(out);
            // Centring assumes 10 px per character, while each glyph actually advances by its own
            // width plus 1 px; for "Please switch" (13 characters) totW is 130, so on a 320 px
            // wide screen drawing starts at x = 160 - 65 = 95.
            int totW = out.length() * 10;
            int xoffs = 0;

            for (int i = 0; i < textImages.length; i++) {
                // The three lines sit at height/2 - 20, height/2 - 5 and height/2 + 10.
                g.drawImage(textImages[i], getWidth() / 2 - totW / 2 + xoffs, getHeight() / 2 - 25 + 5, Graphics.LEFT | Graphics.TOP);
                xoffs += textImages[i].getWidth();
                xoffs++;
            }
            
            textImages = BitmapFont.textImages("to");
            out = "to";
            totW = out.length() * 10;
            xoffs = 0;

            for (int i = 0; i < textImages.length; i++) {
                g.drawImage(textImages[i], getWidth() / 2 - totW / 2 + xoffs, getHeight() / 2 - 5, Graphics.LEFT | Graphics.TOP);
                xoffs += textImages[i].getWidth();
                xoffs++;
            }

            textImages = BitmapFont.textImages("portrait view.");
            out = "portrait view";
            totW = out.length() * 10;
            xoffs = 0;

            for (int i = 0; i < textImages.length; i++) {
                g.drawImage(textImages[i], getWidth() / 2 - totW / 2 + xoffs, getHeight() / 2 + 10, Graphics.LEFT | Graphics.TOP);
                xoffs += textImages[i].getWidth();
                xoffs++;
            }

        } else {
            try {

                //draw bitmap font
                int xoffs = 0;
                Image[] textImages;

                // Not playing covers the pause menu, game over and loading; the menu and game-over
                // images are drawn into the buffer itself, so they stay in screenImage until the
                // next frame overwrites it.
                if (Game.playing == false) {
                    if (inMenu) {
                        bufferGraphics.drawImage(pauseMenuImage, 120 - pauseMenuImage.getWidth() / 2, 160 - pauseMenuImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                        bufferGraphics.drawImage(selectorImage, 55, 82 + (menuIndex * 30), 0);
                    } else if (gameOver) {
                        // The game-over image is drawn at the origin on top of the last frame.
                        Image gameOverImage = ImageUtil.loadImage("/gameover.png");
                        bufferGraphics.drawImage(gameOverImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        //draw score and high scores
                        textImages = BitmapFont.textImages("Your score: " + Game.score);
                        xoffs = 0;
                        for (int i = 0; i < textImages.length; i++) {
                            ImageUtil.drawImage(bufferGraphics, textImages[i], xoffs + 5, 10);
                            xoffs += textImages[i].getWidth();
                            xoffs++;
                        }

                        // Reaching 2000 points unlocks the next map: record 2 gets mapNumber + 1
                        // as decimal text, and unlockedMaps is raised to match; a map already
                        // unlocked is left as it is.
                        if (Game.score >= 2000 && Game.mapNumber + 1 > GameMIDlet.unlockedMaps) {
                            //next stage
                            try {

                                // The map number is stored as decimal text; with mapNumber 2 the
                                // bytes are those of "3".
                                byte b[] = new Integer(Game.mapNumber + 1).toString().getBytes();
                                RecordStore store = RecordStore.openRecordStore("cute_bird", true);
                                // setRecord only replaces an existing record, so record 2 must
                                // already exist; otherwise the exception is printed, but
                                // unlockedMaps is still raised below.
                                store.setRecord(2, b, 0, b.length);
                                store.closeRecordStore();

                            } catch (Exception ex) {
                                System.out.println("rmsExcep:" + ex);
                            }
                            GameMIDlet.unlockedMaps = Game.mapNumber + 1;
                        }

                        // A strictly higher score is needed, so a tie keeps the old holder;
                        // because highScore is updated below, later repaints of the same game-over
                        // screen do not write the records again.
                        if (Game.score > GameMIDlet.highScore) {
                            //store rms
                            try {

                                // Record 3 holds the score as decimal text and record 4 holds the
                                // player name.
                                byte b[] = new Integer(Game.score).toString().getBytes();
                                RecordStore store = RecordStore.openRecordStore("cute_bird", true);
                                store.setRecord(3, b, 0, b.length);
                                store.closeRecordStore();

                                b = GameMIDlet.playerName.getBytes();
                                store = RecordStore.openRecordStore("cute_bird", true);
                                store.setRecord(4, b, 0, b.length);
                                store.closeRecordStore();
                            } catch (Exception ex) {
                                System.out.println("rmsExcep:" + ex);
                            }

                            GameMIDlet.highScoreName = GameMIDlet.playerName;
                            GameMIDlet.highScore = Game.score;
                        }
                        // Drawn as "Highest: name,score" at y 25, under the player's score at y
                        // 10.
                        textImages = BitmapFont.textImages("Highest: " + GameMIDlet.highScoreName + "," + GameMIDlet.highScore);
                        xoffs = 0;
                        for (int i = 0; i < textImages.length; i++) {
                            ImageUtil.drawImage(bufferGraphics, textImages[i], xoffs + 5, 25);
                            xoffs += textImages[i].getWidth();
                            xoffs++;
                        }

                    }
                    // The buffer is copied first; the loading and "select" text below go straight
                    // onto g, so they are not kept in screenImage.
                    g.drawImage(screenImage, 0, 0, Graphics.TOP | Graphics.LEFT);

                    if (loading) {
                        textImages = BitmapFont.textImages("Please wait...");
                        xoffs = 0;
                        for (int i = 0; i < textImages.length; i++) {
                            g.drawImage(textImages[i], xoffs + 60, 290, Graphics.TOP | Graphics.LEFT);
                            xoffs += textImages[i].getWidth();
                            xoffs++;
                        }
                    } else if (inMenu) {
                        textImages = BitmapFont.textImages("select");
                        xoffs = 0;
                        for (int i = 0; i < textImages.length; i++) {
                            // "select" is drawn at the bottom left, x 2 and y 300, while the menu
                            // is open.
                            g.drawImage(textImages[i], xoffs + 2, 300, Graphics.TOP | Graphics.LEFT);
                            xoffs += textImages[i].getWidth();
                            xoffs++;
                        }
                    }

                } else {
                    //game running: draw frame and pause button
                    g.drawImage(screenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    // The pause button sits at the bottom left from y 295; pointerPressed treats x
                    // <= 70, y >= 280 as this button while playing.
                    g.drawImage(pauseImage, 0, 295, 0);
                }

            } catch (Exception err) {
                // Any error while painting is only printed, and the frame is left as drawn so far.
                System.out.println("---");
            }
        }

    }

    public final void run() {

        try {
            try {
                // The splash for the current map is held for 500 ms inside showSplash, then
                // another 1000 ms here before the stage is set up.
                showSplash(3, GameMIDlet.currentMap, 500);
                try {
                    Thread.sleep(1000);
                } catch (Exception expp) {
                }
                // The stage receives this canvas and the buffer Graphics; an exception from either
                // call is swallowed and the frame loop still starts.
                gameState.initStage(this, restart, bufferGraphics);
                gameState.startGame();
            } catch (Exception err) {
            }
        } catch (Exception ex) {
            System.out.println("MyCanvas: Error 22309:" + ex);
        }

        long timeDiff;
        long updateDelay;
        // Frame period in ms; a frameRate of 30 gives 33 ms. A frameRate of 0 would throw here,
        // outside the loop's catch.
        updateDelay = 1000 / Game.stage.frameRate;

        // Runs until openAd sets running to false.
        while (running) {


            try {
                long updateStart = System.currentTimeMillis();

                //update velocity
                if (Game.falling) {
                    // Gravity adds 1 to the vertical velocity per frame while falling; from 0 with
                    // a maxFallSpeed of 8 it takes 8 frames to reach the cap, and the < check
                    // stops it at exactly the cap.
                    if (Game.player.getVelocity().y < Game.maxFallSpeed) {
                        Game.player.velocity.y += 1;
                    }
                }

                //update offsets
                Game.bgOffsetUp += Game.bgSpeedUp;
                Game.bgOffsetDown += Game.bgSpeedDown;

                //update game state
                Game.tileMap.scroll(2, Game.scrollSpeed, Game.stage.height);
                // With a scrollSpeed of 2 and frames on time at 33 ms, the score grows by about 60
                // a second, so 2000 points takes about 1000 frames.
                Game.score += Game.scrollSpeed; //game speed also equal to score


                // Sprites are updated before render, and drawTiles runs after render within the
                // same frame.
                Game.stage.updateSprites();
                gameState.render();


                Game.tileMap.drawTiles(Game.stage.width, Game.stage.height);

                // Death is triggered when the player's top is at or above -20, within 5 px of the
                // stage bottom, or when no lives are left; each check runs every frame.
                if (Game.player.getBounds().y <= -20) {
                    TileMap.playDeath();
                } else if (Game.player.getBounds().y >= Game.stage.height - 5) {
                    TileMap.playDeath();
                }
                if (Game.lives <= 0) {
                    TileMap.playDeath();
                }


                //paint shadow
                if (Game.shieldActive) {
                    // The shield image is drawn offset 4 px left and 8 px up from the player
                    // bounds.
                    ImageUtil.drawImage(gameState.gr, Game.shieldImage, Game.player.bounds.x - 4, Game.player.bounds.y - 8);
                }

                try {
                    // While paused or at game over, the thread spins here in 1 ms steps until
                    // openAd clears running; the update work above has already run once for this
                    // frame.
                    while (!Game.playing && running) {
                        Thread.sleep(1);
                    }
                } catch (Exception expp) {
                }


                // serviceRepaints blocks until paint has run, so the frame is on screen before the
                // sleep time is worked out.
                repaint();
                serviceRepaints();

                //get diff
                timeDiff = updateDelay - (System.currentTimeMillis() - updateStart);
                if (timeDiff <= 0) //compensate delay
                {
                    timeDiff = 5;
                }
                //sleep thread
                try {
                    Thread.sleep(timeDiff);
                } catch (Exception expp) {
                    System.out.println("thread sleep error");
                }


            } catch (Exception err) {
                // An error in one frame is printed and the loop goes on to the next frame.
                err.printStackTrace();
            }
        }
    }

    /**
     * Asks for a repaint and blocks until paint has finished; repaintNow does the same.
     */
    public final void redraw() {
        repaint();
        serviceRepaints();
    }

    public final void repaintNow() {
        repaint();
        serviceRepaints();
    }

    /**
     * Input is ignored while Game.inputBlocked or locked is set; key codes -5, -6 and -10 act as
     * select, and -10 is also what hideNotify sends.
     */
    protected final void keyPressed(int i) {

        if (!Game.inputBlocked && !locked) {
            try {
                int gameAction = -1;
                try {
                    // If the code maps to no game action the call may throw, and -1 then matches
                    // neither UP nor DOWN.
                    gameAction = getGameAction(i);
                } catch (Exception err) {
                }

                if (inMenu) {
                    if (gameAction == DOWN) {
                        //increace selection index
                        if (menuIndex == 3) {
                            menuIndex = 1;
                        } else {
                            menuIndex += 1;
                        }
                    } else if (gameAction == UP) {
                        if (menuIndex == 1) {
                            menuIndex = 3;
                        } else {
                            menuIndex -= 1;
                        }
                    } else if (i == -5 || i == -6 || i == -10) {
                        switch (menuIndex) {
                            case 1: //resume
                                startGame();
                                break;

                            case 2: //restart
                                restartGame();
                                break;

                            case 3: //exit
                                openAd();
                                break;
                        }

                    }
                    // Every key pressed in the menu repaints and returns here, so none of them
                    // reaches the "hit" command.
                    repaint();
                    return;
                } else {

                    if (i == -5 || i == -6 || i == -10)
                    {

                        // Pausing clears playing, which makes the run thread wait; stopSound(306)
                        // saves musicPosition before the player is closed, so startGame can resume
                        // the music from that point.
                        if (Game.playing) {
                            //pause the game and show the menu
                            Game.playing = false;
                            inMenu = true;
                            repaint();
                            try {
                                stopSound(303);
                                closeSound(303);
                                stopSound(306);
                                closeSound(306);
                            } catch (Exception ex) {
                            }
                        } else if (gameOver) {
                            //show ad
                            openAd();
                        }
                    } else if (i == -7 || i == KEY_NUM1) {
                        if (gameOver) {
                            //restart game
                            restartGame();
                        }
                    } else //any other key thrust
                    {
                        // Any other key makes the bird thrust through the "hit" command.
                        Game.handleCommand("hit");
                    }
                }
            } catch (Exception ex) {
            }

        }
    }

    protected final void keyRepeated(int i) {
    }

    protected final void keyReleased(int i) {
    }

    /**
     * The screen is filled white, the "/splash" image is centred in the 240x320 buffer and "Map :
     * N" is drawn at x 100, y 50; repaint is only requested, not waited for, before the sleep of
     * pause ms.
     */
    private void showSplash(int totParts, int partNr, int pause) {
        try {
            bufferGraphics.setColor(255, 255, 255);
            bufferGraphics.fillRect(0, 0, getWidth(), getHeight());
            String partNr_ = new Integer(partNr).toString();
            Image splash = Image.createImage(getClass().getResourceAsStream("/splash"));
            bufferGraphics.drawImage(splash, screenImage.getWidth() / 2 - splash.getWidth() / 2, screenImage.getHeight() / 2 - splash.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            bufferGraphics.setColor(255, 255, 255);
            Image[] textImages = BitmapFont.textImages("Map : " + partNr_);
            int xoffs = 0;

            for (int i = 0; i < textImages.length; i++) {
                bufferGraphics.drawImage(textImages[i], 100 + xoffs, 50, Graphics.TOP | Graphics.LEFT);
                xoffs += textImages[i].getWidth();
                xoffs++;
            }
            repaint();
            Thread.sleep(pause);
        } catch (Exception fatal) {
            System.out.println("here" + fatal);
        }
    }

    /**
     * While playing, sends key -10, which pauses the game and opens the menu; if input is blocked
     * or locked, keyPressed ignores it and the game keeps running.
     */
    public final void hideNotify() {
        if (Game.playing) {
            keyPressed(-10);
        }
    }

    /**
     * Turning to a 320 px width pauses the game through hideNotify; any other width clears the
     * flag and calls showNotify.
     */
    protected final void sizeChanged(int w, int h) {
        if (w == 320) {
            GameMIDlet.wideScreen = true;
            hideNotify();
        } else {
            GameMIDlet.wideScreen = false;
            showNotify();
        }

        repaint();
    }

    public final void loadSound(int soundID) {
        // At a soundLevel of 0 every sound method returns without touching a player; otherwise it
        // is passed straight to setLevel.
        if (GameMIDlet.soundLevel == 0) {
            return;
        }
        try {
            switch (soundID) {
                case 306:
                    musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/audio/music.mid"), "audio/midi");
                    // Music loops without end (-1), is realized and prefetched, then positioned at
                    // the saved musicPosition.
                    musicPlayer.setLoopCount(-1);
                    musicPlayer.realize();
                    VolumeControl vc1;
                    // If the player offers no VolumeControl, it plays at its default level.
                    if ((vc1 = (VolumeControl) musicPlayer.getControl("VolumeControl")) != null) {
                        vc1.setLevel(GameMIDlet.soundLevel);
                    }
                    musicPlayer.prefetch();
                    musicPlayer.setMediaTime(musicPosition);
                    break;
                case 303:
                    deathSound = Manager.createPlayer(this.getClass().getResourceAsStream("/audio/dead.mid"), "audio/midi");
                    deathSound.realize();
                    VolumeControl vc2;
                    if ((vc2 = (VolumeControl) deathSound.getControl("VolumeControl")) != null) {
                        vc2.setLevel(GameMIDlet.soundLevel);
                    }
                    deathSound.prefetch();
                    break;
            }
        } catch (Exception ex) {
            System.out.println("errorLoadingsound:" + ex);
        }

    }

    /**
     * Closing frees the player and nulls the field, so loadSound must run again before startSound
     * can play that sound.
     */
    public final void closeSound(int soundID) {
        if (GameMIDlet.soundLevel == 0) {
            return;
        }
        try {
            switch (soundID) {
                case 303:
                    if (deathSound != null) {
                        deathSound.close();
                        deathSound = null;
                        System.gc();
                    }
                    break;
                case 306:
                    if (musicPlayer != null) {
                        musicPlayer.close();
                        musicPlayer = null;
                        System.gc();
                    }
                    break;
            }
        } catch (Exception ex) {
        }
    }

    public final void startSound(int soundID) {
        if (GameMIDlet.soundLevel == 0) {
            return;
        }
        try {
            switch (soundID) {
                case 303:
                    // Needs loadSound(303) first; if deathSound is null the exception is
                    // swallowed and nothing plays.
                    deathSound.start();
                    break;
                case 306:
                    //bg music
                    musicPlayer.setMediaTime(musicPosition);
                    musicPlayer.start();
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * A player is stopped only if it is STARTED; for music the media time is saved first. A null
     * player makes getState throw, which is swallowed.
     */
    public final void stopSound(int soundID) {
        if (GameMIDlet.soundLevel == 0) {
            return;
        }
        try {
            switch (soundID) {
                case 303:
                    if (deathSound.getState() == Player.STARTED) {
                        deathSound.stop();
                    }
                    break;
                case 306:
                    if (musicPlayer.getState() == Player.STARTED) {
                        musicPosition = musicPlayer.getMediaTime();
                        musicPlayer.stop();
                    }
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Menu hit boxes span x 70 to 155 in rows of 35 px: y 105 to 140 resumes, 140 to 175 restarts,
     * 175 to 210 exits; a tap at exactly y 140 or 175 goes to the earlier row, since it is checked
     * first.
     */
    public final void pointerPressed(int x, int y) {

        if (!Game.inputBlocked && !locked) {
            if (inMenu) {
                if (x >= 70 && x <= 155 && y >= 105 && y <= 140) {
                    startGame();
                } else if (x >= 70 && x <= 155 && y >= 140 && y <= 175) {
                    restartGame();
                } else if (x >= 70 && x <= 155 && y >= 175 && y <= 210) {
                    openAd();
                }
            } else {
                // Along the bottom edge (y >= 280), a tap at the left at game over opens the ad,
                // at the left while playing pauses, and at the right (x >= 210) at game over
                // restarts; any other tap is a "hit".
                if (x <= 60 && y >= 280 && gameOver) {
                    //show ad
                    openAd();
                } else if (x <= 70 && y >= 280 && Game.playing) {
                    // Goes through keyPressed, which pauses because playing is true.
                    keyPressed(-5);
                } else if (x >= 210 && y >= 280 && gameOver) {
                    //restart
                    restartGame();
                } else {
                    Game.handleCommand("hit");
                }
            }
        }
    }

    public final void pointerReleased(int x, int y) {
    }

    public final void pointerDragged(int x, int y) {
    }

    /**
     * Resumes from the pause menu, reloading the music so it starts at the saved musicPosition.
     */
    private void startGame() {
        inMenu = false;
        Game.playing = true;
        loadSound(306);
        startSound(306);
    }

    private void restartGame() {
        // "Please wait..." is shown only during this blocking repaint; loading is cleared again
        // before the splash.
        loading = true;
        repaint();
        serviceRepaints();
        musicPosition = 0;
        gameOver = false;
        inMenu = false;

        loading = false;
        showSplash(3, GameMIDlet.currentMap, 500);
        serviceRepaints();
        Game.player.setState(1, false, -1);
        // Three lives, start position (20, 100) and zero score for the new run.
        Game.lives = 3;
        Game.player.setPosition(20, 100);
        Game.score = 0;

        Level lev = Game.stage;

        //remove unrequired sprites
        for (int k = 0; k < lev.sprites.size(); k++) {
            Sprite sprite = (Sprite) lev.sprites.elementAt(k);
            if (sprite.typeId != Game.player.typeId) {

                // After a removal the next sprite moves down into slot k, so k is stepped back;
                // with [player, A, B], removing A at k = 1 moves B to 1, and the next pass removes
                // it too.
                lev.sprites.removeElementAt(k);
                k--;
            }
        }

        Game.shieldActive = false;
        Game.inputBlocked = false;
        Game.shieldBroken = false;
        Game.bgOffsetUp = 0;
        Game.bgOffsetDown = 0;
        Game.player.setVelocity(0, 0);

        // The scroll and size fields are reset before loadMap reads the map file; with mapNumber 2
        // the name is "map2.dat".
        Game.tileMap.scrollX = 0;
        Game.tileMap.scrollY = 0;
        Game.tileMap.mapLength = 0;
        Game.tileMap.viewHeight = 0;

        if (!Game.tileMap.loadMap("map" + Game.mapNumber + ".dat")) {
            Game.stage.showError("can not read mapX.dat");
        }

        //restart music
        Game.canvas.loadSound(306);
        Game.canvas.startSound(306);


        // The calling input handler sleeps 1000 ms; meanwhile the run thread keeps waiting until
        // playing is set below.
        try {
            Thread.sleep(1000);
        } catch (Exception ex) {
        }
        inMenu = false;
        Game.playing = true;
    }

    /**
     * Locks all input, shows loading, stops the music and closes it, then ends the frame loop by
     * clearing running. An adUrl of "noAd" returns to the main canvas; any other value shows a new
     * AdCanvas built from this canvas and the game.
     */
    private void openAd() {
        locked = true;
        loading = true;
        repaint();
        serviceRepaints();
        stopSound(306);
        closeSound(306);
        running = false;
        if (GameMIDlet.adUrl.equals("noAd")) {
            gameMidlet.setMain_canvas();
        } else {
            gameMidlet.adCanvas = new AdCanvas(midlet, this, gameState);
            gameMidlet.display.setCurrent(gameMidlet.adCanvas);
        }
    }
}
