/*
 * Shows a progress ring while an interstitial ad loads, then opens HomeMenus as soon as the ad
 * loads, its load fails or a timeout passes. onResume starts a delayed fallback runnable, a Timer
 * that steps the ring, and the ad load. onPause and the fallback call stopAds, which cancels all
 * three and clears intent. The load callbacks compare the shared intent field with the one built
 * in the same onResume, so a load that outlives its resume does nothing. Offline, the timeout is
 * zero and the fallback fires at once.
 */
package com.raltarix.videoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.raltarix.utils.AppConstants;
import com.raltarix.utils.StorageUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends Activity  {
	InterstitialAd ad;
	static String TAG = "Video Editor";
	private Runnable runnable;
    private DonutProgress donutProgress;
    private Timer timer;
    private TimerTask task;
    /**
     * Timeout in milliseconds (10 * 1000 = 10 s), or 0 for a splash opened offline.
     */
    private int timeoutAds = 10 * 1000;
    /**
     * Static, so the MobileAds setup and the HomeMenus ad preload in onCreate happen only for the
     * first splash created in the process.
     */
    private static boolean isFirstRun = true;
    /**
     * Cleared on resume and set by stopAds; the load callback reads it to decide whether to show
     * the ad.
     */
    volatile boolean isStoped = false;
    private Intent intent;
    private Handler handler;
    private AdRequest request;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		donutProgress = findViewById(R.id.donut_progress);
		if (isFirstRun) {
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

				}
			});
			HomeMenus.loadInterAds(getApplicationContext());
			isFirstRun = false;
		}

		// With no active network the fallback is posted with zero delay, so HomeMenus opens as
		// soon as the main thread runs it. stopAds then clears intent, so the load callbacks
		// return early.
		if (!isNetworkConnected()) {
			timeoutAds = 0;
		}
		StorageUtils.deleteFilesInFolder(getCacheDir().getPath());
	}

	/**
	 * True whenever any active network exists; it does not check that the network is actually
	 * connected.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isStoped = false;
		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				Log.e("Splash Screen", "Load ads timed out");
				Intent intent = new Intent();
				intent.setClass(SplashScreen.this, HomeMenus.class);
				startActivity(intent);
				finish();
				stopAds();
			}
		};
		// Fallback path: if no load result arrives within timeoutAds ms, this goes to HomeMenus
		// and stops everything.
		handler.postDelayed(runnable, timeoutAds);
		donutProgress.setProgress(5);
		Intent intent = new Intent(); 
		intent.setClass(SplashScreen.this, HomeMenus.class);
		this.intent = intent;
		
		//Make progress running
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						donutProgress.setProgress(donutProgress.getProgress()+1);
					}
				});
			}
		};
		// The first tick comes after 10 ms, then one every 260 ms, each adding one to the ring
		// from 5. Within the 10 s timeout the ticks fall at 10, 270, … 9890 ms, which is 39 ticks,
		// so the ring reaches about 44.
		timer.schedule(task,10,260);
		isStoped = false;
		if (AppConstants.isNonePA) {
			request = NPA_RequestMaker.createNPA_Request();
		} else {
			request = new AdRequest.Builder().build();
		}
		//Load interstitial ad
		InterstitialAd.load(this,getResources().getString(R.string.idAdmobInterstitial),
				request, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
				// Only the load of the current resume goes on: stopAds and a later onResume each
				// replace intent.
				if (SplashScreen.this.intent != intent) {
					return;
				}
				ad = interstitialAd;
				if (SplashScreen.this.intent != null) {
					startActivity(SplashScreen.this.intent);
					finish();
				}
				// isStoped is true here only if onPause already ran stopAds.
				if (!isStoped){
					ad.show(SplashScreen.this);
				}
				Log.i(TAG, "onAdLoaded");
				interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						// Called when fullscreen content is dismissed.
						Log.d(TAG, "The ad was dismissed.");
					}

					@Override
					public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
						// Called when fullscreen content failed to show.
						Log.d(TAG, "The ad failed to show.");
						ad = null;
					}

					@Override
					public void onAdShowedFullScreenContent() {
						// Called when fullscreen content is shown.
						Log.d(TAG, "The ad was shown.");
					}
				});
			}
			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
				if (SplashScreen.this.intent != intent) {
					return;
				}
				// Handle the error
				if (SplashScreen.this.intent != null){
					startActivity(SplashScreen.this.intent);
					finish();
				}
				// Called after the intent is used, because stopAds sets intent to null.
				stopAds();
				Log.i(TAG, loadAdError.getMessage());
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopAds();
	}

	/**
	 * Each step checks or overwrites its own field, so a repeated call (onPause after the fallback
	 * or after a load failure) just resets the same fields.
	 */
	void stopAds(){
		if (handler!=null) {
			handler.removeCallbacks(runnable);
			handler = null;
		}
		isStoped = true;
		runnable = null;
		if (ad != null){
			ad = null;
		}
		
		if(task != null){
			task.cancel();
			task=null;
		}
		if (timer!=null){
			timer.cancel();
			timer=null;
		}
		intent = null;
		request = null;
	}
}
