/*
 * Shows hidden songs as swipeable rows, opens the player on a tap and restores a song to its old
 * place once the delete button is confirmed. A restore runs as a ShowMusic task. Its worker thread
 * calls deleteMusic to move the file back, drop its database row and add it to MediaStore, and
 * onPostExecute then reloads musicList from the database, releases the helper and redraws. When no
 * tree URI is stored and the file lies on secondary storage, the task is kept on MusicActivity
 * instead and the user is asked to pick the storage root through the system document tree picker.
 * The context has to be a MusicActivity for these paths.
 */
package com.pridedor.clock.vault.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.data.HideMusic;
import com.pridedor.clock.vault.music.MusicActivity;
import com.pridedor.clock.vault.music.MusicPlayerActivity;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.Utility;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.shreyaspatil.MaterialDialog.AbstractDialog;
import com.shreyaspatil.MaterialDialog.MaterialDialog;
import com.shreyaspatil.MaterialDialog.interfaces.DialogInterface;
import com.tubb.smrv.SwipeHorizontalMenuLayout;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

public class SelectMusicAdapter extends RecyclerView.Adapter {

    private List<HideMusic> musicList;
    final Context context;
    /**
     * The last write-access dialog, kept so its buttons can dismiss it.
     */
    Dialog dialog = null;
    /**
     * Tree URI read from preferences when the adapter is built; null when none is stored, and it
     * is not read again later.
     */
    Uri rootUri = null;
    PreferenceUtils preferenceUtils;
    private ProgressDialog progressDialog;
    /**
     * Held from the first getDatabaseHelper call until a ShowMusic task releases it in
     * onPostExecute.
     */
    private DatabaseHelper databaseHelper = null;

    public SelectMusicAdapter(Context context, List<HideMusic> musicList) {
        this.musicList = musicList;
        this.context = context;

        preferenceUtils = new PreferenceUtils(context);
        String uriString = preferenceUtils.getStringPref(R.string.uri);
        rootUri = uriString != null ? Uri.parse(uriString) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_songs_display, parent, false);
        return createHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final HideMusic music = musicList.get(position);
        final HideMusicHolder musicHolder = (HideMusicHolder) holder;

        // A TextView scrolls as a marquee only while selected and single line; a repeat limit of
        // -1 makes it scroll without end.
        musicHolder.titleText.setSelected(true);
        musicHolder.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        musicHolder.titleText.setMarqueeRepeatLimit(-1);
        musicHolder.titleText.setFocusable(true);
        musicHolder.titleText.setFocusableInTouchMode(true);
        musicHolder.titleText.setHorizontallyScrolling(true);
        musicHolder.titleText.setFreezesText(true);
        musicHolder.titleText.setSingleLine(true);

        musicHolder.titleText.setText(music.getTitle());

        musicHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, MusicPlayerActivity.class);
                // The player gets the tapped index and the whole list; the cast throws
                // ClassCastException if the list's runtime class is not Serializable.
                intent.putExtra(Utility.KEY_POSITION, position);
                intent.putExtra("path", (Serializable) musicList);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                context.startActivity(intent);
            }
        });

        musicHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MaterialDialog.Builder takes an Activity, so an adapter built with any other
                // kind of context fails at this cast.
                final MaterialDialog.Builder builder = new MaterialDialog.Builder((Activity)SelectMusicAdapter.this.context);
                builder.setTitle(music.getTitle());
                builder.setAnimation("8096-file-copying.json");
                builder.setMessage(context.getResources().getString(R.string.move_songs_warning));
                builder.setCancelable(false);
                builder.setPositiveButton(context.getResources().getString(android.R.string.yes), new AbstractDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        // Closes the swipe menu before the restore starts, since the row is about
                        // to be redrawn.
                        musicHolder.swipeLayout.smoothCloseMenu();
                        File hiddenFile = new File(music.getNewPathUrl());
                        // A stored tree URI, or a file that is not on secondary storage, lets the
                        // restore run at once. Otherwise the task is left on MusicActivity rather
                        // than run, and the write-access dialog is shown.
                        if (rootUri == null) {
                            if (!Utility.isOnSecondaryStorage(new File(hiddenFile.toString()), context))
                                new ShowMusic(position).execute();
                            else {
                                ((MusicActivity) context).showMusicTask = new ShowMusic(position);
                                showWriteAccessDialog(Utility.getSecondaryStoragePath());
                            }
                        } else
                            new ShowMusic(position).execute();
                        // This redraw comes before the task ends, so the row stays until
                        // onPostExecute reloads the list.
                        notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton(context.getResources().getString(android.R.string.no), new AbstractDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Redraws the rows after a refusal, leaving the song hidden.
                        notifyDataSetChanged();
                        dialogInterface.dismiss();
                    }
                });
                builder.build().show();
            }
        });
    }

    @Override
    public int getItemCount() {
        if (musicList != null) {
            return musicList.size();
        } else {
            return 0;
        }
    }

    /**
     * Replaces the list and redraws every row; a null list shows no rows.
     */
    public void setData(List<HideMusic> data) {
        musicList = data;
        notifyDataSetChanged();
    }

    public static class HideMusicHolder extends RecyclerView.ViewHolder {

        final TextView titleText;
        final View deleteButton;
        final SwipeHorizontalMenuLayout swipeLayout;

        public HideMusicHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.txt_music);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            swipeLayout = itemView.findViewById(R.id.swipeMenuLayout);
        }
    }

    /**
     * The move runs in doInBackground, once the task is executed; the list is refreshed on the
     * main thread afterwards.
     */
    public class ShowMusic extends AsyncTask<Void, Void, Boolean> {
        /**
         * Index into musicList captured when the task is made; deleteMusic reads the item at that
         * index when the task runs.
         */
        private final int pos;

        public ShowMusic(int pos) {
            this.pos = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // No progress dialog is shown for a finishing activity, which is why onPostExecute
            // checks for null.
            if (!((Activity) context).isFinishing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(context.getString(R.string.loading_msg));
                progressDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            deleteMusic(pos);
            // Returns true in every case; failures inside deleteMusic are only printed.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // The list is reloaded here, on the main thread, once the row is gone.
            reloadMusicList();
            // Each task gives back the helper reference that its queries took.
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
                databaseHelper = null;
            }
            notifyDataSetChanged();
            // When the reload leaves no songs, MusicActivity is told to refresh; a failed reload
            // keeps the old list, so this is skipped if that list was not empty.
            if (musicList != null && musicList.size() == 0) {
                ((MusicActivity) context).refreshList();
            }
        }
    }

    /**
     * If the hidden file exists, it goes back to its old path by renameTo, or by Utility.moveFile
     * when the rename fails (for example, across volumes). Its row is then deleted and it is added
     * to MediaStore. If the hidden file is missing, only the row is deleted. An empty list does
     * nothing. It runs on ShowMusic's worker thread and leaves the list to onPostExecute.
     */
    private void deleteMusic(int pos) {

        if (musicList.size() > 0) {
            HideMusic music = musicList.get(pos);
            File hiddenFile = new File(music.getNewPathUrl());
            if (hiddenFile.exists()) {
                File dest = new File(music.getOldPathUrl());
                // renameTo returns false instead of throwing when the file cannot be renamed,
                // which sends the move to the branch below.
                boolean renamed = hiddenFile.renameTo(dest);
                if (renamed) {
                    try {
                        Dao<HideMusic, Integer> musicDao = getDatabaseHelper().getHideMusicDao();
                        musicDao.deleteById(music.getId());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    insertIntoMediaStore(music, this);
                } else {
                    try {
                        // If moveFile throws IOException, neither the MediaStore insert nor the
                        // row deletion runs, so the song stays listed as hidden.
                        Utility.moveFile(hiddenFile, dest, context);
                        insertIntoMediaStore(music, this);
                        Dao<HideMusic, Integer> musicDao = getDatabaseHelper().getHideMusicDao();
                        musicDao.deleteById(music.getId());
                    } catch (SQLException | IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    Dao<HideMusic, Integer> musicDao = getDatabaseHelper().getHideMusicDao();
                    musicDao.deleteById(music.getId());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private DatabaseHelper getDatabaseHelper() {
        // Obtained from OpenHelperManager on first use, and reused until ShowMusic releases it.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    private RecyclerView.ViewHolder createHolder(View view) {
        return new HideMusicHolder(view);
    }

    /**
     * Static, so it reaches the ContentResolver through the adapter passed in.
     */
    private static void insertIntoMediaStore(HideMusic musicInfo, SelectMusicAdapter adapter) {

        ContentResolver resolver = adapter.context.getContentResolver();
        File restoredFile = new File(musicInfo.getOldPathUrl());

        ContentValues values = new ContentValues();
        // TITLE is the display name without its last extension: "song.mp3" becomes "song", and a
        // name with no dot stays whole.
        int extension = musicInfo.getDisplayName().lastIndexOf(".");
        values.put(MediaStore.Audio.Media.TITLE, extension != -1 ? musicInfo.getDisplayName().substring(0, extension) : musicInfo.getDisplayName());
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, musicInfo.getDisplayName());
        values.put(MediaStore.Audio.Media.DATA, musicInfo.getOldPathUrl());
        // DATE_MODIFIED and SIZE are read from the restored file, so the move has to finish first,
        // as it does at both call sites in deleteMusic.
        values.put(MediaStore.Audio.Media.DATE_MODIFIED, restoredFile.lastModified());
        values.put(MediaStore.Audio.Media.SIZE, restoredFile.length());
        values.put(MediaStore.Audio.Media.MIME_TYPE, musicInfo.getMimeType());


        // insert returns the new row's content URI, whose last segment is its id; a null result
        // leaves musicId unchanged.
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            int musicId = (int) ContentUris.parseId(uri);
            musicInfo.setMusicId(musicId);

        }
    }

    /**
     * Asks the system picker for a directory tree; the result comes back to the context activity's
     * onActivityResult with request code 9.
     */
    private void openDocumentTree() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.putExtra("no_user_leave_hint", true);
        ((Activity) context).startActivityForResult(intent, 9);
    }

    /**
     * Builds a dialog naming storageName: OK dismisses it and opens the document tree picker,
     * while Cancel dismisses it and shows an "Error" toast. Each call replaces the dialog field.
     */
    public void showWriteAccessDialog(String storageName) {
        dialog = new Dialog(this.context);
        dialog.setTitle("Write Access Required");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.access_permission, null);
        dialog.setContentView(dialogView);

        TextView description = dialogView.findViewById(R.id.description);
        String message = "Please choose the root directory of " + storageName + " to grant write access to operate";
        description.setText(message);

        ImageView icon = dialogView.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.sd_operate_step);

        Button okButton = dialogView.findViewById(R.id.okbtn);
        Button cancelButton = dialogView.findViewById(R.id.cancelbtn);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                openDocumentTree();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            }
        });
        // Dialog.create exists from Lollipop on; on older versions show builds the dialog by
        // itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
        }

        dialog.show();
    }

    /**
     * Called from onPostExecute on the main thread; on SQLException musicList keeps its previous
     * contents.
     */
    private void reloadMusicList() {
        try {
            this.musicList = getDatabaseHelper().getHideMusicDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
