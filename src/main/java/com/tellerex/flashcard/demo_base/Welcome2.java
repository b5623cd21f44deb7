/*
 * Start screen that shows a version label and a status line and starts loading a notice. The start
 * button or the options menu opens the main player screen. The start button goes straight to the
 * player only while the static licensed and registered flags are both true. Otherwise it shows a
 * message, and when offline it asks the user to connect. The back key asks for confirmation, and
 * the menu also opens settings, an about box, an external course list activity and an uninstall
 * prompt.
 */
package com.tellerex.flashcard.demo_base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

public class Welcome2 extends Activity implements View.OnClickListener {

  /**
   * Static so showStatus works without an instance; it holds the status view of the most recently
   * created screen.
   */
  private static TextView statusView;
  private TextView versionView;
  TextView adView;
  private String versionLabel = "version ";
  
  /**
   * Used both as the query parameter for the notice page and as the path prefix passed to the main
   * activity.
   */
  String courseId = "base-apk2_wordpda_2011pf";

  /**
   * msgCode is a string resource id. Calling this before any onCreate has set statusView throws.
   */
  public static void showStatus(int msgCode) {
    statusView.setText(msgCode);
  }

  public static String noticeText = "??";
  public static String statusCode;
  public static String watermarkText;

  public static boolean licensed = true;
  public static boolean registered = true;
  /**
   * Always reports true.
   */
  public static boolean checkLicense() {
    boolean rs = true;
    return rs;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.welcome);

    statusView = findViewById(R.id.Smsg);

    versionView = findViewById(R.id.wVersion);

    adView = findViewById(R.id.Ad);
    // Makes links in the ad text respond to taps.
    adView.setMovementMethod(LinkMovementMethod.getInstance());
    findViewById(R.id.start).setOnClickListener(this);
    
