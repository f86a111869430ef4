/*
 * Shows the music hidden in the vault, which it reads from the ORMLite HideMusic table into a
 * SelectMusicAdapter list. The add button starts SelectMusicActivity with request code 200; when
 * that returns OK, the list is reloaded and pushed into the adapter. Request code 9 carries a
 * picked URI that is stored under the "uri" preference, read back into selectedUri, and then
 * showMusicTask is run. The database helper is taken lazily and released in onDestroy, which also
 * starts a backup. When the screen goes off or the user leaves, the activity closes itself and the
 * activities below it.
 */
package com.pridedor.clock.vault.music;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pridedor.clock.vault.BaseActivity;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.adapter.SelectMusicAdapter;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.data.HideMusic;
import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.receiver.BackupFilesIntentService;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.Utility;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.fenlavia.adsload.AdsUtil;
import com.tubb.smrv.SwipeMenuRecyclerView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class MusicActivity extends BaseActivity {


    private SwipeMenuRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SelectMusicAdapter musicAdapter;
    private TextView emptyText;
    private LinearLayout emptyView;
    private FloatingActionButton addButton;
    /**
     * Set from a successful code-9 result; once set, it makes a later cancelled result write
     * selectedUri back to preferences.
     */
    Uri pickedUri;
    /**
     * Mirrors the "uri" preference: loaded in onCreate and read back again after every code-9
     * result.
     */
    Uri selectedUri = null;
    Toolbar toolbar;
    TextView titleText;
    ImageView backButton;
    LinearLayout adsContainer;
    AdsUtil adsUtil;
    PreferenceUtils adPreferences;

    private Context activityContext;


    /**
     * Null until getDatabaseHelper first runs; onDestroy releases it only if it was acquired.
     */
    private DatabaseHelper databaseHelper = null;

    /**
     * loadHiddenMusic replaces this reference with a new list, so the adapter keeps the old list
     * until it is given the new one through setData.
     */
    private ArrayList<HideMusic> hiddenMusicList = new ArrayList<>();
    /**
     * Public and not assigned here; onActivityResult runs it after each code-9 result.
     */
    public SelectMusicAdapter.ShowMusic showMusicTask;

    private void showShowcase(int delay) {
        MaterialShowcaseView.Builder builder = new MaterialShowcaseView.Builder(this);
        builder.setTarget(addButton)
                .setContentText("You can tap \"+\" icon and hide your song.")
                .setMaskColour(ResourcesCompat.getColor(activityContext.getResources(), R.color.canva_color_primary_alpha, null))
                .withCircleShape()
                .setDismissOnTouch(true)
                .setDelay(delay)
                .singleUse("sequence_01").show();

    }

    private void loadHiddenMusic() {
        try {
            // On SQLException the previous list stays in place, so the screen keeps showing the
            // last loaded items.
            hiddenMusicList = (ArrayList<HideMusic>) getDatabaseHelper().getHideMusicDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            // Each getHelper call must be matched by one releaseHelper; the null check keeps this
            // activity to a single acquisition.
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    private void setupToolbar() {

        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.txtTitle);
        titleText.setText(getResources().getString(R.string.title_music));
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the parent activity declared for this one rather than simply finishing.
                NavUtils.navigateUpFromSameTask(MusicActivity.this);

            }
        });
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }


    private void showInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.applock_faqs)
                .setIcon(R.drawable.icon_remind)
                .setMessage(R.string.audio_info)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void trackScreenView() {
        TrackerModel trackerModel = new TrackerModel();

        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names(MusicActivity.class.getSimpleName());
        HashMap<String, String> properties = new HashMap<>();
        properties.put("view", "true");
        trackerModel.setEvent_properties(properties);


        // The model is handed to the AnalyticsTrackerManager constructor and no reference to the
        // manager is kept.
        new AnalyticsTrackerManager(this, trackerModel);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {

            // setData follows refreshList because refreshList swaps in a new list object that the
            // adapter does not yet hold.
            if (musicAdapter != null) {
                refreshList();
                musicAdapter.setData(hiddenMusicList);
            }
        }

        if (requestCode == 9 && data != null) {

            if (resultCode == RESULT_OK) {
                pickedUri = data.getData();
                if (pickedUri != null) {
                    // commit() writes synchronously, so the getStringPref read a few lines below
                    // sees the new value.
                    preferences.putStringResource(R.string.uri, pickedUri.toString()).commit();
                }
            }
            // On a cancelled or failed pick, the earlier selectedUri is written back, but only
            // once a URI has been picked before.
            if(resultCode!=RESULT_OK){
                if(pickedUri!=null)
                preferences.putStringResource(R.string.uri, selectedUri.toString()).commit();
            }

            String uriString = preferences.getStringPref(R.string.uri);
            selectedUri = uriString != null ? Uri.parse(uriString) : null;
            showMusicTask.execute();

        }


    }

    public void refreshList() {

        // Must run after recyclerView, emptyText and emptyView are found, since it sets their
        // visibility.
        loadHiddenMusic();
        if (hiddenMusicList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText("There is no music in Vault.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);


        activityContext = this;
        setupToolbar();
        adPreferences=new PreferenceUtils(activityContext);
        adsUtil = new AdsUtil(activityContext);
        adsContainer = findViewById(R.id.linear_ads_container);
        // Banner ads load unless the google_ad_enable preference is false; it counts as enabled
        // when unset.
        if (adsUtil != null )
            if(adPreferences.getBooleanOrDefault(R.string.google_ad_enable, true)) {
                adsUtil.loadAdaptiveBannerAds(adsContainer,0);
            }

        // preferences is inherited from BaseActivity; it differs from adPreferences even though
        // both read app settings.
        String uriString = preferences.getStringPref(R.string.uri);

        selectedUri = null;
        if (uriString != null) {
            selectedUri = Uri.parse(uriString);
        }

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        emptyText = findViewById(R.id.music_empty);
        emptyView = findViewById(R.id.audio_empty_view);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops the spinner; it does not reload the list.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        addButton = findViewById(R.id.music_fab);
        showShowcase(1000);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MusicActivity.this, SelectMusicActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivityForResult(intent, 200);
            }
        });
        recyclerView = findViewById(R.id.music_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Loaded before the adapter is built so the adapter starts with the current rows.
        refreshList();
        musicAdapter = new SelectMusicAdapter(this, hiddenMusicList);
        recyclerView.setAdapter(musicAdapter);
        trackScreenView();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setting_info, menu);
        MenuItem infoSettings = menu.findItem(R.id.info_settings);
        MenuItem appLock = menu.findItem(R.id.appLock);
        // Both items from the shared menu resource are hidden here; only the remaining info action
        // is handled below.
        appLock.setVisible(false);
        infoSettings.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
        try {
            // Runs on every destroy; any failure to start the backup is printed and otherwise
            // ignored.
            BackupFilesIntentService.startBackup(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.info_action) {
            showInfoDialog();
        }

        // Reports every item as handled, including ones with no action here, so none reach the
        // superclass.
        return true;
    }

    @Override
    protected void onPause() {

        // When the screen is off at pause time, this activity and those below it with the same
        // affinity are finished.
        if (!Utility.isScreenOn(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving by the user's own action, such as pressing Home, also closes the whole affinity
        // stack.
        finishAffinity();
    }
}
