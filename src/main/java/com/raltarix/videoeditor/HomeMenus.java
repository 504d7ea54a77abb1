/*
 * Main menu that sends each of seven tiles to a list screen after checking storage or media read
 * permission. A click records the feature in yourChoice and the target group in selected, both
 * static, so selected is still set when the permission result arrives. Below API 23 the target
 * opens at once. Otherwise, a granted permission opens it, a permission needing a rationale shows
 * a dialog that opens app settings, and any other case requests the permission and lets
 * onRequestPermissionsResult pick the screen from selected. goNext makes the app folders before
 * opening a screen and finishing this one, and the static interstitial helpers are shared with
 * other activities.
 */
package com.raltarix.videoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.raltarix.utils.AppConstants;
import com.raltarix.utils.RateUtils;
import com.raltarix.utils.StorageUtils;

import java.io.File;

public class HomeMenus extends Activity implements View.OnClickListener {
	/**
	 * Target groups stored in selected and matched in onRequestPermissionsResult to choose the
	 * screen once access is granted.
	 */
	public static final int goAllVideo = 100, goMyPhoto = 200,
			goMyVideo = 300, goMySound = 400;
	RelativeLayout btnExtrac, btnRemoveSound, btnAddSound, btnConvertMp3,
			btnMyPhoto, btnMyVideos, btnMyAudios;

	private static String TAG = "Home Menu";

	/**
	 * Per button: 0 extract, 1 remove sound, 2 add sound, 3 convert, 4 my videos, 5 my photos, 6 my
	 * audios.
	 */
	public static int yourChoice;

	/**
	 * Result of the latest checkSelfPermission call, compared against PERMISSION_GRANTED.
	 */
	private int permission;
	/**
	 * Request codes that let onRequestPermissionsResult tell the video or photo request from the
	 * audio request.
	 */
	private static final int REQUEST_WRITE_STORAGE = 112;
	private static final int REQUEST_READ_AUDIO = 113;
	/**
	 * Static, so the target group chosen at click time is still set when the asynchronous
	 * permission result comes back.
	 */
	static int selected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		btnExtrac = findViewById(R.id.btnF1);
		btnRemoveSound = findViewById(R.id.btnF2);
		btnAddSound = findViewById(R.id.btnF3);
		btnConvertMp3 = findViewById(R.id.btnF4);
		btnMyPhoto = findViewById(R.id.btnF6);
		btnMyVideos = findViewById(R.id.btnF5);
		btnMyAudios = findViewById(R.id.btnF7);
		btnExtrac.setOnClickListener(this);
		btnRemoveSound.setOnClickListener(this);
		btnAddSound.setOnClickListener(this);
		btnConvertMp3.setOnClickListener(this);
		btnMyPhoto.setOnClickListener(this);
		btnMyVideos.setOnClickListener(this);
		btnMyAudios.setOnClickListener(this);
		
