/*
 * Holds the latest Play Core update info and install state and answers yes-or-no checks about
 * them. Each check compares one raw status code and returns false while its source object is still
 * null, so the setters must supply the objects before the answers mean anything.
 */
package com.pridedor.clock.vault.utils.inappUpdater;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.InstallState;

public class InAppUpdateStatus {
    private AppUpdateInfo updateInfo;
    private InstallState installState;

    public InAppUpdateStatus() {
    }

    public boolean isDownloaded() {
        return installState != null && installState.installStatus() == 11;
    }

    public boolean isDownloading() {
        return installState != null && installState.installStatus() == 2;
    }

    public boolean isFailed() {
        return installState != null && installState.installStatus() == 5;
    }

    public boolean isUpdateAvailable() {
        return updateInfo != null && updateInfo.updateAvailability() == 2;
    }

    public void setAppUpdateInfo(AppUpdateInfo appUpdateInfo) {
        this.updateInfo = appUpdateInfo;
    }

    public void setInstallState(InstallState installState) {
        this.installState = installState;
    }
}
