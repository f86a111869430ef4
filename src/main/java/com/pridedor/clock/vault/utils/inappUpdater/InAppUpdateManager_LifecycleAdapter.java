/*
 * Forwards lifecycle events from a LifecycleOwner to the wrapped InAppUpdateManager: ON_RESUME
 * calls its onResume and ON_DESTROY calls its onDestroy, while every other event does nothing. The
 * lifecycle library calls callMethods for each event, and the optional MethodCallsLogger lets it
 * keep the same callback from running twice.
 */
package com.pridedor.clock.vault.utils.inappUpdater;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class InAppUpdateManager_LifecycleAdapter implements GeneratedAdapter {

    final InAppUpdateManager manager;

    InAppUpdateManager_LifecycleAdapter(InAppUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Nothing is dispatched for the ON_ANY pass. With a logger present, the callback runs
        // only when logger.approveCall returns true.
        if (onAny) return;
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                manager.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                manager.onDestroy();
            }
            return;
        }
    }
}
