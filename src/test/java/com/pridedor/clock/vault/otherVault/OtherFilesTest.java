/*
 * Robolectric tests of the vault for arbitrary files. Files are chosen through the storage-options
 * screen and a file picker, moved into the vault and opened through a temporary copy, then
 * unhidden, sent to trash, restored and deleted for good. Database counts and files on disk are
 * checked at each step. Other tests hide two files that share a base name under a German locale,
 * and run the backup service and compare its copy with the database file.
 */
package com.pridedor.clock.vault.otherVault;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.FakeMediaStore;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.UiWait;
import com.pridedor.clock.vault.TestDatabase;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.data.Trash;
import com.pridedor.clock.vault.receiver.BackupFilesIntentService;
import com.pridedor.clock.vault.trash.TrashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;

import ru.bartwell.exfilepicker.ui.ExFilePickerActivity;

@RunWith(RobolectricTestRunner.class)
public class OtherFilesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File storage = Environment.getExternalStorageDirectory();
    private DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        FakeMediaStore.register();
        db = TestDatabase.open(app);
        File download = new File(storage, "Download");
        download.mkdirs();
        for (String name : new String[]{"notes.txt", "song.mp3"}) {
            // Each file holds its own name as bytes, so notes.txt is 9 bytes long; the size test
            // below relies on that.
            try (FileOutputStream out = new FileOutputStream(new File(download, name))) {
                out.write(name.getBytes());
            }
        }
    }

    /**
     * true counts trash rows and false counts hidden-file rows. DAO exceptions become
     * AssertionError so the method can be called inside a BooleanSupplier for UiWait.await.
     */
    private long count(boolean trash) {
        try {
            return trash ? db.getTrashDao().countOf() : db.getHideOthersDao().countOf();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Measures and lays out the list so that each row has a view holder.
     */
    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    /** Through the storage screen and the picker, ticking the given names in Download. */
    private OtherActivity pick(String... names) throws Exception {
        OtherActivity vault = Robolectric.buildActivity(OtherActivity.class).setup().get();
        // fab_add starts the storage-options screen, and that screen is built from the started
        // intent.
        vault.findViewById(R.id.fab_add).performClick();
        StorageOptionsActivity storages = Robolectric.buildActivity(StorageOptionsActivity.class,
                shadowOf(vault).getNextStartedActivity()).setup().get();
        storages.findViewById(R.id.linear_internal_storage).performClick();
        // Internal storage opens the picker for a result. The request intent is kept so the result
        // can be delivered back against the same request.
        Intent pickerIntent = shadowOf(storages).getNextStartedActivityForResult().intent;
        ExFilePickerActivity picker = Robolectric.buildActivity(ExFilePickerActivity.class, pickerIntent).setup().get();
        // The picker's file list is reached by walking its view tree: the first child of the
        // content frame, then that view's first child.
        ListView entries = (ListView) ((android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Entering Download/ first makes its files the list's items. Items are compared by their
        // adapter value, so folder names carry a trailing slash.
        clickNamed(entries, "Download/");
        for (String name : names) {
            entries.setItemChecked(indexOf(entries, name), true);
        }
        ((android.view.ViewGroup) entries.getParent()).getChildAt(1).performClick();
        // The picker's result is handed back by hand to the storage screen, which then starts
        // OtherActivity. The returned vault is built from that started intent.
        shadowOf(storages).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return Robolectric.buildActivity(OtherActivity.class, shadowOf(storages).getNextStartedActivity()).setup().get();
    }

    /**
     * Linear search by equals over the adapter's items; a missing name fails the test with that
     * name as the message.
     */
    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    private static void clickNamed(ListView list, String name) {
        int index = indexOf(list, name);
        // performItemClick with a null view still runs the list's item-click listener for that
        // position, which opens the folder.
        list.performItemClick(null, index, index);
    }

    @Test
    public void hideOpenUnhideTrashRestoreAndDeleteOtherFiles() throws Exception {
        OtherActivity nothing = pick();
        assertEquals(0, count(false));
        // Picking nothing returns to a vault that stays open, with no dialog to confirm and
        // nothing hidden.
        assertFalse(nothing.isFinishing());

        pick("notes.txt", "song.mp3");
        UiWait.confirm();
        UiWait.await(() -> count(false) == 2);
        assertFalse(new File(storage, "Download/notes.txt").exists());
        // The vault copy drops the extension, so notes.txt is kept as notes.
        assertTrue(new File(storage, ".clockVaultLock/.vault-others/notes").exists());

        OtherActivity vault = Robolectric.buildActivity(OtherActivity.class).setup().get();
        RecyclerView rows = list(vault);
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent viewer = shadowOf(vault).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("content", viewer.getData().getScheme());
        // Opening a hidden file offers a content URI with read permission granted, instead of a
        // path into the vault.
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File temp = new File(storage, ".clockVaultLock/.temp/" + viewer.getData().getLastPathSegment());
        assertTrue(temp.exists());
        shadowOf(vault).receiveResult(viewer, Activity.RESULT_CANCELED, null);
        // Once the viewer returns, even when cancelled, the temporary copy under .temp is removed.
        assertFalse(temp.exists());

        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // Long-press starts selection. Rebinding the other row and laying the list out again shows
        // the done button is still visible for the selection afterwards.
        rows.getAdapter().notifyItemChanged(1);
        list(vault);
        assertEquals(View.VISIBLE, vault.findViewById(R.id.fabdone).getVisibility());
        vault.findViewById(R.id.fabdone).performClick();
        UiWait.confirm();
        UiWait.await(() -> count(false) == 1);
        // Both files were hidden and one is now unhidden, so Download holds exactly one file
        // again.
        assertEquals(1, new File(storage, "Download").list().length);

        OtherActivity remaining = Robolectric.buildActivity(OtherActivity.class).setup().get();
        list(remaining).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        remaining.onOptionsItemSelected(new RoboMenuItem(R.id.delete_selected));
        UiWait.confirm();
        UiWait.await(() -> count(true) == 1);
        Trash trashed = db.getTrashDao().queryForAll().get(0);
        // Deleting from the vault moves the file to trash under the "Other" vault, and the file
        // remains at its trash path.
        assertEquals("Other", trashed.getWhichVault());
        assertTrue(new File(trashed.getTrashPath()).exists());

        TrashActivity hub = Robolectric.buildActivity(TrashActivity.class).setup().get();
        hub.findViewById(R.id.other_vault).performClick();
        // The trash hub opens OtherActivity from its started intent, and that screen lists the
        // trashed file.
        OtherActivity trash = Robolectric.buildActivity(OtherActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        list(trash).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        trash.onOptionsItemSelected(new RoboMenuItem(R.id.restore));
        UiWait.confirm();
        // Restoring from trash sends the file back to the vault, so trash drops to 0 and the
        // hidden count returns to 1.
        UiWait.await(() -> count(true) == 0 && count(false) == 1);

        OtherActivity again = Robolectric.buildActivity(OtherActivity.class).setup().get();
        list(again).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        again.onOptionsItemSelected(new RoboMenuItem(R.id.delete_selected));
        UiWait.confirm();
        UiWait.await(() -> count(true) == 1);
        File inTrash = new File(db.getTrashDao().queryForAll().get(0).getTrashPath());
        // The same hub is clicked again, so getNextStartedActivity yields the new intent.
        hub.findViewById(R.id.other_vault).performClick();
        OtherActivity trashAgain = Robolectric.buildActivity(OtherActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        list(trashAgain).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        trashAgain.onOptionsItemSelected(new RoboMenuItem(R.id.delete_selected));
        UiWait.confirm();
        UiWait.await(() -> count(true) == 0);
        // Deleting from trash removes both the trash row and the file on disk.
        assertFalse(inTrash.exists());
    }

    @Test
    public void twoFilesOfOneNameBothHideAndShowTheirSizeInAnyLanguage() throws Exception {
        // A 2048-byte notes.pdf shares the base name notes with the 9-byte notes.txt.
        Files.write(new File(storage, "Download/notes.pdf").toPath(), new byte[2048]);
        // German formats decimals with a comma, while the expected size below uses a point. The
        // finally block sets the default back to US.
        Locale.setDefault(Locale.GERMANY);
        try {
            pick("notes.txt", "notes.pdf");
            UiWait.confirm();
            UiWait.await(() -> count(false) == 2);
            File vault = new File(storage, ".clockVaultLock/.vault-others");
            // The second file is stored as notes(1). Either file may get either name, so only the
            // sum 2048 + 9 is checked.
            assertEquals(2048 + "notes.txt".length(), new File(vault, "notes").length() + new File(vault, "notes(1)").length());

            RecyclerView rows = list(Robolectric.buildActivity(OtherActivity.class).setup().get());
            String sizes = "";
            // Row order is not fixed, so both size texts are joined and searched together.
            for (int i = 0; i < 2; i++) {
                sizes += ((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.file_size)).getText();
            }
            // 2048 bytes shows as 2.0KB, with a point even under the German locale.
            assertTrue(sizes, sizes.contains("2.0KB"));
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void theBackupCopiesTheDatabase() throws Exception {
        // Opening a writable database creates its file, so there is something to back up.
        new DatabaseHelper(app).getWritableDatabase().close();
        // create() followed by handleIntent runs the service's work at once on the test thread.
        Robolectric.buildIntentService(BackupFilesIntentService.class,
                new Intent("calculatorAppLock.action.BACKUP")).create().handleIntent();
        File backup = new File(storage, ".clockPridedorLock/clockPridedorLockbackup.db");
        assertTrue(backup.exists());
        // The backup must be a byte-for-byte copy of the database file.
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("calculatorAppLock.db").toPath()), Files.readAllBytes(backup.toPath()));
    }
}
