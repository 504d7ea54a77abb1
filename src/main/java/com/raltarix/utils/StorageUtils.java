/*
 * Builds the folder paths where the editor keeps temporary files, photos and audio, and offers
 * small storage checks. On Android Q and later, each path sits under the app's own external Movies
 * directory, taken from the given Context. On older releases it is a fixed path under the external
 * storage root, computed once when the class loads. deleteFilesInFolder clears a folder's
 * top-level entries, and does so on Q and later only.
 */
package com.raltarix.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class StorageUtils {

    public static final String FOLDER_NAME = "MOVIE_STUDIO";
    /**
     * Evaluated at class load on every release, including Q and later where the getters ignore it;
     * with a root of /storage/emulated/0 it becomes /storage/emulated/0/MOVIE_STUDIO.
     */
    private static final String FOLDER_APP = Environment.getExternalStorageDirectory().getPath() + File.separator + FOLDER_NAME;
    private static final String FOLDER_TMP = FOLDER_APP + File.separator + ".tmp";
    public static final String FOLDER_PHOTO = FOLDER_APP + File.separator + "PHOTOS";
    public static final String FOLDER_AUDIO = FOLDER_APP + File.separator + "AUDIOS";

    public static String getFolderTmp(Context context) {
        // Q and later rebuild the same MOVIE_STUDIO/.tmp layout under the app-specific Movies
        // directory, so callers see one folder structure on both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getPath()
                    + File.separator + FOLDER_NAME
                    + File.separator + ".tmp";
        } else {
            return FOLDER_TMP;
        }
    }
    public static String getFolderPhoto(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getPath()
                    + File.separator + FOLDER_NAME
                    + File.separator + "PHOTOS";
        } else {
            return FOLDER_PHOTO;
        }
    }public static String getFolderAudio(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getPath()
                    + File.separator + FOLDER_NAME
                    + File.separator + "AUDIOS";
        } else {
            return FOLDER_AUDIO;
        }
    }public static String getFolderApp(Context context) {
        // Parent of the tmp, PHOTOS and AUDIOS folders returned by the other getters on the same
        // release.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getPath()
                    + File.separator + FOLDER_NAME;
        } else {
            return FOLDER_APP;
        }
    }

    /**
     * Check if external storage is built-in or removable.
     *
     * @return True if external storage is removable (like an SD card), false
     * otherwise.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /**
     * Returns true only for MEDIA_MOUNTED; a read-only mount, an unmounted card or a removed card
     * all give false.
     */
    public static boolean checkSDCard() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }

    public static void deleteFilesInFolder(String path) {
        // Below Q nothing is deleted, so folders under the shared root are left as they are. Only
        // direct children are removed; File.delete fails on a non-empty subfolder, and its boolean
        // result is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            try {
                File dir = new File(path);
                // listFiles returns null when path is not a readable directory; the loop then
                // throws, and the catch below only logs it, so callers get no signal.
                File[] files = dir.listFiles();
                for (File f : files) {
                    if (f.exists()) {
                        f.delete();
                    }
                }
            } catch (Exception e) {
                Log.e("StorageUtils", "Delete error:" + e.getMessage());
            }
        }
    }

}
