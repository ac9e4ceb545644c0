/*
 * Help screen that loads one instruction image when built and, in portrait, draws it full screen
 * with a "back" label, or, when GameMIDlet.wideScreen is set, a centred three-line rotate prompt.
 * The shared flag is set from the width in the constructor and again in sizeChanged, which
 * repaints. Pressing raw key code -7 or the 1 key calls midlet.setMain_help, and keyRepeated
 * forwards held keys to the same handler.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class HelpCanvas extends Canvas
  {
    GameMIDlet midlet;

    Image instructionsImage;


    HelpCanvas(GameMIDlet midlet)
    {
       // Width 320 is landscape, as on the other screens; the same rule is repeated in sizeChanged.
       if(getWidth() == 320)
		  GameMIDlet.wideScreen = true;
	   else
		  GameMIDlet.wideScreen = false;

		  this.midlet = midlet;

      Font.getDefaultFont();

      //Load in instruction image!

      try
        {
			// A failed load is swallowed and leaves instructionsImage null.
			instructionsImage = Image.createImage(getClass().getResourceAsStream("/shortIns.png"));
        }
        catch(Exception e)
        {
        }
      setFullScreenMode(true);
	}

  public final void paint(Graphics screen)
    {
      //Draw main images
      if(GameMIDlet.wideScreen == true)
		{
		//Clear screen!
		screen.setColor(0, 0, 0);
        screen.fillRect(0, 0, getWidth(), getHeight());

		Image   gameImages[] = BitmapFont.textImages("Please switch");
        String  messageString = "Please switch";
        // Centring uses 10 pixels per character with no extra offset; on a 320-wide screen "Please
        // switch" starts at 160 - 65 = 95, and the three lines sit at height/2 - 20, - 5 and + 10.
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
             {   screen.drawImage(instructionsImage, 0, 0, 0);

                    // The label is placed at fixed coordinates (195, 227), laid out glyph by glyph
                    // with a 1-pixel gap.
                    Image[] textImages = BitmapFont.textImages("back");
                    int currentWidth = 0;

                    for(int i = 0; i < textImages.length; i++)
                    { screen.drawImage(textImages[i], 195 + currentWidth, 227, Graphics.TOP | Graphics.LEFT);
                      currentWidth += textImages[i].getWidth();
                      currentWidth += 1;
                    }
                    textImages = null;		//GC
             }
	}

  protected final void keyPressed(int key)
    { try
      { getGameAction(key);
      }
    catch(Exception e)
      { }
      if((key == -7) || (key == KEY_NUM1))
        midlet.setMain_help();
    }

/**
 * Same width rule as the constructor; the repaint makes paint switch between the help image and
 * the prompt.
 */
protected final void sizeChanged(int width,int height)
      {	if (width == 320)
		 { GameMIDlet.wideScreen = true;
			 hideNotify();
		 }
		else
		 { GameMIDlet.wideScreen = false;
			 showNotify();
		  }

	 repaint();
   }

  protected final void keyRepeated(int key)
    { keyPressed(key);
    }
  }
