/*
 * Shows every video in MediaStore's external video collection in a grid, highest _ID first, and
 * passes the tapped one to the editing screen picked by HomeMenus.yourChoice. onCreate sets the
 * header and the ad. init wires the adapter and starts a short-lived looper thread, which posts
 * the MediaStore query back through a Handler made on the UI thread. On Android 10 and up a tap
 * first copies the video into the cache through CopyFileTask, whose onPostExecute then opens the
 * tool. Older versions use the DATA path at once. Either way the path and URI are placed in static
 * fields on ExtractPhoto before the next activity starts and this one finishes.
 */
package com.raltarix.videoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.raltarix.utils.AppConstants;
import com.raltarix.videos.AllMovieAdapter;
import com.raltarix.videos.MVBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;

public class ListAllMovie extends Activity {

    private GridView gridGallery;
    private Handler handler;
    private AllMovieAdapter adapter;
    private TextView tvHeader;

    private ImageView imgNoMedia;

    private AdView mAdView;
    AdRequest request;

    AdapterView.OnItemClickListener mItemSingleClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            // The item comes from the adapter, so its position matches the grid; the SDK check
            // below decides whether the video must be copied before a tool can use it.
            MVBean item = adapter.getItem(position);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Scoped storage: copy the video into the cache before editing it
                String name = new File(item.sdcardPath).getName();
                String extension = name.substring(name.lastIndexOf(".") + 1, name.length());
                // Extension is the text after the file name's last dot, e.g. "/x/clip.mp4" gives
                // "mp4". With no dot, lastIndexOf is -1, so the whole name is used.
                new CopyFileTask(item.uri, extension).execute();
            } else {
                // Before Android 10 the DATA column path is handed over directly; both values are
                // static, so they must be set before startActivity.
                ExtractPhoto.fileIn = item.sdcardPath;
                ExtractPhoto.videoUri = item.uri;
                Intent intent = new Intent();
                // Maps yourChoice to a tool: 0 ExtractPhoto, 1 RemoveSound, 2 AddSound, 3
                // ExtractMp3; any other value falls back to ExtractPhoto.
                switch (HomeMenus.yourChoice) {
                    case 0:
                        intent.setClass(getApplicationContext(), ExtractPhoto.class);
                        break;
                    case 1:
                        intent.setClass(getApplicationContext(), RemoveSound.class);
                        break;
                    case 2:
                        intent.setClass(getApplicationContext(), AddSound.class);
                        break;
                    case 3:
                        intent.setClass(getApplicationContext(), ExtractMp3.class);
                        break;
                    default:
                        intent.setClass(getApplicationContext(), ExtractPhoto.class);
                        break;

                }
                startActivity(intent);
                // finish takes this picker off the back stack, so leaving the tool does not come
                // back here.
                finish();
            }

        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_mvs_activity_second);
        // Keeps the screen on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // init looks up views, so it has to run after setContentView.
        init();

        tvHeader = findViewById(R.id.tvHeader);

        // There is no default case, so for a value outside 0 to 3 the header keeps its layout
        // text.
        switch (HomeMenus.yourChoice) {
            case 0:
                tvHeader.setText("Select Video to Grab Photos");
                break;
            case 1:
                tvHeader.setText("Select Video to Remove Sound");
                break;
            case 2:
                tvHeader.setText("Select Video to Add Sound");
                break;
            case 3:
                tvHeader.setText("Select Video to Convert MP3");
                break;
        }

        mAdView = findViewById(R.id.adView);
        if (AppConstants.isNonePA) {
            request = NPA_RequestMaker.createNPA_Request();
        } else {
            request = new AdRequest.Builder().build();
        }
        // The request is either the one built by NPA_RequestMaker when isNonePA is set, or a
        // default AdRequest.
        mAdView.loadAd(request);
    }

    private void init() {

        // A Handler made without a looper binds to the calling thread; init is called from
        // onCreate, so runnables posted to it run on the UI thread.
        handler = new Handler();
        gridGallery = findViewById(R.id.gridGallery);
        gridGallery.setFastScrollEnabled(true);
        adapter = new AllMovieAdapter(getApplicationContext());

        findViewById(R.id.llBottomContainer).setVisibility(View.VISIBLE);
        gridGallery.setOnItemClickListener(mItemSingleClickListener);
        gridGallery.setAdapter(adapter);

        imgNoMedia = findViewById(R.id.imgNoMedia);

        // The thread only prepares a looper, posts one runnable to the UI handler and loops until
        // that runnable calls quit on it.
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
                        // getGalleryMovies runs here on the UI thread, and each of its calls in
                        // this runnable (up to three) queries MediaStore afresh.
                        adapter.addAll(getGalleryMovies());
                        checkImageStatus();
                        // getGalleryMovies never returns null, so in practice the toast shows when
                        // the fresh query finds no rows.
                        if (getGalleryMovies() == null || getGalleryMovies().size() <= 0) {
                            Toast.makeText(ListAllMovie.this.getApplicationContext(), "You don't have any file", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                Looper.loop();
            }

        };

        thread.start();
    }

    /**
     * Shows the no-media image only when the adapter holds no items, so it must run after
     * adapter.addAll.
     */
    private void checkImageStatus() {
        if (adapter.isEmpty()) {
            imgNoMedia.setVisibility(View.VISIBLE);
        } else {
            imgNoMedia.setVisibility(View.GONE);
        }
    }


    /**
     * Builds one MVBean per row, holding its _ID as text, a content URI made from that _ID and the
     * DATA path. Rows come sorted by _ID ascending and the list is then reversed. An empty or null
     * cursor gives an empty list, and any exception stops the loop and returns the rows read so
     * far.
     */
    private ArrayList<MVBean> getGalleryMovies() {
        ArrayList<MVBean> galleryList = new ArrayList<MVBean>();
        Uri u = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;


        Cursor cursor = null;
        try {


                String columns[] = new String[]{
                        MediaStore.Video.Media.DATA,
                        BaseColumns._ID};

            ContentResolver cr = getContentResolver();
            cursor = cr.query(u, columns, null, null,
                    BaseColumns._ID);

            if (cursor != null && cursor.getCount() > 0) {

                while (cursor.moveToNext()) {
                    MVBean item = new MVBean();

                    int idColumnIndex = cursor.getColumnIndex(BaseColumns._ID);
                    item.id = cursor.getString(idColumnIndex);

                    int dataColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    item.uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idColumnIndex));
                    item.sdcardPath = cursor.getString(dataColumnIndex);

                    galleryList.add(item);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // If the query threw before returning, cursor is null, and the NullPointerException
            // from close is swallowed here.
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
        // Example: rows with _ID 5, 9 and 12 are read in that order and end up as 12, 9, 5.
        Collections.reverse(galleryList);

        return galleryList;
    }

    @Override
    public void onBackPressed() {
        // Starts HomeMenus explicitly, then lets super finish this activity.
        Intent intent = new Intent();
        intent.setClass(this, HomeMenus.class);
        startActivity(intent);

        super.onBackPressed();
    }

    /**
     * Copies one video URI into the app cache on a background thread while a dialog covers the
     * screen, then opens the chosen tool on the copy.
     */
    class CopyFileTask extends AsyncTask<Void, Void, Boolean> {


        private Dialog saveprogress;
        Uri uri;
        String extension;
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask runs the two in that order,
         * so the value is in place when it is read.
         */
        String destinationFilename;


        public CopyFileTask(Uri uri, String extension) {
            this.uri = uri;
            this.extension = extension;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            saveprogress = new Dialog(ListAllMovie.this);
            saveprogress.setContentView(R.layout.dialog_copy);
            saveprogress.setTitle(ListAllMovie.this.getString(R.string.app_name));
            // The dialog cannot be closed by touching outside it; onPostExecute dismisses it.
            saveprogress.setCanceledOnTouchOutside(false);
            saveprogress.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            // The name never changes, e.g. extension mp4 gives <cache>/tmp.mp4; FileOutputStream
            // truncates the file, so each copy replaces the last one.
            destinationFilename = ListAllMovie.this.getCacheDir().getPath() + File.separatorChar + "tmp." + extension;
            try {
                // Opens the content URI read-only through the ContentResolver and wraps its file
                // descriptor, so no file path is needed to read the video.
                FileInputStream inputStream = new FileInputStream(ListAllMovie.this.getContentResolver().openFileDescriptor(uri, "r").getFileDescriptor());
                FileOutputStream outputStream = new FileOutputStream(destinationFilename);
                FileChannel src = inputStream.getChannel();
                FileChannel dst = outputStream.getChannel();
                // transferTo copies the bytes from position 0 up to the source size into the
                // output channel in one call.
                src.transferTo(0, src.size(), dst);
                inputStream.close();
                outputStream.close();
            } catch (Exception e) {
                // A failed copy opens no tool; onPostExecute shows a toast instead.
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            try {
                // Dismisses only while the dialog still shows and the activity is not finishing;
                // any exception from dismiss is swallowed.
                if (saveprogress != null && saveprogress.isShowing() && !isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                saveprogress.dismiss();
                            } catch (Exception e) {

                            }
                        }
                    });

                }
            } catch (Exception e)

            {
            }

            // On success the tool receives the cache copy's path and a file URI for it, not the
            // original content URI.
            if (success) {
                ExtractPhoto.fileIn = destinationFilename;
                try {
                    ExtractPhoto.videoUri = Uri.fromFile(new File(destinationFilename));
                } catch (Exception e) {
                    try {
                        ExtractPhoto.videoUri = Uri.parse(destinationFilename);
                    } catch (Exception ex) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ListAllMovie.this, "File error! Please select another file", Toast.LENGTH_LONG).show();
                            }
                        });
                        return;
                    }
                }
                Intent intent = new Intent();
                switch (HomeMenus.yourChoice) {
                    case 0:
                        intent.setClass(getApplicationContext(), ExtractPhoto.class);
                        break;
                    case 1:
                        intent.setClass(getApplicationContext(), RemoveSound.class);
                        break;
                    case 2:
                        intent.setClass(getApplicationContext(), AddSound.class);
                        break;
                    case 3:
                        intent.setClass(getApplicationContext(), ExtractMp3.class);
                        break;
                    default:
                        intent.setClass(getApplicationContext(), ExtractPhoto.class);
                        break;

                }
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(ListAllMovie.this, "File error! Please select another file", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(success);
        }
    }


}
