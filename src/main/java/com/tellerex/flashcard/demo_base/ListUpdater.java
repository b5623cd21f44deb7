/*
 * UI-thread step that runs after loading. It appends the loaded courses to the adapter's list,
 * refreshes the list, and dismisses the progress dialog.
 */
package com.tellerex.flashcard.demo_base;

class ListUpdater implements Runnable {
	final ListAll owner;
	ListUpdater(ListAll owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		owner.courses.addAll(owner.loadedCourses);
		// Without this notification the list would not redraw and the added rows would stay
		// hidden.
		owner.adapter.notifyDataSetChanged();
		owner.progressDialog.dismiss();
	}
}
