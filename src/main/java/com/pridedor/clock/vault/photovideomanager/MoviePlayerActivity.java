/*
 * Opens a hidden video from a HideMovies extra and drives a VideoPlayer through the activity
 * lifecycle: onCreate sets the source, onPause pauses, onDestroy releases. Of the player
 * callbacks, only completion and error act, and both close the screen.
 */
package com.pridedor.clock.vault.photovideomanager;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.pridedor.clock.vault.BaseActivity;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.HideMovies;
import com.pridedor.clock.vault.photovideomanager.videoPlayer.VideoCallback;
import com.pridedor.clock.vault.photovideomanager.videoPlayer.VideoPlayer;

import java.io.File;

/**
 * Plays a hidden video from its place in the vault, and closes when it ends.
 */
public class MoviePlayerActivity extends BaseActivity implements VideoCallback {
    private VideoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_player);
        // The extra under the key "uri" holds a serialized HideMovies, not a URI; a missing extra
        // makes the next line throw NullPointerException.
        HideMovies movie = (HideMovies) getIntent().getSerializableExtra("uri");
        setTitle(movie.getTitle());
        player = findViewById(R.id.video_player);
        player.setCallback(this);
        // The player reads the file at newPathUrl through a file URI.
        player.setSource(Uri.fromFile(new File(movie.getNewPathUrl())));
    }

    @Override
    protected void onPause() {
        // Pausing only while playing keeps an idle player from receiving a pause call.
        if (player.isPlaying()) {
            player.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releasing here frees the player's resources once the screen is destroyed.
        player.release();
        super.onDestroy();
    }

    @Override
    public void onStarted(VideoPlayer videoPlayer) {
    }

    @Override
    public void onPaused(VideoPlayer videoPlayer) {
    }

    @Override
    public void onStopped(VideoPlayer videoPlayer) {
    }

    @Override
    public void onBuffering() {
    }

    @Override
    public void onCompleted(VideoPlayer videoPlayer) {
        finish();
    }

    @Override
    public void onError(VideoPlayer videoPlayer, Exception e) {
        // Shows the exception's message briefly, then closes the screen.
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onVideoClosed() {
    }

    @Override
    public void onPrepared(VideoPlayer videoPlayer) {
    }

    @Override
    public void onResumed(VideoPlayer videoPlayer) {
    }

    @Override
    public void onBufferChanged(int percent) {
    }
}
