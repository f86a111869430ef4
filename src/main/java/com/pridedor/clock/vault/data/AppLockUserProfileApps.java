/*
 * Stores one package name linked to a user profile as an ORMLite row, pairing each entry with its
 * owning ApplockUserProfile through a foreign key. Equality and hashing look only at the package
 * name, so the row id and the profile play no part when instances are compared or kept in
 * hash-based collections.
 */
package com.pridedor.clock.vault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class AppLockUserProfileApps implements Serializable
{
    @DatabaseField(generatedId = true, columnName = "profileAppId")
    public int profileAppId;
    /**
     * Stored as a foreign key to the profile row. foreignAutoRefresh makes queries load the full
     * profile object, and canBeNull = false means the profile must be set before the row is
     * written.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    public ApplockUserProfile userProfile;
    @DatabaseField(columnName = "package_name")
    public String packageName;

    public AppLockUserProfileApps() {
    }

    public AppLockUserProfileApps(ApplockUserProfile userProfile, String packageName) {
        this.userProfile = userProfile;
        this.packageName = packageName;
    }

    /**
     * Leaves userProfile null, so setUserProfile must be called before this object is inserted.
     */
    public AppLockUserProfileApps(String packageName) {
        this.packageName = packageName;
    }


    public String getPackageName() {
        return this.packageName;
    }

    public int getProfileAppId() {
        return this.profileAppId;
    }

    public ApplockUserProfile getUserProfile() {
        return this.userProfile;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProfileAppId(int profileAppId) {
        this.profileAppId = profileAppId;
    }

    public void setUserProfile(ApplockUserProfile userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    public String toString()
    {
        return "UserProfileApps{" +
                "profileAppId='" + profileAppId + '\'' +
                ", userProfile=" + userProfile +
                ", packageName='" + packageName + '\'' +
                '}';
    }

    /**
     * Two entries with the same package name are equal even if their ids or profiles differ. Two
     * entries whose package names are both null are also equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        AppLockUserProfileApps other = (AppLockUserProfileApps)obj;

        boolean returnvalue = true;

        if (null != packageName) {
            returnvalue = packageName.equals(other.packageName);
        } else if (other.packageName != null) {
            returnvalue = false;
        }

        return returnvalue;
    }

    @Override
    public int hashCode()
    {
        return null != packageName ? packageName.hashCode() : 0;
    }
}
