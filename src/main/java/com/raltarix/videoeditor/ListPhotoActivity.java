/*
 * Shows a grid of photos from MediaStore and lets the user open, share, rate or delete the tapped
 * one. A tap stores the item in itemSeleted and shows the QuickAction menu, whose listener
 * branches on the action id. Loading runs once from init: a short-lived looper thread posts the
 * query to a UI-thread Handler, which fills listFilePhoto and the adapter. A delete goes through a
 * confirm dialog and DeleteTask. On Android 10 and up a RecoverableSecurityException starts the
 * system consent screen under REQUEST_DELTE, and onActivityResult reruns the delete with the id in
 * itemSeleted, which onSaveInstanceState keeps across recreation.
 */
package com.raltarix.videoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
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
import com.raltarix.myphotos.PhotoBean;
import com.raltarix.myphotos.PhotoGalleryAdapter;
import com.raltarix.utils.AppConstants;
import com.raltarix.utils.RateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * Lists MediaStore images whose path contains MOVIE_STUDIO, highest _ID first. Tapping one offers
 * Open, Share, Rate and Delete in a quick-action menu.
 */
public class ListPhotoActivity extends Activity {

    private GridView gridGallery;

    private Handler handler;

    private PhotoGalleryAdapter adapter;

    private AdView mAdView;

    AdRequest request;


    private ImageView imgNoMedia;
    /**
     * Holds the rows from the last load; DeleteTask removes the deleted item from it and refills
     * the adapter from it.
     */
    private List<PhotoBean> listFilePhoto = new ArrayList<PhotoBean>();
    /**
     * Action ids given to each ActionItem and compared in the QuickAction listener.
     */
    private static final int ID_OPEN = 1;
    private static final int ID_SHARE = 2;
    private static final int ID_RATE = 3;
    private static final int ID_DELETE = 4;
    /**
     * Request code for the delete consent prompt, matched in onActivityResult.
     */
    private static final int REQUEST_DELTE = 200;
    private QuickAction mQuickAction;
    /**
     * The item last tapped; every menu action and each DeleteTask work on it, so it must be set
     * before a menu item is picked.
     */
    private PhotoBean itemSeleted;

    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            // The menu is shown before itemSeleted is set, which works because its listener runs
            // only on a later tap.
            mQuickAction.show(v);
            itemSeleted = adapter.getItem(position);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_photo_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (savedInstanceState != null) {
            // A delete consent prompt can outlive the old instance; onActivityResult reads this.
            itemSeleted = new PhotoBean();
            // Only the id is restored, under the key written in onSaveInstanceState; uri and
            // sdcardPath stay unset.
            itemSeleted.id = savedInstanceState.getString("itemSeleted");
        }

        init();
        ActionItem open = new ActionItem(ID_OPEN, "Open",
                ContextCompat.getDrawable(this, android.R.drawable.ic_menu_slideshow));
        ActionItem share = new ActionItem(ID_SHARE, "Share",
                ContextCompat.getDrawable(this, android.R.drawable.ic_menu_share));
        ActionItem rate = new ActionItem(ID_RATE, "Rate",
                ContextCompat.getDrawable(this, android.R.drawable.ic_input_get));
        ActionItem delete = new ActionItem(ID_DELETE, "Delete",
                ContextCompat.getDrawable(this, android.R.drawable.ic_menu_delete));

