/*
 * Wraps a single int, adsID, given at construction and replaceable through its setter.
 */
package com.pridedor.clock.vault.data;

public class CustomBean {

    int adsID;

    public CustomBean(int adsID) {
        this.adsID = adsID;
    }

    public int getAdsID() {
        return this.adsID;
    }

    public void setAdsID(int adsID) {
        this.adsID = adsID;
    }
}
