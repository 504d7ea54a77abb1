/*
 * Plays the video chosen earlier, read from the static fields ExtractPhoto.videoUri on Android 10
 * and up or ExtractPhoto.fileIn on older releases, and offers a button that opens DialogSaveMovie.
 * Half a second after setup, it checks the read permission for the running API level. It then
 * either explains the permission with a dialog that links to the app settings, or requests it and
 * reports the result in a toast. Going back empties the cache folder and starts HomeMenus before
 * the activity finishes.
 */
package com.raltarix.videoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.raltarix.dialogs.DialogSaveMovie;
import com.raltarix.utils.StorageUtils;

import java.io.File;

/**
 * Handles clicks itself through onClick; only the remove button is registered with it.
 */
public class RemoveSound extends Activity implements View.OnClickListener{

	VideoView mVideoView;
	MediaController mediaController;

	String fileOut;

	//action
	RelativeLayout btnRemove;

	//permission
	private static final int REQUEST_READ_AUDIO = 113;
	/**
	 * Holds the last checkSelfPermission result and is overwritten on each check.
	 */
	private int permission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remove_sound);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		/**
		 * MediaController เอาไว้ สำหรับ Control การทำงานให้ video เล่น, หยุดชั่วคราว, continue play, ไปยังตำแหน่ง next, give back
		 * */
		mediaController = new MediaController(this);
		// Android 10 and up takes a ready content Uri; older releases build one from the file path
		// in ExtractPhoto.fileIn.
		Uri videoUri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			videoUri = ExtractPhoto.videoUri;
		} else {
			try {
				// The File constructor throws NullPointerException for a null path, which sends
				// that case to the Uri.parse fallback below.
				videoUri = Uri.fromFile(new File(ExtractPhoto.fileIn));
			} catch (Exception ex) {
				try {
					videoUri = Uri.parse(ExtractPhoto.fileIn);
				} catch (Exception exx) {
					// onCreate already runs on the UI thread, so runOnUiThread shows the toast at
					// once.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "File error, please select another photo", Toast.LENGTH_LONG).show();
						}
					});
					//back to the home menu
					Intent intent = new Intent();
					intent.setClass(RemoveSound.this, HomeMenus.class);
					startActivity(intent);
					finish();
					// Stops onCreate before the video view and button are set up, since the
					// activity is already finishing.
					return;
				}
			}
		}

		mVideoView = findViewById(R.id.videoView1);
		mVideoView.setMediaController(mediaController);
		mVideoView.setVideoURI(videoUri);

		mVideoView.requestFocus();
		// Playback starts right away; the attached MediaController gives the user pause, seek and
		// resume.
		mVideoView.start();

		btnRemove = findViewById(R.id.btnRemoveSound);
		btnRemove.setOnClickListener(this);
		// Posting with a 500 ms delay runs the permission check after onCreate returns, so any
		// dialog or system prompt appears over the screen that is already showing.
		btnRemove.postDelayed(new Runnable() {
			@Override
			public void run() {
				//permission
				checkPermissionAudioOfApp();
			}
		}, 500L);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnRemoveSound){
			DialogSaveMovie dialogSave = new DialogSaveMovie(this);
			dialogSave.show();
		}
	}

	/**
	 * The cache folder is cleared first, then HomeMenus is started, and super.onBackPressed
	 * finishes this activity.
	 */
	@Override
	public void onBackPressed() {
		/**
		 * Clear cached files
		 * */
		StorageUtils.deleteFilesInFolder(getCacheDir().getPath());

		//back to the home menu
		Intent intent = new Intent();
		intent.setClass(RemoveSound.this, HomeMenus.class);
		startActivity(intent);

		super.onBackPressed();
	}

	//permission
	private void makeRequestAudio() {
		// Requests the API-specific read permission together with WRITE_EXTERNAL_STORAGE under one
		// request code; onRequestPermissionsResult looks only at the first result, the read
		// permission.
		ActivityCompat.requestPermissions(this,
				new String[]{(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU? Manifest.permission.READ_EXTERNAL_STORAGE:Manifest.permission.READ_MEDIA_AUDIO), Manifest.permission.WRITE_EXTERNAL_STORAGE},
				REQUEST_READ_AUDIO);
	}

	private void checkPermissionAudioOfApp() {
		// From Android 13 (TIRAMISU) broad storage reading is split into per-media permissions, so
		// audio access is checked as READ_MEDIA_AUDIO there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			permission = ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE);
		}else {
			permission = ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_MEDIA_AUDIO);
		}
		if (permission != PackageManager.PERMISSION_GRANTED) {
			// When the system says a rationale should be shown, the app shows its own dialog
			// pointing to settings instead of asking again; otherwise it asks directly.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU? ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.READ_EXTERNAL_STORAGE):ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.READ_MEDIA_AUDIO)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Permission to access the SD-CARD is required for this app to Read and Save Video.")
						.setTitle("Permission required").setIcon(android.R.drawable.ic_dialog_alert);

				builder.setPositiveButton("Open Setting",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								Toast.makeText(RemoveSound.this,
										"Permission denied, you must enable to continue",
										Toast.LENGTH_LONG).show();
								// Opens this app's details page in system settings, where the user
								// can grant the permission by hand.
								Intent intent = new Intent(
										Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
										Uri.parse("package:" + getPackageName()));
								intent.addCategory(Intent.CATEGORY_DEFAULT);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						});

				AlertDialog dialog = builder.create();
				// With a single button and touch-outside dismissal turned off, the dialog closes
				// only through that button or the back key.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

			} else {
				makeRequestAudio();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case REQUEST_READ_AUDIO: {
				// An empty grantResults array, which the platform returns when the request is
				// interrupted, is treated as a denial; only the first entry decides which toast
				// appears.
				if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "OK! Permission Allowed, Please continue", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this,
							"Permission denied, you must enable to continue",
							Toast.LENGTH_LONG).show();
				}
				return;
			}
		}
	}
}
