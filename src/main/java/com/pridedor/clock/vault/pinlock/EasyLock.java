/*
 * Drives a ten-key PIN pad in an activity's own layout. bindPad wires the digit, delete and OK
 * keys to an entry buffer shown as bullets, and hands each finished entry to a PinHandler that
 * answers with a message to show. setPassword's handler keeps the first entry and compares the
 * second with it. checkPassword's handler compares the entry with the stored pin_code_lock value
 * and tries an intruder selfie on a mismatch. Both move on by starting another activity with
 * Password_match set and finishing the current one.
 */
package com.pridedor.clock.vault.pinlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.pridedor.clock.vault.MainActivity;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.utils.IntruderCamera;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.Utility;

/**
 * The PIN pad of the activity_pincode_check layout. setPassword asks for a new PIN twice and
 * stores it as the vault password; checkPassword opens the vault for the stored one.
 */
public class EasyLock {
    /**
     * Static, so it applies to every pad bound afterwards; it stays 0, a fully transparent colour,
     * until setBackgroundColor is called.
     */
    private static int backgroundColor;

    private EasyLock() {
    }

    public static void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /**
     * Once the PIN is entered twice alike it is stored, and activityToStart opens with the create
     * action and Password_match.
     */
    public static void setPassword(Context context, Class activityToStart) {
        // The context must be an Activity, since the pad is looked up in its views and it is
        // finished once the PIN is set.
        final Activity activity = (Activity) context;
        final PreferenceUtils preferences = new PreferenceUtils(activity);
        final ActivityChanger changer = next -> {
            Intent intent = new Intent(activity, next);
            intent.putExtra("ACTION", Utility.ACTION_CREATE_KEY);
            intent.putExtra("Password_match", true);
            activity.startActivity(intent);
            activity.finish();
        };
        // A one-element array, so the OK lambda can change it; null means the next entry is the
        // first of the pair.
        final String[] firstEntry = {null};
        bindPad(activity, R.string.pin_set, pin -> {
            if (firstEntry[0] == null) {
                firstEntry[0] = pin;
                return R.string.pin_confirm;
            }
            // A mismatch throws away both entries: 1234 then 1243 shows pin_not_match, and the
            // next entry is again a first one. No length is checked, so an OK with nothing typed
            // is compared as an empty entry.
            if (!firstEntry[0].equals(pin)) {
                firstEntry[0] = null;
                return R.string.pin_not_match;
            }
            preferences.putValue(R.string.pin_code_lock, pin).commit();
            changer.changeActivity(activityToStart);
            // Zero keeps the title as it is while the activity finishes.
            return 0;
        });
    }

    /**
     * The stored PIN opens the vault's MainActivity with Password_match, and with what it was
     * opened for (a push message's deep link); another PIN is refused.
     */
    public static void checkPassword(Context context) {
        final Activity activity = (Activity) context;
        final PreferenceUtils preferences = new PreferenceUtils(activity);
        final ActivityChanger changer = next -> {
            Intent intent = new Intent(activity, next);
            // Carries over every extra the pad's activity was opened with, such as a deep link, so
            // MainActivity can act on it once unlocked.
            intent.putExtras(activity.getIntent());
            intent.putExtra("Password_match", true);
            activity.startActivity(intent);
            activity.finish();
        };
        bindPad(activity, R.string.pin_enter, pin -> {
            // A wrong entry tries a selfie first, which does nothing unless the intruder-selfie
            // switch is on and the camera is allowed.
            if (!pin.equals(preferences.getStringPref(R.string.pin_code_lock))) {
                IntruderCamera.takeSelfie(activity);
                return R.string.pin_wrong;
            }
            changer.changeActivity(MainActivity.class);
            return 0;
        });
    }

    /**
     * Digits add to the entry, the delete key takes the last off, OK hands the entry on; the
     * message it answers (0: none) replaces the title and the entry starts again.
     */
    private static void bindPad(Activity activity, int title, PinHandler handler) {
        activity.findViewById(R.id.pin_root).setBackgroundColor(backgroundColor);
        final TextView titleText = activity.findViewById(R.id.pin_title);
        final TextView entryText = activity.findViewById(R.id.pin_entry);
        final StringBuilder entry = new StringBuilder();
        titleText.setText(title);
        int[] digitIds = {R.id.pin_0, R.id.pin_1, R.id.pin_2, R.id.pin_3, R.id.pin_4,
                R.id.pin_5, R.id.pin_6, R.id.pin_7, R.id.pin_8, R.id.pin_9};
        // The index doubles as the digit, so digitIds must stay in 0 to 9 order.
        for (int digit = 0; digit < digitIds.length; digit++) {
            final String key = String.valueOf(digit);
            activity.findViewById(digitIds[digit]).setOnClickListener(v -> {
                entry.append(key);
                entryText.setText(mask(entry));
            });
        }
        activity.findViewById(R.id.pin_delete).setOnClickListener(v -> {
            if (entry.length() > 0) {
                entry.setLength(entry.length() - 1);
                entryText.setText(mask(entry));
            }
        });
        // The entry is cleared after every OK, whether the handler accepted it or not.
        activity.findViewById(R.id.pin_ok).setOnClickListener(v -> {
            int message = handler.onPin(entry.toString());
            entry.setLength(0);
            entryText.setText("");
            if (message != 0) {
                titleText.setText(message);
            }
        });
    }

    private static String mask(CharSequence entry) {
        // A new char array holds only NUL characters, so replacing them gives one bullet per
        // digit: three digits show as •••.
        return new String(new char[entry.length()]).replace('\0', '•');
    }

    /**
     * Answers a finished entry with a string resource to show as the title, or 0 to leave the
     * title as it is.
     */
    private interface PinHandler {
        int onPin(String pin);
    }
}
