/*
 * Describes one hidden file of a general kind as an ORMLite row, keeping its old and new paths,
 * MIME type, size, move time and parent folder. Identity comes from the generated otherId alone:
 * equals and hashCode use only that field. Two objects loaded from the same row therefore match
 * even if their other fields have since been changed.
 */
package com.pridedor.clock.vault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class HideOthers implements Serializable {
    @DatabaseField
    private String displayName;
    /**
     * A plain stored column, separate from the generated key otherId. The constructor does not set
     * it, so it stays null unless setId is called.
     */
    @DatabaseField
    private Long id;
    @DatabaseField
    private String mimeType;
    @DatabaseField
    private Long moveDate;
    /**
     * Stays 0 until the database assigns it on insert. Before that, every new instance compares
     * equal to every other one and they all share hash code 0.
     */
    @DatabaseField(
            generatedId = true
    )
    public int otherId;
    @DatabaseField
    private String newPathUrl;
    @DatabaseField
    private String oldPathUrl;
    @DatabaseField
    private String parentDir;
    @DatabaseField
    private Long size;
    @DatabaseField
    private String title;

    public HideOthers() {
    }

    /**
     * Leaves id and otherId unset; otherId is filled in when the row is created.
     */
    public HideOthers(String title, String displayName, String mimeType, String oldPathUrl, String newPathUrl, Long size, Long moveDate, String parentDir) {
        this.title = title;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.oldPathUrl = oldPathUrl;
        this.newPathUrl = newPathUrl;
        this.size = size;
        this.moveDate = moveDate;
        this.parentDir = parentDir;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (this.otherId != ((HideOthers) obj).otherId) {
            return false;
        }
        return true;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public Long getId() {
        return this.id;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public Long getMoveDate() {
        return this.moveDate;
    }

    public String getNewPathUrl() {
        return this.newPathUrl;
    }

    public String getOldPathUrl() {
        return this.oldPathUrl;
    }

    public String getParentDir() {
        return this.parentDir;
    }

    public Long getSize() {
        return this.size;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Returns the key itself, so stored rows with distinct ids get distinct hash codes, matching
     * equals.
     */
    public int hashCode() {
        return this.otherId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public String toString() {
        return "HideOthers{otherId=" + this.otherId + ", id=" + this.id + ", title='" + this.title + '\'' + ", displayName='" + this.displayName + '\'' + ", mimeType='" + this.mimeType + '\'' + ", oldPathUrl='" + this.oldPathUrl + '\'' + ", newPathUrl='" + this.newPathUrl + '\'' + ", size=" + this.size + ", moveDate=" + this.moveDate + ", parentDir=" + this.parentDir + '}';
    }
}
