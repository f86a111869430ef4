/*
 * Reads string settings from the app's private preference file "pref_file_default", using the text
 * of a string resource as each key.
 */
package com.pridedor.clock;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * a tool class for get preferences.
 */

public class PreferenceUtils {

    private Context context;
    private SharedPreferences preferences;

    public PreferenceUtils(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("pref_file_default", Context.MODE_PRIVATE);
    }

    public String getPreferenceValue(int keyId) {
        // Returns null when no value is stored under that key.
        return preferences.getString(context.getString(keyId), null);
    }
}
