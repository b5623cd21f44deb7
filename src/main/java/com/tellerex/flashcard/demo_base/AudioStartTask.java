package com.tellerex.flashcard.demo_base;

/*
 * Starts the player's prepared audio once its interval has passed; a pending pause swallows it
 */
class AudioStartTask implements Runnable
{
	final myie activity;

	AudioStartTask(final myie activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// A pause set during the interval cancels only this start, then clears itself.
		if (activity.paused) {
			activity.paused = false;
			return;
		}
		activity.mediaPlayer.start();
	}
}
