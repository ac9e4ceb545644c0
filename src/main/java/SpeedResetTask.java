/*
 * Undoes onSpeedBoost when its 4000 ms timer fires, halving the three speeds and re-enabling
 * falling.
 */
import java.util.TimerTask;

final class SpeedResetTask extends TimerTask{

	public final void run()
	{
		 
		Game.player.setState(1,false,-1);
		Game.scrollSpeed/=2;
		Game.bgSpeedUp/=2;
		Game.maxFallSpeed/=2;
		Game.falling = true;
		Game.player.setState(2 , false, 10);
	}
}
