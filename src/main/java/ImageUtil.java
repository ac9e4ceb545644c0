/*
 * Stores animation sequences for sprites and holds the game's spawn and contact rules as static
 * methods. An instance keeps parallel arrays indexed by sequence: the images, a delay, and the
 * width and height of the sequence's first image. extractFrames cuts a sprite sheet into such a
 * sequence, and addFrame appends it. spawn turns a map type id into a moving sprite on Game.stage,
 * and Level.updateSprites calls the contact handlers. These handlers change Game's static fields
 * and always return false, so no position is ever rolled back.
 */
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

	public class ImageUtil {
		Image[][] frames;
		int frameCount;
		int[] widths;
		int[] heights;
		int[] delays;
		/**
		 * While Game.tileMap.spawnsToSkip is positive, each call only lowers it by one and spawns
		 * nothing. Otherwise the id picks the images and the speed, and an id with no branch
		 * creates nothing. Unary minus binds before the shift, so birds 121 to 124 move at -8
		 * times scrollSpeed: (-8, 0) at speed 1, and (-16, 0) after a boost.
		 */
		public static void spawn(int typeId, int x, int y){
			if (Game.tileMap.spawnsToSkip>0){
				Game.tileMap.spawnsToSkip--;
				return;
			}
			if (typeId == 121){
			ImageUtil image;
			image = new ImageUtil(1);
			image.addFrame(TileMap.bird1Frames, 200);
			Box bounds = new Box(0,0, 260,340);
			Sprite enemy = new Sprite(image, 0,0, bounds, 3, 121);
			enemy.setPosition(x,y);
			enemy.setVelocity(-Game.scrollSpeed<<3 , 0);
			Game.stage.addSprite(enemy);
			}
			if (typeId==122){
				ImageUtil image;
				image = new ImageUtil(1);
				image.addFrame(TileMap.bird2Frames, 200);
				Box bounds = new Box(0,0, 260,340);
				Sprite enemy = new Sprite(image, 0,0, bounds, 3, 122);
				enemy.setPosition(x,y);
				enemy.setVelocity(-Game.scrollSpeed<<3 , 0);
				Game.stage.addSprite(enemy);
				}
			if (typeId==123){
				ImageUtil image;
				image = new ImageUtil(1);
				image.addFrame(TileMap.bird3Frames, 200);
				Box bounds = new Box(0,0, 260,340);
				Sprite enemy = new Sprite(image, 0,0, bounds, 3, 123);
				enemy.setPosition(x,y);
				enemy.setVelocity(-Game.scrollSpeed<<3 , 0);
				Game.stage.addSprite(enemy);
				}
			if (typeId==124){
				ImageUtil image;
				image = new ImageUtil(1);
				image.addFrame(TileMap.bird4Frames, 200);
				Box bounds = new Box(0,0, 260,340);
				Sprite enemy = new Sprite(image, 0,0, bounds, 3, 124);
				enemy.setPosition(x,y);
				enemy.setVelocity(-Game.scrollSpeed<<3 , 0);
				Game.stage.addSprite(enemy);
				}
			if (typeId==125){
				ImageUtil image;
				image = new ImageUtil(1);
				image.addFrame(TileMap.bird5Frames, 200);
				Box bounds = new Box(0,0, 260,340);
				Sprite enemy = new Sprite(image, 0,0, bounds, 3, 125);
				enemy.setPosition(x,y);
				enemy.setVelocity(-Game.scrollSpeed*5 , 0);
				Game.stage.addSprite(enemy);
				}
			if (typeId==130){
				ImageUtil image;
				image = new ImageUtil(1);
				image.addFrame(TileMap.heartFrames, 0);
				Box bounds = new Box(0,0, 260,340);
				Sprite enemy = new Sprite(image, 0,0, bounds, 3, 130);
				enemy.setPosition(x,y);
				enemy.setVelocity(-6 , 0);
				Game.stage.addSprite(enemy);
				}
			if (typeId==126){
				ImageUtil image;
				image = new ImageUtil(1);
				image.addFrame(TileMap.smallBirdFrames, 180);
				Box bounds = new Box(0,0, 260,340);
				// Request id 126 builds a sprite of type 128, which Level.updateSprites routes to
				// onShieldRecharge.
				Sprite enemy = new Sprite(image, 0,0, bounds, 3, 128);
				enemy.setPosition(x,y);
				enemy.setVelocity(-6 , 0);
				Game.stage.addSprite(enemy);
				}
			if (typeId==127){
				ImageUtil image;
				image = new ImageUtil(1);
				image.addFrame(TileMap.rocketFrames, 0);
				Box bounds = new Box(0,0, 260,340);
				Sprite enemy = new Sprite(image, 0,0, bounds, 3, 127);
				enemy.setPosition(x,y);
				enemy.setVelocity(-6 , 0);
				Game.stage.addSprite(enemy);
				}
			if (typeId==110){
				ImageUtil image;
				image = new ImageUtil(1);
				image.addFrame(TileMap.missileFrames, 0);
				Box bounds = new Box(0,0, 260,340);
				Sprite enemy = new Sprite(image, 0,0, bounds, 3, 110);
				enemy.setPosition(x,y);
				enemy.setVelocity(-Game.scrollSpeed*10 , 0);
				Game.stage.addSprite(enemy);
				}
			if (typeId==128){
				ImageUtil image;
				image = new ImageUtil(1);
				image.addFrame(TileMap.shieldFrames, 0);
				Box bounds = new Box(0,0, 260,340);
				// Request id 128 builds a sprite of type 126, which Level.updateSprites routes to
				// onShieldBlock.
				Sprite enemy = new Sprite(image, 0,0, bounds, 3, 126);
				enemy.setPosition(x,y);
				enemy.setVelocity(-6 , 0);
				Game.stage.addSprite(enemy);
				}
			if (typeId==131){
				ImageUtil image;
				image = new ImageUtil(1);
				image.addFrame(TileMap.clearFrames, 0);
				Box bounds = new Box(0,0, 260,340);
				Sprite enemy = new Sprite(image, 0,0, bounds, 3, 131);
				enemy.setPosition(x,y);
				enemy.setVelocity(-5 , 0);
				Game.stage.addSprite(enemy);
				}
		}
		/**
		 * A hit is ignored while the player is in state 4 (set by onSpeedBoost) or state 2 (set
		 * here after a hit). It is also ignored when it comes from a sprite already marked with
		 * facing 0x33. Otherwise an active shield, and failing that a broken shield, absorbs the
		 * hit and marks the sprite, so the same contact on later frames does nothing. Only when
		 * neither shield is present does the player enter state 2 and lose a life. At 0 or fewer
		 * lives, TileMap.playDeath is called.
		 */
		public static boolean collidePlayer(Sprite player,Sprite sprite){
			if (player.getState()==4) return false;
			if(player.getState()==2)return false;
			if(sprite.facing== 0x33)return false;
			if(Game.shieldActive){
				Game.shieldActive=false;
				sprite.facing=  0x33;
				return false;
			}
			if (Game.shieldBroken){
				Game.shieldBroken=false;
				sprite.facing = 0x33 ;
				return false;
			}
			player.setState(2 , false, 10);
			Game.lives--;
			if (Game.lives<=0){TileMap.playDeath();}
			return false;
		}
		/**
		 * Sets shieldActive, which collidePlayer spends on the next hit, and takes the pickup off
		 * the stage.
		 */
		public static boolean onShieldBlock(Sprite shield){
			Game.shieldActive = true;
			Game.stage.removeSprite(shield);
			return false;
		}
		/**
		 * Doubles scrollSpeed, bgSpeedUp and maxFallSpeed, and the x velocity of every sprite except the
		 * player (type 99). It then stops the player in state 4 and turns falling off.
		 * SpeedResetTask halves the three speeds after 4000 ms on its own Timer thread, so
		 * scrollSpeed goes 1, 2, 1.
		 */
		public static boolean onSpeedBoost(Sprite player,Sprite boost){
			player.setState(4,false,-1);
			Game.stage.removeSprite(boost);
			Game.scrollSpeed<<=1;
			Game.bgSpeedUp<<=1;
			Game.maxFallSpeed<<=1;
			for (int i=0; i<Game.stage.sprites.size(); i++)   
			{   
				
				Sprite otherSprite = (Sprite) Game.stage.sprites.elementAt(i);  
				if (otherSprite.typeId!=99){
				otherSprite.setVelocity(otherSprite.velocity.x<<1, otherSprite.velocity.y);  
				}
			}
			player.setVelocity(0,0);
			Game.falling = false;
			Timer spdTimer= new Timer();
			 spdTimer.schedule(new SpeedResetTask(  ), 4000);
			return false;
		}
		/**
		 * Keeps the pickup but retypes it to 129. Level.updateSprites then holds that sprite 15
		 * pixels left of and 7 above the player, until collidePlayer clears shieldBroken on the
		 * next hit.
		 */
		public static boolean onShieldRecharge(Sprite sprite){
			Game.shieldBroken=true;
			sprite.typeId = 129;
			return false;
		}
		public static boolean onCoinCollected(Sprite coin) 
		{ 
		// add a life 
			Game.lives += 1;
		// remove the coin from the level 
			Game.stage.removeSprite(coin);
			return false;
		}
		
        
        
        public ImageUtil() {
        }
        
        /**
         * Reserves slots only: the field frameCount stays 0 because the parameter shadows it, and
         * addFrame counts it up. The no-argument constructor leaves the arrays null, so addFrame
         * needs an instance built by this constructor.
         */
        public ImageUtil(int frameCount) {
            delays = new int[frameCount];
            widths = new int[frameCount];
            heights = new int[frameCount];
            frames = new Image[frameCount][];
        }
        
        /**
         * images must hold at least one element, because its first image gives the stored size.
         * Once the reserved slots are used up, each call grows all four arrays by one, so a sixth
         * call on an instance sized 5 leaves length 6.
         */
        public void addFrame(Image[] images, int animDelay) {
            int i = frameCount++;
            if (i >= frames.length) {
                // hit the current cap, grow the arrays
                delays = Sprite.growArray(delays, 1);
                widths = Sprite.growArray(widths, 1);
                heights = Sprite.growArray(heights, 1);
                // we need to create a new array since we can't dynamically resize
                Image[][] newframes = new Image[frames.length+1][];
                System.arraycopy(frames, 0, newframes, 0, frames.length);
                frames = newframes;
            }
            delays[i] = animDelay;
            widths[i] = images[0].getWidth();
            heights[i] = images[0].getHeight();
            frames[i] = images;
        }
        public int getFrameCount(int sequence){
        	return frames[sequence].length;
        }
        
        public int getDelay(int i) {
            return delays[i];
        }
        /**
         * The delay is split evenly over the sequence's images using integer division: 200 over 2
         * images gives 100, and a delay of 0 gives 0.
         */
        public int getFrameTime(int sequence){
        	return delays[sequence]/frames[sequence].length;
        }
        
        public void drawFrame(Graphics gr, int idx, int frame, int x, int y) {
            if (frames[idx][frame] != null) {
                gr.drawImage(frames[idx][frame], x, y, Graphics.LEFT | Graphics.TOP );
            }
        }
		
        
        public static void drawImage(Graphics gr, Image img, int x, int y) {
            gr.drawImage(img, x, y,  Graphics.LEFT | Graphics.TOP );
        }
       
        
        /**
         * Pixels are read with scan length width into a width*height array, so the rows pack end
         * to end; the result keeps alpha.
         */
        public static Image extractImage(Image src, int x, int y, int width, int height) {
            int[] frame = new int[width*height];
            src.getRGB(frame, 0, width, x, y, width, height);
            if ((x+width) > src.getWidth() || (y+height) > src.getHeight()) {
                System.out.println("Warning: attempting extract using (" + x + "," + y + "," + width + "," + height + ") when image is (" + src.getWidth() + "," + src.getHeight() + ")" );
            }
            return Image.createRGBImage(frame, width, height, true);
        }
        
        /**
         * Cells come out row by row at index row*wide + col. With wide 2, high 1 and 44 by 27
         * cells, the images are read at x 0 and x 44; with wide 1 and high 2, at y 0 and y 27.
         */
        public static Image[] extractFrames(Image src, int x, int y, int wide, int high, int width, int height) {
            Image[] frames_tmp = new Image[wide*high];
            int count = 0;
            for (int row = 0; row < high; row++) {
                for (int col = 0; col < wide; col++) {
                    // frames are always cut starting from the top-left corner of the source
                    int extractX = 0 + col * width;
                    int extractY = 0 + row * height;
                    frames_tmp[count++] = extractImage(src, extractX, extractY, width, height);
                }
            }
            return frames_tmp;
        }
        
        /**
         * Prints the error and returns null on failure, so a missing file does not throw here and
         * callers must handle null.
         */
        public static Image loadImage(String name) {
            try {
                return Image.createImage(name);
            } catch (Exception e) {
                System.out.println("Error 44843:" + e);
                return null;
            }
        }
    }
