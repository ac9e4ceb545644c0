/*
 * Keeps the game's shared state in static fields that Level, ImageUtil's handlers and
 * SpeedResetTask read and change. initStage must run first, since it creates the Level that
 * startGame and render use. startGame then resets the flags, builds the player sprite, loads the
 * level map and backgrounds, and sets the per-level speeds. render draws one frame onto the
 * Graphics stored by initStage, and handleCommand turns a "hit" command into an upward push of the
 * player.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

	final class Game implements Runnable	{
		
		Graphics gr;
		// Char  
		static Sprite player;
		static Image shieldImage;
		static boolean playing;
	
		static boolean falling;
		static boolean inputBlocked;
		static boolean bonusActive;
		static boolean shieldActive;
		static boolean shieldBroken;
		// TIME AND LEVEL  
		static int score;
		static int mapNumber;
		static int maxLives;
		static int lives;
		static int levelBg;
		static Counter clock;

		// CAM  
		static int bgDownY;
		static int bgSpeedDown;
		static int bgSpeedUp;
		static int maxFallSpeed;
		static int scrollSpeed;
		// LEVEL  
		static BirdCanvas canvas;
		static Level stage;
		static TileMap tileMap;
		static Image backgroundUp, backgroundDown;
		static int bgOffsetUp, bgOffsetDown;
		
				
	
		Game(GameMIDlet midlet)   
		{   

			 
		}   
		
		
		
		Game()   
		{   

			 

		}    
		// Initializing the stage
		final boolean initStage(BirdCanvas canvas, boolean dynamic, Graphics g)   
		{   
			try   
			{   
				gr = g;
				this.canvas = canvas;
				stage = new Level(canvas, dynamic);   
				if (stage == null) return false;   
				// Set the frame rate   
				stage.frameRate = 30;   
				// Stop any currently playing music   
				stage.stopMusic();   
				return true;   
			}   
			catch (Exception e)   
			{   
				return false;   
			}   
		}   
		
		//starting the game
		
		final void startGame()   
		{
			try {					


				shieldActive = false;
				playing = true;
				falling = true;
				inputBlocked = false;
				bonusActive = false;
				shieldBroken = false;
				bgOffsetUp = 0;
				bgOffsetDown = 0;
				scrollSpeed = 1;
				mapNumber=GameMIDlet.currentMap;
				maxLives = 4;
				lives = 3;
				levelBg  = 1;
				clock = new Counter(50,0);
				score = 0;
				
				try
				 {
					
				ImageUtil image; 
				image = new ImageUtil(5); 
				// The five sequences are added in this order, which fixes their indexes. Index 0
				// holds two stacked 44 by 27 images, 1 a single image, 2 two side-by-side images,
				// 3 the image from bird_dead.png, and 4 a 93-wide image from bird_on_missile.png.
				image.addFrame(ImageUtil.extractFrames(Image.createImage("/bird.png"), 0, 0, 1, 2, 44, 27), 200);
				image.addFrame(ImageUtil.extractFrames(Image.createImage("/bird.png"), 0, 0, 1, 1, 44, 27), 0);
				image.addFrame(ImageUtil.extractFrames(Image.createImage("/bird.png"), 0, 0, 2, 1, 44, 27), 100);
				image.addFrame(ImageUtil.extractFrames(Image.createImage("/bird_dead.png"), 0, 0, 1, 1, 44, 27), 0);
				image.addFrame(ImageUtil.extractFrames(Image.createImage("/bird_on_missile.png"), 0, 0, 1, 1, 93, 27), 0);
				// The player's box reaches 200 pixels above the top of the stage.
				Box bounds = new Box(0,-200, stage.width, stage.height+200);
				player = new Sprite(image, 1, 0,  bounds, 0, 99);
				player.setPosition(20,100);   
				player.setVelocity(0 , 0);
					

				stage.addSprite(player);
				}
				catch (Exception e)
				
				{
					System.out.println("errror:Player:"+e);
				}
				
				
				 shieldImage = ImageUtil.loadImage("/shield.png");
				 
				tileMap = new TileMap(stage);
			     try
			        {
			        // Reads one character only to check that map.dat can be read; any failure ends
			        // in showError.
			        InputStream is = getClass().getResourceAsStream("map.dat");
			      
			      InputStreamReader isr = new InputStreamReader(is);
			      isr.read();
			      isr.close();
			      }
			      catch(Exception e)
			      {
			        System.out.println("cannot read map.dat");
			       
			          stage.showError("can not read map.dat");
			          
			      }
			      // Level 3 loads map3.dat; loadMap reports failure by returning false.
			      if(!tileMap.loadMap("map" + mapNumber + ".dat"))
			      {
			    	
			          stage.showError("can not read mapX.dat");
			      }
					 // Levels above 4 reuse the first backgrounds: level 6 uses bg2_u.png and
					 // bg2_d.png.
					 if(mapNumber>4)
					{
						levelBg = (mapNumber - 4);
					}
					else
					{
						levelBg = mapNumber;
					}
					
			      backgroundUp = ImageUtil.loadImage("/bg" + (levelBg) + "_u.png");
			      backgroundDown = ImageUtil.loadImage("/bg" + (levelBg) + "_d.png");
			     
			      canvas.loadSound(306);
			      canvas.startSound(306);
			      	
			      // Only levels 1 to 4 set these fields. Any other level keeps scrollSpeed 1 and
			      // whatever values the other static fields already held.
			      switch(mapNumber)
			      {
			      case 1: 	scrollSpeed = 1;
			      			bgSpeedUp = 2;
			      			maxFallSpeed = 4;
			    	  		bgSpeedDown = 0;
			    	  		bgDownY = 300;
			    	  		break;
			      case 2: 	scrollSpeed = 1;
							bgSpeedUp = 0;
							maxFallSpeed = 4;
							bgSpeedDown = 0;
							bgDownY = 181;
							break;
			      case 3: 	scrollSpeed = 1;
			      			bgSpeedUp = 0;
			      			maxFallSpeed = 4;
			      			bgSpeedDown = 0;
			      			bgDownY = 77;
			      			break;
			      case 4: 	scrollSpeed = 1;
			      			bgSpeedUp = 2;
			      			maxFallSpeed = 4;
			      			bgSpeedDown = 0;
			      			bgDownY = 276;
			      			break;
	      	  }				
			}
			catch (Exception e) {
				
			}
		
				
				
		}   
		
		
		/**
		 * Both background layers scroll by wrapping. An offset at or past the upper image's width
		 * resets to 0, and when less than a screen's width of image remains past the offset, a
		 * second copy is drawn right after the first. With a 480-wide image, a 240-wide stage and
		 * offset 300, the copies go at x -300 and x 180. Hearts, the counter and then the sprites
		 * are drawn on top.
		 */
		final void render()
		
		{	
		
			int offsetX=0;
			
			int maxWidth, screenWidth;
			maxWidth = backgroundUp.getWidth();
			screenWidth = stage.width;
			if(bgOffsetUp >= maxWidth)
			{
				bgOffsetUp = 0;
			ImageUtil.drawImage(gr,backgroundUp,bgOffsetUp, 0);
			}
			else
			{
				if(maxWidth - bgOffsetUp < screenWidth)
				{
				ImageUtil.drawImage(gr,backgroundUp,-bgOffsetUp, 0);
				ImageUtil.drawImage(gr,backgroundUp,maxWidth - bgOffsetUp, 0);
				}
				else
				{
					ImageUtil.drawImage(gr,backgroundUp,-bgOffsetUp, 0);
				}
			}
			// the lower background wraps using the upper background's width
			if(bgOffsetDown >= maxWidth)
			{
				bgOffsetDown = 0;


			ImageUtil.drawImage(gr,backgroundDown,bgOffsetDown,bgDownY);
			}
			else
			{
				if(maxWidth - bgOffsetDown < screenWidth)
				{
				ImageUtil.drawImage(gr,backgroundDown,-bgOffsetDown, bgDownY);
				ImageUtil.drawImage(gr,backgroundDown,maxWidth - bgOffsetDown, bgDownY);
				}
				else
				{
					ImageUtil.drawImage(gr,backgroundDown,-bgOffsetDown, bgDownY);
				}
			}
			// Draws one heart per life from right to left, 16 pixels apart: 3 lives draw hearts at
			// x 224, 208 and 192.
			for (int i=0; i<=lives-1; i++){
				ImageUtil.drawImage(gr , TileMap.heartFrames[0], 224-(i<<4), 5);
				}
			Image frameImages[];
			
			// The digits of score are drawn left to right from x 180, with a 1-pixel gap
			// between them.
			frameImages = BitmapFont.textImages(String.valueOf(score));
			for(int i=0;i<frameImages.length;i++)
			{
				ImageUtil.drawImage(gr, frameImages[i],180 + offsetX, 290);
				offsetX += frameImages[i].getWidth();
				offsetX += 1;
			}
				
				
			stage.drawSprites(gr);  
			
		}
		
	/**
	 * The command is ignored unless it is "hit", the game is running, and the player is in neither
	 * state 3 nor state 4. State 2 is kept and any other state becomes 0; the y velocity of -8
	 * then moves the player up. Exceptions, such as one from a null player before startGame, are
	 * swallowed.
	 */
	static	 void handleCommand(String command)
	  {
	    try {
	    if(!command.equals("hit")) return;

	    if (!playing){return;}
	    if(player.getState() == 3|| player.getState() == 4) return;
	    if(player.getState() != 2) player.setState(0, false, 1);
	    player.setVelocity(0, -8);
	    } catch (Exception e) {
	    }

	  }
		 public final void run(){}

	}
