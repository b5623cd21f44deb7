/*
 * Starts the activity stored under the intent key of the tapped row's map, then finishes the
 * owning ListAll so it leaves the back stack.
 */
package com.tellerex.flashcard.demo_base;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Map;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final ListAll owner;
	final ListView listView;
	ListItemClickListener(ListAll owner, ListView lv) {
		this.owner = owner;
		this.listView = lv;
	}
  @Override
  public void onItemClick(AdapterView a,View v,int position,long id) {
    // Looks up the row through the stored list view rather than the AdapterView passed in.
    Map map = (Map)listView.getItemAtPosition(position);
    Intent intent = (Intent)map.get("intent");


  	owner.startActivity(intent);

  	owner.finish();
  }
}
