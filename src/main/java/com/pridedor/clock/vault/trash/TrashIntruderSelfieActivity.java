/*
 * Lists trashed intruder selfies in a grid and lets the user restore a selection or delete it for
 * good. loadTrashList queries the Trash rows of the intruder-selfie vault, builds a fresh
 * TrashIntruderAdapter and resets editMode; it runs on create and after every dialog choice. The
 * options menu is rebuilt from the adapter's item and selection counts. The edit, select-all and
 * deselect-all items change the adapter's public fields before calling notifyDataSetChanged.
 * Restore moves each file to its stored path and replaces its Trash row with a new IntruderSelfie
 * row, delete removes the file and then its row, and destroying the screen starts a backup
 * service.
 */
package com.pridedor.clock.vault.trash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.BaseActivity;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.data.IntruderSelfie;
import com.pridedor.clock.vault.data.Trash;
import com.pridedor.clock.vault.receiver.BackupFilesIntentService;
import com.pridedor.clock.vault.utils.SpacesItemDecoration;
import com.pridedor.clock.vault.utils.Utility;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

public class TrashIntruderSelfieActivity extends BaseActivity {

    TrashIntruderAdapter adapter;
    RecyclerView recyclerView;
    TextView emptyView;
    public DatabaseHelper databaseHelper = null;
    boolean editMode = true;

