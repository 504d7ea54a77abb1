/*
 * Full-screen activity that loops one edited video with EasyVideoPlayer. Callers set the static
 * videoUri (Android Q and later) or filePathAfterCut (earlier releases) before starting it, since
 * onCreate reads them to choose the source. A static counter, raised on each creation, decides
 * whether leaving through submit or Back first shows an interstitial ad through HomeMenus. Most
 * player callbacks only log.
 */
package com.raltarix.videoeditor;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;

import java.io.File;

public class MyVideoPlayer extends AppCompatActivity implements EasyVideoCallback {

    public static Uri videoUri;
    public static String filePathAfterCut;
    /**
     * Shared across launches: it starts at 1 and onCreate adds 1, so the first opening sees 2 and
     * the second 3. Ads therefore show on leaving the first, third, fifth opening and so on.
     */
    public static int wathCounterAfterCut = 1;
    private EasyVideoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video_player);
        wathCounterAfterCut += 1;
        // Keeps the display on while the clip loops.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        player = findViewById(R.id.player);
        player.setCallback(this);
        //URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            targetUri = videoUri;
        }else {
            // Before Q the source is a filesystem path; if building a file Uri throws, the string
            // is parsed as a Uri instead, and if that also throws the user is told and the
            // activity finishes.
            try{
                targetUri = Uri.fromFile(new File(filePathAfterCut));
            }catch (Exception e){
                try{
                    targetUri = Uri.parse(filePathAfterCut);
                }catch (Exception ee){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "File error! Please select another file", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    });

                }
            }
        }


        //play
        player.setSource(targetUri);
        player.setAutoPlay(true);
        // With looping on, the clip restarts on its own and onCompletion only logs, so closing is
        // left to onSubmit or Back.
        player.setLoop(true);
        player.setHideControlsOnPlay(false);
    }
    //video goal to play
    Uri targetUri;

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the activity leaves the foreground.
        player.pause();
    }

    @Override
    public void onStarted(EasyVideoPlayer player) {
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {
    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {
        Log.d("EVP-Sample", "onPreparing()");
    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
        Log.d("EVP-Sample", "onPrepared()");
    }

    @Override
    public void onBuffering(int percent) {
        Log.d("EVP-Sample", "onBuffering(): " + percent + "%");
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
        Log.d("EVP-Sample", "onError(): " + e.getMessage());
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {
        Log.d("EVP-Sample", "onCompletion()");
    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {
        Toast.makeText(this, "Retry", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {

        // Uses the same parity test as onBackPressed, so both exits agree on whether this opening
        // shows an ad.
        if (wathCounterAfterCut % 2 == 0) {
            HomeMenus.showInterAds(this);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (wathCounterAfterCut % 2 == 0) {
            HomeMenus.showInterAds(this);
        }
        super.onBackPressed();
    }

    @Override
    public void onClickVideoFrame(EasyVideoPlayer easyVideoPlayer) {

    }
}
