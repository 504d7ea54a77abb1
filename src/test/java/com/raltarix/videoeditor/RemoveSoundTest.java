/*
 * Runs the Remove Sound tool on a generated video and saves the result under a typed name. It
 * checks that the saved file has only a video stream, that VideoNoSoundActivity2 starts, and that
 * the file is listed. A damaged input must show an error and save nothing.
 */
package com.raltarix.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RemoveSoundTest extends JobTestBase {

	@Test
	public void removeSoundSavesVideoWithoutAudioAndListsIt() throws Exception {
		// Index 1 is the RemoveSound slot of the tool choices, the same index used in the picker
		// test.
		RemoveSound screen = openTool(1, makeVideo("DCIM", "holiday.mp4"));
		click(screen, R.id.btnRemoveSound);
		// The typed name "no sound" is saved as nosound.mp4, so the space is dropped.
		saveAs("no sound");

		assertStarted(VideoNoSoundActivity2.class, nextStarted());
		File saved = new File(storage, "Movies/MOVIE_STUDIO/nosound.mp4");
		// A single mpeg4 video stream means the audio track was left out.
		assertEquals(Collections.singletonList("mpeg4 video"), streams(saved));

		VideoNoSoundActivity2 list = open(VideoNoSoundActivity2.class);
		// The new file is expected as the only item in the list.
		grid(list, 1);
	}

	@Test
	public void damagedVideoShowsErrorAndSavesNothing() throws Exception {
		RemoveSound screen = openTool(1, damage(makeVideo("DCIM", "clip.mp4")));
		click(screen, R.id.btnRemoveSound);
		saveAs("broken");
		// Error toast text, then no broken.mp4 in the video store.
		assertNothingSaved("Sound could not be removed", MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "broken.mp4");
	}
}
