/*
 * Checks the photo tool. A frame taken from the video is saved as a PNG under
 * Pictures/MOVIE_STUDIO and shown in the strip, and Done then opens the photo list. A destroyed
 * screen must leave no timer thread behind.
 */
package com.raltarix.videoeditor;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ExtractPhotoTest extends JobTestBase {

	@Test
	public void extractSavesPngFrameAndDoneOpensMyPhotos() throws Exception {
		ExtractPhoto screen = openTool(0, makeVideo("DCIM", "holiday.mp4"));
		click(screen, R.id.btnDone);
		// Done before any frame is taken only shows this hint.
		assertEquals("Please press button on Video to take Photo", ShadowToast.getTextOfLatestToast());

		click(screen, R.id.btnExtract);
		RecyclerView strip = screen.findViewById(R.id.rvAnimals);
		// The strip may get its adapter later, so the wait checks both that it exists and that it
		// holds the one frame.
		await(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 1);
		try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
			cursor.moveToFirst();
			File photo = new File(cursor.getString(0));
			assertEquals(new File(storage, "Pictures/MOVIE_STUDIO"), photo.getParentFile());
			assertEquals(Collections.singletonList("png video"), streams(photo));
		}

		click(screen, R.id.btnDone);
		assertStarted(ListPhotoActivity.class, nextStarted());

		// A destroyed screen, e.g. one left or rotated, stops its position timer.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Robolectric.buildActivity(ExtractPhoto.class).setup().destroy();
		// java.util.Timer threads are named "Timer-" plus a number; only those started before this
		// screen may remain.
		await(() -> Thread.getAllStackTraces().keySet().stream().allMatch(thread -> before.contains(thread) || !thread.getName().startsWith("Timer-")));
	}
}
