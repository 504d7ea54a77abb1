/* Replacement for EasyVideoPlayer (not served by any registry): a small player view over the platform VideoView, with a submit button. */
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays the Uri given to setSource in a VideoView and reports each step to its callback. The
 * Submit button below the video calls onSubmit; it hides while playing when setHideControlsOnPlay
 * is true.
 */
public class EasyVideoPlayer extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private final VideoView videoView;
    private final Button btnSubmit;
    private EasyVideoCallback callback;
    private Uri source;
    private boolean autoPlay;
    private boolean loop;
    private boolean hideControlsOnPlay = true;

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Only this Submit button is built; the library's own player also draws a control bar with
        // a seek bar and a play/pause button, and this stub has neither.
        btnSubmit = new Button(context);
        btnSubmit.setText("Submit");
        addView(btnSubmit, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSubmit(EasyVideoPlayer.this, source);
            }
        });
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    public void setSource(Uri source) {
        this.source = source;
        callback.onPreparing(this);
        videoView.setVideoURI(source);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setHideControlsOnPlay(boolean hide) {
        this.hideControlsOnPlay = hide;
    }

    public void pause() {
        videoView.pause();
        btnSubmit.setVisibility(VISIBLE);
        callback.onPaused(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setLooping(loop);
        callback.onPrepared(this);
        if (autoPlay) {
            videoView.start();
            btnSubmit.setVisibility(hideControlsOnPlay ? GONE : VISIBLE);
            callback.onStarted(this);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        btnSubmit.setVisibility(VISIBLE);
        callback.onCompletion(this);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        callback.onError(this, new Exception("Playback error " + what + ", " + extra));
        return true;
    }
}
