/*
 * Names two update modes, FLEXIBLE and IMMEDIATE, in a nested enum.
 */
package com.pridedor.clock.vault.utils.inappUpdater;

public class Constants {
    public enum UpdateMode {
        FLEXIBLE,
        IMMEDIATE
    }
}
