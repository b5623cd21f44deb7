/*
 * Shows a WebView and, depending on the dialogMode extra, starts a background task for
 * registration or a DRM check. requestRegistration and checkDrm both call fetchDtnStatus first. It
 * sends a freshly generated session code and accepts the server's dtn only if the reply echoes
 * sixteen characters of that code. They then post the code, dtn and device details through the
 * WebView, so the server's page becomes the visible content; on failure an error page is shown
 * through showMessage.
 */
package com.tellerex.flashcard.demo_base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

import java.security.SecureRandom;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

public class WebDialog extends Activity {
  WebView webView;
  Context context;

  private String dialogMode;
  private Runnable regTask;
  private Runnable drmTask;
  String userId;
  String courseId;
  /**
   * Makes checkDrm send its request at most once per activity instance; later calls return true at
   * once.
   */
  boolean drmChecked = false;

  AesCipher crypto = new AesCipher();

  /**
   * Set by fetchDtnStatus and reused by requestRegistration and checkDrm, so fetchDtnStatus must
   * run first.
   */
  String sessionCode = null;

  /**
   * Blocking network call, so it must stay off the UI thread. It returns "xx" when anything
   * throws, "???" on a non-200 status, and "??" when the echoed characters are missing or differ.
   * Otherwise it returns the reply's dtn value, which is itself "??" if that field is absent.
   */
  final String fetchDtnStatus() {
    String rtnState = "xx";
    String dtn = "??";

    HttpPost httppost = new HttpPost(
        "http://elearning.publisher.example/apkdtn/index.php");

    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

    // 127 random digits followed by a check digit that pads their sum to a multiple of 8
    StringBuilder codeBuilder = new StringBuilder();
    SecureRandom random = new SecureRandom();
    int digitSum = 0;
    for (int i = 0; i < 127; i++) {
      int digit = random.nextInt(10);
      digitSum += digit;
      codeBuilder.append(digit);
    }
    // Example: digits summing to 300 give 300 % 8 = 4, so the check digit is 4 and the total is
    // 304. A sum already divisible by 8 gives check digit 8, which is still one character, so the
    // code is always 128 characters.
    int checkDigit = 8 - digitSum % 8;
    codeBuilder.append(checkDigit);
    sessionCode = (checkDigit + digitSum) % 8 == 0 ? codeBuilder.toString() : "ERRORPASS";

    // The session code is sent only in encoded form, in the In1 field. The reply's Out1 field is
    // decoded with the same cipher before the comparison.
    nameValuePairs.add(new BasicNameValuePair("In1",
        crypto.encodeWithChecksum(sessionCode)));

    try {
      httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
      HttpClient httpclient = new DefaultHttpClient();

      HttpResponse response = httpclient.execute(httppost);
      if(response.getStatusLine().getStatusCode() == 200) {
        String strResult = EntityUtils.toString(response.getEntity());
        String inputCheckStr = extractValue("Out1", strResult);
        inputCheckStr = crypto.decodeWithChecksum(inputCheckStr);

        dtn = "??";

        // the server must answer with these characters of the session code
        int[] intArray = new int[16];
        intArray[0] = 94; intArray[8] = 28;
        intArray[1] = 96; intArray[9] = 33;
        intArray[2] = 58; intArray[10] = 77;
        intArray[3] = 22; intArray[11] = 103;
        intArray[4] = 111;intArray[12] = 83;
        intArray[5] = 90; intArray[13] = 124;
        intArray[6] = 121;intArray[14] = 82;
        intArray[7] = 20; intArray[15] = 43;

        char[] ts16 = new char[16];

        boolean checkOk = false;
        if(inputCheckStr != null) {
          try {
            // Any exception while picking or comparing the characters is caught and leaves checkOk
            // false.
            for(int i = 0; i < 16; i++) {
              ts16[i] = sessionCode.charAt(intArray[i]);
            }
            if (inputCheckStr.equals(new String(ts16))) {
              checkOk = true;
            }
          } catch(Exception e2) {}
        }

        if (checkOk) {
          dtn = extractValue("dtn", strResult);
          rtnState ="" + dtn;
        }
        else {
          rtnState = "??";
        }
      } else {
        rtnState = "???";
      }
    } catch(Exception e) {
      Log.d("flashcard", e.getMessage());
      e.printStackTrace();
    }
 
    return rtnState;
  }

  /**
   * When the dtn is valid, posts the session code, the dtn, and the encoded subscriber id plus
   * device key to the registration page, and returns true. Otherwise it shows an error page with
   * the failure sentinel and returns false.
   */
  boolean requestRegistration() {
    String dtn = fetchDtnStatus();
    boolean ok;
    if (!dtn.equals("??") && !dtn.equals("???") && !dtn.equals("xx")) {
      String info = getSubscriberId() + "@@@" + getDeviceKey();
      String postData = "In1=" + crypto.encodeWithChecksum(sessionCode)
          + "&dtn=" + dtn
          + "&devinfo=" + crypto.encodeWithChecksum(info);
      webView.postUrl("http://elearning.publisher.example/apkreg/index.php",
          EncodingUtils.getBytes(postData, "BASE64"));
      ok = true;
    } else {
      showMessage(dtn + "  " + getString(R.string.errorDtn));
      ok = false;
    }
    return ok;
  }

