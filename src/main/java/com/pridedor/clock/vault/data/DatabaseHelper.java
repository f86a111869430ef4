/*
 * Opens the SQLite database through ORMLite, reading table mappings from the raw config resource,
 * and hands out one DAO per stored class. Each getter builds its DAO on the first call and then
 * returns the same cached instance, so every caller of this helper shares it. Tables are created
 * once, when the database file is first made, and onUpgrade makes no schema changes.
 */
package com.pridedor.clock.vault.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pridedor.clock.vault.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "calculatorAppLock.db";

    /**
     * Raising this value makes the framework call onUpgrade with the old and new versions on the
     * next open.
     */
    private static final int DATABASE_VERSION = 1;

    private Dao<HideMovies, Integer> hideMoviesDao;
    private Dao<HideMusic, Integer> hideMusicDao;

    private Dao<HideOthers, Integer> hideOthersDao;

    private Dao<HidePhotos, Integer> hidePhotosDao;

    private Dao<IntruderSelfie, Integer> intruderSelfieDao;

    private Dao<ApplicationListInfo, Integer> lockApplicationListInfosDao;

    private Dao<TimeLock, Integer> timeLockDao;

    private Dao<Trash, Integer> trashDao;

    private Dao<AppLockUserProfileApps, Integer> userProfileAppsDao;

    private Dao<ApplockUserProfile, Integer> userProfilesDao;


    public DatabaseHelper(Context context) {
        // R.raw.ormlite_config is the table configuration that DatabaseConfigUtil writes into
        // res/raw. Passing null for the cursor factory uses the default one.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }
    /**
     * Creates the DAO on the first call and returns the cached one after that. A failure from
     * getDao is thrown to the caller and leaves the field null, so the next call tries again; the
     * other throwing getters below work the same way.
     */
    public Dao<HideMovies, Integer> getHideMoviesDao() throws SQLException {
        if (hideMoviesDao == null) {
            hideMoviesDao = getDao(HideMovies.class);
        }
        return hideMoviesDao;
    }
    /**
     * Unlike the other getters, this one catches the SQLException, prints it, and returns null
     * when the DAO could not be built, so callers must check for null. A later call tries to build
     * the DAO again.
     */
    public Dao<HideMusic, Integer> getHideMusicDao() {
       if (this.hideMusicDao == null) {
           try {
               this.hideMusicDao = getDao(HideMusic.class);
           } catch (SQLException e) {
               e.printStackTrace();
           }
       }
       return this.hideMusicDao;
    }



    public Dao<HideOthers, Integer> getHideOthersDao() throws SQLException {
        if (hideOthersDao == null) {
            hideOthersDao = getDao(HideOthers.class);
        }
        return hideOthersDao;
    }

    public Dao<HidePhotos, Integer> getHidePicturesDao() throws SQLException {
        if (hidePhotosDao == null) {
            hidePhotosDao = getDao(HidePhotos.class);
        }
        return hidePhotosDao;
    }

    public Dao<IntruderSelfie, Integer> getIntruderSelfieDao() throws SQLException {
        if (intruderSelfieDao == null) {
            intruderSelfieDao = getDao(IntruderSelfie.class);
        }
        return intruderSelfieDao;
    }

    public Dao<ApplicationListInfo, Integer> getLockApplicationListInfosDao() throws SQLException {
        if (lockApplicationListInfosDao == null) {
            lockApplicationListInfosDao = getDao(ApplicationListInfo.class);
        }
        return lockApplicationListInfosDao;
    }

    public Dao<TimeLock, Integer> getTimeLockDao() throws SQLException {
        if (timeLockDao == null) {
            timeLockDao = getDao(TimeLock.class);
        }
        return timeLockDao;
    }

    public Dao<Trash, Integer> getTrashDao() throws SQLException {
        if (trashDao == null) {
            trashDao = getDao(Trash.class);
        }
        return trashDao;
    }

    public Dao<AppLockUserProfileApps, Integer> getUserProfileAppsDao() throws SQLException {
        if (userProfileAppsDao == null) {
            userProfileAppsDao = getDao(AppLockUserProfileApps.class);
        }
        return userProfileAppsDao;
    }

    public Dao<ApplockUserProfile, Integer> getUserProfilesDao() throws SQLException {
        if (userProfilesDao == null) {
            userProfilesDao = getDao(ApplockUserProfile.class);
        }
        return userProfilesDao;
    }

    /**
     * Runs only when the database file does not yet exist. Tables are made one at a time, so if
     * one fails the exception is logged and the tables after it in the list are not created. The
     * profile table is created before the table whose rows reference it.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, HidePhotos.class);
            TableUtils.createTableIfNotExists(connectionSource, HideMovies.class);
            TableUtils.createTableIfNotExists(connectionSource, HideOthers.class);
            TableUtils.createTableIfNotExists(connectionSource,HideMusic.class);
            TableUtils.createTableIfNotExists(connectionSource, IntruderSelfie.class);
            TableUtils.createTableIfNotExists(connectionSource, ApplicationListInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, Trash.class);
            TableUtils.createTableIfNotExists(connectionSource, ApplockUserProfile.class);
            TableUtils.createTableIfNotExists(connectionSource, AppLockUserProfileApps.class);
            TableUtils.createTableIfNotExists(connectionSource, TimeLock.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Unable to create database", e);
        }
    }
    /**
     * Called when DATABASE_VERSION exceeds the stored version. The empty body leaves existing
     * tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
