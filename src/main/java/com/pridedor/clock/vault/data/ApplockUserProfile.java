/*
 * Describes a named profile stored through ORMLite, with a database-generated id and an activation
 * flag. AppLockUserProfileApps rows point at it through their foreign userProfile field.
 */
package com.pridedor.clock.vault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class ApplockUserProfile implements Serializable
{
    /**
     * Assigned by the database on insert, so it stays 0 on objects that have not been stored.
     */
    @DatabaseField(generatedId = true, columnName = "profile_id")
    public int profileId;
    @DatabaseField(canBeNull = false, columnName = "profileName")
    public String profileName;
    /**
     * A boxed Boolean, so it can be null when unset, for example after the no-argument
     * constructor.
     */
    @DatabaseField(columnName = "isActivated")
    public Boolean isActivated;

    public ApplockUserProfile() {
    }

    public ApplockUserProfile(String profileName, Boolean isActivated) {
        this.profileName = profileName;
        this.isActivated = isActivated;
    }


    public Boolean getIsActivated()
    {
        return this.isActivated ;
    }

    public int getProfileId()
    {
        return this.profileId;
    }

    public String getProfileName() {
        return this.profileName;
    }

    public void setIsActivated(Boolean isActivated) {
        this.isActivated = isActivated;
    }

    public void setProfileId(int profileId)
    {
        this.profileId = profileId;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    @Override
    public String toString()
    {
        return "UserProfile{" +
                "profileId='" + profileId + '\'' +
                ", profileName='" + profileName + '\'' +
                ", isActivated=" + isActivated +
                '}';
    }
}
