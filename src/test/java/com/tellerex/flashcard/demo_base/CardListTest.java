/*
 * Checks the card list reached from the welcome screen's start button. It verifies the four rows'
 * text, background colours and sound icons. It then checks that icon marks, the highlighted
 * position and the three picked text colours come back after the list is destroyed and reopened.
 * The helpers build a row afresh through the list's adapter and read back its text, icon resource
 * and background colour.
 */
package com.tellerex.flashcard.demo_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CardListTest {

  /**
   * Resets the statics the tests below read and change, so no test starts with another's marks,
   * position or colours.
   */
  @Before
  public void setUp() {
    Journey.newInstall();
  }

  /**
   * Passing no view to recycle makes the adapter build a new row, so it shows the current marks
   * and position rather than an earlier drawing.
   */
  private static View row(main list, int position) {
    return list.adapter.getView(position, null, list.getListView());
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  /**
   * Compares by the resource id the drawable was created from, read through Robolectric's shadow,
   * because drawables have no value equality.
   */
  private static int icon(View row) {
    return shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
  }

  /**
   * Expects the row background to be a plain ColorDrawable; any other drawable would throw
   * ClassCastException here.
   */
  private static int background(View row) {
    return ((ColorDrawable) row.getBackground()).getColor();
  }

  @Test
  public void listShowsTheDeckInOrder() throws Exception {
    main list = Journey.openCardList().get();
    assertEquals(4, list.adapter.getCount());
    String[][] expected = {
        {"1", "たべる", "食べる", "吃"},
        {"2", "がっこう", "学校", "學校"},
        {"3", "ねこ", "猫", "貓"},
        {"4", "あめ", "雨", "雨、下雨"}};
    // Row 0 is darkgreen because currentPosition is 0 after newInstall. The other rows take
    // lightblue2, lightblue and lightblue2, so rows 1 and 3 share a shade.
    int[] colors = {R.color.darkgreen, R.color.lightblue2, R.color.lightblue, R.color.lightblue2};
    for (int i = 0; i < 4; i++) {
      View row = row(list, i);
      assertEquals(expected[i][0], text(row, R.id.serialT));
      assertEquals(expected[i][1], text(row, R.id.toptext));
      assertEquals(expected[i][2], text(row, R.id.middletext));
      assertEquals(expected[i][3], text(row, R.id.bottomtext));
      // getColor turns the colour resource into the ARGB int that the ColorDrawable holds, so the
      // two can be compared.
      assertEquals(list.getColor(colors[i]), background(row));
      assertEquals(R.drawable.ic_sound_on, icon(row));
    }
    // The card at index 2 plays w003 in the x100 folder, so audio file numbers are one-based.
    assertEquals("base-apk2_wordpda_2011pf/tellerex_x100/s3/w003.mp3", main.cards.get(2).getAudioPath());
  }

  @Test
  public void marksAndPositionComeBackWhenTheListReopens() throws Exception {
    ActivityController<main> first = Journey.openCardList();
    // Each icon click toggles that row's mark. Row 1 is clicked once and ends marked (sound off);
    // row 3 is clicked twice and ends unmarked.
    row(first.get(), 1).findViewById(R.id.icon).performClick();
    row(first.get(), 3).findViewById(R.id.icon).performClick();
    row(first.get(), 3).findViewById(R.id.icon).performClick();
    assertEquals(R.drawable.ic_sound_off, icon(row(first.get(), 1)));
    assertEquals(R.drawable.ic_sound_on, icon(row(first.get(), 3)));
    // Set by hand so the reopen below can show the position was saved when the list closed.
    main.currentPosition = 2;
    first.pause().stop().destroy();

    // Zeroing the static first means a 2 after reopening can only come from what the list saved
    // and restored.
    main.currentPosition = 0;
    main list = Journey.openCardList().get();
    assertEquals(2, main.currentPosition);
    // The restored position 2, not row 0, now carries the highlight colour.
    assertEquals(list.getColor(R.color.darkgreen), background(row(list, 2)));
    int[] icons = {R.drawable.ic_sound_on, R.drawable.ic_sound_off, R.drawable.ic_sound_on, R.drawable.ic_sound_on};
    for (int i = 0; i < 4; i++) {
      assertEquals(icons[i], icon(row(list, i)));
    }
  }

  /**
   * Both down time and event time are now, and metaState is 0.
   */
  private static void touch(View view, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
  }

  /** Opens the picker from a menu item, picks the ring's colour at (x, y), confirms in the centre. */
  private static void pick(main list, int menuItem, float x, float y) {
    // Menu ids 2, 3 and 4 set jpnColor, jcnColor and chnColor, as the asserts in the test below
    // show.
    list.onOptionsItemSelected(new RoboMenuItem(menuItem));
    ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
    // The picker's content view holds the colour wheel as its first child, and the touches go
    // straight to it.
    View wheel = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
    // A down and an up on the ring select the colour under (x, y).
    touch(wheel, MotionEvent.ACTION_DOWN, x, y);
    touch(wheel, MotionEvent.ACTION_UP, x, y);
    // A tap at (100, 100), the wheel's centre, confirms the choice and closes the dialog.
    touch(wheel, MotionEvent.ACTION_DOWN, 100, 100);
    touch(wheel, MotionEvent.ACTION_UP, 100, 100);
    // Runs the main-thread work the tap queued, so the dismiss has happened before isShowing is
    // checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(picker.isShowing());
  }

  @Test
  public void pickedColoursReachThePlayerAndComeBack() throws Exception {
    ActivityController<main> first = Journey.openCardList();
    // on the ring, 0 degrees is red, 40 magenta, 120 blue (clockwise, as the screen's y grows down)
    pick(first.get(), 2, 180, 100);
    // From the centre (100, 100), (180, 100) lies 80 px along angle 0. This point is dx 61.28, dy
    // 51.42, so radius 80 at 40 degrees.
    pick(first.get(), 3, 161.28f, 151.42f);
    // dx -40, dy 69.28 gives radius 80 at 120 degrees, which is blue.
    pick(first.get(), 4, 60, 169.28f);
    assertEquals("#ff0000", main.jpnColor);
    assertEquals("#ff00ff", main.jcnColor);
    assertEquals("#0000ff", main.chnColor);
    first.pause().stop().destroy();

    // Blacking out the statics shows that the colours the player uses come from what the list
    // stored, not from values left in memory.
    main.jpnColor = main.jcnColor = main.chnColor = "#000000";
    main list = Journey.openCardList().get();
    // Card 0 has a reading, a kanji line and a Chinese line, one for each of the three colours.
    myie player = Journey.openPlayer(list, 0).get();
    String page = shadowOf((WebView) player.findViewById(R.id.ie)).getLastLoadDataWithBaseURL().data;
    // jpnColor styles the reading's DIV; jcnColor and chnColor style the two Font lines below it.
    assertTrue(page, page.contains("<DIV STYLE='color:#ff0000 ;"));
    assertTrue(page, page.contains("<Font STYLE='color:#ff00ff'><br>食べる</Font>"));
    assertTrue(page, page.contains("<Font STYLE='color:#0000ff'><br>吃</Font>"));
  }
}
