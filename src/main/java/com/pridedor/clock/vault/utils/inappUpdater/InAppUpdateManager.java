package com.pridedor.clock.vault.utils.inappUpdater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

/**
 * Follows its activity: on each resume it asks the store whether an update is available and
 * keeps the answer in its InAppUpdateStatus; on destroy it lets the activity go.
 */
public class InAppUpdateManager implements LifecycleObserver {
    private AppCompatActivity activity;
    private final AppUpdateManager appUpdateManager;
    private final InAppUpdateStatus status = new InAppUpdateStatus();

    public InAppUpdateManager(AppCompatActivity activity) {
        this.activity = activity;
        this.appUpdateManager = AppUpdateManagerFactory.create(activity);
        activity.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(status::setAppUpdateInfo);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        activity.getLifecycle().removeObserver(this);
        activity = null;
    }
}
