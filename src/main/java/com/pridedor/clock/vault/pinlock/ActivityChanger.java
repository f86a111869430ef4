/*
 * Lets a caller ask its implementer to switch to the given activity class.
 */
package com.pridedor.clock.vault.pinlock;

public interface ActivityChanger {
    void changeActivity(Class activityToStart);
}
