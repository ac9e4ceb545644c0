/*
 * Runs a single-screen game on a 320x240 off-screen buffer: a background thread steps the shared
 * GameWorld state and draws into the buffer, while paint copies that buffer to the display and
 * adds the pause menu, game-over screen or orientation warning on top. Most state is static and
 * shared with GameWorld, and GameWorld.playing is the main switch: the game loop blocks while it
 * is false, and paint picks its overlay from menuActive, gameOver and loading. Key and pointer
 * handlers move between play, the three-item pause menu, restart and the ad screen. The sound
 * methods keep one MIDI player each for the death sound and the music, and the music position is
 * carried across releases in mediaTime.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

final class GameCanvas extends Canvas implements Runnable {
   /**
    * Both players stay null until loadSound creates them. releaseSound closes them and sets them
    * back to null, so pausing releases them and startGame or restartGame has to load them again.
    */
   Player deadPlayer;
   Player musicPlayer;
   Image pauseMenuImage;
   Image pauseImage;
   Image selectorImage;
   /**
    * While GameWorld.playing is false and the menu is not open, a true value makes paint draw the
    * game-over screen. It also changes what the select keys, key 1 and the screen corners do.
    */
   boolean gameOver;
   private boolean menuActive;
   /**
    * Set only by openAdScreen and never cleared here, so this canvas ignores all key and pointer
    * input once it has handed off to another screen.
    */
   private boolean busy;
   /**
    * When true, paint draws "Please wait..." over the buffer. It is set just before a forced
    * repaint so the message appears before slow work starts.
    */
   private boolean loading;
   /**
    * Drawing surface of bufferImage. It is static, so each new canvas replaces the one shared with
    * the previous canvas.
    */
   static Graphics bufferGraphics;
   public static Image bufferImage;
   boolean running;
   static GameMIDlet midlet;
   /**
    * Set to the same owner as midlet. openAdScreen reaches the display and the ad screen field
    * through this reference.
    */
   static GameMIDlet mainMidlet;
   static GameWorld game;
   private Thread gameThread;
   private boolean resumed;
   /**
    * Music position saved by pauseSound, in microseconds since it comes from Player.getMediaTime.
    * loadSound and startSound seek to it, so the music resumes where it stopped; restartGame sets
    * it to 0 to start from the beginning.
    */
   long mediaTime;
   /**
    * Selected pause-menu row, always 1 to 3: 1 resumes, 2 restarts and 3 opens the ad screen.
    */
   private int menuIndex;

   GameCanvas(GameMIDlet owner, boolean resumed) {
      // Only an exact width of 240 counts as the wrong orientation. sizeChanged applies the same
      // test later.
      if(this.getWidth() == 240) {
         GameMIDlet.wrongOrientation = true;
      } else {
         GameMIDlet.wrongOrientation = false;
      }

      try {
         this.busy = false;
         this.loading = false;
         this.gameOver = false;
         this.resumed = resumed;
         this.menuIndex = 1;
         this.mediaTime = 0L;
         // Fixed 320x240 buffer. All in-game coordinates here, such as the menu centre (160,120)
         // and the touch areas, assume this size, whatever the real canvas size is.
         bufferImage = Image.createImage(320, 240);
         this.pauseMenuImage = Image.createImage("/pauseMenu.png");
         this.pauseImage = Image.createImage("/pause.png");
         this.selectorImage = Image.createImage(this.getClass().getResourceAsStream("/selector.png"));
         bufferGraphics = bufferImage.getGraphics();
         game = new GameWorld(owner);
         this.running = true;
         midlet = owner;
         mainMidlet = owner;
         this.setFullScreenMode(true);
         // The thread starts only after every image has loaded. If any resource fails, the catch
         // below swallows the error and the game loop never runs.
         this.gameThread = new Thread(this);
         this.gameThread.start();
      } catch (Exception e) {
         ;
      }

   }

   public final void paint(Graphics g) {
      this.setFullScreenMode(true);
      int offset;
      Image[] glyphs;
      int textWidth;
      int x;
      int index;
      // In the wrong orientation the game is not drawn. The screen is cleared to black and three
      // lines are centred at 20 px above, 5 px above and 10 px below the middle.
      if(GameMIDlet.wrongOrientation) {
         g.setColor(0, 0, 0);
         g.fillRect(0, 0, this.getWidth(), this.getHeight());
         glyphs = TextRenderer.render("Please switch");
         // Centring uses an estimate of 10 px per character, while the loop advances by each
         // glyph's real width plus 1. For "to" the estimate is 20, so drawing starts at
         // getWidth()/2 - 10. Anchor 20 is TOP|LEFT.
         textWidth = "Please switch".length() * 10;
         x = 0;

         for(index = 0; index < glyphs.length; ++index) {
            g.drawImage(glyphs[index], this.getWidth() / 2 - textWidth / 2 + x, this.getHeight() / 2 - 20, 20);
            x += glyphs[index].getWidth() + 1;
         }

         glyphs = TextRenderer.render("to");
         textWidth = "to".length() * 10;
         x = 0;

         for(index = 0; index < glyphs.length; ++index) {
            g.drawImage(glyphs[index], this.getWidth() / 2 - textWidth / 2 + x, this.getHeight() / 2 - 5, 20);
            x += glyphs[index].getWidth() + 1;
         }

         glyphs = TextRenderer.render("portrait view.");
         textWidth = "portrait view".length() * 10;
         x = 0;

         for(index = 0; index < glyphs.length; ++index) {
            g.drawImage(glyphs[index], this.getWidth() / 2 - textWidth / 2 + x, this.getHeight() / 2 + 10, 20);
            x += glyphs[index].getWidth() + 1;
         }

      } else {
         try {
            Image[] lines;
            // When the game is not running, the frame is rebuilt in the buffer first (menu or
            // game-over screen) and then copied. While playing, the buffer already holds the frame
            // drawn by the game loop.
            if(!GameWorld.playing) {
               if(this.menuActive) {
                  // Centres the menu image on the buffer's middle point (160,120), drawn over the
                  // last game frame left in the buffer.
                  bufferGraphics.drawImage(this.pauseMenuImage, 160 - this.pauseMenuImage.getWidth() / 2, 120 - this.pauseMenuImage.getHeight() / 2, 0);
                  // The selector moves 30 px per row: menuIndex 1, 2 and 3 place it at y 75, 105
                  // and 135. These match the touch bands in pointerPressed.
                  bufferGraphics.drawImage(this.selectorImage, 95, 45 + this.menuIndex * 30, 0);
               } else if(this.gameOver) {
                  // The game-over screen is drawn again on every repaint while it is showing, so
                  // the record-store writes below run on each such paint.
                  Image background = ImageUtil.load("/gameover.png");
                  bufferGraphics.drawImage(background, 0, 0, 0);
                  lines = TextRenderer.render(new StringBuffer().append("Your score: ").append(GameWorld.score).toString());
                  offset = 0;

                  // Lays the score glyphs from x 90 at y 205, each one 1 px after the previous
                  // glyph's width.
                  for(textWidth = 0; textWidth < lines.length; ++textWidth) {
                     ImageUtil.draw(bufferGraphics, lines[textWidth], offset + 90, 205);
                     offset += lines[textWidth].getWidth() + 1;
                  }

                  // a score of 2000 unlocks the next map, unless it is unlocked already
                  if(GameWorld.score >= 2000 && GameWorld.mapIndex + 1 > GameMIDlet.unlockedMaps) {
                     try {
                        // Stores the next map number as decimal text in record 2. With mapIndex 2
                        // this writes the bytes of "3". The in-memory unlock below is updated even
                        // if the write throws.
                        byte[] data = (new Integer(GameWorld.mapIndex + 1)).toString().getBytes();
                        RecordStore store;
                        (store = RecordStore.openRecordStore("cute_bird", true)).setRecord(2, data, 0, data.length);
                        store.closeRecordStore();
                     } catch (Exception e) {
                        System.out.println(new StringBuffer().append("rmsExcep:").append(e).toString());
                     }

                     GameMIDlet.unlockedMaps = GameWorld.mapIndex + 1;
                  }

                  // Records 3 and 4 hold the best score and its player name. Once highScore equals
                  // the score, later repaints of the same screen fail this test, so each new
                  // record is written once.
                  if(GameWorld.score > GameMIDlet.highScore) {
                     try {
                        byte[] scoreData = (new Integer(GameWorld.score)).toString().getBytes();
                        RecordStore scoreStore;
                        (scoreStore = RecordStore.openRecordStore("cute_bird", true)).setRecord(3, scoreData, 0, scoreData.length);
                        scoreStore.closeRecordStore();
                        byte[] nameData = GameMIDlet.playerName.getBytes();
                        RecordStore nameStore;
                        (nameStore = RecordStore.openRecordStore("cute_bird", true)).setRecord(4, nameData, 0, nameData.length);
                        nameStore.closeRecordStore();
                     } catch (Exception e) {
                        System.out.println(new StringBuffer().append("rmsExcep:").append(e).toString());
                     }

                     GameMIDlet.highScoreName = GameMIDlet.playerName;
                     GameMIDlet.highScore = GameWorld.score;
                  }

                  lines = TextRenderer.render(new StringBuffer().append("Highest: ").append(GameMIDlet.highScoreName).append(",").append(GameMIDlet.highScore).toString());
                  offset = 0;

                  for(textWidth = 0; textWidth < lines.length; ++textWidth) {
                     ImageUtil.draw(bufferGraphics, lines[textWidth], offset + 55, 225);
                     offset += lines[textWidth].getWidth() + 1;
                  }
               }

               // Anchor 20 is TOP|LEFT, so the 320x240 buffer is copied to the top-left corner of
               // the canvas.
               g.drawImage(bufferImage, 0, 0, 20);
               // "Please wait..." has priority over the "select" hint. Both are drawn straight
               // onto the screen, not into the buffer, so they never stay in the buffer.
               if(this.loading) {
                  glyphs = TextRenderer.render("Please wait...");
                  textWidth = 0;

                  for(index = 0; index < glyphs.length; ++index) {
                     g.drawImage(glyphs[index], textWidth + 90, 10, 0);
                     textWidth += glyphs[index].getWidth() + 1;
                  }
               } else if(this.menuActive) {
                  glyphs = TextRenderer.render("select");
                  textWidth = 0;

                  for(x = 0; x < glyphs.length; ++x) {
                     g.drawImage(glyphs[x], textWidth + 2, 220, 20);
                     textWidth += glyphs[x].getWidth() + 1;
                  }
               }
            } else {
               // While playing, only the pause icon is added near the bottom-left, at y 215. That
               // is the area pointerPressed treats as the pause button (x up to 70, y from 200).
               g.drawImage(bufferImage, 0, 0, 20);
               g.drawImage(this.pauseImage, 0, 215, 0);
            }
         } catch (Exception e) {
            System.out.println("---");
         }

      }
   }

   /**
    * Shows the splash, waits, then initialises and starts the world. After that it runs a
    * fixed-rate loop while running is true. openAdScreen clears running, which ends this thread.
    */
   public final void run() {
      try {
         try {
            this.showSplash(3, GameMIDlet.currentMap, 500);

            try {
               Thread.sleep(1000L);
            } catch (Exception e) {
               ;
            }

            // The world receives this canvas and the shared buffer graphics, and it must be
            // initialised before GameWorld.level is read below.
            game.init(this, this.resumed, bufferGraphics);
            game.start();
         } catch (Exception e) {
            ;
         }
      } catch (Exception e) {
         System.out.println(new StringBuffer().append("MyCanvas: Error 22309:").append(e).toString());
      }

      // Target milliseconds per frame in integer division. At 20 fps it is 50 ms; at 30 fps it is
      // 33 ms.
      long frameTime = (long)(1000 / GameWorld.level.fps);

      while(true) {
         while(this.running) {
            try {
               long frameStart = System.currentTimeMillis();
               GameWorld world = game;
               // Gravity pulls the player down 1 px per frame until the player's bottom edge
               // reaches floorY.
               if(GameWorld.gravity) {
                  if(GameWorld.player.getBottom().y < GameWorld.floorY) {
                     GameWorld.player.position.y += 1;
                  }
               }

               GameWorld.distanceX += GameWorld.stepX;
               GameWorld.distanceY += GameWorld.stepY;
               // The map scrolls by speed each frame and the score grows by the same amount, so
               // the score measures how far the map has scrolled.
               GameWorld.map.scroll(2, GameWorld.speed, GameWorld.level.height);
               GameWorld.score += GameWorld.speed;
               GameWorld.level.update();
               world.update();
               GameWorld.map.render(GameWorld.level.width, GameWorld.level.height);
               // Falling off either edge counts as game over: a top edge at or above -20, or at or
               // below 10 px above the level's bottom. So does running out of lives.
               if(GameWorld.player.getTop().y <= -20) {
                  GameOverHandler.handle();
               } else {
                  if(GameWorld.player.getTop().y >= GameWorld.level.height - 10) {
                     GameOverHandler.handle();
                  }
               }

               if(GameWorld.lives <= 0) {
                  GameOverHandler.handle();
               }

               // The effect image is drawn 4 px left of and 8 px above the player's anchor point,
               // after the map has been rendered so it shows on top.
               if(GameWorld.showEffect) {
                  ImageUtil.draw(world.graphics, GameWorld.effectImage, GameWorld.player.anchor.x - 4, GameWorld.player.anchor.y - 8);
               }

               // wait here while the game is paused, until openAdScreen clears running
               try {
                  while(!GameWorld.playing && this.running) {
                     Thread.sleep(1L);
                  }
               } catch (Exception e) {
                  ;
               }

               // The frame's update and drawing run before the pause wait, so after a resume this
               // repaint shows the frame computed just before pausing.
               this.repaint();
               long sleepTime;
               // Sleeps for what is left of the frame budget. If a 50 ms frame took 60 ms the
               // result is -10, so a 5 ms minimum is used instead and the thread still yields.
               if((sleepTime = frameTime - (System.currentTimeMillis() - frameStart)) <= 0L) {
                  sleepTime = 5L;
               }

               try {
                  Thread.sleep(sleepTime);
               } catch (Exception e) {
                  System.out.println("thread sleep error");
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         return;
      }
   }

   /**
    * serviceRepaints blocks until the pending paint has finished, so the screen is up to date when
    * this returns. flushScreen does the same.
    */
   public final void refreshScreen() {
      this.repaint();
      this.serviceRepaints();
   }

   public final void flushScreen() {
      this.repaint();
      this.serviceRepaints();
   }

   /**
    * All input is ignored while the world locks input or after the ad screen hand-off. The menu
    * consumes every key while it is open, and outside the menu the select keys pause or end the
    * game.
    */
   protected final void keyPressed(int keyCode) {
      if(!GameWorld.inputLocked && !this.busy) {
         try {
            int action = this.getGameAction(keyCode);
            if(this.menuActive) {
               // DOWN and UP wrap around: DOWN from row 3 goes to row 1 and UP from row 1 goes to
               // row 3.
               if(action == DOWN) {
                  if(this.menuIndex == 3) {
                     this.menuIndex = 1;
                  } else {
                     ++this.menuIndex;
                  }
               } else if(action == UP) {
                  if(this.menuIndex == 1) {
                     this.menuIndex = 3;
                  } else {
                     --this.menuIndex;
                  }
               } else if(keyCode == -5 || keyCode == -6 || keyCode == -10) {
                  switch(this.menuIndex) {
                  case 1:
                     this.startGame();
                     break;
                  case 2:
                     this.restartGame();
                     break;
                  case 3:
                     this.openAdScreen();
                     break;
                  }
               }

               this.repaint();
               return;
            }

            // Pausing sets playing to false, which stops the game loop in its wait. It then opens
            // the menu and frees both players.
            if(keyCode == -5 || keyCode == -6 || keyCode == -10) {
               if(GameWorld.playing) {
                  GameWorld.playing = false;
                  this.menuActive = true;
                  this.repaint();

                  try {
                     // Each player is paused before it is released, so pauseSound can save the
                     // music position into mediaTime before releaseSound closes the player.
                     this.pauseSound(303);
                     this.releaseSound(303);
                     this.pauseSound(306);
                     this.releaseSound(306);
                  } catch (Exception e) {
                     ;
                  }

                  return;
               }

               // After game over, the select keys go to the ad screen, and key -7 or the '1' key
               // restarts the game.
               if(this.gameOver) {
                  this.openAdScreen();
               }
            } else if(keyCode != -7 && keyCode != '1') {
               GameWorld.onInput("hit");
            } else if(this.gameOver) {
               this.restartGame();
            }
         } catch (Exception e) {
            ;
         }

      }
   }

   protected final void keyRepeated(int keyCode) {
   }

   protected final void keyReleased(int keyCode) {
   }

   /**
    * Draws a white background, the centred "/splash" image and "Map : n" from x 145 at y 50 into
    * the buffer, then holds for 500 ms. It blocks the calling thread, which is the game thread in
    * run and the input thread in restartGame.
    */
   private void showSplash(int count, int map, int delay) {
      try {
         bufferGraphics.setColor(255, 255, 255);
         bufferGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
         (new Integer(3)).toString();
         String mapText = (new Integer(map)).toString();
         Image splash = Image.createImage(this.getClass().getResourceAsStream("/splash"));
         bufferGraphics.drawImage(splash, bufferImage.getWidth() / 2 - splash.getWidth() / 2, bufferImage.getHeight() / 2 - splash.getHeight() / 2, 20);
         bufferGraphics.setColor(255, 255, 255);
         Image[] glyphs = TextRenderer.render(new StringBuffer().append("Map : ").append(mapText).toString());
         int textWidth = mapText.length() * 10;
         int x = 0;

         for(int index = 0; index < glyphs.length; ++index) {
            bufferGraphics.drawImage(glyphs[index], x + 145, 50, 20);
            x += glyphs[index].getWidth() + 1;
         }

         this.repaint();
         Thread.sleep(500L);
      } catch (Exception e) {
         System.out.println(new StringBuffer().append("here").append(e).toString());
      }

   }

   /**
    * Called when the canvas is hidden. If the game is running, it pauses through the same path as
    * a select key, opening the menu and freeing the sounds.
    */
   public final void hideNotify() {
      if(GameWorld.playing) {
         this.keyPressed(-10);
      }

   }

   /**
    * A width of 240 pauses the game the same way hideNotify does. Any other width clears the flag,
    * and the next paint draws the game again.
    */
   protected final void sizeChanged(int width, int height) {
      if(width == 240) {
         GameMIDlet.wrongOrientation = true;
         this.hideNotify();
      } else {
         GameMIDlet.wrongOrientation = false;
         this.showNotify();
      }

      this.repaint();
   }

   // sound ids: 303 is the death sound, 306 the looping music
   public final void loadSound(int soundId) {
      // With volume 0 no players are created, and every sound method does nothing.
      if(GameMIDlet.volume != 0) {
         try {
            switch(soundId) {
            case 303:
               // The death sound is realized and prefetched ahead of time, so startSound can play
               // it without loading delay. The volume is applied only if the device offers a
               // VolumeControl.
               this.deadPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/audio/dead.mid"), "audio/midi");
               this.deadPlayer.realize();
               VolumeControl control;
               if((control = (VolumeControl)this.deadPlayer.getControl("VolumeControl")) != null) {
                  control.setLevel(GameMIDlet.volume);
               }

               this.deadPlayer.prefetch();
               break;
            case 306:
               this.musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/audio/music.mid"), "audio/midi");
               // A loop count of -1 makes the music repeat until it is stopped.
               this.musicPlayer.setLoopCount(-1);
               this.musicPlayer.realize();
               if((control = (VolumeControl)this.musicPlayer.getControl("VolumeControl")) != null) {
                  control.setLevel(GameMIDlet.volume);
               }

               this.musicPlayer.prefetch();
               // Seeks to the saved position, so music loaded after a pause resumes where
               // pauseSound left it.
               this.musicPlayer.setMediaTime(this.mediaTime);
            }
         } catch (Exception e) {
            System.out.println(new StringBuffer().append("errorLoadingsound:").append(e).toString());
         }

      }
   }

   /**
    * Closing the player frees its resources. Setting the field to null afterwards is what makes a
    * second release do nothing.
    */
   public final void releaseSound(int soundId) {
      if(GameMIDlet.volume != 0) {
         try {
            switch(soundId) {
            case 303:
               if(this.deadPlayer != null) {
                  this.deadPlayer.close();
                  this.deadPlayer = null;
                  System.gc();
               }
               break;
            case 306:
               if(this.musicPlayer != null) {
                  this.musicPlayer.close();
                  this.musicPlayer = null;
                  System.gc();
               }
            }
         } catch (Exception e) {
            ;
         }

      }
   }

   /**
    * Any error is swallowed, including the NullPointerException raised when the player has not
    * been loaded or was already released.
    */
   public final void startSound(int soundId) {
      if(GameMIDlet.volume != 0) {
         try {
            switch(soundId) {
            case 303:
               this.deadPlayer.start();
               break;
            case 306:
               // Seeks again before starting, so the saved position is used even if mediaTime
               // changed after the player was loaded.
               this.musicPlayer.setMediaTime(this.mediaTime);
               this.musicPlayer.start();
            }
         } catch (Exception e) {
            ;
         }

      }
   }

   /**
    * Only a started player is stopped. For the music, the position is saved first so it can be
    * restored later.
    */
   public final void pauseSound(int soundId) {
      if(GameMIDlet.volume != 0) {
         try {
            switch(soundId) {
            case 303:
               if(this.deadPlayer.getState() == Player.STARTED) {
                  this.deadPlayer.stop();
               }
               break;
            case 306:
               if(this.musicPlayer.getState() == Player.STARTED) {
                  // Saved before stop, so releasing and then reloading the music continues from
                  // this point.
                  this.mediaTime = this.musicPlayer.getMediaTime();
                  this.musicPlayer.stop();
               }
            }
         } catch (Exception e) {
            ;
         }

      }
   }

   /**
    * Touch follows the same gating as keys. The menu uses three 90x30 rows, bottom-left and
    * bottom-right corners act as buttons, and any other touch sends "hit".
    */
   public final void pointerPressed(int x, int y) {
      if(!GameWorld.inputLocked && !this.busy) {
         if(this.menuActive) {
            // Rows at y 65-95, 100-130 and 135-165 match the selector positions 75, 105 and 135
            // drawn in paint. A touch between the rows falls through to the return and does
            // nothing.
            if(x >= 110 && x <= 200 && y >= 65 && y <= 95) {
               this.startGame();
               return;
            }

            if(x >= 110 && x <= 200 && y >= 100 && y <= 130) {
               this.restartGame();
               return;
            }

            if(x >= 110 && x <= 200 && y >= 135 && y <= 165) {
               this.openAdScreen();
            }

            return;
         }

         // The game-over corner test comes first. Because playing is false after game over, the
         // wider pause corner below applies only during play.
         if(x <= 60 && y >= 200 && this.gameOver) {
            this.openAdScreen();
            return;
         }

         if(x <= 70 && y >= 200 && GameWorld.playing) {
            this.keyPressed(-5);
            return;
         }

         if(x >= 290 && y >= 200 && this.gameOver) {
            this.restartGame();
            return;
         }

         // Reached during play and after game over alike, wherever no corner button applies.
         GameWorld.onInput("hit");
      }

   }

   public final void pointerReleased(int x, int y) {
   }

   public final void pointerDragged(int x, int y) {
   }

   /**
    * Resumes from the menu. Both players were released when the game paused, so both are loaded
    * again, and the music starts at the saved mediaTime.
    */
   private void startGame() {
      this.menuActive = false;
      GameWorld.playing = true;
      this.loadSound(303);
      this.loadSound(306);
      this.startSound(306);
   }

   /**
    * Puts up "Please wait...", resets the world state and reloads the current map. It sets playing
    * to true only after a 1 s pause, and that releases the game loop from its wait.
    */
   private void restartGame() {
      // loading is set and cleared around one forced repaint. The message shows only for that
      // single synchronous paint.
      this.loading = true;
      this.repaint();
      this.serviceRepaints();
      this.mediaTime = 0L;
      this.gameOver = false;
      this.menuActive = false;
      this.loading = false;
      // The splash draws into the buffer that the game loop also uses. The loop is blocked in its
      // pause wait while playing is false, so the two do not draw at the same time.
      this.showSplash(3, GameMIDlet.currentMap, 500);
      this.serviceRepaints();
      GameWorld.player.setState(1, false, -1);
      GameWorld.lives = 3;
      GameWorld.player.setPosition(100, 100);
      GameWorld.score = 0;
      Level level = GameWorld.level;
      GameObject player = GameWorld.player;

      // keep only the objects of the player's type
      for(int index = 0; index < level.objects.size(); ++index) {
         GameObject object = (GameObject)level.objects.elementAt(index);
         if(object.type != player.type) {
            level.objects.removeElementAt(index);
            // Removing an element shifts the later ones down, so the index steps back to check the
            // element that moved into this slot.
            --index;
         }
      }

      GameWorld.showEffect = false;
      GameWorld.inputLocked = false;
      GameWorld.finished = false;
      GameWorld.distanceX = 0;
      GameWorld.distanceY = 0;
      GameWorld.player.setVelocity(0, 0);
      GameWorld.map.offsetX = 0;
      GameWorld.map.offsetY = 0;
      GameWorld.map.column = 0;
      GameWorld.map.row = 0;
      // The map file name comes from the map index, for example "map2.dat" for mapIndex 2. The
      // offsets, column and row are reset first so loading starts from the map's origin.
      if(!GameWorld.map.load(new StringBuffer().append("map").append(GameWorld.mapIndex).append(".dat").toString())) {
         GameWorld.level.showError("can not read mapX.dat");
      }

      // mediaTime was set to 0 above, so the newly loaded music plays from the beginning.
      GameWorld.canvas.loadSound(306);
      GameWorld.canvas.startSound(306);

      try {
         Thread.sleep(1000L);
      } catch (Exception e) {
         ;
      }

      this.menuActive = false;
      GameWorld.playing = true;
   }

   /**
    * Hands control to another screen for good. It blocks input, shows "Please wait...", frees the
    * music and clears running, which ends the run loop.
    */
   private void openAdScreen() {
      this.busy = true;
      this.loading = true;
      this.repaint();
      this.serviceRepaints();
      this.pauseSound(306);
      this.releaseSound(306);
      this.running = false;
      // An adMode of "noAd" asks the midlet for its main canvas. Any other value builds an
      // AdScreen from the stored midlet, this canvas and the world, and shows it.
      if(GameMIDlet.adMode.equals("noAd")) {
         mainMidlet.setMain_canvas();
      } else {
         mainMidlet.adScreen = new AdScreen(midlet, this, game);
         mainMidlet.display.setCurrent(mainMidlet.adScreen);
      }

   }
}
