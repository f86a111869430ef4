/*
 * Stores one timed lock rule as an ORMLite row: a time string, a days string, a title, an on/off
 * flag and a required link to an ApplockUserProfile. Rows come either from the empty constructor,
 * which ORMLite uses when reading, or from the five-argument constructor. Neither constructor sets
 * timeLockId, which the database assigns on insert.
 */
package com.pridedor.clock.vault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class TimeLock implements Serializable {

    /**
     * Generated by the database on insert and stored in the column timeLock_id; it stays 0 until
     * then.
     */
    @DatabaseField(columnName = "timeLock_id", generatedId = true)
    public int timeLockId;

    @DatabaseField(columnName = "currentTime", format = "HH:MM")
    public String currentTime;

    @DatabaseField(columnName = "days")
    public String days;

    @DatabaseField(columnName = "timeLockTitle")
    public String timeLockTitle;

    /**
     * Stored as the profile's id; canBeNull=false makes the column reject a missing profile on
     * write, and foreignAutoRefresh makes ORMLite load the profile's own fields when this row is
     * read, not only its id.
     */
    @DatabaseField(foreign = true , canBeNull = false , foreignAutoRefresh = true)
    public ApplockUserProfile userProfile;

    @DatabaseField(columnName = "isTimeLocked")
    public boolean isTimeLocked;

    public TimeLock() {
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getDays() {
        return days;
    }

    public int getTimeLockId() {
        return timeLockId;
    }

    public String getTimeLockTitle() {
        return timeLockTitle;
    }

    public ApplockUserProfile getUserProfile() {
        return userProfile;
    }

    public boolean isTimeLocked() {
        return isTimeLocked;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setIsTimeLocked(boolean isTimeLocked) {
        this.isTimeLocked = isTimeLocked;
    }

    public void setTimeLockId(int timeLockId) {
        this.timeLockId = timeLockId;
    }

    public void setTimeLockTitle(String timeLockTitle) {
        this.timeLockTitle = timeLockTitle;
    }

    public void setUserProfile(ApplockUserProfile userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    public String toString() {
        // Embeds the profile's own toString, so the printed text depends on how much of the
        // profile has been loaded.
        return "TimeLock{" +
                "timeLockId=" + timeLockId +
                ", currentTime=" + currentTime +
                ", days='" + days + '\'' +
                ", timeLockTitle='" + timeLockTitle + '\'' +
                ", userProfile=" + userProfile +
                ", isTimeLocked=" + isTimeLocked +
                '}';
    }

    /**
     * Leaves timeLockId at 0 so the database assigns it when the row is created.
     */
    public TimeLock(String currentTime, String days, String timeLockTitle, ApplockUserProfile userProfile, boolean isTimeLocked) {
        this.currentTime = currentTime;
        this.days = days;
        this.timeLockTitle = timeLockTitle;
        this.userProfile = userProfile;
        this.isTimeLocked = isTimeLocked;
    }
}