    try {
      // Started before the version lookup in the same try, so a failed lookup does not prevent it.
      new LoadNoticeTask(this).execute();
      PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      versionLabel += pinfo.versionName;
      
    } catch (PackageManager.NameNotFoundException e) {
      // A missing package info leaves the label as "version ?".
      versionLabel += "?";
    }
    versionView.setText(versionLabel);
    // Stored in a static so the offline alert in onClick has a context to build on.
    appContext = this;
  }

  /**
   * Blocking fetch that returns the decoded noticekey value. It returns "x??" when offline, when
   * the page lacks the key, or when any step throws. The page is read whole in chunks of 4096
   * characters, and the value is taken seven characters past value= up to the next quote.
   */
  String fetchNotice() {
    if (isNetworkAvailable()) {
      String noticeUrl = "http://assist.publisher.example/assist/AP_apkfree_advmsg/idx2.php?courseid=" + courseId;
      try {
        InputStream in = new URL(noticeUrl).openStream();
        Reader reader = new InputStreamReader(in, "UTF-8");
        char[] buffer = new char[4096];
        StringBuilder sb = new StringBuilder();
        while (true) {
          int read = reader.read(buffer);
          // read returns -1 at the end of the stream; a zero count is also treated as the end.
          if (read <= 0) {
            break;
          }
          sb.append(buffer, 0, read);
        }
        reader.close();
        String page = sb.toString();
        int idx = page.indexOf("noticekey");
        String value;
        if (idx != -1) {
          int start = page.indexOf("value=", idx) + 7;
          value = page.substring(start, page.indexOf("\"", start));
        } else {
          value = "??";
        }
        if (!value.equals("??")) {
          return crypto.decodeWithChecksum(value);
        }
      } catch (Exception ex) {
      }
    }
    return "x??";
  }

  void clearRegistration() {
    // Writes a fixed placeholder into the named system setting, then confirms with a toast.
    Settings.System.putString(getContentResolver(), "tellerex", "-----");
    Toast.makeText(this, "OK !", Toast.LENGTH_SHORT).show();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    try {
      // The ids match those set in onCreateOptionsMenu. Any exception is logged, and the item
      // still counts as handled.
      switch (item.getItemId()) {
        case 0:
          startMainActivity();
          break;
        case 1:
          Intent intent = new Intent(this, pref.class);
          startActivity(intent);
          break;
        case 2:
          showAboutDialog();
          break;
        case 3: {
      	  // Ends the whole process, not just this activity.
      	  System.exit(0);
          break;
        }
        case 4: {
          Intent lmIntent = new Intent( "tellerex.intent.action.flashcardlist");
          // Explicit component in another package. If it is not installed, startActivity throws
          // and the catch below logs the error.
          lmIntent.setClassName("com.tellerex.flashcardmenu", "com.tellerex.flashcardmenu.ListAll");
          startActivity(lmIntent);
          break;
        }
        case 5:
          showUninstallDialog();
          break;
      }
    }
    catch(Exception ex) {
      Log.d("flashcard", ex.getMessage());
    }
    return true;
  }

  private void startMainActivity() {
    Intent intent = new Intent();
    // The extras carry the course id, both alone and as the prefix of a path, for the main
    // activity.
    intent.putExtra("menuTellerex", courseId + "/tellerex_x100/s3/d9cff849.mp3");
    intent.putExtra("mp3FilePath", courseId);
    intent.setClass(getBaseContext(), main.class);
    startActivity(intent);
  }
  @Override
  public void onClick(View v) {
    // The switch has no cases, so every click on a view using this listener starts the main
    // activity; onCreate registers only the start button.
    if (licensed && registered ) {
      switch (v.getId()) {
      }
      startMainActivity();
    } else {
      if (!registered || !licensed) {
        Toast.makeText(this, R.string.drmMsg, Toast.LENGTH_LONG).show();
        
        if (isNetworkAvailable()) {
          boolean checkOk = true;
          try {
            licensed = true;
          } catch (Exception ex) {
            licensed = false;
            checkOk = false;
          }
          if (!checkOk) {
            Intent intent  = new Intent();
            intent.setClass(this.getBaseContext(), WebDialog.class);
            intent.putExtra("dialogMode", "requestReg");
            this.startActivityForResult(intent, 0);
          }

        }
        else {
        // Uses the static appContext set in onCreate.
        Context ctC = appContext;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctC);
        builder.setTitle("單字卡")
           .setMessage("請連上網路後,再試一次!")
           .setPositiveButton(android.R.string.ok, null)
           .setCancelable(false)
           .create().show();
        }
      }
    }
  }

  /**
   * True only when an active network exists and reports itself connected; any exception gives
   * false.
   */
  public boolean isNetworkAvailable() {
    boolean isActivated = false;
    try {
      ConnectivityManager cm = (ConnectivityManager)
          getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = cm.getActiveNetworkInfo();
      isActivated = (networkInfo != null && networkInfo.isConnected());
    } catch(Exception ex) {}
    return isActivated;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed and opens a confirm dialog. Both buttons share one ExitDialogListener,
    // which is told which button was pressed.
    if(keyCode == KeyEvent.KEYCODE_BACK) {
      DialogInterface.OnClickListener exitListener =
          new ExitDialogListener(this);

      AlertDialog.Builder builder= new AlertDialog.Builder(this);
      builder.setIcon(R.mipmap.ic_launcher);
      builder.setTitle(R.string.app_name);
      builder.setMessage(R.string.exitMsg)
                          .setPositiveButton(R.string.exit, exitListener)
                          .setNegativeButton(R.string.noexit, exitListener)
                          .show();
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
  	// The second argument is the id checked in onOptionsItemSelected and the third sets display
  	// order, so exit (id 3) is shown second.
  	menu.add(0, 0, 0, R.string.start)
  	    .setIcon(R.drawable.ic_play);
  	menu.add(0, 3, 1, R.string.exit)       
        .setIcon(R.drawable.ic_exit);
  	
  	menu.add(0, 2, 2, R.string.about)
  	    .setIcon(R.mipmap.ic_launcher);
    
  	menu.add(0, 1, 3, R.string.setup)
  	    .setIcon(R.drawable.ic_pre);

  	menu.add(0, 4, 4, R.string.courseList);
  	menu.add(0, 5, 5, R.string.uninstall);
  	return true;
  }

  private void showAboutDialog() {
    String msg = versionLabel + getString(R.string.about_msg1)
                                + getString(R.string.about_msg2);
    // Appends a fixed suffix to the about text.
    msg += "Demo";
    new AlertDialog.Builder(this).setTitle(R.string.app_name)
         .setMessage(msg)
         .setIcon(R.mipmap.ic_launcher)
         .setNegativeButton(R.string.about1,
                  new OpenHomepageListener(this))
         .setPositiveButton("OK",
                    new IgnoreClickListener(this))
         .show();

  }

  /**
   * Confirm dialog whose Cancel and Yes buttons are handled by separate listeners.
   */
  private void showUninstallDialog() {
    String msg = getString(R.string.uninstallL);
    new AlertDialog.Builder(this)
        .setTitle(R.string.app_name)
        .setMessage(msg)
        .setIcon(R.mipmap.ic_launcher)
        .setNegativeButton("Cancel", new CancelClickListener(this))
        .setPositiveButton("Yes", new RetryClickListener(this))
        .show();
  }
  
  AesCipher crypto =  new AesCipher();
  /**
   * Set in each onCreate; static so onClick's offline alert uses the latest Welcome2.
   */
  static Context appContext;
}
