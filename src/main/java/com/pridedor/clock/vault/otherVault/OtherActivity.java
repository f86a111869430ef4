/*
 * Lists the hidden "other" files, or in trash mode the trashed ones, and runs hide, unhide, trash,
 * delete and restore jobs on them. Picked files arrive in the "result" extra and become HideOthers
 * entries in pendingHides. HideOtherFiles moves those entries, or the adapter's selection when
 * unhiding, and the unhiding flag and the shared progress counter steer that task, its progress
 * dialog and its notification. Menu actions go through ProgressTask, which calls restoreSelected
 * or moveSelectedToTrash as restoreMode says. Each task ends by reloading rows from the database
 * into updateList, which builds a fresh adapter, and then calls
 * BackupFilesIntentService.startBackup. A hide from secondary storage with no saved tree URI first
 * asks for folder access, and the result for request code 8 starts the pending hide.
 */
package com.pridedor.clock.vault.otherVault;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.BaseActivity;
import com.pridedor.clock.vault.MainActivity;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.data.HideOthers;
import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.data.Trash;
import com.pridedor.clock.vault.receiver.BackupFilesIntentService;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.Utility;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenlavia.adsload.AdsUtil;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import ru.bartwell.exfilepicker.data.ExFilePickerResult;

public class OtherActivity extends BaseActivity {
    public FloatingActionButton fab;
    /**
     * Button that starts an unhide of the selected entries; onCreate hides it, along with fab, in
     * trash mode.
     */
    public RelativeLayout doneLayout;
    /**
     * Both notification fields stay null until onCreateDialog builds dialog 0, so onProgressUpdate
     * skips the notification until then.
     */
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    public ProgressDialog progressDialog;
    Toolbar toolbar;
    TextView titleText;
    ImageView backButton;
    /**
     * Set by the confirm dialogs just before ProgressTask starts: true runs restoreSelected, false
     * runs moveSelectedToTrash.
     */
    boolean restoreMode;
    LinearLayout bannerContainer;
    PreferenceUtils adPreferences;
    AdsUtil adsUtil;
    PreferenceUtils uriPreferences;
    /**
     * Holds the delete confirmation text chosen from trashMode when the delete item is tapped.
     */
    String dialogMessage;
    /**
     * Tag to distinguish log messages.
     */
    private String tag = OtherActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private OtherFilesAdapter adapter;
    private GridLayoutManager gridLayoutManager;

    private TextView emptyText;
    private LinearLayout emptyView;
    /**
     * Every progress and completion update uses this one id, so each notify replaces the same
     * notification instead of adding another.
     */
    private int notificationId = 1;
    /**
     * Number of entries handed to Utility.moveOthers in the current HideOtherFiles run. The
     * background loop, the dialog bar and the hide button's notification all read this shared
     * field.
     */
    private int progress;
    private MenuItem editableItem, deselectAllItem, deleteItem, restoreItem, selectAllItem;
    /**
     * Starts true; the editable_mode item copies it into adapter.defaultSelectionMode and then
     * flips it, and onCreateOptionsMenu picks the edit icon from it.
     */
    private boolean editable = true;
    private ProgressBar progressBar;
    /**
     * Read from the "trash" intent extra in onCreate; it decides which list is shown and what
     * delete and restore do.
     */
    private boolean trashMode = false;

