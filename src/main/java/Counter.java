/*
 * The game clock that Game.startGame creates with a period and a start value. Nothing reads it
 * yet.
 */
	final class Counter	{

		int period;
		int value;

		Counter(int period, int value)
		{
			this.period = period;
			this.value = value;
		}
	}
