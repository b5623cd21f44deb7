package com.tellerex.flashcard.demo_base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Drives the app from its launcher as a user would. */
final class Journey {

  /** How long each card's audio plays in the host. */
  static final int AUDIO_MS = 500;

  /**
   * The app's statics outlive an activity, as in one process; each test starts from a new install.
   * The host's player plays any source for AUDIO_MS and names a source by its offset in the apk.
   */
  static void newInstall() {
    // Every source reports a duration of 500 ms, so completion comes AUDIO_MS after start.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(AUDIO_MS, 0));
    // PlayerTest.playing builds this same "offset N" form to tell which asset is loaded.
    DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
    main.currentPosition = 0;
    main.jpnColor = "#00a0e9";
    main.jcnColor = "#0000ff";
    main.chnColor = "#323232";
    // WelcomeTest expects this value to be left as is when no notice is fetched.
    Welcome2.noticeText = "??";
  }

  /** Starts the activity that an intent resolves to, as the system would. */
  static ActivityController<? extends Activity> start(Intent intent) throws Exception {
    // Takes the first matching activity; get(0) throws if the intent resolves to none.
    ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
        .queryIntentActivities(intent, 0).get(0);
    Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
    // setup() takes the activity through create, start, resume and visible, as a real launch
    // would.
    return Robolectric.buildActivity(type, intent).setup();
  }

  /** Starts what the activity asked for last. */
  static ActivityController<? extends Activity> next(Activity from) throws Exception {
    // getNextStartedActivity removes the intent it returns, so each start request can be followed
    // only once.
    return start(shadowOf(from).getNextStartedActivity());
  }

  static Welcome2 launch() throws Exception {
    // The package limits the match to this app's launcher activity.
    return (Welcome2) start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName())).get();
  }

  static ActivityController<main> openCardList() throws Exception {
    return openCardList(launch());
  }

  /** The welcome screen's start button, then the card list once its deck has loaded. */
  @SuppressWarnings("unchecked")
  static ActivityController<main> openCardList(Welcome2 welcome) throws Exception {
    welcome.findViewById(R.id.start).performClick();
    ActivityController<main> list = (ActivityController<main>) next(welcome);
    waitUntil(() -> list.get().adapter.getCount() > 0);
    return list;
  }

  /** Taps a row of the card list and opens the player it asks for. */
  static ActivityController<myie> openPlayer(main list, int row) throws Exception {
    // No row view is needed; position and id are both the row index.
    list.getListView().performItemClick(null, row, row);
    @SuppressWarnings("unchecked")
    ActivityController<myie> player = (ActivityController<myie>) next(list);
    return player;
  }

  /** Lets background threads and the main looper run until done holds. */
  static void waitUntil(BooleanSupplier done) throws InterruptedException {
    // 400 rounds of 25 ms allow about 10 s before the assertion below fails.
    for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
      Thread.sleep(25);
      // Runs main-thread work that background threads have posted meanwhile.
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  private Journey() {
  }
}
