/*
 * Robolectric tests of the music vault. Songs are inserted into a fake media store, backed by real
 * files in the Music folder, and are picked in the selection screen to be hidden, then listed,
 * played and unhidden. Hiding moves each file into the vault directory, records a HideMusic row in
 * the test database and removes the media store row; unhiding reverses all three. Before each test
 * the fake store is registered and the database opened before alpha and beta are added, so every
 * test starts with those two songs.
 */
package com.pridedor.clock.vault.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.FakeMediaStore;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.UiWait;
import com.pridedor.clock.vault.TestDatabase;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.data.HideMusic;
import com.pridedor.clock.vault.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicVaultTest {
    /**
     * Kept so that tests can count the audio table's rows after hiding and unhiding.
     */
    private FakeMediaStore mediaStore;
    private DatabaseHelper db;
    private final File musicDir = new File(Environment.getExternalStorageDirectory(), "Music");

    /**
     * Writes a three-byte file and inserts a matching audio row whose DATA column holds its path,
     * which is how the vault finds the file to move. A null title is stored as given.
     */
    private void song(String name, String title) throws Exception {
        musicDir.mkdirs();
        File file = new File(musicDir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Audio.Media.DATA, file.getPath());
        row.put(MediaStore.Audio.Media.DURATION, 1000L);
        row.put(MediaStore.Audio.Media.ALBUM, "Album");
        row.put(MediaStore.Audio.Media.ARTIST, "Artist");
        row.put(MediaStore.Audio.Media.SIZE, 3L);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
    }

    /**
     * The songs the vault currently holds, read from the hidden-music table.
     */
    private List<HideMusic> hidden() throws Exception {
        return db.getHideMusicDao().queryForAll();
    }

    @Before
    public void songs() throws Exception {
        mediaStore = FakeMediaStore.register();
        db = TestDatabase.open(RuntimeEnvironment.getApplication());
        song("alpha.mp3", "alpha");
        song("beta.mp3", "beta");
    }

    /**
     * Opens the picker and lays out its list so rows get view holders, then clicks each given
     * adapter position to select it. It then presses the add item and waits until the screen
     * finishes, which happens once hiding is done. With no positions it still finishes.
     */
    private SelectMusicActivity hide(int... rows) throws Exception {
        SelectMusicActivity select = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        RecyclerView list = select.findViewById(R.id.songs_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        for (int row : rows) {
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
        }
        select.onOptionsItemSelected(new RoboMenuItem(R.id.add_audio));
        UiWait.await(select::isFinishing);
        return select;
    }

    @Test
    public void hideListPlayAndUnhideSongs() throws Exception {
        SelectMusicActivity nothing = hide();
        assertTrue(nothing.isFinishing());
        // An empty selection closes the picker but hides nothing.
        assertEquals(0, hidden().size());

        hide(0, 1);
        List<HideMusic> songs = hidden();
        assertEquals(2, songs.size());
        assertFalse(new File(musicDir, "alpha.mp3").exists());
        // The hidden file keeps its full name under the vault's music folder, inside a subfolder
        // named Music after its source folder.
        File vaultFile = new File(Environment.getExternalStorageDirectory(), ".clockVaultLock/.vault-music/Music/alpha.mp3");
        assertTrue(vaultFile.exists());
        // Both rows are gone from the audio table once the songs are hidden.
        assertEquals(0, mediaStore.rows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI).size());

        MusicActivity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        RecyclerView list = music.findViewById(R.id.music_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(music).getNextStartedActivity();
        // Clicking the second row starts the player with KEY_POSITION 1.
        assertEquals(1, play.getIntExtra(Utility.KEY_POSITION, -1));

        for (HideMusic song : songs) {
            // Each vault path is registered with the media player shadow, with a 60000 ms duration
            // and no preparation delay, so the player can prepare it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getNewPathUrl()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class, play).setup().get();
        TextView title = player.findViewById(R.id.txtTitle);
        assertEquals(songs.get(1).getTitle(), title.getText().toString());
        player.findViewById(R.id.btnNext).performClick();
        // Next from position 1 lands on position 0, so with two songs it wraps to the start;
        // previous then wraps back to 1.
        assertEquals(songs.get(0).getTitle(), title.getText().toString());
        player.findViewById(R.id.btnPrevious).performClick();
        assertEquals(songs.get(1).getTitle(), title.getText().toString());

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        View unhide = row.findViewById(R.id.btn_delete);
        // The unhide button stays hidden until the row is swiped.
        assertEquals(View.GONE, unhide.getVisibility());
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // A leftward swipe: down at x 600, moves to 550 and then 300, up at 300, 10 ms apart, all
        // at y 20.
        float[] xs = {600, 550, 300, 300};
        for (int i = 0; i < actions.length; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, actions[i], xs[i], 20, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, unhide.getVisibility());
        // The swipe reveals the button without counting as a row click, so no player starts.
        assertNull(shadowOf(music).getNextStartedActivity());
        unhide.performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Unhiding takes one row off the list and one HideMusic row out of the database. It also
        // puts the file back at its old path and re-adds one audio row.
        UiWait.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, hidden().size());
        assertTrue(new File(songs.get(0).getOldPathUrl()).exists());
        assertEquals(1, mediaStore.rows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI).size());
    }

    @Test
    public void aSongWithNoTitleAndNoExtensionIsListedHiddenAndRestored() throws Exception {
        // A third song with no extension and a null title.
        song("gamma", null);
        hide(0);
        // Only position 0 was hidden, and its display name is gamma.
        assertEquals("gamma", hidden().get(0).getDisplayName());

        MusicActivity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        RecyclerView list = music.findViewById(R.id.music_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Here the delete button is clicked directly, without a swipe, and its dialog is answered
        // with UiWait.confirm.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        UiWait.confirm();
        // Alpha and beta were never hidden in this test, so restoring gamma brings the audio table
        // to three rows.
        UiWait.await(() -> mediaStore.rows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI).size() == 3);
        assertTrue(new File(musicDir, "gamma").exists());
        // The restored row is the third, and its title, null at first, now reads gamma, the file's
        // name.
        assertEquals("gamma", mediaStore.rows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI).get(2).getAsString(MediaStore.Audio.Media.TITLE));
    }
}
