/*
 * Click handler whose creator fills its three fields directly, since it has no constructor. On
 * click it writes true under the key's decimal form, applies that write, and then closes the
 * dialog.
 */
package com.fenlavia.adsload;

import android.app.Dialog;
import android.view.View;

/**
 * A piece of AdsUtil: a dialog button that marks the dialog's preference key done and dismisses it.
 */
class DismissAndRememberListener implements View.OnClickListener {
    long prefKey;
    Dialog dialog;
    AdsUtil adsUtil;

    @Override
    public void onClick(View v) {
        // prefKey is stored as its decimal string; for example, 42 becomes "42".
        adsUtil.prefs.putBoolean(String.valueOf(prefKey), true).apply();
        this.dialog.dismiss();
    }
}
