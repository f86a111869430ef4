/*
 * Robolectric tests of the photo and video vault. Files are created on storage, registered in the
 * fake media store and picked through a GET_CONTENT result, then hidden into per-folder vault
 * directories. They are then viewed, played, unhidden, trashed, restored and deleted through
 * folder screens, which are driven by two extras: a kind (photo, movie or trash) and a parent
 * folder name. Work runs off the main thread, so database counts are polled with UiWait and
 * countOf.
 */
package com.pridedor.clock.vault.photovideomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pridedor.clock.vault.FakeMediaStore;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.UiWait;
import com.pridedor.clock.vault.TestDatabase;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.data.Trash;
import com.pridedor.clock.vault.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoVideoVaultTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File storage = Environment.getExternalStorageDirectory();
    private FakeMediaStore mediaStore;
    private DatabaseHelper db;

    @Before
    public void setUp() {
        mediaStore = FakeMediaStore.register();
        db = TestDatabase.open(app);
    }

    /**
     * Writes a three-byte file at the given storage path and inserts a row holding only that path
     * into the table. The returned content URI is what the picker result carries.
     */
    private Uri media(Uri table, String path) throws Exception {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        return app.getContentResolver().insert(table, row);
    }

    /** Picks the files in the vault's picker and confirms hiding them. */
    private PhotoMovieActivity hide(boolean movies, Uri... picked) throws Exception {
        PhotoMovieActivity vault = Robolectric.buildActivity(PhotoMovieActivity.class,
                new Intent().putExtra(app.getString(R.string.is_media_type_Movie), movies)).setup().get();
        vault.findViewById(R.id.fab_add).performClick();
        Intent picker = shadowOf(vault).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Intent result = new Intent();
        // The first URI seeds the clip, so picked must not be empty; the others are added as
        // further items.
        ClipData clip = ClipData.newRawUri("", picked[0]);
        for (int i = 1; i < picked.length; i++) {
            clip.addItem(new ClipData.Item(picked[i]));
        }
        result.setClipData(clip);
        // The result is delivered against the same request intent, and a confirmation dialog then
        // asks before anything is hidden.
        shadowOf(vault).receiveResult(picker, Activity.RESULT_OK, result);
        UiWait.confirm();
        return vault;
    }

    /**
     * Opens a folder screen for a kind and folder name, and lays out its grid so thumbnails have
     * view holders.
     */
    private PhotoActivity folder(String kind, String parentDir) {
        PhotoActivity folder = Robolectric.buildActivity(PhotoActivity.class, new Intent()
                .putExtra(Utility.KEY_IMAGE_FILE_PATH, kind).putExtra(Utility.KEY_PARENT_DIR, parentDir)).setup().get();
        RecyclerView grid = folder.findViewById(R.id.recyclerview);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        return folder;
    }

    private static void selectAll(PhotoActivity folder) {
        folder.onOptionsItemSelected(new RoboMenuItem(R.id.action_select_all));
        // Select-all changes item state, so the grid is laid out again to rebind the visible
        // cells.
        RecyclerView grid = folder.findViewById(R.id.recyclerview);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
    }

    @Test
    public void hideViewPlayUnhideTrashAndRestore() throws Exception {
        Uri camera = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/p1.jpg");
        Uri shot = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/Screenshots/p2.png");
        Uri trip = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/Trip/v1.mp4");

        hide(false, camera, shot);
        UiWait.await(() -> countOf(() -> db.getHidePicturesDao().countOf()) == 2);
        // Photos go to a vault folder named after the source folder, without their extension:
        // DCIM/Camera/p1.jpg becomes .vault-photos/Camera/p1.
        assertTrue(new File(storage, ".clockVaultLock/.vault-photos/Camera/p1").exists());
        assertFalse(new File(storage, "DCIM/Camera/p1.jpg").exists());
        // Both image rows have left the media store.
        assertEquals(0, mediaStore.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size());
        hide(true, trip);
        UiWait.await(() -> countOf(() -> db.getHideMoviesDao().countOf()) == 1);

        PhotoMovieActivity albums = Robolectric.buildActivity(PhotoMovieActivity.class,
                new Intent().putExtra(app.getString(R.string.is_media_type_Movie), false)).setup().get();
        RecyclerView cells = albums.findViewById(R.id.recyclerview);
        cells.measure(0, 0);
        cells.layout(0, 0, 1000, 1000);
        // The photo albums screen shows one cell per folder: Camera and Screenshots. Trip holds a
        // video, so it is not counted here.
        assertEquals(2, cells.getAdapter().getItemCount());

        PhotoActivity cameraFolder = folder("photo", "Camera");
        RecyclerView grid = cameraFolder.findViewById(R.id.recyclerview);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_thumbnail).performClick();
        Intent viewer = shadowOf(cameraFolder).getNextStartedActivityForResult().intent;
        PhotosPagerActivity pager = Robolectric.buildActivity(PhotosPagerActivity.class, viewer).setup().get();
        // Camera holds one photo, so the pager opened from its thumbnail has one page.
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.photos_pager)).getAdapter().getCount());

        PhotoActivity tripFolder = folder("movie", "Trip");
        ((RecyclerView) tripFolder.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.image_thumbnail).performClick();
        // A video opens its player with a plain start rather than a start for a result.
        Intent play = shadowOf(tripFolder).getNextStartedActivity();
        MoviePlayerActivity player = Robolectric.buildActivity(MoviePlayerActivity.class, play).setup().get();
        assertNotNull(player.findViewById(R.id.video_player));

        selectAll(cameraFolder);
        cameraFolder.findViewById(R.id.fabdone).performClick();
        UiWait.confirm();
        // Unhiding the Camera folder puts p1.jpg back at its original path, extension included.
        UiWait.await(() -> new File(storage, "DCIM/Camera/p1.jpg").exists());
        UiWait.await(() -> countOf(() -> db.getHidePicturesDao().countOf()) == 1);
        // One hidden photo (the screenshot) is left, and one image row is back in the media store.
        assertEquals(1, mediaStore.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size());

        PhotoActivity shotFolder = folder("photo", "Screenshots");
        selectAll(shotFolder);
        shotFolder.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        UiWait.confirm();
        selectAll(tripFolder);
        tripFolder.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        UiWait.confirm();
        // The screenshot and the video are both in trash now, two rows in all.
        UiWait.await(() -> countOf(() -> db.getTrashDao().countOf()) == 2);
        // Picks out only the trash rows from the photo vault, whose file should still exist at its
        // trash path.
        List<Trash> trash = db.getTrashDao().queryBuilder().where().eq("whichVault", Utility.TYPE_PHOTO).query();
        assertTrue(new File(trash.get(0).getTrashPath()).exists());

        PhotoActivity photoTrash = folder("trash", "Screenshots");
        selectAll(photoTrash);
        photoTrash.onOptionsItemSelected(new RoboMenuItem(R.id.action_restore));
        UiWait.confirm();
        UiWait.await(() -> countOf(() -> db.getHidePicturesDao().countOf()) == 1);
        // Restoring from trash returns p2 to the vault, under .vault-photos/Screenshots/p2, not to
        // Pictures.
        assertTrue(new File(storage, ".clockVaultLock/.vault-photos/Screenshots/p2").exists());

        // With the photo restored, the video is the only trash row left, so its path is captured
        // before the final delete.
        File videoInTrash = new File(db.getTrashDao().queryForAll().get(0).getTrashPath());
        PhotoActivity movieTrash = folder("trash", "Trip");
        selectAll(movieTrash);
        movieTrash.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        UiWait.confirm();
        UiWait.await(() -> !videoInTrash.exists());
        // Deleting from trash removes the file and then the row.
        UiWait.await(() -> countOf(() -> db.getTrashDao().countOf()) == 0);
    }

    @Test
    public void twoPhotosOfOneNameBothHideAndAPickSurvivesARebind() throws Exception {
        hide(false, media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/p1.jpg"),
                media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/p1.png"));
        UiWait.await(() -> countOf(() -> db.getHidePicturesDao().countOf()) == 2);
        assertTrue(new File(storage, ".clockVaultLock/.vault-photos/Camera/p1").exists());
        // p1.jpg and p1.png both become p1 once the extension is dropped, so the second is stored
        // as p1(1).
        assertTrue(new File(storage, ".clockVaultLock/.vault-photos/Camera/p1(1)").exists());

        PhotoActivity cameraFolder = folder("photo", "Camera");
        RecyclerView grid = cameraFolder.findViewById(R.id.recyclerview);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_thumbnail).performLongClick();
        grid.getAdapter().notifyItemChanged(1);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        // One long-pressed cell stays the only selection after the other cell is rebound, and the
        // done button shows.
        assertEquals(1, ((PhotosThumbnailAdapter) grid.getAdapter()).getSelectedCount());
        assertEquals(View.VISIBLE, cameraFolder.findViewById(R.id.fabdone).getVisibility());
    }

    @Test
    public void anEmptyPickHidesNothingAndAPhotoGoneFromTheVaultOnlyLosesItsRow() throws Exception {
        PhotoMovieActivity vault = Robolectric.buildActivity(PhotoMovieActivity.class,
                new Intent().putExtra(app.getString(R.string.is_media_type_Movie), false)).setup().get();
        vault.findViewById(R.id.fab_add).performClick();
        Intent picker = shadowOf(vault).getNextStartedActivityForResult().intent;
        // An OK result with neither data nor clip picks nothing, so no confirmation dialog is
        // shown.
        shadowOf(vault).receiveResult(picker, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowDialog.getLatestDialog());

        File original = new File(storage, "DCIM/Gone/lost.jpg");
        // A hidden-photo row is created directly, for a file that exists neither in the vault nor
        // at its original path.
        db.getHidePicturesDao().create(new com.pridedor.clock.vault.data.HidePhotos(1L, 0, "lost.jpg", "lost.jpg",
                "image/jpeg", original.getPath(), new File(storage, ".clockVaultLock/.vault-photos/Gone/lost").getPath(),
                3L, 0L, "Gone"));
        PhotoActivity gone = folder("photo", "Gone");
        selectAll(gone);
        gone.findViewById(R.id.fabdone).performClick();
        UiWait.confirm();
        UiWait.await(() -> countOf(() -> db.getHidePicturesDao().countOf()) == 0);
        // Unhiding still completes: the row is removed and nothing appears at the original path.
        assertFalse(original.exists());
    }

    /**
     * A supplier of long that may throw, so DAO count calls can be passed as lambdas.
     */
    private interface Count {
        long get() throws Exception;
    }

    /**
     * Turns any exception into AssertionError, so a count can be used inside a BooleanSupplier for
     * UiWait.await.
     */
    private static long countOf(Count count) {
        try {
            return count.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