    /**
     * Runs on the ProgressTask background thread. In trash mode it deletes each selected trash
     * file and removes the row only when File.delete returns true, so a file that could not be
     * deleted keeps its row. Otherwise it moves each selected hidden file into the trash folder
     * for its parent directory and swaps the HideOthers row for a Trash row.
     */
    private void moveSelectedToTrash() {
        if (trashMode) {
            ArrayList<Trash> trashList = adapter.getSelectedTrash();
            for (Trash trash : trashList) {
                File trashFile = new File(trash.getTrashPath());
                Log.i(tag, "deleteOthers: ===>" + trash.getTrashPath());
                if (trashFile.delete()) {
                    try {
                        databaseHelper.getTrashDao().deleteById(trash.trashId);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            ArrayList<HideOthers> others = adapter.getSelectedOthers();
            for (HideOthers other : others) {
                File source = new File(other.getNewPathUrl());
                // The trash path keeps the original folder name: a parentDir of "Docs" gives
                // "/.clockVaultLock/.vault-trash/others/Docs", and the file keeps its own name
                // inside the directory this returns.
                File directory = Utility.createExternalDirectory("/.clockVaultLock/.vault-trash/others" + File.separator + other.getParentDir());
                if (directory.exists()) {
                    File trashFile = new File(directory.getPath() + File.separator + source.getName());
                    if (source.exists()) {
                        try {
                            Utility.moveFile(source, trashFile, OtherActivity.this);
                            // The database changes only after the moved file is seen at its trash
                            // path, so a failed move leaves the HideOthers row in place.
                            if (trashFile.exists()) {
                                //insert into trash
                                Trash trash = new Trash();
                                trash.setNewPathUrl(other.getNewPathUrl());
                                trash.setTrashPath(trashFile.getPath());
                                trash.setOldPathUrl(other.getOldPathUrl());
                                trash.setParentDir(other.getParentDir());
                                trash.setMimeType(other.getMimeType());
                                trash.setSize(other.getSize());
                                trash.setTitle(other.getTitle());
                                trash.setDisplayName(other.getDisplayName());
                                // The TYPE_OTHER tag is what the trash queries in this class
                                // filter on, so the row shows up in this vault's trash list.
                                trash.setWhichVault(Utility.TYPE_OTHER);
                                Date date = new Date();
                                // Move time is stored as epoch milliseconds.
                                trash.setMoveDate(date.getTime());
                                Utility.addToTrash(trash);
                                databaseHelper.getHideOthersDao().deleteById(other.otherId);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }

    }

    /**
     * Runs on the ProgressTask background thread. Each selected trash file is first renamed back
     * to its vault path, and Utility.moveFile is the fallback when renameTo returns false. The
     * HideOthers row is recreated only after a move that succeeds, with the current time as its
     * date, and the Trash row is deleted afterwards. An empty selection does nothing.
     */
    private void restoreSelected() {
        ArrayList<Trash> trashList = adapter.getSelectedTrash();
        if (trashList.size() > 0) {
            for (Trash trash : trashList) {
                File trashFile = new File(trash.getTrashPath());
                File vaultFile = new File(trash.getNewPathUrl());
                if (trashFile.renameTo(vaultFile)) {
                    trashFile.delete();
                    //insert into hide others table
                    try {
                        // Constructor order matches confirmHideFiles: title, display name, MIME
                        // type, original path, vault path, size, time, parent folder name.
                        HideOthers others = new HideOthers(trash.getTitle(),
                                trash.getDisplayName(),
                                trash.getMimeType(),
                                trash.getOldPathUrl(),
                                trash.getNewPathUrl(),
                                trash.getSize(),
                                new Date().getTime(),
                                trash.getParentDir()
                        );
                        databaseHelper.getHideOthersDao().create(others);
                        databaseHelper.getTrashDao().deleteById(trash.trashId); //delete from trash
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Utility.moveFile(trashFile, vaultFile, OtherActivity.this);
                        // The row changes happen only when the file now exists at the vault path,
                        // so a failed copy leaves the trash entry as it was.
                        if (vaultFile.exists()) {
                            try {
                                HideOthers others = new HideOthers(trash.getTitle(),
                                        trash.getDisplayName(),
                                        trash.getMimeType(),
                                        trash.getOldPathUrl(),
                                        trash.getNewPathUrl(),
                                        trash.getSize(),
                                        new Date().getTime(),
                                        trash.getParentDir()
                                );
                                databaseHelper.getHideOthersDao().create(others);
                                databaseHelper.getTrashDao().deleteById(trash.trashId); //delete from trash
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * The visible title goes in the custom txtTitle view, and the toolbar's own title is emptied
     * so no second title appears before it becomes the action bar.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.txtTitle);
        titleText.setText(getResources().getString(R.string.other_vault));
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
     * Assigned in onCreate from Utility.getDatabaseHelper; every DAO call in this class depends on
     * it.
     */
    public DatabaseHelper databaseHelper = null;
    /**
     * True while a document picker launched by requestFolderAccess is open, so leaving for the
     * picker does not close the task in onUserLeaveHint.
     */
    public boolean pickingFolder = false;

    /**
     * When the user leaves by their own action, such as pressing Home, finishAffinity closes this
     * activity and the activities below it in the task, except while a folder is being picked.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (!pickingFolder) {
            finishAffinity();
        }
    }

    @Override
    protected void onPause() {
        // Turning the screen off also closes the task, so the vault is not left open behind the
        // lock screen.
        if (!Utility.isScreenOn(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A backup is started on every destroy, whether or not a job has run.
        BackupFilesIntentService.startBackup(this);
        super.onDestroy();
    }

    /**
     * On API 21 and later this opens the system folder-tree picker; older versions get a picker
     * for one openable document of any type. Both use request code 8.
     */
    private void requestFolderAccess() {
        try {
            pickingFolder = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                // Request code 8 is matched in onActivityResult, which stores the granted tree URI
                // and then starts the pending hide. A launch that fails clears pickingFolder
                // again.
                startActivityForResult(intent, 8);
            } else {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(intent, 8);
            }
        } catch (Exception e) {
            pickingFolder = false;
        }
    }

    /**
     * Builds a TrackerModel with category, event name and properties and passes it to the
     * AnalyticsTrackerManager constructor; the manager object is not kept. The two fab trackers
     * below follow the same pattern.
     */
    public void trackScreenView() {
        TrackerModel model = new TrackerModel();
        model.setEvent_category("Screen");
        model.setEvent_names("Other Activity");
        HashMap<String, String> properties = new HashMap<>();
        properties.put("view", "true");
        model.setEvent_properties(properties);
        new AnalyticsTrackerManager(this, model);
    }

    public void trackFabHide() {
        TrackerModel model = new TrackerModel();
        model.setEvent_category("Fab Hide");
        model.setEvent_names("Fab Hide");
        HashMap<String, String> properties = new HashMap<>();
        properties.put("File Type", "Other");
        model.setEvent_properties(properties);
        new AnalyticsTrackerManager(this, model);
    }

    public void trackFabUnhide() {
        TrackerModel model = new TrackerModel();
        model.setEvent_category("Fab Unhide");
        model.setEvent_names("Fab Unhide");
        HashMap<String, String> properties = new HashMap<>();
        properties.put("File Type", "Other");
        model.setEvent_properties(properties);
        new AnalyticsTrackerManager(this, model);
    }

    /**
     * One task serves both directions, chosen by unhiding: pendingHides is the source when hiding
     * and unhideList when unhiding. onPreExecute resets progress and opens dialog 0,
     * doInBackground moves one entry at a time, onProgressUpdate mirrors progress into the dialog
     * and the notification, and onPostExecute reloads the hidden list.
     */
    public class HideOtherFiles extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            if (unhiding) { // Unhide others
                // The unhide loop calls moveOthers once per list entry, with that entry alone.
                // Progress steps from 1 up to the list size, so the dialog and notification
                // reach the total. An exception in one call is logged and the loop goes on. An
                // empty list skips the loop.
                while (progress < unhideList.size()) {
                    try {
                        progress++;
                        publishProgress(progress);
                        // subList is an end-exclusive view, so when progress is 3 it holds only
                        // index 2, the entry just counted. Copying it into a new ArrayList hands
                        // moveOthers a separate one-item list.
                        Utility.moveOthers(new ArrayList<>(unhideList.subList(progress - 1, progress)), OtherActivity.this, unhiding);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else { // hide others
                // The hide path mirrors the unhide loop over pendingHides: one picked file per
                // call, progress running from 1 up to the list size.
                while (progress < pendingHides.size()) {
                    try {
                        progress++;
                        publishProgress(progress);
                        Utility.moveOthers(new ArrayList<>(pendingHides.subList(progress - 1, progress)), OtherActivity.this, unhiding);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The result is always true, and onPostExecute does not read it.
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resetting to 0 matters because progress is a field: without it a second run would
            // start where the previous one stopped and skip entries.
            progress = 0;
            if (unhiding) {
                if (unhideList.size() > 0) {
                    // Activity.showDialog calls onCreateDialog the first time id 0 is shown. That
                    // call also fills progressDialog, notificationManager and notificationBuilder,
                    // which onProgressUpdate uses. An empty list opens no dialog.
                    showDialog(0);
                    // The maximum equals the list size, so the bar is full once progress reaches
                    // the last entry; for 4 entries it goes 1/4 through 4/4.
                    progressDialog.setMax(unhideList.size());
                }
            } else {
                if (pendingHides.size() > 0) {
                    showDialog(0);
                    progressDialog.setMax(pendingHides.size());
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Only the static hidden-file selection is cleared here; after an unhide, those
            // entries are gone from the table anyway.
            OtherFilesAdapter.selectedOthers.clear();
            adapter.notifyDataSetChanged();
            // The dialog can be null when the list was empty, because onPreExecute then opens
            // none.
            if (progressDialog != null)
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            try {
                // pendingHides is reassigned to the whole HideOthers table, so after a run it no
                // longer holds only the picked files. The normal list is shown even if the
                // activity was opened in trash mode.
                pendingHides = (ArrayList<HideOthers>) databaseHelper.getHideOthersDao().queryBuilder().query();
                updateList(pendingHides, null);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            BackupFilesIntentService.startBackup(OtherActivity.this);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The shared field is used rather than values[0]; both carry the same count.
            // publishProgress is only reached inside loops that need a non-empty list, and
            // onPreExecute opens the dialog for any non-empty list, so progressDialog is set here.
            progressDialog.setProgress(progress);

            if (notificationManager != null) {
                if (unhiding) {
                    notificationBuilder.setProgress(unhideList.size(), progress, false);
                    notificationBuilder.setContentInfo(values[0] + "/" + unhideList.size());
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    // On the last entry (for example progress 4 of 4) the text switches to the
                    // completed message. setProgress(0, 0, false) removes the bar from the
                    // notification.
                    if (progress == unhideList.size()) {
                        //Hiding completed
                        notificationBuilder.setContentText(getString(R.string.hiding_files_completed));
                        notificationBuilder.setProgress(0, 0, false);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                } else {
                    notificationBuilder.setProgress(pendingHides.size(), progress, false);
                    notificationBuilder.setContentInfo(values[0] + "/" + pendingHides.size());
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    if (progress == pendingHides.size()) {
                        //Hiding completed
                        notificationBuilder.setContentText(getString(R.string.hiding_files_completed));
                        notificationBuilder.setProgress(0, 0, false);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                }
            }


        }


    }

    /**
     * Filled by the yes button of confirmHideFiles and read by HideOtherFiles when unhiding is
     * false.
     */
    ArrayList<HideOthers> pendingHides = new ArrayList<>();
    /**
     * Set from the adapter's selection by the done button just before an unhide run.
     */
    ArrayList<HideOthers> unhideList = new ArrayList<>();
    /**
     * Must be set before HideOtherFiles runs. It picks the source list, the dialog message and the
     * notification text.
     */
    boolean unhiding = false;

    /**
     * Needs the adapter that updateList builds in onCreate. An empty list hides every item.
     * Otherwise edit stays visible; with a selection, deselect and delete appear, restore appears
     * only in trash mode, and select-all only while some entries remain unselected. With nothing
     * selected, only select-all joins edit.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.other_vault_menu, menu);
        editableItem = menu.findItem(R.id.editable_mode);
        deleteItem = menu.findItem(R.id.delete_selected);
        restoreItem = menu.findItem(R.id.restore);
        deselectAllItem = menu.findItem(R.id.deselect_all);
        selectAllItem = menu.findItem(R.id.select_all);

        if (adapter.getItemCount() == 0) {
            editableItem.setVisible(false);
            deleteItem.setVisible(false);
            restoreItem.setVisible(false);
            deselectAllItem.setVisible(false);
            selectAllItem.setVisible(false);
        } else {
            editableItem.setVisible(true);
            if (adapter.getSelectedCount() > 0) {
                deselectAllItem.setVisible(true);
                deleteItem.setVisible(true);
                if (trashMode) {
                    restoreItem.setVisible(true);
                } else {
                    restoreItem.setVisible(false);
                }
                if (adapter.getItemCount() != adapter.getSelectedCount()) {
                    selectAllItem.setVisible(true);
                } else {
                    selectAllItem.setVisible(false);
                }
            } else {
                selectAllItem.setVisible(true);
                deselectAllItem.setVisible(false);
                deleteItem.setVisible(false);
                restoreItem.setVisible(false);
            }
        }

        // The icon reflects the current editable flag each time the menu is built.
        if (!editable) {
            editableItem.setIcon(R.drawable.icon_not_edit);
        } else {
            editableItem.setIcon(R.drawable.icon_action_edit);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.delete_selected:
                // In trash mode the delete path removes files for good, so the stronger message is
                // used there.
                if (trashMode) {
                    dialogMessage = getString(R.string.delete_file_message);
                } else {
                    dialogMessage = getString(R.string.trash_file_message);
                }
                android.app.AlertDialog.Builder deleteBuilder = new android.app.AlertDialog.Builder(this);
                deleteBuilder.setTitle(R.string.app_name);
                deleteBuilder.setMessage(dialogMessage);
                deleteBuilder.setIcon(R.mipmap.ic_launcher);

                // restoreMode false routes ProgressTask to moveSelectedToTrash: in the trash that
                // deletes the selected trash files outright, elsewhere it moves them to the trash.
                deleteBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restoreMode = false;
                        new ProgressTask().execute();
                    }
                });
                // Cancel drops the selection and reloads the current mode's rows from the
                // database, and updateList then rebuilds the adapter.
                deleteBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        OtherFilesAdapter.selectedOthers.clear();
                        adapter.notifyDataSetChanged();
                        try {
                            if (trashMode) {
                                // Trash rows are filtered on whichVault equal to
                                // Utility.TYPE_OTHER, the value moveSelectedToTrash stores, so
                                // trash from other vaults is left out.
                                ArrayList<Trash> trashList = (ArrayList<Trash>)
                                        databaseHelper.getTrashDao().queryBuilder().where()
                                                .eq("whichVault", Utility.TYPE_OTHER)
                                                .query();
                                updateList(null, trashList);
                            } else {
                                ArrayList<HideOthers> others = (ArrayList<HideOthers>) databaseHelper.getHideOthersDao().queryBuilder().query();
                                updateList(others, null);
                            }

                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });
                android.app.AlertDialog deleteDialog = deleteBuilder.create();
                deleteDialog.setTitle(R.string.app_name);
                deleteDialog.show();
                break;
            case R.id.editable_mode:
                // The adapter gets the flag's value from before the flip, and the selections are
                // cleared so no old choices carry into the new mode.
                adapter.defaultSelectionMode = editable;
                adapter.selectAll = false;
                OtherFilesAdapter.selectedOthers.clear();
                OtherFilesAdapter.selectedTrash.clear();
                adapter.notifyDataSetChanged();
                editable = !editable; // change editable
                break;
            case R.id.select_all:
                // Only adapter flags are set here, and the redraw is left to the adapter to apply.
                adapter.selectAll = true;
                adapter.selectionMode = true;
                adapter.notifyDataSetChanged();
                break;
            case R.id.deselect_all:
                adapter.selectAll = false;
                OtherFilesAdapter.selectedOthers.clear();
                OtherFilesAdapter.selectedTrash.clear();
                adapter.notifyDataSetChanged();
                break;
            case R.id.restore:
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.restore_file_message);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The restore path reads restoreMode on the background thread, so it has
                        // to be set before execute.
                        restoreMode = true;
                        new ProgressTask().execute();
                    }
                });

                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling a restore clears only the trash selection and reloads this
                        // vault's trash rows.
                        OtherFilesAdapter.selectedTrash.clear();
                        adapter.notifyDataSetChanged();
                        try {
                            ArrayList<Trash> trashList = (ArrayList<Trash>)
                                    databaseHelper.getTrashDao().queryBuilder().where()
                                            .eq("whichVault", Utility.TYPE_OTHER)
                                            .query();
                            updateList(null, trashList);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });
                android.app.AlertDialog restoreDialog = builder.create();
                restoreDialog.setTitle(R.string.app_name);
                restoreDialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs restoreSelected or moveSelectedToTrash off the main thread, as restoreMode says.
     * progressBar is shown while it runs. Afterwards both static selections are cleared, the
     * current mode's list is reloaded and a backup is started.
     */
    private class ProgressTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (restoreMode) {
                restoreSelected();
            } else {
                moveSelectedToTrash();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The rows are queried again after the work, so the new adapter shows the database
            // state the background step left behind.
            progressBar.setVisibility(View.GONE);
            OtherFilesAdapter.selectedOthers.clear();
            OtherFilesAdapter.selectedTrash.clear();
            adapter.notifyDataSetChanged();
            try {
                if (trashMode) {
                    ArrayList<Trash> trashList = (ArrayList<Trash>)
                            databaseHelper.getTrashDao().queryBuilder().where()
                                    .eq("whichVault", Utility.TYPE_OTHER)
                                    .query();
                    updateList(null, trashList);
                } else {
                    ArrayList<HideOthers> others = (ArrayList<HideOthers>) databaseHelper.getHideOthersDao().queryBuilder().query();
                    updateList(others, null);
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
            BackupFilesIntentService.startBackup(OtherActivity.this);
        }
    }

    /**
     * Views, the database helper and the preferences are set up first, and the saved tree URI goes
     * into rootUri, which the hide confirmation later checks. A picker result then opens the hide
     * prompt. The list comes from the intent's "trashOthersList" extra in trash mode and from the
     * HideOthers table otherwise.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        setupToolbar();
        recyclerView = findViewById(R.id.recyclerview);
        emptyText = findViewById(R.id.gallery_empty);
        emptyView = findViewById(R.id.gallery_empty_view);
        // updateList replaces this two-column grid with a LinearLayoutManager, so the list ends up
        // in a single column.
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        fab = findViewById(R.id.fab_add);
        doneLayout = findViewById(R.id.fabdone);
        progressBar = findViewById(R.id.otherProgressBar);
        databaseHelper = Utility.getDatabaseHelper(this);
        bannerContainer = findViewById(R.id.banner_container);
        adPreferences = new PreferenceUtils(this);
        adsUtil = new AdsUtil(this);
        uriPreferences = new PreferenceUtils(this);
        String uriString = uriPreferences.getStringPref(R.string.uri);
        // A null stored string leaves rootUri null, which makes confirmHideFiles ask for folder
        // access when the picked folder is on secondary storage.
        rootUri = uriString != null ? Uri.parse(uriString) : null;

        ExFilePickerResult pickerResult = getIntent().getParcelableExtra("result");

        if (pickerResult != null) {
            // Only the prompt is shown here; files move only if the user confirms.
            confirmHideFiles(pickerResult);
        }
        trashMode = getIntent().getBooleanExtra("trash", false);
        if (trashMode) {
            titleText.setText(R.string.trash_other_vault);
        } else {
            titleText.setText(R.string.other_vault);
        }
        if (trashMode) {
            ArrayList<Trash> trashList = (ArrayList<Trash>) getIntent().getSerializableExtra("trashOthersList");
            updateList(null, trashList);
        } else {
            try {
                ArrayList<HideOthers> others = (ArrayList<HideOthers>) databaseHelper.getHideOthersDao().queryBuilder().query();
                updateList(others, null);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        // Trash mode offers neither adding nor unhiding, so both buttons are hidden.
        if (trashMode) {
            fab.setVisibility(View.GONE);
            doneLayout.setVisibility(View.GONE);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackFabHide();
                Intent intent = new Intent(OtherActivity.this, StorageOptionsActivity.class);
                // FLAG_ACTIVITY_NO_USER_ACTION stops onUserLeaveHint from firing for this activity
                // as the next one opens, so finishAffinity does not close the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                finish();
            }
        });
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OtherActivity.this);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(R.string.unhide_other_message);
                builder.setPositiveButton(getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // An empty selection closes the dialog and starts nothing.
                        if (adapter.getSelectedOthers().size() > 0) {
                            trackFabUnhide();
                            unhideList = adapter.getSelectedOthers();
                            unhiding = true;
                            new HideOtherFiles().execute();
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        // The banner loads unless the preference is stored as false; a missing preference counts
        // as true.
        if (adPreferences.getBooleanOrDefault(R.string.google_ad_enable, true))
            adsUtil.loadAdaptiveBannerAds(bannerContainer,0);
        trackScreenView();
    }

    /**
     * Kept so the buttons of showWriteAccessDialog can dismiss the dialog they belong to.
     */
    Dialog accessDialog = null;
    Uri rootUri = null;
    /**
     * The last tree URI returned by the picker; when a later pick does not return RESULT_OK, a
     * non-null value here makes the previous rootUri be saved back.
     */
    Uri pickedUri = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 101) {
            File hidePath = new File(
                    Environment.getExternalStorageDirectory().getPath() + File.separator + "/.clockVaultLock/.temp");
            if (hidePath.exists()) {
                // Only files directly inside .temp are deleted, and removing the folder itself
                // works only once it is empty.
                if (hidePath.listFiles().length > 0) {
                    File[] files = hidePath.listFiles();
                    for (File f : files) {
                        f.delete();
                    }
                }
                hidePath.delete();
                pickingFolder = true;
            }
        }
        // A result without a data intent skips this block, so no hide starts. With RESULT_OK the
        // picked URI is saved; otherwise, once a URI has been picked before, the previous rootUri
        // is written back. rootUri is then reread from preferences and the pending hide starts
        // whatever the result was.
        if (requestCode == 8 && data != null) {
            if (resultCode == RESULT_OK) {
                pickedUri = data.getData();
                if (pickedUri != null) {
                    uriPreferences.putStringResource(R.string.uri, pickedUri.toString()).commit();
                }
            }
            if (resultCode != RESULT_OK && pickedUri != null) {
                uriPreferences.putStringResource(R.string.uri, rootUri.toString()).commit();
            }
            rootUri = Uri.parse(uriPreferences.getStringPref(R.string.uri));

            new HideOtherFiles().execute();
        }
        // pickingFolder ends false after every result, so onUserLeaveHint can close the task
        // again.
        pickingFolder = false;
    }

    /**
     * Managed dialog 0 is the progress dialog for HideOtherFiles. Creating it also builds the
     * notification, whose tap opens MainActivity. Cancel only dismisses the dialog; the task keeps
     * running. Hide puts the work in the notification.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case 0:
                PendingIntent resultPendingIntent = PendingIntent.getActivity(OtherActivity.this,
                        0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationBuilder = new NotificationCompat.Builder(this);
                notificationBuilder.setContentIntent(resultPendingIntent);
                notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                progressDialog = new ProgressDialog(OtherActivity.this);
                if (unhiding) {
                    progressDialog.setMessage(getString(R.string.unhide_files));
                } else {
                    progressDialog.setMessage(getString(R.string.hide_files));
                }
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));
                progressDialog.setIndeterminate(false);
                // Not cancelable, so back or an outside tap cannot close it; only its two buttons
                // can.
                progressDialog.setCancelable(false);
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.dismiss();
                    }
                });
                progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.hide), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.hide();
                        if (unhiding) {
                            notificationBuilder.setContentText(getString(R.string.unhide_progress_message));
                        } else {
                            notificationBuilder.setContentText(getString(R.string.hide_progress_message));
                        }

                        // The bar starts indeterminate, so its maximum and value are ignored until
                        // the next onProgressUpdate sets a determinate bar.
                        notificationBuilder.setProgress(100, progress, true);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                });
                progressDialog.show();
                return progressDialog;
            default:
                return null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * This method is called to promt user for the hiding Others.
     *
     * @param pickerResult files chosen in the file picker
     */
    private void confirmHideFiles(final ExFilePickerResult pickerResult) {
        // A null result or one with no files shows nothing.
        if (pickerResult != null) {
            if (pickerResult.getCount() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OtherActivity.this);
                builder.setIcon(R.drawable.icon_remind);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(R.string.get_pickerfile_message);
                builder.setPositiveButton(getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        pendingHides.clear();
                        // Each picked name is appended directly to the picker's path with no
                        // separator added. The vault target is the .vault-others folder plus the
                        // file name cut at its last dot: "report.final.pdf" gives "report.final",
                        // while "notes" has no dot and stays whole.
                        for (int x = 0; x < pickerResult.getNames().size(); x++) {
                            String s = pickerResult.getPath().concat(pickerResult.getNames().get(x));
                            File file = new File(s);
                            File source = new File(
                                    Utility.createExternalDirectory("/.clockVaultLock/.vault-others")
                                            + File.separator
                                            + file.getName().substring(0, file.getName()
                                            .lastIndexOf(".") != -1 ? file.getName().lastIndexOf(".") : file.getName().length())
                            );
                            Log.i(tag, "onClick: OtherActivity==>" + source.getAbsolutePath());
                            HideOthers others = new HideOthers(file.getName(),
                                    file.getName(),
                                    Utility.getMimeType(file.getPath()),
                                    file.getPath(),
                                    source.getPath(),
                                    file.length(),
                                    new Date().getTime(),
                                    file.getParentFile().getName()
                            );
                            pendingHides.add(others);

                        }
                        unhiding = false;
                        // Folder access is requested only when no tree URI is saved and the picked
                        // folder is on secondary storage; every other case starts the hide at
                        // once.
                        if (rootUri == null) {
                            File file = new File(pickerResult.getPath());
                            if (Utility.isOnSecondaryStorage(file, OtherActivity.this)) {
                                showWriteAccessDialog(Utility.getSecondaryStoragePath());
                            } else {
                                new HideOtherFiles().execute();
                            }
                        } else {
                            new HideOtherFiles().execute();
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * The first non-null argument decides the mode: a non-null others list wins, otherwise
     * trashList is used. Each call builds a new adapter and layout manager, so the adapter field
     * must be read again after this call. A count of zero shows the empty views instead of the
     * list.
     */
    public void updateList(ArrayList<HideOthers> others, ArrayList<Trash> trashList) {
        int count = 0;
        if (others != null) {
            count = others.size();
        } else {
            count = trashList.size();
        }
        if (count > 0) {
            emptyText.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        adapter = new OtherFilesAdapter(others, trashList, recyclerView, OtherActivity.this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The new adapter is attached before refreshViews is called on it.
        adapter.refreshViews();
    }

    /**
     * Explains which storage root to pick. OK dismisses the dialog and opens the picker through
     * requestFolderAccess; Cancel dismisses it and shows a toast, so pendingHides stays unhidden.
     */
    public void showWriteAccessDialog(String storageName) {
        Dialog dialog = new Dialog(this);
        dialog.setTitle("Write Access Required");

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.access_permission, null);
        dialog.setContentView(dialogView);

        TextView description = dialogView.findViewById(R.id.description);
        description.setText("Please choose the root directory of " + storageName + " to grant write access to operate");

        ImageView icon = dialogView.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.sd_operate_step);

        Button okButton = dialogView.findViewById(R.id.okbtn);
        Button cancelButton = dialogView.findViewById(R.id.cancelbtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accessDialog != null && accessDialog.isShowing()) {
                    accessDialog.dismiss();
                }
                requestFolderAccess();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accessDialog != null && accessDialog.isShowing()) {
                    accessDialog.dismiss();
                }

                Toast.makeText(OtherActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }
        });

        // Dialog.create exists from API 21, so older versions build the dialog when it is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
        }

        // The field is set before show so either button can dismiss this dialog.
        accessDialog = dialog;
        dialog.show();
    }
}
