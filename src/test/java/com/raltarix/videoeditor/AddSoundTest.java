/*
 * Drives the add-sound tool through the home menu against the fake MediaStore: choosing a sound,
 * combining it with a video, failing on a damaged video, and the sound picker's Play and Delete
 * actions.
 */
package com.raltarix.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddSoundTest extends JobTestBase {

	@Test
	public void selectedSoundReplacesTheVideosAudio() throws Exception {
		File tone = makeAudio("Music", "tone.m4a");
		addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tone);
		// Choice 2 is the third home button, btnF3, which opens this tool for the one listed
		// video.
		AddSound screen = openTool(2, makeVideo("DCIM", "holiday.mp4"));
		click(screen, R.id.btnDone);
		assertEquals("Please select Sound to combine with Video!", ShadowToast.getTextOfLatestToast());

		click(screen, R.id.btnSelectSound);
		SelectAudioActivity select = open(nextStarted());
		tapAction(select, 0, 1, "Select");
		assertTrue(select.isFinishing());
		// The screen gets a cancelled result with no data, yet must still show the chosen name, so
		// the choice reaches it by another path.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("tone.m4a", ((TextView) screen.findViewById(R.id.tvFileName)).getText().toString());

		click(screen, R.id.btnDone);
		// The space is dropped: "with tone" is saved as withtone.mp4.
		saveAs("with tone");
		assertStarted(VideoNoSoundActivity2.class, nextStarted());
		// The video stream is kept, while the audio is the tone's 22050 Hz stream rather than the
		// video's own 44100 Hz one.
		assertEquals(Arrays.asList("mpeg4 video", "aac audio 22050"),
				streams(new File(storage, "Movies/MOVIE_STUDIO/withtone.mp4")));
	}

	@Test
	public void damagedVideoShowsErrorAndSavesNothing() throws Exception {
		addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, makeAudio("Music", "tone.m4a"));
		// The video is cut to 1000 bytes, so combining fails.
		AddSound screen = openTool(2, damage(makeVideo("DCIM", "clip.mp4")));
		click(screen, R.id.btnSelectSound);
		tapAction(open(nextStarted()), 0, 1, "Select");
		click(screen, R.id.btnDone);
		saveAs("broken");
		assertNothingSaved("Sound and Video could not be combined", MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "broken.mp4");
	}

	@Test
	public void selectSoundPlaysAndDeletes() throws Exception {
		File tone = makeAudio("Music", "tone.m4a");
		addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tone);
		SelectAudioActivity select = open(SelectAudioActivity.class);
		tapAction(select, 0, 1, "Play");
		// Play is expected to pass the file's path to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(tone.getPath()));

		deleteItem(select, 0, 1);
		try (Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
			// Delete removes the row, leaving the audio collection empty.
			assertEquals(0, cursor.getCount());
		}
	}
}
