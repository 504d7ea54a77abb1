/*
 * Unit and screen tests for the helper classes: time formatting, generated and typed file names,
 * and the checks for names that are already taken, both on disk and in the media store. It also
 * checks that the three save dialogs reject blank and taken names without closing the home screen.
 * Last, it checks that rating falls back to the Play web page when only a browser can handle the
 * intent.
 */
package com.raltarix.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;

import com.raltarix.dialogs.DialogSaveMovie;
import com.raltarix.dialogs.DialogSaveMovie_MixSound;
import com.raltarix.dialogs.DialogSaveMp3;
import com.raltarix.utils.DateTimeUtils;
import com.raltarix.utils.MovieUtils;
import com.raltarix.utils.RateUtils;
import com.raltarix.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest extends JobTestBase {

	@Test
	public void formatMillisGivesFfmpegTime() {
		// The seconds are truncated, not rounded: 999 ms gives 0 s, and 3723000 ms is 3723 s,
		// which is 1 h 2 min 3 s.
		assertEquals("00:00:00", DateTimeUtils.formatMillis(999));
		assertEquals("00:00:01", DateTimeUtils.formatMillis(1000));
		assertEquals("01:02:03", DateTimeUtils.formatMillis(3723000));
	}

	@Test
	public void fileNamesAndTakenNames() throws Exception {
		// Type 1 gives .mp3 and type 2 gives .mp4, and the generated name before the extension
		// holds only digits and underscores.
		assertTrue(MovieUtils.genFileName(1).matches("[0-9_]+\\.mp3"));
		assertTrue(MovieUtils.genFileName(2).matches("[0-9_]+\\.mp4"));
		assertEquals("clip.mp4", MovieUtils.creatFileName("clip", 2));
		assertEquals("tune.mp3", MovieUtils.creatFileName("tune", 1));

		// local.mp4 exists only on disk in the app folder and has no media entry.
		File folder = new File(StorageUtils.getFolderApp(app));
		folder.mkdirs();
		assertTrue(new File(folder, "local.mp4").createNewFile());
		// These entries are added to the store only, and no files are created for them.
		addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(storage, "Movies/MOVIE_STUDIO/stored.mp4"));
		addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new File(storage, "Music/MOVIE_STUDIO/stored.mp3"));
		addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(storage, "DCIM/Camera/trip.mp4"));
		addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new File(storage, "Music/trip.mp3"));
		// Video names are found both on disk in the app folder and as MOVIE_STUDIO entries, but
		// not under DCIM/Camera; stored.mp3 is not a video, and the mp3 check finds only the
		// Music/MOVIE_STUDIO entry.
		assertTrue(MovieUtils.isExistFileVideo("local.mp4", app));
		assertFalse(MovieUtils.isExistFileVideo("trip.mp4", app));
		assertFalse(MovieUtils.isExistFileMp3("trip.mp3", app));
		assertTrue(MovieUtils.isExistFileVideo("stored.mp4", app));
		assertFalse(MovieUtils.isExistFileVideo("stored.mp3", app));
		assertTrue(MovieUtils.isExistFileMp3("stored.mp3", app));
		assertFalse(MovieUtils.isExistFileMp3("new.mp3", app));
	}

	@Test
	public void nameDialogsRejectEmptyAndTakenNames() throws Exception {
		addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(storage, "Movies/MOVIE_STUDIO/taken.mp4"));
		addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new File(storage, "Music/MOVIE_STUDIO/taken.mp3"));
		HomeMenus home = open(HomeMenus.class);
		for (android.app.Dialog dialog : new android.app.Dialog[]{new DialogSaveMovie(home),
				new DialogSaveMovie_MixSound(home), new DialogSaveMp3(home)}) {
			dialog.show();
			// A name made only of spaces counts as empty.
			saveAs("   ");
			assertEquals("Please enter a file name", ShadowToast.getTextOfLatestToast());
			dialog.show();
			// "ta ken" is reported as taken, so the space is dropped before the name is compared
			// with the taken.mp4 and taken.mp3 entries.
			saveAs("ta ken");
			assertEquals("File name already existed", ShadowToast.getTextOfLatestToast());
			// A rejected name must not close the activity behind the dialog.
			assertFalse(home.isFinishing());
		}
	}

	@Test
	public void rateFallsBackToTheWebPageWithoutAStoreApp() {
		HomeMenus home = org.robolectric.Robolectric.buildActivity(HomeMenus.class).setup().get();
		// With activity checks on, starting an intent that no activity resolves throws, so only
		// intents that something registered can handle can start.
		shadowOf(app).checkActivities(true);
		ComponentName browser = new ComponentName("org.browser", "org.browser.Browser");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		// A fake browser is registered for https VIEW intents, so the web page is the only target
		// that can start.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);

		RateUtils.openApp("com.raltarix.videoeditor", home);
		// The fallback URL carries the package name as its id parameter.
		assertEquals("https://play.google.com/store/apps/details?id=com.raltarix.videoeditor",
				shadowOf(app).getNextStartedActivity().getDataString());
	}
}
