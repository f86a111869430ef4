/*
 * Adapter that gives the ad library the vault's preference store under the method names that
 * library calls. Reads and writes go to the same preferences the vault uses, mostly by handing
 * straight to the superclass. Keys are string resource ids, except in the by-key methods, which
 * take the raw key string.
 */
package com.fenlavia.adsload;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad and reward settings: the vault's own preferences, under the names the ad library calls.
 */
public class PreferenceUtils extends com.pridedor.clock.vault.utils.PreferenceUtils {
    private final Context context;

    public PreferenceUtils(Context context) {
        super(context);
        this.context = context;
    }

    public boolean getBoolean(int resId, boolean defValue) {
        return getBooleanOrDefault(resId, defValue);
    }

    public int getInt(int resId, int defValue) {
        return getIntOrDefault(resId, defValue);
    }

    /**
     * Falls back to defValue only when the lookup returns null.
     */
    public String getString(int resId, String defValue) {
        String value = getStringPref(resId);
        return value != null ? value : defValue;
    }

    public String getString(int resId) {
        return getStringPref(resId);
    }

    public String getStringOrNull(int resId) {
        return getStringPref(resId);
    }

    public String getStringByKey(String key) {
        return getStringPrefByKey(key);
    }

    public String getStringOrResource(int resId, int defResId) {
        return getStringOrDefault(resId, defResId);
    }

    public SharedPreferences.Editor putString(int resId, String value) {
        return putStringResource(resId, value);
    }

    /**
     * Returns the editor without applying it, so the caller must call apply or commit;
     * DismissAndRememberListener does so.
     */
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        return getEditor().putBoolean(key, value);
    }

    /**
     * Stores the value; null removes the key.
     */
    public void setValue(int resId, Object value) {
        // The resource id is turned into its key name through the context kept at construction.
        if (value == null) {
            getEditor().remove(context.getString(resId)).apply();
        } else {
            // The write is committed with apply.
            putValue(resId, value).apply();
        }
    }
}
