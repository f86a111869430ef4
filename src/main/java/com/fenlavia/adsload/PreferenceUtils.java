package com.fenlavia.adsload;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad and reward settings, kept in the vault's own "pref_file_default" file. Keys are string
 * resources.
 */
public class PreferenceUtils {
    private final Context context;
    private final SharedPreferences preferences;

    public PreferenceUtils(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("pref_file_default", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(int resId, boolean defValue) {
        return preferences.getBoolean(context.getString(resId), defValue);
    }

    public int getInt(int resId, int defValue) {
        return preferences.getInt(context.getString(resId), defValue);
    }

    public String getString(int resId, String defValue) {
        return preferences.getString(context.getString(resId), defValue);
    }

    public String getString(int resId) {
        return getString(resId, null);
    }

    public String getStringOrNull(int resId) {
        return getString(resId, null);
    }

    public String getStringByKey(String key) {
        return preferences.getString(key, null);
    }

    /**
     * The stored value, or the text of defResId when none is stored.
     */
    public String getStringOrResource(int resId, int defResId) {
        return getString(resId, context.getString(defResId));
    }

    public SharedPreferences.Editor putString(int resId, String value) {
        return preferences.edit().putString(context.getString(resId), value);
    }

    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        return preferences.edit().putBoolean(key, value);
    }

    /**
     * Stores a String, Integer, Boolean, Float or Long; null removes the key.
     */
    public void setValue(int resId, Object value) {
        String key = context.getString(resId);
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }
}
