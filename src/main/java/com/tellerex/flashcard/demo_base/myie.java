/*
 * Plays a deck card by card. It renders the card at the static position as HTML in a WebView over
 * a watermark bitmap and plays that card's audio asset. showCurrentCard loads the page, prepares
 * the MediaPlayer and posts audioStarter after intervalMs. A SoundCompletionListener is registered
 * for clip ends, and advanceToNextCard updates playCount and position. Speed folder, repeat count,
 * play-all and interval come from default preferences through loadSettings.
 */
package com.tellerex.flashcard.demo_base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Random;

public class myie extends Activity {
	private WebView webView;

	/**
	 * Persisted per deck by main; set here from the WebView scale on save and on destroy.
	 */
	public static float zoomScale = 1.3f;
	/**
	 * Counts plays of the current card starting at 1, and is reset to 1 when the card changes.
	 */
	int playCount = 1;
	MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Set by the pause menu only when nothing is playing; the next start attempt consumes it.
	 */
	boolean paused = false;
	public static int position = 0;
	/**
	 * Preference speedList value: 3 selects the x130 audio folder, 5 the x150 folder, and any
	 * other value keeps x100.
	 */
	public static int speedIndex = 1;
	public static int repeatCount = 1;
	public static boolean playAll = false;
	/**
	 * Milliseconds to wait before audio starts, derived from the intervalTime setting in seconds.
	 */
	public static int intervalMs = 100;
	Runnable audioStarter = new AudioStartTask(this);

	/**
	 * The font size in points is placed between htmlHeadStart and htmlHeadEnd.
	 */
	private String htmlHeadStart = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
			+ "<head>" + "<style>" + "table,body{font-size:";
	private String htmlHeadEnd = "pt;}" + " div{line-height:50px;} "
			+ "</style></head>" + "<body topmargin=10 leftmargin=25 "
			+ "rightmargin=2 bottommargin=2>";
	private String htmlFooter = "</body></html>";

	// After the current card has been played repeatCount times, moves to the next
	// card that is unmarked (or any card when playAll is set), wrapping at the end.
	static void advanceToNextCard(myie activity) {
		int size = main.cards.size();
		int count = activity.playCount;
		// Example: with repeatCount 2 and playCount 1, playCount becomes 2 and position stays. The
		// next call resets playCount to 1 and searches from position+1.
		if (count >= repeatCount) {
			activity.playCount = 1;
			boolean found = false;
			// Example: with levels [0,1,0] and position 0, the search lands on 2. From position 2
			// nothing follows, so position wraps to 0 even if card 0 is marked.
			for (int i = position + 1; i < size; i++) {
				if (main.cards.get(i).getLevel() == 0 || playAll) {
					position = i;
					found = true;
					break;
				}
			}
			// With no next card to play, wraps to 0 with a notice.
			if (!found) {
				position = 0;
				Toast.makeText(activity, activity.getString(R.string.lastword),
						Toast.LENGTH_LONG).show();
			}
			return;
		}
		activity.playCount = count + 1;
	}

	final void showCurrentCard() {

		// position must be a valid index into main.cards; an empty deck throws here.
		Card card = main.cards.get(position);
		String displayText = card
				.toColoredHtml(main.jcnColor, main.chnColor);


		String htmlForPlay = htmlHeadStart + main.fontSize
				+ htmlHeadEnd
				+ "<DIV STYLE='color:" + main.jpnColor
				+ " ;font-weight:bold; font-family:" + main.fontName
				+ "'><b>" + displayText + "</b></DIV>"
				+ htmlFooter;

		webView.loadDataWithBaseURL(null, htmlForPlay,
						"text/html", "UTF-8", null);


		String audioPath = main.cards.get(position).getAudioPath();
		
		// Example: ".../tellerex_x100/a.mp3" with speedIndex 3 becomes ".../tellerex_x130/a.mp3";
		// every "x100" in the path is replaced.
		if (speedIndex==3) {
			audioPath=audioPath.replace("x100", "x130");
		} else if (speedIndex==5) {
			audioPath=audioPath.replace("x100", "x150");
		}
		
		try {
			// A pending pause swallows exactly one playback and is then cleared; AudioStartTask does
			// the same.
			if (paused) {
				paused = false;
				return;
			}
			
			// Audio is opened from the app assets, so the deck path passed to main must be
			// asset-relative.
			AssetFileDescriptor fd = getAssets().openFd(audioPath);
			
			// setDataSource requires an idle player. In any other state it throws
			// IllegalStateException, which ends in the "Continue..." toast.
			mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),
		            fd.getLength());
			fd.close();
		    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		    
		    PlaybackParams params = new PlaybackParams();
		    params.setSpeed(1.2f);
		    mediaPlayer.setPlaybackParams(params);
		    
		    // prepare blocks until the clip is ready; starting the clip is left to audioStarter.
		    mediaPlayer.prepare();
			
