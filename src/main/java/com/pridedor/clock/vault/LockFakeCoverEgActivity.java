/*
 * Demo screen that shows how a fake cover is applied. The "POSITION" extra chooses between a
 * force-close dialog mock and a fingerprint mock. Long-pressing the shown control saves the choice
 * to preferences and closes the screen. The screen also logs a view event, and it closes all the
 * app's activities when the user leaves or the screen goes off.
 */
package com.pridedor.clock.vault;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.Utility;

import java.util.HashMap;

public class LockFakeCoverEgActivity extends BaseActivity {
    RelativeLayout dialogLayout;
    Button forceCloseButton;
    RelativeLayout fingerLayout;
    ImageView fingerImage;
    TextView instructionText;

    /**
     * Builds a "Screen" event named after this class with the property view=true, then hands it to
     * a new AnalyticsTrackerManager; the instance is not kept.
     */
    public void trackScreenView() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names(LockFakeCoverEgActivity.class.getSimpleName());
        HashMap<String, String> eventProperties = new HashMap<>();
        eventProperties.put("view", "true");
        trackerModel.setEvent_properties(eventProperties);
        new AnalyticsTrackerManager(this, trackerModel);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stop_lock_fake_cover);

        this.fingerLayout = findViewById(R.id.layout_finger);
        this.dialogLayout = findViewById(R.id.layout_dialog);
        this.forceCloseButton = findViewById(R.id.btn_force_close);
        this.fingerImage = findViewById(R.id.img_finger);
        this.instructionText = findViewById(R.id.text_fake_cover_text);
        // A missing extra defaults to 0, which selects the force-close mock. Any other value
        // selects the fingerprint mock.
        if (getIntent().getIntExtra("POSITION", 0) == 0) {
            this.instructionText.setText("How to use? Long press on \"OK\" will apply cover and will open before lock screen.Let's try and apply this cover.");
            this.dialogLayout.setVisibility(View.VISIBLE);
            this.fingerLayout.setVisibility(View.GONE);
        } else {
            this.instructionText.setText("How to use? Long press on scanner will apply cover and will open before lock screen.Let's try and apply this cover.");
            this.dialogLayout.setVisibility(View.GONE);
            this.fingerLayout.setVisibility(View.VISIBLE);
        }
        this.forceCloseButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stores 1 for force close. LockFakeCoverPagerActivity reads this value back and
                // subtracts one, so 1 becomes page 0.
                new PreferenceUtils(LockFakeCoverEgActivity.this).putValue(R.string.pref_is_fake_cover_selected, 1).apply();
                LockFakeCoverEgActivity.this.finish();
                // Returning true consumes the long press, so no ordinary click is delivered
                // afterwards.
                return true;
            }
        });
        this.fingerImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stores 2 for fingerprint, which the pager maps to page 1.
                new PreferenceUtils(LockFakeCoverEgActivity.this).putValue(R.string.pref_is_fake_cover_selected, 2).apply();
                LockFakeCoverEgActivity.this.finish();
                return true;
            }
        });
        trackScreenView();
    }

    @Override
    protected void onPause() {
        // If Utility.isScreenOn reports false when pausing, every activity in the task is closed,
        // so the app does not remain open behind the lock.
        if (!Utility.isScreenOn(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Called when the user leaves by choice, for example with Home, so leaving the screen also
        // closes the whole task.
        finishAffinity();
    }
}
