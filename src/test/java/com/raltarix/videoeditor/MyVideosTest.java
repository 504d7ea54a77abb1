/*
 * Checks both no-sound video lists against three media entries, of which only the two under
 * Movies/MOVIE_STUDIO should be listed, newest first. For each list it plays the first video in
 * MyVideoPlayer and drives the player's prepared callback and close button. It then shares and
 * rates the second video. Last, it deletes newer from one list and older from the other after
 * recreating it.
 */
package com.raltarix.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.VideoView;

import com.raltarix.videos.MVBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyVideosTest extends JobTestBase {

	@Test
	public void myVideosPlaysSharesRatesAndDeletes() throws Exception {
		// older and newer are byte copies of other.mp4 placed under MOVIE_STUDIO, while other
		// stays in DCIM.
		File other = makeVideo("DCIM", "other.mp4");
		File older = new File(storage, "Movies/MOVIE_STUDIO/older.mp4");
		File newer = new File(storage, "Movies/MOVIE_STUDIO/newer.mp4");
		older.getParentFile().mkdirs();
		Files.copy(other.toPath(), older.toPath());
		Files.copy(other.toPath(), newer.toPath());
		// The entries are added in the order older, other, newer; the grid shows newer first and
		// older second, and leaves other out.
		addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, older);
		addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, other);
		addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, newer);

		// The two list activities must show the same list and the same actions.
		for (Class<? extends Activity> type : new Class[]{VideoNoSoundActivity.class, VideoNoSoundActivity2.class}) {
			Activity list = open(type);
			GridView grid = grid(list, 2);
			assertEquals(newer.getPath(), ((MVBean) grid.getItemAtPosition(0)).sdcardPath);
			assertEquals(older.getPath(), ((MVBean) grid.getItemAtPosition(1)).sdcardPath);

			tapAction(list, 0, 2, "Play");
			Intent play = nextStarted();
			assertStarted(MyVideoPlayer.class, play);
			MyVideoPlayer player = open(play);
			ViewGroup view = player.findViewById(R.id.player);
			VideoView video = (VideoView) view.getChildAt(0);
			assertEquals(MyVideoPlayer.videoUri.toString(), shadowOf(video).getVideoURIString());
			// A fresh MediaPlayer is handed to the prepared listener, so the checks below show
			// that preparing starts the VideoView and turns on looping.
			MediaPlayer media = new MediaPlayer();
			shadowOf(video).getOnPreparedListener().onPrepared(media);
			assertTrue(video.isPlaying());
			assertTrue(media.isLooping());
			((Button) view.getChildAt(1)).performClick();
			assertTrue(player.isFinishing());

			tapAction(list, 1, 2, "Share");
			// Sharing older passes its path to the media scanner.
			assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(older.getPath()));
			rateItem(list, 1, 2);
		}

		Activity list = open(VideoNoSoundActivity.class);
		// After newer is deleted, older moves up to position 0.
		GridView grid = deleteItem(list, 0, 2);
		assertEquals(older.getPath(), ((MVBean) grid.getItemAtPosition(0)).sdcardPath);
		assertFalse(newer.exists());

		// The second list is recreated with one remaining item, and deleting that item removes
		// older.
		deleteAfterRecreation(VideoNoSoundActivity2.class, 1);
		assertFalse(older.exists());
	}
}
