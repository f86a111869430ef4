/*
 * A lifecycle observer whose resume and destroy handlers are both empty, so registering it on an
 * owner changes nothing.
 */
package com.pridedor.clock.vault.utils.inappUpdater;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * The lifecycle events its generated adapter hands on; nothing in the app creates one, so no
 * update check ever runs.
 */
public class InAppUpdateManager implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
    }
}
