// Stand-in for Play Core in-app updates (a store service, not rebuilt here): the store always
// answers that no update is available, so no install ever has a state: the type only.
package com.google.android.play.core.install;

public abstract class InstallState {
    public abstract int installStatus();
}
