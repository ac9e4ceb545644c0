/*
 * The game clock that Game.startGame creates with a period and a start value. Nothing reads it.
 */
	final class Counter	{

		Counter(int period, int value)
		{
		}
	}
