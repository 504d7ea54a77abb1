/*
 * Checks the My Photos screen against two generated PNGs, one under Pictures/MOVIE_STUDIO and one
 * under DCIM. Only the first of them is expected in the list. Each tap of a menu action on that
 * one entry is checked in turn: Open shows it in PhotoViewActivity, Share sends a chooser, Rate is
 * tried, and Delete removes the file. The photo is then made again and deleted once more after the
 * list is recreated.
 */
package com.raltarix.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyPhotosTest extends JobTestBase {

	@Test
	public void myPhotosOpensSharesRatesAndDeletes() throws Exception {
		File shot = new File(storage, "Pictures/MOVIE_STUDIO/shot.png");
		File other = new File(storage, "DCIM/other.png");
		Uri shotUri = null;
		for (File photo : new File[]{shot, other}) {
			photo.getParentFile().mkdirs();
			// The lavfi test source makes ffmpeg draw a pattern, and -frames:v 1 keeps one 64x48
			// frame, which is written as the PNG.
			run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=64x48", "-frames:v", "1", photo.getPath());
			Uri uri = addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
			// The Uri of shot is kept so the share extra can be compared with the media store
			// entry.
			if (photo == shot) {
				shotUri = uri;
			}
		}
		ListPhotoActivity list = open(ListPhotoActivity.class);

		// Position 0 of a list that is expected to hold one entry; other.png in DCIM is not
		// listed.
		tapAction(list, 0, 1, "Open");
		PhotoViewActivity view = open(nextStarted());
		assertEquals("shot.png", ((TextView) view.findViewById(R.id.tvPhotoName)).getText().toString());
		assertNotNull(((ImageView) view.findViewById(R.id.imgPhoto)).getDrawable());

		tapAction(list, 0, 1, "Share");
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		// The shared stream is the content Uri from the media store, not a file path.
		assertEquals(shotUri, share.getParcelableExtra(Intent.EXTRA_STREAM));

		rateItem(list, 0, 1);

		deleteItem(list, 0, 1);
		assertFalse(shot.exists());

		// shot is made and registered again, so the delete can be tested on a freshly recreated
		// list.
		run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=64x48", "-frames:v", "1", shot.getPath());
		addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);
		deleteAfterRecreation(ListPhotoActivity.class, 1);
		assertFalse(shot.exists());
	}
}
