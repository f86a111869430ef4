/*
 * Copies the app's database file to a hidden folder on external storage, working on the
 * IntentService's worker thread. startBackup sends an intent carrying ACTION_BACKUP, and
 * onHandleIntent runs backupDatabase only for that action, ignoring any other.
 */
package com.pridedor.clock.vault.receiver;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class BackupFilesIntentService extends IntentService {


    /**
     * onHandleIntent compares the incoming action against this exact string.
     */
    private static final String ACTION_BACKUP = "calculatorAppLock.action.BACKUP";

    public BackupFilesIntentService() {
        super("BackupFilesIntentService");
    }


    public static void startBackup(Context context) {
        Intent intent = new Intent(context, BackupFilesIntentService.class);
        intent.setAction(ACTION_BACKUP);
        context.startService(intent);
    }

    private void backupDatabase(Context context) {
        try {
            File sd = Environment.getExternalStorageDirectory();

            // When external storage is not writable, nothing is copied and no error is reported.
            if (sd.canWrite()) {
                String currentDBPath = context.getDatabasePath("calculatorAppLock.db").getAbsolutePath();
                String backupDBPath = Environment.getExternalStorageDirectory() + "/.clockPridedorLock/clockPridedorLockbackup.db";
                File currentDB = new File(currentDBPath);
                File backupDB = new File(backupDBPath);
                // The return value of mkdirs is ignored; if the folder can't be made, opening the
                // output stream throws, and the catch below absorbs it.
                backupDB.getParentFile().mkdirs();

                // When there is no database file yet, any earlier backup is left untouched.
                if (currentDB.exists()) {
                    // Opening the FileOutputStream truncates an existing backup, and the copy
                    // moves src.size() bytes starting at position 0. Try-with-resources closes
                    // both channels even if the transfer throws.
                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only printed, so callers of startBackup never learn whether a backup
            // was written.
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_BACKUP.equals(action)) {
                backupDatabase(this);
            }
        }
    }
}
