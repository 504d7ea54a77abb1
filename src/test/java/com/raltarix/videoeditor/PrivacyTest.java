/*
 * Checks that the privacy screen loads the bundled policy page into its WebView, that the back
 * button finishes the screen, and that the revoke button shows only when ConsentActivity.isEEA is
 * true.
 */
package com.raltarix.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest extends JobTestBase {

	@Test
	public void policyShowsRevokeOnlyInEeaAndBackCloses() throws Exception {
		// Opening the asset first makes the test fail at once if privacypolicy.html is not
		// packaged.
		app.getAssets().open("privacypolicy.html").close();
		// isEEA is static and is read when the screen is set up, so it is set before each build.
		ConsentActivity.isEEA = false;
		PrivacyActi privacy = Robolectric.buildActivity(PrivacyActi.class).setup().get();
		assertEquals("file:///android_asset/privacypolicy.html",
				shadowOf((WebView) privacy.findViewById(R.id.webContent)).getLastLoadedUrl());
		// Outside the EEA the button is INVISIBLE, so it still keeps its space in the layout.
		assertEquals(View.INVISIBLE, privacy.findViewById(R.id.btnRevoke).getVisibility());
		click(privacy, R.id.btnBack);
		assertTrue(privacy.isFinishing());

		ConsentActivity.isEEA = true;
		privacy = Robolectric.buildActivity(PrivacyActi.class).setup().get();
		assertEquals(View.VISIBLE, privacy.findViewById(R.id.btnRevoke).getVisibility());
	}
}
