/*
 * Stores a chosen language code in the default shared preferences and pushes it into both the
 * process default Locale and the context's resource configuration. Reads fall back to the current
 * default language when no code has been saved.
 */
package com.pridedor.clock.vault.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleHelper {

    public static String getSavedLanguage(Context context) {
        if (Locale.getDefault().getLanguage() != null) {
           return loadLanguage(context, Locale.getDefault().getLanguage());
        } else {
            return "en";
        }
    }

    private static void saveLanguage(Context context, String code) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("Locale.Helper.Selected.Language", code);
        editor.apply();
    }

    public static void setLanguage(Context context, String code) {
        // Saving first means getSavedLanguage already returns the new code even if applying the
        // locale throws.
        saveLanguage(context, code);
        applyLocale(context, code);
    }

    private static void applyLocale (Context context, String code) {
        Locale locale = new Locale(code);
        // Setting the default here also changes what getSavedLanguage falls back to while no code
        // is stored.
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration config = resources.getConfiguration();
        config.locale = locale;

        // updateConfiguration
        DisplayMetrics dm = resources.getDisplayMetrics();
        resources.updateConfiguration(config, dm);
    }

    private static String loadLanguage(Context context, String defaultCode) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // This is the same key that saveLanguage writes; a missing key returns defaultCode.
        return prefs.getString("Locale.Helper.Selected.Language", defaultCode);
    }

}
