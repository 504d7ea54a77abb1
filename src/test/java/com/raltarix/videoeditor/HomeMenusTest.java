/*
 * Checks the home menu. Each of its seven buttons opens its screen, records its index and closes
 * the menu. Denied media permissions keep the user on the menu. Info opens the privacy screen, and
 * Back asks before closing.
 */
package com.raltarix.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.raltarix.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeMenusTest extends JobTestBase {

	@Test
	public void eachButtonMakesTheFoldersAndOpensItsScreen() throws Exception {
		// Buttons and screens pair by index; the first four all open the video list and are told
		// apart by HomeMenus.yourChoice.
		int[] buttons = {R.id.btnF1, R.id.btnF2, R.id.btnF3, R.id.btnF4, R.id.btnF5, R.id.btnF6, R.id.btnF7};
		Class<?>[] screens = {ListAllMovie.class, ListAllMovie.class, ListAllMovie.class, ListAllMovie.class,
				VideoNoSoundActivity.class, ListPhotoActivity.class, MySoundActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			// A fresh home screen for each button, since each click finishes the one before.
			HomeMenus home = open(HomeMenus.class);
			click(home, buttons[i]);
			assertStarted(screens[i], nextStarted());
			assertEquals(i, HomeMenus.yourChoice);
			assertTrue(home.isFinishing());
		}
		// After the loop, the audio and photo folders must exist.
		assertTrue(new File(StorageUtils.getFolderAudio(app)).isDirectory());
		assertTrue(new File(StorageUtils.getFolderPhoto(app)).isDirectory());
	}

	@Test
	public void deniedReadPermissionShowsToastAndStays() throws Exception {
		// Denies the two media permissions that the setup granted; btnF1 and btnF7 are tried.
		shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
		for (int button : new int[]{R.id.btnF1, R.id.btnF7}) {
			HomeMenus home = open(HomeMenus.class);
			click(home, button);
			ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
			// The denial is fed back by hand, as the system dialog would deliver it.
			home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
					new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
			assertEquals("Permission denied, you must enable to continue", ShadowToast.getTextOfLatestToast());
			assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
			// Only the permission request was started, and no screen after it.
			assertNull(shadowOf(app).getNextStartedActivity());
		}
	}

	@Test
	public void backAsksBeforeClosingAndInfoOpensPrivacy() throws Exception {
		HomeMenus home = open(HomeMenus.class);
		click(home, R.id.btnInfo);
		assertStarted(PrivacyActi.class, nextStarted());

		home.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Are you sure to close?", shadowOf(dialog).getMessage());
		// The negative button is the one that closes the home screen.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		await(home::isFinishing);
	}
}
