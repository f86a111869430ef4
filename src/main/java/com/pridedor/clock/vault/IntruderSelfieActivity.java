/*
 * Lists intruder selfies from the database, newest first, beside a switch whose state is stored
 * under pref_key_intruder_selfie. onCreate loads the rows through a lazily created ORMLite helper,
 * passes the list and the helper to a swipe adapter attached with an ItemTouchHelper, and shows a
 * one-time showcase over the switch. onDestroy starts a backup and releases the helper. The whole
 * affinity group is finished when the screen turns off or the user leaves.
 */
package com.pridedor.clock.vault;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.adapter.IntruderSelfieSwipeAdapter;
import com.pridedor.clock.vault.adapter.swipeHelper.SwipeItemTouchHelperCallback;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.data.IntruderSelfie;
import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.receiver.BackupFilesIntentService;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.Utility;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class IntruderSelfieActivity extends BaseActivity {
    SwitchCompat intruderSwitch;
    RecyclerView recyclerView;
    TextView emptyText;
    /**
     * Loaded once in onCreate and passed to the adapter; updateEmptyState reads its size, so it
     * must be set before that call.
     */
    ArrayList<IntruderSelfie> selfies;
    Toolbar toolbar;
    PreferenceUtils prefs;
    TextView titleText;
    ImageView backButton;
    private DatabaseHelper dbHelper = null;
    private LinearLayout emptyView;

    /**
     * singleUse with the Showcase_003 id limits the showcase to a single display; later calls with
     * the same id show nothing. The showcase appears after the given delay.
     */
    private void showShowcase(int delay) {
        View switchView = findViewById(R.id.intruderselfie_switchCompact);
        MaterialShowcaseView.Builder builder = new MaterialShowcaseView.Builder(this);
        builder.setTarget(switchView);
        builder.setMaskColour(R.color.color_light_black);
        builder.setContentText(getString(R.string.intruder_on_off));
        builder.setDismissOnTouch(true);
        builder.withRectangleShape();
        builder.setDelay(delay);
        builder.singleUse("Showcase_003");
        builder.show();
    }

    /**
     * Created on first use and cached. The getHelper call here is balanced by releaseHelper in
     * onDestroy, which also nulls the field so the helper is released only once.
     */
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

        // A blank title keeps the action bar from showing its own title beside the custom txtTitle
        // text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    /**
     * Logs a Screen event named after this class with view=true; constructing
     * AnalyticsTrackerManager is the only step taken.
     */
    public void trackScreenView() {
        final TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names(IntruderSelfieActivity.class.getSimpleName());
        HashMap<String, String> eventProperties = new HashMap<>();
        eventProperties.put("view", "true");
        trackerModel.setEvent_properties(eventProperties);
        new AnalyticsTrackerManager(this, trackerModel);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_selfie);
        initToolbar();

        prefs = new PreferenceUtils(this);
        intruderSwitch = findViewById(R.id.intruderselfie_switchCompact);
        intruderSwitch.setChecked(prefs.getBooleanOrDefault(R.string.pref_key_intruder_selfie, false));
        intruderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only a change made while the switch is pressed is saved, so changes made in
                // code, such as setChecked, leave the preference alone.
                if (compoundButton.isPressed()) {
                    prefs.putValue(R.string.pref_key_intruder_selfie, isChecked);
                    prefs.saveAndReset();
                }
            }
        });
        recyclerView = findViewById(R.id.intruderSelfie_recyclerView);
        emptyText = findViewById(R.id.intruderSelfie_empty);
        emptyView = findViewById(R.id.intuderSelfie_empty_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        try {
            // Sorted on the time column descending, so the newest selfie comes first; the detail
            // screen orders its list the same way.
            selfies = (ArrayList<IntruderSelfie>) getDatabaseHelper().getIntruderSelfieDao().queryBuilder().orderBy("time", false).query();
            updateEmptyState();
            // Receives dbHelper directly; it is non-null here because getDatabaseHelper ran on the
            // query line above.
            IntruderSelfieSwipeAdapter adapter = new IntruderSelfieSwipeAdapter(this, selfies, dbHelper);

            recyclerView.setAdapter(adapter);
            SwipeItemTouchHelperCallback itemTouchHelperCallback = new SwipeItemTouchHelperCallback(adapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);

            showShowcase(130);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        trackScreenView();
    }


    @Override
    protected void onDestroy() {
        // A backup starts every time this screen is destroyed, before the helper is released.
        BackupFilesIntentService.startBackup(this);
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // When the screen is off, finishAffinity closes this activity and every activity below it
        // in the task that shares its affinity.
        if (!Utility.isScreenOn(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving by the Home key or a similar user action closes the same activities.
        finishAffinity();
    }

    /**
     * Shows the empty text and view and hides the list when there are no selfies, and does the
     * reverse otherwise.
     */
    public void updateEmptyState() {
        if (selfies.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
