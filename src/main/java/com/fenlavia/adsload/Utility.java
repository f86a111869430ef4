package com.fenlavia.adsload;

import android.content.Context;

public class Utility {

    public static boolean isNetworkAvailable(Context context) {
        return com.pridedor.clock.vault.utils.Utility.isWifiOrMobileConnected(context);
    }

    /**
     * Upper-case MD5 hex of the text (the form ad networks take a test device id in); null gives
     * an empty string.
     */
    public static String hash(String text) {
        return text == null ? "" : com.pridedor.clock.vault.utils.Utility.md5Hex(text).toUpperCase();
    }

    /**
     * Today in the form the vault's own wallet entries take.
     */
    public static String getCurrentDate() {
        return com.pridedor.clock.vault.utils.Utility.getCurrentDate();
    }
}