		// The info button opens PrivacyActi without any permission check and keeps the menu open.
		findViewById(R.id.btnInfo).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(HomeMenus.this, PrivacyActi.class);
				startActivity(intent);
			}});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The four tool tiles all open ListAllMovie under goAllVideo and differ only in the
		// yourChoice value they set.
		case R.id.btnF1: {// Extract Frame
			HomeMenus.yourChoice = 0;
			selected = goAllVideo;
			// Runtime permissions begin at API 23, so older devices skip the check, and this log
			// line is written on every such click.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				Log.e(TAG, "shouldn't be requesting permissions for pre-Android M!");
				goNext(ListAllMovie.class);
			} else {

				checkPermissionOfApp(ListAllMovie.class);
			}
		}
			break;
		case R.id.btnF2: {// REMOVE SOUND
			HomeMenus.yourChoice = 1;
			selected = goAllVideo;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				Log.e(TAG, "shouldn't be requesting permissions for pre-Android M!");
				goNext(ListAllMovie.class);
			} else {

				checkPermissionOfApp(ListAllMovie.class);
			}
		}
			break;
		case R.id.btnF3: {// ADD SOUND
			HomeMenus.yourChoice = 2;// Adding sound
			selected = goAllVideo;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				Log.e(TAG, "shouldn't be requesting permissions for pre-Android M!");
				goNext(ListAllMovie.class);
			} else {

				checkPermissionOfApp(ListAllMovie.class);
			}

		}
			break;
		case R.id.btnF4: {// CONVERT
			HomeMenus.yourChoice = 3;
			selected = goAllVideo;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				Log.e(TAG, "shouldn't be requesting permissions for pre-Android M!");
				goNext(ListAllMovie.class);
			} else {

				checkPermissionOfApp(ListAllMovie.class);
			}

		}
			break;
		case R.id.btnF5: {// VideosOnSd
			selected = goMyVideo;
			// count_click is incremented only by the my-videos and my-audios tiles.
			count_click++;

			HomeMenus.yourChoice = 4;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				Log.e(TAG, "shouldn't be requesting permissions for pre-Android M!");
				goNext(VideoNoSoundActivity.class);
			} else {

				checkPermissionOfApp(VideoNoSoundActivity.class);
			}

		}
			break;
		// The photos tile goes through the video-permission check, so from API 33 it depends on
		// READ_MEDIA_VIDEO.
		case R.id.btnF6: {// ListPhotoActivity
			selected = goMyPhoto;
			HomeMenus.yourChoice = 5;// photos
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				Log.e(TAG, "shouldn't be requesting permissions for pre-Android M!");
				goNext(ListPhotoActivity.class);
			} else {
				checkPermissionOfApp(ListPhotoActivity.class);
			}

		}
			break;
		case R.id.btnF7: {// MySoundActivity
			selected = goMySound;
			count_click++;

			HomeMenus.yourChoice = 6;// audios
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				Log.e(TAG, "shouldn't be requesting permissions for pre-Android M!");
				goNext(MySoundActivity.class);
			} else {
				// Only the audios tile uses the audio check, which requests under
				// REQUEST_READ_AUDIO.
				checkPermissionAudioOfApp(MySoundActivity.class);
			}

		}
			break;
		default:
			break;
		}

	}

	public static int count_click = 0;

	@Override
	public void onBackPressed() {
		// Rate is the positive button, Cancel the neutral one and Yes the negative one that
		// finishes the menu; the dialog cannot be cancelled, so one of the three must be pressed.
		new AlertDialog.Builder(HomeMenus.this).setTitle(R.string.app_name)
				.setMessage("Are you sure to close?")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						RateUtils.openApp(getApplicationContext()
								.getPackageName(), HomeMenus.this);
					}
				})

				.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				})
		
				.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				}).setCancelable(false).show();
	}

	/**
	 * Static and shared by every caller of showInterAds: null until a load succeeds, and reset to
	 * null when loading or showing fails.
	 */
	private static InterstitialAd myInterstitialAd;
	private static AdRequest request;

	/**
	 * Builds a non-personalised request when AppConstants.isNonePA is set, otherwise a default
	 * request, and stores the ad only when loading succeeds.
	 */
	public static void loadInterAds(final Context context) {
		if (AppConstants.isNonePA) {
			request = NPA_RequestMaker.createNPA_Request();
		} else {
			request = new AdRequest.Builder().build();
		}

		InterstitialAd.load(context,
			context.getString(R.string.idAdmobInterstitial), request,
			new InterstitialAdLoadCallback() {
				@Override
				public void onAdLoaded(InterstitialAd interstitialAd) {
					// The myInterstitialAd reference will be null until
					// an ad is loaded.
					myInterstitialAd = interstitialAd;
					Log.i(TAG, "onAdLoaded");
					interstitialAd
							.setFullScreenContentCallback(new FullScreenContentCallback() {
								@Override
								public void onAdDismissedFullScreenContent() {
									// Called when fullscreen content is
									// dismissed.
									Log.d(TAG, "The ad was dismissed.");
								}

								@Override
								public void onAdFailedToShowFullScreenContent(
										AdError adError) {
									// Called when fullscreen content failed to
									// show.
									myInterstitialAd = null;
									Log.d(TAG, "The ad failed to show.");
								}

								@Override
								public void onAdShowedFullScreenContent() {
									// Called when fullscreen content is shown.
									Log.d(TAG, "The ad was shown.");
								}
							});
				}

				@Override
				public void onAdFailedToLoad(LoadAdError adError) {
					// Handle the error
					Log.i(TAG, adError.getMessage());
					myInterstitialAd = null;

					String error = String.format(
							"domain: %s, code: %d, message: %s",
							adError.getDomain(), adError.getCode(),
							adError.getMessage());
					Log.e(TAG, "onAdFailedToLoad() with error: " + error);
				}
			});

	}

	/**
	 * Shows the ad loaded earlier, if there is one, and always starts the next load. On the first
	 * call, with nothing loaded yet, it only loads.
	 */
	public static void showInterAds(Activity activity) {
		if (myInterstitialAd != null) {
			myInterstitialAd.show(activity);
		}
		loadInterAds(activity);

	}

	/**
	 * Makes the app, temp, photo and audio folders in this order before opening the target. mkdir
	 * makes only the last path element and its result is ignored, so the order matters for any
	 * folder that sits inside another.
	 */
	private void goNext(Class activity) {
		try {
			File f = new File(StorageUtils.getFolderApp(this));
			if (!f.exists()) {
				f.mkdir();
			}

			f = new File(StorageUtils.getFolderTmp(this));
			if (!f.exists()) {
				f.mkdir();
			}

			f = new File(StorageUtils.getFolderPhoto(this));
			if (!f.exists()) {
				f.mkdir();
			}

			f = new File(StorageUtils.getFolderAudio(this));
			if (!f.exists()) {
				f.mkdir();
			}
		} catch (Exception ex) {
			Log.e(TAG, "Create folder error");
		}

		// The menu finishes after starting the target, so it leaves the back stack; ExtractPhoto's
		// back button starts it again explicitly.
		Intent goNext = new Intent();
		goNext.setClass(getApplicationContext(), activity);
		startActivity(goNext);
		finish();
	}

	/**
	 * Checks READ_EXTERNAL_STORAGE below API 33 or READ_MEDIA_VIDEO from API 33. Granted access
	 * opens the target at once, a rationale case shows the settings dialog, and any other case
	 * asks through makeRequest.
	 */
	private void checkPermissionOfApp(Class activity) {
		// Check if the video read permission is already available.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			permission = ContextCompat
					.checkSelfPermission(this,
							Manifest.permission.READ_EXTERNAL_STORAGE);
		} else {
			permission = ContextCompat
					.checkSelfPermission(this,
							Manifest.permission.READ_MEDIA_VIDEO);
		}

		if (permission != PackageManager.PERMISSION_GRANTED) {
			// Permission is not available
			Log.i(TAG, "Permission to record denied");

			boolean isShow = false;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
				isShow = ActivityCompat
						.shouldShowRequestPermissionRationale(
								this,
								Manifest.permission.READ_EXTERNAL_STORAGE);
			} else {
				isShow = ActivityCompat
						.shouldShowRequestPermissionRationale(this,
								Manifest.permission.READ_MEDIA_VIDEO);
			}

			// In the rationale case no request is made; the dialog only sends the user to this
			// app's system settings page.
			if (isShow) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						this);
				builder.setMessage(
								"Permission to access the SD-CARD is required for this app to Read and Save Video.")
						.setTitle("Permission required")
						.setIcon(android.R.drawable.ic_dialog_alert);

				builder.setPositiveButton("Open Setting",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Log.e(TAG, "Clicked");
								Toast.makeText(
												HomeMenus.this,
												"Permission denied, you must enable to continue",
												Toast.LENGTH_LONG).show();
								Intent i = new Intent(
										Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
										Uri.parse("package:" + getPackageName()));
								i.addCategory(Intent.CATEGORY_DEFAULT);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i);
							}
						});

				final AlertDialog alert = builder.create();
				alert.setCanceledOnTouchOutside(false);
				alert.show();
			} else {
				makeRequest();
			}
		} else {
			goNext(activity);
		}
	}

	/**
	 * Same three-way flow as checkPermissionOfApp, but checks READ_MEDIA_AUDIO from API 33 and
	 * asks through makeRequestAudio.
	 */
	private void checkPermissionAudioOfApp(Class activity) {
		// Check if the audio read permission is already available.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			permission = ContextCompat
					.checkSelfPermission(this,
							Manifest.permission.READ_EXTERNAL_STORAGE);
		} else {
			permission = ContextCompat
					.checkSelfPermission(this,
							Manifest.permission.READ_MEDIA_AUDIO);
		}

		if (permission != PackageManager.PERMISSION_GRANTED) {
			// Permission is not available
			Log.i(TAG, "Permission to record denied");

			boolean isShow = false;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
				isShow = ActivityCompat
						.shouldShowRequestPermissionRationale(
								this,
								Manifest.permission.READ_EXTERNAL_STORAGE);
			} else {
				isShow = ActivityCompat
						.shouldShowRequestPermissionRationale(this,
								Manifest.permission.READ_MEDIA_AUDIO);
			}

			if (isShow) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						this);
				builder.setMessage(
								"Permission to access the SD-CARD is required for this app to Read and Save Video.")
						.setTitle("Permission required")
						.setIcon(android.R.drawable.ic_dialog_alert);

				builder.setPositiveButton("Open Setting",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Log.e(TAG, "Clicked");
								Toast.makeText(
												HomeMenus.this,
												"Permission denied, you must enable to continue",
												Toast.LENGTH_LONG).show();
								Intent i = new Intent(
										Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
										Uri.parse("package:" + getPackageName()));
								i.addCategory(Intent.CATEGORY_DEFAULT);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i);
							}
						});

				final AlertDialog alert = builder.create();
				alert.setCanceledOnTouchOutside(false);
				alert.show();
			} else {
				makeRequestAudio();
			}
		} else {
			goNext(activity);
		}
	}

	/**
	 * Asks for the read permission first and WRITE_EXTERNAL_STORAGE second. The result handler
	 * looks only at grantResults[0], so for example read granted with write denied still opens the
	 * target.
	 */
	private void makeRequest() {
		ActivityCompat
				.requestPermissions(
						this,
						new String[] {
								Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_EXTERNAL_STORAGE
										: Manifest.permission.READ_MEDIA_VIDEO,
								Manifest.permission.WRITE_EXTERNAL_STORAGE },
						REQUEST_WRITE_STORAGE);
	}

	/**
	 * Same pair as makeRequest with READ_MEDIA_AUDIO from API 33, sent under REQUEST_READ_AUDIO so
	 * the result routes to the audio branch.
	 */
	private void makeRequestAudio() {
		ActivityCompat
				.requestPermissions(
						this,
						new String[] {
								Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_EXTERNAL_STORAGE
										: Manifest.permission.READ_MEDIA_AUDIO,
								Manifest.permission.WRITE_EXTERNAL_STORAGE },
						REQUEST_READ_AUDIO);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// Result of makeRequest: an empty result array or a denied read permission shows a toast
		// and stays on the menu.
		case REQUEST_WRITE_STORAGE: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length == 0
					|| grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(HomeMenus.this,
							"Permission denied, you must enable to continue",
							Toast.LENGTH_LONG).show();
			} else {
				// Permission was granted

				switch (selected) {
				case goAllVideo: {
					goNext(ListAllMovie.class);
				}
					break;
				case goMyPhoto: {
					goNext(ListPhotoActivity.class);
				}
					break;
				case goMyVideo: {
					goNext(VideoNoSoundActivity.class);
				}
					break;
				default:
					break;
				}

			}
			return;
		}
		// Result of makeRequestAudio: the same denial check, after which only goMySound leads on
		// to MySoundActivity.
		case REQUEST_READ_AUDIO: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length == 0
					|| grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(HomeMenus.this,
							"Permission denied, you must enable to continue",
							Toast.LENGTH_LONG).show();
			} else {
				// Permission was granted

				switch (selected) {
				case goMySound: {
					goNext(MySoundActivity.class);
				}
					break;
				default:
					break;
				}

			}
			return;
		}
		}

	}

}
