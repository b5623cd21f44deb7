/*
 * Loads courses into ListAll on a background thread, then posts ListAll's list update to the UI
 * thread. The post happens even if loading threw.
 */
package com.tellerex.flashcard.demo_base;

class CourseLoader implements Runnable {
	final ListAll owner;
	CourseLoader(ListAll owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		try {
		  owner.loadCourses();
		}
		catch (Exception e) { }
		owner.runOnUiThread(owner.updateTask);
	}
}
