/*
 * Opens MainActivity when a secret-code dialer broadcast carries the launch code stored in
 * preferences, but only if dial-to-launch has been enabled there (it defaults to off).
 */
package com.pridedor.clock.vault.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridedor.clock.vault.MainActivity;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.utils.PreferenceUtils;

public class CustomCallReceiver extends BroadcastReceiver {

    public CustomCallReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.provider.Telephony.SECRET_CODE".equals(intent.getAction())) {
            PreferenceUtils preferenceUtils = new PreferenceUtils(context);
            boolean isLaunchApp = preferenceUtils.getBooleanOrDefault(R.string.pref_key_dial_launch, false);
            // The code comes from EXTRA_PHONE_NUMBER when present, otherwise from the host part of
            // the intent's data URI.
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            String launchAppCode = preferenceUtils.getStringOrDefault(R.string.pref_key_dial_launch_number, R.string.pref_def_dial_launch_number);
            if (number == null && intent.getData() != null) {
                number = intent.getData().getHost();
            }

            // All checks must pass; a null number, a null stored code or a mismatch leaves the
            // broadcast untouched.
            if (isLaunchApp && number != null && launchAppCode != null && number.equals(launchAppCode)) {
                setResultData(null);
                Intent i = new Intent(context, MainActivity.class);
                // NEW_TASK is required because a receiver's context is not an activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }
}
