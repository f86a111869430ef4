/*
 * Full-screen pager over intruder selfies. The rows are read from the database newest first, and
 * the pager opens at the index given by the KEY_POSITION extra, which defaults to 0. The ORMLite
 * helper is obtained lazily and released in onDestroy. Like the list screen, it finishes its
 * affinity group when the screen goes off or the user leaves.
 */
package com.pridedor.clock.vault;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.pridedor.clock.vault.adapter.IntruderSelfiePagerAdapter;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.data.IntruderSelfie;
import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.Utility;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class IntruderSelfieDetailActivity extends BaseActivity {
    ViewPager viewPager;
    /**
     * Initialised empty, so a failed query still gives the pager adapter a list, which then shows
     * no pages.
     */
    ArrayList<IntruderSelfie> selfies = new ArrayList<>();
    Toolbar toolbar;
    ImageView backButton;
    TextView titleText;
    private DatabaseHelper dbHelper = null;

    private DatabaseHelper getDatabaseHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.txtTitle);
        titleText.setText(getResources().getString(R.string.intruder_selfie));
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    public void trackScreenView() {
        final TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names(IntruderSelfieDetailActivity.class.getSimpleName());
        HashMap<String, String> eventProperties = new HashMap<>();
        eventProperties.put("view", "true");
        trackerModel.setEvent_properties(eventProperties);
        new AnalyticsTrackerManager(this, trackerModel);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_selfie_detail);
        initToolbar();
        // A missing extra leaves 0, which is the newest selfie.
        int position = 0;
        if (getIntent() != null) {
            position = getIntent().getIntExtra(Utility.KEY_POSITION, 0);
        }
        viewPager = findViewById(R.id.intruderSelfie_viewPager);
        try {
            // Uses the same descending time order as the list screen, so the same index refers to
            // the same selfie in both.
            selfies = (ArrayList<IntruderSelfie>) getDatabaseHelper().getIntruderSelfieDao().queryBuilder().orderBy("time", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        IntruderSelfiePagerAdapter pagerAdapter = new IntruderSelfiePagerAdapter(this, selfies);
        viewPager.setAdapter(pagerAdapter);
        // ViewPager clamps an index past the last page, so a position beyond the list opens on the
        // last selfie.
        viewPager.setCurrentItem(position);

        trackScreenView();

    }

    @Override
    protected void onDestroy() {
        // Releases the helper only if this screen obtained it, matching the single getHelper call.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // When the screen turns off, this activity and those below it with the same affinity are
        // finished.
        if (!Utility.isScreenOn(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving by a user action, such as the Home key, closes them as well.
        finishAffinity();
    }
}
