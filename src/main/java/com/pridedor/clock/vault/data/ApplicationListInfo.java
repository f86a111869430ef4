/*
 * Represents one row of an app list that is both stored through ORMLite and sorted for display. An
 * entry is either an app, identified by a non-empty package name, or a titled entry without one.
 * isApp decides which key equals and hashCode use, and the two kinds never compare equal.
 * compareTo orders entries by priority, then by lock state, then by name.
 */
package com.pridedor.clock.vault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class ApplicationListInfo implements Serializable, Comparable<ApplicationListInfo>
{
    /**
     * Higher values sort earlier under compareTo, so among these constants
     * PRIORITY_SETTING_CATEGORY (8) comes first and PRIORITY_NORMAL_APPS (1) comes last.
     */
    public static final int PRIORITY_IMPORTANT_APPS = 5;
    public static final int PRIORITY_IMPORTANT_CATEGORY = 6;
    public static final int PRIORITY_NORMAL_APPS = 1;
    public static final int PRIORITY_NORMAL_CATEGORY = 2;
    public static final int PRIORITY_SETTING_APPS = 7;
    public static final int PRIORITY_SETTING_CATEGORY = 8;
    public static final int PRIORITY_SYSTEM_APPS = 3;
    public static final int PRIORITY_SYSTEM_CATEGORY = 4;
    /**
     * The only field in this class marked uniqueCombo, so the stored package name alone forms the
     * unique combination.
     */
    @DatabaseField(columnName = "package_name", uniqueCombo = true)
    public String packageName;
    @DatabaseField(columnName = "app_name")
    public String appName;
    @DatabaseField(columnName = "islocked")
    public Boolean isLocked;
    @DatabaseField(columnName = "version_code")
    public String versionCode;
    @DatabaseField(columnName = "version_name")
    public String verionName;
    @DatabaseField(columnName = "priority")
    public int priority;

    public ApplicationListInfo() {
    }

    public ApplicationListInfo(String packageName, String appName, Boolean isLocked, String versionCode, String verionName, int priority) {
        this.packageName = packageName;
        this.appName = appName;
        this.isLocked = isLocked;
        this.versionCode = versionCode;
        this.verionName = verionName;
        this.priority = priority;
    }

    /**
     * Leaves packageName null, so isApp returns false and equality falls back to appName.
     */
    public ApplicationListInfo(String title, int priority, Boolean isLocked) {
        this.appName = title;
        this.priority = priority;
        this.isLocked = isLocked;
    }

    /**
     * Sorts by descending priority: with this.priority 8 and the other 1, the result is 1 - 8 =
     * -7, which puts this entry first. On equal priority, locked entries come before unlocked
     * ones, then appName is compared in natural String order. If either name is null, the two
     * entries count as equal.
     */
    public int compareTo(ApplicationListInfo appInfo) {
        if (this.priority != appInfo.priority) {
            return appInfo.priority - this.priority;
        }

        // A null lock flag sorts as unlocked.
        if (Boolean.TRUE.equals(this.isLocked) != Boolean.TRUE.equals(appInfo.isLocked)) {
            if (Boolean.TRUE.equals(this.isLocked)) {
                return -1;
            }
            return 1;
        }
        if ((this.appName != null) && (appInfo.appName != null)) {
            return this.appName.compareTo(appInfo.appName);
        }
        return 0;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ApplicationListInfo)) {
            return false;
        }

        ApplicationListInfo other = (ApplicationListInfo)obj;

        // An app entry and a titled entry are never equal, even when their names match.
        if (isApp() != other.isApp()) {
            return false;
        }
        if (!isApp()) {
            // Both names must be non-null for titled entries to match.
            return (other.appName != null) && (this.appName != null) && (this.appName.equals(other.appName));
        }
        return (other.packageName != null) && (this.packageName != null) && (this.packageName.equals(other.packageName));
    }

    public String getAppName()
    {
        return this.appName;
    }

    public Boolean getLocked()
    {
        return this.isLocked;
    }

    public String getPackageName()
    {
        return this.packageName;
    }

    public int getPriority()
    {
        return this.priority;
    }

    public String getVerionName()
    {
        return this.verionName;
    }

    public String getVersionCode()
    {
        return this.versionCode;
    }

    /**
     * Prefixes the key with the entry's kind so the hash stays in step with equals. For example,
     * packageName "a.b" hashes the string "bypkgnamea.b", while a titled entry hashes "bytitle"
     * plus its name, or "bytitlenull" when the name is null.
     */
    public int hashCode()
    {
        String localString = "";
        if (isApp()) {
            localString = localString + "bypkgname" + this.packageName;
        }
        else {
            localString = localString + "bytitle" + this.appName;
        }
        return localString.hashCode();
    }

    /**
     * An empty package name counts the same as null here.
     */
    public boolean isApp()
    {
        return (this.packageName != null) && (this.packageName.length() > 0);
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public void setLocked(Boolean isLocked)
    {
        this.isLocked = isLocked;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public void setVerionName(String verionName)
    {
        this.verionName = verionName;
    }

    public void setVersionCode(String versionCode)
    {
        this.versionCode = versionCode;
    }

    public String toString()
    {
        return "AppInfo{packageName='" + this.packageName + '\'' + ", appName='" + this.appName + '\'' + ", isLocked=" + this.isLocked + ", versionCode='" + this.versionCode + '\'' + ", verionName='" + this.verionName + '\'' + ", priority=" + this.priority + '}';
    }
}
