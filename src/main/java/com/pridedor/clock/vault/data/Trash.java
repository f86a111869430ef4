/*
 * Records one item moved to trash as an ORMLite row: its old, new and trash paths, the vault it
 * came from, a group id, media details such as album, artist and duration, and two timestamps.
 * Objects come from ORMLite through the empty constructor, or from one of two full constructors
 * that differ only in whether time is passed. trashId is the generated key, while id is a separate
 * optional Long that neither full constructor sets.
 */
package com.pridedor.clock.vault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Trash implements Serializable {
    /**
     * Not the key; both full constructors leave it null, and only setId fills it.
     */
    @DatabaseField
    private Long id;

    /**
     * Primary key that ORMLite assigns on insert; it is 0 before that.
     */
    @DatabaseField(generatedId = true)
    public int trashId;

    @DatabaseField
    private Long moveDate;

    @DatabaseField
    private String trashPath;

    /**
     * A free-form string naming the source vault; this class puts no limit on its values.
     */
    @DatabaseField
    private String whichVault;

    @DatabaseField
    private Integer beyondGroupId;

    @DatabaseField
    private String album, artist, oldPathUrl, newPathUrl, mimeType;

    @DatabaseField
    private Long size;

    /**
     * Primitive, so it is never null and reads as 0 when it is not given, unlike the boxed size
     * and moveDate.
     */
    @DatabaseField
    private long duration;

    @DatabaseField
    private String title, displayName;

    @DatabaseField
    private String parentDir;

    /**
     * Also primitive; the fourteen-argument constructor leaves it at 0.
     */
    @DatabaseField
    private long time;

    /**
     * ORMLite uses this constructor to create objects from query rows before setting their fields.
     */
    public Trash() {
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public Integer getBeyondGroupId() {
        return beyondGroupId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    public Long getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Long getMoveDate() {
        return moveDate;
    }

    public String getNewPathUrl() {
        return newPathUrl;
    }

    public String getOldPathUrl() {
        return oldPathUrl;
    }

    public String getParentDir() {
        return parentDir;
    }

    public Long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getTrashPath() {
        return trashPath;
    }

    public String getWhichVault() {
        return whichVault;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setBeyondGroupId(Integer beyondGroupId) {
        this.beyondGroupId = beyondGroupId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setMoveDate(Long moveDate) {
        this.moveDate = moveDate;
    }

    public void setNewPathUrl(String newPathUrl) {
        this.newPathUrl = newPathUrl;
    }

    public void setOldPathUrl(String oldPathUrl) {
        this.oldPathUrl = oldPathUrl;
    }

    public void setParentDir(String parentDir) {
        this.parentDir = parentDir;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrashPath(String trashPath) {
        this.trashPath = trashPath;
    }

    public void setWhichVault(String whichVault) {
        this.whichVault = whichVault;
    }

    /**
     * Sets every column except id and trashId, including time as the last argument.
     */
    public Trash(Long moveDate, String trashPath, String whichVault, Integer beyondGroupId, String album, String artist, String oldPathUrl, String newPathUrl, String mimeType, Long size, long duration, String title, String displayName, String parentDir, long time) {
        this.moveDate = moveDate;
        this.trashPath = trashPath;
        this.whichVault = whichVault;
        this.beyondGroupId = beyondGroupId;
        this.album = album;
        this.artist = artist;
        this.oldPathUrl = oldPathUrl;
        this.newPathUrl = newPathUrl;
        this.mimeType = mimeType;
        this.size = size;
        this.duration = duration;
        this.title = title;
        this.displayName = displayName;
        this.parentDir = parentDir;
        this.time = time;
    }

    /**
     * Same as the constructor above but without time, which stays 0, so a row built this way
     * reports getTime() as 0.
     */
    public Trash(Long moveDate, String trashPath, String whichVault, Integer beyondGroupId, String album, String artist, String oldPathUrl, String newPathUrl, String mimeType, Long size, long duration, String title, String displayName, String parentDir) {
        this.moveDate = moveDate;
        this.trashPath = trashPath;
        this.whichVault = whichVault;
        this.beyondGroupId = beyondGroupId;
        this.album = album;
        this.artist = artist;
        this.oldPathUrl = oldPathUrl;
        this.newPathUrl = newPathUrl;
        this.mimeType = mimeType;
        this.size = size;
        this.duration = duration;
        this.title = title;
        this.displayName = displayName;
        this.parentDir = parentDir;
    }
}
