/*
 * Copies each card from the static main.cards list into the activity's adapter, then dismisses the
 * progress dialog and refreshes the list; a null or empty list still dismisses it.
 */
package com.tellerex.flashcard.demo_base;

import java.util.ArrayList;

class MainListUpdateTask implements Runnable
{
	final main activity;

	MainListUpdateTask(final main activity)
	{
    		this.activity = activity;
	}

    @Override
    public void run()
    {
    			final ArrayList cards = main.cards;
    			if(cards != null && cards.size() > 0)
    			{
    				for(int i = 0; i < main.cards.size(); i++)
    				{
    					activity.adapter.add(main.cards.get(i)); // Update the list view
    				}
    			} 
    	
        activity.progressDialog.dismiss();
    			
    			activity.adapter.notifyDataSetChanged();
    }
}
