/*
 * Wraps a VideoView with a time label centred over its bottom edge, plays the video as soon as it
 * is prepared, and toggles play and pause on a tap. While the video plays, a main-thread runnable
 * refreshes the label and the progress callback every half second. start posts that runnable, and
 * pause, completion and release remove it. Each state change is reported to the VideoCallback when
 * one is set.
 */
package com.pridedor.clock.vault.photovideomanager.videoPlayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * A video with its time shown below it. It tells its VideoCallback what happens to the video and
 * its VideoProgressCallback how far it has played.
 */
public class VideoPlayer extends FrameLayout implements IUserMethods {
    private static final long PROGRESS_INTERVAL_MILLIS = 500;

    private final VideoView videoView;
    private final TextView timeLabel;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoCallback callback;
    private VideoProgressCallback progressCallback;

    /**
     * Reposts itself only while the video plays, so after a pause or the end the chain stops by
     * itself even if nothing removes it.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int position = videoView.getCurrentPosition();
            int duration = videoView.getDuration();
            timeLabel.setText(Utils.formatTime(position, false) + " / " + Utils.formatTime(duration, false));
            if (progressCallback != null) {
                progressCallback.onProgress(position, duration);
            }
            // Checked after reporting, so the last position is still shown once when playback has
            // stopped.
            if (videoView.isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MILLIS);
            }
        }
    };

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        timeLabel = new TextView(context);
        addView(timeLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Fires once the source is loaded; the callback hears of it before playback starts
        // automatically, which also starts the progress updates.
        videoView.setOnPreparedListener(player -> {
            if (callback != null) {
                callback.onPrepared(this);
            }
            start();
        });
        videoView.setOnCompletionListener(player -> {
            handler.removeCallbacks(progressUpdater);
            if (callback != null) {
                callback.onCompleted(this);
            }
        });
        // Returning true marks the error as handled, so VideoView shows no dialog of its own.
        videoView.setOnErrorListener((player, what, extra) -> {
            if (callback != null) {
                callback.onError(this, new Exception("Video error " + what + "/" + extra));
            }
            return true;
        });
        // A tap on the player toggles between play and pause, and the change is reported through
        // start or pause.
        setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                pause();
            } else {
                start();
            }
        });
    }

    public void setCallback(VideoCallback callback) {
        this.callback = callback;
    }

    public void setProgressCallback(VideoProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void setSource(Uri source) {
        videoView.setVideoURI(source);
    }

    public void start() {
        videoView.start();
        // Starts the progress updates at once; the runnable keeps going every 500 ms while
        // isPlaying stays true.
        handler.post(progressUpdater);
        if (callback != null) {
            callback.onStarted(this);
        }
    }

    public void pause() {
        videoView.pause();
        handler.removeCallbacks(progressUpdater);
        if (callback != null) {
            callback.onPaused(this);
        }
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * The updates stop before playback does, so no update reads a stopped VideoView.
     */
    public void release() {
        handler.removeCallbacks(progressUpdater);
        videoView.stopPlayback();
        if (callback != null) {
            callback.onStopped(this);
        }
    }
}
