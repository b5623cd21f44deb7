/*
 * Lists a deck's cards and holds the deck and display colors in static fields that the player
 * screen reads. onCreate takes the deck path from the intent extras and restores that deck's
 * position, zoom and colors from preferences. It then starts MainRefreshTask on its own thread
 * behind a progress dialog. loadCards reads the card asset, restores saved levels by index and
 * posts uiUpdater to the UI thread. onDestroy writes the settings back and serializes every card's
 * level to a private file named after the deck path.
 */
package com.tellerex.flashcard.demo_base;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class main extends ListActivity implements
		OnColorSelectedListener {

	/**
	 * Indexed in step with myie.position; onCreate and loadCards each replace it with a new list.
	 */
	public static ArrayList<Card> cards;

	/**
	 * Card to select on resume; myie.onPause writes its position here, and onDestroy saves it per
	 * deck.
	 */
	public static int currentPosition = 0;
	public static String fontName = "MS Mincho";
	public static int fontSize = 30;
	/**
	 * Player page colors: jpnColor colors the outer block holding the reading, jcnColor the kanji
	 * and chnColor the meaning. Each must parse with Color.parseColor when the picker opens.
	 */
	public static String jpnColor = "#00a0e9";
	public static String jcnColor = "#0000ff";
	public static String chnColor = "#323232";

	String mp3FilePath;
	String menuName;
	private Runnable loader;
	ProgressDialog progressDialog = null;

	/**
	 * Chooses the field the next picker result updates: 0 is jpnColor, 1 is chnColor and any other
	 * value is jcnColor.
	 */
	private int colorTarget;
	/**
	 * onCreate overwrites all three entries with color resources.
	 */
	public int[] colors = { 0, 1, 2 };
	CardListAdapter adapter;
	Runnable uiUpdater = new MainListUpdateTask(this);

	// Reads the card list asset: one card per line, fields separated by "@@"
	// (kanji, reading, meaning, audio path); ".tellerex" and ".mp3" assets are encoded.
	static void loadCards(main activity, String assetPath) {
		try {
			cards = new ArrayList<Card>();
			// The extension picks the reader. For example, "deck.tellerex" gives "tellerex" and
			// goes through readDecodedAsset, while "deck.txt" is read as a plain asset in the
			// platform default charset.
			String extension = assetPath.substring(assetPath.lastIndexOf('.') + 1);
			BufferedReader reader;
			if (!extension.equals("tellerex") && !extension.equals("mp3")) {
				reader = new BufferedReader(new InputStreamReader(
						activity.getResources().getAssets().open(assetPath)));
			} else {
				byte[] decoded = activity.readDecodedAsset(assetPath);
				ByteArrayInputStream stream = new ByteArrayInputStream(decoded);
				reader = new BufferedReader(new InputStreamReader(stream, "UTF8"));
			}
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				// A line containing "OPTIONS" anywhere is skipped rather than parsed as a card.
				if (line.indexOf("OPTIONS") != -1) {
					continue;
				}
				// A line with fewer than four "@@" fields throws, which ends loading and keeps the
				// cards read so far, with their levels.
				String[] fields = line.split("@@");
				// Audio paths point into the "tellerex_x100" folder; myie swaps "x100" for the faster
				// speed folders.
				String audioPath = activity.mp3FilePath + File.separator + "tellerex_x100"
						+ File.separator + fields[3].replace("\\", File.separator);
				// Example: with mp3FilePath "deck", the line "K@@R@@M@@sub\a.mp3" gives a card
				// with audio path "deck/tellerex_x100/sub/a.mp3" where the separator is "/".
				cards.add(new Card(fields[0], fields[1], fields[2], audioPath));
			}
			reader.close();
		} catch (Exception e) {
			// An unreadable or undecodable asset also ends here, leaving the list empty or
			// partial.
			Log.e("BACKGROUND_PROC", e.getMessage());
		}
		// Levels are restored after loading, even one that stopped early, since they are matched
		// by index.
		activity.restoreProgress();
		// runOnUiThread lets loadCards run on a worker thread while the list update itself happens
		// on the UI thread.
		activity.runOnUiThread(activity.uiUpdater);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.main);
		cards = new ArrayList<Card>();
		// The adapter is bound to the empty list created just above.
		adapter = new CardListAdapter(this, this,
				R.layout.row_horizontal, cards);
		this.setListAdapter(adapter);
		
		
		// setupListView sets the layout again and attaches the item click listener; it runs again
		// on each configuration change.
		this.setupListView();
		
		colors[0]=this.getResources().getColor(R.color.lightblue);
		colors[1]=this.getResources().getColor(R.color.lightblue2);
		colors[2]=this.getResources().getColor(R.color.darkgreen);

		// getExtras must return a bundle here; both keys are expected from the launching screen.
		Bundle b = getIntent().getExtras();
		menuName = b.getString("menuTellerex");
		mp3FilePath = b.getString("mp3FilePath");

		SharedPreferences settings = getSharedPreferences("tellerexPrefs", MODE_PRIVATE);

		// Preferences are keyed by mp3FilePath so each deck keeps its own position, zoom and colors.
		currentPosition = settings.getInt(mp3FilePath + ":curPos", 0);
		// zoomScale is a static on myie, which updates it from the WebView's scale.
		myie.zoomScale = settings.getFloat(mp3FilePath + ":zoomScale", 1.3f);
		jpnColor = settings.getString(mp3FilePath + ":jpnColor", jpnColor);
		jcnColor = settings.getString(mp3FilePath + ":jcnColor", jcnColor);
		chnColor = settings.getString(mp3FilePath + ":chnColor", chnColor);

		loader = new MainRefreshTask(this);
		// Loading runs on a separate thread, so onCreate goes on to show the progress dialog while
		// the deck loads.
		new Thread(null, loader, "MagentoBackground").start();

		progressDialog = ProgressDialog.show(this, getString(R.string.waitMsg),
				getString(R.string.retrievingData), true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SharedPreferences.Editor editor = getSharedPreferences("tellerexPrefs", MODE_PRIVATE)
				.edit();
		editor.putInt(mp3FilePath + ":curPos", currentPosition);
		editor.putString(mp3FilePath + ":jpnColor", jpnColor);
		editor.putString(mp3FilePath + ":jcnColor", jcnColor);
		editor.putString(mp3FilePath + ":chnColor", chnColor);
		editor.putFloat(mp3FilePath + ":zoomScale", myie.zoomScale);
		editor.commit();
		try {
			FileOutputStream fos = openFileOutput(mp3FilePath + ".ski",
					MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			// Levels are saved as one int array in card order, and restoreProgress matches them
			// back by index. Reordering lines in the deck asset therefore moves progress to other
			// cards.
			int[] saveArray = new int[main.cards.size()];
			for (int i = 0; i < main.cards.size(); i++) {
				saveArray[i] = main.cards.get(i).getLevel();
			}
			oos.writeObject(saveArray);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without registration, Welcome2.showStatus is called with the checkDrm string and the
		// list closes itself.
		if (!Welcome2.registered) {
			Welcome2.showStatus(R.string.checkDrm);
			this.finish();
		}
		// Scrolls back to the card last shown in the player.
		getListView().setSelection(currentPosition);
	}

	final void restoreProgress() {
		ObjectInputStream ois = null;
		try {
			FileInputStream fis = openFileInput(mp3FilePath + ".ski");
			ois = new ObjectInputStream(fis);
			// Saved levels beyond the current card list are left out.
			int[] saveArray = (int[]) ois.readObject();
			// When the file holds fewer levels than there are cards, the extra cards keep level 0.
			// A missing file ends in the IOException branch, and every level stays 0.
			for (int i = 0; i < saveArray.length && i < main.cards.size(); i++) {
				main.cards.get(i).setLevel(saveArray[i]);
			}
			ois.close();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// Skips the 128-byte header, reverses the remaining bytes and inverts each one.
	private byte[] readDecodedAsset(String assetFilePath){
		byte[] inBuff=null;
		try {
			InputStream in = getResources().getAssets().open(assetFilePath);

			int length = in.available();
			inBuff = new byte[length];
			in.read(inBuff);
			in.close();
			
			// Example: a 1,128-byte asset gives a 1,000-byte body, and body bytes [01, 02] become
			// [FD, FE] after reversing and inverting. An asset shorter than 128 bytes gives a
			// negative size, falls into the catch and returns null.
			byte[] body = new byte[length-128];
			byte[] reversedBinary = new byte[length-128];
			System.arraycopy(inBuff, 128, body, 0, body.length);
			
			int bodySize = body.length;
			for (int i = 0; i < bodySize; i++) {
				reversedBinary[i] = body[bodySize - i - 1];
			}
			for (int i = 0; i < bodySize; i++) {
				reversedBinary[i] = (byte) (reversedBinary[i]^0xff);
			}
			return reversedBinary;
		} catch (Exception e) {
            Log.e("acmecard",e.getMessage());
		}
        // A null result makes loadCards fail inside its try and end with no cards.
        return null;
	}
	
	private void setupListView() {
		this.setContentView(R.layout.main);
		ListView listView = getListView();
		listView.setOnItemClickListener(new MainItemClickListener(this));
		listView.setDivider(null);
		listView.setDividerHeight(0);
	}

	
	@Override
	public void onColorSelected(int color) {
		// toHexString of an opaque ARGB int gives eight digits, and dropping the first two keeps
		// RRGGBB. Example: 0xFF00A0E9 gives "ff00a0e9", then "#00a0e9".
		String 	hexColor = Integer.toHexString(color);
		String hexColorRRGGBB = "#"+hexColor.substring(2);

		if (colorTarget == 0) { 
			jpnColor = hexColorRRGGBB;
		} else if (colorTarget == 1) {
			chnColor = hexColorRRGGBB;
		} else jcnColor = hexColorRRGGBB;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		this.setupListView();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem large = menu.add(0, 0, 0, "Large");
		large.setIcon(R.drawable.ic_sound_on);

		MenuItem small = menu.add(0, 1, 1, "Small");
		small.setIcon(R.drawable.ic_sound_off);

		menu.add(0, 2, 2, R.string.jpncolor);
		menu.add(0, 3, 3, R.string.jcncolor);
		menu.add(0, 4, 4, R.string.chncolor);

		MenuItem settingItem = menu.add(0, 5, 5, R.string.setup);
		settingItem.setIcon(R.drawable.ic_pre);
		
		large.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		small.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Dialog pickerDialog;
		
		// Ids follow the menu.add order: 2 to 4 pick a color field and 5 opens settings.
		// colorTarget is set before the picker opens because onColorSelected reads it when the
		// pick arrives.
		switch (item.getItemId()) {
		case 2:
			colorTarget =0;
			pickerDialog = new ColorPickerDialog(this,
					this, Color.parseColor(jpnColor));
			pickerDialog.show();
			break;
		case 3:
			colorTarget =2;
			pickerDialog = new ColorPickerDialog(this,
					this, Color.parseColor(jcnColor));
			pickerDialog.show();
			break;
		case 4:
			colorTarget =1;
			pickerDialog = new ColorPickerDialog(this,
					this, Color.parseColor(chnColor));
			pickerDialog.show();
			break;
		case 5:
			startActivity(new Intent(this, pref.class));
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Redraws the rows each time the activity becomes visible, picking up changes made
		// meanwhile to the shared cards or colors.
		adapter.notifyDataSetChanged();
	}
}
