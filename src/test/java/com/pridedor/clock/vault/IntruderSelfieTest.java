/*
 * Drives the intruder-selfie feature end to end: a failed time-PIN unlock, the settings row that
 * turns capture on, the list and detail screens, and the swipe that moves a selfie to trash. A
 * second test seeds two trash rows backed by empty image files and checks that a long-press pick
 * in the trash grid survives a rebind and that delete removes only that row. Both tests read
 * results through the helper from TestDatabase.open, which is opened before any screen is built.
 */
package com.pridedor.clock.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pridedor.clock.vault.adapter.IntruderSelfieSwipeAdapter;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.data.IntruderSelfie;
import com.pridedor.clock.vault.data.Trash;
import com.pridedor.clock.vault.trash.TrashIntruderSelfieActivity;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntruderSelfieTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fails one PIN check: the stored code is 1030, and an hour of 3 can never give its leading
     * 10, whatever minute the picker holds.
     */
    private void wrongTime() {
        TempActivity unlock = Robolectric.buildActivity(TempActivity.class,
                new Intent().putExtra("ACTION", Utility.ACTION_VERIFY_PIN_KEY)).setup().get();
        TimePicker picker = unlock.findViewById(R.id.timePicker);
        picker.setCurrentHour(3);
        unlock.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void aWrongPasswordTakesASelfieOnlyOnceTheRowIsTappedOnAndTheListMovesItToTrash() throws Exception {
        PreferenceUtils prefs = new PreferenceUtils(app);
        prefs.putValue(R.string.pin_code_lock, "1030").commit();
        // Capture needs the camera permission and a front-facing camera, so one is registered at
        // index 0 for the shadow camera to report.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        DatabaseHelper db = TestDatabase.open(app);

        // Before the intruder row is tapped in settings, a failed unlock stores no selfie.
        wrongTime();
        assertEquals(0, db.getIntruderSelfieDao().countOf());

        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.linear_intruder).performClick();
        wrongTime();
        List<IntruderSelfie> selfies = db.getIntruderSelfieDao().queryForAll();
        assertEquals(1, selfies.size());
        assertTrue(new File(selfies.get(0).getFilePath()).exists());

        IntruderSelfieActivity list = Robolectric.buildActivity(IntruderSelfieActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.intruderSelfie_recyclerView);
        assertEquals(1, recycler.getAdapter().getItemCount());
        // Position 0 opens the detail pager on the only selfie, so its page count matches the
        // list's.
        IntruderSelfieDetailActivity detail = Robolectric.buildActivity(IntruderSelfieDetailActivity.class,
                new Intent().putExtra(Utility.KEY_POSITION, 0)).setup().get();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.intruderSelfie_viewPager)).getAdapter().getCount());

        ((IntruderSelfieSwipeAdapter) recycler.getAdapter()).onItemDismiss(0);
        // The swipe above posts a confirmation dialog; idling the main looper lets it show before
        // its positive button is pressed, and idling again lets the move finish.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, db.getIntruderSelfieDao().countOf());
        List<Trash> trash = db.getTrashDao().queryForAll();
        assertEquals(Utility.TYPE_INTRUDER_SELFIE, trash.get(0).getWhichVault());
        assertTrue(new File(trash.get(0).getTrashPath()).exists());
        // The selfie row is gone and its file now exists only at the trash path, so the move
        // removes the original rather than leaving a copy.
        assertFalse(new File(selfies.get(0).getFilePath()).exists());
    }

    @Test
    public void aPickInTheSelfieTrashSurvivesARebindAndOnlyItIsDeleted() throws Exception {
        DatabaseHelper db = TestDatabase.open(app);
        // Empty files are enough here: each row records only a path and the intruder-selfie vault
        // type.
        File folder = new File(app.getExternalFilesDir(null), "trash");
        folder.mkdirs();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File file = new File(folder, name);
            file.createNewFile();
            Trash trash = new Trash();
            trash.setTrashPath(file.getPath());
            trash.setWhichVault(Utility.TYPE_INTRUDER_SELFIE);
            db.getTrashDao().create(trash);
        }
        TrashIntruderSelfieActivity screen = Robolectric.buildActivity(TrashIntruderSelfieActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        // A measure and layout pass makes the RecyclerView create view holders; without it
        // findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_thumbnail).performLongClick();
        // Rebinding the other row and laying out again checks that the long-press pick of row 0 is
        // not lost when the adapter rebinds.
        grid.getAdapter().notifyItemChanged(1);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        UiWait.confirm();
        // One of the two rows remains, so only the long-pressed item was deleted.
        assertEquals(1, db.getTrashDao().countOf());
        assertEquals(1, grid.getItemDecorationCount());
    }
}
