/*
 * Asks the user for an mp3 file name, converts `ExtractPhoto.fileIn` into that file in the audio
 * folder on a background task, then opens `MySoundActivity` and finishes the host activity. The
 * `fileName` field is shared by the dialog and the task. `onClick` fills it with the full output
 * path, the task converts into it and clears it on failure, and `onPostExecute` reads it to choose
 * success or an error toast. On API 29 and later the result is copied into MediaStore before
 * moving on. On older versions the media scanner runs first and `goNext` is called from its
 * callback.
 */
package com.raltarix.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.raltarix.utils.MovieUtils;
import com.raltarix.utils.StorageUtils;
import com.raltarix.videoeditor.CoreControl;
import com.raltarix.videoeditor.ExtractPhoto;
import com.raltarix.videoeditor.HomeMenus;
import com.raltarix.videoeditor.MySoundActivity;
import com.raltarix.videoeditor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DialogSaveMp3 extends Dialog implements
		android.view.View.OnClickListener {

	private EditText etFileName;
	private String fileName;
	public static final String EXTRA_SUCCESS = "filePath";
	/**
	 * Cast from the constructor's context, so the dialog must be created with an `Activity`, or
	 * the cast throws `ClassCastException`.
	 */
	private Activity ctx;

	private Button buttonOK;
	private Button btnCancel;
	private InputMethodManager imm;

	public DialogSaveMp3(Context context) {
		super(context);
		ctx = (Activity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.audio_file_name);

		btnCancel = findViewById(R.id.buttonCancel);
		buttonOK = findViewById(R.id.buttonOK);
		buttonOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		etFileName = findViewById(R.id.edit_file_name);
		etFileName.requestFocus();
		// The default name from `genFileName(1)` has its ".mp3" stripped, so the field shows only
		// the base name.
		if (fileName == null) {
			fileName = MovieUtils.genFileName(1).replace(".mp3", "");
		}
		etFileName.setText(fileName);
		// The whole name is selected, so typing replaces it instead of appending.
		etFileName.setSelection(0, fileName.length());
		imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);

	}

	@Override
	public void onClick(View v) {
		imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
		switch (v.getId()) {
			case R.id.buttonOK:
				fileName = etFileName.getText().toString();
				fileName = fileName.trim();
				// All spaces are removed, not only the ends: " my song " becomes "mysong".
				fileName = fileName.replace(" ", "");
				if (fileName.length() > 0) {
					/*
					 * 1: '.mp3'
					 */
					fileName = MovieUtils.creatFileName(fileName, 1);
					// The duplicate check runs on the bare name with extension, before the folder
					// path is prefixed.
					if (MovieUtils.isExistFileMp3(fileName, ctx)) {
						Toast.makeText(ctx, "File name already existed", Toast.LENGTH_LONG).show();
						fileName = null;
						return;
					} else {
						// From here `fileName` is the full output path that `TaskSaveMp3` reads.
						fileName = StorageUtils.getFolderAudio(ctx) + File.separator + fileName;
						try {
							File outputFile = new File(fileName);
							// An empty file is created at the path before conversion. An
							// `IOException` here is only printed and the save still goes ahead.
							outputFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(ctx, "Please enter a file name", Toast.LENGTH_LONG).show();
					fileName = null;
					return;
				}
				try {
					if (isShowing()) {
						// The dialog closes once the name is accepted. An empty or duplicate name
						// leaves it open, with a toast, to be corrected.
						dismiss();
					}
				} catch (Exception e) {}
				// The task is started after dismissal and uses `ctx` for its progress dialog and
				// toasts.
				new TaskSaveMp3().execute();

				break;
			case R.id.buttonCancel:
				try {
					if (isShowing()) {
						dismiss();
					}
				} catch (Exception e) {}
				break;
		}
	}

	/**
	 * Runs the conversion off the UI thread behind a non-cancelable progress dialog, then routes
	 * to the next screen or shows an error.
	 */
	class TaskSaveMp3 extends AsyncTask<Void, Void, Void>{
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			if (dialog == null) {
				dialog = new ProgressDialog(ctx);
				dialog.setMessage("Mp3 is extracting...");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Writes the converted audio to the path held in `fileName`.
				new CoreControl().convertToMp3(ExtractPhoto.fileIn, fileName);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					// On API 29+ the converted file is copied into MediaStore, and copyToMediaStore
					// deletes the working file once the copy succeeds.
					copyToMediaStore(fileName, getContext(), new File(fileName).getName());
				}
			} catch (Exception e) {
				// The unfinished file is deleted and fileName cleared, so onPostExecute stays on
				// this screen.
				Log.e("Mp3 Save Dialog", "" + e.getLocalizedMessage());
				new File(fileName).delete();
				fileName = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// Skips dismissing when the activity is finishing.
				if (dialog != null && dialog.isShowing()
						&& !ctx.isFinishing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}
			if (fileName == null) {
				Toast.makeText(ctx, "Mp3 could not be extracted", Toast.LENGTH_LONG).show();
				return;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				// The app cache folder is emptied before leaving this screen.
				StorageUtils.deleteFilesInFolder(ctx.getCacheDir().getPath());
				goNext();
			}else {
				// `goNext` waits until the new file has been scanned into the media library.
				MediaScannerConnection.scanFile(ctx.getApplicationContext(),
						new String[] {
								fileName
						}, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
								goNext();
							}
						});
			}
			super.onPostExecute(result);
		}
	}
	 /**
	  * Opens `MySoundActivity`, shows an interstitial ad and finishes the current activity.
	  */
	 void goNext() {
		Intent data = new Intent();
		data.setClass(ctx, MySoundActivity.class);
		ctx.startActivity(data);
		// `goNext` can be reached from the scanner's completion callback, so the ad call is posted
		// to the UI thread.
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				HomeMenus.showInterAds(ctx);
			}
		});
		ctx.finish();
	}

	/**
	 * Inserts a pending audio entry under Music/MOVIE_STUDIO, streams the file into it in
	 * 8192-byte chunks, deletes the source file, then marks the entry ready. It does nothing below
	 * API 29.
	 */
	public void copyToMediaStore(String pathFileReal, Context context, String toFileName) throws IOException {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC +
					File.separator + "MOVIE_STUDIO");
			values.put(MediaStore.MediaColumns.TITLE,  "MOVIE_STUDIO");
			values.put(MediaStore.MediaColumns.DISPLAY_NAME,  toFileName);
			values.put(MediaStore.MediaColumns.ALBUM, "MOVIE_STUDIO");
			// `DATE_ADDED` is stored in seconds and `DATE_TAKEN` in milliseconds.
			values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
			values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
			// While pending is 1, the entry is hidden from other apps until the write finishes.
			values.put(MediaStore.MediaColumns.IS_PENDING, 1);
			Uri collection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
			Uri uri =  context.getContentResolver().insert(collection, values);
			try {
				ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "w");
				FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
				File file = new File(pathFileReal);
				FileInputStream fileInputStream = new FileInputStream(file);
				int count = 0;
				byte[] bytes = new byte[8192];
				// `read` returns -1 at end of file, which ends the loop.
				while ((count = fileInputStream.read(bytes)) > 0) {
					fileOutputStream.write(bytes, 0, count);
				}
				fileOutputStream.close();
				fileInputStream.close();
				pfd.close();
				file.delete();
			} catch (Exception e) {
				// A failed copy removes the new entry and goes on to the caller.
				e.printStackTrace();
				context.getContentResolver().delete(uri, null, null);
				throw e;
			}

			// The pending flag is cleared once the copy succeeded.
			values.clear();
			values.put(MediaStore.MediaColumns.IS_PENDING, 0);
			context.getContentResolver().update(uri, values, null, null);
		}

	}

}
