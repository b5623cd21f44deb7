/*
 * Checks the myie player opened from a card-list row. It covers which card is shown and which
 * audio asset plays, and the intervalMs wait before the audio starts. It also covers moving on
 * after each clip, repeats, skipping marked cards, wrapping to the first card, and pause and play
 * from the menu. The last tests cover the speed folder chosen in setup and how stored settings
 * reach the player's statics. Time passes only when the main looper is idled, and each clip lasts
 * Journey.AUDIO_MS.
 */
package com.tellerex.flashcard.demo_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

  @Before
  public void setUp() {
    Journey.newInstall();
  }

  private static SharedPreferences settings() {
    return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  }

  /** The audio asset the player's MediaPlayer was last given. */
  private static String playing(myie player) throws Exception {
    // newInstall makes the host name each file source by its offset in the apk. So the source is
    // matched against each candidate asset's start offset rather than against a path.
    DataSource source = shadowOf(player.mediaPlayer).getDataSource();
    // Tries the three speed folders times four cards. Any other source returns "another source",
    // so the failing assert shows the mismatch.
    for (String speed : new String[] {"x100", "x130", "x150"}) {
      for (int card = 1; card <= 4; card++) {
        String asset = "base-apk2_wordpda_2011pf/tellerex_" + speed + "/s3/w00" + card + ".mp3";
        if (source.equals(DataSource.toDataSource("offset " + player.getAssets().openFd(asset).getStartOffset()))) {
          return asset;
        }
      }
    }
    return "another source";
  }

  private static String page(myie player) {
    return shadowOf((WebView) player.findViewById(R.id.ie)).getLastLoadDataWithBaseURL().data;
  }

  /** Lets the interval before the current card's audio pass. */
  private static void waitInterval() {
    // Idles exactly intervalMs, the delay before the task that starts the audio runs.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(myie.intervalMs));
  }

  /** Lets the interval pass and the current card's audio play to its end. */
  private static void finishAudio() {
    // intervalMs plus the 500 ms clip plus a 10 ms margin lets the clip complete and the next card
    // load.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(myie.intervalMs + Journey.AUDIO_MS + 10));
  }

  @Test
  public void rowOpensPlayerThatShowsAndPlaysItsCard() throws Exception {
    myie player = Journey.openPlayer(Journey.openCardList().get(), 1).get();
    assertTrue(page(player).contains("<b>がっこう<Font STYLE='color:#0000ff'><br>学校</Font>"
        + "<Font STYLE='color:#323232'><br>學校</Font></b>"));
    assertTrue(player.findViewById(R.id.ie).getBackground() instanceof BitmapDrawable);
    assertEquals("base-apk2_wordpda_2011pf/tellerex_x100/s3/w002.mp3", playing(player));
    // Right after opening, the audio is only prepared; it starts once the interval has passed.
    assertEquals("the screen is not held for the interval", ShadowMediaPlayer.State.PREPARED,
        shadowOf(player.mediaPlayer).getState());
    waitInterval();
    assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.mediaPlayer).getState());

    finishAudio();
    // When card 1's clip ends, the player moves to card 2 and loads w003.
    assertEquals(2, myie.position);
    assertTrue(page(player).contains("ねこ"));
    assertEquals("base-apk2_wordpda_2011pf/tellerex_x100/s3/w003.mp3", playing(player));
  }

  @Test
  public void playbackRepeatsSkipsMarkedAndWrapsAfterTheLastCard() throws Exception {
    // With repeatCount 2, each card plays twice before the position moves on.
    settings().edit().putString("repeatCount", "2").commit();
    main list = Journey.openCardList().get();
    // Marks card 2 from the list so that playback passes over it.
    list.adapter.getView(2, null, list.getListView()).findViewById(R.id.icon).performClick();
    ActivityController<myie> controller = Journey.openPlayer(list, 1);
    myie player = controller.get();

    finishAudio();
    // After the first clip the position stays at 1 for the repeat.
    assertEquals("card 1 plays twice", 1, myie.position);
    finishAudio();
    // The second play of card 1 ends, and the marked card 2 is skipped, giving 3.
    assertEquals("marked card 2 is skipped", 3, myie.position);
    finishAudio();
    // Card 3's second play ends. The position wraps to 0, a toast shows the lastword text and w001
    // is loaded.
    finishAudio();
    assertEquals(0, myie.position);
    assertEquals(player.getString(R.string.lastword), ShadowToast.getTextOfLatestToast());
    assertEquals("base-apk2_wordpda_2011pf/tellerex_x100/s3/w001.mp3", playing(player));

    controller.pause().stop().destroy();
    // With playall on and one play per card, the marked card 2 now follows card 1.
    settings().edit().putBoolean("playall", true).putString("repeatCount", "1").commit();
    Journey.openPlayer(list, 1);
    finishAudio();
    assertEquals("playall plays marked cards too", 2, myie.position);
  }

  @Test
  public void menuPausesOpensSetupWithItsSpeedAndPlays() throws Exception {
    ActivityController<myie> controller = Journey.openPlayer(Journey.openCardList().get(), 0);
    myie player = controller.get();
    ShadowMediaPlayer audio = shadowOf(player.mediaPlayer);

    // Menu item 0 pauses, item 2 plays and item 1 opens setup.
    player.onOptionsItemSelected(new RoboMenuItem(0));
    waitInterval();
    // A pause before the interval ends keeps the audio at PREPARED instead of STARTED.
    assertEquals("a pause within the interval holds the audio", ShadowMediaPlayer.State.PREPARED, audio.getState());
    player.onOptionsItemSelected(new RoboMenuItem(2));
    // This pause comes after play, so the state is PAUSED; the play after it returns to STARTED.
    player.onOptionsItemSelected(new RoboMenuItem(0));
    assertEquals(ShadowMediaPlayer.State.PAUSED, audio.getState());
    player.onOptionsItemSelected(new RoboMenuItem(2));
    assertEquals(ShadowMediaPlayer.State.STARTED, audio.getState());

    // speedList values 3 and 5 select the x130 and x150 folders.
    String[][] speeds = {{"3", "x130"}, {"5", "x150"}};
    for (String[] speed : speeds) {
      player.onOptionsItemSelected(new RoboMenuItem(1));
      assertEquals(pref.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
      // Setup covers the player, so the player is paused and stopped, the setting changes, and
      // then the result is delivered before the restart, as on returning from pref.
      controller.pause().stop();
      settings().edit().putString("speedList", speed[0]).commit();
      shadowOf(player).receiveResult(shadowOf(player).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
      controller.restart().resume();
      // After the result, the player reloads card 0 from the chosen speed folder.
      assertEquals("base-apk2_wordpda_2011pf/tellerex_" + speed[1] + "/s3/w001.mp3", playing(player));
    }
  }

  @Test
  public void settingThatIsNoNumberIsToldAndPlayerStillOpens() throws Exception {
    // A repeatCount that is not a number makes the player show a FormatException toast, yet it
    // still shows card 0.
    settings().edit().putString("repeatCount", "twice").commit();
    myie player = Journey.openPlayer(Journey.openCardList().get(), 0).get();
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Setting is FormatException"));
    assertTrue(page(player).contains("たべる"));
  }

  @Test
  public void settingsScreenChoicesAreWhatThePlayerReads() throws Exception {
    main list = Journey.openCardList().get();
    list.onOptionsItemSelected(new RoboMenuItem(5));
    pref screen = (pref) Journey.next(list).get();
    // Menu item 5 on the card list opens the four-item setup screen. The values set below go
    // straight to stored preferences.
    assertEquals(4, screen.getPreferenceScreen().getPreferenceCount());
    ((CheckBoxPreference) screen.findPreference("playall")).setChecked(true);
    ((ListPreference) screen.findPreference("speedList")).setValue("3");
    ((EditTextPreference) screen.findPreference("repeatCount")).setText("4");
    ((EditTextPreference) screen.findPreference("intervalTime")).setText("0.25");

    // Opening the player reads the stored settings into its statics.
    Journey.openPlayer(list, 0);
    assertTrue(myie.playAll);
    assertEquals(3, myie.speedIndex);
    assertEquals(4, myie.repeatCount);
    // intervalTime is in seconds, so 0.25 becomes 250 ms.
    assertEquals(250, myie.intervalMs);
  }
}
