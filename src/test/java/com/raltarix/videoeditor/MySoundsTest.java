/*
 * Checks the My Sounds list with one saved audio file under Music/MOVIE_STUDIO and one under
 * Music. Play and Share each start a chooser that wraps the real intent. The test also rates the
 * entry and checks that deleting it removes the file.
 */
package com.raltarix.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MySoundsTest extends JobTestBase {

	@Test
	public void myAudiosPlaysSharesRatesAndDeletes() throws Exception {
		File saved = makeAudio("Music/MOVIE_STUDIO", "saved.m4a");
		addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, saved);
		// other.m4a is outside MOVIE_STUDIO, so the list is expected to hold only one item.
		addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, makeAudio("Music", "other.m4a"));
		MySoundActivity list = open(MySoundActivity.class);

		tapAction(list, 0, 1, "Play");
		// The started intent is a chooser, and the play intent sits in its EXTRA_INTENT.
		Intent play = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("audio/*", play.getType());
		// The id is 1 because saved is the first audio entry added to the store.
		assertEquals("content://media/external/audio/media/1", play.getDataString());

		tapAction(list, 0, 1, "Share");
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Share streams the same content Uri that Play opened.
		assertEquals(play.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));

		rateItem(list, 0, 1);

		deleteItem(list, 0, 1);
		assertFalse(saved.exists());
	}
}
