/*
 * Owns the 240 by 320 play area and the Vector of sprites that every other class adds to and
 * removes from. updateSprites advances each sprite and drops any that report leaving the screen.
 * For the first other sprite it overlaps, it calls the ImageUtil handler that matches the two type
 * ids, with type 99 as the player. drawSprites paints the sprites in list order, so later sprites
 * cover earlier ones. showError paints a message and quits through the midlet, and stopMusic stops
 * and closes the player opened in run.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class Level implements Runnable {
  private   Game game;  
	    private   BirdCanvas canvas;  
	    int frameRate;  
	    int width;  
	    int height;    
	    Vector sprites;    
	    private Player musicPlayer;
	  
	    Level(BirdCanvas canvas, boolean dynamic)
	    
	    {  
	    	
	        try
	        
	        {  

	            this.canvas = canvas;  

	            width = 240;  

	            height = 320;  

	        	game=new Game();
	        	 sprites = new Vector();  
	            return;  

	            
	        }
	        
	        catch(Exception exception)
	        { 
	      

	        }

	    }
	    /**
	     * Clears the canvas graphics to white and writes s in black at mid height. It then
	     * repaints and hands s to the midlet's ErrorQuit.
	     */
	    final void showError(String s) {
	        stopMusic();
	          canvas.bufferGraphics.setColor(255, 255, 255);  
	          canvas.bufferGraphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());  
	          canvas.bufferGraphics.setColor(0, 0, 0);  
	          canvas.bufferGraphics.drawString(s, 0, canvas.getHeight() / 2, Graphics.LEFT | Graphics.TOP );   
	          canvas.repaint();

	          BirdCanvas.midlet.ErrorQuit(s);      
	    }  
	  
	    final void addSprite(Sprite sprite)   
	    {   
	        // Null sprites may not be added   
	        if (sprite != null)   
	        {   
	            sprites.addElement(sprite);   
	        }   
	    }   
	  
	  
	    /**
	     * Each sprite is drawn at the x and y of its own bounds.
	     */
	    final void drawSprites(Graphics g)   
	    {   
	        for (int i=0; i<sprites.size(); i++)   
	        {   
	            Sprite sprite = (Sprite) sprites.elementAt(i);   
	            sprite.draw(g, sprite.getBounds().x, sprite.getBounds().y);
	            
	        }   
	    }   
	  
	  
	    /**
	     * Runs once per game step. The index steps back by one after every removal, so the element
	     * that slid into slot i is not skipped.
	     */
	    final void updateSprites()   
	    {    

	        for (int i=0; i<sprites.size(); i++)   
	        {   
	           Sprite sprite = (Sprite) sprites.elementAt(i);
	           // A type 129 sprite is the shield made by onShieldRecharge. While shieldBroken
	           // holds, it is placed 15 left of and 7 above the player each step; once
	           // collidePlayer clears the flag, it is removed.
	           if(sprite.typeId == 129){
	        					if (!Game.shieldBroken){
	        						sprites.removeElementAt(i);
	        						i--;
	        						continue;
	        					}
	        					sprite.bounds.x = Game.player.bounds.x-15;
	        					sprite.bounds.y = Game.player.bounds.y-7;
	           }
	            Box bounds;   
	            // This copy of the bounds is taken before the move and restored below when a
	            // handler returns true. Every ImageUtil handler returns false.
	            bounds = new Box(sprite.bounds);   
	            // 1. Update the position of the sprite   
	            int status = sprite.update();   
	  
	            // If the off-screen return code is given, remove the sprite   
	            if (status == 1002)   
	            {   
	            	
	                sprites.removeElementAt(i);   
	                i--;   
	                continue;   
	            }   
	            boolean collided = false;   
	            Sprite other;   
	            // Because of the break below, only the first overlapping sprite is handled each
	            // step, even when no branch matches the pair. A player and enemy pair is seen from
	            // both sides, once in each sprite's pass. collidePlayer's 0x33 mark keeps one
	            // shield from being spent twice on the same contact.
	            for (int j=0; j<sprites.size(); j++)   
	            {   
	                other = (Sprite) sprites.elementAt(j);   
	                // IMPORTANT: If the sprites are the same, skip   
	                if (sprite != other && sprite.collidesWith(other))   
	                {    
	                    // type id 99 is the player; the handler gets the player first where it takes two sprites
	                    if ((other.typeId == 99 && sprite.typeId == 121) || (other.typeId == 121 && sprite.typeId == 99)){
	                    	collided = other.typeId == 99 ? ImageUtil.collidePlayer(other, sprite) : ImageUtil.collidePlayer(sprite, other);
	                    }
	                    else if ((other.typeId == 99 && sprite.typeId == 122) || (other.typeId == 122 && sprite.typeId == 99)){
	                    	collided = other.typeId == 99 ? ImageUtil.collidePlayer(other, sprite) : ImageUtil.collidePlayer(sprite, other);
	                    }
	                    else if ((other.typeId == 99 && sprite.typeId == 123) || (other.typeId == 123 && sprite.typeId == 99)){
	                    	collided = other.typeId == 99 ? ImageUtil.collidePlayer(other, sprite) : ImageUtil.collidePlayer(sprite, other);
	                    }
	                    else if ((other.typeId == 99 && sprite.typeId == 124) || (other.typeId == 124 && sprite.typeId == 99)){
	                    	collided = other.typeId == 99 ? ImageUtil.collidePlayer(other, sprite) : ImageUtil.collidePlayer(sprite, other);
	                    }
	                    else if ((other.typeId == 99 && sprite.typeId == 125) || (other.typeId == 125 && sprite.typeId == 99)){
	                    	collided = other.typeId == 99 ? ImageUtil.collidePlayer(other, sprite) : ImageUtil.collidePlayer(sprite, other);
	                    }
	                    else if ((other.typeId == 99 && sprite.typeId == 126) || (other.typeId == 126 && sprite.typeId == 99)){
	                    	// Type 126 is the shield pickup; the handler receives whichever sprite
	                    	// of the pair is not the player.
	                    	collided = other.typeId == 99 ? ImageUtil.onShieldBlock(sprite) : ImageUtil.onShieldBlock(other);
	                    }
	                    else if ((other.typeId == 99 && sprite.typeId == 127) || (other.typeId == 127 && sprite.typeId == 99)){
	                    	// Type 127 starts the speed boost through onSpeedBoost.
	                    	collided = other.typeId == 99 ? ImageUtil.onSpeedBoost(other, sprite) : ImageUtil.onSpeedBoost(sprite, other);
	                    }
	                    else if ((other.typeId == 99 && sprite.typeId == 128) || (other.typeId == 128 && sprite.typeId == 99)){
	                    	collided = other.typeId == 99 ? ImageUtil.onShieldRecharge(sprite) : ImageUtil.onShieldRecharge(other);
	                    }
	                    else if ((other.typeId == 99 && sprite.typeId == 130) || (other.typeId == 130 && sprite.typeId == 99)){
	                    	collided = other.typeId == 99 ? ImageUtil.onCoinCollected(sprite) : ImageUtil.onCoinCollected(other);
	                    }
	                    else if ((other.typeId == 99 && sprite.typeId == 110) || (other.typeId == 110 && sprite.typeId == 99)){
	                    	collided = other.typeId == 99 ? ImageUtil.collidePlayer(other, sprite) : ImageUtil.collidePlayer(sprite, other);
	                    }
	  
	                    break;   
	                }   
	            }   
	  
	            // If the collision handler asks for it, undo the position update   
	            if (collided)    
	            {   
	                sprite.setBounds(bounds);   
	            }  
	        }
	    }   
	  
	    /**
	     * Removes the first matching element; a sprite that is not in the list leaves it
	     * unchanged.
	     */
	    public final void removeSprite(Sprite core) {
	        sprites.removeElement(core);
	    }
		public final void run() {
			 
			try {
				
						musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/audio/" + (String) null), "audio/midi");

		
						musicPlayer.setLoopCount(1);
						musicPlayer.realize();   
				        VolumeControl control = (VolumeControl) musicPlayer.getControl("VolumeControl");
				        if(control != null)
				            control.setLevel(GameMIDlet.soundLevel);   
					    musicPlayer.start();
				
			 }

			catch (Exception e) {
				System.out.println("exception in music" + e);
			}
		}
	    /**
	     * Any exception is swallowed, including one caused by musicPlayer still being null before
	     * run has created a player.
	     */
	    final void stopMusic() {
	        if(GameMIDlet.soundLevel != 0) 
	        {
	            try
	            {
	                musicPlayer.stop();
	                musicPlayer.close();
	            }
	            catch(Exception e) { }
	        }
	    }
	}
