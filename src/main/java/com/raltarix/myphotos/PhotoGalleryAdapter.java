package com.raltarix.myphotos;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.raltarix.videos.AllMovieAdapter;

/**
 * Grid adapter over PhotoBean items, showing each file name and its image micro thumbnail.
 */
public class PhotoGalleryAdapter extends AllMovieAdapter {
	public PhotoGalleryAdapter(Context context) {
		super(context);
	}

	@Override
	public PhotoBean getItem(int position) {
		return (PhotoBean) super.getItem(position);
	}

	@Override
	protected Bitmap getThumbnail(long id) {
		return MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), id,
				MediaStore.Images.Thumbnails.MICRO_KIND, null);
	}
}