  /**
   * Same flow as requestRegistration but against the DRM page, with the user and course ids added
   * to the device info. It returns true both after posting and when a check has already run.
   */
  boolean checkDrm() {
    boolean ok = true;
    if (!drmChecked) {
      drmChecked = true;
      Log.d("flashcard", "cechkDrm userID=" + userId + " cid=" + courseId);
      String dtn = fetchDtnStatus();
      if (!dtn.equals("??") && !dtn.equals("???") && !dtn.equals("xx")) {
        String subId = getSubscriberId();
        String info = userId + "@@@" + courseId + "@@@" + subId + "@@@" + getDeviceKey();
        String postData = "In1=" + crypto.encodeWithChecksum(sessionCode)
            + "&dtn=" + dtn
            + "&devinfo=" + crypto.encodeWithChecksum(info);
        webView.postUrl("http://elearning.publisher.example/apkdrm/index.php",
            EncodingUtils.getBytes(postData, "BASE64"));
      } else {
        showMessage(dtn + "  " + getString(R.string.errorDtn));
        ok = false;
      }
    }
    return ok;
  }

  /**
   * Finds the first occurrence of name, then the next value= after it, and returns the text from
   * seven characters on (past value=") up to the next double quote. For example, dtn value="42"
   * yields 42. Returns "??" when name is absent.
   */
  private String extractValue(String name, String strResult) {
      String tx = "??";
      int idx = strResult.indexOf(name);
      if(idx!=-1) {
        idx = strResult.indexOf("value=",idx) + 7;
        int eTarget = strResult.indexOf("\"",idx);
        tx = strResult.substring(idx, eTarget);
      }
      return tx;
  }

  /**
   * Replaces the WebView content with msg centred in large bold text; msg is inserted into the
   * HTML unchanged.
   */
  final void showMessage(String msg) {
      webView.loadData("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
          +"<body><center><b><font size=5>"
          +msg
          +"</font></b></center></body></html>", "text/html", "UTF-8");
  }

  /**
   * When the SIM is ready, joins the Android ID, device ID, subscriber ID and SIM serial with
   * hyphens; otherwise returns "??".
   */
  final String getDeviceKey() {
    String aid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

    TelephonyManager tm = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

    String deviceId = tm.getDeviceId();

    String subId = tm.getSubscriberId();

    String xKey;
    if (tm.getSimState()==TelephonyManager.SIM_STATE_READY) {
      xKey = aid + "-" + deviceId+"-"+subId+"-"+tm.getSimSerialNumber();
    } else {
      xKey = "??";

    }
    return xKey;
  }

  /**
   * Returns "??" when the SIM is not ready or the telephony lookup throws.
   */
  final String getSubscriberId() {
    String subId = "??";
    try {
      TelephonyManager tm = (TelephonyManager)
          getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

      if (tm.getSimState()==TelephonyManager.SIM_STATE_READY) {
        subId = tm.getSubscriberId();
      }
    } catch(Exception ex) {
    }
    return subId;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    webView = new WebView(this);
    // Turns off saved passwords and form data, and the cache and history are cleared next, so
    // nothing from an earlier session is reused.
    webView.getSettings().setSavePassword(false);
    webView.getSettings().setSaveFormData(false);
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setBuiltInZoomControls(true);

    webView.clearCache(true);
    webView.clearHistory();

    webView.setWebChromeClient(new JsAlertChromeClient(this));

    webView.setWebViewClient(new PageLoadClient(this));

    setContentView(webView);
    // A transparent colour lets the drawable set on the next line show behind the pages.
    webView.setBackgroundColor(Color.TRANSPARENT);
    webView.setBackgroundResource(R.drawable.proglogo3);
    context = WebDialog.this;
    // Placeholder page that stays until a network result or error message replaces it.
    showMessage("網路傳輸中");
    
    Intent callerIntent = getIntent();
    Bundle mBundle = callerIntent.getExtras();
    // The launching intent needs extras with a dialogMode. An unknown mode starts no task and
    // leaves the placeholder page.
    dialogMode = mBundle.getString("dialogMode");
    if (dialogMode.equals("requestReg")) {
      regTask = new CloseIfNotReadyTask(this);
      Thread thread = new Thread(null, regTask, "DoReg");
      thread.start();
    } else if (dialogMode.equals("checkDrm")) {
      // The ids are read before the DRM task starts because checkDrm adds them to the device info.
      userId = mBundle.getString("userID");
      courseId = mBundle.getString("courseID");
      drmTask = new CloseIfNotPlayingTask(this);
      Thread thread = new Thread(null, drmTask, "DoDrm");
      thread.start();
    }
  }
	@Override
	protected void onPause() {
		super.onPause();
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
