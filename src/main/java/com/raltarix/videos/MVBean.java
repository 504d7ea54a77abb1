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
}