    /**
     * Rebuilds the whole list from the database, including the layout manager, the adapter and the
     * empty state. A new adapter replaces the old one, so every call drops any selection and
     * select-all state.
     */
    private void loadTrashList() {

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, this.getResources().getInteger(R.integer.num_columns_images));
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        int space = this.getResources().getDimensionPixelSize(R.dimen.image_spacing);
        // Each reload keeps the one spacing decoration that the first run added.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpacesItemDecoration(space));
        }
        try {
            // Only rows whose whichVault equals TYPE_INTRUDER_SELFIE are loaded. On SQLException
            // the previous adapter, if any, and the current visibility stay as they were.
            ArrayList<Trash> trashList = (ArrayList<Trash>) databaseHelper.getTrashDao()
                    .queryBuilder().where().eq("whichVault", Utility.TYPE_INTRUDER_SELFIE).query();
            // The adapter gets this activity as its context, which it casts back to call
            // invalidateOptionsMenu.
            adapter = new TrashIntruderAdapter(this, trashList, recyclerView);
            recyclerView.setAdapter(adapter);
            // The new adapter starts with selection off, so the next edit press turns it on.
            editMode = true;

            // An empty query shows emptyView in place of the grid.
            if (trashList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            // Rebuilds the menu to fit the new list, for example hiding every item once the last
            // selfie is gone.
            invalidateOptionsMenu();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash_intruder_selfie);
        // databaseHelper and both views must be set before loadTrashList, which uses all three; it
        // also creates the adapter that onCreateOptionsMenu reads.
        databaseHelper = Utility.getDatabaseHelper(this);
        getSupportActionBar().setTitle(getResources().getString(R.string.trash_intruder_selfie));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.trash_intruder_empty);
        loadTrashList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_main, menu);
        MenuItem edit = menu.findItem(R.id.action_edit);
        MenuItem restore = menu.findItem(R.id.action_restore);
        MenuItem delete = menu.findItem(R.id.action_delete);
        MenuItem selectAll = menu.findItem(R.id.action_select_all);
        MenuItem deSelectAll = menu.findItem(R.id.action_deselect_all);

        // editMode true means the next edit press turns selection on, so the plain edit icon
        // shows; false shows icon_not_edit while selection is on.
        if (!editMode) {
            edit.setIcon(R.drawable.icon_not_edit);
        } else {
            edit.setIcon(R.drawable.icon_action_edit);
        }

        // Worked cases: with 5 items and 2 picked, restore, delete, deselect-all and select-all
        // show. With 5 of 5 picked, select-all is hidden. With none picked, only select-all shows.
        // An empty list hides all five, including edit.
        if (adapter.getItemCount() > 0) {
            if (adapter.getSelectedCount() > 0) {
                restore.setVisible(true);
                delete.setVisible(true);
                deSelectAll.setVisible(true);
                if (adapter.getItemCount() == adapter.getSelectedCount()) {
                    selectAll.setVisible(false);
                } else {
                    selectAll.setVisible(true);
                }
            } else {
                restore.setVisible(false);
                delete.setVisible(false);
                selectAll.setVisible(true);
                deSelectAll.setVisible(false);
            }
        } else {
            restore.setVisible(false);
            delete.setVisible(false);
            selectAll.setVisible(false);
            deSelectAll.setVisible(false);
            edit.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Starts the backup service on every destroy, before the activity is torn down.
        BackupFilesIntentService.startBackup(this);
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_edit:
                // editMode is read before it flips, so true turns check marks on and false turns
                // them off. The selection and the select-all flag are cleared, and the rebind
                // restyles every visible row.
                adapter.selectionMode = editMode;
                adapter.selectAll = false;
                adapter.selectedList.clear();
                adapter.notifyDataSetChanged();
                editMode = !editMode;
                break;
            case R.id.action_delete:
                AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this);
                deleteBuilder.setTitle(R.string.app_name);
                deleteBuilder.setMessage(R.string.intruder_delete_msg);
                deleteBuilder.setIcon(R.drawable.icon_warning);
                deleteBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        for (Trash trash : adapter.getSelectedList()) {
                            // The row is removed only after the file delete succeeds. A file that
                            // cannot be deleted keeps its Trash row and shows again after the
                            // reload.
                            if (new File(trash.getTrashPath()).delete()) {
                                try {
                                    databaseHelper.getTrashDao().deleteById(trash.trashId);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Clears and rebinds, then loadTrashList replaces the adapter, which also
                        // resets edit mode.
                        adapter.selectedList.clear();
                        adapter.notifyDataSetChanged();
                        loadTrashList();
                    }
                });
                deleteBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling also drops the selection and reloads, so edit mode ends
                        // either way.
                        dialog.dismiss();
                        adapter.selectedList.clear();
                        adapter.notifyDataSetChanged();
                        loadTrashList();
                    }
                });

                AlertDialog alertDialog = deleteBuilder.create();
                alertDialog.setTitle(R.string.app_name);
                alertDialog.show();
                break;
            case R.id.action_restore:

                AlertDialog.Builder restoreBuilder = new AlertDialog.Builder(this);
                restoreBuilder.setTitle(R.string.app_name);
                restoreBuilder.setMessage(R.string.restore_trash_intruder);
                restoreBuilder.setIcon(R.mipmap.ic_launcher);
                restoreBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        ArrayList<Trash> trashList = adapter.getSelectedList();

                        if (trashList.size() > 0) {
                            for (Trash trash : trashList) {
                                // Each selected item goes back to getNewPathUrl. When
                                // File.renameTo fails, for example across mount points,
                                // Utility.moveFile is tried instead.
                                File trashFile = new File(trash.getTrashPath());
                                File destFile = new File(trash.getNewPathUrl());
                                if (trashFile.renameTo(destFile)) {
                                    trashFile.delete();
                                    try {
                                        // The new IntruderSelfie row points at the restored path
                                        // and carries over the title, name, MIME type, size and
                                        // time. It is created before the Trash row is deleted, so
                                        // if create throws, the Trash row stays.
                                        IntruderSelfie intruderSelfie = new IntruderSelfie(
                                                trash.getTitle(),
                                                trash.getDisplayName(),
                                                trash.getMimeType(),
                                                trash.getNewPathUrl(),
                                                trash.getSize(),
                                                trash.getTime());
                                        databaseHelper.getIntruderSelfieDao().create(intruderSelfie);
                                        databaseHelper.getTrashDao().deleteById(trash.trashId);

                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        Utility.moveFile(trashFile, destFile, TrashIntruderSelfieActivity.this);
                                        // Rows change only if the file is now at its destination.
                                        // An IOException from the move skips the row changes for
                                        // this item, and the loop goes on.
                                        if (destFile.exists()) {
                                            try {
                                                IntruderSelfie intruderSelfie = new IntruderSelfie(
                                                        trash.getTitle(),
                                                        trash.getDisplayName(),
                                                        trash.getMimeType(),
                                                        trash.getNewPathUrl(),
                                                        trash.getSize(),
                                                        trash.getTime());
                                                databaseHelper.getIntruderSelfieDao().create(intruderSelfie);
                                                databaseHelper.getTrashDao().deleteById(trash.trashId);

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
                        // Runs whether or not any item moved, so the grid is rebuilt from what is
                        // left in the trash table.
                        adapter.selectedList.clear();
                        adapter.notifyDataSetChanged();
                        loadTrashList();
                    }
                });

                restoreBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        adapter.selectedList.clear();
                        adapter.notifyDataSetChanged();
                        loadTrashList();
                    }
                });
                AlertDialog alert = restoreBuilder.create();
                alert.setTitle(R.string.app_name);
                alert.show();
                break;
            case R.id.action_select_all:
                // The flag takes effect on the rebind: each bound row refills selectedList with
                // the whole list and marks itself checked.
                adapter.selectAll = true;
                // Set here too, so taps toggle rows at once even outside edit mode.
                adapter.selectionEnabled = true;
                adapter.notifyDataSetChanged();
                break;
            case R.id.action_deselect_all:
                // selectionEnabled is left unchanged, so taps still select.
                adapter.selectAll = false;
                adapter.selectedList.clear();
                adapter.notifyDataSetChanged();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // As on the trash hub, leaving with Home ends this activity and the rest of its task
        // affinity.
        finishAffinity();
    }
}
