/*
 * Lists every audio file in MediaStore's external audio collection in a grid and, when one is
 * tapped, shows a QuickAction menu to play, select or delete it. init loads the list with the
 * highest id first and keeps it in listAllMyMVs alongside the adapter; itemSeleted records the
 * tapped entry that every action uses. Select writes the entry's path and Uri into the static
 * AddSound.fileAudio and AddSound.audioUri fields and closes the activity. Delete asks for
 * confirmation, then DeleteTask removes the row through the ContentResolver. On Android 10 and up,
 * a RecoverableSecurityException starts the system consent prompt, and an OK result in
 * onActivityResult runs the delete again.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.raltarix.selectaudio.SelectAudioAdapter;
import com.raltarix.videos.MVBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class SelectAudioActivity extends Activity {


    /**
     * Request code that links the system delete prompt started in DeleteTask to onActivityResult.
     */
    private static final int REQUEST_DELTE = 200;
    private static final int ID_PLAY = 1;
    private static final int ID_SHARE = 2;
    private static final int ID_SELECT = 3;
    private static final int ID_DELETE = 4;
    /**
     * Created in init on the UI thread, so runnables posted to it run on the main thread.
     */
    private Handler handler;
    private GridView gridGallery;
    private SelectAudioAdapter adapter;
    private ImageView imgNoMedia;


    // actionbar menu
    private QuickAction mQuickAction;
    //file seleted>> do some action on it
    private MVBean itemSeleted;

    /**
     * Source list behind the adapter: getAllMySounds replaces it, and a successful DeleteTask
     * shrinks it and then refills the adapter from it.
     */
    private List<MVBean> listAllMyMVs = new ArrayList<MVBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_sound_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The restored bean carries only the id; its path and uri stay unset until another item is
        // tapped.
        if (savedInstanceState != null) {
            // A delete consent prompt can outlive the old instance; onActivityResult reads this.
            itemSeleted = new MVBean();
            itemSeleted.id = savedInstanceState.getString("itemSeleted");
        }
        init();
        ActionItem actionItemPlay = new ActionItem(ID_PLAY, "Play", ContextCompat.getDrawable(this, android.R.drawable.ic_menu_slideshow));
        // The click listener dispatches on these ids, not on position, so the add order below
        // only sets the display order.
        ActionItem actionItemSelect = new ActionItem(ID_SELECT, "Select", ContextCompat.getDrawable(this, android.R.drawable.ic_input_get));
        ActionItem actionItemDelete = new ActionItem(ID_DELETE, "Delete", ContextCompat.getDrawable(this, android.R.drawable.ic_menu_delete));

        mQuickAction = new QuickAction(this);
        //add
        mQuickAction.addActionItem(actionItemSelect);
        mQuickAction.addActionItem(actionItemPlay);
        mQuickAction.addActionItem(actionItemDelete);
        // Every action reads itemSeleted, which the grid click sets in the same call that shows
        // this menu.
        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                if (actionId == ID_PLAY) {
                    try {
                        // Scanning first yields a content Uri for the file path, which the viewer
                        // intent is then built from once the scan completes.
                        MediaScannerConnection.scanFile(
                                SelectAudioActivity.this,
                                new String[]{itemSeleted.sdcardPath},
                                null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        // play when the scan has ended
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        intent.setDataAndType(uri, "audio/*");
                                        startActivity(Intent.createChooser(intent, "Open Audio"));
                                    }
                                });
                    } catch (Exception ex) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Not found application to play", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
                else if (actionId == ID_SELECT) {
                    // Both the file path and its content Uri are handed over through AddSound's
                    // static fields before this activity finishes.
                    AddSound.fileAudio = itemSeleted.sdcardPath;
                    AddSound.audioUri = itemSeleted.uri;
                    finish();
                } else if (actionId == ID_DELETE) {
                    deleteFile();
                }
            }
        });
    }

    private void init() {

        handler = new Handler();
        gridGallery = findViewById(R.id.gridGallery);
        gridGallery.setFastScrollEnabled(true);
        adapter = new SelectAudioAdapter(getApplicationContext());
        gridGallery.setOnItemClickListener(mItemClickListener);
        gridGallery.setAdapter(adapter);
        imgNoMedia = findViewById(R.id.imgNoMedia);

        // The worker thread only builds a looper and posts one runnable to the main-thread
        // handler, so the MediaStore query and the adapter fill run on the main thread.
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
                        //get all my sounds
                        listAllMyMVs = getAllMySounds();
                        adapter.addAll(listAllMyMVs);
                        checkImageStatus();
                        // getAllMySounds returns an empty list rather than null when the query
                        // fails, so the size test is what triggers this toast.
                        if (listAllMyMVs == null || listAllMyMVs.size() <= 0) {
                            Toast.makeText(getApplicationContext(), "You don't have any file", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // Blocks the worker thread until the posted runnable calls quit on its looper.
                Looper.loop();
            }
        };
        thread.start();

    }


    /**
     * Derives the empty-state image from the adapter, so it is called after each change to the
     * adapter's contents.
     */
    private void checkImageStatus() {
        if (adapter.isEmpty()) {
            imgNoMedia.setVisibility(View.VISIBLE);
        } else {
            imgNoMedia.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one bean per MediaStore audio row, holding the id as text, the file path from the
     * DATA column and a content Uri built from the id. Rows arrive in ascending _ID order and the
     * list is then reversed, so ids 3, 7 and 12 end up as 12, 7 and 3. Any exception during the
     * query is printed, and the rows read up to that point are returned.
     */
    private ArrayList<MVBean> getAllMySounds() {
        Cursor cursor = null;
        ArrayList<MVBean> listFolderThumbs = new ArrayList<>();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        //get path ("DATA") and id of every audio file
        try {
            String[] projection = {MediaStore.Audio.Media.DATA,MediaStore.Audio.Media._ID};
            cursor = getContentResolver().query(uri, projection, null, null, MediaStore.Audio.Media._ID);
            // A null or empty cursor skips the loop and yields an empty list.
            if (cursor != null && cursor.getCount() > 0) {
                //travel list audio
                while (cursor.moveToNext()) {
                    MVBean mvBean = new MVBean();
                    //add to list
                    // The id is kept as a String in the bean; DeleteTask callers parse it back to
                    // a long.
                    mvBean.id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    mvBean.sdcardPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    mvBean.uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                    listFolderThumbs.add(mvBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }

        Collections.reverse(listFolderThumbs);

        return listFolderThumbs;
    }

    /**
     * select items
     */
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, final int index, long rowId) {

            mQuickAction.show(v);

            itemSeleted = adapter.getItem(index);

        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (itemSeleted != null) {
            outState.putString("itemSeleted", itemSeleted.id);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user allowed the system delete prompt, so the same id is deleted again through a new
        // DeleteTask; other result or request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_DELTE) {  // user allowed the delete, try again
            new DeleteTask(Long.parseLong(itemSeleted.id), this.getApplicationContext()).execute();
        }
    }

    /**
     * Only Yes starts DeleteTask for the current selection; setCancelable(false) stops the back
     * key and outside touches from closing the dialog.
     */
    private void deleteFile() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("Are you sure to delete file?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Click Ok-->Delete file
                        // delete file on both --> ui and sdcard
                        new DeleteTask(Long.parseLong(itemSeleted.id), getApplicationContext()).execute();
                    }
                })
                .setNeutralButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Click cancel
                        dialog.dismiss();
                    }
                })
                .setCancelable(false).show();
    }

    /**
     * Deletes one audio row by MediaStore id in the background and, on success, removes the
     * selected bean from the list and refreshes the grid. It returns true whenever delete returns
     * without throwing, whatever row count it reports.
     */
    class DeleteTask extends AsyncTask<Void, Void, Boolean> {
        long id;
        /**
         * Application context, used only to reach the ContentResolver.
         */
        Context context;

        public DeleteTask(long id, Context context) {
            this.id = id;
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                // The Uri is rebuilt from the id alone, so the task needs nothing else from the
                // selected bean.
                Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                context.getContentResolver().delete(uri, null, null);
                return true;
            } catch (SecurityException ex) {
                // From Android 10, deleting media that belongs to another app throws
                // RecoverableSecurityException, whose action intent asks the user to allow it. The
                // task returns false either way, and the retry comes from onActivityResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (ex instanceof RecoverableSecurityException) {
                        try {
                            // ask the user for permission to delete, result comes in onActivityResult
                            startIntentSenderForResult(((RecoverableSecurityException) ex).getUserAction().getActionIntent().getIntentSender(), REQUEST_DELTE, null, 0, 0, 0, null);
                        } catch (Exception ignored) { }
                    }
                    return false;
                } else {
                    return false;
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On false nothing changes here; a later successful retry updates the list at that
            // point.
            if (result) {
                // The list is edited first and the adapter rebuilt from it, keeping the two in
                // step; checkImageStatus then shows the empty image if this was the last file.
                SelectAudioActivity.this.listAllMyMVs.remove(SelectAudioActivity.this.itemSeleted);
                adapter.clear();
                adapter.addAll(SelectAudioActivity.this.listAllMyMVs);
                adapter.notifyDataSetChanged();
                checkImageStatus();
            }
            super.onPostExecute(result);

        }
    }
}
