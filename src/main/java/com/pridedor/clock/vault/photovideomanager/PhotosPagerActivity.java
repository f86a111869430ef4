/*
 * Loads the hidden photos whose parentDir column equals the folder named in the launching intent,
 * hands them to a PhotoPagerAdapter and opens the pager at the intent's position. The action bar
 * starts visible, and a main-thread Handler hides it three seconds later. scheduleHideActions
 * restarts that countdown and onDestroy cancels it. The OrmLite helper taken in onCreate is
 * released in onDestroy, and leaving always reports the folder back as the result.
 */
package com.pridedor.clock.vault.photovideomanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pridedor.clock.vault.BaseActivity;
import com.pridedor.clock.vault.R;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pridedor.clock.vault.adapter.PhotoPagerAdapter;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.data.HidePhotos;
import com.pridedor.clock.vault.utils.Utility;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Pages through the hidden photos of one folder, from the one tapped. A tap on a photo shows the
 * action bar for a moment; leaving returns the folder to the grid.
 */
public class PhotosPagerActivity extends BaseActivity {
    private static final long ACTIONS_SHOWN_MILLIS = 3000;

    public View actionLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper, so it may touch the view; it needs actionLayout, which onCreate
     * sets before the first schedule.
     */
    private final Runnable hideActions = () -> actionLayout.setVisibility(View.GONE);
    private String folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos_pager);
        actionLayout = findViewById(R.id.pager_actions);
        folder = getIntent().getStringExtra(Utility.KEY_IMAGE_FILE_PATH);
        ((TextView) findViewById(R.id.pager_title)).setText(folder);
        findViewById(R.id.pager_back).setOnClickListener(v -> onBackPressed());
        ArrayList<HidePhotos> photos = new ArrayList<>();
        // A failed query leaves the list empty, so the pager opens with no pages rather than the
        // activity failing.
        try {
            photos.addAll(OpenHelperManager.getHelper(this, DatabaseHelper.class).getHidePicturesDao()
                    .queryBuilder().where().eq("parentDir", folder).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        ViewPager pager = findViewById(R.id.photos_pager);
        pager.setAdapter(new PhotoPagerAdapter(this, photos));
        pager.setCurrentItem(getIntent().getIntExtra(Utility.KEY_POSITION, 0));
        scheduleHideActions();
    }

    /** Hides the action bar after a moment. */
    public void scheduleHideActions() {
        // Dropping the pending hide first restarts the countdown: taps at 0 s and 2 s hide the bar
        // at 5 s, not at 3 s.
        handler.removeCallbacks(hideActions);
        handler.postDelayed(hideActions, ACTIONS_SHOWN_MILLIS);
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super finishes the activity; the back button at the top
        // takes this same path.
        setResult(RESULT_OK, new Intent().putExtra(Utility.KEY_PARENT_DIR, folder).putExtra(Utility.KEY_IMAGE_FILE_PATH, true));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(hideActions);
        // Matches the getHelper in onCreate, since OrmLite counts the helper's users and closes
        // the database only when all have released it.
        OpenHelperManager.releaseHelper();
        super.onDestroy();
    }
}
