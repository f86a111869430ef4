/*
 * Shows a trash hub of four cards, sends a tap on each one to the matching trash screen, and logs
 * analytics events for the screen and for each card. onCreate wires every card to the single
 * onClick, which switches on the view id. Photo and movie trash both open PhotoMovieActivity and
 * differ only by a boolean extra. Other trash is queried here and handed over as an extra list,
 * and intruder selfies open TrashIntruderSelfieActivity. Every launch sets
 * FLAG_ACTIVITY_NO_USER_ACTION, because onUserLeaveHint ends the whole task with finishAffinity.
 */
package com.pridedor.clock.vault.trash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.pridedor.clock.vault.BaseActivity;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.data.Trash;
import com.pridedor.clock.vault.otherVault.OtherActivity;
import com.pridedor.clock.vault.photovideomanager.PhotoMovieActivity;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.Utility;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class TrashActivity extends BaseActivity implements View.OnClickListener {

    public DatabaseHelper databaseHelper = null;
    CardView photoVaultCard;
    CardView movieVaultCard;
    CardView otherVaultCard;
    CardView intruderSelfieCard;

    /**
     * Builds a "Trash Click" event with one property naming the tapped card, for example {"Trash
     * Card": "Photo Trash"}. The model goes to the manager only through its constructor, and the
     * instance is not stored.
     */
    public void trackTrashClick(String value) {

        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Trash Click");
        trackerModel.setEvent_names("Trash Click");
        HashMap<String, String> trashMap = new HashMap<>();
        trashMap.put("Trash Card", value);
        trackerModel.setEvent_properties(trashMap);
        new AnalyticsTrackerManager(this, trackerModel);

    }

    /**
     * Records one view of this screen. It is called once from onCreate and not on resume, so
     * coming back from a child screen logs nothing.
     */
    public void trackScreenView() {
        TrackerModel model = new TrackerModel();
        model.setEvent_category("Screen");
        model.setEvent_names("Trash Activity");
        HashMap<String, String> screenViewMap = new HashMap<>();
        screenViewMap.put("view", "true");
        model.setEvent_properties(screenViewMap);
        new AnalyticsTrackerManager(this, model);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.photo_vault:
                trackTrashClick("Photo Trash");
                Intent intent = new Intent(TrashActivity.this, PhotoMovieActivity.class);
                // Without this flag, starting the child would trigger onUserLeaveHint here, and
                // its finishAffinity would close the task instead of opening photo trash.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // The key comes from a string resource. This false and the movie case's true are
                // the only difference between the two launches, apart from the event name.
                intent.putExtra(getString(R.string.is_media_type_Movie), false);
                intent.putExtra("trash", true);
                startActivity(intent);
                break;
            case R.id.movie_vault:
                trackTrashClick("Movie Trash");
                Intent movieIntent = new Intent(TrashActivity.this, PhotoMovieActivity.class);
                movieIntent.putExtra(getString(R.string.is_media_type_Movie), true);
                movieIntent.putExtra("trash", true);
                movieIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(movieIntent);
                break;
            case R.id.other_vault:
                try {
                    trackTrashClick("Other Trash");
                    // Unlike the other cards, this one loads its rows here: every Trash row whose
                    // whichVault equals TYPE_OTHER, sent whole as an extra. If the query throws,
                    // the stack trace is printed and no screen opens.
                    ArrayList<Trash> trashOthersList = (ArrayList<Trash>) databaseHelper.getTrashDao()
                            .queryBuilder().where().eq("whichVault", Utility.TYPE_OTHER).query();
                    Intent otherIntent = new Intent(TrashActivity.this, OtherActivity.class);
                    otherIntent.putExtra("trashOthersList", trashOthersList);
                    otherIntent.putExtra("trash", true);
                    otherIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(otherIntent);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.intruder_selfie:
                trackTrashClick("Intruder Trash");
                Intent intruderIntent = new Intent(TrashActivity.this, TrashIntruderSelfieActivity.class);
                intruderIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intruderIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash);
        getSupportActionBar().setTitle(getResources().getString(R.string.trash));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set before any click can arrive, since the other-trash case queries through it.
        databaseHelper = Utility.getDatabaseHelper(this);
        photoVaultCard = findViewById(R.id.photo_vault);
        movieVaultCard = findViewById(R.id.movie_vault);
        otherVaultCard = findViewById(R.id.other_vault);
        intruderSelfieCard = findViewById(R.id.intruder_selfie);

        // All four cards share this activity as their listener, and onClick tells them apart by
        // view id.
        photoVaultCard.setOnClickListener(this);
        movieVaultCard.setOnClickListener(this);
        otherVaultCard.setOnClickListener(this);
        intruderSelfieCard.setOnClickListener(this);

        /****~~~TRACKERS~~~****/
        trackScreenView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Called when the user leaves by choice, such as pressing Home. finishAffinity then
        // finishes this activity and those below it in the task that share its affinity.
        finishAffinity();
    }
}
