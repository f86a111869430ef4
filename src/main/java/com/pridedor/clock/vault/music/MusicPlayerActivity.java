/*
 * Plays a list of tracks, passed in the launching intent, through one MediaPlayer, starting at the
 * index the intent supplies. playTrack resets and prepares the player for an index; the next and
 * previous buttons and the completion callback each call it and keep currentIndex in step with it.
 * A self-reposting runnable on the main-thread Handler refreshes the time labels and seek bar
 * every 100 ms, and dragging the seek bar pauses that loop until the seek is applied. Turning on
 * repeat or shuffle turns the other off, and the flags decide what onCompletion plays next. The
 * whole task finishes when the user leaves or the screen is off, and onDestroy stops and releases
 * the player.
 */
package com.pridedor.clock.vault.music;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.pridedor.clock.vault.BaseActivity;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.data.HideMusic;
import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.Utility;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class MusicPlayerActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener{
    private ImageButton playButton;
    private ImageButton repeatButton;
    private ImageButton shuffleButton;
    private MediaPlayer mediaPlayer;
    /**
     * The Handler is built while the activity is constructed on the UI thread, so the updater runs
     * on the main looper and can touch views directly.
     */
    private final Handler handler = new Handler();
    /**
     * Index into musicList of the track loaded in mediaPlayer; the navigation handlers update it
     * after each playTrack call.
     */
    private int currentIndex;
    private SeekBar progressBar;
    private TextView currentDurationLabel;
    private TextView totalDurationLabel;

    /**
     * Each toggle handler clears the other flag when it sets its own, so at most one of these two
     * is true at a time.
     */
    private boolean shuffleEnabled = false;
    private boolean repeatEnabled = false;

    private List<HideMusic> musicList = new ArrayList<>();

    /**
     * Reposts itself after every run, so once started it keeps ticking until
     * handler.removeCallbacks is called with it.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            long totalDuration = mediaPlayer.getDuration();
            long currentDuration = mediaPlayer.getCurrentPosition();
            totalDurationLabel.setText("" + Utility.formatDuration(totalDuration));
            currentDurationLabel.setText("" + Utility.formatDuration(currentDuration));
            // Updating progress bar
            int progress = Utility.percentOfDuration(currentDuration, totalDuration);
            progressBar.setProgress(progress);
            handler.postDelayed(this, 100);
        }
    };
    TextView titleView;
    ImageView backButton;
    Toolbar toolbar;
    private DatabaseHelper databaseHelper = null;

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.txtTitle);
        titleView.setText(getResources().getString(R.string.title_music));
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayerActivity.this.finish();
            }
        });
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Repeat wins over shuffle, and shuffle wins over the sequential order; the sequential
        // case wraps, so with 5 tracks finishing index 4 plays index 0.
        if (repeatEnabled) {
            playTrack(currentIndex);
        } else if (shuffleEnabled) {
            Random rand = new Random();
            // The bound works out to musicList.size(), so with 5 tracks nextInt(5) yields 0 to 4
            // and may choose the track that just ended.
            currentIndex = rand.nextInt((musicList.size() - 1 - 0) + 1);
            playTrack(currentIndex);
        } else {
            if (currentIndex < musicList.size() - 1) {
                playTrack(currentIndex + 1);
                currentIndex = currentIndex + 1;
            } else {
                playTrack(0);
                currentIndex = 0;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_music_player);
        initViews();

        playButton = findViewById(R.id.btnPlay);
        ImageButton forwardButton = findViewById(R.id.btnForward);
        ImageButton backwardButton = findViewById(R.id.btnBackward);
        ImageButton nextButton = findViewById(R.id.btnNext);
        ImageButton previousButton = findViewById(R.id.btnPrevious);
        repeatButton = findViewById(R.id.btnRepeat);
        shuffleButton = findViewById(R.id.btnShuffle);
        progressBar = findViewById(R.id.songProgressBar);
        currentDurationLabel = findViewById(R.id.songCurrentDurationLabel);
        totalDurationLabel = findViewById(R.id.songTotalDurationLabel);
        // The player must exist before the completion listener is attached and before the first
        // playTrack call below.
        mediaPlayer = new MediaPlayer();

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        progressBar.setOnSeekBarChangeListener(this);
        mediaPlayer.setOnCompletionListener(this);

        // The list comes from the "path" extra and the start index from Utility.KEY_POSITION,
        // which defaults to 0 when absent.
        musicList = (List<HideMusic>) getIntent().getSerializableExtra("path");
        currentIndex = getIntent().getIntExtra(Utility.KEY_POSITION, 0);

        playTrack(currentIndex);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between pause and start and swaps the icon to match the new state.
                if (mediaPlayer.isPlaying()) {
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        // Changing button image to play button
                        playButton.setImageResource(R.drawable.evp_action_play);
                    }
                } else {
                    // Resume song
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        // Changing button image to pause button
                        playButton.setImageResource(R.drawable.evp_action_pause);
                    }
                }

            }
        });
        // Skips 5000 ms ahead, clamped to the duration; at 58000 of 60000 ms it seeks to 60000.
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get current song position
                int currentPosition = mediaPlayer.getCurrentPosition();
                // check if seekForward time is lesser than song duration
                if (currentPosition + 5000 <= mediaPlayer.getDuration()) {
                    // forward song
                    mediaPlayer.seekTo(currentPosition + 5000);
                } else {
                    // forward to end position
                    mediaPlayer.seekTo(mediaPlayer.getDuration());
                }
            }

        });
        // Skips 5000 ms back, clamped at zero; at 3000 ms it seeks to 0.
        backwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get current song position
                int currentPosition = mediaPlayer.getCurrentPosition();
                // check if seekBackward time is greater than 0 sec
                if (currentPosition - 5000 >= 0) {
                    // backward song
                    mediaPlayer.seekTo(currentPosition - 5000);
                } else {
                    // backward to starting position
                    mediaPlayer.seekTo(0);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves to the following index and wraps from the last track to the first.
                if (currentIndex < musicList.size() - 1) {
                    playTrack(currentIndex + 1);
                    currentIndex = currentIndex + 1;
                } else {
                    // play first song
                    playTrack(0);
                    currentIndex = 0;
                }
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves to the preceding index and wraps from index 0 to the last track.
                if (currentIndex > 0) {
                    playTrack(currentIndex - 1);
                    currentIndex = currentIndex - 1;
                } else {
                    // play last song
                    playTrack(musicList.size() - 1);
                    currentIndex = musicList.size() - 1;
                }

            }
        });
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enabling repeat also clears shuffle and resets the shuffle icon so onCompletion
                // replays the current track.
                if (repeatEnabled) {
                    repeatEnabled = false;
                    Toast.makeText(getApplicationContext(), "Repeat is OFF", Toast.LENGTH_SHORT).show();
                    repeatButton.setImageResource(R.drawable.repeat_song);
                } else {
                    // make repeat to true
                    repeatEnabled = true;
                    Toast.makeText(getApplicationContext(), "Repeat is ON", Toast.LENGTH_SHORT).show();
                    // make shuffle to false
                    shuffleEnabled = false;
                    shuffleButton.setImageResource(R.drawable.shuffle_song);
                }

            }
        });
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enabling shuffle also clears repeat and resets the repeat icon, keeping the two
                // modes exclusive.
                if (shuffleEnabled) {
                    shuffleEnabled = false;
                    Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
                    shuffleButton.setImageResource(R.drawable.shuffle_song);
                } else {
                    // make shuffle to true
                    shuffleEnabled = true;
                    Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show();
                    // make repeat to false
                    repeatEnabled = false;
                    repeatButton.setImageResource(R.drawable.repeat_song);
                }
            }
        });
        trackScreenView();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.back_music_player, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ORMLite helper is released only if one was acquired, and the field is nulled so it
        // is not released twice.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
        // Stopping only while playing, then releasing; this runs on the UI thread, so the queued
        // updater cannot fire between release and removeCallbacks.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigates to the parent activity; the method returns true for every item, marking
        // each as handled here.
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
        }
        return true;
    }


    @Override
    protected void onPause() {

        // When Utility.isScreenOn reports false, every activity in the task is finished rather
        // than left behind the lock screen.
        if (!Utility.isScreenOn(MusicPlayerActivity.this))
        {
            finishAffinity();
        }
        super.onPause();
    }

    /**
     * Left empty because seeks are applied once, when the drag ends, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the updater while dragging so it does not pull the thumb back to the playback
        // position.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removes any pending tick before restarting, so only one updater loop is left after the
        // seek.
        handler.removeCallbacks(progressUpdater);
        int totalDuration = mediaPlayer.getDuration();
        // Converts the bar value back to milliseconds against the track duration before seeking.
        int currentPosition = Utility.scaleToMillis(seekBar.getProgress(), totalDuration);
        mediaPlayer.seekTo(currentPosition);
        startProgressUpdates();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Pressing Home or switching away finishes the whole task, not just this screen.
        finishAffinity();
    }
    public void playTrack(int position) {
        try {
            // reset returns the player to the idle state, which setDataSource needs when a track
            // was already loaded or playing.
            mediaPlayer.reset();
            if (musicList != null && musicList.size() != 0) {
                mediaPlayer.setDataSource(musicList.get(position).getNewPathUrl());
                // prepare is synchronous, so the UI thread waits here until the source is ready or
                // throws.
                mediaPlayer.prepare();
                mediaPlayer.start();
                titleView.setText(musicList.get(position).getTitle());
            }
            // These UI resets and the updater start run even when the list is null or empty and
            // nothing was loaded.
            playButton.setImageResource(R.drawable.evp_action_pause);
            progressBar.setProgress(0);
            progressBar.setMax(100);
            startProgressUpdates();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to play this track", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a "Screen" event named after this class with the property view=true and hands it to
     * AnalyticsTrackerManager through its constructor.
     */
    public void trackScreenView()
    {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names(MusicPlayerActivity.class.getSimpleName());
        HashMap<String,String> params=new HashMap<>();
        params.put("view", "true");
        trackerModel.setEvent_properties(params);
        // track screen view
        new AnalyticsTrackerManager(MusicPlayerActivity.this, trackerModel);
    }

    public void startProgressUpdates() {
        // The first tick comes 100 ms later; each tick then schedules the next one itself.
        handler.postDelayed(progressUpdater, 100);
    }
}
