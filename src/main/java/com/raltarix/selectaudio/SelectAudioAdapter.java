package com.raltarix.selectaudio;

import android.content.Context;
import android.widget.ImageView;

import com.raltarix.videos.AllMovieAdapter;

/**
 * Grid adapter over audio files: each file name over a plain audio placeholder, since audio ids
 * have no video thumbnail.
 */
public class SelectAudioAdapter extends AllMovieAdapter {

	public SelectAudioAdapter(Context context) {
		super(context);
	}

	@Override
	protected void showThumbnail(ImageView img, String id) {
		img.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
	}
}
