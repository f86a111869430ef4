/*
 * Builds a new DatabaseHelper for the current test application and installs it where ORMLite and
 * Utility look it up, so the screens and the test's own DAO queries share one database.
 */
package com.pridedor.clock.vault;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.utils.Utility;

import org.robolectric.util.ReflectionHelpers;

/**
 * The vault database of this test's run of the app: the helper that ORMLite and Utility keep in
 * static fields would otherwise still be the one of an earlier test's run.
 */
public final class TestDatabase {
    private TestDatabase() {
    }

    /**
     * Each call replaces the installed helper; tests call it once, before building screens, and
     * query through the helper it returns.
     */
    public static DatabaseHelper open(Context app) {
        DatabaseHelper helper = new DatabaseHelper(app);
        OpenHelperManager.setHelper(helper);
        // Utility's own reference, which the app holds for the whole run, so that a screen's
        // release does not close it.
        ReflectionHelpers.setStaticField(OpenHelperManager.class, "instanceCount", 1);
        ReflectionHelpers.setStaticField(Utility.class, "databaseHelper", helper);
        return helper;
    }
}
