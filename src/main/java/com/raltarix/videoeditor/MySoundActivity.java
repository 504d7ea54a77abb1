/*
 * Builds a grid of audio tiles from a one-time MediaStore query in onCreate, and a quick-action
 * popup whose handler acts on whichever tile was tapped last. The tapped item goes into
 * itemSeleted. Play and Share hand its content Uri to a chooser, and Rate opens the store page.
 * Delete asks first, then removes the MediaStore row on a background task and, on success,
 * refreshes the grid from listAllMySounds. Back always returns to the home menu.
 */
package com.raltarix.videoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.raltarix.selectaudio.SelectAudioAdapter;
import com.raltarix.utils.RateUtils;
import com.raltarix.videos.MVBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * Lists the MediaStore audio files whose path contains "MOVIE_STUDIO", newest first, with play,
 * share, rate and delete actions.
 */
public class MySoundActivity extends Activity {
	/**
	 * The items shown: getMySounds fills it once and DeleteTask removes from it.
	 */
	private List<MVBean> listAllMySounds = new ArrayList<MVBean>();
	private SelectAudioAdapter adapter;
	private ImageView imgNoMedia;
	private QuickAction mQuickAction;
	/**
	 * Set by the grid tap and read later by the popup's actions and the delete dialog; null until
	 * the first tap.
	 */
	private MVBean itemSeleted;

	/**
	 * Action ids given to the popup items and matched in its click handler.
	 */
	private static final int ID_PLAY = 1;
	private static final int ID_SHARE = 2;
	private static final int ID_RATE = 3;
	private static final int ID_DELETE = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_sound_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		GridView gridGallery = findViewById(R.id.gridGallery);
		adapter = new SelectAudioAdapter(getApplicationContext());
		gridGallery.setAdapter(adapter);
		gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The popup is anchored to the tapped tile; it exists by then, since onCreate
				// builds it before any tap can arrive.
				mQuickAction.show(v);
				itemSeleted = adapter.getItem(position);
			}
		});
		imgNoMedia = findViewById(R.id.imgNoMedia);
		listAllMySounds = getMySounds();
		showList();
		if (listAllMySounds.isEmpty()) {
			Toast.makeText(getApplicationContext(), "You don't have any file", Toast.LENGTH_LONG).show();
		}

		mQuickAction = new QuickAction(this);
		mQuickAction.addActionItem(new ActionItem(ID_PLAY, "Play", ContextCompat.getDrawable(this, android.R.drawable.ic_menu_slideshow)));
		mQuickAction.addActionItem(new ActionItem(ID_SHARE, "Share", ContextCompat.getDrawable(this, android.R.drawable.ic_menu_share)));
		mQuickAction.addActionItem(new ActionItem(ID_RATE, "Rate", ContextCompat.getDrawable(this, android.R.drawable.ic_input_get)));
		mQuickAction.addActionItem(new ActionItem(ID_DELETE, "Delete", ContextCompat.getDrawable(this, android.R.drawable.ic_menu_delete)));
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				if (actionId == ID_PLAY) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(itemSeleted.uri, "audio/*");
					startChooser(intent, "Open Audio", "Not found application to play");
				} else if (actionId == ID_SHARE) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("audio/*");
					intent.putExtra(Intent.EXTRA_STREAM, itemSeleted.uri);
					startChooser(intent, "Share Audio", "Not found application to share");
				} else if (actionId == ID_RATE) {
					RateUtils.openApp(getApplicationContext().getPackageName(), MySoundActivity.this);
				} else if (actionId == ID_DELETE) {
					deleteFile();
				}
			}
		});
	}

	/**
	 * Any exception from starting the chooser, not only a missing app, ends in the notFound toast.
	 */
	private void startChooser(Intent intent, String title, String notFound) {
		try {
			startActivity(Intent.createChooser(intent, title));
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), notFound, Toast.LENGTH_LONG).show();
		}
	}

	private void showList() {
		adapter.addAll(listAllMySounds);
		// The no-media image shows only when the adapter holds nothing.
		imgNoMedia.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * The app's own audio files: rows are read by _ID ascending and reversed, so the newest comes
	 * first.
	 */
	private ArrayList<MVBean> getMySounds() {
		ArrayList<MVBean> sounds = new ArrayList<MVBean>();
		String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID};
		Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Audio.Media._ID);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				MVBean bean = new MVBean();
				bean.id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
				bean.sdcardPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
				// The content Uri is the collection Uri plus the row id: id "42" gives
				// .../audio/media/42.
				bean.uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(bean.id));
				// A row with a null DATA is skipped rather than matched.
				if (bean.sdcardPath != null && bean.sdcardPath.contains("MOVIE_STUDIO")) {
					sounds.add(bean);
				}
			}
			cursor.close();
		}
		Collections.reverse(sounds);
		return sounds;
	}

	private void deleteFile() {
		// Not cancelable, so the dialog closes only through Yes or No.
		new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage("Are you sure to delete file?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The task keeps the item chosen now, so a later tap cannot change which file is
				// deleted.
				new DeleteTask(itemSeleted).execute();
			}
		}).setNeutralButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		}).setCancelable(false).show();
	}

	class DeleteTask extends AsyncTask<Void, Void, Boolean> {
		MVBean item;

		DeleteTask(MVBean item) {
			this.item = item;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// A SecurityException from the provider yields false and leaves the list
				// untouched.
				getContentResolver().delete(item.uri, null, null);
				return true;
			} catch (SecurityException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean deleted) {
			if (deleted) {
				// Only a successful delete changes the list and the grid.
				listAllMySounds.remove(item);
				showList();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// HomeMenus is started before the activity finishes, so back always lands on the home
		// menu.
		Intent intent = new Intent();
		intent.setClass(this, HomeMenus.class);
		startActivity(intent);
		super.onBackPressed();
	}
}
