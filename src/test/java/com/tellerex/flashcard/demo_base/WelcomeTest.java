/*
 * Checks the welcome screen opened from the launcher. It covers the version text, the start
 * button's intent to the card list, the targets of the six-item menu, the about and uninstall
 * dialogs, and the back-key exit question. It also checks a notice that appears only when the
 * local PublisherServer answers. The helpers pick a menu item by id from a freshly built menu, or
 * press a button of the latest alert dialog and idle the main looper so the click's work is done
 * before asserting.
 */
package com.tellerex.flashcard.demo_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import publisher.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

  @Before
  public void setUp() {
    Journey.newInstall();
  }

  /** Picks an item of the welcome screen's own menu. */
  private static void choose(Welcome2 welcome, int id) {
    // The menu is filled by the activity's own onCreateOptionsMenu, so the count check catches an
    // item added or removed.
    RoboMenu menu = new RoboMenu(welcome);
    welcome.onCreateOptionsMenu(menu);
    assertEquals(6, menu.size());
    welcome.onOptionsItemSelected(menu.findItem(id));
  }

  /** Presses a button of the dialog on screen. */
  private static void press(int button) {
    ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    // Idling lets any start or toast that the click posted become visible to the asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void launcherShowsVersion() throws Exception {
    Welcome2 welcome = Journey.launch();
    assertEquals("version 1.0", ((TextView) welcome.findViewById(R.id.wVersion)).getText().toString());
  }

  @Test
  public void startButtonOpensCardListOfTheCourse() throws Exception {
    Welcome2 welcome = Journey.launch();
    welcome.findViewById(R.id.start).performClick();
    Intent opened = shadowOf(welcome).getNextStartedActivity();
    assertEquals(main.class.getName(), opened.getComponent().getClassName());
    // The extras carry an asset path in the course's x100 folder and the course folder itself,
    // which prefixes the card audio paths used in the other tests.
    assertEquals("base-apk2_wordpda_2011pf/tellerex_x100/s3/d9cff849.mp3", opened.getStringExtra("menuTellerex"));
    assertEquals("base-apk2_wordpda_2011pf", opened.getStringExtra("mp3FilePath"));
  }

  @Test
  public void menuReachesStartSetupAndCourseList() throws Exception {
    Welcome2 welcome = Journey.launch();
    // Item 0 starts main, item 1 starts pref, and item 4 sends the course list's intent action.
    choose(welcome, 0);
    assertEquals(main.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    choose(welcome, 1);
    assertEquals(pref.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    choose(welcome, 4);
    assertEquals("tellerex.intent.action.flashcardlist", shadowOf(welcome).getNextStartedActivity().getAction());
  }

  @Test
  public void aboutShowsVersionAndOpensHomepage() throws Exception {
    Welcome2 welcome = Journey.launch();
    // Item 2 shows the about message; its negative button sends ACTION_VIEW for the homepage URI.
    choose(welcome, 2);
    assertEquals("version 1.0" + welcome.getString(R.string.about_msg1) + welcome.getString(R.string.about_msg2) + "Demo",
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    press(DialogInterface.BUTTON_NEGATIVE);
    Intent view = shadowOf(welcome).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals(Uri.parse(welcome.getString(R.string.homepage_uri)), view.getData());
  }

  @Test
  public void uninstallYesClearsRegistrationAndCancelKeepsIt() throws Exception {
    Welcome2 welcome = Journey.launch();
    // Item 5 asks about uninstalling. The negative button leaves the tellerex system setting
    // unset; the positive one writes "-----" and shows an "OK !" toast.
    choose(welcome, 5);
    assertEquals(welcome.getString(R.string.uninstallL),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    press(DialogInterface.BUTTON_NEGATIVE);
    assertNull(Settings.System.getString(welcome.getContentResolver(), "tellerex"));

    choose(welcome, 5);
    press(DialogInterface.BUTTON_POSITIVE);
    assertEquals("-----", Settings.System.getString(welcome.getContentResolver(), "tellerex"));
    assertEquals("OK !", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void backKeyAsksBeforeExit() throws Exception {
    Welcome2 welcome = Journey.launch();
    // Returning true means the back key is consumed and an exit question is shown instead.
    assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    // The negative button only closes the dialog; only the positive one finishes the activity.
    press(DialogInterface.BUTTON_NEGATIVE);
    assertFalse(welcome.isFinishing());

    welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    press(DialogInterface.BUTTON_POSITIVE);
    assertTrue(welcome.isFinishing());
  }

  @Test
  public void noticeShowsOnlyWhenTheServerGivesOne() throws Exception {
    // the notice task runs at once, so each start below has fetched its notice when it returns
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

    // No server is listening, so the fetch fails: the Ad line stays empty and noticeText keeps the
    // "??" set by newInstall.
    Welcome2 welcome = Journey.launch();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("", ((TextView) welcome.findViewById(R.id.Ad)).getText().toString());
    assertEquals("??", Welcome2.noticeText);

    // The server serves the notice encoded, and the Ad line shows its text without the b tags.
    PublisherServer server = new PublisherServer("<b>New</b> lessons every week");
    try {
      welcome = Journey.launch();
      shadowOf(Looper.getMainLooper()).idle();
    } finally {
      // The notice was fetched during launch, so the server can stop before the asserts.
      server.stop();
    }
    assertEquals("New lessons every week", ((TextView) welcome.findViewById(R.id.Ad)).getText().toString());

    // The same notice shows on the player opened from this welcome screen.
    main list = Journey.openCardList(welcome).get();
    myie player = Journey.openPlayer(list, 0).get();
    assertEquals("New lessons every week", ((TextView) player.findViewById(R.id.Ad2)).getText().toString());
  }
}
