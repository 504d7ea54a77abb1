/*
 * The first test starts from the launch intent and follows each newly started activity, up to five
 * screens. On each screen it advances the main looper in 100 ms steps until another activity
 * starts, the screen is HomeMenus, or 15 s of looper time pass. It then draws the home screen to a
 * PNG. The second test leaves a stale ffmpeg file in the app's bin dir and switches the network
 * off. It then expects ConsentActivity to delete that file, start HomeMenus and finish.
 */
package com.raltarix.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the app as its host does, from the launcher activity of the manifest to the
 * home menu, printing each screen, and writes target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartAppTest {

	@Test
	public void launchReachesHomeMenus() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Resolves the launcher activity declared in the manifest.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = null;
		// The cap of five hops stops a loop between screens from running forever.
		for (int step = 0; intent != null && step < 5; step++) {
			// The started intent is passed on, so any extras reach the next screen.
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			System.out.println("Screen: " + screen.getClass().getSimpleName());
			// Cleared so the inner loop waits for the next start and the outer loop ends if none
			// comes.
			intent = null;
			// The limit is 150 ticks of 100 ms, so each screen gets 15 s of looper time to move
			// on.
			for (int tick = 0; intent == null && !(screen instanceof HomeMenus) && tick < 150; tick++) {
				// idleFor moves the looper clock forward and runs delayed posts, such as timers on
				// splash screens.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				intent = shadowOf(screen).getNextStartedActivity();
			}
		}
		assertTrue(screen instanceof HomeMenus);

		View root = screen.getWindow().getDecorView();
		// The size comes from the decor view, laid out for the 360x640dp qualifier; real pixels
		// need the NATIVE graphics mode set on the class.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must exist under the working directory, or FileOutputStream throws.
		File png = new File("target/home-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Home screen written to " + png.getPath());
	}

	@Test
	public void offlineGoesStraightHomeAndOldFfmpegIsCleared() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// getDir creates the app's private bin directory if it is missing.
		File ffmpeg = new File(app.getDir("bin", 0), "ffmpeg");
		assertTrue(ffmpeg.createNewFile());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		// A null active network makes the device look offline.
		shadowOf(cm).setActiveNetworkInfo(null);

		ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class).setup().get();
		// Real sleeps together with idle give both background work and posted main-thread steps
		// time to run, for at most 100 × 20 ms, about 2 s.
		for (int tick = 0; ffmpeg.exists() && tick < 100; tick++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(HomeMenus.class.getName(),
				shadowOf(consent).getNextStartedActivity().getComponent().getClassName());
		assertTrue(consent.isFinishing());
		assertFalse(ffmpeg.exists());
	}
}
