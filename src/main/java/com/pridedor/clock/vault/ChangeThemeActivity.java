/*
 * Screen that shows the available themes in a three-column grid and marks the one currently
 * chosen. On every resume, loadThemes reads the theme list from preferences, seeding it from a
 * bundled resource on first use. It compares each entry with the stored selected theme and hands
 * the list to a ThemeAdapter. The activity also closes its whole task when the screen turns off or
 * the user leaves, and reports a screen view once per creation.
 */
package com.pridedor.clock.vault;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.adapter.ThemeAdapter;
import com.pridedor.clock.vault.data.Theme;
import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.Utility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangeThemeActivity extends BaseActivity {
    private RecyclerView recyclerView;

    /**
     * Builds a Screen event named after this class with view set to true and hands it to a new
     * AnalyticsTrackerManager, keeping no reference to it.
     */
    public void trackScreenView() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names(ChangeThemeActivity.class.getSimpleName());
        HashMap<String, String> data = new HashMap<>();
        data.put("view", "true");
        trackerModel.setEvent_properties(data);
        new AnalyticsTrackerManager(this, trackerModel);
    }

    public void loadThemes() {
        PreferenceUtils preferences = new PreferenceUtils(this);
        ArrayList<Theme> results;
        Gson gson = new Gson();
        // The cached JSON list wins; only when it is absent is the resource read, parsed and
        // written back, so later loads skip the resource.
        if (preferences.getStringPref(R.string.pref_themes) != null) {
            results = gson.fromJson(preferences.getStringPref(R.string.pref_themes), new LockThemesTypeToken().getType());
        } else {
            results = gson.fromJson(Utility.readThemeResource(this), new LockThemesTypeToken().getType());
            preferences.putValue(R.string.pref_themes, (gson.toJson(results)));
            preferences.saveAndReset();
        }
        // If no theme was ever chosen the parse yields null, and every theme keeps the selected
        // flag it was stored with.
        Theme selectedTheme = new Gson().fromJson(preferences.getStringPref(R.string.pref_theme), Theme.class);
        for (Theme theme : results) {
            if (selectedTheme != null) {
                // Relies on Theme.equals to match the stored selection against list entries.
                if (selectedTheme.equals(theme)) {
                    theme.setSelected(true);
                } else {
                    theme.setSelected(false);
                }
            }
        }
        ThemeAdapter adapter = new ThemeAdapter(this, results);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.theme_recycler_view);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.VISIBLE);
        trackScreenView();
    }


    @Override
    protected void onPause() {
        // When pausing because the screen went off, every activity in the task is closed.
        if (!Utility.isScreenOn(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Pressing home or switching to another app also closes the whole task.
        finishAffinity();
    }

    @Override
    public void onResume() {
        // Reloaded on every resume so a selection stored while this screen was hidden shows up
        // when it returns.
        loadThemes();
        super.onResume();
    }
}
