/*
 * Opens the myie activity when a list row is tapped, passing that row's index under the "position"
 * key of the intent's extras; the main activity serves as context and launcher.
 */
package com.tellerex.flashcard.demo_base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class MainItemClickListener implements AdapterView.OnItemClickListener
{
    final main activity;

    MainItemClickListener(final main activity)
    {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
		{
    	    Intent intent = new Intent();
    	    intent.setClass(activity, myie.class);
    	    Bundle bundle = new Bundle();
    	    bundle.putInt("position", position);
    	    intent.putExtras(bundle);
    	    activity.startActivity(intent);
		}
}