        mQuickAction = new QuickAction(this);
        mQuickAction.addActionItem(open);
        mQuickAction.addActionItem(share);
        mQuickAction.addActionItem(rate);
        mQuickAction.addActionItem(delete);

        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // Open hands the photo over through static fields on PhotoViewActivity: the
                // content URI on Android 10 and up, otherwise a file URI built from the DATA path,
                // with Uri.parse as the fallback.
                if (actionId == ID_OPEN) {
                    PhotoViewActivity.photoPath = itemSeleted.sdcardPath;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        PhotoViewActivity.photoUri = itemSeleted.uri;

                    } else {
                        try {
                            PhotoViewActivity.photoUri = Uri.fromFile(new File(itemSeleted.sdcardPath));
                        } catch (Exception e) {
                            try {
                                PhotoViewActivity.photoUri = Uri.parse(itemSeleted.sdcardPath);
                            } catch (Exception ex) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ListPhotoActivity.this.getApplicationContext(), "File error! Please select another file", Toast.LENGTH_LONG).show();
                                    }
                                });
                                return;
                            }
                        }
                    }

                    Intent intent = new Intent();
                    intent.setClass(ListPhotoActivity.this, PhotoViewActivity.class);
                    startActivity(intent);
                    Log.e("Share File", itemSeleted.sdcardPath);
                } else if (actionId == ID_SHARE) {


                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        uri = itemSeleted.uri;

                    } else {
                        try {
                            uri = Uri.fromFile(new File(itemSeleted.sdcardPath));
                        } catch (Exception e) {
                            try {
                                uri = Uri.parse(itemSeleted.sdcardPath);
                            } catch (Exception ex) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ListPhotoActivity.this.getApplicationContext(), "File error! Please select another file", Toast.LENGTH_LONG).show();
                                    }
                                });
                                return;
                            }
                        }
                    }


                    Intent intent = new Intent();
                    try {
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.setType("image/*");
                        startActivity(Intent.createChooser(intent, "Share Photo"));
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ListPhotoActivity.this.getApplicationContext(), "Not found application to share", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else if (actionId == ID_RATE) {
                    // RateUtils.openApp receives this app's package name.
                    RateUtils.openApp(getApplicationContext().getPackageName(), ListPhotoActivity.this);

                } else if (actionId == ID_DELETE) {
                    // This no-argument deleteFile is a private overload, separate from
                    // Context.deleteFile(String).
                    deleteFile();
                }
            }
        });

        mAdView = findViewById(R.id.adView);
        if (AppConstants.isNonePA) {
            request = NPA_RequestMaker.createNPA_Request();
        } else {
            request = new AdRequest.Builder().build();
        }
        mAdView.loadAd(request);
    }


    private void init() {

        // Created on the UI thread from onCreate, so the load runnable posted to it runs there.
        handler = new Handler();
        gridGallery = findViewById(R.id.gridGallery);
        gridGallery.setFastScrollEnabled(true);
        adapter = new PhotoGalleryAdapter(getApplicationContext());

        findViewById(R.id.llBottomContainer).setVisibility(View.VISIBLE);
        gridGallery.setOnItemClickListener(mItemClickListener);
        gridGallery.setAdapter(adapter);


        imgNoMedia = findViewById(R.id.imgNoMedia);


        // The thread only prepares a looper, posts the load to the UI handler and loops until that
        // runnable quits it.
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
                        // Replaces listFilePhoto with the fresh query result, so later deletes
                        // work on this list.
                        listFilePhoto = getGalleryPhotos();
                        adapter.addAll(listFilePhoto);
                        checkImageStatus();
                        if (listFilePhoto == null || listFilePhoto.size() <= 0) {
                            Toast.makeText(ListPhotoActivity.this.getApplicationContext(), "You don't have any file", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                Looper.loop();
            }

        };

        thread.start();
    }

    private void checkImageStatus() {
        if (adapter.isEmpty()) {
            imgNoMedia.setVisibility(View.VISIBLE);
        } else {
            imgNoMedia.setVisibility(View.GONE);
        }
    }


    /**
     * Builds one PhotoBean per row, holding the DATA path, the _ID as text and a content URI made
     * from that _ID, and keeps only rows whose path passes the filter. Rows come sorted by _ID
     * ascending and are reversed at the end. Any exception ends the loop and returns what was kept
     * so far.
     */
    private ArrayList<PhotoBean> getGalleryPhotos() {
        ArrayList<PhotoBean> galleryList = new ArrayList<PhotoBean>();


        Cursor imagecursor = null;
        try {
            Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            String columns[] = new String[]{
                    MediaStore.Images.Media.DATA,
                    BaseColumns._ID};

            ContentResolver cr = getContentResolver();
            imagecursor = cr.query(u, columns, null, null,
                    BaseColumns._ID);
            if (imagecursor != null && imagecursor.getCount() > 0) {

                // A row with no DATA value is skipped by the check below.
                while (imagecursor.moveToNext()) {
                    PhotoBean item = new PhotoBean();

                    int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    item.sdcardPath = imagecursor.getString(dataColumnIndex);

                    int idColumnIndex = imagecursor.getColumnIndex(BaseColumns._ID);
                    item.id = imagecursor.getString(idColumnIndex);
                    item.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imagecursor.getLong(idColumnIndex));

                    Log.e("ID", "" + item.sdcardPath);

                    // Only photos saved by this app
                    if (item.sdcardPath != null && item.sdcardPath.contains("MOVIE_STUDIO")) {
                        // A path such as .../MOVIE_STUDIO/a.jpg is kept and .../DCIM/b.jpg is
                        // dropped; a null path never reaches contains.
                        galleryList.add(item);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // If the query threw before returning, imagecursor is null, and the
                // NullPointerException from close is swallowed here.
                imagecursor.close();
            } catch (Exception e) {
            }
        }
        // Example: kept rows with _ID 3, 8 and 20 end up as 20, 8, 3.
        Collections.reverse(galleryList);

        return galleryList;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the id, and only once an item has been tapped.
        if (itemSeleted != null) {
            outState.putString("itemSeleted", itemSeleted.id);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only after the user grants the consent prompt (RESULT_OK); the delete is then
        // retried with the same id.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_DELTE) {
                new DeleteTask(Long.parseLong(itemSeleted.id), getApplicationContext()).execute();
            }
        }
    }

    /**
     * Asks for confirmation in a dialog that the back key cannot dismiss. Yes starts DeleteTask
     * with the selected id, and No just closes the dialog.
     */
    @SuppressLint("NewApi")
    private void deleteFile() {
        new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage("Are you sure to delete file?").setPositiveButton(
                "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new DeleteTask(Long.parseLong(itemSeleted.id), getApplicationContext()).execute();
                    }
                }).setNeutralButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                return;
            }
        }).setCancelable(false).show();

    }

    /**
     * Deletes one image row by _ID through the ContentResolver on a background thread and reports
     * success to onPostExecute.
     */
    class DeleteTask extends AsyncTask<Void, Void, Boolean> {
        long id;
        Context context;

        public DeleteTask(long id, Context context) {
            this.id = id;
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                Uri contentUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        id);
                // The returned row count is ignored, so any delete that does not throw counts as
                // success.
                context.getContentResolver().
                        delete(contentUri, null, null);
                return true;
            } catch (SecurityException se) {
                // On Android 10+ ask the user for permission; the result arrives in onActivityResult
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (se instanceof RecoverableSecurityException) {
                        RecoverableSecurityException rse = (RecoverableSecurityException) se;

                        try {
                            startIntentSenderForResult(rse.getUserAction().getActionIntent().
                                    getIntentSender(), REQUEST_DELTE, null, 0, 0, 0, null);
                            // Returning false leaves the list unchanged; the retry started from
                            // onActivityResult updates it.
                            return false;
                        } catch (Exception e) {
                            Log.e("ListPhotoActivity", e.getMessage() + "");
                        }
                    }
                }
                // Any other SecurityException, or one before Android 10, also returns false, and
                // nothing is shown to the user.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // remove(Object) matches by _ID, through MVBean.equals. The adapter is then
                // cleared and refilled from the updated list.
                listFilePhoto.remove(itemSeleted);
                adapter.clear();
                adapter.addAll(listFilePhoto);
                adapter.notifyDataSetChanged();
                // Shows the no-media image once the last photo is gone.
                checkImageStatus();
            }
            super.onPostExecute(success);
        }
    }


    @Override
    public void onBackPressed() {
        // Starts HomeMenus explicitly, then lets super finish this activity.
        Intent intent = new Intent();
        intent.setClass(this, HomeMenus.class);
        startActivity(intent);

        super.onBackPressed();
    }

}
