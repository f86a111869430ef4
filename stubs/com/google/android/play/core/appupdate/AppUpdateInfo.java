// Stand-in for Play Core in-app updates (a store service, not rebuilt here): the store always
// answers that no update is available.
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    public static final int UPDATE_NOT_AVAILABLE = 1;

    public int updateAvailability() {
        return UPDATE_NOT_AVAILABLE;
    }
}
