package com.raltarix.myvideos;

import android.content.Context;

import com.raltarix.videos.AllMovieAdapter;

/**
 * The grid of the app's saved videos: the same tiles as the video picker.
 */
public class VideoNoSoundAdapter extends AllMovieAdapter {

	public VideoNoSoundAdapter(Context context) {
		super(context);
	}
}
