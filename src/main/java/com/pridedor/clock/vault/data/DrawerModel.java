/*
 * Holds an int icon value with name and versionInfo strings. The fields are public and are also
 * reachable through getters and setters, with no checks on any value.
 */
package com.pridedor.clock.vault.data;

public class DrawerModel {
    public int icon;
    public String name;
    public String versionInfo;

    public DrawerModel(int icon, String name, String versionInfo) {
        this.icon = icon;
        this.name = name;
        this.versionInfo = versionInfo;
    }

    public int getIcon() {
        return this.icon;
    }

    public String getName() {
        return this.name;
    }

    public String getVersionInfo() {
        return this.versionInfo;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }
}
