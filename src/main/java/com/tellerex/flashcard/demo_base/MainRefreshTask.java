package com.tellerex.flashcard.demo_base;

/*
 * This task loads the cards of the activity's current menu into its list
 */
class MainRefreshTask implements Runnable
{
    final main activity;

	MainRefreshTask(final main activity)
	{
	    this.activity = activity;
	}

    @Override
    public void run()
    {
        // Loads the cards for whichever menu the activity holds at the moment the task runs.
        main.loadCards(activity, activity.menuName);
    }
}
