/*
 * Runs a two-row settings screen whose keys and taps move the highlight and change the static
 * GameMIDlet.soundLevel and GameMIDlet.volume, repainting after each change. Leaving through key
 * -7, the 1 key or a bottom-right tap first paints a wait message, then writes the volume to
 * record 1 of the "cute_bird" record store, lets soundLevel follow the volume if sound is on, and
 * calls midlet.setMain_help. Portrait painting lays down a background, a selector bar at the
 * highlighted row, bitmap-font labels and a volume bar. When GameMIDlet.wideScreen is set, which
 * the constructor and sizeChanged derive from a width of 320, a rotate prompt is drawn instead.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Options screen with two rows: row 1 toggles sound (GameMIDlet.soundLevel, 0 meaning off)
 * and row 2 sets volume (GameMIDlet.volume, 0 to 100 in steps of 10).
 */
final class OptionsCanvas extends Canvas
  {
    /**
     * Highlighted row, 1 or 2; starts at 1 and wraps in both directions.
     */
    private int selectedRow;
    private GameMIDlet midlet;
    /**
     * Set when the user leaves so paint shows "Please wait..."; nothing in this class sets it back
     * to false.
     */
    private boolean saving;
    Image selectorImage, background;

    OptionsCanvas(GameMIDlet midlet)
    {
      if(getWidth() == 320)
		  GameMIDlet.wideScreen = true;
	  else
		  GameMIDlet.wideScreen = false;

      this.midlet = midlet;
      selectedRow = 1;
      saving = false;

      try
        {
          // If either image fails to load, the exception is dropped and that field stays null.
          background = Image.createImage(getClass().getResourceAsStream("/aa.PNG"));

          selectorImage = Image.createImage(getClass().getResourceAsStream("/optionSelector.png"));
        }
      catch(Exception e)
      {
      }

      setFullScreenMode(true);
    }

    protected final void keyPressed(int key)
      { getKeyName(key);

        // This branch does not return, so the same key still goes through the game-action checks
        // below.
        if((key == -7) || (key == KEY_NUM1))
             {   saving = true;
                 repaint();
                 // serviceRepaints blocks until the "Please wait..." frame is painted, so the
                 // message is on screen while the record store work runs.
                 serviceRepaints();

	        try
	         { byte[] recData = null;

		       // Volume is stored as decimal text; 70 becomes the two bytes of "70".
		       String record = new Integer(GameMIDlet.volume).toString();

		       recData = record.getBytes();

	 	       RecordStore rms = RecordStore.openRecordStore("cute_bird", true);

		       // setRecord overwrites record ID 1 and throws InvalidRecordIDException if that
		       // record does not exist yet; any exception here is only printed and the screen is
		       // still left.
		       rms.setRecord(1, recData, 0, recData.length);

		       rms.closeRecordStore();

                }
              catch (Exception e)
                { System.out.println("rmsExcep:" + e);
                }

              // With sound on, soundLevel follows the volume just chosen; a soundLevel of 0 keeps
              // sound off.
              if(GameMIDlet.soundLevel != 0)
               { GameMIDlet.soundLevel = GameMIDlet.volume;
               }

              midlet.setMain_help();
             }

    int gameAction = getGameAction(key);
    // UP from row 1 wraps to row 2, and DOWN from row 2 wraps to row 1.
    if(gameAction == UP)
            { if(selectedRow == 1)
                 selectedRow = 2;
              else
                 selectedRow--;

              repaint();
             }

           else if(gameAction == DOWN)
             { if(selectedRow == 2)
                 selectedRow = 1;
              else
                 selectedRow++;

              repaint();
             }

            // RIGHT switches sound on at the current volume or raises volume by 10, capped at 100;
            // if volume is 0, soundLevel stays 0 and the row still reads Off.
            if(gameAction == RIGHT)
              { switch(selectedRow)
                {  case 1:

                    GameMIDlet.soundLevel = GameMIDlet.volume;

                   break;

                   case 2:

                    if(GameMIDlet.volume < 100)
                    { GameMIDlet.volume = GameMIDlet.volume + 10;
                    }

                  break;
                }

               repaint();
             }

          else if (gameAction == LEFT)
            { switch(selectedRow)
                {  case 1:

                    GameMIDlet.soundLevel = 0;

                      break;

                 case 2:

                       // Lowering stops at 0, matching the cap of 100 above, so a volume that
                       // starts as a multiple of 10 stays one.
                       if(GameMIDlet.volume > 0)
                        { GameMIDlet.volume = GameMIDlet.volume - 10;
                        }
                      break;
                    }

                  repaint();
             }
      }

/**
 * Width 320 is landscape; the shared flag also steers the other canvases, and the repaint picks
 * the matching branch here.
 */
protected final void sizeChanged(int width,int height)
      { if (width == 320)
		     { GameMIDlet.wideScreen = true;
		       hideNotify();
		     }
	    else
			 { GameMIDlet.wideScreen = false;
				 showNotify();
				}

	    repaint();
	  }

    public final void paint(Graphics screen)
      {
        if(GameMIDlet.wideScreen == true)
		{
		//Clear screen!
		screen.setColor(0, 0, 0);
        screen.fillRect(0, 0, getWidth(), getHeight());

        Image   gameImages[] = BitmapFont.textImages("Please switch");
        String  messageString = "Please switch";
        // Same centring as the help screen: 10 pixels per character, with lines at height/2 - 20,
        // - 5 and + 10.
        int     messageWidth = messageString.length() * 10,
                currentWidth = 0;

        for(int i = 0; i < gameImages.length; i++)
        { screen.drawImage(gameImages[i], (getWidth() / 2) - (messageWidth / 2) + currentWidth, getHeight() / 2 - 20, Graphics.TOP | Graphics.LEFT );
          currentWidth += gameImages[i].getWidth();
          currentWidth += 1;
        }
        gameImages = null;  //GC
        messageString = null;

        gameImages = BitmapFont.textImages("to");
        messageString = "to";
        messageWidth = messageString.length() * 10;
        currentWidth = 0;

        for(int i = 0; i < gameImages.length; i++)
        { screen.drawImage(gameImages[i], (getWidth() / 2) - (messageWidth / 2) + currentWidth, getHeight() / 2 - 5, Graphics.TOP | Graphics.LEFT );
          currentWidth += gameImages[i].getWidth();
          currentWidth += 1;
        }
        gameImages = null;  //GC
        messageString = null;

        gameImages = BitmapFont.textImages("portrait view.");
        messageString = "portrait view";
        messageWidth = messageString.length() * 10;
        currentWidth = 0;

        for(int i = 0; i < gameImages.length; i++)
        { screen.drawImage(gameImages[i], (getWidth() / 2) - (messageWidth / 2) + currentWidth, getHeight() / 2 + 10, Graphics.TOP | Graphics.LEFT );
          currentWidth += gameImages[i].getWidth();
          currentWidth += 1;
        }
        gameImages = null;  //GC
        messageString = null;
		}
        else
            {//Clear screen!
		    screen.setColor(0, 0, 0);
            screen.fillRect(0, 0, getWidth(), getHeight());

				screen.drawImage(background, 0, 0, 0);

        // The selector bar sits at 48 + row * 60, so y 108 for Sounds and 168 for Volume.
        screen.drawImage(selectorImage, 0, 48 + (selectedRow * 60), 0);

        Image[] textImages = BitmapFont.textImages("Options");
        int currentWidth = 0;

        for(int i = 0; i < textImages.length; i++)
        { screen.drawImage(textImages[i], 90 + currentWidth, 45 + 5, Graphics.TOP | Graphics.LEFT);
          currentWidth += textImages[i].getWidth();
          currentWidth += 1;
        }
        textImages = null;

        textImages = BitmapFont.textImages("Sounds");
        currentWidth = 0;

        for(int i = 0; i < textImages.length; i++)
        { screen.drawImage(textImages[i], 90 + currentWidth, 120, Graphics.TOP | Graphics.LEFT);
          currentWidth += textImages[i].getWidth();
          currentWidth += 1;
        }
        textImages = null;

        // Sound state is read from soundLevel, where 0 means off.
        if (GameMIDlet.soundLevel == 0)
        { textImages = BitmapFont.textImages("Off");
        }
        else
        { textImages = BitmapFont.textImages("on");
        }

        currentWidth = 0;

        for(int i = 0; i < textImages.length; i++)
        { screen.drawImage(textImages[i], 90 + currentWidth + 20, 145, Graphics.TOP | Graphics.LEFT);
          currentWidth += textImages[i].getWidth();
          currentWidth += 1;
        }
        textImages = null;

        textImages = BitmapFont.textImages("Volume");
        currentWidth = 0;

        for(int i = 0; i < textImages.length; i++)
        { screen.drawImage(textImages[i], 90 + currentWidth, 180, Graphics.TOP | Graphics.LEFT);
          currentWidth += textImages[i].getWidth();
          currentWidth += 1;
        }
        textImages = null;

        screen.setColor(243, 243, 1);
        screen.fillRect(50, 205, 140, 10);

        //draw volume bar
        screen.setColor(255, 141, 0);
        // Fill width is 14 * volume / 10 - 2 inside a 1-pixel border of the 140-wide frame: 100
        // gives 138, 50 gives 68, and 0 gives -2, for which fillRect draws nothing.
        screen.fillRect(51, 206, (14 * GameMIDlet.volume / 10) - 2, 8);

        textImages = BitmapFont.textImages("back");
        currentWidth = 0;

        for(int i = 0; i < textImages.length; i++)
        { screen.drawImage(textImages[i], 195 + currentWidth, 307, Graphics.TOP | Graphics.LEFT);
          currentWidth += textImages[i].getWidth();
          currentWidth += 1;
        }
        textImages = null;	 //GC
        currentWidth = 0;	 //GC

        // The wait message is drawn only while saving; otherwise paint ends here.
        if(saving == true)
        { textImages = BitmapFont.textImages("Please wait...");
        }
        else
        { return;
        }

        currentWidth = 0;

        for(int i = 0; i < textImages.length; i++)
        { screen.drawImage(textImages[i], 60 + currentWidth, 305, 0);
          currentWidth += textImages[i].getWidth();
          currentWidth += 1;
        }
        textImages = null;	 //GC
    }
  }

		/**
		 * Bottom-right taps act as back. A tap at the left edge (x up to 50) or right edge (x from
		 * 190) inside the selected row's band acts like LEFT or RIGHT, and any other tap in a band
		 * selects that row; with row 1 selected, (20, 130) turns sound off and (120, 200) selects
		 * row 2.
		 */
		public final void pointerPressed(int x, int y)
		 { if ((x >= 180) && (y >= 295))
		    { keyPressed(-7);
			} else if ((x <= 50) && (((y >= 100) && (y <= 170) && (selectedRow == 1)) || ((y >= 170) && (selectedRow == 2))))
			{
                switch(selectedRow)
                {  case 1:

                    GameMIDlet.soundLevel = 0;

                      break;

                 case 2:

                       if(GameMIDlet.volume > 0)
                        { GameMIDlet.volume = GameMIDlet.volume - 10;
                        }
                      break;
                    }

                  repaint();

		} else if ((x >= 190) && (((y >= 100) && (y <= 170) && (selectedRow == 1)) || ((y >= 170) && (y <= 250) && (selectedRow == 2))))
			{
                switch(selectedRow)
                {  case 1:

                    GameMIDlet.soundLevel = GameMIDlet.volume;

                   break;

                   case 2:

                    if(GameMIDlet.volume < 100)
                    { GameMIDlet.volume = GameMIDlet.volume + 10;
                    }

                  break;
                }

               repaint();

		} else if ((y >= 100) && (y <= 170))
			{ selectedRow = 1;
			  // The bands meet at y 170; the row-1 test comes first, so a tap exactly there
			  // selects row 1.
			  repaint();
			} else if ((y >= 170) && (y <= 250))
			{ selectedRow = 2;
			  repaint();
			}
	 }

  }
