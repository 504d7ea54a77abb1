/*
 * Drives the video picker in Robolectric. The first test sets HomeMenus.yourChoice to each value
 * from 0 to 4, opens ListAllMovie, checks the header and the order of the grid, and taps the first
 * video to see which tool activity starts. It then checks the cached copy that the last tap left
 * behind. Last, it shows that a listed video whose file is missing gives an error toast and opens
 * nothing. The second test opens the picker with no videos at all.
 */
package com.raltarix.videoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.raltarix.videos.MVBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ListAllMovieTest extends JobTestBase {

	@Test
	public void tapCopiesTheVideoAndOpensTheChosenTool() throws Exception {
		// newer is a byte copy of older, so the two entries differ only in name and in the order
		// they are added; older is added first and newer second.
		File older = makeVideo("DCIM", "older.mp4");
		File newer = new File(storage, "DCIM/newer.mp4");
		Files.copy(older.toPath(), newer.toPath());
		addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, older);
		addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, newer);

		String[] headers = {"Select Video to Grab Photos", "Select Video to Remove Sound",
				"Select Video to Add Sound", "Select Video to Convert MP3"};
		// There are five tools but only four headers: choice 4 maps back to ExtractPhoto, and the
		// check below skips its header.
		Class<?>[] tools = {ExtractPhoto.class, RemoveSound.class, AddSound.class, ExtractMp3.class, ExtractPhoto.class};
		for (int choice = 0; choice < tools.length; choice++) {
			// The choice is static state that the screen reads when it opens, so it is set before
			// each open; the header check shows that the screen follows it.
			HomeMenus.yourChoice = choice;
			ListAllMovie list = open(ListAllMovie.class);
			if (choice < headers.length) {
				assertEquals(headers[choice], ((TextView) list.findViewById(R.id.tvHeader)).getText().toString());
			}
			GridView grid = grid(list, 2);
			// newer is the entry added last, and it comes first in the grid for every choice.
			assertEquals(newer.getPath(), ((MVBean) grid.getItemAtPosition(0)).sdcardPath);
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			// Each tap must start the tool at the same index; for example, choice 1 starts
			// RemoveSound and choice 3 starts ExtractMp3.
			assertStarted(tools[choice], nextStarted());
		}
		// The last tap (choice 4, ExtractPhoto) leaves fileIn pointing at tmp.mp4 in the cache
		// dir, and that file holds the same bytes as newer, so the tap copies the video.
		File copy = new File(ExtractPhoto.fileIn);
		assertEquals(new File(app.getCacheDir(), "tmp.mp4"), copy);
		assertArrayEquals(Files.readAllBytes(newer.toPath()), Files.readAllBytes(copy.toPath()));

		// A video whose file is gone opens no tool.
		newer.delete();
		// Only the file is deleted and its media entry stays, so the grid still expects two items
		// while the tapped file is gone.
		GridView grid = grid(open(ListAllMovie.class), 2);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		await(() -> "File error! Please select another file".equals(ShadowToast.getTextOfLatestToast()));
		// No activity was started, so the missing file stopped the tool from opening.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void noVideoShowsToastAndNoMediaImage() throws Exception {
		// Nothing is added to the media store in this test.
		ListAllMovie list = open(ListAllMovie.class);
		await(() -> "You don't have any file".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(list.findViewById(R.id.imgNoMedia).getVisibility() == View.VISIBLE);
	}
}
