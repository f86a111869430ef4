/*
 * Holds one theme entry: a name, a preview picture, a selection flag, version strings, a colour, a
 * download URL and a package name. The six-argument constructor sets the display fields, while
 * apkURL and packageName are filled only through their setters. Equality and hashing both depend
 * on name alone, so two entries with the same name count as one in sets and in contains checks.
 */
package com.pridedor.clock.vault.data;

import java.io.Serializable;

public class Theme implements Serializable {
    private String name;
    private String pic;
    private boolean isSelected;
    private String version;
    private String apkURL,app_lock_version,themeColor;

    /**
     * Leaves apkURL and packageName null; set them afterwards when they are needed.
     */
    public Theme(String name, String pic, boolean isSelected, String version,String app_lock_version,String themeColor) {
        this.name = name;
        this.pic = pic;
        this.isSelected = isSelected;
        this.version = version;
        this.app_lock_version = app_lock_version;
        this.themeColor = themeColor;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares by name alone, ignoring selection, version and colour, so a theme toggled to
        // selected still equals its earlier copy.
        Theme theme= (Theme) obj;
            return getName().equals(theme.getName());
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0; otherwise the String hash is used, which matches the name-only
        // comparison in equals.
        return name == null ? 0 : name.hashCode();
    }
    public Theme() {
    }

    /**
     * Only setPackageName fills this field; neither constructor sets it.
     */
    private String packageName;

    public String getApkURL() {
        return apkURL;
    }

    public String getApp_lock_version() {
        return app_lock_version;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPic() {
        return pic;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public String getVersion() {
        return version;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setApkURL(String apkURL) {
        this.apkURL = apkURL;
    }

    public void setApp_lock_version(String app_lock_version) {
        this.app_lock_version = app_lock_version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // apkURL is not included in this text.
        return "Theme{" +
                "name='" + name + '\'' +
                ", pic='" + pic + '\'' +
                ", isSelected=" + isSelected +
                ", version='" + version + '\'' +
                ", app_lock_version='" + app_lock_version + '\'' +
                ", packageName='" + packageName + '\'' +
                ", themeColor='" + themeColor + '\'' +
                '}';
    }
}
