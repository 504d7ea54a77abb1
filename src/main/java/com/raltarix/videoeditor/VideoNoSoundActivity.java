/*
 * Lists the device's MediaStore videos whose file path contains MOVIE_STUDIO in a grid, newest _ID
 * first, with a banner ad. Tapping a tile stores it in itemSeleted and opens a QuickAction menu
 * that plays, shares or deletes that video, or opens the app for rating. Deletion runs in
 * DeleteTask. On Android Q and later a RecoverableSecurityException starts the system consent
 * prompt under REQUEST_DELTE, and onActivityResult reruns the delete for itemSeleted, whose id
 * survives recreation through the saved state. A successful delete removes the item from
 * listAllMyMVs and rebuilds the adapter from that list.
 */
package com.raltarix.videoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.RecoverableSecurityException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.raltarix.myvideos.VideoNoSoundAdapter;
import com.raltarix.utils.AppConstants;
import com.raltarix.utils.RateUtils;
import com.raltarix.videos.MVBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class VideoNoSoundActivity extends Activity {
	private List<MVBean> listAllMyMVs = new ArrayList<MVBean>();
	private VideoNoSoundAdapter adapter;
	private Handler handler;
	private GridView gridGallery;
	private ImageView imgNoMedia;
	private QuickAction mQuickAction;

	/**
	 * Action ids given to the menu items and matched in the menu click listener.
	 */
	private static final int ID_PLAY = 1;
	private static final int ID_SHARE = 2;
	private static final int ID_RATE = 3;
	private static final int ID_DELETE = 4;
	/**
	 * Target of every menu action and of DeleteTask's list update; it is set on each grid tap.
	 */
	private MVBean itemSeleted;
	private AdView mAdView;
	AdRequest request;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_mvs_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (savedInstanceState != null) {
			// A delete consent prompt can outlive the old instance; onActivityResult reads this.
			itemSeleted = new MVBean();
			itemSeleted.id = savedInstanceState.getString("itemSeleted");
		}
		init();
		ActionItem playItem = new ActionItem(ID_PLAY, "Play", ContextCompat.getDrawable(this,android.R.drawable.ic_menu_slideshow));
		ActionItem shareItem = new ActionItem(ID_SHARE, "Share", ContextCompat.getDrawable(this,android.R.drawable.ic_menu_share));
		ActionItem rateItem = new ActionItem(ID_RATE, "Rate", ContextCompat.getDrawable(this,android.R.drawable.ic_input_get));
		ActionItem deleteItem = new ActionItem(ID_DELETE, "Delete", ContextCompat.getDrawable(this,android.R.drawable.ic_menu_delete));
		mQuickAction = new QuickAction(this);
		mQuickAction.addActionItem(playItem);
		mQuickAction.addActionItem(shareItem);
		mQuickAction.addActionItem(rateItem);
		mQuickAction.addActionItem(deleteItem);
		// Dispatches by action id. Each branch reads itemSeleted, which the grid click set before
		// the menu could be tapped.
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				if (actionId == ID_PLAY){
					// Hands the video to MyVideoPlayer through its static fields, which are set
					// before that activity starts.
					MyVideoPlayer.filePathAfterCut = itemSeleted.sdcardPath;
					MyVideoPlayer.videoUri = itemSeleted.uri;
					Intent intentMyVideoPlayer = new Intent();
					intentMyVideoPlayer.setClass(VideoNoSoundActivity.this, MyVideoPlayer.class);
					startActivity(intentMyVideoPlayer);
				}else if(actionId == ID_SHARE){
					shareVideo("Share Video", itemSeleted.sdcardPath);
				}else if (actionId == ID_RATE){
					RateUtils.openApp(getApplicationContext().getPackageName(), VideoNoSoundActivity.this);
				}else if(actionId == ID_DELETE){
					deleteFile();
				}
			}
		});
		mAdView = findViewById(R.id.adView);
		// When AppConstants.isNonePA is set, a non-personalized request is built; otherwise a
		// default one is used.
		if (AppConstants.isNonePA) {
			request = NPA_RequestMaker.createNPA_Request();
		} else {
			request = new AdRequest.Builder().build();
		}
		mAdView.loadAd(request);
	}

	private void init() {
		handler = new Handler();
		gridGallery = findViewById(R.id.gridGallery);
		gridGallery.setFastScrollEnabled(true);
		adapter = new VideoNoSoundAdapter(getApplicationContext());
		gridGallery.setOnItemClickListener(mItemClickListener);
		gridGallery.setAdapter(adapter);
		imgNoMedia = findViewById(R.id.imgNoMedia);
		// The handler was created on the main thread in this method, so the posted runnable, with
		// the MediaStore query and the adapter update, runs on the main thread. The new thread
		// only posts it and spins its own looper until the runnable quits it.
		Thread thread = new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				final Looper looper = Looper.myLooper();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Nothing else is posted to this thread, so its looper quits and the thread ends.
						looper.quit();
						listAllMyMVs = getGalleryMovies();
						adapter.addAll(listAllMyMVs);
						checkImageStatus();
						if (listAllMyMVs == null || listAllMyMVs.size() <= 0)
							Toast.makeText(getApplicationContext(), "You don't have any file",
									Toast.LENGTH_LONG).show();
						}
				});
				Looper.loop();
			};
		};
		thread.start();
	}

	private void checkImageStatus() {
		// Shows the placeholder image exactly when the adapter has no items; called after every
		// change to the adapter contents.
		if (adapter.isEmpty()) {
			imgNoMedia.setVisibility(View.VISIBLE);
		} else {
			imgNoMedia.setVisibility(View.GONE);
		}
	}

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> l, View v, final int position, long id) {
			// The menu is shown before itemSeleted is set, but its click handler only runs on a
			// later user tap, so the selection is in place by then.
			mQuickAction.show(v);
			itemSeleted = adapter.getItem(position);
		}
	};

	/**
	 * Queries _ID and DATA for all external videos sorted by _ID ascending, keeps those whose path
	 * contains MOVIE_STUDIO, then reverses the list so the largest _ID comes first. For example,
	 * ids 3, 7, 9 come back as 9, 7, 3. Any exception stops the scan and returns what was
	 * collected so far.
	 */
	private ArrayList<MVBean> getGalleryMovies() {
		ArrayList<MVBean> videos = new ArrayList<MVBean>();
		Cursor cursorThumb = null;
		Uri urlThumb = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		try {
			String[] projectionThumb = { MediaStore.Video.Media.DATA,
					MediaStore.Video.Media._ID };
			cursorThumb = getContentResolver().query(urlThumb, projectionThumb, null, null,
					MediaStore.Video.Media._ID);
			if (cursorThumb != null) {
				int count = cursorThumb.getCount();
				if (count > 0) {
					while (cursorThumb.moveToNext()) {
						MVBean bean = new MVBean();
						int intID = cursorThumb.getColumnIndex(MediaStore.Video.Media._ID);
						bean.id = cursorThumb.getString(intID);
						bean.sdcardPath = cursorThumb.getString(cursorThumb
								.getColumnIndex(MediaStore.Video.Media.DATA));
						// Content uri built from the numeric _ID and used for playback; DeleteTask
						// builds the same uri from the parsed id.
						bean.uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursorThumb.getLong(intID));
						Log.e("MyMV", "" + bean.sdcardPath);
						// A row with no DATA value is skipped.
						if (bean.sdcardPath != null && bean.sdcardPath.contains("MOVIE_STUDIO")) {
							videos.add(bean);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// A null cursor makes close throw, and that failure is ignored like any other.
				cursorThumb.close();
			} catch (Exception e) {

			}
		}
		Collections.reverse(videos);
		return videos;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (itemSeleted != null) {
			outState.putString("itemSeleted", itemSeleted.id);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs when the consent prompt started by DeleteTask returns RESULT_OK; the delete is
		// retried with the same id.
		if (resultCode == RESULT_OK && requestCode == REQUEST_DELTE) {
			new DeleteTask(Long.parseLong(itemSeleted.id), getApplicationContext()).execute();
		}
	}

	private void deleteFile() {
		// Not cancelable, so the dialog closes only through Yes or No.
		new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage("Are you sure to delete file?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
		    	new DeleteTask(Long.parseLong(itemSeleted.id), getApplicationContext()).execute();
		    }
		}).setNeutralButton("No", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
		       dialog.dismiss();
		    }
		}).setCancelable(false).show();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, HomeMenus.class);
		startActivity(intent);
		// HomeMenus is started before the default back handling finishes this activity.
		super.onBackPressed();
	}

	/**
	 * Takes the MediaStore id and an application context. It runs the delete off the main thread
	 * and updates the grid in onPostExecute.
	 */
	class DeleteTask extends AsyncTask<Void, Void, Boolean> {
		long id;
		Context context;
		public DeleteTask(long id, Context context) {
			this.id = id;
			this.context = context;
		}

		@Override
		protected Boolean doInBackground(Void... unused) {
			try {
				Uri deleteUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
				context.getContentResolver().delete(deleteUri, null, null);
				// True whenever delete does not throw, however many rows it removed.
				return true;
			} catch (SecurityException sx) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && sx instanceof RecoverableSecurityException){
					try {
						// Ask the user for permission; deletion is retried in onActivityResult
						RecoverableSecurityException rx = (RecoverableSecurityException) sx;
						startIntentSenderForResult(rx.getUserAction().getActionIntent().getIntentSender(), REQUEST_DELTE, null, 0,0,0,null);
					}catch (Exception ignored) {

					}
				}
				// False leaves the list untouched; after consent, the retry goes through
				// onActivityResult.
				return false;
			}
		}
		@Override
		protected void onPostExecute(Boolean deleted) {
			if (deleted) {
				// Removes by equality against the selected bean, then repopulates the adapter from
				// the list.
				listAllMyMVs.remove(itemSeleted);
				adapter.clear();
				adapter.addAll(listAllMyMVs);
				adapter.notifyDataSetChanged();
				checkImageStatus();
			}
			super.onPostExecute(deleted);
		}
	}
	/**
	 * Request code that links the consent prompt to onActivityResult.
	 */
	private static final int REQUEST_DELTE = 200;

	public void shareVideo(String title, String path) {
		// Scans the file first so the callback receives a content uri for it, which is attached as
		// EXTRA_STREAM.
		MediaScannerConnection.scanFile(this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
			@Override
			public void onScanCompleted(String path, Uri uri) {
				try {
					Intent vShare = new Intent(Intent.ACTION_SEND);
					vShare.setType("video/*");
					vShare.putExtra(Intent.EXTRA_SUBJECT, title);
					vShare.putExtra(Intent.EXTRA_TITLE, title);
					vShare.putExtra(Intent.EXTRA_STREAM, uri);
					vShare.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
					startActivity(Intent.createChooser(vShare, title));
				} catch (Exception e) {
					// The toast is posted to the UI thread because the scan callback is not
					// delivered on the main thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									"Not found application to share",
									Toast.LENGTH_LONG).show();
						}
					});
				}
				
			}
		});
		
	}
}
