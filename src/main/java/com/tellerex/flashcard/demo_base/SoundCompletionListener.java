/*
 * When a card's sound finishes, resets the shared MediaPlayer and rechecks the license, then
 * either shows the expiry message and stops or advances to and shows the next card.
 */
package com.tellerex.flashcard.demo_base;

import android.media.MediaPlayer;

class SoundCompletionListener implements MediaPlayer.OnCompletionListener
{
	final myie activity;
    SoundCompletionListener(final myie activity)
	{
    	this.activity = activity;
    }
	
    @Override
    public void onCompletion(final MediaPlayer mp)
    {
			activity.mediaPlayer.reset();
            
            Welcome2.checkLicense();
            if (!Welcome2.registered) {
            	activity.showHtmlMessage(activity.getString(R.string.drmExpire));
            	return;
            }
            myie.advanceToNextCard(activity);
            activity.showCurrentCard();
    }
}
