/*
 * Checks the web dialog in its requestReg and checkDrm modes. When the local PublisherServer
 * refuses every licence request, the dialog must show its errorDtn page and end with
 * RESULT_CANCELED. Each run joins the dialog's named worker thread, DoReg or DoDrm, so the page
 * and result are final before they are read.
 */
package com.tellerex.flashcard.demo_base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import publisher.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

  /** Opens the dialog in a mode, as Welcome2 would, and waits for its server round to end. */
  private static WebDialog run(Intent intent, String thread) throws Exception {
    WebDialog dialog = Robolectric.buildActivity(WebDialog.class, intent).setup().get();
    for (Thread running : Thread.getAllStackTraces().keySet()) {
      if (running.getName().equals(thread)) {
        // Waits at most 10 seconds, so a hung request fails the asserts instead of stalling the
        // run.
        running.join(10000);
      }
    }
    return dialog;
  }

  @Test
  public void registrationAndLicenceCheckAreRefused() throws Exception {
    PublisherServer server = new PublisherServer("notice");
    try {
      Intent register = new Intent(RuntimeEnvironment.getApplication(), WebDialog.class)
          .putExtra("dialogMode", "requestReg");
      // Copies the register intent, then replaces the mode and adds the user and course to check.
      Intent check = new Intent(register).putExtra("dialogMode", "checkDrm")
          .putExtra("userID", "user1").putExtra("courseID", "base-apk2_wordpda_2011pf");
      for (WebDialog dialog : new WebDialog[] {run(register, "DoReg"), run(check, "DoDrm")}) {
        ShadowWebView.LoadData shown = shadowOf(dialog.webView).getLastLoadData();
        assertEquals("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
            + "<body><center><b><font size=5>???  " + dialog.getString(R.string.errorDtn)
            + "</font></b></center></body></html>", shown.data);
        // A refused request leaves the caller with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
      }
    } finally {
      // Stopped in finally so port 80 is freed for later tests even when an assert fails.
      server.stop();
    }
  }
}
