/*
 * A RecyclerView adapter that lists apps with a lock checkbox, backed by an ORMLite table of
 * ApplicationListInfo rows matched by package_name. The nested DbLoaderClass prepares the data in
 * the background. It first restores the database file once from an external backup, then creates
 * the profile and time-lock tables and seeds default profiles when "Unlock All" is missing.
 * Finally syncAppList reconciles the stored rows with the installed packages and fills appList.
 * onPostExecute then refreshes the list. Ticking a checkbox changes both the in-memory item and
 * the islocked column of its row.
 */
package com.pridedor.clock.vault.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.AppLockUserProfileApps;
import com.pridedor.clock.vault.data.ApplicationListInfo;
import com.pridedor.clock.vault.data.ApplockUserProfile;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.data.TimeLock;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InitialApplicationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private PackageManager packageManager;
    /**
     * The rows shown on screen. They are added only in populateInstalledApps, so launcher apps
     * that syncAppList inserts into the table and into dbAppList do not appear here.
     */
    private ArrayList<ApplicationListInfo> appList;
    private Context context;
    Dao<ApplicationListInfo, Integer> appListDao;
    Dao<ApplockUserProfile, Integer> userProfileDao;
    Dao<AppLockUserProfileApps, Integer> userProfileAppsDao;
    private DatabaseHelper databaseHelper;
    /**
     * The stored rows plus those added during a sync. The contains and indexOf checks on it depend
     * on ApplicationListInfo's equals.
     */
    private ArrayList<ApplicationListInfo> dbAppList;
    ConnectionSource connectionSource;
    /**
     * These sort packages into label and priority groups in populateInstalledApps and must be
     * non-null before a sync runs.
     */
    List<String> systemPackageNames, installerPackageNames, trustedPackageNames,
            defaultPackageNames;
    private OnEventListener eventListener;

    @Override
    public int getItemCount() {
        return appList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ApplicationListInfo item = appList.get(position);
        ((DefaultAppListViewHolder) holder).lockCheckBox.setText(item.getAppName());
        ApplicationInfo applicationInfo = null;
        // A recycled holder still has the previous listener attached while this runs, and the
        // isPressed guard in that listener keeps this setChecked from writing to the database.
        if (appList.get(position).isLocked) {
            ((DefaultAppListViewHolder) holder).lockCheckBox.setChecked(true);
        } else {
            ((DefaultAppListViewHolder) holder).lockCheckBox.setChecked(false);
        }
        try {
            applicationInfo = packageManager.getApplicationInfo(item.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Drawable appIcon = null;
        if (applicationInfo != null) {
            appIcon = applicationInfo.loadIcon(packageManager);
        }
        if (appIcon == null) {
            ((DefaultAppListViewHolder) holder).appIcon.setVisibility(View.GONE);
        } else {
            // The icon is set as the view's background, not as its image source.
            applyBackground(((DefaultAppListViewHolder) holder).appIcon, appIcon);
        }
        ((DefaultAppListViewHolder) holder).lockCheckBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only a touch reaches the database; programmatic checks made while
                        // binding are ignored.
                        if (buttonView
                                .isPressed()) {
                            if (isChecked) {
                                try {
                                    // The in-memory flag changes before the update, so if an
                                    // SQLException occurs the item and its row disagree until the
                                    // next sync.
                                    appList.get(position).isLocked = true;
                                    UpdateBuilder<ApplicationListInfo, Integer> builder =
                                            databaseHelper
                                                    .getLockApplicationListInfosDao()
                                                    .updateBuilder();
                                    // The update matches on package_name, so every row for that
                                    // package is changed.
                                    builder.where().eq(
                                            "package_name",
                                            appList.get(
                                                    position
                                            ).packageName
                                    );
                                    builder.updateColumnValue(
                                            "islocked", true);
                                    builder.update();
                                    Log.v("TAG","Locked-->"+appList.get(
                                            position
                                    ).packageName);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                appList.get(position).isLocked = false;
                                try {
                                    UpdateBuilder<ApplicationListInfo, Integer> builder =
                                            databaseHelper
                                                    .getLockApplicationListInfosDao()
                                                    .updateBuilder();
                                    builder.where().eq(
                                            "package_name",
                                            appList.get(
                                                    position
                                            ).packageName
                                    );
                                    builder.updateColumnValue(
                                            "islocked", false);
                                    builder.update();
                                    Log.v("TAG","UnLocked-->"+appList.get(
                                            position
                                    ).packageName);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
        );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = inflater.inflate(R.layout.default_application_list_item, parent, false);
        return new DefaultAppListViewHolder(v);
    }

    public class DefaultAppListViewHolder extends RecyclerView.ViewHolder {
        CheckBox lockCheckBox;
        ImageView appIcon;

        public DefaultAppListViewHolder(View itemView) {
            super(itemView);
            lockCheckBox = itemView.findViewById(R.id.lockAppCheckbox);
            appIcon = itemView.findViewById(R.id.app_icon);
        }
    }

    @SuppressWarnings("deprecation")
    private void applyBackground(View view, Drawable img) {
        // Uses the deprecated setBackgroundDrawable below API 16 and setBackground from then on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(img);
        } else {
            view.setBackground((img));
        }
    }

    /**
     * Creates the "Unlock All" and "Guest" profiles, then links the Guest profile to each package
     * in the fixed list that is installed. Any exception stops the remaining inserts, and rows
     * already created stay in place.
     */
    private void createDefaultProfiles() {
        try {
            userProfileDao = databaseHelper.getUserProfilesDao();
            userProfileAppsDao = databaseHelper.getUserProfileAppsDao();
            ApplockUserProfile unlockAll = new ApplockUserProfile("Unlock All", false);
            userProfileDao.create(unlockAll);
            ApplockUserProfile guestProfile = new ApplockUserProfile("Guest", false);
            userProfileDao.create(guestProfile);
            List<String> guestProfileApps = Arrays.asList(
                    "com.android.vending",
                    "com.android.ic_setting",
                    "com.android.settings",
                    "com.facebook.orca",
                    "com.facebook.katana",
                    "com.facebook.android",
                    "com.google.android.gm",
                    "com.whatsapp",
                    "com.google.android.youtube",
                    "com.instagram.android",
                    "com.snapchat.android",
                    "com.facebook.lite",
                    "com.google.android.apps.plus",
                    "com.android.chrome",
                    "com.twitter.android"
            );
            for (String packageName : guestProfileApps) {
                if (isPackageInstalled(packageName)) {
                    AppLockUserProfileApps guestProfileApp = new AppLockUserProfileApps();
                    // The link row refers to the guestProfile object that was just created.
                    guestProfileApp.userProfile = guestProfile;
                    guestProfileApp.setPackageName(packageName);
                    userProfileAppsDao.create(guestProfileApp);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void syncAppList() {
        try {
            appListDao = databaseHelper.getLockApplicationListInfosDao();
            // The cast depends on queryForAll returning an ArrayList; any other list type throws,
            // and the outer catch takes it.
            dbAppList = (ArrayList<ApplicationListInfo>) appListDao.queryForAll();
            // Deletes the rows of packages that are no longer installed. dbAppList still holds
            // them, which is why the table is queried again below.
            for (ApplicationListInfo listInfo : dbAppList) {
                boolean installed = isPackageInstalled(listInfo.getPackageName());
                if (!installed) {
                    try {
                        DeleteBuilder<ApplicationListInfo, Integer> deleteBuilder =
                                databaseHelper
                                        .getLockApplicationListInfosDao()
                                        .deleteBuilder();
                        deleteBuilder.where().
                                eq("package_name", listInfo.getPackageName());
                        appListDao.delete(deleteBuilder.prepare());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
            dbAppList = (ArrayList<ApplicationListInfo>) appListDao.queryForAll();
            Log.v("TAG", "Size-->" + dbAppList.size());
            // Runs before the launcher scan, so the grouped apps are stored first with their own
            // priority and the locked flag, and the scan then skips them as already present.
            populateInstalledApps(dbAppList);
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> allApps = packageManager.queryIntentActivities(intent, 0);
            // Declared outside the loop, so when getPackageInfo fails the previous package's
            // version values carry over into this entry.
            int versionCode = 0;
            String versionName = null;
            for (ResolveInfo ri : allApps) {
                // A substring test: it skips this app and also any package whose name contains
                // this app's package name.
                if (!ri.activityInfo.packageName.contains(context.getPackageName())) {
                    try {
                        appListDao = databaseHelper.getLockApplicationListInfosDao();
                        try {
                            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                                    ri.activityInfo.packageName,
                                    0
                            );
                            versionCode = pinfo.versionCode;
                            versionName = pinfo.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        ApplicationListInfo app =
                                new ApplicationListInfo(
                                        ri.activityInfo.packageName,
                                        ri.loadLabel(packageManager).toString(),
                                        false,
                                        String.valueOf(versionCode),
                                        versionName,
                                        ApplicationListInfo.PRIORITY_NORMAL_APPS
                                );
                        // New launcher apps are stored unlocked with normal priority in the table
                        // and in dbAppList, but not in appList.
                        if (!dbAppList.contains(app)) {
                            dbAppList.add(app);
                            appListDao.create(app);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through every installed application and builds an entry for those in the four group
     * lists. The checks run in order and a later match replaces app, so a package found in several
     * lists takes the label and priority of the last one. For example, a package in both
     * systemPackageNames and defaultPackageNames ends up with PRIORITY_NORMAL_APPS.
     */
    private void populateInstalledApps(ArrayList<ApplicationListInfo> dbAppList) {
        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(0);
        // As in syncAppList, a failed version lookup leaves the previous package's values in
        // place.
        int versionCode = 0;
        String versionName = null;
        ApplicationListInfo app = null;
        for (ApplicationInfo installedAppPackageName : installedApps) {
            try {
                try {
                    PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                            installedAppPackageName.packageName,
                            0
                    );
                    versionCode = pinfo.versionCode;
                    versionName = pinfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (installerPackageNames.contains(installedAppPackageName.packageName)) {
                    appListDao = databaseHelper.getLockApplicationListInfosDao();
                    // Installer packages get a fixed label from resources instead of their own.
                    app = new ApplicationListInfo(
                            installedAppPackageName.packageName,
                            context.getString(R.string.applist_app_pkginstaller),
                            true,
                            String.valueOf(versionCode),
                            versionName,
                            ApplicationListInfo.PRIORITY_IMPORTANT_APPS
                    );
                }

                if (systemPackageNames.contains(installedAppPackageName.packageName)) {
                    appListDao = databaseHelper.getLockApplicationListInfosDao();
                    app = new ApplicationListInfo(
                            installedAppPackageName.packageName,
                            installedAppPackageName.loadLabel(packageManager).toString(),
                            true,
                            String.valueOf(versionCode),
                            versionName,
                            ApplicationListInfo.PRIORITY_IMPORTANT_APPS
                    );
                }
                if (trustedPackageNames.contains(installedAppPackageName.packageName)) {
                    appListDao = databaseHelper.getLockApplicationListInfosDao();
                    app = new ApplicationListInfo(
                            installedAppPackageName.packageName,
                            installedAppPackageName.loadLabel(packageManager).toString(),
                            true,
                            String.valueOf(versionCode),
                            versionName,
                            ApplicationListInfo.PRIORITY_SYSTEM_APPS
                    );
                }
                if (defaultPackageNames.contains(installedAppPackageName.packageName)) {
                    appListDao = databaseHelper.getLockApplicationListInfosDao();
                    app = new ApplicationListInfo(
                            installedAppPackageName.packageName,
                            installedAppPackageName.loadLabel(packageManager).toString(),
                            true,
                            String.valueOf(versionCode),
                            versionName,
                            ApplicationListInfo.PRIORITY_NORMAL_APPS
                    );
                }
                // app is cleared after each use, so a package that matches no list adds nothing.
                if (app != null) {
                    if (dbAppList.contains(app)) {
                        // An app already listed keeps the lock flag the user gave it.
                        app.isLocked = dbAppList.get(dbAppList.indexOf(app)).isLocked;
                        UpdateBuilder<ApplicationListInfo, Integer> builder =
                                databaseHelper
                                        .getLockApplicationListInfosDao()
                                        .updateBuilder();
                        builder.where().eq(
                                "package_name",
                                dbAppList.get(
                                        dbAppList.indexOf(
                                                app
                                        )
                                ).packageName
                        );
                        // This writes back the value just read from dbAppList, so the stored
                        // column stays as it was.
                        builder.updateColumnValue(
                                "islocked", app.isLocked);
                        builder.update();
                        appList.add(app);
                    } else {
                        // New matches are stored locked (true is passed to the constructor) and
                        // added to the cached list, the table and the visible list.
                        dbAppList.add(app);
                        appListDao.create(app);
                        appList.add(app);
                    }
                    app = null;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when getPackageInfo succeeds. GET_ACTIVITIES only adds detail to the
     * result, and every missing package prints a stack trace.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Background loader that runs four steps in order: the backup restore, table creation, profile
     * seeding and syncAppList. Each step has its own catch, so a failure does not stop the steps
     * after it.
     */
    private class DbLoaderClass extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // restore database from backup
                File sd = Environment.getExternalStorageDirectory();

                // The restore is tried only when external storage is writable.
                if (sd.canWrite()) {
                    String currentDBPath = context
                            .getDatabasePath(
                                    "calculatorVault.db"
                            )
                            .getAbsolutePath();
                    String backupDBPath = Environment.getExternalStorageDirectory()
                            + "/.clockPridedorLock/clockPridedorLockbackup.db";
                    File currentDB = new File(currentDBPath);
                    File backupDB = new File(backupDBPath);
                    // The backup is restored once; later loads keep the changes made since.
                    PreferenceUtils preferenceUtils = new PreferenceUtils(context);
                    // The backup overwrites the database file only when that file already exists
                    // and the restored flag is unset. A missing backup makes FileInputStream
                    // throw, the flag stays false, and the restore is tried again on the next
                    // load.
                    if (currentDB.exists() && !preferenceUtils.getBooleanOrDefault(R.string.pref_is_restored, false)) {
                        FileChannel src = new FileInputStream(backupDB).getChannel();
                        FileChannel dst = new FileOutputStream(currentDB).getChannel();
                        // Copies src.size() bytes starting at offset 0, which replaces the whole
                        // current file.
                        dst.transferFrom(src, 0, src.size());
                        src.close();
                        dst.close();
                        // The flag is written only after the copy has finished.
                        preferenceUtils.putValue(R.string.pref_is_restored, true).apply();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                connectionSource = databaseHelper.getConnectionSource();
                TableUtils.createTableIfNotExists(connectionSource, ApplockUserProfile.class);
                TableUtils.createTableIfNotExists(connectionSource, AppLockUserProfileApps.class);
                TableUtils.createTableIfNotExists(connectionSource, TimeLock.class);
                QueryBuilder<ApplockUserProfile, Integer> builder =
                        databaseHelper.getUserProfilesDao().queryBuilder();
                // An existing "Unlock All" profile is taken as proof that the defaults were
                // already created.
                builder.where().eq("profileName", "Unlock All");
                ArrayList<ApplockUserProfile> unlockAllProfiles = (ArrayList<ApplockUserProfile>) builder
                        .query();
                if (unlockAllProfiles == null || unlockAllProfiles.size() == 0) {
                    createDefaultProfiles();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Runs even if table setup failed, because that step catches its own exception.
            syncAppList();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Called on the main thread before loading starts; the listener's onCancel is invoked
            // here and onStart when loading ends.
            if (eventListener != null) {
                eventListener.onCancel();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (eventListener != null) {
                eventListener.onStart();
            }

            // Refreshes the RecyclerView so that it shows the appList filled during
            // doInBackground.
            notifyDataSetChanged();
        }
    }
}
