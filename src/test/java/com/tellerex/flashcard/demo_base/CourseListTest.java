/*
 * Checks the course list that the flashcardlist intent opens. It fills from a background thread
 * with one course titled by the app name. Tapping that course starts Welcome2 and finishes the
 * list. The adapter changes only when the main looper runs.
 */
package com.tellerex.flashcard.demo_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseListTest {

  @Test
  public void listsCoursesByTitleAndStartsTheTappedOne() throws Exception {
    Intent courses = new Intent("tellerex.intent.action.flashcardlist").addCategory(Intent.CATEGORY_DEFAULT);
    ListAll list = (ListAll) Journey.start(courses).get();
    // The list fills asynchronously, so the test polls until a row appears.
    Journey.waitUntil(() -> list.adapter.getCount() > 0);
    assertEquals(1, list.adapter.getCount());

    ListView view = list.getListView();
    TextView row = (TextView) list.adapter.getView(0, null, view);
    assertEquals(list.getString(R.string.app_name), row.getText().toString());
    assertEquals(-1866994949, ((ColorDrawable) row.getBackground()).getColor());

    // Tapping the only row starts Welcome2 and closes the course list.
    view.performItemClick(row, 0, 0);
    assertEquals(Welcome2.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    assertTrue(list.isFinishing());
  }

  @Test
  public void listChangesOnlyOnTheUiThread() throws Exception {
    Intent courses = new Intent("tellerex.intent.action.flashcardlist").addCategory(Intent.CATEGORY_DEFAULT);
    ListAll list = Robolectric.buildActivity(ListAll.class, courses).create().get();
    // Waits for the thread with this name to end. If its result reached the adapter from that
    // thread, the count would already be 1 below.
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread.getName().equals("MagentoBackground")) {
        thread.join();
      }
    }
    // The thread is done, yet the adapter stays empty until the main looper runs the update it was
    // handed.
    assertEquals(0, list.adapter.getCount());
    Journey.waitUntil(() -> list.adapter.getCount() == 1);
  }
}
