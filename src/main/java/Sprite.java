/*
 * Holds one game object: its image or animation sheet, its bounds, a collision box and a velocity,
 * kept within a play area. update advances the animation by wall-clock time, reverts to the
 * previous state once a state's loop limit is reached, then moves the bounds by the velocity and
 * applies the rule chosen by movementType: wrap, bounce, clamp, or returning 1002 when the sprite
 * leaves the area. After the first setPosition, setPositionFrom or setBounds the collision box is
 * the bounds object itself, and collidesWith tests it with inset margins.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite
{
	Image currentImage;	 	// the single-frame image
	ImageUtil spriteSheet;		// the multi-frame image
	Box playArea,
	  bounds,		// position and bounds of the sprite
	  collisionBox;	// box for collision detection

	Point velocity;				// velocity of the sprite
	int state, previousState;		// animation state of the sprite
	int movementType;		// movement to be applied
	/**
	 * 99 gets its own loop-end handling in update; 128 and 130 use narrow collision margins in
	 * collidesWith.
	 */
	int typeId;
	int frameIndex;
	long lastFrameTime;
	/**
	 * A loopLimit of -1 means the state loops forever; otherwise update reverts after that many
	 * full loops.
	 */
	int loopCount, loopLimit, previousLoopLimit;
	int facing;

	/**
	 * The result is orig.length + 1 elements whatever len is, with the copied values first and a 0
	 * in the new last slot.
	 */
	public static final int[] growArray (int[] orig, int len)
	{
		int[] result = new int[orig.length + 1];
		System.arraycopy (orig, 0, result, 0, orig.length);

		return result;
	}

	public Sprite() { }

	public Sprite(ImageUtil newImage, int startState, int facing, Box bounds, int movementType, int typeId)
	{
		this.spriteSheet = newImage;
		// Forced, so the start state is applied even when it equals the default 0; startState must
		// be a valid row of spriteSheet.frames.
		setState(startState,true, -1);
		frameIndex = 0;
		loopLimit = -1;
		previousState = 0;
		previousLoopLimit = -1;
		this.bounds = new Box();
		this.velocity = new Point();
		this.playArea = new Box();
		this.typeId = typeId;
		this.facing  = 1;
		currentImage = spriteSheet.frames[state][frameIndex];
		this.bounds.x = 50;
		this.bounds.y = 50;
		this.bounds.width = currentImage.getWidth();
		this.bounds.height = currentImage.getHeight();
		// The collision box starts as a separate Box at (50, 50) with the first frame's size,
		// matching bounds until a position setter joins the two.
		initCollisionBox(50, 50, currentImage);
		this.velocity.x = 0;
		this.velocity.y = 0;

		// playArea becomes the caller's Box itself, so later changes to it move this sprite's
		// limits too.
		this.playArea = bounds;
		this.movementType = movementType;
	}

	/**
	 * Without force, asking for the current state changes nothing, so repeated calls do not
	 * restart the animation; the old state and loop limit are kept for update to return to.
	 */
	public void setState(int newState, boolean force, int looplimit)
	{
		if ((state != newState) || force)
		{
			previousState = state;
			state = newState;
			frameIndex = 0;
			loopCount = 0;
			previousLoopLimit = loopLimit;
			loopLimit = looplimit;
			lastFrameTime = System.currentTimeMillis();
		}
	}

	public int getState()
	{
		return state;
	}

	/**
	 * Draws this entity to the given Graphics object
	 */
	public void draw(Graphics g, int screenX, int screenY)
	{
		if (spriteSheet == null)
		{
			ImageUtil.drawImage(g,currentImage, screenX , screenY);
		}
		else
		{
			spriteSheet.drawFrame(g, state, frameIndex, screenX ,screenY );
		}
	}

	public void advanceFrame()
	{
		// Single-frame states and a zero delay never advance.
		if (spriteSheet.getFrameCount(state) > 1 && spriteSheet.getDelay(state) > 0)
		{
			long currentTime = System.currentTimeMillis();
			long delta = currentTime - lastFrameTime;
			// With a 100 ms frame time, 150 ms after the last step the index moves on by one; the
			// clock restarts at now, so the extra 50 ms is dropped.
			if (delta > spriteSheet.getFrameTime(state))
			{
				++frameIndex;
				lastFrameTime = System.currentTimeMillis();
				if (frameIndex >= spriteSheet.getFrameCount(state))
				{
					frameIndex = 0;
					++loopCount;
				}
			}
		}
	}

	int update()
	{
		if (spriteSheet != null)
		{
			advanceFrame();
			// Swapping state and previousState returns to the earlier animation; after setState(5,
			// false, 1) from state 3 with limit -1, one full loop brings back state 3 with limit
			// -1 and previousState 5.
			if (loopLimit != -1 && loopCount >= loopLimit)
			{
				if (this.typeId == 99)
				{
					// For typeId 99, states 2 and 0 change Game.player rather than this sprite,
					// and states 10 and 11 move this sprite to state 1 with no loop limit.
					if(getState() == 2)
						Game.player.setState(1,false,-1);
					else if(getState() == 0)
						Game.player.setState(1,false,-1);
					else if(getState() == 10 || getState() == 11)
						setState(1, false, -1);
					else
					{
						int temp = state;
						state = previousState;
						previousState = temp;
						frameIndex = 0;
						loopCount = 0;
						loopLimit = previousLoopLimit;
					}
				}
				else
				{
						int temp = state;
						state = previousState;
						previousState = temp;
						frameIndex = 0;
						loopCount = 0;
						loopLimit = previousLoopLimit;
				}
			}
			// Refreshed after any state change so getWidth and getHeight read the frame being
			// shown.
			currentImage = spriteSheet.frames[state][frameIndex];
		}

		//update the sprite's position
		Point newPos = new Point();
		Point sprSize = new Point();

		// Move probe sprite.
		newPos.x = bounds.x + velocity.x;
		newPos.y = bounds.y + velocity.y;

		// Calculate sprite size.
		sprSize.x = bounds.width;
		sprSize.y = bounds.height;

		// Teleport the sprite from one side of canvas to other, if required.
		if(movementType == 1)
		{
			// Type 1 wraps: with playArea x 0 and width 240, a 20-wide sprite reaching x -21 jumps
			// to 240, and at x 241 it jumps to -20, just outside the far edge.
			if((newPos.x + sprSize.x) < playArea.x)
			{ newPos.x = (playArea.x + playArea.width);
			}
			else if(newPos.x > (playArea.x + playArea.width))
			{ newPos.x = playArea.x - sprSize.x;
			}
			if((newPos.y + sprSize.y) < playArea.y)
			{ newPos.y = (playArea.y + playArea.height);
			}
			else if(newPos.y > (playArea.y + playArea.height))
			{ newPos.y = playArea.y - sprSize.y;
			}
		}
		else if(movementType == 4)
		{
			if((newPos.y + sprSize.y) < playArea.y)
			{ newPos.y = (playArea.y + playArea.height);
			}
			else if(newPos.y > (playArea.y + playArea.height))
			{ newPos.y = playArea.y - sprSize.y;
			}
			// Leaving to the left is judged from the position before this step's move, and
			// returning 1002 skips the position update.
			if((bounds.x + bounds.width) < playArea.x)
			{
               return 1002;
            }

		}
		else if(movementType == 2)
		{
			boolean collided = false;
			// vel is the same Point as velocity, so each negation already reverses the live
			// velocity.
			Point vel = velocity;
			if(newPos.x < playArea.x)
			{ newPos.x = playArea.x;
			  vel.x = -vel.x;
			  collided = true;
			}
			else if(newPos.x + sprSize.x > (playArea.x + playArea.width))
			{ newPos.x = (playArea.x + playArea.width) - sprSize.x;
			  vel.x = -vel.x;
			  collided = true;
			}
			if(newPos.y < playArea.y)
			{ newPos.y = playArea.y;
			  vel.y = -vel.y;
			  collided = true;
			}
			else if(newPos.y + sprSize.y > (playArea.y + playArea.height))
			{ newPos.y = (playArea.y + playArea.height) - sprSize.y;
			  vel.y = -vel.y;
			  collided = true;
			}
			if (collided) {
				setVelocityFrom(vel);
			}
		}
		else if(movementType == 3)
		{
			// Type 3 returns 1002 as soon as the next position is fully outside, without storing
			// it.
			if((newPos.x + sprSize.x) < playArea.x ||
			(newPos.x) > (playArea.x + playArea.width) ||
			(newPos.y + sprSize.y) < playArea.y ||
			(newPos.y) > (playArea.y + playArea.height))
			 { return 1002;
             }
		}
		else
		{
			// Stop the sprite if it hits the edges of canvas
			if(newPos.x < playArea.x ||
			newPos.x > (playArea.x + playArea.width) - sprSize.x)
			{ newPos.x = Math.max(playArea.x, Math.min(newPos.x, (playArea.x + playArea.width) - sprSize.x));
			  // Other types clamp into the area, and hitting any edge zeroes both velocity
			  // components; x 250 for a 20-wide sprite in a 240-wide area starting at 0 becomes
			  // 220.
			  setVelocity(0, 0);
			}
			if(newPos.y < playArea.y ||
			newPos.y > (playArea.y + playArea.height) - sprSize.y)
			{ newPos.y = Math.max(playArea.y, Math.min(newPos.y, (playArea.y + playArea.height) - sprSize.y));
			  setVelocity(0, 0);
			}
		}
			// setPositionFrom also resizes bounds to the current frame and makes the collision box
			// follow bounds.
			setPositionFrom(newPos);
			return 1001;
		}

	void initCollisionBox(int offsetX, int offsetY, Image image)
	{
		collisionBox = new Box();

		// Set collision bounds.
		collisionBox.x = 50;
		collisionBox.y = 50;
		collisionBox.width = image.getWidth();
		collisionBox.height = image.getHeight();
	}

	void syncCollisionBox()
	{
		// After this the two fields share one Box, so any later change to bounds moves the
		// collision box too.
		collisionBox = bounds;
	}

	/**
	 * Margins come from this sprite's typeId only. For other types each box shrinks by 10
	 * horizontally and 7 vertically: 40-wide boxes at x 0 and x 25 overlap by 15 pixels, yet 35 <=
	 * 30 fails and no hit is reported.
	 */
	boolean collidesWith(Sprite compareSprite)
	{
		Box bounds = compareSprite.getCollisionBox();

 		        if(typeId == 128 || typeId == 130)
        		{// Check for collision with a little shrink on the sides.
 				// Types 128 and 130 shrink only the sides, by 2, and test the full height.
 				if(collisionBox.x + 2 <= (bounds.x + bounds.width) - 2 &&
       			bounds.x + 2 <= (collisionBox.x + collisionBox.width) - 2 &&
       			collisionBox.y <= (bounds.y + bounds.height) &&
       			bounds.y <= (collisionBox.y + collisionBox.height))
 				{ return true;
        		}
        		}
        		else
        		{
        		// Check for collision with a larger shrink on all sides.
        		if(collisionBox.x + 10 <= (bounds.x + bounds.width) - 10 &&
         		bounds.x + 10 <= (collisionBox.x + collisionBox.width) - 10 &&
         		collisionBox.y + 7 <= (bounds.y + bounds.height) - 7 &&
         		bounds.y + 7 <= (collisionBox.y + collisionBox.height) - 7)
          		{ return true;
         		 }
         		 }

		    return false;
	}

	void setPosition(int x, int y)
	{
		bounds.x = x;
		bounds.y = y;
		// Size is re-read from currentImage, so it must be set first.
		bounds.width = getWidth();
		bounds.height = getHeight();
		syncCollisionBox();
	}

	void setPositionFrom(Point point)
	{
		bounds.x = point.x;
		bounds.y = point.y;
		bounds.width = getWidth();
		bounds.height = getHeight();
		syncCollisionBox();
	}

	void setBounds(Box bounds)
	{
		// The caller's Box is kept, not copied, and becomes the collision box too.
		this.bounds = bounds;
		syncCollisionBox();
	}

	void setVelocity(int x, int y)
	{
		velocity.x = x;
		velocity.y = y;
	}

	void setVelocityFrom(Point point)
	{
		velocity.x = point.x;
		velocity.y = point.y;
	}

	int getWidth()
	{
		return currentImage.getWidth();
	}

	int getHeight()
	{
		return currentImage.getHeight();
	}

	Box getBounds()
	{
		return bounds;
	} // end getBounds()

	Box getCollisionBox()
	{
		return collisionBox;
	} // end getCollisionBox()

	Point getVelocity()
	{
		// The live Point is returned, so a caller that changes it changes this sprite's motion.
		return velocity;
	} // end getVelocity()

}
