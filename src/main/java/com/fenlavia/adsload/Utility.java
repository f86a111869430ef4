package com.fenlavia.adsload;

import android.content.Context;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utility {

    public static boolean isNetworkAvailable(Context context) {
        return com.pridedor.clock.vault.utils.Utility.isWifiOrMobileConnected(context);
    }

    /**
     * Upper-case MD5 hex of the text (the form ad networks take a test device id in); null gives
     * an empty string.
     */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Today as dd-MM-yyyy, the date form the wallet history shows.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Calendar.getInstance().getTime());
    }
}
