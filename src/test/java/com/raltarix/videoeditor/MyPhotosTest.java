package com.raltarix.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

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
	public void myPhotosOpensRatesAndDeletes() throws Exception {
		File shot = new File(storage, "Pictures/MOVIE_STUDIO/shot.png");
		File other = new File(storage, "DCIM/other.png");
		for (File photo : new File[]{shot, other}) {
			photo.getParentFile().mkdirs();
			run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=64x48", "-frames:v", "1", photo.getPath());
			addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
		}
		ListPhotoActivity list = open(ListPhotoActivity.class);

		tapAction(list, 0, 1, "Open");
		PhotoViewActivity view = open(nextStarted());
		assertEquals("shot.png", ((TextView) view.findViewById(R.id.tvPhotoName)).getText().toString());
		assertNotNull(((ImageView) view.findViewById(R.id.imgPhoto)).getDrawable());

		rateItem(list, 0, 1);

		deleteItem(list, 0, 1);
		assertFalse(shot.exists());
	}
}
