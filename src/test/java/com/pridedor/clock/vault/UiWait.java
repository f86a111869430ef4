/*
 * Test helpers that let Robolectric tests wait for work done off the main thread and click through
 * confirmation dialogs. Both helpers drain the paused main looper, so callbacks posted by that
 * work or by a dialog actually run.
 */
package com.pridedor.clock.vault;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Waits on the app's background work, and answers its dialogs, as a user would. */
public final class UiWait {
    private UiWait() {
    }

    /** Runs the main looper, giving background tasks time, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times with a 20 ms sleep between tries, about four seconds in all. The
        // condition is checked before each sleep, so a condition that already holds costs nothing.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Sleeping gives background threads time to post their results. Idling the main looper
            // then runs those posted callbacks, which is usually what makes the condition true.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Presses the positive button of the dialog shown last. */
    public static void confirm() {
        // Idles first so that a dialog posted by an earlier click has been shown before the latest
        // dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both the AppCompat and the framework AlertDialog are handled; any other dialog type
        // fails the cast in the else branch.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Idles again so the button's handler, and anything it posts, runs before the caller goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
