/*
 * Lets the user choose internal storage or a secondary (SD card) storage, showing the total and
 * available space and the used percentage of each. It then opens ExFilePicker at the chosen root
 * with request code 102. The picker's result is passed to OtherActivity in the "result" extra and
 * this activity finishes; back also returns to OtherActivity. If the screen is off when this
 * activity pauses or the user leaves it, every activity in the task is closed.
 */
package com.pridedor.clock.vault.otherVault;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.pridedor.clock.vault.BaseActivity;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.utils.Utility;

import java.io.File;

import ru.bartwell.exfilepicker.ExFilePicker;
import ru.bartwell.exfilepicker.data.ExFilePickerResult;

public class StorageOptionsActivity extends BaseActivity {
    LinearLayout fileExplorerLayout;
    LinearLayout sdCardInnerLayout,internalStorageLayout,sdCardLayout;
    ProgressBar internalProgressBar,externalProgressBar;
    TextView totalInternalView,availableInternalView,totalExternalView,availableExternalView;
    ImageView backButton;
    String selectedPath;
    Toolbar toolbar;
    TextView titleView;

    /**
     * The toolbar's own title is blanked so that only the custom title view shows a title.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.txtTitle);
        titleView.setText("Select Storage");
        backButton = findViewById(R.id.img_back);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.setTitle("");

        setSupportActionBar(toolbar);

    }

    /**
     * Starts the picker at path, sorted by name in descending order and with a quit button. It
     * also passes the three face-down preferences, defaulting to false, -1 and the stored string.
     */
    public void openFilePicker(String path){
        ExFilePicker exFilePicker = new ExFilePicker();
        exFilePicker.setSortingType(ExFilePicker.SortingType.NAME_DESC);
        exFilePicker.setStartDirectory(path);
        exFilePicker.setQuitButtonEnabled(true);
        exFilePicker.start(this, 102, preferences.getBooleanOrDefault(R.string.pref_is_face_down_enable, false), preferences.getIntOrDefault(R.string.pref_face_down_type, -1), preferences.getStringPref(R.string.pref_face_down_string));

    }

    /**
     * Each size is block count times block size, and casting one side to long keeps the product
     * from overflowing int. Example: 1,000,000 blocks of 4096 bytes is 4,096,000,000, which is
     * past the int range. For a used percentage, 64 GB total and 16 GB available give 48 × 100 /
     * 64 = 75. A zero total throws ArithmeticException, which the catch logs, leaving the views as
     * laid out.
     */
    public void getExternalSpace(){

        try
        {
            StatFs statFs = new StatFs(Utility.getSecondaryStoragePath());
            long totalSize = statFs.getBlockCount() * (long)statFs.getBlockSize();
            long availableSize = statFs.getAvailableBlocks() * (long)statFs.getBlockSize();
            long usedPercent = (totalSize - availableSize) * 100 / totalSize;
            totalExternalView.setText("Total : " + Utility.formatFileSize(totalSize));
            availableExternalView.setText("Available : " + Utility.formatFileSize(availableSize));
            externalProgressBar.setProgress((int) usedPercent);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same arithmetic as getExternalSpace, applied to the primary shared storage
     * directory.
     */
    public void getTotalInternalSpace(){
        File file = Environment.getExternalStorageDirectory();
        StatFs statFs;
        try {
            statFs = new StatFs(file.getPath());
            long totalSize = statFs.getBlockCount() * (long)statFs.getBlockSize();
            long availableSize = statFs.getAvailableBlocks() * (long)statFs.getBlockSize();
            long usedPercent = (totalSize - availableSize) * 100 / totalSize;
            totalInternalView.setText("Total : " + Utility.formatFileSize(totalSize));
            availableInternalView.setText("Available : " + Utility.formatFileSize(availableSize));
            internalProgressBar.setProgress((int) usedPercent);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public void setupViews(){
        fileExplorerLayout  = findViewById(R.id.relative_file_explorer);
        sdCardLayout        = findViewById(R.id.linear_sd_card);
        sdCardInnerLayout   = findViewById(R.id.linear_sd_card_inner);
        internalStorageLayout = findViewById(R.id.linear_internal_storage);
        internalProgressBar = findViewById(R.id.internal_progressbar);
        externalProgressBar = findViewById(R.id.external_progressBar);
        totalInternalView = findViewById(R.id.total_internal);
        availableInternalView = findViewById(R.id.available_internal);
        totalExternalView = findViewById(R.id.total_extrnal);
        availableExternalView = findViewById(R.id.available_extrnal);

        // The SD card row only shows, and is only measured, when a secondary storage path exists.
        if (Utility.getSecondaryStoragePath() != null){
            sdCardLayout.setVisibility(View.VISIBLE);
            getExternalSpace();
        }
        else sdCardLayout.setVisibility(View.GONE);

        getTotalInternalSpace();
        // Clicking internal storage opens the picker at the primary shared storage root.
        internalStorageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                openFilePicker(selectedPath);

            }
        });
        sdCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is checked again at click time, so no picker opens if it has become
                // null since the view was built.
                if (Utility.getSecondaryStoragePath()!=null){
                    selectedPath = Utility.getSecondaryStoragePath();
                    openFilePicker(selectedPath);

                }
            }
        });

    }




    /**
     * Only picker results are handled. A null intent leaves this activity open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {


        if (requestCode == 102) {
            if (data != null) {
                final ExFilePickerResult result = ExFilePickerResult.getFromIntent(data);

                Intent intent = new Intent(StorageOptionsActivity.this, OtherActivity.class);
                // This flag stops onUserLeaveHint from running here during the handoff, so that
                // screen-off check does not run for this switch.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("result",result);
                startActivity(intent);
                finish();

            }
        }
    }

    /**
     * Back always goes on to a fresh OtherActivity and closes this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(StorageOptionsActivity.this,OtherActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_options);
        setupToolbar();
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts the same as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * If the screen is off when this activity pauses, all activities in the task are finished;
     * onUserLeaveHint applies the same rule when the user leaves the app.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!Utility.isScreenOn(this))
            finishAffinity();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (!Utility.isScreenOn(this))
            finishAffinity();
    }
}
