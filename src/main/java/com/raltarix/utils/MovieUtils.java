package com.raltarix.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Output file names of the save dialogs. Type 1 is an audio file (".mp3"), type 2 a video (".mp4").
 */
public class MovieUtils {

    private static String extension(int type) {
        return type == 1 ? ".mp3" : ".mp4";
    }

    /** A fresh default name from the date and time, e.g. "20230617_142501.mp4". */
    public static String genFileName(int type) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + extension(type);
    }

    public static String creatFileName(String name, int type) {
        return name + extension(type);
    }

    /** True when the app folder, or from Q the Movies collection's MOVIE_STUDIO folder, already holds fileName. */
    public static boolean isExistFileVideo(String fileName, Context context) {
        return new File(StorageUtils.getFolderApp(context), fileName).exists()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isInMediaStore(context,
                MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), fileName));
    }

    /** True when the audio folder, or from Q the Audio collection's MOVIE_STUDIO folder, already holds fileName. */
    public static boolean isExistFileMp3(String fileName, Context context) {
        return new File(StorageUtils.getFolderAudio(context), fileName).exists()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isInMediaStore(context,
                MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), fileName));
    }

    private static boolean isInMediaStore(Context context, Uri collection, String fileName) {
        Cursor cursor = context.getContentResolver().query(collection,
                new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " + MediaStore.MediaColumns.DATA + " LIKE ?",
                new String[]{fileName, "%/MOVIE_STUDIO/%"}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
