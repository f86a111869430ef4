/*
 * Turns an incoming alarm broadcast into a profile switch or a reposted notification. When the
 * extras carry a serialized TimeLock under "TimeLock1", it posts a notification titled with the
 * profile name. If the profile id is positive, it then makes that profile the only activated one,
 * marks the service as running and rewrites the per-app lock flags so that exactly the profile's
 * packages end up locked. When the extras carry no TimeLock, it posts a prebuilt Notification from
 * the "notification" extra instead. The fields are reassigned on every delivery, and
 * databaseHelper must be set before any database step runs.
 */
package com.pridedor.clock.vault.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.SplashActivity;
import com.pridedor.clock.vault.data.AppLockUserProfileApps;
import com.pridedor.clock.vault.data.ApplicationListInfo;
import com.pridedor.clock.vault.data.ApplockUserProfile;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.data.TimeLock;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.Utility;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Filled from the extras on each broadcast and overwritten on the next one; it is null on the
     * plain-notification path.
     */
    TimeLock timeLock;
    String logTag = AlarmReceiver.class.getSimpleName();
    PreferenceUtils preferenceUtils;
    int profileId;
    /**
     * Extra keys read only on the fallback path, where a ready-made Notification is reposted under
     * the given id.
     */
    public static String notificationKey = "notification";
    public static String notificationIdKey = "notification-id";

    /**
     * Assigned at the start of onReceive; unlockAllApplications uses it too, so it must not be
     * called before onReceive has set it.
     */
    private DatabaseHelper databaseHelper = null;

    /**
     * Loads every lock row, then issues one update per row, matched by package_name, that sets
     * islocked to false, so n rows cost n+1 queries. Any exception is printed and swallowed, so
     * rows updated before a failure stay unlocked and the caller carries on.
     */
    private void unlockAllApplications() {
        try {
            List<ApplicationListInfo> applicationListInfos = databaseHelper.getLockApplicationListInfosDao().queryForAll();
            for (ApplicationListInfo applicationInfo : applicationListInfos) {
                UpdateBuilder<ApplicationListInfo, Integer> updateBuilder = databaseHelper.getLockApplicationListInfosDao().updateBuilder();
                updateBuilder.where().eq("package_name", applicationInfo.getPackageName());
                updateBuilder.updateColumnValue("islocked", false);
                updateBuilder.update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        databaseHelper = Utility.getDatabaseHelper(context);
        preferenceUtils = new PreferenceUtils(context);
        Bundle arguments = intent.getExtras();
        // A broadcast with no extras at all does nothing.
        if (arguments != null) {
            timeLock = (TimeLock) arguments.getSerializable("TimeLock1");
            if (timeLock != null) {
                profileId = timeLock.getUserProfile().getProfileId();
                Log.i(logTag, "onReceive: PROFILE_ID:" + profileId + " name: " + timeLock.getUserProfile().getProfileName());
                // The notification is posted before the id check, so it also appears when the
                // profile id is 0 or negative.
                showAlarmNotification(context, timeLock.getUserProfile().getProfileName());
                // Only positive ids switch profiles; 0 or a negative id skips all database work.
                if (profileId > 0) {
                    try {
                        // This first update has no where clause, so it clears isActivated on every
                        // profile. The second update then sets it on the matching profile_id
                        // alone; doing them in the reverse order would leave no profile active.
                        UpdateBuilder<ApplockUserProfile, Integer> updateBuilder = databaseHelper.getUserProfilesDao().updateBuilder();
                        updateBuilder.updateColumnValue("isActivated", false);
                        updateBuilder.update();
                        UpdateBuilder<ApplockUserProfile, Integer> activeProfileUpdate = databaseHelper.getUserProfilesDao().updateBuilder();
                        activeProfileUpdate.where().eq("profile_id", profileId);
                        activeProfileUpdate.updateColumnValue("isActivated", true);
                        activeProfileUpdate.update();
                        preferenceUtils.putValue(R.string.pref_is_service_running, true).apply();
                        List<AppLockUserProfileApps> userProfileApps = databaseHelper.getUserProfileAppsDao().queryBuilder().where().eq("userProfile_id", profileId).query();
                        Log.i(logTag, "onClick: get updated userProfileApps->" + userProfileApps.toString());
                        // Everything is unlocked before the profile's apps are locked, so the
                        // result is exactly the profile's set. For example, if A and B were locked
                        // and the profile lists B and C, afterwards B and C are locked and A is
                        // not. C changes only if a row with its package_name already exists,
                        // because the update only matches existing rows.
                        unlockAllApplications();
                        if (userProfileApps.size() > 0) {
                            for (AppLockUserProfileApps appLockUserProfileApps : userProfileApps) {
                                Log.i(logTag, "onResume: Change locks");
                                UpdateBuilder<ApplicationListInfo, Integer> lockUpdate = databaseHelper.getLockApplicationListInfosDao().updateBuilder();
                                lockUpdate.where().eq("package_name", appLockUserProfileApps.getPackageName());
                                lockUpdate.updateColumnValue("islocked", true);
                                lockUpdate.update();
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                }

            } else {
                // Reached when extras exist but hold no TimeLock.
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (intent.getParcelableExtra(notificationKey) != null) {
                    Notification notification = intent.getParcelableExtra(notificationKey);
                    // The id defaults to 0, the same id showAlarmNotification uses, so the two
                    // notifications replace each other.
                    int id = intent.getIntExtra(notificationIdKey, 0);
                    notificationManager.notify(id, notification);
                }
            }
        }
    }

    /**
     * Builds a back stack that follows SplashActivity's declared parents. Request code 0 with
     * FLAG_UPDATE_CURRENT means every alarm reuses and refreshes one PendingIntent. Notification
     * id 0 means each new alarm replaces the previous notification rather than adding another.
     */
    private void showAlarmNotification(Context context, String name) {
        Intent resultIntent = new Intent(context, SplashActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(SplashActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentTitle(name);
        notificationBuilder.setContentText(context.getString(R.string.alarm_notification_msg));
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_lock);
        notificationBuilder.setContentIntent(resultPendingIntent);
        Notification notification = notificationBuilder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notification);
    }

}
