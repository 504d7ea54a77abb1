/*
 * Asks the user for an output name, then writes a copy of the input video without its sound under
 * that name in the app folder. onCreate fills the field with a generated name. onClick checks and
 * completes the name into the shared fileName field, closes the dialog and starts TaskRemoveSound.
 * The task does the conversion in the background and, on Q and later, moves the result into
 * MediaStore; its UI step reads fileName to tell failure from success. Success leads to goNext,
 * directly on Q and later or after a media scan below Q, which opens the next screen and finishes
 * the host activity.
 */
package com.raltarix.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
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
import com.raltarix.videoeditor.R;
import com.raltarix.videoeditor.VideoNoSoundActivity2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DialogSaveMovie extends Dialog implements View.OnClickListener {

    public static final String EXTRA_SUCCESS = "filePath";

    private Activity ctx;
    private EditText etFileName;
    private Button btnCancel, buttonOK;
    private String fileName;
    private InputMethodManager imm;

    public DialogSaveMovie(Context context) {
        super(context);

        // The context must be an Activity or this cast throws; the activity is used for toasts,
        // the progress dialog and for starting and finishing screens in goNext.
        ctx = (Activity ) context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.video_file_name);




        btnCancel = findViewById(R.id.buttonCancel);
        buttonOK = findViewById(R.id.buttonOK);
        buttonOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        etFileName = findViewById(R.id.edit_file_name);

        etFileName.requestFocus();

        // auto create file name
        if (fileName == null){
            // The .mp4 suffix is dropped so the field shows only the base name; onClick builds the
            // final name again with creatFileName from whatever the user leaves.
            fileName = MovieUtils.genFileName(2).replace(".mp4", "");
        }

        etFileName.setText(fileName);
        // With the whole text selected, the first key typed replaces the generated name.
        etFileName.setSelection(0, fileName.length());


        imm = (InputMethodManager)ctx.getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // Forces the keyboard open for the focused field; onClick toggles it back for either
        // button.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onClick(View v) {
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        switch (v.getId()) {
            case R.id.buttonOK:

                // Example: "  my clip 1 " becomes "myclip1" after trimming and removing every
                // space, while a field of only spaces becomes empty and is refused.
                fileName = etFileName.getText().toString();
                fileName = fileName.trim();
                fileName = fileName.replace(" ","");
                if (fileName.length() <= 0) {
                    Toast.makeText(ctx, "Please enter a file name", Toast.LENGTH_LONG).show();
                    fileName = null;
                    return;
                }
                // build the final video file name
                fileName = MovieUtils.creatFileName(fileName, 2);

                // The existence check runs on the completed name, before the app folder is put in
                // front of it.
                if ( (MovieUtils.isExistFileVideo(fileName, ctx )) ){
                    Toast.makeText(ctx, "File name already existed", Toast.LENGTH_LONG).show();
                    fileName = null;
                    return;
                }
                // From here fileName holds a full path, and the task, the MediaStore copy and the
                // media scan all read it in this form.
                fileName = StorageUtils.getFolderApp(ctx) + File.separator + fileName;

                File outputFile = new File(fileName);
                try {
                    // An empty file is created at the target path before the conversion; a failure
                    // here is only printed and the task still starts.
                    outputFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                try {
                    if (isShowing()) {
                        // The dialog closes once the name is accepted. An empty or taken name
                        // leaves it open, with a toast, to be corrected.
                        dismiss();
                    }
                } catch (final Exception e) {

                }

                // strip the sound in the background
                new TaskRemoveSound().execute();
                break;
            case R.id.buttonCancel:
                try {
                    if (isShowing()) {
                        dismiss();
                    }
                } catch (final Exception e) {

                }
                break;

        }
    }

    class TaskRemoveSound extends AsyncTask<Void, Void, Void> {

        /**
         * Created in onPreExecute on the UI thread and dismissed in onPostExecute.
         */
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            if (dialog == null) {
                dialog = new ProgressDialog(ctx);
                dialog.setMessage("Sound is Removing...");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }

            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // On any exception the unfinished file is deleted and fileName is cleared, so
                // onPostExecute stays on this screen.
                new CoreControl().removeSound(ExtractPhoto.fileIn, fileName );
                // add new video to MediaStore
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    // On Q and later the result is copied into MediaStore and the file at fileName
                    // is deleted, so afterwards only fileName being non-null matters to
                    // onPostExecute.
                    copyToMediaStore(fileName, getContext(), new File(fileName).getName());
                }
            } catch (Exception e) {
                Log.e("Video Save Dialog", "" + e.getLocalizedMessage());
                // Also reached when copyToMediaStore throws, after it has already removed its own
                // MediaStore entry.
                new File(fileName).delete();
                // A null fileName is the only failure signal; onPostExecute reads it on the UI
                // thread after this step finishes.
                fileName = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The progress dialog is left alone once the activity is finishing, and any
                // exception from dismissing it is ignored.
                if (dialog != null && dialog.isShowing() && !ctx.isFinishing()) {
                    dialog.dismiss();
                }
            }catch (Exception e){

            }

            // On failure the name dialog is already closed, so only a toast shows and the activity
            // stays where it is.
            if (fileName == null) {
                Toast.makeText(ctx, "Sound could not be removed", Toast.LENGTH_LONG).show();
                return;
            }

            // On Q and later the video already sits in MediaStore, so the cache folder is emptied
            // and the next screen opens at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                // delete temp files
                StorageUtils.deleteFilesInFolder(ctx.getCacheDir().getPath());
                goNext();
            }
            // Tell the media scanner about the new file so that it is
            // immediately available to the user.
            else {
                // Below Q the video stays at its app-folder path, and goNext waits for the scan
                // callback so the scan is done before the next screen opens.
                MediaScannerConnection.scanFile(ctx.getApplicationContext(),
                        new String[]{fileName}, null,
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
     * Opens VideoNoSoundActivity2, shows an interstitial through HomeMenus, then finishes the host
     * activity so going back doesn't return to it; runOnUiThread keeps the ad call on the UI
     * thread even when goNext runs from the scan callback.
     */
    void goNext(){
        Intent intent = new Intent();
        intent.setClass(ctx, VideoNoSoundActivity2.class);
        ctx.startActivity(intent);

        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HomeMenus.showInterAds(ctx);
            }
        });
        ctx.finish();
    }

    /**
     * Copies a finished file into Movies/MOVIE_STUDIO through MediaStore, then deletes the source.
     * A failed copy removes the new entry and throws. It does nothing below Q.
     */
    public void copyToMediaStore(String fromFilePath, Context context, String toFileName) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + "MOVIE_STUDIO");
            values.put(MediaStore.Video.Media.TITLE, "MOVIE_STUDIO");
            values.put(MediaStore.Video.Media.DISPLAY_NAME, toFileName);
            // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds, hence the division here:
            // 12,345,678 ms gives 12,345.
            values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.ALBUM, "MOVIE_STUDIO");
            values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            // IS_PENDING set to 1 keeps the entry out of sight of other apps while its bytes are
            // written; it is cleared to 0 only after the copy finishes.
            values.put(MediaStore.Video.Media.IS_PENDING, 1);

            ContentResolver resolver = context.getContentResolver();
            // The returned uri is used three times: to open the entry for writing, to delete it on
            // failure and to clear the pending flag.
            Uri uri = resolver.insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
            try {
                // First, save the new video to the MediaStore
                ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "w");
                FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());

                File file = new File(fromFilePath);
                FileInputStream in = new FileInputStream(file);
                byte[] buf = new byte[8192];
                int len;
                // Copies in 8,192-byte chunks until read returns -1; a 20,000-byte file takes
                // reads of 8,192, 8,192 and 3,616 bytes.
                while ((len = in.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                fos.close();
                in.close();
                // Close the temporary file descriptor
                pfd.close();
                // delete file temp
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
                // The half-written entry is removed and the exception rethrown, so
                // doInBackground's catch marks the task as failed.
                resolver.delete(uri, null, null);
                throw e;
            }

            values.clear();
            values.put(MediaStore.Video.Media.IS_PENDING, 0);
            // Clearing the flag publishes the entry; this is reached only after a full copy with
            // no exception.
            context.getContentResolver().update(uri, values, null, null);
        }
    }
}
