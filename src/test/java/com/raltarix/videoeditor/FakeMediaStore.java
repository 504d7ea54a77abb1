/*
 * Replaces the media provider for tests. register builds it under the MediaStore authority with a
 * fresh in-memory table. Every query, update, delete and openFile narrows that table through
 * rows() by the Uri's collection kind and optional id. Inserts tag the row with its kind and fill
 * DATA when it is absent, and deletes also remove the file on disk.
 */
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: the device's MediaStore, which under Robolectric is the host's part. The rows of
 * every collection (content://media/VOLUME/KIND/media[/ID]) live in one table; DATA is the file's
 * path, and an insert without DATA places the file at root/RELATIVE_PATH/DISPLAY_NAME.
 */
public class FakeMediaStore extends ContentProvider {
	/**
	 * Static so that insert can read it; register must set it before the provider takes any
	 * insert.
	 */
	static File root;
	private SQLiteDatabase db;

	/**
	 * Each call makes a new provider and so a new, empty database, dropping rows from earlier
	 * tests.
	 */
	public static void register(File storageRoot) {
		root = storageRoot;
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(FakeMediaStore.class).create(info);
	}

	@Override
	public boolean onCreate() {
		// A null path gives an in-memory database that lives as long as this provider.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, "
				+ MediaStore.MediaColumns.DATA + " TEXT, " + MediaStore.MediaColumns.DISPLAY_NAME + " TEXT, "
				+ MediaStore.MediaColumns.RELATIVE_PATH + " TEXT, " + MediaStore.MediaColumns.TITLE + " TEXT, "
				+ MediaStore.MediaColumns.ALBUM + " TEXT, " + MediaStore.MediaColumns.MIME_TYPE + " TEXT, "
				+ MediaStore.MediaColumns.DATE_ADDED + " INTEGER, " + MediaStore.MediaColumns.DATE_TAKEN + " INTEGER, "
				+ MediaStore.MediaColumns.IS_PENDING + " INTEGER)");
		return true;
	}

	/** The rows of the Uri's collection (and row), within the caller's selection. */
	private Cursor rows(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> args = new ArrayList<>();
		args.add(uri.getPathSegments().get(1));
		String where = "kind=?";
		if (uri.getPathSegments().size() > 3) {
			where += " AND _id=?";
			args.add(uri.getLastPathSegment());
		}
		if (selection != null) {
			where += " AND (" + selection + ")";
			args.addAll(Arrays.asList(selectionArgs));
		}
		return db.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
	}

	/**
	 * The matching ids are read out first, and the cursor is closed before update changes the
	 * rows.
	 */
	private String[] ids(Uri uri, String selection, String[] selectionArgs) {
		try (Cursor cursor = rows(uri, new String[]{"_id"}, selection, selectionArgs, null)) {
			String[] ids = new String[cursor.getCount()];
			for (int i = 0; cursor.moveToNext(); i++) {
				ids[i] = cursor.getString(0);
			}
			return ids;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return rows(uri, projection, selection, selectionArgs, sortOrder);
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
		// The new row's id is appended to the collection Uri, e.g. .../video/media/3.
		return ContentUris.withAppendedId(uri, db.insert("files", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = 0;
		for (String id : ids(uri, selection, selectionArgs)) {
			count += db.update("files", values, "_id=?", new String[]{id});
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		try (Cursor cursor = rows(uri, new String[]{"_id", MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
			while (cursor.moveToNext()) {
				// The file at DATA is deleted before its row; the return value is the number of
				// rows matched.
				new File(cursor.getString(1)).delete();
				db.delete("files", "_id=?", new String[]{cursor.getString(0)});
			}
			return cursor.getCount();
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try (Cursor cursor = rows(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
			if (!cursor.moveToFirst()) {
				// A Uri with no matching row opens nothing.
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
