/*
 * Checks the fourth tool, which pulls the audio out of a video into an mp3 that appears under My
 * Audios, and its failure on a truncated video.
 */
package com.raltarix.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.provider.MediaStore;

import com.raltarix.utils.MovieUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ExtractMp3Test extends JobTestBase {

	@Test
	public void convertWritesAudioOnlyFileListedInMyAudios() throws Exception {
		ExtractMp3 screen = openTool(3, makeVideo("DCIM", "holiday.mp4"));
		click(screen, R.id.btnExtract);
		saveAs("my tune");

		MySoundActivity mySounds = open(nextStarted());
		// The mp3 file holds one mp2 stream at the source's 44100 Hz.
		assertEquals(Collections.singletonList("mp2 audio 44100"),
				streams(new File(storage, "Music/MOVIE_STUDIO/mytune.mp3")));
		grid(mySounds, 1);
	}

	@Test
	public void damagedVideoShowsErrorAndLeavesTheNameFree() throws Exception {
		ExtractMp3 screen = openTool(3, damage(makeVideo("DCIM", "clip.mp4")));
		click(screen, R.id.btnExtract);
		saveAs("broken");
		assertNothingSaved("Mp3 could not be extracted", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "broken.mp3");
		// After the failure the name counts as unused, so it can be chosen again.
		assertFalse(MovieUtils.isExistFileMp3("broken.mp3", screen));
	}
}
