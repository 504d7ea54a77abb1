package com.raltarix.videoeditor;

import static org.junit.Assert.assertEquals;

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
		assertEquals(Collections.singletonList("mp2 audio 44100"),
				streams(new File(storage, "Music/MOVIE_STUDIO/mytune.mp3")));
		grid(mySounds, 1);
	}
}
