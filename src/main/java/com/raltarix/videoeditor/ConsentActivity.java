/*
 * Runs the ad consent check at start-up and then opens SplashScreen, or opens HomeMenus at once
 * when no network is active. First it deletes a leftover ffmpeg binary in the background, then
 * asks the consent SDK for an update. When a form is available it is loaded, and it is shown only
 * if consent is still required. The timeout, the form's dismissal and a load error all call
 * goNext, whose isGoNext flag lets only the first call start SplashScreen. isEEA is set for other
 * classes when consent is required or already obtained.
 */
package com.raltarix.videoeditor;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.io.File;

public class ConsentActivity extends AppCompatActivity {

    private ConsentForm consentForm;
    private ConsentInformation consentInformation;
    public static boolean isEEA = false;
    /**
     * Delay in milliseconds before goNext runs regardless of the consent flow; 5000 gives the SDK
     * five seconds.
     */
    public static int TIME_OUT = 5000;
    /**
     * Cleared by the first goNext call so later calls do not start SplashScreen again; volatile so
     * the write is seen across threads.
     */
    volatile boolean isGoNext = true;
    Handler handler;
    Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        new DeleteTask().execute();

        Intent intent = new Intent();
        intent.setClass(this, HomeMenus.class);
        // Without a network the consent SDK is skipped, and returning before the handler is
        // created means no delayed navigation follows.
        if (!isNetworkConnected()) {
            startActivity(intent);
            finish();
            return;
        }
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        if (consentInformation.isConsentFormAvailable()) {
                            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED || consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                isEEA = true;
                            }
                            loadForm();
                        }

                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    // A failed update does nothing here; the timer posted below still calls goNext
                    // after TIME_OUT.
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                });

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                goNext();
            }
        };
        handler.postDelayed(runnable, TIME_OUT);

    }

    void goNext() {
        try {
            if (isGoNext) {
                isGoNext = false;
                Intent intent = new Intent();
                intent.setClass(this, SplashScreen.class);
                startActivity(intent);
                finish();
            }
            // The timer is cancelled even when isGoNext was already false, so no callback stays
            // pending.
            stopTimeOut();
        } catch (Exception ex) {

        }

    }

    @Override
    protected void onDestroy() {
        // A user who leaves during the wait is not sent on to SplashScreen afterwards.
        stopTimeOut();
        super.onDestroy();
    }

    private void stopTimeOut() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
            // Clearing handler makes every later stopTimeOut call return at once.
            handler = null;
            runnable = null;
        }
    }

    class DeleteTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // File.delete removes a directory only if it is empty, so bin goes only when ffmpeg
                // was its last file.
                File fileFFmpeg = new File(ConsentActivity.this.getApplicationContext().getDir("bin", Context.MODE_PRIVATE), "ffmpeg");
                if (fileFFmpeg.exists()) {
                    fileFFmpeg.delete();
                    //delete the bin folder too
                    File binDir = ConsentActivity.this.getApplicationContext().getDir("bin", Context.MODE_PRIVATE);
                    if (binDir.exists()) {
                        binDir.delete();
                    }
                }

            } catch (Exception ex) {

            }


            return null;
        }
    }

    public void loadForm() {
        // Loads a consent form. Must be called on the main thread.
        UserMessagingPlatform.loadConsentForm(
                this,
                consentForm -> {
                    this.consentForm = consentForm;

                    // For OBTAINED or any other status the loaded form is kept but not shown, and
                    // the timer does the navigation.
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        // The timer is stopped so it cannot navigate away while the form is open.
                        // After that, the form's dismissal moves on, whatever its outcome.
                        stopTimeOut();
                        consentForm.show(
                                this,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(@Nullable FormError formError) {
                                        goNext();
                                    }
                                });
                    }
                },
                formError -> {
                    // A form that fails to load moves on at once instead of waiting out the timer.
                    goNext();
                }
        );

    }
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts as connected whenever some network is active, without testing that it reaches the
        // internet.
        return cm.getActiveNetworkInfo() != null;
    }

}
