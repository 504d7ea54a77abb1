/*
 * Lists videos whose MediaStore path contains MOVIE_STUDIO in a grid, newest first, and lets the
 * user play, share, rate the app or delete one through a pop-up action menu. init loads the list
 * by posting to a Handler bound to the main thread, which fills the adapter and toggles the
 * empty-state image. A grid tap stores the tapped bean in itemSeleted, which the play, share and
 * delete actions read. Deleting runs DeleteTask, and on Android 10+ a refused delete opens the
 * system consent prompt after which onActivityResult reruns the task, with itemSeleted's id kept
 * across recreation by onSaveInstanceState. A banner ad is loaded at the end of onCreate.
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

public class VideoNoSoundActivity2 extends Activity {
	private GridView gridGallery;
	private Handler handler;
	private VideoNoSoundAdapter adapter;
	private ImageView imgNoMedia;
	private AdView mAdView;
	private List<MVBean> listAllMyMVs = new ArrayList<MVBean>();
	private QuickAction mQuickAction;
	/**
	 * Set by each grid tap; null until the first tap unless restored from saved state, in which
	 * case only its id is filled.
	 */
	private MVBean itemSeleted;
	/**
	 * Action ids given to the ActionItems and matched in the QuickAction click listener.
	 */
	private static final int ID_PLAY = 1;
	private static final int ID_SHARE = 2;
	private static final int ID_RATE = 3;
	private static final int ID_DELETE = 4;
	/**
	 * Request code for the system delete-consent prompt; onActivityResult acts only on this code
	 * together with RESULT_OK.
	 */
	private static final int REQUEST_DELTE = 200;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_mvs_activity_second);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (savedInstanceState != null) {
			// A delete consent prompt can outlive the old instance; onActivityResult reads this.
			itemSeleted = new MVBean();
			itemSeleted.id = savedInstanceState.getString("itemSeleted");
		}

        init();


		ActionItem playItem = new ActionItem(ID_PLAY, "Play", ContextCompat.getDrawable(VideoNoSoundActivity2.this, android.R.drawable.ic_menu_slideshow));
		ActionItem shareItem = new ActionItem(ID_SHARE, "Share", ContextCompat.getDrawable(VideoNoSoundActivity2.this, android.R.drawable.ic_menu_share));
		ActionItem rateItem = new ActionItem(ID_RATE, "Rate", ContextCompat.getDrawable(VideoNoSoundActivity2.this, android.R.drawable.ic_input_get));
		ActionItem deleteItem = new ActionItem(ID_DELETE, "Delete", ContextCompat.getDrawable(VideoNoSoundActivity2.this, android.R.drawable.ic_menu_delete));
		// Items appear in the order they are added: Play, Share, Rate, Delete.
		mQuickAction = new QuickAction(this);
		mQuickAction.addActionItem(playItem);
		mQuickAction.addActionItem(shareItem);
		mQuickAction.addActionItem(rateItem);
		mQuickAction.addActionItem(deleteItem);
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				if (actionId==ID_PLAY) {
					// Hands the selection to MyVideoPlayer through its static fields, so they must
					// be set before the activity is started.
					MyVideoPlayer.filePathAfterCut = itemSeleted.sdcardPath;
					MyVideoPlayer.videoUri=itemSeleted.uri;
					Intent i = new Intent();
					i.setClass(VideoNoSoundActivity2.this, MyVideoPlayer.class);
					startActivity(i);
				}else if (actionId==ID_SHARE) {
					shareVideo("Share Video", itemSeleted.sdcardPath);
				}else if (actionId==ID_RATE) {
					// Rate ignores the selection and opens this app's own package by name.
					RateUtils.openApp(getApplicationContext().getPackageName(), VideoNoSoundActivity2.this);
				}else if (actionId==ID_DELETE) {
					deleteFile();
				}
			}
		});

		mAdView = findViewById(R.id.adView);
        // AppConstants.isNonePA picks a non-personalized request from NPA_RequestMaker; otherwise
        // a default request is built.
        if (AppConstants.isNonePA) {
            request = NPA_RequestMaker.createNPA_Request();
        } else {
            request = new AdRequest.Builder().build();
        }
		mAdView.loadAd(request);
	}
    AdRequest request;
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                long id) {
			// The menu is anchored to the tapped cell; itemSeleted is set right after, before the
			// user can pick any action.
			mQuickAction.show(v);
        	itemSeleted = adapter.getItem(position);
        }




    };

	private void init() {
		// Created here on the main thread, so the handler posts to the main looper, not to the
		// worker thread started below.
		handler = new Handler();

		gridGallery = findViewById(R.id.gridGallery);
		gridGallery.setFastScrollEnabled(true);
		adapter = new VideoNoSoundAdapter(getApplicationContext());
		gridGallery.setOnItemClickListener(mItemClickListener);
		gridGallery.setAdapter(adapter);
        imgNoMedia = findViewById(R.id.imgNoMedia);

        Thread thread = new Thread() {

			@Override
			public void run() {
				// The worker only prepares a looper and posts one runnable; the query, adapter
				// fill and view updates all run on the main thread through handler.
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
						// getGalleryMovies returns an empty list rather than null when the query
						// fails or matches nothing, so the toast shows for an empty result.
						if (listAllMyMVs==null || listAllMyMVs.size()<=0) {
							Toast.makeText(getApplicationContext(), "You don't have any file", Toast.LENGTH_LONG).show();
						}
					}
				});
				Looper.loop();
			};

		};

		thread.start();
	}

	/**
	 * Shows the no-media image exactly when the adapter holds no items; called after each load and
	 * each successful delete.
	 */
	private void checkImageStatus() {
		if (adapter.isEmpty()) {
			imgNoMedia.setVisibility(View.VISIBLE);
		} else {
			imgNoMedia.setVisibility(View.GONE);
		}
	}

	private ArrayList<MVBean> getGalleryMovies() {
		Cursor cursor = null;
		ArrayList<MVBean> files = new ArrayList<>();
		Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		try {
			String[] proj = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,};
			// Rows come back sorted by _ID ascending; the list is reversed at the end so the
			// highest id comes first.
			cursor = getContentResolver().query(contentUri, proj, null, null, MediaStore.Video.Media._ID);
			if (cursor != null  && cursor.getCount()>0) {
				while (cursor.moveToNext()) {
					MVBean mvBean = new MVBean();
					// _ID is read as a string for the bean and as a long for the content Uri, e.g.
					// id 42 gives EXTERNAL_CONTENT_URI with /42 appended.
					int column_index = cursor.getColumnIndex(MediaStore.Video.Media._ID);
					mvBean.id = cursor.getString(column_index);
					mvBean.sdcardPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
					mvBean.uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(column_index));

					Log.e("MyMV", mvBean.sdcardPath + "");


					// A row with no DATA value is skipped.
					if (mvBean.sdcardPath != null && mvBean.sdcardPath.contains("MOVIE_STUDIO")) {
						files.add(mvBean);
					}
				}

			}

		} catch (Exception e) {
			// A query error is logged and the rows gathered so far are still returned.
			e.printStackTrace();
		}
		finally {
			// A null cursor makes close throw; that is swallowed so the method still returns its
			// list.
			try {
				cursor.close();
			} catch (Exception e) {
			}
		}

		// Example: kept ids 3, 7, 9 become 9, 7, 3.
		Collections.reverse(files);
		return files;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (itemSeleted != null) {
			// Only the id is saved; the bean rebuilt in onCreate carries just this id, which is
			// enough for DeleteTask and for removal through MVBean.equals.
			outState.putString("itemSeleted", itemSeleted.id);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode==REQUEST_DELTE) {
			// Reruns the same delete now that the user has consented; the earlier attempt returned
			// false, so the list was left unchanged then.
			new DeleteTask(Long.parseLong(itemSeleted.id), getApplicationContext()).execute();
		}
	}

	private void deleteFile() {
		// Not cancelable by back or outside taps, so only Yes or No closes it.
		new AlertDialog.Builder(VideoNoSoundActivity2.this)
				.setTitle(R.string.app_name)
				.setMessage("Are you sure to delete file?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new DeleteTask(Long.parseLong(itemSeleted.id), getApplicationContext()).execute();
					}
				}).setNeutralButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(false).show();
	}


	class DeleteTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * MediaStore _ID of the video to delete.
		 */
		long id;
		/**
		 * Callers pass the application context, whose content resolver performs the delete.
		 */
		Context context;

		public DeleteTask(long id, Context context) {
			this.id = id;
			this.context = context;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
				// Only SecurityException is handled below; any other exception from delete is not
				// caught here.
				context.getContentResolver().delete(contentUri, null, null);
				return true;
			} catch (SecurityException securityException) {
				// On Android 10+ ask the user to allow the delete; onActivityResult retries it
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					if (securityException instanceof RecoverableSecurityException) {
						try {
							// A failure to launch the consent prompt is ignored and the task still
							// returns false.
							startIntentSenderForResult(((RecoverableSecurityException) securityException).getUserAction().
									getActionIntent().getIntentSender(), REQUEST_DELTE, null, 0, 0, 0, null);
						} catch (Exception e) {
						}
					}
				}
				// False leaves the list and grid unchanged in onPostExecute.
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Drops itemSeleted (matched by _ID) from the list and refills the adapter. This relies
			// on itemSeleted still being the item that was deleted.
			if (result ) {
				// Removal uses MVBean.equals on the id, so a bean restored with only its id still
				// matches the loaded entry.
				listAllMyMVs.remove(itemSeleted);
				adapter.clear();
				adapter.addAll(listAllMyMVs);
				adapter.notifyDataSetChanged();
				checkImageStatus();
			}
			super.onPostExecute(result);
		}

		
		
	}

	@Override
	public void onBackPressed() {
		// Back opens HomeMenus and then finishes this activity through super.
		Intent i = new Intent();
		i.setClass(this, HomeMenus.class);
		startActivity(i);

		super.onBackPressed();
	}

	public void shareVideo(String title, String videoPath) {
		// The file is scanned first so MediaStore supplies the content Uri that the share intent
		// streams.
		MediaScannerConnection.scanFile(this, new String[]{videoPath}, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						try {
							Intent share = new Intent(Intent.ACTION_SEND);
							share.setType("video/*");
							share.putExtra(Intent.EXTRA_SUBJECT, title);
							share.putExtra(Intent.EXTRA_TITLE, title);
							share.putExtra(Intent.EXTRA_STREAM, uri);
							share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
							startActivity(Intent.createChooser(share, title));
						}catch (Exception e){
							// The scan callback can run off the main thread, so the toast is
							// posted to the main thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "Not found application to share", Toast.LENGTH_LONG).show();
								}
							});
						}

					}
				});
	}
}
