/*
 * Static pass-throughs that give the ad library the vault's own connectivity check and date
 * format, so both report the same answers.
 */
package com.fenlavia.adsload;

import android.content.Context;

public class Utility {

    public static boolean isNetworkAvailable(Context context) {
        return com.pridedor.clock.vault.utils.Utility.isWifiOrMobileConnected(context);
    }

    /**
     * Today in the form the vault's own wallet entries take.
     */
    public static String getCurrentDate() {
        return com.pridedor.clock.vault.utils.Utility.getCurrentDate();
    }
}
