package com.raltarix.videos;

import android.net.Uri;

/**
 * One MediaStore video: its _ID as text, its file path and its content Uri.
 */
public class MVBean {
	public String id;
	public String sdcardPath;
	public Uri uri;

	public MVBean(){

	}

	/** Two beans stand for the same MediaStore row when their _ID is the same. */
	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof MVBean && id != null && id.equals(((MVBean) o).id));
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
