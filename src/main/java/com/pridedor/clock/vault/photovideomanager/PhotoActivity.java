/*
 * Shows the hidden photos, hidden movies or trash items of one vault folder in a grid, and acts on
 * the items the user selects. The folder name and media kind come from the launching intent, or
 * from a 1250 result. Rows are queried by parentDir from the ORMLite tables and handed to a
 * PhotosThumbnailAdapter, whose selection lists feed every dialog and task. Unhiding runs in
 * UnhidePhotosVideos, which reports to the ProgressDialog and notification built in
 * onCreateDialog; moving to trash, deleting and restoring run in ProgressTask, chosen by
 * restoreMode. When the first selected file is on secondary storage and no tree URI is stored, the
 * folder picker is opened, and its result (request 6) stores the URI and starts the unhide.
 */
package com.pridedor.clock.vault.photovideomanager;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.BaseActivity;
import com.pridedor.clock.vault.MainActivity;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.data.HideMovies;
import com.pridedor.clock.vault.data.HidePhotos;
import com.pridedor.clock.vault.data.Trash;
import com.pridedor.clock.vault.receiver.BackupFilesIntentService;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.SpacesItemDecoration;
import com.pridedor.clock.vault.utils.Utility;
import com.j256.ormlite.dao.Dao;
import com.shreyaspatil.MaterialDialog.AbstractDialog;
import com.shreyaspatil.MaterialDialog.MaterialDialog;
import com.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public class PhotoActivity extends BaseActivity {

    protected RecyclerView recyclerView;
    /**
     * Holds the loaded list plus the selectedPhotos, selectedMovies and selectedTrash lists read
     * by every dialog and task here; it is replaced whenever a folder is loaded or reloaded.
     */
    private PhotosThumbnailAdapter thumbnailAdapter;
    /**
     * Button that starts the unhide confirmation; onCreate starts it hidden, and being public it
     * can be shown from outside this class.
     */
    public RelativeLayout fabDone;
    /**
     * Prompt text for the unhide dialog, chosen together with the media kind when a folder is
     * loaded.
     */
    private String unhideMessage;
    /**
     * Photos of the open folder; unhideSelected removes entries as they are restored, and an empty
     * list makes UnhidePhotosVideos leave the screen.
     */
    private ArrayList<HidePhotos> hiddenPhotos;
    private ArrayList<HideMovies> hiddenMovies;
    private ArrayList<Trash> trashItems;
    /**
     * Number of selected items captured when the unhide is confirmed; it bounds the background
     * loop and sets the progress dialog maximum.
     */
    private int unhideCount;
    private ProgressBar progressBar;
    /**
     * Chooses what ProgressTask does: true restores the selected trash items, false deletes or
     * moves to trash.
     */
    boolean restoreMode = false;
    /**
     * Set when the folder picker is launched and on any activity result, and never set back to
     * false, so from then on onUserLeaveHint stops finishing the task.
     */
    boolean pickerOpen = false;
    /**
     * Storage access URI kept in the R.string.uri preference; while it is null, unhiding from
     * secondary storage goes through the permission dialog first.
     */
    Uri treeUri = null;
    Uri pickedUri = null;
    Toolbar toolbar;
    TextView titleText;
    ImageView backButton;
    Dialog permissionDialog;
    private DatabaseHelper databaseHelper = null;
    /**
     * True while the current unhide is for photos; picks the progress dialog and notification
     * texts.
     */
    private boolean photoMode = false;
    /**
     * Created by onCreateDialog(0); UnhidePhotosVideos sets its maximum and progress.
     */
    private ProgressDialog progressDialog;
    /**
     * Every notify uses this one id, so each update replaces the same progress notification.
     */
    private int notificationId = 1;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Reset to 0 in onPreExecute and raised once per background pass; both the dialog and the
     * notification read it.
     */
    private int progressCount;
    /**
     * True means the next edit press turns selection on; action_edit flips it, and finished
     * dialogs and tasks set it back to true.
     */
    private boolean editMode = true;

    /**
     * Handles two requests. Request 1250 reloads the folder named in the result and leaves if it
     * is empty; request 6 is the folder-picker result started by openDocumentTree.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1250 && resultCode == RESULT_OK) {
            String folderName = intent.getStringExtra(Utility.KEY_PARENT_DIR);
            titleText.setText(folderName);
            // In this path the media kind arrives as a boolean extra: true loads photos, false
            // loads movies.
            boolean isPhoto = intent.getBooleanExtra(Utility.KEY_IMAGE_FILE_PATH, false);
            if(isPhoto){
                unhideMessage = getResources().getString(R.string.alert_unhide_photos);
                hiddenPhotos = loadPhotos(folderName, PhotoActivity.this);
                thumbnailAdapter = new PhotosThumbnailAdapter(this, hiddenPhotos, null, null, recyclerView);
            } else {
                unhideMessage = getResources().getString(R.string.alert_unhide_movies);
                hiddenMovies = loadMovies(folderName, PhotoActivity.this);
                thumbnailAdapter = new PhotosThumbnailAdapter(this, null, hiddenMovies, null, recyclerView);
            }
            recyclerView.setAdapter(thumbnailAdapter);
            // Nothing is left in this folder, so go back.
            if(thumbnailAdapter.getItemCount() == 0){
                onBackPressed();
            }
        }
        // Picker result: a granted tree is saved so later unhides skip the permission dialog.
        if (requestCode == 6 && intent != null) {
            if (resultCode == Activity.RESULT_OK) {
                pickedUri = intent.getData();
                if (pickedUri != null) {
                    preferences.putStringResource(R.string.uri, pickedUri.toString()).commit();
                }
            }
            // When the picker did not return OK but an earlier pick exists, the current treeUri is
            // written back over the preference.
            if (resultCode != Activity.RESULT_OK && pickedUri != null)
                preferences.putStringResource(R.string.uri, treeUri.toString()).commit();
            // treeUri is re-read from the preference so it matches what is stored, and the unhide
            // then starts whatever the picker returned.
            treeUri = Uri.parse(preferences.getStringPref(R.string.uri));
            new UnhidePhotosVideos().execute();
        }
        // Marks that an outside activity has returned, which keeps onUserLeaveHint from finishing
        // the task from now on.
        pickerOpen = true;
    }

    /**
     * The back button uses this, and so do code paths that leave once a folder is empty; finish()
     * ends the activity after the default handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Builds the grid, reads any stored tree URI and loads the folder from the intent, then wires
     * the unhide button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        setupToolbar();
        recyclerView = findViewById(R.id.recyclerview);
        fabDone = findViewById(R.id.fabdone);
        progressBar = findViewById(R.id.photoProgressBar);
        // A missing preference leaves treeUri null, so a permission prompt may be needed before
        // unhiding from secondary storage.
        String uriPref = preferences.getStringPref(R.string.uri);
        treeUri = uriPref != null ? Uri.parse(uriPref) : null;
        databaseHelper = Utility.getDatabaseHelper(this);
        fabDone.setVisibility(View.GONE);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);
        // GridLayoutManager extends LinearLayoutManager, so the vertical orientation applies to
        // the grid; the column count comes from a resource.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.num_columns_images));
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // set layoutmanager
        recyclerView.setLayoutManager(layoutManager);
        SpacesItemDecoration spacing = new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.image_spacing));
        recyclerView.addItemDecoration(spacing);
        // Without extras no adapter is set here; one is set only when a 1250 result arrives.
        if (getIntent().getExtras() != null) {
            loadFromIntent(getIntent());
        }
        fabDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(PhotoActivity.this);
                builder.setTitle(getResources().getString(R.string.unhide_from_vault)+ "?");
                builder.setMessage(unhideMessage);
                builder.setCancelable(false);
                builder.setAnimation("8096-file-copying.json");
                builder.setPositiveButton(getResources().getString(android.R.string.yes), new AbstractDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Photos take priority: if any are selected, selected movies are ignored
                        // for this run. Example: 3 photos selected gives photoMode true and
                        // unhideCount 3.
                        if (thumbnailAdapter.selectedPhotos.size() > 0) {
                            photoMode = true;
                            unhideCount = thumbnailAdapter.selectedPhotos.size();
                        } else if (thumbnailAdapter.selectedMovies.size() > 0) {
                            photoMode = false;
                            unhideCount = thumbnailAdapter.selectedMovies.size();
                        }
                        if (unhideCount > 0) {
                            // With no stored tree URI, only the first selected file is checked. If
                            // it is on secondary storage, the permission dialog is shown and the
                            // unhide waits for the request 6 result; otherwise the unhide starts
                            // at once.
                            if (treeUri == null) {
                                if (thumbnailAdapter.selectedPhotos.size() > 0) {
                                    File originalFile = new File(thumbnailAdapter.selectedPhotos.get(0).getOldPathUrl());
                                    boolean onSecondaryStorage = Utility.isOnSecondaryStorage(originalFile, PhotoActivity.this);
                                    if (onSecondaryStorage) {
                                        showPermissionDialog(Utility.getSecondaryStoragePath());
                                    } else {
                                        new UnhidePhotosVideos().execute();
                                    }
                                } else if (thumbnailAdapter.selectedMovies.size() > 0) {
                                    File originalFile = new File(thumbnailAdapter.selectedMovies.get(0).getOldPathUrl());
                                    boolean onSecondaryStorage = Utility.isOnSecondaryStorage(originalFile, PhotoActivity.this);
                                    if (onSecondaryStorage) {
                                        showPermissionDialog(Utility.getSecondaryStoragePath());
                                    } else {
                                        new UnhidePhotosVideos().execute();
                                    }
                                }
                            } else {
                                new UnhidePhotosVideos().execute();
                            }
                        }
                    }
                });
                builder.setNegativeButton(getResources().getString(android.R.string.no),new AbstractDialog.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Declining turns off selection mode and redraws, but leaves the selected
                        // lists as they are.
                        thumbnailAdapter.selectionMode = thumbnailAdapter.allSelected = false;
                        thumbnailAdapter.notifyDataSetChanged();
                        dialogInterface.dismiss();
                    }
                });
                MaterialDialog dialog = builder.build();
                dialog.show();
                // These run right after show(), before the user answers, so selection is disabled
                // and the edit icon reset whichever button is pressed.
                thumbnailAdapter.isSelectionEnabled = false;
                editMode = true;
                invalidateOptionsMenu();
            }
        });
    }
    /**
     * Reached through showDialog(0) from UnhidePhotosVideos.onPreExecute. Builds the notification
     * builder that onProgressUpdate updates, and the horizontal progress dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                // Tapping the notification opens MainActivity; FLAG_UPDATE_CURRENT refreshes the
                // extras of an existing matching PendingIntent.
                PendingIntent pendingIntent = PendingIntent
                        .getActivity(this, 0, new Intent(this, MainActivity.class),
                                PendingIntent.FLAG_UPDATE_CURRENT);
                notificationManager = (NotificationManager) this
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationBuilder = new NotificationCompat.Builder(this);
                notificationBuilder.setContentIntent(pendingIntent);
                notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                progressDialog = new ProgressDialog(this, R.style.Theme_MaterialComponents_Light_Dialog_Alert);
                if(photoMode)
                    progressDialog.setMessage(getString(R.string.unhide_photo));
                else
                    progressDialog.setMessage(getString(R.string.unhide_video));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        progressDialog.dismiss();
                    }
                });
                // The positive button, labelled hide, only hides the dialog and moves progress to
                // a notification; the background task keeps running.
                progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, getString(R.string.hide), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        progressDialog.hide();
                        if(photoMode)
                            notificationBuilder.setContentText(getString(R.string.unhide_photo_progress));
                        else
                            notificationBuilder.setContentText(getString(R.string.unhide_video_progress));
                        // The bar is indeterminate here; the next onProgressUpdate switches it to
                        // a determinate bar out of unhideCount.
                        notificationBuilder.setProgress(100, progressCount, true);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                });
                progressDialog.show();
                return progressDialog;
            default:
                return null;
        }
    }

    /**
     * Sets the edit icon from editMode and shows the selection actions from the adapter's counts;
     * invalidateOptionsMenu calls elsewhere rebuild it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_main, menu);
        MenuItem editAction = menu.findItem(R.id.action_edit);
        MenuItem actionRestore = menu.findItem(R.id.action_restore);
        MenuItem actionDelete = menu.findItem(R.id.action_delete);
        MenuItem selectAllAction = menu.findItem(R.id.action_select_all);
        MenuItem actionDeselectAll = menu.findItem(R.id.action_deselect_all);
        // editMode false means selection is on, so the not-edit icon is shown.
        if (!editMode) {
            editAction.setIcon(R.drawable.icon_not_edit);
        } else {
            editAction.setIcon(R.drawable.icon_action_edit);
        }
        // Example: 10 items with 4 selected shows delete, deselect-all and select-all; with all 10
        // selected, select-all is hidden. Restore shows only when trash items are selected.
        if (thumbnailAdapter != null && thumbnailAdapter.getSelectedCount() > 0) {
            if (thumbnailAdapter.selectedTrash.size() > 0) {
                actionRestore.setVisible(true);
            } else {
                actionRestore.setVisible(false);
            }
            actionDelete.setVisible(true);
            actionDeselectAll.setVisible(true);
            if (thumbnailAdapter.getItemCount() == thumbnailAdapter.getSelectedCount()) {
                selectAllAction.setVisible(false);
            } else {
                selectAllAction.setVisible(true);
            }
        } else {
            actionRestore.setVisible(false);
            actionDelete.setVisible(false);
            selectAllAction.setVisible(true);
            actionDeselectAll.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Starts the backup service each time the activity is destroyed, after any hide, delete or
     * restore done here.
     */
    @Override
    protected void onDestroy() {
        BackupFilesIntentService.startBackup(PhotoActivity.this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_delete:
                String deleteMessage;
                // The adapter's trashItems is non-null only in trash mode. There the first
                // selected trash item's vault type picks the wording, so at least one trash item
                // must be selected. The delete item is visible only when getSelectedCount() > 0.
                if(thumbnailAdapter.trashItems != null){
                    deleteMessage = getString(R.string.trash_delete_media);
                    if(thumbnailAdapter.selectedTrash.get(0).getWhichVault().equals(Utility.TYPE_PHOTO)){
                        deleteMessage = deleteMessage + " photos?";
                    } else {
                        deleteMessage = deleteMessage + " movies?";
                    }
                } else {
                    if(thumbnailAdapter.photos != null){
                        deleteMessage = getString(R.string.trash_delete_media);
                        deleteMessage = deleteMessage + " photos?";
                    } else {
                        deleteMessage = getString(R.string.trash_delete_media);
                        deleteMessage = deleteMessage + " movies?";
                    }
                }
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(deleteMessage);
                builder.setAnimation("image_delete.json");
                builder.setCancelable(false);
                builder.setPositiveButton(getResources().getString(android.R.string.yes), new AbstractDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        // restoreMode false makes ProgressTask call deleteSelectedFiles.
                        restoreMode = false;
                        new ProgressTask().execute();
                    }
                });
                builder.setNegativeButton(getResources().getString(android.R.string.no),new AbstractDialog.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        thumbnailAdapter.selectedTrash.clear();
                        thumbnailAdapter.selectedMovies.clear();
                        thumbnailAdapter.selectedPhotos.clear();
                        thumbnailAdapter.notifyDataSetChanged();
                        invalidateOptionsMenu();
                    }
                });
                MaterialDialog dialog = builder.build();
                dialog.show();
                break;
            case R.id.action_select_all:
                // Unlike deselect-all, this sets the two flags only and does not touch the
                // selected lists.
                thumbnailAdapter.allSelected = thumbnailAdapter.selectionMode = true;
                thumbnailAdapter.notifyDataSetChanged();
                break;
            case R.id.action_deselect_all:
                thumbnailAdapter.allSelected = false;
                thumbnailAdapter.selectedTrash.clear();
                thumbnailAdapter.selectedMovies.clear();
                thumbnailAdapter.selectedPhotos.clear();
                thumbnailAdapter.notifyDataSetChanged();
                break;
            case R.id.action_edit:
                // Selection is set from the current editMode before editMode flips, so presses
                // alternate between on and off; every press also clears all selections.
                thumbnailAdapter.isSelectionEnabled = editMode;
                thumbnailAdapter.allSelected = false;
                thumbnailAdapter.selectedTrash.clear();
                thumbnailAdapter.selectedMovies.clear();
                thumbnailAdapter.selectedPhotos.clear();
                thumbnailAdapter.notifyDataSetChanged();
                editMode = !editMode;
                break;
            case R.id.action_restore:
                String restoreMessage = "";
                // As with delete, the first selected trash item decides between photo and video
                // wording.
                if(thumbnailAdapter.selectedTrash.get(0).getWhichVault().equals(Utility.TYPE_PHOTO)){
                    restoreMessage = getString(R.string.restore_photo);
                } else {
                    restoreMessage = getString(R.string.restore_videos);
                }
                MaterialDialog.Builder restoreBuilder = new MaterialDialog.Builder(this);
                restoreBuilder.setTitle(getResources().getString(R.string.app_name));
                restoreBuilder.setMessage(restoreMessage);
                restoreBuilder.setAnimation("8096-file-copying.json");
                restoreBuilder.setCancelable(false);
                restoreBuilder.setPositiveButton(getResources().getString(android.R.string.yes), new AbstractDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // restoreMode true makes ProgressTask call restoreSelectedTrash.
                        restoreMode = true;
                        new ProgressTask().execute();
                        dialogInterface.dismiss();
                    }
                });
                restoreBuilder.setNegativeButton(getResources().getString(android.R.string.no),new AbstractDialog.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        thumbnailAdapter.selectedTrash.clear();
                        // Cancelling a restore clears only the trash selection and leaves
                        // selection mode.
                        thumbnailAdapter.isSelectionEnabled = false;
                        editMode = true;
                        thumbnailAdapter.notifyDataSetChanged();
                        invalidateOptionsMenu();
                    }
                });
                MaterialDialog restoreDialog = restoreBuilder.build();
                restoreDialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes the whole task when the pause comes from the screen turning off.
     */
    @Override
    protected void onPause() {
        if (!Utility.isScreenOn(PhotoActivity.this))
            finishAffinity();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Leaving the app finishes the task. Starting another activity also triggers this callback, so
     * once the folder picker has been opened, pickerOpen prevents the finish.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if(!(pickerOpen))
            finishAffinity();
    }

    /**
     * Runs on the ProgressTask background thread. Trash items are deleted from disk for good;
     * photos and movies are moved into the vault trash and get a Trash row. Each branch acts only when
     * its own selection list accounts for the whole selected count. Returns the parent folder of
     * the last item handled, or null if nothing was selected, so the caller can remove the folder
     * once it is empty.
     */
    private File deleteSelectedFiles() {
        File lastFolder = null;
        if (thumbnailAdapter.trashItems != null) {
            // If the selected count includes items from other lists, nothing is deleted, but the
            // trash selection is still cleared below.
            if (thumbnailAdapter.selectedTrash.size() == thumbnailAdapter.getSelectedCount()) {
                for (Trash trash : thumbnailAdapter.selectedTrash) {
                    File file = new File(trash.getTrashPath());
                    // Set before the existence check, so a missing file still reports its folder.
                    lastFolder = new File(file.getParent());
                    if (file.exists()) {
                        // Only a successful file delete removes the database row and list entry; a
                        // failed delete leaves both.
                        if (file.delete()) {
                            try {
                                databaseHelper.getTrashDao().deleteById(trash.trashId);
                                // The entry is removed from trashItems, not from selectedTrash, so
                                // the list being iterated is not changed.
                                thumbnailAdapter.trashItems.remove(trash);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            thumbnailAdapter.selectedTrash.clear();
        } else {
            if (thumbnailAdapter.photos != null) {
                if (thumbnailAdapter.selectedPhotos.size() == thumbnailAdapter.getSelectedCount()) {
                    for (HidePhotos photo : thumbnailAdapter.selectedPhotos) {
                        File file = new File(photo.getNewPathUrl());
                        lastFolder = file.getParentFile();
                        if (file.exists()) {
                            // Photos go to the trash the way movies do, under
                            // /.clockVaultLock/.vault-trash/photos/<parentDir>.
                            File trashDir = Utility.createExternalDirectory("/.clockVaultLock/.vault-trash/photos"
                                    + File.separator + photo.getParentDir());
                            if (trashDir != null && trashDir.exists()) {
                                // The trash copy keeps the vault file name. Example: a.jpg in
                                // folder Trip becomes a.jpg inside the .vault-trash/photos/Trip
                                // directory.
                                File trashFile = new File(trashDir.getPath() + File.separator + file.getName());
                                try {
                                    Utility.moveFile(file, trashFile, PhotoActivity.this);
                                    // Rows change only if the moved file is really there. The
                                    // Trash row copies every HidePhotos field plus the trash path
                                    // and move time, and keeping the old and new paths lets
                                    // restoreSelectedTrash put the file back.
                                    if (trashFile.exists()) {
                                        Trash trash = new Trash();
                                        trash.setId(photo.getId());
                                        trash.setBeyondGroupId(photo.getBeyondGroupId());
                                        trash.setTitle(photo.getTitle());
                                        trash.setDisplayName(photo.getDisplayName());
                                        trash.setWhichVault(Utility.TYPE_PHOTO);
                                        trash.setTrashPath(trashFile.getPath());
                                        trash.setMimeType(photo.getMimeType());
                                        trash.setOldPathUrl(photo.getOldPathUrl());
                                        trash.setNewPathUrl(photo.getNewPathUrl());
                                        trash.setSize(photo.getSize());
                                        trash.setMoveDate(new Date().getTime());
                                        trash.setParentDir(photo.getParentDir());
                                        databaseHelper.getTrashDao().create(trash);
                                        databaseHelper.getHidePicturesDao().deleteById(photo.imageId);
                                        // The entry is removed from the adapter's photos while the
                                        // loop runs over selectedPhotos.
                                        thumbnailAdapter.photos.remove(photo);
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
                thumbnailAdapter.selectedPhotos.clear();
            } else {
                // Same flow as photos, with movie paths, TYPE_MOVIE, and the extra duration, album
                // and artist fields.
                if (thumbnailAdapter.selectedMovies.size() == thumbnailAdapter.getSelectedCount()) {
                    for (HideMovies movie : thumbnailAdapter.selectedMovies) {
                        File mediaFile = new File(movie.getNewPathUrl());
                        lastFolder = mediaFile.getParentFile();
                        if (mediaFile.exists()) {
                            File trashDir = Utility.createExternalDirectory("/.clockVaultLock/.vault-trash/movies"
                                    + File.separator + movie.getParentDir());
                            if (trashDir != null && trashDir.exists()) {
                                File trashFile = new File(trashDir.getPath() + File.separator +
                                        mediaFile.getName());
                                try {
                                    Utility.moveFile(mediaFile, trashFile, PhotoActivity.this);
                                    if (trashFile.exists()) {
                                        Trash trash = new Trash();
                                        trash.setId(movie.getId());
                                        trash.setBeyondGroupId(movie.getBeyondGroupId());
                                        trash.setTitle(movie.getTitle());
                                        trash.setDisplayName(movie.getDisplayName());
                                        trash.setWhichVault(Utility.TYPE_MOVIE);
                                        trash.setTrashPath(trashFile.getPath());
                                        trash.setMimeType(movie.getMimeType());
                                        trash.setOldPathUrl(movie.getOldPathUrl());
                                        trash.setNewPathUrl(movie.getNewPathUrl());
                                        trash.setSize(movie.getSize());
                                        trash.setMoveDate(new Date().getTime());
                                        trash.setParentDir(movie.getParentDir());
                                        trash.setDuration(movie.getDuration());
                                        trash.setAlbum(movie.getAlbum());
                                        trash.setArtist(movie.getArtist());
                                        databaseHelper.getTrashDao().create(trash);
                                        databaseHelper.getHideMoviesDao().deleteById(movie.videoId);
                                        thumbnailAdapter.movies.remove(movie);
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
                thumbnailAdapter.selectedMovies.clear();
            }
        }
        return lastFolder;
    }

    /**
     * Runs the unhide off the UI thread. onPreExecute opens the progress dialog, each background
     * pass publishes progressCount, and onPostExecute refreshes the grid and may leave.
     */
    public class UnhidePhotosVideos extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            if (unhideCount > 0) {
                // Each pass adds one to progressCount and then calls unhideSelected, so with
                // unhideCount 3 the passes publish 1, 2 and 3. An exception in a pass is logged
                // and the loop carries on.
                while (progressCount < unhideCount) {
                    try {
                        progressCount++;
                        publishProgress(progressCount);
                        unhideSelected();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (unhideCount > 0) {
                progressDialog.setProgress(progressCount);
                // notificationManager is set in onCreateDialog, so notification updates are
                // skipped until that dialog has been built.
                if (notificationManager != null) {
                    notificationBuilder.setProgress(unhideCount, progressCount, false);
                    notificationBuilder.setContentInfo(values[0] + "/" + unhideCount);
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    if (progressCount == unhideCount) {
                        if (photoMode) {
                            notificationBuilder.setContentText(getString(R.string.unhide_photos_completed));
                            notificationBuilder.setProgress(0, 0, false);
                        } else {
                            notificationBuilder.setContentText(getString(R.string.unhide_movies_completed));
                            notificationBuilder.setProgress(0, 0, false);
                        }
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reset before each run because progressCount is a field shared across runs.
            progressCount = 0;
            if (unhideCount > 0) {
                // showDialog(0) goes to onCreateDialog, which creates the progressDialog used on
                // the next line.
                showDialog(0);
            }
            progressDialog.setMax(unhideCount);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (PhotoActivity.this != null &&
                    !PhotoActivity.this.isFinishing()) {
                thumbnailAdapter.notifyDataSetChanged();
                invalidateOptionsMenu();
                // Leaves when the folder's loaded list is empty, since unhideSelected removed each
                // restored item from it.
                if((hiddenPhotos != null && hiddenPhotos.size() == 0) ||
                        (hiddenMovies != null && hiddenMovies.size() == 0)){
                    onBackPressed();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // Set outside the finishing check, so selection is turned off in either case.
            thumbnailAdapter.isSelectionEnabled = false;
            editMode = true;
        }
    }

    /**
     * Loads every HidePhotos row whose parentDir equals the folder and also stores the list in
     * hiddenPhotos; on SQLException the previous value of the field is returned, which may be
     * null.
     */
    private ArrayList<HidePhotos> loadPhotos(String parentDir, Context context) {
        try {
            hiddenPhotos = (ArrayList<HidePhotos>) databaseHelper.getHidePicturesDao().queryBuilder()
                    .where()
                    .eq("parentDir", parentDir)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return hiddenPhotos;
    }

    /**
     * Same query as loadPhotos against the HideMovies table; the result is also kept in
     * hiddenMovies.
     */
    private ArrayList<HideMovies> loadMovies(String parentDir, Context context) {
        try {
            hiddenMovies = (ArrayList<HideMovies>) databaseHelper.getHideMoviesDao().queryBuilder()
                    .where()
                    .eq("parentDir", parentDir)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return hiddenMovies;
    }

    /**
     * Same query against the Trash table; the result is also kept in trashItems.
     */
    private ArrayList<Trash> loadTrash(String parentDir, Context context) {
        try {
            trashItems = (ArrayList<Trash>) databaseHelper.getTrashDao().queryBuilder()
                    .where()
                    .eq("parentDir", parentDir)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return trashItems;
    }

    /**
     * Moves each selected trash file back to its vault path (newPathUrl), recreates the HidePhotos
     * or HideMovies row from the Trash fields with a fresh date, and deletes the Trash row.
     * Returns the trash folder of the last item, so ProgressTask can remove it if it is now empty.
     */
    private File restoreSelectedTrash() {
        File lastFolder = null;
        if (thumbnailAdapter.selectedTrash.size() > 0) {
            for (Trash trash : thumbnailAdapter.selectedTrash) {
                File file = new File(trash.getTrashPath());
                lastFolder = new File(file.getParent());
                if (file.exists()) {
                    File restoredFile = new File(trash.getNewPathUrl());
                    // A missing vault folder is recreated; if mkdirs fails the item is skipped.
                    File parent = new File(restoredFile.getParent());
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    if (parent.exists()) {
                        try {
                            Utility.moveFile(file, restoredFile, PhotoActivity.this);
                            // Database rows change only if the move left the file at the vault
                            // path.
                            if (restoredFile.exists()) {
                                Dao<Trash, Integer> trashDao = databaseHelper.getTrashDao();
                                if (trash.getWhichVault().equals(Utility.TYPE_PHOTO)) {
                                    Dao<HidePhotos, Integer> hidePhotoDao = databaseHelper.getHidePicturesDao();
                                    hidePhotoDao.create(new HidePhotos(trash.getId(), trash.getBeyondGroupId(),
                                            trash.getTitle(), trash.getDisplayName(), trash.getMimeType(),
                                            trash.getOldPathUrl(), trash.getNewPathUrl(), trash.getSize(),
                                            new Date().getTime(), trash.getParentDir()));
                                    trashDao.deleteById(trash.trashId);
                                } else {
                                    Dao<HideMovies, Integer> hideMovieDao = databaseHelper.getHideMoviesDao();
                                    hideMovieDao.create(new HideMovies(trash.getId(), trash.getBeyondGroupId(),
                                            trash.getTitle(), trash.getDisplayName(), trash.getMimeType(),
                                            trash.getOldPathUrl(), trash.getNewPathUrl(), trash.getSize(),
                                            new Date().getTime(), trash.getParentDir(), trash.getDuration(),
                                            trash.getAlbum(), trash.getArtist()));
                                    trashDao.deleteById(trash.trashId);
                                }
                                thumbnailAdapter.trashItems.remove(trash);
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
        return lastFolder;
    }

    /**
     * Runs a restore or a delete, chosen by restoreMode, in the background while the progress bar
     * shows, then resets selection state on the UI thread.
     */
    private class ProgressTask extends AsyncTask<Void, Void, Void> {
        /**
         * Folder of the last item handled, filled in by doInBackground for the empty-folder check.
         */
        File lastFolder = null;
        @Override
        protected Void doInBackground(Void... voids) {
            if(restoreMode)
                lastFolder = restoreSelectedTrash();
            else
                lastFolder = deleteSelectedFiles();
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!isFinishing()) {
                try {
                    progressBar.setVisibility(View.GONE);
                    editMode = true;
                    invalidateOptionsMenu();
                    thumbnailAdapter.isSelectionEnabled = false;
                    thumbnailAdapter.notifyDataSetChanged();
                    if (restoreMode) {
                        thumbnailAdapter.selectedTrash.clear();
                    }
                    // If the last folder handled is now empty, it is deleted and the activity
                    // leaves. Example: restoring the only two items of trash folder Trip empties
                    // it, so it is removed. listFiles returns null for a missing folder, which
                    // skips this.
                    if(lastFolder != null && lastFolder.listFiles() != null &&
                            lastFolder.listFiles().length == 0) {
                        lastFolder.delete();
                        onBackPressed();
                    }
                } catch (Exception ex) {

                }

            }
        }
    }

    /**
     * The title is shown in titleText, so the toolbar's own title is blanked before it becomes the
     * action bar.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.txtTitle);
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    /**
     * Launches the system picker with request code 6, which onActivityResult handles; pickerOpen
     * is set first so leaving for the picker does not end the task. Any exception is ignored.
     */
    private void openDocumentTree() {
        try {
            pickerOpen = true;
            // The SDK check picks ACTION_OPEN_DOCUMENT_TREE, or below it an openable any-type
            // ACTION_OPEN_DOCUMENT.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                startActivityForResult(intent, 6);
            } else {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(intent, 6);
            }
        } catch (Exception e) {
        }
    }

        /**
         * Puts every selected photo back at its original path (or, when no photo is selected,
         * every selected movie). For each one it deletes the hidden row, removes it from the
         * loaded list and adds it to the media store.
         */
        public void unhideSelected() {
        if (thumbnailAdapter.selectedPhotos.size() > 0) {
            for (HidePhotos hidePhotos : thumbnailAdapter.selectedPhotos) {
                File vaultFile = new File(hidePhotos.getNewPathUrl());
                if (vaultFile.exists()) {
                    File originalFile = new File(hidePhotos.getOldPathUrl());
                    // renameTo is tried first. It fails for example across storage volumes, and
                    // then Utility.moveFile is used, with success judged by the original file
                    // existing.
                    if (vaultFile.renameTo(originalFile)) {
                        try {
                            databaseHelper.getHidePicturesDao().deleteById(hidePhotos.imageId);
                            hiddenPhotos.remove(hidePhotos);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // The media store entry is added even if the row delete threw.
                        Utility.addPhotoToMediaStore(hidePhotos, PhotoActivity.this);
                    } else {
                        try {
                            Utility.moveFile(vaultFile, originalFile, PhotoActivity.this);
                            if (originalFile.exists()) {
                                databaseHelper.getHidePicturesDao().deleteById(hidePhotos.imageId);
                                hiddenPhotos.remove(hidePhotos);
                                Utility.addPhotoToMediaStore(hidePhotos, PhotoActivity.this);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The vault file is already gone, so only the stale row and the list entry are
                    // dropped.
                    try {
                        databaseHelper.getHidePicturesDao().deleteById(hidePhotos.imageId);
                        hiddenPhotos.remove(hidePhotos);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Same flow as photos, using movie rows, hiddenMovies and addMovieToMediaStore.
            for (HideMovies hideMovies : thumbnailAdapter.selectedMovies) {
                File vaultFile = new File(hideMovies.getNewPathUrl());
                if (vaultFile.exists()) {
                    File originalFile = new File(hideMovies.getOldPathUrl());
                    if (vaultFile.renameTo(originalFile)) {
                        try {
                            databaseHelper.getHideMoviesDao().deleteById(hideMovies.videoId);
                            hiddenMovies.remove(hideMovies);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        Utility.addMovieToMediaStore(hideMovies, PhotoActivity.this);
                    } else {
                        try {
                            Utility.moveFile(vaultFile, originalFile, PhotoActivity.this);
                            if (originalFile.exists()) {
                                databaseHelper.getHideMoviesDao().deleteById(hideMovies.videoId);
                                hiddenMovies.remove(hideMovies);
                                Utility.addMovieToMediaStore(hideMovies, PhotoActivity.this);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        databaseHelper.getHideMoviesDao().deleteById(hideMovies.videoId);
                        hiddenMovies.remove(hideMovies);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * storageName is the storage path named in the prompt. OK opens the folder picker.
     * Cancel only shows a toast, so no unhide takes place.
     */
    public void showPermissionDialog(String storageName) {
       Dialog dialog = new Dialog(PhotoActivity.this);
       dialog.setTitle(R.string.sdcard_permission);
       LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       View dialogView = inflater.inflate(R.layout.access_permission, null);
       dialog.setContentView(dialogView);
       TextView description = dialogView.findViewById(R.id.description);
       // storageName is inserted into the instruction text, so the user knows which storage root
       // to pick.
       description.setText("Please choose the root directory of " + storageName + " to grant write access to operate");
       ImageView icon = dialogView.findViewById(R.id.icon);
       icon.setImageResource(R.drawable.sd_operate_step);
       Button okayButton = dialogView.findViewById(R.id.okbtn);
       Button cancelButton = dialogView.findViewById(R.id.cancelbtn);
       okayButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if (permissionDialog != null && permissionDialog.isShowing()) {
                   permissionDialog.dismiss();
               }
               openDocumentTree();
           }
       });
       cancelButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if (permissionDialog != null && permissionDialog.isShowing()) {
                   permissionDialog.dismiss();
               }
               Toast.makeText(PhotoActivity.this, "Error", Toast.LENGTH_SHORT).show();
           }
       });
       // Dialog.create() exists only from Lollipop on, so the call is guarded.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           dialog.create();
       }
       // Kept in permissionDialog because the button handlers dismiss the dialog through this
       // field.
       permissionDialog = dialog;
       permissionDialog.show();
   }

   /**
    * KEY_IMAGE_FILE_PATH carries the media kind as a string here: photo, movie, or any other value
    * for trash.
    */
   private void loadFromIntent(Intent intent){
        String parentDir = intent.getStringExtra(Utility.KEY_PARENT_DIR);
        titleText.setText(parentDir);
        String whichMedia = intent.getStringExtra(Utility.KEY_IMAGE_FILE_PATH);
        if(whichMedia.equals("photo")){
            unhideMessage = getResources().getString(R.string.alert_unhide_photos);
            hiddenPhotos = loadPhotos(parentDir, PhotoActivity.this);
            thumbnailAdapter = new PhotosThumbnailAdapter(this, hiddenPhotos, null, null, recyclerView);
        } else if(whichMedia.equals("movie")){
            unhideMessage = getResources().getString(R.string.alert_unhide_movies);
            hiddenMovies = loadMovies(parentDir, PhotoActivity.this);
            thumbnailAdapter = new PhotosThumbnailAdapter(this, null, hiddenMovies, null, recyclerView);
        } else {
            trashItems = loadTrash(parentDir, PhotoActivity.this);
            thumbnailAdapter = new PhotosThumbnailAdapter(this, null, null, trashItems, recyclerView);
        }
        recyclerView.setAdapter(thumbnailAdapter);
    }

    /**
     * Copies the backup database file over the app's database file in the background, only when
     * external storage is writable, the current database exists and pref_is_restored is still
     * false.
     */
    private class LoaderClass extends AsyncTask<Void, Void, Void> {

        Context context;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (Environment.getExternalStorageDirectory().canWrite()) {
                    File currentDB = null;
                    File backupDB = null;
                    String currentDBPath = context.getDatabasePath("calculatorVault.db").getAbsolutePath();
                    String backupDBPath = Environment.getExternalStorageDirectory() + File.separator
                            + "/.clockVaultLock/clockVaultLockbackup.db";
                    currentDB = new File(currentDBPath);
                    backupDB = new File(backupDBPath);
                    // The backup is restored once; later loads keep the changes made since.
                    if (currentDB.exists() && !new PreferenceUtils(context).getBooleanOrDefault(R.string.pref_is_restored, false)) {
                        // The backup is opened before the current file, so a missing backup throws
                        // before FileOutputStream truncates the live database.
                        FileChannel src = new FileInputStream(backupDB).getChannel();
                        FileChannel dst = new FileOutputStream(currentDB).getChannel();
                        // transferFrom from position 0 for src.size() bytes copies the whole
                        // backup into the truncated current file.
                        dst.transferFrom(src, 0, src.size());
                        src.close();
                        dst.close();
                        // The flag is set only after a full copy; any exception skips it, so the
                        // copy is tried again next time.
                        new PreferenceUtils(context).putValue(R.string.pref_is_restored, true).apply();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

}
