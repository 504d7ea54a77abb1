/*
 * Plays a chosen video, and each time the extract button is pressed it saves the frame near the
 * current playback point as a PNG photo, showing every saved photo in a horizontal strip. A
 * background timer keeps the last playback position, and ExtractTask passes it to CoreControl to
 * write the frame. Below API 29 the new file's path is listed as is; from API 29 the file is moved
 * into MediaStore and its content Uri is listed instead. Callers must set fileIn before starting
 * this activity on every API level, because extraction reads it, and from API 29 also videoUri,
 * because playback reads it.
 */
package com.raltarix.videoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltarix.myphotos.MyRecyclerViewAdapter;
import com.raltarix.utils.DateTimeUtils;
import com.raltarix.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ExtractPhoto extends Activity implements View.OnClickListener {

	/**
	 * Source video path, read by onCreate below API 29 and by every extraction.
	 */
	public static String fileIn;
	/**
	 * Playback source from API 29 only; below that, the Uri is built from fileIn.
	 */
	public static Uri videoUri;

	/**
	 * Path of the latest PNG: doInBackground writes it and onPostExecute hands it to the media
	 * scanner.
	 */
	String fileOut;

	VideoView mVideoView;
	RelativeLayout btnExtract, btnDone;
	MediaController mediaController;
	CoreControl controller;

	private RecyclerView mRecyclerView;
	MyRecyclerViewAdapter photoAdapter;

	/**
	 * Shared with photoAdapter, so adding to it and then calling notifyDataSetChanged is what
	 * refreshes the strip.
	 */
	List<Uri> allimgs = new ArrayList<Uri>();
	/**
	 * Playback position in milliseconds, written on the timer thread and read by ExtractTask.
	 */
	int position;
	Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.extract_photo);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		btnExtract = findViewById(R.id.btnExtract);
		btnDone = findViewById(R.id.btnDone);
		btnExtract.setOnClickListener(this);
		btnDone.setOnClickListener(this);

		mediaController = new MediaController(this);
		Uri videoUriTmp = null;
		// From API 29 the stored videoUri is played; older versions build a file Uri from fileIn,
		// and fall back to parsing fileIn as a Uri string.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			videoUriTmp = videoUri;
		} else {
			try {
				videoUriTmp = Uri.fromFile(new File(fileIn));
			} catch (Exception e1) {
				try {
					videoUriTmp = Uri.parse(fileIn);
				} catch (Exception e2) {
					// When neither Uri can be built, the user is sent back to HomeMenus, and the
					// return skips the player and timer setup.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									getApplicationContext(),
									"File error! Please select another file",
									Toast.LENGTH_LONG).show();
						}
					});

					Intent im = new Intent();
					im.setClass(this, HomeMenus.class);
					startActivity(im);
					finish();

					return;
				}
			}
		}
		mVideoView = findViewById(R.id.videoView1);
		mVideoView.setMediaController(mediaController);
		mVideoView.setVideoURI(videoUriTmp);

		mVideoView.requestFocus();
		mVideoView.start();

		// The playback position is sampled once per second, and extraction uses the last sample.
		// The saved frame can therefore be up to about a second behind the frame on screen. The
		// timer is cancelled in onDestroy.
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				try {
					position = mVideoView.getCurrentPosition();
				} catch (Exception ex) {
					Log.e("ExtractPhoto", "Error get position of video");
				}
			}
		}, 0, 1000);

		PhotoViewActivity.img_view_counter = 1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnExtract:
			// Every press starts a new task, and the modal dialog it shows covers the screen until
			// that task finishes.
			new ExtractTask().execute();
			break;
		case R.id.btnDone:
			// Done only leaves this screen, and clears the cache folder that holds the video, after
			// at least one photo was added this session.
			if (allimgs != null && allimgs.size() > 0) {
				StorageUtils.deleteFilesInFolder(getCacheDir().getPath());
				Intent im = new Intent();
				im.setClass(this, ListPhotoActivity.class);
				startActivity(im);
				finish();
				// Requested after finish so the ad shows over the next screen; it also starts
				// loading the following ad.
				HomeMenus.showInterAds(this);
			} else {
				Toast.makeText(getApplicationContext(),
						"Please press button on Video to take Photo",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// onCreate returns before making the timer when the video cannot be opened.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back clears the cache folder too, then returns to the menu, and super.onBackPressed
		// finishes this screen.
		StorageUtils.deleteFilesInFolder(getCacheDir().getPath());
		Intent im = new Intent();
		im.setClass(this, HomeMenus.class);
		startActivity(im);
		super.onBackPressed();
	}

	/**
	 * Pauses playback, writes one frame in the background, then adds it to allimgs, refreshes the
	 * strip and resumes playback.
	 */
	class ExtractTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(ExtractPhoto.this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("Extracting...");
			dialog.show();
			// Pausing holds the picture and position still while the frame is written.
			mVideoView.pause();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				controller = new CoreControl();

				fileOut = StorageUtils.getFolderPhoto(ExtractPhoto.this)
						+ File.separator + "photo_"
						+ System.currentTimeMillis() + ".png";
				// The millisecond position is turned into the time string that CoreControl takes
				// for the frame to extract.
				controller.extractFrames(fileIn, fileOut,
						DateTimeUtils.formatMillis(position));
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
					try {
						allimgs.add(Uri.fromFile(new File(fileOut)));
					} catch (Exception e) {
						allimgs.add(Uri.parse(fileOut));
					}
					
				} else {
					// copyToMediaStore deletes the PNG after copying it, so from API 29 the photo
					// exists only in MediaStore; a null result lists nothing.
					Uri uri = copyToMediaStore(fileOut, ExtractPhoto.this,
							new File(fileOut).getName());
					if (uri != null) {
						allimgs.add(uri);
					}
				}
			} catch (Exception ex) {
				// Failures, including one in extractFrames, are only printed, and onPostExecute
				// still resumes playback and updates the list.
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// The dialog closes 100 ms later, and only if it is still showing and the activity
				// is not finishing.
				btnDone.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (dialog != null && dialog.isShowing()
								&& !isFinishing()) {
							Log.e("ExtractPhoto", "Dismiss");
							dialog.dismiss();
						}
					}
				}, 100);
			} catch (Exception ex) {

			}

			try {
				// Only older versions need a scan, because from API 29 the image was inserted into
				// MediaStore directly.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
					MediaScannerConnection.scanFile(
						getApplicationContext(), new String[] { fileOut },
						null, new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
							}
						});
				}
				

				mVideoView.start();
				// The adapter is built when the list holds at most one item. If the first
				// extraction succeeds, size 1 builds it and the second success (size 2) only
				// notifies. If the first fails, size 0 builds it over an empty list, and the next
				// success at size 1 builds it again.
				if (allimgs.size() <= 1) {
					photoAdapter = new MyRecyclerViewAdapter(
							ExtractPhoto.this, allimgs);
					mRecyclerView = findViewById(R.id.rvAnimals);
					LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(
							ExtractPhoto.this, LinearLayoutManager.HORIZONTAL,
							false);
					mRecyclerView.setLayoutManager(horizontalLayoutManagaer);
					mRecyclerView.setAdapter(photoAdapter);
				} else {
					photoAdapter.notifyDataSetChanged();
				}

			} catch (Exception ex) {
				Log.e("ExtractPhoto", "null:" + ex.getMessage());
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Creates a pending MediaStore image under Pictures/MOVIE_STUDIO, streams inputPath into it,
	 * deletes the source, then clears IS_PENDING. Below API 29, or when the copy fails, it returns
	 * null.
	 */
	public Uri copyToMediaStore(String inputPath, Context context, String fileName) {
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.RELATIVE_PATH,
					Environment.DIRECTORY_PICTURES + File.separator
							+ "MOVIE_STUDIO");
			values.put(MediaStore.Images.Media.TITLE, "MOVIE_STUDIO");
			values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
			values.put(MediaStore.Images.Media.ALBUM, "MOVIE_STUDIO");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
			values.put(MediaStore.Images.Media.DATE_ADDED,
					System.currentTimeMillis() / 1000);
			values.put(MediaStore.Images.Media.DATE_TAKEN,
					System.currentTimeMillis());

			// A pending entry is hidden from other apps until IS_PENDING is set back to 0 after
			// the copy.
			values.put(MediaStore.Images.Media.IS_PENDING, 1);
			uri = context.getContentResolver().insert(
					MediaStore.Images.Media.getContentUri(
							MediaStore.VOLUME_EXTERNAL_PRIMARY), values);

			try {
				ParcelFileDescriptor pfd = context.getContentResolver()
						.openFileDescriptor(uri, "w");

				OutputStream output = new FileOutputStream(pfd.getFileDescriptor());

				File file = new File(inputPath);
				FileInputStream input = new FileInputStream(file);

				// Copy the bits from instream to outstream
				byte[] buf = new byte[8192];
				int len;
				// read returns -1 at end of file, so the loop stops there; each pass writes only
				// the bytes just read.
				while ((len = input.read(buf)) > 0) {
					output.write(buf, 0, len);
				}

				output.close();
				input.close();
				pfd.close();

				// The source PNG is removed once its bytes are in MediaStore, so the Uri is the
				// only copy left.
				file.delete();
			} catch (Exception e) {
				// A failed copy removes the new entry, and no Uri is returned.
				e.printStackTrace();
				context.getContentResolver().delete(uri, null, null);
				return null;
			}

			// Clearing the values makes the update change only IS_PENDING, once the copy
			// succeeded.
			values.clear();
			values.put(MediaStore.Images.Media.IS_PENDING, 0);
			context.getContentResolver().update(uri, values, null, null);
		}

		return uri;
	}
}