			// Audio starts once the configured interval has passed; the UI thread does not wait.
			webView.postDelayed(audioStarter, intervalMs);
		} catch (IllegalStateException e) {
			Toast.makeText(getApplicationContext(), "Continue...",
					Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), "2" + e.toString()+" "+audioPath,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ie);
		webView = findViewById(R.id.ie);
		
		String noticeText = Welcome2.noticeText;
		TextView adView = findViewById(R.id.Ad2);
		// The notice is shown only when it differs from this fixed marker, and LinkMovementMethod
		// makes its links clickable.
		if (!noticeText.equals("??")) {
			adView.setText(Html.fromHtml(noticeText));
		}
		adView.setMovementMethod(LinkMovementMethod.getInstance());  
		
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		
		Bundle b = getIntent().getExtras();
		position = b.getInt("position");

		// A scale of 0 leaves the initial zoom to the WebView default.
		webView.setInitialScale(0);
		
	    Display display = getWindowManager().getDefaultDisplay();
	    int w=display.getWidth();
	    int h=display.getHeight();
		
		// draws a rotated, semi-transparent watermark text as the page background
		Bitmap bitmap=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
	    Canvas canvas=new Canvas(bitmap);
		final float scale = getResources().getDisplayMetrics().density;
	    Paint p=new Paint();
	    // Example: 20 dp at density 2.0 gives (int)(40.5) = 40 pixels.
	    int pixels = (int) (20 * scale + 0.5f);
	    p.setTextSize(pixels);
	    p.setColor(Color.GRAY);
	    p.setAlpha(70);
	    canvas.rotate(-45);
	    Random random=new Random();
	    String watermark="AcmeCard DEMO#AcmeCard DEMO#AcmeCard DEMO";
	    // The drawn string is four copies long, so any random start below one copy's length still
	    // leaves a long tail to draw.
	    Welcome2.watermarkText=watermark;
	    watermark=watermark+Welcome2.watermarkText+Welcome2.watermarkText+Welcome2.watermarkText;
	    int l=Welcome2.watermarkText.length();
	    // Rows step by the text height less one pixel from -h to h on the canvas rotated -45
	    // degrees, so the diagonal rows cover the screen. Each row starts at a random offset.
	    for (int yy=-h; yy<h; yy+=pixels-1){
	        int start=random.nextInt(l);
	        String toDraw=watermark.substring(start);
	        canvas.drawText(toDraw, yy-h, pixels*4+(w/2+yy), p);
	    } 
	    BitmapDrawable bg=new BitmapDrawable(bitmap);    
		
		
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setBackgroundDrawable(bg);

		// After a recreation, the position saved under "Pos" overrides the one from the intent.
		if (null != icicle) {
			myie.position = icicle.getInt("Pos");
		}

		loadSettings();
		mediaPlayer.setOnCompletionListener(new SoundCompletionListener(this));
	}

	private void loadSettings() {
		SharedPreferences settings;
		try {
			settings = PreferenceManager.getDefaultSharedPreferences(this);
			playAll = settings.getBoolean("playall", false);
			// Preference strings are parsed as numbers. A bad value shows a toast and leaves the
			// fields after it at their previous values.
			speedIndex = Integer.parseInt(settings.getString("speedList", "1"));
			repeatCount = Integer
					.parseInt(settings.getString("repeatCount", "1"));
			float intervalS =Float.parseFloat(settings.getString("intervalTime",
					"0.1"));
			// Example: "0.1" gives 100 ms, and "1.5" gives 1500.
			intervalMs = (int)(intervalS*1000);
		} catch (NumberFormatException e) {
			Toast.makeText(getBaseContext(),
					"Setting is FormatException " + e.toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	final void showHtmlMessage(String msg) {
		StringBuilder msgBuilder = new StringBuilder();
		msgBuilder
		.append("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><body>")
		.append("<table height=\"100%\" width=\"100%\">")
		.append("<tr><td align=\"center\">")
		.append("<font size=5>")
		.append(msg).append("</font></td></tr></table></body></html>");
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setBackgroundResource(R.drawable.proglogo3);
		webView.loadDataWithBaseURL(null, msgBuilder.toString(),
				"text/html; charset=UTF-8", "UTF-8", " ");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Preferences are reread whenever a started activity returns, such as the settings screen
		// from menu item 1.
		loadSettings();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem pauseMenu = menu.add(0, 0, 0, R.string.pause);
		pauseMenu.setIcon(R.drawable.ic_stop);
		MenuItem setMenu = menu.add(0, 1, 1, R.string.setup);
		setMenu.setIcon(R.drawable.ic_pre);
		MenuItem playMenu = menu.add(0, 2, 2, R.string.play);
		playMenu.setIcon(R.drawable.ic_play);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The zoom is taken before the WebView goes away, so main can save it in its own
		// onDestroy.
		myie.zoomScale = webView.getScale();
		// The pending start is removed before the player is released and cleared.
		webView.removeCallbacks(audioStarter);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// Pause flag stays set only when nothing is playing, so the next start (a pending one,
			// or the next showCurrentCard's) is skipped.
			paused = true;
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				paused = false;
			}
			break;
		case 1:
			// Cancels any pending start, then stops and resets the player to idle so the next
			// showCurrentCard can set a new data source.
			webView.removeCallbacks(audioStarter);
			mediaPlayer.stop();
			mediaPlayer.reset();
			startActivityForResult(new Intent(this, pref.class), 0);
			break;
		// Resumes a paused clip, then falls through to default, which only breaks.
		case 2:
			if (!mediaPlayer.isPlaying())
				mediaPlayer.start();
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hands the position back to the list screen, which selects it on resume.
		main.currentPosition = myie.position;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads the key "Pos" back.
		outState.putInt("Pos", myie.position);
		myie.zoomScale = webView.getScale();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// When not registered, the expiry message replaces the card and no audio is prepared.
		if (!Welcome2.registered) {
			showHtmlMessage(getString(R.string.drmExpire));
			return;
		}
		showCurrentCard();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
