package com.raltarix.videoeditor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Test helper: the device's MediaStore, which under Robolectric is the host's part. The rows of
 * every collection (content://media/VOLUME/KIND/media[/ID]) live in one table; DATA is the file's
 * path, and an insert without DATA places the file at root/RELATIVE_PATH/DISPLAY_NAME.
 */
public class FakeMediaStore extends ContentProvider {
	static File root;
	private SQLiteDatabase db;

	public static void register(File storageRoot) {
		root = storageRoot;
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(FakeMediaStore.class).create(info);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, "
				+ MediaStore.MediaColumns.DATA + " TEXT, " + MediaStore.MediaColumns.DISPLAY_NAME + " TEXT, "
				+ MediaStore.MediaColumns.RELATIVE_PATH + " TEXT, " + MediaStore.MediaColumns.TITLE + " TEXT, "
				+ MediaStore.MediaColumns.ALBUM + " TEXT, " + MediaStore.MediaColumns.MIME_TYPE + " TEXT, "
				+ MediaStore.MediaColumns.DATE_ADDED + " INTEGER, " + MediaStore.MediaColumns.DATE_TAKEN + " INTEGER, "
				+ MediaStore.MediaColumns.IS_PENDING + " INTEGER)");
		return true;
	}

	private static String where(Uri uri, String selection) {
		String where = "kind='" + uri.getPathSegments().get(1) + "'";
		if (uri.getPathSegments().size() > 3) {
			where += " AND _id=" + ContentUris.parseId(uri);
		}
		return selection == null ? where : where + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		values.put("kind", uri.getPathSegments().get(1));
		if (!values.containsKey(MediaStore.MediaColumns.DATA)) {
			File file = new File(new File(root, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)),
					values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
			file.getParentFile().mkdirs();
			values.put(MediaStore.MediaColumns.DATA, file.getPath());
		}
		return ContentUris.withAppendedId(uri, db.insert("files", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("files", values, where(uri, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
			while (cursor.moveToNext()) {
				new File(cursor.getString(0)).delete();
			}
		}
		return db.delete("files", where(uri, selection), selectionArgs);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
			if (!cursor.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
