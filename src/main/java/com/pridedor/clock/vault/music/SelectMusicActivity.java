/*
 * Lists the device's audio files from MediaStore, lets the user tick songs, and moves the ticked
 * ones into a hidden vault folder, recording each in the app database and removing its MediaStore
 * row. onCreate fills musicList through loadSongs, hands that list to MusicAdapter and wires the
 * search box to filter it. The menu's add_audio item starts MusicLists, whose background step runs
 * backupSelectedFiles and whose completion returns RESULT_OK and finishes. Selection lives on the
 * HideMusic objects, which musicList, allMusicList and the adapter share. When no tree Uri is
 * stored and a ticked song is on secondary storage, a dialog sends the user to the folder picker
 * first, and onActivityResult stores the chosen Uri before starting the same task.
 */
package com.pridedor.clock.vault.music;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.BaseActivity;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.data.HideMusic;
import com.pridedor.clock.vault.receiver.BackupFilesIntentService;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.Utility;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class SelectMusicActivity extends BaseActivity {

    private ProgressDialog progressDialog;
    private RecyclerView songsRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private MusicAdapter musicAdapter;
    /**
     * Built by loadSongs and passed as the adapter's source list, so the selection flags toggled
     * in the adapter are the ones backupSelectedFiles reads here.
     */
    private List<HideMusic> musicList;
    /**
     * A second list holding the same HideMusic objects as musicList, handed to the adapter's
     * setData on every search change.
     */
    private List<HideMusic> allMusicList;
    /**
     * Obtained on first use in hideSong and released in onDestroy only if it was obtained.
     */
    private DatabaseHelper databaseHelper;
    private SearchView searchView;
    ImageView backImage;
    TextView titleView;
    Toolbar toolbar;
    PreferenceUtils preferenceUtils;
    Dialog permissionDialog = null;
    /**
     * Tree Uri read from preferences; when it is non-null, add_audio starts hiding without
     * checking for secondary storage.
     */
    Uri rootUri = null;
    Uri selectedUri = null;
    /**
     * True while the folder picker is open, so onUserLeaveHint does not close the task when the
     * picker takes over.
     */
    boolean isPickingFolder = false;
    /**
     * Set when any ticked song lies on secondary storage, which routes add_audio through the
     * write-access dialog.
     */
    boolean needsWriteAccess = false;


    /**
     * Runs on the MusicLists background thread. It hides each ticked song whose original file
     * still exists, then starts the backup service even when nothing was moved.
     */
    private void backupSelectedFiles() {

        if (musicList != null && musicList.size() > 0) {
            for (HideMusic music : musicList) {
                if (music.isSelected()) {
                    File songFile = new File(music.getOldPathUrl());
                    if (songFile.exists()) {
                        hideSong(music, songFile);
                    }
                }
            }
        }

        try {
            // Exceptions from starting the service are printed and swallowed so the task still
            // reaches onPostExecute and finishes the screen.
            BackupFilesIntentService.startBackup(SelectMusicActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the song to .clockVaultLock/.vault-music/<parent folder>/<name>, writes its HideMusic
     * row and removes its MediaStore row.
     */
    private void hideSong(HideMusic music, File songFile) {
        // Only the last folder name is kept; for /sdcard/Music/Rock/a.mp3 this is "Rock", so the
        // file goes to .clockVaultLock/.vault-music/Rock/a.mp3.
        String parentDir = songFile.getParentFile().getName();
        File newFile = new File(Utility.createExternalDirectory("/.clockVaultLock/.vault-music" + File.separator + parentDir), songFile.getName());
        try {
            Utility.moveFile(songFile, newFile, this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed move leaves no new file, so no database row is written and the MediaStore entry
        // is kept.
        if (!newFile.exists()) {
            return;
        }
        music.setNewPathUrl(newFile.getPath());
        music.setParentDir(parentDir);
        music.setMoveDate(new Date().getTime());
        // The original path string still carries the file name after the move, so the type can be
        // taken from it.
        music.setMimeType(Utility.getMimeType(songFile.getPath()));
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        try {
            // A failed insert is only printed; the file stays moved and the MediaStore row below
            // is still deleted.
            databaseHelper.getHideMusicDao().create(music);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Deletes by the MediaStore id captured when the song list was loaded.
        getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID + " = ?",
                new String[]{String.valueOf(music.getMusicId())});
    }

    /**
     * Queries every external audio row with no selection and no sort order. Each row becomes a
     * HideMusic with empty placeholders for the new path and mime type and the current time as its
     * date.
     */
    private void loadSongs() {
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.SIZE

        };
        Cursor cursor = getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                null
        );

        musicList = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Indexes are looked up on every row; getColumnIndexOrThrow sits outside the try,
                // so a missing column would leave loadSongs and abort onCreate.
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
                int displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
                int albumColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
                int artistColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
                int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
                // A row that fails to build or sort is printed and skipped, and the loop moves on
                // to the next row.
                try {
                    musicList.add(new HideMusic(
                            cursor.getInt(idColumn),
                            cursor.getString(titleColumn),
                            cursor.getString(displayNameColumn),
                            cursor.getString(dataColumn),
                            "",
                            cursor.getLong(sizeColumn),
                            (new Date()).getTime(),
                            "",
                            cursor.getLong(durationColumn),
                            cursor.getString(albumColumn),
                            cursor.getString(artistColumn)));

                    // The list is re-sorted after each insert. A null title sorts as an empty one.
                    Collections.sort(musicList, new Comparator<HideMusic>() {
                        @Override
                        public int compare(HideMusic music1, HideMusic music2) {
                            return (music1.getTitle() == null ? "" : music1.getTitle())
                                    .compareToIgnoreCase(music2.getTitle() == null ? "" : music2.getTitle());
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        // A separate list object with the same HideMusic instances, so a song ticked through one
        // list is ticked in the other.
        allMusicList = new ArrayList<>();
        allMusicList.addAll(musicList);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);

        titleView = findViewById(R.id.txtTitle);
        titleView.setText(getResources().getString(R.string.title_songs));

        backImage = findViewById(R.id.img_back);
        // The custom back image closes the screen without setting a result.
        backImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();

            }
        });
        // The toolbar title is blanked so only txtTitle shows the screen name.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    private void requestTreeAccess() {
        // The flag is set before launching because starting another activity triggers
        // onUserLeaveHint, which would otherwise close the task.
        isPickingFolder = true;
        // Request code 8 is the only one onActivityResult acts on.
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 8);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Other request codes, or a result with no Intent, only clear the picking flag; no hiding
        // runs.
        if (requestCode != 8 || intent == null) {
            isPickingFolder = false;
            return;
        }
        // The chosen tree Uri is committed at once, so a later launch of this screen reads it in
        // onCreate.
        if (resultCode == RESULT_OK) {
            Uri data = intent.getData();
            selectedUri = data;
            if (data != null) {
                this.preferenceUtils.putStringResource(R.string.uri, selectedUri.toString()).commit();
            }
        }
        // When the picker did not return OK but a Uri was picked earlier in this instance, the
        // stored preference is written back from rootUri.
        if (resultCode != RESULT_OK && this.selectedUri != null) {
            this.preferenceUtils.putStringResource(R.string.uri, this.rootUri.toString()).commit();
        }
        // rootUri is reread from preferences, then hiding starts whether or not a folder was
        // granted.
        this.rootUri = Uri.parse(this.preferenceUtils.getStringPref(R.string.uri));
        new MusicLists().execute();
        isPickingFolder = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_music);

        preferenceUtils = new PreferenceUtils(this);

        setupToolbar();

        // A value stored by an earlier folder pick; null means no tree Uri has been granted yet.
        String uriString = this.preferenceUtils.getStringPref(R.string.uri);

        if (uriString != null) {
            rootUri = Uri.parse(uriString);
        } else {
            rootUri = null;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        songsRecyclerView = findViewById(R.id.songs_recycler_view);

        searchView = findViewById(R.id.search_song);
        // Finds SearchView's internal text field by its framework id so its text and hint colours
        // can be set.
        int id = getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText editText = searchView.findViewById(id);
        editText.setTextColor(Color.BLACK);
        editText.setHintTextColor(Color.LTGRAY);
        searchView.setQueryHint(getString(R.string.title_search_view));
        layoutManager = new LinearLayoutManager(this);
        songsRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_dark_one));
        songsRecyclerView.addItemDecoration(decoration);

        // Must run before the adapter is built, because it assigns musicList and allMusicList,
        // which the adapter and the search listener use.
        loadSongs();
        musicAdapter = new MusicAdapter(this, musicList);
        songsRecyclerView.setAdapter(musicAdapter);


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves submit handling to SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Both branches filter from the adapter's current source and then make
                // allMusicList the source for the next change; the first change filters musicList,
                // which holds the same songs.
                if (!TextUtils.isEmpty(newText.trim())) {
                    musicAdapter.filterMusic(newText.trim());
                    musicAdapter.setData(allMusicList);

                } else {
                    musicAdapter.filterMusic("");
                    musicAdapter.setData(allMusicList);
                }
                return true;
            }
        });

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.song_menu, menu);
        // Posted to the main thread so the tour runs after the menu is inflated and the add_audio
        // view can be found.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                ShowcaseConfig config = new ShowcaseConfig();
                config.setDelay(500L);
                // The sequence id lets the showcase library remember that this tour was shown and
                // skip it on later launches.
                MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(SelectMusicActivity.this, "sequence_02");
                sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
                    @Override
                    public void onShow(MaterialShowcaseView materialShowcaseView, int i) {
                    }
                });
                sequence.setConfig(config);

                MaterialShowcaseView.Builder builder = new MaterialShowcaseView.Builder(SelectMusicActivity.this);
                builder.setTarget(searchView);
                builder.setContentText("Search your song tap on search icon.");
                builder.setMaskColour(ResourcesCompat.getColor(getResources(), R.color.color_light_black, null));
                builder.withRectangleShape();
                builder.setFadeDuration(3000);
                builder.setDismissOnTouch(true);
                sequence.addSequenceItem(builder.build());
                View addButton = findViewById(R.id.add_audio);
                MaterialShowcaseView.Builder addBuilder = new MaterialShowcaseView.Builder(SelectMusicActivity.this);
                addBuilder.setTarget(addButton);
                addBuilder.setContentText("Select your song and click \"\u2714\" icon to hide song and also play song.");
                addBuilder.setMaskColour(ResourcesCompat.getColor(getResources(), R.color.color_light_black, null));
                addBuilder.setDismissOnTouch(true);
                sequence.addSequenceItem(addBuilder.build());
                sequence.start();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Releasing only when hideSong acquired the helper keeps OpenHelperManager's get and
        // release calls paired.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }


        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.add_audio) {
            // A stored tree Uri means write access was already granted, so hiding starts at once.
            if (this.rootUri != null) {
                new MusicLists().execute();
            } else if (this.musicList != null && this.musicList.size() > 0) {
                // Any ticked song on secondary storage requires folder access before hiding; with
                // no songs loaded nothing happens but the item is still consumed.
                for (HideMusic music : musicList) {
                    if (music.isSelected()
                            && Utility.isOnSecondaryStorage(
                            new File(music.getOldPathUrl()),
                            SelectMusicActivity.this)) {
                        this.needsWriteAccess = true;
                    }
                }
                if (this.needsWriteAccess) {
                    showWriteAccessDialog(Utility.getSecondaryStoragePath());
                } else {
                    new MusicLists().execute();
                }
            }
            return true;

        } else if (itemId != android.R.id.home) {
            return false;
        } else {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
    }

    @Override
    protected void onPause() {
        // When the screen has turned off, every activity in the task is finished rather than just
        // paused.
        if (!Utility.isScreenOn(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();


        // Leaving the app closes the whole task with RESULT_CANCELED. The only exception is when
        // the user is leaving for the folder picker opened by this screen.
        if (!this.isPickingFolder) {
            setResult(RESULT_CANCELED);
            finishAffinity();
        }
    }

    /**
     * OK dismisses the dialog and opens the folder picker, whose result resumes hiding in
     * onActivityResult; cancel dismisses it and shows a toast, so no songs are hidden.
     */
    public void showWriteAccessDialog(String secondaryStoragePath) {
        Dialog dialog = new Dialog(this);
        this.permissionDialog = dialog;
        dialog.setTitle("Write Access Required");
        View dialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.access_permission, null);
        this.permissionDialog.setContentView(dialogView);
        ((TextView) dialogView.findViewById(R.id.description)).setText("Please choose the root directory of " + secondaryStoragePath + " to grant write access to operate");
        ((ImageView) dialogView.findViewById(R.id.icon)).setImageResource(R.drawable.sd_operate_step);
        Button okButton = dialogView.findViewById(R.id.okbtn);
        Button cancelButton = dialogView.findViewById(R.id.cancelbtn);
        View.OnClickListener okListener = new View.OnClickListener() {
            public void onClick(View view) {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
                requestTreeAccess();

            }
        };
        okButton.setOnClickListener(okListener);
        View.OnClickListener cancelListener = new View.OnClickListener() {
            public void onClick(View view) {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
                Toast.makeText(SelectMusicActivity.this, "Error", Toast.LENGTH_SHORT).show();

            }
        };
        cancelButton.setOnClickListener(cancelListener);
        // create() builds the dialog's views before the show check below.
        if (Build.VERSION.SDK_INT >= 21) {
            this.permissionDialog.create();
        }
        if (!this.permissionDialog.isShowing()) {
            this.permissionDialog.show();
        }
    }

    /**
     * Keeps musicData as the source list and filteredMusic as the rows actually shown; every
     * position refers to filteredMusic.
     */
    public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {

        private List<HideMusic> musicData;
        /**
         * Final so the same list is cleared and refilled in place by filterMusic.
         */
        private final List<HideMusic> filteredMusic;

        public MusicAdapter(Context context, List<HideMusic> data) {
            musicData = data;
            filteredMusic = new ArrayList<>();
            filteredMusic.addAll(musicData);

            // The constructor sorts the displayed copy by title, ignoring case. For example,
            // "apple", "Banana", "cherry" stay in that order, and a null title sorts as an empty one.
            Collections.sort(filteredMusic, new Comparator<HideMusic>() {
                @Override
                public int compare(HideMusic music1, HideMusic music2) {
                    return (music1.getTitle() == null ? "" : music1.getTitle())
                            .compareToIgnoreCase(music2.getTitle() == null ? "" : music2.getTitle());
                }
            });
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            HideMusic music = filteredMusic.get(position);

            // Any checked-change listener left on a recycled holder is removed before setChecked
            // is called from code.
            holder.selectBox.setOnCheckedChangeListener(null);
            holder.titleView.setText(music.getTitle());

            if (music.isSelected()) {
                holder.selectBox.setChecked(true);
            } else {
                holder.selectBox.setChecked(false);
            }
            // Tapping the row flips the flag on the shared HideMusic and the checkbox together;
            // the flag is what backupSelectedFiles reads.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (music.isSelected()) {
                        music.setSelected(false);
                        holder.selectBox.setChecked(false);
                    } else {
                        music.setSelected(true);
                        holder.selectBox.setChecked(true);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the filtered list, not the source list.
            return filteredMusic != null ? filteredMusic.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.song_row_list, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Swaps the source used by the next filterMusic call; the rows shown stay those in
         * filteredMusic until it is refiltered.
         */
        public void setData(List<HideMusic> data) {
            musicData = data;
            notifyDataSetChanged();
        }

        /**
         * An empty query shows the whole source list; otherwise titles are matched as
         * case-insensitive substrings, so "love" matches "Lovely Day", and songs with an empty
         * title are left out.
         */
        public void filterMusic(String searchQuery) {
            filteredMusic.clear();
            if (TextUtils.isEmpty(searchQuery))
                filteredMusic.addAll(musicData);
            else {
                for (HideMusic music : musicData) {
                    if (music.getTitle().toLowerCase() != null && !music.getTitle().isEmpty() && music.getTitle().toLowerCase().contains(searchQuery.toLowerCase())) {
                        filteredMusic.add(music);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final TextView titleView;
            public CheckBox selectBox;

            public ViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.text_view_songs);
                selectBox = itemView.findViewById(R.id.check_songs);
            }
        }

    }

    /**
     * Shows a progress dialog, runs backupSelectedFiles off the main thread, then dismisses the
     * dialog and closes the screen with a result.
     */
    private class MusicLists extends AsyncTask<Void, Void, Boolean> {


        @Override
        protected Boolean doInBackground(Void... voids) {
            backupSelectedFiles();
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // No dialog is shown while the activity is finishing, because its window is going
            // away.
            if (!SelectMusicActivity.this.isFinishing()) {
                progressDialog = new ProgressDialog(SelectMusicActivity.this, ProgressDialog.THEME_HOLO_DARK);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.loading_msg));
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The dialog may be null when onPreExecute skipped it, hence the check.
            if (SelectMusicActivity.this.progressDialog != null && SelectMusicActivity.this.progressDialog.isShowing()) {
                SelectMusicActivity.this.progressDialog.dismiss();
            }

            if (musicList != null) {
                if (musicList.size() == 0) {
                    musicAdapter.notifyDataSetChanged();
                }
            }
            // The result is always RESULT_OK with an empty "select_music_msg" extra, whether or
            // not any song was moved.
            Intent intent = new Intent();
            intent.putExtra("select_music_msg", "");
            setResult(RESULT_OK, intent);
            finish();

        }


    }

}
