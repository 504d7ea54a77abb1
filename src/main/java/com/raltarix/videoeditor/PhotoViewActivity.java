package com.raltarix.videoeditor;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * Shows one photo and its file name. Callers set photoUri and photoPath before starting it.
 */
public class PhotoViewActivity extends Activity {

	public static Uri photoUri;
	public static String photoPath;
	/**
	 * Counts openings across instances, as MyVideoPlayer.wathCounterAfterCut does: ExtractPhoto
	 * resets it to 1, and leaving with an even count shows an interstitial.
	 */
	public static int img_view_counter = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_view);
		img_view_counter += 1;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		((ImageView) findViewById(R.id.imgPhoto)).setImageURI(photoUri);
		((TextView) findViewById(R.id.tvPhotoName)).setText(new File(photoPath).getName());
	}

	@Override
	public void onBackPressed() {
		if (img_view_counter % 2 == 0) {
			HomeMenus.showInterAds(this);
		}
		super.onBackPressed();
	}
}
